/*
 * Turns XSL-FO input into a rendered document through an XslFoProcesser, as an HTTP servlet. init
 * loads a CfgXslFoProcesserServlet from the XML file named by the "cfg" init parameter, or takes
 * the default, adopts its Logging if it has one, and creates the processor that every request
 * shares. service gathers request headers, plus query parameters on GET, into one table and reads
 * the output type and the file names from it. It buffers the whole input in memory, checks the
 * type and renders into a second buffer, then copies the result to the response or to a file. Each
 * failing step logs, writes a small html error body and returns.
 */
package be.obvovik.xslfo.apache.servlet;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.tools.Logging;
import be.obvovik.xslfo.apache.XslFoProcesser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class implements the httpservlet for the xslfo processor.
 * The input is read from the POST body, or for other requests from the file
 * named by the xslfo parameter; the rendered result, in the format given by
 * the outputtype parameter, goes to the response or to the file named by the
 * outfile parameter.
 */

public class XslFoProcesserServlet extends HttpServlet {

	public static final String VERSION = "1.0.007 (24/10/2002)";


	public static final String LOG_APPLICATION_XSLFOP = "XSLFOP";

	/**
	 * Error and message codes that are passed to Logging.Log with each entry.
	 */
	public static final int ERROR_FOPSERVLET = 100;
	public static final int ERROR_ENGINE = 100;
	public static final int ERROR_INITPRM_MISSING = 101;
	public static final int ERROR_LOAD_CFG = 102;
	public static final int ERROR_GET_STREAMS = 121;
	public static final int ERROR_IO_WRITE_RESPONSESTREAM = 124;


	public static final int LOC_SERVICE = 100;
	public static final int LOC_INIT = 100;

	public static final String MSG_SERVICE = "XSLFO Processor Servlet service";
	public static final String MSG_INIT = "XSLFO Processor Servlet init";

	/**
	 * Keys looked up in the request's header and parameter table; Hashtable is case-sensitive, so
	 * a header or parameter must carry exactly these names.
	 */
	public static final String PRM_XSLFOFILE = "xslfo";
	public static final String PRM_OUTPUTFILE = "outfile";
	public static final String PRM_OUTPUTTYPE = "outputtype";


	private XslFoProcesser processor = null;
	private CfgXslFoProcesserServlet cfg = null;
	private long sessionid = System.currentTimeMillis();
	private Logging logging = new Logging();

	/**
	 * Set by init and used by service: the init time and the number of requests that got past the
	 * outputtype check.
	 */
	private long startuptime = 0;
	private long requestcount = 0;


	public XslFoProcesserServlet() {
		super();
	}

	/**
	 * Resets the counters, then resolves the config; the ServletException thrown on a failed load
	 * stops the servlet from going into service.
	 */
	public void init(ServletConfig config) throws ServletException {
		this.startuptime = System.currentTimeMillis();
		this.requestcount = 0;

		String sx = "--- XslFoProcesserServlet "+ VERSION +" init at " + new Date() + " ---";
		logging.Log(7, 1, LOG_APPLICATION_XSLFOP, 0, 0,
			ERROR_FOPSERVLET, MSG_INIT , sx, null);



		String cfgfilename = null;
      if (config != null && config.getInitParameterNames() != null) {
			Enumeration en = config.getInitParameterNames();
			while (en.hasMoreElements()) {
				Object obj = en.nextElement();
				String s = (String)obj;
				String value = config.getInitParameter(s);
				System.out.println("INIT PARAMETERS:" + s+ ":" + value);

				// Matching is case-insensitive and an empty value is ignored, so "CFG=a.xml"
				// counts while "cfg=" does not; if two names match, the one enumerated last wins.
				if (s.equalsIgnoreCase("cfg") && value.length() > 0) {
					cfgfilename = value;
				}
			}
		}

		Object oo = null;
		// Without a cfg parameter the servlet still starts, using the default config, but logs the
		// missing parameter.
		if (cfgfilename == null) {
			sx = "ERROR XslFoProcesserServlet: init parameter 'cfg' missing, using default config";
			logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET, 
				ERROR_INITPRM_MISSING, ERROR_FOPSERVLET, MSG_INIT, sx, null);
			oo = CfgXslFoProcesserServlet.getDefault();
		} else {
			try {
				oo = be.obvovik.databinding.xml.Xml2Java.loadSingleObject(cfgfilename);
				// A file that loads to null or to any other type is treated like an unreadable
				// file.
				if (oo == null || !(oo instanceof CfgXslFoProcesserServlet)) {
					sx = "ERROR XslFoProcesserServlet:ERROR:cannot load config:" + cfgfilename;
					logging.Log(2, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET, 
						ERROR_LOAD_CFG, ERROR_FOPSERVLET, MSG_INIT, sx, null);
					throw new ServletException(sx);
				}
			} catch (IOException e) {
				sx = "ERROR XslFoProcesserServlet loading config:" + cfgfilename + ":" + e.getMessage();
				logging.Log(2, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET, 
					ERROR_LOAD_CFG, ERROR_FOPSERVLET, MSG_INIT, sx, null);
				throw new ServletException(sx);
			}
		}

