/*
 * Turns an AS/400 style fixed-column directory listing into commons-net FTPFile objects.
 * parseFileList reads the stream line by line and hands each line long enough to hold a name to
 * parseFileEntry. parseFileEntry slices the name, owner, object type, size and date from fixed
 * column offsets. The results are collected in a Vector and copied to an array. A Logging object
 * set through setLogging receives each raw line before it is parsed.
 */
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

public final class JFTPDriverParserAS400 implements FTPFileListParser {

	private Logging log = null;

	void vcInit() {
		}

	/**
	 * Column positions are zero-based character offsets into one listing line; a start plus its
	 * length gives the exclusive end index for substring.
	 */
	public static final int AS400FTP_FILENAME_START		= 51;
	public static final int AS400FTP_USER_START			= 0;
	public static final int AS400FTP_USER_LENGTH		= 8;
	public static final int AS400FTP_TYPE_START			= 40;
	public static final int AS400FTP_TYPE_LENGTH		= 5;
	public static final int AS400FTP_FILESIZE_START		= 11;
	public static final int AS400FTP_FILESIZE_LENGTH	= 10;
	public static final int AS400FTP_FILEDATE_START 	= 22;
	public static final int AS400FTP_FILEDATE_LENGTH 	= 8;
	public static final int AS400FTP_FILETIME_START		= 31;
	public static final int AS400FTP_FILETIME_LENGTH	= 8;
	public static final String AS400FTP_TYPE_FILE		= "FILE";
	public static final String AS400FTP_TYPE_MEMBER		= "MEMBER";
	public static final String AS400FTP_TYPE_DIRECTORY	= "DIRECTORY";

		
	/**
	 * FTPFileListParser entry that FTPClient calls with its control encoding; the list is read
	 * as parseFileList(InputStream) reads it.
	 */
	public FTPFile[] parseFileList(InputStream is, String encoding) throws IOException {
		return parseFileList(is);
	}

	public FTPFile[] parseFileList (InputStream inputStream) throws IOException {
                
		FTPFile[] 		returnvalue		= null;

		Vector entries 			= new Vector(20,10);
		FTPFile file;
		
		try {
			// The reader decodes the listing with the platform default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			String dataline = "";
	
			/** read lines and parse them **/
			while ((dataline = br.readLine())!=null) {	
		 		// Lines shorter than the name column, such as blank or header lines, are skipped;
		 		// any other line that does not fit the columns throws an unchecked exception out of this method.
		 		if (dataline.length() < AS400FTP_FILENAME_START) continue;
		 		file = parseFileEntry(dataline);
				entries.addElement(file);
				}
			
			/** now transform Vector in an array **/
			int eCount = entries.size();
			// An empty listing gives null rather than an empty array, so callers must check for
			// null.
			if (!entries.isEmpty()) {
		  		returnvalue = new FTPFile[eCount];
		  		for (int i=0; i<eCount; i++) {
		    			returnvalue[i] = (FTPFile)entries.elementAt(i);
		  			}
				}        
		  	else {
		    		returnvalue = null;
		  		}
		} catch (IOException e) {
			 // The error is printed and then rethrown unchanged to the caller.
			 System.out.println("IOException in parseFileList():"+ e.getMessage());
			 throw e;
			}     

		return returnvalue;
		}
          
   private FTPFile parseFileEntry(String line) {
   		
   		if (log!=null) {
	   		int       level               = 7;
		 	int       type                = 0;
	   		String    appref              = FTPErrors.LOG_APPLICATION_CCFTP;
	   		int       highlevelerrorcode  = 0;
		   	int       lowlevelerrorcode   = 0;
	   		int       specificerrorcode   = FTPErrors.LOC_JFTPCLTDRIVER_PARSER_AS400;
	   		String    specificmessage     = ""; 
	   		String    additionalmessage   = "Parsing:["+line+"]";
	   		Exception exc                 = null; 
	        log.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode,
	  			    specificerrorcode, specificmessage, additionalmessage, exc);
			}
   		
