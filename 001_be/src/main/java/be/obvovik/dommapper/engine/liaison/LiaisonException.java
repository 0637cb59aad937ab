package be.obvovik.dommapper.engine.liaison;

/** Exception carrying an optional error code.<p/>
 *  
 *  Note that this Exception inherits all the behaviour from a normal Java Exception, 
 *  including stack trace.<p/>
 */
public class LiaisonException extends java.lang.Exception {
  
  /** Error code 
   */
	private int errorcode = 0;
	
  /** set the error code
	 * @param i error code
   */
	public void setErrorCode(int i) { errorcode=i; }
	
  /** retrieves the error code
	 * @return error code
   */
	public int getErrorCode() { return errorcode; }
	
	public LiaisonException() {
		super();
	}
	public LiaisonException(String message) {
		super(message);
	}
	/**
	 * Sets message and error code together; the other constructors leave the code at 0.
	 */
	public LiaisonException(int i, String message) {
		super(message);
		errorcode=i;
	}
}
