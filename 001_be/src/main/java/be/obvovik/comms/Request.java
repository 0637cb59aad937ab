/*
 * Holds one incoming request as a mutable bean: its type, content source and size, encodings,
 * content type, property and parameter tables, session, server address, routing rule and tracking
 * details. Content is read lazily: getInputStream opens the data source's stream on its first call
 * and keeps it until setDataSource installs a new source. Pre-read bytes and their count are
 * stored together by setPreReadContent. getProperty and getPropOrParam look keys up in the two
 * tables, with parameters winning over properties. The data source, stream, pre-read buffer and
 * attached request are transient, so serializing a Request drops them.
 */
package be.obvovik.comms;

import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.securitydaemon.properties.ActionJCWQDownloadSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.activation.DataSource;

public class Request implements Serializable {

	public static final String VERSION = "1.0.003 (09/05/2003)";

	private String requesttype = null;
	private transient DataSource datasource = null;
	private transient InputStream instream = null;
	/**
	 * Only changed through setInstreamEof; nothing in this class sets it when the stream is read.
	 */
	private boolean instream_eof = false;
	private transient ByteArrayOutputStream pre_read_bytes = null;
	/**
	 * Set together with pre_read_bytes by setPreReadContent, so the buffer and its count stay
	 * paired.
	 */
	private int preread_contentsize = 0;
	private int contentsize = 0;
	private String contentencoding = null;
	private String mapped_java_contentencoding = null;
	private String contenttype = null;
	private Hashtable requestprops = null;
	private Hashtable requestparams = null;
	private CommsSession session = null;
	private Object user_object = null;
	private transient Object attached_request = null;
	
	/**
	 * Server fields default to an empty string and port 0 rather than null, so callers can
	 * concatenate them without null checks.
	 */
	private String server_name = "";
	private int server_port = 0;
	private String server_suffix = "";
	
	private boolean spool_request = true;
	
	private String docrouter_aliasname = "";
	
	/**
	 * A list of pointers; setContentPointer(String) wraps a single value, and
	 * getContentPointerAsString reads only the first element.
	 */
	private Vector content_pointer = null;
	
	private String response_content_pointer = null;
	 
	private int docrouter_ruleid = 0;
	private String docrouter_rulename = "";
	
    private DocRouterResponse docrouterresponse = null;
	
	private boolean track_request = true;
	
	private long doctracker_id = 0;

	/**
	 * Starts as an empty Vector, unlike the tables and content pointer, which start null.
	 */
	private Vector content_metadata = new Vector();
	
    private ActionJCWQDownloadSettings downloadSettings = null;
	
	public String getType() {
		return requesttype;
	}
	
	public DataSource getDataSource() {
		return datasource;
	}
	
	/**
	* Cached the input stream !!
	*/
	public InputStream getInputStream() throws IOException {
		// Without a data source this returns null and leaves any cached stream untouched.
		if (datasource==null) return null;
		// The stream is opened only once, so every later caller gets the same stream and reads
		// continue from where the previous reader stopped rather than from the start.
		if (instream==null) instream = datasource.getInputStream();
		return instream;
	}
	
	public ByteArrayOutputStream getPreReadContent(){
		return pre_read_bytes;
	}
	
	public int getContentSize() {
		return contentsize;
	}
	
	public String getContentEncoding() {
		return contentencoding;
	}
	
