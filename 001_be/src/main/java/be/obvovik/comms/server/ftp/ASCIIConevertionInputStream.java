/*
 * Turns a local text stream into FTP ASCII form by putting a CR before each LF that does not
 * already follow one. The single-byte read does the conversion; the block read, skip and mark
 * support all go through it.
 */
package be.obvovik.comms.server.ftp;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a local text file as the FTP ASCII type sends it: each line end becomes CR LF.
 */
public class ASCIIConevertionInputStream extends FilterInputStream
{
	private int last = -1;
	private boolean pendinglf = false;

	public ASCIIConevertionInputStream(InputStream in)
	{
		super(in);
	}
	public int read() throws IOException
	{
		if (pendinglf) {
			pendinglf = false;
			return last = '\n';
		}
		int c = in.read();
		// A bare LF is sent as CR now and LF on the next call, so "a\nb" reads as a, CR, LF, b. An
		// existing "\r\n" passes through unchanged.
		if (c == '\n' && last != '\r') {
			pendinglf = true;
			return last = '\r';
		}
		return last = c;
	}
	public int read(byte[] b, int off, int len) throws IOException
	{
		int n = 0;
		while (n < len) {
			// Once one byte is read, stop when the source reports nothing available so the call
			// does not block, but still deliver a pending LF.
			if (n > 0 && !pendinglf && in.available() <= 0)
				break;
			int c = read();
			if (c < 0)
				break;
			b[off + n++] = (byte) c;
		}
		return (n == 0 && len > 0) ? -1 : n;
	}
	public long skip(long n) throws IOException
	{
		long skipped = 0;
		while (skipped < n && read() >= 0)
			skipped++;
		return skipped;
	}
	public boolean markSupported()
	{
		return false;
	}
}
