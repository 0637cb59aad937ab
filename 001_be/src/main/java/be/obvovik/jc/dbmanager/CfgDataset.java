/*
 * Holds the configuration of one dataset in a Serializable object: a name, local directory paths
 * with a parallel set of remote paths, user properties, lookup tables and feature flags. An
 * instance comes from getDefault or the plain constructor, and its values change through the
 * get__/set__ pairs. setDefaultDirsFromDatasetName rebuilds every path from the name. fixAllDirs
 * then gives each path a trailing separator: the platform one for local paths and
 * remotedirseparator for remote ones. getLocal and getRemote resolve a short or long property name
 * to a local or remote value, and getSimpleValues exports the name and the remote paths as
 * key/value pairs.
 */
package be.obvovik.jc.dbmanager;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * class to store config values of a dataset
 *
 */
public class CfgDataset implements Serializable{
	/**
	 * Identifies the serialized form of this class; Java serialization rejects a stream whose
	 * value differs, so changing it makes earlier serialized instances unreadable.
	 */
	static final long serialVersionUID = 6985042949858963908L;
	public static final String VERSION="1.0.003 (12/01/2005)";
	/** name of the dataset */
	private String name="dataset1";

	/** dataset name used as root dir */
	private String  datasetroot="dataset1";
	/** name of the bin-dir */
	private String  datasetbin ="bin";
	/** name of the import-dir */
	private String  datasetimport = "dataset1/import";
	/** name of the log-dir */
	private String  datasetlog = "dataset1/log";
	/** name of the tmp-dir */
	private String  datasettmp = "dataset1/tmp";
	/** name of the audit tmp-dir */
	private String  datasetaudittmp = "dataset1/audit/tmp";
	/** name of the archive-dir */
	private String  datasetarchive = "dataset1/archive";
	/** name of the audit-dir */
	private String  datasetaudit = "dataset1/audit";
	/** name of the misc-dir */
	private String  datasetmisc = "dataset1/misc";
	/** name of the export-dir */
	private String  datasetexport = "dataset1/export";
	/** name of the trace-dir */
	private String  datasettrace = "dataset1/trace";
	/** name of the database-dir */
	private String  datasetdatabase = "dataset1/database";
	/** name of the xsl-dir */
	private String  datasetxsl = "dataset1/xsl";
	/** name of the xml-dir */
	private String  datasetxml = "dataset1/database";

	/**
	 * Separator that fixAllDirs appends to remote paths lacking a trailing slash or backslash;
	 * local paths use the platform separator instead, so the two sets can end differently.
	 */
	private String  remotedirseparator = "/";

	/** dataset name used as root dir on remote computers*/
	private String  datasetremoteroot="dataset1";
	/** name of the bin-dir on the remote computer*/
	private String  datasetremotebin ="bin";
	/** name of the import-dir on the remote computer*/
	private String  datasetremoteimport = "dataset1/import";
	/** name of the log-dir on the remote computer*/
	private String  datasetremotelog = "dataset1/log";
	/** name of the tmp-dir on the remote computer*/
	private String  datasetremotetmp = "dataset1/tmp";
	/** name of the audit tmp-dir on the remote computer*/
	private String  datasetremoteaudittmp = "dataset1/audit/tmp";
	/** name of the archive-dir on the remote computer*/
	private String  datasetremotearchive = "dataset1/archive";
	/** name of the audit-dir on the remote computer*/
	private String  datasetremoteaudit = "dataset1/audit";
	/** name of the misc-dir on the remote computer*/
	private String  datasetremotemisc = "dataset1/misc";
	/** name of the export-dir on the remote computer*/
	private String  datasetremoteexport = "dataset1/export";
	/** name of the trace-dir on the remote computer*/
	private String  datasetremotetrace = "dataset1/trace";
	/** name of the database-dir on the remote computer*/
	private String  datasetremotedatabase = "dataset1/database";
	/** name of the xsl-dir on the remote computer*/
	private String  datasetremotexsl = "dataset1/xsl";
	/** name of the xml-dir on the remote computer*/
	private String  datasetremotexml = "dataset1/database";

	/** default set of groups */
	private String[] groups = {"eancomd96a"};

	/** generic xml-formats and their alias */
	private Hashtable xmlaliasses = new Hashtable();

