/*
 * Serves a JCSpy monitor over HTTP and reports its status as XML. The first init loads the monitor
 * from the config file named in the init parameters and decrypts the stat-source passwords. It
 * then starts the monitor if asked to. Requests may start, suspend or resume the monitor, or fetch
 * its config; otherwise they get the last status report. The monitor is held in one static field,
 * so init, request handling and destroy all act on the same object.
 */
package be.obvovik.monitor;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.tools.ConfigDecryptor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A status servlet for JCSpy.
 */
 

public class JCSpyServlet extends HttpServlet
{

  public static final String VERSION="1.0.004 28/04/2004";
  public String getVersion() { return VERSION;}

  /**
   * Static, so every instance of this servlet in the class loader shares one monitor; null means
   * it has not been loaded yet, or destroy has run.
   */
  private static JCSpy monitor = null; 
  
  public void init() throws ServletException
  {
     // the monitor is shared and loaded only once, until destroy
     if(monitor != null) return;

  	
    ServletConfig sconfig = getServletConfig();
    // This replaces the field's default, so a missing parameter leaves null here and init fails
    // below rather than falling back to that default.
    configfilename = sconfig.getInitParameter("configfile");
    boolean startonload = false;
    String sss = sconfig.getInitParameter("startmonitoronload");
    // Only the exact lowercase value "true" starts the monitor on load; "TRUE" does not.
    if ((sss != null) && (sss.equals("true"))) startonload = true;
    
    
    
    if (configfilename == null)
    {
      log("Servlet "+ getClass().getName()+"initialization failed ,no config file for the monitor");
      throw new ServletException("No config file for the monitor");
    }

    try
    {
      monitor= JCSpy.loadSpy(configfilename);
      // Passwords are decrypted before run so the stat sources never start with the stored form;
      // the null guard above keeps them from being decrypted twice.
      decryptConfig(monitor);
      if (startonload) monitor.run();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    	log("Servlet "+ getClass().getName()+"initialization failed ,can't load monitor");
      throw new ServletException("Can't load monitor");
    }
  }

  public void destroy()
  {
    // stop the monitor threads, so that none outlives the web application; a new init loads the monitor again
    if (monitor == null) return;
    for (int i=0;i<monitor.getSuspects().size();i++)
    {
      Suspect t = (Suspect)monitor.getSuspects().elementAt(i);
      // The suspect is resumed before it is interrupted, so a suspended suspect is not left
      // suspended.
      t.resume();
      t.interrupt();
    }
    monitor = null;
  }

  protected void processRequest(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
    String actionname = (request.getParameter("actionname"));

    OutputStream out = response.getOutputStream();
    String xslref = null;
    xslref =  (request.getParameter("xslref"));

    response.setContentType("text/xml");

    // An empty report is sent when no monitor is loaded.
    StatusReport status = new StatusReport();


    if (actionname != null)
    {
      // Actions match case-insensitively; start, suspend and resume still return the status report
      // afterwards, and unknown names just return it.
      if (actionname.equalsIgnoreCase("start"))
      {
        if (monitor != null) monitor.run();
      }
      else if (actionname.equalsIgnoreCase("suspend"))
      {
        if (monitor != null) monitor.suspend();
      }
      else if (actionname.equalsIgnoreCase("resume"))
      {
        if (monitor != null) monitor.resume();
      }
      else if (actionname.equalsIgnoreCase("getconfig"))
      {
        try
        {
          // The monitor is written under root "cfg", and the method returns before any status is
          // written; errors are only printed, so the response may be left partial.
          Java2Xml.saveSingleObject(monitor,out,"cfg",false,true,xslref);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        return;
      }
    }



    if (monitor != null)  status = monitor.getLastStatusReport();
    try
    {
      // xslref is passed through as given and may be null.
      Java2Xml.saveSingleObject(status,out,"status",false,true,xslref);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
    processRequest(request, response);
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
    processRequest(request, response);
  }

  public String getServletInfo()
  {
    return "Short description";
  }








  private String configfilename = "jcspy.xml";




  private static void decryptConfig(JCSpy cfg)
  {
  	
    // we must check all stat sources for a password that needs decoding .
    Vector v = cfg.get__suspects();
    for (int i=0;i<v.size();i++)
    {
      Suspect s = (Suspect)v.elementAt(i);
      StatSource ss = s.getStatSource();
      if (ss instanceof JCommerceStatSource)
      {

        JCommerceStatSource jcss = (JCommerceStatSource)ss;
        // The password is replaced in place; stat sources of other types keep theirs unchanged.
        jcss.set__password(ConfigDecryptor.decrypt(jcss.get__password()));
      }
      else if (ss instanceof DataLayerStatSource)
      {
        DataLayerStatSource dlss = (DataLayerStatSource)ss;
        dlss.set__password(ConfigDecryptor.decrypt(dlss.get__password()));
      }
    }
  }

}
