package be.obvovik.comms.server.actions;

import java.io.Serializable;
import java.util.Vector;

/**
 * Serializable container for a list of datasets
 */
public class DatasetList
implements Serializable {
  //
  // STATIC
  //
  public static final String VERSION = "1.0.005 (13/02/2002)";
  
  
  //
  // INSTANCE
  //
  private Vector datasetlist=new Vector(5);

  //*** getters and setters
  public Vector get__datasetlist() { return datasetlist; }

  /**
   * The vector is stored by reference, not copied.
   */
  public void set__datasetlist(Vector value) { datasetlist = value; }

  
}
