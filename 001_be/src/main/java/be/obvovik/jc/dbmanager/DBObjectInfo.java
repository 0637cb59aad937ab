package be.obvovik.jc.dbmanager;

import java.io.Serializable;

/**
 * This class contains information about a DBObject. <br>
 * It is used for interaction between a server and a client who only wants
 * to get information about objects, while not be able to access the object itself.<br>
 *
 * @version 1.0.002 (26/11/1999)
 */

public class DBObjectInfo implements Serializable {

   /**
    * Reported by getVersion; change it together with the version tag in the class comment.
    */
   public static final String VERSION="1.0.002 (26/11/1999)";

   /**
    * Defaults keep an instance built by the empty constructor usable: the name is empty rather
    * than null, and both references stay null until set.
    */
   private String name="";
   private int objectid=0;
   private long timestamp=0;
   private DBReference dbref=null;
   private DbLocatorItem dbloc=null;

   public String getName() {
      return name;
   }

   public int getObjectId() {
      return objectid;
   }

   public long getTimeStamp() {
      return timestamp;
   }

   public DBReference getDBReference() {
      return dbref;
   }

   public DbLocatorItem getDBLoc() {
      return dbloc;
   }

   public void setName(String value) {
      this.name=value;
   }

   public void setObjectId(int value) {
      this.objectid=value;
   }

   public void setTimeStamp(long value) {
      this.timestamp=value;
   }

   public void setDBReference(DBReference value) {
      this.dbref=value;
   }

   public void setDBLoc(DbLocatorItem value) {
      this.dbloc=value;
   }

   /**
    * Standard empty constructor
    */
   public DBObjectInfo() {
   }

   /**
    * Constructor with all infos needed for the instance
    * @param name      object name
    * @param dd        DbLocatorItem contains all global db info needed to locate it
    * @param objectid  object id in the collection
    * @param timestamp timestamp of the object
    * @param dbref     reference of the object in the database
    */
   public DBObjectInfo(String name, DbLocatorItem dd, int objectid, long timestamp,DBReference dbref) {
      // Parameter order differs from field order: the locator comes second, the object id third,
      // and the reference last.
      this.name=name;
      this.objectid=objectid;
      this.timestamp=timestamp;
      this.dbloc=dd;
      this.dbref=dbref;
   }

   public String getVersion() {
      return this.VERSION;
   }

}    //    end class DBObjectInfo
