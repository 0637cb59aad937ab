/*
 * Starts a group of server daemons in one JVM and publishes this manager over RMI as a
 * JCManagerInterface. runDaemon reads an XML config through Xml2Java and binds this object in an
 * RMI registry, creating the registry when the config allows it. runSubDaemons then loads each
 * listed subdaemon config, and startASubDaemon builds, starts and binds the matching daemon,
 * recording it in running_daemons under a SubDaemonInfo key. That table is the shared state read
 * by getDaemon, getStats, manageSubDaemon and the typed getters such as getJobDaemon;
 * manageSubDaemon rewrites entries when it stops or starts a daemon. Remote admin calls check the
 * caller's profile through the security daemon at securitydaemonurl, and SNMP, stat-cleanup and
 * background threads start once startup has succeeded.
 */
package be.obvovik.daemonmanager;

import be.fennoto.jc.storage.StorageProvider;
import be.obvovik.comms.server.disk.CfgDISKDaemon;
import be.obvovik.comms.server.disk.DISKDaemon;
import be.obvovik.comms.server.disk.DISKDaemonInterface;
import be.obvovik.comms.server.ftp.CfgFTPDaemon;
import be.obvovik.comms.server.ftp.FTPDaemonInterface;
import be.obvovik.comms.server.ftp.FTPDaemonRunner;
import be.obvovik.comms.server.http.CfgWebDaemon;
import be.obvovik.comms.server.http.WebDaemon;
import be.obvovik.comms.server.http.WebDaemonInterface;
import be.obvovik.comms.server.jms.CfgJMSDaemon;
import be.obvovik.comms.server.jms.JMSDaemon;
import be.obvovik.comms.server.jms.JMSDaemonInterface;
import be.obvovik.comms.server.smtp.CfgSmtpDaemon;
import be.obvovik.comms.server.smtp.SmtpDaemon;
import be.obvovik.comms.server.smtp.SmtpDaemonInterface;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.server.JCDataServer;
import be.obvovik.docrouter.CfgDRDaemon;
import be.obvovik.docrouter.DRDaemon;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.doctracker.CfgDTDaemon;
import be.obvovik.doctracker.DTDaemon;
import be.obvovik.doctracker.DTDaemonInterface;
import be.obvovik.jc.core.Constants;
import be.obvovik.jc.dbmanager.CfgDBDaemon;
import be.obvovik.jc.dbmanager.DBDaemonInterface;
import be.obvovik.jc.dbmanager.DatabaseDaemon;
import be.obvovik.jc.eventmanager.CfgEventDaemon;
import be.obvovik.jc.eventmanager.EventDaemon;
import be.obvovik.jc.eventmanager.EventDaemonInterface;
import be.obvovik.jc.jobmanager.CfgJobDaemon;
import be.obvovik.jc.jobmanager.JobDaemon;
import be.obvovik.jc.jobmanager.JobDaemonInterface;
import be.obvovik.logging.CfgSyslogDaemon;
import be.obvovik.logging.SyslogDaemon;
import be.obvovik.rmi.RmiHttpSocketFactory;
import be.obvovik.security.SecurityProvider;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemon;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.MgmntPermission;
import be.obvovik.snmp.SNMPManager;
import be.obvovik.snmp.SNMPManagerConfig;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ManagementDaemon class. This class is the entry-point of all daemons (RMI daemons, mail , ftp, snmp, web, etc...) needed for JCommerce : <br>
 * - it reads its own configuration file (see CfgMgmntDaemon class for a description ) <br>
 * - it loads the configuration files of the different subdaemons needed for JCommerce <br>
 * - it runs all the different daemon classes needed for JCommerce : database management, event management, job management, mail daemon,
 * comms daemon , security daemon, etc... Serves a java object JCManagerInterface as rmi bound service. After call to runDaemon(cfg_filename), the
 * service is ready.
 * 
 * @see CfgMgmntDaemon
 */
public class ManagementDaemon extends UnicastRemoteObject implements JCManagerInterface {
    /**
     * Version and usage texts are printed by main. DEFAULT_CFG is a bare file name, so it is
     * resolved against the working directory when main gets no argument.
     */
    public static final String VERSION = "ManagementDaemon 2.0.006 (04/01/2005)";
    public static final String SYNTAX = "Syntax: ManagementDaemon [CONFIGFILE-XML|-v|-h] ";
    public static final String SYNTAX2 = "Running ManagementDaemon with default config file ";
    public static final String DEFAULT_CFG = "cfg.mgmntdaemon.xml";

    /**
     * Type tags stored in every SubDaemonInfo. getJobDaemon, getEventDaemon, getDRDaemon and
     * getDataServer find entries by exact equality with these strings, and manageSubDaemon gives
     * DAEMONTYPE_JMS a special listener-only path when props holds manageprop1.
     */
    public static final String DAEMONTYPE_DB = "db";
    public static final String DAEMONTYPE_DATALAYER = "datalayer";
    public static final String DAEMONTYPE_JOB = "job";
    public static final String DAEMONTYPE_EVENT = "event";
    public static final String DAEMONTYPE_DOCTRACKER = "dt";
    public static final String DAEMONTYPE_DOCROUTER = "dr";
    public static final String DAEMONTYPE_SYSLOG = "syslog";
    public static final String DAEMONTYPE_SECURITY = "security";
    public static final String DAEMONTYPE_JMS = "jms";
    public static final String DAEMONTYPE_DISK = "disk";
    public static final String DAEMONTYPE_WEB = "web";
    public static final String DAEMONTYPE_SMTP = "smtp";
    public static final String DAEMONTYPE_FTP = "ftp";

    // Management configuration
    private CfgMgmntDaemon cfg = null;

    /**
     * Set from the runDaemon argument before the file is parsed, so it holds the path even when
     * loading or validating that file fails.
     */
    private String cfgfilename = "";

    //----- the rmi url of this management daemon;
    private String bindurl = "";

    //----- registry containing all subdaemons (such as the security daemon)
    //----- key : SubDaemonInfo, value: the daemon object
    private Hashtable running_daemons = null;

    //----- creation time of this management daemon
    public long creationtimestamp = 0L;

    /**
     * Host part of every URL this manager builds, including every subdaemon URL. It starts from
     * FileTools.getHostName and is replaced by the config's bindhostname when that is non-blank;
     * if both are missing it stays empty, and getHostAddress then reports four zero bytes.
     */
    private String myhostname = "";

    //----- Loggin configuration
    private Logging logging = null;

    //----- securitydaemon url
    private String securitydaemonurl = "";

    /**
     * Shared statistics object that getStats returns in cloned form. When its subdaemonurls list
     * exists, startASubDaemon and manageSubDaemon add and remove SubDaemonInfo entries in it so it
     * follows running_daemons; clearStats replaces the whole object.
     */
    public JCManagerStats mstats = null;

    //--------- SNMPManager thread
    private SNMPManager agent = null;

    /**
     * Static, so a single provider is shared by every ManagementDaemon in the JVM. runDaemon sets
     * it from the config and calls init on it before any subdaemon is started, so subdaemons can
     * fetch it through getStorageProvider.
     */
    private static StorageProvider storageProvider;

    /**
     * public constructor (used by RMI)
     * 
     * @exception RemoteException
     */
    public ManagementDaemon() throws RemoteException {
        // The UnicastRemoteObject constructor exports this object on an anonymous port, so it can
        // receive remote calls as soon as it is bound; a RemoteException here means the export
        // failed.
        super();
        // Holds every known subdaemon keyed by SubDaemonInfo, including disabled or stopped ones
        // whose key is marked not started. The capacity only sizes the table and does not limit
        // how many daemons can be recorded.
        running_daemons = new Hashtable(12);
        creationtimestamp = System.currentTimeMillis();

        try {
            // A failed host name lookup is ignored and leaves myhostname empty; runDaemon may
            // still set it from the config's bindhostname.
            myhostname = FileTools.getHostName();
        } catch (Exception ee) {
        }
        mstats = new JCManagerStats();
    }

    /**
     * Terminates the whole JVM at a remote administrator's request. getMgmntPermission first
     * resolves the caller through the security daemon and throws when that daemon cannot be
     * reached or the user has no profile for this context. The exit happens only when the
     * profile's permission level equals 348 and the permission's systemexit flag is set; every
     * other combination falls into the denial block below and throws. System.exit does not return
     * normally, so a caller never receives the value 1.
     */
    public int systemExit(String requester, UserCredentials uc, Hashtable props) throws RemoteException, ExceptionJCMgmnt {
        logging.Log(5, 0, "MNGDMN", 0, 0, 0x67, "system exit", "system exit by user:" + uc, null);
        final MgmntPermission ep = getMgmntPermission(uc, props, false);
        if ((ep == null) || (ep.userprofile == null)) {
            final String msg = " ERROR SystemExit user has no mgmntcontext profile";
            logging.Log(3, 0, "MNGDMN", 101, 14, 0x67, "system exit", msg, null);
            throw new ExceptionJCMgmnt(msg);
        }
        if (ep.userprofile.getPermissionLevel() == 348) {
            if (ep.get__systemexit()) {
                logging.Log(5, 0, "MNGDMN", 0, 0, 0x67, "system exit", "system EXIT !", null);
                System.exit(0);
                return (1);
            }
        }
        {
            final String msg = " SystemExit Permission denied for user , must be administrator with this permission :" + uc;
            logging.Log(3, 0, "MNGDMN", 101, 14, 0x67, "system exit", msg, null);
            throw new ExceptionJCMgmnt(msg);
        }
    }

