/*
 * Administers an LDAP directory over JNDI: reading and writing entries, and reading which
 * attributes the server schema requires or allows. connect must run first, because it builds the
 * rootContext that every other method uses. DN strings are turned into names through
 * LdapStorageProvider.getNameInContext. Schema reads go through initSchema, which caches the
 * class-definition context for getObjectClasses, getAvailableAttributes, getMustAttributes and
 * getMayAttributes. The last three return lowercased names without duplicates, passed through
 * QuickSort. Several read methods turn NamingException into an unchecked SecurityException, while
 * the write methods let NamingException through.
 */
package be.obvovik.securitydaemon.ldap;

import be.obvovik.securitydaemon.Profile;
import be.obvovik.tools.QuickSort;

import com.sun.jndi.ldap.LdapURL;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.Rdn;

public class LdapManagementTools
{

  /**
   * Set only by connect, which also passes it on as the JNDI provider URL.
   */
  private String provider_url=null;

  private DirContext rootContext=null;

  /**
   * Cached AttributeDefinition schema context, filled lazily by initSchema.
   */
  private DirContext attributes=null;

  /**
   * Cached ClassDefinition schema context, filled lazily by initSchema and then reused by every
   * schema query on this instance.
   */
  DirContext classes=null;

  /**
   * Does a simple bind with the given DN and password and replaces rootContext. The cached schema
   * contexts are not reset, so after reconnecting they still come from the first server.
   */
  public void connect(String url,String username,String password) throws NamingException
      {
    provider_url=url;
    Hashtable env=new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.REFERRAL,"throw");
    env.put("java.naming.ldap.derefAliases","always");
    env.put("java.naming.ldap.deleteRDN","true");
    env.put("java.naming.ldap.version","3");
    env.put("java.naming.provider.url",provider_url);
    // The later put replaces the "throw" value set above, so referrals are followed.
    env.put(Context.REFERRAL,"follow");

