package be.obvovik.comms.client;

import java.util.Hashtable;

/**
 * This is the PutPrms.java class.
 * It contains the parameters for 1 PUT thread
 */
public class PutPrms {
	/** version identification */
	public static final String VERSION = "1.0.001 (03/09/2001)";
	// local and remote parameters
	private String 			locallocation = "";
	/**
	 * Empty string defaults mean getters never return null unless a setter stores null.
	 */
	private String			localmask = "";
	private String			remotelocation = "";
	private String			remotemask = "";
	/**
	 * An empty value means no checksum is made; the getter documents 'crc32' as the other accepted
	 * value.
	 */
	private String			checksumalgorithm = ""; // can be 'crc32'
	private boolean			removewhenok = false; // remove all processed files
	/**
	 * Both this flag and removewhenok can be true at once, since nothing here makes them
	 * exclusive.
	 */
	private boolean			renamewhenok = false; // rename all processed files to name.ext.old
	private boolean			readinputstreamafterput = false; // rewind and read the stream after the put
	private String			username = "";
	private String			password = "";
	/**
	 * Unlike the string fields above, this starts as null, so callers must treat null as the
	 * default http put behaviour.
	 */
	private String			putmethod = null;			// name of the putmethod
	/**
	 * Null, not empty, means no reply message directory is configured.
	 */
	private String			replymsgdir = null; 			// name of the replymessages directory
	// dynamic properties
	private Hashtable		props = new Hashtable(5);
	// parameters
	private Hashtable		params = null; 
	// ERROR Catching
	private String 			xpath_errorcode = ""; // if set use xpath to get error code from reply
	/**
	 * An empty XPath means the reply is not searched for an error message.
	 */
	private String 			xpath_errormsg = ""; // if set use xpath to get error message from reply
	// CORRELATION
	private String 			xpath_appkey = ""; // if set use xpath to get application key from xml message 
	// Adaptor parameters
	private String 			body_mimetype = "text/plain";

	/** 
	 * Getter for __locallocation parameter.
	 * The location of the files on the local filesystem. 
	 * @return the location of the files
	 */
	public String get__locallocation() {
		// Returns the stored reference as is; it is empty until set and null only if null was set.
		return this.locallocation;
	}

	/** 
	 * Getter for __remotelocation parameter.
	 * The location of the files on the remote site. 
	 * @return the location of the files
	 */
	public String get__remotelocation() {
		return this.remotelocation;
	}

	/** 
	 * Getter for __localmask parameter.
	 * The mask of the files on the local filesystem. 
	 * @return the mask of the files
	 */
	public String get__localmask() {
		return this.localmask;
	}

	/** 
	 * Getter for __remotemask parameter.
	 * The mask of the files on the remote site. 
	 * @return the mask of the files
	 */
	public String get__remotemask() {
		return this.remotemask;
	}

	/** 
	 * Getter for __username parameter.
	 * The username of the user that will send a file.. 
	 * @return the name of the user.
	 */
	public String get__username() {
		return this.username;
	}

	/** 
	 * Getter for __password parameter.
	 * The password of the user that will send a file.. 
	 * @return the password of the user.
	 */
	public String get__password() {
		return this.password;
	}

	/** 
	 * Getter for __checksum parameter.
	 * Checksum algorithm can 'crc32' or ''. When no algortithm is set then no checksum will be made. 
	 * @return the algorithm
	 */
	public String get__checksum() {
		return this.checksumalgorithm;
	}

	/** 
	 * Getter for __removewhenok parameter.
	 * After a successful PUT the input file is removed.
	 * @return true or false
	 */
	public boolean get__removewhenok() {
		return this.removewhenok;
	}

	/** 
	 * Getter for __renamewhenok parameter.
	 * After a successful PUT the input file is renamed to '...old'.
	 * @return true or false
	 */
	public boolean get__renamewhenok() {
		return this.renamewhenok;
	}

	/** 
	 * Getter for __readinputstreamafterput parameter.
	 * When true the inputstream is reread after the put.
	 * @return true or false
	 */
	public boolean get__readinputstreamafterput() {
		return this.readinputstreamafterput;
	}

	/** 
	 * Getter for __XPath for __errorcode parameter.
	 * If this value is set then this reply attribute it used as 'errorcode'. 
	 * @return the xpath 
	 */
	public String get__xpath_errorcode() {
		return this.xpath_errorcode;
	}

	/** 
	 * Getter for __XPath for __errormsg parameter.
	 * If this value is set then this reply attribute it used as 'errormsg'. 
	 * @return the xpath 
	 */
	public String get__xpath_errormsg() {
		return this.xpath_errormsg;
	}

	/** 
	 * Getter for __XPath for __appkey parameter.
	 * Application key or correlation key.
	 * @return the xpath 
	 */
	public String get__xpath_appkey() {
		return this.xpath_appkey;
	}

	/** 
	 * Getter for __body_mimetype parameter.
	 * Mimetype of the content.
	 * @return the mimetype 
	 */
	public String get__body_mimetype() {
		return this.body_mimetype;
	}

	/** 
	 * Getter for __props parameter.
	 * The properties of the scriptfile. 
	 * @return the props
	 */
	public Hashtable get__props() {
		// The live table is returned, so changes made by the caller are seen by this object.
		return this.props;
	}

