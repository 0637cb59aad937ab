/*
 * Adds a hashed-password path to basic LDAP authentication. When the user's entry holds a
 * non-empty hash attribute, the password is replaced by the string form of its SHA digest before
 * the parent authenticator runs. Non-basic credentials, a null DN or an absent or empty attribute
 * pass to the parent unchanged.
 */
package be.obvovik.securitydaemon.ldap.hash;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.ldap.LdapBasicAuthenticator;

import iaik.utils.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class LdapBasicHashSupportAuthenticator extends LdapBasicAuthenticator {
	/**
	 * Static and not final: each constructor call may overwrite it from the provider properties,
	 * and the new name then applies to every instance.
	 */
	public static String HASHATTR = "postboxuserhash";
	public static final String HASHPROPERTY = "be.obvovik.securitydaemon.ldap.hash.HASHATTR";

	public LdapBasicHashSupportAuthenticator() {
		Hashtable props = be.obvovik.securitydaemon.ldap.LdapStorageProvider.getProperties();
		if (props != null) {
			String configured = (String)props.get(HASHPROPERTY);
			if (configured != null) {
				HASHATTR = configured;
			}
		}
	}
	public DirContext authenticateToLdap(UserCredentials uc, String realdn, Hashtable env) throws NamingException {
		if (!(uc instanceof BasicUserCredentials) || realdn == null) {
			return super.authenticateToLdap(uc, realdn, env);
		}
		BasicUserCredentials buc = (BasicUserCredentials)uc;
		// Blank or whitespace-only passwords are rejected before any directory access.
		if (buc.getPassword() == null || buc.getPassword().trim().length() < 1) {
			throw new SecurityException("No password specified");
		}
		DirContext dc = null;
		// This context is used only to read the hash attribute; the finally block closes it after
		// the parent call returns.
		dc = new InitialDirContext(env);
		try {
		Name basen = be.obvovik.securitydaemon.ldap.LdapStorageProvider.getNameInContext(dc, realdn);
		Attributes attrs = dc.getAttributes(basen, new String[] { HASHATTR });
		if (attrs == null) {
			return super.authenticateToLdap(uc, realdn, env);
		}
		Attribute a_pwd = attrs.get(HASHATTR);
		if (a_pwd == null) {
			return super.authenticateToLdap(uc, realdn, env);
		}
		Object o = a_pwd.get();
		if (o == null || "".equals(o)) {
			return super.authenticateToLdap(uc, realdn, env);
		}
		// The parent receives new credentials carrying the digest string in place of the clear
		// password.
		buc = new BasicUserCredentials(buc.get__userid(), getHash(buc.get__password()));
		return super.authenticateToLdap(buc, realdn, env);
		} finally {
			dc.close();
		}
	}
	
	/**
	 * Returns "" when the SHA digest is unavailable, and a null or empty password unchanged.
	 */
	private String getHash(String password) {
	   MessageDigest md = null;
	   try {
		md = MessageDigest.getInstance("SHA");
	} catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
		return "";
	} 
	   if(password == null || password.length() == 0) return password;
	    // getBytes uses the JVM's default charset, so the digest of non-ASCII passwords depends on
	    // that setting.
	    byte[] pwds = password.getBytes();
	   byte[] hash=new byte[20];
	   md.update(pwds,0,pwds.length);
	   hash=md.digest();
		if (hash == null) {
			return "";
		}
		return Util.toString(hash, "");
	}
}
