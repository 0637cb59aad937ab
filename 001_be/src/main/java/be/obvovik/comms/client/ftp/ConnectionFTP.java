/*
 * Adapts an FTP driver client to the generic Connection interface, covering uploads, downloads,
 * listings, deletions, directory changes, logon and logoff. Every transfer, listing and deletion
 * goes through the JFTPDriverClient given to setClient, which must be set first. They usually
 * change to the requested remote directory with cd, call the driver, then read the affected
 * entries back from the driver's getItems and wrap them in an ItemList. Outcomes are written into
 * the shared TrackSession, either through the Tools helpers or, for persisted downloads, by
 * building TrackItems and counters directly. The server's general type (TRADANET, IBM, GENERIC or
 * other) changes how directories are entered, how items are listed and matched, and how tracks are
 * recorded.
 */
package be.obvovik.comms.client.ftp;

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
import be.obvovik.comms.client.SitePrms;
import be.obvovik.comms.client.SiteSettings;
import be.obvovik.comms.client.StreamPersisterInterface;
import be.obvovik.comms.client.TrackItem;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.comms.client.ftp.driver.JFTPDriverClient;
import be.obvovik.comms.client.ftp.driver.JFTPDriverServerType;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class ConnectionFTP implements Connection{
	
 public static final String VERSION = "1.0.008 (08/10/2004)";
	
 /**
  * Only stored and returned by setSettings and getSettings in this class.
  */
 private ConnectionSettings setts = null;
 private JFTPDriverClient jftpclient = null;
 private boolean delete_when_put_ok = false;
 private boolean delete_when_get_not_ok = false;
 
 private StreamPersisterInterface persister = null;
 private ConnectionListener connlistener = null;
 
 private long id = 0;
 
 /**
  * Shared track record for the session: getItems appends TrackItems and updates its counters
  * directly, the Tools helpers do so for the other operations, and disconnect stamps its stop
  * time. getItems dereferences it without a null check, so it must be set before downloading.
  */
 private TrackSession tracksess = null;
 
 public long getId() { return this.id; }
 public void setId(long i) { this.id = i; }
 
 public StreamPersisterInterface getPersister() throws CommsException {
  return persister;
 }
 
 public void setPersister(StreamPersisterInterface s) throws CommsException {
  this.persister = s;
 }
 
 public void setListener(ConnectionListener listener) { connlistener = listener; }
 public ConnectionListener getListener() { return connlistener; }

 /**
  * Uploads one file when the remote mask is non-empty, otherwise every local file matching
  * localmask via mput, then records the driver's item list as outbound PUT tracks. Extra params:
  * overwrite (default true, used only for a single put), listafterput (pushed to the driver only
  * when present) and sendnooptimeout (non-numeric text becomes 0).
  */
 public ItemList putItems(PutPrms prms) throws CommsException {
  String remotemask = prms.get__remotemask();
  String remotedir = prms.get__remotelocation();
  boolean overwrite = true;
  boolean listafterput = true;
  int sendnooptimeout = 0;
  Hashtable h_extra = prms.get__params();
  if (h_extra != null) {
   String key = "overwrite";
   if (h_extra.containsKey(key))
    overwrite = (new Boolean(h_extra.get(key).toString())).booleanValue();
   key = "listafterput";
   if (h_extra.containsKey(key)) {
    listafterput = (new Boolean(h_extra.get(key).toString())).booleanValue();
    // When the key is absent the driver keeps whatever list-after-put setting it already had,
    // possibly from an earlier call on the same client.
    jftpclient.setListAfterPut(listafterput);
   }
   key = "sendnooptimeout";
   if (h_extra.containsKey(key)) {
    try {
	 sendnooptimeout = Integer.parseInt(h_extra.get(key).toString());
	}
	catch(NumberFormatException nfe) {
	 sendnooptimeout = 0;
	}
   }
  }
  int code = 0;
  // TRADANET servers never get a directory change here. Others change directory only when the
  // current working directory does not already end with remotedir, e.g. cwd "/home/out" with
  // remotedir "out" skips the cd; an empty remotedir always matches, so it never triggers a cd.
  if (jftpclient.myFTPServerType.getGeneralType() != JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET &&
      !jftpclient.CurrentWorkingDirectory.endsWith(remotedir)) {
   // The cd wrapper returns PWD_OK only after a successful change followed by a working-directory
   // query; any other code becomes the exception's error code.
   code = cd(remotedir);
   if (code != JFTPDriverClient.PWD_OK) {
	String msg = "Failed to access the remote directory '" + remotedir + "'.";
	int errcode = code;
	String errloc1 = this.getClass().getName();
	String errloc2 = "putItems(PutPrms)";
	Exception e = null;
	CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
	throw ce;
   }
  }
  String localmask = prms.get__localmask();
  String localdir = prms.get__locallocation();
  // Ensures localdir + localmask forms a path, e.g. "/data/out" and "a.txt" give
  // "/data/out/a.txt".
  if (!localdir.endsWith(File.separator)) localdir += File.separator;
  // This check runs after the remote directory change, so the remote side may already have moved
  // when it throws.
  if (localmask == null || localmask.trim().length() == 0) {
   String msg = "No files found that match '" + localmask + "' on '" + localdir + "'.";
   int errcode = JFTPDriverClient.ERROR_NO_MASK_SPECIFIED;
   String errloc1 = this.getClass().getName();
   String errloc2 = "putItems(PutPrms)";
   Exception e = null;
   CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
   throw ce;
  }
  Vector v_items = null;
  int[] result = null;
  ItemList itemlist = null;
  // A null remote mask throws here; an empty one selects mput with the local mask.
  if (remotemask.length() > 0) {
   // a single file has been provided
   int i = jftpclient.put(localdir + localmask, remotemask, overwrite, sendnooptimeout);
   result = new int[1];
   result[0] = i;
  }
  else {
   result = jftpclient.mput(localmask, localdir, sendnooptimeout);
  }
  // The returned and tracked items come from the driver's state after the transfer, not from the
  // per-file codes in result.
  v_items = jftpclient.getItems();
  itemlist = new ItemList();
  itemlist.set__items(v_items);
  if (jftpclient.myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET) {
   Tools.addItemsToTracksTradanet(v_items, this.tracksess, "PUT", "outbound");
  }
  else {
   Tools.addItemsToTracks(v_items, this.tracksess, "PUT", "outbound");
  }
  return itemlist;
 }
 
 /**
  * Download the matching items and persist each stream through the
  * StreamPersisterInterface.<br/>
  * Optional parameters:<br/>
  * persist : boolean : if 'false', the items are fetched by getItemsNoPersister instead.<br/>
  */
 public ItemList getItems(GetPrms prms) throws CommsException {
  Hashtable h_extra = prms.get__params();
  if (h_extra != null) {
   String key = "persist";
   if (h_extra.containsKey(key)) {
    boolean b = (new Boolean(h_extra.get(key).toString())).booleanValue();
	if (!b)
	 return getItemsNoPersister(prms);
   }
  }
  int code = 0;
  long t_begin = 0;
  long t_end = 0;
  InputStream instream = null;
  String remotefilename = "";
  String localfilename = "";
  boolean completedpendingcommand = true;
  int count = 0;
  Vector v_items = new Vector();
  TrackItem ti = null;
  // Each successful download appends its TrackItem straight into this session vector.
  Vector v_tracks = tracksess.get__items();
  // the following code decides upon the correct way to list existing items,
  // depending upon the target system (file system or tradanet)
  ListPrms prms_list = new ListPrms();
  // TRADANET listings always use the fixed mask "mb" and the caller's mask is applied later in the
  // loop against full path names; other servers list with the caller's mask directly.
  if (jftpclient.myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET) {
   prms_list.set__remotemask("mb");
   prms_list.set__remotelocation(prms.get__remotelocation());
  }
  else {
   prms_list.set__remotemask(prms.get__remotemask());
   prms_list.set__remotelocation(prms.get__remotelocation());
  }
  ItemList itemlist = null;
  // For IBM or GENERIC servers a mask without "*" skips the listing: after the cd, a single Item
  // named by the mask is built, so a missing file only surfaces when getStream fails.
  if ((prms.get__remotemask().indexOf("*") < 0) &&
	  (jftpclient.myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_IBM ||
	   jftpclient.myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_GENERIC)) {
  // in directory we want to get a specific file
   String remotelocation = prms.get__remotelocation();
   if (remotelocation != null && remotelocation.length() > 0) {
    code = cd(remotelocation);
    if (code != JFTPDriverClient.PWD_OK) {
     String msg = "Failed to change directory to '" + remotelocation + "'.";
     CommsException ce = new CommsException(msg, code, this.getClass().getName(), "getItems(GetPrms)", null);
     throw ce;
    }
   }
   Item i = new Item();
   i.set__isdir(false);
   i.set__name(prms.get__remotemask());
   Vector v = new Vector();
   v.addElement(i);
   itemlist = new ItemList();
   itemlist.set__items(v);
  }
  else {
   // listItems performs its own cd to the remote location, so the later getStream by bare name
   // resolves in that directory.
   itemlist = listItems(prms_list);
  }
  Item[] item = itemlist.getItemsAsArray();
  // When the list yields no array, the listing is returned as is and nothing is downloaded.
  if (item == null) return itemlist;
  for (int i = 0; i < item.length; i++) {
   // Directories are skipped and neither counted nor returned.
   if (!item[i].get__isdir()) {
	// download the file - 1st: check if the filename matches the mask
	if (jftpclient.myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET) {
	 String remotemask = prms.get__remotemask();
	 // A mask of "*" keeps every TRADANET item; the other forms below filter by the item's full
	 // path name or its plain name.
	 if (!remotemask.equals("*")) {
	  if (remotemask.startsWith("%%")) {
	   // "%%X" keeps items whose full path contains "%X%", e.g. mask "%%ABC" needs "%ABC%".
	   remotemask = remotemask.substring(2);
	   String itemappref = "";
	   if (item[i].get__fullpathfilename().indexOf("%" + remotemask + "%") == -1)
		continue;
	  }
	  else if (remotemask.startsWith("%")) {
	   remotemask = remotemask.substring(1);
	   // "%S" keeps items containing "%S%"; "%S%A" splits at the second "%", e.g. "%ABC%DEF" gives
	   // sender "ABC" and aprf "DEF" and needs "%ABC%DEF%" in the full path.
	   int pos = remotemask.indexOf("%");
	   if (pos == -1) {
	 	String sender = remotemask;
	    if (item[i].get__fullpathfilename().indexOf("%" + sender + "%") == -1)
	     continue;
	   }
	   else {
	 	String sender = remotemask.substring(0, pos);
	 	String aprf = remotemask.substring(pos + 1);
	    if (item[i].get__fullpathfilename().indexOf("%" + sender + "%" + aprf + "%") == -1)
	     continue;
	   }
	  }
	  else {
	   // Any other mask must equal the item name exactly.
	   if (!remotemask.equals(item[i].get__name()))
	    continue;
	  }
	 }
	}
	t_begin = System.currentTimeMillis();
	// count rises before the transfer is attempted, so an item that later fails still uses up a
	// sequence number.
	count++;
	remotefilename = item[i].get__name();
	ti = new TrackItem();
	ti.sessionid = tracksess.sessionid;
    ti.sequenceno = count;
    ti.starttime = t_begin;
    // Stays -1 until an outcome is known; items that fail below get 1 or 2 but are skipped before
    // being appended to the session tracks or the returned list.
    ti.exitcode = -1;
    ti.remotename = remotefilename;
    ti.remotelocation = prms.get__remotelocation();
    // IBM keeps the requested location; other server types record the item's own location.
    if (jftpclient.myFTPServerType.getGeneralType() != JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_IBM)
     ti.remotelocation = item[i].get__location();
    ti.cmdtype = "GET";
	try {
	 instream = jftpclient.getStream(remotefilename);
	}
	catch(Exception e) {
	 // Exit code 1 marks a failure to open the remote stream. The session exit code is set only
	 // while still 0, so the first error code wins, whereas the session error message is
	 // overwritten by each later failure.
	 ti.exitcode = 1;
	 ti.errormsg = "CommsException:" + e.getMessage() + ":" +
	               jftpclient.getLastReplyString();
	 if (this.tracksess.exitcode == 0) this.tracksess.exitcode = 1;
	 tracksess.errormsg = "CommsException:" + e.getMessage();
     tracksess.count_get_error++;
	 continue;
	}
	try {
	 // The persister returns a file name relative to its persistdir, which the checksum and size
	 // steps below rebuild into a full path.
	 localfilename = getPersister().persistStream(instream, this, count, ti);
 	}
 	catch(Exception e) {
	 e.printStackTrace();
	 // Exit code 2 marks a persist failure; completePending is not called on this path.
	 ti.exitcode = 2;
	 ti.errormsg = "CommsException:" + e.getMessage();
	 if (this.tracksess.exitcode == 0) this.tracksess.exitcode = 2;
     tracksess.count_get_error++;
	 tracksess.errormsg = "CommsException:" + e.getMessage();
     continue;
	}
	// finish the transfer, then verify the hash code if requested
    completedpendingcommand = jftpclient.completePending();
    int exitcode = 0;
    // Checksum verification happens only for HASHING_CHECKSUM and its result becomes the item's
    // exit code; otherwise the exit code is 0.
    if (jftpclient.getHashingType() == JFTPDriverClient.HASHING_CHECKSUM) {
	 exitcode = jftpclient.goCheckHashCode(getPersister().getCfg().get__persistdir() + 
                                            File.separator + localfilename, 
	                                       remotefilename, jftpclient.getTransferMode());
	}
	// deal with exit code
	t_end = System.currentTimeMillis();
    ti.stoptime = t_end;
    ti.deltatime = t_end - t_begin;
    ti.exitcode = exitcode;
    ti.localname = localfilename;
    ti.locallocation = getPersister().getCfg().get__persistdir();
    // Size is read from the persisted file; a missing file gives 0, and the int cast wraps for
    // files larger than Integer.MAX_VALUE bytes.
    int fsize = 0;
    try {
     File ff = new File(ti.locallocation + File.separator + ti.localname);
     if (ff != null)
      fsize = (int)ff.length();
    }
    catch(Exception oo) { ;; }
     ti.datasize = fsize;
     this.tracksess.total_bytes_received += fsize;
     // Counted as OK even when the checksum step produced a non-zero exit code.
     this.tracksess.count_get_ok++;
    if (getListener() != null)
     getListener().itemProcessed(item[i]);
    v_tracks.addElement(ti);
    v_items.addElement(item[i]);
   }
  }
  // The returned list holds only the items actually downloaded, replacing the listing.
  itemlist.set__items(v_items);
  return itemlist;
 }
 
 /**
  * Do a 'mget' command without using the stream persister.<br/>
  * 
  * parameters:<br/>
  * locallocation : String : the local directory where to store get-items in<br/>
  */
 public ItemList getItemsNoPersister(GetPrms prms) throws CommsException {
  // Runs mget into localdir (empty string when locallocation is absent) and requires the item
  // count to equal the result count before recording inbound GET tracks.
  int code = 0;
  String mask = prms.get__remotemask(); 
  String remotelocation = prms.get__remotelocation();
  if (remotelocation != null && remotelocation.length() > 0) {
   code = cd(remotelocation);
   if (code != JFTPDriverClient.PWD_OK) {
    String msg = "Failed to change directory to '" + remotelocation + "'.";
    int errcode = code;
    String errloc1 = this.getClass().getName();
    String errloc2 = "listItems(ListPrms)";
    Exception e = null;
    CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
    throw ce;
   }
  }
  Hashtable h_extra = prms.get__params();
  String localdir = "";
  if (h_extra != null) {
   String key = "locallocation";
   if (h_extra.containsKey(key))
    localdir = h_extra.get(key).toString();
  }
  int[] result = jftpclient.mget(mask, localdir);
  Vector v_items = jftpclient.getItems();
  ItemList itemlist = null;
  // A single ERROR_NO_MASK_SPECIFIED result means the mask could not be used at all.
  if (result.length == 1 && result[0] == JFTPDriverClient.ERROR_NO_MASK_SPECIFIED) {
   String msg = "Failed to evaluate the mask '" + mask + "'.";
   int errcode = result[0];
   String errloc1 = this.getClass().getName();
   String errloc2 = "getItems(GetPrms)";
   Exception e = null;
   CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
   throw ce;
  }
  // With no item vector an empty list is returned and no tracks are written.
  if (v_items == null) {
   itemlist = new ItemList();
  }
  else {
   // E.g. three results but two items throws, with the first result code as error code.
   if (v_items.size() != result.length) {
    String msg = "The number of files transferred (" + result.length +
                 ") does not match the number of items returned " + 
                 v_items.size() + ").";
    int errcode = result[0];
    String errloc1 = this.getClass().getName();
    String errloc2 = "getItems(GetPrms)";
    Exception e = null;
    CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
    throw ce;
   }
   itemlist = new ItemList();
   itemlist.set__items(v_items);
   if (jftpclient.myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET) {
    Tools.addItemsToTracksTradanet(v_items, this.tracksess, "GET", "inbound");
   }
   else {
    Tools.addItemsToTracks(v_items, this.tracksess, "GET", "inbound");
   }
  }
  return itemlist;
 }

 /**
  * Changes to the remote location, lists it with the mask and reads items back. LIST_OK returns
  * them, WARNING_LIST_IS_NULL returns an empty list, and any other code throws with the current
  * working directory in the message.
  */
 public ItemList listItems(ListPrms prms) throws CommsException {
  int code = 0;
  String mask = prms.get__remotemask();
  String remotelocation = prms.get__remotelocation();
  if (remotelocation != null && remotelocation.length() > 0) {
   code = cd(remotelocation);
   if (code != JFTPDriverClient.PWD_OK) {
    String msg = "Failed to change directory to '" + remotelocation + "'.";
    int errcode = code;
    String errloc1 = this.getClass().getName();
    String errloc2 = "listItems(ListPrms)";
    Exception e = null;
    CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
    throw ce;
   }
  }
  // optionally indicate an extra directory when calling listCurrentDirectory
  boolean addextradir = false;
  Hashtable h = prms.get__params();
  if (h != null) {
   String key = "addextradir";
   String b = "false";
   if (h.containsKey(key))
    b = h.get(key).toString();
   // An absent key falls back to "false", so the extra directory is off by default.
   addextradir = (new Boolean(b)).booleanValue();
  }
  code = jftpclient.listCurrentDirectory(mask, addextradir);
  Vector v_items = null;
  v_items = jftpclient.getItems();
  ItemList itemlist = null;
  if (code == JFTPDriverClient.LIST_OK) {
   itemlist = new ItemList();
   itemlist.set__items(v_items);
  }
  else if (code != JFTPDriverClient.WARNING_LIST_IS_NULL) {
   String msg = "Failed to list '" + mask + "' in '" + jftpclient.CurrentWorkingDirectory + "'";
   int errcode = code;
   String errloc1 = this.getClass().getName();
   String errloc2 = "listItems(ListPrms)";
   Exception e = null;
   CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
   throw ce;
  }
  else {
   itemlist = new ItemList();
  }
  return itemlist; 
 }

 /**
  * An empty command returns result code -1 without contacting the server. Otherwise args are
  * appended after a space and the reply lines are joined with no separator; the result code is
  * left unset on that path.
  */
 public SiteSettings site(SitePrms prms) throws CommsException {
  SiteSettings returnvalue = new SiteSettings();
  String command = prms.get__command();
  if (command.length() == 0) {
   returnvalue.set__resulttext("Missing parameter:command");
   returnvalue.set__resultcode(-1);
  }
  else {
   String[] s = null;
   String args = prms.get__args();
   if (args.length() > 0) {
    command = command + " " + args;
   }
   s = jftpclient.sendSiteCmd(command);
   StringBuffer sb = new StringBuffer();
   for (int i = 0; i < s.length; i++) {
    sb.append(s[i]);
   }
   returnvalue.set__resulttext(sb.toString());
  }
  return returnvalue;
 }

 /**
  * Deletes the mask's matches in the remote location and records them as outbound DEL tracks. A
  * single result of 0 records nothing, ERROR_NO_MASK_SPECIFIED throws, any other single code
  * records the items.
  */
 public void removeItems(RemovePrms prms) throws CommsException {
  int[] result = null;
  String mask = prms.get__remotemask();
  String remotelocation = prms.get__remotelocation();
  if (remotelocation != null && remotelocation.length() > 0) {
   int code = cd(remotelocation);
   if (code != JFTPDriverClient.PWD_OK) {
	String msg = "Failed to change directory to '" + remotelocation + "'.";
	int errcode = code;
	String errloc1 = this.getClass().getName();
	String errloc2 = "removeItems(RemovePrms)";
    Exception e = null;
    CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
    throw ce;
   }
  }
  result = jftpclient.mdelete(mask);
  Vector v_items = jftpclient.getItems();
  ItemList itemlist = null;
  if (result.length == 1) {
   if (result[0] != 0) {
    if (result[0] == JFTPDriverClient.ERROR_NO_MASK_SPECIFIED) {
     String msg = "Failed to evaluate the mask '" + mask + "'.";
	 int errcode = result[0];
	 String errloc1 = this.getClass().getName();
	 String errloc2 = "removeItems(RemovePrms)";
     Exception e = null;
     CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
     throw ce;
    }
    itemlist = new ItemList();
    itemlist.set__items(v_items);
    if (jftpclient.myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET) {
     Tools.addItemsToTracksTradanet(v_items, this.tracksess, "DEL", "outbound");
    }
    else {
     Tools.addItemsToTracks(v_items, this.tracksess, "DEL", "outbound");
    }
   } 
  } 
  else if (v_items != null && v_items.size() == result.length) {
   itemlist = new ItemList();
   itemlist.set__items(v_items);
   if (jftpclient.myFTPServerType.getGeneralType() == JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET) {
    Tools.addItemsToTracksTradanet(v_items, this.tracksess, "DEL", "outbound");
   }
   else {
    Tools.addItemsToTracks(v_items, this.tracksess, "DEL", "outbound");
   }
  }
  else {
   // Mismatched counts throw for non-TRADANET servers, e.g. two results but one item; TRADANET
   // servers record whatever items exist, an empty vector if none.
   if (jftpclient.myFTPServerType.getGeneralType() != JFTPDriverServerType.GENERAL_FTPSERVER_TYPE_TRADANET) {
    String msg = "The number of files removed does not match the number of items returned.";
	int errcode = result[0];
	String errloc1 = this.getClass().getName();
	String errloc2 = "removeItems(RemovePrms)";
    Exception e = null;
    CommsException ce = new CommsException(msg, errcode, errloc1, errloc2, e);
    throw ce;
   }
   itemlist = new ItemList();
   if (v_items == null) v_items = new Vector();
   itemlist.set__items(v_items);
   Tools.addItemsToTracksTradanet(v_items, this.tracksess, "DEL", "outbound");
  }
 }

 /**
  * ".." goes through cdup, anything else through cd; either returns PWD_OK on success or the
  * driver's code.
  */
 public int changeLocation(LocationPrms prms) throws CommsException {
  int rv = 0;
  String remotelocation = prms.get__remotelocation();
  if (remotelocation.equals(".."))
   rv = cdup();
  else
   rv = cd(remotelocation);
  return rv;
 }

 public void logon(ConnectionPrms prms) throws CommsException {
  user(prms);
 }

 public void logoff() throws CommsException {
  logout();
 }

 /**
  * The session stop time is stamped after bye whatever bye returned.
  */
 public void disconnect() throws CommsException {
  bye();
  if (this.tracksess != null)
   this.tracksess.stoptime = System.currentTimeMillis();
 }

 public void setSettings(ConnectionSettings c) throws CommsException {
  this.setts = c;
 }

 public ConnectionSettings getSettings() throws CommsException {
  return this.setts;
 }

 public TrackSession getTrackSession() throws CommsException {
  return this.tracksess;
 }

 public void setTrackSession(TrackSession s) throws CommsException {
  this.tracksess = s;
 }
	
 public void setClient(JFTPDriverClient j) {
  this.jftpclient = j;
 }
	
 public JFTPDriverClient getClient() {
  return jftpclient;
 }

 /**
  * The "secure" property, true only for "true" in any case, selects rfc_user; otherwise logonUser.
  * Only ERROR_USER_LOGON_FAILED throws; every other code is returned to the caller.
  */
 public int user(ConnectionPrms prms) throws CommsException {
  int returnvalue = 0;
  String msg = "";
  String username = prms.get__username();
  String password = prms.get__password();
  boolean secured = false;
  Hashtable h = prms.get__props();
  if (h != null) {
   String key = "secure";
   if (h.containsKey(key)) {
    secured = (Boolean.valueOf(h.get(key).toString())).booleanValue();
   }
   if ((secured)) {
	returnvalue = jftpclient.rfc_user(username, password);
	msg = "ERROR: user " + username + " could not log on - " +
	      "check username, private key + password and certificate.";
   }
   else {
	returnvalue = jftpclient.logonUser(username, password);
	msg = "ERROR: user " + username + " could not log on - " +
	      "check username + password";
   }
  }
  else {
   returnvalue = jftpclient.logonUser(username, password);
   msg = "ERROR: user " + username + " could not log on - " +
         "check username + password";
  }
  if (returnvalue == JFTPDriverClient.ERROR_USER_LOGON_FAILED) {
   String errloc1 = getClass().getName();
   String errloc2 = ".user(...)";
   CommsException ce = new CommsException(msg, returnvalue, errloc1, errloc2, null);
   throw ce;
  }
  return returnvalue;
 }

 public int logout() {
  return jftpclient.logoutUser();
 }

 public int bye() {
  return jftpclient.disconnectFTPServer();
 }

 /**
  * A successful change is followed by a working-directory query, whose code (PWD_OK on success) is
  * returned; other driver codes pass through unchanged.
  */
 public int cd(String remotedir) {
  int returnvalue = 0;
  returnvalue = jftpclient.cd(remotedir);
  if (returnvalue == JFTPDriverClient.WORKING_DIRECTORY_CHANGED) {
   returnvalue = jftpclient.getWorkingDirectory();
  }
  return returnvalue;
 }

 /**
  * Same pattern as cd: on CHANGED_TO_PARENT the working-directory query's code is returned
  * instead.
  */
 public int cdup() {
  int returnvalue = 0;
  returnvalue = jftpclient.cdUp();
  if (returnvalue == JFTPDriverClient.CHANGED_TO_PARENT) {
   returnvalue = jftpclient.getWorkingDirectory();
  }
  return returnvalue;
 }

 /**
  * Dispatch a named command (PWD, MKDIR, MODE, CHECKSUM, ...) to ConnectionFTPHelper.
  */
 public CmdSettings cmd(CmdPrms prms) throws CommsException {
  CmdSettings returnvalue = null;
  // Matching is exact and case-sensitive; an unknown name yields result code -1 without contacting
  // the server.
  String cmd = prms.get__command();
  if (cmd.equals("PWD")) {
   returnvalue = ConnectionFTPHelper.pwd(this);
  }
  else if (cmd.equals("MKDIR")) {
   returnvalue = ConnectionFTPHelper.mkdir(this, prms);
  }
  else if (cmd.equals("RMDIR")) {
   returnvalue = ConnectionFTPHelper.rmdir(this, prms);
  }
  else if (cmd.equals("RENAME")) {
   returnvalue = ConnectionFTPHelper.rename(this, prms);
  }
  else if (cmd.equals("MODE")) {
   returnvalue = ConnectionFTPHelper.mode(this, prms);
  }
  else if (cmd.equals("SOCKETTIMEOUT")) {
   returnvalue = ConnectionFTPHelper.sockettimeout(this, prms);
  }
  else if (cmd.equals("DATATIMEOUT")) {
   returnvalue = ConnectionFTPHelper.datatimeout(this, prms);
  }
  else if (cmd.equals("REMOTEVERIFICATION")) {
   returnvalue = ConnectionFTPHelper.remoteverification(this, prms);
  }
  else if (cmd.equals("CLIENTCERTIFICATE")) {
   returnvalue = ConnectionFTPHelper.clientcertificate(this, prms);
  }
  else if (cmd.equals("SERVERKEY")) {
   returnvalue = ConnectionFTPHelper.serverkey(this, prms);
  }
  else if (cmd.equals("ENCRYPTION")) {
   returnvalue = ConnectionFTPHelper.encryption(this, prms);
  }
  else if (cmd.equals("LOCALMODE")) {
   returnvalue = ConnectionFTPHelper.localmode(this, prms);
  }
  else if (cmd.equals("CHECKSUM")) {
   returnvalue = ConnectionFTPHelper.checksum(this, prms);
  }
  else if (cmd.equals("APPEND")) {
   returnvalue = ConnectionFTPHelper.append(this, prms);
  }
  else {
   returnvalue = new CmdSettings();
   returnvalue.set__resulttext("Command '" + cmd + "' not understood.");
   returnvalue.set__resultcode(-1);
  }
  return returnvalue;
 }
 
 /**
  * Build a cc:connect statement for XSLT templates
  */
 public String getXSLTstatement(ConnectionPrms prms) {
  // Empty or null values are omitted; secure, remoteverification and localport appear only when
  // present in the properties.
  String statement = "<cc:connect";
  statement = addToStatement(statement, "host", prms.get__hostname());
  statement = addToStatement(statement, "port", prms.get__port());
  statement = addToStatement(statement, "dirlistingparser", prms.get__dirlistingparser());
  statement = addToStatement(statement, "user", prms.get__username());
  statement = addToStatement(statement, "pwd", prms.get__password());
  String tmp = "";
  if (prms.get__props() != null) {
	  Object obj = prms.get__props().get("secure");
	  if (obj != null) {
		  tmp = obj.toString();
		  statement = addToStatement(statement, "secure", tmp);
	  }
	  obj = prms.get__props().get("remoteverification");
	  if (obj != null) {
		  tmp = obj.toString();
		  statement = addToStatement(statement, "remoteverification", tmp);
	  }
	  obj = prms.get__props().get("localport");
	  if (obj != null) {
		  tmp = obj.toString();
		  statement = addToStatement(statement, "localport", tmp);
	  }
	  
  }
  statement = statement + "/>";
  return statement;
 }
 
 /**
  * Build a cc:put statement for XSLT templates
  */
 public String getXSLTstatement(ConnectionPrms prmsConnection, PutPrms prms) {
  // The remote mask and the connection parameters are not written into this element.
  String statement = "<cc:put";
  statement = addToStatement(statement, "locallocation", prms.get__locallocation());
  statement = addToStatement(statement, "localmask", prms.get__localmask());
  statement = addToStatement(statement, "remotelocation", prms.get__remotelocation());
  statement = statement + "/>";
  return statement;
 }
 
 /**
  * Build a cc:get statement for XSLT templates
  */
 public String getXSLTstatement(ConnectionPrms prmsConnection, GetPrms prms) {
  // ok_trigger and persist are copied from the extra params only when present.
  String statement = "<cc:get";
  statement = addToStatement(statement, "remotelocation", prms.get__remotelocation());
  statement = addToStatement(statement, "remotemask", prms.get__remotemask());
  if (prms.get__params() != null) {
   Object obj = prms.get__params().get("ok_trigger");
   String tmp = "";
   if (obj != null) {
    tmp = obj.toString();
    statement = addToStatement(statement, "ok_trigger", tmp);
   }
   obj = prms.get__params().get("persist");
   if (obj != null) {
    tmp = obj.toString();
    statement = addToStatement(statement, "persist", tmp);
   }
  }
  statement = statement + "/>";
  return statement;
 }
 
 /**
  * Build a cc:delete statement for XSLT templates
  */
 public String getXSLTstatement(ConnectionPrms prmsConnection, RemovePrms prms) {
  String statement = "<cc:delete";
  statement = addToStatement(statement, "remotelocation", prms.get__remotelocation());
  statement = addToStatement(statement, "remotemask", prms.get__remotemask());
  statement = statement + "/>";
  return statement;
 }
 
 /**
  * "&" is escaped first so the entities added afterwards are not escaped again, e.g. a"b&c becomes
  * a&quot;b&amp;c.
  */
 private String addToStatement(String statement, String attrib, String value) {
  // Null or empty values leave the attribute out; values are XML-escaped.
  if (value != null && value.length() > 0)
   statement += " " + attrib + "=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\"";
  return statement;
 }
 
 /**
  * Zero or negative becomes an empty string and the attribute is omitted, e.g. 0 writes nothing
  * while 21 writes the attribute with "21".
  */
 private String addToStatement(String statement, String attrib, int value) {
  String str = "";
  if (value > 0) str = String.valueOf(value);
  return addToStatement(statement, attrib, str);
 }
	
}
