/*
 * Sends local files as outgoing mail through an SMTP server, one message per file, while
 * implementing the generic Connection contract. Apart from putItems, every operation is empty or
 * returns null, "" or 0. putItems reads addressing and format options from the put parameters'
 * property table and resolves a single file or a wildcard list. For each file it picks S/MIME, EDI
 * MIME or plain mail and records a TrackItem in the shared TrackSession. Settings and a non-null
 * track session must be injected first, as ConnectorSmtp.connect does. The getXSLTstatement
 * overloads render connection and put parameters as XML elements.
 */
package be.obvovik.comms.client.smtp;

import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CmdSettings;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionListener;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.LocationPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SimpleFileTools;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.SitePrms;
import be.obvovik.comms.client.SiteSettings;
import be.obvovik.comms.client.StreamObserverInterface;
import be.obvovik.comms.client.StreamPersisterInterface;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.mail.SMIMEMail;
import be.obvovik.mail.SimpleMail;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

public class ConnectionSmtp implements Connection
{
	public static final String VERSION = "1.0.007 (10/03/2004)" ;

  /**
   * Connection parameters from the connector. A hostname longer than one character overrides the
   * put's remote location, and a non-empty username selects the authenticated send overloads.
   */
  private ConnectionSettings setts = null ;
  private StreamPersisterInterface persister = new SimpleStreamPersister();
  private ConnectionListener connlistener = null ;
  private long id = 0 ;

  /**
   * Shared with the connector that created this connection. putItems appends one TrackItem per
   * file to its item vector and updates its counters and exit code, and logoff stamps its stop
   * time.
   */
  private TrackSession tracksess = null ; 
  /**
   * Store, folder and session are only filled through their setters. disconnect uses the store and
   * session, and putItems uses none of the three.
   */
  private Store store = null ;
  private Folder folder = null ;
  private Session mailsession = null ; 
  
  public void setFolder(Folder f)
  {
    this.folder = f ;
  }
      
  public void setSession(Session s)
  {
    this.mailsession = s ;
  }

  public void setStore(Store st)
  {
    this.store = st ;
  }

  public long getId()
  {
    return this.id ;
  }
  public void setId(long l)
  {
    this.id = l ;
  }

  public StreamPersisterInterface getPersister() throws CommsException
  {
    return this.persister ;
  }
  public void setPersister(StreamPersisterInterface s) throws CommsException
  {
    this.persister = s ;
  }

  public void setListener(ConnectionListener listener)
  {
    this.connlistener = listener ;
  }
  public ConnectionListener getListener()
  {
    return this.connlistener ;
  }

  /**
   * Retrieval is not supported over SMTP, so callers get null rather than an empty list.
   */
  public ItemList getItems(GetPrms prms) throws CommsException
  {
    return null ;
  }

