package be.obvovik.comms.server;

import be.obvovik.comms.Request;
import be.obvovik.securitydaemon.UserCredentials;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * What of a Request travels in a JMS object message: its parameters, its properties and the
 * credentials of its session (the content itself is persisted apart).
 */
public class SerializableRequest implements Serializable
{
	private Hashtable parameters;
	private Hashtable properties;
	private UserCredentials usercredentials;

	public SerializableRequest(Request req)
	{
		// The tables are referenced, not copied, so their values must be serializable for the
		// object message to be written.
		parameters = req.getParameters();
		properties = req.getProperties();
		// A request without a session travels with null credentials.
		if (req.getSession() != null)
			usercredentials = req.getSession().getUserCredentials();
	}
	public Hashtable getParameters()
	{
		return parameters;
	}
	public Hashtable getProperties()
	{
		return properties;
	}
	public UserCredentials getUserCredentials()
	{
		return usercredentials;
	}
}