    /**
     * Installs an RMISecurityManager for the whole JVM and then creates a registry inside this JVM
     * on rmiport. createRegistry throws if that port is already in use. Only bind calls it, and
     * only after a rebind found no registry answering.
     */
    private static void startRmiRegigistry(int rmiport) throws Exception {
        System.setSecurityManager(new RMISecurityManager());
        LocateRegistry.createRegistry(rmiport);
    }

    // ========================= STATIC METHODS ======================

    /**
     * Binds a daemon as a rmi object. Creates the rmi registry if not already running and startrmiregistryifneeded is set.
     */

    public static String bind(final String hostname, final int rmiport, final String urlsuffix, final Remote daemon, final boolean startrmiregistryifneeded)
            throws Exception {
        final String bindurl = "rmi://" + hostname + ":" + rmiport + "/" + urlsuffix;
        try {
            // rebind replaces any object already bound under the same name, which lets a restarted
            // subdaemon reuse its URL. A ConnectException means no registry answered on that host
            // and port.
            Naming.rebind(bindurl, daemon);
        } catch (final ConnectException ee) {
            // runDaemon passes the config's startrmi flag for the manager itself; startASubDaemon
            // always passes false, so subdaemons depend on the registry that the manager's own
            // bind found or created.
            if (startrmiregistryifneeded) {
                startRmiRegigistry(rmiport);
                Naming.rebind(bindurl, daemon);
            } else {
                throw ee;
            }
        } // first ask to bind if rmi tegistry is running
        return bindurl;
    }

    /**
     * accessor: get the security daemon url ( used to login users)
     * 
     * @return get security daemon url
     */

    public SubDaemonInfo getSecDaemonUrl() throws RemoteException, ExceptionJCMgmnt {
        // Wraps the current security daemon URL, which comes either from the config or from a
        // security daemon bound by startASubDaemon, into a SubDaemonInfo built from the URL alone.
        return new SubDaemonInfo(securitydaemonurl);
    }

    // ------- run : static method to run an instance of a daemon