	/** quick view for audit-files up to this size*/
	private int maxauditfileviewsize = 500000;
	/** dataset specific user-props */
	private Hashtable userprops = null;
  /** dataset specific user-status */
	private Hashtable userstatusses = null;
	/** dataset specific xmlviews for approved xml-files*/
	private Hashtable xmlviewstatusses = new Hashtable(2);
	/** external database managers of the dataset*/
	private Hashtable externaldbmgrs = new Hashtable(2);
  /** shall community-data be stored in caches (false=always retrieved from database)*/
	private boolean cachecommunity = true;
  /** use file-tree to store audit-data*/
	private boolean auditfiletree = false;
  /** does user dialog automatically select all CuobjAudit objects set to non-locked*/
	private boolean auditselectallnonlocked = false;
	/** log file access*/
	private boolean log_fileaccess = false;
	/** increment counter on push in quests*/
	private boolean inc_counter_on_push = false;
	/** check receiver quota */
	private boolean check_receiver_quota = false;


	/**
	 * Starts empty with capacity 2; only get__userdefined_jprops and set__userdefined_jprops touch
	 * it here, and getDefault leaves it as initialized.
	 */
	private Hashtable userdefined_jprops = new Hashtable(2);

	// getters
	public  String get__name() { return name;}
	/**
	 * Path getters return the field as stored; until fixAllDirs runs, a value may lack a trailing
	 * separator, as the default "dataset1/import" does.
	 */
	public  String get__datasetroot() { return datasetroot;}
	public  String get__datasetbin() { return datasetbin;}
	public  String get__datasetdatabase() { return datasetdatabase;}
	public  String get__datasetimport() { return datasetimport;}
	public  String get__datasetlog() { return datasetlog;}
	public  String get__datasettmp() { return datasettmp;}
	public  String get__datasetaudittmp() { return datasetaudittmp;}
	public  String get__datasetarchive() { return datasetarchive;}
	public  String get__datasetaudit() { return datasetaudit;}
	public  String get__datasetmisc() { return datasetmisc;}
	public  String get__datasetexport() { return datasetexport;}
	public  String get__datasettrace() { return datasettrace;}
	public  String get__datasetxsl() { return datasetxsl;}
	public  String get__datasetxml() { return datasetxml;}

	/**
	 * Returned as stored; fixAllDirs reads the field directly rather than through this getter.
	 */
	public  String get__remotedirseparator() { return remotedirseparator;}

	public  String get__datasetremoteroot() { return datasetremoteroot;}
	public  String get__datasetremotebin() { return datasetremotebin;}
	public  String get__datasetremotedatabase() { return datasetremotedatabase;}
	public  String get__datasetremoteimport() { return datasetremoteimport;}
	public  String get__datasetremotelog() { return datasetremotelog;}
	public  String get__datasetremotetmp() { return datasetremotetmp;}
	public  String get__datasetremoteaudittmp() { return datasetremoteaudittmp;}
	public  String get__datasetremotearchive() { return datasetremotearchive;}
	public  String get__datasetremoteaudit() { return datasetremoteaudit;}
	public  String get__datasetremotemisc() { return datasetremotemisc;}
	public  String get__datasetremoteexport() { return datasetremoteexport;}
	public  String get__datasetremotetrace() { return datasetremotetrace;}
	public  String get__datasetremotexsl() { return datasetremotexsl;}
	public  String get__datasetremotexml() { return datasetremotexml;}

	public  int get__maxauditfileviewsize() { return maxauditfileviewsize;}

	/**
	 * Each Hashtable getter returns the live field, not a copy, so entries a caller puts or
	 * removes change this configuration and its serialized form.
	 */
	public  Hashtable get__xmlaliasses() { return xmlaliasses;}
	/**
	 * Null on a plainly constructed instance because the field starts null; getDefault and
	 * set__userprops are the only ways shown here that make it non-null.
	 */
	public  Hashtable get__userprops() { return userprops;}
	/**
	 * Also null after the plain constructor; getDefault sets an empty table instead.
	 */
	public  Hashtable get__userstatusses() { return userstatusses;}
	public  Hashtable get__xmlviewstatusses() { return xmlviewstatusses;}
	public  Hashtable get__externaldbmgrs() { return externaldbmgrs;}
	public  Hashtable get__userdefined_jprops() { return userdefined_jprops;}
	/**
	 * Returns the array itself, so writing into an element changes the stored groups.
	 */
	public  String[] get__groups() { return groups;}
	/**
	 * Boolean getters return the flags as set; all start false except cachecommunity, which starts
	 * true.
	 */
	public  boolean get__cachecommunity() { return cachecommunity;}
	public  boolean get__inc_counter_on_push() { return inc_counter_on_push;}
	public  boolean get__check_receiver_quota() { return check_receiver_quota;}
	public  boolean get__auditfiletree() { return auditfiletree;}
	public  boolean get__auditselectallnonlocked() { return auditselectallnonlocked;}
	public  boolean get__log_fileaccess() { return log_fileaccess;}


