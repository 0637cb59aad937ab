/*
 * Holds the string keys that ConnectionFTPHelper looks up in a command's parameter Hashtable, the
 * values accepted for some of those keys, and the command names. Changing a key's text changes
 * which parameter entry the helpers find.
 */
package be.obvovik.comms.client.ftp;

/**
 * Parameter keys, parameter values and command names used by the FTP connector.
 *
 */
public class ConstantsFTP {

	public static final String VERSION="1.0.003 (11/03/2004)";
	
	public static final String P_REMOTEMASK = "remotemask";
	/**
	 * mkdir and rmdir use this as the target directory; rename changes into it first and stops if
	 * that fails.
	 */
	public static final String P_REMOTELOCATION = "remotelocation";
	public static final String P_LOCALMASK = "localmask";
	public static final String P_LOCALLOCATION = "locallocation";
	/**
	 * sockettimeout and datatimeout both read this key; a value that does not parse as an int
	 * returns result code -1.
	 */
	public static final String P_TIMEOUT = "timeout";
	/**
	 * Parsed with Boolean.valueOf, so any text other than "true" in any case gives false.
	 */
	public static final String P_ENABLE = "enable";
	public static final String P_FILENAME = "filename";
	/**
	 * Upper-cased, then parsed as an integer; a non-numeric value returns -1.
	 */
	public static final String P_ALGORITHM = "algorithm";
	public static final String P_LOCALFILE = "localfile";
	public static final String P_REMOTEFILE = "remotefile";
	public static final String P_OVERWRITE = "overwrite";
	public static final String P_FTPSERVER = "host";
	public static final String P_FTPPORT = "port";
	public static final String P_FTPTYPE = "dirlistingparser";
	public static final String P_LOCALPORT = "localport";
	public static final String P_REMOTEVERIFICATION = "remoteverification";
	public static final String P_USERNAME = "user";
	/**
	 * clientcertificate reads the certificate password under this key, but its error messages
	 * print the word password, not this key.
	 */
	public static final String P_PASSWORD = "pwd";
	public static final String P_SECURE = "secure";
	public static final String P_ADDEXTRADIR = "addextradir";
	public static final String P_PERSIST = "persist";
	public static final String P_OK_TRIGGER = "ok_trigger"; //comma-separated list of extension of files to get alwayscompleted, even if persist is activated
	//for rename (move)
	public static final String P_REMOTEFILE_OLD = "remotefileold";
	public static final String P_REMOTEFILE_NEW = "remotefilenew";
	//for mode (set transfermode: ascii, binary, ...)
	public static final String P_TYPE = "type";
	/**
	 * mode matches these with case-sensitive equals, so "ASCII" is rejected with -1, while
	 * localmode upper-cases its P_TYPE value.
	 */
	public static final String T_ASCII = "ascii";
	public static final String T_BINARY = "binary";
	public static final String T_EBCDIC = "ebcdic";
    
	//for flag in putparams
	public static final String P_LISTAFTERPUT = "listafterput";
    
	public static final String P_NOOPTIMEOUT = "sendnooptimeout";
	//static association for list, noop,... found by means of command string: 
	public static final String P_COMMAND = "command";
	public static final String P_ARGUMENTS = "args";

	//command names
	public static final String CMD_PWD = "PWD";
	public static final String CMD_MKDIR = "MKDIR";    
	public static final String CMD_RMDIR = "RMDIR";    
	public static final String CMD_RENAME = "RENAME";
	public static final String CMD_MODE = "MODE";
	public static final String CMD_TIMEOUT_SOCKET = "SOCKETTIMEOUT";
	public static final String CMD_TIMEOUT_DATA = "DATATIMEOUT";
	public static final String CMD_REMOTEVERIFICATION = "REMOTEVERIFICATION";
	public static final String CMD_CLIENTCERTIFICATE = "CLIENTCERTIFICATE";
	public static final String CMD_SERVERKEY = "SERVERKEY";
	public static final String CMD_ENCRYPTION = "ENCRYPTION";
	public static final String CMD_LOCALMODE = "LOCALMODE";
	public static final String CMD_CHECKSUM = "CHECKSUM";
	public static final String CMD_APPEND = "APPEND";

}
