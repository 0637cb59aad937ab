/*
 * Describes one content-validation job: the content itself, given either as inline bytes or as a
 * file path, plus the dataserver, job daemon and DR daemon URLs, the dataset name, credentials,
 * the DOM mapping name and a render reference. Those fields are serializable and travel with the
 * request. The daemon, mapping set, data session and dataserver properties are transient and are
 * filled in only through package-private setters on the receiving side. getInputStream and
 * getContentSize both prefer inline bytes over the file path, and closeInputStream closes the
 * stream from the latest getInputStream call.
 */
package be.obvovik.jc.jobmanager;

import be.obvovik.datalayer.DataSession;
import be.obvovik.jc.core.DOMMappingSet;
import be.obvovik.jc.core.DatasvrProperties;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.FileTools;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class ContentValidationRequest implements Serializable
{
	public static final String VERSION="1.0.001 (02/04/2004)";
	private byte[] content = null;
	private String contentpointer = null;
	private String dataserverurl = null;
	private String jobdaemonurl = null;
	private String drdaemonurl = null;
	private boolean checkdrdaemon = false;
	private String datasetname = null;
	private UserCredentials uc = null;
	private String dommappingname = null;
	private String renderreference = null;
	/**
	 * Transient fields arrive as null after deserialization and are set only from within this
	 * package.
	 */
	transient private JobDaemon daemon = null;
	transient private DOMMappingSet mapset = null;
	transient private InputStream in = null;
	transient private DataSession dsession = null;
	transient private DatasvrProperties dprops = null;
	
	public String get__renderreference(){ return(renderreference); }
	public void set__renderreference(String value){ renderreference = value; }
	public String get__drdaemonurl(){ return(drdaemonurl); }
	public boolean get__checkdrdaemon(){ return(checkdrdaemon); }
	public void set__drdaemonurl(String value){ drdaemonurl = value; }
	public void set__checkdrdaemon(boolean value){ checkdrdaemon = value; }
	
	public byte[] get__content() {
		return content;
	}

	public void set__content(byte[] content) {
		this.content = content;
	}
	
	public String get__contentpointer() {
		return contentpointer;
	}

	public void set__contentpointer(String contentpointer) {
		this.contentpointer = contentpointer;
	}

	public String get__dommappingname() {
		return dommappingname;
	}

	public void set__dommappingname(String dommappingname) {
		this.dommappingname = dommappingname;
	}

	public UserCredentials get__uc() {
		return uc;
	}

	public void set__uc(UserCredentials uc) {
		this.uc = uc;
	}
	
	public JobDaemon getDaemon() {
		return daemon;
	}

	void setDaemon(JobDaemon daemon) {
		this.daemon = daemon;
	}

	public String get__dataserverurl() {
		return dataserverurl;
	}

	public String get__jobdaemonurl() {
		return jobdaemonurl;
	}

	public void set__dataserverurl(String dataserverurl) {
		this.dataserverurl = dataserverurl;
	}

	public void set__jobdaemonurl(String jobdaemonurl) {
		this.jobdaemonurl = jobdaemonurl;
	}

	public String get__datasetname() {
		return datasetname;
	}

	public void set__datasetname(String datasetname) {
		this.datasetname = datasetname;
	}

	public DOMMappingSet getMapset() {
		return mapset;
	}

	void setMapset(DOMMappingSet mapset) {
		this.mapset = mapset;
	}
	
	public InputStream getInputStream() throws IOException
	{
		// Inline bytes win when both sources are set. If both are null, FileInputStream with a
		// null name throws NullPointerException. Each call overwrites in, so closeInputStream
		// reaches only the newest stream.
		if (content!=null) in = new ByteArrayInputStream(content);
		else in = new FileInputStream(contentpointer);
		return(in);
	}
	
	public long getContentSize()
	{
		// Both branches overwrite the -1, so the result is either the byte count of content or
		// whatever FileTools.fileSize reports for the path.
		long res = -1;
		if (content!=null) res = content.length;
		else res = FileTools.fileSize(contentpointer);
		return(res);
	}
	
	public void closeInputStream() throws IOException
	{
		// Does nothing when getInputStream was never called.
		if (in != null) in.close();		
	}

	public DataSession getDsession() {
		return dsession;
	}

	void setDsession(DataSession dsession) {
		this.dsession = dsession;
	}

	public DatasvrProperties getDprops() {
		return dprops;
	}

	void setDprops(DatasvrProperties dprops) {
		this.dprops = dprops;
	}

	/**
	 * Copies all ten serializable fields into target. The byte array and the credentials object
	 * are shared rather than duplicated, and the transient members of target are left untouched.
	 */
	public void setValues(ContentValidationRequest target)
	{
		target.content = this.content;
		target.contentpointer = this.contentpointer;
		target.dataserverurl = this.dataserverurl;
		target.jobdaemonurl = this.jobdaemonurl;
		target.datasetname = this.datasetname;
		target.uc = this.uc;
		target.dommappingname = this.dommappingname;
		target.renderreference = this.renderreference;
		target.drdaemonurl = this.drdaemonurl;
		target.checkdrdaemon= this.checkdrdaemon;
	}
}