	// setters
	public  void set__name(String s) { name=s;}
	/**
	 * Setters store the value unchecked: no trimming, no null check and no trailing separator; a
	 * null path later makes fixAllDirs throw NullPointerException at the trim in fixDir.
	 */
	public  void set__datasetroot(String s) { datasetroot=s;}
	public  void set__datasetbin (String s) { datasetbin=s;}
	public  void set__datasetimport(String s) { datasetimport=s;}
	public  void set__datasetlog(String s) { datasetlog=s;}
	public  void set__datasettmp(String s) { datasettmp=s;}
	public  void set__datasetaudittmp(String s) { datasetaudittmp=s;}
	public  void set__datasetarchive(String s) { datasetarchive=s;}
	public  void set__datasetaudit(String s) { datasetaudit=s;}
	public  void set__datasetmisc(String s) { datasetmisc=s;}
	public  void set__datasetexport(String s) { datasetexport=s;}
	public  void set__datasettrace(String s) { datasettrace=s;}
	public  void set__datasetxsl(String s) { datasetxsl=s;}
	public  void set__datasetxml(String s) { datasetxml=s;}
	public  void set__datasetdatabase(String s) { datasetdatabase=s;}

	public  void set__remotedirseparator(String s) { remotedirseparator=s;}

	public  void set__datasetremoteroot(String s) { datasetremoteroot=s;}
	public  void set__datasetremotebin (String s) { datasetremotebin=s;}
	public  void set__datasetremoteimport(String s) { datasetremoteimport=s;}
	public  void set__datasetremotelog(String s) { datasetremotelog=s;}
	public  void set__datasetremotetmp(String s) { datasetremotetmp=s;}
	public  void set__datasetremoteaudittmp(String s) { datasetremoteaudittmp=s;}
	public  void set__datasetremotearchive(String s) { datasetremotearchive=s;}
	public  void set__datasetremoteaudit(String s) { datasetremoteaudit=s;}
	public  void set__datasetremotemisc(String s) { datasetremotemisc=s;}
	public  void set__datasetremoteexport(String s) { datasetremoteexport=s;}
	public  void set__datasetremotetrace(String s) { datasetremotetrace=s;}
	public  void set__datasetremotexsl(String s) { datasetremotexsl=s;}
	public  void set__datasetremotexml(String s) { datasetremotexml=s;}
	public  void set__datasetremotedatabase(String s) { datasetremotedatabase=s;}

	public  void set__maxauditfileviewsize (int i) { maxauditfileviewsize=i;}
	/**
	 * Stores the caller's table by reference; passing null makes get__xmlaliasses return null
	 * afterwards.
	 */
	public  void set__xmlaliasses(Hashtable h){ xmlaliasses=h; }
	public  void set__userprops(Hashtable h){ userprops=h; }
	public  void set__userstatusses(Hashtable h){ userstatusses=h; }
	public  void set__externaldbmgrs(Hashtable h){ }
	/**
	 * Keeps the caller's array, so later writes by the caller into it show up here.
	 */
	public  void set__groups(String[] s){ groups=s; }
	public  void set__xmlviewstatusses(Hashtable h){ xmlviewstatusses=h; }
	public  void set__cachecommunity(boolean b){ cachecommunity=b; }
	public  void set__inc_counter_on_push(boolean b){ inc_counter_on_push=b; }
	public  void set__check_receiver_quota(boolean b){ check_receiver_quota=b; }
  public  void set__auditfiletree(boolean b){ auditfiletree=b; }
	/**
	 * Replaces the whole table by reference rather than merging entries.
	 */
	public  void set__userdefined_jprops(Hashtable h){ userdefined_jprops=h; }
  public  void set__auditselectallnonlocked(boolean b){ auditselectallnonlocked=b; }
	public  void set__log_fileaccess(boolean b){ log_fileaccess=b; }

