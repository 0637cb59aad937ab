/*
 * Authenticates user credentials against user profiles and context definitions loaded from two XML
 * files, and answers whether the logged-in user may use a named context. Each constructor first
 * calls load, which fills or refreshes the class-wide profile and context tables when a file has
 * changed since its last load. It then resolves an authenticator class for the credentials' type,
 * instantiates it, looks up the profile and authenticates. The loaded tables and their load times
 * are static, so every instance shares them, while the logged-in profile belongs to one instance.
 * The second constructor lets authenticated administrator credentials open a session as another
 * user.
 */
package be.obvovik.securitydaemon.xml;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.StorageProvider;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;

import java.io.File;
import java.util.Hashtable;

public class XmlStorageProvider extends StorageProvider {
    /**
     * Paths copied from the inherited usersurl and contextsurl; when one is null, the matching
     * load step does nothing.
     */
    private String userstorefile = null;
    private String contextstorefile = null;
    /**
     * Class-wide store of all user profiles, replaced as a whole on each successful load; null
     * until the first load.
     */
    private static XmlProfile profile = null;
    /**
     * Times in milliseconds of the last successful loads; load reloads a file whose modification
     * time is at or after its load time.
     */
    private static long loadtimeprofile = 0;
    private static long loadtimecontexts = 0;    
    /**
     * Map from context name to DaemonContext, shared by all instances. It starts as an empty
     * table, not null, so the first load takes the refresh branch, where a load time of 0 makes an
     * existing file load.
     */
    private static Hashtable contexts = new Hashtable();
    
    /**
     * Profile of the user authenticated by this instance, read by getProfile and
     * isUserAllowedForContext.
     */
    private XmlProfile userprofile = null; //profile que est loggé 
    
    //class-authenticator
    private static Hashtable authenticators = new Hashtable();   
    static {
        // Maps a credentials class to the authenticator class created for it; getAuthenticator
        // also matches subclasses and implemented interfaces of a key.
        authenticators.put(be.obvovik.securitydaemon.BasicUserCredentials.class, be.obvovik.securitydaemon.xml.XmlBasicAuthenticator.class);
    }
    
    public XmlStorageProvider(UserCredentials uc) {
        super(uc);
        userstorefile = usersurl;
        contextstorefile = contextsurl;
        // The tables must be loaded before the profile lookup below reads the static profile
        // store.
        load();
        XmlAuthenticatorInterface lsp = null;
        Class authclass = null;
        authclass = getAuthenticator(uc.getClass());        
        if (authclass!=null){
            try {
                // A new authenticator is created for each constructor call through its no-argument
                // constructor; reflection failures become SecurityException.
                lsp = (XmlAuthenticatorInterface)authclass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new SecurityException("InstantiationException in ldap storageprovider init");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new SecurityException("IllegalAccessException in ldap storageprovider init");
            }
            // The authenticator finds the profile matching the credentials in the shared store,
            // and authenticate checks the credentials against it. On failure the profile is
            // cleared and the exception is passed on, so construction fails.
            userprofile = lsp.getUserProfile(profile,uc);        
            try {
                lsp.authenticate(uc, userprofile);
            } catch (SecurityException e) {
                userprofile = null;
                throw e;
            }
        } else {
            // Reached when no class in the credentials' superclass or interface chain is
            // registered.
            throw new SecurityException("not supported credetials");
        }
    }
    public XmlStorageProvider(UserCredentials uc, UserCredentials adminuc) {
        super(uc,adminuc);
        userstorefile = usersurl;
        contextstorefile = contextsurl;
        load();
        XmlAuthenticatorInterface lsp = null;
        XmlAuthenticatorInterface adminlsp = null;
        Class authclass = null;
        authclass = getAuthenticator(uc.getClass());                
        Class adminauthclass = null;
        adminauthclass = getAuthenticator(adminuc.getClass());        
        if ((authclass!=null)&&(adminauthclass!=null)){//les 2 auths doivent etre ok
            try {
                lsp = (XmlAuthenticatorInterface)authclass.newInstance();
                adminlsp = (XmlAuthenticatorInterface)adminauthclass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                throw new SecurityException("InstantiationException in ldap storageprovider init");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new SecurityException("IllegalAccessException in ldap storageprovider init");
            }
            
            //we check the admin's credentials first
            Profile adminp = adminlsp.getUserProfile(profile,adminuc);
            try {
                // The administrator credentials are checked first; if they fail, the target user's
                // profile is never looked up.
                adminlsp.authenticate(adminuc, (XmlProfile)adminp);
                UserProfile up = new UserProfile(adminp);
                // Only these two permission levels allow acting as another user; any other level
                // throws, and the catch below then clears the profile.
                if ((up.getPermissionLevel()==348)||(up.getPermissionLevel()==245)){
                    // The target user's profile is looked up but its credentials are not
                    // authenticated, so the session runs as that user on the administrator's
                    // authority.
                    userprofile = lsp.getUserProfile(profile,uc);
                } else {
                    userprofile = null;
                    throw new SecurityException("UserCredentials : "+adminuc+" should be administrator user credentials, user do not have permission to logon as another user");
                }
            } catch (SecurityException e) {
                userprofile = null;
                throw e;
            }
        } else {
            throw new SecurityException("not supported credetials");
        }
    }
    
