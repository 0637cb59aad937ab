/*
 * Says where and as whom data sessions for keyword lookups are opened. It holds a default
 * dataserver URL and credentials, plus a table mapping a database alias to its own URL and
 * credentials. getSession resolves an alias against that table, falls back to the defaults where
 * needed, and opens a DataSession through DLConnector. getDefault builds an instance with one
 * sample alias entry that shows the expected table shape.
 */
package be.obvovik.docrouter;

import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.securitydaemon.BasicUserCredentials;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Defines a 'keywordrule' for getting information from a dataserver
 */
public class CfgKeywordRule
{
  public final static String VERSION="1.0.006 (29/04/2004)";

  private String defaultdataserverurl="rmi://localhost:1099/DataServer"; // default server, being used if 
  // one needs a value from some dataserver somewhere
  private BasicUserCredentials defaultusercredentials=new BasicUserCredentials("jcommerce","<password>");

  /**
   * Each value is itself a Hashtable with keys dataserverurl (a String, required) and
   * usercredentials (a BasicUserCredentials, optional); getSession casts to these types, so other
   * value types raise ClassCastException.
   */
  private Hashtable dataserverdefs=new Hashtable(5); // alias->dataserver definition

  public String get__defaultdataserverurl() { return defaultdataserverurl;}
  public BasicUserCredentials get__defaultusercredentials() { return defaultusercredentials;}
  public Hashtable get__dataserverdefs() { return dataserverdefs;}

  public void set__defaultdataserverurl(String p_val) { defaultdataserverurl=p_val;}
  public void set__defaultusercredentials(BasicUserCredentials buc) { defaultusercredentials=buc;}
  public void set__dataserverdefs(Hashtable p_val) { dataserverdefs=p_val;}

  public static CfgKeywordRule getDefault()
  {
    CfgKeywordRule c=new CfgKeywordRule();

    // A fresh inner table is built for each alias, so aliases never share their URL or credential
    // entries.
    Hashtable hh=new Hashtable(5); // hashtable for each alias

    hh.put("dataserverurl","rmi://otherserver:1099/DataServer");
    hh.put("usercredentials",new BasicUserCredentials("jcommerce","<password>"));

    c.dataserverdefs.put("dataset9",hh);

    return c;
  }

  /**
   * Package-private, so only code in this package opens sessions through it. The alias is the key
   * into dataserverdefs.
   */
  DataSession getSession(String p_aliasdb) throws IOException
  {
    Object o=dataserverdefs.get(p_aliasdb);
    BasicUserCredentials buc=null;
    String url=null;
    // An unknown alias uses both defaults together. A null alias makes Hashtable.get throw
    // NullPointerException before this check.
    if(o==null) // not defined, so use default
    {
      url=defaultdataserverurl;
      buc=defaultusercredentials;
    }
    else
    {
      Hashtable hh=(Hashtable)o;
      url=(String)hh.get("dataserverurl");
      buc=(BasicUserCredentials)hh.get("usercredentials");
      // A listed alias with no URL, or an empty one, fails at once rather than falling back to the
      // default server.
      if(url==null||url.equals("")) throw new IOException("ERROR CfgKeywordRule: cannot find 'dataserverurl' in config table");
      // Missing credentials fall back to the default pair, so an entry may name only a URL.
      if(buc==null) buc=defaultusercredentials;
    }
    DataSession session=null;
    try
    {
      // The session is tagged DR_KEYWRULE and gets an empty Properties object.
      session=DLConnector.getSession(buc,url,"DR_KEYWRULE",new Properties());
    }
    catch(Exception p_ex)
    {
      p_ex.printStackTrace();
      // Any failure is printed, then rethrown as IOException with the URL and the cause's class
      // name and message, so callers deal with one checked type only.
      throw new IOException("ERROR CfgKeywordRule: exception getting datasession at url:"+url+":"+p_ex.getClass().getName()+":"+p_ex.getMessage());
    }
    return session;
  }
}
