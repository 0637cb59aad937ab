/**
 * Result.java
 *
 * Client bean of the OASIS DSS core schema element dss:Result, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Carries the outcome of a DSS call: a major result URI, an optional minor URI, and an optional
 * message whose text carries a language tag. Axis fills it from the response through the TypeDesc
 * below, matching each XML element to the bean property named in its descriptor; the getters
 * return whatever was set or parsed, with no checks.
 */
public class Result  implements java.io.Serializable {
    private org.apache.axis.types.URI resultMajor;

    private org.apache.axis.types.URI resultMinor;

    /**
     * Typed as InternationalStringType so the xml:lang attribute travels together with the message
     * text.
     */
    private schema.core._0._1.dss.tc.names.oasis.InternationalStringType resultMessage;

    public Result() {
    }

    public org.apache.axis.types.URI getResultMajor() {
        return resultMajor;
    }

    public void setResultMajor(org.apache.axis.types.URI resultMajor) {
        this.resultMajor = resultMajor;
    }

    public org.apache.axis.types.URI getResultMinor() {
        return resultMinor;
    }

    public void setResultMinor(org.apache.axis.types.URI resultMinor) {
        this.resultMinor = resultMinor;
    }

    public schema.core._0._1.dss.tc.names.oasis.InternationalStringType getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(schema.core._0._1.dss.tc.names.oasis.InternationalStringType resultMessage) {
        this.resultMessage = resultMessage;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Result.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">Result"));
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("resultMajor");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "ResultMajor"));
            // xsd:anyURI maps to the Axis URI type of the field, not to a String.
            elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyURI"));
            // No minOccurs call here, unlike the two descriptors that follow, so ResultMajor keeps
            // the default minimum of one and is the only one of the three elements the mapping
            // treats as required.
            elemField.setNillable(false);
            typeDesc.addFieldDesc(elemField);
        }
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("resultMinor");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "ResultMinor"));
            elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "anyURI"));
            // Optional: a null resultMinor is left out of the XML instead of being written as nil.
            elemField.setMinOccurs(0);
            elemField.setNillable(false);
            typeDesc.addFieldDesc(elemField);
        }
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("resultMessage");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "ResultMessage"));
            // Refers to the named InternationalStringType, which maps to that bean's text value
            // and its lang attribute.
            elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "InternationalStringType"));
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
