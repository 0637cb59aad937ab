/*
 * Serializable snapshot of a database daemon's statistics: identity and version strings, startup
 * and creation times, a table of last logons, an array of PLock entries and an audit flag. Fields
 * are public and also reachable through bean-style get__/set__ methods, and cloneIt builds a
 * separate copy.
 */
package be.obvovik.jc.dbmanager;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

public class DbStats implements Serializable {

    public static final String VERSION = "1.0.007 (17/06/2002)";
    public static final int TOP_SIZE = 10;
    
    /**
     * Milliseconds since the epoch at construction; the _string getters render this value and the
     * startup time with Date.toString in the JVM's default time zone, so a startup time left at 0
     * shows as the epoch.
     */
    public long created = System.currentTimeMillis();
    public String dbdaemonurl = "";
    public String dbdaemonversion = "";
    public long dbdaemonstartuptime = 0L;
    public Hashtable lastlogons = new Hashtable(100);
    public PLock plocks[] = null;
    public String physicaldbversion = "";
    public String physicaldbrelease = "";
    public boolean auditaccess = false;

    public boolean get__auditaccess() {
		return auditaccess;
	}
	public void set__auditaccess(boolean b) {
		auditaccess = b;
	}

    
    public DbStats(){}
    
    public long get__created(){ return created; }
    public String get__dbdaemonurl(){ return dbdaemonurl; }
    public String get__dbdaemonversion(){ return dbdaemonversion; }
    public long get__dbdaemonstartuptime(){ return dbdaemonstartuptime; }
    public Hashtable get__lastlogons(){ return lastlogons; }
    public PLock[] get__plocks(){ return plocks; }
    public String get__created_string(){ return (new Date(created)).toString(); }
    public String get__dbdaemonstartuptime_string(){ return (new Date(dbdaemonstartuptime)).toString(); }
    public String get__physicaldbversion(){ return physicaldbversion; }
    public String get__physicaldbrelease(){ return physicaldbrelease; }
    
    public void set__created(long p_created){ created = p_created; }
    public void set__dbdaemonurl(String p_dbdaemonurl){ dbdaemonurl = p_dbdaemonurl; }
    public void set__dbdaemonversion(String p_dbdaemonversion){ dbdaemonversion = p_dbdaemonversion; }
    public void set__dbdaemonstartuptime(long p_dbdaemonstartuptime){ dbdaemonstartuptime = p_dbdaemonstartuptime; }
    public void set__lastlogons(Hashtable p_lastlogons){ lastlogons=p_lastlogons; }
    public void set__plocks(PLock[] p_plocks){ plocks=p_plocks; }
    public void set__physicaldbversion(String p_physicaldbversion){ physicaldbversion=p_physicaldbversion; }
    public void set__physicaldbrelease(String p_physicaldbrelease){ physicaldbrelease=p_physicaldbrelease; }
   
    /**
     * Holds this object's lock while copying. Scalars and strings are copied, lastlogons is shared
     * by reference so both objects see the same table, and each non-null PLock is copied through
     * its own cloneIt while null slots stay null. A null or zero-length plocks array leaves the
     * copy's plocks null, so an empty array does not survive cloning.
     */
    public synchronized DbStats cloneIt(){
        DbStats returnvalue = new DbStats();
        returnvalue.created = created;
        returnvalue.dbdaemonurl = dbdaemonurl;
        returnvalue.dbdaemonversion = dbdaemonversion;
        returnvalue.dbdaemonstartuptime = dbdaemonstartuptime;
        returnvalue.lastlogons = lastlogons;
        returnvalue.physicaldbversion = physicaldbversion;
        returnvalue.physicaldbrelease = physicaldbrelease;
        returnvalue.auditaccess = auditaccess;
        if (plocks!=null){
            if (plocks.length>0){
                returnvalue.plocks = new PLock[plocks.length];
                for (int i=0;i<plocks.length;i++){
                    if (plocks[i]!=null){
                        returnvalue.plocks[i] = plocks[i].cloneIt();
                    }
                }
            }
        }
        return returnvalue;
    }
    
}
