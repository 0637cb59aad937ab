/*
 * Serves file requests on a comms server: a request names a file action (get, put, post, del or
 * checksum) and a relative filename, read from the request properties with the request parameters
 * as fallback. isValid screens the request. initAction then stores the action and the resolved
 * full path in instance fields and prepares the Response headers. writeResponse reads those fields
 * to stream the file out, store the request body, report a checksum or delete the file. Because
 * this per-request state lives in fields, initAction must run on the same instance before
 * writeResponse; cloneIt gives a fresh instance carrying only the name and last-used time.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CheckSums;
import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.tools.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * Description: file-based action
 *
 * Syntax: fileaction=[post|put|get|checksum|del] filename=[name]
 *
 */
public class FileAction implements ActionInterface {


  public static final String VERSION = "1.2.003 (01/09/2004)";

  /**
   * Each name must appear in the request properties or parameters, or isValid rejects the request.
   */
  public static final String[] MANDATORY_PRMS = {"fileaction","filename"};
  /**
   * Matched case-sensitively by isValid, so "GET" is rejected while "get" passes.
   */
  public static final String[] VALID_FILEACTIONS = {"post","put","get","del","checksum"};


  private String name = "FILEACTION";
  private long lastusedtime = 0;
  private boolean enabled = true;

  /**
   * Prefix returned by constructFullPathFilename for inbound paths; it is joined to the filename
   * with no separator in between, so any separator must already end the prefix.
   */
  private String base_in_dir = "";
  /**
   * Prefix for outbound paths, used for put, post and del and for checksums whose inbound flag is
   * not true.
   */
  private String base_out_dir = ""; 

  /**
   * Set by initAction and read by writeResponse; each initAction call overwrites them, so an
   * instance only holds the state of its latest request.
   */
  private String file_name = "";
  private String file_action = "";
  private String fullpath_file_name = "";

  /**
   * Reset to simple and false at the start of each checksum initAction, then overridden by the
   * checksum and inbound values of the request.
   */
  private String checksumtype = "simple";
  private boolean checksum_inbound = false; 

  private Logging logging = new Logging();
  private ActionInterface lastActionExecuted = null;
  

