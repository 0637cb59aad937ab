package be.obvovik.comms.ediint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.CMSCompressedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.ZlibCompressor;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;

/**
 * Compressed S/MIME content (RFC 3274, application/pkcs7-mime; smime-type=compressed-data) as
 * AS2 sends it: a MIME entity (its headers, a blank line, its body) in a CMS CompressedData,
 * zlib-compressed. Built on Bouncy Castle's CMS classes.
 */
public class CompressedContent
{
	public static final String CONTENT_TYPE = "application/pkcs7-mime; smime-type=compressed-data; name=smime.p7z";

	/**
	 * entity is the uncompressed MIME entity, and compressed is the encoded CompressedData. The
	 * constructor fills both, in either direction.
	 */
	private byte[] entity;
	private byte[] compressed;

	/**
	 * @param in the MIME entity to compress when compress is true, else a CompressedData to expand
	 */
	public CompressedContent(InputStream in, boolean compress) throws IOException
	{
		// The whole stream is read into memory first. It is not closed here.
		byte[] data = readAll(in);
		try {
			if (compress) {
				entity = data;
				compressed = new CMSCompressedDataGenerator().generate(new CMSProcessableByteArray(data),
					new ZlibCompressor()).getEncoded();
			} else {
				compressed = data;
				// Input that is not a valid CompressedData raises a CMSException, rethrown below
				// as an IOException.
				entity = new CMSCompressedData(data).getContent(new ZlibExpanderProvider());
			}
		} catch (CMSException e) {
			throw new IOException("compressed-data: " + e.getMessage(), e);
		}
	}
	public String getContentType()
	{
		return CONTENT_TYPE;
	}
	/** writes the CompressedData */
	public void writeTo(OutputStream out) throws IOException
	{
		out.write(compressed);
	}
	/** @return the content of the compressed MIME entity (a SignedContent, a DataSource, a String ...) */
	public Object getContent() throws IOException, MessagingException
	{
		// The entity is parsed as a MIME part on each call. Its Content-Type header decides which
		// handler gives the content.
		return new MimeBodyPart(new ByteArrayInputStream(entity)).getContent();
	}
	/** @return the compressed MIME entity, headers included, over which the MIC is taken */
	public byte[] getDataForMICCalculation()
	{
		return entity;
	}
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Reads to the end of the stream.
		for (int r; (r = in.read(b)) > 0;)
			out.write(b, 0, r);
		return out.toByteArray();
	}
}
