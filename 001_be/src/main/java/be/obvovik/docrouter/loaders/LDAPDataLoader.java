/*
 * Declares an LDAP-oriented loader whose lookups return nothing. init, getRules, getResponses,
 * getEdiStandards and save throw, while the rule, response and mirror-group getters return null or
 * false without any directory access. It also holds attribute-name lists for rule, response,
 * mirror-group and EDI-standard entries, default subtree names for each kind, and JNDI-style
 * connection settings read and written through get__ and set__ accessors.
 */
package be.obvovik.docrouter.loaders;

import be.obvovik.docrouter.DRTracer;
import be.obvovik.docrouter.DocRouterException;
import be.obvovik.docrouter.DrLoadSaveResponse;
import be.obvovik.docrouter.DrSaveRequest;
import be.obvovik.docrouter.ResponseSet;
import be.obvovik.docrouter.RuleSet;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.directory.DirContext;

/**
 * Data loader for LDAP based configuration (not implemented)
 */
public class LDAPDataLoader implements DataLoaderInterface {
	public static final String VERSION = "1.0.002 (02/10/2002)";	
	public String getVersion() {
		return VERSION;
	}
	/**
	 * Each key pairs with the CFGVAL constant of the same suffix below. Despite the xml_ prefix,
	 * those values are directory subtree names.
	 */
	public static final String CFGKEY_XMLFILE_RULES = "xml_rules";
	public static final String CFGKEY_XMLFILE_RESPONSES = "xml_responses";
	public static final String CFGKEY_XMLFILE_EDISTANDARDS = "xml_edistandards";
	
	/**
	 * Same strings as the dn_ field defaults further down.
	 */
	public static final String CFGVAL_XMLFILE_RULES = "ou=rules,ou=document router";
	public static final String CFGVAL_XMLFILE_RESPONSES = "ou=responses,ou=document router";
	public static final String CFGVAL_XMLFILE_EDISTANDARDS = "ou=edistandards,ou=document router";
	
	/**
	 * Attributes of a rule entry. entrydn and objectClass come first, then shared rule attributes,
	 * then groups separated by blank lines and prefixed jcdredi, jcdrheader, jcdrmrt and jcdrxml.
	 */
	public static final String[] attrListRule = {"entrydn",
					"objectClass",
					"jcdrruleid",			
					"jcdrrulename",			
					"description",			
					"jcdrruleenabled",		
					"jcdrrulecontenttype",	
					"jcdrrulesubrules",	
					"jcdrrulevalue",
					"jcdrrulenotresult",	
					"jcdrruleoperation",	
					"jcdrruleoccurrence",	
					"jcdrruleresponseid",	
		
					"jcdredirulesegtag",
					"jcdredirulelevel1count",
					"jcdredirulelevel2count",
					"jcdrheaderruleexclusive",
					"jcdrheaderrulepropspairs",
					
					"jcdrmrtrulepos1",			
					"jcdrmrtrulepos2",			
					"jcdrmrtruleisdelimited",	
					"jcdrmrtruledelimiter",	
					"jcdrmrtruledelimitfieldno",

					"jcdrxmlrulexpathcontains",
					"jcdrxmlrulexpath",
					"jcdrxmlruleattributestocheck",
					};
	
	/**
	 * Response entry attributes. The group after the blank line lists mirror responses, props and
	 * params.
	 */
	public static final String[] attrListResponse = {"entrydn",
					"objectClass",
					"jcdrresponseid",						
					"jcdrresponsename",						
					"jcdrresponseclassname",					
					"jcdrresponseinterchangename",
					"jcdrresponseauditprops",					
					
					"jcdrresponsemirrorresponses",
					"jcdrresponseprops",
					"jcdrresponseparams",
					};

	/**
	 * Mirror-group entry attributes, all but the first two prefixed jcdrmirrorgroup.
	 */
	public static final String[] attrListMirrorGroup = {"entrydn",
					"objectClass",
					"jcdrmirrorgroupid",
					"jcdrmirrorgroupname",
					"jcdrmirrorgroupmatchprops",
					"jcdrmirrorgroupmatchparams",
					"jcdrmirrorgroupmatchclassname",
					"jcdrmirrorgroupresponse",
					};