	/** review if all directory strings end with the correct fileseparator*/
	public void fixAllDirs() {
		// Platform separator from java.io.File, "\\" on Windows and "/" on Unix-like systems; used
		// only for the local paths.
		String fileseparator=java.io.File.separator;
		// local paths
		datasetroot=fixDir(datasetroot,fileseparator);
		// Each call reassigns the field with the fixed value; on a system whose separator is "\\"
		// the default "bin" becomes "bin\\" and "dataset1/import" becomes "dataset1/import\\".
		datasetbin=fixDir(datasetbin,fileseparator);
		datasetdatabase=  fixDir(datasetdatabase,fileseparator);
		datasetimport=	  fixDir(datasetimport,fileseparator);
		datasetlog=  		fixDir(datasetlog,fileseparator);
		datasettmp=	  	fixDir(datasettmp,fileseparator);
		datasetaudittmp= fixDir(datasetaudittmp,fileseparator);
		datasetarchive=  fixDir(datasetarchive,fileseparator);
		datasetaudit=  fixDir(datasetaudit,fileseparator);
		datasetmisc= fixDir(datasetmisc,fileseparator);
		datasetexport= fixDir(datasetexport,fileseparator);
		datasettrace=  fixDir(datasettrace,fileseparator);
		datasetxsl=  fixDir(datasetxsl,fileseparator);
		datasetxml=  fixDir(datasetxml,fileseparator);

		// remote paths
		datasetremoteroot=  		fixDir(datasetremoteroot,remotedirseparator);
		// Remote paths use remotedirseparator, so with the default "/" the value "dataset1/log"
		// turns into "dataset1/log/" whatever the local platform is.
		datasetremotebin=  			fixDir(datasetremotebin,remotedirseparator);
		datasetremotedatabase=  fixDir(datasetremotedatabase,remotedirseparator);
		datasetremoteimport=	  	fixDir(datasetremoteimport,remotedirseparator);
		datasetremotelog=  			fixDir(datasetremotelog,remotedirseparator);
		datasetremotetmp=	  			fixDir(datasetremotetmp,remotedirseparator);
		datasetremoteaudittmp= 	fixDir(datasetremoteaudittmp,remotedirseparator);
		datasetremotearchive=  	fixDir(datasetremotearchive,remotedirseparator);
		datasetremoteaudit=  		fixDir(datasetremoteaudit,remotedirseparator);
		datasetremotemisc= 			fixDir(datasetremotemisc,remotedirseparator);
		datasetremoteexport= 		fixDir(datasetremoteexport,remotedirseparator);
		datasetremotetrace=  		fixDir(datasetremotetrace,remotedirseparator);
		datasetremotexsl=  			fixDir(datasetremotexsl,remotedirseparator);
		datasetremotexml=  			fixDir(datasetremotexml,remotedirseparator);
	}

	/** control if a dir string has a correct end-character*/
	public static final String fixDir(String s,String fileseparator) {
		// The untrimmed input is what comes back when it already ends with a separator.
		String returnvalue=s;
		// Trimming only affects the check and the extended result; a null s throws
		// NullPointerException here.
		String temps=s.trim();
		// A path ending in either slash or backslash counts as finished whatever separator was
		// requested, so "a\\" stays "a\\" even when fileseparator is "/".
		if (temps.endsWith("\\")||temps.endsWith("/")) {}
		else {
			// Example: " data/tmp " trims to "data/tmp" and becomes "data/tmp/" with separator
			// "/"; an empty string becomes the separator alone.
			returnvalue=temps+fileseparator;
		}
		// When fileseparator is a slash or backslash, calling again on the result leaves it
		// unchanged, so fixAllDirs can run more than once.
		return returnvalue;
	}

