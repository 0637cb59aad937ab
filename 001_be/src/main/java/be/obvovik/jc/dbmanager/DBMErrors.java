/*
 * Holds the numeric codes and message strings that describe failures in the dbmanager package:
 * category codes for the failing component, OS_ codes and a 250-270 group for the kind of error,
 * LOC_ codes for the operation under way, and MSG_ texts that share a suffix with a LOC_ code.
 * Values repeat across groups; for example ERROR_OSCOLLECTION, OS_DUPKEY and LOC_OSCOLL_ADD_COLL
 * are all 100. A number therefore only identifies an entry when it is read together with the group
 * it came from. Every field is a public static final constant, so the class holds no state.
 */
package be.obvovik.jc.dbmanager;

/**
 * All members are static constants except the constructor and getVersion. A new code must take a
 * value not already used in its own group, because nothing here checks for clashes.
 */
public class DBMErrors {
	/**
	 * Returned by getVersion. It is a compile-time constant, so a class that references VERSION
	 * directly keeps the value it was compiled against until that class is recompiled.
	 */
	public static final String VERSION = "1.0.003 (06/08/2004)";
    /*! Error in the ObjectStore Collection
    */
	public static final int ERROR_OSCOLLECTION = 100;
	/*! Error in the ObjectStore Connector
	*/
	public static final int ERROR_OSCONNECTOR = 101;
	/*! Error in the Database Daemon
	*/
	public static final int ERROR_DBDAEMON = 102;
	/*! Error in the Database Session
	*/
	public static final int ERROR_DBSESSION = 103;
	/*! Error in the Database Archiver
	*/
	public static final int ERROR_DBARCHIVER = 104;
	/*! Error in the import of a IDOC file
	*/
	public static final int ERROR_DBIMPORTIDOC = 105;

	/**
	 * OS_ codes run from 100 to 124 without gaps and reuse the numbers of the category codes
	 * above. OS_DUPKEY and ERROR_OSCOLLECTION are therefore equal, and an int alone cannot tell
	 * the two apart. The next free OS_ value is 125.
	 */
	public static final int OS_DUPKEY = 100;
	public static final int OS_DUPINDEX = 101;
	public static final int OS_GENERALERROR = 102;
	public static final int OS_ILLEGALARGUMENT = 103;
	public static final int OS_CANNOTGETITERATOR = 104;
	public static final int OS_CANNOTGETINDEXMAP = 105;
	public static final int OS_CANNOTGETINDEXITERATOR = 106;
	public static final int OS_QUERYPARSE = 107;
	public static final int OS_CANNOTREMOVEFROMCOLLECTION = 108;
	public static final int OS_ACCESSVIOLATION = 109;
	public static final int OS_DBUPGRADE = 110;
	public static final int OS_DBLOCKED = 111;
	public static final int OS_DBNOTFOUND = 112;
	public static final int OS_ERRORJOINSESSION = 113;
	public static final int OS_ERRORLEAVESESSION = 114;
	public static final int OS_DEADLOCK = 115;
	public static final int OS_ROLLBACK = 116;
	public static final int OS_ADDINDEX = 117;
	public static final int OS_CANNOTADDTOCOLLECTION = 118;
	public static final int OS_DBLOCKNOTFOUND = 119;
	public static final int OS_SECURITY = 120;
	public static final int OS_CANNOTGETCONNECTOR = 121;
	public static final int OS_DELETE = 122;
	public static final int OS_ADD = 123;
	public static final int OS_TRANSACTION = 124;
	
