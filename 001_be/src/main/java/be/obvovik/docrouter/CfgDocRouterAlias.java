/*
 * Describes how to reach one DocRouter daemon: its alias, host, URL suffix and RMI registry port,
 * with localhost, DRDaemon and 1099 as defaults. It is Serializable, and its fields are public and
 * also have get__/set__ accessors.
 */
package be.obvovik.docrouter;

import java.io.Serializable;

public class CfgDocRouterAlias implements Serializable
{
  public final static String VERSION="1.0.001 (22/08/2001)";

  public String alias="docrouter1";
  public String hostname="localhost";
  /**
   * Same default as the suffix field in CfgDRDaemon.
   */
  public String urlsuffix="DRDaemon";
  public int rmiregistryport=1099;

  public String get__alias() { return alias;}
  public String get__hostname() { return hostname;}
  public String get__urlsuffix() { return urlsuffix;}
  public int get__rmiregistryport() { return rmiregistryport;}

  public void set__alias(String p_val) { alias=p_val;}
  public void set__hostname(String p_val) { hostname=p_val;}
  public void set__urlsuffix(String p_val) { urlsuffix=p_val;}
  public void set__rmiregistryport(int p_val) { rmiregistryport=p_val;}
}
