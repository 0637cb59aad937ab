package be.obvovik.comms.client.ftp.driver;
import be.obvovik.tools.Logging;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.x509.X509Certificate;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Vector;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP client built on FTPClient that reports the outcome of its operations as status codes.
 */
public class JFTPDriverClient extends FTPClient
{

	// --------------------------------------------------------------------------------------------
	// CONSTANTS
	// --------------------------------------------------------------------------------------------

	public static String VERSION = "JFTPDriver : 1.4.011 (22/11/2004)";

	// FILE TYPE CONSTANTS
	// ====================
	public static final int FILETYPE_ASCII=FTP.ASCII_FILE_TYPE;
	public static final int FILETYPE_BINARY=FTP.BINARY_FILE_TYPE;
	public static final int FILETYPE_EBCDIC=FTP.EBCDIC_FILE_TYPE;

	// FTP FILE TYPE CONSTANTS
	// =======================
	public static final int FTP_FILE=FTPFile.FILE_TYPE;
	public static final int FTP_DIRECTORY=FTPFile.DIRECTORY_TYPE;
	public static final int FTP_LINK=FTPFile.SYMBOLIC_LINK_TYPE;

	// TRANSFER MODE CONSTANTS
	// ========================
	public static final String ACTIVE="ACTIVE";
	public static final String PASSIVE="PASSIVE";

	// HASHING CONSTANTS
	// ===================================
	public static final int HASHING_CHECKSUM = 1;


	// --------------------------------------------------------------------------------------------
	// VARIABLES
	// --------------------------------------------------------------------------------------------

	private InetAddress ftpServer;
	private int FTPCommandPort = 0;
	private int FTPDataPort = 0;
	private String FTPServerSystemName = "";
	private DataOutputStream logstream = null;
	// LOGGER OBJECT
	private Logging myLog = null;

	// BYTE COUNTER FOR TRANSFERS (UPLOAD/DOWNLOAD)
	private long bytestransfered = 0;

	// THE LAST REPLY STRING RETURNED FROM THE FTP SERVER
	private String LastReplyString = "";

	// THE LAST GROUP OF REPLY STRINGS RETURNED FROM THE FTP SERVER
	private String[] LastGroupOfReplyStrings = new String[1];

	// THE TRANSFERMODE ACTIVE OR PASSIVE
	private int transfermode = 0;

	// MOST RECENT FILE PROCESSED IN A GET OR PUT
	private int indexlastfileprocessed = -1;

	// CHOICE OF HASHING ALGORITHM FOR CHECKSUMS OF REMOTE FILES
	private int hashingtype = -1;

	// CERTIFICATE SECURITY VARIABLES
	// ===============================
	private boolean certificatesecurity    = false;
	private boolean encryption             = false;

	private boolean allowTypeChange        = false;

	private PublicKey publickey_server     = null;
	private PrivateKey privatekey_client   = null;

	private PKCS12 pkcs12cert              = null;
	private X509Certificate servercert     = null;

	private ByteCounterListener inputbytecountlistener = null;
	private ByteCounterListener outputbytecountlistener = null;

	private Vector v_items = null;

	private JFTPDriverCommandListener commandlistener = null;
	private boolean listafterput = true;

	// THE SERVER TYPE
	public JFTPDriverServerType myFTPServerType;

	// THE CURRENT DIRECTORIES (LOCAL AND REMOTE)
	public FTPFile[] CurrentDirectoryList = null;
	public String    LocalDirectory  = ".";
	public String[]  LocalDirectoryList = null;
	public String    CurrentWorkingDirectory = null;


	// FTP DRIVER STATUS AND ERROR CODES
	// =============================
	public static final int OK                      = 0;
	public static final int CONNECTED               = 10;
	public static final int DISCONNECTED            = 20;
	public static final int USER_LOGGED_ON          = 30;
	public static final int USER_LOGGED_OUT         = 40;
	public static final int LIST_OK                 = 50;
	public static final int FILETYPE_SET            = 60;
	public static final int GET_OK                  = 70;
	public static final int PUT_OK                  = 80;
	public static final int WORKING_DIRECTORY_CHANGED = 90;
	public static final int CHANGED_TO_PARENT       = 100;
	public static final int PWD_OK                  = 110;
	public static final int FILE_DELETED            = 120;
	public static final int FILE_RENAMED            = 130;
	public static final int FILE_APPENDED           = 140;
	public static final int DIRECTORY_CREATED       = 150;
	public static final int DIRECTORY_REMOVED       = 160;
	public static final int SITECOMMAND_SEND        = 170;
	public static final int SOCKET_TIMEOUT_SET      = 180;
	public static final int RESTART_OK              = 190;
	public static final int CHECKSUM_OK             = 200;