	/**
	 * This group runs from 250 to 270 and leaves 252 unassigned. Its values also coincide with
	 * LOC_DBDAEMON codes; for example ERROR_PLOCK and LOC_DBDAEMON_CLOSEDBS are both 253. The next
	 * value after ERROR_SQL is 271.
	 */
	public static final int NO_DBOBJECT_VALUE = 250;
	public static final int ERROR_QUICKSORT = 251;
	public static final int ERROR_PLOCK = 253;
	public static final int ERROR_PLOCKTIMEOUT = 254;
	public static final int ERROR_DBOBJRELATION = 255;
	public static final int ERROR_OPTIMISTICLOCKING = 256;
	public static final int ERROR_COULDNOTREMOVEPLOCK = 257;
	public static final int ERROR_DBOBJNOTFOUND = 258;
	public static final int ERROR_DBMANAGER = 259;
	public static final int ERROR_ZAP = 260;
	public static final int ERROR_OBJVARVALUE = 261;
	public static final int ERROR_DBSESSIONPOOLSIZETOOSMALL = 262;
	public static final int ERROR_OPENTRANSACTION = 263;
	public static final int ERROR_LOGONTODAEMON = 264;
	public static final int ERROR_DATASETNOTFOUND = 265;
	public static final int ERROR_XMLNOTFOUND = 266;
	public static final int ERROR_XMLIMPORTEXPORT = 267;
	public static final int ERROR_NODBPERMISSIONS = 268;
	public static final int ERROR_IDOCWRONGSYNTAX = 269;
	public static final int ERROR_SQL = 270;

	/**
	 * LOC_ codes name the operation that was under way. The collection operations take 100 to 105,
	 * and each has a MSG_ string with the same suffix, such as MSG_OSCOLL_QUERY for
	 * LOC_OSCOLL_QUERY.
	 */
	public static final int LOC_OSCOLL_ADD_COLL = 100;
	public static final int LOC_OSCOLL_DROP_INDEX = 101;
	public static final int LOC_OSCOLL_QUERY = 102;
	public static final int LOC_OSCOLL_GETALL = 103;
	public static final int LOC_OSCOLL_ADDOBJ = 104;
	public static final int LOC_OSCOLL_DELETEOBJ = 105;
	/**
	 * Connector locations start at 150 and run without a gap to 180, so 106 to 149 stay free for
	 * more collection locations.
	 */
	public static final int LOC_OSCONN_OPENDB = 150;
	public static final int LOC_OSCONN_CREATEDB = 151;
	public static final int LOC_OSCONN_CLOSEDB = 152;
	public static final int LOC_OSCONN_STARTCONN = 153;
	public static final int LOC_OSCONN_LEAVESESSION = 154;
	public static final int LOC_OSCONN_JOINSESSION = 155;
	public static final int LOC_OSCONN_BEGINTRANS = 156;
	public static final int LOC_OSCONN_COMMITTRANS = 157;
	public static final int LOC_OSCONN_ROLLBACKTRANS = 158;
	public static final int LOC_OSCONN_CKPOINTTRANS = 159;
	public static final int LOC_OSCONN_ADDCOLL = 160;
	public static final int LOC_OSCONN_GETCOLL = 161;
	public static final int LOC_OSCONN_ADDOBJ = 162;
	public static final int LOC_OSCONN_SETSINGLEROOT = 163;
	public static final int LOC_OSCONN_GETSINGLEROOT = 164;
	public static final int LOC_OSCONN_SETSINGLEROOTOBJ = 165;
	public static final int LOC_OSCONN_DELETEBYIDS = 166;
	public static final int LOC_OSCONN_GETDBREFSFORIDS = 167;
	public static final int LOC_OSCONN_GETDBREFSFORCOLL = 168;
	public static final int LOC_OSCONN_DELETEBYDBREFS = 169;
	public static final int LOC_OSCONN_COPYCOLLBYDBREFS = 170;
	public static final int LOC_OSCONN_GETIDSFORQUERY = 171;
	public static final int LOC_OSCONN_ADDOBJSDEADLOCK = 172;
	public static final int LOC_OSCONN_ADDSINGLEROOT = 173;
	public static final int LOC_OSCONN_GETOBJBYREF = 174;
	public static final int LOC_OSCONN_GETDBREF = 175;
	public static final int LOC_OSCONN_REMOVEDBLOCK = 176;
	public static final int LOC_OSCONN_STOPCONN = 177;
	public static final int LOC_OSCONN_INTRANSACTION = 178;
	public static final int LOC_OSCONN_GETCOLLLIST = 179;
	public static final int LOC_OSCONN_GETCLASSPERCOLL = 180;

