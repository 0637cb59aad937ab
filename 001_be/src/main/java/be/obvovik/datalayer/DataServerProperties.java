package be.obvovik.datalayer;

import be.obvovik.jc.dbmanager.CfgDataset;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Contains some useful runtime info about the dataserver 
 *
 */
public class DataServerProperties implements Serializable {

  /**
   * Version label only; nothing in this file reads it.
   */
  public final static String VERSION = "1.0.001 (09/12/2002)";

  /** properties pertaining to each object */
  private CfgDataset[] datasetprops=null;

  /** other properties at server level currently holds ergroups for each object*/
  private Hashtable dataserverprops=null;


  /**
   * Set additional properties at the server level
   * @param props the properties to be specified at the server level
   */
  public void setProps(Hashtable props) { dataserverprops=props; }

  /**
   * Set object level properties 
   * @param props the object level properties
   */
  public void setDatasetProps(CfgDataset[] props) { datasetprops=props; }

  
  /** 
   * Get the properties of all datasets in this dataserver 
   * @return the properties of all datasets
   */
  public CfgDataset[] getDatasetProps() {
    return datasetprops;
  }
  
 
  /**
   * get the properties of the specified dataset
   * @return properties of the specified dataset
   */
  public CfgDataset getDatasetProps(String name) {
    CfgDataset result = null;
    if (datasetprops!=null) {
      for (int i=0; i<datasetprops.length; i++) {
        // The first dataset with a matching name wins; a null dataset name throws
        // NullPointerException.
        if (datasetprops[i].get__name().equals(name)) { return datasetprops[i]; }
      }
    }
    return result;
  }
  
  
  /**
   * Get the names of all ergroups for the specified datatset
   * @return the names of all ergroups
   */
  public String[] getEdiGroups(String datasetname) {
    String[] result=null;
    if (dataserverprops!=null) {
      // Each value must be a Vector of Strings keyed by dataset name, or the casts fail.
      Vector v=(Vector)dataserverprops.get(datasetname);
      if (v!=null) {
        result = new String[v.size()];
        for (int i=0; i<result.length; i++) {
          result[i]=(String)v.elementAt(i);
        }
      }
    }     
    // Null when no server properties are set or the dataset has no entry; never an empty array for
    // these cases.
    return result;
  }

  /** 
   * Get the names of all Objectgroups in this dataserver 
   * @return the names of all Objectgroups
   */
  public String[] getDatasetNames() {
    String[] result=null;
    if (datasetprops!=null) {
      result = new String[datasetprops.length];
      for (int i=0; i<result.length; i++) {
        result[i]=(datasetprops[i]).get__name();
      }
    }
    // Null, not an empty array, when no dataset properties are set.
    return result;
  }

}
