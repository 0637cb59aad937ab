/*
 * Verifies signed security blocks while an EDI parse runs, acting as a parser listener. A USH
 * structure item pushes a header and a byte stream onto two parallel stacks, and each data block
 * is appended to every open stream. A UST item pops the newest stream and starts a trailer, and
 * elements 0534 and 0560 supply the reference numbers and the signature value. When the USR item
 * ends, the popped bytes are hashed with MD5 and the signature is checked with the certificate
 * from the PKCS#12 file. The stacks are last-in-first-out, so nested blocks close innermost first,
 * and the parse fails at its end if a block is still open.
 */
package be.fennoto.jc.edi.security;

import be.fennoto.jc.edi.parser.CompositeDataItem;
import be.fennoto.jc.edi.parser.EdiParserListener;
import be.fennoto.jc.edi.parser.EdiParsingEnvironment;
import be.fennoto.jc.edi.parser.EdiParsingException;
import be.fennoto.jc.edi.parser.MessageStructureDataItem;
import be.fennoto.jc.edi.parser.SegmentStructureDataItem;
import be.fennoto.jc.edi.parser.SimpleDataItem;
import be.fennoto.jc.edi.security.params.SecurityHeader;
import be.fennoto.jc.edi.security.params.SecurityTrailer;
import be.fennoto.jc.edi.security.params.ValidationResult;

import iaik.pkcs.PKCSException;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.Stack;

/**
 * This class must be added as a listener on the parser object.
 * It will parse and process a secured edi.
 */
public class SecureEdiParsing implements EdiParserListener {

	/**
	 * Set by the first USH and not reset afterwards; until then no data block is written to any
	 * stream.
	 */
	protected boolean blockStarts		 	= false;
	/**
	 * Holds the block from the previous processDataBlock call, so each block reaches the streams
	 * that are open when the next block arrives.
	 */
	private char[] data						= null;
	/**
	 * Which security segment is open (USH, UST or USR below), or -1 outside them;
	 * processEdiElementSimple uses it to route elements.
	 */
	protected int currentSegment 			= -1;
	public static final int USH 				= 1;
	public static final int UST 				= 2;
	public static final int USR				= 3;
	
	/**
	 * Headers and streams are pushed together, one pair per open security block; streams are
	 * popped when UST begins, headers when USR ends.
	 */
	protected Stack headers					= new Stack();
	private Stack streams					= new Stack();
	/**
	 * Filled from the UST and USR items; while it is null, USR elements and the check at the end
	 * of USR do nothing.
	 */
	private SecurityTrailer currentSecurityTrailer = null;
	private ByteArrayOutputStream currentVerificationStream = null;
	
	
	/** The PKCS#12 file whose certificate verifies the signatures, and its password. */
	private String keyFile = "D:\\java\\eclipse\\workspace\\MrtParsingTest\\cert\\sem.pfx";

	private String keyFilePassword = "123";

	public SecureEdiParsing() {
		super();
	}

	/**
	 * validateData reads and decrypts the PKCS#12 file at this path with this password anew for
	 * every verified block.
	 */
	public SecureEdiParsing(String keyFile, String keyFilePassword) {
		super();
		this.keyFile = keyFile;
		this.keyFilePassword = keyFilePassword;
	}

	public void setKeyFile(String keyFile) {
		this.keyFile = keyFile;
	}

	public void setKeyFilePassword(String keyFilePassword) {
		this.keyFilePassword = keyFilePassword;
	}
	
	public void beginParsingEdi(EdiParsingEnvironment env)
			throws EdiParsingException {
	}
	

	public void endParsingEdi(EdiParsingEnvironment env)
			throws EdiParsingException {
	/**a check - if the number of headers is not null and 
	// if the number of current transactions is not null
	// than we have a security flaw !!!!!
	// */
		if ((headers.size() > 0) || (streams.size() > 0)) {
			throw new EdiParsingException("Not found security trailer for all the security headers");
		}
	}
	
	
	
