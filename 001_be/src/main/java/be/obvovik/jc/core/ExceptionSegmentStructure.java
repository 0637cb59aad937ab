package be.obvovik.jc.core;

/** JConverter specific exception for segment structure errors.
 */

public class ExceptionSegmentStructure extends Exception {
	/**
	 * Not a subclass of ExceptionEdiConversion, so it carries only the message.
	 */
	public ExceptionSegmentStructure(String message) {
		super(message);
	}
}
