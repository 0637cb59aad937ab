/*
 * Stores a name, a content type and an input and output stream that callers set and read back
 * through the DataSource methods. Each getter returns whatever its setter last stored, so the
 * streams and the name are null until set.
 */
package be.obvovik.tools;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class SimpleDataSource implements DataSource
{
    private String name;
    /**
     * Starts as an empty string, so getContentType returns null only after setContentType(null).
     */
    private String contenttype = "";
    private InputStream instream = null;
    private OutputStream outstream = null;

    public SimpleDataSource() {
    }

    public String getContentType() {
	return contenttype;
    }

    public InputStream getInputStream() {
	return instream;
    }

    public String getName() {
	return name;
    }

    public OutputStream getOutputStream() {
	return outstream;
    }

    public void setContentType(String s) {
	contenttype = s;
    }

    public void setInputStream(InputStream in) {
	instream = in;
    }

    public void setName(String s) {
	name = s;
    }

    public void setOutputStream(OutputStream o) {
	outstream = o;
    }
}
