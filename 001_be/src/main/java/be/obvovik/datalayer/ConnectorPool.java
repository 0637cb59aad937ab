package be.obvovik.datalayer;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.databinding.xml.Xml2Java;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Set of data connectors configuration files.
 * Can be serialized and saved/loaded using XML
 */
public class ConnectorPool implements Serializable {

  /**
   * Version label only; nothing in this file reads it.
   */
  public final static String VERSION = "1.0.000 (06/12/2002)";

  private Hashtable connectors = new Hashtable();

  /**
   * Returns the connectorconfigurations
   * @return the connector configurations of this pool
   */
  public Hashtable get__connectors() {
    return connectors;
  }

  /**
   * Set the set of connectorconfigurations for the pool
   * @param h the connector configurations
   */
  public void set__connectors(Hashtable h) {
    // The given table is kept as is, not copied; a null makes addConnector and getSession throw
    // NullPointerException.
    connectors = h;
  }


  /**
   * Add a new connector to the pool
   * identified by a unique name (the key)
   */
  public void addConnector(ConnectorConfig conf) {
    // A second config with the same name replaces the first; a null name throws
    // NullPointerException because Hashtable does not accept null keys.
    connectors.put(conf.getName(), conf);
  }


  /**
   * Retrieves a session for the connector identified by the name
   */
  public DataSession getSession(String name) throws Exception {
    // An unknown name gives null here and the method returns null rather than throwing.
    ConnectorConfig cf = (ConnectorConfig) connectors.get(name);
    if (cf != null)
      return cf.getDataSession();
    else
      return null;
  }


  /**
   * store this object to the specified file in XML format
   */
  public void savePool(String filename) {
    // save to XML format
    try {
      // Any failure while saving is passed on to the caller as a RuntimeException, so the caller
      // knows that the file was not written.
      Java2Xml.saveSingleObject(this, filename, "Connections", true, true, "");
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }


  /**
   * get data connector pool from filename
   */
  static public ConnectorPool getPool(String filename) {
    try {
      // A missing or unreadable file, or content of another type (the cast below fails), is
      // printed and gives null.
      Object oo = Xml2Java.loadSingleObject(filename);
      return (ConnectorPool) oo;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