	/** 
	 * Getter for __params parameter.
	 * The parameters of this put. 
	 * @return the parameters
	 */
	public Hashtable get__params() {
		// Null until set__params is called, so callers must check before reading keys.
		return this.params;
	}
	/** 
	 * Getter for __putmethod parameter.
	 * This parameter can change the default put behaviour in the http transport.
	 * The possible values are http_put (for the original behaviour) and http_post.
	 * @return the __putmethod
	 */
	public String get__putmethod() {
		// Null when no method was set, which callers take as the default put.
		return this.putmethod;
	}

	/** 
	 * Getter for __replymsgdir parameter.
	 * When this parameter exist then a reply message is put in this directory.
	 * @return the replymsgdir
	 */
	public String get__replymsgdir() {
		// Null means no reply message is written.
		return this.replymsgdir;
	}

	/** 
	 * Setter for __locallocation parameter.
	 * The location of the files on the local filesystem. 
	 * @param location the nieuwe location
	 */
	public void set__locallocation(String location) {
		this.locallocation = location;
	}

	/** 
	 * Setter for __remotelocation parameter.
	 * The location of the files on the remote filesystem. 
	 * @param location the nieuwe location
	 */
	public void set__remotelocation(String location) {
		this.remotelocation = location;
	}

	/** 
	 * Setter for __localmask parameter.
	 * The mask of the files on the local filesystem. 
	 * @param mask the nieuwe mask
	 */
	public void set__localmask(String mask) {
		this.localmask = mask;
	}

	/** 
	 * Setter for __remotemask parameter.
	 * The mask of the files on the remote filesystem. 
	 * @param mask the nieuwe mask
	 */
	public void set__remotemask(String mask) {
		this.remotemask = mask;
	}

	/** 
	 * Setter for __username parameter.
	 * The username for the site. 
	 * @param name the nieuwe name
	 */
	public void set__username(String name) {
		this.username = name;
	}

	/** 
	 * Setter for __password parameter.
	 * The password for the site. 
	 * @param passwd the nieuwe pasword
	 */
	public void set__password(String passwd) {
		this.password = passwd;
	}

	/** 
	 * Setter for __checksum parameter.
	 * The checksum algorithm for the file body (excluding header). 
	 * @param algorithm the checksumalgorithm
	 */
	public void set__checksum(String algorithm) {
		this.checksumalgorithm = algorithm;
	}

	/** 
	 * Setter for __removewhenok parameter.
	 * If true then the input specifications are removed after a successful process. 
	 * @param value true or false
	 */
	public void set__removewhenok(boolean value) {
		this.removewhenok = value;
	}

	/** 
	 * Setter for __renamewhenok parameter.
	 * If true then the input specifications are renamed to .old after a successful process. 
	 * @param value true or false
	 */
	public void set__renamewhenok(boolean value) {
		this.renamewhenok = value;
	}

	/** 
	 * Setter for __readinputstreamafterput parameter.
	 * When true the inputstream is reread after the put.
	 * @param value true or false
	 */
	public void set__readinputstreamafterput(boolean value) {
		this.readinputstreamafterput = value;
	}

	/** 
	 * Setter for __props parameter.
	 * Set the properties of this put.
	 * @param htable the properties
	 */
	public void set__props(Hashtable htable) {
		// Stores the given table itself, so later changes by the caller show through here.
		this.props = htable;
	}

	/** 
	 * Setter for __params parameter.
	 * Set the parameters of this put.
	 * @param htable the parameters
	 */
	public void set__params(Hashtable htable) {
		// The table is shared with the caller; passing null resets params to the unset state.
		this.params = htable;
	}

	/** 
	 * Setter for __putmethod parameter.
	 * This parameter can change the default put behaviour in the http transport.
	 * The possible values are http_put (for the original behaviour) and http_post.
	 * @param method the method of putting
	 */
	public void set__putmethod(String method) {
		this.putmethod = method;
	}

	/** 
	 * Setter for __replymsgdir parameter.
	 * When this parameter exist then a reply message is put in this directory.
	 * @param value of the replymsgdir
	 */
	public void set__replymsgdir(String value) {
		// Passing null turns off writing of reply messages.
		this.replymsgdir = value;
	}

	/** 
	 * Setter for __XPath for __errorcode parameter.
	 * This XPath used to determine the errorcode (or result code).
	 * @param value of the xpath 
	 */
	public void set__xpath_errorcode(String value) {
		this.xpath_errorcode = value;
	}

	/** 
	 * Setter for __XPath for __errormsg parameter.
	 * This XPath used to determine the errormsg (or reason line).
	 * @param value of the xpath 
	 */
	public void set__xpath_errormsg(String value) {
		this.xpath_errormsg = value;
	}

	/** 
	 * Setter for __XPath for __appkey parameter.
	 * This XPath used to determine the application key or correlation key.
	 * @param value of the xpath 
	 */
	public void set__xpath_appkey(String value) {
		this.xpath_appkey = value;
	}

	/** 
	 * Setter for __body_mimetype parameter.
	 * The mimetype for the content. Default is 'text/plain'.
	 * @param value of the mimetype
	 */
	public void set__body_mimetype(String value) {
		// Passing null removes the 'text/plain' default.
		this.body_mimetype = value;
	}
}
