/*
 * A serializable bean grouping an alias, a reference string, an audit query, a block size and a
 * Vector of file sets, with no logic beyond get and set.
 */
package be.obvovik.securitydaemon.properties;

import java.io.Serializable;
import java.util.Vector;

public class DownloadSetting implements Serializable {
	private String alias="";
	private String jcdb_reference="";
	private String auditquery="";
	/**
	 * Starts at -1 until set__blocksize assigns a value.
	 */
	private int blocksize=-1;
	/**
	 * Starts as null rather than an empty Vector, so get__filesets returns null until
	 * set__filesets is called.
	 */
	private Vector filesets=null;
	public String get__alias() { return alias; };
	public int get__blocksize() { return blocksize; };
	public String get__jcdb_reference() { return jcdb_reference; };
	public Vector get__filesets() { return filesets; };
	public String get__auditquery() { return auditquery; };
	public void set__alias(String string) { alias = string; };
	public void set__blocksize(int i) { blocksize = i; };
	public void set__jcdb_reference(String string) { jcdb_reference = string; };
	public void set__filesets(Vector vector) { filesets = vector; }
	public void set__auditquery(String string) { auditquery = string; }

}
