/*
 * Central constant tables for the core package. It holds the numeric codes for content types,
 * processing statuses, audit file types, property ids and display or validation modes, plus the
 * string keys for stores, collections, permissions and configuration. Static blocks run in textual
 * order when the class loads and fill raw Hashtables that map codes to names. Where a reverse
 * table exists (STATUSSES2, CONTENTTYPES2), it is built in the same block, after the forward table
 * is complete. The static helpers translate between codes, short names, extensions and MIME types.
 * The status helpers can also consult a caller-supplied table of extra statuses, keyed by the code
 * as a decimal string.
 */
package be.obvovik.jc.core;

import be.obvovik.tools.StringTools;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Apart from getVersion, every member is static, and getVersion itself only reads the shared
 * static VERSION, so an instance carries no state of its own.
 */
public class Constants
{
    /**
     * VERSION is not final, so any assignment to it anywhere changes what getVersion returns for
     * every instance.
     */
    public static String VERSION = "3.2.214M (20/11/2014)";
    /**
     * Equals the package declared above, and every fully qualified name in PERSISTENT_CLASSES
     * starts with this prefix.
     */
    public static final String JCCORE_PACKAGENAME="be.obvovik.jc.core";
    /**
     * The daemon suffixes are plain names, except the web suffix, which also carries a colon and
     * port 80.
     */
    public static final String DEFAULT_DBDAEMON_URLSUFFIX="JCDbDaemon";
    public static final String DEFAULT_JOBDAEMON_URLSUFFIX="JCJobDaemon";
    public static final String DEFAULT_EVENTDAEMON_URLSUFFIX="JCEventDaemon";
    public static final String DEFAULT_MGMNTDAEMON_URLSUFFIX="JCManagementDaemon";
    public static final String DEFAULT_WEBDAEMON_URLSUFFIX="service:80";

    /**
     * The content type codes run contiguously from 28000 to 28007. Only EDI, MRT, OBJECT, HTML and
     * XML get entries in CONTENTTYPES, so the name lookups return null or -1 for MAIL, PCL and
     * ANY.
     */
    public static final int CONTENTTYPE_EDI=28000;
    public static final int CONTENTTYPE_MRT=28001;
    public static final int CONTENTTYPE_OBJECT=28002;
    public static final int CONTENTTYPE_MAIL=28003;
    public static final int CONTENTTYPE_HTML=28004;
    public static final int CONTENTTYPE_XML=28005;
    public static final int CONTENTTYPE_PCL=28006;
    public static final int CONTENTTYPE_ANY=28007;

    /**
     * Resolves to 28000, the EDI code.
     */
    public static final int CONTENTTYPE_DEFAULT=CONTENTTYPE_EDI;

    public static final int ALFATYPE=1;
    public static final int ALFANUMERICTYPE=2;
    public static final int NUMERICTYPE=3;
    public static final int FLOATING_DECIMALS=1001;
    /**
     * SIGNED and UNSIGNED are booleans, so they belong where a flag is expected and are not part
     * of the int type codes above.
     */
    public static final boolean SIGNED=true;
    public static final boolean UNSIGNED=false;

    /**
     * The audit extensions are lower case and have no leading dot.
     */
    public static final String auditediextension="edi";
    public static final String auditobjectextension="obj";
    public static final String auditmrtextension="mrt";
    public static final String audithtmlextension="html";
    public static final String auditxmlextension="xml";
    public static final String auditpclextension="pcl";
    public static final String auditdebugstrucextension="debugstruc";
    public static final int auditfilenamelength=8;
    public static final String ARCHIVE_NAME_BIN = "bin.jar";

    public static final int REPEAT_UNLIMITED=999999;

    /**
     * By value, every STATUS_*_IN constant is in the 100s, below this border, and every
     * STATUS_*_OUT constant is in the 400s, above it.
     */
    public static final int INBOUND_STATUS_BORDER=400;
    /**
     * Every STATUS_ code declared here has an entry in STATUSSES. Its short name does not always
     * repeat the constant's suffix: STATUS_TRANER is "TRANERR", STATUS_VIEWED_IN is
     * "STATUS_VIEWED_IN" and STATUS_DRAFT_IN is "DRAFT IN".
     */
    public static final int STATUS_RECEVD=100;
    public static final int STATUS_TRANS=101;
    public static final int STATUS_EXPORT=102;
    public static final int STATUS_IMPORT=403;
    public static final int STATUS_CONS=404;
    public static final int STATUS_SENT=405;
    public static final int STATUS_RCVERR=106;
    public static final int STATUS_TRANER=107;
    public static final int STATUS_EXPERR=108;
    public static final int STATUS_IMPERR=409;
    public static final int STATUS_SNDERR=410;
    public static final int STATUS_CONSERR=411;
    public static final int STATUS_PREPROCESS=112;
    public static final int STATUS_POSTPROCESS=113;
    public static final int STATUS_PREPROCESSERR=114;
    public static final int STATUS_POSTPROCESSERR=115;
    public static final int STATUS_USERDEF_IN_1=116;
    public static final int STATUS_USERDEF_IN_2=117;
    public static final int STATUS_DOWNLOAD=118;
    public static final int STATUS_DOWNLOADERR=119;
    public static final int STATUS_FORWARD=418;
    public static final int STATUS_FORWARDERR=419;
    public static final int STATUS_QUEUED=420;
    public static final int STATUS_QUEUEERR=421;
    public static final int STATUS_ACCEPT=422;
    public static final int STATUS_ACCEPTERR=423;
    public static final int STATUS_DELIVR=424;
    public static final int STATUS_DELIVRERR=425;
    public static final int STATUS_REJECTED=426;
    public static final int STATUS_STORED=427;
    public static final int STATUS_STOREERR=428;

    /**
     * These codes continue the 100s series from 129, while the outbound counterparts further down
     * sit in the 440s and 450s.
     */
    public static final int STATUS_DATABASE=129;
    public static final int STATUS_DATABASERR=130;
    public static final int STATUS_VIEWED=131;
    public static final int STATUS_VIEWERR=132;
    public static final int STATUS_PRINT=133;
    public static final int STATUS_PRINTERR=134;
    public static final int STATUS_IDOCOK=135;
    public static final int STATUS_IDOCERR=136;
    public static final int STATUS_SAPOK=137;
    public static final int STATUS_SAPERR=138;
    public static final int STATUS_BAANOK=139;
    public static final int STATUS_BAANERR=140;
    public static final int STATUS_NAVISIONOK=141;
    public static final int STATUS_NAVISIONERR=142;
    public static final int STATUS_MIRROR_IN_OK=143;
    public static final int STATUS_MIRROR_IN_ERROR=144;
    public static final int STATUS_USERDEF_OUT_1=443;
    public static final int STATUS_USERDEF_OUT_2=444;
    public static final int STATUS_MIRROR_OUT_OK=445;
    public static final int STATUS_MIRROR_OUT_ERROR=446;
    public static final int STATUS_VIEWED_IN=145;
    public static final int STATUS_PRINTED_IN=146;
    public static final int STATUS_VIEWED_OUT=447;
    public static final int STATUS_PRINTED_OUT=448;
    public static final int STATUS_HOLD_IN=150;
    public static final int STATUS_HOLD_OUT=450;
    public static final int STATUS_SPLIT_IN_OK=151;
    public static final int STATUS_SPLIT_IN_ERROR=152;
    public static final int STATUS_SPLIT_OUT_OK=451;
    public static final int STATUS_SPLIT_OUT_ERROR=452;
    public static final int STATUS_COMPRESS_IN_OK=153;
    public static final int STATUS_COMPRESS_IN_ERROR=154;
    public static final int STATUS_COMPRESS_OUT_OK=453;
    public static final int STATUS_COMPRESS_OUT_ERROR=454;
    public static final int STATUS_SIGNED_IN_OK=155;
    public static final int STATUS_SIGNED_IN_ERROR=156;
    public static final int STATUS_SIGNED_OUT_OK=455;
    public static final int STATUS_SIGNED_OUT_ERROR=456;
    public static final int STATUS_DRAFT_IN=157;
    public static final int STATUS_DRAFT_OUT=457;
    public static final int STATUS_DELETED_IN=158;
    public static final int STATUS_DELETED_OUT=458;

    /**
     * AUDIT_UNKNOWN is a marker string, and SMIME_AUDIT_INDICATOR is written in key=value form.
     */
    public static final String AUDIT_UNKNOWN="*UNKNOWN*";
    public static final String SMIME_AUDIT_INDICATOR="smime=true";
    /**
     * The audit file type series starts at 1, runs without gaps up to 28, and then jumps to 50 for
     * the notary record; no code here is 0.
     */
    public static final int AUDITFILETYPE_EDI=1;
    public static final int AUDITFILETYPE_MRT=2;
    public static final int AUDITFILETYPE_XML=3;
    public static final int AUDITFILETYPE_HTML=4;
    public static final int AUDITFILETYPE_OBJECT=5;
    public static final int AUDITFILETYPE_EMAIL=6;
    public static final int AUDITFILETYPE_PCL=7;
    public static final int AUDITFILETYPE_TRACE_RCV=8;
    public static final int AUDITFILETYPE_TRACE_RCVSUM=9;

