/*
 * Static helpers for data providers. They derive collection, table and security-key names from an
 * ObjectInfo and check a user profile's permissions through the chain hasPermission, allowed,
 * toSecurityKey, getCollection. They also build comma-separated column lists and convert
 * Hashtables and String arrays to and from URL-encoded comma-separated text. The only shared state
 * is the static per-class cache of reflected methods.
 */
package be.obvovik.datalayer.provider;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.DBPermission;
import be.obvovik.tools.Logging;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ProviderTools {

  /**
   * Static cache shared by all callers, keyed by Class and holding that class's public Method
   * array.
   */
  private static Hashtable methods = new Hashtable();

    public static String getCollection(ObjectInfo oi){
        String result=oi.getObjectClass().getName();
        //we need only the classname
        result=result.substring(result.lastIndexOf(46)+1);
        return result;
    }

    public static boolean allowed(DBPermission dbp, ObjectInfo oi, int perm){
        // Membership in a full-access dataset grants every permission before any per-collection
        // entry is looked at.
        if (dbp.get__full_access_datasets()!=null && dbp.get__full_access_datasets().length>0){
            String ds=oi.getDatasetName();
            for (int i=0;i<dbp.get__full_access_datasets().length;i++){
                if (ds.equals(dbp.get__full_access_datasets()[i])){
                    return true;
                }
            }
        }
        if (dbp.get__coll_permissions()==null) return false;
        Object obj=dbp.get__coll_permissions().get(toSecurityKey(oi));
        if (obj==null) return false;
        // The stored value is a string of letters, and each check only tests whether a letter is
        // present. For example, "RW" gives true for perm 1 or 2 and false for perm 3. Any perm
        // outside 1 to 3 gives false.
        String s=(String)obj;
        boolean b=false;
        // 1 = read, 2 = write, 3 = delete
        switch (perm){
            case 1:return s.indexOf("R")>-1;
            case 2:return s.indexOf("W")>-1;
            case 3:return s.indexOf("D")>-1;
            default: return b;
        }
    }

    public static String toSecurityKey(ObjectInfo oi){
        String str_return="";
        // The group is added only when a dataset is present. Dataset "sales", group "eu" and
        // collection "Order" give "sales.eu.Order", while an empty dataset gives just "Order".
        if (oi.getDatasetName()!=null && !oi.getDatasetName().equals("")){
            str_return+=oi.getDatasetName()+".";
            if (oi.getGroupName()!=null && !oi.getGroupName().equals("")){
                str_return+=oi.getGroupName()+".";
            }
        }
        String s=getCollection(oi);
        if (s.equals("AbstractMappingSet")) s="MappingSet";
        str_return+=s;
        return str_return;
    }

    public static String getFieldName(Field f){
        return f.getField();
    }

   public static String getColumns(String[] columns, int offset){
        String result="";
        for (int i=0;i<columns.length;i++){
            if (!result.equals("")){
                result+=",";
            }
            // Offset 0 leaves names as they are. Offset 2 turns {"a","b"} into "a_2,b_2", and an
            // empty array gives "".
            if (offset==0)
                result+=columns[i];
            else
                result+=columns[i]+"_"+offset;
        }
        return result;
    }
    public static String getColumns(String tablename, int offset, String[] columns){
        String result="";
        for (int i=0;i<columns.length;i++){
            if (!result.equals("")){
                result+=",";
            }
            // Each item becomes "table.column alias". For example, ("t", 1, {"a"}) gives "t.a
            // a_1".
            if (offset==0)
                result+=tablename+"."+columns[i]+" "+columns[i];
            else
                result+=tablename+"."+columns[i]+" "+columns[i]+"_"+offset;
        }
        return result;
    }
    public static String getColumns(String tablename, String[] columns){
        return getColumns(tablename, 0, columns);
    }
    public static String getColumns(String[] columns){
        return getColumns(columns, 0);
    }

    public static String getTableName(ObjectInfo oi) throws DataProviderException{
        if (oi!=null){
            String d=oi.getDatasetName();
            // The dataset counts only when it has non-whitespace characters. Dataset "sales" with
            // collection "Order" gives "sales_Order".
            if (d!=null && d.trim().length()>0)
            return d+"_"+ProviderTools.getCollection(oi);
            else return ProviderTools.getCollection(oi);
        }
        throw new DataProviderException("Can't get tablename for null objectinfo");
    }



  /**
   * This method will return true in case of a valid permission
   * returns false otherwise
   * objecttype should have a full type identifier ! with dataset name
   */
  public static boolean hasPermission(ObjectInfo objecttype, UserProfile userprofile, int permission){
    boolean result=false;
    DBPermission dbp=null;
    if (userprofile!=null){
        dbp=new DBPermission(userprofile.getProfile());
    }
    //no profile means no access
    if (userprofile==null||dbp==null) {
      return false;
    }
    //Administrator has always access
    if (userprofile.getPermissionLevel() == 348){
      return true;
    }
    else {
        //for other permissions
        if (permission==-1){
          // For every other profile, -1 is refused outright, and all other values are decided by
          // allowed.
          return false;
        }else{
            result =allowed(dbp,objecttype,permission);
          }
    }

    return result;
  }


  /**
   * Transforms a text, converted from a Hashtable, back to a Hashtable.
   * @param t The text.
   * @return The created Hashtable.
   */
  public static Hashtable getHashtable(String t) {
    Hashtable result = new Hashtable();
    if(t!=null){
        String buff;
        //keys and values are url-encoded, each entry is wrapped in {}

        StringTokenizer st=new StringTokenizer(t,",");
        // The expected input is getString's output, such as "{a=1},{b=x%2Cy}". Splitting on commas
        // is unambiguous because encoded keys and values carry commas as %2C.
        int ct=st.countTokens();

        for (int i = 0; i < ct; i++) {
            buff=st.nextToken();
            if (buff!=null){
                //we have an attribute
                int ind=buff.indexOf("=");
                if (ind!=-1){
                     //and it consists of a =
                     result.put(URLDecoder.decode(buff.substring(1,ind)),URLDecoder.decode(buff.substring(ind+1,buff.length()-1)));
                }
            }
        }
    }
    return result;
  }

  /**
   * Transforms a Hashtable to a string.
   */
  public static String getString(Hashtable props) {
    String buff = "";
    Hashtable h = props;
    if (h != null) {
      for (Enumeration keys = h.keys(); keys.hasMoreElements(); ) {
        // Keys and values are cast to String, so any other type throws ClassCastException. Entry
        // order follows the Hashtable enumeration, not insertion order.
        String key = (String) keys.nextElement();
        String value = (String) h.get(key);
        if (buff.equals("")) buff = "{"+URLEncoder.encode(key) + "=" + URLEncoder.encode(value)+"}";
        else buff += ",{"+URLEncoder.encode(key) + "=" + URLEncoder.encode(value)+"}";
      }
    }
    return buff;
  }

  /**
   * Transforms a string, converted from a stringarray, back to a stringarray.
   * @param t The text.
   * @return The created stringarray.
   */
  public static String[] getStringArray(String t) {
    String[] result = null;
    if(t!=null){
      // A limit of -1 keeps trailing empty elements, so "a,," gives {"a","",""}. An empty text
      // gives an empty array and null gives null.
      String[] parts=t.length()==0 ? new String[0] : t.split(",",-1);
      result=new String[parts.length];
      for (int i=0;i<result.length;i++){
          result[i]=URLDecoder.decode(parts[i]);
      }
    }
    return result;
  }

     /**
    * Transforms a String[] to a comma separated string of url-encoded elements.
    */
   public static String getString(String[] arr) {
     String[] sarray = arr;
     String buff ="";
     if (sarray != null) {
        for (int i=0; i<sarray.length; i++) {
          if (i==0) {
            // Encoding each element turns embedded commas into %2C, so getStringArray can split
            // the result on commas.
            buff = URLEncoder.encode(sarray[0]);
          } else {
            buff = buff + "," + URLEncoder.encode(sarray[i]);
          }
        }
      }
      return buff;
    }

  public static Method[] getMethods(Class c){
    Method[] result=(Method[])methods.get(c);
    // Only the first lookup per class reflects. Later calls return the same cached array object to
    // every caller.
    if (result==null) {
      result=c.getMethods();
      methods.put(c,result);
    }
    return result;
  }

  /**
   * Creates a Log-Entry to the given logging object, prefixed with the session id.
   */
  public static void createLog(DataProviderSessionInterface session, Logging logging, int log_level, int log_type, String log_application, int errorCode, int subCode, int location, String msg, String info, Exception error){
      // The session must be non-null, since its hashCode is written before the tab that precedes
      // the caller's info text.
      logging.Log(log_level, log_type, log_application, errorCode, subCode, location, msg, "Session id#"+session.hashCode()+"\t"+info, error);
  }

}
