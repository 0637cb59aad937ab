/*
 * Writes one log line describing a suspect and its condition through a pluggable logging plugin.
 */
package be.obvovik.monitor;

import be.obvovik.tools.LoggingPluginFile;
import be.obvovik.tools.LoggingPluginInterface;

import org.w3c.dom.Document;

/**
 * Action writing a log entry.
 */

public class SpyLogAction implements SpyAction
{
  
  public static final String VERSION="1.0.000 07/06/2002";
  public String getVersion() { return VERSION;}


  /**
   * Defaults to a file plugin; the config may replace it through set__log.
   */
  private LoggingPluginInterface log = new LoggingPluginFile(); public void set__log(LoggingPluginInterface l){log=l;}
  /**
   * Level and type are passed to the plugin as given, with the type converted to text.
   */
  private int loglevel = 0; public void set__loglevel(int i){loglevel=i;}
  private int logtype = 0; public void set__logtype(int i){logtype=i;}
  private String appref = "JCSPYM"; public void set__appref(String s){appref=s;}
  
  public LoggingPluginInterface get__log(){return log;}
  public int get__loglevel(){return loglevel;}
  public int get__logtype(){return logtype;}
  public String get__appref(){return appref;}
  

  /**
   * Parts for null arguments are left out; addmsg follows the condition text directly, with no
   * separator.
   */
  public void runAction(Document doc, Condition tc,Suspect s,String addmsg)
  {
    String str = "";
    if (s != null) str += "Suspect: "+ s.getDescription() +",";
    if (tc != null) str += tc.getDescription()+" Last value checked: "+ tc.getLastCheckedValue();
    if (addmsg != null) str += addmsg;

    log.log(loglevel,
            ""+logtype,
            appref,
            "000000000",
            str);
      
  }
}
