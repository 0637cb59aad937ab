/*
 * Forwards a JCDBRequest to a comms server as an HTTP POST and turns its reply into a
 * JCDBResponse. The comms server URL comes from a servlet init parameter. Credentials come from
 * the request or from the session principal. Request fields are added to the POST parameters, and
 * the request data is decoded before it is sent. The reply is read fully into memory. A
 * downloadjcquery call has its reply parsed into Audit records. Any other call has its reply
 * checked for an error marker and is then re-encoded to match the request's zip and Base64 flags.
 * Failures return ok=false with a negative code.
 */
package be.obvovik.jc.soap.server;

import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.soap.Audit;
import be.obvovik.jc.soap.JCDBRequest;
import be.obvovik.jc.soap.JCDBResponse;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.securitydaemon.webauthentication.JCBasicPrincipal;
import be.obvovik.tools.Base64Converter;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.http.SimpleHttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.axis.MessageContext;
import org.apache.axis.transport.http.AxisHttpSession;
import org.w3c.dom.Document;

public class ServerImpl
    implements Server {
  /**
   * Instance field, reassigned at the start of every execute call.
   */
  String commsserverurl=null;

  public ServerImpl() {
  }

  public JCDBResponse execute(JCDBRequest req) throws RemoteException {

    JCDBResponse resp=new JCDBResponse();
    MessageContext context=MessageContext.getCurrentContext();
    commsserverurl=((AxisHttpSession)context.getSession()).getRep().getServletContext().getInitParameter("commsserverurl");

    // credentials of the principal stored in the session, if any
    Object obj=((AxisHttpSession)context.getSession()).getRep().getAttribute("be.obvovik.securitydaemon.Principal");
    UserCredentials uc=null;
    // Only a JCBasicPrincipal yields credentials; other session objects are ignored.
    if (obj!=null) {
      if (obj instanceof JCBasicPrincipal) {
        uc=((JCBasicPrincipal)obj).getCredentials();
      }
    }



    // A URL that is under 2 characters after trimming, e.g. " x ", counts as missing and returns
    // -109.
    if (commsserverurl==null || commsserverurl.trim().length()<2) {
      resp.setOk(false);
      resp.setResultcode("-109");
      resp.setResultmsg("ERROR soap gateway, cannot find commserverurl in servlet init params");
      return resp;
    }
    else {

      // parameters passed on to the comms server
      Hashtable params=convertArrayToHashtable(req.getParams());
      // convertArrayToHashtable returns null for a null or empty array, so an empty table is used
      // instead.
      if (params==null) params=new Hashtable();

      // These puts come after the parsed params, so they replace same-named entries, e.g.
      // "action=a" in params and action "b" sends "b".
      if (req.getUrlalias()!=null && req.getUrlalias().length()>0) params.put("urlalias",req.getUrlalias());
      if (req.getUrlalias2()!=null && req.getUrlalias2().length()>0) params.put("urlalias2",req.getUrlalias2());

      // If neither override below applies, the request's own values are sent as they are, even
      // when only one of them is set.
      String username=req.getUsername();
      String password=req.getPassword();

      // use the session principal's credentials
       if (uc!=null && uc instanceof BasicUserCredentials) {
        System.out.println("gets user from basic user credentials");
        username=((BasicUserCredentials)uc).getUserId();
        password=((BasicUserCredentials)uc).getPassword();
      }

      // credentials given in the request take precedence
      if (req.getUsername()!=null && req.getUsername().length()>0 && req.getPassword()!=null && req.getPassword().length()>0) {
        username=req.getUsername();
        password=req.getPassword();
      }



      if (req.getAi()!=null && req.getAi().length()>0) params.put("ai",req.getAi());
      if (req.getAction()!=null && req.getAction().length()>0) params.put("action",req.getAction());
      if (req.getActionconnect()!=null && req.getActionconnect().length()>0) params.put("actionconnect",req.getActionconnect());

      InputStream in=null;

      try {

        // With no data an empty body is posted, but the params and credentials still go.
        if (req.getData()==null || req.getData().length()==0) in=SimpleHttp.postUrl(commsserverurl,username,password,new ByteArrayInputStream("".getBytes()),params,false);
        else {
          byte[] b=null;
          String str=req.getData();
          // Base64 is checked before zip, so when both flags are set the data is Base64 decoded
          // and then unzipped, the reverse of response encoding.
          if (req.isBase64encode()) {
            b=Base64Converter.decode(str.getBytes());
            if (req.isZipdata()) b=FileTools.unZipBytes(b);
          }
          else {
            if (req.isZipdata()) {
              // Without Base64 the zipped data is taken from the string's bytes in the platform
              // default charset.
              b=FileTools.unZipBytes(str.getBytes());
              if (req.isBase64encode()) b=Base64Converter.decode(b);
            }
            else b=str.getBytes();
          }

          in= SimpleHttp.postUrl(commsserverurl,username,password,new ByteArrayInputStream(b),params,false);
        }
      } catch (Exception e) {
        e.printStackTrace();
        resp.setOk(false);
        resp.setResultcode("-100");
        resp.setResultmsg("ERROR soap gateway, server side HTTP POST:"+e.getMessage());

        return resp;
      }

      // Reads the whole reply into memory in 2000-byte chunks, stopping when read returns 0 or -1.
      byte[] buff=new byte[2000];
      int bytesread=-1;
      byte[] r=null;
      if (in!=null) {
        try {
          ByteArrayOutputStream bout=new ByteArrayOutputStream();
          while ((bytesread = in.read(buff)) > 0) {
            bout.write(buff, 0, bytesread);
          }
          r=bout.toByteArray();
          bout.close();
        } catch (IOException e) {e.printStackTrace();
        resp.setOk(false);
        resp.setResultcode("-1");
        resp.setResultmsg(e.getMessage());

        return resp;
        } finally {
          try { in.close(); } catch (IOException e) {e.printStackTrace();}
        }

        // Matched case-insensitively. This path checks for an error marker only when the XML parse
        // fails.
        if ("downloadjcquery".equalsIgnoreCase(req.getActionconnect())) {
          Object[] objs=null;
          try {
            Xml2Java xml2java=new Xml2Java();
            Document doc=new DomEngine().convertXml2Dom(new ByteArrayInputStream(r),false);
            objs=xml2java.xml2java(doc,true,new Converters(),null,null,"set__",null);
          }catch (Exception e) {
            String rr=new String(r);
            if (rr.indexOf("cs_error")>0) {
              // Cuts the text between the tags, the +6 and +5 skipping "<code>" and "<msg>", so
              // "cs_error<code>12</code><msg>bad</msg>" gives code "12" and msg "bad".
              String code=rr.substring(rr.indexOf("<code>")+6,rr.indexOf("</code>"));
              String msg=rr.substring(rr.indexOf("<msg>")+5,rr.indexOf("</msg>"));
              resp.setOk(false);
              resp.setResultcode(code);
              resp.setResultmsg(msg);
              return resp;
            }
          }
          // Only AuditRecord objects are kept, in their original order; any other parsed object is
          // dropped.
          if (objs!=null) {
            Vector v=new Vector();
            for (int i=0;i<objs.length;i++) {
              if (objs[i] instanceof AuditRecord) {
                Audit audit=new Audit((AuditRecord)objs[i]);
                v.add(audit);
              }
            }


            Audit[] a=new Audit[v.size()];
            for (int i=0;i<v.size();i++) a[i]=(Audit)v.elementAt(i);
            resp.setAudits(a);
          }

          // The raw reply text is returned as well, never zipped or Base64 encoded, even when the
          // XML parse failed without an error marker.
          String rr=new String(r);
          resp.setData(rr);
        }
        else {
          // test on error
          String rr=new String(r);
          if (rr.indexOf("cs_error")>0) {
            String code=rr.substring(rr.indexOf("<code>")+6,rr.indexOf("</code>"));
            String msg=rr.substring(rr.indexOf("<msg>")+5,rr.indexOf("</msg>"));
            resp.setOk(false);
            resp.setResultcode(code);
            resp.setResultmsg(msg);
            return resp;
          }


          // The reply is zipped only when the request data was flagged as zipped, so both
          // directions use the same encoding.
          if (req.isZipdata()) {
            try {
            r=FileTools.zipBytes(r);
            }catch (IOException e) {e.printStackTrace();
            resp.setOk(false);
            resp.setResultcode("-200");
            resp.setResultmsg("ZIP failed");
            return resp;
            }
            resp.setZipped(true);
            rr=new String(r);
          }

          if (req.isBase64encode()) {
            // Without Base64 rr holds the zipped bytes as text.
            rr=new String(Base64Converter.encode(r));
          }


          resp.setData(rr);
        }

        resp.setOk(true);
        resp.setResultcode("0");
        resp.setResultmsg("OK");
        return resp;
      }
      else {
        // A null stream from postUrl is reported as -2.
        System.out.println("nothing is returned");
        resp.setOk(false);
        resp.setResultcode("-2");
        resp.setResultmsg("nothing is returned by comms server");
        return resp;
      }
    }
  }
  /**
   * Splits each entry at its first '=', so "a=b=c" gives key "a" and value "b=c". Entries with no
   * '=' or with '=' first are skipped, and a later duplicate key replaces an earlier one.
   */
  private Hashtable convertArrayToHashtable(String[] params) {
    if (params==null || params.length==0) return null;
    Hashtable h=new Hashtable();
    for (int i=0;i<params.length;i++) {
      String string=params[i];
      int ii=string.indexOf("=");
      if (ii>0) {
        h.put(string.substring(0,ii),string.substring(ii+1));
      }
    }
    return h;
  }

}