    	FTPFile f = new FTPFile();
    	
    	f.setRawListing(line);
    	f.setLink("");
    	f.setName(line.substring(AS400FTP_FILENAME_START));
    	// Because the owner column starts at zero, its length doubles as the end index, giving
    	// characters 0 to 7.
    	f.setUser(line.substring(AS400FTP_USER_START,AS400FTP_USER_LENGTH));
    	// The type is read from columns 40 to 44 and trimmed, then matched by prefix: *FILE and
    	// *STMF map to FILE, *MEM to MEMBER and *DIR to DIRECTORY, and only the last gets the
    	// directory type.
    	String group = line.substring(AS400FTP_TYPE_START, AS400FTP_TYPE_START+AS400FTP_TYPE_LENGTH).trim();
        if (group.startsWith("*FILE") || group.startsWith("*STMF")) {
           f.setGroup(AS400FTP_TYPE_FILE);
           f.setType(org.apache.commons.net.ftp.FTPFile.FILE_TYPE);
        }
        else if (group.startsWith("*MEM")) {
           f.setGroup(AS400FTP_TYPE_MEMBER);
           f.setType(org.apache.commons.net.ftp.FTPFile.FILE_TYPE);
        }
        else if (group.startsWith("*DIR")) {
           f.setGroup(AS400FTP_TYPE_DIRECTORY);
           f.setType(org.apache.commons.net.ftp.FTPFile.DIRECTORY_TYPE);
        }

    	Calendar c = Calendar.getInstance();
    	
    	long size = 0;
		// Only files and directories carry size, date and time columns: size is in columns 11 to
		// 20, trimmed, and the date and time follow as dd/mm/yy and hh:mm:ss from columns 22 and
		// 31.
		if (f.getGroup().equals(AS400FTP_TYPE_FILE) || f.getGroup().equals(AS400FTP_TYPE_DIRECTORY) ) {    
    		/** is a file or a directory, so we have size and date info **/
    		Long l = new Long(line.substring(AS400FTP_FILESIZE_START, 
    										 AS400FTP_FILESIZE_START+AS400FTP_FILESIZE_LENGTH).trim());
    		size = l.longValue();                 
    		/** get date-info: dd/mm/yy hh:mm:ss **/
    		
    		int day 	= new Integer(line.substring(AS400FTP_FILEDATE_START+0,AS400FTP_FILEDATE_START+2));
    		int month 	= new Integer(line.substring(AS400FTP_FILEDATE_START+3,AS400FTP_FILEDATE_START+5));
    		int year 	= new Integer(line.substring(AS400FTP_FILEDATE_START+6,AS400FTP_FILEDATE_START+8));

    		int hour 	= new Integer(line.substring(AS400FTP_FILETIME_START+0,AS400FTP_FILETIME_START+2));
    		int minute 	= new Integer(line.substring(AS400FTP_FILETIME_START+3,AS400FTP_FILETIME_START+5));
    		int second 	= new Integer(line.substring(AS400FTP_FILETIME_START+6,AS400FTP_FILETIME_START+8));
    		
    		// Two-digit years are windowed, with values below 80 mapped to the 2000s and 80 to 99
    		// to the 1900s, so 05 becomes 2005 and 95 becomes 1995.
    		if (year <80) year+=2000;
    		else if (year >=80 && year <=99) year+=1900;
    		// Calendar months are zero-based, hence month-1, so a listed 12 becomes December.
    		c.set(year, month-1, day, hour, minute, second);
    		}
    	else if (f.getGroup().equals(AS400FTP_TYPE_MEMBER)) {
    		// Members have no date columns, so their timestamp is fixed at the start of 1970 and
    		// their size stays zero.
    		c.set(1970, 0, 1, 0, 0, 0);
    		}
    	
    	f.setTimestamp(c);
    	f.setSize(size);	
    	return f;
		}
	
	/**
	 * Without a Logging object, parseFileEntry logs nothing.
	 */
	public void setLogging(Logging log) {
		this.log = log;
		}
	}
