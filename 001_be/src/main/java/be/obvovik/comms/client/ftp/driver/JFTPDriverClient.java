/*
 * Wraps the Apache Commons Net FTPClient so that connecting, logging on, listing, single and
 * multi-file transfers, deletes, renames, appends, directory changes and raw or SITE commands each
 * return an int status code instead of throwing, while the stripped server reply is kept in
 * LastReplyString. A listing is cached in CurrentDirectoryList, and the existence checks, mget,
 * mdelete, mkdir, rmdir and put's overwrite test read that cache rather than asking the server.
 * Transfers can be encrypted or decrypted through StreamEncryption with keys loaded by
 * setPrivateKeyClient and setPublicKeyServer, then checked with SITE CHECKSUM. Per-file outcomes
 * are collected as Item objects in v_items.
 */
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
import be.obvovik.comms.client.Item;
import be.obvovik.security.SecurityProvider;
import be.obvovik.security.StreamEncryption;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.StringTools;
import iaik.pkcs.PKCSException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.io.CopyStreamException;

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
	/**
	 * FILETYPE_BINARY and FILETYPE_ASCII are the two values goCheckHashCode switches on;
	 * chooseFileType stores whichever type value the server accepted in transfermode, so these
	 * constants are also what getTransferMode hands back and what the encrypted transfer paths
	 * compare against.
	 */
	public static final int FILETYPE_BINARY=FTP.BINARY_FILE_TYPE;
	public static final int FILETYPE_EBCDIC=FTP.EBCDIC_FILE_TYPE;

	// FTP FILE TYPE CONSTANTS
	// =======================
	public static final int FTP_FILE=FTPFile.FILE_TYPE;
	/**
	 * FTP_FILE, FTP_DIRECTORY and FTP_LINK mirror the FTPFile type codes behind FTPFile.isFile and
	 * isDirectory, the tests that countFiles, fileExistsOnServer, directoryExistsOnServer, mget
	 * and mdelete use to tell plain files from directories in the cached listing.
	 */
	public static final int FTP_DIRECTORY=FTPFile.DIRECTORY_TYPE;
	public static final int FTP_LINK=FTPFile.SYMBOLIC_LINK_TYPE;

	// TRANSFER MODE CONSTANTS
	// ========================
	public static final String ACTIVE="ACTIVE";
	/**
	 * setLocalMode compares its argument against these exact upper-case strings, so ACTIVE and
	 * PASSIVE are the only values it accepts; any other spelling, lower case included, returns
	 * ERROR_LOCAL_MODE_NOT_SET (1340) and leaves the data connection mode unchanged.
	 */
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
	/**
	 * Set only by useEncryption from the server's reply to SITE ENCRYPT. get and getStream decrypt
	 * only when this is true and pkcs12cert is loaded, and put encrypts only when this is true and
	 * servercert is loaded; otherwise all three move data as it is.
	 */
	private boolean encryption             = false;

	/**
	 * While true, the type override answers 220 without sending TYPE. The encrypted get, put and
	 * getStream paths set it only after their own switch to binary and clear it once the stream is
	 * opened or the transfer ends, so normal type changes reach the server again.
	 */
	private boolean allowTypeChange        = false;
	/**
	 * Transfer type that completePending restores once the reply of a getStream transfer has been
	 * read; -1 means nothing is pending, and completePending sets it back to -1 before applying
	 * the stored value.
	 */
	private int typeAfterPending           = -1;

	/**
	 * Read from the certificate file by setPublicKeyServer; rfc_user checks the server's signature
	 * on the logon challenge against it.
	 */
	private PublicKey publickey_server     = null;
	/**
	 * Extracted from the PKCS12 file by setPrivateKeyClient; rfc_user signs the server string with
	 * it, and the encrypted get and getStream paths pass it to StreamEncryption to decrypt.
	 */
	private PrivateKey privatekey_client   = null;

	/**
	 * Non-null only after setPrivateKeyClient has read the PKCS12 file; get and getStream test
	 * this field, not the private key, before choosing the decrypting path.
	 */
	private PKCS12 pkcs12cert              = null;
	/**
	 * Loaded by setPublicKeyServer; put takes the encrypting path only when this is non-null, and
	 * it is handed to StreamEncryption as the certificate for the enveloped upload.
	 */
	private X509Certificate servercert     = null;

	/**
	 * put wraps the local file input stream in a ByteCounterInputStream built with this listener.
	 */
	private ByteCounterListener inputbytecountlistener = null;
	/**
	 * get wraps the local file output stream in a ByteCounterOutputStream built with this
	 * listener, so the retrieved bytes pass through it on their way to disk.
	 */
	private ByteCounterListener outputbytecountlistener = null;

	/**
	 * Items of the last listCurrentDirectory, put, mget, mput or mdelete; each of these replaces
	 * the field, often setting it to null first, so getItems has to be read before the next such
	 * operation starts.
	 */
	private Vector v_items = null;

	/**
	 * Created and registered by addListener only when a Logging object is present; it stays null
	 * for clients built without one.
	 */
	private JFTPDriverCommandListener commandlistener = null;
	/**
	 * Default true: put lists the remote file after storing it so its Item gets size and
	 * timestamp; setListAfterPut(false) skips that extra listing, and on the TRADANET type also
	 * skips the listing whose fields decide put's result.
	 */
	private boolean listafterput = true;

	// THE SERVER TYPE
	public JFTPDriverServerType myFTPServerType;

	// THE CURRENT DIRECTORIES (LOCAL AND REMOTE)
	public FTPFile[] CurrentDirectoryList = null;
	/**
	 * Set by get from the local path, and by mget and mput from their directory argument; mget
	 * prefixes it to every entry name to build the local target path.
	 */
	public String    LocalDirectory  = ".";
	/**
	 * Names of local files: mput fills it from the local directory listing or the plain mask,
	 * while a single get fills every slot with the one file name it is saving.
	 */
	public String[]  LocalDirectoryList = null;
	/**
	 * Refreshed only by getWorkingDirectory, which logonUser calls after a successful logon; cd
	 * and cdUp leave it as it was, and the Item builders read it for location and full path.
	 */
	public String    CurrentWorkingDirectory = null;


	// FTP DRIVER STATUS AND ERROR CODES
	// =============================
	public static final int OK                      = 0;
	/**
	 * Success codes run from 0 to 200 in steps of 10, errors from 1010 up and warnings from 2010,
	 * so a result can usually be classified by range. sendFTPCmd is the exception: it returns the
	 * raw three-digit server reply code, and a raw 150 or 200 is numerically the same as
	 * DIRECTORY_CREATED or CHECKSUM_OK.
	 */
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
	/**
	 * Returned in place of GET_OK or PUT_OK when hashing is enabled and the text of the server's
	 * CHECKSUM reply does not start with 2.
	 */
	public static final int ERROR_CHECKSUM_NOK      = 1300;
	public static final int ERROR_PUBKEY_SERVER_NOT_SET = 1310;
	public static final int ERROR_PRIVKEY_CLIENT_NOT_SET = 1320;
	public static final int ERROR_SECURITY_NOT_SET  = 1330;
	public static final int ERROR_LOCAL_MODE_NOT_SET  = 1340;


	// FTP WARNINGS
	public static final int WARNING_LIST_IS_NULL    = 2010;
	public static final int WARNING_PWD_IS_NULL     = 2020;



	/**
	 * Both connectFTPServer variants apply these after a positive greeting:
	 * CONTROL_CONNECTION_TIMEOUT through setSocketTimeOut on the control socket and
	 * DATA_CONNECTION_TIMEOUT through setDataTimeout for data connections opened later. Both
	 * values are in milliseconds.
	 */
	public static final int CONTROL_CONNECTION_TIMEOUT = 10800000; // 3 hours
	public static final int DATA_CONNECTION_TIMEOUT    = 1200000;  // 20 minutes



	// --------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------------

	public JFTPDriverClient()
	{
	}

	/**
	 * Builds the server type from the name alone. myLog is still null here, so addListener
	 * registers no command listener; a later setLogging does not add one either unless addListener
	 * is called after it. Remote verification is switched off, as in every constructor that takes
	 * a server name.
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

	/**
	 * myLog is assigned before addListener runs because addListener only creates the
	 * JFTPDriverCommandListener when myLog is non-null; the same Logging object is also handed to
	 * the server type so both write to one log.
	 */
	public JFTPDriverClient(String servername, Logging log)
	{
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

	/**
	 * Same as the name-only constructor but passes an explicit port to the server type; without a
	 * Logging object no command listener is registered.
	 */
	public JFTPDriverClient(String servername, int port)
	{
		// CREATE AN SERVERTYPE OBJECT
		myFTPServerType = new JFTPDriverServerType(servername,port);
		addListener();
		// THE DEFAULT SHOULD BE NO REMOTE VERIFICATION
		// ********************************************
		setRemoteVerification(false);

	}

	/**
	 * Logging variant with an explicit port; as in the name-and-log constructor, myLog must be set
	 * before addListener for the command listener to be created.
	 */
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
		// Each call with myLog set registers a new listener, so calling it twice sends every
		// command to two listeners and logs it twice.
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

	public void setLogging(Logging log)
	{
		// Only replaces the logger used by this class; it does not update the server type's logger
		// and does not register a command listener, so call addListener afterwards if commands
		// should be logged.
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
		// Delegates to FTPClient.setDataTimeout, which Commons Net applies to the data connections
		// it opens after this call, not to one already open.
		super.setDataTimeout(timeout);
	}

	/**
	 * @see #CONTROL_CONNECTION_TIMEOUT
	 * @see #DATA_CONNECTION_TIMEOUT
	 */
	public int setSocketTimeOut(final int timeout)
	{
	    // Returns SOCKET_TIMEOUT_SET (180) on success or ERROR_SOCKET_EXCEPTION (1270) when the
	    // socket rejects the value; connectFTPServer calls this and ignores the result.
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
	 * Connects to the address and port held by myFTPServerType, which must have been set by a
	 * constructor, and returns CONNECTED (10) or ERROR_CONNECTION_FAILED (1010).
	 */
	public int connectFTPServer()
	{
		// LastReplyString starts as NO VALUE so that a failure before any server reply, such as an
		// invalid server type, leaves that marker instead of a stale reply from an earlier
		// operation.
		LastReplyString = "NO VALUE";

		// Each logged operation writes a start entry (type 1), result entries (type 0) and an end
		// entry (type 2), all with the same specific code; 110 identifies connecting, and the
		// other methods use their own codes from 111 upward in the same pattern.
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
                // A greeting in the 2xx range, such as 220, counts as connected; any other code,
                // for example 421, makes the method disconnect and return 1010 while the socket
                // itself had opened.
                int reply = getReplyCode();

				if (!FTPReply.isPositiveCompletion(reply))
				{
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
					// Timeouts are set only after a positive greeting; setSocketTimeOut's own
					// result is discarded, so a failure there still ends in CONNECTED.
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
				// An invalid server type returns at once: no connection is attempted and the
				// closing type 2 log entry is not written.
				return ERROR_CONNECTION_FAILED;
			}
		}

		catch (IOException e)
		{
			// The reply string is read before disconnecting so the log can show what the server
			// last said; disconnect is tried only if the socket got connected, and its own failure
			// is swallowed because 1010 is returned anyway.
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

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

		// This variant binds the local end to InetAddress.getLocalHost() and the given port and,
		// unlike connectFTPServer(), does not ask myFTPServerType.isValidServer first.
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
			// An UnknownHostException from getLocalHost is an IOException as well, so a local host
			// name that cannot be resolved also ends here with 1010.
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
			// logoutUser catches all its own exceptions and its result is not checked, so
			// disconnect runs even when the server refuses QUIT; only disconnect can raise the
			// IOException handled below.
			if (isConnected())
			{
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


		// DISCONNECTED (20) is returned in every case, also after an IOException and when no
		// connection existed, so the result does not tell whether a connection was actually
		// closed.
		return DISCONNECTED;
	}

	
	//new rfc commands
	/**
	 * Sends USER with a random challenge. When the server's signature on the
	 * challenge verifies, the password is sent as a signature of the server
	 * string (or as plain text if no client key or certificate security is
	 * off); otherwise the logon is refused when certificate security is on,
	 * and the plain text password is sent when it is off.
	 */
	public int rfc_user(String username, String password) {
		this.LastReplyString = "NO VALUE";
		if(myLog != null) myLog.Log(7, 		1, 	"CC_FTP",  0, 0, 112, "change user","", null);

		int returnvalue = 0;
		try {
			// With certificate security on, a fresh challenge from SecurityProvider is appended to
			// the user name; with it off the challenge stays empty, so USER is sent as the name
			// followed by a single space.
			String randomstring = "";
			if(certificatesecurity){
				SecurityProvider.nextRandom();
				randomstring = SecurityProvider.nextChallenge();
			}
			
			int replycode = user(username + " " + randomstring);
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			// Only a positive intermediate reply (3xx, such as 331) continues. stripServerStrings
			// takes the server string and the signature from the part of that reply inside
			// parentheses; a reply it cannot split ends the logon with 1030.
			if( FTPReply.isPositiveIntermediate(replycode) ) {
				//first of all check server-string
				this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
				String[] serverstring = null;
				try {
					serverstring = stripServerStrings(LastReplyString);
				} catch(Exception e) {
					if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 103, 112, "change user","Could not analyze reply-string from server! Probably the server does not allow secure logon: Last reply from server was: " + LastReplyString, null);
					return ERROR_USER_LOGON_FAILED;
				}
			
				if(serverstring == null) {
					if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 103, 112, "change user","Could not analyze reply-string from server! The serverstring is empty or null. Last reply from server was: " + LastReplyString, null);					
					return ERROR_USER_LOGON_FAILED;
				}
				
					
				//verify signature from server
				boolean verified = SecurityProvider.verifySign(randomstring, this.publickey_server, serverstring[1]);
				if(myLog != null) myLog.Log(		7, 		0, 	"CC_FTP",  0, 0, 112, "change user","Signature from server is verified " + verified + ".", null);
				// serverstring[1] is checked as the server's signature of the challenge just sent;
				// when it verifies, serverstring[0] is what the client signs with its private key
				// and sends as the PASS argument.
				if(verified) {
					String pwd = "";
					if(certificatesecurity){
						if(myLog != null) myLog.Log(		7, 		0, 	"CC_FTP",  0, 0, 112, "change user","Signing/Sending signature...", null);

						String result = "";
						// Without a client private key, certificate security falls back to the
						// caller's password; a null password becomes an empty PASS argument rather
						// than a null one.
						if(privatekey_client != null) {
							result = "Trying to sign the serverstring...";
							pwd = SecurityProvider.sign(serverstring[0], this.privatekey_client);
						} else {
							result = "Unable to sign... no private key for client... Trying to log on with plain text password... ";
							if(password == null) pwd = ""; else pwd = password;
						}
						if(myLog != null) myLog.Log(	7, 		0, 	"CC_FTP",  0, 0, 112, "change user",result, null);
					} else {
						if(myLog != null) myLog.Log(	7, 		0, 	"CC_FTP",  0, 0, 112, "Sending password in plain text (certificate security is not enabled)...","", null);
						if(password == null) pwd = ""; else pwd = password;
					}
					returnvalue = this.rfc_pass(pwd);
				} else if(certificatesecurity) {
					if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 103, 112, "change user","Signature from server could not be verified. Logon refused. Last reply from server was: " + LastReplyString, null);
					returnvalue = ERROR_USER_LOGON_FAILED;
				} else {
					// Certificate security is off and the signature did not verify, so the plain
					// password is sent anyway; the verification result only blocks logon when
					// certificate security is on.
					if(password == null) password = "";
					returnvalue = this.rfc_pass(password); //trying to log on with plaintext password
				}
			} else { //if reply of the USER instruction doesn't indicate user is allowed... !
				if(myLog != null) myLog.Log(		7, 		0, 	"CC_FTP", 100, 103, 112, "change user","USER command did not return a positive intermediate replycode. Logon failed. Last reply from server was: " + LastReplyString, null);
				returnvalue = ERROR_USER_LOGON_FAILED;
			}
		} catch(FTPConnectionClosedException fcce) {
			// FTPConnectionClosedException extends IOException, so it has to be caught first; the
			// client is disconnected here so that a later connect starts from a closed socket.
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			try {
				this.disconnect();
			} catch(Exception e) {}
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 102, 112, "change user","User not logged on (" + fcce.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = ERROR_CONNECTION_CLOSED;			
		} catch(IOException ioe){
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 105, 112, "change user","User not logged on (" + ioe.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = ERROR_IOEXCEPTION;
		}
		if(myLog != null) myLog.Log(			7, 		2,	"CC_FTP",  0, 0, 112, "change user","", null);
		return returnvalue;
	}

	/**
	 * Sends PASS; returns 30 on a positive completion reply.
	 */
	public int rfc_pass(String password) {
		if(myLog != null) myLog.Log(			7, 		1,	"CC_FTP",  0, 0, 113, "change user","", null);

		int returnvalue = 0;
		try {
			int replycode = pass(password);
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			// Only a 2xx completion such as 230 counts as logged on; any other reply, including a
			// 3xx asking for more input, is treated as failure with 1030.
			if( FTPReply.isPositiveCompletion(replycode) ) {
				returnvalue = USER_LOGGED_ON;
			} else {
				if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 103, 113, "change user","PASS command did not return a positive intermediate replycode. Logon failed. Last reply from server was: " + LastReplyString, null);
				returnvalue = ERROR_USER_LOGON_FAILED;
			}
		} catch(FTPConnectionClosedException fcce) {
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			try {
				this.disconnect();
			} catch(Exception e) {}
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 102, 113, "change user","User not logged on (" + fcce.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = ERROR_CONNECTION_CLOSED;			
		} catch(IOException ioe){
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 105, 113, "change user","User not logged on (" + ioe.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = ERROR_IOEXCEPTION;
		}
		if(myLog != null) myLog.Log(			7, 		2,	"CC_FTP",  0, 0, 113, "change user","", null);

		return returnvalue;		
	}

	//basic rfc commands
	/**
	 * Logs on with user name and password; returns 30 on success, 1030 on failure.
	 */
	public int logonUser(String username, String password) {
		this.LastReplyString = "NO VALUE";
		if(myLog != null) myLog.Log(			7, 		1,	"CC_FTP",  0, 0, 114, "change user","", null);

		int returnvalue = 0;
		try {
			// Commons Net login sends USER and, if the server asks for it, PASS, and returns true
			// only for a completed logon.
			boolean loggedon = login(username, password);
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(loggedon){
				// On success the remote working directory is fetched straight away so
				// CurrentWorkingDirectory is filled before any listing or transfer builds Items
				// from it; the result code of that PWD is not checked.
				returnvalue = USER_LOGGED_ON;

				//get the actual working dir
				this.getWorkingDirectory();
				
			} else {
				//log out again if the logon did not succeed
				logout();
				if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 103, 114, "change user","User logon failed. Last reply from server was: " + LastReplyString, null);
				returnvalue = ERROR_USER_LOGON_FAILED;	
			}
			// Read again because getWorkingDirectory or logout has just sent another command, so
			// LastReplyString ends up holding that later reply rather than the logon reply.
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
		} catch(Exception e) {
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 123, 114, "change user","User logon failed (" + e.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			// Any exception, including a closed connection or a failing logout, maps to 1030;
			// unlike rfc_user and rfc_pass, this method does not drop the connection.
			returnvalue = ERROR_USER_LOGON_FAILED;
		}
		if(myLog != null) myLog.Log(			7, 		2,	"CC_FTP",  0, 0, 114, "change user","", null);
		return returnvalue;
	}

	/**
	 * Logs the user off; returns 40 on success, 1040 on failure.
	 */
	public int logoutUser() {
		this.LastReplyString = "NO VALUE";
		if(myLog != null) myLog.Log(			7, 		1,	"CC_FTP",  0, 0, 115, "log off user","", null);

		int returnvalue = 0;
		try {
			// Commons Net logout sends QUIT and is true for a 2xx reply; the socket stays open,
			// which is why disconnectFTPServer calls disconnect separately afterwards.
			boolean loggedout = logout();
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(!loggedout){
				if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 104, 115, "log off user","User logout failed. Last reply from server was: " + LastReplyString, null);
				returnvalue = ERROR_USER_LOGOUT_FAILED;				
			} else {
				returnvalue = USER_LOGGED_OUT;
			}
		} catch(Exception e) {
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 123, 115, "log off user","User logout failed (" + e.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = ERROR_USER_LOGOUT_FAILED;
		}
		if(myLog != null) myLog.Log(			7, 		2,	"CC_FTP",  0, 0, 115, "log off user","", null);
		return returnvalue;
	}

	
	/**
	 * Sets the transfer type; returns 60 on success, 1150 if the type was not set,
	 * 1020 if the connection was closed and 1050 on an IO-exception.
	 */	
	public int chooseFileType(int FileType) {
		this.LastReplyString = "NO VALUE";
		if(myLog != null) myLog.Log(			7, 		1,	"CC_FTP",  0, 0, 116, "set transfer type","", null);

		int returnvalue = 0;
		try {
			// transfermode changes only when the server accepts the type, so a refused TYPE keeps
			// the previous value; the encrypted get, put and getStream paths read it to decide
			// whether to switch to binary first.
			boolean filetypeset = setFileType(FileType);
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(filetypeset){
				// The literal 60 is FILETYPE_SET.
				returnvalue = 60;
				transfermode = FileType;
			} else {
				if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 115, 116, "set transfer type","File type not set. Last reply from server was: " + LastReplyString, null);

				returnvalue = ERROR_FILETYPE_NOT_SET;				
			}
		} catch(FTPConnectionClosedException fcce) {
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			try {
				this.disconnect();
			} catch(Exception e) {}
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 102, 116, "set transfer type","File type not set (" + fcce.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = ERROR_CONNECTION_CLOSED;	
		} catch(IOException ioe){
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 105, 116, "set transfer type","File type not set (" + ioe.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = ERROR_IOEXCEPTION;
		}
		if(myLog != null) myLog.Log(			7, 		2,	"CC_FTP",  0, 0, 116, "set transfer type","", null);
		return returnvalue;
	}

	
	/**
	 * Returns the transfermode actually set by the
	 * "chooseFileType"-command.
	 */
	public int getTransferMode(){
		// Starts at 0, the ASCII type value, until chooseFileType succeeds; the encrypted paths
		// change it only for the length of one transfer and then put the saved value back.
		return transfermode;
	}

		

    /**
     * Lists the whole directory and asks for the . and .. placeholders.
     */
    public int listCurrentDirectory() {
    	return listCurrentDirectory(null);
    }

    /**
     * Passes the mask through and asks for the . and .. placeholders.
     */
    public int listCurrentDirectory(String mask) {
    	return listCurrentDirectory(mask, true);
    }

    
    /**
     * This method can be used to list the files in the current directory on the server.
     * A selection can be made by using the mask parameter.<br>
     *   
     * <b>Resulting value is 50 when the list was retrieved.<br>
     * Resulting value is 2010 when no (matching) files were found.<br>
     * Resulting value is 1020 or 1050 when the listing failed.</b>
     *   
     * <ul>
     * <li>The list value of the files is available via property <i>CurrentDirectoryList</i>.
     *   It is an FTPFile array.
     * </li>
     * <li>The information on the files is available via property <i>v_items</i>.
     * It is a vector of Item objects.
     * </li>
     * </ul>
     * @param mask mask for selection of files, can be null.
     * @param addextradir add "." and ".." entries to the list
     * @return result code of the listing
     */
    public int listCurrentDirectory(String mask, boolean addextradir) {
        // Both results are cleared first, so after an exception CurrentDirectoryList and v_items
        // are null and every method that reads the cache sees no entries instead of an older
        // listing.
        LastReplyString = "NO VALUE";
        v_items = null;
        CurrentDirectoryList = null;
                
        if (myLog != null) {
		    // informational message
		    int level = 7;
		    int type = 1;
		    String appref = "CC_FTP";
		    int highlevelerrorcode = 0;
		    int lowlevelerrorcode = 0;
		    int specificerrorcode = 117;   
		    String specificmessage = "list files";
		    String additionalmessage = "";
		    Exception exc = null;
		    myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);    
        }
        int returnvalue = 0;
        
        try {
            FTPFile[] dummy = null;
            // A mask is sent to the server only when it is non-empty, not *, and the type is not
            // GENERAL_FTPSERVER_TYPE_IBM; otherwise the whole directory is listed, so * on any
            // server and any mask on the IBM type return every entry.
            if ((mask != null) && (!mask.equals(""))) {
            	if ((!mask.equals("*")) && (myFTPServerType.getGeneralType() != JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_IBM)) {
            		// some servers may have problems with *
	                dummy = listFiles(myFTPServerType.getFTPFileListParser(),mask);
            	}
            	else {
            		dummy = listFiles(myFTPServerType.getFTPFileListParser());
            	}
            }
            else {
                dummy = listFiles(myFTPServerType.getFTPFileListParser());
            }
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if ((dummy != null)) { 
                v_items = new Vector();
                // Retrieving list was succesful
                returnvalue = LIST_OK; 
                // When the server itself lists an entry named ., no placeholders are added, so the
                // cache never shows two . entries.
                boolean b = directoryExistsRemote(dummy,".");
                if (b) {
                	addextradir = false;    // There seems to be a real '.' directory
                }
                
                // Placeholders are prepended only for types other than TRADANET and IBM and only
                // when requested: a listing of 3 entries becomes an array of 5 with . at 0, .. at
                // 1 and the entries at 2 to 4, which shifts every index seen by fileExistsOnServer
                // and mget by two.
                if (!((myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET) || 
                    (myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_IBM) ||
                    (b) ||(!addextradir))) { 
                    CurrentDirectoryList = new FTPFile[dummy.length+2]; // Place for "." and ".."
                    CurrentDirectoryList[0] = makeSomeDirectory(".");
                    CurrentDirectoryList[1] = makeSomeDirectory("..");
                    for (int filecounter = 0; filecounter < dummy.length; filecounter++) {
                        CurrentDirectoryList[filecounter+2] = dummy[filecounter];
                    }
                }
                else {
                    CurrentDirectoryList = dummy;
                }
            }
            else {
                // No files in listing or current directory or some errors
                // Always add at least . and .. so that vms_af can always create new directories !
                if (((myFTPServerType.getGeneralType() != JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET) || 
                       (myFTPServerType.getGeneralType() != JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_IBM)) &&
                       (addextradir)) {
					// A null listing still yields . and .. when addextradir is true, so callers
					// such as mkdir work against a non-empty cache; the result is nonetheless
					// WARNING_LIST_IS_NULL (2010).
					v_items = new Vector();
					CurrentDirectoryList = new FTPFile[2]; // Place for "." and ".."
                    CurrentDirectoryList[0] = makeSomeDirectory(".");
                    CurrentDirectoryList[1] = makeSomeDirectory("..");
            		// This changes the official list of files !!! 
                }
                if (myLog != null) {
			        // possible problem
			        int level = 4;
			        int type = 1;
		            String appref = "CC_FTP";
		            int highlevelerrorcode = 100; // FTP port 21 codes
		            int lowlevelerrorcode = 134; // trying to list and could not
		            int specificerrorcode = 117;
		            String specificmessage = "list files";
		            String additionalmessage = "No (matching) files found. Last reply from server was: " + LastReplyString;
		            Exception exc = null; 
		            myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
                }
                returnvalue = WARNING_LIST_IS_NULL;     
            }
            // Every cached entry, placeholders included, gets an Item. The entry's index is passed
            // as the code, so misc1 holds its position in CurrentDirectoryList, except for
            // TRADANET entries with a timestamp, where setRemoteInfoOnItemAfterGet puts the size
            // field there instead.
            if (CurrentDirectoryList != null) {
                // build an item vector
                Item item = null;
                for (int i = 0; i < CurrentDirectoryList.length;i++) {
                    item = new Item();
                    setRemoteInfoOnItemAfterGet(item,CurrentDirectoryList[i],i);
                    v_items.addElement(item);
                }
            }             
        }
        catch (FTPConnectionClosedException e1) {
            // disconnect leaves the client ready for a fresh connect; the 1020 result tells the
            // caller the session is gone.
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
        	try {
        		// prepare properly for next possible attempt
                disconnect ();
            }
        	catch (Exception e) {
        		// Do nothing, not even log it
            }
            if (myLog != null) {
			    // warning message
			    int level = 4;
			    int type = 1;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 102; // disconnect, data transfer stopped
		        int specificerrorcode = 117;   
		        String specificmessage = "list files";
		        String additionalmessage = "No (matching) files found (" + e1.getMessage() + "). Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
			}
            returnvalue = ERROR_CONNECTION_CLOSED;
        }
        catch (IOException e2) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) {
			    // possible problem
			    int level = 4;
			    int type = 1;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 105; // general underlying socket error
		        int specificerrorcode = 117;   
		        String specificmessage = "list files";
		        String additionalmessage = "No (matching) files found (" + e2.getMessage() + "). Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		    }
            returnvalue = ERROR_IOEXCEPTION;
        }
        // A new listing invalidates any index left by an earlier get or fileExistsOnServer, so it
        // is reset to -1 on every outcome.
        indexlastfileprocessed = -1;
        if (myLog != null) {
		    // step indicator end message
		    int level = 7;
		    int type = 2;
	        String appref = "CC_FTP";
	        int highlevelerrorcode = 0;
	        int lowlevelerrorcode = 0;
	        int specificerrorcode = 117;
	        String specificmessage = "list files";
	        String additionalmessage = "";
	        Exception exc = null;
	        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
	    }
        return (returnvalue);
    }

    /**
     * Overloading method
	 * @param RemoteFile remote file name 
	 * @return value for successful or unsuccessful
	 */
    public int get(String RemoteFile) {
        // With a single name the remote file is saved under the same name relative to the process
        // working directory, and an existing local file is overwritten.
        return (get(RemoteFile, RemoteFile, true));
    }

    /**
     * Overloading method
	 * @param RemoteFile remote file name 
	 * @param overwrite do it or not
	 * @return value for successful or unsuccessful
	 */
    public int get(String RemoteFile, boolean overwrite) {
        return (get(RemoteFile, RemoteFile, overwrite));
    }

    /**
     * Overloading method
	 * @param RemoteFile remote file name
	 * @param LocalFile local file name
	 * @return value for successful or unsuccessful
	 */
    public int get(String RemoteFile, String LocalFile) {
        return (get(RemoteFile, LocalFile, true));
    }

    /**
     * Overloading method
	 * @param RemoteFile remote file name
	 * @param LocalFile local file name
	 * @param overwrite do it or not
	 * @return value for successful or unsuccessful
	 */
    public int get(String RemoteFile, String LocalFile, boolean overwrite) {
        // Single-file calls pass from_mget false, which lets get update LocalDirectory,
        // LocalDirectoryList and indexlastfileprocessed.
        return (get(RemoteFile, LocalFile, overwrite, false));
    }

    
	/**
	 * This method gets a file from FTP server
	 * 
	 * <b>Resulting value is 70 when the file was retrieved (or the hash check result when hashing is set).<br>
	 * Resulting value is 1110 when the local file exists and may not be overwritten.<br>
	 * Resulting value is 1020, 1050, 1060 or 1120 when the retrieval failed.</b>
	 *   
	 * @param RemoteFile remote file name
	 * @param LocalFile local file name
	 * @param overwrite overwrite an existing local file or not
	 * @param from_mget true when called as part of a multiple get
	 * @return value for successful and unsuccessful
	 */
    public int get(String RemoteFile, String LocalFile, boolean overwrite, boolean from_mget) {
        LastReplyString = "NO VALUE";
        if (myLog != null) {
		    // step indicator
        	int level = 7;
    	    int type = 1;
    	    String appref = "CC_FTP";
            int highlevelerrorcode = 0;
            int lowlevelerrorcode = 0;
            int specificerrorcode = 118;
            String specificmessage = "get a file";
            String additionalmessage = "";
            Exception exc = null;
            myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        }
        int returnvalue = 0;

        OutputStream LocalFileOS = null;
        // Declared outside the try, so the catch blocks can close it
        try {
        	// Outside mget the local path is split at its last backslash: C:\in\a.txt gives
        	// LocalDirectory C:\in\ and a.txt in every slot of LocalDirectoryList. A path with no
        	// backslash gives an empty LocalDirectory and the whole name; forward slashes are not
        	// split on.
        	if ((!from_mget) && (CurrentDirectoryList != null)) {        		
        		LocalDirectory = LocalFile.substring(0,1+LocalFile.lastIndexOf("\\"));         		
        		LocalDirectoryList = new String[CurrentDirectoryList.length];
        		for(int i = 0; i < CurrentDirectoryList.length; i++) {        			
        			LocalDirectoryList[i] = LocalFile.substring(1+LocalFile.lastIndexOf("\\"));         			
        		}        		
        	}
        	// An existing local file is kept when overwrite is false and 1110 is returned without
        	// contacting the server; File.exists is also true for a directory of that name.
        	if ((fileExistsLocal(LocalFile)) && !(overwrite)) {
        		if (((fileExistsLocal(LocalFile)) && !(overwrite))) {
                    if (myLog != null) {
        			    // possible problem
        			    String tmp = "Local file " + LocalFile + " already exists, overwrite parameter is " + overwrite;
        			    int level = 4;
        			    int type = 0;
        		        String appref = "CC_FTP";
        		        int highlevelerrorcode = 100; // FTP port 21 codes
        		        int lowlevelerrorcode = 111; // file exists already
        		        int specificerrorcode = 118;   
        		        String specificmessage = "get a file";
        		        String additionalmessage = tmp;
        		        Exception exc = null; 
        		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
                    }
        			returnvalue = ERROR_LOCALFILE_ALREADY_EXISTS;
            	}
        	}            
        	else {
                // Retrieve file(s)
                LocalFileOS = new FileOutputStream(LocalFile);
        		// FileOutputStream creates or truncates the local file before the server is asked
        		// for anything; the retrieved bytes then pass through bcos, the counting wrapper
        		// built with outputbytecountlistener.
        		ByteCounterOutputStream bcos = new ByteCounterOutputStream(LocalFileOS,outputbytecountlistener);
        		// Decryption needs both the encryption flag from useEncryption and a PKCS12
        		// certificate loaded by setPrivateKeyClient; without either, the plain
        		// retrieveFile branch below is used.
        		boolean proceedencrypted = false;
        		if (encryption) {
        			if (pkcs12cert != null) {
        				proceedencrypted = true;
        			}
        		}
        		if (proceedencrypted) { 
                    InputStream RemoteFileIS = null;
                    // Remember and adjust transfermode for ENCRYPTION
                    int previous_type = transfermode;
                    // The encrypted content is binary, so an ASCII session switches to binary
                    // before RETR; allowTypeChange is raised only after that, so this setFileType
                    // still reaches the server.
                    if (previous_type == FTP.ASCII_FILE_TYPE) {
                        transfermode = FTP.BINARY_FILE_TYPE;
                        setFileType(transfermode);     
                    }
                    allowTypeChange = true;
        			try {
        				// retrieveFileStream leaves the transfer open and returns null when the
        				// server refuses it; the decrypted bytes go into bcos, and all three
        				// streams are closed before completePendingCommand reads the server's
        				// end-of-transfer reply.
        				RemoteFileIS = retrieveFileStream(RemoteFile);
        				StreamEncryption.getEnvelopedDataStream(RemoteFileIS, bcos, privatekey_client); 
        				// attention private key must be from the client
        				bcos.close();
        				RemoteFileIS.close();
        				LocalFileOS.close();
                        // Cleared before completePendingCommand and the type restore below, so
                        // setFileType there sends a real TYPE command again.
                        allowTypeChange = false;
        				LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
                        // A false result here is logged and 1120 is returned.
                        boolean completed = completePendingCommand();
        				// Reposition transfermode properly
                        if (previous_type != transfermode) {
                            transfermode = previous_type;
                            setFileType(transfermode);     
                        }
                        // The type is restored before completion is checked, so a failed
                        // completion still leaves the session in its original type before 1120 is
                        // returned.
                        if (!completed) {
                            if (myLog != null) {
        			            // warning message
        			            int level = 3;
        			            int type = 0;
        		                String appref = "CC_FTP";
        		                int highlevelerrorcode = 100;  // FTP port 21 codes
        		                int lowlevelerrorcode = 112;  // File not retrieved
        		                int specificerrorcode = 118;   
        		                String specificmessage = "get a file";
        		                String additionalmessage = "Opening inputstream failed. Last reply from server was: " + LastReplyString;
        		                Exception exc = null; 
        		                myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        		            }
                            return (ERROR_GET_NOT_OK);
                        }
                        // With hashing on, the CHECKSUM result (200 or 1300) replaces GET_OK;
                        // these early returns skip the closing type 2 log entry.
                        if (hashingtype == HASHING_CHECKSUM) {
                            int exitcode = goCheckHashCode(LocalFile,RemoteFile,getTransferMode());
        	                return (exitcode); 
                        }
                        // The literal 70 is GET_OK.
                        return (70);
        			}
        			catch(Exception e) {
        				// Reposition transfermode properly
	                    allowTypeChange = false;
	                    // On any failure in the encrypted path the type flag and the type are put
	                    // back and the streams closed; completePendingCommand is not called on
	                    // this path, and RemoteFileIS is null-checked because retrieveFileStream
	                    // may have returned null.
	                    if (previous_type != transfermode) {
	                        transfermode = previous_type;
	                        setFileType(transfermode);     
	                    }
	                    if (myLog != null) {
	        			    // warning message
	        			    int level = 3;
	        			    int type = 0;
	        		        String appref = "CC_FTP";
	        		        int highlevelerrorcode = 100;  // FTP port 21 codes
	        		        int lowlevelerrorcode = 123;  // Exception caught
	        		        int specificerrorcode = 118;   
	        		        String specificmessage = "get a file";
	        		        String additionalmessage = "Caught exception: " + e.getMessage();
	        		        Exception exc = e; 
	        		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
	        		    }
        				bcos.close();
        				LocalFileOS.close();
        				if (RemoteFileIS != null) {
        					RemoteFileIS.close();
        				}
                        return (ERROR_GET_NOT_OK);
        			}
        		}
        		else {
                    if (myLog != null) {
        			    // informational message
        			    int level = 7;
        			    int type = 0;
        		        String appref = "CC_FTP";
        		        int highlevelerrorcode = 0;
        		        int lowlevelerrorcode = 0;
        		        int specificerrorcode = 118;   
        		        String specificmessage = "get a file";
        		        String additionalmessage = "Encryption not set OR no private key for client available.";
        		        Exception exc = null; 
        		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        		    }
	        		// retrieveFile copies the whole file through bcos and completes the transfer
	        		// itself, returning true only for a positive final reply, so no
	        		// completePendingCommand is needed here.
	        		boolean retrieved = retrieveFile(RemoteFile, bcos);
	        		LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
	        		if (retrieved) { 
            		    if (myLog != null) {
            			    // informational message
                		    int level = 7;
                		    int type = 0;
            		        String appref = "CC_FTP";
            		        int highlevelerrorcode = 0; 
            		        int lowlevelerrorcode = 0; 
            		        int specificerrorcode = 118;
            		        String specificmessage = "get a file";
            		        String additionalmessage = RemoteFile + " retrieved in " + LocalFile + ". Last reply from server was: " + LastReplyString; 
            		        Exception exc = null;
            		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
            		    }
            		    returnvalue = GET_OK;
            		    // Outside mget the cached listing is searched so getIndexLastFileProcessed
            		    // points at the file just retrieved, or is -1 when it is not in the cache.
            		    if (!from_mget) {
            		    	// update the info of the file that was returned succesfully
            				fileExistsOnServer(RemoteFile);	      
            		    }
                        // With hashing on, returnvalue becomes 200 or 1300 instead of 70; the
                        // checksum is computed over LocalFile as it stands on disk at this point.
                        if (hashingtype == HASHING_CHECKSUM) {
                            returnvalue = goCheckHashCode(LocalFile,RemoteFile,getTransferMode());
                            if (returnvalue != CHECKSUM_OK) {
                                bcos.close();
                                LocalFileOS.close();
                            }
                        }
	        		}
	        		else {
	        			// no retrieval and consequence no hash checking
	        			if (!from_mget) {
                            // A failed retrieve clears indexlastfileprocessed outside mget; inside
                            // mget the value left by earlier calls stays.
                            indexlastfileprocessed = -1;
                        }
                        if (myLog != null) {
        			        // warning message
        			        int level = 3;
        			        int type = 0;
        		            String appref = "CC_FTP";
        		            int highlevelerrorcode = 100;  // FTP port 21 codes
        		            int lowlevelerrorcode = 112;  // File not retrieved
        		            int specificerrorcode = 118;   
        		            String specificmessage = "get a file";
        		            String additionalmessage = "File " + RemoteFile + " not retrieved. Last reply from server was: " + LastReplyString;
        		            Exception exc = null; 
        		            myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
        		        }
                        LocalFileOS.close();
                        returnvalue = ERROR_GET_NOT_OK;	        			
	        		}
	        		bcos.close();
        		}
        	}
        }
        catch (FTPConnectionClosedException e1) {
        	// Catch order matters: FTPConnectionClosedException and CopyStreamException both
        	// extend IOException, so they must come before the generic IOException handler to get
        	// their own codes 1020 and 1060.
        	try {
        		LocalFileOS.close();
            }
        	catch (Exception e) {
        		if (myLog != null) {
					// warning message
				    int level = 3;
		    		int type = 0;
		    		String appref = "CC_FTP";
	                int highlevelerrorcode = 100;  // FTP port 21 codes
	                int lowlevelerrorcode = 123;  // Exception caught
	                int specificerrorcode = 118;   
	                String specificmessage = "get a file";
	                String additionalmessage = "Local file " + LocalFile + " not closed.";
	                Exception exc = e; 
	                myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
				}
            }
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try {
                disconnect ();
            }
        	catch (Exception e) {
        		// Do nothing, not even log it
            }
        	if (myLog != null) {
			    // warning message
			    int level = 3;
			    int type = 0;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 102; // disconnect, data transfer stopped
		        int specificerrorcode = 118;   
		        String specificmessage = "get a file";
		        String additionalmessage = "Remote file " + RemoteFile + " not retrieved (" + e1.getMessage() + ")" + ". Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
			}
            returnvalue = ERROR_CONNECTION_CLOSED;
        }
        catch (CopyStreamException e2) {
        	try {
        		LocalFileOS.close();
            }
        	catch (Exception e) {
        		if (myLog != null) {
					// warning message
				    int level = 3;
		    		int type = 0;
		    		String appref = "CC_FTP";
	                int highlevelerrorcode = 100;  // FTP port 21 codes
	                int lowlevelerrorcode = 123;  // Exception caught
	                int specificerrorcode = 118;   
	                String specificmessage = "get a file";
	                String additionalmessage = "Local file " + LocalFile + " not closed.";
	                Exception exc = e; 
	                myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
				}
            }
        	LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            // CopyStreamException reports how many bytes were copied before the failure; the count
            // is kept for getBytesTransfered, which hands it out once and then resets it.
            bytestransfered = e2.getTotalBytesTransferred();
            if (myLog != null) {
			    // possible problem
			    int level = 3;
			    int type = 0;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 106; // transfer connection aborted
		        int specificerrorcode = 118;   
		        String specificmessage = "get a file";
		        String additionalmessage = "Remote file " + RemoteFile + " not retrieved (" + e2.getMessage() + "). Only " + bytestransfered + " bytes received. Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		    }
            returnvalue = ERROR_COPYSTREAMEXCEPTION;
        }
        catch (IOException e3) {
        	// If the FileOutputStream constructor failed, LocalFileOS is still null here; the
        	// NullPointerException from close is caught by the inner handler and logged as not
        	// closed before 1050 is returned.
        	try {
        		LocalFileOS.close();
            }
        	catch (Exception e) {
        		if (myLog != null) {
					// warning message
				    int level = 3;
		    		int type = 0;
		    		String appref = "CC_FTP";
	                int highlevelerrorcode = 100;  // FTP port 21 codes
	                int lowlevelerrorcode = 123;  // Exception caught
	                int specificerrorcode = 118;   
	                String specificmessage = "get a file";
	                String additionalmessage = "Local file " + LocalFile + " not closed.";
	                Exception exc = e; 
	                myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
				}
            }
        	LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) {
			    // possible problem
			    int level = 3;
			    int type = 0;
		        String appref = "CC_FTP";
		        int highlevelerrorcode = 100; // FTP port 21 codes
		        int lowlevelerrorcode = 105; // general underlying socket error
		        int specificerrorcode = 118;   
		        String specificmessage = "get a file";
		        String additionalmessage = "Remote file " + RemoteFile + " not retrieved (" + e3.getMessage() + "). Last reply from server was: " + LastReplyString;
		        Exception exc = null; 
		        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
		    }
            returnvalue = ERROR_IOEXCEPTION;
        }
        if (myLog != null) {
		    // step indicator end message
		    int level = 7;
		    int type = 2;
	        String appref = "CC_FTP";
	        int highlevelerrorcode = 0;
	        int lowlevelerrorcode = 0;
	        int specificerrorcode = 118;
	        String specificmessage = "get a file";
	        String additionalmessage = "";
	        Exception exc = null;
	        myLog.Log(level,type,appref,highlevelerrorcode,lowlevelerrorcode,specificerrorcode,specificmessage,additionalmessage,exc);
	    }
        return (returnvalue);
    }

    /**
     * Lists the remote files picked by mask, then gets each one into LocalDir with overwrite on,
     * and returns one result per file attempted; the server type decides how the listing is made
     * and how the mask filters it.
     */
    public int[] mget(String mask, String LocalDir){
        if (myLog != null) {
            int level=7;                    int type=1;
            String appref="CC_FTP";         int highlevelerrorcode=0;
            int lowlevelerrorcode=0;        int specificerrorcode=119;
            String specificmessage="get multiple files";
            String additionalmessage="";    java.lang.Exception exc = null;

            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                specificerrorcode, specificmessage, additionalmessage, exc);
        }        
        
        // Stays {2010} when the listing fails or holds no plain files, and becomes {1250} when no
        // mask is given.
        int[] returnvalue = {WARNING_LIST_IS_NULL};
        int listresult = 0;
        this.v_items = null;
        if (mask != null && !mask.equals("")){
            // For GENERAL_FTPSERVER_TYPE_TRADANET the listing is always requested with the fixed
            // argument mb and without placeholders; the mask is applied per entry further down
            // instead of by the server.
            if (myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET){
                listresult = this.listCurrentDirectory("mb", false);
            }
            else if (mask.indexOf("*") < 0 && 
                    (myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_IBM || 
                     myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_GENERIC)){
                FTPFile ffile = new FTPFile();
                ffile.setType(FTPFile.FILE_TYPE);
                ffile.setRawListing("[INFO] To get the correct file information, you must use the result of the previous list command. This contains only the filename. All other information is fake.");
                ffile.setName(mask);
                ffile.setUser("");
                ffile.setGroup("");
                ffile.setLink("");
                ffile.setSize(0);
                java.util.Calendar now = java.util.Calendar.getInstance();
                ffile.setTimestamp(now);
                //the remotedir is now stored in the user field of ftpfile[0]
                if (myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_IBM){
                    // For the IBM type the current working directory travels in the user field of
                    // that entry.
                    ffile.setUser(this.CurrentWorkingDirectory);
                }
                this.CurrentDirectoryList = new FTPFile[1];
                this.CurrentDirectoryList[0] = ffile;
                listresult = LIST_OK;
            }
            else{
                // All remaining cases list with the mask on the server and without the . and ..
                // placeholders, so only real entries are cached.
                listresult = this.listCurrentDirectory(mask, false);
            }
            // LocalDir gets a trailing separator and both slash kinds become the platform
            // separator: in/data becomes in/data\ and then in/data/ where the separator is /. A
            // null or empty LocalDir stays empty, so files land in the process working directory.
            if (LocalDir == null || LocalDir.equals("")){
                LocalDir = "";
            }
            else if (!LocalDir.endsWith("\\") && !LocalDir.endsWith("/")){
                LocalDir += "\\";
            }
            LocalDir = LocalDir.replace('\\', java.io.File.separatorChar);
            LocalDir = LocalDir.replace('/', java.io.File.separatorChar);
            this.LocalDirectory = LocalDir;
            
            // countFiles needs a non-null CurrentDirectoryList, which LIST_OK guarantees; the &&
            // keeps it from running after a failed listing.
            if (listresult == LIST_OK && this.countFiles() > 0){
                this.v_items = new java.util.Vector();
                int filecounter = 0;
                // Both arrays are sized by the number of plain files; directories and placeholders
                // are passed over by the isFile test below and never use a slot.
                returnvalue = new int[this.countFiles()];
                this.LastGroupOfReplyStrings = new String[this.countFiles()];
                boolean from_mget = true;
                boolean overwrite = true;
                Item item = null;
                int result_get;
                long time_start;
                long time_stop;
                java.util.Vector rvalues = new java.util.Vector();

                for (int i=0; 
                    (this.CurrentDirectoryList.length > 0) && (i<this.CurrentDirectoryList.length);
                    i++){
                    if (this.CurrentDirectoryList[i].isFile()){
                        if (myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET){
                            // TRADANET mask rules: * takes every file; %%X keeps entries whose
                            // group is X; %S keeps entries whose user is S; %S%A keeps entries
                            // whose user is S and whose group is A; any other mask must equal the
                            // entry name. For example %S1%A1 splits into S1 and A1.
                            String remotemask = mask; //if remote mask = * then get all files
                            if (!remotemask.equals("*")){
                                if (remotemask.startsWith("%%")){
                                    remotemask = remotemask.substring(2);
                                    if (!this.CurrentDirectoryList[i].getGroup().equals(remotemask)){
                                        continue;
                                    }                            
                                }
                                else if (remotemask.startsWith("%")){
                                    remotemask = remotemask.substring(1);
                                    int pos = remotemask.indexOf("%");
                                    if (pos==-1){
                                        String sender = remotemask;
                                        if (!this.CurrentDirectoryList[i].getUser().equals(sender)){
                                            continue;
                                        }
                                    }
                                    else{
                                        String sender = remotemask.substring(0, pos);
                                        String aprf = remotemask.substring(pos+1);
                                        if (!this.CurrentDirectoryList[i].getUser().equals(sender) || !this.CurrentDirectoryList[i].getGroup().equals(aprf)){
                                            continue;
                                        }
                                    }
                                }
                                else{    
                                    if (!remotemask.equals(this.CurrentDirectoryList[i].getName())){
                                        continue;
                                    }
                                }
                            }
                            
                        }
                        // Entries whose name would resolve outside LocalDirectory, such as one
                        // with .. segments, are skipped before any transfer and get no result
                        // slot, Item or reply entry.
                        if (!this.isInsideLocalDirectory(this.LocalDirectory, this.CurrentDirectoryList[i].getName())){
                            continue;
                        }
                        time_start = System.currentTimeMillis();
                        if (myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET){
                            // Every file is fetched with overwrite true and from_mget true, so
                            // existing local files are replaced and LocalDirectory is not
                            // rewritten by each get.
                            result_get = this.get(
                                this.CurrentDirectoryList[i].getName(), //the name of the mainframe-file
                                this.LocalDirectory + this.CurrentDirectoryList[i].getName(), 
                                overwrite, from_mget);
                            // TRADANET results go into rvalues because the mask filter can skip
                            // entries and the final array must hold only the files actually
                            // attempted.
                            rvalues.addElement(new Integer(result_get));
                        }
                        else{
                            result_get = this.get(
                                this.CurrentDirectoryList[i].getName(), this.LocalDirectory + this.CurrentDirectoryList[i].getName(), 
                                overwrite, from_mget);
                            // For other types results fill returnvalue in listing order; skipped
                            // entries leave trailing zeros, so three files with one skipped give
                            // [70, 70, 0].
                            returnvalue[filecounter] = result_get;
                        }
                        time_stop = System.currentTimeMillis();
                        item = new Item();
                        // Remote info is written first; for types other than TRADANET
                        // setLocalInfoOnItem then replaces the props table, so these Items keep
                        // the local details and the get result in misc1.
                        this.setRemoteInfoOnItemAfterGet(item, this.CurrentDirectoryList[i], result_get);
                        this.setLocalInfoOnItem(item, this.LocalDirectory, this.CurrentDirectoryList[i].getName(), time_start, time_stop, result_get);
                        this.v_items.addElement(item);
                        // The reply text of each processed file is kept by position for
                        // getLastReplyStrings.
                        LastGroupOfReplyStrings[filecounter++] = LastReplyString;
                    }
                }
                // The TRADANET array is rebuilt from rvalues so its length equals the number of
                // files actually attempted.
                if (myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET){
                    returnvalue = new int[rvalues.size()];
                    for (int i=0; i<rvalues.size(); i++){
                        returnvalue[i] = ((Integer)rvalues.elementAt(i)).intValue();
                    }
                }
            }
            
        }
        else{
            
            if (myLog != null) {
                int level=3;                        int type=0;
                String appref="CC_FTP";             int highlevelerrorcode=100;
                int lowlevelerrorcode=125;          int specificerrorcode=119;
                String specificmessage="get multiple files";
                String additionalmessage="No mask specified.";
                java.lang.Exception exc = null;

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }        
            returnvalue[0] = ERROR_NO_MASK_SPECIFIED;
        }
        if (myLog != null) {
            int level=7;                        int type=2;
            String appref="CC_FTP";             int highlevelerrorcode=0;
            int lowlevelerrorcode=0;            int specificerrorcode=119;
            String specificmessage="get multiple files";
            String additionalmessage="";        java.lang.Exception exc = null;

            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                specificerrorcode, specificmessage, additionalmessage, exc);
        }        
        return returnvalue;
   }

    /**
     * Resolves both paths with getCanonicalFile and accepts the name only if the base is a strict
     * ancestor of the target. With localDir /data/in/ and name a.txt the parent is /data/in, so
     * true; ../a.txt resolves to /data/a.txt, whose ancestors are /data and /, so false. An empty
     * localDir uses . as base; a name resolving to the base itself, an empty name, or a
     * canonicalization error give false.
     */
    private boolean isInsideLocalDirectory(String localDir, String name){
        if (name == null || name.equals("")){
            return false;
        }
        try{
            java.io.File base = new java.io.File(localDir.equals("") ? "." : localDir).getCanonicalFile();
            java.io.File target = new java.io.File(localDir + name).getCanonicalFile();
            for (java.io.File p = target.getParentFile(); p != null; p = p.getParentFile()){
                if (p.equals(base)){
                    return true;
                }
            }
            return false;
        }
        catch(java.io.IOException e){
            return false;
        }
    }

   /**
    *  put a file to the remote host, is the file exists, overwrite the file 
    *
    * @param  LocalFile                    Name of the local file to send to the remote host
    * @return                              The remotePut value
    */
    public int put(String LocalFile)
    {
        // Uses the local path as the remote name and overwrites; sendnooptimeout 0 means no NOOP
        // thread runs during the upload.
        return put(LocalFile, true);
    }

   /**
    *  put a file to the remote host, allow or disallow the overwrite of an already existing file
    *
    * @param  LocalFile                    Name of the local file to send to the remote host
    * @param  overwrite                    allow or disallow the overwrite of an already existing file
    * @return                              The remotePut value
    */
    public int put(String LocalFile, boolean overwrite)
    {
        return put(LocalFile, LocalFile, overwrite,0);
    }

   /**
    *  put a file to the remote host under another name, overwrite already existing file
    *
    * @param  LocalFile                    Name of the local file to send to the remote host
    * @param  RemoteFile                   Name of the remote file to write
    * @return                              The remotePut value
    */
    public int put(String LocalFile, String RemoteFile){
        return put(LocalFile, RemoteFile, true, 0);
    }

    
   /**
    *  put a file to the remote host under another name, allow or disallow overwrite of an already existing file
    *
    * @param  LocalFile                    Name of the local file to send to the remote host
    * @param  RemoteFile                   Name of the remote file to write
    * @param  overwrite                    allow or disallow the overwrite of an already existing file, overwrites if overwrite==true
    * @return                              The remotePut value
    */
    public int put(String LocalFile, String RemoteFile, boolean overwrite, int sendnooptimeout){
        LastReplyString = "NO VALUE";
        if (myLog != null)
        {
            int     level=     7;
            int     type=      1;
            String  appref=    "CC_FTP";
            int     highlevelerrorcode= 0;
            int     lowlevelerrorcode= 0;
            int     specificerrorcode= 120;
            String  specificmessage="put a file";
            String  additionalmessage= "";
            java.lang.Exception exc= null;
            
            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
        }      
        
        
        int returnvalue = 0;
        long time_start=0;
        long time_stop=0;
        java.io.InputStream LocalFileIS=null;
        // v_items is replaced by a one-item vector before anything else, so even an early failure
        // leaves an Item whose statuscode and statusmessage describe it; mput collects that first
        // element after each call.
        this.v_items = new java.util.Vector();
        Item item = new Item();
        this.setLocalInfoOnItem(item, this.LocalDirectory, LocalFile, time_start, time_stop, returnvalue);
        // -999 with Unknown marks an Item whose outcome was not yet set; every path below,
        // success, refusal or exception, overwrites it.
        this.setStatusOnItemAfterPut(item, -999, "Unknown");
        this.v_items.addElement(item);
        try{
            // The overwrite check reads the cached listing, not the server, so a remote file
            // created since the last listCurrentDirectory counts as absent and is replaced even
            // when overwrite is false.
            boolean fileonftpserver = this.fileExistsOnServer(RemoteFile);
            if (this.fileExistsLocal(LocalFile) && (!fileonftpserver || overwrite)){
                LocalFileIS = new java.io.FileInputStream(LocalFile);
                ByteCounterInputStream byteCounterStream = new ByteCounterInputStream(LocalFileIS, this.inputbytecountlistener);

                // Encryption needs the flag from useEncryption and the server certificate from
                // setPublicKeyServer; without both the plain storeFile branch is used.
                if (this.encryption && servercert!=null){
                    java.io.OutputStream RemoteFileOS = null;
                    int previous_type = this.transfermode;
                    // The literals 0 and 2 are the ASCII and binary type values; the enveloped
                    // stream must travel as binary, and allowTypeChange is raised only after this
                    // switch so the TYPE command still goes out.
                    if (previous_type == 0){ //set the filetype to binary if it already isn't
                        this.transfermode = 2;
                        this.setFileType(this.transfermode);
                    }
                    this.allowTypeChange = true;
                    try {
                        time_start = System.currentTimeMillis();
                        // storeFileStream opens the upload; RemoteFileOS must be closed before
                        // completePendingCommand so the server sees the end of the data and sends
                        // its final reply.
                        RemoteFileOS = this.storeFileStream(RemoteFile);
                        StreamEncryption.createEnvelopedDataStream(byteCounterStream, 
                                                RemoteFileOS,
                                                this.servercert);
                        RemoteFileOS.close();
                        byteCounterStream.close();
                        LocalFileIS.close();
                        // A failed completion is logged and the result code becomes 1130.
                        boolean completed = this.completePendingCommand();
                        if (!completed){
                            if (myLog != null) {
                                LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
                                int level=              3;
                                int type=               0;
                                String appref=          "CC_FTP";
                                int highlevelerrorcode= 100;
                                int lowlevelerrorcode=  105;
                                int specificerrorcode=  120; //put a file
                                String specificmessage= "put a file";
                                String additionalmessage= "Opening outputstream failed. Last reply from server was: " + LastReplyString;
                                java.lang.Exception exc = null;

                                this.myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                                    specificerrorcode, specificmessage, additionalmessage, exc);
                            }
                        }
                        time_stop = System.currentTimeMillis();
                        this.allowTypeChange = false;
                        // The type is restored before the result is chosen, so the session goes
                        // back to its previous type even when completion failed.
                        if (previous_type != this.transfermode){ //set the filetype back
                            this.transfermode = previous_type;
                            this.setFileType(previous_type);
                        }
                        // Hashing runs only after a completed transfer; its 200 or 1300 then
                        // replaces PUT_OK.
                        if (!completed){
                            returnvalue = ERROR_PUT_NOT_OK;
                        }
                        else if (this.hashingtype == HASHING_CHECKSUM){
                            int exitcode = this.goCheckHashCode(LocalFile, RemoteFile, this.getTransferMode());
                            returnvalue = exitcode;
                        }
                        else{
                            returnvalue = PUT_OK;
                        }
                        this.setStatusOnItemAfterPut(item, returnvalue, "");
                        // With hashing on, the code passed here is 200 or 1300, and
                        // setRemoteInfoOnItemAfterPut lists the remote side for that code only on
                        // the TRADANET type.
                        if (listafterput){
                            this.setRemoteInfoOnItemAfterPut(item, RemoteFile, returnvalue);
                        }
                        return returnvalue;
                    } catch(java.lang.Exception e){
                        String additionalmessage = "Caught exception: " + e.getClass().getName() + ":" + e.getMessage();

                        if (myLog != null) {
                            int level=                  3;
                            int type=                   0;
                            String appref=              "CC_FTP";
                            int highlevelerrorcode=     100;
                            int lowlevelerrorcode=      123;
                            int specificerrorcode=      120;
                            String specificmessage=     "put a file";
                            java.lang.Exception exc=    e;

                            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                                specificerrorcode, specificmessage, additionalmessage, exc);
                        }        
                        
                        
                        // Streams are closed and the type restored on failure as well;
                        // completePendingCommand is not called on this path.
                        byteCounterStream.close();
                        LocalFileIS.close();
                        if (RemoteFileOS != null) RemoteFileOS.close();
                        this.allowTypeChange = false;
                        if (previous_type != this.transfermode){
                            this.transfermode = previous_type;
                            this.setFileType(previous_type);
                        }
                        returnvalue = ERROR_PUT_NOT_OK;
                        this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
                        return returnvalue;
                    }
                }
                else{
                    if (myLog != null) {
                        int level=7;                        int type=0;
                        String appref="CC_FTP";             int highlevelerrorcode=0;
                        int lowlevelerrorcode=0;            int specificerrorcode=120;
                        String specificmessage="put a file";
                        String additionalmessage="Encryption not set OR no certificate for server available.";
                        java.lang.Exception exc = null;

                        myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                            specificerrorcode, specificmessage, additionalmessage, exc);
                    }        
                    
                    time_start = System.currentTimeMillis();
                    
                    java.lang.Thread noopThread = null;
                    // With a positive sendnooptimeout a JFTPDriverNoopThread runs beside the
                    // upload with this client and the timeout; the finally block stops it whether
                    // storeFile returns or throws.
                    if (sendnooptimeout>0) {
                    	System.out.println("sendnooptimeout: "+sendnooptimeout);
                    	noopThread=new JFTPDriverNoopThread(this,sendnooptimeout);
                    	noopThread.start();
                    }
                    boolean stored=false;
                    try {
                    	// storeFile reads LocalFileIS to its end and completes the transfer
                    	// itself, returning true only on a positive final reply.
                    	stored = this.storeFile(RemoteFile, LocalFileIS);
                	} finally {
                	   if (noopThread!=null) noopThread.stop();
                	}
                    time_stop = System.currentTimeMillis();
                    LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
                    String additionalmessage = "";
                    if (stored){
                        additionalmessage = "Last reply from server was: " + LastReplyString;

                        if (myLog != null) {
                            int level=7;                    int type=0;
                            String appref="CC_FTP";         int highlevelerrorcode=0;
                            int lowlevelerrorcode=0;        int specificerrorcode=120;
                            String specificmessage="put a file";
                            java.lang.Exception exc = null;

                            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                                specificerrorcode, specificmessage, additionalmessage, exc);
                        }        
            
                        returnvalue = PUT_OK;
                        if (this.hashingtype == HASHING_CHECKSUM){
                            returnvalue = this.goCheckHashCode(LocalFile, RemoteFile, this.getTransferMode());
                        }
                    }
                    else{
                        additionalmessage = "Remote file " + RemoteFile + " not stored. Last reply from server was: " + LastReplyString;
                        // On the TRADANET type a false store is not logged here, because the misc1
                        // check below can still turn the result into PUT_OK.
                        if (myFTPServerType.getGeneralType() != JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET && myLog != null) {
                            int level=7;                    int type=0;
                            String appref="CC_FTP";         int highlevelerrorcode= 100;
                            int lowlevelerrorcode=113;      int specificerrorcode=120;
                            String specificmessage="put a file";
                            java.lang.Exception exc = null;

                            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                                specificerrorcode, specificmessage, additionalmessage, exc);
                        }        
            
                        returnvalue = ERROR_PUT_NOT_OK;
                    }
                    byteCounterStream.close();
                    LocalFileIS.close();
                    if (this.listafterput){
                        this.setRemoteInfoOnItemAfterPut(item, RemoteFile, returnvalue);
                    }
                    // On the TRADANET type the outcome is taken from misc1, which
                    // setRemoteInfoOnItemAfterPut fills with the size field of the listed entries;
                    // 0 or 16 there turns the result into PUT_OK (80) even when storeFile returned
                    // false. That field is only filled when listafterput is true.
                    if (myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET){
                        if (item.get__misc1().equals("0") || item.get__misc1().equals("16")){
                            returnvalue = PUT_OK;
                            additionalmessage = "Last reply from server was: " + LastReplyString;
                        }
                    }
                    this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
                }
            }
            else if (!this.fileExistsLocal(LocalFile)){
                // Reached when the local file is missing, whatever overwrite says; 1070 is
                // returned and nothing is sent to the server.
                String additionalmessage = "Local file " + LocalFile + " not found.";

                if (myLog != null)
                {
                    int     level=                  3;
                    int     type=                   0;
                    String  appref=                 "CC_FTP";
                    int     highlevelerrorcode=     100;
                    int     lowlevelerrorcode=      107;
                    int     specificerrorcode=      120;
                    String  specificmessage=        "put a file";
                    java.lang.Exception exc=        null;

                    myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                        specificerrorcode, specificmessage, additionalmessage, exc);
                }
                returnvalue = ERROR_LOCALFILE_NOT_FOUND;
                this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            }
            else if (fileonftpserver && !overwrite){
                // The remote name is in the cached listing and overwrite is false: 1100 is
                // returned without any transfer.
                String additionalmessage = "Remote file " + RemoteFile + " already exists and is not allowed to be overwritten.";

                if (myLog != null) {
                    int     level=                  3;
                    int     type=                   0;
                    String  appref=                 "CC_FTP";
                    int     highlevelerrorcode=     100;
                    int     lowlevelerrorcode=      110;
                    int     specificerrorcode=      120;
                    String  specificmessage=        "put a file";
                    java.lang.Exception exc=        null;

                    myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                        specificerrorcode, specificmessage, additionalmessage, exc);
                }        
                
                returnvalue = ERROR_REMOTEFILE_ALREADY_EXISTS;
                this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            }
        }
        catch(org.apache.commons.net.ftp.FTPConnectionClosedException fcce){
            // On a lost connection an ABOR is attempted and the client disconnected; a failing
            // ABOR is only printed and does not change the 1020 result.
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try{this.abort();}
            catch(java.io.IOException io){io.printStackTrace();}
            try{disconnect();}
            catch(java.lang.Exception e){} //ignore error when disconnecting after this error
            String additionalmessage = "Remote file " + RemoteFile + " not stored (" + fcce.getMessage() + "). Last reply from server was: " + LastReplyString;
            if (myLog != null)
            {    
                int     level=                  3;
                int     type=                   0;
                String  appref=                 "CC_FTP";
                int     highlevelerrorcode=     100;
                int     lowlevelerrorcode=      102;
                int     specificerrorcode=      120;
                String  specificmessage=        "put a file";
                java.lang.Exception exc=        fcce;

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }
            returnvalue = ERROR_CONNECTION_CLOSED;
            this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
        }
        catch(org.apache.commons.net.io.CopyStreamException cse){
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            // Bytes copied before the failure are kept for getBytesTransfered; ABOR is sent only
            // after the status has been recorded on the Item.
            this.bytestransfered = cse.getTotalBytesTransferred();
            String additionalmessage = "Remote file " + RemoteFile + " not stored (" + cse.getMessage() + ":" + this.bytestransfered + " bytes transfered). Last reply from server was: " + LastReplyString;
            if (myLog != null) {
                int level=3;                        int type=0;
                String appref="CC_FTP";             int highlevelerrorcode=100;
                int lowlevelerrorcode=106;          int specificerrorcode=120;
                String specificmessage="put a file";
                java.lang.Exception exc= cse;  

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }        
            
            returnvalue = ERROR_COPYSTREAMEXCEPTION;
            this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            try{this.abort();}
            catch(java.io.IOException io){io.printStackTrace();}
        }
        catch(java.io.IOException ioe){
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            String additionalmessage = "Remote file " + RemoteFile + " not stored (" + ioe.getMessage() + "). Last reply from server was: " + LastReplyString;

            if (myLog != null) {
                int level=                  3;
                int type=                   0;
                String appref=              "CC_FTP";
                int highlevelerrorcode=     100;
                int lowlevelerrorcode=      105;
                int specificerrorcode=      120;
                String specificmessage=     "put a file";
                java.lang.Exception exc=    ioe;  

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }        
            
            returnvalue = ERROR_IOEXCEPTION;
            this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            try{this.abort();}
            catch(java.io.IOException io){io.printStackTrace();}
        }
        catch(java.lang.Exception e){
            // Any other exception gets 1230; LastReplyString is not read again here, so it holds
            // whatever the last command set.
            String additionalmessage = "Remote file " + RemoteFile + " not stored (" + e.getMessage() + "). Last reply from server was: " + LastReplyString;

            if (myLog != null) {
                int level=                  3;
                int type=                   0;
                String appref=              "CC_FTP";
                int highlevelerrorcode=     100;
                int lowlevelerrorcode=      123;
                int specificerrorcode=      120;
                String specificmessage=     "put a file";
                java.lang.Exception exc=    e;  

                myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                    specificerrorcode, specificmessage, additionalmessage, exc);
            }        
            
            returnvalue = ERROR_EXCEPTION;
            this.setStatusOnItemAfterPut(item, returnvalue, additionalmessage);
            try{this.abort();}
            catch(java.io.IOException io){io.printStackTrace();}
        }
        if (myLog != null) {
            int level=7;                    int type=2;
            String appref="CC_FTP";         int highlevelerrorcode=0;
            int lowlevelerrorcode=0;        int specificerrorcode=120;
            String specificmessage="put a file";
            String additionalmessage="";    java.lang.Exception exc = null;

            myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, 
                specificerrorcode, specificmessage, additionalmessage, exc);
        }      
        
        return returnvalue;

    }

	/**
	 * Upload multiple files in local directory <i>localdir</i> that fit the mask <i>mask</i> to the
	 * current remote directory. Supported mask characters are * at the start or at the end of the
	 * mask string (e.g. *.txt or mydoc*). If sent alone (i.e. *) all the files within the local
	 * directory are sent. A mask without * is taken as a single file name.
	 * @param mask (String) mask of files to be sent
	 * @param localdir (String) name of the local directory where the to be sent file(s) reside(s)
	 * @param sendnooptimeout passed on to the single put() for each file
	 * @return (int[]) one return value of the single put() variant per file that was tried to upload.
	 * 2010 means that no files were found for the supplied mask, 1250 that no mask was specified.
	 */
	public int[] mput(String mask, String localdir, int sendnooptimeout)
	{
		String location = "JFTPDriverClient.mput():";

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 121;
			String specificmessage = "put multiple files";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		// initialise the return value
		int[] returnvalue = new int[] { WARNING_LIST_IS_NULL };

		// delete any possible items within the vector Vector v_items
		v_items = null;

		// check if the local directory name was supplied; if not, we assume the current directory
		if (localdir == null || localdir.equals("")) {
			// A null or empty localdir means the process working directory, both for listing here
			// and for building paths below, where the bare file name is passed to put.
			LocalDirectory = ".";
		} else {
			LocalDirectory = localdir;
		}

		File dir = new File(LocalDirectory);

		// initialise some required arrays and check the mask
		LocalDirectoryList = null;

		// A blank mask returns {1250} at once, without the closing type 2 log entry.
		if (mask == null || mask.trim().length() == 0) {
			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 125;
				int specificerrorcode = 121;
				String specificmessage = "put multiple files";
				String additionalmessage = "No mask specified.";
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = new int[] { ERROR_NO_MASK_SPECIFIED };
			return returnvalue;

		} else if (mask.equals("*")) {
			// File.list returns every entry, directories included, and null when LocalDirectory is
			// missing or cannot be read.
			LocalDirectoryList = dir.list();

		} else if (mask.startsWith("*")) {
			// Every * becomes a space and the ends are trimmed, so *.txt gives .txt and doc* gives
			// doc; the boolean passed to FileFilterMask is false for a leading * and true for a
			// trailing one.
			FileFilterMask filter = new FileFilterMask();
			filter.setMaskType(false, mask.replace('*', ' ').trim());
			LocalDirectoryList = dir.list(filter);

		} else if (mask.endsWith("*")) {
			FileFilterMask filter = new FileFilterMask();
			filter.setMaskType(true, mask.replace('*', ' ').trim());
			LocalDirectoryList = dir.list(filter);

		} else {
			// A mask without a leading or trailing * is taken as one file name without checking
			// that it exists; put then returns 1070 if it does not.
			LocalDirectoryList = new String[1];
			LocalDirectoryList[0] = mask;
		}

		// the local directory could not be listed
		if (LocalDirectoryList == null) {
			// log
			v_items = new Vector();
			// A null list comes from File.list on a missing or unreadable directory; the low-level
			// code logged here is the warning value 2010 itself.
			returnvalue = new int[] { WARNING_LIST_IS_NULL };
			if (myLog != null) {
				// lvl 4
				int level = 4;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 2010;
				int specificerrorcode = 121;
				String specificmessage = "put multiple files";
				String additionalmessage = "No files found for mask '" + mask + "' in directory '" + LocalDirectory + "'.";
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}
		} else {
			if (LocalDirectoryList.length > 0) {

				Vector v_newitems = new Vector();
				Item item = null;

				// initialise the return value
				returnvalue = new int[LocalDirectoryList.length];
				returnvalue[0] = 0;

				// Each put replaces v_items with a one-item vector, so its first element is copied
				// right after the call; v_newitems then holds one Item per file in the order of
				// LocalDirectoryList, and each put uses overwrite true.
				for (int filecount = 0; filecount < LocalDirectoryList.length; filecount++) {
					long starttime = System.currentTimeMillis();
					// The local path is localdir plus the file name, with a separator added when
					// localdir does not end with one, or the bare file name when localdir is empty.
					// The remote name is the bare file name.
					returnvalue[filecount] = put((localdir == null || localdir.equals("")) ? LocalDirectoryList[filecount] : new StringBuffer().append(localdir).append(localdir.endsWith(File.separator) || localdir.endsWith("/") ? "" : File.separator).append(LocalDirectoryList[filecount]).toString(), LocalDirectoryList[filecount], true, sendnooptimeout);
					long endtime = System.currentTimeMillis();

					// adapt vector to contain only one record per file sent
					v_newitems.addElement(v_items.firstElement());

				}

				v_items = v_newitems;

			} else {
				// log
				v_items = new Vector();
				returnvalue = new int[] { WARNING_LIST_IS_NULL };
				if (myLog != null) {
					// lvl 4
					int level = 4;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 2010;
					int specificerrorcode = 121;
					String specificmessage = "put multiple files";
					String additionalmessage = "No files found for mask '" + mask + "' in directory '" + LocalDirectory + "'.";
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}
			}
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 121;
			String specificmessage = "put multiple files";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * "Restart" the next file transfer from the entry <i>pos</i>.
	 * @param pos The file transfer will
	 * use this value as new data pointer, i.e. the file transfer
	 * starts from the pos<sup>th</sup> byte in the total of bytes
	 * that constitute the file.
	 * @return 190
	 */
	public int restartFrom(long pos)
	{
		LastReplyString =	"NO VALUE";

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 122;
			String specificmessage = "restart file transfer";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean restart = true;
		int returnvalue = 0;

		// setRestartOffset only stores the offset in the client; Commons Net sends it as REST
		// before the next retrieve or store, so nothing reaches the server here and
		// LastReplyString receives the reply of the previous command.
		setRestartOffset(pos);
	
		LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

		if (restart) {
			if (myLog != null) {
				// lvl 7
				int level = 7;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 0;
				int lowlevelerrorcode = 0;
				int specificerrorcode = 122;
				String specificmessage = "restart file transfer";
				String additionalmessage = "File transfer will start from position "+pos;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = RESTART_OK;
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 122;
			String specificmessage = "restart file transfer";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * Checks whether a certain file exists in the last retrieved listing of
	 * the remote directory. This method only checks for files, not for directories.
	 * @param remoteFile name of the remote file
	 * @return true if the file is in the listing, else false
	 */
	public boolean fileExistsOnServer(String remoteFile)
	{
		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 123;
			String specificmessage = "check remote file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean returnvalue = false;
		boolean continueSearch = true;
		// Works only on the cached CurrentDirectoryList; a null cache gives false without
		// contacting the server.
		FTPFile[] file = CurrentDirectoryList;

		if (file == null) {

			indexlastfileprocessed = -1;
			returnvalue = false;
			continueSearch = false;

		} else {

			// search for the file
			if (continueSearch == true) {
				for (int i = 0;(i < file.length && continueSearch == true); i++) {
					// A match needs the exact, case-sensitive name and the file type, so a
					// directory of that name does not count. With a cache of ., .. and a.txt,
					// a.txt sets indexlastfileprocessed to 2; each non-matching entry sets it to
					// -1, so a miss leaves -1.
					if (file[i].getName().equals(remoteFile) && file[i].isFile()) {
						indexlastfileprocessed = i;
						returnvalue = true;
						continueSearch = false;
					} else {
						indexlastfileprocessed = -1;
						continueSearch = true;
					}
				}
			} else {
				indexlastfileprocessed = -1;
				returnvalue = false;
			}
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 123;
			String specificmessage = "check remote file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * Checks whether a certain directory exists in the last retrieved listing of
	 * the remote directory.
	 * @param remoteDirectory name of the remote directory
	 * @return true if the directory is in the listing, else false
	 */
	public boolean directoryExistsOnServer(String remoteDirectory)
	{
		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 123;
			String specificmessage = "check remote file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean returnvalue = false;
		boolean continueSearch = true;
		FTPFile[] file = CurrentDirectoryList;

		// Like fileExistsOnServer this only reads the cache, so mkdir and rmdir, which rely on it,
		// answer from the last listing.
		if (file == null) {

			returnvalue = false;
			continueSearch = false;

		} else {

			// search for the directory
			if (continueSearch == true) {
				for (int i = 0;(i < file.length && continueSearch == true); i++) {
					// The . and .. placeholders are directory entries, so asking for either
					// returns true whenever they were added, and mkdir("..") then reports 1240
					// without contacting the server.
					if (file[i].getName().equals(remoteDirectory) && file[i].isDirectory()) {
						returnvalue = true;
						continueSearch = false;
					} else {
						continueSearch = true;
					}
				}
			} else {
				returnvalue = false;
			}
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 123;
			String specificmessage = "check remote file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * Checks whether a certain local file or directory exists.
	 * @param localFile e.g. "./example.txt" -> path and filename of the file to check for
	 * @return true if the file exists in the specified local path, else false.
	 */
	public boolean fileExistsLocal(String localFile)
	{
		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 124;
			String specificmessage = "check local file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean returnvalue = true;

		// File.exists is also true for directories, and a relative name is resolved against the
		// process working directory.
		File local = new File(localFile);
		returnvalue = local.exists();

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 124;
			String specificmessage = "check local file exist";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * Use this command to change the working directory on the remote server.
	 * Either absolute or relative paths can be specified.
	 * @param directory the remote directory to change to
	 * @return 90 if the directory was changed, 1140 if the server did not change it,
	 * 1020 if the connection was closed (the client is then disconnected) and 1050 on
	 * another I/O error.
	 */
	public int cd(String directory)
	{
		LastReplyString =	"NO VALUE";

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 125;
			String specificmessage = "change dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean changed;
		int returnvalue = 0;

		try {

			// changeWorkingDirectory is true only for a positive completion reply;
			// CurrentWorkingDirectory and the cached listing stay as they were until
			// getWorkingDirectory and listCurrentDirectory run again.
			changed = changeWorkingDirectory(directory);

			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			if (changed == true) {
				if (myLog != null) {
					// lvl 7
					int level = 7;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 0;
					int lowlevelerrorcode = 0;
					int specificerrorcode = 125;
					String specificmessage = "change dir";
					String additionalmessage = "Remote directory changed to "+directory+"."+" "+"Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}
				returnvalue = WORKING_DIRECTORY_CHANGED;
			} else {
				// log
				if (myLog != null) {
					// lvl 7
					int level = 7;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 114;
					int specificerrorcode = 125;
					String specificmessage = "change dir";
					String additionalmessage = "Remote directory not changed. "+"Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}
				returnvalue = ERROR_WORKING_DIRECTORY_NOT_CHANGED;
			}

		} catch (FTPConnectionClosedException e1) {
			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			try { disconnect(); } catch(Exception e) {}

			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 125;
				String specificmessage = "change dir";
				String additionalmessage = "Remote directory not changed ("+e1.getMessage()+"). "+"Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = ERROR_CONNECTION_CLOSED;
		} catch (IOException e2) {
			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 125;
				String specificmessage = "change dir";
				String additionalmessage = "Remote directory not changed ("+e2.getMessage()+"). "+"Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = ERROR_IOEXCEPTION;
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 125;
			String specificmessage = "change dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

	/**
	 * This method will always try to set the remote directory to the parent directory.
	 * If you could already be at the root of your accessible remote directory, you can call
	 * <code>printWorkingDirectory();</code> first before using this method.
	 * @return 100 in case of success, 1160 if the server did not change the directory,
	 * 1020 if the connection was closed (the client is then disconnected) and 1050 on
	 * another I/O error.
	 */
	public int cdUp()
	{
		LastReplyString = "NO VALUE";

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 126;
			String specificmessage = "change dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		boolean changed;
		int returnvalue = 0;

		try {

			// there is no check here whether the remote directory is already the root
			changed = changeToParentDirectory();

			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			if (changed == true) {
				// log
				if (myLog != null) {
					// lvl 7
					int level = 7;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 0;
					int lowlevelerrorcode = 0;
					int specificerrorcode = 126;
					String specificmessage = "change dir";
					String additionalmessage = "Remote location changed to parent directory."+" "+"Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}
				returnvalue = CHANGED_TO_PARENT;
			} else {
				// log
				if (myLog != null) {
					// lvl 3
					int level = 3;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 116;
					int specificerrorcode = 126;
					String specificmessage = "change dir";
					String additionalmessage = "Remote location not changed to parent."+" "+"Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
				}

				// 1160 covers any refusal, including a server that will not go above its root.
				returnvalue = ERROR_NOT_CHANGED_TO_PARENT;
			}

		} catch (FTPConnectionClosedException e1) {
			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			try { disconnect(); } catch(Exception e) {}

			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 126;
				String specificmessage = "change dir";
				String additionalmessage = "Remote directory not changed ("+e1.getMessage()+"). "+"Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = ERROR_CONNECTION_CLOSED;
		} catch (IOException e2) {
			// read the last reply from the server
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog != null) {
				// lvl 3
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 126;
				String specificmessage = "change dir";
				String additionalmessage = "Remote directory not changed ("+e2.getMessage()+"). "+"Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
			}

			returnvalue = ERROR_IOEXCEPTION;
		}

		if (myLog != null) {
			// lvl 7
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 126;
			String specificmessage = "change dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(level, type, appref, highlevelerrorcode, lowlevelerrorcode, specificerrorcode, specificmessage, additionalmessage, exc);
		}

		return returnvalue;
	}

/*
******************************************************************************
** Methods                                                                  **
******************************************************************************
*/


/**
 * Retrieves the current remote working directory
 *
 */
public int getWorkingDirectory(){

LastReplyString="NO VALUE";

// 000 is an octal literal for zero, the same value the other methods write as 0.
if(myLog!=null){myLog.Log(7, 1, "CC_FTP", 000, 000, 127, "launch pwd command", "", null);}

int returnvalue=0;

try{
  // printWorkingDirectory returns null when the PWD reply cannot be read as a directory; that
  // gives 2020 and leaves CurrentWorkingDirectory null, so setRemoteInfoOnItemAfterGet then uses
  // bare names as full paths.
  CurrentWorkingDirectory=printWorkingDirectory();
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());

  if(CurrentWorkingDirectory!=null){
    if(myLog!=null){myLog.Log(7, 0, "CC_FTP", 000, 000, 127, "launch pwd command", "Current remote directory is "+CurrentWorkingDirectory+"."+
                                                                                   " Last reply from server was: "+JFTPDriverCommandListener.stripCrLf(LastReplyString), null);}
    returnvalue=PWD_OK;
  }
  else{
    if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 135, 127, "launch pwd command", "Working directory is null."+
                                                                                   " Last reply from server was: "+JFTPDriverCommandListener.stripCrLf(LastReplyString), null);}
    returnvalue=WARNING_PWD_IS_NULL;
  }
}
catch(FTPConnectionClosedException e1){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  try{disconnect();}catch(Exception e){}
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 102, 127, "launch pwd command", "Failed to get working directory ("+e1.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=ERROR_CONNECTION_CLOSED;
}
catch(IOException e2){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 105, 127, "launch pwd command", "Failed to get working directory ("+e2.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=ERROR_IOEXCEPTION;
}
catch(Exception e2){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 123, 127, "launch pwd command", "Failed to get working directory ("+e2.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=ERROR_EXCEPTION;
}

if(myLog!=null){myLog.Log(7, 2, "CC_FTP", 000, 000, 127, "launch pwd command", "", null);}

return returnvalue;
}

/**
 * Deletes a remote file
 *
 * @param RemoteFile The filename to delete
 */
public int delete(String RemoteFile){

LastReplyString="NO VALUE";

if(myLog!=null){myLog.Log(7, 1, "CC_FTP", 000, 000, 128, "delete file", "", null);}

int returnvalue=0;

try{
  // deleteFile sends DELE and is true only on positive completion; the cached listing still shows
  // the file afterwards.
  boolean deleted=deleteFile(RemoteFile);
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());

  if(deleted){
    if(myLog!=null){myLog.Log(7, 0, "CC_FTP", 000, 000, 128, "delete file", "Remote file "+RemoteFile+" deleted."+
                                                                            " Last reply from server was: "+LastReplyString, null);}
    returnvalue=FILE_DELETED;
  }
  else{
    if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 117, 128, "delete file", "Remote file "+RemoteFile+" not deleted."+
                                                                            " Last reply from server was: "+LastReplyString, null);}
    returnvalue=ERROR_FILE_NOT_DELETED;
  }
}
catch(FTPConnectionClosedException e1){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  try{disconnect();}catch(Exception e){}
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 102, 128, "delete file", "Failed to delete "+RemoteFile+""+
                                                                          " ("+e1.getMessage()+")."+
                                                                          " Last reply from server was: "+LastReplyString, null);}
  returnvalue=ERROR_CONNECTION_CLOSED;
}
catch(IOException e2){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 105, 128, "delete file", "Failed to delete "+RemoteFile+""+
                                                                          " ("+e2.getMessage()+")."+
                                                                          " Last reply from server was: "+LastReplyString, null);}
  returnvalue=ERROR_IOEXCEPTION;
}

if(myLog!=null){myLog.Log(7, 2, "CC_FTP", 000, 000, 128, "delete file", "", null);}

return returnvalue;
}

/**
 * Deletes all remote files matching a mask
 *
 * @param mask The filemask for files to delete
 */
public int[] mdelete(String mask){

if(myLog!=null){myLog.Log(7, 1, "CC_FTP", 000, 000, 129, "delete multiple files", "", null);}

// Starts as {2010}; an empty mask gives {1250}, and a listing that fails or holds no plain files
// gives {0}.
int[] returnvalue={WARNING_LIST_IS_NULL};
v_items=null;

if(mask.equals("")){
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 125, 129, "delete multiple files", "No mask specified.", null);}
  returnvalue[0]=1250;
}
else{
  int c1=0;
  // The TRADANET type lists with mb; other types list with the mask on the server. Neither asks
  // for placeholders.
  if(myFTPServerType.getGeneralType()==JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET){
    c1=listCurrentDirectory("mb", false);
  }
  else{
    c1=listCurrentDirectory(mask, false);
  }

  if((c1!=LIST_OK)||(countFiles()<=0)){
    returnvalue[0]=0;
  }
  else{
    v_items=new Vector();
    int filecounter=0;
    returnvalue=new int[countFiles()];
    // Sized by the number of plain files in this first listing.
    LastGroupOfReplyStrings=new String[countFiles()];
    Item item=null;
    long time_start=0;
    long time_stop=0;

    Vector rvalues=new Vector();

    if(myFTPServerType.getGeneralType()==JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET){

      String remotemask = mask;
      // On the TRADANET type, * becomes %ALL; any mask starting with % is sent as one DELE, and
      // the set of deleted files is worked out afterwards by listing again.
      if(mask.equals("*")){remotemask="%ALL";}

      if(remotemask.startsWith("%")){

        // The old listing is kept because the relisting below replaces CurrentDirectoryList.
        FTPFile[] oldlist=CurrentDirectoryList;

        time_start=System.currentTimeMillis();
        int cc=delete(remotemask);
        time_stop=System.currentTimeMillis();

        int cl=listCurrentDirectory("mb", false);

        // If the new listing fails or holds no files, every entry of the old listing is reported
        // with the one DELE result cc; three old entries give three Items and three results of
        // that same value.
        if((cl!=LIST_OK)||(countFiles()<=0)){
          if(oldlist!=null){
            for(int j=0;j<oldlist.length;j++){
              item=new Item();
              setRemoteInfoOnItemAfterGet(item, oldlist[j], cc);
              setLocalInfoOnItem(item, "", "", time_start, time_stop, cc);
              if(v_items==null){v_items=new Vector();}
              v_items.add(item);
              rvalues.addElement(new Integer(cc));
              LastGroupOfReplyStrings[filecounter++]=LastReplyString;
            }
          }
        }
        else{
          if(oldlist!=null){
            // Files missing from the new listing are the ones that were deleted
            for(int j=0;j<oldlist.length;j++){
              boolean found=false;
              for(int i=0;i<CurrentDirectoryList.length;i++){
                if(oldlist[j].getName().equals(CurrentDirectoryList[i].getName())){
                  found=true;
                  break;
                }
              }
              if(!found){
                item=new Item();
                setRemoteInfoOnItemAfterGet(item, oldlist[j], cc);
                setLocalInfoOnItem(item, "", "", time_start, time_stop, cc);
                if(v_items==null){v_items=new Vector();}
                v_items.add(item);
                rvalues.addElement(new Integer(cc));
                LastGroupOfReplyStrings[filecounter++]=LastReplyString;
              }
            }
          }
        }
      }
      else{

        // Masks without % delete only files whose name equals the mask exactly, one DELE per
        // match.
        for(int i=0;(CurrentDirectoryList.length>0)&&(i<CurrentDirectoryList.length);i++){
          if(CurrentDirectoryList[i].isFile()){
            if(remotemask.equals(CurrentDirectoryList[i].getName())){
              time_start=System.currentTimeMillis();
              int cc=delete(CurrentDirectoryList[i].getName());
              rvalues.addElement(new Integer(cc));
              time_stop=System.currentTimeMillis();

              item=new Item();
              setRemoteInfoOnItemAfterGet(item, CurrentDirectoryList[i], cc);
              setLocalInfoOnItem(item, "", "", time_start, time_stop, cc);
              if(v_items==null){v_items=new Vector();}
              v_items.addElement(item);
              LastGroupOfReplyStrings[filecounter++]=LastReplyString;
            }
          }
        }
      }
    }
    else {
      // Other types delete every plain file of the masked listing, one DELE each, with results in
      // listing order.
      for(int i=0;(CurrentDirectoryList.length>0)&&(i<CurrentDirectoryList.length);i++){

        if(CurrentDirectoryList[i].isFile()){
          time_start=System.currentTimeMillis();
          returnvalue[filecounter]=delete(CurrentDirectoryList[i].getName());
          time_stop=System.currentTimeMillis();

          item=new Item();
          setRemoteInfoOnItemAfterGet(item, CurrentDirectoryList[i], returnvalue[filecounter]);
          setLocalInfoOnItem(item, "", "", time_start, time_stop, returnvalue[filecounter]);
          v_items.addElement(item);
          LastGroupOfReplyStrings[filecounter++]=LastReplyString;
        }
      }
    }

    // The TRADANET array is rebuilt from rvalues so it holds only the deletions actually reported.
    if(myFTPServerType.getGeneralType()==JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET){
      returnvalue=new int[rvalues.size()];
          for(int i=0;i<rvalues.size();i++){
        returnvalue[i]=((Integer)rvalues.elementAt(i)).intValue();
      }
    }
  }
}

if(myLog!=null){myLog.Log(7, 2, "CC_FTP", 000, 000, 129, "delete multiple files", "", null);}

return returnvalue;
}

/**
 * Renames or moves a remote file
 *
 * @param RemoteFile      The remote file name
 * @param NewName         The new file name
 */
public int move(String RemoteFile, String NewName){

LastReplyString="NO VALUE";

if(myLog!=null){myLog.Log(7, 1, "CC_FTP", 000, 000, 130, "move/rename file", "", null);}

int returnvalue=0;

try{
  // rename sends RNFR then RNTO and is true only when both succeed; the cached listing keeps the
  // old name.
  boolean moved=rename(RemoteFile, NewName);
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());

  if(moved){
    if(myLog!=null){myLog.Log(7, 0, "CC_FTP", 000, 000, 130, "move/rename file", "Remote file "+RemoteFile+" renamed to "+NewName+"."+
                                                                                 " Last reply from server was: "+LastReplyString, null);}
    returnvalue=FILE_RENAMED;
  }
  else{
    if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 118, 130, "move/rename file", "Remote file "+RemoteFile+" not renamed to "+NewName+"."+
                                                                                 " Last reply from server was: "+LastReplyString, null);}
    returnvalue=ERROR_FILE_NOT_RENAMED;
  }
}
catch(FTPConnectionClosedException e1){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  try{disconnect();}catch(Exception e){}
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 102, 130, "move/rename file", "Failed to rename "+RemoteFile+" to "+NewName+""+
                                                                               " ("+e1.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=ERROR_CONNECTION_CLOSED;
}
catch(IOException e2){
  LastReplyString=JFTPDriverCommandListener.stripCrLf(getReplyString());
  if(myLog!=null){myLog.Log(3, 0, "CC_FTP", 100, 105, 130, "move/rename file", "Failed to rename "+RemoteFile+" to "+NewName+""+
                                                                               " ("+e2.getMessage()+"). Last reply from server was: "+LastReplyString, null);}
  returnvalue=ERROR_IOEXCEPTION;
}

