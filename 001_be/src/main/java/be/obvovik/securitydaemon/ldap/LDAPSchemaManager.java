/*
 * Defines one fixed LDAP schema as two string tables, attribute types in attrIDs and object
 * classes in objectCl, and renders it in several forms. The static write methods turn the tables
 * into a text file: schema definitions in attributetype and objectclass form, LDIF modify records
 * against a subschema entry, a single LDIF cn=schema entry, or SQL insert statements. main picks
 * one of those writers from its first argument and writes to the file named by its second. The
 * instance path connects with init, which stores rootContext, and then createSchema replaces the
 * definitions in the server's schema tree through JNDI, attribute types before object classes.
 * getSintax and getNetscapeSintax map the type names in attrIDs column 3 to the syntax and
 * matching-rule text that these writers share.
 */
package be.obvovik.securitydaemon.ldap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * The schema tables are static and shared by the static writers and by every instance; the only
 * instance state is the connection in rootContext.
 */
public class LDAPSchemaManager
{

	/**
	 * Only getVersion reads this string; nothing in the schema output depends on it.
	 */
	public static final String VERSION = "2.0.010 (25/11/2002)";

	public String getVersion() { return VERSION; }

	/**
	 * Attribute type table, one row per type. Column 0 is the attribute name, 1 its numeric OID, 2
	 * the description, 3 a type name that getSintax and getNetscapeSintax must recognise (INTEGER,
	 * DirectoryString, Binary, Boolean and DN appear here), and 4 TRUE or FALSE for single-valued.
	 * Every writer and updateAttributes walk the rows from first to last. Column 4 is read with
	 * equalsIgnoreCase and no null check, so each row needs all five entries. Descriptions are
	 * written between single quotes without escaping, so they must not contain one.
	 */
	static String[][] attrIDs = {
				{"jctimestamp","1.3.6.1.4.1.14293.2.9","JCommerce objects timestamp","INTEGER","TRUE"},
				{"jcservername","1.3.6.1.4.1.14293.1.1","JCommerce server name","DirectoryString","TRUE"},
				{"jcdaemontype","1.3.6.1.4.1.14293.2.1","Type of jcommerce daemon","INTEGER","TRUE"},
				{"jcdaemonsuffix","1.3.6.1.4.1.14293.2.2","JCommerce daemon suffix","DirectoryString","TRUE"},
				{"jcdaemonalias","1.3.6.1.4.1.14293.2.3","JCommerce daemon alias","DirectoryString","TRUE"},
				{"jcdaemonbinghostname","1.3.6.1.4.1.14293.2.4","JCommerce binding hostname/ipaddress","DirectoryString","TRUE"},
				{"jcdaemonrmiport","1.3.6.1.4.1.14293.2.5","JCommerce rmi binding port","INTEGER","TRUE"},
				{"jcdaemonuserprops","1.3.6.1.4.1.14293.2.6","JCommerce userproperties","DirectoryString","FALSE"},
				{"jcsecuritydaemoncontext","1.3.6.1.4.1.14293.2.7","Security daemon daemon context","DirectoryString","FALSE"},
				{"jcdaemonname","1.3.6.1.4.1.14293.2.8","Daemon Name","DirectoryString","TRUE"},
				{"jcenabledusers","1.3.6.1.4.1.14293.3.1","Enabled users","DirectoryString","FALSE"},
				{"jcdaemonref","1.3.6.1.4.1.14293.3.2","Daemon ref","DirectoryString","TRUE"},
				{"jcusername","1.3.6.1.4.1.14293.4.1","JCommerce username","DirectoryString","TRUE"},
				{"jcuserid","1.3.6.1.4.1.14293.4.2","JCommerce userid","INTEGER","TRUE"},
				{"jcpermissionlevel","1.3.6.1.4.1.14293.4.5","JCommerce user permission level","INTEGER","TRUE"},
				{"jcsenders","1.3.6.1.4.1.14293.4.6","Matches auditrecord.sender","DirectoryString","FALSE"},
				{"jcreceivers","1.3.6.1.4.1.14293.4.7","Matches auditrecord.receivers","DirectoryString","FALSE"},
				{"jcpublickey","1.3.6.1.4.1.14293.4.8","JCommerce user public key","Binary","TRUE"},
				{"jcuserpermanentdisabled","1.3.6.1.4.1.14293.4.9","JCommerce user permanent disabled properties","Boolean","TRUE"},
				{"jcuserdisabled","1.3.6.1.4.1.14293.4.10","JCommerce user  disabled properties","Boolean","TRUE"},
				{"jcfunctionalusername","1.3.6.1.4.1.14293.4.11","JCommerce functional user name (weblogon)","DirectoryString","TRUE"},
				{"jcfunctionalpassword","1.3.6.1.4.1.14293.4.12","JCommerce functional user password (weblogon)","DirectoryString","TRUE"},
				{"jcaliasname","1.3.6.1.4.1.14293.4.13","Unique jcommerce alias for the user","DirectoryString","FALSE"},
				{"jcx509fieldpair","1.3.6.1.4.1.14293.4.14","x509 pair used in SMIMEActionX509CertMapperSimple","DirectoryString","FALSE"},
				{"jcuserprops","1.3.6.1.4.1.14293.4.15","JCommerce user properties","DirectoryString","FALSE"},
				{"jcdbfullaccessdatasets","1.3.6.1.4.1.14293.5.1","datasetnames to which this user has FULL access","DirectoryString","FALSE"},
				{"jcdbloadxml","1.3.6.1.4.1.14293.5.2","jcdbloadxml","Boolean","TRUE"},
				{"jcdbsavexml","1.3.6.1.4.1.14293.5.3","jcdbsavexml","Boolean","TRUE"},
				{"jccollectionpermissions","1.3.6.1.4.1.14293.5.4","jccollectionpermissions","DirectoryString","FALSE"},
				{"jccollectionref","1.3.6.1.4.1.14293.6.1","DBDaemon collection reference","DirectoryString","FALSE"},
				{"jccollectionname","1.3.6.1.4.1.14293.7.1","DBDaemon Collection name","DirectoryString","TRUE"},
				{"jcreaduserlist","1.3.6.1.4.1.14293.7.2","Users with read permission","DirectoryString","FALSE"},
				{"jcwriteuserlist","1.3.6.1.4.1.14293.7.3","Users with write permission","DirectoryString","FALSE"},
				{"jcdeleteuserlist","1.3.6.1.4.1.14293.7.4","Users with delete permission","DirectoryString","FALSE"},
				{"jcloadxml","1.3.6.1.4.1.14293.7.5","Users with load xml permission","DirectoryString","FALSE"},
				{"jcsavexml","1.3.6.1.4.1.14293.7.6","Users with save xml permission","DirectoryString","FALSE"},
				{"jcpermissionname","1.3.6.1.4.1.14293.8.1","Name of user permission","DirectoryString","TRUE"},
				{"jcdrcanreloaddata","1.3.6.1.4.1.14293.9.1","Flag for permission document router reload data","Boolean","TRUE"},
				{"jcbizmailbuyermodel","1.3.6.1.4.1.14293.10.1","Can access buyermodel","Boolean","TRUE"},
				{"jcbizmailsuppliermodel","1.3.6.1.4.1.14293.10.2","Can access suppliermodel","Boolean","TRUE"},
				{"jcbizmailserver","1.3.6.1.4.1.14293.10.3","JCommerce server for bizmail","DirectoryString","TRUE"},
				{"jcbizmailserversuffix","1.3.6.1.4.1.14293.10.4","JCommerce server suffix for bizmail","DirectoryString","TRUE"},
				{"jcbizmailmgmntdaemonsuffix","1.3.6.1.4.1.14293.10.5","JCommerce management daemon suffix for bizmail","DirectoryString","TRUE"},
				{"jcbizmaildataset","1.3.6.1.4.1.14293.10.6","JCommerce dataset","DirectoryString","TRUE"},
				{"jcbizmailservice","1.3.6.1.4.1.14293.10.7","XLN store name","DirectoryString","TRUE"},
				{"jcbizmailxlnport","1.3.6.1.4.1.14293.10.8","XLN port","INTEGER","TRUE"},
				{"jcbizmailxlnurl","1.3.6.1.4.1.14293.10.9","XNL URL","DirectoryString","TRUE"},
				{"jcbizmailjchttpurl","1.3.6.1.4.1.14293.10.10","JCommerce commserver URL","DirectoryString","TRUE"},
				{"jcawqdownloadsettings","1.3.6.1.4.1.14293.11.1","JC Web Query download settings","DirectoryString","FALSE"},
				{"jcwqdsdownloadalias","1.3.6.1.4.1.14293.12.1","JC Web Query download alias","DirectoryString","TRUE"},
				{"jcwqdsdbsuffix","1.3.6.1.4.1.14293.12.2","JC Web Query download database suffix","DirectoryString","TRUE"},
				{"jcwqdsdataset","1.3.6.1.4.1.14293.12.3","JC Web Query download dataset","DirectoryString","TRUE"},
				{"jcwqdsqueryclassname","1.3.6.1.4.1.14293.12.4","JC Web Query download query class name","DirectoryString","TRUE"},
				{"jcwqdsfilterexactquery","1.3.6.1.4.1.14293.12.5","JC Web Query download filter exact query","DirectoryString","TRUE"},
				{"jcwqdsupdatestatus","1.3.6.1.4.1.14293.12.6","JC Web Query download update status","INTEGER","TRUE"},
				{"jcwqdsmaxblocksize","1.3.6.1.4.1.14293.12.7","JC Web Query download max block size","INTEGER","TRUE"},
				{"jccsallowsmime","1.3.6.1.4.1.14293.13.1","JC Comms server allow smime","Boolean","TRUE"},
				{"jceventreinit","1.3.6.1.4.1.14293.18.1","JC Event daemon reinit permission","Boolean","TRUE"},
				{"jcjobrunjob","1.3.6.1.4.1.14293.19.1","JC Job daemon run job permission","Boolean","TRUE"},
				{"jcjobkilljob","1.3.6.1.4.1.14293.19.2","JC Job daemon kill job permission","Boolean","TRUE"},
				{"jcjobstopjob","1.3.6.1.4.1.14293.19.3","JC Job daemon stop job permission","Boolean","TRUE"},
				{"jcjobclearcacheddbobjects","1.3.6.1.4.1.14293.19.4","JC Job daemon clear cached dbobjects permission","Boolean","TRUE"},
				{"jcjobclearusercache","1.3.6.1.4.1.14293.19.5","JC Job daemon cleare user cache permission","Boolean","TRUE"},
				{"jcjobclearjobhistory","1.3.6.1.4.1.14293.19.6","JC Job daemon clear job history permission","Boolean","TRUE"},
				{"jcjobclearactivejoblist","1.3.6.1.4.1.14293.19.7","JC Job daemon clear active job list permission","Boolean","TRUE"},
				{"jcjobclearjobstats","1.3.6.1.4.1.14293.19.8","JC Job daemon clear job statistics permission","Boolean","TRUE"},
				{"jcjobauditvalidate","1.3.6.1.4.1.14293.19.9","JC Job daemon audit validate permission","Boolean","TRUE"},
				{"jcmgmntsystemexit","1.3.6.1.4.1.14293.20.1","JC Management daemon system exit permission","Boolean","TRUE"},
				{"jcjobclearmoststarted","1.3.6.1.4.1.14293.20.2","JC Job daemon clear most started jobs permission","Boolean","TRUE"},
				{"jcftphome","1.3.6.1.4.1.14293.21.1","JC FTP home directory","DirectoryString","FALSE"},
				{"jcftphomeonly","1.3.6.1.4.1.14293.21.2","JC FTP access only home directory properties","Boolean","TRUE"},
				{"jcftpprefix","1.3.6.1.4.1.14293.21.3","JC FTP home directory prefix","DirectoryString","TRUE"},
				{"jcftpincontroldir","1.3.6.1.4.1.14293.21.4","JC FTP in control directory","DirectoryString","TRUE"},
				{"jcftpoutcontroldir","1.3.6.1.4.1.14293.21.5","JC FTP out control directory","DirectoryString","TRUE"},
				{"jcftpcopyoriginalfileto","1.3.6.1.4.1.14293.21.6","JC FTP directory to copy original files","DirectoryString","TRUE"},
				{"jcftpdeleteoriginalfile","1.3.6.1.4.1.14293.21.7","JC FTP delete original file","Boolean","TRUE"},
				{"jcftpcallcopydeleteatchecksum","1.3.6.1.4.1.14293.21.8","JC FTP call copy delete at checksum","Boolean","TRUE"},

				{"jcdcname","1.3.6.1.4.1.14293.22.1","JCommerce daemon context name","DirectoryString","TRUE"},
				{"jcdcprivatekey","1.3.6.1.4.1.14293.22.2","JCommerce daemon private key","Binary","TRUE"},
				{"jcdcprivatekeypwd","1.3.6.1.4.1.14293.22.3","JCommerce daemon private key password","Binary","TRUE"},
				{"jcdcenabledusers","1.3.6.1.4.1.14293.22.4","JCommerce enabled users list","DirectoryString","FALSE"},

				{"jcdrruleid","1.3.6.1.4.1.14293.101.1","Document Router Rule ID","INTEGER","TRUE"},
				{"jcdrrulename","1.3.6.1.4.1.14293.101.2","Document Router Rule name","DirectoryString","TRUE"},
				{"jcdrruleenabled","1.3.6.1.4.1.14293.101.3","Document Router Rule enabled flag","Boolean","TRUE"},
				{"jcdrrulecontenttype","1.3.6.1.4.1.14293.101.4","Document Router Rule content type","INTEGER","TRUE"},
				{"jcdrrulesubrules","1.3.6.1.4.1.14293.101.5","Document Router Rule subrules","DN","FALSE"},
				{"jcdrrulevalue","1.3.6.1.4.1.14293.101.6","Document Router Rule value","DirectoryString","TRUE"},
				{"jcdrrulenotresult","1.3.6.1.4.1.14293.101.7","Document Router Rule not flag","Boolean","TRUE"},
				{"jcdrruleoperation","1.3.6.1.4.1.14293.101.8","Document Router Rule operation","INTEGER","TRUE"},
				{"jcdrruleoccurrence","1.3.6.1.4.1.14293.101.9","Document Router Rule occurrence","INTEGER","TRUE"},
				{"jcdrruleresponseid","1.3.6.1.4.1.14293.101.10","Document Router Rule response id","INTEGER","TRUE"},

				{"jcdrheaderruleexclusive","1.3.6.1.4.1.14293.102.1","if true, and this rule is valid, no other header rules will be scanned","Boolean","TRUE"},
				{"jcdrheaderrulepropspairs","1.3.6.1.4.1.14293.102.2","Document Router Header Rule properties pairs","DirectoryString","FALSE"},

				{"jcdredirulesegtag","1.3.6.1.4.1.14293.103.1","Document Router Edi Rule segment tag","DirectoryString","TRUE"},
				{"jcdredirulelevel1count","1.3.6.1.4.1.14293.103.2","Document Router Edi Rule level 1 count","INTEGER","TRUE"},
				{"jcdredirulelevel2count","1.3.6.1.4.1.14293.103.3","Document Router Edi Rule level 2 count","INTEGER","TRUE"},

				{"jcdrmrtrulepos1","1.3.6.1.4.1.14293.104.1","Document Router MRT Rule position 1","INTEGER","TRUE"},
				{"jcdrmrtrulepos2","1.3.6.1.4.1.14293.104.2","Document Router MRT Rule position 2","INTEGER","TRUE"},
				{"jcdrmrtruleisdelimited","1.3.6.1.4.1.14293.104.3","Document Router MRT Rule is delimited","Boolean","TRUE"},
				{"jcdrmrtruledelimiter","1.3.6.1.4.1.14293.104.4","Document Router MRT Rule delimiter","DirectoryString","TRUE"},
				{"jcdrmrtruledelimitfieldno","1.3.6.1.4.1.14293.104.5","Document Router MRT Rule fieldno for match if delimited","INTEGER","TRUE"},

				{"jcdrxmlrulexpathcontains","1.3.6.1.4.1.14293.105.1","Document Router XML Rule xpath contains","Boolean","TRUE"},
				{"jcdrxmlrulexpath","1.3.6.1.4.1.14293.105.2","Document Router XML Rule xpath","DirectoryString","TRUE"},
				{"jcdrxmlruleattributestocheck","1.3.6.1.4.1.14293.105.3","Document Router XML Rule attributes to check","DirectoryString","FALSE"},

				{"jcdrresponseid","1.3.6.1.4.1.14293.106.1","Document Router Response id","INTEGER","TRUE"},
				{"jcdrresponsename","1.3.6.1.4.1.14293.106.2","Document Router Response name","DirectoryString","TRUE"},
				{"jcdrresponseclassname","1.3.6.1.4.1.14293.106.3","Document Router Response classname","DirectoryString","TRUE"},
				{"jcdrresponseinterchangename","1.3.6.1.4.1.14293.106.4","Document Router Response interchange name","DirectoryString","TRUE"},
				{"jcdrresponseauditprops","1.3.6.1.4.1.14293.106.5","Document Router Response audit properies","DirectoryString","FALSE"},
				{"jcdrresponsemirrorresponses","1.3.6.1.4.1.14293.106.6","Document Router Response mirror responses","DN","FALSE"},
				{"jcdrresponseprops","1.3.6.1.4.1.14293.106.7","Document Router Response  properies","DirectoryString","FALSE"},
				{"jcdrresponseparams","1.3.6.1.4.1.14293.106.8","Document Router Response parameters","DirectoryString","FALSE"},
				{"jcdrresponsewillgetcontentinputstream","1.3.6.1.4.1.14293.106.9","Document Router Response will get content intputstream","Boolean","TRUE"},

				{"jcdrmirrorgroupid","1.3.6.1.4.1.14293.107.1","Document Router Mirror Group ID","INTEGER","TRUE"},
				{"jcdrmirrorgroupname","1.3.6.1.4.1.14293.107.2","Document Router Mirror Group Name","DirectoryString","TRUE"},
				{"jcdrmirrorgroupmatchprops","1.3.6.1.4.1.14293.107.3","Document Router Mirror Group Match Properties ","DirectoryString","FALSE"},
				{"jcdrmirrorgroupmatchparams","1.3.6.1.4.1.14293.107.4","Document Router Mirror Group Match Parameters ","DirectoryString","FALSE"},
				{"jcdrmirrorgroupmatchclassname","1.3.6.1.4.1.14293.107.5","Document Router Mirror Group Match classname","DirectoryString","TRUE"},
				{"jcdrmirrorgroupresponse","1.3.6.1.4.1.14293.107.6","Document Router Mirror Group mirror response","DN","TRUE"},

				{"jcedistandardname","1.3.6.1.4.1.14293.108.1","Edi standard name","DirectoryString","TRUE"},
				{"jcedistandardid","1.3.6.1.4.1.14293.108.2","Edi standard id","INTEGER","TRUE"},
				{"jcedistandardversionid","1.3.6.1.4.1.14293.108.3","Edi standard version id","INTEGER","TRUE"},
				{"jcedistandardoutboundservicestring","1.3.6.1.4.1.14293.108.4","Edi standard outbound service string","DirectoryString","TRUE"},
				{"jcedistandardsegmenttag","1.3.6.1.4.1.14293.108.5","Edi standard standard segment tag","DirectoryString","TRUE"},
				{"jcedistandardservicesegmenttag","1.3.6.1.4.1.14293.108.6","Edi standard service segment tag","DirectoryString","TRUE"},
				{"jcedistandardsegmentstartseparator","1.3.6.1.4.1.14293.108.7","Edi standard segment start separator","DirectoryString","TRUE"},
				{"jcedistandardcompositeseparator","1.3.6.1.4.1.14293.108.8","Edi standard composite separator","DirectoryString","TRUE"},
				{"jcedistandardsimpleseparator","1.3.6.1.4.1.14293.108.9","Edi standard simple separator","DirectoryString","TRUE"},
				{"jcedistandardsegmentterminator","1.3.6.1.4.1.14293.108.10","Edi standard segment terminator","DirectoryString","TRUE"},
				{"jcedistandardreleasecharacter","1.3.6.1.4.1.14293.108.11","Edi standard release character","DirectoryString","TRUE"},
				{"jcedistandarddecimalpoint","1.3.6.1.4.1.14293.108.12","Edi standard decimal point","DirectoryString","TRUE"},
				{"jcedistandardnegativeindicator","1.3.6.1.4.1.14293.108.13","Edi standard negative indicator","DirectoryString","TRUE"},
				{"jcedistandardelementrepeat","1.3.6.1.4.1.14293.108.14","Edi standard elementrepeat","DirectoryString","TRUE"},
				{"jcedistandardmisc1","1.3.6.1.4.1.14293.108.15","Edi standard misc1","DirectoryString","TRUE"},
				{"jcedistandardmisc2","1.3.6.1.4.1.14293.108.16","Edi standard misc2","DirectoryString","TRUE"},
				{"jcedistandardmisc3","1.3.6.1.4.1.14293.108.17","Edi standard misc3","DirectoryString","TRUE"},
				{"jcedistandardsegmenttaglength","1.3.6.1.4.1.14293.108.18","Edi standard segment tag length","INTEGER","TRUE"},
				{"jcedistandardservicestringlength","1.3.6.1.4.1.14293.108.19","Edi standard service string length","INTEGER","TRUE"},
				{"jcedistandardservicecompositeindex","1.3.6.1.4.1.14293.108.20","Edi standard service composite index","INTEGER","TRUE"},
				{"jcedistandardservicesimpleindex","1.3.6.1.4.1.14293.108.21","Edi standard service simple index","INTEGER","TRUE"},
				{"jcedistandardservicedecimalindex","1.3.6.1.4.1.14293.108.22","Edi standard service decimal index","INTEGER","TRUE"},
				{"jcedistandardservicereleaseindex","1.3.6.1.4.1.14293.108.23","Edi standard service release index","INTEGER","TRUE"},
				{"jcedistandardserviceelementrepeatindex","1.3.6.1.4.1.14293.108.24","Edi standard service element repeat index","INTEGER","TRUE"},
				{"jcedistandardservicesegmentterminatorindex","1.3.6.1.4.1.14293.108.25","Edi standard service segment terminator index","INTEGER","TRUE"},
				{"jcedistandardservicesegmentstartindex","1.3.6.1.4.1.14293.108.26","Edi standard service segment start index","INTEGER","TRUE"},
				{"jcedistandardcharacterset","1.3.6.1.4.1.14293.108.27","Edi standard characterset","DirectoryString","TRUE"},
				{"jcedistandardidlocator","1.3.6.1.4.1.14293.108.28","Edi standard id locator","DirectoryString","TRUE"},
				{"jcedistandardversionidlocator","1.3.6.1.4.1.14293.108.29","Edi standard version id locator","DirectoryString","TRUE"},
				{"jcedistandardkeyword","1.3.6.1.4.1.14293.108.30","Edi standard keyword","DirectoryString","FALSE"},


				{"jcref1","1.3.6.1.4.1.14293.109.1","Reference 1","DirectoryString","TRUE"},
				{"jcref2","1.3.6.1.4.1.14293.109.2","Reference 2","DirectoryString","TRUE"},
				{"jcref3","1.3.6.1.4.1.14293.109.3","Reference 3","DirectoryString","TRUE"},
				{"jcref4","1.3.6.1.4.1.14293.109.4","Reference 4","DirectoryString","TRUE"},
				{"jcemail1","1.3.6.1.4.1.14293.109.5","Email1","DirectoryString","FALSE"},
				{"jcemail2","1.3.6.1.4.1.14293.109.6","Email2","DirectoryString","FALSE"},
				{"jcemail3","1.3.6.1.4.1.14293.109.7","Email3","DirectoryString","FALSE"},
				{"jcemail4","1.3.6.1.4.1.14293.109.8","Email4","DirectoryString","FALSE"},
				{"jcaddress1","1.3.6.1.4.1.14293.109.9","Address1","DirectoryString","FALSE"},
				{"jcaddress2","1.3.6.1.4.1.14293.109.10","Address2","DirectoryString","FALSE"},
				{"jcpubkey1","1.3.6.1.4.1.14293.109.11","Public key 1","DirectoryString","TRUE"},
				{"jcpubkey2","1.3.6.1.4.1.14293.109.12","Public key 2","DirectoryString","TRUE"},
				{"jcprivkey1","1.3.6.1.4.1.14293.109.13","Private key 1","DirectoryString","TRUE"},
				{"jcprivkey2","1.3.6.1.4.1.14293.109.14","Private key 2","DirectoryString","TRUE"},
				{"jcenabled","1.3.6.1.4.1.14293.109.15","Enabled","Boolean","TRUE"},
				{"jcintchggroups","1.3.6.1.4.1.14293.109.16","Interchange group name","DirectoryString","TRUE"},
				{"jccontenttype","1.3.6.1.4.1.14293.109.17","Interchange content type","INTEGER","TRUE"},
				{"jcproperties","1.3.6.1.4.1.14293.109.18","JProperties","DirectoryString","FALSE"},
				{"jcsender","1.3.6.1.4.1.14293.112.1","Sender","DirectoryString","TRUE"},
				{"jcreceiver","1.3.6.1.4.1.14293.112.2","Receiver","DirectoryString","TRUE"},
				{"jcintchgtypename","1.3.6.1.4.1.14293.112.3","Interchange type name","DirectoryString","TRUE"},
				{"jcinboundproperties","1.3.6.1.4.1.14293.113.1","JProperties inbound","DirectoryString","FALSE"},
				{"jcoutboundproperties","1.3.6.1.4.1.14293.113.2","JProperties outbound","DirectoryString","FALSE"},
				{"jcnetworktype","1.3.6.1.4.1.14293.113.3","Network type","INTEGER","TRUE"},
				{"jcdbreference","1.3.6.1.4.1.14293.300.1","Database reference","DirectoryString","TRUE"},
				{"jchomepage","1.3.6.1.4.1.14293.300.2","User home page","DirectoryString","TRUE"},
				{"jcallowedintchgtypes","1.3.6.1.4.1.14293.300.3","Allowed interchange types","DirectoryString","FALSE"},
				{"jcallowedreceivers","1.3.6.1.4.1.14293.300.4","Allowed receivers","DirectoryString","FALSE"},
				{"jcorganizationname","1.3.6.1.4.1.14293.300.5","Organization name","DirectoryString","TRUE"},
				{"jcdescription","1.3.6.1.4.1.14293.300.6","Description ","DirectoryString","TRUE"},
				{"jcdescription2","1.3.6.1.4.1.14293.300.7","Description 2","DirectoryString","TRUE"},
				{"jcstreet","1.3.6.1.4.1.14293.300.8","Street","DirectoryString","TRUE"},
				{"jczip","1.3.6.1.4.1.14293.300.9","Zip","DirectoryString","TRUE"},
				{"jccity","1.3.6.1.4.1.14293.300.10","City","DirectoryString","TRUE"},
				{"jccountry","1.3.6.1.4.1.14293.300.11","Country","DirectoryString","TRUE"},
				{"jcphone","1.3.6.1.4.1.14293.300.12","Phone","DirectoryString","TRUE"},
				{"jcfax","1.3.6.1.4.1.14293.300.13","Fax","DirectoryString","TRUE"},
				{"jcwebsite","1.3.6.1.4.1.14293.300.14","WebSite","DirectoryString","TRUE"},
				{"jcvat","1.3.6.1.4.1.14293.300.15","VAT","DirectoryString","TRUE"},
				{"jcassociationnumber","1.3.6.1.4.1.14293.300.16","Association number","DirectoryString","TRUE"},
				{"jclanguage","1.3.6.1.4.1.14293.300.17","Language","DirectoryString","TRUE"},
				{"jcemail","1.3.6.1.4.1.14293.300.18","Email","DirectoryString","TRUE"},
				{"jccontact","1.3.6.1.4.1.14293.300.19","Contact","DirectoryString","TRUE"},
				{"jccontactphone","1.3.6.1.4.1.14293.300.20","Contact phone","DirectoryString","TRUE"},
				{"jccontactaddress","1.3.6.1.4.1.14293.300.21","Contact address","DirectoryString","TRUE"},
				{"jcsector","1.3.6.1.4.1.14293.300.22","Sector","DirectoryString","TRUE"},
				{"jcbillingprop1","1.3.6.1.4.1.14293.300.23","Billing property 1 ","DirectoryString","TRUE"},
				{"jcbillingprop2","1.3.6.1.4.1.14293.300.24","Billing property 2","DirectoryString","TRUE"},
				{"jcintarchiveperiod","1.3.6.1.4.1.14293.300.25","Internal archive period","DirectoryString","TRUE"},
				{"jcintorganizationname","1.3.6.1.4.1.14293.300.26","Internal organization name","DirectoryString","TRUE"},
				{"jcintorganizationnumber","1.3.6.1.4.1.14293.300.27","Internal organization number","DirectoryString","TRUE"},
				{"jcintcontracttype","1.3.6.1.4.1.14293.300.28","Internal contract type","DirectoryString","TRUE"},
				{"jcintcontractnumber","1.3.6.1.4.1.14293.300.29","Internal contract number","DirectoryString","TRUE"},

			};


