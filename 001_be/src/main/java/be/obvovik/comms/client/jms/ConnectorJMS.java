/*
 * Builds a JMS connection from a ConnectionPrms object and returns it wrapped in a ConnectionJMS.
 * connect reads the transacted, ackmode and factory entries from the props table. It then gets a
 * ConnectionFactory either by JNDI lookup or by calling a one-String constructor reflectively. A
 * queue or topic connection and session is opened depending on the factory's interface. Everything
 * ends up in a ConnectionSettings props table together with a new TrackSession. The connection,
 * session and context fields are overwritten by each connect call, so they describe the latest
 * call on this instance.
 */
package be.obvovik.comms.client.jms;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.Connector;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.tools.Logging;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implements <code>be.obvovik.comms.client.Connector</code> for JMS.<p>
 * Invoking the connect method creates a connection to a JMS server and
 * returns it wrapped in a <code>ConnectionJMS</code> object.
 *
 * @see be.obvovik.comms.client.Connection
 */
public class ConnectorJMS implements Connector
{
   // version identification
   public static final String VERSION = "1.0.001 (02/01/2002)";

   // Tracksession
   private transient TrackSession current_tracksession = null;

   /**
    * Assigned only in the JNDI branch; when non-null it is stored in the returned settings under
    * JNDICONTEXTKEY.
    */
   Context jndiContext = null;

   /**
    * Typed as the generic ConnectionFactory because JNDI or reflection may yield a queue or a
    * topic factory; the instanceof tests in connect decide which kind of connection is opened.
    */
   ConnectionFactory      queueConnectionFactory = null;
   /**
    * Queue pair, filled only when the factory is a QueueConnectionFactory.
    */
   QueueConnection        queueConnection  = null;
   QueueSession           queueSession     = null;

   TopicConnectionFactory topicConnectionFactory = null;
   /**
    * Topic pair, filled only when the factory is a TopicConnectionFactory; a client id is then
    * required.
    */
   TopicConnection        topicConnection  = null;
   TopicSession           topicSession     = null;

   private transient Logging logger = null;

   /**
   * Constructor
   */
   public ConnectorJMS()
 {
   }

   /**
   * Constructor
   */
   public ConnectorJMS( Logging l )
 {
	   // The logger is also handed to ConnectionJMSHelper through a static call, so the helper's
	   // logging is set at class level rather than per connector.
	   this.logger = l;
	   ConnectionJMSHelper.setLogging( l );
   }

   /**
   * Retrieve the tracksession connected to this connector
   * @return TrackSession object corresponding to this connection
   */
   public TrackSession getTrackSession()
 {
	   // Null until connect has run; after that it is the session created by the latest call, even
	   // if that call threw.
	   return( this.current_tracksession );
   }

   /**
	 * Connect to a JMS service provider using the specified parameters. <p>
	 * JNDI can be used for getting a jms QueueConnection or a jms
	 * TopicConnection, but this is not necessary.
 <pre><code>
	 * ConnectionPrms:
	 *  - hostname: the jms url
	 *  - username: username
	 *  - password: password
	 *  - usejndi : look the connection factory up with jndi or not
	 *
	 *  Hashtable for property connector of connection parameter object:
	 *  (this happens in the props java.util.Hashtable of the ConnectionPrms object)
	 *   - initialcontextfactory    : jndi initialcontextfactory, only needed when usejndi=true
	 *   - queueconnectionfactory   : jndi name of the connection factory when usejndi=true,
	 *                                class name of the connection factory otherwise
	 *   - ackmode                  : client/dupsok (default: auto)
	 *   - transacted               : true/false  (default: false)
	 *   - clientid                 : client id, required for topics (at least 4 characters)
	 *   - unsubscribe              : unsubscribe the durable subscription at logoff: true/false
 </code></pre>
   *
	 * @param connparams params for the connection
	 * @return ConnectionInterface object
	 * @throws CommsException
	 */

