/*
 * Implements the IMAP side of the Connection interface on top of javax.mail, using a Store, a
 * starting Folder, a mail Session, settings and a TrackSession that a connector injects through
 * the setters before use. getItems resolves a source folder and an optional copy-target folder,
 * then opens the source read-write. It hands each message to a stream persister chosen from the
 * "smimetype" parameter, records a TrackItem per message in the track session and notifies the
 * listener, then copies, flags and closes. listItems only opens the folder and prefetches message
 * data. The getXSLTstatement overloads render connect and get parameters as imap: elements.
 */
package be.obvovik.comms.client.imap;

import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CmdSettings;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionListener;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.GlobalStreamPersister;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.LocationPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SMIMEStreamPersister;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.SitePrms;
import be.obvovik.comms.client.SiteSettings;
import be.obvovik.comms.client.StreamPersisterInterface;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

public class ConnectionImap implements Connection {

	public static final String VERSION="1.0.002 (27/12/2004)";
	/**
	 * Settings whose property table getItems fills with the GetPrms and mail session before S/MIME
	 * or autodetect persisting.
	 */
	private ConnectionSettings setts=null;
	/**
	 * Persister used directly for plain messages and wrapped by the S/MIME and global persisters;
	 * it starts as a SimpleStreamPersister.
	 */
	private StreamPersisterInterface persister=new SimpleStreamPersister();
	private ConnectionListener connlistener=null;
	private long id=0;
	/**
	 * Session tracking shared with the connector; getItems appends a TrackItem per message and
	 * updates its counters, so it must be set before getItems runs.
	 */
	private TrackSession tracksess=null;
	/**
	 * Store used to resolve folder names that start with a slash, and closed by disconnect.
	 */
	private Store store=null;
	/**
	 * Starting folder; names without a leading slash are resolved relative to it.
	 */
	private Folder folder=null;
	private Session mailsession=null;
	
	public ConnectionImap() {
		super();
	}	
	
  public void setFolder(Folder newFolder) {
  	folder=newFolder;
  }
  
  
  public void setSession(Session newSession) {
  	mailsession = newSession;
  }

  
  public void setStore( Store newStore ) {
  	store=newStore;
  }
	
  public long getId() { return id; }
  public void setId(long newId) { id=newId; }
	
	

	
  /**
   * @return be.obvovik.comms.client.StreamPersisterInterface
   */
  public StreamPersisterInterface getPersister() 
  	throws CommsException { return persister; }

	
  /**
   * @param newPersister the new persister to use for storing retrieved messages
   */
  public void setPersister(StreamPersisterInterface newPersister) 
  	throws CommsException {
  		persister=newPersister;
  }

	
	public void setListener(ConnectionListener listener) {
		connlistener=listener;
	}  
	
	public ConnectionListener getListener() {
		return connlistener;
	}

