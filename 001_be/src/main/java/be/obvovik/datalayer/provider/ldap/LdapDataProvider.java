package be.obvovik.datalayer.provider.ldap;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.util.Hashtable;

/**
 * DataProvider Implementation using providerurl to connect to a JNDI
 * connector.
 * Objects of the following classes are replaced by their Ldap-"equivalent"
 * (see getLdapAnalog):<ul>
 * <li>be.obvovik.jc.core.Sender -> be.obvovik.datalayer.provider.ldap.LdapSender
 * <li>be.obvovik.jc.core.Receiver -> be.obvovik.datalayer.provider.ldap.LdapReceiver
 * <li>be.obvovik.jc.core.InterchangeType -> be.obvovik.datalayer.provider.ldap.LdapInterchangeType
 * <li>be.obvovik.jc.core.InterchangeGroup -> be.obvovik.datalayer.provider.ldap.LdapInterchangeGroup
 * <li>be.obvovik.jc.core.InterchangeIndividual -> be.obvovik.datalayer.provider.ldap.LdapInterchangeIndividual
 * <li>be.obvovik.jc.core.Network -> be.obvovik.datalayer.provider.ldap.LdapNetwork
 * </ul>
 * The attributes jcpasswordtoken, jcpublickey, jcdcprivatekeypwd and
 * jcdcprivatekey are passed to the sessions as binary attributes.
 */
public class LdapDataProvider implements DataProviderInterface {
    public static final String VERSION = "1.0.001 27/11/2002";
    public static String getVersion() {
	return VERSION;
    }
    private String basedn="";
    private String security_authentication="simple";
    private String security_principal="";
    private String security_credentials="";
    /**
     * Space-separated list of attribute IDs the session treats as binary, so their values are not
     * plain strings.
     */
    static private String binary_attributes="jcpasswordtoken jcpublickey jcdcprivatekeypwd jcdcprivatekey";
    private String provider_url="";
    private Logging logging=new Logging();
    private String alias="";
    private boolean limitReturnedAttributes=false;
    private String[] attrids=null;
/** Returns a <code>DataProviderSessionInterface</code> that interfaces this provider.
     *@param prop A (possibly null) Hashtable containing properties that
     * are used before making the connection with the data source.
     * Currently only the following keys are used for specific logic:<ul>
     * <li>LDAPUSERNAME: use this as security principal
     * <li>LDAPPASSWORD: use this as security password
     * <li>SECUSER: the user profile passed to the session
     * <li>all other key-value pairs are ignored (by this LdapDataProvider)
     * </ul>
     * When prop is null, no session is created and null is returned.
     * @param datasession The calling data session (not used by this provider)
     * @return A DataProviderSession interface that allows performing single/bulk read/insert/update/delete requests.
     * @see be.obvovik.datalayer.provider.DataProviderSessionInterface
     */
    public DataProviderSessionInterface getProviderSession(Hashtable prop,DataSession datasession) throws DataProviderException {
	// only the keys are logged, the properties may hold the password
	logging.Log(7,1,"DLLDAP",0,0,100,"Getting ldap provider session","Creating Ldap provider session: "+(prop==null ? null : prop.keySet()),null);
	// Per-call credentials override the configured ones only for this session. The provider's own
	// fields are never changed.
	String sp=security_principal;
	String sc=security_credentials;
	DataProviderSessionInterface result=null;
	// With a null prop no session is built, and the method returns null rather than throwing.
	if (prop != null) {
	    String o=(String) prop.get("LDAPUSERNAME");
	    if (o!=null) sp=o;
	    o=(String) prop.get("LDAPPASSWORD");
	    if (o!=null) sc=o;
	    // The cast fails if SECUSER holds something other than a UserProfile. A missing entry
	    // passes null to the session.
	    UserProfile userprofile=(UserProfile) prop.get("SECUSER");
	    result = new LdapDataProviderSession(provider_url,basedn,security_authentication,sp,sc,binary_attributes,limitReturnedAttributes, attrids, userprofile, logging);
	}
	logging.Log(7,2,"DLLDAP",0,0,100,"Getting ldap provider session","",null);
	return result;
    }

    /** Returns true if this dataprovider can 'deal with' the given objectinfo in any way (read/delete/update/insert)
     *@param objecttype The ObjectInfo that describes the type of the object
     * @exception DataProviderException An exception which message describes what failed
     * to see whether the object is handled
     * @return True for all the objects that can be handled by this DataProviderSessionInterface
     */
    public boolean isSupportedClass(ObjectInfo objecttype) throws DataProviderException {
	// Classes that already implement the LDAP interface are handled directly, without any mapping.
	if (LdapDataObjectInterface.class.isAssignableFrom(objecttype.getObjectClass())) {
	    // supported objectclass
	    return true;
	}
	// getLdapAnalog returns oi itself when there is no mapping, so this check only adds something
	// for the six mapped core classes.
	if (LdapDataObjectInterface.class.isAssignableFrom(getLdapAnalog(objecttype).getObjectClass())) {
	    return true;
	}
	if (getLdapAnalog(objecttype).getClass().isAssignableFrom(objecttype.getObjectClass())) {
	    return true;
	}
	return false;
    }

    public Logging get__logging() {
	return logging;
    }

    public void set__logging(Logging logging) {
	this.logging=logging;
    }

