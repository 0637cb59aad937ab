/**
 * Base64Data.java
 *
 * Client bean of the OASIS DSS core schema element dss:Base64Data (base64 content), in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

public class Base64Data  implements java.io.Serializable, org.apache.axis.encoding.SimpleType {
    private byte[] _value;

    private java.lang.String mimeType;

    public Base64Data() {
    }

    // for custom deserializers
    public Base64Data(java.lang.String _value) {
        // Decodes the base64 element text into raw bytes. Axis needs this String constructor for
        // simple types.
        this._value = org.apache.axis.encoding.Base64.decode(_value);
    }

    public byte[] get_value() {
        return _value;
    }

    public void set_value(byte[] _value) {
        this._value = _value;
    }

    public java.lang.String getMimeType() {
        return mimeType;
    }

    public void setMimeType(java.lang.String mimeType) {
        this.mimeType = mimeType;
    }

    // Simple Types must have a String constructor and a toString (base64 for binary content)
    public java.lang.String toString() {
        // A null value gives null, not an empty string. Set values come back out as base64 text.
        return _value == null ? null : org.apache.axis.encoding.Base64.encode(_value);
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Base64Data.class, true);

    static {
        // The leading ">" marks the anonymous type of the Base64Data element rather than a named
        // schema type.
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">Base64Data"));
        {
            org.apache.axis.description.AttributeDesc attrField = new org.apache.axis.description.AttributeDesc();
            attrField.setFieldName("mimeType");
            // MimeType is an unqualified attribute next to the base64 content.
            attrField.setXmlName(new javax.xml.namespace.QName("", "MimeType"));
            attrField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
