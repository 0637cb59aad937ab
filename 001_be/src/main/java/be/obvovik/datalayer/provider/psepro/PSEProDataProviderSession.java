/*
 * Adapts the data layer's provider session calls to a database daemon reached through a
 * JCConnector. The constructor connects and logs on once; each read, add, update and delete then
 * resolves the dataset (cached by name) and the collection root for the ObjectInfo, turns the data
 * layer Query into a DBQuery through PSEProProviderHelper, and forwards the request with the
 * shared daemon session. Daemon results are rewrapped as data layer ResultSets, and lock failures
 * become ConcurrencyException. stopsession releases the locks and logs off, after which the stored
 * daemon session is null.
 */
package be.obvovik.datalayer.provider.psepro;

import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.ConcurrencyException;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.jc.core.JCConnector;
import be.obvovik.jc.dbmanager.DBDaemonInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBQuery;
import be.obvovik.jc.dbmanager.DBSessionInterface;
import be.obvovik.jc.dbmanager.DatasetInterface;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.jc.dbmanager.ExceptionPLockExists;
import be.obvovik.jc.dbmanager.ExceptionPLockTimeout;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Session of the PSEPro provider: each request is sent to the database daemon (JCDbDaemon) over
 * RMI, through a JCConnector, with the credentials of the user of the data server session.
 */
public class PSEProDataProviderSession implements DataProviderSessionInterface {

	public static final String VERSION = "1.0.000 23/10/2002";
	public static final String PSEPRODATASESSIONDESCRIPTION = "PSEPro data session v." + VERSION;

	private String serverurl = null;
	private int transport = 0;
	private UserCredentials usercredentials = null;
	private UserProfile userprofile = null;
	private Logging logging = new Logging();

	private JCConnector connection = null;
	private DBDaemonInterface dbdaemon = null;
	private DBSessionInterface dbsession = null;
	// datasetname -> DatasetInterface
	private Hashtable datasets = new Hashtable();

	/**
	 * The user profile must be non-null, since its user name is read for the first log entry
	 * before anything else. Connecting to the daemon and logging on are separate steps, and each
	 * throws DataProviderException when the connector returns null. A null Logging keeps the
	 * default instance created with the field.
	 */
	public PSEProDataProviderSession(String url, int transport, UserCredentials uc, UserProfile up, Logging log) throws DataProviderException {
		if (log != null) {
			logging = log;
		}
		ProviderTools.createLog(this, logging, 7, 1, "DLPSEP", 0, 0, PSEProProviderErrors.LOC_PROVIDERSESSION_CONSTRUCTOR,
			PSEProProviderErrors.MSG_PROVIDERSESSION_CONSTRUCTOR, "Server: " + url + " transport: " + transport + " user: " + up.getUserName(), null);
		serverurl = url;
		this.transport = transport;
		usercredentials = uc;
		userprofile = up;
		connection = new JCConnector();
		connection.setLogging(logging);
		connection.setTransportType(transport);
		dbdaemon = connection.connectToDBDaemon(serverurl);
		if (dbdaemon == null) {
			throw new DataProviderException("Can't connect to database daemon " + serverurl);
		}
		dbsession = connection.getDBDaemonSession(dbdaemon, uc, "DataServer", "PSEProDataProviderSession");
		if (dbsession == null) {
			throw new DataProviderException("User " + up.getUserName() + " can't logon to database daemon " + serverurl);
		}
		ProviderTools.createLog(this, logging, 7, 2, "DLPSEP", 0, 0, PSEProProviderErrors.LOC_PROVIDERSESSION_CONSTRUCTOR,
			PSEProProviderErrors.MSG_PROVIDERSESSION_CONSTRUCTOR, "", null);
	}

	public Logging getLogging() {
		return logging;
	}

	/**
	 * Only DBObject and its subclasses are handled; getRoot rejects every other type before the
	 * daemon is asked for a root.
	 */
	public boolean isSupportedClass(ObjectInfo oi) {
		return DBObject.class.isAssignableFrom(oi.getObjectClass());
	}