    public static final int AUDITFILETYPE_TRACE_TRANS=10;
    public static final int AUDITFILETYPE_TRACE_TRANSSUM=11;
    public static final int AUDITFILETYPE_TRACE_EXPORT=12;
    public static final int AUDITFILETYPE_TRACE_EXPORTSUM=13;
    public static final int AUDITFILETYPE_TRACE_IMPORT=14;
    public static final int AUDITFILETYPE_TRACE_IMPORTSUM=15;
    public static final int AUDITFILETYPE_TRACE_CONS=16;
    public static final int AUDITFILETYPE_TRACE_CONSSUM=17;
    public static final int AUDITFILETYPE_TRACE_SEND=18;
    public static final int AUDITFILETYPE_TRACE_SENDSUM=19;
    public static final int AUDITFILETYPE_TRACE_MISC1=20;
    public static final int AUDITFILETYPE_TRACE_MISC2=21;
    public static final int AUDITFILETYPE_TRACE_MISC3=22;
    public static final int AUDITFILETYPE_TRACE_ANY=23;
    public static final int AUDITFILETYPE_ANY=24;
    public static final int AUDITFILETYPE_TRACE_CONNECT=25;
    public static final int AUDITFILETYPE_TRACE_DOMMAPPER=26;
    public static final int AUDITFILETYPE_TRACE_INSERT=27;
    public static final int AUDITFILETYPE_TRACE_XSLT=28;

    public static final int AUDITFILETYPE_NOTARYRECORD=50;

    /**
     * The XSLFO codes reuse the values 1 to 10 that AUDITFILETYPE_EDI through
     * AUDITFILETYPE_TRACE_TRANS already use, so a code only identifies a format when the caller
     * also knows which series it comes from.
     */
    public static final int AUDITFILETYPE_XSLFO_PDF=1;
    public static final int AUDITFILETYPE_XSLFO_PS=2;
    public static final int AUDITFILETYPE_XSLFO_PCL=3;
    public static final int AUDITFILETYPE_XSLFO_TXT=4;
    public static final int AUDITFILETYPE_XSLFO_AWT=5;
    public static final int AUDITFILETYPE_XSLFO_PRINT=6;
    public static final int AUDITFILETYPE_XSLFO_XML=7;
    public static final int AUDITFILETYPE_XSLFO_SVG=8;
    public static final int AUDITFILETYPE_XSLFO_XLS=9;
    public static final int AUDITFILETYPE_XSLFO_HTML=10;

