package be.obvovik.comms.server.notification;

import be.obvovik.jc.core.Notification;
import be.obvovik.tools.Logging;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SMSNotificationSender implements NotificationSender {
   /**
    * The logging object used to log the notificationsending activities.
    */
   Logging log = new Logging();
   /** The mailserver configuration value. */
   String email2sms_mailserver;
   /** The port to send the sms to. */
   String port;
   /** The from address of the sms notification. */
   String system_from;
   /** The destination email domain for the email2sms service. */
   String email2sms_domain;
   /**
    * The debug output of sending the sms.
    */
   String debugmsg = "";

   /**
    * Gets the local email domain for sending an email as an sms message.
    *
    * @return The destination email domain.
    */
   public String get__email2sms_domain() {
      return email2sms_domain;
   }

   /**
    * Sets the local email domain for sending an email as an sms message.
    *
    * @param email2sms_domain The destination email domain to set.
    */
   public void set__email2sms_domain(String email2sms_domain) {
      this.email2sms_domain = email2sms_domain;
   }

   /**
    * Gets the mailserver configuration value.
    *
    * @return The mailserver configuration value.
    */
   public String get__email2sms_mailserver() {
      return email2sms_mailserver;
   }

   /**
    * Sets the mailserver configuration value.
    *
    * @param email2sms_mailserver The mailserver configuration value to set.
    */
   public void set__email2sms_mailserver(String email2sms_mailserver) {
      this.email2sms_mailserver = email2sms_mailserver;
   }

   /**
    * Gets the port to send the sms to.
    *
    * @return The port to send the sms to.
    */
   public String get__port() {
      return port;
   }

   /**
    * Sets the port to send the sms to.
    *
    * @param port The port to send the sms to.
    */
   public void set__port(String port) {
      this.port = port;
   }

   /**
    * Gets the From address of the sms.
    *
    * @return The From address.
    */
   public String get__system_from() {
      return system_from;
   }

   /**
    * Sets the From address of the sms.
    *
    * @param system_from The From address.
    */
   public void set__system_from(String system_from) {
      this.system_from = system_from;
   }

   /**
    * Sends a notification to the supplied list of recipients as an sms message.
    *
    * @param n The notification to be send.
    *
    * @return The result of sending the notification.
    */
   public NotificationResult sendNotification(Notification n) {
      // The SMS send never throws to the caller. Any failure is reported through the returned
      // result, and debugmsg is refreshed in every case.
      log.Log(7, 1, "NOTIFY", 0, 0,
         105, "Send SMS message",
         "Starting sms send for notification " + n, null);
      NotificationResult res = new NotificationResult();
      // Redirect debug output to a string
      ByteArrayOutputStream debugstream = new ByteArrayOutputStream();

      try {
         // Clone system properties
         Properties props = cloneProperties(System.getProperties());

         // These values are set on the copy, not on System properties, so this host and port do
         // not leak into other Sessions built from the JVM-wide properties.
         props.put("mail.smtp.host", email2sms_mailserver);
         props.put("mail.smtp.port", "" + port);
         // A new Session is built per call, so a send uses whatever host and port this sender
         // holds at that moment.
         Session session = Session.getInstance(props, null);
         session.setDebug(true);

         // Autoflush is on so the protocol trace reaches debugstream before the finally block
         // copies it into debugmsg, even when the send fails.
         PrintStream pdebugstream = new PrintStream(debugstream, true);
         session.setDebugOut(pdebugstream);

         MimeMessage msg = new MimeMessage(session);
         
         // Custom headers are set first. A header named like From, To, Cc, Bcc or Subject is
         // replaced by the set calls below. Keys and values must be Strings, otherwise the
         // ClassCastException ends the send with -102.
         Hashtable  headers = n.get__props();
         if (headers != null && headers.size() > 0){
         	 Enumeration headerKeys = headers.keys();
             while (headerKeys.hasMoreElements()){
             	 String key = (String) headerKeys.nextElement();
             	 msg.setHeader(key, (String)headers.get(key));
             }      	 
         }
         
         // A null from throws and is reported as -102. The notification's own address is never the
         // sender: From is system_from when from has no ';', and From is left unset here when it
         // has one.
         String from = n.get__from();

         
         if (from.indexOf(";") == -1) {
         	//The from field is just a single value
         	msg.setFrom(new InternetAddress(system_from));        
         }

         String to = n.get__to();

         String cc = n.get__cc();

         String bcc = n.get__bcc();

         InternetAddress[] address = null;
         StringTokenizer st = null;
         Vector v = new Vector();

         // Each ';'-separated token is a local part that gets '@' plus email2sms_domain appended.
         // Example: to "111;222" with domain "d" gives 111@d and 222@d. Empty tokens are skipped.
         // A null to throws and ends the send with -102.
         st = new StringTokenizer(to, ";");

         while (st.hasMoreTokens()) {
            v.addElement(st.nextToken());
         }

         address = new InternetAddress[v.size()];

         for (int i = 0; i < v.size(); i++) {
            address[i] = new InternetAddress((String) v.elementAt(i) + "@" +
                  email2sms_domain);
         }

         msg.setRecipients(Message.RecipientType.TO, address);

         // Cc and Bcc follow the To rule but are optional: null or empty leaves the header unset.
         if (cc != null && cc.length() > 0) {
            Vector vcc = new Vector();
            StringTokenizer stcc = new StringTokenizer(cc, ";");

            while (stcc.hasMoreTokens()) {
               vcc.addElement(stcc.nextToken());
            }

            InternetAddress[] addresscc = new InternetAddress[vcc.size()];

            for (int i = 0; i < vcc.size(); i++) {
               addresscc[i] = new InternetAddress((String) vcc.elementAt(i) +
                     "@" + email2sms_domain);
            }

            msg.setRecipients(Message.RecipientType.CC, addresscc);
         }

         if (bcc != null && bcc.length() > 0) {
            Vector vbcc = new Vector();
            StringTokenizer stbcc = new StringTokenizer(bcc, ";");

            while (stbcc.hasMoreTokens()) {
               vbcc.addElement(stbcc.nextToken());
            }

            InternetAddress[] addressbcc = new InternetAddress[vbcc.size()];

            for (int i = 0; i < vbcc.size(); i++) {
               addressbcc[i] = new InternetAddress((String) vbcc.elementAt(i) +
                     "@" + email2sms_domain);
            }

            msg.setRecipients(Message.RecipientType.BCC, addressbcc);
         }

         msg.setSubject(n.get__subject());

         String message = n.get__bodytext();

         // A null or empty body leaves the text unset.
         if (message != null && message.length() > 0) {
            // Fill the message
            msg.setText(message);
         }

         msg.setSentDate(new Date());
         // Transport.send saves changes, then connects to the host and port from the session
         // properties.
         Transport.send(msg);
      } catch (Exception e) {
         // Every exception type lands here, not only I/O. The result carries -102 and the
         // exception text, and the method still returns normally.
         log.Log(3, 0, "NOTIFY", 0,
            102, 105,
            "Send SMS message", "IOException:" + e.getMessage(), null);
         res.setErrorcode(-102);
         res.setErrormsg("Exception during sending message:" + e.getMessage());
      } finally {
         // Save the debug output in a string
         debugmsg = debugstream.toString();
      }

      log.Log(7, 2, "NOTIFY", 0, 0,
         105, "Send SMS message",
         "End sms send for notification ", null);

      return res;
   }

   /**
    * Sets the logging object which will be used by this notificationsender.
    *
    * @param log The logging object which will be used by this notificationsender.
    */
   public void setLogging(Logging log) {
      this.log = log;
   }

   /**
    * Gets the debug output of the last sms send.
    */
   public String getDebugMsg() {
      // Holds only the trace of the most recent send on this instance. Each call overwrites it.
      return debugmsg;
   }

   /**
    * Clones a Properties object.
    */
   public Properties cloneProperties(Properties props) {
      // Key-by-key copy into a new object, so puts on the result do not change the source.
      Properties returnvalue = new Properties();
      Enumeration propertyNames = props.propertyNames();

      while (propertyNames.hasMoreElements()) {
         Object propkey = propertyNames.nextElement();
         returnvalue.put(propkey, props.get(propkey));
      }

      return returnvalue;
   }
}
