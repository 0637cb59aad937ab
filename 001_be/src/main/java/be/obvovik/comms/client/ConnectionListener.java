package be.obvovik.comms.client;

/**
** When getting or putting items, the listener receives
** events for the processing of items.
**
*****************************************************************************/

public interface ConnectionListener
{
	/**
	** Called when an item has been processed
	*/
	public void itemProcessed(Item item) throws CommsException;

}
