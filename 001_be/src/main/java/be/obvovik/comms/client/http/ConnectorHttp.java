/*
 * Opens an HTTP or HTTPS URL built from a ConnectionPrms and reads the whole response body into
 * memory. It wraps that body, the response headers and optional cookies in a ConnectionHttp with
 * its ConnectionSettings. Before that, connect sets JVM-wide state: a connection-limit system
 * property, proxy system properties, a default Authenticator and, for https, a one-time
 * SecurityProvider setup. Those settings therefore reach every later URL connection in the
 * process. Parameters with soapgateway or ediint set to true skip the network step and get a
 * connection that carries only the parameters. Each call also replaces the TrackSession exposed by
 * getTrackSession.
 */
package be.obvovik.comms.client.http;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.Connector;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.comms.client.authenticator.BasicAuthenticator;
import be.obvovik.security.SecurityProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;

public class ConnectorHttp implements Connector
{
  /** version of this module */
  public static final String VERSION="1.0.004 (05/03/2004)";

  /**
   * Header names usable as keys into the Properties that connect fills; of these, only
   * PROP_MODIFIED_ID is looked up in this class.
   */
  public static final String PROP_CONTENTTYPE_ID="Content-Type";
  public static final String PROP_MODIFIED_ID="Last-Modified";
  public static final String PROP_LENGTH_ID="Content-Length";


  /** this is to prevent the SecurityProvider from being initialized more than once */
  public static boolean ALREADY_INIT=false;
  
  /**
   * Holds the TrackSession of the most recent connect call on this instance; each call replaces
   * it, and transient keeps it out of serialized state.
   */
  private transient TrackSession current_tracksession=null;
  
  
  public ConnectorHttp()
  {
    
  }//ConnectorHttp


  /** get the TrackSession object used for logging connection time, and other stuff */
  public TrackSession getTrackSession() { return current_tracksession; }//getTrackSession


