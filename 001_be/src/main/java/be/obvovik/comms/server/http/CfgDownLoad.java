/*
 * Download configuration holding a security daemon URL, a session limit, a host name and port, a
 * suffix, and a table from aliases to string arrays that getJCDBReference reads. Numeric fields
 * start at -1 and strings start empty until they are set.
 */
package be.obvovik.comms.server.http;

import java.util.Hashtable;

public class CfgDownLoad {

	private String secdaemonurl = "";
	public String get__secdaemonurl() {
		return secdaemonurl;
	}

	/**
	 * @param string
	 */
	public void set__secdaemonurl(String string) {
		secdaemonurl = string;
	}


	private int max_sessions = -1;
	public int get__max_sessions() {
		return max_sessions;
	}

	public void set__max_sessions(int max_sessions) {
		this.max_sessions = max_sessions;
	}

	/*
	 *  Local port
	 */
	private int host_port = -1;
	
	private String hostname = "";
	
	public int get__host_port() {
		return host_port;
	}
    /**
     * Returns the hostname.
     * @return String
     */
    public String get__hostname() {
        return hostname;
    }

	/**
	 * @return String
	 */
	public String get__suffix() {
		return suffix;
	}

	/**
 * @param host_port
 */
public void set__host_port(int host_port) {
	this.host_port = host_port;
}

    /**
     * Sets the hostname.
     * @param hostname The hostname to set
     */
    public void set__hostname(String hostname) {
        this.hostname = hostname;
    }
	/**
	 * @param suffix
	 */
	public void set__suffix(String suffix) {
		this.suffix = suffix;
	}
	
	private String suffix ="";
	
	/**
	 * Keys are aliases, and values must be String arrays or getJCDBReference throws
	 * ClassCastException. The table starts empty rather than null.
	 */
	private Hashtable jcdb_references = new Hashtable();

	public Hashtable get__jcdb_references() {
		return jcdb_references;
	}
	
	public void set__jcdb_references(Hashtable jcdb_references) {
		this.jcdb_references = jcdb_references;
	}
	/**
	 * Returns the array stored for alias, or null when the alias is absent. A null alias makes the
	 * Hashtable throw NullPointerException.
	 */
	public String[] getJCDBReference(String alias)
	{
		String[] ref = null;
		if (jcdb_references.containsKey(alias))
		{
			ref = (String[])jcdb_references.get(alias);	
		}
		return ref;
	}

}
