/*
 * Builds an email as a MIME multipart message from fields set by setters or by XSL extension
 * elements, writes it to a file, and can later send such a file over SMTP. The extension methods
 * share the instance fields: addheader, addattachment and addattachmentheader add to otherheaders
 * and attachments. writemimemessage then fills the scalar fields from its own attributes and calls
 * writeMimeMessage to produce the file. sendmimemessage is separate: it re-reads a written file
 * into a new MimeMessage and hands it to JavaMail's Transport. clone clears the shared state so
 * the next message starts empty.
 */
package be.obvovik.mail;

import be.obvovik.dommapper.engine.liaison.ExtensionException;
import be.obvovik.dommapper.engine.liaison.XSLEnvironment;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.StringTools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;

/**
 * The class calls setEnvironment, convertAtts, setException and the logging field without
 * declaring them, so they come from XSLEnvironment. Each extension method receives the calling
 * element and turns its attributes into a Hashtable through convertAtts.
 */
public class ConstructMimeMessage extends XSLEnvironment {

  public static final String VERSION = "v1.1.015 (19/02/2007)";

  /**
   * Message keys passed to logging.Log, so that log lines from writing, sending and adding
   * attachments can be told apart.
   */
  public static final String MSG_CONSTRUCTMESSAGE_WRITE = "ConstructMimeMessage:writemimemessage";
  public static final String MSG_CONSTRUCTMESSAGE_SEND = "ConstructMimeMessage:sendmimemessage";
  public static final String MSG_CONSTRUCTMESSAGE_ADDATTACHMENT = "ConstructMimeMessage:addattachment";
  /**
   * Location codes that go into logging.Log together with the matching message key above.
   */
  public static final int LOC_CONSTRUCTMESSAGE_WRITE = 901;
  public static final int LOC_CONSTRUCTMESSAGE_SEND = 902;
  public static final int LOC_CONSTRUCTMESSAGE_ADDATTACHMENT = 903;

  /**
   * from is parsed as one InternetAddress, while to is passed as a string to addRecipients, which
   * accepts a comma-separated list of addresses.
   */
  String from;
  String to;
  String subject;
  /**
   * Extra message headers by name. writeMimeMessage applies them with setHeader after the standard
   * fields, so putting the same name twice keeps only the last value.
   */
  Hashtable otherheaders = new Hashtable();
  /**
   * MailAttachment objects in insertion order; this order is also the order of the body parts
   * after the main text.
   */
  Vector attachments = new Vector();
  /**
   * Sent date as a string in whatever format StringTools.stringToDate accepts; null or blank means
   * the current time is used when writing.
   */
  String date;
  String body;
  /**
   * MIME type of the main body only; when it is null or empty the body is written as plain text.
   */
  String contenttype;
   
  
  /**
   * @return Returns the attachments.
   */
  public Vector getAttachments() {
    // Returns the live Vector rather than a copy, so changes made by the caller change what
    // writeMimeMessage emits.
    return attachments;
  }
  /**
   * @param attachments The attachments to set.
   */
  public void setAttachments(Vector attachments) {
    // A null Vector is tolerated by addAttachment, which recreates it, and by writeMimeMessage,
    // which then writes no attachment parts.
    this.attachments = attachments;
  }
  
  /**
   * add an attachment to the MimeMessage
   * @param attachment
   */
  public void addAttachment(MailAttachment attachment){
    // Recreates the list if setAttachments was given null, so adding still works.
    if(attachments == null){
      attachments = new Vector();
    }
    attachments.add(attachment);
  }
  
  /**
   * @return Returns the body.
   */
  public String getBody() {
    return body;
  }
  /**
   * @param body The body to set.
   */
  public void setBody(String body) {
    this.body = body;
  }
  /**
   * @return Returns the date.
   */
  public String getDate() {
    return date;
  }
  /**
   * @param date The date to set.
   */
  public void setDate(String date) {
    this.date = date;
  }
  /**
   * @return Returns the from.
   */
  public String getFrom() {
    return from;
  }
  /**
   * @param from The from to set.
   */
  public void setFrom(String from) {
    this.from = from;
  }
  /**
   * @return Returns the otherheaders.
   */
  public Hashtable getOtherheaders() {
    return otherheaders;
  }
  /**
   * @param otherheaders The otherheaders to set.
   */
  public void setOtherheaders(Hashtable otherheaders) {
    this.otherheaders = otherheaders;
  }
 
  /**
   * add a header to the MimeMessage
   * @param name
   * @param value
   */
  public void addOtherHeader(String name, String value){
    // Recreates the table if setOtherheaders was given null.
    if(otherheaders == null){
      otherheaders = new Hashtable();
    }
    // Hashtable.put throws NullPointerException for a null name or value, and it replaces any
    // earlier value stored under the same name.
    otherheaders.put(name, value);
  }
  
  /**
   * @return Returns the subject.
   */
  public String getSubject() {
    return subject;
  }
  /**
   * @param subject The subject to set.
   */
  public void setSubject(String subject) {
    this.subject = subject;
  }
  /**
   * @return Returns the to.
   */
  public String getTo() {
    return to;
  }
  /**
   * @param to The to to set.
   */
  public void setTo(String to) {
    this.to = to;
  }
  
  /**
   * @return Returns the date converting from the (internal) date-string to a java date, in string format.
   */
  public String getJavaDate(){
    // A null or empty date yields "", not the current time; otherwise the string is parsed by
    // StringTools.stringToDate and printed through Date.toString.
    if(date != null && date.length() > 0){  
      return StringTools.stringToDate(this.date).toString();
    }else{
      return "";
    }
  }
  
