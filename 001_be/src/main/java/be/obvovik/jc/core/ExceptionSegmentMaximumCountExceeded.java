package be.obvovik.jc.core;

/**
 Exception thrown when the occurrence upper limit of a new segment would be exceeded.
 See parent class <i>ExceptionEdiConversion</i> for more details.
 Example:
 <p>
 <img src="../../doc-files/exc-edi-generic.gif" treatasanexemple>
 */
public class ExceptionSegmentMaximumCountExceeded extends ExceptionEdiConversion {
	/** Only default constructor, made available to allow constructor chaining within extended classes. */
	public ExceptionSegmentMaximumCountExceeded() {
		// The code stays 0 and the logical reason stays empty with this constructor.
		super();
	}

	/**
	 Only constructor available when exception must be thrown. Besides assigning <i>this</i> specific error, it instantiates
	 the parent class with only some fields assigned and chosen to correspond to that one error.
	 
	 @param message  Filled.
	 @param structure_segtag  This field must always be assigned !
	 @param structure_segmentindex  This field must always be assigned !
	 */
	public ExceptionSegmentMaximumCountExceeded(String message, String structure_segtag, int structure_segmentindex) {
		// Error code -643. Only the message and structure position are passed on, so the data
		// segment fields keep their empty and zero defaults.
		super(-643,
				message, structure_segtag, structure_segmentindex);
		// set only some fields assigned
		// set logical exception
		logical_exception = "Maximum segment count exceeded";
	}
}
