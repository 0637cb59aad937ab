/*
 * Reads, creates, updates and deletes data objects stored as entries in an LDAP directory through
 * one JNDI connection, which init opens and stopsession closes. Every public data operation maps
 * the requested object type to its LDAP-backed class and checks the user's permission before it
 * touches the directory. getData turns a Query into a filter string, searches below the base DN
 * and builds one object per entry through that class's (BasicAttributes, String) constructor.
 * updateData and deleteData first read the matching objects through getData and then modify or
 * destroy their DNs. addData builds an attribute set from each object and creates a subcontext for
 * it. Reflection calls the objects' get__ and set__ methods by field name.
 */
package be.obvovik.datalayer.provider.ldap;

import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.InvalidObjectTypeException;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.datalayer.server.JCDataSession;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import javax.naming.ldap.SortControl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

/**
 * this data provider access information in LDAP repository. LDAP distinguished name (DN)
 * contains full path for objects; after creating a new object the DN of the object is stored in the object.<br>
 *
 * the LDAP provider works with classes implementing LdapDataObjectInterface
 *
 * <b>Security model description</b><br>
 *
 * <br> - This data provider doesn't support locking mechanism
 *
 *  <br> - Provider will check permissions for queries and all data modification operations;
 * in case that those operations are not allowed provider will throw data provider exception with appropriate message.
 *
 * <b>Not supported operations</b><br>
 *
 * - Getting last result<br>
 * - locking <br>
 * - Descending sorting <br>
 * - Query format field1&lt;operation&gt;field2<br>
 *
 * @see be.obvovik.datalayer.provider.DataProviderSessionInterface
 * @see be.obvovik.datalayer.provider.DataProviderException
 * @see be.obvovik.datalayer.provider.InvalidObjectTypeException
     @see #init

 */

public class      LdapDataProviderSession implements DataProviderSessionInterface
{

    /**
    * Current implementation version
    */

    public static final String VERSION = "1.0.009 28/07/2003";

    /**
     * Text that getSessionDescription reports as the session description.
     */
    public static final String LDAPDATAPROVIDERSESSIONDESCRIPTION ="LDAP data session v."+VERSION;

    /**
    * get current implementation version
    */

    public static String getVersion ()
    {
        return VERSION;
    }

    /**
     * Connection opened by init and closed by stopsession. Every lookup, search, rename and write
     * in this class goes through it, so init must succeed before any data method is called.
     */
    private DirContext rootContext = null;
    private String basedn = "";
    private String security_authentication="simple";   //specify whether simple or none
    private String security_principal="";    //security principal (name of the user i.e. cn=Manager,dc=example,dc=com)
    private String security_credentials="";  //password in case of simple authentification
    /**
     * Space-separated list of attribute ids that init passes to JNDI. Because the field is static,
     * each constructor call replaces it for every session in the JVM, and the next init reads
     * whatever value was set last.
     */
    private static String binary_attributes = "jcpasswordtoken jcpublickey jcdcprivatekeypwd jcdcprivatekey";  //attributes which can have binary values
    private String provider_url = "";      //at least host. for example ldap://192.168.0.1:389 or file:/tmp
    /**
     * Replaced by the constructor's log argument when that argument is not null.
     */
    private Logging logging = new Logging();
    private boolean limitReturnedAttributes = false; /*if it is true only requerted attribute will be assigned to the object instance
                                                                               * in case if false object loading will be little bit slowly.
                                                                               */
    private String[] attrids = null;

    /**
     * Drives every permission check and, through secureQuery, the sender/receiver restriction on
     * reads. The constructor refuses a null value.
     */
    private UserProfile userprofile = null;


/**
 * initializing ldap connection
 *
 * @param   serverurl   host name ant port,for example  ldap://192.168.0.1:389
 * @param   basedn      base dn under which objects are searched and stored
 * @param   authtype     authentification type        (simple - default)
 * @param   binaryattrs  binary attr list
 * @param   ldapusername ldap server loggin name      (username to connect to LDAP server)
 * @param   ldappassword ldap server password         (password of username to connect to LDAP server)
 * @param   lra limit retrurned attributes            <br>if it is true only requerted attributes will be assigned to the object instance
 *                                                    in case if false object loading will be little bit slowly.
 *
 * @param   aset    set of attributes
 * @param   user    user who is accessing provider
 * @param   log     Logging object
 */
    public LdapDataProviderSession(String serverurl, String basedn, String authtype,String ldapusername,String ldappassword,
                                   String binaryattrs,boolean lra,String[] aset,UserProfile user,Logging log)
            throws DataProviderException
    {
        // A null log keeps the default Logging instance created with the field.
        if(log!=null)
            logging = log;
        // The user check comes before any field is set or any connection is made, so a missing
        // user never opens a directory connection.
        if(user==null)
        {
            ProviderTools.createLog(this,logging,3,2,"DLLDAP",400,
                   0,201,"Initializing LDAP connection","User parameter is missing in constructor",null);
            throw new DataProviderException("User parameter is missing in constructor");
        }
        userprofile = user;
        provider_url = serverurl;
        this.basedn = basedn;
        security_authentication = authtype;
        security_principal = ldapusername;
        security_credentials = ldappassword;
        // This writes the static list, so sessions created earlier will also use the new list on
        // their next init.
        binary_attributes = binaryattrs;
        limitReturnedAttributes = lra;
        attrids = aset;
        // init runs last because it reads the URL, credentials and binary list assigned just
        // above.
        init();
    }

/**
 * initiate connection to LDAP server
 *
 * @throws DataProviderException   in case if some exception occur while initializing connection to ldap server
 */

    public void init()
            throws DataProviderException
    {
        try
        {
            ProviderTools.createLog(this,logging,7,1,"DLLDAP",0,0,201,
                    "Initializing LDAP connection","Begin",null);
            // JNDI environment for the LDAP context factory. Security entries whose value is null
            // are left out, so the server sees whatever default JNDI applies for them.
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY,"com.sun.jndi.ldap.LdapCtxFactory");
            // The JNDI LDAP provider returns the attributes named in this list as byte arrays
            // instead of strings.
            env.put("java.naming.ldap.attributes.binary",binary_attributes);
            env.put(Context.PROVIDER_URL,provider_url);
            if (security_authentication != null)
               env.put(Context.SECURITY_AUTHENTICATION,security_authentication);
            if (security_principal != null)
               env.put(Context.SECURITY_PRINCIPAL,security_principal);
            if (security_credentials != null)
                env.put(Context.SECURITY_CREDENTIALS,security_credentials);
            // Referrals returned by the server are chased automatically instead of being raised as
            // exceptions.
            env.put(Context.REFERRAL,"follow");
            // Opening the context connects and binds with the credentials. Any failure is logged
            // and rethrown as a DataProviderException that carries the original message.
            rootContext = new InitialDirContext(env);
            ProviderTools.createLog(this,logging,7,2,"DLLDAP",0,0,201,
                    "Initializing LDAP connection","End",null);
        }catch(Exception e)
        {
            ProviderTools.createLog(this,logging,3,2,"DLLDAP",400,0,
                    201,"Initializing LDAP connection","Exception in init",e);
            throw new DataProviderException("Exception while initializing ldap connection "+e.getMessage());
        }
    }
