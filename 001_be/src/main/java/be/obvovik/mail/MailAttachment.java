package be.obvovik.mail;

import be.obvovik.tools.Base64Converter;

import java.util.Hashtable;

 /**
  * One attachment of a ConstructMimeMessage: its file name, content type and extra headers, and its
  * data, either inline as Base64 text (body) or by file reference (bodyref).
  */
 public class MailAttachment
 {
  private String name = null;
  private String contenttype = null;
  private String body = null;
  private String bodyref = null;
  /**
   * Hashtable takes no null key or value, so setHeader with a null throws NullPointerException.
   * Setting a name again replaces its value.
   */
  private Hashtable headers = new Hashtable();

  public String getName()
  {
   return name;
  }
  public void setName(String name)
  {
   this.name = name;
  }
  public String getContenttype()
  {
   return contenttype;
  }
  public void setContenttype(String contenttype)
  {
   this.contenttype = contenttype;
  }
  /** The data as Base64 text. */
  public String getBody()
  {
   return body;
  }
  /** Sets the data given as Base64 text. */
  public void setBody(String body)
  {
   // The text is stored as given and is not checked to be valid Base64.
   this.body = body;
  }
  /** Sets the data given as plain text; it is kept Base64 encoded. */
  public void setBase64EncodedBody(String nonbase64body)
  {
   this.body = Base64Converter.encode(nonbase64body);
  }
  /** The data decoded from the Base64 body (null without a body). */
  public byte[] getBase64DecodedArray()
  {
   if (body == null) return null;
   return Base64Converter.decode(body.getBytes());
  }
  /** The name of a file that holds the data. */
  public String getBodyref()
  {
   return bodyref;
  }
  public void setBodyref(String bodyref)
  {
   // Body and bodyref are kept apart; setting one never clears the other.
   this.bodyref = bodyref;
  }
  /** The extra headers of the attachment part, never null. */
  public Hashtable getHeaders()
  {
   return headers;
  }
  public void setHeader(String name, String value)
  {
   headers.put(name, value);
  }
 }