   public Connection connect(ConnectionPrms connparams)
             throws CommsException
 {
       String host = null;
	   String contextfactory = null;
	   String queueconnectionfactory  = null;

	   // The same timestamp serves as both the TrackSession id and the ConnectionJMS id.
	   long id = System.currentTimeMillis();
	   long now = System.currentTimeMillis();

	   ConnectionJMS  jmsconn     = null;
       TrackSession   ts = new TrackSession();
       // Stored before any validation, so a failed connect still leaves its TrackSession readable
       // through getTrackSession.
       current_tracksession = ts;
	   ts.starttime  = now;
	   ts.sessionid  = id;
	   ts.appname    = "JMS";
	   ts.username = connparams.get__username();
       host = connparams.get__hostname();
       boolean transacted = false;
       int ackmode = Session.AUTO_ACKNOWLEDGE;

       ts.hostname       = host;

       Hashtable connprops = connparams.get__props();

       // Only the exact lowercase value "true" turns transactions on; any other string keeps them
       // off.
       if(connprops.containsKey( ConstantsJMS.TRANSACTED )) {
           String sd = (String) connprops.get( ConstantsJMS.TRANSACTED );
           if(sd.equals("true")) {
               transacted = true;
           }
       }

       // Case-sensitive mapping: "client" gives CLIENT_ACKNOWLEDGE and "dupsok" gives
       // DUPS_OK_ACKNOWLEDGE; anything else keeps AUTO_ACKNOWLEDGE.
       if(connprops.containsKey( ConstantsJMS.ACKMODE )) {
           String sd = (String) connprops.get( ConstantsJMS.ACKMODE );
           if(sd.equals("client")) ackmode = Session.CLIENT_ACKNOWLEDGE;
           if(sd.equals("dupsok")) ackmode = Session.DUPS_OK_ACKNOWLEDGE;
       }

       if(connprops.containsKey("initialcontextfactory")) {
           contextfactory  = (String) connprops.get( "initialcontextfactory" );
       }

       if(connprops.containsKey("queueconnectionfactory")) {
           queueconnectionfactory  = (String) connprops.get( "queueconnectionfactory" );
           // For example, a factory name "MQConnectionFactory" gives the application name "JMS:
           // MQConnectionFactory".
           ts.appname = ts.appname + ": " + queueconnectionfactory;
       }

	   if( connparams.get__usejndi() ) {

        // In JNDI mode both the context factory and the factory name are mandatory; each missing
        // one fails with code 8 before any context is created.
        if( !connprops.containsKey("initialcontextfactory") )
        {
          throw new CommsException( "You have to define the property 'initialcontextfactory'!"
                                    ,8
                                    ,"ConnectorJMS.connect()"
                                    ,null, null );
        }


        if( !connprops.containsKey("queueconnectionfactory") )
        {
          throw new CommsException( "You have to define the property 'queueconnectionfactory'!"
                                    ,8
                                    ,"ConnectorJMS.connect()"
                                    ,null, null );
        }


		   // Create the initial context.
	    Properties props = new Properties();
		// Standard JNDI environment keys; the connection hostname is used as the provider URL.
		props.setProperty( "java.naming.factory.initial" , contextfactory );
		props.setProperty( "java.naming.provider.url"    , host );
		try {
			jndiContext = new InitialContext(props);
		} catch (NamingException e) {
         throw new CommsException( "Could not create JNDI context:"+e.toString()
                                 ,10
                                 ,"ConnectorJMS.connect()"
                                 ,null, null );
		}

		// Look up the connection factory.
		try {
			// A looked-up object that is not a ConnectionFactory causes a ClassCastException,
			// which the generic catch reports with code 12 like a naming failure.
			queueConnectionFactory =
			(ConnectionFactory) jndiContext.lookup(queueconnectionfactory);
		} catch (NamingException e) {
			e.printStackTrace();
         throw new CommsException( "JNDI lookup failed - NamingException - for factory:"
                                   +queueconnectionfactory+":"
                                   +e.getMessage()
                                   ,12
                                   ,"ConnectorJMS.connect()"
                                   ,null, null );
		} catch (Exception eee) {
			eee.printStackTrace();
         throw new CommsException( "JNDI lookup failed -Exception - "
                                   +eee.getClass().getName()
                                   +":for factory:"+queueconnectionfactory+":"
                                   +eee.getMessage()
                                   ,12
                                   ,"ConnectorJMS.connect()"
                                   ,null, null );
		}
	   } else {
		   // create the connectionfactory manually, using java
		   Class 	xclass  = null;
		   // Without JNDI, queueconnectionfactory is a class name whose public constructor takes a
		   // single String; the hostname is passed as that argument.
		   Constructor ccons = null;
		   Exception ex = null;
		   Class ptypes[] = new Class[1];
		   // String.class is resolved once and cached in the static stringClass field.
		   ptypes[0] = stringClass != null ? stringClass :
		     (stringClass = classForName("java.lang.String")) ;
		   Object prms[] = new Object[1];
		   prms[0] = host;

		  try {

		   		// If the property was absent the name is null, Class.forName throws, and the catch
		   		// below turns this into code 12.
		   		xclass = Class.forName( queueconnectionfactory );
	           	ccons  = xclass.getConstructor( ptypes );
	            Object x_instance = ccons.newInstance( prms );

	            // Only an object implementing ConnectionFactory is kept; otherwise the field keeps
	            // its earlier value.
	            if( x_instance instanceof ConnectionFactory ) {
	           		queueConnectionFactory = (ConnectionFactory) x_instance;
	            }

	        } catch (Exception e) {
			  	// Reflection errors end the connect with a CommsException.
			  	ex = e;
			  	throw new CommsException( "Could not create connection factory:"+e.toString()
			  	                          ,12
			  	                          ,"ConnectorJMS.connect()"
			  	                          ,null, null );
	    	}
	   }

        // Cleared so that the null test on topicSession further down reflects only this call.
        queueConnection = null;
        queueSession    = null;
        topicConnection = null;
        topicSession    = null;

        try {

           // The queue test comes first, so a factory implementing both interfaces gets a queue
           // connection.
           if (queueConnectionFactory instanceof QueueConnectionFactory)
 {
             // A null or empty username selects the overload without credentials, and the password
             // is then ignored.
             if ( connparams.get__username() == null || connparams.get__username().length() == 0 )
 {
                queueConnection
                = ((QueueConnectionFactory)queueConnectionFactory).createQueueConnection();
             } else {
                queueConnection
                = ((QueueConnectionFactory)queueConnectionFactory).createQueueConnection(connparams.get__username(), connparams.get__password());
             }

             queueSession
                = queueConnection.createQueueSession(transacted,ackmode);

           } else if (queueConnectionFactory instanceof TopicConnectionFactory)
 {
             if ( connparams.get__username() == null || connparams.get__username().length() == 0 )
 {
                topicConnection
                = ((TopicConnectionFactory)queueConnectionFactory).createTopicConnection();

             } else {
                topicConnection
                = ((TopicConnectionFactory)queueConnectionFactory).createTopicConnection(connparams.get__username(), connparams.get__password());
             }

             if( !connprops.containsKey(ConstantsJMS.CLIENT_ID) )
 {
               throw new CommsException("Missing parameter: "+ConstantsJMS.CLIENT_ID,
                                           39
                                        ,"ConnectorJMSHelper.getItems()"
                                        ,null, null);
             }
             String clientid = (String) connprops.get( ConstantsJMS.CLIENT_ID );
             // The id must have at least four characters: "abcd" passes, "abc" is rejected with
             // code 39.
             if( clientid == null || clientid.length() <= 3 )
 {
               throw new CommsException(
                 "clientid should at least have a length of 4 charactersclientid",
                 39,
                 "ConnectorJMSHelper.getItems()",
                 null, null);
             }
             // The client id is set right after the connection is created and before the session,
             // as JMS requires for durable topic subscriptions.
             topicConnection.setClientID( clientid );
             topicSession = topicConnection.createTopicSession(transacted,ackmode);
           }
        } catch (JMSException jmse) {
        	// JMS failures map to code 14; any other exception maps to code 15, with only its
        	// class name in the message.
        	jmse.printStackTrace();
           throw new CommsException(
                 "JMSException occured:"+jmse.toString()
                                   ,14
                                   ,"ConnectorJMS.connect()"
                                   ,null, null );

		} catch (Exception ee) {
			ee.printStackTrace();
           throw new CommsException(
                 "Exception occured:"+ee.getClass().getName()
                                   ,15
                                   ,"ConnectorJMS.connect()"
                                   ,null, null );
		}

	   // create ConnectionJMS object and return
	   jmsconn = new ConnectionJMS();
     // The wrapper shares its id and TrackSession with this connect call, so logoff can close the
     // same session record.
     jmsconn.setId(id);
     jmsconn.setTrackSession(ts);
     ConnectionSettings connsets = new ConnectionSettings();
     Hashtable connsetprops = new Hashtable();
     // Only the unsubscribe flag is copied; ConnectionJMS.logoff reads it from these settings to
     // decide whether to drop the durable subscription.
     if(connprops.containsKey("unsubscribe"))
     {
   System.out.println("added at connector");
       connsetprops.put("unsubscribe",connprops.get("unsubscribe"));
     }
     if( jndiContext != null )
 {
        connsetprops.put( ConstantsJMS.JNDICONTEXTKEY, jndiContext );
     }
     // A non-null topic session marks the topic path. Otherwise the queue pair is stored, which
     // may be two nulls if the factory matched neither interface.
     if( topicSession != null )
 {
        connsetprops.put( ConstantsJMS.SESSIONKEY, topicSession );
        connsetprops.put( ConstantsJMS.CONNECTIONKEY, topicConnection );
     } else {
        // logoff fetches these objects back with the literal keys "session" and "connection".
        connsetprops.put( ConstantsJMS.SESSIONKEY, queueSession );
        connsetprops.put( ConstantsJMS.CONNECTIONKEY, queueConnection );
     }
     connsets.set__props( connsetprops );
     connsets.set__connprms( connparams );
     connsets.set__connecttime( now );
     jmsconn.setSettings( connsets );
     return jmsconn;
   }


