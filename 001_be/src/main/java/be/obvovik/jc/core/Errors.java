/*
 * Holds the numeric and text codes for errors, warnings and their locations, plus one lookup table
 * and a sign test. Positive ERROR_ and WARNING_ numbers name failures, and positive LOC_ numbers
 * name code locations and match MSG_ description strings by name suffix. Negative CMDEXITCODE_
 * values are command results, with 0 as success. The families reuse integers, so 100 is both
 * ERROR_COMMON and LOC_COMMON_CNVLOADRDBMSTBL, and a number means something only together with its
 * family. JFIELD_ERRORS, filled once by the static initializer, turns field-validation exit codes
 * into text; isError judges any code by its sign alone, and getVersion returns VERSION.
 */
package be.obvovik.jc.core;

import java.util.Hashtable;

/**
 * The class is abstract although it has no abstract methods, so it cannot be created with new
 * directly; every member except getVersion is static and is read as Errors.NAME. The static final
 * int and String fields are compile-time constants, so Java copies their values into each class
 * that reads them when that class is compiled. After a code is renumbered here, those classes must
 * be recompiled or they keep the old number. VERSION and JFIELD_ERRORS are not constants and are
 * read from this class at run time.
 */
public abstract class Errors {

	/**
	 * Not final, so unlike the other fields it is not inlined into callers. Any code may reassign
	 * it, and every later read, including getVersion, sees the new value.
	 */
	public static String VERSION = "1.0.018 (09/01/2006)";

	// --locations COMMON part LOW ------------------------------------
	/* for DBDAEMON ... */
	/* COMMON part */
	public static final int ERROR_COMMON = 100; // common locs < 200
	/**
	 * Values 101 to 131 pair with command and runner names and, with ERROR_COMMON at 100, fill the
	 * low end of the positive range. Because every one is positive, isError returns false for
	 * each. None turns into a CMDEXITCODE_ value by flipping the sign: -101 is
	 * CMDEXITCODE_ERROR_STANDARD_TYPE_NOT_RECOGNIZED, which has nothing to do with
	 * ERROR_JOBRUNNER.
	 */
	public static final int ERROR_JOBRUNNER = 101;
	/* -------- COMMANDS ------------------------------------------ */
	public static final int ERROR_CMDABSTRACT = 102;
	/**
	 * Command constants run consecutively from 102 to 131, except that 115 is not assigned. Values
	 * 132 to 179 are free in the ERROR_ numbering before the module block at 180.
	 */
	public static final int ERROR_CMDCONVERT = 103;
	public static final int ERROR_CMDDUMP = 104;
	public static final int ERROR_CMDAUDITCHNG = 105;
	public static final int ERROR_CMDAUDITSLCT = 106;
	public static final int ERROR_CMDAUDITSYNC = 107;
	public static final int ERROR_CMDCORRELATE = 108;
	public static final int ERROR_CMDDOMMAPPER = 109;
	public static final int ERROR_CMDEXPORT = 110;
	public static final int ERROR_CMDEXTCMD = 111;
	public static final int ERROR_CMDEXTJAVACMD = 112;
	public static final int ERROR_CMDFILEUTIL = 113;
	public static final int ERROR_CMDHTTP = 114;
	public static final int ERROR_CMDIMPORT = 116;
	public static final int ERROR_CMDINTERNAL = 117;
	public static final int ERROR_CMDMAIL = 118;
	public static final int ERROR_CMDRECEIVE = 119;
	public static final int ERROR_CMDRUNJOB = 120;
	public static final int ERROR_CMDSEND = 121;
	public static final int ERROR_CMDSMPLMRTSPLT = 122;
	public static final int ERROR_CMDTRANSLATE = 123;
	public static final int ERROR_CMDVAR2FIXED = 124;
	public static final int ERROR_CMDXMLMIRROR = 125;
	public static final int ERROR_CMDXSLT = 126;
	public static final int ERROR_CMDCONNECT = 127;
	public static final int ERROR_CMDEDISPLIT = 128;
	public static final int ERROR_CMDINSERT = 129;
	public static final int ERROR_CMDNOTARIZE = 130;
	public static final int ERROR_CMDEXPFORDOWNLOAD = 131;
	/* -------- other COMMON modules ------------------------------------------ */
	public static final int ERROR_AUDIT = 180;
	/**
	 * Non-command modules take 180 to 190, with 189 not assigned between ERROR_EVENTDAEMON and
	 * ERROR_DRACTION.
	 */
	public static final int ERROR_EDI = 181;
	public static final int ERROR_JCCON = 182;
	public static final int ERROR_JCPOLLCON = 183;
	public static final int ERROR_READER = 184;
	public static final int ERROR_DAEMONUTIL = 185;
	public static final int ERROR_DATAUNITS = 186;
	public static final int ERROR_DUNITS = 187;
	public static final int ERROR_EVENTDAEMON = 188;
	public static final int ERROR_DRACTION = 190;
	// common locs
	public static final int ERROR_COMMONCNVNODATA = 100;

	// SimpleFunctions
	public static final int ERROR_SIMPLEFUNC = 101;

	/* Convert */
	public static final int ERROR_CONVERT = 200;

	/**
	 * WARNING_ codes sit inside the positive ERROR_ numbering, so isError(201) is false. The exit
	 * code of the same name, CMDEXITCODE_WARNING_AUDIT_SKIPPED, is -74, and isError(-74) is true.
	 * The two numbers have no arithmetic link, so a translation between them has to be written out
	 * case by case.
	 */
	public static final int WARNING_AUDIT_SKIPPED = 201;
	public static final int WARNING_NOFILESFOUND_FORMASK = 202;
	/**
	 * ERROR_DBM_CANNOTFINDREMOTEOBJECT (203), ERROR_DBM_REMOTEOBJECTNULL (207) and
	 * ERROR_DBM_REMOTEOBJECTPROPNOFOUND (208) share suffixes with the exit codes -93, -92 and -91.
	 * The pairing exists only in the names, not in the numbers.
	 */
	public static final int ERROR_DBM_CANNOTFINDREMOTEOBJECT = 203;
	public static final int ERROR_BADDBOBJECTVARIABLEVALUE = 204;
	public static final int ERROR_DUMP = 205;
	public static final int ERROR_DBM_COULDNOTADDOBJECT = 206;
	public static final int ERROR_DBM_REMOTEOBJECTNULL = 207;
	public static final int ERROR_DBM_REMOTEOBJECTPROPNOFOUND = 208;
	public static final int ERROR_CORRELATE_LINE = 209;
	public static final int ERROR_CORRELATE = 210;
	public static final int ERROR_OBJECT_NOT_ADDED = 211;
	public static final int ERROR_FILE_TOO_BIG = 212;
	public static final int ERROR_IMPORT_XMLPARSER = 213;
	public static final int ERROR_SENDMAIL = 214;
	public static final int ERROR_RUNEXTCOMMAND = 215;
	public static final int ERROR_RUNEXTJAVACOMMAND = 216;
	public static final int ERROR_FILERENAME = 217;
	public static final int ERROR_RESOLVE_CONTENTTYPE = 218;
	public static final int ERROR_TRANSLATE = 219;
	/**
	 * These two keep mixed-case suffixes that match the exit codes
	 * CMDEXITCODE_ERROR_ExceptionDataUnitReader (-701) and
	 * CMDEXITCODE_ERROR_ExceptionDataUnitMapper (-702) letter for letter.
	 */
	public static final int ERROR_ExceptionDataUnitReader = 220;
	public static final int ERROR_ExceptionDataUnitMapper = 221;
	public static final int ERROR_DATAUNITHANDLER = 222;
	public static final int ERROR_JOBALREADYRUNNNING = 223;
	public static final int ERROR_JOBSTOPPEDEXT = 224;
	public static final int ERROR_DBM_PLOCKEXISTS = 225;
	public static final int ERROR_DBM_OPTIMISTICLOCK = 226;
	/**
	 * ERROR_DAEMONUTIL_COMMON (227) is a separate value from ERROR_DAEMONUTIL (185) in the module
	 * block. Both are positive, so isError returns false for either.
	 */
	public static final int ERROR_DAEMONUTIL_COMMON = 227;
	public static final int ERROR_UPDATE_DBOBJECT = 228;

	/**
	 * The two JCCON_ constants lack the ERROR_ prefix but take 250 and 251 from the same positive
	 * space, after the 200 to 228 run. They behave like any ERROR_ code under isError.
	 */
	public static final int JCCON_CANNOTGETCONNECTOR = 250;

	public static final int JCCON_QRYERROR = 251;

	/**
	 * ERR_UNKNOWNTYPE (300) shares its suffix with CMDEXITCODE_ERR_UNKNOWNTYPE (-1254), but only
	 * the negative one is a key in JFIELD_ERRORS. Looking up 300 in that table therefore yields
	 * null.
	 */
	public static final int ERR_UNKNOWNTYPE = 300;
	public static final int ERROR_RUNDEFAULTDRACTION = 310;
	/**
	 * Database errors take 400 to 404 and are the only ERROR_ values in the 400s. Their exit-code
	 * counterparts sit at -1501 to -1505.
	 */
	public static final int ERROR_RDBMS = 400;
	public static final int ERROR_RDBMS_COMMIT = 401;
	public static final int ERROR_RDBMS_ROLLBACK = 402;
	public static final int ERROR_OPENTRANSACTION = 403;
	public static final int ERROR_RDBMS_CONNECT = 404;
	/**
	 * EDI errors run from 623 without a gap through 667, across this group and the two record and
	 * reader groups below. A positive code is not the negation of its exit code: ERROR_LOOKUPVALUE
	 * is 652, but its named counterpart is -671, while -652 is CMDEXITCODE_ERROR_EDI_BOM.
	 */
	public static final int ERROR_EDIMAPPINGSET_NOT_FOUND = 623;
	public static final int ERROR_EDIMESSAGESTRUCTURE_NOT_FOUND = 624;
	public static final int ERROR_STANDARD_NOT_RECOGNIZED = 625;
	public static final int ERROR_ROUGH_EDISEGMENT_TRANSLATION = 626;
	public static final int ERROR_NO_INDEX_AFTER_EOG = 627;
	public static final int ERROR_HANDLEGROUP = 628;
	public static final int ERROR_MAPSEGMENT = 629;
	public static final int ERROR_EOGREPEATNOTFOUND = 630;
	public static final int ERROR_HANDLEMAP = 631;
	public static final int ERROR_GENERATE_SEGMENT = 632;
	public static final int ERROR_EDICONSTRUCT = 633;
	public static final int ERROR_MANDATORY_ELEMENT_MISSING = 634;
	public static final int ERROR_MANDATORY_SEGMENT_MISSING = 635;
	public static final int ERROR_EDI_BOI = 636;
	public static final int ERROR_EDI_BOM = 637;
	public static final int ERROR_EDI_EOI = 638;
	public static final int ERROR_EDI_EOM = 639;
	public static final int ERROR_MANDATORY_SEGMENT_COUNT = 640;
	public static final int ERROR_SEGMENT_MAXCOUNTEXCEED = 641;
	public static final int ERROR_MANDATORY_GROUP_MISS = 642;
	public static final int ERROR_SEGMENT_NOTFOUND = 643;
	public static final int ERROR_BROWSESEGMENT_NOTFOUND = 644;
	public static final int ERROR_MAXNESTINGSEGMENTSEXCEEDED = 645;
	public static final int ERROR_MANDATORY_GROUP_COUNT = 646;
	public static final int ERROR_GROUP_MAXCOUNTEXCEED = 647;
	public static final int ERROR_EVALUATING_EXPRESSION = 648;
	public static final int ERROR_NORETURNVALUE_FROMEXPRESSION = 649;
	public static final int ERROR_ILLEGALRV_FROMEXPRESSION = 650;
	public static final int ERROR_EXECUTING_EXPRESSIONFUNCTION = 651; // triggered off the
																															// expressable because
																															// of an exception of
																															// a custom function
	public static final int ERROR_LOOKUPVALUE = 652;
	public static final int ERROR_EDI_EXTRA_ELEMENT = 653;
	public static final int ERROR_EDI_ELEMENT_NULL = 654;
	public static final int ERROR_EDITRANSLATE = 655;
	public static final int ERROR_VARIABLE_NOTALLOWED = 656;
	public static final int ERROR_MAPPERROR = 657;
	public static final int ERROR_MAPFUNCTION = 658;

	/**
	 * Record-import errors 659 to 664 pair by name with exit codes in the -1600s, though not by a
	 * fixed offset. The exit code is -(code + 943) for 659 to 662; for example, 661 gives -1604,
	 * CMDEXITCODE_ERROR_HANDLERECORD. But 663 pairs with -1607 rather than -1606, because -1606 is
	 * CMDEXITCODE_ERROR_IMPORT_NOT_IMPLEMENTED.
	 */
	public static final int ERROR_INVALID_RECORDSIZE = 659;
	public static final int ERROR_IMPORT_TERMINATOR_NOT_FOUND = 660;
	public static final int ERROR_HANDLERECORD = 661;
	public static final int ERROR_NOFIELD_IN_DELIMITEDRECORD = 662;
	public static final int ERROR_CANNOT_MATCH_RECORDTYPE = 663;
	public static final int ERROR_NOFIELD_IN_FIXEDRECORD = 664;

