package be.obvovik.jc.core;

/**
 Custom JConverter EDI Conversion exception for internal use during conversions as well as public methods to
 retrieve (if desired) the details, catched by the different converters, which cause a message to be rejected.
 <p>
 <p>
 <b>What is a JConverter EDI Conversion Exception</b>
 <p>
 <img src="../../doc-files/exc-edi-data-struct.gif" treatasanexemple>
 <p>
 The <i>ExceptionEdiConversion</i> exception gives access to all the details which caused the error <b>and</b>
 is thrown in further detail in the following subclasses:
 <ul>
   <li><i>ExceptionGroupInitiatorMaximumCountExceeded</i>: Thrown when the occurrence upper limit of a next segment group would be exceeded.
   <li><i>ExceptionGroupMaximumCountExceeded</i>: Thrown when the occurrence upper limit of a next segment group would be exceeded.
   <li><i>ExceptionIncorrectElementStructure</i>: Thrown when an element definition is not according to the segment layout structure definition.
   <li><i>ExceptionIncorrectSegmentStructure</i>: Thrown when a segment occurs which structure does not match the expected (JSegment) stucture.
   <li><i>ExceptionMandatoryGroupCount</i>: Thrown when the occurrence lower limit of a segment group is not reached.
   <li><i>ExceptionMandatoryGroupMissing</i>: Thrown when a mandatory segment group is not (yet) available.
   <li><i>ExceptionMandatorySegmentCount</i>: Thrown when the occurrence lower limit of a segment is not reached.
   <li><i>ExceptionMandatorySegmentMissing</i>: Thrown when a mandatory segment is not (yet) available.
   <li><i>ExceptionMaxNestingSegmentsExceeded</i>: Thrown when the maximum of nesting segments (groups) has been reached.
   <li><i>ExceptionSegmentMaximumCountExceeded</i>: Thrown when the occurrence upper limit of a next segment would be exceeded.
   <li><i>ExceptionSegmentNotFound</i>: Thrown when a next segment which should be processed is not found in the layout (nested in a segment group or directly available in the message body !).
 </ul>
 <p>
 An <i>ExceptionEdiConversion</i> exception gives access to:
 <ul>
   <li>the <i>structure</i> segment code/tag where  the error occured, if any.
   <li>the <i>structure</i> segment index value where  the error occured, if any.
   <li>the data segment tag, if any.
   <li>the data segment index value where  the error occured, if any.
   <li>the data current segment record in the message data, if any.
   <li>the data current message count in this file, if any.
   <li>the element name and element data, if any.
   <li>the structure segment element level 1 (index), if any.
   <li>the structure segment element level 2 (index), if any.
 </ul>
 The exception is thrown when during any of the conversions an EDI layout structure error occurs, which makes it impossible to process.
 <p>
 In order to know exactly what happened and why, you are allowed to use the structure segment code + index, together with any specific data information to locate the EDI layout segment/element and corresponding
 data in your files. If you desire to process these messages yourself before printing (to eg. your logger) or if you want to show only important
 decoded explanations to your users; you are allowed to access the details in your own methods.
 */
public class ExceptionEdiConversion extends Exception {
	/** Holds the error code which caused the exception */
	int errorcode = 0;

	/** Holds the error message (details) */
	String msg = "";

	/** Holds the data segment tag where the error occurred, if available (for example, not available if error occurs on the structure definition) */
	String data_segtag = "";

	/** Holds the segment index of the data where the error occurred, if available (0=does not apply) */
	int data_segmentindex = 0;

	/** Holds the data segment (file line) where the error occers, if available ("" = does not apply) */
	String data_rough_currentsegment = "";

	/** Holds the message count in the processing data, if available (0=does not apply) */
	int data_messagecount = 0;

	/** Holds the structure (technical message layout) segment tag where the error occurred */
	String structure_segtag = "";

	/** Holds the index (seq number) of the segment in the structure where the error occured */
	int structure_segmentindex = 0;

	/** Holds the element name where the error ocurred, if applicable ("" = does not apply) */
	String elementname = "";

	/** Holds value of the element where the error occurred, if applicable ("" = does not apply) */
	String elementdata = "";

	/** Holds the element level1 of the element where the error occurred, if applicable (0=does not apply) */
	int level1 = 0;

