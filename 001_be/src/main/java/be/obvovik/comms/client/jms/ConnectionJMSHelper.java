/*
 * Carries out the JMS side of a comms client. put sends local files, or the mask text itself, to a
 * queue or topic; list browses a queue without consuming it; get installs a MessageHandler
 * listener and polls its fields until a timeout condition ends the wait; commit, rollback and
 * recover act on the stored session. Each operation takes its JMS objects from the connection
 * settings' property table: "session" decides between the queue and topic paths, "connection" is
 * started for receiving, and "jndicontext" is used only when the settings ask for JNDI.
 * Destinations come either from a JNDI lookup of the remote location or from the session by name.
 * put appends TrackItems to the connection's TrackSession and updates its counters and exit code
 * as it goes, and get hands that session's item vector to the handler. The static logging field is
 * shared by all calls and is set through setLogging, which put, list and get rely on.
 */
package be.obvovik.comms.client.jms;

import be.obvovik.comms.client.CfgInputfiles;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.InputFile;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.StreamObserverInterface;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.NamingException;

public class ConnectionJMSHelper {
	    
		private static String location      = null;
		private static boolean processing   = true;
		private static boolean other        = false;
		
		/**
		 * Shared by every method of this class and assigned only through setLogging, so it is null
		 * until that call. Several put paths log without a NullPointerException guard, so
		 * setLogging has to run before put.
		 */
		private static Logging logging		= null;

