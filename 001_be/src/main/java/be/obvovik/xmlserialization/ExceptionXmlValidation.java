package be.obvovik.xmlserialization;

/**
 * An Exception that occurs when XML validation fails.
 */
public class ExceptionXmlValidation extends Exception {
	/**
	 * Carries only a message and has no cause.
	 */
	public ExceptionXmlValidation(String msg) {
		super(msg);
	}
}
