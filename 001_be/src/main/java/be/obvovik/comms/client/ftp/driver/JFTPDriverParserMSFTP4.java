package be.obvovik.comms.client.ftp.driver;

import be.obvovik.tools.Logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileListParser;

/**
 * This class implements the MS-FTP parser. It processes
 * the inputstream containing the raw response from the
 * MS-FTP server when getting a list of files.
 */

public class JFTPDriverParserMSFTP4 implements FTPFileListParser {

    public static final String VERSION 	= "1.0.000 (19/09/2003)";

	/**
	 * Positions and lengths (absolute values)
	 */
	public static final int FILEDATE_START = 0;
	public static final int FILEDATE_LENGTH = 8;
	public static final int FILETIME_START = 10;
	public static final int FILETIME_LENGTH = 7;

	public static final int FILETYPE_START = 24;
	public static final int FILETYPE_LENGTH = 5;
	public static final int FILESIZE_START = 30;
	public static final int FILESIZE_LENGTH = 8;

	public static final int FILENAME_START = 39;

	private Logging log = null;

    /**
     * FTPFileListParser entry that FTPClient calls with its control encoding; the list is read
     * as parseFileList(InputStream) reads it.
     */
    public FTPFile[] parseFileList(InputStream is, String encoding) throws IOException {
        return parseFileList(is);
    }

    /**
     * Parses a file list returned by an MS-FTP server that returns
     * directory and files in a single inputstream also named
     * file field list.
     *
     * @param is Fully retrieved FileList InputStream
     */
    public FTPFile[] parseFileList(InputStream is) throws IOException {
	    FTPFile[] returnvalue = null;
    	Vector v = new Vector(20,10);
		try {
	    	BufferedReader	br = new BufferedReader(new InputStreamReader(is));
    		String			dataline = "";

            //-- No fileCount, no useless text, start processing
			//-- Until the (next) line is null (ie: no more lines)
			while( (dataline = br.readLine()) != null ) {
                //-- Fill a FTPFile object with the read line
				// Lines too short to hold the date and time, such as blank lines, are skipped.
				if(dataline.length()<FILETIME_START+FILETIME_LENGTH) continue;
				FTPFile file = parseFileEntry(dataline);
				// This never returns null, so every other line gives an entry.
				v.addElement(file);
			}

            int eCount = v.size();
            if(!v.isEmpty()) {
                returnvalue = new FTPFile[eCount];
                for(int i=0;i<eCount;i++) {
                    returnvalue[i] = (FTPFile)v.elementAt(i);
                }
            } else {
                returnvalue = null;
            }
		} catch(java.io.IOException e) {
			System.out.println("IOException in parseFileList():"+e.getMessage());
			throw e;
		}
		return returnvalue;
	}

