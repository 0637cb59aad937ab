package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.tools.Logging;

import java.io.OutputStream;

/**
 * a response action takes the docrouter-response of the request and puts it back on output as XML
 * 
 * the incoming HTTP content-body is *ignored*
 */
public class ResponseAction implements ActionInterface {

	/**
	 * Version string returned by getVersion.
	 */
	public static final String VERSION = "1.0.000 (27/09/2006)";
	
	/**
	 * Default name; isValid matches the "ai" value against it exactly, so renaming through setName
	 * changes which requests select this action.
	 */
	private String name = "RESPONSEACTION";
	private long lastusedtime = 0;
	private boolean enabled = true;
	private Logging logging = new Logging();
	private ActionInterface lastActionExecuted = null;

	
	/**
	 * @return Returns the lastActionExecuted.
	 */
	public ActionInterface getLastActionExecuted() {
		return lastActionExecuted;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#setLogging(be.obvovik.tools.Logging)
	 */
	public void setLogging(Logging logging) {
		this.logging = logging;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#getLogging()
	 */
	public Logging getLogging() {
		return logging;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#getName()
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#getLastUsedTime()
	 */
	public long getLastUsedTime() {
		return lastusedtime;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#setLastUsedTime(long)
	 */
	public void setLastUsedTime(long time) {
		this.lastusedtime = time;
	}

	/**
	 * @return Returns the enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	/**
	 * @param enabled The enabled to set.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#isValid(be.obvovik.comms.Request, be.obvovik.comms.server.CommsServer)
	 * valid if "ai=..." matches the name of this action
	 */
	public boolean isValid(Request req, CommsServer commserver) throws CommsError {

		// Properties are checked first; a non-matching property does not block a matching
		// parameter.
		if (req.getProperties() != null) {
			if (req.getProperties().get("ai") != null) {
				// The "ai" value is cast to String, so a non-String value there throws
				// ClassCastException.
				String ai = (String) req.getProperties().get("ai");
				if (ai.equals(this.name)) {
					return true;
				}
			}
		}
		if (req.getParameters() != null) {
			if (req.getParameters().get("ai") != null) {
				String ai = (String) req.getParameters().get("ai");
				if (ai.equals(this.name)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#getVersion()
	 */
	public String getVersion() {
		return VERSION;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#cloneIt(int)
	 */
	public ActionInterface cloneIt(int clonelevel) {
		// Copies only name and last-used time; enabled and logging start at their defaults.
		ResponseAction copy = new ResponseAction();
		copy.name = this.name;
		copy.lastusedtime = this.lastusedtime;
		return copy;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#initAction(be.obvovik.comms.Request, be.obvovik.comms.server.CommsServer)
	 */
	public Response initAction(Request req, CommsServer commserver) throws CommsError {
		// The response body is generated in writeResponse, so content size is given as 0 here
		// rather than a real length.
		Response resp = new Response();
		resp.setContentType("application/xml");
		resp.setContentSize(0);
		resp.setSession(req.getSession());
		return resp;
	}


	/**
	 * Serialises the request's docrouter response to XML; the request body is never read.
	 */
	public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError {
		
		DocRouterResponse docRouterResponse = req.getDocRouterResponse();
		OutputStream outstream = resp.getContent();
		
		// Root element name from property or parameter, defaulting to "docrouterresponse".
		String rootname = req.getPropOrParam("rootname");
		if (rootname==null) {
			rootname="docrouterresponse";
		}
		// No stylesheet reference is ever passed to the serialiser.
		String xslref=null;
		// Only the exact string "true" enables either option; "TRUE" or "1" leave it off.
		boolean usecdata = "true".equals(req.getPropOrParam("usecdata"));
		boolean indent = "true".equals(req.getPropOrParam("indent"));
		
		try {
			// Any exception from serialisation, not just IO, is wrapped as a CommsError with code
			// 85.
			Java2Xml.saveSingleObject(docRouterResponse, outstream, rootname,
					usecdata, indent, xslref);
		} catch (Exception e) {
			throw new CommsError("cannot write to outputstream:"+e.getMessage(),85,"ResponseAction.writeResponse","","","",e);
		}
		
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#doSpool()
	 * always spool the files
	 */
	public boolean doSpool() {
		return true;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#doTrack()
	 * always track the files
	 */
	public boolean doTrack() {
		return true;
	}


}
