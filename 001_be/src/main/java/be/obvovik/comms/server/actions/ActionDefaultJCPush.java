/*
 * Records a request that no other route handled as an audit record in a dataset on a data server.
 * writeResponse hands off to insertErrorDoc, which checks the required values, connects to the
 * data server, and reads the dataset's properties. It then resolves a content type and fills an
 * AuditRecord from the session user and the request's Sender, Recipients, Subject and protocol
 * values. It inserts the record through JCInsert inside a data session that is stopped once the
 * insert ends. Because isValid always answers false, this action runs only when other code selects
 * it directly.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.Constants;
import be.obvovik.jc.core.DatasvrProperties;
import be.obvovik.jc.core.JCInsert;
import be.obvovik.jc.core.JCInsertPrms;
import be.obvovik.jc.core.JCInsertResult;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
* default action to perform when the responsedoc from docrouter could not be found.
**/
public class ActionDefaultJCPush implements ActionInterface
{

	public static final String VERSION = "1.2.003 (01/09/2004)";

	public static final String MSG_RUNDEFAULTDRACTION	= "runDefaultDRAction";
	public static final int LOC_RUNDEFAULTDRACTION		= 103;
	
	private String name						= "ACTIONDEFPUSH";
	private long lastusedtime				= 0;
	private boolean enabled					= true;
	/**
	 * Starts as a fresh Logging and can be replaced through setLogging; insertErrorDoc writes its
	 * success message through whichever instance is set.
	 */
	private Logging logging					= new Logging();
	private ActionInterface lastActionExecuted;

	{
		lastActionExecuted = null;
	}	
	
	public ActionInterface getLastActionExecuted(){ return this.lastActionExecuted; }
	
	public void setLogging(Logging l) { logging = l; }
	public Logging getLogging() { return logging; }

	public String getName() { return name; }
	public long getLastUsedTime() { return lastusedtime; }