	public void processSegmentString(char[] line, MessageStructureDataItem parentmsi, EdiParsingEnvironment env)
			throws EdiParsingException {
	}
	
	
	public void beginProcessMessageStructureItem(MessageStructureDataItem msi, EdiParsingEnvironment env) throws EdiParsingException {
		
		// Only the segment tag of the item is checked; an item with any other tag changes nothing
		// here.
		if (msi.getEdiMessageStructureItem().getSegment().getSegmentTag().equals("USH")) {
			blockStarts = true;
			currentSegment = USH;
			createSecurityHeader();
		} else if (msi.getEdiMessageStructureItem().getSegment().getSegmentTag().equals("USR")) {
			currentSegment = USR;
		} else if (msi.getEdiMessageStructureItem().getSegment().getSegmentTag().equals("UST")) {
			// Popping here means later data blocks are no longer added to this block's bytes; a
			// UST with no open USH makes pop throw EmptyStackException.
			currentSegment = UST;
			
			//-- current security trailer
			currentSecurityTrailer = new SecurityTrailer();

			//-- take the stream of the most recently opened security block
			currentVerificationStream = (ByteArrayOutputStream)streams.pop();
		}
	}

	private void createSecurityHeader() throws EdiParsingException {
		headers.push(new SecurityHeader());
		streams.push(new ByteArrayOutputStream());
	}
	
	public void endProcessMessageStructureItem(MessageStructureDataItem msi, EdiParsingEnvironment env)
			throws EdiParsingException {	
		// Reset at the end of every structure item, so elements are routed only while the security
		// segment's own item is open.
		currentSegment = -1;
			// Verification waits until the USR item ends, when its 0560 value has been captured; a
			// USR outside a trailer is ignored.
			if ((currentSecurityTrailer != null) && (msi.getEdiMessageStructureItem().getSegment().getSegmentTag().equals("USR"))) {
				byte[] datablock = getData(currentSecurityTrailer);
							
				validateData(datablock, currentSecurityTrailer, env);
				currentSecurityTrailer = null;
			}	
		
	}
	

	
	/**
	 * Matches the trailer reference against the header on top of the stack, hashes the block with
	 * MD5, and verifies the signature with the public key of the first certificate in the arranged
	 * PKCS#12 chain; any mismatch or failed check throws EdiParsingException.
	 */
	protected void validateData(byte[] datablock,
			SecurityTrailer securityTrailer, EdiParsingEnvironment env) throws EdiParsingException {
		
		try {
			String ref = securityTrailer.getReferenceNumber(); 
			if (ref == null) {  
				throw new EdiParsingException("No security reference found in trailer");
			}
			// The header is popped before the comparison, so a mismatching pair is removed even
			// though parsing then fails.
			SecurityHeader header = (SecurityHeader)headers.pop();
			if (header == null) {
				throw new EdiParsingException("No security header for this trailer ");
			}          		
			if (!ref.equals(header.getSecurityReferenceNumber())) {
				throw new EdiParsingException("Security reference in header do not match security reference in trailer");
			}
			
			MessageDigest mdigest = MessageDigest.getInstance("MD5");
			mdigest.update(datablock);
			byte[] result = mdigest.digest();
			byte[] hashResult = result;
			currentSecurityTrailer.getSecurityResult().getValidationResult()[0].getValidationValueQualifier();
			
			
			String signstring = currentSecurityTrailer.getSecurityResult().getValidationResult()[0].getValidationValue();

			// The validation value text is turned into the signature bytes by the IAIK utility.
			byte[] sign = Util.toByteArray(signstring);
			
			
			File certificateFile = new File(keyFile);

			InputStream in = null;
			try {
				
			Signature signature = Signature.getInstance("RSA");
			in = new FileInputStream(certificateFile);
			PKCS12 pkcs = new PKCS12(in);
			// decrypt keys
			pkcs.decrypt(keyFilePassword.toCharArray());
			
			
			// load the certificate chain
			X509Certificate[] chain = CertificateBag.getCertificates(pkcs.getCertificateBags());
			// arrange the chain in the correct order
			Util.arrangeCertificateChain(chain, true);
			// verify the digest against the signature
			signature.initVerify(chain[0].getPublicKey());
			// The verified data is the 16-byte MD5 digest, not the raw block bytes.
			signature.update(hashResult);
			if (!signature.verify(sign)) {
				throw new EdiParsingException("Edi Signature is not valid");
			}
			env.getLogger().debug("VERFICIATION OK ");
			
			} catch (PKCSException e) {
				// Library and I/O failures are rethrown as EdiParsingException with the original
				// exception as cause.
				throw new EdiParsingException("PKCSException durign signature verification", e);
			} catch (GeneralSecurityException e) {
				throw new EdiParsingException("GeneralSecurityException durign signature verification", e);
			} catch (IOException e) {
				throw new EdiParsingException("IOException durign signature verification", e);
			} finally {
	              // close the input stream
	              if (in != null) {
	                  // A close failure is only printed, so it does not replace the verification
	                  // outcome.
	                  try { in.close();  } catch(IOException e) { e.printStackTrace(); }
	              }
			}
		
			
			currentSecurityTrailer = null;
		} catch (NoSuchAlgorithmException e) {
			//MD5 is expected to be available in the java runtime
			e.printStackTrace();
		}
	}

