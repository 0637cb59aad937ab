package be.obvovik.comms.client.ftp.driver;

import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.Logging;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPReply;

public class JFTPDriverClient extends FTPClient {

	private Logging myLog;

	private String LastReplyString = "";

	private int transfermode = 0;

	private boolean certificatesecurity = false;

	private PublicKey publickey_server = null;

	private PrivateKey privatekey_client = null;
	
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
			String randomstring = "";
			if(certificatesecurity){
				SecurityProvider.nextRandom();
				randomstring = SecurityProvider.nextChallenge();
			}
			
			int replycode = user(username + " " + randomstring);
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if( FTPReply.isPositiveIntermediate(replycode) ) {
				//first of all check server-string
				this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
				String[] serverstring = null;
				try {
					serverstring = stripServerStrings(LastReplyString);
				} catch(Exception e) {
					if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 103, 112, "change user","Could not analyze reply-string from server! Probably the server does not allow secure logon: Last reply from server was: " + LastReplyString, null);
					return 1030;
				}
			
				if(serverstring == null) {
					if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 103, 112, "change user","Could not analyze reply-string from server! The serverstring is empty or null. Last reply from server was: " + LastReplyString, null);					
					return 1030;
				}
				
					
				//verify signature from server
				boolean verified = SecurityProvider.verifySign(randomstring, this.publickey_server, serverstring[1]);
				if(myLog != null) myLog.Log(		7, 		0, 	"CC_FTP",  0, 0, 112, "change user","Signature from server is verified " + verified + ".", null);
				if(verified) {
					String pwd = "";
					if(certificatesecurity){
						if(myLog != null) myLog.Log(		7, 		0, 	"CC_FTP",  0, 0, 112, "change user","Signing/Sending signature...", null);

						String result = "";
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
					returnvalue = 1030;
				} else {
					if(password == null) password = "";
					returnvalue = this.rfc_pass(password); //trying to log on with plaintext password
				}
			} else { //if reply of the USER instruction doesn't indicate user is allowed... !
				if(myLog != null) myLog.Log(		7, 		0, 	"CC_FTP", 100, 103, 112, "change user","USER command did not return a positive intermediate replycode. Logon failed. Last reply from server was: " + LastReplyString, null);
				returnvalue = 1030;
			}
		} catch(FTPConnectionClosedException fcce) {
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			try {
				this.disconnect();
			} catch(Exception e) {}
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 102, 112, "change user","User not logged on (" + fcce.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = 1020;			
		} catch(IOException ioe){
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 105, 112, "change user","User not logged on (" + ioe.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = 1050;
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
			if( FTPReply.isPositiveCompletion(replycode) ) {
				returnvalue = 30;
			} else {
				if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 103, 113, "change user","PASS command did not return a positive intermediate replycode. Logon failed. Last reply from server was: " + LastReplyString, null);
				returnvalue = 1030;
			}
		} catch(FTPConnectionClosedException fcce) {
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			try {
				this.disconnect();
			} catch(Exception e) {}
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 102, 113, "change user","User not logged on (" + fcce.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = 1020;			
		} catch(IOException ioe){
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 105, 113, "change user","User not logged on (" + ioe.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = 1050;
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
			boolean loggedon = login(username, password);
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(loggedon){
				returnvalue = 30;

				//get the actual working dir
				this.getWorkingDirectory();
				
			} else {
				//log out again if the logon did not succeed
				logout();
				if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 103, 114, "change user","User logon failed. Last reply from server was: " + LastReplyString, null);
				returnvalue = 1030;	
			}
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
		} catch(Exception e) {
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 123, 114, "change user","User logon failed (" + e.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = 1030;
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
			boolean loggedout = logout();
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(!loggedout){
				if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 104, 115, "log off user","User logout failed. Last reply from server was: " + LastReplyString, null);
				returnvalue = 1040;				
			} else {
				returnvalue = 40;
			}
		} catch(Exception e) {
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 123, 115, "log off user","User logout failed (" + e.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = 1040;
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
			boolean filetypeset = setFileType(FileType);
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(filetypeset){
				returnvalue = 60;
				transfermode = FileType;
			} else {
				if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 115, 116, "set transfer type","File type not set. Last reply from server was: " + LastReplyString, null);

				returnvalue = 1150;				
			}
		} catch(FTPConnectionClosedException fcce) {
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			try {
				this.disconnect();
			} catch(Exception e) {}
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 102, 116, "set transfer type","File type not set (" + fcce.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = 1020;	
		} catch(IOException ioe){
			this.LastReplyString = JFTPDriverCommandListener.stripCrLf(this.getReplyString());
			if(myLog != null) myLog.Log(		3, 	0, 	"CC_FTP", 100, 105, 116, "set transfer type","File type not set (" + ioe.getMessage() + "). Last reply from server was: " + LastReplyString, null);
			returnvalue = 1050;
		}
		if(myLog != null) myLog.Log(			7, 		2,	"CC_FTP",  0, 0, 116, "set transfer type","", null);
		return returnvalue;
	}
	
	/**
	 * Returns the transfermode actually set by the
	 * "chooseFileType"-command.
	 */
	public int getTransferMode(){
		return transfermode;
	}		

    public int listCurrentDirectory() {
    	return listCurrentDirectory(null);
    }
    public int listCurrentDirectory(String mask) {
    	return listCurrentDirectory(mask, true);
    }    
}
