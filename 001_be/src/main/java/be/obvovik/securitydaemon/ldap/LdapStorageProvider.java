/*
 * Authenticates a user against an LDAP directory through JNDI, then serves that user's profile and
 * checks which daemon contexts the user may enter. A constructor reads connection settings from
 * the inherited properties and opens a temporary context, moved to the users subtree when a users
 * URL is set. It picks an authenticator class by the credentials' class, lets it resolve the DN
 * and bind, and keeps the bound context as rootContext. The entry's modification timestamp is
 * stored at the same time so isValid can later detect changes. The two-credential constructor
 * binds as an administrator and acts on behalf of another user.
 */
package be.obvovik.securitydaemon.ldap;

import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.StorageProvider;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.ldap.cache.LdapCacheContext;
import be.obvovik.securitydaemon.ldap.cache.LdapCaching;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

public class LdapStorageProvider extends StorageProvider {

  public static final String USERNAMEATTR = "jcusername";
  public static final String CONTEXTNAMEATTR = "jcdcname";

  private DirContext rootContext = null;
  /**
   * Static, so a value configured in one instance's properties replaces the list for every
   * instance created afterwards; it is passed as the JNDI binary-attributes setting.
   */
  private static String binary_attributes = "jcpasswordtoken jcpublickey jcdcprivatekeypwd jcdcprivatekey";
  private String provider_url = "";
  private String userdn = null;
  /**
   * Set only by the two-credential constructor; when non-null, isValid watches this entry instead
   * of the user's, and it is passed to the cache context.
   */
  String adminuserdn=null;

  /**
   * Maps a credentials class to the authenticator class that handles it; filled once by the static
   * block and read by getAuthenticator.
   */
  private static java.util.Hashtable authenticators = new java.util.Hashtable();
  
  private static final String UPDATETIMESTAMP="modifytimestamp";
  /**
   * Modification timestamp of the bound entry captured at construction; isValid reports true only
   * while the directory still returns the same value.
   */
  private String updateTimeStamp="";
  

  private LdapCacheContext cacheContext=null;

  static Class basicUserCredentialsClass;
  static Class basicAuthenticatorClass;
  static Class certificateUserCredentialsClass;
  static Class certificateAuthenticatorClass;
   
  /**
   * Created lazily on first use, after the constructor has set provider_url and, for an admin
   * login, adminuserdn, so both reach the cache context.
   */
  private LdapCacheContext getCacheContext(){
      if(cacheContext==null){
          cacheContext= new LdapCacheContext(provider_url,adminuserdn);
      }
      return cacheContext;
  }
  
  static {
	  // The class fields are still null here, so each loadClass call runs; a missing class raises
	  // NoClassDefFoundError and this class fails to initialise.
	  authenticators.put(basicUserCredentialsClass == null ? 
			  (basicUserCredentialsClass = loadClass("be.obvovik.securitydaemon.BasicUserCredentials")) :
				  basicUserCredentialsClass,
				  basicAuthenticatorClass == null ?
						  (basicAuthenticatorClass = loadClass("be.obvovik.securitydaemon.ldap.LdapBasicAuthenticator") ):
							  basicAuthenticatorClass);
	  authenticators.put(certificateUserCredentialsClass == null ?
			  (certificateUserCredentialsClass = loadClass("be.obvovik.securitydaemon.CertificateUserCredentials") ) :
				  certificateUserCredentialsClass,
				  certificateAuthenticatorClass == null ?
						  (certificateAuthenticatorClass = loadClass("be.obvovik.securitydaemon.ldap.LdapCertificateAuthenticator") ):
							  certificateAuthenticatorClass );
  }


