/*
 * Base checked exception for the database manager that carries an integer error code, which stays
 * 0 unless it is set. Subclasses fix their own code by calling setErrorCode in their constructors.
 */
package be.obvovik.jc.dbmanager;

public class ExceptionDBManager extends Exception {

	private int errorcode = 0;

	/*
	 * Constructor
	 */
    public ExceptionDBManager() {
     super();
	} // ExceptionDBManager

	/*
	 * Constructor
	 */
    public ExceptionDBManager(String s) {
     super(s);
	} // ExceptionDBManager


	public void setErrorCode(int c) {
		errorcode = c;
	} // setErrorCode

	public int getErrorCode() {
		return errorcode;
	} // getErrorCode


} // ExceptionDBManager
