/*
 * Holds a list of action class names, a cs_xsl string and a property table, reachable both as
 * public fields and through set__/get__ methods. getDefault returns a new instance listing eight
 * action classes, a fixed cs_xsl value and one sample property.
 */
package be.obvovik.comms.server;

import java.io.Serializable;
import java.util.Hashtable;

public class CfgCommServerPlugins
  implements Serializable
{
  public static final String VERSION = "1.0.003 (05/02/2004)";

  /**
   * Because the fields are public, code can assign them directly without the setters; actions and
   * props stay null until set.
   */
  public String[] actions = null;
  public String cs_xsl = "";
  public Hashtable props = null;
  
/*
 * setters
 */
public void set__props(Hashtable value){this.props=value;}
public void set__actions(String[] value){this.actions=value;}
public void set__cs_xsl(String value){this.cs_xsl=value;}


/*
 * getters
 */
public String[] get__actions(){return this.actions;}
public String get__cs_xsl(){return this.cs_xsl;}
public Hashtable get__props(){return this.props;}


/**
 * creates a default configuration
 */
  public static CfgCommServerPlugins getDefault()
  {
    CfgCommServerPlugins c = new CfgCommServerPlugins();

    // The names are kept only as strings, in the order written; nothing here checks that the
    // classes exist.
    String[] aactions = new String[]
      {
      "be.obvovik.comms.server.actions.ActionJCWeb",
      "be.obvovik.comms.server.actions.ActionJCWebQuery",
      "be.obvovik.comms.server.actions.SMIMEAction",
      "be.obvovik.comms.server.actions.DocRouterAction",
      "be.obvovik.comms.server.actions.ActionJCInsert",
      "be.obvovik.comms.server.actions.ActionBizConnect",
      "be.obvovik.comms.server.actions.EDIINTAction",
      "be.obvovik.comms.server.actions.ActionJCCorrelate"
      };
    c.actions = aactions;

    c.cs_xsl = "cs_xsl";

    c.props = new Hashtable(1);
    c.props.put("userpropkey1", "userpropval1");
    
    return c;
  }

}