/**
 * need for implementation
 * @throws DataProviderException   if some exception occur
 */
    public void stopsession(boolean commitchanges) throws DataProviderException
    {
        try
        {
            // The commitchanges flag is ignored. Writes reach the server as each call is made, so
            // there is nothing to commit or discard, and only the context is closed.
            if(rootContext!=null)
                rootContext.close();
        }catch(NamingException e)
        {
            throw new DataProviderException("Exception while closing ldap connection "+e.getMessage());
        }
    }
/**
 * need for implementation
 * @throws DataProviderException   if some exception occur
 */
    public void checkpoint(boolean commitchanges) throws DataProviderException
    {}


/**
 * Retrieve data ordered according given criteria from LDAP repository.
 *
 * @param   ot          an object type (non abstract class)
 * @param   qr          a query statement: if it is null it will return all objects
 *
 * @param   locktype   locking type <br> always no lock (0) <br>
 *                       LDAP provider doesn't support any type of locking
 *
 * @return  ResultSet which contain all requered objects
 *
 * @throws DataProviderException  if invalid object type
 *
 * @throws DataProviderException   if some exception occur
 */

    public ResultSet getData(ObjectInfo ot,Query qr,int locktype)
            throws DataProviderException
    {
        ProviderTools.createLog(this,logging,7,1,"DLLDAP",0,0,202,
                "Ldap provider session getData","ObjectInfo: "+ot+" ,query: "+qr+" ,locktype: "+locktype,null);
        // Callers may pass a generic object type. The LDAP-backed counterpart is what gets
        // checked, searched and instantiated, while the permission check below still uses the type
        // as given.
        ObjectInfo objecttype = LdapDataProvider.getLdapAnalog(ot);
        long dtime = System.currentTimeMillis();
        if(!isSupportedClass(objecttype))
        {
            ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                    202,"Ldap provider session getData","Objecttype: "+objecttype+" is not supported by ldapdataprovidersession",null);
            throw new InvalidObjectTypeException("Objecttype: "+objecttype+" is not supported by ldapdataprovidersession");
        }
        // Permission code 1 is required for every read. updateData and deleteData call this method
        // too, so they also need this code in addition to their own.
        if (!ProviderTools.hasPermission(ot,userprofile,1))
        {
            String msg = "ERROR: user "+getUserName()+" has no READ permission for objecttype:"+objecttype;
            ProviderTools.createLog(this,logging,4,0,"DLLDAP",400,0,
                202,"Ldap provider session getData",msg,null);
            throw new DataProviderException(msg);
        }
        // Any lock type other than NOLOCK is refused before the directory is touched.
        if (locktype != NOLOCK)
        {
            ProviderTools.createLog(this,logging,4,0,"DLLDAP",400,0,
                    202,"Ldap provider session getData","Locking is not supported in LDAP provider",null);
            throw new DataProviderException("Locking is not supported in LDAP provider");
        }

        if(qr!=null)
        {
           // A getLast request on a non-null query is rejected here.
           if(qr.getGetLast())
           {
                ProviderTools.createLog(this,logging,4,0,"DLLDAP",400,0,
                        202,"Ldap provider session getData","Get last is not supported by LDAP provider",null);
                throw new DataProviderException("Get last is not supported by LDAP provider");
           }
        }


        ResultSet result = null;
        try
        {
            Query query = qr;
            /* do not perform security query if objecttype is not an instance of InterchangeIndividual
             */

            if(interchangeIndividualClass==null)
                interchangeIndividualClass = classForName("be.obvovik.jc.core.InterchangeIndividual");
            // Only InterchangeIndividual subclasses get the sender/receiver restriction. For all
            // other types the caller's query is used unchanged.
            if(interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass()))
                query = secureQuery(qr,objecttype);
            result = new ResultSet();
            result.setObjectInfo(objecttype);
            // A null base DN is treated as the empty name, which makes the search start at the
            // root context itself.
            String baseou = basedn;

            if(baseou==null)
                baseou="";

            // getNameInContext removes the root context's own DN from the base, because lookup
            // expects a name relative to rootContext.
            Name basen = getNameInContext(baseou);
            String searchstring = null;

            // The filter always combines the object class test with the query part. For a null
            // query it has the form (&((objectclass=X)(objectClass=*))).
            searchstring = getQueryString(objecttype,query);

            ProviderTools.createLog(this,logging,7,0,"DLLDAP",0,0,202,
                    "Ldap provider session getData","Query statement: "+searchstring,null);
            SearchControls ctls = new SearchControls();

            // Attributes are limited only when the flag is on and a non-empty list was supplied.
            // Otherwise the server returns all attributes and the constructors get everything.
            if((limitReturnedAttributes)&&(attrids!=null)&&(attrids.length>0))
            {
                ctls.setReturningAttributes(attrids);
            }

            // Subtree scope finds matching entries at any depth below the base, including the base
            // entry itself.
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // The base is looked up as its own context so the search and the name parsing below
            // run relative to the base DN.
            DirContext searchdirContext = (DirContext)rootContext.lookup(basen);


           if(searchdirContext instanceof LdapContext)
           {
              if(query!=null)
              {
                  // Sorting is requested only when there are order fields and the order type is
                  // not NOORDER. Ascending order goes out as a server-side sort control.
                  if((query.getOrderFields()!=null) && (query.getOrderFields().length>0)&&(query.getOrderType()!=Query.NOORDER))
                  {
                      if(query.getOrderType()==Query.DESCORDER)
                      {
                            ProviderTools.createLog(this,logging,4,0,"DLLDAP",400,0,
                                202,"Ldap provider session getData","Descending sorting is not supported by LDAP provider",null);

                            throw new DataProviderException("Descending sorting is not supported by LDAP provider");
                      }else
                      {
                        try
                        {
                            // The second argument marks the control as critical, so a server that
                            // cannot sort fails the search instead of silently returning unsorted
                            // entries. Sort keys are the LDAP attribute names that getSortParams
                            // finds for each order field.
                            Control[] co = {new SortControl(getSortParams(query), true)};
                            ((LdapContext)searchdirContext).setRequestControls(co);
                        }catch(IOException e1)
                        {
                          ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                              202,"Ldap provider session getData",e1.getMessage(),e1);
                          // An IOException from encoding the control is turned into a
                          // NamingException, which the outer handler wraps in a
                          // DataProviderException.
                          throw new NamingException(e1.getMessage());
                        }
                      }
                  }
              }
           }
           else
           {
               ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                        202,"Ldap provider session getData","Unexpected behaviour Context "+searchdirContext+" is not LdapContext",null);
               throw new DataProviderException("Unexpected behaviour Context "+searchdirContext+" is not LdapContext");
           }


           // The empty name searches from the looked-up base context itself, using the filter and
           // controls prepared above.
           NamingEnumeration answer = searchdirContext.search("",searchstring,ctls);

           Vector v = new Vector();
           SearchResult sr = null;
           while (answer.hasMore())
           {
                   sr = ((SearchResult) answer.next());
                   // A result with an empty relative name is the base entry itself. It is skipped
                   // so only entries below the base become objects.
                   if(!sr.getName().equals(""))//check that it is not root dn
                   {

                       // The relative result name is appended to the base context's full name to
                       // form the DN. For example, result cn=a under context ou=s,dc=x gives
                       // cn=a,ou=s,dc=x, which the object stores.
                       NameParser np = searchdirContext.getNameParser("");
                       Name n1 = np.parse(searchdirContext.getNameInNamespace());
                       Name sname = np.parse(sr.getName());
                       String newname = (searchdirContext.composeName(sname,n1)).toString();
                       try
                       {
                            //the object is built from the found attributes and its full name
                            Class cl = objecttype.getObjectClass();

                            if(basicAttributesClass==null)
                                basicAttributesClass = classForName("javax.naming.directory.BasicAttributes");
                            if(stringClass==null)
                                stringClass = classForName("java.lang.String");
                            // Each LDAP-backed class must declare a public constructor taking
                            // (BasicAttributes, String). It receives the entry's attributes and
                            // its full DN.
                            Class[] params = {basicAttributesClass,stringClass};
                            Constructor constructor = cl.getConstructor(params);
                            Object[] p = {(BasicAttributes)sr.getAttributes(),newname};
                            Object r = constructor.newInstance(p);
                            v.add(r);
                        } catch (NoSuchMethodException e)
                        {
                            ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                                202,"Ldap provider session getData","NoSuchMethodException: Can't find constructor for class: "+objecttype.getObjectClass()+" with parameters {BasicAttributes,String}",e);
                            throw new DataProviderException("NoSuchMethodException: Can't find constructor for class: "+objecttype.getObjectClass()+" with parameters {BasicAttributes,String}");
                        } catch (InstantiationException e)
                        {
                            ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                                202,"Ldap provider session getData","InstantiationException : Can't find constructor for class: "+objecttype.getObjectClass()+" with parameters {BasicAttributes,String}",e);
                            throw new DataProviderException("InstantiationException : Can't find constructor for class: "+objecttype.getObjectClass()+" with parameters {BasicAttributes,String}");
                        }catch(IllegalAccessException e)
                        {
                            ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                                202,"Ldap provider session getData","IllegalAccessException : Can't access constructor for class: "+objecttype.getObjectClass()+" with parameter {BasicAttributes,String} probably it's has private access",e);
                            throw new DataProviderException("IllegalAccessException : Can't access constructor for class: "+objecttype.getObjectClass()+" with parameter {BasicAttributes,String} probably it's has private access");
                        }catch(InvocationTargetException e)
                        {
                            ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                                202,"Ldap provider session getData",e.getMessage(),e);
                            throw new DataProviderException("InvocationTargetException : in getData"+e.getMessage());
                        }
                   }

            }
            // Values are only attached after every entry has been built. Any failure above means
            // no partial result is returned.
            result.setValues(v);
        } catch(DataProviderException e)
        {
            ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                202,"Ldap provider session getData",e.getMessage(),e);
            throw e;
        }
        catch (NamingException e)
        {
            ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                202,"Ldap provider session getData",e.getMessage(),e);
            // Directory errors, such as an unknown base or a rejected filter or sort control,
            // reach the caller as a DataProviderException.
            throw new DataProviderException("Naming exception in getData(ObjectInfo,Query,int): " + e.getMessage());
        }

        int count = 0;
        if((result!=null)&&(result.getValues()!=null))
        {
            // The query time covers the whole call from the type checks through building the
            // objects.
            result.set__querytime(System.currentTimeMillis()-dtime);
            count =result.getValues().size();
        }
        ProviderTools.createLog(this,logging,5,2,"DLLDAP",0,0,202,
        "Ldap provider session getData","Returning "+result,null);
        return result;
 }

 /**
 * Retrieve data ordered according given criteria from LDAP repository.
 *
 * @param   fields      a set of Field  on which a getvalues should be performed
 * @param   query       a query statement: if it is null it will return all objects
 * @param   locktype    locking type (no lock)
 *
 * @return  ResultSet of field values
 *
  */

    public ResultSet getData(Field[] fields,Query query,int locktype)
        throws DataProviderException
    {
        // Field-level read. The object type of the first field drives the query, so all fields are
        // expected to belong to that type. A null or empty field array gives a ResultSet with
        // neither type nor values.
        ResultSet result = new ResultSet();
        if((fields!=null)&&(fields.length>0))
        {
            ObjectInfo oi = fields[0].getObjectInfo();
            result.setObjectInfo(oi);
            // Permission, lock and query checks all happen in the object-level getData this calls.
            ResultSet rs = getData(oi,query,locktype);
            if(rs!=null)
            {
                Vector vg = rs.getValues();
                if (vg!=null)
                {
                    Vector v = new Vector();
                    for(int i=0;i<vg.size();i++)
                    {
                       // Each row is a Value array in the same order as the fields. For example,
                       // fields {name, sender} give rows [nameValue, senderValue] for each object
                       // found.
                       Value[] values = new Value[fields.length];
                       for(int j=0;j<fields.length;j++)
                       {
                            LdapDataObjectInterface ldoi = (LdapDataObjectInterface)vg.elementAt(i);
                            // getValue reads each field through the object's public get__<field>
                            // method and fails if the object is not an instance of the field's
                            // class.
                            values[j] = getValue(ldoi,fields[j]);
                       }
                       v.add(values);
                    }
                    result.setValues(v);
                }
            }
        }
        return result;
    }

    /**
     * Renames the entry when the update contains a field called "name" whose value differs from
     * the object's current name. Only the last RDN changes: for DN cn=old,ou=p the parent ou=p is
     * looked up, cn=old is renamed to <name attribute>=new, and the object's DN becomes the new
     * name. A NamingException stops the update in progress.
     */
    private void renameIfNeeded(LdapDataObjectInterface obj,Hashtable fv) throws NamingException
    {
        if(fv!=null)
        {
            String oname = obj.getName();
            Enumeration e = fv.keys();
            while (e.hasMoreElements())
            {
                Field f = (Field)e.nextElement();
                if(f.getField().equals("name"))
                {
                    Value v = (Value)fv.get(f);
                    String nname = v.getValue().toString();
                    if(!oname.equals(nname))
                    {
                        String odn = obj.getDN();
                        Name oldn = getNameInContext(odn);
                        Name prefix = oldn.getPrefix(oldn.size()-1);
                        String suffix = oldn.get(oldn.size()-1);
                        DirContext ctx = (DirContext)rootContext.lookup(prefix);
                        // The RDN attribute is whatever LDAP attribute the object maps the "name"
                        // field to, so renaming keeps the same attribute type.
                        String newname = obj.getLdapAttribute("name")+"="+nname;
                        ctx.rename(suffix,newname);
                        Name nn = prefix.add(newname);
                        obj.setDN(nn.toString());
                    }
                }
            }
        }
    }


