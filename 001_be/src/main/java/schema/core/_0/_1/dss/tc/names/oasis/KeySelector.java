/**
 * KeySelector.java
 *
 * Client bean of the OASIS DSS core schema element dss:KeySelector, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Wraps one XML Signature KeyInfo element as the single property of dss:KeySelector, with a
 * TypeDesc that tells Axis how to map it to and from XML.
 */
public class KeySelector  implements java.io.Serializable {
    private org.w3.www._2000._09.xmldsig.KeyInfoType keyInfo;

    public KeySelector() {
    }

    public org.w3.www._2000._09.xmldsig.KeyInfoType getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(org.w3.www._2000._09.xmldsig.KeyInfoType keyInfo) {
        this.keyInfo = keyInfo;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(KeySelector.class, true);

    static {
        // Unlike the other beans here, the type name has no leading '>', so it names a type called
        // KeySelector rather than an element's anonymous type.
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "KeySelector"));
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("keyInfo");
            elemField.setXmlName(new javax.xml.namespace.QName("http://www.w3.org/2000/09/xmldsig#", "KeyInfo"));
            elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2000/09/xmldsig#", "KeyInfoType"));
            // No setMinOccurs call, so KeyInfo keeps the descriptor's default minimum of one and
            // is treated as required.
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
