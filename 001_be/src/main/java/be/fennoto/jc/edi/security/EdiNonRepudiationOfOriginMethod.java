/*
 * Produces a digital signature over the bytes of an EDI block and stores it in the security
 * trailer, and can also write the configured certificates as a PKCS#7 list between UNO and UNP
 * segments. startMessage creates the digest and signature engines from the parameters, then lets
 * the base class write the security header. writeData feeds each written byte array into the
 * digest. endMessage signs the digest, stores the result in the first validation result and lets
 * the base class write the trailer. addObjects runs separately, when the constructor reaches a
 * group or interchange trailer.
 */
package be.fennoto.jc.edi.security;

import be.fennoto.jc.core.EdiException;
import be.fennoto.jc.core.EdiMessageStructure;
import be.fennoto.jc.core.EdiMessageStructureItem;
import be.fennoto.jc.edi.constructor.EdiConstructionException;
import be.fennoto.jc.edi.constructor.EdiConstructionIOException;
import be.fennoto.jc.edi.security.params.NonRepudiationOfOriginParams;
import be.fennoto.jc.edi.security.params.SecurityResult;
import be.fennoto.jc.edi.security.params.SecurityTrailer;
import be.fennoto.jc.edi.security.params.ValidationResult;

import iaik.pkcs.PKCS7CertList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.Signature;

/**
 * 
 * Implements the NonRepudiationOfOrigin method
 * 
 * @see EdiSignatureMethod
 */
public class EdiNonRepudiationOfOriginMethod extends EdiSignatureMethod {

	private NonRepudiationOfOriginParams params;

	private Signature signature = null;

	/**
	 * Both engines stay null until startMessage creates them for a block.
	 */
	private MessageDigest messageDigest = null;

	private SecurityTrailer securityTrailer = null;
	
	/**
	 * When false, addObjects writes nothing; changed only through setAddCertificate.
	 */
	private boolean addCertificate = false;

	public EdiNonRepudiationOfOriginMethod(NonRepudiationOfOriginParams params) throws EdiException {
		super(params.getSecurityInfo());
		this.params = params;
		// The trailer is built from the same security info given to the base class; its first
		// validation result is prepared here and gets its value only in endMessage.
		securityTrailer = new SecurityTrailer(securityInfo);
		SecurityResult sr = securityTrailer.getSecurityResult();
		ValidationResult[] vr = sr.getValidationResult();
		// Assumes the security result already holds an array with at least one slot; only slot 0
		// is ever used.
		vr[0] = new ValidationResult();
		vr[0].setValidationValueQualifier("1");
	}

	/**
	 * Update the message digest with bytes to sign
	 */
	public void writeData(byte[] data) throws EdiConstructionIOException {
		try {
			// Bytes that arrive before startMessage are dropped without error, because the digest
			// is still null.
			if (messageDigest != null)
				messageDigest.update(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new EdiConstructionIOException();
		}
	}

	/**
	 * Finalize the signature: add the signature to the structure.
	 */
	public void endMessage(EdiMessageStructureItem parent, SecureEdiConstructor constructor) throws EdiConstructionException {
		try {
			// Must follow startMessage; both the digest and signature are null before it, so an
			// earlier call fails with a null pointer that the catch below reports.
			byte[] hash_value = messageDigest.digest();
			// The Signature object is fed the finished digest bytes, not the message bytes, so the
			// signing algorithm works on the already computed hash.
			signature.update(hash_value);
			byte[] sign = signature.sign();
			// The header count covers USH, USA, USC and USR; the 2 adds the UST and its USR that
			// super.endMessage writes. For example, one USA plus one USC with one USA and a USR
			// counts 5, so 7 is stored.
			securityTrailer.setSecuritySegmentsCount(getSecuritySegmentNumber() + 2);
			// Add the signature in the validation result
			SecurityResult sr = securityTrailer.getSecurityResult();
			ValidationResult[] vr = sr.getValidationResult();
			vr[0].setValidationValue(params.filter(sign));
		} catch (Exception e) {
			// Failures are reported and no trailer is written.
			e.printStackTrace();
			throw new EdiConstructionException(e.toString());
		}
		// Runs only when signing succeeded, so the trailer carries the value just computed.
		super.endMessage(parent, constructor);
	}

	/**
	 * Initialize MessageDigest and Signature objects
	 * 
	 * @throws EdiConstructionException
	 */
	public void startMessage(EdiMessageStructureItem parent, SecureEdiConstructor constructor)
			throws EdiConstructionException {
		try {
			// Any failure here is reported, and the security header is not written.
			messageDigest = MessageDigest.getInstance(params.getDigestAlgorithmString());
			signature = Signature.getInstance(params.getSignatureAlgorithmString());
			signature.initSign(params.getSenderPrivateKey());
			// Called after the engines exist, so any header bytes that reach writeData are already
			// digested.
			super.startMessage(parent, constructor);
		} catch (Exception e) {
			e.printStackTrace();
			throw new EdiConstructionException(e.toString());
		}
	}

	protected SecurityTrailer getSecurityTrailer() {
		return securityTrailer;
	}

	public void addObjects(SecureEdiConstructor constructor) throws EdiConstructionException {
		if(addCertificate){
			EdiMessageStructure edi = constructor.getEdiMessageStructure();
			
			// Each root item is searched for a UNO child that itself holds a UNP child; the first
			// root with both gets the objects and the method returns.
			EdiMessageStructureItem[] ritems = edi.getRootItems();
			
			if(ritems!=null){
				for(int i=0;i<ritems.length;i++){
					EdiMessageStructureItem citem = ritems[i];
					
					EdiMessageStructureItem uno = citem.getChildByTag("UNO");
					EdiMessageStructureItem unp = uno != null ? uno.getChildByTag("UNP") : null;
					
					if(uno!=null && unp!=null){
						
						String objectData ;
						try {
							// The certificate list is encoded once and filtered to text; that
							// text's length sizes both the UNO and the UNP segment.
							byte[]  certs = getEncodedPkcsCertificates();
							objectData = params.filter(certs);
						} catch (EdiException e) {
							throw new EdiConstructionException(e);
						}
						
						constructor.createSegment(uno, params.getUNOEdiProperties(objectData.length()));
						// The UNO segment is flushed before the object bytes go straight to the
						// writer, so they land between UNO and UNP.
						constructor.flushMessageStructureItem();
						
						constructor.getWriter().writeMessageStructureItem(objectData.getBytes());
						
						constructor.createSegment(unp,params.getUNPEdiProperties(objectData.length()));
						
						return;
						
					}
				}
			}
			
			// Reached only when certificates are requested and no root item has the UNO and UNP
			// pair.
			throw new EdiConstructionException("Can't find UNO segment in message structure");
		}
	}

	private byte[] getEncodedPkcsCertificates() throws EdiException {
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		// Wraps the configured certificates in a PKCS#7 certificate list and returns its encoding.
		PKCS7CertList list = new PKCS7CertList();
		
		list.setCertificateList(params.getCertificates());

		try {
			list.writeTo(out);
		} catch (IOException e ) {
			e.printStackTrace();			
		} 
		
		return out.toByteArray();
		
	}

	/**
	 * @return Returns the addCertificate.
	 */
	public boolean isAddCertificate() {
		return addCertificate;
	}

	/**
	 * @param addCertificate The addCertificate to set.
	 */
	public void setAddCertificate(boolean addCertificate) {
		this.addCertificate = addCertificate;
	}
}
