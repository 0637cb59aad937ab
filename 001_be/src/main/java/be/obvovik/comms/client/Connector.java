/*
 * Declares how a Connection is opened from ConnectionPrms and how its TrackSession is obtained.
 */
package be.obvovik.comms.client;

public interface Connector
{
	public Connection connect(ConnectionPrms conprms) throws CommsException;
	public TrackSession getTrackSession();
}
