/*
 * Manages user profiles and security-daemon contexts that live in two XML files, and presents them
 * to callers as an LDAP-like tree addressed by comma-separated dn strings. connect must run first:
 * it loads the configuration, which names the contexts file and the users file, loads both, and
 * then checks the given credentials against the remote daemon over RMI. Most tree operations first
 * call checkUserProfile to reload any file changed on disk. A dn ending in ou=Contexts is resolved
 * in the flat context table; any other dn is resolved by walking the XmlProfile tree with
 * getXmlProfile. Every change rewrites the whole affected file with Java2Xml. Schema data
 * (attribute and object-class descriptions and must/may lists) is parsed lazily from an LDIF-style
 * file and cached; main turns the class into a command-line tool.
 */
package be.obvovik.securitydaemon.xml;

import be.obvovik.databinding.Wrapper;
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
import be.obvovik.tools.Base64Converter;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**  implements security daemon management functions for context profiles that are stored
  *  in an Xml profile.
  */ 

public class XmlSDManagementTools extends SDManagementToolsAbstract
{
  /**
   * Action codes read by main from cmdactiontype to pick which management call to replay after
   * connect; any other value only prints a message.
   */
  public static final int NO_ACTION=0;
  public static final int ADDUSER_ACTION=1;
  public static final int ADDOU_ACTION=2;
  public static final int DELETEUSER_ACTION=3;
  public static final int ENABLEUSERFORCONTEXT_ACTION=4;
  public static final int DISABLEUSERFORCONTEXT_ACTION=5;
  public static final int UPDATEPERMISSIONS_ACTION=6;
  public static final int ADDCONTEXT_ACTION=7;

  private String provider_url=null;
  private DirContext rootContext=null;
  /**
   * Configuration loaded by connect; it supplies the paths of the users file and the contexts
   * file, so it is null and unusable until connect succeeds.
   */
  public CfgSecurityDaemon cfg=null;
  private boolean ldapprovider=true;
  /**
   * Schema path read by initSchema; null or empty leaves the schema tables unset.
   */
  private String sdconfig=null;
  private String ldapschema=null;
  private String ldapfilter=null;
  /**
   * Lines of the filter file; object-class names listed here are left out by getObjectClasses.
   * Built by initSchema, empty when no filter file is set.
   */
  Vector filters=null;

  /**
   * Lowercased attribute name mapped to its description text, filled by initSchema.
   */
  private Hashtable attrtypes=null;
  /**
   * Lowercased object-class name mapped to an Object[4] of name, description, Vector of must
   * attributes and Vector of may attributes, with inherited attributes already merged in.
   */
  private Hashtable objclasses=null;
  /**
   * Fields main reads after an instance is loaded from XML: the daemon url, the credentials for
   * connect, the action code and the named action arguments.
   */
  private String sdurl=null;
  private UserCredentials uc=null;
  private int cmdactiontype=NO_ACTION;
  private Hashtable params=null;
  
  /**
   * Root of the user tree; replaced as a whole each time the users file is reloaded.
   */
  private XmlProfile userprofile=null;
  /**
   * Its data table maps each context name to its DaemonContext; the whole wrapper is written back
   * on every context change.
   */
  private Wrapper contextprofile=null;
  /**
   * Times, in milliseconds, of the last successful load of each file, compared by checkUserProfile
   * with the file's last-modified time.
   */
  private long loadtimeprofile=0;
  private long loadtimecontext=0;
 
  /** lists the child entries of the entry given by name.
    */ 
  public String[] listContexts(String name)throws Exception
  {
    // Gives the same rdn strings as list, including the jcusername= prefix for user entries.
    return list(name);
  }
  /**
   * These set__/get__ pairs only store and return fields; main itself reads the fields directly.
   */
  public void set__sdconfig(String s)
  {
    sdconfig=s;
  }
  public void set__ldapschema(String s)
  {
    ldapschema=s;
  }
  public void set__ldapfilter(String s)
  {
    ldapfilter=s;
  }
  public void set__sdurl(String s)
  {
    sdurl=s;
  }
  public void set__uc(UserCredentials buc)
  {
    uc=buc;
  }
  public void set__cmdactiontype(int i)
  {
    cmdactiontype=i;
  }
  public void set__params(Hashtable h)
  {
    params=h;
  }
  public String get__sdconfig()
  {
    return sdconfig;
  }
  public String get__ldapschema()
  {
    return ldapschema;
  }
  public String get__ldapfilter()
  {
    return ldapfilter;
  }
  public String get__sdurl()
  {
    return sdurl;
  }
  public UserCredentials get__uc()
  {
    return uc;
  }
  public int get__cmdactiontype()
  {
    return cmdactiontype;
  }
  public Hashtable get__params()
  {
    return params;
  }

  /** connects to SecurityDaemon with given access credentials
    * @param sdconfig security daemon server configuration file
    * @param ldapschema ldap server schema file (LDIF file format)
    * @param filter filter file consisting of filter line. a filter line defines to be filtered attribute or object class.
    * @param sdurl url for the security daemon, e.g. rmi://localhost:1099/SDaemon
    * @param uc user credentials to authorize access to SecurityDaemon
    * @param userpassword not used
    * @return the profile of the connected user
    */
  public UserProfile connect(String sdconfig,String ldapschema,String filter,String sdurl, UserCredentials uc, String userpassword)throws Exception
  {
    // Stored before loading so that later schema calls read the same files that were passed here.
    this.sdconfig=sdconfig;
    this.ldapschema=ldapschema;
    this.ldapfilter=filter;
    try
    {
      // Contexts are loaded before users. When either file holds an object of the wrong type, that
      // loader only prints a message, so connect goes on with the previous value, which is null on
      // a first connect.
      Object obj=Xml2Java.loadSingleObject(sdconfig);
      if (obj instanceof CfgSecurityDaemon)
      {
        cfg=(CfgSecurityDaemon)obj;
        loadContexts();
        loadProfile();
      }
      else
      {
        System.out.println("wrong config file");
        throw new Exception("ERROR connect: wrong config file");
      }
    }
    catch (Exception e)
    {
      // Any failure while loading, including a wrong config type, is rethrown as a plain Exception
      // whose message carries the original class name.
      System.out.println(e.getMessage());
      e.printStackTrace();
      throw new Exception("ERROR connect: exception:"+e.getClass().getName()+":"+e.getMessage());
    }
    // The credential check runs only after the local files have loaded; lookup and remote errors
    // pass through unwrapped, and userpassword is never used.
    SecurityDaemonInterface sdaemon=(SecurityDaemonInterface)Naming.lookup(sdurl);
    Profile p=sdaemon.getProfile(uc);
    if (p==null)
    {
      // A null profile from the daemon is treated as rejected credentials.
      throw new Exception("ERROR connect: Wrong credentials for "+sdurl);
    }
    return new UserProfile(p);
  }

  private void loadProfile()throws Exception
  {
    // When the file holds another type, userprofile and loadtimeprofile keep their old values, so
    // the next checkUserProfile sees the file as newer and tries to load it again.
    Object userObj=Xml2Java.loadSingleObject(cfg.get__userurl());
    if (userObj instanceof XmlProfile)
    {
      userprofile=(XmlProfile)userObj;
      loadtimeprofile=System.currentTimeMillis();
    }
    else
    {
      System.out.println("wrong users file");
    }
  }

  private void loadContexts()throws Exception
  {
    Object contextObj=Xml2Java.loadSingleObject(cfg.get__contexturl());
    if (contextObj instanceof Wrapper)
    {
      contextprofile=(Wrapper)contextObj;
      loadtimecontext=System.currentTimeMillis();
    }
    else
    {
      System.out.println("wrong contexts file");
    }
  }

  private void checkUserProfile()throws Exception
  {
    File f=new File(cfg.get__userurl());
    // Because the test is <=, a file written in the same millisecond as the load still counts as
    // changed. Each save made by this class therefore leads to a reload on the next access. A
    // missing file keeps the in-memory copy.
    if (f.exists() && f.isFile() && loadtimeprofile<=f.lastModified())
    {
      loadProfile();
    }
    f=new File(cfg.get__contexturl());
    if (f.exists() && f.isFile() && loadtimecontext<=f.lastModified())
    {
      loadContexts();
    }
  }

