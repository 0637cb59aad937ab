package be.obvovik.dommapper.engine.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XmlParser is a convenience class to load a parse a XML document 
 * and return the result (in a DOM Document).
 */
public class XmlParser implements ErrorHandler
{
   /**
    * The current version of this class.
    */
   public static final String VERSION = "1.0.024 (05/08/2003)";
   
   private SAXParseException myerror = null;
   private SAXParseException myfatalerror = null;
   private SAXParseException mywarning = null;
   /**
    * allowjavaencodings switches on the Xerces feature
    * "allow-java-encodings", which lets the parser accept
    * Java encoding names.
    */
   public boolean allowjavaencodings = false;
   /**
    * external_schema_location is used to point to an XML schema location
    * (without namespace). It forces XSD validation when the input doc doesn't
    * have a hint towards a XSD-definition.<br>
    * Leave this to a null String to keep the default behaviour.
    */
   public String external_schema_location = null;
   /**
    * xmlparser_extra_features is an optional Hashtable of key/value pairs that are
    * passed as options to the used XMLParser: a Boolean value is set as a feature,
    * a String value is set as a property. Other values are ignored.<br>
    * A null value = not used.
    */
   public Hashtable xmlparser_extra_features = null; 
   /**
    * Is used if needed to handle externalized Resources
    */
   EntityResolver resolver = null;
   
   public XmlParser()
   {
		super();
	}

	/**
	 * 
	 * @see org.xml.sax.EntityResolver
	 * @param res
	 */
	public void setEntityResolver(EntityResolver res)
	{
		this.resolver = res;
	}
	