  /**
   * Sends each selected file as its own mail and returns the items that went out. A failing file
   * is recorded and skipped, so later files are still tried. If any file failed, code 72 is thrown
   * after the loop instead of returning the list, although the other files were already sent and
   * tracked.
   */
  public ItemList putItems(PutPrms putparams) throws CommsException
  {
    ItemList returnvalue = new ItemList() ; // return params
    Vector resv = new Vector(5) ; // the results
    
    /* messagemask can be a localfilename : does not contain any '*' haracter 
     * or it can be of this type *.txt or file*.txt or for* or *.txt*  */
    String localmask = putparams.get__localmask() ;
    // tempi >= 0 means the mask contains '*' and is treated as a wildcard pattern. Otherwise the
    // mask is one literal file name.
    int tempi = -1 ;
    if (localmask != null) tempi = localmask.indexOf("*") ;

    String myuser = null ;
    String mypassword = null ;
    String replyfilename = null ;

    Item item = null ;
    Item[] items = null ;
    TrackSession tracksess = this.getTrackSession() ;
    TrackItem ti = null ;
	  Vector vv = tracksess.get__items() ;
    boolean isput = false ;
    String cmdtype = "SENDMAIL" ;

	  // these variables can be set in properties 
    String mailserver = "" ;
    // The hostname wins only when longer than one character. For example, a hostname of "" or "x"
    // falls back to putparams' remote location.
    if (setts != null && setts.get__connprms() != null && 
      setts.get__connprms().get__hostname() != null && 
      setts.get__connprms().get__hostname().length() > 1)
      mailserver = setts.get__connprms().get__hostname() ;
    else 
      mailserver = putparams.get__remotelocation() ;

    // Stays 25 unless the "port" property parses as an integer. A value such as "abc" is swallowed
    // by the empty catch and keeps 25.
    int mailserverport = 25 ;
    String from = "" ;
    String to = "" ;  
    String cc = "" ;  
    String bcc = "" ;  
    // The property table must be non-null. Each value is cast to String, so the properties must
    // hold strings.
    Hashtable h = putparams.get__props() ;
    from = (String) h.get("from") ;
    to = (String) h.get("to") ;  
    cc = (String) h.get("cc") ;  
    bcc = (String) h.get("bcc") ;  
    String charset = (String) h.get("charset") ;
    String subject = (String) h.get("subject") ;
    String message = (String) h.get("message") ;
    String spoolfile = (String) h.get("spoolfile") ;
    boolean fileasbody = false ;
    // Only the exact string "true" enables fileasbody. base64fileattachment defaults to true and
    // only the exact string "false" turns it off.
    if (h.get("fileasbody") != null && ((String) h.get("fileasbody")).equals("true")) fileasbody = true ;
	  boolean base64fileattachment = true ;
    if (h.get("base64fileattachment") != null && ((String) h.get("base64fileattachment")).equals("false")) 
    	base64fileattachment = false ;
    
    boolean sendSMIME = false ;
	  // Any non-empty smimetype or edimimetype value enables that mode. When both are set, the
	  // loop checks S/MIME first, so EDI MIME is ignored.
	  if (h.get("smimetype") != null && ((String) h.get("smimetype")).length() > 0) sendSMIME = true ;  
    boolean sendEDIMIME = false ;
    if (h.get("edimimetype") != null && ((String) h.get("edimimetype")).length() > 0) sendEDIMIME = true ;  

    // "true".equals tolerates missing keys, so an absent flag reads as false.
    boolean debug = "true".equals(h.get("debug")) ;
    boolean zip = "true".equals(h.get("zip")) ;
    boolean askdeliverynotification = "true".equals(h.get("askdeliverynotification")) ;
    // Keeps only the first failure. Later failures still update the track data but are not
    // chained.
    CommsException wasexception = null ;
	  // The resolved server is written to the session before any file is tried, so it is recorded
	  // even when every send fails.
	  tracksess.set__hostname(mailserver) ;

    // hier mss exceptions vangen en default mailserverport gebruiken ...
    try {
      String s = (String)h.get("port") ;
      if (s != null) mailserverport = Integer.parseInt(s) ;
      } catch (Exception ee) 
      { }

    // mogelijke smime flags
    boolean implicit = false ;
    boolean checksmimedate = true ;
    // Date validity checking of certificates is on unless the property is exactly "false".
    if (h.get("checkdatevalidity") != null && ((String) h.get("checkdatevalidity")).equals("false")) checksmimedate = false ;
    
    String privkeypasswd = (String) h.get("privkeypasswd") ;
    String privkeyfilename = (String) h.get("privkeyfilename") ; 
    String signercertfilename = (String) h.get("signercertfilename") ; 
    String recipientcertfilename = (String) h.get("recipientcertfilename") ; 

    // Case-insensitive mapping: "Signed" gives 2, "encrypted" gives 3, "signed_and_encrypted"
    // gives 4. An absent or unknown value such as "clear" keeps 1.
    int smimetype = 1 ; // default
    String s = (String) h.get("smimetype") ;
    if (s != null) 
    {
      if (s.equalsIgnoreCase("signed")) smimetype = 2 ; 
      if (s.equalsIgnoreCase("encrypted")) smimetype = 3  ; 
      if (s.equalsIgnoreCase("signed_and_encrypted")) smimetype = 4 ; 
    }

    String edimimeencoding = (String) h.get("edimimeencoding") ;
    // Only the exact upper-case names are kept. "quoted-printable" in lower case, like any other
    // value, becomes "BASE64".
    if (edimimeencoding == null ) edimimeencoding = "BASE64" ;
    else if (!edimimeencoding.equals("QUOTED-PRINTABLE") && !edimimeencoding.equals("BASE64") ) edimimeencoding = "BASE64" ;

    String edimimetypestr = "" ;
    if (sendEDIMIME)
    {
      edimimetypestr = (String) h.get("edimimetype") ;
      // Maps the short EDI name to a content type, ignoring case. For example, "x12" becomes
      // Application/EDI-X12, and an unknown name falls back to Application/EDIFACT.
      if (edimimetypestr.equalsIgnoreCase("edifact")) edimimetypestr = "Application/EDIFACT" ; 
      else
      if (edimimetypestr.equalsIgnoreCase("X12")) edimimetypestr = "Application/EDI-X12" ; 	
      else
      if (edimimetypestr.equalsIgnoreCase("consent")) edimimetypestr = "Application/EDI-Consent" ; 
      else edimimetypestr = "Application/EDIFACT" ; // default to edifact      
    }

    // init smime flags
    if (sendSMIME) implicit = new Boolean((String) h.get("implicit")).booleanValue() ;

    // put all items in an array of items
    if (tempi >= 0)
    {
      // Wildcard case: SimpleFileTools lists the matching files in the local location. An empty
      // match yields no items and no error.
      ItemList list = SimpleFileTools.getLocalList(putparams.get__locallocation(), localmask) ;
      items = list.getItemsAsArray() ;
    }
    else 
    {
      items = new Item[1] ;
      item = new Item() ;
      String ss = putparams.get__locallocation() ; 
      // A separator is added only when the location is non-empty and lacks a trailing slash or
      // backslash. For example, "/data" plus "a.txt" gives "/data/a.txt", while "" plus "a.txt"
      // stays "a.txt".
      if( (!ss.endsWith("\\")) && (!ss.endsWith("/")) && (ss.trim().length() > 0)) 
      	ss = ss+java.io.File.separator ;
      item.set__fullpathfilename(ss+localmask) ;
      items[0] = item ;
    }
    // With no items, an empty ItemList is returned and the track session gets no items.
    if ( ( items != null) && ( items.length != 0) )
    {
      InputStream instream = null ;
      long now = 0 ;
      File file = null ;
      FileInputStream fin = null ;
      
      // One SimpleMail, plus one SMIMEMail when S/MIME is on, is reused for every file. The body
      // mime type is applied once, before the loop, and only when non-empty.
      SimpleMail sm = new SimpleMail() ;
      SMIMEMail smimemail = null ;
      if (sendSMIME) smimemail = new SMIMEMail() ;

      if( (putparams.get__body_mimetype() != null)&&(putparams.get__body_mimetype().length() > 0) ) {
      	sm.body_mimetype = putparams.get__body_mimetype() ;
      	if (sendSMIME) smimemail.body_mimetype = putparams.get__body_mimetype() ;
      }

      for (int i=0; i < items.length; i++)
      {
        // loop over all the items selected, send each item as mail
        item = items[i] ;
        now = System.currentTimeMillis() ;
        ti = new TrackItem() ;
        // The TrackItem joins the session before sending, so failed files appear too. exitcode -1
        // marks "not decided" until the outcome is set.
        vv.addElement(ti) ;
        ti.sessionid = tracksess.sessionid ;
        // Sequence numbers start at 1, while the spool suffix below uses the 0-based loop index.
        ti.sequenceno = i+1 ;
        ti.starttime = now ;
        ti.exitcode = -1 ; // default not done
        ti.remotename = item.get__name() ;
        ti.localname = item.get__name() ; // default
        ti.locallocation = item.get__location() ;
        ti.cmdtype = cmdtype ;
        ti.direction = "outbound" ;
  
        StreamObserverInterface streamobserver = null ;
        if (this.getPersister() != null) if (this.getPersister().getStreamObserver() != null) 
          streamobserver = this.getPersister().getStreamObserver() ;
  
        // first see if we can read the file
        try { 
          String ff = item.get__fullpathfilename() ; 
          // A missing file sets the item's exitcode to 1. The session gets -76 only if its exit
          // code is still 0, so the first failure's code is kept. The loop then moves to the next
          // file.
          if ( (ff != null) && (ff.length() > 0) && (!FileTools.existsFile(ff)) )
          {
            ti.exitcode = 1 ;
            ti.errormsg = "CommsException: file not found: "+ff ;
            if (tracksess.exitcode == 0) tracksess.exitcode = -76 ;
            tracksess.errormsg = "CommsException: file not found: "+ff ;
            tracksess.count_put_error++ ;
            if (wasexception == null) 
            {
              String ss = StringTools.filterCrLf("Exception: file not found: "+ff) ;
              wasexception = new CommsException(ss, 0, "ConnectionSmtp", "putItem", null) ;
            }
            continue ; // don't throw an exception yet, just loop over next item
          } 
          else 
          {
            // Sending mode travels inside the file name as a prefix, and zip wins over fileasbody.
            // For example, "/d/a.txt" with zip becomes "zip:/d/a.txt".
            if (zip) ff = "zip:"+ff ;
            else if (fileasbody) ff = "fileasbody:"+ff ;
            if (sendSMIME) 
            { 
              String username = null ;
              String password = null ;
              // An empty charset is passed on as null.
              if (charset == null || charset.length() == 0) charset = null ;
              if ( (spoolfile != null) && (spoolfile.length() > 0) ) {
              	// With one file the spool name is used as given. With several, each gets the
              	// 0-based index appended, for example "out.spl.0" and "out.spl.1".
              	if (items.length == 1) smimemail.setSpoolfile(spoolfile) ;
              	else smimemail.setSpoolfile(spoolfile+"."+i) ;
              }
              // A non-empty username in the settings selects the overload that takes username and
              // password. Otherwise the unauthenticated overload is called.
              if (setts != null && setts.get__connprms() != null && 
                setts.get__connprms().get__username() != null && 
                (! (setts.get__connprms().get__username().length() == 0) ) )
              {
                username = setts.get__connprms().get__username() ;
                password = setts.get__connprms().get__password() ;
                smimemail.sendMail(mailserver, mailserverport, 
                  username, password, charset, from, to, cc, bcc, subject, message, ff, 
                  smimetype, implicit, false, signercertfilename, privkeyfilename, privkeypasswd, 
                  recipientcertfilename, debug, checksmimedate, putparams.get__params(), askdeliverynotification) ;
              }
              else 
              {
                smimemail.sendMail(mailserver, mailserverport,  
                  charset, from, to, cc, bcc, subject, message, ff, 
                  smimetype, implicit, false, signercertfilename, privkeyfilename, privkeypasswd, 
                  recipientcertfilename, debug, checksmimedate, putparams.get__params(), askdeliverynotification) ;
              }
            } // end of send simpleSMIME
            else if (sendEDIMIME) 
			{	
			  if ( (spoolfile != null) && (spoolfile.length() > 0) ) {
				if (items.length == 1) sm.setSpoolfile(spoolfile) ;
				else sm.setSpoolfile(spoolfile+"."+i) ;
			  }
  			          	
              // The EDI MIME path takes no cc, bcc, message body or credentials. The file is
              // handed over as a stream opened from ff.
              sm.sendEDIMIME(mailserver, mailserverport, 
                charset, from, to, subject, new FileInputStream(ff), edimimetypestr, edimimeencoding, debug) ;
			}
            else
            { 
              String username = null ;
              String password = null ;
			  if ( (spoolfile != null) && (spoolfile.length() > 0) ) {
				if (items.length == 1) sm.setSpoolfile(spoolfile) ;
				else sm.setSpoolfile(spoolfile+"."+i) ;
			  }
  			  // Same credential rule as the S/MIME branch: a non-empty username selects the
  			  // authenticated overload.
  			  if (setts != null && setts.get__connprms() != null && 
                  setts.get__connprms().get__username() != null && 
                  (! (setts.get__connprms().get__username().length() == 0) ) )
              {
                username = setts.get__connprms().get__username() ;
                password = setts.get__connprms().get__password() ;
                sm.sendMail(mailserver, mailserverport, 
                  username, password, charset, from, to, cc, bcc, subject, message, ff, debug, putparams.get__params(), askdeliverynotification, base64fileattachment) ;
              }
              else
              {
                sm.sendMail(mailserver, mailserverport, charset, from, to, cc, bcc, subject, message, ff, debug, putparams.get__params(), askdeliverynotification, base64fileattachment) ;
              }
            }
          }
        } 
        catch (Exception e)
        {
          // all file exceptions or send exceptions 
          ti.exitcode = 1 ;
          // Any exception from opening or sending marks the item failed. The session exit code
          // becomes 1 only if still 0, the stack trace is printed, and the loop continues.
          ti.errormsg = "CommsException:"+e.getMessage() ;
          if (tracksess.exitcode == 0) tracksess.exitcode = 1 ;
          tracksess.errormsg = "CommsException:"+e.getMessage() ;
          tracksess.count_put_error++ ;
          e.printStackTrace() ;
          
          if (wasexception == null)
          {
            String ss = StringTools.filterCrLf("Exception: can't send mail:"+e.getClass().getName()+":"+e.getMessage()) ;
            wasexception = new CommsException(ss, 0, "ConnectoinSmtp", "putItem", e) ;
          }
          continue ; // don't throw an exception yet, just loop over next item
        }

        // if here, then we managed to send this file => exitcode 0 !!!
        now = System.currentTimeMillis() ;
        // Reached only after a send returned normally. The local name becomes the full path, and
        // the timings come from the two currentTimeMillis readings.
        ti.set__localname(item.get__fullpathfilename()) ;
        ti.stoptime = now ;
        ti.deltatime = ti.stoptime - ti.starttime ;
        ti.exitcode = 0 ;
        // The long size is narrowed to int, so sizes above Integer.MAX_VALUE wrap.
        ti.datasize = (int)item.get__size() ;
        ti.itemtime = item.get__timestamp() ;
        tracksess.count_put_ok++ ;   
        // notify the listeners
        if (this.getListener() != null) this.getListener().itemProcessed(item) ;
        resv.addElement(item) ;
      } // end for loop
      // Code 72 is thrown with the first recorded failure as cause. The successful items collected
      // in resv are then not returned.
      if ( wasexception != null )
      {
        // there was at least one problem: throw a general exception
        throw new CommsException("ERROR posting data: was exception:"+wasexception.getMessage(), 
          72, 
          "ConnectionHttpHelper.put", 
          null, wasexception) ;
      }
      returnvalue.set__items(resv) ;
      return returnvalue ;
    } // end if alle message zijn copied
    else return returnvalue ;  
  }