	/**
	 * Values 665 to 667 finish the gap-free run that began at 623. Values 668 and 669 are free
	 * before ERROR_FIELDNOTFOUND at 670.
	 */
	public static final int ERROR_XMLREADER = 665;
	public static final int ERROR_STANDARD_TYPE_NOT_RECOGNIZED = 666;
	public static final int ERROR_EDICONVERSION = 667;

	/**
	 * Pairs by name with the exit code CMDEXITCODE_ERROR_FIELDNOTFOUND, -1570.
	 */
	public static final int ERROR_FIELDNOTFOUND = 670;

	/**
	 * Values 680 to 682 pair by name with the exit codes -602, -1610 and -605, which lie in two
	 * different negative blocks.
	 */
	public static final int ERROR_INTCHGINDIVIDUAL_NOT_FOUND = 680;
	public static final int ERROR_DBDEF_INIT_ERROR = 681;
	public static final int ERROR_DBDEF_NOT_FOUND = 682;

	/**
	 * ERROR_COMMS pairs by name with CMDEXITCODE_ERROR_COMMS (-83).
	 */
	public static final int ERROR_COMMS = 700;

	/**
	 * A positive warning inside the 7xx errors; its exit-code counterpart is
	 * CMDEXITCODE_WARNING_SKIPPINGFILE (-89), for which isError is true, unlike for 701.
	 */
	public static final int WARNING_SKIPPINGFILE = 701;

	/**
	 * ERROR_JFIELD_CONVERSION (750) and ERROR_EVENTDAEMON_RUNEVENT (755) are the highest ERROR_
	 * values, so 756 and up are free.
	 */
	public static final int ERROR_JFIELD_CONVERSION = 750;
  public static final int ERROR_EVENTDAEMON_RUNEVENT = 755;

	// Location name indexing

	// common
	public static final int LOC_COMMON_CNVLOADRDBMSTBL = 100;
	/**
	 * LOC_ numbers run from 100 to 663 and reuse values of the ERROR_ family, so 101 here is not
	 * ERROR_JOBRUNNER. Nothing in this class maps a LOC_ number to its MSG_ text; they match only
	 * by name suffix, for example this 101 with MSG_COMMON_CNVLOADTBL.
	 */
	public static final int LOC_COMMON_CNVLOADTBL = 101;
	public static final int LOC_COMMON_CNVGETHTTPROWS = 102;
	public static final int LOC_DATAUNITS_HANDLEDUNITS = 103;
	public static final int LOC_DATAUNITS_CLOSEGROUPS = 104;
	public static final int LOC_DATAUNITS_ADDGROUP = 105;
	public static final int LOC_COMMON_IMPUTIL_DBDEFFROMEMIDS = 106;
	public static final int LOC_COMMON_IMPUTIL_ADDMSG = 107;
	public static final int LOC_COMMON_IMPUTIL_MSGFROMEMIDS = 108;
	public static final int LOC_COMMON_IMPUTIL_SEGFROMEMIDS = 109;
	public static final int LOC_COMMON_IMPUTIL_COMPOSFROMEMIDS = 110;
	public static final int LOC_COMMON_IMPUTIL_SIMPLEFROMEMIDS = 111;
	public static final int LOC_COMMON_IMPUTIL_EMIDSEDIDIR = 112;
	public static final int LOC_COMMON_IMPUTIL_EMIDSDBDEF = 113;
	public static final int LOC_DUTOOLS_MRTMERGEHNDLUNIT = 114;
	/**
	 * The text constant for this location is spelled MSG_DUTOOLS_MRTMERGEENDSTREAM, so a search
	 * for the identical suffix does not find it.
	 */
	public static final int LOC_DUTOOLS_MRTMERGEENDTREAM = 115;

	/**
	 * Value 116 is not assigned. This 117 and LOC_AUDIT_SAMPLE (118) follow the gap, and 119 is
	 * free before the connector block at 120.
	 */
	public static final int LOC_COMMON_INTCHGTYPEHELPER = 117;
	// Audit
	public static final int LOC_AUDIT_SAMPLE = 118;

	// JCConnector
	public static final int LOC_JCCON_CONNECT2DBDAEMON = 120;
	/**
	 * Connector locations span 120 to 211 with gaps such as 125, 126, 131, 133, 153 and 154. The
	 * number after a given constant may therefore be free or belong to another daemon's group.
	 */
	public static final int LOC_JCCON_GETDBSESSION = 121;
	public static final int LOC_JCCON_GETDATASETINTERFACE = 122;
	public static final int LOC_JCCON_GETROOTINTERFACE = 123;
	public static final int LOC_JCCON_GETOBJECTS = 124;
	public static final int LOC_JCCON_GETOBJECTCOUNT = 127;
	public static final int LOC_JCCON_LASTLOGONTBL = 128;
	public static final int LOC_JCCON_CLOSEDB = 129;
	public static final int LOC_JCCON_DBGC = 130;
	public static final int LOC_JCCON_LOGOFF = 132;
	public static final int LOC_JCCON_REMOVEPLOCK = 134;
	public static final int LOC_JCCON_GETDBOBJINFO = 135;
	public static final int LOC_JCCON_DELETE = 136;
	public static final int LOC_JCCON_ADD = 137;
	public static final int LOC_JCCON_UPDATE = 138;
	public static final int LOC_JCCON_GETDSNAMES = 139;
	public static final int LOC_JCCON_GETSYSPROPS = 140;
	public static final int LOC_JCCON_REQNAMES = 141;
	public static final int LOC_JCCON_REQFILEINFO = 142;
	public static final int LOC_JCCON_DELETEBYREF = 143;
	public static final int LOC_JCCON_GETMODULEVER = 144;
	public static final int LOC_JCCON_EXPORTXML = 145;
	public static final int LOC_JCCON_VALIDATEXML = 146;
	public static final int LOC_JCCON_IMPORTXML = 147;
	public static final int LOC_JCCON_ZAPCOLLECTION = 148;
	public static final int LOC_JCCON_DELAUDIT = 149;
	public static final int LOC_JCCON_UPDATEAUDIT = 150;
	public static final int LOC_JCCON_GETSTATISTICS = 151;
	public static final int LOC_JCCON_MGMNTSHUTDOWN = 152;

	/**
	 * Values 155 to 162 skip 158 and 161, which are free for further job-daemon locations.
	 */
	public static final int LOC_JCCON_GETAUDITFILE = 155;
	public static final int LOC_JCCON_CONNECT2JOBDAEMON = 156;
	public static final int LOC_JCCON_RUNJOB = 157;
	public static final int LOC_JCCON_GETCACHEDOBJ = 159;
	public static final int LOC_JCCON_RUNJOBFUNC = 160;
	public static final int LOC_JCCON_SHTDWNJOBDAEMON = 162;
	// EventDaemon
	public static final int LOC_JCCON_CONNECT2EVNTDAEMON = 169;
	/**
	 * The event-daemon pair uses 169 and 173, leaving 170 to 172 free between them.
	 */
	public static final int LOC_JCCON_RELOADEVENTS = 173;

	/**
	 * Management-daemon and remote locations use 176, 192 and 200 to 204, so 177 to 191 and 193 to
	 * 199 are unassigned in the LOC_ numbering.
	 */
	public static final int LOC_JCCON_CONNECT2MGMNTDAEMON = 176;
	public static final int LOC_JCCON_GETFTPCONNECTION = 192;
	public static final int LOC_JCCON_SHTDWNMNGMNTDAEMON = 200;
	public static final int LOC_JCCON_COPYDB = 201;
	public static final int LOC_JCCON_EXECUTEREMOTE = 202;
	public static final int LOC_JCCON_LOADXML = 203;
	public static final int LOC_JCCON_SAVEXML = 204;

	/**
	 * Values 205 to 211 are contiguous and end just before LOC_JOBRUNNER at 214, so 212 and 213
	 * are the only free values before the command locations.
	 */
	public static final int LOC_JCCON_CONNECT2DRDAEMON = 205;
	public static final int LOC_JCCON_RELOADDRDAEMON = 206;
	public static final int LOC_JCCON_DRGETRESPONSE = 207;
	public static final int LOC_JCCON_REINITDBDAEMON = 208;
	public static final int LOC_JCCON_VALIDATE = 209;
	public static final int LOC_JCCON_DRSAVE = 210;
	public static final int LOC_JCCON_DRLOAD = 211;

	// JOBRunner
	public static final int LOC_JOBRUNNER = 214;
	// CommandDump
	public static final int LOC_CMDDUMP_DUMP = 215;
	// CommandAuditChg
	public static final int LOC_CMDAUDITCHNG_CHGAUDIT = 216;
	// CommandAuditSlct

	public static final int LOC_CMDAUDITSLCT_SELECT = 220;
	/**
	 * Audit select has 220 and 221; 217 to 219 and 222 to 224 are free between audit change at 216
	 * and audit sync at 225.
	 */
	public static final int LOC_CMDAUDITSLCT_FILTER = 221;
	// CommandAuditSync
	public static final int LOC_CMDAUDITSYNC_RUN = 225;
	/**
	 * Audit sync fills 225 to 232 without gaps, ending before correlate at 235.
	 */
	public static final int LOC_CMDAUDITSYNC_READCNF = 226;
	public static final int LOC_CMDAUDITSYNC_PROCESSAUDIT = 227;
	public static final int LOC_CMDAUDITSYNC_SYNCJCCON = 228;
	public static final int LOC_CMDAUDITSYNC_CPYMVAUDIT = 229;
	public static final int LOC_CMDAUDITSYNC_CPYMVTRACE = 230;
	public static final int LOC_CMDAUDITSYNC_UPDSRCAUDIT = 231;
	public static final int LOC_CMDAUDITSYNC_INITJCCON = 232;
	// CommandCorrelate
	public static final int LOC_CMDCORRELATE_CORRELATE = 235;
	/**
	 * Correlate uses 235 and 236, and then 276 to 278 further down, interleaved with
	 * LOC_CMDHTTP_RUNCMD (275) and LOC_CMDIMPORT_IMPORTFILES (280). A number's command cannot be
	 * inferred from the range it falls in.
	 */
	public static final int LOC_CMDCORRELATE_UPDAUDIT = 236;
	public static final int LOC_CMDCORRELATE_RUNCMD = 276;
	public static final int LOC_CMDCORRELATE_IBMCORR = 277;
	public static final int LOC_CMDCORRELATE_RUNFILE = 278;
	// CommandDOMMapper
	public static final int LOC_CMDDOMMAPER_RUNNOW = 240;
	/**
	 * DOM mapper locations fill 240 to 257 without gaps, and each has a MSG_CMDDOMMAPER_ constant
	 * of the same suffix.
	 */
	public static final int LOC_CMDDOMMAPER_GETINTCHG = 241;
	public static final int LOC_CMDDOMMAPER_GETTP = 242;
	public static final int LOC_CMDDOMMAPER_GETEDISTND = 243;
	public static final int LOC_CMDDOMMAPER_GETEDISTRUC = 244;
	public static final int LOC_CMDDOMMAPER_GETMAPNAME = 245;
	public static final int LOC_CMDDOMMAPER_GETDBDEF = 246;
	public static final int LOC_CMDDOMMAPER_GETCNVTBL = 247;
	public static final int LOC_CMDDOMMAPER_RUNMAPPING = 248;
	public static final int LOC_CMDDOMMAPER_EDI2XXX = 249;
	public static final int LOC_CMDDOMMAPER_XML2XXX = 250;
	public static final int LOC_CMDDOMMAPER_MRT2XXX = 251;
	public static final int LOC_CMDDOMMAPER_DOC2EDI = 252;
	public static final int LOC_CMDDOMMAPER_DOC2XML = 253;
	public static final int LOC_CMDDOMMAPER_DOC2MRT = 254;
	public static final int LOC_CMDDOMMAPER_UPDAUDIT = 255;
	public static final int LOC_CMDDOMMAPER_RUNINPUTFILES = 256;
	public static final int LOC_CMDDOMMAPER_GETPIPEDINPUTDOC = 257;

	// CommandExport (literal)
	public static final int LOC_CMDEXPORT_EXPORT = 265;
	/**
	 * Export uses 265 and 266; the external command and external Java command locations follow at
	 * 268 and 269, leaving 267 free.
	 */
	public static final int LOC_CMDEXPORT_EXPORTHTTP = 266;
	// ExternalCommand
	public static final int LOC_CMDEXTCMD_DOCMD = 268;
	// ExternalJavaCommand
	public static final int LOC_CMDEXTJAVACMD_DOCMD = 269;
	// FileUtil
	public static final int LOC_CMDFILEUTIL_RUNUTIL = 270;
	/**
	 * File utilities use 270 and 271; their texts distinguish the plain run from the run from a
	 * datasource.
	 */
	public static final int LOC_CMDFILEUTIL_RUNUTILDS = 271;
	// HTTP
	public static final int LOC_CMDHTTP_RUNCMD = 275;
	// Import (literal)
	public static final int LOC_CMDIMPORT_IMPORTFILES = 280;
	/**
	 * Import locations 280 to 282 follow LOC_CMDCORRELATE_RUNFILE (278), so 279 is the only free
	 * value between the correlate and import numbers.
	 */
	public static final int LOC_CMDIMPORT_IMPORTHTTP = 281;
	public static final int LOC_CMDIMPORT_GETAUDIT4XML = 282;
	// Internal
	public static final int LOC_CMDINTERNAL_RUNCMD = 285;
	// SendMail
	public static final int LOC_CMDSENDMAIL_SM = 286;
	public static final int LOC_CMDSENDMAIL_FILLTRTABLE = 287;

