/**
 * DocumentType.java
 *
 * Client bean of the OASIS DSS core schema type dss:DocumentType, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Holds a document for DSS in two optional forms, as base64 encoded XML or as a Base64Data bean
 * with its own MimeType. The static TypeDesc maps both properties to child elements in the DSS
 * namespace, so Axis can serialize whichever form is set.
 */
public class DocumentType  implements java.io.Serializable {
    /**
     * Raw bytes; Axis base64-encodes them as the base64Binary content of Base64XML, so callers
     * pass the XML itself, not its base64 text.
     */
    private byte[] base64XML;

    private schema.core._0._1.dss.tc.names.oasis.Base64Data base64Data;

    public DocumentType() {
    }

    public byte[] getBase64XML() {
        return base64XML;
    }

    public void setBase64XML(byte[] base64XML) {
        this.base64XML = base64XML;
    }

    public schema.core._0._1.dss.tc.names.oasis.Base64Data getBase64Data() {
        return base64Data;
    }

    public void setBase64Data(schema.core._0._1.dss.tc.names.oasis.Base64Data base64Data) {
        this.base64Data = base64Data;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DocumentType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "DocumentType"));
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("base64XML");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "Base64XML"));
            elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "base64Binary"));
            // MinOccurs 0 on both fields lets either element be left out. Since nillable is false,
            // a null property is omitted rather than sent as nil.
            elemField.setMinOccurs(0);
            elemField.setNillable(false);
            typeDesc.addFieldDesc(elemField);
        }
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("base64Data");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "Base64Data"));
            // ">Base64Data" has to equal the xml type set in Base64Data's own TypeDesc, so that
            // Axis maps this element to that bean, which carries the MimeType attribute.
            elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">Base64Data"));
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