  /**
   * Listing is not supported and yields null.
   */
  public ItemList listItems(ListPrms prms) throws CommsException
  {
    return null ;
  }
  
  public SiteSettings site(SitePrms prms) throws CommsException
  {
    return null ;
  }

  public CmdSettings cmd(CmdPrms prms) throws CommsException
  {
    return null ;
  }

  /**
   * Removal is a no-op, so callers see success without anything happening.
   */
  public void removeItems(RemovePrms prms) throws CommsException
  {
    // do nothing 
  }

  /**
   * Always reports 0, and no location is changed.
   */
  public int changeLocation(LocationPrms params) throws CommsException
  {
    return 0 ;
  }

  /**
   * No server contact happens here; the SMTP conversation takes place inside each send in
   * putItems.
   */
  public void logon(ConnectionPrms prmslogon) throws CommsException
  {
  }

  public void logoff() throws CommsException 
  {
    // Logoff only stamps the session stop time and tolerates a missing session.
    if (tracksess != null) tracksess.stoptime = System.currentTimeMillis() ;	
  }

  public void disconnect() throws CommsException 
  { 
    // The store is closed only when both a session and a store were injected. A close failure is
    // rethrown as a CommsException.
    if ( (this.mailsession != null) && (this.store != null) ) {
      try {
        this.store.close() ;
      } catch ( MessagingException e ) {
        throw new CommsException("Can't disconnect", 0, "ConnectionSmtp", "disconnect()", e) ;
      }
    }
  }
  