  /**
   * @return be.obvovik.comms.client.ItemList
   * @param prms object containing parameters controlling the get
   */
  public ItemList getItems(GetPrms prms) throws CommsException {
    // The returned list holds the processed javax.mail Message objects, not the Item objects
    // passed to the listener.
    ItemList returnvalue=new ItemList();
    String foldername=null;
    String newfoldername=null;
    Item item=null;
    TrackItem ti=null;

    // Part 1: perform the data transfer for each message present
    Vector vv=getTrackSession().get__items();
    // The message number is 1-based, as in javax.mail, and 0 or less (-1 when unset) means every
    // message. A value above the count throws ArrayIndexOutOfBoundsException below.
    int msgno=prms.get__id();
    String pass=prms.get__remotemask();
    long now=0;
    String localfilename=null;
    // The connection's starting folder is used when no remote location is given.
    Folder currentfolder=folder;//default...
    Folder newfolder=null;
    if (prms != null) {
  		foldername=prms.get__remotelocation();
		newfoldername=prms.get__newlocation();
    	if (foldername != null && foldername.length() > 0) {
    		try {
				// A leading slash means a path from the store root, e.g. "/Archive/Old" is looked
				// up as "Archive/Old" on the store; otherwise the name is relative to the starting
				// folder.
				if (!foldername.startsWith("/")) {
    				currentfolder=currentfolder.getFolder(foldername);
				}
				else {
					currentfolder=store.getFolder(foldername.substring(1));
				}    		    		
    		}
    		catch(MessagingException e) {
    			throw new CommsException("Can't change folder:"+e.getMessage(),0,"ConnectionImap","listItems",e);
    		}
    		catch(Exception ee) {
    			throw new CommsException("Can't change folder:"+ee.getClass().getName()+":"+ee.getMessage(),0,"ConnectionImap","listItems",ee);
    		}    		
    	}
    	// The copy target resolves the same way, but a relative name is taken from the already
    	// resolved source folder, not from the starting one.
    	if (newfoldername != null && newfoldername.length() > 0) {
    		try {
				if (!newfoldername.startsWith("/")) {
					newfolder=currentfolder.getFolder(newfoldername);
				}
				else {
					newfolder=store.getFolder(newfoldername.substring(1));
				}    		
    		}
    		catch(MessagingException e) {
    			throw new CommsException("Can't change folder:"+e.getMessage(),0,"ConnectionImap","listItems",e);
    		}
    		catch(Exception ee) {
    			throw new CommsException("Can't change folder:"+ee.getClass().getName()+":"+ee.getMessage(),0,"ConnectionImap","listItems",ee);
    		}    	 		
    	}
	}    	
    Message[] msgs=null;

	try {
		// The folder is opened read-write because the messages may later be flagged deleted and
		// expunged on close.
		if (!currentfolder.isOpen()) {
			currentfolder.open(Folder.READ_WRITE);
		}
		msgs=currentfolder.getMessages();
	}
	catch(MessagingException e) {
			e.printStackTrace();
			throw new CommsException("Can't get messages from folder:"+e.getMessage(),0,"ConnectionImap","listItems",e);
	}
	catch(Exception ee) {
			throw new CommsException("Can't get messages from folder:"+ee.getClass().getName()+":"+ee.getMessage(),0,"ConnectionImap","listItems",ee);
	}    	
	
	// An empty folder returns an empty list before any tracking, copying or deletion happens.
	if (msgs==null || msgs.length==0) { return returnvalue; }
	
	// E.g. msgno 3 picks msgs[2], and the array is replaced by that one message, so the copy,
	// delete and returned list below all apply to it alone.
	if (msgno > 0) { //we want a particular message out of the folder.
		Message m=msgs[msgno-1];
		msgs=new Message[1];
		msgs[0]=m;
	}
	
	// Use a suitable FetchProfile
    FetchProfile fp = new FetchProfile();
    fp.add(FetchProfile.Item.FLAGS);
    CommsException wasexception=null;
    // loop through all found messages
    String m_from="";
	boolean useSMIME=false;
	boolean useGlobal=false;
    Hashtable h=prms.get__params();
    // A non-empty "smimetype" selects the persister: "autodetect" uses GlobalStreamPersister, any
    // other value uses SMIMEStreamPersister, and an absent or empty value uses the plain
    // persister.
    if (h.get("smimetype") != null && ((String)(h.get("smimetype"))).length() > 0) {
    	useSMIME=true;
    	String _smimetype=h.get("smimetype").toString();
    	useGlobal=_smimetype.equals("autodetect");
    	useSMIME=!useGlobal;
    }
    if (useSMIME || useGlobal) {
		// The GetPrms and mail session are stored in the settings' property table before any
		// message is persisted; the connection itself is passed to each persister below.
		Hashtable props=setts.get__props();
			  			  		
		props.put("getparams",prms);
		props.put("mailsession",mailsession);
		setts.set__props(props);
		
    	
    }
    for (int i = 0; i < msgs.length; i++) {
    	try {
			// The start time is taken before persisting, so deltatime includes the transfer.
			now=System.currentTimeMillis();
			ti=new TrackItem();
			if (useSMIME){
			    SMIMEStreamPersister smimepersister=new SMIMEStreamPersister(getPersister());
	    		// Sequence numbers are 1-based positions in msgs, so a single selected message is
	    		// always 1 whatever msgno was.
	    		localfilename=smimepersister.persistStream(msgs[i],this,i+1,ti,prms.get__storeasis());
			}
			else {
				if (useGlobal){
		       		GlobalStreamPersister globalpersister=new GlobalStreamPersister(getPersister());
			    	localfilename=globalpersister.persistStream(msgs[i],this,i+1,ti,prms.get__storeasis());
				}
				else {
					localfilename=getPersister().persistStream(msgs[i],this,i+1,ti,prms.get__storeasis());
				}
			}
			// The item is registered once persisting succeeds; if a later step in this block
			// throws MessagingException, the catch marks it with exitcode 1.
			vv.addElement(ti);
			ti.sessionid=tracksess.sessionid;
			ti.sequenceno=(i+1);
			ti.starttime=now;
			// -1 marks the transfer as in progress until the success path below sets 0.
			ti.exitcode=-1;
			ti.remotelocation=msgs[i].getFolder().getURLName().toString();
			ti.cmdtype="GET";
			m_from="";
			String m_to="";
			String m_subj="";
			String m_replyto="";
			String m_s="";
			Address[] addr=null;
			try {
				m_s="";
				// Multiple addresses are joined with ';', e.g. two senders A and B give "A;B"; a
				// failure here only leaves the field empty and does not fail the message.
				addr=msgs[i].getFrom();
				if (addr != null && addr.length > 0) {
					for (int mf=0;mf < addr.length;mf++) {
						if (mf <= 0) {
							m_s=m_s+addr[mf].toString();
						}
						else {
							m_s=m_s+";"+addr[mf].toString();
						}
					}
				}
				m_from=m_s;
			} catch (javax.mail.MessagingException e) { e.printStackTrace(); }					  				
			try {
				m_s="";
				addr=msgs[i].getAllRecipients();
				if (addr != null && addr.length > 0) {
					for (int mf=0;mf < addr.length;mf++) {
						if (mf <= 0) {
							m_s=m_s+addr[mf].toString();
						}
						else {
							m_s=m_s+";"+addr[mf].toString();
						}
					}
				}
				m_to=m_s;
			} catch (javax.mail.MessagingException e) { e.printStackTrace(); }					  			
			try {
				m_s="";
				addr=msgs[i].getReplyTo();
				if (addr != null && addr.length > 0) {
					for (int mf=0;mf < addr.length;mf++) {
						if (mf <= 0) {
							m_s=m_s+addr[mf].toString();
						}
						else {
							m_s=m_s+";"+addr[mf].toString();
						}
					}
				}
				m_replyto=m_s;
			} catch (javax.mail.MessagingException e) { e.printStackTrace(); }					  				
			try { m_subj=msgs[i].getSubject(); } catch (javax.mail.MessagingException e) { e.printStackTrace(); }
			try { ti.itemtime=StringTools.dateToLong(msgs[i].getSentDate()); } catch (javax.mail.MessagingException e) { e.printStackTrace(); }
		    ti.mailfrom=m_from;
		    ti.mailto=m_to;
			ti.mailsubject=m_subj;
			ti.mailreplyto=m_replyto;							

		}
		catch (javax.mail.MessagingException e) {
			// A failed message is counted and skipped, and the session exitcode is raised to 1
			// only if it was still 0; the first such failure is kept and rethrown after the loop,
			// so later messages are still processed.
			ti.exitcode=1;
			ti.errormsg="CommsException:"+e.getMessage();	  			
			if (tracksess.exitcode==0) { tracksess.exitcode=1; }
			tracksess.errormsg="CommsException:"+e.getMessage();
			tracksess.count_get_error++;
			if (wasexception==null) { wasexception=new CommsException(e.getMessage(),0,"ConnectionImap","get",e); }
			e.printStackTrace();
			continue;
		}
		now=System.currentTimeMillis();
		ti.stoptime=now;
		ti.deltatime=ti.stoptime-ti.starttime;				
  		ti.exitcode=0;
  		ti.localname=localfilename;
  		// The local path is the persist directory and file name concatenated as they are, so the
  		// directory value must end with a separator for the size to be found.
  		ti.locallocation=getPersister().getCfg().get__persistdir();
  		// A file that can't be read gives size 0; larger sizes are truncated to int.
  		int fsize=0;
  		try {
  			File ff=new File(ti.locallocation+ti.localname);
  			if (ff != null) {
  				fsize=(int)ff.length();
  			}
  		} catch (Exception oo) { ; }
  		ti.datasize=fsize;
  		tracksess.total_bytes_received+=fsize;
  		tracksess.count_get_ok++;
		

			// Builds the Item handed to the listener from the message number, folder name, size,
			// subject, sent date and headers; the same header table becomes the TrackItem's props.
			Message m=msgs[i];

			//create an empty item from imap info
			item=new Item();
			item.set__id(m.getMessageNumber());
			item.set__location(m.getFolder().getName());

			// filter and strip the properties from the message...into an item Hashtable
			Hashtable messprops=new Hashtable();
			try
			{
				item.set__size(m.getSize());
				item.set__name(m.getSubject());
				item.set__timestamp(StringTools.dateToLong(m.getSentDate()));
				messprops.put("from",m.getFrom() != null ? m.getFrom() : new Address[0]);
				messprops.put("replyto",m.getReplyTo() != null ? m.getReplyTo() : new Address[0]);
				Enumeration allHeaders=m.getAllHeaders();
				if (allHeaders != null) {
					while (allHeaders.hasMoreElements()) {
						Header header=(Header)allHeaders.nextElement();
						// Repeated header names, such as several Received lines, keep only the
						// last value because the table is keyed by name.
						messprops.put(header.getName(),header.getValue());
					}
				}
				item.set__props(messprops);
				ti.set__props(messprops);
			}
			catch(javax.mail.MessagingException e) {
				System.err.println("javax.mail.MessagingException"+e.getMessage());
			}
			
			//call the listener to notify about the new item if there's one registered.
			if (this.getListener() != null) {
				this.getListener().itemProcessed(item);
			}


    }//end_of_for

    // After the loop, every message in msgs, including ones that failed to persist, is copied to
    // the target folder (created if missing), and with removewhenok it is flagged deleted; closing
    // with true expunges them.
    try {
    	if (newfolder != null) {
    		if (!newfolder.exists()) {
    			newfolder.create(Folder.HOLDS_MESSAGES);
    		}
    		currentfolder.copyMessages(msgs,newfolder);
    	}
    	if (prms.get__removewhenok()) {
    		currentfolder.setFlags(msgs,new Flags(Flags.Flag.DELETED),true);
    	}
    	currentfolder.close(prms.get__removewhenok());
		if (newfolder != null) {
			// A failure while closing the copy target is only printed and does not fail the call.
			try { newfolder.close(false); } catch (Exception uu) { System.out.println("WARNING: error closing IMAP folder, continuing... error:"+uu.getMessage());}
		}

    }
    catch(MessagingException e) {
    	e.printStackTrace();
		// A failure in copy, delete or close replaces any earlier per-message exception.
		wasexception=new CommsException("ERROR deleting the message: was exception:"+e.getMessage(),12,"ConnectionImap.get",null,e);
    }
    catch(Exception ee) {
    	ee.printStackTrace();
		wasexception=new CommsException("ERROR deleting the message: was exception:"+ee.getClass().getName()+":"+ee.getMessage(),12,"ConnectionImap.get",null,ee);
    }
	// Any recorded failure is rethrown wrapped, so the caller gets an exception instead of the
	// list even though messages were persisted.
	if (wasexception != null) {
		throw new CommsException("ERROR getting data: was exception:"+wasexception.getMessage(),12,"ConnectionImapHelper.get",null,wasexception);
	}
    Vector v=new Vector();
    for (int i=0;i < msgs.length; i++) {
		v.addElement(msgs[i]);
    }
    returnvalue.set__items(v);

	return returnvalue;
  }
  
