/*
 * Defines shared integer constants for the client plugins: ERROR_ codes naming what failed, LOC_
 * codes naming the plugin and operation where it failed, and MSG_ strings describing each
 * operation in words. The ERROR_ and LOC_ ranges overlap numerically, for example 101 is both
 * ERROR_CCFTP and LOC_CCHTTP_PLUGIN_CONNECT, so a code is only meaningful together with the field
 * it came from. The class holds no state; getVersion is the only method.
 */
package be.obvovik.comms.client;

public class CCErrors {

	public static final String VERSION = "1.0.005 (17/12/2002)";

	/**
	 * One code per protocol plugin, 101 to 106, separate from the per-operation codes that start
	 * at 115.
	 */
	public static final int ERROR_CCFTP = 101;
	public static final int ERROR_CCJMS = 102;
	public static final int ERROR_CCIMAP = 103;
	public static final int ERROR_CCPOP3 = 104;
	public static final int ERROR_CCHTTP = 105;
	public static final int ERROR_CCSMTP = 106;

	/**
	* When invalid parameter values are received by a function
	*/
	public static final int ERROR_PARAMETERS = 115;

	/**
	* When a host connect failed
	*/
	public static final int ERROR_CONNECT = 116;

	/**
	* When a succesful disconnect failed
	*/
	public static final int ERROR_DISCONNECT = 117;

	/**
	* When a function is called when there is no connection to a host/ftp server, ...
	*/
	public static final int ERROR_NOTCONNECTED = 118;
	/**
	 * Operation codes for transfers and listings, continuing directly after the connection codes
	 * at 119.
	 */
	public static final int ERROR_GET = 119;
	public static final int ERROR_POST = 120;
	public static final int ERROR_DELETE = 121;
	public static final int ERROR_LIST = 122;
	public static final int ERROR_PUT = 123;

	/**
	 * Directory and file management codes resume at 127, leaving 124 to 126 without an ERROR_
	 * constant.
	 */
	public static final int ERROR_CD = 127;
	public static final int ERROR_PWD = 128;
	public static final int ERROR_MKDIR = 129;

	public static final int ERROR_RMDIR = 130;
	public static final int ERROR_MOVE = 131;
	public static final int ERROR_MODE = 132;

	/**
	 * Timeout settings, one for the control socket and one for the data connection.
	 */
	public static final int ERROR_SOCKETTIMEOUT = 133;
	public static final int ERROR_DATATIMEOUT = 134;

	/**
	 * Codes 135 to 142 cover the FTP settings of the same names, matching the LOC_CCFTP_PLUGIN_
	 * values one for one.
	 */
	public static final int ERROR_SITE = 135;
	public static final int ERROR_REMOTEVERIFICATION = 136;
	public static final int ERROR_CLIENTCERTIFICATE = 137;
	public static final int ERROR_SERVERKEY = 138;
	public static final int ERROR_ENCRYPTION = 139;
	public static final int ERROR_USER = 140;
	public static final int ERROR_LOCALMODE = 141;
	public static final int ERROR_CHECKSUM = 142;
	public static final int ERROR_MAILTO = 143;
	
	/**
	 * Transaction codes used alongside the JMS commit, rollback and recover locations.
	 */
	public static final int ERROR_COMMIT = 144;
	public static final int ERROR_ROLLBACK = 145;
	public static final int ERROR_RECOVER = 146;
	
	/**
	 * Added after the transaction codes, so append sits at 147 rather than next to put.
	 */
	public static final int ERROR_APPEND = 147;

	


	/**
	 * HTTP plugin locations occupy 100 to 106, one per step from construction through listing.
	 */
	public static final int LOC_CCHTTP_PLUGIN_CONSTRUCTOR = 100;
	public static final int LOC_CCHTTP_PLUGIN_CONNECT = 101;
	public static final int LOC_CCHTTP_PLUGIN_DISCONNECT = 102;
	public static final int LOC_CCHTTP_PLUGIN_GET = 103;
	public static final int LOC_CCHTTP_PLUGIN_POST = 104;
	public static final int LOC_CCHTTP_PLUGIN_DELETE = 105;
	public static final int LOC_CCHTTP_PLUGIN_LIST = 106;