	/**
	 * Daemon locations take 250 to 258, the same numbers as several codes in the 250-270 error
	 * group. For example, LOC_DBDAEMON_LOGON and ERROR_QUICKSORT are both 251.
	 */
	public static final int LOC_DBDAEMON_FINALIZE = 250;
	public static final int LOC_DBDAEMON_LOGON = 251;
	public static final int LOC_DBDAEMON_STOPSESSION = 252;
	public static final int LOC_DBDAEMON_CLOSEDBS = 253;
	public static final int LOC_DBDAEMON_GETCURRENTVAL = 254;
	public static final int LOC_DBDAEMON_SETPLOCK = 255;
	public static final int LOC_DBDAEMON_GETCONN = 256;
	public static final int LOC_DBDAEMON_GETEXTDBSESS = 257;
    public static final int LOC_DBDAEMON_MANAGE = 258;

	/**
	 * Session locations start at 300. The message for this constructor code,
	 * MSG_DBSESSION_CONSTRUCTOR, is placed first in the MSG_ list rather than among the other
	 * session messages.
	 */
	public static final int LOC_DBSESSION_CONSTRUCTOR = 300;
	public static final int LOC_DBSESSION_GETCONN = 301;
	public static final int LOC_DBSESSION_QUERY = 302;
	public static final int LOC_DBSESSION_QUERYBYREF = 303;
	public static final int LOC_DBSESSION_GETOBJTIME = 304;
	public static final int LOC_DBSESSION_GETOBJINFO = 305;
	public static final int LOC_DBSESSION_GETOBJTIMES = 306;
	public static final int LOC_DBSESSION_DELETE = 307;
	public static final int LOC_DBSESSION_DELNOFETCH = 308;
	public static final int LOC_DBSESSION_UPDATE = 309;
	public static final int LOC_DBSESSION_ADD = 310;
	public static final int LOC_DBSESSION_GETOBJCOUNT = 311;
	public static final int LOC_DBSESSION_REMOVEPLOCK = 312;
	public static final int LOC_DBSESSION_REMOVEPLOCKS = 313;
	public static final int LOC_DBSESSION_CLOSEDBS = 314;
	public static final int LOC_DBSESSION_STOPDAEMON = 315;
	public static final int LOC_DBSESSION_GBGCOLLECT = 316;
	public static final int LOC_DBSESSION_PAUSEDAEMON = 317;
	public static final int LOC_DBSESSION_CONTDAEMON = 318;
	public static final int LOC_DBSESSION_REQNAMES = 319;
	public static final int LOC_DBSESSION_REQFILEINFO = 320;
	public static final int LOC_DBSESSION_DELETEBYREF = 321;
	public static final int LOC_DBSESSION_MODVERSION = 322;
	public static final int LOC_DBSESSION_EXPTOXML = 323;
	public static final int LOC_DBSESSION_IMPFROMXML = 324;
	public static final int LOC_DBSESSION_VALIDATEXML = 325;
	public static final int LOC_DBSESSION_ZAPCOLL = 326;
	public static final int LOC_DBSESSION_UPDATEAUDITS = 327;
	public static final int LOC_DBSESSION_DELAUDITS = 328;
	public static final int LOC_DBSESSION_GETAUDITFILE = 329;
	public static final int LOC_DBSESSION_COPYDBS = 330;
	public static final int LOC_DBSESSION_ARCHIVE = 331;
	public static final int LOC_DBSESSION_UPDATEOBJ = 332;
    /**
     * The session numbering continues from 332 without a gap, so the session block stays
     * contiguous from 300 to 337.
     */
    public static final int LOC_DBSESSION_DUMPSESSIONPOOL = 333;
    public static final int LOC_DBSESSION_GETPLOCKS = 334;
    public static final int LOC_DBSESSION_DUMPRECORDS = 335;
    public static final int LOC_DBSESSION_LOADXML = 336;
    public static final int LOC_DBSESSION_SAVEXML = 337;

