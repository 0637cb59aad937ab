/*
 * Holds one logon target for the archiver (host, suffix, user and password) as plain get__/set__
 * pairs with no validation; DBArchiveCfg keeps a Vector of these.
 */
package be.obvovik.jc.dbmanager;

public class DBArchiveCfgLogonCheck {

	private String host;
	private String suffix;
	private String user;
	private String pwd;


	public void set__host(String host) {
		this.host = host;
	}

	public void set__suffix(String suffix) {
		this.suffix = suffix;
	}

	public String get__host() {
		return host;
	}

	public String get__suffix() {
		return suffix;
	}


	public void set__user(String user) {
		this.user = user;
	}

	public void set__pwd(String pwd) {
		this.pwd = pwd;
	}

	public String get__user() {
		return user;
	}

	public String get__pwd() {
		return pwd;
	}

}
