package be.obvovik.saxmapper.mrt;

import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefConversionRules;
import be.obvovik.saxmapper.WriterSettings;

/**
* <H2>Description</H2>
This class inherits from WriterSettings and contains settings specific for the MRTWriter.
*/
public class MRTWriterSettings extends WriterSettings {

	// the version of this class
	public static final String VERSION = "1.0.001 (02/02/2003)";

	/**
	 * Package-private, so MRTWriter can fill it in and reuse it on a later init.
	 */
	DbDef dbdef=null;
	/**
	 * Created with each settings object, so the writer always has conversion rules even when none
	 * are configured.
	 */
	DbDefConversionRules dbdefrules=new DbDefConversionRules();
	String dbdefxmlfile="";
	String dbdefname="";

public String get__dbdefname () {
	return dbdefname;
}

public String get__dbdefxmlfile() {
	return dbdefxmlfile;
}

public void set__dbdefname (String s) {
	dbdefname=s;
}

public void set__dbdefxmlfile (String s) {
	dbdefxmlfile=s;
}

}
