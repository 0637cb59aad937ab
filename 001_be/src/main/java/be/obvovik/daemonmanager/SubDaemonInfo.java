package be.obvovik.daemonmanager;

import java.io.Serializable;

/**
 * Serializable description of a sub-daemon, identified by its serverurl.
 */
public class SubDaemonInfo implements Serializable {

	public static final String	VERSION	= "1.0.002 (30/07/2004)";
	
	private String	serverurl 							= "";
	private String	daemontype								= "";
	private String	host								= "";
	private String	suffix								= "";
	private String	cfgfile								= "";
	private int			port										= 0;
	private boolean true_if_started				= false;
	
	/**
	 * @return Returns the serverurl.
	 */
	public String get__serverurl() {
		return this.serverurl;
	}
	/**
	 * @return Returns the daemontype.
	 */
	public String get__daemontype() {
		return this.daemontype;
	}
	/**
	 * @return Returns the host.
	 */
	public String get__host() {
		return this.host;
	}
	/**
	 * @return Returns the suffix.
	 */
	public String get__suffix() {
		return this.suffix;
	}
	/**
	 * @return Returns the cfgfile.
	 */
	public String get__cfgfile() {
		return this.cfgfile;
	}
	/**
	 * @return Returns the port.
	 */
	public int get__port() {
		return this.port;
	}
	/**
	 * @return Returns the true_if_started.
	 */
	public boolean get__started() {
		return this.true_if_started;
	}

	/**
	 * @param sl The serverurl to set.
	 */
	public void set__serverurl(String sl) {
		this.serverurl = sl;
	}
	/**
	 * @param daemontype The daemontype to set.
	 */
	public void set__daemontype(String daemontype) {
		this.daemontype = daemontype;
	}
	/**
	 * @param host The host to set.
	 */
	public void set__host(String host) {
		this.host = host;
	}
	/**
	 * @param suffix The suffix to set.
	 */
	public void set__suffix(String suffix) {
		this.suffix = suffix;
	}
	/**
	 * @param cfgfile The cfgfile to set.
	 */
	public void set__cfgfile(String cfgfile) {
		this.cfgfile = cfgfile;
	}
	/**
	 * @param port The port to set.
	 */
	public void set__port(int port) {
		this.port = port;
	}
	/**
	 * @param true_if_started The true_if_started to set.
	 */
	public void setStarted(boolean true_if_started) {
		this.true_if_started = true_if_started;
	}
	
	public SubDaemonInfo() {
	}
	
	public SubDaemonInfo(String url) {
		this.serverurl = url;
	}

	public SubDaemonInfo(String url, String cfgfile,String dtype, 
												String phostname,
												int port, String suffix,
												boolean true_if_started) {
		this.serverurl  = url ;
		this.cfgfile = cfgfile;
		this.daemontype = dtype ;
		this.host =phostname;
		this.port = port ;
		this.suffix  = suffix ;
		this.true_if_started =  true_if_started;
	}

	/**
	 * serverurl must not be null, or hashCode and equals throw NullPointerException. The
	 * constructors and setters do not check this.
	 */
	public int hashCode()
	{
		return this.serverurl.hashCode();
	}
	
	/**
	 * Two entries are equal only when both the url and the started flag match, so the same url in
	 * both started and stopped states counts as two entries. hashCode uses only the url, which
	 * stays consistent with this.
	 */
	public boolean equals(Object obj) 
	{
		if (obj==null) {
			return false;
		}
		if (obj instanceof SubDaemonInfo) 
		{
			SubDaemonInfo sdi = (SubDaemonInfo)obj;
			return (this.serverurl.equals(sdi.serverurl)&&this.true_if_started==sdi.true_if_started);
		}
		return false;
	}

}
