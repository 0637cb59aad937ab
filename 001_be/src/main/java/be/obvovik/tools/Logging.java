/*
 * Routes each log entry to a list of CfgLogging entries, each pairing a level threshold with a
 * LoggingPluginInterface implementation. The two public Log overloads turn their codes and
 * messages into one code string and one message, then the private Log hands them to every plugin
 * whose threshold admits the level. When the list is empty it prints them to standard output
 * instead. Static factories build instances holding one file plugin or one size-limited file
 * plugin, or copy an existing setup pointed at a new file name. The plugins open their files on
 * their first entry, and closeAllPluginResources closes them.
 */
package be.obvovik.tools;

import java.io.Serializable;
import java.util.Vector;

/**
 * Logging Class ... <br>
 * 
 * <br>
 * Generic logging class which can hold more than one log implementation. <br>
 * This class can act as a simple data container holding a vector with all relevant log configurations. <br>
 * <br>
 * Log levels are an indication of the importance of the entry. Log types are indicative <br>
 * of the kind of entries that is logged .. eg Data, debug, error, warning. <br>
 */
public class Logging implements LoggingInterface, Serializable {
  public final static String VERSION = "2.0.007 (03/01/2006)";
  public String getVersion() {
    return VERSION;
  }
   
  /**
   * Kinds of log output.
   */
  public final static int LOG_STANDARDOUTPUT = 1;
  public final static int LOG_FILE           = 2;
  public final static int LOG_DATABASE       = 3;

  /**
   * Type can be data, Warning, Error etc ...
   */
  public final static int LOG_TYPEDATA    = 1;
  public final static int LOG_TYPEWARNING = 2;
  public final static int LOG_TYPEERROR   = 3;
  public final static int LOG_TYPEDEBUG   = 4;

  /**
   * Log level states the importance of the log entry itself
   */
  public final static int LOG_LEVEL_EMERGENCY     = 0;
  /**
   * Lower numbers are more severe, and dispatch compares them numerically against each
   * configuration's threshold, so renumbering these changes which entries get through.
   */
  public final static int LOG_LEVEL_ALERT         = 1;
  public final static int LOG_LEVEL_CRITICAL      = 2;
  public final static int LOG_LEVEL_ERROR         = 3;
  public final static int LOG_LEVEL_WARNING       = 4;
  public final static int LOG_LEVEL_NOTIFICATION  = 5;
  public final static int LOG_LEVEL_INFORMATIONAL = 6;
  public final static int LOG_LEVEL_DEBUGGING     = 7;

  /**
   * Fixed-width text for each log level.
   */
  public final static String LOG_LEVEL_EMERGENCY_STRING     = "EMERGENCY    ";
  /**
   * Each level text, EMERGENCY above included, is 13 characters long, the length of INFORMATIONAL,
   * so the level column in file output keeps a fixed width.
   */
  public final static String LOG_LEVEL_ALERT_STRING         = "ALERT        ";
  public final static String LOG_LEVEL_CRITICAL_STRING      = "CRITICAL     ";
  public final static String LOG_LEVEL_ERROR_STRING         = "ERROR        ";
  public final static String LOG_LEVEL_WARNING_STRING       = "WARNING      ";
  public final static String LOG_LEVEL_NOTIFICATION_STRING  = "NOTIFICATION ";
  public final static String LOG_LEVEL_INFORMATIONAL_STRING = "INFORMATIONAL";
  public final static String LOG_LEVEL_DEBUGGING_STRING     = "DEBUGGING    ";
  public final static String LOG_LEVEL_UNKNOWN_STRING       = "UNKNOWN      ";

