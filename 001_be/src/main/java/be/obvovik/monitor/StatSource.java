package be.obvovik.monitor;

import org.w3c.dom.Document;

/**
 * Source of the statistics of a JCommerce instance.
 * i.e. a JCommerce Daemon
 */

public interface StatSource
{
  public Document getStat() throws DataNotFoundException;

  /**
   * Used to build dump file names and error messages.
   */
  public String getName();

}
