/*
 * Builds, parses and emails AS2 message disposition notifications (MDNs). Incoming MIME messages
 * become instances through parseMDNMimeMessage, and their report fields can then be read as tables
 * through getHeadersFromMimePart and parseMDNDisposition. Outgoing MDNs come from the
 * constructMDNResponse overloads as a two-part multipart/report: a readable text part plus a
 * message/disposition-notification part, optionally signed with a PKCS12 key. The result is kept
 * in the inherited data and content-type fields, which sendMailTo reads when it sends the message
 * over SMTP together with the AS2 addressing headers.
 */
package be.obvovik.comms.ediint;

import be.obvovik.security.SMIMEHelper;
import be.obvovik.security.SecurityProvider;

import iaik.pkcs.pkcs12.PKCS12;
import iaik.smime.SMimeBodyPart;
import iaik.smime.SMimeMultipart;
import iaik.smime.SignedContent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * An AS2Message whose data holds a disposition-notification report; all state is inherited, and
 * the static members add the parse, build and send steps.
 */
public class AS2MDNMessage extends AS2Message
{

  public AS2MDNMessage()
  {
  }

  /**
   * Copies every header of msg, then the AS2 addressing fields, the subject and the content, into
   * a new instance; msg itself is not changed.
   */
  public static AS2MDNMessage parseMDNMimeMessage(MimeMessage msg) throws IOException, MessagingException
  {
    AS2MDNMessage as2mdnmsg = new AS2MDNMessage();
    Enumeration enumeration = msg.getAllHeaders();
    boolean datefound = false;
    // Every header is stored under its own name, so a header spelled "as2-version" ends up under
    // both that spelling and the fixed key "AS2-Version".
    for(; enumeration.hasMoreElements();)
    {
      Header element = (Header)enumeration.nextElement();
      if(element.getName().equalsIgnoreCase("AS2-Version"))
        as2mdnmsg.headers.put("AS2-Version", element.getValue());
      if(element.getName().equalsIgnoreCase("date"))
        datefound = true;
      as2mdnmsg.headers.put(element.getName(), element.getValue());
    }

    as2mdnmsg.setContentType(msg.getContentType());
    as2mdnmsg.setMessageId(msg.getMessageID());
    // setAS2Date(null) is reached only when no header named date, in any letter case, was seen in
    // the loop above.
    if(!datefound)
      as2mdnmsg.setAS2Date(null);
    String from[] = msg.getHeader("AS2-From");
    // A missing or null AS2-From header gives the empty string, which is still unescaped and
    // stored, so the from field is set in every case.
    String fromstr = "";
    if(from != null && from.length > 0 && from[0] != null)
      fromstr = from[0];
    fromstr = as2mdnmsg.unescapeAs2quotedName(fromstr);
    as2mdnmsg.setAS2From(fromstr);
    String to[] = msg.getHeader("AS2-To");
    String tostr = "";
    if(to != null && to.length > 0 && to[0] != null)
      tostr = to[0];
    tostr = as2mdnmsg.unescapeAs2quotedName(tostr);
    as2mdnmsg.setAS2To(tostr);
    as2mdnmsg.setAS2subject(msg.getSubject());
    // The stored data is whatever getContent returns for this message, such as a MimeMultipart,
    // SignedContent or DispositionDataSource, which getHeadersFromMimePart then tells apart.
    as2mdnmsg.setData(msg.getContent());
    return as2mdnmsg;
  }