	/**
	 * Error codes start at 1000 and warnings at 2000, so a code below 1000 means success.
	 */
	public static final int ERROR_CONNECTION_FAILED = 1010;
	public static final int ERROR_CONNECTION_CLOSED = 1020;
	public static final int ERROR_USER_LOGON_FAILED = 1030;
	public static final int ERROR_USER_LOGOUT_FAILED= 1040;
	public static final int ERROR_IOEXCEPTION       = 1050;
	public static final int ERROR_COPYSTREAMEXCEPTION = 1060;
	public static final int ERROR_LOCALFILE_NOT_FOUND = 1070;
	public static final int ERROR_REMOTEFILE_NOT_FOUND= 1080;
	public static final int ERROR_DIRECTORY_NOT_FOUND = 1090;
	public static final int ERROR_REMOTEFILE_ALREADY_EXISTS = 1100;
	public static final int ERROR_LOCALFILE_ALREADY_EXISTS = 1110;
	public static final int ERROR_GET_NOT_OK        = 1120;
	public static final int ERROR_PUT_NOT_OK        = 1130;
	public static final int ERROR_WORKING_DIRECTORY_NOT_CHANGED = 1140;
	public static final int ERROR_FILETYPE_NOT_SET  = 1150;
	public static final int ERROR_NOT_CHANGED_TO_PARENT = 1160;
	public static final int ERROR_FILE_NOT_DELETED  = 1170;
	public static final int ERROR_FILE_NOT_RENAMED  = 1180;
	public static final int ERROR_FILE_NOT_APPENDED = 1190;
	public static final int ERROR_DIRECTORY_NOT_CREATED = 1200;
	public static final int ERROR_DIRECTORY_NOT_REMOVED = 1210;
	public static final int ERROR_SITECOMMAND_NOT_SEND  = 1220;
	public static final int ERROR_EXCEPTION         = 1230;
	public static final int ERROR_DIRECTORY_ALREADY_EXISTS = 1240;
	public static final int ERROR_NO_MASK_SPECIFIED = 1250;
	public static final int ERROR_UNKNOWN_HOST      = 1260;
	public static final int ERROR_SOCKET_EXCEPTION  = 1270;
	public static final int ERROR_RESTART_NOT_OK    = 1280;
	public static final int ERROR_CHECKSUM_NOK      = 1300;
	public static final int ERROR_PUBKEY_SERVER_NOT_SET = 1310;
	public static final int ERROR_PRIVKEY_CLIENT_NOT_SET = 1320;
	public static final int ERROR_SECURITY_NOT_SET  = 1330;
	public static final int ERROR_LOCAL_MODE_NOT_SET  = 1340;


	// FTP WARNINGS
	public static final int WARNING_LIST_IS_NULL    = 2010;
	public static final int WARNING_PWD_IS_NULL     = 2020;



	/**
	 * 10800000 ms = 3 x 60 x 60 x 1000, i.e. 3 hours.
	 */
	public static final int CONTROL_CONNECTION_TIMEOUT = 10800000; // 3 hours
	/**
	 * 1200000 ms = 20 x 60 x 1000, i.e. 20 minutes.
	 */
	public static final int DATA_CONNECTION_TIMEOUT    = 1200000;  // 20 minutes



	// --------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------------

	public JFTPDriverClient()
	{
	}

	/**
	 * Constructors without a Logging object register no command listener, because addListener only
	 * acts when myLog is set.
	 */
	public JFTPDriverClient(String servername)
	{
		// CREATE A SERVERTYPE OBJECT
		myFTPServerType = new JFTPDriverServerType(servername);
		addListener();
		// THE DEFAULT SHOULD BE NO REMOTE VERIFICATION
		// ********************************************
		setRemoteVerification(false);
	}

	public JFTPDriverClient(String servername, Logging log)
	{
		// myLog must be set before addListener is called, otherwise no command listener is
		// registered.
		myLog = log;

		// CREATE A SERVERTYPE OBJECT
		myFTPServerType = new JFTPDriverServerType(servername);

		// SET THE LOGGING OBJECT FOR THIS SERVERTYPE OBJECT TOO !!!!
		myFTPServerType.setLogging(log);

		addListener();
		// THE DEFAULT SHOULD BE NO REMOTE VERIFICATION
		// ********************************************
		setRemoteVerification(false);
	}

