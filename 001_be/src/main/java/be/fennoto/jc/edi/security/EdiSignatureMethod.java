/*
 * Writes the EDI security header and trailer segment groups around a signed block and counts the
 * header segments it writes. startMessage resets the counter and writes USH, then one USA per
 * header algorithm, then one USC group per certificate entry, each with its own USA segments and
 * an optional USR. Subclasses handle the data through writeData and supply the trailer through
 * getSecurityTrailer; endMessage then writes UST with the trailer's reference number and segment
 * count, plus a USR. Each segment is looked up as a child tag of its parent, and a missing tag
 * raises EdiConstructionException.
 */
package be.fennoto.jc.edi.security;

import be.fennoto.jc.core.EdiMessageStructureItem;
import be.fennoto.jc.edi.constructor.EdiConstructionException;
import be.fennoto.jc.edi.constructor.EdiConstructionIOException;
import be.fennoto.jc.edi.security.params.CertificateInfo;
import be.fennoto.jc.edi.security.params.SecurityAlgorithm;
import be.fennoto.jc.edi.security.params.SecurityHeader;
import be.fennoto.jc.edi.security.params.SecurityInfo;
import be.fennoto.jc.edi.security.params.SecurityResult;
import be.fennoto.jc.edi.security.params.SecurityTrailer;

public abstract class EdiSignatureMethod implements SecurityMethod {

	protected SecurityInfo securityInfo;

	/**
	 * Counts the USH, USA, USC and USR segments created since the last startMessage; UST does not
	 * raise it, though the USR under UST does.
	 */
	private int securitySegmentNumber = 0;

	public EdiSignatureMethod(SecurityInfo si) {
		securityInfo = si;
	}

	public void startMessage(EdiMessageStructureItem parent, SecureEdiConstructor constructor)
			throws EdiConstructionException {
		// Reset for each block so the count covers only this block's header.
		securitySegmentNumber = 0;
		if (securityInfo.getSecurityHeader() != null) {
			EdiMessageStructureItem ush = createUSH(parent, constructor, securityInfo
					.getSecurityHeader());
			// add SecurityAlgorithm
			if (securityInfo.getSecurityAlgorithms() != null) {
				// The algorithm list is read up to its length or its first null slot, whichever
				// comes first; the certificate entries below have no null stop.
				for (int i = 0; i < securityInfo.getSecurityAlgorithms().length
						&& securityInfo.getSecurityAlgorithms()[i] != null; i++) {
					createUSA(ush, constructor, securityInfo.getSecurityAlgorithms()[i]);
				}
			}
			// add CertificateInfo
			if (securityInfo.getCertificateInfo() != null) {
				for (int i = 0; i < securityInfo.getCertificateInfo().length; i++) {
					createUSC(ush, constructor, securityInfo.getCertificateInfo()[i]);
				}
			}
		}
	}

	private EdiMessageStructureItem createUSC(EdiMessageStructureItem ush, SecureEdiConstructor constructor,
			CertificateInfo certInfo) throws EdiConstructionException {
		// Each create method raises the counter before looking up its tag, so a failed lookup is
		// counted before the exception.
		securitySegmentNumber++;
		EdiMessageStructureItem usc = null;
		usc = getMessageStructureItem(ush, "USC");
		if (usc != null) {
			// The USC is created before its nested USA and USR segments, which follow it in that
			// order.
			constructor.createSegment(usc, certInfo.getUSCProperties());
			if (certInfo.getSecurityAlgorithms() != null) {
				for (int i = 0; i < certInfo.getSecurityAlgorithms().length
						&& certInfo.getSecurityAlgorithms()[i] != null; i++) {
					createUSA(usc, constructor, certInfo.getSecurityAlgorithms()[i]);
				}
			}

			if (certInfo.getSecurityResult() != null)
				createUSR(usc, constructor, certInfo.getSecurityResult());

			return usc;
		} else
			throw new EdiConstructionException("Can't add security segment " + "USC, not found in edi definition");
	}

	private EdiMessageStructureItem createUSR(EdiMessageStructureItem item, SecureEdiConstructor constructor,
			SecurityResult sresult) throws EdiConstructionException {
		securitySegmentNumber++;
		EdiMessageStructureItem usr = null;
		usr = getMessageStructureItem(item, "USR");
		int pos = 0;
		if (usr != null) {
			constructor.createSegment(usr, sresult.getUSRProperties());
			return usr;
		} else
			throw new EdiConstructionException("Can't add security segment " + "USR, not found in edi definition");
	}

	private EdiMessageStructureItem createUSA(EdiMessageStructureItem parent, SecureEdiConstructor constructor,
			SecurityAlgorithm sa) throws EdiConstructionException {
		securitySegmentNumber++;
		EdiMessageStructureItem usa = null;
		usa = getMessageStructureItem(parent, "USA");
		if (usa != null) {
			constructor.createSegment(usa, sa.getUSHProperties());
			return usa;
		} else
			throw new EdiConstructionException("Can't add security segment " + "USA, not found in edi definition");
	}

	private EdiMessageStructureItem createUSH(EdiMessageStructureItem parent, SecureEdiConstructor constructor,
			SecurityHeader header) throws EdiConstructionException {

		securitySegmentNumber++;
		EdiMessageStructureItem ush = null;
		ush = getMessageStructureItem(parent, "USH");

		if (ush != null) {
			constructor.createSegment(ush, header.getUSHProperties());
			return ush;
		} else
			throw new EdiConstructionException("Can't add security segment " + "USH, not found in edi definition");
	}

	/**
	 * Searches only the direct children of parent, so USA must be defined under USH or USC, and
	 * USR under USC or UST.
	 */
	private EdiMessageStructureItem getMessageStructureItem(EdiMessageStructureItem parent, String tag) {
		return parent.getChildByTag(tag);
	}

	public abstract void writeData(final byte[] data) throws EdiConstructionIOException;

	public void endMessage(EdiMessageStructureItem parent, SecureEdiConstructor constructor)
			throws EdiConstructionException {
		// The trailer comes from the subclass, which must fill its count and result before this
		// call.
		SecurityTrailer st = getSecurityTrailer();
		createUST(parent, constructor, st);
	}

	private EdiMessageStructureItem createUST(EdiMessageStructureItem parent, SecureEdiConstructor constructor,
			SecurityTrailer trailer) throws EdiConstructionException {
		EdiMessageStructureItem ust = null;
		ust = getMessageStructureItem(parent, "UST");
		int pos = 0;
		if (ust != null) {
			// UST is filled element by element rather than from properties: item 0 takes the
			// reference number and item 1 the segment count.
			constructor.createMessageStructureItem(ust);
			constructor.addSimple(ust.getSegment().getItems()[0], trailer.getReferenceNumber());
			constructor.addSimple(ust.getSegment().getItems()[1], new Integer(trailer.getSecuritySegmentsCount()));

			// The USR is written after both UST elements, so it follows UST.
			if (trailer.getSecurityResult() != null)
				createUSR(ust, constructor, trailer.getSecurityResult());
			return ust;
		} else
			throw new EdiConstructionException("Can't add security segment " + "UST, not found in edi definition");
	}

	protected abstract SecurityTrailer getSecurityTrailer();

	/**
	 * Read by subclasses to set the trailer count, before the trailer's own USR is counted.
	 */
	public int getSecuritySegmentNumber() {
		return securitySegmentNumber;
	}

}
