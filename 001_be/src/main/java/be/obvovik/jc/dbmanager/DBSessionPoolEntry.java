package be.obvovik.jc.dbmanager;

/**
 * This class contains the information of a connection
 * which is kept in the DBSessionPool for reuse.<br>
 *
 * @version 1.0.003 (16/08/2000)
 */

public class DBSessionPoolEntry {

   public static final String VERSION="1.0.003 (16/08/2000)";

   //    internal
   public long sessionid=0;                  //    sessionid
   /**
    * The times are epoch milliseconds from System.currentTimeMillis.
    */
   public long created=0;                    //    time of creation
   public long lastused=0;                   //    time of last use
   public String dbfullpath="";              //    full path to database file of connected database
   /**
    * Must be refreshed whenever dbfullpath is reassigned; the fields are public and nothing here
    * keeps the two in step.
    */
   public int dbfullpathhashcode=0;          //    hashcode of the full path to speed up retrieval
   public Object dbconn=null;                //    connection(s)
   public String sessionname="";             //    name of requestor

   /**
    * This constructor leaves the hash at 0 and the times at 0.
    */
   public DBSessionPoolEntry() {
   }

   /**
    * Constructor with all params set
    * @param sessionId    sessionid
    * @param fullPath     full path to database file(s)
    * @param connection   database connection(s)
    * @param sessionName  name of the requestor
    */
   public DBSessionPoolEntry(long sessionId,String fullPath,Object connection,String sessionName) {
      long now=System.currentTimeMillis();
      this.sessionid=sessionId;
      this.created=now;
      this.lastused=now;
      this.dbfullpath=fullPath;
      // fullPath must not be null, or this line throws NullPointerException.
      this.dbfullpathhashcode=this.dbfullpath.hashCode();
      this.dbconn=connection;
      this.sessionname=sessionName;
   }

   /**
    * returns session as a String
    * @return String with all info about session
    */
   public String toString() {
      String returnvalue="";
      returnvalue=returnvalue+""+sessionid+":"+dbfullpath+":"+sessionname;
      return returnvalue;
   }

   //    Public get/set methods

   public String getVersion() {
      return this.VERSION;
   }

}    //    end class DBSessionPoolEntry
