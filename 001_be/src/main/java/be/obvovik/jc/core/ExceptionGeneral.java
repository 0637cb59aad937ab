package be.obvovik.jc.core;

/**
 <b>What is a JC General Exception</b>
 <p>
 Exception used for general errors which do NOT occur during normal conversion from EDI-To-X or X-To-EDI; it holds any kind of general message and error code for non EDIFACT Layout related problems such as database errors, internal or user errors, unavailabilty of classes and so on.
 <p>
 Use this exception with the proper error code and message in your methods when you want to use or need to handle JConverters results.
 */
public class ExceptionGeneral extends Exception {
	/** Holds the error code which caused the exception */
	private int errorcode = 0;

	/** Constructor, only available to construct exceptions internally in descendants as base class */
	public ExceptionGeneral() {
		// Leaves the message null and the error code 0.
		super();
	}

	/**
	 This is the constructor your code will call when a General exception
	 must be throwned.
	 
	 @param message  The error message.
	 */
	public ExceptionGeneral(String message) {
		// The error code stays 0 with this constructor.
		super(message);
	}

	/**
	 This is the constructor your code will call when a General exception
	 must be throwned.
	 
	 @param message  The error message.
	 @param errorcode  The error code.
	 */
	public ExceptionGeneral(String message, int errorcode) {
		// This constructor and the next differ only in parameter order. Both set the message and
		// the code the same way.
		super(message);
		setErrorCode(errorcode);
	}

	/**
	 This is the constructor your code will call when a General exception
	 must be throwned.
	 
	 @param errorcode  The error code.
	 @param message  The error message.
	 */
	public ExceptionGeneral(int errorcode, String message) {
		super(message);
		setErrorCode(errorcode);
	}

	/**
	 @param code  Self explanatory.
	 */
	public void setErrorCode(int code) {
		errorcode = code;
	}

	/**
	 @return  Self explanatory.
	 */
	public int getErrorCode() {
		return errorcode;
	}
}
