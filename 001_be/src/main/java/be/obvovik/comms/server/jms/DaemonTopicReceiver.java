/*
 * Subscribes to one JMS topic named by a connection configuration and turns each received message
 * into a server Request that runs through the standard CommsHandler steps. The constructor builds
 * the JNDI context and reads the topic and factory names. run() then looks them up, creates a
 * non-transacted, auto-acknowledging subscriber with a listener built from this receiver, starts
 * the connection and parks the thread until everlast is cleared. processMessage logs the sender
 * on, builds the request through createRequest and its helpers setContent, setProperties and
 * setParameters, and checks the user's action permission in writeResponse. It counts every outcome
 * in the parent daemon's shared statistics and, for tracked requests, mirrors the output and
 * closes the document tracker entry with the error code and message.
 */
package be.obvovik.comms.server.jms;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CfgCommServer;
import be.obvovik.comms.server.CommsHandler;
import be.obvovik.comms.server.Statistics;
import be.obvovik.tools.Logging;
import be.obvovik.tools.NullOutputStream;
import be.obvovik.tools.SimpleDataSource;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
* DaemonTopicReceiver
* This class extends Thread so we can run this class as a separate thread.
*
*/
public class DaemonTopicReceiver extends Thread {

        String topicname = null; //the topic name we want to create a subscriber on
        /**
         * JNDI name of the TopicConnectionFactory, copied from conn.get__factory() in the
         * constructor; run() looks it up in jndiContext.
         */
        String topicconnectionfactory = null;

        Context jndiContext = null; //holds the jndiContext used for the lookups
        TopicConnectionFactory topicConnectionFactory = null; // holds the result of the lookup
        TopicConnection topicConnection = null; // holds the connection to the topic
        TopicSession topicSession = null; //holds the session through which we will pass our messages
        Topic topic = null; //holds the topic which we will use
        TopicSubscriber topicReceiver = null; //holds the subscriber that will receive our messages
        DaemonQueueListener listener = null; //holds our implementation of the messageListener interface

        InputStreamReader inputStreamReader = null;
        char answer = '\0';

        JMSDaemon parent = null; //holds reference to JMSDaemon class which instantiated us
        /**
         * Replaced by a fresh CommsSession for every message in processMessage, and createRequest
         * attaches whichever instance is current at that moment.
         */
        CommsSession session = null; // communication session with client

        Logging logging = null;
        CfgConnection connection = null;

        /**
         * run() keeps the thread alive and the connection open only while this stays true; once it
         * is cleared, the next wakeup of the sleep loop leaves run() and the finally block closes
         * the connection.
         */
        boolean everlast = true; //default daemon valid

    /**
    * Constructor.
    * @param daemon The daemon instance that will create this DaemonTopicReceiver.
    * @param contextfactory The JNDI initial context factory.
    * @param url The JNDI provider url.
    * @param conn The connection configuration holding the topic name and connection factory.
    * @param log The logger.
    */
        public DaemonTopicReceiver(JMSDaemon daemon, String contextfactory, String url,
                        CfgConnection conn, Logging log) throws NamingException {

                // logging must be assigned first because the log call just below uses it.
                logging = log;
                this.topicname = conn.get__name();
                logging.Log (7, 1, "JMSDMN", 0, 0, 124, "receiving from topic method",
                           "starting daemon on " + topicname + " begin...", null);

                //register the daemon
                this.parent = daemon;
                Properties props = new Properties();
                // Only these two keys form the JNDI environment, so every lookup in run() goes to
                // this provider URL through this factory.
                props.setProperty(Context.INITIAL_CONTEXT_FACTORY, contextfactory);
                props.setProperty(Context.PROVIDER_URL, url);
                try {
                jndiContext = new InitialContext(props);
                } catch (NamingException e) {
                        // Rethrowing makes the constructor fail, so no receiver thread exists when
                        // the JNDI context cannot be built.
                        throw e;
                }

                connection = conn;
                // Initial session; processMessage replaces it before each message is handled.
                session = new CommsSession(topicname);
                topicconnectionfactory = conn.get__factory();

                logging.Log (7, 2, "JMSDMN", 0, 0, 124, "receiving from topic method",
                           "starting daemon on " + topicname + " end...", null);
        }