  /**
   * Finds the DispositionDataSource in data (inside signed content, directly in a multipart, or as
   * data itself) and returns its fields as a table; an empty table comes back when data is null or
   * no such part exists.
   */
  public Hashtable getHeadersFromMimePart() throws IOException, MessagingException
  {
    Hashtable h = new Hashtable();
    if(data != null)
      if(data instanceof SignedContent)
      {
        new SMIMEHelper();
        SignedContent sc = (SignedContent)data;
        Object c = sc.getContent();
        if(c instanceof MimeMultipart)
        {
          MimeMultipart mm = (MimeMultipart)c;
          int bodyparts = mm.getCount();
          // When several parts are DispositionDataSource, each one replaces h, so the last one in
          // the multipart wins.
          for(int i = 0; i < bodyparts; i++)
          {
            BodyPart bp = mm.getBodyPart(i);
            Object content1 = bp.getContent();
            if(content1 instanceof DispositionDataSource)
              h = processDataSorce((DispositionDataSource)content1);
          }

        }
      } else
      if(data instanceof MimeMultipart)
      {
        MimeMultipart mm = (MimeMultipart)data;
        int bodyparts = mm.getCount();
        for(int i = 0; i < bodyparts; i++)
        {
          BodyPart bp = mm.getBodyPart(i);
          Object content1 = bp.getContent();
          if(content1 instanceof DispositionDataSource)
            h = processDataSorce((DispositionDataSource)content1);
        }

      } else
      if(data instanceof DispositionDataSource)
        h = processDataSorce((DispositionDataSource)data);
    return h;
  }

  /**
   * Reads the notification text line by line and splits each line at its first colon, so
   * "Original-Recipient: rfc822; x" gives the key "Original-Recipient" and the value "rfc822; x".
   */
  private Hashtable processDataSorce(DispositionDataSource source) throws IOException
  {
    Hashtable h = new Hashtable();
    InputStream in = source.getInputStream();
    LineNumberReader lin = new LineNumberReader(new InputStreamReader(in));
    for(String line = ""; (line = lin.readLine()) != null;)
    {
      int i = line.indexOf(":");
      String key = "";
      String value = "";
      // Lines with no colon, or with a colon in the first position, are skipped; a later line with
      // the same key replaces the earlier value.
      if(i > 0)
      {
        key = line.substring(0, i).trim();
        value = line.substring(i + 1).trim();
        if(!key.equalsIgnoreCase("content-type") && !key.equalsIgnoreCase("content-transfer-encoding"))
          h.put(key, value);
      }
    }

    // The stream is closed only when reading finishes; an IOException thrown by readLine skips
    // this close.
    in.close();
    return h;
  }

  /**
   * Loads the PKCS12 key from the named file before delegating, so the file is read even when
   * signed is false.
   */
  public static AS2MDNMessage constructMDNResponse(String from, String to, String subject, int status, String errormsg, String date, boolean processedAutomatically, boolean signed, String privkeyfilename, String privkeypasswd, 
      Hashtable props, String firstbodyprefix, String mic)
    throws IOException, MessagingException
  {
    SecurityProvider.init();
    PKCS12 pkcs12 = SecurityProvider.getPKCS12Certificat(new File(privkeyfilename), privkeypasswd);
    return constructMDNResponse(from, to, subject, status, errormsg, date, processedAutomatically, signed, pkcs12, props, firstbodyprefix, mic);
  }

  /**
   * Same as the full overload with no Received-content-MIC header.
   */
  public static AS2MDNMessage constructMDNResponse(String from, String to, String subject, int status, String errormsg, String date, boolean processedAutomatically, boolean signed, PKCS12 pkcs12, Hashtable props, 
      String firstbodyprefix)
    throws IOException, MessagingException
  {
    return constructMDNResponse(from, to, subject, status, errormsg, date, processedAutomatically, signed, pkcs12, props, firstbodyprefix, null);
  }

