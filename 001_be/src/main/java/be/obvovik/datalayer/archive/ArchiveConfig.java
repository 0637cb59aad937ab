/*
 * Holds the settings for an archive run and turns the raw values into the form a run uses. Callers
 * fill it through the get__/set__ accessors or through `createDefault`, which builds a sample
 * instance and writes it to XML with Java2Xml. `init` must run once after the fields are set and
 * before the derived getters are read. It normalises the two root directories and builds the
 * audit, database and in/out sub-paths from them. It replaces %keyword% placeholders in the roots
 * and in the queries, and maps `update_audit_values` into datalayer Field/Value pairs.
 */
package be.obvovik.datalayer.archive;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.Logging;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Fields without a setter (the *_audit, *_db and *_dbname_* paths and
 * `datalayer_update_audit_values`) are only written by `init`, so their getters return null until
 * it has run.
 */
public class ArchiveConfig {
	private Logging logging;
	private String query;
	private String usrname;
	private String pwd;
	private String original_root;
	private String original_root_audit;
	private String original_root_audit_in;
	private String original_root_audit_out;

	/**
	 * Set by the caller; `init` rewrites it with fixDir and keyword substitution, then derives the
	 * five result_root_* paths below from it.
	 */
	private String result_root;
	private String result_root_audit;
	private String result_root_audit_in;
	private String result_root_audit_out;
	private String result_root_db;
	private String result_root_dbname_audit;
	private String result_root_dbname_msg;
		
	private boolean copy_audit_files;
	private boolean auditfiletree;
	private boolean delete_audit_files;

	private boolean archive_audits;
	private boolean archive_messages;
	private boolean delete_audits;
	private boolean delete_messages;
	private boolean archive_based_on_audits;
	private boolean exit_on_warning;
	private boolean create_structure;
	
	/**
	 * Used when the block size setter is never called.
	 */
	private int blocksize = 10;
	/**
	 * Maps attribute names (String keys) to raw values; `init` casts each key to String, so a key
	 * of any other type throws ClassCastException there.
	 */
	private Hashtable update_audit_values = new Hashtable();
	/**
	 * Built only by `init`, and only when `update_audit_values` is non-empty; otherwise it stays
	 * null.
	 */
	private Hashtable datalayer_update_audit_values = null;
	private ArchiveFileExtension[] fileextensions = null;
	
	private String host;
	private String suffix;

	private String dataset;
	
	/**
	 * `init` rewrites these arrays element by element in place, so the array given to the setter
	 * is changed as well.
	 */
	private String[] pre_archive_audit_tests;
	private String[] pre_archive_message_tests;
	
	/**
	 * @return Returns the archive_audits.
	 */
	public boolean get__archive_audits() {
		return archive_audits;
	}
	/**
	 * @return Returns the archive_messages.
	 */
	public boolean get__archive_messages() {
		return archive_messages;
	}
	/**
	 * @return Returns the copy_audit_files.
	 */
	public boolean get__copy_audit_files() {
		return copy_audit_files;
	}
	/**
	 * @return Returns the auditfiletree.
	 */
	public boolean get__auditfiletree() {
		return auditfiletree;
	}
	/**
	 * @return Returns the delete_audit_files.
	 */
	public boolean get__delete_audit_files() {
		return delete_audit_files;
	}
	/**
	 * @return Returns the delete_audits.
	 */
	public boolean get__delete_audits() {
		return delete_audits;
	}
	/**
	 * @return Returns the delete_messages.
	 */
	public boolean get__delete_messages() {
		return delete_messages;
	}
	/**
	 * @return Returns the pwd.
	 */
	public String get__pwd() {
		return pwd;
	}
	/**
	 * @return Returns the query.
	 */
	public String get__query() {
		return query;
	}
	/**
	 * @return Returns the result_root.
	 */
	public String get__result_root() {
		return result_root;
	}
	/**
	 * @return Returns the usrname.
	 */
	public String get__usrname() {
		return usrname;
	}
	/**
	 * @param archive_audits The archive_audits to set.
	 */
	public void set__archive_audits(boolean archive_audits) {
		this.archive_audits = archive_audits;
	}
	/**
	 * @param archive_messages The archive_messages to set.
	 */
	public void set__archive_messages(boolean archive_messages) {
		this.archive_messages = archive_messages;
	}
	