    env.put("java.naming.security.authentication","simple");
    env.put("java.naming.security.principal",username);
    env.put("java.naming.security.credentials",password);
    rootContext=new InitialDirContext(env);
      }

  public String[] getObjectClasses() throws NamingException
  {
    String[] result=new String[0];
    initSchema();
    // Without a prior connect, initSchema leaves classes null and this call throws
    // NullPointerException.
    NamingEnumeration ne=classes.listBindings("");
    Vector v=new Vector();
    Hashtable h=new Hashtable();
    while (ne.hasMore()) {
      Binding b=(Binding)ne.next();
      String namecp=b.getName();
      v.add(namecp);
    }
    result=new String[v.size()];
    v.copyInto(result);
    // An identity index array passed alongside the names to QuickSort. An exception from the sort
    // is only printed, and the array is still returned.
    int[] ids=new int[result.length];
    for (int i1=0;i1<result.length;i1++) {
      ids[i1]=i1;
    }
    try {
      QuickSort.sort(result,ids);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  /**
   * Collects the must and may attributes of each objectClass value on the entry, without following
   * superclasses. Example: if class A has must cn and may description, and class B has must CN,
   * the result is cn, description, because values are lowercased before the duplicate check.
   */
  public String[] getAvailableAttributes(String odn) {
    Vector list=new Vector();
    try {
      Name oname=LdapStorageProvider.getNameInContext(rootContext,odn);
      DirContext odc=(DirContext)rootContext.lookup(oname);
      Attributes userattr=odc.getAttributes("");
      Attribute objectclass=userattr.get("objectClass");
      initSchema();
      NamingEnumeration ne=classes.listBindings("");
      int i=0;
      Hashtable h=new Hashtable();
      while (ne.hasMore()) {
        Binding b=(Binding)ne.next();
        DirContext ac=(DirContext)b.getObject();
        Attributes attrs=ac.getAttributes("");
        String namecp=b.getName();
        // Keys are lowercased so that the entry's objectClass values match schema names regardless
        // of case.
        h.put(namecp.toLowerCase(),attrs);
        i++;
      }
      Enumeration userclasses=objectclass.getAll();
      while (userclasses.hasMoreElements()) {
        String uc=(String)userclasses.nextElement();
        // A class that the schema map does not hold gives null here, and the following get then
        // throws NullPointerException.
        Attributes attrjc=(Attributes)h.get(uc.toLowerCase());

        Attribute must=attrjc.get("must");
        if (must!=null){
          NamingEnumeration e=must.getAll();
          while (e.hasMoreElements()) {
            String s=(String)e.nextElement();
            s=s.toLowerCase();
            if (!list.contains(s)) {
              list.add(s);
            }
          }
        }
        Attribute may=attrjc.get("may");
        if (may!=null) {
          NamingEnumeration e=may.getAll();
          while (e.hasMoreElements()) {
            String s=(String)e.nextElement();
            s=s.toLowerCase();
            if (!list.contains(s)) {
              list.add(s);
            }
          }
        }


      }

    } catch (NamingException e) {
      // Only the message of the NamingException is kept in the unchecked exception.
      throw new SecurityException("Error while conntecting to ldap: "+e.getMessage());
    }
    String[] result=new String[list.size()];
    int[] ids=new int[list.size()];
    for (int i=0;i<result.length;i++) {
      result[i]=(String)list.elementAt(i);
      ids[i]=i;
    }
    try {
      QuickSort.sort(result,ids);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  /**
   * Looks each schema context up at most once per instance. It does nothing while rootContext is
   * null.
   */
  private void initSchema () throws NamingException {
    if (rootContext!=null) {
      if (attributes==null) {
        attributes=(DirContext)rootContext.getSchema("").lookup("AttributeDefinition");
      }
      if (classes==null) {
        classes=(DirContext)rootContext.getSchema("").lookup("ClassDefinition");
      }
    }

  }

  /**
   * Maps each attribute ID of the entry to a Vector holding all its values in the order the server
   * returned them. updateProfile casts values to String[], so this table cannot be passed back to
   * it unchanged.
   */
  public Hashtable getData(String odn) {
    Hashtable result=new Hashtable();
    try {
      Name oname=LdapStorageProvider.getNameInContext(rootContext,odn);
      Attributes userattr=rootContext.getAttributes(oname);
      NamingEnumeration ne=userattr.getAll();
      while (ne.hasMoreElements()) {
        Attribute a=(Attribute)ne.nextElement();
        String aname=a.getID();
        Vector av=new Vector();
        for (int i=0;i<a.size();i++) {
          av.addElement(a.get(i));
        }
        result.put(aname,av);
      }
      return result;
    } catch  (NamingException e) {
      throw new SecurityException("Error while conntecting to ldap: "+e.getMessage());
    }
  }
  /**
   * A null name lists the root context. Only the names of direct children are returned, relative
   * to the listed entry.
   */
  public String[] list(String name) throws NamingException {
    String dn=name;
    if (dn==null) {
      dn="";
    }
    Name oname=LdapStorageProvider.getNameInContext(rootContext,dn);
    NamingEnumeration ne=rootContext.listBindings(oname);
    Vector v=new Vector();
    while (ne.hasMoreElements()) {
      v.add(((NameClassPair)ne.next()).getName());
    }
    String[] result=new String[v.size()];
    v.toArray(result);
    return result;
  }
  /**
   * Manual exercise against a fixed server that prints required schema attributes.
   */
  public static void main(String[] args) throws Exception {
    LdapManagementTools lmt=new LdapManagementTools();

    lmt.connect("ldap://ldap.example:389/ou=jcommerce,dc=example,dc=com","uid=tadministrator,ou=test,ou=jcommerce,dc=example,dc=com","PASSWORD");

    String[] attrs=
    lmt.getAvailableAttributes(
    "ou=jcommerce,dc=example,dc=com") ;
    attrs=lmt.getMustAttributes("jcsecurityuser");
    if (attrs!=null) {
      for (int i=0;i<attrs.length;i++) {
        System.out.println(attrs[i]);
      }
    }
    lmt.list("");

    Hashtable h=lmt.getData("");

    System.out.println(h);
    Enumeration keys=h.keys();
    while (keys.hasMoreElements()) {
      String key=(String)keys.nextElement();
      Vector v= (Vector)h.get(key);
    }
    String[] s=lmt.getMustAttributes("jcjobpermissions");
    for (int i=0;i<s.length;i++) {
      System.out.println(s[i]);
    }
  }

  public String getUserDn(Profile p) {
    String result=null;
    if (p!=null) {
      if (p.getProfileLocation()!=null) {
        if (p.getProfileLocation().getProfileurl()!=null) {
          String url=p.getProfileLocation().getProfileurl();
          if (url.startsWith("ldap://")) {
            try {
              LdapURL lurl=new LdapURL(url);
              result=lurl.getDN();
            } catch (NamingException e) {
              e.printStackTrace();
            }
          }
        }
      }
    }
    return result;
  }
  /**
   * dnattr names the key in attrsh whose value becomes the RDN of the new entry under basedn. The
   * full DN of the created entry is returned. getAttributes removes the keys from attrsh as it
   * copies them.
   */
  public String addProfile(String basedn,Hashtable attrsh,String dnattr) throws NamingException {
    if (basedn==null || attrsh==null || dnattr==null) {
      throw new NamingException("addProfile can't manage null parameters");
    } else {
      String bindattr=(String)attrsh.get(dnattr);
      if (bindattr==null || bindattr.trim().length()<1) {
        throw new NamingException("Binding attribute can't be null or empty") ;
      } else {
        Name basen=LdapStorageProvider.getNameInContext(rootContext,basedn);
        DirContext ctx=(DirContext)rootContext.lookup(basen);
        // Escaping keeps special characters in the value from splitting the RDN. Example: uid
        // "a+b" becomes "uid=a\+b".
        String newobjname=dnattr+"="+Rdn.escapeValue(bindattr);
        BasicAttributes attrs=getAttributes(attrsh);
        DirContext udc=ctx.createSubcontext(newobjname,attrs);
        return udc.getNameInNamespace();
      }
    }
  }
  public void delete(String dn) throws NamingException {
    // Rejecting an empty DN keeps the call from unbinding the root context itself.
    if (dn==null || dn.length()<1) {
      throw new NamingException("Can't delete null dn");
    }
    Name udn=LdapStorageProvider.getNameInContext(rootContext,dn);
    rootContext.unbind(udn);
  }
  /**
   * Each key of newdata must map to a String[] and becomes one REPLACE modification. A null array,
   * or one holding only null or empty strings, yields an attribute with no values, which under
   * LDAP replace semantics removes the attribute. Null arguments make the call do nothing.
   */
  public void updateProfile(String pdn,Hashtable newdata) throws NamingException {
    if (pdn!=null && newdata!=null) {
      Name udn=LdapStorageProvider.getNameInContext(rootContext,pdn);
      int count=newdata.size();
      ModificationItem[] mods=new ModificationItem[count];
      Enumeration e=newdata.keys();
      for (int j=0;j<count;j++) {
        String aname=(String)e.nextElement();
        String[] data=(String[])newdata.get(aname);
        BasicAttribute mod0=new BasicAttribute(aname);
        if (data!=null) {
          for (int k=0;k<data.length;k++) {
            String fvalue=data[k];
            if (fvalue!=null && fvalue.length()>0) {
              // BasicAttribute.add returns false for a value already present. A duplicate
              // therefore aborts the update before anything is sent.
              if (!mod0.add(fvalue)) {
                throw new NamingException("Can't add "+fvalue+"to the atribute: "+aname+" probably value already exists");
              }
            }
          }
        }
        mods[j]=new ModificationItem(DirContext.REPLACE_ATTRIBUTE, mod0);
      }
      // All replacements go to the server in one modify request.
      rootContext.modifyAttributes(udn,mods);
    }

  }

  /**
   * Gathers the must attributes of the class and, recursively, of each superclass named in "sup",
   * stopping at top. Example: if class B has sup A, A must cn and B must sn, the result for B is
   * cn, sn. An unknown class gives an empty array. Every recursion level rebuilds the full class
   * map.
   */
  public String[] getMustAttributes(String objectClass) {
    Vector list=new Vector();
    try {
      initSchema();
      NamingEnumeration ne=classes.listBindings("");
      int i=0;
      Hashtable h=new Hashtable();
      while (ne.hasMore()) {
        Binding b=(Binding)ne.next();
        DirContext ac=(DirContext)b.getObject();
        Attributes attrs=ac.getAttributes("");
        String namecp=b.getName();
        h.put(namecp.toLowerCase(),attrs);
        i++;
      }
        // The map keys are lowercase, so the class name is matched case-insensitively.
        Attributes attrjc=(Attributes)h.get(objectClass.toLowerCase());
        if (attrjc==null) {
          return new String[]{};
        }

        Attribute must=attrjc.get("must");
        if (must!=null){
          NamingEnumeration e=must.getAll();
          while (e.hasMoreElements()) {
            String s=(String)e.nextElement();
            s=s.toLowerCase();
            if (!list.contains(s)) {
              list.add(s);
            }
          }
        }

        Attribute topc=attrjc.get("sup");
        if (topc!=null) {
          NamingEnumeration e=topc.getAll();
          while (e.hasMoreElements()) {
            String s=(String)e.nextElement();
            s=s.toLowerCase();
            if (!s.equals("top")) {

              // The recursive result is already lowercased. Merging it skips names already
              // collected, and the combined list is sorted again below.
              String[] ss=getMustAttributes(s);
              if (ss!=null) {
                for (int j=0;j<ss.length;j++) {
                  if (!list.contains(ss[j])) {
                    list.add(ss[j]);
                  }
                }
              }
            }
          }
          }

    } catch (NamingException e) {
      throw new SecurityException("Error while conntecting to ldap: "+e.getMessage());
    }
    String[] result=new String[list.size()];
    int[] ids=new int[list.size()];
    for (int i=0;i<result.length;i++) {
      result[i]=(String)list.elementAt(i);
      ids[i]=i;
    }
    try {
      QuickSort.sort(result,ids);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Mirrors getMustAttributes but collects "may" attributes, including those of superclasses other
   * than top.
   */
  public String[] getMayAttributes(String objectClass) {
    Vector list=new Vector();
    try {
      initSchema();
      NamingEnumeration ne=classes.listBindings("");
      int i=0;
      Hashtable h=new Hashtable();
      while (ne.hasMore()) {
        Binding b=(Binding)ne.next();
        DirContext ac=(DirContext)b.getObject();
        Attributes attrs=ac.getAttributes("");
        String namecp=b.getName();
        h.put(namecp.toLowerCase(),attrs);
        i++;
      }
        Attributes attrjc=(Attributes)h.get(objectClass.toLowerCase());
        if (attrjc==null) {
          return new String[]{};
        }

        // Only this class's own may list is read here. Superclass lists are added below.
        Attribute may=attrjc.get("may");
        if (may!=null) {
          NamingEnumeration e=may.getAll();
          while (e.hasMoreElements()) {
            String s=(String)e.nextElement();
            s=s.toLowerCase();
            if (!list.contains(s)) {
              list.add(s);
            }
          }
        }

        Attribute topc=attrjc.get("sup");
        if (topc!=null) {
          NamingEnumeration e=topc.getAll();
          while (e.hasMoreElements()) {
            String s=(String)e.nextElement();
            s=s.toLowerCase();
            if (!s.equals("top")) {

              String[] ss=getMayAttributes(s);
              if (ss!=null) {
                for (int j=0;j<ss.length;j++) {
                  if (!list.contains(ss[j])) {
                    list.add(ss[j]);
                  }
                }
              }
            }
          }
      }

    } catch (NamingException e) {
      throw new SecurityException("Error while conntecting to ldap: "+e.getMessage());
    }
    String[] result=new String[list.size()];
    int[] ids=new int[list.size()];
    for (int i=0;i<result.length;i++) {
      result[i]=(String)list.elementAt(i);
      ids[i]=i;
    }
    try {
      QuickSort.sort(result,ids);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  /**
   * Turns each non-empty String value into a single-valued attribute. The false flag makes
   * attribute IDs case-sensitive. Every key is removed from h, including those whose value was
   * skipped. A table value that is not a String throws ClassCastException.
   */
  private BasicAttributes getAttributes(Hashtable h) {
    BasicAttributes result=new BasicAttributes(false);
    String objectclass=(String)h.get("objectclass");
    Enumeration e=h.keys();
    while (e.hasMoreElements()) {
      String aname=(String)e.nextElement();
      if (aname!=null) {
        String s=(String)h.get(aname);
        if (s!=null && s.length()>0) {
          BasicAttribute optional=new BasicAttribute(aname);
          optional.add(s);
          result.put(optional);
        }
        h.remove(aname);
      }


    }



  return result;


}
}
