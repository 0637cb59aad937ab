package be.obvovik.comms.client.authenticator;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 *
 * This class allows simple authorization.
 * Is has to be registered with the Authentication object.
 *
 */
public class BasicAuthenticator extends Authenticator {

	/**
	 * Connection host-info
	 */
	private String host = null;
	private String user = null;
	private String password = null;
	/**
	 * Proxy host-info
	 */
	private String proxyHost = null;
	private String proxyUser = null;
	private String proxyPassword = null;

	/**
	 * Creates a new instance of BasicAuthenticator
	 */
	public BasicAuthenticator() {
	}

	/**
	 * Creates a new instance of BasicAuthenticator
	 * @param host
	 * @param user
	 * @param password
	 * @param proxyHost
	 * @param proxyUser
	 * @param proxyPassword
	 */
	public BasicAuthenticator(String host, String user, String password, String proxyHost, String proxyUser, String proxyPassword) {
		// Unlike the setters, the constructor stores host and proxy host exactly as given, so a
		// protocol prefix here would stop the host match in getPasswordAuthentication.
		this.host = host;
		this.user = user;
		this.password = password;
		this.proxyHost = proxyHost;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
	}

	/**
	 * Called by the JDK when a connection or proxy asks for credentials. The requesting host is
	 * matched exactly against the stored host first and then the proxy host, so the same name set
	 * for both always gets the connection credentials.
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		String _user = null;
		String _password = null;

		if (Boolean.getBoolean("debug")) {
			System.out.println("Requesting authentication for host " + getRequestingHost() + " (" + getRequestingProtocol() + "://" + getRequestingHost() + ":" + getRequestingPort() + ")");
		}
		// Throws a NullPointerException when the request carries no host name, since
		// getRequestingHost() returns null in that case.
		if (getRequestingHost().equals(host)) {
			_user = user;
			_password = password;
		}
		else if (getRequestingHost().equals(proxyHost)) {
			_user = proxyUser;
			_password = proxyPassword;
		}
		if (Boolean.getBoolean("debug")) {
			System.out.println("Requesting authentication for user " + _user + " on " + getRequestingProtocol()+"://"+getRequestingHost()+":"+getRequestingPort());
		}
		// no credentials known for the requesting host
		if (_password == null) {
			return null;
		}
		
		// The password reaches PasswordAuthentication as a fresh char array on every request.
		return new PasswordAuthentication(_user, _password.toCharArray());
	}
	/**
	 * Sets the host.  It doesn't matter whether the protocol is included (http:// etc)
	 * @param host a String representing the host.
	 */
	public void setHost(String host) {
		this.host = stripProtocol(host);
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Sets the proxy host.  It doesn't matter whether the protocol is included (http:// etc)
	 * @param proxyHost a String representing the proxy host.
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = stripProtocol(proxyHost);
	}
	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}
	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	private String stripProtocol(String host) {
		if (host.startsWith("http://")) {
			return host.substring(7);
		} else if (host.startsWith("https://")) {
			return host.substring(8);
		} else {
			return host;
		}
	}

}
