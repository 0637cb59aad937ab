/*
 * Carries a session id, a request id, an array of serializable response values and an optional
 * comms error, all as public fields.
 */
package be.obvovik.comms;

import java.io.Serializable;

public class JCWebResponsePrms implements Serializable {
	
	public static final String VERSION = "1.0.001 (20/06/2001)";
	
	public String sessionid = null;
	public long requestid = 0;
	public Serializable[] resp = null;
	public CommsError commserror = null;
	
}
