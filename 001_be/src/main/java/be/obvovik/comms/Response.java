/*
 * Holds the reply built for a request as a mutable bean: output stream, content size, encoding and
 * type, property and parameter tables, session, error code, message and location, the action it
 * belongs to and an attached object. Unlike Request it is not serializable. setAllValues copies
 * every field from another Response into this one.
 */
package be.obvovik.comms;

import be.obvovik.comms.server.ActionInterface;

import java.io.OutputStream;
import java.util.Hashtable;

public class Response {

	public static final String VERSION = "1.0.001 (15/06/2001)";

	private OutputStream outstream = null;
	/**
	 * Starts at -1 rather than 0, so a size that was never set can be told apart from an explicit
	 * zero.
	 */
	private int contentsize = -1;
	private String contentencoding = null;
	private String contenttype = null;
	private Hashtable requestprops = null;
	private Hashtable requestparams = null;
	private CommsSession session = null;
	/**
	 * Error code 0 with null message and location is the initial state.
	 */
	private int errorcode = 0;
	private String errormessage = null;
	private String errorlocation = null;
	
	private ActionInterface associated_action = null;
	
	private Object attached_response = null;

	public ActionInterface getAssociatedAction(){
		return associated_action;
	}
	
	public OutputStream getContent() {
		return outstream;
	}
	
	public int getContentSize() {
		return contentsize;
	}
	
	public String getContentEncoding() {
		return contentencoding;
	}
	
	public String getContentType() {
		return contenttype;
	}
	
	public Hashtable getProperties() {
		return requestprops;
	}
	
	public Hashtable getParameters() {
		return requestparams;
	}
	
	public CommsSession getSession() {
		return session;
	}
	
	public int getErrorCode() {
		return errorcode;
	}
	
	public String getErrorMessage() {
		return errormessage;
	}
	
	public String getErrorLocation() {
		return errorlocation;
	}
	
	public Object getAttachedResponse() {
		return attached_response;
	}
	
	public void setAssociatedAction(ActionInterface x){
		associated_action = x;
	}
	
	public void setContent(OutputStream i) {
		outstream = i;
	}
	
	public void setContentSize(int i) {
		contentsize = i;
	}
	
	public void setContentEncoding(String s) {
		contentencoding = s;
	}
	
	public void setContentType(String s) {
		contenttype = s;
	}
	
	public void setProperties(Hashtable h) {
		requestprops = h;
	}
	
	public void setParameters(Hashtable h) {
		requestparams = h;
	}
	
	public void setSession(CommsSession c) {
		session = c;
	}
	
	public void setAttachedResponse(Object o) {
		attached_response = o;
	}
	
	public void setErrorCode(int i) {
		errorcode = i;
	}
	
	public void setErrorMessage(String s) {
		errormessage = s;
	}
	
	public void setErrorLocation(String s) {
		errorlocation = s;
	}
	
	public void setAllValues(Response original) {
		// Only references are copied, so the output stream and both tables stay shared with the
		// original and changes through either object show up in both.
		outstream = original.outstream;
		contentsize = original.contentsize;
		contentencoding = original.contentencoding;
		contenttype = original.contenttype;
		requestprops = original.requestprops;
		requestparams = original.requestparams;
		session = original.session;
		errorcode = original.errorcode;
		errormessage = original.errormessage;
		errorlocation = original.errorlocation;
		associated_action = original.associated_action;
		attached_response = original.attached_response;
	}

}
