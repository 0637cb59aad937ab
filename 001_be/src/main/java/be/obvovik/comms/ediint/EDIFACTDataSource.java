/*
 * Holds an EDIFACT payload, from a named file or a fully read stream, and labels it
 * application/EDIFACT for MIME code.
 */
package be.obvovik.comms.ediint;

import java.io.IOException;
import java.io.InputStream;

/**
 * AS2 content: an EDIFACT interchange (application/EDIFACT).
 */
public class EDIFACTDataSource extends EDIDataSource
{
	public EDIFACTDataSource(String filename)
	{
		super(filename);
	}
	public EDIFACTDataSource(InputStream in) throws IOException
	{
		super(in);
	}
	public String getContentType()
	{
		return "application/EDIFACT";
	}
}
