/*
 * Checked exception carrying an integer error code alongside its message, settable through the
 * constructor or setter.
 */
package be.obvovik.dommapper.engine.writers;

public class ExceptionMRTWriter extends Exception
{
/**
 * Stays zero unless the two-argument constructor or setErrorCode assigns it.
 */
private int errorcode=0;

	public ExceptionMRTWriter()
		{super();}
	public ExceptionMRTWriter(String s)
		{super(s);}
		
	public ExceptionMRTWriter(int errcode,String s) {
		super(s);
		errorcode=errcode;
	}

	
	public void setErrorCode(int errcode)
		{errorcode=errcode;}
	public int getErrorCode()
		{return errorcode;}
}
