package be.obvovik.comms.server;

import java.io.Serializable;

/**
 * Serializable so the handler can be passed along with the objects that hold it.
 */
public interface EncodingHandlerInterface extends Serializable
  {
  /**
   * gets de global application default encoding
   * @return String, the default encoding as the global java defined string
   */
  public String getDefaultEncoding();
  }
