/*
 * Sets the status of one audit record, chosen by the auditno parameter, using the download
 * settings that the caller's user profile holds for the requested alias. The public writeResponse
 * checks the parameters and calls runQuery. runQuery builds a query limited to that auditno and,
 * inside one data-server transaction, writes the status, any configured extra fields and two date
 * fields. It then reads the record back and sets its persistid and checksum fields to empty
 * strings. The read-back values go to the private writeResponse, which may remove the stored file
 * and then writes the result as XML. initAction should run before writeResponse, because it
 * installs the logger that both methods write to and close.
 */
package be.obvovik.comms.server.actions;

import be.fennoto.jc.storage.FileDescriptor;
import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.daemonmanager.ManagementDaemon;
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
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.securitydaemon.properties.ActionJCWQDownloadSettings;
import be.obvovik.securitydaemon.properties.ActionJCWQUserSettings;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class updates the status of an auditrecord.
 */
public class ActionUpdateStatus implements ActionInterface{

	public static final String VERSION = "1.0.004 (27/03/2007)";
	/**
	 * isValid accepts only requests whose "ai" value equals this name exactly, so setName changes
	 * which requests this action answers; cloneIt copies it.
	 */
	private String name = "ACTIONUPDATESTATUS";
	// Parameter to detect an alias
	public static final String PRM_JCALIAS = "jcalias";

	/** Default value for the parameter jcalias */
	public static final String VAL_JCALIAS_DEFAULT = "alias1";
	
	public static final String MSG_WRITERESPONSE = "writeResponse";
	public static final int LOC_WRITERESPONSE = 101;

	private long lastusedtime = 0L;
	private boolean enabled = true;
	private ActionInterface lastActionExecuted = null;
	private Logging logging = new Logging();
	
	public ActionInterface getLastActionExecuted(){
		return lastActionExecuted;
	}

	public String getName(){
		return name;
	}

	public long getLastUsedTime(){
		return lastusedtime;	
	}

	public void setName(String newName){
		this.name = newName;
	}
	public void setLastUsedTime(long time){
		this.lastusedtime = time;	
	}
	public boolean isEnabled(){
		return this.enabled;
	}
	public void setEnabled(boolean flag){
		this.enabled = flag;
	}

	public void setLogging(Logging l){
		this.logging = l;
	}
	public Logging getLogging(){
		return this.logging;
	}
	/**
	 * A request property named "ai" wins over a parameter of the same name. A request with neither
	 * is rejected, and the comparison is case-sensitive.
	 */
	public boolean isValid(Request req, CommsServer commserver) throws CommsError {
		Object obj = null ;
		obj = req.getProperties().get("ai");
		if(obj == null){
			obj = req.getParameters().get("ai");
		}
		
		if(obj == null){
			return false;
		}
		String s = (String)obj;
		if(s.equals(this.name)){
			return true;
		}
		return false;
	}

	public Response initAction(Request req, CommsServer commserver) throws CommsError {
		Response resp = new Response();
		resp.setSession(req.getSession());
		resp.setContentType("application/xml");
		// Replaces the default logger with one whose name is built from the server's configured
		// alias and this action's name, for example "<alias>.ACTIONUPDATESTATUS.log".
		this.logging = Logging.getModifiedLogging(commserver.getLogging(), commserver.getCfgBase().get__alias() + "."+this.name+".log");
		return resp;
	}

