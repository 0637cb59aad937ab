/*
 * Creates ConnectionSmtp instances without contacting any server. connect builds a fresh
 * TrackSession and a ConnectionSettings wrapping the given parameters, injects both, and keeps the
 * latest session for getTrackSession.
 */
package be.obvovik.comms.client.smtp;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.Connector;
import be.obvovik.comms.client.TrackSession;

public class ConnectorSmtp implements Connector
{
	public static final String VERSION = "1.0.001 (25/10/2001)" ;

  public boolean debug = false ;
  
  /**
   * Replaced on every connect, so it always points to the most recent connection's session.
   */
  private transient TrackSession current_tracksession = null ;

  public TrackSession getTrackSession()
  {
    return this.current_tracksession ;
  }

  public Connection connect(ConnectionPrms connparams) throws CommsException
  {
    ConnectionSmtp connsmtp = null ;
    connsmtp = new ConnectionSmtp() ;
    
    // The connection id and the session id are the same millisecond timestamp, so two connects
    // within one millisecond share an id.
    long id = System.currentTimeMillis() ;
    long now = System.currentTimeMillis() ;
    TrackSession ts = new TrackSession() ;
    this.current_tracksession = ts ;
    
    ts.starttime = now ;
    ts.sessionid = id ;

    ConnectionSettings connsets = new ConnectionSettings() ;
    connsets.set__connprms(connparams) ;
    
    connsmtp.setId(id) ;
    connsmtp.setTrackSession(ts) ;
    connsmtp.setSettings(connsets) ;
    
    connsets.set__connecttime(now) ;
    
    return connsmtp ;
    
  }
  
  public static void main(String[] args)
  {
    // Connects once with default parameters and prints any failure.
    ConnectorSmtp c = new ConnectorSmtp() ;
    ConnectionPrms connparams = new ConnectionPrms() ;
   
    try {
      c.connect(connparams) ;
    } catch (CommsException e) {
      System.out.println(e.getMessage()) ;
      e.printStackTrace() ;
    }
    
  }

}
