package be.obvovik.comms.server;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.tools.Logging;

import java.io.Serializable;

/**
 * Serializable, so instances kept in a session can be written out along with it.
 */
public interface ActionInterface extends Serializable {
  /**
   * Request the name of this Action Handler
   */
  public String getName();
  
  
  /**
   * Will return the time in milliseconds where this action instance was
   * last used.
   * 
   * @return long The last used time of this action
   */
  public long getLastUsedTime();
  
  
  /**
   * Sets the last used time.
   * 
   * @param p_time long The time in milliseconds to set the last used time
   */
  public void setLastUsedTime(long p_time);
  
  
  /**
   * This will set the logging instance to use in the processing of the
   * server request.
   * 
   * @param p_logging Logging The logging system to be used for this thread
   */
  public void setLogging(Logging p_logging);
  
  /**
   * Will return the logging instance which this class is currently using
   * @return Logging The currently logging instance
   */
  public Logging getLogging();
  
  /**
   * Request if the supplied request can be handled by this action handler
   */
  public boolean isValid(Request req, CommsServer commserver) throws CommsError;
  
  /**
   * Returns if this actionhandler is enabled or not
   * @return boolean
   */
  public boolean isEnabled();
  
  /**
   * Will set if this action is enabled or not
   * @param enabled boolean
   */
  public void setEnabled(boolean enabled);
  
  
  /**
   * Initiate handling of the request
   */
  public Response initAction(Request req, CommsServer parentServer) throws CommsError;
  /**
   * Called with the response from initAction for the same request.
   */
  public void writeResponse(Response res, CommsServer parentServer, Request req) throws CommsError;
  
  /**
   * Gives a new instance for one session; the finders call it on server-held templates and add the
   * result to the session.
   */
  public ActionInterface cloneIt(int x);
  public ActionInterface getLastActionExecuted();
  
  public String getVersion();
  /**
   * Tells whether the request should be spooled.
   */
  public boolean doSpool();
  /**
   * Tells whether the request should be tracked.
   */
  public boolean doTrack();
}
