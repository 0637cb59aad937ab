/*
 * Holds the fields of one certificate and serves them by position to the EDI constructor through
 * getUSCProperties. Simple elements are plain strings, while the repeating composites S500, S505
 * and S501 are fixed-size arrays whose slots callers fill and whose entries supply their own
 * property providers. The provider reads the fields at call time, so the object can be filled
 * before or after the provider is obtained. The algorithm array and the security result are stored
 * here but are not served by getUSCProperties.
 */
package be.fennoto.jc.edi.security.params;

import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public class CertificateInfo {

		/**
		 * 0536
		 */
		private String certificateReference = null;
		/**
		 * 2 S500 (repeating container)
		 */
		private SecurityIdentificationDetails[] securityIdentificationDetails = new SecurityIdentificationDetails[2];
		/**
		 * 0545
		 */
		private String certificateSyntaxAndVersion = null;
		/**
		 * 0505
		 */
		private String filterFunction  = null;
		/**
		 * 0507
		 */
		private String originalCharacterSetEncoding = null;
		/**
		 * 0543
		 */
		private String certificateOriginalCharacterSetRepertoire = null;
		/**
		 * 0546
		 */
		private String userAuthorisationLevel = null;
		/**
		 * 5 S505 (repeating container) 
		 */
		private ServiceCharacterForSignature[] serviceCharacterForSignature = new ServiceCharacterForSignature[5];
		/**
		 * 4 S501 (repeating container)
		 */
		private SecurityDateAndTime[] securityDateAndTime  = new SecurityDateAndTime[4];
		/**
		 * 0567
		 */
		private String securityStatus = null;
		/**
		 * 0569
		 */
		private String revocationReason = null;
		
		/**
		 * 3 S503 (repeatable container)
		 */
		private SecurityAlgorithm[] securityAlgorithms = new SecurityAlgorithm[3];
		
		/**
		 * security result
		 */
		private SecurityResult securityResult = null;
		
		
		/**
		 * @return Returns the certificateOriginalCharacterSetRepertoire.
		 */
		public String getCertificateOriginalCharacterSetRepertoire() {
			return certificateOriginalCharacterSetRepertoire;
		}
		/**
		 * @param certificateOriginalCharacterSetRepertoire The certificateOriginalCharacterSetRepertoire to set.
		 */
		public void setCertificateOriginalCharacterSetRepertoire(
				String certificateOriginalCharacterSetRepertoire) {
			this.certificateOriginalCharacterSetRepertoire = certificateOriginalCharacterSetRepertoire;
		}
		/**
		 * @return Returns the certificateReference.
		 */
		public String getCertificateReference() {
			return certificateReference;
		}
		/**
		 * @param certificateReference The certificateReference to set.
		 */
		public void setCertificateReference(String certificateReference) {
			this.certificateReference = certificateReference;
		}
		/**
		 * @return Returns the certificateSyntaxAndVersion.
		 */
		public String getCertificateSyntaxAndVersion() {
			return certificateSyntaxAndVersion;
		}
		/**
		 * @param certificateSyntaxAndVersion The certificateSyntaxAndVersion to set.
		 */
		public void setCertificateSyntaxAndVersion(String certificateSyntaxAndVersion) {
			this.certificateSyntaxAndVersion = certificateSyntaxAndVersion;
		}
		/**
		 * @return Returns the filterFunction.
		 */
		public String getFilterFunction() {
			return filterFunction;
		}
		/**
		 * @param filterFunction The filterFunction to set.
		 */
		public void setFilterFunction(String filterFunction) {
			this.filterFunction = filterFunction;
		}
		/**
		 * @return Returns the originalCharacterSetEncoding.
		 */
		public String getOriginalCharacterSetEncoding() {
			return originalCharacterSetEncoding;
		}
		/**
		 * @param originalCharacterSetEncoding The originalCharacterSetEncoding to set.
		 */
		public void setOriginalCharacterSetEncoding(String originalCharacterSetEncoding) {
			this.originalCharacterSetEncoding = originalCharacterSetEncoding;
		}
		/**
		 * @return Returns the revocationReason.
		 */
		public String getRevocationReason() {
			return revocationReason;
		}
		/**
		 * @param revocationReason The revocationReason to set.
		 */
		public void setRevocationReason(String revocationReason) {
			this.revocationReason = revocationReason;
		}
		/**
		 * @return Returns the securityDateAndTime.
		 */
		public SecurityDateAndTime[] getSecurityDateAndTime() {
			// Returns the array itself, so callers can fill its four slots in place; empty slots
			// are answered with null.
			return securityDateAndTime;
		}
		/**
		 * @param securityDateAndTime The securityDateAndTime to set.
		 */
		public void setSecurityDateAndTime(SecurityDateAndTime[] securityDateAndTime) {
			// Stored as given; a shorter array lowers how many S501 repetitions can be served, and
			// a null one serves none.
			this.securityDateAndTime = securityDateAndTime;
		}
		/**
		 * @return Returns the securityIdentificationDetails.
		 */
		public SecurityIdentificationDetails[] getSecurityIdentificationDetails() {
			return securityIdentificationDetails;
		}
		/**
		 * @param securityIdentificationDetails The securityIdentificationDetails to set.
		 */
		public void setSecurityIdentificationDetails1(
				SecurityIdentificationDetails[] securityIdentificationDetails) {
			// Stored as given; the provider checks both its own limit of 2 and this array's
			// length.
			this.securityIdentificationDetails = securityIdentificationDetails;
		}
		
		/**
		 * @return Returns the securityStatus.
		 */
		public String getSecurityStatus() {
			return securityStatus;
		}
		/**
		 * @param securityStatus The securityStatus to set.
		 */
		public void setSecurityStatus(String securityStatus) {
			this.securityStatus = securityStatus;
		}
		/**
		 * @return Returns the serviceCharacterForSignature.
		 */
		public ServiceCharacterForSignature[] getServiceCharacterForSignature() {
			return serviceCharacterForSignature;
		}
		/**
		 * @param serviceCharacterForSignature The serviceCharacterForSignature to set.
		 */
		public void setServiceCharacterForSignature(
				ServiceCharacterForSignature[] serviceCharacterForSignature) {
			// Stored as given; a length below 5 caps the S505 repetitions that can be served.
			this.serviceCharacterForSignature = serviceCharacterForSignature;
		}
		/**
		 * @return Returns the userAuthorisationLevel.
		 */
		public String getUserAuthorisationLevel() {
			return userAuthorisationLevel;
		}
		/**
		 * @param userAuthorisationLevel The userAuthorisationLevel to set.
		 */
		public void setUserAuthorisationLevel(String userAuthorisationLevel) {
			this.userAuthorisationLevel = userAuthorisationLevel;
		}
		/**
		 * @return Returns the securityAlgorithms.
		 */
		public SecurityAlgorithm[] getSecurityAlgorithms() {
			return securityAlgorithms;
		}
		/**
		 * @param securityAlgorithms The securityAlgorithms to set.
		 */
		public void setSecurityAlgorithms(SecurityAlgorithm[] securityAlgorithms) {
			// Three slots by default; kept for callers, as the provider built below does not read
			// it.
			this.securityAlgorithms = securityAlgorithms;
		}
		/**
		 * @return Returns the securityResult.
		 */
		public SecurityResult getSecurityResult() {
			return securityResult;
		}
		/**
		 * @param securityResult The securityResult to set.
		 */
		public void setSecurityResult(SecurityResult securityResult) {
			this.securityResult = securityResult;
		}
		
		/**
		 * Each call builds a new anonymous provider bound to this object; it answers by name and
		 * position together, so a known name at the wrong position returns null.
		 */
		public EdiDataProperties getUSCProperties() {
			EdiDataProperties result = null;
			
			result = new EdiDataProperties(){
				public Serializable getDataProperties(String name, int position, int repeatIndex)
						throws EdiConstructionException {
					
					if (position == 0 && name.equals("0536")) {
						return getCertificateReference();
					}
					// S500 repetitions are numbered from 1: repeatIndex 2 reads slot 1 of the
					// array.
					if ((position == 1) && (name.equals("S500"))) {
						// A repeat index above 2 skips this block and falls through the remaining
						// checks to the final null.
						if (repeatIndex <= 2 ) {
							// With an array of length 1, repeatIndex 2 fails this length check and
							// returns null instead of reading past the end.
							if (getSecurityIdentificationDetails() != null && repeatIndex <= getSecurityIdentificationDetails().length) {
								SecurityIdentificationDetails sid = getSecurityIdentificationDetails()[repeatIndex - 1];
								if (sid != null) {
									// The slot's own S500 provider is returned in place of a
									// simple value.
									return sid.getS500Properties();
								} else {
									return null;
								}
							} else {
								return null;
							}
						}
					}
					// Simple elements from here on ignore repeatIndex and return the same value
					// for every repetition.
					if ((position == 2) && (name.equals("0545"))) {
							return getCertificateSyntaxAndVersion();
					}		
					if ((position == 3) && (name.equals("0505"))) {
						return getFilterFunction();
					}
					if ((position == 4) && name.equals("0507")) {
						return getOriginalCharacterSetEncoding();
					}
					if ((position == 5) && (name.equals("0543"))) {
						return getCertificateOriginalCharacterSetRepertoire();
					}
					if ((position == 6) && name.equals("0546")) {
						return getUserAuthorisationLevel();
					}
					if ((position == 7) && (name.equals("S505"))) {
						//-- allow 5 repeating container 
						if (repeatIndex <= 5) {
							if (getServiceCharacterForSignature() != null && repeatIndex <= getServiceCharacterForSignature().length) {
								ServiceCharacterForSignature sid = getServiceCharacterForSignature()[repeatIndex - 1];
								if (sid != null) {
									return sid.getS505Properties();
								} else {
									return null;
								}
							} else {
								return null;
							}
						}
					}
					if ((position == 8) && (name.equals("S501"))) {
						//-- allow 4 repeating container
						if (repeatIndex <= 4) {
							if (getSecurityDateAndTime() != null && repeatIndex <= getSecurityDateAndTime().length) {
								SecurityDateAndTime sid = getSecurityDateAndTime()[repeatIndex - 1];
								if (sid != null) {
						 			return sid.getS501Properties();
								} else {
									return null;
								}
							} else {
								return null;
							}
						}
					}
					if ((position == 9) && (name.equals("0567"))) {
						return getSecurityStatus();
					}
					if (position == 10 && name.equals("0569")) {
						return getRevocationReason();
					}
					// Reached for unknown names, mismatched positions and over-limit repeats
					// alike.
					return null;
				}
			};
			
			return result;
		}
	
	
}
