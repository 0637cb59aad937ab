/*
 * Handles a request whose payload is an S/MIME message spooled to disk. It decodes an optional
 * base64 transport encoding, verifies and unwraps the message into a sibling file, then repoints
 * the request so a second action processes the unwrapped content; that action is named by
 * configuration or by the ai2 property or parameter. initAction must run first because it swaps in
 * a per-action log, and writeResponse closes that log's plugin resources on each error it raises
 * and at its normal end. When certificate mapping is configured, the signer's certificate must
 * resolve, through the security daemon, to the session user before the second action runs.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.security.SMIMEHelper;
import be.obvovik.securitydaemon.CertificateUserCredentials;
import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Base64Converter;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;

import iaik.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Vector;

/**
* This will decrypt / verify the smime message and fire the second fixed action
*
*/
public class SMIMEAction implements ActionInterface 
{
    public static final String VERSION = "1.2.002 (01/09/2004)";
    
    /**
     * Key naming the second action, read from request properties and then parameters only when the
     * server configuration does not fix one.
     */
    public static final String AI2="ai2";
    /**
     * Key of the flag that chooses implicit verification; parsed with Boolean.parseBoolean, so any
     * value other than a case-insensitive "true" gives false, while absence keeps the default
     * true.
     */
    public static final String IMPLICIT="implicit";
    /**
     * Request property naming the transport encoding of the spooled file; only "base64" is
     * accepted, and it is read from properties only, never from parameters.
     */
    public static final String PROPENCODING="encoding";

    /**
     * Compared case-sensitively with the ai value in isValid; cloneIt copies it to the clone.
     */
    private String name = "SMIMEACTION";
    public final static String MSG_WRITERESPONSE="writeResponse";
    public final static int LOC_WRITERESPONSE=101;      
    
    private long lastusedtime=0;
    private boolean enabled=true;
    private Logging logging = new Logging();
    /**
     * Set to the second action just before that action runs, so it names the delegate even when
     * the delegate then throws.
     */
    private ActionInterface lastActionExecuted=null;

    public SMIMEAction()
    {

    }
    
    public ActionInterface getLastActionExecuted()
    {
      return(this.lastActionExecuted);
    }

    public void setLogging(Logging l)
    {
      this.logging=l;
    }
    public Logging getLogging()
    {
        return(this.logging);
    }

    public String getName()
    {
        return(this.name);
    }
    public long getLastUsedTime()
    {
        return(this.lastusedtime);
    }
    public void setName(String s)
    {
        this.name=s;
    }
    public void setLastUsedTime(long l)
    {
        this.lastusedtime = l;
    }
    public boolean isEnabled()
    {
        return(this.enabled);
    }
    public void setEnabled(boolean b)
    {
        this.enabled=b;
    }
    /**
     * Properties take precedence over parameters; a parameter is looked at only when the property
     * is absent.
     */
    public boolean isValid(Request req, CommsServer commserver) throws CommsError
    {
         Object obj=null;
         obj = req.getProperties().get("ai");
         if(obj==null) { obj = req.getParameters().get("ai"); }
         if(obj==null) { return(false); }
         String s = (String)obj;
         if(s.equals(this.name))
         {
            return(true);
         }
         return(false);
    }


    public Response initAction(Request req, CommsServer commserver) throws CommsError
    {
        // Replaces the default logging with one derived from the server's, under a name built from
        // the configured alias and this action's name, e.g. alias core gives core.SMIMEACTION.log.
        this.logging = Logging.getModifiedLogging(commserver.getLogging(),commserver.getCfgBase().get__alias()+"."+this.name+".log");
        Response resp = new Response();
        resp.setSession(req.getSession());
        return(resp);
    }


