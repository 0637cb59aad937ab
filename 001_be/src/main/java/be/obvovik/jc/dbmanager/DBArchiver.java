/*
 * Archives audit records from a live audit and message database into a timestamped archive folder,
 * and keeps the remaining records in a parallel non-archived database. main loads an XML config
 * and derives the dataset paths. It refuses to run if any configured DBDaemon still accepts a
 * logon, records statistics of the original databases, and then calls start. start creates two
 * empty database pairs in the archive folder and starts a Parser and a DBReader, each given this
 * object. setDataForParse and getDataForParsing form a one-slot handoff guarded by the allowread
 * and allowparse flags with wait and notifyAll, and archive() applies the configured filters to
 * one AuditRecord. postArchive checks counts, boundary records and leftover audit files against
 * the statistics and, if configured, swaps the non-archived databases into the database folder,
 * while every fatal condition ends the process with its own negative code.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.JCConnector;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * setExit, setStatus, setDataForParse and getDataForParsing are the synchronized methods, so they
 * are the ones that coordinate through this object's monitor; the counters and the file listing
 * are changed outside it.
 */
public class DBArchiver {

    public static String VERSION = "1.2.003 (14/04/2006)";

    /**
     * Single slot holding the batch passed to setDataForParse; getDataForParsing returns it, and
     * the next handoff replaces it rather than appending to it.
     */
    private java.util.Vector buffvector = null;
    /**
     * Built on demand by getAuditFilesList and then shrunk by archiveAuditFiles as files move out;
     * transient, so it is not kept if the object is serialized.
     */
    private transient Hashtable auditfileslist = null;

    /**
     * allowread starts true and allowparse false, so the first setDataForParse call proceeds at
     * once while getDataForParsing blocks until that first batch arrives.
     */
    private boolean allowread = true;
    private boolean allowparse = false;
    /**
     * Set through setExit; when it is true, a waiting getDataForParsing returns null instead of
     * blocking further.
     */
    private boolean exitstatus = false;

    /**
     * Captured once at construction, so the archive folder name and all four archive database
     * names share the same millisecond suffix and can be matched to each other later.
     */
    private String xtimestamp = "" + System.currentTimeMillis();

    /**
     * Taken from the config in the constructor; every debug, error and systemExit call goes
     * through it, so it must be assigned before any of them run.
     */
    public Logging logging = null;
    private DBArchiveCfg cfg = null;
    private DBArchiverStatistics stats_original = null;
    private DBArchiverStatistics stats_non_archived = null;
    private DBArchiverStatistics stats_archived = null;
    /**
     * Base file names of the live databases inside dbdir; getAuditName and getMessageName join
     * them to it.
     */
    private String auditdb = "audit.odb";
    private String messagedb = "message.odb";
    /**
     * Prefixes of the two database pairs created in the archive folder. move_db finds the
     * non-archived files by these exact prefixes and maps them back to plain audit and message
     * names.
     */
    private String archdbname = "audit.archived." + xtimestamp;
    private String newdbname = "audit.notarchived." + xtimestamp;
    private String archmessagedbname = "message.archived." + xtimestamp;
    private String newmessagedbname = "message.notarchived." + xtimestamp;
    /**
     * Each directory string ends with the platform separator once fixDir has processed it, so the
     * path builders below append names directly without adding one.
     */
    private String datasetdir = "";
    private String dbdir = "";
    private String archdir = "";
    private String auditdir = "";
    /**
     * The in and out directories under the archive and audit folders, filled by init_var and
     * listed by getAuditFilesList.
     */
    String archiveindir = "";
    String archiveoutdir = "";
    String auditindir = "";
    String auditoutdir = "";

    /**
     * Filter settings read from the config; -1 or null means the filter is off and archive() skips
     * it.
     */
    private int filteraudit = -1;
    private String filtersender = null;
    private String filterreceiver = null;
    private long filterct_from = -1L;
    private long filterct = -1L;
    private long filtermt_from = -1L;
    private long filtermt = -1L;
    private long filtercustomdate_from = -1L;
    private long filtercustomdate = -1L;
    private int filterstatus = -1;
    private int filtercustomstatus = -1;
    private String filterit = null;

    /**
     * archivedaudit counts records accepted by archive(); archivedauditfiles counts audit files
     * moved or copied by moveToArchive.
     */
    private int archivedaudit = 0;
    private int archivedauditfiles = 0;

    /**
     * When true, postArchive only warns instead of exiting if every original audit record was
     * archived.
     */
    private boolean archive_everything_ok = false;

    /* Begin getter methods */

    public int getArchivedAuditCount() {
        return archivedaudit;
    }

    public int getArchivedAuditFilesCount() {
        return archivedauditfiles;
    }

    public static String getVersion() {
        return VERSION;
    }

    /* End getter methods */

