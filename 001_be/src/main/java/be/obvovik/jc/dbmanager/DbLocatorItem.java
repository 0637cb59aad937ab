/*
 * Serializable description of where one stored collection lives: dataset, group, database,
 * collection, class names, path, daemon server URL and display data. Two parallel accessor
 * families, getValue/setValue and the bean-style get__/set__ pairs, read and write the same
 * private fields, so a change made through either is seen through the other. The remaining methods
 * derive string keys from these fields for lookup, security checks and display, copy the item, and
 * test whether it matches a dataset, group and collection.
 */
package be.obvovik.jc.dbmanager;

import java.io.Serializable;

public class DbLocatorItem implements RootInterface, Serializable {
 
    public static final String VERSION = "1.0.008 (28/01/2002)";
    /**
     * Values meant for d_dbtype; a new item starts as ODBMS, and the setters store any int without
     * checking it against these two.
     */
    public static final int ODBMS = 1;
    public static final int RDBMS = 2;
    // intrinsic attributes...
    private String d_datasetname = "";
    /**
     * Every field starts as an empty string, zero or false, so the key methods see null only if a
     * setter or the long constructor passes one in; a null group or dataset name would make their
     * equals calls throw NullPointerException.
     */
    private String d_groupname = "";
    private String d_databasename = "";
    private String d_collectionname = "";
    private String d_fullclassname = "";
    private String d_queryclassname = "";
    private String d_parentclassname = "";
    private String d_dbfullpath = "";
    private int    d_dbroottype = 0;
    private boolean d_isbizzcoll = false;
    private String d_label = "";
    private String d_description = "";
    private String d_customvalue = "";
    private boolean d_issystemset = false;
    private int    d_importsequence = 0;
    private int    d_dbtype = DbLocatorItem.ODBMS;
    /**
     * Only its two setters and cloneIt write this field; fullKey puts it first.
     */
    private String d_dbdaemonserverurl = "";
   
   // implementation of the interface function...
   public String getValueDatasetName(){ return d_datasetname; }
   public String getValueGroupName(){ return d_groupname; }
   public String getValueDatabaseName(){ return d_databasename; }
   public String getValueCollectionName(){ return d_collectionname; }
   public String getValueFullClassName(){ return d_fullclassname; }
   public String getValueQueryClassName(){ return d_queryclassname; }
   public String getValueParentClassName(){ return d_parentclassname; }
   public String getValueDbFullPath(){ return d_dbfullpath; }
   public int    getValueDbRootType(){ return d_dbroottype; }
   public boolean getValueIsBizzColl(){ return d_isbizzcoll; }
   public String getValueLabel(){ return d_label; }   
   public String getValueDescription(){ return d_description; }   
   public String getValueCustomValue(){ return d_customvalue; }   
   public boolean getValueIsSystemSet(){ return d_issystemset; }
   public int    getValueImportSequence(){ return d_importsequence; }
   public String getValueDbDaemonServerUrl(){ return d_dbdaemonserverurl; }
   public int    getDbType(){ return d_dbtype; }
   public void setValueDatasetName(String p_x){  d_datasetname=p_x;  }
   public void setValueGroupName(String p_x){  d_groupname=p_x;  }
   public void setValueDatabaseName(String p_x){  d_databasename=p_x;  }
   public void setValueCollectionName(String p_x){  d_collectionname=p_x;  }
   public void setValueFullClassName(String p_x){  d_fullclassname=p_x;  }
   public void setValueQueryClassName(String p_x){  d_queryclassname=p_x;  }
   public void setValueParentClassName(String p_x){  d_parentclassname=p_x;  }
   public void setValueDbFullPath(String p_x){  d_dbfullpath=p_x;  }
   public void setValueDbRootType(int p_x){  d_dbroottype=p_x;  }
   public void setValueIsBizzColl(boolean p_x){  d_isbizzcoll=p_x;  }
   public void setValueLabel(String p_x){  d_label=p_x;  }   
   public void setValueDescription(String p_x){  d_description=p_x;  }   
   public void setValueCustomValue(String p_x){  d_customvalue=p_x;  }   
   public void setValueIsSystemSet(boolean p_x){  d_issystemset=p_x;  }
   public void setValueImportSequence(int p_x){  d_importsequence=p_x;  }
   public void setValueDbDaemonServerUrl(String p_x){  d_dbdaemonserverurl=p_x;  }
   public void setDbType(int p_x){  d_dbtype = p_x;  }
   
