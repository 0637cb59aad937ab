/*
 * Command-line and static tools for an object database layer. main turns the arguments into a
 * parameter table, and doRun uses reflection to call the public method whose name is the cmd
 * value, passing it that same table. Some commands work on local database files through
 * OSConnector, such as creating empty databases or adding an index. Others log on to a remote
 * daemon or DataServer and work inside a transaction: they page objects out to numbered XML files,
 * read them back, or print server state. Static helpers move, delete or zip per-audit files in the
 * archive tree and compare DBObject variables. The command methods share the instance's debug
 * writer, error writer and writedebug flag.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.Constants;
import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.MessageRecord;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.DateTools;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;


/**
* DBTools.java<br>
* Description: Contains  DBTools tools DBTools
*/
public class DBTools {

	/** used in scanner for blockreads (getData-blocksize) */
	public static final int DEFAULT_BLOCKSIZE = 100;
	/**
	 * Page sizes that dumpobjects uses per class family. Each page becomes one XML file, so a size
	 * of 1 (DbDef, JCJob) gives one object per file and one query round trip per object.
	 */
	public static final int AUDIT_BLOCKSIZE = 20;
    public static final int MESSAGE_BLOCKSIZE = 500;
	public static final int DBDEF_BLOCKSIZE = 1;
	public static final int JCJOB_BLOCKSIZE = 1;
	public static final int EDIMSTRUC_BLOCKSIZE = 5;
    

    
	/** Version string */
	public static final String VERSION = "1.0.010 (06/10/2004)";

	/** for debugging output */
	private PrintWriter pw = new PrintWriter(System.out);

	/** for writing error information */
	private PrintWriter pwerror = new PrintWriter(System.err);

	/** for debug; boolean for output flag */
	private boolean writedebug = true;

	/** Sets the debug printwriter */
	public void setDebugWriter(PrintWriter p) {
		// Replacing the writer neither flushes nor closes the previous one. main flushes whichever
		// writer is current when the command finishes.
		pw = p;
	}

	/** Gets the debug printwriter */
	public PrintWriter getDebugWriter() {
		return pw;
	}


	/** Sets the error printwriter */
	public void setErrorWriter(PrintWriter p) {
		pwerror = p;
	}

	/** Gets the error printwriter */
	public PrintWriter getErrorWriter() {
		return pwerror;
	}


	/** Sets the write debug flag */
	public void setWriteDebug(boolean b) {
		writedebug = b;
	}

	/** Gets the write debug flag*/
	public boolean getWriteDebug() {
		return writedebug;
	}

	/** 
	* Compares a Dbobject variable value to another object
	*@param fieldname, the name of the variable
	*@param dbobject, the dbobject
	*@value the value to compare with 
	* if == return 0, if > return 1 else < return -1
	*@return -1|0|1
	*/
	public final static int compareTo(String fieldname, DBObject dbobject, Object value) 
	throws ExceptionBadDBObjectVariableValue {
		// Stays 0. It is the result for equal numbers and for any variable type other than String,
		// Integer, Long or Boolean.
		int returnvalue = 0;
		Object obj = dbobject.getVariable(fieldname);
		// A null variable equals a null value (0) and sorts below any non-null value (-1).
		if (obj == null) {
			if (value == null) {
				//they are equal
				return 0;
			} else {
				return -1;
			}
		}
		// The type is matched on its exact class name. Any other type, such as Short or Double,
		// skips every branch and returns 0 without comparing.
		String classname = obj.getClass().getName();
		
		try {
			if (classname.equals("java.lang.String")) {
			
				String source = (String)obj;
				// value must have the same class as the variable. A mismatch raises
				// ClassCastException, which is rethrown below as ExceptionBadDBObjectVariableValue
				// with the class name in the message.
				String target = (String)value;
				// String.compareTo returns the size of the difference, not only -1 or 1. For
				// example, "d" against "a" gives 3, while the number branches never go beyond
				// -1..1.
				return source.compareTo(target);
			} else if (classname.equals("java.lang.Integer")) {
			
				int source = ((Integer)obj).intValue();
				int target = ((Integer)value).intValue();
				if (source > target) {
					return 1;
				} else if (source < target) {
					return -1;
				} else {
					return returnvalue;
				}
				
			} else if (classname.equals("java.lang.Long")) {
			
				long source = ((Long)obj).longValue();
				long target = ((Long)value).longValue();
				if (source > target) {
					return 1;
				} else if (source < target) {
					return -1;
				} else {
					return returnvalue;
				}
				
			} else if (classname.equals("java.lang.Boolean")) {
			
				boolean source = ((Boolean)obj).booleanValue();
				boolean target = ((Boolean)value).booleanValue();
				// Booleans have no order here. Unequal values give -1 whichever side is true, and
				// equal values give 0.
				if (source != target) {
					return -1;
				} else {
					return 0;
				}
			}
		} catch (ClassCastException e) {
			throw new ExceptionBadDBObjectVariableValue("Got bad Dbobject variable value for comparison:" + classname + ":" + e.getMessage());
		}
		return returnvalue;
	}

	/** get version string */
	public String getVersion() {
		return VERSION;
	}

	/** import an idoc */
	public static int importIDOC(	String server, 
									String suffix, 
									String user, 
									String passw,
									Logging logging,
									String dataset,
									String controlname,
									String dataname) {
		   
        // A fresh ImportIDOC bound to the caller's logging does the import. Its result code is
        // returned unchanged.
        ImportIDOC imp = new ImportIDOC(logging);
        return imp.Import(server,suffix,user,passw,dataset,controlname,dataname);
	}

	
	/**
	 * Returns only the objects of hashtable h1 whose keys are not also 
	 * present in hashtable h2.
	 */
	public final static Hashtable differenceHashtable(Hashtable h1, Hashtable h2) {
		Hashtable h = new Hashtable();
		Object obj = null;
		
		Enumeration en = h1.keys();
		while (en.hasMoreElements()) {
			obj = en.nextElement();
			// A Hashtable cannot hold null values, so a null from get means the key is absent in
			// h2. Example: h1 {a,b,c} and h2 {b} give {a,c} with h1's values.
			if (h2.get(obj) == null) {
				h.put(obj, h1.get(obj));
			}
		}
		return h;
	}



    /**
     * Creates the empty databases with their collections and indexes for the object registry
     * of the default dataset configuration
     * @param pp_directory: the directory to put the new dbs
     */
    public static synchronized int createEmptyDbs(String pp_directory) throws ExceptionDBManager {
    	// This Logging and OSConnector live only for this call. Because the method is static
    	// synchronized, concurrent calls run one after another on the class lock.
    	Logging xlogging = new Logging();
		OSConnector myconnector = new OSConnector(xlogging, null);
		
		OSCollection mycollection = null;
		int returnvalue = 0;
		int tempi = 0;
		String dbname = "";
		String p_directory = pp_directory;
		OSIndex[] indexes = new OSIndex[1];
		// fixDir is applied only to a non-blank directory. An empty string therefore gives
		// database file names relative to the working directory.
		if (!p_directory.trim().equals("")) {
			p_directory = FileTools.fixDir(p_directory);
		}
		
		String traceappname = "" + System.currentTimeMillis();
		// The default dataset configuration is renamed to new and given the directory as passed
		// in, not the fixed one. DatasetProperties then builds the object registry from it.
		CfgDataset cfg = CfgDataset.getDefault();
		cfg.set__name("new");
		cfg.set__datasetdatabase(pp_directory);
		DatasetProperties dprops = new DatasetProperties(cfg, "", null, null);

		Vector dblocs = dprops.getObjectRegistry();
		
		//get unique database#, and a vector with the coll in db#
		Vector v = new Vector();
		Object obj = null;
		Class xclass = null;
		DbLocatorItem xloc = null;
		// newdbs maps a group.database key to a Vector of the locators in that database. Example:
		// two locators in g/d and one in g/d2 give keys g.d and g.d2, holding 2 and 1 locators.
		Hashtable newdbs = new Hashtable(10);
		Hashtable newcolls = new Hashtable(10);
		for (int i = 0; i < dblocs.size(); i++) {
			xloc = (DbLocatorItem)dblocs.elementAt(i);
			obj = newdbs.get(xloc.getValueGroupName() + "." + xloc.getValueDatabaseName());
			if (obj == null) {
				//new db
				v = new Vector(5);
				newdbs.put(xloc.getValueGroupName() + "." + xloc.getValueDatabaseName(), v);
			} else {
				v = (Vector)obj;
			}
			v.addElement(xloc);
		}
		
		
		//loop over new dbs, create them and load the collections
		for (Enumeration en = newdbs.elements(); en.hasMoreElements(); ) {
			v = (Vector)en.nextElement();
			// All locators under one key share the database name, so the first one is enough to
			// name the file.
			xloc = (DbLocatorItem)v.elementAt(0);
			
			// A group's database name already starts with the group, e.g. dir +
			// "eancomd96a.edidirectory.odb", the file its locator's full path names.
			dbname = p_directory + xloc.getValueDatabaseName() + "." + "odb";
			
			// Each database is created, has its collections added in one transaction, is
			// committed, and is closed before the next one starts. The single connector therefore
			// has at most one database open at a time.
			tempi = myconnector.createDatabase(dbname, 7);
			tempi = myconnector.beginTransaction(7);
			
			//get the collections of the database
			newcolls = new Hashtable(10);
			for (int i = 0; i < v.size(); i++) {
				xloc = (DbLocatorItem)v.elementAt(i);
				
				// newcolls skips a collection name already added to this database. Several
				// locators for the same collection create it once, with the indexes of the first
				// such locator's query class.
				obj = newcolls.get(xloc.getValueCollectionName());
				if (obj == null) {
					//needs to be added
					xclass = DatasetProperties.getClassInstance(xloc.getValueQueryClassName());				
					indexes = DatasetProperties.getIndexesForIndexClass(xclass);
					mycollection = myconnector.addCollection(xloc.getValueCollectionName(), indexes);
					newcolls.put(xloc.getValueCollectionName(), xloc);
				}
			}
			tempi = myconnector.commitTransaction(false, 0);
			tempi = myconnector.closeDatabase();
		}
		// returnvalue is never assigned after its declaration, so the result is always 0.
		return returnvalue;
    }

