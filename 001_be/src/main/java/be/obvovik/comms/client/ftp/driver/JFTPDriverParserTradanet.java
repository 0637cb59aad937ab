package be.obvovik.comms.client.ftp.driver;

import be.obvovik.tools.Logging;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileListParser;

/**
* This parser parses Tradanet listings, which contain a mailbox section ("Sender ID") and/or a postbox section ("Recipient ID").
* 
*/
public final class JFTPDriverParserTradanet implements FTPFileListParser {
  
  public static int LOC_JFTPCLTDRIVER_PARSER_TRADANET = 455;
  
  private Logging log = null;
  
  private boolean mailbox = true;
  
  /**
   * FTPFileListParser entry that FTPClient calls with its control encoding; the list is read
   * as parseFileList(InputStream) reads it.
   */
  public FTPFile[] parseFileList(InputStream is, String encoding) throws java.io.IOException {
    return parseFileList(is);
  }

  /**
  * Parses a list of files, and stores all found entries in an insequential order in an array.
  * Entries are stored as FTPFile entries with their Type-attribute set to FTPFile.FILE_TYPE.
  * The first line is skipped; lines starting with "---", "Sender ID" or "Recipient ID" are not parsed as entries,
  * the latter two switch between the mailbox and the postbox format.
  * The dataline is separated into tokens by spaces.
  * !!WARNING!!: filenames which contain spaces cannot be parsed, because the spaces are stripped off.
  */
  public FTPFile[] parseFileList(InputStream is) throws java.io.IOException {
    FTPFile returnvalue[] = null;
    Vector v = new Vector(20, 10);
    try {
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      // The first line is always discarded, so a listing with a single line yields null.
      String dataline = br.readLine(); // skip the first line
      
      dataline = br.readLine();
      while (dataline != null) {
        // Header and separator lines are never turned into entries; only the two ID headers change
        // state.
        if ((dataline.startsWith("---") == false) && (dataline.startsWith("Sender ID") == false) && (dataline.startsWith("Recipient ID") == false)) {
           FTPFile file = parseFileEntry(dataline);
           if (file!=null) {
             v.addElement(file);
           }
        } else {
          // The mailbox flag is instance state and is not reset per call, so a listing without any
          // ID header is parsed in whatever format the previous call ended in.
          if (dataline.startsWith("Sender ID")) {
            mailbox=true;
          }
          if (dataline.startsWith("Recipient ID")) {
            mailbox=false;        
          }
        }
        dataline = br.readLine();
      }
      int eCount = v.size();
      if (v.isEmpty() == false) {
        returnvalue = new FTPFile[eCount];
        for (int i = 0; i < eCount; i++) {
          returnvalue[i] = (FTPFile) v.elementAt(i);
        }
      } else {
        // An empty listing returns null rather than an empty array; callers must check for null.
        returnvalue = null;
      }
    } catch (Exception e) {
      System.out.println(new StringBuffer().append("Exception in ").append("parseFileList():").append(e.getClass().getName()).append(":").append(e.getMessage()).toString());
      if (e instanceof java.io.IOException) throw (java.io.IOException) e;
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
             int specificerrorcode=LOC_JFTPCLTDRIVER_PARSER_TRADANET;
             String specificmessage=new StringBuffer().append("Parsing:[").append(line).append("]").toString();
             String additionalmessage="";
             Exception exc=null;
             log.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
   }   
   
    FTPFile f = new FTPFile();
    f.setRawListing(line);
    f.setSize(0);
    f.setType(FTPFile.FILE_TYPE);
    // Consecutive spaces count as one separator, so a name with spaces is split across several
    // tokens.
    StringTokenizer st = new StringTokenizer(line, " ");
    String token = "";
    int tokencount = 0;
    if (mailbox==true) {
      while (st.hasMoreTokens()) {
        token = st.nextToken();
        switch (tokencount) {
          // In the mailbox format the second token (index 1) is read but not stored.
          case 0:
          {
            f.setUser(token);
            break;
          }
          case 2:
          {
            f.setGroup(token);
            break;
          }
          case 3:
          {
            f.setLink(token);
            break;
          }
          case 4:
          {
            f.setName(token);
            break;
          }
          case 5:
          {
            try {
              // A size above the int range fails to parse, and the size stays 0.
              f.setSize(Integer.parseInt(token));
              break;
            }
            catch (NumberFormatException nfe) {
              System.out.println(new StringBuffer().append("Failed to convert '").append(token).append("' to a number.").toString());
              break;
            }
          }
          default:
          {
            break;
          }
        }
        tokencount++;
      }
    } else {
      Calendar c = Calendar.getInstance();
      // Any colon anywhere in the line selects the timestamped layout, including a colon inside a
      // name.
      if (line.indexOf(":") == -1) {
        // This means "no time token is present"
        while (st.hasMoreTokens()) {
          token = st.nextToken();
          switch (tokencount) {
            case 0:
              f.setUser(token);
              break;
            case 1:
              f.setGroup(token);
              break;
            case 2:
              f.setLink(token);
              break;
            case 3:
              f.setName(token);
              // Timestamp not set
              break;
            default:
              break;
          }
          tokencount++;
        }
      } else {
        while (st.hasMoreTokens()) {
          token = st.nextToken();
          switch (tokencount) {
            case 0:
            {
              f.setUser(token);
              break;
            }
            case 1:
            {
              c.clear();
              // The token must look like YYYYMMDD?HHMISS, e.g. 20031013 plus a separator plus
              // 142530; a shorter or malformed token leaves the timestamp unset.
              try {
                int YYYY = Integer.parseInt(token.substring(0, 4));
                int MM = Integer.parseInt(token.substring(4, 6));
                int DD = Integer.parseInt(token.substring(6, 8));
                int HH = Integer.parseInt(token.substring(9, 11));
                int MI = Integer.parseInt(token.substring(11, 13));
                int SS = Integer.parseInt(token.substring(13, 15));
                // Calendar months are zero based, so month 10 in the token becomes 9.
                c.set(YYYY, MM -1, DD, HH, MI, SS);
                f.setTimestamp(c);
              }
              catch (NumberFormatException nfe) {
                System.out.println(new StringBuffer().append("Failed to convert '").append(token).append("' to a timestamp.").toString());
              }
              catch (IndexOutOfBoundsException ioobe) {
                System.out.println(new StringBuffer().append("Failed to convert '").append(token).append("' to a timestamp.").toString());
              }
              break;
            }
            case 2:
            {
              f.setGroup(token);
              break;
            }
            case 3:
            {
              f.setLink(token);
              break;
            }
            case 4:
            {
              f.setName(token);
              break;
            }
            case 5:
            {
              try {
                f.setSize(Integer.parseInt(token));
                break;
              }
              catch (NumberFormatException nfe) {
                System.out.println(new StringBuffer().append("Failed to convert '").append(token).append("' to a number.").toString());
                break;
              }
            }
            default:
            {
              break;
            }
          }
          tokencount++;
        }
      }
    }
    return f;
  }
  
  public void setLogging(Logging log) {
    this.log=log;  
  
  }
  
}
