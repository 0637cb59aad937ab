/*
 * A serializable DBSessionInterface implementation whose only working state is a pool index and a
 * creation time, set through setPoolIndex and setCreationTime. equals and hashCode compare exactly
 * these two fields, so instances act as identity tokens. Every DBSessionInterface operation here
 * prints "Should never be called" to standard error and returns null, 0, 0L or nothing. None of
 * them reads its arguments or throws any of its declared exceptions. getVersion is the only
 * operation that returns data. Both setters should run before an instance is compared or hashed,
 * or it keeps the shared -1 defaults.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.docrouter.DrLoadRequest;
import be.obvovik.docrouter.DrLoadSaveResponse;
import be.obvovik.docrouter.DrSaveRequest;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.XmlImportRules;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Default serialization carries both identity fields, so a deserialized copy still compares equal
 * to the instance it was written from.
 */
public class TransportDBSession implements DBSessionInterface, Serializable
{
    public static final String VERSION = "1.0.013 (18/07/2001)";

    /**
     * Stays -1 until setPoolIndex runs, so two instances that were never set compare equal to each
     * other.
     */
    private int poolindex = -1;
    /**
     * Milliseconds since the epoch once setCreationTime has run; -1 before that.
     */
    private long creationtime = -1;

	public void setCreationTime()
    {
        // The clock has millisecond resolution, so two sessions stamped in the same millisecond
        // with the same pool index are treated as the same session.
        creationtime = System.currentTimeMillis();
    }

	public void setPoolIndex(int i)
    {
        poolindex = i;
    }

