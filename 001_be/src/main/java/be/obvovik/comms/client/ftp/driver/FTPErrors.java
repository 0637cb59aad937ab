/*
 * Holds the numeric codes and fixed texts that the FTP driver passes to Logging.Log. These are
 * application tags, high-level codes naming the reporting component, low-level codes naming what
 * went wrong, and location codes naming where in the code it happened. The same number appears in
 * several groups; for example, 100 is a high-level, a low-level and a location code. A value
 * therefore only has meaning together with the Log parameter it fills. The class holds only
 * constants and has no behaviour.
 */
package be.obvovik.comms.client.ftp.driver;

/**
 * Catalogization of all JFTP-driver errors and messages
 */
public class FTPErrors {

    /**
     * Version string of this catalogue, kept apart from the VERSION fields in the other driver
     * classes.
     */
    public static final String VERSION = "1.0.001 (01/10/2004)";

    
    /** for log files: the application (default CCFTP) */
    public static final String LOG_APPLICATION_CCFTP = "CCFTP ";
	
		/** error levels */
	    /** high level error code **/
		public static final int ERROR_JFTPCLTDRIVER   = 100;
		/**
		 * Together with ERROR_JFTPCLTDRIVER above, these high-level codes identify the reporting
		 * component and belong in the highlevelerrorcode argument of Log.
		 */
		public static final int ERROR_JFTPCMDPARSER   = 101;
        public static final int ERROR_CCFTPCONNECTOR  = 105;
        public static final int ERROR_CCFTPCONNECTION = 106;
        public static final int ERROR_CCFTPCONNHELPER = 107;
        public static final int ERROR_CCFTPTOOLS      = 108;
		
		/** low level error code **/
		public static final int ERROR_							= 100;
	    /**
	     * Together with ERROR_ above, the low-level codes run without gaps from 100 to 137 and
	     * describe the failure itself; they overlap numerically with the high-level codes, so 105
	     * is both ERROR_IOEXCEPTION and ERROR_CCFTPCONNECTOR.
	     */
	    public static final int ERROR_CONNECTION_FAILED			= 101;
		public static final int ERROR_CONNECTION_CLOSED			= 102;
		public static final int ERROR_USER_LOGON_FAILED			= 103;
        public static final int ERROR_USER_LOGOUT_FAILED        = 104;
        public static final int ERROR_IOEXCEPTION               = 105;
        public static final int ERROR_COPYSTREAMEXCEPTION       = 106;
        public static final int ERROR_LOCALFILE_NOT_FOUND       = 107;
        public static final int ERROR_REMOTEFILE_NOT_FOUND      = 108;
        public static final int ERROR_DIRECTORY_NOT_FOUND       = 109;
        public static final int ERROR_REMOTEFILE_ALREADY_EXISTS = 110;
        public static final int ERROR_LOCALFILE_ALREADY_EXISTS  = 111;
        public static final int ERROR_GET_NOT_OK                = 112;
        public static final int ERROR_PUT_NOT_OK                = 113;
        public static final int ERROR_WORKING_DIRECTORY_NOT_CHANGED = 114;
        public static final int ERROR_FILETYPE_NOT_SET          = 115;
        public static final int ERROR_NOT_CHANGED_TO_PARENT     = 116;
        public static final int ERROR_FILE_NOT_DELETED          = 117;
        public static final int ERROR_FILE_NOT_RENAMED          = 118;
        public static final int ERROR_FILE_NOT_APPENDED         = 119;
        public static final int ERROR_DIRECTORY_NOT_CREATED     = 120;
        public static final int ERROR_DIRECTORY_NOT_REMOVED     = 121;
        public static final int ERROR_SITECOMMAND_NOT_SEND      = 122;
        public static final int ERROR_EXCEPTION                 = 123;
		public static final int ERROR_DIRECTORY_ALREADY_EXISTS  = 124;
		public static final int ERROR_NO_MASK_SPECIFIED         = 125;
        public static final int ERROR_UNKNOWN_HOST              = 126;
        public static final int ERROR_SOCKET_EXCEPTION          = 127;
		public static final int ERROR_RESTART_NOT_OK            = 128;
		public static final int ERROR_CHECKSUM_NOK              = 129;
        public static final int ERROR_PUBKEY_SERVER_NOT_SET     = 130;
        public static final int ERROR_PRIVKEY_CLIENT_NOT_SET    = 131;
        public static final int ERROR_SECURITY_NOT_SET          = 132;
        public static final int ERROR_LOCAL_MODE_NOT_SET        = 133;
        public static final int ERROR_LIST_IS_NULL              = 134;
        public static final int ERROR_PWD_IS_NULL               = 135;
        public static final int ERROR_DISCONNECTION_FAILED      = 136;
        public static final int ERROR_IAIK_EXCEPTION            = 137;
        
        /* local file errors */
        public static final int ERROR_LOCALFILE_NOT_DELETED     = 200;
        /**
         * Local file errors use the 200 range, clear of the driver's 1xx low-level codes.
         */
        public static final int ERROR_LOCALFILE_NOT_MOVED      = 201;
        