	  /**
	   * Puts files, or the mask itself as textmessage, on a queue or topic.
	   *
	   * @param prms
	   * @param connection
	   * @return ItemList
	   * @throws CommsException
	   */
	  public static ItemList put(PutPrms prms,ConnectionJMS connection) throws CommsException {
		    // The settings supply both the live JMS objects, through their property table read
		    // further down, and the JNDI flag.
		    ConnectionSettings setts     = connection.getSettings();
		    
	        ItemList items               = new ItemList();
	        javax.naming.Context jndiContext     = null;
	        int count                   = 0;
	        boolean sendastext          = false;
	        // These defaults equal the JMS defaults: priority 4 on the 0–9 scale, and a
	        // time-to-live of 0, which means the message does not expire. The put properties below
	        // can override both.
	        int priority				= 4;
	        long timetolive				= 0;
	        // name is the destination: a JNDI name when JNDI is on, otherwise the queue or topic
	        // name passed to the session. location is a local directory and mask a file pattern
	        // for it; when neither a location nor a config path is given, mask is instead the
	        // literal text of a single message.
	        String name                 = prms.get__remotelocation();
	        String location             = prms.get__locallocation();
	        String mask                 = prms.get__localmask();
	        String inputfiles_config	= null;
	        // Default correlation id. Every message sent by this call carries the same value
	        // through setJMSCorrelationID, and it is also stored as the TrackItem appkey.
	        String correlationid		= "CommsClientJMS";
	        int deliverymode            = DeliveryMode.PERSISTENT;
            // Both tables are copied onto every message as string properties, props first and
            // params second, so their values are expected to be Strings. The control keys read
            // below (deliverymode, sendastext, correlationid, timeout, priority,
            // inputfiles_config) stay in putprops and so also travel as message properties.
            Hashtable putparams           		= prms.get__params();
            Hashtable putprops           		= prms.get__props();
            
            // Path of an XML file that lists several location/mask entries, each with its own
            // props and params. When set and non-empty it replaces location/mask on the queue
            // path; the topic path does not read it.
            if(putprops.containsKey("inputfiles_config")){
            	inputfiles_config   = (String)(putprops.get("inputfiles_config"));
            } // if
	        
            // Only the value non_persistent, in any letter case, switches to NON_PERSISTENT
            // delivery; any other value keeps PERSISTENT.
            if (putprops.containsKey("deliverymode")) {
                String deliverymode_ = (String) putprops.get("deliverymode");
                if (deliverymode_.equalsIgnoreCase("non_persistent"))
                {
                	deliverymode = DeliveryMode.NON_PERSISTENT;
                } // if
            } // if

	        // Only the value true, in any letter case, sends file contents as TextMessages;
	        // otherwise files go out as BytesMessages. The mask-only text message ignores this
	        // flag.
	        if(putprops.containsKey("sendastext")) {
		    	String sendastext_   = (String)(putprops.get("sendastext"));
		    	if (sendastext_.equalsIgnoreCase("true")) {
		    		sendastext=true;
		    	} // if
			} // if
	        
            if(putprops.containsKey("correlationid")) {
		    	correlationid   = (String)(putprops.get("correlationid"));
			} // if
	        
            // The 'timeout' property supplies the time-to-live in milliseconds passed to every
            // send or publish. For example, 60000 lets the provider drop a message that has not
            // been consumed after one minute. A non-numeric value ends the put with code 29 before
            // any destination is touched.
            if(putprops.containsKey("timeout")) {
		    	String timetolive_   = (String)(putprops.get("timeout"));
		    	try {
		    	timetolive=Long.parseLong(timetolive_);
		    	} catch (NumberFormatException nfe)
				{
					throw new CommsException("Parameter 'lifetime' should be long",29,"ConnectorJMS.putItems()",null,null);
				}
			} // if
	        
            // Parsed as a plain int and passed unchanged to send or publish, with no range check
            // here. A non-numeric value ends the put with code 29.
            if(putprops.containsKey("priority")) {
		    	String priority_   = (String)(putprops.get("priority"));
		    	try {
		    		priority=Integer.parseInt(priority_);
		    	} catch (NumberFormatException nfe)
				{
					throw new CommsException("Parameter 'priority' should be integer",29,"ConnectorJMS.putItems()",null,null);
				}
			} // if

	        // vv is the TrackSession's own item vector. A TrackItem is appended before each send
	        // attempt, so entries for earlier messages stay in the session even when a later
	        // failure throws out of put.
	        TrackSession tracksess = connection.getTrackSession();
	        Vector vv = tracksess.get__items();
	        TrackItem ti = null;

	        // The settings are dereferenced here for the JNDI flag; the null check just below
	        // guards only the choice of property table.
	        boolean usejndi             = connection.getSettings().get__connprms().get__usejndi();
	        Hashtable pprops 			= new Hashtable();
	        // The property table, not the put parameters, holds the live JMS objects: "session",
	        // "connection" and, for JNDI, "jndicontext". Without a session nothing can be sent, so
	        // the put stops with code 21.
	        if (setts != null) {
	            pprops = setts.get__props();
	        }
	        if (!pprops.containsKey("session")) {
	            throw new CommsException("No JMS connection",21,"ConnectorJMS.putItems()", null,null);
	        }

	        // The context is fetched only when JNDI is on. Otherwise it stays null and
	        // destinations are created from the session by name.
	        if (usejndi) {
		        jndiContext     = (javax.naming.Context) pprops.get("jndicontext");
	        }
	        // The runtime type of the stored session picks the path. A QueueSession sends through
	        // a QueueSender and a TopicSession publishes through a TopicPublisher. Anything else
	        // falls to the last branch, which records a failed TrackItem without throwing.
	        if (pprops.get("session") instanceof QueueSession) {
	            QueueSession queuesession    = null;
	            Queue queue              = null;
	            QueueSender queuesender      = null;

	            try {
	                 queuesession        = (QueueSession) pprops.get("session");
	                 queue               = null;
	                 queuesender      = null;
	            }
	            catch(ClassCastException cce) {
	            	throw new CommsException("Connected with wrong sessiontype (parameter ConnectionFactory): "+cce.getMessage(), 25,"ConnectorJMSHelper.put()","Queue",null);
	            }
	            
	            // Resolves the queue and creates its sender. A JNDI object that is not a Queue
	            // ends with code 127, a NamingException with 22, and a JMSException from creating
	            // the queue or sender with 23.
	            try  {
	                if (usejndi) {
	                	try {
	                    queue = (Queue) jndiContext.lookup(name);
	                	} catch (ClassCastException eee) {
	        	            throw new CommsException("JNDI lookup for queue failed: " + "ClassCastException looking up queue:"+name+":"+eee.getMessage(),127, "ConnectorJMSHelper.put()",null,null);
	                	}
	                }
	                else {
	                    queue = queuesession.createQueue(name);
	                }
	                queuesender = queuesession.createSender(queue);
	                // Message IDs stay enabled, so getJMSMessageID after each send returns the
	                // provider-assigned id that is stored in ti.remotename.
	                queuesender.setDisableMessageID(false);
	            } catch (javax.naming.
	                     NamingException ne) {
					throw new CommsException("JNDI lookup for queue failed: " + ne.toString(), 22,"ConnectorJMSHelper.put()", null,null);
	            } catch (JMSException e) {
					throw new CommsException("Exception occured: " + e.toString(), 23,"ConnectorJMSHelper.put()", null,null);
	            }
	            StreamObserverInterface streamobserver		= null;
	            if (connection.getPersister() != null && 
	            		connection.getPersister().getStreamObserver() != null) {
	            	streamobserver = connection.getPersister().getStreamObserver();
	            } //if
	            String[] maskfiles  				= null;
	            Hashtable original_putparams		= null;
	            Hashtable original_putprops			= null;
	            
	            // Files are sent when either a config path or a location is given. With both
	            // empty, the mask string itself becomes the body of one TextMessage in the else
	            // branch further down.
	            if ( (inputfiles_config != null && inputfiles_config.length() != 0) || (location != null && location.length() != 0) ) // put-loop
	            {
	            	Hashtable maskfiles_props       	= null;
	            	Hashtable maskfiles_params       	= null;
	            	Vector inputfiles                   = null;
	            	boolean use_inputfile_config		= false;

		            if(inputfiles_config != null && inputfiles_config.length() > 0) // inputfiles_config has priority over normal location/mask
		            {
		            	try {
		            	// The loaded object must be a CfgInputfiles; null or any other type ends
		            	// with code 25. An IOException while loading ends with code 26.
		            	Object oo = be.obvovik.databinding.xml.Xml2Java.loadSingleObject(inputfiles_config);
		            	if(oo == null || !(oo instanceof CfgInputfiles)) {
		            	throw new CommsException("Incorrect config provided for inputfiles for jms:put (parameter 'inputfiles_config') : "+inputfiles_config, 
		            	   25,"ConnectorJMSHelper.put()",null,null);
		            	}
		            	use_inputfile_config     = true;
		            	CfgInputfiles cfginputfiles = (CfgInputfiles) oo;
		            	inputfiles = cfginputfiles.get__files();
		            	
		            	} catch (IOException e){		            		
			            	throw new CommsException("ERROR:IOException loading config for inputfiles for jms:put (parameter 'inputfiles_config') :"+inputfiles_config, 
				                26,"ConnectorJMSHelper.put()",null,e);		            		
		            	} // try
		            
		            	// Builds one flat array of full paths over all config entries,
		            	// reallocating it for each entry. Example: entry A matches 2 files and
		            	// entry B matches 3. After A the array holds A's 2 paths; for B it is
		            	// rebuilt with 5 slots, A's 2 are copied first, and B's 3 go to indexes 2
		            	// to 4.
		            	if(inputfiles != null && inputfiles.size() > 0) {
		            	   maskfiles = new String[0];
			            	maskfiles_props = new Hashtable();
			            	maskfiles_params = new Hashtable();
		            	   for (int i = 0; i < inputfiles.size(); i++) { // for-loop: inputfiles
		            		 InputFile inputfile = (InputFile) inputfiles.elementAt(i);
		            		 String loc = inputfile.get__location();
		            		 // The search runs on the location exactly as configured. The
		            		 // separator is appended only afterwards, to build full paths from
		            		 // location plus file name.
		            		 String[] myfiles = FileTools.getFilesByName(loc,inputfile.get__mask(),true);		            		 
		            		 if (!loc.endsWith(File.separator)) {
		            			 loc = loc + File.separator;
		            		 } //if
		            		 
		            		 String[] tempfiles = (String[]) StringTools.cloneArray(maskfiles,maskfiles.length);
		            	   	 maskfiles = new String[tempfiles.length + myfiles.length];
		            	   	 for(int x = 0; x < tempfiles.length; x++){
		            		  maskfiles[x] = tempfiles[x];
		            	   	 } // for
		            	   	 
		            	   	 for(int x = 0; x < myfiles.length; x++){
		            	   		String completefilename = loc.concat(myfiles[x]);
		            	   		maskfiles[tempfiles.length + x] = completefilename;
			            		 
			            		 // Per-file props and params are keyed by full path, and an entry
			            		 // without them maps to an empty table, so the lookup in the send
			            		 // loop finds a table for every collected path. If two entries
			            		 // yield the same path, the path appears twice in the array, but
			            		 // the later entry's tables replace the earlier ones in these
			            		 // maps.
			            		 if(inputfile.get__props() != null){
			            			 maskfiles_props.put(completefilename, inputfile.get__props());
			            		 }else{
			            			 maskfiles_props.put(completefilename, new Hashtable());		            		
			            		 } // if
			            		 if(inputfile.get__params() != null){
			            			 maskfiles_params.put(completefilename, inputfile.get__params());
			            		 }else{
			            			 maskfiles_params.put(completefilename, new Hashtable());		            		
			            		 } // if
		            	   	 } // for x
		            	   } // for i
		            	} // if: inputfiles size > 0
		            	
		            	// maskfiles stays null only when the config lists no entries, which ends
		            	// the put with code 28. If the entries' searches all return empty arrays,
		            	// the result is an empty array that passes this check, and the send loop
		            	// runs zero times.
		            	if(maskfiles == null) {
		                throw new CommsException("no files found from config file: "+inputfiles_config,
		               		 28,"ConnectorJMSHelper.put()",null,null); 
		               } // if
		               logging.Log(7,0,"CC_JMS",0,0,147,
		               		"putting data on jms server",
		               		maskfiles.length+" files are being put to JMS using the inputfiles_config "+inputfiles_config,null);		            	

		               // inputfiles_config is selected
		            } else { // location/mask are used
		            
		               // Here the search returns names relative to location, and the loop below
		               // puts location in front of each name to open the file. A null search
		               // result ends the put with code 28.
		               if (location != null) {
		               	maskfiles = FileTools.getFiles(location,mask,true);
		               } // if
		               if(maskfiles == null) {
		                throw new CommsException("no files found on "+location+" : "+mask,
		               		 28,"ConnectorJMSHelper.put()",null,null); 
		               } // if

	               } // if
		            
	               // copies are needed because the per-file props/params are merged into putprops/putparams
	               original_putprops = StringTools.cloneHashtable(putprops);
	               // In location/mask mode these copies are not read again, so every file shares
	               // the same putprops and putparams tables.
	               original_putparams = StringTools.cloneHashtable(putparams);

	                // Collects one Item per successful send. items is pointed at this vector after
	                // each send, so a normal return carries every file that was sent.
	                Vector putitems = new Vector();
	                for (int i = 0; i < maskfiles.length; i++) // for-loop: maskfiles
	                {
	                	// The TrackItem is created and registered before the file is read, so read
	                	// failures and send failures are both recorded against it. sequenceno is
	                	// the 1-based position in maskfiles, and exitcode -1 marks the item as
	                	// still running.
	                	ti = new TrackItem();
	                	vv.addElement(ti);
	                	ti.sessionid         = tracksess.sessionid;
	                	ti.sequenceno       = (i + 1);
	                	ti.starttime         = System.currentTimeMillis();
	                	ti.exitcode          = -1; // not yet completed - no errors
	                	ti.localname         = maskfiles[i];
	                	ti.locallocation     = location;
	                	ti.remotelocation    = name;
	                	ti.cmdtype           = "PUT";
	                	ti.direction         = "outbound";
	                	ti.appkey            = correlationid;

	                    String filename = null;	                    
	                    // In config mode every file starts again from the pristine copies and then
	                    // adds its own entry, so one file's overrides do not leak into the next.
	                    // Example: base props {region=x}, file A adds {region=y}, file B adds
	                    // nothing; A is sent with region=y and B with region=x. Only message
	                    // properties change this way, because priority, delivery mode and
	                    // time-to-live were fixed before the loop.
	                    if(use_inputfile_config){ // inputfiles_config is selected
	                   	filename = maskfiles[i]; // localname for inputfile_config is filename	
	                   	
	                   	putprops = StringTools.cloneHashtable(original_putprops);
	                   	putparams = StringTools.cloneHashtable(original_putparams);

	                   	Hashtable filename_putprops = (Hashtable) maskfiles_props.get(filename);
	                   	if(filename_putprops != null){
	                   		putprops.putAll(filename_putprops);
	                   	} // if

	                   	Hashtable filename_putparams = (Hashtable) maskfiles_params.get(filename);
	                   	if(filename_putparams != null){
	                   		putparams.putAll(filename_putparams);
	                   	} // if
	                    }else{ // location/mask parameters are used
						    // The separator is appended once to the local variable, and on later
						    // passes location already ends with it. For example, "in" and "a.txt"
						    // give "in/a.txt" on a system whose separator is '/'.
						    if(!location.endsWith(File.separator)) {
						    	location = location+File.separator;
						    } // if
						    filename = location.concat(maskfiles[i]);
	                    } // if

	                   
	                    File object       = new File(filename);
	                    // The whole file is read into one array whose size comes from
	                    // File.length(), cast to int.
	                    int length              = (int)object.length();
	                    byte[] bytes       = new byte[length];
	                    try { // put_normalfile
	                        FileInputStream stream  = new FileInputStream(object);
	                        stream.read(bytes);
	                        stream.close();
	                    }
	                    catch(IOException ioe) {
	                         ti.exitcode=1;
	                         tracksess.count_put_error++;
	                         ti.errormsg="IOException:"+ioe.getMessage();
	                         tracksess.errormsg="IOException:"+ioe.getMessage();
	                         if (tracksess.exitcode==0)
	                         {
	                             tracksess.exitcode=2;
	                         } // if
	                        ioe.printStackTrace();
	                        continue;
	                    } // try
	                    
	                    // new String(bytes) decodes with the platform default charset, so the text
	                    // and its character count depend on that charset.
	                    if(sendastext) {
			                 try {
					                	String messagecontent = new String(bytes);
					                    TextMessage tmessage = queuesession.
					                    createTextMessage();
					                    tmessage.setText(messagecontent);
					                    tmessage.setJMSCorrelationID(correlationid);
					                    // Props are written before params. When a key is present
					                    // in both, the message ends up with the params value,
					                    // because a later setStringProperty on the same name
					                    // replaces the earlier one.
					                    Enumeration en = putprops.keys();
					                    while (en.hasMoreElements()) {
					                        String key    = (String) en.nextElement();
					                        String value  = (String) putprops.get(key);
					                        tmessage.setStringProperty(key, value);
					                    } // while
					                    Enumeration en1 = putparams.keys();
					                    while (en1.hasMoreElements()) {
					                        String pkey    = (String) en1.nextElement();
					                        String pvalue  = (String) putparams.get(pkey);
					                        tmessage.setStringProperty(pkey, pvalue);
					                    } // while
					                    // The TrackItem keeps the tables used for this message; in
					                    // config mode these are the merged per-file copies.
					                    if (putparams!=null && putparams.size()>0) {
					                    	ti.set__params(putparams);
					                    } // if
					                    if (putprops!=null && putprops.size()>0) {
					                    	ti.set__props(putprops);
					                    } // if

					                    // The mode, priority and time-to-live passed here take the
					                    // place of the sender's own defaults for this message.
					                    queuesender.send(tmessage,deliverymode,priority,timetolive);
					                    count++;
										Item item = new Item();
										item.set__name("textmessage");
										// Destination, timestamp and message id are read after
										// send, because the provider sets JMSDestination,
										// JMSTimestamp and JMSMessageID during the send. id and
										// timestamp both take JMSTimestamp.
										item.set__location(tmessage.getJMSDestination().toString());
										item.set__reference(name);
										item.set__id(tmessage.getJMSTimestamp());
										item.set__timestamp(tmessage.getJMSTimestamp());
										item.set__misc1(correlationid);
										item.set__props(putprops);
										ti.itemtime			= item.get__timestamp();
										ti.remotename		= tmessage.getJMSMessageID();
										// Sizes here count characters of the decoded text, which
										// can differ from the file's byte length for multi-byte
										// content.
										ti.datasize			= messagecontent.length();
										tracksess.total_bytes_sent += messagecontent.length();
										item.set__size(messagecontent.length());
										item.set__contenttype(tmessage.getClass().getName());
										item.set__fullpathfilename(filename);
										item.set__isdir(object.isDirectory());
										putitems.add(item);
										items.set__items(putitems);
					                    logging.Log(7,0,"CC_JMS",0,0,147,
					                    	"putting data on jms server",
					                    	"put message as textmessage to queue",null);
			                 } catch (JMSException jmse) {
					                         ti.exitcode=3;
					                         tracksess.count_put_error++;
					                         ti.errormsg="JMSException: Exception occured during sending of file as textmessage: " +
					                                       jmse.getMessage();
					                         tracksess.errormsg=
					                                 "JMSException: Exception occured during sending of textmessage: " +
					                                 jmse.getMessage();
					                         if (tracksess.exitcode==0) {
					                             tracksess.exitcode=3;
					                         }
											throw new CommsException("Exception occured during sending of textmessage: " + jmse.getMessage(),
													24, "ConnectorJMSHelper.put()",null,null);
			                 }
	                    } // sendastext
	                    else { // must be sent as binaryMessage
			                 try {
					                    BytesMessage bmessage = queuesession.
					                            createBytesMessage();
					                    // The file bytes go out unchanged, and the 'filesize' int
					                    // property carries the same byte count, for example 2048
					                    // for a 2048-byte file. A put property or param named
					                    // filesize would replace it in the loops below.
					                    bmessage.writeBytes(bytes); // write whole file
							            bmessage.setJMSCorrelationID(correlationid);
							            bmessage.setIntProperty("filesize",length);
							            Enumeration en = putprops.keys();
					                    while (en.hasMoreElements()) {
					                        String key    = (String) en.nextElement();
					                        String value  = (String) putprops.get(key);
					                        bmessage.setStringProperty(key, value);
					                    } // while
					                    Enumeration en1 = putparams.keys();
					                    while (en1.hasMoreElements()) {
					                        String pkey    = (String) en1.nextElement();
					                        String pvalue  = (String) putparams.get(pkey);
					                        bmessage.setStringProperty(pkey, pvalue);
					                    } // while
					                    
					                    if (putparams!=null && putparams.size()>0) {
					                    	ti.set__params(putparams);
					                    } // if
					                    if (putprops!=null && putprops.size()>0) {
					                    	ti.set__props(putprops);
					                    } // if

					                    queuesender.send(bmessage,deliverymode,priority,timetolive);
					                    count++;
										Item item = new Item();
										item.set__name("bytesmessage");
										item.set__location(bmessage.getJMSDestination().toString());
										item.set__reference(name);
										item.set__id(bmessage.getJMSTimestamp());
										item.set__timestamp(bmessage.getJMSTimestamp());
										item.set__misc1(correlationid);
										item.set__props(putprops);
										ti.itemtime			= item.get__timestamp();
										ti.remotename		= bmessage.getJMSMessageID();
										// For bytes messages the size is the byte count from the
										// file, and it is added to the session's running byte
										// total.
										ti.datasize			= length;
										tracksess.total_bytes_sent += length;
										item.set__size(length);
										item.set__contenttype(bmessage.getClass().getName());
										item.set__fullpathfilename(filename);
										item.set__isdir(object.isDirectory());
										putitems.add(item);
										items.set__items(putitems);
			                 } catch (JMSException jmse) {
					                         ti.exitcode=3;
					                         tracksess.count_put_error++;
					                         ti.errormsg=
					                                 "JMSException: Exception occured during sending of bytesmessage: " +
					                                 jmse.getMessage();
					                         tracksess.errormsg=
					                                 "JMSException: Exception occured during sending of bytesmessage: " +
					                                 jmse.getMessage();
					                         if (tracksess.exitcode==0) {
					                             tracksess.exitcode=3;
					                         }
											throw new CommsException("Exception occured during sending of bytesmessage: " + jmse.getMessage(),
													24, "ConnectorJMSHelper.put()",null,null);
					         }
	                    } // sendastext
	                    // Reached after a successful send. The item
	                    // is closed as successful.
	                    ti.stoptime = System.currentTimeMillis();
	                    // deltatime is wall-clock milliseconds since the TrackItem was created, so
	                    // it includes reading the file as well as the send.
	                    ti.deltatime=ti.stoptime-ti.starttime;
	                    ti.exitcode=0; // 0=OK
	                    tracksess.count_put_ok++;
	                } // for i
	            } else {
	            	
	            	// Mask-only mode: no file is read, and the mask string is sent as a single
	            	// TextMessage whatever sendastext says.
	            	logging.Log(4,0,"CC_JMS",0,0,147,
	            			"putting data on jms server",
	            			"since the parameter 'location' is empty, the 'mask' will be sent as textmessage",null);
	            	ti = new TrackItem();
                	vv.addElement(ti);
                	// The size here is the mask's character count, so "hello" gives 5. It becomes
                	// both the Item size and the TrackItem datasize.
                	int length				= mask.length();
	            	ti.sessionid			= tracksess.sessionid;
	                ti.sequenceno			= (1);
	                ti.starttime			= System.currentTimeMillis();
	                ti.exitcode				= -1; // not yet completed - no errors
	                ti.localname			= mask;
	                ti.locallocation		= location;
	                ti.remotelocation		= name;
	                ti.cmdtype				= "PUT";
	                ti.direction			= "outbound";
	                ti.appkey				= correlationid;

	                // direct message
	            	 try {
	                    TextMessage tmessage = queuesession.
	                            createTextMessage();
	                    tmessage.setText(mask);
	                    tmessage.setJMSCorrelationID(correlationid);
	                    Enumeration en = putprops.keys();
	                    while (en.hasMoreElements()) {
	                        String key    = (String) en.nextElement();
	                        String value  = (String) putprops.get(key);
	                        tmessage.setStringProperty(key, value);
	                    }
	                    Enumeration en1 = putparams.keys();
	                    while (en1.hasMoreElements()) {
	                        String pkey    = (String) en1.nextElement();
	                        String pvalue  = (String) putparams.get(pkey);
	                        tmessage.setStringProperty(pkey, pvalue);
	                    } 
	                    if (putparams!=null && putparams.size()>0) {
	                    	ti.set__params(putparams);
	                    } // if
	                    if (putprops!=null && putprops.size()>0) {
	                    	ti.set__props(putprops);
	                    } // if

	                    // Only one message is sent in this mode, so the counter is set to 1 for
	                    // the summary log.
	                    queuesender.send(tmessage,deliverymode,priority,timetolive);
	                    count=1;
						Item item = new Item();
						item.set__name("textmessage");
						item.set__location(tmessage.getJMSDestination().toString());
						item.set__reference(name);
						item.set__id(tmessage.getJMSTimestamp());
						item.set__timestamp(tmessage.getJMSTimestamp());
						item.set__size(length);
						item.set__misc1(correlationid);
						item.set__props(putprops);
						ti.itemtime			= item.get__timestamp();
						ti.remotename		= tmessage.getJMSMessageID();
						ti.datasize			= length;
						item.set__contenttype(tmessage.getClass().getName());
						Vector vitem = new Vector();
						vitem.add(item);
						items.set__items(vitem);
	                    ti.stoptime = System.currentTimeMillis();
	                    ti.deltatime=ti.stoptime-ti.starttime;
	                    ti.exitcode=0; // 0=OK
	                    tracksess.total_bytes_sent = length;
	                    tracksess.count_put_ok++;
	                 } catch (JMSException jmse) {
	                         ti.exitcode=3;
	                         tracksess.count_put_error++;
	                         ti.errormsg=
	                                 "JMSException: Exception occured during sending of textmessage: " +
	                                 jmse.getMessage();
	                         tracksess.errormsg=
	                                 "JMSException: Exception occured during sending of textmessage: " +
	                                 jmse.getMessage();
	                         if (tracksess.exitcode==0) {
	                             tracksess.exitcode=3;
	                         }
							throw new CommsException("Exception occured during sending of textmessage: " + jmse.getMessage(),
									24, "ConnectorJMSHelper.put()",null,null);
	                 }
	            } // if

	            // In a transacted session the sent messages stay pending at the provider until
	            // commit is called, and rollback discards them; this block only logs that state. A
	            // NullPointerException or JMSException from logging or getTransacted is swallowed,
	            // so a put that has finished sending still returns its items.
	            try {
	            	logging.Log(6,0,"CC_JMS",0,0,147,
	            			"putting data on jms server",
	            			"put "+count+" message(s) to queue",null);
	                if (queuesession.getTransacted())
	                {
	                	logging.Log(7,0,"CC_JMS",0,0,147,
	                			"putting data on jms server",
	                			"action not yet committed",null);
	                } // if
	            } catch (NullPointerException npe) {} catch (JMSException jmse) {}
	        } else  if (pprops.get("session") instanceof TopicSession) {
	            TopicSession topicsession    = null;
	            Topic topic              = null;
	            TopicPublisher topicpublisher      = null;
	            try {
	            	topicsession        = (TopicSession) pprops.get("session");
	                topic               = null;
	                topicpublisher      = null;
	            }
	            catch(ClassCastException cce) {
	            	throw new CommsException("Connected with wrong sessiontype (parameter ConnectionFactory): "+cce.getMessage(), 25,"ConnectorJMSHelper.put()","Topic",null);
	            }
	            
	            // A JNDI object that is not a Topic ends with code 25. A NamingException ends with
	            // code 22, and a JMSException from creating the topic or publisher with 23.
	            try  {
	                try {
	                if (usejndi) {
	                    topic = (Topic) jndiContext.lookup(name);
	                }
	                else {
	                    topic = topicsession.createTopic(name);
	                }
	                }catch(ClassCastException e) {
	                	throw new CommsException("Connected with wrong sessiontype (parameter ConnectionFactory): "+e.getMessage(), 25,"ConnectorJMSHelper.put()","Topic:"+name,null);
	                }
	                topicpublisher = topicsession.createPublisher(topic);
	                // Message IDs stay enabled, so JMSMessageID can be read after publishing and
	                // stored in ti.remotename.
	                topicpublisher.setDisableMessageID(false);
	            } catch (javax.naming.NamingException ne) {
					throw new CommsException("JNDI lookup for queue failed: " + ne.toString(), 22,"ConnectorJMSHelper.put()", null,null);
	            } catch (JMSException e) {
	            	throw new CommsException("Exception occured: " + e.toString(), 23,"ConnectorJMSHelper.put()", null,null);
	            }
	            StreamObserverInterface streamobserver		= null;
	            if (connection.getPersister() != null && 
	            		connection.getPersister().getStreamObserver() != null) {
	            	streamobserver = connection.getPersister().getStreamObserver();
	            } //if
	            // A null or empty location selects the mask-as-text message; a non-empty location
	            // publishes the matching files.
	            if (location == null || location.length()==0) {
	            	ti = new TrackItem();
                	vv.addElement(ti);
                	// Same mask-as-text handling as on the queue path: one TrackItem with sequence
                	// 1, and a size equal to the mask's character count.
                	int length				= mask.length();
	            	ti.sessionid                 = tracksess.sessionid;
	                ti.sequenceno           = (1);
	                ti.starttime                 = System.currentTimeMillis();
	                ti.exitcode                  = -1; // not yet completed - no errors
	                ti.localname                 = mask;
	                ti.locallocation             = location;
	                ti.remotelocation            = name;
	                ti.cmdtype                   = "PUT";
	                ti.direction                 = "outbound";
	                ti.appkey                    = correlationid;
	                // direct message
	                try {
	                    TextMessage tmessage = topicsession.
	                            createTextMessage();
	                    tmessage.setText(mask);
	                    tmessage.setJMSCorrelationID(correlationid);
	                    Enumeration en = putprops.keys();
	                    while (en.hasMoreElements()) {
	                        String key    = (String) en.nextElement();
	                        String value  = (String) putprops.get(key);
	                        tmessage.setStringProperty(key, value);
	                    }
	                    Enumeration en1 = putparams.keys();
	                    while (en1.hasMoreElements()) {
	                        String pkey    = (String) en1.nextElement();
	                        String pvalue  = (String) putparams.get(pkey);
	                        tmessage.setStringProperty(pkey, pvalue);
	                    } 
	                    if (putparams!=null && putparams.size()>0) {
	                    	ti.set__params(putparams);
	                    } // if
	                    if (putprops!=null && putprops.size()>0) {
	                    	ti.set__props(putprops);
	                    } // if

	                    // Publishes with the mode, priority and time-to-live parsed from the put
	                    // properties.
	                    topicpublisher.publish(tmessage,deliverymode,priority,timetolive);
	                    count=1;
						Item item = new Item();
						item.set__name("textmessage");
						item.set__location(tmessage.getJMSDestination().toString());
						item.set__reference(name);
						item.set__id(tmessage.getJMSTimestamp());
						item.set__timestamp(tmessage.getJMSTimestamp());
						item.set__size(length);
						item.set__misc1(correlationid);
						item.set__props(putprops);
						ti.datasize = length;
						ti.itemtime			= item.get__timestamp();
						ti.remotename		= tmessage.getJMSMessageID();
						item.set__contenttype(tmessage.getClass().getName());
						Vector vitem = new Vector();
						vitem.add(item);
						items.set__items(vitem);
	                    ti.stoptime = System.currentTimeMillis();
	                    ti.deltatime=ti.stoptime-ti.starttime;
	                    ti.exitcode=0; // 0=OK
	                    tracksess.total_bytes_sent = length;
	                    tracksess.count_put_ok++;
	                } catch (JMSException jmse) {
	                         ti.exitcode=3;
	                         tracksess.count_put_error++;
	                         ti.errormsg=
	                                 "JMSException: Exception occured during sending of textmessage: " +
	                                 jmse.getMessage();
	                         tracksess.errormsg=
	                                 "JMSException: Exception occured during sending of textmessage: " +
	                                 jmse.getMessage();
	                         if (tracksess.exitcode==0) {
	                             tracksess.exitcode=3;
	                         }
							throw new CommsException("Exception occured during sending of textmessage: " + jmse.getMessage(),
									24, "ConnectorJMSHelper.put()",null,null);
	                 }

	            } else { // putfiles
	                String[] maskfiles  = null;
	                if (location != null) {
	                    // The names from the search are relative to location and are joined to it
	                    // below.
	                    maskfiles = FileTools.getFiles(location, mask, true);
	                }
	                Vector putitems = new Vector();
	                // One TrackItem per matched file, created before the read so that read
	                // failures are tracked too; sequence numbers start at 1.
	                for (int i = 0; i < maskfiles.length; i++) {
	                	ti = new TrackItem();
	                	vv.addElement(ti);
	                	ti.sessionid                 = tracksess.sessionid;
	                	ti.sequenceno           = (i + 1);
	                	ti.starttime                 = System.currentTimeMillis();
	                	ti.exitcode                  = -1; // not yet completed - no errors
	                	ti.localname                 = maskfiles[i];
	                	ti.locallocation             = location;
	                	ti.remotelocation            = name;
	                	ti.cmdtype                   = "PUT";
	                	ti.direction                 = "outbound";
	                	ti.appkey                    = correlationid;
		                
	                	if (!location.endsWith(File.separator)) {
					            location += File.separator;
			            } //if
	                    String filename = location.concat(maskfiles[i]);

	                    File object          = new File(filename);
	                    int length                 = (int)object.length();
	                    byte[] bytes          = new byte[length];
	                    try { // put_normalfile
	                        // A read failure is recorded without throwing, and the loop continues
	                        // with the next file.
	                        FileInputStream stream  = new FileInputStream(
	                                object);
	                        stream.read(bytes);
	                        stream.close();
	                    }
	                    catch(IOException ioe) {
	                         ti.exitcode=1;
	                         tracksess.count_put_error++;
	                         ti.errormsg="IOException:"+ioe.getMessage();
	                         tracksess.errormsg="IOException:"+ioe.getMessage();
	                         if (tracksess.exitcode==0)
	                         {
	                             tracksess.exitcode=2;
	                         } // if
	                        ioe.printStackTrace();
	                        continue;
	                    } // try
	                    
	                    // Text publishing decodes the file with the platform default charset, as
	                    // on the queue path.
	                    if(sendastext) {
			                 try {
					                	String messagecontent = new String(bytes);
					                    TextMessage tmessage = topicsession.
					                    createTextMessage();
					                    tmessage.setText(messagecontent);
					                    tmessage.setJMSCorrelationID(correlationid);
					                    Enumeration en = putprops.keys();
					                    while (en.hasMoreElements()) {
					                        String key    = (String) en.nextElement();
					                        String value  = (String) putprops.get(key);
					                        tmessage.setStringProperty(key, value);
					                    }
					                    Enumeration en1 = putparams.keys();
					                    while (en1.hasMoreElements()) {
					                        String pkey    = (String) en1.nextElement();
					                        String pvalue  = (String) putparams.get(pkey);
					                        tmessage.setStringProperty(pkey, pvalue);
					                    } 
					                    if (putparams!=null && putparams.size()>0) {
					                    	ti.set__params(putparams);
					                    } // if
					                    if (putprops!=null && putprops.size()>0) {
					                    	ti.set__props(putprops);
					                    } // if

					                    topicpublisher.publish(tmessage,deliverymode,priority,timetolive);
	                                    count=1;
										Item item = new Item();
										item.set__name("textmessage");
										item.set__location(tmessage.getJMSDestination().toString());
										item.set__reference(name);
										item.set__id(tmessage.getJMSTimestamp());
										item.set__timestamp(tmessage.getJMSTimestamp());
										item.set__size(messagecontent.length());
										item.set__misc1(correlationid);
										item.set__props(putprops);
										ti.datasize = messagecontent.length();
										ti.itemtime			= item.get__timestamp();
										ti.remotename		= tmessage.getJMSMessageID();
                                        item.set__contenttype(tmessage.getClass().getName());
										putitems.add(item);
										items.set__items(putitems);
										tracksess.total_bytes_sent = messagecontent.length();
					                    logging.Log(7,0,"CC_JMS",0,0,147,
					                    	"putting data on jms server",
					                    	"put message as textmessage to topic",null);
			                 } catch (JMSException jmse) {
					                         ti.exitcode=3;
					                         tracksess.count_put_error++;
					                         ti.errormsg=
					                                 "JMSException: Exception occured during sending of textmessage: " +
					                                 jmse.getMessage();
					                         tracksess.errormsg=
					                                 "JMSException: Exception occured during sending of textmessage: " +
					                                 jmse.getMessage();
					                         if (tracksess.exitcode==0) {
					                             tracksess.exitcode=3;
					                         }
											throw new CommsException("Exception occured during sending of textmessage: " + jmse.getMessage(),
													24, "ConnectorJMSHelper.put()",null,null);
			                 }
	                    } // sendastext
	                    else { // must be sent as binaryMessage
			                 try {
					                    BytesMessage bmessage = topicsession.
					                            createBytesMessage();
					                    // The file's bytes are written unchanged and 'filesize'
					                    // holds their count, as on the queue path.
					                    bmessage.writeBytes(bytes); // write whole file
							            bmessage.setJMSCorrelationID(correlationid);
							            bmessage.setIntProperty("filesize",length);
							            Enumeration en = putprops.keys();
							            while (en.hasMoreElements()) {
							                String key    = (String) en.nextElement();
							                String value  = (String) putprops.get(key);
							                bmessage.setStringProperty(key, value);
							            }
							            Enumeration en1 = putparams.keys();
							            while (en1.hasMoreElements()) {
							                String pkey    = (String) en1.nextElement();
							                String pvalue  = (String) putparams.get(pkey);
							                bmessage.setStringProperty(pkey, pvalue);
							            } 
							            if (putparams!=null && putparams.size()>0) {
							            	ti.set__params(putparams);
							            } // if
							            if (putprops!=null && putprops.size()>0) {
							            	ti.set__props(putprops);
							            } // if

							            topicpublisher.publish(bmessage,deliverymode,priority,timetolive);
										count++;
										Item item = new Item();
										item.set__name("bytesmessage");
										item.set__location(bmessage.getJMSDestination().toString());
										item.set__reference(name);
										item.set__misc1(correlationid);
										item.set__props(putprops);
										item.set__id(bmessage.getJMSTimestamp());
										item.set__timestamp(bmessage.getJMSTimestamp());
										ti.itemtime			= item.get__timestamp();
										ti.remotename		= bmessage.getJMSMessageID();
										ti.datasize			= length; 
										item.set__size(length);
										// Byte counts for published bytes messages add up in the
										// session total across files.
										tracksess.total_bytes_sent += length;
										item.set__contenttype(bmessage.getClass().getName());
										item.set__fullpathfilename(filename);
										item.set__isdir(object.isDirectory());
										putitems.add(item);
										items.set__items(putitems);
			                 } catch (JMSException jmse) {
					                         ti.exitcode=3;
					                         tracksess.count_put_error++;
					                         ti.errormsg=
					                                 "JMSException: Exception occured during sending of bytesmessage: " +
					                                 jmse.getMessage();
					                         tracksess.errormsg=
					                                 "JMSException: Exception occured during sending of bytesmessage: " +
					                                 jmse.getMessage();
					                         if (tracksess.exitcode==0) {
					                             tracksess.exitcode=3;
					                         }
											throw new CommsException("Exception occured during sending of bytesmessage: " + jmse.getMessage(),
													24, "ConnectorJMSHelper.put()",null,null);
					         }
	                    } // sendastext
	                    // Reached only after a successful publish. A read error continues the loop
	                    // before this point and a JMS error throws.
	                    ti.stoptime = System.currentTimeMillis();
	                    ti.deltatime=ti.stoptime-ti.starttime;
	                    ti.exitcode=0; // 0=OK
	                    tracksess.count_put_ok++;
	                } // putfiles - for i
	            } // if - putfile vs mask

	            // Same closing log and transaction notice as the queue path. In a transacted
	            // session the publishes wait for commit.
	            try {
	            	logging.Log(6,0,"CC_JMS",0,0,147,
	            			"putting data on jms server",
	            			"put "+count+" message(s) to topic",null);
	                if (topicsession.getTransacted())
	                {
		            	logging.Log(7,0,"CC_JMS",0,0,147,
		            			"putting data on jms server",
		            			"action not yet committed",null);
	                } // if
	            } catch (NullPointerException npe) {} catch (JMSException jmse) {}
	        } else  {
	        	// Neither a queue nor a topic session: one TrackItem is recorded as failed with
	        	// exit code 5 and a warning message, and the error counter is raised. put then
	        	// returns an empty ItemList without throwing, and the session's own exit code is
	        	// left unchanged.
	        	ti = new TrackItem();
	        	vv.addElement(ti);
	        	ti.sessionid                 = tracksess.sessionid;
	            ti.sequenceno           = (1);
	            ti.starttime                 = System.currentTimeMillis();
	            ti.exitcode                  = -1; // not yet completed - no errors
	            ti.localname                 = mask;
	            ti.locallocation             = location;
	            ti.remotelocation            = name;
	            ti.cmdtype                   = "PUT";
	            ti.direction                 = "outbound";
	            ti.appkey                    = correlationid;
	            ti.set__errormsg("WARNING: no correct connection was made: parameter 'ConnectionFactory'!");
	        	tracksess.count_put_error++;
	        	ti.stoptime = System.currentTimeMillis();
	        	ti.deltatime=ti.stoptime-ti.starttime;
	        	ti.exitcode=5;
	        } // if
	        return items;
	    } // put

	
	  /**
	   * Browses the named queue with a QueueBrowser and returns one Item per message currently on
	   * it, without removing any. It needs a QueueSession in the settings; for any other session
	   * type it logs and returns null rather than an empty list. A failed JNDI lookup ends with
	   * code 42 and other JMS failures with code 43.
	   */
	  public static ItemList list(ListPrms prms,ConnectionJMS connection) throws CommsException {
              ConnectionSettings setts    = connection.getSettings();
              String name                 = prms.get__remotelocation();
              ItemList items              = new ItemList();
              javax.naming.Context jndiContext  = null;
              
              // variables - queue:
              QueueConnection queueconnection  = null;
              QueueBrowser queuebrowser        = null;
              Queue queue                      = null;
              Hashtable pprops 		 = new Hashtable();
              boolean usejndi             = connection.getSettings().get__connprms().get__usejndi();
              if (setts != null) {
                  pprops = setts.get__props();
              }
              if (!pprops.containsKey("session")) {
            	  throw new CommsException("No legal JMS connection",31,"ConnectorJMSHelper.getItems()",null,null);
              }
              if (usejndi) {
            	  jndiContext     = (javax.naming.Context) pprops.get("jndicontext");
              } // if

              // JMS offers no browser for topics, so any session that is not a QueueSession
              // returns null here. A missing logger is ignored.
              if (!(pprops.get("session") instanceof QueueSession)) {
            	  try {
                  	logging.Log(7,0,"CC_JMS",0,0,
                  			148,"listing data on jms server","list-function is ONLY supported for queues, not for topics!!",null);
            	  } catch (NullPointerException npe){}
            	  return null; // JMS-list currently only applicable for queues, NOT for topics
              } // if
              QueueSession queuesession = (QueueSession) pprops.get("session");
              
              try {
                  // The stored connection is started when it is a QueueConnection. JMS ignores
                  // start on a connection that is already started.
                  if (pprops.get("connection") instanceof QueueConnection) {
                      queueconnection = (QueueConnection) pprops.get("connection");
                      System.out.println("QueueConnection.start");
                      queueconnection.start();
                 }

                 // only for queue - not supported for Topic
                 if (usejndi) {
                     // The queue is resolved as in put: a JNDI lookup of the name, or createQueue
                     // from the session.
                     queue = (Queue) jndiContext.lookup(name);
                 }
                 else {
                     queue = queuesession.createQueue(name);
                 }
                 
                 queuebrowser = queuesession.createBrowser(queue);
                 Enumeration enumeration = queuebrowser.getEnumeration();

                 Vector itemsvector = new Vector();
                          
                 while (enumeration.hasMoreElements()) {
                     Message msg     = (Message) enumeration.nextElement();
                     Item nitem     = new Item();
                     // The name starts as the JMS message id and is replaced by "bytesmessage" or
                     // "textmessage" for those two types. Other message types keep the id as their
                     // name.
                     nitem.set__name(msg.getJMSMessageID());
                     nitem.set__location(msg.getJMSDestination().toString());
                     nitem.set__reference(name);
                     // id and timestamp both take JMSTimestamp, matching the Items that put
                     // returns.
                     nitem.set__id(msg.getJMSTimestamp());
                     nitem.set__timestamp(msg.getJMSTimestamp());
										 nitem.set__contenttype(msg.getClass().getName());
                     if (msg instanceof BytesMessage) {                    	 
                     	nitem.set__name("bytesmessage");
                     } else if (msg instanceof TextMessage) {
                     	nitem.set__name("textmessage");
                     }
                          
                     itemsvector.add(nitem);
                 } //while
                 // An empty queue yields an ItemList that holds an empty vector.
                 items.set__items(itemsvector);
                 return items;
              } catch (javax.naming.NamingException ne) {
				throw new CommsException("JNDI lookup for queue failed: " + ne.toString(), 42,"ConnectorJMSHelper.list()", null,null);
              } catch (JMSException e) {
				throw new CommsException("Exception occured: " + e.toString(), 43,"ConnectorJMSHelper.list()", null,null);
              } // try
      } // list

      
      /**
      * Retrieves textmessages and bytesmessages from the remote queue or topic.
      *
      * @param prms
      * @param connection
      * @return ItemList
      * @throws CommsException
      */
      public static ItemList get(GetPrms prms,ConnectionJMS connection) throws CommsException
      {
    	  // Default wait of 3000 ms, which the 'timeout' get property can replace.
    	  long timeout = 3000; // stop when nothing was received within timeout ms
    	  TrackItem ti = null;
    	  ConnectionSettings setts = connection.getSettings();
          ItemList items = new ItemList();
          javax.naming.Context jndiContext = null;
          QueueConnection queueconnection = null;
          TopicConnection topicconnection = null;

          String name = prms.get__remotelocation();
          String localfilename = null;

          TrackSession tracksess = connection.getTrackSession();
          // The session's item vector, the logger and the track session are handed to the
          // MessageHandler. This method itself creates no TrackItems for received messages.
          Vector vv = tracksess.get__items();
          Hashtable pprops = new Hashtable();
          Hashtable gprops = new Hashtable();
          boolean usejndi             = connection.getSettings().get__connprms().get__usejndi();
          if (setts!=null) {
          pprops=setts.get__props();
      } // if
      // Without a stored session nothing can be received, so get stops with code 31.
      if (!pprops.containsKey("session")) {
    	  throw new CommsException("No legal JMS connection",31,"ConnectorJMSHelper.getItems()",null,null);
      } // if
      if (usejndi)
      {
      	jndiContext=(javax.naming.Context)pprops.get("jndicontext");
      }
      
      // HANDLING PROPS
      gprops = prms.get__props();
      // A get property 'timeout' replaces the default. For example, "10000" makes the wait loops
      // below use 10000 instead of 3000.
      if (gprops.containsKey("timeout"))
       {
      	String timeout_   = (String)(gprops.get("timeout"));
      	timeout = Long.parseLong(timeout_);
       }
      // The session decides between topic and queue, as in put. When it is neither, nothing is
      // received and an empty list is returned.
      if (pprops.get("session") instanceof TopicSession) {
          // TOPIC
          topicconnection = (TopicConnection) pprops.get("connection");
          TopicSession topicsession        = (TopicSession) pprops.get("session");
          Topic topic = null;
          TopicSubscriber topicsubscriber = null;
          try 
          {
	           if (usejndi) {
	                   topic = (Topic) jndiContext.lookup(name);
	               }
	               else {
	                   topic = topicsession.createTopic(name);
	               }
	           // A durable subscription named Durable_CommsClient is used, so JMS keeps messages
	           // published while no subscriber is active and delivers them to a later get under
	           // the same client id. The subscriber is only closed below, not unsubscribed, so the
	           // subscription persists between calls.
	           topicsubscriber = topicsession.createDurableSubscriber(topic,"Durable_CommsClient");
	           // The loops below read the handler's busy and receivetime fields, and its getitems
	           // vector becomes the result.
	           MessageHandler mh = new MessageHandler(vv,logging,tracksess,connection,name,prms.get__remotemask()); // create this handler as one single instance for al messages
	           // The listener is installed before the connection is started, so deliveries go to
	           // it from the first message on.
	           topicsubscriber.setMessageListener(mh);
	           topicconnection.start();
	           // now starts at 0, so the first test passes whenever busy is false and receivetime
	           // is at least -timeout. The loop ends as soon as busy is true, or once a check
	           // finds now more than timeout ms past receivetime. Each pass sleeps 4000 ms, so the
	           // wait is checked in 4-second steps.
	           long now = 0;
	           while ( !(mh.busy) && ((now-timeout) <= mh.receivetime) ){ // keep trying for <timeout> ms if no messages are received
	          	 try {Thread.sleep(4000);} catch(InterruptedException ie){}
	          	 now = System.currentTimeMillis();
	           }
				// Closing the subscriber stops further deliveries to the handler before its items
				// are copied into the result.
				topicsubscriber.close();
	           items.set__items(mh.getitems);
          } catch (javax.naming.NamingException ne)
          {
					throw new CommsException("JNDI lookup for topic failed: " + ne.toString(), 32,"ConnectorJMSHelper.get()", null,null);
          } catch (JMSException e)
          {
					throw new CommsException("Exception occured: " + e.toString(), 33,"ConnectorJMSHelper.get()", null,null);
          } // try         

          // END TOPIC
          } else if(pprops.get("session") instanceof QueueSession) {
          // QUEUE
          queueconnection     = (QueueConnection) pprops.get("connection");
          QueueSession queuesession = (QueueSession) pprops.get("session");
          Queue queue = null;
          QueueReceiver queuereceiver = null;
          try 
          {
	           if (usejndi) {
	                   queue = (Queue) jndiContext.lookup(name);
	               }
	               else {
	                   queue = queuesession.createQueue(name);
	               }
	           // The receiver consumes messages, unlike the browser used by list.
	           queuereceiver = queuesession.createReceiver(queue);
	           queueconnection .start();
	           MessageHandler mh = new MessageHandler(vv,logging,tracksess,connection,name,prms.get__remotemask()); // create this handler as one single instance for al messages
	           queuereceiver.setMessageListener(mh);
	           queueconnection.start();
	           long now = 0;
	           // now advances only while busy is false, so a busy handler keeps the loop sleeping.
	           // Example with timeout 3000 and receivetime 10000: a check at now = 12000 gives
	           // 9000, which is not above 10000, so the loop sleeps again; at now = 16000 it gives
	           // 13000 > 10000 and the loop ends. receivetime is read again on every check.
	           while (!((now-timeout)>mh.receivetime)) { // keep trying for <timeout> ms if no messages are received
	           	  try { Thread.sleep(4000); } catch (InterruptedException ie){}
	           	  if (!(mh.busy)) now = System.currentTimeMillis();
	           }
				 // Closing the receiver stops deliveries before the handler's items become the
				 // result.
				 queuereceiver.close();
				 items.set__items(mh.getitems);
          } catch (javax.naming.NamingException ne)
          {
					throw new CommsException("JNDI lookup for queue failed: " + ne.toString(), 32,"ConnectorJMSHelper.get()", null,null);
          } catch (JMSException e)
          {
					throw new CommsException("Exception occured: " + e.toString(), 33,"ConnectorJMSHelper.get()", null,null);
          } // try
          
          // In a transacted session, received messages are acknowledged only when commit is
          // called, and rollback makes them available again. This block only logs that state and
          // swallows any error it raises.
          try {
               if (queuesession.getTransacted())
               {
                   logging.Log(7,0,"CC_JMS",0,0,
                   		146,"getting data from jms server","action not yet committed",null);
               } // if
          } catch (NullPointerException npe) {
          } catch (JMSException jmse) {}
      } // QUEUE
      
          // For a session that is neither a topic nor a queue session, the ItemList is returned
          // with no items set.
          return items;
      } // get

      

      
      /**
       * Commits the transacted session stored under "session". In JMS this makes pending sends
       * from put deliverable and acknowledges messages received by get. A session that is not
       * transacted makes commit throw, which comes out as code 35; a missing session gives code
       * 31.
       */
      public static void commit(Connection connection) throws CommsException {
              Hashtable pprops = new Hashtable();
          ConnectionSettings setts = connection.getSettings();
          if (setts != null) {
              pprops = setts.get__props();
          }
          if (!pprops.containsKey("session")) {
        	  throw new CommsException("No legal JMS connection",31,"ConnectorJMSHelper.commit()",null,null);
          }
          // The common Session type covers both QueueSession and TopicSession.
          Session session      = (Session) pprops.get("session");
          try {
              session.commit();
          } catch (JMSException jmse) {
              throw new CommsException("Exception occured: " + jmse.toString(), 
            		  35,
              		"ConnectorJMSHelper.commit()",null,jmse);
          }
      }