	/**
	 * Datasets are cached per name for the life of the session, so only the first request for a
	 * name asks the daemon. A failed lookup caches nothing, so the next call asks again. The name
	 * must not be null, as Hashtable rejects null keys.
	 */
	private DatasetInterface getDataset(ObjectInfo oi) throws DataProviderException {
		DatasetInterface di = (DatasetInterface) datasets.get(oi.getDatasetName());
		if (di == null) {
			di = connection.getDatasetInterface(dbdaemon, oi.getDatasetName());
			if (di == null) {
				throw new DataProviderException("Dataset " + oi.getDatasetName() + " not found on " + serverurl);
			}
			datasets.put(oi.getDatasetName(), di);
		}
		return di;
	}

	/**
	 * The collection of the object type in its dataset.
	 */
	private RootInterface getRoot(ObjectInfo oi, DatasetInterface di) throws DataProviderException {
		// Read, add, update and delete all pass through here, so each of them refuses an
		// unsupported type before any root lookup.
		if (!isSupportedClass(oi)) {
			throw new DataProviderException("Object type " + oi + " is not supported by the PSEPro provider");
		}
		// The cast requires the dataset interface to also implement DatasetProperties. The root
		// itself is not cached and is fetched again on every request.
		String collection = PSEProProviderHelper.getCollectionName(oi, (DatasetProperties) di);
		RootInterface root = connection.getRootInterface(di, oi.getGroupName(), collection, PSEProProviderHelper.getFullClassName(oi));
		if (root == null) {
			throw new DataProviderException("No collection " + collection + " for " + oi);
		}
		return root;
	}