    /** method that implements the java.lang.Runnable
    * interface (which is implemented because we extend
    * java.lang.Thread)
    * method that starts our thread.
     */
        public void run() {

                logging.Log (7, 1, "JMSDMN", 0, 0, 125, "receiver run-method(topic)",
                           "run-method begin...", null);

                // Setup is skipped, and run() returns at once, only when both names are null.
                if (topicname == null  && topicconnectionfactory == null) {
                        logging.Log (7, 0, "JMSDMN", 0, 0, 125, "receiver run-method(topic)",
                                   "ContextFactory or QueueName are empty!", null);
                } else {
                        try {
                                //look up topic connection factory and topic
                                logging.Log (7, 0, "JMSDMN", 0, 0, 125, "receiver run-method(topic)",
                                            "Topic name is " + this.topicname
                                           + " with ConnectionFactory " + this.topicconnectionfactory, null);
                                // Both lookups use the context made in the constructor; an unbound
                                // name throws NamingException, caught below, and the thread ends
                                // with topicConnection still null, so the finally block has
                                // nothing to close.
                                topicConnectionFactory =
                                    (javax.jms.TopicConnectionFactory) jndiContext.lookup(this.topicconnectionfactory);
                                topic = (javax.jms.Topic) jndiContext.lookup(this.topicname);
                                logging.Log (7, 0, "JMSDMN", 0, 0, 125, "receiver run-method(topic)",
                                           "topic "  + this.topicname + " found", null);
                                //connect to the topic
                                topicConnection =
                                    topicConnectionFactory.createTopicConnection();
                                //create the session
                                topicSession =
                                    topicConnection.createTopicSession(false,
                                    Session.AUTO_ACKNOWLEDGE);
                                //create new receiver
                                topicReceiver = topicSession.createSubscriber(topic);
                                //set the listener
                                listener = new DaemonQueueListener(this);
                                // The listener is set before topicConnection.start(), and a JMS
                                // connection delivers no messages until it is started, so no
                                // message can arrive without a listener. The connection is added
                                // to connectionstats only after start succeeds.
                                topicReceiver.setMessageListener(listener);
                                //start listening
                                topicConnection.start();

                                // add connection to list of active connections
                                parent.connectionstats.add(connection);

                                // sleep very long; keeps running as long as everlast is set
                                while (everlast == true) {
                                        // The sleep only keeps the thread alive; messages reach
                                        // the listener on the JMS provider's delivery. An
                                        // InterruptedException is swallowed and the loop rechecks
                                        // everlast, so an interrupt ends the wait only if everlast
                                        // was cleared first.
                                        try {
                                                sleep (1000000);
                                        } catch (Exception ez) {
                                        }
                                }

                                // Reached only after everlast has become false.
                                logging.Log (7, 0, "JMSDMN", 0, 0, 125, "receiver run-method(topic)",
                                           topicname + " has ended!", null);

                        // error handling
                        } catch (javax.naming.NamingException e) {
                           String errormessage = "JNDI lookup failed: " + e.toString();
                           // A failed lookup or connection setup is logged and ends the thread;
                           // since connectionstats.add comes after start, such a connection is
                           // never listed as active.
                           logging.Log(3, 0, "JMSDMN", 101, 121, 125, "receiver run-method(topic)", errormessage, null);
                        } catch (JMSException e) {
                                logging.Log(3, 0, "JMSDMN", 101, 122, 125, "receiver run-method(topic)",
                                          "JMSException occurred: " + e.toString(), null);
                        } finally {
                        // close connection
                                if (topicConnection != null) {
                                        try {
                                                // Closing a JMS connection also closes its sessions
                                                // and the subscriber, so this single call releases
                                                // everything run() created, both after a normal end
                                                // and after any failure once the connection exists.
                                                topicConnection.close();
                                        } catch (JMSException e) {
                                        logging.Log(3, 0, "JMSDMN", 101, 122, 125, "receiver run-method(topic)",
                                                  "JMSException occurred: " + e.toString(), null);
                                        }
                                }
                        }
                }
        } // end of run method

