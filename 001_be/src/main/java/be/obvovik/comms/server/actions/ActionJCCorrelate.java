/*
 * Handles a comms-server request that a document-router rule has routed to this action. It finds
 * existing audit records in a remote data server by the value of one field, can copy the request's
 * spooled content next to each record found, updates the records' other fields, and answers with a
 * small UTF-8 XML document that carries the audit number. isValid decides whether a request
 * belongs to this action, initAction prepares the Response and the log, and writeResponse then
 * drives replaceAllKeywords, updateAudit and toXmlUtf8 in that order. Connection settings come
 * from a named reference table in the comms-server configuration, and the router's response
 * parameters override them. The RMI data-server handle and the fetched dataset properties are kept
 * in static caches that every instance shares, each guarded by a lock.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.Constants;
import be.obvovik.jc.core.DatasvrProperties;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ActionJCCorrelate implements ActionInterface
{
	public static final String VERSION="1.2.006 (22/04/2005)";
	
	/**
	 * Content-type codes returned by resolveContentType. They select the extension of the copied
	 * spool file and are passed to the dataset properties to pick a target directory. The switch
	 * that uses them also has a case for Constants.CONTENTTYPE_PCL, so none of them may equal that
	 * value.
	 */
	public static final int CONTENT_EDI				=28000;
	public static final int CONTENT_MRT				=28001;
	public static final int CONTENT_OBJ				=28002;
	public static final int CONTENT_HTML			=28004;
	public static final int CONTENT_XML				=28005; //BizTalk Format
	
	
	/**
	 * Age in milliseconds (300000, that is 5 minutes) after which a cached DatasvrProperties entry
	 * in pool_datasetprops is dropped and fetched again.
	 */
	public static final int DPROPS_TIMEOUT			=300000;
	/**
	 * Substrings searched for anywhere in the start of a message. The EDI markers are checked
	 * before the XML markers, so text holding both is classed as EDI.
	 */
	public static String[] CONTENT_IDS_XML			= new String[] { "<?xml", "BizTalk" } ;
	public static String[] CONTENT_IDS_EDI			= new String[] { "UNB+","STX=","ISA*" } ;
	
	/**
	 * Wrapped around xslref to form the stylesheet instruction placed right after the XML
	 * declaration in the reply.
	 */
	public static final String XSL_START			="<?xml-stylesheet type='text/xsl' href='";
	public static final String XSL_END				="'?>";
	
	/**
	 * Message and location codes passed to logging.Log for both the success record and the failure
	 * record of the audit update.
	 */
	public static final String MSG_WRITERESPONSE = "writeResponse";
	public static final int LOC_WRITERESPONSE = 101;
	
	/**
	 * Last RMI DataServer looked up and the URL it came from. Both are shared by all instances and
	 * are read or written only while holding the ActionJCCorrelate class lock, so a request for a
	 * different server or suffix replaces them.
	 */
	private static DataServer cache_dbdaemon=null;
	private static String cache_dbdaemon_url=null;	
	private static Hashtable pool_datasetprops =new Hashtable(20);
	
	/**
	 * Value that the request's 'ai' property or parameter must match exactly for isValid to accept
	 * the request. It also forms part of the log file name set in initAction.
	 */
	private String name = "JCCORRELATEACTION";
	private long lastusedtime = 0;
	private boolean enabled = true;
	/**
	 * Replaced by a per-alias log in initAction. writeResponse closes its plugin resources on
	 * every exit path.
	 */
	private Logging logging = new Logging();

	private ActionInterface lastActionExecuted =null;

	public ActionInterface getLastActionExecuted() {
		return lastActionExecuted;
	}

	public String getName() {
		return name;
	}
	
	public long getLastUsedTime() {
		return lastusedtime;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setLastUsedTime(long lastUsedTime) {
		lastusedtime = lastUsedTime;
	}

	public boolean isEnabled() { return enabled; }

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLogging(Logging logging) { this.logging = logging; }

	public Logging getLogging() { return logging; }
	
	public String getVersion() { return VERSION; }

	/***
	* Checks whether this action can handle a request: the 'ai' property
	* (or, if absent, the 'ai' parameter) must equal the name of this action.
	* @return isValid
	*/
	public boolean isValid(Request req, CommsServer commserver) throws CommsError
	{
		// A non-null 'ai' property hides any 'ai' parameter. The comparison is case-sensitive, so
		// 'jccorrelateaction' does not match the default name.
		Object obj = null;
		
		obj=req.getProperties().get("ai");
		if ( obj==null )
		{
			obj=req.getParameters().get("ai");
		}
		if ( obj==null )
			return false;
		
		String s = (String) obj;
		if ( s.equals(name) )
			return true;
		return false;
	}

	/**
	 * The copy starts with enabled set to true and a fresh Logging, whatever this instance holds.
	 * Only the name and the last-used time carry over, and clonelevel is not consulted.
	 */
	public ActionInterface cloneIt(int clonelevel)
	{
		ActionJCCorrelate sa = new ActionJCCorrelate();
		sa.name = name;
		sa.lastusedtime =lastusedtime;
		return sa;
	}

	public Response initAction(Request req, CommsServer commserver) throws CommsError
	{
		Object obj=null;
		Response resp = new Response();
		resp.setSession(req.getSession());
		resp.setContentType("text/html");
		// Derives this action's logging from the comms server's, with the file name built as alias
		// + '.' + name + '.log'; for example, alias 'prod' gives 'prod.JCCORRELATEACTION.log'.
		logging = Logging.getModifiedLogging(commserver.getLogging(),commserver.getCfgBase().get__alias() + "." +  name + ".log");
 	
		return resp;
	}

	/**
	 * Write the response to the OUTPUT stream of the 'resp' instance
	 */
	public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError
	{
		int auditno=-1;
		// Without a document-router response that carries parameters there is nothing to
		// correlate, so the else branch fails with error code 5.
		if (
		(req.getDocRouterResponse()!=null) &&
		(req.getDocRouterResponse().get__parameters()!=null)
		   )
		   {
			String xslref = req.getPropOrParam("xslref");
			// debug stays false, so the reply holds only the audit number and the rule, never the
			// request dump or the router parameters.
			boolean debug=false;
			String new_icrf[] = new String[1];
			try
			{
				// Only the first content pointer is used; it names the spooled file that
				// updateAudit may copy.
				Vector v = req.getContentPointer(); //assume there are not more parameters !
				String contentpointer = (String) v.elementAt(0);	
				// %req.x% keywords in the router parameters are resolved against the request
				// properties and parameters (parameters win) before they drive updateAudit.
				Hashtable replacedprops = replaceAllKeywords(req.getDocRouterResponse().get__parameters(),req.getProperties(),req.getParameters(),req.getSession().getUserProfile());
					
				auditno = updateAudit(
					contentpointer,
					replacedprops,
					req.getDocRouterResponse().get__properties(),
					req, 
					resp,
					commserver
				);
			}
			catch (IOException e)
			{
				logging.closeAllPluginResources();
				throw new CommsError("cannot update auditrecord:" + e.getMessage(),15,"ActionJCCorrelate.writeResponse","ActionJCCorrelate.updateAudit","","",e);
			} catch (Exception ee) {
				ee.printStackTrace();
				logging.closeAllPluginResources();
				throw new CommsError("cannot update auditrecord:" + ee.getMessage(),15,"ActionJCCorrelate.writeResponse","ActionJCCorrelate.updateAudit","","",ee);
			}
			// updateAudit returns -1 only if no record was read. Any result below 1 is treated as
			// an invalid audit number and reported as error 17.
			if ( auditno<1)
			{
				logging.closeAllPluginResources();
				throw new CommsError("cannot update auditrecord: invalid number",17,"ActionJCCorrelate.writeResponse","ActionJCCorrelate.updateAudit","","",null);
			}
			try
			{
				OutputStream outstream = resp.getContent();
				// The rule is given as id:name; for example, rule 7 named 'invoices' gives
				// '7:invoices'.
				byte[] bb = toXmlUtf8(auditno, req.getDocRouterRuleId() + ":" + req.getDocRouterRuleName(), req.dump(), req.getDocRouterResponse().get__parameters() + "",debug,xslref);
				outstream.write(bb);
			}
			catch (IOException e)
			{
				throw new CommsError("cannot update auditrecord:cannot write to outputstream:" + e.getMessage(),25,"ActionJCCorrelate.writeResponse","","","",e);
			}
			finally
			{
				// Runs after a successful write as well as on a write failure. The earlier error
				// paths close the resources themselves before they throw.
				logging.closeAllPluginResources();
			}
		}
		else
		{
			logging.closeAllPluginResources();
			throw new CommsError("DocumentRouter did not return (valid) response",5,"ActionJCCorrelate.writeResponse","","","",null);
		}
	}
	
	/**
	 * Returns a new table. String values have their first %...% keyword replaced and other values
	 * are copied unchanged. The merged lookup table h3 can gain 'profile.' entries as a side
	 * effect of replaceKeywords.
	 */
	private Hashtable replaceAllKeywords(Hashtable docrouter_parameters, Hashtable properties, Hashtable parameters, UserProfile userprofile)
	{
		Hashtable rv=new Hashtable();
		Hashtable h3=new Hashtable();
		mergehashTables(properties,parameters,h3);	
		Enumeration enumeration = docrouter_parameters.keys();
		while ( enumeration.hasMoreElements() )
		{
			Object key = enumeration.nextElement();
			Object obj = docrouter_parameters.get(key);
			if ( obj instanceof String )
			{
				String vv = replaceKeywords((String)obj,h3,userprofile);
				rv.put(key,vv);
			}
			else
			{
				//replaceKeywords operates on Strings only
				rv.put(key,obj);
			} 

		}
		return rv;
	}

	/**
	 * Finds the audit records that match one field value and updates them, returning the audit
	 * number of the last record handled. Configuration, lookup and update failures become
	 * IOException, while failures during the file copy surface as IllegalArgumentException;
	 * writeResponse wraps both kinds in CommsError.
	 */
	private int updateAudit(String streamname, Hashtable props, Hashtable responseProps, Request req, Response resp,CommsServer commserver) throws IOException
	{
		String copystreamname="";
		int audit=-1; //default;
		
		String server = null;
		String suffix = null;
		String dataset = null;
		boolean copyspoolfile=false;
		boolean checkunique=true;
		String uniquefield = "auditno";
		String copydir="";
		String copyfileext="";
		
		//> Check references, for example docrouterresponse.correlate.properties.responseref beplaatst de volgende waarden
		// server, suffix, dataset, copyspoolfile,copydir,copyfileext
		Hashtable responseref_table=null;
		// A 'responseref' names an entry under references.actionjccorrelate in the comms-server
		// config. An unknown name is an error, but if that config section is missing the reference
		// is silently ignored.
		if (props.containsKey("responseref") ) 
		{
			String responseref = (String) props.get("responseref");
			Hashtable references = commserver.getCfgCommServer().get__references();
			if ( (references!=null) && (references.containsKey("actionjccorrelate")) )
			{
				Hashtable responseRefs = (Hashtable) references.get("actionjccorrelate");
				if ( !responseRefs.containsKey(responseref))
				{
					throw new IOException("ActionJCCorrelate.updateAudit() ERROR: 'responseref' ," + responseref + ",defined in docrouter response, but not found in commserver config (cfgcommserver.references.actionjccorrelate)");
				}
				responseref_table = (Hashtable) responseRefs.get(responseref);
				if ( responseref_table.get("server")!=null)
				{
					server = "" + responseref_table.get("server");
				}
				if ( responseref_table.get("suffix") != null)
				{
					suffix = "" + responseref_table.get("suffix");
				}
				if ( responseref_table.get("dataset") != null)
				{
					dataset = "" + responseref_table.get("dataset");
				}
				if ( responseref_table.get("copyspoolfile")!=null)
				{
					// Boolean parsing accepts only 'true', in any letter case; anything else, such
					// as 'yes' or '1', gives false.
					copyspoolfile = new Boolean("" + responseref_table.get("copyspoolfile")).booleanValue();
				}
				
				if ( responseref_table.get("copydir")!=null)
				{
					copydir="" + responseref_table.get("copydir");
				}
				
				if ( responseref_table.get("copyfileext")!=null)
				{
					copyfileext="" + responseref_table.get("copyfileext");
				}
			}
		}
		
		//parameters of the docrouter response replace the responseref parameters
		if ( props.get("server")!=null) server = "" +  props.get("server");
		if ( props.get("suffix") != null) suffix = "" + props.get("suffix");
		if ( props.get("dataset") != null) dataset = "" + props.get("dataset");
		if ( props.get("copyspoolfile")!=null) copyspoolfile = new Boolean("" + props.get("copyspoolfile")).booleanValue();
		if ( props.get("copydir")!=null) copydir="" + props.get("copydir");
		if ( props.get("copyfileext")!=null) copyfileext="" + props.get("copyfileext");
		
		// Server, suffix and dataset have no defaults, and the data session needs the user's
		// credentials. If any of them is missing, the update stops before any connection is tried.
		if ( 
		(server==null) ||
		(suffix==null) ||
		(dataset==null) ||
		(req.getSession().getUserCredentials()==null)
		) throw new IOException("ActionJCCorrelate.updateAudit() ERROR: missing params:server,suffix,dataset,usercredentials,  server:" + server + ",suffix:" + suffix + ",dataset:" + dataset + ",usercredentials:" + req.getSession().getUserCredentials() + ",props:" + props);
		
		// For uniquefield and checkunique, the router parameters take precedence over the router
		// response properties. uniquefield defaults to 'auditno' and checkunique defaults to true.
		Object obj = props.get("uniquefield");
		if ( obj!=null)
			uniquefield = (String) obj;
		else
		{
			obj = responseProps.get("uniquefield");
			if ( obj!=null)
			uniquefield = (String) obj;
		}
		//default value =  auditno
		
		//When checkunique is true, an error is generated if the uniquefield is not really unique
		obj = props.get("checkunique");
		if ( obj != null)
		{
			checkunique = new Boolean((String)obj).booleanValue();
		}
		else
		{
			obj = responseProps.get("checkunique");
			if ( obj != null)
				checkunique = new Boolean((String)obj).booleanValue();
		}
		
		Hashtable auditprops = req.getDocRouterResponse().get__auditprops();
		
		String dbdaemonurl = "rmi://"+server+"/"+suffix;
		
		//Connect to the dbdaemon
		//==> Establish connection to the dbdaemon, if necessary
		DataServer dbdaemon=null;
		// Reuses the cached handle only when the URL matches exactly. Otherwise the cache is
		// cleared first, so a failed lookup leaves it empty rather than pointing at the previous
		// server.
		synchronized (ActionJCCorrelate.class)
		{
		boolean needtoconnecttodbdaemon=true;
		if ( cache_dbdaemon==null)
		{
			needtoconnecttodbdaemon=true;
		}
		else
		{
			if ( cache_dbdaemon_url==null)
			{
				needtoconnecttodbdaemon=true;
			}
			else
			{
				if ( cache_dbdaemon_url.equals(dbdaemonurl) )	//url equals
					needtoconnecttodbdaemon=false;

			}
		}
		if ( needtoconnecttodbdaemon)
		{
			cache_dbdaemon=null;
			try
			{
				cache_dbdaemon = (DataServer) Naming.lookup(dbdaemonurl);
				cache_dbdaemon_url=dbdaemonurl;
			}
			catch (Exception e)
			{
				throw new IOException("ERROR:cannot add auditrecord, cannot connect to dbdaemon:" + dbdaemonurl + ":" + e.getClass().getName() + ":" + e.getMessage());
			}
		}
		dbdaemon=cache_dbdaemon;
		}
				
		DataSession dbsession=null;
		try
		{
			// On a RemoteException, the catch below looks the server up again, stores the new
			// handle in the shared cache and retries getSession once. Other exceptions are not
			// retried.
			dbsession = DLConnector.getSession(dbdaemon,req.getSession().getUserCredentials(),"comms.actions.ActionJCCorrelate",null);	//or use nocache???
		}
		catch (RemoteException ee)
		{
			try
			{
				dbdaemon = (DataServer) Naming.lookup(dbdaemonurl);
				synchronized (ActionJCCorrelate.class)
				{
					cache_dbdaemon=dbdaemon;
					cache_dbdaemon_url=dbdaemonurl;
				}
				dbsession = DLConnector.getSession(dbdaemon,req.getSession().getUserCredentials(),"comms.actions.ActionJCCorrelate",null);	//or use nocache???
			}
			catch (Exception e)
			{
				throw new IOException("ERROR:cannot correlate auditrecord, cannot connect to dbdaemon (2nd try):" + dbdaemonurl + ":" + e.getClass().getName() + ":" + e.getMessage());
			}
		}
		catch (Exception e)
		{
			throw new IOException("ERROR:cannot correlate auditrecord, cannot get session from dbdaemon:" + e.getClass().getName() + ":" + e.getMessage());
		}
		
		//auditprops beplaatst:
		//audit.uniquefield
		//audit.name=actionjccorrelate.ssh
		//audit.sourcefilename=%req.propertiesHash.sourcefilename%
		//<br>
		//andere props: bevat ook: audit.ref=1234567
		
		Hashtable mergedProps = new Hashtable(20);
		// Request properties merged with request parameters, with parameters winning. The result
		// is used both to collect the audit.* values and as the keyword table for auditprops.
		mergehashTables(req.getProperties(), req.getParameters(), mergedProps);
		
		Hashtable auditValues = new Hashtable(5);
		String key ="";
		String value ="";
		
		Enumeration en = mergedProps.keys();
		
		//?auditno=1346&audit.uniquefield=dkdkdk&audit.xxx=dkdkdkdk
		while ( en.hasMoreElements())
		{
			// Each 'audit.'-prefixed key becomes an audit value with the prefix removed; for
			// example, audit.sourcefilename=a.edi gives sourcefilename=a.edi.
			key = (String) en.nextElement();
			if ( key.startsWith("audit."))
			{
				value = (String) mergedProps.get(key);
				key = key.substring(6);
				auditValues.put(key,value);
			}
		}
		
		//audit values of the responseref table replace those of the request
		if ( responseref_table!=null )
		{
			// A non-empty responseref table replaces the request's audit values entirely and keeps
			// only its own 'audit.' keys. If it has no such keys, the set starts empty again.
			if (responseref_table.size()>0)
			{	
				auditValues = new Hashtable(5);
				en = responseref_table.keys();
				while ( en.hasMoreElements())
				{
					key = (String) en.nextElement();
					if ( key.startsWith("audit.") )
					{
						value = (String) responseref_table.get(key);
						key = key.substring(6);
						auditValues.put(key,value);
					}
				}
			}
		}
		
		Object ou="";
		// Audit properties from the router response are applied last and override earlier values
		// that have the same key, and they must contain the unique field. Each value has its first
		// %req.x% keyword replaced, and a null becomes an empty string.
		if (auditprops!=null)
		{
			if (
			(auditprops.get(uniquefield)==null) ||
			(((String)auditprops.get(uniquefield)).length()==0)
			)
			{
					throw new IOException("ActionJCCorrelate.updateAudit() ERROR: missing  unique audit parameter:" + uniquefield );
			}
			
			en = auditprops.keys(); //tijdelijke props !!!
			while ( en.hasMoreElements())
			{
				key = (String) en.nextElement();
				value = (String) auditprops.get(key);
				value = replaceKeywords(value, mergedProps, req.getSession().getUserProfile());
				if (value == null)
				{
					value="";
				}
				auditValues.put(key,value);	//overrules any previous occurence
			}
		}
				
		// Final check after all three sources: there must be at least one value, and a non-empty
		// value for the unique field, which becomes the query key.
		if ( auditValues.size()==0)
		{
			throw new IOException("ActionJCCorrelate.updateAudit() ERROR: no parameters are defined, nothing to update." );
		}
		else
		{
			if ( 
			(auditValues.get(uniquefield)==null) ||
			(((String) auditValues.get(uniquefield)).length()==0 )
			)
			{
				throw new IOException("ActionJCCorrelate.updateAudit() ERROR: missing  unique audit parameter:" + uniquefield );
			}
		}
		
		ObjectInfo[] oiarray=null;
		
		ObjectInfo oi = new ObjectInfo(be.obvovik.jc.core.AuditRecord.class, dataset);
		oiarray = new ObjectInfo[1];
		oiarray[0]=oi;
		
		Query query = null;
		Vector audits = null;
		try
		{
			ResultSet rs=null;
			Value val=null;

			// The Java type of the lookup value follows the audit field: integers for auditno and
			// the two status fields, longs for the date fields, and strings otherwise. A
			// non-numeric value for a numeric field throws NumberFormatException, which is caught
			// below and rethrown as IOException.
			if ( 
			(uniquefield.equals("auditno")) ||
			(uniquefield.equals("status")) ||
			(uniquefield.equals("customstatus"))
			)
			{
				val = new Value (
					Integer.parseInt( (String) auditValues.get(uniquefield))
				);
			} else
			if (
			(uniquefield.equals("creationdate")) ||
			(uniquefield.equals("modificationdate")) ||
			(uniquefield.equals("sentreceiveddate")) ||
			(uniquefield.equals("constransdate")) ||
			(uniquefield.equals("importexportdate")) ||
			(uniquefield.equals("preprocesspostprocessdate")) ||
			(uniquefield.equals("businessprocesseddate")) ||
			(uniquefield.equals("tpreceiveddate")) ||
			(uniquefield.equals("tpprocesseddate")) ||
			(uniquefield.equals("customdate"))
			)
			{
				val = new Value (
					Long.parseLong( (String) auditValues.get(uniquefield))
				);				
			} else
			{
				val = new Value ((String) auditValues.get(uniquefield));
			}
			query	= new Query(
							new Field(oi,uniquefield),
							new Operation(Operation.EQUALS),
							val
						);	//DATASERVERCODE
			
			// The read runs in its own transaction, which is committed right away. The catch calls
			// stoptransaction(false) on any failure, including the empty-result and duplicate
			// checks that throw after the commit.
			dbsession.starttransaction(oiarray);	//DATASERVERCODE
			rs = dbsession.getData(oi,query,0);	//DATASERVERCODE
			dbsession.stoptransaction(true);
			
			audits = rs.getValues();
			if (
			(audits==null) ||
			(audits.size()==0)
			)
				throw new IOException("no data for update." + "Query for audit field " + uniquefield + " with value " + auditValues.get(uniquefield));
			
			// With checkunique set to false, several matches are allowed. Each one is processed
			// here and later updated by the same query.
			if (  
			(checkunique) &&
			(audits.size()>1)
			)
			{
				throw new IOException("Query for audit field " + uniquefield + " with value " + auditValues.get(uniquefield) + " returned more than one auditrecord. " + uniquefield + " should be unique field.");
			}
		}
		catch (Exception e)
		{
			try
			{
				dbsession.stoptransaction(false);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}	
			throw new IOException("ERROR:Exception caught correlating auditrecord:" + e.getClass().getName() + ":" + e.getMessage());
		}
				
		//Get Dataset properties, and cache them for future use.
		String datasetkey = dbdaemonurl +"/" + dataset;
		DatasvrProperties dprops =null;
		long now = System.currentTimeMillis();
		// Only the cache lookup and the expiry check are locked. The fetch below runs without the
		// lock, so concurrent misses may each fetch, and the last put wins.
		synchronized (pool_datasetprops)
		{
			if ( pool_datasetprops.containsKey(datasetkey) )
			{
				dprops = (DatasvrProperties) pool_datasetprops.get(datasetkey);
				long l = ((Long)dprops.miscobj1).longValue();
				if ( (now-l) >DPROPS_TIMEOUT )
				{
					dprops=null;
					pool_datasetprops.remove(datasetkey);
				}
			}
		}
		if ( dprops==null)
		{
			try
			{
				dprops = DatasvrProperties.getDatasetProperties(dbdaemon,dataset);
			}
			catch (Exception e)
			{
				throw new IOException("ERROR:cannot correlate auditrecord, cannot get dataset from dbdaemon:" + e.getClass().getName() + ":" + e.getMessage());
			}
			if (dprops==null)
				throw new IOException("ERROR:cannot correlate auditrecord, cannot get dataset from dbdaemon: " + dataset);
			synchronized (pool_datasetprops)
			{
				// The fetch time is kept in miscobj1 so that the expiry check above can read it
				// back as a Long.
				dprops.miscobj1 = new Long(now);
				pool_datasetprops.put(datasetkey,dprops);
			}
		}
		
		boolean is_xml_content=false;
		//copy the streamname to the target directory
		if (
		(copyspoolfile)
		&& (audits != null) 
		)
		{
				// For each matched record, the spooled stream is copied into that record's audit
				// directory under the padded audit number plus an extension. The last record's
				// number is the one updateAudit returns.
				for ( int i=0; i < audits.size(); i++)
				{
					AuditRecord ar = (AuditRecord) audits.elementAt(i);
					audit=ar.get__auditno();
					String ddir = "";
					String basedir = "";
					// Unresolved content (-2 or -3) is treated as OBJ for both the directory and
					// the extension.
					int contenttype = resolveContentType(req);	//negative when unresolved
					if ( contenttype<0) contenttype=CONTENT_OBJ;	//default to OBJ
					// Without copydir, the dataset properties choose the directory from the
					// content type and the audit number, and that directory is also the
					// containment base. With copydir, the base is the dataset's audit root and
					// copydir is a subdirectory under it, optionally split into the audit file
					// tree.
					if (
					(copydir==null)
					||(copydir.length()==0)
					)
					{
						ddir = dprops.getRemoteDirForContentType(contenttype,true,audit,true,dprops.getCfgDataset().get__auditfiletree() );	//<DATASERVERCODE>
						basedir = ddir;
					}
					else
					{
						basedir = FileTools.fixDir(dprops.getCfgDataset().get__datasetaudit());
						ddir = basedir + copydir + "/";
						if (dprops.getCfgDataset().get__auditfiletree() )
						{ 
							ddir = DatasetProperties.getAuditFileTree(ddir,audit);
						}
					}
						
					// The name stem is the audit number passed through StringTools.padLeft with
					// '0' and width 8, followed by a dot, so the extension is appended directly.
					String filename = StringTools.padLeft(audit + "","0",8) + ".";
					String ext = "";
					// An explicit copyfileext overrides the extension derived from the content
					// type.
					if (
					(copyfileext!=null) &&
					(copyfileext.length()!=0)
					)
					{
						ext = copyfileext;
					}
					else
					{
						switch (contenttype)
						{
							case CONTENT_EDI:
								ext = "edi";
								break;
							case CONTENT_MRT:
								ext = "mrt";
								break;
							case CONTENT_OBJ:
								ext = "obj";
								break;
								case CONTENT_HTML: ext="html";
								break;
								case CONTENT_XML: is_xml_content=true;ext="xml";break;
								case Constants.CONTENTTYPE_PCL: ext="pcl";
							break;
						}
					}
					
					// Joins the directory and the stem without doubling a separator when ddir
					// already ends in '/' or '\'.
					if (
						(ddir.endsWith("/")) ||
						(ddir.endsWith("\\"))
					)
						filename = ddir + filename;
					else
						filename = ddir + File.separator + filename;

					String final_filename="";	//final filename
					// With copyfileext, the final name is fixed and an existing file with that
					// name is deleted below. Otherwise findfinalfilename picks a free name by
					// adding a counter.
					if (
					(copyfileext!=null) &&
					(copyfileext.length()!=0)
					)
					{ 
						final_filename = filename + ext;
					}
					else
					{
						final_filename = findfinalfilename(filename,ext);
					}
					
					// Content is copied to a .tmp name and then renamed, so the final name only
					// appears once the copy is complete.
					filename = filename + ext + ".tmp";
					// Both names are checked after '..' and links are resolved, so a copydir or
					// extension that climbs out of basedir is refused before anything is deleted
					// or written.
					if ( !isInsideDir(basedir, filename) || !isInsideDir(basedir, final_filename) )
					{
						throw new IllegalArgumentException("ERROR: JCCorrelate: target file " + final_filename + " is outside directory " + basedir + ": for audit:" + audit);
					}
					// A leftover .tmp file is deleted first. If deleteFile returns non-zero, that
					// counts as a failure and stops the update.
					if ( FileTools.existsFile(filename) )
					{
						int deleted =FileTools.deleteFile(filename);
						if (deleted!=0)
						{
							System.out.println("JCCorrelate.updateAudit : file " + filename + " already existed: delete failed");
							throw new IllegalArgumentException("ERROR: JCCorrelate: file " + filename + " already existed: delete failed" );
						}
						else
						{
							System.out.println("JCCorrelate.updateAudit : file " + filename + " already existed: delete succesfull");
						}
					}
					
					if ( FileTools.existsFile(final_filename) )
					{
						int deleted =FileTools.deleteFile(final_filename);
						if (deleted!=0)
						{
							System.out.println("JCCorrelate.updateAudit : file " + final_filename + " already existed: delete failed");
							throw new IllegalArgumentException("ERROR: JCCorrelate: file " + final_filename + " already existed: delete failed" );
						}
						else
						{
							System.out.println("JCCorrelate.updateAudit : file " + final_filename + " already existed: delete succesfull");
						}
					}  
					
						// A copy or rename failure aborts with IllegalArgumentException, which
						// writeResponse turns into a CommsError, and the audit update below never
						// runs.
						boolean b = FileTools.copyFile(streamname,filename);
						if ( b==false )
							throw new IllegalArgumentException("ERROR: JCCorrelate:Cannot copy file:" + streamname + "->"+ filename + ": for audit:" + audit);
						else 
						{
							boolean r = FileTools.renameFile(filename,final_filename);
							if (r==false)
								throw new IllegalArgumentException("ERROR: JCCorrelate:Cannot rename file:" + filename + "->"+ final_filename + ": for audit:" + audit);
							
						}
				}
			}
			else
			{
				// Without copying, the first matched record's number is the one reported.
				audit=((AuditRecord) audits.elementAt(0)).get__auditno();
			}
		
		Hashtable fieldvalues = new Hashtable();
		query=null;
		try
		{
			Value val=null;

			// The unique value is typed the same way as in the read query, so the update targets
			// the same records that were read.
			if ( 
			(uniquefield.equals("auditno")) ||
			(uniquefield.equals("status")) ||
			(uniquefield.equals("customstatus"))
			)
			{
				val = new Value (
					Integer.parseInt( (String) auditValues.get(uniquefield))
				);
			} else
			if (
			(uniquefield.equals("creationdate")) ||
			(uniquefield.equals("modificationdate")) ||
			(uniquefield.equals("sentreceiveddate")) ||
			(uniquefield.equals("constransdate")) ||
			(uniquefield.equals("importexportdate")) ||
			(uniquefield.equals("preprocesspostprocessdate")) ||
			(uniquefield.equals("businessprocesseddate")) ||
			(uniquefield.equals("tpreceiveddate")) ||
			(uniquefield.equals("tpprocesseddate")) ||
			(uniquefield.equals("customdate"))
			)
			{
				val = new Value (
					Long.parseLong( (String) auditValues.get(uniquefield))
				);				
			} else
			{
				val = new Value ((String) auditValues.get(uniquefield));
			}
			query	= new Query(
							new Field(oi,uniquefield),
							new Operation(Operation.EQUALS),
							val
						);
			// The audit values are loaded into an AuditRecord and read back per key with
			// getVariable. Keys for which getVariable returns null are left out of the update.
			AuditRecord zrec = new AuditRecord();
			zrec.setAllValues(auditValues);
					
			en = auditValues.keys();
			while	(en.hasMoreElements())
			{
				key = (String) en.nextElement();
				// auditno, name and the unique field itself are never written, so the query key
				// stays unchanged. For example, values {auditno, ref, status} with uniquefield
				// 'ref' update only status.
				if ( !(key.equals("auditno")) )
					if( !(key.equals("name")) )
						if ( !(key.equals(uniquefield))) //is the query variable
						{
							Object oo = zrec.getVariable(key);
							if ( oo!=null)
							{
								fieldvalues.put(new Field(oi,key), new Value(oo) );
							}
						}
			}
			// An update that would set only the modification date is refused. modificationdate is
			// stamped afterwards with StringTools.dateToLong of the current time.
			if ( fieldvalues.size()==0) throw new IOException("no fieldvalues for update");
			long xdate =StringTools.dateToLong(new Date());
			fieldvalues.put(	new Field(oi,"modificationdate"), new Value(xdate) );			
		}
		catch (Exception e)
		{
			//no cleanup
			throw new IOException("ERROR:Exception caught correlating auditrecord:" + e.getClass().getName() + ":" + e.getMessage());
		}
		
		
		try
		{
			// The update runs in a second transaction with the same query, so every record matched
			// by the unique field is updated. Success and failure are both logged, and a failure
			// rolls the transaction back.
			dbsession.starttransaction(oiarray);	//DATASERVERCODE
			dbsession.updateData(oi, query, fieldvalues	);	//DATASERVERCODE
			dbsession.stoptransaction(true);
			logging.Log(7,0,"JCCORE",0,0,LOC_WRITERESPONSE,MSG_WRITERESPONSE,"auditrecord " + audit + " updated. Updated fields:" + fieldvalues,null);
			return audit;
		}
		catch (Exception e)
		{
			logging.Log(3,0,"JCCORE",0,0,LOC_WRITERESPONSE,MSG_WRITERESPONSE,"Error updating auditrecord " + audit + ":" + e.getMessage(),null);
			try
			{
				dbsession.stoptransaction(false);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}			
			throw new IOException("ERROR:Exception caught correlating auditrecord:" + e.getClass().getName() + ":" + e.getMessage());
		}
	}
	
	/**
	 * True when some ancestor of the canonical path equals the canonical basedir; the path being
	 * basedir itself does not count. For example, basedir /data/audit and path
	 * /data/audit/x/../../etc/f resolve to /data/etc/f, whose ancestors /data/etc, /data and /
	 * never match, so the result is false.
	 */
	private static boolean isInsideDir(String basedir, String path) throws IOException
	{
		File base = new File(basedir).getCanonicalFile();
		File f = new File(path).getCanonicalFile();
		for (File p = f.getParentFile(); p != null; p = p.getParentFile())
		{
			if ( p.equals(base) ) return true;
		}
		return false;
	}
	
	/**
	 * filename ends with a dot, so with ext 'edi' the first try is 'S.edi'. If that name is taken,
	 * a counter goes before the extension, giving 'S.1.edi', 'S.2.edi' and so on until a name is
	 * free.
	 */
	private String findfinalfilename(String filename, String ext)
	{
		String rv = filename + ext;
		
		if ( FileTools.existsFile(rv) == false )
		{
			return rv;
		}
		else
		{
			int counter=1;
			rv = filename + counter +"." + ext;
			while ( FileTools.existsFile(rv))
			{
				counter++;
				rv = filename + counter +"." + ext;
			}
			return rv;
		}
	}
	//Resolves the content type from the request content type header, or else from the preread content.
	//Returns -2 for an unknown content type without content, -3 for an unsupported encoding.
	private int resolveContentType(Request req)
	{
		// For example, header 'Application/XML; charset=UTF-8' is trimmed, lower-cased and cut at
		// ';' to 'application/xml', which gives CONTENT_XML. Any other value leaves -1 so that the
		// content can decide.
		int contenttype=-1;
		boolean hasbuffer=false;
		String ss = "";
		
		if (
		(req.getContentType()!=null) &&
		(req.getContentType().length()>0) 
		)
		{
			ss = req.getContentType().trim().toLowerCase();
			if ( ss.indexOf(';')>=0) ss = ss.substring(0,ss.indexOf(';')).trim();
			
				if ( ss.equals("application/edi")) contenttype=CONTENT_EDI;
			else if ( ss.equals("application/xml")) contenttype=CONTENT_XML;
			else if ( ss.equals("application/mrt")) contenttype=CONTENT_MRT;
			else if ( ss.equals("application/obj") ) contenttype=CONTENT_OBJ;
			else if ( ss.equals("application/object")) contenttype=CONTENT_OBJ;
			else contenttype=-1;	//unknown, resolved from the preread content if available
		}
		
		// Preread bytes let the start of the message be inspected when the header did not decide.
		if (
		(req.getPreReadContent()!=null) &&
		(req.getPreReadContent().toByteArray().length>0)
		) { hasbuffer=true; }
			
		if (
		(hasbuffer==false) && 
		(contenttype==-1)
		) return -2;
		
		if (hasbuffer)
		{
			// When an encoding is mapped, the bytes are first decoded with it, and an unsupported
			// encoding name ends resolution with -3.
			if (
			(req.getMappedJavaContentEncoding()!=null) &&
			(req.getMappedJavaContentEncoding().length()>0)
			)
			{
				try
				{
					ss = decodeBytesToString(req.getPreReadContent().toByteArray(), req.getMappedJavaContentEncoding());		
				}
				catch (UnsupportedEncodingException e) {return -3;}
			}
			
			// Detection on the preread bytes uses the platform default charset and falls back to
			// OBJ when no marker is found, so a non-empty buffer yields a non-negative type
			// whenever the encoding step succeeds.
			if ( contenttype==-1)
			{
				//try to resolve from first part of preread buffer
				String msgbegin = new String(req.getPreReadContent().toByteArray());
				contenttype = contenttype = resolveContentType(msgbegin);
			}
		}
		return contenttype;	
	}
	
	
	/**
	 * Resolve content type from the start of a message.
	 * <DL>
	 * <DD>Any occurrence of a known EDI segment identifier makes it EDI.</DD>
	 * <DD>Otherwise any occurrence of a known XML marker makes it XML.</DD>
	 * <DD>Anything else is OBJ.</DD>
	 * </DL>
	 * 
	 * @param msgbegin First characters of the messages
	 * @return Integer representing the content of the messages. Never less than 0.
	 */
	public final static int resolveContentType(String msgbegin)
	{
		// For example, a message start containing 'UNB+' returns CONTENT_EDI even if it also
		// contains '<?xml', one containing only '<?xml' returns CONTENT_XML, and plain text
		// returns CONTENT_OBJ.
		int returnvalue = CONTENT_OBJ;	//Obj is 'default' , for other use properties
		for (int i=0; i < CONTENT_IDS_EDI.length; i++ )
		{
			if ( msgbegin.indexOf(CONTENT_IDS_EDI[i]) >=0) return CONTENT_EDI;
		}
		for (int i=0; i < CONTENT_IDS_XML.length; i++ )
		{
			if ( msgbegin.indexOf(CONTENT_IDS_XML[i]) >=0) return CONTENT_XML;
		}
		return returnvalue;
	}
	
	/**
	 * Decode a byte array, where the bytes represent a String in the given encoding.
	 * 
	 * @see #decodeBytes(byte[], String) Byte array decode
	 * @param	source	Source byte array that represents a String in the given encoding
	 * @param	source_encoding Java encoding of the bytes inside the source parameter
	 * @return	String	Java String value, the bytes as a Java String, in the given encoding
	 * @throws UnsupportedEncodingException
	 */
	public final static String decodeBytesToString(byte[] source, String source_encoding) throws java.io.UnsupportedEncodingException
	{
		// Uses the named charset. An unknown name throws UnsupportedEncodingException rather than
		// falling back.
		return new String(source,source_encoding);
	}
	
	/**
	 * Decode bytes that represents a String in the given encoding to the equivalent byte array in the JVM Default encoding.
	 * 
	 * @see #decodeBytesToString(byte[], String) String decode
	 * @param	source	Source byte array that represents a String in the given encoding
	 * @param	source_encoding Java encoding of the bytes inside the source parameter
	 * @return	byte[]	Java Byte array, the bytes as a Java String in the default Java Encoding
	 * @throws UnsupportedEncodingException
	 */
	public final static byte[] decodeBytes(byte[] source, String source_encoding) throws java.io.UnsupportedEncodingException
	{
		// Re-encodes with the JVM default charset, so the result depends on the platform the
		// server runs on.
		String s = new String(source,source_encoding);
		return s.getBytes();
	}	
	
	/**
	 * Replaces only the first %keyword% in data. A 'req.x' keyword takes the value of x from
	 * keyvalues, and 'req.profile.x' first asks the user profile and stores a non-empty answer in
	 * keyvalues under 'profile.x'. Any other or unknown keyword becomes empty. For example,
	 * 'in/%req.sourcefilename%.edi' with sourcefilename=a gives 'in/a.edi'.
	 */
	private String replaceKeywords(String data, Hashtable keyvalues, UserProfile profile)
	{
		// Null, empty and '%%' all give an empty string. Text with no closing '%', or of two
		// characters or fewer, is returned unchanged.
		if (
		(data==null) ||
		(data.equals("")) ||
		(data.equals("%%"))
		)
			return "";
		
		int startIndex=data.indexOf("%");
		int endIndex=0;
		String rv = data;
		if (startIndex<0) return rv;
		if (data.length()<=2) return rv;
		endIndex=data.indexOf("%",startIndex+1);
		if (endIndex<1) return rv;
		
		String keyword = data.substring(startIndex+1,endIndex);
		
		String ss="";
	
		if (
			(keyword.startsWith("req.")) &&
			(keyword.length()>4)
		   )
		{
			String xval = keyword.substring(4);
			if (xval.startsWith("profile."))
			{
				String xx = profile.replaceKeywords(xval);
				if ( xx.length()>0)
				{
					keyvalues.put(xval,xx);
				}
			}
			ss = (String) keyvalues.get(xval);
		}
		if ( ss==null) ss=""; //no object found
		
		// Text after the closing '%' is kept, so any later %...% keywords survive unreplaced.
		rv = data.substring(0,startIndex) + ss;
		if ( endIndex < (data.length()-1))
			rv = rv + data.substring(endIndex+1);
		
		return rv;
	}
	
	/**
	 * For example, auditno 42, rule '7:invoices' and xslref 'c.xsl' give the XML declaration, the
	 * stylesheet instruction for c.xsl, and then
	 * <jccorrelate><auditno>42</auditno><docrouterrule><![CDATA[7:invoices]]></docrouterrule></jccorrelate>.
	 */
	private byte[] toXmlUtf8(int auditno, String docrouterrule, String requestprops, String docrouterresponse,boolean debug,String xslref)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		
		if (
		(xslref != null)
		&&(xslref.length()> 0)
		)
		{
			sb.append(XSL_START);
			sb.append(xslref);
			sb.append(XSL_END);
		}
		sb.append("<jccorrelate>");
		sb.append("<auditno>");sb.append(auditno);sb.append("</auditno>");
		sb.append("<docrouterrule><![CDATA[");sb.append(docrouterrule);sb.append("]]></docrouterrule>");
		if (debug)
		{
			sb.append("<requestprops><![CDATA[");sb.append(requestprops);sb.append("]]></requestprops>");
		}
		if (debug)
		{
			sb.append("<docrouterresponse><![CDATA[");sb.append(docrouterresponse);sb.append("]]></docrouterresponse>");
		}
		sb.append("</jccorrelate>");
		byte[] b=null;
		try
		{
			b = sb.toString().getBytes("utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return b;
	}
	
	/**
	 * Puts the (key,value)'s of the first and second hashtable in the target hashtable.
	 * Values of the second hashtable overrule those of the first for equal keys.
	 */
	public final static void mergehashTables(Hashtable first, Hashtable second, Hashtable target)
	{
		// Nothing happens when the target is null, and null sources are skipped. For example,
		// first {a=1,b=2} and second {a=3} give target a=3, b=2; existing target keys found in
		// neither source are kept.
		if ( target==null) return;	//target must be instantiated !!!
		Object key =null;
		if (first!=null)
		{
			Enumeration en = first.keys();
			while ( en.hasMoreElements() )
			{
				key = en.nextElement();
				target.put(key,first.get(key));
			}
		}
		if (second!=null)
		{
			Enumeration en = second.keys();
			while ( en.hasMoreElements() )
			{
				key = en.nextElement();
				target.put(key,second.get(key));
			}			
		}
	}
	
	/**
	 * Looks up AuditRecord's public get__creationdate method by reflection and reads its return
	 * type. Nothing is printed unless the lookup throws.
	 */
	public static void main(String[] args)
	{
		Method[] auditmethods = AuditRecord.class.getMethods();
		List am = Arrays.asList(auditmethods);
		try
		{
			Method m = (Method) am.get( am.indexOf(AuditRecord.class.getMethod("get__creationdate",null)));
			Class cl = m.getReturnType();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Both methods return true unconditionally.
	 */
	public boolean doSpool() { return true; }
		
	public boolean doTrack() { return true; }	
}
