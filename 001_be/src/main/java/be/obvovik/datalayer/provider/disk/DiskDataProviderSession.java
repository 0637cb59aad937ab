/*
 * Serves read-only requests for audit file content and audit file path lists, built on a second
 * provider session that supplies audit records. The constructor opens that inner session with the
 * caller's profile and credentials, then connects to a daemon at the given URL; getData relies on
 * both fields set there. getData first turns an AND-chain of field=value queries into a parameter
 * table through getParameters and addParameters. It then looks up the single matching audit record
 * through the inner session, fetches dataset properties from the daemon, and builds either a path
 * list or one AuditFile. Field requests, update, add and delete always throw, and stopsession only
 * forwards to the inner session.
 */
package be.obvovik.datalayer.provider.disk;

import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.jc.core.AuditFile;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.JCConnector;
import be.obvovik.jc.dbmanager.AuditFileGetter;
import be.obvovik.jc.dbmanager.DBDaemonInterface;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class DiskDataProviderSession implements DataProviderSessionInterface {
    public static final String VERSION = "1.1.002 (20/10/2004)";
    public static final String DISKDATASESSIONDESCRIPTION =
        "Disk data session v." + VERSION;
    /**
     * Created in the constructor; getData passes dbdaemon back to it to fetch the dataset
     * properties for the requested dataset.
     */
    private JCConnector connection = null;
    private int transport = 0;
    private String serverurl = null;
    /**
     * Handle returned by connectToDBDaemon for serverurl and reused by every getData call of this
     * session.
     */
    private DBDaemonInterface dbdaemon = null;
    private String clienthostname = "";
    private String context = "DiskDataProviderSession";
    private Logging logging = new Logging();
    /**
     * The inner provider and the session opened on it in the constructor. The session stays null
     * when no provider was given or when opening it threw, and getData then refuses every request.
     */
    private DataProviderInterface auditRecordProvider = null;
    private DataProviderSessionInterface auditRecordProviderSession = null;
    /**
     * Taken from the user profile and passed to both AuditFileGetter calls, together with the
     * session's logging.
     */
    private String username = null;
    /**
     * Loaded lazily by getData through loadClass and shared by all instances of this class.
     */
    static Class auditRecordClass;

    public Logging getLogging() {
        return logging;
    }

    /**
     * The parameter u must not be null, because its name is read for the opening log before the
     * try block. Any exception inside the try is logged and swallowed, so the object is always
     * built. Fields set before the failing step keep their values and the rest stay null.
     */
    public DiskDataProviderSession(String server, int protocol,
        UserCredentials uc, UserProfile u,
        DataProviderInterface _auditRecordProvider, DataSession datasession,
        Logging log) {
        // A null log keeps the default Logging created at field initialisation.
        if (log != null) {
            logging = log;
        }

        ProviderTools.createLog(this, logging, 7,
            1, "DLDISK", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_CONSTRUCTOR,
            DiskErrors.MSG_PROVIDERSESSION_CONSTRUCTOR,
            "Server: " + server + " protocol: " + protocol + " username: " +
            u.getUserName(), (Exception) null);

        try {
            serverurl = server;
            transport = protocol;

            auditRecordProvider = _auditRecordProvider;

            username = u.get__username();

            // The inner provider is made to log into this session's Logging. It is given the same
            // SECUSER and USERCREDENTIALS keys that DiskDataProvider.getProviderSession requires,
            // so a disk provider can also serve as the inner provider.
            if (auditRecordProvider != null) {
                auditRecordProvider.setLogging(logging);

                Properties props = new Properties();
                props.put("SECUSER", u);
                props.put("USERCREDENTIALS", uc);

                auditRecordProviderSession = auditRecordProvider.getProviderSession(props,
                        datasession);
            }

            // This runs after the inner session is opened, so an exception from getProviderSession
            // skips it and leaves connection and dbdaemon null.
            connection = new JCConnector();
            connection.setLogging(logging);
            dbdaemon = connection.connectToDBDaemon(serverurl);
        } catch (Exception e) {
            ProviderTools.createLog(this, logging, 3,
                0, "DLDISK", 0, 0,
                DiskErrors.LOC_PROVIDERSESSION_CONSTRUCTOR,
                DiskErrors.MSG_PROVIDERSESSION_CONSTRUCTOR,
                "Error in constructor", e);
        }

        ProviderTools.createLog(this, logging, 7,
            2, "DLDISK", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_CONSTRUCTOR,
            DiskErrors.MSG_PROVIDERSESSION_CONSTRUCTOR, "", (Exception) null);

        return;
    }

    /**
     * Field-level requests are always rejected; only whole-object requests through the ObjectInfo
     * overload are served.
     */
    public ResultSet getData(Field[] fields, Query query, int locktype)
        throws DataProviderException {
        ProviderTools.createLog(this, logging, 3,
            0, "DLORAC", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_GETDATA,
            DiskErrors.MSG_PROVIDERSESSION_GETDATA,
            "DiskDataProviderSession do not support field request", null);
        throw new DataProviderException(
            "DiskDataProviderSession do not support field request");
    }

    /**
     * The checks run in a fixed order: an inner session exists, that session supports AuditRecord
     * for the requested dataset, and the requested type is AuditFile or AuditFileInfo. Each
     * failure is logged and thrown. A null query returns an empty ResultSet without any lookup.
     */
    public ResultSet getData(ObjectInfo objecttype, Query query, int locktype)
        throws DataProviderException {
        ProviderTools.createLog(this, logging, 7,
            1, "DLDISK", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_GETDATA,
            DiskErrors.MSG_PROVIDERSESSION_GETDATA,
            "ObjectInfo: " + objecttype + " Query:" + query + " locktype:" +
            locktype, (Exception) null);

        if (auditRecordProviderSession == null) {
            ProviderTools.createLog(this, logging, 3,
                0, "DLORAC", 0, 0,
                DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                "Do not have a provider to get AuditRecord", null);
            throw new DataProviderException(
                "Do not have a provider to get AuditRecord");
        }

        //cache audit record object info
        ObjectInfo auditoi = new ObjectInfo(((auditRecordClass == null)
                    ? (auditRecordClass = loadClass(
                            "be.obvovik.jc.core.AuditRecord"))
                    : auditRecordClass), objecttype.getDatasetName());

        // auditoi pairs the AuditRecord class with the dataset name of the requested object, so
        // the record lookup targets the same dataset as the file request.
        if (!auditRecordProviderSession.isSupportedClass(auditoi)) {
            String msg =
                "AuditRecord provider session not support AuditRecord object type for dataset: " +
                auditoi.getDatasetName();
            ProviderTools.createLog(this, logging, 3,
                0, "DLORAC", 0, 0,
                DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                DiskErrors.MSG_PROVIDERSESSION_GETDATA, msg, null);
            throw new DataProviderException(msg);
        }

        if (!isSupportedClass(objecttype)) {
            ProviderTools.createLog(this, logging, 3,
                0, "DLORAC", 0, 0,
                DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                "Object type is not supported", null);
            throw new DataProviderException("Object type is not supported");
        }

        //create required objects
        ResultSet result = new ResultSet();

        // get parameters to request audit file
        if (query != null) {
            // getParameters throws on a query that is not an AND-chain of field=value leaves, so
            // malformed queries fail here before any record lookup.
            Hashtable param = getParameters(query);

            if (param == null) {
                ProviderTools.createLog(this, logging, 3,
                    0, "DLORAC", 0, 0,
                    DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                    DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                    "Parameters for the query is not specified", null);
                throw new DataProviderException(
                    "Parameters for the query is not specified");
            }

            // These are defaults. For an AuditFileInfo request only auditno is read, and
            // isZipLookupAllowed is passed to the path lookup as true.
            int auditno = 0;
            int filetype = 0;
            boolean readbytes = false;
            boolean inbound = false;
            boolean insertedicrlf = false;
            boolean allwayszip = false;
            boolean isZipLookupAllowed = true;
            Object o = null;
            int filesequenceno = -1;
            String filesuffix = null;

            // if object is AuditFileInfo we need only auditno
            if (isAuditFilePathClass(objecttype)) {
                // The stored object is cast to Value wrapping an Integer. Any other type ends in a
                // ClassCastException rather than a DataProviderException, because this branch does
                // not check with instanceof.
                o = param.get("auditno");

                if (o == null) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                        DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                        "Parameter auditno is missing", null);
                    throw new DataProviderException(
                        "Parameter auditno is missing");
                } else {
                    auditno = ((Integer)(((Value)o).getValue())).intValue();
                }
            }
            // this is an AuditFile object
            else {
                // For an AuditFile request, auditno, filetype, readbytes, inbound, insertedicrlf,
                // allwayszip and filesequenceno are all required, and each missing one throws by
                // name. Example: the query auditno=12 AND filetype=1 fails at readbytes.
                o = param.get("auditno");

                if (o == null) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                        DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                        "Parameter auditno is missing", null);
                    throw new DataProviderException(
                        "Parameter auditno is missing");
                } else {
                    auditno = ((Integer)(((Value)o).getValue())).intValue();
                }

                o = param.get("filetype");

                if ((o == null) || !(o instanceof Value)) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                        DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                        "Parameter filetype is missing", null);
                    throw new DataProviderException(
                        "Parameter filetype is missing");
                } else {
                    filetype = ((Integer)(((Value)o).getValue())).intValue();
                }

                o = param.get("readbytes");

                if ((o == null) || !(o instanceof Value)) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                        DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                        "Parameter readbytes is missing", null);
                    throw new DataProviderException(
                        "Parameter readbytes is missing");
                } else {
                    // Boolean parameters must wrap a Boolean; a Value holding any other type ends
                    // in a ClassCastException.
                    readbytes = ((Boolean)(((Value)o).getValue())).booleanValue();
                }

                o = param.get("inbound");

                if ((o == null) || !(o instanceof Value)) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                        DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                        "Parameter inbound is missing", null);
                    throw new DataProviderException(
                        "Parameter inbound is missing");
                } else {
                    inbound = ((Boolean)(((Value)o).getValue())).booleanValue();
                }

                o = param.get("insertedicrlf");

                if ((o == null) || !(o instanceof Value)) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                        DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                        "Parameter insertedicrlf is missing", null);
                    throw new DataProviderException(
                        "Parameter insertedicrlf is missing");
                } else {
                    insertedicrlf = ((Boolean)(((Value)o).getValue())).booleanValue();
                }

                o = param.get("allwayszip");

                if ((o == null) || !(o instanceof Value)) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                        DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                        "Parameter allwayszip is missing", null);
                    throw new DataProviderException(
                        "Parameter allwayszip is missing");
                } else {
                    allwayszip = ((Boolean)(((Value)o).getValue())).booleanValue();
                }

                o = param.get("filesequenceno");

                if ((o == null) || !(o instanceof Value)) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                        DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                        "Parameter filesequenceno is missing", null);
                    throw new DataProviderException(
                        "Parameter filesequenceno is missing");
                } else {
                    filesequenceno = ((Integer)(((Value)o).getValue())).intValue();
                }

                // optional parameter
                o = param.get("filesuffix");

                // filesuffix is optional; when it is absent, null is passed to getAuditFile and
                // stored on the returned AuditFile.
                if ((o != null) && (o instanceof Value)) {
                    filesuffix = (String)(((Value)o).getValue());
                }
            }

            // get record for auditno
            Query auditqwr = new Query(new Field(auditoi, "auditno"),
                    new Operation(Operation.EQUALS), new Value(auditno));

            // The record is fetched with the caller's locktype through a single query, auditno
            // EQUALS the requested number, on the AuditRecord object info.
            ResultSet auditres = auditRecordProviderSession.getData(auditoi,
                    auditqwr, locktype);

            // A null result, null values, or any count other than exactly one record leaves the
            // result empty without an error, so a caller cannot tell a missing record from
            // duplicates.
            if ((auditres != null) && (auditres.getValues() != null)) {
                Vector auditv = auditres.getValues();

                if (auditv.size() == 1) {
                    AuditRecord audit = (AuditRecord)auditv.elementAt(0);

                    Vector v = null;

                    // get datasetproperties
                    DatasetProperties dprops = (DatasetProperties) connection.getDatasetInterface(dbdaemon,
                            auditoi.getDatasetName());

                    // if AuditFileInfo request list of AuditFile paths
                    if (isAuditFilePathClass(objecttype)) {
                        // Path requests return the getter's list directly as the result values.
                        v = AuditFileGetter.getAuditFilePaths(auditno,
                                isZipLookupAllowed, dprops, username, logging);
                        result.setValues(v);
                    } else {
                        // this is an AuditFile object
                        if (readbytes) {
                            // When readbytes is false, no file is read and v stays null, so the
                            // result comes back empty.
                            try {
                                // A clone of the record is handed to the getter. The read size is
                                // capped by the dataset configuration's maximum audit file view
                                // size.
                                AuditRecord temprecord = (AuditRecord)audit.cloneIt(1,
                                        null, null);
                                v = AuditFileGetter.getAuditFile(
                                        auditoi.getDatasetName(), auditno,
                                        filetype, inbound, filesequenceno,
                                        dprops, temprecord,
                                        dprops.getCfgDataset()
                                              .get__maxauditfileviewsize(),
                                        insertedicrlf, allwayszip, filesuffix,
                                        username, logging);
                            } catch (IOException ee) {
                                // The IOException is logged with its stack and rethrown as a
                                // DataProviderException that keeps only the message text.
                                ProviderTools.createLog(this, logging,
                                    3, 0,
                                    "DLORAC", 0, 0,
                                    DiskErrors.LOC_PROVIDERSESSION_GETDATA,
                                    DiskErrors.MSG_PROVIDERSESSION_GETDATA,
                                    ee.getMessage(), ee);
                                throw new DataProviderException(
                                    "Exception while getting auditfile: " +
                                    ee.getMessage());
                            }
                        }

                        // The getter's vector is read positionally: element 0 is the byte content
                        // and element 1 the content type string. All request parameters are copied
                        // onto the AuditFile, so the caller gets back what was asked together with
                        // the data.
                        if (v != null) {
                            AuditFile file = new AuditFile();
                            file.set__content((byte[])v.elementAt(0));
                            file.set__contenttype((String)v.elementAt(1));
                            file.set__auditno(auditno);
                            file.set__allwayszip(allwayszip);
                            file.set__filetype(filetype);
                            file.set__inbound(inbound);
                            file.set__insertedicrlf(insertedicrlf);
                            file.set__readbytes(readbytes);
                            file.set__filesuffix(filesuffix);

                            Vector rv = new Vector();
                            rv.add(file);
                            result.setValues(rv);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Updates are always rejected with a logged DataProviderException.
     */
    public int updateData(ObjectInfo objecttype, Query query, Hashtable fieldvalue)
        throws DataProviderException {
        ProviderTools.createLog(this, logging, 3,
            0, "DLORAC", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_UPDATE,
            DiskErrors.MSG_PROVIDERSESSION_UPDATE,
            "DiskDataProviderSession do not support update", null);
        throw new DataProviderException(
            "DiskDataProviderSession do not support update");
    }

    /**
     * Adding objects is always rejected; nothing from rs is read.
     */
    public ResultSet addData(ObjectInfo objecttype, ResultSet rs)
        throws DataProviderException {
        ProviderTools.createLog(this, logging, 3,
            0, "DLORAC", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_UPDATE,
            DiskErrors.MSG_PROVIDERSESSION_UPDATE,
            "DiskDataProviderSession do not support add", null);
        throw new DataProviderException(
            "DiskDataProviderSession do not support add");
    }

    /**
     * Deletes are always rejected; the query is not inspected.
     */
    public int deleteData(ObjectInfo objecttype, Query query)
        throws DataProviderException {
        ProviderTools.createLog(this, logging, 3,
            0, "DLORAC", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_UPDATE,
            DiskErrors.MSG_PROVIDERSESSION_UPDATE,
            "DiskDataProviderSession do not support delete", null);
        throw new DataProviderException(
            "DiskDataProviderSession do not support delete");
    }

    /**
     * Both classes are loaded by name on first use and shared by all sessions. A missing class
     * ends in a NoClassDefFoundError from loadClass.
     */
    static Class auditFileClass;
    static Class auditFileInfoClass;

    /**
     * Check is this class supported by this Provider
     *
     * @param objecttype object info of the required class
     * @return true if it is possible to make object from that class via this provider
     */
    public boolean isSupportedClass(ObjectInfo objecttype) {
        // AuditFile and its subclasses are accepted first; otherwise AuditFileInfo and its
        // subclasses are accepted.
        if (auditFileClass == null) {
            auditFileClass = loadClass("be.obvovik.jc.core.AuditFile");
        }

        if (auditFileClass.isAssignableFrom(objecttype.getObjectClass())) {
            return true;
        }

        if (auditFileInfoClass == null) {
            auditFileInfoClass = loadClass("be.obvovik.jc.core.AuditFileInfo");
        }

        return auditFileInfoClass.isAssignableFrom(objecttype.getObjectClass());
    }

    /**
     * Check is this class supported by this Provider and is a path
     *
     * @param objecttype object info of the required class
     * @return true if it is possible to make object from that class via this provider  AND is AuditFileInfo
     */
    public boolean isAuditFilePathClass(ObjectInfo objecttype) {
        // getData uses this to pick the path-list branch. A type assignable to AuditFileInfo takes
        // that branch even if it is also an AuditFile.
        if (auditFileInfoClass == null) {
            auditFileInfoClass = loadClass("be.obvovik.jc.core.AuditFileInfo");
        }

        return auditFileInfoClass.isAssignableFrom(objecttype.getObjectClass());
    }

    /**
     * Only the inner audit record session is stopped, with the same commit flag; connection and
     * dbdaemon are left as they are.
     */
    public void stopsession(boolean commitchanges)
        throws DataProviderException {
        ProviderTools.createLog(this, logging, 7,
            1, "DLDISK", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_STOPSESSION,
            DiskErrors.MSG_PROVIDERSESSION_STOPSESSION, "", (Exception) null);
        if (auditRecordProviderSession != null) {
            auditRecordProviderSession.stopsession(commitchanges);
        }
        ProviderTools.createLog(this, logging, 7,
            2, "DLDISK", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_STOPSESSION,
            DiskErrors.MSG_PROVIDERSESSION_STOPSESSION, "", (Exception) null);

        return;
    }

    /**
     * Garbage collection stops the inner session with commit set to true through stopsession.
     */
    protected void finalize() throws Throwable {
        ProviderTools.createLog(this, logging, 7,
            1, "DLDISK", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_FINALIZE,
            DiskErrors.MSG_PROVIDERSESSION_FINALIZE, "", (Exception) null);
        stopsession(true);
        ProviderTools.createLog(this, logging, 7,
            2, "DLDISK", 0, 0,
            DiskErrors.LOC_PROVIDERSESSION_FINALIZE,
            DiskErrors.MSG_PROVIDERSESSION_FINALIZE, "", (Exception) null);
    }

    /**
     * Does nothing; there are no pending changes to checkpoint.
     */
    public void checkpoint(boolean commitchanges)
        throws DataProviderException {
    }

    /**
    * Converts Query object into parameters which represents audit file. Query should have form (field1 operation value)
    * where Query1 field corresponds to property and value will be it's value, operation type should be EQUAL.
    * @param query query to convert
    * @return Hashtable containing parameters
    */
    private Hashtable getParameters(Query query)
        throws DataProviderException {
        // A compound query must be Query1 AND Query2; any other operation, or a missing Query2,
        // throws. Example: (auditno=5 AND filetype=2) yields {auditno: Value(5), filetype:
        // Value(2)}, and a plain auditno=5 yields {auditno: Value(5)}.
        Hashtable result = new Hashtable();

        if (query.getQuery1() != null) {
            if ((query.getQuery2() == null) ||
                query.getOperation().getType() != Operation.AND) {
                throw new DataProviderException("");
            } else {
                addParameters(query.getQuery1(), result);
                addParameters(query.getQuery2(), result);
            }
        } else {
            // lowest level query
            addParameters(query, result);
        }

        return result;
    }

    /**
        * Adds parameters into hash table.
        * @param query query with field1 condition
        * @param hash table to fill with parameters
        */
    public void addParameters(Query query, Hashtable hash)
        throws DataProviderException {
        // Applies the same AND rule recursively, so nested ANDs of any depth flatten into one
        // table. A field named twice is overwritten by the later put, so the rightmost value wins.
        if (query.getQuery1() != null) {
            if ((query.getQuery2() == null) ||
                query.getOperation().getType() != Operation.AND) {
                throw new DataProviderException("");
            } else {
                addParameters(query.getQuery1(), hash);
                addParameters(query.getQuery2(), hash);
            }
        } else {
            // A leaf without Field1 adds nothing and raises no error.
            if (query.getField1() != null) {
                // Only field EQUALS non-null value is accepted. Ranges, inequalities and null
                // comparisons throw.
                if ((query.getValue() == null) ||
                    (query.getOperation().getType() != Operation.EQUALS)) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_UPDATE,
                        DiskErrors.MSG_PROVIDERSESSION_UPDATE,
                        "Unsupported query, should be field=value", null);
                    throw new DataProviderException(
                        "Unsupported query, should be field=value");
                }

                Field f = query.getField1();

                // The field must belong to AuditFile or AuditFileInfo, checked with the same rule
                // as a requested object type.
                if (!isSupportedClass(f.getObjectInfo())) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_UPDATE,
                        DiskErrors.MSG_PROVIDERSESSION_UPDATE,
                        "Unsupported field object type: " + f.getObjectInfo(),
                        null);
                    throw new DataProviderException(
                        "Unsupported field object type: " + f.getObjectInfo());
                }

                // These eight names are exactly the keys getData reads; any other field name
                // throws instead of being ignored.
                if (!f.getField().equals("auditno") &&
                        !f.getField().equals("filetype") &&
                        !f.getField().equals("readbytes") &&
                        !f.getField().equals("inbound") &&
                        !f.getField().equals("filesequenceno") &&
                        !f.getField().equals("insertedicrlf") &&
                        !f.getField().equals("allwayszip") &&
                        !f.getField().equals("filesuffix")) {
                    ProviderTools.createLog(this, logging, 3,
                        0, "DLORAC", 0, 0,
                        DiskErrors.LOC_PROVIDERSESSION_UPDATE,
                        DiskErrors.MSG_PROVIDERSESSION_UPDATE,
                        "Unsupported field : " + f.getField(), null);
                    throw new DataProviderException(
                        "Unsupported field : " + f.getField());
                }

                // The Value object is stored unchanged, and getData unwraps and casts it later.
                hash.put(f.getField(), query.getValue());
            }
        }

        return;
    }

    /**
     * Describes the session as type DISK with a single server property. serverurl must be non-null
     * here, because Properties rejects null values with a NullPointerException.
     */
    public DataProviderSessionDescription getSessionDescription() {
        DataProviderSessionDescription result = new DataProviderSessionDescription();
        result.setDescription(DISKDATASESSIONDESCRIPTION);
        result.setDBType("DISK");

        Properties p = new Properties();
        p.setProperty("server", serverurl);

        result.setSessionProperties(p);

        return result;
    }

    /*
     * Load class using reflection
     * @param className
     * @return Class
     */
    static Class loadClass(String className) {
        // ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so callers that
        // catch Exception, such as the constructor, do not catch it.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
