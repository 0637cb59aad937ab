/**
 * InputDocuments.java
 *
 * Client bean of the OASIS DSS core schema element dss:InputDocuments, in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

/**
 * Holds the two optional children of the dss:InputDocuments element, a Document and a
 * DocumentHash, as bean properties that Apache Axis reads and writes through the getters and
 * setters. The static TypeDesc built below maps each Java property to its XML element name and
 * schema type, so Axis can write the bean into a SOAP body and fill it back from one. Both fields
 * start null and nothing here checks that either is present.
 */
public class InputDocuments  implements java.io.Serializable {
    private schema.core._0._1.dss.tc.names.oasis.DocumentType document;

    private schema.core._0._1.dss.tc.names.oasis.DocumentHash documentHash;

    public InputDocuments() {
    }

    public schema.core._0._1.dss.tc.names.oasis.DocumentType getDocument() {
        return document;
    }

    public void setDocument(schema.core._0._1.dss.tc.names.oasis.DocumentType document) {
        this.document = document;
    }

    public schema.core._0._1.dss.tc.names.oasis.DocumentHash getDocumentHash() {
        return documentHash;
    }

    public void setDocumentHash(schema.core._0._1.dss.tc.names.oasis.DocumentHash documentHash) {
        this.documentHash = documentHash;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(InputDocuments.class, true);

    static {
        // The static block runs after the typeDesc field above it is initialized, because Java
        // runs static initializers in textual order; the leading '>' is the Axis way of naming the
        // anonymous type declared inside the InputDocuments element.
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">InputDocuments"));
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            // The field name must equal the bean property name taken from getDocument and
            // setDocument, or Axis cannot bind this descriptor to the property.
            elemField.setFieldName("document");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "Document"));
            elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "DocumentType"));
            // minOccurs 0 with nillable false means a null document is left out of the XML rather
            // than written as nil.
            elemField.setMinOccurs(0);
            elemField.setNillable(false);
            typeDesc.addFieldDesc(elemField);
        }
        {
            org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
            elemField.setFieldName("documentHash");
            elemField.setXmlName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "DocumentHash"));
            elemField.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">DocumentHash"));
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