  public LdapStorageProvider(UserCredentials uc) throws SecurityException {

    super(uc);

    if (uc == null)
      throw new SecurityException("can't initialize ldap storage provider with null UserCredentials");

    if (getProperties() == null)
      throw new SecurityException("can't initialize ldap storage provider without properties");

    Hashtable env = new Hashtable();

    // Specify host and port to use for directory service
    provider_url = (String) getProperties().get(javax.naming.Context.PROVIDER_URL);

    // A non-empty configured list replaces the default binary attribute names.
    String ba = (String) getProperties().get("java.naming.ldap.attributes.binary");

    if (ba != null && ba.length() > 0) {
      binary_attributes = ba;
    }

    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    // This value is replaced by the later REFERRAL put, so the context is created with referrals
    // followed.
    env.put(javax.naming.Context.REFERRAL, "throw");
    env.put("java.naming.ldap.derefAliases", "always");
    env.put("java.naming.ldap.deleteRDN", "true");
    env.put("java.naming.ldap.version", "3");
    env.put("java.naming.ldap.attributes.binary", binary_attributes);
    env.put(Context.PROVIDER_URL, provider_url);

    String security_principal = (String) getProperties().get(Context.SECURITY_PRINCIPAL);
    if (security_principal != null)
      env.put(Context.SECURITY_PRINCIPAL, security_principal);

    String security_credentials = (String) getProperties().get(Context.SECURITY_CREDENTIALS);
    if (security_credentials != null)
      env.put(Context.SECURITY_CREDENTIALS, security_credentials);

    env.put(javax.naming.Context.REFERRAL, "follow");

    DirContext dc = null;
    DirContext initdc = null;

    try {
      // initdc keeps the root connection so that both it and the users subcontext, if one is
      // looked up, can be closed in finally.
      dc = initdc = new InitialDirContext(env);

      if (usersurl != null && usersurl.trim().length() > 0) {
        dc = (DirContext) dc.lookup(getNameInContext(dc ,usersurl));
      }

      LdapAuthenticatorInterface lsp = null;
      Class authclass = null;

      // Resolved through the class hierarchy, so subclasses of a registered credentials class also
      // match; null leads to the exception below.
      authclass=getAuthenticator(uc.getClass());


      if(authclass==null){
          throw new SecurityException("not supported credentials");
      }

      try{
          // The authenticator class needs a public no-argument constructor; instantiation failures
          // become SecurityException.
          lsp=(LdapAuthenticatorInterface)authclass.newInstance();
      } catch(InstantiationException e1) {
          e1.printStackTrace();
          throw new SecurityException("InstantiationException in ldap storageprovider init");
      } catch (IllegalAccessException e1) {
          e1.printStackTrace();
          throw new SecurityException("IllegalAccessException in ldap storageprovider init");
      }

      // try to find out the user's dn
      userdn = lsp.getUserDn(dc ,uc);

      // The bound context is kept as rootContext and is not among the contexts closed in finally,
      // so later profile, timestamp and context queries reuse it.
      rootContext = lsp.authenticateToLdap(uc,userdn,env);

      // remember the entry's modification timestamp, isValid() compares against it
      updateTimeStamp=getUpdateTimestamp(userdn,rootContext);

    }
    catch (NamingException e) {
      throw new SecurityException("Error3 while initializing ldap storage provider: "+ e.getMessage());
    }
    finally {
      // Closes the temporary lookup contexts; when no users URL is set, dc and initdc are the same
      // object and it is closed once.
      closeContext(dc);
      if (initdc != dc) {
        closeContext(initdc);
      }
    }
  }

