/*
 * Represents one node of a profile tree: a table of named properties, a link to the parent and an
 * array of child profiles. Property lookups fall back through the ancestors. A tree is built
 * either through the set__ accessors or by the private constructor, which walks an LDAP directory
 * recursively. ldapStoreToXmlProfile joins the two steps: it binds to a directory, builds the tree
 * from it and writes it out as XML with Java2Xml, so the file can later be loaded with Xml2Java
 * and searched by XmlBasicAuthenticator.
 */
package be.obvovik.securitydaemon.xml;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.ProfileLocation;
import be.obvovik.securitydaemon.SecurityDaemon;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.ldap.LdapStorageProvider;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * This class is a wrapper for the underlying xml object (or structure) for accessing the properties.
 */
public class XmlProfile
implements Profile
{
    private String profileid     = null;
    /**
     * Values are read back as Object[] arrays; a value stored as any other type counts as absent
     * in getOwnProperty.
     */
    private Hashtable properties = new Hashtable();
    /**
     * Set only by set__children or the LDAP constructor, never by set__properties; getProperty
     * walks this link upward.
     */
    private Profile parent       = null;
    private String name          = null;
    private XmlProfile[] children= null;
    private ProfileLocation profilelocation = null;

    public XmlProfile()
    {
    }

    public String getProfileId()
    {
        return profileid;
    }

    public String getName()
    {
        return name;
    }
    
    public Object[] getOwnProperty(String name)
    {
        if (properties != null)
        {
            Object o = properties.get(name);
            if (o instanceof Object[])
            {
                return (Object[])o;
            }
        }
        return null;
    }
    
    public Profile getParentProfile()
    {
        return parent;
    }
    
    public Enumeration getIds()
    {
        return properties.keys();
    }

    /**
     * Own values win over inherited ones: if a child and its parent both hold jcusername, the
     * child's value is returned, and if only the parent holds it, the parent's is.
     */
    public Object[] getProperty(String name)
    {
        Object[] result = null;
        result = getOwnProperty(name);
        if (result != null)
        {
            return result;
        }
        if (parent != null)
        {
            return parent.getProperty(name);
        }
        return null;
    }
        
    public XmlProfile[] get__children(){return children;}
    /**
     * Also points each child's parent at this node, which inheritance in getProperty depends on; a
     * null array leaves the parent links of the earlier children as they were.
     */
    public void         set__children(XmlProfile[] xp)
    {
        children = xp;
        if (children != null)
        {
            for(int i=0 ; i<children.length ; i++)
            {
                children[i].parent = this;
            }
        }
    }
    public String      get__profileid()       {return profileid;}
    public void        set__profileid(String s){profileid = s;}
    public Hashtable   get__properties()      {return properties;}
    public void        set__properties(Hashtable props){properties = props;}
    public String      get__name()            {return name;}
    public void        set__name(String s)    {name = s;}
    
    /**
     * Binds with the given DN and password to the provider URL taken from props, reads the listed
     * attributes as binary, and writes the whole subtree under that URL to filename as an
     * XmlProfile document.
     */
    public static void ldapStoreToXmlProfile(String userdn,String passwd,
           Hashtable props,String filename)
    throws Exception
    {
        // Default list, replaced when props supplies a non-empty
        // java.naming.ldap.attributes.binary value.
        String binary_attributes = "jcpasswordtoken jcpublickey jcdcprivatekeypwd jcdcprivatekey";
       
        String provider_url = (String)props.get(Context.PROVIDER_URL);
        String ba = (String)props.get("java.naming.ldap.attributes.binary");
        if (ba != null && ba.length()>0)
        {
            binary_attributes = ba;
        }
       
        Hashtable env = new Hashtable();
	env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.REFERRAL,"throw");
        env.put("java.naming.ldap.derefAliases","always");
        env.put("java.naming.ldap.deleteRDN","true");
        env.put("java.naming.ldap.version","3");
        env.put("java.naming.ldap.attributes.binary",binary_attributes);
	env.put(Context.PROVIDER_URL,provider_url);
        // This later put replaces the earlier throw setting, so referrals are followed here.
        env.put(Context.REFERRAL,"follow");
        DirContext dc = null;
        env.put(Context.SECURITY_AUTHENTICATION,"simple");
        env.put(Context.SECURITY_PRINCIPAL,userdn);
        env.put(Context.SECURITY_CREDENTIALS,passwd);
        // A failed bind throws NamingException out of this method before the output file is
        // created.
        dc = new InitialDirContext(env);        
        XmlProfile xp = new XmlProfile(dc,null);
        OutputStream out = new FileOutputStream(filename);            
        String rootname = "XmlProfile";
        boolean usecdata = true;
        Java2Xml.saveSingleObject(xp,out,rootname,usecdata,true,""); 
        out.close();
    }
    
    // builds this profile and, recursively, its children from the LDAP entries below dc
    private XmlProfile(DirContext dc, Profile parentprof) throws NamingException
    {
        // Reads the attributes of the context's own entry, named by the empty name; the cast
        // assumes the provider returns BasicAttributes.
        BasicAttributes ba = (BasicAttributes)dc.getAttributes("");
        
        Hashtable props = LdapStorageProvider.getProperties(ba);

        properties = props;
        parent     = parentprof;
        
        // Runs after parent is set, so a jcusername inherited from an ancestor also becomes this
        // node's name.
        if (properties != null && getProperty("jcusername") != null)
        {
            name = (String)getProperty("jcusername")[0];
        }        

        Vector v = new Vector();
        // Only bindings whose objects are directory contexts become children, each built
        // recursively with this node as parent, so the tree follows the directory's depth.
        NamingEnumeration ne = dc.listBindings("");
        while(ne.hasMoreElements())
        {
            Binding dd = (Binding)ne.next();
            Object obj = dd.getObject();
            if (obj instanceof DirContext)
            {
                v.add(new XmlProfile((DirContext)obj,this));
            }
        }

        // A leaf entry gets an empty array, not null.
        children = new XmlProfile[v.size()];
        for (int i=0 ; i<v.size() ; i++)
        {
            children[i] = (XmlProfile)v.elementAt(i);
        }
    }
 
    /**
     * Exports an LDAP store to an XML file, reads it back, finds and authenticates one user and
     * prints that profile, then saves two sample contexts with their enabled users to a second XML
     * file.
     */
    public static void main(String[] args) throws Exception
    {
        Hashtable props = new Hashtable();
        props.put(Context.PROVIDER_URL,"ldap://ldap.example:389/ou=Users,cn=server.example+iphostnumber=203.0.113.10,ou=jcommerce,dc=company,dc=example");
        ldapStoreToXmlProfile("cn=directory manager","<password>",props,"c:\\secstore.xml");
        Xml2Java x2j = new Xml2Java();
        Object obj = x2j.loadSingleObject("c:\\secstore.xml");
        XmlBasicAuthenticator xba = new XmlBasicAuthenticator();
        UserCredentials uc = new BasicUserCredentials("jcommerce","<password>");
        XmlProfile xp = xba.getUserProfile((XmlProfile)obj,uc);
        xba.authenticate(uc,xp);
        SecurityDaemon.printProfile(xp);
        
        
        Hashtable h = new Hashtable();
        DaemonContext dd = null;

        dd = new DaemonContext();
        dd.set__name("dbdaemon");
        h.put("dbdaemon",dd);
        dd.setUserEnabled("userone",true);
        dd.setUserEnabled("jcommerce",true);

        dd = new DaemonContext();
        dd.set__name("drdaemon");
        h.put("drdaemon",dd);
        dd.setUserEnabled("userone",true);
        dd.setUserEnabled("jcommerce",true);
        dd.setUserEnabled("usertwo",true);

        OutputStream out = new FileOutputStream("c:\\contexts.xml");
        String rootname = "Contexts";
        boolean usecdata = true;
        Java2Xml.saveSingleObject(h,out,rootname,usecdata,true,"");
        out.close();
    }

    public ProfileLocation getProfileLocation()
    {
        return profilelocation;
    }
}