    /**
     * The archiver, reader, writer and parser locations, 338 to 342, continue the session
     * numbering rather than starting a range of their own. The whole block ends at LOC_ARCHSTATS,
     * so the next free value is 348.
     */
    public static final int LOC_DBARCHIVER = 338;
    public static final int LOC_DBREADER = 339;
    public static final int LOC_ARCHIVEWRITER = 340;
    public static final int LOC_DBPARSER = 341;
	public static final int LOC_NEWWRITER = 342;
	
	public static final int LOC_IMPORTIDOC = 343;

    /**
     * LOC_DBSESSION_REINITDAEMON is 344, outside the 300-337 session run. Its message,
     * MSG_DBSESSION_REINITDAEMON, is grouped with the other daemon-control session messages.
     */
    public static final int LOC_DBSESSION_REINITDAEMON = 344;
    
    /**
     * The docrouter save and load locations are 345 and 346, and they pair with
     * MSG_DBSESSION_DRSAVE and MSG_DBSESSION_DRLOAD.
     */
    public static final int LOC_DBSESSION_DRSAVE = 345;
    public static final int LOC_DBSESSION_DRLOAD = 346;
    
    /**
     * LOC_ARCHSTATS, at 347, is the highest LOC_ code below the RDBMS block. Its message is
     * MSG_ARCHSTATS.
     */
    public static final int LOC_ARCHSTATS = 347;

    // RDBMS Errors
    public static final int LOC_RDBMSMGR_INIT = 744;
    /**
     * RDBMS locations begin at 744, above every other constant in this class, so they cannot
     * coincide with any of them. LOC_RDBMSMGR_INIT is 744 and this one is 745.
     */
    public static final int LOC_RDBMSMGR_GETSESSION = 745;
    public static final int LOC_RDBMSDBSESSION_CONSTRUCTOR = 746;
    /**
     * No constant is assigned 747, so the RDBMS session locations are 746 and then 748 to 765.
     * Each has a MSG_RDBMSDBSESSION_ string with the same suffix.
     */
    public static final int LOC_RDBMSDBSESSION_QUERY = 748;
    public static final int LOC_RDBMSDBSESSION_DELETE = 749;
    public static final int LOC_RDBMSDBSESSION_DELNOFETCH = 750;
    public static final int LOC_RDBMSDBSESSION_UPDATE = 751;
    public static final int LOC_RDBMSDBSESSION_ADD = 752;
    public static final int LOC_RDBMSDBSESSION_GETOBJTIME = 753;
    public static final int LOC_RDBMSDBSESSION_GETOBJINFO = 754;
    public static final int LOC_RDBMSDBSESSION_GETOBJCOUNT = 755;
    public static final int LOC_RDBMSDBSESSION_REMOVEPLOCK = 756;
    public static final int LOC_RDBMSDBSESSION_REMOVEPLOCKS = 757;
    public static final int LOC_RDBMSDBSESSION_GETPLOCKS = 758;
    public static final int LOC_RDBMSDBSESSION_REQUESTNAMES = 759;
    public static final int LOC_RDBMSDBSESSION_DELETEBYREF = 760;
    public static final int LOC_RDBMSDBSESSION_UPDATEAUDITS = 761;
    public static final int LOC_RDBMSDBSESSION_DELAUDITS = 762;
    public static final int LOC_RDBMSDBSESSION_UPDATEOBJ = 763;
    public static final int LOC_RDBMSDBSESSION_EXPORT2XML = 764;
    public static final int LOC_RDBMSDBSESSION_IMPXML = 765;

