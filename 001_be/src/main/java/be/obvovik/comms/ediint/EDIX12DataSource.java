/*
 * Holds an X12 payload, from a named file or a fully read stream, and labels it
 * application/EDI-X12 for MIME code.
 */
package be.obvovik.comms.ediint;

import java.io.IOException;
import java.io.InputStream;

/**
 * AS2 content: an ANSI X12 interchange (application/EDI-X12).
 */
public class EDIX12DataSource extends EDIDataSource
{
	public EDIX12DataSource(String filename)
	{
		super(filename);
	}
	public EDIX12DataSource(InputStream in) throws IOException
	{
		super(in);
	}
	public String getContentType()
	{
		return "application/EDI-X12";
	}
}