/**
 * update all objects identified by query statement
 *
 * @param   ot          an objectInfo
 * @param   query       a query statement: if it is null all objects are updated
 * @param   fieldvalue  hashtable contains pairs <Field,Value>. For each field the object class
 *                      must have a set__* method accepting the value.
 *
 * @return  number of updated objects
 *
 * @throws DataProviderException  if invalid object type
 *
 * @throws DataProviderException   if some exception occur
 */
    public int updateData(  ObjectInfo ot, Query query,
                            Hashtable fieldvalue)
            throws DataProviderException
    {
        // Updates every object that getData returns for the query. As a result, reads are
        // restricted the same way, including the sender/receiver filter for InterchangeIndividual
        // types.
        ProviderTools.createLog(this,logging,7,1,"DLLDAP",0,0,205,
                "Ldap provider session updateData","ObjectInfo: "+ot+" ,query: "+query+" ,fieldvalue  : "+fieldvalue,null);
        long timestamp = System.currentTimeMillis();


        ObjectInfo objecttype = LdapDataProvider.getLdapAnalog(ot);


        if (!isSupportedClass(objecttype))
        {
            ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                    205,"Ldap provider session updateData","Objecttype: "+objecttype+" is not supported by ldapdataprovidersession",null);
            throw new InvalidObjectTypeException("Objecttype: "+objecttype+" is not supported by ldapdataprovidersession");
        }

        // Updating needs permission code 2 on top of the read permission checked inside getData.
        if (!ProviderTools.hasPermission(ot,userprofile,2))
        {
            String msg = "ERROR: user "+getUserName()+" has no READ permission for objecttype:"+ot;
            ProviderTools.createLog(this,logging,4,0,"DLLDAP",400,0,
                205,"Ldap provider session updateData",msg,null);
            throw new DataProviderException(msg);
        }

        int result = 0;
        // With a null fieldvalue table nothing is read or written and the result is 0.
        if(fieldvalue!=null)
        {
            ResultSet rs = getData(ot,query,NOLOCK);
            if(rs!=null&rs.getValues()!=null)
            {
               Vector v = rs.getValues();
               for(int i=0;i<v.size();i++)
               {
                   try
                    {
                        LdapDataObjectInterface obj = (LdapDataObjectInterface)v.elementAt(i);

                        // Objects that map a timestamp attribute get the current time. A timestamp
                        // field is also added to the caller's table, so it is written along with
                        // the other changes and the table keeps that entry after the call.
                        if(obj.getLdapAttribute("timestamp")!=null)
                        {
                            Vector tv  = new Vector();

                            tv.add(StringTools.dateToString(new Date(timestamp)));
                            obj.setLdapAttributeValues(obj.getLdapAttribute("timestamp"),tv);
                            fieldvalue.put(new Field(objecttype,"timestamp"),new Value(timestamp));
                        }

                        // The rename must happen before the DN is read below, so the attribute
                        // changes go to the entry under its new name.
                        renameIfNeeded(obj,fieldvalue);

                        String dn = obj.getDN();
                        Name udn = getNameInContext(dn);
                        // The size is read after the timestamp entry was added, so the array has
                        // room for it.
                        int count = fieldvalue.size();

                        // Specify the changes to make
                        ModificationItem[] mods = new ModificationItem[count];

                        Enumeration e = fieldvalue.keys();
                        for (int j = 0; j < count; j++)
                        {
                             Field f = (Field)e.nextElement();
                             Value value = (Value)fieldvalue.get(f);
                             //Now we have to find associated with these value related ldap attribute
                             String fname = f.getField();
                             // Each field name is mapped to the object's LDAP attribute name, and
                             // that attribute receives the new values.
                             String aname = (obj.getLdapAttribute(fname));

                             BasicAttribute mod0 = new BasicAttribute(aname);
                             // The new value passes through a fresh object's set__ method, and
                             // that object's attribute values are read back. This way the object
                             // class decides how a field value is turned into LDAP strings.
                             Vector vlist = getNewLdapAttributeValue(objecttype,fname,value.getValue());
                             if(vlist!=null)
                             {
                                 for (int k=0;k<vlist.size();k++)
                                 {
                                    String fvalue = (String)vlist.elementAt(k);
                                    if(!mod0.add(fvalue))
                                    {
                                        ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                                                205,"Ldap provider session updateData",
                                                "Can't add "+fvalue+"to the atribute: "+aname+" probably value already exists",null);
                                        throw new DataProviderException("Can't add "+fvalue+"to the atribute: "+aname+" probably value already exists");
                                    }
                                 }
                             }
                             // REPLACE overwrites all existing values of the attribute. When the
                             // value list is null or empty, no values are sent, which removes the
                             // attribute from the entry.
                             mods[j] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE, mod0);
                        }
                        // Perform requested modifications to named object
                        rootContext.modifyAttributes(udn, mods);
                        // Counts only entries whose modifications were accepted.
                        result++;
                   }catch (NamingException e)
                    {
                        ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                                205,"Ldap provider session updateData",e.getMessage(),e);
                        // The message includes how many objects were already modified. Those
                        // changes stay in place because there is no rollback.
                        throw new DataProviderException("NamingException in LdapDataProvider updateData: " + e.getMessage()+" "+result+" records were ");
                   }
               }
            }
        }
        ProviderTools.createLog(this,logging,5,2,"DLLDAP",0,0,205,"Ldap provider session updateData",
            result+" objects were updated of object type "+objecttype,null);
        return result;
    }
