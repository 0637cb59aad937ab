/*
 * Serializable read-only view of a customer: a name plus properties fetched by key, with keys()
 * listing them.
 */
package be.obvovik.jc.core;

import java.util.Enumeration;

public interface CustomerDetails extends java.io.Serializable
{
	public abstract String getName();
	public abstract Object getProperty(String key);
	public abstract Enumeration keys();		//of the form {'propertyname1', propertyname2,....}
}