if(myLog!=null){myLog.Log(7, 2, "CC_FTP", 000, 000, 130, "move/rename file", "", null);}

return returnvalue;
}

	
	/* public methods */


	public int append(String RemoteFile,InputStream is)
	{
		// initialise reply buffer
		LastReplyString = "NO VALUE";
		
		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 131;
			String specificmessage = "append a file";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}
		
		// set up
		int returnvalue = 0;
		
		// appendFile streams is to the server with APPE and completes the transfer itself; this
		// method does not close is, so the caller keeps ownership of it.
		try
		{
			// do the work
			boolean appended = appendFile(RemoteFile,is);
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// manage the error code
			if (appended)
			{
				// we're fine
				// log
				if (myLog!=null)
				{
					int level = 7;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 0;
					int lowlevelerrorcode = 0;
					int specificerrorcode = 131;
					String specificmessage = "append a file";
					String additionalmessage = "Remote file "+RemoteFile+" is appended. Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(	level,
					 			type,
					 			appref,
							 	highlevelerrorcode,
							 	lowlevelerrorcode,
							 	specificerrorcode,
							 	specificmessage,
							 	additionalmessage,
							 	exc);
				}
				returnvalue = FILE_APPENDED;
			}
			else
			{
				// we're not fine
				// log
				if (myLog!=null)
				{
					int level = 3;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 119;
					int specificerrorcode = 131;
					String specificmessage = "append a file";
					String additionalmessage = "Remote file "+RemoteFile+" is not appended. Last reply from server was: "+LastReplyString;
					Exception exc = null;
					myLog.Log(	level,
					 			type,
					 			appref,
							 	highlevelerrorcode,
							 	lowlevelerrorcode,
							 	specificerrorcode,
							 	specificmessage,
							 	additionalmessage,
							 	exc);
				}
				returnvalue = ERROR_FILE_NOT_APPENDED;
			}
	
		}
		
		catch (FTPConnectionClosedException ccex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			
			// close connection
			try
			{
				this.disconnect();
			}
			catch (Exception e) {}
			
			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 131;
				String specificmessage = "append a file";
				String additionalmessage = "Failed to append on "+RemoteFile+" ("+ccex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_CONNECTION_CLOSED;
			
		}
		
		catch (CopyStreamException cse)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			
			// save length of file sent
			bytestransfered = cse.getTotalBytesTransferred();

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 106;
				int specificerrorcode = 131;
				String specificmessage = "append a file";
				String additionalmessage = "Failed to append on "+RemoteFile+" ("+cse.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_COPYSTREAMEXCEPTION;

		}
		
		catch (IOException ioex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 131;
				String specificmessage = "append a file";
				String additionalmessage = "Failed to append on "+RemoteFile+" ("+ioex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_IOEXCEPTION;

		}
		
		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 131;
			String specificmessage = "append a file";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}

		// return
		return returnvalue;
	}

	
	public int mkdir(String DirectoryName)
	{
		// initialise reply buffer
		LastReplyString = "NO VALUE";

		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 132;
			String specificmessage = "create dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}
		
		// set up
		int returnvalue = 0;
		
		// The existence test reads the cached listing: with no cache creation is always attempted,
		// and a directory created after the last listing leads to a server refusal (1200) rather
		// than 1240.
		try
		{
			// do the work
			// only create the remote directory if it doesn't already exist
			if (!directoryExistsOnServer(DirectoryName))
			{
				// makeDirectory sends MKD; the new directory is not added to the cache.
				boolean created = makeDirectory(DirectoryName);
				LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

				// manage the error code
				if (created)
				{
					// we're fine
					// log
					if (myLog!=null)
					{
						int level = 7;
						int type = 0;
						String appref = "CC_FTP";
						int highlevelerrorcode = 0;
						int lowlevelerrorcode = 0;
						int specificerrorcode = 132;
						String specificmessage = "create dir";
						String additionalmessage = "Remote directory "+DirectoryName+" is created. Last reply from server was: "+LastReplyString;
						Exception exc = null;
						myLog.Log(	level,
						 			type,
						 			appref,
								 	highlevelerrorcode,
								 	lowlevelerrorcode,
								 	specificerrorcode,
								 	specificmessage,
								 	additionalmessage,
								 	exc);
					}
					returnvalue = DIRECTORY_CREATED;
				}
				else
				{
					// we're not fine
					// log
					if (myLog!=null)
					{
						int level = 3;
						int type = 0;
						String appref = "CC_FTP";
						int highlevelerrorcode = 100;
						int lowlevelerrorcode = 120;
						int specificerrorcode = 132;
						String specificmessage = "create dir";
						String additionalmessage = "Remote directory "+DirectoryName+" is not created. Last reply from server was: "+LastReplyString;
						Exception exc = null;
						myLog.Log(	level,
						 			type,
						 			appref,
								 	highlevelerrorcode,
								 	lowlevelerrorcode,
								 	specificerrorcode,
								 	specificmessage,
								 	additionalmessage,
								 	exc);
					}
					returnvalue = ERROR_DIRECTORY_NOT_CREATED;
				}
	
			}
			else
			{
				// log
				if (myLog!=null)
				{
					int level = 3;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 124;
					int specificerrorcode = 132;
					String specificmessage = "create dir";
					String additionalmessage = "Remote directory "+DirectoryName+" already exists.";
					Exception exc = null;
					myLog.Log(	level,
					 			type,
					 			appref,
							 	highlevelerrorcode,
							 	lowlevelerrorcode,
							 	specificerrorcode,
							 	specificmessage,
							 	additionalmessage,
							 	exc);
				}
				returnvalue = ERROR_DIRECTORY_ALREADY_EXISTS;
			}
		}
		
		catch (FTPConnectionClosedException ccex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// close connection
			try
			{
				this.disconnect();
			}
			catch (Exception e) {}
			
			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 132;
				String specificmessage = "create dir";
				String additionalmessage = "Failed to create directory "+DirectoryName+" ("+ccex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_CONNECTION_CLOSED;
			
		}
		
		catch (IOException ioex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 132;
				String specificmessage = "create dir";
				String additionalmessage = "Failed to create directory "+DirectoryName+" ("+ioex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_IOEXCEPTION;

		}
		
		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 132;
			String specificmessage = "create dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}

		// return
		return returnvalue;
	}

	
	public int rmdir(String DirectoryName)
	{
		// initialise reply buffer
		LastReplyString = "NO VALUE";
		
		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 133;
			String specificmessage = "remove dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}
		
		// set up
		int returnvalue = 0;
		
		try
		{
			
			// do the work
			// only remove the remote directory when it exists
			if (directoryExistsOnServer(DirectoryName))
			{
				// removeDirectory sends RMD and is true only on positive completion; a refusal
				// gives 1210 and the cache is not changed either way.
				boolean removed = removeDirectory(DirectoryName);
				LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

				// manage the error code
				if (removed)
				{
					// we're fine
					// log
					if (myLog!=null)
					{
						int level = 7;
						int type = 0;
						String appref = "CC_FTP";
						int highlevelerrorcode = 0;
						int lowlevelerrorcode = 0;
						int specificerrorcode = 133;
						String specificmessage = "remove dir";
						String additionalmessage = "Remote directory "+DirectoryName+" is deleted. Last reply from server was: "+LastReplyString;
						Exception exc = null;
						myLog.Log(	level,
						 			type,
						 			appref,
								 	highlevelerrorcode,
								 	lowlevelerrorcode,
								 	specificerrorcode,
								 	specificmessage,
								 	additionalmessage,
								 	exc);
					}
					returnvalue = DIRECTORY_REMOVED;
				}
				else
				{
					// we're not fine
					// log
					if (myLog!=null)
					{
						int level = 3;
						int type = 0;
						String appref = "CC_FTP";
						int highlevelerrorcode = 100;
						int lowlevelerrorcode = 121;
						int specificerrorcode = 133;
						String specificmessage = "remove dir";
						String additionalmessage = "Remote directory "+DirectoryName+" is not deleted. Last reply from server was: "+LastReplyString;
						Exception exc = null;
						myLog.Log(	level,
						 			type,
						 			appref,
								 	highlevelerrorcode,
								 	lowlevelerrorcode,
								 	specificerrorcode,
								 	specificmessage,
								 	additionalmessage,
								 	exc);
					}
					returnvalue = ERROR_DIRECTORY_NOT_REMOVED;
				}

			}
			else
			{
				// log
				if (myLog!=null)
				{
					int level = 3;
					int type = 0;
					String appref = "CC_FTP";
					int highlevelerrorcode = 100;
					int lowlevelerrorcode = 109;
					int specificerrorcode = 133;
					String specificmessage = "remove dir";
					String additionalmessage = "Remote directory "+DirectoryName+" not found.";
					Exception exc = null;
					myLog.Log(	level,
					 			type,
					 			appref,
							 	highlevelerrorcode,
							 	lowlevelerrorcode,
							 	specificerrorcode,
							 	specificmessage,
							 	additionalmessage,
							 	exc);
				}
				returnvalue = ERROR_DIRECTORY_NOT_FOUND;
			}
			
		}
		
		catch (FTPConnectionClosedException ccex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// close connection
			try
			{
				this.disconnect();
			}
			catch (Exception e) {}
			
			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 133;
				String specificmessage = "remove dir";
				String additionalmessage = "Failed to remove directory "+DirectoryName+" ("+ccex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_CONNECTION_CLOSED;
			
		}
		
		catch (IOException ioex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 133;
				String specificmessage = "remove dir";
				String additionalmessage = "Failed to remove directory "+DirectoryName+" ("+ioex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_IOEXCEPTION;

		}
		
		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 133;
			String specificmessage = "remove dir";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}

		// return
		return returnvalue;
	}

	
		
	
	public int sendFTPCmd(String cmd)
	{
		// initialise reply buffer
		LastReplyString = "NO VALUE";

		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 1;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 134;
			String specificmessage = "run ftp rfc command";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}
		
		// set up
		int returnvalue = 0;
		
		try
		{
			// do the work
			returnvalue = sendCommand(cmd);
			// sendCommand sends cmd as the whole command line and returns the server's reply code,
			// which becomes the result unchanged; a 200 reply is therefore numerically equal to
			// CHECKSUM_OK, so callers must know they got a raw code.
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
			
			// log
			if (myLog!=null)
			{
				int level = 7;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 0;
				int lowlevelerrorcode = 0;
				int specificerrorcode = 134;
				String specificmessage = "run ftp rfc command";
				String additionalmessage = "Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
		}
		
		catch (FTPConnectionClosedException ccex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// close connection
			try
			{
				this.disconnect();
			}
			catch (Exception e) {}
			
			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 102;
				int specificerrorcode = 134;
				String specificmessage = "run ftp rfc command";
				String additionalmessage = "Failed to send RFC command "+cmd+" ("+ccex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_CONNECTION_CLOSED;
			
		}
		
		catch (IOException ioex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 105;
				int specificerrorcode = 134;
				String specificmessage = "run ftp rfc command";
				String additionalmessage = "Failed to send RFC command "+cmd+" ("+ioex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_IOEXCEPTION;

		}
		
		catch (Exception ex)
		{
			
			// save reply
			LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());

			// log
			if (myLog!=null)
			{
				int level = 3;
				int type = 0;
				String appref = "CC_FTP";
				int highlevelerrorcode = 100;
				int lowlevelerrorcode = 123;
				int specificerrorcode = 134;
				String specificmessage = "run ftp rfc command";
				String additionalmessage = "Failed to send RFC command "+cmd+" ("+ex.getMessage()+"). Last reply from server was: "+LastReplyString;
				Exception exc = null;
				myLog.Log(	level,
				 			type,
				 			appref,
						 	highlevelerrorcode,
						 	lowlevelerrorcode,
						 	specificerrorcode,
						 	specificmessage,
						 	additionalmessage,
						 	exc);
			}
			
			// set return value
			returnvalue = ERROR_EXCEPTION;
			
		}

		// log
		if (myLog!=null)
		{
			int level = 7;
			int type = 2;
			String appref = "CC_FTP";
			int highlevelerrorcode = 0;
			int lowlevelerrorcode = 0;
			int specificerrorcode = 134;
			String specificmessage = "run ftp rfc command";
			String additionalmessage = "";
			Exception exc = null;
			myLog.Log(	level,
			 			type,
			 			appref,
					 	highlevelerrorcode,
					 	lowlevelerrorcode,
					 	specificerrorcode,
					 	specificmessage,
					 	additionalmessage,
					 	exc);
		}

		// return
		return returnvalue;
	}

    /**
     * Same as sendFTPCmd(cmd) but sends cmd and args as two parts of the command line; the result
     * is again the raw reply code or 1020, 1050 or 1230.
     */
    public int sendFTPCmd(String cmd, String args) {
        int returnvalue = 0;
        LastReplyString = "NO VALUE";
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 134, "run ftp rfc command", "", null);
        try {
            int reply = sendCommand(cmd, args);
            returnvalue = reply;
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(7, 0, "CC_FTP", 0, 0, 134, "run ftp rfc command", "Last reply from server was: " + LastReplyString, null);
        } catch (FTPConnectionClosedException e1) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try {
                disconnect();
            } catch (Exception e) {
            }
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 102, 134, "run ftp rfc command", "Failed to send RFC command " + cmd + " " + args + " (" + e1.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue = ERROR_CONNECTION_CLOSED;
        } catch (java.io.IOException e2) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 105, 134, "run ftp rfc command", "Failed to send RFC command " + cmd + " " + args + " (" + e2.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue = ERROR_IOEXCEPTION;
        } catch (Exception e3) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 134, "run ftp rfc command", "Failed to send RFC command " + cmd + " " + args + " (" + e3.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue = ERROR_EXCEPTION;
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 134, "run ftp rfc command", "", null);
        return returnvalue;
    }

    public String[] sendSiteCmd(String SiteCommand) {
        LastReplyString = "NO VALUE";
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 135, "launch site command", "", null);
        // The result is a pair only in some cases: on success the raw reply text, not passed
        // through stripCrLf, and 170 as text; on refusal the server's reply lines from
        // getReplyStrings, whose count can differ from two, or an empty string and ERROR 1220; on
        // an exception ERROR and 1020, 1050 or 1230.
        String[] returnvalue = new String[2];
        try {
            // sendSiteCommand prefixes SITE to the text and is true only for a positive completion
            // reply.
            boolean sent = sendSiteCommand(SiteCommand);
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (sent) {
                if (myLog != null) myLog.Log(7, 0, "CC_FTP", 0, 0, 135, "launch site command", "Site command " + SiteCommand + " sent successfully. Last reply from server was: " + LastReplyString, null);
                LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
                returnvalue[0] = getReplyString();
                returnvalue[1] = "170";
            } else {
                if (myLog != null) myLog.Log(7, 0, "CC_FTP", 100, 122, 135, "launch site command", "Site command " + SiteCommand + " failed. Last reply from server was: " + LastReplyString, null);
                String[] tmp = getReplyStrings();
                if (tmp == null) {
                    returnvalue[0] = "";
                    returnvalue[1] = "ERROR 1220";
                } else {
                    returnvalue = tmp;
                }
            }
        } catch (FTPConnectionClosedException e1) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try {
                disconnect();
            } catch (Exception e) {
            }
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 102, 135, "launch site command", "Failed to send site command " + SiteCommand + " (" + e1.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue[0] = "ERROR";
            returnvalue[1] = "1020";
        } catch (java.io.IOException e2) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 105, 135, "launch site command", "Failed to send site command " + SiteCommand + " (" + e2.getMessage() + "). Last reply from server was: " + LastReplyString, null);
            returnvalue[0] = "ERROR";
            returnvalue[1] = "1050";
        } catch (Exception e3) {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 135, "launch site command", "Failed to send site command " + SiteCommand + " (" + e3.getMessage() + "). Last reply from server was: " + LastReplyString, e3);
            returnvalue[0] = "ERROR";
            returnvalue[1] = "1230";
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 135, "launch site command", "", null);
        return returnvalue;
    }

    public String getLastReplyString() {
        return LastReplyString;
    }

    /**
     * Per-file replies of the last mget or mdelete, in processing order; until one of them has run
     * it is a one-element array holding null.
     */
    public String[] getLastReplyStrings() {
        return LastGroupOfReplyStrings;
    }

    public long getBytesTransfered() {
        // Read-and-reset: after a CopyStreamException at 4096 copied bytes the first call returns
        // 4096 and the next 0. Only the CopyStreamException handlers set the counter, so after a
        // successful transfer it reads 0.
        long returnvalue = bytestransfered;
        bytestransfered = 0l;
        return returnvalue;
    }

    /**
     * Index into CurrentDirectoryList of the file last matched by fileExistsOnServer, or -1;
     * listCurrentDirectory resets it.
     */
    public int getIndexLastFileProcessed() {
        return indexlastfileprocessed;
    }

    private FTPFile makeSomeDirectory(String dir) {
        FTPFile returnvalue = new FTPFile();
        returnvalue.setName(dir);
        returnvalue.setSize(0l);
        returnvalue.setUser("");
        returnvalue.setGroup("");
        java.util.Calendar c = java.util.Calendar.getInstance();
        returnvalue.setTimestamp(c);
        returnvalue.setType(FTPFile.DIRECTORY_TYPE);
        return returnvalue;
    }

    /**
     * Matches by name only, whatever the entry type; listCurrentDirectory uses it to see whether
     * the server already lists a . entry. A null list gives false.
     */
    private boolean directoryExistsRemote(FTPFile[] list, String dir) {
        boolean returnvalue = false;
        boolean continueSearch = true;
        if (list == null) {
            returnvalue = false;
            continueSearch = false;
        } else {
            if (continueSearch) {
                for (int i = 0; (i < list.length) && (continueSearch); i++) {
                    if (list[i].getName().equals(dir)) {
                        returnvalue = true;
                        continueSearch = false;
                    } else {
                        continueSearch = true;
                    }
                }
            } else {
                returnvalue = false;
            }
        }
        return returnvalue;
    }

    /**
     * Counts plain file entries; CurrentDirectoryList must be non-null, and the . and ..
     * placeholders never count because they are directories.
     */
    private int countFiles() {
        int returnvalue = 0;
        for (int i = 0; i < CurrentDirectoryList.length; i++) {
            if (CurrentDirectoryList[i].isFile()) {
                returnvalue++;
            }
        }
        return returnvalue;
    }

    /**
     * HASHING_CHECKSUM (1) makes every successful get and put verify the file with SITE CHECKSUM;
     * any other value, including the initial -1, leaves verification off.
     */
    public void setHashingType(int type) {
        hashingtype = type;
    }

    public int getHashingType() {
        return hashingtype;
    }

    public int goCheckHashCode(String local, String remote, int transfermode) {
        boolean bmode = false;
        String smode = "";
        // 2 = binary ("I"), 0 = ASCII ("A")
        switch (transfermode) {
            case FILETYPE_BINARY:
                bmode = true;
                smode = "I";
                break;
            case FILETYPE_ASCII:
                bmode = false;
                smode = "A";
            // A mode other than binary or ASCII, such as EBCDIC, leaves bmode false and smode
            // empty, so the sum is computed as for ASCII and the command ends with a space and no
            // mode letter.
            default:
                break;
        }
        // checksum returns 0 for a missing or unreadable local file, and that 0 is still sent to
        // the server for comparison.
        long hashcode = checksum(local, bmode);
        // For example a local binary file data.bin whose bytes sum to 205 gives the command
        // CHECKSUM data.bin 205 I.
        String sitecommand = "CHECKSUM " + remote + " " + hashcode + " " + smode;
        String[] reply = sendSiteCmd(sitecommand);
        int returnvalue = 0;
        if (reply != null) {
            // Any reply text starting with 2 counts as a match; the ERROR and empty-string forms
            // from sendSiteCmd, and refusal lines with other codes, give 1300.
            if (reply[0].startsWith("2")) {
                returnvalue = CHECKSUM_OK;
            } else {
                returnvalue = ERROR_CHECKSUM_NOK;
            }
        }
        // The result replaces GET_OK or PUT_OK in get and put, so callers with hashing on test for
        // 200 instead of 70 or 80.
        return returnvalue;
    }

    public static long checksum(String file, boolean btype) {
        // The sum is the plain total of unsigned byte values in a long, so it is the same for any
        // order of the same bytes. In binary mode a file holding a, newline, b sums to 97 + 10 +
        // 98 = 205.
        byte[] buffer = new byte[8192];
        long sum = 0;
        try {
            FileInputStream in = new FileInputStream(file);
            if (!btype) {
                // ASCII mode counts each bare newline as if a carriage return preceded it, the CR
                // LF form an ASCII transfer uses: a, newline, b gives 97 + 10 + 13 + 98 = 218, and
                // a, CR, newline, b also gives 218. flagCR lives outside the read loop so a CR
                // ending one 8192-byte buffer still applies to a newline starting the next.
                boolean flagCR = false;
                int r;
                while ((r = in.read(buffer)) > 0) {
                    for (int i = 0; i < r; i++) {
                        sum += (buffer[i] & 0xFF);
                        if ((buffer[i] == '\n') && (!flagCR)) {
                            sum += '\r';
                        }
                        flagCR = (buffer[i] == '\r');
                    }
                }
            } else {
                int r;
                while ((r = in.read(buffer)) > 0) {
                    for (int i = 0; i < r; i++) {
                        sum += buffer[i] & 0xFF;
                    }
                }
            }
            in.close();
        } catch (java.io.FileNotFoundException fnfe) {
            // A missing or unreadable file yields 0 instead of an exception.
            sum = 0;
        } catch (java.io.IOException ioe) {
            sum = 0;
        }
        return sum;
    }

    /**
     * Commons Net's remote verification makes the client refuse data connections from a host other
     * than the control connection's peer; the constructors switch it off.
     */
    public void setRemoteVerification(boolean verify) {
        setRemoteVerificationEnabled(verify);
    }

    public boolean isRemoteVerification() {
        return isRemoteVerificationEnabled();
    }

    /**
     * Takes the text after the first ( and splits it at commas and ) into two tokens, so a reply
     * 331 text (one,two) gives one and two. A reply without ( or with fewer than two tokens throws
     * NoSuchElementException, which rfc_user turns into 1030; tokens past the second are ignored.
     */
    private String[] stripServerStrings(String s) throws java.util.NoSuchElementException {
        String[] returnvalue = new String[2];
        java.util.StringTokenizer st = new java.util.StringTokenizer(s, "(");
        st.nextToken();
        String part = st.nextToken();
        st = new java.util.StringTokenizer(part, ",)");
        returnvalue[0] = st.nextToken();
        returnvalue[1] = st.nextToken();
        return returnvalue;
    }

    public int setPrivateKeyClient(String filename, String pass) {
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 136, "set client certificate", "", null);
        int returnvalue = 0;
        // Loads the PKCS12 file with its password and extracts the client private key; returns 0
        // or 1320. Both fields feed the decrypting get and getStream paths and the signing step in
        // rfc_user.
        try {
            pkcs12cert = be.obvovik.security.SecurityProvider.getPKCS12Certificat(new java.io.File(filename), pass);
            privatekey_client = be.obvovik.security.SecurityProvider.getPrivateKeyFromCertificat(pkcs12cert);
            returnvalue = 0;
        } catch (Exception e) {
            e.printStackTrace();
            returnvalue = ERROR_PRIVKEY_CLIENT_NOT_SET;
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 136, "set client certificate", "Failed to set client certificate (" + e.getMessage() + ").", e);
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 136, "set client certificate", "", null);
        return returnvalue;
    }

    public int setPublicKeyServer(String filename) {
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 136, "set serverkey", "", null);
        int returnvalue = 0;
        // The same file is read twice: once as an X509 certificate for encrypted put and once for
        // the public key that rfc_user checks the server signature with; returns 0 or 1310.
        try {
            servercert = be.obvovik.security.SecurityProvider.getX509Certificate(new java.io.File(filename));
            publickey_server = be.obvovik.security.SecurityProvider.getPublicKeyFromFile(new java.io.File(filename));
            returnvalue = 0;
        } catch (Exception e) {
            returnvalue = ERROR_PUBKEY_SERVER_NOT_SET;
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 136, "set serverkey", "Failed to set server key (" + e.getMessage() + ").", e);
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 136, "set serverkey", "", null);
        return returnvalue;
    }

    public int setSecurityClass(boolean b) {
        if (myLog != null) myLog.Log(7, 1, "CC_FTP", 0, 0, 137, "set security", "", null);
        int returnvalue = 0;
        // SecurityProvider.init runs only when enabling; if it throws, certificatesecurity keeps
        // its previous value and 1330 is returned. Disabling cannot fail and returns 0.
        try {
            if (b) {
                be.obvovik.security.SecurityProvider.init();
            }
            certificatesecurity = b;
            returnvalue = 0;
        } catch (Exception e) {
            returnvalue = ERROR_SECURITY_NOT_SET;
            if (myLog != null) myLog.Log(3, 0, "CC_FTP", 100, 123, 137, "set security", "Failed to activate security (" + e.getMessage() + ").", e);
        }
        if (myLog != null) myLog.Log(7, 2, "CC_FTP", 0, 0, 137, "set security", "", null);
        return returnvalue;
    }

    /**
      * Set local mode: active or passive.
      * @param mode	"ACTIVE" or "PASSIVE"
      *
      * @return  0 if no errors occured otherwise an error number
      *          1340: invalid mode
      */
    public int setLocalMode(String mode)
    {
        if (myLog!=null)
        {
            myLog.Log(7,
                1,
                "CC_FTP",
                0,
                0,
                138,
                "set active or passive mode",
                "",
                null);
        }

        int returnvalue = 0;

        String newmode = "";

        // Only the exact strings ACTIVE and PASSIVE are accepted; the mode is a client-side
        // setting, nothing is sent to the server now, and it applies to data connections opened
        // afterwards. Anything else returns 1340 with the mode unchanged.
        if (mode.equals ("ACTIVE"))
            enterLocalActiveMode();
        else
        if (mode.equals ("PASSIVE"))
            enterLocalPassiveMode();
        else
            returnvalue = ERROR_LOCAL_MODE_NOT_SET;

        if (myLog!=null)
        {
            if (returnvalue!=0)
            {
                myLog.Log(3,
                    0,
                    "CC_FTP",
                    100,
                    133,
                    138,
                    "set active or passive mode",
                    "Invalid mode("+mode+"), local data connection mode not changes",
                    null);
            }
            else
            {
                myLog.Log(7,
                    0,
                    "CC_FTP",
                    0,
                    0,
                    138,
                    "set active or passive mode",
                    "Switched to "+mode+" local data connection mode.",
                    null);
            }
            myLog.Log(7,
                            2,
                            "CC_FTP",
                            0,
                            0,
                            138,
                            "set active or passive mode",
                            "",
                            null);
        }

        return returnvalue;
    }

    /**
     * Set encryption mode (on or off)
     * @param encrypt true = encryption on,
     *                false = encryption off
     *
     * @return state of encryption: true (encryption on) or false (encryption off)
     */
    public boolean useEncryption(boolean encrypt)
    {
        if (myLog!=null)
        {
            myLog.Log(7,
                1,
                "CC_FTP",
                0,
                0,
                139,
                "set encryption",
                "",
                null);
        }

        // Sends SITE ENCRYPT true or SITE ENCRYPT false; the flag then follows the reply alone,
        // not the argument: it is true exactly when the first element of the reply starts with
        // 220, so any refusal or failure leaves encryption off.
        String sitecommand = "ENCRYPT "+encrypt;
        String[] reply = sendSiteCmd (sitecommand);
        encryption = reply[0].startsWith("220");

        if (myLog!=null)
        {
            myLog.Log(7,
                0,
                "CC_FTP",
                0,
                0,
                139,
                "set encryption",
                "Encryption enabled: "+encryption,
                null);
            myLog.Log(7,
                2,
                "CC_FTP",
                0,
                0,
                139,
                "set encryption",
                "",
                null);
        }
        return encryption;
    }

    /**
     * Sends a TYPE command to the server to set the transfer type to either ASCII or Binary.
     *
     * @param type the file type
     * @exception IOException  Thrown on I/O errors.
     */
    public int type(int type) throws IOException
    {
        int returnvalue = -1;

        // Commons Net's setFileType sends its TYPE through this method, so while allowTypeChange
        // is true it gets 220, a positive completion, and reports success with no command sent.
        if (allowTypeChange==false)
            returnvalue=super.type(type);
        else
            returnvalue = 220; // type changes are suppressed during an encrypted retrieve

        return returnvalue;
    }

    /**
     * Input byte count listener for retrieve methods.
     * @param l listener
     */
    public void setInputByteCountListener(ByteCounterListener l)
    {
        // put passes this listener to the ByteCounterInputStream it wraps around the local file.
        inputbytecountlistener = l;
    }

    /**
     * Output byte count listener for store methods
     * @param l listener
     */
    public void setOutputByteCountListener(ByteCounterListener l)
    {
        // get passes this listener to the ByteCounterOutputStream it wraps around the local file.
        outputbytecountlistener = l;
    }

    /**
    * Sets the remote information into the Item-object.
    * The content of the Item is set.
    *
    */
    private void setRemoteInfoOnItemAfterGet(Item item,FTPFile ftpfile,int code)
    {
        item.set__name(ftpfile.getName());

        item.set__location(CurrentWorkingDirectory);

        // For the IBM type the location is built from the entry's user and group: the first space
        // in the trimmed user becomes a dot and later spaces are dropped, so user AB CD EF and
        // group G give AB.CDEF/G.
        if (myFTPServerType.getGeneralType()==JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_IBM)
        {
            String usr = ftpfile.getUser().trim();
            String sender = "";

            int spacecounter=0;
            for (int i=0;i<usr.length();i++)
            {
                if (usr.charAt(i) == ' ')
                {
                    spacecounter++;
                    if (spacecounter == 1)
                    {
                        sender = sender+".";
                    }
                }
                else
                {
                    sender = sender+(usr.charAt(i));
                }
            }
            String pgp = ftpfile.getGroup().trim();
            item.set__location(sender+"/"+pgp);
        }

        // The general type is used as an index into SEPARATORTYPE; only the matching index joins
        // CurrentWorkingDirectory, its separator and the name, e.g. /home/u plus a.txt, while a
        // directory already ending in / or \ gets no extra separator. A null working directory
        // leaves just the name.
        for (int i=0;i<JFTPDriverServerType.SERVERTYPES.length;i++)
        {
            if (myFTPServerType.getGeneralType()==i)
            {
                if (CurrentWorkingDirectory!=null)
                {
                    if (CurrentWorkingDirectory.endsWith("/") ||
                        CurrentWorkingDirectory.endsWith("\\"))
                    {
                        item.set__fullpathfilename(CurrentWorkingDirectory
                            +item.get__name());
                    }
                    else
                    {
                        item.set__fullpathfilename(CurrentWorkingDirectory
                            +JFTPDriverServerType.SEPARATORTYPE[i]
                            +item.get__name());
                    }
                  }
                else
                {
                   item.set__fullpathfilename(item.get__name());
                }
            }
        }

        // code is whatever the caller passes: the listing index from listCurrentDirectory, a get
        // result from mget, or a delete result from mdelete.
        item.set__misc1(code+"");
        item.set__misc2(LastReplyString);
        item.set__size(ftpfile.getSize());

        // The id is the number of Items already in v_items, so Items added in order get ids 0, 1,
        // 2 and so on; the Item itself is not added here.
        int size = 0;
        if (v_items!=null)
            size = v_items.size();
        item.set__id(size++);
        if (ftpfile.getTimestamp()!=null)
            item.set__timestamp(ftpfile.getTimestamp().getTime().getTime());

        item.set__isdir(ftpfile.isDirectory());


        // Appending "" turns null fields into the text null, which keeps Hashtable.put from
        // throwing on them.
        Hashtable itemprops = new Hashtable();

        itemprops.put("generic_rawdata", ftpfile.getRawListing()+"");
        itemprops.put("generic_name", ftpfile.getName()+"");
        itemprops.put("generic_group", ftpfile.getGroup()+"");
        itemprops.put("generic_link", ftpfile.getLink()+"");
        itemprops.put("generic_user", ftpfile.getUser()+"");
        itemprops.put("generic_size", ftpfile.getSize()+"");
        if (ftpfile.getTimestamp()!=null)
        {
            itemprops.put("generic_timestamp",
                StringTools.dateToLong(ftpfile.getTimestamp().getTime())+"");
        }
        item.set__props(itemprops);

        // On the TRADANET type the full path becomes %user%group%link%name, the reference is the
        // link field, and the props table is replaced by one holding remoteinfo, a table from the
        // entry name to its fields, so the generic_ keys set above are dropped.
        if (myFTPServerType.getGeneralType()==JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET)
        {
            if (ftpfile.getTimestamp()==null)
            {
                String raw = ftpfile.getRawListing();
                // Without a timestamp, the character at position 36 of the raw listing line is
                // stored as St; a value other than N or Y is only reported on standard output.
                char extract = raw.charAt(36);
                if ((extract!='N') && (extract!='Y'))
                {
                    System.out.println("The extract-status (St) does not appear at position 36.");
                }
                item.set__isdir(ftpfile.isDirectory());
                item.set__name(ftpfile.getName());

                item.set__fullpathfilename("%"+ftpfile.getUser()+"%"
                    +ftpfile.getGroup()+"%"+ftpfile.getLink()+"%"
                    +ftpfile.getName());
                item.set__reference(ftpfile.getLink());

                Hashtable remote = new Hashtable();
                Hashtable h_remote = new Hashtable();
                Hashtable fileprops = new Hashtable();
                fileprops.put("Sender_id", ftpfile.getUser());
                fileprops.put("APRF", ftpfile.getGroup());
                fileprops.put("SNRF", ftpfile.getLink());
                fileprops.put("St", extract+"");
                h_remote.put(ftpfile.getName(), fileprops);
                remote.put("remoteinfo", h_remote);
                item.set__props(remote);
            }
            else
            {
                if (ftpfile.getTimestamp()!=null)
                {
                    item.set__timestamp(ftpfile.getTimestamp().getTime().getTime());
                }

                item.set__isdir(ftpfile.isDirectory());
                item.set__name(ftpfile.getName());

                item.set__fullpathfilename("%"+ftpfile.getUser()+"%"
                    +ftpfile.getGroup()+"%"+ftpfile.getLink()+"%"
                    +ftpfile.getName());
                item.set__reference(ftpfile.getLink());

                // With a timestamp, misc1 and the Status field both hold the entry's size field,
                // replacing the code stored above.
                item.set__misc1(ftpfile.getSize()+"");

                Hashtable remote = new Hashtable();
                Hashtable h_remote = new Hashtable();
                Hashtable fileprops = new Hashtable();
                fileprops.put("Recipient_id", ftpfile.getUser());
                fileprops.put("timestamp", ftpfile.getTimestamp().getTime().getTime()+"");
                fileprops.put("APRF", ftpfile.getGroup());
                fileprops.put("SNRF", ftpfile.getLink());
                fileprops.put("Status", ftpfile.getSize()+"");
                h_remote.put(ftpfile.getName(), fileprops);
                remote.put("remoteinfo", h_remote);
                item.set__props(remote);
            }
        }
    }

    /**
     * Sets a status variable in item
     */
    private void setStatusOnItemAfterPut(Item item, int code, String msg)
    {
        // Adds statuscode and statusmessage to the Item's existing props table, creating one if
        // there is none; Hashtable rejects null values, so msg must not be null.
        Hashtable props = item.get__props();

        if (props==null)
            props = new Hashtable();

        props.put("statuscode", code+"");
        props.put("statusmessage", msg);

        item.set__props(props);
    }

    /**
     * Sets the remote information into the Item-object.
     * The content of the Item is set.
     *
     */
    private void setRemoteInfoOnItemAfterPut(Item item,String remotename, int code)
    {
        item.set__name(remotename);
        item.set__location(CurrentWorkingDirectory);
        item.set__fullpathfilename(
            FileTools.fixDir(CurrentWorkingDirectory)
            +item.get__name());
        item.set__misc2(LastReplyString);

        // v_items must be non-null here, which put ensures by creating it first; the id is its
        // current size.
        int size = v_items.size();
        item.set__id(size++);

        int p_code = code;
        if (myFTPServerType.getGeneralType()==JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET)
        // for this server type the remote side is always listed after a put
        {
            p_code = PUT_OK;
        }
        // For types other than TRADANET only PUT_OK (80) triggers the listing, so a put returning
        // 200 from a checksum, or any error, keeps just the name, path and reply.
        if (p_code==PUT_OK)
        {
            FTPFile[] files = null;
            try
            {
                // The TRADANET type lists with the fixed argument pb; other types list the
                // uploaded name. A listing exception is printed and leaves files null, so the Item
                // keeps only the fields set above.
                if (myFTPServerType.getGeneralType()==JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET)
                {
                    files = listFiles(myFTPServerType.getFTPFileListParser(),"pb");
                }
                else
                {
                    files = listFiles(myFTPServerType.getFTPFileListParser(),remotename);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (myFTPServerType.getGeneralType()==JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET)
            {
                if (files!=null)
                {
                    Hashtable h_remote = new Hashtable();
                    for (int i = 0; i < files.length; i++)
                    {
                        FTPFile ftpfile = files[i];
                        Hashtable fileprops = new Hashtable();
                        // The entry whose link field appears between percent signs in remotename
                        // updates the Item's name, path and reference; misc1 is set to the size
                        // field for every entry, so after the loop it holds that of the last
                        // listed entry, which put then inspects.
                        if (remotename.indexOf("%"+files[i].getLink()+"%")!=-1)
                        {
                            if (ftpfile.getTimestamp()!=null)
                                item.set__timestamp(ftpfile.getTimestamp().getTime().getTime());
                            item.set__isdir(ftpfile.isDirectory());
                            item.set__name(ftpfile.getName());

                            item.set__fullpathfilename("%"+ftpfile.getUser()+"%"
                                +ftpfile.getGroup()+"%"+ftpfile.getLink()+"%"
                                +ftpfile.getName());
                            item.set__reference(ftpfile.getLink());

                            item.set__misc1(ftpfile.getSize()+"");
                        }
                        else
                        {
                            item.set__misc1(ftpfile.getSize()+"");
                        }

                        fileprops.put("Recipient_id", ftpfile.getUser());
                        if (ftpfile.getTimestamp()!=null)
                        {
                            fileprops.put("timestamp", ftpfile.getTimestamp().getTime().getTime()+"");
                        }
                        fileprops.put("APRF", ftpfile.getGroup());
                        fileprops.put("SNRF", ftpfile.getLink());
                        fileprops.put("Status", ftpfile.getSize()+"");
                        h_remote.put(ftpfile.getName(), fileprops);
                     }
                     Hashtable remote = new Hashtable();
                     remote.put("remoteinfo", h_remote);
                     item.set__props(remote);
                }
            }
            else
            {
                if (files!=null)
                {
                    // Size, timestamp and directory flag are copied only when the listing returns
                    // exactly one entry; zero or several leave them unset.
                    if (files.length==1)
                    {
                        FTPFile ftpfile = files[0];
                        item.set__size(ftpfile.getSize());
                        item.set__timestamp(ftpfile.getTimestamp().getTime().getTime());
                        item.set__isdir(ftpfile.isDirectory());
                    }
                }
            }
        }
    }

    /**
    * Sets the local information into the Item-object.
    *
   */
    private void setLocalInfoOnItem(Item item, String directory, String filename,long t_start,long t_stop,int code)
    {
        // A filename beginning with directory is cut to the part after it: directory in/ and
        // filename in/a.txt give a.txt. If either is then empty, all local fields are blank, but
        // the start and stop times are still recorded.
        if (filename.startsWith(directory))
        {
            filename = filename.substring(directory.length());
        }

        Hashtable h_local = new Hashtable();
        if ((directory.length()<=0) || (filename.length()<=0))
        {
            h_local.put("name","");
            h_local.put("location","");
            h_local.put("fullpathfilename","");
            h_local.put("size","");
            h_local.put("timestamp","");
        }
        else
        {
            // File.length and lastModified return 0 for a missing file, so a failed transfer can
            // still show size 0 and time 0.
            File file = new File(directory,filename);
            h_local.put("name",filename);
            h_local.put("location",directory);
            h_local.put("fullpathfilename",file.getAbsolutePath());
            h_local.put("size",file.length()+"");
            h_local.put("timestamp",file.lastModified()+"");
        }
        h_local.put("starttime",t_start+"");
        h_local.put("stoptime",t_stop+"");

        // On the TRADANET type the local data is nested under localinfo in the existing props;
        // other types replace the props table outright, discarding remote properties set earlier,
        // and misc1 is set to code.
        if (myFTPServerType.getGeneralType()==JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET)
        {
            Hashtable props = item.get__props();
            if (props==null)
                props = new Hashtable();
            props.put("localinfo",h_local);
            item.set__props(props);
        }
        else
        {
            item.set__props(h_local);
        }

        if (myFTPServerType.getGeneralType()!=JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET)
        {
            item.set__misc1(code+"");
        }

    }

    /**
    * Returns the items.
    *
   * @return    items
   */
    public Vector getItems()
    {
        // Returns the field itself, not a copy; the next list, put, mget, mput or mdelete replaces
        // it with a new vector or null.
        return v_items;
    }

    /**
     * Get stream for the given file.
     * @param RemoteFile name of remote file
     *
     * @return an inputstream containing the remote file
     */
    public InputStream getStream(String RemoteFile)
    {
        LastReplyString = "NO VALUE";
        if (myLog!=null)
        {
            // Info on command in trace file
            myLog.Log(7,
                1,
                "CC_FTP",
                0,
                0,
                140,
                "get a stream",
                "",
                null);
        }

        int returnvalue = 0;

        // Returns null whenever the stream cannot be opened; retrieveFileStream also returns null
        // when the server refuses the transfer. After reading and closing a non-null stream the
        // caller must call completePending, which reads the transfer reply and restores the type.
        InputStream remoteFileIS = null;
        try
        {
            if (encryption && pkcs12cert!=null)
            {
                // the steps below will be done to allow retrieve after encryption
                // 1 store current type
                // 2 change type to binary if not yet binary
                // 3 disallow type change to prevent junk
                // 4 get (encrypted) inputstream from Apache FTP
                // 5 create decrypted inputstream
                // 6 allow type change again
                // 7 restore stored type if different from current type, in completePending
                int previous_type = transfermode;
                if (previous_type==ASCII_FILE_TYPE)
                {
                    transfermode=BINARY_FILE_TYPE;
                    setFileType(transfermode);
                }
                // The flag is set after the switch to binary, so type() stops sending TYPE only
                // while the stream is opened. It is cleared in the finally block, also when an
                // exception is thrown.
                allowTypeChange=true;
                try
                {
                    InputStream encrypted = retrieveFileStream(RemoteFile);
                    remoteFileIS = StreamEncryption.getDecryptedInputStream(encrypted,privatekey_client);
                }
                finally
                {
                    allowTypeChange = false;
                }
                // The stored type is restored by completePending once the transfer reply is read,
                // and only if the ASCII-to-binary switch above happened, so a session already in
                // binary is never changed.
                if (previous_type!=transfermode)
                    typeAfterPending=previous_type;
            }
            else
            {
                remoteFileIS = retrieveFileStream(RemoteFile);
            }
        }
        catch (PKCSException ex_pkcs)
        {
            // Errors are logged and null returned; a PKCS failure or a closed connection also
            // disconnects the client, while copy and other IO errors keep it connected.
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try
            {
                disconnect();
            }
            catch (Exception exx) { }
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    137,
                    140,
                    "get a stream",
                    "File "+RemoteFile+" could not be retrieved using encryption (" + ex_pkcs.getMessage() + ").",
                    null);
            }
        }
        catch (FTPConnectionClosedException e)
        {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            try
            {
                disconnect();
            }
            catch (Exception exx) { }
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    102,
                    140,
                    "get a stream",
                    "File "+RemoteFile+" could not be retrieved. (" + e.getMessage() + ").",
                    null);
            }
        }
        catch (CopyStreamException e)
        {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            bytestransfered = e.getTotalBytesTransferred();
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    106,
                    140,
                    "get a stream",
                    "File "+RemoteFile+" could not be retrieved using encryption (" + e.getMessage() + ") (" + bytestransfered
                    + " bytes transferred).",
                    null);
            }
        }
        catch (IOException e)
        {
            LastReplyString = JFTPDriverCommandListener.stripCrLf(getReplyString());
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    105,
                    140,
                    "get a stream",
                    "File "+RemoteFile+" could not be retrieved (" + e.getMessage() + ").",
                    null);
            }
        }

        if (myLog!=null)
        {
            // return code to trace file
            myLog.Log(7,
                2,
                "CC_FTP",
                0,
                0,
                140,
                "get a stream",
                "",
                null);
        }
        return remoteFileIS;
    }

    /**
     * Complete pending command.
     *
     * @return value true if completion successfull.
     */
    public boolean completePending()
    {
        boolean r = false;
        try
        {
            // completePendingCommand reads the final reply of the transfer opened by getStream;
            // only then is the saved type sent again, and typeAfterPending is reset before
            // setFileType so a failing TYPE is not retried on the next call. Any exception yields
            // false.
            r = completePendingCommand();
            if (typeAfterPending>=0)
            {
                transfermode=typeAfterPending;
                typeAfterPending=-1;
                setFileType(transfermode);
            }
        }
        catch (Exception e)
        {
            if (myLog!=null)
            {
                myLog.Log(3,
                0,
                    "CC_FTP",
                    100,
                    106,
                    141,
                    "complete pending command",
                    "Failed to complete a pending command.",
                    null);
            }
        }
        return r;
    }

    /**
     * Get list after put?
     * If given value is false then after put no list (size and timestamp won't be returned)
     * is executed on the remote site. Default value = true.
     * @param b after put a list should be executed
     */
    public void setListAfterPut(boolean b)
    {
        listafterput = b;
    }

    /**
     * method to disconnect any open connection to the FTP server.
     */
    protected void finalize() throws Throwable
    {
        super.finalize();
        // Runs only if the garbage collector finalizes the object, which Java does not guarantee,
        // so open connections depend on disconnectFTPServer being called explicitly.
        if (isConnected())
            disconnectFTPServer();
    }

    //-----------------------------------------------------
    // BRAKE COMMAND - ABOR (Apache FTP)
    //-----------------------------------------------------

    public boolean abort() throws IOException
    {
        // Overrides FTPClient.abort so that ABOR goes through the abor method below; true only for
        // a 2xx reply. put calls it after a failed transfer.
        return FTPReply.isPositiveCompletion(abor());
    }

    // sends Telnet IAC IP, IAC, DM followed by "ABOR\r\n" on the control connection
    public int abor() throws IOException
    {
        // Writes straight to the control socket's output stream instead of through sendCommand, so
        // these bytes are not reported to the protocol command listeners; each group is flushed on
        // its own so it leaves as a separate write, and getReply then reads the server's reply,
        // whose code is returned.
        OutputStream os = _socket_.getOutputStream();
        os.write(new byte[]{(byte) 0xFF,(byte) 0xF4});
        os.flush();
        os.write(new byte[]{(byte) 0xFF});
        os.flush();
        os.write(new byte[]{(byte) 0xF2,0x41,0x42,0x4F,0x52,0x0D,0x0A});
        os.flush();
        return getReply();
    }

}
