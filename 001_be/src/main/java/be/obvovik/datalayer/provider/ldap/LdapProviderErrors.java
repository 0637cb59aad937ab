/*
 * Holds integer location codes and text messages for the LDAP data provider; each of the six LOC_
 * codes has a MSG_ string with the same name suffix, so the two are paired only by naming.
 */
package be.obvovik.datalayer.provider.ldap;

public class LdapProviderErrors {
	
	public static final int LOC_LDAPDATAPROVIDER_GETPROVIDERSESSION = 100;
	public static final int LOC_LDAP_INIT = 201;
	public static final int LOC_LDAP_GETDATA = 202;
	public static final int LOC_LDAP_DELETEDATA = 203;
	public static final int LOC_LDAP_ADDDATA = 204;
	public static final int LOC_LDAP_UPDATEDATA = 205;
	
	/**
	 * ERROR_LDAP has no matching MSG_ string and lies outside the 100 and 201–205 LOC_ numbers.
	 */
	public static final int ERROR_LDAP = 400;
	
	/**
	 * When a LOC_ code is added, add the matching MSG_ string here.
	 */
	public static final String MSG_LDAPDATAPROVIDER_GETPROVIDERSESSION = "Getting ldap provider session";
	public static final String MSG_LDAP_INIT = "Initializing LDAP connection";
	public static final String MSG_LDAP_GETDATA = "Ldap provider session getData";
	public static final String MSG_LDAP_DELETEDATA = "Ldap provider session deleteData";
	public static final String MSG_LDAP_ADDDATA = "Ldap provider session addData";
	public static final String MSG_LDAP_UPDATEDATA = "Ldap provider session updateData";


}
