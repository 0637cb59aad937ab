/*
 * Holds the values for a security trailer: the reference number that matches its header, a count
 * of security segments and the validation result.
 */
package be.fennoto.jc.edi.security.params;

public class SecurityTrailer {

    private String referenceNumber = null;

    private int securitySegmentsCount = 0;

    /**
     * Each trailer starts with its own empty SecurityResult, which holds two null validation
     * slots.
     */
    private SecurityResult securityResult = new SecurityResult();

    /**
     * Copies the reference number once from the header of the given info, and that header must
     * already be set. Later changes to the header are not reflected in the trailer.
     */
    public SecurityTrailer(SecurityInfo securityInfo) {
	this.referenceNumber = securityInfo.getSecurityHeader()
		.getSecurityReferenceNumber();
    }

    public SecurityTrailer() {

    }

    public String getReferenceNumber() {
	return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
	this.referenceNumber = referenceNumber;
    }

    public SecurityResult getSecurityResult() {
	return securityResult;
    }

    public void setSecurityResult(SecurityResult securityResult) { 
	this.securityResult = securityResult;
    }

    public int getSecuritySegmentsCount() {
      return securitySegmentsCount;
    }

    public void setSecuritySegmentsCount(int securitySegmentsNumber) { 
	this.securitySegmentsCount = securitySegmentsNumber;
    }

}