  public void setSettings(ConnectionSettings c) throws CommsException
  {
    this.setts = c ;
  }
  
  public ConnectionSettings getSettings() throws CommsException
  {
    return this.setts ;
  }

  public TrackSession getTrackSession() throws CommsException 
  {
    return this.tracksess ;  
  }

  public void setTrackSession(TrackSession s) throws CommsException 
  {
    this.tracksess = s ;  
  }

  public static void main(String[] args)
  {
  }
  
  /* (non-Javadoc)
   * @see be.obvovik.comms.client.Connection#getXSLTstatement(be.obvovik.comms.client.ConnectionPrms)
   */
  public String getXSLTstatement(ConnectionPrms prms) {
  	// The password is written in clear text as an attribute; values are XML-escaped.
  	String rv = "<smtp:connect"; 
  	// Null or empty values are left out. For example, user "u1" with no password gives
  	// <smtp:connect user="u1"/>.
  	rv = addToStatement(rv, "user", prms.get__username());
  	rv = addToStatement(rv, "pwd", prms.get__password());
  	rv = rv+"/>" ;
  	return rv ;
  }
  
  /* (non-Javadoc)
   * @see be.obvovik.comms.client.Connection#getXSLTstatement(be.obvovik.comms.client.ConnectionPrms, be.obvovik.comms.client.PutPrms)
   */
  public String getXSLTstatement(ConnectionPrms prmsConnection, PutPrms prms) {
  	// Attributes follow a fixed order, and only the properties named below are emitted. Keys such
  	// as cc, bcc, spoolfile or checkdatevalidity never appear.
  	String statement = "<smtp:put";
  	statement = addToStatement(statement, "mailserver", prms.get__remotelocation());
  	statement = addToStatement(statement, "location", prms.get__locallocation());
  	statement = addToStatement(statement, "mask", prms.get__localmask());
  	
    // String.valueOf turns a missing body type into the text "null", so bodymimetype="null" is
    // written in that case.
    statement = addToStatement(statement, "bodymimetype", String.valueOf(prms.get__body_mimetype())) ;
    
  	// Property values go through toString here, so non-String values render without a cast.
  	if (prms.get__props() != null) {
  		Object obj = null;
  		String tmp = "";
  
  		obj = prms.get__props().get("from");
  		if (obj != null) {
  			tmp = obj.toString();
  			statement = addToStatement(statement, "from", tmp);
  		}
        obj = prms.get__props().get("port");
        if (obj != null) {
          tmp = obj.toString();
          statement = addToStatement(statement, "port", tmp);
        }
        obj = prms.get__props().get("charset");
        if (obj != null) {
          tmp = obj.toString();
          statement = addToStatement(statement, "charset", tmp);
        }
        obj = prms.get__props().get("to");
        if (obj != null) {
          tmp = obj.toString();
          statement = addToStatement(statement, "to", tmp);
        }
        obj = prms.get__props().get("debug");
        if (obj != null) {
          tmp = obj.toString();
          statement = addToStatement(statement, "debug", tmp);
        }
        obj = prms.get__props().get("zip");
        if (obj != null) {
          tmp = obj.toString();
          statement = addToStatement(statement, "zip", tmp);
        }
        obj = prms.get__props().get("subject");
        if (obj != null) {
          tmp = obj.toString();
          statement = addToStatement(statement, "subject", tmp);
        }
        obj = prms.get__props().get("message");
        if (obj != null) {
          tmp = obj.toString();
          statement = addToStatement(statement, "message", tmp);
        }
        obj = prms.get__props().get("fileasbody");
        if (obj != null) {
          tmp = obj.toString();
          statement = addToStatement(statement, "fileasbody", tmp);
        }
  		obj = prms.get__props().get("smimetype");
  		if (obj != null) {
            tmp = obj.toString();
            statement = addToStatement(statement, "smimetype", tmp);
        }
  		obj = prms.get__props().get("privkeyfilename");
  		if (obj != null) {
            tmp = obj.toString();
            statement = addToStatement(statement, "privkeyfilename", tmp);
        }
  		obj = prms.get__props().get("privkeypasswd");
		if (obj != null) {
           tmp = obj.toString();
           statement = addToStatement(statement, "privkeypasswd", tmp);
        }
  		obj = prms.get__props().get("signercertfilename");
		if (obj != null) {
          tmp = obj.toString();
          statement = addToStatement(statement, "signercertfilename", tmp);
        }
  		obj = prms.get__props().get("recipientcertfilename");
		if (obj != null) {
         tmp = obj.toString();
         statement = addToStatement(statement, "recipientcertfilename", tmp);
        }          
  		obj = prms.get__props().get("implicit");
  		if (obj != null) {
            tmp = obj.toString();
            statement = addToStatement(statement, "implicit", tmp);
        }

        obj = prms.get__props().get("edimimetype");
		if (obj != null) {
           tmp = obj.toString();
           statement = addToStatement(statement, "edimimetype", tmp);
        }
		obj = prms.get__props().get("edimimeencoding");
		if (obj != null) {
		  tmp = obj.toString();
		  statement = addToStatement(statement, "edimimeencoding", tmp);
		}
        
    }
  	statement = statement+"/>";
  	  
  	return statement;
  }
  