  public ItemList putItems(PutPrms prms) throws CommsException {
    ItemList returnvalue=null;

    return returnvalue;
  }
  

  /**
   * Resolves the folder like getItems, opens it read-write if it is closed, and prefetches
   * envelope, content info, flags and the X-mailer and Newsgroups headers in one fetch; nothing is
   * persisted, tracked or flagged, and the folder stays open.
   */
  public ItemList listItems(ListPrms prms) throws CommsException {
  	ItemList returnvalue=new ItemList();
  	Folder currentfolder=folder;
  	String foldername=null;
  	
    if (prms != null) {
    	foldername=prms.get__remotelocation();
    	if (foldername != null && foldername.length() > 0) {
    		try {
				if (!foldername.startsWith("/")) {
					currentfolder=currentfolder.getFolder(foldername);
				}
				else {
					currentfolder=store.getFolder(foldername.substring(1));
				}
    		}
    		catch(MessagingException e) {
    			throw new CommsException("Can't change folder:"+e.getMessage(),0,"ConnectionImap","listItems",e);
    		}
    		catch(Exception ee) {
    			throw new CommsException("Can't change folder:"+ee.getClass().getName()+":"+ee.getMessage(),0,"ConnectionImap","listItems",ee);
    		}    		
    	}
	}    	
  	Message[] msgs=null;
    
    // Use a suitable FetchProfile
    try {
        if (!currentfolder.isOpen()) {
        	currentfolder.open(Folder.READ_WRITE);
        }
        msgs = currentfolder.getMessages();
   		FetchProfile fp = new FetchProfile();
	    fp.add(FetchProfile.Item.ENVELOPE);
	    fp.add(FetchProfile.Item.ENVELOPE);
	    fp.add(FetchProfile.Item.CONTENT_INFO);
	    fp.add(FetchProfile.Item.FLAGS);
		fp.add("X-mailer");
		fp.add("Newsgroups");	    
		currentfolder.fetch(msgs, fp);
    }
    catch (MessagingException e) {
    	e.printStackTrace();
    	throw new CommsException("Can't get messages from folder:"+e.getMessage(),0,"ConnectionImap","listItems",e);
    }
    catch (Exception ee) {
    	throw new CommsException("Can't get messages from folder:"+ee.getClass().getName()+":"+ee.getMessage(),0,"ConnectionImap","listItems",ee);
    }
		
	    if (msgs!=null) {
			Vector v=new Vector(msgs.length);
	    	for (int i=0;i < msgs.length;i++) {
				v.addElement(msgs[i]);
			}
	    	returnvalue.set__items(v);
	    }
    return returnvalue;
  }
  
    
  /**
   * @return be.obvovik.comms.client.SiteSettings
   * @param prms object containing parameters controlling the SITE command.
   */
  public SiteSettings site(SitePrms prms) throws CommsException { return null; }

