/*
 * Contract for turning a server's HTML directory listing text into a Vector of parsed entries.
 */
package be.obvovik.comms.client.http;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

public interface DirectoryListingParser
{
  public Vector parseListing(String p_string,Properties p_props,boolean parsesize,boolean parsedate) throws IOException;

}//DirectoryListingParser
