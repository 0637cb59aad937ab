package be.obvovik.comms.ediint;

import javax.mail.util.SharedByteArrayInputStream;

import iaik.utils.StreamCopier;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

/**
 * An implementation of the DataContentHandler to handle the application/edi-x12 MIME type.
 */
public class edix12_content implements DataContentHandler {

  /** The data flavor that we support */
  private ActivationDataFlavor thisDataFlavor = new ActivationDataFlavor(inputStreamClass == null ? (inputStreamClass = classForName("java.io.InputStream")) : inputStreamClass, "application/edi-x12", "EDIX12");

  /**
   * Get the list of available data flavors. In this case, the EDIX12 data flavor.
   */
  public DataFlavor[] getTransferDataFlavors() {
    // Each call builds a new array, so a caller changing it does not alter the flavor list of this
    // handler.
    return new DataFlavor[] { thisDataFlavor };
  }

  /**
   * Get the transfer data in the EDIX12DataSource format.
   *
   * @param  df      the data flavor in which to return the data
   * @param  ds      the data source from which to read the data
   * @return         the data converted into the EDIX12DataSource format
   * @exception IOException  if an error occurs while reading from the
   *                         <code>DataSource</code>
   */
  public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {

    // Only the one flavor built above is served; any other flavor gets null rather than an
    // exception.
    if (thisDataFlavor.equals(df)) {
      return getContent(ds);
    } else {
      return null;
    }
  }

  /** Get the content of the <code>DataSource</code> in EDIX12DataSource format. */
  public Object getContent(DataSource ds) throws IOException {
    // The stream is opened once per call and handed to the new data source without being read
    // here.
    return new EDIX12DataSource(ds.getInputStream());
  }

  /**
   * Write the given SharedByteArrayInputStream to the output stream <code>os</code>.
   */
  public void writeTo(Object obj, String type, OutputStream os) throws IOException {

    // Only a SharedByteArrayInputStream is accepted, because reset() must be able to rewind it to
    // the start so the same content can be written more than once.
    if (obj instanceof SharedByteArrayInputStream) {
      SharedByteArrayInputStream bis = (SharedByteArrayInputStream) obj;

      // rewind to the start before copying
      bis.reset();

      StreamCopier sc = new StreamCopier(bis, os);
      sc.copyStream();
      os.flush();
    } else {
      // The message names the MIME type of this handler and the actual class given; a null obj
      // fails here with a NullPointerException instead.
      throw new IOException("\"" + thisDataFlavor.getMimeType() + "\" DataContentHandler requires a  SharedByteArrayInputStream object, " + "was given object of type " + obj.getClass().toString());
    }
  }

  /**
   * Loads the named class, rethrowing a missing class as a NoClassDefFoundError.
   */
  static Class classForName(String name) {
    // Class.forName of java.io.InputStream cannot fail on a working runtime, so the catch only
    // turns a checked exception into an error.
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cex) {
      throw new NoClassDefFoundError(cex.getMessage());
    }
  }

  /**
   * Cached by the field initialiser of the first instance; later instances reuse it.
   */
  static Class inputStreamClass;
}
