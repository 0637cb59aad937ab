/**
 * Base64Signature.java
 *
 * Client bean of the OASIS DSS core schema element dss:Base64Signature (base64 content), in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

public class Base64Signature  implements java.io.Serializable, org.apache.axis.encoding.SimpleType {
    private byte[] _value;

    private org.apache.axis.types.URI type;

    public Base64Signature() {
    }

    // for custom deserializers
    public Base64Signature(java.lang.String _value) {
        // Decodes the base64 element text into raw signature bytes. Axis needs this String
        // constructor for simple types.
        this._value = org.apache.axis.encoding.Base64.decode(_value);
    }

    public byte[] get_value() {
        return _value;
    }

    public void set_value(byte[] _value) {
        this._value = _value;
    }

    public org.apache.axis.types.URI getType() {
        return type;
    }

    public void setType(org.apache.axis.types.URI type) {
        this.type = type;
    }

    // Simple Types must have a String constructor and a toString (base64 for binary content)
    public java.lang.String toString() {
        // A null value gives null, not an empty string. Set values come back out as base64 text.
        return _value == null ? null : org.apache.axis.encoding.Base64.encode(_value);
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Base64Signature.class, true);

    static {
        // The leading ">" marks the anonymous type of the Base64Signature element.
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">Base64Signature"));
        {
            org.apache.axis.description.AttributeDesc attrField = new org.apache.axis.description.AttributeDesc();
            attrField.setFieldName("type");
            // Type is an unqualified anyURI attribute, held as an Axis URI.
            attrField.setXmlName(new javax.xml.namespace.QName("", "Type"));
            attrField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyURI"));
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
