/*
 * Turns an FTP directory listing into FTPFile objects using a layout held in configuration fields
 * rather than fixed constants. parseFileList reads the stream line by line and drops empty lines,
 * lines starting with a configured prefix and lines under the minimum length. It hands each
 * remaining line to parseFileEntry, which splits it into a Hashtable keyed by the configured field
 * names. toFTPFile then copies the known keys into an FTPFile, with defaults for absent ones. The
 * set__ methods must be called before parsing; getDefaultIBM builds one preset, and main writes a
 * preset out as XML.
 */
package be.obvovik.comms.client.ftp.driver;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.tools.Logging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileListParser;

public final class JFTPDriverParserGeneric implements FTPFileListParser {
    public static final String VERSION 	= "1.0.000 (01/10/2004)";

	private Logging log = null;
    /**
     * Connects a logging facility
     * @param l logging facility (normally the shared logging facility)
     */
    public void setLogging(Logging l) {
    	this.log=l;
    }

    //-- Configuration fields
    private String      separatortoken         = "";
    /**
     * One-based column where each field starts, used only when separatortoken is null or empty; it
     * must have as many entries as mapfieldnames.
     */
    private int[]       startpositions         = null;
    private String[]    mapfieldnames          = null;
    /**
     * Trimming also matters for the size field, since Long.parseLong rejects padding spaces and an
     * untrimmed padded size ends up as 0.
     */
    private boolean     trimfields             = true;
    private String[]    skiplinesbeginningwith = null;
    /**
     * Zero or less turns the length check off.
     */
    private int         minimumlinelength      = 0;
    /**
     * SimpleDateFormat pattern for the timestamp field; empty means the default SimpleDateFormat
     * pattern of the default locale.
     */
    private String      datetimeformat         = "";



    public String   get__separatortoken()               {   return separatortoken;            }
    public int[]    get__startpositions()                {   return startpositions;             }
    public String[] get__mapfieldnames()                {   return mapfieldnames;             }
    public boolean  get__trimfields()                   {   return trimfields;                }
    public String[] get__skiplinesbeginningwith()       {   return skiplinesbeginningwith;    }
    public int      get__minimumlinelength()            {   return minimumlinelength ;        }
    public String   get__datetimeformat()               {   return datetimeformat;            }
    
    public void     set__separatortoken(String s)       {   this.separatortoken           = s;    }
    public void     set__startpositions(int[] i)        {   this.startpositions           = i;    }
    public void     set__mapfieldnames(String[] s)      {   this.mapfieldnames            = s;    }
    public void     set__trimfields(boolean b)          {   this.trimfields               = b;    }
    public void     set__skiplinesbeginningwith(String[] s)     {  this.skiplinesbeginningwith    = s;   }
    public void     set__minimumlinelength(int i)               {   this.minimumlinelength        = i;     }
    public void     set__datetimeformat(String s)      {   this.datetimeformat           = s;    }
    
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
     * @return An array of FTPFile objects, or null if no entries were parsed
     */
    public FTPFile[] parseFileList(InputStream is) throws IOException {
	    FTPFile[] files = null;
    	Hashtable[] h = null;
    	Vector v = new Vector();
    	
    	// A null stream gives null, the same result as a listing with no usable lines.
    	if (is==null) return null;
    	
    	BufferedReader	br 		= new BufferedReader(new InputStreamReader(is));
    	String 			line 	= null;
		
    	while ((line=br.readLine())!=null) {
			//-- Skip the line if required
			if (line.length()==0) continue;
			boolean skipline =false;
			// Prefixes are compared case-sensitively; null or empty entries in the array are
			// ignored, so they do not match every line.
			if (skiplinesbeginningwith!=null) {
				for (int i=0;i<skiplinesbeginningwith.length;i++) {
					if (skiplinesbeginningwith[i]==null)       continue;
					if (skiplinesbeginningwith[i].length()==0) continue;
					if (line.startsWith(skiplinesbeginningwith[i]))  {
						skipline=true;
						break; //-- stop loop
					}
				}
			}
			if (skipline==true) continue;
			
			//-- Skip short lines?
			if (minimumlinelength>0) {
				if (line.length()<minimumlinelength) continue;
			}
			
			Hashtable hashtable = parseFileEntry(line);
			if (hashtable!=null) {
			  v.addElement(hashtable);
			}
    	}

		// No entries gives null rather than an empty array, so callers must check for null.
		if ( (v==null) || (v.size()==0)) {
			return null;
		} else {
			h       = new Hashtable[v.size()];
			files = new FTPFile[v.size()];
			for (int i=0;i<v.size();i++) {
				h[i]       = (Hashtable) v.elementAt(i);
				files[i] = toFTPFile(h[i]);
			}
			return files;
		}
	}

