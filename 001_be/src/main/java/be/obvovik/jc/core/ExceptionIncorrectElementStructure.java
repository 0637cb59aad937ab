package be.obvovik.jc.core;

/**
 Exception thrown when an element definition is not according to the segment layout structure definition.
 See parent class <i>ExceptionEdiConversion</i> for more details.
 Example:
 <p>
 <img src="../../doc-files/exc-edi-generic.gif" treatasanexemple>
 */
public class ExceptionIncorrectElementStructure extends ExceptionEdiConversion {

	/**
	 Only default constructor, made available to allow constructor chaining within extended classes.
	 */
	public ExceptionIncorrectElementStructure() {
		super();
	}

	public ExceptionIncorrectElementStructure(
			int errcode,
			String message, String segtag, int segindex, String roughdata, int msgcount, String elementname, String elementdata, int level1, int level2) {
		// Structure tag and index are passed as empty and 0 here. The error is located by data
		// segment, element name and the two element levels instead.
		super(errcode, // all data fields assigned
				message, segtag, segindex, roughdata, msgcount, "", 0);
		this.elementname = elementname;
		this.elementdata = elementdata;
		this.level1 = level1;
		this.level2 = level2;
		// decode error msg
		this.elementerrordescription = "unknown error description";
		// The element description becomes the Errors.JFIELD_ERRORS text for errcode, or keeps the
		// fallback text when the code has no entry.
		Object o = Errors.JFIELD_ERRORS.get(new Integer(errcode));
		if (o != null) {
			this.elementerrordescription = (String) o;
		}
		logical_exception = "Element data not according to definition";
	}
}