   // Java Bean implementation...
   public String get__datasetname(){ return d_datasetname; }
   public String get__groupname(){ return d_groupname; }
   public String get__databasename(){ return d_databasename; }
   public String get__collectionname(){ return d_collectionname; }
   public String get__fullclassname(){ return d_fullclassname; }
   public String get__queryclassname(){ return d_queryclassname; }
   public String get__parentclassname(){ return d_parentclassname; }
   public String get__dbfullpath(){ return d_dbfullpath; }
   public int get__dbroottype(){ return d_dbroottype; }
   public boolean get__isbizzcoll(){ return d_isbizzcoll; }
   public String get__label(){ return d_label; }  
   public String get__description(){ return d_description; }  
   public String get__customvalue(){ return d_customvalue; }  
   public boolean get__issystemset(){ return d_issystemset; }
   public int get__importsequence(){ return d_importsequence; }
   public int get__dbtype(){ return d_dbtype; }
   public String get__dbdaemonserverurl(){ return d_dbdaemonserverurl; }
   
   public void set__datasetname(String p_x){  d_datasetname=p_x;  }  
   public void set__groupname(String p_x){  d_groupname=p_x;  }  
   public void set__databasename(String p_x){  d_databasename=p_x;  }  
   public void set__collectionname(String p_x){  d_collectionname=p_x;  }  
   public void set__fullclassname(String p_x){  d_fullclassname=p_x;  }  
   public void set__queryclassname(String p_x){  d_queryclassname=p_x;  }  
   public void set__parentclassname(String p_x){  d_parentclassname=p_x;  }  
   public void set__dbfullpath(String p_x){  d_dbfullpath=p_x;  }  
   public void set__dbroottype(int p_x){  d_dbroottype=p_x;  }  
   public void set__isbizzcoll(boolean p_x){  d_isbizzcoll=p_x;  }  
   public void set__label(String p_x){  d_label=p_x;  }  
   public void set__description(String p_x){  d_description=p_x;  }  
   public void set__customvalue(String p_x){  d_customvalue=p_x;  }  
   public void set__issystemset(boolean p_x){  d_issystemset=p_x;  }  
   public void set__importsequence(int p_x){  d_importsequence=p_x;  }  
   public void set__dbtype(int p_x){  d_dbtype=p_x;  }  
   public void set__dbdaemonserverurl(String p_x){  d_dbdaemonserverurl=p_x;  }
    
    // NoArgConstructor
    public DbLocatorItem(){} 
  
   /**
    * Copies every argument straight into its field without checks; there is no server URL
    * parameter, so d_dbdaemonserverurl keeps its empty default.
    */
   public DbLocatorItem(String p_datasetname,
                          String p_groupname,
                          String p_databasename,
                          String p_collectionname,
                          String p_fullclassname,
                          String p_queryclassname,
                          String p_parentclassname,
                          String p_dbfullpath,
                          int    p_dbroottype,
                          boolean p_isbizzcoll,
                          String p_label,
                          String p_description,
                          String p_customvalue,
                          boolean p_issystemset,
                          int    p_importsequence,
                          int    p_dbtype) {
	  d_datasetname = p_datasetname;
      d_groupname = p_groupname;
      d_databasename = p_databasename;
      d_collectionname = p_collectionname;
      d_fullclassname = p_fullclassname;
      d_queryclassname = p_queryclassname;
      d_parentclassname = p_parentclassname;
      d_dbfullpath = p_dbfullpath;
      d_dbroottype = p_dbroottype;
      d_isbizzcoll = p_isbizzcoll;
      d_label = p_label;
      d_description = p_description;
      d_customvalue = p_customvalue;
      d_issystemset = p_issystemset;
      d_importsequence = p_importsequence;
      d_dbtype = p_dbtype;
  }
  
