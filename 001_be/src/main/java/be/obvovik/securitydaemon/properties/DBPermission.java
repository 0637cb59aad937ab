package be.obvovik.securitydaemon.properties;

import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.securitydaemon.DaemonProperties;
import be.obvovik.securitydaemon.Profile;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p>Overview: Database permission class. Is used to pass through all security
 * permissions of a specific profile related to the database component.</p>
 *
 * <p>Design Patterns: For each property, the class <code>DBPermission</code>
 * has both getter and setter methods.</p>
 *
 * <b>Threading</b>: Only an invididual instance of a DBPermission class should be used by
 * a single thread. There is no synchronization provided on an instance. It is not thread safe.
 */

public class DBPermission extends DaemonProperties implements Serializable{

  /**
   * Codes passed to allowed(); each maps to a letter in the permission string: R, W or D.
   */
  static public final int PERMISSION_READ = 1;
  static public final int PERMISSION_WRITE = 2;
  static public final int PERMISSION_DELETE = 3;

  /**
   * ATTS and ATT_DESC are parallel arrays. The attribute names are matched in getValueAsString and
   * setValueAsString.
   */
  static public final String ATT_FULLACCESSDATASETS = "jcdbfullaccessdatasets";
  static public final String ATT_COLLPERMISSIONS = "jccollectionpermissions";
  static public final String[] ATTS = {ATT_FULLACCESSDATASETS,ATT_COLLPERMISSIONS};
  static public final String[] ATT_DESC = {"Full access datasets","Collection Permissions"};

  static public final String VERSION = "1.0.002 (25/01/2002)";

  /**
   * Translates the version of this object into a string
   * @return String String representation of this version
   */
  public String getVersion() { return ("1.0.002 (25/01/2002)");}

  private String[] full_access_datasets = null;
  private Hashtable coll_permissions = new Hashtable(15);

/**
 * Getter methods.
 */
  public String[] get__full_access_datasets() { return(full_access_datasets);}
  public Hashtable get__coll_permissions() { return(coll_permissions);}

/**
 * Setter methods
 */
  public void set__full_access_datasets(String[] value) { full_access_datasets = value;}
  public void set__coll_permissions(Hashtable h) { coll_permissions = h;}

/**
 * Constructor
 * @param p Reference to a <code>Profile</code> class
 */
  public DBPermission(Profile p) {
    init(p);
  }

/**
 * Constructor
 */
  public DBPermission(){}

  public void set__jcdbfullaccessdatasets(String[] value) { set__full_access_datasets(value); }
  /**
   * Accepts a comma-separated list such as "{coll1=RW},{coll2=R}".
   */
  public void set__jccollectionpermissions(String value) { coll_permissions = stringToCollectionPermission(value); }

/**
 * This method performs a <i>deep copy clone</i> of this
 * <code>DBPermission</code> object
 * @return DBPermission Clone of this object
 */
  public DBPermission deepClone(){
  DBPermission returnvalue = new DBPermission();
  String value;
  Object key;
  Hashtable temp_permissions = new Hashtable();

    Enumeration enumeration = coll_permissions.keys();

    // clone the collection<->permissions hashtable
    while (enumeration.hasMoreElements()) {
      key = enumeration.nextElement();
      value = (String)coll_permissions.get(key);
      // Assumes every value is a non-null String; anything else fails on the cast or the copy.
      temp_permissions.put(key,new String(value));
    }
    returnvalue.set__coll_permissions(temp_permissions);

    // clone the dataset array
    if (full_access_datasets!=null) {
      int length = full_access_datasets.length;
      String [] tempdata = new String[length];
      for (int i=0;i<length;i++) {
        // A null element in the array would throw here.
        tempdata[i] = new String(full_access_datasets[i]);
      }
      returnvalue.set__full_access_datasets(tempdata);
    }

    return(returnvalue);

  }