	/** Holds the element level2 of the element where the error occured, if applicable (0=does not apply)  */
	int level2 = 0;

	/** Holds the element description when available */
	String elementerrordescription = "";

	/** Holds additional info about the exception, if available */
	String description = "";

	/** Holds the Logical reason of the exception and is made available to descendants */
	String logical_exception = "";

	/**
	 Only default constructor (made available to instantiate within extended classes)
	 */
	public ExceptionEdiConversion() {
		// Leaves every field at its default and the Throwable message null, so getMessage()
		// returns null while get__errormsg() returns an empty string.
		super();
	}

	/**
	 Main constructor using the minimal parameters; the data fields keep their defaults.<br> <b>Structure name + index MUST be assigned !</b>
	 
	 @param  err_code  The error code.
	 @param  message  The error message.
	 @param  structure_segtag  This field must always be assigned !
	 @param  structure_segmentindex  This field must always be assigned !
	 */
	public ExceptionEdiConversion(int err_code, String message, String structure_segtag, int structure_segmentindex) {
		// The message is stored twice: Throwable keeps it for getMessage() and msg keeps it for
		// get__errormsg(). set__errormsg later changes only msg.
		super(message);
		msg = message;
		errorcode = err_code;
		// Only the structure position is set here. The data segment fields, element fields and
		// levels keep their empty-string and zero defaults, and getAsString prints them as such.
		this.structure_segtag = structure_segtag;
		this.structure_segmentindex = structure_segmentindex;
		description = ""; // not available
	}

	/**
	 Main constructor using ALL available parameters/fields. This exception constructor is called
	 mostly when exceptions are thrown when a particular data segment is under process.
	 
	 @param err_code  Filled.
	 @param message  Filled.
	 @param data_segtag  Will be filled or set to "" when no data segment is actual under process.
	 @param data_segmentindex  Will be filled or set to "0" when no data segment is actual under process.
	 @param data_rough_currentsegment  Will be filled or set to "" when no data segment is actual under process.
	 @param data_messagecount  Will be filled or set to "0" when no data segment is actual under process.
	 @param structure_segtag  This field must always be assigned !
	 @param structure_segmentindex  This field must always be assigned !
	 */
	public ExceptionEdiConversion(int err_code, // all fields (assigned)
			String message, String data_segtag, int data_segmentindex, String data_rough_currentsegment, int data_messagecount, String structure_segtag, int structure_segmentindex) {
		// Used while a data segment is under process. The element name, element data and levels
		// stay at their defaults and are filled only by subclasses or the setters.
		super(message);
		msg = message;
		errorcode = err_code;
		this.data_segtag = data_segtag;
		this.data_segmentindex = data_segmentindex;
		this.data_rough_currentsegment = data_rough_currentsegment;
		this.data_messagecount = data_messagecount;
		this.structure_segtag = structure_segtag;
		this.structure_segmentindex = structure_segmentindex;
		description = ""; // not available
	}

	/**
	 @param code  Self explanatory.
	 */
	public void setErrorCode(int code) {
		// Writes the same field as set__errorcode, and getErrorCode reads the same field as
		// get__errorcode, so either pair of names may be used.
		errorcode = code;
	}

	/**
	 @return  Self explanatory.
	 */
	public int getErrorCode() {
		return errorcode;
	}

	/**
	 @return  Self explanatory.
	 */
	public int get__errorcode() {
		return errorcode;
	}

	/**
	 @return  Self explanatory.
	 */
	public String get__errormsg() {
		return msg;
	}

	/**
	 @return  Self explanatory.
	 */
	public String get__data_segtag() {
		return data_segtag;
	}

	/**
	 @return  Self explanatory.
	 */
	public int get__data_segmentindex() {
		return data_segmentindex;
	}

	/**
	 @return  Self explanatory.
	 */
	public String get__data_rough_currentsegment() {
		return data_rough_currentsegment;
	}

	/**
	 @return  Self explanatory.
	 */
	public int get__data_messagecount() {
		return data_messagecount;
	}

	/**
	 @return  Self explanatory.
	 */
	public String get__structure_segtag() {
		return structure_segtag;
	}

	/**
	 @return  Self explanatory.
	 */
	public int get__structure_segmentindex() {
		return structure_segmentindex;
	}

