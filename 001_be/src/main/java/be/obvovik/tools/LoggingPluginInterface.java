package be.obvovik.tools;

/**
 * Implementation of a specific kind of logging for the logging class.
 *
 */
public interface LoggingPluginInterface {
  public void log(int level, String type, String appref, String code, String errorMessage);
  public void log(int level, String type, String appref, String code, String errorMessage, Exception e);
  /**
   * Logging.closeAllPluginResources calls this for every configured plugin.
   */
  public void close();
}
