/*
 * Runs XSLT transformations and plain XML parses inside one process and keeps bookkeeping about
 * them. transform registers each call in a shared active list capped by the configuration, parses
 * the XML input to a DOM, applies the stylesheet through DomEngine, then moves the entry into a
 * bounded history of copies and updates the running totals. The active list, history and counters
 * are shared by all calling threads, and each transformation uses its own DomEngine. The stop
 * methods end a registered transformation by stopping the thread recorded when it was added, and
 * getInfo reports the counters as string properties.
 */
package be.obvovik.jc.xmanager;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.liaison.XSLEnvironment;
import be.obvovik.dommapper.engine.parsers.ExceptionXmlParser;
import be.obvovik.tools.Logging;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;

public class XDaemon implements XDaemonInterface
{

  public static final String VERSION = "XDaemon v1.1.001 (12/11/2001)";

  public static final String PROP_STARTUPTIME = "startuptime";
  public static final String PROP_ACTIVE_TRANSFORM_COUNT = "active_transform_count";
  public static final String PROP_HISTORY_COUNT = "history_count";
  public static final String PROP_TOTAL_PROCESSTIME = "total_processtime";
  public static final String PROP_TOTAL_TRANSFORM_COUNT = "total_transformation";
  public static final String PROP_TOTAL_TRANSFORM_ERRORS = "total_transformation_errors";



  /**
   * Set once in the constructor from the wall clock; returned by getStartupTime and reported as
   * PROP_STARTUPTIME.
   */
  public long creationtimestamp = 0;

  private CacheManager cachemgr = null;

  /**
   * Holds an XTransformation record for each call currently inside transform; its size is checked
   * against the configured maximum in addActiveTransformation, and getRunningTransformations hands
   * out this same Vector.
   */
  public Vector activetransformations = new Vector(5);
  /**
   * Holds copies made by XTransformation.cloneIt when a transformation leaves the active list
   * through removeActiveTransformation; addToHistory trims it to the configured history size by
   * dropping the oldest entry.
   */
  private Vector xhistory = new Vector(70);
  private Logging logging = null;
  /**
   * Incremented for every call that gets a slot in the active list, including calls that fail
   * afterwards.
   */
  private int total_transformations = 0;
  /**
   * Counts failures after a slot was taken (XML input, stylesheet stream or the XSL apply itself);
   * a refused slot is not counted here.
   */
  private int total_transformations_errors =0;
  /**
   * Sum of DomEngine.getDelta() values, added only in getStats, so only transformations that reach
   * the apply step contribute.
   */
  private long total_processtime = 0;

  private CfgXDaemon cfg = null;

  /**
   * The configuration must be non-null: its logger is read here, and its limits are read on every
   * transformation.
   */
  public XDaemon(CfgXDaemon c)
  {
    this.creationtimestamp = System.currentTimeMillis();
    this.cfg =c;
    this.logging = cfg.get__logging();
  }

  /**
   * For transform only the presence of a manager matters: with one set, getDocument and getStream
   * return null instead of reading the inputs.
   */
  public void setCacheManager(CacheManager mgr) throws ExceptionXManager
  {
    this.cachemgr = mgr;
  }

  public String getVersion() throws ExceptionXManager
  {
    return VERSION;
  }

  public long getStartupTime() throws ExceptionXManager
  {
    return creationtimestamp;
  }