	// Receive
	public static final int LOC_CMDRECEIVE_RCV = 290;
	/**
	 * Receive takes 290 to 293, and send takes 296, 297, 299 and 300. Values 294 and 298 are
	 * unassigned, and 295 is LOC_CMDRUNJOB_RUN between the two groups.
	 */
	public static final int LOC_CMDRECEIVE_PROCESSFILE = 291;
	public static final int LOC_CMDRECEIVE_CLOSEFTP = 292;
	public static final int LOC_CMDRECEIVE_PCMDFTP = 293;
	// RunJob
	public static final int LOC_CMDRUNJOB_RUN = 295;
	// Send
	public static final int LOC_CMDSEND_SEND = 296;
	public static final int LOC_CMDSEND_CLOSEFTP = 297;

	public static final int LOC_CMDSEND_PCMDFTP = 299;
	public static final int LOC_CMDSEND_CHKTRIGGER = 300;
	// SimpleMRTSplitter
	public static final int LOC_CMDSMPLMRTSPLT_RUN = 301;
	/**
	 * The simple MRT splitter takes 301 to 304, directly after send's 300 and directly before
	 * translate's 305, so the group has no room to grow in place.
	 */
	public static final int LOC_CMDSMPLMRTSPLT_FIXEDFILE = 302;
	public static final int LOC_CMDSMPLMRTSPLT_DELIMFILE = 303;
	public static final int LOC_CMDSMPLMRTSPLT_PARSEPARAMS = 304;
	// Translate
	public static final int LOC_CMDTRANSL_TRANSL = 305;
	/**
	 * Translate takes 305 to 308; 309 is free before Var2FixedRecord at 310.
	 */
	public static final int LOC_CMDTRANSL_TRANSLEDI = 306;
	public static final int LOC_CMDTRANSL_GETEDIINTCHG = 307;
	public static final int LOC_CMDTRANSL_UPDAUDIT = 308;
	// Var2FixedRecord
	public static final int LOC_CMDVAR2FIXED_RUN = 310;
	/**
	 * Var2FixedRecord takes 310 to 313. Then 314 is free, XML mirror takes 315 and 316, and 317 is
	 * free before convert.
	 */
	public static final int LOC_CMDVAR2FIXED_CONVERT = 311;
	public static final int LOC_CMDVAR2FIXED_EVAL = 312;
	public static final int LOC_CMDVAR2FIXED_GETDBDEFINFO = 313;
	// XMLMirror
	public static final int LOC_CMDXMLMIRROR_MIRROR = 315;
	public static final int LOC_CMDXMLMIRROR_RUN = 316;
	// Convert
	public static final int LOC_CMDCONVERT_CONVERT = 318;
	/**
	 * Convert takes 318 to 322, and the MSG_CMDCONVERT_ texts use the same five suffixes.
	 */
	public static final int LOC_CMDCONVERT_CONVERTEDI = 319;
	public static final int LOC_CMDCONVERT_HNDLCONSTR = 320;
	public static final int LOC_CMDCONVERT_GETEDIINTCHG = 321;
	public static final int LOC_CMDCONVERT_UPDAUDIT = 322;
	//CommandAbstract
	public static final int LOC_CMDABSTRACT_GETCONNECTOR = 325;
	// CommandXslt
	public static final int LOC_CMDXSLT_XSLT = 330;
	/**
	 * XSLT uses 330 and 331 after LOC_CMDABSTRACT_GETCONNECTOR (325); 332 to 343 are unassigned
	 * before the connect group.
	 */
	public static final int LOC_CMDXSLT_UPDATEAUDIT = 331;

	// CMD Connect
	public static final int LOC_CMDCONNECT_AUDITCOMMIT = 344;
	/**
	 * Connect locations are split between 344 to 354 here and 660 to 662 further down, so a range
	 * test on 344 to 354 misses three connect locations.
	 */
	public static final int LOC_CMDCONNECT_GETDBOBJECTS = 345;
	public static final int LOC_CMDCONNECT_CONNECT = 346;
	public static final int LOC_CMDCONNECT_INDOM_AUDIT = 347;
	public static final int LOC_CMDCONNECT_INDOM_COMMUN = 348;
	public static final int LOC_CMDCONNECT_INDOM_FILE = 349;
	public static final int LOC_CMDCONNECT_INSERTAUDIT = 350;
	public static final int LOC_CMDCONNECT_INSERTDOCROUTER = 351;
	public static final int LOC_CMDCONNECT_RUNMRTSPLIT = 352;
	public static final int LOC_CMDCONNECT_SPLITMRTDELIM = 353;
	public static final int LOC_CMDCONNECT_SPLITMRTFIXED = 354;
	// CommandEDISplitter
	public static final int LOC_CMDEDISPLIT_RUN = 355;
	/**
	 * The EDI splitter takes 355 to 362, continuing directly from connect's 354. Insert follows at
	 * 363 to 365 and export for download at 366.
	 */
	public static final int LOC_CMDEDISPLIT_SPLIT = 356;
	public static final int LOC_CMDEDISPLIT_CREATESPLITTER = 357;
	public static final int LOC_CMDEDISPLIT_GETSTANDARDS = 358;
	public static final int LOC_CMDEDISPLIT_PROCESSFILE = 359;
	public static final int LOC_CMDEDISPLIT_MSG_SEGMENT = 360;
	public static final int LOC_CMDEDISPLIT_MSG_CLOSE = 361;
	public static final int LOC_CMDEDISPLIT_MSG_FOOTERS = 362;
	// CommandInsert
	public static final int LOC_CMDINSERT_INSERT = 363;
	public static final int LOC_CMDINSERT_INSERTDOCROUTER = 364;
	public static final int LOC_CMDINSERT_INSERTAUDIT = 365;
	// For Download
	public static final int LOC_CMDEXPFORDOWNLOAD_DOCMD = 366;
	// EDI
	public static final int LOC_EDI_TRNSLROUGH = 410;
	/**
	 * EDI construction locations fill 402 to 412 in order, and 400 and 401 are unassigned.
	 */
	public static final int LOC_EDI_CONSTRUCT_GETDUMAP = 402;
	public static final int LOC_EDI_CONSTRUCT_RUN = 403;
	public static final int LOC_EDI_CONSTRUCT_MAPREFTBL = 404;
	public static final int LOC_EDI_CONSTRUCT_EXECMAP = 405;
	public static final int LOC_EDI_CONSTRUCT_BROWSEMSGSTRUC = 406;
	public static final int LOC_EDI_CONSTRUCT_HANDLEGROUP = 407;
	public static final int LOC_EDI_CONSTRUCT_MAPSEG = 408;
	public static final int LOC_EDI_CONSTRUCT_GENSEG = 409;
	public static final int LOC_EDI_CONSTRUCT_HANDLEMAP = 410;
	public static final int LOC_EDI_CONSTRUCT_GETMAPRESRC = 411;
	public static final int LOC_EDI_CONSTRUCT_EXPRESSFUNC = 412;

	/**
	 * EDI translation fills 420 to 430 without gaps; 413 to 419 are free between construction and
	 * translation.
	 */
	public static final int LOC_EDI_TRANSL_RUN = 420;
	public static final int LOC_EDI_TRANSL_GETDBDEF = 421;
	public static final int LOC_EDI_TRANSL_INITMSGSTRUC = 422;
	public static final int LOC_EDI_TRANSL_CLOSEDBDEF = 423;
	public static final int LOC_EDI_TRANSL_TRANSLATE = 424;
	public static final int LOC_EDI_TRANSL_READFILE = 425;
	public static final int LOC_EDI_TRANSL_PROCESSSEGMENT = 426;
	public static final int LOC_EDI_TRANSL_MAP = 427;
	public static final int LOC_EDI_TRANSL_MAPBWSEG = 428;
	public static final int LOC_EDI_TRANSL_CURSORMV = 429;
	public static final int LOC_EDI_TRANSL_EXPRESSFUNC = 430;

	// JCPool
	public static final int LOC_JCPOOLCON_GETOBJS = 450;
	/**
	 * Pool connector locations are 450 to 455, each with a pool message text; 431 to 449 are
	 * unassigned.
	 */
	public static final int LOC_JCPOOLCON_ADD = 451;
	public static final int LOC_JCPOOLCON_CONNECT2DBDAEMON = 452;
	public static final int LOC_JCPOOLCON_COMMITPOOL = 453;
	public static final int LOC_JCPOOLCON_GETOBJ = 454;
	public static final int LOC_JCPOOLCON_REMOVE = 455;

	// Reader
	public static final int LOC_READER_MRTFILEPROCESSDATAREC = 500;
	/**
	 * Reader locations fill 500 to 522 without gaps. Judging by the prefixes of the MSG_READER_
	 * texts, they cover the MRT file reader, the record buffer, the record reader and writer, and
	 * the XML readers.
	 */
	public static final int LOC_READER_MRTFILERUN = 501;
	public static final int LOC_READER_RECBUFCONNECTRDBMS = 502;
	public static final int LOC_READER_RECBUFDISCONNECTRDBMS = 503;
	public static final int LOC_READER_RECBUFCOMMITRDBMS = 504;
	public static final int LOC_READER_RECBUFROLLBACKRDBMS = 505;
	public static final int LOC_READER_RECBUFFLUSHBUF = 506;
	public static final int LOC_READER_RECBUFWRITE = 507;
	public static final int LOC_READER_RECSETRAF = 508;
	public static final int LOC_READER_RECNEXTMSG = 509;
	public static final int LOC_READER_RECGETREC = 510;
	public static final int LOC_READER_RECHANDLEREC = 511;
	public static final int LOC_READER_RECPARSEFIXEDFIELD = 512;
	public static final int LOC_READER_RECWRITE2FILE = 513;
	public static final int LOC_READER_RECWRITEXMLREC = 514;
	public static final int LOC_READER_RECWRITEXMLFOOTER = 515;
	public static final int LOC_READER_RECWRITEXMLHEADER = 516;
	public static final int LOC_READER_RECWRITE2DB = 517;
	public static final int LOC_READER_XMLFILERUN = 518;
	public static final int LOC_READER_XMLFILEHNDLXMLELEMGRP = 519;
	public static final int LOC_READER_XMLFILECNVXMLFIELD = 520;
	public static final int LOC_READER_XMLDOMCLOSEGRP = 521;
	public static final int LOC_READER_XMLDOMADDGRP = 522;

	// DaemonUtil
	public static final int LOC_DAEMONUTIL_GETVER = 600;
	/**
	 * DaemonUtil locations fill 600 to 649 without gaps, so the next free value above them is 650.
	 */
	public static final int LOC_DAEMONUTIL_STOPDBDAEMON = 601;
	public static final int LOC_DAEMONUTIL_STOPJOBDAEMON = 602;
	public static final int LOC_DAEMONUTIL_STOPEVENTDAEMON = 603;
	public static final int LOC_DAEMONUTIL_DBDAEMONINFO = 604;
	public static final int LOC_DAEMONUTIL_JOBDAEMONINFO = 605;
	public static final int LOC_DAEMONUTIL_EVNTDAEMONINFO = 606;
	public static final int LOC_DAEMONUTIL_DBDAEMONOBJCOUNT = 607;
	public static final int LOC_DAEMONUTIL_DBDAEMONGC = 608;
	public static final int LOC_DAEMONUTIL_DBDAEMONOBJNAMES = 609;
	public static final int LOC_DAEMONUTIL_DBDAEMONDSNAMES = 610;
	public static final int LOC_DAEMONUTIL_DBDAEMONSYSPROPS = 611;
	public static final int LOC_DAEMONUTIL_DBDAEMONMODULEVER = 612;
	public static final int LOC_DAEMONUTIL_DBDAEMONGETPLOCKS = 613;
	public static final int LOC_DAEMONUTIL_DBDAEMONDELPLOCKS = 614;
	public static final int LOC_DAEMONUTIL_DBDAEMONCLOSEDBS = 615;
	public static final int LOC_DAEMONUTIL_DBDAEMONAUDITLIST = 616;
	public static final int LOC_DAEMONUTIL_DBDAEMONEXPORTXML = 617;
	public static final int LOC_DAEMONUTIL_DBDAEMONEXPORTDS = 618;
	public static final int LOC_DAEMONUTIL_DBDAEMONVALIDATEXML = 619;
	public static final int LOC_DAEMONUTIL_DBDAEMONCREATEDBS = 620;
	public static final int LOC_DAEMONUTIL_DBDAEMONCOPYDBS = 621;
	public static final int LOC_DAEMONUTIL_DBDAEMONZAPCOL = 622;
	/**
	 * Value 623 is also ERROR_EDIMAPPINGSET_NOT_FOUND in the ERROR_ family, a concrete case where
	 * the same integer must be read with its family.
	 */
	public static final int LOC_DAEMONUTIL_DBDAEMONIMPORTXML = 623;
	public static final int LOC_DAEMONUTIL_DBDAEMONIMPORTDS = 624;
	public static final int LOC_DAEMONUTIL_DBDAEMONAUDITDEL = 625;
	public static final int LOC_DAEMONUTIL_DBDAEMONAUDITUPD = 626;
	public static final int LOC_DAEMONUTIL_DBDAEMONEMIDSIMPEDI = 627;
	public static final int LOC_DAEMONUTIL_DBDAEMONEMIDSIMPDBDEF = 628;
	public static final int LOC_DAEMONUTIL_DBDAEMONIMPORTRDBMS = 629;
	public static final int LOC_DAEMONUTIL_DBDAEMONWRITEKEYSTORE = 630;
	public static final int LOC_DAEMONUTIL_DBDAEMONLASTLOGONS = 631;
	public static final int LOC_DAEMONUTIL_JOBDAEMONRUNJOB = 632;
	public static final int LOC_DAEMONUTIL_JOBDAEMONGETJOBS = 633;
	public static final int LOC_DAEMONUTIL_JOBDAEMONCLRJOBS = 634;
	public static final int LOC_DAEMONUTIL_JOBDAEMONKILLJOB = 635;
	public static final int LOC_DAEMONUTIL_JOBDAEMONCLRCACHE = 636;
	public static final int LOC_DAEMONUTIL_JOBDAEMONCLRHIST = 637;
	public static final int LOC_DAEMONUTIL_JOBDAEMONGETCACHE = 638;
	public static final int LOC_DAEMONUTIL_JOBDAEMONGETHIST = 639;
	public static final int LOC_DAEMONUTIL_EVNTDAEMONRELOAD = 640;
	public static final int LOC_DAEMONUTIL_EVNTDAEMONGETPOLL = 641;
	public static final int LOC_DAEMONUTIL_EVNTDAEMONGETRUN = 642;
	public static final int LOC_DAEMONUTIL_MGMNTTDAEMONLISTDMNS = 643;
	public static final int LOC_DAEMONUTIL_MGMNTDAEMONSHUTDOWN = 644;
	public static final int LOC_DAEMONUTIL_MGMNTTDAEMONSTART = 645;
	public static final int LOC_DAEMONUTIL_MGMNTGETSTATS = 646;
	public static final int LOC_DAEMONUTIL_PRINTSYNTAX = 647;
	public static final int LOC_DAEMONUTIL_RUNMETHOD = 648;
	public static final int LOC_DAEMONUTIL_DOCROUTERRELOAD = 649;
	
