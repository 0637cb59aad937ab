/**
 * KeyInfoType.java
 *
 * Client bean of the W3C XML-Signature schema type ds:KeyInfoType, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package org.w3.www._2000._09.xmldsig;

/**
 * Carries only the KeyName of an XML-Signature KeyInfo; the static TypeDesc, filled once when the
 * class loads, tells Axis to map the keyName property to an optional KeyName child element in the
 * xmldsig namespace.
 */
public class KeyInfoType  implements java.io.Serializable {
    private java.lang.String keyName;

    public KeyInfoType() {
    }

    public java.lang.String getKeyName() {
        return keyName;
    }

    public void setKeyName(java.lang.String keyName) {
        this.keyName = keyName;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(KeyInfoType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2000/09/xmldsig#", "KeyInfoType"));
        {
            // ElementDesc serializes keyName as a qualified child element; its field name has to
            // match the bean property of getKeyName and setKeyName.
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("keyName");
            elemField.setXmlName(new javax.xml.namespace.QName("http://www.w3.org/2000/09/xmldsig#", "KeyName"));
            elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
            // MinOccurs 0 lets the element be absent, so keyName may stay null.
            elemField.setMinOccurs(0);
            elemField.setNillable(false);
            typeDesc.addFieldDesc(elemField);
        }
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
