/*
 * Static helpers that run HTTP downloads, uploads (POST or PUT), deletes and remote directory
 * listings for a ConnectionHttp, delegating the wire work to Tools. Each method picks credentials
 * the same way: connection settings first, overridden by the per-call parameters, and cleared
 * entirely unless the connection has alwayssenduserpassword set. get and put build an item array,
 * then for each item record a TrackItem in the connection's TrackSession, call Tools, persist the
 * reply through the connection's persister and run ContentAnalyzer on it. A failing item does not
 * stop the loop: failures are held in a local variable and rethrown as one wrapped CommsException
 * after the loop. put with reply reading sets the persister config's directory to the reply
 * directory and leaves it set.
 */
package be.obvovik.comms.client.http;

import be.obvovik.comms.CheckSums;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ContentAnalyzer;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SimpleFileTools;
import be.obvovik.comms.client.StreamObserverInterface;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.comms.ediint.AS2MDNMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Special Helper class for GET,PUT functionality.
 *
 */

public class ConnectionHttpHelper
{
  public static final String VERSION = "1.0.004 (03/11/2003)";

  /**
   *
   * Calls the methods of <code>be.obvovik.comms.client.http.Tools</code> to fetch the datastream from a remote server.
   * Various parameters are taken into account : eg remote masks.
   * The total datastream is persisted to disk, a filereference is known after receiving the stream, this stream is piped through
   * the <code>be.obvovik.comms.client.ContentAnalyzer</code> class to check the return data of the datastream. This was maybe an EDI-message
   * is was a file which is binary (eg gif).
   *
   * @param getparams GetPrms
   * @param conn ConnectionHttp
   * @throws CommsException
   * @return ItemList
   */
  public static ItemList get (GetPrms getparams, ConnectionHttp conn) throws CommsException
  {
    // Empty result returned as is when nothing matches; on success it is replaced by a list built
    // from the track session.
    ItemList returnvalue = new ItemList ();
    String remotemask = getparams.get__remotemask ();
    // A '*' anywhere in the mask selects listing mode. For example, "*.edi" lists the remote
    // location, while "order.xml" is fetched as one named item.
    int tempi = remotemask.indexOf ("*");
    String myuser = null;
    String mypassword = null;
    
    ConnectionPrms connprms = conn.getSettings ().get__connprms ();
    
    Item item = null;
    Item[] items = null;
    TrackSession tracksess = conn.getTrackSession ();
    TrackItem ti = null;
    // The session's item vector is appended to on every item, so tracking accumulates across calls
    // on the same connection.
    Vector vv = tracksess.get__items ();
    
    // Connection credentials are used only when the username is non-empty and the password is
    // non-null; an empty password is accepted.
    if (connprms.get__username () != null && connprms.get__username ().length () > 0 && 
    	connprms.get__password ()!=null
    	)
    {
        myuser = connprms.get__username ();
        mypassword = connprms.get__password ();
    }
    // user/password params in the getparams overrule system settings !
    if (getparams.get__username () != null && getparams.get__username ().length () > 0 && 
    		getparams.get__password ()!=null
    	)
    {
        myuser = getparams.get__username ();
        mypassword = getparams.get__password ();
    }
    // Without alwayssenduserpassword both values are dropped, whichever source supplied them, so
    // Tools receives null credentials.
    if (! connprms.get__alwayssenduserpassword ()) {
      myuser = null;
      mypassword = null;
    }
    if (tempi >= 0)
    {
      // Listing needs both a remote location and a non-empty parser name; without them the call
      // fails with code 12 before any request.
      if (getparams.get__remotelocation () == null
          || connprms.get__dirlistingparser () == null
          || connprms.get__dirlistingparser ().length () == 0)
      {
        throw new CommsException (
            "ERROR getting data: mask had '*' but no remotelocation/directorylisingparser was specified ",
            12, "ConnectionHttpHelper.get", null, null);
      }
      ItemList list = Tools.getRemoteList (getparams.get__remotelocation (), remotemask,
                                           connprms.get__dirlistingparser (),
                                           conn, myuser, mypassword,
                                           getparams.get__props (),
                                           getparams.get__params (),
      		getparams.get__getdirs ());

      items = list.getItemsAsArray ();
    }
    else
    {
      // Single-file mode: the mask itself becomes the item name under the remote location.
      items = new Item[1];
      item = new Item ();
      item.set__name (remotemask);
      item.set__location (getparams.get__remotelocation ());
      items[0] = item;
    }

    // An empty listing returns early without adding TrackItems or touching session counters.
    if (items == null || items.length == 0)
    {
      return returnvalue;
    }
    InputStream instream = null;
    // The settings' cookie table is passed to every request, so cookies set by one response can
    // reach the next one.
    Hashtable cookies = conn.getSettings ().get__cookies ();
    Properties new_httpheaders = null;
    String filename = "";
    String localfilename = null;
    long now = 0;
    // first exception seen; it does not interrupt the receive loop, the remaining items are still processed
    CommsException wasexception = null;
    // this is functional error
    boolean wasfunctionalerror = false;
    for (int i = 0; i < items.length; i++)
    {
      item = items[i];
      wasfunctionalerror = false;
      // Builds the request path with a leading '/'. For example, location "in" and name "a.txt"
      // give "/in/a.txt", and location "/in/" gives the same. An empty remote mask adds no
      // separator.
      filename = "";
      if (!item.get__location ().startsWith ("/"))
      {
        filename += "/";
      }
      filename += item.get__location ();
      if (! getparams.get__remotemask ().equals ("") && ! item.get__location ().endsWith ("/"))
      {
        filename += "/";
      }
      filename += item.get__name ();
      // A fresh header table is passed empty to Tools for each item and read afterwards for
      // "checksum" and "Content-Type".
      new_httpheaders = new Properties ();
      now = System.currentTimeMillis ();
      // The TrackItem joins the session before the request, so failures are recorded too; -1 marks
      // an unfinished item and sequence numbers start at 1.
      ti = new TrackItem ();
      vv.addElement (ti);
      ti.sessionid = tracksess.sessionid;
      ti.sequenceno = i + 1;
      ti.starttime = now;
      ti.exitcode = -1;
      ti.remotename = filename;
      ti.remotelocation = "";
      ti.cmdtype = "GET";
      try
      {
        // SOAP routing applies only when the connection's "soapgateway" property is exactly "true"
        // (case-sensitive).
        if (connprms.get__props () != null &&
        		(String) connprms.get__props ().get ("soapgateway") != null &&
                 ( (String) connprms.get__props ().get ("soapgateway")).equals ("true"))
        {
          instream = Tools.getStreamFromSOAP (connprms.get__hostname (),
                                              connprms.get__port (), filename,
                                              myuser, mypassword,
                                              getparams.get__props (),
                                              getparams.get__params (), cookies,
                                              new_httpheaders);
        }
        else
        {
          instream = Tools.getStream (connprms.get__hostname (),
                                      connprms.get__port (), filename,
                                      myuser, mypassword,
                                      getparams.get__props (),
                                      getparams.get__params (), cookies,
                                      new_httpheaders);
        }
      }
      catch (CommsException e)
      {
        // Request failure: the item gets exit code 1. The session code is set only if still 0, so
        // the first failure's code stays, while the session message always takes the latest error.
        // The item is then skipped.
        ti.exitcode = 1;
        ti.errormsg = "CommsException:" + e.getMessage ();
        if (tracksess.exitcode == 0)
        {
          tracksess.exitcode = 1;
        }
        tracksess.errormsg = "CommsException:" + e.getMessage ();
        tracksess.count_get_error++;
        if (wasexception == null)
        {
          wasexception = e;
        }
        continue;
      }
      try
      {
        // Writes the response to the persister's store and returns the local file name, which is
        // used below for checks and sizing.
        localfilename = conn.getPersister ().persistStream (instream, conn,
            i + 1, ti);
      }
      catch (CommsException e)
      {
        // Persistence failure uses exit code 2 and skips the item just like a request failure.
        ti.exitcode = 2;
        tracksess.count_get_error++;
        ti.errormsg = "CommsException:" + e.getMessage ();
        tracksess.errormsg = "CommsException:" + e.getMessage ();
        if (tracksess.exitcode == 0)
        {
          tracksess.exitcode = 2;
        }
        if (wasexception == null)
        {
          wasexception = e;
        }
        continue;
      }

      // Stop time and duration are recorded only for items that were persisted; failed items keep
      // exit code -1 or their error code with no stop time.
      now = System.currentTimeMillis ();
      ti.stoptime = now;
      ti.deltatime = ti.stoptime - ti.starttime;
      tracksess.deltatime += ti.deltatime;
      ti.exitcode = 0;
      ti.localname = localfilename;
      ti.locallocation = conn.getPersister ().getCfg ().get__persistdir ();
      
      // check checksum
      if (new_httpheaders != null && new_httpheaders.getProperty("checksum")!=null)
      {
    	  String cc = new_httpheaders.getProperty("checksum");
    	  InputStream in2 = null;
    	  in2 = conn.getPersister().getPersistedStream(localfilename);
    	  if (in2!=null)
    	  {
    		  boolean b = false;
    		  try
    		  {
    			  b = CheckSums.checkCheckSum(in2, cc);
    			  in2.close();
    		  }
    		  catch (IOException eee)
    		  {
    			  try
    			  {
    				  in2.close();
    			  }
    			  catch (Exception eeeee){}
    			  b = false;
    		  }
    		  if (! b)
    		  {
    	          // A mismatch wraps the previous held exception as its cause and sets session
    	          // code 3 if still 0. The continue skips size, content type, OK counting and the
    	          // listener for this item.
    	          wasexception = new CommsException("ERROR getting data:Checksum error ", 12, "ConnectionHttpHelper.get", null, wasexception);
    	          ti.exitcode = 2;
    	          tracksess.count_get_error++;
    	          ti.errormsg = "Checksum error:" + cc;
    	          tracksess.errormsg = ti.errormsg;
    	          if (tracksess.exitcode == 0)
    	          {
    	        	  tracksess.exitcode = 3;
    	          }
				continue;
    		  }
    		  else
    		  {
    			  ti.checksum = cc;
    		  }
    	  }
      }
      
      // ContentAnalyzer may set a non-zero exit code on the item; any non-zero result is treated
      // as a functional error below.
      if (ti.exitcode == 0)
      {
        InputStream in2 = null;
        in2 = conn.getPersister ().getPersistedStream (localfilename);
        if (in2 != null)
        {
          try
          {
            ContentAnalyzer.processStream (in2, ti, getparams);
            in2.close ();
          }
          catch (IOException e)
          {
            // An I/O failure while analysing is reported with exit code 444 and becomes a
            // functional error.
            ti.exitcode = 444;
            System.out.println (e.getMessage ());
            e.printStackTrace ();
          }
        }
        else
        {
          // No persisted stream available means nothing to analyse, so the item counts as
          // successful.
          ti.exitcode = 0;
        }
        if (ti.exitcode != 0)
        {
          wasfunctionalerror = true;
        }
      }
      int fsize = 0;
      try
      {
        // The path is formed by plain concatenation, so the persist directory needs a trailing
        // separator to find the file. A missing file gives length 0, and sizes above
        // Integer.MAX_VALUE wrap when cast to int.
        File ff = new File (ti.locallocation + ti.localname);
        if (ff != null)
        {
          fsize = (int) ff.length ();
        }
      }
      catch (Exception oo)
      {}
      ti.datasize = fsize;
      tracksess.total_bytes_received += (long) fsize;
      if (new_httpheaders != null &&
          new_httpheaders.getProperty ("Content-Type") != null)
      {
        ti.contenttype = new_httpheaders.getProperty ("Content-Type");
      }
      // A functional error overwrites the session exit code with the item's code and replaces any
      // held exception. Depending on the connection's functionalerror_breakloop setting, the loop
      // stops here and later items are not fetched.
      if (wasfunctionalerror)
      {
        tracksess.count_get_error++;
        tracksess.exitcode = ti.exitcode;
        wasexception = new CommsException (
            "Functional error during get:" + ti.exitcode + ":" +
            ti.errormsg, 0, "ConnectionHttpHelper.get", null, null);
        if (connprms.get__functionalerror_breakloop ())
        {
          break;
        }
      }
      else
      {
        tracksess.count_get_ok++;
      }
      // The listener is told only about items that got this far, whether analysis passed or not.
      if (conn.getListener () != null) conn.getListener ().itemProcessed (item);

      conn.getPersister ().getFullStreamName (localfilename);
    }

    // Any held failure turns the whole call into a code 12 exception with the held one as cause,
    // so callers get no ItemList even though the session holds every TrackItem.
    if (wasexception != null)
    {
      throw new CommsException("ERROR getting data: was exception:" + wasexception.getMessage(),
                               12, "ConnectionHttpHelper.get", null, wasexception);
    }
    // The returned list is built from the session and the number of items attempted.
    returnvalue = new ItemList(tracksess, items.length);
    return returnvalue;
  }

