/*
 * Holds integer error codes for the DOM engine plus local location codes. Each location code is
 * paired with a message constant that shares its suffix, such as LOC_DOMENG_SPLITMRT with
 * MSG_DOMENG_SPLITMRT.
 */
package be.obvovik.dommapper.engine;

public class DOMErrors{
  public static final String VERSION = "1.0.002 (04/10/2002)";

  // ##########################
  public static final int ERROR_DOMENGINE = 101;
  public static final int ERROR_WRITE_MRTRECORD = 101;

  // local codes
  // ##########################
  public static final int LOC_DOMENG_XSLENV_LOG = 101;
  public static final String MSG_DOMENG_XSLENV_LOG = "domengine log function";

  /**
   * The location codes are not contiguous: 101, 105, 115 and 120.
   */
  public static final int LOC_DOMENG_MRTSAXLIST_HANDLE = 105;
  public static final String MSG_DOMENG_MRTSAXLIST_HANDLE = "domengine MRT Record writer:handle";
  public static final int LOC_DOMENG_MRTSAXLIST_PARSE = 115;
  public static final String MSG_DOMENG_MRTSAXLIST_PARSE = "domengine MRT writer parse";
  public static final int LOC_DOMENG_SPLITMRT = 120;
  public static final String MSG_DOMENG_SPLITMRT = "domengine MRT split";

}
