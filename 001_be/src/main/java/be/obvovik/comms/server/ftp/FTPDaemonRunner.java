/*
 * Hosts an FTP daemon as an RMI remote object that a management daemon can start, query, reload
 * and stop. runDaemon stores the configuration, decrypts its admin password and server private-key
 * password with ConfigDecryptor, then creates and starts the FTPDaemon. It must run before
 * setManagementDaemon, getStat or manage, because they all work on the ftp instance it creates.
 * manage first resolves the caller's UserProfile through the security daemon reached via the
 * management daemon, accepts only administrators, then either stops the daemon or reloads its
 * configuration. cfg, logging, ftp and mgmntdaemon are shared state that manage replaces or
 * clears.
 */
package be.obvovik.comms.server.ftp;

import be.obvovik.comms.server.Statistics;
import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.ManageableDaemon;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.dbmanager.ExceptionLogon;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.ConfigDecryptor;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

/**
 * wrapper class for running the FTP daemon
 */
public class FTPDaemonRunner extends UnicastRemoteObject implements FTPDaemonInterface, ManageableDaemon {
    public static final String VERSION = "1.0.003 (06/08/2004)";

    /**
     * configuration
     */
    public CfgFTPDaemon cfg = null;

    /**
     * Creation (timestamp)
     */
    private long creationtimestamp = 0;

    /**
     * bind url
     */
    public String bindurl = "";

    /**
     * ftp daemon instance
     */
    private FTPDaemon ftp = null;

    /**
     * Default logger, used until runDaemon swaps in the one carried by the configuration; manage
     * always logs through whichever instance is current.
     */
    private Logging logging = new Logging();

    /**
     * Set by setManagementDaemon and used by getUserProfile to locate the security daemon; a stop
     * in manage clears it.
     */
    private ManagementDaemon mgmntdaemon = null;

    public FTPDaemonRunner()
            throws RemoteException {
        // The UnicastRemoteObject constructor exports this object for remote calls, so a
        // RemoteException here means the export failed.
        super();
    }

    /**
     * run the daemon
     *
     * @param pcfg       config
     * @throws ExceptionFtpDaemon
     * @throws RemoteException
     */
    public void runDaemon(CfgFTPDaemon pcfg)
            throws RemoteException, ExceptionFtpDaemon {

        this.creationtimestamp = System.currentTimeMillis();

        this.cfg = pcfg;
        // From this point on, logging goes through the instance carried by the configuration.
        this.logging = this.cfg.get__logging();
        // Only BasicUserCredentials carry a password to decrypt; other credential types are stored
        // unchanged. The configured password is read in encrypted form and replaced in place by
        // its decrypted text.
        UserCredentials uc = this.cfg.get__adminusercredentials();
        if (uc instanceof BasicUserCredentials) {
            BasicUserCredentials buc = (BasicUserCredentials) uc;
            String encrypted_pwd = buc.get__password();
            String decrypted_pwd = ConfigDecryptor.decrypt(encrypted_pwd);
            buc.set__password(decrypted_pwd);
            this.cfg.set__adminusercredentials(buc);
        }
        // The server private-key password is decrypted the same way, so the daemon receives the
        // decrypted value.
        this.cfg.set__serverprivatekeypassword(ConfigDecryptor.decrypt(this.cfg.get__serverprivatekeypassword()));

        this.ftp = new FTPDaemon();
        // Any failure while starting is flattened into ExceptionFtpDaemon with class name and
        // message, e.g. a java.net.BindException with message m becomes "ERROR running
        // ftpdaemon:java.net.BindException:m"; the stack trace goes only to standard error.
        try {
            this.ftp.startDaemon(this.cfg);
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new ExceptionFtpDaemon("ERROR running ftpdaemon:" + e.getClass().getName() + ":" + e.getMessage());
        }
    }

    /**
     * Get FTP daemon statistics
     *
     * @param uc
     * @param props
     * @throws ExceptionFtpDaemon
     * @throws RemoteException
     */
    public Statistics getStat(UserCredentials uc, Hashtable props)
            throws RemoteException, ExceptionFtpDaemon {
        try {
            // Only IOException from the daemon is wrapped, keeping its message after the fixed
            // prefix; other exceptions pass through.
            return this.ftp.getStat(uc, props);
        }
        catch (IOException e) {
            throw new ExceptionFtpDaemon("ERROR getting ftpdaemon statistics:" + e.getMessage());
        }
    }