  /**
   * Returns 0 on success; returns 107 without throwing when no slot is free, 100 when the XML
   * input cannot be parsed and 101 when the stylesheet stream cannot be obtained. A failure in
   * applyXsl2Dom is recorded with code 102, the entry still goes to history, and then an
   * ExceptionXManager carrying 102 is thrown. For example, with a maximum of 2 and two calls
   * running, a third call logs the code carried by the refused-slot exception and returns 107.
   */
  public int transform(String client_reference, InputStream xmlinstream, String xml_in_id, InputStream xslinstream, String xsl_in_id, OutputStream xmloutstream, String xml_out_id, String xml_out_encoding, Properties stylesheetparams, XCacheSettings cache_settings, boolean validate) throws ExceptionXManager
  {
    int returnvalue = 0;
    // Appended to the start and finish log messages so entries of concurrent calls can be told
    // apart by thread name, input id and client reference.
    String logappend = "Thread:" + Thread.currentThread().getName() + ", id:" + xml_in_id + " ,ref:" + client_reference;
    logging.Log(7,1,"XDAEMN",0,0,100,"transforming document","Running transformation..." + logappend,null);
    long now = System.currentTimeMillis();

    int tempi = 0;

    XTransformation xt = null;

    DomEngine domengine = new DomEngine();
    ExceptionDomEngine wasexception = null;

    Document in_doc = null;
    InputStream xsl_instream = null;


    // add transformation to active list
    // will raise an exception if max reached
    try
    {
      xt = this.addActiveTransformation(client_reference, xml_in_id, xsl_in_id, xml_out_id);
    }
    catch (ExceptionXManager ee)
    {
      returnvalue = ee.getErrorCode();
      logging.Log(3,0,"XDAEMN",101,107, 100,"transforming document","ERROR: cannot add to active list:" + returnvalue,null);
      return 107;
    }

    try
    {
      in_doc = this.getDocument(client_reference, xml_in_id, xmlinstream, cache_settings,domengine, validate);
    }
    catch (IOException e)
    {
      // Each early exit increments the error counter, stores the code on the entry and calls
      // removeActiveTransformation, so the slot is freed and a copy lands in history before
      // returning.
      this.total_transformations_errors++;
      returnvalue = 100;
      xt.resultcode = returnvalue;
      removeActiveTransformation(xt);
      logging.Log(3,0,"XDAEMN",101,100, 100,"transforming document","ERROR: cannot get XML input document",null);
      return returnvalue;
    }

    try
    {
      xsl_instream = this.getStream(client_reference, xsl_in_id, xslinstream, cache_settings, domengine);
    }
    catch (IOException e)
    {
      this.total_transformations_errors++;
      returnvalue = 101;
      xt.resultcode = returnvalue;
      removeActiveTransformation(xt);
      logging.Log(3,0,"XDAEMN",101,101, 100,"transforming document","ERROR: cannot get XSL input stream",null);
      return returnvalue;
    }

    try
    {
      // The result is written straight into the caller's output stream in the requested encoding;
      // stylesheet parameters are passed through unchanged.
      domengine.applyXsl2Dom(in_doc, xsl_instream, xmloutstream, xml_out_encoding, null, stylesheetparams, null, null, logging,null,null,null);
    }
    catch (ExceptionDomEngine e)
    {
      this.total_transformations_errors++;
      returnvalue = 102;
      logging.Log(3,0,"XDAEMN",101,102, 100,"transforming document","ERROR: transformation error: domexception:" + e.getMessage(),null);
      wasexception = e;
    }

    long now2 = System.currentTimeMillis();
    long delta = now2 - now;

    // Reached both on success and after an apply error; stop time and result code are set before
    // removeActiveTransformation copies the entry, so the history copy carries them.
    xt.resultcode = returnvalue;
    xt.stoptime = now2;
    removeActiveTransformation(xt);

    // Calling getStats here is what adds this engine's elapsed time to total_processtime, once per
    // call that reaches the apply step.
    logging.Log(7,2,"XDAEMN",0,0,100,"transforming document","" + getStats("applyxsl2dom", domengine) + "transformation finished with code:" + returnvalue + ", in time:" + delta + " ms." + logappend,null);

    // Thrown only after the bookkeeping above, so a failed apply still frees its slot and appears
    // in history.
    if (wasexception != null)
    {
      throw new ExceptionXManager(wasexception.getMessage(), returnvalue);
    }
    return returnvalue;
  }