  /**
   * These indicate the 'source' of the log message itself.
   */
  public final static String LOG_APPLICATION_CORE          = "JCCORE";
  /**
   * Each application code is six characters long, so the appref part of a line has a fixed width
   * when callers pass these constants.
   */
  public final static String LOG_APPLICATION_DOMENGINE     = "DOMENG";
  public final static String LOG_APPLICATION_DBDAEMON      = "JCDBDM";
  public final static String LOG_APPLICATION_JOBDAEMON     = "JCJBDM";
  public final static String LOG_APPLICATION_EVENTDAEMON   = "JCEVDM";
  public final static String LOG_APPLICATION_FTPSERVER     = "FTPSVR";
  public final static String LOG_APPLICATION_SMTPSERVER    = "SMTPSR";
  public final static String LOG_APPLICATION_DISKSERVER    = "DSKSVR";
  public final static String LOG_APPLICATION_DOMMAPPER     = "DOMMAP";
  public final static String LOG_APPLICATION_SECDAEMON     = "SECUDM";
  public final static String LOG_APPLICATION_TACDAEMON     = "TACADM";
  public final static String LOG_APPLICATION_DRDAEMON      = "DOCRDM";
  public final static String LOG_APPLICATION_DTDAEMON      = "DOCTDM";
  public final static String LOG_APPLICATION_XDAEMON       = "XDAEMN";
  public final static String LOG_APPLICATION_JMSDAEMON     = "JMSDMN";
  public final static String LOG_APPLICATION_WEBDAEMON     = "WEBDMN";
  public final static String LOG_APPLICATION_RMIDAEMON     = "RMIDMN";
  public final static String LOG_APPLICATION_MGMNTDAEMON   = "MNGDMN";
  public final static String LOG_APPLICATION_TACACSPLUS    = "TACACS";
  public final static String LOG_APPLICATION_CONSTRUCTMIME = "CONMIM";
  public final static String LOG_APPLICATION_EXPRPARSER    = "EXPPRS";
  public final static String LOG_APPLICATION_CC_HTTP       = "CCHTTP";
  public final static String LOG_APPLICATION_CC_SMTP       = "CCSMTP";
  public final static String LOG_APPLICATION_CC_IMAP       = "CCIMAP";
  public final static String LOG_APPLICATION_CC_POP3       = "CCPOP3";
  public final static String LOG_APPLICATION_CC_FTP        = "CC_FTP";
  public final static String LOG_APPLICATION_CC_JMS        = "CC_JMS";
  public final static String LOG_APPLICATION_DLSERVER      = "DLSERV";
  public final static String LOG_APPLICATION_DL_ORACLE     = "DLORAC";
  public final static String LOG_APPLICATION_DL_PSEPRO     = "DLPSEP";
  public final static String LOG_APPLICATION_DL_RDBMS      = "DLRDBM";
  public final static String LOG_APPLICATION_DL_DISK       = "DLDISK";
  public final static String LOG_APPLICATION_DL_LDAP       = "DLLDAP";
  public final static String LOG_APPLICATION_DL_XML        = "DLXMLP";
  public final static String LOG_APPLICATION_PORTALSVR     = "PORSVR";

  /**
   * The begin and end types indicate whether an entry needs to be logged 'outside' the normal flow of
   * logging. It can be used to log entry boundaries, eg. method boundaries...
   */
  public final static int LOG_TYPE_COMMON = 0;
  public final static int LOG_TYPE_BEGIN  = 1;
  public final static int LOG_TYPE_END    = 2;

  /**
   * Holds CfgLogging entries in dispatch order; Log skips null elements.
   */
  private Vector loggingconfig = new Vector(0);
  /**
   * Returns the live Vector, not a copy, so elements added or removed through it change where
   * later entries go.
   */
  public Vector get__loggingconfig() {
    return loggingconfig;
  }
  /**
   * Replaces the whole list; with a null list Log prints to standard output, as it does with an
   * empty one.
   */
  public void set__loggingconfig(Vector v) {
    loggingconfig = v;
  }

  /**
   * Appends the configuration so it is dispatched after those already present; a null argument is
   * ignored.
   */
  public void addLoggingCfg(CfgLogging obj) {
    if (obj == null) {
      return;
    }
    loggingconfig.addElement(obj);
  }

  /**
   * Default Constructor.
   */
  public Logging() {
  }

  /**
   * The numeric code becomes its decimal text, and the specific message goes through
   * StringTools.padRight with a space and width 40 before the additional message is appended; no
   * exception is passed on.
   */
  public void Log(int level, int type, String appref, long errorcode, String specificmessage, String additionalmessage) {
    Log(level, type, appref, errorcode + "", StringTools.padRight(specificmessage, " ", 40) + additionalmessage, null);
  }

  public void Log(int level, int type, String appref, int highlevelerrorcode, int lowlevelerrorcode, int specificerrorcode, String specificmessage, String additionalmessage, Exception exc) {
    // The codes are packed as high*1000000 + low*1000 + specific, so the lower two keep their own
    // digits only while below 1000; e.g. 1, 23 and 456 give 1023456, handed to padLeft with "0"
    // and width 9.
    long xcode = highlevelerrorcode * 1000000 + lowlevelerrorcode * 1000 + specificerrorcode;
    Log(level, type, appref, StringTools.padLeft(xcode + "", "0", 9), StringTools.padRight(specificmessage, " ", 40) + additionalmessage, exc);
  }

