/*
 * Holds where MRTParser gets its record definition: a name resolved through the calling program,
 * or an XML file path. It also holds the loaded dbdef itself.
 */
package be.obvovik.saxmapper.mrt;

import be.obvovik.jc.core.DbDef;
import be.obvovik.saxmapper.ReaderSettings;

/**
<H2>Description</H2>
This class inherits from ReaderSettings and holds settings
used by MRT readers.
*/

public class MRTReaderSettings extends ReaderSettings
{
	public static final String VERSION="1.0.001 (02/02/2003)";

	String dbdefxmlfile="";
	String dbdefname="";
	/**
	 * Transient, so serialization leaves it out; MRTParser.init loads it again whenever it is
	 * null.
	 */
	transient DbDef dbdef=null;

public void set__dbdefname (String databasedefinition_name)
	{dbdefname=databasedefinition_name;}

public void set__dbdefxmlfile (String dbdef_xmlfilename)
	{dbdefxmlfile=dbdef_xmlfilename;}

public String get__dbdefname ()
	{return dbdefname;}

public String get__dbdefxmlfile()
	{return dbdefxmlfile;}

}
