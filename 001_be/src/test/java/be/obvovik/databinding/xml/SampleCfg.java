/*
 * Settings bean for the XML binding round-trip test: each field is reached through a get__x/set__x
 * pair, covering a string, an int, a boolean, a string array, a Hashtable and an interface-typed
 * property.
 */
package be.obvovik.databinding.xml;

import java.util.Hashtable;

/** a settings bean as the Cfg* classes write them: get__x / set__x per property (test fixture) */
public class SampleCfg {
	String name = "";
	int retries;
	boolean active;
	/**
	 * Starts as an empty array, not null, so a fresh bean holds zero directories.
	 */
	String[] dirs = new String[0];
	Hashtable props = new Hashtable();
	SampleTarget target;

	public String get__name() { return name; }
	public void set__name(String s) { name = s; }
	public int get__retries() { return retries; }
	public void set__retries(int i) { retries = i; }
	public boolean get__active() { return active; }
	public void set__active(boolean b) { active = b; }
	public String[] get__dirs() { return dirs; }
	public void set__dirs(String[] s) { dirs = s; }
	public Hashtable get__props() { return props; }
	public void set__props(Hashtable h) { props = h; }
	public SampleTarget get__target() { return target; }
	public void set__target(SampleTarget t) { target = t; }
}