	public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError {
		OutputStream out = resp.getContent();
		UserProfile up = req.getSession().getUserProfile();
		ActionJCWQUserSettings settings = new ActionJCWQUserSettings(up.getProfile());

		String alias = null;
		Object obj = null;
		
		// get the alias, use the default when it's missing
		alias = req.getPropOrParam(PRM_JCALIAS);
		// A missing, empty or whitespace-only alias falls back to "alias1".
		if(alias == null || alias.trim().length() == 0) alias = VAL_JCALIAS_DEFAULT; 
		
		obj = req.getProperties().get("auditno");
		if(obj == null){
			obj = req.getParameters().get("auditno");
		}
		
		if(obj == null){
			// These early exits close the logger's plugin resources themselves, because they throw
			// before the try block whose finally would do it.
			this.logging.closeAllPluginResources();
			throw new CommsError("Parameter auditno is missing");
		}

		int auditno = 0;
	  try{
	  	// "42" gives 42, while "4x" or "" becomes a CommsError that quotes the raw value.
	  	auditno = Integer.parseInt((String)obj);
	  }catch(NumberFormatException e){
	  	this.logging.closeAllPluginResources();
	  	throw new CommsError("Parameter auditno has wrong value #" + obj);
	  }
	  
	   
	  // Download settings are kept per alias in the user's profile; null means the profile has no
	  // entry for this alias.
	  ActionJCWQDownloadSettings downloadSettings = settings.getDownloadSettings(alias);
	  
	  if(downloadSettings == null){
	  	this.logging.closeAllPluginResources();
	  	throw new CommsError("There is no download settings for an alias '" + alias + "'");
	  }
	  
		// run the query
		try{
			Vector result = runQuery(commserver, auditno, downloadSettings, req);   	
			// Exactly one record must come back; zero records and several records fail with the
			// same message.
			if(result == null || result.size() != 1){
				this.logging.closeAllPluginResources();
				throw new CommsError("Can't find auditrecord #"+auditno+" in database");
	  	}
			AuditRecord ar = (AuditRecord)result.elementAt(0);
			if(ar == null || ar.getAuditno() != auditno){
				this.logging.closeAllPluginResources();
				throw new CommsError("Can't find auditrecord #"+auditno+" in database");
			}
			
	  	//AUDIT
			String msg = "Update status for audit:"+auditno + ", for alias:" + alias + ", for user:"+up.get__username();
			this.logging.Log(7,0,"JCCORE",0, 0, LOC_WRITERESPONSE,MSG_WRITERESPONSE,msg,null);
		
	  	// The whole result vector is serialized, not just the record, and the settings flag
	  	// decides whether the stored file is removed first.
	  	writeResponse(result,ar, out, req.getSession().getUserProfile(), downloadSettings.get__usestorageprovider());
	  	out.flush();
		} catch (Exception e) {
			throw new CommsError("Can't execute query: " + e.getMessage());
		}finally{
			this.logging.closeAllPluginResources();
		}
	}
	
	/**
	 * write the result-vector to the out-stream
	 */
	private void writeResponse(Vector result, AuditRecord ar, OutputStream out, 
			UserProfile up, boolean usestorageprovider) throws CommsError {
		// get the data from a storageprovider if needed
		FileDescriptor fd = null;
		String fileid = "";
		// With a storage provider, persistid must be a non-empty decimal long, for example "1234"
		// gives FileDescriptor(1234). The record here was read before runQuery emptied persistid,
		// so it still carries the old value.
		if(usestorageprovider){
	    fileid = ar.getPersistId();
	    if( fileid == null || fileid.length()<1){
	    	throw new CommsError("Can't get file for auditrecord#"+ar+" probably file was not exported for download");
	    }
	    long id = 0;
	    try{
	    	id = Long.parseLong(fileid);
	    }catch(NumberFormatException e){
	    	throw new CommsError("Can't get file for auditrecord#"+ar+" persistid#"+fileid+" is wrong");
	    }
	    fd = new FileDescriptor(id );
		}

		try{
			if(usestorageprovider){
		  	// The stored file is removed before the XML is written, so a failure during removal
		  	// means nothing is written to the stream.
		  	ManagementDaemon.getStorageProvider().removeData(fd,up);
			} 
			try{
				// The inner catch takes every serialization exception, so the outer IOException
				// handler only covers removeData.
				Java2Xml.saveSingleObject(result, out, "updateresult", true,true,null);
			}catch(Exception e){
				throw new CommsError("Can't serialize result:"+e.getMessage());
			}
		}catch(IOException e){
	     throw new CommsError("Can't get file for auditrecord#"+ar+" persistid#"+fileid+" "+ e.getMessage());
		}
	}

