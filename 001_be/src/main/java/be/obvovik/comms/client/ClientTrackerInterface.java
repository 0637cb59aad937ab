package be.obvovik.comms.client;

/**
** Records a track session using a ClientTrackerCfg.
**
*****************************************************************************/
public interface ClientTrackerInterface
{
	
	/**
	 * Returns a String; CommsClient ignores the returned value.
	 */
	public String track(TrackSession params) throws CommsException;
	
	/**
	 * CommsClient calls this before track in the run action.
	 */
	public void setCfg(ClientTrackerCfg params);

	
	public ClientTrackerCfg getCfg() ;
	

}