	/**
	 * MSG_ strings are readable descriptions that pair with LOC_ codes by suffix. The text is not
	 * unique: MSG_OSCOLL_QUERY and MSG_DBSESSION_QUERY are both "querying collection", so the LOC_
	 * code, not the text, tells where a failure happened.
	 */
	public static final String MSG_DBSESSION_CONSTRUCTOR = "databasesession - constructor";
	public static final String MSG_OSCOLL_ADD_COLL = "adding collection to db";
	public static final String MSG_OSCOLL_DROP_INDEX = "dropping index from collection in db";
	public static final String MSG_OSCOLL_QUERY = "querying collection";
	public static final String MSG_OSCOLL_GETALL = "get all objects from collection";
	public static final String MSG_OSCOLL_ADDOBJ = "adding objects to collection";
	public static final String MSG_OSCOLL_DELETEOBJ = "deleting objects from collection";
	public static final String MSG_OSCONN_OPENDB = "opening database";
	public static final String MSG_OSCONN_CREATEDB = "creating database";
	public static final String MSG_OSCONN_CLOSEDB = "closing database";
	public static final String MSG_OSCONN_STARTCONN = "starting connector";
	public static final String MSG_OSCONN_LEAVESESSION = "leaving session";
	public static final String MSG_OSCONN_JOINSESSION = "join session";
	public static final String MSG_OSCONN_BEGINTRANS = "begin transaction";
	public static final String MSG_OSCONN_COMMITTRANS = "commit transaction";
	public static final String MSG_OSCONN_ROLLBACKTRANS = "rollback transaction";
	public static final String MSG_OSCONN_CKPOINTTRANS = "checkpoint transaction";
	public static final String MSG_OSCONN_ADDCOLL = "add collection";
	public static final String MSG_OSCONN_GETCOLL = "get collection";
	public static final String MSG_OSCONN_ADDOBJ = "add object";
	public static final String MSG_OSCONN_SETSINGLEROOT = "set single root";
	public static final String MSG_OSCONN_GETSINGLEROOT = "get single root";
	public static final String MSG_OSCONN_SETSINGLEROOTOBJ = "set single root obj";
	public static final String MSG_OSCONN_DELETEBYIDS = "delete objects by ids";
	public static final String MSG_OSCONN_GETDBREFSFORIDS = "get dbrefs for ids";
	public static final String MSG_OSCONN_GETDBREFSFORCOLL = "get dbrefs for collection";
	public static final String MSG_OSCONN_DELETEBYDBREFS = "delete by dbrefs";
	public static final String MSG_OSCONN_COPYCOLLBYDBREFS = "copy collection by dbrefs";
	public static final String MSG_OSCONN_GETIDSFORQUERY = "get ids for dbquery";
	public static final String MSG_OSCONN_ADDOBJSDEADLOCK = "add dbobjects check deadlock";
	public static final String MSG_OSCONN_ADDSINGLEROOT = "adding single root collection";
	public static final String MSG_OSCONN_GETOBJBYREF = "getting object by ref";
	public static final String MSG_OSCONN_GETDBREF = "getting dbref for object";
	public static final String MSG_OSCONN_REMOVEDBLOCK = "removing database lock";
	public static final String MSG_OSCONN_STOPCONN = "stopping osconnector";
	public static final String MSG_OSCONN_INTRANSACTION = "checking in transaction";


    /**
     * These are the messages for LOC_OSCONN_GETCOLLLIST (179) and LOC_OSCONN_GETCLASSPERCOLL
     * (180), kept apart from the other connector messages.
     */
    public static final String MSG_OSCONN_GETCOLLLIST = "getting collection list";
    public static final String MSG_OSCONN_GETCLASSPERCOLL = "getting classnames per collection";


