/*
 * Administers an LDAP-backed security daemon store. connect loads the daemon configuration, asks
 * the daemon over RMI for the caller's profile and opens rootContext; every later directory
 * operation uses that context, so connect must run first. Most methods take relative names, which
 * getUserDn(DirContext,String) turns into full names by searching for the first rdn below the rest
 * before LdapStorageProvider.getNameInContext converts them. Schema questions are answered from an
 * LDIF file that initSchema parses once into attrtypes and objclasses. Users, contexts and OUs are
 * created through addProfile and changed through updateProfile, addAttributes and
 * removeAttributes, while a context's jcdcenabledusers values record which users it enables.
 */
package be.obvovik.securitydaemon.ldap;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SDManagementToolsAbstract;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.client.SDAttribute;
import be.obvovik.securitydaemon.client.SDUser;
import be.obvovik.securitydaemon.ldap.hash.LdapBasicHashSupportAuthenticator;
import be.obvovik.securitydaemon.ldap.hash.LdapStorageProvider;
import be.obvovik.securitydaemon.xml.XmlProfile;
import be.obvovik.tools.QuickSort;
import be.obvovik.tools.StringTools;

import com.sun.jndi.ldap.LdapURL;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.Naming;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LdapSDManagementTools extends SDManagementToolsAbstract
{

	public static final String VERSION="1.0.006 (04/05/2005)";

public String getVersion()
{
	return VERSION;
}

	/**
	 * Action codes held in cmdactiontype; main switches on them to choose the operation. NO_ACTION
	 * and any unlisted code reach the default branch, which only prints an error.
	 */
	public static final int NO_ACTION=0;
	public static final int ADDUSER_ACTION=1;
	public static final int ADDOU_ACTION=2;
	public static final int DELETEUSER_ACTION=3;
	public static final int ENABLEUSERFORCONTEXT_ACTION=4;
	public static final int DISABLEUSERFORCONTEXT_ACTION=5;
	public static final int UPDATEPERMISSIONS_ACTION=6;
	public static final int ADDCONTEXT_ACTION=7;

	/**
	 * Provider URL taken from the storage properties in connect; getData treats the text after its
	 * last slash as the base dn to strip from incoming names.
	 */
	private String provider_url=null;

	/**
	 * Context bound as the connected user; it stays null until connect succeeds with an LDAP
	 * storage provider, and every search, lookup and modification goes through it.
	 */
	protected DirContext rootContext=null;
	
	/**
	 * Daemon configuration loaded by connect; list, deleteUser and listUserContexts read its
	 * context and user URLs from it.
	 */
	public CfgSecurityDaemon cfg = null;

	/**
	 * Set by connect from the storage provider class name; when false connect opens no directory
	 * context and returns null.
	 */
	private boolean ldapprovider=true;

	/**
	 * Becomes true only when the storage properties name a hash attribute; updateProfile then
	 * clears that attribute whenever userpassword is replaced.
	 */
	private boolean clearpostboxhash=false;
	
	/**
	 * Name of the hash attribute, lower-cased so it can be matched against the lower-cased keys of
	 * attrtypes; connect also checks it on the profile to choose the hash-aware bind.
	 */
	private String postboxhashattr="postboxuserhash";



	private String sdconfig=null;
	
	private String ldapschema=null;
	
	/**
	 * Path of a file listing object class names, one per line, that getObjectClasses leaves out.
	 */
	private String ldapfilter=null;
	
	/**
	 * Lines of the filter file, kept verbatim; initSchema sets it to an empty Vector when no
	 * filter file is configured.
	 */
	Vector filters=null;

	/**
	 * Lower-cased attribute name mapped to its DESC text, filled by initSchema.
	 */
	private Hashtable attrtypes=null;

	/**
	 * Lower-cased object class name mapped to Object[4] {name, description, MUST Vector, MAY
	 * Vector}, where both Vectors already include the attributes inherited through SUP.
	 */
	private Hashtable objclasses=null;
	
	/**
	 * RMI name of the security daemon, passed to Naming.lookup in connect.
	 */
	private String sdurl=null;
	
	private UserCredentials uc=null;

	private int cmdactiontype=0;

	/**
	 * When non-null, getData asks the directory for only these attribute ids instead of all of
	 * them.
	 */
	protected String[] attrids=null;

	/**
	 * Arguments for the action main runs, read under keys such as "username", "context" and
	 * "parentou"; each value is cast to the type the chosen action needs.
	 */
	private Hashtable params=null;
	
	LdapBasicAuthenticator lba=new LdapBasicAuthenticator();
	

	/**
	 * Accessors for the command-file fields; main reads sdconfig, ldapschema, ldapfilter, sdurl,
	 * uc, cmdactiontype and params from an instance loaded by Xml2Java.
	 */
	public void set__sdconfig(String _sdconfig) {
		this.sdconfig = _sdconfig;
	}

	public void set__ldapschema(String _ldapschema) {
		this.ldapschema = _ldapschema;
	}

	public void set__ldapfilter(String _ldapfilter) {
		this.ldapfilter = _ldapfilter;
	}

	public void set__sdurl(String _sdurl) {
		this.sdurl = _sdurl;
	}

	public void set__uc(UserCredentials _uc) {
		this.uc = _uc;
	}

	public void set__cmdactiontype(int _cmdactiontype) {
		this.cmdactiontype = _cmdactiontype;
	}

	public void set__params(Hashtable _params) {
		this.params = _params;
	}

	public void set__attrids(String[] _attrids) {
		this.attrids = _attrids;
	}
    
	public String get__sdconfig() {
		return sdconfig;
	}

	public String get__ldapschema() {
		return ldapschema;
	}

	public String get__ldapfilter() {
		return ldapfilter;
	}

	public String get__sdurl() {
		return sdurl;
	}

	public UserCredentials get__uc() {
		return uc;
	}

	public int get__cmdactiontype() {
		return cmdactiontype;
	}

	public Hashtable get__params() {
		return params;
	}

	public String[] get__attrids() {
		return attrids;
	}

	public LdapSDManagementTools() {
		super();
	}
	
	
	/**
	 * Stores the three paths, loads the configuration, then fetches uc's profile from the daemon
	 * and binds rootContext as that profile's dn. For BasicUserCredentials the credential's own
	 * password overrides userpassword. Returns a UserProfile wrapping the daemon profile, or null
	 * without touching the directory when the storage provider is not LDAP. Throws when the config
	 * object has the wrong type or the daemon returns no profile for the credentials.
	 */
	public UserProfile connect(String sdconfig,String ldapschema,String filter, String sdurl,UserCredentials uc, String userpassword) throws Exception
	{
		this.sdconfig=sdconfig;
		this.ldapschema=ldapschema;
		this.ldapfilter=filter;
		
		try
		{
			// Any failure in this block, including the wrong-type case, is rethrown as a plain
			// Exception carrying the original class name and message.
			Object obj = Xml2Java.loadSingleObject(sdconfig);
			if(!(obj instanceof CfgSecurityDaemon)){
				System.out.println("wrong config file");

				throw new Exception("ERROR connect: wrong config file");
				}
			else{
				cfg = (CfgSecurityDaemon)obj;
				
				// A substring match, so any configured class name containing either provider name
				// counts as LDAP.
				if(cfg.get__storageproviderclassname().indexOf("LdapStorageProvider")!=-1 ||cfg.get__storageproviderclassname().indexOf("LdapRoleBasedStorageProvider")!=-1)
				{
					ldapprovider=true;
				}else
				{
					ldapprovider=false;
				}
				
				// Only the presence of the hash property switches clearing on; without it
				// postboxhashattr keeps its default name and clearpostboxhash stays false.
				if(cfg.get__storageprops().get("be.obvovik.securitydaemon.ldap.hash.HASHATTR")!=null)
				{
					this.clearpostboxhash=true;
					this.postboxhashattr=((String)cfg.get__storageprops().get("be.obvovik.securitydaemon.ldap.hash.HASHATTR")).toLowerCase();
				}

			}
		}
		catch(Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			
			throw new Exception("ERROR connect: exception:"+e.getClass().getName()+":"+e.getMessage());
		}
		
		if(ldapprovider)
		{
		// The daemon checks the credentials by returning a profile, or null when they are
		// rejected.
		SecurityDaemonInterface sdaemon = (SecurityDaemonInterface)Naming.lookup(sdurl);

		Profile p=sdaemon.getProfile(uc);


		if(p==null)
		{
			throw new Exception("ERROR connect: Wrong credentials for "+sdurl);
		}

		
		String username=getUserDn(p);
		String password=userpassword;
		
		if(uc instanceof BasicUserCredentials)
			password=((BasicUserCredentials) uc).getPassword();
		provider_url=(String)cfg.get__storageprops().get("java.naming.provider.url");
		Hashtable env=new Hashtable();
		env.put("java.naming.factory.initial","com.sun.jndi.ldap.LdapCtxFactory");

		// Hashtable.put replaces earlier values, so the referral setting that takes effect is the
		// "follow" written below.
		env.put("java.naming.referral","throw");
		env.put("java.naming.ldap.derefAliases","always");
		env.put("java.naming.ldap.deleteRDN","true");
		env.put("java.naming.ldap.version","3");
		env.put("java.naming.provider.url",provider_url);
		env.put("java.naming.referral","follow");

		
		// users that carry a postbox hash authenticate through the hash-aware authenticator
		if(p.getOwnProperty(postboxhashattr)!=null)
		{
			// This context is created before any security keys are placed in env, so it carries no
			// principal; it serves only to look up the user's dn for the hash-aware bind.
			DirContext dc=new InitialDirContext(env);
			LdapBasicHashSupportAuthenticator auth=new LdapBasicHashSupportAuthenticator();
			// The configured attribute name is assigned before the authenticator is used for the
			// dn lookup and the bind.
			auth.HASHATTR=this.postboxhashattr;
			
			String userdn=auth.getUserDn(dc,uc);
			rootContext=auth.authenticateToLdap(uc,userdn,env);

		}else
		{
			// Simple bind as the profile dn; creating InitialDirContext with these keys
			// authenticates at once, so wrong credentials surface here as a NamingException.
			env.put("java.naming.security.authentication","simple");
			env.put("java.naming.security.principal",username);
			env.put("java.naming.security.credentials",password);
			
			rootContext= new InitialDirContext(env);
					
		}
		

			return new UserProfile(p);
		}
		return null;
	}

	
	
	/**
	 * Returns every parsed object class name that is not listed in the filter file, sorted. The
	 * filter test is an exact string match against lower-cased class names, so a filter line
	 * "Person" does not hide "person". A sorting failure is only printed, and the array is
	 * returned in Hashtable order.
	 */
	public String[] getObjectClasses() throws Exception
	{
		String[] result = new String[0];
		this.initSchema();

		
		Vector v=new Vector();
		Enumeration keys=this.objclasses.keys();
		while(keys.hasMoreElements())
		{
			String objclassname=(String)keys.nextElement();
			if(!this.filters.contains(objclassname))
			{
				v.addElement(objclassname);
			}
		}
		
		
		result=new String[v.size()];
		v.copyInto(result);
		
		// QuickSort.sort takes a parallel index array; it is filled with 0..n-1 and discarded
		// afterwards.
		int ids[] = new int[result.length];
		for(int i=0; i < result.length; i++) ids[i] = i;

		try {

			QuickSort.sort(result,ids);
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		return result;

	}
	
	
	
	/**
	 * Looks the name up as given; attrtypes keys are lower case, so a mixed-case name or an
	 * unknown one returns null, while "" is returned only when no schema was loaded.
	 */
	public String getAttributeDescription(String attrname) throws Exception
	{
		String rv="";
		this.initSchema();
		
		if(this.attrtypes!=null)
			rv=(String)this.attrtypes.get(attrname);
		return rv;
	}
	

	
	/**
	 * Returns element 1, the DESC text, of the object class record stored under the exact,
	 * lower-cased name.
	 */
	public String getObjectDescription(String objname) throws Exception
	{
		String rv="";
		this.initSchema();
		if(this.objclasses!=null)
		{
			Object[] obj=(Object[])this.objclasses.get(objname);
			rv=(String)obj[1];
		}
		return rv;
	}



	
	
	/**
	 * Reads the objectClass values of the resolved entry and returns the sorted union of MUST and
	 * MAY attributes of each class the schema knows, without duplicates. Classes absent from the
	 * schema add nothing. Directory errors are rethrown as SecurityException.
	 */
	public String[] getAvailableAttributes(String odn) {
			Vector list=new Vector();
		try {

			String userdn=this.getUserDn(this.rootContext, odn);
			Name oname=LdapStorageProvider.getNameInContext(this.rootContext,userdn);
			DirContext odc = (DirContext)this.rootContext.lookup(oname);
			
				Attributes userattr=odc.getAttributes("");
				Attribute objectclass=userattr.get("objectClass");
				
				this.initSchema();
				
				
				Enumeration userclasses=objectclass.getAll();
				while(userclasses.hasMoreElements())
				{
					// Lower-cased because objclasses keys are lower case; this local shadows the
					// uc field.
					String uc=((String)userclasses.nextElement()).toLowerCase();
					Object[] obj=(Object[])this.objclasses.get(uc);
					if(obj!=null)
					{
					Vector v=(Vector)obj[2];
					for(int i=0;i<v.size();i++)
					{
						if(!list.contains(v.elementAt(i)))
							list.addElement(v.elementAt(i));

					}
					
					v=(Vector)obj[3];
					for(int i=0;i<v.size();i++)
					{
						if(!list.contains(v.elementAt(i)))
							list.addElement(v.elementAt(i));
					}
					}
				}

		} catch (NamingException e) {
			e.printStackTrace();
			throw new SecurityException("Error while conntecting to ldap: "+e.getMessage());
		}
		
		String[] result=new String[list.size()];
		// Parallel index array required by QuickSort.sort; only the sorted names are returned.
		int[] ids=new int[list.size()];
		for(int i=0;i<result.length;i++)
		{
			result[i]=(String)list.elementAt(i);
			ids[i]=i;
		}
		
		try{
		QuickSort.sort(result,ids);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}	

	// Resolves a relative dn whose first rdn is not an ou/context by searching for it below the remaining part.
	protected String getUserDn(DirContext dirContext,String odn)throws NamingException {

		// Null and empty names come back unchanged, and so do names beginning with "ou" or
		// "jcdcname", which are used as relative names directly without a search.
		if(odn==null||odn.length()==0)
			return odn;
		if(odn.startsWith("ou")||odn.startsWith("jcdcname"))
			return odn;
		
		// a is the first '=' and b the first ','; for "uid=alice,ou=users" the prefix is "uid",
		// the value "alice" and the search base "ou=users", and with no comma the whole rest is
		// the value and the base is "". A name with no '=' makes substring throw
		// StringIndexOutOfBoundsException.
		int a=odn.indexOf("=");
		int b=odn.indexOf(",");
		
String username=null;
		

		String prefix=odn.substring(0,a);

		
		if (b==-1)
			username=odn.substring(a+1);
		else 
			username=odn.substring(a+1,b);
			
			
			
		// A name such as "uid=" with an empty value resolves to null.
		if(username==null||username.length()==0)
			return null;
			
		String searchctx="";
			
		if(b>0)
			searchctx=odn.substring(b+1);
		// The search base is resolved against rootContext, and the search itself runs in
		// getUserDn(DirContext,String,String).
		Name basen=LdapStorageProvider.getNameInContext(this.rootContext,searchctx);
			
		DirContext searchdirContext = (DirContext)this.rootContext.lookup(basen);
		
		return getUserDn(searchdirContext, prefix,username);
	}


	
	
	/**
	 * Runs a subtree search for prefix=uid, with uid filter-escaped, below dc and requires exactly
	 * one hit. A second hit throws NamingException and no hit throws SecurityException. The result
	 * is the hit's relative name composed with the base's full name: base "ou=users,dc=x" and hit
	 * "uid=alice" give "uid=alice,ou=users,dc=x".
	 */
	public String getUserDn(DirContext dc,String prefix,String uid) throws NamingException
	{
		
		String result=null;
		
		
		
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		Name basen=LdapStorageProvider.getNameInContext(dc,"");
		
		DirContext searchdirContext = (DirContext)dc.lookup(basen);
		
			String searchstring=prefix+"="+escapeFilterValue(uid);
	
			NamingEnumeration answer = searchdirContext.search("", searchstring, ctls);
			Vector rv=new Vector();
			SearchResult sr=null;
	
			while(answer.hasMore())
			{
				// The check sits at the top of the loop, so it fires only once a second result
				// arrives after one has been taken.
				if(result!=null)
					throw new NamingException("More than one user found base on this uid:"+ searchstring);
	
				sr=(SearchResult)answer.next();
				// An empty relative name means the base entry itself matched, which is rejected.
				if(sr.getName().equals(""))
					throw new NamingException("Unexpected behaviour");
							
				NameParser np = searchdirContext.getNameParser("");
				Name n1=np.parse(searchdirContext.getNameInNamespace());
				Name sname=np.parse(sr.getName());
	
				String newname=searchdirContext.composeName(sname,n1).toString();
	
				result=newname;
				
			}

		
		
		if(result==null)
			throw new SecurityException("No such user:"+searchstring);

		return result;
	}


	
	
	// Parses the ldif schema file into attribute descriptions and object classes (with inherited MUST/MAY attributes).
	private void initSchema() throws NamingException
	{
		
		// With no schema path configured nothing is loaded, and attrtypes, objclasses and filters
		// stay as they were, null at first.
		if(ldapschema!=null&&ldapschema.length()>0)
		{
			try{
		  
				// Once both tables exist the files are not read again.
				if(attrtypes!=null&&objclasses!=null) return;
		  
				if(ldapfilter!=null&&ldapfilter.length()>0)
				{
					filters=new Vector();
					RandomAccessFile fil= new RandomAccessFile(ldapfilter,"r");
					String nextline="";

					while((nextline=fil.readLine())!=null)
					{
						filters.addElement(nextline);
					}
					fil.close();
				}
				else filters=new Vector();


				RandomAccessFile raf= new RandomAccessFile(ldapschema,"r");
				String nextline="";
				attrtypes=new Hashtable();
				objclasses=new Hashtable();

				int index=-1;

				// Each definition is handled from a single readLine, so an attributeTypes or
				// objectClasses definition must sit on one line of the file.
				while((nextline=raf.readLine())!=null)
				{
					if(nextline.startsWith("attributeTypes"))
					{
						// Single-name form: the name is the text between the first two quotes and
						// the description follows "DESC '"; "NAME 'mail' DESC 'Mail address'"
						// stores mail mapped to "Mail address".
						if(nextline.indexOf("NAME (")==-1)
						{
							nextline =nextline.substring(nextline.indexOf("'")+1);
							index=nextline.indexOf("'");
							String attrname=nextline.substring(0,index).toLowerCase();
							index=nextline.indexOf("DESC '");
							nextline=nextline.substring(index+6);
							index=nextline.indexOf("'");
							String attrdesc=nextline.substring(0,index);
							attrtypes.put(attrname,attrdesc);
						}else
						{
							// Multi-name form: "NAME ( 'cn' 'commonName' )" yields the tokens 'cn'
							// and 'commonName'; their quotes are stripped and both lower-cased
							// names map to the same description.
							String attrnames=nextline.substring(nextline.indexOf("NAME (")+6,nextline.indexOf(")"));
							attrnames=attrnames.trim();
							StringTokenizer st=new StringTokenizer(attrnames," ");
							Vector atnames=new Vector();
							while(st.hasMoreTokens())
							{
								String s=st.nextToken();
								atnames.add(s.substring(1,s.length()-1));
							}
							index=nextline.indexOf("DESC '");
							nextline=nextline.substring(index+6);
							index=nextline.indexOf("'");
							String attrdesc=nextline.substring(0,index);
							
							for(int i=0;i<atnames.size();i++)
							{
								String atttname=(((String)atnames.elementAt(i)).toLowerCase());
								attrtypes.put(atttname,attrdesc);
							}
							
						}
					}
					if(nextline.startsWith("objectClasses"))
					{
						nextline =nextline.substring(nextline.indexOf("'")+1);
						index=nextline.indexOf("'");
						String objname=nextline.substring(0,index).toLowerCase();
						index=nextline.indexOf("DESC '");
						nextline=nextline.substring(index+6);
						index=nextline.indexOf("'");
						String objdesc=nextline.substring(0,index);
						
						// The text after "SUP " is searched only in the part after DESC; a parent
						// other than top is the first space-terminated word there, and it must
						// already have been defined earlier in the file.
						int supindex=nextline.indexOf("SUP");
						if(supindex!=-1)
							nextline=nextline.substring(supindex+4);
						
						Vector mayattrs=new Vector();
						Vector mustattrs=new Vector();
						if(supindex!=-1&&!nextline.startsWith("top"))
						{
							String parentname=nextline.substring(0,nextline.indexOf(" ")).trim().toLowerCase();
							Object[] parent=(Object[])objclasses.get(parentname);
							if(parent==null)
							{
								
									// Clearing both tables makes the next call parse the file
									// again from scratch.
									attrtypes=null;
									objclasses=null;
								throw new Exception("No parent objclass found: "+parentname+" for objclass: "+objname);
							}
							Vector parentmustattrs=(Vector)parent[2];
							Vector parentmayattrs=(Vector)parent[3];
							// The parent's lists already hold its own inherited attributes, so
							// copying them gives each class its full ancestry.
							mustattrs.addAll(parentmustattrs);
							mayattrs.addAll(parentmayattrs);
									
						}
						
						
						// MUST and MAY lists are the parenthesised, $-separated text after each
						// keyword; "MUST ( sn $ cn )" yields sn and cn. Every name must already be
						// known from an earlier attributeTypes line, otherwise parsing stops with
						// an exception.
						int mustindex=nextline.indexOf("MUST");
						int mayindex=nextline.indexOf("MAY");

						
						if(mustindex>0)
						{
							String muststr=nextline.substring(mustindex+4);
							muststr=muststr.substring(muststr.indexOf("(")+1,muststr.indexOf(")"));
							StringTokenizer st=new StringTokenizer(muststr,"$");
							while(st.hasMoreTokens())
							{
								String attr=st.nextToken().trim().toLowerCase();
								if(!this.attrtypes.containsKey(attr))
									throw new Exception("Attribute "+attr+" doesn't exist for objectclass "+objname);
								
								mustattrs.addElement(attr);
							}
							
						}
						
							
						if(mayindex>0)
						{
							String maystr=nextline.substring(mayindex+3);
							maystr=maystr.substring(maystr.indexOf("(")+1,maystr.indexOf(")"));
							StringTokenizer st=new StringTokenizer(maystr,"$");
							while(st.hasMoreTokens())
							{
								String attr=st.nextToken().trim().toLowerCase();
								if(!this.attrtypes.containsKey(attr))
									throw new Exception("Attribute "+attr+" doesn't exist for objectclass "+objname);
								
								mayattrs.addElement(attr.trim());

							}
						}

						// [name, description, must attributes, may attributes]
						Object[] obj=new Object[4];
						obj[0]=objname;
						obj[1]=objdesc;
						obj[2]=mustattrs;
						obj[3]=mayattrs;
						
						// A later definition with the same lower-cased name replaces the earlier
						// record.
						objclasses.put(objname,obj);
						
						
					}
				}
				
				
				raf.close();
		  		  
			  }catch(Exception e)
			  {
				  // Every parsing or file error ends here and is only printed, so callers find the
				  // tables in whatever state the failure left them.
				  System.out.println("Problem intitializing ldapschema:"+e.getMessage());
			  }
		}

	}
	
	
	// Collects the attributes of the entry and the "jc" attributes inherited from its parent entries.
	public Hashtable getData(String odn)
	{
		Hashtable result=new Hashtable();
		try {

			// The base dn is the text after the last slash of the provider URL; ",<base>" is cut
			// from the name so only the part below the base is walked.
			String bindodn=this.provider_url.substring(this.provider_url.lastIndexOf("/")+1);
			String _odn=odn;
			if(_odn.indexOf(","+bindodn)>-1)
			{
				int ii=_odn.indexOf(","+bindodn);
				_odn=_odn.substring(0,ii);
			}

			StringTokenizer st=new StringTokenizer(_odn,",");
			Vector tokens=new Vector();
			while(st.hasMoreTokens())
				tokens.addElement(st.nextToken());
			
			String curodn="";
			// Builds names from the rightmost rdn down: with "uid=alice,ou=users" it reads
			// "ou=users" first (k=1) and then "uid=alice,ou=users" (k=0), each resolved through
			// getUserDn.
			for(int k=tokens.size()-1;k>=0;k--)
			{
				if(curodn.length()>0) 

					curodn=","+curodn;
				curodn=((String)tokens.elementAt(k))+curodn;
				
				String userdn=this.getUserDn(this.rootContext, curodn);
				Name oname=LdapStorageProvider.getNameInContext(this.rootContext,userdn);
				Attributes userattr=null;
				if(this.attrids==null)
					userattr=this.rootContext.getAttributes(oname);
				else
					userattr=this.rootContext.getAttributes(oname,
						this.attrids);
				NamingEnumeration ne=userattr.getAll();
				while(ne.hasMoreElements())
				{
					Attribute a=(Attribute)ne.nextElement();
					String aname=a.getID();
					// The entry itself (k==0) contributes every attribute, while its ancestors
					// contribute only attributes whose id starts with "jc".
					if(k==0||(k>0&&aname.startsWith("jc")))
					{
						Vector av=new Vector();
						for(int i=0;i<a.size();i++)
							av.addElement(a.get(i));
                        
                        Object[] res=new Object[2];
                        res[0]=curodn;
                        res[1]=av;
						// Keys are lower-cased and deeper names are processed later, so the
						// nearest definition overwrites an inherited one; each value is {relative
						// name where it was found, Vector of values}.
						result.put(aname.toLowerCase(),res);
					}
				}
			}
		}
		catch (NamingException e) 
		{
			e.printStackTrace();
			throw new SecurityException("Error while conntecting to ldap: "+e.getMessage());
		}
		
		
		
		return result;
	}
	
	
	/**
	 * Subtree search for any entry carrying jcusername below the resolved name; returns the first
	 * jcusername value of each hit, in search order.
	 */
	public String[] listUsers(String name) throws Exception {
		String dn=name;
		if(dn==null)dn="";
		
		String userdn=this.getUserDn(this.rootContext, dn);
		Name oname=LdapStorageProvider.getNameInContext(this.rootContext,userdn);
		
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		
		ctls.setReturningAttributes(new String[]{"jcusername", "objectclass"});
		
		NamingEnumeration ne=this.rootContext.search(oname,"jcusername=*",ctls);
		Vector v=new Vector();
		while(ne.hasMore())
		{
			SearchResult  sr= (SearchResult)ne.next();

			v.add( sr.getAttributes().get("jcusername").get().toString());
		}
		
		String[] result=new String[v.size()];
		v.toArray(result);
		
		return result;
	}

	/**
	 * The mask is inserted into the filter unescaped so callers can pass wildcards; "a*" matches
	 * usernames starting with a, and null or empty becomes "*".
	 */
	public String[] listUsers(String odn,String mask) throws Exception {
		String dn=odn;
		if(dn==null)dn="";
		
		String _mask=mask;
		if(mask==null||mask.length()==0)
			_mask="*";

		
		String userdn=this.getUserDn(this.rootContext, dn);
		Name oname=LdapStorageProvider.getNameInContext(this.rootContext,userdn);
		
		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		
		ctls.setReturningAttributes(new String[]{"jcusername", "objectclass"});
		
		NamingEnumeration ne=this.rootContext.search(oname,"jcusername="+_mask,ctls);
		Vector v=new Vector();
		while(ne.hasMore())
		{
			SearchResult  sr= (SearchResult)ne.next();

			v.add( sr.getAttributes().get("jcusername").get().toString());
		}
		
		String[] result=new String[v.size()];
		v.toArray(result);
		
		return result;
	}
	

	
	/**
	 * Same search as listUsers, but over entries carrying jcdcname, returning the first jcdcname
	 * value of each.
	 */
	public String[] listContexts(String name) throws Exception {
		String dn=name;
		if(dn==null)dn="";
		
		String userdn=this.getUserDn(this.rootContext, dn);
		Name oname=LdapStorageProvider.getNameInContext(this.rootContext,userdn);

		SearchControls ctls = new SearchControls();
		ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		ctls.setReturningAttributes(new String[]{"jcdcname", "objectclass"});

		NamingEnumeration ne=this.rootContext.search(oname,"jcdcname=*",ctls);
		Vector v=new Vector();

		while(ne.hasMore())
		{
			SearchResult  sr= (SearchResult)ne.next();

			v.add( sr.getAttributes().get("jcdcname").get().toString());
		}

		String[] result=new String[v.size()];
		v.toArray(result);

		return result;
	}

	/**
	 * Returns the relative names of the direct children of the resolved entry.
	 */
	public String[] list(String name) throws Exception {
		String dn=name;
		if(dn==null)dn="";
		
		String userdn=this.getUserDn(this.rootContext, dn);
		Name oname=LdapStorageProvider.getNameInContext(this.rootContext,userdn);
		
		NamingEnumeration ne=this.rootContext.listBindings(oname);
		Vector v=new Vector();
		while(ne.hasMoreElements())
		{
			// at the root only the context and user branches are listed
			if(dn.length()==0)
			{
				String tmp=((NameClassPair)ne.next()).getName();
				if((!tmp.toUpperCase().equals(this.cfg.get__contexturl().toUpperCase()))&&(!tmp.toUpperCase().equals(this.cfg.get__userurl().toUpperCase())))
					continue;
				else v.add(tmp);
			}else
				v.add(((NameClassPair)ne.next()).getName());
		}
		
		String[] result=new String[v.size()];
		v.toArray(result);
		
		return result;
	}
	
	
	/**
	 * Connects with fixed arguments and prints listings, entry data and schema queries to standard
	 * output.
	 */
	public static void main1(String[] args) throws Exception
	{
		LdapSDManagementTools lmt=new LdapSDManagementTools();
		
		lmt.connect("D:\\projects\\JCPS\\securitydaemon\\levelx\\sdmanager\\Web root\\WEB-INF\\cfg.securitydaemon.xml","D:\\projects\\JCPS\\securitydaemon\\levelx\\sdmanager\\Web root\\WEB-INF\\ldapschema.ldif","D:\\projects\\JCPS\\securitydaemon\\levelx\\sdmanager\\Web root\\WEB-INF\\filter.txt",
										"rmi://sdhost.example:1099/SDaemon",new BasicUserCredentials("jcommerce","CHANGE_ME"),null);
		String[] attrs=lmt.getAvailableAttributes("ou=portal server,ou=test,ou=jcommerce,dc=example,dc=be");
		attrs=lmt.getMustAttributes("jcsecurityuser");
		attrs=lmt.getMayAttributes("jcsecurityuser");
		
		
		String[] object=lmt.list("");
	System.out.println(Arrays.asList(object));
	Hashtable h=lmt.getData("ou=users");
	System.out.println(h);
	Enumeration keys=h.keys();
		while(keys.hasMoreElements())
		{
			String key=(String)keys.nextElement();
			Object[] obj=(Object[])h.get(key);
			Vector v=(Vector)obj[1];
		}
		
		String[] s=lmt.getMustAttributes("jcjobpermissions");
		for(int i=0;i<s.length;i++)
		{
			System.out.println(s[i]);
		}
		  s=lmt.getObjectClasses();
		for(int i=0;i<s.length;i++)
		{
			System.out.println(s[i]);
		}

	                }



	

	/**
	 * Command-line entry point. With no arguments it prints usage; "ldap2xml url userdn password
	 * file" exports the store through XmlProfile; one argument names an XML command file holding a
	 * configured LdapSDManagementTools; two arguments write a template command file to the second.
	 * Exit codes are -1 for a load failure, -2 for a null object, -3 for the wrong class, -4 for a
	 * failed action and -10 for a failed export.
	 */
	public static void main(String[] args){
		if (args.length==0)
		{
			System.out.println("Usage: java be.obvovik.securitydaemon.ldap.SecurityDaemonManagementTools getconfig filename\r\n");
			System.out.println("java be.obvovik.securitydaemon.ldap.SecurityDaemonManagementTools filename");
		}
		
		if(args.length>1&&args[0].equals("ldap2xml"))
		{
			String providerurl=args[1];
			String userdn=args[2];
			String passwd=args[3];
			String filename=args[4];
			Hashtable props=new Hashtable();
			props.put("java.naming.provider.url",providerurl);
			try {
				XmlProfile.ldapStoreToXmlProfile(userdn,passwd,props,filename);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(-10);
			}
		}
		
    
		// The loaded object supplies its own connection fields, and cmdactiontype together with
		// params then selects and feeds one action.
		if(args.length==1)
		{
				Object obj=null;
			try {
				obj = Xml2Java.loadSingleObject(args[0]);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(-1);
			}
                if(obj==null)
                {
                	System.out.println("object is null");
                	System.exit(-2);
                }
			if(obj instanceof LdapSDManagementTools)
			{
				try
				{
					LdapSDManagementTools smt=(LdapSDManagementTools)obj;
					// userpassword is null here, so the simple bind gets a password only when uc
					// is BasicUserCredentials.
					smt.connect(smt.sdconfig,smt.ldapschema,smt.ldapfilter,
					smt.sdurl,smt.uc,null);
			
					switch(smt.cmdactiontype)
					{
					case ADDCONTEXT_ACTION:
						smt.addContext((String)smt.params.get("contextname"),
								(String)smt.params.get("contexttype"),
								(String)smt.params.get("parentou"));
						break;
					case DISABLEUSERFORCONTEXT_ACTION:
						smt.disableUserForContext((String)smt.params.get("username"),
									(String)smt.params.get("context"));
						break;
					case ENABLEUSERFORCONTEXT_ACTION:
						smt.enableUserForContext((String)smt.params.get("username"),
								(String)smt.params.get("context"));
						break;
					case DELETEUSER_ACTION:
							smt.deleteUser((String)smt.params.get("username"));
							break;
					case ADDUSER_ACTION:
						smt.addUser((String)smt.params.get("username"),
									(String)smt.params.get("password"),
									(Vector)smt.params.get("enabledcontexts"),
									(String)smt.params.get("parentou"));
						break;
					case ADDOU_ACTION:
						smt.addOU((String)smt.params.get("ouname"),
								(String)smt.params.get("parentou"));
						break;
					case UPDATEPERMISSIONS_ACTION:
						smt.updatePermissions((String)smt.params.get("dn"),
								(String[])smt.params.get("objclassname"),
								(Hashtable)smt.params.get("attributes"));
						break;
					default:
						System.out.println("Wrong action specified");
					}
				
				}catch(Exception e)
				{
					e.printStackTrace();
						System.exit(-4);
				}
				
				}else{
					System.out.println("Wrong objectclass:"+obj.getClass().getName());
					System.exit(-3);
				}
		}
		
		
		// writes a template command file
		if(args.length==2)
		{
				// The template keeps cmdactiontype at 0, so running it unchanged reaches the
				// "Wrong action specified" branch until an action code and params are filled in.
				LdapSDManagementTools smt=new LdapSDManagementTools();
				BasicUserCredentials buc=new BasicUserCredentials("jcommerce","CHANGE_ME");
                smt.uc=buc;
				smt.sdurl="rmi://sdhost.example:1099/SDaemon";
				
				smt.ldapfilter="filter.txt";
				smt.ldapschema="ldapschema.ldif";
				smt.sdconfig="cfg.securitydaemon.xml";
			smt.params=new Hashtable();
			
				
			try {
				
				Java2Xml.saveSingleObject(smt,args[1],"root",true,true,null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Connects with fixed arguments and builds sample attribute tables; nothing is sent to the
	 * directory after connect.
	 */
	public static void main2(String[] args){
		try
		{
			
			LdapSDManagementTools smt=new LdapSDManagementTools();
		
			
			smt.connect("D:\\projects\\JCPS\\securitydaemon\\levelx\\sdmanager\\Web root\\WEB-INF\\cfg.securitydaemon.xml","D:\\projects\\JCPS\\securitydaemon\\levelx\\sdmanager\\Web root\\WEB-INF\\ldapschema.ldif","D:\\projects\\JCPS\\securitydaemon\\levelx\\sdmanager\\Web root\\WEB-INF\\filter.txt",
						"rmi://sdhost.example:1099/SDaemon",new BasicUserCredentials("jcommerce","CHANGE_ME"),null);
			

Vector v=new Vector();
v.add("webdaemon");v.add("dbdaemon");
Hashtable attrs=new Hashtable();
String[] a={"TORD","DORD"};
attrs.put("jcallowedintchgtypes",a);
attrs=new Hashtable();
String[] b={"dbperm"};
attrs.put("jcpermissionname",b);
String[] c={"dataset1.sss={RWD}"};
attrs.put("jccollectionpermissions",c);

			
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	public String getUserDn(Profile p)
	{
		String result=null;
		if(p!=null&&p.getProfileLocation()!=null&&p.getProfileLocation().getProfileurl()!=null)
		{
			String url=p.getProfileLocation().getProfileurl();
			if(url.startsWith("ldap://"))
			{
				try {
					LdapURL lurl=new LdapURL(url);
					result=lurl.getDN();
				} catch (NamingException e) {
					e.printStackTrace();
				}
			
				
			}
		}
		return result;
	}
	

	/**
	 * Creates an entry under the resolved basedn whose rdn is dnattr set to attrsh's value for
	 * dnattr, and returns the new entry's full name. That value must be a non-blank String, and no
	 * entry anywhere below rootContext may already carry it in dnattr, otherwise a NamingException
	 * is thrown.
	 */
	public String addProfile(String basedn,Hashtable attrsh,String dnattr) throws Exception
	{


		if(basedn==null||attrsh==null||dnattr==null)
		{
			throw new NamingException("addProfile can't manage null parameters");
		}

		

		String bindattr=(String)attrsh.get(dnattr);
		if(bindattr==null||bindattr.trim().length()<1)
		{
			throw new NamingException("Binding attribute can't be null or empty");
		}
		
		// The uniqueness search starts at the root of rootContext, so the check covers the whole
		// tree, not just basedn.
		Vector users=this.searchGeneral("" ,escapeFilterValue(bindattr),dnattr);
		if(users!=null&&users.size()>0)
				throw new NamingException("User with name "+bindattr+" already exists");
			
		String userdn=getUserDn(rootContext, basedn);
		Name basen=LdapStorageProvider.getNameInContext(this.rootContext,userdn);
		DirContext ctx = (DirContext)this.rootContext.lookup(basen);
		String newobjname=dnattr+"="+javax.naming.ldap.Rdn.escapeValue(bindattr);
			
	   // getAttributes removes every key it converts, so the caller's table is emptied by this
	   // call.
	   BasicAttributes attrs=getAttributes(attrsh);
		// The new entry's rdn is dnattr=bindattr, the value escaped for dn syntax.
		DirContext udc=ctx.createSubcontext(newobjname,attrs);
		return udc.getNameInNamespace();
	}

	

	

	/**
	 * Builds the filter searchattr=name without escaping name, so callers escape values
	 * themselves; the search is delegated to searchQuery.
	 */
	public Vector searchGeneral(String baseou,String name,String searchattr) throws Exception
	{
		
		String ou="";
		
		if(baseou==null)ou="";
		else
			ou=baseou;
		
		String searchstring=searchattr+"="+name;
		
		
		return searchQuery(baseou,searchstring);
	}
	
	
	
	/**
	 * Runs the raw filter as a subtree search below the resolved baseou and returns each hit's
	 * name relative to that base, not its full dn. With baseou "" the names are relative to
	 * rootContext, so delete, addAttributes and similar methods can take them directly.
	 */
	public Vector searchQuery(String baseou,String query) throws Exception{
		String ou="";
		
		if(baseou==null)ou="";
		else
			ou=baseou;
		
		String userdn=this.getUserDn(this.rootContext, ou);
		Name basen=LdapStorageProvider.getNameInContext(this.rootContext,userdn);
		Vector rv=new Vector();
		
				SearchControls ctls = new SearchControls();
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    
				DirContext searchdirContext = (DirContext)this.rootContext.lookup(basen);
				
				
				NamingEnumeration answer=searchdirContext.search("",query, ctls);
				
				SearchResult sr=null;
				
				while(answer.hasMore())
				{
				   sr=(SearchResult)answer.next();
				   rv.addElement(sr.getName());
				  }

	    return rv;
	}	

	
	
	/**
	 * Same search as searchQuery, limited to the jcdcname and objectclass attributes; only the
	 * relative names are returned.
	 */
	public Vector searchContext(String baseou,String query) throws NamingException
	{
	    
		String ou="";
		
		if(baseou==null)ou="";
		else
			ou=baseou;
		
		String userdn=this.getUserDn(this.rootContext, ou);
		Name basen=LdapStorageProvider.getNameInContext(this.rootContext,userdn);
		Vector rv=new Vector();
		
				SearchControls ctls = new SearchControls();
				ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				ctls.setReturningAttributes(new String[]{"jcdcname", "objectclass"});
    
				DirContext searchdirContext = (DirContext)this.rootContext.lookup(basen);
				
				
				NamingEnumeration answer=searchdirContext.search("",query, ctls);
				
				SearchResult sr=null;
				
				while(answer.hasMore())
				{
				   sr=(SearchResult)answer.next();
				   rv.addElement(sr.getName());
				  }

	    return rv;
	}	

	public Vector search(String baseou,String name) throws Exception
	{
	    return searchGeneral(baseou,name,"jcusername");
	}
	
	
	/**
	 * Rejects a null or empty dn, resolves the name through getUserDn and unbinds it, which
	 * removes the entry from the directory.
	 */
	public void delete(String dn) throws Exception
	{
		if(dn==null||dn.length()<1) throw new NamingException("Can't delete null dn");
		String userdn=this.getUserDn(this.rootContext, dn);
		Name udn=LdapStorageProvider.getNameInContext(this.rootContext,userdn);
		this.rootContext.unbind(udn);
	}

	
	

	
	/**
	 * Replaces each attribute named in newdata with the given values in a single modifyAttributes
	 * call. constructdn false means pdn is used without resolving it through getUserDn. Null or
	 * empty values are skipped, so a key with no usable value becomes a REPLACE with no values,
	 * which removes that attribute. Object classes are merged with the entry's current ones so the
	 * REPLACE cannot drop any.
	 */
	private void updateProfile(String pdn,Hashtable newdata,boolean constructdn) throws Exception
	{
		if(pdn==null||newdata==null)return;
		
		String userdn=pdn;
		if(constructdn)
			userdn=this.getUserDn(this.rootContext, pdn);

		Name udn=LdapStorageProvider.getNameInContext(this.rootContext,userdn);

		// The object-class merge below only replaces an existing key, so the size taken here still
		// matches the number of keys the loop consumes.
		int count = newdata.size();
		Vector modsv=new Vector();


		Hashtable userdata=getData(userdn);

		// keep the object classes the entry already has
		if (userdata!=null){
			// Only one spelling is merged: "objectClass" is checked first, and "objectclass" only
			// when it is absent.
			if (newdata.containsKey("objectClass")) {
				String[] oclass = (String[])newdata.get("objectClass");
				newdata.put("objectClass",getUsersObjectClasses(userdata,oclass));				
			}else if (newdata.containsKey("objectclass")){
				String[] oclass = (String[])newdata.get("objectclass");
				newdata.put("objectclass",getUsersObjectClasses(userdata,oclass));				
			}
		}


    Enumeration e = newdata.keys();
		for (int j = 0; j < count; j++) {

		String aname = (String)e.nextElement();
		String data[] = (String[])newdata.get(aname);

		BasicAttribute mod0 = new BasicAttribute(aname);
		if (data != null) {
    	for (int k=0;k<data.length;k++) {
				String fvalue = data[k];
				if(aname.equalsIgnoreCase("usercertificate")&&(fvalue==null||fvalue.trim().length()==0))
				{
					System.out.println("Removing certificate !");
					if(!mod0.add(null))
					throw new NamingException("Can't add  certificate to the atribute: "+aname+" probably value already exist{s");
				}
				
				

				if (fvalue != null && fvalue.length() > 0) {

					// the value is either a certificate file name or the certificate data itself
					if(aname.equalsIgnoreCase("usercertificate"))
					{
						// A value naming an existing file is read as certificate data; any other
						// value has its spaces removed and its bytes are taken as certificate
						// text.
						File f=new File(fvalue);
						byte[] b=null;
						if(f.exists())
						{
							try{
								RandomAccessFile myfile = new RandomAccessFile(f,"r");
								long flength=myfile.length();
								int i=new Long(flength).intValue();
								b=new byte[i];
								myfile.readFully(b);
								myfile.close();
								System.out.println("Setting certificate "+f.getName());

							}catch(IOException e1)
							{
								throw new NamingException(e1.getMessage());
							}
						}else
						{
							fvalue=StringTools.StringReplace(fvalue," ","");
							b=fvalue.getBytes();

						}
						if(b!=null)
						{
							try{
								ByteArrayInputStream bin=new ByteArrayInputStream(b);
								// The bytes are parsed and re-encoded through writeTo, so the
								// stored value is the certificate's encoding rather than the raw
								// input, and unparsable input becomes a NamingException.
								X509Certificate cert=SMIMEHelper.getX509CertFromStream(bin);
								if(cert==null)
									throw new NamingException("ERROR parsing cert, no certs found");
								ByteArrayOutputStream bout=new ByteArrayOutputStream();
								cert.writeTo( bout);
								b=bout.toByteArray();

								System.out.println("CERT VALID");
							}catch (Exception ez)
							{
								System.out.println("certfile error:"+fvalue);
								throw new NamingException("ERROR parsing certificate:"+ez.getMessage());
							}
							if(!mod0.add(b))
								throw new NamingException("Can't add  certificate to the atribute: "+aname+" probably value already exist{s");

								System.out.println("CERT SET");
						}else
						{
							System.out.println("CERT is null:\r\n"+fvalue);
						}
				
					}else 
					{
						// The schema is loaded here so the hash check can ask whether the schema
						// defines the hash attribute; with no schema configured attrtypes stays
						// null and the hash is cleared anyway.
						if(attrtypes==null) this.initSchema();		
						// a new password invalidates the stored postbox hash
						if (clearpostboxhash&&aname.equalsIgnoreCase("userpassword")&&(attrtypes==null||attrtypes.get(postboxhashattr)!=null)){

					
							BasicAttribute mod1 = new BasicAttribute(postboxhashattr);
							if (!mod1.add(null)){
								throw new NamingException("Can't remove : "+postboxhashattr);
							}else{
								// The hash REPLACE is queued before the password's own item, and
								// both travel in the same modifyAttributes request.
								modsv.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, mod1));
							}
						}
						if(!mod0.add(fvalue))
							throw new NamingException("Can't add "+fvalue +"to the atribute: "+aname+" probably value already exist{s");
			
					}
		    }
    	}
		}
		// One REPLACE item per key, added even when no value made it into mod0.
		modsv.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, mod0));

		}
		count=modsv.size();
		ModificationItem[] mods = new ModificationItem[count];

		for(int i=0;i<modsv.size();i++)
		{
			mods[i]=(ModificationItem)modsv.elementAt(i);
		}

		this.rootContext.modifyAttributes(udn, mods);

	}
	
	
	
	/**
	 * Returns the entry's current object classes followed by each new class not already present,
	 * compared ignoring case; existing {top, inetOrgPerson} plus new {inetOrgPerson,
	 * jcsecurityuser} gives {top, inetOrgPerson, jcsecurityuser}. When newobjectclass is null, or
	 * the entry has no object classes in userdata, newobjectclass is returned as is. Every path
	 * yields a String[] or null, which the cast in updateProfile expects.
	 */
	private Object getUsersObjectClasses(Hashtable userdata,String[] newobjectclass)
	{
		String[] rv=null;
		
		if (newobjectclass==null)return newobjectclass;

		if(userdata.containsKey("objectclass"))
		{
			Vector oldobjclasses=(Vector)((Object[])userdata.get("objectclass"))[1];
			if (oldobjclasses!=null&&oldobjclasses.size()>0){

				Vector classestobechecked=new Vector();
				for(int i=0;i<oldobjclasses.size();i++)
				{
						classestobechecked.add(((String)oldobjclasses.elementAt(i)).toLowerCase());
				}

				for(int j=0;j<newobjectclass.length;j++)
				{
					System.out.println("new objectclass:"+newobjectclass[j]);
					if(!classestobechecked.contains(newobjectclass[j].toLowerCase()))
					{
						System.out.println("added objectclass:"+newobjectclass[j]);
						// This appends to the Vector held inside userdata, so that table also ends
						// up with the merged list.
						oldobjclasses.add(newobjectclass[j]);
					}
				}

				rv=new String[oldobjclasses.size()];
				for(int i=0;i<oldobjclasses.size();i++)
				{
								rv[i]=(String)oldobjclasses.elementAt(i);
				}
				return rv;

			}else{
				return newobjectclass;
			}
		}else{
			return newobjectclass;
		}
			
	}




	
	
	/**
	 * Public form of updateProfile that always resolves pdn through getUserDn first.
	 */
	public void updateProfile(String pdn,Hashtable newdata) throws Exception
	{
		updateProfile(pdn,newdata,true);
	}

	
	/**
	 * Sends one ADD_ATTRIBUTE item per key of newdata, carrying its non-empty values. Certificate
	 * values are read from a file or taken as text bytes without being parsed, unlike in
	 * updateProfile. A repeated value inside one array makes BasicAttribute.add return false and
	 * throws NamingException.
	 */
	public void addAttributes(String pdn,Hashtable newdata) throws Exception
	{
		if(pdn==null||newdata==null)return;
		
		String userdn=this.getUserDn(this.rootContext, pdn);
		Name udn=LdapStorageProvider.getNameInContext(this.rootContext,userdn);

		int count = newdata.size();
		ModificationItem[] mods = new ModificationItem[count];

		Enumeration e = newdata.keys();
		for (int j = 0; j < count; j++) {

			String aname = (String)e.nextElement();
			String data[] = (String[])newdata.get(aname);

			BasicAttribute mod0 = new BasicAttribute(aname);
			if (data != null) {
				for (int k=0;k<data.length;k++) {
					String fvalue = data[k];


					if (fvalue != null && fvalue.length() > 0) {

						if(aname.equalsIgnoreCase("usercertificate"))
						{
							File f=new File(fvalue);
							byte[] b=null;
							if(f.exists())
							{
								try{
									RandomAccessFile myfile = new RandomAccessFile(f,"r");
									long flength=myfile.length();
									int i=new Long(flength).intValue();
									b=new byte[i];
									myfile.readFully(b);
									myfile.close();
								}catch(IOException e1)
								{
									throw new NamingException(e1.getMessage());
								}
							}else
							{
								fvalue=StringTools.StringReplace(fvalue," ","");
								b=fvalue.getBytes();
							}
							if(!mod0.add(b))
								throw new NamingException("Can't add  certificate to the atribute: "+aname+" probably value already exist{s");
					
						}else if(!mod0.add(fvalue))
							throw new NamingException("Can't add "+fvalue +"to the atribute: "+aname+" probably value already exist{s");
						}
					}
				}
			mods[j] = new ModificationItem(DirContext.ADD_ATTRIBUTE, mod0);

		}

		this.rootContext.modifyAttributes(udn, mods);
	}
	
	
	/**
	 * Sends one REMOVE_ATTRIBUTE item per key; listed values remove just those values, while a key
	 * whose array is null removes the whole attribute. Values are prepared exactly as in
	 * addAttributes, so certificate bytes must match the stored ones.
	 */
	public void removeAttributes(String pdn,Hashtable newdata) throws Exception
	{
		if(pdn==null||newdata==null)return;
		
		String userdn=this.getUserDn(this.rootContext, pdn);
		Name udn=LdapStorageProvider.getNameInContext(this.rootContext,userdn);

		int count = newdata.size();
		ModificationItem[] mods = new ModificationItem[count];

		Enumeration e = newdata.keys();
		for (int j = 0; j < count; j++) {

			String aname = (String)e.nextElement();
			String data[] = (String[])newdata.get(aname);

			BasicAttribute mod0 = new BasicAttribute(aname);
			if (data != null) {
				for (int k=0;k<data.length;k++) {
					String fvalue = data[k];


					if (fvalue != null && fvalue.length() > 0) {

						if(aname.equalsIgnoreCase("usercertificate"))
						{
							File f=new File(fvalue);
							byte[] b=null;
							if(f.exists())
							{
								try{
									RandomAccessFile myfile = new RandomAccessFile(f,"r");
									long flength=myfile.length();
									int i=new Long(flength).intValue();
									b=new byte[i];
									myfile.readFully(b);
									myfile.close();
								}catch(IOException e1)
								{
									throw new NamingException(e1.getMessage());
								}
							}else
							{
								fvalue=StringTools.StringReplace(fvalue," ","");
								b=fvalue.getBytes();
							}
							if(!mod0.add(b))
								throw new NamingException("Can't add  certificate to the atribute: "+aname+" probably value already exist{s");

						}else if(!mod0.add(fvalue))
							throw new NamingException("Can't add "+fvalue +"to the atribute: "+aname+" probably value already exist{s");
						}
					}
				}
			mods[j] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, mod0);

		}

		this.rootContext.modifyAttributes(udn, mods);
	}
	
	
	/**
	 * Returns the sorted MUST attributes of the class, inherited ones included; the name is
	 * lower-cased before lookup, and an unknown class gives an empty array.
	 */
	public String[] getMustAttributes(String objectClass)
	{
		Vector list=new Vector();
		try {

			this.initSchema();
			String oc=objectClass.toLowerCase();
					Object[] obj=(Object[])this.objclasses.get(oc);
					if(obj!=null)
					{
					Vector v=(Vector)obj[2];
					for(int i=0;i<v.size();i++)
					{
							list.addElement(v.elementAt(i));
					}
					}
				
		} catch (NamingException e) {
			throw new SecurityException("Error while conntecting to ldap: "+e.getMessage());
		}
		
		String[] result=new String[list.size()];
		int[] ids=new int[list.size()];
		for(int i=0;i<result.length;i++)
		{
			result[i]=(String)list.elementAt(i);
			ids[i]=i;
		}
		
		try{
		QuickSort.sort(result,ids);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}

	
	/**
	 * Returns the sorted MAY attributes of the class, inherited ones included; the name is
	 * lower-cased before lookup, and an unknown class gives an empty array.
	 */
	public String[] getMayAttributes(String objectClass)
	{
       Vector list=new Vector();
		try {

			this.initSchema();
			String oc=objectClass.toLowerCase();
					Object[] obj=(Object[])this.objclasses.get(oc);
					if(obj!=null)
					{
					Vector v=(Vector)obj[3];
					for(int i=0;i<v.size();i++)
					{
							list.addElement(v.elementAt(i));
					}
					}
				
		} catch (NamingException e) {
			throw new SecurityException("Error while conntecting to ldap: "+e.getMessage());
		}
		
		String[] result=new String[list.size()];
		int[] ids=new int[list.size()];
		for(int i=0;i<result.length;i++)
		{
			result[i]=(String)list.elementAt(i);
			ids[i]=i;
		}
		
		try{
		QuickSort.sort(result,ids);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
	
	
	// Converts the hashtable into ldap attributes; every converted entry is removed from the hashtable.
	private BasicAttributes getAttributes(Hashtable h) throws NamingException
	{
		// Built with ignoreCase false, so attribute ids that differ only in case stay separate
		// attributes.
		BasicAttributes result=new BasicAttributes(false);
		
		Enumeration e=h.keys();	
		while(e.hasMoreElements())
		{
			String aname=(String)e.nextElement();
			if(aname!=null)
			{
				Object obj=h.get(aname);
				String s=null;
				String[] ss=null;
				// A String becomes a one-valued attribute and a String[] becomes one value per
				// element, except usercertificate, which uses only its first element through
				// getCert. Empty values and other types produce no attribute, but their key is
				// still removed.
				if(obj instanceof String[])
		 		  ss=(String[])obj;
		 		  else if(obj instanceof String)
		 		  		s=(String)obj;
				
				if(s!=null&&s.length()>0)
				{
					
					BasicAttribute optional=new BasicAttribute(aname);
					if(aname.equalsIgnoreCase("usercertificate"))
					{
						byte[] b=getCert(s);
						if(b!=null)
						{
							if(!optional.add(b))
								throw new NamingException("Can't add  certificate to the atribute:  usercertificate  probably value already exist{s");
							
							result.put(optional);	
						}else
							System.out.println("CERT is null:\r\n"+s);
					}else
					{
						optional.add(s);
						result.put(optional);	
					}
				}
				else if(ss!=null&&ss.length>0)
				{
					BasicAttribute optional=new BasicAttribute(aname);
					if(aname.equalsIgnoreCase("usercertificate"))
						{
						byte[] b=getCert(ss[0]);
						if(b!=null)
						{
							if(!optional.add(b))
								throw new NamingException("Can't add  certificate to the atribute:  usercertificate  probably value already exist{s");
							
							result.put(optional);	
						}
						else
							System.out.println("CERT is null:\r\n"+s);
						
						
					}else
					{
						for(int i=0;i<ss.length;i++)
					  optional.add(ss[i]);
						
						result.put(optional);	
					}
						  
				}
				
				h.remove(aname);
			}
			
		}
		
		
		return result;
	}



	
	/**
	 * Builds the new entry's attribute table from the SDUser: each SDAttribute contributes its
	 * single value when non-empty, otherwise its values array, under its lower-cased name. Missing
	 * standard attributes then get defaults from the user's fields before addProfile creates the
	 * entry under parentou. Each listed context is enabled for the user afterwards.
	 */
	public String addUser(SDUser user) throws Exception
	{
		Hashtable attrs=new Hashtable();
		SDAttribute[] sds=user.get__atts();
		 
		if(sds!=null)
		{
			for(int i=0;i<sds.length;i++)
			{
				if(sds[i].value!=null&&sds[i].value.length()>0)
					attrs.put(sds[i].get__attname().toLowerCase(),sds[i].value);
				else
				if(sds[i].values!=null&&sds[i].values[0]!=null)
					attrs.put(sds[i].get__attname().toLowerCase(),sds[i].values);
			}
			
			}
			
		if(attrs.get("objectclass")==null) attrs.put("objectclass",OBJCLASSNAMES);
		if(attrs.get("jcpermissionname")==null) attrs.put("jcpermissionname","jc");
		
		
		if(attrs.get("usercertificate")==null){
			if(user.get__x509filename()!=null&&user.get__x509filename().length()>0)
				attrs.put("usercertificate",user.get__x509filename());
		}
		
		
		  if(attrs.get("jcsenders")==null){
			  if (user.get__sender()!=null){
					String[] jcsenders={user.get__sender()};
					attrs.put("jcsenders",jcsenders);
			
			  }
		  }
		
		
		  if(attrs.get("jcreceivers")==null){
			  if (user.get__receiver()!=null){
				  String[] jcreceivers={user.get__receiver()};
				  attrs.put("jcreceivers",jcreceivers);
			  }
		
		  }
		
		String username=user.get__username();
		String password=user.get__password();
		
		
			String parentou=user.get__parentou();
		Vector enablecontexts=user.get__enabled_contexts();
		
		if(attrs.get("jcpermissionlevel")==null)
			attrs.put("jcpermissionlevel",user.get__usertype()+"");
			if(attrs.get("sn")==null)
				attrs.put("sn",username);
		if(attrs.get("cn")==null)
				attrs.put("cn",username);
		
		// The binding attribute and userpassword are always overwritten with the SDUser's username
		// and password, whatever its attributes held.
		attrs.put(this.bindattr,username);
		attrs.put("userpassword",password);
		
		if(attrs.get("jcusername")==null)
				{
					String[] jcuser={username};
				    attrs.put("jcusername",jcuser);
				}
		
		
		
		String rv=this.addProfile(parentou,attrs,this.bindattr);
		
		if(enablecontexts!=null&&enablecontexts.size()>0)
		{
			for(int i=0;i<enablecontexts.size();i++)
			{
				this.enableUserForContext(username,(String)enablecontexts.elementAt(i));
			}
		}
	
		
		return rv;
	}
	/**
	 * Creates the user in two steps: the entry is first added with inetOrgPerson as its only
	 * class, then updateProfile merges in jcsecurityuser and sets jcusername. Contexts are enabled
	 * afterwards, as in the other addUser.
	 */
	public String addUser(String username,String password,Vector enablecontexts,String parentou) throws Exception
	{
		Hashtable attrs=new Hashtable();
		 
		String[] obc={"inetOrgPerson","jcsecurityuser"};
			
		attrs.put("objectClass","inetOrgPerson" );
		
		
		if(attrs.get("sn")==null)
			attrs.put("sn",username);
		if(attrs.get("cn")==null)
				attrs.put("cn",username);
		
		
		attrs.put(this.bindattr,username);
			attrs.put("userpassword",password);
		
		String rv=this.addProfile(parentou,attrs,this.bindattr);
		 // the jcsecurityuser class is added after the entry has been created
		 attrs=new Hashtable();
		 attrs.put("objectclass",obc);
		 String[] jcuser={username};
		 attrs.put("jcusername",jcuser);
		// rv is the full name returned by addProfile, so constructdn is false and no search is
		// made to resolve it again.
		this.updateProfile(rv,attrs,false);
		
		if(enablecontexts!=null&&enablecontexts.size()>0)
		{
			for(int i=0;i<enablecontexts.size();i++)
			{
				this.enableUserForContext(username,(String)enablecontexts.elementAt(i));
			}
		}

		
		
		return rv;
	}

	/**
	 * Deletes the user only when exactly one entry has that jcusername; zero or several matches
	 * just print a message. Before the entry is removed, the user is disabled in every context
	 * below the configured context URL that lists it in jcdcenabledusers.
	 */
	public void deleteUser(String username) throws Exception
	{
	  Vector user=this.search("",escapeFilterValue(username));
		if(user==null||user.size()==0)
		{
			System.out.println("user "+username+" not found");
		}
		else
			if (user.size()>1)
			{
				System.out.println("found more than 1 user with name: "+username);
			}
			else
			{

				Vector contexts=this.searchContext(cfg.get__contexturl(),"jcdcenabledusers="+escapeFilterValue(username));
				if(contexts!=null&&contexts.size()>0)
					for(int i=0;i<contexts.size();i++)
					{
						String odn=(String)contexts.elementAt(i);
                        // Reduces the context's relative name to its first rdn value:
                        // "jcdcname=web,ou=x" gives "web", which disableUserForContext searches
                        // by.
                        int kk=odn.indexOf(",");
						if(kk==-1)
                            this.disableUserForContext(username,odn.substring(odn.indexOf("=")+1));
                        else
                            this.disableUserForContext(username,odn.substring(odn.indexOf("=")+1,kk));
					}
		this.delete((String)user.elementAt(0));
		
			}
			
	}
	
	/**
	 * Creates a jcdaemoncontext entry under parentou whose rdn is jcdcname set to contextname,
	 * with jcdaemontype holding contexttype.
	 */
	public String addContext(String contextname,String contexttype,String parentou) throws Exception{
		Hashtable attrs=new Hashtable();
		
			attrs.put("jcdcname",contextname);
			attrs.put("jcdaemontype",contexttype);
			
		{
			attrs.put("objectClass","jcdaemoncontext");
		}
		
		
		return this.addProfile(parentou,attrs,"jcdcname");
	}

	/**
	 * Creates an organizationalUnit entry under parentou whose rdn is ou set to ouname.
	 */
	public String addOU(String ouname,String parentou) throws Exception{
		Hashtable attrs=new Hashtable();
		
			attrs.put("ou",ouname);
			
		{
			attrs.put("objectClass","organizationalUnit");
		}
		
		
		return this.addProfile(parentou,attrs,"ou");
	}
	/**
	 * Adds the given class names to the entry's object classes and writes them, together with
	 * attrs, through updateProfile. The contains test is case-sensitive, but updateProfile merges
	 * again ignoring case. When getData returns no objectclass, as happens when attrids leaves it
	 * out, nothing is written.
	 */
	public void updatePermissions(String dn,String[] objclassname,Hashtable attrs) throws Exception{
		Hashtable h=this.getData(dn);
		Object[] res=(Object[])h.get("objectclass");
		if(res==null)
		{
			System.out.println("No objectClass attribute is present");
			return;
		}
		Vector objc=(Vector)res[1];
    	
		Hashtable att=new Hashtable();
		
		// attrs is copied so the objectClass key added below does not land in the caller's table.
		att.putAll(attrs);
    
		for(int j=0;j<objclassname.length;j++)
		{
			if (!objc.contains(objclassname[j]))
			{
				objc.add(objclassname[j]);
				String[] a=new String[objc.size()];
				for(int i=0;i<objc.size();i++)a[i]=(String)objc.elementAt(i);
				att.put("objectClass",a);
				
			}
		}
		
		this.updateProfile(dn,att);
	}

	/**
	 * Adds the user to jcdcenabledusers of the one context whose jcdcname matches. When no context
	 * or several match, or the user is already enabled, only a message is printed. The context's
	 * relative name from searchContext is passed to addAttributes, which adds only this single
	 * value.
	 */
	public void enableUserForContext(String user,String context) throws Exception
	{
		String contextvalue=escapeFilterValue(context);
		String uservalue=escapeFilterValue(user);
		
		Vector contexts=this.searchContext("","(jcdcname="+contextvalue+")");
		if(contexts==null||contexts.size()==0)
		{
			System.out.println("context "+context+" not found");
		}
		else
			            if (contexts.size()>1)System.out.println("found more than 1 context: "+context);
			            else{
			            		 Vector uu=this.searchContext("","(&(jcdcname="+contextvalue+")(jcdcenabledusers="+uservalue+"))");
			                     if(uu!=null&&uu.size()!=0)
			                     {
			                     	System.out.println("User: "+user+" already enabled for context: "+context);
			                     }
			                     else
			                     {
				Vector enabledusers=new Vector();
				enabledusers.add(user);
				
				
				Hashtable attrs=new Hashtable();
				String aname="jcdcenabledusers";
				String[] a=new String[enabledusers.size()];
				for(int i=0;i<enabledusers.size();i++)
					a[i]=(String)enabledusers.elementAt(i);
				attrs.put(aname,a);
				 this.addAttributes((String)contexts.elementAt(0),attrs);
			            }
			            
		  }
		
		
	}

		
	/**
	 * Removes the user from jcdcenabledusers of the one context whose jcdcname matches, through a
	 * REMOVE of that single value. When no context or several match, or the user is not enabled
	 * there, only a message is printed.
	 */
	public void disableUserForContext(String user,String context) throws Exception
	{
		String contextvalue=escapeFilterValue(context);
		String uservalue=escapeFilterValue(user);
		
		Vector contexts=this.searchContext("","(jcdcname="+contextvalue+")");
		if(contexts==null||contexts.size()==0)
		{
			System.out.println("context "+context+" not found");
		}
		else
			            if (contexts.size()>1)System.out.println("found more than 1 context: "+context);
			            else{
			            		 Vector uu=this.searchContext("","(&(jcdcname="+contextvalue+")(jcdcenabledusers="+uservalue+"))");
			                     if(uu==null||uu.size()==0) System.out.println("User "+user+" already disabled for context "+context);	
			                    else
			        {
				Vector enabledusers=new Vector();
				enabledusers.add(user);
				
				
				Hashtable attrs=new Hashtable();
				String aname="jcdcenabledusers";
				String[] a=new String[enabledusers.size()];
				for(int i=0;i<enabledusers.size();i++)
					a[i]=(String)enabledusers.elementAt(i);
				attrs.put(aname,a);
				 this.removeAttributes((String)contexts.elementAt(0),attrs);
			        }
		  }
			
	}

	
	
	// Expects the format returned by getData: [dn, values].
	public byte[] extractCertificate(Hashtable atts){
		
		// Returns the first usercertificate value as byte[] when the entry is {name, Vector} with
		// at least one value; any other shape returns null.
		if(atts==null) return null;
		Object value=atts.get("usercertificate"); 
		if(value!=null){
			Object[] ooo=(Object[])value;
			if (ooo.length>=2&&ooo[1] instanceof Vector){
				Vector vv=(Vector)ooo[1];
				if (vv!=null&&vv.size()>=1){
					return (byte[])vv.elementAt(0);
				}
			}
		}
		return null; 
	}

	// Escapes a value for use in an ldap search filter (RFC 4515).
	private static String escapeFilterValue(String value)
	{
		// Only backslash, '*', '(', ')' and NUL are replaced by their hex escapes, so "a*b"
		// becomes "a\2ab"; null passes through.
		if(value==null) return null;
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<value.length();i++)
		{
			char c=value.charAt(i);
			switch(c)
			{
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getType(){
		return "ldap";
	}
	
	
	/**
	 * Splits every context below the configured context URL into those whose jcdcenabledusers
	 * holds name and those that do not, keyed "enabledcontexts" and "disabledcontexts". With
	 * contexts "web" and "db" and the user enabled only in web, the lists are [web] and [db]. When
	 * no context exists the table is returned with neither key.
	 */
	public Hashtable listUserContexts(String name) throws Exception{
		Vector disabled_contexts=new Vector();	
		Vector enabled_contexts=new Vector();
		Hashtable h=new Hashtable();
		
		String[] allcontexts=this.listContexts(cfg.get__contexturl());
		
		if (allcontexts==null||allcontexts.length==0) return h;
		
		for(int i=0;i<allcontexts.length;i++){
            // listContexts returns jcdcname values, so a plain value like "web" has no '=' or ','
            // and substring(b+1) with b=-1 keeps it whole.
            int k=allcontexts[i].indexOf(",");
            int b=allcontexts[i].indexOf("=");
			if (k==-1)
                disabled_contexts.add(allcontexts[i].substring(b+1));
            else
                disabled_contexts.add(allcontexts[i].substring(b+1,k));
		}
		
		 Vector result = this.searchGeneral(cfg.get__contexturl(),escapeFilterValue(name),"jcdcenabledusers");

		 if (result!=null&&result.size()>0){
			 for(int i=0;i<result.size();i++){
				 // Search results are relative names such as "jcdcname=web", so taking the text
				 // between '=' and the first ',' gives "web", matching the entries of the disabled
				 // list.
				 String rr=(String)result.elementAt(i);
                 int k=rr.indexOf(",");
                 int bb=rr.indexOf("=");
				 String ss="";
                 if (k==-1)
                    ss=rr.substring(bb+1);
                 else
                    ss=rr.substring(bb+1,k);

				 enabled_contexts.add(ss);
				 disabled_contexts.remove(ss);
			 }
			
		 }

		 h.put("enabledcontexts",enabled_contexts);
		 h.put("disabledcontexts",disabled_contexts);
		
		 return h;
	}

	/**
	 * Accessors for bindattr, the attribute both addUser methods use as the new user's rdn and set
	 * to the username.
	 */
	public String get__bindattr() {
		return bindattr;
	}

	public void set__bindattr(String bindattr) {
		this.bindattr = bindattr;
	}
  
}
