/*
 * Authenticates a user against a relational database found through JNDI, serves that user's
 * profile, and can copy an LDAP directory tree into the same tables. Each constructor looks up an
 * authenticator class for the credential's runtime type in a static table, instantiates it, and
 * lets it resolve a numeric user id. getProfile then reads that profile's properties and,
 * recursively, its chain of parent profiles. All instances share one static connection that
 * getConnection opens lazily; it is reset to null after an SQL error so that the next call reopens
 * it. ldapStoreToOracle walks an LDAP subtree depth-first and inserts each entry as a profile
 * linked to its parent's id.
 */
package be.obvovik.securitydaemon.oracle;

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
 * StorageProvider that reads the user profiles from a relational database, reached through
 * the JNDI data source named by {@link #JCRDBMSDATASOURCE}.
 */
public class OracleStorageProvider extends StorageProvider

{

    /**
     * Type codes stored in security_property.datatype; getValue decodes only BYTEARRAYTYPE values,
     * and the other codes come back as the stored string.
     */
    public final static int STRINGTYPE		= 1;
	public final static int INTEGERTYPE		= 2;
    public final static int BYTEARRAYTYPE	= 3;
    
    /**
     * These stay set after the first successful lookup; only dbconnection is tested to decide
     * whether getConnection must reconnect.
     */
    private static transient PooledConnection pooledConnection = null;
	private static transient DataSource datasource = null;
	private static Context context = null;

    /**
     * JNDI name looked up in the context built from the StorageProvider properties; it is not
     * final, so it can be changed before the first connection is opened.
     */
    public static String JCRDBMSDATASOURCE="RdbmsDataSource";


    /**
     * Shared by every instance and passed by main to the static import methods; null means the
     * next getConnection call opens a new connection.
     */
    static Connection dbconnection=null;
    
    /**
     * this table contains the authenticator classes attributed to the usercredential classes supported by this module
     *
     */
    private static Hashtable  authenticators = new Hashtable ();
   
    /**
     * Stays -1 until an authenticator returns an id; getProfile() treats any value of 0 or less as
     * no user, while isUserAllowedForContext queries with the value as it is.
     */
    private int userid=-1;
    
	/**
	 * These cache the Class objects placed in the authenticators table; the null checks in the
	 * static block fill them on first use.
	 */
	static Class basicUserCredentialsClass;
    static Class oracleBasicAuthenticatorClass;
    static Class certificateUserCredentialsClass;
    static Class oracleCertificateAuthenticatorClass;
	
        // initialize the authenticator list
        static{
	// Maps BasicUserCredentials to OracleBasicAuthenticator; classForName throws
	// NoClassDefFoundError if either class is missing, so class initialization fails instead of
	// leaving a partial table.
	authenticators.put((basicUserCredentialsClass==null ? (basicUserCredentialsClass=classForName("be.obvovik.securitydaemon.BasicUserCredentials")) : basicUserCredentialsClass),
								(oracleBasicAuthenticatorClass==null ? (oracleBasicAuthenticatorClass=classForName("be.obvovik.securitydaemon.oracle.OracleBasicAuthenticator")) : oracleBasicAuthenticatorClass));
                                                                
    // A credential class that is not a key here can still match through its superclasses or
    // interfaces, because getAuthenticator searches them.
    authenticators.put((certificateUserCredentialsClass==null ? (certificateUserCredentialsClass=classForName("be.obvovik.securitydaemon.CertificateUserCredentials")) : certificateUserCredentialsClass),
                        (oracleCertificateAuthenticatorClass==null ? (oracleCertificateAuthenticatorClass=classForName("be.obvovik.securitydaemon.oracle.OracleCertificateAuthenticator"))  : oracleCertificateAuthenticatorClass));
        }
        
	
	
	/**
	 * Opens or reuses the shared connection before authenticating, because the authenticator is
	 * handed this provider and works through it.
	 */
	public OracleStorageProvider(UserCredentials uc)
		throws SecurityException
    {
		super(uc);
		getConnection();
		OracleAuthenticatorInterface osp=null;
        Class authclass = null;
		// The lookup uses the runtime class, so subclasses of a registered credential type also
		// find an authenticator.
		authclass= getAuthenticator(uc.getClass());
		if(authclass!=null){
			try {
				// newInstance needs an accessible no-argument constructor; both failure kinds are
				// turned into SecurityException.
				osp=(OracleAuthenticatorInterface)authclass.newInstance();
			} catch ( InstantiationException e1) {
				e1.printStackTrace();
				throw new SecurityException("InstantiationException in ldap storageprovider init");
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();	
				throw new SecurityException("IllegalAccessException in ldap storageprovider init");
			}
		}
		else
		{
		// Reached when neither the class nor any superclass or interface has an entry in the
		// authenticators table.
		throw new SecurityException("not supported credetials");
		}
		// The id returned by the authenticator becomes userid, which every later profile and
		// context query uses.
		userid=osp.getUserid(uc,this,true);
    }	
	
	/**
	 * Does nothing while dbconnection is non-null, so one connection is reused until an SQL error
	 * in getProfile or isUserAllowedForContext sets it back to null.
	 */
	private void getConnection()
		throws SecurityException
		{
		if(dbconnection==null){
			try { 
			context = new InitialContext(getProperties());
           
			Object obj=context.lookup(JCRDBMSDATASOURCE);
			
			// A lookup result that is not a DataSource becomes a NamingException, which the outer
			// catch rethrows as a SecurityException carrying its message.
			if ( (obj instanceof DataSource) == false )
				throw new javax.naming.NamingException( "Incorrect SQL datasource defined, check classpath" );
				
			datasource = (DataSource) obj;
			
			try {
                if ( datasource instanceof ConnectionPoolDataSource )
                {
                    // When the data source also implements ConnectionPoolDataSource, a pooled
                    // connection is taken and its logical connection is used.
                    pooledConnection = ((ConnectionPoolDataSource)datasource).getPooledConnection();
                    dbconnection = pooledConnection.getConnection();
                }
                else
                    dbconnection = datasource.getConnection();
            }
			catch (SQLException e){
            	e.printStackTrace();
				// Leaving the field null makes the next call try to connect again.
				dbconnection=null;
				throw new SecurityException("Exception while getting oracle session: "+e.getClass().getName()+" message: "+e.getMessage());
            }   
			
			} catch (NamingException e) {
			e.printStackTrace();
				dbconnection=null;
			throw new SecurityException(e.getMessage());
			}
		}
	}	
    
    /**
     * Constructor
     * @param uc UserCredentials		: the real user credentials
     * @param adminuc UserCredentials	: the administrative user credentials used to login as the provided real user credentials
     */
    public OracleStorageProvider(UserCredentials uc, UserCredentials adminuc)
    {
    	
        // The admin credentials are authenticated first; the target user is resolved only if the
        // admin's profile has one of the two permission levels checked below.
        super(uc,adminuc);
		getConnection();
		OracleAuthenticatorInterface osp=null;
		//first we try to connect as the administrative user, ...and after successful return userprofile, we can think about other actions
        Class authclass = null;
		authclass= getAuthenticator(adminuc.getClass());
		
		if(authclass!=null){
			try {
				osp=(OracleAuthenticatorInterface)authclass.newInstance();
			} catch ( InstantiationException e1) {
				e1.printStackTrace();
				throw new SecurityException("InstantiationException in ldap storageprovider init");
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();	
				throw new SecurityException("IllegalAccessException in ldap storageprovider init");
			}
		}
		else
		{
		throw new SecurityException("not supported credetials");
		}
    	
		int adminuserid=osp.getUserid(adminuc,this,true);
		// getProfile includes the admin's parent chain, and wrapping it in UserProfile gives
		// access to the permission level.
		Profile p=getProfile(adminuserid);
		UserProfile up=new UserProfile(p);
		// only the administrator permission levels may logon as another user
		if((up.getPermissionLevel()==348) ||(up.getPermissionLevel()==245))
		{	
			authclass= getAuthenticator(uc.getClass());
				if(authclass!=null){
					try {
						osp=(OracleAuthenticatorInterface)authclass.newInstance();
					} catch ( InstantiationException e1) {
						e1.printStackTrace();
						throw new SecurityException("InstantiationException in ldap storageprovider init");
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();	
						throw new SecurityException("IllegalAccessException in ldap storageprovider init");
					}
				}
				else
				{
				throw new SecurityException("not supported credetials");
				}
        
				// The target user is resolved with false as the last argument, whereas the admin
				// was resolved with true.
				userid=osp.getUserid(uc, this,false);
		}
		else
		{
		userid=-1;
	throw new SecurityException("UserCredentials : "+adminuc+" should be administrator user credentials , user do not have permission to logon as another user");
		}
    	
    	
    	
    }
    
    /**
     * Builds a profile from two queries: the profile's properties sorted by name, and its parent
     * id. It recurses into the parent, so the returned OracleProfile carries the whole ancestor
     * chain. On an SQL error it prints the trace, clears the shared connection and returns null.
     */
    OracleProfile getProfile(int id)
    {
    	getConnection();
    	
    	PreparedStatement st_userprofile=null;
    	PreparedStatement st_userparentgroup=null;
    	ResultSet rs=null;
    	ResultSet rs1=null;
    	try
    	{
    	// The ORDER BY on the name is what lets the loop below group the rows of one property by
    	// comparing each row with the previous name.
    	st_userprofile=dbconnection.prepareStatement("SELECT sec.NAME, sec.datatype, pro.VALUE FROM security_property sec, profileprops pro WHERE ((sec.ID = pro.propertyid) AND (pro.profileid = ?)) order by sec.name");
    	st_userparentgroup=dbconnection.prepareStatement("SELECT profiles.parentprofileid  FROM profiles profiles  WHERE ((profiles.ID = ?))");
    	st_userprofile.setInt(1,id);
    	st_userparentgroup.setInt(1,id);
    	rs=st_userprofile.executeQuery();
    	rs1=st_userparentgroup.executeQuery();
		//Return props
		Hashtable h=new Hashtable();
		if(rs!=null){
			String pname=null;
    		String p_pname=null;
    		Vector p_v=new Vector();
    		int ptype=0;
    		String pvalue=null;
    		
    		// Example: rows (cn,x), (mail,a), (mail,b). The first row has no previous name, so
    		// p_v=[x]. At mail the name changes, so cn->[x] is stored and p_v restarts as [a]. The
    		// next mail row gives [a,b], which is stored after the loop.
    		while(rs.next()){
				pname=rs.getString(1);
				ptype=rs.getInt(2);
				pvalue=rs.getString(3);
				if(pname.equals(p_pname)||p_pname==null){
					p_v.add(getValue(ptype,pvalue));
					}
				else{
					h.put(p_pname,p_v.toArray());
					p_v=new Vector();
					p_v.add(getValue(ptype,pvalue));
					}
				p_pname=pname;
    		}
			// Stores the last group; with no rows p_v stays empty and h remains empty.
			if(p_v.size()>0){
				h.put(p_pname,p_v.toArray());	
			}
		}
		int groupid=-1;
		if(rs1!=null)
		{
			// Only the first row is read; a missing row or a NULL parentprofileid both leave -1,
			// meaning no parent.
			if(rs1.next()){
				groupid=rs1.getInt(1);
				if(rs1.wasNull()){
					groupid=-1;
				}
			}
		}
		OracleProfile p=null;
		if(groupid!=-1)
		{
			p=getProfile(groupid);
		}
		// p is null when there is no parent, or when reading the parent hit an SQL error.
		return new OracleProfile(h,p);
    	}
		catch(SQLException e)
		{
            e.printStackTrace();
			dbconnection=null;
			return null;
		}
		finally{
			// Each close has its own try, so a failure closing one resource does not skip the
			// others.
			try {
				if (rs!=null) rs.close();
			}
			catch (SQLException e){
				e.printStackTrace();
			}
			try {
				if (rs1!=null) rs1.close();
			}
			catch (SQLException e){
				e.printStackTrace();
			}
			
			try {
				if (st_userparentgroup!=null) st_userparentgroup.close();
			}
			catch (SQLException e){
				e.printStackTrace();
			}

			
			try {
				if (st_userprofile!=null) st_userprofile.close();
			}
			catch (SQLException e){
				e.printStackTrace();
			}
			
			
		}

    }
    
    /**
     * STRINGTYPE, INTEGERTYPE and unknown codes all return the stored text unchanged; only
     * BYTEARRAYTYPE is Base64-decoded into a byte[].
     */
    private Object getValue(int ptype, String pvalue)
    {
    	switch (ptype){
    	case OracleStorageProvider.STRINGTYPE:
    		return pvalue;
    	case OracleStorageProvider.INTEGERTYPE:
    		return pvalue;
    	case OracleStorageProvider.BYTEARRAYTYPE:
    		return decode(pvalue);
    		
    	default:
    	return pvalue;	
    	}
    }
    private byte[] decode(String pvalue)
    {
    	// getBytes uses the platform default charset before decoding.
    	return Base64Converter.decode(pvalue.getBytes());
    }
    
    /**
     * return the current users profile
     */
    public Profile getProfile()
    {
        // The -1 default and any id of 0 or below return null without querying.
        if(userid>0){	
    	return (Profile)getProfile(userid);
        }
        else
        {
        return null;
        }
    }   
    
    /**
     * checks if the current user is allowed for the given context name.
     * @param contextname
     * @return true if the user is enabled for the context, false otherwise or on a database error
     */
    public boolean isUserAllowedForContext(String contextname)
    {
		// Returns true only when a row in enabledusersforcontext links the named context to
		// userid; an SQL error clears the shared connection and falls through to the final return
		// false.
		getConnection();
    	
    	PreparedStatement st=null;
    	ResultSet rs=null;
    	try
    	{
    	   	st=dbconnection.prepareStatement("SELECT contexts.NAME  FROM contexts contexts, enabledusersforcontext ena WHERE (    (contexts.ID = ena.contextid)\tAND (contexts.NAME = ?) AND (ena.profileid = ?))");
        	st.setString(1,contextname);
        	st.setInt(2,userid);
    	rs=st.executeQuery();
    	if(rs!=null&&rs.next()){
    		
    		return true;
    	}
    	else
		{	
    		return  false;
		}
    	}
		catch(SQLException e)
		{
			e.printStackTrace();
			dbconnection=null;
		}
		finally{
			try {
				if (rs!=null)rs.close();
			}
			catch (SQLException e){
				e.printStackTrace();
			}
			try {
				if (st!=null)st.close();
			}
			catch (SQLException e){
				e.printStackTrace();
			}
			
		}
		return false;
    }
	
    // now finding the correct authenticator
	    private Class getAuthenticator(Class cl)
		{
		Class result=null;
		if(authenticators!=null && cl!=null){
		result=(Class)authenticators.get( cl );
		//try to find an authenticator for the superclass
		if(result==null){
			//search for the superclass
			Class scl=cl.getSuperclass();
			result=getAuthenticator(scl);
		}
		if(result==null){
			Class[] clarr= cl.getInterfaces();
			for(int i=0;i<clarr.length;i++)
			{
			result=getAuthenticator(clarr[i]);
			if(result!=null){
				return result;
			}
			}
		}
		}
		return result;
      }
    
    
    
    /**
     * Binds to LDAP with simple authentication as userdn, then copies the entry at the provider
     * URL and every entry below it into the profile tables; the method does not commit, so
     * transaction handling depends on conn's settings or the caller.
     */
    public static  void ldapStoreToOracle(String userdn,String passwd,Hashtable props, Connection conn) 
    throws Exception
    {
    	// Attributes named here are returned by the LDAP provider as byte[] instead of String; a
    	// non-empty value under the same key in props replaces this list.
    	String binary_attributes="jcpasswordtoken jcpublickey jcdcprivatekeypwd jcdcprivatekey" ;
    	String provider_url=(String)props.get(Context.PROVIDER_URL);
        String ba=(String)props.get("java.naming.ldap.attributes.binary");
        if(ba!=null && ba.length()>0){
			binary_attributes=ba;
        }
		
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.REFERRAL,"throw");
		env.put("java.naming.ldap.derefAliases","always");
		env.put("java.naming.ldap.deleteRDN","true");
		env.put("java.naming.ldap.version","3");
		env.put("java.naming.ldap.attributes.binary",binary_attributes);
		env.put(Context.PROVIDER_URL,provider_url);
		// Hashtable keeps the last put, so "follow" replaces the earlier "throw" referral setting.
		env.put(Context.REFERRAL,"follow");
		
        DirContext dc=null;
		
		env.put(Context.SECURITY_AUTHENTICATION,"simple");
		env.put(Context.SECURITY_PRINCIPAL,userdn);
		env.put(Context.SECURITY_CREDENTIALS,passwd);
		dc=new InitialDirContext(env);

		// A parent id of -1 gives the root entry's profile a NULL parent.
		addProfile(dc,-1,conn);
       
    }
    
    /**
     * Inserts the profile of the current entry (the empty name means the context itself), then
     * recurses into each child binding that is itself a DirContext, passing the new id as the
     * parent; other bindings are skipped.
     */
    private static void addProfile(DirContext dc, int parentprofid, Connection conn)
    throws NamingException, SQLException
    {
    	
    	//1) first create profile for current dn
    	//get all attributes
    	BasicAttributes ba=(BasicAttributes)dc.getAttributes("");
    	Hashtable props=LdapStorageProvider.getProperties(ba);
    	OracleProfile op=null;
    	op=new OracleProfile(props,null);
System.out.println(op.getName());		
		//2) next get all subdns and run addProfile for these dns
        Vector v=new Vector();
		NamingEnumeration ne=dc.listBindings("");
		
		// The row is inserted before the children are visited, so they can reference its id.
		int id=addProfile(op,parentprofid,conn);
		while(ne.hasMoreElements()){
			Binding dd=(Binding)ne.next();
			Object obj=dd.getObject();
			if(obj instanceof DirContext){
			addProfile((DirContext)obj, id,conn);
			}
			
			
		}
		
    }

    /**
     * return the id of the new profile
     * @param op the profile to store
     * @param pid the id of the parent profile, or a value &lt;= 0 for none
     * @param conn the database connection
     * @return int the id of the new profile
     * @throws SQLException
     */
   
    private static int addProfile(OracleProfile op, int pid, Connection conn)
    throws SQLException
    {
    	// Takes a new id from profiles_seq and inserts the profile row. For each property it finds
    	// or creates a security_property row under the lowercased name, with new rows getting
    	// datatype 1, which is STRINGTYPE. It then inserts one profileprops row per value.
    	PreparedStatement st=conn.prepareStatement("select profiles_seq.nextval from dual");
    	ResultSet rs=st.executeQuery();
    	rs.next();
    	int newid=rs.getInt(1);
    	st.close();
System.out.println(newid);
		
		// Example: newid 42 with pid 7 gives "insert into profiles values(42,7)"; with pid -1 it
		// gives "(42,NULL)".
		st=conn.prepareStatement("insert into profiles values("+newid+","+((pid>0)?(""+pid):"NULL")+")");    	    	
    	st.executeUpdate();
    	st.close();
    	//get property name
		st=conn.prepareStatement("select id from security_property where name=?");
		PreparedStatement st3=conn.prepareStatement("select datatype from security_property where id=?");
		//insert property
		PreparedStatement st2=conn.prepareStatement("insert into profileprops values("+newid+",?,?)");
    	for(Enumeration e=op.getIds();e.hasMoreElements();){
    		String name=(String)e.nextElement();
    		// Property names are stored in lowercase, but getProperty below still uses the
    		// original name.
    		String namel=name.toLowerCase();
    		st.setString(1,namel);
    		int prid=-1;
    		// STRINGTYPE is the default for properties created below, matching the 1 in their
    		// insert.
    		int prtype=STRINGTYPE;
    		ResultSet prs=st.executeQuery();
			if(prs.next()){	
    			prid=prs.getInt(1);
    			st3.setInt(1,prid);
    			ResultSet trs=st3.executeQuery();
    			if (trs.next()) prtype=trs.getInt(1);
    		}    
    		else{
				PreparedStatement st1=conn.prepareStatement("select security_property_seq.nextval from dual");
				prs=st1.executeQuery();
    			prs.next();
				prid=prs.getInt(1);
				st1.close();
    			st1=conn.prepareStatement("insert into security_property values("+prid+",?,1)");
    			st1.setString(1,namel);
    			st1.executeUpdate();
    			st1.close();
    		}
    		//read all properties with name "name"
    		//for each property insert that property + value into the db...
    		st.clearParameters();
    		Object[] o=op.getProperty(name);
			if (o!=null){
				for(int i=0;i<o.length;i++){
					//store property there
					String ss=null;
					// usercertificate values are always Base64-encoded, whatever the property's
					// datatype; a value that is neither String nor byte[] leaves ss null before
					// the insert.
					if(namel.equals("usercertificate")){
						
					ss=new String(Base64Converter.encode((byte[])o[i]));
					}
					else if(o[i] instanceof String){
					ss=(String)o[i];
					
					}else if(o[i] instanceof byte[]){
					// Other binary attributes are Base64 encoded when the property has datatype 3,
					// BYTEARRAYTYPE, else turned into a String with the platform default charset.
					ss=(prtype==BYTEARRAYTYPE)?new String(Base64Converter.encode((byte[])o[i])):new String((byte[])o[i]);
					}
                    
					st2.setInt(1,prid);
                    st2.setString(2,ss);
					st2.executeUpdate();
					st2.clearParameters();
				}
			}
			
    	}
    	// The statements are closed here only when every insert succeeds.
    	st.close();
    	st2.close();
    	st3.close();
    	return newid;
    }
    
    /**
     * Sets JNDI properties for a file-system context, authenticates with basic credentials, which
     * opens the shared connection, and then imports an LDAP tree through that connection.
     */
    public static void main(String[] args)
    throws Exception
    {
    java.util.Hashtable h=new java.util.Hashtable();
    h.put("java.naming.provider.url","file:d:\\example\\jcommerce\\jc");
	h.put("java.naming.factory.initial","com.sun.jndi.fscontext.RefFSContextFactory");
	StorageProvider.setProperties(h);
	OracleStorageProvider osp=new
	OracleStorageProvider(new BasicUserCredentials("exampleuser","PASSWORD_PLACEHOLDER"));
	
		// This call changes nothing when the constructor has already left the connection open.
		osp.getConnection();
		Hashtable hh=new Hashtable();
		hh.put("java.naming.provider.url","ldap://directory.example:389/ou=users,ou=portal server,ou=test,ou=jcommerce,dc=example");
		
	ldapStoreToOracle("cn=directory manager","",hh,dbconnection);
    
    }
    
    /**
	 * Converts a Class name into a Class object, wrapping ClassNotFoundException
	 * into NoClassDefFoundError.
	 *
	 * @param className A fully qualified class name.
	 * @return A Java Class object named by className.
	 * @throws NoClassDefFoundError If className is not available.
	 */
	    
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
