package be.obvovik.jc.core;

/**
 Exception thrown when a next segment group is missing (not once).
 See parent class <i>ExceptionEdiConversion</i> for more details.
 Example:
 <p>
 <img src="../../doc-files/exc-edi-generic.gif" treatasanexemple>
 */
public class ExceptionMandatoryGroupMissing extends ExceptionEdiConversion {
	/** Only default constructor, made available to allow constructor chaining within extended classes. */
	public ExceptionMandatoryGroupMissing() {
		super();
	}

	/**
	 Only constructor available when exception must be thrown. Besides assigning <i>this</i> specific error, it instantiates
	 the parent class with only some fields assigned and chosen to correspond to that one error.
	 
	 @param message  Filled.
	 @param structure_segtag  This field must always be assigned !
	 @param structure_segmentindex  This field must always be assigned !
	 */
	public ExceptionMandatoryGroupMissing(String message, String structure_segtag, int structure_segmentindex) {
		// Error code -639. Only the message and structure position are set, and the data segment
		// fields keep their defaults.
		super(-639,
				message, structure_segtag, structure_segmentindex);
		// Printed as the second ';' field by getAsString.
		logical_exception = "Mandatory segment group missing";
	}
}