	/**
	 * Object class table. Column 0 is the class name, 1 its OID, 2 the description, 3 the superior
	 * class, 4 TRUE for STRUCTURAL and anything else for AUXILIARY, 5 the comma-separated MUST
	 * attributes and 6 the comma-separated MAY attributes; an empty string leaves that list out.
	 * Each class whose superior is not top (jcuserpermissions, jcdaemon, jccspermissions or
	 * jcdrrule) sits after its superior, which updateObjectClasses relies on for its create and
	 * destroy order. List entries name attrIDs rows or standard types such as cn, description,
	 * ipHostNumber or userPassword.
	 */
	static String[][] objectCl = {

		{"jcserver", "1.3.6.1.4.1.14293.1", "JCommerce server", "top", "TRUE", "jcservername", "description, ipHostNumber"	},

		{"jcdaemon", "1.3.6.1.4.1.14293.2", "JCommerce daemon", "top", "TRUE", "jcdaemonsuffix", "description, jcdaemontype, jcdaemonuserprops, jcdaemonbinghostname, jcdaemonalias, jcdaemonrmiport"},

		{"jcuserpermissions", "1.3.6.1.4.1.14293.8", "User permissions", "top", "FALSE", "jcpermissionname", ""},

		{"jcsecdaemoncontext", "1.3.6.1.4.1.14293.3", "Daemon security context", "top", "TRUE", "jcdaemonname","description, ipHostNumber, ipServicePort, jcdaemonsuffix, jcenabledusers, jcdaemonref"},

		{"jcsecurityuser", "1.3.6.1.4.1.14293.4", "JCommerce security daemon user properties", "top", "FALSE", "jcusername",  "jcsenders, jcreceivers, jcpublickey, jcuserpermanentdisabled, jcuserdisabled, jcfunctionalusername, jcfunctionalpassword, jcaliasname, jcx509fieldpair, jcuserprops, jcuserid, userPassword ,userCertificate,jcpermissionlevel"},

		{"jcdbpermissions", "1.3.6.1.4.1.14293.5", "Database daemon permissions", "jcuserpermissions", "FALSE", "", "jcdbfullaccessdatasets, jcdbloadxml, jcdbsavexml, jccollectionpermissions" },

		{"jddbdaemon", "1.3.6.1.4.1.14293.6", "JCommerce database daemon", "jcdaemon", "TRUE", "jccollectionref", ""},

		{"jcdbcollection", "1.3.6.1.4.1.14293.7", "JCommerce database collection", "top", "TRUE", "jccollectionname", "jcreaduserlist, jcwriteuserlist, jcdeleteuserlist,  jcloadxml, jcsavexml"},

		{"jcdrpermissions", "1.3.6.1.4.1.14293.9", "Document router permissions", "jcuserpermissions", "FALSE", "", "jcdrcanreloaddata"},

		{"jcbizmailpermissions", "1.3.6.1.4.1.14293.10", "BizMail permissions", "jcuserpermissions", "FALSE", "", "jcbizmailbuyermodel, jcbizmailsuppliermodel, jcbizmailserver, jcbizmailserversuffix, jcbizmailmgmntdaemonsuffix, jcbizmaildataset, jcbizmailservice, jcbizmailxlnport, jcbizmailxlnurl, jcbizmailjchttpurl" },

		{"jcactionwqpermissions", "1.3.6.1.4.1.14293.11", "Action jcweb query permissions", "jcuserpermissions", "FALSE", "", "jcawqdownloadsettings"},
		{"jcactionwqdownloadsettings", "1.3.6.1.4.1.14293.12", "Action jcweb query download settings", "jcuserpermissions", "FALSE", "jcwqdsdownloadalias", "jcwqdsdbsuffix, jcwqdsdataset, jcwqdsqueryclassname, jcwqdsfilterexactquery, jcwqdsupdatestatus, jcwqdsmaxblocksize" },

		{"jccspermissions", "1.3.6.1.4.1.14293.13", "Comms server permissions", "jcuserpermissions", "FALSE", "", "jccsallowsmime"},

		{"jcwdpermissions", "1.3.6.1.4.1.14293.14", "Web Daemon permissions", "jccspermissions", "FALSE", "", ""},
		{"jcdskpermissions", "1.3.6.1.4.1.14293.15", "Disk Daemon permissions", "jccspermissions", "FALSE", "", ""},
		{"jcsmtppermissions", "1.3.6.1.4.1.14293.16", "SMTP Daemon permissions", "jccspermissions", "FALSE", "", ""},
		{"jcjmspermissions", "1.3.6.1.4.1.14293.17", "JMS Daemon permissions", "jccspermissions", "FALSE", "", ""},

		{"jceventpermissions", "1.3.6.1.4.1.14293.18", "Event Daemon permissions", "jcuserpermissions", "FALSE", "", "jceventreinit"},

		{"jcjobpermissions", "1.3.6.1.4.1.14293.19", "Job Daemon permissions", "jcuserpermissions", "FALSE", "", "jcjobrunjob, jcjobkilljob, jcjobstopjob, jcjobclearcacheddbobjects, jcjobclearusercache, jcjobclearjobhistory, jcjobclearactivejoblist, jcjobclearjobstats, jcjobauditvalidate, jcjobclearmoststarted"},

		{"jcmgmntpermissions", "1.3.6.1.4.1.14293.20", "Job Management permissions", "jcuserpermissions", "FALSE", "", "jcmgmntsystemexit"},

		{"jcftppermissions", "1.3.6.1.4.1.14293.21", "FTP Daemon permissions", "jcuserpermissions", "FALSE", "", "jcftphome, jcftphomeonly, jcftpprefix, jcftpincontroldir, jcftpoutcontroldir, jcftpcopyoriginalfileto, jcftpdeleteoriginalfile, jcftpcallcopydeleteatchecksum"},

		{"jcdaemoncontext", "1.3.6.1.4.1.14293.22", "JCommerce security daemon context", "top", "TRUE", "jcdcname","jcdaemontype, ipHostNumber, jcdaemonsuffix, jcdcprivatekey, jcdcprivatekeypwd, jcdcenabledusers"},

		{"jcdrrule", "1.3.6.1.4.1.14293.101", "JCommerce Document Router Rule", "top", "TRUE", "jcdrruleid, jcdrrulename","description,jcdrruleenabled, jcdrrulecontenttype, jcdrrulesubrules, jcdrrulevalue, jcdrrulenotresult, jcdrruleoperation, jcdrruleoccurrence, jcdrruleresponseid"},

		{"jcdrheaderrule", "1.3.6.1.4.1.14293.102", "JCommerce Document Router Header Rule", "jcdrrule", "TRUE", "jcdrheaderruleexclusive", "jcdrheaderrulepropspairs"},

		{"jcdredirule", "1.3.6.1.4.1.14293.103", "JCommerce Document Router EDI Rule", "jcdrrule", "TRUE", "jcdredirulesegtag, jcdredirulelevel1count, jcdredirulelevel2count", ""},

		{"jcdrmrtrule", "1.3.6.1.4.1.14293.104", "JCommerce Document Router MRT Rule", "jcdrrule", "TRUE", "jcdrmrtrulepos1, jcdrmrtrulepos2, jcdrmrtruleisdelimited, jcdrmrtruledelimiter, jcdrmrtruledelimitfieldno", ""},

		{"jcdrxmlrule", "1.3.6.1.4.1.14293.105", "JCommerce Document Router XML Rule", "jcdrrule", "TRUE", "jcdrxmlrulexpathcontains, jcdrxmlrulexpath", "jcdrxmlruleattributestocheck"},

		{"jcdrresponse", "1.3.6.1.4.1.14293.106", "JCommerce Document Router Response", "top", "TRUE", "jcdrresponseid, jcdrresponsename, jcdrresponseclassname, jcdrresponseinterchangename", "jcdrresponseauditprops, jcdrresponsemirrorresponses, jcdrresponseprops, jcdrresponseparams"},

		{"jcdrmirrorgroup", "1.3.6.1.4.1.14293.107", "JCommerce Document Router Mirror group", "top", "TRUE", "jcdrmirrorgroupid, jcdrmirrorgroupname", "jcdrmirrorgroupmatchprops, jcdrmirrorgroupmatchparams, jcdrmirrorgroupmatchclassname, jcdrmirrorgroupresponse"},

		{"jcedistandard", "1.3.6.1.4.1.14293.108", "JCommerce EDI Standard", "top", "TRUE", "jcedistandardname, jcedistandardid", "jcedistandardversionid, jcedistandardoutboundservicestring,  jcedistandardsegmenttag, jcedistandardservicesegmenttag, jcedistandardsegmentstartseparator, jcedistandardcompositeseparator, jcedistandardsimpleseparator, jcedistandardsegmentterminator, jcedistandardreleasecharacter, jcedistandarddecimalpoint, jcedistandardnegativeindicator, jcedistandardelementrepeat, jcedistandardmisc1, jcedistandardmisc2, jcedistandardmisc3, jcedistandardsegmenttaglength, jcedistandardservicestringlength, jcedistandardservicecompositeindex, jcedistandardservicesimpleindex, jcedistandardservicedecimalindex, jcedistandardservicereleaseindex, jcedistandardserviceelementrepeatindex, jcedistandardservicesegmentterminatorindex, jcedistandardservicesegmentstartindex, jcedistandardcharacterset, jcedistandardidlocator, jcedistandardversionidlocator, jcedistandardkeyword, description"},

		{"jccommunityobject", "1.3.6.1.4.1.14293.109", "JCommerce Community object", "top", "TRUE", "cn",
		 "description, jcref1, jcref2, jcref3, jcref4, jcemail1, jcemail2, jcemail3, jcemail4, jcaddress1, jcaddress2, jcpubkey1, jcpubkey2 , jcprivkey1, jcprivkey2, jcenabled,jctimestamp"},
                {"jcinterchangetype", "1.3.6.1.4.1.14293.110", "JCommerce Interchange Type", "top", "TRUE", "cn",
                 "description, jcref1, jcref2, jcref3, jcref4,  jcenabled, jcintchggroups, jccontenttype, jcproperties,jctimestamp"},

                {"jcinterchangegroup", "1.3.6.1.4.1.14293.111", "JCommerce Interchange Group", "top", "TRUE", "cn",
                 "description, jcref1, jcref2, jcref3, jcref4, jcemail1, jcemail2, jcemail3, jcemail4, jcaddress1, jcaddress2,  jcenabled,jctimestamp"},

               {"jcinterchangeindividual", "1.3.6.1.4.1.14293.112", "JCommerce Interchange Individual", "top", "TRUE", "cn",
                 "description, jcref1, jcref2, jcref3, jcref4, jcenabled, jcsender, jcreceiver, jcintchgtypename, jcproperties,jctimestamp"},



		{"jcnetwork", "1.3.6.1.4.1.14293.113", "JCommerce network", "top", "TRUE", "cn",
		 "description, jcref1, jcref2, jcref3, jcref4, jcenabled, jcinboundproperties, jcoutboundproperties, jcnetworktype ,jctimestamp"},


		{"jcpsproperties", "1.3.6.1.4.1.14293.300", "Portal Server properties", "top", "FALSE", "",
		 "jcdbreference, jcallowedintchgtypes, jcallowedreceivers, jcorganizationname, jcdescription, jcdescription2, jcstreet, jczip, jccity, jccountry, jcphone, jcfax, jcwebsite, jcvat, jcassociationnumber, jclanguage, jcemail, jccontact, jccontactphone, jccontactaddress, jcsector, jcbillingprop1, jcbillingprop2, jcintarchiveperiod, jcintorganizationname, jcintorganizationnumber, jcintcontracttype, jcintcontractnumber, jchomepage"},




	};


