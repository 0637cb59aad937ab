/*
 * Extends the role-based LDAP provider with a static table that maps credential classes to
 * authenticator classes: basic credentials to the hash-aware authenticator, and certificate and
 * SSO credentials to their LDAP authenticators. getAuthenticator resolves a credentials class by
 * exact match, then through its superclass chain, then through its interfaces depth first, and
 * returns the first match or null.
 */
package be.obvovik.securitydaemon.ldap.hash;

import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.ldap.LdapRoleBasedStorageProvider;

import java.util.Hashtable;

public class LdapStorageProvider extends LdapRoleBasedStorageProvider {
	private static Hashtable hashauthenticators = new Hashtable();
	private String updateTimeStamp = "";
	/**
	 * Each starts null, so every ternary in the static block calls loadClass exactly once and
	 * keeps the result.
	 */
	static Class basicUserCredentialsClass;
	static Class ldapBasicHashSupportAuthenticatorClass;
	static Class certificateUserCredentialsClass;
	static Class ldapCertificateAuthenticatorClass;
	static Class ssoUserCredentialsClass;
	static Class ldapSsoAuthenticatorClass;
	
	static {
		hashauthenticators.put(basicUserCredentialsClass == null ? (basicUserCredentialsClass = loadClass("be.obvovik.securitydaemon.BasicUserCredentials")) : basicUserCredentialsClass, 
				ldapBasicHashSupportAuthenticatorClass == null ? (ldapBasicHashSupportAuthenticatorClass = loadClass("be.obvovik.securitydaemon.ldap.hash.LdapBasicHashSupportAuthenticator")) : ldapBasicHashSupportAuthenticatorClass);
		hashauthenticators.put(certificateUserCredentialsClass == null ? (certificateUserCredentialsClass = loadClass("be.obvovik.securitydaemon.CertificateUserCredentials")) : certificateUserCredentialsClass, 
				ldapCertificateAuthenticatorClass == null ? (ldapCertificateAuthenticatorClass = loadClass("be.obvovik.securitydaemon.ldap.LdapCertificateAuthenticator")) : ldapCertificateAuthenticatorClass);
		
		hashauthenticators.put(ssoUserCredentialsClass == null ? (ssoUserCredentialsClass = loadClass("be.obvovik.securitydaemon.SSOUserCredentials")) : ssoUserCredentialsClass,
				ldapSsoAuthenticatorClass == null ? (ldapSsoAuthenticatorClass = loadClass("be.obvovik.securitydaemon.ldap.LdapSSOAuthenticator")) : ldapSsoAuthenticatorClass);
		
	}
	
	public LdapStorageProvider(UserCredentials uc) throws SecurityException {
		super(uc);
	}
	
	
	public LdapStorageProvider(UserCredentials uc, UserCredentials adminuc) throws SecurityException {
		super(uc, adminuc);
	}
	
	/**
	 * Example: a subclass of BasicUserCredentials with no entry of its own finds the basic mapping
	 * through its superclass. Object's superclass is null, which ends the recursion with null.
	 */
	protected Class getAuthenticator(Class cl) {
		Class result = null;
		if (hashauthenticators != null && cl != null) {
			result = (Class)hashauthenticators.get(cl);
			// Superclasses are searched before interfaces, so a mapping found through the class
			// chain wins over one found through an interface.
			if (result == null) {
				Class scl = cl.getSuperclass();
				result = getAuthenticator(scl);
			}
			if (result == null) {
				Class[] clarr = cl.getInterfaces();
				for (int i = 0; i < clarr.length; i++) {
					result = getAuthenticator(clarr[i]);
					if (result != null) {
						return result;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * A missing class becomes a NoClassDefFoundError, which makes class initialisation of this
	 * provider fail with that error.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
}
