package be.obvovik.jc.core;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.JCWebRequest;
import be.obvovik.comms.JCWebRequestPrms;
import be.obvovik.comms.JCWebResponse;
import be.obvovik.comms.JCWebResponsePrms;
import be.obvovik.daemonmanager.ExceptionJCMgmnt;
import be.obvovik.daemonmanager.JCManagerInterface;
import be.obvovik.daemonmanager.JCManagerStats;
import be.obvovik.daemonmanager.TransportManagementDaemon;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.docrouter.DocRouterRequest;
import be.obvovik.docrouter.TransportDRDaemon;
import be.obvovik.jc.dbmanager.DBDaemonInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBObjectInfo;
import be.obvovik.jc.dbmanager.DBQuery;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.DBSessionInterface;
import be.obvovik.jc.dbmanager.DatasetInterface;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionLogon;
import be.obvovik.jc.dbmanager.ExceptionOpenTransaction;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.ExceptionPLockExists;
import be.obvovik.jc.dbmanager.ExceptionPLockTimeout;
import be.obvovik.jc.dbmanager.ResultSet;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.TransportDBDaemon;
import be.obvovik.jc.dbmanager.TransportDBSession;
import be.obvovik.jc.eventmanager.EventDaemonInterface;
import be.obvovik.jc.eventmanager.ExceptionEventManager;
import be.obvovik.jc.eventmanager.TransportEventDaemon;
import be.obvovik.jc.jobmanager.CachedDBObject;
import be.obvovik.jc.jobmanager.ExceptionJobManager;
import be.obvovik.jc.jobmanager.JobDaemonInterface;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.jc.jobmanager.TransportJobDaemon;
import be.obvovik.jc.jobmanager.ValidateRequest;
import be.obvovik.jc.jobmanager.ValidateResponse;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingInterface;
import be.obvovik.tools.XmlImportRules;
import be.obvovik.tools.http.SimpleHttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** <B>Summary</B><BR>
	Connector to jcore<BR>
	<B>Description</B><BR>
	The JCConnector can be used to connect to the jc core daemons (DBDaemon, EventDaemon, JobDaemon, DRDaemon, management daemon, security daemon).
	<BR>Every call is either performed directly through RMI (RMI_TRANSPORT) or tunneled through
	<BR>a http gateway (HTTP_TRANSPORT).

	@see JCManagerInterface
	@see DBDaemonInterface
	@see JobDaemonInterface
	@see EventDaemonInterface
	@see DRDaemonInterface
 */
public class JCConnector {
   
	public static final String VERSION="3.0.009 (25/09/2002)";
	public static final int LOG_TYPEERROR=3;
	public static final int LOG_TYPEDEBUG=4;
	public static final int LOG_TYPEWARNING=2;
	public static final int LOG_TYPEDATA=1;
	
	/**
	 * Every operation below follows the same shape. With RMI_TRANSPORT the daemon or session
	 * object is called directly, and its exceptions are logged and mapped to a default return
	 * value. With HTTP_TRANSPORT the arguments are packed into a Serializable array and sent
	 * through executeRemote. Where a daemon or session handle would go, a fresh Transport* marker
	 * object is sent instead of the handle itself.
	 */
	public static final int RMI_TRANSPORT=0;
	public static final int HTTP_TRANSPORT=1;
	public static final String actionname="ACTIONJCWEB";
	
	private boolean spool=false;
	private boolean track=false;

	/**
	 * This can be switched on either by setZipHttpTransport or by a "zip:" prefix on the gateway
	 * location.
	 */
	private boolean ziptransport=false;
	
	/**
	 * An empty location makes every HTTP_TRANSPORT operation skip the remote call and return its
	 * default (null, 0, -1, -2, -3 or "").
	 */
	private String location="";
	private int transport=RMI_TRANSPORT;

	//Dummy objects to retrieve information afterwards
	public Object xdaemon=null;
	public Object xsession=null;
	public Object xdataset=null;
	public Object xroot=null;
	
	public Object attachedobj1=null;
	public Object attachedobj2=null;
	public Object attachedobj3=null;
	public Object attachedobj4=null;
	public Object attachedobj5=null;
	public Object attachedobj6=null;
	public Object attachedobj7=null;
	public Object attachedobj8=null;
	public Object attachedobj9=null;

	public int xid=0;
	
	/**
	 * These are static and shared by all instances and threads. Any call to init() on any instance
	 * clears them.
	 */
	public static int lasterrorcode=0;
	public static String lasterrormessage="";

	/**
	 * The logger is static. Every constructor call replaces it for all instances, including a
	 * logger installed earlier through setLogging.
	 */
	public static LoggingInterface mylog=null;

	public String lastconnectionurl="";
	public String lastconnectiondataset="";
	
	/**
	 * Public and overwritten by every HTTP reply. Setting it by hand only lasts until the next
	 * reply.
	 */
	public String sessionid=null;
		
	// Constructors
   /**Default constructor for JCConnector.
    */
   public JCConnector()
   {
	   // Creating another JCConnector resets the shared logger to a new Logging. setLogging must
	   // therefore come after the last construction if a custom logger is wanted.
	   mylog=new Logging();
   }

   /**
    * Clears the shared last-error fields. Each operation calls this first, so after a call the
    * fields describe only a level-3 error logged during that call.
    */
   private void init() {
		lasterrorcode=0;
		lasterrormessage="";
	}

	public void setLogging(LoggingInterface log)
	{
		mylog=log;
	}
	public LoggingInterface getLogging()
	{
		return mylog;
	}
   /**Set the transport type to use.
		@param type transport type to use
   
		@see #getTransportType
		@see #RMI_TRANSPORT
		@see #HTTP_TRANSPORT
    */
   public void setTransportType(int type)
	{
		// The value is not checked. With anything other than RMI_TRANSPORT or HTTP_TRANSPORT,
		// neither branch runs and every operation returns its default without contacting anything.
		transport=type;
	}

   /**Set the http-location of the jc servlet gateway. A "zip:" prefix switches on zipped transport.
		@param loc the http location of the jc gateway servlet
   
		@see #setTransportType
    */
   public void setHTTPGatewayLocation(String loc)
	{
		if (loc.startsWith("zip:") == true)
		{
			ziptransport=true;
			location=loc.substring(4).trim();
		}
		else
		{
			// Without the prefix, the location is stored untrimmed and the zip flag keeps its
			// previous value; it is not switched off.
			location=loc;
		}
	}

   //Getters
   /**Gets the transport type used for connection.
		@return the transport type (RMI_TRANSPORT or HTTP_TRANSPORT)
		@see #setTransportType
    */
    public int getTransportType()
	{
		return transport;
	}
   /**Gets transport location (http-request URL for HTTP_TRANSPORT)
		@return the http-location for HTTP_TRANSPORT
		@see #setTransportType
    */
    public String setHTTPGatewayLocation()
	{
		return location;
	}
	/**Flag indicating if zipped data should be used for HTTP_TRANSPORT
		@param b boolean to indicate if zip packed data transport is to be used
		@see #getZipHttpTransport
		@see #setServerSpooling
    */
	public void setZipHttpTransport(boolean b)
	{
		ziptransport=b;
	}
	/**Flag indicating if the request should be spooled on the server side.
		@param b boolean to indicate if spooling is to be used
		@see #getServerSpooling
		@see #setZipHttpTransport
    */
	public void setServerSpooling(boolean b)
	{
		spool=b;
	}
	/**Flag indicating if the request should be tracked on the server side.
		@param b boolean to indicate if serverside tracking is to be used
		@see #getServerTracking
    */
	public void setServerTracking(boolean b)
	{
		track=b;
	}
	
   /**Flag indicating if zipped data should be used for HTTP_TRANSPORT
		@return boolean flag if zip transport is used
		@see #setZipHttpTransport
    */
	public boolean getZipHttpTransport()
	{
		return ziptransport;
	}
   /**Flag indicating if spooling should be used for HTTP_TRANSPORT
		@return boolean flag if spooling is used on the server side
		@see #setServerSpooling
    */
	public boolean getServerSpooling()
	{
		return spool;
	}
   /**Flag indicating if server side tracking should be used for HTTP_TRANSPORT
		@return boolean flag if tracking is used on the server side
		@see #setServerTracking
    */
	public boolean getServerTracking()
	{
		return track;
	}