    /**
    * Processes a received JMS message.
     */
        public void processMessage(Message message) {

                logging.Log (7, 1, "JMSDMN", 0, 0, 123, "receiving message",
                           "processMessage begin", null);

                // Only used in the log line below.
                long receivetime = System.currentTimeMillis();
                logging.Log (7, 0, "JMSDMN", 0, 0, 123, "receiving message",
                           topicname + ": message received: " + receivetime, null);

                TextMessage msg = null;
                StreamMessage smsg = null;
                ObjectMessage omsg = null;
                BytesMessage bmsg = null;
                int bytesize = 5000;
                long timestamp = -1;

                // update some statistics
                parent.getStatistics(null).totalrequestcount++;

                // These counters are raised before the message is parsed, so every received
                // message counts as a request and a download whatever its outcome; afterwards
                // either the ok pair or the error pair is raised.
                parent.getStatistics(null).total_download_count++;

                parent.getStatistics(null).lastrequesttime =  System.currentTimeMillis();

                // update specific statistics (daemon)
                int i = 0;
                // The per-daemon counter lives in specific_stat as an Integer; when the key is
                // absent the count starts at 0, so the first message stores 1 and the fifth stores
                // 5.
                if (parent.getStatistics(null).specific_stat.get(
                             "daemon_topic_receiver_count") != null) {
                  i = ((Integer)(parent.getStatistics(null).specific_stat.get(
                                             "daemon_topic_receiver_count"))).intValue();
                }
                i++;
                parent.getStatistics(null).specific_stat.put(
                                          "daemon_topic_receiver_count", new Integer(i));

                // every message logs its own sender on: no credentials are kept from an earlier message
                session = new CommsSession(topicname);

                // create request
                Request request = null;
                // A new handler for each message; the same instance is passed to writeResponse so
                // initRequest, writeResponse and endRequest all run on it.
                CommsHandler ch = new CommsHandler();
                Response resp = null;
                OutputStream outstream = null;
                // On success these stay 0 and empty and are passed as such to closeDoc below; each
                // catch block overwrites them.
                int errorcode = 0;
                String errormessage = "";

                // write response to outstream
                try {

                  // create request
                  request = this.createRequest(message);

                  // create output stream
                  outstream = new NullOutputStream();
                  // For tracked requests the parent's stream persister wraps the stream, so the
                  // response and any error XML written later go through the mirror; untracked
                  // requests keep the NullOutputStream. The stream is set up before logonUser so
                  // that a CommsError from logon can still be written to it.
                  if (request.getTrackRequest()) {
                    outstream = parent.getStreamPersister().getOutputStreamMirrorInstance(outstream, parent, request);
                  }

                  // user login - throws exception
                  parent.logonUser(request.getParameters(), session, false);

                  // follow standard procedure to initiate action
                  resp = ch.initRequest(parent, request);

                  // write content to the output stream
                  resp.setContent(outstream);

                  // process request and fill output stream
                  writeResponse(resp, request, ch);

                  // update statistics
                  parent.getStatistics(null).total_ok_requestcount++;
                  // Reached only when logon, initRequest, setContent and writeResponse all
                  // completed without an exception.
                  parent.getStatistics(null).total_downloadok_count++;

                // in case of a CommsError exception
                } catch (CommsError ce) {

                        // write error message in xml to the stream
                        try {
                          // The CommsError is written as UTF-8 XML into the same stream the
                          // response would have used, so a tracked request mirrors the error; any
                          // failure while writing or closing is printed and ignored so that the
                          // logging and statistics below still run.
                          ce.writeUtf8XmlToStream(outstream);
                          outstream.flush();
                          outstream.close();
                        } catch (Exception rrr) {
                          rrr.printStackTrace();
                        }

                        String msg2 = "DaemonTopicReceiver ERROR: COMMSERROR:" + ce.toString();
                        // CommsError and the general Exception branch both pass code 23 to the
                        // document tracker, IOException passes code 1.
                        errorcode = 23;
                        errormessage = msg2;
                        logging.Log(3, 0, "JMSDMN", 101, 23, 123, "receiving message", 
                                "Exception in processMessage():" + msg2, ce);
                        parent.getStatistics(null).total_error_requestcount++;
                        parent.getStatistics(null).total_downloaderror_count++;

                } catch (java.io.IOException ioe) {
                  // Covers IOExceptions thrown while building the request from the message, among
                  // others.
                  errorcode = 1;
                  errormessage = "IOException: " + ioe.toString();
                  logging.Log(3, 0, "JMSDMN", 101, 1, 123, "receiving message", 
                              "IOException: " + ioe.toString(), ioe);
                  parent.getStatistics(null).total_error_requestcount++;
                  parent.getStatistics(null).total_downloaderror_count++;

                } catch (java.lang.Exception te) {
                  errorcode = 23;
                  // Includes JMSException from createRequest and runtime exceptions; the text
                  // joins class name and message, e.g. "java.lang.NullPointerException:null" when
                  // the exception has no message.
                  errormessage = te.getClass().getName() + ":" + te.getMessage();
                  logging.Log(3, 0, "JMSDMN", 101, 23, 123, "receiving message", 
                              "Exception in processMessage():" + 
                              te.getClass().getName() + ":" + te.getMessage(), te);
                  parent.getStatistics(null).total_error_requestcount++;
                  parent.getStatistics(null).total_downloaderror_count++;
                }

                // finally, close the associated input stream
                try{
                  // request stays null when createRequest threw, so there is then no stream to
                  // close and no tracking to finish. The outer catch exists because getInputStream
                  // itself can throw IOException, outside the inner try.
                  if (request != null && request.getInputStream() != null) {
                    try {
                      // close input stream
                      request.getInputStream().close();
                    } catch (IOException ee) {
                      logging.Log(3, 0, "JMSDMN", 101, 1, 123, "receiving message", 
                                  "IOException: " + ee.toString(), ee);
                    }
                  }
                } catch (java.io.IOException eee) {
                  logging.Log(3, 0, "JMSDMN", 101, 1, 123, "receiving message", 
                              "IOException: " + eee.toString(), eee);
                }


                // Tracking is closed after the input stream, on both success and failure paths.
                if (request != null && request.getTrackRequest()) {

                  // close document tracking
                  try {
                    // resp is still null when the failure came before initRequest returned, so the
                    // tracker then gets null properties and parameters.
                    Hashtable responseProperties = null;
                    Hashtable responseParameters = null;
                    if (resp != null) {
                      responseProperties = resp.getProperties();
                      responseParameters = resp.getParameters();
                    }

                    // The error code and message come from the catch blocks above, or 0 and empty
                    // on success.
                    parent.doctracker.closeDoc(request.getDocTrackerId(),
                                               request.getResponseContentPointer(),
                                               responseProperties,
                                               responseParameters,
                                               3,
                                               errorcode,
                                               errormessage);

                  } catch (java.lang.Exception ee) {
                    // A failure to close the tracker entry is only logged; processMessage itself
                    // never throws from here.
                    logging.Log(3, 0, "JMSDMN", 101, 22, 123, "receiving message", 
                             ee.getClass().getName() + ":" + ee.getMessage(), ee);
                  }
                }
                logging.Log (7, 2, "JMSDMN", 0, 0, 123, "receiving message",
                           topicname + ": finished processing of message!", null);
          } // end of processMessage method