		/** next values are locations in the code*/
		public static final int LOC_JFTPCLTDRIVER_PARSER_AS400 		       = 100;
		/**
		 * Location codes fill the specificerrorcode argument of Log, as the AS/400 parser does
		 * with LOC_JFTPCLTDRIVER_PARSER_AS400; the 1xx range covers the listing parsers and the
		 * driver operations from connect through completing a pending command.
		 */
		public static final int LOC_JFTPCLTDRIVER_PARSER_IBM 			   = 101;
		public static final int LOC_JFTPCLTDRIVER_PARSER_UNIX 			   = 102;
		/**
		 * The parser locations jump from 102 to 107, leaving 103 to 106 unassigned.
		 */
		public static final int LOC_JFTPCLTDRIVER_PARSER_GENERIC 		   = 107;
		public static final int LOC_JFTPCLTDRIVER_CONNECT 				   = 110;
		public static final int LOC_JFTPCLTDRIVER_DISCONNECT               = 111;
		public static final int LOC_JFTPCLTDRIVER_RFC_USER  			   = 112;
		public static final int LOC_JFTPCLTDRIVER_RFC_PASS   			   = 113;
		public static final int LOC_JFTPCLTDRIVER_LOGON                    = 114;
		public static final int LOC_JFTPCLTDRIVER_LOGOUT                   = 115;
		public static final int LOC_JFTPCLTDRIVER_MODE                     = 116;
		public static final int LOC_JFTPCLTDRIVER_LIST                     = 117;
		public static final int LOC_JFTPCLTDRIVER_GET                      = 118;
		public static final int LOC_JFTPCLTDRIVER_MGET                     = 119;
		public static final int LOC_JFTPCLTDRIVER_PUT                      = 120;
		public static final int LOC_JFTPCLTDRIVER_MPUT                     = 121;
		public static final int LOC_JFTPCLTDRIVER_RESTART                  = 122;
		public static final int LOC_JFTPCLTDRIVER_EXIST_ON_SERVER          = 123;
		public static final int LOC_JFTPCLTDRIVER_EXIST_ON_CLIENT          = 124;
		public static final int LOC_JFTPCLTDRIVER_CD                       = 125;
		public static final int LOC_JFTPCLTDRIVER_CDUP                     = 126;
		public static final int LOC_JFTPCLTDRIVER_GET_WORK_DIR             = 127;
		public static final int LOC_JFTPCLTDRIVER_DELETE                   = 128;
		public static final int LOC_JFTPCLTDRIVER_MDEL                     = 129;
		public static final int LOC_JFTPCLTDRIVER_MOVE                     = 130;
		public static final int LOC_JFTPCLTDRIVER_APPEND                   = 131;
		public static final int LOC_JFTPCLTDRIVER_MKDIR                    = 132;
		public static final int LOC_JFTPCLTDRIVER_RMDIR                    = 133;
		public static final int LOC_JFTPCLTDRIVER_RFC                      = 134;
		public static final int LOC_JFTPCLTDRIVER_SITE                     = 135;
        public static final int LOC_JFTPCLTDRIVER_CLIENTCERTIFICATE        = 136;
        public static final int LOC_JFTPCLTDRIVER_SERVERKEY                = 136;
        public static final int LOC_JFTPCLTDRIVER_SECURITY                 = 137;
        public static final int LOC_JFTPCLTDRIVER_LOCALMODE                = 138;
        public static final int LOC_JFTPCLTDRIVER_ENCRYPTION               = 139;
        public static final int LOC_JFTPCLTDRIVER_GETSTREAM                = 140;
        public static final int LOC_JFTPCLTDRIVER_COMPLETE_PENDING         = 141;
		/* next values are used not in JFTPCLTdriver but in listeners */
		public static final int LOC_JFTPCLTDRIVER_COMMANDLISTENER          = 200;
		
		/**
		 * Each other component gets its own hundred: 200 for listeners, 300 for the tools class
		 * and 400 for the command parser.
		 */
		public static final int LOC_CCFTPTOOLS_DUMPLIST					   = 300;

		/**
		 * The command parser locations cover running a batch of commands, running one command,
		 * evaluating a return code, and the local file delete and move.
		 */
		public static final int LOC_JFTPCMDPARSER_EXECUTE_COMMANDS         = 400;
		public static final int LOC_JFTPCMDPARSER_EXECUTE_COMMAND		   = 401;
		public static final int LOC_JFTPCMDPARSER_EVALUATE_RETURNCODE      = 402;
		public static final int LOC_JFTPCMDPARSER_DELETE_LOCALFILE         = 403;
		public static final int LOC_JFTPCMDPARSER_MOVE_LOCALFILE           = 404;
		
		/**
		 * Fixed message texts paired with the location codes of the same name, meant for the
		 * specificmessage argument of Log.
		 */
		public static final String  MSG_JFTPCLTDRIVER_EXIST_ON_SERVER        = "check remote file exist";
		public static final String  MSG_JFTPCLTDRIVER_EXIST_ON_CLIENT        = "check local file exist";

		public static final String  MSG_JFTPCMDPARSER_EXECUTE_COMMANDS       = "execute jftpcommands";

}
