package be.obvovik.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A file as a DataSource whose content type is set by the caller (set__contenttype), for reading
 * S/MIME files that are not whole MIME messages.
 */
public class SFileDataSource implements DataSource {
    private File file;
    /**
     * Used until set__contenttype is called.
     */
    private String contenttype = "application/octet-stream";

    public SFileDataSource(String filename) {
        // A relative name is resolved against the working directory.
        this(new File(filename));
    }

    public SFileDataSource(File file) {
        this.file = file;
    }

    public String get__contenttype() {
        return contenttype;
    }

    public void set__contenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getContentType() {
        return contenttype;
    }

    public InputStream getInputStream() throws IOException {
        // Each call opens a new stream, which the caller must close.
        return new FileInputStream(file);
    }

    public OutputStream getOutputStream() throws IOException {
        // Opening the output stream empties the file.
        return new FileOutputStream(file);
    }

    public String getName() {
        return file.getName();
    }
}
