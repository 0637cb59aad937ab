/*
 * Defines the management operations each storage backend (LDAP, role-based LDAP, XML, Oracle,
 * MySQL) implements: connecting as a user, adding and deleting contexts, units, users and
 * profiles, listing, searching, schema lookups and certificate extraction. getInstance picks the
 * backend by a type string. getCert is a shared helper that turns a file path or inline
 * certificate text into re-encoded certificate bytes.
 */
package be.obvovik.securitydaemon;

import be.obvovik.security.SMIMEHelper;
import be.obvovik.securitydaemon.client.SDUser;
import be.obvovik.securitydaemon.ldap.LdapRoleBasedSDManagementTools;
import be.obvovik.securitydaemon.ldap.LdapSDManagementTools;
import be.obvovik.securitydaemon.mysql.MysqlSDManagementTools;
import be.obvovik.securitydaemon.oracle.OracleSDManagementTools;
import be.obvovik.securitydaemon.xml.XmlSDManagementTools;
import be.obvovik.tools.StringTools;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;

public abstract class SDManagementToolsAbstract
{
		/** All objectclasses */
	public static String[] OBJCLASSNAMES = 
	{"jcpsproperties", "jcsecurityuser", "inetorgperson", "jcjobpermissions","jcdbpermissions",
	"jcactionwqpermissions", "jcdrpermissions", "jceventpermissions", "jcmgmntpermissions"};
	
	/**
	 * Protected so subclasses can read it; defaults to cn until set__bindattr replaces it.
	 */
	protected String bindattr = "cn";

	public abstract UserProfile connect(String username, String password, String usernameattr, 
		String contextattr, UserCredentials uc, String filter) throws Exception;

	public abstract String addContext(String contextname, String parentdn, String description) throws Exception;
	public abstract String addOU(String ouname, String parentdn) throws Exception;
	public abstract String addUser(SDUser sduser) throws Exception;
	public abstract String addUser(String username, String cont, Vector additionalcontexts, String parentdn) throws Exception;
	public abstract void updateProfile(String userdn, Hashtable data) throws Exception;
	public abstract void deleteUser(String userdn) throws Exception;
	public abstract void enableUserForContext(String userdn, String contextdn) throws Exception;
	public abstract void disableUserForContext(String userdn, String contextdn) throws Exception;
	public abstract String getType();
	
	public abstract String getUserDn(Profile p);
	
	public abstract String[] list(String dn) throws Exception;
	public abstract String[] listUsers(String dn) throws Exception;
	public abstract String[] listUsers(String dn, String contextid) throws Exception;
	public abstract String[] listContexts(String dn) throws Exception;
	public abstract Hashtable listUserContexts(String dn) throws Exception;
	
	public abstract String[] getObjectClasses() throws Exception;
	
	/**
	 *	Gets the description of an ObjectClass by objectclass name
	 *  @param ocname The class name of the objectclass of interest.
	 *  @return java.lang.String The result
	 */
	public abstract String getObjectDescription(String ocname) throws Exception;
	
	/**
	 *	Gets the description of an attribute by attribute name
	 *  @param attname The attribute name (i.e. userpassword)
	 *  @return java.lang.String The result
	 */
	public abstract String getAttributeDescription(String attname) throws Exception;	
	
	public abstract Hashtable getData(String entitydn);
	public abstract String[] getAvailableAttributes(String objectclassname);
	public abstract String[] getMustAttributes(String objectclassname);
	public abstract String[] getMayAttributes(String objectclassname);
	
	/**
	 *	Deletes an object
	 *  @param userdn The distinguished name of Object to delete
	 */
	public abstract void delete(String userdn) throws Exception;
	
	public abstract String addProfile(String dn, Hashtable attributes, String objectclassname) throws Exception;
	
	public abstract Vector search(String basedn, String filter) throws Exception;
	public abstract Vector searchGeneral(String basedn, String queryattribute, String searchfor) throws Exception;
	public abstract Vector searchQuery(String basedn, String query) throws Exception;
	
	public abstract byte[] extractCertificate(Hashtable data);
	
	
	/**
	 *	Instance factory method
	 *  @param type One of ldap,ldaprolebased,xml,oracle,mysql
	 *  @return the tools for the type, or null if the type is unknown
	 */
	public static SDManagementToolsAbstract getInstance(String type)
	{
		// Matching ignores case, so LDAP or Xml also work; an unknown type returns null, and a
		// null type throws NullPointerException from equalsIgnoreCase. Each call creates a new
		// backend object, with nothing cached.
		if(type.equalsIgnoreCase("ldap"))
		{
			return new LdapSDManagementTools();
		}
		if(type.equalsIgnoreCase("ldaprolebased"))
		{
			return new LdapRoleBasedSDManagementTools();
		}
		else if(type.equalsIgnoreCase("xml"))
		{
			return new XmlSDManagementTools();
		}
		else if(type.equalsIgnoreCase("oracle"))
		{
			return new OracleSDManagementTools();
		}
		else if(type.equalsIgnoreCase("mysql"))
		{
			return new MysqlSDManagementTools();
		}
		return null;
	}
	
	public void set__bindattr(String bindattr) { this.bindattr = bindattr; }
	
	protected byte[] getCert(String source) throws NamingException
	{
		File f = new File(source);
		byte[] b = null;
		// An empty source returns null before any file check is made.
		if(source == null || source.length() == 0) return null;
		// An existing path is read whole into memory; otherwise the source itself is taken as
		// certificate text with every space removed.
		if (f.exists())
		{
			try
			{
				RandomAccessFile myfile = new RandomAccessFile(f, "r");
				long flength = myfile.length();
				int i = new Long(flength).intValue();
				b = new byte[i];
				myfile.readFully(b);
				myfile.close();
			}
			catch(IOException e1)
			{
				// Read failures surface as NamingException carrying the I/O message, matching this
				// method's declared exception type.
				throw new NamingException(e1.getMessage());
			}
		}
		else
		{
			// Only spaces are stripped; line breaks and other characters in inline text are passed
			// on unchanged.
			String stripped = StringTools.StringReplace(source," ","");
			// If nothing remains after stripping, b stays null and the method returns null.
			if(stripped != null && stripped.length() > 0)
			{
				b = stripped.getBytes();
			}
		}
		if(b != null)
		{
			try
			{
				ByteArrayInputStream bin = new ByteArrayInputStream(b);
				// The bytes are parsed by SMIMEHelper and the certificate it returns is written
				// back out, so the result is the certificate's own encoding, not the raw input
				// text.
				X509Certificate cert = SMIMEHelper.getX509CertFromStream(bin);
				// This NamingException is caught just below and rethrown with the ERROR parsing
				// certificate prefix, so callers see that message, not this one.
				if(cert == null) throw new NamingException("ERROR parsing cert, no certs found");
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				cert.writeTo(bout);
				b = bout.toByteArray();
				 
			}
			catch(Exception ez)
			{
				// Any parse failure prints the trace and the source, then becomes a
				// NamingException.
				ez.printStackTrace();
				System.out.println("certfile error:"  + source);
				throw new NamingException("ERROR parsing certificate:"+ez.getMessage());
			}
		}
		return b;
		
	}
}