	/**
	 * FTP locations start at 120; GET is 123 and PUT is 124, which do not match ERROR_GET 119 and
	 * ERROR_PUT 123.
	 */
	public static final int LOC_CCFTP_PLUGIN_CONSTRUCTOR = 120;
	public static final int LOC_CCFTP_PLUGIN_CONNECT = 121;
	public static final int LOC_CCFTP_PLUGIN_DISCONNECT = 122;
	public static final int LOC_CCFTP_PLUGIN_GET = 123;
	public static final int LOC_CCFTP_PLUGIN_PUT = 124;
	public static final int LOC_CCFTP_PLUGIN_DELETE = 125;
	public static final int LOC_CCFTP_PLUGIN_LIST = 126;
	public static final int LOC_CCFTP_PLUGIN_CD = 127;
	public static final int LOC_CCFTP_PLUGIN_PWD = 128;
	public static final int LOC_CCFTP_PLUGIN_MKDIR = 129;

	/**
	 * From CD at 127 through CHECKSUM at 142 each FTP location equals the ERROR_ code of the same
	 * name, for example LOC_CCFTP_PLUGIN_SITE and ERROR_SITE are both 135.
	 */
	public static final int LOC_CCFTP_PLUGIN_RMDIR = 130;
	public static final int LOC_CCFTP_PLUGIN_MOVE = 131;
	public static final int LOC_CCFTP_PLUGIN_MODE = 132;
	public static final int LOC_CCFTP_PLUGIN_SOCKETTIMEOUT = 133;
	public static final int LOC_CCFTP_PLUGIN_DATATIMEOUT = 134;
	public static final int LOC_CCFTP_PLUGIN_SITE = 135;
	public static final int LOC_CCFTP_PLUGIN_REMOTEVERIFICATION = 136;
	public static final int LOC_CCFTP_PLUGIN_CLIENTCERTIFICATE = 137;
	public static final int LOC_CCFTP_PLUGIN_SERVERKEY = 138;
	public static final int LOC_CCFTP_PLUGIN_ENCRYPTION = 139;
	public static final int LOC_CCFTP_PLUGIN_USER = 140;
	public static final int LOC_CCFTP_PLUGIN_LOCALMODE = 141;
	public static final int LOC_CCFTP_PLUGIN_CHECKSUM = 142;
	
	/**
	 * Append was placed at 165, after the block used by the other plugins, rather than inside the
	 * FTP range.
	 */
	public static final int LOC_CCFTP_PLUGIN_APPEND = 165;

	/**
	 * JMS locations take 143 to 148, directly after the FTP block.
	 */
	public static final int LOC_CCJMS_PLUGIN_CONSTRUCTOR = 143;
	public static final int LOC_CCJMS_PLUGIN_CONNECT = 144;
	public static final int LOC_CCJMS_PLUGIN_DISCONNECT = 145;
	public static final int LOC_CCJMS_PLUGIN_GET = 146;
	public static final int LOC_CCJMS_PLUGIN_PUT = 147;
	public static final int LOC_CCJMS_PLUGIN_LIST = 148;
	
	/**
	 * Transaction locations for JMS sit at 162 to 164, outside the 143 to 148 block.
	 */
	public static final int LOC_CCJMS_PLUGIN_COMMIT = 162;
	public static final int LOC_CCJMS_PLUGIN_ROLLBACK = 163;
	public static final int LOC_CCJMS_PLUGIN_RECOVER = 164;

	/**
	 * POP3 has no put or delete location, only construction, connection and reading steps.
	 */
	public static final int LOC_CCPOP3_PLUGIN_CONSTRUCTOR = 149;
	public static final int LOC_CCPOP3_PLUGIN_CONNECT = 150;
	public static final int LOC_CCPOP3_PLUGIN_DISCONNECT = 151;
	public static final int LOC_CCPOP3_PLUGIN_GET = 152;
	public static final int LOC_CCPOP3_PLUGIN_LIST = 153;

