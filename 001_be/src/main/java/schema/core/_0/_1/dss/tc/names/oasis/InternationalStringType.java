/**
 * InternationalStringType.java
 *
 * Client bean of the OASIS DSS core schema type dss:InternationalStringType (string content), in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Simple-content type. The string is the element text and lang travels as an attribute. SimpleType
 * lets Axis build and write the value through the String constructor and toString.
 */
public class InternationalStringType  implements java.io.Serializable, org.apache.axis.encoding.SimpleType {
    private java.lang.String _value;

    private java.lang.String lang;

    public InternationalStringType() {
    }

    // for custom deserializers
    public InternationalStringType(java.lang.String _value) {
        this._value = _value;
    }

    public java.lang.String get_value() {
        return _value;
    }

    public void set_value(java.lang.String _value) {
        this._value = _value;
    }

    public java.lang.String getLang() {
        return lang;
    }

    public void setLang(java.lang.String lang) {
        this.lang = lang;
    }

    // Simple Types must have a String constructor and a toString (base64 for binary content)
    public java.lang.String toString() {
        // Returns only the text, without lang, so a null value gives null.
        return _value;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InternationalStringType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "InternationalStringType"));
        {
            org.apache.axis.description.AttributeDesc attrField = new org.apache.axis.description.AttributeDesc();
            attrField.setFieldName("lang");
            // The attribute is in the reserved XML namespace, so it appears as xml:lang, not as a
            // plain lang attribute.
            attrField.setXmlName(new javax.xml.namespace.QName("http://www.w3.org/XML/1998/namespace", "lang"));
            attrField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "language"));
            typeDesc.addFieldDesc(attrField);
        }
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