	/**
	 * These continue the connect locations far from 344 to 354. The same numbers 660 to 662 are
	 * ERROR_IMPORT_TERMINATOR_NOT_FOUND, ERROR_HANDLERECORD and ERROR_NOFIELD_IN_DELIMITEDRECORD
	 * in the ERROR_ family.
	 */
	public static final int LOC_CMDCONNECT_SPLITEDIINTCHG = 660;
	public static final int LOC_CMDCONNECT_SPLITEDIMESSAGE = 661;
	public static final int LOC_CMDCONNECT_INCRINTCHGCOUNTER = 662;
	
	/**
	 * Value 663 is the highest LOC_ value; a new location can take 664 or above, or fill one of
	 * the gaps.
	 */
	public static final int LOC_CMDNOTARIZE_NOTARIZE = 663;

	/**
	 * MSG_ strings are the readable texts for the LOC_ numbers of the same suffix, here 103 to
	 * 105. Nothing in this class looks them up by number.
	 */
	public static final String MSG_DATAUNITS_HANDLEDUNITS = "DUnits: SimpleDataUnitHandler handlunit";
	public static final String MSG_DATAUNITS_CLOSEGROUPS = "DUnits: SimpleDataUnitHandler close groups";
	public static final String MSG_DATAUNITS_ADDGROUP = "DUnits: SimpleDataUnitHandler add group";

	public static final String MSG_DUTOOLS_MRTMERGEHNDLUNIT = "DuTools: MrtMergeDataUnitHandler handle unit";
	public static final String MSG_DUTOOLS_MRTMERGEENDSTREAM = "DuTools: MrtMergeDataUnitHandler set end of stream";

	// messages for default daemon util
	public static final String MSG_DAEMONUTIL_GETVER = "DaemonUtil: jcversion";
	/**
	 * The DaemonUtil texts are listed in the same order as LOC_DAEMONUTIL_ 600 to 649, and every
	 * string starts with "DaemonUtil: ".
	 */
	public static final String MSG_DAEMONUTIL_STOPDBDAEMON = "DaemonUtil: stop DBDaemon";
	public static final String MSG_DAEMONUTIL_STOPJOBDAEMON = "DaemonUtil: stop JobDaemon";
	public static final String MSG_DAEMONUTIL_STOPEVNTDAEMON = "DaemonUtil: stop EventDaemon";
	public static final String MSG_DAEMONUTIL_DBDAEMONINFO = "DaemonUtil: DBDaemon info";
	public static final String MSG_DAEMONUTIL_JOBDAEMONINFO = "DaemonUtil: JobDaemon info";
	public static final String MSG_DAEMONUTIL_EVNTDAEMONINFO = "DaemonUtil: EventDaemon info";
	public static final String MSG_DAEMONUTIL_DBDAEMONOBJCOUNT = "DaemonUtil: DbDaemon object count";
	public static final String MSG_DAEMONUTIL_DBDAEMONGC = "DaemonUtil: DbDaemon garbage collect";
	public static final String MSG_DAEMONUTIL_DBDAEMONOBJNAMES = "DaemonUtil: DbDaemon object names";
	public static final String MSG_DAEMONUTIL_DBDAEMONDSNAMES = "DaemonUtil: DbDaemon dataset names";
	public static final String MSG_DAEMONUTIL_DBDAEMONSYSPROPS = "DaemonUtil: DbDaemon system properties";
	public static final String MSG_DAEMONUTIL_DBDAEMONMODULEVER = "DaemonUtil: DbDaemon module versions";
	public static final String MSG_DAEMONUTIL_DBDAEMONGETPLOCKS = "DaemonUtil: DbDaemon get plocks";
	public static final String MSG_DAEMONUTIL_DBDAEMONDELPLOCKS = "DaemonUtil: DbDaemon remove plocks";
	public static final String MSG_DAEMONUTIL_DBDAEMONCLOSEDBS = "DaemonUtil: DbDaemon close dbs";
	public static final String MSG_DAEMONUTIL_DBDAEMONAUDITLIST = "DaemonUtil: DbDaemon audit list";
	public static final String MSG_DAEMONUTIL_DBDAEMONEXPORTXML = "DaemonUtil: DbDaemon export xml";
	public static final String MSG_DAEMONUTIL_DBDAEMONEXPORTDS = "DaemonUtil: DbDaemon export dataset";
	public static final String MSG_DAEMONUTIL_DBDAEMONVALIDATEXML = "DaemonUtil: DbDaemon validate xml";
	public static final String MSG_DAEMONUTIL_DBDAEMONCREATEDBS = "DaemonUtil: DbDaemon create dbs";
	public static final String MSG_DAEMONUTIL_DBDAEMONCOPYDBS = "DaemonUtil: DbDaemon create dbs";
	public static final String MSG_DAEMONUTIL_DBDAEMONZAPCOL = "DaemonUtil: DbDaemon zap collection";
	public static final String MSG_DAEMONUTIL_DBDAEMONIMPORTXML = "DaemonUtil: DbDaemon import xml";
	public static final String MSG_DAEMONUTIL_DBDAEMONIMPORTDS = "DaemonUtil: DbDaemon import dataset";
	public static final String MSG_DAEMONUTIL_DBDAEMONAUDITDEL = "DaemonUtil: DbDaemon audit delete";
	public static final String MSG_DAEMONUTIL_DBDAEMONAUDITUPD = "DaemonUtil: DbDaemon audit update";
	public static final String MSG_DAEMONUTIL_DBDAEMONEMIDSIMPEDI = "DaemonUtil: DbDaemon import emids edi";
	public static final String MSG_DAEMONUTIL_DBDAEMONEMIDSIMPDBDEF = "DaemonUtil: DbDaemon import emids dbdef";
	public static final String MSG_DAEMONUTIL_DBDAEMONIMPORTRDBMS = "DaemonUtil: DbDaemon import rdbms";
	public static final String MSG_DAEMONUTIL_DBDAEMONWRITEKEYSTORE = "DaemonUtil: DbDaemon write new keystore";
	public static final String MSG_DAEMONUTIL_DBDAEMONLASTLOGONS = "DaemonUtil: DbDaemon lastlogons";
	public static final String MSG_DAEMONUTIL_JOBDAEMONRUNJOB = "DaemonUtil: JobDaemon run job";
	public static final String MSG_DAEMONUTIL_JOBDAEMONGETJOBS = "DaemonUtil: JobDaemon get active jobs";
	public static final String MSG_DAEMONUTIL_JOBDAEMONCLRJOBS = "DaemonUtil: JobDaemon clear active jobs";
	public static final String MSG_DAEMONUTIL_JOBDAEMONKILLJOB = "DaemonUtil: JobDaemon kill job";
	public static final String MSG_DAEMONUTIL_JOBDAEMONCLRCACHE = "DaemonUtil: JobDaemon clear cache";
	public static final String MSG_DAEMONUTIL_JOBDAEMONCLRHIST = "DaemonUtil: JobDaemon clear history";
	public static final String MSG_DAEMONUTIL_JOBDAEMONGETCACHE = "DaemonUtil: JobDaemon get cache";
	public static final String MSG_DAEMONUTIL_JOBDAEMONGETHIST = "DaemonUtil: JobDaemon get history";
	public static final String MSG_DAEMONUTIL_EVNTDAEMONRELOAD = "DaemonUtil: EventDaemon reload";
	public static final String MSG_DAEMONUTIL_EVNTDAEMONGETPOLL = "DaemonUtil: EventDaemon get poll";
	public static final String MSG_DAEMONUTIL_EVNTDAEMONGETRUN = "DaemonUtil: EventDaemon get running events";
	public static final String MSG_DAEMONUTIL_MGMNTDAEMONLISTDMNS = "DaemonUtil: MnagementDaemon list daemons";
	public static final String MSG_DAEMONUTIL_MGMNTDAEMONSHUTDOWN = "DaemonUtil: MnagementDaemon shutdown";
	public static final String MSG_DAEMONUTIL_MGMNTDAEMONSTART = "DaemonUtil: MnagementDaemon start";
	public static final String MSG_DAEMONUTIL_MGMNTGETSTATS = "DaemonUtil: MnagementDaemon get stats";
	public static final String MSG_DAEMONUTIL_PRINTSYNTAX = "DaemonUtil: print syntax";
	public static final String MSG_DAEMONUTIL_RUNMETHOD = "DaemonUtil: run method";
	public static final String MSG_DAEMONUTIL_DOCROUTERRELOAD = "DaemonUtil: DocRouter reload";

	// messages for readers
	public static final String MSG_READER_XMLDOMCLOSEGRP = "XMLDOMRecordHistory: close group";
	/**
	 * The reader texts are listed in a different order from LOC_READER_ 500 to 522, for example
	 * 521 comes first here, so pair them by suffix and not by position.
	 */
	public static final String MSG_READER_XMLDOMADDGRP = "XMLDOMRecordHistory: add group";
	public static final String MSG_READER_XMLFILERUN = "XMLFileReader: run";
	public static final String MSG_READER_XMLFILEHNDLXMLELEMGRP = "XMLFileReader: handle XML Element group";
	public static final String MSG_READER_XMLFILECNVXMLFIELD = "XMLFileReader: convert rough XML field";
	public static final String MSG_READER_RECWRITE2FILE = "RecordWriter: write to file";
	public static final String MSG_READER_RECWRITEXMLREC = "RecordWriter: write XML record";
	public static final String MSG_READER_RECWRITEXMLFOOTER = "RecordWriter: write XML footer";
	public static final String MSG_READER_RECWRITEXMLHEADER = "RecordWriter: write XML header";
	public static final String MSG_READER_RECWRITE2DB = "RecordWriter: write to DB";
	public static final String MSG_READER_RECSETRAF = "RecordReader: set File";
	public static final String MSG_READER_RECNEXTMSG = "RecordReader: next message";
	public static final String MSG_READER_RECGETREC = "RecordReader: get record";
	public static final String MSG_READER_RECHANDLEREC = "RecordReader: handle record";
	public static final String MSG_READER_RECPARSEFIXEDFIELD = "RecordReader: parse fixed fields";
	public static final String MSG_READER_RECBUFCONNECTRDBMS = "RecordBuffer: connect RDBMS";
	public static final String MSG_READER_RECBUFDISCONNECTRDBMS = "RecordBuffer: disconnect RDBMS";
	public static final String MSG_READER_RECBUFCOMMITRDBMS = "RecordBuffer: commit RDBMS";
	public static final String MSG_READER_RECBUFROLLBACKRDBMS = "RecordBuffer: rollback RDBMS";
	public static final String MSG_READER_RECBUFFLUSHBUF = "RecordBuffer: flush buffer";
	public static final String MSG_READER_RECBUFWRITE = "RecordBuffer: write";
	public static final String MSG_READER_MRTFILEPROCESSDATAREC = "MRTFileReader: process data record";
	public static final String MSG_READER_MRTFILERUN = "MRTFileReader: run";

	// JC Pool Connector
	public static final String MSG_JCPOOLCON_GETOBJS = "JCConPool: get objects";
	public static final String MSG_JCPOOLCON_GETOBJ = "JCConPool: get object";
	public static final String MSG_JCPOOLCON_ADD = "JCConPool: add";
	public static final String MSG_JCPOOLCON_REMOVE = "JCConPool: remove";
	public static final String MSG_JCCONPOOL_CONNECT2DBDAEMON = "JCConPool: connect to DBDaemon";
	public static final String MSG_JCPOOLCON_COMMITPOOL = "JCConPool: commit pool";

