package be.obvovik.xmlserialization;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * An interface for all Objects that can be serialized to XML.
 */

public interface XmlSerializable extends Serializable {

	/**
	 * Sets the values of all the exportable attributes from a Hashtable of Name/Value pairs.
	 *
	 * @param p_values		The hashtable that contains all the variables of the Object.
	 *
	 * @see	#getAllValues()
	 */

	public void setAllValues(Hashtable p_values) throws ExceptionXmlVariableValue;

	/**
	 * Returns all exportable values of the object as Name/Value pairs.
	 *
	 * @return the hashtable that contains the members of the object
	 *
	 * @see	#setAllValues(Hashtable)
	 */
	public Hashtable getAllValues() throws ExceptionXmlVariableValue;


	/**
	 * A unique identifier for the object.
	 *
	 * @return	The unique identifier of the object
	 */
	public int getObjectId();


	/**
	 * Returns the version string of the implementing class; its format is up to the
	 * implementation.
	 */
	public String getVersion();

}
