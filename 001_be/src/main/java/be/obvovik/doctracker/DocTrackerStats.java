/*
 * Serializable snapshot of daemon state returned by getStats. It records the daemon URL, version,
 * startup time, a trace excerpt and its own creation time, exposed through public fields and
 * get__/set__ accessors. The _string getters render the millisecond timestamps with Date.toString,
 * in the JVM's default time zone.
 */
package be.obvovik.doctracker;

/**
 * This class contains information about the DocTracker (it's state) 
 */
public class DocTrackerStats implements java.io.Serializable
{
	public final static String VERSION = "1.0.005 (13/02/2002)";

	public final static int TOP_SIZE = 10;
	public final static int TRACE_FILEPART_BYTES = 8000;

	/**
	 * Set to the wall-clock time when the object is built; cloneIt overwrites it in the copy.
	 */
	public long created = System.currentTimeMillis();

	public String dtdaemonurl = "";
	public String dtdaemonversion = "";
	public long dtdaemonstartuptime = 0;
	public String lasttracepart = "";

	/* get local variables */
	public long get__created() {
		return created;
	}

	public String get__dtdaemonurl() {
		return dtdaemonurl;
	}

	public String get__dtdaemonversion() {
		return dtdaemonversion;
	}

	public long get__dtdaemonstartuptime() {
		return dtdaemonstartuptime;
	}

	public String get__created_string() {
		return (new java.util.Date(created)).toString();
	}

	public String get__dtdaemonstartuptime_string() {
		return (new java.util.Date(dtdaemonstartuptime)).toString();
	}

	public String get__lasttracepart() {
		return lasttracepart;
	}

	/* set local variables */
	public void set__created(long created) {
		this.created = created;
	}

	public void set__dtdaemonurl(String dtdaemonurl) {
		this.dtdaemonurl = dtdaemonurl;
	}

	public void set__dtdaemonversion(String dtdaemonversion) {
		this.dtdaemonversion = dtdaemonversion;
	}

	public void set__dtdaemonstartuptime(long dtdaemonstartuptime) {
		this.dtdaemonstartuptime = dtdaemonstartuptime;
	}

	public void set__lasttracepart(String lp) {
		this.lasttracepart = lp;
	}


	/* Get a clone of me */
	public synchronized DocTrackerStats cloneIt() {
		DocTrackerStats returnvalue = new DocTrackerStats();
		returnvalue.created = created;
		returnvalue.dtdaemonurl = dtdaemonurl;
		returnvalue.dtdaemonversion = dtdaemonversion;
		returnvalue.dtdaemonstartuptime = dtdaemonstartuptime;
		return returnvalue;
	}

} /* end-of-class: DocTrackerStats */