	/**
	 * Connection set by init and read by createSchema; it stays null until init succeeds, so
	 * createSchema called first throws NullPointerException.
	 */
	DirContext rootContext = null;


	/**
	 * Opens a connection through the JDK LDAP provider and keeps it in rootContext. provurl is the
	 * server URL, auth the JNDI authentication mechanism name, and user and pwd the principal and
	 * credentials. A bad URL or rejected bind shows up as a NamingException from the
	 * InitialDirContext constructor, and rootContext is then not reassigned.
	 */
	public void init(String provurl, String auth, String user, String pwd) throws NamingException
       {

               // Environment handed to InitialDirContext; the arguments are put in as given, and a
               // null argument makes Hashtable.put throw NullPointerException before any
               // connection is tried.
               Hashtable env = new Hashtable();

               // Selects the LDAP service provider bundled with the JDK as the context factory.
               env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

               env.put(Context.PROVIDER_URL, provurl);

               env.put(Context.SECURITY_AUTHENTICATION, auth);

               env.put(Context.SECURITY_PRINCIPAL, user);

               env.put(Context.SECURITY_CREDENTIALS, pwd);

              // Once this returns, createSchema can read the schema tree of this context.
              rootContext = new InitialDirContext( env);

     }


   /**
    * Writes the schema as attributetype and objectclass definitions: first one block per attrIDs
    * row, then one block per objectCl row, so every table attribute type comes before the classes
    * that name it. FileOutputStream creates or truncates the file, and getBytes encodes the text
    * in the platform default charset.
    */
   public static void writeOpenLdapSchemaFile(String filename) throws IOException
    {
         FileOutputStream fout = new FileOutputStream(filename);




          // Each row becomes a block such as attributetype ( OID NAME 'jcuserid' followed by
          // tab-indented DESC and SYNTAX lines, SINGLE-VALUE when column 4 is true, and a closing
          // parenthesis.
          for (int i=0; i<attrIDs.length; i++) {


                   // The leading newline separates blocks, so the file itself starts with an empty
                   // line.
                   String def = "\n"+"attributetype ( ";
                   def = def + attrIDs[i][1] + " NAME '" + attrIDs[i][0] + "'\n";
                   def = def + "\t DESC '" + attrIDs[i][2] + "'\n";
                   // getSintax puts the syntax OID first and then its matching rules, so INTEGER
                   // gives the .27 syntax followed by integerMatch and integerOrderingMatch. An
                   // unknown type name throws SecurityException and ends the method with only the
                   // earlier blocks written.
                   def = def + "\t SYNTAX " + getSintax(attrIDs[i][3]) + "\n";

                   // Compared case-insensitively, so TRUE and true both add SINGLE-VALUE, while
                   // FALSE or any other text leaves the type multi-valued.
                   if (attrIDs[i][4].equalsIgnoreCase("true")) {
                       def = def + "\t SINGLE-VALUE ";
                   }


                   def = def + " )" ;
                   fout.write(def.getBytes());
               }


            // Class blocks follow all attribute blocks. After the SUP line the MUST clause, MAY
            // clause and kind keyword are appended with no line breaks between them; for jcserver
            // the tail reads MUST ( jcservername ), a tab, MAY ( description $  ipHostNumber )
            // STRUCTURAL  ).
            for (int i=0; i<objectCl.length; i++) {


                   String def = "\n"+"objectclass ( ";
                   def = def + objectCl[i][1] + " NAME '" + objectCl[i][0] + "'\n";
                   def = def + "\t DESC '" + objectCl[i][2] + "'\n";
                   def = def + "\t SUP " + objectCl[i][3] + "\n";



                   // A blank MUST column skips the whole clause rather than writing an empty MUST
                   // ( ), as for jcdbpermissions and the other permission classes whose column 5
                   // is empty.
                   if (objectCl[i][5] != null && objectCl[i][5].trim().length() >0) {

                       def = def + "\t MUST ( ";

                       // Splits on commas only, so a space after a comma stays at the front of the
                       // next token; in this text that just leaves two spaces after the $
                       // separator.
                       StringTokenizer st = new StringTokenizer(objectCl[i][5], ",");

                       int size = st.countTokens();

                       // Puts $ before every token but the first. size is counted once up front
                       // because nextToken consumes the tokenizer, which would change countTokens
                       // on each pass.
                       for (int j=0; j<size; j++) {
                           if (j != 0) def = def + " $ ";
                           def = def + st.nextToken();
                       }

                        def = def + " )";

                   }



                   // Same construction for the optional attributes in column 6; jddbdaemon has an
                   // empty column 6 and gets no MAY clause.
                   if (objectCl[i][6] != null && objectCl[i][6].trim().length() >0) {

                       def = def + "\t MAY ( ";

                       StringTokenizer st = new StringTokenizer(objectCl[i][6], ",");

                       int size = st.countTokens();

                       for (int j=0; j<size; j++) {
                           if (j != 0) def = def + " $ ";
                           def = def + st.nextToken();
                       }

                        def = def + " )";

                   }

                   // In this format the kind keyword follows MUST and MAY. A null or non-true
                   // column 4 gives AUXILIARY, as for jcuserpermissions and the permission classes
                   // derived from it.
                   if (objectCl[i][4] != null && objectCl[i][4].equalsIgnoreCase("true")) {
                       def = def + " STRUCTURAL " ;
                   } else {
                       def = def + " AUXILIARY " ;
                   }


                   def = def + " )";
                   fout.write(def.getBytes());
               }

    fout.close();
    }