  /** gets all possible objectclass names
    */
  public String[] getObjectClasses()throws Exception
  {
    String[] result=new String[0];
    // objclasses is only filled when a schema path is set and parses.
    initSchema();
    Vector v=new Vector();
    Enumeration objclassKeys=objclasses.keys();
    while (objclassKeys.hasMoreElements())
    {
      String objclassname=(String)objclassKeys.nextElement();
      // Schema keys are lowercased, so a filter line must be lowercase to exclude its class.
      if (!filters.contains(objclassname))
      {
        v.addElement(objclassname);
      }
    }
    result=new String[v.size()];
    v.copyInto(result);
    // QuickSort.sort takes a parallel index array; an identity array is passed and then dropped. A
    // sort failure is only printed and the array is returned as it stands.
    int[] ids=new int[result.length];
    for (int i=0;i<result.length;i++) ids[i]=i;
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

  /** gets description for attribute name
    */
  public String getAttributeDescription(String attrname)throws Exception
  {
    String rv="";
    initSchema();
    if (attrtypes!=null)
    {
      // Returns null for a name not in the schema and "" only when no schema is loaded; attrtypes
      // keys are lowercase, so attrname must be too.
      rv=(String)attrtypes.get(attrname);
    }
    return rv;
  }
  
  /** gets description for objectclass name
    */
  public String getObjectDescription(String objname)throws Exception
  {
    String rv="";
    initSchema();
    if (objclasses!=null)
    {
      // Slot 1 of the object-class record holds the description.
      Object[] obj=(Object[])objclasses.get(objname);
      rv=(String)obj[1];
    }
    return rv;
  }

  /** gets all possible attribute names for objectclasses, associated with
    * ldap-entry.
    */
  public String[] getAvailableAttributes(String odn)
  {
    Vector list=new Vector();
    try
    {
      // A failed reload makes the method return null instead of using stale data.
      checkUserProfile();
    }
    catch (Exception e)
    {
      System.out.println("Can't reload users or contexts:"+e.getMessage());
      return null;
    }
    Object[] objectclass=null;
    // Entries under ou=Contexts aren't looked up; they are always treated as having the single
    // object class jcdaemoncontext.
    if (odn.endsWith("ou=Contexts") || odn.endsWith("ou=contexts"))
    {
      objectclass=new Object[1];
      objectclass[0]=new String("jcdaemoncontext");
    }
    else
    {
      // For any other dn the classes come from the entry's own objectclass property, so an unknown
      // dn gives null.
      XmlProfile pr=getXmlProfile(userprofile,odn,0);
      if (pr==null)
      {
        return null;
      }
      objectclass=pr.getOwnProperty("objectclass");
    }
    initSchema();
    if (objectclass!=null)
    {
      for (int l=0;l<objectclass.length;l++)
      {
        // Class names are looked up exactly as stored in the profile; a class whose name isn't
        // lowercase, or that the schema lacks, adds nothing.
        String uc=(String)objectclass[l];
        Object[] obj=(Object[])objclasses.get(uc);
        if (obj!=null)
        {
          // Must attributes go first, then may attributes; an attribute shared by several classes
          // is kept once, at its first position, before the list is sorted.
          Vector v=(Vector)obj[2];
          for (int i=0;i<v.size();i++)
          {
            if (!list.contains(v.elementAt(i)))
            {
              list.addElement(v.elementAt(i));
            }
          }
          v=(Vector)obj[3];
          for (int i=0;i<v.size();i++)
          {
            if (!list.contains(v.elementAt(i)))
            {
              list.addElement(v.elementAt(i));
            }
          }
        }
      }
      String[] result=new String[list.size()];
      int[] ids=new int[list.size()];
      for (int i=0;i<result.length;i++)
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
    // Null is also returned when the entry has no objectclass property.
    return null;
  }

  private void initSchema()
  {
    // Parsing runs once. Later calls do nothing while both tables are set, and if the schema path
    // is empty nothing is ever parsed.
    if (ldapschema!=null && ldapschema.length()>0)
    {
      try
      {
        if (attrtypes==null || objclasses==null)
        {
          // The filter file holds one name per line; each line is kept verbatim.
          if (ldapfilter!=null && ldapfilter.length()>0)
          {
            filters=new Vector();
            RandomAccessFile filterReader=new RandomAccessFile(ldapfilter,"r");
            String nextline="";
            while ((nextline=filterReader.readLine())!=null)
            {
              filters.addElement(nextline);
            }
            filterReader.close();
          }
          else
          {
            filters=new Vector();
          }

          RandomAccessFile raf=new RandomAccessFile(ldapschema,"r");
          String nextline="";
          attrtypes=new Hashtable();
          objclasses=new Hashtable();
          int index=-1;
          // Each definition must sit on a single line that starts with attributeTypes or
          // objectClasses, in either of the two casings tested; all other lines are skipped.
          while ((nextline=raf.readLine())!=null)
          {
            if (nextline.startsWith("attributeTypes") || nextline.startsWith("attributetypes"))
            {
              String attrname="";
              String attrdesc="";
              if (nextline.indexOf("NAME (")==-1)
              {
                nextline=nextline.substring(nextline.indexOf("'")+1);
                index=nextline.indexOf("'");
                attrname=nextline.substring(0,index).toLowerCase();
                index=nextline.indexOf("DESC '");
                nextline=nextline.substring(index+6);
                index=nextline.indexOf("'");
                attrdesc=nextline.substring(0,index);
                attrtypes.put(attrname,attrdesc);
              }
              else
              {
                // Multi-name form. For NAME ( 'cn' 'commonName' ) the text up to the first ")"
                // splits on spaces into 'cn' and 'commonName'. The quotes are stripped and every
                // alias maps to the same description.
                String attrnames=nextline.substring(nextline.indexOf("NAME (")+6,nextline.indexOf(")"));       //attr names are quoted with "'" and separated by spaces
                attrnames=attrnames.trim();
                StringTokenizer st=new StringTokenizer(attrnames," ");
                Vector atnames=new Vector();
                while (st.hasMoreTokens())
                {
                  String s=st.nextToken();
                  atnames.add(s.substring(1,s.length()-1));
                }
                index=nextline.indexOf("DESC '");
                nextline=nextline.substring(index+6);
                index=nextline.indexOf("'");
                attrdesc=nextline.substring(0,index);
                for (int i=0;i<atnames.size();i++)
                {
                  String atttname=((String)atnames.elementAt(i)).toLowerCase();
                  attrtypes.put(atttname,attrdesc);
                }
              }
            }
            if (nextline.startsWith("objectClasses") || nextline.startsWith("objectclasses"))
            {
              // The class name is the first quoted string and the description follows DESC, as for
              // attribute types; the rest of the line after DESC is then searched for SUP, MUST
              // and MAY.
              nextline=nextline.substring(nextline.indexOf("'")+1);
              index=nextline.indexOf("'");
              String objname=nextline.substring(0,index).toLowerCase();
              index=nextline.indexOf("DESC '");
              nextline=nextline.substring(index+6);
              index=nextline.indexOf("'");
              String objdesc=nextline.substring(0,index);
              // Four characters are skipped past SUP to reach the parent name, which runs up to
              // the next space. A parent of top adds nothing inherited.
              int supindex=nextline.indexOf("SUP");
              if (supindex!=-1) nextline=nextline.substring(supindex+4);
              Vector mayattrs=new Vector();
              Vector mustattrs=new Vector();
              if (supindex!=-1 && !nextline.startsWith("top"))
              {
                String parentname=nextline.substring(0,nextline.indexOf(" ")).trim().toLowerCase();
                // The parent must appear earlier in the file, because its record is read from
                // objclasses here.
                Object[] parent=(Object[])objclasses.get(parentname);
                if (parent==null)
                {
                  // Both tables are cleared before throwing, so the catch below only prints the
                  // error and the next call parses the whole file again.
                  attrtypes=null;
                  objclasses=null;
                  throw new Exception("No parent objclass found: "+parentname+" for objclass: "+objname);
                }
                Vector parentmustattrs=(Vector)parent[2];
                Vector parentmayattrs=(Vector)parent[3];
                // Inherited must and may attributes are placed before the class's own attributes.
                mustattrs.addAll(parentmustattrs);
                mayattrs.addAll(parentmayattrs);
              }
              int mustindex=nextline.indexOf("MUST");
              int mayindex=nextline.indexOf("MAY");
              // For "MUST ( cn $ sn )" the text between the parentheses splits on $ into cn and
              // sn, which are trimmed and lowercased. Each must already be a known attribute type,
              // so attributeTypes lines have to come before the objectClasses lines that use them.
              if (mustindex>0)
              {
                String muststr=nextline.substring(mustindex+4);
                muststr=muststr.substring(muststr.indexOf("(")+1,muststr.indexOf(")"));
                StringTokenizer st=new StringTokenizer(muststr,"$");
                while (st.hasMoreTokens())
                {
                  String attr=st.nextToken().trim().toLowerCase();
                  if (!attrtypes.containsKey(attr))
                  {
                    // Unlike the missing-parent case, the tables are not reset here. The entries
                    // parsed before this line stay, and initSchema doesn't parse again.
                    throw new Exception("Attribute "+attr+" doesn't exist for objectclass "+objname);
                  }
                  mustattrs.addElement(attr);
                }
              }
              if (mayindex>0)
              {
                String maystr=nextline.substring(mayindex+3);
                maystr=maystr.substring(maystr.indexOf("(")+1,maystr.indexOf(")"));
                StringTokenizer st=new StringTokenizer(maystr,"$");
                while (st.hasMoreTokens())
                {
                  String attr=st.nextToken().trim().toLowerCase();
                  if (!attrtypes.containsKey(attr))
                  {
                    throw new Exception("Attribute "+attr+" doesn't exist for objectclass "+objname);
                  }
                  mayattrs.addElement(attr.trim());
                }
              }
              // Record layout read by getObjectDescription, getAvailableAttributes and the
              // must/may getters: slot 0 is the name, 1 the description, 2 the must list and 3 the
              // may list.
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
      }
      catch (Exception e)
      {
        // Parse errors are only printed; callers then see whatever state the tables were left in.
        System.out.println("Problem intitializing ldapschema:"+e.getMessage());
      }
    }
  }

  /** returns all attribute values for the entry given by dn.
    */
  public Hashtable getData(String odn)
  {
    // Each entry maps an attribute name to an Object[2]: the dn at which the value was found and a
    // Vector of its values.
    Hashtable result=new Hashtable();
    String _odn=odn;
    // The ou=contexts node itself carries no attributes, so an empty table is returned.
    if (_odn.equalsIgnoreCase("ou=contexts"))
    {
      return result;
    }
    // The dn is split on every comma, so rdn values that contain commas aren't supported.
    StringTokenizer st=new StringTokenizer(_odn,",");
    try
    {
      checkUserProfile();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    Vector tokens=new Vector();
    while (st.hasMoreTokens())
    {
      tokens.addElement(st.nextToken());
    }
    String curodn="";
    if (_odn.endsWith("ou=Contexts") || _odn.endsWith("ou=contexts"))
    {
      // The value of the first rdn is the context key; "jcdcname=ctx1,ou=Contexts" gives "ctx1".
      curodn=(String)tokens.elementAt(0);
      int kk=curodn.indexOf("=");
      if (kk!=-1)
      {
        curodn=curodn.substring(kk+1);
      }
      DaemonContext context=(DaemonContext)contextprofile.get__data_table().get(curodn);
      Vector av=new Vector();
      Object[] res=new Object[2];
      if (context!=null)
      {
        av.add(context.get__name());
        res[0]=odn;
        res[1]=av;
        result.put("jcdcname",res);
        av=new Vector();
        // The numeric type is returned as its decimal string, the form addProfile and
        // updateProfile parse back.
        av.add(""+context.get__type());
        res=new Object[2];
        res[0]=odn;
        res[1]=av;
        result.put("jcdaemontype",res);
        // Hostname, suffix, key path and key password are only reported when non-empty, so callers
        // must treat a missing key as an unset field.
        if (context.get__hostname()!=null && context.get__hostname().length()>0)
        {
          av=new Vector();
          av.add(context.get__hostname());
          res=new Object[2];
          res[0]=odn;
          res[1]=av;
          result.put("iphostnumber",res);
        }
        if (context.get__urlsuffix()!=null && context.get__urlsuffix().length()>0)
        {
          av=new Vector();
          av.add(context.get__urlsuffix());
          res=new Object[2];
          res[0]=odn;
          res[1]=av;
          result.put("jcdaemonsuffix",res);
        }
        if (context.get__privatekeypath()!=null && context.get__privatekeypath().length()>0)
        {
          av=new Vector();
          av.add(context.get__privatekeypath());
          res=new Object[2];
          res[0]=odn;
          res[1]=av;
          result.put("jcdcprivatekey",res);
        }
        if (context.get__privatekeypwd()!=null && context.get__privatekeypwd().length()>0)
        {
          av=new Vector();
          av.add(context.get__privatekeypwd());
          res=new Object[2];
          res[0]=odn;
          res[1]=av;
          result.put("jcdcprivatekeypwd",res);
        }
        if (context!=null && context.get__enabledusers()!=null && context.get__enabledusers().size()>0)
        {
          av=new Vector();
          // Copied into a new Vector, so callers can edit the returned list without touching the
          // stored context.
          av.addAll(context.get__enabledusers());
          res=new Object[2];
          res[0]=odn;
          res[1]=av;
          result.put("jcdcenabledusers",res);
        }
        av=new Vector();
        av.add("jcdaemoncontext");
        res=new Object[2];
        res[0]=odn;
        res[1]=av;
        result.put("objectClass",res);
      }
      else
      {
        System.out.println("Cannot find context (XmlSDManagementTools): '"+curodn+"'");
      }
    }
    else
    {
      // The dn is rebuilt from its rightmost rdn leftwards. For "jcusername=u1,ou=devel,ou=Users"
      // the levels visited are "ou=Users", then "ou=devel,ou=Users", then the full dn, and each
      // level must resolve or null is returned.
      for (int k=tokens.size()-1;k>=0;k--)
      {
        if (k!=tokens.size()-1)
        {
          curodn=","+curodn;
        }
        curodn=((String)tokens.elementAt(k))+curodn;
        XmlProfile pr=getXmlProfile(userprofile,curodn,0);
        if (pr==null)
        {
          return null;
        }
        Hashtable props=pr.get__properties();
        Enumeration keys=props.keys();
        while (keys.hasMoreElements())
        {
          String aname=(String)keys.nextElement();
          // Ancestors only pass down attributes whose names start with jc; the entry itself (k==0)
          // contributes all of its attributes. Deeper levels are visited later, so their values
          // replace an ancestor's, and res[0] records the level that supplied them.
          if (k==0 || (k>0 && aname.startsWith("jc")))
          {
            Vector av=new Vector();
            Object[] obj=(Object[])props.get(aname);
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
      }
    }
    return result;
  }

  /** returns the relative dn's of the child entries of the entry given by dn.
    */
  public String[] list(String name)throws Exception
  {
    String dn=name;
    // A null name is treated like the empty root dn.
    if (dn==null)
    {
      dn="";
    }
    checkUserProfile();
    Vector v=new Vector();
    if (dn.length()==0)
    {
      // At the root, the result is the root profile's own rdn (ou preferred, else jcusername) plus
      // the fixed "ou=Contexts" entry, not the root's children.
      Object[] obj=(Object[])userprofile.get__properties().get("ou");
      if (obj==null)
      {
        obj=(Object[])userprofile.get__properties().get("jcusername");
        if (obj!=null)
        {
          v.add("jcusername="+(String)obj[0]);
        }
      }
      else
      {
        v.add("ou="+(String)obj[0]);
      }
      v.add("ou=Contexts");
    }
    else if (dn.equalsIgnoreCase("ou=contexts"))
    {
      // Contexts are listed in Hashtable order, which is unordered.
      Hashtable h=contextprofile.get__data_table();
      Enumeration keys=h.keys();
      while (keys.hasMoreElements())
      {
        DaemonContext context=(DaemonContext)h.get(keys.nextElement());
        v.add("jcdcname="+context.get__name());
      }
    }
    else
    {
      // The name must resolve through getXmlProfile. For each child the rdn is built from ou, else
      // jcusername, else jcdcname, and children with none of the three are left out.
      XmlProfile ch=getXmlProfile(userprofile,name,0);
      XmlProfile[] childs=ch.get__children();
      if (childs!=null)
      {
        for (int i=0;i<childs.length;i++)
        {
          Object[] obj=(Object[])childs[i].get__properties().get("ou");
          if (obj==null)
          {
            obj=(Object[])childs[i].get__properties().get("jcusername");
            if (obj!=null)
            {
              v.add("jcusername="+(String)obj[0]);
            }
            else
            {
              obj=(Object[])childs[i].get__properties().get("jcdcname");
              if (obj!=null)
              {
                v.add("jcdcname="+(String)obj[0]);
              }
            }
          }
          else
          {
            v.add("ou="+(String)obj[0]);
          }
        }
      }
    }
    String[] result=new String[v.size()];
    v.toArray(result);
    return result;
  }


  /** returns the child entries of the entry given by dn;
    * users are returned by their plain user name.
    */
  public String[] listUsers(String name)throws Exception
  {
    // Same walk as list, except that user entries appear as their bare jcusername value, while ou
    // and jcdcname entries keep their prefix.
    String dn=name;
    if (dn==null)
    {
      dn="";
    }
    checkUserProfile();
    Vector v=new Vector();
    if (dn.length()==0)
    {
      Object[] obj=(Object[])userprofile.get__properties().get("ou");
      if (obj==null)
      {
        obj=(Object[])userprofile.get__properties().get("jcusername");
        if (obj!=null)
        {
          v.add((String)obj[0]);
        }
      }
      else
      {
        v.add("ou="+(String)obj[0]);
      }
      v.add("ou=Contexts");
    }
    else if (dn.equalsIgnoreCase("ou=contexts"))
    {
      Hashtable h=contextprofile.get__data_table();
      Enumeration keys=h.keys();
      while (keys.hasMoreElements())
      {
        DaemonContext context=(DaemonContext)h.get(keys.nextElement());
        v.add("jcdcname="+context.get__name());
      }
    }
    else
    {
      XmlProfile ch=getXmlProfile(userprofile,name,0);
      XmlProfile[] childs=ch.get__children();
      if (childs!=null)
      {
        for (int i=0;i<childs.length;i++)
        {
          Object[] obj=(Object[])childs[i].get__properties().get("ou");
          if (obj==null)
          {
            obj=(Object[])childs[i].get__properties().get("jcusername");
            if (obj!=null)
            {
              v.add((String)obj[0]);
            }
            else
            {
              obj=(Object[])childs[i].get__properties().get("jcdcname");
              if (obj!=null)
              {
                v.add("jcdcname="+(String)obj[0]);
              }
            }
          }
          else
          {
            v.add("ou="+(String)obj[0]);
          }
        }
      }
    }
    String[] result=new String[v.size()];
    v.toArray(result);
    return result;
  }

  /** returns the child entries of the entry given by dn whose
    * user or ou names match the name mask.
    */
  public String[] listUsers(String odn,String mask)throws Exception
  {
    // A null or empty mask means "*". Supported masks are "*", "prefix*", "*suffix", "*part*" and
    // an exact name, all case-sensitive. For example "ad*" matches admin, and "**" matches
    // everything because its inner part is empty.
    String _mask=mask;
    if (mask==null || mask.length()==0) _mask="*";
    String dn=odn;
    if (dn==null)
    {
      dn="";
    }
    checkUserProfile();
    Vector v=new Vector();
    if (dn.length()==0)
    {
      Object[] obj=(Object[])userprofile.get__properties().get("ou");
      if (obj==null)
      {
        obj=(Object[])userprofile.get__properties().get("jcusername");
        if (obj!=null)
        {
          // "*" must be tested first because it both starts and ends with "*", and the substring
          // for the *part* case would then be empty.
          if (_mask.equals("*"))
          {
            v.add((String)obj[0]);
          }
          else
          {
            if (_mask.startsWith("*") && _mask.endsWith("*"))
            {
              if (((String)obj[0]).indexOf(_mask.substring(1,_mask.length()-1))!=-1)
              {
                v.add((String)obj[0]);
              }
            }
            else if (_mask.endsWith("*"))
            {
              if (((String)obj[0]).startsWith(_mask.substring(0,_mask.length()-1)))
              {
                v.add((String)obj[0]);
              }
            }
            else if (_mask.startsWith("*"))
            {
              if (((String)obj[0]).endsWith(_mask.substring(1)))
              {
                v.add((String)obj[0]);
              }
            }
            else
            {
              if (((String)obj[0]).equals(_mask))
              {
                v.add((String)obj[0]);
              }
            }
          }
        }
      }
      else
      {
        if (_mask.equals("*"))
        {
          v.add("ou="+(String)obj[0]);
        }
        else
        {
          if (_mask.startsWith("*") && _mask.endsWith("*"))
          {
            if (((String)obj[0]).indexOf(_mask.substring(1,_mask.length()-1))!=-1)
            {
              v.add("ou="+(String)obj[0]);
            }
          }
          else if (_mask.endsWith("*"))
          {
            if (((String)obj[0]).startsWith(_mask.substring(0,_mask.length()-1)))
            {
              v.add("ou="+(String)obj[0]);
            }
          }
          else if (_mask.startsWith("*"))
          {
            if (((String)obj[0]).endsWith(_mask.substring(1)))
            {
              v.add("ou="+(String)obj[0]);
            }
          }
          else
          {
            if (((String)obj[0]).equals(_mask))
            {
              v.add("ou="+(String)obj[0]);
            }
          }
        }
      }
      // The Contexts entry is added regardless of the mask.
      v.add("ou=Contexts");
    }
    else if (dn.equalsIgnoreCase("ou=contexts"))
    {
      // Context names are not filtered by the mask.
      Hashtable h=contextprofile.get__data_table();
      Enumeration keys=h.keys();
      while (keys.hasMoreElements())
      {
        DaemonContext context=(DaemonContext)h.get(keys.nextElement());
        v.add("jcdcname="+context.get__name());
      }
    }
    else
    {
      XmlProfile ch=getXmlProfile(userprofile,odn,0);
      XmlProfile[] childs=ch.get__children();
      if (childs!=null)
      {
        for (int i=0;i<childs.length;i++)
        {
          Object[] obj=(Object[])childs[i].get__properties().get("ou");
          if (obj==null)
          {
            obj=(Object[])childs[i].get__properties().get("jcusername");
            if (obj!=null)
            {
              if (_mask.equals("*"))
              {
                v.add((String)obj[0]);
              }
              else
              {
                if (_mask.startsWith("*") && _mask.endsWith("*"))
                {
                  if (((String)obj[0]).indexOf(_mask.substring(1,_mask.length()-1))!=-1)
                  {
                    v.add((String)obj[0]);
                  }
                }
                else if (_mask.endsWith("*"))
                {
                  if (((String)obj[0]).startsWith(_mask.substring(0,_mask.length()-1)))
                  {
                    v.add((String)obj[0]);
                  }
                }
                else if (_mask.startsWith("*"))
                {
                  if (((String)obj[0]).endsWith(_mask.substring(1)))
                  {
                    v.add((String)obj[0]);
                  }
                }
                else
                {
                  if (((String)obj[0]).equals(_mask))
                  {
                    v.add((String)obj[0]);
                  }
                }
              }
            }
            else
            {
              // Child context entries are likewise listed without applying the mask.
              obj=(Object[])childs[i].get__properties().get("jcdcname");
              if (obj!=null)
              {
                v.add("jcdcname="+(String)obj[0]);
              }
            }
          }
          else
          {
            if (_mask.equals("*"))
            {
              v.add("ou="+(String)obj[0]);
            }
            else
            {
              if (_mask.startsWith("*") && _mask.endsWith("*"))
              {
                if (((String)obj[0]).indexOf(_mask.substring(1,_mask.length()-1))!=-1)
                {
                  v.add("ou="+(String)obj[0]);
                }
              }
              else if (_mask.endsWith("*"))
              {
                if (((String)obj[0]).startsWith(_mask.substring(0,_mask.length()-1)))
                {
                  v.add("ou="+(String)obj[0]);
                }
              }
              else if (_mask.startsWith("*"))
              {
                if (((String)obj[0]).endsWith(_mask.substring(1)))
                {
                  v.add("ou="+(String)obj[0]);
                }
              }
              else
              {
                if (((String)obj[0]).equals(_mask))
                {
                  v.add("ou="+(String)obj[0]);
                }
              }
            }
          }
        }
      }
    }
    String[] result=new String[v.size()];
    v.toArray(result);
    return result;
  }

  /**
   * Resolves a dn to a node of the tree rooted at profile. The rightmost rdn must match profile
   * itself at lvl 0, and each further rdn, moving left, must match one direct child of the node
   * found so far. For "ou=devel,ou=Users", "ou=Users" is checked against the root's own ou
   * property, then "ou=devel" is searched among the root's children. A node matches only when its
   * own property holds exactly one String equal to the value, case-sensitively; the first matching
   * child wins, and any miss, or an empty or null dn, gives null.
   */
  private XmlProfile getXmlProfile(XmlProfile profile,String odn,int lvl)
  {
    String dn=odn;
    if (dn==null || dn.length()==0)
    {
      return null;
    }
    XmlProfile pr=profile;
    int k=dn.lastIndexOf(",");
    if (k==-1)
    {
      // A single rdn at level 0 names the root itself, so no child search happens.
      if (lvl==0)
      {
        int ind=dn.indexOf("=");
        String key=dn.substring(0,ind);
        String value=dn.substring(ind+1);
        Object[] obj=pr.getOwnProperty(key);
        if (obj==null || obj.length!=1 || obj[0]==null || !(obj[0] instanceof String) || !obj[0].equals(value))
        {
          return null;
        }
        return pr;
      }
      XmlProfile[] ch=pr.get__children();
      int ind=dn.indexOf("=");
      String key=dn.substring(0,ind);
      String value=dn.substring(ind+1);
      for (int i=0;i<ch.length;i++)
      {
        Object[] obj=ch[i].getOwnProperty(key);
        if (obj==null || obj.length!=1 || obj[0]==null || !(obj[0] instanceof String) || !obj[0].equals(value))
        {
          continue;
        }
        else
        {
          return ch[i];
        }
      }
      return null;
    }
    String level=dn.substring(k+1);
    dn=dn.substring(0,k);
    int ind=level.indexOf("=");
    String key=level.substring(0,ind);
    String value=level.substring(ind+1);
    if (lvl==0)
    {
      Object[] obj=pr.getOwnProperty(key);
      if (obj==null || obj.length!=1 || obj[0]==null || !(obj[0] instanceof String) || !obj[0].equals(value))
      {
        return null;
      }
      return getXmlProfile(pr,dn,lvl+1);
    }
    else
    {
      XmlProfile[] ch=pr.get__children();
      for (int i=0;i<ch.length;i++)
      {
        Object[] obj=ch[i].getOwnProperty(key);
        if (obj==null || obj.length!=1 || obj[0]==null || !(obj[0] instanceof String) || !obj[0].equals(value))
        {
          continue;
        }
        else
        {
          return getXmlProfile(ch[i],dn,lvl+1);
        }
      }
      return null;
    }
  }

  public static void main(String[] args)
  {
    // With no arguments only the usage text is printed.
    if (args.length==0)
    {
      System.out.println("Usage: java be.obvovik.securitydaemon.ldap.SecurityDaemonManagementTools getconfig filename\r\n");
      System.out.println("java be.obvovik.securitydaemon.ldap.SecurityDaemonManagementTools filename");
    }
    // "ldap2xml providerurl userdn password file" copies an LDAP store into an XML profile file,
    // using the provider url as the only JNDI property; a failure exits with -10.
    if (args.length>1 && args[0].equals("ldap2xml"))
    {
      String providerurl=args[1];
      String userdn=args[2];
      String passwd=args[3];
      String filename=args[4];
      Hashtable props=new Hashtable();
      props.put("java.naming.provider.url",providerurl);
      try
      {
        XmlProfile.ldapStoreToXmlProfile(userdn,passwd,props,filename);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        System.exit(-10);
      }
    }
    // A single argument names an XML file holding a serialized instance of this class; it is
    // connected with its own stored settings and the action in cmdactiontype is run with arguments
    // taken from params by fixed key names. Exit codes: -1 load failure, -2 null object, -3 wrong
    // type, -4 failed action.
    if (args.length==1)
    {
      Object obj=null;
      try
      {
        obj=Xml2Java.loadSingleObject(args[0]);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        System.exit(-1);
      }
      if (obj==null)
      {
        System.out.println("object is null");
        System.exit(-2);
      }
      if (obj instanceof XmlSDManagementTools)
      {
        try
        {
          XmlSDManagementTools smt=(XmlSDManagementTools)obj;
          smt.connect(smt.sdconfig,smt.ldapschema,smt.ldapfilter,smt.sdurl,smt.uc,null);
          switch (smt.cmdactiontype)
          {
            case ADDUSER_ACTION:
            {
              smt.addUser((String)smt.params.get("username"),
                          (String)smt.params.get("password"),
                          (Vector)smt.params.get("enabledcontexts"),
                          (String)smt.params.get("parentou"));
            }
            break;
            case ADDOU_ACTION:
            {
              smt.addOU((String)smt.params.get("ouname"),(String)smt.params.get("parentou"));
            }
            break;
            case DELETEUSER_ACTION:
            {
              smt.deleteUser((String)smt.params.get("username"));
            }
            break;
            case ENABLEUSERFORCONTEXT_ACTION:
            {
              smt.enableUserForContext((String)smt.params.get("username"),(String)smt.params.get("context"));
            }
            break;
            case DISABLEUSERFORCONTEXT_ACTION:
            {
              smt.disableUserForContext((String)smt.params.get("username"),(String)smt.params.get("context"));
            }
            break;
            case UPDATEPERMISSIONS_ACTION:
            {
              smt.updatePermissions((String)smt.params.get("dn"),
                                    (String)smt.params.get("objclassname"),
                                    (Hashtable)smt.params.get("attributes"));
            }
            break;
            case ADDCONTEXT_ACTION:
            {
              smt.addContext((String)smt.params.get("contextname"),
                             (String)smt.params.get("contexttype"),
                             (String)smt.params.get("parentou"));
            }
            break;
            default:
            {
              System.out.println("Wrong action specified");
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          System.exit(-4);
        }
      }
      else
      {
        System.out.println("Wrong objectclass:"+obj.getClass().getName());
        System.exit(-3);
      }
    }
    // Two arguments (any first word besides ldap2xml) write an instance with fixed settings and an
    // empty params table to args[1], under root element "root", as a file that can be edited and
    // then passed back as the single argument.
    if (args.length==2)
    {
      XmlSDManagementTools smt=new XmlSDManagementTools();
      smt.sdurl="rmi://sdhost.example:1099/SDaemon";
      smt.uc=new BasicUserCredentials("jcommerce","<password>");
      smt.ldapfilter="filter.txt";
      smt.ldapschema="ldapschema.ldif";
      smt.sdconfig="cfg.securitydaemon.xml";
      smt.params=new Hashtable();
      try
      {
        Java2Xml.saveSingleObject(smt,args[1],"root",true,true,null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  /** gets ldap dn for given access url
    */
  public String getUserDn(Profile p)
  {
    String result=null;
    if (p!=null && p.getProfileLocation()!=null && p.getProfileLocation().getProfileurl()!=null)
    {
      String url=p.getProfileLocation().getProfileurl();
      if (url.startsWith("ldap://"))
      {
        try
        {
          LdapURL lurl=new LdapURL(url);
          result=lurl.getDN();
        }
        catch (NamingException e)
        {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  /** adds profile with given attributes
    * - dn to add profile to,
    * - attrs the attribute table representing the profile,
    * - dnattr the name of the attribute representing dn in Users dn
    * @return profile dn
    */
  public String addProfile(String basedn, Hashtable attrsh, String dnattr)throws Exception
  {
    // The dnattr entry of attrsh is the naming attribute of the new node and must be non-empty.
    if (basedn==null || attrsh==null || dnattr==null)
    {
      throw new Exception("addProfile can't manage null parameters");
    }
    String bindattr=(String)attrsh.get(dnattr);
    if (bindattr==null || bindattr.trim().length()<1)
    {
      throw new Exception("Binding attribute can't be null or empty");
    }
    checkUserProfile();
    // For the contexts base, attrsh values must be plain Strings. Each known key sets one
    // DaemonContext field and unknown keys are ignored.
    if (basedn.equalsIgnoreCase("ou=contexts"))
    {
      if (attrsh.get(dnattr)==null)
      {
        throw new Exception("dnattr value doesn't exist in attributes hashtable");
      }
      String name=(String)attrsh.get(dnattr);
      if (name==null || name.length()==0)
      {
        throw new  Exception("Please specify context name");
      }
      Hashtable contexts=contextprofile.get__data_table();
      // Context names must be unique; the check is an exact, case-sensitive key match.
      if (contexts.get(name)!=null)
      {
        throw new Exception("context "+name+" already exists");
      }
      DaemonContext newcontext=new DaemonContext();
      newcontext.set__name(name);
      Enumeration keys=attrsh.keys();
      while (keys.hasMoreElements())
      {
        String key=(String)keys.nextElement();
        if (key.equalsIgnoreCase("objectclass") || key.equalsIgnoreCase(dnattr))
        {
          continue;
        }
        String value=(String)attrsh.get(key);
        if (value==null || value.length()<=0)
        {
          continue;
        }
        if (key.equals("jcdcenabledusers"))
        {
          Vector v=new Vector();
          // A single value becomes a one-element enabled-user list.
          v.add(value);
          newcontext.set__enabledusers(v);
        }
        else if (key.equals("jcdaemontype"))
        {
          int type=0;
          try
          {
            // A non-numeric type is stored as 0.
            type=Integer.parseInt(value);
          }
          catch (Exception e)
          {
          }
          newcontext.set__type(type);
        }
        else if (key.equals("jcdcprivatekey"))
        {
          newcontext.set__privatekeypath(value);
        }
        else if (key.equals("jcdcprivatekeypwd"))
        {
          newcontext.set__privatekeypwd(value);
        }
        else if (key.equals("jcdaemonsuffix"))
        {
          newcontext.set__urlsuffix(value);
        }
        else if (key.equals("iphostnumber"))
        {
          newcontext.set__hostname(value);
        }
      }
      contexts.put(name,newcontext);
      contextprofile.set__data_table(contexts);
      // The whole context table is rewritten, with root element "cfg". The dn returned uses basedn
      // as passed, e.g. "jcdcname=ctx1,ou=contexts".
      Java2Xml.saveSingleObject(contextprofile,cfg.get__contexturl(),"cfg",true,true,null);
      return dnattr+"="+name+","+basedn;
    }
    else
    {
      // User branch: the new node is appended after the existing children of the node at basedn.
      XmlProfile pr=getXmlProfile(userprofile,basedn,0);
      XmlProfile[] ch=pr.get__children();
      XmlProfile[] newchilds=null;
      if (ch==null)
      {
        newchilds=new XmlProfile[1];
      }
      else
      {
        newchilds=new XmlProfile[ch.length+1];
      }
      if (ch!=null)
      {
        for (int i=0;i<ch.length;i++)
        {
          newchilds[i]=ch[i];
        }
      }
      XmlProfile addpr=new XmlProfile();
      // getAttributes normalizes the values: strings become one-element arrays, the password
      // becomes bytes, and a certificate goes through getCert.
      Hashtable props=getAttributes(attrsh);
      addpr.set__properties(props);
      // The node name comes from jcusername, and is replaced by ou when both are present.
      if (attrsh.get("jcusername")!=null)
      {
        Object obj=attrsh.get("jcusername");
        if (obj instanceof String)
        {
          addpr.set__name((String)obj);
        }
        else if (obj instanceof String[])
        {
          addpr.set__name(((String[])obj)[0]);
        }
      }
      if (attrsh.get("ou")!=null)
      {
        Object obj=attrsh.get("ou");
        if (obj instanceof String)
        {
          addpr.set__name((String)obj);
        }
        else if (obj instanceof String[])
        {
          addpr.set__name(((String[])obj)[0]);
        }
      }
      // The duplicate check is a subtree jcusername search from ou=Users for the new name, whether
      // that name came from jcusername or from ou. The tree is only changed after this check
      // passes.
      Vector existingusers=search("",addpr.get__name());
      if (existingusers!=null && existingusers.size()>0)
      {
        throw new Exception("User "+addpr.get__name()+" already exists");
      }
      if (ch!=null)
      {
        newchilds[ch.length]=addpr;
      }
      else
      {
        newchilds[0]=addpr;
      }
      pr.set__children(newchilds);
      // The whole user tree is written back; the dn returned is whatever getProfileDn builds from
      // the new node.
      Java2Xml.saveSingleObject(userprofile,cfg.get__userurl(),"XmlProfile",true,true,null);
      return getProfileDn(addpr);
    }
  }

  /** general search for profiles whose attribute searchattr has the value name,
    * below baseou (ou=Users when empty).
    * for contexts (searchattr jcdcname) the name "*" matches all contexts.
    * @return the search result (list of profile dn's)
    */
  public Vector searchGeneral(String baseou,String name,String searchattr)throws Exception
  {
    // A null or empty baseou means ou=Users; for context searches the base is ignored altogether.
    String ou="";
    if (baseou==null)
    {
      ou="";
    }
    else
    {
      ou=baseou;
    }
    if (ou.length()==0)
    {
      ou="ou=Users";
    }
    Vector rv=new Vector();
    checkUserProfile();
    if (searchattr.equals("jcdcname"))
    {
      Hashtable contexts=contextprofile.get__data_table();
      Enumeration keys=contexts.keys();
      while (keys.hasMoreElements())
      {
        String nextkey=(String)keys.nextElement();
        // The name "*" matches every context; any other name must equal a context key exactly.
        // Each hit is returned as "jcdcname=<key>,ou=Contexts".
        if (name.equals("*"))
        {
          rv.add(searchattr+"="+nextkey+","+"ou=Contexts");
        }
        else if (nextkey.equals(name))
        {
          rv.add(searchattr+"="+nextkey+","+"ou=Contexts");
        }
      }
    }
    else
    {
      // The search covers the base node itself and its whole subtree.
      XmlProfile profile=getXmlProfile(userprofile,ou,0);
      Vector profiles=searchProfile(profile,name,searchattr);
      if (profiles==null || profiles.size()==0)
      {
        return rv;
      }
      String dn="";
      for (int i=0;i<profiles.size();i++)
      {
        XmlProfile element=(XmlProfile)profiles.elementAt(i);
        dn=getProfileDn(element);
        // When the caller gave a base, each dn is cut just before it, making it relative to the
        // base. For "jcusername=u1,ou=devel,ou=Users" with base "ou=Users", indexOf gives 23 and
        // substring(0,22) leaves "jcusername=u1,ou=devel". With an empty base the full dn is kept.
        if (baseou!=null && baseou.length()>0)
        {
          int kk=dn.indexOf(ou);
          if (kk>0)
          {
            dn=dn.substring(0,kk-1);
          }
        }
        rv.add(dn);
      }
    }
    return rv;
  }

  private String getProfileDn(XmlProfile element)
  {
    // Builds a dn by walking from the node up its parent chain, adding one rdn per node from ou,
    // else jcusername, else jcdcname. A leaf u1 under devel under Users yields
    // "jcusername=u1,ou=devel,ou=Users". A node with none of these leaves an empty segment between
    // commas; only a trailing comma is trimmed.
    String dn="";
    while (element!=null)
    {
      if (dn.length()>0)
      {
        dn=dn+",";
      }
      Object[] obj=element.getOwnProperty("ou");
      if (obj!=null && obj.length==1 && obj[0]!=null && obj[0] instanceof String)
      {
        dn=dn+"ou="+(String)obj[0];
      }
      else
      {
        obj=element.getOwnProperty("jcusername");
        if (obj!=null && obj.length==1 && obj[0]!=null && obj[0] instanceof String)
        {
          dn=dn+"jcusername="+(String)obj[0];
        }
        else
        {
          obj=element.getOwnProperty("jcdcname");
          if (obj!=null && obj.length==1 && obj[0]!=null && obj[0] instanceof String)
          {
            dn=dn+"jcdcname="+(String)obj[0];
          }
        }
      }
      element=(XmlProfile)element.getParentProfile();
    }
    if (dn.endsWith(","))
    {
      dn=dn.substring(0,dn.length()-1);
    }
    return dn;
  }

  /**
   * Depth-first, pre-order search that compares each own value of searchattr with name,
   * case-sensitively. The values must be Strings, and a node is added once for each equal value it
   * holds.
   */
  private Vector searchProfile(XmlProfile profile, String name,String searchattr)
  {
    Vector rv=new Vector();
    Object[] obj=profile.getOwnProperty(searchattr);
    if (obj!=null)
    {
      for (int i=0;i<obj.length;i++)
      {
        if (((String)obj[i]).equals(name))
        {
          rv.add(profile);
        }
      }
    }
    XmlProfile[] ch=profile.get__children();
    if (ch!=null)
    {
      for (int i=0;i<ch.length;i++)
      {
        XmlProfile profile2=ch[i];
        Vector r=searchProfile(profile2,name,searchattr);
        if (r!=null && r.size()>0)
        {
          rv.addAll(r);
        }
      }
    }
    return rv;
  }

  /** search for users with the given jcusername below baseou
    * (for example ou=devel,rootdn). the search is a subtree search.
    * @return the search result (list of profile dn's by jcusername)
    */
  public Vector search(String baseou,String name)throws Exception
  {
    // Matches on jcusername only, so OU and context nodes are never found this way.
    return searchGeneral(baseou,name,"jcusername");
  }
  /** deletes profile with given dn
    */
  public void delete(String dn)throws Exception
  {
    if (dn==null || dn.length()<1)
    {
      throw new Exception("Can't delete null dn");
    }
    checkUserProfile();
    if (dn.endsWith("ou=Contexts") || dn.endsWith("ou=contexts"))
    {
      // The context name lies between the first "=" and the first ","; the dn must therefore
      // contain a comma, as "jcdcname=ctx1,ou=Contexts" does. An unknown name is tolerated, and
      // the table is still saved.
      int kk=dn.indexOf("=");
      int ll=dn.indexOf(",");
      String name=dn.substring(kk+1,ll);
      Hashtable contexts=contextprofile.get__data_table();
      if (contexts.get(name)!=null)
      {
        contexts.remove(name);
      }
      contextprofile.set__data_table(contexts);
      Java2Xml.saveSingleObject(contextprofile,cfg.get__contexturl(),"cfg",true,true,null);
    }
    else
    {
      // A dn that doesn't resolve is ignored without error.
      XmlProfile profile=getXmlProfile(userprofile,dn,0);
      if (profile!=null)
      {
        XmlProfile parent=(XmlProfile)profile.getParentProfile();
        XmlProfile[] ch=parent.get__children();
        int kk=dn.indexOf(",");
        String firstdnpart="";
        if (kk==-1)
        {
          firstdnpart=dn;
        }
        else
        {
          firstdnpart=dn.substring(0,kk);
        }
        // Siblings are filtered on the key and value of the first rdn. Every sibling whose first
        // value matches is dropped, and the new array is sized for exactly one removal.
        kk=firstdnpart.indexOf("=");
        String key=firstdnpart.substring(0,kk);
        String value=firstdnpart.substring(kk+1);
        XmlProfile[] childs=new XmlProfile[ch.length-1];
        int k=0;
        for (int i=0;i<ch.length;i++)
        {
          Object[] obj=ch[i].getOwnProperty(key);
          if (obj==null || obj[0]==null || !(obj[0] instanceof String))
          {
            childs[k]=ch[i];
            k++;
            continue;
          }
          if (!obj[0].equals(value))
          {
            childs[k]=ch[i];
            k++;
            continue;
          }
        }
        parent.set__children(childs);
        Java2Xml.saveSingleObject(userprofile,cfg.get__userurl(),"XmlProfile",true,true,null);
      }
    }
  }

  /** updates the profile or context given by dn
    * @param pdn the dn of the profile to be updated
    * @param newdata the new container of data, keys are attribute names, values - their new value (String[])
    */
  public void updateProfile(String pdn,Hashtable newdata)throws Exception
  {
    // If either argument is null, nothing is done.
    if (pdn!=null && newdata!=null)
    {
      checkUserProfile();
      if (pdn.endsWith("ou=Contexts") || pdn.endsWith("ou=contexts"))
      {
        // The context name is cut out as in delete; an unknown context leaves everything unchanged
        // and nothing is saved.
        int kk=pdn.indexOf("=");
        int ll=pdn.indexOf(",");
        String name=pdn.substring(kk+1,ll);
        Hashtable contexts=contextprofile.get__data_table();
        DaemonContext context=(DaemonContext)contexts.get(name);
        if (context!=null)
        {
          Enumeration e=newdata.keys();
          while (e.hasMoreElements())
          {
            // Keys are lowercased before lookup, so newdata keys must already be lowercase for
            // their String[] values to be found.
            String aname=((String)e.nextElement()).toLowerCase();

            String[] adata=(String[])newdata.get(aname);

            if (aname.equals("jcdcname"))
            {
              // Keys handled before this point have already changed the stored DaemonContext in
              // memory, but nothing is saved when this exception is thrown.
              throw new Exception("Can't update name of context.");
            }
            else if (aname.equals("jcdcenabledusers"))
            {
              // An empty or missing array clears the enabled users. Otherwise the non-empty
              // strings are kept in order, so removing the last user clears the list.
              if (adata==null || adata.length==0)
              {
                context.set__enabledusers(null);
              }
              else
              {
                Vector v=new Vector();
                for (int i=0;i<adata.length;i++)
                {
                  if (adata[i]!=null && adata[i].length()>0)
                  {
                    v.addElement(adata[i]);
                  }
                }
                context.set__enabledusers(v);
              }
            }
            else if (aname.equals("jcdaemontype"))
            {
              // An empty value stores type -1, while an unparsable one stores 0.
              if (adata==null || adata.length==0)
              {
                context.set__type(-1);
              }
              else
              {
                int i=0;
                try
                {
                  i=Integer.parseInt(adata[0]);
                }
                catch (Exception e1)
                {
                }
                context.set__type(i);
              }
            }
            else if (aname.equals("jcdcprivatekey"))
            {
              if (adata==null || adata.length==0)
              {
                context.set__privatekeypath(null);
              }
              else
              {
                context.set__privatekeypath(adata[0]);
              }
            }
            else if (aname.equals("jcdaemonsuffix"))
            {
              if (adata==null || adata.length==0)
              {
                context.set__urlsuffix(null);
              }
              else
              {
                context.set__urlsuffix(adata[0]);
              }
            }
            else if (aname.equals("iphostnumber"))
            {
              if (adata==null || adata.length==0)
              {
                context.set__hostname(null);
              }
              else
              {
                context.set__hostname(adata[0]);
              }
            }
            else if (aname.equals("jcdcprivatekeypwd"))
            {
              if (adata==null || adata.length==0)
              {
                context.set__privatekeypwd(null);
              }
              else
              {
                context.set__privatekeypwd(adata[0]);
              }
            }
          }
          contexts.put(name,context);
          contextprofile.set__data_table(contexts);
          Java2Xml.saveSingleObject(contextprofile,cfg.get__contexturl(),"cfg",true,true,null);
        }
      }
      else
      {
        XmlProfile profile=getXmlProfile(userprofile,pdn,0);
        if (profile==null)
        {
          throw new Exception("XMLSDManagementTools.updateProfile error: can't find profile for dn="+pdn);
        }
        // props is the profile's live table, so each change takes effect in memory at once.
        Hashtable props=profile.get__properties();
        final int count=newdata.size();
        Enumeration e=newdata.keys();
        // The loop runs newdata.size() times over the key enumeration; a null value skips that key
        // and leaves the attribute as it was.
        for (int j=0;j<count;j++)
        {
          String aname=((String)e.nextElement()).toLowerCase();
          String[] data=(String[])newdata.get(aname);
          if (data==null) continue;
          if (aname.equalsIgnoreCase("usercertificate"))
          {
            // An empty first value removes the certificate attribute.
            if (data[0]==null || data[0].length()==0)
            {
              props.remove(aname);
            }
            else
            {
              File f=new File(data[0]);
              byte[] b=null;
              if (f.exists())
              {
                // The value names a file, so read the certificate from it.
                try
                {
                  RandomAccessFile myfile = new RandomAccessFile(f, "r");
                  long flength = myfile.length();
                  int i = new Long(flength).intValue();
                  b = new byte[i];
                  myfile.readFully(b);
                  myfile.close();
                  System.out.println("Setting certificate "+f.getName());
                }
                catch (IOException e1)
                {
                  throw new NamingException(e1.getMessage());
                }
              }
              else
              {
                // If the value isn't an existing file path, it is treated as the certificate text
                // itself, with all spaces removed before parsing.
                String kk=StringTools.StringReplace(data[0]," ","");
                b=kk.getBytes();
              }
              if (b!=null)
              {
                try
                {
                  ByteArrayInputStream bin=new ByteArrayInputStream(b);
                  // The bytes must parse as an X.509 certificate. It is re-encoded through
                  // writeTo, so the stored bytes are the certificate's own encoding, not the input
                  // text.
                  X509Certificate cert=SMIMEHelper.getX509CertFromStream(bin);
                  if (cert==null)
                  {
                    throw new NamingException("ERROR parsing cert, no certs found");
                  }
                  ByteArrayOutputStream bout=new ByteArrayOutputStream();
                  cert.writeTo(bout);
                  b=bout.toByteArray();
                  System.out.println("CERT VALID");
                }
                catch (Exception ez)
                {
                  System.out.println("certfile error:"+data[0]);
                  throw new NamingException("ERROR parsing certificate:"+ez.getMessage());
                }
                // Stored as a one-element Object[] holding the encoded bytes.
                Object[] obj=new Object[1];
                obj[0]=b;
                props.put(aname,obj);
                System.out.println("CERT SET");
              }
              else
              {
                System.out.println("CERT is null:\r\n"+data[0]);
              }
            }
          }
          else if (aname.equalsIgnoreCase("userpassword"))
          {
            if (data[0]==null || data[0].length()==0)
            {
              props.remove(aname);
            }
            else
            {
              Object[] obj=new Object[1];
              // The password is stored as the bytes of the string in the platform default charset.
              obj[0]=data[0].getBytes();
              props.put(aname,obj);
            }
          }
          else
          {
            if (data==null || data.length==0)
            {
              System.out.println("data is null");
              props.remove(aname);
            }
            else
            {
              Vector l=new Vector();
              for (int i=0;i<data.length;i++)
              {
                l.addElement(data[i]);
              }
              // Vector.remove drops only the first empty string: {"x",""} stores {"x"} and {""}
              // removes the attribute, but {"",""} stores {""}.
              if (l.contains(""))
              {
                l.remove("");
              }
              if (l.size()==0)
              {
                props.remove(aname);
              }
              else
              {
                props.put(aname,l.toArray());
              }
            }
          }
        }
        profile.set__properties(props);
        Java2Xml.saveSingleObject(userprofile,cfg.get__userurl(),"XmlProfile",true,true,null);
      }
    }
  }

  /** 
    * @return list of all mandatory attributes for objectclass
    */
   public String[] getMustAttributes(String objectClass)
   {
    Vector list=new Vector();
    initSchema();
    // Keys in objclasses are lowercase, so objectClass must be too; an unknown class gives an
    // empty array. The list includes inherited must attributes.
    Object[] obj=(Object[])objclasses.get(objectClass);
    if (obj!=null)
    {
      list.addAll((Vector)obj[2]);
    }
    String[] result=new String[list.size()];
    int[] ids=new int[list.size()];
    for (int i=0;i<result.length;i++)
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
    * @return list of all optional attributes for objectclass
    */
   public String[] getMayAttributes(String objectClass)
   {
    Vector list=new Vector();
    initSchema();
    // Same lookup as getMustAttributes, but reading slot 3, the may attributes, inherited ones
    // included.
    Object[] obj=(Object[])objclasses.get(objectClass);
    if (obj!=null)
    {
      list.addAll((Vector)obj[3]);
    }
    String[] result=new String[list.size()];
    int[] ids=new int[list.size()];
    for (int i=0;i<result.length;i++)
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
   * Normalizes an add request into profile properties. Keys are lowercased and values read back
   * with the lowercased key, so input keys must be lowercase to be kept. Empty strings, empty
   * arrays and values of other types are dropped.
   */
  private Hashtable getAttributes(Hashtable h)throws Exception
  {
    Hashtable result=new Hashtable();
    Enumeration e=h.keys();
    while (e.hasMoreElements())
    {
      String aname=((String)e.nextElement()).toLowerCase();
      if (aname!=null)
      {
        Object value=h.get(aname);
        String s=null;
        String[] ss=null;
        if (value instanceof String[])
        {
          ss=(String[])value;
        }
        else if (value instanceof String)
        {
          s=(String)value;
        }
        if (s!=null && s.length()>0)
        {
          if (aname.equalsIgnoreCase("usercertificate"))
          {
            // getCert turns the value into certificate bytes; the attribute is left out when it
            // returns null.
            byte[] b=getCert(s);
            if (b!=null)
            {
              Object[] obj=new Object[1];
              obj[0]=b;
              result.put(aname,obj);
            }
          }
          else if (aname.equalsIgnoreCase("userpassword"))
          {
            Object[] obj=new Object[1];
            obj[0]=s.getBytes();
            result.put(aname,obj);
          }
          else
          {
            String[] str=new String[1];
            str[0]=s;
            result.put(aname,str);
          }
        }
        else if (ss!=null && ss.length>0)
        {
          if (aname.equalsIgnoreCase("usercertificate"))
          {
            // For arrays only the first element is used for the certificate and for the password.
            byte[] b=getCert(ss[0]);
            if (b!=null)
            {
              Object[] obj=new Object[1];
              obj[0]=b;
              result.put(aname,obj);
            }
          }
          else if (aname.equalsIgnoreCase("userpassword"))
          {
            Object[] obj=new Object[1];
            obj[0]=ss[0].getBytes();
            result.put(aname,obj);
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

  /**
    * adds a new user profile
    * @param username user logon user id
    * @param password password of new user (the plain text representation of the password)
    * @param enablecontexts list of enabled contexts
    * @param parentou dn of the organisational unit to add the user to
    * @return user dn
    */
  public String addUser(String username, String password, Vector enablecontexts,String parentou)throws Exception
  {
    // The user is created in two steps. addProfile first stores a single object class, then
    // updateProfile replaces objectclass with both classes and stores jcusername as an array.
    // Contexts are enabled last; an unknown context only prints a message.
    Hashtable attrs=new Hashtable();
    String[] obc=new String[] {"inetorgperson","jcsecurityuser"};
    attrs.put("objectclass","inetorgperson");
    attrs.put("jcusername",username);
    attrs.put("userpassword",password);
    String rv=addProfile(parentou,attrs,"jcusername");
    attrs=new Hashtable();
    attrs.put("objectclass",obc);
    String[] jcuser=new String[] {username};
    attrs.put("jcusername",jcuser);
    updateProfile(rv,attrs);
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
    * deletes a user profile
    * @param username user logon user id
    */
  public void deleteUser(String username)throws Exception
  {
    // The search runs from ou=Users with an empty base, so each hit is a full dn that delete can
    // resolve. No match, or more than one, only prints a message.
    Vector user=search("",username);
    if (user==null || user.size()==0)
    {
      System.out.println("user "+username+" not found");
      return;
    }
    if (user.size()>1)
    {
      System.out.println("found more than 1 user with name: "+username);
      return;
    }
    // The user is first removed from the enabled list of every context, so no context keeps the
    // name after the profile is gone. listUserContexts returns no list when there are no contexts,
    // and the null check covers that.
    Vector contexts=(Vector)listUserContexts(username).get("enabledcontexts");
    if (contexts!=null && contexts.size()>0)
    {
      for (int i=0;i<contexts.size();i++)
      {
        disableUserForContext(username,(String)contexts.elementAt(i));
      }
    }
  delete((String)user.elementAt(0));
  }

  /**
    * adds a new context
    * @param contextname logical name of the context
    * @param contexttype type of context
    * @param parentou dn of the entry to add the context to
    * @return context dn
    */

  public String addContext(String contextname, String contexttype,String parentou)throws Exception
  {
    // A parentou of "ou=Contexts" (any case) adds to the context table; any other dn adds a tree
    // node under it. A non-numeric contexttype is stored as 0.
    Hashtable attrs=new Hashtable();
    attrs.put("jcdcname",contextname);
    attrs.put("jcdaemontype",contexttype);
    attrs.put("objectclass","jcdaemoncontext");
    return addProfile(parentou,attrs,"jcdcname");
  }

  /**
    * adds a new organisational unit
    * @param ouname name of the new organisational unit
    * @param parentou dn of the parent entry
    * @return ou dn
    */
  public String addOU(String ouname, String parentou)throws Exception
  {
    // Goes through the same duplicate check as users, a jcusername search for ouname from
    // ou=Users.
    Hashtable attrs=new Hashtable();
    attrs.put("ou",ouname);
    attrs.put("objectclass","organizationalunit");
    return addProfile(parentou,attrs,"ou");
  }
  /**
    * adds new object class for this entry and it's attributes
    * @param dn dn of the entry
    * @param objclassname name of the object class, e.g. jcsecurityuser
    * @param attrs hashtable with attributes represented objectclass
    */
  public void updatePermissions(String dn, String objclassname,Hashtable attrs) throws Exception
  {
    // For a tree entry, objectclass comes from the entry itself, since getData passes only
    // jc-prefixed attributes down from ancestors.
    Hashtable h=getData(dn);
    Object[] res=(Object[])h.get("objectclass");
    if (res==null)
    {
      System.out.println("No objectclass attribute is present");
      return;
    }
    Vector objc=(Vector)res[1];
    Hashtable att=new Hashtable();
    // attrs is copied so the caller's table isn't changed. The class is appended only when
    // missing, and the merged list is then written in place of objectclass.
    att.putAll(attrs);
    if (!objc.contains(objclassname))
    {
      objc.add(objclassname);
      String[] a=new String[objc.size()];
      for (int i=0;i<objc.size();i++)
      {
        a[i]=(String)objc.elementAt(i);
      }
      att.put("objectclass",a);
    }
    updateProfile(dn,att);
  }
  /**
    * enables specified user for context
    * @param user user logon id (jcusername, Exmpl: user1)
    * @param context context name (jcdcname, Exmpl: mytests@myca@test)
    */
  public void enableUserForContext(String user, String context)throws Exception
  {
    // The context must match exactly one name in the context table.
    Vector contexts=searchGeneral("",context,"jcdcname");
    if (contexts==null || contexts.size()==0)
    {
      System.out.println("context "+context+" not found");
      return;
    }
    if (contexts.size()>1)
    {
      System.out.println("found more than 1 context: "+context);
      return;
    }
    // getData returns a copy of the enabled users, so the list only changes once it is written
    // back through updateProfile. A user already present leaves the context unchanged.
    Hashtable attrs=getData((String)contexts.elementAt(0));
    Object[] res=(Object[])attrs.get("jcdcenabledusers");
    Vector enabledusers=new Vector();
    if (res!=null)
    {
      enabledusers=(Vector)res[1];
      if (enabledusers==null)
      {
        enabledusers=new Vector();
      }
      if (enabledusers.contains(user))
      {
        System.out.println("User "+user+" already enabled for context "+context);
        return;
      }
    }
    enabledusers.add(user);
    attrs=new Hashtable();
    String[] a=new String[enabledusers.size()];
    for (int i=0;i<enabledusers.size();i++)
    {
      a[i]=(String)enabledusers.elementAt(i);
    }
    attrs.put("jcdcenabledusers",a);
    updateProfile((String)contexts.elementAt(0),attrs);
  }
  /** 
    * disables specified user for context
    * @param user user logon id (jcusername, Exmpl: user1)
    * @param context context name (jcdcname, Exmpl: mytests@myca@test)
    */

  public void disableUserForContext(String user, String context)throws Exception
  {
    // Mirror of enableUserForContext. A context with no enabled users shows no jcdcenabledusers
    // attribute and only prints a message; removing the last user writes an empty array, which
    // clears the list.
    Vector contexts=searchGeneral("",context,"jcdcname");
    if (contexts==null || contexts.size()==0)
    {
      System.out.println("context "+context+" not found");
      return;
    }
    if (contexts.size()>1)
    {
      System.out.println("found more than 1 context: "+context);
      return;
    }
    Hashtable attrs=getData((String)contexts.elementAt(0));
    Object[] res=(Object[])attrs.get("jcdcenabledusers");
    Vector enabledusers=new Vector();
    if (res!=null)
    {
      enabledusers=(Vector)res[1];
      if (enabledusers==null)
      {
        enabledusers=new Vector();
      }
      if (!enabledusers.contains(user))
      {
        System.out.println("User "+user+" already disabled for context "+context);
        return;
      }
      else
      {
        enabledusers.remove(user);
      }
      attrs=new Hashtable();
      String[] a=new String[enabledusers.size()];
      for (int i=0;i<enabledusers.size();i++)
      {
        a[i]=(String)enabledusers.elementAt(i);
      }
      attrs.put("jcdcenabledusers",a);
      updateProfile((String)contexts.elementAt(0),attrs);
    }
    else
    {
      System.out.println("User "+user+" already disabled for context "+context);
    }
  }
  /** extracts certificate from ldap attribute usercertificate. Certificate will be 
    * returned as byte array. Possible, but wrong major assumption: there is only
    * 1 certificate for ldap entry.
    */
  public byte[] extractCertificate(Hashtable atts)
  {
    // Expects the getData shape, an Object[] of dn and Vector, and returns the first value cast to
    // byte[].
    if (atts==null)
    {
      return null;
    }
    Object value=atts.get("usercertificate");
    if (value!=null)
    {
      Object[] ooo=new Object[1];
      ooo=(Object[])value;
      if (ooo.length>=2 && ooo[1] instanceof Vector)
      {
        Vector vv=(Vector)ooo[1];
        if (vv!=null && vv.size()>=1)
        {
          return (byte[])vv.elementAt(0);
        }
      }
    }
    return null;
  }
  /** gets type of subclass realisation
    */
  public String getType()
  {
    return "ldap";
  }

  /** returns the list of context and enabled contexts of a user 
    */
  public Hashtable listUserContexts(String name)throws Exception
  {
    // Every context name starts in the disabled list and moves to the enabled list when the user
    // appears among its enabled users. Names come from each dn between "=" and ",", so
    // "jcdcname=ctx1,ou=Contexts" gives "ctx1". With no contexts an empty table without either key
    // is returned.
    Vector disabled_contexts=new Vector();
    Vector enabled_contexts=new Vector();
    Hashtable h=new Hashtable();
    Vector contexts=searchGeneral("","*","jcdcname");
    if (contexts==null || contexts.size()==0)
    {
      return h;
    }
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
      Hashtable attrs=getData(ctx);
      Object[] res=(Object[])attrs.get("jcdcenabledusers");
      Vector enabledusers=new Vector();
      if (res!=null)
      {
        enabledusers=(Vector)res[1];
        if (enabledusers==null)
        {
          enabledusers=new Vector();
        }
        if (enabledusers.contains(name))
        {
          enabled_contexts.add(ss);
          disabled_contexts.remove(ss);
        }
      }
    }
    h.put("enabledcontexts",enabled_contexts);
    h.put("disabledcontexts",disabled_contexts);
    return h;
  }

  /**
    * adds a new user profile
    * @param user the security daemon user
    * @return user dn
    */
  public String addUser(SDUser user)throws Exception
  {
    // Attribute names are lowercased. A non-empty single value is taken first, otherwise the
    // values array when its first entry isn't null, and anything else is skipped.
    Hashtable attrs=new Hashtable();
    SDAttribute[] sds=user.get__atts();
    if (sds!=null)
    {
      for (int i=0;i<sds.length;i++)
      {
        if (sds[i].value!=null && sds[i].value.length()>0)
        {
          attrs.put(sds[i].get__attname().toLowerCase(),sds[i].value);
        }
        else if (sds[i].values!=null && sds[i].values[0]!=null)
        {
          attrs.put(sds[i].get__attname().toLowerCase(),sds[i].values);
        }
      }
    }
    // Defaults fill only attributes the caller didn't set: the inherited OBJCLASSNAMES, permission
    // name "jc", the certificate file name, one-element sender and receiver arrays, the permission
    // level from the user type, and sn and cn equal to the username.
    if (attrs.get("objectclass")==null)
    {
      attrs.put("objectclass",OBJCLASSNAMES);
    }
    if (attrs.get("jcpermissionname")==null)
    {
      attrs.put("jcpermissionname","jc");
    }
    if (attrs.get("usercertificate")==null && user.get__x509filename()!=null && user.get__x509filename().length()>0)
    {
      attrs.put("usercertificate",user.get__x509filename());
    }
    if (attrs.get("jcsenders")==null && user.get__sender()!=null)
    {
      String[] jcsenders={user.get__sender()};
      attrs.put("jcsenders",jcsenders);
    }
    if (attrs.get("jcreceivers")==null && user.get__receiver()!=null)
    {
      String[] jcreceivers={user.get__receiver()};
      attrs.put("jcreceivers",jcreceivers);
    }
    String username=user.get__username();
    String password=user.get__password();
    String parentou=user.get__parentou();
    Vector enablecontexts=user.get__enabled_contexts();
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
    // jcusername and userpassword always come from the SDUser fields, replacing any attribute of
    // the same name.
    attrs.put("jcusername",username);
    attrs.put("userpassword",password);
    // Unlike addUser(String,...), this makes a single addProfile call with the full attribute set,
    // then enables the listed contexts.
    String rv=addProfile(parentou,attrs,"jcusername");
    if (attrs.get("jcusername")==null)
    {
      String[] jcuser=new String[] {username};
      attrs.put("jcusername",jcuser);
    }
    if (enablecontexts!=null && enablecontexts.size()>0)
    {
      for (int i=0;i<enablecontexts.size();i++)
      {
        enableUserForContext(username,(String)enablecontexts.elementAt(i));
      }
    }
    return rv;
  }

  /** query search is not supported by the xml store.
    * @return always null
    */
  public Vector searchQuery(String baseou,String query)throws Exception
  {
    return null;
  }

}