  /**
   * @return be.obvovik.comms.client.CmdSettings
   * @param prms object containing parameters controlling the underlying connection command
   */
  public CmdSettings cmd(CmdPrms prms) throws CommsException { return null; }
  
  /**
   * @param prms object containing parameters controlling the deletion of items
   */
  public void removeItems(RemovePrms prms) throws CommsException { ; }
  
  /**
   * @param prms object containing parameters controlling the location change
   * @return int indicating the success of the location change
   */
  public int changeLocation(LocationPrms prms) throws CommsException { return 0; }
  
  /**
   * @param prms object containing parameters controlling the connection
   */
  public void logon(ConnectionPrms prms) throws CommsException { ; }
  
  /** 
   * @throws CommsException object containing details
   */
  public void logoff() throws CommsException { 
   // Only stamps the session stop time; the store stays open until disconnect.
   if (tracksess != null) {
   	tracksess.stoptime=System.currentTimeMillis();
   }
 }
  
  /** 
   * @throws CommsException object containing details
   */
  public void disconnect() throws CommsException {
  	// The store is closed only when a session was also set, as ConnectorImap.connect does.
  	if (mailsession  != null) {
  		if (store != null) {
			try {
				store.close();
			}
			catch(MessagingException e) {
				throw new CommsException("Can't disconnect",0,"ConnectionImap","disconnect()",e);
			}
  		}
  	}
  }  