  /**
   * Calls the methods of <code>be.obvovik.comms.client.http.Tools</code> to post the datastream to a remote server.
   * The post methods can be exotic and adapted in the <code>ConnectionProps</code> object beeing passed to the methods.
   * If requested, the reply stream will be persisted to disk after calling the methods
   * and piped through the <code>be.obvovik.comms.client.ContentAnalyzer</code> instance.
   *
   * @param putparams PutPrms
   * @param conn ConnectionHttp
   * @throws CommsException
   * @return ItemList
   */
  public static ItemList put (PutPrms putparams, ConnectionHttp conn) throws
      CommsException
  {
    ItemList returnvalue = new ItemList ();

    String localmask = putparams.get__localmask ();
    // A '*' in the local mask enumerates the local folder through SimpleFileTools; otherwise the
    // mask names one file.
    int tempi = localmask.indexOf ("*");
    String myuser = null;
    String mypassword = null;
    String replyfilename = null;

    ConnectionPrms connprms = conn.getSettings ().get__connprms ();

    Item item = null;
    Item[] items = null;
    TrackSession tracksess = conn.getTrackSession ();
    TrackItem ti = null;
    Vector vv = tracksess.get__items ();

    // Only a putmethod of exactly "PUT" selects HTTP PUT; null or any other value posts. The flag
    // also controls how the remote name is built.
    boolean isput = false;
    String cmdtype = "POST";

    if (putparams.get__putmethod () != null &&
        putparams.get__putmethod ().equals ("PUT"))
    {
      isput = true;
      cmdtype = "PUT";
    }

    if (connprms.get__username () != null &&
        connprms.get__username ().length () > 0 &&
        connprms.get__password ()!=null
        )
    {
      myuser = connprms.get__username ();
      mypassword = connprms.get__password ();
    }
    if (putparams.get__username () != null &&
        putparams.get__username ().length () > 0 &&
        putparams.get__password ()!=null
        )
    {
      myuser = putparams.get__username ();
      mypassword = putparams.get__password ();
    }
    if (! connprms.get__alwayssenduserpassword ()) {
        myuser = null;
        mypassword = null;
      }


    if (tempi >= 0) // enumerate the local folder, can be one or more items !
    {
      ItemList list = SimpleFileTools.getLocalList (putparams.
          get__locallocation (), localmask);
      items = list.getItemsAsArray ();
    }
    else
    {
      items = new Item[1];
      item = new Item ();
      item.set__name (localmask);
      item.set__location (putparams.get__locallocation ());
      // With no local location, "." is used unless the name is an existing file path with a
      // parent, which is then split. For example, "out/a.xml" becomes location "out" and name
      // "a.xml".
      if (item.get__location ().equals (""))
      {
      	item.set__location(".");
      	File ffile = null;
      	ffile = new File(item.get__name());
      	if (ffile.exists() && ffile!=null && (ffile.getParent()!=null))
      	{
      		item.set__location(ffile.getParent());
      		item.set__name(ffile.getName());
      	}
      }
      items[0] = item;
    }

    if (items == null || items.length == 0)
    {
      return returnvalue;
    }
    InputStream instream = null;
    Hashtable cookies = conn.getSettings ().get__cookies ();
    Properties new_httpheaders = null;
    long now = 0;
    // first exception seen; it does not interrupt the send loop, the remaining items are still processed
    CommsException wasexception = null;
    File file = null;
    FileInputStream fin = null;
    String remotename = "";
    boolean wasfunctionalerror = false;

    for (int i = 0; i < items.length; i++)
    {
      item = items[i];
      file = new File (item.get__location (), item.get__name ());
      wasfunctionalerror = false;
      // For PUT, the remote mask (or else the item name) is appended to the remote location with a
      // '/' between. For example, "/up" with item "a.xml" gives "/up/a.xml". For POST, the remote
      // location is used unchanged.
      remotename = putparams.get__remotelocation ();
      if (putparams.get__remotemask () != null && putparams.get__remotemask ().length () > 0)
      {
        if (isput)
        {
          if (! remotename.endsWith ("/"))
            remotename += "/";
          remotename += putparams.get__remotemask ();
        }
      }
      else
      {
        if (isput)
        {
          if (! remotename.endsWith ("/"))
            remotename += "/";
          remotename += item.get__name ();
        }
      }
      new_httpheaders = new Properties ();
      now = System.currentTimeMillis ();
      ti = new TrackItem ();
      vv.addElement (ti);
      ti.sessionid = tracksess.sessionid;
      ti.sequenceno = i + 1;
      ti.starttime = now;
      ti.exitcode = -1;
      ti.remotename = item.get__name ();
      ti.remotelocation = remotename;
      ti.localname = item.get__name ();
      ti.locallocation = item.get__location ();
      ti.cmdtype = cmdtype;
      ti.direction = "outbound";
      // The size is taken from the local file before sending and truncated to int; it feeds
      // total_bytes_sent later.
      ti.datasize = (int) file.length ();
      
      // checksum
      if (putparams.get__checksum ()!=null && putparams.get__checksum().length()>0)
      {
    	  // send checksum
    	  // first calc checksum
    	  InputStream in2 = null;
    	  // Hashes the file with the algorithm named in the put parameters and stores
    	  // "algorithm:value" under "checksum" in the props sent with the request. On any error
    	  // this is skipped and the upload proceeds without it.
    	  try
    	  {
				in2 = new FileInputStream(file);
				String sss = CheckSums.checkSum(putparams.get__checksum(), in2);
				in2.close();
				if (sss!=null && sss.length() > 0)
				{
					ti.checksum = sss;
					putparams.get__props().put("checksum", putparams.get__checksum()+":"+sss );
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				try{in2.close();}
				catch (Exception ee){}
			}
      }
      StreamObserverInterface streamobserver = null;
      if (conn.getPersister() != null && conn.getPersister().getStreamObserver() != null)
      {
    	  // The persister's stream observer, if any, is handed to Tools so it can follow the
    	  // upload.
    	  streamobserver = conn.getPersister().getStreamObserver();
      }
      ////////////////// start post
      boolean ediint = false;
      try
      {
      	// The item name is written into the caller's props on every iteration, so each request
      	// carries the current file name.
      	putparams.get__props().put("filename", item.get__name());
        // The SOAP gateway takes precedence. Next, "ediint" is parsed with Boolean, so "TRUE" also
        // matches. Otherwise a plain HTTP post or put is used.
        if (connprms.get__props () != null &&
            (String) connprms.get__props ().get ("soapgateway") != null &&
                 ( (String) connprms.get__props ().get ("soapgateway")).equals (
            "true"))
        {
          instream = Tools.postSOAP (connprms.get__hostname (),
                                     connprms.get__port (), remotename,
                                     myuser, mypassword, file,
                                     new_httpheaders,
                                     putparams.get__props (),
                                     putparams.get__params (), cookies,
                                     isput,
                                     streamobserver);
        }
        else if (connprms.get__props () != null && new Boolean((String)connprms.get__props().get("ediint")).booleanValue())
        {
          ediint = true;

          instream = Tools.postEDIINT (connprms.get__hostname (),
                                       connprms.get__port (), remotename, myuser, mypassword,
                                       file,
                                       new_httpheaders,
                                       putparams.get__props (),
                                       putparams.get__params (), cookies,
                                       isput,
                                       streamobserver);
        }
        else
        {
          instream = Tools.post (connprms.get__hostname (),
                                 connprms.get__port (), remotename,
                                 myuser, mypassword, file,
                                 new_httpheaders,
                                 putparams.get__props (),
                                 putparams.get__params (), cookies, isput, streamobserver);
        }
      }
      catch (FileNotFoundException ee)
      {
        // A missing local file gives item code 1 and session code 7 if still 0, and is held as a
        // code 62 exception.
        ti.exitcode = 1;
        ti.errormsg = "FileNotFoundException :" + ee.getMessage ();
        if (tracksess.exitcode == 0)
        {
          tracksess.exitcode = 7;
        }
        tracksess.errormsg = "FileNotFoundException :" + ee.getMessage ();
        tracksess.count_put_error++;

        if (wasexception == null)
        {
          CommsException uu = new CommsException(
              "ERROR posting data: filenotfoundexception:" +
              ee.getMessage (),
              62,
              "ConnectionHttpHelper.put", null, ee);
          wasexception = uu;
        }
        continue;
      }
      catch (CommsException e)
      {
        // Transfer failure: item code 1, session code 1 if still 0, then the next item.
        ti.exitcode = 1;
        ti.errormsg = "CommsException:" + e.getMessage ();
        if (tracksess.exitcode == 0)
        {
          tracksess.exitcode = 1;
        }
        tracksess.errormsg = "CommsException:" + e.getMessage ();
        tracksess.count_put_error++;
        if (wasexception == null)
        {
          wasexception = e;
        }
        continue;
      }
      //ok posting done, parse the reply if MDN
      if (ediint)
      {
        // The EDIINT reply is buffered fully in memory, in 2000-byte chunks, so it can be parsed
        // as an MDN and then replayed for persistence.
        ByteArrayOutputStream bout = new ByteArrayOutputStream ();
        byte[] b = new byte[2000];
        int read = -1;
        try
        {
          while ( (read = instream.read (b)) > 0)
          {
            bout.write (b, 0, read);
          }
        }
        catch (IOException e)
        {
          // Unlike per-item failures, a read error here aborts the whole put immediately with code
          // 95.
          throw new CommsException("ERROR reading data: " +
                                   e.getMessage (), 95,
                                   "ConnectionHttpHelper.put", null, e);
        }
        byte[] buffer = bout.toByteArray ();
        AS2MDNMessage as2mdn = null;
        try
        {
          if (buffer != null && buffer.length > 0)
          {
            // Any parse exception leaves the MDN null, which is then treated as a non-MDN reply.
            as2mdn = Tools.parseMDN (new ByteArrayInputStream (buffer),
                                     new_httpheaders);
          }
        }
        catch (Exception e)
        {
          as2mdn = null;
        }
        // The MDN is evaluated only when props exist and carry no Receipt-Delivery-Option, which
        // in AS2 requests the receipt separately instead of in this reply.
        if (putparams.get__props () != null && putparams.get__props ().get ("Receipt-Delivery-Option") == null)
        {
          if (as2mdn == null)
          {
            ti.exitcode = 1;
            ti.errormsg = "EDIINT error:non AS2 MDN response returned";
            wasfunctionalerror = true;
          }
          else
          {
            try
            {
              // MIME-part headers and MDN properties are merged, with properties overriding
              // duplicate keys, before looking up Disposition.
              Hashtable h = as2mdn.getHeadersFromMimePart ();
              if (h == null)
                h = new Hashtable ();
              if (as2mdn.getProperties () != null)
                h.putAll (as2mdn.getProperties ());
              String disposition = (String) h.get ("Disposition");
              if (disposition != null && disposition.length () != 0)
              {
                Hashtable result = AS2MDNMessage.parseMDNDisposition (disposition);
                if (result != null && result.size () != 0)
                {
                  //// Ok, we have the disposition : MDN status
                  String a1 = (String) result.get ("disposition-type");
                  String b1 = (String) result.get ("disposition-modifier");
                  // A disposition type other than "processed" (any case) fails the item with the
                  // modifier as its message. For example, "processed" with modifier "Error: x"
                  // fails, while modifier "warning: x" passes.
                  if (! a1.equalsIgnoreCase ("processed"))
                  {
                    ti.exitcode = 1;
                    ti.errormsg = b1;
                    wasfunctionalerror = true;
                  }
                  else // processed, check the modifier
                    // remark : disposition is formatted on error:description
                  if (b1.startsWith ("error") || b1.startsWith ("failure") ||
                          b1.startsWith ("Error") || b1.startsWith ("Failure")
                      )
                  {
                    ti.exitcode = 1;
                    ti.errormsg = b1;
                    wasfunctionalerror = true;
                  }
                  else
                  {
                    ti.exitcode = 0;
                  }
                }
                else
                {
                  ti.exitcode = 1;
                  ti.errormsg =
                      "EDIINT error:AS2 MDN response  have wrong Disposition MDN header";
                  wasfunctionalerror = true;
                }
              }
              else
              {
                ti.exitcode = 1;
                ti.errormsg =
                    "EDIINT error:AS2 MDN response doesn't have Disposition MDN header";
                wasfunctionalerror = true;
              }
            }
            catch (Exception e)
            {
              // Unexpected errors while evaluating the MDN abort the whole put with code 62 rather
              // than being held.
              throw new CommsException("ERROR EDIINT:" + e.getMessage (),
                                       62,
                                       "ConnectionHttpHelper.put", null, e);
            }
          }
        }
        // The buffered bytes are replayed so the reply can still be persisted below.
        instream = new ByteArrayInputStream (buffer);
      }

      /////// only read back the reply stream when the put params ask for it
      if (putparams.get__readinputstreamafterput ())
      {
      	// persist the reply in the reply message dir
      	conn.getPersister().getCfg().set__persistdir(putparams.get__replymsgdir());
        // The persister's directory is switched to the reply directory and not restored, so later
        // persistence through the same config writes there.
        try
        {
          replyfilename = conn.getPersister ().persistStream (instream, conn,
              i + 1, ti);
          try
          {
            instream.close ();
          }
          catch (IOException e)
          {
            e.printStackTrace ();
          }
        }
        catch (CommsException e)
        {
          // Failing to persist the reply uses code 2 and skips timing, counters and the listener
          // for this item.
          ti.exitcode = 2;
          tracksess.count_put_error++;
          ti.errormsg = "CommsException:" + e.getMessage ();
          tracksess.errormsg = "CommsException:" + e.getMessage ();
          if (tracksess.exitcode == 0)
          {
            tracksess.exitcode = 2;
          }
          if (wasexception == null)
          {
            wasexception = e;
          }
          continue;
        }

        //////////////////////////
        FileInputStream ffin = null;
        try
        {
        	String xdir;
        	xdir = conn.getPersister().getCfg().get__persistdir();
        	File zfile = null;
        	// The reply file is resolved inside the persist directory when one is set, otherwise
        	// against the working directory.
        	if (xdir != null && ! xdir.equals(""))
        	{
                	zfile = new File(xdir, replyfilename);
        	}
        	else
        	{
        		zfile = new File(replyfilename);
        	}
        	// Replies of 0 or 1 byte are not analysed and count as success.
        	if (zfile.length () > 1)
        	{
			    ffin = new FileInputStream (zfile);
			    ContentAnalyzer.processStream (ffin, ti, putparams);
			    ffin.close ();
        	}
        	else
        	{
        		ti.exitcode = 0;
        	}
        }
        catch (Exception e)
        {
          // Analysis exceptions are only printed; the exit code keeps whatever the analyser had
          // set.
          System.out.println (e.getMessage ());
          e.printStackTrace ();
          try
          {
            ffin.close ();
          }
          catch (Exception ee)
          {}
        }
        if (ti.exitcode != 0)
        {
          wasfunctionalerror = true;
        }
      }
      now = System.currentTimeMillis ();
      //
      ti.set__replymsgfilename (replyfilename);
      //
      ti.stoptime = now;
      ti.deltatime = ti.stoptime - ti.starttime;
      tracksess.deltatime += ti.deltatime;
      // Bytes sent are counted even for items that end in a functional error.
      tracksess.total_bytes_sent += (long) ti.datasize;
      // A functional error overwrites the session code, replaces the held exception, and may stop
      // the loop per functionalerror_breakloop.
      if (wasfunctionalerror)
      {
        tracksess.count_put_error++;
        tracksess.exitcode = ti.exitcode;
        wasexception = new CommsException (
            "Functional error during post:" + ti.exitcode + ":" +
            ti.errormsg, 0, "ConnectionHttpHelper.put", null, null);
        if (connprms.get__functionalerror_breakloop ())
        {
          break;
        }
      }
      else
      {
        ti.exitcode = 0;
        tracksess.count_put_ok++;
      }
      ti.itemtime = item.get__timestamp ();
      tracksess.total_bytes_received += (long) item.get__size ();
      //
      if (conn.getListener () != null) conn.getListener ().itemProcessed (item);
    }

    // Held failures surface as one code 72 exception after all attempted items are tracked.
    if (wasexception != null)
    {
      throw new CommsException("ERROR posting data: was exception:" + wasexception.getMessage(),
                               72, "ConnectionHttpHelper.put", null, wasexception);
    }
    returnvalue = new ItemList(tracksess, items.length);
    return returnvalue;
  }

  /**
   * Calls the methods of <code>be.obvovik.comms.client.http.Tools</code> to delete the datastream on a remote server.
   * The delete methods can be exotic and adapted in the <code>ConnectionProps</code> object beeing passed to the methods.
   *
   * @param delparams RemovePrms
   * @param conn ConnectionHttp
   * @throws CommsException
   * @return ItemList
   */
  public static ItemList remove (RemovePrms delparams, ConnectionHttp conn) throws
      CommsException
  {
    ItemList returnvalue = new ItemList ();

    String myuser = null;
    String mypassword = null;
    String replyfilename = null;

    ConnectionPrms connprms = conn.getSettings ().get__connprms ();

    Item item = null;
    Item[] items = null;
    TrackSession tracksess = conn.getTrackSession ();
    TrackItem ti = null;
    Vector vv = tracksess.get__items ();

    // The flag is never consulted in this method; the command is recorded as "DEL".
    boolean isput = false;
    String cmdtype = "DEL";

    if (connprms.get__username () != null &&
        connprms.get__username ().length () > 0 &&
        connprms.get__password ()!=null
        )
    {
      myuser = connprms.get__username ();
      mypassword = connprms.get__password ();
    }
    if (delparams.get__username () != null &&
        delparams.get__username ().length () > 0 &&
        delparams.get__password ()!=null
        )
    {
      myuser = delparams.get__username ();
      mypassword = delparams.get__password ();
    }
    if (! connprms.get__alwayssenduserpassword ()) {
        myuser = null;
        mypassword = null;
      }


    InputStream instream = null;
    Hashtable cookies = conn.getSettings ().get__cookies ();
    Properties new_httpheaders = null;
    long now = 0;
    CommsException wasexception = null;
    File file = null;
    FileInputStream fin = null;
    String remotename = "";

    // A non-empty mask is appended with one '/' separator. For example, "/in" and "a.txt" give
    // "/in/a.txt"; with no mask the location alone is deleted.
    remotename = delparams.get__remotelocation ();
    if (delparams.get__remotemask () != null && delparams.get__remotemask ().length () > 0)
    {
        if (! remotename.endsWith ("/"))
          remotename += "/";
        remotename += delparams.get__remotemask ();
    }
    new_httpheaders = new Properties ();
    now = System.currentTimeMillis ();
    //
    System.out.println("Deleting item :"+remotename);
    //
    ti = new TrackItem ();
    vv.addElement (ti);
    ti.sessionid = tracksess.sessionid;
    ti.starttime = now;
    ti.exitcode = -1;
    ti.remotename = remotename;
    ti.remotelocation = "";
    ti.cmdtype = cmdtype;
    ti.direction = "outbound";

    try
    {
        // The response stream returned by Tools is not read or closed here.
        instream = Tools.del (connprms.get__hostname (), connprms.get__port (),
                                remotename, myuser, mypassword, new_httpheaders,
                                delparams.get__props (), delparams.get__params (), cookies);
     }
    catch (CommsException e)
    {
        // A failure is recorded but does not return early, so timing is still filled in before the
        // exception is rethrown below.
        ti.exitcode = 1;
         ti.errormsg = "CommsException:" + e.getMessage ();
        if (tracksess.exitcode == 0)
        {
          tracksess.exitcode = 1;
        }
        tracksess.errormsg = "CommsException:" + e.getMessage ();
        tracksess.count_del_error++;
        if (wasexception == null)
        {
          wasexception = e;
        }
    }

      now = System.currentTimeMillis ();
      ti.stoptime = now;
      ti.deltatime = ti.stoptime - ti.starttime;
      // Success is counted only when the delete raised nothing.
      if (wasexception == null)
      {
        ti.exitcode = 0;
        tracksess.count_del_ok++;
      }

      if (conn.getListener () != null) conn.getListener().itemProcessed(item);

 ////////
    if (wasexception != null)
    {
      // A failed delete is rethrown with code 72, wrapping the original.
      throw new CommsException("ERROR deleting data: was exception:" + wasexception.getMessage(),
                               72, "ConnectionHttpHelper.put", null, wasexception);
    }
    // A successful delete returns an empty ItemList; the outcome lives in the track session.
    return returnvalue;
  }

  /**
   * Calls the methods of <code>be.obvovik.comms.client.http.Tools</code> to list the directory to a remote server.
   * The resulting <code>ItemList</code> is simply returned.
   * @param listparams ListPrms
   * @param conn ConnectionHttp
   * @throws CommsException
   * @return ItemList
   */
  public static ItemList list (ListPrms listparams, ConnectionHttp conn) throws CommsException
  {
    ItemList returnvalue = null;
    String myuser = null;
    String mypassword = null;

    // Credential precedence matches the other methods: list parameters override connection
    // settings, and all are cleared without alwayssenduserpassword.
    ConnectionPrms connprms = conn.getSettings().get__connprms();

    if (connprms.get__username()!=null && connprms.get__username().length()>0 && 
    	connprms.get__password()!=null
    	)
    {
        myuser = connprms.get__username();
        mypassword = connprms.get__password();
    }
    // user/password params in the listparams overrule system settings !
    if (listparams.get__username()!=null && listparams.get__username().length()>0 && 
    	listparams.get__password()!=null
    	)
    {
        myuser = listparams.get__username();
        mypassword = listparams.get__password();
    }
    if (! connprms.get__alwayssenduserpassword ()) {
      myuser = null;
      mypassword = null;
    }


    // The mask and parser are passed straight through with no check that a parser is configured,
    // and no TrackItem is recorded. The listing result and any CommsException go straight to the
    // caller.
    returnvalue = Tools.getRemoteList(listparams.get__remotelocation(), listparams.get__remotemask(), 
    						 connprms.get__dirlistingparser(),
                             conn, myuser, mypassword,
                             listparams.get__props(),
                             listparams.get__params(),
                             listparams.get__getdirs());
    return returnvalue;
 }
}