	/**
	 @return  Self explanatory.
	 */
	public String get__description() {
		return description;
	}

	/**
	 @return  Self explanatory.
	 */
	public String get__logical_exception() {
		return logical_exception;
	}

	/**
	 @return  Self explanatory.
	 */
	public String get__elementname() {
		return elementname;
	}

	/**
	 @return  Self explanatory.
	 */
	public String get__elementdata() {
		return elementdata;
	}

	/**
	 @return  Self explanatory.
	 */
	public String get__elementerrordescription() {
		return elementerrordescription;
	}

	/**
	 @return  Self explanatory.
	 */
	public int get__level1() {
		return level1;
	}

	/**
	 @return  Self explanatory.
	 */
	public int get__level2() {
		return level2;
	}

	/**
	 * Same field as setErrorCode.
	 */
	public void set__errorcode(int code) {
		errorcode = code;
	}

	/**
	 * Changes only msg. getMessage() still returns the text that was given to the constructor.
	 */
	public void set__errormsg(String value) {
		msg = value;
	}

	public void set__data_segtag(String value) {
		data_segtag = value;
	}

	public void set__data_segmentindex(int value) {
		data_segmentindex = value;
	}

	public void set__data_rough_currentsegment(String value) {
		data_rough_currentsegment = value;
	}

	public void set__data_messagecount(int value) {
		data_messagecount = value;
	}

	public void set__structure_segtag(String value) {
		structure_segtag = value;
	}

	public void set__structure_segmentindex(int value) {
		structure_segmentindex = value;
	}

	public void set__description(String value) {
		description = value;
	}

	public void set__logical_exception(String value) {
		logical_exception = value;
	}

	public void set__elementname(String value) {
		elementname = value;
	}

	public void set__elementdata(String value) {
		elementdata = value;
	}

	public void set__elementerrordescription(String value) {
		elementerrordescription = value;
	}

	public void set__level1(int value) {
		level1 = value;
	}

	public void set__level2(int value) {
		level2 = value;
	}

	/**
	 Returns a String containing all error information and details you can get from the exception object, separated by ";".
	 <p>
	 The <b>DATA=</b> contains the string value representation of the <b>current data segment</b> in the EDIFACT message file when available.
	 */
	public String getAsString() {
		// Fixed order: code, logical reason, optional element description, message, then key=value
		// pairs with DATA= last and no trailing ';'. Example for a segment-not-found on structure
		// tag NAD at index 5 with message "no match": -641;Segment not found in structure;no
		// match;segment=;data-index=0;message-count=0;segmentstructure=NAD;segmentstructure-index=5;elementname=;elementdata=;level1=0;level2=0;DATA=
		StringBuffer sb = new StringBuffer();
		sb.append(errorcode);
		sb.append(";");
		sb.append(logical_exception);
		sb.append(";");
		// The element description part is left out entirely when it is null or empty, so the
		// message moves from the third to the fourth ';' field depending on it.
		if (elementerrordescription != null && elementerrordescription.length() > 0) {
			sb.append("elementerrordescription=");
			sb.append(elementerrordescription);
			sb.append(";");
		}
		// Unlike the element description, these strings are appended without a null check. A null
		// field is printed as the text null by StringBuffer.
		sb.append(msg);
		sb.append(";");
		sb.append("segment=");
		sb.append(data_segtag);
		sb.append(";");
		sb.append("data-index=");
		sb.append(data_segmentindex);
		sb.append(";");
		sb.append("message-count=");
		sb.append(data_messagecount);
		sb.append(";");
		sb.append("segmentstructure=");
		sb.append(structure_segtag);
		sb.append(";");
		sb.append("segmentstructure-index=");
		sb.append(structure_segmentindex);
		sb.append(";");
		sb.append("elementname=");
		sb.append(elementname);
		sb.append(";");
		sb.append("elementdata=");
		sb.append(elementdata);
		sb.append(";");
		sb.append("level1=");
		sb.append(level1);
		sb.append(";");
		sb.append("level2=");
		sb.append(level2);
		sb.append(";");
		// DATA= is kept last so a reader can take everything after it as the raw segment text.
		sb.append("DATA=");
		sb.append(data_rough_currentsegment);
		return sb.toString();
	}
}