    public Profile getProfile(){
        return userprofile;
    }
    /**
     * Returns true only when the context exists, a user is logged in, and that context enables the
     * user's name; an unknown context name gives false.
     */
    public boolean isUserAllowedForContext(String contextname){
        if (contexts!=null){
            DaemonContext dc = (DaemonContext)contexts.get(contextname);
            if ((dc!=null)&&(userprofile!=null)){
                UserProfile up = new UserProfile(userprofile);
                if (dc.isUserEnabled(up.getUserName())){
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    private void loadProfile() throws java.io.IOException{
        if (userstorefile!=null){
            try {                
                File f = new File(userstorefile);
                if ((f.exists())&&(f.isFile())){
                    // The shared store is replaced only after the parse returns, so a parse that
                    // throws leaves the previous store in place.
                    profile = (XmlProfile)Xml2Java.loadSingleObject(userstorefile);
                    loadtimeprofile = System.currentTimeMillis();
                } else {
                    throw new java.io.IOException("Can't load user profiles, please check filename in config");
                }
            } catch (java.io.IOException e) {
                // Rewraps any IOException, including the one thrown just above, and puts the
                // configuration message in front of it.
                throw new java.io.IOException("IOEXCEPTION : Can't load user profiles, please check filename in config "+e.getMessage()) ;
            } 
        }
    }
    private void loadContexts() throws java.io.IOException{
        if (contextstorefile!=null){
            try {                
                File f = new File(contextstorefile);
                if ((f.exists())&&(f.isFile())){
                    // The file holds a wrapper object whose data table becomes the context map,
                    // keyed by context name as isUserAllowedForContext reads it.
                    contexts = ((be.obvovik.databinding.Wrapper)Xml2Java.loadSingleObject(contextstorefile)).get__data_table();
                    loadtimecontexts = System.currentTimeMillis();
                } else {
                    throw new SecurityException("Can't load contexts, please check filename in config");
                }
            } catch (java.io.IOException e) {
                throw new java.io.IOException("IOEXCEPTION : Can't load contexts, please check filename in config "+e.getMessage()) ;
            } 
        }
    }
    
    /**
     * Called by both constructors. A failure on the first profile load aborts construction, while
     * a failed reload keeps the previous table and only logs.
     */
    private void load(){
        if (profile==null){//si jamais on a pas encore passé par la
            try {
                loadProfile();
            } catch (java.io.IOException e) {
                throw new SecurityException("Can't load user profiles, please check filename in config:"+e);
            }    
        } else {
            if (userstorefile!=null){
                File f = new File(userstorefile);
                if ((f.exists())&&(f.isFile())){
                    // Example: loaded at 1000 and file modified at 1500 gives 1000 <= 1500, so it
                    // reloads; a file modified at 900 is kept. Equal times also reload.
                    if (loadtimeprofile<=f.lastModified()){
                        //si modifié, on recharge
                        XmlProfile prof = null;
                        try {
                            // The current store is kept so that a failed reload can put it back.
                            prof = profile;
                            loadProfile();
                        } catch (java.io.IOException e) {
                            profile = prof;
                            System.err.println("Problem while loading modified user profile file"+e.getMessage());
                            e.printStackTrace();
                        }                                                    
                    }
                } else {
                    // A profile file that is gone after the first load aborts construction instead
                    // of keeping the old store.
                    throw new SecurityException("Can't load user profiles, please check filename in config");                
                }
            }
        }
        
        if (contexts==null){//si jamais on a pas encore passé par la
            try {
                loadContexts();
            } catch (java.io.IOException e) {
                throw new SecurityException("Can't load contexts, please check filename in config:"+e);
            }    
        } else {
            if (contextstorefile!=null){
                File f = new File(contextstorefile);
                if ((f.exists())&&(f.isFile())){
                    // Same rule as for profiles, using the contexts' own load time.
                    if (loadtimecontexts<=f.lastModified()){
                        //si modifié, on recharge
                        Hashtable cont = null;
                        try {
                            cont = contexts;
                            loadContexts();
                        } catch (java.io.IOException e) {
                            contexts = cont;
                            System.err.println("Problem while loading modified contexts file"+e.getMessage());
                            e.printStackTrace();
                        }                                                    
                    }
                } else {
                    throw new SecurityException("Can't load contexts, please check filename in config");                
                }
            }
        }
    }     
    /**
     * Looks up the exact class first, then recurses up the superclass chain, then through the
     * interfaces this class declares, and returns the first match or null. For example, a subclass
     * of BasicUserCredentials misses on itself and resolves to XmlBasicAuthenticator through its
     * superclass. Recursion stops at the superclass of Object, which is null.
     */
    private Class getAuthenticator(Class c){
        Class result = null;
        if ((authenticators!=null)&&(c!=null)){
            result = (Class)authenticators.get(c);
            if (result==null){
                Class sup = c.getSuperclass();
                result = getAuthenticator(sup);                
            }
            if (result==null){
                // getInterfaces lists only the interfaces this class declares itself; those of its
                // superclasses were already searched by the recursive call above.
                Class[] interfaces = c.getInterfaces();  
                for (int i=0; i<interfaces.length;i++){
                    result = getAuthenticator(interfaces[i]);
                    if (result!=null) break;
                }                
            } 
            
        }
        return result;
    }
    
}
