/*
 * Holds the settings for a database archive run: a logger, a list of logon checks, the dataset
 * directory, a filter table and three flags, each kept as a get__/set__ pair. main calls
 * createDefault, which fills a fresh instance with sample values and writes it to an XML file
 * through Java2Xml.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

import java.util.Hashtable;
import java.util.Vector;

public class DBArchiveCfg {

	/**
	 * Keys for the filter table; createDefault stores entries under CREATIONTIME and AUDITNO.
	 */
	public static String	AUDITNO	= "auditno";
	public static String	SENDER		= "sender";
	public static String	RECEIVER	= "receiver";
	public static String	STATUS		= "status";
	public static String	IT			= "it";

	public static String	CREATIONTIME	= "ct";
	public static String	MODIFICATIONTIME = "mt";
	public static String	CREATIONTIME_FROM = "ct_from";
	public static String	MODIFICATIONTIME_FROM = "mt_from";

	public static String ORIGINAL           = "ORIGINAL";
	public static String ARCHIVED           = "ARCHIVED";
	public static String NOT_ARCHIVED       = "NOT_ARCHIVED";



	private Logging logging;
	/**
	 * In createDefault this holds DBArchiveCfgLogonCheck entries; the raw Vector does not enforce
	 * that element type.
	 */
	private Vector logonChecks;
	private String datasetdir;
	/**
	 * Maps filter keys to string values, for example CREATIONTIME to "last2months" and AUDITNO to
	 * "100".
	 */
	private Hashtable filter;
	private boolean audits_only;
	private boolean replace_db;
	/**
	 * False until set__archive_everything_ok is called; audits_only and replace_db also start
	 * false by Java default.
	 */
	private boolean archive_everything_ok = false;


	public void set__logging(Logging logging) {
		this.logging = logging;
	}

	public void set__logon_checks(Vector logonChecks) {
		this.logonChecks = logonChecks;
	}

	public void set__dataset_dir(String datasetdir) {
		this.datasetdir = datasetdir;
	}

	public void set__filter(Hashtable filter) {
		this.filter = filter;
	}

	public void set__audits_only(boolean audits_only) {
		this.audits_only = audits_only;
	}

	public void set__replace_db(boolean replace_db) {
		this.replace_db = replace_db;
	}

	public void set__archive_everything_ok(boolean archive_everything_ok) {
		this.archive_everything_ok = archive_everything_ok;
	}


	public Logging get__logging() {
		return logging;
	}

	public Vector get__logon_checks() {
		return logonChecks;
	}

	public String get__dataset_dir() {
		return datasetdir;
	}

	public Hashtable get__filter() {
		return filter;
	}

	public boolean get__audits_only() {
		return audits_only;
	}

	public boolean get__replace_db() {
		return replace_db;
	}

	public boolean get__archive_everything_ok() {
		return archive_everything_ok;
	}


	public static void main(String[] args) {
		(new DBArchiveCfg()).createDefault();
	}


	/**
	 * Builds and saves a separate DBArchiveCfg, not this instance, so calling it leaves this
	 * object's fields unchanged.
	 */
	public void createDefault() {
		DBArchiveCfg cfg = new DBArchiveCfg();

		CfgLogging cc = new CfgLogging();
		cc.set__loggingimplementation(new SyslogClient("localhost", 168));
		cc.set__loglevel(3);

		// The logger is created under the name dbarch, using the CfgLogging values set just above.
		Logging log = Logging.getDefault("dbarch", cc);

		Vector       v_logon  = new Vector();
		Hashtable    h_filter = new Hashtable();

		cfg.set__dataset_dir("c:/JCommerce/dataset1");
		cfg.set__filter(h_filter);
		cfg.set__logging(log);
		cfg.set__logon_checks(v_logon);
		cfg.set__replace_db(true);
		cfg.set__audits_only(false);

		{
			// The vector is already attached to cfg, so checks added to it here still end up in
			// the saved configuration.
			DBArchiveCfgLogonCheck lc1 = new DBArchiveCfgLogonCheck();
			lc1.set__host("localhost");
			lc1.set__suffix("JCDbDaemon");
			lc1.set__user("user");
			lc1.set__pwd("pwd");
			v_logon.add(lc1);
		}

		h_filter.put(CREATIONTIME,   "last2months");
		h_filter.put(AUDITNO,   "100");


		// A failed save is only printed as a stack trace, so main still returns normally.
		try {
			Java2Xml.saveSingleObject(cfg, "c:/cfg.dbarchive.xml", "cfg", true, true, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
