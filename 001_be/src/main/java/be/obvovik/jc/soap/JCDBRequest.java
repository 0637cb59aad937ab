/*
 * Serializable JavaBean that carries one request to the SOAP service: credentials, two URL
 * aliases, the action selectors, a parameter array and an optional text payload with flags
 * describing how that payload is encoded. The no-argument constructor and matching get/set pairs
 * let the Axis bean serializer registered in DynamicSoapClient turn it into XML and back.
 */
package be.obvovik.jc.soap;

import java.io.Serializable;

public class JCDBRequest implements Serializable {
	/**
	 * Each entry is a "key=value" string, as built by DynamicSoapClient.convertHashtableToArray;
	 * it stays null until set, and setParams keeps the caller's array reference.
	 */
	private String[] params = null;
	private String urlalias = "";
	private String urlalias2 = "";
	private String username = "";
	private String password = "";
	private String ai = "";
	private String actionconnect = "";
	private String action = "";
	private String data = "";
	/**
	 * By default the data payload is Base64 text that is not zipped; the client sets both flags
	 * explicitly for file downloads.
	 */
	private boolean zipdata = false;
	private boolean base64encode = true;

	private Audit[] audits = null;

	/**
	 * The bean deserializer needs this constructor, since it creates an empty object and then
	 * fills it through the setters.
	 */
	public JCDBRequest() {
	}

	public String getAi() {
		return ai;
	}

	public boolean isBase64encode() {
		return base64encode;
	}

	public String getData() {
		return data;
	}

	public String getPassword() {
		return password;
	}

	public String getUrlalias() {
		return urlalias;
	}

	public String getUrlalias2() {
		return urlalias2;
	}

	public String getUsername() {
		return username;
	}

	public boolean isZipdata() {
		return zipdata;
	}

	public void setAi(String value) {
		ai = value;
	}

	public void setBase64encode(boolean value) {
		base64encode = value;
	}

	public void setData(String value) {
		data = value;
	}

	public void setPassword(String value) {
		password = value;
	}

	public void setUrlalias(String value) {
		urlalias = value;
	}

	public void setUrlalias2(String value) {
		urlalias2 = value;
	}

	public void setUsername(String value) {
		username = value;
	}

	public void setZipdata(boolean value) {
		zipdata = value;
	}

	public String getAction() {
		return action;
	}

	public String getActionconnect() {
		return actionconnect;
	}

	public String[] getParams() {
		return params;
	}

	public void setAction(String value) {
		action = value;
	}

	public void setActionconnect(String value) {
		actionconnect = value;
	}

	public void setParams(String[] prms) {
		params = prms;
	}

	public Audit[] getAudits() {
		return audits;
	}

	public void setAudits(Audit[] value) {
		audits = value;
	}
}
