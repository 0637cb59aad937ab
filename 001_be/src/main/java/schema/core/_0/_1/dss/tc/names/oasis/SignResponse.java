/**
 * SignResponse.java
 *
 * Client bean of the OASIS DSS core schema element dss:SignResponse, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Collects what a DSS signing call returns: a Result, optional extra outputs, and an optional
 * SignatureObject holding a Base64Signature or a SignaturePtr. Axis builds it from the response
 * XML by matching each child element against the TypeDesc entries below and calling the matching
 * setter. Callers then read the parts through the getters and must expect null for any part that
 * was absent.
 */
public class SignResponse  implements java.io.Serializable {
    /**
     * The one element of the three that the mapping treats as required, since its descriptor below
     * has no minOccurs 0.
     */
    private schema.core._0._1.dss.tc.names.oasis.Result result;

    private schema.core._0._1.dss.tc.names.oasis.AnyType optionalOutputs;

    private schema.core._0._1.dss.tc.names.oasis.SignatureObject signatureObject;

    public SignResponse() {
    }

    public schema.core._0._1.dss.tc.names.oasis.Result getResult() {
        return result;
    }

    public void setResult(schema.core._0._1.dss.tc.names.oasis.Result result) {
        this.result = result;
    }

    public schema.core._0._1.dss.tc.names.oasis.AnyType getOptionalOutputs() {
        return optionalOutputs;
    }

    public void setOptionalOutputs(schema.core._0._1.dss.tc.names.oasis.AnyType optionalOutputs) {
        this.optionalOutputs = optionalOutputs;
    }

    public schema.core._0._1.dss.tc.names.oasis.SignatureObject getSignatureObject() {
        return signatureObject;
    }

    public void setSignatureObject(schema.core._0._1.dss.tc.names.oasis.SignatureObject signatureObject) {
        this.signatureObject = signatureObject;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SignResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">SignResponse"));
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("result");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "Result"));
            // '>Result' must match the XML type that Result sets in its own TypeDesc, so that this
            // element and that bean line up.
            elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">Result"));
            elemField.setNillable(false);
            typeDesc.addFieldDesc(elemField);
        }
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("optionalOutputs");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "OptionalOutputs"));
            // OptionalOutputs uses the same AnyType mapping as OptionalInputs in SignRequest.
            elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "AnyType"));
            elemField.setMinOccurs(0);
            elemField.setNillable(false);
            typeDesc.addFieldDesc(elemField);
        }
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("signatureObject");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "SignatureObject"));
            elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">SignatureObject"));
            // Optional: a response may omit SignatureObject, so getSignatureObject can return null
            // and callers must check it before use.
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