	public JFTPDriverClient(String servername, int port)
	{
		// CREATE AN SERVERTYPE OBJECT
		myFTPServerType = new JFTPDriverServerType(servername,port);
		addListener();
		// THE DEFAULT SHOULD BE NO REMOTE VERIFICATION
		// ********************************************
		setRemoteVerification(false);

	}

	public JFTPDriverClient(String servername, int port, Logging log)
	{
		myLog = log;

		// CREATE AN SERVERTYPE OBJECT
		myFTPServerType = new JFTPDriverServerType(servername,port);

		// SET THE LOGGING OBJECT FOR THIS SERVERTYPE OBJECT TOO !!!!
		myFTPServerType.setLogging(log);

		addListener();
		// THE DEFAULT SHOULD BE NO REMOTE VERIFICATION
		// ********************************************
		setRemoteVerification(false);

	}


	// --------------------------------------------------------------------------------------------
	// GETTER METHODS
	// --------------------------------------------------------------------------------------------

	public String getFTPServerSystemName()
	{
		return this.FTPServerSystemName;
	}

	// --------------------------------------------------------------------------------------------
	// SETTER METHODS
	// --------------------------------------------------------------------------------------------

	public void addListener()
	{
		// Without a logger nothing is registered and getListener returns null. Calling this twice
		// registers a second listener.
		if (myLog != null)
		{
			commandlistener = new JFTPDriverCommandListener(myLog);
			addProtocolCommandListener(commandlistener);
		}
	}

	public JFTPDriverCommandListener getListener()
	{
		return commandlistener;
	}

	/**
	 * Setting the logger after construction does not register a command listener and does not pass
	 * the logger to the server type object.
	 */
	public void setLogging(Logging log)
	{
		this.myLog = log;
	}


	// --------------------------------------------------------------------------------------------
	// PUBLIC METHODS
	// --------------------------------------------------------------------------------------------


	/**
	 * @see #CONTROL_CONNECTION_TIMEOUT
	 * @see #DATA_CONNECTION_TIMEOUT
	 */
	public void setDataTimeOut(final int timeout)
	{
		// Timeout in milliseconds, e.g. DATA_CONNECTION_TIMEOUT = 1200000 for 20 minutes.
		super.setDataTimeout(timeout);
	}

	/**
	 * @see #CONTROL_CONNECTION_TIMEOUT
	 * @see #DATA_CONNECTION_TIMEOUT
	 */
	public int setSocketTimeOut(final int timeout)
	{
	    int returnvalue = OK;

	    try
	    {
			super.setSoTimeout(timeout);
			returnvalue = SOCKET_TIMEOUT_SET;
	    }

	    catch (SocketException e)
	    {
	    	returnvalue = ERROR_SOCKET_EXCEPTION;
	    }

	    return returnvalue;
	}



	public boolean isConnectedToServer()
	{
		return isConnected();
	}

