package be.obvovik.dommapper.engine.parsers;

/**
 * Callback receiving each element end, and each begin that carries attributes, from
 * SimpleSAXParser.
 */
public interface XmlElementListener {
	/**
	 * @param xpath
	 *            the current xpath, defines location in an xml document, e.g.
	 * <br/>
	 *            for document-root element /RSP
	 * <br/>
	 *            for first-child /RSP/ROW
	 * <br/>
	 *            for fields in row /RSP/ROW/field
	 * <br/>
	 *            any level deep /RSP/ROW/MOREDATA/NESTED/whatever/you/need/field
	 * <br/>
	 *            for attributes of elements (which are sent in 'attrs' instead) /RSP/ROW@
	 * @param name
	 *            the name of the element, e.g.
	 * <br/>
	 *            for document-root element RSP
	 * <br/>
	 *            for first-child ROW
	 * <br/>
	 *            for fields in row field
	 * <br/>
	 *            any level deep field
	 * @param value
	 *            (will be null in case of element-start (=begintag == true))
	 * @param attrs
	 *            a list of attributes in the form "attr_name=attr_value", delimited
	 *            by the attribute delimiter (';' by default) (will be null in case of element-end (=begintag == false))
	 * @return numeric value, if -1 then xml parser terminates, if not, then
	 *         processing continues
	 */
	int handleXmlElement(String xpath, String name, String value, String attrs) throws Exception;
}
