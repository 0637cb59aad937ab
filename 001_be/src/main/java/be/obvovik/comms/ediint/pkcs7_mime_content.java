package be.obvovik.comms.ediint;

import iaik.smime.SMimeContentHandler;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;

/**
 * The DataContentHandler of application/(x-)pkcs7-mime (registered in META-INF/mailcap): compressed
 * S/MIME (smime-type=compressed-data) is read into and written from a CompressedContent; signed and
 * enveloped S/MIME are handed on to the S/MIME content handler.
 */
public class pkcs7_mime_content implements DataContentHandler {

  /**
   * Everything except compressed S/MIME is delegated to this handler, including the list of data
   * flavors.
   */
  private SMimeContentHandler smime = new SMimeContentHandler();

  public DataFlavor[] getTransferDataFlavors() {
    return smime.getTransferDataFlavors();
  }

  public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
    return getContent(ds);
  }

  public Object getContent(DataSource ds) throws IOException {
    String smimetype = null;
    try {
      smimetype = new ContentType(ds.getContentType()).getParameter("smime-type");
    } catch (MessagingException e) {
      // A malformed Content-Type surfaces as an IOException, the only checked exception a
      // DataContentHandler may throw.
      throw new IOException(e.getMessage(), e);
    }
    // Only smime-type=compressed-data, in any case, is read here; a missing parameter or any other
    // smime-type goes to the S/MIME handler.
    if (smimetype != null && smimetype.equalsIgnoreCase("compressed-data")) {
      return new CompressedContent(ds.getInputStream(), false);
    }
    return smime.getContent(ds);
  }

  public void writeTo(Object obj, String type, OutputStream os) throws IOException {
    // The choice follows the object's class, not the type string, so a CompressedContent always
    // writes itself.
    if (obj instanceof CompressedContent) {
      ((CompressedContent) obj).writeTo(os);
    } else {
      smime.writeTo(obj, type, os);
    }
  }
}