	/**
	 * Returns null for a null or empty line or one that does not fit the layout. Otherwise each
	 * configured name maps to its field text, plus "rawdata" holding the whole line. A name listed
	 * twice keeps the later field's value.
	 */
	public Hashtable parseFileEntry(String s) {

    	if ((s==null)||(s.length()==0)) return null;

    	if(log!=null) {
       		//-- Logging
        	int    	  	level      		=7;
	   		int		  	type       		=0;
   			String	  	appref     		="CCFTP ";
    		int	  	  	highlevelerrorcode=0;
    		int	  	  	lowlevelerrorcode =0;
    		int	  	  	specificerrorcode =107;
    		String	  	specificmessage   ="Parsing:["+s+"]";
 		    String	  	additionalmessage ="";
    		Exception 	exc               =null;
	   		log.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}
		Hashtable entry = new Hashtable(10);
		
		//-- Add raw data
		entry.put("rawdata", s);
		
		//-- Process according to token
    	if ((separatortoken!=null)&&(separatortoken.length()>0)) {
    		// Each character of separatortoken is a separate delimiter and runs of delimiters
    		// count as one, so "a  b" split on a space gives two tokens, not three.
    		StringTokenizer st = new StringTokenizer(s, separatortoken);
    		Vector v = new Vector(7);
    		while (st.hasMoreTokens()) {
    			v.addElement(st.nextElement());
    		}
    		if (v.size()==0) return null;
    		
    		//-- Perform mapping
    		if (mapfieldnames.length!=v.size()) {
    			System.out.println("ERROR  ftp parser token length != mapfieldnames.length:"+v.size());
    			return null;
    		}
    		for (int i=0;i<v.size();i++) {
				String value = (String) v.elementAt(i);
				if (trimfields) value=value.trim();
				entry.put(mapfieldnames[i],value);
    		}
    		
    	} else {
    		//-- Process according to start positions
    		if ((startpositions==null)||
    		    (startpositions.length==0)||
				(mapfieldnames==null)   ||
				(mapfieldnames.length!=startpositions.length) )
			{
    			System.out.println("ERROR  ftp parser startpositions.length!=mapfieldnames.length ");
				return null;
    		} else if (s.length()<startpositions[startpositions.length-1]) {
    			System.out.println("ERROR  ftp parser startpositions total length not correct:"+s.length()+":"+startpositions[startpositions.length-1]);
				return null;
    		} else {
    			//-- try to extract
    			for (int i=1;i<=startpositions.length;i++) {
   					String value = "";
    				if (i==1) {
    					value = s.substring(0,startpositions[1]-1);
    				} else if (i<startpositions.length) {
    					value = s.substring(startpositions[i-1]-1,startpositions[i]-1);
    				} else { //-- last mapping
    					value = s.substring(startpositions[i-1]-1);
    				}
					if (trimfields) value=value.trim();
    				entry.put(mapfieldnames[i-1],value);
    			}
    		}
    	}

    	return entry;
    }

