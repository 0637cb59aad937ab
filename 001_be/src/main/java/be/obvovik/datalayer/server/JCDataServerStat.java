package be.obvovik.datalayer.server;

import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProvidersPool;
import be.obvovik.datalayer.provider.PoolEntry;
import be.obvovik.jc.dbmanager.OracleTools;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Statistics for the data server, only accessable with a user who is authorised for the given Statistics service in
 * the security daemon.
 */
public class JCDataServerStat implements Serializable {
	
	/**
	 * The length in bytes of a trace file part
	 */
	public static final int TRACE_FILEPART_BYTES = 8000;
	
	public static final String VERSION = "1.0.005 (06/04/2004)";
	
	/**
	 * Starts as an empty array with four columns per row, not null, so callers can loop over it
	 * before set__sessioninfo is called.
	 */
	String[][] sessioninfo = new String[0][4];
    Vector sessiondescription = new Vector();	
    public String lasttracepart="";   
    
    /**
     * Vector with list of SQL Objects from the SQL Query that returns the known sessions
     * in the rdbms
     */
    public Vector rdbmssessions = new Vector(1);
        
	/**
	 * Vector with list of SQL Objects from the SQL Query that returns the known LOCKSESSIONS
	 * in the rdbms
	 */
	public Vector rdbmslocksessions = new Vector(1);
	
	
	/**
	 * Vector with list of SQL Objects from the SQL Query that returns the known TABLESPACES
	 * in the rdbms
	 */
	public Vector rdbmstablespaces = new Vector(1);
	

	

    String serverversion ="";
    /**
     * Milliseconds since the epoch, as read by new Date(long) in get__startuptime_string; the
     * default 0 prints as the epoch itself.
     */
    long startuptime=0;
    
    /**
     * The current datapool with the available objects
     */
    PoolEntry[] pool=null;
    
 //==================================================================================================
    
//========================================= Getters & Setters =========================================   

	public String get__lasttracepart(){
		return lasttracepart;
	}
	
	public void set__lasttracepart(String lastTracePart){
		this.lasttracepart = lastTracePart;
	}


    /**
     * QUERYSTATISTICS
     */
    public JCDataServerStat() {
    }    
    
 	public String[][] get__sessioninfo() {
		return sessioninfo;
	}
  
	public Vector get__sessiondescription() {
		return sessiondescription;
	}
	public void set__sessiondescription(Vector sessiondescription) {
		this.sessiondescription = sessiondescription;
	}
	
	public String get__serverversion() {
		return serverversion;
	}
	
	public long get__startuptime() {
		return startuptime;
	}
	
	public String get__startuptime_string() {
		Date d = new Date(startuptime);
		return d.toString();
	}
	
	public PoolEntry[] get__pool() {
		return pool;
	}
		
    // provider alias -> provider class name
	public Hashtable providernames = new Hashtable(20);
    public Hashtable get__providernames() {
        return providernames;
    }


	public void set__sessioninfo(String[][] sessioninfo) {
		this.sessioninfo = sessioninfo;
	}
	
	public void set__startuptime(long startuptime) {
		this.startuptime = startuptime;
	}
	
	public void set__serverversion(String serverversion) {
		this.serverversion = serverversion;
	}
	
	public void set__pool(PoolEntry [] pool) {
		this.pool = pool;
	}
	
    public void set__providernames(Hashtable providernames) {
        this.providernames = providernames;
        }
    
//==================================================================================================    
    
//========================================= Getters & Setters RDBMS ===================================
	
	/**
	 * get RDBMS Sessions
	 * @return Vector
	 */
	public Vector get__rdbmssessions(){
		return rdbmssessions;
	}
	
	/**
	 * get RDBMS LOCKINFO
	 * @return Vector
	 */
	public Vector get__rdbmslocksessions(){
		return rdbmslocksessions;
	}
	
	/**
	 * get RDBMS TABLESPACES
	 * @return Vector
	 */
	public Vector get__rdbmstablespaces(){
		return rdbmstablespaces;
	}
	
	/**
	 * set RDBMS Sessions
	 * @param rdbmssessions
	 */
	public void set__rdbmssessions(Vector rdbmssessions){
		this.rdbmssessions = rdbmssessions;
	}
	
	/**
	 * set RDBMS Lock sessions
	 * @param locksessions
	 */
	public void set__rdbmslocksessions(Vector locksessions){
		this.rdbmslocksessions = locksessions;
	}
	
