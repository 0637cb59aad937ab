/*
 * Serves one stored audit file to the requesting session as a binary stream. isValid selects this
 * action when the request's "ai" value equals its name, and initAction swaps in a per-alias log
 * and prepares an octet-stream response. writeResponse reads the alias and audit number from the
 * request and resolves the user's download settings for that alias. It then opens a remote data
 * server session with the caller's credentials and uses runQuery to fetch exactly one matching
 * audit record. The file content is copied into the response either through the server's storage
 * persister or from the data server. The logging field is shared state: initAction replaces it,
 * and writeResponse closes its plugin resources on its error paths and in a finally block.
 */
package be.obvovik.comms.server.actions;

import be.fennoto.jc.storage.FileDescriptor;
import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.comms.server.StorageFilePersister;
import be.obvovik.comms.server.StreamPersistInterface;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.parser.ParsedQuery;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.jc.core.AuditFile;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.ActionJCWQDownloadSettings;
import be.obvovik.securitydaemon.properties.ActionJCWQUserSettings;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class ActionDownload implements ActionInterface{
	
  /**
   * isValid compares the request's "ai" value against this name, so setName changes which requests
   * select the action.
   */
  private String name = "ACTIONDOWNLOAD";
  private long lastusedtime = 0;
  private boolean enabled = true;
  private ActionInterface lastActionExecuted = null;
  private Logging logging= new Logging();
  
  public ActionInterface getLastActionExecuted()
    {
      return lastActionExecuted;
    }
    
  public String getName() {return name;}
  public long getLastUsedTime(){return lastusedtime;}
  public void setName(String name){this.name = name;}
  public void setLastUsedTime(long lastusedtime){this.lastusedtime = lastusedtime;}    
  public boolean isEnabled(){return enabled;}
  public void setEnabled(boolean enabled){this.enabled = enabled;}
  public void setLogging(Logging log) {logging = log;}
  public Logging getLogging() {return logging;}
	
	
  /**
   * Check if this request is valid for this action interface.
   * This is determined by the "ai" value in the request properties
   * (or, if absent, the request parameters) matching the action name.
   */
	public boolean isValid(Request req,CommsServer commserver) throws CommsError{
	// Request properties take precedence; the parameters are read only when the property is
	// absent, and absence in both means the request is not for this action.
	Object obj = null;
    obj = req.getProperties().get("ai");

    if (obj == null)
      {
      obj = req.getParameters().get("ai");
      }

    if (obj == null)
      {
      return false;
      }

    String aiName = (String)obj;
    // The match is case-sensitive, so "actiondownload" does not select an action named
    // "ACTIONDOWNLOAD".
    if (aiName.equals(name))
      {
      return true;
      }

    return false;		
		
	}

	public Response initAction(Request req,CommsServer commserver) throws CommsError{
		// The log target is built from the configured alias plus the action name, e.g. alias
		// "main" gives "main.ACTIONDOWNLOAD.log"; writeResponse uses this logger, so initAction
		// must run first.
		logging = Logging.getModifiedLogging(commserver.getLogging(),
				commserver.getCfgBase().get__alias() + "." + name + ".log");
 		Response resp = new Response();
 		resp.setSession(req.getSession());
		// The content type is always binary, whatever kind of audit file is later written.
		resp.setContentType("application/octet-stream");
 		return resp;
	}
	
	public void writeResponse(Response resp,CommsServer commserver,Request req) throws CommsError{
		
		OutputStream out = resp.getContent();
		UserProfile up = req.getSession().getUserProfile();
		// Per-alias download settings are derived from the session's user profile, so each user
		// can have different download sources.
		ActionJCWQUserSettings settings = new ActionJCWQUserSettings(up.getProfile());
		Object obj = null;		
		obj = req.getProperties().get(PRM_JCALIAS);
	    if( obj == null ) obj = req.getParameters().get(PRM_JCALIAS);
		if( obj == null )
			{
			logging.closeAllPluginResources();
			throw new CommsError("Parameter " + PRM_JCALIAS +" is missing");
			}
		String alias = (String)obj;
		
		obj = req.getProperties().get("auditno");
	    if( obj == null ) obj = req.getParameters().get("auditno");
		if( obj == null )
			{
			logging.closeAllPluginResources();
			throw new CommsError("Parameter auditno is missing");
			}
		// The audit number must parse as a decimal int, e.g. "42" gives 42, while "42a" or ""
		// raises a CommsError quoting the raw value.
		int auditno = 0;
		try
		{
			auditno = Integer.parseInt((String)obj);
		}
		
		catch(NumberFormatException e1)
		{
			logging.closeAllPluginResources();
			throw new CommsError("Parameter auditno has wrong value#"+obj);
		}
			
		
		ActionJCWQDownloadSettings downloadSettings = settings.getDownloadSettings(alias);
		if( downloadSettings == null )
			{
			logging.closeAllPluginResources();
			throw new CommsError("There is no download settings for an alias '"+alias+"'");
			}
		
		// The configured dbsuffix is translated into a daemon URL by the comm server config, and a
		// null result aborts before any remote call.
		String dataserverUrl = downloadSettings.get__dbsuffix();

		dataserverUrl = commserver.getCfgCommServer().getDaemonUrlForAlias(dataserverUrl);
		
		
		if( dataserverUrl == null )
			{
			logging.closeAllPluginResources();
			throw new CommsError("Can't download file, parameter dbsuffix is missing in downloadsettings");
			}
		
		
		
		UserCredentials uc = req.getSession().getUserCredentials();
		
		
		// Only the caller's credentials are passed to getSession, under the key "USERCREDENTIALS".
		Hashtable hash = new Hashtable(3);
		hash.put("USERCREDENTIALS",uc);
		
		DataServer dataserver = null;
		DataSession session = null;
		//connect to database
		try
		{
		  // Any failure in the RMI lookup or in opening the session is reported as a CommsError
		  // that names the URL.
		  dataserver = (DataServer)Naming.lookup(dataserverUrl);
		 
		  session = dataserver.getSession(hash);
		}
		
		catch (Exception e)
		{
		
			logging.closeAllPluginResources();
			throw new CommsError("Can't connect to dataserver: " +dataserverUrl+":" + e.getMessage());
		
		}
		
		
		//get audit record from database
		try
		{
			
			Vector result = runQuery(dataserver,session,commserver,auditno,downloadSettings);
			
			// Exactly one record is required; an empty result or several matches are both reported
			// as not found.
			if( result == null || result.size() != 1 )
			{
				logging.closeAllPluginResources();
				throw new CommsError("Can't find auditrecord #"+auditno+" in database");
			}
			
			AuditRecord ar = (AuditRecord)result.elementAt(0);
	
			// The record's audit number is checked again against the request before its file is
			// sent.
			if( ar == null || ar.getAuditno() != auditno )
			{
				logging.closeAllPluginResources();
				throw new CommsError("Can't find auditrecord #"+auditno+" in database");
			}
			
			String msg = "Actiondownload: downloading audit:"+auditno+", dataset:"+downloadSettings.get__dataset()+", for user:"+up.get__username();
		
			logging.Log(7, 0, "JCCORE", 0, 0, LOC_WRITERESPONSE, MSG_WRITERESPONSE, msg, null);
			
			// The settings decide the source: the storage persister keyed by the record's persist
			// id, or the data server's audit file.
			boolean usestorageprovider = downloadSettings.get__usestorageprovider();
			
			
			if( usestorageprovider )
				{
					writeResponseFromStorageProvider(ar,out,req.getSession().getUserProfile(),commserver,downloadSettings);
				}
			else
				{
					
					writeResponseFromDataServer(session, ar,out,req.getSession().getUserProfile(),commserver,downloadSettings);
					
				}
		
			//flush the stream
			out.flush();

		
		}
		catch (Exception e)//other errors
		{
			// Every exception in the query and write phase, including the CommsErrors thrown
			// above, is rewrapped here, so callers see messages prefixed "Can't download file: ".
			throw new CommsError("Can't download file: " + e.getMessage());
		
		}
		finally
		{
			logging.closeAllPluginResources();
			
		}
				
	} //writeResponse
	
	
	private void writeResponseFromStorageProvider(AuditRecord ar,OutputStream out,UserProfile up,CommsServer commserver,ActionJCWQDownloadSettings downloadSettings) throws CommsError
	{
		// The persist id is stored as text and must parse as a long, e.g. "1234" becomes
		// FileDescriptor(1234); a null or empty id means no exported file.
		String fileid = ar.getPersistId();
								
		if( fileid == null || fileid.length() < 1 )
			{
			throw new CommsError("Can't get file for auditrecord#"+ar+ " probably file was not exported for download");
			}
								
		long id = 0;
									
		try
			{
			id = Long.parseLong(fileid);
			}
		catch(NumberFormatException e)
			{
			throw new CommsError("Can't get file for auditrecord#"+ar+ " persistid#"+fileid+" is wrong");
			}							
									
		FileDescriptor fd = new FileDescriptor(id);
		InputStream in = null;
		
		try
		{
		    StreamPersistInterface streampers = commserver.getStreamPersister();
			// Only a StorageFilePersister can serve the file; any other persister is turned into
			// an IOException and then a CommsError.
			if( streampers instanceof StorageFilePersister )
			{	
				//get inputstream for file
				in = ((StorageFilePersister)streampers).getData(fd, up);
				// The file is streamed in 10000-byte chunks until read returns -1, so it is never
				// held whole in memory.
				byte[] buffer = new byte[10000];
									
				while( true )
					{
					int n = in.read(buffer);
									
					if( n == -1 ) break;
									
					out.write(buffer,0,n);
					}
			}
			else
			{
				throw new IOException("Can't download the file, ActionDownload require StorageFilePersister");
			}
		}
		catch(IOException e1)
		{
			throw new CommsError("Can't get file for auditrecord#"+ar+ " persistid#"+fileid+ " "+e1.getMessage());
		}
		finally
		{
			// Only the input stream is closed here; the response stream stays open so
			// writeResponse can flush it.
			if( in != null )
			{
				try
					{
					in.close();
					}
				catch(IOException e2)
					{
					e2.printStackTrace();
					}
			}
								
		}
	}
	
	
	
	
	private void writeResponseFromDataServer(DataSession session, AuditRecord ar,OutputStream out,UserProfile up,CommsServer commserver,ActionJCWQDownloadSettings downloadSettings) throws CommsError
	{
		String datasetname = downloadSettings.get__dataset();
				
		
		// The sequence number, CRLF insertion, zip flag and context are passed as constants; only
		// the dataset, file type, direction and suffix come from the settings.
		int filesequenceno = -1;
		boolean insert_edi_crlf = false;
		boolean alwayszip = false;
		String context = "ActionDownload";	
		int auditno = ar.getAuditno();
		int filetype = downloadSettings.get__filetype();
		boolean inbound = downloadSettings.getInboundAsBoolean();
		String filesuffix = downloadSettings.get__filesuffix();
									
		AuditFile af = null;
		
		
		try
		{
			// An IllegalArgumentException becomes CommsError code 64, a null result code 66, and a
			// failed write code 68.
			af = ActionJCWebQueryDbWebSession.getAuditFile(  session,
	                                                  		 datasetname,
                                                     		 auditno,
                                                     		 filetype,
														 	 inbound,
                                                     		 filesequenceno,
                                                     		 insert_edi_crlf,
                                                     		 alwayszip,
                                                     		 context,
															 filesuffix);
		
		}
		catch(IllegalArgumentException e)
		{
			String ss = "ERROR:error getting auditfile for audit:" + auditno + ",filetype:" + filetype +",inbound:" + inbound;
			System.out.println(ss + e.getMessage());
			throw new CommsError(ss,64,"ActionDownload.writeResponseFromDataServer","","","",e);
		}												   													 
		
		if( af == null )
			{
			throw new CommsError("Cannot get auditfile:"+ auditno,66,"ActionDownload.writeResponseFromDataServer","","","",null);
			}
		
		try
		{
			// The whole audit file content is written in one call, so it is held in memory in
			// full.
			out.write(af.get__content());
		}
		catch(IOException ee)
		{
			throw new CommsError("cannot write to outputstream:" + ee.getMessage(),68,"ActionDownload.writeResponseFromDataServer","","","",ee);
		}
		
		
	}
	
	
	
	private Vector runQuery(DataServer dataserver, DataSession session, CommsServer commserver,int auditno,ActionJCWQDownloadSettings downloadSettings) throws CommsError
	{
		Vector result = null;
		// An optional exact filter query from the settings can narrow which audit records may be
		// downloaded.
		String queryString = downloadSettings.get__filter_exact_query();
		
		try
		{
			Query query = null;
			
			ObjectInfo oi = null;
			
			//if we have query
			if( queryString != null && queryString.trim().length() != 0 )
			{
				ParsedQuery pq = ParsedQuery.getParsedQuery(queryString);
				

				oi = pq.getObjectInfo();
				
				// A configured query must target AuditRecord and request no locking (lock type 0),
				// otherwise it is rejected.
				if( oi == null || ! oi.getObjectClass().equals(AuditRecord.class) ) throw new CommsError("Invalid query, can only query AuditRecord object");
			
				if( pq.getLocktype() != 0 ) throw new CommsError("Invalid query, can only query without any locking");
			
				query = pq.getQuery();
		
				// restrict the configured query to the requested audit number
				query = new Query(query,new Operation(Operation.AND),
									new Query(new Field(oi,"auditno"),new Operation(Operation.EQUALS),new Value(auditno)));
			}
			else //no query
			{
				// Without a filter, the object info is built from the AuditRecord class and the
				// configured dataset.
				oi = new ObjectInfo(AuditRecord.class,downloadSettings.get__dataset());
					
				query = new Query(new Field(oi,"auditno"),new Operation(Operation.EQUALS),new Value(auditno));
			}
		
			ObjectInfo[] objectTypes = new ObjectInfo[1];
			
			
			objectTypes[0] = oi;
			
			
			// A transaction is opened on the single queried type before getData, and the finally
			// block ends it with stoptransaction(true) whether or not the query succeeded.
			session.starttransaction(objectTypes);	
			
			
			ResultSet rs = session.getData(oi,query, 0);
			
			
			
			result = rs.getValues();
			
		}
		catch (Exception e)
		{
			
			throw new CommsError("Can't execute query " +queryString+ e.getMessage());
		
		}
		finally
		{
			if( session != null )
			{
				try
				{
					session.stoptransaction(true);
				}
				catch(RemoteException e1)
				{
					e1.printStackTrace();
				}
				catch(DataProviderException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		
		return result;
	} //runQuery
	
	
	
	
	
	
	
	/**
	 * Only the name and last-used time are copied; the clone starts with enabled set and a fresh
	 * logger, and clonelevel is not used.
	 */
	public ActionInterface cloneIt(int clonelevel){
    	ActionDownload result = new ActionDownload();
    	result.name = this.name;
    	result.lastusedtime = this.lastusedtime;
    	return result;
	}


	public String getVersion(){
		return "1.0.002 (01/09/2004)";
	}


	/**
	 * Download requests are neither spooled nor tracked.
	 */
	public boolean doSpool(){
		return false;
	}


	public boolean doTrack(){
		return false;
	}
	
	
	
	


	public static final String VERSION = "1.0.002 (01/09/2004)";
	/**
	 * Request key for the alias that selects the download settings.
	 */
	public static final String PRM_JCALIAS = "jcalias";
	
	public static final String MSG_WRITERESPONSE = "writeResponse";
	/**
	 * Location code and message name passed with the download log entry.
	 */
	public static final int LOC_WRITERESPONSE = 101;
	
}
