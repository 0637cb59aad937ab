package be.obvovik.xmlserialization;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Allows objects to be saved as XML and retrieved from XML.
 */
public interface XmlSerializerInterface extends Serializable {

	/**
	 * Exports a header to the outputstream.
	 *
	 * @param		p_os		The location where the XML data will be written to.
	 * @param		p_pathToDtd		The path to the Document Type.
	 * @param		p_charSet		The character set.
	 * @param		p_rootName	The name of the root element.
	 */
	public int exportHeader(OutputStream p_os, String p_pathToDtd,String p_charSet, String p_rootName, String p_businessType, boolean p_separateParticipantFile, String p_dtdString, String p_dtdSystem) throws ExceptionXmlVariableValue;
	/**
		* Exports a vector of objects to the output as XML markups.
		* @param		p_objects	Holds the objects to be written to the output.
		*/
	public int exportObjects(Vector p_objects) throws ExceptionXmlVariableValue;
	/**
		* Adds a footer to the output.
		*/
	public int exportFooter() throws ExceptionXmlVariableValue;
	/**
		* Imports objects from the XML input and adds them to the Vector.
		* @param		p_cls			The Vector that receives the imported objects.
		* @param		p_is			The stream to import the tags from.
		* @param		p_charSet	The character set to be used.
		* @param		p_isNewThread	Determines if this method should run on the foreground (false) or on a background (true) thread
		*/
	public int importObjects(Vector p_cls,InputStream p_is, String p_charSet, boolean p_isNewThread) throws ExceptionXmlSer, ExceptionXmlValidation, ExceptionXmlVariableValue;



	/**
	 * Checks the stream against a document type; p_systemExtension is handed to the
	 * implementation. Reports failure as ExceptionXmlValidation.
	 */
	public int validateXml(InputStream p_is, String p_systemExtension) throws ExceptionXmlValidation;


	/**
	 * Forces the buffered output to be written to the output stream.
	 */
	public void flushOutputBuffer();


	/**
	 * Like importObjects, but it fills the Vector with Hashtables of name/value pairs instead of
	 * built objects, and it has no background thread option.
	 */
	public int importObjectsToHashtables(Vector p_cls,InputStream p_is, String p_charSet) throws ExceptionXmlVariableValue, ExceptionXmlSer, ExceptionXmlValidation;
}
