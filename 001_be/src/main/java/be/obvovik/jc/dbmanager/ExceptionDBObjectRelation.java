/*
 * Database manager exception that carries the caller's message and error code 255.
 */
package be.obvovik.jc.dbmanager;

public class ExceptionDBObjectRelation  extends  be.obvovik.jc.dbmanager.ExceptionDBManager {



	/*
	 * constructor
	 */
	public ExceptionDBObjectRelation(String s) {
		super(s);
		setErrorCode(255);
	}


} // class