	/**
	 * Daemon messages, matching the LOC_DBDAEMON_ codes 250 to 258 by suffix.
	 */
	public static final String MSG_DBDAEMON_FINALIZE = "DBDaemon shutting down - finalize";
	public static final String MSG_DBDAEMON_LOGON = "logon to dbdaemon";
	public static final String MSG_DBDAEMON_STOPSESSION = "stopping physical databasesession";
	public static final String MSG_DBDAEMON_CLOSEDBS = "closing databases";
	public static final String MSG_DBDAEMON_GETCURRENTVAL = "getting current sequantial key value";
	public static final String MSG_DBDAEMON_SETPLOCK = "setting plock";
	public static final String MSG_DBDAEMON_GETCONN = "getting physical osconnector";
    public static final String MSG_DBDAEMON_GETEXTDBSESS = "getting external dbsession";
    public static final String MSG_DBDAEMON_MANAGE = "manage";

	/**
	 * Session messages follow the same order as the LOC_DBSESSION_ codes from 301 onward. The
	 * exception is MSG_DBSESSION_REINITDAEMON, whose code 344 lies outside that run.
	 */
	public static final String MSG_DBSESSION_GETCONN = "getting connector";
	public static final String MSG_DBSESSION_QUERY = "querying collection";
	public static final String MSG_DBSESSION_QUERYBYREF = "queryying collection by dbref";
	public static final String MSG_DBSESSION_GETOBJTIME = "get object timestamp";
	public static final String MSG_DBSESSION_GETOBJINFO = "get object info";
	public static final String MSG_DBSESSION_GETOBJTIMES = "get objects timestamp";
	public static final String MSG_DBSESSION_DELETE = "delete objects from collection";
	public static final String MSG_DBSESSION_DELNOFETCH = "delete objects from collection without fetch";
	public static final String MSG_DBSESSION_UPDATE = "update objects in collection";
	public static final String MSG_DBSESSION_ADD = "add objects to collection";
	public static final String MSG_DBSESSION_GETOBJCOUNT = "get object count";
	public static final String MSG_DBSESSION_REMOVEPLOCK = "remove pessimistic lock";
	public static final String MSG_DBSESSION_REMOVEPLOCKS = "remove pessimistic locks";
	public static final String MSG_DBSESSION_CLOSEDBS = "close databases";
	public static final String MSG_DBSESSION_STOPDAEMON = "stop dbdaemon";
	public static final String MSG_DBSESSION_REINITDAEMON = "re-init dbdaemon";
	public static final String MSG_DBSESSION_GBGCOLLECT = "garbage collect databases";
	public static final String MSG_DBSESSION_PAUSEDAEMON = "pause dbdaemon";
	public static final String MSG_DBSESSION_CONTDAEMON = "continue dbdaemon";
	public static final String MSG_DBSESSION_REQNAMES = "request object names";
	public static final String MSG_DBSESSION_REQFILEINFO = "request fileinfo";
	public static final String MSG_DBSESSION_DELETEBYREF = "delete objects by reference";
	public static final String MSG_DBSESSION_MODVERSION = "get module versions";
	public static final String MSG_DBSESSION_EXPTOXML = "export objects to xml";
	public static final String MSG_DBSESSION_IMPFROMXML = "import objects from xml";
	public static final String MSG_DBSESSION_VALIDATEXML = "validate xml";
	public static final String MSG_DBSESSION_ZAPCOLL = "zap collection";
	/**
	 * This text equals MSG_RDBMSDBSESSION_UPDATEAUDITS, and MSG_DBSESSION_DELAUDITS equals
	 * MSG_RDBMSDBSESSION_DELAUDITS. Only the LOC_ code separates the object-store case from the
	 * RDBMS case.
	 */
	public static final String MSG_DBSESSION_UPDATEAUDITS = "update audits";
	public static final String MSG_DBSESSION_DELAUDITS = "delete audits";
	public static final String MSG_DBSESSION_GETAUDITFILE = "get audit file";
	public static final String MSG_DBSESSION_COPYDBS = "copy databases";
	public static final String MSG_DBSESSION_ARCHIVE = "archive records";
	public static final String MSG_DBSESSION_UPDATEOBJ = "update object";
    public static final String MSG_DBSESSION_DUMPSESSIONPOOL = "dumping session pool";
    public static final String MSG_DBSESSION_GETPLOCKS = "getting plocks";
    public static final String MSG_DBSESSION_DUMPRECORDS = "dumpin auditrecords/messagerecords";
    public static final String MSG_DBSESSION_LOADXML = "loading xml database";
    public static final String MSG_DBSESSION_SAVEXML = "saving xml database";

