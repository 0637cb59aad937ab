/*
 * Keeps users, organisational units and daemon contexts in MySQL tables while exposing them
 * through LDAP-style distinguished names such as "jcusername=bob,ou=sales,ou=Users". Profiles form
 * a tree through a parent id in profiles, with multi-valued attributes in profileprops keyed by
 * security_property ids; contexts and their linked users live in contexts and
 * enabledusersforcontext. getUID turns a DN into a profile id by walking it from the right, while
 * searchGeneral and getParents rebuild DNs from ids. All database calls share one static
 * connection opened lazily by getConnection with autocommit off, so cfg must be set first and
 * writes become visible only through explicit commit calls. Schema queries read an LDAP schema
 * file once through initSchema.
 */
package be.obvovik.securitydaemon.mysql;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SDManagementToolsAbstract;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.client.SDAttribute;
import be.obvovik.securitydaemon.client.SDUser;
import be.obvovik.tools.Base64Converter;
import be.obvovik.tools.QuickSort;
import be.obvovik.tools.StringTools;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 * MySQL specific implementation of the security daemon management tools.
 */
public class MysqlSDManagementTools extends SDManagementToolsAbstract
{
	/**
	 * Context names that createDefaultContexts inserts, in this order; createDefaultUsers also
	 * enables every one of them for the default user whose level column is "348".
	 */
	public static String[] defaultContexts={
																 "dbdaemon",
																 "usrmgr",
																 "drdaemon",
																 "eventdaemon",
																 "mgmntdaemon",
																 "jobdaemon",
																 "webdaemon.actionjcwebquery",
																 "webdaemon.smimeaction",
																 "webdaemon.docrouteraction"
	};

	/**
	 * Subset of defaultContexts that createDefaultUsers enables for the default user whose level
	 * column is "124"; each name must already exist in contexts, which is why main creates
	 * contexts before users.
	 */
	public static String[] defaultUserContexts={
                                                                 "dbdaemon", 
                                                                 "jobdaemon",
                                                                 "webdaemon.actionjcwebquery",
                                                                 "webdaemon.smimeaction",
                                                                 "webdaemon.docrouteraction"
	};

	/**
	 * Rows of {username, password, level}; createDefaultUsers compares the third element with
	 * "348" and "124" to pick both the context list and the extra attributes, and stores the same
	 * text as jcpermissionlevel.
	 */
	public static Object[][] defaultUsers={
																{"jcommerce","admin","348"},
																{"user1","user1","124"}
	};

	// datatypes of the security properties
	public final static int STRINGTYPE=1;
	/**
	 * Datatype codes stored in the third column of security_property: createSecProperty writes
	 * BYTEARRAYTYPE for usercertificate and STRINGTYPE for every other name, and getValue
	 * Base64-decodes only BYTEARRAYTYPE values into byte[].
	 */
	public final static int INTEGERTYPE=2;
	public final static int BYTEARRAYTYPE=3;


	/** sdconfig param */
	private String _sdconfig=null;

	/** ldapschema param */
	private String _ldapschema=null;

	/** ldapfilter param */
	private String _ldapfilter=null;

	/** configuration */
	public CfgSecurityDaemon cfg = null;

	/** sdurl param */
	private String _sdurl=null;

	/** uc param */
	private UserCredentials _uc=null;

	/** cmdactiontype param */
	private int _cmdactiontype=0;

	/** params parameter */
	private Hashtable _params=null;

	// filters list
	Vector filters=null;

	// hash with attribute types, read from the ldap schema file.
	// The hash key is the lowercase attributename and
	// the value is a String with the attribute usage description
	private Hashtable attrtypes=null;

	/** hash with object classes.  Objectclass name hash key, containing
	 * the description object array.
	 * obj[2] = Vector of MUST attributes (inc parent ones)
	 * obj[3]= Vector of MAY attributes (inc parent ones) */
	private Hashtable objclasses=null;
	/**
	 * Static, so every instance in the JVM shares one connection; the catch blocks of list,
	 * listUsers, getData and getProfile set it to null so that the next getConnection call opens a
	 * fresh one.
	 */
	static Connection dbconnection=null;

	/**
	 * Default JNDI name looked up by getConnection; a non-empty storage property stored under the
	 * key held in DATASOURCENAME replaces it.
	 */
	public static String JCRDBMSDATASOURCE="MySqlDataSource";
	public static String DATASOURCENAME="datasourcename";

	// setters getters
/*---------------------------------------------------------------------*
 | set_sdconfig
 *---------------------------------------------------------------------*/
/**
 * Set the bean property: _sdconfig
 *
 * @param  sdconfig The desired value for the property
 *
 */
public void set__sdconfig(String sdconfig) {
	_sdconfig = sdconfig;
}


/*---------------------------------------------------------------------*
 | set_ldapschema
 *---------------------------------------------------------------------*/
/**
 * Set the bean property: _ldapschema
 *
 * @param  ldapschema The desired value for the property
 *
 */
public void set__ldapschema(String ldapschema) {
	_ldapschema = ldapschema;
}


/*---------------------------------------------------------------------*
 | set_ldapfilter
 *---------------------------------------------------------------------*/
/**
 * Set the bean property: _ldapfilter
 *
 * @param  ldapfilter The desired value for the property
 *
 */
public void set__ldapfilter(String ldapfilter) {
	_ldapfilter = ldapfilter;
}


/*---------------------------------------------------------------------*
 | set_sdurl
 *---------------------------------------------------------------------*/
/**
 * Set the bean property: _sdurl
 *
 * @param  sdurl The desired value for the property
 *
 */
public void set__sdurl(String sdurl) {
	_sdurl = sdurl;
}


/*---------------------------------------------------------------------*
 | set_uc
 *---------------------------------------------------------------------*/
/**
 * Set the bean property: _uc
 *
 * @param  buc The desired value for the property
 *
 */
public void set__uc(UserCredentials buc) {
	_uc = buc;
}


/*---------------------------------------------------------------------*
 | set_cmdactiontype
 *---------------------------------------------------------------------*/
/**
 * Set the bean property: _cmdactiontype
 *
 * @param  type The desired value for the property
 *
 */
public void set__cmdactiontype(int type) {
	_cmdactiontype = type;
}


/*---------------------------------------------------------------------*
 | set_params
 *---------------------------------------------------------------------*/
/**
 * Set the bean property: _params
 *
 * @param  newParams The desired value for the property
 *
 */
public void set__params(Hashtable newParams) {
	_params = newParams;
}


/*---------------------------------------------------------------------*
 | get_sdconfig
 *---------------------------------------------------------------------*/
/**
 * Get the bean property: _sdconfig
 *
 * @return  sdconfig
 *
 */
public String get__sdconfig() {
	return _sdconfig;
}


/*---------------------------------------------------------------------*
 | get_ldapschema
 *---------------------------------------------------------------------*/
/**
 * Get the bean property: _ldapschema
 *
 * @return  ldapschema
 *
 */
public String get__ldapschema() {
	return _ldapschema;
}


/*---------------------------------------------------------------------*
 | get_ldapfilter
 *---------------------------------------------------------------------*/
/**
 * Get the bean property: _ldapfilter
 *
 * @return  ldapfilter
 *
 */
public String get__ldapfilter() {
	return _ldapfilter;
}


/*---------------------------------------------------------------------*
 | get_sdurl
 *---------------------------------------------------------------------*/
/**
 * Get the bean property: _sdurl
 *
 * @return  sdurl
 *
 */
public String get__sdurl() {
	return _sdurl;
}


/*---------------------------------------------------------------------*
 | get_uc
 *---------------------------------------------------------------------*/
/**
 * Get the bean property: _uc
 *
 * @return  uc
 *
 */
public UserCredentials get__uc() {
	return _uc;
}


/*---------------------------------------------------------------------*
 | get_cmdactiontype
 *---------------------------------------------------------------------*/
/**
 * Get the bean property: _cmdactiontype
 *
 * @return  cmdactiontype
 *
 */
public int get__cmdactiontype() {
	return _cmdactiontype;
}


/*---------------------------------------------------------------------*
 | get_params
 *---------------------------------------------------------------------*/
/**
 * Get the bean property: _params
 *
 * @return  params
 *
 */
public Hashtable get__params() {
	return _params;
}