     // create request from JMS message
     public Request createRequest(Message mes) throws IOException, JMSException {

  		  // setContent fills this object in place and returns it. The order is body, then JMS
  		  // headers as properties, then message properties and defaults as parameters, then
  		  // content type and encoding read from those parameters.
  		  Request returnrequest = new Request();

  		  //place the correct data and properties in this returnrequest.
  		  returnrequest = this.setContent(mes, returnrequest);

  		  //place the JMS header properties there
  		  Hashtable messageprops = this.setProperties(mes);
  		  // setProperties as shown always returns a table, so this only guards against a null
  		  // result.
  		  if (messageprops == null) {
                          messageprops = new Hashtable(2);
                  }

  		  // set protocol
   		  messageprops.put("protocol", "JMS");
  		  // The properties table holds the JMS header values plus protocol=JMS.
  		  returnrequest.setProperties(messageprops);

                  // set session
                  returnrequest.setSession(this.session);

  		  //place the extra jms properties in parameters.
  		  Hashtable params = this.setParameters(mes);

  		  // add default props
                  Hashtable hx = null;
                  // Server-wide default properties; an empty table stands in when none are
                  // configured, so addPropsToTable always receives a table.
                  hx = parent.getCfgCommServer().get__defaultprops();
      	          if (hx == null) {
                          hx = new Hashtable();
                  }
                  
      	          CfgCommServer.addPropsToTable(params, hx);

  		  returnrequest.setParameters(params);

  		  // datacontenttype is applied after Content-Type, so when both are present it wins:
  		  // Content-Type=text/xml with datacontenttype=application/pdf gives application/pdf.
  		  if (params.containsKey("Content-Type")) {
  		  	returnrequest.setContentType((String)params.get("Content-Type"));
  		  }

  		  if (params.containsKey("datacontenttype")) {
  		  	returnrequest.setContentType((String)params.get("datacontenttype"));
  		  }

  		  if (params.containsKey("datacontentencoding")) {
  		  	returnrequest.setContentEncoding((String)params.get("datacontentencoding"));
  		  }

                  // set session
                  returnrequest.setSession(this.session);

  		  return returnrequest;
  	  } //end of createRequest