	public void setSettings(ConnectionSettings newSettings) throws CommsException {
		setts=newSettings;
	}
		
	public ConnectionSettings getSettings() throws CommsException {
		return setts;
	}
	
  /**
   * @return be.obvovik.comms.client.TrackSession
   */
  public TrackSession getTrackSession() throws CommsException { return tracksess; }
  
  public void setTrackSession(TrackSession newTrackSession) throws CommsException {
  	tracksess=newTrackSession;
  }	
	
	
	public static void main(String args[]) {
	}

	/**
	 * This builds an imap:connect element from the connection parameters. Empty or null values,
	 * and a port of 0 or less, are left out, and values are XML-escaped.
	 */
	public String getXSLTstatement(ConnectionPrms prms) {
		String statement="<imap:connect";
		statement=addToStatement(statement,"host",prms.get__hostname());
		statement=addToStatement(statement,"user",prms.get__username());
		statement=addToStatement(statement,"pwd",prms.get__password());
		statement=addToStatement(statement,"port",prms.get__port());
		if (prms.get__props() != null) {
			// The folder comes from the same "folder" key in the connection props that
			// ConnectorImap.connect reads.
			Object obj=prms.get__props().get("folder");
			String tmp="";
			if (obj != null) {
				tmp=obj.toString();
				statement=addToStatement(statement,"folder",tmp);
			}
		}
		
		statement=statement+"/>";
		return statement;
	}
	
