package be.obvovik.comms.client.jms;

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

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TopicSession;

/**
 * JMS implementation of Connection; state is filled in by ConnectorJMS.connect(), which puts the
 * live JMS session and connection into the settings props that logoff() later reads.
 */
public class ConnectionJMS implements Connection
{
	// version identification
	static public final String VERSION = "1.0.001 (02/10/2001)";

	// local attributes
	private ConnectionSettings setts = null;
	private StreamPersisterInterface persister = null;
	private ConnectionListener connlistener = null;
	private long id = 0;
    private TrackSession tracksess = null;
	
	public ConnectionJMS()
 {
		// Default persister, so getPersister() never returns null unless setPersister(null) is
		// called.
		persister = new SimpleStreamPersister();
	}
	//--- ConnectionInterface implementation

	/**
	 * Add an instance of the class implementing the
	 * <code>be.obvovik.comms.client.ConnectionListener</code> interface, to
	 * receive feedback from the connection during time consuming operations
	 * like for example down- and uploads.
	 *
	 * @param in_listener An instance of a class implementing that interface
	 * @see be.obvovik.comms.client.ConnectionListener
	 */
	public void setListener(ConnectionListener in_listener)
 {
		connlistener = in_listener;
	}

	/**
	 * Retrieve connectionlistener objectinstance
	 *
	 * @return ConnectionListener object 
	 *
	 * @see be.obvovik.comms.client.ConnectionListener
	 */
	public ConnectionListener getListener()
 {
		return connlistener;
	}


	/**
	 * Retrieve one or more directories and/or files from the connected source..
	 *
	 * @param in_param
	 * @return ItemList with the retrieved items
	 * @throws CommsException
	 * @see be.obvovik.comms.client.GetPrms
	 */
	public ItemList getItems(GetPrms in_param) throws CommsException {
		// Get, put and list are delegated to ConnectionJMSHelper with this connection, which
		// carries the settings holding the session.
		return ConnectionJMSHelper.get(in_param,this);
	}

	public ItemList putItems(PutPrms in_param) throws CommsException {
		return ConnectionJMSHelper.put(in_param,this);
	}

	/**
	 * No-op: removing items does nothing and throws nothing, matching the empty remove statement
	 * below.
	 */
	public void removeItems(RemovePrms in_param)
 throws CommsException {
	}
	
	public ItemList listItems(ListPrms in_params) throws CommsException
 {
		return ConnectionJMSHelper.list(in_params,this);
	}

	/**
     * NOT IMPLEMENTED YET
	 */
	public SiteSettings site(SitePrms in_param) throws CommsException
 {
	   return null;
	}

	/**
     * NOT IMPLEMENTED YET
	 */
	public CmdSettings cmd(CmdPrms in_param) throws CommsException
 {
	   return null;
	}

	/**
	 * Always returns 0 and ignores the location.
	 */
	public int changeLocation(LocationPrms in_location) throws CommsException {
		
		return 0;
	}
	
	/**
	 * Does nothing; the JMS connection is opened by ConnectorJMS.connect(), not here.
	 */
	public void logon(ConnectionPrms in_connprms) throws CommsException {
	}

