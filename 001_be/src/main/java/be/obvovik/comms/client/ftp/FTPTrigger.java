/*
 * Holds a trigger's action name and a property table, and leaves the real work to subclasses
 * through activateTrigger. That method gets the call parameters and an open connection, and
 * returns either a nonnegative code or one of the negative error constants. Properties can be
 * given as a ready table or parsed from a string.
 */
package be.obvovik.comms.client.ftp;

import be.obvovik.comms.client.Connection;

import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class FTPTrigger {
	public static final String VERSION = "1.0.000 (30/10/2001)";

	public static final int ERROR_MISSING_PARAMETER = -10;
	public static final int ERROR_COMMS_EXCEPTION   = -20;
	public static final int ERROR_TRIGGER_NOT_VALID = -30;
	
	private String		action   = "";
	private Hashtable	props    = null;

	public void set__action(String action) {
		this.action = action;
	}

	public void set__props(Hashtable props) {
		this.props = props;
	}
	
	/**
	 * Splits on ";" and then at the first "=", so "action=move;remotelocation=out" stores both
	 * keys and also sets the action to "move". Adds to any existing table, and a pair without "="
	 * makes substring throw.
	 */
	public void set__props(String props) {
		if (this.props==null) this.props = new Hashtable();
		StringTokenizer st = new StringTokenizer(props,";");
		String pair     = "";
		int p           = -1;
		String key      = "";
		String value    = "";
		while (st.hasMoreTokens()) {
			pair  = st.nextToken();
			p     = pair.indexOf("=");
			key   = pair.substring(0,p);
			value = pair.substring(p+1);
			this.props.put(new String(key),new String(value));
			if (key.equals("action")) {
				this.action = new String(value);
			}
		}
	}
	
	public String get__action() {
		return action;
	}
	
	public Hashtable get__props() {
		return props;
	}

/**
 * 	@param params Hashtable with all parameters
 *  @param con Connection with established connection
 */	public abstract int activateTrigger(Hashtable params, Connection con);
}
