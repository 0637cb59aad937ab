/*
 * Checked exception with its own integer error code that does not extend ExceptionDBManager. The
 * message constructor sets code 264, while the no-argument constructor leaves the code at 0.
 */
package be.obvovik.jc.dbmanager;

public class ExceptionLogon extends Exception {

	private int errorcode = 0;

	/*
	 * Constructor
	 */
    public ExceptionLogon() {
     super();
	} // ExceptionLogon

	/*
	 * Constructor
	 */
    public ExceptionLogon(String s) {
     super(s);

	 setErrorCode(264);
	} // ExceptionLogon


	public void setErrorCode(int c) {
		errorcode = c;
	} // setErrorCode

	public int getErrorCode() {
		return errorcode;
	} // getErrorCode


} // ExceptionLogon