	/**
	 * @return Returns the lastActionExecuted.
	 */
	public ActionInterface getLastActionExecuted() {
		return lastActionExecuted;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#setLogging(be.obvovik.tools.Logging)
	 */
	public void setLogging(Logging logging) {
		this.logging = logging;
	}

	/* (non-Javadoc)
	 * @see be.obvovik.comms.server.ActionInterface#getLogging()
	 */
	public Logging getLogging() {
		return logging;
	}

  /* (non-Javadoc)
   * @see be.obvovik.comms.server.ActionInterface#getName()
   */
  public String getName() {
    return name;
  }

  /* (non-Javadoc)
   * @see be.obvovik.comms.server.ActionInterface#getLastUsedTime()
   */
  public long getLastUsedTime() {
    return lastusedtime;
  }

  /* (non-Javadoc)
   * @see be.obvovik.comms.server.ActionInterface#setName(java.lang.String)
   */
  public void setName(String name) {
    this.name = name;
  }

  /* (non-Javadoc)
   * @see be.obvovik.comms.server.ActionInterface#setLastUsedTime(long)
   */
  public void setLastUsedTime(long time) {
    lastusedtime = time;
  }

	/**
	 * @return Returns the enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	/**
	 * @param enabled The enabled to set.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


  public String getVersion() { return VERSION; }


  /**
   * Returns false rather than throwing when a mandatory name is missing or the action is not
   * listed; a property value hides a parameter of the same name.
   */
  public boolean isValid(Request req, CommsServer commserver) throws CommsError {

    //check all params
    Object obj = null;
    for (int i=0; i<MANDATORY_PRMS.length; i++) {
      obj = req.getProperties().get(MANDATORY_PRMS[i]);
      if (obj==null) {
        obj = req.getParameters().get(MANDATORY_PRMS[i]);
      }
      if (obj==null) {
        return false;
      }
    }

    //check valid action-value
    obj = req.getProperties().get("fileaction");
    if (obj==null) {
       obj = req.getParameters().get("fileaction");
    }
    // The loop above has already proven fileaction present, so action is non-null here; a
    // non-String value would fail this cast with ClassCastException.
    String action = (String)obj;
    boolean ok = false;
    for (int i=0; i<VALID_FILEACTIONS.length; i++) {
      if (action.equals(VALID_FILEACTIONS[i])) {
        ok = true;
        break;
      }
    }
    if (!ok) {
      return false;
    }
    return true;
  }

  /**
   * Copies only the name and last-used time; enabled, logging and all per-request fields start at
   * their defaults in the copy.
   */
  public ActionInterface cloneIt(int clonelevel) {
    FileAction copy = new FileAction();
    copy.name = name;
    copy.lastusedtime = lastusedtime;
    return copy;
  }






  /*
   * init all global vars
   *
   * @see be.obvovik.comms.server.ActionInterface#initAction(be.obvovik.comms.Request, be.obvovik.comms.server.CommsServer)
   */
  public Response initAction(Request req, CommsServer commserver) throws CommsError {

    //get action command
    Object obj = null;
    obj = req.getProperties().get("fileaction");
    if (obj==null) {
      obj = req.getParameters().get("fileaction"); //fallback : get request-param as well
    }
    if (obj==null) {
      throw new CommsError("Missing parameter: fileaction",1,"FileAction.initAction","","","",null);
    }
    file_action = (String)obj;


    obj = req.getProperties().get("filename");
    if (obj==null) {
      obj = req.getParameters().get("filename"); //fallback : get request-param as well
    }
    if (obj==null) {
      throw new CommsError("Missing parameter: filename",2,"FileAction.initAction","","","",null);
    }

    Response resp = new Response();
    resp.setSession(req.getSession());

    file_name = (String)obj;
    // Checked before any path is built, so absolute names and names with a .. segment fail with
    // code 7 whatever the action.
    if (!isRelativeToBase(file_name)) {
      throw new CommsError("Invalid filename:"+file_name,7,"FileAction.initAction","","","",null);
    }

    //GET - read from the inbound dir
    if (file_action.equals("get")) {

      // get reads from the inbound prefix; the content size comes from the file length on disk and
      // the content type from the file extension.
      fullpath_file_name = constructFullPathFilename(file_name,true,req,commserver);
      if (!fileExists(file_name)) {
        throw new CommsError("File not found:"+file_name,3,"FileAction.initAction","","","",null);
      }
      resp.setContentType(getContentTypeForFile(fullpath_file_name));
      resp.setContentSize(fileSize(fullpath_file_name));
      return resp;
    }



    //checksum : do checksum on outbound or inbound file
    if (file_action.equals("checksum")) {

      //get the checksum type to use
      checksumtype = "simple"; //default
      checksum_inbound = false; //default

      obj = req.getProperties().get("checksum");
      if (obj==null) {
        obj = req.getParameters().get("checksum"); //fallback : get request-param as well
      }
      if (obj!=null) {
        checksumtype = (String)obj;
      }

      //inbound-flag mandatory
      obj = req.getProperties().get("inbound");
      if (obj==null) {
        obj = req.getParameters().get("inbound"); //fallback : get request-param as well
      }
      if (obj==null) {
        throw new CommsError("Missing parameter: inbound",4,"FileAction.initAction","","","",null);
      }
      // Only a case-insensitive "true" selects the inbound prefix; any other value, such as "yes",
      // leaves the checksum on the outbound file.
      String inboundValue = ((String)obj).toLowerCase();
      if (inboundValue.equals("true")) {
        checksum_inbound=true;
      }

      fullpath_file_name = constructFullPathFilename(file_name,checksum_inbound,req,commserver);      
      if (!fileExists(file_name)) {
        throw new CommsError("File not found:"+file_name,5,"FileAction.initAction","","","",null);
      }

      // Only the content type is set; the HTML body carrying the sum is built later, in
      // writeResponse.
      resp.setContentType("text/html");

      return resp;
    }

    //delete
    if (file_action.equals("del")) {
      fullpath_file_name = constructFullPathFilename(file_name,true,req,commserver);      
      if (!fileExists(file_name)) {
        throw new CommsError("File not found for delete:"+file_name,6,"FileAction.initAction","","","",null);
      }
    }

    //put, post, delete (append to root outbound dir)

    fullpath_file_name = constructFullPathFilename(file_name,false,req,commserver);      //POST, PUT & DELETE from outbound

    // Reached by put, post and del, whose final path comes from the outbound prefix; this method
    // does not check the action list, so any other action also ends here.
    resp.setContentType("text/html");

    return resp;

  }


  public void writeResponse(Response resp, CommsServer commserver, Request req) throws CommsError {

    // One 4000-byte buffer serves both the get and the put/post copy loops below.
    byte[] buf = new byte[4000];
    int bytesread = 0;
    OutputStream outstream = resp.getContent();
    InputStream instream = null;


    //GET file
    if (file_action.equals("get")) {


      try {

          // Opened through the server's resource getter, and the path is removed from it once the
          // copy finishes; a null stream is reported like an IOException, but with code 55.
          instream = commserver.getResourceGetter().getFileInputResource(fullpath_file_name,"FileAction.writeResponse","fullpath_file_name",null);

      } catch (IOException e) {
        throw new CommsError("cannot get FileInputStream for GET:"+e.getMessage(),50,"FileAction.writeResponse","","","",e);
      }
      if (instream==null) {
        throw new CommsError("cannot get FileInputStream for GET",55,"FileAction.writeResponse","","","",null);
      }
      try {

        // read returns -1 at end of stream, which ends the loop; each chunk is written out in full
        // before the next read.
        while ((bytesread=instream.read(buf))>0) {
          outstream.write(buf,0,bytesread);
        }
        instream.close();
        commserver.getResourceGetter().removeResource(fullpath_file_name);
        return;
      } catch (IOException e) {
        throw new CommsError("cannot write/close outputstream:"+e.getMessage(),60,"FileAction.writeResponse","","","",e);
      }


    //put/post file
    } else if (file_action.equals("put") || file_action.equals("post")) {


      FileOutputStream foutstream = null;

      try {
        // a spooled request's stream is closed by the CommsHandler before the action starts: read its spool file
        if (req.getContentPointer() != null && req.getContentPointer().size() > 0) {
          // The last element of the content pointer is taken as the spool file path; earlier
          // elements are ignored.
          instream = new FileInputStream((String)req.getContentPointer().lastElement());
        } else {
          instream = req.getInputStream();
        }
      } catch (IOException e) {
        throw new CommsError("cannot get instream for POST/PUT",80,"FileAction.writeResponse","","","",null);
      }
      String xcontenttype = req.getContentType();
      if (xcontenttype==null) {
        Object contentTypeObj = req.getProperty("Content-Type");
        if (contentTypeObj!=null) {
          xcontenttype = ""+contentTypeObj;
        }
      }


      try {

          // The body is copied into the outbound file, and both streams are closed before the
          // confirmation HTML goes to the reply.
          foutstream = commserver.getResourceGetter().getFileOutputResource(fullpath_file_name,"FileAction.writeResponse","fullpath_file_name",null);
          if (foutstream==null) {
            throw new CommsError("cannot get FileOutputStream for POST/PUT",80,"FileAction.writeResponse","","","",null);
          }

          while ((bytesread=instream.read(buf))>0) {
            foutstream.write(buf,0,bytesread);
          }
          foutstream.close();
          instream.close();
          commserver.getResourceGetter().removeResource(fullpath_file_name);

          //send back a message
          String content = "<html>OK:put/post</html>";
          outstream.write(content.getBytes());

          return;

      } catch (IOException e) {
        throw new CommsError("cannot write to outputstream:"+e.getMessage(),85,"FileAction.writeResponse","","","",e);
      }

    //checksum on file
    } else if (file_action.equals("checksum")) {

              try {

                  FileInputStream finstream = commserver.getResourceGetter().getFileInputResource(fullpath_file_name,"FileAction.writeResponse","fullpath_file_name",null);
                  if (finstream==null) {
                    throw new CommsError("cannot get FileInputStream for checksum",90,"FileAction.writeResponse","","","",null);
                  }

                  long sum = 0;
                  if (checksumtype.equals("simple")) {
                    sum = CheckSums.simpleCheckSum(false,finstream);
                  }
                  finstream.close();
                  commserver.getResourceGetter().removeResource(fullpath_file_name);

                  //write a response
                  String content = "<html>OK:checksum:"+sum+"</html>";
                  outstream.write(content.getBytes());

                  return;
              } catch (IOException e) {
                throw new CommsError("cannot write to outputstream:"+e.getMessage(),95,"FileAction.writeResponse","","","",e);
              }


    //delete file
    } else if (file_action.equals("del")) {

          try {

              String content = null;
              // A missing file or a failed delete is reported in the HTML body rather than thrown,
              // so the caller gets a normal reply carrying ERROR:del; only a failed write raises
              // CommsError 100.
              if (!fileExists(fullpath_file_name)) {
                content = "<html>ERROR:del:file not found</html>";
                outstream.write(content.getBytes());
                return;
              }

              if (!fileDelete(fullpath_file_name)) {
                content = "<html>ERROR:del:cannot delete</html>";
                outstream.write(content.getBytes());
                return;
              }

              content = "<html>OK:del</html>";
              outstream.write(content.getBytes());
              return;

          } catch (IOException e) {
            throw new CommsError("cannot write to outputstream:"+e.getMessage(),100,"FileAction.writeResponse","","","",e);
          }
    }

  }




 /*
  * decide the content type based on the filename extension
  */
  private String getContentTypeForFile(String p_filename) {

       // Lower-casing makes the match case-insensitive, so Report.TXT gives text/plain; any other
       // extension, or none, falls through to image/jpeg.
       String s = p_filename.toLowerCase();
       if (s.endsWith(".txt")) {
         return "text/plain";
       } else if (s.endsWith(".html") || s.endsWith(".htm")) {
         return "text/html";
       } else if (s.endsWith(".xml")) {
         return "application/xml";
       }
       return "image/jpeg";
  }


  /**
   * The request and server arguments are not consulted; the result is the chosen prefix followed
   * directly by the filename.
   */
  private String constructFullPathFilename(String filename, boolean inbound, Request req, CommsServer commserver) {

        if (inbound) {
          return base_in_dir+filename;
        }
        return base_out_dir+filename;
  }

  /*
   * the filename must be relative and may not step out of the base dir
   */
  private static boolean isRelativeToBase(String filename) {
        // Rejects a leading slash or backslash even on platforms where File would not treat such a
        // name as absolute.
        if (filename.startsWith("/") || filename.startsWith("\\") || new File(filename).isAbsolute()) {
          return false;
        }
        // Splits on both slash kinds and trims each part, so a/../b and a\ .. \b are refused,
        // while a..b or ..x passes.
        String[] parts = filename.split("[/\\\\]");
        for (int i=0; i<parts.length; i++) {
          if (parts[i].trim().equals("..")) {
            return false;
          }
        }
        return true;
  }





  /*
   * Some file IO stuff here
   */
  public final static boolean fileExists(String filename) {
        // A relative name is resolved against the working directory of the process, as
        // java.io.File does.
        File f = new File(filename);
        return f.exists();
  }

  public final static boolean fileDelete(String filename) {
        File f = new File(filename);
        // File.delete returns false instead of throwing when the file cannot be removed, and
        // writeResponse turns that into an ERROR reply.
        return f.delete();
  }

  public static final int fileSize(String filename) {
        File f = new File(filename);
        // File.length returns 0 for a file that does not exist.
        return (int)f.length();
  }


  /* (non-Javadoc)
   * @see be.obvovik.comms.server.ActionInterface#doSpool()
   * always spool the files
   */
  public boolean doSpool() {
    return true;
  }


  /* (non-Javadoc)
   * @see be.obvovik.comms.server.ActionInterface#doTrack()
   * always track the files
   */
  public boolean doTrack() {
    return true;
  }

}
