package be.fennoto.jc.edi.security;

import be.fennoto.jc.core.EdiMessageStructure;
import be.fennoto.jc.core.EdiMessageStructureItem;
import be.fennoto.jc.core.EdiStandard;
import be.fennoto.jc.edi.EdiDataProperties;
import be.fennoto.jc.edi.constructor.EdiConstructionException;
import be.fennoto.jc.edi.constructor.EdiWriterInterface;
import be.fennoto.jc.edi.constructor.StreamWriter;
import be.fennoto.jc.edi.parser.EdiParsingEnvironment;
import be.fennoto.jc.edi.parser.EdiParsingException;
import be.fennoto.jc.edi.parser.MessageStructureDataItem;
import be.fennoto.jc.edi.parser.SimpleDataItem;
import be.fennoto.jc.edi.security.params.SecurityHeader;
import be.fennoto.jc.edi.security.params.SecurityTrailer;
import be.fennoto.jc.edi.security.params.SyntaxIdentifier;
import be.fennoto.jc.edi.security.params.UNBProperties;
import be.fennoto.jc.edi.security.params.UNHDataProperties;
import be.fennoto.jc.edi.security.params.UNZProperties;
import be.fennoto.jc.edi.security.params.USBDataProperties;
import be.fennoto.jc.edi.security.params.USXDataProperties;
import be.fennoto.jc.edi.security.params.USYDataProperties;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * @file AutackConstructionListener.java
 * Construction Listener class for the construction of Autack EDI Message
 * 
 */
public class AutackConstructionListener extends SecureEdiParsing {

	/**
	 * Path of the AUTACK output file. Nothing is created until the first secured block starts.
	 */
	private String filename = null;

	/**
	 * Stays null until the first secured block starts. It also marks whether the UNB, UNH and USB
	 * segments have already been written.
	 */
	private OutputStream out = null;

	/**
	 * Stays null when the parsed message had no secured block. In that case endParsingEdi writes
	 * no UNT or UNZ and flushes nothing.
	 */
	private SecureEdiConstructor ediConstructor = null;

	private EdiMessageStructure autackMessageStructure = null;

	private String charset;

	private char[] terminator;

	private EdiWriterInterface writer;

	/**
	 * Passed to the constructor as its start segment.
	 */
	private static final String startSegment = "UNH";

	private static final boolean level = true;

	private SecurityMethod method = null;

	/**
	 * Must be set through setUnbDataProperties before the first secured block, because its syntax
	 * identifier is filled in at that point.
	 */
	private UNBProperties unbDataProperties = null;

	private UNHDataProperties unhDataProperties = null;

	private UNZProperties unzDataProperties = null;
	
	/**
	 * Set when the UNH segment is written. validateData and endParsingEdi look up USX, USY and UNT
	 * below it, so a secured block must have started before either runs.
	 */
	private EdiMessageStructureItem messageStructureItemUNH = null;
	/**
	 * Constructor of AutackConstructionListener class
	 * 
	 * @param filename
	 *            the name file to create
	 * @param autackEMS
	 *            the autackMessageStructure
	 * @param charset
	 * @param terminator
	 * @param method
	 *            the security method used by the constructor
	 */
	public AutackConstructionListener(String filename,
			EdiMessageStructure autackEMS, String charset, char[] terminator,
			SecurityMethod method) {
		this.filename = filename;
		this.autackMessageStructure = autackEMS;
		this.method = method;
		this.charset = charset;
		this.terminator = terminator;
	}

	/**
	 * Method which is to be called once the parsing of the EDI message is
	 * start.
	 * 
	 * @param env
	 *            object containing the parsing environment such as line number,
	 *            etc...
	 * @throws EdiParsingException
	 *             The EdiParsing exception will be thrown as soon as a parsing
	 *             error occurs in the parsed EDI message.
	 */
	public void beginParsingEdi(EdiParsingEnvironment env)
			throws EdiParsingException {
		super.beginParsingEdi(env);
	}