  // the full class name is not part of the comparison
  public boolean isThisRootPointer(String p_datasetname,String p_groupname, String p_collectionname, String p_fullclassname){
    boolean returnvalue = false;
    // A match needs exact, case-sensitive equality of dataset, group and collection names; a null
    // argument simply yields false. For example, an item with dataset SALES, group EU and
    // collection orders matches (SALES, EU, orders, anything).
    if (d_datasetname.equals(p_datasetname) 
        && d_groupname.equals(p_groupname) 
        && d_collectionname.equals(p_collectionname)){ returnvalue = true; }
    return returnvalue;
  }
  
  /**
   * Copies every field, including the server URL; all fields are strings, ints or booleans, so the
   * copy shares no mutable state with the original.
   */
  public DbLocatorItem cloneIt(){
    DbLocatorItem x = new DbLocatorItem();
    x.d_datasetname = d_datasetname;
    x.d_groupname = d_groupname;
    x.d_databasename = d_databasename;
    x.d_collectionname = d_collectionname;
    x.d_fullclassname = d_fullclassname;
    x.d_queryclassname = d_queryclassname;
    x.d_parentclassname = d_parentclassname;
    x.d_dbfullpath = d_dbfullpath;
    x.d_dbroottype = d_dbroottype;
    x.d_isbizzcoll = d_isbizzcoll;
    x.d_label = d_label;
    x.d_description = d_description;
    x.d_customvalue = d_customvalue;
    x.d_issystemset = d_issystemset;
    x.d_importsequence = d_importsequence;
    x.d_dbtype = d_dbtype;
    x.d_dbdaemonserverurl = d_dbdaemonserverurl;
    return x;
  }

  /**
   * Returns the class constant, so every instance reports the same version.
   */
  public String getVersion(){
    return VERSION;
  }
  
  /**
   * Joins path, collection, class name and group with colons, leaving out dataset name and server
   * URL: path /db/main, collection orders, class a.Order and group EU give
   * "/db/main:orders:a.Order:EU", and an empty group leaves a trailing colon.
   */
  public String toKey(){
    String returnvalue = "";
    returnvalue = returnvalue + d_dbfullpath + ":";
    returnvalue = returnvalue + d_collectionname + ":";
    returnvalue = returnvalue + d_fullclassname + ":";
    returnvalue = returnvalue + d_groupname;
    return returnvalue;
  }
  
  /**
   * Starts from a buffer seeded with the server URL and appends dataset, group, path, collection
   * and class name with no separator: URL srv1, dataset SALES, group EU, path /db, collection
   * orders and class a.Order give "srv1SALESEU/dbordersa.Order"; a null URL makes the StringBuffer
   * constructor throw.
   */
  public String fullKey(){
      StringBuffer sb = new StringBuffer(d_dbdaemonserverurl);
      sb.append(d_datasetname);
      sb.append(d_groupname);
      sb.append(d_dbfullpath);
      sb.append(d_collectionname);
      sb.append(d_fullclassname);
      return sb.toString();
  }
  
  /**
   * Dataset and label joined by a dot, plus the group in parentheses when it is not empty: SALES,
   * Orders and EU give "SALES.Orders(EU)", and with no group just "SALES.Orders".
   */
  public String getCollectionKey(){
      String str_return = d_datasetname + "." + d_label;
      if (!d_groupname.equals("")){
          str_return += "(" + d_groupname + ")";
      }
      return str_return;
  }
  
  /**
   * Uses the collection name rather than the label, and adds the group as an extra dotted segment
   * only when present: SALES, EU and orders give "SALES.EU.orders", and without a group
   * "SALES.orders".
   */
  public String toSecurityKey(){
      String str_return = d_datasetname + ".";
      if (!d_groupname.equals("")){
          str_return += d_groupname + "."; 
      }
      str_return += d_collectionname;
      return str_return;
  }
  
  // overriding toString();
  public String toString(){
      String str_return = d_label;
      if (!d_groupname.equals("")){
          str_return += "(" + d_groupname + ")";
      }
      return str_return;
  }
}