	// JC Connector
	public static final String MSG_JCCON_DRGETRESPONSE = "JCCon: searching for response in DRDaemon";
	/**
	 * The connector strings begin with "JCCon:" or "JCcon:", in mixed case, so an exact-case
	 * prefix test matches only some of them.
	 */
	public static final String MSG_JCCON_CONNECT2DBDAEMON = "JCCon: connect to DBDaemon";
	public static final String MSG_JCCON_GETDBSESSION = "JCCon: get DBSession";
	public static final String MSG_JCCON_GETDATASETINTERFACE = "JCCon: get Dataset";
	public static final String MSG_JCCON_GETROOTINTERFACE = "JCcon: get RootInterface";
	public static final String MSG_JCCON_GETOBJECTS = "JCcon: get objects";
	public static final String MSG_JCCON_GETOBJECTCOUNT = "JCcon: get object count";
	public static final String MSG_JCCON_LASTLOGONTBL = "JCcon: last logon table";
	public static final String MSG_JCCON_CLOSEDB = "JCcon: close db";
	public static final String MSG_JCCON_DBGC = "JCcon: DB Garbage collect";
	public static final String MSG_JCCON_LOGOFF = "JCcon: Logoff";
	public static final String MSG_JCCON_REMOVEPLOCK = "JCcon: remove pessimistic lock";
	public static final String MSG_JCCON_GETDBOBJINFO = "JCcon: get DBObject info";
	public static final String MSG_JCCON_DELETE = "JCcon: delete";
	public static final String MSG_JCCON_DELETEBYREF = "JCcon: delete by reference";
	public static final String MSG_JCCON_ADD = "JCcon: add";
	public static final String MSG_JCCON_UPDATE = "JCcon: update";
	public static final String MSG_JCCON_GETDSNAMES = "JCcon: get dataset names";
	public static final String MSG_JCCON_GETSYSPROPS = "JCcon: get system props";
	public static final String MSG_JCCON_REQNAMES = "JCcon: request names";
	public static final String MSG_JCCON_REQFILEINFO = "JCcon: request file info";
	public static final String MSG_JCCON_GETMODULEVER = "JCcon: get module versions";
	public static final String MSG_JCCON_EXPORTXML = "JCcon: export XML";
	public static final String MSG_JCCON_VALIDATEXML = "JCcon: validate XML";
	public static final String MSG_JCCON_IMPORTXML = "JCcon: import XML";
	public static final String MSG_JCCON_ZAPCOLLECTION = "JCcon: zap Collection";
	public static final String MSG_JCCON_DELAUDIT = "JCcon: delete Audit simple";
	public static final String MSG_JCCON_UPDATEAUDIT = "JCcon: update Audit simple";
	public static final String MSG_JCCON_GETAUDITFILE = "JCcon: get Audit file";
	public static final String MSG_JCCON_CONNECT2JOBDAEMON = "JCcon: connect to JobDaemon";
	public static final String MSG_JCCON_CONNECT2DRDAEMON = "JCcon: connect to DrDaemon";
	public static final String MSG_JCCON_RELOADDRDAEMON = "JCcon: reload DrDaemon data";
	public static final String MSG_JCCON_RUNJOB = "JCcon: run job";
	public static final String MSG_JCCON_GETCACHEDOBJS = "JCcon: get cached objects";
	public static final String MSG_JCCON_RUNJOBFUNC = "JCcon: running jon function";
	public static final String MSG_JCCON_SHTDWNJOBDAEMON = "JCcon: shutdown job daemon";
	public static final String MSG_JCCON_CONNECT2EVNTDAEMON = "JCcon: connect to Event daemon";
	public static final String MSG_JCCON_RELOADEVENTS = "JCcon: reload all events";
	public static final String MSG_JCCON_CONNECT2MGMNTDAEMON = "JCcon: connect to ManagementDaemon";
	public static final String MSG_JCCON_GETFTPCONNECTION = "JCcon: get ftp connections";
	/**
	 * No LOC_ constant has the suffix UPDATEJCCONFIG, so this text has no location number in this
	 * class; the same holds for MSG_CMDCONNECT_VAR2FIXEDRECORDS further down.
	 */
	public static final String MSG_JCCON_UPDATEJCCONFIG = "JCCon: update JCCongig";
	public static final String MSG_JCCON_SHTDWNMNGMNTDAEMON = "JCCon: shutdown management daemon";
	public static final String MSG_JCCON_COPYDB = "JCCon: copy databases";
	public static final String MSG_JCCON_EXECUTEREMOTE = "JCCon: execute remote";
	public static final String MSG_JCCON_LOADXML = "JCCon: load xml db";
	public static final String MSG_JCCON_SAVEXML = "JCCon: save xml db";
	public static final String MSG_JCCON_GETSTATISTICS = "JCCon: get statistics";
	public static final String MSG_JCCON_MGMNTSHUTDOWN = "JCCon: shut down mgmntdaemon";
	public static final String MSG_JCCON_REINITDBDAEMON = "JCcon: re-init dbdaemon";
	public static final String MSG_JCCON_VALIDATE = "JCcon: validating audits";
	public static final String MSG_JCCON_DRLOAD = "JCCon: load docrouter data";
	public static final String MSG_JCCON_DRSAVE = "JCCon: save docrouter data";

	// messages for EDI
	public static final String MSG_EDI_TRANSL_RUN = "EDI translation: run";
	/**
	 * EDI translation texts follow LOC_EDI_TRANSL_ 420 to 430 in the same order, each beginning
	 * "EDI translation:".
	 */
	public static final String MSG_EDI_TRANSL_GETDBDEF = "EDI translation: get DBDEF";
	public static final String MSG_EDI_TRANSL_INITMSGSTRUC = "EDI translation: init Message Structure";
	public static final String MSG_EDI_TRANSL_CLOSEDBDEF = "EDI translation: close dbdefs";
	public static final String MSG_EDI_TRANSL_TRANSLATE = "EDI translation: translate";
	public static final String MSG_EDI_TRANSL_READFILE = "EDI translation: read file";
	public static final String MSG_EDI_TRANSL_PROCESSSEGMENT = "EDI translation: process segment";
	public static final String MSG_EDI_TRANSL_MAP = "EDI translation: map";
	public static final String MSG_EDI_TRANSL_MAPBWSEG = "EDI translation: map between segments";
	public static final String MSG_EDI_TRANSL_CURSORMV = "EDI translation: cursor moved";
	public static final String MSG_EDI_TRANSL_EXPRESSFUNC = "EDI translation: Expressable methods";

	// EDI Construct
	public static final String MSG_EDI_CONSTRUCT_GETDUMAP = "EDI construct: get DataUnitMappings";
	/**
	 * EDI construction texts follow LOC_EDI_CONSTRUCT_ 402 to 412 in the same order, each
	 * beginning "EDI construct:".
	 */
	public static final String MSG_EDI_CONSTRUCT_RUN = "EDI construct: run";
	public static final String MSG_EDI_CONSTRUCT_MAPREFTBL = "EDI construct: build map. ref. table";
	public static final String MSG_EDI_CONSTRUCT_EXECMAP = "EDI construct: execute mappings";
	public static final String MSG_EDI_CONSTRUCT_BROWSEMSGSTRUC = "EDI construct: browse Message structure";
	public static final String MSG_EDI_CONSTRUCT_HANDLEGROUP = "EDI construct: handle group";
	public static final String MSG_EDI_CONSTRUCT_MAPSEG = "EDI construct: map segment";
	public static final String MSG_EDI_CONSTRUCT_GENSEG = "EDI construct: generate segment";
	public static final String MSG_EDI_CONSTRUCT_HANDLEMAP = "EDI construct: handle map";
	public static final String MSG_EDI_CONSTRUCT_GETMAPRESRC = "EDI construct: get map resource";
	public static final String MSG_EDI_CONSTRUCT_EXPRESSFUNC = "EDI construct: Expressable methods";

	// messages for Common
	public static final String MSG_COMMON_CNVLOADRDBMSTBL = "Load cnv table from RDBMS";
	/**
	 * These are the texts for LOC_COMMON_ 100 to 113 and 117. The three conversion-table strings
	 * carry no module prefix, unlike the ImportUtils and InterchangeIndividualHelper strings.
	 */
	public static final String MSG_COMMON_CNVLOADTBL = "Load cnv table";
	public static final String MSG_COMMON_CNVGETHTTPROWS = "Get cnv table from http";
	public static final String MSG_COMMON_IMPUTIL_DBDEFFROMEMIDS = "ImportUtils: create dbdef from EMIDS";
	public static final String MSG_COMMON_IMPUTIL_ADDMSG = "ImportUtils: add message";
	public static final String MSG_COMMON_IMPUTIL_MSGFROMEMIDS = "ImportUtils: messages from EMIDS";
	public static final String MSG_COMMON_IMPUTIL_SEGFROMEMIDS = "ImportUtils: segments from EMIDS";
	public static final String MSG_COMMON_IMPUTIL_COMPOSFROMEMIDS = "ImportUtils: composite elem. from EMIDS";
	public static final String MSG_COMMON_IMPUTIL_SIMPLEFROMEMIDS = "ImportUtils: simple elem. from EMIDS";
	public static final String MSG_COMMON_IMPUTIL_EMIDSEDIDIR = "ImportUtils: import EMIDS EDI dir";
	public static final String MSG_COMMON_IMPUTIL_EMIDSDBDEF = "ImportUtils: import EMIDS DBDEF";
	public static final String MSG_COMMON_INTCHGTYPEHELPER = "InterchangeIndividualHelper: is this interchange?";

	// messages for convert
	public static final String MSG_CMDCONVERT_CONVERT = "CMDconv convert";
	/**
	 * One text for each convert location, 318 to 322, in the same order.
	 */
	public static final String MSG_CMDCONVERT_CONVERTEDI = "CMDconv convert EDI";
	public static final String MSG_CMDCONVERT_HNDLCONSTR = "CMDconv handle construct";
	public static final String MSG_CMDCONVERT_GETEDIINTCHG = "CMDconv get EDI Interchange";
	public static final String MSG_CMDCONVERT_UPDAUDIT = "CMDconv: update audits";
	
	/**
	 * Text for LOC_CMDABSTRACT_GETCONNECTOR (325).
	 */
	public static final String MSG_CMDABSTRACT_GETCONNECTOR = "get OSConnector";

	// CMDRunJob
	public static final String MSG_JOBRUNNER = "JOB Runner";

