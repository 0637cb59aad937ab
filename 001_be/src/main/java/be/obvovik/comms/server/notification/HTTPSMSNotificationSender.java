/*
 * Sends a notification as an SMS by building an XML MESSAGES document and POSTing it to a
 * configured gateway URL. sendNotification normalizes the recipient with normalizeGSM, rejects
 * empty results, escapes recipient, subject and body with escapeXml, and sets an expiry
 * expirehours from now before calling postUrl. postUrl writes headers, body and gateway response
 * into a debug buffer, which ends up in debugmsg. Its failures surface as
 * IllegalArgumentException, and sendNotification turns them into an error code on the result.
 */
package be.obvovik.comms.server.notification;

import be.obvovik.jc.core.Notification;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.http.Base64Converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class HTTPSMSNotificationSender implements NotificationSender
{
  String smsurl;// rest call URL
  String system_from;// e-mail addr for sending sms's  
  Logging log = new Logging();
  /**
   * Holds the text of the last send: headers, body and response, or the wrong-number message. Each
   * sendNotification call overwrites it, so sends on one instance share it.
   */
  String debugmsg = "";
  String billingcode;
  int expirehours = 72;
  
  
  public String get__smsurl()
	{
		return smsurl;
	}

	public void set__smsurl(String smsurl)
	{
		this.smsurl = smsurl;
	}

	public int get__expirehours()
	{
		return expirehours;
	}

	public void set__expirehours(int expirehours)
	{
		this.expirehours = expirehours;
	}

	public String get__system_from()
	{
		return system_from;
	}

	public void set__system_from(String system_from)
	{
		this.system_from = system_from;
	}

	public String get__billingcode()
	{
		return billingcode;
	}

	public void set__billingcode(String billingcode)
	{
		this.billingcode = billingcode;
	}
	
  
  /**
   * @see be.obvovik.comms.server.notification.NotificationSender#sendNotification(be.obvovik.jc.core.Notification)
   */
  public NotificationResult sendNotification(Notification n)
  {
  	log.Log(7, 1,
            NotificationConstants.LOG_APPLICATION_NOTIFICATION, 0,
            0, NotificationConstants.LOC_SMS_SEND, NotificationConstants.MSG_LOC_SMSSEND,
            "Starting sms send for notification "+n,
            null
    );
    NotificationResult res = new NotificationResult();
    ByteArrayOutputStream debugstream = new ByteArrayOutputStream();
  	
    StringBuffer msg = new StringBuffer();
    String to = normalizeGSM(n.get__to());
    // normalizeGSM returns an empty string for numbers it cannot map, so the send stops here
    // before any XML is built.
    if (to==null || to.length()==0)
    {
      log.Log(3, 0,
              NotificationConstants.LOG_APPLICATION_NOTIFICATION, 0,
              NotificationConstants.ERROR_IO,
              NotificationConstants.LOC_SMS_SEND, NotificationConstants.MSG_LOC_SMSSEND,
              "Wrong GSM number:"+n.get__to(),null);
      res.setErrorcode(NotificationConstants.CODE_IOEXCEPTION_ERROR);
      res.setErrormsg("Wrong GSM number:"+n.get__to());
      debugmsg = "Wrong GSM number:"+n.get__to();
      return res;
    }
    msg.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
    msg.append("<MESSAGES>\r\n");
    msg.append("<MSG TYPE=\"Content\">\r\n");
    msg.append("  <FROM>"+this.system_from+"</FROM>\r\n");
    msg.append("<TO>"+escapeXml(to)+"</TO>\r\n");
    msg.append("<HEADER>"+escapeXml(n.get__subject())+"</HEADER>\r\n");
    msg.append("<FOOTER></FOOTER>\r\n");
    msg.append("<BODY>"+escapeXml(n.get__bodytext())+"</BODY>\r\n");
    msg.append("<MSG_ID>"+n.get__id()+"</MSG_ID>\r\n");
    msg.append("<BILLING_CODE>"+this.billingcode+"</BILLING_CODE>\r\n");
    msg.append("<COST_CENTRE></COST_CENTRE>\r\n");
    // The expiry is now plus expirehours, so the default 72 gives three days. The last two
    // characters of the StringTools.dateToString text are dropped before it goes into EXP_DATE.
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.HOUR, this.expirehours);
    Date d = cal.getTime();
    String dd = StringTools.dateToString(d);
    dd = dd.substring(0,dd.length()-2);
    msg.append("<EXP_DATE>"+dd+"</EXP_DATE>\r\n");
    msg.append("<DEF_DATE></DEF_DATE>\r\n");
    msg.append("</MSG>\r\n");
    msg.append("</MESSAGES>");
    
    String sendmessage = msg.toString();
    log.Log(7, 0,
            NotificationConstants.LOG_APPLICATION_NOTIFICATION, 0,
            0,
            NotificationConstants.LOC_SMS_SEND, NotificationConstants.MSG_LOC_SMSSEND,
            "Sending following xml notification:"+sendmessage,null);
    
    // send message to gateway
    try
    {
      
      // Install SecurityProvider
      SecurityProvider.init();
      

      // No user or password is passed, so postUrl adds no Authorization header.
      Hashtable http_headers = new Hashtable();
      http_headers.put("Content-Type","text/xml");
      postUrl(this.smsurl,null,null,sendmessage.getBytes("UTF-8"),http_headers,debugstream);
    }
    catch (Exception e)
      {
          // Any failure, including an HTTP error status that makes getInputStream throw, is logged
          // and reported through the result rather than thrown.
          log.Log(3, 0,
                  NotificationConstants.LOG_APPLICATION_NOTIFICATION, 0,
                  NotificationConstants.ERROR_IO,
                  NotificationConstants.LOC_SMS_SEND, NotificationConstants.MSG_LOC_SMSSEND,
                  "IOException:"+e.getMessage(),null);
          res.setErrorcode(NotificationConstants.CODE_IOEXCEPTION_ERROR);
          res.setErrormsg("Exception during sending message:"+e.getMessage());
      }
      finally{
      	// Runs on success and failure alike, so debugmsg shows how far the request got.
      	debugmsg = debugstream.toString();
      }
    log.Log(7, 2,
            NotificationConstants.LOG_APPLICATION_NOTIFICATION, 0,
            0,
            NotificationConstants.LOC_SMS_SEND, NotificationConstants.MSG_LOC_SMSSEND,
            "End sms send for notification ",null);

    // On success the result is returned as created; the gateway response is only copied into
    // debugmsg and never inspected.
    return res;
  }

  // escapes XML markup characters in text placed inside the message elements
  private static String escapeXml(String s)
  {
    // The ampersand is replaced first so that the ampersands introduced by &lt; and &gt; are not
    // escaped again: a<b&c becomes a&lt;b&amp;c.
    if (s==null) return null;
    return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
  }

  /**
   * Maps a numeric phone number to a 13-character form starting with 00, returns non-numeric input
   * trimmed, and returns an empty string for numeric input it cannot map.
   */
  private String normalizeGSM(String to)
  {
    String rv = "";
    // cut off spaces, once + if it exists
    rv = to.trim();
    
    // Dropping the plus lets +32470123456 be handled as the 11-digit 32470123456, which becomes
    // 0032470123456.
    if (rv.startsWith("+")) rv=rv.substring(1);
    
    // non-numeric values are passed on unchanged
    try
    {
    	// Only whether the text parses matters. An empty string fails to parse and is returned as
    	// is, and sendNotification then rejects it.
    	Long.parseLong(rv);
    }catch(Exception e){return rv;}
    
    // if length==9 or 10 -> add 0032, cut leading 0
    if (rv.length()<9) {return "";}
    else if (rv.length()==9)
    {
      rv="0032"+rv;
    }
    else if (rv.length()==10 && rv.startsWith("0"))
    {
      // 470123456 and 0470123456 both become 0032470123456.
      rv="0032"+rv.substring(1);
    }
    // if length==11 -> leading two zeros + gsm
    else if (rv.length()==11)
    {
      rv="00"+rv;
    }
    // if length==12 and begins with 0 -> leading two zeros + gsm (without first 0)
    else if (rv.length()==12 && rv.startsWith("0"))
    {
      rv="00"+rv.substring(1);
    }
    else if (rv.length()==13 && rv.startsWith("00"))
    {
      // it's ok, nothing to do
    }
    // return ""
    else rv = "";
    return rv;
  }

 
  public void setLogging(Logging log){
    this.log=log;
  }
  
	public String getDebugMsg()
	{
		return debugmsg;
	}
  
  /**
   * Builds a new Properties with each name from propertyNames mapped to the value props.get
   * returns for it; the value objects are shared, not copied.
   */
  public Properties cloneProperties(Properties props){
    Properties returnvalue = new Properties();
    Enumeration propertynames = props.propertyNames();
    while (propertynames.hasMoreElements()){
      Object propkey = propertynames.nextElement();
      returnvalue.put(propkey,props.get(propkey));
    }
    return returnvalue;
  }
  
  public static void main(String[] args)
  {
  	HTTPSMSNotificationSender s = new HTTPSMSNotificationSender();
  	s.set__smsurl("https://sms-gateway.example/post/transport/transport.php");
  	s.set__system_from("user@mail.example");
		s.set__billingcode("0");
  	Notification n = new Notification();
  	n.set__bodytext("This is a spam message from Alex. It seems like there is no check at all. I put wrong email address, but it works well. I send it from my PC.");
  	n.set__subject("subject test");
  	n.set__protocol("sms");
  	n.set__to("32470000000");
  	s.sendNotification(n);
  }

	/**
	 * Opens myurl, adds Basic authorization when myuser is non-blank, sets the headers, POSTs
	 * indata and copies the response into debugstream. Each failure is rethrown as
	 * IllegalArgumentException.
	 */
	public static void postUrl(String myurl,String myuser,String mypassword,byte[] indata,Hashtable httpheaders,ByteArrayOutputStream debugstream)
	throws IllegalArgumentException
	{
		ByteArrayInputStream p_instream = new ByteArrayInputStream(indata);
		// This and setFollowRedirects are static settings, so they change the defaults for every
		// connection the JVM opens afterwards.
		URLConnection.setDefaultAllowUserInteraction(false);
		URL url = null;
		URLConnection urlconn = null;
		HttpURLConnection httpconn = null;
		String userPassword = null;
		String encoding = null;
		boolean wasuser = false;
		try
		{
			url = new URL(myurl);
			
			if (myuser!=null && myuser.trim().length()>0)
			{
			    wasuser = true;
			    userPassword = myuser +":"+mypassword;
					encoding = Base64Converter.encode(userPassword.getBytes());
			}
			
			urlconn = url.openConnection();
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException("SimpleHttp.postUrl():MalformedURLException:"+e.getMessage());
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("SimpleHttp.postUrl():IOException when connecting:"+e.getMessage());
		}
		if (wasuser)
		{
				urlconn.setRequestProperty("Authorization", "Basic " + encoding);
		}
		// Set redirect handling to be "manual", i.e. do not automatically follow
		if (urlconn instanceof HttpURLConnection)
		{
			httpconn = (HttpURLConnection)urlconn;
			HttpURLConnection.setFollowRedirects(false);
			try
			{
				// can only POST -> setting it as method
				httpconn.setRequestMethod("POST");
			}
			catch (ProtocolException ee)
			{
				throw new IllegalArgumentException("SimpleHttp.postUrl():ProtocolException when connecting:"+ee.getMessage());
			}
		}
		urlconn.setRequestProperty ("User-Agent", "SimpleHttp 1.0.0");
		
		String key = "";
		String value = "";
		try
		{
      // Headers must be set before getOutputStream connects, because request properties cannot be
      // changed once the connection is open.
      if (httpheaders!=null && httpheaders.size()>0)
      {
        Enumeration headerkeys = httpheaders.keys();
        while (headerkeys.hasMoreElements())
        {
          key = (String)headerkeys.nextElement();
          value = (String)httpheaders.get(key);
          urlconn.setRequestProperty(key,value);
    	  
					debugstream.write((key+": "+value+"\r\n").getBytes());
        }
       	debugstream.write(("\r\n\r\n").getBytes());
      }
		}
		catch (IOException e)
		{
		}
		// We always POST...
		urlconn.setDoOutput(true);
		OutputStream outstream = null;
		try
		{
			outstream = urlconn.getOutputStream();
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("SimpleHttp.postUrl():IOException getting outputstream:"+e.getMessage());
		}
		byte[] buff = new byte[4000];
		int bytesread = 0;
		try
		{
			while ((bytesread=p_instream.read(buff))>0)
			{
				outstream.write(buff,0,bytesread);
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("SimpleHttp.postUrl():IOException writing to outputstream:"+e.getMessage());
		}
		try
		{
			outstream.flush();
			outstream.close();
			// The body is logged only after the request stream has been flushed and closed.
			debugstream.write(indata);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("SimpleHttp.postUrl():IOException closing/flushing outputstream:"+e.getMessage());
		}
		
		InputStream in = null;
		try
		{
				in = urlconn.getInputStream();
				// read the response from the server into the debug stream
				byte[] responsebuff = new byte[10024];
				// The response is read in chunks until read returns -1.
				debugstream.write(("\r\nRESPONSE:\r\n").getBytes());
				int count = -1;
				while ((count=in.read(responsebuff))!= -1) 
				{
					debugstream.write(responsebuff,0,count);
				}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("SimpleHttp.postUrl():IOException getting result inputstream:"+e.getMessage());
		}
	}

}
