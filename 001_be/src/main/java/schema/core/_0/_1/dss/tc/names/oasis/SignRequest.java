/**
 * SignRequest.java
 *
 * Client bean of the OASIS DSS core schema element dss:SignRequest, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Models a dss:SignRequest as two optional parts, the OptionalInputs content and the
 * InputDocuments holder, which Axis turns into and out of XML through the TypeDesc built below.
 */
public class SignRequest  implements java.io.Serializable {
    private schema.core._0._1.dss.tc.names.oasis.AnyType optionalInputs;

    private schema.core._0._1.dss.tc.names.oasis.InputDocuments inputDocuments;

    public SignRequest() {
    }

    public schema.core._0._1.dss.tc.names.oasis.AnyType getOptionalInputs() {
        return optionalInputs;
    }

    public void setOptionalInputs(schema.core._0._1.dss.tc.names.oasis.AnyType optionalInputs) {
        this.optionalInputs = optionalInputs;
    }

    public schema.core._0._1.dss.tc.names.oasis.InputDocuments getInputDocuments() {
        return inputDocuments;
    }

    public void setInputDocuments(schema.core._0._1.dss.tc.names.oasis.InputDocuments inputDocuments) {
        this.inputDocuments = inputDocuments;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SignRequest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">SignRequest"));
        // One descriptor variable is reused for both elements, instead of one block per element as
        // in the sibling beans.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("optionalInputs");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "OptionalInputs"));
        elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "AnyType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is needed here because addFieldDesc above keeps the object it was
        // given; changing that object instead would alter the optionalInputs descriptor as well.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("inputDocuments");
        elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "InputDocuments"));
        // The '>InputDocuments' type must match the XML type that the InputDocuments bean sets in
        // its own TypeDesc.
        elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">InputDocuments"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
