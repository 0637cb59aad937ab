package be.obvovik.comms.client.ftp.driver;

import be.obvovik.tools.Logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileListParser;

/**
* This parser parses the UNIX format (drwxrwxrwx 1 owner group xxxx mmm dd yyyy)
* 
* @version 1.0.002 (13/10/2003)
*/
public final class JFTPDriverParserUNIX implements FTPFileListParser {
  /**
  * Used as version-constant.
  */
  public static final String VERSION="1.0.002 (13/10/2003)";
  
  void vcInit() {
  }  
  
  private Logging log = null;

  public static final int UNIXFTP_FILENAME_START = 58;
  public static final int UNIXFTP_USER_START = 15;  // inclusief spatiespring er voor
  public static final int UNIXFTP_USER_LENGTH = 10;  // inclusief spatiespring er achter
  public static final int UNIXFTP_GROUP_START = 26;
  public static final int UNIXFTP_GROUP_LENGTH = 10;  // inclusief spatiespring er achter
  public static final int UNIXFTP_FILESIZE_START = 37;
  public static final int UNIXFTP_FILESIZE_LENGTH = 7;  // inclusief spatiespring er achter
  public static final int UNIXFTP_FILEDATE_START = 45;
  public static final int UNIXFTP_FILEDATE_LENGTH = 6;  // inclusief spatiespring er achter
  public static final int UNIXFTP_FILETIME_START = 52;
  public static final int UNIXFTP_FILETIME_LENGTH = 5;  // inclusief spatiespring er achter
  public static final int UNIXFTP_FILETYPE_START = 0;
  public static final int UNIXFTP_FILETYPE_LENGTH = 10;  // inclusief spatiespring er achter
  
  /**
   * FTPFileListParser entry that FTPClient calls with its control encoding; the list is read
   * as parseFileList(InputStream) reads it.
   */
  public FTPFile[] parseFileList(InputStream is, String encoding) throws IOException {
    return parseFileList(is);
  }

  /**
  * Parses a list of files, and stores all found entries in an insequential order in an array.
  * Entries which are unknown are stored as FTPFile entries !
  */
  public FTPFile[] parseFileList(InputStream is) throws IOException {
    FTPFile[] returnvalue = null;
    Vector v = new Vector(20, 10);
    try {
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      String dataline = "";
      while ((dataline = br.readLine()) != null) {
        // skip the "total xx" line
        if (dataline.toLowerCase().startsWith("total")==false) {
           FTPFile file = null;
           try {
             file = parseFileEntry(dataline);
           } catch (RuntimeException e) {
             // A line with too few tokens or a non-numeric field cannot be parsed and is skipped.
             continue;
           }
           v.addElement(file);
        }
      }
      int eCount = v.size();
      if (v.isEmpty() == false) {
        returnvalue = new FTPFile[eCount];
        for (int i = 0; i < eCount; i++) {
          returnvalue[i] = (FTPFile) v.elementAt(i);
        }
      } else {
        returnvalue = null;
      }
    } catch (IOException e) {
      System.out.println(new StringBuffer().append("IOException in ").append("parseFileList():").append(e.getMessage()).toString());
      throw e;
    }
    return returnvalue;
  }
  
  private FTPFile parseFileEntry(String line) {
    if (log!=null) {
              int level=7;
             int type=0;
             String appref="CCFTP ";
             int highlevelerrorcode=0;
             int lowlevelerrorcode=0;
             int specificerrorcode=102;
             String specificmessage=new StringBuffer().append("Parsing:[").append(line).append("]").toString();
             String additionalmessage="";
             Exception exc=null;
             log.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
    }
  
    StringTokenizer st = new StringTokenizer(line, " ");
    FTPFile f = new FTPFile();
    f.setRawListing(line);
    f.setLink("");
    // A type letter other than '-', 'd' or 'l' leaves the type as FTPFile sets it by default.
    String type = st.nextToken();
    if (type.startsWith("-")) {
      f.setType(FTPFile.FILE_TYPE);
    } else if (type.startsWith("d")) {
      f.setType(FTPFile.DIRECTORY_TYPE);
    } else if (type.startsWith("l")) {
      f.setType(FTPFile.SYMBOLIC_LINK_TYPE);
    }
    String nexttoken = st.nextToken();  // number of links
    nexttoken = st.nextToken(); // owner
    f.setUser(nexttoken);
    nexttoken = st.nextToken();  // group
    f.setGroup(nexttoken);
    nexttoken = st.nextToken();  // filesize
    // A non-numeric size throws NumberFormatException; parseFileList skips such a line.
    Long l = new Long(nexttoken);
    f.setSize(l);
    // month, day, time
    Calendar c = extractDate(st.nextToken(), st.nextToken(), st.nextToken());
    f.setTimestamp(c);
    // Only the first token after the date becomes the name, so "a -> b" with spaces yields just
    // "a" and no link.
    nexttoken = st.nextToken();  // filename
    // in case of a soft link, the filename contains ->
    int p = nexttoken.indexOf("->");
    // p > 0 requires at least one character before the arrow.
    if (p > 0) {
      f.setName(nexttoken.substring(0, p).trim());
      f.setLink(nexttoken.substring(p + 2).trim());
    } else {
      f.setName(nexttoken.trim());
    }
    return f;
  }
  
  /**
  * month, space or zero, day, time or year.
  */
  private Calendar extractDate(String month, String day, String time) {
    Calendar c = Calendar.getInstance();
    // The current year is the default because listings of recent files show a time in place of the
    // year.
    int YY = c.get(Calendar.YEAR);
    // An unrecognised month name falls back to January.
    int MM = 0; // January
    if (month.equals("Jan")) {
      MM = 0;
    } else if (month.equals("Feb")) {
      MM = 1;
    } else if (month.equals("Mar")) {
      MM = 2;
    } else if (month.equals("Apr")) {
      MM = 3;
    } else if (month.equals("May")) {
      MM = 4;
    } else if (month.equals("Jun")) {
      MM = 5;
    } else if (month.equals("Jul")) {
      MM = 6;
    } else if (month.equals("Aug")) {
      MM = 7;
    } else if (month.equals("Sep")) {
      MM = 8;
    } else if (month.equals("Oct")) {
      MM = 9;
    } else if (month.equals("Nov")) {
      MM = 10;
    } else if (month.equals("Dec")) {
      MM = 11;
    }
    int DD = new Integer(day).intValue();
    int hh = 0;
    int mm = 0;
    if (time.indexOf(":") == -1) {
      // a year is shown instead of a time
      YY = new Integer(time).intValue();
    } else {
      hh = new Integer(time.substring(0, 2)).intValue();
      // substring(3) expects "hh:mm" with a two-digit hour, e.g. "09:45" gives 9 and 45.
      mm = new Integer(time.substring(3)).intValue();
      // a month later than the current one belongs to the previous year
      if (MM > c.get(Calendar.MONTH)) {
        YY = YY - 1;
      }
    }
    int ss = 0;
    // Milliseconds keep the value from getInstance(), since the calendar is not cleared.
    c.set(YY, MM , DD, hh, mm, ss);
    return c;
  }
  
  public void setLogging(Logging log) {
    this.log=log;
    
  }  

}