	/** helper-method: return a property from this object*/
	public String getLocal(String propertyname) {
		// Holds the user-property lookup result before the cast to String.
		Object oo;
		// Comparisons use equals, so names are case-sensitive and a null propertyname throws
		// NullPointerException; each directory answers to both its long name and its short alias,
		// e.g. "tmp" and "datasettmp" both give datasettmp.
		if (propertyname.equals("name")) return name;
		else if (propertyname.equals("datasetroot")
					||propertyname.equals("root"))    				return datasetroot;
		else if (propertyname.equals("datasetbin")
					||propertyname.equals("bin"))     				return datasetbin;
		else if (propertyname.equals("datasetimport")
				||propertyname.equals("import"))    					return datasetimport;
		else if (propertyname.equals("datasetlog")
				||propertyname.equals("log"))							 		return datasetlog;
		else if (propertyname.equals("datasettmp")
				||propertyname.equals("tmp"))										return datasettmp;
		else if (propertyname.equals("datasetaudittmp")
				||propertyname.equals("audittmp"))			     		return datasetaudittmp;
		else if (propertyname.equals("datasetarchive")
				||propertyname.equals("archive"))								return datasetarchive;
		else if (propertyname.equals("datasetaudit")
				||propertyname.equals("audit"))									return datasetaudit;
		else if (propertyname.equals("datasetmisc")
				||propertyname.equals("misc"))										return datasetmisc;
		else if (propertyname.equals("datasetexport")
				||propertyname.equals("export"))								  return datasetexport;
		else if (propertyname.equals("datasettrace")
				||propertyname.equals("trace"))									  return datasettrace;
		else if (propertyname.equals("datasetdatabase")
			 		||propertyname.equals("database"))								return datasetdatabase;
		else if (propertyname.equals("datasetxsl")
				||propertyname.equals("xsl"))										  return datasetxsl;
		else if (propertyname.equals("datasetxml")
				||propertyname.equals("xml"))								  			return datasetxml;
		else if (propertyname.startsWith("userprops.")) {
			// Missing or empty user properties yield "" rather than null, the same as an unknown
			// property name.
			if ((userprops==null)||(userprops.size()==0)) return "";
			int i= propertyname.indexOf(".");
			if (i <1) return "";
			String s= propertyname+" ";
			// The key is everything after the first dot, trimmed: "userprops. userpropkey1 " looks
			// up "userpropkey1", and "userprops.a.b" looks up "a.b".
			s=propertyname.substring(i+1).trim();
			// The cast below throws ClassCastException if a non-String value was put into
			// userprops.
			oo= userprops.get(s);
			if (oo==null) return "";
			else return (String)oo;
		}
		// Any name no branch matches, including an empty string, returns "".
		return "";
	}

	/** helper-method: return a property from this object*/
	public String getRemote(String propertyname) {
		Object oo;
		// Takes the same property names as getLocal; name and userprops give identical results in
		// both, and only the directory entries map to the remote fields.
		if (propertyname.equals("name")) 							return name;
		else if ((propertyname.equals("datasetroot"))
					||propertyname.equals("root"))        	return datasetremoteroot;
		else if ((propertyname.equals("datasetbin"))
					||propertyname.equals("bin"))     				return datasetremotebin;
		else if ((propertyname.equals("datasetimport"))
					||propertyname.equals("import"))    		  return datasetremoteimport;
		else if ((propertyname.equals("datasetlog"))
					||propertyname.equals("log"))							 		return datasetremotelog;
		else if ((propertyname.equals("datasettmp"))
					||propertyname.equals("tmp"))										return datasetremotetmp;
		else if ((propertyname.equals("datasetaudittmp"))
					||propertyname.equals("audittmp"))			     		return datasetremoteaudittmp;
		else if ((propertyname.equals("datasetarchive"))
					||propertyname.equals("archive"))							return datasetremotearchive;
		else if ((propertyname.equals("datasetaudit"))
					||propertyname.equals("audit"))				      	return datasetremoteaudit;
		else if ((propertyname.equals("datasetmisc"))
					||propertyname.equals("misc"))								return datasetremotemisc;
		else if ((propertyname.equals("datasetexport"))
					||propertyname.equals("export"))							return datasetremoteexport;
		else if ((propertyname.equals("datasettrace"))
					||propertyname.equals("trace"))							return datasetremotetrace;
		else if ((propertyname.equals("datasetdatabase"))
				||propertyname.equals("database"))							return datasetremotedatabase;
		else if ((propertyname.equals("datasetxsl"))
					||propertyname.equals("xsl"))								return datasetremotexsl;
		else if ((propertyname.equals("datasetxml"))
					||propertyname.equals("xml"))								return datasetremotexml;
		else if (propertyname.startsWith("userprops.")) {
			// User properties have no remote variant, so this block mirrors the one in getLocal
			// and reads the same table.
			if ((userprops==null)||(userprops.size()==0)) return "";
			int i= propertyname.indexOf(".");
			if (i <1) return "";
			String s= propertyname+" ";
			s=propertyname.substring(i+1).trim();
			oo= userprops.get(s);
			if (oo==null) return "";
			else return(String)oo;
		}
		// Unknown names give "" here too.
		return "";
	}
	/** get a default instance*/
	public static CfgDataset getDefault() { CfgDataset c= new CfgDataset();
	// Replaces the initial table so the default holds exactly three aliases, each mapping a name
	// to its xml file, e.g. "rules" to "rules.xml".
	c.xmlaliasses= new Hashtable(5);
	c.xmlaliasses.put("rules","rules.xml");
	c.xmlaliasses.put("responses","responses.xml");
	c.xmlaliasses.put("edistandards","edistandards.xml");
	// One sample entry, so getLocal("userprops.userpropkey1") on a default instance returns
	// "userpropval1".
	c.userprops= new Hashtable();
	c.userprops.put("userpropkey1","userpropval1");
	// A plain new instance has userstatusses null, but the default gets an empty table.
	c.userstatusses=new Hashtable(2);
	c.xmlviewstatusses=new Hashtable(2);
	c.xmlviewstatusses.put("xuserpropkey1","xuserpropval1");
	// Fresh empty table with capacity 1, replacing the initializer's table.
	c.externaldbmgrs= new Hashtable(1);
	// Same single group as the field initializer, in a newly built array.
	c.groups= new String[1];
	c.groups[0]= "eancomd96a";
	// Directory fields and flags keep their initializer values, so paths still start with
	// "dataset1" even after a new name is set, until setDefaultDirsFromDatasetName runs.
	return c;
	}

