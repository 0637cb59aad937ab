package be.obvovik.comms.server;

import be.obvovik.security.CRLCertificateValidator;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Serializable settings bean for the comm server. getDefault builds a sample configuration, and
 * the helpers resolve daemon aliases and buffer sizes.
 */
public class CfgCommServer
  implements Serializable
{
  public static final String VERSION = "1.0.007 (28/04/2006)";

 /* This is the initial buffersize used to create ContentHandlers
  * (to spool data to).
  * This value is what we estimate is an average maximum size for a document
  * of that doctype.
  * ContentHandlers will automatically grow when larger buffers are needed.
  *
  * When the doctype is not known, the largest of these values will be used */
  public static int INITIAL_BUFFERSIZE_XML=4000;   // XML's are parsed
  /**
   * These statics are not final. An instance copies their values when it is constructed, so
   * changing them later affects only objects created afterwards.
   */
  public static int INITIAL_BUFFERSIZE_MRT=3000;  // considered large
  public static int INITIAL_BUFFERSIZE_EDI=700;   // Bizconnect

  /*
   * This hashtable can contain additional properties for the CommServer.
   * Properties can be put in here, to make the code back-compatible with
   * older settings files.
   */
  private Hashtable props = null;

  /*
   * This hashtable can contain named references to objects that
   * multiple actions may want to access.
   * The hashtable is indexed by the name of that reference
   * (actionname : (refname : reftable))
   */
  private Hashtable references = new Hashtable(5);  // 5 actions should be enough

  /*
   * The action to which every message will be forwarded if it is
   * different from the empty string. Multiple actions are comma-delimited.
   * Property Validation: 1 ENCRYPTION,SIGNATURE VERIFICATION
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private String fixed_actioninterface = "";
  private String fixed_actioninterface2 = "";

  /*
   * Property Validation: 1 ENCRYPTION
   */
  private String pkcs12getter = "";

  /*
   * Property Validation: 1 VERIFICATION
   */
  private String certvalidator = null;

  /**
   * Both spool flags default to off, and this class only stores them.
   */
  private boolean movespool = false;
  private boolean deletespool = false;

  private Hashtable certvalidatorprops = null;

  /*
   * Where is the BC error xsl-doc?
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private String actionbc_xsl = "";

  /*
   * Property Validation: 0 ENCRYPTION
   */
  private Hashtable pkcs12getterprops = new Hashtable();

  /*
   * if an action needs multiple private keys, there can be multiple private
   * key sources
   * Property Validation: 1 ENCRYPTION
   */
  private Hashtable multiple_private_keys = new Hashtable();

  /*
   * Property Validation: 0 ENCRYPTION
   */
  private Hashtable verify_keys = null;

  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private String dtdaemon_serverurl = "rmi://localhost:1099/DTDaemon";
  
  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private boolean convert_params_lowercase = false;
  
  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private boolean write_multipart_container = true; 

  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private boolean spool_body_part = true; 

  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private boolean spool_whole_message = false; 

  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private int minimumcontentlength = -1;

  /**
   * filter all these contenttypes
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  public String[] filter_contenttypes = new String[] {"application/ms-tnef"};

  /**
   * initial document buffer size
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private int initial_buffersize_xml = INITIAL_BUFFERSIZE_XML;
  /**
   * Per-instance copies of the static defaults, so the setters can change the size for one
   * instance without touching any other.
   */
  private int initial_buffersize_mrt = INITIAL_BUFFERSIZE_MRT;
  private int initial_buffersize_edi = INITIAL_BUFFERSIZE_EDI;

  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private String securitydaemonurl = "rmi://localhost:1099/SDaemon";

  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private BasicUserCredentials logon_credentials = null;

  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private String rootcertdir = "rootcerts"; // where can we access the trusted certificates for validating certs at logon

  /*
   * Property Validation: 0 ENCRYPTION
   * Property Validation: 0 SIGNATURE VERIFICATION
   */
  private boolean mapsmimecertificate = false; // Do we automatically map a signing certificate to a user?

  /*
   * list of allowed DaemonUrl aliases, with the following structure:
   * <alias>localhost</alias> <url>rmi://localhost:1099/DTDaemon</url>
   */
  private Hashtable daemonurl_aliases = new Hashtable();
  
  /*
  * Property Validation: 0 ENCRYPTION
  * Property Validation: 0 SIGNATURE VERIFICATION
  */
 private Hashtable defaultprops = new Hashtable(5);
 
 /*
 * Property Validation: 0 ENCRYPTION
 * Property Validation: 0 SIGNATURE VERIFICATION
 */
private CfgCommsError cfgcommserror = null;  
	
/*
 * setters
 */
public void set__props(Hashtable value){this.props=value;}
public void set__defaultprops(Hashtable value){this.defaultprops=value;}
public void set__references(Hashtable value){this.references=value;}
public void set__fixed_actioninterface(String value){this.fixed_actioninterface=value;}
public void set__fixed_actioninterface2(String value){this.fixed_actioninterface2=value;}
public void set__actionbc_xsl(String value){this.actionbc_xsl=value;}
public void set__pkcs12getter(String value){this.pkcs12getter=value;}
public void set__pkcs12getterprops(Hashtable value){this.pkcs12getterprops=value;}
public void set__multiple_private_keys(Hashtable value){this.multiple_private_keys=value;}
public void set__certvalidator(String value){this.certvalidator=value;}
public void set__movespool(boolean value){this.movespool=value;}
public void set__deletespool(boolean value){this.deletespool=value;}
public void set__certvalidatorprops(Hashtable value){this.certvalidatorprops=value;}
public void set__dtdaemon_serverurl(String value){this.dtdaemon_serverurl=value;}
public void set__convert_params_lowercase(boolean value){this.convert_params_lowercase=value;}
public void set__write_multipart_container(boolean value){this.write_multipart_container=value;}
public void set__spool_body_part(boolean value){this.spool_body_part=value;}
public void set__spool_whole_message(boolean value){this.spool_whole_message=value;}
public void set__minimumcontentlength(int value){this.minimumcontentlength=value;}
public void set__filter_contenttypes(String[] value){this.filter_contenttypes=value;}
public void set__initial_buffersize_xml(int value){this.initial_buffersize_xml=value;}
public void set__initial_buffersize_mrt(int value){this.initial_buffersize_mrt=value;}
public void set__initial_buffersize_edi(int value){this.initial_buffersize_edi=value;}
public void set__securitydaemonurl(String value){this.securitydaemonurl=value;}
public void set__logon_credentials(BasicUserCredentials value){this.logon_credentials=value;}
public void set__verify_keys(Hashtable value){this.verify_keys=value;}
public void set__rootcertdir(String value){this.rootcertdir=value;}
public void set__mapsmimecertificate(boolean value){this.mapsmimecertificate=value;}
public void set__daemonurl_aliases(Hashtable value){this.daemonurl_aliases=value;}
public void set__cfgcommserror(CfgCommsError value){this.cfgcommserror=value;}

/*
 * getters
 */
public Hashtable get__props(){return this.props;}
public Hashtable get__defaultprops(){return this.defaultprops;}
public Hashtable get__references(){return this.references;}
public Hashtable get__verify_keys(){return this.verify_keys;}
public String get__fixed_actioninterface(){return this.fixed_actioninterface;}
public String get__fixed_actioninterface2(){return this.fixed_actioninterface2;}
public String get__actionbc_xsl(){return this.actionbc_xsl;}
public String get__pkcs12getter(){return this.pkcs12getter;}
public Hashtable get__pkcs12getterprops(){return this.pkcs12getterprops;}
public Hashtable get__multiple_private_keys(){return this.multiple_private_keys;}
public String get__certvalidator(){return this.certvalidator;}
public boolean get__movespool(){return this.movespool;}
public boolean get__deletespool(){return this.deletespool;}
public Hashtable get__certvalidatorprops(){return this.certvalidatorprops;}
public String get__dtdaemon_serverurl(){return this.dtdaemon_serverurl;}
public boolean get__convert_params_lowercase(){return this.convert_params_lowercase;}
public int get__minimumcontentlength(){return this.minimumcontentlength;}
public String[] get__filter_contenttypes(){return this.filter_contenttypes;}
public int get__initial_buffersize_xml(){return this.initial_buffersize_xml;}
public int get__initial_buffersize_mrt(){return this.initial_buffersize_mrt;}
public int get__initial_buffersize_edi(){return this.initial_buffersize_edi;}
public boolean get__write_multipart_container(){return this.write_multipart_container;}
public boolean get__spool_body_part(){return this.spool_body_part;}
public boolean get__spool_whole_message(){return this.spool_whole_message;}
public String get__securitydaemonurl(){return this.securitydaemonurl;}
public BasicUserCredentials get__logon_credentials(){return this.logon_credentials;}
public String get__rootcertdir(){return this.rootcertdir;}
public boolean get__mapsmimecertificate(){return this.mapsmimecertificate;}
public Hashtable get__daemonurl_aliases(){return this.daemonurl_aliases;}
public CfgCommsError get__cfgcommserror() {return cfgcommserror;}

/**
 * Translates an alias to a daemon URL; values that already contain "//"
 * are returned unchanged
 */
public String getDaemonUrlForAlias(String daemonalias)
{
  if (daemonalias == null || daemonalias.equals("") || daemonalias.indexOf("//") >=0)
    return daemonalias;

  // With no alias table, no alias can be resolved, so the result is null.
  if (get__daemonurl_aliases() == null)
    return null;

  // An unknown alias yields null, not the input, so callers cannot tell an unknown alias from a
  // missing table.
  return (String) get__daemonurl_aliases().get(daemonalias);
}

/**
 * creates a default configuration
 */
  public static CfgCommServer getDefault()
  {
    // Builds a complete sample configuration. Each call creates new tables, so two defaults never
    // share mutable state.
    CfgCommServer c = new CfgCommServer();
    
		c.props = new Hashtable(5);
	  c.props.put("aa", "bb");
    
		Hashtable hp = new Hashtable(10);
	  c.daemonurl_aliases = hp;
	  // Both "mgmnturl1" and "localhost:JCManagementDaemon" map to the same URL. The second key
	  // contains no "//", so it still goes through the lookup.
	  hp.put("mgmnturl1", "rmi://localhost:1099/JCManagementDaemon");
	  hp.put("localhost:JCManagementDaemon", "rmi://localhost:1099/JCManagementDaemon");
	  hp.put("dburl1", "rmi://localhost:1099/DataServer");
	  hp.put("joburl1", "rmi://localhost:1099/JCJobDaemon");
	  hp.put("eventurl1", "rmi://localhost:1099/JCEventDaemon");
	  hp.put("diskurl1", "rmi://localhost:1099/DiskDaemon");
	  hp.put("drurl1", "rmi://localhost:1099/DRDaemon");
	  hp.put("dturl1", "rmi://localhost:1099/DTDaemon");

	  Hashtable hf = new Hashtable(1);
	  hf.put("defaultprop1", "defaultval1");
	  c.set__defaultprops(hf);
	  
		// The references table has three levels: action name, then reference name, then property
		// name to value. Both sample actions use the key "ref1" for identical property sets.
		Hashtable h = new Hashtable(5);
	  Hashtable hh = new Hashtable(5);
	  Hashtable hhh = new Hashtable(5);
	  h.put("actionjcinsert", hh); // action class name as key
	  hh.put("ref1", hhh);	// reference name as key
	  hhh.put("dataset", "dataset1");
	  hhh.put("suffix", "DataServer");
	  hhh.put("server", "localhost");

	  Hashtable gg = new Hashtable(5);
	  Hashtable ggg = new Hashtable(5);
	  h.put("actionjccorrelate", gg); // action class name as key
	  gg.put("ref1", ggg);	// reference name as key
	  ggg.put("dataset", "dataset1");
	  ggg.put("suffix", "DataServer");
	  ggg.put("server", "localhost");

	  c.references = h;

	  // Like the other implementations, the key getter and cert validator are stored as class
	  // names, with their settings in the matching props table.
	  c.pkcs12getter = PKCS12Getter.class.getName();

		Hashtable pkcs12props = new Hashtable();
	  pkcs12props.put("privkeyfilename", "key.p12");
	  pkcs12props.put("privkeypassword", "keypassword");
	  c.pkcs12getterprops = pkcs12props;

	  c.certvalidator = CRLCertificateValidator.class.getName();

		Hashtable crlprops = new Hashtable();
	  crlprops.put("crldir", "misc");
	  crlprops.put("crlextension", "crl");
	  c.certvalidatorprops = crlprops;

		// An empty table rather than null, unlike the field default, so readers of a default
		// config can iterate without a null check.
		Hashtable public_keys = new Hashtable();
	  c.verify_keys = public_keys;
	  
		// A default config always carries a non-null error section, while a plain constructor
		// leaves it null.
		c.cfgcommserror = CfgCommsError.getDefault();

    return c;
  }

	/**
	 * Copies every entry of table2 into table1, overwriting keys already in table1. If either
	 * table is null, nothing happens. The copy is shallow, so nested tables end up shared.
	 */
	public static void addPropsToTable(Hashtable table1, Hashtable table2)
	{
		if (table1 == null || table2 == null)
			return;

		Enumeration en = table2.keys();

		while (en.hasMoreElements()) {
			Object key = en.nextElement();
			Object val = table2.get(key);
			table1.put(key, val);
		}

	}

  /**
   * Picks the initial spool buffer size for a content type. Null, empty and unrecognised types all
   * get the XML size, which is 4000 by default and the largest of the three defaults. Matching is
   * exact and case-sensitive, so "application/EDI" gets the XML size too.
   */
  public int getInitialBufferSize(String contenttype)
  {
    int bsize = get__initial_buffersize_xml();

    if (contenttype == null || contenttype.equals(""))
      return bsize;

    if (contenttype.equals("application/xml")) {
      bsize = get__initial_buffersize_xml();
    } else if (contenttype.equals("application/edi")) {
      bsize = get__initial_buffersize_edi();
    } else if (contenttype.equals("application/mrt")) {
      bsize = get__initial_buffersize_mrt();
    }

    return bsize;
  }


}
