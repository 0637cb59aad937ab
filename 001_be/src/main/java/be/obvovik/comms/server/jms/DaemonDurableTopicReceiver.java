/*
 * Subscribes to a JMS topic through a durable subscription found by JNDI, and turns each delivered
 * message into a Request that a CommsHandler runs, counting results and failures in the parent
 * daemon's statistics. The constructor builds the JNDI context and reads the topic and factory
 * names from the connection config. run() must then be started as a thread: it does the lookups,
 * opens the connection under the configured client id, attaches a DaemonQueueListener and keeps
 * the thread alive. The listener hands each message to processMessage, which builds the request
 * with createRequest, logs the user on, checks permission in writeResponse and closes document
 * tracking for tracked requests.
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
 * Fields are shared between the run thread, which owns the JMS objects, and the listener callback,
 * which replaces the session field for every message.
 */
public class DaemonDurableTopicReceiver extends Thread {
    /**
     * JNDI names of the topic and of its connection factory, both taken from the CfgConnection.
     */
    String                 topicname                 = null;
    String                 topicconnectionfactory    = null;
    Context                jndiContext               = null;
    TopicConnectionFactory topicConnectionFactory    = null;
    TopicConnection        topicConnection           = null;
    TopicSession           topicSession              = null;
    Topic                  topic                     = null;
    TopicSubscriber        topicReceiver             = null;
    DaemonQueueListener    listener                  = null;
    InputStreamReader      inputStreamReader         = null;
    char                   answer                    = 0;
    JMSDaemon              parent                    = null;
    /**
     * Replaced by a fresh CommsSession in processMessage; createRequest attaches whichever
     * instance is current to the request.
     */
    CommsSession           session                   = null;
    Logging                logging                   = null;
    CfgConnection          connection                = null;
    /**
     * run() keeps sleeping while this stays true; the end-of-topic log line is reached only when
     * it is false.
     */
    boolean                everlast                  = true;
    
    /**
     * Only the JNDI context is created here, from the standard initial-factory and provider-url
     * keys; all lookups and JMS objects wait for run().
     */
    public DaemonDurableTopicReceiver(JMSDaemon daemon,String contextfactory,String url,CfgConnection conn,Logging log) throws NamingException {
        logging=log;
        topicname=conn.get__name();
        logging.Log(7 ,1,"JMSDMN",0,0,126,"receiving from durable topic method","starting daemon on "+topicname+" begin...",null);
        this.parent=daemon;
        Properties props = new Properties();
        props.setProperty("java.naming.factory.initial",contextfactory);
        props.setProperty("java.naming.provider.url",url);
        try {
            jndiContext = new InitialContext(props);
        } catch (NamingException e) {
            // The NamingException is rethrown unchanged, so a bad factory class or URL fails the
            // construction itself.
            throw e;
        }
        this.connection=conn;
        session=new CommsSession(topicname);
        topicconnectionfactory=conn.get__factory();
        logging.Log(7 ,2,"JMSDMN",0,0,126,"receiving from durable topic method","starting daemon on "+topicname+" end",null);
    }

