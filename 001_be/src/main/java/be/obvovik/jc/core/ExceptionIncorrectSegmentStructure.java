package be.obvovik.jc.core;

/**
 Exception thrown when a segment occurs which structure does not match the expected (JSegment) stucture.
 See parent class <i>ExceptionEdiConversion</i> for more details.
 Example:
 <p>
 <img src="../../doc-files/exc-edi-generic.gif" treatasanexemple>
 */
public class ExceptionIncorrectSegmentStructure extends ExceptionEdiConversion {
	/**
	 Only default constructor, made available to allow constructor chaining within extended classes.
	 */
	public ExceptionIncorrectSegmentStructure() {
		super();
	}

	public ExceptionIncorrectSegmentStructure(
			int errcode,
			String message, String segtag, int segindex, String roughdata, int msgcount) {
		// The caller chooses the error code. Structure tag and index are set to empty and 0, and
		// no element fields are filled.
		super(errcode, // all data fields assigned
				message, segtag, segindex, roughdata, msgcount, "", 0);
		logical_exception = "Segment structure in data not correct";
	}
}
