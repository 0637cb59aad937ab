/*
 * Holds ten boolean permission flags, each tied to one attribute key, and exposes them in three
 * parallel ways: typed bean getters and setters, String setters named after each key, and
 * getValueAsString/setValueAsString, which dispatch on the key through if/else chains. Every
 * String path turns only a case-insensitive "true" into true, so null, missing or malformed text
 * yields false. Adding a flag means touching every one of these places, plus ATTS, ATT_DESC and
 * deepClone, or the new flag will be skipped by that path.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.DaemonProperties;
import be.obvovik.securitydaemon.Profile;

import java.io.Serializable;

public class JobPermission extends DaemonProperties implements Serializable {
	public static final String VERSION = "1.0.002 (18/12/2001)";

	public String getVersion() {
		return VERSION;
	}

	public final static String ATT_RUNJOB = "jcjobrunjob";
	public final static String ATT_CLEARACTIVELIST = "jcjobclearactivejoblist";
	public final static String ATT_CLEARSTATS = "jcjobclearjobstats";
	public final static String ATT_AUDITVALIDATE = "jcjobauditvalidate";
	public final static String ATT_KILLJOB = "jcjobkilljob";
	public final static String ATT_STOPJOB = "jcjobstopjob";
	public final static String ATT_CLEARCACHE = "jcjobclearcacheddbobjects";
	public final static String ATT_CLEARUSRCACHE = "jcjobclearusercache";
	public final static String ATT_CLEARHISTORY = "jcjobclearjobhistory";
	public final static String ATT_CLEARMOSTSTARTED = "jcjobclearmoststarted";

	/**
	 * Ten keys in the same order as the ten descriptions in ATT_DESC; index i of one array matches
	 * index i of the other, so both must be edited together.
	 */
	public static final String[] ATTS = {
		ATT_RUNJOB,
		ATT_CLEARACTIVELIST,
		ATT_CLEARSTATS,
		ATT_AUDITVALIDATE,
		ATT_KILLJOB,
		ATT_STOPJOB,
		ATT_CLEARCACHE,
		ATT_CLEARUSRCACHE,
		ATT_CLEARHISTORY,
		ATT_CLEARMOSTSTARTED };
	public static final String[] ATT_DESC =
		{
			"Run Job",
			"Clear Active Job List",
			"Clear Statistics",
			"Audit Validate",
			"Kill Job",
			"Stop Job",
			"Clear Cache",
			"Clear User Cache",
			"Clear History",
			"Clear Most Started Jobs" };

	private boolean runjob = false;
	private boolean killjob = false;
	private boolean stopjob = false;
	private boolean clearcacheddbobjects = false;
	private boolean clearusercache = false;
	private boolean clearjobhistory = false;
	private boolean clearactivejoblist = false;
	private boolean clearjobstats = false;
	private boolean auditvalidate = false;
	/**
	 * Unlike the other nine flags this one starts true, so a new instance from either constructor
	 * or getDefault grants it until something clears it.
	 */
	private boolean clearmoststarted = true;

	public boolean get__runjob() {
		return runjob;
	}
	public boolean get__killjob() {
		return killjob;
	}
	public boolean get__stopjob() {
		return stopjob;
	}
	public boolean get__clearcacheddbobjects() {
		return clearcacheddbobjects;
	}
	public boolean get__clearusercache() {
		return clearusercache;
	}
	public boolean get__clearjobhistory() {
		return clearjobhistory;
	}
	public boolean get__clearmoststarted() {
		return clearmoststarted;
	}

	public boolean get__clearactivejoblist() {
		return clearactivejoblist;
	}
	public boolean get__clearjobstats() {
		return clearjobstats;
	}
	public boolean get__auditvalidate() {
		return auditvalidate;
	}

	public void set__runjob(boolean b) {
		runjob = b;
	}
	public void set__killjob(boolean b) {
		killjob = b;
	}
	public void set__stopjob(boolean b) {
		stopjob = b;
	}
	public void set__clearcacheddbobjects(boolean b) {
		clearcacheddbobjects = b;
	}
	public void set__clearusercache(boolean b) {
		clearusercache = b;
	}
	public void set__clearjobhistory(boolean b) {
		clearjobhistory = b;
	}
	public void set__clearmoststarted(boolean b) {
		clearmoststarted = b;
	}
	public void set__clearactivejoblist(boolean b) {
		clearactivejoblist = b;
	}
	public void set__clearjobstats(boolean b) {
		clearjobstats = b;
	}
	public void set__auditvalidate(boolean b) {
		auditvalidate = b;
	}

	/**
	 * Each of these String setters maps null or any value other than a case-insensitive "true" to
	 * false, then delegates to the typed setter.
	 */
	public void set__jcjobauditvalidate(String s) {
		set__auditvalidate(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}

	public void set__jcjobclearjobstats(String s) {
		set__clearjobstats(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}

	public void set__jcjobclearactivejoblist(String s) {
		set__clearactivejoblist(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}

	public void set__jcjobrunjob(String s) {
		set__runjob(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}
	public void set__jcjobkilljob(String s) {
		set__killjob(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}
	public void set__jcjobstopjob(String s) {
		set__stopjob(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}
	public void set__jcjobclearcacheddbobjects(String s) {
		set__clearcacheddbobjects(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}
	public void set__jcjobclearusercache(String s) {
		set__clearusercache(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}
	public void set__jcjobclearjobhistory(String s) {
		set__clearjobhistory(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}
	/**
	 * Passing null or any non-"true" text here clears clearmoststarted even though its initial
	 * value is true.
	 */
	public void set__jcjobclearmoststarted(String s) {
		set__clearmoststarted(s == null || !s.equalsIgnoreCase("true") ? false : true);
	}

	public JobPermission() {
	}

	/**
	 * Delegates to init from DaemonProperties with the given Profile.
	 */
	public JobPermission(Profile p) {
		init(p);
	}

	/**
	 * The new instance starts with clearmoststarted true, but every flag is then overwritten, so
	 * the copy matches this object on all ten flags.
	 */
	public JobPermission deepClone() {
		JobPermission returnvalue = new JobPermission();
		returnvalue.set__clearactivejoblist(clearactivejoblist);
		returnvalue.set__clearcacheddbobjects(clearcacheddbobjects);
		returnvalue.set__clearjobhistory(clearjobhistory);
		returnvalue.set__clearusercache(clearusercache);
		returnvalue.set__killjob(killjob);
		returnvalue.set__runjob(runjob);
		returnvalue.set__stopjob(stopjob);
		returnvalue.set__clearjobstats(clearjobstats);
		returnvalue.set__auditvalidate(auditvalidate);
		returnvalue.set__clearmoststarted(clearmoststarted);
		return returnvalue;
	}

	/**
	 * Walks the key chain in ATTS order and returns "true" or "false" for the first match, or null
	 * when attname matches none of the ten keys; a null attname throws NullPointerException.
	 */
	public String getValueAsString(String attname) {
		if (attname.equals(ATT_RUNJOB)) {
			return ""+runjob;
		}
		else if(attname.equals(ATT_CLEARACTIVELIST)) {
			return ""+clearactivejoblist;
		}
		else if(attname.equals(ATT_CLEARSTATS)) {
			return ""+clearjobstats;
		}
		else if(attname.equals(ATT_AUDITVALIDATE)) {
			return ""+auditvalidate;
		}		
		else if(attname.equals(ATT_KILLJOB)) {
			return ""+killjob;
		}		
		else if(attname.equals(ATT_STOPJOB)) {
			return ""+stopjob;
		}		
		else if(attname.equals(ATT_CLEARCACHE)) {
			return ""+clearcacheddbobjects;
		}		
		else if(attname.equals(ATT_CLEARUSRCACHE)) {
			return ""+clearusercache;
		}		
		else if(attname.equals(ATT_CLEARHISTORY)) {
			return ""+clearjobhistory;
		}		
		else if(attname.equals(ATT_CLEARMOSTSTARTED)) {
			return ""+clearmoststarted;
		}
		return null;		
	}

	/**
	 * Boolean.valueOf parses the text, so null, "" or "yes" become false; an unknown attname
	 * changes nothing, and each return stops after the single matching assignment.
	 */
	public void setValueAsString(String attname,String stringvalue) {
		if(attname.equals(ATT_RUNJOB)) {
			runjob=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}
		else if(attname.equals(ATT_CLEARACTIVELIST)) {
			clearactivejoblist=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}
		else if(attname.equals(ATT_CLEARSTATS)) {
			clearjobstats=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}
	else if(attname.equals(ATT_AUDITVALIDATE)) {
		auditvalidate=Boolean.valueOf(stringvalue).booleanValue();
		return;
	}
	else if(attname.equals(ATT_KILLJOB)) {
		killjob=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}		
		else if(attname.equals(ATT_STOPJOB)) {
			stopjob=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}		
		else if(attname.equals(ATT_CLEARCACHE)) {
			clearcacheddbobjects=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}		
		else if(attname.equals(ATT_CLEARUSRCACHE)) {
			clearusercache=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}		
		else if(attname.equals(ATT_CLEARHISTORY)) {
			clearjobhistory=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}		
		else if(attname.equals(ATT_CLEARMOSTSTARTED)) {
			// Setting this key with null or non-"true" text clears the true default, just as
			// set__jcjobclearmoststarted does.
			clearmoststarted=Boolean.valueOf(stringvalue).booleanValue();
			return;
		}
	}

	/**
	 * The default grants only clearmoststarted; the other nine flags are false.
	 */
	public static JobPermission getDefault() {
		return new JobPermission();
	}
}