 /**
  * Writes LDIF change records against cn=subschemasubentry for the schema and cn=catalogs for the
  * list of indexed attributes. It runs four passes: delete all attribute types, add them back,
  * delete all object classes, add them back. Each value gets its own modify record, headed by the
  * dn, changetype and delete or add lines held in pr, and a blank line ends each record. Attribute
  * text comes from getNetscapeSintax, which puts matching rules before SYNTAX.
  */
 public static void writeOracleSchemaFile(String filename) throws IOException
    {
         FileOutputStream fout = new FileOutputStream(filename);


         fout.write("".getBytes());



        fout.write("".getBytes());

         // Header for deleting one attribute type value. pr is reassigned later to the add header
         // and then to the two object class headers, so what it means depends on which pass writes
         // it.
         byte[] pr = "dn: cn=subschemasubentry\nchangetype: modify\ndelete: attributetypes\n".getBytes();
         // Definitions for the standard ipHostNumber and ipServicePort types, which jcserver,
         // jcsecdaemoncontext and jcdaemoncontext name in their lists; they are deleted and added
         // back together with the table's own types.
         String ss = "attributeTypes: ( 1.3.6.1.1.1.1.19 NAME 'ipHostNumber' DESC 'Standard LDAP attribute type' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 X-ORIGIN 'RFC 2307' )\n\n";
         String ss1 = "attributeTypes: ( 1.3.6.1.1.1.1.15 NAME 'ipServicePort' DESC 'Standard LDAP attribute type' SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 SINGLE-VALUE X-ORIGIN 'RFC 2307' )\n\n";

         // Every value is its own record, so the header is written again before ss1.
         fout.write(pr);
         fout.write(ss.getBytes());
         fout.write(pr);
         fout.write(ss1.getBytes());

         // Headers for removing or adding one name in the orclindexedattribute values of
         // cn=catalogs; indexd follows each attribute deletion, and indexa follows each addition.
         byte[] indexd = "dn: cn=catalogs\nchangetype: modify\ndelete: orclindexedattribute\n".getBytes();
         byte[] indexa = "dn: cn=catalogs\nchangetype: modify\nadd: orclindexedattribute\n".getBytes();

          // Delete pass. For jcuserid it writes the delete header, then attributetypes: ( OID NAME
          // 'jcuserid' DESC '...' EQUALITY integerMatch ORDERING integerOrderingMatch SYNTAX with
          // the .27 OID, SINGLE-VALUE and a closing parenthesis, then a blank line, then a second
          // record that removes jcuserid from the index list.
          for (int i=0; i<attrIDs.length; i++) {
              fout.write(pr);


                   String def = "attributetypes: ( ";
                   def = def + attrIDs[i][1] + " NAME '" + attrIDs[i][0] + "'";
                   def = def + " DESC '" + attrIDs[i][2] + "'";
                   // Matching rules come before the SYNTAX keyword here, unlike getSintax, which
                   // starts with the bare OID.
                   def = def + " " + getNetscapeSintax(attrIDs[i][3]) + "";

                   if (attrIDs[i][4].equalsIgnoreCase("true")) {
                       def = def + " SINGLE-VALUE " ;
                   }


                   // The blank line closes this record, so the index header that follows starts a
                   // separate change.
                   def = def + " )\n\n" ;
                   fout.write(def.getBytes());

                   fout.write(indexd);
                   fout.write(("orclindexedattribute: "+attrIDs[i][0]+"\n\n").getBytes());

          }

             // Switches the shared header to add, so the same value text is put back; the two
             // standard types are restored before the table's own types.
             pr = "dn: cn=subschemasubentry\nchangetype: modify\nadd: attributetypes\n".getBytes();

              fout.write(pr);
              fout.write(ss.getBytes());
              fout.write(pr);
              fout.write(ss1.getBytes());

              // Add pass, matching the delete pass row for row, except that indexa puts each name
              // back in the index list.
              for (int i=0; i<attrIDs.length; i++) {
              fout.write(pr);


                   String def = "attributetypes: ( ";
                   def = def + attrIDs[i][1] + " NAME '" + attrIDs[i][0] + "'";
                   def = def + " DESC '" + attrIDs[i][2] + "'";
                   def = def + " " + getNetscapeSintax(attrIDs[i][3]) + "";

                   if (attrIDs[i][4].equalsIgnoreCase("true")) {
                       def = def + " SINGLE-VALUE " ;
                   }


                   def = def + " )\n\n" ;
                   fout.write(def.getBytes());

                   fout.write(indexa);
                   fout.write(("orclindexedattribute: "+attrIDs[i][0]+"\n\n").getBytes());

              }



              // Class passes start only after every attribute type has been added back, so the
              // MUST and MAY names in each class refer to defined types when the class is added.
              pr = "dn: cn=subschemasubentry\nchangetype: modify\ndelete: objectclasses\n".getBytes();


            // Delete pass for classes in table order. Unlike the first file writer, the kind
            // keyword comes right after SUP and before MUST and MAY, all on one line.
            for (int i=0; i<objectCl.length; i++) {
                fout.write(pr);

                   String def = "objectclasses: ( ";
                   def = def + objectCl[i][1] + " NAME '" + objectCl[i][0] + "'";
                   def = def + " DESC '" + objectCl[i][2] + "'";
                   def = def + " SUP " + objectCl[i][3] + "";

                   if (objectCl[i][4] != null && objectCl[i][4].equalsIgnoreCase("true")) {
                       def = def + " STRUCTURAL " ;
                   } else {
                       def = def + " AUXILIARY " ;
                   }


                   // A blank column 5 skips MUST; otherwise the tokens are joined with $ in the
                   // same way as in the other writers.
                   if (objectCl[i][5] != null && objectCl[i][5].trim().length() >0) {


                       def = def + " MUST ( ";

                       StringTokenizer st = new StringTokenizer(objectCl[i][5], ",");

                       int size = st.countTokens();

                       for (int j=0; j<size; j++) {
                           if (j != 0) def = def + " $ ";
                           def = def + st.nextToken();
                       }

                        def = def + " )";

                   }



                   // Same handling for MAY from column 6; an empty column writes no clause.
                   if (objectCl[i][6] != null && objectCl[i][6].trim().length() >0) {

                       def = def + " MAY ( ";

                       StringTokenizer st = new StringTokenizer(objectCl[i][6], ",");

                       int size = st.countTokens();

                       for (int j=0; j<size; j++) {
                           if (j != 0) def = def + " $ ";
                           def = def + st.nextToken();
                       }

                        def = def + " )";

                   }


                   // Closes the definition and adds the blank line that ends the record.
                   def = def + " )\n\n";
                   fout.write(def.getBytes());

               }


            // Add pass for classes. Its text is built exactly as in the delete pass, so a change
            // to one loop needs the same change in the other, or the delete records will not match
            // the values that were added.
            pr = "dn: cn=subschemasubentry\nchangetype: modify\nadd: objectclasses\n".getBytes();


            for (int i=0; i<objectCl.length; i++) {
                fout.write(pr);

                   String def = "objectclasses: ( ";
                   def = def + objectCl[i][1] + " NAME '" + objectCl[i][0] + "'";
                   def = def + " DESC '" + objectCl[i][2] + "'";
                   def = def + " SUP " + objectCl[i][3] + "";

                   if (objectCl[i][4] != null && objectCl[i][4].equalsIgnoreCase("true")) {
                       def = def + " STRUCTURAL " ;
                   } else {
                       def = def + " AUXILIARY " ;
                   }


                   if (objectCl[i][5] != null && objectCl[i][5].trim().length() >0) {


                       def = def + " MUST ( ";

                       StringTokenizer st = new StringTokenizer(objectCl[i][5], ",");

                       int size = st.countTokens();

                       for (int j=0; j<size; j++) {
                           if (j != 0) def = def + " $ ";
                           def = def + st.nextToken();
                       }

                        def = def + " )";

                   }



                   if (objectCl[i][6] != null && objectCl[i][6].trim().length() >0) {

                       def = def + " MAY ( ";

                       StringTokenizer st = new StringTokenizer(objectCl[i][6], ",");

                       int size = st.countTokens();

                       for (int j=0; j<size; j++) {
                           if (j != 0) def = def + " $ ";
                           def = def + st.nextToken();
                       }

                        def = def + " )";

                   }


                   def = def + " )\n\n";
                   fout.write(def.getBytes());

               }



    fout.close();
    }


