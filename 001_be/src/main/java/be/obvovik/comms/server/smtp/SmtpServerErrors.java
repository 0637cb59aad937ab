/*
 * Holds constant codes and messages for SMTP server logging: ERROR_ values numbered from 101 for
 * kinds of failure, and LOC_ values from 100 to 112, each followed by the MSG_ text for that
 * location. SmtpDaemon passes LOC_SMTPSERVER_MANAGE and MSG_SMTPSERVER_MANAGE to every log call in
 * manage and getUserProfile.
 */
package be.obvovik.comms.server.smtp;

public class SmtpServerErrors{
	public static final String VERSION = "1.0.002 (04/08/2004)";
	//Errors and codes for SmtpServer
	public static final int ERROR_SMTPSERVER = 101;
	public static final int ERROR_INIT = 101;
	public static final int ERROR_CONNECTDOCTRACKER = 102;
	public static final int ERROR_COMMSERROR = 103;
	public static final int ERROR_CLOSEDOCTRACKSESSION = 104;
	public static final int ERROR_NODEFINEDACTIONS = 105;
	public static final int ERROR_WRITERESPONSE = 106;
	public static final int ERROR_LOOKUPDOCROUTER = 107;
	public static final int ERROR_DECODEMULTIPART = 108;
	public static final int ERROR_MANAGE = 109;

	//Locations and messages for SmtpServer
	public static final int LOC_SMTPSERVER_INIT = 100;
		public static final String MSG_SMTPSERVER_INIT = "initializing smtp server";
	public static final int LOC_SMTPSERVER_SERVICE = 101;
		public static final String MSG_SMTPSERVER_SERVICE = "smtp service method";
	public static final int LOC_SMTPSERVER_CREATEREQUEST = 102;
		public static final String MSG_SMTPSERVER_CREATEREQUEST = "creating smtp request";
	public static final int LOC_SMTPSERVER_INITACTIONS = 103;
		public static final String MSG_SMTPSERVER_INITACTIONS = "initializing actions";
	public static final int LOC_SMTPSERVER_WRITERESPONSE = 104;
		public static final String MSG_SMTPSERVER_WRITERESPONSE = "writing smtp response";
	public static final int LOC_SMTPSERVER_GETDOCROUTER = 105;
		public static final String MSG_SMTPSERVER_GETDOCROUTER = "getting document router";
	public static final int LOC_SMTPSERVER_DECODEMULTIPART = 106;
		public static final String MSG_SMTPSERVER_DECODEMULTIPART = "decoding multipart message";
	public static final int LOC_SMTPSERVER_STRINGCONTENT = 107;
			public static final String MSG_SMTPSERVER_STRINGCONTENT = "Serving text/plain content of mail";

	public static final int LOC_SMTPSERVER_STREAMCONTENT = 108;
			public static final String MSG_SMTPSERVER_STREAMCONTENT = "Serving stream content of mail";

	public static final int LOC_SMTPSERVER_MULTIPARTCONTENT = 109;
			public static final String MSG_SMTPSERVER_MULTIPARTCONTENT = "Serving multipart content of mail";

	public static final int LOC_SMTPSERVER_SERVE = 110;
		public static final String MSG_SMTPSERVER_SERVE = "executing service";
	public static final int LOC_SMTPSERVER_SIGNEDMULTIPARTCONTENT = 111;
			public static final String MSG_SMTPSERVER_SIGNEDMULTIPARTCONTENT = "Serving signed multipart content of mail";
	public static final int LOC_SMTPSERVER_MANAGE = 112;
			public static final String MSG_SMTPSERVER_MANAGE = "manage";

	/**
	 * An instance adds only getVersion, which returns VERSION; every other member is static.
	 */
	public SmtpServerErrors()
	{}
	public String getVersion()
	{ return VERSION; }
}