   /**
   * FOR TESTING
   */
  public static void main (String[] args)  {
      // Sets a file-system JNDI context factory and a factory name, then calls connect and prints
      // any CommsException.
      ConnectionPrms params = new ConnectionPrms();
      params.set__hostname( "file:////fileserver.example/temp/" );
      Hashtable p = new Hashtable();
      p.put("initialcontextfactory","com.sun.jndi.fscontext.RefFSContextFactory");
      p.put("queueconnectionfactory" ,"MQConnectionFactory");
      params.set__props(p);

      ConnectorJMS connector = new ConnectorJMS();
      try {
          connector.connect(params);
      } catch(CommsException ce) {
          System.out.println("commsexception: "+ce.toString());
      }
  }


/*---------------------------------------------------------------------------*/
/* PRIVATE CONVENIENCE METHODS */
/*---------------------------------------------------------------------------*/
/**
* Load a class by name, turning a missing class into a NoClassDefFoundError.
*/
  private static Class classForName(String className) {
   // A missing class is rethrown as the unchecked NoClassDefFoundError, so callers need no
   // checked-exception handling.
   try {
       return Class.forName(className);
   }
   catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
   }
  }

  /**
   * Lazily filled cache for String.class; it is only read and written by connect's reflective
   * branch.
   */
  static Class stringClass;

}
