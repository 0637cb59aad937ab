package be.obvovik.comms.server.actions;

import be.fennoto.jc.storage.FileDescriptor;
import be.fennoto.jc.storage.StorageProvider;
import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.comms.server.ResourceWrapper;
import be.obvovik.comms.server.SerializableRequest;
import be.obvovik.comms.server.StreamPersistInterface;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.tools.Logging;
import be.obvovik.tools.SimpleDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads a persisted upload back from the storage provider, spools it again
 * and hands the request on to the action named by 'ai2'.
 */
public class ActionUploadFromStorage implements ActionInterface {

	//
	// STATIC
	//
	public static final String VERSION = "1.0.004 (28/02/2005)";
	public static final String MSG_WRITERESPONSE = "writeResponse";
	public static final int LOC_WRITERESPONSE = 101;
	//
	// INSTANCE
	//
	private String name="ACTIONUPLOADFROMSTORAGE";
	public static final String AI2 = "ai2";
	public static final String AI3 = "ai3";
	private long lastusedtime=0L;
	private boolean enabled=true;
	private StorageProvider storageProvider;
  
  private ActionInterface lastActionExecuted=null;
  //*** public routines from CLASS ActionInterface
	/**
	 * @see ActionInterface#getLastActionExecuted() 
	 */
	public ActionInterface getLastActionExecuted() {
		return lastActionExecuted;
	}
  
	/**
	 * 
	 * @return String actionid 
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @return long the timestamp (actually the number of ticks) of the last time this action was used
	 */
	public long getLastUsedTime() {
		return lastusedtime;
	}
	
	public void setName(String newName) { name = newName; }
	
	public void setLastUsedTime(long time) { lastusedtime=time; }

  /**
   * Return true if this action is enabled
   * @return boolean true if enabled
	 */
  public boolean isEnabled() { return enabled; }
  
  public void setEnabled(boolean value) { enabled=value; }
	
	
	
	
	//
	// local instance data and code
	//
	private Logging logging;
	//
	
	
  public ActionUploadFromStorage() {
  	logging = new Logging();
  }
  
  /**
   * 
   * @param logging
   */
  public void setLogging(Logging logging) { this.logging = logging; }
	/**
	 * @return Logging instance
	 */
	public Logging getLogging() { return logging; }
  
	 
  /**
   * 
   * @return String
   * @see ActionInterface#getVersion()
   */
  public String getVersion() { return VERSION; }

