/*
 * Checked exception thrown by the EDI parser, carrying an integer error code that stays zero
 * unless the two-argument constructor or setErrorCode sets it.
 */
package be.obvovik.dommapper.engine.parsers;

public class ExceptionEdiParser extends Exception
{
	private int errorcode=0;
	/*----------------------------------------CONSTRUCTOR------------------------*/
	public ExceptionEdiParser()
	{
		super();
	}
	public ExceptionEdiParser( String message)
	{
		super(message);
	}
	/**
	 * Wraps a cause, as EdiParser.getString does for an unsupported encoding.
	 */
	public ExceptionEdiParser(Exception e)
	{
		super(e);
	}
	public ExceptionEdiParser( int e, String message)
	{
		super(message);
		this.errorcode=e;
	}

	/*------------------------------------------METHODS--------------------------*/
	public void setErrorCode(int i)
	{
		this.errorcode=i;
	}
	public int getErrorCode()
	{
		return this.errorcode;
	}
}
