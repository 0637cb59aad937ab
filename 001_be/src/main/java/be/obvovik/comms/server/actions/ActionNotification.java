/*
 * Comms server action that sends a notification read from a spooled XML file. isValid picks the
 * action when the request's "ai" value equals its name. initAction prepares an XML response and a
 * per-action log, and on the first call it builds a NotificationRunner from the config entry
 * registered under the same name. writeResponse loads the Notification from the first content
 * pointer and hands it to that runner. Plugin resources of the log are closed before every exit
 * from writeResponse.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.comms.server.notification.CfgNotificationRunner;
import be.obvovik.comms.server.notification.NotificationResult;
import be.obvovik.comms.server.notification.NotificationRunner;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.jc.core.Notification;
import be.obvovik.tools.Logging;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ActionNotification implements ActionInterface {

	public static final String VERSION = "1.0.001 (09/02/2005)";
	private String name = "ACTIONNOTIFICATION";
	
	public static final String MSG_WRITERESPONSE       = "writeResponse";
	public static final int    LOC_WRITERESPONSE       = 101;

	private long lastusedtime = 0;
	
	private boolean enabled;
	
	/**
	 * Created by the first initAction on this instance and reused afterwards; writeResponse needs
	 * initAction to have run first, since it calls the runner directly.
	 */
	protected NotificationRunner runner = null;
	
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

	
	public ActionNotification()
		{
		super();
		enabled = true;
		}

	/**
	 * The "ai" request property takes precedence over the "ai" parameter; when neither is present
	 * the action does not apply.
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
		// The log is derived from the server's logging under the name alias.name.log, for example
		// "cs1.ACTIONNOTIFICATION.log".
		logging = Logging.getModifiedLogging
			(	commserver.getLogging(), commserver.getCfgBase().get__alias()+"."+name+".log");
			
		if (runner == null)
			{

			Hashtable hx = commserver.getCfgCommServer().get__references();
			Object obj = hx.get(name);
			
			CfgNotificationRunner cfg = null;
			
			if(obj != null && obj instanceof CfgNotificationRunner)
				{
				cfg = (CfgNotificationRunner)obj;	
				}
			if (cfg == null)
				{
				String msg = "ERROR 1001 :Can't find config section for ACTIONNOTIFICATION in commserver configfile";
				logging.Log(2, 0, "JCCORE",
						0, 0, ActionNotification.LOC_WRITERESPONSE,
						ActionNotification.MSG_WRITERESPONSE,
						msg, null);

				logging.closeAllPluginResources();
				throw new CommsError("ERROR ActionNotification Server config 1001");
				}
			else
				{
				// When the config has no logging entries of its own, the runner logs through this
				// action's logging.
				if(cfg.get__logging() == null || cfg.get__logging().get__loggingconfig() == null ||cfg.get__logging().get__loggingconfig().size() == 0 )
					cfg.set__logging(this.logging);
		
				runner = new NotificationRunner();
				runner.init(cfg);
				
			}
			}
		
		return resp;
	}


	public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError {

		// Only the first content pointer is used, and it is treated as a file path to the spooled
		// message.
		Vector vf = req.getContentPointer();
		String contentpointer="";
		if(vf != null && vf.size() >0)
			contentpointer = (String) vf.elementAt(0);

		if(contentpointer == null || contentpointer.length() ==0)
			{
			logging.closeAllPluginResources();
			
			throw new CommsError ("No notification provided");		
			}

	
		Notification n = null;
		FileInputStream fis = null;
		try
			{
			// The stream is closed in finally on every path; a close failure is ignored.
			fis = new FileInputStream(contentpointer);
			Object obj=Xml2Java.loadSingleObject(fis);
			if (obj instanceof Notification)
				n = (Notification) obj;
			else
				{
				logging.closeAllPluginResources();
				
				throw new CommsError("Spooled message is not Notification:" + obj);							
				}
			}
		catch(Exception e)
			{
			logging.closeAllPluginResources();
			
			throw new CommsError("Can't load notification from spool:"+e.getMessage());
			}
		finally
			{
			if (fis != null)
				try { fis.close(); } catch (IOException ioe) { }
			}

		// The send is attempted only once a Notification was loaded, and logging is closed before
		// its result is checked.
		NotificationResult nres = runner.sendNotification(n);			

		logging.closeAllPluginResources();
		
		// Any nonzero error code becomes a CommsError carrying both the code and the runner's
		// message.
		if (nres.getErrorcode() != 0)
			{
			throw new CommsError ("send failed: errorcode:"+nres.getErrorcode() + ",error message:"+nres.getErrormsg());			
			}
		
		return;
	}


	/**
	 * Copies only the name and the last-used time; the clone starts enabled with a fresh log and
	 * no runner, so its first initAction builds its own runner.
	 */
	public ActionInterface cloneIt(int clonelevel)
		{
		ActionNotification result = new ActionNotification();
		result.name = this.name;
		result.lastusedtime = this.lastusedtime;
		return result;
		}
		
	public String getVersion()
	{
		return VERSION;
	}
	
	public boolean doSpool()
	{
		return true;
	}
	
	public boolean doTrack()
	{
		return false;
	}							
	
}