	/** Remove remote in and out files of audits specified in the auditnos array
	* It loops over all dirs where files from an audit are saved;
	* e.g. edi, object, html, ...
	* Each file that matches xxxxxxxx* is then either moved to the matching
	* in/out subdir of the archive dir or deleted
	* int[] auditnos: the audits to remove
	* boolean ismove: either move (true) or delete (false)
	*/
	public final static void cleanupRemoteFilesForAudits(int[] auditnos, boolean ismove, DatasetProperties dprops) throws IOException {
		// Only the first failure is kept. Every audit and every file is still processed, and that
		// first exception is thrown after the loops, so one stuck file does not stop the rest.
		IOException ioe = null;
		
		CfgDataset cfg = dprops.getCfgDataset();
		
		//Directories used by jcommerce
		String in_dir_audit_edi = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_EDI, true);		
		String in_dir_audit_mrt = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_MRT, true);		
		String in_dir_audit_html = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_HTML, true);		
		String in_dir_audit_xml = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_XML, true);		
		String in_dir_audit_object = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_OBJECT, true);

		String out_dir_audit_edi = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_EDI, false);		
		String out_dir_audit_mrt = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_MRT, false);		
		String out_dir_audit_html = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_HTML, false);		
		String out_dir_audit_xml = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_XML, false);		
		String out_dir_audit_object = dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_OBJECT, false);
		
		String trace = cfg.get__datasetaudittmp();
		String editrace = cfg.get__datasettrace();
		String rootdir = cfg.get__datasetroot();
		String archivedir = cfg.get__datasetarchive();
		
		String dirsep = File.separator;
	
		String[] myfiles = null;
		String fixfilename = "";
		boolean tempb = false;
		int tempi = 0;
		int auditno = 0;
		String[] stringarray = null;
		Vector v = new Vector();
		
		for (int y = 0; y < auditnos.length; y++) {
			auditno = auditnos[y];
			v = new Vector();
			// An audit's files start with its number padded with zeros to 8 digits. For example,
			// audit 123 gives 00000123, which is matched below as 00000123*.
			fixfilename = StringTools.padLeft((new Integer(auditno)).toString(), "0", 8);
			//fill vector with all sources and dirs
			//in
			stringarray = new String[4];
			stringarray[0] = in_dir_audit_edi;
			// The target is archivedir + in/<type>/. archivedir is joined without a separator, so
			// it must already end with one.
			stringarray[1] = archivedir + "in" + dirsep + "edi" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "edi";
			v.addElement(stringarray);
			
			stringarray = new String[4];
			stringarray[0] = in_dir_audit_mrt;
			stringarray[1] = archivedir + "in" + dirsep + "mrt" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "mrt";
			v.addElement(stringarray);
			
			
			stringarray = new String[4];
			stringarray[0] = in_dir_audit_xml;
			stringarray[1] = archivedir + "in" + dirsep + "xml" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "xml";
			v.addElement(stringarray);
			
			stringarray = new String[4];
			stringarray[0] = in_dir_audit_html;
			stringarray[1] = archivedir + "in" + dirsep + "html" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "html";
			v.addElement(stringarray);
			
			stringarray = new String[4];
			stringarray[0] = in_dir_audit_object;
			stringarray[1] = archivedir + "in" + dirsep + "object" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "obj";
			v.addElement(stringarray);
			
			//out
			stringarray = new String[4];
			stringarray[0] = out_dir_audit_edi;
			stringarray[1] = archivedir + "out" + dirsep + "edi" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "edi";
			v.addElement(stringarray);
			
			stringarray = new String[4];
			stringarray[0] = out_dir_audit_mrt;
			stringarray[1] = archivedir + "out" + dirsep + "mrt" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "mrt";
			v.addElement(stringarray);
			
			
			stringarray = new String[4];
			stringarray[0] = out_dir_audit_xml;
			stringarray[1] = archivedir + "out" + dirsep + "xml" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "xml";
			v.addElement(stringarray);
			
			stringarray = new String[4];
			stringarray[0] = out_dir_audit_html;
			stringarray[1] = archivedir + "out" + dirsep + "html" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "html";
			v.addElement(stringarray);
			
			stringarray = new String[4];
			stringarray[0] = out_dir_audit_object;
			stringarray[1] = archivedir + "out" + dirsep + "object" + dirsep;
			stringarray[2] = fixfilename;
			stringarray[3] = "obj";
			v.addElement(stringarray);
			
			
			//loop the vector, find matching files and move or delete them
			tempi = 0;
			
			for (int i = 0; i < v.size(); i++) {
				stringarray = (String[])v.elementAt(i);
				
				//find files in the dir
				myfiles = FileTools.getFiles(stringarray[0], stringarray[2] + "*", true);
				// A null or empty listing means the directory has no files for this audit.
				if (myfiles != null && myfiles.length != 0) {
					//remove/rename each file
					for (int j = 0; j < myfiles.length; j++) {
						// A move keeps the file name and changes only the directory, by joining
						// each directory with the bare file name. Both directories must therefore
						// end with a separator.
						if (ismove) {
							tempb = FileTools.renameFile(
								stringarray[0] + myfiles[j],
								stringarray[1] + myfiles[j]
							);
							if (!tempb && ioe == null) {
								ioe = new IOException("ERROR archive: cannot move :" + stringarray[0] + myfiles[j] + " -> " + stringarray[1] + myfiles[j]);
							}
						} else {
							//delete the files
							tempi = FileTools.deleteFile(
								stringarray[0] + myfiles[j]
							);
							// deleteFile reports failure with a nonzero code, which goes into the
							// message.
							if (tempi != 0 && ioe == null) {
								ioe = new IOException("ERROR archive: cannot delete :" + stringarray[0] + myfiles[j]  + ":" + tempi);
							}
						}
					}
				}
			}
		}
		if (ioe != null) {
			throw ioe;
		}
	}

	/** Create .zip files in each active dir
	 * @param p_archivedir: the archive dir
	 * @param prefix: prefix of the zip file names
	 * @param boolean delete: if true the files are deleted after archiving
	 */
	public final static void zipAchiveDirTree(String p_archivedir, String prefix, boolean delete) {
		File myfile = null;
		// The same type subdirectories that createArchiveDirStructure creates under in and out.
		String[] auditdirs = {"edi", "mrt", "object", "xml", "html"};
		String archivedir = p_archivedir;
		
		// Either separator style counts as an existing trailing separator. Otherwise the platform
		// separator is appended.
		if (!archivedir.endsWith("\\") && !archivedir.endsWith("/")) {
			archivedir = archivedir + File.separator;
		}
		
		String s = "";
		String ss = "";
		String filename = "";
		String[] myfiles = null;
		
		ss = archivedir + "in" + File.separator;
		myfile = new File(ss);
		// A missing in or out tree, or a missing type subdirectory, is skipped without error. Each
		// existing type directory gets its own zip.
		if (myfile.exists()) {
			//go through dirs
			for (int i = 0; i < auditdirs.length; i++) {
				s = ss + auditdirs[i];
				myfile = new File(s);
				if (myfile.exists()) {
					zipDir(s, prefix, auditdirs[i], delete);
				}
			}
		}
		
		ss = archivedir + "out" + File.separator;
		myfile = new File(ss);
		if (myfile.exists()) {
			//go through dirs
			for (int i = 0; i < auditdirs.length; i++) {
				s = ss + auditdirs[i];
				myfile = new File(s);
				if (myfile.exists()) {
					zipDir(s, prefix, auditdirs[i], delete);
				}
			}
		}
	}
	
	//create a zip out of the dir
	private static void zipDir(String dir, String prefix, String key, boolean delete) {
		// A null or empty listing means no zip is written.
		String[] myfiles = FileTools.getFiles(dir, "*", true);
		String filename = "";
		File myfile = null;
		
		if (myfiles == null || myfiles.length < 1) {
			return;
		}
		//don't zip in zip-s
		Vector v = new Vector();
		for (int j = 0; j < myfiles.length; j++) {
			// Existing .zip files and subdirectories are left out, so a rerun does not pack
			// earlier archives into the new one.
			if (!myfiles[j].endsWith(".zip")) {
				filename = dir + File.separator + myfiles[j];
				myfile = new File(filename);
				if (!myfile.isDirectory()) {
					v.addElement(filename);
				}
			}
		}
		if (v.size() < 1) {
			return;
		}
		myfiles = new String[v.size()];
		for (int j = 0; j < myfiles.length; j++) {
			myfiles[j] = (String)v.elementAt(j);
		}
		// The zip name is prefix + key. For example, prefix arch_ and key edi give
		// dir/arch_edi.zip. FileOutputStream replaces an existing file of that name.
		filename = dir + File.separator + prefix + key + ".zip";
		System.out.println("ZIPDIR:" + dir + ":" + myfiles.length + "->" + filename);
		FileOutputStream fstream;
		
		try {
			fstream = new FileOutputStream(filename);
			FileTools.createZip(myfiles, fstream);
			fstream.close();
			// Sources are deleted only after the zip was written and its stream closed without an
			// exception. A failure skips deletion and is only printed.
			if (delete) {
				for (int j = 0; j < myfiles.length; j++) {
					FileTools.deleteFile(myfiles[j]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Create the directory structure for the archive dir */
	public final static boolean createArchiveDirStructure(String archivedir) throws IOException {

		// The results of mkdir are ignored, so existing directories are fine and the method always
		// returns true. mkdir creates a single level, so archivedir's parent must exist, and
		// archivedir must end with a separator because in and out are appended directly.
		boolean returnvalue = true;
		File myfile = null;
		
		String ss = archivedir + "in" + File.separator;
		myfile = new File(archivedir);
		myfile.mkdir();
		myfile = new File(ss);
		myfile.mkdir();
		myfile = new File(ss + "edi");
		myfile.mkdir();
		myfile = new File(ss + "mrt");
		myfile.mkdir();
		myfile = new File(ss + "object");
		myfile.mkdir();
		myfile = new File(ss + "html");
		myfile.mkdir();
		myfile = new File(ss + "xml");
		myfile.mkdir();
		
		
		ss = archivedir + "out" + File.separator;
		myfile = new File(ss);
		myfile.mkdir();
		myfile = new File(ss + "edi");
		myfile.mkdir();
		myfile = new File(ss + "mrt");
		myfile.mkdir();
		myfile = new File(ss + "object");
		myfile.mkdir();
		myfile = new File(ss + "html");
		myfile.mkdir();
		myfile = new File(ss + "xml");
		myfile.mkdir();
		return returnvalue;
	}
	
	/** Loads the class for a given classname, returns null if it cannot be loaded */
	private final static Class getClassForName(String classname) {
		
		// Any failure, not only ClassNotFoundException, is printed to standard output and gives a
		// null result.
		Class returnvalue = null;
		
		try {
			returnvalue = Class.forName(classname);
		} catch (Exception e) {
			System.out.println("XmlTools.getClassForName():Class not found:CLASS_EXCEPTION:" + classname + ":" + e.getClass().getName() + ":" + e.getMessage());
		}
		
		return returnvalue;
	}
	

	/** Runs the tool; the -cmd parameter names the method to invoke with the parameter table */
	public void doRun(String[] args) throws Exception {
		Hashtable params = StringTools.getCommandLineParameters(args);		
		
		// A missing table or cmd prints the syntax (only when writedebug is set) and then fails.
		if (params == null || params.get("cmd") == null) {
			printSyntax();
			throw new Exception("ERROR Syntax: '-cmd' missing");
		} else {

			String cmd = (String)params.get("cmd");			
			// getMethod looks up a public method named cmd that takes exactly one Hashtable. For
			// example, -cmd plocks resolves to plocks(Hashtable).
			Class[] xparams = new Class[1];
			Method method = null;
			Class thisclass = getClass();
			Object[] yparams = new Object[xparams.length];
			
			
			xparams[0] = Hashtable.class;
			// The whole parameter table goes to the command, which reads its own options from it.
			// plocks also writes a depth entry into it.
			yparams[0] = params;					
			
			try {
				method = thisclass.getMethod(cmd, xparams);
			} catch (Exception e) {
				throw new Exception("ERROR cannot find function:" + cmd + ":" + e.getClass().getName() + ":" + e.getMessage());						
			}
			try {
				long now = System.currentTimeMillis();
				method.invoke(this, yparams);
				long now2 = System.currentTimeMillis();
				now2 -= now;
				if (this.writedebug)
					pw.println("took: " + now2 + " ms.");
			} catch (Exception e) {
                e.printStackTrace();
				throw new Exception("ERROR launching function:" + cmd + ":" + e.getClass().getName() + ":" + e.getMessage());						
			}
		}		
	}	
	
	
	/** Main */
	public static void main(String pargs[]) {
		String[] args = pargs;
		System.out.println("MAIN");
		
		DBTools ct = new DBTools();
		try {
			ct.doRun(args);
			// Both writers are flushed on the success path and the failure path, because neither
			// flushes by itself.
			ct.pw.flush();
			ct.pwerror.flush();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			try {
				ct.pw.flush();
				ct.pwerror.flush();
			} catch (Exception ee) {
			}
		}
	}	
	
	
	/** Writes the syntax of the  tool */
	public void printSyntax() {
		// When writedebug is false nothing is printed, and doRun's missing-cmd error shows only
		// its exception message.
		if (this.writedebug) {
			pw.println("SYNTAX be.obvovik.jc.dbmanager.DBTools");
			pw.println("______________________________________");   
			pw.println("java be.obvovik.jc.dbmanager.DbTools -cmd createdbs [-dir c:\\jcommerce]");
			pw.println("------------");
			pw.println("java be.obvovik.jc.dbmanager.DbTools -cmd plocks -u user -p pwd -url DataServer");
			pw.println("------------");
			pw.println("java be.obvovik.jc.dbmanager.DbTools -cmd addnewdatasets -u user -p pwd -url DataServer");
			pw.println("------------");
			pw.println("java be.obvovik.jc.dbmanager.DbTools -cmd lastlogons -u user -p pwd -url DataServer");
			pw.println("------------");
			pw.println("java be.obvovik.jc.dbmanager.DbTools -cmd objectnames -u user -p pwd -url DataServer -dataset dataset1 [-group eancomd96a]");
			pw.println("------------");
			pw.println("java be.obvovik.jc.dbmanager.DbTools -cmd loadobjects -u user -p pwd -url DataServer -dataset dataset1 [-group eancomd96a -stoponerror false -uniquenames true -dir c:\\jcommerce\\dataset1\\database]");
			pw.println("------------");
			pw.println("java be.obvovik.jc.dbmanager.DbTools -cmd dumpobjects -u user -p pwd -url DataServer -dataset dataset1 -classname be.obvovik.jc.core.auditRecord [-group eancomd96a -dir c:\\jcommerce\\dataset1 -xslref dump.xsl -dumpall true -querystring \"select [dataset1].AuditRecord from [dataset1].AuditRecord where [dataset1].Auditrecord.auditno=123\" -querystring_from_file filename.txt -names 123 -dumpformatter be.obvovik.jc.dbmanager.DumpFormatterSimple -clonelevel 9 -relatedmessagesblocksize 50]");
			pw.println("------------");
			pw.println("java be.obvovik.jc.dbmanager.DbTools -cmd addauditindexpsepro -u u -p p -url u -dbname /JCommerce32/audit.odb -indexfield misc3");
			pw.println("------------");
		}
	}


//-cmd createdbs
	/** Create the empty dbs for the datasets
	* Optional parameter:
	*	-dir c:\\jcommerce
	*/
	public void createdbs(Hashtable h) throws Exception {
		// Without -dir the databases are created in the working directory.
		String dir = "./";
		if (h.containsKey("dir")) {
			dir = (String)h.get("dir");
		}
		
		if (this.writedebug) pw.println("Creating empty dbs...");
		createEmptyDbs(dir);
		if (this.writedebug) pw.println("OK");
		
	}
	
	
//-cmd plocks
	/** get all plocks, print them and return them */
	public Vector plocks(Hashtable h) throws Exception {
		
		// u, p and url are all required. url is looked up in the RMI registry and must name an
		// object castable to DBDaemonInterface.
		if (h.containsKey("u") && h.containsKey("p") && h.containsKey("url")) {
			DBDaemonInterface daemon = (DBDaemonInterface)Naming.lookup("" + h.get("url"));
			BasicUserCredentials uc = new BasicUserCredentials("" + h.get("u"), "" + h.get("p"));
			DBSessionInterface session = daemon.Logon(uc, "DBTools", "DBTools");
			if (this.writedebug) pw.println("logon ok, Getting plocks...");
			
			Vector plocks = session.getPessimisticLocks();
			PLock p = null;
			if (this.writedebug) pw.println("ALL PLOCKS:");
			
			// depth is put into the caller's table before getStats receives it, so the entry is
			// still in h afterwards.
			h.put("depth", new Integer(0));
			DbStats stats = daemon.getStats(uc, h);
			// The returned Vector is filled from stats.plocks, with null entries dropped.
			plocks = new Vector();
			
			if (stats.plocks != null) {
				for (int i = 0; i < stats.plocks.length; i++) {
					p = stats.plocks[i];
					if (p != null) {
						plocks.addElement(p);
						if (this.writedebug) pw.println(p.toString());
					}
				}
			}
			if (this.writedebug) pw.println("...OK");
			return plocks;
		} else {
			throw new IllegalArgumentException("ERROR missing parameter");
		}
	}


//-cmd addnewdatasets
	/** call reInitDbDaemon on the daemon */
	public void addnewdatasets(Hashtable h) throws Exception {
		
		if (h.containsKey("u") && h.containsKey("p") && h.containsKey("url")) {
			DBDaemonInterface daemon = (DBDaemonInterface)Naming.lookup("" + h.get("url"));
			BasicUserCredentials uc = new BasicUserCredentials("" + h.get("u"), "" + h.get("p"));
			DBSessionInterface session = daemon.Logon(uc, "DBTools", "DBTools");
			
			if (this.writedebug) pw.println("logon ok, adding new datasets");
			
			Hashtable props = null;
			// reInitDbDaemon is called with a null table. The string it returns is printed as the
			// outcome.
			String s = session.reInitDbDaemon(props);
			if (this.writedebug) pw.println("...OK:" + s);
			
		} else {
			throw new IllegalArgumentException("ERROR missing parameter");
		}
	}



//-cmd lastlogons
	/** gets the last logons and prints them */
	public void lastlogons(Hashtable h) throws Exception {
		
		if (h.containsKey("u") && h.containsKey("p") && h.containsKey("url")) {
			DBDaemonInterface daemon = (DBDaemonInterface)Naming.lookup("" + h.get("url"));
			BasicUserCredentials uc = new BasicUserCredentials("" + h.get("u"), "" + h.get("p"));
			DBSessionInterface session = daemon.Logon(uc, "DBTools", "DBTools");
			
			if (this.writedebug) pw.println("logon ok, getting last logons");
			
			Hashtable hh = session.getLastLogonTable();
			String s = "";
			// A null table prints nothing. Each value is cast to Properties before it is printed.
			if (hh != null) {
				Properties xprops = null;
				for (Enumeration e = hh.elements(); e.hasMoreElements(); ) {
					xprops = (Properties)e.nextElement();
					if (this.writedebug) pw.println("" + xprops);
				}
			}
			if (this.writedebug) pw.println("...OK:");
			
		} else {
			throw new IllegalArgumentException("ERROR missing parameter");
		}
	}


	
//-cmd objectnames
	/** gets the names of the objects with the specified classname
	*/
	public Vector objectnames(Hashtable h) throws Exception {
		
		// Besides u, p, url and dataset, a classname is required.
		if (h.containsKey("u") && h.containsKey("p") && h.containsKey("url") && h.containsKey("dataset") && h.containsKey("classname")) {
			
			Vector v = null;
			DataServer daemon = DLConnector.connect(h.get("url") + "");
			DataSession session = DLConnector.getSession(daemon, new BasicUserCredentials("" + h.get("u"), "" + h.get("p")), getClass().getName(),null);
			
			String classname = "" + h.get("classname");
			Class xclass = null;
			// Bare class names are prefixed with be.obvovik.jc.core., e.g. AuditRecord.
			if (!classname.startsWith("be.obvovik.jc.core.")) classname = "be.obvovik.jc.core." + classname;
			try {
				xclass = Class.forName(classname);
			} catch (Exception e) {
				throw new IllegalArgumentException("ERROR cannot load class " + classname + ":" + e.getMessage());
			}
			
			String groupname = "";
			if (h.containsKey("group")) {
				groupname = "" + h.get("group");
			}
			
			// An empty group name is used when -group is not given.
			ObjectInfo oi = new ObjectInfo(xclass,  "" + h.get("dataset"), groupname);
			ObjectInfo[] oiarray = new ObjectInfo[1];
			oiarray[0] = oi;
	
			if (this.writedebug) pw.println("Starting Transaction...");
			
			
			try {		
				session.starttransaction(oiarray);
		
				if (this.writedebug) pw.println("Getting names...");
				
				// The names are read inside the transaction opened on this one ObjectInfo.
				// getNames makes a single getData call with block size 200 and descending ordering
				// on name.
				v = getNames(session, oi, 200, true);
				
				if (v != null) {
					for (int i = 0; i < v.size(); i++) {
						if (this.writedebug) pw.println("" + v.elementAt(i));
					}
				}
				
				if (this.writedebug) pw.println("...OK");
				return v;
				
			} catch (Throwable e) {
				throw e;
			}
			
		} else {
			throw new IllegalArgumentException("ERROR missing parameter");
		}
	}
	

//-cmd loadobjects
	/** restore objects to a dataset from objects serialized in XML
	* example:
	java be.obvovik.jc.dbmanager.DbTools -cmd loadobjects 
	-u user -p pwd -url rmi://localhost:1099/DBDaemon -dataset dataset1 [-dir /jcommerce/dataset1/database]
	
	optional parameter:
	-uniquenames true
		audit numbers of AuditRecords are reset to 0, MessageRecords are left untouched,
		the names of all other objects are replaced by timestamp based values
	-stoponerror
		default false, if true errors are results that the load stops immediately; if false the 
	    loop continues
	*/
	public void loadobjects(Hashtable h) throws Exception {
		
		// Required: u, p, url and dataset. dir defaults to the working directory, and uniquenames
		// and stoponerror are true only for the text true in any case.
		if (h.containsKey("u") && h.containsKey("p") && h.containsKey("url") && h.containsKey("dataset")) {
			String dir = "";
			
			if (h.containsKey("dir")) {
				dir = (String)h.get("dir");
			}
			
			boolean uniquenames = false;
			if (h.containsKey("uniquenames")) {
				String sss = (String)h.get("uniquenames");
				if (sss.equalsIgnoreCase("true")) {
					uniquenames = true;
				}
			}

			boolean stoponerror = false;
			if (h.containsKey("stoponerror")) {
				String sss = (String)h.get("stoponerror");
				if (sss.equalsIgnoreCase("true")) {
					stoponerror = true;
				}
			}
			
			String datasetname = (String)h.get("dataset");
			String groupname = "";
			if (h.containsKey("group")) {
				groupname = (String)h.get("group");
			}
			
			if (dir.equals("")) {
				dir = "./";
			}
			// The directory is checked before connecting, so a bad -dir fails without a logon.
			if (!(new File(dir)).isDirectory()) {
				throw new IllegalArgumentException("ERROR incorrect dir:" + dir);
			}
	
			//get files			
			dir = FileTools.fixDir(dir);
			
			// Only files named be.obvovik.* ending in .xml (any case) are loaded, the names
			// dumpobjects writes.
			String[] files = FileTools.getFiles(dir, "be.obvovik.*", true);
			// With no matching files the method returns quietly, without connecting.
			if (files == null || files.length == 0) {
				return;
			}
			
			Vector thefiles = new Vector();
			String s = "";
			for (int i = 0; i < files.length; i++) {
				s = files[i].toLowerCase();
				if (s.endsWith(".xml")) {
					thefiles.addElement(files[i]);
				}
			}
			
			if (this.writedebug) pw.println("#files:" + thefiles.size());
			
			// Files are regrouped by the class named in them, in the order that sortFileNames
			// defines, before any object is stored.
			thefiles = sortFileNames(thefiles);
			
			Vector v = null;
			
			if (this.writedebug) pw.println("Connecting " + h.get("url"));
			
			DataServer daemon = DLConnector.connect(h.get("url") + "");
			DataSession session = DLConnector.getSession(daemon, new BasicUserCredentials("" + h.get("u"), "" + h.get("p")), getClass().getName(), null);
			
			ObjectInfo[] oiarray = new ObjectInfo[1];
			String f = "";
			Exception e1 = null;
			
			for (int i = 0; i < thefiles.size(); i++) {
				s = (String)thefiles.elementAt(i);
				
				f = dir + s;
				
				if (this.writedebug) pw.println("processing file:" + f);
				if (this.writedebug) pw.flush();
				// getDatabindingObj is outside the try below. A file that cannot be read or parsed
				// ends the whole load, whatever stoponerror says.
				v = getDatabindingObj(f);
				
				if (v != null && v.size() != 0) {
					
					//optionally make the objects unique; message records are left untouched
					if (uniquenames) {
						// All renamed objects in one file share one millisecond stamp and differ
						// by index, for example N1700000000000.0 and N1700000000000.1.
						// AuditRecords get audit number 0 instead.
						long ll = System.currentTimeMillis();
						for (int j = 0; j < v.size(); j++) {
							DBObject dbobj = (DBObject)v.elementAt(j);
							
							if (dbobj instanceof AuditRecord) {
								((AuditRecord)dbobj).setAuditNo(0);
							} else if (!(dbobj instanceof MessageRecord)) {
								dbobj.setName("N" + ll + "." + j);
							}
						}
					}
					// The first object decides the class for the whole file, so each file must
					// hold objects of one class. DbDef subclasses are stored under DbDef itself.
					Class zclass = v.elementAt(0).getClass();
					if (v.elementAt(0) instanceof DbDef) {
						zclass = DbDef.class;
					}
					
					ObjectInfo oi = new ObjectInfo(zclass,  datasetname, groupname);
					oiarray[0] = oi;
					try {
						// Each file is its own transaction. It is committed with true on success
						// and ended with false on failure, so a failing file leaves earlier files
						// in place.
						session.starttransaction(oiarray);
						DLConnector.addObjects(v, session, oi);
						session.stoptransaction(true);
						if (this.writedebug) pw.println("added ok #:" + v.size());
						if (this.writedebug) pw.flush();
					} catch (Exception e) {
						try {
							// A failure while ending the transaction is ignored, so the loading
							// exception is the one reported.
							session.stoptransaction(false);
						} catch (Exception ee) {
						}
						// Only the first loading exception is kept and rethrown after the loop.
						// With stoponerror false, every remaining file is still tried, yet the
						// call still ends with that exception.
						if (e1 == null) {
							e1 = e;
						}
						pwerror.println("Exception loading objects:" + f + ":" + e.getClass().getName() + ":" + e.getMessage());
						if (stoponerror) {
							break;
						}
					}
				}
			}
			if (e1 != null) {
				throw e1;
			}
			
		} else {
			throw new IllegalArgumentException("ERROR missing parameter");
		}
	}
	

//-cmd dumpobjects
	/** save objects to files (xml)
	* example
	java be.obvovik.jc.dbmanager.DbTools -cmd dumpobjects -u user -p pwd -url rmi://localhost:1099/DBDaemon -dataset dataset1 -classname be.obvovik.jc.core.AuditRecord {-names xxx;yyy} [-dir c:\\jcommerce\\dataset1\\database] 
	-querystring "select [dataset1].AuditRecord from [dataset1].AuditRecord where [dataset1].Auditrecord.auditno=123"
	-querystring_from_file fromfile.txt
	*/
	public void dumpobjects(Hashtable h) throws Exception {
		if (h.containsKey("u") && h.containsKey("p") && h.containsKey("url") && h.containsKey("dataset") && h.containsKey("classname")) {
			
			String objnames = null;
			// clonelevel defaults to 1, and a negative value is reset to 1 while 0 is kept. It is
			// used only for the by-name lookup.
			int clonelevel = 1;
			String xslref = null;			
			String dir = "";
			String querystring = null;
			String queryfile = null;
			// Defaults to 10. A given value outside 1..20 becomes 7. It sets how many audits are
			// combined into one related-message query.
			int relatedmessageblocksize = 10;
			
			if (h.containsKey("dir")) {
				dir = (String)h.get("dir");
				dir = FileTools.fixDir(dir);
			}

			if (h.containsKey("xslref")) {
				xslref = (String)h.get("xslref");
			}
		
			
			boolean dumpall = false;
			if (h.containsKey("dumpall")) {
				String qss = (String)h.get("dumpall");
				if (qss.equalsIgnoreCase("true")) {
					dumpall = true;
				}
			}
			
			if (h.containsKey("querystring")) {
				querystring = (String)h.get("querystring");
			}
			
			if (h.containsKey("querystring_from_file")) {
				queryfile = (String)h.get("querystring_from_file");
			}
			
			String classname = (String)h.get("classname");
			String datasetname = (String)h.get("dataset");
			String groupname = "";
			if (h.containsKey("group")) {
				groupname = (String)h.get("group");
			}
			
			if (h.containsKey("names")) {
				objnames = (String)h.get("names");
			}
			
			if (h.containsKey("clonelevel")) {
				// A non-numeric value throws NumberFormatException and ends the command before
				// connecting.
				clonelevel = Integer.parseInt((String)h.get("clonelevel"));
				if (clonelevel < 0) {
					clonelevel = 1;
				}
			}
			
			if (h.containsKey("relatedmessageblocksize")) {
				relatedmessageblocksize = Integer.parseInt((String)h.get("relatedmessageblocksize"));
				if (relatedmessageblocksize < 1 || relatedmessageblocksize > 20) {
					relatedmessageblocksize = 7;
				}
			}
			
			//dumpformatter
			DumpFormatterInterface dumpformatter = null;
			// The formatter class needs a public no-argument constructor. A class that loads but
			// does not implement DumpFormatterInterface is ignored without an error.
			if (h.containsKey("dumpformatter")) {
				String zclassname = (String)h.get("dumpformatter");
				Class zclass = null;
				Object zinstance = null;
				try {
					zclass = Class.forName(zclassname);
					zinstance = zclass.newInstance();
					if (zinstance instanceof DumpFormatterInterface) {
						if (this.writedebug) pw.println("dumpformatter:" + zclassname);
						dumpformatter = (DumpFormatterInterface)zinstance;
					}
				} catch (Exception e) {
					throw new IllegalArgumentException("ERROR cannot load class " + zclassname + ":" + e.getMessage());
				}
			}
			
			
			Class xclass = null;
			try {
				xclass = Class.forName(classname);
			} catch (Exception e) {
				throw new IllegalArgumentException("ERROR cannot load class " + classname + ":" + e.getMessage());
			}
			
			boolean dumprelatedmessages = false;
			if (h.containsKey("dumprelatedmessages")) {
				String sr = (String)h.get("dumprelatedmessages");
				// Creating an instance to test for AuditRecord needs a no-argument constructor on
				// the dumped class. Any other class leaves dumprelatedmessages false.
				if (sr.equalsIgnoreCase("true") && xclass.newInstance() instanceof AuditRecord) {
					dumprelatedmessages = true;
				}
			}

			
		if (this.writedebug)
			{
				pw.println("Connecting " + h.get("url"));
				}
			
			ObjectInfo oi = new ObjectInfo(xclass,  datasetname, groupname);
			
			DataServer daemon = DLConnector.connect(h.get("url") + "");
			DataSession session = DLConnector.getSession(daemon,new BasicUserCredentials("" + h.get("u"), "" + h.get("p")), getClass().getName(),null);
			
			Vector v = null;
			String xmlfilename = "";
			
			
			ObjectInfo oi3 = new ObjectInfo(MessageRecord.class,  datasetname, groupname);
			ObjectInfo[] oiarray = null;
			
			// indexOf > 0 matches the text after the first character, as in a fully qualified
			// name. For audits, MessageRecord joins the transaction so that the related-message
			// queries below run inside it.
			if (classname.indexOf("AuditRecord") > 0) {
				oiarray = new ObjectInfo[2];
				oiarray[0] = oi;
				oiarray[1] = oi3;
			} else {
				oiarray = new ObjectInfo[1];
				oiarray[0] = oi;
			}
			
			try {
				
				if (this.writedebug) pw.println("Starting Transaction...");				
				if (this.writedebug) pw.flush();
				// The finally block at the end commits with stoptransaction(true), whether the
				// dump succeeds or throws.
				session.starttransaction(oiarray);
				if (this.writedebug) pw.println("Transaction ok");				
				if (this.writedebug) pw.flush();
				
				// if searching on names
				if (objnames != null) {
					Vector names = new Vector();
					
					// The names are split on ; only when it appears after the first character. For
					// example, a;b gives [a, b], while ;a stays a single name.
					if (objnames.indexOf(";") > 0) {
						StringTokenizer st = new StringTokenizer(objnames, ";");
						while (st.hasMoreTokens()) {
							String ss = st.nextToken();
							names.addElement(ss);
						}

					} else {
						names.addElement(objnames);
					}
					
					if (this.writedebug) pw.println("dumping objects by name:" + objnames);
					
					v = DLConnector.getObjectsByName(session, names, oi, clonelevel);
					// A by-name dump always writes one file numbered 1: dir + class name + .1.xml.
					xmlfilename = dir + xclass.getName() + ".1.xml";
					
					dumpObjects2Xml(v, xmlfilename, xslref);
					if (this.writedebug) pw.println("ok:" + xmlfilename);
					
				} else {
					int blocksize = DEFAULT_BLOCKSIZE;
					// Paging below continues after the last object's key, so the sort fields must
					// match that key: name by default, auditno for audits, auditno then messageno
					// for messages, interchangename for counters.
					Field[] ff = {new Field(oi, "name")};
					if (classname.indexOf("MessageRecord") > 0) {
						ff = new Field[2];
						ff[0] = new Field(oi, "auditno");
						ff[1] = new Field(oi, "messageno");
					} else if (classname.indexOf("InterchangeCounter") > 0) {
						ff = new Field[1];
						ff[0] = new Field(oi, "interchangename");
					}
				
					boolean isaudit = false;
                    boolean ismessage = false;
					String queryfieldname = "name";
					// The default start query is queryfieldname >= queryfieldvalue. That is name
					// >= "0" for most classes, auditno >= 0 for audits and messages, and
					// interchangename >= "0" for counters.
					Object queryfieldvalue = new String("0");
					
					// Later checks override earlier ones. The results are 5 per page for
					// EdiMessageStructure and MappingSet, 1 for DbDef and JCJob, 20 for
					// AuditRecord, 500 for MessageRecord and 100 otherwise.
					if (classname.indexOf("EdiMessageStructure") > 0 || classname.indexOf("MappingSet") > 0) {
						blocksize = EDIMSTRUC_BLOCKSIZE;
					}
					if (classname.indexOf("DbDef") > 0) {
						blocksize = DBDEF_BLOCKSIZE;
					}
					if (classname.indexOf("JCJob") > 0) {
						blocksize = JCJOB_BLOCKSIZE;
					}
					if (classname.indexOf("AuditRecord") > 0) {
						isaudit = true;
						queryfieldname = "auditno";
						queryfieldvalue = new Integer(0);
						blocksize = AUDIT_BLOCKSIZE;
						ff[0] = new Field(oi, "auditno");
					}
					if (classname.indexOf("MessageRecord") > 0) {
						blocksize = MESSAGE_BLOCKSIZE;
						queryfieldname = "auditno";
						queryfieldvalue = new Integer(0);
                        ismessage = true;
					}
					if (classname.indexOf("InterchangeCounter") > 0) {
						queryfieldname = "interchangename";
					}

					Query query = null;
					// -querystring takes precedence over -querystring_from_file. Either one has
					// its %keyword% markers, such as %system.today%, replaced before it is parsed.
					if (querystring != null) {
						querystring = substituteKeywords(querystring, 0);
						query = DLConnector.buildQuery(querystring);
					} else if (queryfile != null) {
						FileInputStream fin = null;
						try {
							fin = new FileInputStream(queryfile);
							BufferedReader br = new BufferedReader(new InputStreamReader(fin));
							// Only the first line of the file is read as the query. An empty or
							// blank line is rejected below.
							querystring = br.readLine();
						} catch (Exception e) {
							if (fin != null) {
								fin.close();
							}
							throw e;
						}
						if (querystring == null || querystring.trim().length() == 0) {
							throw new IllegalArgumentException("ERROR , no query getting query from file:" + queryfile);
						}
						querystring = substituteKeywords(querystring, 0);
						query = DLConnector.buildQuery(querystring);
					} else {
						query = new Query(new Field(oi, queryfieldname), new Operation(Operation.GREATEREQUALS), new Value(queryfieldvalue));
					}
					
					if (this.writedebug) pw.println("querystring: " + querystring);
					
					// dumpall discards any query in favour of an empty one with block size -1. The
					// loop stops after the first non-empty result, so everything lands in file
					// number 1.
					if (dumpall) {
						query = new Query();
						blocksize = -1;
					}
					query.setBlockSize(blocksize);					
					query.setOrderFields(ff);
					query.setOrderType(1);
					
					be.obvovik.datalayer.ResultSet rs = null;
					int loopcount = 0;
					int loop2count = 0;
					
					// originalquery keeps the user's filter. Each follow-up page is built as
					// originalquery AND key after last, instead of being stacked on the previous
					// page's query.
					Query originalquery = query;
					int total = 0;
					int totalrelatedmsg = 0;
					int selectsize = 0;
					
					while (true) {
						loopcount++;
				
						// Each pass fetches one block and writes it to class.loopcount.xml. For
						// example, three full audit pages become ...AuditRecord.1.xml, .2.xml and
						// .3.xml.
						rs = session.getData(oi, query, 0);
						v = rs.getValues();
						
						if (v != null && v.size() != 0) {
							total += v.size();						
							
				        	xmlfilename = dir + xclass.getName() + "." + loopcount + ".xml";
							dumpObjects2Xml(v, xmlfilename, xslref);
							
							if (this.writedebug) pw.println("got  #" + v.size() + ", dumped to:" + xmlfilename);						
							if (this.writedebug) pw.flush();						
                
                    		if (dumpformatter != null) {
                    			dumpformatter.formatDump(dir, v, datasetname, groupname, loopcount);
                			}
			
							if (dumpall) {
								break;
							}
							
							//get name of last object
							AuditRecord arec = null;
							// The continuation key is the last object's name. For audits it is
							// parsed as an integer to compare against auditno, so audit names must
							// be numeric text.
							Object lastname = ((DBObject)v.elementAt(v.size() - 1)).getName();
							if (isaudit) {
								lastname = new Integer(Integer.parseInt((String)lastname));
							}
							
							//dump related messages
							if (dumprelatedmessages) {
								// Related messages for this page's audits are fetched in groups of
								// relatedmessageblocksize, each group as one OR query on auditno.
								// For example, 20 audits with size 7 give groups of 7, 7 and 6,
								// which is three queries and up to three message files.
								int index1 = 0;
								Query query2 = null;
								Query query3 = null;
								
								while (index1 < v.size()) {
									selectsize = relatedmessageblocksize;
									if (selectsize > (v.size() - index1)) {
										selectsize = v.size() - index1;
									}
									
									for (int j = 0; j < selectsize; j++) {
										arec = (AuditRecord)v.elementAt(index1 + j);
										query2 = new Query(new Field(oi3, "auditno"), new Operation(Operation.EQUALS), new Value(new Integer(arec.getAuditno())));
										if (j == 0) {
											query3 = query2;
										} else {
											query3 = new Query(query3, new Operation(Operation.OR), query2);
										}
									}
									
									index1 += selectsize;
									
									// loop2count runs across all pages, so message file numbers
									// keep rising instead of restarting for each audit page.
									loop2count++;
									//now get all related messages other query
									be.obvovik.datalayer.ResultSet rs2 = session.getData(oi3, query3, 0);
									Vector v3 = rs2.getValues();
									if (v3 != null && v3.size() > 0) {
										totalrelatedmsg += v3.size();
										xmlfilename = dir + MessageRecord.class.getName() + "." + loop2count + ".xml";						
										dumpObjects2Xml(v3, xmlfilename, xslref);
										if (this.writedebug) pw.println(" got related messages #" + v3.size() + ", dumped to:" + xmlfilename);						
										if (this.writedebug) pw.flush();						
										if (dumpformatter != null) {
											dumpformatter.formatDump(dir, v3, datasetname, groupname, loop2count);
										}
									}
								}
							}
					    	
							// A page shorter than blocksize is taken as the last one. A full page
							// triggers another query, which may return nothing and end the loop
							// through the outer else.
							if (v.size() < blocksize) {
								//no more objects, ready
								break;
							} else {
								//get following objects
								Query query2 = null;

                				// Messages are ordered by auditno, then messageno, so the next
                				// page starts after the last pair (a, m): auditno = a AND
                				// messageno > m, OR auditno > a. For example, a last pair of (5,
                				// 3) continues with (5, 4) or (6, 1).
                				if (ismessage) {
									int lastauditno = ((MessageRecord)v.elementAt(v.size() - 1)).getAuditNo();						
									int lastmsgno = ((MessageRecord)v.elementAt(v.size() - 1)).getMessageNo();						
	                		
									Query query3 = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(new Integer(lastauditno)));
									Query query4 = new Query(new Field(oi, "messageno"), new Operation(Operation.GREATER), new Value(new Integer(lastmsgno)));
									Query query5 = new Query(query3, new Operation(Operation.AND), query4);
									Query query6 = new Query(new Field(oi, "auditno"), new Operation(Operation.GREATER), new Value(new Integer(lastauditno)));
									Query query7 = new Query(query5, new Operation(Operation.OR), query6);
                    				query2 = query7;
                				} else {
									query2 = new Query(new Field(oi, queryfieldname), new Operation(Operation.GREATER), new Value(lastname));
								}
								query = new Query(originalquery, new Operation(Operation.AND), query2);
								// The new Query is a fresh object, so its block size and ordering
								// must be set again.
								query.setBlockSize(blocksize);
								query.setOrderFields(ff);
								query.setOrderType(1);
							}
						} else {
							break;
						}
					}
					if (this.writedebug) pw.println("");				
					if (this.writedebug){ pw.println("ok #" + total + " , #related messages:" + totalrelatedmsg);				
					}
				}
				
				
			} finally {
				session.stoptransaction(true);
			}
		} else {
			throw new IllegalArgumentException("ERROR missing parameter");
		}
	}


	/**
	 * Writes the whole vector as one object under a root element named root. xslref is null unless
	 * -xslref was given, and it is passed along unchanged.
	 */
	private void dumpObjects2Xml(Vector objs, String filename, String xslref) throws Exception {
		Java2Xml.saveSingleObject(objs, filename, "root", true, true, xslref);
	}


	/**
	 * Expects the file's root object to be a Wrapper and returns its data vector. A null load
	 * result becomes an IOException, and a root of another type raises ClassCastException.
	 */
	public static Vector getDatabindingObj(String filename) throws Exception {
		Object obj = null;
		obj = Xml2Java.loadSingleObject(filename);
		
		if (obj == null) {
			throw new IOException("cannot load databinbding xml:" + filename);
		}
		Wrapper wrapper = (Wrapper)obj;
		return wrapper.get__data_vector();
	}


	/**
	 * Returns one block of results for the query, or null when getData gives no result set.
	 */
	private Vector getObjects(Query query, DataSession session, ObjectInfo oi) throws Exception {
		be.obvovik.datalayer.ResultSet rs = null;
				
		rs = session.getData(oi, query, 0);
		if (rs == null) {
			return null;
		}				
		return rs.getValues();
	}
	
	
	
	/**
	 * fields limits the result to the name column, so each row comes back as a Value array whose
	 * first element is the name. A null result set returns null, not an empty Vector.
	 */
	private Vector getNames(DataSession session, ObjectInfo oi, int blocksize, boolean descending) throws Exception {
		be.obvovik.datalayer.ResultSet rs = null;
		Field[] fields = new Field[1];
		fields[0] = new Field(oi, "name");
				
		Query query = new Query();
		query.setBlockSize(blocksize);
		if (descending) {
			Field[] ff = new Field[1];
			ff[0] = new Field(oi, "name");
			query.setOrderFields(ff);
			query.setOrderType(2);
		}
		rs = session.getData(fields, query, 0);
		if (rs == null) {
			return null;
		}				
		Vector v = rs.getValues();
		Value[] values = null;
		Vector vv = new Vector(v.size());
		
		for (int i = 0; i < v.size(); i++) {
			values = (Value[])v.elementAt(i);
			vv.addElement(values[0].getValue().toString());
		}
		return vv;
	}
	
	
	/** Sorts the vector of files so that imports can occur in format order */
	private static Vector sortFileNames(Vector filenames) {
		Vector v = new Vector();
		Vector rest = new Vector();
		Vector auditfiles = new Vector();
		Vector edisimplefiles = new Vector();
		Vector edicompositefiles = new Vector();
		Vector edisegmentfiles = new Vector();
		Vector itypes = new Vector();

	
		// The order of the groups sets the load order: AuditRecord, EdiElementSimple,
		// EdiElementComposite, EdiSegment, InterchangeType, then everything else. Within a group
		// the input order is kept.
		Vector[] all_vecs = {auditfiles, edisimplefiles, edicompositefiles, edisegmentfiles,itypes, rest};
		
		String f = "";
		Vector vv = null;
	
		for (int i = 0; i < filenames.size(); i++) {
			f = (String)filenames.elementAt(i);
			
			// Matching uses indexOf > 0, so a name starting with the keyword falls into rest;
			// loadobjects only passes names starting with be.obvovik., so that does not arise
			// there.
			if (f.indexOf("AuditRecord") > 0) {
				// The first keyword that matches wins. A name containing several keywords goes
				// into the earliest group tested.
				auditfiles.addElement(f);
			} else if (f.indexOf("EdiElementSimple") > 0) {
				edisimplefiles.addElement(f);
			} else if (f.indexOf("EdiElementComposite") > 0) {
				edicompositefiles.addElement(f);
			} else if (f.indexOf("EdiSegment") > 0) {
				edisegmentfiles.addElement(f);
			} else if (f.indexOf("InterchangeType") > 0) {
				itypes.addElement(f);
			} else {
				rest.addElement(f);
			}
		}
		String s = "";
		
		for (int i = 0; i < all_vecs.length; i++) {
			vv = all_vecs[i];
			for (int j = 0; j < vv.size(); j++) {
				s = (String)vv.elementAt(j);
				v.addElement(s);
			}
		}
		
		return v;
	}
	
	

	//- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
	/**
	* returns the value of 1 keyword;
	*
	* keywords have the form objectname.name
	* e.g. system.today
	*
	* supported objectnames = system, date, os
	**/
	private String getVar(String s) {
		String returnvalue = null;
		
		// Input shorter than 2 characters, or with no dot, gives null, which substituteKeywords
		// treats as an unknown keyword.
		if (s == null || s.length() < 2) {
			return null;
		}
		
		// Matching ignores case and surrounding spaces, so System.Today works. The text before the
		// first dot is the object name and the rest is the name, so os.user.home looks up
		// user.home.
		String name = s.toLowerCase().trim();
		String objectname;
		// get first objectname
		int j = name.indexOf(".");
		if (j != -1) {
			objectname = name.substring(0, j);
			// The space appended before substring keeps substring(j + 1) valid when the dot is the
			// last character. The trim then leaves an empty name.
			name = new String(name + " ").substring(j + 1);
			name = name.trim().toLowerCase();
			
			if (objectname.equals("system")) {
				if (name.equals("date")) {
					return StringTools.dateToString(new Date());
					
				} else if (name.equals("millis")) {
					return new Long(System.currentTimeMillis()).toString();
				
				} else if (name.equals("today")) {
					return StringTools.getToday();
					
				} else if (name.equals("tomorrow")) {
					return StringTools.getTomorrow();
					
				} else if (name.startsWith("last") && name.endsWith("minutes")) {
					return StringTools.getLastNMinutes(name);
				} else if (name.equals("lastweek")) {
					// Day offsets are fixed counts: a month is 30 days and a year is 365 days.
					return StringTools.getLastDateOffset(-7);
					
				} else if (name.equals("lastmonth")) {
					return StringTools.getLastDateOffset(-30);
					
				} else if (name.equals("last2months")) {
					return StringTools.getLastDateOffset(-60);
					
				} else if (name.equals("last3months")) {
					return StringTools.getLastDateOffset(-90);
					
				} else if (name.equals("last6months")) {
					return StringTools.getLastDateOffset(-180);
					
				} else if (name.equals("lastyear")) {
					return StringTools.getLastDateOffset(-365);
				} else if (name.equals("lasthour")) {
					return StringTools.getLastMinuteOffset(-60);
					
				} else if (name.equals("last2hours")) {
					return StringTools.getLastMinuteOffset(-120);
					
				} else if (name.equals("last3hours")) {
					return StringTools.getLastMinuteOffset(-180);
					
				} else if (name.equals("last4hours")) {
					return StringTools.getLastMinuteOffset(-240);
					
				} else if (name.equals("last8hours")) {
					return StringTools.getLastMinuteOffset(-480);
					
				} else if (name.equals("today_short")) {
					// The _short forms keep only the first 8 characters of the full value.
					return StringTools.getToday().substring(0, 8);
					
				} else if (name.equals("tomorrow_short")) {
					return StringTools.getTomorrow().substring(0, 8);
					
				} else if (name.equals("lastweek_short")) {
					return StringTools.getLastDateOffset(-7).substring(0, 8);
					
				} else if (name.equals("lastmonth_short")) {
					return StringTools.getLastDateOffset(-30).substring(0, 8);
					
				} else if (name.equals("last2months_short")) {
					return StringTools.getLastDateOffset(-60).substring(0, 8);
					
				} else if (name.equals("last3months_short")) {
					return StringTools.getLastDateOffset(-90).substring(0, 8);
					
				} else if (name.equals("last6months_short")) {
					return StringTools.getLastDateOffset(-180).substring(0, 8);
					
				} else if (name.equals("lastyear_short")) {
					return StringTools.getLastDateOffset(-365).substring(0, 8);
					
				}
				
			} else if (objectname.equals("date")) {
				if (name.equals("beginmonth")) {
					// The date keywords keep the first 8 characters of the formatted date and
					// append "000000".
					String dd = StringTools.dateToString(DateTools.getBeginOfMonth(new Date()));
					dd = dd.substring(0, 8) + "000000";
					return dd;
				} else if (name.equals("endmonth")) {
					String dd = StringTools.dateToString(DateTools.getEndOfMonth(new Date()));
					dd = dd.substring(0, 8) + "000000";
					return dd;
					
				} else if (name.equals("beginpreviousmonth")) {
					String dd = StringTools.dateToString(DateTools.getBeginOfMonth(DateTools.setPreviousMonth(new Date())));
					dd = dd.substring(0, 8) + "000000";
					return dd;
					
				} else if (name.equals("endpreviousmonth")) {
					String dd = StringTools.dateToString(DateTools.getEndOfMonth(DateTools.setPreviousMonth(new Date())));
					dd = dd.substring(0, 8) + "000000";
					return dd;
					
				}
				
			} else if (objectname.equals("os")) {
				// An unset property gives an empty string, not null, so an os keyword is always
				// replaced.
				String ss = System.getProperty(name);
				if (ss == null) {
					ss = "";
				}
				return ss;
			}
			
		}
		
		// Still null here. An unknown object name, or a name unknown to its object, ends up
		// returning null.
		return returnvalue;
		
	}
	
	
	/**
	* substitute keywords from a string by their value;
	*
	* keywords must be placed between the % char; 
	* e.g. %system.today%
	*
	* supported objectnames = system, date, os
	**/
	private String substituteKeywords(String source, int startfrom) {
		// Replaces the first %…% pair at or after startfrom, then calls itself on the new text
		// from just past the inserted value, so inserted text is never rescanned. Example: "a
		// %system.millis% b" becomes "a 1234 b" and scanning resumes at index 6.
		if (source == null) {
			return null;
		}
		
		char[] b = source.toCharArray();
		char perc = '%'; 
		int blength = b.length;
		int endpos = -1;
		boolean startfound = false;
		boolean endfound = false;
		String keyword = "";
		String temps = "";
		int tempi = 0;
		
		
		for (int startpos = startfrom; startpos < blength; startpos++) {
			if (b[startpos] == perc) {
				startfound = true;
				endfound = false;
				
				//find next char
				endpos = startpos + 1;
				while (endpos < blength) {
					if (b[endpos] == perc) {
						endfound = true;
						
						
						//substitute it
						keyword = source.substring(startpos + 1, endpos);
						// An unknown keyword makes getVar return null; the keyword is then kept as it is.
						String value = getVar(keyword);
						// tempi is the length of the text up to and including the inserted value,
						// which is where scanning resumes. An unknown keyword is reinserted as
						// %keyword%, so scanning resumes after its closing %.
						temps = source.substring(0, startpos) + (value != null ? value : source.substring(startpos, endpos + 1));
						tempi = temps.length();
						temps += source.substring(endpos + 1);
						
						break;
					}
					endpos++;
				}
				
				// An unmatched % returns the text as it stands. Earlier substitutions are kept,
				// but later markers are not attempted.
				if (!endfound) {
					return source;
				} else {
					break;
				}
			}
		}
		
		// startfound after the loop means one pair was processed, so recursion continues. The
		// depth grows with the number of % pairs.
		if (startfound) {
			return substituteKeywords(temps, tempi);
		} else {
			return source;
		}
	}	
	
//-cmd addauditindexpsepro
	/** adds a new index on the given field to the AuditRecord collection of an existing database
	example:
		path of the odb: 
		-dbname c:\temp\AuditRecord_psepro.odb
		 
		field to index:
		-indexfield misc3
	*/
	public void addauditindexpsepro(Hashtable h) throws Exception {
		
		// The database file is opened directly, so only dbname and indexfield are read from the
		// table. A missing parameter prints an error when writedebug is set and returns without
		// throwing.
		if (h.containsKey("dbname") && h.containsKey("indexfield")) {
			String dbname = (String)h.get("dbname");
			String indexfield = (String)h.get("indexfield");
			
			if (this.writedebug) pw.println("Adding psepro auditrecord indexfield (db must be empty !)...");
			addauditindexpsepro(dbname, indexfield);
			if (this.writedebug) pw.println("OK");

		} else {
			if (this.writedebug) pw.println("ERROR Adding psepro auditrecord indexfield  PARAM missing");
		}
	}

	
	/** adds a new index to the audit odb */
	public void addauditindexpsepro(String dbname, String indexname) {
		// The indexed member is written as get__<field>(); for example, misc3 gives get__misc3().
		// It goes on the AuditRecord collection with empty group and dataset names.
		addauditindexpsepro(
			dbname, 
			"AuditRecord", 
			"",  
			AuditRecord.class.getName(),
			"",
			"get__" + indexname + "()"
		);
	}
	
	
	/** adds an index to an existing collection of an existing database
	*@param dbname,: the full path of the dbname
	*@param collname, the name of the collection
	*@param groupname, the groupname
	*@param classname, the full java classname stored in the collection
	*@param datasetname, the dataset get part of the db & collection name
	*@param indexname, the index name
	*/
	private void addauditindexpsepro(String dbname, String collname, String groupname, String classname, String datasetname, String indexname) {

		// The locator is built by hand from the path: the file name becomes the database name, and
		// classname fills the full, query and parent class fields.
		Logging logging = new Logging();
		File f = new File(dbname);
		
		DbLocatorItem dbloc = new DbLocatorItem();
		dbloc.set__dbfullpath(dbname);
		dbloc.set__datasetname(datasetname);
		dbloc.set__groupname(groupname);
		dbloc.set__databasename(f.getName());
		dbloc.set__collectionname(collname);
		dbloc.set__fullclassname(classname);
		dbloc.set__queryclassname(classname);
		dbloc.set__parentclassname(classname);
		
		OSConnector conn  = new OSConnector(logging, null);
		// Joining the session, opening the database, starting a transaction and looking up the
		// collection all happen before addIndex. The commit comes before closeDatabase.
		conn.joinSession();
		conn.openDatabase(dbloc.getValueDbFullPath(), 7, true);
		conn.beginTransaction(7);
		OSCollection oscoll = conn.getCollection(dbloc);
				
		OSIndex osi = new OSIndex(classname, indexname, true, false);
		int ii = oscoll.addIndex(osi, logging);
		
		ii = conn.commitTransaction(false, 0);
		conn.closeDatabase();
	}	


}
