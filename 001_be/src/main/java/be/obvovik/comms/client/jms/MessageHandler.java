/*
 * Receives messages pushed by a JMS consumer, writes each message body to local storage and
 * records the transfer. For every message, onMessage appends a TrackItem to the shared vector
 * passed into the constructor and updates the counters and error state of the shared TrackSession.
 * It then builds an Item describing the message into getitems and tells the connection's listener,
 * if one is set. Failures are kept in cexception instead of being thrown, while busy and
 * receivetime show whether a message is being handled and when the last one arrived.
 */
package be.obvovik.comms.client.jms;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

class MessageHandler implements MessageListener
	{					

	/**
	 * Collects one Item per handled message; this vector is created here, separate from the vector
	 * given to the constructor.
	 */
	Vector getitems=new Vector();
    Vector vv = null; //the collection which holds the items that were just processed (TrackItems)
    TrackItem ti = null;
    TrackSession tracksess=null;
    ConnectionJMS connection=null;
    String name=null;
    /**
     * Base for the sequence number and the persist index; each message uses i+1.
     */
    int i=0;
    String localfilename=null;

    CommsException cexception=null;
	boolean busy=false;
	long receivetime = 0;

	Logging logging=null;
	String filter="";





	/**
	 * Returns the most recent stored failure; a later successful message does not clear it, so a
	 * non-null value may come from an earlier message.
	 */
	public CommsException getException() {
		return cexception;
	}



	public MessageHandler(Vector v,Logging log,TrackSession ts,ConnectionJMS cj,String qtname,String f)
  {
		logging=log;
    vv=v;
    tracksess=ts;
		connection=cj;
		name=qtname;
		filter=f;
 	}


	




	/**
	 * Synchronized so that concurrent deliveries cannot interleave their updates to ti, the shared
	 * vector and the session counters. JMSException, IOException and CommsException are caught
	 * here and stored rather than thrown to the provider.
	 */
	public synchronized void onMessage(Message msg) {
		 
		 try {
			 	String correlationid="CommsClientJMS";
			 	busy=true;
			 	receivetime=System.currentTimeMillis();
				logging.Log(7,0,"CC_JMS",0,0,146,"getting data from jms server", "getting message from "+name,null);	
	
			  int length=0;

        //-----------------------------------------------------------------------
          ti=new TrackItem();
          // Appended before any work, so a message that fails below still leaves its record in the
          // shared vector.
          vv.addElement(ti);
          ti.sessionid=tracksess.sessionid;
          ti.sequenceno=i+1;
  				ti.starttime=System.currentTimeMillis();
          // -1 marks the item as in progress; the catches below replace it with 5, 3 or 4, and
          // only if it is still -1 afterwards is it set to 0 and counted as a success.
          ti.exitcode=-1;
          ti.remotelocation=name;
          ti.cmdtype="GET";

			  Message message = msg;
				
				try {
	  				ti.itemtime=message.getJMSTimestamp();
						ti.remotename=StringTools.StringReplace(message.getJMSMessageID(),":","_");
 					  correlationid=message.getJMSCorrelationID();
						ti.appkey=correlationid;

				    InputStream instream=null;
				    if (message instanceof BytesMessage)
			  			{
							instream=new JMSBytesInputStream((BytesMessage)message);
							length=instream.available();

							} else
				    if (message instanceof TextMessage)
			    			{
								// cast message to TextMessage
								TextMessage tm = (TextMessage) message;
								// get text
								String messagecontent = tm.getText();
								// length is the character count of the text, which can differ from
								// the number of bytes written when the text holds characters that
								// need more than one byte.
								length=messagecontent.length();
								instream=new ByteArrayInputStream(messagecontent.getBytes());
							}

				    // The persister returns the local file name; it also receives ti and the index
				    // i+1.
				    localfilename=connection.getPersister().persistStream(instream,connection,i+1,ti);
				    ti.locallocation=connection.getPersister().getCfg().get__persistdir();
				    ti.localname=localfilename;
				    ti.datasize=length;
					} catch (IOException ioe) {
                 ti.exitcode=5;
                 tracksess.count_get_error++;
                 ti.errormsg="IOException:"+ioe.getMessage();
            		 tracksess.errormsg="IOException:"+ioe.getMessage();
                 // Only the first error sets the session exit code, so a later failure with
                 // another code does not overwrite it; the two catches below follow the same rule.
                 if (tracksess.exitcode==0)
                   tracksess.exitcode=5;
                 cexception= new CommsException("IOException occured: "+ioe.getMessage(),35,"MessageHandler.onMessage(Message)",null,null);
								 busy=false;
	            } catch (JMSException e) {

								e.printStackTrace();
                 ti.exitcode=3;
                 tracksess.count_get_error++;
                 ti.errormsg="CommsException:"+e.getMessage();
             		 tracksess.errormsg="CommsException:"+e.getMessage();
                 if (tracksess.exitcode==0)
                   tracksess.exitcode=3;
                 cexception= new CommsException("Exception occured: "+e.getMessage(),33,"MessageHandler.onMessage(Message)",null,null);
 								 busy=false;
	            } catch (CommsException ce) {
                 ti.exitcode=4;
                 tracksess.count_get_error++;
                 ti.errormsg="JMSException:"+ce.getMessage();
            		 tracksess.errormsg="JMSException:"+ce.getMessage();
                 if (tracksess.exitcode==0)
                   tracksess.exitcode=4;
                 cexception=ce;
								 busy=false;
							}

          ti.stoptime=System.currentTimeMillis();
          ti.deltatime=ti.stoptime-ti.starttime;
          // Still -1 means no inner catch ran: for example, a 10-byte message persisted without
          // error gets exitcode 0 and adds one to count_get_ok.
          if (ti.exitcode==-1) {
            ti.exitcode=0;
            tracksess.count_get_ok++;
          }
          // Added even when a step failed, so the total holds whatever length was read before the
          // failure, and 0 if the body was never read.
          tracksess.total_bytes_received+=length;

			//fill the item with the details
				Item item=new Item();
				item.set__size(length);//bytes
				item.set__misc1(correlationid);
				// The destination name is overwritten just below for text and bytes messages, so
				// it survives only for other message types.
				item.set__name(message.getJMSDestination().toString());
				item.set__reference(name);
				item.set__id(message.getJMSTimestamp());
				item.set__timestamp(message.getJMSTimestamp());
				item.set__contenttype(message.getClass().getName());
				if (message instanceof TextMessage)
					item.set__name("textmessage");
				else
				if (message instanceof BytesMessage) {
					item.set__name("bytesmessage");
				}


				getitems.add(item);


				// The listener sees the item only when the header reads above succeeded; a
				// JMSException from them skips this and goes to the outer catch.
				if (connection.getListener()!=null) {
						//do this after persisting the stuff locally
						connection.getListener().itemProcessed(item);
						}

					 } catch (JMSException e) {
							 	cexception= new CommsException("Exception occured: "+e.toString(),33,"MessageHandler.onMessage(Message)",null,null);
										busy=false;
									} catch (CommsException ce) {
										cexception=ce;
										busy=false;
										}


					// Reached on success and after every caught failure, so busy is cleared in all
					// handled cases.
					busy=false;

	}//onMessage





}//class
