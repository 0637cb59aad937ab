package be.obvovik.comms.client.ftp.driver;

import be.obvovik.tools.Logging;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileListParser;

/**
 * This class implements the IBMFTP parser. It processes
 * the inputstream containing the raw response from
 * the IBMFTP server when getting a list of files.
 */
public final class JFTPDriverParserIBM implements FTPFileListParser {

    void vcInit() {

    }

    private Logging log = null;

	/**
	 * IBM FTP fields
	 *
	 */
	public static final int IBMFTP_FILENAME_START = 0;
	public static final int IBMFTP_FILENAME_LENGTH = 24;
	public static final int IBMFTP_USER_START = 29;
	public static final int IBMFTP_USER_LENGTH = 16;
	public static final int IBMFTP_CLASS_START = 46;
	public static final int IBMFTP_CLASS_LENGTH = 8;
	public static final int IBMFTP_FILESIZE_START = 55;
	public static final int IBMFTP_FILESIZE_LENGTH = 10;
	public static final int IBMFTP_FILEDATE_START = 66;
	public static final int IBMFTP_FILEDATE_LENGTH = 6;
	public static final int IBMFTP_FILETIME_START = 73;
	public static final int IBMFTP_FILETIME_LENGTH = 6;

    /**
     * FTPFileListParser entry that FTPClient calls with its control encoding; the list is read
     * as parseFileList(InputStream) reads it.
     */
    public FTPFile[] parseFileList(InputStream is, String encoding) throws java.io.IOException {
        return parseFileList(is);
    }

    /**
     * Parses a file list returned by an IBMFTP server that returns
     * directory and files in a single inputstream also named
     * file field list.
     *
     * @param is Fully retrieved FileList InputStream
     * @return An array of FTPFile objects, or null if the list is empty
     */
    public FTPFile[] parseFileList(InputStream is) throws java.io.IOException {
	    FTPFile[] returnvalue = null;
    	Vector v = new Vector(20,10);
		try {
	    	BufferedReader	br = new BufferedReader(new InputStreamReader(is));
    		String			dataline = "";

            //-- Skip the first line (the IBMFTP file totalcount)
            dataline = br.readLine();

			//-- Until the (next) line is null (ie: no more lines)
			while( (dataline = br.readLine()) != null ) {
                //-- Fill a FTPFile object with the read line
				FTPFile file = parseFileEntry(dataline);
				// Lines shorter than 24 characters give null and are left out.
				if (file!=null) v.addElement(file);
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
		} catch(Exception e) {
			// Any other exception, such as a malformed number, stops the whole parse and returns
			// null, because returnvalue is only assigned after the loop; a read error is passed on.
			System.out.println("Exception in parseFileList():"+e.getClass().getName()+":"+e.getMessage());
			if (e instanceof java.io.IOException) throw (java.io.IOException) e;
		}
		return returnvalue;
	}

	/**
	 * Parses a file entry, constructs a FTPFile object
	 * using the info in the respective fields.
	 *
	 * @param line The line, containing file info
	 * @return An FTPFile object mirroring the file entry
	 */
    private FTPFile parseFileEntry(String line) {

    	if(log!=null) {
       		//-- Logging
        	int    	  	level      		=7;
	   		int		  	type       		=0;
   			String	  	appref     		="CCFTP ";
    		int	  	  	highlevelerrorcode=0;
    		int	  	  	lowlevelerrorcode =0;
    		int	  	  	specificerrorcode =101;
    		String	  	specificmessage   ="Parsing:["+line+"]";
 		    String	  	additionalmessage ="";
    		Exception 	exc               =null;
	   		log.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}

		FTPFile f = new FTPFile();
		f.setRawListing(line);
		f.setLink("");

		if(line.length()>=IBMFTP_FILENAME_START+IBMFTP_FILENAME_LENGTH)
		{
			// The name is a fixed 24-character field and is trimmed; user and group are not
			// trimmed, so they can end in padding spaces.
			f.setName(line.substring(IBMFTP_FILENAME_START,IBMFTP_FILENAME_START+IBMFTP_FILENAME_LENGTH).trim());

			if(line.length()>=IBMFTP_USER_START+IBMFTP_USER_LENGTH)
			    f.setUser(line.substring(IBMFTP_USER_START,IBMFTP_USER_START+IBMFTP_USER_LENGTH));
            else
                f.setUser("");

			if(line.length()>=IBMFTP_CLASS_START+IBMFTP_CLASS_LENGTH)
				f.setGroup(line.substring(IBMFTP_CLASS_START,IBMFTP_CLASS_START+IBMFTP_CLASS_LENGTH));
			else
				f.setGroup("");

			if(line.length()>=IBMFTP_FILESIZE_START+IBMFTP_FILESIZE_LENGTH) {
	   			// This field is trimmed, so a space-padded size is read by the Long constructor.
	   			Long l = new Long(line.substring(IBMFTP_FILESIZE_START,IBMFTP_FILESIZE_START+IBMFTP_FILESIZE_LENGTH).trim());
    			f.setSize(l.longValue());
			} else {
				f.setSize(0);
			}

       		Calendar c = Calendar.getInstance();
       		int YY,MM,DD;
       		int hh,mm,ss;

			// The date is YYMMDD at column 66 and the time is HHMMSS at column 73; a line too
			// short for the time keeps the current timestamp.
			if(line.length()>=IBMFTP_FILETIME_START+IBMFTP_FILETIME_LENGTH) {
				YY = new Integer(line.substring(IBMFTP_FILEDATE_START,IBMFTP_FILEDATE_START+2)).intValue();
				MM = new Integer(line.substring(IBMFTP_FILEDATE_START+2,IBMFTP_FILEDATE_START+4)).intValue();
				DD = new Integer(line.substring(IBMFTP_FILEDATE_START+4,IBMFTP_FILEDATE_START+6)).intValue();

				hh = new Integer(line.substring(IBMFTP_FILETIME_START,IBMFTP_FILETIME_START+2)).intValue();
				mm = new Integer(line.substring(IBMFTP_FILETIME_START+2,IBMFTP_FILETIME_START+4)).intValue();
				ss = new Integer(line.substring(IBMFTP_FILETIME_START+4,IBMFTP_FILETIME_START+6)).intValue();

                // This is a two-digit year pivot: 79 becomes 2079 and 80 becomes 1980.
                if(YY<80) {
                    //-- Assume 21st century
                    YY    += 2000;
                } else if( (YY>=80) && ((YY<=99)) ) {
                    //-- Assume 20th century
                    YY    += 1900;
                }
			    // Calendar months are 0-based, so a month field of 01 becomes 0.
			    c.set(YY,MM-1,DD,hh,mm,ss);
				f.setTimestamp(c);
			} else {
				f.setTimestamp(c);
			}

	        f.setType(0);

		} else {
			return null;
		}

		return f;
	}

    public void setLogging(Logging log) {
    	this.log=log;
    }

}