  /**
   * write a MimeMessage (to a file on the filesystem).
   * @param filename
   * @throws IOException
   * @throws MessagingException
   */
  public void writeMimeMessage(String filename) throws IOException, MessagingException {
    // Creates or truncates the file. The finally block closes the stream even if building the
    // message fails, in which case the file can be left partly written or empty.
    java.io.FileOutputStream fout = new java.io.FileOutputStream(filename);
    try{
      writeMimeMessage(fout);
    }
    finally{
      fout.close();
    }
  }
  
  
  /**
   * write a MimeMessage to an outputstream.
   * @param out
   * @throws IOException
   * @throws MessagingException
   */
  public void writeMimeMessage(OutputStream out) throws IOException, MessagingException {
    // The message is built without a Session because it is only serialized here. sendmimemessage
    // re-parses the file with a real Session before sending.
    javax.mail.internet.MimeMessage msg = new MimeMessage((Session)null);
    // InternetAddress parses the address and throws AddressException, a MessagingException, if it
    // cannot be parsed.
    msg.setFrom(new InternetAddress(from));
    msg.addRecipients(javax.mail.Message.RecipientType.TO, this.to);
    msg.setSubject(this.subject);
    // A null or whitespace-only date means the message is stamped with the moment of writing.
    if(date == null || date.trim().length() == 0){
      msg.setSentDate(new Date());
    }else{
      msg.setSentDate(StringTools.stringToDate(this.date));
    }
    // These headers are set after From, To, Subject and Date, so an entry named like one of those
    // overrides it. Hashtable enumeration order is not defined, so the order of these headers in
    // the output can vary.
    if(otherheaders != null && otherheaders.size() > 0){
      Enumeration en = otherheaders.keys();
      while(en.hasMoreElements()){
        String key = (String)en.nextElement();
        String value = (String)otherheaders.get(key);
        msg.setHeader(key, value);
      }
    }
    //catchall message:
    javax.mail.internet.MimeMultipart mp = new MimeMultipart();
    //body:
    
    if (body != null && body.length() > 0) {
      // A body part for the text is added only when body is non-empty. Otherwise the multipart
      // holds attachments only, or nothing at all.
      javax.mail.internet.MimeBodyPart mb = new MimeBodyPart();
      // setContent uses the given type string, for example text/html, while setText makes a
      // text/plain part.
      if (contenttype != null && contenttype.length() > 0)
        mb.setContent(body, contenttype);
      else
        mb.setText(body);  //message as plain text
      mp.addBodyPart(mb);
    }
    //attachments:
    if(attachments != null && attachments.size() > 0){
      // One body part per attachment, in Vector order, each after the text part.
      for(int i = 0; i < attachments.size(); i++){
        MailAttachment att = (MailAttachment)attachments.elementAt(i);
        
        javax.mail.internet.MimeBodyPart mb = new MimeBodyPart();
        // setFileName puts the name into the part's Content-Disposition header as its filename
        // parameter.
        mb.setFileName(att.getName());
        
        //attachment headers:
        Hashtable attHeaders = att.getHeaders();
        // addHeader appends, so a header also produced by JavaMail (such as Content-Type) may
        // appear alongside it rather than replace it.
        Enumeration enumeration = attHeaders.keys();
        while(enumeration.hasMoreElements()){
          String header = (String)enumeration.nextElement();
          mb.addHeader(header, (String)attHeaders.get(header));
        }
        
        
        //set the attachment data:
        final ByteDataSource ds  = new  ByteDataSource(); 
       
        // The part's MIME type comes from the attachment through the data source, which the
        // DataHandler reports to JavaMail.
        ds.setContentType(att.getContenttype()); 
        // A non-blank bodyref wins over any inline body: the bytes are read from that path, and
        // the inline base64 content is ignored.
        if(att.getBodyref() != null && att.getBodyref().trim().length() > 0){
          //get the data from file
          byte[] b = FileTools.readBytes(att.getBodyref(),-1);
          // If FileTools.readBytes returns null, the data source is left without data.
          if(b != null)
            ds.setData(b); 
        }else{
          //set data from base64 attribute    
          
          ds.setData(att.getBase64DecodedArray());
        }
        
        // Wrapping the data source in a DataHandler lets JavaMail pick a transfer encoding and
        // stream the bytes when the message is written.
        mb.setDataHandler(new DataHandler(ds));
        
        mp.addBodyPart(mb);
      }
    }
    // Passing the multipart's own content type carries its generated boundary into the message's
    // Content-Type header.
    msg.setContent(mp, mp.getContentType());
    // saveChanges must run before writeTo so that headers such as MIME-Version, Content-Type and
    // Message-ID are filled in from the content.
    msg.saveChanges();
    // Writes the headers and then the encoded multipart body to the stream; the stream is not
    // closed here.
    msg.writeTo(out);
    
  }
  
  
  /**
   * Extension element that adds one message header from its name and value attributes. The header
   * is ignored silently when name is missing or empty, or when value is missing. The method
   * returns "" in every case, and the header stays in otherheaders for later writes until clone
   * resets it.
   */
  public String addheader(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    String rv = "";
    setEnvironment(context);
    Hashtable h = convertAtts(extElem, context);
    
    Object obj = h.get("name");
    String name = null;
    if(obj != null){
      name = (String)obj;
    }
    obj = h.get("value");
    String value = null;
    if(obj != null){
      value = (String)obj;
    }
    if(name != null && name.length() > 0 && value != null){
      this.otherheaders.put(name, value);
    }
    
    return rv;
  }
  
  
  /**
   * Extension element that queues one attachment for the next write. Missing name or contenttype,
   * or a missing body source, is logged and passed to setException, but the attachment is still
   * appended. The return value is the last error message produced, or "" if there was none.
   */
  public String addattachment(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    String rv = "";
    setEnvironment(context);
    Hashtable h = convertAtts(extElem, context);
    
    MailAttachment att = new MailAttachment();
    
    Object obj = h.get("name");
    String name = null;
    String body = null;
    String nonbase64body = null;
    if(obj != null){
      name = (String)obj;
      att.setName(name);
    }else{
      //mandatory parameters missing...
      String errmsg1 = "ERROR adding attachment to mimemessage: mandatory parameter missing: 'name'";
      logging.Log(3, 0, "CONMIM", 
          0, 0, LOC_CONSTRUCTMESSAGE_ADDATTACHMENT, 
          MSG_CONSTRUCTMESSAGE_ADDATTACHMENT, errmsg1, null);
      rv = errmsg1;
      this.setException(errmsg1);  
    }
    obj = h.get("contenttype");
    String contenttype = null;
    if(obj != null){
      contenttype = (String)obj;
      att.setContenttype(contenttype);
    }else{
      //mandatory parameters missing...
      String errmsg1 = "ERROR adding attachment to mimemessage: mandatory parameter missing: 'contenttype'";
      logging.Log(3, 0, "CONMIM", 
          0, 0, LOC_CONSTRUCTMESSAGE_ADDATTACHMENT, 
          MSG_CONSTRUCTMESSAGE_ADDATTACHMENT, errmsg1, null);
      rv = errmsg1;
      this.setException(errmsg1);  
    }
    // body is used when present, and nonbase64body is consulted only if body is absent; each goes
    // to a different MailAttachment setter.
    obj = h.get("body");
    if(obj != null){
      body = (String)obj;
      att.setBody(body);
    }else{
      obj = h.get("nonbase64body");
      if(obj != null){
        nonbase64body = (String)obj;
        att.setBase64EncodedBody(nonbase64body);
      }
    }
    // bodyref is read independently of body. When both are given, writeMimeMessage takes the data
    // from the file at bodyref.
    obj = h.get("bodyref");
    String bodyref = null;
    if(obj != null){
      bodyref = (String)obj;
      att.setBodyref(bodyref);
    }
    // The error is raised only when none of the three body attributes was supplied; empty strings
    // count as supplied here.
    if(bodyref == null && body == null && nonbase64body == null){
      //one of the parameters is missing its body.
      String errmsg1 = "ERROR adding attachment: one of the following parameters is needed: 'body' or 'nonbase64body' or 'bodyref'";
      logging.Log(3, 0, "CONMIM", 
          0, 0, LOC_CONSTRUCTMESSAGE_ADDATTACHMENT, 
          MSG_CONSTRUCTMESSAGE_ADDATTACHMENT, errmsg1, null);
      rv = errmsg1;
      this.setException(errmsg1);  
    }
    
    // Appended at the end, so a following addattachmentheader applies to this attachment.
    this.attachments.add(att);
    return rv;
  }
  