  /** connect to a Http server <br>an instance of ConnectionHttp is returned */
  public Connection connect(ConnectionPrms p_connparams) throws CommsException
  {
    URL url=null;
    String myurl=null;
    Properties xprops=new Properties();
    String temps=null,temps2=null;
    ConnectionHttp connhttp=null;
    int i;
    ByteArrayOutputStream bout=null;
    Hashtable cookies=null;
    String serverversion=null;

    // id names both the ConnectionHttp and its TrackSession; now becomes the session start time
    // and, after a physical connect, the connect time.
    long id=System.currentTimeMillis();
    long now=System.currentTimeMillis();
    String sslprop=null;


    TrackSession ts=new TrackSession();
    current_tracksession=ts;
    ts.starttime=now;
    ts.sessionid=id;
    ts.username=p_connparams.get__username();

    // increase connections per host by default
    sslprop=System.getProperty("org.w3c.www.protocol.http.connections.max");
    // Set only when the property is absent or empty, so a value given at JVM start is kept.
    if (sslprop==null || sslprop.length()==0) System.setProperty("org.w3c.www.protocol.http.connections.max","1000");


    // test if the given url is a http or https protocol
    boolean isHttpS=p_connparams.get__hostname().startsWith("https");

    // setup password and proxy authentication (for the http://... stuff)
    BasicAuthenticator defaultProtocolHandlerAuthenticator=new BasicAuthenticator();

    // setup proxy
    if (p_connparams.get__proxyhost()!=null && p_connparams.get__proxyhost().length()>0)
    {
      try
      {
        if(isHttpS)
        {
          // Proxy settings go into JVM system properties and are not cleared, so they stay in
          // force for later connections, including ones whose parameters name no proxy.
          System.getProperties().put("https.proxyHost", p_connparams.get__proxyhost());
          System.getProperties().put("https.proxyPort",""+p_connparams.get__proxyport());
        }
        else
        {
          System.getProperties().put("http.proxyHost", p_connparams.get__proxyhost());
          System.getProperties().put("http.proxyPort",""+p_connparams.get__proxyport());
          // this is for sun's httpprotocolhandler (used for http://...)
          defaultProtocolHandlerAuthenticator.setProxyHost(p_connparams.get__proxyhost());
        }
      }
      catch(Exception ez) { ez.printStackTrace(); }
    }//if - setup proxy

    // setup proxy authentication
    if (p_connparams.get__proxyuser()!=null && p_connparams.get__proxyuser().length()>0)
    {
      try
      {
        if(isHttpS)
        {
          // For https the proxy credentials go only into system properties; for plain http they go
          // only to the authenticator.
          System.getProperties().put("https.proxyUser", p_connparams.get__proxyuser());
          System.getProperties().put("https.proxyPassword", p_connparams.get__proxypwd());
        }
        else
        {
          // this is for sun's httpprotocolhandler (used for http://...)
          defaultProtocolHandlerAuthenticator.setProxyUser(p_connparams.get__proxyuser());
          defaultProtocolHandlerAuthenticator.setProxyPassword(p_connparams.get__proxypwd());
        }
      }
      catch(Exception ez) { ez.printStackTrace(); }
    }//if - setup proxy authentication


    // setup password authentication for hosts
    if (p_connparams.get__username()!=null && p_connparams.get__username().length()>0)
    {
      // Host credentials reach the authenticator with the hostname as given, before any scheme
      // prefix, port or path is added.
      defaultProtocolHandlerAuthenticator.setHost(p_connparams.get__hostname());
      defaultProtocolHandlerAuthenticator.setUser(p_connparams.get__username());
      if (p_connparams.get__password()!=null && p_connparams.get__password().length()>0)
        defaultProtocolHandlerAuthenticator.setPassword(p_connparams.get__password());
    }//if

    // Installs the authenticator for the whole JVM, replacing any earlier default, so it answers
    // challenges for every URL connection until the next connect.
    Authenticator.setDefault(defaultProtocolHandlerAuthenticator);


    try
    {
      URLConnection.setDefaultAllowUserInteraction(false);

      myurl=p_connparams.get__hostname();
      if (!myurl.startsWith("http://") && !myurl.startsWith("https")) myurl="http://"+myurl;
	  
      // SecurityProvider.init runs at most once per JVM through the static flag, and only once an
      // https URL is seen.
      if(myurl.startsWith("https") && !ALREADY_INIT) { SecurityProvider.init(); ALREADY_INIT=true; }
      
      // set client certificate
      if (p_connparams.get__clientcertfilename()!=null && p_connparams.get__clientcertfilenamepassword()!=null &&
          p_connparams.get__clientcertfilename().length()>0 && p_connparams.get__clientcertfilenamepassword().length()>0)
      {
        try
        {
          SecurityProvider.addClientCert(p_connparams.get__clientcertfilename(),p_connparams.get__clientcertfilenamepassword());
        }
        catch(Exception e)
        {
          e.printStackTrace();
          // A client certificate that fails to load aborts the connect with code 6 before any
          // request is made.
          throw new CommsException("ERROR setting client certificate:"+e.getClass().getName()+":"+e.getMessage(),6,"ConnectorHttp.connect",null,null);
        }
      }//if

      // don't really connect for certain properties
      if (p_connparams.get__props()!=null)
      {
        // connect in a different way for soapgateway messages
        if(new Boolean((String)p_connparams.get__props().get("soapgateway")).booleanValue())
        {
          p_connparams.set__physicalconnect(false);
        }
        // connect in a different way for ediint messages
        if(new Boolean((String)p_connparams.get__props().get("ediint")).booleanValue())
        {
          p_connparams.set__physicalconnect(false);
        }
      }//if


      // Non-physical connections return here without connecttime, cookies or body data, and
      // hostversion is still null because no headers have been read.
      if (!p_connparams.get__physicalconnect()) // don't really connect if requested
      {
        connhttp=new ConnectionHttp();
        connhttp.setId(id);

        ConnectionSettings connsets=new ConnectionSettings();
        connhttp.setTrackSession(ts);
        ts.hostversion=serverversion;
        connhttp.setSettings(connsets);
        connsets.set__connprms(p_connparams);
        connsets.set__props(xprops);


        return connhttp;
      }//if - don't physically connect


      // paste port if given
      if (p_connparams.get__port()>1)
      {
        myurl=myurl+":"+p_connparams.get__port();
      }//if

      // paste initial path if given
      if (p_connparams.get__initialitem()!=null && p_connparams.get__initialitem().length()>0)
      {
        String p=p_connparams.get__initialitem();
        // A path without a leading slash gets one, e.g. docs/a.html becomes /docs/a.html.
        if (!p.startsWith("/")) p="/"+p;
        myurl=myurl+p;
      }//if

      // paste properties if given
      if (p_connparams.get__props()!=null && p_connparams.get__props().size()>0)
      {
        // All props are encoded onto the URL after the path, including soapgateway or ediint keys
        // whose value was not true.
        myurl=myurl+Tools.encodeUrlProps(p_connparams.get__props());
      }

      ts.hostname=myurl;

      url=new URL(myurl);
      URLConnection uc=url.openConnection();

      HttpURLConnection httpconn=null;
      // The status checks below run only for an HttpURLConnection; any other URLConnection type
      // goes straight to reading.
      if (uc instanceof HttpURLConnection) httpconn=(HttpURLConnection)uc;

      // setup user agent
      String agent="CommsClient Http."+VERSION;
      if (p_connparams.get__useragent()!=null && p_connparams.get__useragent().length()>0) agent=p_connparams.get__useragent();
      uc.setRequestProperty("User-Agent",agent);


      // setup authentication for https
      if (isHttpS && p_connparams.get__username()!=null && p_connparams.get__password()!=null &&
          p_connparams.get__username().length()>0 )
      {
        if (Boolean.getBoolean("debug")) System.out.println("Setting credentials for user "+p_connparams.get__username()+" on "+myurl);
        // For https the credentials are also sent up front as a Basic Authorization header, with
        // user:password Base64-encoded; this needs a non-null password, but an empty one is sent.
        String userPassword=p_connparams.get__username() + ":" + p_connparams.get__password();
        String encoding=Base64Converter.encode(userPassword.getBytes());
        uc.setRequestProperty("Authorization", "Basic " + encoding);
      }//if - setup authentication for https


      bout=new ByteArrayOutputStream();
      byte[] buff=new byte[1000];
      int bytesread=0;

      if (httpconn!=null)
      {
        int code=0;
        try
        {
          // getResponseCode sends the request; an I/O failure here is reported as code 4.
          code=httpconn.getResponseCode();
        }
        catch(IOException e)
        {
          throw new CommsException("Error, probably not authorized url:"+myurl+":"+e.getMessage(),
                                    4,"ConnectorHttp.connect",null,null);
        }

        String scode=""+code;
        String msg=httpconn.getResponseMessage();

        // The status class comes from the first digit: 4xx throws code 4, 5xx throws code 6, and
        // other non-2xx codes such as 3xx go on to reading the body.
        if (!scode.startsWith("2"))
        {
          if (scode.startsWith("4"))
          {
            throw new CommsException("Error CLIENT getting url:"+myurl+":"+scode+":"+msg,
                                      4,"ConnectorHttp.connect",null,null);
          }
          else if (scode.startsWith("5"))
          {
            throw new CommsException("Error SERVER getting url:"+myurl+":"+scode+":"+msg,
                                      6,"ConnectorHttp.connect",null,null);
          }
        }
      }//if

      // read contents
      InputStream content=uc.getInputStream();

      boolean getcookies=false;
      getcookies=p_connparams.get__usecookies();
      {
        // cookies stays null unless usecookies is set, and that null is what the connection
        // settings receive.
        if (getcookies) cookies=new Hashtable(3);
      }


      Hashtable httpheaders1=new Hashtable(5);

      // some servers use the header key as field key
      for(i=1;i<50;i++)
      {
        // Positions run from 1 to 49 and stop at the first null key; position 0, where
        // HttpURLConnection commonly reports the status line with a null key, is not read.
        temps=uc.getHeaderFieldKey(i);
        if (temps==null) break;
        else
        {
          // The value is looked up by position, so repeated header names each keep their own
          // value.
          temps2=uc.getHeaderField(i);
          if (temps2!=null)
          {
            // xprops is keyed by header name, so a repeated header keeps only its last value
            // there; only the cookie table joins repeats.
            xprops.put(temps,""+temps2);
            if (temps.toLowerCase().equals("server")) serverversion=temps2;
            if (getcookies)
            {
              // Lower-casing makes the Set-Cookie and ETag tests case-insensitive, and cookie keys
              // are stored in lower case.
              temps=temps.toLowerCase();
              if(temps.startsWith("set-cookie"))
              {
                int uu=0;
                uu=temps2.indexOf(";");
                // Only the name=value part before the first semicolon is kept, e.g. sid=ab12;
                // Path=/ becomes sid=ab12.
                if (uu>0) temps2=temps2.substring(0,uu);

                // The key loses its first four characters, e.g. "set-cookie" becomes "cookie";
                // a repeated key gets its value joined to the earlier ones with "; ".
                String ckey=temps.substring(4);
                if (cookies.containsKey(ckey)) temps2=cookies.get(ckey)+"; "+temps2;
                cookies.put(ckey,temps2);
              }
              // etag support
              else if (temps.startsWith("etag"))
              {
                // ETag is captured only when cookies are enabled, and a later ETag header replaces
                // an earlier one.
                cookies.put("ETag",temps2);
              }
            }//if  getcookies
          }//it
        }//if
      }//for


      if (xprops.get(PROP_MODIFIED_ID)==null)
      {
      }


      while((bytesread=content.read(buff))>0) bout.write(buff,0,bytesread);

      content.close();

    }//try
    catch(MalformedURLException e) { throw new CommsException("Incorrect URL:"+myurl+":"+e.getMessage(),12,"ConnectorHttp.connect",null,e); }//catch
    catch(IOException ee) { throw new CommsException("IOException reading URL:"+myurl+":"+ee.getMessage(),14,"ConnectorHttp.connect",null,ee); }//catch
    catch(Exception eee) { throw new CommsException("Exception reading URL:"+myurl+":"+eee.getClass().getName()+":"+eee.getMessage(),16,"ConnectorHttp.connect",null,eee); }//catch


    // After a physical connect the settings also carry the connect time, the cookies and the body
    // bytes.
    connhttp=new ConnectionHttp();
    connhttp.setId(id);

    ConnectionSettings connsets=new ConnectionSettings();
    connhttp.setTrackSession(ts);
    ts.hostversion=serverversion;
    connhttp.setSettings(connsets);
    connsets.set__connprms(p_connparams);
    connsets.set__connecttime(now);
    connsets.set__props(xprops);
    connsets.set__cookies(cookies);

    connsets.set__connectdata(bout.toByteArray());


    return connhttp;
  }//connect (URLConnection)






  /**
   * Demo that fetches an https page on port 443 with path / and prints the headers and the body as
   * text.
   */
  public static void main(String[] args)
  {
    ConnectorHttp c=new ConnectorHttp();
    ConnectionPrms connparams=new ConnectionPrms();
    connparams.set__hostname("https://www.verisign.com");
    connparams.set__port(443);
    connparams.set__initialitem("/");

    try
    {
      Connection conn=c.connect(connparams);
      ConnectionSettings xx=conn.getSettings();
      System.out.println(xx.get__props());
      byte[] bb=xx.get__connectdata();
      System.out.println(new String(bb));
      int i=1;
    }
    catch(CommsException e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }

  }
}//ConnectorHttp
