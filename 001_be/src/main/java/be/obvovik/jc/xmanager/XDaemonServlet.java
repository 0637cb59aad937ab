/*
 * Serves an XDaemon over HTTP. init builds one XDaemon from the default CfgXDaemon. Each call to
 * service copies the request parameters into a Hashtable and dispatches on the action value.
 * transform and parse open the named files as input streams, pass them to the shared daemon, and
 * write either the result or an HTML error to the response stream. info, history and active render
 * daemon state as HTML. The xdaemon field is set only in init, so requests must not arrive before
 * init has run; the start time and request counter are shared by all requests and shown by info.
 */
package be.obvovik.jc.xmanager;

import be.obvovik.tools.FileTools;
import be.obvovik.tools.StringTools;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet version of the XDaemon subsystem.
 * @see XDaemon
 */
public class XDaemonServlet extends HttpServlet {

  public static final String VERSION = "1.0.006 (13/08/2001)";
  /**
   * Set in the constructor and shown as StartupTime by the info action.
   */
  private long servlet_inittime = 0L;
  /**
   * Incremented once per service call before any dispatch, so requests with a missing or unknown
   * action are counted too.
   */
  private int service_req_count = 0;
  /**
   * When true, logme writes to standard output instead of the servlet context log; main sets it
   * because no servlet context exists there.
   */
  public boolean debug = false;

  /**
   * Created in init; every transform, parse, info, history and active request goes through this
   * single instance.
   */
  private XDaemon xdaemon = null;

  public XDaemonServlet() {
    super();
    servlet_inittime = System.currentTimeMillis();
  }

  public void init(ServletConfig config) throws ServletException {
    // Must run first: it stores the config that getServletContext, used later by logme, depends
    // on.
    super.init(config);    
    
    Hashtable h = new Hashtable();    
    CfgXDaemon cfg = CfgXDaemon.getDefault();

    // see if a configuration file has been specified
    String ss = config.getInitParameter("cfg");
    if ( (ss != null) && (ss.length() > 0) )  {
    }

    // One daemon per servlet instance, built from the default configuration held in cfg.
    xdaemon = new XDaemon(cfg);
  }

  /**
   * Overrides the generic HTTP service, so every HTTP method reaches this dispatch. info, history,
   * active and a missing action return early after writing HTML; transform, parse and any
   * unrecognised action fall through to the timing log.
   */
  public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    service_req_count++;
    long tt = System.currentTimeMillis();

    // Holds only the first value of each parameter name, because getParameters stores
    // req.getParameter.
    Hashtable h = getParameters(req);
    String action = null;
    Object obj = null;
    String s = null;

    StringBuffer result = new StringBuffer();
    // Fetched once and handed to transform and parse, so all output goes through the byte stream
    // rather than a writer.
    ServletOutputStream out = resp.getOutputStream();
    
    obj = h.get(XDaemonServletConstants.ACTION_KEYWORD);
    if (obj == null) {
      // No content type is set on this path before the usage page is printed.
      result.append(usage(XDaemonServletConstants.ERROR_MISSING_PRM_ACTION_KEYWORD));
      out.print(result.toString());
      return;
    }

    // action exists
    action = (String)obj;
    // The comparison is exact and case-sensitive, so "Info" is handled as an unknown action.
    if (action.equals(XDaemonServletConstants.ACTION_INFO)) {
      // info action
      resp.setContentType("text/html");      
      result.append("<html><body>");
      result.append("<strong>XDaemonServlet info:</strong>");
      result.append(getXDaemonServletInfo());
      result.append("</body></html>");
      out.print(result.toString());
      return;
    }

