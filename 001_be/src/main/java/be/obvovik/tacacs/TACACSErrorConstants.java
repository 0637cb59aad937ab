/*
 * Integer codes and fixed texts passed to Logging.Log by the TACACS+ daemon: ERROR_ values fill
 * its error code arguments, and LOG_ values fill its event id, each paired with its matching
 * _MESSAGE text.
 */
package be.obvovik.tacacs;

public class TACACSErrorConstants {
  public final static int ERROR_TACACSDAEMON = 101;
  public final static int ERROR_TACACSCLIENT = 102;

  public final static int ERROR_STOPPING = 201;
  /**
   * Alias of ERROR_TACACSCLIENT, so both equal 102; the daemon reports bind failures and every
   * other loop failure with it.
   */
  public final static int ERROR_BIND = ERROR_TACACSCLIENT;
  public final static int ERROR_SECURITY = 103;
  public final static int ERROR_UNKNOWNHOST = 104;
  public final static int ERROR_IO = 105;
  
  public final static int LOG_TACACSPLUS_STARTED = 100;
  public final static int LOG_TACACSPLUS_STOPPED = 200;
  /**
   * Event ids 101 to 106 share numeric values with the ERROR_ codes and stay distinct only by the
   * Log argument they fill.
   */
  public final static int LOG_TACACSPLUS_INIT = 101;
  public final static int LOG_TACACSPLUS_RUNNING = 102;
  public final static int LOG_TACACSPLUS_CREATINGTACACSSESSION = 103;
  public final static int LOG_TACACSPLUS_DATAENCRYPTION = 104;  
  public final static int LOG_TACACSPLUS_INITCLIENTSESSION = 105;
  public final static int LOG_TACACSPLUS_CLIENTLOGON = 106;
  
  
  /**
   * The message texts carry trailing spaces that pad them to equal length, except the client logon
   * text.
   */
  public final static String LOG_TACACSPLUS_STARTED_MESSAGE = "Starting server                   ";  
  public final static String LOG_TACACSPLUS_STOPPED_MESSAGE = "Stopping tacacs+ daemon           ";
  public final static String LOG_TACACSPLUS_INIT_MESSAGE = "Initializing daemon variables     ";
  public final static String LOG_TACACSPLUS_RUNNING_MESSAGE = "Running TACACS+ server            ";
  public final static String LOG_TACACSPLUS_CREATINGTACACSSESSION_MESSAGE = "Creating tacac+ session           ";
  public final static String LOG_TACACSPLUS_DATAENCRYPTION_MESSAGE = "Encrypt/decrypt packet data       ";
  public final static String LOG_TACACSPLUS_INITCLIENTSESSION_MESSAGE= "Initializing client logon session ";
  public final static String LOG_TACACSPLUS_CLIENTLOGON_MESSAGE= "Login on";
}
