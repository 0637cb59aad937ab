package be.obvovik.dommapper.engine;

import be.obvovik.dommapper.engine.constructors.Edi2Dom;
import be.obvovik.dommapper.engine.constructors.MRT2Dom;
import be.obvovik.dommapper.engine.constructors.RDBMS2Dom;
import be.obvovik.dommapper.engine.debuggers.XSLTDebugger;
import be.obvovik.dommapper.engine.helpers.xpath.XPathItem;
import be.obvovik.dommapper.engine.liaison.ExtensionException;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.XSLEnvironment;
import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.dommapper.engine.parsers.EdiParser;
import be.obvovik.dommapper.engine.parsers.ExceptionEdiParser;
import be.obvovik.dommapper.engine.parsers.ExceptionMRTParser;
import be.obvovik.dommapper.engine.parsers.ExceptionXmlParser;
import be.obvovik.dommapper.engine.parsers.JCEntityResolver;
import be.obvovik.dommapper.engine.parsers.MRTParser;
import be.obvovik.dommapper.engine.parsers.SimpleSAXParser;
import be.obvovik.dommapper.engine.parsers.XmlParser;
import be.obvovik.dommapper.engine.writers.EdiWriter;
import be.obvovik.dommapper.engine.writers.ExceptionEdiWriter;
import be.obvovik.dommapper.engine.writers.ExceptionMRTWriter;
import be.obvovik.dommapper.engine.writers.MRTSAXListener;
import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefConversionRules;
import be.obvovik.jc.core.DbDefDatabase;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.transformer.TransformerImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.traversal.NodeIterator;

/**
 * DomEngine.java A class to manipulate DOM trees, using Apache libraries. See individual methods
 * further down.
 */

public class DomEngine
{
	/**
	 * Static version string: current DomEngine version;
	 */
	public final static String VERSION = "1.1.004 (31/03/2005)";
	public final static String VERSION_XERCES =  "2.2.1";
	public final static String VERSION_XALAN =  "2.4.1";

	/**
	 * Stepping values for processing time performance measurement;
	 */
	private long before = 0;
	private long after = 0;
	private long delta = 0;
	private long after2 = 0;
	private long after3 = 0;

	private XSLEnvironment xslenvironment = null;

	/*
	 * Global parse attributes/features...
	 */

	private boolean xml_allowjavaencodings = false;
	private String external_schema_location = null;
	private Hashtable xml_parser_extra_features = null;

	/*
	 * Entity reference cv table
	 */
	private Hashtable entityReferenceCVTable = null;
	private boolean hiddenentitydebug = false;

	public long getBefore()
	{
		return before;
	}

	public long getAfter()
	{
		return after;
	}

	public long getAfter2()
	{
		return after2;
	}

	public long getAfter3()
	{
		return after3;
	}

	public long getDelta()
	{
		return delta;
	}

	public String getDeltaTime()
	{
		return "Processing took:" + delta + " ms.";
	}

	public XSLEnvironment getXSLEnvironment()
	{
		return xslenvironment;
	}

	/**
	 * Method to set the global xerces xml parser features
	 * 
	 * @param h Hashtable containing name,value pairs representing the xerces features/attributes to
	 * set
	 */
	public void setXmlParserFeatures(Hashtable h)
	{
		xml_parser_extra_features = h;
	}

	/**
	 * Method to set if dom engine can use java encodings
	 * 
	 * @param b boolean containing value to set encodings usage to
	 */
	public void setXmlParserAllowJavaEncodings(boolean b)
	{
		xml_allowjavaencodings = b;
	}

	/**
	 * Method to set optional external schema locations at dom engine level
	 * 
	 * @param s string containing references (space delimited) to the schema files (paraplu..xsd,
	 * 
	 * @../orders.xsd) or URIs to remote location paraplu..xsd,
	 * http://schemas.example/../orders.xsd).
	 */
	public void setExternalSchemaLocation(String s)
	{
		external_schema_location = s;
	}

	/**
	 * Method to set optional internal schema CV table for converting entity references into text
	 * values; in this case entity names are translated into CV names: the CV names need to be
	 * specified in a Hashtable passed to DomEngine ("entity reference" -> CV-name) this information
	 * is passed to JCEntityResolver
	 * 
	 * @param s Hashtable containing mapping of entity references to CV - names.
	 */
	public void setEntityReferenceCVTable(Hashtable s)
	{
		entityReferenceCVTable = s;
	}

	/**
	 * Method to set hidden entity debug in case of entity reference CV assignment
	 * 
	 * @param s boolean to allow/not allow verbose display of entity reference resolving
	 */
	public void setHiddenEntityDebug(boolean s)
	{
		hiddenentitydebug = s;
	}

	public Hashtable getEntityReferenceCVTable()
	{
		return entityReferenceCVTable;
	}

