package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.DaemonProperties;
import be.obvovik.securitydaemon.Profile;

import java.io.Serializable;

/**
 * <p>Overview: Abstract CommsServer permissions class. Is used to pass through all security
 * permissions of a specific profile.</p>
 *
 * <b>Threading</b>: Only an invididual instance of a CommsServerPermission subclass should be used by
 * a single thread. There is no synchronization provided on an instance. It is not thread safe.
 */

public abstract class CommsServerPermission extends DaemonProperties implements Serializable{

  static public final String VERSION = "1.0.002 (15/07/2002)";

  /**
   * Translates the version of this object into a string
   * @return String String representation of this version
   */
  public String getVersion() { return ("1.0.002 (15/07/2002)");}

/**
 * Constructor
 */
  public CommsServerPermission(){}

/**
 * Constructor
 * @param p Reference to a <code>Profile</code> class
 */
  public CommsServerPermission(Profile p) {
    init(p);
  }

  /**
   * Hook for subclasses to copy shared state into a clone; here it does nothing.
   */
  public void cloneAbstract(CommsServerPermission destination){
    // intentionally empty; subclasses may extend it

  }

  /**
   * This method needs to perform a deep copy clone of this object
   * @return CommsServerPermission Deep copy of this object
   */
  abstract public CommsServerPermission deepClone();

  /**
   * This method needs to return a default instance of this class
   * @return CommsServerPermission Default instance of this subclass
   */
  abstract public CommsServerPermission getDefault();


}
