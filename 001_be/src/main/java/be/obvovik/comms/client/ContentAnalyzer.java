/*
 * Checks whether an incoming stream is XML and, if it is, fills the appkey, errormsg and exitcode
 * fields of a TrackItem from XPath expressions held in PutPrms or GetPrms. Both public overloads
 * only pull the three expressions and call the private worker. The worker peeks at the start of
 * the stream, parses the whole stream into a DOM through XSLTPluginBase and then evaluates each
 * expression.
 */
package be.obvovik.comms.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.w3c.dom.Document;

public class ContentAnalyzer
{
	public static final String VERSION = "1.0.001 (21/02/2002)";

	public static final String XML_ID = "<?xml version=";

	public ContentAnalyzer()
	{


	}

	public static void processStream(InputStream instream, TrackItem ti, PutPrms prms) throws IOException
	{
		processStream(instream, ti, prms.get__xpath_errorcode(), prms.get__xpath_errormsg(), prms.get__xpath_appkey());
	}

	public static void processStream(InputStream instream, TrackItem ti, GetPrms prms) throws IOException
	{
		processStream(instream, ti, prms.get__xpath_errorcode(), prms.get__xpath_errormsg(), prms.get__xpath_appkey());
	}

	private static void processStream(InputStream instream, TrackItem ti, String xpath_errorcode, String xpath_errormsg, String xpath_appkey) throws IOException
	{
		// exitcode is reset before any early return, so an unconfigured or non-XML stream leaves
		// it at 0.
		ti.exitcode = 0;
		if (
			( (xpath_errorcode == null) || (xpath_errorcode.length() == 0) ) && 
			( (xpath_errormsg == null) || (xpath_errormsg.length() == 0) ) &&
			( (xpath_appkey == null) || (xpath_appkey.length() == 0) )
			)
			return;
		
		// take a peek at the first 200 bytes of the stream
		byte[] buff = new byte[200];
		// A single read may return fewer than 200 bytes, and the lowercased XML marker must lie
		// within whatever it returns; on a non-XML stream those bytes have already been taken from
		// the caller's stream when the method returns.
		int bytesread = instream.read(buff);
		if (bytesread < 0)
			return;
		String s = new String(buff, 0 , bytesread).toLowerCase();
		boolean isXML = (s.indexOf(XML_ID) >= 0);
		int ii = 0;
		if (!isXML)
			return;
		
		ByteArrayInputStream bin = new ByteArrayInputStream(buff, 0, bytesread);
		// The peeked bytes are placed ahead of the remaining input so the parser sees the document
		// from its first byte.
		SequenceInputStream sin = new SequenceInputStream(bin, instream);
		Document doc = null;
		try
		{
			doc = XSLTPluginBase.getDom(sin);
		}
		catch (Exception e)
		{
			throw new IOException("ERROR ContentAnalyzer.processStream(): xml parse error:"+e.getClass().getName()+":"+e.getMessage());
		}
		// Only expressions longer than one character are evaluated, and a null XPath result leaves
		// the TrackItem field unchanged.
		if ( (xpath_appkey != null) &&
			 (xpath_appkey.length() > 1) 
		   )
		{
			s = XSLTPluginBase.getXPath(doc, xpath_appkey);
			if (s != null)
				ti.appkey = s;
		}

		if ( (xpath_errormsg != null) && (xpath_errormsg.length() > 1) )
		{
			s = XSLTPluginBase.getXPath(doc, xpath_errormsg);
			if (s != null)
				ti.errormsg = s;
		}


		if ( (xpath_errorcode != null) && (xpath_errorcode.length() > 1) )
		{
			s = XSLTPluginBase.getXPath(doc, xpath_errorcode);
			if (s != null)
			{
				// A non-numeric code is caught and stored as 0; for example "E12" gives exitcode
				// 0, and with errormsg "failed" the step below then turns it into 9999.
				ii = 0;
				try
				{
					ii = Integer.parseInt(s);
				}
				catch(Exception eee){}
				ti.exitcode = ii;
			}
		}
		// an error message without error code yields a generic error code
		if ( (ti.exitcode == 0) && (ti.errormsg.length() > 1) )
			ti.exitcode = 9999;

	}

}