    public DBArchiver(String cfg_file) {
        // A failed config load exits with -1 at once, and nothing is logged because the logging
        // setup itself is read from this config.
        try {
            cfg = (DBArchiveCfg) Xml2Java.loadSingleObject(cfg_file);
        } catch (IOException ioe) {
            System.exit(-1);
        }

        //redirect the output of the loggingplugin.
        try {
            //create new filename
            logging = cfg.get__logging();
            // Only the first logging config entry is inspected, and only a file plugin has its
            // name changed: "." plus the current millis plus ".log" is appended. A configured name
            // "dbarchiver" therefore becomes "dbarchiver.<millis>.log", and each run writes its
            // own log file.
            Vector v = logging.get__loggingconfig();
            if (v != null && v.size() > 0) {
                if (v.get(0) instanceof CfgLogging) {
                    CfgLogging cfglogging = (CfgLogging) v.get(0);
                    if (cfglogging.get__loggingimplementation() instanceof LoggingPluginFile) {
                        LoggingPluginFile loggingplugin = (LoggingPluginFile) cfglogging.get__loggingimplementation();
                        String logfilename = new StringBuffer().append(loggingplugin.get__filename()).append(".").append(System.currentTimeMillis()).append(".log").toString();
                        loggingplugin.set__filename(logfilename);
                    }
                }
            }

            debug("Analysing the config file.");

            // fixDir throws on a null or blank dataset_dir; the surrounding catch then logs,
            // prints usage and exits with -3.
            datasetdir = fixDir(cfg.get__dataset_dir());

            debug("...dataset directory: " + datasetdir);

            // Both paths are built from a fixed name under the dataset directory, so "/data/"
            // gives "/data/audit" and "/data/database"; init_var recomputes the same paths later.
            String dadir = new StringBuffer().append(fixDir(datasetdir)).append("audit").toString();
            String dddir = new StringBuffer().append(fixDir(datasetdir)).append("database").toString();
            archive_everything_ok = cfg.get__archive_everything_ok();

            debug("...filter ");

            // Every filter key is optional, and an absent or empty value leaves its field at -1 or
            // null. A missing filter table, or a numeric value that does not parse, throws into
            // the outer catch and ends with exit -3.
            Hashtable dd = cfg.get__filter();
            String s = null;

            //auditno
            s = (String) dd.get("auditno");
            // With this set, archive() keeps only records whose auditno is at most this value.
            if (s != null && s.length() > 0) {
                filteraudit = Integer.parseInt(s);
                debug("---> auditno == " + filteraudit);
            }
            //sender
            s = (String) dd.get("sender");
            if (s != null && s.length() > 0) {
                filtersender = s;
                debug("---> sender == " + filtersender);
            }
            //receiver
            s = (String) dd.get("receiver");
            if (s != null && s.length() > 0) {
                filterreceiver = s;
                debug("---> receiver == " + filterreceiver);
            }
            //ct_from
            s = (String) dd.get("ct_from");
            // Date filters first pass through convertKeyword, so a keyword such as "lastweek" is
            // replaced by the string the StringTools helper returns. That string, or a literal
            // value that is no keyword, must then parse as a long.
            if (s != null && s.length() > 0) {
                s = convertKeyword(s);
                filterct_from = Long.parseLong(s);
                debug("---> ct_from == " + filterct_from);
            }
            //ct
            s = (String) dd.get("ct");
            if (s != null && s.length() > 0) {
                s = convertKeyword(s);
                filterct = Long.parseLong(s);
                debug("---> ct == " + filterct);
            }
            //mt_from
            s = (String) dd.get("mt_from");
            if (s != null && s.length() > 0) {
                s = convertKeyword(s);
                filtermt_from = Long.parseLong(s);
                debug("---> mt_from == " + filtermt_from);
            }
            //mt
            s = (String) dd.get("mt");
            if (s != null && s.length() > 0) {
                s = convertKeyword(s);
                filtermt = Long.parseLong(s);
                debug("---> mt == " + filtermt);
            }
            //customdate_from
            s = (String) dd.get("customdate_from");
            if (s != null && s.length() > 0) {
                s = convertKeyword(s);
                filtercustomdate_from = Long.parseLong(s);
                debug("---> customdate_from == " + filtercustomdate_from);
            }
            //customdate
            s = (String) dd.get("customdate");
            if (s != null && s.length() > 0) {
                s = convertKeyword(s);
                filtercustomdate = Long.parseLong(s);
                debug("---> customdate == " + filtercustomdate);
            }
            //status
            s = (String) dd.get("status");
            if (s != null && s.length() > 0) {
                filterstatus = Integer.parseInt(s);
                debug("---> status == " + filterstatus);
            }
            //customstatus
            s = (String) dd.get("customstatus");
            if (s != null && s.length() > 0) {
                filtercustomstatus = Integer.parseInt(s);
                debug("---> customstatus == " + filtercustomstatus);
            }
            //it
            s = (String) dd.get("it");
            if (s != null && s.length() > 0) {
                filterit = s;
                debug("---> it == " + filterit);
            }



            if (dadir != null) {
                auditdir = fixDir(dadir);
                allowread = true;
                allowparse = false;
            } else {
                logging.Log(3, 0, "JCDBDM", 104, 6, 338, "archiving", "The mandatory parameter \"datasetdir\" is not available.", null);
                printStartHelp();
                systemExit(-2);
            }
            if (dddir != null) {
                dbdir = fixDir(dddir);
                allowread = true;
                allowparse = false;
            } else {
                logging.Log(3, 0, "JCDBDM", 104, 6, 338, "archiving", "The mandatory parameter \"datasetdir\" is not available.", null);
                printStartHelp();
                systemExit(-2);
            }
        } catch (Exception e) {
            // Any exception while reading the parameters ends here, after logging and printing
            // usage, with exit -3.
            logging.Log(3, 0, "JCDBDM", 104, 22, 338, "archiving", "Error parsing parameters " + e.getMessage(), e);
            printStartHelp();
            systemExit(-3);
        }
    }

    /**
     * The four archive-side names are built from archdir, which init_var sets; called before
     * init_var they return only the bare database name.
     */
    public String getAuditArchiveName() {
        return new StringBuffer().append(archdir).append(archdbname).toString();
    }

    public String getMessageArchiveName() {
        return new StringBuffer().append(archdir).append(archmessagedbname).toString();
    }

    public String getAuditNewName() {
        return new StringBuffer().append(archdir).append(newdbname).toString();
    }

    public String getMessageNewName() {
        return new StringBuffer().append(archdir).append(newmessagedbname).toString();
    }

    public String getAuditName() {
        return new StringBuffer().append(dbdir).append(auditdb).toString();
    }

    public String getMessageName() {
        return new StringBuffer().append(dbdir).append(messagedb).toString();
    }

    /**
     * Printed for -h or -help, for a wrong argument count and for parameter errors.
     */
    public static void printStartHelp() {
        System.out.println("JCommerce DBArchiver tool. Version: " + getVersion());
        System.out.println("(c) 2002-2003 Example Vendor. All Rights Reserved");
        System.out.print("\nUsage: java be.obvovik.jc.dbmanager.DBArchiver cfg.dbarchiver.xml");
    }