 /**
  * Writes one SQL insert per attrIDs row into security_property, mapping column 3 to a number:
  * Binary to 3, INTEGER to 2, and every other type (DirectoryString, Boolean, DN) to 1. For
  * jcuserid the line is insert into security_property (id,name,datatype) values (0,'jcuserid',2);
  * followed by CR LF. Every line uses id 0, and object classes are not written.
  */
 public static void writeRdbmsFile(String filename) throws IOException
    {
         FileOutputStream fout = new FileOutputStream(filename);


          for (int i=0; i<attrIDs.length; i++) {
              // Both comparisons ignore case, so INTEGER matches integer. The attribute name goes
              // between single quotes unchanged, which works for these names because none contains
              // a quote.
              fout.write((new String("insert into security_property (id,name,datatype) values (0,'"+attrIDs[i][0]+"',"+ (attrIDs[i][3].equalsIgnoreCase("Binary") ? 3 : (attrIDs[i][3].equalsIgnoreCase("integer") ? 2 : 1 ) )+");\r\n")).getBytes());
          }

    fout.close();
    }


/**
 * Writes a single LDIF entry, dn cn=schema, whose attributeTypes and objectClasses values hold the
 * whole schema, one definition per line. The entry header gives its object classes and cn and then
 * three aci values. Attribute types are written before object classes.
 */
public static void writeNetscapeSchemaFile(String filename) throws IOException
    {
         FileOutputStream fout = new FileOutputStream(filename);

         fout.write("dn: cn=schema\n".getBytes());

         fout.write("objectClass: top\n".getBytes());
         fout.write("objectClass: ldapSubentry\n".getBytes());
         fout.write("objectClass: subschema\n".getBytes());
         fout.write("cn: schema\n".getBytes());

         // Access control values: the first lets anyone read, search and compare the schema entry
         // except its aci attribute; the next two allow all operations to one group DN and one
         // user DN.
         fout.write("aci: (target=\"ldap:///cn=schema\")(targetattr !=\"aci\")(version 3.0;acl \"anonymous, no acis\"; allow (read, search, compare) userdn = \"ldap:///anyone\";)\n".getBytes());
         fout.write("aci: (targetattr = \"*\")(version 3.0; acl \"Configuration Administrators Group\";allow (all) groupdn = \"ldap:///cn=Configuration Administrators, ou=Groups, ou=TopologyManagement, o=NetscapeRoot\";)\n".getBytes());
         fout.write("aci: (targetattr = \"*\")(version 3.0; acl \"Configuration Administrator\"; allow (all) userdn = \"ldap:///uid=admin,ou=Administrators, ou=TopologyManagement,o=NetscapeRoot\";)\n".getBytes());




          // Each attribute is one line holding NAME, DESC, the getNetscapeSintax text and
          // SINGLE-VALUE when column 4 is true. No blank line is written, so every value stays
          // inside the one entry.
          for (int i=0; i<attrIDs.length; i++) {


                   String def = "attributeTypes: ( ";
                   def = def + attrIDs[i][1] + " NAME '" + attrIDs[i][0] + "'";
                   def = def + " DESC '" + attrIDs[i][2] + "'";
                   def = def + " " + getNetscapeSintax(attrIDs[i][3]) + "";

                   if (attrIDs[i][4].equalsIgnoreCase("true")) {
                       def = def + " SINGLE-VALUE " ;
                   }


                   def = def + " )\n" ;
                   fout.write(def.getBytes());
               }


            // Classes use the same one-line layout as the subschema LDIF writer, with the kind
            // keyword before MUST and MAY, but end with a single newline.
            for (int i=0; i<objectCl.length; i++) {


                   String def = "objectClasses: ( ";
                   def = def + objectCl[i][1] + " NAME '" + objectCl[i][0] + "'";
                   def = def + " DESC '" + objectCl[i][2] + "'";
                   def = def + " SUP " + objectCl[i][3] + "";

                   if (objectCl[i][4] != null && objectCl[i][4].equalsIgnoreCase("true")) {
                       def = def + " STRUCTURAL " ;
                   } else {
                       def = def + " AUXILIARY " ;
                   }


                   // A blank column 5 leaves out MUST; tokens keep any space after a comma, which
                   // only widens the gap after $.
                   if (objectCl[i][5] != null && objectCl[i][5].trim().length() >0) {


                       def = def + " MUST ( ";

                       StringTokenizer st = new StringTokenizer(objectCl[i][5], ",");

                       int size = st.countTokens();

                       for (int j=0; j<size; j++) {
                           if (j != 0) def = def + " $ ";
                           def = def + st.nextToken();
                       }

                        def = def + " )";

                   }



                   // Same for MAY from column 6.
                   if (objectCl[i][6] != null && objectCl[i][6].trim().length() >0) {

                       def = def + " MAY ( ";

                       StringTokenizer st = new StringTokenizer(objectCl[i][6], ",");

                       int size = st.countTokens();

                       for (int j=0; j<size; j++) {
                           if (j != 0) def = def + " $ ";
                           def = def + st.nextToken();
                       }

                        def = def + " )";

                   }


                   def = def + " )\n";
                   fout.write(def.getBytes());

               }

    fout.close();
    }


