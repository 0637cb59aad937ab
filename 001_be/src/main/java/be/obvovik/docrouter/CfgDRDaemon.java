/*
 * Holds the DRDaemon settings as a bean, where each private field has a get__/set__ accessor pair
 * and keeps its initializer unless a setter changes it. getDefault fills in a sample setup:
 * syslog-backed logging, the three XML data file paths for the loader, one user property and a
 * default keyword rule. main serializes that default instance through Java2Xml to write an example
 * XML configuration file. logging, userprops and cfgkeywordrule stay null unless getDefault or a
 * setter assigns them.
 */
package be.obvovik.docrouter;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

import java.util.Hashtable;

/**
 * Configuration class for the DRDaemon
 */
public class CfgDRDaemon
{
  public final static String VERSION="1.0.006 (29/04/2004)";
  
  private boolean enabled = true;
  private boolean debugmode = false;
  private String alias="drdaemon";  // alias of the DRDaemon object
  private String suffix="DRDaemon"; // url suffix of the DRDaemon object

  // dataloader stuff
  private String dataloaderclassname="be.obvovik.docrouter.loaders.XMLDataLoader";
  /**
   * Starts empty; getDefault replaces it with a table naming the rules, responses and edistandards
   * XML files under system/database.
   */
  private Hashtable dataloaderprops=new Hashtable(1);// properties for the loaders

  /**
   * Null on a plain instance; only getDefault or set__userprops gives it a table.
   */
  private Hashtable userprops=null;
  
  /**
   * Null on a plain instance, so callers need getDefault or set__logging before they log anything.
   */
  private Logging logging=null;

  private boolean create_stats=true;

  private int xml_max_elements_to_parse=-1;  // maximum number of xml elements to parse

  private String xml_attribute_delimiter=";"; // characters used to delimit an attribute value

  private boolean always_mrt=false; // if true, then always assume mirrored routing (in dt rule)

  /**
   * Null on a plain instance; getDefault fills it from CfgKeywordRule.getDefault, which holds one
   * sample dataserver alias.
   */
  private CfgKeywordRule cfgkeywordrule=null;

  public String get__dataloaderclassname() { return dataloaderclassname;}
  public String get__suffix() { return suffix;}
  public boolean get__enabled() { return enabled;}
  public boolean get__debugmode() { return debugmode;}
  public String get__alias() { return alias;}
  public Hashtable get__userprops() { return userprops;}
  public Hashtable get__dataloaderprops() { return dataloaderprops;}
  public boolean get__create_stats() { return create_stats;}
  public Logging get__logging() { return logging;}
  public int get__xml_max_elements_to_parse() {return xml_max_elements_to_parse;}
  public String get__xml_attribute_delimiter() {return xml_attribute_delimiter;}
  public boolean get__always_mrt() { return always_mrt;}
  public CfgKeywordRule get__cfgkeywordrule() { return cfgkeywordrule;}

  public void set__dataloaderclassname(String p_value) { dataloaderclassname=p_value;}
  public void set__suffix(String p_value) { suffix=p_value;}
  public void set__enabled(boolean p_value) { enabled=p_value;}
  public void set__alias(String p_value) { alias=p_value;}
  public void set__userprops(Hashtable p_value) { userprops=p_value;}
  public void set__dataloaderprops(Hashtable p_val){dataloaderprops=p_val;}
  public void set__create_stats(boolean p_value) { create_stats=p_value;}
  public void set__debugmode(boolean p_value) { debugmode=p_value;}
  public void set__logging(Logging p_val){logging=p_val;}
  public void set__xml_max_elements_to_parse(int p_val) { xml_max_elements_to_parse=p_val;}
  public void set__xml_attribute_delimiter(String p_val) { xml_attribute_delimiter=p_val;}
  public void set__always_mrt(boolean p_val) { always_mrt=p_val;}
  public void set__cfgkeywordrule(CfgKeywordRule cc) { cfgkeywordrule=cc;}

  public static CfgDRDaemon getDefault()
  {
    CfgDRDaemon c=new CfgDRDaemon();

    // Log output goes to a syslog client on localhost port 168 at level 3, and Logging.getDefault
    // also receives trace/dr.log as its file name.
    CfgLogging cc=new CfgLogging();
    cc.set__loggingimplementation(new SyslogClient("localhost",168));
    cc.set__loglevel(3);
    c.logging=Logging.getDefault("trace/dr.log",cc);

    // The keys xml_rules, xml_responses and xml_edistandards each map to the path of one data
    // file.
    Hashtable hh=new Hashtable(5);
    hh.put("xml_rules","system/database/rules.xml");
    hh.put("xml_responses","system/database/responses.xml");
    hh.put("xml_edistandards","system/database/edistandards.xml");
    c.dataloaderprops=hh;

    c.userprops=new Hashtable(1);
    c.userprops.put("userpropkey1","userpropval1");

    CfgKeywordRule nn=CfgKeywordRule.getDefault();
    c.cfgkeywordrule=nn;

    return c;
  }

  /**
   * Unit testing. Outputs a JavaBean example xml config file
   */
  public static void main(String a_args[]) throws Exception
  {
    // Writes the getDefault instance to cfg.DRDAEMON.xml with root name cfg, giving a template
    // file to edit.
    Java2Xml.saveSingleObject(getDefault(),"cfg.DRDAEMON.xml","cfg",false,true,null);
  }
}
