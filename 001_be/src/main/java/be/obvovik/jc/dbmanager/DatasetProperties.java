/*
 * Builds and holds one dataset's registry of database locators and works out its audit directory
 * paths. The constructor stores the CfgDataset, normalises its directories, then calls
 * createObjectRegistry. That method first instantiates any ExternalDbMgrInterface classes the
 * configuration names. It then appends one DbLocatorItem per collection, plus five per EDI group,
 * to dblocs and records each collection's db type in dbtypes. getRootInterface, getLocatorForClass
 * and getLocatorForCollection scan dblocs in insertion order and return the first match, while
 * static helpers map audit numbers to bucketed folders and zip names.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.jc.core.Constants;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//---------------------------------------------------------------------------
public class DatasetProperties implements DatasetInterface, Serializable {

	public static final String VERSION = "1.3.001 (07/05/2007)"; 
	
	/**
	 * Subdirectory names joined under the audit roots: in and out first, then one per content
	 * type. SUBDIR_EDI, SUBDIR_MRT, SUBDIR_HTML and SUBDIR_XML double as file extensions in
	 * getFileExtensionForContentType.
	 */
	public static final String SUBDIR_AUDIT_IN  = "in";
	public static final String SUBDIR_AUDIT_OUT = "out";
	public static final String SUBDIR_EDI = "edi";
	public static final String SUBDIR_MRT = "mrt";
	public static final String SUBDIR_OBJ = "object";
	public static final String SUBDIR_HTML = "html";
	public static final String SUBDIR_XML = "xml";
	public static final String SUBDIR_ZIP = "zip";

	/**
	 * Separator for local paths built by getLocalDirForContentType; remote paths use the
	 * configured remote separator instead.
	 */
	private String dirseparator 	   = File.separator;
   /**
    * Default only: the constructor replaces it with the terminator StringTools reports, and
    * setTextlineTerminator can override it later.
    */
   private String lineterminator	   = "\r\n";
	/**
	 * Applied to every locator handed out by getRootInterface; it stays empty unless the
	 * constructor receives a URL.
	 */
	private String dbdaemonserverurl = "";

	/**
	 * Transient, so it is not written when the object is serialized and is null after
	 * deserialization.
	 */
	public transient Object miscobj1 = null; // anything to attach

   /**
    * Read by every path and registry method, mostly without a null check, so the constructor needs
    * a non-null CfgDataset.
    */
   private CfgDataset cfg = null;
	/**
	 * Filled by createObjectRegistry; order matters because every lookup returns the first
	 * matching element.
	 */
	private Vector dblocs 	 = new Vector();	// list of DbLocatorItem objects
	/**
	 * Keyed by the collection name given to each DbLocatorItem, such as "DbDef" or "MappingSet",
	 * with no group or dataset qualifier.
	 */
	private Hashtable dbtypes = new Hashtable(20);	// collection name -> db type (Integer)

	/**
	 * Lazily loaded Class objects shared by all instances: each is set by the first loadClass call
	 * for its type and reused afterwards. Being static, they are not part of serialization.
	 */
	static Class networkClass;
	static Class interchangeGroupClass;
	static Class senderClass;
	static Class receiverClass;
	static Class interchangeTypeClass;
	static Class interchangeIndividualClass;
	static Class auditRecordClass;
	static Class dbDefFixedClass;
	static Class dbDefClass;
	static Class dbDefDelimitedClass;
	static Class dbDefDatabaseClass;
	static Class dbDefXmlClass;
	static Class ediStandardClass;
	static Class jcJobClass;
	static Class conversionTableClass;
	static Class messageRecordClass;
	static Class domMappingSetClass;
	static Class interchangeCounterClass;
	static Class ediElementSimpleClass;
	static Class ediElementCompositeClass;
	static Class ediSegmentStructureClass;
	static Class ediMessageStructureClass;
	static Class ediMappingSetClass;
	static Class abstractMappingSetClass;
	static Class eventDefinitionClass;

	/**
	 * Order matters: cfg is assigned before fixAllDirs and createObjectRegistry read it, and
	 * dblocs is reset so the registry starts empty. If externaldbmgrs or dbdaemon is null, no
	 * managers are loaded. A missing core class surfaces as NoClassDefFoundError from loadClass
	 * rather than as ExceptionDBManager.
	 */
	public DatasetProperties(CfgDataset p_cfg, String p_dbdaemonserverurl, Hashtable externaldbmgrs, DatabaseDaemon dbdaemon) throws ExceptionDBManager {
	   cfg = p_cfg;
		dbdaemonserverurl = p_dbdaemonserverurl;
		lineterminator = new String(StringTools.getLineTerminator());
		cfg.fixAllDirs();
		dblocs = new Vector();
		this.createObjectRegistry(externaldbmgrs, dbdaemon);
	}

	public void setTextlineTerminator(String s) {
		lineterminator = s;
	}
	public String getTextlineTerminator() {
		return lineterminator;
	}
	public String getDatasetName() {
		return cfg.get__name();
	}

	public String getDbDaemonServerUrl() { 
		return this.dbdaemonserverurl; 
	}

   public CfgDataset getCfgDataset() {
   	return cfg;
   }

	/**
	 * Returns the live Vector held in dblocs, so a caller that modifies it changes what every
	 * later lookup sees.
	 */
	public Vector getObjectRegistry() {
		return dblocs;
	}

	/**
	 * Builds audit root + in or out + separator + content subdir + separator by plain
	 * concatenation, so the audit root must already end in a separator. Example: root "/ds/audit/"
	 * with separator "/", EDI and inbound=true gives "/ds/audit/in/edi/", and inbound=false gives
	 * "/ds/audit/out/edi/". A content type without a case yields the empty string.
	 */
	public String getLocalDirForContentType(int contenttype, boolean inbound) {
		String returnvalue = "";
		// The inbound path is built first and replaced when inbound is false, so only the two
		// audit subdirectories are possible roots.
		String dirPath = cfg.get__datasetaudit()+SUBDIR_AUDIT_IN+dirseparator;
		if (! inbound) {
			dirPath = cfg.get__datasetaudit()+SUBDIR_AUDIT_OUT+dirseparator;
		}
		switch (contenttype) {
			// Each case returns directly, so no break statements are needed and returnvalue is
			// only used by the default.
			case Constants.CONTENTTYPE_EDI:  // edi
				return (dirPath+
					SUBDIR_EDI+dirseparator);
			case Constants.CONTENTTYPE_MRT:  // mrt
				return (dirPath+
					SUBDIR_MRT+dirseparator);
			case Constants.CONTENTTYPE_OBJECT:  // object
				return (dirPath+
					SUBDIR_OBJ+dirseparator);
			case Constants.CONTENTTYPE_HTML:  // html
				return (dirPath+
					SUBDIR_HTML+dirseparator);
			case Constants.CONTENTTYPE_XML:  // xml
				return (dirPath+
					SUBDIR_XML+dirseparator);
			default: return returnvalue;
		}
	}

	/**
	 * Same layout as getLocalDirForContentType, but rooted at the remote audit directory and
	 * joined with the configured remote separator instead of File.separator. Example: remote root
	 * "D:\\audit\\" with separator "\\" and HTML outbound gives "D:\\audit\\out\\html\\". Unknown
	 * types give "".
	 */
	public String getRemoteDirForContentType(int contenttype, boolean inbound) {
		String returnvalue = "";
		String remotesep = cfg.get__remotedirseparator();
		String dirPath = cfg.get__datasetremoteaudit()+SUBDIR_AUDIT_IN+remotesep;
		if (! inbound) {
			dirPath = cfg.get__datasetremoteaudit()+SUBDIR_AUDIT_OUT+remotesep;
		}
		switch (contenttype) {
			case Constants.CONTENTTYPE_EDI:  // edi
				return (dirPath+
					SUBDIR_EDI+remotesep);
			case Constants.CONTENTTYPE_MRT:  // mrt
				return (dirPath+
					SUBDIR_MRT+remotesep);
			case Constants.CONTENTTYPE_OBJECT:  // object
				return (dirPath+
					SUBDIR_OBJ+remotesep);
			case Constants.CONTENTTYPE_HTML:  // html
				return (dirPath+
					SUBDIR_HTML+remotesep);
			case Constants.CONTENTTYPE_XML:  // xml
				return (dirPath+
					SUBDIR_XML+remotesep);
			default: return returnvalue;
		}
	}

	/**
	 * Creates the in and out trees, each with one folder per content type, under the remote audit
	 * root, plus the remote tmp folder, through java.io.File on this machine's file system. The
	 * roots use mkdirs so missing parents are created; the content folders and tmp use mkdir,
	 * which needs the parent to exist. The mkdir and mkdirs results are ignored, so true means no
	 * exception was thrown, and an exception such as SecurityException gives false.
	 */
	public boolean createRemoteAuditDirStructure() {
		String remotesep = cfg.get__remotedirseparator();
		String dirPath = cfg.get__datasetremoteaudit()+SUBDIR_AUDIT_IN+remotesep;
		File myfile = null;
		try {
			myfile = new File(dirPath);
			myfile.mkdirs();
			// dirPath already ends with the remote separator, so each content folder name is
			// appended directly.
			myfile = new File(dirPath+
				SUBDIR_EDI);
			myfile.mkdir();
			myfile = new File(dirPath+
				SUBDIR_MRT);
			myfile.mkdir();
			myfile = new File(dirPath+
				SUBDIR_OBJ);
			myfile.mkdir();
			myfile = new File(dirPath+
				SUBDIR_HTML);
			myfile.mkdir();
			myfile = new File(dirPath+
				SUBDIR_XML);
			myfile.mkdir();

			// The out tree repeats the in tree's steps with the other audit subdirectory.
			dirPath = cfg.get__datasetremoteaudit()+SUBDIR_AUDIT_OUT+remotesep;
			myfile = new File(dirPath);
			myfile.mkdirs();
			myfile = new File(dirPath+
				SUBDIR_EDI);
			myfile.mkdir();
			myfile = new File(dirPath+
				SUBDIR_MRT);
			myfile.mkdir();
			myfile = new File(dirPath+
				SUBDIR_OBJ);
			myfile.mkdir();
			myfile = new File(dirPath+
				SUBDIR_HTML);
			myfile.mkdir();
			myfile = new File(dirPath+
				SUBDIR_XML);
			myfile.mkdir();

			// The tmp path is used as configured, with no in or out prefix, and is created with
			// mkdir only.
			dirPath = cfg.get__datasetremoteaudittmp();
			myfile = new File(dirPath);
			myfile.mkdir();

			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Returns the extension without a leading dot. Object content maps to "obj" rather than the
	 * "object" folder name, and unknown types map to "".
	 */
	public String getFileExtensionForContentType(int contenttype) {
		String returnvalue = "";
		switch (contenttype) {
			case Constants.CONTENTTYPE_EDI:  return SUBDIR_EDI;
			case Constants.CONTENTTYPE_MRT:  return SUBDIR_MRT;
			case Constants.CONTENTTYPE_OBJECT:  return "obj";
			case Constants.CONTENTTYPE_HTML:  return SUBDIR_HTML;
			case Constants.CONTENTTYPE_XML:  return SUBDIR_XML;
			default: return returnvalue;
		}
	}

	/**
	 * Falls back to 1, the same default createObjectRegistry uses when no external manager exists.
	 * Keys are collection names: getDbType("DbDef") finds the DbDef entry, while
	 * getDbType("EdiMappingSets") returns 1 because group mapping sets are stored under
	 * "MappingSet".
	 */
	public int getDbType(String collectionname) {
		int returnvalue = 1;
		Object obj = dbtypes.get(collectionname);
		if (obj != null) {
			returnvalue = ((Integer)obj).intValue();
		}
		return returnvalue;
	}

	public String getVersion() {
		return VERSION;
	}

	/**
	 * Unlike loadClass, a failure here is reported by printing the stack trace and returning null,
	 * so callers must check the result.
	 */
	public static Class getClassInstance(String p_classname) {
		Class returnvalue = null;

		try {
			returnvalue = java.lang.Class.forName(p_classname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (returnvalue);
	}

	/**
	 * Runs in two phases. First, each configured entry, mapping a collection name to an
	 * implementation class name, is instantiated through its no-argument constructor and
	 * initialised with the daemon and the dataset's user properties. It is then stored in
	 * externaldbmgrs under dataset name, colon, collection name. Second, one DbLocatorItem per
	 * collection is appended to dblocs, taking its db type from a manager found under that key, or
	 * 1 otherwise. Nothing is cleared first, so a second call appends a duplicate set that the
	 * first-match lookups never return.
	 */
	public void createObjectRegistry(Hashtable externaldbmgrs, DatabaseDaemon dbdaemon) throws ExceptionDBManager {

		Object obj = null;
		Hashtable configuredMgrs = cfg.get__externaldbmgrs();
		String key = "";
		String key2 = "";
		String value = "";
		ExternalDbMgrInterface mgr = null;

		// load the configured implementations of ExternalDbMgrInterface
		if ((dbdaemon!=null)&&(externaldbmgrs!=null)&&(configuredMgrs!=null)&&(configuredMgrs.size()>0)) {
			Enumeration keys = configuredMgrs.keys();
			while (keys.hasMoreElements()) {
				key2 = (String)keys.nextElement();
				value = (String)configuredMgrs.get(key2);
				// Example: dataset "prod" with configured key "Sender" gives "prod:Sender", the
				// key the Sender section below looks up.
				key = cfg.get__name()+":"+key2;
				Class mgrClass = null;
				try {
					mgrClass = Class.forName(value);
					Object instance = mgrClass.newInstance();
					mgr = (ExternalDbMgrInterface)instance;
					mgr.init(dbdaemon, cfg.get__userprops());
				} catch (Exception e) {
					System.out.println("ERROR: cannot load/init ExternalDbMgrInterface implementation:"+value+":"+e.getClass().getName()+":"+e.getMessage());
					continue;
				}
				// Reached only after init succeeded; Hashtable.put replaces any earlier manager
				// stored under the same key.
				externaldbmgrs.put(key, mgr);
			}
		}


		DbLocatorItem dbloc = null;
		// Concatenated directly with each subdirectory name, so it must end with a separator; for
		// example "/db/" gives "/db/community".
		String dbdir = cfg.get__datasetdatabase();		// root for all databases
		String group = "";	// something like 'gold': the name of the directory within
									// the dbdir location that holds the EdiDirectory database
		String group2 = "";
		Vector vector = null;
		int tempIndex = 0;

		// Each section below resets this to 1 before its own manager lookup, so one collection's
		// type does not carry into the next; the DbDef variants are the exception.
		int dbtype = 1;
		String datasetname = cfg.get__name();

		// COMMUNITY definitions
		//
		// - Network

		dbtype = 1;
		// This lookup runs whenever the map exists, even if the loading phase above was skipped,
		// so managers placed there by other callers also set the type.
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"Network");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		// Each ternary loads the class on first use and caches it in the static field. Here all
		// three class-name arguments are the same, unlike the DbDef and MappingSet entries below.
		dbloc = new DbLocatorItem(datasetname, "", "community", "Network", 
												(networkClass!=null) ? networkClass.getName() : (networkClass = loadClass("be.obvovik.jc.core.Network")).getName(),
												(networkClass!=null) ? networkClass.getName() : (networkClass = loadClass("be.obvovik.jc.core.Network")).getName(), 
												(networkClass!=null) ? networkClass.getName() : (networkClass = loadClass("be.obvovik.jc.core.Network")).getName(), 
												dbdir+"community", 10, false, "Networks", "Networks", "", false, 1, dbtype);
		dblocs.addElement(dbloc);
		// Recorded under the collection name so getDbType can answer without scanning dblocs.
		dbtypes.put("Network", new Integer(dbtype));

		// - InterchangeGroup

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"InterchangeGroup");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "community", "InterchangeGroup", 
												(interchangeGroupClass!=null) ? interchangeGroupClass.getName() : (interchangeGroupClass = loadClass("be.obvovik.jc.core.InterchangeGroup")).getName(), 
												(interchangeGroupClass!=null) ? interchangeGroupClass.getName() : (interchangeGroupClass = loadClass("be.obvovik.jc.core.InterchangeGroup")).getName(), 
												(interchangeGroupClass!=null) ? interchangeGroupClass.getName() : (interchangeGroupClass = loadClass("be.obvovik.jc.core.InterchangeGroup")).getName(), 
												dbdir+"community", 10, false, "InterchangeGroups", "Interchange Groups", "", false, 1, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("InterchangeGroup", new Integer(dbtype));

		// - Sender

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"Sender");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "community", "Sender", 
												(senderClass!=null) ? senderClass.getName() : (senderClass = loadClass("be.obvovik.jc.core.Sender")).getName(), 
												(senderClass!=null) ? senderClass.getName() : (senderClass = loadClass("be.obvovik.jc.core.Sender")).getName(), 
												(senderClass!=null) ? senderClass.getName() : (senderClass = loadClass("be.obvovik.jc.core.Sender")).getName(), 
												dbdir+"community", 10, false, "Senders", "Senders", "", false, 2, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("Sender", new Integer(dbtype));

		// - Receiver

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"Receiver");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "community", "Receiver", 
												(receiverClass!=null) ? receiverClass.getName() : (receiverClass = loadClass("be.obvovik.jc.core.Receiver")).getName(), 
												(receiverClass!=null) ? receiverClass.getName() : (receiverClass = loadClass("be.obvovik.jc.core.Receiver")).getName(), 
												(receiverClass!=null) ? receiverClass.getName() : (receiverClass = loadClass("be.obvovik.jc.core.Receiver")).getName(), 
												dbdir+"community", 10, false, "Receivers", "Receivers", "", false, 2, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("Receiver", new Integer(dbtype));

		// - InterchangeType

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"InterchangeType");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "community", "InterchangeType", 
												(interchangeTypeClass!=null) ? interchangeTypeClass.getName() : (interchangeTypeClass = loadClass("be.obvovik.jc.core.InterchangeType")).getName(), 
												(interchangeTypeClass!=null) ? interchangeTypeClass.getName() : (interchangeTypeClass = loadClass("be.obvovik.jc.core.InterchangeType")).getName(), 
												(interchangeTypeClass!=null) ? interchangeTypeClass.getName() : (interchangeTypeClass = loadClass("be.obvovik.jc.core.InterchangeType")).getName(), 
												dbdir+"community", 10, false, "InterchangeTypes", "Interchange Types", "", false, 3, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("InterchangeType", new Integer(dbtype));

		// - InterchangeIndividual

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"InterchangeIndividual");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "community", "InterchangeIndividual", 
												(interchangeIndividualClass!=null) ? interchangeIndividualClass.getName() : (interchangeIndividualClass = loadClass("be.obvovik.jc.core.InterchangeIndividual")).getName(), 
												(interchangeIndividualClass!=null) ? interchangeIndividualClass.getName() : (interchangeIndividualClass = loadClass("be.obvovik.jc.core.InterchangeIndividual")).getName(), 
												(interchangeIndividualClass!=null) ? interchangeIndividualClass.getName() : (interchangeIndividualClass = loadClass("be.obvovik.jc.core.InterchangeIndividual")).getName(), 
												dbdir+"community", 10, false, "InterchangeIndividuals", "Individual Interchanges", "", false, 4, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("InterchangeIndividual", new Integer(dbtype));

		// AUDIT definitions
		//
		// - AuditRecord

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"AuditRecord");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "audit", "AuditRecord", 
												(auditRecordClass!=null) ? auditRecordClass.getName() : (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")).getName(), 
												(auditRecordClass!=null) ? auditRecordClass.getName() : (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")).getName(), 
												(auditRecordClass!=null) ? auditRecordClass.getName() : (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")).getName(), 
												dbdir+"audit", 10, false, "AuditRecords", "Audit Records", "", false, 5, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("AuditRecord", new Integer(dbtype));

		// DBDEF definitions
		//
		// - DbDefFixed

		dbtype = 1;
		if (externaldbmgrs!=null) {
			// All four DbDef locators share the collection "DbDef". This single manager lookup
			// sets the type for all of them, because dbtype is not reset before the next three.
			obj = externaldbmgrs.get(cfg.get__name()+":"+"DbDef");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		// The first class argument names the concrete DbDefFixed class while the other two name
		// DbDef; the three locators that follow use the same pattern with their own concrete
		// class.
		dbloc = new DbLocatorItem(datasetname, "", "dbdef", "DbDef",
			                	   (dbDefFixedClass!=null) ? dbDefFixedClass.getName() : (dbDefFixedClass = loadClass("be.obvovik.jc.core.DbDefFixed")).getName(), 
			                	   (dbDefClass!=null) ? dbDefClass.getName() : (dbDefClass = loadClass("be.obvovik.jc.core.DbDef")).getName(), 
									   (dbDefClass!=null) ? dbDefClass.getName() : (dbDefClass = loadClass("be.obvovik.jc.core.DbDef")).getName(), 
			                	   dbdir+"dbdef", 10, false, "DbDefFixed", "Fixed DbDefs", "", false, 6, dbtype);
		dblocs.addElement(dbloc);
		// Stored once; the Delimited, Database and Xml locators add no dbtypes entry of their own
		// and share this one.
		dbtypes.put("DbDef", new Integer(dbtype));

		// - DbDefDelimited

		dbloc = new DbLocatorItem(datasetname, "", "dbdef", "DbDef",
			                	   (dbDefDelimitedClass!=null) ? dbDefDelimitedClass.getName() : (dbDefDelimitedClass = loadClass("be.obvovik.jc.core.DbDefDelimited")).getName(), 
			                	   (dbDefClass!=null) ? dbDefClass.getName() : (dbDefClass = loadClass("be.obvovik.jc.core.DbDef")).getName(), 
									   (dbDefClass!=null) ? dbDefClass.getName() : (dbDefClass = loadClass("be.obvovik.jc.core.DbDef")).getName(), 
			                	   dbdir+"dbdef", 10, false, "DbDefDelimited", "Delimited DbDefs", "", false, 7, dbtype);
		// Appended after DbDefFixed; position in dblocs decides which of the DbDef locators a
		// first-match lookup reaches first.
		dblocs.addElement(dbloc);

		// - DbDefDatabase

		dbloc = new DbLocatorItem(datasetname, "", "dbdef", "DbDef",
			                	   (dbDefDatabaseClass!=null) ? dbDefDatabaseClass.getName() : (dbDefDatabaseClass = loadClass("be.obvovik.jc.core.DbDefDatabase")).getName(), 
			                	   (dbDefClass!=null) ? dbDefClass.getName() : (dbDefClass = loadClass("be.obvovik.jc.core.DbDef")).getName(), 
									   (dbDefClass!=null) ? dbDefClass.getName() : (dbDefClass = loadClass("be.obvovik.jc.core.DbDef")).getName(), 
			                	   dbdir+"dbdef", 10, false, "DbDefDatabase", "RDBMS DbDefs", "", false, 8, dbtype);
		dblocs.addElement(dbloc);

		// - DbDefXml

		dbloc = new DbLocatorItem(datasetname, "", "dbdef", "DbDef",
			                	   (dbDefXmlClass!=null) ? dbDefXmlClass.getName() : (dbDefXmlClass = loadClass("be.obvovik.jc.core.DbDefXml")).getName(), 
			                	   (dbDefClass!=null) ? dbDefClass.getName() : (dbDefClass = loadClass("be.obvovik.jc.core.DbDef")).getName(), 
									   (dbDefClass!=null) ? dbDefClass.getName() : (dbDefClass = loadClass("be.obvovik.jc.core.DbDef")).getName(), 
			                	   dbdir+"dbdef", 10, false, "DbDefXml", "Xml DbDefs", "", false, 9, dbtype);
		dblocs.addElement(dbloc);

		// - EdiStandard

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"EdiStandard");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "edistandards", "EdiStandard", 
												(ediStandardClass!=null) ? ediStandardClass.getName() : (ediStandardClass = loadClass("be.obvovik.jc.core.EdiStandard")).getName(), 
												(ediStandardClass!=null) ? ediStandardClass.getName() : (ediStandardClass = loadClass("be.obvovik.jc.core.EdiStandard")).getName(), 
												(ediStandardClass!=null) ? ediStandardClass.getName() : (ediStandardClass = loadClass("be.obvovik.jc.core.EdiStandard")).getName(), 
												dbdir+"edistandards", 10, false, "EdiStandards", "Edi Standards", "", false, 13, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("EdiStandard", new Integer(dbtype));

		// - JCJob

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"JCJob");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "jcjob", "JCJob", 
												(jcJobClass!=null) ? jcJobClass.getName() : (jcJobClass = loadClass("be.obvovik.jc.core.JCJob")).getName(), 
												(jcJobClass!=null) ? jcJobClass.getName() : (jcJobClass = loadClass("be.obvovik.jc.core.JCJob")).getName(), 
												(jcJobClass!=null) ? jcJobClass.getName() : (jcJobClass = loadClass("be.obvovik.jc.core.JCJob")).getName(), 
												dbdir+"jcjob", 10, false, "JCJobs", "JC Jobs", "", false, 14, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("JCJob", new Integer(dbtype));

		// - ConversionTable

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"ConversionTable");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "ctable", "ConversionTable", 
												(conversionTableClass!=null) ? conversionTableClass.getName() : (conversionTableClass = loadClass("be.obvovik.jc.core.ConversionTable")).getName(), 
												(conversionTableClass!=null) ? conversionTableClass.getName() : (conversionTableClass = loadClass("be.obvovik.jc.core.ConversionTable")).getName(), 
												(conversionTableClass!=null) ? conversionTableClass.getName() : (conversionTableClass = loadClass("be.obvovik.jc.core.ConversionTable")).getName(), 
												dbdir+"ctable", 10, false, "ConversionTables", "Conversion Tables", "", false, 15, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("ConversionTable", new Integer(dbtype));

		// - MessageRecords

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"MessageRecord");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "message", "MessageRecord", 
												(messageRecordClass!=null) ? messageRecordClass.getName() : (messageRecordClass = loadClass("be.obvovik.jc.core.MessageRecord")).getName(), 
												(messageRecordClass!=null) ? messageRecordClass.getName() : (messageRecordClass = loadClass("be.obvovik.jc.core.MessageRecord")).getName(), 
												(messageRecordClass!=null) ? messageRecordClass.getName() : (messageRecordClass = loadClass("be.obvovik.jc.core.MessageRecord")).getName(), 
												dbdir+"message", 10, false, "MessageRecord", "Message Record", "", false, 16, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("MessageRecord", new Integer(dbtype));

		// - DOMMappingSets

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"DOMMappingSet");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "dom", "DOMMappingSet", 
												(domMappingSetClass!=null) ? domMappingSetClass.getName() : (domMappingSetClass = loadClass("be.obvovik.jc.core.DOMMappingSet")).getName(), 
												(domMappingSetClass!=null) ? domMappingSetClass.getName() : (domMappingSetClass = loadClass("be.obvovik.jc.core.DOMMappingSet")).getName(), 
												(domMappingSetClass!=null) ? domMappingSetClass.getName() : (domMappingSetClass = loadClass("be.obvovik.jc.core.DOMMappingSet")).getName(), 
												dbdir+"dom", 10, false, "DOMMappingSet", "DOM Mapping Set", "", false, 16, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("DOMMappingSet", new Integer(dbtype));


		// - InterchangeCounter

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"InterchangeCounter");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		dbloc = new DbLocatorItem(datasetname, "", "intchcounters", "InterchangeCounter", 
												(interchangeCounterClass!=null) ? interchangeCounterClass.getName() : (interchangeCounterClass = loadClass("be.obvovik.jc.core.InterchangeCounter")).getName(), 
												(interchangeCounterClass!=null) ? interchangeCounterClass.getName() : (interchangeCounterClass = loadClass("be.obvovik.jc.core.InterchangeCounter")).getName(), 
												(interchangeCounterClass!=null) ? interchangeCounterClass.getName() : (interchangeCounterClass = loadClass("be.obvovik.jc.core.InterchangeCounter")).getName(), 
												dbdir+"intchcounters", 10, false, "InterchangeCounter", "Interchange Counter", "", false, 17, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("InterchangeCounter", new Integer(dbtype));

		// repeat for all defined groups
		String[] groups = cfg.get__groups();

		// A configuration without groups produces no EDI directory locators, and the loop below is
		// skipped.
		if (groups==null) {
			groups = new String[0];
		}

		// the per-group EdiDirectory entries take the db type of the EdiElementSimple manager
		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"EdiElementSimple");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		// Each group adds five locators that share the directory dbdir + group + ".edidirectory";
		// for example, group "std" under "/db/" uses "/db/std.edidirectory" for all five.
		for (int i=0; i<groups.length; i++) {
			group = groups[i];

			// - EdiElementSimple

			dbloc = new DbLocatorItem(datasetname, group, group+"."+"edidirectory", "EdiElementSimple", 
													(ediElementSimpleClass!=null) ? ediElementSimpleClass.getName() : (ediElementSimpleClass = loadClass("be.obvovik.jc.core.EdiElementSimple")).getName(), 
													(ediElementSimpleClass!=null) ? ediElementSimpleClass.getName() : (ediElementSimpleClass = loadClass("be.obvovik.jc.core.EdiElementSimple")).getName(), 
													(ediElementSimpleClass!=null) ? ediElementSimpleClass.getName() : (ediElementSimpleClass = loadClass("be.obvovik.jc.core.EdiElementSimple")).getName(), 
													dbdir+group+"."+"edidirectory", 10, false, "EdiElementSimple", "Simple Edi Elements", "", false, 100, dbtype);
			dblocs.addElement(dbloc);
			// dbtypes keys carry no group, so every iteration overwrites these entries with the
			// same dbtype, and one value per collection name remains.
			dbtypes.put("EdiElementSimple", new Integer(dbtype));

			// - EdiElementComposite

			dbloc = new DbLocatorItem(datasetname, group, group+"."+"edidirectory", "EdiElementComposite", 
													(ediElementCompositeClass!=null) ? ediElementCompositeClass.getName() : (ediElementCompositeClass = loadClass("be.obvovik.jc.core.EdiElementComposite")).getName(), 
													(ediElementCompositeClass!=null) ? ediElementCompositeClass.getName() : (ediElementCompositeClass = loadClass("be.obvovik.jc.core.EdiElementComposite")).getName(), 
													(ediElementCompositeClass!=null) ? ediElementCompositeClass.getName() : (ediElementCompositeClass = loadClass("be.obvovik.jc.core.EdiElementComposite")).getName(), 
													dbdir+group+"."+"edidirectory", 10, false, "EdiElementComposite", "Composite Edi Elements", "", false, 101, dbtype);
			dblocs.addElement(dbloc);
			dbtypes.put("EdiElementComposite", new Integer(dbtype));

			// - EdiSegmentStructure

 			dbloc = new DbLocatorItem(datasetname, group, group+"."+"edidirectory", "EdiSegmentStructure",         
													(ediSegmentStructureClass!=null) ? ediSegmentStructureClass.getName() : (ediSegmentStructureClass = loadClass("be.obvovik.jc.core.EdiSegmentStructure")).getName(), 
													(ediSegmentStructureClass!=null) ? ediSegmentStructureClass.getName() : (ediSegmentStructureClass = loadClass("be.obvovik.jc.core.EdiSegmentStructure")).getName(), 
													(ediSegmentStructureClass!=null) ? ediSegmentStructureClass.getName() : (ediSegmentStructureClass = loadClass("be.obvovik.jc.core.EdiSegmentStructure")).getName(), 
			                							   dbdir+group+"."+"edidirectory", 10, false, "EdiSegmentStructure", "Edi Segment Structures", "", false, 102, dbtype);
			dblocs.addElement(dbloc);
			dbtypes.put("EdiSegmentStructure", new Integer(dbtype));

			// - EdiMessageStructure

 			dbloc = new DbLocatorItem(datasetname, group, group+"."+"edidirectory", "EdiMessageStructure", 
													(ediMessageStructureClass!=null) ? ediMessageStructureClass.getName() : (ediMessageStructureClass = loadClass("be.obvovik.jc.core.EdiMessageStructure")).getName(), 
													(ediMessageStructureClass!=null) ? ediMessageStructureClass.getName() : (ediMessageStructureClass = loadClass("be.obvovik.jc.core.EdiMessageStructure")).getName(), 
													(ediMessageStructureClass!=null) ? ediMessageStructureClass.getName() : (ediMessageStructureClass = loadClass("be.obvovik.jc.core.EdiMessageStructure")).getName(), 
			                							   dbdir+group+"."+"edidirectory", 10, false, "EdiMessageStructure", "Edi Message Structures", "", false, 103, dbtype);
			dblocs.addElement(dbloc);
			dbtypes.put("EdiMessageStructure", new Integer(dbtype));

			// - Mappingset

 			dbloc = new DbLocatorItem(datasetname, group, group+"."+"edidirectory", "MappingSet", 
													(ediMappingSetClass!=null) ? ediMappingSetClass.getName() : (ediMappingSetClass = loadClass("be.obvovik.jc.core.EdiMappingSet")).getName(), 
													(abstractMappingSetClass!=null) ? abstractMappingSetClass.getName() : (abstractMappingSetClass = loadClass("be.obvovik.jc.core.AbstractMappingSet")).getName(), 
													(abstractMappingSetClass!=null) ? abstractMappingSetClass.getName() : (abstractMappingSetClass = loadClass("be.obvovik.jc.core.AbstractMappingSet")).getName(), 
			                							   dbdir+group+"."+"edidirectory", 10, false, "EdiMappingSets", "Edi Mapping Sets", "", false, 104, dbtype);
			// The mapping-set locator names EdiMappingSet first and AbstractMappingSet in the
			// other two class positions, and its dbtypes key is "MappingSet".
			dblocs.addElement(dbloc);
			dbtypes.put("MappingSet", new Integer(dbtype));

		}
	
		// - EventDefinitions

		dbtype = 1;
		if (externaldbmgrs!=null) {
			obj = externaldbmgrs.get(cfg.get__name()+":"+"EventDefinition");
			if (obj != null) {
				mgr = (ExternalDbMgrInterface)obj;
				dbtype = mgr.getDbType();
			}
		}

		// Added after the group loop, so it is the last element of dblocs and is found only after
		// every other locator has been checked.
		dbloc = new DbLocatorItem(datasetname, "", "event", "EventDefinition", 
												(eventDefinitionClass!=null) ? eventDefinitionClass.getName() : (eventDefinitionClass = loadClass("be.obvovik.jc.core.EventDefinition")).getName(), 
												(eventDefinitionClass!=null) ? eventDefinitionClass.getName() : (eventDefinitionClass = loadClass("be.obvovik.jc.core.EventDefinition")).getName(), 
												(eventDefinitionClass!=null) ? eventDefinitionClass.getName() : (eventDefinitionClass = loadClass("be.obvovik.jc.core.EventDefinition")).getName(), 
												dbdir+"event", 10, false, "EventDefinitions", "Event Definitions", "", true, 200, dbtype);
		dblocs.addElement(dbloc);
		dbtypes.put("EventDefinition", new Integer(dbtype));

	}


	/**
	 * Scans dblocs in order, taking the object returned by cloneIt for each locator and giving it
	 * this dataset's daemon URL. It then asks that object whether it matches the dataset, group,
	 * collection and class. The first match gets the requested class name and is returned. The
	 * registry element itself is never passed to the setters. An empty or null registry, or no
	 * match, gives null.
	 */
	public RootInterface getRootInterface(String p_groupname, String p_collectionname, String p_fullclassname) {
		if ((dblocs==null)||(dblocs.size()<1)) {
			return null;
		}
		DbLocatorItem xloc = null;
		String datasetname = cfg.get__name();
		for (int i=0; i<dblocs.size(); i++) {
			xloc = (DbLocatorItem)dblocs.elementAt(i);
			xloc = xloc.cloneIt();
			// Set before the match test, so isThisRootPointer works on an object that already
			// carries the URL.
			xloc.setValueDbDaemonServerUrl(dbdaemonserverurl);
			if (xloc.isThisRootPointer(datasetname, p_groupname, p_collectionname, p_fullclassname)) {
				// The caller's class name is written onto the returned object, replacing the value
				// copied from the registry entry.
				xloc.setValueFullClassName(p_fullclassname);
				return xloc;
			}
		}
		// When nothing matches, null is returned, as for an empty registry.
		return null;
	}

	public String[] getGroupNames(String classname) {
		return cfg.get__groups();
	}

	/* NOTE: returns the first locator matching the given group and class
	 */
	public DbLocatorItem getLocatorForClass(String groupname, String classname) {
		DbLocatorItem returnvalue = null;
		if (dblocs == null) return null;
		// Unlike getRootInterface, this returns the registry element itself, with no cloneIt call
		// and no daemon URL applied.
		for (int i=0; i<dblocs.size(); i++) {
			returnvalue = (DbLocatorItem)dblocs.elementAt(i);
			if (		 (returnvalue.getValueFullClassName().equals(classname))
					&&(returnvalue.getValueGroupName().equals(groupname))) {
				return returnvalue;
			}
			// Cleared so a loop that ends without a match returns null rather than the last
			// element inspected.
			returnvalue = null;
		}
		return returnvalue;
	}

	/**
	 * Same first-match scan as getLocatorForClass but on collection and group name. It returns the
	 * shared registry element or null, and a null dblocs also gives null.
	 */
	public DbLocatorItem getLocatorForCollection(String groupname, String collname) {
		DbLocatorItem returnvalue = null;
		if (dblocs == null) return null;
		for (int i=0; i<dblocs.size(); i++) {
			returnvalue = (DbLocatorItem)dblocs.elementAt(i);
			if (		 (returnvalue.getValueCollectionName().equals(collname))
					&&(returnvalue.getValueGroupName().equals(groupname))) {
				return returnvalue; 
			}
			returnvalue = null;
		}
		return returnvalue;
	}
	
	/**
	 * Chooses indexes by exact Class identity, so a subclass of AuditRecord or MessageRecord falls
	 * through to the default. AuditRecord gets ten indexes on its getter names, MessageRecord
	 * three, and every other class only getName(). Each OSIndex carries the class name and a
	 * getter signature string. The comparisons load the classes lazily, so a missing core class
	 * throws NoClassDefFoundError here.
	 */
	public static OSIndex[] getIndexesForIndexClass(Class p_indexclass) {
		OSIndex[] indexes = null;
		if (p_indexclass == ((auditRecordClass!=null) ? auditRecordClass : (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")))) {
			indexes = new OSIndex[10];
			indexes[0] = new OSIndex(p_indexclass.getName(), "getName()", true, false);
			indexes[1] = new OSIndex(p_indexclass.getName(), "get__auditno()", true, false);
			indexes[2] = new OSIndex(p_indexclass.getName(), "get__contenttype()", true, true);
			indexes[3] = new OSIndex(p_indexclass.getName(), "get__sender()", true, true);
			indexes[4] = new OSIndex(p_indexclass.getName(), "get__receiver()", true, true);
			indexes[5] = new OSIndex(p_indexclass.getName(), "get__network()", true, true);
			indexes[6] = new OSIndex(p_indexclass.getName(), "get__intchgtype()", true, true);
			indexes[7] = new OSIndex(p_indexclass.getName(), "get__status()", true, true);
			indexes[8] = new OSIndex(p_indexclass.getName(), "get__customstatus()", true, true);
			indexes[9] = new OSIndex(p_indexclass.getName(), "get__intchggroup()", true, true);
			return indexes;
		}
		if (p_indexclass == ((messageRecordClass!=null) ? messageRecordClass : (messageRecordClass = loadClass("be.obvovik.jc.core.MessageRecord")))) {
			indexes = new OSIndex[3];
			indexes[0] = new OSIndex(p_indexclass.getName(), "getName()", true, false);
			indexes[1] = new OSIndex(p_indexclass.getName(), "getAuditNo()", true, true);
			indexes[2] = new OSIndex(p_indexclass.getName(), "getMessageNo()", true, true);
			return indexes;
		}

		// Fallback for any other class: a single index on getName().
		indexes = new OSIndex[1];
		indexes[0] = new OSIndex(p_indexclass.getName(), "getName()", true, false);
		return indexes;
	}

	/**
	 * Accepts either slash as a terminator regardless of platform, otherwise appends
	 * File.separator. For example, "/data" on Unix becomes "/data/", while "C:\\data/" is returned
	 * unchanged. A null argument throws NullPointerException.
	 */
	public static final String fixDir(String d) {
		if ((d.endsWith("\\"))||(d.endsWith("/"))) {
      	return d;
		}
		return d+File.separator;
	}

	public static final String getAuditFileTree(String p_dir, int auditno) {
		return getAuditFileTree(p_dir, auditno, true);
	}

	/**
	 * Groups audit files into folders of 10000 numbers named after each block's first number,
	 * except that numbers below 10000, including zero and negatives, use folder "1". Example:
	 * auditno 23456 gives 23456/10000 = 2, times 10000 = 20000, so the result is dir + "20000" +
	 * separator, while 9999 gives dir + "1" + separator. The path is returned whether or not the
	 * folder exists afterwards.
	 */
	public static final String getAuditFileTree(String p_dir, int auditno, boolean createifnotexists) {
		
		String dir = DatasetProperties.fixDir(p_dir);

		int treeNo = 1;		// default

		// Integer division drops the remainder, so every number from 10000 to 19999 lands in
		// folder "10000".
		if (auditno >= 10000) {	// one subdirectory per block of 10000 audit numbers
			treeNo = auditno / 10000;
			treeNo = treeNo * 10000;
		}

		File folder = new File(dir+treeNo);
		if (! folder.exists()) {
			if (createifnotexists) {
				try {
					// The boolean from mkdirs is not checked; the catch only sees thrown
					// exceptions such as SecurityException, which are logged without stopping the
					// method.
					folder.mkdirs();
				} catch (Exception e) {
					System.out.println("Failed to create directory tree '"+dir+treeNo+"': "+e.getClass().getName()+": "+e.getMessage());
				}
			}
		}
		return dir+treeNo+File.separator;
	}

	/**
	 * Same bucketing as getAuditFileTree, but it names a zip file beside the folders and never
	 * touches the file system. For example, 23456 gives dir + "20000.zip" and 42 gives dir +
	 * "1.zip".
	 */
	public static final String getAuditFileTreeZipFile(String p_dir, int auditno) {

		String dir = DatasetProperties.fixDir(p_dir);

		if (auditno < 10000) {
			return dir+"1.zip";
		}

		int treeNo = auditno / 10000;
		treeNo = treeNo * 10000;

		return dir+treeNo+".zip";
	}

	/**
	 * Wraps ClassNotFoundException as NoClassDefFoundError, an unchecked Error. Callers need no
	 * throws clause, and their catch (Exception) blocks do not intercept it.
	 */
	static Class loadClass(String className) {
				try {
					return Class.forName(className);
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
	}
}
//---------------------------------------------------------------------------
