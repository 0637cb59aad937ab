/*
 * Runs user and context administration against a security daemon's directory store, driven by a
 * settings object loaded from XML. main reads an SDTools instance from the -filename file, and
 * runaction picks one operation from the case-insensitive actiontype string. Each operation first
 * calls connect. connect builds a provider-specific SDManagementToolsAbstract from provider, the
 * config, schema and filter paths, the daemon URL and either uc or the admin name and password,
 * then stores the returned UserProfile in up. Operations walk the users array or use
 * default_ou_users and default_ou_contexts as base names, and they collect names and messages in
 * an SDResult instead of throwing. Export chains three cloned instances and writes one of them
 * back out as XML.
 */
package be.obvovik.securitydaemon.client;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.SDManagementToolsAbstract;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.ldap.LdapSDManagementTools;
import be.obvovik.securitydaemon.properties.PSProps;
import be.obvovik.tools.QuickSort;
import be.obvovik.tools.StringTools;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the connection settings and the inputs of one operation together; main loads an instance
 * through Xml2Java, while getSample and exportUsers save one through Java2Xml, so such a file can
 * be run again by main.
 */
public class SDTools {
	public static final String VERSION="1.0.005 (22/08/2006)";
	public static final String ROOTCERTDIR="rootcertificates.dir";
	
	public String getVersion() {
		return VERSION;
	}
	
	/**
	 * Object classes written as objectClass by getExtendedAttributes on every call, and by
	 * setBasicAttributes only when the user's own attributes carry no objectclass entry. The array
	 * is public and not final, so a change to it affects every later write.
	 */
	public static String[] OBJCLASSNAMES=new String[]{"jcpsproperties",
			"jcsecurityuser",
			"inetorgperson",
			"jcjobpermissions",
			"jcdbpermissions",
		    "jcactionwqpermissions",
		    "jcdrpermissions",
			"jceventpermissions",
			"jcmgmntpermissions"};
	/**
	 * Values accepted in actiontype; runaction compares them ignoring case, so "AddUsers" also
	 * selects addUsers. A new action needs a constant here and a branch in runaction.
	 */
	public static final String ACTIONTYPE_ADDUSERS="addusers";
	public static final String ACTIONTYPE_DELUSERS="delusers";
	public static final String ACTIONTYPE_EXPORTUSERS="exportusers";
	public static final String ACTIONTYPE_SEARCHUSERS="searchusers";
	public static final String ACTIONTYPE_SEARCHUSERSBYFILTER="searchusersbyfilter";
	public static final String ACTIONTYPE_LISTUSERS="listusers";
	public static final String ACTIONTYPE_LISTUSERCONTEXTS="listusercontexts";
	public static final String ACTIONTYPE_LISTCONTEXTS="listcontexts";
	public static final String ACTIONTYPE_LIST="list";
	public static final String ACTIONTYPE_LISTCONTEXTUSERS="listcontextusers";
	public static final String ACTIONTYPE_ADDUSERTOCONTEXT="addusertocontext";
	public static final String ACTIONTYPE_DELUSERFROMCONTEXT="deluserfromcontext";
	public static final String ACTIONTYPE_ADDCONTEXTS="addcontexts";
	public static final String ACTIONTYPE_DELETECONTEXTS="deletecontexts";
	public static final String ACTIONTYPE_GETATTS="getatts";
	public static final String ACTIONTYPE_GETATTRIBUTES="getattributes";
	public static final String ACTIONTYPE_GETATTRIBUTESFORUSERSFILTER="getattributesbyusersfilter";
	public static final String ACTIONTYPE_UPDATEUSERS="updateusers";
	public static final String ACTIONTYPE_UPDATEPASSWORD="updatepassword";
	public static final String ACTIONTYPE_UPDATECERTIFICATE="updatecertificate";
	

	/**
	 * Passed to SDManagementToolsAbstract.getInstance; PROVIDER_LDAP is also searched for as a
	 * substring of lmt.getType() to tell LDAP providers apart.
	 */
	public static final String PROVIDER_LDAP="ldap";
	public static final String PROVIDER_XML="xml";
	
	/**
	 * Location defaults, passed unchanged to lmt.connect on every action; relative names resolve
	 * against the working directory.
	 */
	private String sdconfig="cfg.securitydaemon.xml";
	private String ldapschema="ldapschema.ldif";
	private String ldapfilter="filter.txt";
	private String secdaemonurl="rmi://localhost:1099/SDaemon";
	/**
	 * Besides the user base, several actions reuse this field as their target: the context name
	 * for addUsersToContext and listContextUsers, and the base name for listContexts, list,
	 * getAttributes and the searches.
	 */
	private String default_ou_users="ou=test,ou=Users"; //user profile is stored in this context
	/**
	 * Parent of context entries; addDeleteContexts and listContextUsers build "jcdcname=<name>,"
	 * followed by this value.
	 */
	private String default_ou_contexts="ou=Contexts";		
	private String adminuser="jcommerce";			//needs to be admin
	private String adminpassword="admin";
	/**
	 * When set, connect uses these credentials and ignores adminuser and adminpassword.
	 */
	private UserCredentials uc=null;
	/**
	 * Passed as the last argument to lmt.connect.
	 */
	private String userpassword="";
	private String actiontype=ACTIONTYPE_ADDUSERS;
	private String provider=PROVIDER_LDAP;
	/**
	 * Input for the per-user actions; their loops read users.length outside any try, so these
	 * actions need a non-null array.
	 */
	private SDUser[] users=null;
	/**
	 * searchUsers passes this value as is; searchUsersByFilter and getAttributesForUsersFilter
	 * require the form attrname=attrvalue.
	 */
	private String searchstring="";
	/**
	 * Forwarded only when the provider is an LDAP instance; cloneIt shares the same array
	 * reference.
	 */
	private String[] attrids=null;
	/**
	 * Set on the provider before each connect.
	 */
	private String bindattr="cn";
	
	
	
	/**
	 * Plain accessors with no checks; each action connects anew, so a change made here takes
	 * effect at the next action.
	 */
	public String get__sdconfig() {
		return sdconfig;
	}
	public String get__ldapschema() {
		return ldapschema;
	}
	public String get__ldapfilter() {
		return ldapfilter;
	}
	public String get__secdaemonurl() {
		return secdaemonurl;
	}
	public String get__adminuser() {
		return adminuser;
	}	
	public String get__adminpassword() {
		return adminpassword;
	}
	public String get__actiontype() {
		return actiontype;
	}
	public String get__provider() {
		return provider;
	}
	public String get__default_ou_users() {
		return default_ou_users;
	}
	public String get__default_ou_contexts() {
		return default_ou_contexts;
	}
	public UserCredentials get__uc() {
		return uc;
	}
	public String get__userpassword() {
		return userpassword;
	}
	public String get__searchstring() {
		return searchstring;
	}
	public String[] get__attrids() {
		return attrids;
	}
	public SDUser[] get__users() {
		return users;
	}
	public void set__sdconfig(String sdconfig) {
		this.sdconfig = sdconfig;
	}
	public void set__ldapschema(String ldapschema) {
		this.ldapschema = ldapschema;
	}
	public void set__ldapfilter(String ldapfilter) {
		this.ldapfilter = ldapfilter;
	}