	/**
	 * executes the given query and updates the status
	 * @throws CommsError 
	 */
	private Vector runQuery(CommsServer commserver,	int auditno, ActionJCWQDownloadSettings downloadSettings, Request req) throws CommsError {
		Vector result = null;
		// dbsuffix holds an alias, not a URL; the comm server configuration maps it to the RMI
		// address passed to Naming.lookup, and null means the mapping failed.
		String dataserverUrl = downloadSettings.get__dbsuffix();
		dataserverUrl = commserver.getCfgCommServer().getDaemonUrlForAlias(dataserverUrl);
		if(dataserverUrl == null){
			throw new CommsError("Can't execute query, parameter dbsuffix is missing in downloadsettings");
		}

		String queryString = downloadSettings.get__filter_exact_query();
		int status = downloadSettings.get__update_status();
		DataServer dataserver = null;
		DataSession session = null;

		Hashtable hash = new Hashtable();
		// The session's user credentials are handed to the data server under the key
		// "USERCREDENTIALS" when the session is opened.
		hash.put("USERCREDENTIALS",req.getSession().getUserCredentials());
		try {
			// Query without any lockstatement
			Query query = null;
			ObjectInfo oi = null;
			// With a configured filter query, the parsed query is ANDed with auditno = value, so
			// the update can only touch the requested record. Without one, the query is auditno =
			// value on the dataset named in the settings.
			if (queryString != null && queryString.trim().length() != 0) {
				// Parse the query
				ParsedQuery pq = ParsedQuery.getParsedQuery(queryString);
				oi = pq.getObjectInfo();
				// The class of the object must be AuditRecord

				if (oi == null || !(oi.getObjectClass().equals(((auditRecordClass == null) ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass)))) {
					throw new CommsError("Invalid query, can only query AuditRecord object"); 
				}
				// Only a lock type of zero is accepted.
				if (pq.getLocktype() != 0) {
					throw new CommsError("Invalid query, can only query without any locking"); 
				}
				query = pq.getQuery();
				query = new Query(query, new Operation(Operation.AND), new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(auditno)));
			} else {
				oi = new ObjectInfo(((auditRecordClass == null) ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass), downloadSettings.get__dataset());
				query = new Query(new Field(oi, "auditno"), new Operation(Operation.EQUALS), new Value(auditno));
			}
			dataserver = (DataServer) Naming.lookup(dataserverUrl);
			session = dataserver.getSession(hash);
			ObjectInfo[] objectTypes = { oi };
			// The transaction covers only the AuditRecord type. The finally block calls
			// stoptransaction(true) whether or not the steps succeeded, and any error it raises is
			// only printed.
			session.starttransaction(objectTypes);
			Hashtable fieldvalue = new Hashtable();
			fieldvalue.put(new Field(oi, "status"), new Value(status));
			
			// update other field
	  	updateOtherFields(downloadSettings, req, fieldvalue, oi);

			// update the moddate
			long xdate = StringTools.dateToLong(new java.util.Date());
			fieldvalue.put(new Field(oi, "modificationdate"), new Value(xdate));
			fieldvalue.put(new Field(oi, "tpreceiveddate"), new Value(xdate));
			session.updateData(oi, query, fieldvalue);
			// Reading after the update means the returned values carry the new status, extra
			// fields and dates.
			ResultSet rs = session.getData(oi,query, 0);
			result = rs.getValues();
			// Clearing persistid together with the checksum fields after the read leaves the record
			// without a stored file reference, while the returned values still hold it.
			Hashtable clearvalue = new Hashtable();
			clearvalue.put(new Field(oi, "persistid"), new Value(""));
			clearvalue.put(new Field(oi, "checksumalgorithm"), new Value(""));
			clearvalue.put(new Field(oi, "checksumvalue"), new Value(""));
			session.updateData(oi, query, clearvalue);
		} catch (Exception e) {
			e.printStackTrace();
			// The message includes the query string and the resolved URL. For the default query,
			// queryString is null or blank, so that part prints as such.
			throw new CommsError("Can't execute query " + queryString +" to dataserver '"+dataserverUrl + "' " + e.getMessage());
		}finally{
			if(session != null){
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
	 * update other fields from the auditfields download setting
	 */
	private void updateOtherFields(ActionJCWQDownloadSettings downloadSettings, Request req, Hashtable fieldvalues, ObjectInfo oi) throws CommsError {		
		// auditfields has the form "name1=value1;name2=value2". A null or empty setting adds
		// nothing.
		if (downloadSettings.get__auditfields() != null && downloadSettings.get__auditfields().length() > 0) {
			// A non-empty auditfields was found, so we've to parse it...
			AuditRecord dummyrecord = new AuditRecord();
			
			Vector types = AuditRecord.getTypes();
			String otherFields = downloadSettings.get__auditfields();
			StringTokenizer st = new StringTokenizer(otherFields, ";");
			// <fieldname1>=<value1>; <fieldname2>=<value2>; ...
			String token;
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				int p = token.indexOf('=');
				// p > 0 requires a non-empty field name and p < length - 1 a non-empty value.
				// Tokens such as "=5" or "status=" are skipped silently, as are names that
				// AuditRecord does not know.
				if (p > 0 && p < token.length() - 1) { // There is an '=' and the end of the string is not reached yet
					// get the fieldname
					String fieldname = token.substring(0, p);
					// get the field to make sure it exists in an AuditRecord
					// if it doesn't, we ignore it at the moment, but if you
					// want exceptions in these cases,...
					if (dummyrecord.getVariable(fieldname) != null) {
						// Ok, now get the value
						String fieldvalue = token.substring(p + 1);
						// resolve %param% - like values from the request; if the
						// parameter does not exist, the field is skipped
						if (fieldvalue.length() > 1 && fieldvalue.charAt(0) == '%' && fieldvalue.charAt(fieldvalue.length() - 1) == '%') {
							// "%user%" is replaced by the request property or parameter "user". If
							// that is absent the value becomes null and the field is skipped.
							fieldvalue = fieldvalue.substring(1, fieldvalue.length() - 1);
							fieldvalue = req.getPropOrParam(fieldvalue);
						}
						if (fieldvalue != null) {
							//Set to correct type
							for (int i = 0; i < types.size(); i++) {
								String type = (String) types.elementAt(i);
								// Each types entry starts with "<fieldname>;", and the character
								// at offset name length + 3 picks the conversion. For "status"
								// (length 6) that is index 9. '2' and '8' give Long, '1' gives
								// Integer, '4' gives Boolean, and anything else keeps the String.
								// Every matching entry puts the field again.
								if (type.startsWith(fieldname + ";")) {
									int p2 = fieldname.length();
									Object value = new String(fieldvalue);
									switch (type.charAt(p2 + 3)) {
									case '2' :
									case '8' :
										try {
											value = new Long(fieldvalue);
										} catch (NumberFormatException nfe) {
											throw new CommsError("Cannot convert '" + fieldvalue + "' (" + token + ") to a long/date!");
										}
										break;
									case '1' :
										try {
											value = new Integer(fieldvalue);
										} catch (NumberFormatException nfe) {
											throw new CommsError("Cannot convert '" + fieldvalue + "' (" + token + ") to an integer!");
										}
										break;
									case '4' :
										// Boolean(String) yields true only for "true" in any case.
										// Any other text becomes false without an error.
										value = new Boolean(fieldvalue);
										break;
									} 
									fieldvalues.put(new Field(oi, fieldname), new Value(value));
								}
							}
						}
					}
				}
			}
		}
	}
	

	/**
	 * Only name and lastusedtime are copied. enabled and logging start from their defaults, and
	 * clonelevel is not used.
	 */
	public ActionInterface cloneIt(int clonelevel){
		ActionUpdateStatus result = new ActionUpdateStatus();
		result.name = this.name;
		result.lastusedtime = this.lastusedtime;
		return result;
	}
	
	public String getVersion(){
		return VERSION;
	}
	
	public boolean doSpool(){
		return false;	
	}
	
	public boolean doTrack(){
		return false;	
	}
	
	// Loads a class by name, turning a missing class into a NoClassDefFoundError
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException notFound) {
			throw new NoClassDefFoundError(notFound.getMessage());
		}
	}
	
	static Class auditRecordClass;
}