/**
 * Add new objects to database.
 *
 * @param   ot          an objectInfo of objects to add.
 * @param   resultset   a resultset of objects to add.
 *
 * @return  ResultSet of added objects (values should preferably be sets of string)
 *
 * @throws DataProviderException  in the case that objects cannot be added to database
 */
    public ResultSet addData(   ObjectInfo ot,
                                ResultSet resultset)
    throws DataProviderException
    {
        // Adds each object as a new directory entry. Objects of a type that is already LDAP-backed
        // are written as they are, while others are first copied into the LDAP-backed class.
        ProviderTools.createLog(this,logging,7,1,"DLLDAP",0,0,204,
            "Ldap provider session addData","ObjectInfo: "+ot+" ,ResultSet: "+resultset,null);
        long timestamp = System.currentTimeMillis();
        ResultSet result = new ResultSet();
        result.setTimestamp(timestamp);
        Vector resultv = new Vector();
        result.setValues(resultv);
        ObjectInfo objecttype = ot;
        ResultSet rs = resultset;

        // Objects already of an LDAP-backed class skip the type mapping and conversion, and are
        // added as given.
        if(!isSupportedClass(objecttype))
        {
            // A type that is not LDAP-backed is replaced by its counterpart, which must itself be
            // LDAP-backed, or the add is refused.
            objecttype = LdapDataProvider.getLdapAnalog(ot);

            if (!isSupportedClass(objecttype))
            {
                ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                        204,"Ldap provider session addData","Objecttype: "+objecttype+" is not supported by ldapdataprovidersession",null);
                throw new InvalidObjectTypeException("Objecttype: "+objecttype+" is not supported by ldapdataprovidersession");
            }
        }
        // Adding needs permission code 2, checked against the type as the caller passed it.
        if (!ProviderTools.hasPermission(ot,userprofile,2))
        {
            String msg = "ERROR: user "+getUserName()+" has no READ permission for objecttype:"+objecttype;
            ProviderTools.createLog(this,logging,4,0,"DLLDAP",400,0,
                204,"Ldap provider session addData",msg,null);
            throw new  DataProviderException(msg);
        }

        if(interchangeIndividualClass == null)
            interchangeIndividualClass = classForName("be.obvovik.jc.core.InterchangeIndividual");
        // InterchangeIndividual data is checked for this user against the caller's original
        // ResultSet, before any conversion.
        if(interchangeIndividualClass.isAssignableFrom(objecttype.getObjectClass()))
            JCDataSession.checkInterchangeIndividualData(resultset,userprofile);

        // Conversion is needed only when the caller's type was not LDAP-backed. The objecttype
        // found above is used as the target class.
        if(!isSupportedClass(ot))
        {
            rs = converResultSet(resultset,ot,objecttype);
        }

        result.setObjectInfo(objecttype);
        if(rs!=null && rs.getValues()!=null)
        {
            Vector values = rs.getValues();

            for(int i=0;i<values.size();i++)
            {
                // Entries are created under the base DN by default, with RDN <name
                // attribute>=<object name>.
                String baseou = basedn;
                LdapDataObjectInterface obj = (LdapDataObjectInterface)values.elementAt(i);
                    if(baseou==null)
                        baseou="";
                try
                {
                    // Objects that map a timestamp attribute are stamped with the time at which
                    // this add started.
                    if(obj.getLdapAttribute("timestamp")!=null)
                    {
                        Vector tv  = new Vector();

                        tv.add(StringTools.dateToString(new Date(timestamp)));
                        obj.setLdapAttributeValues(obj.getLdapAttribute("timestamp"),tv);
                    }

                    Name basen = getNameInContext(baseou);
                    DirContext ctx = (DirContext)rootContext.lookup(basen);


                    String newobjname = "";
                    String odn = obj.getDN();
                    newobjname = obj.getLdapAttribute("name")+"="+obj.getName();

                    // An object that already carries a DN overrides the default. Its parent is the
                    // DN without its last component, and that last component is used as the RDN.
                    // For example, ou=test,ou=vvv,ou=senders is created as ou=test under
                    // ou=vvv,ou=senders.
                    if((odn!=null)&&(odn.length()>0))
                    {
                       Name oname = getNameInContext(odn);
                       if(!oname.isEmpty())
                       {
                           Name on = oname.getPrefix(oname.size() - 1);
                           newobjname = oname.get(oname.size() - 1);
                           ctx = (DirContext)rootContext.lookup(on);
                       }//else newobjname is correct
                    }//else newobjname is correct


                    // getAttributes fails when the object has no object classes or lacks a
                    // required attribute, so nothing is written for such an object.
                    BasicAttributes attrs = getAttributes(obj);
                    DirContext udc = ctx.createSubcontext(newobjname,attrs);

                    // The object receives its full DN from the new context so later updates and
                    // deletes can address it.
                    if(udc!=null)
                        obj.setDN(udc.getNameInNamespace());

                    // The result holds the object names, not the objects themselves.
                    resultv.add(obj.getName());

                 }catch(NamingException e)
                  {
                    ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                        204,"Ldap provider session addData",e.getMessage(),e);
                    // Objects created before the failing one remain in the directory.
                    throw new DataProviderException("NamingException in LdapDataProvider.add() "+e.getMessage());
                  }
            }
        }
        ProviderTools.createLog(this,logging,5,2,"DLLDAP",0,0,204,
            "Ldap provider session addData"," objects were added to database of object type "+objecttype,null);
        return result;
    }