	public void set__adminuser(String adminuser) {
		this.adminuser = adminuser;
	}
	public void set__adminpassword(String adminpassword) {
		this.adminpassword = adminpassword;
	}
	public void set__userpassword(String userpassword) {
		this.userpassword = userpassword;
	}
	public void set__actiontype(String actiontype) {
		this.actiontype = actiontype;
	}	
	public void set__provider(String provider) {
		this.provider = provider;
	}
	public void set__uc(UserCredentials uc) {
		this.uc = uc;
	}
	
	public void set__users(SDUser[] users) {
		this.users = users;
	}
	public void set__secdaemonurl(String secdaemonurl) {
		this.secdaemonurl = secdaemonurl;
	}
	public void set__default_ou_users(String default_ou_users) {
		this.default_ou_users = default_ou_users;
	}
	public void set__default_ou_contexts(String default_ou_contexts) {
		this.default_ou_contexts = default_ou_contexts;
	}
	public void set__searchstring(String searchstring) {
		this.searchstring = searchstring;
	}
	public void set__attrids(String[] attrids) {
		this.attrids = attrids;
	}
	
	/**
	 * Replaced by each connect and never saved, since it is transient; connect reads its
	 * permission level and user name.
	 */
	transient private  UserProfile up=null;
	
		
	public static SDTools getDefault() {
		return new SDTools();
	}
	/**
	 * Copies the location settings, provider, default_ou_users and the attrids reference, and
	 * clears the credentials, uc and actiontype. default_ou_contexts, searchstring, users,
	 * userpassword and bindattr keep their field defaults. Callers must set the admin name and
	 * password again before any call that connects, because connect throws when uc is null and
	 * adminuser is blank.
	 */
	public SDTools cloneIt() {
		SDTools sdt=new SDTools();
		sdt.sdconfig=this.sdconfig;
		sdt.ldapschema=this.ldapschema;
		sdt.ldapfilter=this.ldapfilter;
		sdt.secdaemonurl=this.secdaemonurl;		
		sdt.provider=this.provider;
		sdt.default_ou_users=this.default_ou_users;
		sdt.adminuser="";
		sdt.adminpassword="";
		sdt.uc=null;
		sdt.actiontype="";		
		sdt.attrids=this.attrids;
		return sdt;
	}
	
	
	
