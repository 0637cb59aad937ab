package be.obvovik.tools.http;

import java.util.Date;
import java.util.Properties;

/**
* Item in a directorylisting
*/
public class DirectoryListingItem
{

	public static final String VERSION="1.0.001 (31/07/2000)";
	public String filename="";					 		//!< true filename of item
	public String directoryname="";				 		//!< true dirname of item
	public long filesize=0;						 		//!< filesize (when item is file and size known)
	public long timestamp=0;					 		//!< datetime (when item has timestamp)
	public boolean isdirectory=false;			 		//!< is this a directory or not
	public String contenttype="";				 		//!< content type (when i know what that is
	public String fullpathfilename="";			 		//!< this is a full url to directory listener
	public Properties props=null;
		String misc1="";
		String misc2="";
		String misc3="";

	/**
	* Constructor
	*/
	public DirectoryListingItem()
	{

	}

	/**
	* Give string representation for item
	*/
	public String toString()
	{

		String returnvalue="file:";

		if(isdirectory) returnvalue="dir:";

		// A timestamp of 0 means unknown and prints no date.
		if(timestamp>0) returnvalue+=filename+","+(new Date(timestamp));
		else returnvalue+=filename;

		returnvalue+=" ["+filesize+"]";
		// misc1 holds the raw date text set by the parser.
		returnvalue+=" ["+misc1+"]";

		return returnvalue;

	}

}
