/*
 * Command-line tool that turns each daemon context entry in an LDAP directory into a role entry
 * and grants that role to every user listed as enabled in the context. main connects with the
 * given URL and bind credentials, then migrate searches the whole subtree for context entries. For
 * each one, createRole adds a role entry named after the context and addRoleToUser adds the role's
 * DN to each listed user's nsRoleDn attribute.
 */
package be.obvovik.securitydaemon.ldap;

import be.obvovik.tools.StringTools;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class MigrateContextsToRoles {

	/**
	 * Bind credentials are set only when user is non-null, otherwise the connection is anonymous;
	 * the later REFERRAL put replaces the earlier one, so referrals are followed.
	 */
	public static InitialContext connect(String provider_url,String user , String passwd) throws NamingException{
	
		Hashtable env = new Hashtable();
		env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
		env.put(javax.naming.Context.REFERRAL,"throw");
		env.put("java.naming.ldap.derefAliases","always");
		env.put("java.naming.ldap.deleteRDN","true");
		env.put("java.naming.ldap.version","3");
		env.put(Context.PROVIDER_URL, provider_url);
	
		if(user != null){
	      //authenticate user
	      env.put(Context.SECURITY_PRINCIPAL, user);
	      env.put(Context.SECURITY_CREDENTIALS,passwd);		
		}
		
		env.put(javax.naming.Context.REFERRAL, "follow");


		InitialContext init = new InitialContext(env);
		
		return init;
	}
	
	
	/**
	 * Application start
	 * @param args
	 */
	public static void main(String args[]) throws Exception{

		if (args == null) {
		      printSyntax();
		      System.exit( -1);
		}

		// The tool needs url, user and password; if any is missing it prints usage and exits with
		// -1.
		Hashtable params = StringTools.getCommandLineParameters(args);

		String url = (String) params.get("url");
		String user = (String) params.get("user");
		String password = (String) params.get("password");
		
		if (url == null || user == null || password == null) {
		      printSyntax();
		      System.exit( -1);
		}

		InitialContext init = connect(url,user,password);
		// Looking up the empty name gives a directory context at the URL's base entry, which
		// becomes the search base and the parent of new roles.
		DirContext dc = (DirContext)init.lookup("");

		migrate(dc);

		
	}


	/**
	 * Each context's role is created before its users are processed; a context with no
	 * enabled-users attribute still gets its role, but with no members.
	 */
	private static void migrate(DirContext dc) throws NamingException{
		
		SearchControls control = new SearchControls();
		control.setSearchScope(SearchControls.SUBTREE_SCOPE);

		control.setReturningAttributes(new String[]{"jcdcenabledusers","jcdcname"});
		NamingEnumeration ne = dc.search("", "(objectclass=jcdaemoncontext)", control);
		
		while(ne.hasMore()){
			SearchResult sr = (SearchResult)ne.nextElement();
			Attributes attrs = sr.getAttributes();
			Attribute attr = attrs.get("jcdcname");
			String contextname = (String)attr.get();
			String roledn=createRole(dc,contextname);
			attr = attrs.get("jcdcenabledusers");
			if(attr != null){
				// Each value of the multi-valued attribute is one username.
				for(int i=0;i<attr.size();i++){ 
					addRoleToUser(dc,(String)attr.get(i),roledn);
				}
			} else {
				System.out.println("NO USERS IN CONTEXT "+contextname);
			}
		}
		
	}


	/**
	 * Finds the user by an exact jcusername filter over the whole subtree; no match leaves the
	 * role unassigned without a message, and more than one match throws. A value already present
	 * is reported on stderr and skipped, so the migration continues.
	 */
	private static void addRoleToUser(DirContext dc, String username, String roledn) throws NamingException{
		
		SearchControls ctls = new SearchControls();
        ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

        String[] attrIDs = {"entrydn"};
        ctls.setReturningAttributes(attrIDs);
      
        String searchstring = "jcusername="+username;

		NamingEnumeration answer = dc.search("", searchstring, ctls);

		if (answer.hasMore()) {
    		SearchResult sr = (SearchResult) answer.next();

          	// entrydn is requested as a returned attribute to obtain the user's full DN, which is
          	// then made relative to dc for the lookup.
          	String userdn = (String)sr.getAttributes().get("entrydn").get();
          	if (answer.hasMore()) {
            	throw new NamingException("More than one user found base on this uid:" +
            		 searchstring);
          	}

          	Name usern = LdapStorageProvider.getNameInContext(dc,userdn);

          	DirContext udc = (DirContext) dc.lookup(usern);
          	
    		ModificationItem[] mods = new ModificationItem[1];

			Attribute att = new BasicAttribute("nsRoleDn", roledn);

			mods[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE,att);

			try{
				udc.modifyAttributes("",mods);		
			} catch(AttributeInUseException e) {
				System.err.println("Can't set role "+ roledn +" for user "+username+" probably role is already set." +
					"Error:"
					+ e.getMessage());
			}
		}
	}
	

	/**
	 * Creates cn=<name> directly under dc as a role definition entry and returns its full DN. An
	 * existing entry of that name ends the whole program with -1, so a rerun stops at the first
	 * role created earlier.
	 */
	private static String createRole(DirContext dc,String name) throws NamingException{
	
		BasicAttributes role=new BasicAttributes(true);

		Attribute objectclass = new BasicAttribute("objectClass");
		objectclass.add("top");
		objectclass.add("ldapsubentry");
		objectclass.add("nsroledefinition");
		objectclass.add("nssimpleroledefinition");
		objectclass.add("nsmanagedroledefinition");

		role.put(objectclass);
		
		Attribute cn = new BasicAttribute("cn",name);
		role.put(cn);

		System.out.println("Creating cn="+name);
		
		//try create it
		try {
			DirContext rolecontext = dc.createSubcontext("cn="+name , role);
			return rolecontext.getNameInNamespace();
		}catch(NameAlreadyBoundException e){
			System.err.println("Can't create role:"+name+" name already exist");
			System.exit(-1);
		}
		return null;
	}
	    
    /**
     * Printing parameters list
     */
    private static void printSyntax() {

    	System.out.println("JCommerce LDAP upgrade tool for migrating user context to user roles (c) Examplecorp");

    	// Concatenating the Class object prints its toString form, which puts "class " before the
    	// name.
    	System.out.println("usage: java " + 
    			(migrateContextsToRolesClass==null ? 
    					(migrateContextsToRolesClass=loadClass("be.obvovik.securitydaemon.ldap.MigrateContextsToRoles")) :
    						migrateContextsToRolesClass ) 
    			+" -url ldap://server:port/ou=organizationunit,dc=domain,dc=domain -user binddn  -password password");

    }

    static Class migrateContextsToRolesClass=null;

    static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException ex) {
	      throw new NoClassDefFoundError(ex.getMessage());
	    }
	  }    

}