  	// extract data and datatype from JMS message
  	private Request setContent(Message mess, Request req) throws JMSException{
  		// The caller's Request is modified and returned, not copied. The content type is reset so
  		// that only the parameters read in createRequest can set it.
  		Request returnvalue = req;
  		//clear content type
  		returnvalue.setContentType (null);
                Statistics pstats = parent.getStatistics(null);

  		// Each body type has its own independent if, and each branch sets a data source on the
  		// request.
  		if (mess instanceof BytesMessage) {
  			SimpleDataSource sdc = new SimpleDataSource();
  			// The stream reads the message body lazily, as consumers of the request read from the
  			// data source.
  			InputStream inputstream = new JMSBytesInputStream((BytesMessage)mess);
  			sdc.setInputStream(inputstream);
  			returnvalue.setDataSource(sdc);

                        // update statistics
                        long size = 0;
                        try {
                                // available() reports the message's filesize property rather than
                                // a count of bytes, so the download total grows by that property,
                                // or by 0 when it is missing or invalid; the string round trip
                                // only widens the int to a long.
                                size = Long.parseLong("" + inputstream.available());
                        } catch (IOException ioe) {
                        }
                        pstats.set__total_downloaded_objsize(
                                    pstats.get__total_downloaded_objsize() + size);
  		 }

  		if (mess instanceof TextMessage) {

  			// The size is counted in characters, while getBytes encodes with the platform default
  			// charset, so for non-ASCII text the byte length can differ from the counted size.
  			String cont = ((TextMessage)mess).getText();

                        // update statistics
                        long tsize = Long.parseLong("" + cont.length());
                        pstats.set__total_downloaded_objsize(
                                    pstats.get__total_downloaded_objsize() + tsize);

  			//place the string in a byte array
  			byte[] contbyte = cont.getBytes();

  			//place this byte array in the request
  			SimpleDataSource sdc = new SimpleDataSource();
  			sdc.setInputStream(new ByteArrayInputStream(contbyte));
  			returnvalue.setDataSource(sdc);
  		}

  		if (mess instanceof ObjectMessage) {
  			SimpleDataSource sdc = new SimpleDataSource();
  			// Object, stream and map messages get an empty input stream so the request still has a
  			// data source; their payload travels as the request's user object instead.
  			sdc.setInputStream(new StringBufferInputStream(""));
  			returnvalue.setDataSource(sdc);
  			returnvalue.setUserObject( ((ObjectMessage)mess).getObject());
  		}

  		if (mess instanceof StreamMessage) {
  			SimpleDataSource sdc = new SimpleDataSource();
  			sdc.setInputStream(new StringBufferInputStream(""));
  			returnvalue.setDataSource(sdc);
  			// readObject returns only the first field of the stream body; any further fields are
  			// not copied.
  			returnvalue.setUserObject( ((StreamMessage)mess).readObject());
  		}

  		if (mess instanceof MapMessage) {
  			SimpleDataSource sdc = new SimpleDataSource();
  			sdc.setInputStream(new StringBufferInputStream(""));
  			returnvalue.setDataSource(sdc);
  			Hashtable maps = new Hashtable();
  			// Every map entry is copied by name, so the user object is a Hashtable holding the
  			// same keys and values.
  			Enumeration mapNames = ((MapMessage)mess).getMapNames();

  			while (mapNames.hasMoreElements()) {
  				String key = (String)mapNames.nextElement();
  				maps.put(key, ((MapMessage)mess).getObject(key));
  			}
  			returnvalue.setUserObject(maps);
  		}

  		return returnvalue;
  	} // end of setContent method