  /**
   * Pass the entry to every configured plugin whose level allows it, or to stdout when nothing is configured.
   */
  private void Log(int level, int type, String appref, String code, String errorMessage, Exception exc) {
    CfgLogging cfg = null;

    // With no configurations, the entry is printed as level:type:appref:code:message and no plugin
    // is called.
    if (loggingconfig == null || loggingconfig.size() == 0) {
      System.out.println(level + ":" + type + ":" + appref + ":" + code + ":" + errorMessage);
      return;
    }

    for (int i = 0; i < loggingconfig.size(); i++) {
      cfg = (CfgLogging) loggingconfig.elementAt(i);

      if (cfg == null) {
        continue;
      }

      int ls = cfg.get__loglevel();

      // A threshold is the least severe level a configuration accepts: at LOG_LEVEL_ERROR (3),
      // levels 0 to 3 pass and WARNING (4) is skipped for that plugin only, while later
      // configurations are still tried.
      if (level > ls) {
        continue;
      }

      // The int type is handed on as decimal text, and the same exception reaches every matching
      // plugin, which formats and writes the entry itself.
      cfg.get__loggingimplementation().log(level, type + "", appref, code, errorMessage, exc);
    }
  }

  /**
   * Get the short/log presentation for the level
   */
  public static String getLevelString(int level) {
    String levels = null;

    switch (level) {
      case LOG_LEVEL_EMERGENCY:
        levels = LOG_LEVEL_EMERGENCY_STRING;
        break;

      case LOG_LEVEL_ALERT:
        levels = LOG_LEVEL_ALERT_STRING;
        break;

      case LOG_LEVEL_CRITICAL:
        levels = LOG_LEVEL_CRITICAL_STRING;
        break;

      case LOG_LEVEL_ERROR:
        levels = LOG_LEVEL_ERROR_STRING;
        break;

      case LOG_LEVEL_WARNING:
        levels = LOG_LEVEL_WARNING_STRING;
        break;

      case LOG_LEVEL_NOTIFICATION:
        levels = LOG_LEVEL_NOTIFICATION_STRING;
        break;

      case LOG_LEVEL_INFORMATIONAL:
        levels = LOG_LEVEL_INFORMATIONAL_STRING;
        break;

      case LOG_LEVEL_DEBUGGING:
        levels = LOG_LEVEL_DEBUGGING_STRING;
        break;

      // Any value outside 0 to 7, negative ones included, maps to the UNKNOWN text, so the result
      // is never null.
      default:
        levels = LOG_LEVEL_UNKNOWN_STRING;
        break;
    }

    return levels;
  }

