/*
 * Serves one client's data session over RMI. It sends reads, writes, deletes and checkpoints to
 * per-object-type provider sessions, which live in a pool only between starttransaction and
 * stoptransaction. starttransaction asks the owning JCDataServer for the provider of each
 * requested ObjectInfo, opens or reuses a provider session and records it in the pool. Each data
 * call then finds the session for its object type through getProvider and hands the work to it.
 * Every client call stamps lastactiontime, and static helpers check whether a user profile may see
 * or change audit records and interchange individuals.
 */
package be.obvovik.datalayer.server;

import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.NoTransactionInProgressException;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.DataProviderSessionsPool;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.InterchangeIndividual;
import be.obvovik.jc.dbmanager.DBQuery;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class JCDataSession extends UnicastRemoteObject implements DataSession {

	public static final String VERSION = "1.0.004 (22/10/2004)";
	public static String getVersion() { return VERSION; }
	private JCDataServer dataserver = null;
	/**
	 * Null outside a transaction; inTransaction, getProvider, checkpoint and getSessionDescription
	 * all treat null as no transaction, and its monitor guards the loops over the pool's sessions.
	 */
	private DataProviderSessionsPool sessions = null;

	/**
	 * Milliseconds since the epoch of the last client call that stamps it; stays zero until
	 * starttransaction or a data call runs.
	 */
	private long lastactiontime = 0L;

// log messages
	private transient Logging logging = new Logging ();
// end logging

	private Hashtable session_props = new Hashtable( );

	// cached class lookups
	static Class auditRecordClass;
	static Class senderClass;
	static Class receiverClass;
	static Class interchangeIndividualClass;
	static Class interchangeTypeClass;
	static Class interchangeGroupClass;
	static Class networkClass;

	/**
	 * Keeps the props table itself, so later lookups of CLIENTHOSTNAME, CONTEXT and USERNAME read
	 * whatever the table holds at that time; the same table is handed to each provider when a
	 * provider session is opened.
	 */
	public JCDataSession ( JCDataServer ds, Hashtable props ) throws RemoteException {
		super ();
		this.dataserver = ds;
		this.session_props = props;

		// log messages
		if (this.dataserver != null && this.dataserver.get__logging() != null) {
			// The server's Logging replaces the one created at field initialization, so this
			// session's messages go to the server's log.
			this.set__logging(this.dataserver.get__logging());
		}
		// end logging
	}

	private void setAccessTime () {
		this.lastactiontime = System.currentTimeMillis();
	}

	/**
	 * True from the first starttransaction until stoptransaction drops the pool.
	 */
	public boolean inTransaction () throws RemoteException, DataProviderException {
		return this.sessions != null;
	}

	/**
	 * Can be called more than once: the existing pool is kept and types that already have a
	 * provider session are skipped, so only new types are added. If a type has no provider or no
	 * provider session can be had, a RemoteException is thrown, but types added before it remain
	 * in the pool, so inTransaction stays true and stoptransaction is still needed to close them.
	 */
	public void starttransaction ( ObjectInfo[] objecttypes ) throws RemoteException, DataProviderException {

		try{
		// log messages
		this.logging.Log(7, 1, "DLSERV", 0, 0, 201,
			"Starting transaction", "", null);
		// end logging

		this.setAccessTime ();
		// Registration with the server happens before the argument checks below, so it has already
		// taken place when a call fails on null objecttypes.
		this.dataserver.registerTransaction( this );

		if ( objecttypes == null || this.dataserver == null ) {

			// log messages
			this.logging.Log(3,0,"DLSERV",0,0,201,
				"Starting transaction", "Error while starting new session" ,null);
			// end logging

			throw new RemoteException( "Error while starting new session" );
		}

		if ( this.sessions == null ) {
			this.sessions = new DataProviderSessionsPool();
		}

		// Holding the pool's lock keeps each check-then-add from interleaving with other methods
		// that loop over the same pool.
		synchronized ( this.sessions ) {
			for ( int i = 0; i < objecttypes.length; i++ ) {
				if ( this.sessions.getProviderSessionForType(objecttypes[i]) == null ) {
					DataProviderInterface prov = this.dataserver.getDataProvider(objecttypes[i]);

					if ( prov == null ) {

						// log messages
					this.logging.Log(3,0,"DLSERV",0,0,201,
						"Starting transaction", "No provider for : " + objecttypes[i].fullKey() ,null);
					// end logging
						throw new RemoteException( "No provider for : " + objecttypes[i].fullKey() );
					}
					// One provider may serve several object types; reusing its open session means
					// two ObjectInfos served by the same provider share one provider session
					// instead of opening two.
					DataProviderSessionInterface dpsi = this.sessions.getProviderSessionForProvider(prov);

					if ( dpsi == null ) {
						// The provider receives the client's session properties and this session
						// when it opens its provider session.
						dpsi = prov.getProviderSession(this.session_props, this);
					}

					if ( dpsi == null ) {
						// log messages
					this.logging.Log(3,0,"DLSERV",0,0,201,
						"Starting transaction", "Can't get provider session for :"+prov ,null);
					// end logging
						throw new RemoteException( "Can't get provider session for :" +prov);
					}

					try{
						// Records the type, its session and its provider, so later
						// getProviderSessionForType and getProviderSessionForProvider lookups find
						// them.
						this.sessions.addSession(objecttypes[i], dpsi, prov);
					}catch (Exception e){

						// log messages
					this.logging.Log(3,0,"DLSERV",0,0,201,
						"Starting transaction", e.getMessage() ,e);
					// end logging
						throw new RemoteException ("Exception while starting session" ,e);
					}
				}
			}
		}

		// log messages
		this.logging.Log(7, 2, "DLSERV", 0, 0, 201,
		"Starting transaction", "", null);
		// end logging

		} catch (NullPointerException nn){ nn.printStackTrace(); throw nn;}
	}

	/**
	 * Stops every provider session in the pool with the same commit flag, and a failure in one
	 * does not prevent the others from being stopped. The first failure is rethrown if it is a
	 * DataProviderException, RemoteException or RuntimeException. In every case the pool is
	 * dropped, so the session leaves the transaction.
	 */
	public void stoptransaction ( boolean commitchanges )
				throws DataProviderException, RemoteException {

		// log messages
		this.logging.Log(7, 1, "DLSERV", 0, 0, 202,
			"Stopping transaction", "", null);
		// end logging

		this.setAccessTime ();		this.dataserver.unregisterTransaction( this );

		// With no pool this throws NoTransactionInProgressException, after the server
		// unregistration above has already run.
		if ( this.sessions != null ) {
			synchronized ( this.sessions ) {
				DataProviderSessionInterface[] ps = this.sessions.getSessions();
				Exception failure = null;
				if ( ps != null ) {
					for ( int i = 0; i < ps.length; i ++ ) {
						DataProviderSessionInterface provider = ps[i];
						try {
							provider.stopsession(commitchanges);
						} catch (Exception e) {
							// Only the first failure is kept; for example, if the second and
							// fourth sessions fail, only the second one's exception reaches the
							// caller.
							if ( failure == null ) { failure = e; }
						}
					}
				}
				if ( failure != null ) {
					this.sessions = null;
					if ( failure instanceof DataProviderException ) { throw (DataProviderException) failure; }
					if ( failure instanceof RemoteException ) { throw (RemoteException) failure; }
					if ( failure instanceof RuntimeException ) { throw (RuntimeException) failure; }
				}
			}
		} else {

			// log messages
		this.logging.Log(3,0,"DLSERV",0,0,202,
			"Stopping transaction", "No transaction in progress" ,null);
		// end logging

			throw new NoTransactionInProgressException("No transaction in progress");
		}
		this.sessions = null;

		// log messages
		this.logging.Log(7, 2, "DLSERV", 0, 0, 202,
			"Stopping transaction", "", null);
		// end logging
	}

	/**
	 * Only the first field's ObjectInfo picks the provider session, so all fields are expected to
	 * be served by it. A null array or a null first field returns an empty ResultSet without
	 * needing a transaction.
	 */
	public ResultSet getData ( Field[] fields, Query query, int locktype ) throws DataProviderException, RemoteException {

		// Taken before the provider lookup, so the reported query time includes routing as well as
		// the provider call.
		long ct = System.currentTimeMillis();

		this.setAccessTime ();

		if ( fields == null || fields[0] == null ) { return new ResultSet (); }
		DataProviderSessionInterface provider = this.getProvider(fields[0].getObjectInfo());
		if ( provider == null ) {

			// log messages
			this.logging.Log(3,0,"DLSERV",0,0,203,
				"get data", "DataProvider for object type: " +
				fields[0].getObjectInfo()+" is not registered for this session" ,null);
			// end logging
			throw new RemoteException ("DataProvider for object type: " +
				fields[0].getObjectInfo()+" is not registered for this session" );
		}
		ResultSet result = provider.getData (fields, query, locktype);

		// Elapsed time is filled in only when the provider left querytime at zero; for example,
		// starting at 1000 ms and returning at 1045 ms records 45.
		if (result != null)
		if (result.get__querytime () == 0)
			result.set__querytime( System.currentTimeMillis() - ct );

		return result;
	}

	/**
	 * Same routing and timing rule as the field-based getData, but the provider session is chosen
	 * from objecttype directly.
	 */
	public ResultSet getData ( ObjectInfo objecttype, Query query, int locktype )
		throws DataProviderException, RemoteException {

		long ct = System.currentTimeMillis();

		this.setAccessTime ();
		DataProviderSessionInterface provider = this.getProvider(objecttype);
		if ( provider == null ) {

			// log messages
			this.logging.Log(3,0,"DLSERV",0,0,203,
				"get data", "DataProvider for object type: " +
				objecttype+" is not registered for this session" ,null);
			// end logging

			throw new RemoteException ("DataProvider for object type: " +
				objecttype+" is not registered for this session" );
		}
		ResultSet result = provider.getData( objecttype, query, locktype );

		if (result != null)
		if (result.get__querytime () == 0)
			result.set__querytime( System.currentTimeMillis() - ct );

		return result;
	}


	/**
	 * Passes the flag to every provider session without ending the transaction, and the pool stays
	 * in place. Unlike stoptransaction, the first provider exception leaves the loop, so the
	 * sessions after it are not checkpointed. With no transaction it throws a plain
	 * DataProviderException.
	 */
	public void checkpoint( boolean commitchanges )
		throws RemoteException, DataProviderException {
		if ( this.sessions == null ) {

			// log messages
			this.logging.Log(3,0,"DLSERV",0,0,207,
				"checkpoint", "No transaction in progress",null);
			// end logging

			throw new DataProviderException("No transaction in progress");
		}
		synchronized ( this.sessions ) {
			this.setAccessTime ();
			DataProviderSessionInterface[] ps = this.sessions.getSessions();
			if ( ps != null ) {
				for ( int i = 0; i < ps.length; i ++ ) {
					DataProviderSessionInterface provider = ps[i];
					provider.checkpoint(commitchanges);
				}
			}
		}
	}

	/**
	 * Returns whatever count the provider reports, passing query and fieldvalue straight through.
	 */
	public int updateData ( ObjectInfo objecttype, Query query, Hashtable fieldvalue )
		throws DataProviderException, RemoteException {
		this.setAccessTime ();
		DataProviderSessionInterface provider = this.getProvider(objecttype);
		if ( provider == null ) {

			// log messages
			this.logging.Log(3,0,"DLSERV",0,0,205,
				"update data", "DataProvider for object type: " +
				objecttype+" is not registered for this session" ,null);
			// end logging

			throw new RemoteException ("DataProvider for object type: " +
				objecttype+" is not registered for this session" );
		}
		return provider.updateData (objecttype, query, fieldvalue);
	}

	/**
	 * Returns the ResultSet produced by the provider for the added rows.
	 */
	public ResultSet addData ( ObjectInfo objecttype, ResultSet rs )
				throws DataProviderException, RemoteException {
		this.setAccessTime ();
		DataProviderSessionInterface provider = this.getProvider(objecttype);
		if ( provider == null ) {

			// log messages
			this.logging.Log(3,0,"DLSERV",0,0,204,
				"add data", "DataProvider for object type: " +
				objecttype+" is not registered for this session" ,null);
			// end logging

			throw new RemoteException ("DataProvider for object type: " +
				objecttype+" is not registered for this session" );
		}
		return provider.addData(objecttype, rs);
	}

	/**
	 * Returns the provider's count; routing and errors follow the same pattern as updateData.
	 */
	public int deleteData ( ObjectInfo objecttype, Query query )
		throws DataProviderException, RemoteException {

		this.setAccessTime ();
		DataProviderSessionInterface provider = this.getProvider(objecttype);
		if ( provider == null ) {

			// log messages
			this.logging.Log(3,0,"DLSERV",0,0,206,
				"delete data", "DataProvider for object type: " +
				objecttype+" is not registered for this session" ,null);
			// end logging

			throw new RemoteException ("DataProvider for object type: " +
				objecttype+" is not registered for this session" );
		}
		return provider.deleteData(objecttype, query);
	}

	/**
	 * Has three outcomes: a RemoteException for a null type or when no transaction is running,
	 * otherwise the pool's session for the type. That session is null when the pool has none for
	 * the type, and each data method turns the null into its own RemoteException.
	 */
	protected DataProviderSessionInterface getProvider(ObjectInfo objecttype)
		throws DataProviderException, RemoteException {
		if (objecttype == null) {

			// log messages
			this.logging.Log(3,0,"DLSERV",0,0,208,
				"get provider", "ObjectInfo is null, can't find dataprovider",null);
			// end logging

			throw new RemoteException ("ObjectInfo is null, can't find dataprovider");
		}
		if ( this.sessions != null ) {
			return this.sessions.getProviderSessionForType(objecttype);
		} else  {

			// log messages
			this.logging.Log(3,0,"DLSERV",0,0,208,
				"get provider", "Do not have data provider session for this object type: " + objecttype,null);
			// end logging
			throw new RemoteException ("Do not have data provider session for this object type: " + objecttype);
		}
	}

	/**
	* MAIN method for testing purpouses
	*/
	public static void main( String[] args ) throws Exception {

		// Looks up the data server in the RMI registry on the local host under the name
		// DataServer.
		DataServer jc = (DataServer)java.rmi.Naming.lookup("rmi://localhost/DataServer");

		Properties p = new Properties( );
		// Credentials are stored under the USERCREDENTIALS key and passed to getSession with the
		// rest of the properties.
		p.put(
			"USERCREDENTIALS",
			new BasicUserCredentials("sampleuser","PASSWORD_PLACEHOLDER") );

		DataSession ds = jc.getSession( p );

	   		// Each class is resolved once through classForName and cached in its static field;
	   		// every ObjectInfo here pairs a class with the dataset name dataset1.
	   		ObjectInfo at = new ObjectInfo( auditRecordClass == null ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass,
											"dataset1" );
	   		ObjectInfo ot = new ObjectInfo( senderClass == null ? (senderClass = classForName("be.obvovik.jc.core.Sender")) : senderClass,
											"dataset1" );
	   		ObjectInfo ot1 = new ObjectInfo( receiverClass == null ? (receiverClass = classForName("be.obvovik.jc.core.Receiver")) : receiverClass,
											"dataset1" );
   	   		ObjectInfo ot2 = new ObjectInfo( interchangeIndividualClass == null ? (interchangeIndividualClass = classForName("be.obvovik.jc.core.InterchangeIndividual")) : interchangeIndividualClass,
											"dataset1" );
   	   		ObjectInfo ot3 =  new ObjectInfo( interchangeTypeClass == null ? (interchangeTypeClass = classForName("be.obvovik.jc.core.InterchangeType")) : interchangeTypeClass,
											"dataset1" );
 		    ObjectInfo ot4 =  new ObjectInfo( interchangeGroupClass == null ? (interchangeGroupClass = classForName("be.obvovik.jc.core.InterchangeGroup")) : interchangeGroupClass,
											"dataset1" );
			ObjectInfo ot5 =  new ObjectInfo( networkClass == null ? (networkClass = classForName("be.obvovik.jc.core.Network")) : networkClass,
											"dataset1" );
			ObjectInfo[] otypes = {at, ot, ot1, ot2, ot3, ot4, ot5 };
			// All seven types are opened in one transaction, so a provider session exists for each
			// before the query below.
			ds.starttransaction(otypes);

			// Reads the auditno field of audit records whose auditno equals 188003, with locktype
			// 2.
			ds.getData(
				new Field[]{ new Field (at, "auditno") },
				new Query ( new Field( at, "auditno" ), new Operation(Operation.EQUALS), new Value(188003)), 2);

	   	// For every running session it prints the provider-session descriptions; a session with no
	   	// transaction returns null and is skipped.
	   	Vector v1 = jc.getRunningSessions();

			//	print current sessions
			for ( int j = 0; j < v1.size(); j++ ) {
				DataSession ds1 = (DataSession) v1.elementAt(j);
				DataProviderSessionDescription[] dpsd = ds1.getSessionDescription();
				if ( dpsd != null ) {
					for ( int i = 0; i < dpsd.length; i++ ) {
						System.out.println( dpsd[i] );
					}
				}
			}
			// Commits and ends the transaction, then exits the JVM.
			ds.stoptransaction(true);
			System.exit(0);

			// Reads name and description for every row of the type built as ot, with a null query
			// and locktype 0, then prints each row's two values joined by a colon.
			Field fields[] = new Field[2];
			fields[0] = new Field(ot, "name");
			fields[1] = new Field(ot, "description");
			ResultSet rs = ds.getData(fields, null, 0);
			System.out.println (rs.getValues().size());

			Vector v = rs.getValues();
			for(int i=0;i<v.size();i++)
			{
				Value[] val = (Value[]) v.elementAt(i);
				System.out.println(val[0] + ":" + val[1]);
			}

			System.exit (0);

	    Vector resultVec = null;
	    DBQuery myQuery = null;
	    be.obvovik.jc.dbmanager.ResultSet rsNew = null;

	    System.out.println("done");
		}


	/**
	 * The value stamped by setAccessTime; zero before the first stamped call.
	 */
	public long getLastactiontime() throws RemoteException {
		return this.lastactiontime;
	}

	/**
	 * Returns null when there is no props table or the key is absent; a non-String value under the
	 * key would throw ClassCastException on the cast.
	 */
	public String getClientHostname() throws RemoteException {
		if ( this.session_props != null ) {
			return (String)this.session_props.get("CLIENTHOSTNAME");
		}
		return null;
	}

	public String getClientContext() throws RemoteException {
		if ( this.session_props != null ) {
			return (String)this.session_props.get("CONTEXT");
		}
		return null;
	}

	public String getClientUsername() throws RemoteException {
		if ( this.session_props != null ) {
			return (String)this.session_props.get("USERNAME");
		}
		return null;
	}

// log messages
public Logging get__logging() {
		return logging;
}
public void set__logging(Logging logging) {
	this.logging = logging;
}
// end logging

	/**
	* Method for checking the user access permission for returned set
	*/
	public static void checkAuditData( ResultSet rs,  UserProfile userprofile ) throws DataProviderException {

		// A null or empty result set passes at once and needs no profile.
		if ( rs != null && rs.getValues() != null ) {
			Vector values = rs.getValues();
			if ( values.size() > 0 ) {
				if ( userprofile == null ) {
					throw new DataProviderException( "No user profile for current session" );
				}
				// Two fixed permission levels skip every row check.
				if ( userprofile.getPermissionLevel() == 348 || userprofile.getPermissionLevel() == 245 ) {
					return;
				}
				String sender = userprofile.getSender();
				String receiver = userprofile.getReceiver();
				// Blank strings count as missing, so a profile with an empty sender and an empty
				// receiver fails with the both-missing error.
				if ( sender != null && sender.length() < 1 ) { sender = null; }
				if ( receiver != null && receiver.length() < 1 ) { receiver = null; }
				if ( receiver == null && sender == null ) {
					throw new DataProviderException( "User do not have sender and reseiver specified in profile" );
				}
				AuditRecord ar = null;
				Object obj = null;
				for ( int i = 0 ; i < values.size(); i++ ) {
					obj = values.elementAt(i);
					if ( obj == null || (!(obj instanceof AuditRecord)) ) {
						throw new DataProviderException( "Audit Records were expected in set" );
					}
					ar = (AuditRecord)obj;
					// A row passes if its sender equals the profile sender or its receiver equals
					// the profile receiver, and a null profile value never matches. For example,
					// with profile sender A and receiver null, a row from A to C passes and a row
					// from B to A fails.
					if ( !ar.getSender().equals( sender ) && !ar.getReceiver().equals( receiver ) ) {
						throw new DataProviderException( "You may not access auditrecord  which do not belong to you:"+ar.getSender()+"!="+sender+","+
						ar.getReceiver()+"!="+receiver);
					}
				}
			}
		}
	}

	/**
	* Method for checking the user permission for updating AuditRecord
	*/
	public static void checkAuditUpdate( Hashtable fieldvalue,  UserProfile userprofile ) throws DataProviderException {

		// A null or empty table passes without a profile. Past the gate, the profile's sender and
		// receiver are not compared with anything; each key is checked only by its class and field
		// name.
		if ( fieldvalue != null && fieldvalue.size() > 0 ) {
			if ( userprofile == null ) {
				throw new DataProviderException( "No user profile for current session" );
			}
			if ( userprofile.getPermissionLevel() == 348 || userprofile.getPermissionLevel() == 245 ) {
				return;
			}
			String sender = userprofile.getSender();
			String receiver = userprofile.getReceiver();
			if ( sender != null && sender.length() < 1 ) { sender = null; }
			if ( receiver != null && receiver.length() < 1 ) { receiver = null; }
			if ( receiver == null && sender == null ) {
				throw new DataProviderException( "User do not have sender and reseiver specified in profile" );
			}
			Enumeration keys = fieldvalue.keys();
			while ( keys.hasMoreElements() ) {
				Field key = (Field)keys.nextElement();
				// Each key must be a Field whose object class is AuditRecord or a subclass of it;
				// the class is loaded and cached on first use.
				if ( !((auditRecordClass == null ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass).isAssignableFrom( key.getObjectInfo().getObjectClass() )) ) {
					throw new DataProviderException( "Audit Records fields were expected in set" );
				}
				// Matching ignores case, so keys named SENDER or Receiver are rejected too.
				if ( key.getField().equalsIgnoreCase("sender") || key.getField().equalsIgnoreCase("receiver") ) {
					throw new DataProviderException( "You may not change sender or receiver in auditrecrod" );
				}
			}
		}
	}

	/**
	* Method for checking the user  permission for updating InterchangeIndividual
	*/
	public static void checkIndividualsUpdate( Hashtable fieldvalue,  UserProfile userprofile ) throws DataProviderException {

		// Applies the same gate and key rules as checkAuditUpdate, but the key classes must be
		// InterchangeIndividual or a subclass.
		if ( fieldvalue != null && fieldvalue.size() > 0 ) {
			if ( userprofile == null ) {
				throw new DataProviderException( "No user profile for current session" );
			}
			if ( userprofile.getPermissionLevel() == 348 || userprofile.getPermissionLevel() == 245 ) {
				return;
			}
			String sender = userprofile.getSender();
			String receiver = userprofile.getReceiver();
			if ( sender != null && sender.length() < 1 ) { sender = null; }
			if ( receiver != null && receiver.length() < 1 ) { receiver = null; }
			if ( receiver == null && sender == null ) {
				throw new DataProviderException( "User do not have sender and reseiver specified in profile" );
			}

			Enumeration keys = fieldvalue.keys();
			while ( keys.hasMoreElements() ) {
				Field key = (Field)keys.nextElement();
				if ( !((interchangeIndividualClass == null ? (interchangeIndividualClass = classForName("be.obvovik.jc.core.InterchangeIndividual")) : interchangeIndividualClass).isAssignableFrom( key.getObjectInfo().getObjectClass() )) ) {
					throw new DataProviderException( "InterchangeIndividual  fields were expected in set" );
				}
				if ( key.getField().equalsIgnoreCase("sender") || key.getField().equalsIgnoreCase("receiver") ) {
					throw new DataProviderException( "You may not change sender or receiver in InterchangeIndividual" );
				}
			}
		}
	}

	/**
	* Method for checking the user permission for accessing InterchangeIndividual set
	*/
	public static void checkInterchangeIndividualData( ResultSet rs,  UserProfile userprofile ) throws DataProviderException {

		// Applies the same profile gate and row rule as checkAuditData to InterchangeIndividual
		// rows; this error message leaves out the values that did not match.
		if ( rs != null && rs.getValues() != null ) {
			Vector values = rs.getValues();
			if ( values.size() > 0 ) {
				if ( userprofile == null ) {
					throw new DataProviderException( "No user profile for current session" );
				}
				if ( userprofile.getPermissionLevel() == 348 || userprofile.getPermissionLevel() == 245 ) {
					return;
				}
				String sender = userprofile.getSender();
				String receiver = userprofile.getReceiver();
				if ( sender != null && sender.length() < 1 ) { sender = null; }
				if ( receiver != null && receiver.length() < 1 ) { receiver = null; }
				if ( receiver == null && sender == null ) {
					throw new DataProviderException( "User do not have sender and reseiver specified in profile" );
				}
				InterchangeIndividual ar = null;
				Object obj = null;
				for ( int i = 0 ; i < values.size(); i++ ) {
					obj = values.elementAt(i);
					if ( obj == null || (!(obj instanceof InterchangeIndividual)) ) {
						throw new DataProviderException( "InterchangeIndividual were expected in set" );
					}
					ar = (InterchangeIndividual)obj;
					if ( !ar.getSender().equals( sender ) && !ar.getReceiver().equals( receiver ) ) {
						throw new DataProviderException( "You may not access InterchangeIndividual thich do not belong to you" );
					}
				}
			}
		}
	}

/**
	* retreive currently opened sessions descriptiona as a array
	*/
	public  DataProviderSessionDescription[] getSessionDescription () throws RemoteException {
		// Stays null when no transaction is running or when the pool reports no sessions.
		DataProviderSessionDescription[] result = null;
		if ( sessions == null ) {
			return result;
		}

		synchronized ( this.sessions ) {
			DataProviderSessionInterface[] dpis = this.sessions.getSessions();
			ObjectInfo[] ois = this.sessions.getObjectTypes();
			if ( dpis != null ) {
				result = new DataProviderSessionDescription[dpis.length];
				for ( int i = 0; i < dpis.length; i ++ ) {
					result[i] = dpis[i].getSessionDescription();
					// Pairs the i-th description with the i-th object type, so the pool's
					// getSessions and getObjectTypes are expected to have the same order and
					// length.
					result[i].setObjectInfo( ois[i] );
				}
			}
		}
		return result;
	}

	/**
	 * When the object is collected, it stops the transaction with commitchanges false, so provider
	 * work not yet committed is not committed here.
	 */
	protected void finalize() throws Throwable {
		// tru to typical clean up,stop transaction in case we have not doo that
		this.stoptransaction( false );
		super.finalize ();
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked Error, so the static class
	 * caches can be filled inside expressions without handling a checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

} // JCDataSession
