/*
 * Wraps an output stream and reports written bytes to an optional ByteCounterListener, one byte
 * per call.
 */
package be.obvovik.comms.client.ftp.driver;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ByteCounterOutputStream extends FilterOutputStream {

	ByteCounterListener listener;
		
	public ByteCounterOutputStream(OutputStream out) {
		super(out);
		}
		
	public ByteCounterOutputStream(OutputStream out, ByteCounterListener l) {
		super(out);
		listener = l;
		}	
		
	public void registerListener(ByteCounterListener l) {
		listener = l;
		}
	
	/**
	 * FilterOutputStream's array writes loop over write(int), so they are also counted here byte
	 * by byte.
	 */
	public void write(int b) throws IOException {
		super.write(b);
		if (listener!=null) listener.newDataPackage(1);
		}

} // Class ByteCounterOutputStream