    /**
     * Set Management daemon
     *
     * @param daemon
     */
    public void setManagementDaemon(ManagementDaemon daemon) {
        // ftp must already exist, so this call belongs after runDaemon; the same reference is kept
        // for getUserProfile.
        this.ftp.setManagementDaemon(daemon);
        this.mgmntdaemon = daemon;
    }

    /**
     * Management interface
     */
    public Hashtable manage(int actiontype, UserCredentials uc, Hashtable props)
            throws RemoteException, ExceptionJCMgmnt {

        logging.Log(7, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "Manage started:actiontype:" + actiontype + ", usercredentials:" + uc + ", properties:" + props);

        // attempts to logon, check whether user is a valid administrator
        UserProfile up = null;
        // A lookup failure becomes a shorter ExceptionJCMgmnt without the underlying reason, which
        // only reaches the log.
        try {
            up = this.getUserProfile(uc);
        }
        catch (ExceptionJCMgmnt e) {
            logging.Log(3, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                    FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "Can't get user profile for user credentials:" + uc + ":" + e.getMessage());
            throw new ExceptionJCMgmnt("Can't get user profile for user credentials:" + uc);
        }
        if (up == null) {
            logging.Log(3, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                    FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "null user profile for user credentials:" + uc);
            throw new ExceptionJCMgmnt("null user profile for user credentials:" + uc);
        }
        // A valid profile is not enough: without administrator rights the call is rejected before
        // any action runs.
        if (!up.isAdministrator()) {
            logging.Log(4, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                    FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "Can't manage FTPDaemon. User must be an administrator");
            throw new ExceptionJCMgmnt("Can't manage FTPDaemon. User must be an administrator");
        }

        Hashtable h = null;
        Object obj = null;
        // Only action 1 (stop) and 3 (reload) are handled; any other value, e.g. 2, reaches
        // default and fails with "Unsupported actiontype:2".
        switch (actiontype) {
            case 1:
                // stop daemon
                this.ftp.stopDaemon();

                //  interrupt
                this.ftp.interrupt();

                // allow shutdown time
                try {
                    // Stop and interrupt are followed by a fixed 3000 ms pause before logging
                    // resources are closed; an interrupted sleep is ignored and shutdown
                    // continues.
                    Thread.sleep(3000);
                }
                catch (Exception e) {
                }

                logging.closeAllPluginResources();

                // clean
                this.mgmntdaemon = null;
                // With ftp and mgmntdaemon cleared, a later manage call hits a null management
                // daemon in getUserProfile and fails there with ExceptionJCMgmnt.
                this.ftp = null;

                h = new Hashtable();
                h.put("status", "ok");
                break;
            case 3:
                // refresh
                obj = props.get("cfg");
                // A ready configuration object under "cfg" takes precedence; only when it is
                // absent is "cfgfile" read as a path and loaded with Xml2Java.loadSingleObject.
                if (obj == null) {
                    obj = props.get("cfgfile");
                    if (obj == null) {
                        logging.Log(3, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                                FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "No cfg or cfgfile property is provided in props");
                        throw new ExceptionJCMgmnt("No cfg or cfgfile property is provided in props");
                    }
                    else {
                        // The cast expects the "cfgfile" value to be a String; load errors and a
                        // null result are reported separately.
                        String cfgfile = (String) obj;
                        try {
                            obj = Xml2Java.loadSingleObject(cfgfile);
                        }
                        catch (Exception ee) {
                            logging.Log(3, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                                    FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "cannot load config:" + cfgfile + ":" + ee.getMessage());
                            throw new ExceptionJCMgmnt("cannot load config:" + cfgfile + ":" + ee.getMessage());
                        }
                        if (obj == null) {
                            logging.Log(3, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                                    FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "Can't read config from file:" + cfgfile);
                            throw new ExceptionJCMgmnt("Can't read config from file:" + cfgfile);
                        }
                    }
                }
                // A "cfg" value or loaded object of any other type falls to the else branch and is
                // rejected.
                if (obj instanceof CfgFTPDaemon) {
                    this.cfg = (CfgFTPDaemon) obj;
                    // The old logger's plugin resources are released before switching to the new
                    // configuration's logger.
                    logging.closeAllPluginResources();
                    this.logging = this.cfg.get__logging();
                    // Passwords in the new configuration are decrypted exactly as in runDaemon
                    // before the daemon sees them.
                    UserCredentials uc1 = this.cfg.get__adminusercredentials();
                    if (uc1 instanceof BasicUserCredentials) {
                        BasicUserCredentials buc = (BasicUserCredentials) uc1;
                        String encrypted_pwd = buc.get__password();
                        String decrypted_pwd = ConfigDecryptor.decrypt(encrypted_pwd);
                        buc.set__password(decrypted_pwd);
                        this.cfg.set__adminusercredentials(buc);
                    }
                    this.cfg.set__serverprivatekeypassword(ConfigDecryptor.decrypt(this.cfg.get__serverprivatekeypassword()));
                    // apply config
                    try {
                        // cfg and logging are already replaced here and stay replaced even if
                        // applying to the daemon fails; initPrivateKey runs after setConfiguration
                        // so it works against the configuration just set.
                        this.ftp.setConfiguration(this.cfg);
                        this.ftp.initPrivateKey();
                    }
                    catch (Exception e) {
                        logging.Log(3, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                                FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "error reloading :" + e.getMessage());
                        throw new ExceptionJCMgmnt("error reloading FTP daemon:" + e.getMessage());
                    }
                    h = new Hashtable();
                    h.put("status", "ok");
                    break;
                }
                else {
                    logging.Log(3, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                            FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "Config file is not CfgFTPDaemon");
                    throw new ExceptionJCMgmnt("Config file is not CfgFTPDaemon");
                }
            default:
                logging.Log(4, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                        FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "Unsupported actiontype:" + actiontype);
                throw new ExceptionJCMgmnt("Unsupported actiontype:" + actiontype);
        }
        // After a stop the logger's plugin resources are already closed, so the closing log entry
        // is skipped.
        if (actiontype != 1) {
            logging.Log(7, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                    FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, "End manage");
        }
        return h;
    }

