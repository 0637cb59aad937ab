/*
 * Plain holder for one attachment: its body text, a bodyref string and a content type. No field is
 * initialized, so all three start null.
 */
package be.obvovik.jc.core;

public class NotificationAttachment {
	String bodyref;
	String body;
	String contenttype;
	
	public String get__body() {
		return body;
	}

	public void set__body(String string) {
		body = string;
	}

	public String get__bodyref() {
		return bodyref;
	}

	public void set__bodyref(String string) {
		bodyref = string;
	}

	public String get__contenttype() {
		return contenttype;
	}

	public void set__contenttype(String string) {
		contenttype = string;
	}

}
