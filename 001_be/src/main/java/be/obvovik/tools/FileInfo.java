package be.obvovik.tools;

import java.io.Serializable;

/** holds information about a specific file */
public class FileInfo implements Serializable
{
	/** current version of the FileInfo class */
	public final static String VERSION = "1.0.001 (05/10/1999)";
	public String filename = "";
	public long filesize = 0;
	public long lastmodified = 0;
	public String misc1 = "";
	public String misc2 = "";
	public long misc3 = 0;
	
	
	
	/**
	 * Fields start as empty strings and zero, never null.
	 */
	public FileInfo()
	{
	}
	
	
	
	/** returns a copy of this FileInfo object */
	public FileInfo cloneIt()
	{
		// Field-by-field copy; strings are immutable, so sharing them makes the copy independent.
		FileInfo returnvalue = new FileInfo();
		
		returnvalue.filename = this.filename;
		returnvalue.filesize = this.filesize;
		returnvalue.lastmodified = this.lastmodified;
		returnvalue.misc1 = this.misc1;
		returnvalue.misc2 = this.misc2;
		returnvalue.misc3 = this.misc3;
		
		return returnvalue;
	}
	
	
	
	/** returns the current version of the FileInfo class */
	public String getVersion()
	{
		return VERSION;
	}
}
