package be.obvovik.comms.server.ftp;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionFinder;
import be.obvovik.comms.server.ActionFinderInterface;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CfgBase;
import be.obvovik.comms.server.CfgCommServer;
import be.obvovik.comms.server.CfgCommServerPlugins;
import be.obvovik.comms.server.CfgStreamPersister;
import be.obvovik.comms.server.CommsHandler;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.comms.server.DocTrackerInterface;
import be.obvovik.comms.server.DocumentTracker;
import be.obvovik.comms.server.EncodingHandler;
import be.obvovik.comms.server.EncodingHandlerInterface;
import be.obvovik.comms.server.FileStreamPersister;
import be.obvovik.comms.server.ObjectLockManager;
import be.obvovik.comms.server.ObjectLockManagerInterface;
import be.obvovik.comms.server.ResourceGetterInterface;
import be.obvovik.comms.server.SimpleResourceGetter;
import be.obvovik.comms.server.Statistics;
import be.obvovik.comms.server.StreamPersistInterface;
import be.obvovik.docrouter.CfgDocRouterAlias;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.security.SecurityProvider;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.LogonAsCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;
import be.obvovik.tools.SimpleDataSource;
import be.obvovik.tools.StringTools;

import iaik.pkcs.PKCSException;
import iaik.x509.X509Certificate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	This class controls a single client FTP connection.
 */

public class FTPDConnection extends Thread implements CommsServer 
{

	// The master version
		public static final String VERSION = "3.0.008 (08/03/2005)";
	 /**
	 *	Codes used to communicate secure file errorcodes between functions.
	 */
	 public static final int  SITE_ENCRYPT_TRUE_CODE = 220;
	 /**
	  * Together with SITE_ENCRYPT_TRUE_CODE these match the 220 and 221 reply codes that
	  * SITE_ENCRYPT returns.
	  */
	 public static final int  SITE_ENCRYPT_FALSE_CODE = 221;
	 /**
	  * Read timeout in milliseconds for the control socket, active data sockets and the passive
	  * listener: 15*60*1000 = 900000 ms, fifteen minutes; a read or accept that waits longer
	  * throws.
	  */
	 public static final int SOCKET_TIMEOUT = 15*60*1000;
	//for logging purposes in the database

	public static final String BEGIN	= "start";
	/**
	 * SUCCESS and FAIL close an event that BEGIN opened; RETR, for example, logs BEGIN first and
	 * then one of these when it returns normally.
	 */
	public static final String SUCCESS	= "success";
	public static final String FAIL		= "error";


	/**
	 *	This variable stores the message this server will print next to
	 *	their own name.
	 */
	protected String replaystring = " (Version 1.0)";	

	/**
	 *	The client connection has been quit by the server.
	 */
	public static final int DISCONNECTED =	0;
	/**
	 *	The client connection is established to the server but a user
	 *	has not logged in yet.
	 */
	public static final int CONNECTED =		1;
	/**
	 *	The client has quit this connection with the server.
	 */
	public static final int QUIT	=		2;
	/**
	 *	The client has established a data connection
	 */
	public static final int ESTABLISHED_DATA_CONNECTION =	3;
	/**
	 *	The client has logged into a user but still has to provide
	 *	the password.
	 */
	public static final int WAITING_FOR_PASSWORD =			4;
	/**
	 *	The client is connected to the server and a user is logged in.
	 */
	public static final int LOG_IN =		5;


	/**
	 * Local port the active data socket is bound to in buildDataConnection; the remote end is the
	 * address given by PORT.
	 */
	public static final int DEFAULT_DATA_PORT = 20;


	/**
	 *	This is the current connection state.  It must be one of
	 *	<ul>
	 *	<li><code>DISCONNECTED</code></li>
	 *	<li><code>CONNECTED</code></li>
	 *	<li><code>QUIT</code></li>
	 *	<li><code>ESTABLISHED_DATA_CONNECTION</code></li>
	 *	<li><code>WAITING_FOR_PASSWORD</code></li>
	 *	<li><code>LOG_IN</code></li>
	 *	</ul>
	 */
	protected int state = 0;
	/**
	 * Starts at 0 because state is 0 here. Commands set it to 2 on success, 4 on transfer failure,
	 * LOG_IN (5) on refusal, 3 while a password is awaited and QUIT (2) on quit; commands that set
	 * nothing leave the previous value, and run reads it after each command to choose the reply
	 * hook.
	 */
	protected int errorcode = state;
	
	
	/**
	 *	The FTP daemon that owns this connection.
	 */
	protected FTPDaemon server;
	/**
	 *	This is the client socket for the control communication.
	 */
	protected Socket socket; 

	/**
	 *	This socket provides stream for sending
	 *	responses to the client.
	 */
	protected PrintStream outcoming;
	/**
	 *	This socket provides stream for receiving
	 *	commands from the client.
	 */
	protected BufferedReader incoming;


	/**
	 *	This contains the host of the client data socket.
	 *	Is provided by PORT and used when building the data connection.
	 */
	protected InetAddress dataHost;

	/**
	 *	This int contains port of client data socket.
	 *	Is provided by PORT and used when building the data connection.
	 */
	protected int dataPort;

	/**
	 *	The current working directory.
	 */
	protected String path = "/";

	/**
	 *	The current user.
	 */
	protected FTPDUser currentuser;
	/**
	 *	current username
	 */
	protected String username;
	
	/**
	 *	last command line received
	 */
	protected String status;
	
	/**
	 *	This variable stores the data mode for RETR and STOR commands.
	 *	It must be one of <code>DATA_ASCII</code> or <code>DATA_BIN</code>.
	 */
	protected int dataMode = 0;


	/**
	 *	This constant is used for indicating ASCII mode of transfer.
	 */
	public static final int DATA_ASCII = 0;
	/**
	 * Selected by TYPE I; getDataType reports it as "Binary" and it is passed to the VirtualObject
	 * read and write calls.
	 */
	public static final int DATA_BIN = 1;



	/**
	 * Set to System.currentTimeMillis() at construction and zeroed by USER.
	 */
	protected long loginTime;


	/**
	 * Reported by SYST after the JFTPServer- prefix; getVersion returns VERSION instead.
	 */
	protected static final String version = "1.0";


	/**
	 * Non-null between a PASV and the next data transfer: buildDataConnection takes its accepted
	 * socket and clears it, so each PASV serves one transfer, and a second PASV first closes the
	 * earlier listener.
	 */
	protected Passive passive;

	/**
	 *	This variable is used to store name of the object to be renamed.
	 */
	protected String renameName;

	/**
	 * Cleared by USER; RNFR and RNTO work from whether renameName is null.
	 */
	protected boolean renameNameFlag;


	/**
	 *	This variable stores restart file offset.
	 */
	protected long restartOffset;


	/**
	 *	This variable stores information whether the multiline replies were
	 *	specified by the client.
	 */
	protected boolean multilineAllowed;


	/**
	 *	This variable stores random variable which is used in the
	 *	authentication and security code.
	 */
	protected String challenge;

	/**
	 *	This variable stores random variable which is used in the
	 *	authentication and security code.
	 */

	protected String clientchallenge = null;

	/**
	 *	The random number generator.
	 */
	protected Random random;

	/**
	 * The current data connection, from the passive listener or an active connect;
	 * CloseConnections closes and nulls it after each transfer, and CloseClientConnection closes
	 * it together with the control socket.
	 */
	protected Socket dataSocket;


	//  Variables added for security.

	protected boolean EncryptFiles = false;

	/**
	 * Certificate of the logged-in user, taken from FTPDUser in PASS; SITE ENCRYPT TRUE only takes
	 * effect when it is non-null, and RETR hands it to VirtualObject.read for encrypted downloads.
	 */
	protected X509Certificate UserCert = null;


	/**
	 *	For user and security management
	 */
	UserCredentials currentUserCredentials = null;
	/**
	 * Filled by checkLogon when authentication succeeds and copied into the CommsSession by
	 * createRequest, where isUserAllowed reads it.
	 */
	UserProfile currentUserProfile = null;

	/**
	 *	hostname of remote client
	 */
	protected String hostname = null;	
	/**
	 * Set by SITE COMMSSERVER; with usecommsserveratchecksum it decides whether execCommsServer
	 * runs after STOR (put mode) or after a matching SITE CHECKSUM (checksum mode).
	 */
	private boolean usecommsserver = false;
	private boolean usecommsserveratchecksum = false;
	/**
	 * Request properties for the comms path, starting with "ai" mapped to DRACTION (set in the
	 * constructor and again in USER); SITE SETCOMMSPROPERTY adds or replaces entries, and
	 * createRequest gives each Request a clone of the table.
	 */
	private transient  Hashtable commsproperties = new Hashtable();
	private transient Logging logging = null;
	/**
	 * Created by the first createRequest and reused by later ones on this connection; USER sets it
	 * back to null, so each login starts a new session.
	 */
	private CommsSession commssession = null;
	
	/**
	 * The commsserver validation error stylesheet
	 */
	public static final String PRM_XSLREFERROR = "errorxslref";
	/**
	 * The parameter name for additional error information that is configured
	 */
	public static final String PRM_XSLERROR_PARAM1 = "errorparam1";
 

	/**
	 * Default implementations of the comms plug-ins; initCommsPart replaces each with an instance
	 * of the class named in the daemon configuration when that name is non-empty and differs from
	 * the current class.
	 */
	private ActionFinderInterface af = new ActionFinder();
	private ActionInterface[] actions = null;

	private ResourceGetterInterface resource_getter = new SimpleResourceGetter();
	private StreamPersistInterface streampersister = new FileStreamPersister();
	private ObjectLockManagerInterface lockmanager = new ObjectLockManager();
	private EncodingHandlerInterface encodinghandler = new EncodingHandler();
	private DocTrackerInterface doctracker = new DocumentTracker();

	/**
	 * Read by getSessions, which casts each element to FTPDConnection and collects its
	 * CommsSession.
	 */
	private Vector last_sessionpool = new Vector( 50 );

	/**
	 * Key/value store exposed through getUserObject(s) and setUserObject(s); a null value removes
	 * the key.
	 */
	private Hashtable user_objects = new Hashtable(5) ;


    /**
     * Maps ActionInterface.getName() to the action for getAction; filled by initActions and
     * rebuilt from scratch by setActionList.
     */
    private Hashtable actions_by_name =new Hashtable(5);

    //document routers looked up over RMI, keyed by alias name
    private Hashtable doc_routers = new  Hashtable(4);
    /**
     * Alias configurations loaded by initDocRouters; getDocumentRouter refuses any alias missing
     * here, while doc_routers above caches the RMI stubs found for them.
     */
    private Hashtable doc_routers_aliasses = new  Hashtable(4);


    /**
     * Replaced in the constructor by this object's hashCode and shown in every log prefix built by
     * getUserReference.
     */
    private int sessionid=Integer.MIN_VALUE;

    /**
     * Chosen once for all connections by the static block below and used by buildDataConnection
     * for active-mode data sockets.
     */
    private static SocketProvider socketProvider;

    static {
        socketProvider = 
            new SocketProviderForJDK13();
        // The JDK 1.3 provider is the default; a java.version not starting with "1.3" switches to
        // the 1.4 provider, and a missing property keeps the 1.3 one.
        String version = System.getProperty("java.version");
        if (version != null && ! version.startsWith("1.3")) {
            socketProvider = 
                new SocketProviderForJDK14();
        }
    }


    public void setUseCommsServer( boolean b) {
         usecommsserver=b;
    }
    public boolean getUseCommsServer() {return usecommsserver ; }


    public void setUseCommsServerAtChecksum( boolean b) {
         usecommsserveratchecksum=b;
    }

    public boolean getUseCommsServerAtChecksum()        { return usecommsserveratchecksum ; }

    /**
     * Username and remote host joined by a space, e.g. "ftp host1"; either part prints as null
     * while the field is still unset.
     */
    public String getUserString(){
    	return username+" "+hostname;
    	
    }
    
    /**
     * Log prefix such as "[12345:ftp] "; before USER the name part is "null".
     */
    public String getUserReference(){
    	return "["+sessionid+":"+username+"] ";
    	
    }
    
    
    /**
	 *	This constructor creates a new FTP connection for the client which
	 *	has initiated the communication with the server.
	 *
	 *	@param	sr	The FTP daemon which has accepted the client.
	 *	@param	sk	The socket of the new client.
	 *
	 *	@throws	IOException	If there are problems with the socket streams.
	 */
	public FTPDConnection(FTPDaemon sr, Socket sk)
		throws IOException
	{
		// Names the thread after the local port, the client host name and the current time in
		// milliseconds (the last two with no separator) and puts it in the daemon's FTP thread
		// group.
		super(sr.getFTPThreadGroup(), "FTPDConnection " + sk.getLocalPort() + "@"
		      + sk.getInetAddress().getHostName() + Calendar.getInstance().getTime().getTime());
		server = sr;
		// The connection's own log calls still test server.logging directly; initActions and
		// writeResponse use this copy.
		logging = server.logging; 
		// Must come before the first log call below, because getUserReference prints it.
		sessionid=this.hashCode(); 	
		
	    if( server.logging !=null ) server.logging.Log(5,1,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION, 
		    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE, 
		    		getUserReference()+"Initializing new client connection");

		String defaultaction = "DRACTION";
	    		
     	// Default comms action identifier; USER resets the table to this same single entry.
     	commsproperties.put("ai", defaultaction);
		
		socket = sk;
		// The greeting text becomes the daemon's serverstring followed by " (Version 1.0)".
		replaystring = sr.serverstring + replaystring;

		loginTime = System.currentTimeMillis();

		// Applies SOCKET_TIMEOUT to control reads, so an idle client is dropped after fifteen
		// minutes when readLine throws inside run.
		socket.setSoTimeout(SOCKET_TIMEOUT);


		// Set up connections with socket of client and standard input
		try
		{
			outcoming = new PrintStream (socket.getOutputStream());
			incoming = new BufferedReader (
			    new InputStreamReader(socket.getInputStream()));
			// The SecureRandom must exist before nextChallenge below, which draws from it.
			random = new SecureRandom();
		}
		catch (IOException e)
		{
			throw e;
		}


		// This server challenge is quoted in USER's 331 reply when the client sends its own
		// challenge, and checkLogon later verifies the password as a signature over it.
		challenge = nextChallenge();


		// In CONNECTED state FTPCommand accepts only USER, PASS, HELP and QUIT.
		state = CONNECTED;
		// Resolved once here; used in logon, file and checksum log calls and as the CommsSession
		// client location.
		hostname =  socket.getInetAddress().getHostName();
		
	     if( server.logging !=null ) server.logging.Log(7,0,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION, 
	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE, 
	    		getUserReference()+"Control connection established from " + socket.getInetAddress().getHostAddress());
	     if( server.logging !=null ) server.logging.Log(5,2,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION, 
	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE, 
	    		getUserReference()+getUserReference()+"Client connection successfully initialized");
 	
	}


