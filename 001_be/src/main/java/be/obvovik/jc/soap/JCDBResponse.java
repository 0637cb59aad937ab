/*
 * Serializable JavaBean returned by the service's execute call: a success flag, a result code and
 * message, property strings, an optional audit list and a data string. The zipped and
 * base64encoded flags tell the reader how to decode the data. DynamicSoapClient treats result code
 * "0" as success and uses isZipped to choose between plain Base64 decoding and decoding followed
 * by unzipping.
 */
package be.obvovik.jc.soap;

import java.io.Serializable;

public class JCDBResponse implements Serializable {
	private boolean ok = false;
	private String resultcode = "";
	private String resultmsg = "";
	private String[] properties = null;
	private boolean zipped = false;
	private boolean base64encoded = true;
	private String data = "";

	/**
	 * Null when the service returns no audits; the client checks for null before looping.
	 */
	private Audit[] audits = null;

	public JCDBResponse() {
	}

	public boolean isBase64encoded() {
		return base64encoded;
	}

	public String getData() {
		return data;
	}

	public boolean isOk() {
		return ok;
	}

	public String[] getProperties() {
		return properties;
	}

	public String getResultcode() {
		return resultcode;
	}

	public String getResultmsg() {
		return resultmsg;
	}

	public boolean isZipped() {
		return zipped;
	}

	public void setBase64encoded(boolean value) {
		base64encoded = value;
	}

	public void setData(String value) {
		data = value;
	}

	public void setOk(boolean value) {
		ok = value;
	}

	public void setProperties(String[] props) {
		properties = props;
	}

	public void setResultcode(String value) {
		resultcode = value;
	}

	public void setResultmsg(String value) {
		resultmsg = value;
	}

	public void setZipped(boolean value) {
		zipped = value;
	}

	public Audit[] getAudits() {
		return audits;
	}

	public void setAudits(Audit[] audits) {
		this.audits = audits;
	}
}
