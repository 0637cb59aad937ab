/*
 * Wraps an array of DataSource parts and walks it once with a cursor. hasMoreElements reports
 * whether the cursor is still below the array length, and nextElement returns the part at the
 * cursor and advances it. The name, content type and streams are separate values that the caller
 * sets.
 */
package be.obvovik.tools;

import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class SimpleMultiPartDataSource implements MultiPartDataSource {

    private DataSource[] ds    = null;
    /**
     * The cursor is never reset, so walking the parts a second time needs a new instance.
     */
    private int          count = 0;

    private String contenttype = "";
    private InputStream instream = null;
    private OutputStream outstream = null;

    private String name;

    public SimpleMultiPartDataSource(DataSource[] p_ds) {
	ds = p_ds;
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

    public boolean hasMoreElements() {
	if( ds == null )
	    return false;
	if( count < ds.length )
	    return true;
	else
	    return false;
    }

    public DataSource nextElement() {
	// Call this only after hasMoreElements returned true; past the end, or with a null array, the
	// access throws.
	return ds[count++];
    }
}