	/**
	 * Only the keys rawdata, name, group, link, user, size and timestamp are read; any other
	 * configured name stays in the Hashtable and is ignored.
	 */
	private FTPFile toFTPFile(Hashtable h) {
		FTPFile file = new FTPFile();
		// Type is always 0, so no entry is marked as a directory.
		file.setType(0);

		//-- Extract the appropriate fields from the hashtable and add to FTPFile object
		String key = "rawdata";
		if (h.containsKey(key)) {
			file.setRawListing(h.get(key).toString());
		} else {
			file.setRawListing("");	
		}
	
		key = "name";
		if (h.containsKey(key)) {
			file.setName(h.get(key).toString());
		} else {
			file.setName("");	
		}
	
		key = "group";
		if (h.containsKey(key)) {
			file.setGroup(h.get(key).toString());
		} else {
			file.setGroup("");	
		}
	
		key = "link";
		if (h.containsKey(key)) {
			file.setLink(h.get(key).toString());
		} else {
			file.setLink("");	
		}
		
		key = "user";
		if (h.containsKey(key)) {
			file.setUser(h.get(key).toString());
		} else {
			file.setUser("");	
		}

		// A size that is not a plain long, such as "1,024", is reported on standard output and
		// stored as 0.
		key = "size";
		if (h.containsKey(key)) {
			long size = 0;
			String tmp = h.get(key).toString();
			try {
				size = Long.parseLong(tmp);	
			} catch (NumberFormatException nfe) {
				System.out.println("JFTPDriverParserGeneric: failed to convert "+tmp+" to file size (long)");
			}
			file.setSize(size);
		} else {
			file.setSize(0);	
		}

		key = "timestamp";
		if (h.containsKey(key)) {
			String tmp = h.get(key).toString();
			Date d = new Date();
		    try {
		    	//-- See whether there is a format, ELSE USE A DEFAULT FORMAT
		    	DateFormat df = new SimpleDateFormat();
		    	// DateFormat.parse only needs the start of tmp to match the pattern; trailing text
		    	// after the date is ignored.
		    	if (datetimeformat.length()>0) df = new SimpleDateFormat(datetimeformat);
		        d = df.parse(tmp);
		        System.out.println(d);
		    } catch (ParseException pe) {
		    	//-- Unparseable timestamp: keep the current date
		    } 
    		Calendar c = Calendar.getInstance();
    		c.setTime(d);
	   		file.setTimestamp(c);
		} else {
			file.setTimestamp(Calendar.getInstance());
		}
		
		return file;
	}

	/**
	 * Builds a position-based parser for a listing with name, user, group, size and timestamp
	 * columns starting at 1, 29, 46, 55 and 66, skipping lines that start with "MAILBOX".
	 */
	public static JFTPDriverParserGeneric getDefaultIBM() {
		String[] names = new String[5];
		names[0]        = new String("name");
		names[1]        = new String("user");
		names[2]        = new String("group");
		names[3]        = new String("size");
		names[4]        = new String("timestamp");
		
		String[] skips = new String[1];
		skips[0] 		= new String("MAILBOX");
		
		int[] starts =    new int[5];
		starts[0]       = 0;
		starts[1]       = 29;
		starts[2]       = 46;
		starts[3]       = 55;
		starts[4]       = 66;
	
		JFTPDriverParserGeneric p = new JFTPDriverParserGeneric();
		// This is a SimpleDateFormat pattern, and it is case-sensitive: dd means day of month and
		// HH means the 0 to 23 hour.
		p.set__datetimeformat("dd/MM/yy HH:mm:ss");
		p.set__mapfieldnames(names);
		// Zero disables the length check, though positional parsing still rejects lines shorter
		// than 66 characters.
		p.set__minimumlinelength(0);
		p.set__skiplinesbeginningwith(skips);
		p.set__startpositions(starts);
		p.set__trimfields(true);
		
		return p;
	}

	/**
	 * Command-line tool that saves a predefined parser configuration as XML.
	 */
	public static void main(String[] args) {
		// Expects exactly two arguments: a layout name and the output file path.
		if (args.length!=2) {
			System.out.println("Syntax: JFTPDriverParserGeneric <ftpserver> <outfile>");
		} else {
			JFTPDriverParserGeneric p = null;
			//-- Only the IBM layout is predefined
			if (args[0].equals("ibm")) {
				p = getDefaultIBM();
			}
			try {
				Java2Xml.saveSingleObject(p,args[1],"parser",false,true,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Exits with status 0 whether or not the arguments or the save succeeded.
		System.exit(0);
	}
}
