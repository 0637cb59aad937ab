/*
 * Holds the numeric error codes, location codes and short location texts the disk daemon hands to
 * its logger, plus a version string. DISKDaemon's Log calls put an ERROR_ value in the fourth
 * argument and a LOC_ value in the sixth, so the two number sets can share values such as 101
 * without being confused.
 */
package be.obvovik.comms.server.disk;

public class DiskServerErrors {
    public static final String VERSION = "1.0.002 (04/08/2004)";

	/**
	 * ERROR_DISKSERVER and ERROR_INIT both equal 101, so that code alone does not say which one
	 * was logged.
	 */
	public static final int	ERROR_DISKSERVER			        =	101;
	public static final int	ERROR_INIT					        =	101;
	public static final int	ERROR_CONNECTDOCTRACKER		        =	102;
	public static final int	ERROR_COMMSERROR            		=	103;	
	public static final int	ERROR_CLOSEDOCTRACKSESSION	        =	104;
	public static final int	ERROR_NODEFINEDACTIONS	            =	105;
	public static final int ERROR_WRITERESPONSE		            =	106;
	public static final int ERROR_LOOKUPDOCROUTER	            =	107;
	public static final int ERROR_DECODEMULTIPART	            =	108;
	public static final int ERROR_CREATEREQ		                =	109;

	public static final int	LOC_DISKSERVER_INIT			        =	100;
	public static final int	LOC_DISKSERVER_INSERT		        =	101;           
	public static final int	LOC_DISKSERVER_CREATEREQUEST	    =	102;
	public static final int	LOC_DISKSERVER_INITACTIONS		    =	103;
	public static final int LOC_DISKSERVER_WRITERESPONSE		=	104;
	public static final int LOC_DISKSERVER_GETDOCROUTER			=	105;
	public static final int LOC_DISKSERVER_DECODEMULTIPART		=	106;
    public static final int LOC_DISKSERVER_MANAGE               =   107;

	/**
	 * Each MSG_ text pairs with the LOC_ constant of the same suffix.
	 */
	public static final String MSG_DISKSERVER_INIT				=	"initializing dsk server";
	public static final String MSG_DISKSERVER_INSERT			=	"dsk insert method";
	public static final String MSG_DISKSERVER_CREATEREQUEST 	=	"creating dsk request";
	public static final String MSG_DISKSERVER_INITACTIONS		=	"initializing actions";
	public static final String MSG_DISKSERVER_WRITERESPONSE		=	"writing dsk response";
	public static final String MSG_DISKSERVER_GETDOCROUTER 		= 	"getting document router";
	public static final String MSG_DISKSERVER_DECODEMULTIPART	=	"decoding multipart message";
    public static final String MSG_DISKSERVER_MANAGE            =   "manage";

	/**
	 * Instance method returning the static VERSION, so it needs an object of this class.
	 */
	public String getVersion() {
		return VERSION;
	}
}
