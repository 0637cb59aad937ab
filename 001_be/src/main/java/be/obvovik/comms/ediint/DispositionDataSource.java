package be.obvovik.comms.ediint;

import java.io.IOException;
import java.io.InputStream;

/**
 * AS2 content: the disposition part of an MDN (message/disposition-notification).
 */
public class DispositionDataSource extends EDIDataSource
{
	public DispositionDataSource(String filename)
	{
		super(filename);
	}
	public DispositionDataSource(InputStream in) throws IOException
	{
		super(in);
	}
	public String getContentType()
	{
		// The MIME type that dispositioncontent handles, so parts of this kind are read and
		// written by it.
		return "message/disposition-notification";
	}
}