	private byte[] getData(SecurityTrailer secTrailer) {
		return currentVerificationStream.toByteArray();
	}
	
	public void beginProcessSegmentStructure(SegmentStructureDataItem segmentitem, EdiParsingEnvironment env)
			throws EdiParsingException {
	}

	public void endProcessSegmentStructure(SegmentStructureDataItem segmentitem, EdiParsingEnvironment env)
			throws EdiParsingException {
	}

	public void beginProcessEdiElementComposite(CompositeDataItem compositeItem, EdiParsingEnvironment env)
			throws EdiParsingException {
	}

	public void endProcessEdiElementComposite(CompositeDataItem compositeItem, EdiParsingEnvironment env)
			throws EdiParsingException {
		
	}

	public void processEdiElementSimple(SimpleDataItem item, EdiParsingEnvironment env)
			throws EdiParsingException {
     
		// Only element 0534 in USH and UST and element 0560 in USR are captured; all others pass
		// through untouched.
		switch(currentSegment) {
		case USH:{
			if (item.getEdiElementSimple().getName().equals("0534")) {
				String ref = (String)item.getSimpleElementData();
				// peek rather than pop: the header stays on the stack until its trailer is
				// validated.
				SecurityHeader currentSecurityHeader = (SecurityHeader) headers.peek();
				currentSecurityHeader.setSecurityReferenceNumber(ref);
			}
			break;
		}
		case UST:{
			if (item.getEdiElementSimple().getName().equals("0534")) {
				String ref = (String)item.getSimpleElementData();
				currentSecurityTrailer.setReferenceNumber(ref);
			}
			break;
		}
		case USR:{
			if (currentSecurityTrailer != null) {
				if (item.getEdiElementSimple().getName().equals("0560")) {

					String signstring = (String)item.getSimpleElementData();
					ValidationResult[] vr = currentSecurityTrailer.getSecurityResult().getValidationResult();
					// Only the first validation result slot is used; it is created when empty, and
					// a second 0560 overwrites the value.
					if (vr[0] == null) {
						vr[0] = new ValidationResult();
					}
					vr[0].setValidationValue(signstring);
				}
			}
			break;
		}
	}
		
	}

	/**
	 * Store the content of this datablock in the all the streams related with 
	 * unprocessed security blocks.
	 */
	public void processDataBlock(char[] result, EdiParsingEnvironment environment)
			throws EdiParsingException {

		// data is null on the first call, so nothing is written until the second block arrives.
		if (blockStarts && data != null) {
			// An unknown charset name from the environment makes Charset.forName throw an
			// unchecked exception.
			Charset charset = Charset.forName(environment.getCharset());
			try {
				// Every open stream receives the block, so an outer block's bytes include all of
				// any nested block.
				for (int i = 0; i <streams.size(); i++) {
					OutputStream out = (OutputStream)streams.elementAt(i);
					ByteBuffer encoded = charset.encode(new String(data));
					// The encoder's backing array can be longer than its content, so only the
					// bytes from position up to the limit are written.
					out.write(encoded.array(), encoded.arrayOffset() + encoded.position(), encoded.remaining());
						
				}
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}

		// Kept so that it is written on the next call.
		data = result;
	}
	

	
}
