package be.obvovik.comms.ediint;

import java.io.IOException;
import java.io.InputStream;

/**
 * AS2 content: a flat (MRT) file or any other data (application/octet-stream).
 */
public class MRTDataSource extends EDIDataSource
{
	public MRTDataSource(String filename)
	{
		super(filename);
	}
	public MRTDataSource(InputStream in) throws IOException
	{
		super(in);
	}
	public String getContentType()
	{
		// Generic binary type, used for anything not sent under an EDI or XML type.
		return "application/octet-stream";
	}
}
