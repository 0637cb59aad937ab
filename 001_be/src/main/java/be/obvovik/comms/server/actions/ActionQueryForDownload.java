/*
 * Comms server action that returns AuditRecord rows as XML for download. writeResponse chooses the
 * user's download settings for the requested alias, and runQuery resolves the dataserver,
 * substitutes user placeholders into the configured query, checks it and runs it over RMI. The
 * query is optionally narrowed to one persistid. The resulting vector is serialized under the root
 * "queryresult" into the response stream. Any failure becomes a CommsError, and the log's plugin
 * resources are closed on every path.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.databinding.xml.Java2Xml;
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
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.ActionJCWQDownloadSettings;
import be.obvovik.securitydaemon.properties.ActionJCWQUserSettings;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.OutputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class ActionQueryForDownload implements ActionInterface {

	public static final String VERSION = "1.0.002 (01/09/2004)";
	private String name = "ACTIONQUERYFORDOWNLOAD";
	
	public static final String MSG_WRITERESPONSE       = "writeResponse";
	public static final int    LOC_WRITERESPONSE       = 101;

	public static final String PRM_JCALIAS              = "jcalias";
	public static final String VAL_JCALIAS_DEFAULT      = "alias1";
    /**
     * Used both as the request key and as the AuditRecord field name compared in runQuery.
     */
    private static final String PRM_PERSISTID = "persistid";

   
	private long lastusedtime = 0;
	
	private boolean enabled;
	
	
	private ActionInterface lastActionExecuted = null;
	public ActionInterface getLastActionExecuted() {
		return lastActionExecuted;
	}

	public String getName()
		{
		return name;
		}


	public long getLastUsedTime()
		{
		return lastusedtime;
		}


	public void setName(String s)
		{
		this.name = s;
		}


	public void setLastUsedTime(long l)
		{
		this.lastusedtime = l;
		}


	public boolean isEnabled()
		{
		return enabled;
		}


	public void setEnabled(boolean b)
		{
		enabled = b;
		}
		
	// logging block
	private Logging logging = new Logging();


	public void setLogging(Logging l)
		{
		this.logging = l;
		}


	public Logging getLogging()
		{
		return logging;
		}

	
	public ActionQueryForDownload()
		{
		super();
		enabled = true;
		}

	/**
	 * The "ai" property wins over the "ai" parameter; the action applies only when the value
	 * equals its name.
	 */
	public boolean isValid(Request req, CommsServer commserver) throws CommsError {
		Object obj = null;

		obj = req.getProperties().get("ai");
		if (obj == null)
			obj = req.getParameters().get("ai");
		if (obj == null)
			return false;

		String s = (String) obj;
		if (s.equals(name))
			return true;
		else
			return false;
	}


	public Response initAction(Request req, CommsServer commserver) throws CommsError {
		Response resp = new Response();
		resp.setSession(req.getSession());
		resp.setContentType("application/xml");
		logging = Logging.getModifiedLogging
			(	commserver.getLogging(), commserver.getCfgBase().get__alias()+"."+name+".log");
			
		
		return resp;
	}


	public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError {
        OutputStream out = resp.getContent();
        
        // The session must carry a user profile, because the download settings come from that
        // profile.
        UserProfile up = req.getSession().getUserProfile();
        
        ActionJCWQUserSettings settings = new ActionJCWQUserSettings(up.getProfile());

        String alias = req.getPropOrParam("jcalias");

        // A missing or blank alias falls back to "alias1".
        if (alias == null || alias.trim().length() == 0)
            alias = VAL_JCALIAS_DEFAULT;

        // Optional; when it is absent or empty, the query runs unfiltered.
        String persistid = req.getPropOrParam(PRM_PERSISTID);
            
        ActionJCWQDownloadSettings downloadSettings = settings.getDownloadSettings(alias);
        
        if (downloadSettings == null)
        {
            
            logging.closeAllPluginResources();
            
            throw new CommsError("There is no download settings for an alias '" + alias + "'");
        }

        //now we have settings for this user/alias, we fire the settingsquery to get a resultset
        try
        {
            // Failures in the query, the serialization or the flush are all reported as "Can't
            // execute query", and the finally block closes logging in both the success and the
            // failure case.
            Vector result = runQuery(commserver,downloadSettings,persistid,req.getSession().getUserCredentials(),req.getSession().getUserProfile());            
            
            //no need to close logging, done in finally
            writeResponse(result,out);
            out.flush();
        }
        catch (Exception e)
        {
            throw new CommsError("Can't execute query: " + e.getMessage());
        }
        finally
        {
            logging.closeAllPluginResources();
        }
       
	}

    /**
     * A null vector writes nothing, which leaves the response body empty.
     */
    private void writeResponse(Vector values,OutputStream out) throws CommsError
    {
        if (values != null)
        {
            try 
            {
                Java2Xml.saveSingleObject(values,out,"queryresult",true,true,null);
            } 
            catch (Exception e) 
            {
                throw new CommsError("Can't serialize result:" + e.getMessage());                
            }
        }
    }
    
    

    /**
     * Runs the configured query for one download alias and returns the row values, which may be
     * null. The dataserver session is opened with the caller's credentials, and the transaction is
     * closed in finally.
     */
    private Vector runQuery(CommsServer commserver, ActionJCWQDownloadSettings downloadSettings,String persistid,UserCredentials uc,UserProfile up) throws CommsError
    {
        Vector result = null;
        
        String dataserverUrl = downloadSettings.get__dbsuffix();

        // The dbsuffix setting is an alias resolved through the comms server config; a null or
        // blank result stops the query.
        dataserverUrl = commserver.getCfgCommServer().getDaemonUrlForAlias(dataserverUrl);
        
        if (dataserverUrl == null || dataserverUrl.trim().length() == 0)
            throw new CommsError("Can't execute query, parameter dbsuffix is missing in downloadsettings, it needs to be set to dataserverurl, for downloadsettings-alias:" + downloadSettings.get__downloadalias());

        String queryString = downloadSettings.get__filter_exact_query();

        if (queryString == null || queryString.trim().length() == 0)
            throw new CommsError("Can't execute query, parameter query string is missing in downloadsettings , for downloadsettings-alias:" + downloadSettings.get__downloadalias());
        

        // Inserts the user's sender and receiver, so a query filter written as "%user.sender%"
        // runs with the profile's sender value.
        queryString = replaceKeywords(queryString,up);
        
        int maxBlockSize = downloadSettings.get__max_blocksize();


        
        //now we need to connect to dataserver
        
        Hashtable hash = new Hashtable();
        // The dataserver session is opened with the caller's credentials under the key
        // "USERCREDENTIALS".
        hash.put("USERCREDENTIALS", uc);

        
        DataServer dataserver = null;
        DataSession session = null;

        try
        {
            ParsedQuery pq = ParsedQuery.getParsedQuery(queryString);

            ObjectInfo oi = pq.getObjectInfo();

            // Only AuditRecord queries without any lock type are accepted; both checks run before
            // the dataserver is contacted.
            if (oi == null || !oi.getObjectClass().equals(AuditRecord.class))
            {
                throw new CommsError("Invalid query, can only query AuditRecord object");
            }

            if (pq.getLocktype() != 0)
            {
                throw new CommsError("Invalid query, can only query without any locking");
            }

            
            dataserver = (DataServer) Naming.lookup(dataserverUrl);
            session = dataserver.getSession(hash);
            
            ObjectInfo[] objectTypes = { oi };            
            // The transaction covers the single object type named by the parsed query.
            session.starttransaction(objectTypes);
            
            Query query = pq.getQuery();
            
            
            // For example, persistid "42" turns the configured query Q into (Q AND persistid
            // EQUALS "42").
            if (persistid != null && persistid.length() > 0)
            {
                // The field is taken from AuditRecord in the same dataset that the parsed query
                // names.
                Field pers = new Field(new ObjectInfo(AuditRecord.class,oi.getDatasetName()),PRM_PERSISTID);
                query = new Query(query,new Operation(Operation.AND),new Query(pers,new Operation(Operation.EQUALS),new Value(persistid)));
            }

            // The configured max_blocksize is applied to the query before it is run.
            query.setBlockSize(maxBlockSize);
            
            ResultSet rs = session.getData(oi,query,0);
            
            result = rs.getValues();
        
            int vsize = 0;
            
            if (result != null)
                vsize = result.size();
            
            // Logs the row count, the alias and the user at level 7; a null result is reported as
            // 0.
            String msg = "Query for download, returned #" + vsize + ", for alias " + downloadSettings.get__downloadalias() + ",for user:" + uc;
            
            logging.Log(7, 0, "JCCORE", 0, 0, ActionQueryForDownload.LOC_WRITERESPONSE,ActionQueryForDownload.MSG_WRITERESPONSE, msg, null);

        }
        catch (Exception e)
        {
            throw new CommsError("Can't execute query " + queryString + " to dataserver '" + dataserverUrl + "' " + e.getMessage());
        }
        finally
        {
            // The transaction is always closed with true when a session exists; errors while
            // closing are only printed, so they never replace the query's result or exception.
            if (session != null)
            {
                try {
                    session.stoptransaction(true);
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                } catch (DataProviderException e1) {
                    e1.printStackTrace();
                }
            }            
        }

        return result;
    }



    /**
     * Fills in the sender and receiver of the user profile for the placeholders %user.sender% and
     * %user.receiver%.
     */
    private String replaceKeywords(String s,UserProfile up)
    {
        String r = s;

        r = StringTools.StringReplace(s,"%user.sender%",up.getSender());
        r = StringTools.StringReplace(r,"%user.receiver%",up.getReceiver());

        return r;
    }


	/**
	 * Copies only the name and the last-used time; the clone starts enabled with a fresh log.
	 */
	public ActionInterface cloneIt(int clonelevel)
		{
		ActionQueryForDownload result = new ActionQueryForDownload();
		result.name = this.name;
		result.lastusedtime = this.lastusedtime;
		return result;
		}
		
	public String getVersion()
	{
		return VERSION;
	}
	
	/**
	 * Unlike ActionNotification, this action reports no spooling, since its input comes from
	 * request properties and parameters.
	 */
	public boolean doSpool()
	{
		return false;
	}
	
	public boolean doTrack()
	{
		return false;
	}							
	
}