	/**
	 * Names the current TYPE for 150 and 226 replies: "ASCII" for DATA_ASCII and "Binary" for any
	 * other value.
	 */
	protected String getDataType()
	{
		if (dataMode == DATA_ASCII)
		{
			return "ASCII";
		}
		else
		{
			return "Binary";
		}
	}

	/**
	 * Opens the data connection for one transfer, preferring a pending PASV listener over a PORT
	 * address, sends the 150 reply and returns the socket. A bytes value below 0 leaves out the
	 * size; 1024 adds " (1024 bytes)". Throws FTPDException when neither mode was prepared or the
	 * active connect fails, which callers turn into 425; each mode is used up, so every transfer
	 * needs a fresh PORT or PASV.
	 */
	public Socket buildDataConnection(String name, String dataType, long bytes) throws Exception
	{

		if( server.logging !=null ) server.logging.Log(5,1,"FTPSVR", 
				FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION, 
				FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION_MESSAGE, 
				getUserReference()+"");

		if(dataSocket != null) 
			System.out.println("WARRINIG!!!! datasocket still open");

		// First of all, check if passive was requested.
		if (passive != null)
		{
			// Blocks until the Passive thread has accepted the client or failed; a failure is
			// rethrown as the exception Passive.run stored.
			dataSocket = passive.getConnection();
			dataPort = passive.getPort();
			// Clearing it makes the listener single-use: the next transfer needs another PASV.
			passive = null;

			outcoming.print ("150 "+dataType+" data connection for "+name + " ("+
						  dataSocket.getInetAddress().getHostAddress() + "," +
						  dataPort + ")" + (bytes>=0 ? " ("+bytes+" bytes).\r\n" : ".\r\n") );
			outcoming.flush();

			// errorcode 0 is outside run's switch, so neither reply hook fires unless the calling
			// command sets a code afterwards.
			errorcode = 0;
			state = ESTABLISHED_DATA_CONNECTION;
		     if( server.logging !=null ) server.logging.Log(5,2,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION, 
		    		FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION_MESSAGE, 
		    		getUserReference()+"Passive data connection established from " + 
 					socket.getInetAddress().getHostAddress()+" to port " +dataPort);
					
			return dataSocket;
		}


		// Neither PASV nor a successful PORT is pending, so there is no way to reach the client.
		if(dataHost == null)
		{
			if( server.logging !=null ) server.logging.Log(3,2,"FTPSVR", 
			    		FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION, 
			    		FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION_MESSAGE, 
			    		getUserReference()+"Can't  establish passive data connection from " + 
  						socket.getInetAddress().getHostAddress()+" to port " +dataPort);
			throw new FTPDException ("Cannot build data connection: use PORT or PASV first.");
		}

		try {
			// Active mode connects back to the PORT address from the control socket's local
			// address, bound to local port DEFAULT_DATA_PORT.
			dataSocket = socketProvider.getSocket(
				dataHost, 
				dataPort, 
				socket.getLocalAddress(),
				DEFAULT_DATA_PORT);

			dataSocket.setSoTimeout(SOCKET_TIMEOUT);
		} catch (IOException e)
		{
		    if( server.logging !=null ) server.logging.Log(3,2,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION, 
		    		FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION_MESSAGE, 
		    		getUserReference()+"Can't  establish active data connection from " + 
  					socket.getInetAddress().getHostAddress()+" to port " +dataPort
		    		+" Cannot build data connection: use PORT or PASV first."
		    		);
			throw new FTPDException ("Cannot build data connection: use PORT or PASV first.");
		}

		// Uses up the PORT address so it serves a single transfer.
		dataHost = null;


		outcoming.print("150 "+dataType+" data connection for "+name + " ("+
					    dataSocket.getInetAddress().getHostAddress() + "," +
					    dataPort + ")" + (bytes>=0 ? " ("+bytes+" bytes).\r\n" : ".\r\n") );
		outcoming.flush();

		errorcode = 0;
		state = ESTABLISHED_DATA_CONNECTION;
	     if( server.logging !=null ) server.logging.Log(5,2 ,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION, 
	    		FTPErrorConstants.LOG_FTPSERVER_BUILDDATACONNECTION_MESSAGE, 
	    		getUserReference()+"Active data connection established from " + 
 				socket.getInetAddress().getHostAddress()+" to port " +dataPort);
 
		return dataSocket;
	}



	/**
	 * Adds two random longs, the first shifted right by 8 bits with its sign kept, and prints the
	 * sum as unsigned hex, giving up to 16 hex digits with no leading zeros.
	 */
	protected String nextChallenge()
	{
		long value = (random.nextLong()>>8)+random.nextLong();
		return Long.toHexString(value);
	}

	/**
	 * Draws from the same SecureRandom used for challenges.
	 */
	public long nextRandom()
	{
		return random.nextLong();
	}



	/**
	 *	Makes the complete absolute path from a directory relative
	 *	to the current path.  If the provided directory starts with
	 *	a slash, the path is absolute.  If it ends with a slash,
	 *	the slash is removed.
	 *
	 *	@param	name	The relative directory name.
	 *
	 *	@return	The real path.
	 */
	protected String makePath(String name)
	{
		// A null name returns the current path unchanged.
		if (name == null)
		{
			return path;
		}

		// Both the argument and the stored path are switched to the platform separator, so the
		// path field itself is rewritten here.
		name = name.replace('\\', File.separatorChar);
		name = name.replace('/', File.separatorChar);
		path = path.replace('\\', File.separatorChar);
		path = path.replace('/', File.separatorChar);

		// Names that neither start with the separator nor carry a drive letter such as "C:" are
		// joined onto the current path.
		if (!name.startsWith(File.separator) &&
		    !(name.length() > 1 && name.charAt(1) == ':'))
		{
			if (name.endsWith(File.separator))
			{
				name = path + name;
			}
			else
			{
				name = path + File.separatorChar + name;
			}
		}

		// StringTokenizer skips empty segments, so doubled or trailing separators vanish; dosDisk
		// and winname are tested on the joined name.
		StringTokenizer tok = new StringTokenizer(name, File.separator);
		boolean dosDisk = name.length() > 1 && name.charAt(1) == ':';
		boolean winname = name.startsWith("\\\\");
		int len = tok.countTokens();
		String[] buf = new String[len];
		int i;

		// ".." steps back one kept segment, but at the start (i == 0) it is kept as a literal
		// segment. With path "/a/b" and name "../c" on Unix the segments a, b, .., c leave a, c
		// and give "/a/c".
		for (i = 0; tok.hasMoreTokens(); )
		{
			String s = tok.nextToken();
			if (s.equals("..") && i > 0)
			{
				--i;
			}
			else
			{
				buf[i++] = s;
			}
		}

		StringBuffer sbuf = new StringBuffer();

		for (int j = 0; j < i; j++)
		{
			// Since & binds tighter than |, this reads (!dosDisk & !winname) | j != 0: every
			// segment gets a leading separator except the first of a drive or UNC name, so "C:"
			// stays in front.
			if (!dosDisk & !winname | j != 0)
			{
				sbuf.append(File.separatorChar);
			}
			sbuf.append(buf[j]);
		}

		// An empty result becomes the root separator, and a bare drive such as "C:" gets a
		// trailing separator.
		if (i == 0 || dosDisk && i == 1)
		{
			sbuf.append(File.separatorChar);
		}
		// UNC names get back the leading double backslash that tokenising removed.
		if (winname)
		{
			return "\\\\"+sbuf.toString();
		} else
		{
			return sbuf.toString();
		}
	}

	/**
	 * Class objects for String and for this class, loaded on first use and cached for the
	 * reflective dispatch in FTPCommand and the method scan in HELP.
	 */
	private static	Class	stringClass;
	private static	Class	ftpdConnectionClass;