	/**
	 * Returns CONNECTED on success and ERROR_CONNECTION_FAILED otherwise. LastReplyString starts
	 * as "NO VALUE" so a failure before any server reply is visible as such. An invalid server
	 * type returns early and skips the closing trace log that every other path writes.
	 */
	public int connectFTPServer()
	{
		LastReplyString = "NO VALUE";

		if (myLog != null)
		{
			int level=7;
			int type=1;
			String appref="CC_FTP";
			int highlevelerrorcode=0;
			int lowlevelerrorcode=0;
			int specificerrorcode=110;
			String specificmessage="connect to ftp server";
			String additionalmessage="";
			Exception exc=null;
			myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}


		int returnvalue = OK;

		try
		{
			// IF THE FTP SERVER TYPE/ADDRESS IS OK ... CONTINUE
			if (myFTPServerType.isValidServer())
			{
				// CONNECT TO FTP SERVER
				connect(myFTPServerType.getAddress(),myFTPServerType.getPort());

				// WHAT WAS THE REPLY FROM THE FTP SERVER ?
				LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
                // The greeting is captured before the reply code is checked, so LastReplyString
                // holds the server text even when the connection is rejected.
                int reply = getReplyCode();

				if (!FTPReply.isPositiveCompletion(reply))
				{
					// A non-2xx greeting still leaves an open control socket, so it is closed here
					// before reporting failure; an IOException thrown by this disconnect falls
					// into the catch below.
					disconnect();
					returnvalue = ERROR_CONNECTION_FAILED;

					if (myLog != null)
					{
						int level=3;
						int type=0;
						String appref="CC_FTP";
						int highlevelerrorcode=100;
						int lowlevelerrorcode=101;
						int specificerrorcode=110;
						String specificmessage="connect to ftp server";
						String additionalmessage="Connection failed: Last reply from server was: " + LastReplyString;
						Exception exc=null;
						myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
					}
				}
				else
				{
					// SET TIMEOUT VALUES
					setDataTimeout(DATA_CONNECTION_TIMEOUT);
					// The return code of setSocketTimeOut is ignored, so a SocketException while
					// setting the 3 hour control timeout does not stop the method from reporting
					// CONNECTED.
					setSocketTimeOut(CONTROL_CONNECTION_TIMEOUT);

					if (myLog != null)
					{
						int level=7;
						int type=0;
						String appref="CC_FTP";
						int highlevelerrorcode=0;
						int lowlevelerrorcode=0;
						int specificerrorcode=110;
						String specificmessage="connect to ftp server";
						String additionalmessage="Local port=" + getLocalPort() + ", Remote port=" + getRemotePort();
						Exception exc=null;
						myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);

						level=6;
						type=0;
						appref="CC_FTP";
						highlevelerrorcode=0;
						lowlevelerrorcode=0;
						specificerrorcode=110;
						specificmessage="connect to ftp server";
						additionalmessage="Connection established.";
						exc=null;
						myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
					}


					returnvalue = CONNECTED;
				}
			}
			else
			{
				// This early return bypasses the final log entry below, so a logger sees an
				// opening entry with no matching closing entry for this case.
				return ERROR_CONNECTION_FAILED;
			}
		}

		catch (IOException e)
		{
			// After a failed connect the reply string may still be the previous value or empty; it
			// is stored as-is for the log message.
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// The disconnect is guarded by isConnected so a socket that never opened is not
			// closed, and its own IOException is swallowed so the original failure is the one
			// reported.
			if(isConnected())
			{
				try
				{
					disconnect();
				}
				catch (IOException e2)
				{
				}
			}

			if (myLog != null)
			{
				int level=3;
				int type=0;
				String appref="CC_FTP";
				int highlevelerrorcode=100;
				int lowlevelerrorcode=105;
				int specificerrorcode=110;
				String specificmessage="connect to ftp server";
				String additionalmessage="Connection failed (" + e.getMessage() + "): Last reply from server was: " + LastReplyString;
				Exception exc=null;
				myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
			}

			returnvalue = ERROR_CONNECTION_FAILED;
		}

		if (myLog != null)
		{
			int level=7;
			int type=2;
			String appref="CC_FTP";
			int highlevelerrorcode=0;
			int lowlevelerrorcode=0;
			int specificerrorcode=110;
			String specificmessage="connect to ftp server";
			String additionalmessage="";
			Exception exc=null;
			myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}