	/**
	 * Constructor, an extra step is put in automatically: this is to prevent MS-Windows dual lookup
	 * for xml-parser (with strange result). The DomEngine class will use Xerces XML-parser and
	 * Xalan XSL-transform.
	 */
	public DomEngine()
	{
		super();
		// These system properties are JVM-wide and set on every construction, so all JAXP lookups
		// in the process resolve to Xerces and Xalan from then on, not only those made by this
		// class.
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
		System.setProperty("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
		System.setProperty("javax.xml.transform.TransformerFactory",
				"org.apache.xalan.processor.TransformerFactoryImpl");
	}

	/**
	 * Method to retrieve an empty document that is using the xerces implementation.
	 * 
	 * @return resulting document.
	 */
	public Document getDocumentImplementation() throws ExceptionDomEngine
	{
		Document doc = null;
		doc = new org.apache.xerces.dom.DocumentImpl();
		return doc;
	}

	/**
	 * Method to convert EDI message (an InputStream) into a DOM implementation. Using the edifact
	 * implementation to match segments with segment definitions.
	 * 
	 * @param p_inputstream the InputStream containing edifact (any version).
	 * @param edienv the EdiEnvironment containing segments/versions to match with.
	 * @param debugprintwriter optional PrintWriter for debug display.
	 * @return resulting document.
	 */
	public Document convertEdi2Dom(InputStream p_inputstream, EdiEnvironment edienv, PrintWriter debugprintwriter)
			throws ExceptionEdiParser, IOException, ExceptionDomEngine
	{

		EdiParser myparser = new EdiParser(edienv);
		// Timers are reset first so a failing parse leaves delta at 0 rather than the previous
		// call's value.
		before = after = delta = 0;
		myparser.setDebugPrintWriter(debugprintwriter);

		myparser.setInputStream(p_inputstream);
		Edi2Dom edi2dom = new Edi2Dom(edienv);
		myparser.setListener(edi2dom);
		before = System.currentTimeMillis();

		try
		{
			myparser.parse();
		}
		catch (OutOfMemoryError ee)
		{
			System.out.println("DomEngine: OutofMemoryException:" + ee.getMessage());
			ee.printStackTrace();
			throw new OutOfMemoryError("DomEngine: OutofMemoryException:" + ee.getMessage());
		}
		after = System.currentTimeMillis();
		delta = after - before;

		return edi2dom.getDocument();
	}

	/**
	 * Method to validate an XML - file using the SimpleSAXParser. Method will raise exception if XML
	 * is not valid.
	 * 
	 * @param p_inputstream the InputStream containing xml (any version).
	 * @param validate boolean to indicate if a the xml needs to be validated against DTD/schema.
	 */
	public void validateXml(InputStream p_inputstream, boolean validate, boolean p_allowjavaencodings, String externalschema) throws ExceptionDomEngine
	{
		SimpleSAXParser p = new SimpleSAXParser();
		try
		{
			// The external schema is only applied when validating and when it is non-empty.
			if (validate && externalschema != null && externalschema.length()>0)
				p.external_schema_location = externalschema;
			p.allowjavaencodings = p_allowjavaencodings;
			if ( this.entityReferenceCVTable != null)
			{
				JCEntityResolver res = new JCEntityResolver();
				res.setCVtable(entityReferenceCVTable);
				res.setHiddenDebug(hiddenentitydebug);
				p.setEntityResolver(res);
			}
			
			p.validateXml(p_inputstream, validate);
		}
		catch (Exception e)
		{
			// Every failure, including parse and validation errors, is reported as an
			// ExceptionDomEngine carrying the original class name and message.
			throw new ExceptionDomEngine(
					"DomEngine.validateXml():ERROR validating:" + e.getClass().getName() + ":" + e.getMessage());
		}

	}

	/**
	 * Method to convert XML - file (an InputStream) into a DOM implementation. Using the xml
	 * implementation to match tags with dom information.
	 * 
	 * @param in the InputStream containing xml (any version).
	 * @param validate boolean to indicate if a the xml needs to be validated against DTD/schema.
	 * @return resulting document.
	 */
	public Document convertXml2Dom(InputStream in, boolean validate) throws ExceptionXmlParser, ExceptionDomEngine
	{

		XmlParser myparser = new XmlParser();
		
		myparser.allowjavaencodings=xml_allowjavaencodings;
		
		myparser.xmlparser_extra_features=xml_parser_extra_features;
		myparser.external_schema_location=this.external_schema_location;

		before = after = delta = 0;
		Document doc = null;

		// The entity resolver is only installed when a CV table was set; without one the parser's
		// default entity handling applies.
		if ( entityReferenceCVTable != null )
		{
			JCEntityResolver res = new JCEntityResolver();
			res.setCVtable(this.entityReferenceCVTable);
			res.setHiddenDebug(this.hiddenentitydebug);
			myparser.setEntityResolver(res);
		}
		
		before = System.currentTimeMillis();

		try
		{
			// Parser features, Java encodings and the schema location come from the engine-level
			// setters, not from call arguments.
			doc = myparser.parse(in, validate, null);
		}
		catch (OutOfMemoryError ee)
		{
			System.out.println("DomEngine: OutofMemoryException:" + ee.getMessage());
			ee.printStackTrace();
			throw new OutOfMemoryError("DomEngine: OutofMemoryException:" + ee.getMessage());
		}
		after = System.currentTimeMillis();
		delta = after - before;

		return doc;
	}

	/**
	 * Method to convert mrt data into a DOM tree. The implementation will use a DbDef record to
	 * match all fields/headers/subheaders etc...
	 * 
	 * @param p_inputstream InputStream containing mrt data
	 * @param dbdef DbDef containing all information to parse the mrt stream
	 * @param dropemptyelements boolean to specify if we need to take in account empty fields
	 * @param usefieldaliasses boolean to specify if we need to take in account (xml) aliassing
	 * specified in databasedef
	 * @param text_as_cdata boolean to specify if we wan't to use CDATA sections, preventing the xsl
	 * translator messing with multiple white space characters; mainly intended for text information
	 * @return resulting document.
	 */
	public Document convertMRT2Dom(InputStream p_inputstream, DbDef dbdef, boolean dropemptyelements,
			boolean usefieldaliasses, boolean text_as_cdata, boolean include_fieldcontainer)
			throws ExceptionMRTParser, ExceptionDomEngine
	{
		// An empty enforced encoding is passed along, handing the choice of encoding to MRTParser.
		return convertMRT2Dom(p_inputstream, dbdef, dropemptyelements, usefieldaliasses, text_as_cdata, include_fieldcontainer,"");
		
	}
	
	/**
	 * Method to convert mrt data into a DOM tree. The implementation will use a DbDef record to
	 * match all fields/headers/subheaders etc... A DbDefDatabase is converted via convertRDBMS2Dom.
	 * 
	 * @param p_inputstream InputStream containing mrt data
	 * @param dbdef DbDef containing all information to parse the mrt stream
	 * @param dropemptyelements boolean to specify if we need to take in account empty fields
	 * @param usefieldaliasses boolean to specify if we need to take in account (xml) aliassing
	 * specified in databasedef
	 * @param text_as_cdata boolean to specify if we wan't to use CDATA sections, preventing the xsl
	 * translator messing with multiple white space characters; mainly intended for text information
	 * @param enforced_encoding enforce java encoding if specified
	 * @return resulting document.
	 */
	public Document convertMRT2Dom(InputStream p_inputstream, DbDef dbdef, boolean dropemptyelements,
			boolean usefieldaliasses, boolean text_as_cdata, boolean include_fieldcontainer, String enforced_encoding)
			throws ExceptionMRTParser, ExceptionDomEngine
	{
		// A database definition is built straight from the database: the stream,
		// dropemptyelements, usefieldaliasses and enforced_encoding are ignored, and the timers
		// are not touched.
		if (dbdef instanceof DbDefDatabase)
			return convertRDBMS2Dom(dbdef, include_fieldcontainer, text_as_cdata);

		MRTParser myparser = null;
		myparser = new MRTParser();
		before = after = delta = 0;
		MRT2Dom mrt2dom = new MRT2Dom(dbdef.getName());
		mrt2dom.setDropEmptyElements(dropemptyelements);
		mrt2dom.setUseFieldAliasses(usefieldaliasses);
		mrt2dom.setTextAsCdata(text_as_cdata);
		mrt2dom.setIncludeFieldContainer(include_fieldcontainer);
		
		myparser.setEncoding(enforced_encoding);
		
		before = System.currentTimeMillis();
		try
		{
			myparser.parse(p_inputstream, dbdef, mrt2dom);
		}
		catch (OutOfMemoryError ee)
		{
			System.out.println("DomEngine: OutofMemoryException:" + ee.getMessage());
			ee.printStackTrace();
			throw new OutOfMemoryError("DomEngine: OutofMemoryException:" + ee.getMessage());
		}
		after = System.currentTimeMillis();
		delta = after - before;
		return mrt2dom.getDocument();
	}

	/**
	 * Method to convert RDBMS data into a DOM tree. The implementation will use a DbDefDatabase
	 * record to match all fields/headers/subheaders etc...
	 * 
	 * @param dbdef DbDef containing all information to parse the mrt stream
	 * @return resulting document.
	 */
	public Document convertRDBMS2Dom(DbDef dbdef, boolean include_fieldcontainer, boolean use_cdata) throws ExceptionMRTParser, ExceptionDomEngine
	{
		// The caller must pass a DbDefDatabase; any other DbDef throws a ClassCastException.
		RDBMS2Dom rdbms2dom = new RDBMS2Dom((DbDefDatabase) dbdef, include_fieldcontainer, use_cdata);
		rdbms2dom.buildDom();
		return rdbms2dom.getDocument();
	}

	/**
	 * Method to apply an InputStream xslinstream (xsl sheet) to a (DOM) document and write resulting
	 * xml document to the OutputStream.
	 * 
	 * @param doc DOM document to translate
	 * @param xslinstream InputStream to xsl tranformation
	 * @param xsloutstream OutputStream that will carry the output xml tree
	 * @param xslencoding string to put in the encoding attribute to.
	 * @param callingprogram_link Link to the java methods and functions that the xslt transformation
	 * will call (for table retrieving or other).
	 * @param stylesheetparams Properties object containing the parameters to pass to the style
	 * sheet
	 * @param xsldebugger (org.apache.xalan.trace.TraceListener item) to trace xsl processing
	 * @param xsldoc (DOM document) to the xsl stylesheet
	 * @param p_logging (Logging) object; this can be used to retrieve all logging methods defined
	 * in the logging object to write out program information
	 * @param outputnode (DOM Node) in this node, the resulting dom is placed (if outputnode is not
	 * null, the parameter xsloutstream can be set to null).
	 * @param outputprops (Properties) xslt output properties that can be defined in a stylesheet
	 * fragment (xsl fragment).
	 * @param tmpls (Templates) translates object originating from the getXslTemplates function
	 */
	public void applyXsl2Dom(Document doc, InputStream xslinstream, OutputStream xsloutstream, String xslencoding,
			LiaisonCallingProgram callingprogram_link, Properties stylesheetparams, XSLTDebugger xsldebugger, Node xsldoc, Logging p_logging,
			Node outputnode, Properties outputprops, Templates tmpls) throws ExceptionDomEngine
	{
		applyXsl2Dom(doc, null, xslinstream, xsloutstream, xslencoding, callingprogram_link, stylesheetparams, xsldebugger,
				xsldoc, p_logging, outputnode, outputprops, tmpls);
	}

	/**
	 * Method to apply an InputStream xslinstream (xsl sheet) to a (DOM) document and write resulting
	 * xml document to the OutputStream.
	 * 
	 * @param doc DOM document to translate
	 * @param xmlinstream InputStream to source information
	 * @param xslinstream InputStream to xsl tranformation
	 * @param xsloutstream OutputStream that will carry the output xml tree
	 * @param xslencoding string to put in the encoding attribute to.
	 * @param callingprogram_link Link to the java methods and functions that the xslt transformation
	 * will call (for table retrieving or other).
	 * @param stylesheetparams Properties object containing the parameters to pass to the style
	 * sheet
	 * @param xsldebugger (org.apache.xalan.trace.TraceListener item) to trace xsl processing
	 * @param xsldoc (DOM document) to the xsl stylesheet
	 * @param p_logging (Logging) object; this can be used to retrieve all logging methods defined
	 * in the logging object to write out program information
	 * @param outputnode (DOM Node) in this node, the resulting dom is placed (if outputnode is not
	 * null, the parameter xsloutstream can be set to null).
	 * @param outputprops (Properties) xslt output properties that can be defined in a stylesheet
	 * fragment (xsl fragment).
	 * @param tmpls (Templates) translates object originating from the getXslTemplates function
	 */
	public void applyXsl2Dom(Document doc, InputStream xmlinstream, InputStream xslinstream, OutputStream xsloutstream,
			String xslencoding, LiaisonCallingProgram callingprogram_link, Properties stylesheetparams, XSLTDebugger xsldebugger,
			Node xsldoc, Logging p_logging, Node outputnode, Properties outputprops, Templates tmpls) throws ExceptionDomEngine
	{

		TransformerFactory tFactory = null;
		Source xslsource = null;
		Transformer transformer = null;
		Result result = null;
		String ss = "";
		String customerror = "";
		int err_linenumber = 0;
		int err_columnnumber = 0;
		before = after = delta = 0;

		xslenvironment = null;
		StringWriter sw = new StringWriter();
		PrintWriter pw2 = new PrintWriter(sw);

		// A caller liaison that is itself an XSLEnvironment is reused as the error listener;
		// otherwise a fresh environment wraps it. Either way it is kept in xslenvironment for
		// getXSLEnvironment() after the call.
		if (callingprogram_link != null && callingprogram_link instanceof XSLEnvironment)
			xslenvironment = (XSLEnvironment) callingprogram_link;
		else
			xslenvironment = new XSLEnvironment();
		xslenvironment.setDiagnosticsOutput(pw2);
		xslenvironment.setLogging(p_logging);
		xslenvironment.setCallingProgramLiaison(callingprogram_link);

		try
		{

			tFactory = TransformerFactory.newInstance();
			tFactory.setErrorListener(xslenvironment);

			if (xsldoc == null)
				xslsource = new StreamSource(xslinstream);
			else
			{
				xslsource = new DOMSource(xsldoc);
			}

			// With precompiled Templates the xsl stream or xsldoc is ignored, and no compile step
			// runs.
			if (tmpls == null)
				transformer = tFactory.newTransformer(xslsource);
			else
				transformer = tmpls.newTransformer();

			// A non-null outputnode wins over xsloutstream; the result tree is placed under that
			// node.
			if (outputnode != null)
			{
				result = new DOMResult(outputnode);
			}
			else
			{
				result = new StreamResult(xsloutstream);
			}

			transformer.setErrorListener(xslenvironment);

			if (xsldebugger != null)
			{
				// The cast only holds for the Xalan transformer forced in the constructor; another
				// factory would throw a ClassCastException here, reported as an
				// ExceptionDomEngine.
				TransformerImpl impl = (TransformerImpl) transformer;
				impl.getTraceManager().addTraceListener(xsldebugger);
			}

			if (stylesheetparams != null && stylesheetparams.size() > 0)
			{
				Enumeration keys = stylesheetparams.keys();
				while (keys.hasMoreElements())
				{
					// Keys are turned to strings so that non-String keys still become parameter
					// names; their value comes from getProperty and is null if the stored value is
					// not a String.
					ss = "" + keys.nextElement();
					transformer.setParameter(ss, stylesheetparams.getProperty(ss));
				}
			}
			// Timing starts after setup, so delta measures the transform only.
			before = System.currentTimeMillis();

			// insert encoding information into the output

			if (xslencoding != null && xslencoding.trim().length() > 1)
			{
				transformer.setOutputProperty("encoding", xslencoding);
			}

			// Output properties are applied after the encoding, so an "encoding" entry here
			// overrides xslencoding; entries whose value is null are skipped.
			if (outputprops != null && outputprops.size() > 0)
			{

				String propkey = "";
				String propval = "";
				Enumeration en = outputprops.propertyNames();
				while (en.hasMoreElements())
				{
					propkey = (String) en.nextElement();
					propval = outputprops.getProperty(propkey);
					if (propval != null)
						transformer.setOutputProperty(propkey, propval);
				}
			}

			try
			{
				// The XML stream is used only when no document is given; if both are null a
				// DOMSource over null is transformed.
				if ( xmlinstream != null && doc == null)
					transformer.transform(new StreamSource(xmlinstream), result);
				else
					transformer.transform(new DOMSource(doc), result);
			}
			catch (OutOfMemoryError ee)
			{
				System.out.println("DomEngine: OutofMemoryException:" + ee.getMessage());
				ee.printStackTrace();
				// The OutOfMemoryError is rethrown as an IOException so the outer catch reports it
				// as an ExceptionDomEngine, with the diagnostics buffer attached, instead of
				// letting the error escape.
				throw new IOException("DomEngine: OutofMemoryException:" + ee.getMessage());
			}
			catch (TransformerException e)
			{
				// A ThreadDeath wrapped by the transformer is unwrapped and rethrown as is, so a
				// thread stop is never turned into an ExceptionDomEngine by the outer catch.
				if (e.getCause() instanceof ThreadDeath)
				{
					System.err.println("We got a thread killed!!!!!!");
					throw (ThreadDeath) e.getCause();
				}
				throw e;
			}
			after = System.currentTimeMillis();
			delta = after - before;
		}
		catch (Exception e)
		{
			err_linenumber = xslenvironment.getErrLineNumber();
			err_columnnumber = xslenvironment.getErrColumnNumber();
			pw2.flush();
			// A recorded extension runtime exception takes priority over the first-call exception
			// and the generic message, and its error code is copied onto the thrown exception.
			if (xslenvironment.getOtherInstance() != null && xslenvironment.getRuntimeException() != null)
			{
				ExtensionException ez = xslenvironment.getRuntimeException();
				customerror = ez.getClass().getName() + ":" + ez.getMessage();
				ExceptionDomEngine ede = new ExceptionDomEngine("DomEngine.applyXsl2Dom():ERROR:Exception2 calling extension:"
						+ customerror, err_linenumber, err_columnnumber);
				ede.setErrorCode(ez.getErrorCode());
				throw ede;
			}

			if (xslenvironment.getOtherInstance() != null && xslenvironment.getOtherInstance().getFirstCallException() != null)
			{
				Exception ez = xslenvironment.getOtherInstance().getFirstCallException();
				customerror = ez.getClass().getName() + ":" + ez.getMessage();
				throw new ExceptionDomEngine("DomEngine.applyXsl2Dom():ERROR:Exception2 calling extension:" + customerror,
						err_linenumber, err_columnnumber);
			}

			// The diagnostics written to pw2 by the XSLEnvironment during the transform are
			// appended to the message; pw2 was flushed first so the buffer holds everything
			// written.
			throw new ExceptionDomEngine(
					"DomEngine.applyXsl2Dom():ERROR:Exception:" + e.getClass().getName() + ":" + e.getMessage() + ":"
							+ sw.getBuffer(),
					err_linenumber, err_columnnumber);
		}

		// Extension failures may be recorded without the transform itself failing, so the same
		// checks run again after a normal return; err_linenumber and err_columnnumber are still 0
		// on this path.
		if (xslenvironment.getOtherInstance() != null && xslenvironment.getRuntimeException() != null)
		{
			ExtensionException ez = xslenvironment.getRuntimeException();
			customerror = ez.getClass().getName() + ":" + ez.getMessage();
			ExceptionDomEngine ede = new ExceptionDomEngine(
					"DomEngine.applyXsl2Dom():ERROR:Exception2 calling extension:" + customerror, err_linenumber, err_columnnumber);
			ede.setErrorCode(ez.getErrorCode());
			throw ede;
		}

		if (xslenvironment.getOtherInstance() != null && xslenvironment.getOtherInstance().getFirstCallException() != null)
		{
			Exception ez = xslenvironment.getOtherInstance().getFirstCallException();
			customerror = ez.getClass().getName() + ":" + ez.getMessage();
			throw new ExceptionDomEngine("DomEngine.applyXsl2Dom():ERROR:Exception calling extension:" + customerror, err_linenumber,
					err_columnnumber);
		}
	}

	/**
	 * Method to retrieve a Templates object (input xsl stylesheet represented as a dom (xsldoc) or
	 * an inputstream (xslinstream)).
	 * 
	 * @param xslinstream InputStream to xsl tranformation
	 * @param xsldoc (DOM document) to the xsl stylesheet
	 * @return resulting Templates object.
	 */
	public Templates getXslTemplates(InputStream xslinstream, Node xsldoc) throws ExceptionDomEngine
	{
		TransformerFactory tFactory = null;
		Source xslsource = null;
		Templates tmpls = null;
		before = after = delta = 0;

		try
		{
			tFactory = TransformerFactory.newInstance();
			if (xsldoc == null)
				xslsource = new StreamSource(xslinstream);
			else
				xslsource = new DOMSource(xsldoc);

			before = System.currentTimeMillis();
			tmpls = tFactory.newTemplates(xslsource);
			after = System.currentTimeMillis();
			delta = after - before;
		}
		catch (Exception e)
		{
			throw new ExceptionDomEngine(
					"DomEngine.getXslTemplates():ERROR:Exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
		return tmpls;
	}

	/**
	 * Method to apply an xpath to a document/node and create a new tree (document) with a provided
	 * root tagname.
	 * 
	 * @param doc the document to which the xpath will be applied
	 * @param xpath String specifying the xpath to apply
	 * @param roottag String specifying the tag-name to use as root for the newly created tree
	 * (document).
	 * @return Document containing the cut-out which corresponds to the xpath restrictions
	 */
	public Document applyXPath2Dom(Document doc, String xpath, String roottag) throws ExceptionDomEngine
	{
		Node xnode = null;
		// A document without a document element gives a null root and XPathAPI is then evaluated
		// against null.
		Node inputroot = (Node) doc.getDocumentElement();
		NodeIterator nl = null;
		Document returnvalue = null;
		Element xel = null;
		before = after = delta = 0;

		try
		{
			before = System.currentTimeMillis();
			returnvalue = new org.apache.xerces.dom.DocumentImpl();
			Element outputroot = returnvalue.createElement(roottag);
			returnvalue.appendChild(outputroot);

			nl = org.apache.xpath.XPathAPI.selectNodeIterator(inputroot, xpath);
			// Returns null rather than an empty tree when no iterator is produced; an xpath
			// matching nothing gives the root element alone.
			if (nl == null)
				return null;
			while ((xnode = nl.nextNode()) != null)
			{
				// Attributes cannot be appended as children, so each matched attribute becomes an
				// element of the same name holding its value as text; e.g. @id="7" yields
				// <id>7</id>.
				if (xnode.getNodeType() == Node.ATTRIBUTE_NODE)
				{
					String s = xnode.getNodeValue();
					xnode = (Node) returnvalue.createElement(xnode.getNodeName());
					xnode.appendChild((Node) returnvalue.createTextNode(s));
					outputroot.appendChild(xnode);
				}
				else
				{
					// Other nodes are deep-copied into the new document; the source document is
					// left unchanged.
					xnode = returnvalue.importNode(xnode, true);
					outputroot.appendChild(xnode);
				}
			}
			after = System.currentTimeMillis();
			delta = after - before;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ExceptionDomEngine(
					"DomEngine.applyXPath2Dom():ERROR:Exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
		return returnvalue;
	}

	/**
	 * Method to apply an xpath to document and return the corresponding nodes as an array.
	 * 
	 * @param doc the document to which the xpath will be applied
	 * @param xpath String specifying the xpath to apply
	 * @return nodearray containing the nodes to which the xpath applies (if something was found,
	 * else null)
	 */
	public Node[] getNodeList4XPath(Document doc, String xpath) throws ExceptionDomEngine
	{
		Node xnode = null;
		Node inputroot = (Node) doc.getDocumentElement();
		NodeIterator nl = null;

		try
		{
			nl = org.apache.xpath.XPathAPI.selectNodeIterator(inputroot, xpath);
			if (nl == null)
				return null;

			Vector v = new Vector();
			while ((xnode = nl.nextNode()) != null)
			{
				v.addElement(xnode);
			}
			int nodecount = v.size();
			// No matches give null, not an empty array, so callers must check for null.
			if (nodecount < 1)
				return null;

			Node[] returnvalue = new Node[nodecount];
			for (int i = 0; i < nodecount; i++)
				returnvalue[i] = (Node) v.elementAt(i);
			return returnvalue;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ExceptionDomEngine(
					"DomEngine.getNodeList4XPath():ERROR:Exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
	}

	/**
	 * Method to retrieve the xpath of the specified node. The xpath is retrieved as a String.
	 * 
	 * @param p_node the node for which we need to get the xpath
	 * @return xpath corresponding to the node (if existing)
	 */
	public String getXPath(Node p_node) throws ExceptionDomEngine
	{
		Node xnode = null;
		if (p_node == null)
			return null;
		String returnvalue = "";
		int level = 0;
		int tempi = 0;

		try
		{
			xnode = p_node;

			// The walk starts at the parent, so the node's own name is never part of the result; a
			// node at depth 3 gives "#document/root/a" before trimming.
			while ((xnode = xnode.getParentNode()) != null)
			{
				if (level == 0)
					returnvalue = xnode.getNodeName();
				else
					returnvalue = xnode.getNodeName() + "/" + returnvalue;
				level++;
			}
			// Cutting at the first '/' drops the "#document" prefix but keeps the slash, e.g.
			// "#document/root/a" becomes "/root/a". A node directly under the document gives
			// "#document", and one without a parent gives "".
			tempi = returnvalue.indexOf("/");
			if (tempi > 0)
				returnvalue = returnvalue.substring(tempi);
			return returnvalue;

		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ExceptionDomEngine(
					"DomEngine.getXPath():ERROR:Exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
	}

	/**
	 * Method to apply an xpath to document and return the nodetext for a n-th occurence (specified
	 * by nodecount).
	 * 
	 * @param doc the document to which the xpath will be applied
	 * @param xpath String specifying the xpath to apply
	 * @param nodecount int specifying which occurence of nodetext (for nodes found wth the xpath) we
	 * are interested in
	 * @return String containing contents of the n-th occurence of node -> text retrieved from the
	 * xpath (if found nodecount must be between 1 and occurence_count); else null
	 */
	public String getXPathOccurrence(Document doc, String xpath, int nodecount) throws ExceptionDomEngine
	{
		Node[] nodes = getNodeList4XPath(doc, xpath);
		// nodecount is 1-based; 0, negatives below... a negative value passes this check but never
		// equals a loop index, so null is returned as well.
		if (nodes == null || nodes.length == 0 || nodecount == 0 || nodecount > nodes.length )
			return null;
		int ii = nodes.length;
		String s = null;
		Node node=null;
		for (int i = 1; i<=ii; i++)
		{
			if ( i == nodecount)
			{
				node = nodes[i-1];
				node = node.getFirstChild();
				// Only a first child that is text or CDATA is read; an element with leading
				// whitespace before a child element, or with a child element first, yields null.
				if ( node != null && (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE))
					s = node.getNodeValue();
				break;
			}
			
		}

		return s;

	}

	/**
	 * Method to to add a node or nodetree to an existing document
	 * 
	 * @param doc the document to which the node will be added
	 * @param p_node the node or nodetree to be added
	 * @param insertbefore boolean indicating if the node should be inserted in the beginning of the
	 * target tree (true) or added at the end(false)
	 */
	public void addNodeTreeToDocument(Document doc, Node p_node, boolean insertbefore) throws ExceptionDomEngine
	{
		Node node = p_node;

		// A whole document is reduced to its document element, since a Document node cannot be
		// imported.
		if (p_node instanceof Document)
		{
			node = ((Document) p_node).getDocumentElement();
		}

		Node rootnode = (Node) doc.getDocumentElement();
		Node xnode = node;

		// The node is deep-copied into doc, so p_node's own tree is not modified.
		xnode = doc.importNode(node, true);

		if (insertbefore)
		{
			Node znode = rootnode.getFirstChild();
			if (znode == null)
				rootnode.appendChild(xnode);
			else
				rootnode.insertBefore(xnode, znode);
		}
		else
		{
			rootnode.appendChild(xnode);
		}
	}

	/**
	 * Method to convert dom to edi-file.
	 * 
	 * @param doc: dom-object whose contents will be converted
	 * @param out: outputstream to which the result will be written
	 * @param mstruc: edi-message structure to use
	 * @param edistandard: edi standard to use
	 */
	public void Dom2EDI(Document doc, OutputStream out, EdiMessageStructure mstruc, EdiStandard edistandard,
			Properties props) throws ExceptionDomEngine, ExceptionEdiWriter
	{
		before = after = delta = 0;
		EdiWriter ediwriter = new EdiWriter();
		ediwriter.setEdiMessageStructure(mstruc);
		ediwriter.setEdiStandard(edistandard);
		ediwriter.setProperties(props);
		before = System.currentTimeMillis();
		ediwriter.writeEDI(out, doc);
		after = System.currentTimeMillis();
		delta = after - before;
	}

	/**
	 * Method to create a new (dom-)document and import a copy of an existing node-tree into it.
	 * 
	 * @param node the node tree that will be copied into the document
	 * @return Document owning the copied tree
	 */
	public Document createDocumentFromNode(Node node) throws ExceptionDomEngine
	{
		Document doc = null;
		doc = new DocumentImpl();
		Node xnode = doc.importNode(node, true);
		doc.appendChild(xnode);
		return doc;
	}

	/**
	 * Method to create (a new) empty document with the specified tag as document element tag
	 * (basically creating the document with root tag)
	 * 
	 * @param rootname String specifying the document tag.
	 */
	public static Document createNewDocument(String rootname) throws ExceptionDomEngine
	{
		Document doc = null;
		doc = new DocumentImpl();
		Node root = (Node) doc.createElement(rootname);
		doc.appendChild(root);
		return doc;

	}

	/**
	 * Method to create (a new) empty document with the specified tag as document element tag
	 * (basically creating the document with root tag)
	 * 
	 * @param qualified_rootname String specifying the document tag in a qualified form.
	 * @param nsuri String specifying the namespace uri
	 */
	public static Document createNewDocument(String qualified_rootname, String nsuri) throws ExceptionDomEngine
	{
		Document doc = null;
		doc = new DocumentImpl();
		Node root = (Node) doc.createElementNS(nsuri, qualified_rootname);
		doc.appendChild(root);
		return doc;

	}

	/**
	 * Method wraps the specified node in a new document, using rootname as root tag for the
	 * document.
	 * 
	 * @param rootname String specifying the document tag.
	 */
	public Document wrapNodeInDocument(Node node, String rootname) throws ExceptionDomEngine
	{
		Document doc = null;
		doc = new DocumentImpl();
		Node root = (Node) doc.createElement(rootname);
		doc.appendChild(root);
		Node xnode = null;
		xnode = doc.importNode(node, true);
		root.appendChild(xnode);
		return doc;

	}

	/**
	 * Method to dump (to serialize as xml) a dom-document (based on the given) outputformat to the
	 * specified output stream. When specifying the encoding, be aware of the encoding name mapping
	 * used by Sun Java implementation (see: java.io Sun documentation, internationalization
	 * support/native-ascii conversion).
	 * 
	 * @param doc Document to dump
	 * @param outstream OutputStream to write to.
	 * @param encoding String Value indicating the output encoding to use (uses JAVA encoding naming,
	 * see: java.io Sun Java documentation.
	 * @param method String value indicating the xml -output method (xml, html...)
	 * @param indenting Integer indicating (if value greater than 0) if output must be indented
	 * according to tag hierarchy.
	 */
	public static void dumpDom(Document doc, OutputStream outstream, String encoding, String method, int indenting)
			throws ExceptionDomEngine
	{
		try
		{
			OutputFormat format = new OutputFormat(doc);
			// As with the xsl encoding, a method or encoding of one character or less after
			// trimming is ignored and the serializer defaults stay.
			if (method != null && method.trim().length() > 1)
				format.setMethod(method);
			if (encoding != null && encoding.trim().length() > 1)
				format.setEncoding(encoding);
			// Indentation uses the platform line separator, so output differs in line endings
			// between operating systems.
			if (indenting > 0)
			{
				format.setIndenting(true);
				format.setIndent(indenting);
				String ss = System.getProperty("line.separator");
				if (ss != null)
					format.setLineSeparator(ss);
			}

			
			XMLSerializer serial = new XMLSerializer(outstream, format);

			// As a DOM Serializer
			serial.asDOMSerializer();
			serial.serialize(doc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ExceptionDomEngine(
					"DomEngine.dumpDom():ERROR: exception caught:" + e.getClass().getName() + ":" + e.getMessage());
		}

	}

	/**
	 * Method to walk all node trees of a document; no nodes are removed.
	 * 
	 * @param doc Document to walk
	 */
	public void stripDom(Document doc) throws ExceptionDomEngine
	{
		// The walk visits every node but changes nothing, so the document is left as it was.
		NodeList nl = null;
		Node node = null;
		int nllength = 0;

		try
		{
			nl = doc.getChildNodes();
			nllength = nl.getLength();
			for (int i = 0; i < nllength; i++)
			{
				node = nl.item(i);
				stripNodeTree(node, 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ExceptionDomEngine(
					"DomEngine.stripDom():ERROR: exception caught:" + e.getClass().getName() + ":" + e.getMessage());
		}
	}

	/**
	 * Method to recursively walk a nodetree; TEXT_NODE nodes are left untouched.
	 * 
	 * @param node Node object to walk
	 * @param recursivelevel int indicating level of tree recursivity
	 */
	private final static void stripNodeTree(Node node, int recursivelevel)
	{
		NodeList nl = null;
		int nllength = 0;

		nl = node.getChildNodes();
		if (nl != null)
		{
			nllength = nl.getLength();
			for (int i = 0; i < nllength; i++)
			{
				// The parameter node is reused as the loop variable; recursion always passes level
				// 0, so recursivelevel carries no depth.
				node = nl.item(i);
				stripNodeTree(node, 0);
			}
		}
		else if (node.getNodeType() == Node.TEXT_NODE)
		{
		}
	}

	/**
	 * Method to write out the contents of the inputstream as an mrt record (as inputstream (This
	 * stream can it self be seen as an mrt stream, the record has the same amount of fields as the
	 * record specified in the DbDef parameter and the order of the fields is identical)).
	 * 
	 * @param dbdef DbDef definition object
	 * @param out OutputStream to write data to
	 * @param in InputStream to data that needs to be written
	 * @return int specifying how many characters where written for the new record.
	 */
	public int writeMRT_from_xmlstream(DbDef dbdef, OutputStream out, InputStream in, String inencoding,
			DbDefConversionRules p_dbdefrules, Logging p_logging, boolean has_fieldcontainer)
			throws ExceptionDomEngine, ExceptionMRTWriter
	{
		return writeMRT_from_xmlstream( dbdef,  out,  in,  inencoding,  p_dbdefrules,  p_logging,  has_fieldcontainer, "");
		
	}
	/**
	 * Method to write out the contents of the inputstream as an mrt record (as inputstream (This
	 * stream can it self be seen as an mrt stream, the record has the same amount of fields as the
	 * record specified in the DbDef parameter and the order of the fields is identical)).
	 * 
	 * @param dbdef DbDef definition object
	 * @param out OutputStream to write data to
	 * @param in InputStream to data that needs to be written
	 * @return int specifying how many characters where written for the new record.
	 */
	public int writeMRT_from_xmlstream(DbDef dbdef, OutputStream out, InputStream in, String inencoding,
			DbDefConversionRules p_dbdefrules, Logging p_logging, boolean has_fieldcontainer, String outencoding)
			throws ExceptionDomEngine, ExceptionMRTWriter
	{
		int tempi = 0;
		MRTSAXListener saxlistener = new MRTSAXListener();
		saxlistener.allowjavaencodings=xml_allowjavaencodings;
		saxlistener.external_schema_location=external_schema_location;
		saxlistener.setOutEncoding(outencoding);
		
		saxlistener.xmlparser_extra_features=xml_parser_extra_features;
		before = after = delta = 0;
		before = System.currentTimeMillis();

		// tempi is the count of characters written for the record, as returned by the listener.
		tempi = saxlistener.parse(dbdef, out, in, inencoding, p_dbdefrules, p_logging, has_fieldcontainer);

		after = System.currentTimeMillis();
		delta = after - before;

		return tempi;
	}

	/**
	 * RECURSIVE method to traverse the dom-tree & write out all elements and their childelements
	 * with value; the value will be put in a vector as below; the vector will be used later on for
	 * linedropping when translating the tree with an existing stylesheet. The method applies as few
	 * filtering operations as possible
	 * 
	 * @param nl: NodeList to process
	 * @param recursivelevel: integer indicating current level in xml tree (must be 0 for initial
	 * call)
	 * @param p_xpath: String containing the xpath to the origin of the Nodelist nl (leave "" for
	 * top)
	 * @param childcount: integer indicating how manyth child element we are
	 * @param v: vector object where values are added to (beware to initialize before 1st call)
	 */
	public void dom2XPathVector(Document doc, NodeList nl, int recursivelevel, String p_xpath, int childcount, Vector v)
			throws Exception
	{

		Node node = null;
		Node xnode = null;
		NodeList nl2 = null;
		String xmltag = "";
		String xpath = p_xpath;
		int mycount = 0;

		if (nl == null) return;

		// At the top level the root element name starts the xpath, so the initial call must pass
		// the document's own child list; doc must have a first child or a NullPointerException
		// follows.
		if (recursivelevel == 0)
		{
			// doc should be passed. Document does not accept non-white text
			// nodes immediately below it

			node = doc.getFirstChild();
			xmltag = node.getNodeName();
			xpath += xmltag;
		}

		for (int i = 0; i < nl.getLength(); i++)
		{

			node = nl.item(i);

			// if child type=element and has childnodes traverse it..else if has
			// nodevalue, then write nodevalue.

			short nodetype = node.getNodeType();

			if (nodetype == Node.ELEMENT_NODE)
			{
				xmltag = node.getNodeName();
				nl2 = node.getChildNodes();
				if (nl2 != null)
				{
					// mycount counts element siblings seen so far, so each child element is passed
					// its position among element siblings, starting at 0.
					dom2XPathVector(doc, nl2, recursivelevel + 1, xpath + "/" + xmltag, mycount, v);
				}
				mycount++;
			}
			else if (nodetype == Node.TEXT_NODE)
			{
				// Whitespace-only text is skipped, while CDATA sections are always recorded, even
				// when blank.
				if (!node.getNodeValue().trim().equals(""))
				{
					v.addElement(new XPathItem(xpath, false, recursivelevel, childcount, node.getNodeValue(), null));
				}
			}
			else if (nodetype == Node.CDATA_SECTION_NODE)
			{
				v.addElement(new XPathItem(xpath, true, recursivelevel, childcount, node.getNodeValue(), null));
			}
		}
	}

	/**
	 * Method to return an array of strings containing the package + classnames of the extensions
	 * that have an XSLEnvironmentLink method, for which parameterinfo has been implemented (DomEngine links
	 * into LiaisonParameters.
	 * 
	 * @return String[] containing package+classname of extensions.
	 */
	public static String[] getExtensionList()
	{
		return XSLEnvironment.getExtensionList();
	}

	/**
	 * Method to return the parameter information (vector containing strings) for the specified
	 * extensionname. If no information can be retrieved "" is returned for the corresponding record
	 * in the vector
	 * 
	 * @param extensionname String containing the extensionname (packagename+classname)
	 * @return Vector containing strings with information.
	 */
	public static java.util.Vector getExtensionParameters(String extensionname)
	{
		return XSLEnvironment.getParameters(extensionname);
	}

	public static void insertXSLRef(String xslref, Document doc) throws ExceptionDomEngine
	{
		try
		{

			// xslref is put between single quotes as is, so a reference containing a quote breaks
			// the pseudo-attributes.
			ProcessingInstruction pi = doc.createProcessingInstruction("xml-stylesheet", "type='text/xsl' href='" + xslref + "'");

			Element rootnode = doc.getDocumentElement();
			// The instruction goes before the document element, so the document must already have
			// one.
			doc.insertBefore(pi, rootnode);

		}
		catch (Exception e)
		{
			throw new ExceptionDomEngine(
					"DomEngine.insertXSLRef():ERROR inserting xslref in document: exception caught:" + e.getClass().getName()
							+ ":" + e.getMessage());
		}
	}

}