  /**
   * Maps a type name from attrIDs column 3, ignoring case, to the syntax OID followed by its
   * matching rules, for the first file writer; updateAttributes keeps only the first whitespace
   * token, which is the OID. The DirectoryString form here has no ORDERING rule, while
   * getNetscapeSintax includes caseExactOrderingMatch. Any other name, including one with extra
   * spaces, throws SecurityException naming the type, and a null name throws NullPointerException.
   */
  public static String getSintax(String s)
  {

      if (s.equalsIgnoreCase("IA5String")) {
          return "1.3.6.1.4.1.1466.115.121.1.26 EQUALITY caseExactMatch ORDERING caseExactOrderingMatch  SUBSTR caseExactSubstringsMatch \t";
      }

      // For example INTEGER, written in any case, returns the .27 OID followed by integerMatch and
      // integerOrderingMatch.
      if (s.equalsIgnoreCase("Integer")) {
          return "1.3.6.1.4.1.1466.115.121.1.27 EQUALITY integerMatch ORDERING integerOrderingMatch ";
      }

      if (s.equalsIgnoreCase("boolean")) {
          return "1.3.6.1.4.1.1466.115.121.1.7 EQUALITY booleanMatch ";
      }

      if (s.equalsIgnoreCase("directoryString")) {
          return "1.3.6.1.4.1.1466.115.121.1.15 EQUALITY caseExactMatch SUBSTR caseExactSubstringsMatch  ";
      }

      if (s.equalsIgnoreCase("dn")) {
          return "1.3.6.1.4.1.1466.115.121.1.12 EQUALITY distinguishedNameMatch ";
      }

      // Binary gets only its syntax OID, with no matching rules.
      if (s.equalsIgnoreCase("Binary")) {
          return "1.3.6.1.4.1.1466.115.121.1.40";
      }

      throw new SecurityException("Unknown type "+s);
  }