	/**
	 * Callers must pass a TransportDBSession: the argument is cast without an instanceof check, so
	 * another type raises ClassCastException and null raises NullPointerException.
	 */
	public boolean equals(Object o)
    {
        if ((poolindex == ((TransportDBSession)o).poolindex) && 
            (creationtime == ((TransportDBSession)o).creationtime))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public int hashCode()
    {
        // Folds the long timestamp into an int by XOR-ing its upper and lower halves, which keeps
        // the hash consistent with equals; for example pool index 2 and creation time 1000 give
        // 31*2 + (1000 ^ 0) = 1062.
        return 31 * poolindex + (int)(creationtime ^ (creationtime >>> 32));
    }

    /**
     * Like the other DBSessionInterface operations below, this only logs to standard error and
     * hands back a default value (null here); callers get no exception, so a null result is the
     * only sign nothing was done.
     */
    public ResultSet add(ResultSet r, RootInterface rp, boolean setpessimisiclock, String source, boolean rollbackonexception, int clonelevel, int add_code) throws RemoteException, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    /**
     * Returns 0 whatever checkopentransactions is; no database is touched.
     */
    public int closeDatabases(boolean checkopentransactions) throws RemoteException, ExceptionOpenTransaction, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0;
    }
    public int continueDaemon() throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0;
    }
    public Hashtable delete(RootInterface rp, DBQuery dbquery, boolean checkpessimisticlock, int cascadelevel, String source, boolean rollbackonexception) throws RemoteException, ExceptionPLockExists, ExceptionBadDBObjectVariableValue, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Vector deleteWithoutFetch(RootInterface rp, DBQuery dbquery, boolean checkpessimisticlock, int cascadelevel, String source, boolean rollbackonexception) throws RemoteException, ExceptionPLockExists, ExceptionBadDBObjectVariableValue, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Vector deleteAudits(RootInterface rp, int[] auditnos, boolean checkpessimisticlock) throws RemoteException, ExceptionPLockExists, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Hashtable deleteByRef(RootInterface rp, DBObjectInfo[] infos, boolean checkpessimisticlock, int cascadelevel, String source, boolean rollbackonexception) throws RemoteException, ExceptionPLockExists, ExceptionBadDBObjectVariableValue, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Vector exportDBObjectsToXml(RootInterface rp, String newfilename, int deepfetchlevel, DBQuery dbquery, String dtd_url, String exportnotes, boolean validatexml, String p_encoding, String p_xslref) throws RemoteException, ExceptionBadDBObjectVariableValue, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Properties garbageCollect(RootInterface rp) throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Vector getDBObjectInfo(RootInterface rp, DBQuery dbquery) throws RemoteException, ExceptionBadDBObjectVariableValue, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    /**
     * Returns 0L, which a caller cannot tell apart from a real timestamp of zero.
     */
    public long getDBObjectTimestamp(RootInterface rp, DBQuery dbquery) throws RemoteException, ExceptionBadDBObjectVariableValue, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0L;
    }
    public String[] getModuleVersions() throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public int getObjectCount(RootInterface rp) throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0;
    }
    public Vector getPessimisticLocks() throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    /**
     * A session id of 0L is returned for every instance; identity here comes from poolindex and
     * creationtime instead.
     */
    public long getSessionId() throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0L;
    }
    public int importDBObjectsFromXml(RootInterface rp, String importfilename, XmlImportRules imprules) throws RemoteException, ExceptionDBManager, ExceptionDBObjectRelation, ExceptionBadDBObjectVariableValue, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0;
    }
    public int logOff(UserCredentials uc) throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0;
    }
    public int pauseDaemon() throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0;
    }
    public int removePLock(RootInterface rp, DBObject dbobj) throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0;
    }
    /**
     * Void, so the message on standard error is the only effect.
     */
    public void removePLocks(boolean removeall) throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
    }
    /**
     * This overload takes a Vector of object info and the next one takes a DBQuery; both return
     * null rather than an empty ResultSet.
     */
    public ResultSet query(RootInterface rp, Vector dbobjinfo, boolean setpessimisticlock, boolean getpessimisticlock, int clonelevel) throws RemoteException, ExceptionPLockExists, ExceptionPLockTimeout, ExceptionDBRefNotFound, ExceptionBadDBObjectVariableValue, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public ResultSet query(RootInterface rp, DBQuery dbquery, boolean setpessimisticlock, boolean getpessimisticlock, int clonelevel) throws RemoteException, ExceptionPLockExists, ExceptionPLockTimeout, ExceptionBadDBObjectVariableValue, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Vector requestFileInfo(String directory, String mask) throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Vector requestNames(RootInterface rp) throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public void stopDaemon(boolean checkopentransactions, int exitcode) throws RemoteException, ExceptionOpenTransaction, ExceptionLogon
    {
        System.err.println("Should never be called");
    }
    public ResultSet update(RootInterface rp, ResultSet set, boolean checkoptimisticlock, boolean releasepessimisticlockafter, String source, int clonelevel) throws RemoteException, ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionPLockExists, ExceptionPLockTimeout, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Vector updateAudits(RootInterface rp, int[] auditnos, String[] valuepairs) throws RemoteException, ExceptionPLockTimeout, ExceptionPLockExists, ExceptionBadDBObjectVariableValue, ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public Vector validateXml(String filename) throws RemoteException, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    public int zapCollection(RootInterface rp, String source, boolean rollbackonexception) throws RemoteException, ExceptionPLockExists, ExceptionBadDBObjectVariableValue, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return 0;
    }
    /**
     * Returns the same text as VERSION, but as a separate literal, so changing one does not update
     * the other.
     */
    public String getVersion()
    {
        return "1.0.013 (18/07/2001)";
    }
    public Vector getAuditFile(String datasetname, int auditno, int filetype, boolean readbytes, boolean inbound, int filesequenceno, boolean insert_edi_crlf, boolean allwayszip, String context, String filesuffix) throws RemoteException, ExceptionLogon, ExceptionDBManager
    {
        System.err.println("Should never be called");
        return null;
    }
    /**
     * The method holds this instance's monitor while it only prints and returns null.
     */
    public synchronized Hashtable getLastLogonTable() throws RemoteException
    {
        System.err.println("Should never be called");
        return null;
    }
    public String copyDatabases(String datasetname, String source, String prefix) throws RemoteException, ExceptionPLockExists, ExceptionBadDBObjectVariableValue, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }

    public DBReference updateObject(RootInterface rp, String source, String objectname, DBReference dbref, String updatekey, String updatevalue, Properties updateprops)
    throws RemoteException, ExceptionPLockExists, ExceptionBadDBObjectVariableValue, ExceptionDBObjectRelation, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
    
    public Vector loadXml(String dataset, String alias, Boolean zip, String context, Properties props) throws RemoteException, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }

    public Vector saveXml(Long filetimestamp, String dataset, String alias, Boolean iszipped, Vector data, String context, Properties props)throws RemoteException, ExceptionDBManager, ExceptionOptimisticLock, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }

    public Hashtable getDBObjectTimestamps(RootInterface rp, Vector dbrefs, String source, boolean getnewobjects, int clonelevel) throws RemoteException, ExceptionBadDBObjectVariableValue, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }

    public String reInitDbDaemon(Hashtable props) throws RemoteException, ExceptionDBManager, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }

    /**
     * drLoad and drSave both return null instead of a DrLoadSaveResponse.
     */
    public DrLoadSaveResponse drLoad(DrLoadRequest req) throws RemoteException, ExceptionDBManager, ExceptionOptimisticLock, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }

    public DrLoadSaveResponse drSave(DrSaveRequest req) throws RemoteException, ExceptionDBManager, ExceptionOptimisticLock, ExceptionLogon
    {
        System.err.println("Should never be called");
        return null;
    }
}
