/**
 * AnyType.java
 *
 * Client bean of the OASIS DSS core schema type dss:AnyType (any content), in the form of the
 * Apache Axis 1.4 WSDL2Java emitter.
 */

package schema.core._0._1.dss.tc.names.oasis;

public class AnyType  implements java.io.Serializable {
    /**
     * Holds any child elements. Only the XML type is registered below, with no field descriptors.
     */
    private org.apache.axis.message.MessageElement [] _any;

    public AnyType() {
    }

    public AnyType(
           org.apache.axis.message.MessageElement [] _any) {
           // The array is stored as given, not copied.
           this._any = _any;
    }

    public org.apache.axis.message.MessageElement [] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement [] _any) {
        this._any = _any;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AnyType.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "AnyType"));
    }

    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}
