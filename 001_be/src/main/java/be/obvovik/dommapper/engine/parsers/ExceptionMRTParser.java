/*
 * Checked exception carrying an integer error code, zero unless given to the two-argument
 * constructor or set later through setErrorCode.
 */
package be.obvovik.dommapper.engine.parsers;

public class ExceptionMRTParser extends Exception
{
	private int errorcode=0;
	/*----------------------------------------CONSTRUCTOR------------------------*/
	public ExceptionMRTParser()
	{
		super();
	}
	public ExceptionMRTParser( String message)
	{
		super(message);
	}
	/**
	 * Keeps the given exception as the cause, so its message and stack trace stay attached.
	 */
	public ExceptionMRTParser(Exception e)
	{
		super(e);
	}
	public ExceptionMRTParser( int e, String message)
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
