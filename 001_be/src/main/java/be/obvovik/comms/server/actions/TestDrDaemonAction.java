/*
 * Diagnostic action that replies with an HTML page holding the current time in milliseconds, a
 * dump of the request and the id and name of the document router rule attached to it. A request
 * selects it when its ai property, or else its ai parameter, equals the action's name. initAction
 * supplies a text/html response with the session, and writeResponse fills that response's content
 * stream, so the calls must come in that order.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.io.OutputStream;

/**
* This is a simple example implementation for an action
*
*/

public class TestDrDaemonAction implements be.obvovik.comms.server.ActionInterface 
{
    public static final String VERSION = "1.2.002 (01/09/2004)";
    private String name = "TESTDRACTION";
    private long lastusedtime=0L;
    private boolean enabled=true;
    private Logging logging = new Logging();
    private ActionInterface lastActionExecuted=null;

    public TestDrDaemonAction()
    {

    }
    
    public ActionInterface getLastActionExecuted()
    {
      return(this.lastActionExecuted);
    }

    public void setLogging(Logging l)
    {
      this.logging=l;
    }
    public Logging getLogging()
    {
        return(this.logging);
    }

    public String getName()
    {
        return(this.name);
    }
    public long getLastUsedTime()
    {
        return(this.lastusedtime);
    }
    public void setName(String s)
    {
        this.name=s;
    }
    public void setLastUsedTime(long l)
    {
        this.lastusedtime = l;
    }
    public boolean isEnabled()
    {
        return(this.enabled);
    }
    public void setEnabled(boolean b)
    {
        this.enabled=b;
    }
    /**
     * getProperties and getParameters are dereferenced without a null check, so both tables must
     * exist; properties are checked before parameters, and the match is case-sensitive.
     */
    public boolean isValid(Request req, CommsServer commserver) throws CommsError
    {
        Object obj=null;
        obj = req.getProperties().get("ai");
        if(obj==null) { obj = req.getParameters().get("ai"); }
        if(obj==null) { return(false); }
        String s = (String)obj;
        if(s.equals(this.name))
        {
            return(true);
        }
        return(false);
    }


   public String getVersion()
   {
      return(TestDrDaemonAction.VERSION);
   }
   /**
    * The clone carries only the name and last used time; clonelevel is not used.
    */
   public ActionInterface cloneIt(int clonelevel)
   {
      TestDrDaemonAction sa=new TestDrDaemonAction();
      sa.name=this.name;
      sa.lastusedtime=this.lastusedtime;
      return(sa);
   }

    public Response initAction(Request req, CommsServer commserver) throws CommsError
    {
        Response resp = new Response();
        resp.setSession(req.getSession());
        resp.setContentType("text/html");
        return(resp);
    }

   public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError
   {
       // The whole page is built in memory and written in a single call; getBytes uses the
       // platform default charset.
       OutputStream outstream = resp.getContent();

       StringBuffer sb=new StringBuffer("<html><body>TestDrDaemonAction<br>");
       sb.append(System.currentTimeMillis());
       sb.append("<br>");
       sb.append("<pre>");
       sb.append("requestprops:");
       sb.append(req.dump());
       sb.append("===rule:");
       sb.append(req.getDocRouterRuleId());
       sb.append(":");
       sb.append(req.getDocRouterRuleName());
       sb.append("</pre>");
       sb.append("</html>");
       try
       {
             outstream.write(sb.toString().getBytes());
       }
       catch(IOException ee)
       {
            // Write failures use error code 85, the same code SimpleAction uses for this case.
            throw(new CommsError("cannot write to outputstream:"+ee.getMessage(), 85,"TestDrDaemonAction.writeResponse","","","",ee));
       }

   }


    public boolean doSpool()
    {
        return(true);
    }
    public boolean doTrack()
    {
        return(true);
    }
}
