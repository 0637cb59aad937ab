package be.obvovik.dommapper.engine.writers;

/**
  this is an Exception class which can carry an integer error code.
 */
public class ExceptionEdiWriter extends java.lang.Exception
{
/**
 * Zero when no code was given, so zero cannot be told apart from an explicit code of zero.
 */
private int errorcode=0;

	/** constructs a new ExceptionEdiWriter with no parameters. */
	public ExceptionEdiWriter() {
		super();
	}
	/** constructs a new ExceptionEdiWriter with an error message.
	 * @param s error message
	 */
	public ExceptionEdiWriter(String s) {
		super(s);
	}

	/** constructs a new ExceptionEdiWriter with an int error code.
	* @param errcode integer containing the error code which you can retrieve later from getErrorCode()
	* @param s error message
	*/
	public ExceptionEdiWriter(int errcode,String s) {
		// The code is kept apart from the message, so callers can branch on it without parsing
		// text.
		super(s);
		this.errorcode=errcode;
	}
	
	/** constructs a new ExceptionEdiWriter with a Java Exception reference.
	 * @param e Java core exception
	 */
	public ExceptionEdiWriter(Exception e) {
		// The error code stays zero here; only the wrapped exception's message and stack trace are
		// kept.
		super(e);
	}
	
	/** sets the error code.
	 *@see getErrorCode
	 */
	public void setErrorCode(int errcode)
		{this.errorcode=errcode;}

	/** gets the error code.
	 * @return error code
	 *@see setErrorCode
	 */
	public int getErrorCode()
		{return this.errorcode;}
}