	public String getXSLTstatement(ConnectionPrms prmsConnection, PutPrms prms) {
		return "";
	}
	
	public String getXSLTstatement(ConnectionPrms prmsConnection, GetPrms prms) {
		// E.g. folder "INBOX", msgno 3 and delete true give <imap:get folder="INBOX" msgno="3"
		// delete="true" storeasis="false"/>; a msgno of 0 or -1 is omitted, and storeasis is
		// always written.
		String statement="<imap:get";
		statement=addToStatement(statement,"folder",prms.get__remotelocation());
		statement=addToStatement(statement,"msgno",prms.get__id());
		statement=addToStatement(statement,"delete",String.valueOf(prms.get__removewhenok()));
		statement=addToStatement(statement,"copytofolder",prms.get__newlocation());
		statement=addToStatement(statement,"storeasis",String.valueOf(prms.get__storeasis()));
		
		// The S/MIME key settings are copied from the GetPrms params table under the same names,
		// and only when present.
		if (prms.get__params() != null) {
			Object obj=prms.get__params().get("smimetype");
			String tmp="";
			if (obj != null) {
				tmp=obj.toString();
				statement=addToStatement(statement,"smimetype",tmp);
			}
			obj=prms.get__params().get("privkeyfilename");
			if (obj != null) {
				tmp=obj.toString();
				statement=addToStatement(statement,"privkeyfilename",tmp);				
			}
			obj=prms.get__params().get("privkeypasswd");
			if (obj != null) {
				tmp=obj.toString();
				statement=addToStatement(statement,"privkeypasswd",tmp);				
			}
			obj=prms.get__params().get("signercertfilename");
			if (obj != null) {
				tmp=obj.toString();
				statement=addToStatement(statement,"signercertfilename",tmp);				
			}
		}
		statement=statement+"/>";
		return statement;
	}
	
	public String getXSLTstatement(ConnectionPrms prmsConnection, RemovePrms prms) {
		return "";
	}
	
	private String addToStatement(String statement, String attrib, String value) {
		if (value !=null) {
		if (value.length() > 0) {
			
			// The ampersand is replaced first so the entities added for quotes and angle brackets
			// are not escaped again, e.g. a&"b becomes a&amp;&quot;b.
			statement=statement+" "+attrib+"=\""+value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")+"\"";
		}
		}
		return statement;
	}
	private String addToStatement(String statement, String attrib, int value) {
		String text="";
		// Zero or a negative value becomes the empty string, which the string overload then drops.
		if (value > 0) {
			text=String.valueOf(value);
		}
		return addToStatement(statement,attrib,text);
	}
}