    public static void main(String[] args) {
        //read the command line parameters.
        java.util.Hashtable params = StringTools.getCommandLineParameters(args);
        // Exactly one argument, the config file path, is accepted; a help flag or any other count
        // prints usage and exits with -5.
        if (params.get("h") != null || params.get("help") != null || args == null || args.length != 1) {
            printStartHelp();
            System.exit(-5);
        }

        // The call order matters. init_var must set the directories before checkJCRun, the
        // statistics and start use them, and the original statistics must exist before postArchive
        // compares against them.
        DBArchiver a = new DBArchiver(args[0]);

        //init variables
        a.init_var();

        //check if jcservice is running for the given database-path
        a.checkJCRun();

        a.getOriginalStatistics();

        a.start();
    }

    private void init_var() {
        debug("Initializing the parameters");

        // dbdir and auditdir repeat the constructor's values. archdir is new: "archive." plus the
        // shared timestamp under the dataset directory, so "/data/" gives "/data/archive.<ts>/".
        dbdir = fixDir(new StringBuffer().append(datasetdir).append("database").toString());
        archdir = fixDir(new StringBuffer().append(datasetdir).append("archive.").append(this.xtimestamp).toString());
        auditdir = fixDir(new StringBuffer().append(datasetdir).append("audit").toString());

        // With archdir "/data/archive.<ts>/", archiveindir becomes "/data/archive.<ts>/in/",
        // followed by the platform separator.
        archiveindir = new StringBuffer().append(archdir).append("in").append(File.separator).toString();
        archiveoutdir = new StringBuffer().append(archdir).append("out").append(File.separator).toString();
        auditindir = new StringBuffer().append(auditdir).append("in").append(File.separator).toString();
        auditoutdir = new StringBuffer().append(auditdir).append("out").append(File.separator).toString();

    }

    /**
     * Must run before start so that the baseline reflects the databases before any archiving;
     * postArchive reads it for the everything-archived guard and for compareStats.
     */
    private void getOriginalStatistics() {
        debug("Getting statistics on the original databases...");
        stats_original = new DBArchiverStatistics(this);
        // With audits_only set, only the audit database is measured, and compareStats skips all
        // message checks to match.
        if (cfg.get__audits_only()) {
            stats_original.getAuditStatistics(new StringBuffer().append(dbdir).append(auditdb).toString());
        } else {
            stats_original.getStatistics(new StringBuffer().append(dbdir).append(auditdb).toString(),
                    new StringBuffer().append(dbdir).append(messagedb).toString());
        }
        stats_original.logStats("ORIGINAL DATABASE");
    }

    /**
     * Measures the non-archived pair in the archive folder; checkfiles reads its last auditno, so
     * this must run before checkfiles.
     */
    private void getNonArchivedStatistics() {
        stats_non_archived = new DBArchiverStatistics(this);
        if (cfg.get__audits_only()) {
            stats_non_archived.getAuditStatistics(new StringBuffer().append(archdir).append(newdbname).toString());
        } else {
            stats_non_archived.getStatistics(new StringBuffer().append(archdir).append(newdbname).toString(),
                    new StringBuffer().append(archdir).append(newmessagedbname).toString());
        }
        stats_non_archived.logStats("NON ARCHIVED DATABASE");
    }

    private void getArchivedStatistics() {
        stats_archived = new DBArchiverStatistics(this);
        if (cfg.get__audits_only()) {
            stats_archived.getAuditStatistics(new StringBuffer().append(archdir).append(archdbname).toString());
        } else {
            stats_archived.getStatistics(new StringBuffer().append(archdir).append(archdbname).toString(),
                    new StringBuffer().append(archdir).append(archmessagedbname).toString());
        }
        stats_archived.logStats("ARCHIVED DATABASE");
    }

    /**
     * Each configured logon check tries to open a DBDaemon session with its host, suffix and
     * credentials. A null session counts as the daemon being down and passes. Any session that
     * opens means the daemon is running, and the run stops with -4 before any file is touched. An
     * empty list of checks passes without contacting anything.
     */
    private void checkJCRun() {
        debug("Checking if JCommerce really is stopped.");
        JCConnector jc = null;
        DBDaemonInterface dbdi = null;
        DBSessionInterface dbsi = null;
        DBArchiveCfgLogonCheck lc;
        int k = cfg.get__logon_checks().size();

        for (int i = 0; i < k; i++) {
            jc = new JCConnector();
            lc = (DBArchiveCfgLogonCheck) cfg.get__logon_checks().get(i);
            debug("Checking " + lc.get__suffix() + " on " + lc.get__host() + ". (" + (i + 1) + "/" + k + ")");

            dbdi = jc.connectToDBDaemon(lc.get__host(), lc.get__suffix());
            dbsi = jc.getDBDaemonSession(dbdi, new BasicUserCredentials(lc.get__user(), lc.get__pwd()), FileTools.getHostName(),
                    "DBArchiver-logon-test");
            if (dbsi == null) {
                debug("...OK");
            } else {
                logging.Log(3, 0, "JCDBDM", 104, 25, 338, "archiving",
                        new StringBuffer().append("DBDaemon is still running (").append(lc.get__suffix()).append(" on host ").append(lc.get__host()).append(")!").toString(), null);
                systemExit(-4);
            }
        }
    }