	/**
	 * set RDBMS TableSpaces
	 * @param tablespaces
	 */
	public void set__rdbmstablespaces(Vector tablespaces){
		this.rdbmstablespaces = tablespaces;
	} 
//==================================================================================================   
	


//========================================= Custom methods etc... ====================================	 
	/**
     * get the providers and their implementing class names
     * @param pool DataProvidersPool
     */
    public void setProviderNames(DataProvidersPool pool) {
        DataProviderInterface[] dpi = pool.get__dataproviders();

	    // A new table replaces the old one, so a Hashtable handed out earlier by
	    // get__providernames keeps its old entries. Hashtable rejects null keys, so a null alias
	    // throws NullPointerException. With duplicate aliases, the last provider wins.
	    providernames = new Hashtable(20);
	    if (dpi != null && dpi.length > 0) {
		    for (int x = 0; x < dpi.length; x++) {
			    providernames.put(dpi[x].getAlias(), dpi[x].getClass().getName());
		    }
	    }
    }
    
    /**
     * 
     * returns the RDBMS provided information from the rdbms
     */
    public void getRdbmsStats(JCDataServer ds){
    	// Reset first so a skipped or failed query leaves an empty Vector rather than the previous
    	// call's results.
    	rdbmssessions = new Vector(1);
    	rdbmslocksessions = new Vector(1);
    	rdbmstablespaces = new Vector(1);
    	String sqlsessionquery = ds.get__statrdbms_sqlsessionquery();
    	// LOCKED_MODE 2 to 6 are mapped to names and any other value shows as UNKNOWN. A null
    	// lockwait shows as ACTIVE.
    	String sql = "SELECT OWNER||'.'||OBJECT_NAME AS object, OS_USER_NAME, ORACLE_USERNAME, PROGRAM,NVL(lockwait,'ACTIVE')  AS lockWait, DECODE(LOCKED_MODE, 2, 'ROW SHARE', 3, 'ROW EXCLUSIVE', 4, 'SHARE', 5,'SHARE ROW EXCLUSIVE', 6, 'EXCLUSIVE',  'UNKNOWN') AS locked_mode,OBJECT_TYPE, SESSION_ID, SERIAL#, c.SID FROM   SYS.V_$LOCKED_OBJECT A, SYS.ALL_OBJECTS B, SYS.V_$SESSION c WHERE  A.OBJECT_ID = B.OBJECT_ID AND    C.SID = A.SESSION_ID ORDER BY object ASC, lockwait DESC";
    	// Bytes are divided by 1048576 and rounded to MB. For example, 524288000 total and
    	// 104857600 free gives 500 Total, 100 Free, 400 Used and 20 Pct. Free.
    	String spacequery = "select fs.tablespace_name  \"Tablespace\", (df.totalspace - fs.freespace) \"Used MB\", fs.freespace \"Free MB\", df.totalspace \"Total MB\", round(100 * (fs.freespace / df.totalspace)) \"Pct. Free\" from (select tablespace_name, round(sum(bytes) / 1048576) TotalSpace from dba_data_files group by tablespace_name ) df,    (select tablespace_name, round(sum(bytes) / 1048576) FreeSpace  from dba_free_space group by tablespace_name ) fs where df.tablespace_name = fs.tablespace_name";
    	String jndifactoryName = ds.get__statrdbms_jndifactory();
		String jndiUrl = ds.get__statrdbms_jndiurl();
		
		// When the JNDI factory or URL is null or blank, all three queries are skipped and the
		// Vectors stay empty.
		if (jndifactoryName != null && jndifactoryName.trim().length() > 0 &&
		    jndiUrl != null && jndiUrl.trim().length() > 0) {
			OracleTools ot = new OracleTools();
			
			// Only the session query comes from the server configuration, and it is skipped when
			// blank.
			if (sqlsessionquery != null && sqlsessionquery.trim().length() > 0) {
				// Each query has its own try, so one failure does not stop the others. The error
				// is only printed, and that Vector stays empty.
				try {
					Vector v = ot.runsqlQuery(sqlsessionquery, jndifactoryName, jndiUrl, 400);

					this.rdbmssessions = v;					
				} catch (Exception e) {
					System.out.println("ERROR getting rdbms statistics:" +
							e.getClass().getName() + ":" + e.getMessage());
					e.printStackTrace();					
				}
			}

			if (sql != null && sql.trim().length() > 0) {
					try {
					
						Vector v = ot.runsqlQuery(sql, jndifactoryName, jndiUrl, 400);

						this.rdbmslocksessions = v;					
			} catch (Exception e) {
					System.out.println("ERROR getting rdbms statistics:" +
							e.getClass().getName() + ":" + e.getMessage());
					e.printStackTrace();					
			}
			}			
			if (spacequery != null && spacequery.trim().length() > 0) {
				try {
				
					Vector v = ot.runsqlQuery(spacequery, jndifactoryName, jndiUrl, 400);

					this.rdbmstablespaces = v;					
		} catch (Exception e) {
				System.out.println("ERROR getting rdbms statistics:" +
						e.getClass().getName() + ":" + e.getMessage());
				e.printStackTrace();					
		}
		}

		}
			
    }
}
