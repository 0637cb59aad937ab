/*
 * Holds the string keys and values shared by the JMS classes for the props tables of connection,
 * put and settings objects, so writers and readers use matching literals.
 */
package be.obvovik.comms.client.jms;

/**
 * This class contains constants
 * for the JMS functionality.
 */
public class ConstantsJMS
{
   //TOPIC-QUEUE-TYPE
   public static final String QUEUETYPE = "queue";
   public static final String TOPICTYPE = "topic";
   public static final String BYTESTYPE = "bytesmessage";
   public static final String TEXTTYPE = "textmessage";
   //CONNECTION PROPERTIES
   public static final String SESSIONKEY    = "session";
   public static final String JNDICONTEXTKEY = "jndicontext";
   /**
    * Key under which connect stores the JMS connection and logoff reads it back.
    */
   public static final String CONNECTIONKEY     = "connection";
   /**
    * Recognised values are "client" and "dupsok"; any other value gives automatic acknowledgement.
    */
   public static final String ACKMODE = "ackmode";
   public static final String TRANSACTED = "transacted";
   public static final String PERSISTENT = "persistent";
   public static final String NON_PERSISTENT = "non_persistent";
   // TOPIC PROPERTIES
   public static final String CLIENT_ID = "clientid";
   // PUTPRMS PROPERTIES
   public static final String TIMEOUT  = "timeout";
   /**
    * logoff treats this value case-insensitively as "true" to drop the durable subscription.
    */
   public static final String UNSUBSCRIBE = "unsubscribe";
   public static final String SENDASTEXT = "sendastext";
   public static final String PRIORITY  = "priority";
   public static final String CORRELATIONID = "correlationid";
}
