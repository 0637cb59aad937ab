/*
 * Holds AS2 payload bytes, from a named file or a fully read stream, and labels them
 * application/EDI-consent for MIME code.
 */
package be.obvovik.comms.ediint;

import java.io.IOException;
import java.io.InputStream;

/**
 * AS2 content: EDI of another agreed standard (application/EDI-consent).
 */
public class EDIConsentDataSource extends EDIDataSource
{
	public EDIConsentDataSource(String filename)
	{
		super(filename);
	}
	public EDIConsentDataSource(InputStream in) throws IOException
	{
		super(in);
	}
	public String getContentType()
	{
		return "application/EDI-consent";
	}
}
