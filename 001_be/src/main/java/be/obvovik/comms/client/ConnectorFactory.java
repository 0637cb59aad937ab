/*
 * Declares the lookup of a Connector by connection id and a Properties set.
 */
package be.obvovik.comms.client;

import java.util.Properties;

public interface ConnectorFactory
{
	public Connector getConnector(String connid, Properties props);

}
