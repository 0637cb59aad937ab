package be.fennoto.jc.mrt.constructor;

import be.fennoto.jc.core.MRTException;

/**
 * This Exception is thrown when writing an MRT flow through a
 * {@link MRTWriterInterface} fails.
 */
public class MRTWriteException extends MRTException {

	public MRTWriteException() {
	}

	public MRTWriteException(String message) {
		super(message);
	}

	/**
	 * Keeps the original failure as cause so callers can see what went wrong beneath the write.
	 */
	public MRTWriteException(String message, Throwable cause) {
		super(message, cause);
	}

	public MRTWriteException(Throwable cause) {
		super(cause);
	}

}
