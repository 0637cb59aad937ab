/*
 * Fetches statistics from a daemon over a connector and turns them into a DOM document whose root
 * element is named stats, serving as a suspect's statistics source. getStat opens a fresh
 * connection on each call, asks for the statistics and hands them to statToDom, which serializes
 * them through the get__ accessors. getName builds a label from the host, the suffix and the last
 * URL segment. main runs one fetch from the command line and writes the document to a file.
 */
package be.obvovik.monitor;

import be.obvovik.daemonmanager.JCManagerInterface;
import be.obvovik.daemonmanager.JCManagerStats;
import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.jc.core.JCConnector;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;

public class JCommerceStatSource implements StatSource
{
  public static final String VERSION="1.0.002 23/04/2004";
  public String getVersion() { return VERSION;}


  public static final String rootname = "stats";

  private String hostname = "localhost";
  private String urlsuffix = "JCDbDaemon";
  private String url = "rmi://localhost:1099/JCDbDaemon";
  /**
   * Transient, and replaced by a new connector on every getStat call.
   */
  private transient JCConnector connector = null;
  private String username = "jcommerce";
  private String password = "";

  public String getUser(){return username;}
  public String get__user(){return username;}
  public String getPassword(){return password;}
  public String get__password(){return password;}
  public String getHostname(){return hostname;}
  public String get__hostname(){return hostname;}
  public String getUrlSuffix(){return urlsuffix;}
  public String get__urlsuffix(){return urlsuffix;}
  public String getDaemonUrl(){return url;}
  public String get__daemonurl(){return url;}

  public void setUser(String s){username = s;}
  public void set__user(String s){username = s;}
  public void setPassword(String s){password = s;}
  public void set__password(String s){password = s;}
  public void setHostname(String s){hostname = s;}
  public void set__hostname(String s){hostname = s;}
  public void setUrlSuffix(String s){urlsuffix = s;}
  public void set__urlsuffix(String s){urlsuffix = s;}
  public void setDaemonUrl(String s){url = s;}
  public void set__daemonurl(String s){url = s;}


  /**
   * Any exception, including the null-statistics one thrown inside the try, is caught and rethrown
   * as a DataNotFoundException whose message carries the original message, so callers see one
   * exception type.
   */
  public Document getStat() throws DataNotFoundException
  {
    JCManagerInterface mdaemon = null;
    try
    {
      // connect to the management daemon
      connector = new JCConnector();
      // The management daemon is reached through hostname and urlsuffix, while url names the
      // daemon whose statistics are requested next.
      mdaemon = connector.connectToManagementDaemon(hostname, urlsuffix, getUser(),getPassword());


      JCManagerStats stat = connector.getStats(
          mdaemon,
          url,
          new BasicUserCredentials(username,password),
          10);

      if (stat == null)
      {
        throw new DataNotFoundException("Error Message: Statistics is null, probably JCommerce not running.");
      }

      JCManagerStats statistics = stat;

      return statToDom(statistics);

    }
    catch (Exception e)
    {
      throw new DataNotFoundException(" Error Message: Error while getting statistics, probably JCommerce not running. Message : "+e.getMessage());
    }

  }

  /**
   * Example with the default url ending in /JCDbDaemon: the text after the last slash is
   * JCDbDaemon, giving localhost_JCDbDaemon_JCDbDaemon. A url with no slash gives index -1, so the
   * whole url is used.
   */
  public String getName()
  {
    int index = url.lastIndexOf("/");
    return hostname+"_"+urlsuffix+"_"+url.substring(index+1);
  }


  public Document statToDom(JCManagerStats obj) throws DataNotFoundException
  {
    Java2Xml java2xml = new Java2Xml();
    org.w3c.dom.Document doc = null;

    Object objs[] = new Object[1];
    objs[0]=obj;


      // If Wrapper.setOk returns an object, that object is serialized in place of the raw
      // statistics.
      Wrapper w = Wrapper.setOk(obj);
      if ( w != null)
        objs[0] = w;

      Convertable converter= (Convertable) new Converters();
      String prefix= "get__";
      boolean writemetainfo= false;
      boolean usereferences= false;
      boolean serialize_pool= false;

      // Serializes the single array element under a root named by rootname, reading properties
      // through get__ methods, without meta information or references.
      doc =java2xml.javaDomSerialize(objs
                                    ,prefix
                                    ,true
                                    ,rootname
                                    ,writemetainfo
                                    ,null
                                    ,converter
                                    ,usereferences
                                    ,null
                                    ,null
                                    ,serialize_pool
                                    ,null
                                    );
      if (doc == null)
      {
        throw new DataNotFoundException("Error Message: Can't get Daemon Statistics");
      }

    return doc;
  }

  public static void main(String[] arg)
  {
    JCommerceStatSource jss = new JCommerceStatSource();
    // Exactly six arguments are needed: host, suffix, daemon url, user, password and output file.
    if ((arg != null) & (arg.length==6))
    {
      jss.hostname = arg[0];
      jss.urlsuffix = arg[1];
      jss.url = arg[2];
      jss.username = arg[3];
      jss.password = arg[4];


      try
      {
        Document doc = jss.getStat();
        DomEngine de = new DomEngine();
        try
        {
           // The document is written only if the fetch succeeded; failures in either step are
           // printed.
           OutputStream out = new FileOutputStream(arg[5]);
           DomEngine.dumpDom(doc, out, null,null,1);
           out.close();
        }
        catch (Exception ee)
        {
          ee.printStackTrace();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    }
    else
    {
      System.err.println("Usage : java JCommerceStatSource <hostname> <urlsuffix> <URL> <username> <password> < file>");
    }

  }
}