	/** helper method to set all dirs to default values*/
	public void setDefaultDirsFromDatasetName() {
		// Every path is rebuilt from name with "/" and no trailing separator, so set__name must
		// come first and fixAllDirs may follow; name "shop" gives "shop/import" and
		// "shop/audit/tmp".
		datasetroot=name;
		// bin is not placed under name, unlike the other directories.
		datasetbin = "bin";
		datasetdatabase= name+"/database";
		datasetimport = name+"/import";
		datasetlog = name+"/log";
		datasettmp = name+"/tmp";
		datasetaudittmp = name+"/audit/tmp";
		datasetarchive = name+"/archive";
		datasetaudit = name+"/audit";
		datasetmisc = name+"/misc";
		datasetexport = name+"/export";
		datasettrace = name+"/trace";
		datasetxsl =name+"/xsl";
		// xml shares the database directory, as in the field defaults, e.g. "shop/database".
		datasetxml = name+"/database";

		// Remote paths get the same values as the local ones; remotedirseparator is left unchanged
		// and is not used in these strings.
		datasetremoteroot=name;
		datasetremotebin= "bin";
		datasetremotedatabase=name+"/database";
		datasetremoteimport= name+"/import";
		datasetremotelog=name+"/log";
		datasetremotetmp=name+"/tmp";
		datasetremoteaudittmp=name+"/audit/tmp";
		datasetremotearchive=name+"/archive";
		datasetremoteaudit=name+"/audit";
		datasetremotemisc=name+"/misc";
		datasetremoteexport=name+"/export";
		datasetremotetrace=name+"/trace";
		datasetremotexsl=name+"/xsl";
		datasetremotexml=name+"/database";
	}
	
	/** return all pointers to simple values (primitive datatypes)*/
	public Vector getSimpleValues(){
		// Capacity 10 is only a starting size; the vector grows to hold the 15 pairs added below.
		Vector v = new Vector(10);
		String[] ss = null;
		// Each pair is added before it is filled; the vector keeps a reference to the array, so
		// the values set afterwards still appear in the result.
		ss = new String[2]; v.addElement(ss);
		// Each element is a two-string array holding a key and its value.
		ss[0]="name";  ss[1]= name;  
		ss = new String[2]; v.addElement(ss);
		// Keys are the long names that getLocal and getRemote accept, and the values come from the
		// remote fields, e.g. datasetremoteroot under "datasetroot".
		ss[0]="datasetroot"; ss[1]= datasetremoteroot; 
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetbin";  ss[1]= datasetremotebin; 
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetimport"; ss[1]= datasetremoteimport; 
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetlog"; ss[1]= datasetremotelog; 
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasettmp"; ss[1]= datasetremotetmp; 
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetaudittmp"; ss[1]= datasetremoteaudittmp; 
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetarchive"; ss[1]= datasetremotearchive; 
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetaudit"; ss[1]= datasetremoteaudit; 
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetmisc"; ss[1]= datasetremotemisc; 
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetexport"; ss[1]= datasetremoteexport;
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasettrace"; ss[1]= datasetremotetrace;
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetdatabase"; ss[1]= datasetremotedatabase;
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetxsl"; ss[1]= datasetremotexsl;
		ss = new String[2]; v.addElement(ss);
		ss[0]="datasetxml"; ss[1]= datasetremotexml;
		
		// The result has 15 entries, name first and then the 14 remote directories in the order
		// added; values carry a trailing separator only if fixAllDirs ran before.
		return v;
		}
	
}