    public void run(){
        logging.Log(7 ,1,"JMSDMN",0,0,127,"receiver run-method(durable topic)","run-method begin...",null);
        // Startup is skipped only when both the topic name and the factory name are null.
        if (topicname==null && topicconnectionfactory==null) {
            logging.Log(7 ,0,"JMSDMN",0,0,127,"receiver run-method(durable topic)","ContextFactory or QueueName are empty!",null);
        } else {
            try {
                logging.Log(7 ,0,"JMSDMN",0,0,127,"receiver run-method(durable topic)","Topic name is "+topicname+" with ConnectionFactory "+topicconnectionfactory,null);
                topicConnectionFactory = (TopicConnectionFactory)
                jndiContext.lookup(topicconnectionfactory);
                topic = (Topic)
                jndiContext.lookup(topicname);
                logging.Log(7 ,0,"JMSDMN",0,0,127,"receiver run-method(durable topic)","topic "+topicname+" found",null);
                topicConnection = topicConnectionFactory.createTopicConnection();
                // Client id plus subscription name identify the durable subscription to the
                // provider, which keeps messages published while this subscriber is offline; JMS
                // requires the id to be set before the connection is otherwise used.
                topicConnection.setClientID(connection.get__clientid());
                // Non-transacted with AUTO_ACKNOWLEDGE, so each message is acknowledged once
                // onMessage returns normally.
                topicSession = topicConnection.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);
                // Fixed subscription name; together with the client id it selects the same durable
                // subscription on every restart.
                String subname = "subscriber";
                topicReceiver = topicSession.createDurableSubscriber(topic,subname);
                listener=new DaemonQueueListener(this);
                topicReceiver.setMessageListener(listener);
                // Delivery begins only after start(), so the listener is attached first.
                topicConnection.start();
                parent.connectionstats.add(connection);
                // Messages are handled by the listener callbacks, not by this loop; the loop only
                // holds the connection open, and any exception from sleep, interrupts included, is
                // ignored.
                while (everlast) {
                    try {
                        Thread.sleep(1000000);
                    } catch (Exception ez) {}
                }
                logging.Log(7,0,"JMSDMN",0,0,127,"receiver run-method(durable topic)",topicname +" has ended!",null);
            } catch (NamingException e) {
                String errormessage="JNDI lookup failed: " + e.toString();
                logging.Log(3 ,0,"JMSDMN",101,121,127,"receiver run-method(durable topic)",errormessage,null);
            } catch (JMSException e) {
                logging.Log(3 ,0,"JMSDMN",101,122,127,"receiver run-method(durable topic)","JMSException occurred: " + e.toString(),null);
            } finally {
                if (topicConnection != null) {
                    try {
                        topicConnection.close();
                    } catch (JMSException e) {
                        logging.Log(3 ,0,"JMSDMN",101,122,127,"receiver run-method(durable topic)","JMSException occurred: " + e.toString(),null);

                    }
                }
            }
        }
        logging.Log(7 ,2,"JMSDMN",0,0,127,"receiver run-method(durable topic)","run method end",null);
    }

    /**
     * Counters are raised before any processing, so every delivered message counts as a request
     * whether it later succeeds or fails; errorcode and errormessage stay 0 and empty on success
     * and are passed to the document tracker at the end.
     */
    public void processMessage(javax.jms.Message message) {
        logging.Log(7 ,1,"JMSDMN",0,0,123,"receiving message","processMessage begin",null);
        
        long receivetime=System.currentTimeMillis();
        logging.Log(7 ,0,"JMSDMN",0,0,123,"receiving message",topicname+": message received: "+receivetime,null);
        TextMessage msg=null;
        StreamMessage smsg=null;
        ObjectMessage omsg=null;
        BytesMessage bmsg=null;
        int bytesize=5000;
        long timestamp=-1;
        parent.getStatistics(null).totalrequestcount++;
        parent.getStatistics(null).total_download_count++;
        parent.getStatistics(null).lastrequesttime=System.currentTimeMillis();
        int i=0;
        // The per-daemon counter lives in specific_stat as an Integer under this key; on the first
        // message the key is absent, i starts at 0 and 1 is stored.
        if(parent.getStatistics(null).specific_stat.get("duarable_topic_receiver_count")!=null)i=((Integer)parent.getStatistics(null).specific_stat.get("duarable_topic_receiver_count")).intValue();
        i++;
        parent.getStatistics(null).specific_stat.put("duarable_topic_receiver_count", new Integer(i));
        // every message logs its own sender on: no credentials are kept from an earlier message
        session=new CommsSession(topicname);
        Request request=null;
        CommsHandler ch=new CommsHandler();
        Response resp=null;
        OutputStream outstream=null;
        int errorcode=0;
        String errormessage="";
        // A JMSException from createRequest is not caught separately and ends in the generic catch
        // below with error code 23.
        try {
            request=createRequest(message);
            //send the message to the request processor
            outstream=new NullOutputStream();
                // mirror the output only for tracked requests
                if (request.getTrackRequest())
                        outstream=parent.getStreamPersister().getOutputStreamMirrorInstance(outstream, parent, request);
                //now we logon the user
                parent.logonUser(request.getParameters(), session, false);
            // initRequest builds the response and its action; attaching the output stream before
            // writeResponse makes the action write into the null or mirrored stream chosen above.
            resp=ch.initRequest(parent,request);
            resp.setContent(outstream);
            // A refused permission check surfaces here as a CommsError, so the ok counters below
            // are only raised when the action actually ran.
            writeResponse(resp,request,ch);
            parent.getStatistics(null).total_downloadok_count++;
            parent.getStatistics(null).total_ok_requestcount++;
        } catch (CommsError ce) {
            // The error is written as UTF-8 XML into the stream the action would have used; a
            // failure while writing it is only printed, so logging and the error counters still
            // run.
            try {
                ce.writeUtf8XmlToStream(outstream);
                outstream.flush();
                outstream.close();
            } catch (Exception rrr) {
                rrr.printStackTrace();
            }
            String msg2="DaemonDurableTopicReceiver ERROR: COMMSERROR:"+ce.toString();
            errorcode=23;
            errormessage=msg2;
            logging.Log(3,0,"JMSDMN",101,23,123,"receiving message","Exception in processMessage():"+msg2,ce);
            parent.getStatistics(null).total_error_requestcount++;
            parent.getStatistics(null).total_downloaderror_count++;
        } catch (IOException ioe) {
            // IOExceptions get error code 1; CommsError and every other exception get 23.
            errorcode=1;
            errormessage="IOException: "+ioe.toString();
            logging.Log(3,0,"JMSDMN",101,1,123,"receiving message","IOException: "+ioe.toString(),ioe);         
            parent.getStatistics(null).total_downloaderror_count++;
            parent.getStatistics(null).total_error_requestcount++;
        } catch (Exception te) {
            errorcode=23;
            errormessage=te.getClass().getName()+":"+te.getMessage();
            logging.Log(3,0,"JMSDMN",101,23,123,"receiving message","Exception in processMessage():"+te.getClass().getName()+":"+te.getMessage(),te);
            parent.getStatistics(null).total_downloaderror_count++;
            parent.getStatistics(null).total_error_requestcount++;
        }
        //the request input stream must be closed last
        try {
            // The outer try catches an IOException from getInputStream itself, the inner one from
            // closing the stream; either is only logged.
            if (request!=null && request.getInputStream()!=null) {
                try {
                    request.getInputStream().close();
                } catch (IOException ee) {
                    logging.Log(3,0,"JMSDMN",101,1,123,"receiving message","IOException: "+ee.toString(),ee);    
                }
            }
        } catch (IOException eee) {
            logging.Log(3,0,"JMSDMN",101,1,123,"receiving message","IOException: "+eee.toString(),eee);    
        }
        // Tracked requests are closed in the document tracker with the response's properties and
        // parameters, or with null tables when processing failed before a response existed; a
        // tracker failure is logged and not rethrown.
        if (request!=null && request.getTrackRequest()) {
            try {
                Hashtable h1=null;
                Hashtable h2=null;
                if (resp!=null) {
                    h1=resp.getProperties();
                    h2=resp.getParameters();
                }
                parent.doctracker.closeDoc(request.getDocTrackerId(),request.getResponseContentPointer(),h1,h2,3,errorcode,errormessage);
            } catch (Exception ee) {
                logging.Log(3,0,"JMSDMN",101,22,123,"receiving message",ee.getClass().getName()+":"+ee.getMessage(),ee);
            }
        }
        logging.Log(7 ,2,"JMSDMN",0,0,123,"receiving message",topicname+": finished processing of message!",null);
    }
    /**
     * Return an interface structued request object from a message
     * @param mes Message
     */
    public Request createRequest(Message mes) throws IOException,JMSException {
        // Order matters: setContent resets the content type to null, then header properties plus
        // protocol=JMS, then parameters, and only then the parameter-based content type overrides.
        Request returnrequest=new Request();
        returnrequest=setContent(mes,returnrequest);
        System.out.println("contentType: "+returnrequest.getContentType());
        Hashtable messageprops=setProperties(mes);
        if(messageprops==null) messageprops= new Hashtable(2);
        messageprops.put("protocol","JMS");
        returnrequest.setProperties(messageprops);
        returnrequest.setSession(session);
        Hashtable params=setParameters(mes);
        // The server's default properties, or an empty table when none are configured, are
        // combined with the message parameters by CfgCommServer.addPropsToTable.
        Hashtable hx=parent.getCfgCommServer().get__defaultprops();
        if(hx==null)hx=new Hashtable();
        CfgCommServer.addPropsToTable(params,hx);
        returnrequest.setParameters(params);
        if (params.containsKey("Content-Type")) {
            returnrequest.setContentType((String)params.get("Content-Type"));
        }
        // Checked after Content-Type, so when a message carries both, datacontenttype decides the
        // content type.
        if (params.containsKey("datacontenttype")) {
            returnrequest.setContentType((String)params.get("datacontenttype"));
        }
        if (params.containsKey("datacontentencoding")) {
            returnrequest.setContentEncoding((String)params.get("datacontentencoding"));
        }
        returnrequest.setSession(session);
        // Logon happens here only when the session has no credentials yet.
        if (session.getUserCredentials()==null) parent.logonUser(params,session,false);
        return returnrequest;
    }
    /**
     * Define the content of the request from the message body.
     * @param mes Message
     * @param req Request
     */
    private Request setContent(Message mess,Request req) throws JMSException {
        // Each JMS message type is tested in turn; a message of none of these five types gets no
        // data source and keeps the null content type.
        Request returnvalue=req;
        returnvalue.setContentType(null);
        String cont="";
        Statistics pstats=parent.getStatistics(null);
        if (mess instanceof BytesMessage) {
            SimpleDataSource sdc=new SimpleDataSource();
            // The body is read through a stream over the BytesMessage; the size added to the
            // download total is what available() reports, or 0 when that call fails.
            InputStream inputstream = (InputStream)new JMSBytesInputStream((BytesMessage)mess);
            sdc.setInputStream(inputstream);
            returnvalue.setDataSource(sdc);
            long size=0;
            try{ size=Long.parseLong(""+inputstream.available());}catch(IOException ioe){}
            pstats.set__total_downloaded_objsize(pstats.get__total_downloaded_objsize()+size);
        }
        if (mess instanceof TextMessage) {
            cont=((TextMessage)mess).getText();
            // Size is counted in characters, while the data source gets the bytes from getBytes(),
            // which uses the platform default charset, so both can differ for non-ASCII text.
            long tsize=Long.parseLong(""+cont.length());
            pstats.set__total_downloaded_objsize(pstats.get__total_downloaded_objsize()+tsize);
            byte[] contbyte=cont.getBytes();
            SimpleDataSource sdc=new SimpleDataSource();
            sdc.setInputStream(new ByteArrayInputStream(contbyte));
            returnvalue.setDataSource(sdc);
        }
        if (mess instanceof ObjectMessage) {
            //the object is passed on as user object
            SimpleDataSource sdc=new SimpleDataSource();
            // Object, stream and map messages get an empty input stream so the request still has a
            // data source; the payload travels as the user object.
            sdc.setInputStream(new StringBufferInputStream(""));
            returnvalue.setDataSource(sdc);
            returnvalue.setUserObject(((ObjectMessage)mess).getObject());
        }
        if (mess instanceof StreamMessage) {
            //we must return the 1st object in the stream
            SimpleDataSource sdc=new SimpleDataSource();
            sdc.setInputStream(new StringBufferInputStream(""));
            returnvalue.setDataSource(sdc);
            // Only the first value in the stream is read; anything after it is not passed on.
            returnvalue.setUserObject(((StreamMessage)mess).readObject());
        }   
        if (mess instanceof MapMessage) {
            //we must return all values of the mapmessage
            SimpleDataSource sdc=new SimpleDataSource();
            sdc.setInputStream(new StringBufferInputStream(""));
            returnvalue.setDataSource(sdc);
            Hashtable maps=new Hashtable();
            Enumeration mapNames=((MapMessage)mess).getMapNames();
            while(mapNames.hasMoreElements()) {
                String key=(String)mapNames.nextElement();
                // Each map entry is copied by name; a null entry value would make Hashtable.put
                // throw a NullPointerException.
                maps.put(key,((MapMessage)mess).getObject(key));
            }
            returnvalue.setUserObject(maps);
        }
        
        return returnvalue;
    }
    /**
     * Defines and returns all known properties of a message.
     * @param mes Message
     */
    private Hashtable setProperties (Message mes) throws JMSException {
        // JMSCorrelationID, JMSReplyTo and JMSType are read outside any try, so a JMSException
        // there propagates to createRequest; every other header has its own try and is only logged
        // at level 4 and skipped on failure.
        Hashtable returnvalue=new Hashtable<String,Object>();        
        if (mes.getJMSCorrelationID()!=null) returnvalue.put("JMSCorrelationID",mes.getJMSCorrelationID());
        try {
            returnvalue.put("JMSCorrelationIDbytes",mes.getJMSCorrelationIDAsBytes());
        } catch (Exception e) { logging.Log(4 ,0,"JMSDMN",0,0,121,"receiving from queue method","property JMSCorrelationIDbytes is not present for received message",null);}
        try {
            Integer delmode=new Integer(mes.getJMSDeliveryMode());
            returnvalue.put("JMSDeliveryMode",delmode);
        } catch (Exception e) { logging.Log(4 ,0,"JMSDMN",0,0,121,"receiving from queue method","property JMSDeliveryMode is not present for received message",null);}
        try {
            returnvalue.put("JMSDestination",mes.getJMSDestination().toString());
        } catch (Exception e) { logging.Log(4 ,0,"JMSDMN",0,0,121,"receiving from queue method","property JMSDestination is not present for received message",null);}
        try {
            Long exp=new Long(mes.getJMSExpiration());
            returnvalue.put("JMSExpiration",exp);
        } catch (Exception e) { logging.Log(4 ,0,"JMSDMN",0,0,121,"receiving from queue method","property JMSExpiration is not present for received message",null);}
        try {
            returnvalue.put("JMSMessageID",mes.getJMSMessageID());
        } catch (Exception e) { logging.Log(4 ,0,"JMSDMN",0,0,121,"receiving from queue method","property JMSMessageID is not present for received message",null);}
        try {
            Integer prior=new Integer(mes.getJMSPriority());
            returnvalue.put("JMSPriority",prior);
        } catch (Exception e) { logging.Log(4 ,0,"JMSDMN",0,0,121,"receiving from queue method","property JMSPriority is not present for received message",null);}
        try {
            Boolean redel=new Boolean(mes.getJMSRedelivered());
            returnvalue.put("JMSRedelivered",redel);
        } catch (Exception e) { logging.Log(4 ,0,"JMSDMN",0,0,121,"receiving from queue method","property JMSRedelivered is not present for received message",null);}
        if (mes.getJMSReplyTo()!=null)  returnvalue.put("JMSReplyTo",mes.getJMSReplyTo().toString());
        try {
            // The timestamp is formatted by StringTools.dateTime and turned into a number by
            // datetolong; if either step throws, JMSTimestamp is simply left out.
            String datetime=StringTools.dateTime(mes.getJMSTimestamp());
            returnvalue.put("JMSTimestamp",datetolong(datetime));
        } catch (Exception e) { logging.Log(4 ,0,"JMSDMN",0,0,121,"receiving from queue method","property JMSTimestamp is not present for received message",null);}
        if (mes.getJMSType()!=null)  returnvalue.put("JMSType",mes.getJMSType());
        return returnvalue;
    }
    /**
     * Return a Hashtable with the message properties as request parameters.
     * @param mes Message
     */
    private Hashtable setParameters(Message mes) throws JMSException   {
        // ai=DRACTION is the default; a message property named ai replaces it because put
        // overwrites the key.
        Hashtable returnvalue=new Hashtable();
        returnvalue.put("ai","DRACTION");
        Enumeration propertyNames=mes.getPropertyNames();
        while (propertyNames.hasMoreElements()) {
            String name=(String)propertyNames.nextElement();
            // Every property is read as a string; JMS converts numeric and boolean properties with
            // their toString form.
            returnvalue.put(name,mes.getStringProperty(name));
        }
        return returnvalue;
    }
    /**
     * This method handles the converting of a date to a single Long.
     * @param datet String
     */
    private Long datetolong(String datet) {
        // Positions read are 6-9 year, 3-4 month, 0-1 day, 11-12 hour, 14-15 minute, 17-18 second;
        // an input shorter than 19 characters throws StringIndexOutOfBoundsException, and
        // non-digits make the Long constructor throw NumberFormatException.
        Long templong=null;
        //datet holds day, month, year, hour, minute and second at fixed positions; the result reads yyyyMMddHHmmss
        String tempstring=datet.substring(6,10);
        tempstring=tempstring.concat(datet.substring(3,5));
        tempstring=tempstring.concat(datet.substring(0,2));
        tempstring=tempstring.concat(datet.substring(11,13));
        tempstring=tempstring.concat(datet.substring(14,16));
        tempstring=tempstring.concat(datet.substring(17,19));
        templong=new Long(tempstring);
        return templong;
    }
	/**
	 * Runs the action only after the user passes the permission check for the action's short class
	 * name in the configured alias context.
	 */
	private void writeResponse(Response respo,Request requ,CommsHandler commshandler) throws CommsError {
        //get current action
        ActionInterface action=respo.getAssociatedAction();
        // is user allowed to execute this action in this context
    	String actionclassname=action.getClass().getName();
    	// The package prefix is cut off, e.g. a.b.FooAction becomes FooAction and then fooaction
    	// after lowercasing; a name with no dot stays whole.
    	int ii=actionclassname.lastIndexOf(".");
    	if (ii>0)
            actionclassname=actionclassname.substring(ii+1);
    	String context=parent.getCfgBase().get__alias();
        boolean bb=false;
        actionclassname=actionclassname.toLowerCase();
    	try
    	{
    		// An IOException during the check and a refusal both end as CommsError with code 5, so
    		// the action never runs in either case.
    		bb=parent.isUserAllowed(requ.getSession(),actionclassname, context);
    	}
    	catch(IOException e){throw new CommsError("cannot check user action permission:"+e.getMessage(), 5,"DaemonDurableTopicReceiver.writeResponse", "", "", "", null);}
    	if (!bb)
    		throw new CommsError("user action was not allowed:"+context+":"+actionclassname, 5,"DaemonDurableTopicReceiver.writeResponse", "", "", "", null);
		//use the commshandler
		commshandler.writeResponse(action,respo,parent,requ);
    }   
}