  /**
   * Rolls back the stored transacted session: in JMS, messages sent since the last commit are
   * discarded and received ones are redelivered later. Failures give code 35 and a missing session
   * gives code 31.
   */
  public static void rollback(Connection connection) throws CommsException {
          Hashtable pprops = new Hashtable();
      ConnectionSettings setts = connection.getSettings();
      if (setts != null) {
          pprops = setts.get__props();
      }
      if (!pprops.containsKey("session")) {
    	  throw new CommsException("No legal JMS connection",31,"ConnectorJMSHelper.rollback()",null,null);
      }
      Session session      = (Session) pprops.get("session");
      try {
          session.rollback();
      } catch (JMSException jmse) {
    	  throw new CommsException("Exception occured: " + jmse.toString(), 
    			  35,
          		"ConnectorJMSHelper.rollback()",null,jmse);
      }
  }

  /**
   * Restarts delivery on a non-transacted session from the oldest unacknowledged message. On a
   * transacted session JMS makes recover throw, which comes out as code 35; a missing session
   * gives code 31.
   */
  public static void recover(Connection connection) throws CommsException {
          Hashtable pprops = new Hashtable();
      ConnectionSettings setts = connection.getSettings();
      if (setts != null) {
          pprops = setts.get__props();
      }
      if (!pprops.containsKey("session")) {
    	  throw new CommsException("No legal JMS connection",31,"ConnectorJMSHelper.recover()",null,null);
      }
      Session session      = (Session) pprops.get("session");
      try {
          session.recover();
      } catch (JMSException jmse) {
    	  throw new CommsException("Exception occured: " + jmse.toString(), 
    			  35,
          		"ConnectorJMSHelper.recover()",null,jmse);
      }
  }

	  /**
	   * Sets the logger shared by all methods. Because the field is static, a later call replaces
	   * the logger for every caller.
	   */
	  public static void setLogging(Logging logg) {
		  logging=logg;
	  }

  public static void main(String[] args) throws Exception {
  } // main


} // ConnectorJMSHelper