	/**
	 * Close the tracksession, optionally unsubscribe the durable subscription
	 * and close the session and the connection.
	 */
	public void logoff() throws CommsException
 {
		boolean unsubscribe = false;
        
        // The track session is only stamped when one was set; deltatime is in milliseconds, e.g.
        // start 1000, stop 4500 gives 3500.
        if(tracksess != null)
 {
            // handle tracksession: close it!
            tracksess.stoptime = System.currentTimeMillis();
            tracksess.deltatime = tracksess.stoptime - tracksess.starttime;
        }

		// Requires setSettings() to have been called with settings whose props are non-null, else
		// this throws NullPointerException.
		Hashtable props = setts.get__props();

		// check if we should unsubscribe from the session
		String unsubscribeProp = (String) props.get( ConstantsJMS.UNSUBSCRIBE );
		// Only the exact text "true", in any case, turns unsubscribing on; a missing or other
		// value keeps the durable subscription.
		if( "true".equalsIgnoreCase(unsubscribeProp) ) unsubscribe = true;

		// disconnect from the messaging system
		javax.jms.Connection connection = (javax.jms.Connection) props.get( "connection" );
		// Without a stored connection nothing is closed and logoff returns quietly.
		if( connection != null )
 {
			Session sess  = null;

			try {
				sess = (Session) setts.get__props().get("session");
				// Only topic sessions hold a durable subscription; queue sessions skip this step
				// even when unsubscribe is requested.
				if( unsubscribe && sess instanceof TopicSession )
 {
					try {
						TopicSession tsess = (TopicSession) sess;
						// The subscription name must match the one used when subscribing, or
						// unsubscribe fails with a JMSException.
						tsess.unsubscribe("Durable_CommsClient");
					} catch( javax.jms.JMSException je) {
						throw new CommsException( "Exception during unsubscribing: " + je.getMessage()
                                                                , 41
                                                                , "ConnectionJMS.logoff()"
                                                                  , null, null );
					}
				}
				// Session is closed before its connection; a missing session raises
				// NullPointerException, handled by the generic catch below.
				sess.close();
				connection.close();
			} catch (JMSException jmse) {
				throw new CommsException("JMSException while disconnecting: "+jmse.getMessage()
						             , 41, "ConnectionJMS.logoff()", null, null);
			} catch (Exception ee) {
				// Retries closing the session; if it is null or closing fails again, that second
				// error is thrown instead of the first.
				sess = (Session) setts.get__props().get("session");
				try
 {
					sess.close();
				} catch (Exception eez) {
					throw new CommsException("Exception while disconnecting: "+eez.getMessage()
                                     ,41, "ConnectionJMS.logoff()", null, null);
				}
				throw new CommsException("Exception while disconnecting: "+ee.getMessage()
						               , 41, "ConnectionJMS.logoff()", null, null);
			}
		}
	}

	public void disconnect() throws CommsException {
	
	}

	public long getId() {
		return id;
	}

	public void setId(long in_value) {
		id = in_value;
	}

	public void setSettings(ConnectionSettings in_settings) throws CommsException
 {
		setts = in_settings;
	}

	public ConnectionSettings getSettings() throws CommsException
 {
		return setts;
	}

	/**
	 * Set a specific persister for getting the data from the input stream or
     * sending the data to the outputstream. By default a
     * <code>SimpleStreamPersister</code> is used.
	 *
	 * @param newPersister
	 * @throws CommsException
	 */
	public void setPersister(StreamPersisterInterface newPersister) throws CommsException {
		persister = newPersister;
	}

	/**
	 * Return the used persister for getting the data from the input stream or
     * sending the data to the outputstream
	 *
	 * @return StreamPersisterInterface object
	 * @throws CommsException
	 * @see be.obvovik.comms.client.StreamPersisterInterface
	 */
	public StreamPersisterInterface getPersister() throws CommsException {
		return persister;
	}

    /**
     * Getaccessor to the tracksession object.
     */
    public TrackSession getTrackSession() throws be.obvovik.comms.client.CommsException
 {
        return tracksess;
    }

    /**
     * Setaccessor to the tracksession object.
     */
    public void setTrackSession(TrackSession sess) throws be.obvovik.comms.client.CommsException
 {
        tracksess = sess;
    }


	/**
	 * Retrieve the statement to connect to the JMS application
     * represented by this class.
	 *
	 * @param prms Parameter object with data needed to connect
	 * @return String with statement
	 */
	public String getXSLTstatement(ConnectionPrms prms)
 {
		// Builds a single self-closing jms:connect element; attributes with null or empty values
		// are left out.
		String statement = "<jms:connect";
		statement = addToStatement(statement, "host", prms.get__hostname());
		// A boolean is always written as "true" or "false", so usejndi is always present.
		statement = addToStatement(statement, "usejndi", String.valueOf(prms.get__usejndi()));
		statement = addToStatement(statement, "user", prms.get__username());
		statement = addToStatement(statement, "pwd", prms.get__password());
		if (prms.get__props() != null)
 {
			Object obj = prms.get__props().get("initialcontextfactory");
			String tmp = "";
			if (obj != null)
 {
				tmp = obj.toString();
				statement = addToStatement(statement, "initialcontextfactory", tmp);
			}
			obj = prms.get__props().get("queueconnectionfactory");
			if (obj != null)
 {
				 tmp = obj.toString();
				 // The props key "queueconnectionfactory" is written under the attribute name
				 // "connectionfactory".
				 statement = addToStatement(statement, "connectionfactory", tmp);
			}
			obj = prms.get__props().get(ConstantsJMS.CLIENT_ID);
			if (obj != null)
 {
				 tmp = obj.toString();
				 statement = addToStatement(statement, "clientid", tmp);
			}
			obj = prms.get__props().get(ConstantsJMS.ACKMODE);
			if (obj != null)
 {
				 tmp = obj.toString();
				 statement = addToStatement(statement, "acknowledgement", tmp);
			}
			obj = prms.get__props().get(ConstantsJMS.TRANSACTED);
			if (obj != null)
 {
				 tmp = obj.toString();
				 statement = addToStatement(statement, "transacted", tmp);
			}
			obj = prms.get__props().get(ConstantsJMS.UNSUBSCRIBE);
			if (obj != null)
 {
				 tmp = obj.toString();
				 // The unsubscribe flag is emitted as "unsubscribe_at_disconnect".
				 statement = addToStatement(statement, "unsubscribe_at_disconnect", tmp);
			}
		}
		statement += "/>";
		return statement;
	}

