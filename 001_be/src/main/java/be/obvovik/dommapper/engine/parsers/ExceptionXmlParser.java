/*
 * Checked exception with an integer error code, zero by default; unlike the other two parser
 * exceptions, it has no constructor that takes a cause.
 */
package be.obvovik.dommapper.engine.parsers;

public class ExceptionXmlParser extends Exception
{
	private int errorcode=0;
	/*----------------------------------------CONSTRUCTOR------------------------*/
	public ExceptionXmlParser()
	{
		super();
	}
	public ExceptionXmlParser( String message)
	{
		super(message);
	}
	/**
	 * Sets the message and the code in one step.
	 */
	public ExceptionXmlParser( int e, String message)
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