    if (action.equals(XDaemonServletConstants.ACTION_TRANSFORM)) {
      // transform and parse set their own content type and write directly to out, so nothing is
      // appended to result.
      transform(h, out, resp);
    }
    else if (action.equals(XDaemonServletConstants.ACTION_PARSE)) {
      parse(h,out, resp);
    }
    else if (action.equals(XDaemonServletConstants.ACTION_HISTORY)) {
      // history action
      resp.setContentType("text/html");      
      result.append("<html><body>Transformation History");
      result.append(getXDaemonHistory());
      result.append("</body></html>");
      out.print(result.toString());
      return;
    }
    else if (action.equals(XDaemonServletConstants.ACTION_ACTIVE)) {
      // active action
      resp.setContentType("text/html");      
      result.append("<html><body>Active Transformations");
      result.append(getXDaemonActive());
      result.append("</body></html>");
      out.print(result.toString());
      return;
    }
    // With an unknown action the response body stays empty and only the time is logged; for
    // example tt=1000 and tt2=1250 logs 250 ms.
    long tt2 = System.currentTimeMillis();
    logme("method service(): FULL Time: Server Execution took "+(tt2-tt)+" ms.\n");
  }


  /**
   * getServletContext needs init to have run, so without init only debug mode can log.
   */
  private final void logme(String s) {
    if (debug)  System.out.println(s);
    else this.getServletContext().log(s);
  }

  /**
   * Sets text/xml first so that the contenttype parameter or the ExceptionXManager branch can
   * override it. The output stream is the response itself, so XDaemon writes the transformed
   * document straight to the client.
   */
  private void transform(Hashtable params, ServletOutputStream outstream, HttpServletResponse resp) throws IOException {
    resp.setContentType("text/xml");
    // necessary parameters
    String client_reference="XDaemonServlet "+XDaemonServlet.VERSION;
    String xml_in_filename="";
    String xsl_filename="";
    String xml_out_filename="stream";
    // optional parameters
    String xml_out_encoding=null;
    Properties stylesheetparams = new Properties();;
    boolean validate= false;
    XCacheSettings cache_settings = null;
    String conttype = null;

    // misc
    String temps = "";
    String key="";
    String value="";

    Enumeration en; ;
    Vector  v_streams = new Vector();
    InputStream xmlinstream = null;
    InputStream xslinstream = null;
    OutputStream xmloutstream = outstream;
    int tempi = 0;
    String myerror = null;

    // Only the presence of the parameters is checked; an empty file name reaches FileInputStream
    // and fails there, ending in the generic Exception branch.
    if ((params.get(XDaemonServletConstants.PRM_TRANSFORM_XML) == null) || (params.get(XDaemonServletConstants.PRM_TRANSFORM_XSL) == null) ) {
      // missing parameter
      myerror = "ERROR:transform: missing parameter";
      logme(myerror);
      outstream.print("<html><body>");
      outstream.print(myerror);
      outstream.print("</html>");
      return;
    }

    if (params.get(XDaemonServletConstants.PRM_TRANSFORM_CONTENTTYPE) != null) {
      temps = (String)params.get(XDaemonServletConstants.PRM_TRANSFORM_CONTENTTYPE);
      if (temps.trim().length() > 0) {
        // Only html, xml and text are recognised; any other value keeps text/xml.
        if (temps.equals("html")) resp.setContentType("text/html");
        else if (temps.equals("xml")) resp.setContentType("text/xml");
        else if (temps.equals("text")) resp.setContentType("text");
      }
    }

    // Every request parameter becomes a stylesheet parameter, including action, xml and xsl; for
    // example ?action=transform&xml=a.xml&xsl=b.xsl&lang=en yields four entries.
    en = params.keys();
    while (en.hasMoreElements()) {
      key = (String)en.nextElement();
      value = (String)params.get(key);
      stylesheetparams.put(key, value);
    }

    // re-getting the boolean value for validation
    if (params.get(XDaemonServletConstants.PRM_TRANSFORM_VALIDATE) != null) {
      value = (String)params.get(XDaemonServletConstants.PRM_TRANSFORM_VALIDATE);
      // Only the exact string "true" enables validation; "TRUE" or "yes" leave it false.
      if (value.equals("true")) validate=true;
    }

    // re-get the encoding
    if (params.get(XDaemonServletConstants.PRM_TRANSFORM_ENCODING) != null) {
      value = (String)params.get(XDaemonServletConstants.PRM_TRANSFORM_ENCODING);
      // A blank value is ignored and xml_out_encoding stays null.
      if (value.trim().length() > 0) xml_out_encoding=value;
    }

    // the vital parameters: input xml and xsl file names
    xml_in_filename = (String)params.get(XDaemonServletConstants.PRM_TRANSFORM_XML);
    xsl_filename =(String)params.get(XDaemonServletConstants.PRM_TRANSFORM_XSL);

    try {
      xmlinstream = new FileInputStream(xml_in_filename);
      // Each stream is added to v_streams as soon as it opens, so the catch blocks close whatever
      // was opened; if the xsl file cannot be opened, the vector holds only the xml stream.
      v_streams.addElement(xmlinstream);
      // support for external file xsl
      xslinstream = new FileInputStream(xsl_filename);
      v_streams.addElement(xslinstream);

      tempi = xdaemon.transform(client_reference, xmlinstream, xml_in_filename,
        xslinstream, xsl_filename, xmloutstream, xml_out_filename,
        xml_out_encoding, stylesheetparams, cache_settings, validate);
      xmlinstream.close();
      xslinstream.close();
      FileTools.closeStreams(v_streams);
    }
    catch (ExceptionXManager e) {
      FileTools.closeStreams(v_streams);
      // Switches to text/html because the error text is wrapped in HTML tags. Any output the
      // transformation had already written stays ahead of this message.
      resp.setContentType("text/html");
      myerror = "ERROR:ExceptionXManager:"+e.getMessage()+":"+e.getErrorCode();
      logme(myerror);
      outstream.print("<html><body>");
      outstream.print(myerror);
      outstream.print("</html>");
    }
    catch (Exception ee) {
      FileTools.closeStreams(v_streams);
      myerror = "ERROR:Exception:Exception caught:"+ee.getClass().getName()+":"+ee.getMessage();
      logme(myerror);
      outstream.print("<html><body>");
      outstream.print(myerror);
      outstream.print("</html>");
    }
  }

  /**
   * Checks through XDaemon whether the file named by the xml parameter parses, optionally with
   * validation or an external schema, and replies OK:<name> on success. Unlike transform, no
   * daemon output is sent to the client, only a status line.
   */
  private void parse(Hashtable params, ServletOutputStream outstream, HttpServletResponse resp) throws IOException {
    resp.setContentType("text/html");
    // necessary parameters
    String client_reference="XDaemonServlet "+XDaemonServlet.VERSION;
    String xml_in_filename="";
    String xml_out_filename="stream";
    // optional parameters
    XCacheSettings cache_settings = null;
    String conttype = null;
    // misc
    String temps = "";

    Vector  v_streams = new Vector();
    InputStream xmlinstream = null;
    int tempi = 0;
    String myerror = null;

    String xml = "";
    boolean validate=false;
    String externalschema=null;
    if ( (String)params.get(XDaemonServletConstants.PRM_PARSE_XML)== null ) {
      // missing parameter
      myerror = "ERROR:validate: missing parameter";
      logme(myerror);
      outstream.print("<html><body>");
      outstream.print(myerror);
      outstream.print("</html>");
      return;
    }
    // The same string serves as the file path opened below and as the document identifier passed
    // to XDaemon.parse.
    xml = (String) params.get(XDaemonServletConstants.PRM_PARSE_XML);
    
    if ( params.get(XDaemonServletConstants.PRM_PARSE_VALIDATE) != null) {
      temps = (String)params.get(XDaemonServletConstants.PRM_PARSE_VALIDATE);
      if (temps.trim().length() > 0) {
        // Only the exact string "true" turns validation on.
        if (temps.equals("true")) validate=true;
      }
    }

    if (params.get(XDaemonServletConstants.PRM_PARSE_VALIDATE_EXT_SCHEMA) != null) {
      temps = (String)params.get(XDaemonServletConstants.PRM_PARSE_VALIDATE_EXT_SCHEMA);
      if (temps.trim().length() > 0) {
        // A blank schema name is ignored and externalschema stays null.
        externalschema= temps;
      }
    }


    try {
      xmlinstream = new FileInputStream(xml);

      tempi = xdaemon.parse(client_reference,xml,xmlinstream,externalschema,validate);
      xmlinstream.close();
      outstream.print("<html><body>");
      outstream.print("OK:"+xml);
      outstream.print("</html>");
    }
    catch (ExceptionXManager e) {
      // The close is wrapped because xmlinstream is still null when the file could not be opened;
      // the resulting exception is swallowed.
      try { xmlinstream.close(); } catch (Exception eee) { }
      resp.setContentType("text/html");
      myerror = "ERROR:ExceptionXManager:"+e.getMessage()+":"+e.getErrorCode();
      logme(myerror);
      outstream.print("<html><body>");
      outstream.print(myerror);
      outstream.print("</html>");
    }
    catch (Exception ee) {
      try { xmlinstream.close(); } catch (Exception eee) { }
      myerror = "ERROR:Exception:Exception caught:"+ee.getClass().getName()+":"+ee.getMessage();
      logme(myerror);
      outstream.print("<html><body>");
      outstream.print(myerror);
      outstream.print("</html>");
    }
  }


  /**
   * Maps each parameter name to its first value and drops any further values of a repeated name.
   * An empty query gives an empty table, which service treats as a missing action.
   */
  private Hashtable getParameters(ServletRequest req) {
    Hashtable params = new Hashtable(10);
    Enumeration en = req.getParameterNames();
    String name = "";

    while (en.hasMoreElements()) {
      name = (String)en.nextElement();
      params.put(name, req.getParameter(name));
    }
    return params;
  }

  /**
   * Only code 300 gets the syntax lines; any other code gives just the error heading.
   */
  private String usage(int errorcode) {
    StringBuffer rv = new StringBuffer();
    switch (errorcode) {
      case XDaemonServletConstants.ERROR_MISSING_PRM_ACTION_KEYWORD:
        rv.append("<html><body> ERROR: action parameter missing");
        rv.append("<br>Usage:");
        rv.append("<br>http://server/servlet?action=info");
        rv.append("<br>http://server/servlet?action=transform&xml=file.xml&xsl=file.xsl [&contenttype=xml&validate=false&encoding=utf-8]");
        rv.append("<br>http://server/servlet?action=history");
        rv.append("<br>http://server/servlet?action=active");
        rv.append("<br>");
        rv.append("</body></html>");
        break;
      default:
        rv.append("<html><body> ERROR: action parameter missing");
        rv.append("</body></html>");
        break;
      }
      return rv.toString();
  }

  /**
   * Builds the version, startup time and request count, then every property from xdaemon.getInfo
   * in Properties enumeration order, then the syntax examples. If getInfo throws, the message is
   * logged and the text built so far is returned without the syntax block.
   */
  private String getXDaemonServletInfo() {
    StringBuffer s = new StringBuffer();
    s.append("version:"); s.append(XDaemonServlet.VERSION);
    s.append("<br>StartupTime:");
    s.append(StringTools.dateTime(servlet_inittime));
    s.append("<br>Service Requests: #"); s.append(""+service_req_count);

    String key = "";
    String value = "";
    Properties props = null;
    // all other props
    try {
        props = xdaemon.getInfo();
        for (Enumeration en = props.keys(); en.hasMoreElements();) {
          key = (String)en.nextElement();
          value = (String)props.get(key);
          s.append("<br>");
          s.append(key); s.append(":"); s.append(value);
        }
        s.append("<br><br><strong>SYNTAX:</strong>");        
        s.append("<br>http://localhost:8080/xservlet?action=info");
        s.append("<br>http://localhost:8080/xservlet?action=transform&xml=file.xml&xsl=file.xsl [&contenttype=xml&validate=false&encoding=utf-8]");
        s.append("<br>http://localhost:8080/xservlet?action=history");
        s.append("<br>http://localhost:8080/xservlet?action=active");
        s.append("<br>http://localhost:8080/xservlet?action=parse&xml=file [&validate=true&externalschema=xschema.xsd]");
        
    }
    catch (Exception e) {
       // This path is taken when main runs, because xdaemon is still null there; with debug set,
       // the message is printed to the console.
       logme(e.getMessage());
    }
    return s.toString();
  }

  /**
   * Returns one <br>-prefixed line per XTransformation, using its CSV toString. A null or empty
   * history gives an empty string. On an exception, the message is logged and the lines built so
   * far are returned.
   */
  private String getXDaemonHistory() {
    StringBuffer s = new StringBuffer();
    Vector v = null;
    XTransformation xt = null;

    try {
      v = xdaemon.getTransformationHistory();
      if (v==null || v.size() < 1) return "";
      for (int i = 0; i < v.size(); i++) {
        xt =(XTransformation)v.elementAt(i);
        s.append("<br>"); s.append(xt.toString());
      }
    }
    catch (Exception e) {
       logme(e.getMessage());
    }
    return s.toString();
  }

  /**
   * Works like getXDaemonHistory but reads the running transformations; an empty or null list
   * gives an empty string.
   */
  private String getXDaemonActive() {
    StringBuffer s = new StringBuffer();
    Vector v = null;
    XTransformation xt = null;

    try {
      v = xdaemon.getRunningTransformations();
      if (v==null || v.size() < 1) return "";
      for (int i = 0; i < v.size(); i++) {
        xt =(XTransformation)v.elementAt(i);
        s.append("<br>"); s.append(xt.toString());
      }
    }
    catch (Exception e) {
       logme(e.getMessage());
    }
    return s.toString();
  }

  /**
   * Standalone usage of this class.
   * <br>Returns XDaemonServlet information into the env console
   * <br><br>Usage:
   * <br>java XDaemonServlet info
   */
  public static void main(String[] args) {
    // Constructed without init, so there is no servlet context and no daemon; setting debug below
    // sends logme output to standard output. Any argument other than info prints nothing.
    XDaemonServlet srv = new XDaemonServlet();
    srv.debug = true;
    if (args.length > 0 && args[0].equals("info")) {
      System.out.println(srv.getXDaemonServletInfo());
    }
  }
}
