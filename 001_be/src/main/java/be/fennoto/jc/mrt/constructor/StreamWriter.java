package be.fennoto.jc.mrt.constructor;

import be.fennoto.jc.core.Record;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Default implementation of {@link MRTWriterInterface}: each record's data is
 * written to the stream followed by the given terminator bytes.
 */
public class StreamWriter implements MRTWriterInterface {

	private OutputStream out;

	/**
	 * public constructor
	 * 
	 * @param out
	 */
	public StreamWriter(OutputStream out) {
		super();
		this.out = out;
	}

	public void startWriteMRT() throws MRTWriteException {
		// nothing to do

	}

	public void createRecord(Record r) throws MRTWriteException {
		// nothing to do

	}

	public void writeRecord(Record r, byte[] data, int len,byte []cr) throws MRTWriteException {
		try {
			// Only the first len bytes of data are written, so the buffer may be longer than the
			// record.
			out.write(data,0,len);
			// The terminator follows every record, including the last; an IOException from either
			// write is wrapped.
			out.write(cr);
		} catch (IOException e) {
			throw new MRTWriteException(e);
		} 
	}

	public void endWriteMRT() throws MRTWriteException {
		if (out!=null)
			try {
				// A flush failure is wrapped, and the stream
				// is left open.
				out.flush();
			} catch (IOException e) {
				throw new MRTWriteException(e);
			}

	}

}
