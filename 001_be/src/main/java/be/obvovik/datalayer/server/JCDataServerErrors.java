/*
 * Integer location codes and message texts naming which data server or data session operation was
 * running, for use in error reporting. Server codes run from 100 to 113 and session codes from 201
 * to 208, so the hundreds digit tells the two groups apart. Most LOC_ codes have a MSG_ text with
 * the same suffix, and they are matched by name, not by position in the file.
 */
package be.obvovik.datalayer.server;

/**
 * A data Error
 */
public class JCDataServerErrors {
	
	// Code locations start with 1XX and 2XX (XX server/session)
	// FROM 100 - 113
	public static final int LOC_DATASERVER_REGISTERDATAPROVIDER=100;
	/**
	 * Variant of 100 for registering a provider with a dataset reference; its text is
	 * MSG_DATASERVER_REGISTERDATAPROVIDER1.
	 */
	public static final int LOC_DATASERVER_REGISTERDATAPROVIDER1=101;
	public static final int LOC_DATASERVER_GETDATAPROVIDER=102;
	public static final int LOC_DATASERVER_GETSESSION=103;
	
	/**
	 * Server codes continue without gaps from 103 up to 113, so a new server code must take 114 or
	 * higher to keep every value distinct within the 1XX group.
	 */
	public static final int LOC_DATASERVER_GETUSER=104;
	public static final int LOC_DATASERVER_GARBAGECOLLECT=105;
	public static final int LOC_DATASERVER_GETSERVERPROPERTIES = 106;
	public static final int LOC_DATASERVER_ADDPROVIDERSFROMCONFIG = 107;
	public static final int LOC_DATASERVER_REGISTERTRANSACTION = 108;
	public static final int LOC_DATASERVER_UNREGISTERTRANSACTION = 109;
	public static final int LOC_DATASERVER_STOPTRANSACTION = 110;	
	public static final int LOC_DATASERVER_GETRUNNING = 111;	
	public static final int LOC_DATASERVER_GETSTAT = 112;	
	public static final int LOC_DATASERVER_MANAGE = 113;




	// FROM 201 - 208

	public static final int LOC_DATASESSION_STARTTRANSACTION=201;
	/**
	 * Session codes start at 201, not 200, and run without gaps to 208.
	 */
	public static final int LOC_DATASESSION_STOPTRANSACTION=202;
	public static final int LOC_DATASESSION_GETDATA=203;
	public static final int LOC_DATASESSION_ADDDATA=204;
	public static final int LOC_DATASESSION_UPDATEDATA=205;
	public static final int LOC_DATASESSION_DELETEDATA=206;
	public static final int LOC_DATASESSION_CHECKPOINT=207;
	public static final int LOC_DATASESSION_GETPROVIDER=208;

	
	
	
	/**
	 * The text for code 101 comes before the text for code 100 here, so look up a message by the
	 * suffix it shares with its LOC_ constant.
	 */
	public static final String MSG_DATASERVER_REGISTERDATAPROVIDER1 =
		 	"DataServer trying to register dataprovider(with dataset reference)";

	public static final String MSG_DATASERVER_REGISTERDATAPROVIDER =
	 	"DataServer trying to register dataprovider";

	public static final String MSG_DATASERVER_GETDATAPROVIDER =
	 	"Getting data provider";

	public static final String MSG_DATASERVER_GETSESSION =
	"Getting data server session";
	
	
	public static final String MSG_DATASERVER_GETUSER =
	"Getting user";
	
	public static final String MSG_DATASERVER_GARBAGECOLLECT =
	"Garbage collection dataserver";
	
	public static final String MSG_DATASERVER_GETSERVERPROPERTIES = 
	"Getting server properties";
	
	public static final String MSG_DATASERVER_ADDPROVIDERSFROMCONFIG =
	"Registering new providers from config file";
	
	public static final String MSG_DATASERVER_REGISTERTRANSACTION=
	"Register transaction";
	
	public static final String MSG_DATASERVER_UNREGISTERTRANSACTION =
	"UnRegister transaction";
	
	/**
	 * Text for code 110 (LOC_DATASERVER_STOPTRANSACTION); its own suffix is spelled
	 * STOPRANSACTION, so references must use that exact name.
	 */
	public static final String MSG_DATASERVER_STOPRANSACTION =
	"Stop all transactions";
	
	public static final String MSG_DATASERVER_GETRUNNING =
	"get runnning sessions";
	
	
	public static final String MSG_DATASERVER_GETSTAT =
	"get statistics";
	
	public static final String MSG_DATASERVER_MANAGE =
	"manage";
	

// SESSION
	public static final String MSG_DATASESSION_STARTTRANSACTION =
		"Starting transaction";
	/**
	 * Session messages are listed in the same order as codes 201 to 208.
	 */
	public static final String MSG_DATASESSION_STOPTRANSACTION =
		"Stopping transaction";
	public static final String MSG_DATASESSION_GETDATA =
		"get data";
	public static final String MSG_DATASESSION_ADDDATA =
		"add data";	
	public static final String MSG_DATASESSION_UPDATEDATA =
		"update data";	
	public static final String MSG_DATASESSION_DELETEDATA =
		"delete data";	
	public static final String MSG_DATASESSION_CHECKPOINT =
		"checkpoint";
	public static final String MSG_DATASESSION_GETPROVIDER=
		"get provider";
	
}
