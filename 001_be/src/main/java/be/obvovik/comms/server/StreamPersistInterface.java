package be.obvovik.comms.server;

import be.obvovik.comms.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface for getting a file to persist from the connection as inputstream and writing it away,
 * for whatever reason you should need that. It can be a 1-time use impl, carrying configuration params..
 * In all cases the method 'setCfg' will be called once before use..
 * Replacement props might be filled here also...
 */
public interface StreamPersistInterface
{

	/**
	 * 	May throw exceptions if for whatever reason the impl can't handle it (or should handle it)...
	 * @param req
	 * @param cs
	 */
	public ResourceWrapper persistInputStream( final Request req, final CommsServer cs ) throws IOException;


	/**
	 * Sets the configuration of the persister.
	 * @param c
	 */
	public void setCfg( final CfgStreamPersister c ) throws IOException;

	/**
	 * If class has no xml,ttributes it can simply return null
	 */
	public CfgStreamPersister getCfg() throws IOException;



	/**
	 * You can mimic an inputstream, and the implementing method can register you a proxy outputstream,
	 * which will be 'written' to during the instream->outstream tunnel phase in the commsserver...
	 * The only exception it can throw is when the inputstream would be wrong.
	 * @param mirror_source
	 * @param req
	 * @param cs
	 */
	public OutputStream getOutputStreamMirrorInstance( final OutputStream mirror_source, final CommsServer cs, final Request req ) throws IOException;


	/**
	 * Should ONLY be used when the original request's inputstream has been written out to the persister,
	 * the RW will indicate where that is..The ssametyper as the one where the rw was created....!!
	 * @param rw
	 * @throws IOException
	 */
	public InputStream getPersistedStream(final ResourceWrapper rw,  final Request req, final CommsServer cs ) throws IOException;



	/**
	 * This is the CRITICAL method to implement correctly.
	 *
	 * Has to return an EXACT CLONE of the persister that was put into the configuration at config time.
	 *
	 *
	 * REQUIREMENT/NOTE FOR ALL IMPLEMENTATIONS:
	 * 1. Each persister being used during the server lifecycle MUST implement this cloning method again..
	 * 2. That call should generate a fully ACCESSIBLE STREAMPERSIST INTANCE for the request
	 * 	  registering more outputstreams and persisting that all away
	 * 3. The clone method should generally return the reference to the SAME instance, but in case the implementation
	 *    NEEDS to create a NEW instance, because parameters are set in the persister depending on the streams being pushed around.
	 *
	 */
	public StreamPersistInterface getNewPersister();

}
