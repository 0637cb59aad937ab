/**
 * SignatureServiceSoapBindingStub.java
 *
 * Client stub of the e-signing SignatureService SOAP binding (document/literal, OASIS DSS
 * SignRequest in, SignResponse out), in the form of the Apache Axis 1.4 WSDL2Java emitter.
 */

package be.fennoto.www.css._2007._03;

/**
 * Sends a DSS SignRequest as a SOAP 1.1 document/literal message and maps the reply back to a
 * SignResponse. The constructor collects the Java types to map, and createCall registers them with
 * the service when the first call is made.
 */
public class SignatureServiceSoapBindingStub extends org.apache.axis.client.Stub implements be.fennoto.www.css._2007._03.SignatureServicePortType {
    /**
     * These four lists run in parallel: entry i of each describes the same Java type (its class,
     * XML type name, serializer factory and deserializer factory). addBindings appends to all four
     * together, so they stay the same length.
     */
    private java.util.Vector cachedSerClasses = new java.util.Vector();
    private java.util.Vector cachedSerQNames = new java.util.Vector();
    private java.util.Vector cachedSerFactories = new java.util.Vector();
    private java.util.Vector cachedDeserFactories = new java.util.Vector();

    /**
     * This array is shared by all stubs and built once when the class loads. Index 0 is the sign
     * operation, its only entry.
     */
    static org.apache.axis.description.OperationDesc [] _operations;

    static {
        _operations = new org.apache.axis.description.OperationDesc[1];
        _initOperationDesc1();
    }

