package be.obvovik.xmlserialization;

/**
 * The XML Serializer Exceptions
 */
public class ExceptionXmlSer extends Exception {
	/**
	 * Carries only a message and has no cause.
	 */
	public ExceptionXmlSer(String msg) {
		super(msg);
	}
}
