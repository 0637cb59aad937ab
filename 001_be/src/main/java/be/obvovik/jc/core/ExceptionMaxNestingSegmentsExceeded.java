package be.obvovik.jc.core;

/**
 Exception thrown when segments are nested deeper than the structure allows.
 See parent class <i>ExceptionEdiConversion</i> for more details.
 */
public class ExceptionMaxNestingSegmentsExceeded extends ExceptionEdiConversion {
	/**
	 * Leaves the code 0 and no logical reason.
	 */
	public ExceptionMaxNestingSegmentsExceeded() {
		super();
	}

	public ExceptionMaxNestingSegmentsExceeded(String message, String structure_segtag, int structure_segmentindex) {
		// Error code -644. The data segment fields keep their defaults.
		super(-644,
				message, structure_segtag, structure_segmentindex);
		// set only some fields assigned
		// set logical exception
		logical_exception = "Maximum depth of nesting segments in structure exceeded";
	}
}
