/**
 * SignatureObject.java
 *
 * Client bean of the OASIS DSS core schema element dss:SignatureObject, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Holds the signature part of a DSS response as two optional alternatives, a Base64Signature bean
 * and a SignaturePtr bean, mapped to XML by the TypeDesc below. Nothing in the bean enforces that
 * exactly one is set: after parsing, both, either or neither may be non-null, so readers should
 * test each getter for null.
 */
public class SignatureObject  implements java.io.Serializable {
    private schema.core._0._1.dss.tc.names.oasis.Base64Signature base64Signature;

    private schema.core._0._1.dss.tc.names.oasis.SignaturePtr signaturePtr;

    public SignatureObject() {
    }

    public schema.core._0._1.dss.tc.names.oasis.Base64Signature getBase64Signature() {
        return base64Signature;
    }

    public void setBase64Signature(schema.core._0._1.dss.tc.names.oasis.Base64Signature base64Signature) {
        this.base64Signature = base64Signature;
    }

    public schema.core._0._1.dss.tc.names.oasis.SignaturePtr getSignaturePtr() {
        return signaturePtr;
    }

    public void setSignaturePtr(schema.core._0._1.dss.tc.names.oasis.SignaturePtr signaturePtr) {
        this.signaturePtr = signaturePtr;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SignatureObject.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">SignatureObject"));
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("base64Signature");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "Base64Signature"));
            // minOccurs 0 on both descriptors means a missing element simply leaves its field
            // null; nillable false keeps a null field out of the output instead of writing it as
            // nil.
            elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">Base64Signature"));
            elemField.setMinOccurs(0);
            elemField.setNillable(false);
            typeDesc.addFieldDesc(elemField);
        }
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("signaturePtr");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "SignaturePtr"));
            // '>SignaturePtr' must equal the XML type set in SignaturePtr's own TypeDesc.
            elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">SignaturePtr"));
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
