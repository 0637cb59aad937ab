package be.obvovik.tools;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * LoggingPlugin File<br>
 *
 * <br>
 * 
 * This plugin logger will write to a specific file. <br>
 * Consecutive calls will append to the file.<br>
 *
 * <br>
 * This implementation can fail if two different parties use it to log simultaneously to the same file.<br>
 */
public class LoggingPluginFile implements LoggingPluginInterface {
  public static String VERSION = "1.0.002 (28/12/2004)";
  public String getVersion() {
    return VERSION;
  }

  public LoggingPluginFile() {
  }
  public static String SEPARATOR = " ";
  private String filename = null;
  public String get__filename() {
      return filename;
  }  
  /**
   * Whenever the plugin is called needs the fileoutpt stream to be closed? Make sure to
   * do this if you are using 'asynchronous' file access (this is when more than one
   * party is accessing the same file !!)
   */
  private boolean closewhenwrite = false;
  public boolean get__closewhenwrite() {
      return closewhenwrite;
  }  
  /**
   * Allow threadid to be written to the log file
   */
  private boolean writethreadid = false;
  public boolean get__writethreadid() {
      return writethreadid;
  }  
  /**
  * Allow threadname to be written to the log file
  */
  private boolean writethreadname = false;
  public boolean get__writethreadname() {
      return writethreadname;
  }  
  public void set__closewhenwrite(boolean b) {
    closewhenwrite = b;
  }
  public void set__filename(String s) {
    filename = s;
  }
  public void set__writethreadid(boolean b) {
    writethreadid = b;
  }  
  public void set__writethreadname(boolean b) {
    writethreadname = b;
  }  
  /**
   * Use a file instead off outputting to the console ....
   */
  private transient RandomAccessFile file = null;
  /**
   * Do the actual logging.
   */
  public synchronized void log(int level, String type, String appref, String code, String errorMessage) {
    String date = StringTools.currentDateTime();
    String levels = Logging.getLevelString(level);

    StringBuffer message = new StringBuffer(levels);
    message.append(SEPARATOR);
    message.append(date);
    message.append(SEPARATOR);
    message.append(type);
    message.append("-");
    message.append(appref);
    message.append("-");
    message.append(code);

    if (writethreadid) {
        message.append(SEPARATOR);
        message.append(Logging.padRight(Logging.getThreadID(),  " ", 9, true)); 
    } else if (writethreadname) {
        message.append(SEPARATOR);
        message.append(Logging.padRight(Logging.getThreadName(),  " ", 42, true)); 
    } 

    message.append(SEPARATOR);
    message.append(errorMessage);
    message.append("\n");

    try {
      if (file==null) {
        File f = new File(filename);
        file = new RandomAccessFile(f,"rw");

        long flength = file.length();
        if (flength > 0) {
          // Position at the real end of the file so new entries are appended.
          file.seek(flength);
        }  
      }
      file.write(message.toString().getBytes());
        
      // Closing after each write allows several writers to share the file. Each call then reopens
      // it and appends at its current end.
      if (closewhenwrite) {
        file.close();
        file = null;
      }
    } catch (Exception e) {
      // Write errors are printed with the lost entry and swallowed, so callers never see them.
      System.out.println(e.getMessage()+":"+message);
      e.printStackTrace();
    }
  }

  public synchronized void log(int level, String type, String appref, String code, String errorMessage, Exception e) {
    String s = errorMessage;

    if (e != null) {
      s += " EXCEPTION:" + StringTools.getFilteredStackTrace(e);
    }

    log(level, type, appref, code, s);
  }

  public synchronized void close() {
    try {
      // The handle is kept after closing, so later writes fail instead of reopening the file.
      if (file != null) {
        file.close();
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }

  protected void finalize() throws Throwable {
    close();
    super.finalize();
  }
}
