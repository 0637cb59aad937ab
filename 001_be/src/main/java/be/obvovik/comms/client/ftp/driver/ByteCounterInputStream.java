/*
 * Wraps an input stream and reports the byte count of each successful read to an optional
 * ByteCounterListener, so a caller can follow transfer progress; the listener can be given at
 * construction or swapped later with registerListener.
 */
package be.obvovik.comms.client.ftp.driver;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteCounterInputStream extends FilterInputStream {

	ByteCounterListener listener;
		
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int count = super.read(buffer, offset, length);
		if (count>0 && listener!=null) listener.newDataPackage(count);
		return count;
		}

	public int read(byte[] buffer) throws IOException {
		// Goes straight to the wrapped stream because FilterInputStream.read(byte[]) calls the
		// overridden three-argument read, which would report the same bytes twice.
		int count = in.read(buffer);
		if (count>0 && listener!=null) listener.newDataPackage(count);
		return count;
		}
		
	public ByteCounterInputStream(InputStream in) {
		super(in);
		}
		
	public ByteCounterInputStream(InputStream in, ByteCounterListener l) {
		super(in);
		listener = l;
		}	
		
	public void registerListener(ByteCounterListener l) {
		listener = l;
		}
	
	public int read() throws IOException {
		int count = super.read();
		// read() returns the byte value itself, so one byte was read unless at end of stream
		if (count>=0 && listener!=null) listener.newDataPackage(1);
		return count;
		}

} // Class ByteCounterInputStream