  /**
   * Return true if the Request is valid for this Action
   *
   * @param req The transport request that is waiting for this type of Action to process it
   */
  public boolean isValid(Request req, CommsServer commserver) throws CommsError {
     Object obj=null;
     obj = req.getProperties().get ("ai");
     if (obj==null) obj = req.getParameters().get("ai");
     if (obj==null) return false;
		 String value = (String)obj;
     if (value.equals(name)) return true;
     return false;
  }

	
	
	
	/**
	 * @see ActionInterface#cloneIt(int)
	 */
	public ActionInterface cloneIt(int clonelevel) {
		ActionUploadFromStorage copy = new ActionUploadFromStorage();
		copy.name = this.name;
		copy.lastusedtime = this.lastusedtime;
		copy.enabled = this.enabled;
		copy.storageProvider = this.storageProvider;
		return copy;
	}
  
  
  /**
   * 
   * @param req
   * @return Response
   * @throws CommsError
   */
  public Response initAction(Request req, CommsServer commserver) throws CommsError {
		Response resp = new Response();
    resp.setSession(req.getSession());
		resp.setContentType("application/xml");
    logging = Logging.getModifiedLogging(
               commserver.getLogging(), commserver.getCfgBase().get__alias()+"."+name+".log");
    // The storage provider is fetched once and kept. Clones share the same provider reference.
    if (storageProvider==null) {
    	storageProvider = ManagementDaemon.getStorageProvider();
    	if (storageProvider==null) {
	    	String msg = "Can't get storageprovider from ManagementDaemon";
	    	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
	      logging.closeAllPluginResources();
	      throw new CommsError(msg);
    	}
    }
		return resp;
  }
 
  
  /**
   * Fetch the persisted stream from storage, spool it and pass it on to the next action
   * @param resp a reference to an output stream. The caller can use this outputstream to write a reply to
   * @throws CommsError
   */
	public void writeResponse(Response resp, CommsServer commserver, Request req)
			throws CommsError {
  	//
  	// get the persistid from the request parameters
    //
		SerializableRequest reqObject = (SerializableRequest)req.getUserObject();
    Hashtable hash = req.getParameters();
    // PERSISTID is read only from the parameters, which ActionUpload never fills, so it must come
    // from elsewhere before this runs.
    if (hash==null || hash.get("PERSISTID")==null) {
    	String msg = "Error during ActionUploadFromStorage.writeResponse, can't get persisted file";
    	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
    	logging.closeAllPluginResources();
    	throw new CommsError(msg);
    }
    String fileid = (String)hash.get("PERSISTID");
    // A non-numeric id throws NumberFormatException here, which is not wrapped in a CommsError.
    FileDescriptor fd = new FileDescriptor(Long.parseLong(fileid));
 
    // get inputStream from storageprovider, and spool it back, 
    // then adjust the request to contain the spoolfile, and then execute
    // the 'ai2' action with this file.
  	// check if ai2 is set in the property/parameters
  	// 
  	String actionname =null;
  	// The ai2 lookup order is property or parameter, then the parameter map, then the
  	// fixed_actioninterface config value. Note that this fallback is fixed_actioninterface, not
  	// fixed_actioninterface2.
  	actionname = req.getPropOrParam(AI2);
    if (actionname==null || actionname.trim().length()==0) {
    	actionname = (String)req.getParameters().get(AI2);
    }
    if (actionname==null || actionname.trim().length()==0) {
    	actionname = commserver.getCfgCommServer().get__fixed_actioninterface();
    }
    if (actionname==null || actionname.trim().length()==0) {
      String msg = "Missing parameter: "+AI2;
	    logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
      logging.closeAllPluginResources();
      throw new CommsError(msg, 1,
              "ActionUploadDatabaseFile.writeResponse","","","",null);
    }
  	try {
    	InputStream in = storageProvider.getData(fd, req.getSession().getUserProfile());
    	//
    	// spool persist file and then execute ai2 on the persisted file
    	//
			ResourceWrapper rw=null;
      try {
      	StreamPersistInterface sp = commserver.getStreamPersister();
      	SimpleDataSource ds = new SimpleDataSource();
      	ds.setInputStream(in);
      	//
        // replace input stream in original request
        req.setDataSource(ds);
          
        rw = sp.persistInputStream(req, commserver);
      }
      catch (IOException e) {
      	String msg = "Can't create new spool file:IOException";
      	logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
      	throw new CommsError(
      			msg,
        		1,
						"ActionIMSMessage.writeResponse", "", "", "", null);
      }
    	finally {
      	// The storage stream is closed once spooling ends, whatever the outcome. Later actions
      	// read the spool file, not this stream.
      	in.close();
      	logging.closeAllPluginResources();
      }
			String msg = "Data from StoragePersister spooled to file, and now invoking action:"+ actionname+",for user:"+reqObject.getUserCredentials();
			if (rw!=null && rw.full_resource_key!=null) msg = msg+", spoolfile:"+rw.full_resource_key;
    	logging.Log(7, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
      // replace action name in request and find suitable requested action that has not yet executed
      
    	// replace ai by ai2 action
    	req.getProperties().put("ai", actionname);
  		// the next action after this one comes from an ai3 property or parameter,
    	// else from the fixed_actioninterface2 tag in the commserver config

    	//
    	// find another action to feed the spooled file to
    	//
    	String actionname2=null;

    	actionname2 = req.getPropOrParam(ActionUploadFromStorage.AI3);
  		
    	// ai3 shifts into ai2, so a chain ai, ai2, ai3 advances one step per action.
    	if (actionname2!=null && actionname2.trim().length()>0) req.getProperties().put("ai2", actionname2);
    	
    	// configured fixed_actioninterface2 is of 'last resort', typically
    	// used for reporting etc purposes
    	// 
    	else if (commserver.getCfgCommServer().get__fixed_actioninterface2()!=null
    			&&commserver.getCfgCommServer().get__fixed_actioninterface2().trim().length()>0) {
    		req.getProperties().put("ai2", commserver.getCfgCommServer().get__fixed_actioninterface2());
    	}
    	
    	ActionInterface ai = 
  			commserver.getActionFinder().getActionForRequest(
  					req, commserver.getActionList(), commserver, actionname);
  			if (ai == null) {
  				String mmsg = "No action found for " + req.getProperties().get("ai");
  				logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, mmsg, null);
          logging.closeAllPluginResources();
  				throw new CommsError(
  						mmsg,
  						1,
  						"SMIMEAction.writeResponse", "", "", "", null);
  			}
  		lastActionExecuted=ai;
  		// The next action runs synchronously, inside this call.
  		ai.initAction(req, commserver);
  		ai.writeResponse(resp, commserver, req);
  	
    	// remove input file, if we read it
      storageProvider.removeData(fd, req.getSession().getUserProfile());
    }
    catch (IOException e) {
    	String mmsg = "cannot get inputStream from StorageProvider for fileid:"+fileid+":"+e.getMessage();
      logging.Log(2, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, mmsg, null);
    	// IOException from the next action is also caught here and reported as a storage read
    	// failure with code 85.
    	throw new CommsError(
    			mmsg,
    			85,
    			"ActionUploadDatabaseFile.writeResponse", "", "", "", e);
    }
    finally {
      logging.closeAllPluginResources();
    }
	}

	/**
	 * @see ActionInterface#doSpool()
	 */
	public boolean doSpool() {
		return true;
	}

	/**
	 * @see ActionInterface#doTrack()
	 */
	public boolean doTrack() {
		return true;
	}

  
}