  /* (non-Javadoc)
   * @see be.obvovik.comms.client.Connection#getXSLTstatement(be.obvovik.comms.client.ConnectionPrms, be.obvovik.comms.client.GetPrms)
   */
  public String getXSLTstatement(ConnectionPrms prmsConnection, GetPrms prms) {
  	// Get statements are not produced for SMTP; an empty string is returned.
  	return "" ;
  }
  /* (non-Javadoc)
   * @see be.obvovik.comms.client.Connection#getXSLTstatement(be.obvovik.comms.client.ConnectionPrms, be.obvovik.comms.client.RemovePrms)
   */
  public String getXSLTstatement(ConnectionPrms prmsConnection, RemovePrms prms) {
  	// Remove statements are likewise returned as an empty string.
  	return "" ;
  }

  /**
   * Append attr=value to statement when value is not empty
   * @param statement statement to append to
   * @param attrib attributename
   * @param value Value for attribute
   * @return the extended statement
   */
  private String addToStatement(String statement, String attrib, String value) {
  	if (value != null && value.length() > 0) {
  		// '&' is escaped first so the entities added afterwards are not escaped again. For
  		// example, a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
  		statement = statement + " "+attrib+"=\""+value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;")+"\"";
  	}
  	return statement ;
  }
  
  private String addToStatement(String statement, String attrib, int value) {
  	String str = "";
  	// Zero and negative numbers become an empty string, so the attribute is omitted.
  	if (value > 0)
  		str = String.valueOf(value);
	return addToStatement(statement, attrib, str);
  }
  

  
}
