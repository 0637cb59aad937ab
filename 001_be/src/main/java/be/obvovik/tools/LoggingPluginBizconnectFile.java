package be.obvovik.tools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * LoggingPlugin File<br>
 *
 * <br>
 * 
 * This plugin logger will write to a specific file. <br>
 * Consecutive calls will append to the file. When the file grows beyond the maximum size
 * it is renamed with the current date and a new file is started.<br>
 *
 * <br>
 * This implementation can fail if two different parties use it to log simultaneously to the same file.<br>
 */
public class LoggingPluginBizconnectFile implements LoggingPluginInterface {
  public static String VERSION = "1.0.002 (28/12/2004)";
  public String getVersion() {
    return VERSION;
  }

  public LoggingPluginBizconnectFile() {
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
  /**
   * Maximum file size, in units of 1000 bytes.
   */
  private long maxfilesize = 5*1024;
  public long get__maxfilesize() {
    return maxfilesize;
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
  public void set__maxfilesize(long i) {
    maxfilesize = i;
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
      if (file == null) {
        File f = new File(filename);
        file = new RandomAccessFile(f, "rw");

        long flength = file.length();
        if (flength > 0) {
          // Position at the real end of the file so new entries are appended.
          file.seek(flength);
        }
        // With closewhenwrite the handle is reopened on every call, so the size is also checked
        // right after opening.
        if (closewhenwrite) testMaxSize();
      } else {
        testMaxSize();
      }
      file.write(message.toString().getBytes());

      // Closing after each write lets other writers append in between. The next call then reopens
      // the file and seeks to its end.
      if (closewhenwrite) {
        file.close();
        file = null;
      }
    } catch (Exception e) {
      // Failures are printed and swallowed, so a logging call never throws to the caller.
      System.out.println(e.getMessage() + ":" + message);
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
      // The handle is not reset to null here, so a later log call writes to a closed file and
      // reaches the catch block.
      if (file != null) {
        file.close();
      }
    } catch (Exception e) {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Archive the current file under a dated name and start a new one once it exceeds the maximum size.
   */
  private void testMaxSize() {
    try {
      long currentfilesize = file.length();
      // maxfilesize counts units of 1000 bytes, so the default 5*1024 allows about 5,120,000
      // bytes. The check runs before writing, so the file can exceed the limit by one entry.
      if (currentfilesize > maxfilesize * 1000L) {
        File f1 = new File(filename);

        // The date is inserted before the extension, so "app.log" becomes "app.<date>.log". If two
        // rotations fall on the same date string, a counter is added to keep the earlier archive.
        String currentdate = StringTools.dateToString(new Date());

        int index = filename.lastIndexOf(".");
        String newfilename = "";
        if (index > -1) {
          newfilename = filename.substring(0, index) + "." + currentdate + filename.substring(index);
        } else {
          newfilename = filename + currentdate;
        }
        File f2 = new File(newfilename);
        for (int n = 1; f2.exists(); n++) {
          f2 = new File(index > -1
              ? filename.substring(0, index) + "." + currentdate + "-" + n + filename.substring(index)
              : filename + currentdate + "-" + n);
        }

        file.close();
        // If the rename fails, a message is printed and the same file is reopened and keeps
        // growing.
        if (!f1.renameTo(f2)) {
          System.out.println("Could not rename log file " + filename + " to " + f2.getPath());
        }

        File f3 = new File(filename);
        file = new RandomAccessFile(f3, "rw");

        long flength = file.length();
        if (flength > 0) {
          file.seek(flength);
        }

      }
    } catch (IOException ioe) {
      System.out.println("IOException while logging: " + ioe.getMessage());
      ioe.printStackTrace();
    }
  }
  protected void finalize() throws Throwable {
    close();
    super.finalize();
  }
}