    /**
     * The response given here is passed unchanged to the second action, which writes the actual
     * output; this method itself writes nothing to it.
     */
    public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError
    {
      String actionname=null;
      Object obj=null;
      SMIMEHelper sm=null;

      // A configured fixed second action wins; the request property and then the parameter are
      // consulted only when it is null or blank.
      actionname = commserver.getCfgCommServer().get__fixed_actioninterface2();
      if(actionname==null || actionname.trim().length()==0)
      {
         actionname = (String)req.getProperties().get(SMIMEAction.AI2);
         if(actionname==null||actionname.trim().length()==0)
         {
            actionname = (String)req.getParameters().get(SMIMEAction.AI2);
         }
      }
      if(actionname==null||actionname.trim().length()==0)
         {
            this.logging.closeAllPluginResources();
            throw(new CommsError("Missing parameter: ai2", 1,"SMIMEAction.writeResponse","","","",null));
         }
 
     // inits, override with config, if given
         if (commserver.getCfgCommServer().get__rootcertdir() != null)
      System.setProperty("rootcertificates.dir", commserver.getCfgCommServer().get__rootcertdir());

      String encoding=null;
      obj = req.getProperties().get(SMIMEAction.PROPENCODING);
      if(obj!=null) { encoding=(String)obj; }


      // Defaults to true; a property value overrides a parameter value.
      boolean implicit=true;
      obj = req.getProperties().get(SMIMEAction.IMPLICIT);
      if(obj==null)
      {
         obj = req.getParameters().get(SMIMEAction.IMPLICIT);
         if(obj!=null) { implicit=Boolean.parseBoolean((String)obj); }
      }
      else
      {
         implicit=Boolean.parseBoolean((String)obj);
      }

      // The spool file path is taken from the first element of the content pointer; without a
      // pointer or with an empty path the action cannot work and stops.
      Vector v = req.getContentPointer();
      String filename="";
      if(v!=null)
         filename=(String)v.elementAt(0);
      if(filename==null||filename.length()==0)
      {
         this.logging.closeAllPluginResources();
            throw(new CommsError("Please set spooling on. SMIMEAction can't work without file on filesystem.", 1,"SMIMEAction.writeResponse","","","",null));
      }

      if (encoding != null && encoding.length() > 0) 
      {
         // The file is first moved aside to name.base64 and decoded back under the original name,
         // so later steps always read binary from filename; e.g. /spool/42 becomes
         // /spool/42.base64 and is decoded to /spool/42. Success is recognised by a result
         // starting with "OK".
         if(encoding.equals("base64")==true)
         {
             String base64filename=filename+".base64";
             FileTools.renameFileByCopyDel(filename,base64filename);

             String respcode=Base64Converter.base64ToBinary(base64filename,filename);
             if(respcode.startsWith("OK")==false)
             {
               this.logging.closeAllPluginResources();
               throw(new CommsError("Exception during converting base64:"+respcode, 1,"SMIMEAction.writeResponse","","","",null));
             }
         }
         else
         {
               this.logging.closeAllPluginResources();
               throw(new CommsError("Exception during decoding message - unsupported encoding:"+encoding, 1,"SMIMEAction.writeResponse","","","",null));
         }
      }
      // Verification output goes next to the input with .decrypt appended.
      String newfilename=filename+".decrypt";
      try
      {
         sm = new SMIMEHelper();
         long l=System.currentTimeMillis();
            
         // Implicit mode passes a content type for the opaque p7m form, explicit mode passes null;
         // a server-wide certificate validator is forwarded whenever the server has one.
         if(implicit==true)
         {
            if(commserver.getCertValidator() == null) sm.verify(null,filename,newfilename,null,"application/x-pkcs7-mime; name=smime.p7m",implicit,true,true);
            else sm.verify(null,filename,newfilename,null,"application/x-pkcs7-mime; name=smime.p7m",implicit,true,true,commserver.getCertValidator());
         }
         else
         {
            if(commserver.getCertValidator() == null) sm.verify(null,filename,newfilename,null,null,implicit,true,true);
            else sm.verify(null,filename,newfilename,null,null,implicit,true,true,commserver.getCertValidator());
         }
      }
      catch(Exception e)
      {
         this.logging.closeAllPluginResources();
         throw(new CommsError("Exception during veryfing message:"+e.getMessage(), 1,"SMIMEAction.writeResponse","","","",e));
      }
      // The buffer size comes from configuration per content type and bounds how much decrypted
      // content is pre-read below.
      int bsize = commserver.getCfgCommServer().getInitialBufferSize(req.getContentType());
      // Rewriting ai to the second action's name lets that action, not this one, be selected for
      // the request from here on.
      req.getProperties().put("ai",actionname);
      req.getParameters().put("newfilename",filename);

      byte[] buff = new byte[bsize];
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      int prereadbyteswritten=0;
      int readcount=0;
      int bytesread=0;
      int totalbytesread=0;

      FileInputStream instream=null;
      try
      {
              // The decrypted content is read from the .decrypt path with .0 appended, e.g.
              // /spool/42.decrypt.0. Only one buffer's worth is pre-read; the request is then
              // repointed to that file so the second action can read the rest from disk.
              newfilename=newfilename+".0";
              instream = new FileInputStream(newfilename);
              bytesread = instream.read(buff);
              if(bytesread>0)
              { 
						bout.write(buff, 0, bytesread);
						req.setPreReadContent(bout,bytesread);
						req.setContentPointer(newfilename);
						instream.close();
              }
	      else
	      {
		     // An empty decrypted file is rejected; this CommsError is caught by the handler below
		     // and rethrown as a reading error.
		     this.logging.closeAllPluginResources();
		     throw(new CommsError("No data in decrypted content", 1,"SMIMEAction.writeResponse","","","",null));
	      }
      }
      catch(Exception e)
      {
                    if(instream!=null)try{instream.close();}catch(Exception e2){}
                    if(bout!=null)try{bout.close();}catch(Exception e2){}
                        this.logging.closeAllPluginResources();
                        throw(new CommsError("Exception during reading content:"+e.getMessage(), 1,"SMIMEAction.writeResponse","","","",e));
      }
        try
         {
            long l=System.currentTimeMillis();
            // Any failure inside verifySignature surfaces as an IOException and stops the request
            // before the second action runs.
            if(commserver.getCfgCommServer().get__mapsmimecertificate()==true)
            {
               X509Certificate cert =verifySignature(filename,req,commserver);
               if(cert!=null)
               {
                  System.out.println("SMIMEAction: user mapped with smime extracted certificate ok:"+cert.toString());
               }
            }
           }
         catch(IOException e)
         {
              this.logging.closeAllPluginResources();
              throw(new CommsError("User did not match certificate: "+e.getMessage(), 1,"SMIMEAction.writeResponse","","","",null));
         }
         String msg="ActionSMIME: smime verified ok, launching action: "+actionname+", smime file:"+filename;
         if(req.getSession()!=null)
         {
            msg+=",for user:"+req.getSession().getUserCredentials();
         }
         this.logging.Log(7,0,"JCCORE",0,0,SMIMEAction.LOC_WRITERESPONSE,SMIMEAction.MSG_WRITERESPONSE, msg, null);

         // The finder is given the second action's name explicitly; a null result ends the request
         // with an error.
         ActionInterface ai = commserver.getActionFinder().getActionForRequest(req,commserver.getActionList(),commserver,actionname);
         if(ai==null)
         {
              this.logging.closeAllPluginResources();
              throw(new CommsError("No action found for "+req.getProperties().get("ai"), 1,"SMIMEAction.writeResponse","","","",null));
         }
         else
         {
              // The response returned by the delegate's initAction is discarded; the delegate
              // writes into the response this action received.
              this.lastActionExecuted=ai;
              ai.initAction(req,commserver);
              ai.writeResponse(resp,commserver,req);

              // now try to delete the spoolfile
              if(commserver.getCfgCommServer().get__deletespool()==true)
              {
                 // Only the original spool file is considered here.
                 File originalFile = new File(filename);
                 if(originalFile.exists() == true)
                 {
                    boolean deleted;
                    try
                    {
                       // When delete returns false the file is scheduled for removal at JVM exit;
                       // a SecurityException is only logged, so deletion never fails the request.
                       deleted = originalFile.delete();
                       if (deleted == false)
                       {
                          // the file could not be deleted now: delete it when the vm exits
                          originalFile.deleteOnExit();
                       }

                       // log it
                       this.logging.Log(7,0,"JCCORE",0,0,SMIMEAction.LOC_WRITERESPONSE,SMIMEAction.MSG_WRITERESPONSE,"Tried to delete the decrypted and/or verified spoolfile "+filename+": "+deleted, null);
                    }
                    catch (SecurityException se)
                    {
                       this.logging.Log(7,0,"JCCORE",0,0,SMIMEAction.LOC_WRITERESPONSE,SMIMEAction.MSG_WRITERESPONSE,"Encountered securityException during deletion of spoolfile for : "+filename, null);
                    }
                 }
              }
         }
         this.logging.closeAllPluginResources();
    }

