/**
 * SignatureServiceServiceLocator.java
 *
 * Client service locator of the e-signing SignatureService, in the form of the Apache Axis 1.4
 * WSDL2Java emitter: hands out the SOAP port bound to the address it is given.
 */

package be.fennoto.www.css._2007._03;

public class SignatureServiceServiceLocator extends org.apache.axis.client.Service {

    public SignatureServiceServiceLocator() {
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String SignatureServiceSoapPortWSDDServiceName = "SignatureServiceSoapPort";

    /**
     * Each call builds a new stub bound to portAddress and named after the WSDD service name.
     * Nothing is cached between calls.
     */
    public be.fennoto.www.css._2007._03.SignatureServicePortType getSignatureServiceSoapPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            be.fennoto.www.css._2007._03.SignatureServiceSoapBindingStub _stub = new be.fennoto.www.css._2007._03.SignatureServiceSoapBindingStub(portAddress, this);
            _stub.setPortName(SignatureServiceSoapPortWSDDServiceName);
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault while building the stub is not thrown. The caller gets null and has to
            // check for it.
            return null;
        }
    }
}