  /**
   * Lists subentries of an object/container.
   * If name is empty, the result will be ou=Users and ou=Contexts.
   * If it's not empty, the result will be the entries that are contained by
   * this object (contexts, ou's or users).
   * @param name DN to list children of
   * @return List of strings with its members
   */
  public String[] listContexts(String name) throws Exception
  {
    // Gives exactly what list gives, including the two fixed roots for an empty or null name.
    return list(name);
  }


/**
 * Connect, you need to give all these parameters, otherwise searching will be impossible
 * but stil you can manipulate data directly
 * @param sdconfig xml filename with the configuration
 * @param ldapschema ldap schema filename
 * @param filter ldap filter
 * @param sdurl rmi url of the security daemon
 * @param uc username/password of the caller
 * @param userpassword password of user
 * @exception Exception unable to connect
 */
public UserProfile connect
(String sdconfig,
String ldapschema,
String filter,
String sdurl,
UserCredentials uc,
String userpassword)
throws Exception
{
	// save parameters
	_sdconfig=sdconfig;
	_ldapschema=ldapschema;
	_ldapfilter=filter;
	_sdurl=sdurl;
	try
	{
		// Any failure here, including the wrong-type check below, is caught and rethrown with the
		// class name prefixed, e.g. "ERROR connect: exception:java.lang.Exception:ERROR connect:
		// wrong config file".
		Object obj=Xml2Java.loadSingleObject(sdconfig);	
		if (!(obj instanceof CfgSecurityDaemon))
		{
			System.out.println("wrong config file");
			throw new Exception("ERROR connect: wrong config file");
		}
		cfg = (CfgSecurityDaemon)obj;		
	}
	catch (Exception e)
	{
		System.out.println(e.getMessage());
		e.printStackTrace();
		throw new Exception("ERROR connect: exception:"+e.getClass().getName()+":"+e.getMessage());
	}
	// cfg is already stored when the remote daemon is asked for a profile, so rejected credentials
	// still leave the configuration in place; a null profile counts as rejection and the method
	// throws before any database connection is opened.
	SecurityDaemonInterface sdaemon=(SecurityDaemonInterface)Naming.lookup(sdurl);
	Profile p=sdaemon.getProfile(uc);
	if (p==null) throw new Exception("ERROR connect: Wrong credentials for "+sdurl); 
	//get mysql connection
	getConnection();
	return new UserProfile(p);
}

/**
 * addProfile takes its contexts branch only when parentou equals "ou=contexts" ignoring case; that
 * branch stores just the name and an optional iphostnumber, so contexttype and objectclass are not
 * written there.
 */
public String addContext(String contextname,String contexttype,String parentou) throws Exception
{
	Hashtable attrs=new Hashtable();
	attrs.put("jcdcname",contextname);
	attrs.put("jcdaemontype",contexttype);
	attrs.put("objectclass","jcdaemoncontext");
	return addProfile(parentou,attrs,"jcdcname");			
}

/**
 * Creates a profile whose ou attribute names it; the parent id comes from getUID(parentou), and
 * when that resolves to nothing the new profile is inserted as top-level.
 */
public String addOU(String ouname,String parentou) throws Exception
{
	Hashtable attrs=new Hashtable();
	attrs.put("ou",ouname);
	attrs.put("objectclass","organizationalunit");
	return addProfile(parentou,attrs,"ou");			
}

/**
 * Inserts the profile with one objectclass value, then calls updateProfile to replace it with both
 * inetorgperson and jcsecurityuser, then enables each named context. The returned DN has the form
 * "jcusername=<username>,<parentou>".
 */
public String addUser(String username,String password,Vector enablecontexts,String parentou) throws Exception
{
	Hashtable attrs=new Hashtable();		
	String[] obc=new String[] {"inetorgperson","jcsecurityuser"};

	attrs.put("objectclass","inetorgperson");
	attrs.put("jcusername",username);
	attrs.put("userpassword",password);
	String rv=addProfile(parentou,attrs,"jcusername");
	// updateProfile casts every value to String[], so this second table holds only the array and
	// not the plain String values used for the insert.
	attrs=new Hashtable();			
	attrs.put("objectclass",obc);
	this.updateProfile(rv,attrs);
	if (enablecontexts!=null && enablecontexts.size()>0)
	{
		for (int i=0;i<enablecontexts.size();i++)
		{
			enableUserForContext(username,(String)enablecontexts.elementAt(i));
		}
	}
	return rv;
}
	

/**
 * Applies attribute changes to an existing entry. Context DNs update the contexts row and its user
 * links; any other DN is resolved with getUID and each given attribute's rows are replaced. Values
 * must be String[] and keys lowercase, since each key is lowercased before being looked up in
 * newdata.
 */
public void updateProfile(String pdn,Hashtable newdata) throws Exception
{
	PreparedStatement st=null;
	PreparedStatement stt=null;
	ResultSet rs=null;	

	getConnection();

	// The suffix check is case-sensitive for these two spellings only; a DN ending in any other
	// casing goes to the profile branch.
	if (pdn.endsWith("ou=contexts") || pdn.endsWith("ou=Contexts"))
	{
		// Takes the text between the first '=' and the first ','; "jcdcname=dbdaemon,ou=Contexts"
		// gives "dbdaemon". A DN with no comma, such as "ou=contexts" alone, makes substring
		// throw.
		int eq=pdn.indexOf("=");	
		int comma=pdn.indexOf(",");	
		String name=pdn.substring(eq+1,comma);
		// Exact-match search; zero contexts or several with this name abort before any update.
		Vector find=searchGeneral("",name,"jcdcname",false);
		// replace
		try
		{
			if (find==null || find.size()!=1) throw new Exception("No daemoncontext "+name+"found or more than one daemoncontext found");
			st=dbconnection.prepareStatement("select id from contexts where name=?");
			st.setString(1,name);
			rs=st.executeQuery();
			if (rs!=null)
			{
				if (rs.next())
				{
					int id=rs.getInt(1);	
					rs.close();
					st.close();

					// All keys are applied before the single commit at the end, so a SQLException
					// on any key rolls back the changes made for earlier keys too.
					Enumeration e=newdata.keys();

					while (e.hasMoreElements())
					{				
						String aname=((String)e.nextElement()).toLowerCase();
						
						// newdata is read with the lowercased key, so a key supplied in mixed case
						// reads null here.
						String[] adata=(String[])newdata.get(aname);

						// A jcdcname value renames the context row found above; its id stays the
						// same, so link rows in enabledusersforcontext keep pointing at it.
						if (aname.equals("jcdcname") && (adata!=null || adata.length==1))
						{
							if (adata[0]==null || adata[0].length()==0)
							{
								throw new Exception("daemoncontext name can't be empty");								
							}
							else
							{
								st=dbconnection.prepareStatement("update contexts set name=? where id=?");							
								st.setString(1,adata[0]);
								st.setInt(2,id);								
								st.executeUpdate();
								st.close();
							}
						}

						// Only the first value is written to the hostname column.
						if (aname.equals("iphostnumber") && (adata!=null || adata.length==1))
						{
							st=dbconnection.prepareStatement("update contexts set hostname=? where id=?");
							st.setString(1,adata[0]);							
							st.setInt(2,id);								
							st.executeUpdate();
							st.close();
						}

						// The given values are the complete new list of usernames for this
						// context: users missing from it are unlinked and new ones linked.
						// Example: current {anna, bob} and new {bob, carl} unlinks anna, links
						// carl and leaves bob untouched.
						if (aname.equals("jcdcenabledusers"))
						{
							// users currently enabled for this context
							Vector rv=new Vector();

							int secpropid_jcusername=-1;
							// Usernames are stored as profileprops rows of the jcusername
							// property, so its id is needed to join names to profiles.
							st=dbconnection.prepareStatement("select id from security_property where name = 'jcusername'");
							rs=st.executeQuery();
 							if ( rs != null && rs.next() ) secpropid_jcusername=rs.getInt(1);
							st.close();

							int contextid=-1;
							st=dbconnection.prepareStatement("select id from contexts where name=?");
							st.setString(1,name);
							rs=st.executeQuery();
 							if ( rs != null && rs.next() ) contextid=rs.getInt(1);
							st.close();

							// Current usernames linked to the context, found by joining each link
							// row to that profile's jcusername value.
							st=dbconnection.prepareStatement("select profileprops.value from profileprops,enabledusersforcontext where enabledusersforcontext.contextid = ? and profileprops.profileid = enabledusersforcontext.profileid and profileprops.propertyid = ?");
							st.setInt(1,contextid);
							st.setInt(2,secpropid_jcusername);

							rs=st.executeQuery();
							if (rs!=null)
							{
								while (rs.next())
								{
									rv.add(rs.getString(1));
								}
								rs.close();
							}		 					
							st.close();

							Vector newenabledusers=new Vector();
							Vector removeusers=new Vector();
							removeusers.addAll(rv);

							// Null or empty entries are ignored, so they neither keep an existing
							// user nor add one.
							for (int i=0;i<adata.length;i++)
							{
								if (adata[i]!=null && adata[i].length()>0)
								{
									if (rv.contains(adata[i]))
									{
										removeusers.remove(adata[i]);
									}
									else
									{
										newenabledusers.add(adata[i]);
									}
								}																	
							}
							// disable (delete) users in removelist
							st=dbconnection.prepareStatement("delete from enabledusersforcontext where enabledusersforcontext.contextid = ? and enabledusersforcontext.PROFILEID = ?");
							// Maps a username to the first profile holding it; a name with no
							// profile is skipped rather than failing.
							PreparedStatement stt1=dbconnection.prepareStatement("select profileprops.profileid from profileprops where  profileprops.value = ? and profileprops.propertyid = "+secpropid_jcusername);							
							for (int i=0;i<removeusers.size();i++)
							{
								String element=(String)removeusers.elementAt(i);
								stt1.setString(1,element);
								ResultSet rst=stt1.executeQuery();
								int profileid=-1;
								if (rst!=null && rst.next())
								{
									profileid=rst.getInt(1);
								}								
								if (profileid!=-1)
								{
									st.setInt(1,id);
									st.setInt(2,profileid);																
									st.executeUpdate();
								}								
							}
															
							st.close();								
							stt1.close();

							// enable new users in newlist
							st=dbconnection.prepareStatement("insert into enabledusersforcontext (contextid,profileid) values(?,?)");
							// Same username-to-profile lookup as for removal; unknown names are
							// skipped without an insert.
							stt1=dbconnection.prepareStatement("select profileprops.profileid from profileprops where  profileprops.value = ? and profileprops.propertyid = "+secpropid_jcusername);														
							for (int i=0;i<newenabledusers.size();i++)
							{
								String element=(String)newenabledusers.elementAt(i);
								stt1.setString(1,element);
								ResultSet rst=stt1.executeQuery();
								int profileid=-1;
								if (rst!=null && rst.next())
								{
									profileid=rst.getInt(1);
								}								
								if (profileid!=-1)
								{
									st.setInt(1,id);
									st.setInt(2,profileid);
									st.executeUpdate();
								}												
							}
							stt1.close();							
		 					st.close();
						}
					}
					commit();
				}
			}						
		}
		catch (SQLException e)
		{
			rollback();
			if (rs!=null) rs.close();
			if (st!=null) st.close();
			throw e;
		}
	}
	else
	{
		// A DN that does not resolve to a profile leaves the method without changes and without an
		// error.
		int id=getUID(pdn);	
		if (id < 0)
		{
			return;
		}

		try
		{
			Enumeration e=newdata.keys();

			while (e.hasMoreElements())
			{				
				// element
				String aname=((String)e.nextElement()).toLowerCase();
				// Registers the property name even when its value turns out null, so
				// security_property can gain names with no stored values.
				createSecProperty(aname);

				// data
				String[] data=(String[])newdata.get(aname);						
				// Duplicates are dropped keeping the first occurrence, e.g. {"x","x"} becomes
				// {"x"}. An empty array becomes null and the key is skipped, leaving stored values
				// as they are, while an array of only empty strings clears them.
				data=removeDuplicates(data);
				int propid=-1;
	
				if (data!=null)
				{
					// Certificates are replaced as a whole, and only the first value is used.
					if (aname.equalsIgnoreCase("usercertificate"))
					{
						// delete existing certificate
						st=dbconnection.prepareStatement("delete from profileprops where profileprops.profileid = ? and profileprops.propertyid = ?");
						stt=dbconnection.prepareStatement("select id from security_property where name = ?");
 						stt.setString(1,aname);
						rs=stt.executeQuery();
 						if ( rs != null && rs.next() ) propid=rs.getInt(1);
						stt.close();
						st.setInt(1,id);
						st.setInt(2,propid);
						st.executeUpdate();
						st.close();
						
						// value is either a certificate file name or the certificate itself
						if (data[0]!=null && data[0].length()>0)
						{
							// The value is read as a file path when such a file exists; otherwise
							// it is taken as the certificate text itself with spaces removed,
							// encoded with the platform charset.
							File certFile=new File(data[0]);
							String ss="";
							byte[] b=null;
							if (certFile.exists())
							{
								try
								{
									RandomAccessFile myfile = new RandomAccessFile(certFile, "r");
									long flength = myfile.length();
									int i = new Long(flength).intValue();
									b= new byte[i];
									myfile.readFully(b);
									myfile.close();						
									System.out.println("Setting certificate "+certFile.getName());
								}
								catch (IOException e1)
								{
									throw new NamingException(e1.getMessage());
								}
							}
							else
							{
								String kk=StringTools.StringReplace(data[0]," ","");
								b=kk.getBytes();
							}						
							if (b==null)
							{
								rollback();																		
								throw new Exception("attribute usercertificate should point to a existing file");
							}					
													
							// create array from bytearray
							try
							{
								// The bytes are parsed through SMIMEHelper and written back with
								// writeTo, so what is stored is the re-encoded certificate rather
								// than the raw input; a parse failure rolls back and surfaces as
								// NamingException.
								ByteArrayInputStream bin=new ByteArrayInputStream(b);
								X509Certificate cert=SMIMEHelper.getX509CertFromStream(bin);
								if (cert == null) throw new NamingException("ERROR parsing cert, no certs found");
								ByteArrayOutputStream bout=new ByteArrayOutputStream();																		
								cert.writeTo(bout);
								b=bout.toByteArray();
							}
							catch (Exception ex)
							{
								rollback();																		
								System.out.println("certfile error:"+data[0]);						
								throw new NamingException("ERROR parsing certificate:"+ex.getMessage());
							}

							// Stored as Base64 text; the property's BYTEARRAYTYPE makes getValue
							// decode it back to byte[] when the profile is read.
							ss=new String(Base64Converter.encode(b));
							
							st=dbconnection.prepareStatement("insert into profileprops (profileid,propertyid,value) values(?, ?, ?)");
							st.setInt(1,id);
							st.setInt(2,propid);
							st.setString(3,ss);

							st.executeUpdate();
							st.close();
						}
					}
					else
					{
						// Plain attributes are fully replaced: all rows for this profile and
						// property are deleted, then each non-empty value is inserted as its own
						// row.
						st=dbconnection.prepareStatement("delete from profileprops where profileprops.profileid = ? and profileprops.propertyid = ?");
						stt=dbconnection.prepareStatement("select id from security_property where name = ?");
 						stt.setString(1,aname);
						rs=stt.executeQuery();
 						if ( rs != null && rs.next() ) propid=rs.getInt(1);
						stt.close();
						st.setInt(1,id);
						st.setInt(2,propid);
						st.executeUpdate();
						st.close();
						for (int i=0;i<data.length;i++)
						{
							if (data[i]!=null && data[i].length()>0)
							{
								st=dbconnection.prepareStatement("insert into profileprops (profileid,propertyid,value) values(?, ?, ?)");
								st.setInt(1,id);
								st.setInt(2,propid);
								st.setString(3,data[i]);

								st.executeUpdate();
								st.close();
							}
						}
					}
					// Commits after each attribute, so a failure on a later key leaves the earlier
					// keys already committed.
					commit();
				}		
			}			
		}
		catch (SQLException e)
		{
			rollback();
			if (rs!=null) rs.close();
			if (st!=null) st.close();
			if (stt!=null) stt.close();
			throw e;
		}
	}
}
	
/**
 * Keeps the first occurrence of each value in order, comparing with equals, so a null element is
 * kept once; returns null for null or empty input so callers can treat both alike.
 */
private String[] removeDuplicates(String[] data)
{
	if (data==null) return null;
	Vector d=new Vector();
	for (int i=0;i<data.length;i++)
	{
		if (!d.contains(data[i])) d.add(data[i]);
	}
	
	// return result
	if (d.size()>0)
	{
		String[] newdata=new String[d.size()];
		for (int i=0;i<d.size();i++)
		{
			newdata[i]=(String)d.elementAt(i);
		}
		return newdata;
	}
	else
	{
		return null;
	}
}
	
/**
 * Returns the id of the named property, inserting the name first when it is missing and reading
 * the new id back by name. No commit happens here, so the caller's commit or rollback also covers
 * the inserted row.
 */
private int createSecProperty(String aname) throws SQLException
{	
	// create
	PreparedStatement st;
	ResultSet prs;
	int prid=-1;
	st =dbconnection.prepareStatement("select id from security_property where name=?");
	st.setString(1,aname);
	prs=st.executeQuery();
	if (prs.next())
	{
		prid=prs.getInt(1);
		st.close();				
	}
	else
	{
		PreparedStatement inst=null;
		
		if (aname.equalsIgnoreCase("usercertificate"))
		{
			// Only usercertificate is typed as byte array; getValue relies on that type to
			// Base64-decode its values on read.
			inst =dbconnection.prepareStatement("insert into security_property values(0,?,"+MysqlSDManagementTools.BYTEARRAYTYPE+")");
		}
		else
		{
			inst =dbconnection.prepareStatement("insert into security_property values(0,?,"+MysqlSDManagementTools.STRINGTYPE+")");
		}
		inst.setString(1,aname);
		int res=inst.executeUpdate();
		// An insert affecting anything other than one row is reported as SQLException so callers
		// roll back.
		if (res != 1) throw new SQLException("can't add  attribute "+aname);
		inst.close();									
		st.close();	

		st =dbconnection.prepareStatement("select id from security_property where name=?");
		st.setString(1,aname);
		prs=st.executeQuery();
		if (prs.next())
		{
			prid=prs.getInt(1);			
		}
		else 
		{
			throw new SQLException("can't add  attribute "+aname);			
		}
	}
	return prid;
}
	

/**
 * Removes a user found by exact jcusername match after unlinking it from every context. When no
 * user or several users match, it prints a message and returns without deleting anything.
 */
public void deleteUser(String username) throws Exception
{
	// search user
	Vector user=searchGeneral("",username,"jcusername",false);
	if (user==null || user.size()==0)
	{
		System.out.println("user "+username+" not found");
		return;
	}
	else if (user.size()>1)
	{
		System.out.println("found more than 1 user with name: "+username);
		return;
	}
	// from here we have the user name
	Vector contexts=searchGeneral("",username,"jcdcenabledusers",false);	
	// Each result looks like "jcdcname=dbdaemon,ou=Contexts"; the name between '=' and the first
	// ',' goes to disableUserForContext, which commits per context before the profile itself is
	// deleted.
	if (contexts!=null && contexts.size()>0)
	{
		for (int i=0;i<contexts.size();i++)
		{
			String odn=(String)contexts.elementAt(i);
			int kk=odn.indexOf(",");
			if (kk==-1)
			{
				this.disableUserForContext(username,odn.substring(odn.indexOf("=")+1));
			}
			else
			{
				this.disableUserForContext(username,odn.substring(odn.indexOf("=")+1,kk));				
			}
		}
	}
	
	// delete user

	delete((String)user.elementAt(0));
}

/**
 * Links a user, named by its jcusername value, to a context, named by its name column, and
 * commits. Nothing is inserted when the context id is not positive.
 */
public void enableUserForContext(String user,String context) throws Exception
{
	getConnection();
	PreparedStatement st1=null;
	PreparedStatement stt=null;
	ResultSet rs=null;
	try
	{
		st1=dbconnection.prepareStatement("select id from contexts where name = ?");
		st1.setString(1,context);
		rs=st1.executeQuery();
		int id=-1;
		if (rs!=null)
		{		
			// When the name has no row, getInt on the empty result throws, which is rolled back
			// and rethrown from the catch below.
			rs.next();
			id=rs.getInt(1);		
		}
		rs.close();
		st1.close();

		int propid=-1;
		if (id > 0)
		{
			int userid=-1;
			// The user is matched through the jcusername property id, so only a username matches,
			// not another attribute holding the same text.
			st1=dbconnection.prepareStatement("select profileprops.profileid from profileprops where profileprops.value = ? and profileprops.propertyid = ?");			
			stt=dbconnection.prepareStatement("select id from security_property where name = ?");
			stt.setString(1,"jcusername");
			rs=stt.executeQuery();
			if (rs!=null && rs.next())
			{
				propid=rs.getInt(1);
			}
			stt.close();
			st1.setString(1,user);
			st1.setInt(2,propid);
			rs=st1.executeQuery();
			if (rs!=null)
			{		
				rs.next();
				userid=rs.getInt(1);		
			}		
			rs.close();
			st1.close();

			if (userid > -1)
			{
				st1=dbconnection.prepareStatement("insert into enabledusersforcontext (contextid, profileid) values(?,?)");
				st1.setInt(1,id);
				st1.setInt(2,userid);
				st1.executeUpdate();
			}
			rs.close();
			st1.close();
			commit();
		}
	}
	catch (SQLException e)
	{
		rollback();
		if (rs!=null) rs.close();
		if (st1!=null) st1.close();
		throw e;
	}
}

/**
 * Mirror of enableUserForContext that deletes the link row instead of inserting it, with the same
 * lookups and the same throw when a name has no row.
 */
public void disableUserForContext(String user,String context) throws Exception
{
	getConnection();
	PreparedStatement st1=null;
	PreparedStatement stt=null;
	ResultSet rs=null;	
	try
	{
		st1=dbconnection.prepareStatement("select id from contexts where name = ?");
		st1.setString(1,context);
		rs=st1.executeQuery();
		int id=-1;
		if (rs!=null)
		{		
			rs.next();
			id=rs.getInt(1);		
		}
		rs.close();
		st1.close();

		int propid=-1;
		if (id > 0)
		{
			int userid=-1;
			st1=dbconnection.prepareStatement("select profileprops.profileid from profileprops where profileprops.value = ? and profileprops.propertyid = ?");			
			stt=dbconnection.prepareStatement("select id from security_property where name = ?");
			stt.setString(1,"jcusername");
			rs=stt.executeQuery();
			if (rs!=null && rs.next())
			{
				propid=rs.getInt(1);
			}
			stt.close();
			st1.setString(1,user);
			st1.setInt(2,propid);
			rs=st1.executeQuery();
			if (rs!=null)
			{		
				rs.next();
				userid=rs.getInt(1);		
			}		
			rs.close();
			st1.close();

			if (userid > -1)
			{
				// delete user from contexts
				st1=dbconnection.prepareStatement("delete from enabledusersforcontext where contextid=? and profileid=?");
				st1.setInt(1,id);
				st1.setInt(2,userid);
				st1.executeUpdate();
			}
			rs.close();
			st1.close();
			commit();
		}
	}
	catch (SQLException e)
	{
		rollback();
		if (rs!=null) rs.close();
		if (st1!=null) st1.close();
		if (stt!=null) stt.close();
		throw e;
	}
}

/**
  * Gets the type of
  * directory
  * @return type
  */
public String getType()
{
	return "mysql";
}

/**
	* Returns the logged in user dn.
	* Not supported, always returns null.
	* @return null
	*/
public String getUserDn(Profile p)
{
	return null;
}

// PRIVATE METHODS


private int getUID(String dn) throws SQLException
{	
	// Resolves a DN to a profile id, or -1. A trailing ",ou=Users" is stripped, then components
	// are resolved from rightmost to leftmost, each as a child of the previous one. Example:
	// "jcusername=bob,ou=sales,ou=Users" becomes "jcusername=bob,ou=sales"; ou=sales is looked up
	// among top-level profiles, then jcusername=bob among that profile's children.
	String _odn=dn;
	
	// The exact root "ou=users" is not stripped, so it is looked up as a top-level profile whose
	// ou value is users.
	if (!dn.equalsIgnoreCase("ou=users") && (dn.endsWith("ou=Users") || dn.endsWith("ou=users")))
	{
		_odn=dn.substring(0,dn.length()-",ou=Users".length());
	}
	
	StringTokenizer st=new StringTokenizer(_odn,",");

	Vector tokens=new Vector();
	while (st.hasMoreTokens()) tokens.add(st.nextToken());
	
	int level=0;
	String tmp="";
	int id=-1;

	for (int i = tokens.size() - 1; i >= 0; i--)
	{
		tmp = (String)tokens.elementAt(i);
		// Splits each component on its first '='; a component without '=' makes substring throw.
		int ii=tmp.indexOf("=");
		String key = tmp.substring(0,ii);
		String value = tmp.substring(ii+1);	
		id=getUID(key,value,id);		
	}

	return id;
}


/**
 * Finds the first profile whose property named key holds value, then checks that it sits where
 * expected: at top level when pid is negative, otherwise as a direct child of pid. Returns -1 when
 * either step fails. Only the first matching profileprops row is checked against the parent.
 */
private int getUID(String key,String value,int pid) throws SQLException
{
	int id=-1;
	PreparedStatement st1=null;
	PreparedStatement stt=null;
 	ResultSet rs=null;
	try
	{
		if (pid < 0)
		{
			st1=dbconnection.prepareStatement("select profiles.id from profiles where profiles.parentprofileid is null and profiles.id = ?");

			stt=dbconnection.prepareStatement("select id from security_property where name = ?");
			stt.setString(1,key);
			rs=stt.executeQuery();
			int secpropid=-1;
 			if ( rs != null && rs.next() ) secpropid=rs.getInt(1);
			stt.close();
			
			// first get profileid with this value
			stt=dbconnection.prepareStatement("select profileprops.PROFILEID from profileprops where profileprops.value = ? and profileprops.propertyid = ?");
			stt.setString(1,value);
			stt.setInt(2,secpropid);
			rs=stt.executeQuery();
			int profileid=-1;

			if (rs!=null && rs.next())
				profileid=rs.getInt(1);
			stt.close();

			st1.setInt(1,profileid);
		}
		else
		{
			st1=dbconnection.prepareStatement("select profiles.id from profiles where profiles.parentprofileid = ? and profiles.id = ? ");

			stt=dbconnection.prepareStatement("select id from security_property where name = ?");
			stt.setString(1,key);
			rs=stt.executeQuery();
			int secpropid=-1;
 			if ( rs != null && rs.next() )
			 secpropid=rs.getInt(1);
			stt.close();
			
			// first get profileid with this value
			stt=dbconnection.prepareStatement("select profileprops.PROFILEID from profileprops where profileprops.value = ? and profileprops.propertyid = ?");
			stt.setString(1,value);
			stt.setInt(2,secpropid);
			rs=stt.executeQuery();
			int profileid=-1;

			if (rs!=null && rs.next())
				profileid=rs.getInt(1);
			stt.close();

			st1.setInt(1,pid);
			st1.setInt(2,profileid);
		}
		// When the value lookup found nothing, profileid stays -1 and this query returns no row,
		// so id stays -1.
		rs=st1.executeQuery();
		if (rs != null)
		{
			if (rs.next())
			{
				id=rs.getInt(1);
			}
			rs.close();
			st1.close();
		}		
	}
	catch (SQLException e)
	{

		if (rs != null) rs.close();
		if (st1 != null) st1.close();
		throw e;
	}
	return id;	
}


/**
* Lists subentries of an object/container.
* If name is empty, the result will be ou=Users and ou=Contexts.
* If it's not empty, the result will be the entries that are contained by
* this object (contexts, ou's or users).
* @param name DN to list children of
* @return List of strings with its members
*/
public String[] list(String name) throws Exception
{
	// Lists the children of a DN as "key=value" strings. Empty or null gives the two fixed roots,
	// a DN ending in ou=Contexts gives every context, "ou=users" gives the top-level profiles, and
	// any other DN gives the children of the profile getUID resolves.
	getConnection();
	String dn=name;
	if (dn==null) dn="";

	Vector v=new Vector();

	if (dn.length()==0)
	{
		// list organisational units!
		v.add("ou=Users");
		v.add("ou=Contexts");
	}
	else
	{
		PreparedStatement st_userprofile=null;
		PreparedStatement stt=null;
		ResultSet rs=null;
		try
		{
			// Any DN with this suffix lists all contexts, not only those below it.
			if (name.endsWith("ou=Contexts") || name.endsWith("ou=contexts"))
			{
				// list contexts from database
				st_userprofile=dbconnection.prepareStatement("select name from contexts");
				rs=st_userprofile.executeQuery();
				if (rs!=null)
				{
					while (rs.next())
					{
						v.add("jcdcname="+rs.getString(1));
					}
				}
				commit();
			}
			else
			{
				// Only jcusername and ou rows are returned, so a child profile holding both yields
				// two entries and one holding neither yields none.
				if (name.equalsIgnoreCase("ou=users"))
				{
					// take users (profiles parentprofileid=null) properties (sec_prop)
					Vector vids=new Vector();
					stt =dbconnection.prepareStatement("select id from profiles where parentprofileid is null");
					rs=stt.executeQuery();
					if (rs!=null)
					{
						while (rs.next())
							vids.add(new Integer(rs.getInt(1)));
					}
					stt.close();
					
					if (vids.size() > 0)
					{
						// The ids are integers read from the database and are written straight
						// into the IN list, e.g. ids 3 and 5 give "IN (3,5)"; the branch is
						// skipped when there are no ids, since an empty IN list is not valid SQL.
						StringBuffer statement=new StringBuffer();
						statement.append("select security_property.name, profileprops.value  from security_property,profileprops ");
						statement.append("where profileprops.profileid IN (");
						for (int i=0;i<vids.size();i++)
						{
							if (i==0) statement.append(((Integer)vids.elementAt(i)).intValue());
							else 
							{
								statement.append(",");
								statement.append(((Integer)vids.elementAt(i)).intValue());
							}
						}
						statement.append(") and security_property.id = profileprops.PROPERTYID ");
						statement.append("and (security_property.name = 'jcusername' or security_property.name= 'ou')");

						st_userprofile=dbconnection.prepareStatement(statement.toString());
						rs=st_userprofile.executeQuery();
						if (rs!=null)
						{
							while (rs.next())
							{
								v.add(rs.getString(1)+"="+rs.getString(2));
							}
						}						
						commit();
					}
				}
				else
				{				
					int id=getUID(name);					
					// get all profiles with parentid=id					
					Vector vids=new Vector();
					stt=dbconnection.prepareStatement("select id from profiles where parentprofileid = ?");
					stt.setInt(1,id);
					rs=stt.executeQuery();
					if (rs!=null)
					{
						while (rs.next())
							vids.add(new Integer(rs.getInt(1)));
					}
					stt.close();
					
					if (vids.size() > 0)
					{
						StringBuffer statement=new StringBuffer();
						statement.append("select security_property.name, profileprops.value  from security_property,profileprops ");
						statement.append("where profileprops.profileid IN (");
						for (int i=0;i<vids.size();i++)
						{
							if (i==0) statement.append(((Integer)vids.elementAt(i)).intValue());
							else 
							{
									statement.append(",");
									statement.append(((Integer)vids.elementAt(i)).intValue());
							}
						}
						statement.append(") and security_property.id = profileprops.PROPERTYID ");
						statement.append("and (security_property.name = 'jcusername' or security_property.name= 'ou')");

						st_userprofile=dbconnection.prepareStatement(statement.toString());
						rs=st_userprofile.executeQuery();
						if (rs!=null)
						{
							while (rs.next())
							{
								v.add(rs.getString(1)+"="+rs.getString(2));
							}
						}					
						commit();
					}
				} // end else .. if (name.equalsIgnoreCase("ou=users"))
			}	// end if (name.endsWith("ou=Contexts"))  
		} // TRY
		catch (SQLException e)
		{
			// SQL errors are printed rather than thrown, and the connection is dropped so the next
			// call reopens it; the caller receives whatever was collected before the failure.
			rollback();
			e.printStackTrace();
			dbconnection=null;
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}

			try
			{
				if (st_userprofile != null) st_userprofile.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			try
			{
				if (stt != null) stt.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		} // end finally
	}
	
	String[] result=new String[v.size()];
	v.toArray(result);
	return result;
}	

/**
* Lists subentries of an object/container.
* If name is empty, the result will be ou=Users and ou=Contexts.
* If it's not empty, the result will be the ou's and user names that are
* contained by this object.
* @param name DN to list children of
* @return List of strings with its members
*/
public String[] listUsers(String name) throws Exception
{
	// Works like list but without the contexts branch, and a jcusername row is returned as the
	// bare name ("bob") while ou rows keep their "ou=" prefix.
	getConnection();
	String dn=name;
	if (dn==null) dn="";

	Vector v=new Vector();

	if (dn.length()==0)
	{
		// list organisational units!
		v.add("ou=Users");
		v.add("ou=Contexts");
	}
	else
	{
		PreparedStatement st_userprofile=null;
		PreparedStatement stt=null;
		ResultSet rs=null;
		try
		{			
				if (name.equalsIgnoreCase("ou=users"))
				{
					// take users (profiles parentprofileid=null) properties (sec_prop)
					Vector vids=new Vector();
					stt =dbconnection.prepareStatement("select id from profiles where parentprofileid is null");
					rs=stt.executeQuery();
					if (rs!=null)
					{
						while (rs.next())
							vids.add(new Integer(rs.getInt(1)));
					}
					stt.close();
					
					if (vids.size() > 0)
					{
						StringBuffer statement=new StringBuffer();
						statement.append("select security_property.name, profileprops.value  from security_property,profileprops ");
						statement.append("where profileprops.profileid IN (");
						for (int i=0;i<vids.size();i++)
						{
							if (i==0) statement.append(((Integer)vids.elementAt(i)).intValue());
							else 
							{
								statement.append(",");
								statement.append(((Integer)vids.elementAt(i)).intValue());
							}
						}
						statement.append(") and security_property.id = profileprops.PROPERTYID ");
						statement.append("and (security_property.name = 'jcusername' or security_property.name= 'ou')");

						st_userprofile=dbconnection.prepareStatement(statement.toString());
						rs=st_userprofile.executeQuery();
						if (rs!=null)
						{												
							while (rs.next())
							{
								String key=rs.getString(1);
								String value=rs.getString(2);
								if(key.equalsIgnoreCase("jcusername"))
								{
									v.add(value);
								}
								else
								{
									v.add(key+"="+value);
								}								
							}						
						}						
						commit();
					}
				}
				else
				{				
					int id=getUID(name);					
					// get all profiles with parentid=id					
					Vector vids=new Vector();
					stt=dbconnection.prepareStatement("select id from profiles where parentprofileid = ?");
					stt.setInt(1,id);
					rs=stt.executeQuery();
					if (rs!=null)
					{
						while (rs.next())
							vids.add(new Integer(rs.getInt(1)));
					}
					stt.close();
					
					if (vids.size() > 0)
					{
						StringBuffer statement=new StringBuffer();
						statement.append("select security_property.name, profileprops.value  from security_property,profileprops ");
						statement.append("where profileprops.profileid IN (");
						for (int i=0;i<vids.size();i++)
						{
							if (i==0) statement.append(((Integer)vids.elementAt(i)).intValue());
							else 
							{
									statement.append(",");
									statement.append(((Integer)vids.elementAt(i)).intValue());
							}
						}
						statement.append(") and security_property.id = profileprops.PROPERTYID ");
						statement.append("and (security_property.name = 'jcusername' or security_property.name= 'ou')");

						st_userprofile=dbconnection.prepareStatement(statement.toString());
						rs=st_userprofile.executeQuery();
						if (rs!=null)
						{
							while (rs.next())
							{
								String key=rs.getString(1);
								String value=rs.getString(2);
								if(key.equalsIgnoreCase("jcusername"))
								{
									v.add(value);
								}
								else
								{
									v.add(key+"="+value);
								}								
							}
						}					
						commit();
					}
				} // end else .. if (name.equalsIgnoreCase("ou=users"))			
		} // TRY
		catch (SQLException e)
		{
			rollback();
			e.printStackTrace();
			dbconnection=null;
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}

			try
			{
				if (st_userprofile != null) st_userprofile.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			try
			{
				if (stt != null) stt.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		} // end finally
	}
	
	String[] result=new String[v.size()];
	v.toArray(result);
	return result;
}


public String[] listUsers(String odn,String mask) throws Exception
{
	// Same lookup as listUsers(String) with an extra LIKE filter on the returned values; "*" in
	// the mask becomes the SQL wildcard "%", so "b*" matches bob and bert.
	getConnection();
	String dn=odn;
	String _mask=mask;
	
	// A null mask becomes an empty pattern, which LIKE matches only against empty values.
	if (_mask==null) _mask="";
	_mask=StringTools.StringReplace(_mask,"*","%");
	
	if (dn==null) dn="";

	Vector v=new Vector();

	if (dn.length()==0)
	{
		// list organisational units!
		v.add("ou=Users");
		v.add("ou=Contexts");
	}
	else
	{		
		PreparedStatement st_userprofile=null;
		PreparedStatement stt=null;
		ResultSet rs=null;
		try
		{			
				if (odn.equalsIgnoreCase("ou=users"))
				{
					// take users (profiles parentprofileid=null) properties (sec_prop)
					Vector vids=new Vector();
					stt =dbconnection.prepareStatement("select id from profiles where parentprofileid is null");
					rs=stt.executeQuery();
					if (rs!=null)
					{
						while (rs.next())
							vids.add(new Integer(rs.getInt(1)));
					}
					stt.close();
					
					if (vids.size() > 0)
					{
						StringBuffer statement=new StringBuffer();
						statement.append("select security_property.name, profileprops.value  from security_property,profileprops ");
						statement.append("where profileprops.profileid IN (");
						for (int i=0;i<vids.size();i++)
						{
							if (i==0) statement.append(((Integer)vids.elementAt(i)).intValue());
							else 
							{
								statement.append(",");
								statement.append(((Integer)vids.elementAt(i)).intValue());
							}
						}
						statement.append(") and security_property.id = profileprops.PROPERTYID ");
						statement.append("and (security_property.name = 'jcusername' or security_property.name= 'ou')");

						// The filter applies to ou values as well as usernames, so organisational
						// units are listed only when their names also match.
						statement.append(" and profileprops.value like ?");

						st_userprofile=dbconnection.prepareStatement(statement.toString());
						st_userprofile.setString(1,_mask);
						rs=st_userprofile.executeQuery();
						if (rs!=null)
						{												
							while (rs.next())
							{
								String key=rs.getString(1);
								String value=rs.getString(2);
								if(key.equalsIgnoreCase("jcusername"))
								{
									v.add(value);
								}
								else
								{
									v.add(key+"="+value);
								}								
							}						
						}						
						commit();
					}
				}
				else
				{				
					int id=getUID(odn);					
					// get all profiles with parentid=id					
					Vector vids=new Vector();
					stt=dbconnection.prepareStatement("select id from profiles where parentprofileid = ?");
					stt.setInt(1,id);
					rs=stt.executeQuery();
					if (rs!=null)
					{
						while (rs.next())
							vids.add(new Integer(rs.getInt(1)));
					}
					stt.close();
					
					if (vids.size() > 0)
					{
						StringBuffer statement=new StringBuffer();
						statement.append("select security_property.name, profileprops.value  from security_property,profileprops ");
						statement.append("where profileprops.profileid IN (");
						for (int i=0;i<vids.size();i++)
						{
							if (i==0) statement.append(((Integer)vids.elementAt(i)).intValue());
							else 
							{
									statement.append(",");
									statement.append(((Integer)vids.elementAt(i)).intValue());
							}
						}
						statement.append(") and security_property.id = profileprops.PROPERTYID ");
						statement.append("and (security_property.name = 'jcusername' or security_property.name= 'ou')");
						statement.append(" and profileprops.value like ?");

						st_userprofile=dbconnection.prepareStatement(statement.toString());
						st_userprofile.setString(1,_mask);
						rs=st_userprofile.executeQuery();
						if (rs!=null)
						{
							while (rs.next())
							{
								String key=rs.getString(1);
								String value=rs.getString(2);
								if(key.equalsIgnoreCase("jcusername"))
								{
									v.add(value);
								}
								else
								{
									v.add(key+"="+value);
								}								
							}
						}					
						commit();
					}
				} // end else .. if (odn.equalsIgnoreCase("ou=users"))			
		} // TRY
		catch (SQLException e)
		{
			rollback();
			e.printStackTrace();
			dbconnection=null;
		}
		finally
		{
			try
			{
				if (rs != null) rs.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}

			try
			{
				if (st_userprofile != null) st_userprofile.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			try
			{
				if (stt != null) stt.close();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		} // end finally
	}
	
	String[] result=new String[v.size()];
	v.toArray(result);
	return result;
}


/**
* Returns the sorted list of object classes, without the filtered ones
* @return list of object class names
* @exception Exception Cannot get object classes
*/
public String[] getObjectClasses()
throws Exception
{
	// Names come from the parsed schema minus every line of the filter file, sorted with
	// QuickSort, which takes the parallel id array alongside the names. Class keys are lowercase,
	// so filter lines must be lowercase to hide anything.
	String[] result=new String[0];
	initSchema();
	Vector v=new Vector();

	Enumeration enum1 = objclasses.keys();
	while(enum1.hasMoreElements())
	{
		String objclassname = (String)enum1.nextElement();
		if (!filters.contains(objclassname))
		{
			v.addElement(objclassname);
		}
	}
	result=new String[v.size()];
	v.copyInto(result);
	int[] ids=new int[result.length];
	for(int i=0;i<result.length;i++) ids[i]=i;
	try
	{
		QuickSort.sort(result,ids);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
	return result;
}

/**
* Returns the object class description.
* @param objname Name of the object class
* @return Description of the object class (empty string if no schema is loaded)
*/
public String getObjectDescription(String objname)
throws Exception
{
	String rv="";
	initSchema();
	if (objclasses!=null)
	{
		// Reads element 1 of the class record built by initSchema; the name must be the lowercase
		// key used there.
		Object[] obj=(Object[])objclasses.get(objname);
		rv=(String)obj[1];
	}
	return rv;
}

/**
* Returns attribute description.
* @param attrname Attribute name
* @return description
* @exception Exception Cannot get attribute usage description.
*/
public String getAttributeDescription(String attrname)
throws Exception
{
	String rv="";
	initSchema();
	// Hashtable lookup, so an unknown name gives null rather than the empty default; keys are
	// stored lowercase.
	if (attrtypes!=null)
		rv=(String)attrtypes.get(attrname);
	return rv;
}

/**
* List the data of the Profileobject (id)
* @param odn Id of Profileobject i.e "ounetobject=dashboard,ou=daemons,o=ouobject"
* @return Hashtable with the attribute name as the key and an Object[] {dn, Vector of values} as value
*/
public Hashtable getData(String odn)
{
	// Collects attributes as name -> {DN the values came from, Vector of values}. Either root
	// gives an empty table. SQL errors are printed, the connection is dropped and the partial
	// table is returned.
	getConnection();

	Hashtable result=new Hashtable();
	String _odn=odn;
	if (_odn.equalsIgnoreCase("ou=contexts")) return result;
	if (_odn.equalsIgnoreCase("ou=users"))
	return result;

	StringTokenizer st=new StringTokenizer(_odn,",");

	Vector tokens=new Vector();
	while (st.hasMoreTokens()) tokens.addElement(st.nextToken());
	String curodn="";

	PreparedStatement st_userprofile=null;
	PreparedStatement st1=null;
	PreparedStatement stt=null;
	ResultSet rs=null;
	try
	{
		// Context entries are not profiles: name and hostname come from the contexts row and
		// jcdcenabledusers from the link table, all reported under the requested DN.
		if (_odn.endsWith("ou=Contexts") || _odn.endsWith("ou=contexts"))
		{
			// first part of odn (ex: jcdcname=dbdaemon,ou=Contexts)
			curodn=(String)tokens.elementAt(0);
			// Strips the key: "jcdcname=dbdaemon,ou=Contexts" gives "dbdaemon".
			int kk=curodn.indexOf("=");
			if (kk!=-1)
			{
				curodn=curodn.substring(kk+1);
			}
			st_userprofile=dbconnection.prepareStatement("select name,hostname from contexts where name = ?");
			
			st_userprofile.setString(1,curodn);
			rs=st_userprofile.executeQuery();
			if (rs!=null)
			{
				while (rs.next())
				{					
					Vector av=new Vector();
					av.add(rs.getString(1));
					Object[] res=new Object[2];
					res[0]=odn;
					res[1]=av;
					result.put("jcdcname",res);
					String hostname=rs.getString(2);
					// iphostnumber appears only when the hostname column is not NULL.
					if (hostname!=null)
					{
						av=new Vector();
					av.add(hostname);
					res=new Object[2];
					res[0]=odn;
					res[1]=av;
					result.put("iphostnumber",res);
					}
				}
			}
			
			// get enabled users
			stt=dbconnection.prepareStatement("select id from contexts where name = ?");
			stt.setString(1,curodn);
			rs=stt.executeQuery();
			int contextid=-1;
			if (rs!=null && rs.next()) contextid=rs.getInt(1);
			stt.close();
			stt=dbconnection.prepareStatement("select profileid from enabledusersforcontext where contextid = ?");
			stt.setInt(1,contextid);
			rs=stt.executeQuery();
			Vector vids=new Vector();
			if (rs!=null)
			{
				while (rs.next())
					vids.add(new Integer(rs.getInt(1)));
			}
			stt.close();
					
			// Linked usernames are read through the jcusername property; the key is added only
			// when at least one is found.
			if (vids.size() > 0)
			{
				StringBuffer statement=new StringBuffer();
				statement.append("select profileprops.value from security_property,profileprops ");
				statement.append("where profileprops.PROFILEID IN(");
				for (int i=0;i<vids.size();i++)
				{
					if (i==0) statement.append(((Integer)vids.elementAt(i)).intValue());
					else statement.append(","+((Integer)vids.elementAt(i)).intValue());
				}
				statement.append(") and security_property.id = profileprops.PROPERTYID ");
				statement.append("and security_property.name ='jcusername'");

				st1=dbconnection.prepareStatement(statement.toString());
				rs=st1.executeQuery();
				if (rs!=null)
				{
					Vector av=new Vector();
					while (rs.next())
					{
						av.add(rs.getString(1));
					}
					if (av.size() > 0)
					{
						Object[] res=new Object[2];
						res[0]=odn;
						res[1]=av;
						result.put("jcdcenabledusers",res);
					}
				}							
			}
			
			commit();
		}
		else 
		{
			// walk from the top of the dn down to the profile itself
			for (int k = tokens.size() - 1; k >= 0; k--)
			{
				// Builds each ancestor DN from the top down: for "jcusername=bob,ou=sales", k=1
				// gives "ou=sales" and k=0 gives "jcusername=bob,ou=sales", each resolved with
				// getUID.
				if (k!=tokens.size()-1) curodn = ","+curodn;
				curodn=(String)tokens.elementAt(k)+curodn;
				int id=getUID(curodn);
				MysqlProfile pr=getProfile(id);
				Enumeration keys=pr.getIds();
				while (keys.hasMoreElements())
				{
					String aname=(String)keys.nextElement();
					// Later iterations are deeper, so when the profile itself and an ancestor both
					// hold a jc attribute, the profile's values overwrite the inherited ones and
					// res[0] names the DN that supplied them.
					if (k==0 || (k>0 && aname.startsWith("jc")) ) // all properties of the profile itself, only the "jc" properties of its parents
					{
						Vector av=new Vector();
						Object[] obj=pr.getOwnProperty(aname);
						if (obj==null) continue;
						for (int i=0;i<obj.length;i++)
						{
							av.addElement(obj[i]);
						}
						Object[] res=new Object[2];
						res[0]=curodn;
						res[1]=av;
						result.put(aname,res);
					}
				}
			} // end for loop tokens.size()
			commit();
		}// end if (_odn.endsWith("ou=Contexts"))
	} // end TRY
	catch (SQLException e)
	{
		rollback();
		e.printStackTrace();
		dbconnection=null;
	}
	finally
	{
		try
		{
			if (rs != null) rs.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		try
		{
			if (st_userprofile != null) st_userprofile.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (st1 != null) st1.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}		
		
		try
		{
			if (stt != null) stt.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}		
	}

	return result;
}

// Get profile with given id
MysqlProfile getProfile(int id)
{
	// Loads one profile's properties and, recursively through parentprofileid, all of its
	// ancestors, then passes both to MysqlProfile. Commits per level; on SQLException it rolls
	// back, drops the connection and returns null.
	getConnection();

	PreparedStatement st_userprofile=null;
	PreparedStatement st_userparentgroup=null;
	ResultSet rs=null;
	ResultSet rs1=null;

	try
	{
		// Ordering by property name keeps all values of one property in consecutive rows, which
		// the grouping loop below depends on.
		st_userprofile=dbconnection.prepareStatement("SELECT sec.NAME, sec.datatype, pro.VALUE FROM security_property sec, profileprops pro WHERE ((sec.ID = pro.propertyid) AND (pro.profileid = ?)) order by sec.name");

    st_userparentgroup=dbconnection.prepareStatement("SELECT profiles.parentprofileid  FROM profiles profiles  WHERE ((profiles.ID = ?))");

		st_userprofile.setInt(1,id);
		st_userparentgroup.setInt(1,id);

		rs=st_userprofile.executeQuery();
		rs1=st_userparentgroup.executeQuery();

    Hashtable props=new Hashtable();
    if (rs!=null)
		{
			String pname=null;
      String p_pname=null;
      Vector p_v=new Vector();
      int ptype=0;
			String pvalue=null;

      while (rs.next())
			{
				pname=rs.getString(1);//NAME
        ptype = rs.getInt(2);//TYPE
        pvalue = rs.getString(3);//VALUE 
				// Starts a new group whenever the name changes. Example: rows (cn,a), (ou,x),
				// (ou,y) give cn -> [a] and ou -> [x, y]; the last group is stored after the loop.
				if (pname.equals(p_pname) || p_pname==null)
				{
					p_v.add(getValue(ptype,pvalue));
				}
				else
				{
					props.put(p_pname,p_v.toArray());
					p_v=new Vector();
					p_v.add(getValue(ptype,pvalue));
				}
				p_pname=pname;
			}
			if (p_v.size() > 0) props.put(p_pname,p_v.toArray());
		}		

		int groupid=-1;
		if (rs1!=null && rs1.next())
		{
			groupid=rs1.getInt(1);
			// getInt returns 0 for SQL NULL, so wasNull is what marks a top-level profile with -1.
			if (rs1.wasNull()) groupid=-1;
		}
		MysqlProfile parent=null;
		if (groupid!=-1)
		{
			// Recursion stops at a top-level profile, and each parent is fetched before this level
			// commits.
			parent=getProfile(groupid);//store parent object
		}
		commit();

		return new MysqlProfile(props,parent);
	}
	catch (SQLException e)
	{
		rollback();
		e.printStackTrace();
		dbconnection=null;
		return null;
	}
	finally
	{
		try
		{
			if (rs != null) rs.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (rs1 != null) rs1.close();
		}
		catch (SQLException e1)
		{
			e1.printStackTrace();
		}

		try
		{
			if (st_userparentgroup != null) st_userparentgroup.close();
		}
		catch (SQLException e2)
		{
			e2.printStackTrace();					
		}
		try
		{
			if (st_userprofile != null) st_userprofile.close();
		}
		catch (SQLException e3)
		{
				e3.printStackTrace();
		}
	}
}

private Object getValue(int ptype,String pvalue)
{
	// Only BYTEARRAYTYPE changes the value, by Base64-decoding it to byte[]; INTEGERTYPE and
	// unknown types come back as the stored string.
	switch (ptype)
	{
		case STRINGTYPE:
			return pvalue;
			
		case INTEGERTYPE:
			return pvalue;
			
		case BYTEARRAYTYPE:
			return decode(pvalue);		

		default:
			return pvalue;
	}
}

private byte[] decode(String pvalue)
{
	// Base64 text is plain ASCII, so turning it into bytes with the platform charset leaves it
	// unchanged before decoding.
	return Base64Converter.decode(pvalue.getBytes());
}
/**
* List the attribute names available for the Profileobject (id)
* @param odn Id of Profileobject i., e "ounetobject=weka,ou=daemons,o=ouobject"
* @return sorted list of attributes, or null if no objectclass is found
*/

public String[] getAvailableAttributes(String odn)
{

	// Returns the sorted union of MUST and MAY attributes over the entry's object classes, or null
	// when the entry has no objectclass values.
	Vector list=new Vector();
	Object[] objectclass=null;

	// Context entries have no stored objectclass, so the fixed class jcdaemoncontext is used.
	if (odn.endsWith("ou=Contexts") || odn.endsWith("ou=contexts"))
	{
		objectclass=new Object[1];
		objectclass[0]=new String("jcdaemoncontext");
	}
	else
	{
		// Object class values are taken as stored and looked up against the lowercase schema keys,
		// so a mixed-case value finds no class and adds nothing.
		Hashtable rr=getData(odn);
		Object[] obj=(Object[])rr.get("objectclass");

		if (obj==null || obj.length < 2) return null;
		Vector v=(Vector)obj[1];
		objectclass=new String[v.size()];
		v.copyInto(objectclass);
	}

	initSchema();
	if (objectclass==null) return null;

	// Duplicates across classes are skipped with contains before sorting; each class's lists
	// already include attributes inherited through SUP.
	for (int l=0;l<objectclass.length;l++)
	{
		String uc=(String)objectclass[l];

		Object[] obj=(Object[])objclasses.get(uc);
		if (obj!=null)
		{
			Vector v=(Vector)obj[2];
			for (int i=0;i<v.size();i++)
			{
				if (!list.contains(v.elementAt(i)))
				list.addElement(v.elementAt(i));
			}
			v=(Vector)obj[3];
			for (int i=0;i<v.size();i++)
			{
				if (!list.contains(v.elementAt(i)))
				list.addElement(v.elementAt(i));
			}
		}
	}

	String[] result=new String[list.size()];
	int[] ids=new int[list.size()];
	for(int i=0;i<result.length;i++)
	{
		result[i]=(String)list.elementAt(i);
		ids[i]=i;
	}
	try
	{
		QuickSort.sort(result,ids);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
return result;
}

/**
* Returns must-have attributes
* @param objectclass object class name
* @return String[] of must attributes
*/
public String[] getMustAttributes(String objectclass)
{
	// Includes attributes inherited through SUP, because initSchema copies the parent's list into
	// each class; an unknown class gives an empty array.
	Vector list=new Vector();
	initSchema();

	Object[] obj=(Object[])objclasses.get(objectclass);
	if (obj!=null) list.addAll((Vector)obj[2]);

	String[] result=new String[list.size()];
	int[] ids=new int[list.size()];
	for(int i=0;i<result.length;i++)
	{
		result[i]=(String)list.elementAt(i);
		ids[i]=i;
	}
	try
	{
		QuickSort.sort(result,ids);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
return result;
}


/**
 * delete an object
 * @param dn dn to delete in the form ou=test,ou=dataupdate,o=ouobject)
 * @exception Exception cannot delete object
 */
public void delete(String dn)
throws Exception
{
	// Deletes a context when the DN contains ou=contexts or ou=Contexts anywhere, otherwise a
	// profile.
	getConnection();
	PreparedStatement st=null;
	ResultSet rs=null;
	try
	{

		if (dn.indexOf("ou=contexts")==-1 && dn.indexOf("ou=Contexts")==-1 )
		{
			// delete profile
			int id=getUID(dn);

			// Rows that refer to the profile go first: links, then properties, then the profile
			// row. Only this one id is removed; profiles whose parentprofileid points at it are
			// not touched here.
			st=dbconnection.prepareStatement("delete from enabledusersforcontext where profileid = ?");
			st.setInt(1,id);
			st.executeUpdate();
			st.close();				
		
			st=dbconnection.prepareStatement("delete from profileprops where profileid = ?");
			st.setInt(1,id);			
			st.executeUpdate();
			st.close();				
				
			st=dbconnection.prepareStatement("delete from profiles where id = ?");
			st.setInt(1,id);
			st.executeUpdate();
			st.close();		

			commit();
		}
		else
		{		
			// delete contexts
			// jcdcname=weka,ou=Contexts ---> weka
			int dd=dn.indexOf(",");
			String _dn=dn;
			if (dd!=-1) _dn=dn.substring(0,dd);
			_dn=_dn.substring("jcdcname=".length());
			int id=-1;
			st=dbconnection.prepareStatement("select id from contexts where name = ?");
			st.setString(1,_dn);
			rs=st.executeQuery();
			if (rs!=null)
			{
				if (rs.next())
				{
					id=rs.getInt(1);		
					rs.close();
					st.close();

					// Link rows are removed before the context row they point at.
					st=dbconnection.prepareStatement("delete from enabledusersforcontext where contextid = ?");
					st.setInt(1,id);
					st.executeUpdate();
					st.close();				
		
					st=dbconnection.prepareStatement("delete from contexts where id = ?");
					st.setInt(1,id);
					st.executeUpdate();					
				}
				else 
				{
					rs.close();
				}
			}
			st.close();
		}
	}
	catch (SQLException e)
	{
		rollback();
		if (st!=null) st.close();
		if (rs!=null) rs.close();
		e.printStackTrace();
		throw e;
	}
}


/**
* Returns may attributes
* @param objectclass object class name
* @return String[] of may attributes
*/
public String[] getMayAttributes(String objectclass)
{
	// Includes attributes inherited through SUP, as for getMustAttributes; an unknown class gives
	// an empty array.
	Vector list=new Vector();
	initSchema();

	Object[] obj=(Object[])objclasses.get(objectclass);
	if (obj!=null) list.addAll((Vector)obj[3]);

	String[] result=new String[list.size()];
	int[] ids=new int[list.size()];
	for(int i=0;i<result.length;i++)
	{
		result[i]=(String)list.elementAt(i);
		ids[i]=i;
	}
	try
	{
		QuickSort.sort(result,ids);
	}
	catch (Exception e)
	{
		e.printStackTrace();
	}
return result;
}


/**
 * Add an object.  Adding a user that already exists fails.
 * @param basedn Parent DN
 * @param attrsh attrs object used to create it
 * @param dnattr attribute name that is binded (name + ou string) function will return name+","+basedn
 * @return the dn of the added entry
 */
public String addProfile(String basedn,Hashtable attrsh,String dnattr)
throws Exception
{
	// Null arguments and an empty binding value are rejected before any database work; the binding
	// value must be a String, since it is cast as one.
	if (basedn==null || attrsh==null || dnattr==null )
	throw new Exception("addProfile can't manage null parameters");

	String bindattr=(String)attrsh.get(dnattr);
	if (bindattr==null || bindattr.trim().length() < 1)
	throw new Exception("Binding attribute can't be null or empty");

	getConnection();

	PreparedStatement st1=null;
	ResultSet rs=null;	

	try
	{
		// Contexts skip the duplicate check below and go into the contexts table with their name
		// and the iphostnumber value, which must be a String or absent; the returned DN always
		// ends in ",ou=Contexts".
		if (basedn.equalsIgnoreCase("ou=contexts"))
		{
			// insert here context
			String hostname=(String)attrsh.get("iphostnumber");
			st1=dbconnection.prepareStatement("insert into contexts(id,name,hostname) values(?,?,?)");
			st1.setInt(1,0); // replaced with autoincrement
			st1.setString(2,bindattr);
			st1.setString(3,hostname);
			st1.executeUpdate();			
			st1.close();			
			commit();

			return dnattr+"="+bindattr+",ou=Contexts";
		}
		else
		{
			// A user whose jcusername already matches exactly is rejected. When the attributes
			// hold no jcusername, as for an OU, the search is for a null value, which matches no
			// row, so OUs are not checked for duplicates.
			String username=(String)attrsh.get("jcusername");			
			Vector existingusers=searchGeneral("",username,"jcusername",false);
			if (existingusers!=null && existingusers.size() > 0)
			{
				throw new Exception("User "+username+" already exists");
			}
			
			// add users
			Hashtable attrs=getAttributes(attrsh);
			// If basedn does not resolve, the private addProfile receives -1 and inserts a
			// top-level profile.
			int pid=getUID(basedn);
			addProfile(attrs,pid);
			commit();
		}
	}
	catch (SQLException e)
	{
		e.printStackTrace();
		rollback();
		if (rs!=null) rs.close();
		if (st1!=null) st1.close();
		throw e;
	}	

	// Example: basedn "ou=users", dnattr "jcusername" and value bob give
	// "jcusername=bob,ou=users".
	return dnattr+"="+bindattr+","+basedn;
}
	
private int addProfile(Hashtable attrs,int pid) throws SQLException
{
	// A parent id of zero or less is written as NULL, which is what getUID and list treat as a
	// top-level profile.
	PreparedStatement st =dbconnection.prepareStatement("insert into profiles values(0,"+(pid>0?(""+pid):"NULL")+")");
	st.executeUpdate();
	st.close();

	// get newid
	st =dbconnection.prepareStatement("select last_insert_id()");
	// MySQL keeps last_insert_id() per connection, so on the shared connection it returns the id
	// generated by the insert just above.
	ResultSet rs=st.executeQuery();
	int newid=-1;
	if (rs!=null && rs.next())
	{
		newid=rs.getInt(1);
	}
	st.close();
	
	// add all attributes to database
	st =dbconnection.prepareStatement("select id from security_property where name=?");
	// newid is a database-generated integer concatenated into the statement; the property id and
	// value stay parameters.
	PreparedStatement st2=dbconnection.prepareStatement("insert into profileprops values("+newid+",?,?)");
	Enumeration e=attrs.keys();
	while (e.hasMoreElements())
	{
		String name=(String)e.nextElement();
		String namel=name.toLowerCase();
		st.setString(1,namel);
		ResultSet prs=null;
		int prid=-1;
		prs =st.executeQuery();
		// Unknown attribute names get a new security_property row on the fly.
		if (prs.next())
		{
			prid=prs.getInt(1);
		}			
		else
		{
			prid=createSecProperty(namel);
		}
		st.clearParameters();
			
		// Values must be Object[]; getAttributes supplies String[] or a one-element Object[]. Each
		// element is stored as its own row, byte[] converted with the platform charset and any
		// other type stored as NULL.
		Object[] o=(Object[])attrs.get(name);
		if (o != null)
		{
			for (int i=0;i<o.length;i++)
			{
				String ss=null;
				if (o[i] instanceof String)
				{
					ss=(String)o[i];
				}
				else if (o[i] instanceof byte[])
				{
					ss=new String((byte[])o[i]);
				}
				// insert prop values
				st2.setInt(1,prid);
				st2.setString(2,ss);
				st2.executeUpdate();
				st2.clearParameters();
			}
		}
	}
	st.close();
	st2.close();
	
	return newid;	
}

private Hashtable getAttributes(Hashtable h) throws Exception
{
	// Normalises caller attributes for the private addProfile: each value becomes a String[],
	// except usercertificate, which becomes a one-element Object[] holding the Base64 text of the
	// bytes from getCert. Empty strings, empty arrays and values of other types are dropped.
	Hashtable result=new Hashtable();
	Enumeration e=h.keys();
	while (e.hasMoreElements())
	{
		String aname=((String)e.nextElement()).toLowerCase();
		if (aname==null) continue;
		// The table is read with the lowercased key, so keys must already be lowercase; both
		// addUser methods supply lowercase keys.
		Object obj=h.get(aname);
		String s=null;	
		String[] ss=null;
		if (obj instanceof String[])
		{
			ss=(String[])obj;	
		}
		else if (obj instanceof String)
		{
				s=(String)obj;
		}
		if (s!=null && s.length() > 0)
		{
			// A certificate for which getCert returns null is dropped without an error.
			if (aname.equalsIgnoreCase("usercertificate"))
			{
				byte[] b=getCert(s);
				if (b!=null)
				{
					Object[] obj1=new Object[1];
					obj1[0]=new String(Base64Converter.encode(b));
					result.put(aname,obj1);
				}
			}
			else
			{
				String[] single=new String[1];
				single[0]=s;				
				result.put(aname,single);				
			}
		}
		else
		{
			if (ss!=null && ss.length > 0)
			{
				if (aname.equalsIgnoreCase("usercertificate"))
				{
					// Only the first array element is used for a certificate.
					byte[] b=getCert(ss[0]);
					if (b!=null)
					{
						Object[] obj1=new Object[1];
						obj1[0]=new String(Base64Converter.encode(b));
						result.put(aname,obj1);
					}
				}
				else
				{
					result.put(aname,ss);
				}
			}
		}
	}
	return result;
}


public Vector search(String baseou,String name) throws Exception
{
	// Substring search on jcusername, returning DNs built by searchGeneral.
	return searchGeneral(baseou,name,"jcusername");
}

public Vector searchGeneral(String baseou,String name,String searchattr) throws Exception
{
	// The public searches use LIKE matching with the name wrapped as %name%.
	return searchGeneral(baseou,name,searchattr,true);
}

private Vector searchGeneral(String baseou,String name,String searchattr,boolean likesearch) throws Exception
{
	// Three modes keyed by searchattr: jcdcname searches context names, jcdcenabledusers lists the
	// contexts a user is linked to, and any other name searches profiles by that property's value.
	// Results are DN strings; a SQLException rolls back and is rethrown.
	getConnection();

	Vector rv = new Vector();
	PreparedStatement st1 = null, stt = null;
	ResultSet rs = null;

	try
	{
		if (searchattr.equals("jcdcname"))
		{
			if (likesearch)			
			{
				// "*" becomes empty, so the pattern "%%" matches every context; listUserContexts
				// relies on this to list them all.
				String _name=name;
				if (name.equals("*")) _name="";
				st1 =dbconnection.prepareStatement("select name from contexts where name like ?");			
				st1.setString(1,"%"+_name+"%");
			}
			else
			{
				st1 =dbconnection.prepareStatement("select name from contexts where name = ?");			
				st1.setString(1,name);
			}
			
			rs = st1.executeQuery();
			if (rs != null)
			{
				while (rs.next())
				{
					rv.add("jcdcname="+rs.getString(1)+",ou=Contexts");
				}
			}
			rs.close();
			st1.close();
			commit();
		}
		else if (searchattr.equals("jcdcenabledusers"))
		{
			// In LIKE mode only the first profile whose username contains name is used, so the
			// contexts of one user are returned even when several match.
			int secpropid=-1;
			stt=dbconnection.prepareStatement("select id from security_property where name = 'jcusername'");
			rs=stt.executeQuery();
 			if ( rs != null && rs.next() ) secpropid=rs.getInt(1);
			stt.close();
			
			int profileid=-1;
			if (likesearch)
			{				
				stt=dbconnection.prepareStatement("select profileprops.profileid from profileprops where  profileprops.value like ? and profileprops.propertyid = ?");
				stt.setString(1,"%"+name+"%");
				stt.setInt(2,secpropid);
				rs=stt.executeQuery();
				if (rs!=null && rs.next())
				 profileid=rs.getInt(1);
				stt.close();

				st1 =dbconnection.prepareStatement("select contexts.name from contexts,enabledusersforcontext where contexts.id = enabledusersforcontext.contextid and enabledusersforcontext.profileid = ?");
				st1.setInt(1,profileid);
			}
			else
			{
				stt=dbconnection.prepareStatement("select profileprops.profileid from profileprops where  profileprops.value = ? and profileprops.propertyid = ?");			
				stt.setString(1,name);
				stt.setInt(2,secpropid);
				rs=stt.executeQuery();
				if (rs!=null && rs.next())
				 profileid=rs.getInt(1);
				stt.close();
			
				// get name from contexts
				st1 =dbconnection.prepareStatement("select contexts.name from contexts,enabledusersforcontext where contexts.id = enabledusersforcontext.contextid and enabledusersforcontext.profileid = ?");
				st1.setInt(1,profileid);
			}
			
			rs=st1.executeQuery();
			if (rs!=null)
			{
 				while (rs.next()) rv.add("jcdcname="+rs.getString(1)+",ou=Contexts");
			}
			rs.close();
			st1.close();
			commit();
		}
 		else 
		{
			// return <searchattr>=<value>+,+parents+,ou=Users			
			// get id of searchattr
			int secpropid=-1;
			// An unknown property name leaves secpropid at -1, which matches no rows.
			stt=dbconnection.prepareStatement("select id from security_property where name = ?");
			stt.setString(1,searchattr);
			rs=stt.executeQuery();
 			if ( rs != null && rs.next() ) secpropid=rs.getInt(1);
			stt.close();

			// get the profileids with this value
			if (likesearch)
			{
				st1 =dbconnection.prepareStatement("select profileprops.value,profileprops.profileid from profileprops where profileprops.value like ? and profileprops.propertyid = ?");
				st1.setString(1,"%"+name+"%");
				st1.setInt(2,secpropid);
			}
			else
			{
				st1 =dbconnection.prepareStatement("select profileprops.value,profileprops.profileid from profileprops where profileprops.value = ? and profileprops.propertyid = ?");
				st1.setString(1,name);
				st1.setInt(2,secpropid);
			}
		
 			rs = st1.executeQuery();
			
			if (rs != null)
			{
				// Each hit becomes attr=value, then the ancestor chain from getParents, then
				// ",ou=Users"; bob under ou=sales gives "jcusername=bob,ou=sales,ou=Users".
				while (rs.next())
				{
					String attrName=searchattr;
					if (attrName.equals("jcusername"))
						attrName="jcusername";
					// search parents
					rv.add(attrName+"="+rs.getString(1)+","+getParents(rs.getInt(2))+",ou=Users");
				}
			}		
			rs.close();				
			st1.close();
			commit();					
		} // end if (searchattr.equals("jcdcname")) ... else
	}
	catch (SQLException e)
	{
		rollback();
		if (rs != null) rs.close();
		if (st1 != null) st1.close();
		if (stt != null) stt.close();
		throw e;
	}
	return rv;
}

private String getParents(int profileid) throws SQLException
{
	// Builds the comma-separated ancestor part of a DN, nearest parent first, naming each ancestor
	// by its ou value or, when it has none, its jcusername. Example: a profile with parent
	// ou=sales and grandparent ou=eu gives "ou=sales,ou=eu"; a top-level profile gives an empty
	// string.
	String rv="";
	Vector ids=new Vector();
	getParentId(profileid,ids);

	PreparedStatement st=null;
	PreparedStatement stt=null;
	ResultSet rs=null;
	try
	{
		// get id ou
		int secpropid=-1;
		stt=dbconnection.prepareStatement("select id from security_property where name='ou'");
		rs=stt.executeQuery();
		if (rs!=null && rs.next())
		secpropid=rs.getInt(1);
		stt.close();

		// get id jcusername
		int jcpropid=-1;
		stt=dbconnection.prepareStatement("select id from security_property where name='jcusername'");			
		rs=stt.executeQuery();
		if (rs!=null && rs.next())
		jcpropid=rs.getInt(1);
		stt.close();		

		for (int i=0;i<ids.size();i++)
			{				
				st=dbconnection.prepareStatement("select profileprops.value from profileprops where profileprops.profileid = ? and profileprops.propertyid = ? ");
				st.setInt(1,((Integer)ids.elementAt(i)).intValue());
				st.setInt(2,secpropid);
		// must have only 1 result
				rs=st.executeQuery();
				if (rs.next())
				{
					if (i > 0) rv=rv+",";
					rv=rv+"ou="+rs.getString(1);
					rs.close();
					st.close();
				}
		else
		{
			// No ou value: fall back to the ancestor's jcusername; an ancestor with neither adds
			// nothing.
			rs.close();
			st.close();					
			st=dbconnection.prepareStatement("select profileprops.value from profileprops where profileprops.profileid = ? and profileprops.propertyid = ? ");
			st.setInt(1,((Integer)ids.elementAt(i)).intValue());
					st.setInt(2,jcpropid);						
					rs=st.executeQuery();
			if (rs.next())
					{
				if (i > 0) rv=rv+",";						
				rv=rv+"jcusername="+rs.getString(1);						
			}
					rs.close();
					st.close();												
		}
		}
		return rv;
	}
	catch (SQLException e)
	{
		if (rs!= null) rs.close();
		if (st!=null) st.close();
		if (stt!=null) stt.close();
		throw e;
	}
}

private void getParentId(int profileid,Vector ids) throws SQLException
{
	// Appends ancestor ids to ids, nearest first, by recursing on parentprofileid. A NULL parent
	// reads as 0 through getInt, which the id > 0 test treats as the top.
	int id=-1;
		PreparedStatement st=null;
		ResultSet rs=null;
		try
		{
			st=dbconnection.prepareStatement("select parentprofileid from profiles where id = ?");
			st.setInt(1,profileid);
			rs=st.executeQuery();
		if (rs.next())
			{
			id=rs.getInt(1);
				if (id > 0)
					{						
					ids.add(new Integer(id));						
					getParentId(id,ids);
				}							
			}
			rs.close();
			st.close();
		}
		catch (SQLException e)
		{
			if (rs!=null) rs.close();
			if (st!=null) st.close();
			throw e;
		}
}

public byte[] extractCertificate(Hashtable atts)
{
	// Expects a table shaped like getData's result, {dn, Vector}, and returns the first value cast
	// to byte[]; getValue produces byte[] for usercertificate because its property type is
	// BYTEARRAYTYPE.
	if (atts==null) return null;
	Object value=atts.get("usercertificate");
	if (value!=null)
	{
		Object[] wrapper=new Object[1];
		wrapper=(Object[])value;

		if (wrapper.length>=2 && wrapper[1] instanceof Vector)
		{
			Vector certVector=(Vector)wrapper[1];
			if (certVector!=null && certVector.size() >= 1)
			{
				// take only first
				return (byte[])certVector.elementAt(0);
			}
		}
	}
	return null;
}

	/**
	* Opens the mysql database connection from the configured datasource,
	* if it isn't open yet
	*/
	private void getConnection()
	throws SecurityException
	{
// Does nothing when a connection is open, so cfg is read only on the first call or after a catch
// block dropped the connection.
if (dbconnection == null)
{
		try
		{
			// The storage properties serve both as the JNDI environment and as the place for the
			// optional data source name.
			InitialContext context = new InitialContext(cfg.get__storageprops());
			Object obj=null;
																										
			Hashtable pr=this.cfg.get__storageprops();
			if (pr != null && pr.get(DATASOURCENAME) != null && pr.get(DATASOURCENAME).toString().length() != 0)
			{
				obj = context.lookup((String)pr.get(DATASOURCENAME));
			}
			else
			{
				obj = context.lookup(JCRDBMSDATASOURCE);
			}
																													
			DataSource datasource=null;
			if(obj instanceof DataSource)
			{
			datasource = (DataSource)obj;
			}
			else
			{
				throw new NamingException("Incorrect SQL datasource defined, check classpath");
			}
																													
			try
			{
				// A data source that also implements ConnectionPoolDataSource is used through a
				// pooled connection; either way autocommit is turned off, which is why the write
				// paths call commit or rollback themselves.
				if (datasource instanceof ConnectionPoolDataSource)
				{
					PooledConnection pooledConnection=((ConnectionPoolDataSource)datasource).getPooledConnection();
					dbconnection=pooledConnection.getConnection();
					dbconnection.setAutoCommit(false);
				}
				else
				{
					dbconnection=datasource.getConnection();
					dbconnection.setAutoCommit(false);
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				dbconnection=null;
				// Failures surface as SecurityException, which getData passes on without declaring
				// it; the field is reset so a later call retries.
				throw new SecurityException("Exception while getting mysql session: "+e.getClass().getName()+" message: "+e.getMessage());
			}
		}
		catch (NamingException e)
		{
			e.printStackTrace();
			dbconnection=null;
			throw new SecurityException(e.getMessage());
		}
	}
}

private void commit() throws SQLException
{
	// No-op without a connection; a SQLException from the commit goes to the caller.
	if (this.dbconnection!=null) dbconnection.commit();
}

private void rollback()
{
	// Errors during rollback are printed and swallowed so the caller's own exception is the one
	// that propagates.
	if (this.dbconnection!=null)
	{
		try
		{
			dbconnection.rollback();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
}

private void initSchema()
{
	// Without a schema file name nothing is loaded and attrtypes and objclasses stay null.
	if (this._ldapschema!=null && _ldapschema.length() > 0)
	{
		try
		{
			// Parsed once: later calls return as soon as both tables exist.
			if (attrtypes!=null && objclasses!=null) return;

			// first check filter
			if (_ldapfilter!=null && _ldapfilter.length() > 0)
			{
				// Each line of the filter file is one object class name hidden by
				// getObjectClasses.
				filters=new Vector();
				RandomAccessFile fil=new RandomAccessFile(_ldapfilter,"r");
				String nextline="";
				while ( (nextline = fil.readLine()) != null )
					filters.addElement(nextline);
				fil.close();
			}
			else
			{
				filters=new Vector();
			}

			// The parser reads one definition per line, so a definition wrapped across lines is
			// not recognised.
			RandomAccessFile raf = new RandomAccessFile(_ldapschema, "r");

			String nextline="";

			// attrtypes
			attrtypes=new Hashtable();
			objclasses=new Hashtable();
			int index=-1;

			while ( (nextline = raf.readLine()) != null )
			{
				if (nextline.startsWith("attributeTypes") || nextline.startsWith("attributetypes"))
				{
					// Single name: the first quoted word is the name and the text after DESC ' up
					// to the next quote is the description. Example: "attributetypes: ( <oid> NAME
					// 'jcusername' DESC 'user name' ... )" gives jcusername -> user name.
					if (nextline.indexOf("NAME (")==-1)
					{
						nextline=nextline.substring(nextline.indexOf("'")+1);

						index=nextline.indexOf("'");
						String attrname=nextline.substring(0,index).toLowerCase();
						index=nextline.indexOf("DESC '");
						nextline=nextline.substring(index+6);
						index=nextline.indexOf("'");
						String attrdesc=nextline.substring(0,index);
						attrtypes.put(attrname,attrdesc);
					}
					else
					{
						// format: NAME ( 'o0' 'o1' .... )
						String attrnames=nextline.substring(nextline.indexOf("NAME (")+6,nextline.indexOf(")"));
						// Multiple names: NAME ( 'a' 'b' ) is split on spaces, quotes are
						// stripped, and every name gets the same description.
						attrnames=attrnames.trim();
						StringTokenizer st=new StringTokenizer(attrnames," ");
						Vector atnames=new Vector();
						while (st.hasMoreTokens())
						{
							String s=st.nextToken();
							atnames.add(s.substring(1,s.length()-1));
						}
						// ok skip desc
						index=nextline.indexOf("DESC '");
						nextline=nextline.substring(index+6);
						index=nextline.indexOf("'");
						String attrdesc=nextline.substring(0,index);								
						// now place all entries in hash attrtypes with same desc
						for (int i=0;i<atnames.size();i++)
						{
							String atttname=((String)atnames.elementAt(i)).toLowerCase();
							attrtypes.put(atttname,attrdesc);
						}
					}
				}

				// An object class may list only attribute types parsed on earlier lines, and a SUP
				// parent must itself appear earlier, since both are checked against what has been
				// read so far.
				if (nextline.startsWith("objectClasses") || nextline.startsWith("objectclasses"))
				{
					// format: objectClasses: ( <oid> NAME '<name>' DESC '<description>' SUP <parent> MUST ( .. ) MAY ( .. ) )
					nextline=nextline.substring(nextline.indexOf("'")+1);
					// Name and description are taken as for a single-name attribute type, with the
					// name lowercased.
					index=nextline.indexOf("'");
					String objname=nextline.substring(0,index).toLowerCase();
					index=nextline.indexOf("DESC '");
					nextline=nextline.substring(index+6);
					index=nextline.indexOf("'");
					String objdesc=nextline.substring(0,index);

					// now search for parent
					int supindex=nextline.indexOf("SUP");
					// Skips "SUP " so the parent name starts the remaining text.
					if (supindex!=-1) nextline=nextline.substring(supindex+4);

					// might be
					// top ) || <keyword> || inetorgperson  StringTokenizer need to be made for parent if != top
					// MUST || <keyword> || MAY

					Vector mayattrs=new Vector();
					Vector mustattrs=new Vector();
					// A parent other than top contributes its MUST and MAY lists first, so
					// inherited attributes lead each list. A missing parent clears both tables, so
					// the next call parses the file again.
					if (supindex!=-1 && !nextline.startsWith("top"))
					{
						// MUST or MAY or no more )
						String parentname=nextline.substring(0,nextline.indexOf(" ")).trim().toLowerCase();
						Object[] parent=(Object[])objclasses.get(parentname);
						if (parent==null)
						{
							attrtypes=null;
							objclasses=null;
							throw new Exception("No parent objclass found: "+parentname+" for objclass: "+objname);
						}
						Vector parentmustattrs=(Vector)parent[2];
						Vector parentmayattrs=(Vector)parent[3];
						mustattrs.addAll(parentmustattrs);
						mayattrs.addAll(parentmayattrs);
					}

					// first may and must
					int mustindex=nextline.indexOf("MUST");
					int mayindex=nextline.indexOf("MAY");
					// MUST and MAY are searched in the text after DESC, or after SUP when present;
					// their lists are split on '$', trimmed and lowercased. Example: "MUST ( sn $
					// cn )" gives sn and cn.
					if (mustindex > 0)
					{
						// ( sn
						String muststr=nextline.substring(mustindex+4);
						muststr=muststr.substring(muststr.indexOf("(")+1,muststr.indexOf(")"));
						StringTokenizer st=new StringTokenizer(muststr,"$");
						while (st.hasMoreTokens())
						{
							String attr=st.nextToken().trim().toLowerCase();
							if (!attrtypes.containsKey(attr))
								throw new Exception("Attribute "+attr+" doesn't exist for objectclass "+objname);
							mustattrs.addElement(attr);
						}
					}
					if (mayindex > 0)
					{
						String maystr=nextline.substring(mayindex+3);
						maystr=maystr.substring(maystr.indexOf("(")+1,maystr.indexOf(")"));
						StringTokenizer st=new StringTokenizer(maystr,"$");
						while (st.hasMoreTokens())
						{
							String attr=st.nextToken().trim().toLowerCase();
							if (!attrtypes.containsKey(attr))
								throw new Exception("Attribute "+attr+" doesn't exist for objectclass "+objname);
							mayattrs.addElement(attr.trim());
						}
					}
					// Record layout read elsewhere: [0] name, [1] description, [2] MUST Vector,
					// [3] MAY Vector.
					Object[] obj=new Object[4];
					obj[0]=objname;
					obj[1]=objdesc;
					obj[2]=mustattrs;
					obj[3]=mayattrs;
					objclasses.put(objname,obj);
				}
			}
			raf.close();
		}
		catch (Exception e)
		{
			// Parse errors are only printed, so the tables may stay partly filled, and because
			// both exist they are not reloaded.
			System.out.println("Problem intitializing ldapschema:"+e.getMessage());
		}
	} // if (this._ldapschema!=null && _ldapschema.length() > 0)
}

//////////////////////// MAIN ////////////////////////
/*
* Creates the default contexts and users
*/

public static void main(String args[])
{
	// manage parameters
	if (args==null || args.length!=1)
	{
		// Expects exactly one argument, the config file; otherwise it prints usage and exits with
		// status 1.
		System.out.println("Usage: java "+MysqlSDManagementTools.class.getName()+" <sdconfig_file>");
		System.exit(1);
	}
	
	try
	{		
		MysqlSDManagementTools tools=new MysqlSDManagementTools();

		Object obj=Xml2Java.loadSingleObject(args[0]);	
		if (!(obj instanceof CfgSecurityDaemon))
		{
			System.out.println("wrong config file");
			throw new Exception("ERROR connect: wrong config file");
		}
		tools.cfg = (CfgSecurityDaemon)obj;		
		// cfg is set directly instead of through connect, so no remote credential check runs;
		// contexts are created before users because addUser enables contexts by name and needs
		// their rows.
		tools.getConnection();
		tools.createDefaultContexts();
		tools.createDefaultUsers();
	}
	catch (Exception e)
	{		
		e.printStackTrace();
	}	
}

private void enableDefaultUsersForContexts()
{
	System.out.println("Finished enabling users for contexts");
}

private void createDefaultUsers() throws Exception
{
	// The default user with level "348" is enabled for every default context, the one with level
	// "124" for defaultUserContexts only.
	Vector enabledcontexts=new Vector();
	for (int i=0;i<defaultContexts.length;i++)
	{
		String context=defaultContexts[i];
		enabledcontexts.add(context);
	}

	Vector usercontexts=new Vector();
	for (int i=0;i<defaultUserContexts.length;i++)
	{
		String context=defaultUserContexts[i];
		usercontexts.add(context);
	}
		
	for (int i=0;i<defaultUsers.length;i++)
	{
		Object[] user=defaultUsers[i];		
		
		// addUser and updateProfile each commit on their own, so a failure part way leaves earlier
		// users stored.
		if (((String)user[2]).equals("348"))
		{
			// super administrator
			addUser((String)user[0],(String)user[1],enabledcontexts,"ou=users");
				// Keys are lowercase and values String[], as updateProfile requires; each key
				// replaces any stored values of that property.
				Hashtable newdata=new Hashtable();
				newdata.put("jcjobclearactivejoblist",new String[] {"true"});
				newdata.put("jcjobstopjob",new String[] {"true"});
				newdata.put("jcjobclearcacheddbobjects",new String[] {"true"});
				newdata.put("jcreceivers",new String[] {"Urcv98"});
				newdata.put("jcjobauditvalidate",new String[] {"true"});
				newdata.put("jcdrcanreloaddata",new String[] {"true"});
				newdata.put("jcjobkilljob",new String[] {"true"});
				newdata.put("jccollectionpermissions",new String[] {"{dataset1.JCJob=RWD},{dataset1.Receiver=RWD},{dataset1.MessageRecord=RWD},{dataset1.AuditRecord=RWD},{dataset1.DbDef=RWD},{dataset1.eancomd96a.EdiElementComposite=RWD},{dataset1.eancomd96a.MappingSet=RWD},{dataset1.InterchangeGroup=RWD},{dataset1.eancomd96a.EdiSegmentStructure=RWD},{dataset1.eancomd96a.EdiMessageStructure=RWD},{dataset1.Sender=RWD},{dataset1.InterchangeType=RWD},{dataset1.eancomd96a.EdiElementSimple=RWD},{dataset1.InterchangeIndividual=RWD},{dataset1.EdiStandard=RWD},{systemset.EventDefinition=RWD},{dataset1.ConversionTable=RWD},{dataset1.Network=RWD},{dataset1.DOMMappingSet=RWD},{ConversionRecord=RWD},{DRRule=RWD},{DocRouterResponse=RWD}"});
				newdata.put("jcjobrunjob",new String[] {"true"});
				newdata.put("jcmgmntsystemexit",new String[] {"true"});
				newdata.put("jcjobclearusercache",new String[] {"true"});
				newdata.put("jcsenders",new String[] {"USND98"});
				newdata.put("jcjobclearjobhistory",new String[] {"true"});
				newdata.put("jcjobclearmoststarted",new String[] {"true"});
				newdata.put("jcpermissionname",new String[] {"jc"});
				newdata.put("jceventreinit",new String[] {"true"});
				newdata.put("jcx509fieldpair",new String[] {"CN=admin@company.example"});
				newdata.put("jcuserpermanentdisabled",new String[] {"false"});
				newdata.put("jcpermissionlevel",new String[] {"348"});
				newdata.put("jcjobclearjobstats",new String[] {"true"});
			this.updateProfile("jcusername="+user[0]+",ou=users",newdata);
		}
			
		if (((String)user[2]).equals("124"))
		{
			// normal user
			addUser((String)user[0],(String)user[1],usercontexts,"ou=users");		
					
				Hashtable newdata=new Hashtable();
				newdata.put("jccollectionpermissions",new String[] {"{dataset1.AuditRecord=RW}"});
				newdata.put("jcemail",new String[] {"user1@mail.example"});
				newdata.put("jcpermissionname",new String[] {"jc"});
				newdata.put("jcsenders",new String[] {"Democorp"});
				newdata.put("jcreceivers",new String[] {"Democorp"});
				newdata.put("jcpermissionlevel",new String[] {"124"});
				this.updateProfile("jcusername="+user[0]+",ou=users",newdata);
		}		
		System.out.println("User "+user[0]+" created");		
	}	
	System.out.println("Default users are created");
}

private void createDefaultContexts() throws Exception
{
	// Each addContext call commits on its own, so a failure stops the loop with earlier contexts
	// already stored.
	for (int i=0;i<defaultContexts.length;i++)
	{
		String array_element=defaultContexts[i];
		this.addContext(array_element,"","ou=contexts");		
		System.out.println("Context "+array_element+" created");
	}
	System.out.println("Default contexts are created");
}

/**
 * search all contexts which are disabled/enabled for user
 * using jcusername as return property
 * @param name user name
 * @return Hashtable with enabledcontexts and disabledcontexts
 * @exception Exception cannot search
 */
public Hashtable listUserContexts(String name) throws Exception
{
	// Returns the user's linked context names under "enabledcontexts" and all other context names
	// under "disabledcontexts"; an empty table when no contexts exist at all.
	Vector disabled_contexts=new Vector();
	Vector enabled_contexts=new Vector();	

	Hashtable h=new Hashtable();
	Vector contexts=searchGeneral("","*","jcdcname",true); // all daemon contexts
	if (contexts==null || contexts.size()==0)
	{
		// contexts list is empty
		return h;
	}
	
	// Every context starts as disabled; names are cut between '=' and the first ','.
	for (int i=0;i<contexts.size();i++)
	{
		String ctx=(String)contexts.elementAt(i);
		int k=ctx.indexOf(",");
		int b=ctx.indexOf("=");
		String ss="";
		if (k==-1)
		{			
			
				ss=ctx.substring(b+1);
				disabled_contexts.add(ss);
			
		}
		else
		{			
			
				ss=ctx.substring(b+1,k);
				disabled_contexts.add(ss);		
		}
	}
	
	
	// Exact user match; each linked context moves from the disabled list to the enabled one.
	// Example: contexts dbdaemon and jobdaemon with the user linked to jobdaemon give enabled
	// [jobdaemon] and disabled [dbdaemon].
	Vector en=searchGeneral("",name,"jcdcenabledusers",false);	
	if (en!=null && en.size() > 0)
	{
		for (int i=0;i<en.size();i++)
		{
			String ctx=(String)en.elementAt(i);
			int k=ctx.indexOf(",");
			int b=ctx.indexOf("=");
			String ss="";
			if (k==-1)
			{
				ss=ctx.substring(b+1);
				enabled_contexts.add(ss);
				disabled_contexts.remove(ss);
			}
			else
			{					
				ss=ctx.substring(b+1,k);
				enabled_contexts.add(ss);
				disabled_contexts.remove(ss);
			}
		}
	}
	
	h.put("enabledcontexts",enabled_contexts);	
	h.put("disabledcontexts",disabled_contexts);
	return h;
}

public String addUser(SDUser user) throws Exception
{
	// Builds the attribute table for a new user from an SDUser, fills defaults for attributes the
	// user leaves unset, then adds the profile and enables its contexts.
	Hashtable attrs=new Hashtable();
	
	SDAttribute[] sds=user.get__atts();
	
	if (sds!=null)
	{
		for (int i=0;i<sds.length;i++)
		{		
			// A non-empty single value wins over the array, which is kept only when its first
			// element is not null. Names are lowercased so the lowercase lookups in getAttributes
			// find them.
			if (sds[i].value!=null && sds[i].value.length() > 0)
			{
				// single value
				attrs.put(sds[i].get__attname().toLowerCase(),sds[i].value);	
			}		
			else
			{
				if (sds[i].values!=null && sds[i].values[0]!=null)
				{
					attrs.put(sds[i].get__attname().toLowerCase(),sds[i].values);	
				}
			}
		}
	}

	// Each default applies only when the attribute was not supplied.
	if (attrs.get("objectclass")==null) attrs.put("objectclass",OBJCLASSNAMES);
	
	if (attrs.get("jcpermissionname")==null) attrs.put("jcpermissionname","jc");
	
	// A certificate file name is stored as a String; getAttributes passes it to getCert and
	// Base64-encodes the result.
	if (attrs.get("usercertificate")==null && user.get__x509filename()!=null && user.get__x509filename().length() > 0)
	{
		attrs.put("usercertificate",user.get__x509filename());
	}
	
	if (attrs.get("jcsenders")==null && user.get__sender()!=null)
	{
		String[] jcsenders=new String[1];
		jcsenders[0]=user.get__sender();
		attrs.put("jcsenders",jcsenders);
	}
	
	if (attrs.get("jcreceivers")==null && user.get__receiver()!=null)
	{
		String[] jcreceivers=new String[1];
		jcreceivers[0]=user.get__receiver();
		attrs.put("jcreceivers",jcreceivers);
	}

	// not optional attributes
	String username=user.get__username();
	String password=user.get__password();
	String parentou=user.get__parentou();
	Vector enablecontexts=user.get__enabled_contexts();
	
	// The user type is stored as its string form.
	if (attrs.get("jcpermissionlevel")==null)
	{
		attrs.put("jcpermissionlevel",""+user.get__usertype());
	}

	if (attrs.get("sn")==null)
	{
		attrs.put("sn",username);
	}
	
	if (attrs.get("cn")==null)
	{
		attrs.put("cn",username);
	}

	// Username and password always override any jcusername or userpassword given in the attribute
	// list.
	attrs.put("jcusername",username);	
	attrs.put("userpassword",password);
	
	// Throws when a user with the same jcusername already exists, before any context is enabled.
	String rv=addProfile(parentou,attrs,"jcusername");
	
	if (attrs.get("jcusername")==null)
	{
		String[] jcuser=new String[1];
		jcuser[0]=username;
		attrs.put("jcusername",jcuser);
	}	

	// Contexts are enabled by name after the profile exists, each call committing separately.
	if (enablecontexts!=null && enablecontexts.size()>0)
	{
		for (int i=0;i<enablecontexts.size();i++)
		{
			enableUserForContext(username,(String)enablecontexts.elementAt(i));
		}
	}
	
	return rv;	
}

/**
 * Search with a query; not supported by the mysql implementation
 * @param baseou ou under which it is based
 * @param query search query
 * @return always null
 * @exception Exception cannot search
 */
public Vector searchQuery(String baseou,String query) throws Exception
{
	return null;
}
}
