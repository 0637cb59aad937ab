/*
 * Implements the POP3 variant of the Connection interface. Fetching and listing are delegated to
 * ConnectionPop3Helper, which receives this object together with the parameters. logoff stamps the
 * track session's stop and elapsed times, then closes a javax.mail Folder and Store found in the
 * settings' property table. The getXSLTstatement overloads turn connection and get parameters into
 * single pop3:connect and pop3:get elements, with attribute values escaped by addToStatement.
 */
package be.obvovik.comms.client.pop3;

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

import java.util.Hashtable;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Store;

public class ConnectionPop3 implements Connection {
  public static final String VERSION = "1.0.001 (04/09/2001)";
  /**
   * logoff searches the property table of these settings for the folder and store under the keys
   * folder and store; while this is null, logoff closes nothing.
   */
  private ConnectionSettings setts = null;
  /**
   * Because of this default, getPersister returns null only after setPersister has been given
   * null.
   */
  private StreamPersisterInterface persister = new SimpleStreamPersister(); // initialize with "simple" implementation
  private ConnectionListener connlistener = null;
  private long id = 0l;
  /**
   * Stays null until setTrackSession is called; logoff records times only when a session is set.
   */
  private TrackSession tracksess	= null;

  public ConnectionPop3() {}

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
        // The helper receives this connection as well as the parameters, and its list is returned
        // unchanged.
        return ConnectionPop3Helper.get(prms, this);
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public ItemList putItems (PutPrms prms) throws CommsException
  {
  	return null;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public ItemList listItems (ListPrms prms) throws CommsException
  {
    return ConnectionPop3Helper.list(prms,this);
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public SiteSettings site (SitePrms prms) throws CommsException
  {
  	return null;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public CmdSettings cmd (CmdPrms prms) throws CommsException
  {
   	return null;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public  void removeItems (RemovePrms prms) throws CommsException
  {
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public  int changeLocation (LocationPrms prms) throws CommsException
  {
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
  	// The times are stamped before anything else, so they are recorded even when the settings are
  	// missing or closing fails below. Example: a starttime of 1000 and a stop at 4500 give a
  	// deltatime of 3500.
  	if (tracksess!=null) {
  		tracksess.stoptime = System.currentTimeMillis();
  		tracksess.deltatime = tracksess.stoptime - tracksess.starttime;
  	}

  	if (setts==null) return; // cannot do anything, we do not have our settings

  	Hashtable props = setts.get__props();

  	if (props==null) return; // nothing here

  	// The folder is closed before its store, and close(false) does not expunge messages marked as
  	// deleted.
  	if (props.containsKey("folder")) {
  		Folder fd = (Folder) props.get("folder");
  		try {
  			// Only an open folder is closed, so a second logoff finds it closed and skips it.
  			if (fd.isOpen()) fd.close(false);
  		}catch (MessagingException me) {
  			// A failure here throws code 41 and leaves the store open, because the store block
  			// below is never reached.
  			throw new CommsException("ERROR closing folder: "+me.getMessage(), 41, "ConnectionPop3.logoff()", null, me);
  		}catch (Exception ee) {
  			// Other exceptions carry their class name in the message, since their own message may
  			// be null.
  			throw new CommsException("ERROR closing folder: "+ee.getClass().getName()+":"+ee.getMessage(), 41, "ConnectionPop3.logoff()", null, ee);
  		}
  	}
  	if (props.containsKey("store")) {
  		Store st = (Store) props.get("store");
  		try {
  			// The store follows the same pattern with code 42; a store that is no longer connected
  			// is skipped.
  			if (st.isConnected()) st.close();
  		}catch (MessagingException me) {
  			throw new CommsException("ERROR closing store: "+me.getMessage(), 42, "ConnectionPop3.logoff()", null, me);
  		}catch (Exception ee) {
  			throw new CommsException("ERROR closing store: "+ee.getClass().getName()+":"+ee.getMessage(), 42, "ConnectionPop3.logoff()", null, ee);
  		}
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
	  // Attributes appear in a fixed order and any empty one is left out. Example: host mail, user
	  // u, port 110 and a folder property INBOX give <pop3:connect host="mail" user="u" port="110"
	  // folder="INBOX"/>.
	  String statement = "<pop3:connect";
	  statement = addToStatement(statement, "host", prms.get__hostname());
	  statement = addToStatement(statement, "user", prms.get__username());
	  statement = addToStatement(statement, "pwd", prms.get__password());
	  // The port goes through the int overload, so a port of 0 or below adds no attribute.
	  statement = addToStatement(statement, "port", prms.get__port());
	  // The optional properties are turned into text with toString; keys missing from the table
	  // add nothing.
	  if (prms.get__props()!=null) {
		  Object obj = prms.get__props().get("folder");
		  String tmp = "";
		  if (obj!=null) {
			  tmp = obj.toString();
			  statement = addToStatement(statement, "folder", tmp);
		  }
		  obj = prms.get__props().get("top");
		  if (obj!=null) {
			  tmp = obj.toString();
			  statement = addToStatement(statement, "top", tmp);
		  }
		  obj = prms.get__props().get("debug");
		  if (obj!=null) {
			  tmp = obj.toString();
			  statement = addToStatement(statement, "debug", tmp);
		  }
		  obj = prms.get__props().get("store");
		  if (obj!=null) {
			  tmp = obj.toString();
			  statement = addToStatement(statement, "store", tmp);
		  }
	  }
	  statement += "/>";
	  return statement;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public String getXSLTstatement (ConnectionPrms prmsConnection, PutPrms prms)
  // not implemented in POP3
  {
  	return "";
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public String getXSLTstatement (ConnectionPrms prmsConnection, GetPrms prms)
  {
  	String statement = "<pop3:get";
  	// The remote mask is passed on as the message number. delete and storeasis always appear,
  	// because String.valueOf of a boolean is never empty, for example delete="false".
  	statement = addToStatement(statement, "messagenumber", prms.get__remotemask());
  	statement = addToStatement(statement, "delete", String.valueOf(prms.get__removewhenok()));
	statement = addToStatement(statement, "storeasis", String.valueOf(prms.get__storeasis()));
	// These four params are copied only when present, in fixed order, and each value is escaped
	// like any other attribute.
	if (prms.get__params()!=null) {
	  Object obj = prms.get__params().get("smimetype");
	  String tmp = "";
	  if (obj!=null) {
		  tmp = obj.toString();
		  statement = addToStatement(statement, "smimetype", tmp);
	  }
	  obj = prms.get__params().get("privkeyfilename");
	  if (obj!=null) {
		  tmp = obj.toString();
		  statement = addToStatement(statement, "privkeyfilename", tmp);
	  }
	  obj = prms.get__params().get("privkeypasswd");
	  if (obj!=null) {
		  tmp = obj.toString();
		  statement = addToStatement(statement, "privkeypasswd", tmp);
	  }
	  obj = prms.get__params().get("signercertfilename");
	  if (obj!=null) {
		  tmp = obj.toString();
		  statement = addToStatement(statement, "signercertfilename", tmp);
	  }
	}
	statement += "/>";
  	return statement;
  }

  /**Interface method implementation - @see be.obvovik.comms.client.Connection
   */
  public String getXSLTstatement (ConnectionPrms prmsConnection, RemovePrms prms)
  // not implemented in POP3
  {
  	return "";
  }

  /**
   * Null or empty values add nothing. Values are escaped so they stay inside the quoted attribute.
   */
  private String addToStatement (String statement, String attrib, String value)
    {
    	if (value!=null && value.length()>0) {
    		// Ampersands are replaced first, because replacing them after the others would turn
    		// the &lt; just produced into &amp;lt;. Example: a"b<c becomes a&quot;b&lt;c.
    		statement += " " + attrib + "=\"" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;") + "\"";
    	}
    	return statement;
    }

    private String addToStatement (String statement, String attrib, int value)
    {
    	String str = "";
    	// Only positive values become text. 0 yields an empty string, which the string overload
    	// drops, while 110 becomes the text 110.
    	if (value>0) str = String.valueOf(value);
    	return addToStatement(statement, attrib, str);
    }


}