  /**
   * Calls close on each configuration's plugin in list order; the configurations themselves stay
   * in the list.
   */
  public void closeAllPluginResources() {
    if (loggingconfig == null || loggingconfig.size() == 0) {
      return;
    }

    CfgLogging ww = null;
    Object obj = null;

    for (int i = 0; i < loggingconfig.size(); i++) {
      ww = (CfgLogging) loggingconfig.elementAt(i);
      obj = ww.get__loggingimplementation();

      if (obj != null) {
        ( (LoggingPluginInterface) obj).close();
      }
    }
  }
  /**
   * Return the file name of the first configured file plugin, or an empty string.
   */
  public String getTraceFileName() {
    String s = "";
    if (loggingconfig == null || loggingconfig.size() == 0) {
      return s; 
    }
    for (int i = 0; i < loggingconfig.size(); i++) {
        CfgLogging m = (CfgLogging)loggingconfig.elementAt(i);
        // Only exact LoggingPluginFile plugins count; LoggingPluginBizconnectFile and
        // LoggingPluginMaxFileSize do not extend it, so their file names are never returned here.
        if (m == null || m.get__loggingimplementation() == null || !(m.get__loggingimplementation() instanceof LoggingPluginFile)) {
            continue;
        }
        LoggingPluginFile lf = (LoggingPluginFile)m.get__loggingimplementation();
        s = lf.get__filename();
        // The first match wins, so with several file plugins only the earliest in the list is
        // reported.
        break;
    }
    return s; 
  }  
  //------------------------------------------------------------------------
  public final static Logging getDefault(String filename) {
    // LOG_LEVEL_ERROR as threshold means levels 0 to 3 reach the file.
    return getDefault(filename, Logging.LOG_LEVEL_ERROR);
  }
  /**
   * Change the name of the logfile, and keep the rest of the implementation.
   */
  public final static Logging getModifiedLogging(Logging logging, String newfilename) {
    // The copy gets fresh plugin objects, so it shares no open file handle with the source; each
    // new plugin opens its file on its first entry.
    Logging log = new Logging();
    Vector cfgs = logging.get__loggingconfig();
    Vector newloggingcfg = new Vector();
    // A source with no configurations falls back to getDefault with the new name, while a source
    // whose configurations hold no file-based plugin yields an empty list, which then logs to
    // standard output.
    if (cfgs != null && cfgs.size() > 0) {
      for (int i=0;i<cfgs.size();i++) {
        CfgLogging cfg = (CfgLogging)cfgs.elementAt(i);
        Object impl = cfg.get__loggingimplementation();
        if (impl instanceof LoggingPluginFile) {
          CfgLogging newcfg = new CfgLogging();
          newcfg.set__loglevel(cfg.get__loglevel());
          LoggingPluginFile oldplugin = (LoggingPluginFile)impl;
          LoggingPluginFile newplugin = new LoggingPluginFile();
          // Level and write flags are copied; only the file name changes.
          newplugin.set__closewhenwrite(oldplugin.get__closewhenwrite()); 
          newplugin.set__writethreadid(oldplugin.get__writethreadid()); 
          newplugin.set__writethreadname(oldplugin.get__writethreadname()); 
          String oldfilename = oldplugin.get__filename();
          
          //** Create a new filename, by replacing last element in the path by the new filename.
          int k = oldfilename.lastIndexOf("/");
          String ff = "";
          // The directory part is kept up to whichever separator, slash or backslash, comes last:
          // "/var/log/app.log" with "new.log" gives "/var/log/new.log", "C:\logs\app.log" gives
          // "C:\logs\new.log", and a name with neither is replaced whole.
          if (k == -1) {
            int j = oldfilename.lastIndexOf("\\");
            if (j == -1) {
              ff = newfilename;
            } else {
              ff =  oldfilename.substring(0,j+1) + newfilename;
            }
          } else {
            int j = oldfilename.lastIndexOf("\\");
            if (j == -1) {
              ff =  oldfilename.substring(0,k+1) + newfilename;
            } else if (j > k) {
              ff =  oldfilename.substring(0,j+1) + newfilename;
            } else {
              ff =  oldfilename.substring(0,k+1) + newfilename;
            }
          }
          newplugin.set__filename(ff);
          newcfg.set__loggingimplementation(newplugin);
          newloggingcfg.add(newcfg);
        } else if (impl instanceof LoggingPluginMaxFileSize || impl instanceof LoggingPluginBizconnectFile) {
          CfgLogging newcfg = new CfgLogging();
          newcfg.set__loglevel(cfg.get__loglevel());
          // LoggingPluginMaxFileSize extends LoggingPluginBizconnectFile, so both pass this cast,
          // but the copy is built as a LoggingPluginBizconnectFile, which behaves the same.
          LoggingPluginBizconnectFile oldplugin = (LoggingPluginBizconnectFile)impl;
          LoggingPluginBizconnectFile newplugin = new LoggingPluginBizconnectFile();
          newplugin.set__closewhenwrite(oldplugin.get__closewhenwrite()); 
          newplugin.set__writethreadid(oldplugin.get__writethreadid()); 
          newplugin.set__writethreadname(oldplugin.get__writethreadname()); 
          // The size limit is carried over in its units of 1000 bytes.
          newplugin.set__maxfilesize(oldplugin.get__maxfilesize()); 
          String oldfilename = oldplugin.get__filename();

          //** Create a new filename, by replacing last element in the path by the new filename.
          int k = oldfilename.lastIndexOf("/");
          String ff = "";
          // Same directory-keeping rule as for LoggingPluginFile above.
          if (k == -1) {
            int j = oldfilename.lastIndexOf("\\");
            if (j == -1) {
              ff = newfilename;
            } else {
              ff =  oldfilename.substring(0,j+1) + newfilename;
            }
          } else {
            int j = oldfilename.lastIndexOf("\\");
            if (j == -1) {
              ff =  oldfilename.substring(0,k+1) + newfilename;
            } else if (j > k) {
              ff =  oldfilename.substring(0,j+1) + newfilename;
            } else {
              ff =  oldfilename.substring(0,k+1) + newfilename;
            }
          }
          newplugin.set__filename(ff);
          newcfg.set__loggingimplementation(newplugin);
          newloggingcfg.add(newcfg);
        }
      }
      // Plugins of any other type are left out of the copy.
      log.set__loggingconfig(newloggingcfg);
    } else {
      log = getDefault(newfilename);
    }

    return log;
  }
  //------------------------------------------------------------------------
  /**
   * Create a new logging with the parameters and filename ....  
   */
  public final static Logging getDefault(String filename, int loglevel) {
    // A null or empty filename falls back to mylogging.log, resolved against the working
    // directory.
    String fname = "mylogging.log";
    if (filename != null && filename.length() > 0) {
      fname = filename;
    }

    Logging c = new Logging();
    CfgLogging cfg = new CfgLogging();
    cfg.set__loglevel(loglevel);
    LoggingPluginFile logger = new LoggingPluginFile();
    logger.set__filename(fname);
    cfg.set__loggingimplementation(logger);
    // Adds to the field directly, skipping addLoggingCfg's null check, since cfg is never null
    // here.
    c.loggingconfig.addElement(cfg);

    return c;
  }
  /**
   * Create a new logging that writes to a size-limited file.
   */
  public final static Logging getDefaultMaxSize(String filename, int loglevel, long maxsize) {
    String fname = "mylogging.log";
    if (filename != null && filename.length() > 0) {
      fname = filename;
    }

    Logging c = new Logging();
    CfgLogging cfg = new CfgLogging();
    cfg.set__loglevel(loglevel);
    LoggingPluginMaxFileSize logger = new LoggingPluginMaxFileSize();
    logger.set__filename(fname);
    // maxsize is in units of 1000 bytes: 5120 rotates the file once it passes 5,120,000 bytes,
    // checked by the plugin when it writes.
    logger.set__maxfilesize(maxsize);
    cfg.set__loggingimplementation(logger);
    c.loggingconfig.addElement(cfg);

    return c;
  }
  public final static Logging getDefault(String filename, CfgLogging cc) {
    // The extra configuration is appended after the default file plugin, so an entry reaches both,
    // each filtered by its own threshold; a null cc leaves only the file plugin.
    Logging l = Logging.getDefault(filename);
    l.addLoggingCfg(cc);
    return l;
  }
  public final static Logging getDefault(String filename, int loglevel, CfgLogging cc) {
    Logging l = Logging.getDefault(filename, loglevel);
    l.addLoggingCfg(cc);
    return l;
  }
  public final static Logging getDefaultMaxSize(String filename, int loglevel, CfgLogging cc, long maxsize) {
    Logging l = Logging.getDefaultMaxSize(filename, loglevel, maxsize);
    l.addLoggingCfg(cc);
    return l;
  }
  /**
   * Pad s on the right with padchar up to positions characters; longer strings are cut to positions.
   */
  public final static String padRight(String s, String padchar, int positions, boolean truncate) {
    String returnvalue = null;

    // A null s or padchar, or an empty padchar, returns s unchanged, so null stays null.
    if (s == null || padchar == null || (padchar != null && padchar.equals(""))) {
      return s;
    }

    if (s.length() >= positions) {
      // Longer strings are cut: "abcdef" with width 4 gives "abcd".
      returnvalue = s.substring(0, positions);

      return returnvalue;
    } else {
      int count = positions - s.length();
      String temps = "";

      for (int i = 0; i < count; i++) {
        temps = temps + padchar;
      }

      returnvalue = s + temps;
      // A multi-character padchar is repeated and then cut to width: "ab" padded with "xy" to 5
      // gives "abxyxy", then "abxyx".
      returnvalue = returnvalue.substring(0, positions);
    }

    return returnvalue;
  }
  public final static String getThreadName() {
    // The file plugins write this when writethreadname is set, padded to 42 characters.
    return Thread.currentThread().getName();
  }
  public final static String getThreadID() {
    // Uses the hashCode of the current Thread object, not Thread.getId; the file plugins pad it to
    // 9 characters.
    return Thread.currentThread().hashCode() + "";
  }
}