	/**
	 * Method which first takes the current security header from "headers" with
	 * peek() and calls method validateData of class SecureEdiParsing, then
	 * constructs segment USX from the security header, trailer and parsing
	 * environment. After that the security trailer is constructed by getting
	 * child item USY of USX
	 * 
	 * @param datablock
	 *            a byte of array containing sequence of bytes
	 * @param securityTrailer
	 *            the security trailer property
	 * @param env
	 *            object containing the parsing environment such as line number,
	 *            etc...
	 * 
	 * @throws EdiParsingException
	 *             The EdiParsing exception will be thrown as soon as a parsing
	 *             error occurs in the parsed EDI message.
	 */
	protected void validateData(byte[] datablock,
			SecurityTrailer securityTrailer, EdiParsingEnvironment env)
			throws EdiParsingException {
		// The header is read before super.validateData runs. USX and USY therefore describe the
		// header that was on top of the stack when this trailer arrived, whatever the superclass
		// then does with the stack.
		SecurityHeader currentSecurityHeader = (SecurityHeader) this.headers
				.peek();
		SecurityTrailer currentSecurityTrailer = securityTrailer;
		super.validateData(datablock, securityTrailer, env);

		try {
			// One USX and its USY are written for each validated block. USX comes first, since USY
			// is looked up as a child of USX.
			EdiMessageStructureItem usx = messageStructureItemUNH.getChildByTag("USX");
			USXDataProperties usxDataProperties = new USXDataProperties(
					currentSecurityHeader, currentSecurityTrailer, env
			);
			this.ediConstructor.createSegment(usx, usxDataProperties);
			EdiMessageStructureItem usy = usx.getChildByTag("USY");
			USYDataProperties usyDataProperties = new USYDataProperties(
					currentSecurityHeader, currentSecurityTrailer, env, "0"
			);
			this.ediConstructor.createSegment(usy, usyDataProperties);
		} catch (EdiConstructionException e) {
			// Construction errors are wrapped because the listener methods may only throw
			// EdiParsingException.
			throw new EdiParsingException("Can't construct autack message", e);
		}
	}