	/**
	 *	Sends the greeting, then reads commands from the client and
	 *	answers them until the connection is closed or quit.
	 */
	public final void run()
	{
		try
		{			
			Class[] argClass = { stringClass != null
				? stringClass
				: (stringClass = classForName("java.lang.String")) };
			boolean done = false;
			// The first reply sent is the 220 greeting; afterwards reply holds the answer to the
			// previous command.
			String reply = "220 " + server.getServerName()
				+ " " + replaystring + " ready.";
			while (true)
			{		
			    if( server.logging !=null ) server.logging.Log(7,0,"FTPSVR", 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPDCONNECTIONRUN, 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPDCONNECTIONRUN_MESSAGE, 
			    		getUserReference()+"FTP >"+reply);
				// Each reply is sent before the next read; a multi-line reply such as CWD's
				// annotation goes out in one print with its own CRLFs.
				outcoming.print(reply + "\r\n");
				outcoming.flush();
			    			
				// QUIT is checked after sending, so the 221 reaches the client before both sockets
				// close.
				if (state == QUIT)
				{
					CloseClientConnection();
					return;
				}
				String line = (incoming.readLine());
				status = line;

				// A null line means the client closed the control stream.
				if (line == null)
				{
					reply = "";
					CloseClientConnection();
					return;
				} else if (line.length() == 0)
				{
					// The loop then prints this empty reply as a bare CRLF before reading again.
					reply = ""; // OK, we can ignore a blank line
					continue;
				} else
				{
					reply = FTPCommand(line);
					// Records the time of the latest command in the daemon's statistics.
					server.getStatistics(null).lastrequesttime=System.currentTimeMillis();
				}

				// errorcodes 1 and 2 report success, 4 and 5 failure;
				// a successful reply also passes through FailStatus
				switch (errorcode)
				{
				// errorcode 0 and 3 (password awaited) reach neither hook.
				case 1:
				case 2:
					reply = SuccessStatus(reply, errorcode);
				case 4:
				case 5:
					reply = FailStatus(reply, errorcode);
					break;
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, including a control-read timeout, ends the session by closing both
			// sockets.
			CloseClientConnection();
		}
	}






	/**
	 * Splits the line at the first space into an upper-cased verb and the raw rest (null when
	 * absent), enforces login, then calls the public method of that name taking one String: "retr
	 * a.txt" calls RETR("a.txt"), and "SITE checksum f 12 I" calls SITE_CHECKSUM("f 12 I").
	 * Unknown verbs and exceptions from a handler both produce a 500 reply after the data socket
	 * is closed.
	 */
	protected String FTPCommand(String cmdline)
	{	

		Class[] argClass = { stringClass != null
			? stringClass
			: (stringClass = classForName("java.lang.String")) };

		String command="";
		String resource="";
		String reply="";

		try{
			// Lines starting with PASS are left out of the log so passwords are not written.
			if(server.logging !=null  && (! cmdline.startsWith("PASS")  ) ) server.logging.Log(7,0,"FTPSVR", 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND, 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND_MESSAGE, 
					getUserReference()+"FTP>"+cmdline);
			// Determine command.
			int spaceIndex = cmdline.indexOf(' ');
			if (spaceIndex < 0)
			{
				command = cmdline.toUpperCase();
				resource = null;
			} else
			{
				command = cmdline.substring(0, spaceIndex).toUpperCase();
				resource = cmdline.substring(spaceIndex+1);
			}

			// See whether QUIT was entered.
			if (command.equals("QUIT") )
			{
			    // Logs the logoff, records and triggers it on the daemon, and sets state to QUIT
			    // so run closes the connection right after sending the 221.
			    if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND, 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND_MESSAGE, 
				    		getUserReference()+"User " + username + " logoff ");
			   
				server.LogUserLogoff(username, hostname, SUCCESS, "221 Goodbye.");
				server.TriggerUserLogoff(username, hostname, SUCCESS, "221 Goodbye.");
				reply= "221 Goodbye.";
				state = QUIT;
				errorcode = QUIT;
				return reply;
			} else {
				// Does the user have to log in?
				if ((state == CONNECTED || state == WAITING_FOR_PASSWORD) &&
				    !command.equals("USER") && !command.equals("PASS") &&
					!command.equals("HELP") && !command.equals("QUIT"))
				{
					// Before login every other verb is refused with 530, and errorcode LOG_IN (5)
					// sends the reply through FailStatus.
					reply= "530 Please login with USER and PASS.";
					errorcode = LOG_IN;
					return reply;
				}
			}

			try {
				if( command.equals("SITE") )
				{
				    // "SITE ENCRYPT true" becomes SITE_ENCRYPT("true"); a bare SITE has a null
				    // resource and throws here, which lands in the catch below and answers 500.
				    spaceIndex = resource.indexOf(' ');
				    if (spaceIndex < 0) {
				        command = "SITE_" + resource.toUpperCase();
				        resource = null;
				    } else {
				        command = "SITE_" + resource.substring(0, spaceIndex).toUpperCase();
				        resource = resource.substring(spaceIndex+1);
				    }
				}
				// getMethod finds only public methods with exactly one String parameter, and the
				// verb must equal the method name after upper-casing, so upper-case public methods
				// are the command table.
				Method method = (ftpdConnectionClass != null
				    ? ftpdConnectionClass
				    : (ftpdConnectionClass = classForName("be.obvovik.comms.server.ftp.FTPDConnection"))).getMethod(command, argClass);

				
				Object[] args = { resource };

				// Handlers get the argument as-is, possibly null, and return the full reply text.
				reply = (String) method.invoke(this, args);
			} catch (NoSuchMethodException e)
			{
				// No method with that name: any data socket is closed and 500 returned.
				CloseConnections();
				reply="500 '" + command + "': command not understood.";
			} catch (Exception e)
			{
				System.out.println("Critical unexpected error in FTPDConnection:"+e.getMessage());
				e.printStackTrace();
				CloseConnections();
				// The data socket and any pending passive listener are both released, so a failed
				// command leaves no data channel open.
				if( dataSocket != null  )
				{
					System.out.println("Trying to close the socket");
					dataSocket.close();
				}
				if( passive != null )
 					passive.stop();
 				
				reply="500 '"+command+"': command not understood.";
			}
		} catch (Exception e) 
		{
			// Failures outside the dispatch return the empty reply, which run then sends as a bare
			// line.
			CloseConnections();
		}
		
		return reply;
		
	}

	/**
	 * Closes and forgets the data socket; if close throws, only a message is printed and the field
	 * keeps its value.
	 */
	private void CloseConnections(){
		try
		 {
			if( dataSocket != null  ){
				dataSocket.close();
				dataSocket=null;
			}
			
		 }
			catch(Exception e){
				System.out.println("Close error");
				}
		
	}
	/**
	 *	Hook to adjust the reply of a command that reported success
	 *	(errorcode 1 or 2).
	 *
	 *	@param repl the original reply from the server
	 *
	 *	@return new reply
	 */
	protected String SuccessStatus(String repl, int er)
	{
		return repl;
	}


	/**
	 *	Hook to adjust the reply of a command that reported failure
	 *	(errorcode 4 or 5); successful replies pass through it as well.
	 *
	 *	@param repl the original reply from the server
	 *
	 *	@return new reply
	 */
	protected String FailStatus(String repl, int er)
	{
		return repl;
	}

	/**
	 * Each call starts a fresh login: it clears the user, transfer settings, rename and restart
	 * state, encryption and comms session, then takes the username plus an optional client
	 * challenge. It answers 331 in both branches, so the password is checked only in PASS.
	 */
	public String USER(String name)
	{
		// Set user data to defaults.
		state = CONNECTED;
		currentuser = null;
		username = null;

		dataMode = DATA_ASCII;
		loginTime = 0;

		renameName = null;
		renameNameFlag = false;
		restartOffset = 0;

		multilineAllowed = false;

		clientchallenge = null;


		EncryptFiles = false;
		UserCert = null;
		currentUserCredentials = null;
		currentUserProfile = null;


		String hostname = null; 				
		
		boolean usecommsserver = false;
		boolean usecommsserveratchecksum = false;
 		commsproperties = new Hashtable();
 		commsproperties.put("ai", "DRACTION");
		commssession = null;


		// Determine username and new path.
		StringTokenizer tok = new StringTokenizer(name," ");

		// Two space-separated tokens mean name and client challenge: "USER ops 5f3a" sets username
		// ops and clientchallenge 5f3a, which makes checkLogon use signed-challenge mode. Any
		// other token count takes the whole argument as the name.
		if (tok.countTokens() == 2) {
			this.username = tok.nextToken();
			this.clientchallenge = tok.nextToken();
		} else {
			this.username = name;
			this.clientchallenge = null;
		}

		// Emptied until PASS replaces it with the user's home directory.
		path = ""; // We can simply set it to "", real users have home

		// [anonymous] is tried for [ftp].
		if (username.equals("anonymous"))
		{
			// anonymous is mapped to ftp, so both names reach the guest check below.
			username = "ftp";
		}


		    if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDUSER, 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDUSER_MESSAGE, 
					getUserReference()+"User " + name  + " tries to logon ");
		    
		server.LogUserLogon(username, hostname, BEGIN, "User " + username  + " tries to logon ");

		// [ftp] is anonymous user.  If anonymous access is allowed, a text
		// password is expected.
		if (username.equals("ftp") &&
		    server.getConfiguration().getAllowAnonymous())
		{
			// errorcode 3 reaches neither reply hook in run.
			errorcode = 3;
			state = WAITING_FOR_PASSWORD;

			// Caps the daemon's shared logon list at 101 entries: when it already holds more than
			// 100, the oldest is dropped before adding.
			if (server.getStatistics(null).lastlogons.size() > 100)
				server.getStatistics(null).lastlogons.removeElementAt(0);
			Properties xprops = new Properties();
			xprops.put("username",this.username);
			xprops.put("context",this.server.getContextName());
			xprops.put("clientaddress",this.socket.getInetAddress().getHostAddress());
			xprops.put("clienthostname",this.socket.getInetAddress().getHostName());
			xprops.put("currdate",StringTools.currentDateTime());
			xprops.put("thread",Thread.currentThread().toString());

			server.getStatistics(null).lastlogons.addElement(xprops);

			return "331 Guest login ok, send your complete e-mail address as "+
				"password.";
		}

		// Otherwise, a user has to be authenticated.

		state = WAITING_FOR_PASSWORD;
		errorcode = 3;

		// With a client challenge the reply carries the server challenge and the client challenge
		// signed with the server private key, as "(challenge,signature)."; otherwise it ends with
		// a period.
		return "331 Password required for " + username
			+ (this.clientchallenge == null ? "." : (" ("+challenge+","+SecurityProvider.sign(this.clientchallenge, server.getPrivKey())+").")) ;
	}

	 
	/**
	 * Completes the login begun by USER: on success the session moves to LOG_IN with the user's
	 * first home entry as the path, the logon is logged and triggered, the user certificate is
	 * captured and the comms part is set up. Failures pause one second and answer 530.
	 */
	public String  PASS(String password) throws InterruptedException
	{
		
		// PASS with no earlier USER is delayed one second and refused.
		if (username == null)
		{
			Thread.sleep(1000);
			errorcode = LOG_IN;
			server.LogUserLogon(username, hostname, FAIL, "530 Login incorrect.");
			return "530 Login incorrect.";
		}
		if (state != WAITING_FOR_PASSWORD)
		{
			errorcode = LOG_IN;
			return "503 Login with USER first.";
		}

		// A password starting with "-" turns off multi-line replies, which CWD checks before
		// sending a directory annotation.
		multilineAllowed = !password.startsWith("-");

		String[] home = null;
		home = this.checkLogon(password);

		// checkLogon returns null both for failed authentication and for a user with no home list;
		// either way the client gets 530 after a one-second pause.
		if( (home == null || home.length <=0 || home[0] == null )  ) {
			Thread.sleep(1000);
			errorcode = LOG_IN;

			if( server.logging !=null ) server.logging.Log(4,0,"FTPSVR", 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPASS, 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPASS_MESSAGE, 
					getUserReference()+"User " + username + " specified incorrect passsword");
			
			server.LogUserLogon(username, hostname, FAIL, "530 Login incorrect");
			return "530 Login incorrect";
		}

		// successfull login 

		state = LOG_IN;
		// The first home entry becomes the working directory that later relative paths resolve
		// against.
		path = home[0];

		errorcode = 2;

		if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
				FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPASS, 
				FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPASS_MESSAGE, 
				getUserReference()+"User " + username + " successfully logon");
	    
		server.LogUserLogon(username, hostname, SUCCESS, "230 User " + username+ " logged in.");
		server.TriggerUserLogon(username, hostname, SUCCESS, "230 User " + username+ " logged in.");

		//Set user certificate for file transfers
		UserCert = currentuser.getUserCertificate();
		
		// Same 101-entry cap on the shared logon list as in USER's guest branch.
		if (server.getStatistics(null).lastlogons.size() > 100)
		server.getStatistics(null).lastlogons.removeElementAt(0); 
		
		Properties xprops = new Properties();
		xprops.put("username",this.username);
		xprops.put("context",this.server.getContextName());
		xprops.put("clientaddress",this.socket.getInetAddress().getHostAddress());
		xprops.put("clienthostname",this.socket.getInetAddress().getHostName());
		xprops.put("currdate",StringTools.currentDateTime());
		xprops.put("thread",Thread.currentThread().toString());
		server.getStatistics(null).lastlogons.addElement(xprops);			

		try {
			// A failure while setting up the comms part is only logged; the login still succeeds.
			this.initCommsPart();
		} catch (Exception e) {
			if( server.logging !=null )  server.logging.Log(7,0,"FTPSVR", 
				FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION, 
				FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE, 
				getUserReference()+"Can't init comms server part "+e.getMessage());
		}
		
