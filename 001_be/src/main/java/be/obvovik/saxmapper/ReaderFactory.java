/*
 * Maps a content type name, ignoring case, to a new parser: edi, mrt, xml or rdbms.
 */
package be.obvovik.saxmapper;

import be.obvovik.saxmapper.edi.EDIParser;
import be.obvovik.saxmapper.mrt.MRTParser;
import be.obvovik.saxmapper.rdbms.RDBMSParser;
import be.obvovik.saxmapper.xml.XMLParser;

/**
 * This class returns a proper Reader with an empty base
 * 
 */

public class ReaderFactory
{
	
	public static final String VERSION="1.0.001 (02/02/2003)";
	
	/**
	 * Any other name returns null, and a null name throws NullPointerException at the first
	 * comparison.
	 */
	public static Reader getReader( String contenttype )
	{
		if ( contenttype.equalsIgnoreCase("edi") )
			return new EDIParser();
		if ( contenttype.equalsIgnoreCase("mrt") )
			return new MRTParser();		
		if ( contenttype.equalsIgnoreCase("xml") )
			return new XMLParser();
		if ( contenttype.equalsIgnoreCase("rdbms") )
			return new RDBMSParser();	
		return null;
	}
}
