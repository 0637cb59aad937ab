/*
 * Holds the servlet's settings, a debug flag and a Logging, as a bean with get and set pairs.
 * getDefault builds a default whose logging goes to a SyslogClient on the local host. main saves
 * that default through Java2Xml as an XML file.
 */
package be.obvovik.xslfo.apache.servlet;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

public class CfgXslFoProcesserServlet {
	
  public static final String VERSION = "1.0.007 (24/10/2002)";  
	
  
  private boolean     __debug       = false;
  private Logging     __logging = new Logging();  
  
  public CfgXslFoProcesserServlet () {
  }

  public boolean get__debug() {
  	return __debug;
  }
  
  public Logging get__logging() {
  	return __logging;
  }
  
  public void set__debug(boolean bb) {
    __debug = bb;	
  }
  
  public void set__logging(Logging l) {
  	__logging = l;
  }
  
  public static CfgXslFoProcesserServlet getDefault() {
  	CfgXslFoProcesserServlet cfg = new CfgXslFoProcesserServlet ();
  	CfgLogging cc = new CfgLogging();
  	cc.set__loggingimplementation(new SyslogClient("localhost",168));
  	cc.set__loglevel(3);
  	
  	// Replaces the Logging created by the field initializer with one named xslfoservlet.log that
  	// uses the syslog configuration built above.
  	cfg.__logging = Logging.getDefault("xslfoservlet.log",cc);
  
  	return cfg;
  }
  
    public static void main(String aa[]) {
        try {
            // Writes the default configuration to cfg.xslfoservlet.xml under the name cfg. Any
            // failure is only printed.
            Java2Xml.saveSingleObject(getDefault(),"cfg.xslfoservlet.xml","cfg",false,true,null);

        }
        catch(Exception iex) {
            System.out.println(iex.getMessage());
            iex.printStackTrace();
        }
    }
 
  
}