  /**
   * Works apart from the active list, history and counters: it only builds a DOM, optionally
   * against an external schema, and discards it. DomEngine errors give code 102 and XML parser
   * errors give 106; both are logged and rethrown as ExceptionXManager with that code, so 0 is the
   * only value actually returned.
   */
  public int parse(String client_reference, String xml_in_id, InputStream xmlinstream, String externalschema, boolean validate) throws ExceptionXManager
  {
    int returnvalue = 0;
    String logappend = "Thread:" + Thread.currentThread().getName() + ", id:" + xml_in_id + " ,ref:" + client_reference;
    logging.Log(7,1,"XDAEMN",0,0,101,"parsing document","Running parse..." + logappend,null);
    long now = System.currentTimeMillis();

    int tempi = 0;

    DomEngine domengine = new DomEngine();
    Exception wasexception = null;

    // A null or empty schema location leaves the engine's schema handling as it is.
    if (externalschema != null && externalschema.length() > 0) domengine.setExternalSchemaLocation(externalschema);

    try
    {
      domengine.convertXml2Dom(xmlinstream, validate);
      long now2 = System.currentTimeMillis();
      long delta = now2 - now;
      logging.Log(7,2,"XDAEMN",0,0,101,"parsing document","xml parse ok:" + xml_in_id,null);
    }
    catch (ExceptionDomEngine e)
    {
      returnvalue = 102;
      logging.Log(3,0,"XDAEMN",101,returnvalue, 101,"parsing document","ERROR: parse error: domexception:" + e.getMessage(),null);
      wasexception = e;
    }
    catch (ExceptionXmlParser ee)
    {
      returnvalue = 106;
      logging.Log(3,0,"XDAEMN",101,returnvalue, 101,"parsing document","ERROR: parse error: xmlparser-error:" + ee.getMessage(),null);
      wasexception = ee;
    }

    if (wasexception != null)
    {
      throw new ExceptionXManager(wasexception.getMessage(), returnvalue);
    }
    return returnvalue;
  }

  /**
   * Matches by start time rather than identity, so a copy of an entry, such as one received over
   * RMI, still finds its running transformation; scanning from the end picks the most recently
   * added entry with that time. Returns 0 when the thread was stopped and the entry removed, 104
   * when stopping threw, and 105 when nothing matched.
   */
  public synchronized int stopTransformation(XTransformation transf) throws ExceptionXManager
  {
    int returnvalue = 105;
    XTransformation xtt = null;
    Thread xthread = null;

    logging.Log(7,0,"XDAEMN",0,0,102,"stop transform","Stopping transformation:" + transf.toString(),null);

    for (int i = activetransformations.size()-1; i >= 0; i--)
    {
      xtt = (XTransformation) activetransformations.elementAt(i);
      if (xtt.starttime == transf.starttime)
      {
        xthread = xtt.currentthread;
        try
        {
          // The stopped call exits with ThreadDeath before its own cleanup, which is why the entry
          // is removed here; no history copy is made for it.
          xthread.stop();
          activetransformations.removeElementAt(i);
          returnvalue = 0;
        }
        catch (Exception e)
        {
          returnvalue = 104;
          logging.Log(3,0,"XDAEMN",101,returnvalue,102,"stop transform","ERROR: cannot stop transformation:" + xtt.toString() + ":" + e.getClass().getName() + ":" + e.getMessage(),e);
        }

        break;
      }
    }
    return returnvalue;
  }

  /**
   * Walks the list from the end so removeElementAt does not shift entries still to be visited. An
   * entry whose thread cannot be stopped stays in the list and makes the result 104, but the loop
   * goes on with the rest.
   */
  public synchronized int stopAllTransformations() throws ExceptionXManager
  {
    int returnvalue = 0;
    XTransformation xtt = null;
    Thread xthread = null;
    logging.Log(7,0,"XDAEMN",0,0,103,"stopping all transforms","Stopping all transformations:",null);
    for (int i = activetransformations.size()-1; i >= 0; i--)
    {
      xtt = (XTransformation) activetransformations.elementAt(i);
      xthread = xtt.currentthread;
      try
      {
        xthread.stop();
        activetransformations.removeElementAt(i);
      }
      catch (Exception e)
      {
        returnvalue = 104;
        logging.Log(3,0,"XDAEMN",101,returnvalue,103,"stopping all transforms","ERROR: cannot stop transformation:" + xtt.toString() + ":" + e.getClass().getName() + ":" + e.getMessage(),e);
      }
    }
    return returnvalue;
  }

