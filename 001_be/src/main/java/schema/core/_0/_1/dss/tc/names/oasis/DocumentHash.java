/**
 * DocumentHash.java
 *
 * Client bean of the OASIS DSS core schema element dss:DocumentHash, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Describes a document by its hash instead of its content: a reference URI, the digest algorithm
 * as a nested DigestMethodType bean, and the raw digest bytes. The static block registers the
 * three properties with Axis once per class load, mapping RefURI to an attribute and DigestMethod
 * and DigestValue to xmldsig child elements.
 */
public class DocumentHash  implements java.io.Serializable {
    private org.apache.axis.types.URI refURI;

    private org.w3.www._2000._09.xmldsig.DigestMethodType digestMethod;

    /**
     * Holds the decoded digest bytes; the base64Binary mapping below makes Axis convert them to
     * and from base64 text.
     */
    private byte[] digestValue;

    public DocumentHash() {
    }

    public org.apache.axis.types.URI getRefURI() {
        return refURI;
    }

    public void setRefURI(org.apache.axis.types.URI refURI) {
        this.refURI = refURI;
    }

    public org.w3.www._2000._09.xmldsig.DigestMethodType getDigestMethod() {
        return digestMethod;
    }

    public void setDigestMethod(org.w3.www._2000._09.xmldsig.DigestMethodType digestMethod) {
        this.digestMethod = digestMethod;
    }

    public byte[] getDigestValue() {
        return digestValue;
    }

    public void setDigestValue(byte[] digestValue) {
        this.digestValue = digestValue;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DocumentHash.class, true);

    static {
        // The leading ">" names the anonymous type of the DocumentHash element, the same way
        // DocumentType refers to ">Base64Data".
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">DocumentHash"));
        {
            org.apache.axis.description.AttributeDesc attrField = new org.apache.axis.description.AttributeDesc();
            attrField.setFieldName("refURI");
            attrField.setXmlName(new javax.xml.namespace.QName("", "RefURI"));
            attrField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyURI"));
            typeDesc.addFieldDesc(attrField);
        }
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("digestMethod");
            // The xml type must equal the QName that DigestMethodType registers, so that Axis
            // picks that bean for this element.
            elemField.setXmlName(new javax.xml.namespace.QName("http://www.w3.org/2000/09/xmldsig#", "DigestMethod"));
            elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2000/09/xmldsig#", "DigestMethodType"));
            elemField.setNillable(false);
            typeDesc.addFieldDesc(elemField);
        }
        {
            // Neither element sets MinOccurs, so both keep the default of one occurrence and are
            // required.
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("digestValue");
            elemField.setXmlName(new javax.xml.namespace.QName("http://www.w3.org/2000/09/xmldsig#", "DigestValue"));
            elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "base64Binary"));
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
