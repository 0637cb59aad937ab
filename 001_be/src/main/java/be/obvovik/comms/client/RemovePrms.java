package be.obvovik.comms.client;

import java.util.Hashtable;

/**
 * This is the RemovePrms.java class.
 */
public class RemovePrms {
	/** version identification */
	public static final String VERSION = "1.0.001 (24/10/2001)";
	/**
	 * Strings default to empty so the getters return empty rather than null until set.
	 */
	private String remotelocation = "";
	private String remotemask = "";
	private String username = "";
	private String password = "";
	/**
	 * Unlike PutPrms, props starts as null here, so callers must check it before use.
	 */
	private Hashtable props = null;
	private Hashtable params = null;
	/**
	 * -1 marks an id that was never set.
	 */
	private int		id = -1;

	
	/** 
	 * getter of the remotelocation parameter.
	 * @return  the remotelocation value
	 */
	public String get__remotelocation() {
		return this.remotelocation;
	}
	
	/** 
	 * getter of the remotemask parameter.
	 * @return  the remotemask value
	 */
	public String get__remotemask() {
		return this.remotemask;
	}
	
	/** 
	 * getter of the username parameter.
	 * @return  the username value
	 */
	public String get__username() {
		return this.username;
	}
	
	/** 
	 * getter of the password parameter.
	 * @return  the password value
	 */
	public String get__password() {
		return this.password;
	}
	
	/** 
	 * Getter for __props parameter.
	 * The properties of the scriptfile. 
	 * @return the props
	 */
	public Hashtable get__props() {
		return this.props;
	}

	/** 
	 * Getter for __params parameter.
	 * The parameters of this remove. 
	 * @return the parameters
	 */
	public Hashtable get__params() {
		return this.params;
	}

	/** 
	 * Getter for __id parameter.
	 * This id is used for identification purposes.
	 * @return the id
	 */
	public int get__id() {
		// Returns -1 until set__id has been called.
		return this.id;
	}

	/** 
	 * Setter of the remotelocation parameter.
	 * @param val  the remotelocation
	 */
	public void set__remotelocation(String val) {
		this.remotelocation = val;
	}		

	/** 
	 * Setter of the remotemask parameter.
	 * @param val  the remotemask
	 */
	public void set__remotemask(String val) {
		this.remotemask = val;
	}
	
	/** 
	 * Setter of the username parameter.
	 * @param val  the username
	 */
	public void set__username(String val) {
		this.username = val;
	}
		
	/** 
	 * Setter of the password parameter.
	 * @param val  the password
	 */
	public void set__password(String val) {
		this.password = val;
	}

	/** 
	 * Setter for __props parameter.
	 * Set the properties of this remove.
	 * @param htable the properties
	 */
	public void set__props(Hashtable htable) {
		// The given table is stored as is, so the caller and this object share it.
		this.props = htable;
	}

	/** 
	 * Setter for __params parameter.
	 * Set the parameters of this remove.
	 * @param htable the parameters
	 */
	public void set__params(Hashtable htable) {
		this.params = htable;
	}

	/** 
	 * Setter for __id parameter.
	 * @param val the id
	 */
	public void set__id(int val) {
		this.id = val;
	}
	
}