  /**
   * Same mapping as getSintax, but in the order used inside a one-line definition: matching rules
   * first, then SYNTAX and the OID, so Boolean gives EQUALITY booleanMatch SYNTAX followed by the
   * .7 OID. The subschema LDIF writer and writeNetscapeSchemaFile use it, and an unknown name also
   * throws SecurityException.
   */
  public static String getNetscapeSintax(String s)
  {

      if (s.equalsIgnoreCase("IA5String")) {
          return "EQUALITY caseExactMatch ORDERING caseExactOrderingMatch  SUBSTR caseExactSubstringsMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.26";
      }

      if (s.equalsIgnoreCase("Integer")) {
          return "EQUALITY integerMatch ORDERING integerOrderingMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 ";
      }

      if (s.equalsIgnoreCase("boolean")) {
          return "EQUALITY booleanMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.7";
      }

      if (s.equalsIgnoreCase("directoryString")) {
          return "EQUALITY caseExactMatch ORDERING caseExactOrderingMatch SUBSTR caseExactSubstringsMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.15";
      }

      if (s.equalsIgnoreCase("dn")) {
          return "EQUALITY distinguishedNameMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.12";
      }

      if (s.equalsIgnoreCase("Binary")) {
          return "SYNTAX 1.3.6.1.4.1.1466.115.121.1.40";
      }

      throw new SecurityException("Unknown type "+s);
  }


