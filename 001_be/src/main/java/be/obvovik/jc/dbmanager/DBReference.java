package be.obvovik.jc.dbmanager;

import java.io.Serializable;

/**
 * This class contains a description of an ObjectStore object.
 * The description will be OS dependent!<br>
 *
 * @version 1.0.003 (25/07/2001)
 */

public class DBReference implements Serializable {

   public static final String VERSION="1.0.003 (25/07/2001)";

   //    internal
   private String databasename=null;   //    name of the database containing the object
   private int segment=0;              //    segment id in database
   private int location=0;             //    location in segment
   private int cluster=0;              //    cluster id in database location (so needs segment and location to be fully unique)
   /**
    * The last three fields do not affect hashCode or equals, so two references can match while
    * their object ids or timestamps differ.
    */
   private int objectid=0;             //    (for JC only!) object id in the collection
   private long dbtimestamp=0;         //    (for JC only!) timestamp indicating version of database of last update
   private String objectname="";       //    (for JC only!) name of the object
   /**
    * Not copied by cloneIt.
    */
   public String helper1="";

   /**
    * Empty constructor
    */
   public DBReference() {
   }

   /**
    * Constructor with all parameters
    * @param dbname  - name of the database containing the object: String
    * @param seg  - segment id: int
    * @param loc  - location id: int
    * @param objid  - (for JC only!) objectid in the collection: int
    * @param timestamp  - (for JC only!) the timestamp of the last update on the database : long
    * @param objname  - (for JC only!) the name of the object : String
    * @param clusterid  - cluster id within a given location : int
    */
   public DBReference(String dbname,int seg,int loc,int objid,long timestamp,String objname,int clusterid) {
      this.databasename=dbname;
      this.segment=seg;
      this.location=loc;
      this.cluster=clusterid;
      this.objectid=objid;        //    (for JC only!)
      this.dbtimestamp=timestamp; //    (for JC only!)
      this.objectname=objname;    //    (for JC only!)
   }

   //    Public get/set methods
   public int getSegment() {
      return this.segment;
   }

   public int getLocation() {
      return this.location;
   }

   public int getClusterId() {
      return this.cluster;
   }

   public int getObjectId() {
      return this.objectid;
   }

   public long getObjectTimeStamp() {
      return this.dbtimestamp;
   }

   public String getName() {
      return this.objectname;
   }

   public void setObjectTimeStamp(long value) {
      this.dbtimestamp=value;
   }

   //    tools methods
   public int hashCode() {
      int returnvalue=0;
      if (this.databasename!=null&&!this.databasename.equals("")) {
         // Uses database name, segment, location and cluster. A null or empty database name gives
         // 0, so clones, which have an empty name, all hash to 0.
         returnvalue=(new String(this.databasename+"/"+this.segment+"/"+this.location+"/"+this.cluster)).hashCode();
      }
      return returnvalue;
   }

   /**
    * Overloads rather than overrides equals(Object), so hash collections do not call this method.
    * It needs both names to be non-null but does not compare them.
    */
   public boolean equals(DBReference obj) {
      boolean returnvalue=false;
      if (obj!=null&&this.databasename!=null&&obj.databasename!=null) {
         if (this.segment==obj.segment&&this.cluster==obj.cluster&&this.location==obj.location)
            returnvalue=true;
      }
      return returnvalue;
   }

   public DBReference cloneIt() {
      // The clone gets an empty database name, so it hashes to 0 and does not keep its original
      // hash key.
      return new DBReference("",this.segment,this.location,this.objectid,this.dbtimestamp,this.objectname,this.cluster);
   }

   public String toString() {
      return ""+segment+","+location+","+cluster;
   }

   public String getVersion() {
      return this.VERSION;
   }

   /**
    * Check if this reference is valid. A reference is invalid when
    * segment, location and cluster ids are all zero.
    *
    * @return True if valid, false otherwise.
    */
   public boolean isValid() {
      // Uses the non-short-circuit & operator; all three operands are plain comparisons, so the
      // result equals that of &&.
      if ( (this.segment==0) & (this.location==0) & (this.cluster==0)) {
         return false;
      }
      return true;
   }

   public String getStringKey() {
      StringBuffer sb = new StringBuffer();
      // The values are joined with no separator, so keys can collide: segment 1 and location 23
      // give the same "123" prefix as segment 12 and location 3.
      sb.append(this.segment);
      sb.append(this.location);
      sb.append(this.cluster);
      sb.append(this.objectid);
      return sb.toString();
   }

}    //    end class DBReference
