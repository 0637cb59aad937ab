/*
 * Holds the state of one running job as public fields with get__ and set__ accessors: identity,
 * user credentials, server addresses, stop and timeout flags, counters, and a capped list of
 * command tracks. Times are milliseconds since the epoch, as the Date conversions and removeOk's
 * comparison with System.currentTimeMillis show. Tracks are appended with addCmdTrack and the
 * newest is closed with endCmdTrack, so a track must be added before it can be ended.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.CmdTrack;
import be.obvovik.securitydaemon.UserCredentials;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * Serializable description of a running job.
 * created is stored as a long; get__created_string converts it to a string.
 */

public class ActiveJob implements Serializable {

	public static final String VERSION = "1.0.007 (28/04/2004)";
	/**
	 * This is the upper bound on cmds; addCmdTrack drops any further tracks without an error.
	 */
	public static final int MAX_CMDTRACKS = 200;

	public long created = 0;
	public long sessionID = 0;
	public String jobname = "";
	public UserCredentials usercredentials = null;
	public String jobserverurl = "";
	public String dbserverurl = "";
	public String datasetname = "";
	public boolean jobneedstostop = false;
	public long timeout = 0;
	public boolean isintimeout = false;
	/**
	 * The value stays at -9999 until set__resultcode is called.
	 */
	public int resultcode = -9999;
	public long finishtime = 0;
	public long deltatime = 0;
	/**
	 * Because the field is transient, a serialized copy carries no thread, and it comes back null
	 * after deserialization.
	 */
	public transient Thread thread = null;
	public Vector childthreads = null;
	public String clientreference = "";
	public Object xsession = null;
	public int hitcount = 0;
	public int okcount = 0;
	public int errorcount = 0;
	/**
	 * The vector starts with capacity 10 and grows as tracks are added, up to MAX_CMDTRACKS.
	 */
	public Vector cmds = new Vector(10);
	public long id = 0;
	public long trackid = 0;

	public long get__created() {
		return created;
	}

	public long get__sessionID() {
		return sessionID;
	}

	public String get__jobname() {
		return jobname;
	}

	public UserCredentials get__usercredentials() {
		return usercredentials;
	}

	public String get__jobserverurl() {
		return jobserverurl;
	}

	public String get__dbserverurl() {
		return dbserverurl;
	}

	public String get__datasetname() {
		return datasetname;
	}

	public boolean get__jobneedstostop() {
		return jobneedstostop;
	}

	public long get__timeout() {
		return timeout;
	}

	public boolean get__isintimeout() {
		return isintimeout;
	}

	public int get__resultcode() {
		return resultcode;
	}

	public long get__finishtime() {
		return finishtime;
	}

	public long get__deltatime() {
		return deltatime;
	}

	public String get__clientreference() {
		return clientreference;
	}

	public int get__hitcount() {
		return hitcount;
	}

	public int get__okcount() {
		return okcount;
	}

	public int get__errorcount() {
		return errorcount;
	}

	public Vector get__cmds() {
		return cmds;
	}

	public String get__created_string() {
		return new Date(created).toString();
	}

	public String get__finishtime_string() {
		return new Date(finishtime).toString();
	}

	public long get__id() {
		return id;
	}

	public long get__trackid() {
		return trackid;
	}

	public void set__created(long l) {
		created = l;
	}

	public void set__sessionID(long l) {
		sessionID = l;
	}

	public void set__jobname(String s) {
		jobname = s;
	}

	public void set__usercredentials(UserCredentials uc) {
		usercredentials = uc;
	}

	public void set__jobserverurl(String s) {
		jobserverurl = s;
	}

	public void set__dbserverurl(String s) {
		dbserverurl = s;
	}

	public void set__datasetname(String s) {
		datasetname = s;
	}

	public void set__jobneedstostop(boolean b) {
		jobneedstostop = b;
	}

	public void set__timeout(long l) {
		timeout = l;
	}

	public void set__isintimeout(boolean b) {
		isintimeout = b;
	}

	public void set__resultcode(int i) {
		resultcode = i;
	}

	public void set__finishtime(long l) {
		finishtime = l;
	}

	public void set__deltatime(long l) {
		deltatime = l;
	}

	public void set__clientreference(String s) {
		clientreference = s;
	}

	public void set__hitcount(int i) {
		hitcount = i;
	}

	public void set__okcount(int i) {
		okcount = i;
	}

	public void set__errorcount(int i) {
		errorcount = i;
	}

	public void set__cmds(Vector v) {
		cmds = v;
	}

	public void set__id(long id) {
		this.id = id;
	}

	public void set__trackid(long id) {
		this.trackid = id;
	}

	/**
	 * Returns true once timeout milliseconds have passed since created. For example, created=1000
	 * and timeout=500 give true from now=1500 on; with timeout 0 it is true as soon as now reaches
	 * created.
	 */
	public boolean removeOk() {
		boolean returnvalue = false;
		long now = System.currentTimeMillis();
		if (now - created >= timeout)
			returnvalue = true;
		return returnvalue;
	}

	public String toString() {
		String returnvalue = "";
		returnvalue += "Job=" + jobname + ";";
		returnvalue += "jobserver=" + jobserverurl + ";";
		returnvalue += "dbserver=" + dbserverurl + ";";
		returnvalue += "dataset=" + datasetname + ";";
		// usercredentials is printed through its own toString, or as "null" when it is unset.
		returnvalue += "user=" + usercredentials + ";";
		returnvalue += "clientreference=" + clientreference;

		return returnvalue;
	}

	public String getVersion() {
		return VERSION;
	}

	public void addCmdTrack(CmdTrack c) {
		if (cmds.size() < MAX_CMDTRACKS) {
			cmds.addElement(c);
		}
	}

	public void endCmdTrack(long endtime, int exitcode) {
		// Stamps the newest track. Vector.lastElement throws NoSuchElementException on an empty
		// cmds, and once the cap is reached this updates the 200th track, not the one that was
		// dropped.
		CmdTrack track = (CmdTrack) cmds.lastElement();
		track.set__cmdendtime(endtime);
		track.set__cmdexitcode(exitcode);
	}
}