	/**
	 * Parses a file entry, constructs a FTPFile object
	 * using the info in the respective fields.
	 *
	 * @param line The line, containing the file entry.
	 * @return An FTPFile object, representing the file entry.
	 */
    private FTPFile parseFileEntry(String line) {

    	if(log!=null) {
       		//-- Logging
        	int    	  	level      		=7;
	   		int		  	type       		=0;
   			String	  	appref     		="CCFTP ";
    		int	  	  	highlevelerrorcode=0;
    		int	  	  	lowlevelerrorcode =0;
    		int	  	  	specificerrorcode =102;
    		String	  	specificmessage   ="Parsing:["+line+"]";
 		    String	  	additionalmessage ="";
    		Exception 	exc               =null;
	   		log.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}

		FTPFile f = new FTPFile();
		f.setRawListing(line);
		f.setLink("");

	    //-- Read out the TimeStamp information
	    String s_date="";
	    String s_time="";
	    String s_type="";
	    String s_size="";
	    String s_name="";

		// A type of -1 marks a line too short to reach the type column.
		int type =-1;
		long size =0;

		if(line.length()>=FILEDATE_START+FILEDATE_LENGTH) {
		    s_date = line.substring(FILEDATE_START,FILEDATE_START+FILEDATE_LENGTH);
		}
                                           
		if(line.length()>=FILETIME_START+FILETIME_LENGTH) {
            s_time = line.substring(FILETIME_START,FILETIME_START+FILETIME_LENGTH);
		} 

		// Date and time are parsed even when empty; createCalendar then fails on substring.
		Calendar c = createCalendar(s_date,s_time);
		f.setTimestamp(c);

		//-- Directory or file
		if(line.length()>=FILETYPE_START+FILETYPE_LENGTH) {
    		s_type = line.substring(FILETYPE_START,FILETYPE_START+FILETYPE_LENGTH);
    		// Any value other than "<DIR>", such as blanks, counts as a file, type 0.
    		if(s_type.equals("<DIR>")) type = 1;
    		else type =0;
		}
		f.setType(type);

		//-- File size
		if(line.length()>=FILESIZE_START+FILESIZE_LENGTH) {
		  	s_size = line.substring(FILESIZE_START,FILESIZE_START+FILESIZE_LENGTH);
		  	if(s_size.trim().length()>0) {
				try {
					// A non-numeric size is logged and left at 0.
					size = Long.parseLong(s_size.trim());
				} catch(NumberFormatException nfe) {
					System.out.println("Could not parse '"+s_size+"' as file size.");
				}
		  	}
		}
		f.setSize(size);

		//-- File name
		if(line.length()>=FILENAME_START) {
		     // The name runs from column 39 to the end of the line; a shorter line leaves it
		     // empty.
		     s_name = line.substring(FILENAME_START);
		}
	    f.setName(s_name);

		return f;
	}

	private Calendar createCalendar(String s_date,String s_time) {
		Calendar c = Calendar.getInstance();
		String mm = "";
		String dd = "";
		String yy = "";
		int d_YY = 0;
		int d_MM = 0;
		int d_DD = 0;
		int t_HH = 0;
		int t_MM = 0;
		int t_am_pm = 0;
		
		try {
			// The date must look like MM-DD-YY. A string shorter than 8 characters throws
			// StringIndexOutOfBoundsException, which is not caught here.
			mm = s_date.substring(0,2);
			dd = s_date.substring(3,5);
			yy = s_date.substring(6,8);
			d_YY = Integer.parseInt(yy);
			// Two-digit years are always taken to be in the 2000s, so 99 becomes 2099.
			d_YY += 2000;
			d_MM = Integer.parseInt(mm) - 1;
			d_DD = Integer.parseInt(dd);
		} catch (NumberFormatException nfe) {
			System.out.println("ERROR while parsing date '"+s_date+"'");
		}
		
		try {
		  String hh   = s_time.substring(0,2);
		  String min  = s_time.substring(3,5);
		  // The time looks like "hh:mmAM"; characters 5 and 6 hold the AM/PM marker, and anything
		  // other than "AM" counts as PM.
		  String am_pm= s_time.substring(5,7);
		  t_HH = Integer.parseInt(hh);
		  t_MM = Integer.parseInt(min);
		  if (am_pm.equals("AM")) {
		  	t_am_pm = Calendar.AM;
		  } else {
		  	t_am_pm = Calendar.PM;
		  }
		} catch (NumberFormatException nfe) {
			System.out.println("ERROR while parsing time '"+s_time+"'");
		}		

		// The hour is then set as HOUR (0-11) after AM_PM, so Calendar resolves the hour from
		// HOUR plus AM_PM: 02:15PM gives 14:15 and 12:00AM gives midnight; seconds
		// keep the value from the current time.
		c.set(d_YY,d_MM,d_DD,t_HH,t_MM);
		c.set(Calendar.AM_PM,t_am_pm);
		c.set(Calendar.HOUR,t_HH % 12);
		
		return c;
	}

    public void setLogging(Logging log) {
    	this.log=log;
    }
}
