/*
 * Checks that a request's content is well-formed XML, optionally schema-valid, and that each
 * enabled stylesheet of its mapping set runs on it without error, reporting the outcome in a
 * ContentValidationResponse. validate first rejects content above the mapping set's size limit and
 * then parses the stream with a Xerces SAX parser. It then optionally hands the content to the
 * DocRouter check, and finally converts the content to a DOM and applies each enabled XSL mapping
 * in turn. The first failure stops the sequence, and its code, message and, where known, line and
 * column are stored in the response.
 */
package be.obvovik.jc.core;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.parsers.ExceptionXmlParser;
import be.obvovik.dommapper.engine.parsers.JCEntityResolver;
import be.obvovik.dommapper.engine.parsers.SimpleSAXParser;
import be.obvovik.jc.jobmanager.ContentValidationRequest;
import be.obvovik.jc.jobmanager.ContentValidationResponse;
import be.obvovik.tools.Logging;
import be.obvovik.tools.NullOutputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.xerces.parsers.SAXParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;


public class XMLContentValidate {

	public static final String VERSION = "1.0.001 (02/04/2004)";

	/**
	 * A result of 0 in the response means success. The request supplies the content stream, size,
	 * daemon configuration and mapping set, and jr expands keywords in configured file names and
	 * stylesheet parameters.
	 */
	public ContentValidationResponse validate(ContentValidationRequest req,Logging plogging,JCJobRunner jr) {
		ContentValidationResponse resp = new ContentValidationResponse();
		resp.set__contenttype(Constants.CONTENTTYPE_XML);

		JCEntityResolver res = null;
		// An entity resolver is installed only when the daemon configuration has an entity
		// reference conversion table; otherwise the parser resolves entities itself.
		if (req.getDaemon().getCfg().get__entityref_conversiontable() != null) {
		  res = new JCEntityResolver();
		  res.setCVtable(req.getDaemon().getCfg().get__entityref_conversiontable());
		}

		DOMMappingSet mapset = req.getMapset();

		//Check if content size is bigger than admitted
		if (mapset.get__in_xml_maxinputsize() < req.getContentSize()) {
		  resp.set__result(ContentValidationResponse.ERROR_MESSAGE_TOO_BIG);
	      resp.set__errormsg("Content is too big");
	      return resp;
		}

	  try {
  		//
  		// Create the parser
  		//
  		InputSource input = null;

		input = new InputSource(req.getInputStream());
  		SAXParser reader = new SAXParser();

  		reader.setErrorHandler(new SimpleSAXParser.MyXmlErrorHandler());
  		// Both features are switched on together for schema validation; without the mapping set's
  		// flag, only well-formedness is checked.
  		if (mapset.get__in_xml_validateschema()) {
    		reader.setFeature("http://xml.org/sax/features/validation", true);
    		reader.setFeature("http://apache.org/xml/features/validation/schema", true);
  		}
  		reader.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
  		// External general and parameter entities are not loaded, so their content is not pulled
  		// into the parse.
  		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
  		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        //Check if external schema location is specified. In this case, we need to set the corresponding property
        String external_schema_location = jr.substituteKeywords(mapset.get__in_xml_misc1(),0);
        // A non-empty expanded location supplies the schema for documents whose elements have no
        // namespace.
        if (external_schema_location!=null && external_schema_location.length()>0) {
            reader.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", external_schema_location);
        }

  		if (res != null) reader.setEntityResolver(res);

        //
        // Start parsing
        //
        reader.parse(input);


	  } catch (SAXParseException err) {
           // SAXParseException is caught before its superclass SAXException so that its line,
           // column and system id reach the response.
           String temps2 = "   " + err.getMessage();
		         String temps1 = "** Parsing error" +
		         ", line " + err.getLineNumber() +
		         ", uri " + err.getSystemId();
		  resp.set__errorcolnum(err.getColumnNumber());
	      resp.set__errorlinenum(err.getLineNumber());
	      resp.set__errormsg("Xml parse ERROR (SAXParseException):" + temps1 + temps2);
	      resp.set__result(ContentValidationResponse.ERROR_XML_PARSE);

      } catch (SAXException e) {
         // A SAXException may wrap another exception. The wrapped one supplies the message, and it
         // supplies line and column only when it is itself a SAXParseException.
         Exception x = e;
         if (e.getException() != null)
            x = e.getException();
         if (x instanceof SAXParseException) {
			  resp.set__errorcolnum(((SAXParseException)x).getColumnNumber());
		      resp.set__errorlinenum(((SAXParseException)x).getLineNumber());
	      }
	      resp.set__errormsg("Xml parse ERROR (SAXException):" + x.getMessage());
		  resp.set__result(ContentValidationResponse.ERROR_XML_PARSE);
	  } catch (IOException ee) {
          resp.set__errormsg("Xml parse ERROR (Exception):" + ee.getMessage());
          resp.set__result(ContentValidationResponse.ERROR_IO_EXCEPTION);
      } finally {
          // The stream is closed whether or not parsing failed, and an error while closing is
          // ignored.
          try {	req.closeInputStream(); } catch (IOException ee) {}
      }

	     // Any non-zero result set by the catches above ends validation, so DocRouter and the
	     // stylesheets see only content that parsed.
	     if (resp.get__result() != 0) {
	       return resp;
	     }

	     //Now we have a valid XML file, so call DocRouter daemon to give it a go
	     if (req.get__checkdrdaemon() && req.get__drdaemonurl() != null) {
	       // Runs only when the request asks for the check and names a DocRouter URL.
	       ContentValidate.checkDocRouter(req,resp,"application/xml");
	     }

	     //Now we check if we need to apply some XSL transforms to the XML file
	     if (mapset.get__dommaps()==null) {return resp;}
	     DOMMapping[] dommaps = mapset.get__dommaps();
	     DOMMapping mapping = null;

	     DomEngine de = new DomEngine();
	     for (int i=0;i<dommaps.length;i++) {
		   mapping = dommaps[i];
		   // Disabled mappings are skipped. Each enabled one converts the content to a DOM afresh,
		   // so the request must hand out its input stream again on every pass, and the finally
		   // block closes it each time.
		   if (mapping.get__enabled()) {
		     String xslfile = jr.substituteKeywords(mapping.get__transform_xslfilename(),0);
			 String xslparams = jr.substituteKeywords(mapping.get__transform_stylesheetparameters(),0);
			 Properties props = ContentValidate.getXSLParams(xslparams);
             InputStream xslin = null;   //this is defined out of the "try" block, so the finally block can reference it
		     try {
				 // The transform's output goes to a NullOutputStream, since only whether the
				 // stylesheet runs without error matters here.
				 NullOutputStream out = new NullOutputStream();
				 Document doc = de.convertXml2Dom(req.getInputStream(), false);
				 xslin = new FileInputStream(xslfile);
				 de.applyXsl2Dom(doc, xslin, out, null, null, props, null, null, plogging, null, null, null);
				 out.close();
			 } catch (ExceptionXmlParser e) {
		         resp.set__result(ContentValidationResponse.ERROR_XML_PARSE);
				 resp.set__errormsg("xml File parsing error: Original error code:" + e.getErrorCode() + "; original error message:" + e.getMessage());
				 return resp;
			 } catch (ExceptionDomEngine e) {
				 // An engine error code of 0 is replaced by ERROR_APPLY_XSL; any other code is
				 // passed through as the response result.
				 if (e.getErrorCode()==0) {
                     resp.set__result(ContentValidationResponse.ERROR_APPLY_XSL);
                 } else {
                     resp.set__result(e.getErrorCode());
                 }
                 // The message comes from the XSL environment's runtime exception, or else from
                 // the first-call exception of its other instance. When neither exists, no message
                 // is set, but line and column are still copied.
                 if (de.getXSLEnvironment().getRuntimeException() != null) {
                     resp.set__errormsg("ExceptionDomEngine during applying stylesheet:" + de.getXSLEnvironment().getRuntimeException().getMessage());
                 } else if (de.getXSLEnvironment().getOtherInstance() != null && de.getXSLEnvironment().getOtherInstance().getFirstCallException() != null) {
                     resp.set__errormsg("ExceptionDomEngine during applying stylesheet:" + de.getXSLEnvironment().getOtherInstance().getFirstCallException().getMessage());
                 }
                 resp.set__errorlinenum(de.getXSLEnvironment().getErrLineNumber());
                 resp.set__errorcolnum(de.getXSLEnvironment().getErrColumnNumber());

		         return resp;
			 } catch (IOException e) {
				 resp.set__result(ContentValidationResponse.ERROR_IO_EXCEPTION);
				 resp.set__errormsg("IOException during applying stylesheet:" + e.getMessage());
				 return resp;
            } finally {
                try {
                  if (xslin != null) xslin.close();
                  req.closeInputStream();
                } catch (IOException e) {}
            }
		   }
	     }

	     // Reached after every enabled stylesheet ran without error.
	     return resp;
  	}


}
