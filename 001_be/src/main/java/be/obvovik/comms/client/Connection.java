package be.obvovik.comms.client;

/**
** Interface for a CommsConnection
*/
public interface Connection
{


	/**
	** stream I/O
	 */
	public void setPersister(StreamPersisterInterface x) throws CommsException;

	public StreamPersisterInterface getPersister() throws CommsException;


	public TrackSession getTrackSession() throws CommsException;

	public void setTrackSession(TrackSession tracksession) throws CommsException;


	/**
	 * The id is held by each implementation; this interface puts no rule on it.
	 */
	public long getId();

	public void setId(long value);

	/**
	 * Returns the connection state after logon.
	 */
	public ConnectionSettings getSettings() throws CommsException;

	/**
	** Logs on to the server.
	*/
	public void logon(ConnectionPrms prms) throws CommsException;


	/**
	** Logs out the current connection.
	*/
	public void logoff() 	throws CommsException;

	/**
	** Disconnects from the server.
	*/
	public void disconnect() throws CommsException;

	/**
	** Get items from the source.
	*/
	public ItemList getItems(GetPrms prms) throws CommsException;

	/**
	** Put items to the local or remote connection site.
	*/
	public ItemList putItems(PutPrms prms) throws CommsException;

	/**
	** remove items from the local or remote connection site.
	*/
	public void removeItems(RemovePrms prms) throws CommsException;

	/**
	** List items from the source directories.
	*/
	public ItemList listItems(ListPrms prms) throws CommsException;

	/**
	** Executes a site operation on the remote server.
	*/
	public SiteSettings site(SitePrms prms) throws CommsException;

	/**
	** Executes a protocol-specific command
	*/
	public CmdSettings cmd(CmdPrms prms) throws CommsException;


	/**
	** change the remote directory
	*/
	public int changeLocation(LocationPrms prms) throws CommsException;


	/**
	** XSLT statement for the connection
	*/
	public String getXSLTstatement(ConnectionPrms cp);

	/**
	** XSLT statement for a put
	*/
	public String getXSLTstatement(ConnectionPrms cp,PutPrms pp);


	/**
	** XSLT statement for a get
	*/
	public String getXSLTstatement(ConnectionPrms cp,GetPrms pp);


	/**
	** XSLT statement for a remove
	*/
	public String getXSLTstatement(ConnectionPrms cp,RemovePrms pp);


	/**
	** Register a ConnectionListener for this connection.
	*/
	public void setListener(ConnectionListener listener);

	/**
	 * May return null when no listener was registered.
	 */
	public ConnectionListener getListener();


}
