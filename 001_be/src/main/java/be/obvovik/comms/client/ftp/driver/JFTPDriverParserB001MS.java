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
 * Parser for fixed-column FTP file listings: the file size sits in
 * columns 18-38 and the file name starts at column 39.
 */
public final class JFTPDriverParserB001MS implements FTPFileListParser {

    public static final String VERSION 	= "1.0.001 (13/11/2001)";
    void vcInit() {}

    private Logging log = null;

	/**
	 * UNIX FTP fields
	 *
	 */
	public static final int UNIXFTP_FILENAME_START = 58;

	/**
	 * IBM FTP fields
	 *
	 */
	public static final int IBMFTP_FILESIZE_START = 18;
	public static final int IBMFTP_FILESIZE_LENGTH = 20;

	/**
	 * FTP (generic)
	 *
	 */
	public static final int FTP_FILENAME_START = 39;

    /**
     * FTPFileListParser entry that FTPClient calls with its control encoding; the list is read
     * as parseFileList(InputStream) reads it.
     */
    public FTPFile[] parseFileList(InputStream is, String encoding) throws IOException {
        return parseFileList(is);
    }

    /**
     * Parses a file list returned by an FTP server that returns
     * directory and files in a single inputstream also named
     * file field list.
     *
     * @param is Fully retrieved FileList InputStream
     * @return An array of FTPFile objects, or null if the list is empty
     */
    public FTPFile[] parseFileList(InputStream is) throws IOException {
	    FTPFile[] returnvalue = null;
    	Vector v = new Vector(20,10);
		try {
	    	BufferedReader	br = new BufferedReader(new InputStreamReader(is));
    		String			dataline = "";

			//-- Until the (next) line is null (ie: no more lines)
			while( (dataline = br.readLine()) != null ) {
                // Lines whose lowercase form starts with "total" are dropped, so a data line whose
                // name field begins with that word would be dropped too.
                if(!dataline.toLowerCase().startsWith("total")) {
                	//-- Fill a FTPFile object with the read line
					FTPFile file = parseFileEntry(dataline);
					// parseFileEntry returns null for lines shorter than 39 characters; such
					// lines are skipped.
					if(file != null) {
						v.addElement(file);
					}
                }
			}

            int eCount = v.size();
            if(!v.isEmpty()) {
                returnvalue = new FTPFile[eCount];
                for(int i=0;i<eCount;i++) {
                    returnvalue[i] = (FTPFile)v.elementAt(i);
                }
            } else {
                // An empty listing gives null instead of an empty array, so callers must check for
                // null.
                returnvalue = null;
            }
		} catch(java.io.IOException e) {
			// A read error is passed on, so a broken listing is not taken for an empty one.
			System.out.println("IOException in parseFileList():"+e.getMessage());
			throw e;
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
    		int	  	  	specificerrorcode =102;
    		String	  	specificmessage   ="Parsing:["+line+"]";
 		    String	  	additionalmessage ="";
    		Exception 	exc               =null;
	   		log.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}

		FTPFile f = new FTPFile();
		f.setRawListing(line);
		f.setLink("");

		// A line of exactly 39 characters passes this check and gets an empty name.
		if(line.length()>=FTP_FILENAME_START)
		{
			f.setName(line.substring(FTP_FILENAME_START));
			f.setUser(	"unknown"	);
			f.setGroup(	"unknown"	);

			if(line.length()>=IBMFTP_FILESIZE_START+IBMFTP_FILESIZE_LENGTH) {
	   			// Columns 18 to 37 are read and trimmed, so for example "   1024" gives 1024; an
	   			// empty or non-numeric field throws NumberFormatException, which parseFileList
	   			// does not catch.
	   			Long l = new Long(line.substring(IBMFTP_FILESIZE_START,IBMFTP_FILESIZE_START+IBMFTP_FILESIZE_LENGTH).trim());
    			f.setSize(l.longValue());
			} else {
				f.setSize(0);
			}

       		// The listing carries no date in this layout, so every entry is stamped with the
       		// current time.
       		Calendar c = Calendar.getInstance();
	   		f.setTimestamp(c);
	        f.setType(0);

		    return f;
		} else {
		    return null;
		}
	}

	/**
	 * Creates a calendar object filled with the dateinfo as
	 * processed from the dateinfo in the FTP list.
	 *
	 * @param month Last modified month extracted from the dateinfo
	 * @param day Last modified day extracted from the dateinfo
	 * @param time Last modified time extracted from the dateinfo
	 * @return Calendar object
	 */
	private Calendar extractDate(String month, String day, String time)
	{
		// The year always comes from the current date, and ss stays 0.
		int YY=0,MM=0,DD=0,hh=0,mm=0,ss=0;
		//Calendar object
		Calendar c = Calendar.getInstance();
		YY=c.get(Calendar.YEAR);

		if(month.equals("Jan"))MM=0;
		else if(month.equals("Feb"))MM=1;
		else if(month.equals("Mar"))MM=2;
		else if(month.equals("Apr"))MM=3;
		else if(month.equals("May"))MM=4;
		else if(month.equals("Jun"))MM=5;
		else if(month.equals("Jul"))MM=6;
		else if(month.equals("Aug"))MM=7;
		else if(month.equals("Sep"))MM=8;
		else if(month.equals("Oct"))MM=9;
		else if(month.equals("Nov"))MM=10;
		else if(month.equals("Dec"))MM=11;

		// Day and time must be numeric; "09:30" gives hh 9 and mm 30, because substring(3) skips
		// the colon. A month name not in the list leaves MM at 0, which is January.
		DD = new Integer(day).intValue();
		hh = new Integer(time.substring(0,2)).intValue();
		mm = new Integer(time.substring(3)).intValue();
		c.set(YY, MM, DD, hh, mm, ss);
		return c;
	}

    public void setLogging(Logging log) {
    	this.log=log;
    }

}
