/*
 * Sets where spooled input and output streams are kept, with the relative defaults spool/in and
 * spool/out, plus an optional file-name prefix and properties, both null by default. cloneIt makes
 * a new instance carrying the same values.
 */
package be.obvovik.comms.server;

import java.io.Serializable;
import java.util.Hashtable;

public class CfgStreamPersister
  implements Serializable
{
  
  public static final String VERSION = "1.0.001 (23/08/2001)";
  
  public String             in_persist_location = "spool/in";
  public String             out_persist_location = "spool/out";

  // Name prefix for all spooled files.
  public String             prefix = null;

  // properties
  public Hashtable          props = null;
  
/*
 * setters
 */
public void set__in_persist_location(String value){this.in_persist_location=value;}
public void set__out_persist_location(String value){this.out_persist_location=value;}
public void set__prefix(String value){this.prefix=value;}
public void set__props(Hashtable value){this.props=value;}


/*
 * getters
 */
public String get__in_persist_location(){return this.in_persist_location;}
public String get__out_persist_location(){return this.out_persist_location;}
public String get__prefix(){return this.prefix;}
public Hashtable get__props(){return this.props;}


  /**
   * Copies the two locations, the prefix and the props reference; the strings are immutable, but
   * the props Hashtable is shared, so a put on the clone's table also changes the original's.
   */
  public CfgStreamPersister cloneIt()
  {
    CfgStreamPersister result = new CfgStreamPersister();

    result.in_persist_location = this.in_persist_location;
    result.out_persist_location = this.out_persist_location;
    result.prefix = this.prefix;
    result.props = this.props;

    return result;
  }
  
}
