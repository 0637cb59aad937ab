/*
 * Database manager exception that takes its message from the caller and always has error code 261.
 */
package be.obvovik.jc.dbmanager;

public class ExceptionBadDBObjectVariableValue  extends  be.obvovik.jc.dbmanager.ExceptionDBManager {


	/*
	 * constructor
	 */
	public ExceptionBadDBObjectVariableValue(String s) {
		super(s);
		setErrorCode(261);
	}


} // class