	/**
	 * A null query is translated as an empty Query and reads with clone level 9; otherwise the
	 * query's own clone level is used. Only READONLYLOCK and READONLYLOCKSKIPLOCKED ask the daemon
	 * to lock the objects read; any other lock type reads without locking.
	 */
	public ResultSet getData(ObjectInfo oi, Query query, int locktype) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLPSEP", 0, 0, PSEProProviderErrors.LOC_PROVIDERSESSION_GETDATA,
			PSEProProviderErrors.MSG_PROVIDERSESSION_GETDATA, "ObjectInfo: " + oi + " query: " + query + " locktype: " + locktype, null);
		// The clock starts before the dataset and root lookups, so the reported query time
		// includes them.
		long t = System.currentTimeMillis();
		DatasetInterface di = getDataset(oi);
		RootInterface root = getRoot(oi, di);
		DBQuery dbquery = PSEProProviderHelper.getQuery(oi, query == null ? new Query() : query, this);
		boolean lock = (locktype == READONLYLOCK || locktype == READONLYLOCKSKIPLOCKED);
		int clonelevel = query == null ? 9 : query.getCloneLevel();
		be.obvovik.jc.dbmanager.ResultSet rs = null;
		// The two lock exceptions are caught before the general Exception clause, so they surface
		// as ConcurrencyException instead of a plain DataProviderException.
		try {
			rs = connection.getObjects(dbsession, root, dbquery, lock, false, clonelevel, di);
		} catch (ExceptionPLockExists e) {
			throw new ConcurrencyException("Objects of " + oi + " are locked: " + e.getMessage());
		} catch (ExceptionPLockTimeout e) {
			throw new ConcurrencyException("Objects of " + oi + " are locked: " + e.getMessage());
		} catch (Exception e) {
			throw new DataProviderException("Query " + query + " on " + oi + " failed: " + e);
		}
		// A null result without an exception means the daemon reported the failure only in its own
		// log.
		if (rs == null) {
			throw new DataProviderException("Query " + query + " on " + oi + " failed, see the log of the database daemon");
		}
		// new Vector copies the daemon's objects, so the returned ResultSet does not share the
		// daemon's collection.
		ResultSet result = new ResultSet(oi, new Vector(rs.getObjects()));
		result.set__querytime(System.currentTimeMillis() - t);
		ProviderTools.createLog(this, logging, 7, 2, "DLPSEP", 0, 0, PSEProProviderErrors.LOC_PROVIDERSESSION_GETDATA,
			PSEProProviderErrors.MSG_PROVIDERSESSION_GETDATA, rs.objectCount() + " objects", null);
		return result;
	}

	/**
	 * The objects are read whole; each row holds the values of the fields.
	 */
	public ResultSet getData(Field[] fields, Query query, int locktype) throws DataProviderException {
		// A null or empty field list returns an empty ResultSet without contacting the daemon.
		if (fields == null || fields.length == 0) {
			return new ResultSet();
		}
		// The object type comes from the first field alone. For example, 3 selected objects and 2
		// fields give 3 rows, each a Value array of length 2 in field order.
		ObjectInfo oi = fields[0].getObjectInfo();
		ResultSet objects = getData(oi, query, locktype);
		Vector rows = new Vector();
		for (int i = 0; i < objects.getValues().size(); i++) {
			DBObject o = (DBObject) objects.getValues().elementAt(i);
			Value[] row = new Value[fields.length];
			for (int j = 0; j < fields.length; j++) {
				row[j] = PSEProProviderHelper.getValue(o, fields[j]);
			}
			rows.add(row);
		}
		ResultSet result = new ResultSet(oi, rows);
		// Only the object read is timed; building the rows is not counted.
		result.set__querytime(objects.get__querytime());
		return result;
	}

	/**
	 * Sets the values on the selected objects through their set__ methods and stores them.
	 */
	public int updateData(ObjectInfo oi, Query query, Hashtable fieldvalues) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLPSEP", 0, 0, PSEProProviderErrors.LOC_PROVIDERSESSION_UPDATE,
			PSEProProviderErrors.MSG_PROVIDERSESSION_UPDATE, "ObjectInfo: " + oi + " query: " + query + " values: " + fieldvalues, null);
		DatasetInterface di = getDataset(oi);
		RootInterface root = getRoot(oi, di);
		// The objects are read with a lock request before their values are changed and sent back.
		ResultSet objects = getData(oi, query, READONLYLOCK);
		be.obvovik.jc.dbmanager.ResultSet set = new be.obvovik.jc.dbmanager.ResultSet();
		for (int i = 0; i < objects.getValues().size(); i++) {
			DBObject o = (DBObject) objects.getValues().elementAt(i);
			// Every selected object gets every entry of fieldvalues, each unwrapped from its
			// Value. An unknown field or a failing setter aborts before anything is sent to the
			// daemon.
			for (Enumeration e = fieldvalues.keys(); e.hasMoreElements();) {
				Field f = (Field) e.nextElement();
				setValue(o, f, ((Value) fieldvalues.get(f)).getValue());
			}
			set.addObject(o);
		}
		// When nothing is selected, the daemon is not called and 0 is returned.
		if (set.objectCount() == 0) {
			return 0;
		}
		// The changes are stored under the profile's user name. The count returned is the number
		// of objects sent, not a count read from the daemon's reply.
		be.obvovik.jc.dbmanager.ResultSet r = connection.update(dbsession, root, set, true, true, userprofile.getUserName(), 0);
		if (r == null) {
			throw new DataProviderException("Update of " + oi + " failed, see the log of the database daemon");
		}
		return set.objectCount();
	}

	/**
	 * Takes the first one-parameter set__ method in the order ProviderTools.getMethods returns, so
	 * with overloaded setters the choice depends on that order. A wrong value type or an exception
	 * inside the setter becomes DataProviderException.
	 */
	private static void setValue(Object o, Field f, Object value) throws DataProviderException {
		Method[] m = ProviderTools.getMethods(o.getClass());
		for (int i = 0; i < m.length; i++) {
			if (m[i].getName().equals("set__" + f.getField()) && m[i].getParameterTypes().length == 1) {
				try {
					m[i].invoke(o, new Object[] { value });
					return;
				} catch (Exception e) {
					throw new DataProviderException("Can't set " + f + " to " + value + ": " + e);
				}
			}
		}
		throw new DataProviderException("No setter for " + f);
	}

	public ResultSet addData(ObjectInfo oi, ResultSet rs) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLPSEP", 0, 0, PSEProProviderErrors.LOC_PROVIDERSESSION_ADD,
			PSEProProviderErrors.MSG_PROVIDERSESSION_ADD, "ObjectInfo: " + oi + " objects: " + (rs == null ? 0 : rs.get__size()), null);
		DatasetInterface di = getDataset(oi);
		RootInterface root = getRoot(oi, di);
		be.obvovik.jc.dbmanager.ResultSet set = new be.obvovik.jc.dbmanager.ResultSet();
		// A null rs adds no objects, but the empty set is still passed to the daemon.
		for (int i = 0; rs != null && i < rs.getValues().size(); i++) {
			set.addObject((DBObject) rs.getValues().elementAt(i));
		}
		be.obvovik.jc.dbmanager.ResultSet r = connection.add(dbsession, set, root, userprofile.getUserName(), true, 0, di, false, false, 0);
		if (r == null) {
			throw new DataProviderException("Add to " + oi + " failed, see the log of the database daemon");
		}
		// The objects returned are those of the daemon's reply, not the caller's instances.
		return new ResultSet(oi, new Vector(r.getObjects()));
	}

	public int deleteData(ObjectInfo oi, Query query) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLPSEP", 0, 0, PSEProProviderErrors.LOC_PROVIDERSESSION_DELETE,
			PSEProProviderErrors.MSG_PROVIDERSESSION_DELETE, "ObjectInfo: " + oi + " query: " + query, null);
		DatasetInterface di = getDataset(oi);
		RootInterface root = getRoot(oi, di);
		DBQuery dbquery = PSEProProviderHelper.getQuery(oi, query == null ? new Query() : query, this);
		// Returns the number of entries in the daemon's reply table. A null query is translated as
		// an empty Query, as in getData.
		Hashtable h = connection.delete(dbsession, root, dbquery, true, 0, userprofile.getUserName(), true);
		if (h == null) {
			throw new DataProviderException("Delete from " + oi + " failed, see the log of the database daemon");
		}
		return h.size();
	}

	/**
	 * Each request is stored by the database daemon when it is made; here only the locks taken by
	 * this session are released.
	 */
	public void checkpoint(boolean commit) throws DataProviderException {
		// Both commit values take the same path.
		connection.removePlocks(dbsession, false);
	}

	public void stopsession(boolean commit) throws DataProviderException {
		ProviderTools.createLog(this, logging, 7, 1, "DLPSEP", 0, 0, PSEProProviderErrors.LOC_PROVIDERSESSION_STOPSESSION,
			PSEProProviderErrors.MSG_PROVIDERSESSION_STOPSESSION, "commit: " + commit, null);
		// The null check makes a second call do nothing. Locks are released before logging off,
		// while the daemon session is still in use.
		if (dbsession != null) {
			connection.removePlocks(dbsession, false);
			connection.logOff(dbsession, usercredentials);
			dbsession = null;
		}
	}

	public DataProviderSessionDescription getSessionDescription() {
		DataProviderSessionDescription result = new DataProviderSessionDescription();
		result.setDescription(PSEPRODATASESSIONDESCRIPTION);
		result.setDBType(DataProviderSessionDescription.TYPEPSEPRO);
		Properties p = new Properties();
		p.setProperty(DataProviderSessionDescription.SERVER, serverurl);
		// The transport number is stored as its decimal string; for example, 2 becomes "2".
		p.setProperty(DataProviderSessionDescription.PROTOCOL, "" + transport);
		// Skipped when there is no profile or user name, since Properties rejects null values.
		if (userprofile != null && userprofile.getUserName() != null) {
			p.setProperty(DataProviderSessionDescription.DATABASEUSER, userprofile.getUserName());
		}
		result.setSessionProperties(p);
		return result;
	}
}