  public LdapStorageProvider(UserCredentials uc, UserCredentials adminuc) throws SecurityException {
    super(uc,adminuc);

    if (uc == null)
      throw new SecurityException("can't initialize ldap storage provider with null UserCredentials");

    if (getProperties() == null)
      throw new SecurityException("can't initialize ldap storage provider without properties");

    Hashtable env = new Hashtable();

    // Specify host and port to use for directory service
    provider_url = (String) getProperties().get(javax.naming.Context.PROVIDER_URL);

    String ba = (String) getProperties().get("java.naming.ldap.attributes.binary");

    if (ba != null && ba.length() > 0) {
      binary_attributes = ba;
    }

    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(javax.naming.Context.REFERRAL, "throw");
    env.put("java.naming.ldap.derefAliases", "always");
    env.put("java.naming.ldap.deleteRDN", "true");
    env.put("java.naming.ldap.version", "3");
    env.put("java.naming.ldap.attributes.binary", binary_attributes);
    env.put(Context.PROVIDER_URL, provider_url);

    String security_principal = (String) getProperties().get(Context.SECURITY_PRINCIPAL);
    if (security_principal != null)
      env.put(Context.SECURITY_PRINCIPAL, security_principal);

    String security_credentials = (String) getProperties().get(Context.SECURITY_CREDENTIALS);
    if (security_credentials != null)
      env.put(Context.SECURITY_CREDENTIALS, security_credentials);

    env.put(javax.naming.Context.REFERRAL, "follow");

    DirContext dc = null;
    DirContext initdc = null;

    try {
      dc = initdc = new InitialDirContext(env);

      if (usersurl != null && usersurl.trim().length() > 0) {
        dc = (DirContext) dc.lookup(getNameInContext(dc ,usersurl));
      }

      LdapAuthenticatorInterface lsp=null;
      LdapAuthenticatorInterface adminlsp=null;
      Class authclass=null;
      Class adminauthclass=null;

      authclass=getAuthenticator(uc.getClass());
      adminauthclass=getAuthenticator(adminuc.getClass());

      if(authclass==null || adminauthclass==null){
          throw new SecurityException("not supported credetials");
      }

      try{

          lsp=(LdapAuthenticatorInterface)authclass.newInstance();
          adminlsp=(LdapAuthenticatorInterface)adminauthclass.newInstance();

      } catch(InstantiationException e1) {

          e1.printStackTrace();
          throw new SecurityException("InstantiationException in ldap storageprovider init");

      } catch (IllegalAccessException e1) {

          e1.printStackTrace();
          throw new SecurityException("IllegalAccessException in ldap storageprovider init");

      }

      // the connection is bound as the administrator
      adminuserdn = adminlsp.getUserDn(dc,adminuc);

      // From here on rootContext carries the administrator's bind, and it is also used to read the
      // target user's profile.
      rootContext = adminlsp.authenticateToLdap(adminuc,adminuserdn,env);

      //we have to check if admin really is an administrator user
      Profile admp=getProfile(adminuserdn,rootContext);
        // The admin's profile is read through the cache; only the two permission levels tested
        // below allow acting as another user, otherwise both fields are cleared and construction
        // fails.
        UserProfile up=new UserProfile(admp);
        
      if(!(up.getPermissionLevel()==348 ||
         up.getPermissionLevel()==245
         )
      ){
    	  userdn=null;
    	  rootContext=null;
          throw new SecurityException("UserCredentials : "+adminuc+
        		  " should be administrator user credentials , user do not have permission"+
        		  " to logon as another user");
      }

      // try to find out the user's dn
      userdn=lsp.getUserDn(dc,uc);

      // remember the admin entry's modification timestamp, isValid() compares against it
      updateTimeStamp=getUpdateTimestamp(adminuserdn,rootContext);

    }
    catch (NamingException e) {
      throw new SecurityException("Error while initializing ldap storage provider: "+ e.getMessage());
    }
    finally {
      closeContext(dc);
      if (initdc != dc) {
        closeContext(initdc);
      }
    }
  }

  private static void closeContext(DirContext c) {
    if (c != null) {
      try {
        c.close();
      } catch (NamingException e) {
        e.printStackTrace();
      }
    }
  }

  protected String getUserDn(){
      return userdn;
  }

  protected DirContext getRootContext(){
  	return rootContext;
  }
  
  /**
   * Looks up the entry by its name relative to dc and reads only the modification-timestamp
   * attribute; a null argument, a missing attribute or any NamingException yields null, which
   * isValid treats as invalid.
   */
  private String getUpdateTimestamp(String dn,DirContext dc){
      if(dn==null || dc == null){
          return null;
      }
	try {
    		Name basen=LdapStorageProvider.getNameInContext(dc,dn);
        	DirContext udc = (DirContext) dc.lookup(basen);
    		BasicAttributes ba = (BasicAttributes) udc.getAttributes(
    			"",
    			new String[] {UPDATETIMESTAMP});
    		Attribute at = ba.get(UPDATETIMESTAMP);
    		if(at==null){
    			return null;
    		}
    		return (String)at.get();
    	} catch (NamingException e) {
    		e.printStackTrace();
    		return null;
    	}
  }
  
  /**
   * Returns the cached profile of the resolved user; for an admin login that is the target user,
   * read over the admin's bind.
   */
  public Profile getProfile() {
      return getProfile(userdn,rootContext);
  }

  private Profile getProfile(String dn,DirContext dc) {
      return LdapCaching.getProfile(dn ,dc, getCacheContext());
  }



  /**
   * Flattens attributes into a map from lower-cased attribute ID to an array of all its values; an
   * attribute with no values maps to an empty array, and IDs differing only in case overwrite each
   * other.
   */
  public static Hashtable getProperties(BasicAttributes ba) throws NamingException {

    Hashtable allattr = new Hashtable();

    NamingEnumeration ne = ba.getAll();

    if (ne != null) {
      while (ne.hasMoreElements()) {
        BasicAttribute attr = (BasicAttribute) ne.next();
        String name = attr.getID();
        Vector v = new Vector();

        // iterate on all values of an attribute
        NamingEnumeration ee = attr.getAll();
        while (ee.hasMoreElements()) {
          v.add(ee.next());
        }

        Object[] sa = (v.toArray());
        allattr.put(name.toLowerCase(), sa);
      }
    }
    return allattr;

  }