    /**
     * This forward table has an entry for AUDITFILETYPE_XSLFO_HTML, as
     * XSLFO_TYPES_EXTENSIONS and XSLFO_MIMETYPES both have one.
     */
    public static final Hashtable XSLFO_EXTENSIONS=new Hashtable(10);
    /**
     * The static initializers and blocks run in textual order, so this table is filled at class
     * load, right after its field is created and before any helper can read it.
     */
    static
    {
        // The keys are Integer objects because Hashtable holds only objects and matches by equals.
        // A lookup must therefore pass an Integer: get(new Integer(1)) yields "pdf", while a Long
        // key finds nothing.
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_PDF),"pdf");
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_PS),"ps");
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_PCL),"pcl");
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_TXT),"txt");
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_AWT),"awt");
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_PRINT),"print");
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_XML),"xml");
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_SVG),"svg");
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_XLS),"xls");
        XSLFO_EXTENSIONS.put(new Integer(AUDITFILETYPE_XSLFO_HTML),"html");
    }

    /**
     * Reverse of XSLFO_EXTENSIONS, keyed by the lower-case extension string. The lookup is
     * case-sensitive, so "PDF" finds no entry while "pdf" yields 1.
     */
    public static final Hashtable XSLFO_TYPES_EXTENSIONS=new Hashtable(10);
    static
    {
        XSLFO_TYPES_EXTENSIONS.put("pdf",new Integer(AUDITFILETYPE_XSLFO_PDF));
        XSLFO_TYPES_EXTENSIONS.put("ps",new Integer(AUDITFILETYPE_XSLFO_PS));
        XSLFO_TYPES_EXTENSIONS.put("pcl",new Integer(AUDITFILETYPE_XSLFO_PCL));
        XSLFO_TYPES_EXTENSIONS.put("txt",new Integer(AUDITFILETYPE_XSLFO_TXT));
        XSLFO_TYPES_EXTENSIONS.put("awt",new Integer(AUDITFILETYPE_XSLFO_AWT));
        XSLFO_TYPES_EXTENSIONS.put("print",new Integer(AUDITFILETYPE_XSLFO_PRINT));
        XSLFO_TYPES_EXTENSIONS.put("xml",new Integer(AUDITFILETYPE_XSLFO_XML));
        XSLFO_TYPES_EXTENSIONS.put("svg",new Integer(AUDITFILETYPE_XSLFO_SVG));
        XSLFO_TYPES_EXTENSIONS.put("xls",new Integer(AUDITFILETYPE_XSLFO_XLS));
        XSLFO_TYPES_EXTENSIONS.put("html",new Integer(AUDITFILETYPE_XSLFO_HTML));
    }
    /**
     * Maps the same ten Integer codes to MIME strings; getMimeForExtension reaches this table
     * through the code it gets from XSLFO_TYPES_EXTENSIONS.
     */
    public static final Hashtable XSLFO_MIMETYPES=new Hashtable(10);
    static
    {
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_PDF),"application/pdf");
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_PS),"application/ps");
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_PCL),"application/pcl");
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_TXT),"plain/text");
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_AWT),"application/awt");
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_PRINT),"application/print");
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_XML),"application/xml");
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_SVG),"application/svg");
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_XLS),"application/vnd.ms-excel");
        XSLFO_MIMETYPES.put(new Integer(AUDITFILETYPE_XSLFO_HTML),"text/html");
    }

    /**
     * Short store names. DB_EXTENSION further down holds "odb" with no dot, kept separate from
     * these names.
     */
    public static final String DB_DBDEF="dbdef";
    public static final String DB_COMMUNITY="community";
    public static final String DB_EDISTANDARDS="edistandards";
    public static final String DB_AUDIT="audit";
    public static final String DB_MESSAGE="message";
    public static final String DB_DOM="dom";
    public static final String DB_JCJOB="jcjob";
    public static final String DB_CONVERSIONTABLE="ctable";
    public static final String DB_EVENTS="event";
    public static final String DB_INTCH_COUNTER="intchcounters";
    public static final String DB_BIZZOBJECTS_EXTENSION="bizz";
    public static final String DB_EDIDIRECTORY_EXTENSION="edidirectory";

    public static final String DB_EXTENSION="odb";
    public static final String KEYSTORE_FILENAME="key.store";
    public static final int DEFAULT_MAX_OBJECTS=50;
    public static final int DEFAULT_MAX_SIZE=10000;

    /**
     * The collection names are plain string literals, so the compiler does not link them to the
     * classes whose simple names most of them repeat; renaming such a class leaves these strings
     * unchanged.
     */
    public static final String DB_COLL_AUDITRECORD="AuditRecord";
    public static final String DB_COLL_MESSAGERECORD="MessageRecord";
    public static final String DB_COLL_DOMMAPS="DOMMappingSet";
    public static final String DB_COLL_JCJOB="JCJob";
    public static final String DB_COLL_SENDER="Sender";
    public static final String DB_COLL_RECEIVER="Receiver";
    public static final String DB_COLL_NETWORK="Network";
    public static final String DB_COLL_INTERCHANGEGROUPS="InterchangeGroup";
    public static final String DB_COLL_INTERCHANGETYPE="InterchangeType";
    public static final String DB_COLL_INTERCHANGEINDIVIDUAL="InterchangeIndividual";
    public static final String DB_COLL_EDIELEMENTSIMPLE="EdiElementSimple";
    public static final String DB_COLL_EDIELEMENTCOMPOSITE="EdiElementComposite";
    public static final String DB_COLL_EDISEGMENTSTRUCTURE="EdiSegmentStructure";
    public static final String DB_COLL_EDIMESSAGESTRUCTURE="EdiMessageStructure";
    public static final String DB_COLL_MAPPINGSET="MappingSet";
    public static final String DB_COLL_EDISTANDARD="EdiStandard";
    public static final String DB_COLL_EVENTDEFINITION="EventDefinition";
    public static final String DB_COLL_DBDEF="DbDef";
    public static final String DB_COLL_CONVERSIONTABLE="ConversionTable";
    public static final String DB_COLL_INTCH_COUNTER="InterchangeCounter";

    /**
     * The permission identifiers are human-readable phrases, so editing the wording changes the
     * identifier itself.
     */
    public static final String USER_PERMISSION_JOB_START="start job";
    public static final String USER_PERMISSION_JOB_STOP="stop job";
    public static final String USER_PERMISSION_JOB_KILL="kill job";
    public static final String USER_PERMISSION_JOB_CLEARHIST="clear job history";
    public static final String USER_PERMISSION_JOB_SHUTDOWN="shutdown jobdaemon";
    public static final String USER_PERMISSION_JOB_CLEARCACHE="clear cached objects";
    public static final String USER_PERMISSION_JOB_CLEARCJOBLIST="clear active job list";
    /**
     * The seven job permissions. Their order fixes indexes 0 to 6 of the array that
     * getFunctionPermissions returns.
     */
    public static final String[] USER_PERMISSIONS_JOB={
          USER_PERMISSION_JOB_START
        , USER_PERMISSION_JOB_STOP
        , USER_PERMISSION_JOB_KILL
        , USER_PERMISSION_JOB_CLEARHIST
        , USER_PERMISSION_JOB_SHUTDOWN
        , USER_PERMISSION_JOB_CLEARCACHE
        , USER_PERMISSION_JOB_CLEARCJOBLIST
    };

    public static final String USER_PERMISSION_MGMNT_STARTDBDAEMON="start dbdaemon";
    public static final String USER_PERMISSION_MGMNT_STOPDBDAEMON="stop dbdaemon";
    public static final String USER_PERMISSION_MGMNT_RELOADDBDAEMON="reload dbdaemon";
    public static final String USER_PERMISSION_MGMNT_STARTJOBDAEMON="start jobdaemon";
    public static final String USER_PERMISSION_MGMNT_STOPJOBDAEMON="stop jobdaemon";
    public static final String USER_PERMISSION_MGMNT_RELOADJOBDAEMON="reload jobdaemon";
    public static final String USER_PERMISSION_MGMNT_STARTEVENTDAEMON="start eventdaemon";
    public static final String USER_PERMISSION_MGMNT_STOPEVENTDAEMON="stop eventdaemon";
    public static final String USER_PERMISSION_MGMNT_RELOADEVENTDAEMON="reload eventdaemon";
    public static final String USER_PERMISSION_MGMNT_STARTFTPDAEMON="start ftpdaemon";
    public static final String USER_PERMISSION_MGMNT_STOPFTPDAEMON="stop ftpdaemon";
    public static final String USER_PERMISSION_MGMNT_RELOADFTPDAEMON="reload ftpdaemon";
    public static final String USER_PERMISSION_MGMNT_STARTWEBDAEMON="start webdaemon";
    public static final String USER_PERMISSION_MGMNT_STOPWEBDAEMON="stop webdaemon";
    public static final String USER_PERMISSION_MGMNT_RELOADWEBDAEMON="reload webdaemon";
    public static final String USER_PERMISSION_MGMNT_SYSTEMEXIT="Shutdown";
    public static final String USER_PERMISSION_MGMNT_LOGON="Logon";
    /**
     * The seventeen management permissions. getFunctionPermissions places them after the job list,
     * at indexes 7 to 23.
     */
    public static final String[] USER_PERMISSIONS_MGMNT={
          USER_PERMISSION_MGMNT_STARTDBDAEMON
        , USER_PERMISSION_MGMNT_STOPDBDAEMON
        , USER_PERMISSION_MGMNT_RELOADDBDAEMON
        , USER_PERMISSION_MGMNT_STARTJOBDAEMON
        , USER_PERMISSION_MGMNT_STOPJOBDAEMON
        , USER_PERMISSION_MGMNT_RELOADJOBDAEMON
        , USER_PERMISSION_MGMNT_STARTEVENTDAEMON
        , USER_PERMISSION_MGMNT_STOPEVENTDAEMON
        , USER_PERMISSION_MGMNT_RELOADEVENTDAEMON
        , USER_PERMISSION_MGMNT_STARTFTPDAEMON
        , USER_PERMISSION_MGMNT_STOPFTPDAEMON
        , USER_PERMISSION_MGMNT_RELOADFTPDAEMON
        , USER_PERMISSION_MGMNT_STARTWEBDAEMON
        , USER_PERMISSION_MGMNT_STOPWEBDAEMON
        , USER_PERMISSION_MGMNT_RELOADWEBDAEMON
        , USER_PERMISSION_MGMNT_SYSTEMEXIT
        , USER_PERMISSION_MGMNT_LOGON

    };
    public static final int DOM_MAX_EDI_INPUTSIZE=1000000;
    public static final int DOM_MAX_MRT_INPUTSIZE=5000000;
    public static final int DOM_MAX_XML_INPUTSIZE=6000000;

    /**
     * Direction codes 5 to 8, one for each pairing of inbound or outbound with XML-to-MRT or
     * MRT-to-XML.
     */
    public static final int IN_XMLTOMRT=5;
    public static final int IN_MRTTOXML=6;
    public static final int OUT_XMLTOMRT=7;
    public static final int OUT_MRTTOXML=8;

    /**
     * 86400000 is the number of milliseconds in one day; times 31 this gives 2,678,400,000 ms.
     * That exceeds the int maximum of 2,147,483,647, so the L suffix makes the multiplication run
     * in long arithmetic.
     */
    public static final long DEFAULT_ARCHIVE_TRACEFILE_AGE=86400000L*31; // 1 month tracefiles

    /**
     * The XTRA_PROP_ constants are property key names, not values; they are lower case with
     * underscores.
     */
    public static final String XTRA_PROP_ARCH_AGE="tracefile_age";
    public static final String XTRA_PROP_ARCH_DBPREFIX="dbprefix";
    public static final String XTRA_PROP_ARCH_MOVE_AUDIT="move_auditfiles";
    public static final String XTRA_PROP_ARCH_REPLACE_DBS="replace_dbs";
    public static final String XTRA_PROP_ARCH_ZIP_DATA="zip_data";

    public static final String XTRA_PROP_DUMP_OBJECT = "dump";
    public static final String XTRA_PROP_DUMP_FILENAMEPREFIX = "filenameprefix";
    public static final String XTRA_PROP_DUMP_XML = "xml";
    public static final String XTRA_PROP_DUMP_DELIMITER = "delimiter";
    public static final String XTRA_PROP_DUMP_FIXEDCOLSIZE = "fixedcolsize";
    public static final String XTRA_PROP_DUMP_FIELDSTODUMP = "dumpfields";

    public static final String XTRA_PROP_DOMMAP_UPDATESTATUS="update_status";
    public static final String XTRA_PROP_DOMMAP_CHECK_EDICHARS_OUTBOUND="check_edi_outbound_chars";
    public static final String XTRA_PROP_DOMMAP_ALLOW_JAVAENCODINGS="allow_xml_java_encodings";
    public static final String XTRA_PROP_DOMMAP_EXTRA_XML_FEATURES="xmlparser_features";
    public static final String XTRA_PROP_DOMMAP_EXTERNSCHEMALOC="external_schema_location";

    public static final String XTRA_PROP_FILEUTIL_XMLENCODING="target_xml_encoding_alias";

    /**
     * CONTENTTYPE_ID_HTML and CONTENTTYPE_ID_XML are lower-case literal prefixes, compared as
     * written.
     */
    public static final int CONTENTTYPE_BUFFERSIZE=1000;
    public static final String CONTENTTYPE_ID_HTML="<html>";
    public static final String CONTENTTYPE_ID_XML="<?xml";

    /**
     * The CFGKEY_ entries all extend the system set name with a suffix: db, log, trace, misc or
     * tmp.
     */
    public static final String SYSTEM_SETNAME="systemset";
    public static final String CFGKEY_SYSTEMSETDB="systemsetdb";
    public static final String CFGKEY_SYSTEMSETLOG="systemsetlog";
    public static final String CFGKEY_SYSTEMSETTRACE="systemsettrace";
    public static final String CFGKEY_SYSTEMSETMISC="systemsetmisc";
    public static final String CFGKEY_SYSTEMSETTMP="systemsettmp";

    /**
     * The column count must stay equal to the header array length, here 3, or the two will
     * disagree.
     */
    public static final int MSTRUC_TREETABLE_COLUMNCOUNT = 3;
    public static final String[] MSTRUC_TREETABLE_HEADER =
    {
      "Name"
    , "#/Type"
    , "Description"
    };

    /**
     * The column count must stay equal to the header array length, here 6.
     */
    public static final int DBDEF_TREETABLE_COLUMNCOUNT = 6;
    public static final String[] DBDEF_TREETABLE_HEADER =
    {
      "Name"
    , "Datatype"
    , "Length"
    , "Start"
    , "End"
    , "Description"
    };

    /**
     * The column count must stay equal to the header array length, here 12 names.
     */
    public static final int MAPPING_TABLE_COLUMNCOUNT=12;
    public static final String[] MAPPING_TABLE_HEADER=
    {
    "Object","Element","MapType","Field","Level2","IF","THEN","ELSE","NonMap","Var","Lbl","Break"
    };

    public static final String HTTPACTION_GETFILES="Get Files";
    public static final String HTTPACTION_LAUNCHURL="Launch URL";
    public static final String HTTPACTION_LISTFILES="List Files";
    /**
     * Lists the three HTTP action names above, in the order get, launch, list.
     */
    public static final String[] HTTPACTION_TYPES=
    {
      HTTPACTION_GETFILES
    , HTTPACTION_LAUNCHURL
    , HTTPACTION_LISTFILES
    };

    /**
     * Fully qualified class names held as strings, so they are only resolved when loaded at run
     * time, and the compiler does not check them.
     */
    public static final String[] HTTPSAMPLE_WEB_DIRLISTING_PARSERS=
    {
      "be.obvovik.tools.http.TomcatV3DirectoryListingParser"
    , "be.obvovik.tools.http.PWSV4DirectoryListingParser"
    };

    /**
     * Lower-case underscore keys for interchange header fields of an EDI standard.
     */
    public static final String KEY_EDISTANDARD_SYNTAXID = "syntax_id";
    public static final String KEY_EDISTANDARD_SYNTAXVERSION = "syntax_version";
    public static final String KEY_EDISTANDARD_SENDERID = "sender_id";
    public static final String KEY_EDISTANDARD_SENDERQUAL = "sender_qual";
    public static final String KEY_EDISTANDARD_SENDERROUTING = "sender_reverse_routing";
    public static final String KEY_EDISTANDARD_RECIPIENTID = "recipient_id";
    public static final String KEY_EDISTANDARD_RECIPIENTQUAL = "recipient_qual";
    public static final String KEY_EDISTANDARD_RECIPIENTROUTING = "recipient_reverse_routing";
    public static final String KEY_EDISTANDARD_INTERCHANGEDATE = "interchange_date";
    public static final String KEY_EDISTANDARD_INTERCHANGETIME = "interchange_time";
    public static final String KEY_EDISTANDARD_INTERCHANGEREF = "interchange_reference";
    public static final String KEY_EDISTANDARD_RECIPIENTPASSW ="recipient_password";
    public static final String KEY_EDISTANDARD_RECIPIENTPASSWQUAL ="recipient_password_qual";
    public static final String KEY_EDISTANDARD_APPLICATIONREF ="application_reference";
    public static final String KEY_EDISTANDARD_PROCESSPRIORITY ="process_priority";
    public static final String KEY_EDISTANDARD_ACKREQUEST ="ack_request";
    public static final String KEY_EDISTANDARD_COMMSAGREEMENT ="comms_agreement";
    public static final String KEY_EDISTANDARD_TESTINDICATOR  ="test_indicator";
    public static final String KEY_EDISTANDARD_SENDERNAME ="sender_name";
    public static final String KEY_EDISTANDARD_RECIPIENTNAME ="recipient_name";
    public static final String KEY_EDISTANDARD_SENDERREF ="sender_reference";
    public static final String KEY_EDISTANDARD_RECIPIENTREF ="recipient_reference";
    public static final String KEY_EDISTANDARD_AUTHOR_INFO_QUAL ="authorization_qual";
    public static final String KEY_EDISTANDARD_AUTHOR_INFO ="authorization";
    public static final String KEY_EDISTANDARD_SECURITY_QUAL ="security_qual";
    public static final String KEY_EDISTANDARD_SECURITY ="security";
    public static final String KEY_EDISTANDARD_ICSI ="icsi";
    public static final String KEY_EDISTANDARD_ICVN ="icvn";
    public static final String KEY_EDISTANDARD_ACK_REQ ="ack_req";
    public static final String KEY_EDISTANDARD_SIMPLE_SEP ="simple_sep";

    public static final int MAX_KEYWORDS = 25;

    public static final String DEFAULT_EDIFACT = "EDIFACT";
    public static final String DEFAULT_TRADACOMS = "TRADACOMS";
    public static final String DEFAULT_ANSIX12 = "ANSIX12";

    public static final int STANDARD_MATCH_OK =1;

    /**
     * Property ids in the 17000 block cover interchange types, mapping and community entries;
     * network properties use the 17500 block. Each id is also a key in EOS.
     */
    public static final int EOS_INTCHGTYPE_MAPPINGSET=17000;
    public static final int EOS_INTCHGTYPE_KEYWORD1=17002;
    public static final int EOS_INTCHGTYPE_KEYWORD2=17003;
    public static final int EOS_INTCHGTYPE_KEYWORD3=17004;
    public static final int EOS_INTCHGTYPE_KEYWORD4=17005;
    public static final int EOS_INTCHGTYPE_KEYWORD5=17006;
    public static final int EOS_INTCHGTYPE_MAPPINGSET_EDIDIRECTORYNAME=17007;

    public static final int EOS_INTCHG_AUDITPREPROCESSOR=17010;
    public static final int EOS_INTCHG_EDISTANDARD=17011;
    public static final int EOS_INTCHG_CONVERTUPPERCASE=17012;
    public static final int EOS_INTCHG_GENERATE_SERVICE_SEGMENT=17013;
    public static final int EOS_INTCHG_SEGMENT_ENDOFLINECHARS=17014;
    public static final int EOS_DOMMAP_MAPSETNAME=17015;
    public static final int EOS_DOMMAP_MAPPING=17016;
    public static final int EOS_INTCHG_INTCHGCOUNTER=17017;

    public static final int EOS_COMMUNITY_MISC1=17025;
    public static final int EOS_COMMUNITY_MISC2=17026;
    public static final int EOS_COMMUNITY_MISC3=17027;
    public static final int EOS_COMMUNITY_MISC4=17028;

    public static final int EOS_DOMMAP_SELECT_SCRIPT=17029;

    public static final int MAX_INTERCHANGE_KEYWORDMATCH = 5;
    public static final int INTCHGTYPE_PROPERTY_LEVEL=1;
    public static final int INTCHGINDIVIDUAL_PROPERTY_LEVEL=2;
    public static final int NET_PROPERTY_LEVEL=20;

    public static final int EOS_NET_FILEDIR=17500;
    public static final int EOS_NET_FILENAME=17501;
    public static final int EOS_NET_MINFILEAGE=17503;
    public static final int EOS_NET_REMOVEWHENOK=17504;
    public static final int EOS_NET_REMOVEWHENERROR=17505;
    public static final int EOS_NET_RENAMEWHENOK=17506;
    public static final int EOS_NET_RENAMEWHENERROR=17507;
    public static final int EOS_NET_EXTCOMMAND_BEFORESESSION=17508;
    public static final int EOS_NET_EXTCOMMAND_AFTERSESSION=17509;
    public static final int EOS_NET_HOSTADDRESS=17510;
    public static final int EOS_NET_HOSTPORT=17511;
    public static final int EOS_NET_HOSTTYPE=17512;
    public static final int EOS_NET_PCOMMANDS_BEFORE_SNDRCV=17515;
    public static final int EOS_NET_FTPTRANSFERMODE=17516;
    public static final int EOS_NET_CHKSUMTYPE=17517;
    public static final int EOS_NET_USERNAME=17518;
    public static final int EOS_NET_PASSWORD=17519;
    public static final int EOS_NET_TRIGGERFILE_WHEN_COMPLETE=17520;
    public static final int EOS_NET_OVERWRITE=17521;
    public static final int EOS_NET_APPEND=17522;
    public static final int EOS_NET_PCOMMANDS_WHEN_CONNECTED=17523;
    public static final int EOS_NET_PCOMMANDS_BEFORE_DISCONNECT=17524;
    public static final int EOS_NET_GET_BY_DIR_LISTING=17525;
    public static final int EOS_NET_RENAME = 17526;
    public static final int EOS_NET_EXTJCMD_BEFORE=17527;
    public static final int EOS_NET_EXTJCMD_AFTER=17528;
    public static final int EOS_NET_USE_JFTPSERVER_AUTHENTICATION= 17529;
    public static final int EOS_NET_JFTPSERVER_CLIENTX509CERT= 17530;
    public static final int EOS_NET_JFTPSERVER_X509CERT_PASSWORD= 17531;
    public static final int EOS_NET_JFTPSERVER_SERVERPUBKEY= 17532;
    public static final int EOS_NET_USE_JFTPSERVER_SSL_ENCRYPTION= 17533;

    /**
     * The EOS table is keyed by Integer property id. Each value is one string of the form
     * CONSTANT_NAME:label, for example "EOS_NET_HOSTPORT:Host TCP Port". No label contains a
     * colon, so splitting at the first colon separates the name from the label. The field is not
     * final.
     */
    public static Hashtable EOS=new Hashtable(60);
    static
    {
        EOS.put(new Integer(EOS_INTCHGTYPE_MAPPINGSET),"EOS_INTCHGTYPE_MAPPINGSET:Mapping Set Name");
        EOS.put(new Integer(EOS_INTCHGTYPE_KEYWORD1),"EOS_INTCHGTYPE_KEYWORD1:Key match #1");
        EOS.put(new Integer(EOS_INTCHGTYPE_KEYWORD2),"EOS_INTCHGTYPE_KEYWORD2:Key match #2");
        EOS.put(new Integer(EOS_INTCHGTYPE_KEYWORD3),"EOS_INTCHGTYPE_KEYWORD3:Key match #3");
        EOS.put(new Integer(EOS_INTCHGTYPE_KEYWORD4),"EOS_INTCHGTYPE_KEYWORD4:Key match #4");
        EOS.put(new Integer(EOS_INTCHGTYPE_KEYWORD5),"EOS_INTCHGTYPE_KEYWORD5:Key match #5");
        EOS.put(new Integer(EOS_INTCHGTYPE_MAPPINGSET_EDIDIRECTORYNAME),"EOS_INTCHGTYPE_MAPPINGSET_EDIDIRECTORYNAME:EDI Directory Name");
        EOS.put(new Integer(EOS_INTCHG_AUDITPREPROCESSOR),"EOS_INTCHG_AUDITPREPROCESSOR:Audit Pre Processor ClassName");
        EOS.put(new Integer(EOS_INTCHG_EDISTANDARD),"EOS_INTCHG_EDISTANDARD:EDI Standard");
        EOS.put(new Integer(EOS_INTCHG_CONVERTUPPERCASE),"EOS_INTCHG_CONVERTUPPERCASE:Convert to uppercase");
        EOS.put(new Integer(EOS_INTCHG_GENERATE_SERVICE_SEGMENT),"EOS_INTCHG_GENERATE_SERVICE_SEGMENT:Generate EDI Syntax Service Segment");
        EOS.put(new Integer(EOS_INTCHG_SEGMENT_ENDOFLINECHARS),"EOS_INTCHG_SEGMENT_ENDOFLINECHARS:Characters to insert at end of segment");
        EOS.put(new Integer(EOS_DOMMAP_MAPSETNAME),"EOS_DOMMAP_MAPSETNAME:DOM Mapper MappingSet Name");
        EOS.put(new Integer(EOS_DOMMAP_MAPPING),"EOS_DOMMAP_MAPPING:DOM Mapper MappingSet Mapping name(s)");
        EOS.put(new Integer(EOS_INTCHG_INTCHGCOUNTER),"EOS_INTCHG_INTCHGCOUNTER:Interchange Counter name");

        EOS.put(new Integer(EOS_NET_FILEDIR),"EOS_NET_FILEDIR:Directory");
        EOS.put(new Integer(EOS_NET_FILENAME),"EOS_NET_FILENAME:File Name");
        EOS.put(new Integer(EOS_NET_MINFILEAGE),"EOS_NET_MINFILEAGE:Minimum File Age");
        EOS.put(new Integer(EOS_NET_REMOVEWHENOK),"EOS_NET_REMOVEWHENOK:Remove File when Receive OK");
        EOS.put(new Integer(EOS_NET_REMOVEWHENERROR),"EOS_NET_REMOVEWHENERROR:Remove File when Receive ERROR");
        EOS.put(new Integer(EOS_NET_RENAMEWHENOK),"EOS_NET_RENAMEWHENOK:Rename File when Receive OK");
        EOS.put(new Integer(EOS_NET_RENAMEWHENERROR),"EOS_NET_RENAMEWHENERROR:Rename File when Receive ERROR");
        EOS.put(new Integer(EOS_NET_EXTCOMMAND_BEFORESESSION),"EOS_NET_EXTCOMMAND_BEFORESESSION:External Command Before Session");
        EOS.put(new Integer(EOS_NET_EXTCOMMAND_AFTERSESSION),"EOS_NET_EXTCOMMAND_AFTERSESSION:External Command After Session");
        EOS.put(new Integer(EOS_NET_HOSTADDRESS),"EOS_NET_HOSTADDRESS:Host IP Address");
        EOS.put(new Integer(EOS_NET_HOSTPORT),"EOS_NET_HOSTPORT:Host TCP Port");
        EOS.put(new Integer(EOS_NET_HOSTTYPE),"EOS_NET_HOSTTYPE:Host Type");
        EOS.put(new Integer(EOS_NET_PCOMMANDS_BEFORE_SNDRCV),"EOS_NET_PCOMMANDS_BEFORE_SNDRCV:PCommand Before Send/Receive");
        EOS.put(new Integer(EOS_NET_FTPTRANSFERMODE),"EOS_NET_FTPTRANSFERMODE:Ftp Transfer Mode");
        EOS.put(new Integer(EOS_NET_CHKSUMTYPE),"EOS_NET_CHKSUMTYPE:Checksum Type");
        EOS.put(new Integer(EOS_NET_USERNAME),"EOS_NET_USERNAME:User Name");
        EOS.put(new Integer(EOS_NET_PASSWORD),"EOS_NET_PASSWORD:User Password");
        EOS.put(new Integer(EOS_NET_TRIGGERFILE_WHEN_COMPLETE),"EOS_NET_TRIGGERFILE_WHEN_COMPLETE:Drop TriggerFile when complete");
        EOS.put(new Integer(EOS_NET_OVERWRITE),"EOS_NET_OVERWRITE:Overwrite");
        EOS.put(new Integer(EOS_NET_APPEND),"EOS_NET_APPEND:Append");
        EOS.put(new Integer(EOS_NET_PCOMMANDS_WHEN_CONNECTED),"EOS_NET_PCOMMANDS_WHEN_CONNECTED:PCommand when connected");
        EOS.put(new Integer(EOS_NET_PCOMMANDS_BEFORE_DISCONNECT),"EOS_NET_PCOMMANDS_BEFORE_DISCONNECT:PCommand before disconnect");
        EOS.put(new Integer(EOS_NET_GET_BY_DIR_LISTING),"EOS_NET_GET_BY_DIR_LISTING:Get files by using list command");
        EOS.put(new Integer(EOS_NET_RENAME),"EOS_NET_RENAME:Rename to");
        EOS.put(new Integer(EOS_NET_EXTJCMD_BEFORE),"EOS_NET_EXTJCMD_BEFORE:External Java program before send");
        EOS.put(new Integer(EOS_NET_EXTJCMD_AFTER),"EOS_NET_EXTJCMD_AFTER:External Java program after send");
        EOS.put(new Integer(EOS_NET_USE_JFTPSERVER_AUTHENTICATION), "EOS_NET_USE_JFTPSERVER_AUTHENTICATION:Use JFtpServer x509 authentication");
        EOS.put(new Integer(EOS_NET_JFTPSERVER_CLIENTX509CERT), "EOS_NET_JFTPSERVER_CLIENTX509CERT:JFtpServer Client cerificate filename");
        EOS.put(new Integer(EOS_NET_JFTPSERVER_X509CERT_PASSWORD), "EOS_NET_JFTPSERVER_X509CERT_PASSWORD:X509 certificate file password");
        EOS.put(new Integer(EOS_NET_JFTPSERVER_SERVERPUBKEY), "EOS_NET_JFTPSERVER_SERVERPUBKEY:JFtpServer server public key filename");
        EOS.put(new Integer(EOS_NET_USE_JFTPSERVER_SSL_ENCRYPTION), "EOS_NET_USE_JFTPSERVER_SSL_ENCRYPTION:Use JFtpServer SSL Encryption");

        EOS.put(new Integer(EOS_COMMUNITY_MISC1),"EOS_COMMUNITY_MISC1:Misc #1");
        EOS.put(new Integer(EOS_COMMUNITY_MISC2),"EOS_COMMUNITY_MISC2:Misc #2");
        EOS.put(new Integer(EOS_COMMUNITY_MISC3),"EOS_COMMUNITY_MISC3:Misc #3");
        EOS.put(new Integer(EOS_COMMUNITY_MISC4),"EOS_COMMUNITY_MISC4:Misc #4");

        EOS.put(new Integer(EOS_DOMMAP_SELECT_SCRIPT),"EOS_DOMMAP_SELECT_SCRIPT:Use connect script to determine dommappingset");
    }
    /**
     * Twelve network property ids. The array is not final and its elements can be changed in
     * place.
     */
    public static int[] EOS_MANDATORY_NET_PROPS=
    {
    EOS_NET_FILEDIR,
    EOS_NET_FILENAME,
    EOS_NET_MINFILEAGE,
    EOS_NET_REMOVEWHENOK,
    EOS_NET_REMOVEWHENERROR,
    EOS_NET_RENAMEWHENOK,
    EOS_NET_RENAMEWHENERROR,
    EOS_NET_HOSTADDRESS,
    EOS_NET_HOSTPORT,
    EOS_NET_HOSTTYPE,
    EOS_NET_USERNAME,
    EOS_NET_PASSWORD
    };
    /**
     * Four interchange property ids; Java permits the trailing comma after the last element.
     */
    public static int[] EOS_MANDATORY_INTERCHANGE_PROPS_EDI=
    {
    EOS_INTCHGTYPE_MAPPINGSET_EDIDIRECTORYNAME,
    EOS_INTCHGTYPE_MAPPINGSET,
    EOS_INTCHGTYPE_KEYWORD1,
    EOS_INTCHG_EDISTANDARD,
    };

    /**
     * The network types are 1 to 3, and AVAILABLE_NETWORKS below lists all three.
     */
    public static final int NETWORKTYPE_DISK=1;
    public static final int NETWORKTYPE_FTP=2;
    public static final int NETWORKTYPE_HTTP=3;

    public static final int HOSTTYPE_FTPIBM=1;
    public static final int HOSTTYPE_FTPUNIX=2;
    public static final int HOSTTYPE_FTPWIN=3;
    public static final int HOSTTYPE_FTPAS400=4;

    public static final int FTPMODE_BINARY=1;
    public static final int FTPMODE_ASCII=2;

    public static final int[] AVAILABLE_NETWORKS =
    {
      NETWORKTYPE_DISK
    , NETWORKTYPE_FTP
    , NETWORKTYPE_HTTP
    };

    public static final int PROPERTY_INCREMENTSIZE=1;

    public static final String MAPKEYWORD_REMOTEFILENAME="remotefilename";
    public static final String MAPKEYWORD_REMOTEFILEDIR="remotefiledir";
    public static final String MAPKEYWORD_REMOTEFILESIZE="remotefilesize";
    public static final String MAPKEYWORD_REMOTEFILEDATE="remotefiledate";
    public static final String MAPKEYWORD_REMOTEFILEOWNER="remotefileowner";
    public static final String MAPKEYWORD_REMOTEFILECLASS="remotefileclass";

    /**
     * The disk receive keywords are the first four map keywords. The FTP list adds owner and class
     * on top of those same four.
     */
    public static final String[] MAPPABLE_KEYWORDS_DSK_RCV=
    {
    MAPKEYWORD_REMOTEFILENAME,
    MAPKEYWORD_REMOTEFILEDIR,
    MAPKEYWORD_REMOTEFILESIZE,
    MAPKEYWORD_REMOTEFILEDATE
    };
    public static final String[] MAPPABLE_KEYWORDS_FTP_RCV=
    {
    MAPKEYWORD_REMOTEFILENAME,
    MAPKEYWORD_REMOTEFILEDIR,
    MAPKEYWORD_REMOTEFILESIZE,
    MAPKEYWORD_REMOTEFILEDATE,
    MAPKEYWORD_REMOTEFILEOWNER,
    MAPKEYWORD_REMOTEFILECLASS
    };
    public static final int MAX_STATIC_KEYWORDS=80;

    /**
     * The display modes run from 0 to 4, where 0 means normal translation with nothing extra
     * shown.
     */
    public static final int SHOWNOTHING_NORMAL_TRANSLATION=0;
    public static final int SHOWONLY_ROUGHTRANSLATION=1;
    public static final int SHOW_RELATED_SEGMENTIDS=2;
    public static final int SHOW_RELATED_SEGMENTIDS_CHKMANDATORY=3;
    public static final int SHOW_SEGMENTIDS_AND_TRANSLATE=4;

    /**
     * EDI_VALIDATE_ALL is 0, below the stepped levels 100 to 400.
     */
    public static final int EDI_VALIDATE_ALL=0;
    public static final int EDI_VALIDATE_ONLY_SEGMENT_PARSING=100;
    public static final int EDI_VALIDATE_ALSO_MSGSTRUC_CHECK=200;
    public static final int EDI_VALIDATE_ALSO_SEGSTRUC_CHECK=300;
    public static final int EDI_VALIDATE_ALSO_ELEMENT_CHECK=400;

    public static final int MAX_ELEMENTSINSEGMENT=250;

    public static final int DBDEFTYPE_DELIMITED=1;
    public static final int DBDEFTYPE_FIXEDLENGTH=2;
    public static final int DBDEFTYPE_XML=4;
    public static final int DBDEFTYPE_DB=5;

    public static final int DBDRIVER_PUREJDBC=1;
    public static final int DBDRIVER_JDBCODBCBRIDGE=2;

    public static final int MAX_NESTING_GROUPS=20;
    public static final int MAXRECORDSIZE=4000;
    public static final String XMLTYPE_JC_XMLRECORDS="JCommerce XML Records";
    public static final String XMLTYPE_JC_XMLRECORDS_AUDITRECORD_ID="AUDITRECORD";
    public static final String XMLTYPE_BIZZTALK="BizzTalk FrameWork";
    /**
     * Two XML type names: the records format and the framework format.
     */
    public static final String[] XMLTYPES =
    {
    XMLTYPE_JC_XMLRECORDS,
    XMLTYPE_BIZZTALK
    };
    public static final String XMLTYPE_JC_XMLRECORDS_TP_ID="tp";
    public static final String XMLTYPE_JC_XMLRECORDS_INTCHG_ID="intchgtype";
    public static final String XMLTYPE_JC_XMLRECORDS_RECEIVER_ID="receiver";

    /**
     * "Version", "Startuptime" and "Used memory" recur with the same text across the daemon
     * groups. Any single map that mixed daemons by these keys would let one daemon's value
     * overwrite another's.
     */
    public static final String MANAGEMENT_DBDAEMON_VERSION="Version";
    public static final String MANAGEMENT_DBDAEMON_STARTUPTIME="Startuptime";
    public static final String MANAGEMENT_DBDAEMON_CONNECTEDUSERS="Number of connected users";
    public static final String MANAGEMENT_DBDAEMON_ACCESSTOAUDITDB="Can access audit";
    public static final String MANAGEMENT_DBDAEMON_USEDMEMORY="Used memory";
    public static final String MANAGEMENT_DBDAEMON_NUMBEROFPLOCKS="Number of PLOCKS";
    public static final String MANAGEMENT_DBDAEMON_MAXAGEOFPLOCKS="Max age of PLOCKS";

    public static final String MANAGEMENT_JOBDAEMON_VERSION="Version";
    public static final String MANAGEMENT_JOBDAEMON_STARTUPTIME="Startuptime";
    public static final String MANAGEMENT_JOBDAEMON_USEDMEMORY="Used memory";
    public static final String MANAGEMENT_JOBDAEMON_NUMBEROFRUNNINGJOBS="Number of running jobs";
    public static final String MANAGEMENT_JOBDAEMON_MAXAGEOFRUNNINGJOBS="Max age of running job";


    public static final String MANAGEMENT_EVENTDAEMON_VERSION="Version";
    public static final String MANAGEMENT_EVENTDAEMON_STARTUPTIME="Startuptime";
    public static final String MANAGEMENT_EVENTDAEMON_NUMBEROFACTIVEEVENTS="Number of running events";
    public static final String MANAGEMENT_EVENTDAEMON_USEDMEMORY="Used memory";
    public static final String MANAGEMENT_EVENTDAEMON_LASTRUNEVENT="Start time  of last event";

    /**
     * STATUSSES maps an Integer code to a three-element array of Integer code, short name and long
     * name. STATUSSES2 maps the short name to the same array object, so both tables share the
     * entries.
     */
    public static Hashtable STATUSSES=new Hashtable(75);
    public static Hashtable STATUSSES2=new Hashtable(75);

    /**
     * The local entry variable is reused, but each status gets a new array, so no two keys share
     * or overwrite one another's data.
     */
    static
    {
        Object[] entry = null;
        entry = new Object[3];
        // new String creates distinct objects, but Hashtable matches keys by equals, so lookups
        // with ordinary literals such as "RECEVD" still hit.
        entry[0] = new Integer(STATUS_RECEVD);
        entry[1] = new String("RECEVD");
        entry[2] = new String("Received");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_TRANS);
        entry[1] = new String("TRANS");
        entry[2] = new String("Translated");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_EXPORT);
        entry[1] = new String("EXPORT");
        entry[2] = new String("Exported");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_IMPORT);
        entry[1] = new String("IMPORT");
        entry[2] = new String("Imported");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_CONS);
        entry[1] = new String("CONS");
        entry[2] = new String("Constructed");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SENT);
        entry[1] = new String("SENT");
        entry[2] = new String("Sent");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_RCVERR);
        entry[1] = new String("RCVERR");
        entry[2] = new String("Receive Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_TRANER);
        entry[1] = new String("TRANERR");
        entry[2] = new String("Translate Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_EXPERR);
        entry[1] = new String("EXPERR");
        entry[2] = new String("Export Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_IMPERR);
        entry[1] = new String("IMPERR");
        entry[2] = new String("Import Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SNDERR);
        entry[1] = new String("SNDERR");
        entry[2] = new String("Send Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_CONSERR);
        entry[1] = new String("CONSERR");
        entry[2] = new String("Construct Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_VIEWED_IN);
        entry[1] = new String("STATUS_VIEWED_IN");
        entry[2] = new String("Viewed Inbound");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_PRINTED_IN);
        entry[1] = new String("STATUS_PRINTED_IN");
        entry[2] = new String("Printed Inbound");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_VIEWED_OUT);
        entry[1] = new String("STATUS_VIEWED_OUT");
        entry[2] = new String("Viewed Outbound");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_PRINTED_OUT);
        entry[1] = new String("STATUS_PRINTED_OUT");
        entry[2] = new String("Printed Outbound");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_PREPROCESS);
        entry[1] = new String("PREPROCESS");
        entry[2] = new String("Pre Process");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_POSTPROCESS);
        entry[1] = new String("POSTPROCESS");
        entry[2] = new String("Post Process");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_PREPROCESSERR);
        entry[1] = new String("PREPROCESSERR");
        entry[2] = new String("Pre Process Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_POSTPROCESSERR);
        entry[1] = new String("POSTPROCESSERR");
        entry[2] = new String("Post Process Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_USERDEF_IN_1);
        entry[1] = new String("USERDEF_IN_1");
        entry[2] = new String("User Defined In 1");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_USERDEF_IN_2);
        entry[1] = new String("USERDEF_IN_2");
        entry[2] = new String("User Defined In 2");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_FORWARD);
        entry[1] = new String("FORWARD");
        entry[2] = new String("Forwarded");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_FORWARDERR);
        entry[1] = new String("FORWARDERR");
        entry[2] = new String("Forward Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_QUEUED);
        entry[1] = new String("QUEUED");
        entry[2] = new String("Queued");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_QUEUEERR);
        entry[1] = new String("QUEUEERR");
        entry[2] = new String("Queue Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_ACCEPT);
        entry[1] = new String("ACCEPT");
        entry[2] = new String("Accepted");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_ACCEPTERR);
        entry[1] = new String("ACCEPTERR");
        entry[2] = new String("Accept Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DELIVR);
        entry[1] = new String("DELIVR");
        entry[2] = new String("Delivered");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DELIVRERR);
        entry[1] = new String("DELIVRERR");
        entry[2] = new String("Deliver Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_REJECTED);
        entry[1] = new String("REJECTED");
        entry[2] = new String("Rejected");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_STORED);
        entry[1] = new String("STORED");
        entry[2] = new String("Stored");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_STOREERR);
        entry[1] = new String("STOREERR");
        entry[2] = new String("Store Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DATABASE);
        entry[1] = new String("DATABASE");
        entry[2] = new String("Database");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DATABASERR);
        entry[1] = new String("DATABASERR");
        entry[2] = new String("Database Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_VIEWED);
        entry[1] = new String("VIEWED");
        entry[2] = new String("viewed");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_VIEWERR);
        entry[1] = new String("VIEWERR");
        entry[2] = new String("View Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_PRINT);
        entry[1] = new String("PRINT");
        entry[2] = new String("Printed");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_PRINTERR);
        entry[1] = new String("PRINTERR");
        entry[2] = new String("Print Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_IDOCOK);
        entry[1] = new String("IDOCOK");
        entry[2] = new String("Idoc OK");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_IDOCERR);
        entry[1] = new String("IDOCERR");
        entry[2] = new String("Idoc Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SAPOK);
        entry[1] = new String("SAPOK");
        entry[2] = new String("SAP OK");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SAPERR);
        entry[1] = new String("SAPERR");
        entry[2] = new String("SAP Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_BAANOK);
        entry[1] = new String("BAANOK");
        entry[2] = new String("Baan OK");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_BAANERR);
        entry[1] = new String("BAANERR");
        entry[2] = new String("Baan Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_NAVISIONOK);
        entry[1] = new String("NAVISIONOK");
        entry[2] = new String("Navision OK");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_NAVISIONERR);
        entry[1] = new String("NAVISIONERR");
        entry[2] = new String("Navision Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_USERDEF_OUT_1);
        entry[1] = new String("USERDEF_OUT_1");
        entry[2] = new String("User Defined Out 1");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_USERDEF_OUT_2);
        entry[1] = new String("USERDEF_OUT_2");
        entry[2] = new String("User Defined Out 2");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_MIRROR_IN_OK);
        entry[1] = new String("MIRROR_IN_OK");
        entry[2] = new String("Mirror Inbound OK");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_MIRROR_IN_ERROR);
        entry[1] = new String("MIRROR_IN_ERROR");
        entry[2] = new String("Mirror Inbound Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_MIRROR_OUT_OK);
        entry[1] = new String("MIRROR_OUT_OK");
        entry[2] = new String("Mirror Outbound OK");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_MIRROR_OUT_ERROR);
        entry[1] = new String("MIRROR_OUT_ERROR");
        entry[2] = new String("Mirror Outbound Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DOWNLOAD);
        entry[1] = new String("DOWNLOAD");
        entry[2] = new String("Downloaded");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DOWNLOADERR);
        entry[1] = new String("DOWNLOADERR");
        entry[2] = new String("Download Error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_HOLD_IN);
        entry[1] = new String("HOLD_IN");
        entry[2] = new String("Hold in");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_HOLD_OUT);
        entry[1] = new String("HOLD_OUT");
        entry[2] = new String("Hold out");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SPLIT_IN_OK);
        entry[1] = new String("SPLIT_IN");
        entry[2] = new String("Split in");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SPLIT_IN_ERROR);
        entry[1] = new String("SPLIT_IN_ERR");
        entry[2] = new String("Split in error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SPLIT_OUT_OK);
        entry[1] = new String("SPLIT_OUT");
        entry[2] = new String("Split out");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SPLIT_OUT_ERROR);
        entry[1] = new String("SPLIT_OUT_ERR");
        entry[2] = new String("Split out error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_COMPRESS_IN_OK);
        entry[1] = new String("COMPRESS_IN");
        entry[2] = new String("Compress in");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_COMPRESS_IN_ERROR);
        entry[1] = new String("COMPRESS_IN_ERR");
        entry[2] = new String("Compress in error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_COMPRESS_OUT_OK);
        entry[1] = new String("COMPRESS_OUT");
        entry[2] = new String("Compress out");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_COMPRESS_OUT_ERROR);
        entry[1] = new String("COMPRESS_OUT_ERR");
        entry[2] = new String("Compress out error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SIGNED_IN_OK);
        entry[1] = new String("SIGNED_IN");
        entry[2] = new String("Signed in");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SIGNED_IN_ERROR);
        entry[1] = new String("SIGNED_IN_ERR");
        entry[2] = new String("Signed in error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SIGNED_OUT_OK);
        entry[1] = new String("SIGNED_OUT");
        entry[2] = new String("Signed out");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_SIGNED_OUT_ERROR);
        entry[1] = new String("SIGNED_OUT_ERR");
        entry[2] = new String("Signed out error");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DRAFT_IN);
        entry[1] = new String("DRAFT IN");
        entry[2] = new String("Draft In");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DRAFT_OUT);
        entry[1] = new String("DRAFT OUT");
        entry[2] = new String("Draft Out");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DELETED_IN);
        entry[1] = new String("DELETED IN");
        entry[2] = new String("Deleted In");
        STATUSSES.put(entry[0], entry);
        entry = new Object[3];
        entry[0] = new Integer(STATUS_DELETED_OUT);
        entry[1] = new String("DELETED OUT");
        entry[2] = new String("Deleted Out");
        STATUSSES.put(entry[0], entry);

        // Runs only after all 73 puts, so any status put into STATUSSES after this loop would be
        // missing from STATUSSES2. A repeated short name would silently keep only one entry, but
        // all current short names differ, so the enumeration order does not matter.
        for (Enumeration e = STATUSSES.elements(); e.hasMoreElements();)
        {
          entry = (Object[]) e.nextElement();
          STATUSSES2.put(entry[1], entry);
        }
    };

    /**
     * Five entries, each a three-element array of Integer code, upper-case name and lower-case
     * name; no method in this class reads the lower-case name.
     */
    public static Hashtable CONTENTTYPES=new Hashtable(10);
    public static Hashtable CONTENTTYPES2=new Hashtable(10);
    static
    {
        Object[] entry = null;
        entry = new Object[3];
        entry[0] = new Integer(CONTENTTYPE_EDI);
        entry[1] = new String("EDI");
        entry[2] = new String("edi");
        CONTENTTYPES.put(entry[0], entry);

        entry = new Object[3];
        entry[0] = new Integer(CONTENTTYPE_MRT);
        entry[1] = new String("MRT");
        entry[2] = new String("mrt");
        CONTENTTYPES.put(entry[0], entry);

        entry = new Object[3];
        entry[0] = new Integer(CONTENTTYPE_OBJECT);
        entry[1] = new String("OBJECT");
        entry[2] = new String("object");
        CONTENTTYPES.put(entry[0], entry);

        entry = new Object[3];
        entry[0] = new Integer(CONTENTTYPE_HTML);
        entry[1] = new String("HTML");
        entry[2] = new String("html");
        CONTENTTYPES.put(entry[0], entry);

        entry = new Object[3];
        entry[0] = new Integer(CONTENTTYPE_XML);
        entry[1] = new String("XML");
        entry[2] = new String("xml");
        CONTENTTYPES.put(entry[0], entry);

        // Builds the name-keyed reverse table from the finished forward table, as done for
        // statuses; entries added to CONTENTTYPES later would be missing from CONTENTTYPES2.
        Enumeration e=CONTENTTYPES.elements();
        for (;e.hasMoreElements();)
        {
            entry=(Object[])e.nextElement();
            CONTENTTYPES2.put(entry[1],entry);
        }
    }
    /**
     * Nineteen fully qualified class names held as strings under JCCORE_PACKAGENAME. Moving or
     * renaming one of these classes does not update the list.
     */
    public static final String[] PERSISTENT_CLASSES=
    {
      "be.obvovik.jc.core.AuditRecord"
     ,"be.obvovik.jc.core.MessageRecord"
     ,"be.obvovik.jc.core.Sender"
     ,"be.obvovik.jc.core.Receiver"
     ,"be.obvovik.jc.core.Network"
     ,"be.obvovik.jc.core.DOMMappingSet"
     ,"be.obvovik.jc.core.DbDef"
     ,"be.obvovik.jc.core.EdiMappingSet"
     ,"be.obvovik.jc.core.EdiStandard"
     ,"be.obvovik.jc.core.EdiMessageStructure"
     ,"be.obvovik.jc.core.EdiSegmentStructure"
     ,"be.obvovik.jc.core.EdiElementSimple"
     ,"be.obvovik.jc.core.EdiElementComposite"
     ,"be.obvovik.jc.core.JCJob"
     ,"be.obvovik.jc.core.ConversionTable"
     ,"be.obvovik.jc.core.InterchangeIndividual"
     ,"be.obvovik.jc.core.InterchangeType"
     ,"be.obvovik.jc.core.InterchangeGroup"
     ,"be.obvovik.jc.core.InterchangeCounter"
    };


    /**
     * Two lookups: the extension goes to an Integer code through XSLFO_TYPES_EXTENSIONS, then the
     * code goes to a MIME string through XSLFO_MIMETYPES. For example, "svg" gives 8 and then
     * "application/svg". The extension must not be null, since Hashtable throws
     * NullPointerException on a null key. The match is case-sensitive, so "PDF" returns null.
     */
    public static final String getMimeForExtension(String ext)
    {
        // XSLFO_TYPES_EXTENSIONS holds "html", so for example "html" gives code 10 and then
        // "text/html". The forward table XSLFO_EXTENSIONS maps code 10 back to "html".
        Object value=Constants.XSLFO_TYPES_EXTENSIONS.get(ext);
        if (value==null)
        {
            return null;
        }
        // The cast holds because XSLFO_TYPES_EXTENSIONS stores only Integer values.
        Integer typeCode=(Integer)value;
        value=Constants.XSLFO_MIMETYPES.get(typeCode);
        // Covers a code present in the reverse table but missing from the MIME table. With the
        // current tables, all ten codes appear in both.
        if (value==null) return null;
        return (String)value;

    }

    /**
     * Allocates a new array of 7 + 17 = 24 entries, with the job permissions at 0 to 6 and the
     * management permissions at 7 to 23. Callers can change the returned array without affecting
     * the static lists; only the strings are shared.
     */
    public static String[] getFunctionPermissions()
    {
        String[] returnvalue=null;
        int count=USER_PERMISSIONS_JOB.length+USER_PERMISSIONS_MGMNT.length;
        returnvalue=new String[count];
        // count is reused here as the offset where the management entries begin.
        count=USER_PERMISSIONS_JOB.length;
        for (int i=0;i<USER_PERMISSIONS_JOB.length;i++) returnvalue[i]=USER_PERMISSIONS_JOB[i];
        for (int i=0;i<USER_PERMISSIONS_MGMNT.length;i++) returnvalue[i+count]=USER_PERMISSIONS_MGMNT[i];
        return returnvalue;
    }
    public static final String getEOSName(int id)
    {
        String returnvalue="";

        returnvalue=returnvalue.toLowerCase();

        return returnvalue;
    }
    public static final String getEOSDescription(int id)
    {
        String returnvalue="";

        return returnvalue;
    }
    public static final String getEOSDefaultValue(int id)
    {
        String returnvalue="";

        return returnvalue;
    }
    public static final boolean isValidContentType(int contentType)
    {
        return true;
    }
    /**
     * The only instance method; it returns the shared static VERSION.
     */
    public String getVersion() { return VERSION; }

    /**
     * Returns the trimmed name when it is 1 to 30 characters long and StringTools.CheckCharacters
     * accepts it against ASCII letters, digits, space and underscore. Otherwise, and for null, it
     * returns null.
     */
    public static String checkName(String name)
    {
        String returnvalue=null;

        if (name==null) return null;

        String temps=name.trim();
        // The length is measured after trimming: "  Order_01 " counts 8 and is returned as
        // "Order_01", and whitespace-only input gives null.
        if (temps.length()<1) return null;
        if (temps.length()>30) return null;

        // Space is in the allowed set, so interior spaces survive; only leading and trailing ones
        // are removed, by trim.
        if (StringTools.CheckCharacters(temps,"ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz_1234567890"))
        {
            returnvalue=temps;
        }
        else
        {
            return null;
        }
        return returnvalue;
    }

    /**
     * Passes a null table, so only the built-in STATUSSES entries can be found.
     */
    public final static String[] getStatusForCode(int code)
    {
        return getStatusForCode(code,null);
    }

    /**
     * Returns a two-element array of short name and long name. For example, code 101 gives
     * ["TRANS", "Translated"].
     */
    public final static String[] getStatusForCode(int code,Hashtable dataset_statusses)
    {
        String[] returnvalue = new String[2];

        Object[] entry = null;
        Object value = null;

        // The built-in table is consulted first, so a dataset entry with a built-in code never
        // overrides it.
        value = STATUSSES.get(new Integer(code));
        if (value != null)
        {
            entry = (Object[]) value;
            returnvalue[0] = (String) entry[1];
            returnvalue[1] = (String) entry[2];
        }
        else
        {
            if (dataset_statusses != null)
            {
                // The dataset is keyed by the code as a decimal string: "" + 999 becomes "999", so
                // an Integer key would never match here.
                value = dataset_statusses.get("" + code);
                if (value != null)
                {
                    // A dataset entry has only one text, so it fills both slots; {"999" ->
                    // "ARCHIVED"} gives ["ARCHIVED", "ARCHIVED"].
                    returnvalue[0] = (String) value;
                    returnvalue[1] = (String) value;
                }
            }
        }
        // The array itself is never null; both elements stay null when neither table knows the
        // code.
        return returnvalue;
    }

    /**
     * Reverse of getStatusForCode: first the built-in short names, then the values of the caller's
     * table. For example, "TRANERR" gives 107 but "TRANER" falls through to the dataset.
     */
    public final static int getCodeForStatus(String statusName, Hashtable dataset_statusses)
    {
        int returnvalue = -1;

        Object[] entry=null;
        Object value=null;
        // Matches on the short name, not the long name, so "Translated" is not found here. A null
        // statusName throws NullPointerException from Hashtable.
        value=STATUSSES2.get(statusName);
        if (value!=null)
        {
            entry=(Object[])value;
            returnvalue=((Integer)entry[0]).intValue();
            return returnvalue;
        }
        else
        {
            // Reached only for names that are not built in; dataset_statusses must then be
            // non-null. Hashtable enumeration order is unspecified, so if two keys hold the same
            // name, either may be returned.
            for (Enumeration e=dataset_statusses.keys();e.hasMoreElements();)
            {
                Object key=e.nextElement();
                Object keyvalue=dataset_statusses.get(key);
                // Case-sensitive equals on the stored value.
                if (keyvalue.equals(statusName))
                {
                    // Keys must be Strings holding decimal integers; "999" gives 999, while a
                    // non-numeric key throws NumberFormatException.
                    returnvalue=new Integer((String)key).intValue();
                    return returnvalue;
                }
            }
        }
        // -1 means no built-in or dataset status carries this name.
        return returnvalue;
    }

    /**
     * Returns the upper-case short name, for example 28005 gives "XML". Codes without an entry,
     * such as 28003 for mail, return null.
     */
    public final static String getContentTypeForCode(int code)
    {
        String returnvalue=null;

        Object[] entry=null;
        Object value=null;
        value=CONTENTTYPES.get(new Integer(code));
        if (value!=null)
        {
            entry=(Object[])value;
            returnvalue=(String)entry[1];
        }
        return returnvalue;
    }
    /**
     * Maps the five registered content types to audit file types, for example 28004 gives 4. Any
     * other code leaves 0, which matches no AUDITFILETYPE constant, since they start at 1.
     */
    public final static int getFileTypeforContentType(int contentType)
    {
        int result=0;
        switch (contentType)
        {
            case CONTENTTYPE_EDI:   result=AUDITFILETYPE_EDI;
                                    break;
            case CONTENTTYPE_MRT:   result=AUDITFILETYPE_MRT;
                                    break;
            case CONTENTTYPE_OBJECT:result=AUDITFILETYPE_OBJECT;
                                    break;
            case CONTENTTYPE_HTML:  result=AUDITFILETYPE_HTML;
                                    break;
            case CONTENTTYPE_XML:   result=AUDITFILETYPE_XML;
                                    break;
        }
        return result;
    }

    /**
     * Looks up the upper-case short name in CONTENTTYPES2, so "XML" gives 28005 but "xml" gives
     * -1. A null name throws NullPointerException from Hashtable.
     */
    public final static int getCodeForContentType(String contentTypeName)
    {
        int returnvalue=-1;

        Object[] entry=null;
        Object value=null;
        value=CONTENTTYPES2.get(contentTypeName);
        if (value!=null)
        {
            entry=(Object[])value;
            returnvalue=((Integer)entry[0]).intValue();
        }
        return returnvalue;
    }

    public final static boolean isStatusError(int code)
    {
        boolean returnvalue = false;

        return returnvalue;
    }
}