	public String getMappedJavaContentEncoding() {
		return mapped_java_contentencoding;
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
	
	public Object getUserObject() {
		return user_object;
	}
	
	public Object getAttachedRequest() {
		return attached_request;
	}
	
	public DocRouterResponse getDocRouterResponse() {
		return docrouterresponse;
	}

    public ActionJCWQDownloadSettings getDownloadSettings() {
        return downloadSettings;

    }
	
	public String getServerName() {
		return server_name;
	}
	
	public int getServerPort() {
		return server_port;
	}
	
	public String getServerSuffix() {
		return server_suffix;
	}
	
	public boolean getSpooling() {
		return spool_request;
	}	
	
	public String getDocrouterAliasName() {
		return docrouter_aliasname;
	}
	
	public int getPreReadContentSize() {
		return preread_contentsize;
	}
	
	public boolean getInstreamEof() {
		return instream_eof;
	}

	public Vector getContentPointer() {
		return content_pointer;
	}
	
	public String getDocRouterRuleName(){
		return docrouter_rulename;
	}
	
	public int getDocRouterRuleId() {
		return docrouter_ruleid;
	}
	
	public boolean getTrackRequest() {
		return track_request;
	}
	
	public long getDocTrackerId() {
		return doctracker_id;
	}
	
	public String getResponseContentPointer() {
		return response_content_pointer;
	}
	
	public Vector getContentMetadata() {
		return content_metadata;
	}
	

	public void setType(String s) {
		requesttype = s;
	}
	
	public void setDataSource(DataSource d) {
		datasource = d;
		// Clearing the cached stream makes the next getInputStream open the new source; otherwise
		// it would keep returning the old source's stream.
		instream = null; //reset input stream
	}
	
	public void setPreReadContent(ByteArrayOutputStream i, int size){
		pre_read_bytes = i;
		preread_contentsize = size;
	}
	
	public void setContentSize(int i) {
		contentsize = i;
	}
	
	public void setContentEncoding(String s) {
		contentencoding = s;
	}
	
	public void setMappedJavaContentEncoding(String s) {
		mapped_java_contentencoding = s;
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
	
	public void setUserObject(Object o) {
		user_object = o;
	}
	
	public void setAttachedRequest(Object o) {
		attached_request = o;
	}
	
	public void setSpooling(boolean b) {
		spool_request = b;
	}
	
	public void setServerName(String s) {
		server_name = s;
	}
	
	public void setServerPort(int s) {
		server_port = s;
	}
	
	public void setServerSuffix(String s) {
		server_suffix = s;
	}

	public void setDocrouterAliasName(String s){
		docrouter_aliasname = s;
	}

	public void setInstreamEof(boolean b){
		instream_eof = b;
	}
	
	public void setContentPointer(String s){
		// Any earlier pointer list is replaced, not extended; a null argument yields a one-element
		// list holding null, which getContentPointerAsString renders as "null".
		Vector v = new Vector(1);
		v.add(s);
		content_pointer = v;
	}
	
	public void setContentPointer(Vector v){
		content_pointer = v;
	}
	
	public void setDocRouterRuleName(String s){
		docrouter_rulename = s;
	}

	public void setDocRouterRuleId(int u){
		docrouter_ruleid = u;
	}
	
	public void setTrackRequest(boolean b){
		track_request = b;
	}
	
	public void setDocTrackerId(long l){
		doctracker_id = l;
	}
	
	public void setResponseContentPointer(String s){
		response_content_pointer = s;
	}
	
	public void setDocRouterResponse(DocRouterResponse e) {
		docrouterresponse = e;
	}

	public void setContentMetadata(Vector v){
		content_metadata = v;
	}

	public void setDownloadSettings(ActionJCWQDownloadSettings ds) {
		downloadSettings = ds;		
	}

	public String dump() {
		// Fields are separated by ";" with no trailing line break, giving a single-line summary;
		// requestprops, requestparams and session are dereferenced directly, so all three must be
		// set before calling.
		String ls = ";";
		StringBuffer sb = new StringBuffer();
		sb.append("requesttype:").append(requesttype).append(ls);
		sb.append("contentsize:").append(contentsize).append(ls);
		sb.append("contentencoding:").append(contentencoding).append(ls);
		sb.append("java_contentencoding:").append(mapped_java_contentencoding).append(ls);
		sb.append("contenttype:").append(contenttype).append(ls);
		sb.append("requestprops:").append(requestprops.toString()).append(ls);
		sb.append("requestparams:").append(requestparams.toString()).append(ls);
		sb.append("commssession:").append(session.dump()).append(ls);
		return sb.toString();
	}

	public Object getProperty(Object key) {
		// Guarding here avoids Hashtable.get, which throws NullPointerException for a null key.
		if (key==null || requestprops==null) return null;
		return requestprops.get(key);
	}
	
	//FIRST LOOK FOR PARAM, THEN FOR PROPERTY!!!
	public String getPropOrParam(String key) {
		if (requestparams!=null) {
			// When a table is present, key must be non-null, because Hashtable.get rejects a null
			// key.
			Object o = requestparams.get(key);
			// Concatenating with "" turns any stored value into its toString form, for example an
			// Integer 5 becomes "5".
			if (o!=null) return ""+o;
		}	
		if (requestprops!=null){
			Object o = requestprops.get(key);
			if (o!=null) return ""+o;
		}
		return null;
	}
	
	public String getContentPointerAsString() {
		// A null or empty list gives "" rather than null; otherwise only element 0 is returned and
		// the rest are ignored.
		if (content_pointer==null || content_pointer.size()==0)	return "";
		return ""+content_pointer.elementAt(0);
	}
	
	public String getTicketNo() {
		// Joins session id, request count and current time in milliseconds with underscores, for
		// example session "abc", count 3 at time 1000 gives "abc_3_1000"; session must be set, and
		// two calls in the same millisecond with the same count return the same value.
		return ""+session.getSessionId()+"_"+session.getRequestCount()+"_"+System.currentTimeMillis();
	}

}
