package be.obvovik.comms.server;

import be.obvovik.comms.CommsSession;
import be.obvovik.comms.Response;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.security.CertificateValidatorInterface;
import be.obvovik.securitydaemon.SecurityDaemonInterface;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Central access point that actions use to reach the server's shared services, configuration,
 * statistics and per-server user objects.
 */
public interface CommsServer 
{

  /**
   * get the actionfinder;
   */
   public ActionFinderInterface getActionFinder();

  /**
   * Returns the currently registered actions; setActionList replaces the whole array.
   */
  public ActionInterface[] getActionList() ;

  /**
   * set a new actionlist
   */
  public void setActionList(ActionInterface[] alist);

  /**
   * Looks up a single action by its key.
   */
  public ActionInterface getAction(String key) ;
  
  /**
   * get session list as array
   */
  public CommsSession[] getSessions();
  
    /**
     * sets current statistics in the specified hastble
     * if the hashtable is <code>null</code> new statistic object is used
     * if no link anymore to these stats, the garbage collector will get them
     * if used, the hashtable must be an empty hashtable
     * (implementation must fill this ht with objectmembername=fieldvalueobjects)
     * @param ht Hashtable
     */

   public Statistics getStatistics(Hashtable ht);
   /**
    * Resets the counters reported by getStatistics.
    */
   public void clearStatistics();

  /**
   * gets userobjects
   */

  public Hashtable getUserObjects();

  /**
   * sets userobject
   * @param o Hashtable
   */
  public void setUserObjects(Hashtable o);

  /**
   *
   * @param o_key String
   * @param o Object
   */

  public void setUserObject(String o_key, Object o);

  /**
   *
   * @param o_key String
   * @return Object
   */

  public Object getUserObject(String o_key);

  /**
   * gets the resource getter
   */
  public ResourceGetterInterface getResourceGetter();

  /**
   * Persister used to spool request input and mirror response output to files.
   */
  public StreamPersistInterface getStreamPersister();

  /**
   * Tracker that records each document's steps; DocumentTracker throws IOException on its calls
   * when no tracker daemon is connected.
   */
  public DocTrackerInterface getDocumentTracker();

  /**
   *
   * @param key
   * @param value
   */
  public void setHeaderPropery(String key,Object value, Response p_response);


  /**
   * retrieve a document router instance for the given alias
   * @returns a document router instance
   */

   public DRDaemonInterface getDocumentRouter(String docrouterinstancealias) throws IOException;

  /**
   * reinint the document router from the cfg files, when cfg file changes
   * @param docrouterinstancealias
   * @throws java.io.IOException
   *
   */

  public DRDaemonInterface reInitDocumentRouter(String docrouterinstancealias) throws IOException;

  /**
   * Alias used when a caller does not name a specific document router instance.
   */
  public String getDefaultDocRouterAlias();

  /**
   * return an objectlockmanager
   * @return ObjectLockManagerInterface
   */
   public ObjectLockManagerInterface getObjectLockManager();

  /**
   * retrieves the instance of the encoding handler
   * @returns the encodingHandler
   */
   public EncodingHandlerInterface getEncodingHandler();


  /**
   * sets and gets the logging handler that can be used in the defined actions
   */

   public void setLogging(Logging log);
   /**
    * Returns the logging handler last set with setLogging.
    */
   public Logging getLogging();

   /**
    * returns the plugin cfg
    */
    public CfgCommServerPlugins getPluginCfg();

    /**
     * returns the commserver cfg objcet
     */
    public CfgCommServer getCfgCommServer();

    /**
     * returns the commserver base cfg
     */
    public CfgBase getCfgBase();
    
    /**
     * Validator used for certificate checks on incoming requests.
     */
    public CertificateValidatorInterface getCertValidator();
    /**
     * Passing true for checkauth asks for an authenticated daemon; any failure surfaces as a plain
     * Exception.
     */
    public SecurityDaemonInterface getSecurityDaemon(boolean checkauth) throws Exception;

  }