	/**
	 * @param copy_audit_files The copy_audit_files to set.
	 */
	public void set__copy_audit_files(boolean copy_audit_files) {
		this.copy_audit_files = copy_audit_files;
	}
	
	/**
	 * @param aft The auditfiletree to set.
	 */
	public void set__auditfiletree(boolean aft) {
		auditfiletree = aft;
	}
	
	/**
	 * @param delete_audit_files The delete_audit_files to set.
	 */
	public void set__delete_audit_files(boolean delete_audit_files) {
		this.delete_audit_files = delete_audit_files;
	}
	/**
	 * @param delete_audits The delete_audits to set.
	 */
	public void set__delete_audits(boolean delete_audits) {
		this.delete_audits = delete_audits;
	}
	/**
	 * @param delete_messages The delete_messages to set.
	 */
	public void set__delete_messages(boolean delete_messages) {
		this.delete_messages = delete_messages;
	}
	/**
	 * @param pwd The pwd to set.
	 */
	public void set__pwd(String pwd) {
		this.pwd = pwd;
	}
	/**
	 * @param query The query to set.
	 */
	public void set__query(String query) {
		this.query = query;
	}
	/**
	 * @param result_root The result_root to set.
	 */
	public void set__result_root(String result_root) {
		this.result_root = result_root;
	}
	/**
	 * @param usrname The usrname to set.
	 */
	public void set__usrname(String usrname) {
		this.usrname = usrname;
	}
	
