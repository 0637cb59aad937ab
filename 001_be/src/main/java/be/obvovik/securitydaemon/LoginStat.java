/*
 * Carries one login record (host names, time in milliseconds, profile name, success flag and error
 * text) through Java serialization, with get__x getters alongside the plain getters and setters
 * over the same fields.
 */
package be.obvovik.securitydaemon;

import java.io.Serializable;
import java.util.Date;

/**
 *  Simple class to hold statistical data for login.
 *
 */
public class LoginStat implements Serializable
{

	private String hostname = "";
	private String rmihostname = "";
	private long timestamp = 0;
	private String profilename = null;
	/**
	 * Starts true, so a record reports success unless setSuccess(false) is called.
	 */
	private boolean success = true;
	private String errormessage = null;

	
	public String get__hostname() { return hostname; }
	public String get__rmihostname() { return rmihostname; }
	public long get__timestamp() { return timestamp; }
	/**
	 * The timestamp is read as milliseconds since the epoch, so the default 0 formats as the epoch
	 * instant in the local time zone.
	 */
	public String get__timestamp_string() { return new Date(timestamp).toString(); }
	public String get__profilename() { return profilename; }
	public boolean get__success() { return success; }
	public String get__errormessage() { return errormessage; }
	
	
	public String getErrorMessage() { return errormessage; }
	public String getProfileName() { return profilename; }
	public boolean isSuccess() { return success; }
	public long getTimestamp() { return timestamp; }
	
	public void setErrorMessage(String message) { errormessage = message; }
	public void setProfileName(String name) { profilename = name; }
	public void setSuccess(boolean success) { this.success = success; }
	public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
	
	public void setHostname(String host) { this.hostname = host; }
	public void setRMIHostname(String host) { this.rmihostname = host; }
}
