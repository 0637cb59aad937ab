package be.obvovik.comms.server.http;

public class HttpServerErrors {
	/**
	 * Version of HttpServerErrors classes
	 */
	public static final String VERSION = "1.0.002 (06/08/2004)";

	/**
	 * ERROR_HTTPSERVER: root
	 */
	public static final int ERROR_HTTPSERVER = 101;
	/**
	 * Same value as ERROR_HTTPSERVER, so the two cannot be told apart by code.
	 */
	public static final int ERROR_INIT = 101;
	public static final int ERROR_CONNECTDOCTRACKER = 102;
	public static final int ERROR_COMMSERROR = 103;
	public static final int ERROR_CLOSEDOCTRACKSESSION = 104;
	public static final int ERROR_NODEFINEDACTIONS = 105;
	public static final int ERROR_WRITERESPONSE = 106;
	public static final int ERROR_LOOKUPDOCROUTER = 107;
	public static final int ERROR_DECODEMULTIPART = 108;
	/**
	 * LOC_HTTPSERVER_INIT: http server, method init 
	 */
	public static final int LOC_HTTPSERVER_INIT = 100;
	/**
	 * LOC_HTTPSERVER_SERVICE: http server, method service 
	 */
	public static final int LOC_HTTPSERVER_SERVICE = 101;
	/**
	 * LOC_HTTPSERVER_CREATEREQUEST: http server, method createRequest 
	 */
	public static final int LOC_HTTPSERVER_CREATEREQUEST = 102;
	/**
	 * LOC_HTTPSERVER_INITACTIONS: http server, method initActions 
	 */
	public static final int LOC_HTTPSERVER_INITACTIONS = 103;
	/**
	 * LOC_HTTPSERVER_WRITERESPONSE: http server, method writeResponse 
	 */
	public static final int LOC_HTTPSERVER_WRITERESPONSE = 104;
	/**
	 * LOC_HTTPSERVER_GETDOCROUTER: http server, method getDocRouter 
	 */
	public static final int LOC_HTTPSERVER_GETDOCROUTER = 105;
	/**
	 * LOC_HTTPSERVER_DECODEMULTIPART: http server, method decodeMultiPart 
	 */
	public static final int LOC_HTTPSERVER_DECODEMULTIPART = 106;
	/**
	 * LOC_HTTPSERVER_MANAGE: http server, method manage 
	 */
	public static final int LOC_HTTPSERVER_MANAGE = 107;

	/**
	 * LOC_WEBDAEMON_RUN: WebDaemon, method run 
	 */
	public static final int LOC_WEBDAEMON_RUN = 150;
	/**
	 * MSG_HTTPSERVER_INIT: initializing http server
	 */
	public static final String MSG_HTTPSERVER_INIT = "initializing http server";
	/**
	 * MSG_HTTPSERVER_SERVICE: http service method 
	 */
	public static final String MSG_HTTPSERVER_SERVICE = "http service method";
	/**
	 * MSG_HTTPSERVER_CREATEREQUEST: creating http request 
	 */
	public static final String MSG_HTTPSERVER_CREATEREQUEST = "creating http request";
	/**
	 * MSG_HTTPSERVER_INITACTIONS: initializing actions 
	 */
	public static final String MSG_HTTPSERVER_INITACTIONS = "initializing actions";
	/**
	 * MSG_HTTPSERVER_WRITERESPONSE: writing http response 
	 */
	public static final String MSG_HTTPSERVER_WRITERESPONSE = "writing http response";
	/**
	 * MSG_HTTPSERVER_GETDOCROUTER: getting document router 
	 */
	public static final String MSG_HTTPSERVER_GETDOCROUTER = "getting document router";
	/**
	 * MSG_HTTPSERVER_DECODEMULTIPART: decoding multipart message 
	 */
	public static final String MSG_HTTPSERVER_DECODEMULTIPART = "decoding multipart message";
	/**
	 * MSG_HTTPSERVER_MANAGE: manage 
	 */
	public static final String MSG_HTTPSERVER_MANAGE = "manage";
	/**
	 * MSG_WEBDAEMON_RUN: running httpserver 
	 */
	public static final String MSG_WEBDAEMON_RUN = "running httpserver";



	/**
	 * getVersion: returns VERSION
	 */
	public String getVersion() {
		// Reports the version of the error table, not of WebDaemon.
		return HttpServerErrors.VERSION;
	}
};