	/**
	 * Retrieve the statement to put a directory or a file to the connected
     * application.
	 *
	 * @param prmsConnection Parameter object with data needed to connect
	 * @param prms Parameter object with data needed for putting
	 * @return String with statement
	 */

	public String getXSLTstatement(ConnectionPrms prmsConnection, PutPrms prms)
 {
		String statement = "<jms:put";
		statement = addToStatement(statement, "location", prms.get__locallocation());
		statement = addToStatement(statement, "mask", prms.get__localmask());
		statement = addToStatement(statement, "remotelocation", prms.get__remotelocation());
		if (prms.get__props() != null)
 {
			Object obj = prms.get__props().get(ConstantsJMS.TIMEOUT);
			String tmp = "";
			if (obj != null)
 {
				tmp = obj.toString();
				// The TIMEOUT property is written as the "timetolive" attribute.
				statement = addToStatement(statement, "timetolive", tmp);
			}
			obj = prms.get__props().get(ConstantsJMS.PRIORITY);
			if (obj != null)
 {
				tmp = obj.toString();
				statement = addToStatement(statement, "priority", tmp);
			}
			obj = prms.get__props().get(ConstantsJMS.CORRELATIONID);
			if (obj != null)
 {
				tmp = obj.toString();
				statement = addToStatement(statement, "correlationid", tmp);
			}
			obj = prms.get__props().get("deliverymode");
			if (obj != null)
 {
				tmp = obj.toString();
				statement = addToStatement(statement, "deliverymode", tmp);
			}
			obj = prms.get__props().get(ConstantsJMS.SENDASTEXT);
			if (obj != null)
 {
				tmp = obj.toString();
				statement = addToStatement(statement, "sendastext", tmp);
			}
		}
		statement += "/>";
		return statement; 
	}

	/**
	 * Retrieve XML statement to retrieve a directory or a file from the
     * connected application
	 *
	 * @param prmsConnection Parameter object with data needed to connect
	 * @param prms Parameter object with data needed for retrieving
	 * @return String with statement
	 */
	public String getXSLTstatement(ConnectionPrms prmsConnection, GetPrms prms) {
		String statement = "<jms:get";
		statement = addToStatement(statement, "location", prms.get__remotelocation());
		statement += "/>";
		return statement;
	}

	/**
	 * Deleting is not supported; always returns an empty statement.
	 *
	 * @param prmsConnection Parameter object with data needed to connect
	 * @param prms Parameter object with data needed for deleting
	 * @return empty String
	 */
	public String getXSLTstatement(ConnectionPrms prmsConnection, RemovePrms prms) {
		return "";
	}

   //--- helper functions for construction the XML statements

	private String addToStatement(String statement, String attrib, String value)
 {
		// Values are XML-escaped before being inserted as attribute values.
		if (value != null && value.length() > 0)
		statement += " " + attrib + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\"";
		return statement;
	}
	
	private String addToStatement(String statement, String attrib, int value)
 {
		String str = "";
		// Zero and negative numbers are treated as absent and the attribute is omitted.
		if (value > 0) str = String.valueOf(value);
		return addToStatement(statement, attrib, str);
	}
}