   /**
    * The copy carries only the name and last used time; enabled starts true, logging is fresh,
    * lastActionExecuted is null and clonelevel is not used.
    */
   public ActionInterface cloneIt(int clonelevel)
   {
      SMIMEAction sa=new SMIMEAction();
      sa.name=this.name;
      sa.lastusedtime=this.lastusedtime;
      return(sa);
   }
   public String getVersion()
   {
      return(SMIMEAction.VERSION);
   }


    /**
     * Returns true, which fits writeResponse needing the request body as a file on disk.
     */
    public boolean doSpool()
    {
        return(true);
    }
    public boolean doTrack()
    {
        return(true);
    }

    /**
     * Extracts the signer certificate from the S/MIME file and, when mapping is enabled, asks the
     * security daemon for the profile matching that certificate. The profile must be a UserProfile
     * whose user name equals the session user's, compared case-sensitively. A RemoteException
     * leads to one retry on a freshly obtained daemon connection. Every failure inside the try,
     * including the IOExceptions thrown there, is wrapped into one IOException carrying the class
     * name and message. On success the certificate is returned.
     */
    public X509Certificate verifySignature(String smimefilename, Request req, CommsServer commserver)throws IOException
    {
        boolean implicit=true;
        SMIMEHelper sm=new SMIMEHelper();
        FileOutputStream fout=null;
        UserProfile userprofile = req.getSession().getUserProfile();
        X509Certificate cert=null;
        try
        {
              cert = SMIMEHelper.getX509FromSMimeFile(smimefilename);

              boolean mapCertificate = commserver.getCfgCommServer().get__mapsmimecertificate();
              if(mapCertificate==true)
              {
                 CertificateUserCredentials uc = new CertificateUserCredentials(cert);
                 Profile p=null; 
                 SecurityDaemonInterface secdaemon=null;
                 secdaemon=commserver.getSecurityDaemon(false);
                 try
                 {
                     p = secdaemon.getProfile(uc);
                 }
                 catch(RemoteException e)
                 {
                    try
                    {
                       secdaemon=commserver.getSecurityDaemon(true);
                       p = secdaemon.getProfile(uc);
                    }
                    catch(Exception ee)
                    {
                         ee.printStackTrace();
                         throw(new IOException("Error SMIMEAction: reconnect securitydaemon:"+ee.getClass().getName()+":"+ee.getMessage()));
                    }
                 }
                 catch(Exception ee)
                 {
                  throw(new IOException("Error SMIMEAction: connect securitydaemon:"+ee.getClass().getName()+":"+ee.getMessage()));
                 }
                 if(p==null)
                 {
                  throw(new IOException("Error SMIMEAction: null userprofile"));
                 }
                 if(!(p instanceof UserProfile) || !userprofile.getUserName().equals(((UserProfile)p).getUserName()))
                 {
                  throw(new IOException("Error SMIMEAction: certificate user does not match session user"));
                 }
                  System.out.println("SMimeVerifier: User certificate extraced from smime and checked with secdaemon ok for user:"+userprofile.getUserName());
           }
        }
        catch(Exception ez)
        {
          throw(new IOException("ERROR verifySignature:check smime user mapping securitydaemon:"+ez.getClass().getName()+":"+ez.getMessage()));
        }
        return(cert);
    }

    /**
     * Stand-alone check that runs explicit verification on fixed file paths, setting the root
     * certificate directory through the same system property writeResponse uses.
     */
    public static void main(String[] args)
    {
            System.setProperty("rootcertificates.dir","/temp/rootcerts"); 
            SMIMEHelper sm = new SMIMEHelper();
            String infile = "/temp/1.eml";
            String outfile = "/temp.1.eml.out";
            boolean implicit=false;
            try{
                sm.verify(null,infile,outfile,null,null,implicit,true,true);
            }
            catch(Exception e)
            {
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
    }

}
