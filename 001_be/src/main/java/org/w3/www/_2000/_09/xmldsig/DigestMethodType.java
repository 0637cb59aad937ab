/**
 * DigestMethodType.java
 *
 * Client bean of the W3C XML-Signature schema type ds:DigestMethodType, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package org.w3.www._2000._09.xmldsig;

/**
 * Holds the digest algorithm URI of an XML-Signature DigestMethod, and gives Axis a static
 * TypeDesc, built once when the class loads, that maps this property to an unqualified Algorithm
 * attribute of type anyURI.
 */
public class DigestMethodType  implements java.io.Serializable {
    private org.apache.axis.types.URI algorithm;

    public DigestMethodType() {
    }

    public org.apache.axis.types.URI getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(org.apache.axis.types.URI algorithm) {
        this.algorithm = algorithm;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DigestMethodType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2000/09/xmldsig#", "DigestMethodType"));
        {
            // AttributeDesc makes Axis write algorithm as an attribute rather than a child
            // element; the field name has to match the bean property behind getAlgorithm and
            // setAlgorithm.
            org.apache.axis.description.AttributeDesc attrField = new org.apache.axis.description.AttributeDesc();
            attrField.setFieldName("algorithm");
            attrField.setXmlName(new javax.xml.namespace.QName("", "Algorithm"));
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
