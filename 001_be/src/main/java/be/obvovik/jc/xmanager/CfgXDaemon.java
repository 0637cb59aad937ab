/*
 * Serializable daemon configuration read and written through get__ and set__ accessors. A new
 * instance has the field defaults but null logging and userprops. getDefault fills in those two as
 * well.
 */
package be.obvovik.jc.xmanager;

import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.util.Hashtable;

public class CfgXDaemon implements Serializable {
public static final String VERSION = "1.0.001 (12/11/2001)";

private boolean enabled = true;
private String alias = "xdaemon";
private String suffix = "XDaemon";
private int max_concurrent_transformations = 10;
private int historysize = 70;
private Logging logging = null;
private Hashtable userprops = null;



public CfgXDaemon() {
	super();
}

//FUNCTIONS
public boolean get__enabled () {
	return this.enabled;
}

public String get__alias () {
	return this.alias;
}

public String get__suffix () {
	return this.suffix;
}

public int get__max_concurrent_transformations () {
	return this.max_concurrent_transformations;
}

public int get__historysize () {
	return this.historysize;
}

public Hashtable get__userprops () {
	return this.userprops;
}

public Logging get__logging () {
	return this.logging;
}

public void set__enabled (boolean b)
{
	this.enabled = b;
}

public void set__alias (String s) {
	this.alias = s;
}

public void set__suffix (String s) {
	this.suffix = s;
}

public void set__userprops (Hashtable h) {
	this.userprops = h;
}

public void set__max_concurrent_transformations (int i) {
	this.max_concurrent_transformations = i;
}

public void set__historysize (int i) {
	this.historysize = i;
}

public void set__logging (Logging l) {
	this.logging = l;
}

/**
 * Adds a fresh Logging and a one-entry userprops table to the field defaults: enabled, alias
 * "xdaemon", suffix "XDaemon", 10 concurrent transformations, history of 70.
 */
public static CfgXDaemon getDefault () {
	CfgXDaemon c = new CfgXDaemon ();
	c.set__logging (new Logging ());
	c.userprops = new Hashtable (1);
	c.userprops.put ("userpropkey1", "userpropval1");
	return (c);
}

} //CfgXDaemon
