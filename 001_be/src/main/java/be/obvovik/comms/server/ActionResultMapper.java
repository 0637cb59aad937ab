package be.obvovik.comms.server;

import java.io.IOException;
import java.util.Properties;

/**
 * Maps the given properties to XML in UTF-8 format.
 */
public interface ActionResultMapper {

  /**
   * Implementations return the XML encoded as UTF-8 bytes.
   */
  public byte[] toXmlUtf8(Properties res) throws IOException;
  
}