	/**
	 * Dispatches on actiontype and, when resultfilename is non-empty, saves the SDResult under the
	 * root name "result". A failed save is only printed, and the result is still returned; an
	 * unknown action throws SDException.
	 */
	public SDResult runaction(String resultfilename) throws SDException {
		SDResult res=null;
		// Branches are tested in order; a null actiontype throws NullPointerException at this
		// first test, not the unsupported-action SDException.
		if(actiontype.equalsIgnoreCase(ACTIONTYPE_ADDUSERS)==true) {
			res=this.addUsers();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_DELUSERS)==true) {
			res=this.delUsers();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_LISTUSERS)==true) {
			res=this.listUsers();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_LISTUSERCONTEXTS)==true) {
			res=this.listUserContexts();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_SEARCHUSERS)==true) {
			res=this.searchUsers();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_SEARCHUSERSBYFILTER)==true) {
			res=this.searchUsersByFilter();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_LISTCONTEXTS)==true) {
			res=this.listContexts();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_LIST)==true) {
			res=this.list();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_LISTCONTEXTUSERS)==true) {
			res=this.listContextUsers();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_ADDUSERTOCONTEXT)==true) {
			res=this.addUsersToContext(false);//disable=false
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_DELUSERFROMCONTEXT)==true) {
			res=this.addUsersToContext(true);//disable=true
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_GETATTS)==true) {
			res=this.getUsersAttributes();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_GETATTRIBUTES)==true) {
			res=this.getAttributes();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_GETATTRIBUTESFORUSERSFILTER)==true) {
			res=this.getAttributesForUsersFilter();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_UPDATEUSERS)==true) {
			res=this.updateUsers();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_UPDATEPASSWORD)==true) {
			res=this.updatePassword();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_UPDATECERTIFICATE)==true) {
			res=this.updateCertificate();
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_ADDCONTEXTS)==true) {
			res=this.addDeleteContexts(false);
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_DELETECONTEXTS)==true) {
			res=this.addDeleteContexts(true);
		} else if(actiontype.equalsIgnoreCase(ACTIONTYPE_EXPORTUSERS)==true) {
			res=this.exportUsers(resultfilename);
			// exportUsers already uses the same file name as its export target, so saving the
			// SDResult there as well would replace the export.
			return res;  //results are already written to file
		} else {
			throw new SDException("ERROR runaction: action not supported:"+this.actiontype);
		}		
		if(resultfilename!=null && resultfilename.length()>0) {
			try {
				Java2Xml.saveSingleObject(res,resultfilename,"result",false,true,null);
			} catch(Exception e) {
				e.printStackTrace();
			}	
		}	
		return res;
	}
	
	
	
	
	
	/**
	 * Puts single-element String arrays under attribute names into atts. The objectclass check
	 * ignores case. usercertificate receives the certificate file name, not its contents. Empty
	 * sender or receiver values are left out. For example, a user with sender "snd", no receiver,
	 * no certificate file and no atts gets objectClass, jcpermissionname and jcsenders.
	 */
	private void setBasicAttributes(Hashtable atts,SDUser user) {		
		SDAttribute[] attrs=user.get__atts();
		if(attrs!=null) {
			boolean found=false; //see if objectclass is present
			for(int i=0;i<attrs.length;i++) {
				if(attrs[i].attname.equalsIgnoreCase("objectclass")) {
					found=true;
					break;
				}
			}
			if(found==false) {
				atts.put("objectClass",OBJCLASSNAMES);
			}
		} else {
			atts.put("objectClass",OBJCLASSNAMES);
		}
		String[] sss=new String[1];
		sss[0]="jc";					
		atts.put("jcpermissionname",sss);						
		// The certificate name must be non-blank after trimming, while sender and receiver only
		// need to be non-empty.
		if(user.get__x509filename()!=null && user.get__x509filename().trim().length()>0) { //must be set to add/update
			String[] usercertificate=new String[1];
			usercertificate[0]=user.get__x509filename();
			atts.put("usercertificate",usercertificate);						
		}
		if(user.get__sender()!=null && user.get__sender().length()>0) {
			String[] jcsenders=new String[1];
			jcsenders[0]=user.get__sender(); 
			atts.put("jcsenders",jcsenders);						
		}
		if(user.get__receiver()!=null && user.get__receiver().length()>0) {
			String[] jcreceivers=new String[1];
			jcreceivers[0]=user.get__receiver(); 
			atts.put("jcreceivers",jcreceivers);						
		}
	}
	
	/**
	 * Turns a Vector of SDAttribute into name to String[] entries. A non-empty values array is
	 * used as is; otherwise the single value is wrapped. For example, values null and value "x"
	 * give {"x"}, and so does an empty values array with value "x". objectClass and
	 * jcpermissionname go in first, so an attribute of the same name replaces them, and a later
	 * duplicate name replaces an earlier one.
	 */
	private Hashtable getExtendedAttributes(Vector sdatts) {
		Hashtable h=new Hashtable();
		h.put("objectClass",OBJCLASSNAMES);
		String[] sss=new String[1];
		sss[0]="jc";					
		h.put("jcpermissionname",sss);
		for(int i=0;i<sdatts.size();i++) {
			SDAttribute att=(SDAttribute)sdatts.elementAt(i);
		    if(att.get__values()!=null) {
		    	if(att.get__values().length>0) {
			    	String[] ss=att.get__values();
			    	h.put(att.get__attname(),ss);
		    	} else {
			    	String[] ss=new String[1];
			    	ss[0]=att.get__value();
			    	h.put(att.get__attname(),ss);			    	
		    	}
		    } else {
		    	String[] ss=new String[1];
		    	ss[0]=att.get__value();
		    	h.put(att.get__attname(),ss);
		    }
		}						
		return h;
	}
	
	/**
	 * Requires either uc or a non-blank adminuser. It asks the provider for a user profile and
	 * fails if none comes back. When checkadmin is true, the profile's permission level must equal
	 * 348. attrids is handed over only to an LDAP provider.
	 */
	private SDManagementToolsAbstract connect(boolean checkadmin) throws Exception {		
		UserCredentials uuc=this.uc;
		if(this.uc==null && (this.adminuser==null || this.adminuser.trim().length()==0)) {
			throw new SDException("ERROR SDTools.connect:No usercredentials/admin username specified");
		}
		if(this.uc==null) {
			// Credentials are rebuilt from the admin fields on each call, so later setter calls
			// take effect.
			uuc=new BasicUserCredentials(this.adminuser,this.adminpassword);
		}
		SDManagementToolsAbstract lmt=SDManagementToolsAbstract.getInstance(this.provider);
		lmt.set__bindattr(this.bindattr);
		// Overwrites the up field, so it always holds the profile of the latest connect.
		up=lmt.connect(this.sdconfig,this.ldapschema,this.ldapfilter,this.secdaemonurl,uuc,this.userpassword);
		if(up==null) {
			throw new SDException("ERROR SDTools.connect:No userprofile");
		}
		// addUsers, addUsersToContext, addDeleteContexts, delUsers, the searches and most list
		// actions pass true. The update actions, list and the two attribute readers pass false and
		// accept any profile.
		if(checkadmin && up.getPermissionLevel()!=348) {
			throw new SDException("ERROR connect : no permission to manage users/contexts :"+up.getUserName());
		}
		if(lmt instanceof LdapSDManagementTools) {
			((LdapSDManagementTools)lmt).set__attrids(this.attrids);
		}
		return lmt;
	}

	/**
	 * Exports the given users to a single xml export file
	 */
	public SDResult exportUsers(String exportfile) {
		// Reads each user's stored attributes, collects the contexts each user is enabled for, and
		// rewrites the users so that loading the file as addusers recreates them: the password
		// becomes the user name, the certificate is cleared, and sender, receiver and usertype are
		// taken from the attributes. exporttools shares this instance's users array, so the
		// changes made below show up in the saved file.
		long starttime=System.currentTimeMillis();
		SDManagementToolsAbstract.getInstance(this.provider);
		SDResult res=new SDResult();	
		SDTools exporttools=cloneIt();		
		// When main loads the export file, it runs this action.
		exporttools.set__actiontype(ACTIONTYPE_ADDUSERS);//just usual add
		exporttools.set__adminuser(this.adminuser);
		exporttools.set__adminpassword(this.adminpassword);

		//fill in the attributes of the given users:
		SDUser[] users=this.get__users();
		Vector v_users=new Vector();
		exporttools.set__users(users);
		// Fills each SDUser's atts and certificate in place. The returned SDResult is not
		// examined, so a user whose read fails keeps whatever atts it had before.
		exporttools.getUsersAttributes(); //fill in tools (incl certificates)		
		
		//get user contexts and set the list of contexts for all users exported
		SDTools listcontexts=cloneIt();
		listcontexts.set__actiontype(ACTIONTYPE_LISTCONTEXTS);
		listcontexts.set__adminpassword(this.adminpassword);
		listcontexts.set__adminuser(this.adminuser);		
		listcontexts.set__default_ou_users(this.default_ou_contexts);
		SDResult contextresult=listcontexts.listContexts();
		// listContexts strips the "attr=" prefix, for example "jcdcname=dbdaemon" becomes
		// "dbdaemon", which is the bare name listContextUsers expects to build its entry name.
		Vector listedcontexts=contextresult.get__okusers();
		SDTools listcontextusers=cloneIt();
		listcontextusers.set__actiontype(ACTIONTYPE_LISTCONTEXTUSERS);
		listcontextusers.set__adminpassword(this.adminpassword);
		listcontextusers.set__adminuser(this.adminuser);		
		// cloneIt does not copy default_ou_contexts, so it is set here.
		listcontextusers.set__default_ou_contexts(this.default_ou_contexts);
		//for each context
		Hashtable enabledcontextsperuser=new Hashtable();
		// Inverts context to users into user to contexts. For example, context A with users u1 and
		// u2 plus context B with u1 gives u1:[A,B] and u2:[A].
		for(int x=0;x<listedcontexts.size();x++) {
			String context=(String)listedcontexts.elementAt(x);
			listcontextusers.set__default_ou_users(context); //the context is set in the default_ou_users field
			SDResult sdrlist=listcontextusers.listContextUsers();
			Vector enabledusers=sdrlist.get__okusers();
			for(int aa=0;aa<enabledusers.size();aa++) {
				String enableduser=(String)enabledusers.elementAt(aa);
				Vector contexts=new Vector();
				// For a user seen before, the put below stores the same Vector again; only the
				// first occurrence adds a new key.
				if(enabledcontextsperuser.containsKey(enableduser)) {
					contexts=(Vector)enabledcontextsperuser.get(enableduser);
				}
				contexts.add(context);
				enabledcontextsperuser.put(enableduser,contexts);
			}
		}
		
		for(int i=0;i<users.length;i++) {
			users[i].set__password(users[i].get__username()); //reset password to the username
			users[i].set__sender("");
			users[i].set__receiver("");
			users[i].set__parentou(this.default_ou_users);	 //like default_ou_users
			users[i].set__x509filename("");
			users[i].setCertificate(null); //clear certificate
			// A user enabled for no context gets an empty Vector, never null.
			Vector enabledcontexts=new Vector();
			if(enabledcontextsperuser.containsKey(users[i].get__username())) {
				//if user enabled 
				enabledcontexts=(Vector)enabledcontextsperuser.get(users[i].get__username());			
			}
			users[i].set__enabled_contexts(enabledcontexts);
			
			//take over sender, receiver and permission level from the attributes filled in by getUsersAttributes(),
			//reset password and certificate values
			SDAttribute[] atts=users[i].get__atts();			
			// Names are matched with case-sensitive equals, unlike the objectclass test in
			// setBasicAttributes. A non-numeric jcpermissionlevel throws NumberFormatException out
			// of exportUsers, since this loop has no catch.
			if(atts!=null && atts.length>0) {
				for(int j=0;j<atts.length;j++) {
					SDAttribute sdatt=atts[j];
					if(sdatt.get__attname().equals("jcsenders")) {
						users[i].set__sender(sdatt.get__value());
					} else if(sdatt.get__attname().equals("jcreceivers")) {
						users[i].set__receiver(sdatt.get__value());
					} else if(sdatt.get__attname().equals("jcpermissionlevel")) {
						users[i].set__usertype(Integer.parseInt(sdatt.get__value()));
					} else if(sdatt.get__attname().equals("userpassword")) {
						// The stored attribute copies are reset too, so the saved atts match the
						// reset password and the cleared certificate.
						sdatt.set__value(users[i].get__username());
					} else if(sdatt.get__attname().equals("usercertificate")) {
						sdatt.set__value("");
					}					
				}
			}
			v_users.addElement(users[i].get__username());
		}		
		// Without a file name, nothing is saved and the result lists neither ok nor error users,
		// but the caller's SDUser objects have still been rewritten. Success or failure applies to
		// all names at once.
		if(exportfile!=null && exportfile.length()>0) {
			try {
				Java2Xml.saveSingleObject(exporttools,exportfile,"sdtools",
						                                          false,true,null);
				res.set__okusers(v_users);
			} catch(Exception e) {
				res.set__errorusers(v_users);
				res.get__errormsgs().addElement("ERROR exportUsers - exportuser:"+e.getClass().getName()+":"+e.getMessage());
				e.printStackTrace();
			}
		}	
		System.out.println("exporting "+v_users.size()+" user(s) to XML took "+(System.currentTimeMillis()-starttime)+" ms.");
		return res;
	}
	
	
	/**
	 * Adds each user independently; a failure is recorded with its message, and the loop goes on
	 * to the next user. okusers and errorusers keep the input order.
	 */
	public SDResult addUsers() {
		SDResult res=new SDResult();	
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(true);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR addUsers - connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		for(int i=0;i<users.length;i++) {
			Hashtable atts=new Hashtable();
			try {
				lmt.addUser(users[i]);
				res.get__okusers().addElement(users[i].get__username());	
			} catch(Exception e) {
				e.printStackTrace();
				res.get__errorusers().addElement(users[i].get__username());
				res.get__errormsgs().addElement("ERROR addUsers - adduser:"+e.getClass().getName()+":"+e.getMessage());				
			} 
		}
		return res;			
	}
	
	
	/**
	 * delete chooses between disable and enable. The context name is default_ou_users itself, not
	 * an entry name built from it. Failures are recorded without a stack trace.
	 */
	public SDResult addUsersToContext(boolean delete) {
		SDResult res=new SDResult();	
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(true);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR addUsersToContext- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		for(int i=0;i<users.length;i++) {		
			try {					
					String context=this.default_ou_users;
					if(delete) {
						lmt.disableUserForContext(users[i].get__username(),context);
					} else {						
						lmt.enableUserForContext(users[i].get__username(),context);
					}
				res.get__okusers().addElement(users[i].get__username());				
			} catch(Exception e) {
				res.get__errorusers().addElement(users[i].get__username());
				res.get__errormsgs().addElement("ERROR addUsersToContext- adduser:"+e.getClass().getName()+":"+e.getMessage());				
			} 
		}
		return res;			
	}
	

	/**
	 * Each SDUser's user name is used as a context name. Delete removes
	 * "jcdcname=<name>,<default_ou_contexts>", for example "jcdcname=dbdaemon,ou=Contexts"; add
	 * passes the name, an empty string and the parent.
	 */
	public SDResult addDeleteContexts(boolean delete) {
		SDResult res=new SDResult();	
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(true);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR addDeleteContexts- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		for(int i=0;i<users.length;i++) {		
			try {
				String contextdn=this.default_ou_contexts;
				String contextname=users[i].get__username();
				if(delete) {	
					lmt.delete("jcdcname="+contextname+","+contextdn);
				} else {
					lmt.addContext(contextname,"",contextdn);
				}	
				res.get__okusers().addElement(users[i].get__username());	
			} catch(Exception e) {
				res.get__errorusers().addElement(users[i].get__username());
				res.get__errormsgs().addElement("ERROR addDeleteContexts- adduser:"+e.getClass().getName()+":"+e.getMessage());				
			} 
		}
		return res;			
	}
		
	/**
	 * Deletes by user name alone; parentou and the other SDUser fields are not used.
	 */
	public SDResult delUsers() {
		SDResult res=new SDResult();	
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(true);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR delUsers - connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		for(int i=0;i<users.length;i++) {			
			try {
				lmt.deleteUser(users[i].get__username());
				res.get__okusers().addElement(users[i].get__username());				
			} catch(Exception e) {
				res.get__errorusers().addElement(users[i].get__username());
				res.get__errormsgs().addElement("ERROR delUsers - adduser:"+e.getClass().getName()+":"+e.getMessage());				
			} 
		}
		return res;			
	}
	
	
	
	/**
	 * Writes in two phases per user: first the basic attributes to the user's entry, then each
	 * group of extended attributes to the entry name it is grouped under. Here parentou is taken
	 * as the full entry name of the user. When it is blank, for example with user name "RERER" and
	 * default_ou_users "ou=test,ou=Users", the entry becomes "jcusername=RERER,ou=test,ou=Users".
	 */
	public SDResult updateUsers() {
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(false);			
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR updateUsers- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		for(int i=0;i<users.length;i++) {		
			try {
				Hashtable atts=new Hashtable();
				setBasicAttributes(atts,users[i]);				
				String dn=users[i].get__parentou();
				String userleveldn="";
				if(dn==null || dn.trim().length()==0) {
					userleveldn="jcusername="+users[i].get__username()+","+this.default_ou_users;
					dn=userleveldn;
				}
				lmt.updateProfile(dn,atts);
				if(users[i].get__atts()!=null) {
					// Keys are entry names and values are Vectors of SDAttribute, as the casts
					// below require; Hashtable enumeration order is unspecified, so the groups are
					// written in no fixed order.
					Hashtable hh=SDAttribute.getAttsPerDN(users[i].get__atts());
					if(hh.size()>0) {
						Enumeration en=hh.keys();
						while(en.hasMoreElements()) {
							String ddn=(String)en.nextElement();
							Vector vv=(Vector)hh.get(ddn);
							atts=getExtendedAttributes(vv);
							// An empty dn key means the user entry itself.
							if(ddn.equals("")) {
								ddn=dn; //add atts to the user level dn
							}
							// Each group is a separate write; if a later one fails, earlier writes
							// stay in place and the user is still listed as an error.
							lmt.updateProfile(ddn,atts);
						}							
					}
				}
				res.get__okusers().addElement(users[i].get__username());				
			} catch(Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				res.get__errorusers().addElement(users[i].get__username());
				res.get__errormsgs().addElement("ERROR updateUsers:"+e.getClass().getName()+":"+e.getMessage());				
			} 
		}  
		return res;			
	}
	
	
	/**
	 * A null or empty password is reported as an error with nothing written; otherwise only the
	 * userpassword attribute is sent, to parentou or to the built user entry name.
	 */
	public SDResult updatePassword() {
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(false);			
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR updatePassword- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		for(int i=0;i<users.length;i++) {		
			try {
				if(users[i].get__password()==null || users[i].get__password().length()==0) {
					res.get__errorusers().addElement(users[i].get__username());
					res.get__errormsgs().addElement("ERROR updatePassword:password missing");								
				} else {
					Hashtable atts=new Hashtable();
					String[] pwd=new String[1];
					pwd[0]=users[i].get__password();
					atts.put("userpassword",pwd);
					String dn=users[i].get__parentou();
					if(dn==null || dn.trim().length()==0) {
						dn="jcusername="+users[i].get__username()+","+this.default_ou_users;
					}
					System.out.println("updating password for dn:"+dn); 
					lmt.updateProfile(dn,atts);
					res.get__okusers().addElement(users[i].get__username());								
				}
			} catch(Exception e) {
				res.get__errorusers().addElement(users[i].get__username());
				res.get__errormsgs().addElement("ERROR updatePassword:"+e.getClass().getName()+":"+e.getMessage());				
			} 
		}
		return res;			
	}
	
	
	public SDResult updateCertificate() {
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(false);			
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR updateCertificate- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		for(int i=0;i<users.length;i++) {		
			try {
				// Only a null file name is rejected here. A blank name passes, but
				// setBasicAttributes then leaves out usercertificate, so only the other basic
				// attributes are written.
				if(users[i].get__x509filename()==null) {
					res.get__errorusers().addElement(users[i].get__username());
					res.get__errormsgs().addElement("ERROR updateCertificate:x509filename missing");								
				} else {
					Hashtable atts=new Hashtable();
					setBasicAttributes(atts,users[i]);					
					String dn=users[i].get__parentou();
					if(dn==null || dn.trim().length()==0) {
						dn="jcusername="+users[i].get__username()+","+this.default_ou_users;
					}
					System.out.println("updating cert for dn:"+dn);
					lmt.updateProfile(dn,atts);
					res.get__okusers().addElement(users[i].get__username());								
				}
			} catch(Exception e) {
				res.get__errorusers().addElement(users[i].get__username());
				res.get__errormsgs().addElement("ERROR updateCertificate:"+e.getClass().getName()+":"+e.getMessage());				
			} 
		}
		return res;			
	}
	
	
	
	


