package be.obvovik.xmlserialization;

/**
 * Exceptions that occur during the export/import
 * if for instance a variable value cannot be
 * put into or read from the stream.
 */
public class ExceptionXmlVariableValue extends Exception {
	/**
	 * Carries only a message and has no cause.
	 */
	public ExceptionXmlVariableValue(String msg) {
		super(msg);
	}
}
