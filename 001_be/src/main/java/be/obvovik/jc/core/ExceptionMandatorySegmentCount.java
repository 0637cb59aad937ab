package be.obvovik.jc.core;

/**
 Exception thrown when the occurrence lower limit of a new segment is not reached (not once).
 See parent class <i>ExceptionEdiConversion</i> for more details.
 Example:
 <p>
 <img src="../../doc-files/exc-edi-generic.gif" treatasanexemple>
 */
public class ExceptionMandatorySegmentCount extends ExceptionEdiConversion {
	/** Only default constructor, made available to allow constructor chaining within extended classes. */
	public ExceptionMandatorySegmentCount() {
		super();
	}

	/**
	 Only constructor available when exception must be thrown. Besides assigning <i>this</i> specific error, it instantiates
	 the parent class with only some fields assigned and chosen to correspond to that one error.
	 
	 @param message  Filled.
	 @param structure_segtag  This field must always be assigned !
	 @param structure_segmentindex  This field must always be assigned !
	 */
	public ExceptionMandatorySegmentCount(String message, String structure_segtag, int structure_segmentindex) {
		// Error code -636. Only the message and structure position are set, and the data segment
		// fields keep their empty and zero defaults.
		super(-636,
				message, structure_segtag, structure_segmentindex);
		logical_exception = "Mandatory segment count incorrect";
	}
}