	// CMDDump
	public static final String MSG_CMDDUMP_DUMP = "CMD dump";
	// CMDAuditChange
	public static final String MSG_CMDAUDITCHNG_CHGAUDIT = "CMD audit change";
	// CMDAuditSelect
	public static final String MSG_CMDAUDITSLCT_SELECT = "CMD audit select";
	public static final String MSG_CMDAUDITSLCT_FILTER = "CMD audit select filter";
	// CMDAuditSync
	public static final String MSG_CMDAUDITSYNC_RUN = "CMD audit sync";
	/**
	 * Audit sync texts share the prefix "CMD audit sync" and map one-to-one onto LOC_CMDAUDITSYNC_
	 * 225 to 232.
	 */
	public static final String MSG_CMDAUDITSYNC_READCNF = "CMD audit sync: read config";
	public static final String MSG_CMDAUDITSYNC_PROCESSAUDIT = "CMD audit sync: process audit";
	public static final String MSG_CMDAUDITSYNC_SYNCJCCON = "CMD audit sync: sync jcconnector";
	public static final String MSG_CMDAUDITSYNC_CPYMVAUDIT = "CMD audit sync: copy/move audit";
	public static final String MSG_CMDAUDITSYNC_CPYMVTRACE = "CMD audit sync: copy/move trace";
	public static final String MSG_CMDAUDITSYNC_UPDSRCAUDIT = "CMD audit sync: update source audit";
	public static final String MSG_CMDAUDITSYNC_INITJCCON = "CMD audit sync: init jcconnector";
	// CMDCorrelate
	public static final String MSG_CMDCORRELATE_CORRELATE = "CMD correlate: correlate data";
	/**
	 * Correlate texts cover 235, 236 and 276 to 278; the two strings mentioning IBM belong to 277
	 * and 278.
	 */
	public static final String MSG_CMDCORRELATE_UPDAUDIT = "CMD correlate: update audit";
	public static final String MSG_CMDCORRELATE_RUNCMD = "CMD Correlate";
	public static final String MSG_CMDCORRELATE_IBMCORR = "CMD IBM Correlate: convert";
	public static final String MSG_CMDCORRELATE_RUNFILE = "CMD IBM Correlate: converting file";
	// CMDDomMapper
	public static final String MSG_CMDDOMMAPER_RUNNOW = "CMD dommapper: runnow";
	/**
	 * DOM mapper texts list GETMAPNAME before GETEDISTRUC, although the locations number
	 * GETEDISTRUC 244 and GETMAPNAME 245, so match them by suffix.
	 */
	public static final String MSG_CMDDOMMAPER_GETINTCHG = "CMD dommapper: get interchanges";
	public static final String MSG_CMDDOMMAPER_GETTP = "CMD dommapper: get TP";
	public static final String MSG_CMDDOMMAPER_GETEDISTND = "CMD dommapper: get EDI standards";
	public static final String MSG_CMDDOMMAPER_GETMAPNAME = "CMD dommapper: get MappingSet names";
	public static final String MSG_CMDDOMMAPER_GETEDISTRUC = "CMD dommapper: get EDI message structure";
	public static final String MSG_CMDDOMMAPER_GETDBDEF = "CMD dommapper: get DBDEF";
	public static final String MSG_CMDDOMMAPER_GETCNVTBL = "get Conversion table";
	public static final String MSG_CMDDOMMAPER_RUNMAPPING = "CMD dommapper: run mapping";
	public static final String MSG_CMDDOMMAPER_EDI2XXX = "CMD dommapper: EDI2XXX";
	public static final String MSG_CMDDOMMAPER_MRT2XXX = "CMD dommapper: MRT2XXX";
	public static final String MSG_CMDDOMMAPER_XML2XXX = "CMD dommapper: XML2XXX";
	public static final String MSG_CMDDOMMAPER_DOC2EDI = "CMD dommapper: DOC2EDI";
	public static final String MSG_CMDDOMMAPER_DOC2XML = "CMD dommapper: DOC2XML";
	public static final String MSG_CMDDOMMAPER_DOC2MRT = "CMD dommapper: DOC2MRT";
	public static final String MSG_CMDDOMMAPER_UPDAUDIT = "CMD dommapper: Update audits";
	public static final String MSG_CMDDOMMAPER_RUNINPUTFILES = "CMD dommapper: Update audits";
	public static final String MSG_CMDDOMMAPER_GETPIPEDINPUTDOC = "CMD dommapper: Getting pipe document";
	// CMDExport (literal)
	public static final String MSG_CMDEXPORT_EXPORT = "CMD export";
	public static final String MSG_CMDEXPORT_EXPORTHTTP = "CMD export http";
	// CMDExternalCommand
	public static final String MSG_CMDEXTCMD_DOCMD = "CMD external Command";
	// CMDExternalJavaCommand
	public static final String MSG_CMDEXTJAVACMD_DOCMD = "CMD external Java Command";
	// CMDFileUtil
	public static final String MSG_CMDFILEUTIL_RUNUTIL = "CMD File Utilities";
	public static final String MSG_CMDFILEUTIL_RUNUTILDS = "CMD File Utilities from datasource";
	// CMDHTTP
	public static final String MSG_CMDHTTP_RUNCMD = "CMD http";
	// CMDImport (literal)
	public static final String MSG_CMDIMPORT_IMPORTFILES = "CMD import files";
	public static final String MSG_CMDIMPORT_IMPORTHTTP = "CMD import files from HTTP";
	public static final String MSG_CMDIMPORT_GETAUDIT4XML = "CMD import: get audit for XML";
	// CMDInternal
	public static final String MSG_CMDINTERNAL_RUNCMD = "CMD internal";
	// CMDSendMail
	public static final String MSG_CMDSENDMAIL_SM = "CMD sendmail";
	public static final String MSG_CMDSENDMAIL_FILLTRTABLE = "CMD sendmail: fill tables";
	// CMDReceive
	public static final String MSG_CMDRECEIVE_RCV = "CMD receive: recieve";
	/**
	 * One text for each receive location, 290 to 293.
	 */
	public static final String MSG_CMDRECEIVE_PROCESSFILE = "CMD receive: process file";
	public static final String MSG_CMDRECEIVE_CLOSEFTP = "CMD receive: close FTP";
	public static final String MSG_CMDRECEIVE_PCMDFTP = "CMD receive: run PCommand FTP";
	// CMDRunJob
	public static final String MSG_CMDRUNJOB_RUN = "CMD runjob";
	// CMDSend
	public static final String MSG_CMDSEND_SEND = "CMD send: send";
	/**
	 * Texts for the send locations 296, 297, 299 and 300.
	 */
	public static final String MSG_CMDSEND_CLOSEFTP = "CMD send: close FTP";
	public static final String MSG_CMDSEND_PCMDFTP = "CMD send: run PCommand FTP";
	public static final String MSG_CMDSEND_CHKTRIGGER = "CMD send: check tirgger";
	// CMDSimpleMRTSplitter
	public static final String MSG_CMDSMPLCMDSPLT_RUN = "CMD SimpleMRTSplit";
	/**
	 * Splitter texts use the prefix MSG_CMDSMPLCMDSPLT_, while the locations use
	 * LOC_CMDSMPLMRTSPLT_, and the last suffix is PARSEPARAM against PARSEPARAMS. They line up by
	 * position with 301 to 304.
	 */
	public static final String MSG_CMDSMPLCMDSPLT_FIXEDFILE = "CMD SimpleMRTSplit: fixed file";
	public static final String MSG_CMDSMPLCMDSPLT_DELIMFILE = "CMD SimpleMRTSplit: delimited file";
	public static final String MSG_CMDSMPLCMDSPLT_PARSEPARAM = "CMD SimpleMRTSplit: parse parameters";
	// CMDTranslate
	public static final String MSG_CMDTRANSL_TRANSL = "CMD Translate";
	/**
	 * Translate texts for 305 to 308, in order.
	 */
	public static final String MSG_CMDTRANSL_TRANSLEDI = "CMD Translate EDI";
	public static final String MSG_CMDTRANSL_GETEDIINTCHG = "CMD Translate: get EDI intchg. Objects";
	public static final String MSG_CMDTRANSL_UPDAUDIT = "CMD Translate: update audits";
	// CMDVar2FixedRecord
	public static final String MSG_CMDVAR2FIXED_RUN = "CMD Var2FixedRecord";
	/**
	 * Var2FixedRecord texts for 310 to 313, in order.
	 */
	public static final String MSG_CMDVAR2FIXED_CONVERT = "CMD Var2FixedRecord convert";
	public static final String MSG_CMDVAR2FIXED_EVAL = "CMD Var2FixedRecord evaluate";
	public static final String MSG_CMDVAR2FIXED_GETDBDEFINFO = "CMD Var2FixedRecord get DBDEF info";
	// CMDXMLMirror
	public static final String MSG_CMDXMLMIRROR_MIRROR = "CMD XMLMirror";
	public static final String MSG_CMDXMLMIRROR_RUN = "CMD XMLMirror run";
	// CMDXslt
	public static final String MSG_CMDXSLT_XSLT = "CMD Xslt xslt";
	public static final String MSG_CMDXSLT_UPDATEAUDIT = "CMD Xslt update audit";
	// CMDConnect
	public static final String MSG_CMDCONNECT_AUDITCOMMIT = "CMD Connect audit commit";
	/**
	 * Connect texts cover 344 to 354 and 660 and 661. Location 662 pairs with
	 * MSG_CMDCONNECT_INCRINTCHGCOUNTER, declared after these.
	 */
	public static final String MSG_CMDCONNECT_GETDBOBJECTS = "CMD Connect getting dbobjects";
	public static final String MSG_CMDCONNECT_CONNECT = "CMD Connect connect";
	public static final String MSG_CMDCONNECT_INDOM_AUDIT = "CMD Connect create inputdom on audits";
	public static final String MSG_CMDCONNECT_INDOM_COMMUN = "CMD Connect create inputdom on community list";
	public static final String MSG_CMDCONNECT_INDOM_FILE = "CMD Connect create inputdom on filelist";
	public static final String MSG_CMDCONNECT_INSERTAUDIT = "CMD Connect insert audit";
	public static final String MSG_CMDCONNECT_INSERTDOCROUTER = "CMD Connect insert docrouter";
	public static final String MSG_CMDCONNECT_RUNMRTSPLIT = "CMD Connect run mrt split";
	public static final String MSG_CMDCONNECT_SPLITMRTDELIM = "CMD Connect split mrt delimited";
	public static final String MSG_CMDCONNECT_SPLITMRTFIXED = "CMD Connect split mrt fixed";
	public static final String MSG_CMDCONNECT_SPLITEDIINTCHG = "CMD Connect split edi intchg";
	public static final String MSG_CMDCONNECT_SPLITEDIMESSAGE = "CMD Connect split edi message";
	
	public static final String MSG_CMDCONNECT_VAR2FIXEDRECORDS = "CMD Connect variable to fixed records";
	public static final String MSG_CMDCONNECT_INCRINTCHGCOUNTER = "CMD Connect incr. interchange counter";

	// CMDEDISplitter
	public static final String MSG_CMDEDISPLIT_RUN = "CMD EDISplitter: run";
	/**
	 * EDI splitter texts for 355 to 362; the last three strings add a second "message:" level.
	 */
	public static final String MSG_CMDEDISPLIT_SPLIT = "CMD EDISplitter: split";
	public static final String MSG_CMDEDISPLIT_CREATESPLITTER = "CMD EDISplitter: create splitter";
	public static final String MSG_CMDEDISPLIT_GETSTANDARDS = "CMD EDISplitter: get EDI standards";
	public static final String MSG_CMDEDISPLIT_PROCESSFILE = "CMD EDISplitter: process file";
	public static final String MSG_CMDEDISPLIT_MSG_SEGMENT = "CMD EDISplitter: message: process segment";
	public static final String MSG_CMDEDISPLIT_MSG_CLOSE = "CMD EDISplitter: message: close file";
	public static final String MSG_CMDEDISPLIT_MSG_FOOTERS = "CMD EDISplitter: message: write footers";
	// CMDInsert
	public static final String MSG_CMDINSERT_INSERT = "CMD Insert: insert";
	/**
	 * Insert texts for 363 to 365, in order.
	 */
	public static final String MSG_CMDINSERT_INSERTDOCROUTER = "CMD Insert: insertdocrouter";
	public static final String MSG_CMDINSERT_INSERTAUDIT = "CMD Insert: insertaudit";
	// CMDNotarize
	public static final String MSG_CMDNOTARIZE_NOTARIZE = "CMD Notarization";
	// CMDExportForDownload
	public static final String MSG_CMDEXPFORDOWNLOAD_DOCMD = "CMD Export for download";

	// messages for audit
	public static final String MSG_AUDIT_SAMPLE = "AuditProcessSample";

	// EDI HELPER
	public static final String MSG_EDI_TRNSLROUGH = "EDI Helper translate rough segment";

	// EXIT-CODES FOR CMDS = Global success = 0
	public static final int CMDEXITCODE_ERROR_NULLPARAMETER = -99;
	/**
	 * General command results count up from -99 to -52 without gaps, so the next free value is
	 * -51. Each is negative, so isError returns true for all of them.
	 */
	public static final int CMDEXITCODE_ERROR_IO = -98;
	public static final int CMDEXITCODE_ERROR_DUPLICATE_FOUND = -97;
	/**
	 * Warning exit codes such as this -96 are negative like the errors, so isError(-96) returns
	 * true. Telling a warning from an error takes the specific value, not the sign.
	 */
	public static final int CMDEXITCODE_WARNING_EOF = -96;
	public static final int CMDEXITCODE_ERROR_NOT_IMPLEMENTED = -95;
	public static final int CMDEXITCODE_ERROR_INVALIDFILE = -94;
	public static final int CMDEXITCODE_ERROR_DBM_CANNOTFINDREMOTEOBJECT = -93;
	public static final int CMDEXITCODE_ERROR_DBM_REMOTEOBJECTNULL = -92;
	public static final int CMDEXITCODE_ERROR_DBM_REMOTEOBJECTPROPNOFOUND = -91;
	public static final int CMDEXITCODE_WARNING_NOFILESFOUND_FORMASK = -90;
	public static final int CMDEXITCODE_WARNING_SKIPPINGFILE = -89;
	public static final int CMDEXITCODE_ERROR_DBM_COULDNOTADDOBJECT = -88;
	public static final int CMDEXITCODE_ERROR_FILERENAME = -87;
	public static final int CMDEXITCODE_ERROR_RESOLVE_CONTENTTYPE = -86;
	public static final int CMDEXITCODE_ERROR_RUNEXTCOMMAND = -85;
	public static final int CMDEXITCODE_ERROR_RUNPCOMMAND = -84;
	public static final int CMDEXITCODE_ERROR_COMMS = -83;
	/**
	 * Value -82 has no positive WARNING_ counterpart; the positive warnings (201, 202 and 701)
	 * cover only three cases.
	 */
	public static final int CMDEXITCODE_WARNING_NO_AUDITS_SELECTED = -82;
	public static final int CMDEXITCODE_ERROR_TRANSLATE = -81;
	/**
	 * PLOCKTIMEOUT (-80) and PLOCKEXISTED (-79) are adjacent warnings, while the positive
	 * ERROR_DBM_PLOCKEXISTS (225) is named as an error.
	 */
	public static final int CMDEXITCODE_WARNING_PLOCKTIMEOUT = -80;
	public static final int CMDEXITCODE_WARNING_PLOCKEXISTED = -79;
	public static final int CMDEXITCODE_ERROR_USERDEFINED = -78;
	public static final int CMDEXITCODE_ERROR_BADDBOBJECTVARIABLEVALUE = -77;
	public static final int CMDEXITCODE_ERROR_FILENOTFOUND = -76;
	public static final int CMDEXITCODE_ERROR_OBJECT_NOT_ADDED = -75;
	public static final int CMDEXITCODE_WARNING_AUDIT_SKIPPED = -74;
	public static final int CMDEXITCODE_ERROR_SECURITY = -73;
	public static final int CMDEXITCODE_ERROR_CONSTRUCT = -72;
	public static final int CMDEXITCODE_ERROR_DATAUNITHANDLER = -71;
	public static final int CMDEXITCODE_ERROR_CONVERT = -70;
	public static final int CMDEXITCODE_ERROR_CORRELATE = -69;
	public static final int CMDEXITCODE_ERROR_CORRELATE_LINE = -68;
	public static final int CMDEXITCODE_ERROR_DBDAEMON = -67;
	public static final int CMDEXITCODE_ERROR_DUMP = -66;
	public static final int CMDEXITCODE_ERROR_FILE_TOO_BIG = -65;
	public static final int CMDEXITCODE_ERROR_CLASSINSTANTIATE = -64;
	public static final int CMDEXITCODE_ERROR_RUNEXTJAVACOMMAND = -63;
	public static final int CMDEXITCODE_ERROR_FILEDELETE = -62;
	public static final int CMDEXITCODE_ERROR_FILECOPY = -61;
	public static final int CMDEXITCODE_ERROR_FILEZIP = -60;
	public static final int CMDEXITCODE_ERROR_CREATEDOM = -59;
	public static final int CMDEXITCODE_ERROR_XSLTPROCESSOR = -58;
	public static final int CMDEXITCODE_ERROR_TRACK = -57;
	public static final int CMDEXITCODE_ERROR_GETDAEMON = -56;
	public static final int CMDEXITCODE_ERROR_FILESIZECHECK = -55;
	public static final int CMDEXITCODE_ERROR_FILEVALIDATE = -54;
	public static final int CMDEXITCODE_ERROR_UPDATE_DBOBJECT = -53;
	public static final int CMDEXITCODE_ERROR_NOSTORAGEPROVIDER = -52;

