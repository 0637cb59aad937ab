package be.obvovik.datalayer;

import java.io.IOException;
import java.io.Serializable;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Serializable set of properties to be used to enable a client application
 * to connect to a remote Connector.
 */
public class ConnectorConfig implements Serializable {

  /**
   * Version label only; nothing in this file reads it.
   */
  public final static String VERSION = "1.0.000 (06/12/2002)";


  /** Name in the Connector Pool (symbolic) */
  private String connectorname = null;

  /** Hostname on which the connector will run */
  private String hostname = null;

  /** Protocol supported by the connector */
  private String protocol = RMI;  // default rmi protocol

  /** Port on which the connector will open the protocol */
  private int port = 1099;  // default rmi port

  /** Name under which the connector is bound. */
  private String suffix = null;

  /** Connection properties */
  private Properties props = new Properties();

  /** Identifier for rmi protocol */
  public static final String RMI = "rmi";

  /** Identifier for http protocol */
  public static final String HTTP = "http";

  ////////////////
  // Accessor Methods
  ////////////////

  /**
   * Getter for the protocol
   * @return  Value of field protocol
   */
  public String getProtocol() {
    return protocol;
  }

  /**
   * Return the name of the Connector in the pool
   * @return the name of the Connector as it was in the pool
   */
  public String getName() {
    return connectorname;
  }

  /**
   * Getter for the hostname, the hostname on which this connector will run
   * @return  the hostname of the connector
   */
  public String getHostname() {
    return hostname;
  }

  /**
   * Getter for the port, on this hostname which the connector will open the protocol
   * @return  the port number
   */
  public int getPort() {
    return port;
  }

  /**
   * Getter for the suffix, the name under which the server is bound.
   * @return suffix of the serverurl
   */
  public String getSuffix() {
    return suffix;
  }

  /**
   * Getter for the props, the properties
   * @return  Value of field props
   */
  public Properties getProps() {
    return props;
  }

  /**
   * Setter for the protocol
   * @param s The protocol to be used
   */
  public void setProtocol(String s) {
    // No check is made here; getDataSession accepts only RMI and throws for any other value, HTTP
    // included.
    protocol = s;
  }

  /**
   * Set the name of the Connector
   * @param s the name of the Connector as it was in the pool
   */
  public void setName(String s) {
    connectorname = s;
  }

  /**
   * Setter for the hostname, hostname ( or ip adress ) on which the connector
   * will run
   * @param s  The new hostname
   */
  public void setHostname(String s) {
    hostname = s;
  }

  /**
   * Setter for the port, port on which the connector must open specified protocol
   * @param i  The new port
   */
  public void setPort(int i) {
    port = i;
  }

  /**
   * Setter for the suffix
   * @param str  The new suffix
   */
  public void setSuffix(String str) {
    suffix = str;
  }

  /**
   * Setter for the props
   * @param prop  The new properties
   */
  public void setProps(Properties prop) {
    // The given Properties object is kept as is, not copied, so later changes by the caller show
    // through and a null here makes getDataSession pass null to the server.
    props = prop;
  }

  /**
   * Getter for the name of the connector
   * @return the name of the connector as it is in the pool
   */
  public String get__name() {
    return connectorname;
  }

  /**
   * Setter for the name of the connector
   * @param str the name of the connector
   */
  public void set__name(String str) {
    connectorname = str;
  }

  /**
   * Getter for the hostname, the hostname on which this connector will run
   * @return  the hostname of the connector
   */
  public String get__hostname() {
    return hostname;
  }

  /**
   * Setter for the hostname
   * @param str  The new hostname
   */
  public void set__hostname(String str) {
    hostname = str;
  }

  /**
   * Getter for the protocol
   * @return  Value of field protocol
   */
  public String get__protocol() {
    return protocol;
  }

  /**
   * Setter for the protocol
   * @param str The protocol to be used
   */
  public void set__protocol(String str) {
    protocol = str;
  }

  /**
   * Getter for the port, on this hostname which the connector will open the protocol
   * @return  the port number
   */
  public int get__port() {
    return port;
  }

  /**
   * Setter for the port, port on which the connector must open specified protocol
   * @param i  The new port
   */
  public void set__port(int i) {
    port = i;
  }

  /**
   * Getter for the suffix, the name under which the server is bound.
   * @return suffix of the serverurl
   */
  public String get__suffix() {
    return suffix;
  }

  /**
   * Setter for the suffix
   * @param str  The new suffix
   */
  public void set__suffix(String str) {
    suffix = str;
  }

  /**
   * Getter for the props, the properties
   * @return  Value of field props
   */
  public Hashtable get__props() {
    // Returned as a Hashtable because Properties extends it; this is the same object getProps
    // returns.
    return props;
  }

  /**
   * Setter for the props
   * @param h  The new properties
   */
  public void set__props(Hashtable h) {
    // A null table leaves the current properties untouched instead of clearing them.
    if (h!=null) {
      // A fresh Properties is built rather than keeping h, so later changes to h do not reach this
      // config.
      props = new Properties();
      for (Enumeration en = h.keys(); en.hasMoreElements();) {
        // Keys and values must be Strings; any other type fails here with a ClassCastException.
        String key=(String)en.nextElement();
        props.put(key,(String) h.get(key));
      }
    }
  }


  ///////////////////////
  // Constructors
  ///////////////////////

  /**
   * empty constructor
   */
  public ConnectorConfig() {
  }

  public ConnectorConfig(String name) {
    connectorname=name;
  }


  ////////////////////////
  //
  // Support methods
  //
  ////////////////////////

  /**
   * Returns a DataSession instance, established on the basis of the configuration part
   * of this class and its connection properties
   * @return a data session, or null if it could not be opened
   * @exception Exception if the protocol is unknown
   */
  public DataSession getDataSession() throws Exception {
    // set up the dataserver
    DataServer ds = null;

    // Throws NullPointerException if protocol was set to null.
    if (protocol.equals(ConnectorConfig.RMI)) {
      String url = protocol + "://" + hostname + ":" + port + "/" + suffix;
      try {
        // A lookup or network failure is only printed, leaving ds null so the method ends by
        // returning null.
        ds = (DataServer) Naming.lookup(url);
      }
      catch (NotBoundException e) {
        e.printStackTrace();
      }
      catch (IOException e1) {
        e1.printStackTrace();
      }
      if (ds != null) {
        // retrieve the dataserversession
        try {
          // A failure while opening the session is also printed and turns into a null result;
          // callers must check for null.
          return ds.getSession(props);
        }
        catch (RemoteException e) {
          e.printStackTrace();
        }
      }
    }
    else {
      // Only an unsupported protocol is reported to the caller as an exception.
      throw new Exception("Protocol unknown");
    }
    return null;
  }


} // end of class
