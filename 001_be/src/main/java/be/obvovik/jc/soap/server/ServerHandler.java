/*
 * Axis JAX-RPC handler that saves every request and response message passing through it to its own
 * file. Both handlers get the trace directory from the servlet context through the Axis HTTP
 * session, then write the current message there. Write errors are printed and swallowed. Each
 * handle method returns true, so processing goes on.
 */
package be.obvovik.jc.soap.server;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.Handler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;

import org.apache.axis.transport.http.AxisHttpSession;

/**
 * Writes each SOAP request and response to the directory given by the
 * "soaptracedir" servlet init parameter.
 */
public class ServerHandler
    implements Handler {
  /**
   * Default value only; each handle call overwrites it with the init parameter before use.
   */
  public String dir="trace";   

  public boolean handleRequest(MessageContext context) {
    System.out.println("SOAPGateway ServerHandler: In handleRequest");
      org.apache.axis.MessageContext cc=(org.apache.axis.MessageContext) context;
      dir=((AxisHttpSession) cc.getSession()).getRep().getServletContext().getInitParameter("soaptracedir");
      
      FileOutputStream fout=null;
      try {
       // The file name is the direction tag plus the current milliseconds, so dir "trace" gives
       // e.g. "trace/jcsoap.req.12345.dat".
       fout=new FileOutputStream(dir+File.separator+"jcsoap.req."+System.currentTimeMillis()+".dat");
      cc.getCurrentMessage().writeTo(fout);
      }catch (Exception e) {e.printStackTrace();} finally {try { fout.close(); } catch (Exception ee) {}}
      // Returning true lets the handler chain continue even when the dump failed.
      return true;
  }

  public boolean handleResponse(MessageContext context) {
    System.out.println("SOAPGateway ServerHandler: In handleResponse");
        org.apache.axis.MessageContext cc=(org.apache.axis.MessageContext) context;
        dir=((AxisHttpSession) cc.getSession()).getRep().getServletContext().getInitParameter("soaptracedir");
        FileOutputStream fout=null;
        try {
       fout=new FileOutputStream(dir+File.separator+"jcsoap.resp."+System.currentTimeMillis()+".dat");             
        
      cc.getCurrentMessage().writeTo(fout);
        }catch (Exception e) {e.printStackTrace();} finally {try { fout.close(); } catch (Exception ee) {}}
 
        return true;
  }

  /**
   * Faults are only logged and not written to a trace file.
   */
  public boolean handleFault(MessageContext context) {
    System.out.println("ServerHandler: In handleFault:ERROR Soap Gateway !");
    return true;
  }

  public void init(HandlerInfo config) {
  }

  public void destroy() {
  }

  public QName[] getHeaders() {
    return null;
  }
}