  	// extract properties from JMS message
  	private Hashtable setProperties(Message mes) throws JMSException {

  		// Each JMS header becomes a property keyed by its header name. Most getters sit in their
  		// own try, so one failing header is logged and skipped without losing the others.
  		Hashtable returnvalue = new Hashtable();

  		// JMSCorrelationID, JMSReplyTo and JMSType are guarded by null checks instead of a try, so
  		// a JMSException from these getters propagates out and fails the whole request.
  		if (mes.getJMSCorrelationID() != null) {
  			returnvalue.put("JMSCorrelationID", mes.getJMSCorrelationID());
  		}
		
                try {
  			// Hashtable refuses null values, so when no correlation id bytes are set the put
  			// throws NullPointerException and the catch logs the header as not present; the same
  			// holds for any other getter here that returns null.
  			returnvalue.put("JMSCorrelationIDbytes", mes.getJMSCorrelationIDAsBytes());
  		} catch (Exception e) {
                  logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
                             "property JMSCorrelationIDbytes is not present for received message", null);
                }


  		try {
  			Integer delmode = new Integer(mes.getJMSDeliveryMode());
  			returnvalue.put("JMSDeliveryMode", delmode);
  		} catch (Exception e) {
                  logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
                             "property JMSDeliveryMode is not present for received message", null);
                }

  		try {
  			returnvalue.put("JMSDestination", mes.getJMSDestination().toString());
  		} catch (Exception e) {
                  logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
                             "property JMSDestination is not present for received message", null);
                }

   		try {
  			// Stored as is; under JMS an expiration of 0 means the message never expires.
  			Long exp = new Long(mes.getJMSExpiration());
  			returnvalue.put("JMSExpiration", exp);
  		} catch (Exception e) {
                  logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
                             "property JMSExpiration is not present for received message", null);
                }

  		try {
  			returnvalue.put("JMSMessageID", mes.getJMSMessageID());
  		} catch (Exception e) {
                  logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
                             "property JMSMessageID is not present for received message", null);
                }

   		try {
  			Integer prior = new Integer(mes.getJMSPriority());
  			returnvalue.put("JMSPriority", prior);
  		} catch (Exception e) {
                  logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
                             "property JMSPriority is not present for received message", null);
                }

  		try {
  			Boolean redel = new Boolean(mes.getJMSRedelivered());
  			returnvalue.put("JMSRedelivered", redel);
  		} catch (Exception e) {
                  logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
                             "property JMSRedelivered is not present for received message", null);
                }

   		if (mes.getJMSReplyTo() != null) {
  			returnvalue.put("JMSReplyTo", mes.getJMSReplyTo().toString());
  		}

  		try {
  			// The millisecond timestamp is formatted by StringTools.dateTime and repacked by
  			// datetolong; an exception from either step is caught and logged, and the property is
  			// then left out.
  			String datetime = StringTools.dateTime(mes.getJMSTimestamp());
  			returnvalue.put("JMSTimestamp", datetolong(datetime));
          	} catch (Exception e) {
                  logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
                             "property JMSTimestamp is not present for received message", null);
                }

   		if (mes.getJMSType() != null) {
  			returnvalue.put("JMSType", mes.getJMSType());
  		}

  		return returnvalue;
  	} // end of setProperties method


  	// extract parameters from JMS message
  	private Hashtable setParameters(Message mes) throws JMSException{

  		// ai is put first, so a message property named ai replaces DRACTION.
  		Hashtable returnvalue = new Hashtable();

                // set action to "ai=DRACTION"
                returnvalue.put("ai", "DRACTION");

  		//set all the properties into the request parameters
  		Enumeration propertyNames = mes.getPropertyNames();

  		while (propertyNames.hasMoreElements()) {
  			String name = (String)propertyNames.nextElement();
  			// getStringProperty converts each value under the JMS conversion rules, so an int
  			// property 42 is stored as the string "42".
  			returnvalue.put(name, mes.getStringProperty(name));
  		}

  		return returnvalue;
  	}


  	// converts a "dd?MM?yyyy?HH?mm?ss" date string into a yyyyMMddHHmmss number
  	private Long datetolong(String datet){
  		// Takes characters 6-9 as the year, 3-4 as the month, 0-1 as the day, then 11-12, 14-15
  		// and 17-18 as hour, minute and second, and parses the resulting 14 digits as a Long. A
  		// shorter string throws StringIndexOutOfBoundsException and non-digits throw
  		// NumberFormatException; setProperties catches both.
  		Long templong = null;
  		String tempstring = datet.substring(6,10);
  		tempstring = tempstring.concat(datet.substring(3,5));
  		tempstring = tempstring.concat(datet.substring(0,2));
  		tempstring = tempstring.concat(datet.substring(11,13));
  		tempstring = tempstring.concat(datet.substring(14,16));
  		tempstring = tempstring.concat(datet.substring(17,19));
  		templong = new Long(tempstring);
  		return templong;
  	}
  	


        // all-in-one write response action, after checking the user's permission
        private void writeResponse(Response respo, Request requ, CommsHandler commshandler) throws CommsError {

          // get action name and context
          ActionInterface action = respo.getAssociatedAction();
          // The permission check uses the action's simple class name in lower case, so an action
          // class a.b.SendFile is checked as sendfile; a name without a package dot is used whole.
          String actionclassname = action.getClass().getName();
          int dotIndex = actionclassname.lastIndexOf(".");
          if (dotIndex > 0) actionclassname = actionclassname.substring(dotIndex+1);
          // The context is the base configuration alias. It is checked together with the action
          // name against the session that createRequest attached and processMessage logged on.
          String context = parent.getCfgBase().get__alias();

          // check action permission
  		boolean allowed = false;
  		actionclassname = actionclassname.toLowerCase();
  		try {
                  allowed = parent.isUserAllowed(requ.getSession(), actionclassname, context);
  		} catch (IOException e) {
                  // An IOException is turned into a CommsError, so processMessage handles it on
                  // its CommsError path and writes the error XML to the output stream.
                  throw new CommsError("cannot check user action permission:" + e.getMessage(),
                            5, "DaemonDurableTopicReceiver.writeResponse", "", "", "", null);
  		}

  		if (allowed == false) {
                  // A denial also throws a CommsError before the handler writes anything for this
                  // action.
                  throw new CommsError("user action was not allowed:" + context + ":" + actionclassname,
                            5, "DaemonDurableTopicReceiver.writeResponse", "", "", "", null);
  		}

                // genuine CommsHandler::writeResponse() and endRequest()
                commshandler.writeResponse(action, respo, parent, requ);
                // endRequest runs only when writeResponse returned normally.
                commshandler.endRequest(action, respo, parent, requ);

          } // end of writeResponse() method

} // end of class