	/**
	 * Method which is to be called once the parsing of the EDI message is
	 * finished gets the instance of class EdiConstructor and calls the function
	 * createSegment with parameters such msitemUNZ and unzDataProperties, then
	 * flush the constructed edi message. After that, this close the output
	 * stream opened at the beginning,
	 * 
	 * @param env
	 *            object containing the parsing environment such as line
	 *            number... which can be used for getting contextual info on the
	 *            current parsing status.
	 * @throws EdiParsingException
	 *             The EdiParsing exception will be thrown as soon as a parsing
	 *             error occurs in the parsed EDI message.
	 */
	public void endParsingEdi(EdiParsingEnvironment env)
			throws EdiParsingException {
		super.endParsingEdi(env);

		if (this.ediConstructor != null) {
			// the UNT closes the AUTACK message (and with it the security block of the message)
			EdiMessageStructureItem msitemUNT = this.messageStructureItemUNH.getChildByTag("UNT");
			try {
				this.ediConstructor.createSegment(msitemUNT, new EdiDataProperties() {
					public Serializable getDataProperties(String name, int position, int rep) {
						// Element 0074 is the segment count of the message, and the +1 counts this
						// UNT itself: with four segments already written, the UNT carries 5.
						// Element 0062 repeats the UNH reference, so UNT and UNH carry the same
						// value.
						if (rep == 1 && position == 0 && name.equals("0074"))
							return new Integer(ediConstructor.getSegmentCountInMessage() + 1);
						else if (rep == 1 && position == 1 && name.equals("0062"))
							return unhDataProperties.getMessageReferenceNumber();
						// Every other element of the UNT is left empty.
						return null;
					}
				});
			} catch (EdiConstructionException e1) {
				throw new EdiParsingException("Can't construct "+ msitemUNT +" ", e1);
			}
			// UNZ is expected as the second root item of the AUTACK structure, after UNB.
			EdiMessageStructureItem msitemUNZ = this.autackMessageStructure.getRootItems()[1];
			// The message count and control reference come from the constructor, so the UNZ agrees
			// with the UNB it wrote.
			this.unzDataProperties = new UNZProperties(new Integer(this.ediConstructor.getMessageCount()), this.ediConstructor.getIcrf());
			try {
				this.ediConstructor.createSegment(msitemUNZ, this.unzDataProperties);
			} catch (EdiConstructionException e1) {
				throw new EdiParsingException("Can't construct "+ msitemUNZ +" ", e1);
			}

			try {
				// The flush runs only after UNZ is written. If UNT or UNZ fails, nothing is
				// flushed and the stream is not closed here.
				this.ediConstructor.flushEdi();
			} catch (EdiConstructionException e) {
				throw new EdiParsingException("Exception at the and of parsing:", e);
			}
		}

		// Close errors are only printed, so endParsingEdi still returns normally.
		if (this.out != null)
			try {
				this.out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Method which is to be called once the parsing of the current message
	 * structure item is begun. At the start of the first secured block, opens
	 * an outputStream on the file name, sets up the constructor with the
	 * syntax of the parsed message and constructs the UNB, UNH and USB
	 * segments of the Autack message.
	 * 
	 * @param msi
	 *            a data construction object related to a specific message
	 *            structure item.
	 * @param env
	 *            object containing the parsing environment such as line number,
	 *            etc...
	 * 
	 * @throws EdiParsingException
	 *             The EdiParsing exception will be thrown as soon as a parsing
	 *             error occurs in the parsed EDI message.
	 */
	public void beginProcessMessageStructureItem(MessageStructureDataItem msi,
			EdiParsingEnvironment env) throws EdiParsingException {
		super.beginProcessMessageStructureItem(msi, env);
		// blockStarts comes from the superclass. Together with out still being null, it makes the
		// header segments be written at the first secured block only. Later blocks add only USX
		// and USY.
		if (blockStarts && this.out == null) {
			try {
				this.out = new FileOutputStream(this.filename);
				this.writer = new StreamWriter(this.out);
			} catch (java.io.FileNotFoundException e) {
				throw new EdiParsingException("Can't create output file", e);
			}

			// The AUTACK takes its syntax identifier from the standard of the parsed message.
			this.unbDataProperties.setSyntaxIdentifier(new SyntaxIdentifier(env
					.getEdiStandard()));
			this.ediConstructor = new SecureEdiConstructor(
					this.autackMessageStructure, new EdiStandard(env
							.getEdiStandard()), this.charset, this.terminator,
					this.writer, startSegment, method, level);

			// first create UNB segment, then UNH segment...
			EdiMessageStructureItem msitemUNB = this.autackMessageStructure.getRootItems()[0];

			try {
				// start runs before any segment is created.
				this.ediConstructor.start();
				this.ediConstructor.createSegment(msitemUNB, this.unbDataProperties);
				
				// UNH is taken as the first child of UNB.
				messageStructureItemUNH = msitemUNB.getChildItems()[0];
				this.unhDataProperties = new UNHDataProperties();
				// This reference is fixed and endParsingEdi repeats it in the UNT, so the two
				// always match.
				this.unhDataProperties.setMessageReferenceNumber("001");						
				// Identifies the message as AUTACK, version 4, release 1, controlling agency UN.
				this.unhDataProperties.getMessageIdentifier().setMessageType("AUTACK");
				this.unhDataProperties.getMessageIdentifier().setMessageVersionNumber("4");
				this.unhDataProperties.getMessageIdentifier().setMessageReleaseNumber("1");
				this.unhDataProperties.getMessageIdentifier().setControllingAgency("UN");
				this.ediConstructor.createSegment(messageStructureItemUNH, this.unhDataProperties);
				EdiMessageStructureItem usb = messageStructureItemUNH.getChildByTag("USB");
				USBDataProperties usbDataProperties = new USBDataProperties();
				// USB is written with default properties.
				this.ediConstructor.createSegment(usb, usbDataProperties);
			} catch (EdiConstructionException e1) {
				// The error message names UNB even when it was UNH or USB that failed.
				throw new EdiParsingException("Can't construct "+ msitemUNB +" ", e1);
			}
		}
	}

	/**
	 * This function close the opened output stream -
	 * 
	 */
	protected void finalize() throws Throwable {
		// Closes the stream when endParsingEdi never did. After a normal end the stream is closed
		// a second time, which has no effect on a FileOutputStream.
		if (out != null)
			out.close();
		super.finalize();
	}

	/**
	 * @return the unbDataProperties
	 */
	public UNBProperties getUnbDataProperties() {
		return unbDataProperties;
	}

	/**
	 * @param unbDataProperties
	 *            the unbDataProperties to set
	 */
	public void setUnbDataProperties(UNBProperties unbDataProperties) {
		// Must be called before parsing reaches the first secured block.
		this.unbDataProperties = unbDataProperties;
	}

	/**
	 * If the datablock to parse is destined for a simple data item, this method
	 * is to be called once the parsing of the simple data item is finished
	 * 
	 * @param item
	 *            simple data object related to the message structure item
	 *            currently being parsed.
	 * @param env
	 *            object containing the parsing environment such as line number,
	 *            etc...
	 * 
	 * @throws EdiParsingException
	 *             The EdiParsing exception will be thrown as soon as a parsing
	 *             error occurs in the parsed EDI message.
	 */
	public void processEdiElementSimple(SimpleDataItem item,
			EdiParsingEnvironment env) throws EdiParsingException {
		super.processEdiElementSimple(item, env);
	}

	/**
	 * Specifies the ending of the current message structure item
	 * 
	 * @param msi
	 *            a data construction object related to a specific message
	 *            structure item.
	 * @param env
	 *            object containing the parsing environment such as line number,
	 *            etc...
	 * @throws EdiParsingException
	 *             The EdiParsing exception will be thrown as soon as a parsing
	 *             error occurs in the parsed EDI message.
	 */
	public void endProcessMessageStructureItem(MessageStructureDataItem msi,
			EdiParsingEnvironment env) throws EdiParsingException {
		super.endProcessMessageStructureItem(msi, env);
	}

}
