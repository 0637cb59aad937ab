package be.obvovik.comms.client.http;

import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CmdSettings;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionListener;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.LocationPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.SitePrms;
import be.obvovik.comms.client.SiteSettings;
import be.obvovik.comms.client.StreamPersisterInterface;
import be.obvovik.comms.client.TrackSession;

/**
 * The Connection that ConnectorHttp returns. HTTP keeps no session open: each get, put, remove and
 * list is one request made by ConnectionHttpHelper with the settings the connector stored here.
 */
public class ConnectionHttp implements Connection {
  public static final String VERSION = "1.0.000";
  private ConnectionSettings setts = null;
  private StreamPersisterInterface persister = new SimpleStreamPersister(); // initialize with "simple" implementation
  private ConnectionListener connlistener = null;
  private long id = 0l;
  private TrackSession tracksess = null;

  public ConnectionHttp() {}

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public long getId ()
  {
  	return id;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public void setId (long id)
  {
  	this.id = id;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public StreamPersisterInterface getPersister () throws CommsException
  {
  	return persister;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public void setPersister (StreamPersisterInterface s) throws CommsException
  {
    persister = s;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public void setListener (ConnectionListener listener)
  {
  	connlistener = listener;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public ConnectionListener getListener ()
  {
  	return connlistener;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public ItemList getItems (GetPrms prms) throws CommsException
  {
    // Each call hands this connection to the helper, which reads the stored settings and persister
    // from it.
    return ConnectionHttpHelper.get(prms, this);
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public ItemList putItems (PutPrms prms) throws CommsException
  {
    return ConnectionHttpHelper.put(prms, this);
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public ItemList listItems (ListPrms prms) throws CommsException
  {
    return ConnectionHttpHelper.list(prms, this);
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public SiteSettings site (SitePrms prms) throws CommsException
  {
  	// No SITE over HTTP: always null.
  	return null;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public CmdSettings cmd (CmdPrms prms) throws CommsException
  {
   	// No command over HTTP: always null.
   	return null;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public  void removeItems (RemovePrms prms) throws CommsException
  {
    ConnectionHttpHelper.remove(prms, this);
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public  int changeLocation (LocationPrms prms) throws CommsException
  {
  	// No location to change over HTTP: always 0.
  	return 0;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public  void logon (ConnectionPrms prms) throws CommsException
  {
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public  void logoff () throws CommsException
  {
  	// Closes the tracked session. The stop time is now, and the delta is in ms: with starttime
  	// 1000 and stoptime 4500 the delta is 3500. Without a tracked session nothing happens.
  	if (tracksess!=null) {
  		tracksess.stoptime = System.currentTimeMillis();
  		tracksess.deltatime = tracksess.stoptime - tracksess.starttime;
  	}
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public  void disconnect () throws CommsException
  {
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public void setSettings (ConnectionSettings c) throws CommsException
  {
  	this.setts = c;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public ConnectionSettings getSettings () throws CommsException
  {
  	return setts;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public TrackSession getTrackSession () throws CommsException
  {
  	return tracksess;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public void setTrackSession (TrackSession s) throws CommsException
  {
  	tracksess = s;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public String getXSLTstatement (ConnectionPrms prms)
  {
	  // Builds the http:connect element. An attribute whose value is null or empty is left out,
	  // and so is a port of 0 or less.
	  String statement = "<http:connect";
	  statement = addToStatement(statement, "host", prms.get__hostname());
	  statement = addToStatement(statement, "port", prms.get__port());
	  // The initial item is written under the name url.
	  statement = addToStatement(statement, "url", prms.get__initialitem());
	  statement = addToStatement(statement, "user", prms.get__username());
	  statement = addToStatement(statement, "pwd", prms.get__password());
	  statement = addToStatement(statement, "dirlistingparser", prms.get__dirlistingparser());
	  statement += "/>";
	  return statement;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public String getXSLTstatement (ConnectionPrms prmsConnection, PutPrms prms)
  {
  	// http:post wants all four locations and masks, so these are written even when empty
  	String statement = "<http:post location=\"" + prms.get__locallocation() + "\" mask=\"" + prms.get__localmask()
  		+ "\" remotelocation=\"" + prms.get__remotelocation() + "\" remotemask=\"" + prms.get__remotemask() + "\"";
  	// putmethod is optional and only written when it is set.
  	statement = addToStatement(statement, "putmethod", prms.get__putmethod());
  	statement += "/>";
  	return statement;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public String getXSLTstatement (ConnectionPrms prmsConnection, GetPrms prms)
  {
  	String statement = "<http:get";
  	// For a get, location and mask are the remote ones.
  	statement = addToStatement(statement, "location", prms.get__remotelocation());
  	statement = addToStatement(statement, "mask", prms.get__remotemask());
  	statement += "/>";
  	return statement;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public String getXSLTstatement (ConnectionPrms prmsConnection, RemovePrms prms)
  {
  	String statement = "<http:delete";
  	statement = addToStatement(statement, "remotelocation", prms.get__remotelocation());
  	statement = addToStatement(statement, "remotemask", prms.get__remotemask());
  	statement += "/>";
  	return statement;
  }

  /**
   * Appends attrib="value" only for a value that is not null or empty. &, ", < and > are escaped
   * so the value stays one attribute. & must go first: done later, it would turn the &amp; of the
   * others into &amp;amp;. For example, a&"b gives a&amp;&quot;b.
   */
  private String addToStatement (String statement, String attrib, String value)
  {
  	if (value!=null && value.length()>0) {
  		statement += " " + attrib + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\"";
  	}
  	return statement;
  }

  /**
   * A value of 0 or less counts as unset. 8080 gives port="8080"; 0 gives no attribute.
   */
  private String addToStatement (String statement, String attrib, int value)
  {
  	String str = "";
  	if (value>0) str = String.valueOf(value);
  	return addToStatement(statement, attrib, str);
  }

}