		this.cfg =(CfgXslFoProcesserServlet)oo;
		// Log calls before this line go to the Logging created with the field; from here on the
		// config's Logging is used, if it has one.
		if (cfg.get__logging() != null) {
			logging = cfg.get__logging();
		}
		
		processor = new XslFoProcesser();
			
		sx = "---End XslFoProcesserServlet init---";
		logging.Log(7, 2, LOG_APPLICATION_XSLFOP, 0, 0,
			ERROR_FOPSERVLET, MSG_INIT, sx, null);


	}

	public Logging getLogging() {
		return logging;
	}

	/** Escapes text that is written into the html error response. */
	private static String escapeHtml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}


	/**
	 * Needs init to have run, since it uses processor and logging. Only the first error found on
	 * the way is reported, as an html body.
	 */
	public void service(HttpServletRequest request,HttpServletResponse response) throws ServletException {
		long now = System.currentTimeMillis();

		String username = request.getRemoteUser();
		if (username == null) username = "";
		String contenttype = request.getContentType();
		String sx = "XslFoProcesserServlet service for user " + username
					+ ",contenttype:" + contenttype +
					",count:" + this.requestcount +
					" BEGIN";
		logging.Log(7, 1, LOG_APPLICATION_XSLFOP, 0, 0,
			ERROR_FOPSERVLET, MSG_SERVICE , sx, null);

			Hashtable params = new Hashtable(10);
			Enumeration en2;
			String key = "";
			String value = "";
			// Headers go in first and GET parameters after, so a query parameter replaces a header
			// of the same name. On POST only headers are read, so outputtype, outfile and xslfo
			// must come as headers.
			en2 = request.getHeaderNames();
			while (en2 != null && en2.hasMoreElements()) {
				key = (String)en2.nextElement();
				value = request.getHeader(key);
				params.put(key,value);
			}
			if (request.getMethod().equals("GET")) {
				en2 = request.getParameterNames();
				while (en2 != null && en2.hasMoreElements()) {
					key = (String)en2.nextElement();
					value = request.getParameter(key);
					params.put(key,value);
				}
			}

			String outtype = null;
			String infilename = null;
			String outfilename = null;
			if (params.containsKey(this.PRM_XSLFOFILE))
				 infilename = (String)params.get(this.PRM_XSLFOFILE);
			// Without an output file the response starts as text/html, so that error pages render;
			// a successful render later sets the real MIME type.
			if (params.containsKey(this.PRM_OUTPUTFILE)) {
				outfilename = (String)params.get(this.PRM_OUTPUTFILE);
			} else {
				response.setContentType("text/html");
			}
			if (params.containsKey(PRM_OUTPUTTYPE))
				outtype = (String)params.get(this.PRM_OUTPUTTYPE);
			// A missing or empty outputtype is checked before the counter is raised, so such
			// requests are not counted.
			if (outtype == null || outtype.length() < 1) {
				sx = "ERROR XSLFoProcesserServlet:"+ PRM_OUTPUTTYPE +" parameter missing,"
					 + "version:" + this.VERSION;
				logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET,
					ERROR_GET_STREAMS, ERROR_FOPSERVLET, MSG_SERVICE, sx, null);
				try {
					String sss = "<html>"+sx + "</html>";
						response.getOutputStream().write(sss.getBytes());
						response.getOutputStream().flush();
						response.getOutputStream().close();
				} catch (Exception e) {
				}
				return;
			}

			this.requestcount++;
			InputStream instream = null;
			// POST takes the request body as input and ignores any xslfo value; every other method
			// reads the file named by xslfo.
			if (request.getMethod() != null && request.getMethod().equals("POST")) {
				try {
					System.out.println("SIZE POST:" + request.getContentLength());
					instream = request.getInputStream();
				} catch (Exception e) {
					sx = "ERROR XSLFoProcesserServlet: cannot get servletinputstream:" + e.getMessage();
					String sss = "<html>" + sx + "</html>";
					logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET,
						ERROR_GET_STREAMS, ERROR_FOPSERVLET, MSG_SERVICE, sx, null);
						try {
						response.getOutputStream().write(sss.getBytes());
						response.getOutputStream().flush();
						response.getOutputStream().close();
						} catch  (Exception ee) {
						}
					return;
				}
			} else {
				if (infilename == null || infilename.length() == 0) {
					try {
						sx = "ERROR XSLFoProcesserServlet:"+ PRM_XSLFOFILE +" parameter missing, and no POST";
						String sss = "<html>"+sx + "</html>";
						logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET,
							ERROR_GET_STREAMS, ERROR_FOPSERVLET, MSG_SERVICE, sx, null);
						response.getOutputStream().write(sss.getBytes());
						response.getOutputStream().flush();
						response.getOutputStream().close();
	
					} catch (Exception e) {
					}
					return;
				}
				try {
					instream = new FileInputStream(infilename);
				} catch (Exception e) {
					sx = "ERROR XSLFoProcesserServlet: xslfo file not found:" + infilename;
					String sss = "<html>" + escapeHtml(sx) + "</html>";
					logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET,
						ERROR_GET_STREAMS, ERROR_FOPSERVLET, MSG_SERVICE, sx, null);
					try {
							response.getOutputStream().write(sss.getBytes());
							response.getOutputStream().flush();
							response.getOutputStream().close();
					} catch (Exception ee) {
					}
					return;
				}
			}
			// Copies the input to memory in 1024-byte chunks until read returns -1; a 2500-byte
			// body is read as 1024, 1024 and 452 bytes.
			byte[] bb = new byte[1024];
			int bytesread = 0;
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ByteArrayOutputStream bout2 = new ByteArrayOutputStream();
			try {
				while ((bytesread = instream.read(bb)) > -1) {
					bout2.write(bb,0,bytesread);
				}
				instream.close();
			} catch (IOException e) {
					sx = "ERROR XSLFoProcesserServlet: IO ERROR:" + e.getMessage();
					String sss = "<html>" + sx + "</html>";
					logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET,
						ERROR_GET_STREAMS, ERROR_FOPSERVLET, MSG_SERVICE, sx, e);
					try {
						response.getOutputStream().write(sss.getBytes());
						response.getOutputStream().flush();
						response.getOutputStream().close();
					} catch (Exception ee) {
					}
					try {
						instream.close();
					} catch (Exception ee) {
					}
					return;
			}

			ByteArrayInputStream bin = new ByteArrayInputStream(bout2.toByteArray());
			OutputStream outstream;
			try {

				// The type is checked only after the input is buffered, so an unsupported type
				// still costs a full read of the input.
				if (!processor.supportedContentType(outtype)) {
					sx = "ERROR XSLFoProcesserServlet:unsupported outputtype:" + outtype;
					try {
						String sss = "<html>"+escapeHtml(sx) + "</html>";
						logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET,
							ERROR_GET_STREAMS, ERROR_FOPSERVLET, MSG_SERVICE, sx, null);
						response.getOutputStream().write(sss.getBytes());
						response.getOutputStream().flush();
						response.getOutputStream().close();
						return;
					} catch (Exception ee) {
						return;
					}
				}
				// Set before render, and so before any bytes are written, replacing the text/html
				// set earlier.
				response.setContentType((String)XslFoProcesser.MIMETYPES.get(outtype));
				// Renders into the memory buffer bout rather than the response, so a render
				// failure can still send an html error body.
				processor.render(bin, bout, outtype, null);
				outstream = null;
			} catch (IOException e) {
				e.printStackTrace();
				sx = "ERROR XslFoProcesserServlet render error:" + e.getMessage();
				logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET,
					ERROR_IO_WRITE_RESPONSESTREAM, ERROR_FOPSERVLET, MSG_SERVICE, sx, null);
				try {
						String sss = "<html>"+sx + "</html>";
						logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET,
							ERROR_GET_STREAMS, ERROR_FOPSERVLET, MSG_SERVICE, sx, e);
						response.getOutputStream().write(sss.getBytes());
						response.getOutputStream().flush();
						response.getOutputStream().close();
				} catch (Exception ee) {
				}
				return;
			}
			try {
				outstream = response.getOutputStream();
				// When outfile is given, the document goes to that file and the response gets no
				// document bytes.
				if (outfilename != null && outfilename.length() > 0) {
					outstream = new FileOutputStream(outfilename);
				}
				// The whole rendered document is written in one call from the buffer, and the
				// target stream is closed.
				outstream.write(bout.toByteArray());
				outstream.close();
			} catch (IOException e) {
				sx = "ERROR IO XSLFoProcesserServlet:" + e.getMessage();
				try  {
					String sss = "<html>"+sx + "</html>";
					logging.Log(3, 0, LOG_APPLICATION_XSLFOP, ERROR_FOPSERVLET,
						ERROR_GET_STREAMS, ERROR_FOPSERVLET, MSG_SERVICE, sx, e);
					response.getOutputStream().write(sss.getBytes());
					response.getOutputStream().flush();
					response.getOutputStream().close();
					outstream.close();
				} catch (Exception ex) {
				}
				return;
			}

			// The elapsed time logged below ends here, so it covers reading, rendering and writing
			// but not the OK reply.
			long now2 = System.currentTimeMillis();

			try {
				String sss = "<html>OK</html>";
				// GET requests get an "<html>OK</html>" body after the output has been written;
				// POST requests get nothing more.
				if (request.getMethod().equals("GET")) {
					response.getOutputStream().write(sss.getBytes());
					response.getOutputStream().flush();
					response.getOutputStream().close();
				}
			} catch (Exception e) {
			}
			sx = "XslFoProcesserServlet service END in #ms:" + (now2 -now);
			logging.Log(7, 2, LOG_APPLICATION_XSLFOP, 0, 0,
				ERROR_FOPSERVLET, MSG_SERVICE, sx, null);

	}

	public static void main(String[] args) {
	}


}