	/**
	 * EDI standard entry attributes, prefixed jcedistandard except entrydn, objectClass and the
	 * trailing description.
	 */
	public static final String[] attrListStandard = {"entrydn",
					"objectClass",
					"jcedistandardname",			
					"jcedistandardid",				
					"jcedistandardversionid",		
					"jcedistandardoutboundservicestring",
					"jcedistandardsegmenttag",			
					"jcedistandardservicesegmenttag",	
					"jcedistandardsegmentstartseparator",
					"jcedistandardcompositeseparator",	
					"jcedistandardsimpleseparator",		
					"jcedistandardsegmentterminator",	
					"jcedistandardreleasecharacter",	
					"jcedistandarddecimalpoint",
					"jcedistandardnegativeindicator",	
					"jcedistandardelementrepeat",		
					"jcedistandardmisc1",				
					"jcedistandardmisc2",				
					"jcedistandardmisc3",				
					"jcedistandardsegmenttaglength",	
					"jcedistandardservicestringlength",
					"jcedistandardservicecompositeindex",
					"jcedistandardservicesimpleindex",	
					"jcedistandardservicedecimalindex",	
					"jcedistandardservicereleaseindex",	
					"jcedistandardserviceelementrepeatindex",	
					"jcedistandardservicesegmentterminatorindex",
					"jcedistandardservicesegmentstartindex",
					"jcedistandardcharacterset",				
					"jcedistandardidlocator",					
					"jcedistandardversionidlocator",			
					"jcedistandardkeyword",
					"description",
					};
					
 	private DirContext rootContext = null;
   	private String baseou = "";

	/**
	 * Authentication defaults to simple. Principal and credentials stay null, and provider_url
	 * stays empty, until the set__ methods are called.
	 */
	private String security_authentication = "simple";
	private String security_principal =  null;
	private String security_credentials =  null;

	/** attributes to be handled as binary
	*/
	private static String binary_attributes = "jcpasswordtoken jcpublickey jcdcprivatekeypwd jcdcprivatekey";

	private String provider_url = "";

	/**
	 * Relative subtree names for rules, responses and EDI standards, equal to the CFGVAL
	 * constants.
	 */
	private String dn_rules = "ou=rules,ou=document router";
	private String dn_responses = "ou=responses,ou=document router";
	private String dn_edistandards = "ou=edistandards,ou=document router";

	/**
	 * Marked transient, so it is left out if the loader is serialized.
	 */
	private transient Logging logging = null;

   	public DirContext getRootContext() {
   		return rootContext;
   	} 	

	public void set__security_authentication( String s ) {
		security_authentication = s;
	}
	public void set__security_principal( String s ) {
		security_principal = s;
	}
	public void set__security_credentials( String s ) {
		security_credentials = s;
	}
	public void set__provider_url( String s ) {
		provider_url = s;
	}
	public String get__security_authentication( ) {
		return security_authentication;
	}
	public String get__security_principal( ) {
		return security_principal;
	}
	public String get__security_credentials( ) {
		return security_credentials;
	}
	public String get__provider_url( ) {
		return provider_url;
	}
	// ----------------------------------
	// CLIENT Implementation

	public void init( Hashtable props,Logging l )  throws Exception {
		// Always throws. A caller that stops when init fails therefore never reaches the getters
		// below.
		throw new Exception("LDAPDataLoader not implemented");
	}

	public RuleSet getRules() throws Exception {
		throw new Exception("LDAPDataLoader not implemented");
	}

	/**
	 * Does nothing and returns normally for any id.
	 */
	public void removeRule(int id) throws Exception {
	}
	
	public ResponseSet getResponses() throws Exception {
		throw new Exception("LDAPDataLoader not implemented");
	}

	/**
	 * Not part of DataLoaderInterface. Like the interface getters below, it returns null.
	 */
	public DRRule[] getHeaderRules( ) throws Exception {
		return null;
	}
	/**
	 * Returns null, the same value DataLayerLoader gives when the server returns no values.
	 * Callers that check for null see no rules.
	 */
	public DRRule[] getTopHeaderRules( ) throws Exception {
		return null;
	}
	public DRRule[] getTopMRTRules( ) throws Exception {
		return null;
	}
	public DRRule[] getTopEDIRules( ) throws Exception {
		return null;
	}
	public DRRule[] getTopXMLRules( ) throws Exception {
		return null;
	}
	public DRRule[] getSubRules(int id) throws Exception {
		return null;
	}
	public DocRouterResponse getResponse(int id) throws Exception {
		return null;
	}
	public DocRouterResponse getMirrorGroup(int id) throws Exception {
		return null;
	}
	/**
	 * Returns false, which agrees with getMirrorGroups returning null.
	 */
	public boolean hasMirrorGroups() throws Exception {
		return false;
	}
	public Enumeration getMirrorGroups() throws Exception {
		return null;
	}
	public DocRouterResponse[] getMirrorResponses(int id) throws Exception {
		return null;
	}

	/**
	 * Unlike the rule and response getters, this throws instead of returning null.
	 */
	public EdiStandard[] getEdiStandards() throws Exception {
		throw new Exception("LDAPDataLoader not implemented");
	}

//------------------------------
// Commands

	public DrLoadSaveResponse save(DrSaveRequest req, UserProfile profile) throws RemoteException, DocRouterException {
		// Throws DocRouterException, the router's own type, which the signature declares next to
		// RemoteException.
		throw new DocRouterException("LDAPDataLoader not implemented");
	} 

	//------------------------------

	/**
	 *	No tracer available
	 */
	public DRTracer getTracer() {
		return null;
	}
}