	/**
	 * Builds the sample configuration and writes it to disk; it neither reads arguments nor calls
	 * `init`.
	 */
	public static void main(String args[]) {
		ArchiveConfig cfg = new ArchiveConfig();
		cfg.createDefault();
	}
	
	
	/**
	 * The sample values go into a fresh instance `cfg`, and that instance is what gets saved.
	 * Placeholders such as %dataset% are stored as written, because `init` is not called here.
	 */
	public void createDefault() {
		ArchiveConfig cfg = new ArchiveConfig();
		
		// Logging goes through a syslog client on the local host at level 3, with "dbarch.log"
		// passed as the log name.
		be.obvovik.tools.CfgLogging cc = new be.obvovik.tools.CfgLogging();
		cc.set__loggingimplementation(new SyslogClient("localhost", 168));
		cc.set__loglevel(3);
		Logging log = be.obvovik.tools.Logging.getDefault("dbarch.log", cc);
		cfg.set__logging(log);

		cfg.set__archive_audits(true);
		cfg.set__copy_audit_files(true);
		cfg.set__auditfiletree(false);
		cfg.set__delete_audit_files(true);
		cfg.set__delete_audits(false);
		cfg.set__delete_messages(false);
		cfg.set__pwd("admin");
		// "[%dataset%]" becomes the dataset name once `init` runs, for example "[dataset2]" with
		// the dataset set below.
		cfg.set__query("select [%dataset%].AuditRecord from [dataset2].AuditRecord where [dataset2].AuditRecord.auditno>77630;");
		cfg.set__archive_messages(true);
		
		cfg.set__result_root("c:/arch/");
		cfg.set__original_root("c:/JCommerce/");
		cfg.set__usrname("jcommerce");
		cfg.set__host("localhost");
		cfg.set__suffix("DataServer");
		cfg.set__dataset("dataset2");
		cfg.set__update_audit_values(new Hashtable());
		
		// The array length of 11 must match the highest index used below (10). It pairs each
		// in/out sub-directory constant with the file endings archived from it.
		ArchiveFileExtension[] fileexts = new ArchiveFileExtension[11];
		fileexts[0] = new ArchiveFileExtension(ArchiveFileExtension.OUT, new String[] {".1.notary.xml", ".1.signed", ".1.zip"});
		fileexts[1] = new ArchiveFileExtension(ArchiveFileExtension.OUTEDI, new String[] {".edi"});
		fileexts[2] = new ArchiveFileExtension(ArchiveFileExtension.OUTXML, new String[] {".xml", ".1.dom.xml"});
		fileexts[3] = new ArchiveFileExtension(ArchiveFileExtension.OUTMRT, new String[] {".mrt"});
		fileexts[4] = new ArchiveFileExtension(ArchiveFileExtension.OUTHTML, new String[] {".html"});
		fileexts[5] = new ArchiveFileExtension(ArchiveFileExtension.OUTOBJECT, new String[] {".obj"});
		fileexts[6] = new ArchiveFileExtension(ArchiveFileExtension.INEDI, new String[] {".edi"});
		fileexts[7] = new ArchiveFileExtension(ArchiveFileExtension.INMRT, new String[] {".mrt"});
		fileexts[8] = new ArchiveFileExtension(ArchiveFileExtension.INXML, new String[] {".xml"});
		fileexts[9] = new ArchiveFileExtension(ArchiveFileExtension.INHTML, new String[] {".html"});
		fileexts[10] = new ArchiveFileExtension(ArchiveFileExtension.INOBJECT, new String[] {".obj"});
	
		cfg.set__fileextensions(fileexts);
		
		// Every [%dataset%] here is substituted by `init`. Only paq1 and paq2 go into the audit
		// list.
		String paq1 = "select [%dataset%].AuditRecord from [%dataset%].AuditRecord where [%dataset%].AuditRecord.auditno>9999;";
		String paq2 = "select [%dataset%].AuditRecord from [%dataset%].AuditRecord where [%dataset%].AuditRecord.status<100;";
		String paq3 = "select [%dataset%].MessageRecord from [%dataset%].MessageRecord where [%dataset%].MessageRecord .string1='qqq';";
		String[] paq = new String[]{paq1, paq2};
		String[] paqb = new String[]{paq3, paq3};
		cfg.set__pre_archive_audit_queries(paq);
		cfg.set__pre_archive_message_queries(paqb);
		
		
		// A failure to write the file is printed and swallowed, so the method returns normally
		// either way.
		try {
			Java2Xml.saveSingleObject(cfg, "c:/cfg.dbarchive.xml", "cfg", true, true, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @return Returns the logging.
	 */
	public Logging get__logging() {
		return logging;
	}
	/**
	 * @param logging The logging to set.
	 */
	public void set__logging(Logging logging) {
		this.logging = logging;
	}
	/**
	 * @return Returns the host.
	 */
	public String get__host() {
		return host;
	}
	/**
	 * @return Returns the suffix.
	 */
	public String get__suffix() {
		return suffix;
	}
	/**
	 * @param host The host to set.
	 */
	public void set__host(String host) {
		this.host = host;
	}
	/**
	 * @param suffix The suffix to set.
	 */
	public void set__suffix(String suffix) {
		this.suffix = suffix;
	}
	public void set__update_audit_values(Hashtable values) {
		this.update_audit_values = values;		
	}
	public Hashtable get__update_audit_values() {
		return this.update_audit_values;
	}
	/**
	 * @return Returns the dataset.
	 */
	public String get__dataset() {
		return dataset;
	}
	/**
	 * @param dataset The dataset to set.
	 */
	public void set__dataset(String dataset) {
		this.dataset = dataset;
	}
	/**
	 * @return Returns the result_root_audit.
	 */
	public String getResult_root_audit() {
		return result_root_audit;
	}
	/**
	 * @return Returns the result_root_db.
	 */
	public String getResult_root_db() {
		return result_root_db;
	}
	/**
	 * @return Returns the result_root_audit_in.
	 */
	public String getResult_root_audit_in() {
		return result_root_audit_in;
	}
	/**
	 * @return Returns the result_root_audit_out.
	 */
	public String getResult_root_audit_out() {
		return result_root_audit_out;
	}
	/**
	 * @return Returns the result_root_dbname_audit.
	 */
	public String getResult_root_dbname_audit() {
		return result_root_dbname_audit;
	}
	/**
	 * @return Returns the result_root_dbname_msg.
	 */
	public String getResult_root_dbname_msg() {
		return result_root_dbname_msg;
	}
	/**
	 * @return Returns the original_root.
	 */
	public String get__original_root() {
		return original_root;
	}
	/**
	 * @return Returns the datalayer_update_audit_values.
	 */
	public Hashtable getDatalayer_update_audit_values() {
		return datalayer_update_audit_values;
	}
	/**
	 * @return Returns the original_root_audit.
	 */
	public String getOriginal_root_audit() {
		return original_root_audit;
	}
	/**
	 * @return Returns the original_root_audit_in.
	 */
	public String getOriginal_root_audit_in() {
		return original_root_audit_in;
	}
	/**
	 * @return Returns the original_root_audit_out.
	 */
	public String getOriginal_root_audit_out() {
		return original_root_audit_out;
	}
	/**
	 * @param original_root The original_root to set.
	 */
	public void set__original_root(String original_root) {
		this.original_root = original_root;
	}
	
	/**
	 * @return Returns the pre_archive_audit_tests.
	 */
	public String[] get__pre_archive_audit_queries() {
		return pre_archive_audit_tests;
	}
	/**
	 * @param pre_archive_tests The pre_archive_audit_tests to set.
	 */
	public void set__pre_archive_audit_queries(String[] pre_archive_tests) {
		this.pre_archive_audit_tests = pre_archive_tests;
	}
	/**
	 * @return Returns the pre_archive_message_tests.
	 */
	public String[] get__pre_archive_message_queries() {
		return pre_archive_message_tests;
	}
	/**
	 * @param pre_archive_tests The pre_archive_message_tests to set.
	 */
	public void set__pre_archive_message_queries(String[] pre_archive_tests) {
		this.pre_archive_message_tests = pre_archive_tests;
	}
	/**
	 * Must be called after the setters and before the derived getters. Each step overwrites
	 * fields, so its effect depends on the values set at the time it runs.
	 */
	public void init() {
		// Directory normalisation runs before keyword substitution, so keywords inside a root are
		// replaced in the already fixed string.
		original_root = be.obvovik.tools.FileTools.fixDir(original_root);
		result_root = be.obvovik.tools.FileTools.fixDir(result_root);
		this.result_root = substituteKeywords(result_root, 0);
		this.original_root = substituteKeywords(original_root, 0);
		// Sub-paths are built by plain concatenation. For example, "c:/arch/" gives
		// "c:/arch/audit/in/", "c:/arch/audit/out/" and "c:/arch/database/message.odb". A null or
		// blank root leaves all of them null.
		if(result_root != null && result_root.trim().length() > 0) {
			this.result_root_audit = this.result_root + "audit/";
			this.result_root_db = this.result_root + "database/";
			this.result_root_audit_in = this.result_root_audit + "in/";
			this.result_root_audit_out = this.result_root_audit + "out/";
			this.result_root_dbname_audit = this.result_root_db + "audit.odb";
			this.result_root_dbname_msg = this.result_root_db + "message.odb";
		}
		if(original_root != null && original_root.trim().length() > 0) {
			this.original_root_audit = this.original_root + "audit/";
			this.original_root_audit_in = this.original_root_audit + "in/";
			this.original_root_audit_out = this.original_root_audit + "out/";
		}
		// Substitution is skipped for a null query, so the field stays null.
		if(query != null) {
			query = substituteKeywords(query, 0);
		}
		if(pre_archive_audit_tests != null) {
			for(int i = 0; i < pre_archive_audit_tests.length; i++) {
				pre_archive_audit_tests[i] = substituteKeywords(pre_archive_audit_tests[i], 0);
			}
		}
		if(pre_archive_message_tests != null) {
			for(int i = 0; i < pre_archive_message_tests.length; i++) {
				pre_archive_message_tests[i] = substituteKeywords(pre_archive_message_tests[i], 0);
			}
		}
		// The Field objects are tied to the AuditRecord class of the configured dataset. The
		// loaded Class is cached in the static `auditRecordClass`, so the lookup happens once per
		// JVM.
		if(update_audit_values != null && update_audit_values.size() > 0) {
			datalayer_update_audit_values = new Hashtable();
			be.obvovik.datalayer.ObjectInfo oi = new be.obvovik.datalayer.ObjectInfo((auditRecordClass == null ? (auditRecordClass = loadClass("be.obvovik.jc.core.AuditRecord")) : auditRecordClass), dataset);
			Hashtable hpl = new Hashtable();
			Enumeration enumeration = update_audit_values.keys();
			while(enumeration.hasMoreElements()) {
				// Each raw name becomes a datalayer Field, and its value is wrapped in a Value,
				// keeping the same pairs in the datalayer form.
				String key = (String)enumeration.nextElement();
				be.obvovik.datalayer.Field fname = new be.obvovik.datalayer.Field(oi, key);
				datalayer_update_audit_values.put(fname, new be.obvovik.datalayer.Value(update_audit_values.get(key)));
			}
		}
	}
	
	/**
	 * Replaces every %keyword% in source, searching from startfrom on, by its value;
	 * an empty keyword (%%) becomes a single %.
	 */
	private String substituteKeywords(String source, int startfrom) {
		// A null source yields null, which is how `init` passes null array entries through
		// unchanged.
		if(source == null) {
			return null;
		}
		char[] b = source.toCharArray();
		char perc = '%';
		int blength = b.length;
		int startpos;
		int endpos = -1;
		boolean startfound = false;
		boolean endfound = false;
		String keyword = "";
		String temps = "";
		int tempi = 0;
		// Scans for the first '%' at or after `startfrom`, resolves one keyword, then recurses on
		// the rebuilt string. The recursion depth therefore equals the number of keywords in the
		// string.
		for(startpos = startfrom; startpos < blength; startpos++) {
			if(b[startpos] == perc) {
				startfound = true;
				endfound = false;
				// Trace: in "select [%dataset%]..." with dataset "dataset2", the '%' at index 8
				// pairs with the one at 16. The keyword is "dataset" and temps becomes "select
				// [dataset2]...".
				endpos = startpos + 1;
				while(endpos < blength) {
					if(b[endpos] == perc) {
						endfound = true;
		 				keyword = source.substring(startpos + 1, endpos);
						temps = source.substring(0, startpos) + convertKeyword(keyword);
						// `tempi` is the end of the inserted value (16 in that trace), so the next
						// pass starts after it and never rescans the substituted text. A "%%" that
						// becomes "%" is therefore not read as a new opening sign.
						tempi = temps.length();
						temps = temps + source.substring(endpos + 1);
						break;
					}
					endpos++;
				}
				// An opening '%' with no closing one stops all work and returns the string as it
				// stands, leaving the rest of the text unscanned.
				if(!endfound) {
					return source;
				} else {
					break;
				}
			}
		}
		// When no '%' is found from `startfrom` on, the string is complete and is returned
		// unchanged.
		if(startfound) {
			return substituteKeywords(temps, tempi);
		} else {
			return source;
		}
		
	}
	
	/**
	 * Resolves a keyword name to its text. The fixed names are tested first, then the "beginlast…"
	 * patterns, then the empty name; any other name comes back as is, so "%foo%" becomes "foo".
	 */
	private String convertKeyword(String name) {
		if(name.equals("dataset")) {
			// A null dataset is returned as null here, and the caller's concatenation turns it
			// into the text "null".
			return this.get__dataset();
		}
		if(name.equals("date")) {
			return be.obvovik.tools.StringTools.dateToString(new Date());
		}
		if(name.equals("millis")) {
			return new Long(System.currentTimeMillis()).toString();
		}
		if(name.equals("today")) {
			return be.obvovik.tools.StringTools.getToday();
		}
		if(name.equals("tomorrow")) {
			return be.obvovik.tools.StringTools.getTomorrow();
		}
		if(name.equals("lastweek")) {
			return be.obvovik.tools.StringTools.getLastDateOffset(-7);
		}
		if(name.equals("lastmonth")) {
			return be.obvovik.tools.StringTools.getLastDateOffset(-30);
		}
		if(name.equals("last2months")) {
			return be.obvovik.tools.StringTools.getLastDateOffset(-60);
		}
		if(name.equals("last3months")) {
			return be.obvovik.tools.StringTools.getLastDateOffset(-90);
		}
		if(name.equals("last6months")) {
			return be.obvovik.tools.StringTools.getLastDateOffset(-180);
		}
		if(name.equals("lastyear")) {
			return be.obvovik.tools.StringTools.getLastDateOffset(-365);
		}
		if(name.equals("lasthour")) {
			return be.obvovik.tools.StringTools.getLastMinuteOffset(-60);
		}
		if(name.equals("last2hours")) {
			return be.obvovik.tools.StringTools.getLastMinuteOffset(-120);
		}
		if(name.equals("last3hours")) {
			return be.obvovik.tools.StringTools.getLastMinuteOffset(-180);
		}
		if(name.equals("last4hours")) {
			return be.obvovik.tools.StringTools.getLastMinuteOffset(-240);
		}
		if(name.equals("last8hours")) {
			return be.obvovik.tools.StringTools.getLastMinuteOffset(-480);
		}
		// Example: "beginlast3months" → substring(9) gives "3months" → "3" → t = 3 →
		// getBeginLastMonthOffset(-3).
		if(name.startsWith("beginlast") && name.endsWith("months")) {
			String x_name = name.substring(9);
			x_name = x_name.substring(0, x_name.indexOf("months"));
			int t = 0;
			try {
				// A non-numeric count, such as in "beginlastxmonths", leaves t at 0, so an offset
				// of 0 is used after the stack trace is printed.
				t = Integer.parseInt(x_name);
			} catch(NumberFormatException nfe1) {
				nfe1.printStackTrace();
			}
			return be.obvovik.tools.StringTools.getBeginLastMonthOffset(-t);
		}
		if(name.startsWith("beginlast") && name.endsWith("years")) {
			String x_name = name.substring(9);
			x_name = x_name.substring(0, x_name.indexOf("years"));
			int t = 0;
			try {
				t = Integer.parseInt(x_name);
			} catch(NumberFormatException nfe1) {
				System.out.println("NumberFormatException while parsing keyword '" + name + "'");
			}
			return be.obvovik.tools.StringTools.getBeginLastYearOffset(-t);
		}
		// Reached for "%%", which makes a literal '%'.
		if(name.length() == 0) {
			return "%";
		}
		return name;
	}
	/**
	 * @return Returns the archive_based_on_audits.
	 */
	public boolean get__archive_based_on_audits() {
		return archive_based_on_audits;
	}
	/**
	 * @param archive_based_on_audits The archive_based_on_audits to set.
	 */
	public void set__archive_based_on_audits(boolean archive_based_on_audits) {
		this.archive_based_on_audits = archive_based_on_audits;
	}
	/**
	 * @return Returns the exit_on_warning.
	 */
	public boolean get__exit_on_warning() {
		return exit_on_warning;
	}
	/**
	 * @param exit_on_warning The exit_on_warning to set.
	 */
	public void set__exit_on_warning(boolean exit_on_warning) {
		this.exit_on_warning = exit_on_warning;
	}
	/**
	 * @return Returns the create_structure.
	 */
	public boolean get__create_structure() {
		return create_structure;
	}
	/**
	 * @param create_structure The create_structure to set.
	 */
	public void set__create_structure(boolean create_structure) {
		this.create_structure = create_structure;
	}
	/**
	 * @return Returns the blocksize.
	 */
	public int get__block_size() {
		return blocksize;
	}
	/**
	 * @param blocksize The blocksize to set.
	 */
	public void set__block_size(int blocksize) {
		this.blocksize = blocksize;
	}
	/**
	 * @param fileextensions The fileextensions to set.
	 */
	public void set__fileextensions(ArchiveFileExtension[] fileextensions) {
		this.fileextensions = fileextensions;
	}
	
	/**
	 * @return Returns the fileextensions.
	 */
	public ArchiveFileExtension[] get__fileextensions() {
		return fileextensions;
	}
	/**
	 * Turns a missing class into NoClassDefFoundError, an Error, so callers such as `init` need no
	 * checked-exception handling.
	 */
	static Class loadClass(String className) {
	    try {
	        return Class.forName(className);
	    } catch (ClassNotFoundException exx) {
	        throw new NoClassDefFoundError(exx.getMessage());
	    }
	}
	/**
	 * Lazily filled by `init`; it stays null until update values are first mapped.
	 */
	static Class auditRecordClass;
}
