package be.obvovik.jc.core;

/**
 Exception thrown when a next segment which should be processed is not found in the layout (nested in a segment group or directly available in the message body).
 See parent class <i>ExceptionEdiConversion</i> for more details.
 */
public class ExceptionSegmentNotFound extends ExceptionEdiConversion {
	/**
	 Only default constructor.
	 */
	public ExceptionSegmentNotFound() {
		super();
	}

	/**
	 Only entry point for instantiation of this exception.
	 
	 @param message  Filled.
	 @param structure_segtag  This field must always be assigned !
	 @param structure_segmentindex  This field must always be assigned !
	 */
	public ExceptionSegmentNotFound(
			String message, String structure_segtag, int structure_segmentindex) {
		// Error code -641. Only the structure tag and index locate the problem; the data segment
		// fields stay empty and zero.
		super(-641,
				message, structure_segtag, structure_segmentindex);
		// set only some fields assigned
		// set logical exception
		logical_exception = "Segment not found in structure";
	}
}
