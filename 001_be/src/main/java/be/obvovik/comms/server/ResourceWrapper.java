/*
 * Holds one tracked resource, such as a stream or a File, with its key, full key, requester label
 * and creation time, as stored in a resource getter's table of outstanding resources.
 */
package be.obvovik.comms.server;

public class ResourceWrapper
{
	/** The version*/
	public static final String VERSION = "1.0.001 (15/06/2001)";

	public Object resource = null;
	public Object resource_key = null;
	public Object full_resource_key = null;
	public Object stream = null;
	public long creationtime = 0;
	public String resource_requester = "";

	/**
	 * RW having a stream instance
	 */
	public ResourceWrapper( Object p_resource, String p_resource_requester, Object p_resource_key,
							Object p_full_resource_key )
	{

		resource = p_resource;
		resource_requester = p_resource_requester;
		resource_key = p_resource_key;
		full_resource_key = p_full_resource_key;
		// Creation time is stamped in milliseconds since the epoch at construction.
		creationtime = System.currentTimeMillis();

	}
}