/**
 * delete all objects from database identified by query statement.
 *
 * @param   ot          an object type (non abstract class)
 * @param   query       a query statement: if it is null all objects are deleted
 *
 * @return  number of deleted objects
 *
 * @throws DataProviderException  if invalid object type
 * @throws DataProviderException  if some exception occur in provider (i.e. database is not accessible)
 */
    public int deleteData(  ObjectInfo ot, Query query)
          throws DataProviderException
    {
        // Deletes every object that getData returns for the query, together with any entries below
        // each one.
        ProviderTools.createLog(this,logging,7,1,"DLLDAP",0,0,203,
            "Ldap provider session deleteData","ObjectInfo "+ot+" ,Query "+query,null);

        ObjectInfo objecttype = LdapDataProvider.getLdapAnalog(ot);


        if (!isSupportedClass(objecttype))
        {
            ProviderTools.createLog(this,logging,3,0,"DLLDAP",400,0,
                    203,"Ldap provider session deleteData","Objecttype: "+objecttype+" is not supported by ldapdataprovidersession",null);
            throw new InvalidObjectTypeException("Objecttype: "+objecttype+" is not supported by ldapdataprovidersession");
        }

        // Deleting needs permission code 3, and the read inside getData also needs code 1.
        if (!ProviderTools.hasPermission(ot,userprofile,3))
        {
            String msg = "ERROR: user "+getUserName()+" has no READ permission for objecttype:"+objecttype;
            ProviderTools.createLog(this,logging,4,0,"DLLDAP",400,0,
                203,"Ldap provider session deleteData",msg,null);
            throw new DataProviderException(msg);
        }

        int result = 0;
        ResultSet rs = getData(ot,query,NOLOCK);
        if(rs!=null&&rs.getValues()!=null)
        {
            Vector val = rs.getValues();
             LdapDataObjectInterface obj = null;
            for(int i=0;i<val.size();i++)
            {
                 obj = (LdapDataObjectInterface)val.elementAt(i);
                 // removeDN reports failure instead of throwing. An object that cannot be removed
                 // is skipped and left out of the count, and the loop goes on with the next one.
                 if(removeDN(obj.getDN()))
                 {
                     result++;
                    ProviderTools.createLog(this,logging,7,0,"DLLDAP",0,0,203,
                        "Ldap provider session deleteData","Dn : "+obj.getDN()+" removed",null);
                 }
            }
        }
        ProviderTools.createLog(this,logging,5,2,"DLLDAP",0,0,203,
            "Ldap provider session deleteData",result+" object were deleted of object type "+objecttype,null);
        return result;
    }

    /*
    * check that provider is supporting object
    */
    static Class ldapDataObjectInterfaceClass;
    /**
     * True when the type's class implements or extends LdapDataObjectInterface. The interface
     * Class object is looked up once and cached in the static field.
     */
    public boolean isSupportedClass(ObjectInfo objecttype)
    {
        Class ldapDataObjectInterfaceClass1;
        if(ldapDataObjectInterfaceClass==null)
            ldapDataObjectInterfaceClass = ldapDataObjectInterfaceClass1 = classForName("be.obvovik.datalayer.provider.ldap.LdapDataObjectInterface");
        else
            ldapDataObjectInterfaceClass1 = ldapDataObjectInterfaceClass;
        if(ldapDataObjectInterfaceClass1.isAssignableFrom(objecttype.getObjectClass()))
            return true;
        else
            return false;
    }

    /**
     * Converts a full DN into a name relative to rootContext by cutting off the root context's own
     * DN when the name ends in it. For example, with root ou=test,dc=x, the name cn=a,ou=test,dc=x
     * becomes cn=a, while a name outside that root is returned unchanged. On any parsing or naming
     * failure it prints the stack trace and returns null.
     */
    public Name getNameInContext(String name) throws NamingException
    {
        String result = null;
        try
        {
            NameParser np = rootContext.getNameParser("");
            Name n = np.parse(name);
            Name n1 = np.parse(rootContext.getNameInNamespace());//name of the root context
            if(n.startsWith(n1))
            {
                return n.getSuffix(n1.size());
            }else
            {
               return n;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the object class part of a filter from a template instance of the LDAP-backed type.
     * For classes {top, person} the result is (&((objectclass=top)(objectclass=person))), and a
     * single class gives just (objectclass=top).
     */
    public static String getFilterQuery(ObjectInfo ot) throws DataProviderException
    {
        ObjectInfo oi = LdapDataProvider.getLdapAnalog(ot);
        LdapDataObjectInterface ldo = getInstance(oi);
        String[] oc = ldo.getObjectClass();

        String result = "";
        if((oc!=null)&&(oc.length>0))
        {
            result = "(objectclass="+oc[0]+")";
        }
        Operation o = new Operation(Operation.AND);
        for(int i=1;i<oc.length;i++)
        {
           String s = "(objectclass="+oc[i]+")";
           result = addQuery(result,o,s);
        }
        return result;
    }

    /**
     * Combines the type's object class filter with the query filter under AND.
     */
    public String getQueryString(ObjectInfo objecttype,Query query) throws DataProviderException
    {
        return addQuery(getFilterQuery(objecttype),new Operation(Operation.AND),getQueryString(query));
    }

    /**
     * Translates a Query tree into an LDAP filter. A null or null-valued query gives
     * (objectClass=*). A compound query combines both sides with its operation. A leaf compares
     * one field's LDAP attribute with a value, and a comparison between two fields is refused.
     * Boolean values are upper-cased, so true becomes TRUE, and other values are escaped.
     */
    public String getQueryString(Query query) throws DataProviderException
    {
        String result = "";
        if((query!=null)&&(!query.isNull()))
        {
            if(query.getQuery1()!=null)
                result = addQuery(getQueryString(query.getQuery1()),query.getOperation(),getQueryString(query.getQuery2()));
            else
               if(query.getField1()!=null)
               {
                   if(query.getField2()!=null)
                   {
                       throw new DataProviderException("Ldap data provider do not support query format field1<operation>field2");
                   }
                   if(isSupportedClass(LdapDataProvider.getLdapAnalog(query.getField1().getObjectInfo())))
                   {
                       LdapDataObjectInterface o = getInstance(query.getField1().getObjectInfo());

                       if(!query.getField1().getField().equals("timestamp"))
                           result = "("+o.getLdapAttribute(query.getField1().getField())+getOperationSign(query.getOperation())+
                             escapeFilterValue(String.valueOf((query.getValue().getType()==Value.BOOLEAN)?(query.getValue().getValue().toString().toUpperCase()):(query.getValue().getValue())))+")";
                       else
                       {
                           // Timestamp values arrive as a Long of milliseconds and are written in
                           // StringTools date form. The value -1 leaves this leaf as an empty
                           // string, so it adds no condition.
                           long lt = ((Long)query.getValue().getValue()).longValue();
                           if(lt!=-1)
                               result = "("+o.getLdapAttribute(query.getField1().getField())+getOperationSign(query.getOperation())+
                                   StringTools.dateToString(new Date(lt))+")";
                       }
                   }else
                   {
                       throw new DataProviderException("Field object type: "+query.getField1().getObjectInfo()+" is not supported by ldap provider");
                   }
               }
        }else
            return "(objectClass=*)";
        return result;
    }


 /**
  * Maps an operation to its LDAP filter symbol. For example, EQUALS gives =, LESSEQUALS <= and OR
  * |. Any other type, including strict less or greater, throws.
  */
 public static String getOperationSign(Operation o) throws DataProviderException
    {
        switch(o.getType())
        {
            //operations
            case Operation.EQUALS:
                return  "=";
            case Operation.LESSEQUALS:
                return  "<=";
            case Operation.GREATEREQUALS:
                return ">=";
            case Operation.AND:
                return "&";
            case Operation.OR:
                return "|";
            default:
                throw new DataProviderException ("Not supported operation type: "+o.getType());
        }
    }

    /**
     * Joins two filter strings as "(" + symbol + "(" + s1 + s2 + "))". For example, (a=1) and
     * (b=2) under OR become (|((a=1)(b=2))).
     */
    public static String addQuery(String s1,Operation op,String s2) throws DataProviderException
    {
      return "("+getOperationSign(op)+"("+s1+s2+"))";
    }

    /*
    * escapes characters that would change the structure of an ldap filter (RFC 4515)
    */
    private static String escapeFilterValue(String value)
    {
        // Backslash, both parentheses and NUL are replaced by a backslash and their two-digit hex
        // code, so a value such as a(b becomes a\28b and cannot close or open a filter group.
        StringBuffer sb = new StringBuffer(value.length());
        for(int i=0;i<value.length();i++)
        {
            char c = value.charAt(i);
            switch(c)
            {
                case '\\': sb.append("\\5c"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }



    /**
     * Creates a template instance of the LDAP-backed type by passing nulls to its
     * (BasicAttributes, String) constructor. The callers use it to read the attribute mapping and
     * object classes, not directory data. A type whose class does not implement
     * LdapDataObjectInterface fails the cast and is reported as a DataProviderException.
     */
    public static LdapDataObjectInterface getInstance(ObjectInfo ot) throws DataProviderException
    {
        ObjectInfo objecttype = LdapDataProvider.getLdapAnalog(ot);
        LdapDataObjectInterface result = null;
        try
        {
            DirContext dc = null;

            String ss = null;
            Class cl = objecttype.getObjectClass();
            if(basicAttributesClass==null)
                basicAttributesClass = classForName("javax.naming.directory.BasicAttributes");
            if(stringClass==null)
                stringClass = classForName("java.lang.String");
            Class[] params = {basicAttributesClass,stringClass};
            Constructor constructor = cl.getConstructor(params);
            Object[] p = {dc,ss};
            Object r = constructor.newInstance(p);
            result = (LdapDataObjectInterface)r;
            return result;
        }
         catch (ClassCastException e)
        {
         throw new DataProviderException("ClassCastException: ObjectInfo "+objecttype.getObjectClass()+"must be a subclass of LdapDataObjectInterface: ");
        }catch (NoSuchMethodException e)
        {
         throw new DataProviderException("NoSuchMethodException: Can't find constructor for class: "+objecttype.getObjectClass()+" with parameter { BasicAttributes.class,String.class }");
        } catch (InstantiationException e)
        {
         throw new DataProviderException("InstantiationException : Can't find constructor for class: "+objecttype.getObjectClass()+" with parameter { BasicAttributes.class,String.class }");
        }catch(IllegalAccessException e)
        {
         throw new DataProviderException("IllegalAccessException : Can't access constructor for class: "+objecttype.getObjectClass()+" with parameter { BasicAttributes.class,String.class } probably it's has private access");
        }catch(InvocationTargetException e)
        {
         throw new DataProviderException("InvocationTargetException : in LdapDataProviderSession.getInstance"+e.getMessage());
        }
    }

    /*
    * remove recursively all dns which are children of dn. and the dn itself.
    */

    public boolean removeDN(String dn)
    {
        // Children are removed depth-first before their parent, because an LDAP server will not
        // delete an entry that still has entries below it. Each child's DN is formed as its listed
        // name plus "," plus the parent DN. Any failure prints the stack trace and returns false,
        // and entries already removed stay removed.
        if(dn==null)
            return false;
        try
        {
            Name cdn = getNameInContext(dn);
            NamingEnumeration ne = rootContext.list(cdn);
            while(ne.hasMore())
            {
                NameClassPair nc = (NameClassPair)ne.next();
                removeDN(nc.getName()+","+dn);
            }
            rootContext.destroySubcontext(cdn);
            return true;
        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the attribute set used to create an entry: one multi-valued objectclass attribute,
     * plus every mapped attribute of the object that has at least one value. Each required
     * attribute that gets a value is struck from a checklist. For example, required {objectclass,
     * cn, sn} with only cn set fails and lists sn. The set is created case-sensitive, and the
     * checklist also compares names exactly.
     */
    public BasicAttributes getAttributes(LdapDataObjectInterface obj) throws DataProviderException
    {
        BasicAttributes result = new BasicAttributes(false);
        String[] objectclass = obj.getObjectClass();
        String[] mattr = obj.getRequiredAttributes();
        Vector req = new Vector();
        if(mattr!=null)
        {
            for(int i=0;i<mattr.length;i++)
            {
                req.add(mattr[i]);
            }// we have to find which one of these attributes we have set.
        }

        if((objectclass!=null)&&(objectclass.length>0))
        {
            BasicAttribute oclass = new BasicAttribute("objectclass");
            for(int i=0;i<objectclass.length;i++)
            {
                oclass.add(objectclass[i]);        //add all object classes.
            }
            result.put(oclass);
            // objectclass is always supplied here, so it is never reported as missing.
            req.remove("objectclass");
            Enumeration e = obj.keys();
            while (e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                // Keys from the object are field names. Only those that map to an LDAP attribute
                // name are written.
                String aname = obj.getLdapAttribute(key);//we should take attributes name
                if(aname!=null)
                {
                    BasicAttribute optional =new BasicAttribute(aname);
                    Vector v = obj.getLdapAttributeValues(aname);
                    if((v!=null)&&(v.size()>0))
                    {
                        for(int i=0;i<v.size();i++)
                        {
                            if(!optional.add(v.elementAt(i)))
                                throw new DataProviderException("Can't add "+v.elementAt(i)+"to the atribute: "+aname+" probably value already exists");
                        }
                        result.put(optional);
                        req.remove(aname);
                    }
                }
            }

            if(req.size()!=0)
            {
               String attrs = "";
               for(int i=0;i<req.size();i++)
               {
                   attrs = attrs+req.elementAt(i)+" ";
               }
               throw new DataProviderException("Attributes :\""+attrs+"\"  are requered to create the object in LDAP");
            }
            return result;
        }else
            throw new DataProviderException("Object do not have objectclass parameter defined, can't create ldap instance of the object");

    }

    /**
     * Copies each object into the LDAP-backed class through a public constructor whose single
     * parameter is exactly the original class. Any failure, including a missing constructor,
     * becomes a DataProviderException naming the original exception type.
     */
    private ResultSet converResultSet(ResultSet resultset,ObjectInfo ot,ObjectInfo objecttype) throws DataProviderException
    {
        try
        {
            Class neededclass = objecttype.getObjectClass();
            Class existingclass = ot.getObjectClass();
            Class[] args = {existingclass};
            Constructor c = neededclass.getConstructor(args);
            ResultSet result = new ResultSet();
            result.setObjectInfo(objecttype);
            Vector val = resultset.getValues();
            Vector rval = new Vector();
            for(int i=0;i<val.size();i++)
            {
               Object[] param = {val.elementAt(i)};
               rval.add(c.newInstance(param));
            }
            result.setValues(rval);
            return result;
        }catch(Exception e)
        {
             throw new  DataProviderException("Exception "+e.getClass().getName()+" with error message: "+e.getMessage()+
            " occur while trying to conver result set");
        }
    }

    /**
     * Finds the LDAP strings for a new field value. It sets the value on a fresh template object
     * through updateValue and then reads back that object's values for the field's LDAP attribute.
     */
    public Vector getNewLdapAttributeValue(ObjectInfo objecttype,String fname,Object newv) throws DataProviderException
    {
        LdapDataObjectInterface obj = getInstance(objecttype);
        updateValue(obj,fname,newv);

        return obj.getLdapAttributeValues(obj.getLdapAttribute(fname));
    }




    /*
    * updates value newvalue in ldapdataobject obj
    * throws exception if corresponding update methods doesen't exist
    */

    public void updateValue(LdapDataObjectInterface obj,String fieldname,Object newvalue) throws DataProviderException
    {
        // Finds a method named set__<fieldname>, ignoring case, with one parameter that can take
        // the value. This covers a null value, a parameter type the value's class can be assigned
        // to, or an int, boolean, long or double parameter paired with its wrapper, so an Integer
        // can reach set__age(int). When an invocation fails, its stack trace is printed and the
        // search goes on. The method throws if no setter succeeds.
        Method[] mts = ProviderTools.getMethods(obj.getClass());
        if(mts!=null)
        {
            for(int i=0;i<mts.length;i++)
            {
               if(mts[i].getName().equalsIgnoreCase("set__"+fieldname))
               {
                    Class[] prm = mts[i].getParameterTypes();
                    if((prm.length==1))
                    {
                          if((newvalue==null)||(prm[0].isAssignableFrom(newvalue.getClass())||
                              (prm[0].equals(int.class)&&newvalue.getClass().equals(integerClass==null?(integerClass=classForName("java.lang.Integer")):integerClass) ||
                              (prm[0].equals(boolean.class)&&newvalue.getClass().equals(booleanClass==null?(booleanClass=classForName("java.lang.Boolean")):booleanClass))||
                              (prm[0].equals(long.class)&&newvalue.getClass().equals(longClass==null?(longClass=classForName("java.lang.Long")):longClass)))||
                              (prm[0].equals(double.class)&&newvalue.getClass().equals(doubleClass==null?(doubleClass=classForName("java.lang.Double")):doubleClass))))
                        {

                            Object[] params = new Object[1];
                            params[0] =newvalue;
                            try
                            {
                                mts[i].invoke(obj,params);
                                return;
                            }
                            catch (IllegalAccessException e)
                            {
                                e.printStackTrace();
                            }
                            catch (InvocationTargetException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        throw new DataProviderException ("can't find setter method for updating field: "+fieldname);
    }

    /**
     * Sample run that connects with fixed settings and adds one trading partner profile. Because
     * its DN is preset, the entry is created under that DN's parent rather than under the base DN.
     */
    public static void main(String[] args) throws Exception
    {
        try
        {
            LdapDataProviderSession session = new LdapDataProviderSession("ldap://ldap.example:389/ou=test,ou=jcommerce,dc=example,dc=be","ou=senders,ou=dataset1,ou=jcommerce community",
                    "simple","cn=directory manager","<password>",binary_attributes,false,null,new UserProfile(null),null);
            ObjectInfo oi = new ObjectInfo(tradingPartnerProfileLdapClass==null?(tradingPartnerProfileLdapClass =
                       classForName("be.obvovik.datalayer.provider.ldap.TradingPartnerProfileLdap")):tradingPartnerProfileLdapClass,"dataset1");
            TradingPartnerProfileLdap tpp = new TradingPartnerProfileLdap();
            tpp.setDN("ou=test,ou=vvv,ou=senders,ou=dataset1,ou=jcommerce community");
            ResultSet toadd = new ResultSet();
            Vector v = new Vector();
            v.add(tpp);
            toadd.setValues(v);
            session.addData(oi,toadd);
        } catch(DataProviderException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads a field through the public no-argument method get__<field>, matched case-sensitively,
     * on an object of the field's class, and wraps the result in a Value. It throws when the
     * object has the wrong type or no such getter.
     */
    public static Value getValue(Object dbobj,Field field) throws DataProviderException
    {
        Value result = null;
        if(field.getObjectInfo().getObjectClass().isInstance(dbobj))
        {
            Class cl = field.getObjectInfo().getObjectClass();
            String fieldname = field.getField();
            String mname = "get__"+fieldname;
            Method[] mth = ProviderTools.getMethods(cl);
            if(mth!=null && mth.length>0)
            {
                for(int i=0;i<mth.length;i++)
                {
                    if(mth[i].getName().equals(mname)&&mth[i].getParameterTypes().length==0&&Modifier.isPublic(mth[i].getModifiers()))
                    {
                        try
                        {
                            return new Value(mth[i].invoke(dbobj,null));
                        }catch(IllegalAccessException e)
                        {
                            throw new DataProviderException ("IllegalAccessException in LdapDataProviderSession getValue:"+e.getMessage());
                        }catch(InvocationTargetException e)
                        {
                            throw new DataProviderException ("InvocationTargetException "+" in LdapDataProviderSession getValue:"+e.getMessage());
                        }
                    }
                }
                throw new DataProviderException ("Exception while trying to get field: "+field.getField()+" value for object: "+dbobj+" , object doesn't have such field");
            }else
                throw new DataProviderException ("Exception while trying to get field: "+field.getField()+" value for object: "+dbobj+" , object doesn't have such field");
        }else
            throw new DataProviderException ("Exception while trying to get field: "+field.getField()+" value for object: "+dbobj+" ,invalid object type");
    }

    /**
     * Returns null only when no profile is set, which the constructor does not allow.
     */
    public String getUserName()
    {
        if(userprofile!=null)
            return userprofile.getUserName();
        else
           return null;
    }
    // restricts queries on InterchangeIndividual objects to the user's sender or receiver,
    // unless the user has root or administrator permission level
    private Query secureQuery(Query qr,ObjectInfo oi)
    {
        // Users at permission level 348 or 245 get the query unchanged.
        if((userprofile.getPermissionLevel()==348)||(userprofile.getPermissionLevel()==245))
            return qr;
        if(interchangeIndividualClass == null)
            interchangeIndividualClass = classForName("be.obvovik.jc.core.InterchangeIndividual");
        if(interchangeIndividualClass.isAssignableFrom(oi.getObjectClass()))
        {

            String s = userprofile.getSender();
            String r = userprofile.getReceiver();
            Field auditnf  = new Field(oi,"name");
            Field senderf = new Field(oi,"sender");
            Field receiverf = new Field(oi,"receiver");
            // Empty sender or receiver strings count as absent.
            if((s!=null)&&(s.equals("")))
                s=null;
            if((r!=null)&&(r.equals("")))
                r=null;
            // getOperationSign has no case for LESS, so building the filter for this query throws.
            // A user with neither sender nor receiver therefore gets a DataProviderException from
            // getData instead of an empty result.
            if((s==null)&&(r==null))
                return new Query(auditnf,new Operation(Operation.LESS),new Value(""));// you are not allowed to select any thing

            Query result = null;
            // The restriction is sender = s, receiver = r, or, when both are set, (sender = s OR
            // receiver = r). It is then ANDed with a non-null caller query.
            if(s!=null)
            {
               result = new Query(senderf,new Operation(Operation.EQUALS),new Value(s));
            }
            if(r!=null)
            {
                if(result!=null)
                    result = new Query(result,new Operation(Operation.OR),new Query(receiverf,new Operation(Operation.EQUALS),new Value(r)));
                else
                    result = new  Query(receiverf,new Operation(Operation.EQUALS),new Value(r));
            }

            if(qr!=null)
            {
                if(!qr.isNull())
                    result = new Query(result,new Operation(Operation.AND),qr);
                // Paging, ordering, getLast and clone settings are copied onto the new root,
                // because getData reads them from the query it is given. With a null caller query
                // the restriction keeps its default settings.
                result.setBlockSize(qr.getBlockSize());
                result.setOrderType(qr.getOrderType());
                result.setGetLast(qr.getGetLast());
                result.setOrderFields(qr.getOrderFields());
                result.setCloneLevel(qr.getCloneLevel());
            }
            return result;
        }
        return qr;
    }

    /**
     * Maps each order field to its LDAP attribute name through a template instance of that field's
     * type. The keys keep the order of the order fields.
     */
    private String[] getSortParams(Query q) throws DataProviderException
    {
       String[] result = new String[q.getOrderFields().length];
        for(int i=0;i<result.length;i++)
        {
            LdapDataObjectInterface o = getInstance(q.getOrderFields()[i].getObjectInfo());
            result[i] = o.getLdapAttribute(q.getOrderFields()[i].getField());
        }
        return result;
    }
    /**
    * returning provider session information like URL, database type. this is a description of the session.
    */

    public be.obvovik.datalayer.DataProviderSessionDescription getSessionDescription()
    {
        // Only the server URL and the bind principal are reported, and credentials are left out.
        DataProviderSessionDescription result = new DataProviderSessionDescription();
        result.setDescription(LDAPDATAPROVIDERSESSIONDESCRIPTION);
        result.setDBType("LDAP");
        Properties p  = new Properties();
        if(provider_url!=null)
            p.setProperty("server",provider_url);
        if(security_principal!=null)
            p.setProperty("databaseuser",security_principal);
        result.setSessionProperties(p);
        return result;

    }
/**
 * Class objects filled in on first use through classForName and then reused by every session.
 */
static Class interchangeIndividualClass;
static Class basicAttributesClass;
static Class stringClass;
static Class integerClass;
static Class booleanClass;
static Class longClass;
static Class doubleClass;
static Class tradingPartnerProfileLdapClass ;
     /**
      * Turns a missing class into a NoClassDefFoundError, so callers need no checked exception
      * handling.
      */
     static Class classForName(String className){try{return Class.forName(className);}catch(ClassNotFoundException e){throw new NoClassDefFoundError(e.getMessage());}}
}
