/*
 * Persists uploaded request bodies through a StorageProvider taken from the configuration, and
 * forwards reads and deletes of stored files to that same provider. setCfg must run before any
 * other call, since it sets and initialises the provider that the rest use. persistInputStream
 * stores the request stream under the session's user profile, then writes the stored file's id,
 * checksum, checksum algorithm and length into the request properties. getNewPersister hands back
 * this same instance, so every request shares one provider.
 */
package be.obvovik.comms.server;

import be.fennoto.jc.storage.FileDescriptor;
import be.fennoto.jc.storage.StorageProvider;
import be.fennoto.jc.storage.mysql.MySqlStorageProvider;
import be.obvovik.comms.Request;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.securitydaemon.UserProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class StorageFilePersister
implements StreamPersistInterface
{

	/**
	 * Null until setCfg succeeds; removeData, getData and persistInputStream dereference it
	 * without a check.
	 */
	private StorageProvider storageProvider;

	private CfgStreamPersister cfg;

	public StorageFilePersister()
	{
	}

	public void removeData( FileDescriptor fd, UserProfile up )
	throws IOException
	{
		 storageProvider.removeData( fd, up );
	}

	public InputStream getData( FileDescriptor fd, UserProfile up )
    throws IOException
    {
        return storageProvider.getData( fd, up );
    }

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.StreamPersistInterface#persistInputStream(be.obvovik.comms.Request, be.obvovik.comms.server.CommsServer)
	 */
	public ResourceWrapper persistInputStream( final Request req, final CommsServer cs )
	throws IOException
	{
		try
		{
			InputStream instream = req.getInputStream();

			UserProfile userProfile = req.getSession().getUserProfile();

			// The provider returns a descriptor for the stored data, which supplies the id and
			// checksum values recorded below.
			FileDescriptor fd = storageProvider.storeData( instream, userProfile );


			req.getContentType();
			// The key is the file id as text, so id 42 gives "42"; the requester label is fixed
			// and the full key is left null.
			ResourceWrapper rw = new ResourceWrapper(fd, "DatabaseFilePersister.persistStream", "" + fd.getFileId(), null );

			// put the stored file's metadata in the request props
			req.getProperties().put( "PERSISTID", "" + fd.getFileId() );

			req.getProperties().put( "PERSISTCHKSUM", "" + fd.getChecksum()  );
			req.getProperties().put( "PERSISTCHKSUMTYPE", "" + fd.getChecksumAlgorithm()  );
			req.getProperties().put( "PERSISTCONTLENGTH", "" + fd.getLength()  );

			return rw;
		}
		catch (Exception e)
		{
			// Any exception, from the session lookup as well as from the provider, is printed and
			// rethrown as an IOException whose message starts with the exception's class.
			e.printStackTrace();
			throw new IOException( e.getClass() + " exception while persite data:" + e.getMessage() );
		}

	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.StreamPersistInterface#setCfg(be.obvovik.comms.server.CfgStreamPersister)
	 */
	public void setCfg( CfgStreamPersister c )
	throws IOException
	{
		this.cfg = c;
		Hashtable props = c.get__props();
		if (props == null)
			throw new IOException( "Commserver/cfgstreampersister should have 'props' table");
		if (!props.containsKey( "storageprovider" ))
			throw new IOException( "Commserver/cfgstreampersister/props must have 'storageprovider' key with storageprovider impl as value");
		// The value is cast, so a non-StorageProvider entry fails with ClassCastException rather
		// than one of the IOExceptions here.
		this.storageProvider = ( StorageProvider ) props.get( "storageprovider" );
		if (this.storageProvider == null)
			throw new IOException( "Can't get storage provider, null");

		// init runs on every setCfg call, so configuring twice initialises the provider twice.
		this.storageProvider.init();

	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.StreamPersistInterface#getCfg()
	 */
	public CfgStreamPersister getCfg()
	throws IOException
	{
		return cfg;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.StreamPersistInterface#getOutputStreamMirrorInstance(java.io.OutputStream, be.obvovik.comms.server.CommsServer, be.obvovik.comms.Request)
	 */
	public OutputStream getOutputStreamMirrorInstance( OutputStream mirror_source, CommsServer cs, Request req )
	throws IOException
	{
		// Returns the source stream itself, so no mirror is inserted and writes go straight
		// through.
		return mirror_source;
	}


	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.StreamPersistInterface#getPersistedStream(be.obvovik.comms.server.ResourceWrapper, be.obvovik.comms.Request, be.obvovik.comms.server.CommsServer)
	 */
	public InputStream getPersistedStream( ResourceWrapper rw, Request req, CommsServer cs )
	throws IOException
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.StreamPersistInterface#getNewPersister()
	 */
	public StreamPersistInterface getNewPersister()
	{
		return this;
	}

	/**
	 * Builds a configuration holding a MySqlStorageProvider under "storageprovider" and saves it
	 * as XML to "cfg.xx.xml" with root name "cfg".
	 */
	public static void main( final String[] args )
	throws Exception
	{

		CfgStreamPersister c = new CfgStreamPersister();
		Hashtable h = new Hashtable();
		h.put(
				"storageprovider",
				new MySqlStorageProvider()
		);
		c.set__props( h );

		Java2Xml.saveSingleObject( c, "cfg.xx.xml", "cfg", false, true, null );

	}

}
