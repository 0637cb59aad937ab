package be.obvovik.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * A renderer of XSL-FO documents (e.g. to PDF), loaded by class name.
 */
public interface XslFoInterface
{
	/** true when the renderer can produce the given content type */
	public boolean supportedContentType(String contenttype);

	/** renders the FO document read from fo_stream to outstream in the given content type */
	public void render(InputStream fo_stream, OutputStream outstream, String contenttype, Hashtable params) throws IOException;
}