  /**
   * Builds an MDN from plain strings: the status is "processed" when status is 0 and "failed" for
   * any other value. AS2From is set from from and AS2To from to, both escaped; when signed is
   * true, the S/MIME multipart and part classes are used and the whole report is signed with
   * pkcs12.
   */
  public static AS2MDNMessage constructMDNResponse(String from, String to, String subject, int status, String errormsg, String date, boolean processedAutomatically, boolean signed, PKCS12 pkcs12, Hashtable props, 
      String firstbodyprefix, String mic)
    throws IOException, MessagingException
  {
    AS2MDNMessage msg = new AS2MDNMessage();
    msg.setAS2From(msg.escapeAs2quotedName(from));
    msg.setAS2To(msg.escapeAs2quotedName(to));
    MimeMultipart mp = null;
    Multipart _mp = null;
    if(signed)
      _mp = new SMimeMultipart("report; report-type=disposition-notification");
    else
      _mp = new MimeMultipart("report; report-type=disposition-notification");
    MimeBodyPart mb = null;
    if(signed)
      mb = new SMimeBodyPart();
    else
      mb = new MimeBodyPart();
    String statusline = "processed";
    if(status != 0)
      statusline = "failed";
    String firstpart = "";
    // With status 0, from "A", no prefix, no error and date "D", the text part becomes "The
    // message sent to Recipient A was received and processed.\r\nStatus:processed\r\nDate:D".
    if(status == 0)
    {
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf("The message sent to Recipient "));
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf(from));
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf(" was received and processed.\r\n"));
    }
    else
    {
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf("Error occured during procesing of  message  sent to Recipient "));
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf(from));
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf("\r\n"));
    }
    if(firstbodyprefix != null && firstbodyprefix.length() > 0)
    {
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf(firstbodyprefix));
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf("\r\n"));
    }
    firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf("Status:"));
    firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf(statusline));
    firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf("\r\n"));
    if(errormsg != null && errormsg.length() > 0)
    {
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf(errormsg));
      firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf("\r\n"));
    }
    firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf("Date:"));
    firstpart = "".concat(String.valueOf(firstpart)).concat(String.valueOf(date));
    mb.setContent(firstpart, "text/plain");
    mb.setHeader("Content-Type", "text/plain");
    ((MimeMultipart)_mp).addBodyPart(mb);
    MimeBodyPart mb2 = null;
    if(signed)
      mb2 = new SMimeBodyPart();
    else
      mb2 = new MimeBodyPart();
    MDNHeaders mdnh = new MDNHeaders();
    // Both recipient fields carry the "rfc822; " address-type prefix, with to as the original
    // recipient and from as the final one.
    String _to = "rfc822; ";
    String _from = "rfc822; ";
    _to = "".concat(String.valueOf(_to)).concat(String.valueOf(to));
      mdnh.setHeader("Original-Recipient", _to);
    _from = "".concat(String.valueOf(_from)).concat(String.valueOf(from));
      mdnh.setHeader("Final-Recipient", _from);
    if(mic != null && mic.length() > 0)
      mdnh.setHeader("Received-content-MIC", mic);
    // Extra headers from props are set after the recipient and MIC headers, with the same
    // setHeader call; every key and value must be a String, or the casts throw ClassCastException.
    if(props != null)
    {
      for(Enumeration enumeration = props.keys(); enumeration.hasMoreElements();)
      {
        String key = (String)enumeration.nextElement();
        String value = (String)props.get(key);
        mdnh.setHeader(key, value);
      }

    }
    // For example, an automatic action with status 3 and error "bad" gives
    // "automatic-action/MDN-sent-automatically;failed/bad", which parseMDNDisposition splits into
    // type "failed" and modifier "bad".
    String disposition = "";
    if(processedAutomatically)
      disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf("automatic-action/MDN-sent-automatically;"));
    else
      disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf("manual-action/MDN-sent-manually;"));
    disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf(statusline));
    if(errormsg != null && errormsg.length() > 0)
    {
      disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf("/"));
      disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf(errormsg));
    }
    mdnh.setHeader("Disposition", disposition);
    String secondpart = mdnh.toString();
    mb2.setContent(secondpart, "message/disposition-notification");
    mb2.setHeader("Content-Type", "message/disposition-notification");
    ((MimeMultipart)_mp).addBodyPart(mb2);
    DataHandler dh = new DataHandler(_mp, ((MimeMultipart)_mp).getContentType());
    SMIMEHelper sm = new SMIMEHelper();
    MimeMessage mimemsg = null;
    if(signed)
    {
      try
      {
        // The signing call returns a whole MimeMessage; only its content and content type are kept
        // further down.
        mimemsg = sm.sign(dh, pkcs12, null, false, false, null);
      }
      catch(Exception e)
      {
        // On a signing error, an unsigned failure MDN is built with the exception message as error
        // text; that call never signs, so the recursion stops after one level.
        return constructMDNResponse(from, to, subject, -1, "".concat(String.valueOf("failure: cannot construct MDN response:")).concat(String.valueOf(e.getMessage())), date, true, false, null, null, null);
      }
    } else
      {
    	  // Unsigned path: a session-less MimeMessage wraps the multipart so that getContent and
    	  // getContentType below read it the same way as in the signed case.
    	  mimemsg = new MimeMessage((Session)null);
          mimemsg.setDataHandler(dh);
          mimemsg.setHeader("Content-Type", ((MimeMultipart)_mp).getContentType());
      }
    // The returned object holds the content of the MIME message, not the message itself, together
    // with its content type.
    msg.setData(mimemsg.getContent());
    msg.setContentType(mimemsg.getContentType());
    return msg;
  }

  
  /**
   * Builds an MDN in reply to as2msg: the AS2 addresses are swapped and the message id goes into
   * the text, always with the S/MIME part classes. The reply is signed only when as2msg asks for a
   * signed MDN.
   */
  public static AS2MDNMessage constructMDNResponse(AS2Message as2msg, String subject, int status, String errormsg, String date, boolean processedAutomatically, PKCS12 pkcs12, 
      String firstbodyprefix)
    throws IOException, MessagingException
  {
    AS2MDNMessage msg = new AS2MDNMessage();
    msg.setAS2HeadersFromAs2Message(as2msg);
    SMimeMultipart mp = new SMimeMultipart("report; report-type=disposition-notification");
    SMimeBodyPart mb = new SMimeBodyPart();
    String statusline = "processed";
    if(status != 0)
      statusline = "failed";
    String firstpart = constructFirstBodyFromAS2Message(as2msg, firstbodyprefix, statusline, errormsg, date);
    mb.setContent(firstpart, "text/plain");
    mb.setHeader("Content-Type", "text/plain");
    mp.addBodyPart(mb);
    SMimeBodyPart mb2 = new SMimeBodyPart();
    MDNHeaders mdnh = new MDNHeaders();
    // The notification fields are filled in from as2msg by MDNHeaders itself, and Disposition is
    // added after them.
    mdnh.setAS2HeadersFromAs2Message(as2msg);
    String disposition = "";
    if(processedAutomatically)
      disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf("automatic-action/MDN-sent-automatically;"));
    else
      disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf("manual-action/MDN-sent-manually;"));
    disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf(statusline));
    if(errormsg != null && errormsg.length() > 0)
    {
      disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf("/"));
      disposition = "".concat(String.valueOf(disposition)).concat(String.valueOf(errormsg));
    }
    mdnh.setHeader("Disposition", disposition);
    String secondpart = mdnh.toString();
    mb2.setContent(secondpart, "message/disposition-notification");
    mb2.setHeader("Content-Type", "message/disposition-notification");
    mp.addBodyPart(mb2);
    DataHandler dh = new DataHandler(mp, mp.getContentType());
    SMIMEHelper sm = new SMIMEHelper();
    MimeMessage mimemsg = null;
    if(as2msg.isSignedMDNRequested())
    {
      // A null MIC list gives an unsigned failure MDN, addressed with as2msg's To as the sender
      // and its From as the recipient.
      String supportedMICs[] = as2msg.getSupportedMicAlgs();
      if(supportedMICs == null)
        return constructMDNResponse(as2msg.getAS2To(), as2msg.getAS2From(), subject, -1, "failure: unsupported MIC-algorithms", date, true, false, null, null, null);
      // When the list lacks "sha1", a failure MDN is returned: signed with pkcs12 when a key was
      // given, otherwise unsigned with the "No private key file specified." text. When "sha1" is
      // listed, control falls through to the signing block.
      if(!Arrays.asList(supportedMICs).contains("sha1"))
      
        if(!Arrays.asList(supportedMICs).contains("sha1"))
          try
          {
            if(pkcs12 == null)
              throw new Exception("No private key file specified.");
            return constructMDNResponse(as2msg.getAS2To(), as2msg.getAS2From(), subject, -1, "failure: unsupported MIC-algorithms", date, true, true, pkcs12, null, null);
          }
          catch(Exception e)
          {
            return constructMDNResponse(as2msg.getAS2To(), as2msg.getAS2From(), subject, -1, "".concat(String.valueOf("failure: cannot construct MDN response:")).concat(String.valueOf(e.getMessage())), date, true, false, null, null, null);
          }
        else
          return constructMDNResponse(as2msg.getAS2To(), as2msg.getAS2From(), subject, -1, "failure: unsupported MIC-algorithms", date, true, false, null, null, null);
      try
      {
        // A missing key is turned into an exception so that it reaches the same unsigned failure
        // reply as a signing error.
        if(pkcs12 == null)
          throw new Exception("No private key file specified.");
         mimemsg = sm.sign(dh, pkcs12, null, false, false, null);
      }
      catch(Exception e)
      {
        return constructMDNResponse(as2msg.getAS2To(), as2msg.getAS2From(), subject, -1, "".concat(String.valueOf("failure: cannot construct MDN response:")).concat(String.valueOf(e.getMessage())), date, true, false, null, null, null);
      }
    } else
    {
      mimemsg = new MimeMessage((Session)null);
      // Wraps mp in a new DataHandler built the same way as dh.
      mimemsg.setDataHandler(new DataHandler(mp, mp.getContentType()));
      mimemsg.setHeader("Content-Type", mp.getContentType());
    }
    msg.setContentType(mimemsg.getContentType());
    msg.setData(mimemsg.getContent());
    return msg;
  }

  
  /**
   * Sets this message up as a reply to msg: its AS2-From is msg's AS2-To, and its AS2-To is msg's
   * AS2-From.
   */
  public void setAS2HeadersFromAs2Message(AS2Message msg)
  {
    setAS2From(msg.getAS2To());
    setAS2To(msg.getAS2From());
  }

  /**
   * The text part is chosen by errormsg, not by status: a null or empty errormsg gives the
   * "received and processed" text even when status is "failed".
   */
  private static String constructFirstBodyFromAS2Message(AS2Message msg, String firstbodyprefix, String status, String errormsg, String date)
  {
    String rv = "";
    if(errormsg == null || errormsg.length() == 0){
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf("The message "));
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf(msg.getMessageId()));
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf(" sent to Recipient "));
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf(msg.getAS2To()));
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf(" was received and processed.\r\n"));
      if(firstbodyprefix != null && firstbodyprefix.length() > 0)
      {
        rv = "".concat(String.valueOf(rv)).concat(String.valueOf(firstbodyprefix));
        rv = "".concat(String.valueOf(rv)).concat(String.valueOf("\r\n"));
      }
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf("Status:"));
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf(status));
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf("\r\n"));
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf("Date:"));
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf(date));
      return rv;
    }
    // Error text: with id "M", recipient "R", no prefix, error "E", status "failed" and date "D",
    // it reads "Error occured during procesing of  message with id M sent to Recipient R\r\nError
    // message:E\r\nStatus:failed\r\nDate:D".
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf("Error occured during procesing of  message with id "));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf(msg.getMessageId()));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf(" sent to Recipient "));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf(msg.getAS2To()));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf("\r\n"));
    if(firstbodyprefix != null && firstbodyprefix.length() > 0)
    {
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf(firstbodyprefix));
      rv = "".concat(String.valueOf(rv)).concat(String.valueOf("\r\n"));
    }
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf("Error message:"));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf(errormsg));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf("\r\n"));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf("Status:"));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf(status));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf("\r\n"));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf("Date:"));
    rv = "".concat(String.valueOf(rv)).concat(String.valueOf(date));
    return rv;
  }

  /**
   * Returns null for null or empty input, and an empty table when there is no ';' after the first
   * character. Otherwise the text after the first ';' is trimmed and split at its first '/' into
   * type and modifier, and the modifier is "" when there is no '/' after the first character.
   */
  public static Hashtable parseMDNDisposition(String disposition)
  {
    if(disposition == null || disposition.length() == 0)
      return null;
    Hashtable h = new Hashtable();
    int k = disposition.indexOf(";");
    String temp = "";
    if(k > 0)
    {
      temp = disposition.substring(k + 1).trim();
      k = temp.indexOf("/");
      if(k > 0)
      {
        h.put("disposition-type", temp.substring(0, k));
        temp = temp.substring(k + 1);
        h.put("disposition-modifier", temp);
      } else
      {
        h.put("disposition-type", temp);
        h.put("disposition-modifier", "");
      }
    }
    return h;
  }

  /**
   * Sends this MDN by SMTP to one address, with the sender taken from the AS2-From field.
   */
  public void sendMailTo(String mailserver, int mailserverport, String emailaddress, Hashtable headers)
    throws MessagingException
  {
    // These are the JVM-wide system properties, so the mail host set here stays in place for later
    // sessions in the same process.
    Properties props = System.getProperties();
    props.setProperty("mail.smtp.host", mailserver);
    props.setProperty("mail.host", mailserver);
    // For port 25, mail.smtp.port is left as it is.
    if(mailserverport != 25)
      props.setProperty("mail.smtp.port", "".concat(String.valueOf(mailserverport)));
    Session session = Session.getInstance(props);
    MimeMessage msg = new MimeMessage(session);
    msg.setFrom(new InternetAddress(getAS2From()));
    InternetAddress address[] = new InternetAddress[1];
    address[0] = new InternetAddress(emailaddress);
    msg.setRecipients(Message.RecipientType.TO, address);
    msg.setSubject(getAS2Subject());
    msg.setHeader("Content-Type", getContentType());
    if(data instanceof SignedContent)
    {
      // SignedContent both becomes the body and copies its own MIME headers onto msg, which
      // replaces the Content-Type set just above.
      msg.setContent((SignedContent)data, ((SignedContent)data).getContentType());
      ((SignedContent)data).setHeaders(msg);
    } else
    if(data instanceof Multipart)
    {
      msg.setContent((Multipart)data, ((Multipart)data).getContentType());
      // saveChanges makes the message headers match the multipart before sending.
      msg.saveChanges();
    } else
    {
      msg.setContent(data, getContentType());
    }
    // AS2 headers go on after the content; the caller's headers are set last, and since setHeader
    // replaces earlier values, they can override any of these.
    msg.setHeader("AS2-From", getAS2From());
    msg.setHeader("AS2-To", getAS2To());
    msg.setHeader("AS2-Version", getAS2Version());
    String key;
    String value;
    if(headers != null)
      for(Enumeration enumeration = headers.keys(); enumeration.hasMoreElements();)
      {
        key = (String)enumeration.nextElement();
        value = (String)headers.get(key);
        msg.setHeader(key, value);
      }

    Transport.send(msg);
  }

  /**
   * Test entry point: builds an AS2 message from a local file, loads the PKCS12 key and computes
   * its MIC, printing any exception.
   */
  public static void main(String args[])
  {
    try
    {      
      String privkeyfilename = "sender.p12";
      String privkeypasswd = "<password>";
      AS2Message as2msg = AS2Message.constructAs2MessageFromFile("test.dat",2, "sender.p12","<password>", "sender.cer", "sender@partner.example", "support@partner.example", "test message", false, true, null, null);
      PKCS12 np12 = SecurityProvider.getPKCS12Certificat(new File(privkeyfilename), privkeypasswd);      
      as2msg.calculateMIC(np12);      
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Key for the type part in the tables returned by parseMDNDisposition.
   */
  public static final String DISPOSITION_TYPE = "disposition-type";
  /**
   * Key for the modifier part in the same tables.
   */
  public static final String DISPOSITION_MODIFIER = "disposition-modifier";
  public static final String IgnoreMimeHeaders[] = {
    "Mime-Version", "Message-ID"
  };
}