/**
 * Lists the entries under default_ou_users that match searchstring and returns them sorted. An
 * empty or null listing returns with okusers left as SDResult provides it.
 */
public SDResult searchUsers() {
	SDResult res=new SDResult();
	SDManagementToolsAbstract lmt=null;
	try {
		lmt=connect(true);
	} catch(Exception e) {
		e.printStackTrace();
		res.get__errormsgs().addElement("ERROR searchUsers- connect:"+e.getClass().getName()+":"+e.getMessage());
		return res;
	}
	try {
		String[] ss=lmt.listUsers(this.default_ou_users,this.searchstring);
		if(ss==null || ss.length==0) {
			return res;
		}
		// QuickSort.sort takes an int array in parallel with the strings; here it starts as 0 to
		// n-1.
		int[] ids=new int[ss.length];
		
		for(int i=0;i<ss.length;i++) {
			ids[i]=i;
		}
		try {
			// If sorting throws, the trace is printed and the names stay in listing order.
			QuickSort.sort(ss, ids);
		} catch(Exception eee) {
			eee.printStackTrace();
		}
		Vector v=new Vector();
		res.set__okusers(v);
		for(int i=0;i<ss.length;i++) {
			v.addElement(ss[i]);
		}		
	} catch(Exception e) {
		e.printStackTrace();
		res.get__errormsgs().addElement("ERROR searchUsers:"+e.getClass().getName()+":"+e.getMessage());
	}
	return res;
}
	
