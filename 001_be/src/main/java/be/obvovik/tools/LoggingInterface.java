package be.obvovik.tools;

/**
 * Logging interface ... <br>
 *
 * <br>
 * Logs an entry with a level, a type, the source application, an error code and a message. <br>
 */

public interface LoggingInterface {
  /**
   * errorcode is written as plain decimal, without padding.
   */
  public void Log(int level, int type, String appref, long errorcode, String specificmessage, String additionalmessage);
  public void Log(int level, int type, String appref, int highlevelerrorcode, int lowlevelerrorcode, int specificerrorcode, String specificmessage, String additionalmessage, Exception exc);
}