  /**
   * Turns an absolute DN into one relative to dc when it lies under dc's own name, and returns it
   * unchanged otherwise; for a context at ou=people,dc=example, uid=a,ou=people,dc=example becomes
   * uid=a. Any exception is printed and null is returned.
   */
  public static Name getNameInContext(DirContext dc , String name) throws NamingException {
        
    try {

        NameParser np = dc.getNameParser("");

        Name n = np.parse(name);
        Name n1 = np.parse(dc.getNameInNamespace());

        if (!n.startsWith(n1)) {
          return n;
        }

        // strip the context's own name to get a name relative to it
        return n.getSuffix(n1.size());

    }catch (Exception e){
        e.printStackTrace();
        return null;
    }

  }

  /**
   * Reads the user's jcusername value, then searches the contexts subtree for an entry whose
   * context-name attribute equals contextname and whose enabled-users attribute contains that
   * username; true only if at least one such entry exists.
   */
  public boolean isUserAllowedForContext(String contextname)  {

    if(!(userdn == null || rootContext == null)){
	    try{
		    	Attributes attrs = rootContext.getAttributes(getNameInContext(rootContext, userdn));
		    	Attribute uname=attrs.get(USERNAMEATTR);
		    	if(uname==null){
		    		return false;
		    	}
		    	String username=(String)uname.get();
		    	if(username==null){
		    		return false;
		    	}
		    	
		// Breaking out of this labelled block when no contexts URL is set, or a failed search,
		// both fall through to the final return false.
		one:    try {
	            DirContext dc=rootContext;
				
	            if (contextsurl != null && contextsurl.trim().length() > 0) {
	              dc = (DirContext) dc.lookup(contextsurl);
	            } else {
	              break one;
	            }
		
	            String searchstring = LdapStorageProvider.CONTEXTNAMEATTR + "={0}";
	            String andstring =
	              "jcdcenabledusers={1}";
	            
	            searchstring = "(&(" + searchstring + ")("+ andstring +"))";
	
	            SearchControls ctls = new SearchControls();
	            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	            String[] attrIDs = {CONTEXTNAMEATTR};
	            ctls.setReturningAttributes(attrIDs);
	          
	      
	    		// The values are passed as filter arguments {0} and {1}, so JNDI escapes them
	    		// instead of splicing them into the filter text.
	    		NamingEnumeration answer = dc.search("", searchstring,
	    				new Object[] {String.valueOf(contextname), username}, ctls);
	    		
	    		return answer.hasMore();
		      
		    	} catch (NamingException e) {
			          e.printStackTrace();
		    	}
		    		    
	    } catch (NamingException e1) {
			e1.printStackTrace();
			return false;
		}
    }
 	return false;
  }

  /**
   * Looks up the exact class first, then recursively its superclass chain, then each directly
   * implemented interface in declared order, returning the first match; a subclass of
   * BasicUserCredentials finds LdapBasicAuthenticator through its superclass. Returns null when
   * nothing matches, including for a null class.
   */
  protected Class getAuthenticator(Class cl){
      Class result=null;
      if(authenticators!=null && cl!=null){
          result=(Class)authenticators.get(cl);
          if(result==null){
              Class superclass=cl.getSuperclass();
              result=getAuthenticator(superclass);
          }
          if(result==null){
              Class interfaces[]=cl.getInterfaces();
              for(int i=0;i<interfaces.length;i++){
                  result=getAuthenticator(interfaces[i]);
                  if(result!=null){
                      return result;
                  }
              }
          }
      }
      return result;
  }

  public boolean canBeCached(){
      return true;
  }
  
  /**
   * Admin logins compare the admin entry's current timestamp, other logins the user's; any change,
   * a missing timestamp or a null DN makes the result false.
   */
  public boolean isValid(){
	  if(adminuserdn!=null){
		//we are admin who logged as someone else.
		//so, we've to check admin timestamp
		  String s=getUpdateTimestamp(adminuserdn,rootContext);
		  if(s!=null && s.equals(updateTimeStamp)){
			 return true;
		  }else{
			  return false;
		  }
	  }else{
		  if(userdn!=null){
			  String s= getUpdateTimestamp(userdn,rootContext);
			  if(s!=null && s.equals(updateTimeStamp)){
					 return true;
			  }			  
		  }
	  }
	  return false;
  }
  
  /**
   * Turns a missing class into NoClassDefFoundError so it can be called from the static
   * initializer without a checked exception.
   */
  static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException ex) {
	      throw new NoClassDefFoundError(ex.getMessage());
	    }
	  }  
  
}