		return "230 User " + username+ " logged in.";

	}

	/**
	 * Resolves the target against the current path, asks the daemon for the object as seen by the
	 * current user, and changes the path only when that object can be listed. When multi-line
	 * replies are on, its annotation text goes out as "250-" lines before the final 250.
	 */
	public String CWD(String dir)
		throws IOException, FTPDException
	{

		String newDir = makePath(dir);
		VirtualObject obj = server.produceObject(newDir, currentuser);

		if (!obj.canList())
		{
			if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCWD, 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCWD_MESSAGE, 
					getUserReference()+"User " + username  + " can't change directory to " + dir);
		    
				return "550 '"+dir+"': Directory not accessible.";
		};

		Reader annot = obj.getAnnotationReader();
		// path changes before the annotation is read, so an IOException while reading it still
		// leaves the new directory in effect.
		path = newDir;

		if (annot != null && multilineAllowed) 
		{
			StringBuffer buf = new StringBuffer();
			BufferedReader rd = new BufferedReader(annot);
			String line;
			boolean first = true;

			while ((line = rd.readLine()) != null) {
				buf.append("250-");
				first=false;
				buf.append(line);
				buf.append("\r\n");
			};

			buf.append("250 CWD command successful.");

		    if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCWD, 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCWD_MESSAGE, 
			    		getUserReference()+"User " + username  + " change directory to " + dir);
		    
			return buf.toString();
		} 

		if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCWD, 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCWD_MESSAGE, 
	    		getUserReference()+"User " + username  + " change directory to " + dir);
    
		return "250 CWD command successful.";
	}

	public String CDUP(String dummy)
		throws IOException, FTPDException 
	{
		// Works through makePath's ".." handling; at the root the ".." stays a literal segment and
		// CWD checks that path.
		return CWD("..");
	}


	public String PWD(String dummy)
	{
		// Newlines in the path become spaces so the reply stays on one line.
		return "257 \""+path.replace('\n',' ')+"\" is current directory.";
	}

	public String XPWD(String dummy)
	{
		// Same reply as PWD.
		return ("257 \""+path.replace('\n',' ')+"\" is current directory.");
	}


	public String TYPE(String type)
	{
		if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDTYPE, 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDTYPE_MESSAGE, 
	    		getUserReference()+"User " + username  + " change type to "+type);

		type = type.toUpperCase();

		if (type.equals("I"))
		{
			dataMode = DATA_BIN;
			return "200 Type set to I.";
		}
		else
		{
			if (type.equals("A"))
			{
				dataMode = DATA_ASCII;
				return "200 Type set to A.";
			}
			else
			{
				return "500 'TYPE "+type+"': command not understood.";
			}
		}
	}


	public String PORT(String address)
		throws UnknownHostException
	{
		int lastComma = address.lastIndexOf(',');
		if (lastComma < 0)
		{
			
			if( server.logging !=null ) server.logging.Log(4,0,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPORT, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPORT_MESSAGE, 
		    		getUserReference()+"User " + username  + " sent invalid address "+address+" to PORT command");
		    
			return "500 'PORT "+address+"': command not understood.";
		}
		// Fewer than two commas cannot hold both port bytes.
		int secondLastComma = address.lastIndexOf(',', lastComma-1);
		if (secondLastComma < 0)
		{
			if( server.logging !=null ) server.logging.Log(4,0,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPORT, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPORT_MESSAGE, 
		    		getUserReference()+"User " + username  + " sent invalid address "+address+" to PORT command");
		    
			return "500 'PORT "+address+"': command not understood.";
		}

		try
		{
			// An unresolvable host throws UnknownHostException out of PORT, which FTPCommand
			// answers with 500.
			dataHost = InetAddress.getByName(
				address.substring(0, secondLastComma)
				.replace(',', '.'));
			dataPort = 256 * Integer.parseInt(
				address.substring(secondLastComma+1, lastComma))
				+ Integer.parseInt(
				address.substring(lastComma+1));
			// Any other host is refused and the address dropped, so buildDataConnection only
			// connects back to the client itself.
			if (!dataHost.equals(socket.getInetAddress()))
			{
				dataHost = null;
				return "500 Illegal PORT command.";
			}
		}
		catch (NumberFormatException e)
		{
			if( server.logging !=null ) server.logging.Log(4,0,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPORT, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPORT_MESSAGE, 
		    		getUserReference()+"User " + username  + " sent invalid address "+address+" to PORT command");
		    
			return "500 'PORT "+address+"': command not understood.";
		}

		if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPORT, 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPORT_MESSAGE, 
	    		getUserReference()+"User " + username  + " expect connection to "+address);
	    
		return "200 PORT command successful.";
	}


	/**
	 * Opens a one-shot listener on a free port at the configured local address, counts it in the
	 * statistics and starts the accepting thread. The 227 reply splits the port into high and low
	 * bytes: port 40000 gives 156,64. A PASV while one is pending first closes the data socket and
	 * the old listener.
	 */
	public String PASV(String dummy)
		throws IOException
	{
		
		if( passive == null )
		{
			passive = new Passive(this);
		}else
		{
			CloseConnections();
			passive.psock.close();
			passive = new Passive(this);
		}
		int i = 0;
		
		// The counter is an Integer in specific_stat; a missing entry starts it at 1.
		if( server.getStatistics(null).specific_stat.get("total_passiveconnection_count") ==  null )
			i =1;
		else{
			i=((Integer)server.getStatistics(null).specific_stat.get("total_passiveconnection_count")).intValue();
			i++;
		}
		
		server.getStatistics(null).specific_stat.put("total_passiveconnection_count" , new Integer(i));
		
		
		// Accepting starts now on the Passive thread, so the client can connect as soon as it
		// reads the 227 reply.
		passive.listen();

		int pport = passive.getPort();
		InetAddress paddr = passive.getInetAddress();
		// The reply format needs the address written with dots, which become commas here.
		String addrStr = paddr.getHostAddress().replace('.', ',');

		if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPASV, 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDPASV_MESSAGE, 
	    		getUserReference()+"User " + username  + " in passive Mode ("+addrStr+','+(pport >> 8)+','+(pport & 255)+")");
	    
		return "227 Entering Passive Mode ("
			+ addrStr+','+(pport >> 8)+','+(pport & 255)+")"; 

	}

	/**
	 * Accepts one data connection on a background thread: listen starts run, which blocks in
	 * accept and then closes the listener. Because run holds the monitor for its whole body,
	 * getConnection either waits in wait() or blocks on entry until run finishes; either way it
	 * then sees the socket or the stored exception.
	 */
	static class Passive extends Thread
	{
		private final FTPDConnection owner;

	    Passive( FTPDConnection owner )
		throws IOException
	    {
		this.owner=owner;
		// Port 0 asks for any free port; backlog 1 suits the single expected connection, bound to
		// the daemon's configured local address.
		psock =  new ServerSocket(0,1 ,owner.server.getConfiguration().getLocalAddress());
		// An accept waiting longer than SOCKET_TIMEOUT fails, and that exception is handed to
		// getConnection.
		psock.setSoTimeout(SOCKET_TIMEOUT);
	    }

	    int getPort()
		throws IOException
	    {
		return psock.getLocalPort();
	    }

	    InetAddress getInetAddress()
		throws IOException
	    {
		return psock.getInetAddress();
	    }

		Socket dataSocket;
	    Exception error;

	    void listen() {
		start();
	    }

	    synchronized Socket getConnection()
		throws Exception
	    {
		// Loops until run has stored a result, so an early wakeup waits again.
		while (dataSocket == null && error == null)
		    wait();

		if (error != null)
		    throw error;

		return dataSocket;
	    }

	    public synchronized void run() {
		try {
		    dataSocket = psock.accept();
		    if( dataSocket == null ) {
			System.out.println("Accept finished with error");
			throw new IOException("Internal error: no connection!");
		    }
		} catch (Exception e){
		    System.out.println( "Accept finished with error");
		    // Stored so the waiting caller rethrows it instead of waiting forever.
		    error = e;
		}
		try {
		    // Closed after one accept, so the port serves a single transfer.
		    psock.close();
		} catch (IOException e) {}
		// Wakes a caller already waiting in getConnection.
		notify();
	    }


		ServerSocket psock;

	}

	/**
	 * Checks read permission on the resolved object, opens the data connection with the object
	 * size in the 150 reply, and streams the object from restartOffset in the current TYPE,
	 * encrypted to the user certificate after SITE ENCRYPT TRUE. Directories get 550, unreadable
	 * objects 553, encryption failures 426 and data-connection failures 425, each counted in the
	 * statistics.
	 */
	public String RETR(String name)
		throws Exception
	{

		// Each call counts as a request and a download whether or not it later succeeds.
		server.getStatistics(null).totalrequestcount++;
		server.getStatistics(null).total_download_count++;
		
		if( server.logging !=null ) server.logging.Log(5,1,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETR, 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETR_MESSAGE, 
	    		getUserReference()+"User " + username  + " trying to retrieve file "+name);
	    

		server.LogGetFile(username, hostname,name, null, BEGIN, "User "+username+" trying to retrieve file "+name);

		 

		try {
			name = this.makePath(name);

			VirtualObject obj = server.produceObject(name, currentuser);
			//entry control
			if (!obj.canRead())
			{
				// An object that cannot be read but can be listed is answered as a directory.
				if (obj.canList())
				{
					if( server.logging !=null ) server.logging.Log(4,2,"FTPSVR", 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETR, 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETR_MESSAGE, 
				    		getUserReference()+"User " + username  + "can't retrieve directory "+name);
				    
					server.LogGetFile(username, hostname, obj.getFileName(), null, FAIL, 
									"550 '"+name+"' is a directory.");


					errorcode = LOG_IN;
					server.getStatistics(null).total_error_requestcount++;
					server.getStatistics(null).total_downloaderror_count++;
					return "550 '"+name+"' is a directory.";
				}
				if( server.logging !=null ) server.logging.Log(4,2,"FTPSVR", 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETR, 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETR_MESSAGE, 
			    		getUserReference()+"User " + username  + "can't retrieve file "+name);
			    
				server.LogGetFile(username, hostname, obj.getFileName(), null, FAIL, "553 '"+name+"': cannot read.");
				errorcode = LOG_IN;
				server.getStatistics(null).total_error_requestcount++;
				server.getStatistics(null).total_downloaderror_count++;
				return "553 '"+name+"': cannot read.";
			}

			// Build connection (incl. sending reply)
			Socket dataConnection = buildDataConnection(name, this.getDataType(), obj.size());
			// Other I/O failures during the transfer leave RETR as exceptions, which FTPCommand
			// answers with 500.
			OutputStream out = dataConnection.getOutputStream();

			// Send the file, encrypted for the user if requested.

			if (EncryptFiles )	
				obj.read(out, dataMode, restartOffset, UserCert);
			else
				obj.read(out, dataMode, restartOffset,null);


			// Counted bytes are size minus restart offset: a 1000-byte file resumed at REST 400
			// adds 600.
			server.getStatistics(null).total_downloaded_objsize+=(obj.size()-restartOffset);

			if (EncryptFiles) {
				long i = 0;
				if( server.getStatistics(null).specific_stat.get("encrypted_downloads_size") !=  null )
					i=((Long)server.getStatistics(null).specific_stat.get("encrypted_downloads_size")).longValue();
				i+=(obj.size()-restartOffset);
				server.getStatistics(null).specific_stat.put("encrypted_downloads_size" , new Long(i));
            }
			

			// REST applies to one transfer only; resetting it here makes the next RETR or STOR
			// start at 0.
			restartOffset = 0;
			// Closing a socket's output stream closes the socket as well, which tells the client
			// the file has ended before the 226 reply.
			out.close();
			CloseConnections();
			if( server.logging !=null ) server.logging.Log(5,2,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETR, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETR_MESSAGE, 
		    		getUserReference()+"User " + username  + " retrieve file "+name+" successfully ");
		    
			server.LogGetFile(username, hostname, obj.getFileName(), Long.toString(obj.size()), SUCCESS,
							  "226 "+getDataType()+" transfer complete.");
			server.TriggerGetFile(username, hostname, name, Long.toString(obj.size()), SUCCESS,
							  "226 "+getDataType()+" transfer complete.");
			errorcode = 2;
			server.getStatistics(null).total_ok_requestcount++;
			server.getStatistics(null).total_downloadok_count++;			
			if (EncryptFiles) {
				int i = 0;
				if( server.getStatistics(null).specific_stat.get("encrypted_downloads_count") !=  null )
					i=((Integer)server.getStatistics(null).specific_stat.get("encrypted_downloads_count")).intValue();
				i++;
				server.getStatistics(null).specific_stat.put("encrypted_downloads_count" , new Integer(i));
            }
            			
			return "226 "+getDataType()+" transfer complete.";
		}
		catch (PKCSException ee) {
			if( server.logging !=null ) server.logging.Log(3,0,"FTPSVR", 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETRENCREXCEPTION, 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETRENCREXCEPTION_MESSAGE, 
				    		getUserReference()+"Can't encrypt file "+name+" for user "+username);

	    
			server.LogGetFile(username,	hostname, name, null, FAIL, 
							"426 Can't encrypt the file.");
			// errorcode 4 sends the reply through FailStatus in run.
			errorcode = 4;
			CloseConnections();
			server.getStatistics(null).total_error_requestcount++;
			server.getStatistics(null).total_downloaderror_count++;
			return "426 Can't encrypt the file.";
		}

		catch (FTPDException e)
		{

		    if( server.logging !=null ) server.logging.Log(3,0,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETRFTPDEXCEPTION, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDRETRFTPDEXCEPTION_MESSAGE, 
		    		getUserReference()+"User " + username  + "can't retrieve file "+name
		    		+" "+e.getMessage());
		    
			server.LogGetFile(username, hostname, name, null, FAIL, 
							"425 Can't open data connection. Use PORT command.(RETR)");


			errorcode = 4;
			CloseConnections();
			server.getStatistics(null).total_error_requestcount++;
			server.getStatistics(null).total_downloaderror_count++;
			return "425 Can't open data connection. Use PORT command.";
		}
	}


	/**
	 * Stores the offset for the next RETR or STOR. A non-number, null included, keeps the earlier
	 * offset and gets 501; a negative number resets it to 0.
	 */
	public String REST(String arg)
	{
		try
		{
			restartOffset = new Long(arg).longValue();
		} catch (NumberFormatException e)
		{
			return "501 '"+arg+"': not a number.";
		}
		if (restartOffset < 0)
		{
			restartOffset = 0;
			return "501 '"+arg+"': negative offsets not allowed.";
		}
		return "350 Restarting at "+restartOffset
			+". Send STOR or RETR to initiate transfer.";
	}


	/**
	 * Upload path parallel to RETR: checks write permission, opens the data connection with no
	 * size, writes the incoming stream into the object from restartOffset (decrypted with the
	 * server private key after SITE ENCRYPT TRUE), may pass the file to the comms server, logs and
	 * triggers the put, and runs the user's copy/delete step unless that is tied to checksums.
	 */
	public String STOR(String name)
		throws Exception
	{
		if( server.logging !=null ) server.logging.Log(5,1,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTOR, 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTOR_MESSAGE, 
	    		getUserReference()+"User " + username  + " trying to store file "+name);
	    

		server.LogPutFile(username, hostname, name,null,BEGIN, "User "+username+" trying to store file "+name);

		server.getStatistics(null).totalrequestcount++;
		server.getStatistics(null).total_upload_count++;
		
		try {

			name = this.makePath(name);

			VirtualObject obj = server.produceObject(name, currentuser);
			// control: is a file writeable ?
			if (!obj.canWrite())
			{
				if (obj.canList())
				{
					if( server.logging !=null ) server.logging.Log(4,2,"FTPSVR", 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTOR, 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTOR_MESSAGE, 
				    		getUserReference()+"User " + username  + "can't store file "+name+",probably directory with this name is already exist");
				    

					server.LogPutFile(username, hostname, obj.getFileName(), null, FAIL, 
									"550 '"+name+"' is a directory.");


					errorcode = LOG_IN;
					// A refused upload also closes any data socket still open.
					CloseConnections();
					server.getStatistics(null).total_error_requestcount++;
					server.getStatistics(null).total_uploaderror_count++;
					return "550 '"+name+"' is a directory.";
				}
				if( server.logging !=null ) server.logging.Log(4,2,"FTPSVR", 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTOR, 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTOR_MESSAGE, 
			    		getUserReference()+"User " + username  + "can't store file "+name);
			    
				server.LogPutFile(username, hostname, obj.getFileName(), null, FAIL, "553 '"+name+"': cannot write.");
				errorcode = LOG_IN;
				CloseConnections();
				server.getStatistics(null).total_error_requestcount++;
				server.getStatistics(null).total_uploaderror_count++;
				return "553 '"+name+"': cannot write.";
			}

			// Build connection (incl. sending reply)
			Socket dataConnection = buildDataConnection(name, getDataType(), -1);
			InputStream in = dataConnection.getInputStream();


			// Receive the file, decrypted if requested.
			boolean encrypted_write = false;
			if (EncryptFiles ) {

				obj.write(in, dataMode, restartOffset,this.server.getOSType(), this.server.getPrivKey());

			} else {
				obj.write(in, dataMode, restartOffset,this.server.getOSType(), null);

			}
			// In put mode the stored file goes to the comms server right after the upload; in
			// checksum mode it waits for SITE CHECKSUM. An exception here leaves STOR, and
			// FTPCommand answers 500 although the file is already written.
			if( getUseCommsServer() && !getUseCommsServerAtChecksum() ) {	
				this.execCommsServer(obj);
			}
			
			server.getStatistics(null).total_uploaded_objsize+=(obj.size()-restartOffset);
			if (EncryptFiles) {
				long i = 0;
				if( server.getStatistics(null).specific_stat.get("encrypted_uploads_size") !=  null )
					i=((Long)server.getStatistics(null).specific_stat.get("encrypted_uploads_size")).longValue();
				i+=(obj.size()-restartOffset);
				server.getStatistics(null).specific_stat.put("encrypted_uploads_size" , new Long(i));
            }

			restartOffset = 0;
			CloseConnections();
			if( server.logging !=null ) server.logging.Log(5,2,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTOR, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTOR_MESSAGE, 
		    		getUserReference()+"User " + username  + " store file "+name+" successfully ");
		    
			server.LogPutFile(username, hostname, obj.getFileName(), Long.toString(obj.size()), SUCCESS, 
					  		"226 "+getDataType()+" transfer complete.");
			server.TriggerPutFile(username, hostname, name, Long.toString(obj.size()), SUCCESS, 
					  		"226 "+getDataType()+" transfer complete.");
			
			// Users flagged for copy/delete at checksum time get it from SITE_CHECKSUM instead;
			// otherwise the file is copied or deleted now, after logging.
			if( !currentuser.get__callcopydeleteatchecksum() )
				additionalCopyDelete( obj );
			
			errorcode = 2;
			server.getStatistics(null).total_ok_requestcount++;
			server.getStatistics(null).total_uploadok_count++;
			if (EncryptFiles) {
				int i = 0;
				if( server.getStatistics(null).specific_stat.get("encrypted_uploads_count") !=  null )
					i=((Integer)server.getStatistics(null).specific_stat.get("encrypted_uploads_count")).intValue();
				i++;
				server.getStatistics(null).specific_stat.put("encrypted_uploads_count" , new Integer(i));
            }
           				
			return "226 "+getDataType()+" transfer complete.";
		}
		catch (PKCSException ee) {

		    if( server.logging !=null ) server.logging.Log(3,0,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTORENCREXCEPTION, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTORENCREXCEPTION_MESSAGE, 
		    		getUserReference()+"Can't decrypt file "+name+" for user "+username);

			errorcode = 4;
			server.LogPutFile(username, hostname, name, null, FAIL,
				"426 Can't decrypt the file.");
			CloseConnections();
			server.getStatistics(null).total_error_requestcount++;
			server.getStatistics(null).total_uploaderror_count++;
			return "426 Can't decrypt the file.";
		}

		catch (FTPDException e)
		{

		    if( server.logging !=null ) server.logging.Log(3,0,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTORFTPDEXCEPTION, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDSTORFTPDEXCEPTION_MESSAGE, 
		    		getUserReference()+"User " + username  + "can't store file "+name+" "
		    		+e.getMessage());
		    
			errorcode = 4;
			server.LogPutFile(username, hostname, name, null, FAIL,
					"425 Can't open data connection. Use PORT command.(RETR)");
			CloseConnections();
			server.getStatistics(null).total_error_requestcount++;
			server.getStatistics(null).total_uploaderror_count++;
			
			return "425 Can't open data connection. Use PORT command.";
		}
	}


	/**
	 * Like STOR, but writes with offset -1 in place of restartOffset and runs neither the comms
	 * server nor the copy/delete step; the size statistic still subtracts restartOffset, which is
	 * reset afterwards.
	 */
	public String APPE(String name)
		throws Exception
	{	
		if( server.logging !=null ) server.logging.Log(5,1,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPE, 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPE_MESSAGE, 
	    		getUserReference()+"User " + username  + " trying append to a file "+name);
	    

		server.LogPutFile(username,hostname, name, null, BEGIN, "User "+username+" trying append to a file "+name);

		server.getStatistics(null).totalrequestcount++;
		server.getStatistics(null).total_upload_count++;
		
		try {

			name = this.makePath(name);

			VirtualObject obj = server.produceObject(name, currentuser);
			// control: is a file writeable ?
			if (!obj.canWrite())
			{
				if (obj.canList())
				{
					if( server.logging !=null ) server.logging.Log(4,2,"FTPSVR", 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPE, 
				    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPE_MESSAGE, 
				    		getUserReference()+"User " + username  + " can't append to a file "+name
				    		+",probably directory with this name is already exist");
				    

					errorcode = LOG_IN;
					server.LogPutFile(username, hostname, obj.getFileName(), null, FAIL, 
								"User "+username+" can't append to a file "+name);			

					CloseConnections();
					server.getStatistics(null).total_error_requestcount++;
					server.getStatistics(null).total_uploaderror_count++;
					return "550 '"+name+"' is a directory.";
				}
				if( server.logging !=null ) server.logging.Log(4,2,"FTPSVR", 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPE, 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPE_MESSAGE, 
				    		getUserReference()+"User " + username  + " can't append to a file "+name);
			    
			    
				errorcode = LOG_IN;
				server.LogPutFile(username, hostname, obj.getFileName(), null, FAIL, "553 '"+name+"': cannot write.");
				CloseConnections();
				server.getStatistics(null).total_error_requestcount++;
				server.getStatistics(null).total_uploaderror_count++;
				return "553 '"+name+"': cannot write.";
			}

			// Build connection (incl. sending reply)
			Socket dataConnection = buildDataConnection(name, getDataType(), -1);
			InputStream in = dataConnection.getInputStream();


			// Append the received data, decrypted if requested.
			if (EncryptFiles )
				obj.write(in, dataMode, -1,this.server.getOSType(), this.server.getPrivKey());
			else
				obj.write(in, dataMode, -1,this.server.getOSType(), null);
			server.getStatistics(null).total_uploaded_objsize+=(obj.size()-restartOffset);
			if (EncryptFiles) {
				long i = 0;
				if( server.getStatistics(null).specific_stat.get("encrypted_uploads_size") !=  null )
					i=((Long)server.getStatistics(null).specific_stat.get("encrypted_uploads_size")).longValue();
				i+=(obj.size()-restartOffset);
				server.getStatistics(null).specific_stat.put("encrypted_uploads_size" , new Long(i));
            }			
		    restartOffset = 0;
		    if( server.logging !=null ) server.logging.Log(5,2,"FTPSVR", 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPE, 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPE_MESSAGE, 
			    		getUserReference()+"User " + username  + " successfully append to a file "+name);
			    				
			server.LogPutFile(username, hostname, obj.getFileName(), Long.toString(obj.size()), SUCCESS, 
					"226 "+getDataType()+" transfer complete.");
			server.TriggerPutFile(username, hostname, name, Long.toString(obj.size()), SUCCESS, 
					"226 "+getDataType()+" transfer complete.");

			CloseConnections();
			server.getStatistics(null).total_ok_requestcount++;
			server.getStatistics(null).total_uploadok_count++;
			if (EncryptFiles) {
				int i = 0;
				if( server.getStatistics(null).specific_stat.get("encrypted_uploads_count") !=  null )
					i=((Integer)server.getStatistics(null).specific_stat.get("encrypted_uploads_count")).intValue();
				i++;
				server.getStatistics(null).specific_stat.put("encrypted_uploads_count" , new Integer(i));
            }
            
			return "226 "+getDataType()+" transfer complete.";
		}
		catch (PKCSException ee) {

		    if( server.logging !=null ) server.logging.Log(3,0,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPEENCREXCEPTION, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPEENCREXCEPTION_MESSAGE, 
		    		getUserReference()+"Can't decrypt file "+name+" for user "+username);
					
			errorcode = 4;
			server.LogPutFile(username, hostname, name, null, FAIL,
				"426 Can't decrypt the file.");


			CloseConnections();
			server.getStatistics(null).total_error_requestcount++;
			server.getStatistics(null).total_uploaderror_count++;
			return "426 Can't decrypt the file.";
		}

		catch (FTPDException e)
		{

			if( server.logging !=null ) 
				server.logging.Log(3,0,"FTPSVR", 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPEFTPDEXCEPTION, 
		    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDAPPEFTPDEXCEPTION_MESSAGE, 
					getUserReference()+"Can't append file "+name+" for user "+username);
					
			errorcode = 4;
			server.LogPutFile(username,hostname, name, null, FAIL,
					"425 Can't open data connection. Use PORT command.(APPE)");

			server.getStatistics(null).total_error_requestcount++;
			server.getStatistics(null).total_uploaderror_count++;
			return "425 Can't open data connection. Use PORT command.";
		}
	}


	/**
	 * Answers 213 with the object size in bytes, or 553 when the user cannot read the object.
	 */
	public String SIZE(String name)
		throws Exception
	{

		name = this.makePath(name);

		VirtualObject obj = server.produceObject(name, currentuser);

		if (!obj.canRead())
		{
			return "553 '"+name+"': cannot read.";
		}

		return "213 "+obj.size();
	}


	/**
	 * Formats lastModified in the default time zone as YYYYMMDDHHMMSS; Calendar months count from
	 * 0, so month index 2 prints as 03.
	 */
	public String MDTM(String name)
		throws Exception
	{

		name = this.makePath(name);

		VirtualObject obj = server.produceObject(name, currentuser);

		if (!obj.canRead() && !obj.canList())
		{
			return "553 '"+name+"': cannot read.";
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(obj.lastModified()));

		// Two-digit zero-padded fields with no grouping separators.
		NumberFormat f02 = NumberFormat.getInstance();
		f02.setGroupingUsed(false);
		f02.setMinimumIntegerDigits(2);

		return "213 "+cal.get(Calendar.YEAR)+
			   f02.format(cal.get(Calendar.MONTH)+1)+
			   f02.format(cal.get(Calendar.DAY_OF_MONTH))+
			   f02.format(cal.get(Calendar.HOUR_OF_DAY))+
			   f02.format(cal.get(Calendar.MINUTE))+
			   f02.format(cal.get(Calendar.SECOND));
	}


	// NLST is the listing without details
	public String NLST(String name) 
		throws Exception
	{		
		
			// Name-only listing through the shared LIST(String, boolean).
			return LIST(name, false);
		
	}




	// LIST is the detailed listing
	public String LIST(String name) 
		throws Exception
	{
			return LIST(name, true);
	}


	public String SYST(String name)
		throws IOException
	{
		// Reports UNIX type L8 followed by the version field.
		return "215 UNIX Type: L8 Version: JFTPServer-"
			+version;
	}


	/**
	 * Remembers the resolved source when the user can read or list it; RNTO must follow.
	 */
	public String RNFR(String name)
		throws IOException, FTPDException
	{			
	
		
		name = this.makePath(name);
		VirtualObject obj = server.produceObject(name, currentuser);
		if (!obj.canRead() && !obj.canList())
		{
			return "550 '"+name+"': File not accessible.";
		} 
		
		renameName = name;
		return "350 File exists, ready for destination name.";
	}


	public String RNTO(String name)
		throws FTPDException
	{			
		
		
		// An RNTO without an earlier successful RNFR gets 503.
		if(renameName == null)
			return "503 Bad sequence of commands: RNFR expected.";

		name = this.makePath(name);
		
		VirtualObject dest = server.produceObject(name, currentuser);
		VirtualObject src = server.produceObject(renameName, currentuser);
		
		src.renameTo(dest);	
		// Cleared after each rename, so every RNTO needs its own RNFR.
		renameName = null;
		return "250 RNTO command successful.";

	}


	/**
	 * Creates the directory only when the resolved name is neither readable nor listable for this
	 * user; otherwise 550.
	 */
	public String MKD(String name)
		throws FTPDException
	{
		name = this.makePath(name);
		VirtualObject obj = server.produceObject(name, currentuser);
		if (!obj.canRead() && !obj.canList())
		{
			obj.mkdir();
		} else
		{
			return "550 '"+name+"': File already exists.";

		}
		return "257 MKD command successful.";
	}


	/**
	 * Deletes any object the user can read or list and counts it under deleted_files_count in
	 * specific_stat.
	 */
	public String DELE(String name)
		throws FTPDException
	{
		name = this.makePath(name);
		VirtualObject obj = server.produceObject(name, currentuser);
		if (!obj.canRead() && !obj.canList())
		{
			return "550 '"+name+"': File not accessible.";
		}

		obj.delete();
		
		int i = 0;
		if( server.getStatistics(null).specific_stat.get("deleted_files_count") !=  null )
			i=((Integer)server.getStatistics(null).specific_stat.get("deleted_files_count")).intValue();
		i++;
		server.getStatistics(null).specific_stat.put("deleted_files_count" , new Integer(i));
		
		
		return "250 DELE command successful.";
	}


	/**
	 * Same as DELE but without the counter.
	 */
	public String RMD(String name)
		throws FTPDException
	{
		name = this.makePath(name);
		VirtualObject obj = server.produceObject(name, currentuser);
		if (!obj.canRead() && !obj.canList())
		{
			return "550 '"+name+"': File not accessible.";
		}

		obj.delete();

		return "250 RMD command successful.";
	}


	public String HELP(String name)
		throws FTPDException
	{
		return HELP(name, false);
	}


	/**
	 * Covers only the SITE_ commands and their SITE_*_HELP fields.
	 */
	public String SITE_HELP(String name)
		throws FTPDException
	{
		return HELP(name, true);
	}


	/**
	 * TRUE, in any case with spaces trimmed, enables encryption only when the server has a private
	 * key and the user a certificate, answering 220; a refused TRUE leaves the setting as it was
	 * and answers 221, and any other argument turns encryption off with 221.
	 */
	public String SITE_ENCRYPT(String args)
		throws IOException
	{
		if (args.trim().toUpperCase().equals("TRUE"))
		{
			// encryption needs both the server key and the user certificate
			if (server.getPrivKey() != null & UserCert != null)
			{
				EncryptFiles = true;
				return "220 Files will be encryped/decrypted";
			}
		}
		else
		{
			EncryptFiles = false;
		}
		return "221 Files will not be encryped/decrypted";
	}


	/**
	 * put, checksum or off (any case) set the two flags that STOR and SITE_CHECKSUM read; replies
	 * use codes 275 to 277.
	 */
	public String SITE_COMMSSERVER(String args)
		throws IOException
	{
		if (args == null)
			return "500 'You should specify parameter (put or checksum) for site commserver command";

		String s = args.trim().toLowerCase();
		if (s.equals("put"))
		{
			setUseCommsServerAtChecksum(false);
			setUseCommsServer(true);
			return "275 CommsServer will be called at file put commands";
		}
		if (s.equals("checksum"))
		{
			setUseCommsServer(true);
			setUseCommsServerAtChecksum(true);
			return "276 CommsServer will be called at checksum command";
		}
		if (s.equals("off"))
		{
			setUseCommsServer(false);
			setUseCommsServerAtChecksum(false);
			return "277 CommsServer will be called at checksum command";
		}
		return "500 'Parameter "+s+"is unknown': command not understood.";
	}


	/**
	 * Needs exactly two space-separated words, name and value, so a value cannot contain spaces;
	 * the pair goes into commsproperties for later Requests.
	 */
	public String SITE_SETCOMMSPROPERTY(String args)
		throws IOException
	{
		StringTokenizer tok = new StringTokenizer(args, " ");
		if (tok.countTokens() != 2)
			return "501 'SITE SETCOMMSPROPERTY ': incorrect number of arguments.";

		String property = tok.nextToken();
		String value = tok.nextToken();
		commsproperties.put(property, value);
		return "278 CommsServer property: "+property+" will have value: "+value;
	}


	/**
	 * Takes "file checksum type", computes the object's checksum in binary (I) or text (A) mode
	 * and compares it with the given decimal number. On a match it logs and triggers success, runs
	 * the comms server and copy/delete steps if they are set for the checksum stage, and answers
	 * 274; otherwise 474.
	 */
	public String SITE_CHECKSUM(String args)
		throws IOException
	{
		StringTokenizer tok = new StringTokenizer(args, " ");
		if (tok.countTokens() != 3)
			return "501 'SITE CHECKSUM ': incorrect arguments.";

		String filename = tok.nextToken();
		String checksumArg = tok.nextToken();
		String type = tok.nextToken();
		filename = this.makePath(filename);

		try {
			// Parsed before the object lookup, so a non-numeric checksum takes the
			// NumberFormatException branch with 501.
			long checksum = Long.parseLong(checksumArg);
			VirtualObject vf = server.produceObject(filename, currentuser);
			long chr = 0;
			type = type.toUpperCase();
			if (type.equals("I"))
			{
				chr = vf.checksum(true);
			}
			else
			{
				if (!type.equals("A"))
					return "500 'TYPE "+type+"': command not understood.";
				chr = vf.checksum(false);
			}

			if (chr == checksum)
			{
				if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
						FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUM, 
						FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUM_MESSAGE, 
						getUserReference()+"User " + username  + " send correct checksum for the file "+filename);

				server.TriggerChecksum(username, hostname, filename, SUCCESS,
						"User "+username+" send correct checksum for the file "+filename);
				server.LogChecksum(username, hostname, vf.getFileName(), SUCCESS,
						"User "+username+" send correct checksum for the file "+filename);

				if( getUseCommsServer() && getUseCommsServerAtChecksum() )
					this.execCommsServer(vf);

				if( currentuser.get__callcopydeleteatchecksum() )
					additionalCopyDelete( vf );

				return "274 Ok ";
			}

			if( server.logging !=null ) server.logging.Log(4,0,"FTPSVR", 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUM, 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUM_MESSAGE, 
					getUserReference()+"User " + username  + " send incorrect checksum for the file "+filename);

			server.LogChecksum(username, hostname, vf.getFileName(), FAIL,
					"User "+username+" send incorrect checksum for the file "+filename);
			return "474 Checksum is not correct ";
		}
		catch (FTPDException e)
		{
			if( server.logging !=null ) server.logging.Log(3,0,"FTPSVR", 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUMFTPDEXCEPTION, 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUMFTPDEXCEPTION_MESSAGE, 
					getUserReference()+"User " + username  + " sent invalid arguments "+args+" for chechsum command");

			server.LogChecksum(username, hostname, filename, FAIL, "550 Can't calculate checksum for this file");
			return "550 Can't calculate checksum for this file";
		}
		catch (NumberFormatException e)
		{
			if( server.logging !=null ) server.logging.Log(3,0,"FTPSVR", 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUMNUMBERFORMATEXCEPTION, 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUMNUMBERFORMATEXCEPTION_MESSAGE, 
					getUserReference()+"User " + username  + " sent invalid arguments "+args+" for chechsum command");

			server.LogChecksum(username, hostname, filename, FAIL, "501 'SITE CHECKSUM ': incorrect arguments.");
			return "501 'SITE CHECKSUM ': incorrect arguments.";
		}
		catch (Exception e)
		{
			if( server.logging !=null ) server.logging.Log(3,0,"FTPSVR", 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUM, 
					FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDCHECKSUM_MESSAGE, 
					getUserReference()+"User " + username  + " sent invalid arguments "+args+" for chechsum command");

			server.LogChecksum(username, hostname, filename, FAIL, "501 'SITE CHECKSUM ': incorrect arguments.");
			return "501 'SITE CHECKSUM ': incorrect arguments.";
		}
	}


	/**
	 * HELP reads these by reflection as <VERB>_HELP or SITE_<VERB>_HELP public fields, so a new
	 * command needs a matching constant to get help text.
	 */
	public  static final String USER_HELP =	"USER username - identify yourself.";
	public  static final String PASS_HELP =	"PASS password - specify login password.";
	public  static final String CWD_HELP =	"CWD dir - change current directory.";
	public  static final String CDUP_HELP =	"CDUP - go to the parent directory.";
	public  static final String PWD_HELP =	"PWD - obtain current directory.";
	public  static final String XPWD_HELP =	"XPWD - obtain current directory.";
	public  static final String TYPE_HELP =	"TYPE type - transfer mode: I for binary, "
									+ "A for ASCII transfer.";
	public  static final String PORT_HELP =	"PORT a1,a2,a3,a4,p1,p2 - set up a data port "
									+ "on the client.";
	public  static final String PASV_HELP =	"PASV - request a data port on the server.";
	public  static final String RETR_HELP =	"RETR name - retrieve a file.";
	public  static final String REST_HELP =	"REST offset - start transfer at the specified offset.";
	public  static final String STOR_HELP =	"STOR name - store a file.";
	public  static final String APPE_HELP =	"APPE name - append to a file.";
	public  static final String SIZE_HELP =	"SIZE name - get a file size in bytes.";
	public  static final String MDTM_HELP =	"MDTM name - get a file modification time.";
	public  static final String NLST_HELP =	"NLST name - get directory file list.";
	public  static final String LIST_HELP =	"LIST name - get detailed directory file list.";
	public  static final String SYST_HELP =	"SYST name - report system version.";
	public  static final String RNFR_HELP =	"RNFR name - specify a file to be renamed.";
	public  static final String RNTO_HELP =	"RNTO name - rename to a name.";
	public  static final String MKD_HELP  =	"MKD name - create a directory.";
	public  static final String DELE_HELP =	"DELE name - delete a file.";
	public  static final String RMD_HELP  =	"RMD name - remove a directory.";
	public  static final String HELP_HELP =	"HELP command - information on a command.";
	public  static final String SITE_HELP_HELP =	"HELP command - information on a site command.";
	public  final String SITE_CHECKSUM_HELP =	"CHECKSUM command (filename checksum type) - calculate file checksum and compare with argument.";
	public static final String SITE_ENCRYPT_HELP	= "Use online file encryption/decryption(true,false)";
	public static final String NOOP_HELP = "NOOP - ignored.";
	public static final String SITE_MIME_HELP = "MIME file - find out MIME-type of a file.";
	public static final String HELP_QUIT = "QUIT - close the connection.";
	public static final String SITE_HELP = "SITE <cmd> - site-specific commands.";


	/**
	 * public access to the connections version
	 */
	public String getVersion()
	{
		return FTPDConnection.VERSION;
	}
	
	public String NOOP(String arg)
	{
		return "200 NOOP command successful.";
	}




	/**
	 * Directories are refused before the read check; the MIME type is put on one line.
	 */
	public String SITE_MIME(String arg)
		throws FTPDException
	{
		String name = this.makePath(arg);
		VirtualObject obj = server.produceObject(name, currentuser);
		if (obj.canList())
		{
			return "550 '"+name+"': is a directory.";
		}
		if (!obj.canRead())
		{
			return "550 '"+name+"': File not accessible.";
		}

		return "213 "+obj.getMimeType().replace('\n', ' ')+".";
	}


	/** 
	 * Listing for LIST and NLST; the argument may be a file pattern
	 * which is then matched within the current directory.
	*/ 

	protected String LIST(String name, boolean verbose) 
		throws Exception 
	{
		
		// An empty or null argument lists the current path; one containing *, ?, [ or { or
		// starting with ~ is passed to the object's list as a pattern within the current
		// directory; anything else is resolved as a path. The listing always goes over a fresh
		// data connection in ASCII.
		String patt = null;
		if (name == "" || name == null)
		{
			name = path;
		} else if (name.indexOf('*') >= 0 || name.indexOf('?') >= 0
			|| name.indexOf('[') >= 0 || name.startsWith("~")
			|| name.indexOf('{') >= 0
		) {
			// This is argument with pattern for listing,
			// otherwise it is possible arg - 
			// it path to directory
			patt = name;
			name = path;
		} else
		{
			name = this.makePath(name);
		}
		if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDLIST, 
	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMANDLIST_MESSAGE, 
	    		getUserReference()+"Listing: " + name);
	    
		try {	
			VirtualObject obj = server.produceObject(name, currentuser);		
			// Listable directories and plain files both go on to the listing.
			if (!obj.canList() && !obj.isFile())
			{
				return "550 can't make list for '"+name+"'.";
			}
				
			try {
				Socket dataConnection = this.buildDataConnection(
					name, "ASCII", -1);
				OutputStream out = dataConnection.getOutputStream();
				PrintWriter writer =
					new PrintWriter(new OutputStreamWriter(out));
				// the pattern, if any, filters the listed entries
				obj.list(writer, patt, verbose);
				// Closing the writer flushes the listing and closes the data stream before the 226
				// reply.
				writer.close();
				CloseConnections();
				errorcode = 2;
				return "226 ASCII transfer complete.";
			}
			catch (FTPDException e)
			{
				errorcode = 4;
				CloseConnections();
				return "425 Can't open data connection. Use PORT command before list.";
			}
		}
		catch (IOException e) 
		{
			errorcode = 4;
			CloseConnections();
			// I/O failures while resolving or listing become 550, with the message kept on one
			// line.
			return "550 LIST"+e.getMessage().replace('\n',' ');
		}
	}

	/**
	 * Closes both sockets and ignores any failure, a null data socket included.
	 */
	protected void CloseClientConnection()
	{
		try {dataSocket.close(); } catch(Exception e){}
		try {socket.close(); } catch(Exception e){}
	}	

	
	
	/**
	 * Produces help information for a command, or the list of
	 * implemented commands when no command is given.
	 * @param name the command, or null for the list
	 * @param isSite whether site commands are meant
	 */
	protected String HELP(String name, boolean isSite)  
	{
		String 		cmd;
		
		if (name != null) 
		{
			cmd = name.toUpperCase();
			try 
			{
				// "HELP retr" looks up RETR_HELP and "SITE HELP checksum" SITE_CHECKSUM_HELP;
				// spaces become underscores, and a missing field gives 502.
				Field f = getClass().getField((isSite ? "SITE_" : "") + cmd.replace(' ', '_') + "_HELP");
				if (isSite) 
					return "214 SITE " + f.get(this);
				return "214 " + f.get(this);
			} 
			catch (Exception e) 
			{
				return "502 '" + cmd + "': No help available.";
			}
		}

		StringBuffer 	buffer = new StringBuffer();
		
		int 			col;
		if (isSite) 
		{
			buffer.append("214-The following site commands are implemented:");
			col = 0;
		} 
		else 
		{
			// QUIT and SITE have no one-String method, so they are written in by hand, and col
			// starts at 2 to count them.
			buffer.append("214-The following commands are implemented:\r\n   QUIT    SITE    ");
			col = 2;
		}
		Method methods[] = getClass().getMethods();
		for (int i = 0; i < methods.length; i++) 
		{
			Class[] param = methods[i].getParameterTypes();
			cmd = methods[i].getName();
			// Commands are found by the same rule FTPCommand dispatches on: public one-String
			// methods with all-upper-case names, in the unspecified order getMethods returns.
			if (param.length == 1 && param[0] == (stringClass != null
				    ? stringClass : 
				    (stringClass = classForName("java.lang.String")) )
				    && cmd.equals(cmd.toUpperCase())) 
			{
				if (isSite) 
				{
					if (!cmd.startsWith("SITE_"))
						continue;
					cmd = cmd.substring(5);
				} 
				else if (cmd.startsWith("SITE_"))
				    continue;
				if (col == 0)
				    buffer.append("\r\n   ");
				buffer.append(cmd);
				buffer.append(' ');
			
				// Pads each name to seven characters plus a space, eight per row: "RETR" becomes
				// "RETR" and four spaces.
				for (int k = cmd.length(); k < 7; k++)
					buffer.append(' ');
				
				if (++col == 8)
					col = 0;
			}
		}
		buffer.append("\r\n214 Use '"
		+ (isSite ? "SITE " : "")+"HELP command' for more information.");

		return buffer.toString();
	}

	public String getClientAddress()
	{
		return socket.getInetAddress().toString();
	}
		


    
	public void setLogging(Logging l)
	{
		logging=l;
	}
	
	public Logging getLogging(){
		
		return logging;
	}


	public ActionFinderInterface getActionFinder()
	{
		return af;
	}

	public ActionInterface[] getActionList()
	{
		return actions;
	}
	
	/**
	 * The name index is rebuilt from the new array only, dropping entries that initActions added.
	 */
	public synchronized void setActionList(ActionInterface[] a){
		
		actions=a;
		actions_by_name = new Hashtable(5);
	    
		for (int i =0;i< a.length;i++){
	    	this.actions_by_name.put(a[i].getName(),a[i]);
	    }
	}
	
	/**
	 * Returns null for unknown names, and for any name before initActions has run.
	 */
	public ActionInterface getAction(String name){
		
	
		Object obj = this.actions_by_name.get(name);		
		if( obj == null )
			return null;
			
			
		return (ActionInterface) obj;	
	}



	/**
	 * One entry per element of last_sessionpool, holding that connection's CommsSession, which is
	 * null until its first comms request.
	 */
	public CommsSession[] getSessions()
	{
		
		
		CommsSession[] xx = new CommsSession[last_sessionpool.size()];
		CommsSession x = null;
		FTPDConnection ss = null;
		for (int i=0;i<last_sessionpool.size();i++)
		{
			ss = (FTPDConnection) last_sessionpool.elementAt(i);				
			x=ss.getCommsSession();		
			xx[i]=x;
						
		}
		return xx;
		
	}
	
	public CommsSession getCommsSession(){
		
		return this.commssession;
	}


	/**
	 * Delegates to the daemon's statistics, the same source the command methods update.
	 */
	public Statistics getStatistics(Hashtable props)
    {
    	return server.getStatistics(props);
    }

	
	public void clearStatistics(){
		server.clearStatistics();
	}

	public Hashtable getUserObjects()
	{
		return user_objects;
	}

	
	public void setUserObjects(Hashtable h)
	{
		user_objects=h;
	}
	
	public Object getUserObject(String key)
	{
		
		if( key == null ) return null;
		return user_objects.get(key);
	}

	/**
	 * A null value removes the key rather than storing it; Hashtable itself rejects null keys and
	 * values.
	 */
	public void setUserObject(String key, Object value){

		
		Object obj = user_objects.get(key);
		if( value == null )
		{
			if( obj != null )
			{
				user_objects.remove(key);
			}	
			return;
		}
		
		user_objects.put(key,value);
		
	}

	public ResourceGetterInterface getResourceGetter()
	{	
		return this.resource_getter;	
	}

	public StreamPersistInterface getStreamPersister()
	{
		return this.streampersister;
	}

	public DocTrackerInterface getDocumentTracker()
	{ 
		return this.doctracker;
	}

	
	public ObjectLockManagerInterface getObjectLockManager()
    {
    	return this.lockmanager;
    }


	public void setHeaderPropery(String key, Object value, Response resp){

	//TODO implement
		
	}

	public synchronized DRDaemonInterface getDocumentRouter(String aliasname) throws IOException{
	
		DRDaemonInterface dr = null;
		Object obj = null;
		CfgDocRouterAlias alias = null;
		
			obj=this.doc_routers_aliasses.get(aliasname);
			if( obj == null ) 
				throw new IOException("ERROR:No documentrouter configured for alias:"+aliasname);
			
			alias = (CfgDocRouterAlias) obj;
		
			obj=this.doc_routers.get(aliasname);
			if( obj != null ) 
				return (DRDaemonInterface) obj;	
			
		
			String serverurl = "rmi://" + alias.hostname + ":" + alias.rmiregistryport + "/" + alias.urlsuffix;
	     try{
			
			System.out.println("LOOKUP DOCROUTER BEGIN:" + serverurl);
			dr = (DRDaemonInterface)Naming.lookup(serverurl);
			System.out.println("LOOKUP DOCROUTER END");
		}
		catch (java.rmi.RemoteException e)
		{
			throw new IOException("ERROR:RemoteException caught looking up documentrouter for alias:"+aliasname+":"+e.getMessage());
			
		}catch(Exception ee)
		{
			throw new IOException("ERROR:Exception:"+ee.getClass().getName()+" caught looking up documentrouter for alias:"+aliasname+":"+ee.getMessage());
		}
		
		this.doc_routers.put(aliasname,dr);
		return dr;		
		
	}
	
	
	 /**
	  * Same lookup as getDocumentRouter without consulting the cache; the fresh stub overwrites
	  * any cached one.
	  */
	 public synchronized DRDaemonInterface reInitDocumentRouter(String aliasname) throws IOException{

	 		DRDaemonInterface dr = null;
			CfgDocRouterAlias alias = null;
			Object obj = null;
			
			obj=this.doc_routers_aliasses.get(aliasname);
			if( obj == null ) 
				throw new IOException("ERROR:No documentrouter configured for alias:"+aliasname);
				
			alias = (CfgDocRouterAlias) obj;	
				
			String serverurl = "rmi://" + alias.hostname + ":" + alias.rmiregistryport + "/" + alias.urlsuffix;
					
		     try{
					
					System.out.println("LOOKUP DOCROUTER BEGIN:" + serverurl);
					dr = (DRDaemonInterface)Naming.lookup(serverurl);
					System.out.println("LOOKUP DOCROUTER END");
			}
			catch (java.rmi.RemoteException e)
			{
				throw new IOException("ERROR:RemoteException caught looking up documentrouter for alias:"+aliasname+":"+e.getMessage());
				
			}catch(Exception ee)
			{
				throw new IOException("ERROR:Exception:"+ee.getClass().getName()+" caught looking up documentrouter for alias:"+aliasname+":"+ee.getMessage());
			}
			
			this.doc_routers.put(aliasname,dr);
			return dr;		
			
	 }
	
	
	
	public EncodingHandlerInterface getEncodingHandler()
	{
		return encodinghandler;
	}
	
	
   


    private synchronized void connectToDocTracker() throws IOException
    {

	    	doctracker.init(this.getCfgCommServer());
    	
    }

    
    public String getServerName()
    {
    	return this.server.getServerName();
    }

    public String getUserName()
    {
    	return this.username;
    }
    
    /**
     * Builds the Request for execCommsServer: attaches this connection, reuses or creates the
     * connection's CommsSession and bumps its count, wraps the file stream as the data source, and
     * copies in the comms properties and configured default parameters.
     */
    private Request createRequest(InputStream file, String fileprefix) throws IOException
    {
    	Request r = new Request();
    	long now = System.currentTimeMillis();
    	String servername = getServerName();
    	String tmp ="";
    	r.setAttachedRequest(this);
    	
    	String username = getUserName();
    	CommsSession cs =null;
		Object obj = this.commssession;
		if( obj == null )
		{
		
			// Created once per login: USER nulls commssession, so the first request after a login
			// captures that login's credentials and profile.
			cs = new CommsSession(this.toString());
			cs.setParameters(null);
			cs.setCreationTime(now);
			cs.setLastRequestTime(now);
			cs.setClientLocation(this.hostname);
			cs.setClientAppName(null);
			cs.setClientAppVersion(null);
			
			cs.setUserCredentials(currentUserCredentials);
			cs.setUserProfile(currentUserProfile);
			this.commssession=cs;	
		}else
		{
			cs = (CommsSession) obj;
			cs.setLastRequestTime(now);	
		}
		cs.incrementCount();
   
        SimpleDataSource sdc = new SimpleDataSource();
        sdc.setInputStream(file);    
		r.setDataSource(sdc);
		
     
        Hashtable commsproperties2 = new Hashtable();
            
        // A clone keeps later SITE SETCOMMSPROPERTY changes out of this request.
        if (this.commsproperties != null)        
			commsproperties2 = (Hashtable) commsproperties.clone();

		r.setProperties(commsproperties2);
		
		Hashtable hh = new Hashtable();
		CfgCommServer cfg = this.server.getConfiguration().get__cfgcommserver();	
		// Default parameters are merged in only when configured and non-empty; otherwise the
		// request gets an empty table.
		if (cfg.get__defaultprops() != null && cfg.get__defaultprops().size() > 0)
													   {
													   	
			Hashtable hhh = cfg.get__defaultprops();
			CfgCommServer.addPropsToTable(hh,hhh);
		}
            

		r.setParameters(hh);
		r.setSession(cs);
		r.setServerName(server.getServerName());
		r.setServerPort(server.getPort());


		return r;

    }

    
    
    /**
     * Run after each successful PASS: swaps in configured plug-in classes, initialises the
     * document tracker when one is named, points the stream persister at the user's in and out
     * control directories, then loads actions and router aliases. Each phase's errors are rethrown
     * with a prefix naming that phase.
     */
    public void initCommsPart() throws Exception
    {
		CfgFTPDaemon cfg = server.getConfiguration();
		
		try {
			// A class is created only when its name is set and differs from the current
			// implementation, so later logins keep existing instances.
			if( cfg.get__actionfinderclassname() != null && cfg.get__actionfinderclassname().length() > 0)
				if ( !cfg.get__actionfinderclassname().equals(this.af.getClass().getName()) )
					this.af= (ActionFinderInterface) this.getClassInstance(cfg.get__actionfinderclassname());
			
			if( cfg.get__resourcegetterclassname() != null  && cfg.get__resourcegetterclassname().length() > 0)
				if (!cfg.get__resourcegetterclassname().equals(this.resource_getter.getClass().getName()))	
					this.resource_getter = (ResourceGetterInterface) this.getClassInstance(cfg.get__resourcegetterclassname());	
			
			if( cfg.get__streampersisterclassname() != null  && cfg.get__streampersisterclassname().length() > 0)
				if (!cfg.get__streampersisterclassname().equals(this.streampersister.getClass().getName()))		
					this.streampersister = (StreamPersistInterface) this.getClassInstance(cfg.get__streampersisterclassname());	

			if( cfg.get__lockmanagerclassname() != null  && cfg.get__lockmanagerclassname().length() > 0)
				if (!cfg.get__lockmanagerclassname().equals(this.lockmanager.getClass().getName()))		
					this.lockmanager = (ObjectLockManagerInterface) this.getClassInstance(cfg.get__lockmanagerclassname());	
					
			if( cfg.get__encodinghandlerclassname() != null  && cfg.get__encodinghandlerclassname().length() > 0)
				if (!cfg.get__encodinghandlerclassname().equals(this.encodinghandler.getClass().getName()))		
					this.encodinghandler = (EncodingHandlerInterface) this.getClassInstance(cfg.get__encodinghandlerclassname());	
				
			if( cfg.get__doctrackerclassname() != null  && cfg.get__doctrackerclassname().length() > 0){
				if (!cfg.get__doctrackerclassname().equals(this.doctracker.getClass().getName()))		
					this.doctracker = (DocTrackerInterface) this.getClassInstance(cfg.get__doctrackerclassname());
					
				// The tracker is initialised whenever its class name is configured, whether or not
				// it was replaced.
				this.doctracker.init(cfg.get__cfgcommserver());	
			}
			
			
		}catch (Exception e)
		{
			throw new Exception("FTPConnection :ERROR:cannot instantiate classes:"+e.getClass().getName()+":"+e.getMessage());	
		}


		try {					
			CfgStreamPersister confgp = cfg.get__cfgstreampersister().cloneIt();
			// Control directories are resolved like client paths, so a relative setting lands
			// under the home directory PASS just set.
			String inpath = this.makePath(this.currentuser.get__incontroldir());
			String outpath = this.makePath(this.currentuser.get__outcontroldir());
			 
			File inpathf = new File(inpath);
			File outpathf = new File(outpath);
			
			// A location is used only if it already is a directory or could be created; otherwise
			// the configured default stays.
			if( !inpathf.exists() ){
				if ( inpathf.mkdirs() ) confgp.set__in_persist_location(inpath);
			}
			else if ( inpathf.isDirectory() ) confgp.set__in_persist_location(inpath);
			
			if( !outpathf.exists() ){
				if ( outpathf.mkdirs() ) confgp.set__out_persist_location(outpath);
			}
			else if ( outpathf.isDirectory() ) confgp.set__out_persist_location(outpath);
			
			// Files persisted through this server carry the "ftp." prefix.
			confgp.set__prefix("ftp.");
			streampersister.setCfg(confgp);
			this.initActions();	
			this.initDocRouters();	
		}catch( Exception e)
		{
			e.printStackTrace();
			throw new Exception("FTPConnection.init:ERROR:cannot initialize actions/docrouters:"+e.getClass().getName()+":"+e.getMessage());	
		}
    }
   
    /**
     * Loads the class by name and calls its public no-argument constructor; load and construction
     * failures come out as the reflective exceptions.
     */
    private static final Object getClassInstance(String classname) throws Exception
    {
    	Class xclass = Class.forName(classname);
    	Object obj = xclass.newInstance();
    	
    	if( obj == null )
    		throw new IOException("FTPConnection ERROR:Cannot instantiate class:"+classname);
    	
    	return obj;
    
    }
    
    /**
     * Creates each action class named in the plug-in configuration, indexes it by getName and logs
     * its version. A null list only logs a warning and leaves actions unchanged; any failure stops
     * with IOException, leaving later slots null.
     */
    private void initActions() throws IOException{
    	
    	String msg = "";
    	CfgFTPDaemon cfg = server.getConfiguration();
   		String[] xactions = cfg.get__cfgplugin().get__actions();
   		if( logging !=null ) logging.Log(7,1,"FTPSVR", 
	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION, 
	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE, 
	    			"FtpServer initializing actions begin... " );
   		if( xactions == null ){
   			if( logging !=null ) logging.Log(4,1,"FTPSVR", 
    	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION, 
    	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE, 
    				"FtpServe:Warning no action in list " );
   			return;
   		}
   		
   		this.actions = new ActionInterface[xactions.length];
   		
   		try{	
   			for (int i =0;i< actions.length;i++) {		
   				actions[i] = (ActionInterface) this.getClassInstance(xactions[i]);	
   				
   				msg="loading action:"+xactions[i]+":"+actions[i].getVersion();
   				if( logging !=null ) logging.Log(7,1,"FTPSVR", 
   	   	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION, 
   	   	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE, 
   	   				msg );
   	   			
   					
   				actions_by_name.put(actions[i].getName(),actions[i]); 
   			}		
   		}catch( Exception e)
		{
   			msg = "FtpServer.initActions:ERROR:cannot instantiate action classes:"+e.getClass().getName()+":"+e.getMessage();
   			e.printStackTrace();		
   			if( logging !=null ) logging.Log(3,1,"FTPSVR", 
   	   	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION, 
   	   	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE, 
   	   				msg );
   	   	    		
   			throw new IOException(msg);	
   		}
   		if( logging !=null ) logging.Log(7,2,"FTPSVR", 
   	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION, 
   	    		FTPErrorConstants.LOG_FTPSERVER_INITFTPDCONNECTION_MESSAGE, 
   				"FtpServer initializing end" );
   	}
    
    /**
     * Indexes the configured router aliases by alias name; with no list the table stays empty, and
     * a repeated alias keeps the last entry.
     */
    private void initDocRouters(){
    	if( this.server.getConfiguration().get__docrouteraliasses() != null)
   			for( int i  = 0 ; i < this.server.getConfiguration().get__docrouteraliasses().length ;i ++ ){
   				this.doc_routers_aliasses.put(this.server.getConfiguration().get__docrouteraliasses()[i].alias,this.server.getConfiguration().get__docrouteraliasses()[i]);
   			
   			}	
    }

	/**
	 * Sends a Response through the CommsHandler. With no action it writes directly unless the
	 * configuration spools the body part, in which case it only logs an error. With an action it
	 * first checks that the session user may run it and throws CommsError code 5 when that is
	 * refused or cannot be checked.
	 */
	private void writeResponse(Request req,Response resp, CommsHandler commshandler) throws CommsError{
	 				
		if( resp != null ){
			
			Object  obj = resp.getContent();
			String msg="";
			
			//now retrieve action and write result of action
			ActionInterface action = resp.getAssociatedAction();
			
			if( action == null  ){
				//action can be null if one writes response directly
				
				if( this.server.getConfiguration().get__cfgcommserver().get__spool_body_part() )
				{
				   msg="ERROR writing ftp response: response has no associated action, configuration error";
				   if( logging !=null ) logging.Log(3,0,"FTPSVR", 
				   	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND, 
				   	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND_MESSAGE, 
				   				msg );	
				    
				}else{
					
					//write response directly
					commshandler.endRequest( action, resp,this, req);
	
				}
			} else 
			{
					
				String actionclassname = action.getClass().getName();
				// Keeps only the simple class name, a.b.DRAction becoming DRAction, then
				// lower-cased to draction for the permission check.
				int ii=actionclassname.lastIndexOf(".");
				if( ii > 0 )
				   actionclassname=actionclassname.substring(ii+1);
				
				String context = this.getCfgBase().get__alias();
				boolean bb = false;
	    		
	    		
	    		actionclassname=actionclassname.toLowerCase();
				try{
					bb = this.isUserAllowed(req.getSession(),actionclassname,context);
				}catch( IOException e)
				{
					msg="cannot check user action permission:"+context+":"+actionclassname+";"+e.getMessage();
					if( logging !=null ) logging.Log(3,0,"FTPSVR", 
		   	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND, 
		   	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND_MESSAGE, 
		   				msg );
					throw new CommsError(msg,5,"FtpServer.writeResponse","","","",null);
				}
				if( !bb )
				{
					msg="user action was not allowed for context:"+context+"."+actionclassname;
					if( logging !=null ) logging.Log(3,0,"FTPSVR", 
		   	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND, 
		   	    		FTPErrorConstants.LOG_FTPSERVER_FTPCOMMAND_MESSAGE, 
		   				msg );
					throw new CommsError(msg,5,"FtpServer.writeResponse","","","",null);
				}
		
				commshandler.writeResponse(action, resp, this, req);
	   			commshandler.endRequest( action, resp,this,req);
	   			
			}
	   	}
	}  
	 
	/**
	 * Administrators pass at once; otherwise the permission is context + "." + action, such as
	 * "ftpctx.draction", checked by the security daemon, with the admin-on-behalf form for
	 * LogonAsCredentials. Only a cached grant for the same action short-circuits; a cached refusal
	 * is asked again.
	 */
	private synchronized boolean isUserAllowed(CommsSession cs,String actionclassname, String context) throws IOException
	{
		if (cs.getUserProfile() == null)
			throw new IOException ("ERROR isUserAllowed: User Profile is not defined (incorrect logon)");
		
		//Grant Access to all users having a permission level of 348.
		if (cs.getUserProfile().getPermissionLevel() == UserProfile.ADMINISTRATOR)
				return true;
		
		if( actionclassname ==null ||  actionclassname.equals("") || cs.getUserCredentials() == null)
			throw new IOException("ERROR isUserAllowed: no action passed or no user credentials set"); 
	    
		if( cs.getLastActionPermission() && actionclassname.equals(cs.getLastActionClassName()))
			return true;
		
		
		boolean bb=false;
		String ss = context+"."+actionclassname;
				
		try{
			if (cs.getUserCredentials() instanceof LogonAsCredentials) {
			LogonAsCredentials lc = (LogonAsCredentials)cs.getUserCredentials();
			bb = this.server.getSecurityDaemon().isUserAllowedForContext(lc.getLogonAsCredentials(),lc.getCredentials(), ss);
			} else
			bb = this.server.getSecurityDaemon().isUserAllowedForContext(cs.getUserCredentials(), ss);
				
		}catch( Exception e)
		{
			throw new IOException("ERROR isUserAllowed: cannot check action permission:"+ss+":"+e.getClass().getName()+":"+e.getMessage());	
		}
				
				
		cs.setLastActionClassName(actionclassname);	
		cs.setLastActionPermission(bb);	
		return bb;			
	}

	 /**
	  * Pushes a stored file through the comms pipeline: opens it as the request body, runs it
	  * through a new CommsHandler that writes to <name>.response.xml in the persister's output
	  * location, writes any CommsError as XML into that file, closes the request stream, closes
	  * the tracked document if requested, and finally closes both streams.
	  */
	 private void execCommsServer(VirtualObject obj) throws Exception {
	 	
			if (doctracker == null)
			{
				try {
					 this.connectToDocTracker();
		    	}catch(IOException e)
		    	{
					System.out.println(e.getMessage());
		    	}
			}
			
			
			File file = new File(obj.getFileName());
			FileInputStream inputstream = new FileInputStream(file);
			
			Request req =  createRequest(inputstream,file.getName()+".");
			
			req.dump();
			
			CommsHandler ch = new CommsHandler();	
			Response resp = null;
			OutputStream outstream = System.out;
			
		try{

		try {
				String loc = streampersister.getCfg().get__out_persist_location();
				File ff = new File(obj.getFileName());
				File respfile = new File(new File(loc),ff.getName()+".response.xml");
				outstream = new FileOutputStream(respfile);
 				
				resp = ch.initRequest(this,  req);
				resp.setAttachedResponse(this);
				resp.setContent(outstream);
				this.writeResponse(req,resp,ch);
		
			} catch (CommsError e) {
		
				// Error output uses the errorxslref and errorparam1 request parameters when
				// present.
				Object uu = req.getParameters().get(PRM_XSLREFERROR);
				String uuu = "";
				if( uu != null )
				{
					uuu =""+uu;
					e.xslref = uuu;
				}
			
				uu = req.getParameters().get(PRM_XSLERROR_PARAM1);
				if( uu != null )
				{
					uuu =""+uu;
					e.param1 = uuu;
				}
				e.writeUtf8XmlToStream(outstream);	
			}
		
		
		try {
			if (req.getInputStream() != null) {
				try {
					req.getInputStream().close();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
			}
		} catch (IOException eez) {
			eez.printStackTrace();
		}
			
		if (req.getTrackRequest()) {
			try {

				Hashtable h1 = null;
				Hashtable h2 = null;

				if (resp != null) {
					h1 = resp.getProperties();
					h2 = resp.getParameters();
				}

				// Closes the tracker entry with the response's properties and parameters, or nulls
				// when no response was created.
				doctracker.closeDoc(req.getDocTrackerId(), req.getResponseContentPointer(), h1, h2, 3, 0, "");

			} catch (Exception ee) {
				System.out.println(ee.getClass().getName() + ":" + ee.getMessage());
				ee.printStackTrace();
			}
		}
			
		}finally{
			try{
				inputstream.close();
			}catch(IOException e)
			{}
			try{
				outstream.close();
			}catch(IOException e)
			{
				e.printStackTrace();
			}
			
		}
	}


    /**
     * Applies the user's post-upload settings: copies the object to the copy directory, resolved
     * like a client path, if one is set, then deletes it if delete is set. Failures are only
     * printed, so a failed copy does not stop the delete.
     */
    private void additionalCopyDelete(VirtualObject obj){
    
    	String copydir = this.currentuser.get__copyoriginalfileto();
    	if( copydir != null && copydir.trim().length() != 0 ){
    		
    		try{
    			obj.copyTo(this.makePath(copydir));
				if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOPYDELETE, 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOPYDELETE_MESSAGE, 
			    		getUserReference()+"File "+obj.getFileName()+" was successfully moved to " + copydir );
			    
				
    		}catch (Exception e){
					e.printStackTrace();	
			 }
    	}
    	
    	if( this.currentuser.get__deleteoriginalfile() ){
    		
    		try{
    			obj.delete();
				if( server.logging !=null ) server.logging.Log(5,0,"FTPSVR", 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOPYDELETE, 
			    		FTPErrorConstants.LOG_FTPSERVER_FTPCOPYDELETE_MESSAGE, 
			    		getUserReference()+"File "+obj.getFileName()+" was successfully deleted");     
				
    		}catch (Exception e){
						e.printStackTrace();	
    		}
     	}
    		
    }
    
    
    public String getDefaultDocRouterAlias(){
		
		return server.getConfiguration().get__defaultdocrouteralias();
	
		
	}
    
    /**
     * Authenticates against the security daemon and, on success, builds the FTPDUser and returns
     * its home list; null means refused. Without a client challenge the password is a basic
     * credential and the user must be allowed for the daemon's alias. With one, the profile is
     * fetched through the configured admin credentials and the password must verify as a signature
     * of the server challenge under the user's public key.
     */
    private String[] checkLogon(String passwd)
	{
		if (username == null && server.getSecurityDaemon() == null)
			return null;
        
        // Cleared first so a failed attempt cannot reuse the profile of an earlier login.
        this.currentUserProfile = null;
        
        if (this.clientchallenge == null) {
        	// Go for simple authentication
        	this.challenge = null;
        	try {
				this.currentUserCredentials = new BasicUserCredentials(username,passwd);
				Profile pr = server.getSecurityDaemon().getProfile(this.currentUserCredentials);
				if (pr != null &&
					server.getSecurityDaemon().isUserAllowedForContext(currentUserCredentials,this.server.getConfiguration().get__alias())) {
					this.currentUserProfile=new UserProfile(pr);
				} 			
        	} catch (Exception e)
        	{
        		e.printStackTrace();
        	}
        	
		} else {
			// We are in logon as mode
			try {
				// The profile is fetched with an empty password; the signature check below stands
				// in for the password.
				this.currentUserCredentials = new BasicUserCredentials(username,""); // Getting profile without password
				Profile pr = server.getSecurityDaemon().getProfile(this.currentUserCredentials,this.server.getConfiguration().get__adminusercredentials());
				if (pr != null &&
					server.getSecurityDaemon().isUserAllowedForContext(currentUserCredentials,this.server.getConfiguration().get__adminusercredentials(),this.server.getConfiguration().get__alias())) {
						UserProfile up = new UserProfile(pr);
						// Now check the signed challenge
						if (SecurityProvider.verifySign(this.challenge,up.getPublicKey(),passwd)) {
							// From here the session acts as the admin on the user's behalf, which
							// isUserAllowed handles separately.
							this.currentUserCredentials = new LogonAsCredentials(this.server.getConfiguration().get__adminusercredentials(),username);
							this.currentUserProfile=up;
						}
	
				}
			} catch (RemoteException e)
			{
				e.printStackTrace();
			}	
			
        	
		}
        // A null profile after either branch means the credentials were rejected or the lookup
        // threw.
        if (this.currentUserProfile == null) {
        	return null;
        }
      
		FTPDUser prop = new FTPDUser(this.currentUserProfile.getProfile());
		if (prop != null) 
		{
		  	this.currentuser = prop;
		  	this.currentuser.setName(username);
		}
		if (this.currentuser != null)
		{
			return currentuser.getHome();
		} else
		{
			return null;
		}
	}


	/**
	 * @return the certificate validator instance for the server
	 */
	public CertificateValidatorInterface getCertValidator()
	{
		return null;
	}
	
	public CfgCommServerPlugins getPluginCfg()
	{
		return this.server.getConfiguration().get__cfgplugin();	
	}
	
	public CfgCommServer getCfgCommServer()
	{
		return this.server.getConfiguration().get__cfgcommserver();	
	}
	
	public CfgBase getCfgBase()
	{
		return this.server.getConfiguration();	
	}
	
	
	/**
	 * Retrieves the security daemon
	 * @param refresh when true a new instance of the daemon is retrieved, when false a possible cache is used
	 * @return the security daemon Interface
	 */
	
	public synchronized SecurityDaemonInterface getSecurityDaemon(boolean refresh) throws Exception
	{
		return null;
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so lookups fit inside
	 * expressions.
	 */
	static Class classForName(String className) 
    {
	    try 
	    {
		return Class.forName(className);
	    } 
	    catch (ClassNotFoundException e) 
	    {
		throw new NoClassDefFoundError(e.getMessage());
	    }
    }
	
}