    public static ManagementDaemon runDaemon(final String cfg_filename) { // -- log via stderr and stdout: because logging is not setup yet;

        // Startup order matters: logging exists only once the config is loaded, the registry must
        // exist before any subdaemon binds, and subdaemons rely on the storage provider and
        // securitydaemonurl set here. Any exception up to and including runSubDaemons prints a
        // message and exits the JVM with status 1; a config that is not a CfgMgmntDaemon exits
        // with status 2. Output before logging is ready goes to System.out.
        ManagementDaemon daemon = null;
        try {
            daemon = new ManagementDaemon();
            daemon.cfgfilename = cfg_filename;
            // loadDaemonCfg returns whatever object the XML describes, so this type check rejects
            // a file written for some other daemon as well as an empty result.
            final Object obj = loadDaemonCfg(cfg_filename);
            if ((obj == null) || (!(obj instanceof CfgMgmntDaemon))) {
                System.out.println("ERROR: Cannot run managementdaemon invalid config:" + cfg_filename);
                System.exit(2);
            }
            daemon.cfg = (CfgMgmntDaemon) obj;
            // A config without a storage provider leaves the static field null and skips init;
            // with one, init runs before the output redirection and before any subdaemon starts.
            ManagementDaemon.setStorageProvider(daemon.cfg.get__storageprovider());
            if (ManagementDaemon.getStorageProvider() != null) {
                ManagementDaemon.getStorageProvider().init();
            }
            //====================================================
            // ---- Redirect stdout and stderr to a log file
            //====================================================
            if (daemon.cfg.get__redirect_output()) {
                // The name embeds the current time in milliseconds: if currentTimeMillis returns
                // 123456 the file is access.123456.log in the working directory, so each start
                // writes a new file.
                final String stdout_name = "access." + System.currentTimeMillis() + ".log";
                try {
                    System.out.println("redirecting system output to " + stdout_name);
                    final File f = new File(stdout_name);
                    final FileOutputStream fos = new FileOutputStream(f);
                    final BufferedOutputStream bos = new BufferedOutputStream(fos);
                    // stdout and stderr share the same auto-flushing stream. If the file cannot be
                    // opened the error is printed to the console, output stays there and startup
                    // continues.
                    final PrintStream ps = new PrintStream(bos, true); // auto-flush
                    System.setOut(ps);
                    System.setErr(ps);
                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                    System.out.println("Couldn't create logfile : " + stdout_name + "!");
                }
            }
            // A non-blank bindhostname replaces the detected host name for every URL built
            // afterwards, including all subdaemon URLs built by startASubDaemon.
            if (daemon.cfg.get__bindhostname() != null && daemon.cfg.get__bindhostname().trim().length() > 0) {
                daemon.myhostname = daemon.cfg.get__bindhostname();
            }
            // From here on logging can be used; the bind below is the first step that writes to
            // it.
            daemon.logging = daemon.cfg.get__logging(); // logging configuration in place;
            // Binds this manager on the configured port and suffix. With startrmi true a missing
            // registry is created here, and every subdaemon bound later with startrmi false
            // depends on that registry.
            daemon.bindurl = bind(daemon.myhostname, daemon.cfg.get__rmiport(), daemon.cfg.get__suffix(), daemon, daemon.cfg.get__startrmi());
            daemon.logging.Log(5, 0, "MNGDMN", 0, 0, 100, "running mgmntdaemon", "mgmntdaemon is running on:" + daemon.bindurl, null);
            daemon.logging.Log(5, 0, "MNGDMN", 0, 0, 100, "running mgmntdaemon", "System Properties:" + System.getProperties(), null);

            //====================================================
            // --------- RMI Mini HTTP gateway config
            //====================================================

            if (daemon.cfg.get__rmi_usehttpgateway()) {
                daemon.logging.Log(5, 0, "MNGDMN", 0, 0, 100, "running mgmntdaemon", "Setting up http tunneled RMI", null);
                // The HTTP tunnelling socket factory becomes the JVM-wide RMI factory for sockets
                // created afterwards. RMISocketFactory accepts only one setSocketFactory call per
                // JVM and throws if a factory is already set, which would end startup with status
                // 1.
                RMISocketFactory.setSocketFactory(new RmiHttpSocketFactory());
                daemon.logging.Log(5, 0, "MNGDMN", 0, 0, 100, "running mgmntdaemon", "http-rmi tunnel ok", null);
            }

            // Initial security daemon URL from the config. startASubDaemon overwrites it when it
            // binds a local security daemon, and every admin check reads it through getDaemon.
            daemon.securitydaemonurl = daemon.cfg.get__securitydaemonurl();
            //--------- check java environment encryption restrictions
            if (SecurityProvider.isUnlimitedStrength() == false) {
                String msg = "=== Your Java Environment has cryptographic restrictions regarding the cryptographic algorithms and maximum cryptographic strengths.\n";
                msg += "An unlimited strength version of files indicating no restrictions on cryptographic strengths is available on the Java 2 SDK web site for";
                msg += " those living in eligible countries. \n ";
                msg += " That files can be found in JCommerce bin directory in file jce_policy-1_4_2.zip \n";
                msg += " Unpack that zip file and copy US_export_policy.jar and local_policy.jar files into ";
                msg += System.getProperty("java.home") + "/lib/security directory";
                System.out.println(msg);
                System.out.println();
                daemon.logging.Log(4, 0, "MNGDMN", 11, 0, 100, "running mgmntdaemon", msg, null);
            }
            //------------ check java env for javac ---------
            if (hasJavaCompilerInClassPath() == false) {
                String msg = "=== WARNING: Your Java Environment has no javac compiler classes in classpath.\n";
                msg += "This is needed for jsp compilation in Tomcat\n";
                msg += "Please put lib/tools.jar in classpath in run.sh \n ";
                msg += "or by setting correct JAVAHOME variable in config.bat";
                System.out.println(msg);
                System.out.println();
                daemon.logging.Log(4, 0, "MNGDMN", 11, 0, 100, "running mgmntdaemon", msg, null);
            }
            //---------
            daemon.runSubDaemons();
            final String ss = "-- JCommerce Server " + Constants.VERSION + " - Ready at " + new Date() + "--";
            System.out.println();
            System.out.println(ss);
            daemon.logging.Log(5, 0, "MNGDMN", 0, 0, 100, "running mgmntdaemon", ss, null);
        } catch (final Exception e) {
            System.out.println("ERROR: Cannot run managementdaemon:" + e.getClass().getName() + ":" + e.getMessage());
            e.printStackTrace();
            System.exit(1);
        }
        /////////////////////////////////////
        //---------- run SNMP manager;
        ////////////////////////////////////
        if (daemon.cfg.get__startsnmpagent()) {
            try {
                final Object obj = loadDaemonCfg(daemon.cfg.get__snmpagentconfigfile());
                if ((obj == null) || (!(obj instanceof SNMPManagerConfig))) {
                    System.out.println("ERROR: Cannot run snmpagent invalid config:" + daemon.cfg.get__snmpagentconfigfile());
                }
                final SNMPManagerConfig cfg = (SNMPManagerConfig) obj;
                daemon.agent = new SNMPManager(cfg);
                daemon.agent.registerAgent();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        ////////////////////////////////////
        // ---------- Run stats cleaner -----
        ////////////////////////////////////
        new StatCleaner(daemon).start();
        ///////////////////////////////////
        //----------- launch background thread
        ////////////////////////////////////
        runBGThread(cfg_filename, daemon.cfg);
        ///////////////////////////////////
        return daemon;
    }

    private void runSubDaemons() throws Exception {
        // Loads each config file listed in the management config and passes the object to
        // startASubDaemon with checkenabled true, so disabled daemons are recorded but not
        // started. A file that fails to load is logged and skipped, while an exception thrown by
        // startASubDaemon propagates to runDaemon and ends the JVM with status 1.
        logging.Log(7, 1, "MNGDMN", 0, 0, 101, "running subdaemons", "running subdaemons...", null);
        String[] cfgfiles = null;
        cfgfiles = cfg.get__daemoncfgs();
        for (int j = 0; j < cfgfiles.length; j++) {
            final String cfgfile = cfgfiles[j];
            Object obj = null;
            try {
                obj = loadDaemonCfg(cfgfile);
            } catch (final Exception ee) {
                logging.Log(3, 0, "MNGDMN", 101, 101, 101, "running subdaemons", "cannot load config:" + cfgfile
                        + ":" + ee.getClass().getName() + ":" + ee.getMessage(), ee);
                continue;
            }
            logging.Log(7, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "config loaded:" + cfgfile + ":" + obj.getClass().getName(), null);
            // The config object's class decides which daemon is built; an object of a class
            // startASubDaemon does not test for is ignored without a log entry.
            startASubDaemon(obj, cfgfile, true);

        }

        // Reloads the configured URL only when the value is null or blank after all subdaemons
        // were processed, for instance when no enabled security daemon replaced it.
        if (securitydaemonurl == null || securitydaemonurl.trim().length() == 0) {
            securitydaemonurl = cfg.get__securitydaemonurl(); // security daemon was not started, use the configfile
        }
        // give the subdaemons time to start up
        try {
            // Fixed 16-second pause; an interrupt ends it early and is ignored.
            Thread.sleep(16000L);
        } catch (Exception e) {
        }
        logging.Log(7, 2, "MNGDMN", 0, 0, 101, "running subdaemons", "finished running subdaemons", null);
    }

    /**
     * Builds the daemon matching the config object's class, starts and binds it, and records it in
     * running_daemons and, when present, mstats.subdaemonurls. With checkenabled true and a
     * disabled config the daemon object is still constructed and its URL computed, but it is
     * neither run nor bound, and it is stored with started false and kept out of the stats list.
     * manageSubDaemon passes false to start a daemon regardless of its enabled flag. The order of
     * run, setManagementDaemon and bind differs per type and decides what is left behind when a
     * step throws.
     */
    private void startASubDaemon(final Object daemonconfig, final String cfgfile, boolean checkenabled) throws Exception {
        Object obj = daemonconfig;
        CfgDBDaemon dbdaemon = null;
        CfgJobDaemon jobdaemon = null;
        CfgEventDaemon eventdaemon = null;
        CfgDTDaemon dtdaemon = null;
        CfgDRDaemon drdaemon = null;
        CfgDISKDaemon diskdaemon = null;
        CfgFTPDaemon ftpdaemon = null;
        CfgJMSDaemon jmsdaemon = null;
        CfgWebDaemon webdaemon = null;
        CfgSmtpDaemon smtpdaemon = null;
        CfgSecurityDaemon secdaemon = null;
        CfgSyslogDaemon syslogdaemon = null;
        JCDataServer dataserver = null;
        if ((obj instanceof CfgSyslogDaemon)) {
            syslogdaemon = (CfgSyslogDaemon) obj;
            if (checkenabled && !syslogdaemon.get__enabled()) {
                final SyslogDaemon sld = new SyslogDaemon();
                sld.bindurl = "syslog://" + myhostname + ":" + syslogdaemon.get__syslog_port();
                running_daemons.put(new SubDaemonInfo(sld.bindurl, cfgfile, DAEMONTYPE_SYSLOG, myhostname, syslogdaemon.get__syslog_port(), "", false), sld);
                return;
            }
            final SyslogDaemon sld = new SyslogDaemon();
            sld.bindurl = "syslog://" + myhostname + ":" + syslogdaemon.get__syslog_port();
            try {
                // If running fails the error is logged and the method returns before recording
                // anything, so this syslog daemon does not appear in running_daemons.
                sld.runDaemon(syslogdaemon);
            } catch (final Exception ee) {
                logging.Log(3, 0, "MNGDMN", 101, 101, 101, "running subdaemons", "cannot run daemon:" + cfgfile + ":"
                        + ee.getClass().getName() + ":" + ee.getMessage(), ee);
                return;
            }
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + sld.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(sld.bindurl, cfgfile, DAEMONTYPE_SYSLOG, myhostname, syslogdaemon.get__syslog_port(), "", true);
            running_daemons.put(ss, sld);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgSecurityDaemon)) {
            secdaemon = (CfgSecurityDaemon) obj;
            if (checkenabled && !secdaemon.get__enabled()) {
                // Disabled security daemon: the object is constructed with its config but not
                // bound, and securitydaemonurl is left at its configured value.
                final SecurityDaemon sd = new SecurityDaemon(secdaemon);
                sd.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + secdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(sd.bindurl, cfgfile, DAEMONTYPE_SECURITY, myhostname, cfg.get__rmiport(), secdaemon.get__suffix(), false),
                        sd);
                return;
            }
            final SecurityDaemon sd = new SecurityDaemon(secdaemon);
            // Bound and recorded as started before runDaemon is called, so a runDaemon failure
            // below is logged while the URL stays published and the entry stays marked started.
            sd.bindurl = bind(myhostname, cfg.get__rmiport(), secdaemon.get__suffix(), sd, false);
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + sd.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(sd.bindurl, cfgfile, DAEMONTYPE_SECURITY, myhostname, cfg.get__rmiport(), secdaemon.get__suffix(), true);
            running_daemons.put(ss, sd);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
            // From here every admin check reaches this local security daemon instead of the
            // configured URL.
            securitydaemonurl = sd.bindurl;
            try {
                sd.runDaemon();
            } catch (final Exception ee) {
                logging.Log(3, 0, "MNGDMN", 101, 101, 101, "running subdaemons", "cannot run securitydaemon:"
                        + ee.getClass().getName() + ":" + ee.getMessage(), ee);
                return;
            }
        } else if ((obj instanceof CfgDBDaemon)) {
            dbdaemon = (CfgDBDaemon) obj;
            if (checkenabled && !dbdaemon.get__enabled()) {
                final DatabaseDaemon dd = new DatabaseDaemon(dbdaemon);
                dd.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + dbdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(dd.bindurl, cfgfile, DAEMONTYPE_DB, myhostname, cfg.get__rmiport(), dbdaemon.get__suffix(), false), dd);
                return;
            }
            // The DB daemon config is given its own file path before the daemon is constructed
            // from it.
            dbdaemon.cfg_filename = cfgfile;
            final DatabaseDaemon dd = new DatabaseDaemon(dbdaemon);
            dd.bindurl = bind(myhostname, cfg.get__rmiport(), dbdaemon.get__suffix(), dd, false);
            dd.mgmntdaemon = this;
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + dd.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(dd.bindurl, cfgfile, DAEMONTYPE_DB, myhostname, cfg.get__rmiport(), dbdaemon.get__suffix(), true);
            running_daemons.put(ss, dd);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if (obj instanceof JCDataServer) {
            // For the data layer the loaded config object is itself the remote server. It binds on
            // its own configured host and port rather than on myhostname and the manager's
            // rmiport, while its SubDaemonInfo still records myhostname and the manager's rmiport.
            dataserver = (JCDataServer) obj;
            if (checkenabled && !dataserver.get__enabled()) {
                // A disabled data server is recorded under whatever getBindUrl returns, since
                // nothing is bound for it.
                running_daemons.put(new SubDaemonInfo(dataserver.getBindUrl(), cfgfile, DAEMONTYPE_DATALAYER, myhostname, cfg.get__rmiport(), dataserver
                        .get__suffix(), false), dataserver);
                return;
            }
            // bind passes false here too, so a registry must already be listening on the data
            // server's own port.
            dataserver.setBindUrl(bind(dataserver.get__host(), dataserver.get__port(), dataserver.get__suffix(), dataserver, false));
            dataserver.setManagementDaemon(this);
            logging
                    .Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + dataserver.getBindUrl(), null);
            final SubDaemonInfo ss = new SubDaemonInfo(dataserver.getBindUrl(), cfgfile, DAEMONTYPE_DATALAYER, myhostname, cfg.get__rmiport(), dataserver
                    .get__suffix(), true);
            running_daemons.put(ss, dataserver);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgDTDaemon)) {
            dtdaemon = (CfgDTDaemon) obj;
            if (checkenabled && !dtdaemon.get__enabled()) {
                final DTDaemon dt = new DTDaemon(dtdaemon);
                dt.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + dtdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(dt.bindurl, cfgfile, DAEMONTYPE_DOCTRACKER, myhostname, cfg.get__rmiport(), dtdaemon.get__suffix(), false),
                        dt);
                return;
            }
            final DTDaemon dt = new DTDaemon(dtdaemon);
            // The document tracker gets its manager reference before it is bound, unlike the DB
            // and job daemons, which get it after.
            dt.setManagementDaemon(this);
            dt.bindurl = bind(myhostname, cfg.get__rmiport(), dtdaemon.get__suffix(), dt, false);
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + dt.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(dt.bindurl, cfgfile, DAEMONTYPE_DOCTRACKER, myhostname, cfg.get__rmiport(), dtdaemon.get__suffix(), true);
            running_daemons.put(ss, dt);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgDRDaemon)) {
            drdaemon = (CfgDRDaemon) obj;
            if (checkenabled && !drdaemon.get__enabled()) {
                final DRDaemon dr = new DRDaemon(drdaemon);
                dr.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + drdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(dr.bindurl, cfgfile, DAEMONTYPE_DOCROUTER, myhostname, cfg.get__rmiport(), drdaemon.get__suffix(), false),
                        dr);
                return;
            }
            final DRDaemon dr = new DRDaemon(drdaemon);
            dr.mgmntdaemon = this;
            dr.bindurl = bind(myhostname, cfg.get__rmiport(), drdaemon.get__suffix(), dr, false);
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + dr.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(dr.bindurl, cfgfile, DAEMONTYPE_DOCROUTER, myhostname, cfg.get__rmiport(), drdaemon.get__suffix(), true);
            running_daemons.put(ss, dr);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgDISKDaemon)) {
            diskdaemon = (CfgDISKDaemon) obj;
            if (checkenabled && !diskdaemon.get__enabled()) {
                final DISKDaemon diskd = new DISKDaemon();
                diskd.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + diskdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(diskd.bindurl, cfgfile, DAEMONTYPE_DISK, myhostname, cfg.get__rmiport(), diskdaemon.get__suffix(), false),
                        diskd);
                return;
            }
            final DISKDaemon diskd = new DISKDaemon();
            // The disk daemon is run before it is bound; if runDaemon throws, the exception leaves
            // this method and nothing is recorded.
            diskd.runDaemon(diskdaemon);
            diskd.setManagementDaemon(this);
            diskd.bindurl = bind(myhostname, cfg.get__rmiport(), diskdaemon.get__suffix(), diskd, false);
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + diskd.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(diskd.bindurl, cfgfile, DAEMONTYPE_DISK, myhostname, cfg.get__rmiport(), diskdaemon.get__suffix(), true);
            running_daemons.put(ss, diskd);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgWebDaemon)) {
            webdaemon = (CfgWebDaemon) obj;
            if (checkenabled && !webdaemon.get__enabled()) {
                final WebDaemon wd = new WebDaemon(webdaemon);
                wd.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + webdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(wd.bindurl, cfgfile, DAEMONTYPE_WEB, myhostname, cfg.get__rmiport(), webdaemon.get__suffix(), false), wd);
                return;
            }
            final WebDaemon wd = new WebDaemon(webdaemon);
            wd.setManagementDaemon(this);
            // The web daemon runs on a new thread started before the bind, so that thread keeps
            // running even if the bind below throws.
            new Thread(wd).start();
            wd.bindurl = bind(myhostname, cfg.get__rmiport(), webdaemon.get__suffix(), wd, false);
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + wd.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(wd.bindurl, cfgfile, DAEMONTYPE_WEB, myhostname, cfg.get__rmiport(), webdaemon.get__suffix(), true);
            running_daemons.put(ss, wd);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgSmtpDaemon)) {
            smtpdaemon = (CfgSmtpDaemon) obj;
            if (checkenabled && !smtpdaemon.get__enabled()) {
                final SmtpDaemon smtp = new SmtpDaemon(smtpdaemon);
                smtp.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + smtpdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(smtp.bindurl, cfgfile, DAEMONTYPE_SMTP, myhostname, cfg.get__rmiport(), smtpdaemon.get__suffix(), false),
                        smtp);
                return;
            }
            final SmtpDaemon smtp = new SmtpDaemon(smtpdaemon);
            // runDaemon is called before binding; an exception from it propagates with nothing
            // recorded.
            smtp.runDaemon();

            smtp.setManagementDaemon(this);
            smtp.bindurl = bind(myhostname, cfg.get__rmiport(), smtpdaemon.get__suffix(), smtp, false);
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + smtp.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(smtp.bindurl, cfgfile, DAEMONTYPE_SMTP, myhostname, cfg.get__rmiport(), smtpdaemon.get__suffix(), true);
            running_daemons.put(ss, smtp);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgFTPDaemon)) {
            ftpdaemon = (CfgFTPDaemon) obj;
            if (checkenabled && !ftpdaemon.get__enabled()) {
                final FTPDaemonRunner ftp = new FTPDaemonRunner();
                ftp.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + ftpdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(ftp.bindurl, cfgfile, DAEMONTYPE_FTP, myhostname, cfg.get__rmiport(), ftpdaemon.get__suffix(), false), ftp);
                return;
            }
            final FTPDaemonRunner ftp = new FTPDaemonRunner();
            // Same order as the disk daemon: run, attach manager, then bind. The log line
            // additionally names the FTP config's alias.
            ftp.runDaemon(ftpdaemon);
            ftp.setManagementDaemon(this);
            ftp.bindurl = bind(myhostname, cfg.get__rmiport(), ftpdaemon.get__suffix(), ftp, false);
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon started:" + ftpdaemon.get__alias() + " on url:"
                    + ftp.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(ftp.bindurl, cfgfile, DAEMONTYPE_FTP, myhostname, cfg.get__rmiport(), ftpdaemon.get__suffix(), true);
            running_daemons.put(ss, ftp);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgJobDaemon)) {
            jobdaemon = (CfgJobDaemon) obj;
            if (checkenabled && !jobdaemon.get__enabled()) {
                final JobDaemon jd = new JobDaemon(jobdaemon);
                jd.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + jobdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(jd.bindurl, cfgfile, DAEMONTYPE_JOB, myhostname, cfg.get__rmiport(), jobdaemon.get__suffix(), false), jd);
                return;
            }
            final JobDaemon jd = new JobDaemon(jobdaemon);
            // Bound first; the mgmntdaemon field is assigned only after bind returns.
            jd.bindurl = bind(myhostname, cfg.get__rmiport(), jobdaemon.get__suffix(), jd, false);
            jd.mgmntdaemon = this;
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on:" + jd.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(jd.bindurl, cfgfile, DAEMONTYPE_JOB, myhostname, cfg.get__rmiport(), jobdaemon.get__suffix(), true);
            running_daemons.put(ss, jd);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgJMSDaemon)) {
            jmsdaemon = (CfgJMSDaemon) obj;
            if (checkenabled && !jmsdaemon.get__enabled()) {
                final JMSDaemon jmsd = new JMSDaemon(jmsdaemon);
                jmsd.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + jmsdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(jmsd.bindurl, cfgfile, DAEMONTYPE_JMS, myhostname, cfg.get__rmiport(), jmsdaemon.get__suffix(), false),
                        jmsd);
                return;
            }
            final JMSDaemon jmsd = new JMSDaemon(jmsdaemon);
            // The JMS daemon is initialised before binding; an init failure propagates with
            // nothing recorded.
            jmsd.init();
            jmsd.setManagementDaemon(this);
            jmsd.bindurl = bind(myhostname, cfg.get__rmiport(), jmsdaemon.get__suffix(), jmsd, false);
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon bound on url:" + jmsd.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(jmsd.bindurl, cfgfile, DAEMONTYPE_JMS, myhostname, cfg.get__rmiport(), jmsdaemon.get__suffix(), true);
            running_daemons.put(ss, jmsd);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        } else if ((obj instanceof CfgEventDaemon)) { // run the event daemon;
            eventdaemon = (CfgEventDaemon) obj;
            if (checkenabled && !eventdaemon.get__enabled()) {
                final EventDaemon ed = new EventDaemon(eventdaemon);
                ed.bindurl = "rmi://" + myhostname + ":" + cfg.get__rmiport() + "/" + eventdaemon.get__suffix();
                running_daemons.put(new SubDaemonInfo(ed.bindurl, cfgfile, DAEMONTYPE_EVENT, myhostname, cfg.get__rmiport(), eventdaemon.get__suffix(), false),
                        ed);
                return;
            }
            final EventDaemon ed = new EventDaemon(eventdaemon);
            // Bound before reInit, which receives the credentials from the event daemon's own
            // config and a one-entry table mapping mgmntdaemon_startup to this manager.
            ed.bindurl = bind(myhostname, cfg.get__rmiport(), eventdaemon.get__suffix(), ed, false);
            ed.mgmntdaemon = this;
            try {
                Hashtable hhh = new Hashtable(1);
                hhh.put("mgmntdaemon_startup", this);
                ed.reInit(eventdaemon.get__usercredentials(), hhh);
            } catch (final Exception e) {
                e.printStackTrace();
                // A reInit failure becomes a plain Exception; during startup it reaches runDaemon
                // and exits the JVM with status 1, although the event daemon is already bound in
                // the registry and not recorded.
                throw new Exception("error launching eventdaemon: could not load eventdefs:" + e.getClass().getName() + ":" + e.getMessage());
            }
            logging.Log(5, 0, "MNGDMN", 0, 0, 101, "running subdaemons", "Daemon started:" + ed.bindurl, null);
            final SubDaemonInfo ss = new SubDaemonInfo(ed.bindurl, cfgfile, DAEMONTYPE_EVENT, myhostname, cfg.get__rmiport(), eventdaemon.get__suffix(), true);
            running_daemons.put(ss, ed);
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.add(ss);
            }
        }
    }

    //------ daemon configuration loader

    /**
     * load a daemon cfg from a xml file
     * 
     * @param filename
     *            : the xml file to read;
     * @throws IOException
     *             : error while reading file;
     */

    public static Object loadDaemonCfg(final String filename) throws IOException {
        // Xml2Java.loadSingleObject returns the object graph described by the file; callers test
        // its type themselves, and startASubDaemon dispatches on it.
        return Xml2Java.loadSingleObject(filename);
    }

    // ---- get a started subdaemon by its url, otherwise connect to the url via rmi
    public Object getDaemon(final String bindurl, final String context, final boolean forceconnect) throws IOException {
        // Looks first in running_daemons for a key equal to a probe built from the URL and marked
        // started; only a match whose stored key is started is returned from the table. The value
        // is fetched with the probe as key, so SubDaemonInfo hashing must agree with the equality
        // used in the loop.
        Object obj = null;
        final SubDaemonInfo sdi = new SubDaemonInfo(bindurl);
        sdi.setStarted(true);
        for (final Enumeration enumeration = running_daemons.keys(); enumeration.hasMoreElements();) {
            final SubDaemonInfo o = (SubDaemonInfo) enumeration.nextElement();
            if (sdi.equals(o)) {
                if (o.get__started()) {
                    obj = running_daemons.get(sdi);
                    break;
                }
            }
        }
        if (obj == null) { // try to connect to url
            try {
                if (bindurl.toLowerCase().startsWith("rmi:")) {
                    obj = Naming.lookup(bindurl);
                } else {
                    throw new IOException("ERROR mgmntdaemon - protocol not implemented for url:" + bindurl);
                }
            } catch (final Exception e) {
                throw new IOException("ERROR mgmntdaemon - getdaemon: cannot connect to rmi daemon:" + bindurl + ":" + e.getClass().getName() + ":"
                        + e.getMessage());
            }
        }
        return (obj);
    }

    public String getSecurityDaemonUrl() {
        return this.securitydaemonurl;
    }

    // -------------------- implementation of remote interface
    public JCManagerStats getStats(final String url, final UserCredentials uc, final Hashtable props) throws RemoteException, ExceptionJCMgmnt {

        // The security daemon must be reachable or the call is refused; a caller whose profile
        // exists but is not administrator is refused too.
        SecurityDaemonInterface secd = null;
        try {
            secd = (SecurityDaemonInterface) getDaemon(securitydaemonurl, "get DTDaemon stats", true);
        } catch (final IOException e1) {
            throw new RemoteException("User is not allowed to getStats, probably security daemon is not running");
        }
        final Profile p = secd.getProfile(uc);
        if (p != null) {
            final UserProfile up = new UserProfile(p);
            if (!up.isAdministrator()) {
                throw new RemoteException("User is not allowed to getStats");
            }
        }

        // The manager's own fields are written into the shared mstats before cloning so the copy
        // carries current values.
        mstats.mgmntdaemonurl = bindurl;
        mstats.mgmntdaemonversion = VERSION;
        mstats.mgmntdaemonstartuptime = creationtimestamp;
        final JCManagerStats xstats = mstats.cloneIt();

        // Builds the subdaemon list lazily from every key in running_daemons, including entries
        // marked not started; once the list exists, startASubDaemon and manageSubDaemon keep it
        // updated.
        if (mstats.subdaemonurls == null) {
            Vector subdaemonurls = new Vector(15);
            SubDaemonInfo sdi = null;
            for (Enumeration en = running_daemons.keys(); en.hasMoreElements();) {
                sdi = (SubDaemonInfo) (en.nextElement());
                subdaemonurls.addElement(sdi);
            }
            mstats.subdaemonurls = subdaemonurls;
        }

        // The copy is given the same Vector object as mstats, not a copy of it.
        xstats.subdaemonurls = mstats.subdaemonurls;
        // A null or empty url returns only the manager's own statistics.
        if (url == null || url.equals("")) {
            return xstats;
        }

        Object obj = null;
        IOException ie = null;
        try {
            // An unknown or unreachable url does not fail the call; the stats come back without
            // subdaemonstats.
            obj = getDaemon(url, "ManagementDaemon.getStats", false);
        } catch (final IOException e) {
            ie = e;
        }
        if (obj == null || ie != null) {
            return xstats;
        }

        Serializable sser = null;
        try {
            // Each interface is tested in turn and a later match overwrites sser, so an object
            // implementing several of them reports the last matching one. The JMS, web, SMTP, FTP,
            // disk and data server types are queried through getStat instead of getStats.
            if (obj instanceof DBDaemonInterface) {
                sser = ((DBDaemonInterface) obj).getStats(uc, props);
            }
            if (obj instanceof JobDaemonInterface) {
                sser = ((JobDaemonInterface) obj).getStats(uc, props);
            }
            if (obj instanceof EventDaemonInterface) {
                sser = ((EventDaemonInterface) obj).getStats(uc, props);
            }
            if (obj instanceof DRDaemonInterface) {
                sser = ((DRDaemonInterface) obj).getStats(uc, props);
            }
            if (obj instanceof DTDaemonInterface) {
                sser = ((DTDaemonInterface) obj).getStats(uc, props);
            }
            if (obj instanceof SecurityDaemonInterface) {
                sser = ((SecurityDaemonInterface) obj).getStats(uc, props);
            }
            if (obj instanceof JMSDaemonInterface) {
                sser = ((JMSDaemonInterface) obj).getStat(uc, props);
            }
            if (obj instanceof WebDaemonInterface) {
                sser = ((WebDaemonInterface) obj).getStat(uc, props);
            }
            if (obj instanceof SmtpDaemonInterface) {
                sser = ((SmtpDaemonInterface) obj).getStat(uc, props);
            }
            if (obj instanceof FTPDaemonInterface) {
                sser = ((FTPDaemonInterface) obj).getStat(uc, props);
            }
            if (obj instanceof DISKDaemonInterface) {
                sser = ((DISKDaemonInterface) obj).getStat(uc, props);
            }
            if (obj instanceof JCDataServer) {
                sser = ((JCDataServer) obj).getStat(uc, props);
            }
        } catch (final Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            // Any failure from a subdaemon's stats call is printed and rethrown as
            // ExceptionJCMgmnt naming the url and exception class.
            throw new ExceptionJCMgmnt("ERROR ManagementDaemon getting stats for url:" + url + ";" + e.getClass().getName() + ":" + e.getMessage());
        }

        xstats.subdaemonstats = sser;

        return xstats;
    }

    /**
     * call management actions on a daemon interface : actiontype 1 = stop, 2 = start, 3 = reload (reload daemon config)
     * 
     * @param actiontype
     *            : the management action : 1 (stop), 2 (start) or 3 (reload)
     * @param url
     *            : the subdaemon rmi url : identifies the subdaemon to manage
     * @param uc
     *            : user executing the command
     * @param props
     *            : the hashtable used for passing optional parameters by the calling user when asking action to the server on the daemon; ex : special
     *            command passing ? reponse to a method of the server and so on
     * @return ok
     */

    public boolean manageSubDaemon(final int actiontype, final String url, final UserCredentials uc, final Hashtable props) throws RemoteException,
            ExceptionJCMgmnt {
        // Stop (1), start (2) or reload (3) for the subdaemon whose recorded serverurl equals url
        // exactly. Stop and reload go through the daemon's ManageableDaemon.manage; start rebuilds
        // the daemon from its config file through startASubDaemon. A null or empty url returns
        // false and every other failure throws; success returns true.
        boolean rv = false;
        SecurityDaemonInterface secd;
        Object daemon = null;
        Object obj = null;
        logging.Log(6, 0, "MNGDMN", 0, 0, 0x68, "manage", "Starting manage: actiontype=" + actiontype + ": url=" + url + ": usercredentials="
                + uc + ": props=" + props, null);
        if (url == null || url.equals("")) {
            return rv;
        }
        // get the SubDaemonInfo associated to the url
        SubDaemonInfo sdi = null;
        // The loop resets sdi to null after each mismatch, so when it ends sdi is either the
        // matching key or null.
        Enumeration en = running_daemons.keys();
        while (en.hasMoreElements()) {
            sdi = (SubDaemonInfo) en.nextElement();
            if (sdi.get__serverurl().equals(url)) {
                break;
            }
            sdi = null;
        }
        if (sdi == null) {
            logging.Log(4, 0, "MNGDMN", 0, 0, 0x68, "manage", "Daemon url " + url
                    + "not found in the list of daemon urls for this ManagementDaemon", null);
            throw new ExceptionJCMgmnt("Daemon url " + url + "not found in the list of daemon urls for this ManagementDaemon");
        }
        switch (actiontype) {
        case 1: // stop
            // Stop needs an entry marked started; getDaemon then returns the local object because
            // the stored key is started.
            if (!sdi.get__started()) {
                logging.Log(4, 0, "MNGDMN", 0, 0, 0x68, "manage", "Can't stop daemon. Server on url " + url + " not started.", null);
                throw new ExceptionJCMgmnt("Can't stop daemon. Server on url " + url + " not started.");

            }
            // getting the daemon
            try {
                daemon = getDaemon(sdi.get__serverurl(), "Manage subdaemon", false);
            } catch (IOException e) {
                throw new ExceptionJCMgmnt("Error getting daemon for URL " + bindurl + ":" + e.getMessage());
            }
            // calling the stop interface
            if (daemon instanceof ManageableDaemon) {
                Hashtable res = ((ManageableDaemon) daemon).manage(actiontype, uc, props);
                if (res == null) {
                    throw new ExceptionJCMgmnt("Can't stop server on url " + bindurl + ": returned result is empty");
                } else {
                    // For a JMS daemon with manageprop1 in props only its listener is stopped, so
                    // the entry stays recorded as started.
                    if (sdi.get__daemontype().equals(DAEMONTYPE_JMS) && props.get("manageprop1") != null) {
                        // stop jms listener but not jms daemon
                    } else {
                        if ((mstats != null) && (mstats.subdaemonurls != null)) {
                            mstats.subdaemonurls.remove(sdi);
                        }
                        // Replaces the key with a copy marked not started that keeps URL, config
                        // file, type, host and suffix, still mapped to the same daemon object,
                        // with the manager's rmiport as port. A later start finds this entry and
                        // reloads its config file.
                        running_daemons.remove(sdi);
                        SubDaemonInfo ss = new SubDaemonInfo(sdi.get__serverurl(), sdi.get__cfgfile(), sdi.get__daemontype(), sdi.get__host(), cfg
                                .get__rmiport(), sdi.get__suffix(), false);
                        running_daemons.put(ss, daemon);
                        if ((mstats != null) && (mstats.subdaemonurls != null)) {
                            mstats.subdaemonurls.add(ss);
                        }
                    }
                }
            } else {
                // daemon not maganeable
                logging.Log(4, 0, "MNGDMN", 0, 0, 0x68, "manage", "Server on url " + url + " is not manageable.", null);
                throw new ExceptionJCMgmnt("Server on url " + url + " is not manageable.");
            }
            break;
        case 2: // start
            // check that user has administrator profile
            try {
                // Start requires a profile from the security daemon, and that profile must be
                // administrator; a missing profile is refused.
                secd = (SecurityDaemonInterface) getDaemon(securitydaemonurl, "manage SubDaemon", true);
            } catch (IOException e1) {
                logging.Log(4, 0, "MNGDMN", 0, 0, 0x68, "manage", "User is not allowed to manage, probably security daemon is not running:"
                        + e1.getMessage(), null);
                throw new RemoteException("User is not allowed to manage, probably security daemon is not running");
            }
            final Profile p = secd.getProfile(uc);
            if (p == null) {
                throw new RemoteException("User is not allowed to manage daemons");
            }
            if (p != null) {
                final UserProfile up = new UserProfile(p);
                if (!up.isAdministrator()) {
                    throw new RemoteException("User is not allowed to manage daemons");
                }
            }
            // execution
            if (sdi.get__started() && sdi.get__daemontype().equals(DAEMONTYPE_JMS) && props != null && props.get("manageprop1") != null) {
                // getting the daemon
                try {
                    daemon = getDaemon(sdi.get__serverurl(), "Manage subdaemon", false);
                } catch (IOException e) {
                    throw new ExceptionJCMgmnt("Error getting daemon for URL " + bindurl + ":" + e.getMessage());
                }
                // calling the start interface
                if (daemon instanceof ManageableDaemon) {
                    // first load obj manually
                    try {
                        obj = ManagementDaemon.loadDaemonCfg(sdi.get__cfgfile());
                    } catch (final Exception ee) {
                        logging.Log(3, 0, "MNGDMN", 101, 101, 101, "running subdaemons", "cannot load config:"
                                + sdi.get__cfgfile() + ":" + ee.getClass().getName() + ":" + ee.getMessage(), ee);

                        throw new ExceptionJCMgmnt("cannot load config:" + sdi.get__cfgfile() + ":" + ee.getMessage());
                    }
                    // check if obj is null
                    if (obj == null) {
                        logging
                                .Log(3, 0, "MNGDMN", 101, 101, 101, "running subdaemons", "cannot load config:"
                                        + sdi.get__cfgfile() + ": null object", null);
                        throw new ExceptionJCMgmnt("cannot load config:" + sdi.get__cfgfile() + ":null config");

                    }
                    // add obj to props
                    props.put("cfg", obj);
                    Hashtable res = ((ManageableDaemon) daemon).manage(actiontype, uc, props);
                    if (res == null) {
                        throw new ExceptionJCMgmnt("Error starting JMS listener on server  url " + bindurl + ": returned result is empty");
                    }
                    return true;
                } else {
                    // daemon not maganeable
                    throw new ExceptionJCMgmnt("Server on url " + url + " is not manageable.");
                }
            }
            // check that daemon is not already started
            if (sdi.get__started()) {
                logging.Log(4, 0, "MNGDMN", 0, 0, 0x68, "manage", "server on url " + url + " already started. Stop it first before start.", null);
                throw new ExceptionJCMgmnt("server on url " + url + " already started. Stop it first before start.");
            }
            // first load obj manually
            try {
                // The config is reread from the file recorded when the daemon was first
                // registered, so edits made since then take effect.
                obj = ManagementDaemon.loadDaemonCfg(sdi.get__cfgfile());
            } catch (final Exception ee) {
                logging.Log(3, 0, "MNGDMN", 101, 101, 101, "running subdaemons", "cannot load config:"
                        + sdi.get__cfgfile() + ":" + ee.getClass().getName() + ":" + ee.getMessage(), ee);

                throw new ExceptionJCMgmnt("cannot load config:" + sdi.get__cfgfile() + ":" + ee.getMessage());
            }
            // start subdaemon
            try {
                // checkenabled false starts the daemon even if its config is marked disabled;
                // startASubDaemon records a new started entry for it.
                startASubDaemon(obj, sdi.get__cfgfile(), false);

            } catch (Exception e) {
                throw new ExceptionJCMgmnt("Can't start daemon for url:" + url + " Error:" + e.getMessage());
            }
            if ((mstats != null) && (mstats.subdaemonurls != null)) {
                mstats.subdaemonurls.remove(sdi);
            }
            // The old not-started key sdi is then removed from the stats list and from
            // running_daemons.
            running_daemons.remove(sdi);
            break;
        case 3: // reload
            // Reload needs a started, manageable daemon; the freshly read config is passed under
            // props key cfg and the registry entry itself is left unchanged.
            if (sdi.get__started()) {
                // getting the daemon
                try {
                    daemon = getDaemon(sdi.get__serverurl(), "Manage subdaemon", false);
                } catch (IOException e) {
                    throw new ExceptionJCMgmnt("Error getting daemon for URL " + bindurl + ":" + e.getMessage());
                }
                // calling the reload interface
                if (daemon instanceof ManageableDaemon) {
                    // first load obj manually
                    try {
                        obj = ManagementDaemon.loadDaemonCfg(sdi.get__cfgfile());
                    } catch (final Exception ee) {
                        logging.Log(3, 0, "MNGDMN", 101, 101, 101, "running subdaemons", "cannot load config:"
                                + sdi.get__cfgfile() + ":" + ee.getClass().getName() + ":" + ee.getMessage(), ee);

                        throw new ExceptionJCMgmnt("cannot load config:" + sdi.get__cfgfile() + ":" + ee.getMessage());
                    }
                    // check if obj is null
                    if (obj == null) {
                        logging
                                .Log(3, 0, "MNGDMN", 101, 101, 101, "running subdaemons", "cannot load config:"
                                        + sdi.get__cfgfile() + ": null object", null);
                        throw new ExceptionJCMgmnt("cannot load config:" + sdi.get__cfgfile() + ":null config");

                    }
                    // add obj to props
                    props.put("cfg", obj);
                    Hashtable res = ((ManageableDaemon) daemon).manage(actiontype, uc, props);
                    if (res == null) {
                        throw new ExceptionJCMgmnt("Error reloading server on url " + bindurl + ": returned result is empty");
                    }
                } else {
                    // daemon not maganeable
                    logging.Log(4, 0, "MNGDMN", 0, 0, 0x68, "manage", "Server on url " + url + " is not manageable.", null);
                    throw new ExceptionJCMgmnt("Server on url " + url + " is not manageable.");
                }
            } else {
                // daemon must be started
                logging.Log(4, 0, "MNGDMN", 0, 0, 0x68, "manage", "Can't reload daemon. Server on url " + url + " not started.", null);
                throw new ExceptionJCMgmnt("Can't reload daemon. Server on url " + url + " not started.");
            }
            break;
        default:
            logging.Log(4, 0, "MNGDMN", 0, 0, 0x68, "manage", "Unknow actiontype:" + actiontype, null);
            throw new ExceptionJCMgmnt("Unknow actiontype:" + actiontype);
        }
        logging.Log(6, 0, "MNGDMN", 0, 0, 0x68, "manage", "End manage", null);
        rv = true;
        return rv;
    }

    public void clearStats(final String url, final UserCredentials uc) throws RemoteException, ExceptionJCMgmnt {
        // Replaces mstats with a new JCManagerStats, dropping collected values; getStats refills
        // the subdaemon list from running_daemons whenever the new object's list is null.
        mstats = new JCManagerStats();
    }

    /**
     * Resolves the caller into a MgmntPermission. The security daemon is found through getDaemon
     * at the current securitydaemonurl and must implement SecurityDaemonInterface, otherwise the
     * failure is logged and thrown with the URL in the message.
     */
    private MgmntPermission getMgmntPermission(final UserCredentials uc, final Hashtable props, final boolean trustedlogon) throws ExceptionJCMgmnt {
        Object adaemon = null;
        IOException ie = null;
        try {
            adaemon = getDaemon(getSecurityDaemonUrl(), "MgmntDaemon:" + cfg.get__alias(), true);
        } catch (final IOException e) {
            ie = e;
        }
        if ((adaemon == null) || (ie != null) || (!(adaemon instanceof SecurityDaemonInterface))) {
            String msg = "Cannot connect to securitydaemon !! :" + getSecurityDaemonUrl();
            if (ie != null) {
                msg += ":" + ie.getMessage();
            }
            logging.Log(2, 0, "MNGDMN", 101, 102, 102,
                    "getting security daemon", msg, ie);
            throw new ExceptionJCMgmnt(msg);
        }
        SecurityDaemonInterface securdaemon = null;
        securdaemon = (SecurityDaemonInterface) adaemon;
        UserProfile u = null;
        MgmntPermission ep = null;
        try {
            final Profile pr = securdaemon.getProfile(uc);
            // Both a profile and access to the context named by the config's alias are required.
            // This ExceptionJCMgmnt is caught just below and wrapped again, so the caller sees its
            // class name and message inside the outer message.
            if ((pr == null) || (!securdaemon.isUserAllowedForContext(uc, cfg.get__alias()))) {
                throw new ExceptionJCMgmnt("ManagementDaemon ERROR: user " + uc + ",no mgmntpermissions found in user-context");
            }
            u = new UserProfile(pr);
            ep = new MgmntPermission(pr);
            ep.userprofile = u;
            return ep;
        } catch (final Exception e) {
            throw (new ExceptionJCMgmnt("ManagementDaemon ERROR: exception when getting user permission:" + uc + ":" + e.getClass().getName() + ":"
                    + e.getMessage()));
        }
    }

    // ===== background thread, started if no jcoef.dtd file is found next to the config file;
    private static void runBGThread(final String cfg_filename, final CfgMgmntDaemon daemon) {
        // Example: cfg_filename conf/cfg.mgmntdaemon.xml becomes an absolute path, its parent
        // directory is checked, and a MgmntBGThread with a one-hour interval starts only if that
        // directory holds no jcoef.dtd. A parent that is not a directory ends the method without
        // starting anything.
        final String keyfile = "jcoef.dtd";
        final long sleeptime = 3600000L; // 1 hour sleeptime;
        File cfgfile = null;
        cfgfile = new File(cfg_filename);
        if (cfgfile == null) {
            return;
        }
        final String s = cfgfile.getAbsolutePath();
        final File ff = new File(s);
        final String ss = ff.getParent();
        final File mydir = new File(ss);
        if ((mydir == null) || (!(mydir.isDirectory()))) {
            return;
        }
        final File myfile = new File(mydir, keyfile);
        if ((myfile == null) || (!(myfile.exists()))) {
            new MgmntBGThread(sleeptime).start();
        }
    }

    /**
     * Run the daemon.
     * 
     * @param args
     *            command line arguments : the config file for the daemon, -v (version) or -h (syntax)
     */

    public static void main(String[] args) throws RemoteException, ExceptionJCMgmnt {

        // With no arguments the default config in the working directory is used and nothing is
        // parsed.
        if ((args == null) || (args.length < 1)) { // use default config file
            System.out.println(ManagementDaemon.SYNTAX2);
            args = new String[1];
            args[0] = ManagementDaemon.DEFAULT_CFG;
            runDaemon(args[0]);
            return;
        }
        Hashtable hh = null;
        hh = StringTools.getCommandLineParameters(args);
        // -v and -h are looked up in the table StringTools builds from args and end the JVM with
        // status 0 after printing; otherwise args[0] is used as the config path.
        if (hh.get("v") != null) {
            System.out.println(ManagementDaemon.VERSION);
            System.exit(0);
        }
        if (hh.get("h") != null) {
            System.out.println(ManagementDaemon.SYNTAX);
            System.exit(0);
        }
        runDaemon(args[0]);
    }

    //------------
    public Serializable getStatParameter(final String name) throws RemoteException {
        // getClientHost throws ServerNotActiveException when this is not running inside a remote
        // call; hostname then stays null and allowedHost refuses it, so only remote callers listed
        // as admin hosts receive a value.
        String hostname = null;
        try {
            hostname = getClientHost();
        } catch (final ServerNotActiveException ee) {
        }
        if (allowedHost(hostname)) {
            return getParam(name);
        } else {
            logging.Log(4, 0, "MNGDMN", 0, 0, 0x0, "", "This call is not allowed from host: " + hostname + ", can't return statistics parameter",
                    (Exception) null);
            throw new RemoteException("This call is not allowed from host: " + hostname);
        }
    }

    private Serializable getParam(final String name) {
        // Maps a parameter name to a value by exact, case-sensitive comparison; a name matched by
        // no branch returns null.
        final Runtime rt = Runtime.getRuntime();
        // ---- mgmntdaemon
        if (name.equals("jcommerce.ManagementDaemon.description")) {
            return getDescription();
        } else if (name.equals("jcommerce.ManagementDaemon.hostaddress")) {
            return getHostAddress();
        } else if (name.equals("jcommerce.ManagementDaemon.starttime")) {
            // get the uptime of the ManagementDaemon in 1/100th of the sec
            return new Long((System.currentTimeMillis() - getStartTime()) / 10);
        } else if (name.equals("jcommerce.ManagementDaemon.maxmem")) {
            // maxmem and availableprocessors always report 0.
            return new Long(0);
        } else if (name.equals("jcommerce.ManagementDaemon.totalmem")) {
            // Memory is reported in KiB by integer division: 268,435,456 bytes gives 262,144.
            return new Long(rt.totalMemory() / 1024);
        } else if (name.equals("jcommerce.ManagementDaemon.freemem")) {
            return new Long(rt.freeMemory() / 1024);
        } else if (name.equals("jcommerce.ManagementDaemon.availableprocessors")) {
            return new Long(0);
            // ------ JobDaemon
        } else if (name.equals("jcommerce.JobDaemon.description")) {
            // Description and status depend only on whether running_daemons holds an entry of this
            // type, whether or not that entry is marked started.
            if (getJobDaemon() != null) {
                return "Job daemon: 2.0.021 (30/05/2007)";
            } else {
                return "";
            }
        } else if (name.equals("jcommerce.JobDaemon.status")) {
            if (getJobDaemon() != null) {
                return "Running";
            } else {
                return "Not running";
            }
        } else if (name.equals("jcommerce.JobDaemon.monitoredjobs")) {
            if (cfg != null) {
                return cfg.get__monitoredjobs();
            } else {
                return null;
            }
        } else if (name.equals("jcommerce.JobDaemon.alljobs")) {
            if (getJobDaemon() != null) {
                return getJobDaemon().getRuntimeJobStat();
            } else {
                return null;
            }
        } else if (name.equals("jcommerce.JobDaemon.activejobcount")) {
            // activejobcount returns null rather than 0 when the job daemon or its activejobs
            // collection is missing.
            if (getJobDaemon() != null && getJobDaemon().activejobs != null) {
                return new Long(getJobDaemon().activejobs.size());
            } else {
                return null;
            }
            // ------- EventDaemon
        } else if (name.equals("jcommerce.EventDaemon.description")) {
            if (getEventDaemon() != null) {
                return "Event daemon: 1.4.013 (02/08/2004)";
            } else {
                return "";
            }
        } else if (name.equals("jcommerce.EventDaemon.status")) {
            if (getEventDaemon() != null) {
                return "Running";
            } else {
                return "Not running";
            }
        } else if (name.equals("jcommerce.JobDaemon.allevents")) {
            // This key carries the JobDaemon prefix but returns the event daemon's runtime event
            // statistics.
            if (getEventDaemon() != null) {
                return getEventDaemon().getRuntimeEventsStat();
            } else {
                return null;
            }
        } else if (name.equals("jcommerce.EventDaemon.monitoredevents")) {
            if (cfg != null) {
                return cfg.get__monitoredevents();
            } else {
                return null;
            }
        } else if (name.equals("jcommerce.EventDaemon.runningevents")) {
            if (getEventDaemon() != null) {
                return getEventDaemon().getRunningEvents();
            } else {
                return null;
            }
            // -- DRDaemon
        } else if (name.equals("jcommerce.drdaemon.description")) {
            // Without a router daemon this branch returns nothing itself and falls through to the
            // final null; the datalayer description branch below behaves the same way.
            if (getDRDaemon() != null) {
                return "Document router daemon: 1.1.005 (05/08/2004)";
            }
        } else if (name.equals("jcommerce.drdaemon.status")) {
            if (getDRDaemon() != null) {
                return "Running";
            } else {
                return "Not running";
            }
        } else if (name.equals("jcommerce.drdaemon.allactions")) {
            if (getDRDaemon() != null) {
                return getDRDaemon().getRuntimeStat();
            } else {
                return null;
            }
        } else if (name.equals("jcommerce.drdaemon.monitoredactions")) {
            if (cfg != null) {
                return cfg.get__monitoredactionclasses();
            } else {
                return null;
            }
            // -- DataLayer
        } else if (name.equals("jcommerce.datalayer.description")) {
            if (getDataServer() != null) {
                return "DataServer : 1.1.002 (06/08/2004)";
            }
        } else if (name.equals("jcommerce.datalayer.status")) {
            if (getDataServer() != null) {
                return "Running";
            } else {
                return "Not Running";
            }
        } else if (name.equals("jcommerce.datalayer.sessioncount")) {
            // sessioncount reports 0 when there is no data server or no session collection.
            if (getDataServer() != null && getDataServer().getActivSessions() != null) {
                return new Long(getDataServer().getActivSessions().size());
            } else {
                return new Long(0L);
            }
        }

        return null;
    }

    /**
     * Passes the same millisecond value to cleanRuntimeStat of each present event, job and router
     * daemon; StatCleaner passes 600,000, ten minutes. Daemons absent from running_daemons are
     * skipped.
     */
    private void cleanUpStat(final long t) {
        final EventDaemon ed = getEventDaemon();
        final DRDaemon drd = getDRDaemon();
        final JobDaemon jd = getJobDaemon();
        if (ed != null) {
            ed.cleanRuntimeStat(t);
        }
        if (jd != null) {
            jd.cleanRuntimeStat(t);
        }
        if (drd != null) {
            drd.cleanRuntimeStat(t);
        }
    }

    private boolean allowedHost(final String hostname) {
        // Exact string match against each configured admin host; a null hostname, a missing config
        // or a missing list gives false.
        if ((cfg != null) && (cfg.getAdminhosts() != null)) {

            for (int i = 0; i < cfg.getAdminhosts().length; i++) {
                if (cfg.getAdminhosts()[i].equals(hostname)) {
                    return true;
                }
            }
        }
        return false;

    }

    public String[] getMonitoredJobs() {
        if (cfg != null) {
            return cfg.get__monitoredjobs();
        } else {
            return null;
        }
    }

    public String getDescription() {
        return VERSION + " for JComemrce " + Constants.VERSION;
    }

    public byte[] getHostAddress() { // return the IPAddress
        // Reports four zero bytes when there is no host name or it cannot be resolved; otherwise
        // the raw resolved address, 4 bytes for IPv4 or 16 for IPv6.
        if (myhostname == null || myhostname.length() <= 0) {
            return new byte[] { 0, 0, 0, 0 };
        }

        InetAddress ia = null;
        try {
            ia = InetAddress.getByName(myhostname);
        } catch (final UnknownHostException e) {
            e.printStackTrace();
            return new byte[] { 0, 0, 0, 0 };
        }

        return ia.getAddress();
    }

    /**
     * Returns the value of the first job-type key met while enumerating. Hashtable order is
     * unspecified, so with several job entries the one returned is arbitrary, and an entry marked
     * not started still counts.
     */
    private JobDaemon getJobDaemon() {
        JobDaemon jd = null;

        if (running_daemons != null) {

            for (final Enumeration iter = running_daemons.keys(); iter.hasMoreElements();) {
                final SubDaemonInfo key = (SubDaemonInfo) iter.nextElement();
                if (key.get__daemontype().equals(DAEMONTYPE_JOB)) {
                    return (JobDaemon) running_daemons.get(key);
                }
            }
        }

        return jd;

    }

    /**
     * Same lookup as getJobDaemon for the document router type tag.
     */
    private DRDaemon getDRDaemon() {
        DRDaemon jd = null;

        if (running_daemons != null) {

            for (final Enumeration iter = running_daemons.keys(); iter.hasMoreElements();) {
                final SubDaemonInfo key = (SubDaemonInfo) iter.nextElement();
                if (key.get__daemontype().equals(DAEMONTYPE_DOCROUTER)) {
                    return (DRDaemon) running_daemons.get(key);
                }
            }
        }

        return jd;

    }

    /**
     * Same lookup as getJobDaemon for the event type tag; getParam and cleanUpStat use it.
     */
    private EventDaemon getEventDaemon() {
        EventDaemon jd = null;

        if (running_daemons != null) {

            for (final Enumeration iter = running_daemons.keys(); iter.hasMoreElements();) {
                final SubDaemonInfo key = (SubDaemonInfo) iter.nextElement();
                if (key.get__daemontype().equals(DAEMONTYPE_EVENT)) {
                    return (EventDaemon) running_daemons.get(key);
                }
            }
        }

        return jd;

    }

    /**
     * Same lookup for the data layer type tag; here the stored value is the config object that was
     * bound as the server.
     */
    private JCDataServer getDataServer() {
        final JCDataServer js = null;

        if (running_daemons != null) {

            for (final Enumeration iter = running_daemons.keys(); iter.hasMoreElements();) {
                final SubDaemonInfo key = (SubDaemonInfo) iter.nextElement();
                if (key.get__daemontype().equals(DAEMONTYPE_DATALAYER)) {
                    return (JCDataServer) running_daemons.get(key);
                }
            }
        }

        return js;

    }

    public String getStartupProperties() {
        return System.getProperties().toString();
    }

    /**
     * Creation time of this object in epoch milliseconds, set in the constructor; the starttime
     * parameter derives uptime from it.
     */
    public long getStartTime() {
        return creationtimestamp;
    }

    /**
     * Loops forever, sleeping ten minutes and then asking the manager to clean statistics with the
     * same ten-minute value; an interrupt only prints a trace and the cleanup still runs.
     */
    static class StatCleaner extends Thread {
        private final ManagementDaemon mgmntDaemon;

        StatCleaner(final ManagementDaemon mgmntDaemon) {
            this.mgmntDaemon = mgmntDaemon;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    sleep(60 * 10 * 1000); // 10 minutes;
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
                mgmntDaemon.cleanUpStat(1000 * 60 * 10);
            }
        }
    }

    private static boolean hasJavaCompilerInClassPath() {
        try {
            // Class.forName either returns the class or throws, so false comes from the catch when
            // the compiler class is absent.
            final Class c = Class.forName("sun.tools.javac.Main");
            if (c != null) {
                return true;
            }
            return false;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * @return the storageProvider
     */
    public static StorageProvider getStorageProvider() {
        // Static accessor shared JVM-wide; null until runDaemon sets it from a config that names a
        // provider.
        return storageProvider;
    }

    /**
     * @param storageProvider
     *            the storageProvider to set
     */
    public static void setStorageProvider(final StorageProvider storageProvider) {
        // Replaces the provider for every user in the JVM; runDaemon calls init itself after
        // setting it.
        ManagementDaemon.storageProvider = storageProvider;
    }

}
