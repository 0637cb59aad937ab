package be.obvovik.comms.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 *  Serves as as interface to implement some resource getters...
 *  Really very simple..
 */



public interface ResourceGetterInterface
{


	/**
	 * Get an external FileInputStream resource  from some external system.
	 *
	 * @param filename The resource..
	 * @param  p_resource_requester the resource requester implementing obj
	 * @param  resource_key useful to identify the resource in the system
	 * @param  resource_prms whatever you want to pass along.. Can be <link>null</link>.
	 * @return Returns the FileInputStream to use. Client is responsible closing
	 * it!!  may return <link>null</link> if e.g. threepool is insufficient
	 * @exception java.io.IOException
	 */

	public FileInputStream getFileInputResource( String filename, String p_resource_requester, Object resource_key, Hashtable resource_prms )
			throws IOException;

	/**
	 * Get an external file  FileOutputStream resource  from some external system.
	 *
	 * @param filename The resource..
	 * @param  p_resource_requester the resource requester object
	 * @param  resource_key useful to identify the resource in the system
	 * @param  resource_prms whatever you want to pass along.. Can be <link>null</link>.
	 * @return Returns the FileOutputStream to use. Client is responsible CLOSING
	 * it!! may return <link>null</link> if e.g. threepool is insufficient..
	 * @exception java.io.IOException
	 */

	public FileOutputStream getFileOutputResource( String filename, String p_resource_requester, Object resource_key, Hashtable resource_prms )
			throws IOException;


	/**
	 * Set an external file  FileOutputStream resource  from some external system and keep track of it.
	 * (can be used for dump-log files filecreation..)
	 *
	 * @param outfile The resource..
	 * @param  p_resource_requester the resource requester object
	 * @param  resource_key useful to identify the resource in the system
	 * @param  resource_prms whatever you want to pass along.. Can be <link>null</link>.
	 * @return Returns the ResourceWrapper to use. may return <link>null</link> if e.g. threepool is insufficient..
	 *
	 */

	public ResourceWrapper setFileOutputResource( File outfile, String p_resource_requester, Object resource_key, Hashtable resource_prms );


	/**
	 * Remove an external resource (WITHOUT closing it). Can be a stream or a file...
	 *
	 * @param  resource_key useful to identify the resource in the system
	 * @return Returns true if removed ok, false if some problem..
	 */

	public boolean removeResource( String resource_key );


	/**
	 * may return a file or a stream or everything else..
	 * You can use this method to get a wrapper.
	 *
	 * @param resource_type The type of resources is depending on the implementation and is up to you...
	 * @param  resource_key useful to identify the resource in the system
	 * @return Returns the File or Stream to use,
	 * may return <link>null</link> if e.g. threepool is insufficient..
	 * Depending on the resource requester again...
	 */

	public Object getSpecialResource( int resource_type, String p_resource_requester, Object resource_key, Hashtable resource_prms )
			throws IOException;


	/**
	 * Give all outstanding outusual resources each time you call it..
	 *
	 * @return Returns the total outstanding RWs..
	 * return <link>null</link> if e.g. file pool is insufficient
	 *
	 */

	public ResourceWrapper[] getAllResources();

}
