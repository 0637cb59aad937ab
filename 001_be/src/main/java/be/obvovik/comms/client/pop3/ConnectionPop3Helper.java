/*
 * Downloads POP3 messages from the folder that ConnectorPop3.connect cached in the connection
 * settings under "folder", and lists that folder's messages. get opens the folder read-write and
 * picks a persister from the "smimetype" parameter. It stores either every message or one numbered
 * message, adds a TrackItem per message to the connection's TrackSession, builds an Item holding
 * the headers and notifies the listener. It then closes the folder with expunge, which removes
 * messages flagged deleted. list opens read-write, falls back to read-only, returns Items that
 * carry the Message objects, and closes without expunge.
 */
package be.obvovik.comms.client.pop3;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.GlobalStreamPersister;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.SMIMEStreamPersister;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.tools.StringTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Holds only static methods; all working state comes from the ConnectionPop3 passed in, its
 * settings props and its TrackSession.
 */
public class ConnectionPop3Helper
{

  // note the internal version numbering :
  // 1.0.xxx with xxx = running internal revision number
  public final static String VERSION = "1.0.002 (27/12/2004)";


  /**
   * GET service implementation :
   * 
   *   * no remote mask : get all messages of the folder
   *   * message number in remote mask : get that single message
   *   * messages are removed from the remote host when requested
   */
  public static ItemList get(GetPrms prms, ConnectionPop3 connection) throws CommsException
  {
    // The TrackSession belongs to the connection, so each TrackItem appended to its items vector
    // and each counter change made here can be read back from the connection, even after get
    // throws.
    TrackSession tracksess = connection.getTrackSession();
    Vector vv = tracksess.get__items();
    TrackItem ti = null;
    
    ItemList returnlist = new ItemList();
    Vector itemlistvector = new Vector();



    // With no settings props an empty table is used instead; the folder is otherwise the object
    // the connector cached under "folder".
    Hashtable props = new Hashtable();
    if (connection.getSettings().get__props() != null)
      props = connection.getSettings().get__props();
    
    Folder folder  = (Folder) props.get("folder");
    
    try {
      // Read-write is needed so DELETED flags can be set and later expunged by close(true); an
      // open failure becomes CommsException code 31 before anything is tracked.
      folder.open(Folder.READ_WRITE);									
    } catch (MessagingException ex) {
      throw new CommsException("ERROR Cannot open folder: " + ex.getMessage(),
                                31,
                                "ConnectionPop3Helper.get()",null,null);
    }
    
    // remote mask = ID
    String number = "";
    // An empty remote mask selects every message in the folder; any other value is parsed as one
    // message number further down.
    boolean todelete = false;
    if (prms.get__remotemask() != null)
      number = prms.get__remotemask();
      
    // remove from remote host?
    todelete = prms.get__removewhenok();
 
	// smimetype
	Hashtable h = prms.get__params();
	// Persister choice from the "smimetype" parameter: a missing or empty value uses the
	// connection's own persister, "autodetect" uses GlobalStreamPersister, and any other non-empty
	// value uses SMIMEStreamPersister. For example "autodetect" first sets useSMIME to true, then
	// switches to useGlobal true and useSMIME false.
	boolean useSMIME = false;
	boolean useGlobal = false;
	if (h.get("smimetype") != null && ((String) h.get("smimetype")).length() > 0)
	  {
		useSMIME = true; // we use the SMIME persister
		String _smimetype = h.get("smimetype").toString();
		if (_smimetype.equals("autodetect"))
		{
		  useGlobal = true;
		  useSMIME = false;
		}
	  }
	  
	// The SMIME and global persisters receive the connection rather than the GetPrms, so the
	// GetPrms is put into the settings props under "getparams" and the settings are written back
	// before any message is stored.
	if (useSMIME || useGlobal)
	{
		// we'll need stuff from the getprm container for this
	  ConnectionSettings setts = connection.getSettings();
	  Hashtable params = setts.get__props();
	  params.put("getparams",prms);
	  setts.set__props(params);
	  connection.setSettings(setts);
	}
    
    // getting message(s) ?
    if (number.equals(""))
      {
      
        // get all
	      try{

		      // Track sequence numbers and the persister index both run from i + 1, so the first
		      // message of the folder is numbered 1.
		      Message[] messages = folder.getMessages(); 
		      for (int i=0;i<messages.length;i++)
		      {	      
              // The TrackItem goes into the session before any work, with exitcode -1, so a
              // message that fails part way still leaves a record; success later sets exitcode 0.
              ti = new TrackItem();  // tracklevel = 2 (item)
              vv.addElement(ti);
              ti.sessionid = tracksess.sessionid;
              ti.sequenceno = i + 1;
              ti.starttime = System.currentTimeMillis();
              ti.exitcode = -1; // -1 = unknown
              ti.cmdtype = "GET";
              ti.datasize = messages[i].getSize();
  
              String localfilename = null;
              try {

                // The persist directory is recorded before persisting so it is present on the
                // track item even if the persister throws.
                ti.locallocation = connection.getPersister().getCfg().get__persistdir();
                
                if (useSMIME)
                {
                  SMIMEStreamPersister smimepersister = new SMIMEStreamPersister(connection.getPersister());
                  localfilename = smimepersister.persistStream(messages[i],
                      connection,
                      i + 1,
                      ti,
                      prms.get__storeasis());
                }
                else if (useGlobal) 
                {
                  GlobalStreamPersister globalpersister = new GlobalStreamPersister(connection.getPersister());
                  localfilename = globalpersister.persistStream(messages[i],
                      connection,
                      i + 1,
                      ti,
                      prms.get__storeasis());                  
                }
                else
                {
                  localfilename = connection.getPersister().persistStream(messages[i],
                                                                     connection,
                                                                     i + 1,
                                                                     ti,
                                                                     prms.get__storeasis());
                }
                // The DELETED flag is set only after the persister returned normally, so a message
                // that failed to store is never flagged; cmdtype then reads "GET/DEL". The
                // deletion itself happens only when the folder is closed with expunge.
                if (todelete)
                {
                  messages[i].setFlag(Flags.Flag.DELETED,true);
                  ti.cmdtype = ti.cmdtype.concat("/DEL");
                }

              } catch (CommsException ce)
              {

                  // A persister failure counts as a warning: item exitcode 1, one more get error,
                  // and the session exitcode moves from 0 to 1 but keeps any earlier non-zero
                  // code. Closing with expunge still deletes messages flagged earlier in the loop.
                  // The rethrow abandons the remaining messages and no ItemList is returned.
                  ti.exitcode = 1;
                  ti.errormsg = ce.getMessage();
                  tracksess.errormsg = ce.getMessage();

                  tracksess.count_get_error++;

                  if (tracksess.exitcode == 0)
                    tracksess.exitcode = 1;   // warning

                  if (folder.isOpen())																		 // we normally shouldn't do this !
                    folder.close(true);

                  throw ce;
              }
  
              ti.localname = localfilename;
              ti.set__remotelocation(folder.toString());
              ti.set__remotename(messages[i].getSubject());

              ti.set__itemtime(StringTools.dateToLong(messages[i].getSentDate()));

              // Each address list is joined with ";", so from addresses a and b give "a;b". Each
              // lookup has its own try, so a failure only leaves that field "" and processing
              // continues.
              String m_from = "";
              String m_to = "";
              String m_subj = "";
              String m_replyto = "";
              String m_s = "";
              Address[] addr = null;

              try
              {
                m_s = "";
                addr = messages[i].getFrom();
                if (addr != null && addr.length > 0)
                  for (int mf = 0; mf < addr.length; mf++)
                    if (mf <= 0)
                      m_s = m_s + addr[mf].toString();
                    else
                      m_s = m_s + ";" + addr[mf].toString();
                m_from = m_s;
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              try
              {
                m_s = "";
                addr = messages[i].getAllRecipients();

                if (addr != null && addr.length > 0)
                  for (int mf = 0; mf < addr.length; mf++)
                    if (mf <= 0)
                      m_s = m_s + addr[mf].toString();
                    else
                      m_s = m_s + ";" + addr[mf].toString();

                m_to = m_s;
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              try
              {
                m_s = "";
                addr = messages[i].getReplyTo();
                if (addr != null && addr.length > 0)
                  for (int mf = 0; mf < addr.length; mf++)
                    if (mf <= 0)
                      m_s = m_s + addr[mf].toString();
                    else
                      m_s = m_s + ";" + addr[mf].toString();

                m_replyto = m_s;
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              try
              {
                m_subj = messages[i].getSubject();
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              try
              {
                ti.itemtime = StringTools.dateToLong(messages[i].getSentDate());
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              ti.mailfrom = m_from;
              ti.mailto = m_to;
              ti.mailsubject = m_subj;
              ti.mailreplyto = m_replyto;

              // deltatime is in milliseconds and covers persisting plus the header lookups for
              // this message.
              ti.stoptime = System.currentTimeMillis();
              ti.deltatime = ti.stoptime - ti.starttime;
              ti.exitcode = 0;

              tracksess.count_get_ok++;
              // Byte totals use the size the message reports, not the size written locally.
              tracksess.total_bytes_received += messages[i].getSize();

              // return item properties
              Item item = new Item();

              // The id is the folder message number, the same value a later get accepts as remote
              // mask to fetch this one message.
              item.set__id(messages[i].getMessageNumber());
              item.set__location(messages[i].getFolder().getName());

              // The same table is later given to both the Item and the TrackItem, so changes
              // through one are seen through the other.
              Hashtable messprops = new Hashtable();
              item.set__size(messages[i].getSize());
              item.set__name(messages[i].getSubject());

              item.set__timestamp(StringTools.dateToLong(messages[i].getSentDate()));
              // "from" and "replyto" hold Address arrays, empty when absent. Every header is then
              // added under its own name, so a repeated header keeps only its last value.
              // Hashtable keys are case-sensitive, so a "From" header does not replace the "from"
              // entry.
              messprops.put("from", messages[i].getFrom() != null ? messages[i].getFrom() : new Address[0]);
              messprops.put("replyto", messages[i].getReplyTo() != null ? messages[i].getReplyTo() : new Address[0]);
              Enumeration allHeaders = messages[i].getAllHeaders();
              Header header = null;
              if (allHeaders != null)
              {
                while (allHeaders.hasMoreElements())
                {
                  header = (Header) allHeaders.nextElement();
                  messprops.put(header.getName(), header.getValue());
                }
              }
              item.set__props(messprops);
              ti.set__props(messprops);

              // The listener gets each Item as soon as it is built, while the folder is still
              // open.
              if (connection.getListener() != null)
                connection.getListener().itemProcessed(item);

              itemlistvector.add(item);
             }
  
            // Close our folder, but expunge messages marked as deleted.
            if (folder.isOpen()) {
              // Expunge on close is what actually removes the messages flagged DELETED during the
              // loop.
              folder.close(true);
            }	     					
           }catch(MessagingException me)
           {
             // A MessagingException from the loop still closes the folder, which expunges any
             // messages already flagged. It becomes code 33, or code 35 if closing fails too.
             try{
                if (folder.isOpen())
                  folder.close(true);
              }catch(MessagingException men)
              {
                throw new CommsException("ERROR closing folder after MessagingException: "+me.getMessage()
                                            ,35
                                            ,"ConnectionPop3Helper.get()",null,null);
              }
  	         throw new CommsException("ERROR MessagingException: "+me.getMessage()
  	                                  ,33
  	                                  ,"ConnectionPop3Helper.get()",null,null);
           }
	    
      } else 
      // get a single message
      {
        try{
          // A non-numeric mask throws NumberFormatException, which the outer catch turns into code
          // 34 after closing the folder.
          int mno = Integer.parseInt(number);

          ti = new TrackItem();  // tracklevel = 2 (item)
          vv.addElement(ti);
          ti.sessionid = tracksess.sessionid;
          // A single fetch is always tracked and persisted as sequence 1, whatever the message
          // number is.
          ti.sequenceno = 1;
          ti.starttime = System.currentTimeMillis();
          ti.exitcode = -1; // -1 = unknown
          ti.cmdtype = "GET";

          String localfilename = null;

          Message message = null;
          try {

                  ti.set__remotelocation(folder.toString());

                  // Only the upper bound is checked here: with 3 messages in the folder, mask "5"
                  // throws, and the catch below records it as an error with exit 2.
                  if (mno > folder.getMessageCount())
                    throw new MessagingException("Messagenumber "+mno+" exceeds number of present messages"
                                                 +" in folder and therefor doesn't exist!");
                  message = folder.getMessage(mno);
                  
                  ti.locallocation = connection.getPersister().getCfg().get__persistdir();
                  
                  if (useSMIME)
                  {
                    SMIMEStreamPersister smimepersister = new SMIMEStreamPersister(connection.getPersister());
                    localfilename = smimepersister.persistStream(message,
                        connection,
                        1,
                        ti,
                        prms.get__storeasis());
                  }
                  else if (useGlobal) 
                  {
                    GlobalStreamPersister globalpersister = new GlobalStreamPersister(connection.getPersister());
                    localfilename = globalpersister.persistStream(message,
                        connection,
                        1,
                        ti,
                        prms.get__storeasis());                  
                  }
                  else
                  {                  
                    localfilename = connection.getPersister().persistStream(message
                                                                       ,connection
                                                                       ,1
                                                                       ,ti
                                                                       ,prms.get__storeasis());
                  }
                  ti.localname = localfilename;
                  ti.set__remotelocation(folder.toString());

                  ti.set__remotename(message.getSubject());
                  ti.datasize = message.getSize();

                  ti.set__itemtime(StringTools.dateToLong(message.getSentDate()));
                  
                  if (todelete)
                  {
                    message.setFlag(Flags.Flag.DELETED,true);
                    ti.cmdtype = ti.cmdtype.concat("/DEL");
                  }
                  
              } catch (MessagingException me)
              {
                // Server or lookup failures are errors (exitcode 2), while persister failures are
                // warnings (exitcode 1); the session exitcode is only raised from 0, and this case
                // is rethrown as code 34.
                ti.exitcode = 2;
                ti.errormsg = me.getMessage();
                tracksess.errormsg = me.getMessage();

                tracksess.count_get_error++;

                if (tracksess.exitcode == 0)
                  tracksess.exitcode = 2;   // error

                if (folder.isOpen())																		 // we normally shouldn't do this !
                  folder.close(true);

                throw new CommsException("ERROR MessagingException: "+me.getMessage()
                                         ,34
                                         ,"ConnectionPop3Helper.get()",null,null);

              } catch (CommsException ce)
              {

                 ti.exitcode = 1;
                 ti.errormsg = ce.getMessage();
                 tracksess.errormsg = ce.getMessage();

                 tracksess.count_get_error++;

                 if (tracksess.exitcode == 0)
                   tracksess.exitcode = 1;   // warning

                 if (folder.isOpen())																		 // we normally shouldn't do this !
                   folder.close(true);

                 throw ce;
              }

              // From here on the single-message path repeats the metadata, tracking and Item steps
              // of the loop above for one message.
              String m_from = "";
              String m_to = "";
              String m_subj = "";
              String m_replyto = "";
              String m_s = "";
              Address[] addr = null;

              try
              {
                m_s = "";
                addr = message.getFrom();
                if (addr != null && addr.length > 0)
                  for (int mf = 0; mf < addr.length; mf++)
                    if (mf <= 0)
                      m_s = m_s + addr[mf].toString();
                    else
                      m_s = m_s + ";" + addr[mf].toString();
                m_from = m_s;
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              try
              {
                m_s = "";
                addr = message.getAllRecipients();

                if (addr != null && addr.length > 0)
                  for (int mf = 0; mf < addr.length; mf++)
                    if (mf <= 0)
                      m_s = m_s + addr[mf].toString();
                    else
                      m_s = m_s + ";" + addr[mf].toString();

                m_to = m_s;
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              try
              {
                m_s = "";
                addr = message.getReplyTo();
                if (addr != null && addr.length > 0)
                  for (int mf = 0; mf < addr.length; mf++)
                    if (mf <= 0)
                      m_s = m_s + addr[mf].toString();
                    else
                      m_s = m_s + ";" + addr[mf].toString();

                m_replyto = m_s;
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              try
              {
                m_subj = message.getSubject();
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              try
              {
                ti.itemtime = StringTools.dateToLong(message.getSentDate());
              } catch (MessagingException e)
              {
                e.printStackTrace();
              }

              ti.mailfrom = m_from;
              ti.mailto = m_to;
              ti.mailsubject = m_subj;
              ti.mailreplyto = m_replyto;

              ti.stoptime = System.currentTimeMillis();
              ti.deltatime = ti.stoptime - ti.starttime;
              ti.exitcode = 0;

              tracksess.count_get_ok++;
              tracksess.total_bytes_received += message.getSize();

              // return item properties
              Item item = new Item();
              item.set__id(message.getMessageNumber());
              item.set__location(message.getFolder().getName());

              Hashtable messprops = new Hashtable();
              item.set__size(message.getSize());
              item.set__name(message.getSubject());
              item.set__timestamp(StringTools.dateToLong(message.getSentDate()));
              messprops.put("from", message.getFrom() != null ? message.getFrom() : new Address[0]);
              messprops.put("replyto", message.getReplyTo() != null ? message.getReplyTo() : new Address[0]);
              Enumeration allHeaders = message.getAllHeaders();
              Header header = null;
              if (allHeaders != null)
              {
                while (allHeaders.hasMoreElements())
                {
                  header = (Header) allHeaders.nextElement();
                  messprops.put(header.getName(), header.getValue());
                }
              }

              item.set__props(messprops);
              ti.set__props(messprops);

              if (connection.getListener() != null)
                connection.getListener().itemProcessed(item);

              itemlistvector.add(item);
  
          // Close our folder, but expunge messages marked as deleted.
          if (folder.isOpen()) {
            // Closing with expunge removes the message when removewhenok flagged it.
            folder.close(true);
          }										
          }catch(MessagingException me)
          {
            try{
                if (folder.isOpen())
                  folder.close(true);
            }catch(MessagingException men)
            {
                throw new CommsException("ERROR closing folder after MessagingException: "+me.getMessage()
                                            ,35
                                            ,"ConnectionPop3Helper.get()",null,null);
            }
            throw new CommsException("ERROR MessagingException: "+me.getMessage()
                                      ,34
                                      ,"ConnectionPop3Helper.get()",null,null);
          }catch(NumberFormatException ne)
          {
            try{
                if (folder.isOpen())
                  folder.close(true);
            }catch(MessagingException men)
            {
                throw new CommsException("ERROR closing folder after NumberFormatException: "+ne.getMessage()
                                            ,35
                                            ,"ConnectionPop3Helper.get()",null,null);
            }
            throw new CommsException("ERROR remote mask must be a valid id (number) : "+ne.getMessage()
                                      ,34
                                      ,"ConnectionPop3Helper.get()",null,null);
          }
    }
    // An empty folder gives an ItemList with an empty vector, not null.
    returnlist.set__items(itemlistvector);
    return returnlist;
  }

  /**
   * Lists every message of the cached folder without persisting any of them. The "top" flag cached
   * by the connector decides whether size, sent date, subject, from and replyto are read from each
   * message.
   */
  public static ItemList list(ListPrms prms, ConnectionPop3 connection) throws CommsException
  {
    ItemList returnlist = new ItemList();
     
    Hashtable props = new Hashtable();
    if (connection.getSettings().get__props() != null)
      props = connection.getSettings().get__props();
    
    Folder folder  = (Folder) props.get("folder");
    // The connector always caches "top" as a Boolean, true unless the connection props said
    // "false".
    Boolean top_b = (Boolean) props.get("top");
    boolean top = top_b.booleanValue();
        
    try {
          try{         
            // Read-write is tried first; if it fails, read-only is tried. A failure of the
            // read-only open goes to the outer catch and becomes code 21.
            folder.open(Folder.READ_WRITE);
          }catch (MessagingException ex) {  
            // try readonly : maybe we don't have the right to delete messages...
            folder.open(Folder.READ_ONLY);  
          }
          Message[] allmessages = folder.getMessages();
	    
          Vector itemlistvector = new Vector();
          for(int i=0;i<allmessages.length;i++)
            {
              // turn messages into ITEMS
              Message mess = allmessages[i];
  
                // return item properties
                Item item = new Item();
                // The message number and folder name are always filled in, even when top is false.
                item.set__id(mess.getMessageNumber());
                item.set__location(mess.getFolder().getName());
              
                Hashtable messprops = new Hashtable();
                if (top)
                {
                  item.set__size(mess.getSize());
                  item.set__timestamp(StringTools.dateToLong(mess.getSentDate()));
                  item.set__name(mess.getSubject());
                  messprops.put("from", mess.getFrom() != null ? mess.getFrom() : new Address[0]);
                  messprops.put("replyto", mess.getReplyTo() != null ? mess.getReplyTo() : new Address[0]);
                }
                // The Message object itself is kept under "message" whether or not top is set.
                messprops.put("message", allmessages[i]);                
                  
                item.set__props(messprops);
                
                itemlistvector.add(item);
            }
          
          returnlist.set__items(itemlistvector);
          
          // close(false) does not expunge, so list never removes messages from the server.
          folder.close(false);
          
    	  return returnlist;
    }
	     catch(MessagingException ex){
	       throw new CommsException("ERROR MessagingException: "+ex.getMessage(),
	                                21,
	                                "ConnectionPop3Helper.list()",null,null);	     
	     }	    
  }
  
}