    /**
     * Describes sign as one IN part, the SignRequest element of the DSS core namespace, with a
     * SignResponse element as its return. The two false arguments keep the part in the SOAP body,
     * not in a header.
     */
    private static void _initOperationDesc1(){
        org.apache.axis.description.OperationDesc oper;
        org.apache.axis.description.ParameterDesc param;
        oper = new org.apache.axis.description.OperationDesc();
        oper.setName("sign");
        param = new org.apache.axis.description.ParameterDesc(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "SignRequest"), org.apache.axis.description.ParameterDesc.IN, new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">SignRequest"), schema.core._0._1.dss.tc.names.oasis.SignRequest.class, false, false);
        oper.addParameter(param);
        oper.setReturnType(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", ">SignResponse"));
        oper.setReturnClass(schema.core._0._1.dss.tc.names.oasis.SignResponse.class);
        oper.setReturnQName(new javax.xml.namespace.QName("urn:oasis:names:tc:dss:1.0:core:schema", "SignResponse"));
        // With document/literal, the SignRequest element itself is the body content and no SOAP
        // encoding is applied.
        oper.setStyle(org.apache.axis.constants.Style.DOCUMENT);
        oper.setUse(org.apache.axis.constants.Use.LITERAL);
        _operations[0] = oper;
    }

    /**
     * The endpoint is only stored here. sign throws NoEndPointException if no endpoint was ever
     * set.
     */
    public SignatureServiceSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    /**
     * A null service gets a new default Axis Service, so the stub can be built without a locator.
     */
    public SignatureServiceSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
        java.lang.Class beansf = org.apache.axis.encoding.ser.BeanSerializerFactory.class;
        java.lang.Class beandf = org.apache.axis.encoding.ser.BeanDeserializerFactory.class;
        java.lang.Class simplesf = org.apache.axis.encoding.ser.SimpleSerializerFactory.class;
        java.lang.Class simpledf = org.apache.axis.encoding.ser.SimpleDeserializerFactory.class;
        // Most types use the bean factories, which map them property by property. Base64Data,
        // InternationalStringType and Base64Signature use the simple factories, which map a single
        // text value.
        addBindings(schema.core._0._1.dss.tc.names.oasis.AnyType.class, beansf, beandf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.SignRequest.class, beansf, beandf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.InputDocuments.class, beansf, beandf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.DocumentHash.class, beansf, beandf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.DocumentType.class, beansf, beandf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.Base64Data.class, simplesf, simpledf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.KeySelector.class, beansf, beandf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.SignResponse.class, beansf, beandf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.Result.class, beansf, beandf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.InternationalStringType.class, simplesf, simpledf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.SignatureObject.class, beansf, beandf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.Base64Signature.class, simplesf, simpledf);
        addBindings(schema.core._0._1.dss.tc.names.oasis.SignaturePtr.class, beansf, beandf);
        addBindings(org.w3.www._2000._09.xmldsig.DigestMethodType.class, beansf, beandf);
        addBindings(org.w3.www._2000._09.xmldsig.KeyInfoType.class, beansf, beandf);
    }

    /**
     * Reads the XML type name from the Axis type description of cls, so every class passed here
     * needs one. Adding to all four lists at once keeps index i aligned across them.
     */
    private void addBindings(java.lang.Class cls, java.lang.Class sf, java.lang.Class df) {
        cachedSerQNames.add(org.apache.axis.description.TypeDesc.getTypeDescForClass(cls).getXmlType());
        cachedSerClasses.add(cls);
        cachedSerFactories.add(sf);
        cachedDeserFactories.add(df);
    }

    /**
     * Builds a new Call for each request. It copies onto that Call whichever of the stub's session
     * flag, credentials, endpoint, timeout and port name are set, plus all cached properties.
     */
    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedUsername != null) {
                _call.setUsername(super.cachedUsername);
            }
            if (super.cachedPassword != null) {
                _call.setPassword(super.cachedPassword);
            }
            if (super.cachedEndpoint != null) {
                _call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            java.util.Enumeration keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                java.lang.String key = (java.lang.String) keys.nextElement();
                _call.setProperty(key, super.cachedProperties.get(key));
            }
            // All the type mapping information is registered
            // when the first call is made.
            // The type mapping information is actually registered in
            // the TypeMappingRegistry of the service, which
            // is the reason why registration is only needed for the first call.
            synchronized (this) {
                // firstCall() is true only once per stub, so the registrations go into the
                // service's registry a single time. Holding the stub's lock stops two threads from
                // both registering.
                if (firstCall()) {
                    // must set encoding style before registering serializers
                    _call.setEncodingStyle(null);
                    for (int i = 0; i < cachedSerFactories.size(); ++i) {
                        java.lang.Class cls = (java.lang.Class) cachedSerClasses.get(i);
                        javax.xml.namespace.QName qName =
                                (javax.xml.namespace.QName) cachedSerQNames.get(i);
                        java.lang.Class sf = (java.lang.Class)
                                 cachedSerFactories.get(i);
                        java.lang.Class df = (java.lang.Class)
                                 cachedDeserFactories.get(i);
                        _call.registerTypeMapping(cls, qName, sf, df, false);
                    }
                }
            }
            return _call;
        }
        catch (java.lang.Throwable _t) {
            // Any failure, checked or unchecked, is rethrown as an AxisFault, which is a
            // RemoteException.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Each call takes a new Call from createCall, so credentials or a timeout changed on the stub
     * between calls apply to the next call.
     */
    public schema.core._0._1.dss.tc.names.oasis.SignResponse sign(schema.core._0._1.dss.tc.names.oasis.SignRequest signRequest) throws java.rmi.RemoteException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall();
        _call.setOperation(_operations[0]);
        _call.setUseSOAPAction(true);
        // Sends an empty SOAPAction header.
        _call.setSOAPActionURI("");
        _call.setEncodingStyle(null);
        // No xsi:type attributes and no multi-ref elements are written, as literal use expects.
        _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.FALSE);
        _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
        _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        _call.setOperationName(new javax.xml.namespace.QName("", "sign"));

        setRequestHeaders(_call);
        setAttachments(_call);
        java.lang.Object _resp = _call.invoke(new java.lang.Object[] {signRequest});

        // Axis can return a fault as a RemoteException object instead of throwing it, so that
        // object is thrown here.
        if (_resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException)_resp;
        }
        else {
            extractAttachments(_call);
            try {
                // If the result is not already a SignResponse, the cast's ClassCastException is
                // caught and JavaUtils.convert tries to turn the result into one.
                return (schema.core._0._1.dss.tc.names.oasis.SignResponse) _resp;
            } catch (java.lang.Exception _exception) {
                return (schema.core._0._1.dss.tc.names.oasis.SignResponse) org.apache.axis.utils.JavaUtils.convert(_resp, schema.core._0._1.dss.tc.names.oasis.SignResponse.class);
            }
        }
    }
}