/**
 * list users by means of given filter searchstring attr=value ==> usersfound
 */
public SDResult searchUsersByFilter() {
	// Runs searchstring as a provider query under default_ou_users. For providers whose type does
	// not contain "ldap", an empty result falls back to an attribute search. The string is split
	// at the first '=', so "mail=a=b" searches attribute "mail" for value "a=b", and "=x" gives an
	// empty attribute name.
	SDResult res=new SDResult();
	SDManagementToolsAbstract lmt=null;
	try {
		lmt=connect(true);
	} catch(Exception e) {
		e.printStackTrace();
		res.get__errormsgs().addElement("ERROR searchUsersByFilter- connect:"+e.getClass().getName()+":"+e.getMessage());
		return res;
	}
	try {
		String attrname="";
		String attrvalue="";
		if(this.searchstring==null || this.searchstring.length()==0) {
			res.get__errormsgs().addElement("ERROR searchUsersByFilter- : empty search string");
			return res;
		}
		int k = searchstring.indexOf("=");
		if(k==-1) {
			res.get__errormsgs().addElement("ERROR searchUsersByFilter- : wrong format for searchstring: "+searchstring+". Should be in format attrname=attrvalue");
			return res;			
		}
		Vector ss=null;
		
		//here a search by filter can be done (in ldap) but for xml --> makes no sense ==> just try it, if fails, search by attrname=value in attribute value
		ss=lmt.searchQuery(this.default_ou_users,this.searchstring);  //search-query standard works for ldap
		// LDAP providers take the query result as it is, even when it is empty.
		if((ss==null || ss.size()==0) && lmt.getType().indexOf(PROVIDER_LDAP)==-1) {						
			//for xmls search if by attribute
			attrname=this.searchstring.substring(0,k);
			attrvalue=this.searchstring.substring(k+1);
			ss=lmt.searchGeneral(this.default_ou_users,attrvalue,attrname);
			if(ss==null || ss.size()==0) {
				return res;
			}		
		}
		res.set__okusers(ss);					
	} catch(Exception e) {
		e.printStackTrace();
		res.get__errormsgs().addElement("ERROR searchUsersByFilter:"+e.getClass().getName()+":"+e.getMessage());
	}
	return res;
}
	
	/**
	 * Same steps as searchUsers, with no search string passed to listUsers.
	 */
	public SDResult listUsers() {
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(true);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR listUsers- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		try {
			String[] ss=lmt.listUsers(this.default_ou_users);
			if(ss==null || ss.length==0) {
				return res;
			}
			int[] ids=new int[ss.length];
			
			for(int i=0;i<ss.length;i++) {
				ids[i]=i;
			}
			try {
				QuickSort.sort(ss, ids);
			} catch(Exception eee) {
				eee.printStackTrace();
			}
			Vector v=new Vector();
			res.set__okusers(v);
			for(int i=0;i<ss.length;i++) {
				v.addElement(ss[i]);
			}		
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR listUsers:"+e.getClass().getName()+":"+e.getMessage());
		}
		return res;
	}
	
	
	/**
	 * To be run with 1 user. list the contexts which the user is enabled for
	 */
	public SDResult listUserContexts() {
		// Takes exactly one user, checked before connecting. Enabled contexts are returned in
		// okusers and disabled ones in errorusers, each sorted by natural String order. A key
		// missing from the provider's map gives an empty Vector.
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		if(this.users.length!=1) {
			res.get__errormsgs().addElement("ERROR: you should provide only 1 user to list the contexts it is enabled for!");
			return res;
		}
		String username=this.users[0].get__username();
		try {
			lmt=connect(true);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR listUserContexts- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		try {
			Vector enabled_contexts=new Vector();
			Vector disabled_contexts=new Vector();
			Hashtable h=lmt.listUserContexts(username);	
			if(h.containsKey("enabledcontexts")) {
				enabled_contexts=(Vector)h.get("enabledcontexts");
			}
			if(h.containsKey("disabledcontexts")) {
				disabled_contexts=(Vector)h.get("disabledcontexts");
			}			
			Collections.sort(enabled_contexts);
			Collections.sort(disabled_contexts);
			res.set__okusers(enabled_contexts);
			res.set__errorusers(disabled_contexts);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR listUSerContexts:"+e.getClass().getName()+":"+e.getMessage());
		}
		return res;
	}
	
	
	/**
	 * list all contexts in default_ou_users, without the attribute name prefix
	 */
	public SDResult listContexts() {
		// Lists context entries under default_ou_users and returns their names without the
		// attribute prefix, sorted.
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(true);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR listContexts- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		try {
			String[] ss=lmt.listContexts(this.default_ou_users);			
			if(ss==null || ss.length==0) {
				return res;
			}
			int[] ids=new int[ss.length];			
			for(int i=0;i<ss.length;i++) {
				ids[i]=i;
				// The prefix is stripped up to the first '=' only when that '=' is not the first
				// character: "jcdcname=dbdaemon" becomes "dbdaemon", while "x" and "=y" stay
				// unchanged. Stripping happens before sorting, so the order is by bare names.
				int ii=ss[i].indexOf("=");
				if(ii>0) {
					ss[i]=ss[i].substring(ii+1);
				}
			}
			try {
				QuickSort.sort(ss, ids);
			} catch(Exception eee) {
				eee.printStackTrace();
			}
			Vector v=new Vector();
			res.set__okusers(v);
			for(int i=0;i<ss.length;i++) {
				v.addElement(ss[i]);
			}		
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR listContexts:"+e.getClass().getName()+":"+e.getMessage());
		}
		return res;
	}
		
	/**
	 * list the entries below default_ou_users
	 */
	public SDResult list() {
		// Connects without the admin check and returns the entries in provider order, unsorted.
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(false);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR list- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		try {
			
			String[] ss=lmt.list(this.default_ou_users);				
			if(ss==null || ss.length==0) {
				return res;
			}			
		
			Vector v=new Vector();
			res.set__okusers(v);
			for(int i=0;i<ss.length;i++) {
				v.addElement(ss[i]);
			}		
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR listContexts:"+e.getClass().getName()+":"+e.getMessage());
		}
		return res;		
	}
	

	/**
	 * list users enabled for context
	 */
	public SDResult listContextUsers() {
		// Takes default_ou_users as the context name and reads
		// "jcdcname=<context>,<default_ou_contexts>". Values in the getData map are Object arrays
		// whose element 1 is a Vector of values, the same layout getUsersAttributes reads. A
		// missing attribute or a shorter array gives an empty result with no error.
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(true);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR listContexts- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}

		try {
			String dn = "jcdcname="+this.default_ou_users+","+this.default_ou_contexts;			
			Hashtable h=lmt.getData(dn);
			
			Object o=h.get("jcdcenabledusers");
			if(o==null) {
				return res; 
			}
			Object[] value = (Object[])o;
			Vector enabled_users=null;
			if(value==null || value.length<2) {
				return res; 
			}
			enabled_users=(Vector)value[1];

			// Each value is cast to String; any other type throws ClassCastException, which the
			// catch below records as a message.
			String[] ss=new String[enabled_users.size()];
			int[] ids=new int[ss.length];			
			for(int i=0;i<ss.length;i++) {
				ids[i]=i;				
				ss[i]=(String)enabled_users.elementAt(i);				
			}
			
			try {
				QuickSort.sort(ss, ids);
			} catch(Exception eee) {
				eee.printStackTrace();
			}
			enabled_users=new Vector();
			for(int i=0;i<ss.length;i++) {
				enabled_users.addElement(ss[i]);
			}					
			res.set__okusers(enabled_users);
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR listContexts:"+e.getClass().getName()+":"+e.getMessage());
		}
		return res;
	}
	
	
	
	
	
	/**
	 * get all attributes and the certificate for the given users and store them in the users
	 * @return SDResult - okusers = usernames read, errorusers = usernames that failed
	 */
	public SDResult getUsersAttributes() {
		// Reads each user's entry at "jcusername=<name>,<default_ou_users>"; parentou is ignored.
		// It stores the extracted certificate bytes, then turns each map entry into an
		// SDAttribute: a single value goes to value, and several go to values. A value that is not
		// an Object array, or an empty Vector, yields an SDAttribute that carries only its name.
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(false);			
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR getUsersAttributes- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		for(int i=0;i<users.length;i++) {		
			try {
				String dn = "jcusername="+users[i].get__username()+","+this.default_ou_users;		
				if(dn==null || dn.trim().length()==0) {
					res.get__errorusers().addElement(users[i].get__username());
					res.get__errormsgs().addElement("ERROR getUsersAttributes:user dn not specified");								
				} else {
					Hashtable h=lmt.getData(dn);
					byte[] certdata=lmt.extractCertificate(h);  
					users[i].setCertificate(certdata);				
					if(h!=null) {
						Object key=null;
						Object value=null;
						SDAttribute att=null;
						Vector v_atts=new Vector();
						Enumeration en=h.keys();
						while(en.hasMoreElements()) {
							att=new SDAttribute();							
							key=en.nextElement();
							value=h.get(key);
							att.set__attname((String)key);
							if(value!=null && value instanceof Object[]) {
								Vector t=(Vector)((Object[])value)[1]; //second element holds the values
								if(t!=null && t.size()==1) {
									Object el=t.elementAt(0);
									if(el instanceof byte[]) {
										// new String(byte[]) decodes with the platform default
										// charset.
										att.set__value(new String((byte[])el));
									} else if(el instanceof String) {
										att.set__value((String)el);
									} else {
										att.set__value(el.toString());
									}
								} else if (t!=null && t.size()>1) {
									String[] values=new String[t.size()];
									for(int j=0;j<t.size();j++) {
										Object el=t.elementAt(j);
										if(el instanceof byte[]) {
											values[j]=new String((byte[])el);
										} else if(el instanceof String) {
											values[j]=(String)el;
										} else {
											values[j]=el.toString();
										}														
									}
									att.set__values(values);
								}								
							}
							v_atts.addElement(att);	
						}
						// Replaces the user's attribute list as a whole; the user is listed as ok
						// only after this step.
						users[i].setAtts(v_atts);
					}
					res.get__okusers().addElement(users[i].get__username());								
				}
			} catch(Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
				res.get__errorusers().addElement(users[i].get__username());
				res.get__errormsgs().addElement("ERROR getUsersAttributes:"+e.getClass().getName()+":"+e.getMessage());				
			} 
		}
		return res;			
	}
	
	
	/**
	 * Reads default_ou_users as one full entry name and returns the provider's raw map in atts. On
	 * failure, errorusers holds the literal text "default_ou_users".
	 */
	public SDResult getAttributes() {
		SDResult res=new SDResult();
		SDManagementToolsAbstract lmt=null;
		try {
			lmt=connect(false);			
		} catch(Exception e) {
			e.printStackTrace();
			res.get__errormsgs().addElement("ERROR getAttributes- connect:"+e.getClass().getName()+":"+e.getMessage());
			return res;
		}
		try {
			String dn = this.default_ou_users;
			Hashtable h=lmt.getData(dn);
			res.set__atts(h);
		} catch(Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			res.get__errorusers().addElement("default_ou_users");
			res.get__errormsgs().addElement("ERROR getAttributes:"+e.getClass().getName()+":"+e.getMessage());				
		}
			
		return res;			
	}
	

	/**
	 * get attributes for a users found in default_ou_users by filter searchstring attrname=attrvalue
	 * searches for users in default_ou_users, then lists the attributes for these users
	 * @return Hashtable: key = cn, value=SDResult holding the attributes
	 */
	public SDResult getAttributesForUsersFilter() {
	// Accepts only providers whose type contains "ldap", a check made after connecting. It
	// validates searchstring, runs the query, and for each returned name reads
	// "<name>,<default_ou_users>", for example "cn=user1,ou=test,ou=Users". The result's atts map
	// each name to an SDResult whose atts hold that entry's raw data.
	SDResult res=new SDResult();
	SDManagementToolsAbstract lmt=null;
	try {
		lmt=connect(true);
	} catch(Exception e) {
		e.printStackTrace();
		res.get__errormsgs().addElement("ERROR getAttributesForUsersFilter- connect:"+e.getClass().getName()+":"+e.getMessage());
		return res;
	}
	if(lmt.getType().indexOf(PROVIDER_LDAP)==-1) {
		res.get__errormsgs().addElement("ERROR getAttributesForUsersFilter- : only works for LDAP.");
		return res;
	}	
	try {
		String attrname="";
		String attrvalue="";
		if(this.searchstring==null || this.searchstring.length()==0) {
			res.get__errormsgs().addElement("ERROR getAttributesForUsersFilter- : empty search string");
			return res;
		}
		int k = searchstring.indexOf("=");
		if(k==-1) {
			res.get__errormsgs().addElement("ERROR getAttributesForUsersFilter- : wrong format for searchstring: "+searchstring+". Should be in format attrname=attrvalue");
			return res;			
		}
		Vector ss=null;
		

		//here a search by filter can be done (in ldap) but for xml --> makes no sense ==> just try it, if fails, search by attrname=value in attribute value
		ss=lmt.searchQuery(this.default_ou_users,this.searchstring);  //search-query standard works for ldap
		if((ss!=null && ss.size()!=0) || lmt.getType().indexOf(PROVIDER_LDAP)!=-1) {						
			//get the attributes of each user found
			Hashtable users=new Hashtable(ss.size());
			for(int i=0;i<ss.size();i++) {
				String cn=(String)ss.elementAt(i);
				String ou_users=cn+","+this.default_ou_users;
				Hashtable h=lmt.getData(ou_users);
				
				SDResult userattributes=new SDResult();
				userattributes.set__atts(h);
				users.put(cn,userattributes);
			}
			res.set__atts(users);
		} else {
			//for xmls search if by attribute
			attrname=this.searchstring.substring(0,k);
			attrvalue=this.searchstring.substring(k+1);
			ss=lmt.searchGeneral(this.default_ou_users,attrvalue,attrname);
			if(ss==null || ss.size()==0) {
				return res;
			}		
		}
	} catch(Exception e) {
		e.printStackTrace();
		res.get__errormsgs().addElement("ERROR getAttributesForUsersFilter:"+e.getClass().getName()+":"+e.getMessage());
	}
	return res;
}
	
	
	
	
	
	/**
	 *	returns a sample tools-file 
	 */
	public static SDTools getSample() {
		// Builds an addusers instance with absolute config paths and one SDUser enabled for the
		// context "dbdaemon"; main saves it when -getsample is given.
		SDTools sdt=new SDTools();
		sdt.actiontype=SDTools.ACTIONTYPE_ADDUSERS;	
		sdt.provider=PROVIDER_LDAP;
		sdt.sdconfig="/jcps/cfg.securitydaemon.xml";
		sdt.ldapschema="/jcps/ldapschema.ldif"; 
		sdt.ldapfilter="/jcps/filter.txt";
		Vector enabled_contexts=new Vector(1);
		PSProps psprops=null;
		enabled_contexts.addElement("dbdaemon");
		SDUser[] au=new SDUser[1];
		SDUser au1=new SDUser();
		au[0]=au1; 
		au1.set__enabled_contexts(enabled_contexts);
		au1.set__username("RERER");
		au1.set__password("RERER");
		au1.set__x509filename("/sampleuser.cer");
		au1.set__parentou("ou=test,ou=Users");
		au1.set__sender("snd");
		au1.set__receiver("rcv");
		sdt.users=au;
		return sdt;	
	}
	
	/**
	 * Connects with the admin check, reads one fixed entry and prints the first userCertificate
	 * value; the Hashtable lookup key is case-sensitive. Concatenating a byte[] into a String
	 * prints the array's identity string, not its bytes.
	 */
	public void f1() throws Exception{
		String odn = "jcusername=RERER,ou=test,ou=Users";
		SDManagementToolsAbstract lmt=null;		
		lmt=this.connect(true);
		Hashtable h=lmt.getData(odn);
		if(h!=null) {
			Object key=null;
			Object value=null;
			Enumeration en=h.keys();
			while(en.hasMoreElements()) {				
				key=en.nextElement();
				value=h.get(key);
				int ii=1;
			}
			value=h.get("userCertificate");
			if(value!=null) {
				Object[] certEntry = new Object[1];
				certEntry = (Object[])value;
				if(certEntry.length>=2 && certEntry[1] instanceof Vector) {
					Vector vv=(Vector)certEntry[1];
					if(vv!=null && vv.size()>=1) {
						byte[] certdata=(byte[])vv.elementAt(0);
						System.out.println("certdata:"+certdata);
					}
				}
			}
		}
	}

	/**
	 * parses the X509 certificates from the given data
	 */
	public static X509Certificate[] getX509Cert(byte[] certdata) throws SDException {
		// A null certdata makes the ByteArrayInputStream constructor throw NullPointerException
		// outside the try, so it is not wrapped. Parse failures become an SDException that carries
		// the cause's message.
		ByteArrayInputStream bin=new ByteArrayInputStream(certdata);
		
		X509Certificate[] certs=null;
		
		try {
			certs=SMIMEHelper.getX509CertsFromStream(bin);
			return certs;
		} catch(Exception e) {
			e.printStackTrace();
			throw new SDException("ERROR SDTools.getX509Cert:"+e.getMessage());
		}
	}
	
	
	/**
	 * checks the root certificates of the given certificate chain, throws an SDException if the check fails
	 */
	public static void checkRootCerts(X509Certificate[] certs) throws SDException {
		
		try {
			// Any exception from the chain check is printed and rethrown as SDException.
			SMIMEHelper.checkRootCertificate(certs);
		} catch(Exception e) {
			e.printStackTrace();
			throw new SDException("ERROR SDTools.checkRootCerts:"+e.getMessage());
		}
	}
	
	
	/**
	 * loads the first certificate from the file and checks its validity period
	 * @return the Certificate; an SDException is thrown if it can't be read or isn't valid
	 */
	public static X509Certificate validateCert(String certfilename) throws SDException {
		// Parses the file, keeps only the first certificate, then checks its validity period. If
		// the FileInputStream cannot be opened, fin is still null, and the close in the catch
		// throws NullPointerException, which the empty catch swallows.
		X509Certificate cert=null;
		FileInputStream fin=null;		
		X509Certificate[] certs=null;
		
		try {
			fin=new FileInputStream(certfilename);
			certs=SMIMEHelper.getX509CertsFromStream(fin);
			fin.close();
			// This SDException is caught below and wrapped again, so its message reads "ERROR
			// SDTools.validateCert:ERROR SDTools.validateCert:parsing cert, no certs found".
			if(certs==null || certs.length==0 || certs[0]==null) {
				throw new SDException("ERROR SDTools.validateCert:parsing cert, no certs found");
			}
			cert=certs[0];
		} catch(Exception e) {
			try {
				fin.close();
			} catch(Exception eee) {}
			throw new SDException("ERROR SDTools.validateCert:"+e.getMessage());			
		}
		
		// Runs outside the try, so a validity failure reaches the caller as thrown, without a
		// second wrapping.
		validateCert(cert);
		return cert;
	}
	
	
	/**
	 * checks the validity period of the certificate
	 */
   public static void validateCert(X509Certificate cert) throws SDException {
		try {
			// checkValidity compares against the current time and throws for a certificate that is
			// expired or not yet valid.
			cert.checkValidity();
		} catch(Exception e) {
			throw new SDException("ERROR SDTools.validateCert:"+e.getMessage());
		}
    }	
	
	
	/**
	 * pass as commandline parameters the name of the file to be loaded as SDTools
	 */
	public static void main(String[] args) throws Exception {
		SDTools sdt=null;
		
		// -filename is required in both modes. With -getsample, the sample is written to that file
		// and nothing runs. Otherwise the file must deserialize to SDTools, and its action runs
		// with the optional -resultfilename.
		Hashtable params=StringTools.getCommandLineParameters(args);
		if(params==null || params.get("filename")==null) {
			throw new Exception("ERROR Syntax: '-filename' missing");
		}
		String filename=(String)params.get("filename");
		String resultfilename=(String)params.get("resultfilename");
		if(params.get("getsample")!=null) {			
			sdt=getSample();
			Java2Xml.saveSingleObject(sdt,filename,"sdtools",false,true,null);
			return;
		}
		Object obj=Xml2Java.loadSingleObject(filename);
		if(obj instanceof SDTools==false) {
			throw new SDException("ERROR SDTools: wrong file, must be of type SDTools");
		}
		sdt=(SDTools)obj;
		
		SDResult res=sdt.runaction(resultfilename);
		// Only the first error message is raised, so the process fails whenever any message was
		// recorded; runaction has already saved the result file by this point.
		if(res!=null && res.get__errormsgs()!=null && res.get__errormsgs().size()>0) {
			throw new SDException("ERROR SDTools: was error running action; "+res.get__errormsgs().elementAt(0));   
		}
	}

	public String get__bindattr() {
		return bindattr;
	}

	public void set__bindattr(String bindattr) {
		this.bindattr = bindattr;
	}
}
