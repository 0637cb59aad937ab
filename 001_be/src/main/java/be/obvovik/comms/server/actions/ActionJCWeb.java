package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.JCWebRequest;
import be.obvovik.comms.JCWebRequestPrms;
import be.obvovik.comms.JCWebResponse;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.tools.Logging;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class ActionJCWeb implements ActionInterface {
       /**
        * current actionversion (const = VERSION )
        */
       public static final String VERSION = "1.0.001 (20/06/2001)";
       
       /**
        * name of this action (default = ACTIONJCWEB )
        */
       private String name = "ACTIONJCWEB";
       /**
        * last used-time
        */
       private long lastusedtime = 0;
       
       /**
        * dummy method for getLastActionExecuted. This method will always return a null object .
        * this method comes from the ActionInterface.
        *
        * @return a null object .
        */
       public ActionInterface getLastActionExecuted() {
              return null;
       }

       /**
        * get this action's name.
        * this method comes from the ActionInterface.
        *
        * @return the name of this action.
        */
       public String getName() {
              return name;
       }

       /**
        * returns the last used-time of this action.
        *
        * @return last used-time
        */
       public long getLastUsedTime() {
              return lastusedtime;
       }

       /**
        * set this action's name.
        * this method comes from the ActionInterface.
        *
        * @param newName the new name of this action.
        */
       public void setName(String newName) {
              name = newName;
       }

       /**
        * set the last used-time for this action.
        *
        * @param time   the current used-time
        */
       public void setLastUsedTime(long time) {
              lastusedtime = time;
       }

       /**
        * if this action is enabled (true) or disabled (false).
        */
       private boolean enabled = true;

       /**
        * is this action enabled ?.
        * this method comes from the ActionInterface.
        *
        * @return true if enabled, false if disabled.
        */
       public boolean isEnabled() {
              return enabled;
       }

       /**
        * set the enabled property.
        * this method comes from the ActionInterface.
        *
        * @param isEnabled   enable status.
        */
       public void setEnabled(boolean isEnabled) {
              enabled = isEnabled;
       }

       /**
        * the logging-block used by this action.
        */
       private Logging logging = new Logging();

       /**
        * sets the logging-block to use.
        * this method comes from the ActionInterface.
        *
        * @param newLogging     which logging-block needs to be used.
        */
       public void setLogging(Logging newLogging) {
              logging = newLogging;
       }

       /**
        * returns the logging-block in use.
        * this method comes from the ActionInterface.
        */
       public Logging getLogging() {
              return logging;
       }

       /**
        * returns the version of this action.
        * this method comes from the ActionInterface.
        *
        * @return   version of this action
        */
       public String getVersion() {
              return VERSION;
       }

       /**
        * determine if a CommsServer request is valid for this server-action.
        * we assume that the server-action is correctly set up.
        * we assume that the server variable was correctly initialized.
        *
        * @param req     the original client-request
        * @param commserver     the current server
        */
       public boolean isValid(Request req, CommsServer commserver) throws be.obvovik.comms.CommsError {
              Object obj = null;
              obj = req.getProperties().get("ai");
              if( obj == null ) {
                      //we could also have received the ai --parameter
                      obj = req.getParameters().get("ai");
              }
              //null received
              if( obj == null ) {
                      return false;
              }
              String value = (String) obj;
              if( value.equals(name) ) {
                      return true;
              }
              //return the default
              return false;
       }

       /**
        * clone this action.
        * this method comes from the ActionInterface.
        */
       public ActionInterface cloneIt(int cloneLevel) {
              ActionJCWeb copy = new ActionJCWeb();
              copy.name = name;
              copy.lastusedtime = lastusedtime;
              return copy;
       }

       /**
        * does this action want the request spooled ?.
        * returns always false.
        * this method comes from the ActionInterface.
        */
       public boolean doSpool() {
              return false;
       }

       /**
        * does this server action want tracking information as feedback ?.
        * returns always false.
        * this method comes from the ActionInterface.
        */
       public boolean doTrack() {
              return false;
       }

       /**
        * what needs to happen at the beginning of serving ?
        * initialization Of The Response.
        *
        * @return the response that the server will retran to the client.
        */
       public Response initAction(Request req, CommsServer commserver) throws CommsError {
              Response resp = new Response();
              resp.setSession(req.getSession());
              //needs to be set for jcweb-comms
              resp.setContentType("application/java.serializable");
              //if we start an action via jcweb, we first need to read this request
              //this method also handles the zipped request object
              req.setUserObject(getSerializedRequest(req,commserver));
              return resp;
       }

       /**
        * builds the jcwebresponse for the request and writes it serialized to the client.
        *
        */
       public void writeResponse(Response resp, CommsServer commserver, Request req) throws be.obvovik.comms.CommsError {
              
              JCWebRequest wr = null;
              if( req.getUserObject() == null ) {
                      throw new CommsError("jcwebrequest parameter missing", 85, "ActionJCWeb.writeResponse", "", "", "", null);
              }
              wr = (JCWebRequest) req.getUserObject();
              JCWebResponse webresp = null;
              webresp = ActionJCWebHelper.getResponse(wr,resp,commserver,req,logging);
              //if requested, we could zip the response
              if( wr.zipresponse ) {
                try {
                    zipResponsePrms(webresp);
                } catch( IOException e ) {
                      throw new CommsError("cannot zip responseprms: IOException:" + e.getMessage(), 85, "ActionJCWeb.writeResponse", "", "", "", e);
                }
              }
             ByteArrayOutputStream bout = new ByteArrayOutputStream(300);
              ObjectOutputStream oout = null;
              try {
                      oout = new ObjectOutputStream(bout);
                      oout.writeObject(webresp);
                      oout.flush();
                      oout.close();
              } catch( IOException e ) {
                      throw new CommsError("cannot serialize respone: IOException:" + e.getMessage(), 85, "ActionJCWeb.writeResponse", "", "", "", e);
              }
              byte buff[] = bout.toByteArray();
              OutputStream outstream = resp.getContent();
              try {
                      outstream.write(buff);
                      outstream.flush();
              } catch( IOException e ) {
                      throw new CommsError("cannot write respone to client: IOException:" + e.getMessage(), 85, "ActionJCWeb.writeResponse", "", "", "", e);
              }
       }

       /**
        * the classes a request may carry: the product's own and the JDK's; any other is refused.
        */
       private static final ObjectInputFilter REQUEST_FILTER = ObjectInputFilter.Config.createFilter("be.obvovik.**;java.**;!*");

       /**
        * read our serialized jcwebrequest from the inputstream
        */
       private JCWebRequest getSerializedRequest(Request req, CommsServer commserver) throws CommsError {
              byte buff[] = new byte[1000];
              JCWebRequest returnvalue = null;
              //read buff from Client
              try {
                      ByteArrayOutputStream bout = new ByteArrayOutputStream();
                      //read the content that was already read in advance, if no spooling
                      if (req.getPreReadContent() != null && !req.getSpooling()) {
                              bout.write(req.getPreReadContent().toByteArray());
                      }
                      //all IO via inputstream
                      InputStream instream = null;
                      try {
                              instream = req.getInputStream();
                      } catch( java.io.IOException ioe ) {
                              throw new CommsError("cannot get instream for jcwebrequest from , IOException:" + ioe.getMessage(), 85, "ActionJCWeb.getSerializedRequest", "", "", "", ioe);
                      }
                      int bytesread = 0;
                      if( instream != null ){
                        while( (bytesread = instream.read(buff)) > 0 ) {
                            bout.write(buff,0,bytesread);
                        }
                      }
                      buff = bout.toByteArray();
              } catch( IOException e ) {
                      throw new CommsError("cannot read serialized jcwebrequest from inputstream, IOException:" + e.getMessage(), 85, "ActionJCWeb.getSerializedRequest", "", "", "", e);
              }
              //to deserialize the request, the message must be at least 5 bytes long
              if( buff != null && buff.length >= 5 ) {
                      ByteArrayInputStream bin = new ByteArrayInputStream(buff);
                      ObjectInputStream oin = null;
                      Object obj = null;
                      try {
                              oin = new ObjectInputStream(bin);
                              oin.setObjectInputFilter(REQUEST_FILTER);
                              obj = oin.readObject();
                              if (obj == null || (!(obj instanceof JCWebRequest))) {
                                      throw new CommsError("invalid serialized jcwebrequest ", 85, "ActionJCWeb.getSerializedRequest", "", "", "", null);
                              }
                            returnvalue = (JCWebRequest) obj;
                            //read the request-parameter-belonging-to-a-request
                            checkZippedRequest(returnvalue);
                            return returnvalue;
                      }
                      catch( java.io.StreamCorruptedException sce ) {
                              throw new CommsError("cannot read serialized jcwebrequest from inputstream:cannot create objectinputstream:StreamCorruptedException :" + sce.getMessage(), 85, "ActionJCWeb.getSerializedRequest", "", "", "", sce);
                      } catch( ClassNotFoundException cnfe ) {
                              throw new CommsError("cannot read serialized jcwebrequest from inputstream:cannot create objectinputstream:ClassNotFoundException :" + cnfe.getMessage(), 85, "ActionJCWeb.getSerializedRequest", "", "", "", cnfe);
                      } catch( IOException e ) {
                              e.printStackTrace();
                              throw new CommsError("cannot read serialized jcwebrequest from inputstream:cannot create objectinputstream:IOException:" + e.getMessage(), 85, "ActionJCWeb.getSerializedRequest", "", "", "", e);
                      } catch (Exception ex ) {
                        throw new CommsError("cannot read serialized jcwebrequest from inputstream:cannot create objectinputstream:Exception:" + ex.getClass().getName() + ":" + ex.getMessage(), 85, "ActionJCWeb.getSerializedRequest", "", "", "", ex);
                    }

              }
              //something went wrong !
              throw new CommsError("cannot read serialized jcwebrequest from inputstream", 85, "ActionJCWeb.getSerializedRequest", "", "", "", null);
       }

       /**
        * if the request only carries zipped parameters, unzip and deserialize them into prms.
        */
       private static final void checkZippedRequest(JCWebRequest request) throws IOException {
              if( request.prms == null && request.prms_zipped != null && request.prms_zipped.length > 0) {
                    ByteArrayInputStream bin = null;
                    bin = new ByteArrayInputStream(request.prms_zipped);
                    java.util.zip.ZipEntry zip = null;
                    ZipInputStream zipin = new ZipInputStream(bin);
                    byte buff[] = new byte[2000];
                    int bytesread = 0;
                    try {
                        if ((zip = zipin.getNextEntry()) != null) {
                          ByteArrayOutputStream bout = new ByteArrayOutputStream(3000);
                          while( (bytesread = zipin.read(buff,0,buff.length)) > 0 ) {
                              bout.write(buff,0,bytesread);
                          }
                          buff = bout.toByteArray();
                          if( buff.length > 0 ) {
                              try {
                                      bin = new ByteArrayInputStream(buff);
                                      ObjectInputStream oin = new ObjectInputStream(bin);
                                      oin.setObjectInputFilter(REQUEST_FILTER);
                                      Object obj = oin.readObject();
                                      if( obj instanceof JCWebRequestPrms ) {
                                          request.prms = (JCWebRequestPrms) obj;
                                          return;
                                      }
                              } catch( Exception e ) {
                                  throw new IOException("ActionWeb.checkZippedRequest():ERROR: cannot deserialize object:Exception:" + e.getClass().getName() + ":" + e.getMessage());
                              }
                          }
                        }   
                    } catch( IOException e ) {
                        throw new IOException("ActionWeb.checkZippedRequest():ERROR: cannot deserialize object:IOException:" + e.getMessage());
                    }
                    throw new IOException("ActionWeb.checkZippedRequest():ERROR: cannot deserialize object");
              }
       }

       /**
        * zip the response-parameters.
        * the prms are serialized and then zipped.
        */
       private void zipResponsePrms(JCWebResponse response) throws IOException {
            //must have response parameters
              if( response.prms == null ) {
                      return;
              }
              //serialize the response-parameter-object
              ByteArrayOutputStream bout = new ByteArrayOutputStream(1000);
              ObjectOutputStream oout = null;
              try {
                      oout = new ObjectOutputStream(bout);
                      oout.writeObject(response.prms);
                      oout.flush();
                      oout.close();
              } catch( IOException e ) {
                  throw new IOException("ActionJCWeb.zipResponsePrms:ERROR:IOException:" + e.getMessage());
              }
              byte objbytes[] = bout.toByteArray();
              //now start zipping all this
              bout = new ByteArrayOutputStream(1000);
              java.util.zip.ZipOutputStream zout = new java.util.zip.ZipOutputStream(bout);
              try {
                            java.util.zip.ZipEntry zip = new java.util.zip.ZipEntry("serialized_jcwebresponseprms");
                      zout.putNextEntry(zip);
              } catch( IOException e ) {
                  throw new IOException("ActionJCWeb.zipResponsePrms:ERROR putting zipentry:IOException:" + e.getMessage());
              }
              try {
                      zout.write(objbytes,0,objbytes.length);
                      zout.closeEntry();
                      zout.finish();
              } catch( IOException e ) {
                  throw new IOException("ActionJCWeb.zipResponsePrms:ERROR writing to zipstream:IOException:" + e.getMessage());
              }
              byte buff[] = bout.toByteArray();
              response.prms_zipped = buff;
              response.prms = null;
       }

}