	public void setName(String s) { name = s; }
	public void setLastUsedTime(long l) { lastusedtime = l; }

	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean b) { enabled = b; }
	public String getVersion() { return VERSION; }


	/** never accepts a request by itself.
	**/

		public boolean isValid( Request req, CommsServer commserver ) throws CommsError 
		{
			// Unconditional, so a request can never pick this action through the usual validity
			// check, whatever its properties or parameters hold.
			return false;
		}

	/** make a clone of thyself; only the name and the last used time are copied.
	**/
		public ActionInterface cloneIt (int clonelevel) 
				{ 
					// The clone therefore starts enabled and with its own new Logging, whatever
					// this instance's enabled flag or logging is.
					ActionDefaultJCPush sa = new ActionDefaultJCPush(); // prime object
					sa.name = name;
					sa.lastusedtime = lastusedtime;
					return sa; 
				};



	/** creates the response for the request's session
	**/
	public Response initAction( Request req, CommsServer commserver ) throws CommsError
			{
				// Only the session is set; writeResponse writes no content into this response.
				Response resp = new Response();
				resp.setSession(req.getSession());
				return resp;
			};



	/** 
	* inserts the request's content as an error document in the dataset.
	**/
		public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError
		{
		// The insert result is dropped here; a failed insert reaches the caller only as a
		// CommsError.
		this.insertErrorDoc(req, resp, commserver);
		}

		/**
		* passed parameters (property or parameter):
		* "dataset" -> dataset to insert into
		* "dataserverurl" -> url of the dataserver
		* properties "usercredentials" and "auditprops"
		*/
		private JCInsertResult insertErrorDoc(Request request, Response response, CommsServer commserver) throws CommsError
		{

		  	JCInsertResult jcir = null;
			String dataset = request.getPropOrParam("dataset");
			String dataserverurl = request.getPropOrParam("dataserverurl");
		  	UserCredentials uc = (UserCredentials) request.getProperty("usercredentials");

		  	Hashtable auditprops = (Hashtable ) request.getProperty("auditprops");

		  	// An empty string counts as missing for dataset and dataserverurl; auditprops is
		  	// optional and may be null.
		  	if (uc == null ||
		  		dataset == null || dataset.equals("") ||
		  		dataserverurl == null || dataserverurl.equals("")) {
		  		throw new CommsError("ActionDefaultJCPush erroraction parameter missing",5,
		  		"ActionDefaultJCPush.insertErrorDoc", "","","",null);
			}

			DataServer ds = null;
			try {
				// Only the message of the connection failure is kept; the exception itself is not
				// passed on as the cause.
				ds = DLConnector.connect(dataserverurl);
			} catch (Exception e1) { throw new CommsError("ActionDefaultJCPush erroraction cannot connect to dataserver "+dataserverurl+":"+e1.getMessage(),
		  		5,
		  		"ActionDefaultJCPush.insertErrorDoc", "","","",null);
				}

			DatasvrProperties dprops = null;

			try {
				dprops = DatasvrProperties.getDatasetProperties(ds,dataset);
			} catch (Exception e1) {throw new CommsError("ActionDefaultJCPush erroraction cannot get datasetprops "+dataset+":"+e1.getMessage(),
							5,"ActionDefaultJCPush.insertErrorDoc", "","","",null);
				}
			//fall back to the default content type when none can be resolved
			int contenttype = 0;
			
			// A new ActionJCInsert is used only to resolve the type; a negative result means no
			// type was found and falls back to CONTENTTYPE_OBJECT.
			contenttype = (new be.obvovik.comms.server.actions.ActionJCInsert()).resolveContentType(request);
			if (contenttype <0) contenttype = Constants.CONTENTTYPE_OBJECT; 
			// The remote directory for that content type becomes audit_content_dir below, which
			// tells the insert where the content should be.
			String ddir = dprops.getRemoteDirForContentType(contenttype,/*ca=*/true,/*cs=*/0,false,false);
		  	Vector v = request.getContentPointer();
		  	// The request must carry at least one content pointer; only the first one is used,
		  	// both as stream name and as network reference.
		  	String streamname	= (String) v.elementAt(0);
		  	String sender = "UNKNOWN";
		  	String receiver = "UNKNOWN";
		  	String indiv = "UNKNOWN";
		  	Object obj;

			CommsSession cs = request.getSession();
			UserCredentials uc2 = cs.getUserCredentials();
			// With other credential types the sender stays "UNKNOWN" until the Sender value is
			// checked.
			if (uc2 instanceof BasicUserCredentials) {
				BasicUserCredentials buc = (BasicUserCredentials) cs.getUserCredentials();
				sender = buc.get__userid();
			}
			
			obj = request.getPropOrParam("Sender");
			
			// For example, user id "abc" with Sender "x" gives "abc:x"; without basic credentials
			// the result is just "x".
			if( obj != null && obj.toString().length() > 0 ) {
				 if (sender.equals("UNKNOWN"))
				 	sender = obj.toString();
				 else 
				    sender += ":" +obj.toString();
			}
	
			obj = request.getPropOrParam("Recipients");
			
			if( obj != null && obj.toString().length() > 0 ) {
				  receiver = obj.toString();
			}

			obj = request.getPropOrParam("Subject");
			
			if( obj != null && obj.toString().length() > 0 ) {
				  indiv = obj.toString();
			}
		  	
			AuditRecord ar = new AuditRecord();
			ar.set__status(106);
			ar.set__sender(sender);
			ar.set__receiver(receiver);
			ar.set__intchggroup("UNKNOWN");
			ar.set__intchgtype("UNKNOWN");
			ar.set__intchgindividual(indiv); //individual field (Subject)
			ar.set__network(request.getPropOrParam("protocol"));
			ar.set__contenttype(contenttype);
			// misc1 and misc2 hold the whole properties and parameters tables as their toString
			// text.
			if (request.getProperties()!=null) ar.set__misc1(request.getProperties().toString());
			if (request.getParameters()!=null) ar.set__misc2(request.getParameters().toString());

			// One timestamp is taken so that the creation, sent/received and import/export dates
			// are identical.
			long xd = StringTools.dateToLong(new Date());
			ar.setCreationdate (xd);
			ar.setSentreceiveddate(xd);
			ar.setImportexportdate(xd);
			ar.setNetworkreference(streamname);

			// Applied after every field above has been set.
			if (auditprops != null) ar.setAllValues(auditprops);

			JCInsertPrms jci = new JCInsertPrms();
			jci.audit_content_dir = ddir; //dir where the content should be!
			
			// Stream reading and decoding use the same mapped encoding, and convert_encodings
			// stays false, so the content is stored as received.
			jci.java_encoding_stream = request.getMappedJavaContentEncoding(); //--the encoding to use when getting the stream
			jci.java_encoding_jc = request.getMappedJavaContentEncoding(); //--the java encoding to use to decode the stream
			jci.convert_encodings = false; //		-- do not convert the encoding of the file
			jci.new_xml_encoding = null;
			jci.smime_newfilename = null;
			jci.datasetname = dataset; // 			-- the dataset to use
			jci.newrec = ar; //		-- contains the audit info that should be added
			jci.streamname = streamname;
			jci.streamtype = 0;
			jci.dprops = dprops;

		 	try {
		 		// The session uses the credentials from the "usercredentials" property, not the
		 		// communication session's credentials, which only supplied the sender.
		 		jci.session = DLConnector.getSession(ds,uc,"actiondefaultjcpush.inserterrordoc",
							null);
		 	} catch (Exception e2) { throw new CommsError("ActionDefaultJCPush erroraction cannot get datasession:"+e2.getMessage(),
			  		5,
			  		"ActionDefaultJCPush.insertErrorDoc", "","","",null);
				}

			try {
			    jcir = JCInsert.insertAudit(jci);
			} catch (Exception e) { throw new CommsError("ActionDefaultJCPush erroraction error insert audit:"+e.getMessage(),
								5,
								"ActionDefaultJCPush.insertErrorDoc", "","","",e);
				} finally {

				// Runs after a successful insert and after a failed one; any error while stopping
				// the transaction is ignored so it cannot replace the insert's own error.
				try { jci.session.stoptransaction(true); } catch (Exception ee) {}

				// The log entry is written only when the insert returned a result, giving its
				// audit number and dataset name.
				if (jcir != null) {
				logging.Log( 4, 0,"JCCORE",0,0,
					LOC_RUNDEFAULTDRACTION,
					MSG_RUNDEFAULTDRACTION,
					"DocRouter could not find a correct " + "response, but the default insert draction added AuditRecord " +
 					jcir.auditno + " in dataset '" +jcir.datasetname + "'.",null);
				}
  		}

		return jcir;
	}

	public boolean doSpool() {return true;};
	public boolean doTrack() {return true;};

} //end of class