  /**
   * Returns the live Vector itself, so a local caller sees later additions and removals.
   */
  public synchronized Vector getRunningTransformations() throws ExceptionXManager
  {
    return this.activetransformations;
  }

  public synchronized  Vector getTransformationHistory() throws ExceptionXManager
  {
    return xhistory;
  }

  /**
   * Replaces the Vector rather than clearing it, so a Vector handed out earlier by
   * getTransformationHistory keeps its old entries.
   */
  public synchronized  int clearTransformationHistory() throws ExceptionXManager
  {
    int returnvalue = 0;
    xhistory = new Vector(70);
    return returnvalue;
  }

  public synchronized  Vector getCachedObjects() throws ExceptionXManager
  {
    if (cachemgr == null) return null;
    return this.cachemgr.getObjects();
  }

  /**
   * Without a cache manager this and clearCachedObject do nothing and report 0, while
   * getCachedObjects returns null.
   */
  public synchronized  int clearCachedObjects() throws ExceptionXManager
  {
    int returnvalue = 0;
    if (cachemgr == null) return returnvalue;
    this.cachemgr.clearObjects();
    return returnvalue;
  }

  public synchronized  int clearCachedObject(CachedXObject xobj) throws ExceptionXManager
  {
    int returnvalue = 0;
    if (cachemgr == null) return returnvalue;
    return this.cachemgr.clearObject(xobj);
  }

  /**
   * System.exit(0) ends the whole JVM, including any transformation still running and an RMI
   * wrapper hosted in the same process.
   */
  public synchronized  void shutDown(String clientreference) throws ExceptionXManager
  {
    logging.Log(7,0,"XDAEMN",0,0,104,"shutting down xdaemon","XDaemon shutdown",null);
    System.exit(0);
  }

  /**
   * Each value is stored as a decimal string, for example 3 running transformations gives
   * active_transform_count "3"; values are read under the object lock but can change right after.
   */
  public synchronized  Properties getInfo() throws ExceptionXManager
  {
    Properties p = new Properties();

    try
    {
      p.put(PROP_STARTUPTIME, "" + creationtimestamp);
      p.put(PROP_ACTIVE_TRANSFORM_COUNT, "" + this.activetransformations.size());
      p.put(PROP_HISTORY_COUNT, "" + this.xhistory.size());
      p.put(PROP_TOTAL_PROCESSTIME, "" + this.total_processtime);
      p.put(PROP_TOTAL_TRANSFORM_COUNT, "" + this.total_transformations);
      p.put(PROP_TOTAL_TRANSFORM_ERRORS, "" + this.total_transformations_errors);

    }
    catch (Exception e)
    {
      System.err.println("XDaemon.getInfo(): ERROR: " + e.getClass().getName() + ":" + e.getMessage());
    }

    return p;
  }

  // when a cache manager is set, no document is returned (caching is not supported)
  // otherwise the input stream is parsed
  private Document getDocument(String client_reference, String xml_in_id, InputStream xmlinstream, XCacheSettings cache_settings, DomEngine domengine, boolean validate) throws IOException
  {
    Document doc = null;
    if (this.cachemgr != null)
    {
      return null;
    }

    // no caching, convert stream to dom doc
    try
    {
      doc = domengine.convertXml2Dom(xmlinstream, validate);
    }
    catch (Exception e)
    {
      // Any parse failure becomes an IOException, which transform maps to code 100.
      throw new IOException("ERROR: Exception converting xml to dom:" + e.getClass().getName() + ":" + e.getMessage());
    }

    logging.Log(7,0,"XDAEMN",0,0,105,"getting document","finished getting document",null);

    return doc;
  }

  // when a cache manager is set, no stream is returned (caching is not supported)
  // otherwise the given input stream is used
  private InputStream getStream(String client_reference, String xsl_in_id, InputStream xslinstream, XCacheSettings cache_settings, DomEngine domengine) throws IOException
  {
    if (this.cachemgr != null)
    {
      return null;
    }

    return xslinstream;
  }