	/**
	 * Messages for the archive, parser, import and docrouter locations 338 to 347.
	 */
	public static final String MSG_DBARCHIVER = "archiving";
	public static final String MSG_DBREADER = "reading for archiving";
	public static final String MSG_ARCHSTATS = "getting statistics for archive";
	public static final String MSG_ARCHIVEWRITER = "writing archive data";
	public static final String MSG_DBPARSER = "parsing";
	public static final String MSG_NEWWRITER = "writing data";
	public static final String MSG_IMPORTIDOC = "importing IDOC to DbDef";
    public static final String MSG_DBSESSION_DRSAVE = "Saving docrouter data";
    public static final String MSG_DBSESSION_DRLOAD = "Loading docrouter data";

	
	/**
	 * RDBMS messages, one for each LOC_RDBMS code from 744 to 765.
	 */
	public static final String MSG_RDBMSMGR_INIT = "rdbms manager init";
	public static final String MSG_RDBMSMGR_GETSESSION = "getting database session for RDBMS";
	public static final String MSG_RDBMSDBSESSION_CONSTRUCTOR = "RDBMS Database Session constructor";
	public static final String MSG_RDBMSDBSESSION_QUERY = "query relational database";
	public static final String MSG_RDBMSDBSESSION_DELETE = "delete from relational database";
	public static final String MSG_RDBMSDBSESSION_DELNOFETCH = "delete from relational database without fetch";
	public static final String MSG_RDBMSDBSESSION_UPDATE = "update data in relational database";
	public static final String MSG_RDBMSDBSESSION_ADD = "add data to relational database";
	public static final String MSG_RDBMSDBSESSION_GETOBJTIME = "getting object timestamp";
	public static final String MSG_RDBMSDBSESSION_GETOBJINFO = "getting object info";
	public static final String MSG_RDBMSDBSESSION_GETOBJCOUNT = "getting objects count";
	public static final String MSG_RDBMSDBSESSION_REMOVEPLOCK = "remove pessimistic lock";
	public static final String MSG_RDBMSDBSESSION_REMOVEPLOCKS = "remove pessimistic locks";
	public static final String MSG_RDBMSDBSESSION_GETPLOCKS = "getting pessimistic locks";
	public static final String MSG_RDBMSDBSESSION_REQUESTNAMES = "getting names";
	public static final String MSG_RDBMSDBSESSION_DELETEBYREF = "delete by ref";
	public static final String MSG_RDBMSDBSESSION_UPDATEAUDITS = "update audits";
	public static final String MSG_RDBMSDBSESSION_DELAUDITS = "delete audits";
	public static final String MSG_RDBMSDBSESSION_UPDATEOBJ = "update object";
	public static final String MSG_RDBMSDBSESSION_EXPORT2XML = "export objects to xml";
	public static final String MSG_RDBMSDBSESSION_IMPXML = "import objects from xml";

	/**
	 * The public no-argument constructor lets a caller create an instance, which getVersion needs
	 * because it is not static.
	 */
	public DBMErrors() {
		super();
	}
	/**
	 * An instance method, so it must be called on an object even though it returns the shared
	 * static VERSION.
	 */
	public String getVersion() { return VERSION;}
}