    public String get__basedn() { return basedn; }
    public String get__providerurl() { return provider_url; }
    public String get__securityauthentication() { return security_authentication; }
    public String get__securitycredentials() { return security_credentials; }
    public String get__securityprincipal() { return security_principal; }
    public void set__basedn(String basedn) {  this.basedn=basedn; }
    public void set__providerurl(String provider_url) {  this.provider_url=provider_url; }
    public void set__securityauthentication(String security_authentication) {  this.security_authentication=security_authentication; }
    public void set__securitycredentials(String security_credentials) {  this.security_credentials=security_credentials; }
    public void set__securityprincipal(String security_principal) {  this.security_principal=security_principal; }

    /** Returns an ObjectInfo naming the equivalent in the LdapDataClasses
     * if the class is exactly one of these be.obvovik.jc.core classes:<ul>
     * <li>Sender
     * <li>Receiver
     * <li>InterchangeType
     * <li>InterchangeGroup
     * <li>InterchangeIndividual
     * <li>Network
     * </ul>
     * Otherwise the given ObjectInfo itself is returned.
     */
    public static ObjectInfo getLdapAnalog(ObjectInfo oi) {
	// Matching uses Class.equals, so only the exact core classes are mapped. A subclass of Sender,
	// for example, is returned unchanged. The dataset name is carried over to the mapped
	// ObjectInfo.
	ObjectInfo result=new ObjectInfo();
	// Each class is loaded by name on first use and cached in a static field. Later calls reuse
	// the cached Class.
	if (oi.getObjectClass().equals(senderClass==null ? (senderClass=loadClass("be.obvovik.jc.core.Sender")):senderClass)) {
	    result.setObjectClass(ldapSenderClass==null ? (ldapSenderClass=loadClass("be.obvovik.datalayer.provider.ldap.LdapSender")):ldapSenderClass);
	    result.setDatasetName(oi.getDatasetName());
	    return result;
	}
	if (oi.getObjectClass().equals(receiverClass==null ? (receiverClass=loadClass("be.obvovik.jc.core.Receiver")):receiverClass)) {
	    result.setObjectClass(ldapReceiverClass==null ? (ldapReceiverClass=loadClass("be.obvovik.datalayer.provider.ldap.LdapReceiver")):ldapReceiverClass);
	    result.setDatasetName(oi.getDatasetName());
	    return result;
	}
	if (oi.getObjectClass().equals(interchangeTypeClass==null ? (interchangeTypeClass=loadClass("be.obvovik.jc.core.InterchangeType")):interchangeTypeClass)) {
	    result.setObjectClass(ldapInterchangeTypeClass==null ? (ldapInterchangeTypeClass=loadClass("be.obvovik.datalayer.provider.ldap.LdapInterchangeType")):ldapInterchangeTypeClass);
	    result.setDatasetName(oi.getDatasetName());
	    return result;
	}
	if (oi.getObjectClass().equals(interchangeGroupClass==null ? (interchangeGroupClass=loadClass("be.obvovik.jc.core.InterchangeGroup")):interchangeGroupClass)) {
	    result.setObjectClass(ldapInterchangeGroupClass==null ? (ldapInterchangeGroupClass=loadClass("be.obvovik.datalayer.provider.ldap.LdapInterchangeGroup")):ldapInterchangeGroupClass);
	    result.setDatasetName(oi.getDatasetName());
	    return result;
	}
	if (oi.getObjectClass().equals(interchangeIndividualClass==null ? (interchangeIndividualClass=loadClass("be.obvovik.jc.core.InterchangeIndividual")):interchangeIndividualClass)) {
	    result.setObjectClass(ldapInterchangeIndividualClass==null ? (ldapInterchangeIndividualClass=loadClass("be.obvovik.datalayer.provider.ldap.LdapInterchangeIndividual")):ldapInterchangeIndividualClass);
	    result.setDatasetName(oi.getDatasetName());
	    return result;
	}
	if (oi.getObjectClass().equals(networkClass==null ? (networkClass=loadClass("be.obvovik.jc.core.Network")):networkClass)) {
	    result.setObjectClass(ldapNetworkClass==null ? (ldapNetworkClass=loadClass("be.obvovik.datalayer.provider.ldap.LdapNetwork")):ldapNetworkClass);
	    result.setDatasetName(oi.getDatasetName());
	    return result;
	}
	// No mapping applies, so the same instance is returned, not a copy.
	return oi;
    }
    public void setLogging(Logging logging) {  this.logging=logging; }

    public String getAlias() { return alias; }
    public void setAlias(String alias) {  this.alias=alias; }
    public String get__alias() { return alias; }
    public void set__alias(String alias) {  this.alias=alias; }

    public String[] get__attrids() {
	return attrids;
    }

    public boolean set__returnedattributes() {
	return limitReturnedAttributes;
    }
    public void set__attrids(String attrids[]) {
	this.attrids=attrids;
    }

    public void set__limitreturnedattributes(boolean limitReturnedAttributes) {
	this.limitReturnedAttributes=limitReturnedAttributes;
    }


    // lazily loaded classes used by getLdapAnalog
    private static Class senderClass;
    private static Class ldapSenderClass;
    private static Class receiverClass;
    private static Class ldapReceiverClass;
    private static Class interchangeTypeClass;
    private static Class ldapInterchangeTypeClass;
    private static Class interchangeGroupClass;
    private static Class ldapInterchangeGroupClass;
    private static Class interchangeIndividualClass;
    private static Class ldapInterchangeIndividualClass;
    private static Class networkClass;
    private static Class ldapNetworkClass;

    /**
     * A missing class becomes NoClassDefFoundError, which is unchecked. It therefore escapes
     * getLdapAnalog and isSupportedClass without being declared.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	}
    }


}
