/*
 * Holds an XML payload, from a named file or a fully read stream, and labels it application/xml.
 */
package be.obvovik.comms.ediint;

import java.io.IOException;
import java.io.InputStream;

/**
 * AS2 content: an XML document (application/xml).
 */
public class XMLDataSource extends EDIDataSource
{
	public XMLDataSource(String filename)
	{
		super(filename);
	}
	public XMLDataSource(InputStream in) throws IOException
	{
		super(in);
	}
	public String getContentType()
	{
		return "application/xml";
	}
}