    public void start() {
        debug("Archiving started...");
        Vector<String> movedauditfiles = new Vector<String>();
        try {
            debug("Creating archive database directory structure");
            //create archive database directory structure
            boolean ook = DBTools.createArchiveDirStructure(archdir);
            if (!ook) {
                logging.Log(3, 0, "JCDBDM", 104, 22, 338, "archiving", "ERROR during creating of archive structure: ", null);
                systemExit(-26);
            }
        } catch (Exception s1) {
            logging.Log(3, 0, "JCDBDM", 104, 22, 338, "archiving", "ERROR during creating of archive structure: " + s1.getMessage(), s1);
            systemExit(-26);
        }
        try {
            //create the audit and message db's in the archive dir and rename them
            debug("Creating archive databases");
            //create archive database
            DBTools.createEmptyDbs(archdir);
            //remove all unnessesary files from the archive directory
            File f_dir = new File(archdir);

            // Deletes every plain file whose name starts with neither "audit" nor "message";
            // subdirectories are left in place.
            File[] arch_dir_listing = f_dir.listFiles();
            for (int f = 0; f < arch_dir_listing.length; f++) {
                if (arch_dir_listing[f].isFile()) {
                    if (!arch_dir_listing[f].getName().startsWith("audit") && !arch_dir_listing[f].getName().startsWith("message")) {
                        arch_dir_listing[f].delete();
                    }
                }
            }

            arch_dir_listing = f_dir.listFiles();
            for (int f = 0; f < arch_dir_listing.length; f++) {
                if (arch_dir_listing[f].isFile()) {
                    String fn = arch_dir_listing[f].getName();
                    // The suffix is everything from the first dot, so "audit.odb" gives ".odb" and
                    // is renamed to "audit.archived.<ts>.odb". A file name without a dot makes
                    // substring throw, which the catch below turns into exit -43.
                    String fn_p2 = fn.substring(fn.indexOf("."));
                    if (fn.startsWith("audit.o")) {
                        arch_dir_listing[f].renameTo(new File(new StringBuffer().append(fixDir(archdir)).append("audit.archived.").append(this.xtimestamp).append(fn_p2).toString()));
                    } else if (fn.startsWith("message.o")) {
                        arch_dir_listing[f].renameTo(new File(new StringBuffer().append(fixDir(archdir)).append("message.archived.").append(this.xtimestamp).append(fn_p2).toString()));
                    }
                }
            }

            debug("Creating non-archive databases");
            //create non-archive database
            DBTools.createEmptyDbs(archdir);
            //remove all unnessesary files from the archive directory
            f_dir = new File(archdir);

            arch_dir_listing = f_dir.listFiles();
            for (int f = 0; f < arch_dir_listing.length; f++) {
                if (arch_dir_listing[f].isFile()) {
                    if (!arch_dir_listing[f].getName().startsWith("audit") && !arch_dir_listing[f].getName().startsWith("message")) {
                        arch_dir_listing[f].delete();
                    }
                }
            }

            arch_dir_listing = f_dir.listFiles();
            for (int f = 0; f < arch_dir_listing.length; f++) {
                if (arch_dir_listing[f].isFile()) {
                    String fn = arch_dir_listing[f].getName();
                    String fn_p2 = fn.substring(fn.indexOf("."));
                    if (fn.startsWith("audit.o")) {
                        arch_dir_listing[f].renameTo(new File(new StringBuffer().append(fixDir(archdir)).append("audit.notarchived.").append(this.xtimestamp).append(fn_p2).toString()));
                    } else if (fn.startsWith("message.o")) {
                        arch_dir_listing[f].renameTo(new File(new StringBuffer().append(fixDir(archdir)).append("message.notarchived.").append(this.xtimestamp).append(fn_p2).toString()));
                    }
                }
            }

        } catch (Exception a) {
            // Any failure while creating, cleaning or renaming the empty databases ends with -43,
            // without a log entry.
            systemExit(-43);
        }

        // Both workers receive this object, so the shared flags, buffer, filters and counters in
        // it are what they have in common.
        Parser parser = new Parser(this);
        parser.start();
        debug("Started new thread for parsing data");

        DBReader reader = new DBReader(this);
        reader.start();
        debug("Started new thread for reading data");

        // start does not wait for the two workers, so this entry is written as soon as both have
        // been started.
        logging.Log(6, 2, "JCDBDM", 0, 0, 338, "archiving",  "Archiving ended", null);

    }

    /**
     * The order of the checks is fixed. The zero and everything-archived guards run first, then
     * fresh statistics of both result pairs, compareStats, and checkfiles, which needs the
     * non-archived statistics. Only after all of them comes the optional database swap, so nothing
     * in the database folder is touched unless every check passed.
     */
    public void postArchive() {

        if (this.getArchivedAuditCount() == 0) {
            logging.Log(3, 0, "JCDBDM", 104, 22, 338, "archiving", "Nothing was archived!", null);
            this.systemExit(-37);
        }

        // With an original audit_count of 1200 and archivedaudit of 1200, nothing would be left in
        // the live database, so this stops with -38 unless archive_everything_ok is set.
        if (this.getArchivedAuditCount() == stats_original.get__audit_count()) {
            if (this.archive_everything_ok) {
                logging.Log(4, 0, "JCDBDM", 104, 22, 338, "archiving", "EVERYTHING was archived (no error - parameter archive_everything_ok=" + this.archive_everything_ok + ")!", null);
            } else {
                logging.Log(3, 0, "JCDBDM", 104, 22, 338, "archiving", "EVERYTHING was archived!", null);
                this.systemExit(-38);
            }
        }

        stats_original.logStats("ORIGINAL DATABASE");
        this.getArchivedStatistics();
        this.getNonArchivedStatistics();

        this.compareStats();

        this.checkfiles();

        if (cfg.get__replace_db()) {
            this.move_db();
        } else {
            debug("The database will NOT be replaced!!.");
        }

        //close the loggingplugin resources
        logging.closeAllPluginResources();

    }

