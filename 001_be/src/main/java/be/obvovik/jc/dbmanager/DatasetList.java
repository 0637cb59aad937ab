/*
 * Serializable bean wrapping one Vector of initial capacity five; the getter returns the live
 * Vector, so changes through it alter this list.
 */
package be.obvovik.jc.dbmanager;

import java.io.Serializable;
import java.util.Vector;

public class DatasetList implements Serializable{

    public static final String VERSION = "1.0.005 (13/02/2002)";
    
    private Vector datasetlist = new Vector(5);

    public Vector get__datasetlist() {
      return datasetlist;
    }

    public void set__datasetlist(Vector x) {
      datasetlist = x;
    }

  public DatasetList() {
  }

}