  /**
   * Builds the timing text for the finish log entry and, as a side effect, adds the engine's delta
   * to total_processtime. Extension call and variable counts are appended only when the engine has
   * an XSL environment whose getOtherInstance() is non-null.
   */
  private final String getStats(String action, DomEngine p_domengine)
  {
    total_processtime += p_domengine.getDelta();
    String s = "DomEngine:" + action + ":took:" + p_domengine.getDelta()+" ms. ";
    String ss = "";
    XSLEnvironment eenv = p_domengine.getXSLEnvironment();

    if (eenv != null)
    {

      eenv = eenv.getOtherInstance();

      if (eenv != null)
      {
        ss = "(extension calls:" + eenv.getCallCount();
        if (eenv.getVariables() != null) ss+= ", #variables:" + eenv.getVariables().size();
        ss+=" )";
      }
      s = s + ss;
    }
    return s;
  }

  /**
   * Synchronized so the size check and the add happen together: with a maximum of 5 and 5 entries
   * present the call throws code 103 and total_transformations is not incremented. The calling
   * thread is recorded so the stop methods can stop it later.
   */
  private synchronized  XTransformation addActiveTransformation(String clientreference, String xml_in_id, String xsl_in_id, String xml_out_id) throws ExceptionXManager
  {
    if (activetransformations.size() >= cfg.get__max_concurrent_transformations())
    {
      throw new ExceptionXManager(103);
    }
    total_transformations++;
    XTransformation xt = new XTransformation();
    xt.starttime = System.currentTimeMillis();
    xt.currentthread = Thread.currentThread();
    xt.clientreference = clientreference;
    xt.xml_in_id = xml_in_id;
    xt.xsl_in_id = xsl_in_id;
    xt.xml_out_id = xml_out_id;
    activetransformations.addElement(xt);
    return xt;
  }

  /**
   * The history copy is made before the search, so it is added even when the entry is no longer in
   * the list; entries are compared by identity, giving 0 when removed and -1 when absent.
   */
  private synchronized  int removeActiveTransformation(XTransformation xt) throws ExceptionXManager
  {
    XTransformation xtt = null;
    addToHistory(xt);
    for (int i =0; i< activetransformations.size(); i++)
    {
      xtt = (XTransformation) activetransformations.elementAt(i);
      if (xtt == xt)
      {
        activetransformations.removeElement(xt);
        return 0;
      }
    }
    return -1;
  }

  private int addToHistory(XTransformation xt)
  {
    int vsize = xhistory.size();
    // Trims only when the size equals the limit: with a limit of 50 and 50 copies stored, the
    // oldest is dropped and the new copy makes 50 again. Runs under the lock held by
    // removeActiveTransformation.
    if (vsize == cfg.get__historysize()) xhistory.removeElementAt(0);
    xhistory.addElement(xt.cloneIt());
    return 0;
  }

  /**
   * Parses a configuration XML file to a DOM without validation, closing the file on both success
   * and failure, then maps it to Java objects through Xml2Java using CDATA content and setters
   * prefixed set__. Returns the first mapped object, or null when none results; the caller casts
   * it. A missing file throws FileNotFoundException from the stream constructor before any
   * parsing.
   */
  public static Object loadDaemonCfg(String filename) throws IOException
  {
    Object obj = null;
    FileInputStream fstream = null;
    fstream = new FileInputStream(filename);
    Xml2Java xml2java = new Xml2Java();
    Document doc = null;

    Object[] objs = null;
    Convertable converter = new Converters();


    String prefix = "set__";
    boolean usecdata = true;
    boolean usereferences = false;
    boolean serialize_pool = false;
    Hashtable aliases = null;

    long start = System.currentTimeMillis();
    try
    {
      doc = new DomEngine().convertXml2Dom(fstream, false);
      fstream.close();
    }
    catch (Exception e)
    {
      String s = "Configdaemon load ERROR:" + e.getClass().getName() + ":" + e.getMessage();
      System.out.println(s);
      e.printStackTrace();
      try{fstream.close();}catch(Exception eee){}
      throw new IOException(s);
    }
    objs = xml2java.xml2java(doc, usecdata, converter, null, null, prefix, aliases);
    long stop = System.currentTimeMillis();
    if (objs != null && objs.length > 0) obj = objs[0];
    return obj;
  }




}