    /**
     * Swaps the databases in two steps. First each audit or message file in dbdir is copied into
     * archdir and then deleted. Then each non-archived file in archdir is copied back into dbdir
     * under its plain name. Each step must handle exactly six matching files.
     */
    private void move_db() {
        debug("Replacing databases");
        /*
        |1#- Move the original databases to the archive folder
        |2#- Copy the non-archive databases to the database folder
         */

        //STEP1: Move original database to archive folder
        java.io.File f_dbdir = new File(dbdir);
        String[] files = f_dbdir.list();
        debug("Move the original databases to the archive folder...");
        File xyz = null;
        if (files != null && files.length > 0) {
            int aaa = 0;
            for (int i = 0; i < files.length; i++) {
                // Every file starting with "audit" or "message" counts, whatever its extension. A
                // failed copy exits -17 before the original is deleted, and a failed delete exits
                // -18.
                if (files[i].startsWith("audit") || files[i].startsWith("message")) {
                    aaa++;
                    //copy the original db from the db dr to the archive destination
                    debug(new StringBuffer().append("Copying ").append(dbdir).append(files[i]).append(" to ").append(archdir).append(files[i]).toString());
                    if (!FileTools.copyFile(new StringBuffer().append(dbdir).append(files[i]).toString(), new StringBuffer().append(archdir).append(files[i]).toString())) {
                        logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "Couldn't copy the original databases to the archive folder.", null);
                        systemExit(-17);
                    } else {
                        debug(new StringBuffer().append("Deleting ").append(dbdir).append(files[i]).toString());
                        if (FileTools.deleteFile(new StringBuffer().append(dbdir).append(files[i]).toString()) != 0) {
                            logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "Couldn't delete the original databases.", null);
                            systemExit(-18);
                        }
                    }
                }
            }
            // The count is checked only after the loop, so on exit -22 the matching files have
            // already been copied to the archive folder and removed from dbdir.
            if (aaa != 6) {
                logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "Not the right amount of files were found to copy!", null);
                systemExit(-22);
            }
        } else {
            logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "No files found in the database folder!", null);
            systemExit(-21);
        }
        debug("...OK");

        //STEP2: Copy the non-archive databases to the database folder
        debug("Copy the non-archived databases to the database folder...");
        java.io.File f_dbarch = new File(archdir);
        files = f_dbarch.list();
        if (files != null && files.length > 0) {
            int aaa = 0;
            for (int i = 0; i < files.length; i++) {
                // Matching on the full newdbname and newmessagedbname prefixes skips the original
                // files copied in by step one and the archived pair.
                if (files[i].startsWith(newdbname) || files[i].startsWith(newmessagedbname)) {
                    aaa++;
                    // The part between the first and the last dot is dropped. In
                    // "audit.notarchived.<ts>.odb" the timestamp holds no dot, so the first dot
                    // follows "audit" and the last precedes "odb", which gives dbdir plus
                    // "audit.odb".
                    int o1 = files[i].indexOf(".");
                    int o2 = files[i].lastIndexOf(".");
                    String dd = new StringBuffer().append(dbdir).append(files[i].substring(0, o1)).append(files[i].substring(o2)).toString();
                    debug(new StringBuffer().append("Copying ").append(archdir).append(files[i]).append(" to ").append(dd).toString());
                    if (!FileTools.copyFile(new StringBuffer().append(archdir).append(files[i]).toString(), dd)) {
                        logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "Couldn't copy the non-archived databases to the database folder!", null);
                        systemExit(-20);
                    }
                }
            }
            if (aaa != 6) {
                logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "Not the right amount of files were found to copy!", null);
                systemExit(-23);
            }
        } else {
            logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "No files found in the archive folder!", null);
            systemExit(-19);
        }
        debug("...OK");
    }

    /**
     * Checks ten fixed subdirectories (edi, mrt, object, html and xml under both audit in and
     * audit out) against the last auditno left in the non-archived database.
     */
    private void checkfiles() {
        // when all files were parsed and archived, this method checks if there is
        // at least no greater audit files in the audit folders than audits that are not archived!
        //So check for each folder which exists in the auditSubDirs structure all files
        //if no file if found with an audit number higher than the last non archived audit number

        int last_non_archived_auditno = this.stats_non_archived.get__last_auditno();
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("in").append(File.separator).append("edi").toString());
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("in").append(File.separator).append("mrt").toString());
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("in").append(File.separator).append("object").toString());
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("in").append(File.separator).append("html").toString());
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("in").append(File.separator).append("xml").toString());
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("out").append(File.separator).append("edi").toString());
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("out").append(File.separator).append("mrt").toString());
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("out").append(File.separator).append("object").toString());
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("out").append(File.separator).append("html").toString());
        checkfiles(last_non_archived_auditno, new StringBuffer().append(auditdir).append("out").append(File.separator).append("xml").toString());
    }

    /**
     * A file fails when the text before its first dot parses as an int greater than auditno:
     * "00001301.edi" gives 1301, which exits -16 if auditno is 1300. Names whose prefix is not a
     * number are skipped, names without a dot are only warned about, and a missing directory lists
     * as null and is skipped.
     */
    private void checkfiles(int auditno, String dir) {
        debug(new StringBuffer().append("Checking for files related to an auditno > ").append(auditno).append(" in ").append(dir).append(".").toString());
        //first get list of files in the dir
        File f;
        String[] x;
        f = new File(dir);
        x = f.list();
        int j = 0;
        String a = null;
        int k = 0;
        if (x != null && x.length > 0) {
            for (int i = 0; i < x.length; i++) {
                j = x[i].indexOf(".");
                if (j >= 0) {
                    a = x[i].substring(0, j);
                    //check if the audit number of this file is higher than the last non archived audit number 
                    try {
                        k = Integer.parseInt(a);
                        if (k > auditno) {
                            logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", new StringBuffer().append(fixDir(dir)).append(x[i]).append("is a file that corresponds with an audit bigger than the latest audit that was not archived!").toString(), null);
                            systemExit(-16);
                        }
                    } catch (NumberFormatException nfe) {
                        //not an audit file, skip it
                    }
                } else {
                    logging.Log(4, 0, "JCDBDM", 104, 1, 338, "archiving", new StringBuffer().append(dir).append(" contains a directory or filename without extension: ").append(x[i]).append(" (this will not be archived)").toString(), null);
                }
            }
        }
    }

    /**
     * Archived plus non-archived counts must equal the original count, and the original's first
     * and last numbers and timestamps must each show up as the first or last value in at least one
     * of the two results.
     */
    private void compareStats() {
        debug("Comparing statistics...");
        //this method verifies if the sum  of the stats of the non-archived and archived databases
        //are the same as the stats of the original database.

        debug("Comparing the number of audit records in the original and resultng databases.");
        int x1 = stats_archived.get__audit_count() + stats_non_archived.get__audit_count();

        if (x1 != stats_original.get__audit_count()) {
            logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "The resulting databases do not contain as many objects as the original! This cannot be a correct situation!", null);
            systemExit(-10);
        }

        debug("Looking for the first audit record of the original database in the resulting database.");
        int y1 = stats_original.get__first_auditno();
        // With an original first auditno of 1, an archived first of 1 and a non-archived first of
        // 850, the check passes. It fails only when neither result starts with the original's
        // first number.
        if (y1 != stats_archived.get__first_auditno() && y1 != stats_non_archived.get__first_auditno()) {
            logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "The resulting databases do not contain the first auditrecord from the original database! This cannot be a correct situation!", null);
            systemExit(-11);
        }

        debug("Looking for the last audit record of the original database in the resulting database.");
        int y2 = stats_original.get__last_auditno();
        if (y2 != stats_archived.get__last_auditno() && y2 != stats_non_archived.get__last_auditno()) {
            logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "The resulting databases do not contain the last auditrecord from the original database! This cannot be a correct situation!", null);
            systemExit(-12);
        }

        long l1 = stats_original.get__first_auditno_timestamp();
        long l2 = stats_original.get__last_auditno_timestamp();
        debug("Checking the timestamp of the first/last audit record of the original database in the resulting database.");
        // A mismatch of either the first or the last timestamp exits with -13.
        if ((l1 != stats_archived.get__first_auditno_timestamp() && l1 != stats_non_archived.get__first_auditno_timestamp())
                || (l2 != stats_archived.get__last_auditno_timestamp() && l2 != stats_non_archived.get__last_auditno_timestamp())) {
            logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "The timestamps of the resulting databases are not corresponding with those of the original database!", null);
            systemExit(-13);
        }

        if (!cfg.get__audits_only()) {
            debug("Comparing the number of  message records in the original and resultng databases.");
            int x2 = stats_archived.get__msg_count() + stats_non_archived.get__msg_count();

            // A message count mismatch exits with -10, the same code as an audit count mismatch.
            if (x2 != stats_original.get__msg_count()) {
                logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "The resulting databases do not contain as many objects as the original! This cannot be a correct situation!", null);
                systemExit(-10);
            }

            debug("Looking for the first message record of the original database in the resulting database.");
            int xy1 = stats_original.get__first_msgno_1();
            int xy2 = stats_original.get__first_msgno_2();
            // A message is identified by the pair msgno_1 and msgno_2. The check passes when both
            // parts equal those of either the archived or the non-archived database.
            if (((xy1 != stats_archived.get__first_msgno_1() || xy2 != stats_archived.get__first_msgno_2()))
                    && ((xy1 != stats_non_archived.get__first_msgno_1() || xy2 != stats_non_archived.get__first_msgno_2()))) {
                logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "The resulting databases do not contain the first message record from the original database! This cannot be a correct situation!", null);
                systemExit(-11);
            }
            debug("Looking for the last message record of the original database in the resulting database.");
            int yz1 = stats_original.get__last_msgno_1();
            int yz2 = stats_original.get__last_msgno_2();
            if (((yz1 != stats_archived.get__last_msgno_1() || yz2 != stats_archived.get__last_msgno_2()))
                    && ((yz1 != stats_non_archived.get__last_msgno_1() || yz2 != stats_non_archived.get__last_msgno_2()))) {
                logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "The resulting databases do not contain the last message record from the original database! This cannot be a correct situation!", null);
                systemExit(-12);
            }

            long l3 = stats_original.get__first_msgno_timestamp();
            long l4 = stats_original.get__last_msgno_timestamp();
            debug("Checking the timestamp of the first/last message record of the original database in the resulting database.");
            if ((l3 != stats_archived.get__first_msgno_timestamp() && l3 != stats_non_archived.get__first_msgno_timestamp())
                    || (l4 != stats_archived.get__last_msgno_timestamp() && l4 != stats_non_archived.get__last_msgno_timestamp())) {
                logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "The timestamps of the resulting databases are not corresponding with those of the original database!", null);
                systemExit(-14);
            }
        }


        debug("...OK");
    }

    /**
     * These are plain reads of the flags; the synchronized methods below call them while holding
     * the lock.
     */
    public boolean allowRead() {
        return allowread;
    }

    public boolean allowParse() {
        return allowparse;
    }

    public boolean exit() {
        return exitstatus;
    }

    /**
     * Wakes every waiting thread, so that a blocked getDataForParsing rechecks and returns null
     * once the exit flag is set.
     */
    public synchronized void setExit(boolean b) {
        exitstatus = b;
        if (exitstatus) {

        }
        notifyAll();
    }

    /**
     * Sets both handoff flags together and wakes all waiters, which then recheck their own loop
     * conditions.
     */
    public synchronized void setStatus(boolean read, boolean parse) {
        allowread = read;
        allowparse = parse;
        notifyAll();
    }

    /**
     * Blocks while allowread is false, then stores the batch and switches to parse mode. A second
     * batch therefore cannot overwrite the first until setStatus is called with read set to true.
     * An exception while waiting is logged and exits -33.
     */
    public synchronized void setDataForParse(java.util.Vector v) {
        while (!allowRead()) {
            try {
                debug("Waiting for flushing read result..");
                wait();
            } catch (Exception e) {
                logging.Log(3, 0, "JCDBDM", 104, 22, 338, "archiving", "ERROR during flushing: " + e.getMessage(), e);
                systemExit(-33);
            }
        }
        debug("flushing done: read result passed for future parsing");
        buffvector = v;
        setStatus(false, true);
    }

    /**
     * Blocks until allowparse is true and returns null early when the exit flag is set. It leaves
     * the flags unchanged, so the same buffer is returned again until setStatus changes them; the
     * loop rechecks its condition after every wake-up.
     */
    public synchronized java.util.Vector getDataForParsing() {
        while (!allowParse()) {
            if (exit()) {
                return null;
            }
            try {
                debug("Allow read: " + allowRead());
                debug("waiting for data to parse...");
                wait();
            } catch (Exception e) {
                logging.Log(3, 0, "JCDBDM", 104, 22, 338, "archiving", "ERROR during parsing data: " + e.getMessage(), e);
                systemExit(-34);
            }
        }

        return buffvector;
    }

    public boolean archive(Object o) {
        boolean result = true;

        // A null argument skips all filters and is still counted and accepted.
        if (o != null) {
            AuditRecord ar = (AuditRecord) o;

            //filter on auditno
            if (this.filteraudit != -1) {
                if (!(ar.getAuditno() <= this.filteraudit)) {
                    return false;
                }
            }
            //filter on sender
            if (this.filtersender != null) {
                if (!ar.getSender().equals(this.filtersender)) {
                    return false;
                }
            }
            //filter on receiver
            if (this.filterreceiver != null) {
                if (!ar.getReceiver().equals(this.filterreceiver)) {
                    return false;
                }
            }
            //filter on ct_from
            if (this.filterct_from != -1) {
                // Date bounds are inclusive at both ends, so ct_from 100 with ct 200 accepts
                // creation dates 100 through 200.
                if (!(ar.getCreationdate() >= this.filterct_from)) {
                    return false;
                }
            }

            //filter on ct
            if (this.filterct != -1) {
                if (!(ar.getCreationdate() <= this.filterct)) {
                    return false;
                }
            }
            //filter on mt_from
            if (this.filtermt_from != -1) {
                if (!(ar.getModificationdate() >= this.filtermt_from)) {
                    return false;
                }
            }
            //filter on customdate_from
            if (this.filtercustomdate_from != -1) {
                if (!(ar.getCustomdate() >= this.filtercustomdate_from)) {
                    return false;
                }
            }
            //filter on customdate
            if (this.filtercustomdate != -1) {
                if (!(ar.getCustomdate() <= this.filtercustomdate)) {
                    return false;
                }
            }
            //filter on customstatus
            if (this.filtercustomstatus != -1) {
                // status and customstatus need exact equality, unlike the range filters.
                if (ar.getCustomStatus() != (this.filtercustomstatus)) {
                    return false;
                }
            }
            //filter on mt
            if (this.filtermt != -1) {
                if (!(ar.getModificationdate() <= this.filtermt)) {
                    return false;
                }
            }
            //filter on status
            if (this.filterstatus != -1) {
                if (ar.getStatus() != this.filterstatus) {
                    return false;
                }
            }
            //filter on it
            if (this.filterit != null) {
                if (!ar.getIntchgtype().equals(this.filterit)) {
                    return false;
                }
            }
        }
        // Every accepted record increments archivedaudit, which postArchive compares with the
        // original audit count.
        this.countArchived();
        return result;
    }

    public void countArchived() {
        this.archivedaudit++;
    }

    /**
     * Converts both slash kinds to the platform separator and ensures exactly one trailing
     * separator, so on a Unix-like system " /data\set " becomes "/data/set/". A path that is
     * already fixed comes back unchanged. A string that is empty after trimming makes charAt(-1)
     * throw, and null throws as well.
     */
    public String fixDir(String s) {
        String result = "";
        //first trim the given String.
        s = s.trim();
        result = s.replace('\\', File.separatorChar);
        result = result.replace('/', File.separatorChar);
        char c = result.charAt((result.length() - 1));
        if (c == File.separatorChar) {
            return result;
        } else {
            return new StringBuffer().append(result).append(File.separator).toString();
        }
    }

    //returns a hashtable containing hashtables with the filenames list

    public java.util.Hashtable getAuditFilesList() {
        File myfile = null;
        String ss = "";
        String[] flist = null;

        // The tables are built on the first call and cached, so later calls and archiveAuditFiles
        // share them and files added to disk afterwards are not seen. The listing reads auditindir
        // and auditoutdir, so init_var must have run first.
        if (this.auditfileslist == null) {
            auditfileslist = new Hashtable<String, Hashtable>(2);
            Hashtable inlist = new Hashtable<String, String[]>(10);
            Hashtable outlist = new Hashtable<String, String[]>(10);
            auditfileslist.put("in", inlist);
            auditfileslist.put("out", outlist);
            //generate the list of files in the in dir
            ss = auditindir;
            myfile = new File(ss);
            flist = myfile.list();
            if (flist == null) {
                // A missing or unreadable directory lists as null and is stored as an empty array,
                // so callers never find a null entry.
                flist = new String[0];
            }
            // The empty key holds the direction folder itself, next to the five type subfolders.
            inlist.put("", flist);

            myfile = new File(new StringBuffer().append(ss).append("edi").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            inlist.put("edi", flist);

            myfile = new File(new StringBuffer().append(ss).append("mrt").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            inlist.put("mrt", flist);

            myfile = new File(new StringBuffer().append(ss).append("object").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            inlist.put("object", flist);

            myfile = new File(new StringBuffer().append(ss).append("html").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            inlist.put("html", flist);

            myfile = new File(new StringBuffer().append(ss).append("xml").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            inlist.put("xml", flist);

            //generate the list of file in the out dir
            ss = auditoutdir;
            myfile = new File(ss);
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            outlist.put("", flist);

            myfile = new File(new StringBuffer().append(ss).append("edi").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            outlist.put("edi", flist);

            myfile = new File(new StringBuffer().append(ss).append("mrt").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            outlist.put("mrt", flist);

            myfile = new File(new StringBuffer().append(ss).append("object").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            outlist.put("object", flist);

            myfile = new File(new StringBuffer().append(ss).append("html").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            outlist.put("html", flist);

            myfile = new File(new StringBuffer().append(ss).append("xml").toString());
            flist = myfile.list();
            if (flist == null) {
                flist = new String[0];
            }

            outlist.put("xml", flist);
        }
        return auditfileslist;
    }

    /**
     * For each direction and type in the cached listing, this audit's files are moved or copied
     * and the remaining names are stored back. Each file is therefore handled at most once across
     * calls, and later calls scan shorter lists.
     */
    public void archiveAuditFiles(int auditno) {
        java.util.Hashtable h = getAuditFilesList();
        String direction = "";
        String type = "";
        String[] files = null;
        Hashtable types = null;
        Enumeration dr = h.keys();
        Enumeration tp = null;
        while (dr.hasMoreElements()) {
            direction = (String) dr.nextElement();
            //now get all the types (sub dirs) of this direction
            types = (Hashtable) h.get(direction);
            tp = types.keys();
            while (tp.hasMoreElements()) {
                type = (String) tp.nextElement();
                //for each type, move the files of this audit and keep the remaining list
                files = (String[]) types.get(type);
                if (files != null) {
                    files = this.moveToArchive(files, auditno, direction, type);
                    types.put(type, files);
                }
            }
        }
    }

    /**
     * Returns the names that did not match, in their original order, so the caller can keep them
     * as the new list.
     */
    private String[] moveToArchive(String[] list, int auditno, String direction, String type) {
        String result[] = null;
        String filename = "";
        String archfilename = "";
        java.util.Vector v = new Vector<String>(10);
        for (int i = 0; i < list.length; i++) {
            //files of this auditno are moved (or copied) to the archive folder,
            //all other files are kept in the new list
            if (list[i].startsWith(new StringBuffer().append(StringTools.padLeft("" + auditno, "0", 8)).append(".").toString())) {

                // Source and target share the direction, type and name tail, so the archive keeps
                // the same layout as the audit folder.
                filename = new StringBuffer(auditdir).append(direction).append(File.separatorChar).append(type).append(File.separatorChar).append(list[i]).toString();
                archfilename = new StringBuffer(archdir).append(direction).append(File.separatorChar).append(type).append(File.separatorChar).append(list[i]).toString();

                //if the database will be replaced, move the files to the new folder.
                if (cfg.get__replace_db()) {
                    if (FileTools.renameFile(filename, archfilename)) {
                        this.archivedauditfiles++;
                    } else {
                        logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "Error when moving the file " + filename + " to " + archfilename, null);
                        this.systemExit(-35);
                    }
                } else {
                    if (FileTools.copyFile(filename, archfilename)) {
                        this.archivedauditfiles++;
                    } else {
                        logging.Log(3, 0, "JCDBDM", 104, 1, 338, "archiving", "Error when copying the file " + filename + " to " + archfilename, null);
                        this.systemExit(-35);
                    }
                }
            } else {
                v.add(list[i]);
            }
        }
        result = new String[v.size()];
        for (int i = 0; i < v.size(); i++) {
            result[i] = (String) v.elementAt(i);
        }
        v = null;
        return result;
    }

    /**
     * Maps config keywords to values produced by StringTools. Exact keywords are tested first, and
     * any other string, such as a literal number, is returned unchanged for the caller to parse.
     */
    public String convertKeyword(String name) {
        if (name.equals("date")) {
            return StringTools.dateToString(new Date());
        }
        if (name.equals("millis")) {
            return new Long(System.currentTimeMillis()).toString();
        }
        if (name.equals("today")) {
            return StringTools.getToday();
        }
        if (name.equals("tomorrow")) {
            return StringTools.getTomorrow();
        }
        if (name.equals("lastweek")) {
            return StringTools.getLastDateOffset(-7);
        }
        if (name.equals("lastmonth")) {
            return StringTools.getLastDateOffset(-30);
        }
        if (name.equals("last2months")) {
            return StringTools.getLastDateOffset(-60);
        }
        if (name.equals("last3months")) {
            return StringTools.getLastDateOffset(-90);
        }
        if (name.equals("last6months")) {
            return StringTools.getLastDateOffset(-180);
        }
        if (name.equals("lastyear")) {
            return StringTools.getLastDateOffset(-365);
        }
        if (name.equals("lasthour")) {
            return StringTools.getLastMinuteOffset(-60);
        }
        if (name.equals("last2hours")) {
            return StringTools.getLastMinuteOffset(-120);
        }
        if (name.equals("last3hours")) {
            return StringTools.getLastMinuteOffset(-180);
        }
        if (name.equals("last4hours")) {
            return StringTools.getLastMinuteOffset(-240);
        }
        if (name.equals("last8hours")) {
            return StringTools.getLastMinuteOffset(-480);
        }


        // The "beginlast<N>months" form: "beginlast3months" becomes "3months" after substring(9),
        // then "3", which leads to getBeginLastMonthOffset(-3). A missing or non-numeric N, as in
        // "beginlastmonths", exits with -36.
        if (name.startsWith("beginlast") && name.endsWith("months")) {
            String x_name = name.substring(9);
            x_name = x_name.substring(0, x_name.indexOf("months"));
            int t = 0;
            try {
                t = Integer.parseInt(x_name);
            } catch (java.lang.NumberFormatException nfe1) {
                logging.Log(3, 0, "JCDBDM", 104, 16, 338, "archiving", "Parameter is incorrect: " + name, nfe1);
                this.systemExit(-36);
            }
            return StringTools.getBeginLastMonthOffset(-t);
        }
        // The same parsing for "beginlast<N>years": "beginlast2years" yields
        // getBeginLastYearOffset(-2).
        if (name.startsWith("beginlast") && name.endsWith("years")) {
            String x_name = name.substring(9);
            x_name = x_name.substring(0, x_name.indexOf("years"));
            int t = 0;
            try {
                t = Integer.parseInt(x_name);
            } catch (java.lang.NumberFormatException nfe1) {
                logging.Log(3, 0, "JCDBDM", 104, 16, 338, "archiving", "Parameter is incorrect: " + name, nfe1);
                this.systemExit(-36);
            }
            return StringTools.getBeginLastYearOffset(-t);
        }

        return name;
    }

    /**
     * Closes the logging plugin resources before System.exit, which would otherwise end the
     * process without that step. The config load failure and main's usage exit are the only paths
     * that call System.exit directly instead.
     */
    public void systemExit(int i) {
        //close the loggingplugin resources
        logging.closeAllPluginResources();
        System.exit(i);
    }

    /**
     * Writes level 7 entries with zero codes; whether they appear depends on the logging config.
     */
    private void debug(String x) {
        logging.Log(7, 0, "JCDBDM", 0, 0, 338, "archiving", x, null);
    }
}
