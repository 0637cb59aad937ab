package be.obvovik.securitydaemon.mysql;

import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.StorageProvider;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.ldap.LdapStorageProvider;
import be.obvovik.tools.Base64Converter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 * Mysql storage provider for security profiles. The database is reached through a data source
 * looked up in JNDI.
 * Module can work in two modes:
 * - standard mode
 * - admin mode.
 * standard mode is used when module is accessed with UserCredentials
 * admin mode is used when another UserCredential is needed to access this module. In this mode admin credential
 * is needed to access (admin should have sufficient rights for this purpose) then after admin authentication
 * security credentials of user which is going to use this module are needed.
 * First security credential is administrator, second is acting as user
 * important component is Environment, which may contain following property:
 *  - DATASOURCENAME - key of the JNDI name of the data source; if it does not exist or is empty
 *  the name JCRDBMSDATASOURCE is looked up
 */
public class MysqlStorageProvider extends
		StorageProvider {
	// types used in mysql scheme

	public final static int STRINGTYPE=1;
	public final static int INTEGERTYPE=2;
	public final static int BYTEARRAYTYPE=3;

	private transient static PooledConnection pooledConnection = null;
	private transient static DataSource datasource = null;
	private static Context context = null;

	public static String JCRDBMSDATASOURCE = "MySqlDataSource";
	public static String DATASOURCENAME = "datasourcename";

	static Connection dbconnection = null;
	private static Hashtable authenticators=new Hashtable();
	private int userid = -1;
	static Class basicUserCredentialsClass;
	static Class mysqlBasicAuthenticatorClass;
	static Class certificateUserCredentialsClass;
	static Class mysqlCertificateAuthenticatorClass;
	static {
		{
			// Maps each supported credentials class to the authenticator class that resolves it to
			// a user id. getAuthenticator also matches subclasses and implementers of these keys.
			authenticators.put(basicUserCredentialsClass ==null?(basicUserCredentialsClass = loadClass("be.obvovik.securitydaemon.BasicUserCredentials")):basicUserCredentialsClass, mysqlBasicAuthenticatorClass ==null?(mysqlBasicAuthenticatorClass = loadClass("be.obvovik.securitydaemon.mysql.MysqlBasicAuthenticator")):mysqlBasicAuthenticatorClass);
			authenticators.put(certificateUserCredentialsClass==null?(certificateUserCredentialsClass = loadClass("be.obvovik.securitydaemon.CertificateUserCredentials")):certificateUserCredentialsClass, mysqlCertificateAuthenticatorClass ==null?(mysqlCertificateAuthenticatorClass = loadClass("be.obvovik.securitydaemon.mysql.MysqlCertificateAuthenticator")):mysqlCertificateAuthenticatorClass);
		}
	}
	/**
	 * standard constructor.
	 * @throws SecurityException if data source is not present or user credentials are not supported.
	 * @param   uc	standard user credentials
	 */
	public MysqlStorageProvider(UserCredentials uc)
			throws SecurityException {
		super(uc);
		getConnection();
		MysqlAuthenticatorInterface osp = null;
		Class authclass = null;
		if ((authclass = getAuthenticator(uc.getClass())) != null) {
			try {
				osp = (MysqlAuthenticatorInterface)authclass.
						newInstance();
			}
			catch (InstantiationException e1) {
				e1.printStackTrace();
				throw new SecurityException(
						"InstantiationException inldap storageprovider init");
			}
			catch (IllegalAccessException e1) {
				e1.printStackTrace();
				throw new SecurityException(
						"IllegalAccessException in ldap storageprovider init");
			}
			userid = osp.getUserid(uc,this, true);
		}
		else {
			throw new SecurityException("not supported credetials");
		}
	}

	private void getConnection() throws SecurityException {
		// The connection is static, so every instance shares the first connection opened. A new
		// one is fetched only after an SQL error has set it back to null.
		if (dbconnection == null) {
			try {
				context = new InitialContext(getProperties() );
				Object obj = null;
				Hashtable pr = getProperties();
				// A missing or empty DATASOURCENAME entry falls back to the JCRDBMSDATASOURCE
				// name, "MySqlDataSource".
				if ( (pr != null) && (pr.get(DATASOURCENAME) != null) &&
					(pr.get(DATASOURCENAME).toString().length() != 0)) {
					obj = context.lookup( (String)pr.get(DATASOURCENAME));
				}
				else {
					obj = context.lookup(JCRDBMSDATASOURCE);
				}
				if (! (obj instanceof DataSource)) {
					throw new NamingException(
							"Incorrect SQL datasource defined, check classpath");
				}
				datasource = (DataSource) obj;
				try {
					// A pooling data source is asked for a pooled connection, and the physical
					// connection is taken from it. Any other data source hands out a plain
					// connection.
					if (datasource instanceof ConnectionPoolDataSource) {
						pooledConnection = ( (javax.sql.ConnectionPoolDataSource)
											datasource).
								getPooledConnection();
						dbconnection = pooledConnection.getConnection();
					}
					else
						dbconnection = datasource.getConnection();
				}
				catch (SQLException e) {
					e.printStackTrace();
					dbconnection = null;
					throw new SecurityException(
							"Exception while getting mysql session: " +
							e.getClass().getName() + " message: " +
							e.getMessage() );
				}
			}
			catch (NamingException e) {
				e.printStackTrace();
				dbconnection = null;
				throw new SecurityException(e.getMessage());
			}
		}
	}

	/**
	 * <p>
	 * Constructs a StorageProvider used for administration tools. Enables any
	 * user with an admin profile to use the user context of any other user in
	 * the system.
	 * </p><p>
	 * To use this constructor the user with the <i>adminuc</i>
	 * credentials must have an administator profile.
	 * </p><p>
	 * This storageprovider can be used in the mysql storage environment.
	 * </p>
	 *
	 * @param uc                    UserCredentials
	 * @param adminuc               UserCredentials
	 */
	public MysqlStorageProvider(UserCredentials uc,
								UserCredentials adminuc) {
		super(uc, adminuc);
		getConnection();
		MysqlAuthenticatorInterface osp = null;
		Class authclass = null;
		if ( (authclass = getAuthenticator(adminuc.getClass())) != null) {
			try {
				osp = (MysqlAuthenticatorInterface) authclass.
						newInstance();
			}
			catch (InstantiationException e1) {
				e1.printStackTrace();
				throw new SecurityException(
					  "InstantiationException in ldap storageprovider init");
			}
			catch (IllegalAccessException e1) {
				e1.printStackTrace();
				throw new SecurityException(
					  "IllegalAccessException in ldap storageprovider init");
			}
			// The admin credentials are resolved first, with true as the last argument. The target
			// user is resolved later with false.
			int adminuserid = osp.getUserid(adminuc,this, true);
			// get userprofile here to check if has admin rights
			Profile p = getProfile(adminuserid);
			UserProfile up = new UserProfile(p);
			// Only these two exact permission levels let the admin act as another user. Any other
			// level leaves userid at -1 and throws.
			if ( (up.getPermissionLevel() == 348) ||
				 (up.getPermissionLevel() == 245)) {
				// profile is ok , continue with user credentials
				if ( (authclass = getAuthenticator(uc.getClass())) != null) {
					try {
						osp = (MysqlAuthenticatorInterface) authclass.
								newInstance();
					}
					catch (InstantiationException e1) {
						e1.printStackTrace();
						throw new SecurityException(
							  "InstantiationException in ldap storageprovider init");
					}
					catch (IllegalAccessException e1) {
						e1.printStackTrace();
						throw new SecurityException(
							  "IllegalAccessException in ldap storageprovider init");
					}
					userid = osp.getUserid(uc,this, false);
				}
				else {
					throw new SecurityException("not supported credetials");
				}
			}
			else {
				userid = -1;
				throw new SecurityException("UserCredentials : " + adminuc +
						" should be administrator user credentials , " +
						"user do not have permission to logon as another user");
			}
		}
		else {
			throw new SecurityException("not supported credetials");
		}
	}

	MysqlProfile getProfile(int id) {
		getConnection();
		PreparedStatement st_userprofile = null;
        PreparedStatement st_userparentgroup = null;
        ResultSet rs = null;
        ResultSet rs1 = null;
		try {
			st_userprofile = dbconnection.prepareStatement(
					  "SELECT sec.NAME, sec.datatype, pro.VALUE FROM security_property sec, profileprops pro WHERE ((sec.ID = pro.propertyid) AND (pro.profileid = ?)) order by sec.name");
			st_userparentgroup = dbconnection.prepareStatement(
					  "SELECT profiles.parentprofileid  FROM profiles profiles  WHERE ((profiles.ID = ?))");
			st_userprofile.setInt(1, id);
			st_userparentgroup.setInt(1, id);
			rs = st_userprofile.executeQuery();
			rs1 = st_userparentgroup.executeQuery();
			Hashtable h = new Hashtable();
			if ( (rs != null)) {
				String pname = null;
				String p_pname = null;
				Vector p_v = new Vector();
				int ptype = 0;
				String pvalue = null;
				while (rs.next()) {
					pname = rs.getString(1);
					ptype = rs.getInt(2);
					pvalue = rs.getString(3);
					// Rows arrive ordered by property name, so all values of one property are
					// adjacent and are collected into one array; a new name flushes the previous
					// group. On the first row p_pname is still null, so nothing is flushed.
					// Reordering the query would split a property into several entries, and the
					// last one would win.
					if (pname.equals(p_pname) || (p_pname == null)) {
						// same property
						p_v.add(getValue(ptype, pvalue));
					}
					else {
						h.put(p_pname, p_v.toArray());
						p_v = new Vector();
						p_v.add(getValue(ptype, pvalue));
					}
					p_pname = pname;
				}
				// Flushes the final group. With no rows at all, p_v stays empty and no entry is
				// added.
				if (p_v.size() > 0) {
					h.put(p_pname, p_v.toArray());
				}
			}
			int groupid = -1;
			if ( (rs1 != null) && (rs1.next())) {
				groupid = rs1.getInt(1);
				// getInt returns 0 for SQL NULL, so wasNull is needed to map a missing parent to
				// -1 rather than to profile id 0.
				if (rs1.wasNull()) {
					groupid = -1;
				}
			}
			MysqlProfile parent = null;
			// Parent profiles are loaded recursively until a profile has no parent. Each level
			// runs two queries on the shared connection.
			if (groupid != -1) {
				parent = getProfile(groupid);
			}
			return new MysqlProfile(h, parent);

		} catch (SQLException e) {
			e.printStackTrace();
			// Clearing the shared connection makes the next getConnection call open a new one. The
			// caller then gets null from this method.
			dbconnection = null;
		} finally {
			try {
				if(rs!=null)rs.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				if(rs1!=null)rs1.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				if(st_userparentgroup!=null)st_userparentgroup.close();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			try {
				if(st_userprofile!=null)st_userprofile.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
        return null;
	}

	private Object getValue(int ptype, String pvalue) {
		// Types 1 (STRINGTYPE) and 2 (INTEGERTYPE) keep the stored text unchanged. Only type 3
		// (BYTEARRAYTYPE) is Base64 decoded into a byte array. Unknown types also return the raw
		// text.
		switch(ptype){
			case 1:
				return pvalue;
			case 2:
				return pvalue;
			case 3:
				//decode from base64
				return decode(pvalue);
		}
		return pvalue;
	}

	private byte[] decode(String pvalue){
		// getBytes uses the platform charset, which is enough for Base64 text because it is plain
		// ASCII.
		return Base64Converter.decode(pvalue.getBytes());
	}

	/**
	 * Returns the profile of the user which has currently logged in on this
	 * storage provider.
	 * @return The user's profile
	 */
	public Profile getProfile() {
		// Ids of 0 or below, including the -1 left by a failed admin check, yield no profile.
		if (userid>0) {
			return getProfile(userid);
		}
		return null;
	}

	/**
	 * Check whether the current user is allowed to enter a certain context.
	 * @param contextname The context name to check.
	 * @return Boolean value indicating if the user is allowed or not
	 */
	public boolean isUserAllowedForContext(String contextname) {
		getConnection();
        PreparedStatement st = null;
        ResultSet rs = null;
		try {
			st = dbconnection.prepareStatement("SELECT contexts.NAME  FROM contexts contexts, enabledusersforcontext ena WHERE (    (contexts.ID = ena.contextid)	AND (contexts.NAME = ?) AND (ena.profileid = ?))");
			st.setString(1, contextname);
			st.setInt(2, userid);
			rs = st.executeQuery();
			// Access is granted when at least one row links the named context to this user's
			// profile id.
			return ( (rs != null) && rs.next());
		} catch (SQLException e) {
			e.printStackTrace();
			dbconnection = null;
		} finally {
			try {
				if(rs!=null)rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if(st!=null)st.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
        return false;
	}

	/**
	 * Returns the authenticator class for the given credentials class, searching
	 * its superclasses and interfaces recursively.
	 * @param cl    Class
	 * @return Class
	 */
	private Class getAuthenticator(Class cl) {
		Class result = null;
		if (authenticators != null && cl != null) { // first try own class
			// The exact class is tried first, then the superclass chain, then the interfaces, each
			// searched recursively. The recursion ends when getSuperclass returns null past Object
			// or for an interface.
			if ( (result = (Class) authenticators.get(cl)) == null) { // try super class
				Class scl = cl.getSuperclass();
				result = getAuthenticator(scl);
			}
			if (result == null) { // try interfaces
				Class[] clarr = cl.getInterfaces();
				for (int i = 0; i < clarr.length; i++) {
					if ( (result = getAuthenticator(clarr[i])) != null) {
						break;
					}
				}
			}
		}
		return result;
	}
    public static void ldapStoreToMysql(String  userdn, String password,Hashtable props, Connection conn) throws Exception {
        // Names the LDAP attributes read as byte arrays. A non-empty
        // "java.naming.ldap.attributes.binary" entry in props replaces this list.
        String     binary_attributes = "jcpasswordtoken jcpublickey jcdcprivatekeypwd jcdcprivatekey";
        String          provider_url = (String )props.get("java.naming.provider.url");
		String          ba           = (String )props.get("java.naming.ldap.attributes.binary");
		if (ba!=null && ba.length()>0)binary_attributes=ba;
        Hashtable env                = new Hashtable();
        env.put("java.naming.factory.initial"    , "com.sun.jndi.ldap.LdapCtxFactory");
        env.put("java.naming.referral"           , "throw");
        env.put("java.naming.ldap.derefAliases"  , "always");
        env.put("java.naming.ldap.deleteRDN"     , "true");
        env.put("java.naming.ldap.version"       , "3");
        env.put("java.naming.ldap.attributes.binary",binary_attributes );
        // build the final provider_url entry
        env.put("java.naming.provider.url"	     , provider_url);
        // Hashtable.put replaces the earlier "throw" value, so referrals are followed.
        env.put("java.naming.referral"           , "follow");
        DirContext dc=null;
        env.put("java.naming.security.authentication",                  "simple");
        env.put("java.naming.security.principal"     ,                  userdn );
        env.put("java.naming.security.credentials"   ,                  password);
        dc = new InitialDirContext(env);
        // -1 makes the root entry a profile without a parent.
        addProfile(dc,-1,conn);
    }
	private static void addProfile(DirContext dc, int parentprofid, Connection conn) throws NamingException, SQLException {
		BasicAttributes ba = (BasicAttributes) dc.getAttributes("");
		Hashtable props = LdapStorageProvider.getProperties(ba);
		Hashtable properties = props;
		MysqlProfile op = new MysqlProfile(props, null);
		System.out.println(op.getName());
		Vector schlist = new Vector();
		NamingEnumeration ne = dc.listBindings("");
		// The profile is inserted before its children are visited, so its new id can be passed
		// down as their parent. The tree is copied depth first.
		int id=addProfile(op,parentprofid,conn);
		while (ne.hasMoreElements()) {
			Binding dd = (Binding) ne.next();
			Object obj=dd.getObject();
			if (obj instanceof DirContext) {
				addProfile( (DirContext) obj,id,conn);
			}
		}
	}

	private static int addProfile(MysqlProfile op, int pid, Connection conn) throws SQLException {
		// A parent id of 0 or below is stored as NULL, which getProfile later reads back as "no
		// parent".
		PreparedStatement st=conn.prepareStatement("insert into profiles values(0,"+ (pid>0?""+pid:"NULL")+")");
		st.executeUpdate();
		st.close();
		// last_insert_id is kept per connection, so it must run on the same connection as the
		// insert above it.
		st=conn.prepareStatement("select last_insert_id()");
		ResultSet rss=st.executeQuery();
		int newid=-1;
		if (rss != null) {
			if (rss.next()) {
				newid=rss.getInt(1);
				st.close();
				st=conn.prepareStatement("select id from security_property where name=?");
				PreparedStatement st3=conn.prepareStatement("select datatype from security_property where id=?");
				// The new profile id is built into the SQL text. Only the property id and the
				// value are bound per row.
				PreparedStatement st1,st2=conn.prepareStatement("insert into profileprops values("+newid+",?,?)");
				Enumeration e=op.getIds();

				while (e.hasMoreElements()) {
					String name=(String) e.nextElement();
					// Property names are stored in lower case, so lookups and the usercertificate
					// check below are case-insensitive relative to the LDAP names.
					String namel=name.toLowerCase();
					st.setString(1,namel);
					int prid=-1;
					int prtype=STRINGTYPE;
					ResultSet prs=st.executeQuery();
					if (prs.next()) {
						prid=prs.getInt(1);
						st3.setInt(1,prid);
						ResultSet trs=st3.executeQuery();
						if (trs.next()) prtype=trs.getInt(1);
					}
					else { // need to be add as string type for the moment
						// Unknown properties are created with datatype 1 (STRINGTYPE). The lookup
						// is then run again with the same bound name to read the generated id.
						st1=conn.prepareStatement("insert into security_property values(0,?,1)");
						st1.setString(1,namel);
						st1.executeUpdate();
						st1.close();
						// fetch the id of the property just added
						ResultSet nrs=st.executeQuery();
						if (nrs.next()) {
							prid=nrs.getInt(1);
						}
					}
					// Reset so the next property name is bound fresh.
					st.clearParameters();
					Object[] o=op.getProperty(name);
					if (o!=null) {
						for (int i=0; i<o.length; i++) {
							String ss=null;
							if (namel.equals("usercertificate")) {
								// usercertificate values are cast to byte[] and stored Base64
								// encoded. A value of any other type here would throw
								// ClassCastException.
								ss=new String(Base64Converter.encode((byte[])o[i]));
							}
							else if(o[i] instanceof String)ss=(String)o[i];
							else if(o[i] instanceof byte[]) ss=(prtype==BYTEARRAYTYPE)?new String(Base64Converter.encode((byte[])o[i])):new String((byte[])o[i]);
							st2.setInt(1,prid);
							st2.setString(2,ss);
							st2.executeUpdate();
							st2.clearParameters();
						}
					}
				}
				st.close();
				st2.close();
				st3.close();
				return newid;
			}
			else
				throw new SQLException("New profile was not created");
		}
		else
			throw new SQLException("New profile was not created");
	}

	public static void main(String[] args) throws Exception {
		Hashtable h = new Hashtable();
		h.put("java.naming.provider.url","file:d:\\examplecorp\\shop\\jc");
		h.put("java.naming.factory.initial","com.sun.jndi.fscontext.RefFSContextFactory");
		StorageProvider.setProperties(h);
		MysqlStorageProvider osp = new MysqlStorageProvider(new BasicUserCredentials(
		      "demo", "<PASSWORD>"));
		osp.getConnection();
		Hashtable hh = new Hashtable();
		hh.put("java.naming.provider.url",
		   "ldap://ldap.example:389/ou=users,ou=portal server,ou=test,ou=shop,dc=examplecorp,dc=example");
		ldapStoreToMysql("cn=directory manager","",hh,dbconnection);

	}
	
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so a missing authenticator class fails
            // class initialization instead of leaving a null key in the table.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	
}