  /**
   * Extension element that sets a header on the most recently added attachment. It needs both name
   * and value attributes and at least one attachment already added; otherwise the error text is
   * returned and passed to setException.
   */
  public String addattachmentheader(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    String rv = "";
    setEnvironment(context);
    Hashtable h = convertAtts(extElem, context);
    Object headerName = h.get("name");
    Object headerValue = h.get("value");
    if(headerName == null || headerValue == null){
      String errmsg = "ERROR setting attachment header : parameters 'name' and 'value' must be specified.";
      rv = errmsg ;
      this.setException(errmsg);
    }else{
      if(attachments == null || attachments.size() == 0){
        String errmsg = "ERROR setting attachment header : you must add an attachment first.";
        rv = errmsg;
        this.setException(errmsg);
      }else{
        // Takes the last element of the Vector, which is the attachment added by the latest
        // addattachment call or by writemimemessage's attribute scan.
        MailAttachment att = (MailAttachment)this.attachments.get(attachments.size() - 1 );
        att.setHeader((String)headerName, (String)headerValue);
      }
    }
    return rv;
  }
  
  
  /**
   * Extension element that resets the message state before a new message is built. It replaces
   * headers and attachments with empty collections and sets the address, subject, body and date
   * fields to "". contenttype is not touched here, and setEnvironment is not called.
   */
  public String clone(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException{
    String rv = "";
    this.attachments = new Vector();
    this.otherheaders = new Hashtable();
    this.to = "";
    this.from = "";
    this.body = "";
    this.date = "";
    this.subject = "";
    return rv;
  }
  
  /**
   * Extension element that reads message fields and numbered header and attachment attributes,
   * then writes the message to the file named by the filename attribute. A missing filename is
   * reported through setException, but processing continues. With an empty name, FileOutputStream
   * throws, and that exception is caught below and returned as an ERROR: string.
   */
  public String writemimemessage(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
    java.util.Hashtable h = null;
    String rv = "";
    setEnvironment(context);
    
    logging.Log(7, 1, "CONMIM", 
        0, 0, LOC_CONSTRUCTMESSAGE_WRITE, 
        MSG_CONSTRUCTMESSAGE_WRITE,"Constructing MimeMessage...", null);
    
    h = convertAtts(extElem, context);
    //initialize properly the used parameters:
    this.from = "";
    this.to = "";
    this.subject = "";
    this.date = "";
    this.body = "";
    String filename = "";
    
    java.lang.Object oobj = null;
    oobj = h.get("filename");
    if(oobj != null){
      filename = (String)oobj;
    }
    if(filename == null || filename.equals("")){
      setException("ConstructEformMessage ERROR: writemimemessage: missing filename parameter !");
    }
    // contenttype is not cleared above, so when the attribute is absent an earlier value stays in
    // effect for the body.
    oobj = h.get("from");
    if(oobj != null){
      from = (String)oobj;
    }
    
    oobj = h.get("contenttype");
    if(oobj != null){
      contenttype = (String)oobj;
    }
    
    oobj = h.get("to");
    if(oobj != null){
      to = (String)oobj;
    }
    
    oobj = h.get("subject");
    if(oobj != null){
      subject = (String)oobj;
    }
    
    oobj = h.get("date");
    if(oobj != null){
      date = (String)oobj;
    }
    
    oobj = h.get("body");
    if(oobj != null){
      body = (String)oobj;
    }
    
    // Scans all attributes for numbered groups. For key "header2name", substring(6, 11 - 4) gives
    // "2", so the value is read from "header2value". For "att1name", substring(3, 4) gives "1", so
    // "att1contenttype", "att1body" and the other fields are looked up. A key with no number in
    // between, such as "headername", gives "" and pairs with "headervalue".
    Enumeration en = h.keys();
    while(en.hasMoreElements()){
      String key = (String)en.nextElement();
      if(key.startsWith("header") && key.endsWith("name")){
        String headername=(String)h.get(key);
        String num = key.substring(6,key.length() - 4);
        
        String headervalue=(String)h.get("header" + num +"value");  //occurrence num
        // A header whose value is missing or empty is skipped; the name itself is not checked.
        if(headervalue != null && headervalue.length() > 0){
          otherheaders.put(headername, headervalue);
        }
      }else if(key.startsWith("att") && key.endsWith("name")){
        //attachment...
        MailAttachment attachment = new MailAttachment();
        String attname = (String)h.get(key);
        attachment.setName(attname);
        
        String num = key.substring(3,key.length() - 4);
        
        // A missing att<n>contenttype is logged and recorded, but the attachment is still added
        // below.
        String cttype=(String)h.get("att" + num +"contenttype");  //occurrence num
        if(cttype!= null && cttype.length() > 0){
          attachment.setContenttype(cttype);
        }else{
          //mandatory parameters missing...
          String errmsg1 = "ERROR Constructing mimemessage: mandatory parameter missing: 'att" + num + "contenttype'";
          logging.Log(3, 0, "CONMIM", 
              0, 0, LOC_CONSTRUCTMESSAGE_WRITE, 
              MSG_CONSTRUCTMESSAGE_WRITE, errmsg1, null);
          rv = errmsg1;
          this.setException(errmsg1);  
        }
        
        // att<n>body takes precedence. att<n>nonbase64body is read only when the body attribute is
        // missing or empty.
        String attbody = (String)h.get("att" + num +"body");  //occurrence num
        String attbody64= null;
        if(attbody != null && attbody.length() > 0){
          attachment.setBody(attbody);
        }else{
          attbody64 = (String)h.get("att" + num +"nonbase64body");  //occurrence num
          if(attbody64 != null && attbody64.length() > 0){
            attachment.setBase64EncodedBody(attbody64);
          }
        }
        
        String attbodyref = (String)h.get("att" + num +"bodyref");  //occurrence num
        if(attbodyref!= null && attbodyref.length() > 0){
          attachment.setBodyref(attbodyref);
        }
        // Only null values count as missing here, so an empty att<n>body still passes this check.
        if(attbodyref == null && attbody == null && attbody64 == null){
          //one of the parameters is missing its body.
          String errmsg1 = "ERROR Constructing mimemessage: one of the following parameters is needed: 'att" + num + "body' or 'att" + num + 
          "nonbase64body' or 'att" + num + "bodyref'";
          logging.Log(3, 0, "CONMIM", 
              0, 0, LOC_CONSTRUCTMESSAGE_WRITE, 
              MSG_CONSTRUCTMESSAGE_WRITE, errmsg1, null);
          rv = errmsg1;
          this.setException(errmsg1);  
        } 
        
        //add the attachment
        attachments.add(attachment);
        
      }
    }
    //write the mimemessage to file
    try {
      // The file is written even if attribute errors were recorded above. In that case rv still
      // holds the last error text after a successful write.
      writeMimeMessage(filename);
      
      logging.Log(7, 2, "CONMIM", 
          0, 0, LOC_CONSTRUCTMESSAGE_WRITE, 
          MSG_CONSTRUCTMESSAGE_WRITE,"Succesfully constructed MimeMessage...", null);
      
          
    } catch (IOException e) {
      // Write failures are returned as text starting with ERROR: but are not passed to
      // setException.
      rv = "ERROR:" + e.getMessage();
    } catch (MessagingException e) {
      rv = "ERROR:" + e.getMessage();
    }
    return rv;
  }
  
  
  /**
   * send a mimemessage
   * <ext:sendmimemessage mailserver="smtp.mail.example" filename="d:\temp\eformmessage.mim" user="username" pwd="password"/>
   * 
   */
  public String sendmimemessage(XSLProcessorContext context, ElemExtensionCall extElem) throws ExtensionException {
  	
		// Extension element that sends an already written MIME file over SMTP. Handled attributes
		// are removed from the table as they are read. Authentication is used only when both user
		// and pwd are given.
		setEnvironment(context);
   	
    logging.Log(7, 1, "CONMIM", 
        0, 0, LOC_CONSTRUCTMESSAGE_SEND, 
        MSG_CONSTRUCTMESSAGE_SEND,"Send MimeMessage to SMTP...", null);
    
  	
    java.util.Hashtable h = null;
    String rv = "";
    String mailserver = null;
    String filename = null;
    String username=null;
    String password=null;
    // Used when the port attribute is absent or cannot be parsed as an integer.
    int mailserverport = 25; //default smtp port
    boolean debug = false;
 
    h = convertAtts(extElem, context);
    java.lang.Object oobj = h.get("mailserver");
    if(oobj != null){
      h.remove("mailserver");
      mailserver = (String)oobj;
    }
   oobj = h.get("filename");
    if(oobj != null){
      h.remove("filename");
      filename = (String)oobj;
    }
    oobj = h.get("user");
    if(oobj != null){
      h.remove("user");
      username = (String)oobj;
    }
    oobj = h.get("pwd");
    if(oobj != null){
      h.remove("pwd");
      password = (String)oobj;
    }
    oobj = h.get("port");
    if(oobj != null){
      h.remove("port");
      try{
        // A non-numeric port, for example "abc", throws NumberFormatException, which is swallowed
        // so that 25 stays in effect.
        mailserverport = Integer.parseInt((String)oobj);
      }catch(Exception e){
        //ignore: keep the default port
      }
    }
    
    
    //set the debug mailsession debug flag to true or false
    oobj = h.get("debug");
    if(oobj != null){
      h.remove("debug");
      // Only the exact string "true" turns on JavaMail session debugging.
      debug = oobj.equals("true");
    }
 
    // A missing mailserver or filename is reported here, but execution still enters the try block.
    // There, putting a null host into Properties or opening a null filename throws, and the catch
    // block replaces rv with that exception's message.
    if(mailserver == null || filename == null){
      //error: missing parameters
      String wx = "XSLEnvironment ERROR: sendmail: missing parameter: 'mailserver' or 'filename'";
      logging.Log(3, 0, "CONMIM", 
	          106, 115, LOC_CONSTRUCTMESSAGE_SEND, 
						MSG_CONSTRUCTMESSAGE_SEND, wx, null);
      rv = "ERRROR: " + wx;
      this.setException(wx);
    }
    
    
    try {
      //---JAVA MAIL---
      Properties props = cloneProperties(System.getProperties());  //copy of the system properties
      props.put("mail.smtp.host", mailserver);
      boolean authentication = false;
      
      if(username != null && password != null){
        authentication = true;
      }
      // Stored as "true" or "false", which JavaMail reads as the mail.smtp.auth flag.
      props.put("mail.smtp.auth", authentication + "");
      // The port property is set only for a non-default port; otherwise JavaMail falls back to its
      // own SMTP default of 25.
      if(mailserverport != 25){ 
        props.put("mail.smtp.port", mailserverport + "");
      }
      // Get a Session object
      Session session = Session.getInstance(props);
      session.setDebug(debug);

      // The whole message is parsed from the file inside the constructor, so the stream can be
      // closed immediately afterwards, in finally, whether parsing succeeds or fails.
      InputStream inputstream = new FileInputStream(filename);
      MimeMessage msg;
      try{
        msg = new MimeMessage(session, inputstream);
      }finally{
        inputstream.close();
      }
      
      //send, with or without authentication to smtp server
      if(authentication){
        logging.Log(7, 0, "CONMIM", 
            0, 0, LOC_CONSTRUCTMESSAGE_SEND, 
            MSG_CONSTRUCTMESSAGE_SEND,"Sending MimeMessage with authentication...", null);

        // With credentials, the transport is connected explicitly to host, port, user and
        // password. getAllRecipients gathers the To, Cc and Bcc addresses from the parsed message.
        Transport tr = session.getTransport("smtp");
        tr.connect(mailserver, mailserverport, username, password);
        tr.sendMessage(msg, msg.getAllRecipients());
        tr.close();
      }else{
        // Transport.send connects using the session's host and port properties, sends to all
        // recipients and closes the connection itself.
        Transport.send(msg);
      }
     
      logging.Log(7, 2, "CONMIM", 
          0, 0, LOC_CONSTRUCTMESSAGE_SEND, 
          MSG_CONSTRUCTMESSAGE_SEND,"Send MimeMessage to SMTP succesfully ended!", null);
 
    } catch(Exception e) {
      // Any failure, including the null-parameter cases above, is logged with its stack trace,
      // returned as an ERROR: string and passed to setException.
      logging.Log(3, 0, "CONMIM", 
          0, 0, LOC_CONSTRUCTMESSAGE_SEND, 
          MSG_CONSTRUCTMESSAGE_SEND,"Exception during send MimeMessage to SMTP: " + e.getMessage(), e);
      e.printStackTrace();
      rv = "ERROR: " + e.getMessage();
      this.setException(rv);
    }
    return rv;
  }
  
  
  /**
   * Copies each property name and its value into a fresh Properties object, so changes to the copy
   * leave the source untouched.
   */
  private Properties cloneProperties(Properties props){
    Properties returnvalue = new Properties();
    Enumeration enumeration = props.propertyNames();
    while(enumeration.hasMoreElements()){
      Object propkey = enumeration.nextElement();
      returnvalue.put(propkey, props.get(propkey));
    }
    return returnvalue;
  }
   
  
  
  /**
   * Demonstration entry point: builds a message with a text body and one attachment of type
   * application/pdf, supplied inline through setBody, and writes it to test.eml in the working
   * directory. Exceptions are only printed.
   */
  public static void main(String[] args){
   
    ConstructMimeMessage msg = new ConstructMimeMessage();
    msg.setFrom("user@mail.example");
    msg.setTo("user@mail.example");
    msg.setDate("20050528120934");
    msg.setSubject("test");
    msg.setBody("body");
    MailAttachment a = new MailAttachment();
    a.setContenttype("application/pdf");
    a.setBody("JVBERi0xLjMKJeTjz9IKNSAwIG9iago8PC9MZW5ndGggNiAwIFIKL0ZpbHRlci9GbGF0ZURlY29kZQo+PgpzdHJlYW0KeJwr5DJUMABCEGlpbKpnYqyQnAsUS+cyMTHTM1LQtTTTszBXyIVxDQ0s9IwMFXK4TE2N9IzMsAhANOSg6s/hyuBK4zJQ8OICANiOFcxlbmRzdHJlYW0KZW5kb2JqCjYgMCBvYmoKNzcKZW5kb2JqCjcgMCBvYmoKPDwvVHlwZS9YT2JqZWN0Ci9TdWJ0eXBlL0ltYWdlCi9XaWR0aCAxMzcKL0hlaWdodCA1NAovQml0c1BlckNvbXBvbmVudCA4Ci9Db2xvclNwYWNlL0RldmljZVJHQgovRmlsdGVyWy9GbGF0ZURlY29kZV0KL0xlbmd0aCA4IDAgUgo+PgpzdHJlYW0KeJztWktu1EAUzJ24BxskTgHiDuy5AEJiyYIdN2ATcQBYsIEtq0iIkdAokUwlJUov/RtP4rbHniq1oo7d3e551fXe67aHwTAMwzAM46xxvb/++/bDn1evfz9/ib+o48rSkzp3kBQwcvXkaSwgaOmpnTVuvv/ISWHBraVnd76A8aNGoB1cQUEF5WB3e7xOEC9QDbkAO/gXlavdvtERjIynzzgW4oViGePKxIgcoINRD1AgzMcavJCO4b7rczDqCrkvEnRr+d1ePioKhFfUWAW3HGt6AFalXpJ4kbgsea1cXA40/VCM48W4Y282J6CaojvKWaCOLJneYEBhVlZskFBzG2J2e0umH+iUUBTNa7ZNBGLJ9APWfKTj4H4kEoHQnx/joK8Ts0kQ6VC9JhmlbQ3J2JVNBS175mPt/UgkIlJpXnpAQtCBTCNSxH1l7socYiaHDi3b1ESNqLFDTFfIj4mjvE2bF+ulE7QxqakmRn/zMjNobZ02x1vgRSEmnnmal3mgmC6fxoOa+DYNtyIvzNCWnvhZgHtPUCDfxYpIidf9Oc3M0JczKsmrNH/jtCy4x89jit3X6YDhxhoxThA6kN9kWdq6j0L+HmozZe3UGIZxLJQILZULLT6Bk8XFs/cqL959aX9O/GBg2JrlP17+jHP4/O1XjwmsETTIm09fwQvZmfwR4KVhczyaE2DF7Ag0C+s0zuSOZQw1VCtb9lgea0Q0BawnK0XwOgqcT3EQmpQsJ93RV3rE3XyEuB7a1Mj1FaeBB+k6xslnsjpE1dCGiWrEC+8WzSJR5OpQd3GX9I3U0PhFfXEczqE4jai+WF8v9Etrlo/LuMgdl7o8Uu4P2w4tSQNy7oa7LC6fRq2NJHz4x582ErMUzS6+ih5PXqi2SsenAbXlwefqOtlsON4N8DLcF0WOIjW5kWWT4pofnwZw5decqkaoxcThv6C2keM9gJqiTWBMGjlf82OoEReNeKcRGqrptwWYH+0fkjj5g9l1cbSjkudGOGsn+VJcTdqrQ80LCdIC12reWIGg1kBxGQ3ycMbxMQhLLQlUGKo9JXLK+gYytNpuhZCnKuYJQ1jqtQZDSMNqzF4cOqjBsPEpeYOYtrV1ahiGYRiG8Uj8AwTXdPRlbmRzdHJlYW0KZW5kb2JqCjggMCBvYmoKODQ4CmVuZG9iago5IDAgb2JqCjw8L0xlbmd0aCAxMCAwIFIKL0ZpbHRlci9GbGF0ZURlY29kZQo+PgpzdHJlYW0KeJy1Wsly3DYQvfMreLQPgrAQIJBTrHiJU0nKi+KkKs6BkihpbAzH5lBS8vdpAAQIgnRSZhmlw6h70M33SKA3zueClBj+SFkJgRQvT5hCNS8v9wVGvJbuW4wEprW0/8M3nwvCaivwyutOX+Ly6aF4DX8YSUJqAVaScargU2EuZdnfFJVCDK5BOEG03AexpkiWuuCVQGRNtsv13FoXt8V1gcuf4HqYYwXoEBFSMPhkihJhrvelr968KM7Oi9PnuFTl+fV0D8YLCI6A2fm+eFSWL9qb9r7tjmXTdPd9c9P25XePzz+AzU3x7LwAp4BXIUGAjxUU8CUAj1COmFhTuOU6tv0mbEgpYzbWvayR4JbKr02zT4ErgSoxAqe4RnUd4VwoxuU6ts0FnOIKOdzvDoe+W2KnDLxQj70iCD4j7AuFW65j22zYmTTXNODfDn3TDCn0qkZEeuhcokrGSBcKt1zHttmgc44odfvlbr9v+xS6qBCuPPQaAFYx0oXCLdexbTboEDWwtNDP7o4pbgnRSHncitoAElCmslusY8tsqKVEilnUrw7H4fJw1abQVW0isoPOsIJrRFgXinG5jm1zgWeYo1pZ8C/afdt2QwqeET6FRkbFPBIuFW65jm2zgafMh8bzVrfXh0OXgmdkCo+sAjQAhmKILEvRLdWxXTbgkKL5eNMv+rvdx7Y/mgBZ/tD2w+4T7KKIh8EHB3rKUUHh0xLHzMSbFYVPTYmPHLzCJaZ89fLYN9c7fbhfY+MTl1eEXOXBLxQhXyU+crKZktibZr/TK0RCFgsKn7gCkYXCJ6/ER1YiU0Y7v9t1D7sPH8sBKqEf290sXk0sxgwXFD6pBRYLhU9siY+stKZsV5M1Gj7bBYVPcAH1QuGTXOIjK40p89E1Fj73BcWY7wLmVPYpL/GQlcOUB6FbwGs0fB70ipD6PO6FIqS/xEdOIrOc2K2F4pATg8KnwUBkofCpMPGRlciUHxnsEOj/OFt7LiFLBkVF56F3qfAJMvGRlU7ImiGxoBCVMaqho30oKFz6z7/A7sq0v5RXpnvlsmLgDdWiqom5DJCvJLKdHEOkBuocqgESZF28/UqPozvFEI3dOXmrO0rgptLJ3ShvdkdtRp3c0THDbnRnvMTunLzZnSBIxmSdvNldLefonLzZneKIx+6cvNUdM08ycjfKm91R5YoQ787Jm92ZsU3szsnGnQkdrpiG7B96GoFNCwC3RKWCW6Zjm2xVNYdy0MXtZyf7ZrVaC7CDgiuXT0JkWyg86sRH1lA3UUli3ffHobm+Rpe+UUAXrQt/X5zY2VgHD8OEJwzfm6mdl6HuJPGYLpXtep3YfyPiBM8Gd9JusRNCFKrc5I6KU8xPKcY87acJM/DGUQCt3NMI7fNC4Zbr2DbbMIASRHztcNTN5e1Qvn/0y+m794/XCiJPJCg89lD/LBQef+Ija2U3kfrFsAAGn8dLudjy/3GFY5NpThQWiLOygsYNi7IS2Hz0LcSV/xw6c2K3Y2W2pYlKoyggfdndWtu590K2y/XcOsfQOeDBfutGQ+ddV63/UXTXZX7diiv2vK+b5qb+Qi6gmN1UkHtYQdzTpIU+XpRLEW7Vs8ss+zpEQvxzM7a43DX77qb4/Gf49C2+zUiisCTD0zM1q0n6Ik4LtZz24xclEKu03rSXUEDfDERWhDhWI6zLydCbFI0YpLKbrmeW+ejwonw9f1Zf3g4pi823CJI4XjaVhwyC+MR5lR2y/XcOiMHznzn+7Ib2r6DM9I03VHf7QZ4KGuEoC5UEx/Y+vEjSES7Vs8sM3IRsB/cMfntoRzay9tud7y8XTvxFA4BptOZD7KsXAyDHpTKFXk86XP7PMHfIwpn/3eIZX+8WmPhD7xXmDOORYR7oQjnPPExUTHXmPxJ33CPCn/0wgUWCn/6Eh8571V0IMNmfvb3J33o4WiKlRsXDmdQ+OMYaCwU/kQmPrLymg7pk6dvf14jIl1l6WWpKLKoK5wIbqVOLLOilxJJt4MHCPblJ902x7bc3XTwXDbNDqCaqUy+lwi7Hk6YXmeUv77pGt3J0LA6d3Jjw+rccSi1xpbQuhvlze4oRSJCN8qb3VV4du9GebM7LhGL3Tl5algdBegHbNdgJSbG1z8Y0aVo1+qZZZ6ewWFhZgYdipK2vFjJ52E/jzyCPEIPESKVR/Rz+3mg5dSWzLXdMO5/peyRhaObCrWNs8HiW/WDfH54sWnDT2Rt8oa9M/bXG5BHo8R6e6c/pa/8hEB1eF9pgktU3Sxkt1jHltnGE3VlGLki+qrffbg+Jj+KCN2/pxAUtTRPLppJLBQee+IjJrNhDgR1TTz0GuXNYyUoJVjszsmzsZI0zcH48BTsXx7NklJZukZissv26Ext4s7n87vuctitvTHz0IOsZlOkuSSnHmiyneB/bXtdKTNmPqkwhebZt9fU/MoqtNevi38Bx7m8hGVuZHN0cmVhbQplbmRvYmoKMTAgMCBvYmoKMTg0MAplbmRvYmoKNCAwIG9iago8PC9UeXBlL1BhZ2UKL1BhcmVudCAxIDAgUgovUmVzb3VyY2VzIDEzIDAgUgovTWVkaWFCb3hbMCAwIDU5NS4yOCA5MzUuNDNdCi9Db250ZW50c1s1IDAgUiA5IDAgUiBdCj4+CmVuZG9iagoxMyAwIG9iago8PC9Qcm9jU2V0Wy9QREYvSW1hZ2VDL1RleHRdCi9Gb250PDwvRjAgMTEgMCBSCi9GMSAxMiAwIFIKPj4KL1hPYmplY3Q8PC9JMCA3IDAgUgo+Pgo+PgplbmRvYmoKMyAwIG9iago8PC9DcmVhdG9yIChKZXRGb3JtIFByZXNlbnRhdGlvbiBBZ2VudCkKL1Byb2R1Y2VyIChQREZsaWIgMy4wMiBcKEMrKy9XaW4zMlwpKQo+PgplbmRvYmoKMTEgMCBvYmoKPDwvVHlwZS9Gb250Ci9TdWJ0eXBlIC9UcnVlVHlwZQovRmlyc3RDaGFyIDAKL0xhc3RDaGFyIDI1NQovV2lkdGhzWwogMCAwIDAgMCAwIDAgMCAwIDAgMCAwIDAgMCAwIDAgMAogMCAwIDAgMCAwIDAgMCAwIDAgMCAwIDAgMCAwIDAgMAogMzQxIDQwMiA1ODcgODY3IDcxMCAxMjcxIDg2MiAzMzIgNTQzIDU0MyA3MTAgODY3IDM2MSA0NzkgMzYxIDY4OQogNzEwIDcxMCA3MTAgNzEwIDcxMCA3MTAgNzEwIDcxMCA3MTAgNzEwIDQwMiA0MDIgODY3IDg2NyA4NjcgNjE2CiA5NjMgNzc2IDc2MSA3MjMgODMwIDY4MyA2NTAgODExIDgzNyA1NDUgNTU1IDc3MCA2MzcgOTQ3IDg0NiA4NTAKIDczMiA4NTAgNzgyIDcxMCA2ODEgODEyIDc2MyAxMTI4IDc2MyA3MzYgNjkxIDU0MyA2ODkgNTQzIDg2NyA3MTAKIDcxMCA2NjcgNjk5IDU4OCA2OTkgNjY0IDQyMiA2OTkgNzEyIDM0MSA0MDIgNjcwIDM0MSAxMDU4IDcxMiA2ODYKIDY5OSA2OTkgNDk3IDU5MyA0NTUgNzEyIDY0OSA5NzkgNjY4IDY1MCA1OTYgNzEwIDU0MyA3MTAgODY3IDEwMDAKIDcxMCAxMDAwIDMzMiA3MTAgNTg3IDEwNDggNzEwIDcxMCA3MTAgMTc3NyA3MTAgNTQzIDExMzUgMTAwMCA2OTEgMTAwMAogMTAwMCAzMzIgMzMyIDU4NyA1ODcgNzEwIDcxMCAxMDAwIDcxMCA5NjMgNTkzIDU0MyAxMDY3IDEwMDAgNTk2IDczNgogMzQxIDQwMiA3MTAgNzEwIDcxMCA3MTAgNTQzIDcxMCA3MTAgOTYzIDU5NyA4NDkgODY3IDQ3OSA5NjMgNzEwCiA1ODcgODY3IDU5NyA1OTcgNzEwIDcyMSA3MTAgMzYxIDcxMCA1OTcgNTk3IDg0OSAxMTgxIDExODEgMTE4MSA2MTYKIDc3NiA3NzYgNzc2IDc3NiA3NzYgNzc2IDEwOTMgNzIzIDY4MyA2ODMgNjgzIDY4MyA1NDUgNTQ1IDU0NSA1NDUKIDgzMCA4NDYgODUwIDg1MCA4NTAgODUwIDg1MCA4NjcgODUwIDgxMiA4MTIgODEyIDgxMiA3MzYgNzM0IDcxMgogNjY3IDY2NyA2NjcgNjY3IDY2NyA2NjcgMTAxOCA1ODggNjY0IDY2NCA2NjQgNjY0IDM0MSAzNDEgMzQxIDM0MQogNjc5IDcxMiA2ODYgNjg2IDY4NiA2ODYgNjg2IDg2NyA2ODYgNzEyIDcxMiA3MTIgNzEyIDY1MCA2OTkgNjUwCl0KL0VuY29kaW5nL1dpbkFuc2lFbmNvZGluZwovQmFzZUZvbnQvVmVyZGFuYS1Cb2xkCi9Gb250RGVzY3JpcHRvciAxNCAwIFIKPj4KZW5kb2JqCjE0IDAgb2JqCjw8L1R5cGUvRm9udERlc2NyaXB0b3IKL0FzY2VudCA5MTcKL0NhcEhlaWdodCAxNDg5Ci9EZXNjZW50IC0yNDcKL0ZsYWdzIDI2MjE3NgovRm9udEJCb3hbLTg3IC0yNDkgMjA0OCAxMjAwXQovRm9udE5hbWUvVmVyZGFuYS1Cb2xkCi9JdGFsaWNBbmdsZSAwCi9TdGVtViAxNTAKPj4KZW5kb2JqCjEyIDAgb2JqCjw8L1R5cGUvRm9udAovU3VidHlwZSAvVHJ1ZVR5cGUKL0ZpcnN0Q2hhciAwCi9MYXN0Q2hhciAyNTUKL1dpZHRoc1sKIDAgMCAwIDAgMCAwIDAgMCAwIDAgMCAwIDAgMCAwIDAKIDAgMCAwIDAgMCAwIDAgMCAwIDAgMCAwIDAgMCAwIDAKIDM1MSAzOTMgNDU4IDgxOCA2MzUgMTA3NiA3MjYgMjY4IDQ1NCA0NTQgNjM1IDgxOCAzNjMgNDU0IDM2MyA0NTQKIDYzNSA2MzUgNjM1IDYzNSA2MzUgNjM1IDYzNSA2MzUgNjM1IDYzNSA0NTQgNDU0IDgxOCA4MTggODE4IDU0NQogMTAwMCA2ODMgNjg1IDY5OCA3NzAgNjMyIDU3NCA3NzUgNzUxIDQyMCA0NTQgNjkyIDU1NiA4NDIgNzQ4IDc4NwogNjAzIDc4NyA2OTUgNjgzIDYxNiA3MzEgNjgzIDk4OCA2ODUgNjE1IDY4NSA0NTQgNDU0IDQ1NCA4MTggNjM1CiA2MzUgNjAwIDYyMyA1MjAgNjIzIDU5NSAzNTEgNjIzIDYzMiAyNzQgMzQ0IDU5MSAyNzQgOTcyIDYzMiA2MDYKIDYyMyA2MjMgNDI2IDUyMCAzOTQgNjMyIDU5MSA4MTggNTkxIDU5MSA1MjUgNjM0IDQ1NCA2MzQgODE4IDEwMDAKIDYzNSAxMDAwIDI2OCA2MzUgNDU4IDgxOCA2MzUgNjM1IDYzNSAxNTIxIDY4MyA0NTQgMTA2OSAxMDAwIDY4NSAxMDAwCiAxMDAwIDI2OCAyNjggNDU4IDQ1OCA1NDUgNjM1IDEwMDAgNjM1IDk3NiA1MjAgNDU0IDk4MSAxMDAwIDUyNSA2MTUKIDM1MSAzOTMgNjM1IDYzNSA2MzUgNjM1IDQ1NCA2MzUgNjM1IDEwMDAgNTQ1IDY0NCA4MTggNDU0IDEwMDAgNjM1CiA1NDEgODE4IDU0MSA1NDEgNjM1IDY0MSA2MzUgMzYzIDYzNSA1NDEgNTQ1IDY0NCAxMDAwIDEwMDAgMTAwMCA1NDUKIDY4MyA2ODMgNjgzIDY4MyA2ODMgNjgzIDk4NCA2OTggNjMyIDYzMiA2MzIgNjMyIDQyMCA0MjAgNDIwIDQyMAogNzc1IDc0OCA3ODcgNzg3IDc4NyA3ODcgNzg3IDgxOCA3ODcgNzMxIDczMSA3MzEgNzMxIDYxNSA2MDUgNjIwCiA2MDAgNjAwIDYwMCA2MDAgNjAwIDYwMCA5NTUgNTIwIDU5NSA1OTUgNTk1IDU5NSAyNzQgMjc0IDI3NCAyNzQKIDYxMSA2MzIgNjA2IDYwNiA2MDYgNjA2IDYwNiA4MTggNjA2IDYzMiA2MzIgNjMyIDYzMiA1OTEgNjIzIDU5MQpdCi9FbmNvZGluZy9XaW5BbnNpRW5jb2RpbmcKL0Jhc2VGb250L1ZlcmRhbmEKL0ZvbnREZXNjcmlwdG9yIDE1IDAgUgo+PgplbmRvYmoKMTUgMCBvYmoKPDwvVHlwZS9Gb250RGVzY3JpcHRvcgovQXNjZW50IDkxNwovQ2FwSGVpZ2h0IDE0ODkKL0Rlc2NlbnQgLTI0NwovRmxhZ3MgMzIKL0ZvbnRCQm94Wy01OSAtMjQ3IDE3MzYgMTIwMF0KL0ZvbnROYW1lL1ZlcmRhbmEKL0l0YWxpY0FuZ2xlIDAKL1N0ZW1WIDE1MAo+PgplbmRvYmoKMSAwIG9iago8PC9UeXBlL1BhZ2VzCi9Db3VudCAxCi9LaWRzWzQgMCBSIF0KPj4KZW5kb2JqCjIgMCBvYmoKPDwvVHlwZS9DYXRhbG9nCi9PcGVuQWN0aW9uWzQgMCBSL0ZpdF0KL1BhZ2VzIDEgMCBSCj4+CmVuZG9iagp4cmVmCjAgMTYKMDAwMDAwMDAwMCA2NTUzNSBmIAowMDAwMDA2MTExIDAwMDAwIG4gCjAwMDAwMDYxNjYgMDAwMDAgbiAKMDAwMDAwMzM2NiAwMDAwMCBuIAowMDAwMDAzMTQ3IDAwMDAwIG4gCjAwMDAwMDAwMTUgMDAwMDAgbiAKMDAwMDAwMDE2MyAwMDAwMCBuIAowMDAwMDAwMTgxIDAwMDAwIG4gCjAwMDAwMDExOTUgMDAwMDAgbiAKMDAwMDAwMTIxNCAwMDAwMCBuIAowMDAwMDAzMTI2IDAwMDAwIG4gCjAwMDAwMDM0NjIgMDAwMDAgbiAKMDAwMDAwNDc5NSAwMDAwMCBuIAowMDAwMDAzMjYzIDAwMDAwIG4gCjAwMDAwMDQ2MTggMDAwMDAgbiAKMDAwMDAwNTk0MyAwMDAwMCBuIAp0cmFpbGVyCjw8L1NpemUgMTYKL0luZm8gMyAwIFIKL1Jvb3QgMiAwIFIKPj4Kc3RhcnR4cmVmCjYyMzYKJSVFT0YK");
    a.setName("test.pdf");
    msg.addAttachment(a);
    try {
      // The date set above is parsed by StringTools.stringToDate inside writeMimeMessage, so a
      // string that format does not accept fails there.
      msg.writeMimeMessage("test.eml");
      
      
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  
}
