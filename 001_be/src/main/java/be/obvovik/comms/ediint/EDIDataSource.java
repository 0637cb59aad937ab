package be.obvovik.comms.ediint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * The content of an AS2 message, a file or held in memory from a stream, under the MIME
 * type of its kind (the subclasses: EDIFACT, X12, EDI consent, XML, MRT, disposition).
 */
public abstract class EDIDataSource implements DataSource
{
	/**
	 * Only one of data and file is ever set, depending on which constructor ran. getInputStream
	 * and getName test file to choose.
	 */
	private byte[] data;
	private File file;

	/** the content is the file, read at each getInputStream() */
	protected EDIDataSource(String filename)
	{
		file = new File(filename);
	}
	/**
	 * Reads the stream to its end into memory, and always closes it, even when reading fails.
	 */
	protected EDIDataSource(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		try {
			for (int r; (r = in.read(b)) > 0;)
				out.write(b, 0, r);
		} finally {
			in.close();
		}
		data = out.toByteArray();
	}
	public InputStream getInputStream() throws IOException
	{
		// A file source opens a fresh stream on each call, so it can be read more than once. The
		// caller closes each stream.
		return (file != null) ? new FileInputStream(file) : new ByteArrayInputStream(data);
	}
	public OutputStream getOutputStream() throws IOException
	{
		throw new IOException("read only data source");
	}
	public String getName()
	{
		// Null for content held in memory.
		return (file != null) ? file.getName() : null;
	}
}
