package be.obvovik.comms.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Simple implementation of a resource getter...
 *  DIY.
 */

public class SimpleResourceGetter implements ResourceGetterInterface
{

	/**
	 * The actually max number of resources that can be (líved) outstanding
	 */
	private int max_resources = 250;

	/**
	 * The outstanding resources are here...Do not change these or you will probably be in trouble !
	 */
	private Hashtable external_resources = new Hashtable( 50 );

	/**
	 * Get an external file  stream resource  from some external system.
	 *
	 * @param filename The (relative) file resource..
	 * @param  p_resource_requester which EXACTLY requested the resource, implementing object.
	 * @param  resource_key useful to identify the resource in the system
	 * @param  resource_prms whatever you want to pass along.. Can be <link>null</link>.
	 * @return Returns the inputstream to use. Client is responsible for closing
	 * it!!
	 *
	 */

	public synchronized FileInputStream getFileInputResource( String filename, String p_resource_requester,
															  Object resource_key, Hashtable resource_prms )
			throws IOException
	{

		// The stream is opened before it is registered, so a failed open throws and leaves the
		// table unchanged.
		FileInputStream fi = null;
		File file = new File( filename );
		fi = new FileInputStream( file );
		ResourceWrapper rw = new ResourceWrapper( fi, p_resource_requester, resource_key, file.getAbsolutePath() );
		// A reused resource_key replaces the earlier wrapper without closing its stream; a null
		// key makes Hashtable throw after the stream is already open.
		external_resources.put( resource_key, rw );
		return fi;
	}

	/**
	 * Get an external file  stream resource  from some external system.
	 *
	 * @param filename The (relative) file resource..
	 * @param  p_resource_requester which EXACTLY requested the resource, implementing object.
	 * @param  resource_key useful to identify the resource in the system (a descriptor as string or integer preferably).
	 * @param  resource_prms whatever you want to pass along.. Can be <link>null</link>.
	 * @return Returns the outputstream to use. Client is responsible for closing
	 * it!!
	 *
	 */


	public synchronized FileOutputStream getFileOutputResource( String filename, String p_resource_requester,
																Object resource_key, Hashtable resource_prms )
			throws IOException
	{

		FileOutputStream fo = null;
		File file = new File( filename );
		fo = new FileOutputStream( file );
		ResourceWrapper rw = new ResourceWrapper( fo, p_resource_requester, resource_key, file.getAbsolutePath() );
		// Same keying rule as the input case: one entry per key, the last one wins.
		external_resources.put( resource_key, rw );
		return fo;
	}


	/**
	 * Set an external other  resource  from some external system and keep track of it.
	 * (can be used for dump-log files filecreation..)
	 *
	 * @param outfile The file resource..
	 * @param  p_resource_requester which EXACTLY requested the resource, implementing object.
	 * @param  resource_key useful to identify the resource in the system (a descriptor as string or integer preferably...)
	 * @param  resource_prms whatever you want to pass along.. May be <link>null</link>.
	 * @return Returns the resourcewrapper instance.
	 *
	 */

	public synchronized ResourceWrapper setFileOutputResource( File outfile, String p_resource_requester,
															   Object resource_key, Hashtable resource_prms )
	{

		// add a resource wrapper
		ResourceWrapper rw = new ResourceWrapper( outfile, p_resource_requester, resource_key,
												  outfile.getAbsolutePath() );
		// Only the File is tracked here, nothing is opened, so nothing needs closing on removal.
		external_resources.put( resource_key, rw );
		return rw;
	}

	/**
	 * may return a file or a stream or everything else..
	 *
	 * @param  resource_type type
	 * @param  resource_key useful to identify the resource in the system
	 * @return Always <link>null</link> here.
	 */

	public synchronized Object getSpecialResource( int resource_type, String p_resource_requester, Object resource_key,
												   Hashtable resource_prms )
			throws IOException
	{
		// HAS TO BE IMPLEMENTED IN DERIVED CLASSES....
		return null;
	}

	/**
	 * Give all outstanding outusual resources each time you call it..
	 *
	 * @return Returns the total outstanding RWs..
	 *
	 */

	public synchronized ResourceWrapper[] getAllResources()
	{
		// The array is sized under the same lock that guards the table, so the enumeration below
		// fills it exactly.
		ResourceWrapper[] rw = new ResourceWrapper[external_resources.size()];
		if (rw.length < 1)
			return rw;
		int ii = 0;
		for ( Enumeration en = external_resources.elements(); en.hasMoreElements(); )
		{

			rw[ii] = ( ResourceWrapper )en.nextElement();
			ii++;

		}
		return rw;

	}

	/**
	 * Remove an external resource (WITHOUT closing it). Can be a stream or a file...
	 * It is assumed this resource key is a String
	 * @param  resource_key useful to identify the resource in the system
	 * @return Returns true if removed ok, false if some problem..
	 */

	public synchronized boolean removeResource( String resource_key )
	{
		if (resource_key == null)
			return false;
		// Only the table entry is dropped; the wrapped stream stays open and belongs to the
		// caller. Keys stored as non-String objects cannot be matched through this String
		// parameter unless equals agrees.
		Object obj = external_resources.remove( resource_key );
		if (obj == null)
			return false;
			else
		return true;
	}




}
