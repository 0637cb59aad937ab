/**
 * SignatureServicePortType.java
 *
 * Client port type of the e-signing SignatureService (OASIS DSS sign operation,
 * namespace http://www.fennoto.be/css/2007/03), in the form of the Apache Axis 1.4 WSDL2Java emitter.
 */

package be.fennoto.www.css._2007._03;

public interface SignatureServicePortType extends java.rmi.Remote {
    /**
     * Extends Remote, so any failure of the sign call reaches the caller as a RemoteException.
     */
    public schema.core._0._1.dss.tc.names.oasis.SignResponse sign(schema.core._0._1.dss.tc.names.oasis.SignRequest signRequest) throws java.rmi.RemoteException;
}
