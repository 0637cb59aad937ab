package be.obvovik.datalayer.provider.disk;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Provider for working against audit files
 * @see be.obvovik.datalayer.provider.DataProviderInterface
 */
public class DiskDataProvider implements DataProviderInterface, Serializable {
    public static final String VERSION = "1.0.000 23/10/2002";
    private Logging logging = new Logging();
    private String serverurl = "rmi://localhost:1099/JCDbDaemon";
    private int transport = 0;
    private String alias = "";

    /**
     * Provider used by the sessions to read audit records
     * @serial audit provider
     */
    private DataProviderInterface auditprovider = null;

    /**
     * Returns version of this provider
     *
     * @return version of this provider
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
         * get jc daemon server url
         *
         * @return server url
         */
    public String getServerUrl() {
        return serverurl;
    }

    public String get__serverurl() {
        return serverurl;
    }

    public int getTransport() {
        return transport;
    }

    public int get__transport() {
        return transport;
    }

    public Logging get__logging() {
        return logging;
    }

    public void setServerUrl(String s) {
        serverurl = s;
    }

    public void set__serverurl(String s) {
        serverurl = s;
    }

    public void setTransport(int i) {
        transport = i;
    }

    public void set__transport(int i) {
        transport = i;
    }

    public void set__auditprovider(DataProviderInterface prov) {
        auditprovider = prov;
    }

    public void set__logging(Logging log) {
        logging = log;
    }

    public DataProviderInterface get__auditprovider() {
        return auditprovider;
    }

    public DiskDataProvider() {
        logging = new Logging();
    }

    /**
     * Requires "SECUSER" (a UserProfile) and "USERCREDENTIALS" (a UserCredentials) in prop. A
     * missing entry is logged and raised as DataProviderException before any session is built, and
     * a value of another type fails on the cast with ClassCastException.
     */
    public DataProviderSessionInterface getProviderSession(Hashtable prop,
        DataSession datasession) throws DataProviderException {
        logging.Log(7, 1, "DLDISK",
            0, 0, DiskErrors.LOC_PROVIDER_GETSESSION,
            DiskErrors.MSG_PROVIDER_GETSESSION,
            "User request DiskProvider Session with properties: " + prop,
            (Exception) null);

        UserProfile userprofile = (UserProfile)prop.get("SECUSER");

        if (userprofile == null) {
            logging.Log(3, 0,
                "DLORAC", 0, 0,
                DiskErrors.LOC_PROVIDER_GETSESSION,
                DiskErrors.MSG_PROVIDER_GETSESSION,
                "No security userprofile specified in parameters,  probably could not logon to security daemon",
                null);
            throw new DataProviderException("No security userprofile specified in parameters,  probably could not logon to security daemon");
        }

        UserCredentials uc = (UserCredentials)prop.get("USERCREDENTIALS");

        if (uc == null) {
            logging.Log(3, 0,
                "DLORAC", 0, 0,
                DiskErrors.LOC_PROVIDER_GETSESSION,
                DiskErrors.MSG_PROVIDER_GETSESSION,
                "No security user credentials in parameters,  probably could not logon to security daemon",
                null);
            throw new DataProviderException("No security user credentials in parameters,  probably could not logon to security daemon");
        }

        // Each call builds a new session. The session gets the current server url, transport,
        // audit provider and logging object, so later setter calls only affect sessions created
        // after them.
        DiskDataProviderSession result = new DiskDataProviderSession(serverurl,
                transport, uc, userprofile, auditprovider, datasession,
                logging);
        logging.Log(7, 2, "DLDISK",
            0, 0, DiskErrors.LOC_PROVIDER_GETSESSION,
            DiskErrors.MSG_PROVIDER_GETSESSION,
            "Session : " + result + " returned", (Exception) null);

        return result;
    }

    /**
     * Resolved on first use by name and then shared by all instances. Two threads may both load
     * it, which is harmless because both get the same Class.
     */
    static Class auditFileClass;

    /**
     * Check is this class supported by this Provider. Method should return same value as all sessions of this provider.
     *
     * @param objecttype object info of the required class
     * @return true if it is possible to make object from that class via this provider
     */
    public boolean isSupportedClass(ObjectInfo objecttype) {
        if (auditFileClass == null) {
            // Loaded by name at run time, so this class does not need AuditFile at compile time.
            // If AuditFile is absent, the caller gets NoClassDefFoundError rather than a checked
            // exception.
            auditFileClass = loadClass("be.obvovik.jc.core.AuditFile");
        }

        return auditFileClass.isAssignableFrom(objecttype.getObjectClass());
    }

    /**
     * Set Logging object
     *
     * @param logging   new logging object
     */
    public void setLogging(Logging logging) {
        this.logging = logging;

        return;
    }

    /**
     * Gets alias of this provider. Alias is additional mane to provider. Alias is used to identify provider.
     * Do not attach any semantics to the name of the provider. One can use the same DataProvider class twice on different
     * data providers. You should assign different aliases to reuse the same class assigned to teh several providers.
     *
     * @return    alias of this provider
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Sets alias of this provider. Alias is additional mane to provider. Alias is used to identify provider.
     *
     * @param alias   alias of this provider
     */
    public void setAlias(String alias) {
        this.alias = alias;

        return;
    }

    public String get__alias() {
        return alias;
    }

    public void set__alias(String alias) {
        this.alias = alias;
    }

    /*
     * Load class using reflection
     * @param className
     * @return Class
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