    /**
     * get user profile
     *
     * @param uc
     * @throws ExceptionJCMgmnt
     */
    private UserProfile getUserProfile(UserCredentials uc)
            throws ExceptionJCMgmnt {
        // setup daemon
        Object adaemon = null;
        // The IOException is held rather than thrown so the single check below can report it
        // alongside a null or wrongly typed daemon.
        IOException ie = null;
        try {
            try {
                // The security daemon is looked up under a client name built from the alias, e.g.
                // alias main gives "FTPDaemon:main".
                adaemon = this.mgmntdaemon.getDaemon(this.mgmntdaemon.getSecurityDaemonUrl(), "FTPDaemon:" + this.cfg.get__alias(), true);
            }
            catch (IOException e) {
                ie = e;
            }

            if (adaemon == null || ie != null || !(adaemon instanceof SecurityDaemonInterface)) {
                String msg = "Cannot connect to securitydaemon :" + this.mgmntdaemon.getSecurityDaemonUrl();
                if (ie != null) {
                    msg += ":" + ie.getMessage();
                }
                logging.Log(2, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                        FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, msg);
                // The outer catch just below rewraps this ExceptionLogon, so the caller sees
                // ExceptionJCMgmnt with a "was not allowed to logon" message.
                throw new ExceptionLogon(msg);
            }

            // instance
            SecurityDaemonInterface securdaemon = null;
            securdaemon = (SecurityDaemonInterface) adaemon;

            // rebuild
            UserProfile up = null;

            // The remote Profile is rebuilt as a local UserProfile, which manage then checks for
            // administrator rights.
            Profile pr = securdaemon.getProfile(uc);
            up = new UserProfile(pr);
            return up;
        }
        catch (Exception e) {
            String msg = "User:" + uc + ", was not allowed to logon:" + e.getClass().getName() + ":" + e.getMessage();
            logging.Log(3, 0, "FTPSVR", FTPErrorConstants.LOG_FTPSERVER_MANAGE,
                    FTPErrorConstants.LOG_FTPSERVER_MANAGE_MESSAGE, msg);
            throw new ExceptionJCMgmnt(msg);
        }
    }

}