	/**
	 * IMAP mirrors the POP3 set at 154 to 158.
	 */
	public static final int LOC_CCIMAP_PLUGIN_CONSTRUCTOR = 154;
	public static final int LOC_CCIMAP_PLUGIN_CONNECT = 155;
	public static final int LOC_CCIMAP_PLUGIN_DISCONNECT = 156;
	public static final int LOC_CCIMAP_PLUGIN_GET = 157;
	public static final int LOC_CCIMAP_PLUGIN_LIST = 158;

	/**
	 * SMTP uses 159 to 162 and has a mail-sending step in place of get and list.
	 */
	public static final int LOC_CCSMTP_PLUGIN_CONSTRUCTOR = 159;
	public static final int LOC_CCSMTP_PLUGIN_CONNECT = 160;
	public static final int LOC_CCSMTP_PLUGIN_MAILTO = 161;
	public static final int LOC_CCSMTP_PLUGIN_DISCONNECT = 162;

	/**
	 * Human-readable descriptions, named to pair with the LOC_ constants of the same suffix.
	 */
	public static final String MSG_CCHTTP_PLUGIN_CONSTRUCTOR = "initializing cc http plugin";
	public static final String MSG_CCHTTP_PLUGIN_CONNECT = "connecting to http server";
	public static final String MSG_CCHTTP_PLUGIN_DISCONNECT = "disconnecting from http server";
	public static final String MSG_CCHTTP_PLUGIN_GET = "getting data from http server";
	public static final String MSG_CCHTTP_PLUGIN_POST = "posting data to http server";
	public static final String MSG_CCHTTP_PLUGIN_DELETE = "deleting data on http server";
	public static final String MSG_CCHTTP_PLUGIN_LIST = "listing data on http server";

	public static final String MSG_CCFTP_PLUGIN_CONSTRUCTOR = "initiate cc ftp plugin";
	public static final String MSG_CCFTP_PLUGIN_CONNECT = "connect to ftp server";
	public static final String MSG_CCFTP_PLUGIN_DISCONNECT = "disconnect from ftp server";
	public static final String MSG_CCFTP_PLUGIN_GET = "get a file";
	/**
	 * Several FTP descriptions, such as stream, multiple-file, security, logoff, restart and
	 * pending-command steps, have no LOC_ or ERROR_ counterpart.
	 */
	public static final String MSG_CCFTP_PLUGIN_GETSTREAM = "get a stream";
	public static final String MSG_CCFTP_PLUGIN_MGET = "get multiple files";
	public static final String MSG_CCFTP_PLUGIN_PUT = "put a file";
	public static final String MSG_CCFTP_PLUGIN_MPUT = "put multiple files";
	public static final String MSG_CCFTP_PLUGIN_DELETE = "delete file";
	public static final String MSG_CCFTP_PLUGIN_MDELETE = "delete multiple files";
	public static final String MSG_CCFTP_PLUGIN_LIST = "list files";
	public static final String MSG_CCFTP_PLUGIN_CD = "change dir";
	public static final String MSG_CCFTP_PLUGIN_PWD = "launch pwd command";
	public static final String MSG_CCFTP_PLUGIN_MKDIR = "create dir";
	public static final String MSG_CCFTP_PLUGIN_RMDIR = "remove dir";
	public static final String MSG_CCFTP_PLUGIN_MOVE = "move/rename file";
	public static final String MSG_CCFTP_PLUGIN_MODE = "set transfer type";
	public static final String MSG_CCFTP_PLUGIN_SOCKETTIMEOUT = "set socket timeout";
	public static final String MSG_CCFTP_PLUGIN_DATATIMEOUT = "set datatimeout";
	public static final String MSG_CCFTP_PLUGIN_SITE = "launch site command";
	public static final String MSG_CCFTP_PLUGIN_REMOTEVERIFICATION = "set remoteverification";
	public static final String MSG_CCFTP_PLUGIN_CLIENTCERTIFICATE = "set client certificate";
	public static final String MSG_CCFTP_PLUGIN_SERVERKEY = "set serverkey";
	public static final String MSG_CCFTP_PLUGIN_SECURITY = "set security";
	public static final String MSG_CCFTP_PLUGIN_ENCRYPTION = "set encryption";
	public static final String MSG_CCFTP_PLUGIN_USER = "change user";
	public static final String MSG_CCFTP_PLUGIN_LOGOFF = "log off user";
	public static final String MSG_CCFTP_PLUGIN_LOCALMODE = "set active or passive mode";	
	public static final String MSG_CCFTP_PLUGIN_CHECKSUM = "set checksum";
	public static final String MSG_CCFTP_PLUGIN_RESTART = "restart file transfer";
	public static final String MSG_CCFTP_PLUGIN_APPEND = "append a file";
	public static final String MSG_CCFTP_PLUGIN_RFC = "run ftp rfc command";
	public static final String MSG_CCFTP_PLUGIN_COMPLETEPENDING = "complete pending command";

