/*
 * Converts MDN disposition parts between MIME bytes and Java objects for the JavaBeans Activation
 * Framework. Reading copies the whole source into memory as a DispositionDataSource. Writing turns
 * a String into Latin-1 bytes, or copies the bytes of a DataSource or InputStream, and then
 * flushes the target stream. Any other object is rejected with an IOException.
 */
package be.obvovik.comms.ediint;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

/**
 * The DataContentHandler of the disposition part of an MDN (message/disposition-notification,
 * registered in META-INF/mailcap): reading gives a DispositionDataSource; writing writes the
 * String an MDN is built with, or the bytes of a DispositionDataSource or InputStream.
 */
public class dispositioncontent implements DataContentHandler {

  /**
   * This is the only flavor the handler offers. getTransferData compares each requested flavor
   * against it, and the writeTo error message quotes its MIME type.
   */
  private ActivationDataFlavor thisDataFlavor = new ActivationDataFlavor(DispositionDataSource.class, "message/disposition-notification", "Disposition");

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] { thisDataFlavor };
  }

  public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
    // Any other flavor returns null rather than throwing.
    if (thisDataFlavor.equals(df)) {
      return getContent(ds);
    } else {
      return null;
    }
  }

  public Object getContent(DataSource ds) throws IOException {
    // The DispositionDataSource constructor reads the stream to its end and closes it, so the
    // returned object holds its own copy of the bytes.
    return new DispositionDataSource(ds.getInputStream());
  }

  public void writeTo(Object obj, String type, OutputStream os) throws IOException {
    if (obj instanceof String) {
      // ISO-8859-1 gives one byte per char, and Java writes '?' for characters above U+00FF.
      os.write(((String) obj).getBytes("ISO-8859-1"));
    } else if (obj instanceof DataSource || obj instanceof InputStream) {
      InputStream in = (obj instanceof DataSource) ? ((DataSource) obj).getInputStream() : (InputStream) obj;
      byte[] b = new byte[8192];
      // The loop copies 8 KB chunks until read returns -1 (or 0). The stream is then closed, even
      // when it is an InputStream the caller passed in.
      for (int r; (r = in.read(b)) > 0;)
        os.write(b, 0, r);
      in.close();
    } else {
      throw new IOException("\"" + thisDataFlavor.getMimeType() + "\" DataContentHandler requires a String, DataSource or InputStream, was given object of type " + obj.getClass().getName());
    }
    // This flush runs after both the String branch and the stream branch.
    os.flush();
  }
}
