package be.obvovik.comms.server.notification;

/**
 * Contains constants for notification
 */
public class NotificationConstants
{
  
  /**
   * Application name passed to the logger for all notification log entries.
   */
  public static final String LOG_APPLICATION_NOTIFICATION = "NOTIFY";
  
  /**
   * Error getting session to dataserver
   */
  public static final int ERROR_GET_DATASESSION = 100;
  
  /**
   * Check if sender for notification is defined
   */
  public static final int ERROR_GET_SENDER = 101;
  
  /**
   * I/O-exception during send of notification
   */
  public static final int ERROR_IO = 102;
  
  /**
   * Error starting session to dataserver
   */
  public static final int ERROR_START_DATASESSION = 103;
  
  /**
   * Can't add audit
   */
  public static final int ERROR_ADD_AUDIT = 104;
  
  /**
   * Can't open configuration
   */
  public static final int ERROR_CONFIG = 105;
  
  
  
  // -------------------- LOC ----------------------------------//
  
  /**
   * Loc init
   */
  public static final int LOC_INIT = 100;
  
  /**
   * Loc get sender
   */
  public static final int LOC_GETSENDER = 101;
  
  /**
   * Loc SMTP send
   */
  public static final int LOC_SMTP_SEND = 102;
  
  /**
   * Loc add audit 
   */
  public static final int LOC_ADD_AUDIT = 103;
  
  /**
   * Loc correlate status  
   */
  public static final int LOC_CORRELATE = 104;
  
	/**
	 * Loc SMS send
	 */
	public static final int LOC_SMS_SEND = 105;
  
  
  /**
   * Init
   */
  public static final String MSG_LOC_INIT = "Init";

  /**
   * Get sender
   */
  public static final String MSG_LOC_GETSENDER = "Get notification sender";
  
  /**
   * Send smtp message
   */
  public static final String MSG_LOC_SMTPSEND = "Send SMTP message";
  
	/**
	 * Send sms message
	 */
	public static final String MSG_LOC_SMSSEND = "Send SMS message";
  
  /**
   * Add audit 
   */
  public static final String MSG_LOC_ADD_AUDIT = "Add audit";
  
  /**
   * Correlate status
   */
  public static final String MSG_LOC_CORRELATE = "Correlate status";
  
  //---------------------- CODES ---------------------------------//
  
  /**
   * Init datasession error
   */
  public static final int CODE_INITDATASESSION_ERROR = -100;
  /**
   * Start datasession error
   */
  public static final int CODE_STARTDATASESSION_ERROR = -103;
  /**
   * addaudit error
   */
  public static final int CODE_ADDAUDIT_ERROR = -104;
  /**
   * get sender error
   */
  public static final int CODE_GETSENDER_ERROR = -101;
  /**
   * IO error
   */
  public static final int CODE_IOEXCEPTION_ERROR = -102;
  
  //--------------- CODE Messages ----------------------------------//
  /**
   * Init data session error message
   */
  public static final String CODE_INITDATASESSION_ERROR_MSG = "Can't get session to DataServer";
  /**
   * Get sender error message
   */
  public static final String CODE_GETSENDER_ERROR_MSG = "There is no notification sender defined for protocol";


}
