/**
 * SignaturePtr.java
 *
 * Client bean of the OASIS DSS core schema element dss:SignaturePtr, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Points to a document by ID: its one property is the XML attribute WhichDocument, held as an Axis
 * IDRef.
 */
public class SignaturePtr  implements java.io.Serializable {
    private org.apache.axis.types.IDRef whichDocument;

    public SignaturePtr() {
    }

    public org.apache.axis.types.IDRef getWhichDocument() {
        return whichDocument;
    }

    public void setWhichDocument(org.apache.axis.types.IDRef whichDocument) {
        this.whichDocument = whichDocument;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SignaturePtr.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">SignaturePtr"));
        {
            // An AttributeDesc rather than an ElementDesc, so Axis reads and writes WhichDocument
            // as an attribute of SignaturePtr, not as a child element.
            org.apache.axis.description.AttributeDesc attrField = new org.apache.axis.description.AttributeDesc();
            attrField.setFieldName("whichDocument");
            // The empty namespace makes the attribute unqualified, so it is written as
            // WhichDocument with no prefix.
            attrField.setXmlName(new javax.xml.namespace.QName("", "WhichDocument"));
            attrField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "IDREF"));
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