		return returnvalue;
	}

	/**
	 * Same flow as connectFTPServer() but binds the local end to the given port on
	 * InetAddress.getLocalHost(). It does not check isValidServer first, so an unresolved server
	 * type surfaces as an IOException and ERROR_CONNECTION_FAILED. A port already in use fails the
	 * same way.
	 */
	public int connectFTPServer(int localport)
	{
		LastReplyString = "NO VALUE";

		if (myLog != null)
		{
			int level=7;
			int type=1;
			String appref="CC_FTP";
			int highlevelerrorcode=0;
			int lowlevelerrorcode=0;
			int specificerrorcode=110;
			String specificmessage="connect to ftp server";
			String additionalmessage="";
			Exception exc=null;
			myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}

		int returnvalue = OK;

		try
		{
			// CONNECT TO FTP SERVER FROM THE GIVEN LOCAL PORT
			connect(myFTPServerType.getAddress(),myFTPServerType.getPort(),
			        InetAddress.getLocalHost(),localport);

			// WHAT WAS THE REPLY FROM THE FTP SERVER ?
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			int reply = getReplyCode();

			if (!FTPReply.isPositiveCompletion(reply))
			{
				// Here the failure is logged before the disconnect, unlike connectFTPServer(), so
				// the log entry is written even if disconnect throws.
				if (myLog != null)
				{
					int level=3;
					int type=0;
					String appref="CC_FTP";
					int highlevelerrorcode=100;
					int lowlevelerrorcode=101;
					int specificerrorcode=110;
					String specificmessage="connect to ftp server";
					String additionalmessage="Connection failed: Last reply from server was: " + LastReplyString;
					Exception exc=null;
					myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
				}

				disconnect();
				returnvalue = ERROR_CONNECTION_FAILED;
			}
			else
			{
				// SET TIMEOUT VALUES
				setDataTimeout(DATA_CONNECTION_TIMEOUT);
				// As in connectFTPServer(), a failure to set the control timeout is not reflected
				// in the returned code.
				setSocketTimeOut(CONTROL_CONNECTION_TIMEOUT);

				if (myLog != null)
				{
					int level=7;
					int type=0;
					String appref="CC_FTP";
					int highlevelerrorcode=0;
					int lowlevelerrorcode=0;
					int specificerrorcode=110;
					String specificmessage="connect to ftp server";
					String additionalmessage="Local port=" + getLocalPort() + ", Remote port=" + getRemotePort();
					Exception exc=null;
					myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);

					level=6;
					type=0;
					appref="CC_FTP";
					highlevelerrorcode=0;
					lowlevelerrorcode=0;
					specificerrorcode=110;
					specificmessage="connect to ftp server";
					additionalmessage="Connection established.";
					exc=null;
					myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
				}

				returnvalue = CONNECTED;
			}
		}

		catch (IOException e)
		{
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			if(isConnected())
			{
				try
				{
					disconnect();
				}
				catch(IOException e2)
				{
				}
			}

			if (myLog != null)
			{
				int level=3;
				int type=0;
				String appref="CC_FTP";
				int highlevelerrorcode=100;
				int lowlevelerrorcode=105;
				int specificerrorcode=110;
				String specificmessage="connect to ftp server";
				String additionalmessage="Connection failed (" + e.getMessage() + "): Last reply from server was: " + LastReplyString;
				Exception exc=null;
				myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
			}

			returnvalue = ERROR_CONNECTION_FAILED;
		}

		if (myLog != null)
		{
			int level=7;
			int type=2;
			String appref="CC_FTP";
			int highlevelerrorcode=0;
			int lowlevelerrorcode=0;
			int specificerrorcode=110;
			String specificmessage="connect to ftp server";
			String additionalmessage="";
			Exception exc=null;
			myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}

		return returnvalue;
	}



	/**
	 * Always returns DISCONNECTED, even when logout or disconnect threw; callers cannot tell a
	 * clean close from a failed one by the return value. When not connected it only writes the
	 * trace entries.
	 */
	public int disconnectFTPServer()
	{
		LastReplyString = "NO VALUE";

		if (myLog != null)
		{
			int level=7;
			int type=1;
			String appref="CC_FTP";
			int highlevelerrorcode=0;
			int lowlevelerrorcode=0;
			int specificerrorcode=111;
			String specificmessage="disconnect from ftp server";
			String additionalmessage="";
			Exception exc=null;
			myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}

		try
		{
			if (isConnected())
			{
				// Logout is sent before the socket is closed so the server sees an orderly QUIT;
				// its result is not checked, so disconnect still runs when logout fails.
				logoutUser();
				disconnect();

				if (myLog != null)
				{
					int level=7;
					int type=0;
					String appref="CC_FTP";
					int highlevelerrorcode=0;
					int lowlevelerrorcode=0;
					int specificerrorcode=111;
					String specificmessage="disconnect from ftp server";
					String additionalmessage="Disconnected.";
					Exception exc=null;
					myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
				}

			}
		}

		catch (IOException e)
		{
			// LastReplyString is only updated on failure; on a normal disconnect it stays "NO
			// VALUE".
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			if (myLog != null)
			{
				int level=3;
				int type=0;
				String appref="CC_FTP";
				int highlevelerrorcode=100;
				int lowlevelerrorcode=105;
				int specificerrorcode=111;
				String specificmessage="disconnect from ftp server";
				String additionalmessage="Disonnection failed (" + e.getMessage() + "): Last reply from server was:" + LastReplyString;
				Exception exc=null;
				myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
			}
		}


		if (myLog != null)
		{
			int level=7;
			int type=2;
			String appref="CC_FTP";
			int highlevelerrorcode=0;
			int lowlevelerrorcode=0;
			int specificerrorcode=111;
			String specificmessage="disconnect from ftp server";
			String additionalmessage="";
			Exception exc=null;
			myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		}


		return DISCONNECTED;
	}

}