	// EDI
	// EDI-Parsing
	public static final int CMDEXITCODE_ERROR_STANDARD_NOT_RECOGNIZED = -100;
	/**
	 * EDI parsing results take -100 to -103 and then jump to -150, leaving -104 to -149 free. By
	 * name, -100 pairs with ERROR_STANDARD_NOT_RECOGNIZED (625) and -101 with
	 * ERROR_STANDARD_TYPE_NOT_RECOGNIZED (666).
	 */
	public static final int CMDEXITCODE_ERROR_STANDARD_TYPE_NOT_RECOGNIZED = -101;
	public static final int CMDEXITCODE_ERROR_STANDARD_VERSION_NOT_RECOGNIZED = -102;
	public static final int CMDEXITCODE_ERROR_INVALID_SERVICESEGMENT_INDEXES = -103;
	public static final int CMDEXITCODE_ERROR_EDITRANS_DATA_TOOSHORT = -150;

	/**
	 * Values -200 to -202 and -300 concern increment sizes and property ids; none of them has a
	 * positive ERROR_ twin.
	 */
	public static final int CMDEXITCODE_ERROR_INVALID_INCREMENT_SIZE = -200;
	public static final int CMDEXITCODE_ERROR_DUPLICATE_PROPERTY_ID = -201;
	public static final int CMDEXITCODE_ERROR_INVALID_PROPERTY_INDEX = -202;

	public static final int CMDEXITCODE_ERROR_PROPERTY_ID_NOTFOUND = -300;

	/**
	 * The network pair -400/-401 and the distribution-list pair -500/-501 each put a not-found
	 * code next to an already-exists code.
	 */
	public static final int CMDEXITCODE_ERROR_TP_NETWORK_NOTFOUND = -400;
	public static final int CMDEXITCODE_ERROR_TP_NETWORK_ALREADY_EXISTS = -401;

	public static final int CMDEXITCODE_ERROR_DL_TP_ALREADY_EXISTS = -500;
	public static final int CMDEXITCODE_ERROR_DL_TP_NOTFOUND = -501;

	/**
	 * Values -600 to -607 are lookup and input failures; -602 and -605 share suffixes with
	 * ERROR_INTCHGINDIVIDUAL_NOT_FOUND (680) and ERROR_DBDEF_NOT_FOUND (682).
	 */
	public static final int CMDEXITCODE_ERROR_NO_ACTIVE_LOGGING = -600;
	public static final int CMDEXITCODE_ERROR_INTCHGTYPE_NOT_FOUND = -601;
	public static final int CMDEXITCODE_ERROR_INTCHGINDIVIDUAL_NOT_FOUND = -602;
	public static final int CMDEXITCODE_ERROR_TRADINGPARTNER_NOT_FOUND = -603;
	public static final int CMDEXITCODE_ERROR_NETWORK_NOT_FOUND = -604;
	public static final int CMDEXITCODE_ERROR_DBDEF_NOT_FOUND = -605;
	public static final int CMDEXITCODE_ERROR_EDISTANDARDLIST_NOT_FOUND = -606;
	public static final int CMDEXITCODE_ERROR_READ_INPUTFILE = -607;
	// EDI
	public static final int CMDEXITCODE_ERROR_SEGMENTTERMINATOR_NOT_FOUND = -610;

	/**
	 * Value -620 pairs by name with ERROR_ROUGH_EDISEGMENT_TRANSLATION (626), so even in the 6xx
	 * range an exit code is not the negated ERROR_ value.
	 */
	public static final int CMDEXITCODE_ERROR_ROUGH_EDISEGMENT_TRANSLATION = -620;
	public static final int CMDEXITCODE_ERROR_CLOSE_INPUTFILE = -622;
	public static final int CMDEXITCODE_ERROR_EDIMAPPINGSET_NOT_FOUND = -623;
	public static final int CMDEXITCODE_ERROR_EDIMESSAGESTRUCTURE_NOT_FOUND = -623;
	public static final int CMDEXITCODE_ERROR_ELEMENTID_NOT_FOUND = -624;
	// EDIConstruct
	public static final int CMDEXITCODE_ERROR_MandatoryGroupCount = -635;
	public static final int CMDEXITCODE_ERROR_MandatorySegmentCount = -636;
	public static final int CMDEXITCODE_ERROR_MandatorySegmentMissing = -637;
	public static final int CMDEXITCODE_ERROR_GroupMaximumCountExceeded = -638;
	public static final int CMDEXITCODE_ERROR_MandatoryGroupMissing = -639;
	public static final int CMDEXITCODE_ERROR_BrowseSegmentNotFound = -640;
	public static final int CMDEXITCODE_ERROR_SegmentNotFound = -641;
	public static final int CMDEXITCODE_ERROR_GroupInitiatorMaximumCountExceeded = -642;
	public static final int CMDEXITCODE_ERROR_SegmentMaximumCountExceeded = -643;
	public static final int CMDEXITCODE_ERROR_MaxNestingSegmentsExceeded = -644;
	public static final int CMDEXITCODE_ERROR_IncorrectSegmentStructure = -645;

	/**
	 * These cover envelope and element errors, in a different order from the positive side. There
	 * ERROR_EDI_BOM is 637 and ERROR_EDI_EOI is 638, but here EOI is -651 and BOM is -652.
	 */
	public static final int CMDEXITCODE_ERROR_EDI_BOI = -650;
	public static final int CMDEXITCODE_ERROR_EDI_EOI = -651;
	public static final int CMDEXITCODE_ERROR_EDI_BOM = -652;
	public static final int CMDEXITCODE_ERROR_EDI_EOM = -653;
	public static final int CMDEXITCODE_ERROR_EDI_EXTRA_ELEMENT = -654;
	public static final int CMDEXITCODE_ERROR_EDI_ELEMENT_DEFINED_COMPOSITE = -655;
	public static final int CMDEXITCODE_ERROR_EDI_ELEMENT_NULL = -656;
	public static final int CMDEXITCODE_ERROR_EDI_ELEMENT_DEFINED_SIMPLE = -657;

	/**
	 * Value -660 stands apart from the -650 block, while ERROR_MANDATORY_ELEMENT_MISSING is 634,
	 * so the two magnitudes are unrelated.
	 */
	public static final int CMDEXITCODE_ERROR_MANDATORY_ELEMENT_MISSING = -660;

	/**
	 * Values -661 to -669 are contiguous. Of these, -661, -662, -663, -668 and -669 share suffixes
	 * with 656, 648, 649, 658 and 651.
	 */
	public static final int CMDEXITCODE_ERROR_VARIABLE_NOTALLOWED = -661;
	public static final int CMDEXITCODE_ERROR_EVALUATING_EXPRESSION = -662;
	public static final int CMDEXITCODE_ERROR_NORETURNVALUE_FROMEXPRESSION = -663;
	public static final int CMDEXITCODE_ERROR_ILLEGALRETURNVALUE_FROMEXPRESSION = -664;
	public static final int CMDEXITCODE_ERROR_UNKNOWNDBDEFTYPE = -665;
	public static final int CMDEXITCODE_ERROR_RECORDTYPE_DEFINED_IN_MAPPING_NOTFOUND = -666;
	public static final int CMDEXITCODE_ERROR_FIELDNAME_DEFINED_IN_MAPPING_NOTFOUND = -667;
	public static final int CMDEXITCODE_ERROR_MAPFUNCTION = -668;
	public static final int CMDEXITCODE_ERROR_EXECUTING_EXPRESSIONFUNCTION = -669;

	/**
	 * Although -670 concerns field-conversion rules, it lies outside -1200 to -1282 and so has no
	 * text in JFIELD_ERRORS.
	 */
	public static final int CMDEXITCODE_ERROR_NULL_FIELDCONVERSIONRULES = -670;
	public static final int CMDEXITCODE_ERROR_LOOKUPVALUE = -671;

	/**
	 * Values -700 to -703. Here -701 and -702 keep the mixed-case names of the ERROR_ constants
	 * 220 and 221, and -703 pairs with ERROR_SENDMAIL (214).
	 */
	public static final int CMDEXITCODE_ERROR_NOT_IN_MEMORYPOOL = -700;
	public static final int CMDEXITCODE_ERROR_ExceptionDataUnitReader = -701;
	public static final int CMDEXITCODE_ERROR_ExceptionDataUnitMapper = -702;
	public static final int CMDEXITCODE_ERROR_SENDMAIL = -703;

	public static final int CMDEXITCODE_ERROR_INVALID_INDEX = -800;

	/**
	 * Values -800 and -900 to -902 concern indexes and record types; the rest of the -8xx and -9xx
	 * hundreds is unused.
	 */
	public static final int CMDEXITCODE_ERROR_INVALID_RECORDTYPE_INDEX = -900;
  public static final int CMDEXITCODE_ERROR_RECORDTYPE_NOTFOUND = -901;
  public static final int CMDEXITCODE_ERROR_RECORDTYPE_ALREADY_EXISTS = -902;

	/**
	 * Record-type rule results -1001 to -1011 reappear with a RECORDTYPE_ prefix at -1100 to
	 * -1107, in a different order. NO_RECORDTYPERULE_QUOTES is -1001 here and -1105 there, so no
	 * fixed offset converts one set into the other.
	 */
	public static final int CMDEXITCODE_ERROR_NO_RECORDTYPERULE_QUOTES = -1001;
	public static final int CMDEXITCODE_ERROR_RECORDTYPELENGTH_TOOSHORT = -1002;
	public static final int CMDEXITCODE_ERROR_RECORDTOOSHORT_FOR_ID = -1003;
	public static final int CMDEXITCODE_ERROR_ILLEGAL_RECORDPOS = -1004;
	public static final int CMDEXITCODE_ERROR_RECORDTYPEID_BEGINPOS_LESSTHEN1 = -1005;
	public static final int CMDEXITCODE_ERROR_NOMRTFIXED_RECORDTYPEID = -1006;
	public static final int CMDEXITCODE_ERROR_NOMRTDELIMITED_RECORDTYPEID = -1007;
	public static final int CMDEXITCODE_ERROR_ILLEGAL_FIELDNUMBER = -1008;
  public static final int CMDEXITCODE_ERROR_INVALID_FIELD_INDEX = -1009;
	public static final int CMDEXITCODE_ERROR_FIELD_NOTFOUND = -1010;	
  public static final int CMDEXITCODE_ERROR_FIELD_ALREADY_EXISTS = -1011;