	/**
	 * Returns the EntityResolver configured
	 * for this Parser. Can be <b>null</b>.
	 * 
	 * @see org.xml.sax.EntityResolver
	 * @return EntityResolver to be used or <b>null</b> if n/a
	 */
	public EntityResolver getEntityResolver() { return resolver; }
	/**
    * Uses the default xerces parser to generate a DOM Document 
    * from the given InputStream.
    *
    * @param input, a XML document to be parsed.
    * @param validateschema, a boolean indicating if the parsing
    * 		 must occur withschema validation!
    * @param parserInstance, the actual parser instance to handle the parsing
    * 		 (a new one is created when null)
    * @return a DOM Document corresponding to the given InputStream.
    */
   public Document parse(InputStream input, boolean validateschema, DOMParser parserInstance) throws ExceptionXmlParser
   {
      Document returnvalue = null;
      DOMParser myparser = parserInstance;
      
      if (myparser == null)
      {
		 myparser = new DOMParser();
      }

      // -1- Set optionals
      if (resolver!=null)
      {
		myparser.setEntityResolver(resolver);
      }
      

      InputSource insource = null;

      // The three slots are cleared on each call so a reused XmlParser does not report a problem
      // left over from an earlier document.
      myerror = null;
      myfatalerror = null;
      mywarning = null;

      try
      {
         // This object is registered as the handler, so Xerces reports problems through error,
         // fatalError and warning instead of aborting; the results are checked after parse
         // returns.
         myparser.setErrorHandler(this);
         if (validateschema==true)
         {
            // validation on
	    myparser.setFeature("http://xml.org/sax/features/validation" , true);
	    myparser.setFeature("http://apache.org/xml/features/validation/schema" , true);
	    myparser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd" , true);
         }
         else
         {
            // validation off
	    myparser.setFeature("http://xml.org/sax/features/validation" , false);
	    myparser.setFeature("http://apache.org/xml/features/validation/schema" , false);
	    myparser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd" , false);
         }

         // External entities are not resolved
         myparser.setFeature("http://xml.org/sax/features/external-general-entities", false);
         // Both external entity kinds are always switched off, after the validation block, so
         // validateschema never turns them back on.
         myparser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

         if (allowjavaencodings==true)
         {
		    myparser.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
         }
         
         if (external_schema_location!=null)
         {
        	 // Only set when non-null; the property name is passed as it stands, so the value must
        	 // be a schema location usable without a namespace.
        	 myparser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", external_schema_location);
         }
         
         // Additional features for this parser, given in a hashtable?
         if (xmlparser_extra_features!=null)
         {
        	 String key = "";
        	 Object value = null;
        	 Enumeration keys = xmlparser_extra_features.keys();
        	 while (keys.hasMoreElements()) 
        	 {
        		 // Get Key name
        		 key = ""+keys.nextElement();
        		 // Get Corresponding Value
        		 value = xmlparser_extra_features.get(key);
        		 if (value instanceof Boolean) 
        		 { 
               	   // Extra features are applied last, so they can override any feature set above,
               	   // including validation and external entities.
               	   myparser.setFeature(key, ((Boolean)value).booleanValue());
        		 }
        		 else if (value instanceof String)
        		 {
        	   	   myparser.setProperty(key, (String)value);
        		 }
        	 }
         }
         
	 insource = new InputSource(input);
	 myparser.parse(insource);

         returnvalue = myparser.getDocument();

	 // The DOMParser calls the ErrorHandler callback methods (warning, error or fatal error)!
         
         // Check for specific handler problems...
	 if (myfatalerror!=null)
	 {
            String temps1 = "ERROR Xml Parsing: FATAL : line "+myfatalerror.getLineNumber()+", uri "+myfatalerror.getSystemId();
            String temps2 = "   "+myfatalerror.getMessage();
			throw new ExceptionXmlParser(temps1+temps2);
	 }
	 if (myerror!=null)
	 {
            String temps1 = "ERROR Xml Parsing: NON-FATAL: line "+myerror.getLineNumber()+", uri "+myerror.getSystemId();
            String temps2 = "   "+myerror.getMessage();
            myerror.printStackTrace();
			throw new ExceptionXmlParser(temps1+temps2);
	 }
	 // Even a warning fails the whole parse; the built document is then discarded.
	 if (mywarning!=null)
	 {
            String temps1 = "ERROR Xml Parsing: WARNING: line "+mywarning.getLineNumber()+", uri "+mywarning.getSystemId();
            String temps2 = "   "+mywarning.getMessage();
			throw new ExceptionXmlParser(temps1+temps2);
	 }
      }
      catch (IOException e)
      {
		 throw new ExceptionXmlParser("XmlParser.parse():ERROR:IOException:"+e.getMessage());
      }
      catch (org.xml.sax.SAXParseException err)
      {
	 String temps1 = "** Parsing error, line "+err.getLineNumber()+", uri "+err.getSystemId();
	 throw new ExceptionXmlParser("XmlParser.parse():ERROR:SAXParseException:"+err.getMessage()+":"+temps1);
      }
      catch (org.xml.sax.SAXException ee)
      {
		 ee.printStackTrace();
		 throw new ExceptionXmlParser("XmlParser.parse():ERROR:SAXException:"+ee.toString());
      }
      catch (Exception eee)
      {
                 eee.printStackTrace();
		 throw new ExceptionXmlParser("XmlParser.parse():ERROR:Exception:"+eee.getClass().getName()+":"+eee.getMessage());
      }
      return returnvalue;
   }

   // Error handlers (don't throw exceptions by XERCES but track the errors..)

   // non fatal errors
   public void error(SAXParseException exception)
   {
      // Only the first error of a parse is kept; later ones are dropped so the message points at
      // the earliest problem.
      if (this.myerror==null)
      {
			// We only keep the first error. That's enough to
			// track which Xml parse error happened.
			myerror = exception;
      }
      // Else ignore all other errors (only first one!)
   }

   // fatal errors
   public void fatalError(SAXParseException exception)
   {
      if (this.myfatalerror==null)
      {
			// We only keep the first fatal error. That's enough to
			// track which Xml parse error happened.
			myfatalerror = exception;
      }
      // Else ignore all other errors (only first one!)
   }

   // warnings
   public void warning(SAXParseException exception)
   {
      if (this.mywarning==null)
      {
			mywarning = exception;
      }
      // Else ignore all other warnings (only first one!)
   }
}