   /**Connect to a DBDaemon.
		@param servername name of the server where the DBDaemon process is running. If <i>null</i> localhost will be assumed.
		@param urlsuffix is the name identifier under which the daemon registered itself. If <i>null</i> the default name will be assumed.
		@return a connection to a DBDaemon, can be null if connection failed.
		@see DBDaemonInterface
		@see #connectToDBDaemon(String)
    */
	public DBDaemonInterface connectToDBDaemon(String servername, String urlsuffix)
	{
		init();
		String serverurl="";
		DBDaemonInterface returnvalue=null;
		serverurl="rmi://";
		if (transport != RMI_TRANSPORT)
		{
			serverurl="http-rmi://";
		}
		if (servername==null)
		{
			serverurl=serverurl+"localhost";
		}
		else
		{
			serverurl=serverurl+servername;
		}
      
		if (urlsuffix==null)
		{
			serverurl=serverurl+"/JCDbDaemon";
		}
		else
		{
			serverurl=serverurl+"/"+urlsuffix;
		}
	
		// This is recorded before connecting, so toString shows the last URL attempted even when
		// the lookup failed.
		lastconnectionurl=serverurl;
		if (transport==RMI_TRANSPORT)
		{
			try {
				// Connection errors below are logged at level 2, so a failed connect does not set
				// lasterrorcode.
				logIt(7,0,"JCCORE",0,0,120,"JCCon: connect to DBDaemon","Connecting to DBDaemon on URL: "+serverurl+" ...",null);
				returnvalue=(DBDaemonInterface) Naming.lookup(serverurl);
				logIt(7,0,"JCCORE",0,0,120,"JCCon: connect to DBDaemon","...connected OK ",null);
			} catch(RemoteException e) {
				logIt(2,0,"JCCORE",182,250,120,"JCCon: connect to DBDaemon","ERROR, RemoteException Connecting to DBDaemon on URL: "+serverurl+":"+e.getMessage(),e);
			} catch(MalformedURLException f) {
				logIt(2,0,"JCCORE",182,250,120,"JCCon: connect to DBDaemon","ERROR, MalformedURLException Connecting to DBDaemon on URL: "+serverurl+":"+f.getMessage(),f);
			} catch(NotBoundException g) {
				logIt(2,0,"JCCORE",182,250,120,"JCCon: connect to DBDaemon","ERROR, NotBoundException Connecting to DBDaemon on URL: "+serverurl+":"+g.getMessage(),g);
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				// Over HTTP the raw arguments, possibly null, are sent rather than serverurl.
				// serverurl then only serves logging and lastconnectionurl.
				data_params[0] = servername;
				data_params[1] = urlsuffix;
				
				Object[] oo=null;
				oo=executeRemote(data_params,"connectToDBDaemon","Connecting to DBDaemon on URL: "+serverurl,true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							// The object returned over HTTP is whatever the gateway serialized
							// back. It is cast without a type check, so a different type throws
							// ClassCastException.
							returnvalue=(DBDaemonInterface)oo[0];
						}
					}
				}
			}
		}
		return returnvalue;		
	}


   /**Connect to a DBDaemon.
		@param dbdaemonbindurl full url with name under which the dbdaemon is registered
		@return a connection to a DBDaemon, can be null if connection failed.
		@see DBDaemonInterface
		@see #connectToDBDaemon(String,String)
    */
	public DBDaemonInterface connectToDBDaemon(String dbdaemonbindurl)
	{
		// Unlike the two-argument form, the URL is used exactly as given, with no default host or
		// name.
		init();
		String serverurl="";
		DBDaemonInterface returnvalue=null;
		serverurl=dbdaemonbindurl;
		lastconnectionurl=serverurl;
		if (transport==RMI_TRANSPORT)
		{
			try {
				logIt(7,0,"JCCORE",0,0,120,"JCCon: connect to DBDaemon","Connecting to DBDaemon on URL: "+serverurl+" ...",null);
				returnvalue=(DBDaemonInterface) Naming.lookup(serverurl);
				logIt(7,0,"JCCORE",0,0,120,"JCCon: connect to DBDaemon","...connected OK ",null);
			} catch(RemoteException e) {
				logIt(2,0,"JCCORE",182,250,120,"JCCon: connect to DBDaemon","ERROR, RemoteException Connecting to DBDaemon on URL: "+serverurl+":"+e.getMessage(),e);
			} catch(MalformedURLException f) {
				logIt(2,0,"JCCORE",182,250,120,"JCCon: connect to DBDaemon","ERROR, MalformedURLException Connecting to DBDaemon on URL: "+serverurl+":"+f.getMessage(),f);
			} catch(NotBoundException g) {
				logIt(2,0,"JCCORE",182,250,120,"JCCon: connect to DBDaemon","ERROR, NotBoundException Connecting to DBDaemon on URL: "+serverurl+":"+g.getMessage(),g);
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[1];
				data_params[0] = serverurl;
				Object[] oo=null;
				oo=executeRemote(data_params,"connectToDBDaemon","Connecting to DBDaemon on URL: "+serverurl,true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(DBDaemonInterface)oo[0];
						}
					}
				}
			}
		}
		return returnvalue;		
	}


   /**Connect to a security daemon.
		@param bindurl full url under which the sdaemon registered itself
		@return a connection to a SecurityDaemon, can be null if connection failed.
		@see SecurityDaemonInterface
		@see #connectToDBDaemon
    */
	public SecurityDaemonInterface connectToSecurityDaemon(String bindurl)
	{
		// Same pattern as connectToDBDaemon(String). Lookup failures are logged at level 2 and
		// give null.
		init();
		String serverurl="";
		SecurityDaemonInterface returnvalue=null;
		serverurl=bindurl;
		lastconnectionurl=serverurl;
		if (transport==RMI_TRANSPORT)
		{
			try {
				logIt(7,0,"JCCORE",0,0,120,"JCCon: connect to DBDaemon","Connecting to SDaemon on URL: "+serverurl+" ...",null);
				returnvalue=(SecurityDaemonInterface) Naming.lookup(serverurl);
				logIt(7,0,"JCCORE",0,0,120,"JCCon: connect to DBDaemon","...connected OK ",null);
			} catch(RemoteException e) {
				logIt(2,0,"JCCORE",182,250,120,"JCCon: connect to DBDaemon","ERROR, RemoteException Connecting to SDaemon on URL: "+serverurl+":"+e.getMessage(),e);
			} catch(MalformedURLException f) {
				logIt(2,0,"JCCORE",182,250,120,"JCCon: connect to DBDaemon","ERROR, MalformedURLException Connecting to DBDaemon on URL: "+serverurl+":"+f.getMessage(),f);
			} catch(NotBoundException g) {
				logIt(2,0,"JCCORE",182,250,120,"JCCon: connect to DBDaemon","ERROR, NotBoundException Connecting to DBDaemon on URL: "+serverurl+":"+g.getMessage(),g);
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[1];
				data_params[0] = serverurl;
				Object[] oo=null;
				oo=executeRemote(data_params,"connectToSecurityDaemon","Connecting to SDaemon on URL: "+serverurl,true);
				if (oo != null)
				{
					if (oo.length>0 )
					{
						if (oo[0] != null)
						{
							returnvalue=(SecurityDaemonInterface)oo[0];
						}
					}
				}
			}
		}
		return returnvalue;		
	}

   /**Get a new session in a DBDaemon.
		@param daemon a valid DBDaemon connection (obtained by connectToDBDaemon)
		@param uc a valid UserCredentials object
 		@param clienthostname hostname of the client connection 
		@param context an arbitrary context identifier
		@return a dbsessioninterface object for the requesting user, null on failure.
		@see #connectToDBDaemon
		@see #getDatasetInterface
    */
   public DBSessionInterface getDBDaemonSession(DBDaemonInterface daemon,UserCredentials uc,String clienthostname,String context)
	{
		// Returns null on any failure. Logon errors are logged at level 2 and so leave
		// lasterrorcode untouched.
		init();
		DBSessionInterface returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (daemon==null)
			{
				logIt(2,0,"JCCORE",182,9,121,"JCCon: get DBSession","ERROR:Got null daemon as parameter !",null);
				return returnvalue;
			}
			try {
				logIt(7,0,"JCCORE",0,0,121,"JCCon: get DBSession","Logging on to dbdaemon...",null);
				returnvalue=daemon.Logon(uc,clienthostname, context);
				logIt(7,0,"JCCORE",0,0,121,"JCCon: get DBSession","...logon OK ",null);
			} catch(RemoteException e) {
				logIt(2,0,"JCCORE",182,26,121,"JCCon: get DBSession","...ERROR,RemoteException logging on to dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionLogon f) {
				logIt(2,0,"JCCORE",182,14,121,"JCCon: get DBSession","...ERROR,ExceptionLogon logging on to dbdaemon:"+f.getMessage(),f);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[4];
				// The daemon argument is not sent over HTTP; only a fresh TransportDBDaemon marker
				// is. A null daemon is therefore only rejected with RMI_TRANSPORT.
				data_params[0] = new TransportDBDaemon();
				data_params[1] = uc;
				data_params[2] = clienthostname;
				data_params[3] = context;
				Object[] oo=null;
				oo=executeRemote(data_params,"getDBDaemonSession","getting session ",true);
				if (oo != null)
				{
					if (oo.length>0 )
					{
						if (oo[0] != null)
						{
							returnvalue=(DBSessionInterface)oo[0];
						}
					}
				}
			}
		}
	
		return returnvalue;
	}


   /**Get a valid datasetinterface.
		@param daemon a valid DBDaemon connection (obtained by connectToDBDaemon).
		@param datasetname a unique name identifying the dataset.
		@return a valid datasetpointer, null in case no datasetpointer was found for the specified name
		@see #connectToDBDaemon
		@see DatasetInterface
		@see #getRootInterface
    */
   public DatasetInterface getDatasetInterface(DBDaemonInterface daemon,String datasetname)
	{		
		// Under both transports, datasetname is stored for toString before the lookup, even when
		// the lookup then fails.
		init();
		DatasetInterface returnvalue=null;
		lastconnectiondataset=datasetname;
		if (transport==RMI_TRANSPORT)
		{
			if (daemon==null)
			{
				logIt(3,0,"JCCORE",182,9,122,"JCCon: get Dataset","ERROR:Got null daemon as parameter !",null);
				return null;
			}

			try {
				logIt(7,0,"JCCORE",0,0,122,"JCCon: get Dataset","getting datasetinterface from dbdaemon...",null);
				// A null mapping from the daemon is logged at level 3 and returned as null, the
				// same as a RemoteException.
				returnvalue=daemon.getDatabaseMapping(datasetname);
				if (returnvalue != null)
				{
					logIt(7,0,"JCCORE",0,0,122,"JCCon: get Dataset","...got datasetinterface OK ",null);
					return returnvalue;
				}
				else
				{
					logIt(3,0,"JCCORE",182,7,122,"JCCon: get Dataset","...got null datasetinterface",null);
					return null;
				}
			} catch(RemoteException e) { 
				logIt(3,0,"JCCORE",182,26,122,"JCCon: get Dataset","...ERROR,RemoteException getting datasetinterface from dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDBDaemon();
				data_params[1] = datasetname;
				Object[] oo=null;
				oo=executeRemote(data_params,"getDatasetInterface","getting dataset ",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(DatasetInterface) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}



   /**Get a valid rootpointer of a certain type for a specific collection in the database.
		@param datasetmapper a valid datasetinterface obtained by getDatasetInterface.
		@param groupname name of the group under which the collection resides.
		@param collectionname name of the collection.
		@param fullclassname complete class name of the objects in this root
		@return a valid rootinterface, can be null if the rootinterface could not be obtained
		@see DatasetInterface
		@see #getDatasetInterface
		@see #getObjects
    */
	public RootInterface getRootInterface(DatasetInterface datasetmapper,String groupname,String collectionname,String fullclassname)
	{
		// With RMI_TRANSPORT the root interface is taken from the mapper object itself, with no
		// remote exception handled here. Over HTTP the mapper is serialized and sent as the first
		// parameter.
		init();
		RootInterface returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (datasetmapper==null)
			{
				logIt(3,0,"JCCORE",182,9,123,"JCcon: get RootInterface","ERROR:Got null datasetmapper as parameter !",null);
				return null;	
			}
			logIt(7,0,"JCCORE",0,0,123,"JCcon: get RootInterface","extracting rootinterface from datasetmapper",null);
			returnvalue = datasetmapper.getRootInterface(groupname,collectionname,fullclassname);

			if (returnvalue==null)
			{
				logIt(3,0,"JCCORE",182,7,123,"JCcon: get RootInterface","ERROR: null rootinterface !",null);
				return returnvalue;
			}
			logIt(7,0,"JCCORE",0,0,123,"JCcon: get RootInterface","rootinterface extracted OK ",null);
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[4];
				data_params[0] = datasetmapper;
				data_params[1] = groupname;
				data_params[2] = collectionname;
				data_params[3] = fullclassname;
				Object[] oo=null;
				oo=executeRemote(data_params,"getRootInterface","getting rootpointer ",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(RootInterface) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}


   /**Query a database with a valid root-pointer by using a query and get a resultset with java objects.
		@param session A valid DBSession object obtained by getDBDaemonSession
		@param rootpointer A valid RootPointer for a DB collection. 
		@param dbquery A valid DBQuery specifying the request to execute.
		@param setpessimisticlock <i>true</i> when a pessimistic lock should be set, else <i>false</i>
		@param getpessimisticlock <i>true</i> when a pessimistic lock should be retrieved, else <i>false</i>
		@param clonelevel clonelevel for requested objects
		@param datasetinterface instance of a valid DatasetInterface.
		@return the resultset, can be null
		@see #getDBDaemonSession
		@see ResultSet
		@see DBQuery
    */
	public ResultSet getObjects(DBSessionInterface session,RootInterface rootpointer,DBQuery dbquery,Boolean setpessimisticlock,Boolean getpessimisticlock,Integer clonelevel,DatasetInterface datasetinterface)
			throws RemoteException, ExceptionPLockExists, ExceptionPLockTimeout, ExceptionBadDBObjectVariableValue, ExceptionLogon
	{
		// Unboxes and delegates. A null Boolean or Integer argument throws NullPointerException
		// here.
		return getObjects(session,rootpointer,dbquery,setpessimisticlock.booleanValue(),getpessimisticlock.booleanValue(),clonelevel.intValue(),datasetinterface);
	}
   /**Query a database with a valid root-pointer by using a query and get a resultset with java objects.
   	With RMI_TRANSPORT, errors of the daemon are logged and rethrown.
		@param session A valid DBSession object obtained by getDBDaemonSession
		@param rootpointer A valid RootPointer for a DB collection. 
		@param dbquery A valid DBQuery specifying the request to execute.
		@param setpessimisticlock <i>true</i> when a pessimistic lock should be set, else <i>false</i>
		@param getpessimisticlock <i>true</i> when a pessimistic lock should be retrieved, else <i>false</i>
		@param clonelevel clonelevel for requested objects
		@param datasetinterface instance of a valid DatasetInterface.
		@return the resultset, can be null
		@throws RemoteException in case of network/remote errors between client and dbdaemon.
		@throws ExceptionPLockExists in case of pessimistic locks on objects that should be selected.
		@throws ExceptionPLockTimeout in case a pessimistic lock could not be handled in time.
		@throws ExceptionBadDBObjectVariableValue in case the query contains bad input.
		@throws ExceptionLogon in case the session is not valid. 
		@see ResultSet
		@see DBQuery
    */
	public ResultSet getObjects(DBSessionInterface session,RootInterface rootpointer,DBQuery dbquery,boolean setpessimisticlock,boolean getpessimisticlock,int clonelevel,DatasetInterface datasetinterface)
			throws RemoteException, ExceptionPLockExists, ExceptionPLockTimeout, ExceptionBadDBObjectVariableValue, ExceptionLogon
	{
		// With RMI_TRANSPORT this overload rethrows every daemon exception after logging it,
		// unlike the by-reference overload. The session must be non-null. Over HTTP all failures
		// become a null result instead.
		init();
		ResultSet returnvalue=null;	
		RootInterface dbrootpointer;
		String dbfullpath="";
		String fullclassname="";
		if (transport==RMI_TRANSPORT)
		{
			// The root pointer may be null here. The path and class name then stay empty in the
			// log line, and the null is still passed to the query.
			dbrootpointer=rootpointer;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
				fullclassname=dbrootpointer.getValueFullClassName();
			}	
			try {
				logIt(7,0,"JCCORE",0,0,124,"JCcon: get objects","getting DBObjects of type "+fullclassname+" for db "+dbfullpath+" from dbdaemon...",null);
				returnvalue = session.query(rootpointer,dbquery,setpessimisticlock,getpessimisticlock,clonelevel);
				if (returnvalue != null)
				{
					int vsize=0;
					// The class name in the success log is taken from the first returned object,
					// not from the root pointer. An empty result logs an empty type.
					fullclassname="";
					if (returnvalue.getObjects()!=null)
					{
						vsize=returnvalue.getObjects().size();
						Object obj=null;
						if (vsize >0)
						{
							obj=returnvalue.getObjects().elementAt(0);
							fullclassname=obj.getClass().getName();
						}
					}
					logIt(7,0,"JCCORE",0,0,124,"JCcon: get objects","...got "+vsize+" DBObjects  of type "+fullclassname+" from dbdaemon",null);
					return returnvalue;
				}
				else
				{
					logIt(3,0,"JCCORE",182,251,124,"JCcon: get objects","...ERROR getting DBObjects from dbdaemon:resultset is null",null);
					return returnvalue;
				}
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,124,"JCcon: get objects","...ERROR, RemoteException getting DBObjects from dbdaemon:"+e.getMessage(),e);
				throw e;
			} catch(ExceptionPLockExists f) {
				logIt(3,0,"JCCORE",182,203,124,"JCcon: get objects","...ERROR, ExceptionPLockExists getting DBObjects from dbdaemon:"+f.getMessage(),f);
				throw f;
			} catch(ExceptionPLockTimeout g) {
				logIt(3,0,"JCCORE",182,203,124,"JCcon: get objects","...ERROR, ExceptionPLockTimeout getting DBObjects from dbdaemon:"+g.getMessage(),g);
				throw g;
			} catch(ExceptionBadDBObjectVariableValue a) {
				logIt(3,0,"JCCORE",182,204,124,"JCcon: get objects","...ERROR, ExceptionBadDBObjectVariableValue getting DBObjects from dbdaemon:"+a.getMessage(),a);
				throw a;
			} catch(ExceptionLogon aa) {
				logIt(3,0,"JCCORE",182,14,124,"JCcon: get objects","...ERROR, ExceptionLogon:"+aa.getMessage(),aa);
				throw aa;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[7];
				// The seven-element order (marker, root, query, set-lock, get-lock, clonelevel,
				// dataset) must match the gateway's getObjects. The dbrefs overload sends the same
				// method name with a Vector in position 2.
				data_params[0] = new TransportDBSession();
				data_params[1] = rootpointer;
				data_params[2] = dbquery;
				data_params[3] = new Boolean(setpessimisticlock);
				data_params[4] = new Boolean(getpessimisticlock);
				data_params[5] = new Integer(clonelevel);
				data_params[6] = datasetinterface;
				Object[] oo=null;
				oo=executeRemote(data_params,"getObjects","getting objects",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(ResultSet)oo[0];
						}
					}
				}
			}

		}
		return returnvalue;
	}
	

   /**Query a database with a valid root-pointer by reference and get a resultset with java objects.
			@param session A valid DBSession object obtained by getDBDaemonSession.
			@param rootpointer A valid RootPointer for a DB collection.
			@param dbrefs a vector with DBReference objects specifying the objects to retrieve from the databases.
			@param setpessimisticlock specify true if a plock should be set for the objects that are retrieved
			@param getpessimisticlock specify true if a plock should be retrieved
			@param clonelevel clonelevel for requested objects
			@param datasetinterface instance of a valid DatasetInterface.
			@return the resultset, null on failure
			@see ResultSet
    */
	public ResultSet getObjects(DBSessionInterface session,RootInterface rootpointer,Vector dbrefs,Boolean setpessimisticlock,Boolean getpessimisticlock,Integer clonelevel,DatasetInterface datasetinterface)
	{
		// Unboxes and delegates. Null wrapper arguments throw NullPointerException.
		return getObjects(session,rootpointer,dbrefs,setpessimisticlock.booleanValue(),getpessimisticlock.booleanValue(),clonelevel.intValue(),datasetinterface);
	}
   /**Query a database with a valid root-pointer by reference and get a resultset with java objects.
			@param session A valid DBSession object obtained by getDBDaemonSession.
			@param rootpointer A valid RootPointer for a DB collection.
			@param dbrefs a vector with DBReference objects specifying the objects to retrieve from the databases.
			@param setpessimisticlock specify true if a plock should be set for the objects that are retrieved
			@param getpessimisticlock specify true if a plock should be retrieved
			@param clonelevel clonelevel for requested objects
			@param datasetinterface instance of a valid DatasetInterface.
			@return the resultset, null on failure
			@see ResultSet
    */
	
	public ResultSet getObjects(DBSessionInterface session,RootInterface rootpointer,Vector dbrefs,boolean setpessimisticlock,boolean getpessimisticlock,int clonelevel,DatasetInterface datasetinterface)
	{
		// Unlike the query overload, every daemon exception is caught here and the method returns
		// null.
		ResultSet returnvalue=null;
		RootInterface dbrootpointer;	
		String classname="";
		String dbfullpath="";
		if (transport==RMI_TRANSPORT)
		{
			DBObjectInfo dbobjinfo=null;
			DBReference xref=null;
			Vector newvector=new Vector();
			dbrootpointer=rootpointer;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
				classname=dbrootpointer.getValueFullClassName();
			}	
			init();
			logIt(7,0,"JCCORE",0,0,124,"JCcon: get objects","getting DBObjects of type "+classname+" by reference for db "+dbfullpath+" from dbdaemon...",null);
			// A null or empty reference list returns null without calling the daemon. This check
			// only applies with RMI_TRANSPORT.
			if (dbrefs==null || dbrefs.size()<1)
			{
				logIt(3,0,"JCCORE",182,9,124,"JCcon: get objects","get objects by dbrefs: nothing to do",null);
				return returnvalue;
			}
			try {
				// Each element must be a DBReference, or the cast throws ClassCastException. Each
				// is wrapped in a new DBObjectInfo because the session query takes object infos.
				for (int i=0;i<dbrefs.size();i++)
				{
					xref=(DBReference)dbrefs.elementAt(i);
					dbobjinfo=new DBObjectInfo();
					dbobjinfo.setDBReference(xref);
					newvector.addElement(dbobjinfo);
				}
				returnvalue = session.query(rootpointer,newvector,setpessimisticlock,getpessimisticlock,clonelevel);

				if (returnvalue!=null)
				{
					int vsize=0;
					classname="";
					if (returnvalue.getObjects()!=null)
					{
						vsize=returnvalue.getObjects().size();
						Object obj=null;
						if (vsize >0)
						{
							obj=returnvalue.getObjects().elementAt(0);
							classname=obj.getClass().getName();
						}
					}
					logIt(7,0,"JCCORE",0,0,124,"JCcon: get objects","...got "+vsize+" DBObjects of type "+classname+"from dbdaemon",null);
					return returnvalue;
				}
				else
				{
					logIt(3,0,"JCCORE",182,251,124,"JCcon: get objects","...ERROR getting DBObjects from dbdaemon:resultset is null",null);
					return returnvalue;
				}
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,124,"JCcon: get objects","...ERROR, RemoteException getting DBObjects from dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionPLockExists f) {
				logIt(3,0,"JCCORE",182,203,124,"JCcon: get objects","...ERROR, ExceptionPLockExists getting DBObjects from dbdaemon:"+f.getMessage(),f);
				return returnvalue;
			} catch(ExceptionPLockTimeout g) {
				logIt(3,0,"JCCORE",182,203,124,"JCcon: get objects","...ERROR, ExceptionPLockTimeout getting DBObjects from dbdaemon:"+g.getMessage(),g);
				return returnvalue;
			} catch(ExceptionBadDBObjectVariableValue a) {
				logIt(3,0,"JCCORE",182,204,124,"JCcon: get objects","...ERROR, ExceptionBadDBObjectVariableValue getting DBObjects from dbdaemon:"+a.getMessage(),a);
				return returnvalue;
			} catch(ExceptionDBRefNotFound aa) {
				logIt(3,0,"JCCORE",182,682,124,"JCcon: get objects","...ERROR, ExceptionDBRefNotFound getting DBObjects from dbdaemon:"+aa.getMessage(),aa);
				return returnvalue;
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,124,"JCcon: get objects","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			}
			
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[7];
				data_params[0] = new TransportDBSession();
				data_params[1] = rootpointer;
				// Over HTTP the raw DBReference vector is sent without wrapping or an empty check.
				data_params[2] = dbrefs;
				data_params[3] = new Boolean(setpessimisticlock);
				data_params[4] = new Boolean(getpessimisticlock);
				data_params[5] = new Integer(clonelevel);
				data_params[6] = datasetinterface;
				Object[] oo=null;
				oo=executeRemote(data_params,"getObjects","getting objects",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(ResultSet)oo[0];
						}
					}
				}
			}

		}
		return returnvalue;
	}
	

   /**Get the number of objects in a certain root-pointer.
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rootpointer A valid RootPointer for a DB collection.
		@return a long value indicating the number of objects in a certain collection
    */
	
	public long getObjectCount(DBSessionInterface session,RootInterface rootpointer)
	{
		// Returns 0 on every failure, which cannot be told apart from an empty collection.
		init();
		long returnvalue=0;
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,127,"JCcon: get object count","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}

			try {
				logIt(7,0,"JCCORE",0,0,127,"JCcon: get object count","Getting objectcount...",null);
				returnvalue = session.getObjectCount(rootpointer);
				logIt(7,0,"JCCORE",0,0,127,"JCcon: get object count","...objectcount OK",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,127,"JCcon: get object count","...ERROR, RemoteException getting objectcount from dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,127,"JCcon: get object count","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDBSession();
				data_params[1] = rootpointer;
				Object[] oo=null;
				oo=executeRemote(data_params,"getObjectCount","getting objectcount",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				// The gateway's reply must be a Long. Any other type throws
			  				// ClassCastException.
			  				returnvalue = ((Long) oo[0]).longValue();
						}
					}
				}
			}
		}
		return returnvalue;
	}

   /**Get the information about the logon activity at a session
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@return a <i>Hashtable</i> with the last logons
    */
	
	public Hashtable getLastLogonTable(DBSessionInterface session)
	{
		// Returns null on failure or when the daemon itself returns null.
		init();
		Hashtable returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,128,"JCcon: last logon table","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}

			try {
				logIt(7,0,"JCCORE",0,0,128,"JCcon: last logon table","Getting lastlogons...",null);
				returnvalue = session.getLastLogonTable();
				logIt(7,0,"JCCORE",0,0,128,"JCcon: last logon table","...lastlogons OK",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,128,"JCcon: last logon table","...ERROR, RemoteException getting LastLogonTable from dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[1];
				data_params[0] = new TransportDBSession();
				Object[] oo=null;
				oo=executeRemote(data_params,"getLastLogonTable","getting lastlogons",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(Hashtable)oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}


   /**This method closes all databases access in the running dbdaemon.
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param checkopentransactions flag indicating if open transactions should be checked
		@see DBDaemonInterface
    */
	public void closeDatabases(DBSessionInterface session,Boolean checkopentransactions)
	{
		// Unboxes and delegates. A null Boolean throws NullPointerException.
		closeDatabases(session,checkopentransactions.booleanValue());
	}

   /**This method closes all databases access in the running dbdaemon.
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param checkopentransactions flag indicating if open transactions should be checked
		@see DBDaemonInterface
    */
	
	public void closeDatabases(DBSessionInterface session,boolean checkopentransactions)
	{

		// Failures, including ExceptionOpenTransaction when checkopentransactions is set, are only
		// logged. The caller cannot see whether the databases were closed.
		init();
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,129,"JCcon: close db","ERROR:Got null session as parameter !",null);
				return;
			}

			try {
				logIt(7,0,"JCCORE",0,0,129,"JCcon: close db","Closing databases...",null);
				session.closeDatabases(checkopentransactions);
				logIt(7,0,"JCCORE",0,0,129,"JCcon: close db","...close OK",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,129,"JCcon: close db","...ERROR, RemoteException closing databases in dbdaemon:"+e.getMessage(),e);
				return;
			} catch(ExceptionOpenTransaction f) {
				logIt(3,0,"JCCORE",182,403,129,"JCcon: close db","...ERROR, ExceptionOpenTransaction closing databases in dbdaemon:"+f.getMessage(),f);
				return;
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,129,"JCcon: close db","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDBSession();
				data_params[1] = new Boolean(checkopentransactions);
				Object[] oo=null;
				// Sent as a void call, so an empty reply is not logged as an error.
				oo=executeRemote(data_params,"closeDatabases","getting closedatabases",false);
			}
		}
	}

   /**Performs a garbagecollect on the database.
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rootpointer A valid DB collection rootpointer.
		@return information about the garbage collect.
		@see DBSessionInterface
    */
	
	public Properties dbGarbageCollect(DBSessionInterface session,RootInterface rootpointer)
	{
		// Returns null on failure.
		init();
		Properties returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,130,"JCcon: DB Garbage collect","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}

			try {
				logIt(7,0,"JCCORE",0,0,130,"JCcon: DB Garbage collect","Garbage Collect on Database...",null);
				returnvalue = session.garbageCollect(rootpointer);
				logIt(7,0,"JCCORE",0,0,130,"JCcon: DB Garbage collect","...garbage collect OK",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,130,"JCcon: DB Garbage collect","...ERROR, RemoteException garbagecollect in dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,130,"JCcon: DB Garbage collect","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDBSession();
				data_params[1] = rootpointer;
				Object[] oo=null;
				oo=executeRemote(data_params,"dbGarbageCollect","db garbagecollect",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(Properties)oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}

   /**This method logs off a session from a dbdaemon.
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param uc the credentials of the user to log off
		@see #getDBDaemonSession
    */
	public void logOff(DBSessionInterface session,UserCredentials uc)
	{
		// Failures are only logged. Over HTTP, uc is serialized and sent with a session marker;
		// the session handle is not sent.
		init();
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,132,"JCcon: Logoff","ERROR:Got null session as parameter !",null);
				return;
			}
			try {
				logIt(7,0,"JCCORE",0,0,132,"JCcon: Logoff","logging of from dbdaemon for user: "+uc+"...",null);
				session.logOff(uc);
				logIt(7,0,"JCCORE",0,0,132,"JCcon: Logoff","...logging of OK",null);
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,132,"JCcon: Logoff","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,132,"JCcon: Logoff","...ERROR, RemoteException logoff in dbdaemon:"+e.getMessage(),e);
				return;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDBSession();
				data_params[1] = uc;
				Object[] oo=null;
				oo=executeRemote(data_params,"logOff","logoff ",false);
			}
		}
	}


   /**Removes the pessimistic lock of a dbobject in a database
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rp the collection rootpointer where the object resides
		@param dbobj the dbobject whose lock is removed
		@see #getDBDaemonSession
    */
	
	public void removePLock(DBSessionInterface session,RootInterface rp,DBObject dbobj)
	{
		// Failures are only logged. Over HTTP the root pointer and object are serialized into the
		// request.
		init();
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,134,"JCcon: remove pessimistic lock","ERROR:Got null session as parameter !",null);
				return;
			}
	
			try {
				logIt(7,0,"JCCORE",0,0,134,"JCcon: remove pessimistic lock","removing 1 PLock from dbdaemon...",null);
				session.removePLock(rp,dbobj);
				logIt(7,0,"JCCORE",0,0,134,"JCcon: remove pessimistic lock","...remove PLock OK",null);
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,134,"JCcon: remove pessimistic lock","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,134,"JCcon: remove pessimistic lock","...ERROR, RemoteException remove PLock from dbdaemon:"+e.getMessage(),e);
				return;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[3];
				data_params[0] = new TransportDBSession();
				data_params[1] = rp;
				data_params[2] = dbobj;
				Object[] oo=null;
				oo=executeRemote(data_params,"removePLock","removing plock ",false);
			}
		}
	}

   /**Removes the pessimistic locks of a certain client
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param removeall indicates to remove all locks
		@see #getDBDaemonSession
    */
	public void removePlocks(DBSessionInterface session,Boolean removeall)
	{
		// Unboxes and delegates. A null Boolean throws NullPointerException.
		removePlocks(session,removeall.booleanValue());
	}
   /**Removes the pessimistic locks of a certain client
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param removeall indicates to remove all locks
		@see #getDBDaemonSession
    */
	
	public void removePlocks(DBSessionInterface session,boolean removeall)
	{
		init();
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,134,"JCcon: remove pessimistic lock","ERROR:Got null session as parameter !",null);
				return;
			}
	
			try {
				logIt(7,0,"JCCORE",0,0,134,"JCcon: remove pessimistic lock","removing PLocks from dbdaemon...",null);
				session.removePLocks(removeall);
				logIt(7,0,"JCCORE",0,0,134,"JCcon: remove pessimistic lock","...remove PLocks OK",null);
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,134,"JCcon: remove pessimistic lock","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,134,"JCcon: remove pessimistic lock","...ERROR, RemoteException remove PLock from dbdaemon:"+e.getMessage(),e);
				return;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDBSession();
				data_params[1] = new Boolean(removeall);
				Object[] oo=null;
				oo=executeRemote(data_params,"removePlocks","removing plocks",false);
			}
		}
	}

   /**(Re)initializes the dbdaemon.
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param props properties for the (re)init
		@return the result of the daemon, an empty string on error
		@see #getDBDaemonSession
    */
	public String reInitDbDaemon(DBSessionInterface session,Hashtable props)
	{
		// Every failure returns "", as does a null reply over HTTP.
		init();
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,208,"JCcon: re-init dbdaemon","ERROR:Got null session as parameter !",null);
				return "";
			}
	
			try {
				logIt(7,0,"JCCORE",0,0,208,"JCcon: re-init dbdaemon","re-init dbdaemon...",null);
				String s=session.reInitDbDaemon(props);
				logIt(7,0,"JCCORE",0,0,208,"JCcon: re-init dbdaemon","...re-init dbdaemon OK:"+s,null);
				return s;
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,208,"JCcon: re-init dbdaemon","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return "";
			} catch(ExceptionDBManager xxaa) {
				logIt(3,0,"JCCORE",182,14,208,"JCcon: re-init dbdaemon","...ERROR, ExceptionDbManager:"+xxaa.getMessage(),xxaa);
				return "";
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,208,"JCcon: re-init dbdaemon","...ERROR, RemoteException remove re-init dbdaemon:"+e.getMessage(),e);
				return "";
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDBSession();
				data_params[1] = props;
				Object[] oo=null;
				// This is a void-style call, so a missing reply is not logged as a null response,
				// yet the result string is still read from it.
				oo=executeRemote(data_params,"reInitDbDaemon","reinit dbdaemon",false);
				String s="";
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							s=(String)oo[0];
						}
					}
				}
				return s;
			}
		}
		return "";
	}

   /**Gets a vector with dbobjectinfo objects
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rp a rootpointer pointing to a collection
		@param dbquery a dbquery object
    */
	
	public Vector getDBObjectInfo(DBSessionInterface session,RootInterface rp,DBQuery dbquery)
	{
		// Returns null on failure, including a rejected query value.
		init();
		Vector returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,135,"JCcon: get DBObject info","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}

			try {
				logIt(7,0,"JCCORE",0,0,135,"JCcon: get DBObject info","getting objinfo from dbdaemon...",null);
				returnvalue = session.getDBObjectInfo(rp,dbquery);
				logIt(7,0,"JCCORE",0,0,135,"JCcon: get DBObject info","...got objinfo from dbdaemon OK",null);
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,135,"JCcon: get DBObject info","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,135,"JCcon: get DBObject info","...ERROR, RemoteException getting dbobjinfo from dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionBadDBObjectVariableValue f) {
				logIt(3,0,"JCCORE",182,204,135,"JCcon: get DBObject info","...ERROR, ExceptionBadDBObjectVariableValue getting dbobjinfo from dbdaemon:"+f.getMessage(),f);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[3];
				data_params[0] = new TransportDBSession();
				data_params[1] = rp;
				data_params[2] = dbquery;
				Object[] oo=null;
				oo=executeRemote(data_params,"getDBObjectInfo","getting dbobjectinfo",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(Vector) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}


   /**Delete the objects selected by a query from a database
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rp a rootpointer pointing to a collection
		@param dbquery a dbquery object
		@param checkpessimisticlock specifies if pessimistic locks should be checked
		@param cascadelevel specifies the level up to which to delete childs.
		@param source indicates the source where the delete request originates.
		@param rollbackonexception flag indicating if a rollback should occur on exceptions
		@return a hashtable with the delete status, null on error
    */
	
	public Hashtable delete(DBSessionInterface session,RootInterface rp,DBQuery dbquery,Boolean checkpessimisticlock,Integer cascadelevel,String source,Boolean rollbackonexception)
	{
		// Unboxes and delegates. Null wrapper arguments throw NullPointerException.
		return delete(session,rp,dbquery,checkpessimisticlock.booleanValue(),cascadelevel.intValue(),source,rollbackonexception.booleanValue());
	}
	
   /**Delete the objects selected by a query from a database
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rp a rootpointer pointing to a collection
		@param dbquery a dbquery object
		@param checkpessimisticlock specifies if pessimistic locks should be checked
		@param cascadelevel specifies the level up to which to delete childs.
		@param source indicates the source where the delete request originates.
		@param rollbackonexception flag indicating if a rollback should occur on exceptions
		@return a hashtable with the delete status, null on error
    */
	public Hashtable delete(DBSessionInterface session,RootInterface rp,DBQuery dbquery,boolean checkpessimisticlock,int cascadelevel,String source,boolean rollbackonexception)
	{
		// Returns null on every failure. A null hashtable from the daemon is logged and returned
		// as null too.
		init();
		Hashtable returnvalue=null;	
		RootInterface dbrootpointer;
		String dbfullpath="";
		String classname="";
		if (transport==RMI_TRANSPORT)
		{
			dbrootpointer=rp;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
				classname=dbrootpointer.getValueFullClassName();
			}	

			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,136,"JCcon: delete","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}
			try {
				logIt(7,0,"JCCORE",0,0,136,"JCcon: delete","deleting objects for db "+dbfullpath+" of type "+classname+" from dbdaemon...",null);
				returnvalue = session.delete(rp,dbquery,checkpessimisticlock,cascadelevel,source,rollbackonexception);
				if (returnvalue==null)
				{
					logIt(3,0,"JCCORE",182,9,136,"JCcon: delete","...ERROR, got null hashtable from daemon (null-parameter ?)",null);
					return null;
				}
				logIt(7,0,"JCCORE",0,0,136,"JCcon: delete","...delete OK",null);
				return returnvalue;
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,136,"JCcon: delete","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,136,"JCcon: delete","...ERROR, RemoteException delete:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionPLockExists f) {
				logIt(3,0,"JCCORE",182,225,136,"JCcon: delete","...ERROR, ExceptionPLockExists delete:"+f.getMessage(),f);
				return returnvalue;
			} catch(ExceptionBadDBObjectVariableValue g) {
				logIt(3,0,"JCCORE",182,204,136,"JCcon: delete","...ERROR, ExceptionBadDBObjectVariableValue delete:"+g.getMessage(),g);
				return returnvalue;
			} catch(ExceptionDBObjectRelation xx) {
				logIt(3,0,"JCCORE",182,203,136,"JCcon: delete","...ERROR, ExceptionDBObjectRelation delete:"+xx.getMessage(),xx);
				return returnvalue;
			} catch(ExceptionDBManager hh) {
				logIt(3,0,"JCCORE",182,203,136,"JCcon: delete","...ERROR, ExceptionDBManager delete:"+hh.getMessage(),hh);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[7];
				data_params[0] = new TransportDBSession();
				data_params[1] = rp;
				data_params[2] = dbquery;
				data_params[3] = new Boolean(checkpessimisticlock);
				data_params[4] = new Integer(cascadelevel);
				data_params[5] = source;
				data_params[6] = new Boolean(rollbackonexception);
				Object[] oo=null;
				oo=executeRemote(data_params,"delete","deleting ",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				returnvalue=(Hashtable) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}

   /**Add a resultset to a database
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param r a valid resultset
		@param rp the collection where the objects should be added to
		@param source the source of the transaction.
		@param rollbackonexception a flag indicating if a rollback should occur on exceptions
		@param clonelevel clonelevel for the returned objects
		@param datasetinterface the datasetinterface for the returned resultset
		@param setpessimisticlock flag indicating if pessimistic locks should be set.
		@param getpessimisticlock flag indicating if pessimistic locks should be retrieved.
		@param add_code the add code
		@return the added set of objects, null on error
		@see #getDBDaemonSession
		@see ResultSet
    */
	public ResultSet add(DBSessionInterface session,ResultSet r,RootInterface rp,String source,Boolean rollbackonexception,Integer clonelevel,DatasetInterface datasetinterface,Boolean setpessimisticlock,Boolean getpessimisticlock,Integer add_code)
	{
		// Unboxes and delegates. Null wrapper arguments throw NullPointerException.
		return add(session,r,rp,source,rollbackonexception.booleanValue(),clonelevel.intValue(),datasetinterface,setpessimisticlock.booleanValue(),getpessimisticlock.booleanValue(),add_code.intValue());
	}

   /**Add a resultset to a database
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param r a valid resultset
		@param rp the collection where the objects should be added to
		@param source the source of the transaction.
		@param rollbackonexception a flag indicating if a rollback should occur on exceptions
		@param clonelevel clonelevel for the returned objects
		@param datasetinterface the datasetinterface for the returned resultset
		@param setpessimisticlock flag indicating if pessimistic locks should be set.
		@param getpessimisticlock flag indicating if pessimistic locks should be retrieved.
		@param add_code the add code
		@return the added set of objects, null on error
		@see #getDBDaemonSession
		@see ResultSet
    */
	
	public ResultSet add(DBSessionInterface session,ResultSet r,RootInterface rp,String source,boolean rollbackonexception,int clonelevel,DatasetInterface datasetinterface,boolean setpessimisticlock,boolean getpessimisticlock,int add_code)
	{
		// With RMI_TRANSPORT, datasetinterface and getpessimisticlock are not passed to the
		// session add call. Only the HTTP request carries them, in positions 6 and 8.
		init();
		ResultSet returnvalue=null;	
		RootInterface dbrootpointer;
		String dbfullpath="";
		String classname="";
		if (transport==RMI_TRANSPORT)
		{
			dbrootpointer=rp;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
				classname=dbrootpointer.getValueFullClassName();
			}		
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,137,"JCcon: add","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}
	
			try {
				logIt(7,0,"JCCORE",0,0,137,"JCcon: add","adding objects of type "+classname+" to db "+dbfullpath+" in dbdaemon...",null);
				// The session's argument order differs from this method's: setpessimisticlock
				// comes third, before source.
				returnvalue = session.add(r,rp,setpessimisticlock,source,rollbackonexception,clonelevel,add_code);
				logIt(7,0,"JCCORE",0,0,137,"JCcon: add","...adding objects OK",null);
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,137,"JCcon: add","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,137,"JCcon: add","...ERROR, RemoteException adding objects to dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionDBObjectRelation f) {
				logIt(3,0,"JCCORE",182,206,137,"JCcon: add","...ERROR, ExceptionDBObjectRelation adding objects to dbdaemon:"+f.getMessage(),f);
				return returnvalue;
			} catch(ExceptionDBManager g) {
				logIt(3,0,"JCCORE",182,206,137,"JCcon: add","...ERROR, ExceptionDBManager  adding objects to dbdaemon:"+g.getMessage(),g);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[10];
				data_params[0] = new TransportDBSession();
				data_params[1] = r;		//the valid resultset
				data_params[2] = rp;		//the collection where the objects should be added to.
				data_params[3] = source;	//the source of the transaction.
				data_params[4] = new Boolean(rollbackonexception);	//rollbackonexception
				data_params[5] = new Integer(clonelevel);	//clonelevel
				data_params[6] = datasetinterface;	//returning datasetinterface
				data_params[7] = new Boolean(setpessimisticlock);	//set plocks
				data_params[8] = new Boolean(getpessimisticlock);	//get plocks
				data_params[9] = new Integer(add_code);	//addcode
				Object[] oo=null;
				oo=executeRemote(data_params,"add","adding ",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				returnvalue=(ResultSet) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}


   /**Updates a resultset in a database
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rp the collection of the objects.
		@param set the objects to update
		@param checkoptimisticlock flag indicating if optimistic locks should be checked.
		@param releasepessimisticlockafter flag indicating if pessimistic locks should be released afterwards.
		@param source the source of the transaction.
		@param clonelevel clonelevel for the returned objects
		@return the updated set of objects, null on error
		@see #getDBDaemonSession
		@see ResultSet
    */
	public ResultSet update(DBSessionInterface session,RootInterface rp,ResultSet set,Boolean checkoptimisticlock,Boolean releasepessimisticlockafter,String source,Integer clonelevel)
	{
		// Unboxes and delegates. Null wrapper arguments throw NullPointerException.
		return update(session,rp,set,checkoptimisticlock.booleanValue(),releasepessimisticlockafter.booleanValue(),source,clonelevel.intValue());
	}

   /**Updates a resultset in a database
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rp the collection of the objects.
		@param set the objects to update
		@param checkoptimisticlock flag indicating if optimistic locks should be checked.
		@param releasepessimisticlockafter flag indicating if pessimistic locks should be released afterwards.
		@param source the source of the transaction.
		@param clonelevel clonelevel for the returned objects
		@return the updated set of objects, null on error
		@see #getDBDaemonSession
		@see ResultSet
    */
	
	public ResultSet update(DBSessionInterface session,RootInterface rp,ResultSet set,boolean checkoptimisticlock,boolean releasepessimisticlockafter,String source,int clonelevel)
	{
		init();
		ResultSet returnvalue=null;	
		RootInterface dbrootpointer;
		String classname="";
		String dbfullpath="";
		if (transport==RMI_TRANSPORT)
		{
			dbrootpointer=rp;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
			}		
			// A null session, a null set or a set with no objects returns null without calling the
			// daemon. The set's object vector must be non-null for this check.
			if (session==null || set==null || set.getObjects().size()<1)
			{
				logIt(3,0,"JCCORE",182,9,138,"JCcon: update","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}
	
			try {
				logIt(7,0,"JCCORE",0,0,138,"JCcon: update","updating "+set.getObjects().size()+" objects of type "+classname+" to db "+dbfullpath+" in dbdaemon...",null);
				returnvalue = session.update(rp,set,checkoptimisticlock,releasepessimisticlockafter,source,clonelevel);
				logIt(7,0,"JCCORE",0,0,138,"JCcon: update","...update objects OK",null);
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,138,"JCcon: update","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,14,138,"JCcon: update","...ERROR, RemoteException updating objects to dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionOptimisticLock f) {
				logIt(3,0,"JCCORE",182,226,138,"JCcon: update","...ERROR, ExceptionOptimisticLock updating objects to dbdaemon:"+f.getMessage(),f);
				return returnvalue;
			} catch(ExceptionDBRefNotFound g) {
				logIt(3,0,"JCCORE",182,682,138,"JCcon: update","...ERROR, ExceptionDBRefNotFound updating objects to dbdaemon:"+g.getMessage(),g);
				return returnvalue;
			} catch(ExceptionPLockExists h) {
				logIt(3,0,"JCCORE",182,225,138,"JCcon: update","...ERROR, ExceptionPLockExists updating objects to dbdaemon:"+h.getMessage(),h);
				return returnvalue;
			} catch(ExceptionPLockTimeout a) {
				logIt(3,0,"JCCORE",182,225,138,"JCcon: update","...ERROR, ExceptionPLockTimeout updating objects to dbdaemon:"+a.getMessage(),a);
				return returnvalue;
			} catch(ExceptionDBObjectRelation b) {
				logIt(3,0,"JCCORE",182,203,138,"JCcon: update","...ERROR, ExceptionDBObjectRelation updating objects to dbdaemon:"+b.getMessage(),b);
				return returnvalue;
			} catch(ExceptionDBManager c) {
				logIt(3,0,"JCCORE",182,203,138,"JCcon: update","...ERROR,  ExceptionDBManager updating objects to dbdaemon:"+c.getMessage(),c);
				return returnvalue;
			}

		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[7];
				data_params[0] = new TransportDBSession();
				data_params[1] = rp;		//the valid rootref
				data_params[2] = set;		//the objects to update
				data_params[3] = new Boolean(checkoptimisticlock);	//checkoptimisticlock
				data_params[4] = new Boolean(releasepessimisticlockafter);	//releasepessimisticlockafter
				data_params[5] = source;	//the source of the transaction.
				data_params[6] = new Integer(clonelevel);	//clonelevel
				Object[] oo=null;
				oo=executeRemote(data_params,"update","updating",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				returnvalue=(ResultSet) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}

   /**Gets the names of the datasets that are known to the dbdaemon.
		@param daemon a valid DBDaemon connection (obtained by connectToDBDaemon).
		@return a String array with dataset names, null on error
    */
	
	public String[] getDatasetNames(DBDaemonInterface daemon)
	{
		// Returns null on failure. Over HTTP the daemon argument is replaced by a
		// TransportDBDaemon marker.
		init();
		String[] returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (daemon==null)
			{
				logIt(3,0,"JCCORE",182,9,139,"JCcon: get dataset names","ERROR:Got null daemon as parameter !",null);
				return returnvalue;
			}

			try {
				logIt(7,0,"JCCORE",0,0,139,"JCcon: get dataset names","Getting dataset names...",null);
				returnvalue = daemon.getDatasetNames();
				logIt(7,0,"JCCORE",0,0,139,"JCcon: get dataset names","...got datasetnames OK",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,139,"JCcon: get dataset names","...ERROR, RemoteException getting dataset names from dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[1];
				data_params[0] = new TransportDBDaemon();
				Object[] oo=null;
				oo=executeRemote(data_params,"getDatasetNames","getting dataset names",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(String[]) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}

   /**Request the names that are available in a certain collection.
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rp a valid rootpointer (obtained by getRootInterface).
		@return a vector with names, null on error
		@see #getRootInterface
    */
	
	public Vector requestNames(DBSessionInterface session,RootInterface rp)
	{
		// Returns null on failure.
		init();
		Vector returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{

			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,141,"JCcon: request names","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}

			try {
				logIt(7,0,"JCCORE",0,0,141,"JCcon: request names","getting object-name-list...",null);
				returnvalue = session.requestNames(rp);
				logIt(7,0,"JCCORE",0,0,141,"JCcon: request names","got object-name-list...",null);
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,141,"JCcon: request names","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,141,"JCcon: request names","...ERROR, RemoteException getting object-name-list from dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDBSession();
				data_params[1] = rp;
				Object[] oo=null;
				oo=executeRemote(data_params,"requestNames","requesting object names",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(Vector) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}

   /**Request a vector with fileinformation.
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param directory the name of the directory to request
		@param mask the file mask
		@return a Vector with file information, null on error
    */
	
	public Vector requestFileInfo(DBSessionInterface session,String directory,String mask)
	{
		// Returns null on failure. Directory and mask are passed unchanged to the daemon.
		init();
		Vector returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,142,"JCcon: request file info","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}

			try {
				logIt(7,0,"JCCORE",0,0,142,"JCcon: request file info","getting file info...",null);
				returnvalue = session.requestFileInfo(directory,mask);
				logIt(7,0,"JCCORE",0,0,142,"JCcon: request file info","got file-list OK...",null);
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,142,"JCcon: request file info","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,142,"JCcon: request file info","...ERROR, RemoteException getting file info list from dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[3];
				data_params[0] = new TransportDBSession();
				data_params[1] = directory;
				data_params[2] = mask;
				Object[] oo=null;
				oo=executeRemote(data_params,"requestFileInfo","requesting file info",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(Vector) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}
	
	

   /**Delete objects by reference from a database
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rp a rootpointer pointing to a collection
		@param infos an array of dbobjectinfo objects to delete
		@param checkpessimisticlock specifies if pessimistic locks should be checked
		@param cascadelevel specifies the level up to which to delete childs.
		@param source indicates the source where the delete request originates.
		@param rollbackonexception flag indicating if a rollback should occur on exceptions
		@return a hashtable with the delete status, null on error
    */
	public Hashtable deleteByRef(DBSessionInterface session,RootInterface rp,DBObjectInfo[] infos,Boolean checkpessimisticlock,Integer cascadelevel,String source,Boolean rollbackonexception)
	{
		// Unboxes and delegates. Null wrapper arguments throw NullPointerException.
		return deleteByRef(session,rp,infos,checkpessimisticlock.booleanValue(),cascadelevel.intValue(),source,rollbackonexception.booleanValue());
	}

   /**Delete objects by reference from a database
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param rp a rootpointer pointing to a collection
		@param infos an array of dbobjectinfo objects to delete
		@param checkpessimisticlock specifies if pessimistic locks should be checked
		@param cascadelevel specifies the level up to which to delete childs.
		@param source indicates the source where the delete request originates.
		@param rollbackonexception flag indicating if a rollback should occur on exceptions
		@return a hashtable with the delete status, null on error
    */
	
	public Hashtable deleteByRef(DBSessionInterface session,RootInterface rp,DBObjectInfo[] infos,boolean checkpessimisticlock,int cascadelevel,String source,boolean rollbackonexception)
	{
		init();
		Hashtable returnvalue=null;	
		RootInterface dbrootpointer;
		String dbfullpath="";
		String classname="";
		if (transport==RMI_TRANSPORT)
		{
			dbrootpointer=rp;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
			}	

			// A null session, a null array or an empty array returns null without calling the
			// daemon, but only with RMI_TRANSPORT.
			if (session==null || infos==null || infos.length <1)
			{
				logIt(3,0,"JCCORE",182,9,143,"JCcon: delete by reference","ERROR:Got null session as parameter !",null);
				return null;
			}
			try {
				logIt(7,0,"JCCORE",0,0,143,"JCcon: delete by reference","deleting "+infos.length+" objects of type "+classname+" from db "+dbfullpath+" in dbdaemon...",null);
				returnvalue = session.deleteByRef(rp,infos,checkpessimisticlock,cascadelevel,source,rollbackonexception);
				if (returnvalue==null)
				{
					logIt(3,0,"JCCORE",182,9,143,"JCcon: delete by reference","...ERROR, got null hashtable from daemon (null-parameter ?)",null);
					return null;
				}
				logIt(7,0,"JCCORE",0,0,143,"JCcon: delete by reference","...delete OK",null);
				return returnvalue;
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,143,"JCcon: delete by reference","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,143,"JCcon: delete by reference","...ERROR, RemoteException delete:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionPLockExists f) {
				logIt(3,0,"JCCORE",182,225,143,"JCcon: delete by reference","...ERROR, ExceptionPLockExists delete:"+f.getMessage(),f);
				return returnvalue;
			} catch(ExceptionBadDBObjectVariableValue g) {
				logIt(3,0,"JCCORE",182,204,143,"JCcon: delete by reference","...ERROR, ExceptionBadDBObjectVariableValue delete:"+g.getMessage(),g);
				return returnvalue;
			} catch(ExceptionDBObjectRelation xx) {
				logIt(3,0,"JCCORE",182,204,143,"JCcon: delete by reference","...ERROR, ExceptionDBObjectRelation delete:"+xx.getMessage(),xx);
				return returnvalue;
			} catch(ExceptionDBManager xxx) {
				logIt(3,0,"JCCORE",182,203,143,"JCcon: delete by reference","...ERROR, ExceptionDBManager delete:"+xxx.getMessage(),xxx);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[7];
				data_params[0] = new TransportDBSession();
				data_params[1] = rp;
				data_params[2] = infos;
				data_params[3] = new Boolean(checkpessimisticlock);
				data_params[4] = new Integer(cascadelevel);
				data_params[5] = source;
				data_params[6] = new Boolean(rollbackonexception);
				Object[] oo=null;
				oo=executeRemote(data_params,"deleteByRef","deleting by ref",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				returnvalue=(Hashtable) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}

    /**Gets the module versions from a dbdaemon. 
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@return a String array with modulename and version.
	*/
	
	public String[] getModuleVersions(DBSessionInterface session) 
	{
		String[] returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,144,"JCcon: get module versions","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}

			try {
				logIt(7,0,"JCCORE",0,0,144,"JCcon: get module versions","getting modules info...",null);
				returnvalue = session.getModuleVersions();
				logIt(7,0,"JCCORE",0,0,144,"JCcon: get module versions","...got module versions OK",null);
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,144,"JCcon: get module versions","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,144,"JCcon: get module versions","...ERROR, RemoteException getting module versions from dbdaemon:"+e.getMessage(),e);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[1];
				data_params[0] = new TransportDBSession();
				Object[] oo=null;
				oo=executeRemote(data_params,"getModuleVersions","getting module versions",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(String[]) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
		
	}


    /**Exports the objects selected by a query to a new xml file.
		@param session is a valid dbsession interface as given at a succesful logon.
		@param rootpointer a rootpointer that indicates the collection.
		@param dbquery a valid dbquery specifying the selection
		@param deepfetchlevel indicates how many levels of children to fetch.
		@param newfilename name of the xml file to create
		@param dtd_url url of the dtd
		@param exportnotes notes for the export
		@param p_validatexml flag indicating if the xml should be validated
		@param p_encoding the encoding
		@param p_xslref the xsl reference
		@return 0 if ok, -1 for a null rootpointer, -2 on an export error.
    */
	
	public int exportXml(DBSessionInterface session,RootInterface rootpointer,DBQuery dbquery,Integer deepfetchlevel,String newfilename,String dtd_url,String exportnotes,Boolean p_validatexml,String p_encoding,String p_xslref)
	{
		// Unboxes and delegates. Null wrapper arguments throw NullPointerException.
		return exportXml(session,rootpointer,dbquery,deepfetchlevel.intValue(),newfilename,dtd_url,exportnotes,p_validatexml.booleanValue(),p_encoding,p_xslref);
	}
	
    /**Exports the objects selected by a query to a new xml file.
		@param session is a valid dbsession interface as given at a succesful logon.
		@param rootpointer a rootpointer that indicates the collection.
		@param dbquery a valid dbquery specifying the selection
		@param deepfetchlevel indicates how many levels of children to fetch.
		@param newfilename name of the xml file to create
		@param dtd_url url of the dtd
		@param exportnotes notes for the export
		@param p_validatexml flag indicating if the xml should be validated
		@param p_encoding the encoding
		@param p_xslref the xsl reference
		@return 0 if ok, -1 for a null rootpointer, -2 on an export error.
    */
	
	public int exportXml(DBSessionInterface session,RootInterface rootpointer,DBQuery dbquery,int deepfetchlevel,String newfilename,String dtd_url,String exportnotes,boolean p_validatexml,String p_encoding,String p_xslref)
	{
		// Returns -1 only for a null root pointer under RMI_TRANSPORT. Over HTTP the gateway's
		// integer is returned as is, and a missing reply gives -2.
		init();
		RootInterface dbrootpointer;
		String dbfullpath="";
		String classname="";
		int returnvalue=0;
		String[] exportresultmessage=new String[1];
		Vector vv=null;
		if (transport==RMI_TRANSPORT)
		{
			dbrootpointer=rootpointer;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
				classname=dbrootpointer.getValueFullClassName();

				try {
					logIt(7,0,"JCCORE",0,0,145,"JCcon: export XML","exporting DBObjects of type "+classname+" for db "+dbfullpath+" from dbdaemon...",null);
					vv=session.exportDBObjectsToXml(rootpointer,newfilename,deepfetchlevel,dbquery,dtd_url,exportnotes,p_validatexml,p_encoding,p_xslref);
					// The daemon replies with a vector holding an Integer result code at index 0
					// and a String message at index 1. Fewer than two elements count as failure.
					if (vv==null || vv.size()<2)
					{
						logIt(3,0,"JCCORE",182,9,145,"JCcon: export XML","...ERROR exporting DBObjects from dbdaemon:vector is null",null);
						return -2;
					}
					else
					{
						// Any non-zero daemon code is folded into -2; the original code only
						// appears in the log.
						if (((Integer)vv.elementAt(0)).intValue()!=0)
						{
							logIt(3,0,"JCCORE",182,9,145,"JCcon: export XML","...ERROR exporting DBObjects from dbdaemon:resultcode not 0:"+((Integer)vv.elementAt(0)).intValue()+":"+(String)vv.elementAt(1),null);
							return -2;		
						}
						else
						{
							logIt(7,0,"JCCORE",0,0,145,"JCcon: export XML","...exported DBObjects  of type "+classname+" from dbdaemon:"+(String)vv.elementAt(1),null);
							return 0;
						}
					}	
				} catch(ExceptionLogon xaa) {
					logIt(3,0,"JCCORE",182,14,145,"JCcon: export XML","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
					return -2;
				} catch(RemoteException e) {
					logIt(3,0,"JCCORE",182,26,145,"JCcon: export XML","...ERROR, RemoteException getting DBObjects from dbdaemon:"+e.getMessage(),e);
					return -2;
				} catch(ExceptionBadDBObjectVariableValue a) {
					logIt(3,0,"JCCORE",182,204,145,"JCcon: export XML","...ERROR, ExceptionBadDBObjectVariableValue exporting DBObjects from dbdaemon:"+a.getMessage(),a);
					return -2;
				}
			}
			return -1;
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[10];
				data_params[0] = new TransportDBSession();
				data_params[1] = rootpointer;
				data_params[2] = dbquery;
				data_params[3] = new Integer(deepfetchlevel);
				data_params[4] = newfilename;
				data_params[5] = dtd_url;
				data_params[6] = exportnotes;
				data_params[7] = new Boolean(p_validatexml);
				data_params[8] = p_encoding;
				data_params[9] = p_xslref;
				Object[] oo=null;
				oo=executeRemote(data_params,"exportXml","export to xml",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=((Integer)oo[0]).intValue();
							return returnvalue;
						}
					}
				}
			}
		}
		return -2;
	}


    /**Validates a xml file.
		@param session A valid DBSession object obtained by getDBDaemonSession.
		@param xmlfilename the xml file name that should be validated.
		@param resultmessage array for result messages (only passed on with HTTP_TRANSPORT)
		@return 0 if ok, -2 on a validation error
    */
	
	public int validateXml(DBSessionInterface session,String xmlfilename,String[] resultmessage)
	{
		// With RMI_TRANSPORT, session must be non-null and resultmessage is neither sent nor
		// filled. Over HTTP the array is serialized into the request, so values set on the gateway
		// side do not come back in this array.
		init();
		int returnvalue=0;
		Vector vv=null;
		if (transport==RMI_TRANSPORT)
		{
			try {
				logIt(7,0,"JCCORE",0,0,146,"JCcon: validate XML","validating Xml file:"+xmlfilename,null);
				vv=session.validateXml(xmlfilename);
				// The reply follows the same two-element vector as exportXml: an Integer code,
				// then a String message.
				if (vv==null || vv.size()<2)
				{
					logIt(3,0,"JCCORE",182,9,146,"JCcon: validate XML","...ERROR validating xml:"+xmlfilename,null);
					return -2;
				}
				else
				{
					if (((Integer)vv.elementAt(0)).intValue()!=0)
					{
						logIt(3,0,"JCCORE",182,9,146,"JCcon: validate XML","...ERROR validating xml:resultcode not 0:"+((Integer)vv.elementAt(0)).intValue()+":"+(String)vv.elementAt(1),null);
						return -2;		
					}
					else
					{
						logIt(7,0,"JCCORE",0,0,146,"JCcon: validate XML","...done validating xml:"+(String)vv.elementAt(1),null);
						return 0;
					}
				}	
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,146,"JCcon: validate XML","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return -2;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,146,"JCcon: validate XML","...ERROR, RemoteException from dbdaemon:"+e.getMessage(),e);
				return -2;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[3];
				data_params[0] = new TransportDBSession();
				data_params[1] = xmlfilename;
				data_params[2] = resultmessage;
				Object[] oo=null;
				oo=executeRemote(data_params,"validateXml","validating xml",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=((Integer)oo[0]).intValue();

							return returnvalue;
						}
					}
				}
			}
		}
		return -2;
	}



    /**Deletes all instances from a collection referenced with a rootpointer.
		@param session is a valid dbsession interface as given at a succesful logon.
		@param rootpointer is a reference to the collection that needs to be zapped.
		@param source is a reference from the requester to indicate the purpose of the zap.
		@param rollbackonexception flag indicating if a rollback should occur on exceptions
		@return 0 = ok, -1 = null rootpointer, -2 = zap error, -3/-4/-5 = exceptions.
    */
	public int zapCollection(DBSessionInterface session,RootInterface rootpointer,String source,Boolean rollbackonexception)
	{
		// Unboxes and delegates. A null Boolean throws NullPointerException.
		return zapCollection(session,rootpointer,source,rollbackonexception.booleanValue());
	}

    /**Deletes all instances from a collection referenced with a rootpointer.
		@param session is a valid dbsession interface as given at a succesful logon.
		@param rootpointer is a reference to the collection that needs to be zapped.
		@param source is a reference from the requester to indicate the purpose of the zap.
		@param rollbackonexception flag indicating if a rollback should occur on exceptions
		@return 0 = ok, -1 = null rootpointer, -2 = zap error, -3/-4/-5 = exceptions.
    */
	
	public int zapCollection(DBSessionInterface session,RootInterface rootpointer,String source,boolean rollbackonexception)
	{
		// Return codes are as follows. 0 is ok. -1 is a null root pointer (RMI only). -2 is a
		// non-zero daemon result. -3 is a logon or remote error, or no reply over HTTP. -4 is a
		// bad value, relation or manager error. -5 is an existing pessimistic lock.
		init();
		RootInterface dbrootpointer;
		String dbfullpath="";
		String classname="";
		int returnvalue=0;
		if (transport==RMI_TRANSPORT)
		{
			dbrootpointer=rootpointer;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
				classname=dbrootpointer.getValueFullClassName();
	
				try {
					logIt(7,0,"JCCORE",0,0,148,"JCcon: zap Collection","zapping collection "+classname+":"+dbfullpath+" from dbdaemon...",null);
					int tempi=session.zapCollection(rootpointer,source,rollbackonexception);
					if (tempi==0)
					{
						logIt(7,0,"JCCORE",0,0,148,"JCcon: zap Collection","...zap ok",null);
						return 0;
					}
					else
					{
						logIt(3,0,"JCCORE",182,9,148,"JCcon: zap Collection","...zap error:"+tempi,null);
						return -2;		
					}
				} catch(ExceptionLogon xaa) {
					logIt(3,0,"JCCORE",182,14,148,"JCcon: zap Collection","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
					return -3;
				} catch(RemoteException e) {
					logIt(3,0,"JCCORE",182,26,148,"JCcon: zap Collection","...ERROR, RemoteException zapping collection:"+e.getMessage(),e);
					return -3;
				} catch(ExceptionBadDBObjectVariableValue a) {
					logIt(3,0,"JCCORE",182,204,148,"JCcon: zap Collection","...ERROR, ExceptionBadDBObjectVariableValue zapping collection:"+a.getMessage(),a);
					return -4;
				}  catch(ExceptionPLockExists aa) {
					logIt(3,0,"JCCORE",182,225,148,"JCcon: zap Collection","...ERROR, ExceptionPlockExists zapping collection:"+aa.getMessage(),aa);
					return -5;
				} catch(ExceptionDBObjectRelation aaa) {
					logIt(3,0,"JCCORE",182,203,148,"JCcon: zap Collection","...ERROR, ExceptionDBObjectRelation zapping collection:"+aaa.getMessage(),aaa);
					return -4;
				}
				catch(ExceptionDBManager aaaa) {
					logIt(3,0,"JCCORE",182,203,148,"JCcon: zap Collection","...ERROR, ExceptionDBManager zapping collection:"+aaaa.getMessage(),aaaa);
					return -4;
				}
			}
			return -1;
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[4];
				data_params[0] = new TransportDBSession();
				data_params[1] = rootpointer;
				data_params[2] = source;
				data_params[3] = new Boolean(rollbackonexception);
				Object[] oo=null;
				oo=executeRemote(data_params,"zapCollection","zapping collection",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=((Integer)oo[0]).intValue();
							// Over HTTP the gateway's integer is returned unmapped, so it need not
							// stay within the codes above.
							return returnvalue;
						}
					}
				}
			}
		}
		return -3;
	}


    /**Imports a xml file into a database collection.
		@param session is a valid dbsession interface as given at a succesful logon.
		@param rootpointer is a reference to the target collection.
		@param source is a reference from the requester.
		@param importfilename name of the xml file to import
		@param importrules rules for the import
		@return 0 = ok, -1 = null rootpointer, -2 = import error, -3/-4/-5 = exceptions.
    */
	public int importXml(DBSessionInterface session,RootInterface rootpointer,String source,String importfilename,XmlImportRules importrules)
	{
		// This uses the same return codes as zapCollection. With RMI_TRANSPORT, source is not
		// passed to the daemon; only the HTTP request carries it.
		init();
		RootInterface dbrootpointer;
		String dbfullpath="";
		String classname="";
		int returnvalue=0;
		if (transport==RMI_TRANSPORT)
		{
			dbrootpointer=rootpointer;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
				classname=dbrootpointer.getValueFullClassName();
	
				try {
					logIt(7,0,"JCCORE",0,0,147,"JCcon: import XML","Importing Xml (server side):"+classname+":"+dbfullpath,null);
					int tempi=session.importDBObjectsFromXml(rootpointer,importfilename,importrules);
					if (tempi==0)
					{
						logIt(7,0,"JCCORE",0,0,147,"JCcon: import XML","...import xml ok",null);
						return 0;
					}
					else
					{
						logIt(3,0,"JCCORE",182,9,147,"JCcon: import XML","...import xml error:"+tempi,null);
						return -2;		
					}
				} catch(ExceptionLogon xaa) {
					logIt(3,0,"JCCORE",182,14,147,"JCcon: import XML","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
					return -3;
				} catch(RemoteException e) {
					logIt(3,0,"JCCORE",182,26,147,"JCcon: import XML","...ERROR, RemoteException importing xml:"+e.getMessage(),e);
					return -3;
				} catch(ExceptionBadDBObjectVariableValue a) {
					logIt(3,0,"JCCORE",182,204,147,"JCcon: import XML","...ERROR, ExceptionBadDBObjectVariableValue importing xml:"+a.getMessage(),a);
					return -4;
				}  catch(ExceptionPLockExists aa) {
					logIt(3,0,"JCCORE",182,225,147,"JCcon: import XML","...ERROR, ExceptionPlockExists importing xml:"+aa.getMessage(),aa);
					return -5;
				} catch(ExceptionDBObjectRelation aaa) {
					logIt(3,0,"JCCORE",182,203,147,"JCcon: import XML","...ERROR, ExceptionDBObjectRelation importing xml:"+aaa.getMessage(),aaa);
					return -4;
				}
				catch(ExceptionDBManager aaaa) {
					logIt(3,0,"JCCORE",182,203,147,"JCcon: import XML","...ERROR, ExceptionDBManager import xml:"+aaaa.getMessage(),aaaa);
					return -4;
				}
			}
			return -1;
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[5];
				data_params[0] = new TransportDBSession();
				data_params[1] = rootpointer;
				data_params[2] = source;
				data_params[3] = importfilename;
				data_params[4] = importrules;
				Object[] oo=null;
				oo=executeRemote(data_params,"importXml","importing from xml",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=((Integer)oo[0]).intValue();
							return returnvalue;
						}
					}
				}
			}
		}
		return -3;
	}


    /**Deletes audit records from a collection referenced with a rootpointer.
		@param session is a valid dbsession interface as given at a succesful logon.
		@param rootpointer is a reference to the collection that is being used to manage audit records.
		@param source is a reference from the requester.
		@param auditnos the audit numbers that should be deleted
		@param checkpessimisticlock flag indicating if pessimistic locks should be checked
		@return 0 = ok, -1 = null rootpointer, -2 = delete error, -3/-4/-5 = exceptions.
    */
	public int deleteAuditsSimple(DBSessionInterface session,RootInterface rootpointer,String source,int[] auditnos,Boolean checkpessimisticlock)
	{
		// Unboxes and delegates. A null Boolean throws NullPointerException.
		return deleteAuditsSimple(session,rootpointer,source,auditnos,checkpessimisticlock.booleanValue());
	}


    /**Deletes audit records from a collection referenced with a rootpointer.
		@param session is a valid dbsession interface as given at a succesful logon.
		@param rootpointer is a reference to the collection that is being used to manage audit records.
		@param source is a reference from the requester.
		@param auditnos the audit numbers that should be deleted
		@param checkpessimisticlock flag indicating if pessimistic locks should be checked
		@return 0 = ok, -1 = null rootpointer, -2 = delete error, -3/-4/-5 = exceptions.
    */
	
	public int deleteAuditsSimple(DBSessionInterface session,RootInterface rootpointer,String source,int[] auditnos,boolean checkpessimisticlock)
	{
		// This uses the same return codes as zapCollection. With RMI_TRANSPORT, auditnos must be
		// non-null, because its length goes into the log line, and source is not passed to the
		// daemon.
		init();
		RootInterface dbrootpointer;
		String dbfullpath="";
		String classname="";
		int returnvalue=0;
		if (transport==RMI_TRANSPORT)
		{
			dbrootpointer=rootpointer;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
				classname=dbrootpointer.getValueFullClassName();
	
				try {
					String mess="Deleting audits simple: #"+auditnos.length+":"+classname+":"+dbfullpath;
					logIt(7,0,"JCCORE",0,0,149,"JCcon: delete Audit simple",mess,null);
					Vector vv=session.deleteAudits(rootpointer,auditnos,checkpessimisticlock);
					// The daemon's reply vector must hold an Integer result code at index 0. An
					// empty vector counts as failure.
					if (vv==null || vv.size() <1)
					{
						logIt(3,0,"JCCORE",182,9,149,"JCcon: delete Audit simple","...delete Audits error",null);
						return -2;		
					}
					int tempi=((Integer)vv.elementAt(0)).intValue();
					if (tempi==0)
					{
						logIt(7,0,"JCCORE",0,0,149,"JCcon: delete Audit simple","...delete ok",null);
						return 0;
					}
					else
					{
						logIt(3,0,"JCCORE",182,9,149,"JCcon: delete Audit simple","...delete Audits 2 error:"+tempi,null);
						return -2;		
					}
				} catch(ExceptionLogon xaa) {
					logIt(3,0,"JCCORE",182,14,149,"JCcon: delete Audit simple","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
					return -3;
				} catch(RemoteException e) {
					logIt(3,0,"JCCORE",182,26,149,"JCcon: delete Audit simple","...ERROR, RemoteException importing xml:"+e.getMessage(),e);
					return -3;
				} catch(ExceptionPLockExists aa) {
					logIt(3,0,"JCCORE",182,225,149,"JCcon: delete Audit simple","...ERROR, ExceptionPlockExists deleting audits:"+aa.getMessage(),aa);
					return -5;
				} catch(ExceptionDBObjectRelation aaa) {
					logIt(3,0,"JCCORE",182,203,149,"JCcon: delete Audit simple","...ERROR, ExceptionDBObjectRelation deleting audits:"+aaa.getMessage(),aaa);
					return -4;
				}
				catch(ExceptionDBManager aaaa) {
					logIt(3,0,"JCCORE",182,203,149,"JCcon: delete Audit simple","...ERROR, ExceptionDBManager deleting audits:"+aaaa.getMessage(),aaaa);
					return -4;
				}
			}
			return -1;
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[5];
				data_params[0] = new TransportDBSession();
				data_params[1] = rootpointer;
				data_params[2] = source;
				data_params[3] = auditnos;
				data_params[4] = new Boolean(checkpessimisticlock);
				Object[] oo=null;
				oo=executeRemote(data_params,"deleteAuditsSimple","delete audit simple",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=((Integer)oo[0]).intValue();
							return returnvalue;
						}
					}
				}
			}
		}
		return -3;
	}



    /**Updates audit records from a collection referenced with a rootpointer with value pairs.
		@param session is a valid dbsession interface as given at a succesful logon.
		@param rootpointer is a reference to the collection that is being used to manage audit records.
		@param source is a reference from the requester.
		@param auditnos the audit numbers that are affected
		@param valuepairs a string array with the values to set
		@return 0 = ok, -1 = null rootpointer, -2 = update error, -3/-4/-5 = exceptions.
    */
	
	public int updateAuditsSimple(DBSessionInterface session,RootInterface rootpointer,String source,int[] auditnos,String[] valuepairs)
	{
		// This uses the same return codes and reply vector as deleteAuditsSimple. auditnos must be
		// non-null under RMI_TRANSPORT, and source is only sent over HTTP.
		init();
		RootInterface dbrootpointer;
		String dbfullpath="";
		String classname="";
		int returnvalue=0;
		if (transport==RMI_TRANSPORT)
		{
			dbrootpointer=rootpointer;
			if (dbrootpointer!=null)
			{
				dbfullpath=dbrootpointer.getValueDbFullPath();
				classname=dbrootpointer.getValueFullClassName();
	
				try {
					String mess="Updating audits simple: #"+auditnos.length+":"+classname+":"+dbfullpath;
					logIt(7,0,"JCCORE",0,0,150,"JCcon: update Audit simple",mess,null);
					Vector vv=session.updateAudits(rootpointer,auditnos,valuepairs);
					if (vv==null || vv.size() <1)
					{
						logIt(3,0,"JCCORE",182,9,150,"JCcon: update Audit simple","...update Audits error",null);
						return -2;		
					}
					int tempi=((Integer)vv.elementAt(0)).intValue();
					if (tempi==0)
					{
						logIt(7,0,"JCCORE",0,0,150,"JCcon: update Audit simple","Update ok",null);
						return 0;
					}
					else
					{
						logIt(3,0,"JCCORE",182,9,150,"JCcon: update Audit simple","...update Audits 2 error:"+tempi,null);
						return -2;		
					}
				} catch(ExceptionLogon xaa) {
					logIt(3,0,"JCCORE",182,14,150,"JCcon: update Audit simple","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
					return -3;
				} catch(RemoteException e) {
					logIt(3,0,"JCCORE",182,26,150,"JCcon: update Audit simple","...ERROR, RemoteException importing xml:"+e.getMessage(),e);
					return -3;
				} catch(ExceptionPLockExists aa) {
					logIt(3,0,"JCCORE",182,225,150,"JCcon: update Audit simple","...ERROR, ExceptionPlockExists updating audits:"+aa.getMessage(),aa);
					return -5;
				} catch(ExceptionDBObjectRelation aaa) {
					logIt(3,0,"JCCORE",182,203,150,"JCcon: update Audit simple","...ERROR, ExceptionDBObjectRelation updating audits:"+aaa.getMessage(),aaa);
					return -4;
				} catch(ExceptionDBManager aaaa) {
					logIt(3,0,"JCCORE",182,203,150,"JCcon: update Audit simple","...ERROR, ExceptionDBManager updating audits:"+aaaa.getMessage(),aaaa);
					return -4;
				}
			}
			return -1;
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[5];
				data_params[0] = new TransportDBSession();
				data_params[1] = rootpointer;
				data_params[2] = source;
				data_params[3] = auditnos;
				data_params[4] = valuepairs;
				Object[] oo=null;
				oo=executeRemote(data_params,"updateAuditsSimple","updating audits simple",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=((Integer)oo[0]).intValue();
							return returnvalue;
						}
					}
				}
			}
		}
		return -3;
	}

	/**Gets the referenced inbound or outbound file of an audit from a certain dataset
		@param session is a valid dbsession interface as given at a succesful logon.
		@param datasetname name of the dataset
		@param auditno the audit number
		@param filetype the file type
		@param readbytes flag to read the bytes of the file
		@param inbound true for the inbound file, false for the outbound file
		@param filesequenceno sequence number of the file
		@param insert_edi_crlf flag to add crlf to edi files
		@param allwayszip flag to always zip the result
		@param context context of the request
		@param filesuffix suffix of the file
		@return a vector with the file data, null on error
    */
	public Vector getAuditFile(DBSessionInterface session,String datasetname,Integer auditno,Integer filetype,Boolean readbytes,Boolean inbound,Integer filesequenceno,Boolean insert_edi_crlf,Boolean allwayszip,String context,String filesuffix)
	{
		// Unboxes and delegates. Null wrapper arguments throw NullPointerException.
		return getAuditFile(session,datasetname,auditno.intValue(),filetype.intValue(),readbytes.booleanValue(),inbound.booleanValue(),filesequenceno.intValue(),insert_edi_crlf.booleanValue(),allwayszip.booleanValue(),context,filesuffix);
	}

	
	/**Gets the referenced inbound or outbound file of an audit from a certain dataset
		@param session is a valid dbsession interface as given at a succesful logon.
		@param datasetname name of the dataset
		@param auditno the audit number
		@param filetype the file type
		@param readbytes flag to read the bytes of the file
		@param inbound true for the inbound file, false for the outbound file
		@param filesequenceno sequence number of the file
		@param insert_edi_crlf flag to add crlf to edi files
		@param allwayszip flag to always zip the result
		@param context context of the request
		@param filesuffix suffix of the file
		@return a vector with the file data, null on error
    */
	
	public Vector getAuditFile(DBSessionInterface session,String datasetname,int auditno,int filetype,boolean readbytes,boolean inbound,int filesequenceno,boolean insert_edi_crlf,boolean allwayszip,String context,String filesuffix)
	{
		// Returns null on failure or when the daemon returns no vector.
		init();
		Vector returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,155,"JCcon: get Audit file","ERROR:Got null session as parameter !",null);
				return null;
			}
	
			try {
				logIt(7,0,"JCCORE",0,0,155,"JCcon: get Audit file","requesting auditfile:"+auditno+"...",null);
				returnvalue=session.getAuditFile(datasetname,auditno,filetype,readbytes,inbound,filesequenceno,insert_edi_crlf,allwayszip,context,filesuffix);
				if (returnvalue == null)
				{
					logIt(3,0,"JCCORE",182,9,155,"JCcon: get Audit file","...ERROR getting audit:"+auditno,null);
					return null;
				}
				logIt(7,0,"JCCORE",0,0,155,"JCcon: get Audit file","...got auditrecord:"+auditno,null);
				return returnvalue;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,155,"JCcon: get Audit file","...ERROR, RemoteException getting auditfile:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionLogon f) {
				logIt(3,0,"JCCORE",182,14,155,"JCcon: get Audit file","...ERROR, ExceptionLogon while getting auditfile:"+f.getMessage(),f);
				return returnvalue;
			} catch(ExceptionDBManager g) {
				logIt(3,0,"JCCORE",182,203,155,"JCcon: get Audit file","...ERROR, ExceptionDBManager while getting auditfile:"+g.getMessage(),g);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[11];
				data_params[0] = new TransportDBSession();
				data_params[1] = datasetname;
				data_params[2] = new Integer(auditno);
				data_params[3] = new Integer(filetype);
				data_params[4] = new Boolean(readbytes);
				data_params[5] = new Boolean(inbound);
				data_params[6] = new Integer(filesequenceno);
				data_params[7] = new Boolean(insert_edi_crlf);
				data_params[8] = new Boolean(allwayszip);
				data_params[9] = context;
				data_params[10] = filesuffix;
				Object[] oo=null;
				oo=executeRemote(data_params,"getAuditFile","getting auditfile",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(Vector) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}

    /**Validate the audits through a jobdaemon.
		@param daemon valid JobDaemon interface
		@param req the validate request
		@return the validate response, null on error
    */
	public ValidateResponse validate(JobDaemonInterface daemon,ValidateRequest req)
	{
		// Returns null on failure. Over HTTP the daemon argument is replaced by a
		// TransportJobDaemon marker, so a null daemon is only rejected under RMI_TRANSPORT.
		ValidateResponse returnvalue=null;
		init();
		if (transport==RMI_TRANSPORT)
		{
			if (daemon==null)
			{
				logIt(3,0,"JCCORE",182,9,209,"JCcon: validating audits","ERROR:Got null daemon as parameter !",null);
				return null;
			}
			try {
				logIt(7,0,"JCCORE",0,0,209,"JCcon: validating audits","validating audits...",null);
				returnvalue=daemon.validate(req);
				if (returnvalue!=null)
				{
					logIt(7,0,"JCCORE",0,0,209,"JCcon: validating audits","...audits validated",null);
					return returnvalue;
				}
				else
				{
					logIt(3,0,"JCCORE",182,9,209,"JCcon: validating audits","...ERROR validating audits: no response",null);
					return null;
				}
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,209,"JCcon: validating audits","...ERROR, RemoteException validating audits:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionJobManager g) {
				logIt(3,0,"JCCORE",182,203,209,"JCcon: validating audits","...ERROR, ExceptionJobManager while validating audits:"+g.getMessage(),g);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportJobDaemon();
				data_params[1] = req;
				Object[] oo=null;
				oo=executeRemote(data_params,"validate","validating audits",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(ValidateResponse) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}


   /**Connect to a DocrouterDaemon.
		@param servername name of the server where the DRDaemon process is running. If <i>null</i> localhost will be assumed.
		@param urlsuffix is the name identifier under which the daemon registered itself. If <i>null</i> the default name will be assumed.
		@return a connection to a DRDaemon, can be null if connection failed.
		@see DRDaemonInterface
		@see #reloadDRDaemon
		@see #getResponse
    */
	public DRDaemonInterface connectToDRDaemon(String servername, String urlsuffix)
	{
		init();
		String serverurl="";
		DRDaemonInterface returnvalue=null;
		serverurl="rmi://";
		if (transport != RMI_TRANSPORT)
		{
			serverurl="http-rmi://";
		}
		if (servername==null)
		{
			serverurl=serverurl+"localhost";
		}
		else
		{
			serverurl=serverurl+servername;
		}
      
		if (urlsuffix==null)
		{
			serverurl=serverurl+"/DRDaemon";
		}
		else
		{
			serverurl=serverurl+"/"+urlsuffix;
		}
	
		lastconnectionurl=serverurl;
		if (transport==RMI_TRANSPORT)
		{
			try {
				logIt(7,0,"JCCORE",0,0,205,"JCcon: connect to DrDaemon","Connecting to DRDaemon on URL: "+serverurl+" ...",null);
				returnvalue=(DRDaemonInterface) Naming.lookup(serverurl);
				logIt(7,0,"JCCORE",0,0,205,"JCcon: connect to DrDaemon","...connected OK ",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,205,"JCcon: connect to DrDaemon","ERROR, RemoteException Connecting to DRDaemon on URL: "+serverurl+":"+e.getMessage(),e);
			} catch(MalformedURLException f) {
				logIt(3,0,"JCCORE",182,19,205,"JCcon: connect to DrDaemon","ERROR, MalformedURLException Connecting to DRDaemon on URL: "+serverurl+":"+f.getMessage(),f);
			} catch(NotBoundException g) {
				logIt(3,0,"JCCORE",182,19,205,"JCcon: connect to DrDaemon","ERROR, NotBoundException Connecting to DRDaemon on URL: "+serverurl+":"+g.getMessage(),g);
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = servername;
				data_params[1] = urlsuffix;
				Object[] oo=null;
				oo=executeRemote(data_params,"connectToDRDaemon","connecting to drdaemon",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(DRDaemonInterface) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;		

	}

   /**Request a reload of the data in the docrouterdaemon.
		@param daemon valid DRDaemon interface.
		@param uc user credentials.
    */
   public void reloadDRDaemon(DRDaemonInterface daemon,UserCredentials uc)
   {
		// daemon is not null-checked. Under RMI_TRANSPORT a null daemon ends in the generic
		// Exception handler and is only logged.
		init();
		if (transport==RMI_TRANSPORT)
		{
			try {
				logIt(7,0,"JCCORE",0,0,206,"JCcon: reload DrDaemon data","Reloading docrouter data...",null);
				daemon.reloadData(uc,null);
				logIt(7,0,"JCCORE",0,0,206,"JCcon: reload DrDaemon data","...reload OK ",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,206,"JCcon: reload DrDaemon data","ERROR, RemoteException reload dr data: "+e.getMessage(),e);
			} catch(Exception g) {
				logIt(3,0,"JCCORE",182,19,206,"JCcon: reload DrDaemon data","ERROR, reload DRDaemon : "+g.getMessage(),g);
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDRDaemon();
				data_params[1] = uc;
				Object[] oo=null;
				oo=executeRemote(data_params,"reloadDRDaemon","reload data in drdaemon",true);
			}
		}
	}


   /**Tries to find a response to a certain request in the docrouterdaemon.
		@param drdi a DRDaemon interface.
		@param req request that needs to be responded.
		@return the response, null if none was found
    */
   public DocRouterResponse getResponse(DRDaemonInterface drdi, DocRouterRequest req)
   {
	   // Returns null when nothing is found or on failure.
	   DocRouterResponse returnvalue=null;
	   init();
		
		if (transport==RMI_TRANSPORT)
		{
			try {
				logIt(7,0,"JCCORE",0,0,207,"JCCon: searching for response in DRDaemon","Getting response for request...",null);
				returnvalue=drdi.getResponse(req);
				if (returnvalue!=null)
				{
					logIt(7,0,"JCCORE",0,0,207,"JCCon: searching for response in DRDaemon","...found ",null);
				}
				else
				{
					// A miss is logged at level 3, so it overwrites lasterrorcode and
					// lasterrormessage even though no exception occurred.
					logIt(3,0,"JCCORE",0,0,207,"JCCon: searching for response in DRDaemon","...NO response found ",null);
				}
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,207,"JCCon: searching for response in DRDaemon","ERROR, RemoteException searching response : "+e.getMessage(),e);
			} catch(Exception g) {
				logIt(3,0,"JCCORE",182,19,207,"JCCon: searching for response in DRDaemon","ERROR, searching reponse : "+g.getMessage(),g);
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = new TransportDRDaemon();
				data_params[1] = req;
				Object[] oo=null;
				oo=executeRemote(data_params,"getResponse","searching response in drdaemon",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(DocRouterResponse) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;

	}



   /**Connect to a JobDaemon.
		@param servername name of the server where the JobDaemon process is running. If <i>null</i> localhost will be assumed.
		@param urlsuffix is the name identifier under which the daemon registered itself. If <i>null</i> the default name will be assumed.
		@return a connection to a JobDaemon, can be null if connection failed.
		@see #runJob
		@see JobDaemonInterface
    */
	public JobDaemonInterface connectToJobDaemon(String servername, String urlsuffix)
	{
		// URL defaults are the same as in connectToDBDaemon, with "JCJobDaemon" as the default
		// name.
		init();
		String serverurl="";
		JobDaemonInterface returnvalue=null;
		serverurl="rmi://";
		if (transport != RMI_TRANSPORT)
		{
			serverurl="http-rmi://";
		}
		if (servername==null)
		{
			serverurl=serverurl+"localhost";
		}
		else
		{
			serverurl=serverurl+servername;
		}
      
		if (urlsuffix==null)
		{
			serverurl=serverurl+"/JCJobDaemon";
		}
		else
		{
			serverurl=serverurl+"/"+urlsuffix;
		}
	
		lastconnectionurl=serverurl;
		if (transport==RMI_TRANSPORT)
		{
			try {
			logIt(7,0,"JCCORE",0,0,156,"JCcon: connect to JobDaemon","Connecting to JobDaemon on URL: "+serverurl+" ...",null);
			returnvalue=(JobDaemonInterface) Naming.lookup(serverurl);
			logIt(7,0,"JCCORE",0,0,156,"JCcon: connect to JobDaemon","...connected OK ",null);
			} catch(RemoteException e) {
			logIt(3,0,"JCCORE",182,26,156,"JCcon: connect to JobDaemon","ERROR, RemoteException Connecting to JobDaemon on URL: "+serverurl+":"+e.getMessage(),e);
			} catch(MalformedURLException f) {
			logIt(3,0,"JCCORE",182,19,156,"JCcon: connect to JobDaemon","ERROR, MalformedURLException Connecting to JobDaemon on URL: "+serverurl+":"+f.getMessage(),f);
			} catch(NotBoundException g) {
			logIt(3,0,"JCCORE",182,19,156,"JCcon: connect to JobDaemon","ERROR, NotBoundException Connecting to JobDaemon on URL: "+serverurl+":"+g.getMessage(),g);
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = servername;
				data_params[1] = urlsuffix;
				Object[] oo=null;
				oo=executeRemote(data_params,"connectToJobDaemon","connecting to jobdaemon",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				returnvalue=(JobDaemonInterface) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;		
	}


   /**Runs a job through the jobdaemon set in the run parameters.
		@param jp run parameters.
		@return code resulting from the job run, -1 on error.
		@see #connectToJobDaemon
    */
	
	public int runJob(JobRunPrms jp)
	{
		// Delegates with no fallback daemon, so jp.jobdaemon must be set.
		return runJob(jp,null);
	}
   /**Runs a job through a jobdaemon.
		@param jp run parameters.
		@param jdaemoninterface JobDaemon interface, used when the run parameters hold no jobdaemon.
		@return code resulting from the job run, -1 on error.
		@see #connectToJobDaemon
    */
	
	public int runJob(JobRunPrms jp,JobDaemonInterface jdaemoninterface)
	{
		// The daemon held in jp takes precedence over the argument. At least one of them must be
		// non-null, and this check runs for HTTP_TRANSPORT too, although neither is sent there.
		// Returns -1 on failure, which cannot be told apart from a job that itself returns -1.
		init();
		int returnvalue=-1;
		if (jp.jobdaemon==null && jdaemoninterface==null)
		{
			logIt(3,0,"JCCORE",182,9,157,"JCcon: run job","ERROR:Got null jobdaemon as parameter !",null);
			return returnvalue;
		}
		if (transport==RMI_TRANSPORT)
		{
			try {
				logIt(7,0,"JCCORE",0,0,157,"JCcon: run job","Running job "+jp.jobname+" through jobdaemon...",null);
				if (jp.jobdaemon!=null)
				{
					returnvalue=jp.jobdaemon.runJob(jp);
				}
				else
				{
					returnvalue=jdaemoninterface.runJob(jp);
				}
				logIt(7,0,"JCCORE",0,0,157,"JCcon: run job","... job run finished with code:"+returnvalue,null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,157,"JCcon: run job","...ERROR, RemoteException running job:"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionJobManager f) {
				logIt(3,0,"JCCORE",182,203,157,"JCcon: run job","...ERROR, ExceptionJobManager running job:"+f.getMessage(),f);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				// The order here is run parameters first, then the marker, which is the reverse of
				// most other calls.
				data_params[0] = jp;
				data_params[1] = new TransportJobDaemon();
				Object[] oo=null;
				oo=executeRemote(data_params,"runJob","running job",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=((Integer)oo[0]).intValue();
							return returnvalue;
						}
					}
				}
			}
		}
		return returnvalue;
	}

    /**Get the cached objects within a jobdaemon.
		@param jobdaemon valid JobDaemon interface
		@return an array with the cached objects, null on error
    */
	
	public CachedDBObject[] getCachedObjects(JobDaemonInterface jobdaemon)
	{
		// Returns null on failure.
		init();
		CachedDBObject[] returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (jobdaemon==null)
			{
				logIt(3,0,"JCCORE",182,9,159,"JCcon: get cached objects","ERROR:Got null jobdaemon as parameter !",null);
				return returnvalue;
			}

			try {
				logIt(7,0,"JCCORE",0,0,159,"JCcon: get cached objects","Getting cached objects-list in jobdaemon...",null);
				returnvalue = jobdaemon.getCachedObjects();
				logIt(7,0,"JCCORE",0,0,159,"JCcon: get cached objects","...Getting cached objects-list OK",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,9,159,"JCcon: get cached objects","...ERROR, RemoteException getting cached object-list from jobdaemon:"+e.getMessage(),e);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[1];
				data_params[0] = new TransportJobDaemon();
				Object[] oo=null;
				oo=executeRemote(data_params,"getCachedObjects","getting cached objects",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
							returnvalue=(CachedDBObject[]) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}



   /**Run a jobfunction.
		@param jobdaemon valid JobDaemon interface
		@param functionname name of the function that should be executed within the jobdaemon
		@param uc UserCredentials
		@param context context indicator string
		@param props parameters that are passed along to the function
		@return the result vector of the function, null on error
    */
	public Vector runJobFunction(JobDaemonInterface jobdaemon,String functionname,UserCredentials uc,String context,Hashtable props)
	{
		// Returns null on failure. The function's own result vector is returned unchanged.
		init();
		if (transport==RMI_TRANSPORT)
		{
			if (jobdaemon==null)
			{
				logIt(3,0,"JCCORE",182,9,160,"JCcon: running jon function","ERROR:Got null jobdaemon as parameter !",null);
				return null;
			}

			try {
				return jobdaemon.runfunction(functionname,uc,context,props);
			} catch(ExceptionJobManager ex) {
				logIt(3,0,"JCCORE",182,203,160,"JCcon: running jon function","...ERROR, ExceptionJobManager clearing cached object in jobdaemon:"+ex.getMessage(),ex);
				return null;
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,160,"JCcon: running jon function","...ERROR, RemoteException clearing cached object in jobdaemon:"+e.getMessage(),e);
				return null;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[5];
				data_params[0] = new TransportJobDaemon();
				data_params[1] = functionname;
				data_params[2] = uc;
				data_params[3] = context;
				data_params[4] = props;
				Object[] oo=null;
				// This is a void-style call, so a missing reply returns null without the
				// null-response log.
				oo=executeRemote(data_params,"runJobFunction","running job function "+functionname,false);
				if (oo != null)
				{
					if (oo.length!=0)
					{
						if (oo[0] != null)
						{
							return (Vector) oo[0];
						}
					}
				}
			}
		}
		return null;
	}


   /**Connect to an EventDaemon.
		@param servername name of the server where the EventDaemon process is running. If <i>null</i> localhost will be assumed.
		@param urlsuffix is the name identifier under which the daemon registered itself. If <i>null</i> the default name will be assumed.
		@return a connection to an EventDaemon, can be null if connection failed.
		@see EventDaemonInterface
    */
	public EventDaemonInterface connectToEventDaemon(String servername, String urlsuffix)
	{
		// URL defaults are the same as in connectToDBDaemon, with "JCEventDaemon" as the default
		// name.
		init();
		String serverurl="";
		EventDaemonInterface returnvalue=null;
		serverurl="rmi://";
		if (transport != RMI_TRANSPORT)
		{
			serverurl="http-rmi://";
		}
		if (servername==null)
		{
			serverurl=serverurl+"localhost";
		}
		else
		{
			serverurl=serverurl+servername;
		}
      
		if (urlsuffix==null)
		{
			serverurl=serverurl+"/JCEventDaemon";
		}
		else
		{
			serverurl=serverurl+"/"+urlsuffix;
		}
	
		lastconnectionurl=serverurl;
		if (transport==RMI_TRANSPORT)
		{
			try {
				logIt(7,0,"JCCORE",0,0,169,"JCcon: connect to Event daemon","Connecting to EventDaemon on URL: "+serverurl+" ...",null);
				returnvalue=(EventDaemonInterface) Naming.lookup(serverurl);
				logIt(7,0,"JCCORE",0,0,169,"JCcon: connect to Event daemon","...connected OK ",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,169,"JCcon: connect to Event daemon","ERROR, RemoteException Connecting to EventDaemon on URL: "+serverurl+":"+e.getMessage(),e);
			} catch(MalformedURLException f) {
				logIt(3,0,"JCCORE",182,19,169,"JCcon: connect to Event daemon","ERROR, MalformedURLException Connecting to EventDaemon on URL: "+serverurl+":"+f.getMessage(),f);
			} catch(NotBoundException g) {
				logIt(3,0,"JCCORE",182,19,169,"JCcon: connect to Event daemon","ERROR, NotBoundException Connecting to EventDaemon on URL: "+serverurl+":"+g.getMessage(),g);
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[2];
				data_params[0] = servername;
				data_params[1] = urlsuffix;
				Object[] oo=null;
				oo=executeRemote(data_params,"connectToEventDaemon","connecting to eventdaemon",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				returnvalue=(EventDaemonInterface) oo[0];
						}
					}
				}
			}
		}
		return returnvalue;		
	}

   /**Reloads the eventdefinitions into the eventdaemon.
		@param eventdaemon Daemon interface to the eventdaemon
		@param uc UserCredentials
		@param props a properties object
    */
   public void reInit(EventDaemonInterface eventdaemon,UserCredentials uc,Hashtable props)
   {
		// Failures are only logged. Over HTTP the event daemon argument is replaced by a
		// TransportEventDaemon marker.
		init();
		if (transport==RMI_TRANSPORT)
		{
			if (eventdaemon==null)
			{
				logIt(3,0,"JCCORE",182,9,173,"JCcon: reload all events","ERROR:Got null eventdaemon as parameter !",null);
				return;
			}

			try {
				logIt(7,0,"JCCORE",0,0,173,"JCcon: reload all events","Reloading eventdefinitions in eventdameon...",null);
				eventdaemon.reInit(uc,props);
				logIt(7,0,"JCCORE",0,0,173,"JCcon: reload all events","...reload OK",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,173,"JCcon: reload all events","...ERROR, RemoteException getting version eventdaemon:"+e.getMessage(),e);
				return;
			} catch(ExceptionEventManager ee) {
				logIt(3,0,"JCCORE",182,26,173,"JCcon: reload all events","...ERROR, exception:"+ee.getMessage(),ee);
				return;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[3];
				data_params[0] = new TransportEventDaemon();
				data_params[1] = uc;
				data_params[2] = props;
				Object[] oo=null;
				oo=executeRemote(data_params,"reInit","reInit eventdaemon",false);
			}
		}
	}



    /**Connect to a management daemon.
		@param servername name of the server. If <i>null</i> localhost will be assumed.
		@param urlsuffix the name under which the management daemon registered itself.
		@param username a username (only passed on with HTTP_TRANSPORT)
		@param password the password of the user (only passed on with HTTP_TRANSPORT)
		@return a connection to a management daemon, can be null if connection failed.
		@see #connectToDBDaemon
    */
	public JCManagerInterface connectToManagementDaemon(String servername, String urlsuffix,String username,String password) throws ExceptionJCMgmnt
	{
		init();	
		String serverurl="";
		JCManagerInterface returnvalue=null;
		serverurl="rmi://";
		if (transport != RMI_TRANSPORT)
		{
			serverurl="http-rmi://";
		}
		if (servername==null)
		{
			serverurl=serverurl+"localhost";
		}
		else
		{
			serverurl=serverurl+servername;
		}
      
		if (urlsuffix==null)
		{
			serverurl=serverurl+"/";
		}
		else
		{
			serverurl=serverurl+"/"+urlsuffix;
		}
		lastconnectionurl=serverurl;
		if (transport==RMI_TRANSPORT)
		{
			try {
				logIt(7,0,"JCCORE",0,0,176,"JCcon: connect to ManagementDaemon","Connecting to ManagementDaemon on URL: "+serverurl+" ...",null);
				returnvalue=(JCManagerInterface) Naming.lookup(serverurl);
				logIt(7,0,"JCCORE",0,0,176,"JCcon: connect to ManagementDaemon","...connected OK ",null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,176,"JCcon: connect to ManagementDaemon","ERROR, RemoteException Connecting to ManagementDaemon on URL: "+serverurl+":"+e.getMessage(),e);
			} catch(MalformedURLException f) {
				logIt(3,0,"JCCORE",182,19,176,"JCcon: connect to ManagementDaemon","ERROR, MalformedURLException Connecting to ManagementDaemon on URL: "+serverurl+":"+f.getMessage(),f);
			} catch(NotBoundException g) {
				logIt(3,0,"JCCORE",182,19,176,"JCcon: connect to ManagementDaemon","ERROR, NotBoundException Connecting to ManagementDaemon on URL: "+serverurl+":"+g.getMessage(),g);
			}
			
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[4];
				data_params[0] = servername;
				data_params[1] = urlsuffix;
				data_params[2] = username;
				data_params[3] = password;
				Object[] oo=null;
				oo=executeRemote(data_params,"connectToManagementDaemon","connecting to managementdaemon",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				returnvalue=(JCManagerInterface) oo[0];
						}
					}
				}
			}
			
		}
		return returnvalue;		
	}

	/**Gets a statistic structure from a management daemon.
		@param daemon valid JCManagerInterface interface
		@param url the url for which the stats are to be retrieved
		@param uc usercredentials
		@param depth level up to which to retrieve stats
		@return a JCManagerStats object, null on error
	*/
	public JCManagerStats getStats(JCManagerInterface daemon,String url,UserCredentials uc,Integer depth)
	{
		// Unboxes and delegates. A null Integer throws NullPointerException.
		return getStats(daemon,url,uc,depth.intValue());
	}

	/**Gets a statistic structure from a management daemon.
		@param daemon valid JCManagerInterface interface
		@param url the url for which the stats are to be retrieved
		@param uc usercredentials
		@param pdepth level up to which to retrieve stats
		@return a JCManagerStats object, null on error
	*/

	public JCManagerStats getStats(JCManagerInterface daemon,String url,UserCredentials uc,int pdepth)
	{
		// With RMI_TRANSPORT the depth travels in a one-entry Hashtable under the key "depth".
		// Over HTTP it is sent as a plain Integer in position 3.
		init();
		JCManagerStats returnvalue=null;
		if (transport==RMI_TRANSPORT)
		{
			if (daemon==null)
			{
				logIt(2,0,"JCCORE",182,9,151,"JCCon: get statistics","ERROR:Got null daemon as parameter !",null);
				return returnvalue;
			}
			try {
				Hashtable h=new Hashtable(1);
				Integer depth=new Integer(pdepth);
				h.put("depth",depth);
				logIt(7,0,"JCCORE",0,0,151,"JCCon: get statistics","getting stats...",null);
				returnvalue=daemon.getStats(url,uc,h);
				logIt(7,0,"JCCORE",0,0,151,"JCCon: get statistics","...OK ",null);
			} catch(RemoteException e) {
					logIt(2,0,"JCCORE",182,26,151,"JCCon: get statistics","...ERROR,RemoteException getting stats:"+e.getMessage(),e );
					// Errors are also written to standard output, besides the level-2 log line.
					// Level 2 leaves lasterrorcode untouched.
					System.out.println((""+e.getClass().getName()));
					e.printStackTrace();
					return returnvalue;
				}
			catch(Exception f) {
					logIt(2,0,"JCCORE",182,14,151,"JCCon: get statistics","...ERROR,Exception getting stats:"+f.getMessage(),f );
					System.out.println((""+f.getClass().getName()));
					f.printStackTrace();
					return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[4];
				data_params[0] = new TransportManagementDaemon();
				data_params[1] = url;
				data_params[2] = uc;
				data_params[3] = new Integer(pdepth);
				Object[] oo=null;
				oo=executeRemote(data_params,"getStats","getting statistics",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				returnvalue=(JCManagerStats)oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}


    /**Shuts down the process behind a management daemon.
		@param daemon valid JCManagerInterface interface
		@param uc UserCredentials object
		@param requester String identifying the requester of this service.
		@throws IOException when the shutdown fails with RMI_TRANSPORT
    */
	public void mgmntShutDown(JCManagerInterface daemon,UserCredentials uc,String requester) throws IOException
   {
		// With RMI_TRANSPORT any failure is rethrown as an IOException carrying only the original
		// message. Over HTTP, failures are only logged and nothing is thrown.
		init();
		if (transport==RMI_TRANSPORT)
		{
			if (daemon==null)
			{
				logIt(2,0,"JCCORE",182,9,152,"JCCon: shut down mgmntdaemon","ERROR:Got null daemon as parameter !",null);
				return;
			}
			try {
				logIt(7,0,"JCCORE",0,0,152,"JCCon: shut down mgmntdaemon","Shutting down mgmntdaemon...",null);
				daemon.systemExit(requester,uc,null);
				logIt(7,0,"JCCORE",0,0,152,"JCCon: shut down mgmntdaemon","...shutdown OK ",null);
			} catch(RemoteException e) {
					logIt(2,0,"JCCORE",182,26,152,"JCCon: shut down mgmntdaemon","...ERROR,RemoteException shutting down:"+e.getMessage(),e );
					System.out.println((""+e.getClass().getName()));
					e.printStackTrace();
					throw new IOException("ERROR SystemExit:RemoteException:"+e.getMessage());
				}
			catch(Exception f) {
					logIt(2,0,"JCCORE",182,14,152,"JCCon: shut down mgmntdaemon","...ERROR,Exception shutting down:"+f.getMessage(),f );
					System.out.println((""+f.getClass().getName()));
					f.printStackTrace();
					throw new IOException("ERROR SystemExit:Exception:"+f.getClass().getName()+":"+f.getMessage());
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[3];
				data_params[0] = new TransportManagementDaemon();
				data_params[1] = uc;
				data_params[2] = requester;
				Object[] oo=null;
				oo=executeRemote(data_params,"mgmntShutDown","shutting down mgmntdaemon",false);
			}
		}
	}

    /**Copies the databases of a dataset.
		@param session a valid session obtained from the dbdaemon.
		@param datasetname name of the dataset
		@param source the source of the request
		@param prefix the prefix for the copies
		@return the copy log, an empty string on error.
    */
	public String copyDatabases(DBSessionInterface session,String datasetname,String source,String prefix)
	{
		// Returns "" on any failure. The catch-all Exception handler keeps runtime errors from
		// escaping.
		init();
		String returnvalue="";
		if (transport==RMI_TRANSPORT)
		{
			if (session==null)
			{
				logIt(3,0,"JCCORE",182,9,201,"JCCon: copy databases","ERROR:Got null session as parameter !",null);
				return returnvalue;
			}
			try {
				logIt(7,0,"JCCORE",0,0,201,"JCCon: copy databases","Copying dbs...",null);
				returnvalue=session.copyDatabases(datasetname,source,prefix);
				logIt(7,0,"JCCORE",0,0,201,"JCCon: copy databases","...copy:"+returnvalue,null);
			} catch(RemoteException e) {
				logIt(3,0,"JCCORE",182,26,201,"JCCon: copy databases","...ERROR, RemoteException :"+e.getMessage(),e);
				return returnvalue;
			} catch(ExceptionLogon xaa) {
				logIt(3,0,"JCCORE",182,14,201,"JCCon: copy databases","...ERROR, ExceptionLogon:"+xaa.getMessage(),xaa);
				return returnvalue;
			} catch(Exception xc) {
				logIt(3,0,"JCCORE",182,22,201,"JCCon: copy databases","...ERROR, Exception:"+xc.getClass().getName()+":"+xc.getMessage(),xc);
				return returnvalue;
			}
		}
		else if (transport==HTTP_TRANSPORT)
		{
			//The location thing has to be filled in (the URL)
			if (location!=null & location.trim().length()>0)
			{
				//The data_params array is build-up.
				Serializable[] data_params = new Serializable[4];
				data_params[0] = new TransportDBSession();
				data_params[1] = datasetname;
				data_params[2] = source;
				data_params[3] = prefix;
				Object[] oo=null;
				oo=executeRemote(data_params,"copyDatabases","copying databases",true);
				if (oo != null)
				{
					if (oo.length>0)
					{
						if (oo[0] != null)
						{
			  				returnvalue=(String)oo[0];
						}
					}
				}
			}
		}
		return returnvalue;
	}



	/**Logs an activity of this class through the logging interface.
		A level of 3 also stores the specific error code and the additional message as last error.
	*/

	public static void logIt(int level,int type,String appref,int highlevelerrorcode,int lowlevelerrorcode,int specificerrorcode,String specificmessage,String additionalmessage,Exception ex)
	{
		if (level==3)
		{
			lasterrorcode=specificerrorcode;
			lasterrormessage=additionalmessage;
		}
		// This uses the static logger. It fails with NullPointerException if setLogging(null) was
		// called.
		mylog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,ex);
	}



   /** Gets version details.
		@return String version number of JCConnector with version date.
    */
   public String getVersion()
   {
      return VERSION;
   }

   /**Output of JCConnector object.
   */
   public String toString()
   {
	 	String returnvalue=null;
		if (location!=null && location.length()>0)
		{
			returnvalue = lastconnectionurl + "[" + location + "] : " +lastconnectiondataset;
		}
		else
		{
			returnvalue = lastconnectionurl + " : " +lastconnectiondataset;
		}

	   return returnvalue;
   }

	/**
	 * Runs one gateway call and never throws. Every CommsError, IOException or other exception is
	 * logged and turned into null. When returnsavalue is true, a null array, an empty array or a
	 * null first element also becomes null. When it is false, used for void-style operations,
	 * whatever came back is returned unchecked.
	 */
	public Object[] executeRemote(Serializable[] data_params,String methodname,String logitem,boolean returnsavalue)
	{
		Object[] oo=null;
		try  {
			logIt(7,0,"JCCORE",0,0,202,"JCCon: execute remote",logitem,null);
			oo=launchRemoteMethod(methodname,data_params);
			if (returnsavalue==true && (oo==null || oo.length==0 || oo[0]==null))
			{
				// This is logged at level 4, so a missing reply does not change lasterrorcode or
				// lasterrormessage. Only level 3 does that.
				logIt(4,0,"JCCORE",182,9,202,"JCCon: execute remote","ERROR launching rmi-http method "+logitem+":null response",null);
				return null;
			}
			logIt(7,0,"JCCORE",0,0,202,"JCCon: execute remote","...method executed OK",null);
			return oo;
		}
		catch(CommsError ee) {
				// The CommsError is not passed to the logger; only its message ends up in the log
				// text.
				logIt(3,0,"JCCORE",182,700,202,"JCCon: execute remote","ERROR, CommsError "+logitem+":"+ee.getMessage(),null);
				return null;
		}

		catch(IOException eee) {
				logIt(3,0,"JCCORE",182,1,202,"JCCon: execute remote","ERROR, IOException "+logitem+":"+eee.getMessage(),eee);
				return null;
		}
		catch(Exception e) {
				logIt(3,0,"JCCORE",182,22,202,"JCCon: execute remote","ERROR, Exception "+logitem+":"+e.getClass().getName()+":"+e.getMessage(),e);
				return null;
		}
	}


   /**
    * Sends one call through the HTTP gateway. It serializes a JCWebRequest, posts it to location,
    * reads the whole reply into memory and deserializes a JCWebResponse from it. The method
    * returns the response's resp array. It returns null when the reply is not a JCWebResponse,
    * carries no usable parameters, or is not a Java serialization stream. A CommsError carried
    * inside the reply is thrown to the caller.
    */
   public Object[] launchRemoteMethod(String jcconn_methodname,Serializable[] data_params) throws CommsError,IOException
   {
	  	Hashtable httpheaders = new Hashtable();
		// The content type tells the gateway the body is a serialized Java object. The "ai" header
		// carries the fixed action name.
		httpheaders.put("Content-Type","application/java.serializable");
		httpheaders.put("ai",actionname);

		// The spool and track headers are always sent, as "1" or "0", so the gateway sees both
		// flags on every request.
		if (spool==true)
		{
			httpheaders.put("spool","1");		
		}
		else
		{
			httpheaders.put("spool","0");		
		}

		if (track==true)
		{
			httpheaders.put("track","1");		
		}
		else
		{
			httpheaders.put("track","0");		
		}
		//The actual parameters are put in a commswebrequest object
		JCWebRequest wr=new JCWebRequest();
		JCWebRequestPrms prms=new JCWebRequestPrms();
		// Every request carries this same fixed request id. Calls are told apart by methodname and
		// sessionid, not by this value.
		prms.requestid=1234567L;
		// This starts as null and is replaced by the session id of each reply (see below).
		// Consecutive calls on one connector therefore reuse whatever session the last reply
		// handed out.
		prms.sessionid=sessionid;
		// The gateway is addressed by object name and method name, and it receives data_params
		// positionally. The order in which each caller fills data_params is the wire contract for
		// that method.
		prms.objectname="jcconnector";	//the object to be invoked
		prms.methodname=jcconn_methodname;	//the method to be invoked
		prms.parameters=data_params;	//the serializable parameters
		wr.prms=prms;
		// The zipresponse flag follows the request zip flag. The reply handling below accepts both
		// a plain and a zipped parameter block whatever this flag says.
		wr.zipresponse=ziptransport;
		// With zipping on, the parameters are serialized on their own, compressed into
		// prms_zipped, and then prms is cleared. The outer request thus carries them once, in
		// compressed form only.
		if (ziptransport==true)
		{
			ByteArrayOutputStream bbout = new ByteArrayOutputStream();
			ObjectOutputStream oout = new ObjectOutputStream(bbout);
			oout.writeObject(wr.prms); 
			oout.flush();
			oout.close();
			wr.prms_zipped=FileTools.zipBytes(bbout.toByteArray());
			wr.prms=null;
		}
		
		//The request is serialized to an outputstream
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
	 	ObjectOutputStream oout=new ObjectOutputStream(bout);
		oout.writeObject(wr);
		oout.flush();
		oout.close();
		// The complete request is held as a byte array before posting. Large parameters, such as a
		// resultset passed to add or update, are kept in memory several times over.
		byte[] buff=bout.toByteArray();
		
		//The serialized request is put on an inputstream, to be posted to the location of the
		//JC http gateway servlet
		int bytesread=0;
		ByteArrayInputStream bin=new ByteArrayInputStream(buff);
		bout=new ByteArrayOutputStream();
		InputStream in = null;
		in=SimpleHttp.postUrl(location,null,null,bin,httpheaders,false);
		// The reply is copied in 500-byte chunks. The loop ends as soon as read returns 0 or -1.
		buff = new byte[500];

		while ((bytesread=in.read(buff)) > 0) {
			 bout.write(buff,0,bytesread);
		}  
		in.close();
		
		//the return data is a serialized response object
		bin=new ByteArrayInputStream(bout.toByteArray());

		try {
			ObjectInputStream oin=new ObjectInputStream(bin);

			Object obj=null;
			try {
				obj = oin.readObject();
			} catch (ClassNotFoundException e) {
				// The ClassNotFoundException is wrapped in an IOException so that the method only
				// declares CommsError and IOException. executeRemote then logs it in its
				// IOException branch.
				throw new IOException("JCConnector.launch: ERROR: ClassNotFoundException:"+e.getMessage());
			}
		
			JCWebResponse webresp=null;
			// Any other reply object, including null, gives a null result without an exception.
			// executeRemote reports this as a null response when the caller expects a value.
			if (obj!=null && obj instanceof JCWebResponse)
			{
				webresp=(JCWebResponse)obj;
			}
			else
			{
				return null;
			}

			JCWebResponsePrms pprms=webresp.prms;
			// The zipped block is only used when the plain prms is absent. If both are present,
			// prms wins.
			if (pprms==null && webresp.prms_zipped != null)
			{
				byte[] nn=FileTools.unZipBytes(webresp.prms_zipped);
				ByteArrayInputStream bbin=new ByteArrayInputStream(nn);
				ObjectInputStream ooin=new ObjectInputStream(bbin);
				Object xxobj=null;
				try {
					xxobj = ooin.readObject();
				} catch (ClassNotFoundException e) {
					throw new IOException("JCConnector.launch: ERROR: ClassNotFoundException 2:"+e.getMessage());
				}
				// If the unzipped object is not a JCWebResponsePrms, pprms stays null and the call
				// returns null below.
				if (xxobj instanceof JCWebResponsePrms)
				{
					pprms=(JCWebResponsePrms)xxobj;
				}
			}
			if (pprms == null)
			{
				return null;
			}
			// The session id is taken over before the commserror check, so an error reply still
			// updates the session used by the next call.
			sessionid=pprms.sessionid;
			if (pprms.commserror!=null)
			{
				throw pprms.commserror;
			}

			return pprms.resp;
		}
		catch(StreamCorruptedException ee) {
			new String(bout.toByteArray());
			return null;
		}
   }



	/**
	 * Only configures a connector for HTTP with zipping, spooling and tracking switched on; no
	 * remote call is made.
	 */
	public static void main(String[] args) {
		JCConnector conn=new JCConnector();
		conn.setTransportType(JCConnector.HTTP_TRANSPORT);
		conn.setHTTPGatewayLocation("http://localhost/httpserver");
		conn.setZipHttpTransport(true);
		conn.setServerSpooling(true);
		conn.setServerTracking(true);
	}

}
