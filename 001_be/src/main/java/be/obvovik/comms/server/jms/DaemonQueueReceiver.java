/*
 * Listens on a JMS queue found through JNDI, turns each received message into a Request and, after
 * logging on the sender and checking the action permission, runs it through a CommsHandler while
 * updating the parent daemon's statistics. The constructor builds the JNDI environment and reads
 * the queue name, factory name and transaction flag from the connection config. run() looks up the
 * factory and queue and registers a DaemonQueueListener that calls back processMessage. It then
 * sleeps in a loop, rebuilding the connection whenever the exception listener has cleared the
 * queueConnection field. processMessage assembles the request through createRequest (setContent,
 * setProperties, setParameters) and then writeResponse, and in transacted mode commits or rolls
 * back on the shared queueSession.
 */
package be.obvovik.comms.server.jms;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CfgCommServer;
import be.obvovik.comms.server.CommsHandler;
import be.obvovik.comms.server.SerializableRequest;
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
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.StreamMessage;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DaemonQueueReceiver extends Thread {
	/**
	 * Used both as the JNDI name looked up for the queue and as the name given to each
	 * CommsSession.
	 */
	String queuename = null;
	String queueconnectionfactory = null;

	Context jndiContext = null;
	QueueConnectionFactory queueConnectionFactory = null;
	QueueConnection queueConnection = null;
	QueueSession queueSession = null;
	Queue queue = null;
	QueueReceiver queueReceiver = null;
	DaemonQueueListener listener = null;
	InputStreamReader inputStreamReader = null;
	char answer = '\0';
	JMSDaemon parent = null;
	CommsSession session = null;
	Logging logging = null;
	CfgConnection connection = null;
	/**
	 * run() keeps polling for a lost connection as long as this stays true.
	 */
	boolean everlast = true;
	/**
	 * Passed to createQueueSession; under JMS the acknowledge mode is ignored when the session is
	 * transacted.
	 */
	int ACK_MODE = Session.AUTO_ACKNOWLEDGE;
	/**
	 * System properties starting with this prefix are copied into the JNDI environment with the
	 * prefix removed, e.g. "JmsJndi.java.naming.security.principal" becomes
	 * "java.naming.security.principal".
	 */
	public static final String JMS_JNDI_PREFIX = "JmsJndi.";
	/**
	 * When true, the session is created transacted and processMessage must commit or roll back
	 * each message on queueSession.
	 */
	boolean transacted=false;

	/**
	 * Only prepares the JNDI context and names; no JMS lookup or connection happens until run() is
	 * called on the started thread.
	 */
	public DaemonQueueReceiver(JMSDaemon daemon, String contextfactory, String url, CfgConnection conn, Logging log)
			throws javax.naming.NamingException {
		logging = log;
		queuename = conn.get__name();

		logging
				.Log(7, 1, "JMSDMN", 0, 0, 121,
						"receiving from queue method", "starting daemon on " + queuename + ", transacted:"
								+ conn.get__transacted() + ", begin ...", null);
		parent = daemon;
		// create a JNDI initialContext
		Properties props = new Properties();
		props.setProperty(Context.INITIAL_CONTEXT_FACTORY, contextfactory);
		props.setProperty(Context.PROVIDER_URL, url);
		// Prefixed keys are applied after the factory and URL, so a key such as
		// "JmsJndi.java.naming.provider.url" replaces the url argument.
		Enumeration systemPropsEnum = System.getProperties().keys();
		while (systemPropsEnum.hasMoreElements()) {
			String key = (String) systemPropsEnum.nextElement();
			if (key.startsWith(JMS_JNDI_PREFIX)) {
				logging.Log(7, 0, "JMSDMN", 0, 0, 121,
						"receiving from queue method",
						"Adding jndi property " + key.substring(JMS_JNDI_PREFIX.length()) + "="
								+ System.getProperty(key), null);
				props.setProperty(key.substring(JMS_JNDI_PREFIX.length()), System.getProperty(key));
			}
		}
		try {
			// The context is kept for the lookups in run(); a NamingException reaches the caller
			// of the constructor.
			jndiContext = new InitialContext(props);
		} catch (NamingException e) {
			throw e;
		}

		connection = conn;
		if (conn != null) {
			// The flag can only be switched on from the config; without it the receiver stays
			// non-transacted.
			if (conn.get__transacted()) {
				transacted = conn.get__transacted();
			}
		}
		// Initial session only; processMessage replaces it for every message.
		session = new CommsSession(queuename);
		queueconnectionfactory = conn.get__factory();
		logging.Log(7, 2, "JMSDMN", 0, 0, 121,
				"receiving from queue method", "starting daemon on " + queuename + " transacted:" + transacted, null);
	}

	/**
	 * Sets up the connection once, then stays in the polling loop until everlast is false; every
	 * exit path passes through the finally block that closes the connection.
	 */
	public void run() {
		logging.Log(7, 1, "JMSDMN", 0, 0, 122,
				"receiver run-method(queue)", "run-method begin...", null);
		// We don't want the daemon to run without
		// names for the connection factory and the queue
		if (queuename == null || queueconnectionfactory == null) {
			// Without both names the thread logs a warning and ends without connecting.
			logging.Log(4, 0, "JMSDMN", 101, 123, 122,
					"receiver run-method(queue)", "ContextFactory or QueueName are empty!", null);
		} else {
			try {
				logging
						.Log(7, 0, "JMSDMN", 0, 0, 122,
								"receiver run-method(queue)", "Queue name is " + queuename + " with ConnectionFactory "
										+ queueconnectionfactory, null);
				// A failed lookup throws NamingException, which is logged at the bottom and ends
				// the thread.
				queueConnectionFactory = (QueueConnectionFactory) jndiContext.lookup(queueconnectionfactory);

			    queue = (Queue) jndiContext.lookup(queuename);
			    logging.Log(7, 0, "JMSDMN", 0, 0, 122, "receiver run-method(queue)", "queue "+queuename+" found", null);

				queueConnection = queueConnectionFactory.createQueueConnection();
				// On a connection failure the listener clears the field first, so the polling loop
				// sees null and rebuilds, and then stops and closes the old connection, ignoring
				// any error.
				queueConnection.setExceptionListener(new ExceptionListener() {
					public void onException(JMSException arg) {
						logging
								.Log(
										4,
										0,
										"JMSDMN",
										0,
										0,
										122,
										"receiver run-method(queue)",
										"JMSException in exceptionlistener:" + arg.getMessage(),
										null);
						// The old connection is held locally so it can still be closed after the
						// field has been cleared.
						QueueConnection qq = queueConnection;
						queueConnection = null;
						// close the queueconnection
						try {
							qq.setExceptionListener(null);
						} catch (JMSException exeation) {
						}
						try {
							qq.stop();
						} catch (JMSException exeation) {
						}
						try {
							qq.close();
						} catch (JMSException exeation) {
						}
					}
				});
				// This session is also the one processMessage commits or rolls back, so both must
				// refer to the same current object.
				queueSession = queueConnection.createQueueSession(transacted, ACK_MODE);
				queueReceiver = queueSession.createReceiver(queue);

			    listener = new DaemonQueueListener(this);
			    // The listener is installed before start() so that no message is delivered without
			    // a handler.
			    queueReceiver.setMessageListener(listener);
				queueConnection.start();

				// The connection is recorded in the parent's stats only after the first successful
				// start, not on reconnects.
				parent.connectionstats.add(connection);

			    inputStreamReader = new InputStreamReader(System.in);

			    // Read once here and reused in the reconnect log message.
			    String qqname=queueReceiver.getQueue().getQueueName();
	
			    //just do nuting!
                while( everlast ) {
                	// A five-second poll interval bounds how long a dropped connection stays down
                	// before a rebuild is tried; an interrupt is swallowed and the loop goes on.
                	try{Thread.sleep(5000);}catch(InterruptedException everlast){}
                	// re-create the connection when the exception listener has dropped it
                	try {
	                	// Repeats the initial setup; it reuses the factory and queue already
	                	// looked up, so JNDI is not consulted again.
	                	if (queueConnection==null) {
	                		try {
	                			queueConnection = queueConnectionFactory.createQueueConnection();
	                			queueConnection.setExceptionListener(new ExceptionListener() {
	        						public void onException(JMSException arg) {
	        							logging
	        									.Log(
	        											4,
	        											0,
	        											"JMSDMN",
	        											0,
	        											0,
	        											122,
	        											"receiver run-method(queue)",
	        											"JMSException in the exceptionlistener:" + arg.getMessage(),
	        											arg);
	        							QueueConnection qq = queueConnection;
	        							queueConnection = null;
	        							// close the queueconnection
	        							try {
	        								qq.setExceptionListener(null);
	        							} catch (JMSException excexcop) {
	        							}
	        							try {
	        								qq.stop();
	        							} catch (JMSException excexcop) {
	        							}
	        							try {
	        								qq.close();
	        							} catch (JMSException excexcop) {
	        							}
	        						}
	        					});						
	        					// Replacing queueSession and queueReceiver means later commits in
	        					// processMessage go to the new session.
	        					queueSession = queueConnection.createQueueSession(transacted, ACK_MODE);
	        					queueReceiver = queueSession.createReceiver(queue);
	
	        				    listener = new DaemonQueueListener(this);
	        				    queueReceiver.setMessageListener(listener);
	        					queueConnection.start();
	        					logging
	        					.Log(7, 0, "JMSDMN", 0, 0, 122, "receiver run-method(queue)", "queue connection RE-established ok:"+qqname, null);
	                		}catch(Exception ezzz) {		
	                		}
	                	}
                	}catch(Exception e1) {
                		// Clearing the field makes the next pass attempt a rebuild.
                		queueConnection=null;
                	}
                }
            
			    // Reached only once everlast has turned false.
			    logging
			    		.Log(7, 0, "JMSDMN", 0, 0, 122,
			    				"receiver run-method(queue)",  queuename + " has ended!", null);

			} catch (javax.naming.NamingException e) {
				String errormessage = "JNDI lookup failed: " + e.toString();
				logging.Log(3, 0, "JMSDMN", 101, 121, 122,
			 			"receiver run-method(queue)", errormessage , null);
			} catch (JMSException e) {
				logging.Log(3, 0, "JMSDMN", 101, 122, 122,
			 			"receiver run-method(queue)", "JMSException occurred: " + e.toString(), e);
			} finally {
				// Runs on normal end, on lookup failure and on JMS failure, closing whichever
				// connection the field holds at that moment.
				if (queueConnection != null) {
					try {
						queueConnection.close();
					} catch (JMSException e) {
						logging.Log(3, 0, "JMSDMN", 101, 122, 122,
					 			"receiver run-method(queue)", "JMSException occurred: " + e.toString(), e);
					}
				}
			}
		}

		logging.Log(7, 2, "JMSDMN", 0, 0, 122,
				"receiver run-method(queue)", "run-method end", null);
	}

	/**
	 * Called for each message by the listener in two phases: first the request is built, the user
	 * is logged on and initRequest runs, and only if all of that succeeds the response is written.
	 * Each phase counts errors separately in the parent statistics.
	 */
	public void processMessage(Message message) {
		long receivetime = System.currentTimeMillis();

		logging.Log(7, 0, "JMSDMN", 0, 0, 123, "receiving message", queuename
				+ ": message received: " + receivetime, null);
		TextMessage msg = null;
		StreamMessage smsg = null;
		ObjectMessage omsg = null;
		BytesMessage bmsg = null;
		int bytesize = 5000;
		long timestamp = -1;

		// The counters go up before parsing, so messages that fail later are still counted as
		// received.
		parent.getStatistics(null).totalrequestcount++;
        parent.getStatistics(null).total_download_count++;
        int i=0;
        // The per-receiver counter is kept as an Integer in specific_stat; when the key is absent
        // it starts from 0, so the first message stores 1.
        if (parent.getStatistics(null).specific_stat.get("queuereceiver_count")!=null) {
             i = ( (Integer) parent.getStatistics(null).specific_stat.get("queuereceiver_count")).intValue();
        }
        i++;
        parent.getStatistics(null).specific_stat.put("queuereceiver_count", new Integer(i) );
		// every message logs its own sender on: no credentials are kept from an earlier message
		session = new CommsSession(queuename);
		// The session field must be replaced before this call, because createRequest attaches that
		// field to the request.
		Request request = null;
		CommsHandler ch = new CommsHandler();
		Response resp = null;

		// here we actually read the message
		OutputStream outstream = null;
		int errorcode = 0;
		String errormessage = "";
		boolean initok = false;
		try {
			request = createRequest(message);

			// The response output goes to a stream that discards it, unless tracking wraps it
			// below.
			outstream = new NullOutputStream();
			if (message instanceof ObjectMessage) {
				ObjectMessage om = (ObjectMessage) message;
				Object o = om.getObject();
				// Credentials carried in a SerializableRequest payload are put on the fresh
				// session before logonUser reads it.
				if (o instanceof SerializableRequest) {
					SerializableRequest sr = (SerializableRequest) o;
					if (sr.getUserCredentials() != null) {
						session.setUserCredentials(sr.getUserCredentials());
					}
				}
			}
			if (request.getTrackRequest()) {
				// For tracked requests the persister wraps the stream so that a copy of the output
				// is kept.
				outstream = parent.getStreamPersister().getOutputStreamMirrorInstance(outstream, parent, request);
			}
			parent.logonUser(request.getParameters(), session, false);

			// The Response returned here carries the action that writeResponse later checks and
			// runs.
			resp = ch.initRequest(parent, request);
			resp.setContent(outstream);

			// The write phase runs only when this is true; otherwise only the rollback at the end
			// applies.
			initok = true;
		} catch (IOException ioe) {
			try {
				outstream.close();
			} catch (Exception rr) {
			};
			logging.Log(3, 0, "JMSDMN", 101, 1, 123, "receiving message",
					"IOException: " + ioe.toString(), ioe);
			parent.getStatistics(null).total_error_requestcount++;
			parent.getStatistics(null).total_downloaderror_count++;
		} catch (CommsError ce) {
			try {
				// The error is written as UTF-8 XML into the discarding or mirrored stream.
				ce.writeUtf8XmlToStream(outstream);
				outstream.flush();
				outstream.close();
			} catch (Exception rrr) {
				rrr.printStackTrace();
			};
			String msg2 = "DaemonQueueReceiver ERROR: COMMSERROR:" + ce.toString();
			logging.Log(3, 0, "JMSDMN", 101, 23, 123, "receiving message",
					"Exception in processMessage():" + msg2, ce);
			parent.getStatistics(null).total_error_requestcount++;
			parent.getStatistics(null).total_downloaderror_count++;
		} catch (Exception te) {
			try {
				outstream.close();
			} catch (Exception rr) {
			};
			logging.Log(3, 0, "JMSDMN", 101, 23, 123, "receiving message",
					"Exception in processMessage():" + te.getClass().getName() + ":" + te.getMessage(), te);
			parent.getStatistics(null).total_error_requestcount++;
			parent.getStatistics(null).total_downloaderror_count++;
		}
		// Second phase: write the response, then settle the transaction, close the input and close
		// the tracked document.
		if (initok) {
			boolean processok = false;
			try {
				writeResponse(resp, request, ch);
				processok = true;
				parent.getStatistics(null).total_ok_requestcount++;
				parent.getStatistics(null).total_downloadok_count++;
				parent.getStatistics(null).lastrequesttime = System.currentTimeMillis();
			} catch (CommsError ce) {
				try {
					ce.writeUtf8XmlToStream(outstream);
					outstream.flush();
					outstream.close();
				} catch (Exception rrr) {
					rrr.printStackTrace();
				};
				String msg2 = "DaemonQueueReceiver ERROR: COMMSERROR:" + ce.toString();
				// The error code and text are passed to the document tracker below.
				errorcode = 23;
				errormessage = msg2;
				logging.Log(3, 0, "JMSDMN", 101, 23, 123, "receiving message",
						"Exception in processMessage():" + msg2, ce);
				parent.getStatistics(null).total_error_requestcount++;
				parent.getStatistics(null).total_downloaderror_count++;
			} catch (Exception te) {
				try {
					outstream.close();
				} catch (Exception rr) {
				};
				errorcode = 23;
				errormessage = te.getClass().getName() + ":" + te.getMessage();
				logging.Log(3, 0, "JMSDMN", 101, 23, 123, "receiving message",
						"Exception in processMessage():" + te.getClass().getName() + ":" + te.getMessage(), te);
				parent.getStatistics(null).total_error_requestcount++;
				parent.getStatistics(null).total_downloaderror_count++;
			}
			// Only a fully written response commits; any failure in writeResponse rolls back, so
			// the message is not consumed.
			if (transacted) {
				try {
					if (processok) {
						queueSession.commit();
					} else {
						queueSession.rollback();
					}
				}catch(Exception eq) {
					System.err.println("ERROR SESSION COMMIT:"+eq);
					logging.Log(3, 0, "JMSDMN", 101, 1, 123, "receiving message",
							"ERROR JMS CLIENT ACK:"+eq, eq);
				}
			}
			try {
				// The request's input stream is closed once the response has been handled.
				if (request.getInputStream() != null) {
					try {
						request.getInputStream().close();
					} catch (IOException ee) {
						logging.Log(3, 0, "JMSDMN", 101, 1, 123, "receiving message",
								"IOException: " + ee.toString(), ee);
					}
				}
			} catch (IOException eee) {
				logging.Log(3, 0, "JMSDMN", 101, 1, 123, "receiving message",
						"IOException: " + eee.toString(), eee);
			}
			if (request.getTrackRequest()) {
				try {
					Hashtable h1 = null;
					Hashtable h2 = null;
					// When resp is null the document is closed with null property and parameter
					// tables.
					if (resp != null) {
						h1 = resp.getProperties();
						h2 = resp.getParameters();
					}
					parent.doctracker.closeDoc(request.getDocTrackerId(), request.getResponseContentPointer(), h1, h2,
							3, errorcode, errormessage);
				} catch (Exception ee) {
					logging.Log(3, 0, "JMSDMN", 101, 22, 123, "receiving message", ee
							.getClass().getName()
							+ ":" + ee.getMessage(), ee);
				}
			}
			logging.Log(7, 2, "JMSDMN", 0, 0, 123, "receiving message", queuename
					+ ": finished processing of message!", null);
                        // Returning here skips the rollback below, which belongs only to a failed
                        // first phase.
                        return;
		}
		// The first phase failed, so in transacted mode the message is rolled back.
		if (transacted) {
			try {
				queueSession.rollback();
			}catch(Exception eq) {
				System.err.println("ERROR SESSION ROLLBACK:"+eq);
				logging.Log(3, 0, "JMSDMN", 101, 1, 123, "receiving message",
						"ERROR JMS CLIENT ACK:"+eq, eq);
			}
		}
	}

	/**
	 * Builds the request in order: body, then JMS header properties, then message parameters
	 * merged with the server's default properties.
	 */
	public Request createRequest(Message mes) throws IOException, JMSException {
		Request returnrequest = new Request();

		returnrequest = setContent(mes, returnrequest);
		Hashtable messageprops = setProperties(mes);
		if (messageprops == null) {
			messageprops = new Hashtable(2);
		}
		// Set after the header copy, so it replaces any "protocol" entry that a
		// SerializableRequest supplied.
		messageprops.put("protocol", "JMS");
		returnrequest.setProperties(messageprops);
		returnrequest.setSession(session);
		Hashtable params = setParameters(mes);
		Hashtable hx = parent.getCfgCommServer().get__defaultprops();
		if (hx == null) {
			hx = new Hashtable();
		}
		CfgCommServer.addPropsToTable(params, hx);

		returnrequest.setParameters(params);
		if (params.containsKey("Content-Type")) {
			returnrequest.setContentType((String) params.get("Content-Type"));
		}
		// Checked after Content-Type, so when both are present "datacontenttype" wins.
		if (params.containsKey("datacontenttype")) {
			returnrequest.setContentType((String) params.get("datacontenttype"));
		}
		if (params.containsKey("datacontentencoding")) {
			returnrequest.setContentEncoding((String) params.get("datacontentencoding"));
		}
		returnrequest.setSession(session);
		return returnrequest;
	}

	/**
	 * Every message type gets a SimpleDataSource; only bytes and text messages put their body in
	 * its stream, while object, stream and map messages pass their payload as the user object. The
	 * content type is reset so that only createRequest sets it, from the parameters.
	 */
	private Request setContent(Message mess, Request req) throws JMSException {
		Request returnvalue = req;
		returnvalue.setContentType(null);
		SimpleDataSource sdc = null;
		InputStream inputstream = null;
		Statistics pstats = parent.getStatistics(null);

		if (mess instanceof BytesMessage) {
			sdc = new SimpleDataSource();
			inputstream = new JMSBytesInputStream((BytesMessage) mess);
			sdc.setInputStream(inputstream);
			returnvalue.setDataSource(sdc);
			long size = 0;
			try {
				// The size added to the download total is what available() reports when the stream
				// is opened.
				size = Long.parseLong("" + inputstream.available());
			} catch (IOException eee1) {
			};
			pstats.set__total_downloaded_objsize(pstats.get__total_downloaded_objsize() + size);
		}
		if (mess instanceof TextMessage) {
			String cont = ((TextMessage) mess).getText();
			// Characters are counted, which can differ from the byte count that getBytes produces
			// in the platform default charset, e.g. a five-letter word with one accented letter
			// can encode to six bytes.
			long tsize = Long.parseLong("" + cont.length());
			pstats.set__total_downloaded_objsize(pstats.get__total_downloaded_objsize() + tsize);
			byte contbyte[] = cont.getBytes();
			sdc = new SimpleDataSource();
			sdc.setInputStream(new ByteArrayInputStream(contbyte));
			returnvalue.setDataSource(sdc);
		}
		if (mess instanceof ObjectMessage) {
			sdc = new SimpleDataSource();
			sdc.setInputStream(new StringBufferInputStream(""));
			returnvalue.setDataSource(sdc);
			returnvalue.setUserObject(((ObjectMessage) mess).getObject());
		}
		if (mess instanceof StreamMessage) {
			sdc = new SimpleDataSource();
			sdc.setInputStream(new StringBufferInputStream(""));
			returnvalue.setDataSource(sdc);
			// readObject returns only the next value of the stream message, here the first one.
			returnvalue.setUserObject(((StreamMessage) mess).readObject());
		}
		if (mess instanceof MapMessage) {
			sdc = new SimpleDataSource();
			sdc.setInputStream(new StringBufferInputStream(""));
			returnvalue.setDataSource(sdc);
			// The map message is flattened into a Hashtable of name to value.
			Hashtable maps = new Hashtable();
			java.util.Enumeration mapNames = ((MapMessage) mess).getMapNames();
			while (mapNames.hasMoreElements()) {
				String key = (String) mapNames.nextElement();
				maps.put(key, ((MapMessage) mess).getObject(key));
			}
			returnvalue.setUserObject(maps);
		}

		return returnvalue;
	}

	/**
	 * Copies JMS header fields into a table; each header is read in its own try, so a missing or
	 * failing one is logged and the rest are still copied.
	 */
	private Hashtable setProperties(Message mes) throws JMSException {
		Hashtable returnvalue = new Hashtable();
		if (mes.getJMSCorrelationID() != null) {
			returnvalue.put("JMSCorrelationID", mes.getJMSCorrelationID());
		}
		try {
			// A Hashtable rejects null values, so when there is no correlation ID the put throws
			// and is silently skipped.
			returnvalue.put("JMSCorrelationIDbytes", mes.getJMSCorrelationIDAsBytes());
		} catch (Exception etj) {
		};
		try {
			Integer delmode = new Integer(mes.getJMSDeliveryMode());
			returnvalue.put("JMSDeliveryMode", delmode);
		} catch (Exception e2j) {
			logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
					"property JMSDeliveryMode is not present for received message", null);
		};
		try {
			// A null destination makes toString throw, which is logged as "not present".
			returnvalue.put("JMSDestination", mes.getJMSDestination().toString());
		} catch (Exception e3j) {
			logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
					"property JMSDestination is not present for received message", null);
		};
		try {
			Long exp = new Long(mes.getJMSExpiration());
			returnvalue.put("JMSExpiration", exp);
		} catch (Exception e4j) {
			logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
					"property JMSExpiration is not present for received message", null);
		};
		try {
			returnvalue.put("JMSMessageID", mes.getJMSMessageID());
		} catch (Exception e5j) {
			logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
					"property JMSMessageID is not present for received message", null);
		};
		try {
			Integer prior = new Integer(mes.getJMSPriority());
			returnvalue.put("JMSPriority", prior);
		} catch (Exception e6j) {
			logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
					"property JMSPriority is not present for received message", null);
		};
		try {
			Boolean redel = new Boolean(mes.getJMSRedelivered());
			returnvalue.put("JMSRedelivered", redel);
		} catch (Exception e7j) {
			logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
					"property JMSRedelivered is not present for received message", null);
		};
		if (mes.getJMSReplyTo() != null) {
			returnvalue.put("JMSReplyTo", mes.getJMSReplyTo().toString());
		}
		try {
			// The timestamp is formatted by StringTools.dateTime and then rearranged into a
			// digit-only Long; any mismatch in layout is logged as missing.
			String datetime = StringTools.dateTime(mes.getJMSTimestamp());
			returnvalue.put("JMSTimestamp", datetolong(datetime));
		} catch (Exception e8j) {
			logging.Log(4, 0, "JMSDMN", 0, 0, 121, "receiving from queue method",
					"property JMSTimestamp is not present for received message", null);
		};
		if (mes.getJMSType() != null) {
			returnvalue.put("JMSType", mes.getJMSType());
		};

		// Properties from a SerializableRequest payload are added after the JMS headers.
		if (mes instanceof ObjectMessage) {
			ObjectMessage om = (ObjectMessage) mes;
			Object o = om.getObject();
			if (o instanceof SerializableRequest) {
				SerializableRequest sr = (SerializableRequest) o;
				if (sr.getProperties() != null) {
					CfgCommServer.addPropsToTable(returnvalue, sr.getProperties());
				}
			}
		}

		return returnvalue;
	}

	private Hashtable setParameters(Message mes) throws JMSException {
		Hashtable returnvalue = new Hashtable();
		// Set first, so a message property named "ai" or a SerializableRequest parameter replaces
		// this default.
		returnvalue.put("ai", "DRACTION");
		Enumeration propertyNames = mes.getPropertyNames();
		while (propertyNames.hasMoreElements()) {
			String name = (String) propertyNames.nextElement();
			// Each property is read through getStringProperty, so numeric and boolean properties
			// are stored as their string form.
			returnvalue.put(name, mes.getStringProperty(name));
		}
		if (mes instanceof ObjectMessage) {
			ObjectMessage om = (ObjectMessage) mes;
			Object o = om.getObject();
			if (o instanceof be.obvovik.comms.server.SerializableRequest) {
				SerializableRequest sr = (SerializableRequest) o;
				if (sr.getParameters() != null) {
					CfgCommServer.addPropsToTable(returnvalue, sr.getParameters());
				}
			}
		}

		return returnvalue;
	}

	/**
	 * Reorders fixed character positions of a string laid out as "DD.MM.YYYY hh:mm:ss" into
	 * YYYYMMDDhhmmss and parses that as a Long. Input shorter than 19 characters throws
	 * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
	 */
	private Long datetolong(String datet) {
		Long templong = null;
		String tempstring = datet.substring(6, 10);
		tempstring = tempstring.concat(datet.substring(3, 5));
		tempstring = tempstring.concat(datet.substring(0, 2));
		tempstring = tempstring.concat(datet.substring(11, 13));
		tempstring = tempstring.concat(datet.substring(14, 16));
		tempstring = tempstring.concat(datet.substring(17, 19));
		templong = new Long(tempstring);
		return templong;
	}

	/*
	 * Sends a response (if any) over the stream to the client.
	 */
	private void writeResponse(Response respo, Request requ, CommsHandler commshandler) throws CommsError {
		// The permission name is the lower-cased simple class name of the action, e.g. a class
		// a.b.SendAction is checked as "sendaction" under the base config alias.
		ActionInterface action = respo.getAssociatedAction();
		String actionclassname = action.getClass().getName();
		int ii = actionclassname.lastIndexOf(".");
		// A class with no package has no dot, so its full name is kept.
		if (ii > 0) {
			actionclassname = actionclassname.substring(ii + 1);
		}
		String context = parent.getCfgBase().get__alias();
		boolean bb = false;
		actionclassname = actionclassname.toLowerCase();
		try {
			bb = parent.isUserAllowed(requ.getSession(), actionclassname, context);
		} catch (IOException e) {
			throw new CommsError("cannot check user action permission:" + e.getMessage(), 5,
					"DaemonDurableTopicReceiver.writeResponse", "", "", "", null);
		}
		// A denied or failed permission check throws CommsError with code 5, which processMessage
		// counts as an error and rolls back when transacted.
		if (!bb) {
			throw new CommsError("user action was not allowed:" + context + ":" + actionclassname, 5,
					"DaemonDurableTopicReceiver.writeResponse", "", "", "", null);
		}

		// endRequest runs only after writeResponse has returned without throwing.
		commshandler.writeResponse(action, respo, parent, requ);
		commshandler.endRequest(action, respo, parent, requ);
	}
}
