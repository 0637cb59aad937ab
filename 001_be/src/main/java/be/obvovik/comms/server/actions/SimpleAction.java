/*
 * Minimal action that answers a request whose ai property or parameter equals its name with an
 * HTML page naming the request type, this class's version and the current time. initAction builds
 * a text/html response carrying the session and one sample property; writeResponse then copies the
 * generated text into that response's content stream, so initAction must run first to supply the
 * stream.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.tools.Logging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Hashtable;

/**
* This is a simple example implementation for an action
*
*/

public class SimpleAction implements be.obvovik.comms.server.ActionInterface 
{
    public static final String VERSION = "1.2.002 (01/09/2004)";
    private String name = "SIMPLEACTION";
    private long lastusedtime=0L;
    private boolean enabled=true;
    private Logging logging = new Logging();
    private ActionInterface lastActionExecuted=null;

    public SimpleAction()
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
     * Null property or parameter tables are tolerated here; properties are checked first, then
     * parameters, and the match is case-sensitive.
     */
    public boolean isValid(Request req, CommsServer commserver) throws CommsError
    {
        if(req.getProperties()!=null&&req.getProperties().get("ai")!=null)
        {
            String ss = (String)req.getProperties().get("ai");
            if(ss.equals(this.name))
            {
                return(true);
            }
        }
        if(req.getParameters()!=null&&req.getParameters().get("ai")!=null)
        {
            String ss = (String)req.getParameters().get("ai");
            if(ss.equals(this.name))
            {
                return(true);
            }
        }
        return(false);
    }

   /**
    * The copy keeps only the name and last used time; clonelevel is not used.
    */
   public ActionInterface cloneIt(int clonelevel)
   {
      SimpleAction sa=new SimpleAction();
      sa.name=this.name;
      sa.lastusedtime=this.lastusedtime;
      return(sa);
   }

   public String getVersion()
   {
      return(SimpleAction.VERSION);
   }
    public Response initAction(Request req, CommsServer commserver) throws CommsError
    {
        Response resp = new Response();
        resp.setContentType("text/html");
        resp.setContentSize(0);
        resp.setSession(req.getSession());
        Hashtable props = new Hashtable();
        props.put("sample","123");
        resp.setProperties(props);

        return(resp);
    }

   public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError
   {
       String s = "<html>This is a simple response for requesttype: "+req.getType()+" from SimpleAction version "+SimpleAction.VERSION+", it is now:"+new Date().toString()+"</html>";
       // getBytes uses the platform default charset.
       byte[] bb = s.getBytes();
       ByteArrayInputStream instream = new ByteArrayInputStream(bb);
       // The page is copied in chunks of up to 2000 bytes; read returns -1 at the end of the
       // array, which ends the loop.
       byte[] buf = new byte[2000];
       int bytesread=0;
       OutputStream outstream = resp.getContent();
       try
       {
             while((bytesread=instream.read(buf))>0)
             {
                 outstream.write(buf,0,bytesread);
             }
       }
       catch(IOException ee)
       {
            // Write failures are reported with error code 85 and the original exception attached.
            throw(new CommsError("cannot write to outputstream:"+ee.getMessage(), 85,"SimpleAction.writeResponse","","","",ee));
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