  /**
   * A dataset listed in full_access_datasets grants every permission. Otherwise the collection's
   * letters decide, and an unknown permission code or an unknown collection denies. A null dataset
   * name from rp throws when the list is non-empty.
   */
  public boolean allowed(RootInterface rp, int permission) {

	if (full_access_datasets!=null&&full_access_datasets.length>0) {
      String ds = rp.getValueDatasetName();
      for (int i=0;i<full_access_datasets.length;i++) {
        if (ds.equals(full_access_datasets[i]))
          return(true);
      }
    }

    Object obj = coll_permissions.get(rp.toSecurityKey());

    if (obj == null) return(false);

    String s = (String)obj;
    boolean granted = false;

    switch (permission) {
      case PERMISSION_READ:
        // Letters are matched anywhere in the string and are case-sensitive, so "r" does not grant
        // read.
        granted = (s.indexOf("R")>-1);
        break;
      case PERMISSION_WRITE:
        granted = (s.indexOf("W")>-1);
        break;
      case PERMISSION_DELETE:
        granted = (s.indexOf("D")>-1);
        break;
    }

    return(granted);

  }

  private Hashtable stringToCollectionPermission(String value){
    int count,index,i;
    String token;
    Hashtable result = new Hashtable();

    if (value!=null) {
      StringTokenizer tokenizer = new StringTokenizer(value,",");
      count = tokenizer.countTokens();
      for (i=0;i<count;i++) {
        token = tokenizer.nextToken();

        // {coll_name=LRWD}

        if (token!=null) {
          index = token.indexOf("=");
          // Drops the first and the last character, the braces: "{coll_name=LRWD}" gives key
          // "coll_name" and value "LRWD". Tokens without "=" are skipped. Splitting on "," means a
          // name or value cannot contain a comma.
          if (index!=-1) result.put(token.substring(1,index),token.substring(index+1,token.length()-1));
        }
      }
    }

    return(result);
  }

  private String collectionPermissionToString(DBPermission perm)  {
    String buff = "";
    Hashtable permissions = perm.get__coll_permissions();

    if (permissions != null) {
      Enumeration keys = permissions.keys();
      String key = null;
      String value = null;
      while (keys.hasMoreElements() ) {
        key = (String) keys.nextElement();
        value = (String)permissions.get(key);
        // The first entry is written without a leading comma. Hashtable order is unspecified, so
        // the entry order in the output can vary.
        if (buff.equals("")) // eerste
          buff="{"+key+"="+value+"}";
        else
          buff = buff+",{"+key+"="+value+"}";
      }
    }
    return(buff);
  }

  /**
   * Null input gives null, while an empty string gives an empty array. Empty items between commas
   * are dropped by StringTokenizer.
   */
  private String[] stringToFullAccess(String value){
    String[] result = null;

    if (value!=null) {
      StringTokenizer tokenizer = new StringTokenizer(value,",");
      result = new String[tokenizer.countTokens()];
      for (int i=0;i<result.length;i++)  result[i] = tokenizer.nextToken();
    }

    return(result);

  }

  private String fullAccessToString(DBPermission perm) {

    String[] sarray = perm.get__full_access_datasets();
    String buff="";

    if (sarray != null) {
      // buffer bouwen
      for (int i = 0; i<sarray.length; i++) {
        if (i==0) // eerste
          buff = sarray[0];
        else
          buff = buff+","+sarray[i];
      }
    }
    return(buff);
  }

  // generieke toegang tot de attribuutwaarden op naam
  public String getValueAsString(String attname) {
    // A null or empty list reads back as "". An unknown name returns null, and a null attname
    // throws.
    if (attname.equals(ATT_FULLACCESSDATASETS))
      return( ( full_access_datasets==null || full_access_datasets.length == 0 ?"":fullAccessToString(this)));

    if (attname.equals(ATT_COLLPERMISSIONS))
      return( ( coll_permissions==null || coll_permissions.size() == 0 ?"":collectionPermissionToString(this)));

    return(null);

  }

  public void setValueAsString(String attname, String stringvalue) {
    // Replaces the whole value; an unknown name is ignored.
    if (attname.equals(ATT_FULLACCESSDATASETS)) full_access_datasets = stringToFullAccess(stringvalue);
    if (attname.equals(ATT_COLLPERMISSIONS)) coll_permissions = stringToCollectionPermission(stringvalue);
  }



}