    /**
     * Command-line entry point. It takes exactly two arguments, an output format and a file name.
     * The format is matched case-insensitively against SUN, OpenLdap, Oracle and Rdbms, and
     * anything else prints the usage line and writes nothing. IOException, and the
     * SecurityException thrown for an unknown column 3 type, are caught below and their stack
     * traces printed.
     */
    public static void main(String args[])
    {
             if (args != null && args.length == 2) {

                 try {

                     // SUN selects the writer of the single cn=schema LDIF entry.
                     if (args[0].equalsIgnoreCase("SUN")) {

                         writeNetscapeSchemaFile(args[1]);

                     } else if (args[0].equalsIgnoreCase("OpenLdap")) {

                          writeOpenLdapSchemaFile(args[1]);

                     } else if (args[0].equalsIgnoreCase("Oracle")) {

                          writeOracleSchemaFile(args[1]);

                     } else if(args[0].equalsIgnoreCase("Rdbms")) {

                          writeRdbmsFile(args[1]);

                     } else {

                         System.out.println("Syntax: java LDAPSchemaManager <type<SUN|OpenLdap|Rdbms>> <filename>");

                     }

                     // Ends the process with status 0 after a writer returns or the usage line is
                     // printed; an exception from a writer skips this and goes to the catch.
                     System.exit(0);
                     // Not reached: the process ends at System.exit above
                     LDAPSchemaManager lt = new LDAPSchemaManager();
                     lt.init(args[0],args[1],args[2],args[3]);


                     DirContext ctx = lt.rootContext;


                      lt.createSchema();
                      ctx.close();

                 } catch (Exception e) {
                       e.printStackTrace();
                 }

            } else {
               // Any other argument count, including none, prints the same usage line.
               System.out.println("Syntax: java LDAPSchemaManager <type<SUN|OpenLdap|Rdbms>> <filename>");
            }

     }



    /**
     * Replaces the schema on the connected server, attribute types first and then object classes,
     * because classes name those types in MUST and MAY. getSchema("") returns the schema tree for
     * the root of rootContext, and AttributeDefinition and ClassDefinition are its standard JNDI
     * subtrees for types and classes. init must have set rootContext first.
     */
    public void createSchema() throws NamingException
    {
         // updateAttributes takes its table as an argument, so the static attrIDs is passed here;
         // updateObjectClasses reads objectCl directly.
         updateAttributes((DirContext) rootContext.getSchema("").lookup( "AttributeDefinition" ),  attrIDs);
         updateObjectClasses((DirContext) rootContext.getSchema("").lookup( "ClassDefinition" ));
    }



/**
 * Removes every class in objectCl from the ClassDefinition context and then creates them all again
 * from the table. Destroying runs from the last row to the first and creating from the first row
 * on, so a subclass is removed before its superior and created after it. A NamingException from
 * any call ends the method, and classes not yet created stay missing.
 */
protected void updateObjectClasses(DirContext attrRoot)
        throws NamingException {

    Attributes attrs;


    for (int i= objectCl.length-1; i>=0; i--) {
         attrRoot.destroySubcontext(objectCl[i][0]);
    }

    for (int i= 0; i<objectCl.length; i++) {

         // BasicAttributes(true) ignores case in attribute IDs, so keys that differ only in case
         // are treated as one key.
         attrs = new BasicAttributes( true );
         // NUMERICOID, NAME, DESC and SUP are the JNDI schema attribute IDs that the LDAP provider
         // turns into the class definition.
         attrs.put("NUMERICOID", objectCl[i][1]);
         attrs.put("NAME", objectCl[i][0]);
         attrs.put("DESC", objectCl[i][2]);

         attrs.put("SUP", objectCl[i][3]);

         // Column 4 decides whether the class is created as STRUCTURAL or AUXILIARY.
         if (objectCl[i][4] != null && objectCl[i][4].equalsIgnoreCase("true")) {
             attrs.put("STRUCTURAL", "true");
         } else {
             attrs.put("AUXILIARY", "true");
         }



         // Builds one multi-valued MUST attribute from the comma list; a blank column adds none.
         // Tokens are taken as split, so any space that follows a comma in the table is part of
         // the value.
         if (objectCl[i][5] != null && objectCl[i][5].trim().length() >0) {

             StringTokenizer st = new StringTokenizer(objectCl[i][5], ",");

             int size = st.countTokens();

             // A trimmed non-empty column can still give zero tokens if it holds only commas, and
             // this check covers that case.
             if (size >0) {

                   // The first token creates the attribute and the loop adds the rest, so jcdrrule
                   // gets jcdrruleid and jcdrrulename as two MUST values.
                   Attribute joMust = new BasicAttribute("MUST", st.nextToken());

                   for (int j=1; j<size; j++) {
                       joMust.add(st.nextToken());
                   }
                   attrs.put(joMust);
             }
         }



         // Same construction for MAY from column 6.
         if (objectCl[i][6] != null && objectCl[i][6].trim().length() >0) {

             StringTokenizer st = new StringTokenizer(objectCl[i][6], ",");

             int size = st.countTokens();

             if (size >0) {

                   Attribute optional = new BasicAttribute("MAY", st.nextToken());


                   for (int j=1; j<size; j++) {
                       optional.add(st.nextToken());
                   }

                    attrs.put(optional);
             }

         }



         // The class is bound under its table name; a definition the server rejects throws
         // NamingException, and later rows are not created.
         attrRoot.createSubcontext(objectCl[i][0], attrs);

         System.out.println("Created "+objectCl[i][0]);
    }
}


/**
 * Replaces the attribute types in the given table one at a time: each old definition is destroyed
 * and the new one created right after, in table order. The table is a parameter, so any rows in
 * the attrIDs layout can be pushed; createSchema passes the static attrIDs.
 */
protected void updateAttributes(DirContext attrRoot,String[][] attrIDs)
        throws NamingException {

    Attributes attrs;

    for (int i= 0; i<attrIDs.length; i++) {

         attrs = new BasicAttributes( true );
         // Same JNDI schema attribute IDs as for classes, with SYNTAX and SINGLE-VALUE in place of
         // SUP, MUST and MAY.
         attrs.put("NUMERICOID", attrIDs[i][1]);
         attrs.put("NAME", attrIDs[i][0]);
         attrs.put("DESC", attrIDs[i][2]);

         // The syntax OID for the type name in column 3 is taken from the first token of getSintax.
         attrs.put("SYNTAX", new StringTokenizer(getSintax(attrIDs[i][3])).nextToken());

         // SINGLE-VALUE is added only for single-valued rows, with the column's own text as its
         // value; without it the type is multi-valued.
         if (attrIDs[i][4].equalsIgnoreCase("true")) {
           attrs.put("SINGLE-VALUE", attrIDs[i][4]);
         }

         // The old definition is destroyed before the new one is created under the same name, so
         // an existing type is replaced rather than added a second time.
         attrRoot.destroySubcontext(attrIDs[i][0]);
         attrRoot.createSubcontext(attrIDs[i][0], attrs);
         System.out.println("Created "+attrIDs[i][0]);
    }
}



 }
