/*
 * Groups the security parameters of one secured message: a header, an array of algorithms and an
 * array of certificate information, each reached through a plain getter and setter.
 */
package be.fennoto.jc.edi.security.params;

import java.io.Serializable;

public class SecurityInfo implements Serializable {

    private SecurityHeader securityHeader = null;

    /**
     * Starts with three null slots, while securityHeader and certificateInfo start null. The
     * header must be set before SecurityTrailer's constructor reads it.
     */
    private SecurityAlgorithm[] securityAlgorithms = new SecurityAlgorithm[3];

    private CertificateInfo[] certificateInfo = null;

    public SecurityHeader getSecurityHeader() {
	return securityHeader;
    }

    public void setSecurityHeader(SecurityHeader sh) {
	this.securityHeader = sh;
    }

    public SecurityAlgorithm[] getSecurityAlgorithms() {
	return securityAlgorithms;
    }

    public void setSecurityAlgorithms(SecurityAlgorithm[] securityAlgorithms) {
	this.securityAlgorithms = securityAlgorithms;
    }

    public CertificateInfo[] getCertificateInfo() {
	return certificateInfo;
    }

    public void setCertificateInfo(CertificateInfo[] sertificateInfo) {
	this.certificateInfo = sertificateInfo;
    }
}