	/**
	 * The RECORDTYPE_ variants cover eight of the eleven codes above; the field index, not-found
	 * and already-exists cases (-1009 to -1011) have no variant.
	 */
	public static final int CMDEXITCODE_ERROR_RECORDTYPE_NOMRTFIXED_RECORDTYPEID = -1100;
	public static final int CMDEXITCODE_ERROR_RECORDTYPE_ILLEGAL_RECORDPOS = -1101;
	public static final int CMDEXITCODE_ERROR_RECORDTYPE_RECORDTYPEID_BEGINPOS_LESSTHEN1 = -1102;
	public static final int CMDEXITCODE_ERROR_RECORDTYPE_RECORDTOOSHORT_FOR_ID = -1103;
	public static final int CMDEXITCODE_ERROR_RECORDTYPE_RECORDTYPELENGTH_TOOSHORT = -1104;
	public static final int CMDEXITCODE_ERROR_RECORDTYPE_NO_RECORDTYPERULE_QUOTES = -1105;
	public static final int CMDEXITCODE_ERROR_RECORDTYPE_ILLEGAL_FIELDNUMBER = -1106;
	public static final int CMDEXITCODE_ERROR_RECORDTYPE_NOMRTDELIMITED_RECORDTYPEID = -1107;
	/**
	 * From here to -1282, every declared code has a text in JFIELD_ERRORS, and no code outside
	 * this span has one. A new code in this span needs a matching put in the static block, or
	 * looking it up returns null.
	 */
	public static final int CMDEXITCODE_ERROR_EDIALLOWABLE_CHARS = -1200;
	public static final int CMDEXITCODE_ERROR_ALPHAALLOWABLE_CHARS = -1201;
	public static final int CMDEXITCODE_ERROR_NUMBEROUTOFRANGE = -1202;
	public static final int CMDEXITCODE_ERROR_EDINUMBER_ALLOWABLECHAR = -1203;
	public static final int CMDEXITCODE_ERROR_STRINGTOOLONG = -1204;
	public static final int CMDEXITCODE_ERROR_NUMBERTOOLONG = -1205;
	public static final int CMDEXITCODE_ERROR_NUMBERTOOBIG = -1206; // float etc
	public static final int CMDEXITCODE_ERROR_EDITOOMANYDECSEP = -1207;
	public static final int CMDEXITCODE_ERROR_DOUBLETOOBIG = -1208;
	public static final int CMDEXITCODE_ERROR_MRTFIELDTOOLONG = -1209;
	public static final int CMDEXITCODE_ERROR_MRTNUMBER_ALLOWABLECHAR = -1210;
	public static final int CMDEXITCODE_ERROR_MRTTOOMANYSIGNS = -1211;
	public static final int CMDEXITCODE_ERROR_MRTBOTHPLUSSIGN_AND_MINUSSIGN = -1212;
	public static final int CMDEXITCODE_ERROR_MRTTOOMANYDECSEP = -1213;
	public static final int CMDEXITCODE_ERROR_MRTDATEFIELDLENGTH = -1214;
	public static final int CMDEXITCODE_ERROR_MRTDATEFIELD_ALLOWABLECHAR = -1215;
	public static final int CMDEXITCODE_ERROR_MRTDATEFIELD_DATESEPERATOR = -1216;
	public static final int CMDEXITCODE_ERROR_MRTDATEFIELD_DTESEPMANDATORY = -1217;
	public static final int CMDEXITCODE_ERROR_MRTDATEFIELD_NODTSEP = -1218;
	public static final int CMDEXITCODE_ERROR_MRTDATEFIELD_NODAY = -1219;
	public static final int CMDEXITCODE_ERROR_MRTDATEFIELD_NOMONTH = -1220;
	public static final int CMDEXITCODE_ERROR_MRTDATEFIELD_NOYEAR = -1221;
	public static final int CMDEXITCODE_ERROR_MRTDATEFIELD_NOCENTURY = -1222;
	/**
	 * Values -1223 to -1229 are unassigned, so the date codes end at -1222 and the time and value
	 * checks restart at -1230.
	 */
	public static final int CMDEXITCODE_ERROR_MRTTIMEFIELDLENGTH = -1230;
	public static final int CMDEXITCODE_ERROR_INVALIDDATE = -1231;
	public static final int CMDEXITCODE_ERROR_INVALIDTIME = -1232;
	public static final int CMDEXITCODE_ERROR_TOOMANYDECIMALS = -1233;
	public static final int CMDEXITCODE_ERROR_MRTSIGNPOSITION = -1234;
	// JFIELD VALIDATION FIELDS

	// general
	public static final int CMDEXITCODE_ERROR_CONVERSIONNOTALLOWED = -1250;
	public static final int CMDEXITCODE_ERROR_MINUSSIGN = -1251;
	public static final int CMDEXITCODE_ERROR_DATATOOLONG = -1252;
	public static final int CMDEXITCODE_ERROR_SET_ILLEGAL_DATATYPE = -1253;
	public static final int CMDEXITCODE_ERR_UNKNOWNTYPE = -1254;

	/**
	 * Warnings -1280 to -1282 share the table with the errors above, so JFIELD_ERRORS alone cannot
	 * say whether a code is a warning; isError(-1280) is also true.
	 */
	public static final int CMDEXITCODE_WARNING_DATATRUNCATED = -1280;
	public static final int CMDEXITCODE_WARNING_SIGNREMOVED = -1281;
	public static final int CMDEXITCODE_WARNING_DECIMALSREMOVED = -1282;

	/**
	 * A raw Hashtable from Integer exit code to String text. Lookups must pass an Integer (an int
	 * argument is autoboxed): get(-1204) finds "string too long", a code without an entry gives
	 * null, and a null key throws NullPointerException. The reference is final but the table is
	 * not, so an entry any class adds or removes is seen by every reader. Capacity 40 at the
	 * default load factor 0.75 sets a resize threshold of 30, so the 36 puts cause one rehash
	 * during class initialization.
	 */
	public static final Hashtable JFIELD_ERRORS = new Hashtable(40);
	static {
		// Runs once, at class initialization. Reading a compile-time constant such as
		// CMDEXITCODE_ERROR_STRINGTOOLONG does not trigger it, but reading JFIELD_ERRORS does, so
		// the table is complete before any lookup. Integer.equals compares values, so an Integer
		// built any other way with the same value matches these keys.
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_EDIALLOWABLE_CHARS), "EDI allowable characters error");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_ALPHAALLOWABLE_CHARS),
				"alphanumeric allowable characters error");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_NUMBEROUTOFRANGE), "incorrect number");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_EDINUMBER_ALLOWABLECHAR), "EDI incorrect number");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_STRINGTOOLONG), "string too long");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_NUMBERTOOLONG), "number longer than defined");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_NUMBERTOOBIG), "number too bin: numberformat error");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_EDITOOMANYDECSEP), "EDI: too many decimal separators");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_DOUBLETOOBIG), "double numberformat error");

		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTFIELDTOOLONG), "MRT field longer than defined");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTNUMBER_ALLOWABLECHAR),
				"MRT field allowable characters error");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTTOOMANYSIGNS), "too many sign indicators");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTBOTHPLUSSIGN_AND_MINUSSIGN),
				"both pos. and neg. sign indicators");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTTOOMANYDECSEP), "MRT: too many decimal separators");

		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTDATEFIELDLENGTH), "MRT field length does not match definition");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTDATEFIELD_ALLOWABLECHAR), "date field allowable characters error");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTDATEFIELD_DATESEPERATOR), "date has no separator");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTDATEFIELD_DTESEPMANDATORY), "date mandatory separator missing");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTDATEFIELD_NODTSEP), "date has no date-time separator");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTDATEFIELD_NODAY), "date has no days");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTDATEFIELD_NOMONTH), "date has no month");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTDATEFIELD_NOYEAR), "date has no year");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTDATEFIELD_NOCENTURY), "date has no century");
		
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTTIMEFIELDLENGTH), "date has no seconds");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_INVALIDDATE), "invalid date");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_INVALIDTIME), "invalid time");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_TOOMANYDECIMALS), "double has too many decimals");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MRTSIGNPOSITION), "sign position incorrect");

		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_CONVERSIONNOTALLOWED),
				"this conversion was not allowed by the db-def rule");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_MINUSSIGN),
				"the field was defined as unsigned and a negative value was present");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_DATATOOLONG),
				"the data is too long to be stored in the output-roughdata");
	// The static block holds 36 entries in all: 23 for -1200 to -1222, 5 for -1230 to -1234, 5 for
	// -1250 to -1254 and 3 for the warnings. A second put for an existing key would replace its
	// text without notice.
	JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERROR_SET_ILLEGAL_DATATYPE),
				"illegal datatype");
	JFIELD_ERRORS.put(new Integer(CMDEXITCODE_ERR_UNKNOWNTYPE),
				"problem converting Object to new JField instance");	

		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_WARNING_DATATRUNCATED), "warning data truncated");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_WARNING_SIGNREMOVED),
				"warning when writing to the ouput field the sign was removed ");
		JFIELD_ERRORS.put(new Integer(CMDEXITCODE_WARNING_DECIMALSREMOVED),
				"warning when writing to the ouput field the decimals were  removed ");
	}

	// the audit file related messages
	public static final int CMDEXITCODE_ERROR_AUDITFILE_NOTFOUND = -1300;
	/**
	 * Audit-file results -1300 to -1302 lie outside -1200 to -1282, so they have no JFIELD_ERRORS
	 * text.
	 */
	public static final int CMDEXITCODE_ERROR_AUDITFILE_NOTCREATED = -1301;
	public static final int CMDEXITCODE_ERROR_AUDITFILE_IOERROR = -1302;

	/**
	 * Values -1410 and -1412 leave -1411 unassigned; the block then continues without gaps from
	 * -1413 to -1422.
	 */
	public static final int CMDEXITCODE_ERROR_TERMINATORTOOSHORT = -1410;
	public static final int CMDEXITCODE_ERROR_INVALIDFIELDLENGTH = -1412;

	public static final int CMDEXITCODE_ERROR_STRINGTOBYTE = -1413;
	public static final int CMDEXITCODE_ERROR_IO_WRITE_ERROR = -1414;
	public static final int CMDEXITCODE_ERROR_RECORDOUTOFBOUNDS = -1415;
	public static final int CMDEXITCODE_ERROR_WRONGFUNCTION = -1416;
	public static final int CMDEXITCODE_ERROR_ILLEGAL_JFIELD_DATATYPE = -1417;
	public static final int CMDEXITCODE_ERROR_DBNULLVALUE_NOT_ALLOWED = -1418;
	public static final int CMDEXITCODE_ERROR_ILLEGAL_DATE = -1419;
	public static final int CMDEXITCODE_ERROR_DBSQLEXCEPTION_UPDATE = -1420;
	public static final int CMDEXITCODE_ERROR_DBSQLEXCEPTION_PREPARE = -1421;
	public static final int CMDEXITCODE_ERROR_OVERLAPPING_FIELDS = -1422;


	/**
	 * Values -1490 and -1500 are warnings placed between the -14xx errors and the RDBMS codes;
	 * being negative, both count as errors under isError.
	 */
	public static final int CMDEXITCODE_WARNING_DATETIME_TIMEMISSING = -1490;
	public static final int CMDEXITCODE_WARNING_OVERWRITING_FIELD = -1500;
	// Reader/Importer
	public static final int CMDEXITCODE_ERROR_RDBMS_CONNECT = -1501;
	/**
	 * The RDBMS results run connect, disconnect, general, rollback, commit from -1501 to -1505.
	 * This order differs from the positive 400 to 404, which puts commit at 401 and connect at
	 * 404.
	 */
	public static final int CMDEXITCODE_ERROR_RDBMS_DISCONNECT = -1502;
	public static final int CMDEXITCODE_ERROR_RDBMS = -1503;
	public static final int CMDEXITCODE_ERROR_RDBMS_ROLLBACK = -1504;
	public static final int CMDEXITCODE_ERROR_RDBMS_COMMIT = -1505;
	public static final int CMDEXITCODE_ERROR_FIELDNOTFOUND = -1570;
	// -16xx = importers
	public static final int CMDEXITCODE_ERROR_IMPORT = -1600;
	/**
	 * Importer results run -1600 to -1611. Value -1609 pairs by name with ERROR_JFIELD_CONVERSION
	 * (750) but, lying outside -1200 to -1282, has no JFIELD_ERRORS text.
	 */
	public static final int CMDEXITCODE_ERROR_IMPORT_FILE_IO = -1601;
	public static final int CMDEXITCODE_ERROR_INVALID_RECORDSIZE = -1602;
	public static final int CMDEXITCODE_ERROR_IMPORT_TERMINATOR_NOT_FOUND = -1603;
	public static final int CMDEXITCODE_ERROR_HANDLERECORD = -1604;
	public static final int CMDEXITCODE_ERROR_NOFIELD_IN_DELIMITEDRECORD = -1605;
	public static final int CMDEXITCODE_ERROR_IMPORT_NOT_IMPLEMENTED = -1606;
	public static final int CMDEXITCODE_ERROR_CANNOT_MATCH_RECORDTYPE = -1607;
	public static final int CMDEXITCODE_ERROR_NOFIELD_IN_FIXEDRECORD = -1608;
	public static final int CMDEXITCODE_ERROR_JFIELD_CONVERSION = -1609;
	public static final int CMDEXITCODE_ERROR_DBDEF_INIT_ERROR = -1610;
	public static final int CMDEXITCODE_ERROR_IMPORT_XMLPARSER = -1611;
	
	/**
	 * These and -1800 close the list. By suffix, -1700, -1702 and -1703 pair with
	 * ERROR_NO_INDEX_AFTER_EOG (627), ERROR_HANDLEGROUP (628) and ERROR_EOGREPEATNOTFOUND (630),
	 * and -1800 pairs with ERROR_XMLREADER (665).
	 */
	public static final int CMDEXITCODE_ERROR_NO_INDEX_AFTER_EOG = -1700;
	public static final int CMDEXITCODE_ERROR_INITIALIZING_FUNCTIONS = -1701;
	public static final int CMDEXITCODE_ERROR_HANDLEGROUP = -1702;
	public static final int CMDEXITCODE_ERROR_EOGREPEATNOTFOUND = -1703;
	
	//XMLReader
	public static final int CMDEXITCODE_ERROR_XMLREADER = -1800;

	/**
	 * Judges by sign alone: the error isError(-1204) and the warning isError(-96) both return
	 * true, while 0 returns false. Only the CMDEXITCODE_ values are negative, so every positive
	 * ERROR_, WARNING_ or LOC_ constant, such as ERROR_RDBMS (400), also returns false.
	 */
	public static boolean isError(int code) {
		return code < 0;
	}

	/**
	 * @return Returns the jCVersion.
	 */
	public String getVersion() {
		// Returns the static VERSION through an instance, so the caller needs an object of a
		// concrete subclass. It reads the field on each call and so reflects any reassignment.
		return VERSION;
	}
}
