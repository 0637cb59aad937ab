/*
 * Mails a notice about a suspect's condition to every address in a list, attaching the statistics
 * document as a temporary file. When an XSL path is set the document is transformed into HTML;
 * otherwise it is dumped as XML, and the file is deleted after the mail goes out. Server, port,
 * sender and credentials come from JCSpy's static settings, so all mail actions share them.
 */
package be.obvovik.monitor;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.mail.SimpleMail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Action class sending mail.
 */

public class SpyMailAction implements SpyAction
{
  public static final String VERSION="1.0.002 23/12/2003";
  public String getVersion() { return VERSION;}

  
  private Vector toaddresslist = new Vector(10);  public Vector get__toaddresslist() {return toaddresslist;}
  private String xsl = null;  public String get__xsl() {return xsl;}
  private String subject = "JCSpy notification";  public String get__subject() {return subject;}
  
  public Vector getToAddressList(){return toaddresslist;}
  public String getMailServer(){return JCSpy.getMailServer();}
  public String getUsername(){return JCSpy.getUsername();}
  public String getPassword(){return JCSpy.getPassword();}
  public int getMailServerPort(){return JCSpy.getMailServerPort();}
  public String getFromAddress(){return JCSpy.getFromAddress();}
  public String getXSL(){return xsl;}

  public void setToAddressList(Vector v) {toaddresslist = v;}
  public void set__toaddresslist(Vector v) {toaddresslist = v;}
  public void setXSL(String s) {xsl = s;}
  public void set__xsl(String s) {xsl = s;}
  public void set__subject(String s) {subject = s;}

  /**
   * A null list counts as empty, so no mail is sent.
   */
  private int getToAddressCount(){return (toaddresslist == null? 0 : toaddresslist.size());}
  /**
   * Out-of-range indexes and a null list yield null instead of throwing.
   */
  private String getToAddress(int i)
  {
    if ((toaddresslist != null)&&(i>=0)&&(i<toaddresslist.size()))
    {
      return (String)toaddresslist.elementAt(i);
    }
    return null;
  }





  public void runAction(Document doc, Condition tc,Suspect s,String addmsg)
  {
    try
    {
    String str = "";
    // When tc is given, s must be non-null; s is needed in any case for the subject line below.
    if (tc != null) str += "Suspect: "+ s.getDescription() + " " + tc.getDescription()+"\n Last value checked: "+ tc.getLastCheckedValue();
    if (addmsg != null) str += addmsg;

    File ff = null;
    if (doc!= null)
    {
      String prefix = "jcspylog_";
      String suffix = ".html";
      DomEngine domengine=new DomEngine();
      try
      {
        OutputStream out = null;
        // A blank or whitespace-only XSL path counts as unset, giving a raw .xml attachment
        // instead of transformed .html.
        if ((xsl != null) && (xsl.trim().length() > 0))
        {
          suffix = ".html";
          ff = File.createTempFile(prefix,suffix);
          out = new FileOutputStream(ff);
          //transform the dom with the xsl and use html transformation output
          FileInputStream xslinstream = new FileInputStream(xsl);
          domengine.applyXsl2Dom(doc,xslinstream,out,null,null,null,null,null,null,null,null,null);
        }
        else
        {
          suffix = ".xml";
          ff = File.createTempFile(prefix,suffix);
          out = new FileOutputStream(ff);
          DomEngine.dumpDom(doc, out, null,null,1);
        }
        out.close();
      }
      catch (Exception ee)
      {
        // A rendering failure is only printed; if the temp file was already created, it is still
        // attached.
        ee.printStackTrace();
      }
    }

    String file = null;
    if (ff != null) file = ff.getCanonicalPath();

      // Subject example: with the default subject and a suspect described as db1, it reads "JCSpy
      // notification for: db1".
      sendMail(subject+" for: "+s.getDescription(),str,file);
      if (ff != null) ff.delete();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }



  /**
   * Renders the document the same way as the attachment but into memory, returning the bytes
   * decoded with the platform's default charset, or null on any failure.
   */
  public String domToString(Document doc)
  {
    DomEngine domengine=new DomEngine();
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if ((xsl != null) && (xsl.trim().length() > 0))
      {
        //transform the dom with the xsl
        FileInputStream xslinstream = new FileInputStream(xsl);
        domengine.applyXsl2Dom(doc,xslinstream,out,null,null,null,null,null,null,null,null,null);
      }
      else
      {
        DomEngine.dumpDom(doc, out, null,null,1);
      }
      out.close();
      return out.toString();
    }
    catch (Exception ee)
    {
      ee.printStackTrace();
      return null;
    }
  }









  /**
   * Sends one separate mail per recipient, each with the same attachment; the authenticated
   * overload is used only when the shared username is non-empty.
   */
  public void sendMail(String subject,String message,String file) throws IOException
  {
    SimpleMail mailer = new SimpleMail();
    String to = null;
    for (int i=0;i<getToAddressCount();i++)
    {
      to = getToAddress(i);
      if ((getUsername() != null) && (getUsername().length()>0))
      {
        mailer.sendMail( getMailServer(),getMailServerPort(),getUsername(),getPassword(),"ASCII",getFromAddress(),to,null,null,subject,message,file,false,null,false);
      }
      else
      {
        mailer.sendMail( getMailServer(),getMailServerPort(),"ASCII",getFromAddress(),to,null,null,subject,message,file,false,null,false);
      }
    }
  }


}