	/**
	 * JMS descriptions include the three transaction steps, listed separately below.
	 */
	public static final String MSG_CCJMS_PLUGIN_CONSTRUCTOR = "initializing cc jms plugin";
	public static final String MSG_CCJMS_PLUGIN_CONNECT = "connecting to jms server";
	public static final String MSG_CCJMS_PLUGIN_DISCONNECT = "disconnecting from jms server";
	public static final String MSG_CCJMS_PLUGIN_GET = "getting data from jms server";
	public static final String MSG_CCJMS_PLUGIN_PUT = "putting data on jms server";
	public static final String MSG_CCJMS_PLUGIN_LIST = "listing data on jms server";
	
	public static final String MSG_CCJMS_PLUGIN_ROLLBACK = "rollback jms transaction";
	public static final String MSG_CCJMS_PLUGIN_COMMIT = "commit jms transaction";
	public static final String MSG_CCJMS_PLUGIN_RECOVER = "recover jms transaction";
	
	/**
	 * POP3 and IMAP descriptions follow the same five-step pattern as their location codes.
	 */
	public static final String MSG_CCPOP3_PLUGIN_CONSTRUCTOR = "initializing cc POP3 plugin";
	public static final String MSG_CCPOP3_PLUGIN_CONNECT = "connecting to POP3 server";
	public static final String MSG_CCPOP3_PLUGIN_DISCONNECT = "disconnecting from POP3 server";
	public static final String MSG_CCPOP3_PLUGIN_GET = "getting data from POP3 server";
	public static final String MSG_CCPOP3_PLUGIN_LIST = "listing data on POP3 server";

	public static final String MSG_CCIMAP_PLUGIN_CONSTRUCTOR = "initializing cc IMAP plugin";
	public static final String MSG_CCIMAP_PLUGIN_CONNECT = "connecting to IMAP server";
	public static final String MSG_CCIMAP_PLUGIN_DISCONNECT = "disconnecting from IMAP server";
	public static final String MSG_CCIMAP_PLUGIN_GET = "getting data from IMAP server";
	public static final String MSG_CCIMAP_PLUGIN_LIST = "listing data on IMAP server";
	
	/**
	 * SMTP descriptions match its four location codes, including the mail-sending step.
	 */
	public static final String MSG_CCSMTP_PLUGIN_CONSTRUCTOR = "initializing cc smtp plugin";
	public static final String MSG_CCSMTP_PLUGIN_CONNECT = "connecting to smtp server";
	public static final String MSG_CCSMTP_PLUGIN_MAILTO = "mailing with smtp server";
	public static final String MSG_CCSMTP_PLUGIN_DISCONNECT = "disconnecting from smtp server";

	/**
	 * An instance method returning the static VERSION, so callers need a CCErrors object to read
	 * it this way.
	 */
	public String getVersion() {
		return VERSION;
	}

}
