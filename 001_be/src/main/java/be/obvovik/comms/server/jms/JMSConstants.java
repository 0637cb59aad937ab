package be.obvovik.comms.server.jms;

/**
 * Holds the property keys, content types, destination kinds, error codes, log locations and log
 * messages shared by the JMS daemon.
 */
public class JMSConstants
{
	/**
	 * Property name under which one of the CONTENTTYPE_* values below is stored, so a receiver can
	 * tell which JMS message kind was sent.
	 */
	static public final String CONTENTTYPE				= "Content-Type";
	static public final String	CONTENTTYPE_BYTESMESSAGE		= "jms/bytesmessage";
	static public final String	CONTENTTYPE_OBJECTMESSAGE	= "jms/objectmessage";
	static public final String	CONTENTTYPE_STREAMMESSAGE	= "jms/streammessage";
	static public final String	CONTENTTYPE_MAPMESSAGE		= "jms/mapmessage";
	static public final String	CONTENTTYPE_TEXTMESSAGE		= "jms/textmessage";
	/**
	 * Property name for the content type of the carried data, kept apart from CONTENTTYPE, which
	 * names the JMS message kind.
	 */
	static public final String DATACONTENTTYPE         	= "datacontenttype";
 	/**
 	 * Configuration values selecting the destination kind: plain queue, topic, or durable topic
 	 * subscription.
 	 */
 	static public final String	CfgQueue									= "queue";
	static public final String	CfgTopic									= "topic";
	static public final String	CfgDurTopic	= "durabletopic";
	
  /**
   * The JMSCorrelationID header value as a string
   */
  public static final String JMSCORRELATIONID = "JMSCorrelationID";
  /**
   * The JMSCorrelationID header value as bytes
   */
  public static final String JMSCORRELATIONIDBYTES = "JMSCorrelationIDbytes";
  /**
   * The JMSDeliveryMode header value  
   */
  public static final String JMSDELIVERYMODE = "JMSDeliveryMode";
  /**
   * The JMSDestination header value
   */
  public static final String JMSDESTINATION = "JMSDestination";
  /**
   * The JMSExpiration  header value as millisecs
   */
  public static final String JMSEXPIRATION = "JMSExpiration";
  /**
   * The JMSMessageID  header value as String
   */
  public static final String JMSMESSAGEID = "JMSMessageID";
  /**
   * The JMSPriority  header value  
   */
  public static final String JMSPRIORITY = "JMSPriority";
  /**
   * The JMSRedelivered  header value  
   */
  public static final String JMSREDELIVERED = "JMSRedelivered";
  /**
   * The JMSReplyTo  header value
   */
  public static final String JMSREPLYTO = "JMSReplyTo";
  /**
   * The JMSTimestamp  header value as millisecs 
   */
  public static final String JMSTIMESTAMP = "JMSTimestamp";
  /**
   * The JMSType  header value as string
   */
  public static final String JMSTYPE = "JMSType";

  /**
   * Error when invoking the daemon
   */
  public static final int ERROR_JMSSERVER = 101;
  /**
   * Error when initializing the daemon
   */
  public static final int ERROR_INIT = 101;
  /**
   * Error when querying the Tracker
   */
  public static final int ERROR_CONNECTDOCTRACKER = 102;
  /**
   * Communication error in jms-daemon
   */
  public static final int ERROR_COMMSERROR = 103;
  /**
   * No defined action for a found event
   */
  public static final int ERROR_NODEFINEDACTIONS = 105;
  /**
   * Error getting DocRouter daemon
   */
  public static final int ERROR_GETDOCROUTER = 107;
	
	/**
	 * Error starting a listener
	 */
	public static final int ERROR_STARTLISTENER = 120;
	/**
	 * JNDI error
	 */
	public static final int ERROR_JNDI = 121;
	/**
	 * JMS error
	 */
	public static final int ERROR_JMS = 122;
	
	/**
	 * Reported when a required configuration parameter is absent.
	 */
	public static final int ERROR_MISSINGPARAM = 123;
	
	/**
	 * Reported when a manage request fails; it pairs with LOC_JMSSERVER_MANAGE.
	 */
	public static final int ERROR_MANAGE = 124;
  
  /**
   * Location: initializing the jms daemon
   */
  public static final int LOC_JMSSERVER_INIT = 100; 
  /**
   * Location: initializing actions
   */
  public static final int LOC_JMSSERVER_INITACTIONS = 103;
  /**
   * Location: getting the document router
   */
  public static final int LOC_JMSSERVER_GETDOCROUTER = 105;
	
	/**
	 * Location: starting a listener
	 */
	public static final int LOC_JMSSERVER_STARTLISTENER = 120;
	/**
	 * Location: receiving from a queue
	 */
	public static final int LOC_JMSSERVER_QUEUERECEIVER = 121;
	/**
	 * Location: queue receiver run-method
	 */
	public static final int LOC_JMSSERVER_QUEUERECEIVERRUN = 122;
	/**
	 * Location: processing a received message
	 */
	public static final int LOC_JMSSERVER_PROCESS = 123;
	/**
	 * Location: receiving from a topic
	 */
	public static final int LOC_JMSSERVER_TOPICRECEIVER = 124;
	/**
	 * Location: topic receiver run-method
	 */
	public static final int LOC_JMSSERVER_TOPICRECEIVERRUN = 125;
	/**
	 * Location: receiving from a durable topic
	 */
	public static final int LOC_JMSSERVER_DTOPICRECEIVER = 126;
	/**
	 * Location: durable topic receiver run-method
	 */
	public static final int LOC_JMSSERVER_DTOPICRECEIVERRUN = 127;
	/**
	 * Location: manage
	 */
	public static final int LOC_JMSSERVER_MANAGE = 128;
  
  /**
   * Log texts matching the LOC_JMSSERVER_* codes one for one, so a location code and its message
   * are passed together when logging. Adding a location needs both a LOC_ code and a MSG_ text.
   */
  public static final String MSG_JMSSERVER_INIT = "initializing jms daemon"; 
  public static final String MSG_JMSSERVER_STARTLISTENER = "start listener method"; 
  public static final String MSG_JMSSERVER_GETDOCROUTER = "getting document router"; 
  public static final String MSG_JMSSERVER_INITACTIONS = "initializing actions"; 
  public static final String MSG_JMSSERVER_QUEUERECEIVER = "receiving from queue method"; 
  public static final String MSG_JMSSERVER_QUEUERECEIVERRUN = "receiver run-method(queue)"; 
  public static final String MSG_JMSSERVER_PROCESS = "receiving message";
  public static final String MSG_JMSSERVER_TOPICRECEIVER = "receiving from topic method"; 
  public static final String MSG_JMSSERVER_TOPICRECEIVERRUN = "receiver run-method(topic)"; 
  public static final String MSG_JMSSERVER_DTOPICRECEIVER = "receiving from durable topic method"; 
  public static final String MSG_JMSSERVER_DTOPICRECEIVERRUN = "receiver run-method(durable topic)"; 
  public static final String MSG_JMSSERVER_MANAGE = "manage"; 
}
