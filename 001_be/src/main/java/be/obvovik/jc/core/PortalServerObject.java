package be.obvovik.jc.core;

/**
 * A server object is a data object that is accessible through a DataServer.
 * Every server object has an id, and may contain a number of properties (ObjectProperty).
 */
public interface PortalServerObject
    extends java.io.Serializable {
	public String getName();
	public ObjectProperty[] getProperties();
	public ObjectProperty getProperty(String key);
	public ObjectProperty[] get__properties();


	/** 
	 * returns the timestamp of this object (millis since 1970).
	 */
	
	public long getTimestamp();
    public int get__id();
    
    
    
}
