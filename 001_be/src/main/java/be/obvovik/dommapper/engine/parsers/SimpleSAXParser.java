package be.obvovik.dommapper.engine.parsers;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX content handler that tracks the xpath of each element and reports elements
 * (and attributes) to an XmlElementListener.
 *
 */
public class SimpleSAXParser implements ContentHandler {

  public static final String VERSION = "1.0.008 (04/05/2005)";
  public static final String CDATA_BEGIN = "<![CDATA[";
  public static final String CDATA_END = "]]>";
  /**
   * Message of the SAXException thrown to end parsing early; parseXml recognizes it to tell a
   * deliberate stop from a real error.
   */
  public static final String INTERNAL_STOP = "%INTERNAL_STOP%";
  /**
   * Deepest element nesting supported; a document nested deeper than this overflows the per-level
   * arrays in startElement.
   */
  public static final int MAX_XPATH_NESTLEVEL = 120;


  public static String getVersion() {
    return VERSION;
  }

  public static String RECORDTERMINATOR = "\r\n";

  private transient SAXParser reader = null;
  private transient StringBuffer[] currentdata_nestings = new StringBuffer[MAX_XPATH_NESTLEVEL]; // contains current contents of element
  private transient String currentxpath = "";
  private transient String currentelementtag = "";
  private transient boolean wasbegintag = false;
  private transient String[] stringarray = null,stringarray2 = null;
  private transient int totalelements = 0;
  private transient boolean endofdocumentreached = false;
  private transient String singleelementvalue = null;

  private transient StringBuffer[] xpath_nestings = new StringBuffer[MAX_XPATH_NESTLEVEL];
  private transient int nestingdepth = 0;
  private transient String tmpxpath = "";
  private transient String previousxpath = "";
  private transient String tmpatts = "";
  private transient boolean wasinternalstop = false;
  private transient String ss_ss = null;
  private EntityResolver resolver = null;  // used to resolve dtd-urls in XMLs
  /**
   * Counted on element ends, so the default stops parsing after 500 completed elements.
   */
  private int maxelementstoparse = 500; // allows to stop xml parsing early, if set to -1, no limit is applied

  // stop parsing when an element with the given tag begins, without calling xmllistener
  private String stopparseatelementbegintag = null;

  // stop parsing when an element with the given tag ends, without calling xmllistener
  private String stopparseatelementendtag = null;

  private String singlevalueelementtag = null;

  // callback of custom-designed objects when an element is found.
  private XmlElementListener xmllistener = null;

  // used when dumping attributes.  A semicolon by default, can be replaced by anything you wish
  private String attribute_delimiter = ";";

  // if the table is not empty, only elements whose xpath is a key inside the table will be
  // sent to the listener; if the table is null or empty, ALL elements found in the xml will be sent to the listener
  private Hashtable callback_xpath_table = null;

  // when xpath exists inside this table, terminate parsing
  private Hashtable stopparse_xpath_table = null;

  // default is false, you can set this to enable java encodings
  public boolean allowjavaencodings = false;

  public String external_schema_location = null;

  // extra settings for the xml parser: each key whose value is a java.lang.Boolean is set
  // as a feature, each key whose value is a java.lang.String is set as a property.
  public Hashtable xmlparser_extra_features = null;


  public int getMaxElementsToParse() {
    return maxelementstoparse;
  }

  public String getStopParseAtElementBeginTag()  {
    return stopparseatelementbegintag;
  }

  public String getStopParseAtElementEndTag()  {
    return stopparseatelementendtag;
  }

  public String getSingleValueElementTag()  {
    return singlevalueelementtag;
  }

  public XmlElementListener getXmlElementListener()  {
    return xmllistener;
  }

  public String getAttrDelimiter()  {
    return attribute_delimiter;
  }

  public Hashtable getCallbackXpathTable()  {
    return callback_xpath_table;
  }

  public Hashtable getStopParseXpathTable()  {
    return stopparse_xpath_table;
  }



  public String getCurrentData()  {
    // Valid only while an element is open: the buffer at the current depth is created at element
    // begin and is null before any element or at depth 0.
    return new String(currentdata_nestings[nestingdepth]);
  }


  public String getCurrentXPath()  {
    return tmpxpath;
  }


  /**
   * Check if the last parse was stopped internally (stop tag, stop xpath,
   * element limit or a listener asking to terminate).
   *
   * @return boolean
   */
  public boolean getWasInternalStop()  {
    return wasinternalstop;
  }



  public void setMaxElementsToParse(int e) {
    maxelementstoparse = e;
  }

  public void setStopParseAtElementBeginTag(String t)  {
    stopparseatelementbegintag = t;
  }

  public void setStopParseAtElementEndTag(String t)  {
    stopparseatelementendtag = t;
  }

  public void setSingleValueElementTag(String t)  {
    singlevalueelementtag = t;
  }

  public void setXmlElementListener(XmlElementListener listener)  {
    xmllistener = listener;
  }

  public void setAttrDelimiter(String d)  {
    attribute_delimiter = d;
  }

  public void setCallbackXpathTable(Hashtable t)  {
    callback_xpath_table = t;
  }

  public void setStopParseXpathTable(Hashtable t)  {
    stopparse_xpath_table = t;
  }



  public int getTotalElementsParsed() {
    return totalelements;
  }


  public boolean getEndOfDocReached() {
    return endofdocumentreached;
  }


  public String getSingleElementValue() {
    return singleelementvalue;
  }


  public void setEntityResolver(EntityResolver r) {
    resolver = r;
  }

  public EntityResolver getEntityResolver() {
    return resolver;
  }




  /**
   * Parses the stream with a new parser, optionally validating it (DTD and schema).
   * Any parse or validation problem is reported as an IOException.
   *
   * @param instream java.io.InputStream
   * @exception java.io.IOException
   */
  public void validateXml(InputStream instream, boolean validate) throws java.io.IOException {

    // Creates a fresh parser without the content handler, so validation never calls the listener;
    // the parser is local, so the reader field used by parseXml is left untouched.
    try {

      InputSource input = null;
      input = new InputSource (instream);
      SAXParser reader = new SAXParser ();
      reader.setErrorHandler(new MyXmlErrorHandler());
      disableExternalEntities(reader);
      if (validate) {
        reader.setFeature("http://xml.org/sax/features/validation", true);
        reader.setFeature("http://apache.org/xml/features/validation/schema", true);
      }
      if (allowjavaencodings)
        reader.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
      if (external_schema_location != null) {
        // A value with an inner space is taken as namespace/location pairs; one token is taken as
        // a location for documents without a namespace.
        if (external_schema_location.trim().indexOf(" ") > 0) {
          // space-separated namespace/location pairs
          reader.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation", external_schema_location);
        }
        else  {
         // single schema location without namespace
         reader.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", external_schema_location);
        }
      }
      if (resolver != null)
        reader.setEntityResolver(resolver);
      reader.parse (input);

    } // end try
    catch (SAXParseException err) {
      String temps2 = "   "+err.getMessage ();
      String temps1 = "** Parsing error" + ", line " + err.getLineNumber () + ", uri " + err.getSystemId ();
      throw new java.io.IOException ("Xml parse ERROR (SAXParseException):" + temps1+temps2);
    }
    catch (SAXException e) {
        // Reports the wrapped exception when present, since its message is the informative one.
        Exception x = e;
        if (e.getException() != null)
            x = e.getException();
      x.printStackTrace();
      throw new java.io.IOException ("Xml parse ERROR (SAXException):" + x.getMessage());
    }
    catch (Exception ee) {
      ee.printStackTrace();
      throw new java.io.IOException ("Xml parse ERROR (Exception):" + ee.getMessage());
    }
  }


  /**
   * Parses the stream, reporting elements to the XmlElementListener.
   *
   * Returns:  0 for OK (default)
   *           1 for internal stop
   *
   * @param instream java.io.InputStream
   * @param dtd_docbase_url system id of the document, used to resolve relative dtd references
   * @exception java.io.IOException
   */
  public int parseXml(InputStream instream, String dtd_docbase_url) throws java.io.IOException {

    int returnvalue = 0;

    // Resets all per-parse state so the same instance can parse several documents in turn.
    currentelementtag = "";
    totalelements = 0;
    endofdocumentreached = false;
    singleelementvalue = null;
    xpath_nestings = new StringBuffer[MAX_XPATH_NESTLEVEL]; // make room for new stuff
    currentdata_nestings = new StringBuffer[MAX_XPATH_NESTLEVEL]; // make room for new stuff
    nestingdepth = 0;
    tmpxpath = "";
    previousxpath = "";
    tmpatts = "";
    wasinternalstop = false;

    try {

      InputSource input = null;
      input = new InputSource (instream);
      // The parser and its handlers are set up once and reused across calls; settings applied
      // below stay in effect for later parses.
      if (reader == null)  { // only "new"-ed the first time
        reader = new SAXParser ();
        reader.setContentHandler (this);
        reader.setErrorHandler(new MyXmlErrorHandler());
      }
      disableExternalEntities(reader);
      if (allowjavaencodings)
        reader.setFeature("http://apache.org/xml/features/allow-java-encodings", true);
      // Unlike validateXml, the location is always treated as a no-namespace schema location.
      if (external_schema_location != null)
        reader.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", external_schema_location);
      // extra features and properties (if any)
      if (xmlparser_extra_features != null)  {
        String key = "";
        Object obj = null;
        for (Enumeration en = xmlparser_extra_features.keys(); en.hasMoreElements(); )  {
          // Keys are looked up by their string form, so a non-String key in the table yields no
          // value and is skipped.
          key = en.nextElement() + "";
          obj = xmlparser_extra_features.get(key);
          if (obj instanceof Boolean)
            reader.setFeature(key, ((Boolean)obj).booleanValue()); // a feature
          else if (obj instanceof String)  // a property
            reader.setProperty(key, obj+"");
        }
      }
      // Relative DTD or entity references are resolved against this system id.
      input.setSystemId(dtd_docbase_url);
      reader.parse (input);

    }
    catch (SAXParseException err) {
      String temps2 = "   "+err.getMessage ();
      String temps1 = "** Parsing error" + ", line " + err.getLineNumber () + ", uri " + err.getSystemId ();
      throw new java.io.IOException ("Xml parse ERROR (SAXParseException):" + temps1+temps2);
    }
    catch (SAXException e) {
        Exception x = e;
        // Parsing ended on purpose by a stop tag, stop xpath, element limit or listener; reported
        // as return value 1 rather than an error.
        if ((x.getMessage() != null) && (x.getMessage().equals(INTERNAL_STOP)))  {
          wasinternalstop = true;
          return 1; 
        }
        else  {
          if (e.getException() != null)
            x = e.getException();
          x.printStackTrace();
          throw new java.io.IOException ("Xml parse ERROR (SAXException):" + x.getMessage());
        }
    }
    catch (Exception ee) {
      ee.printStackTrace();
      throw new java.io.IOException ("Xml parse ERROR (Exception):" + ee.getMessage());
    }


    return returnvalue;
  }


  private void emit(String value) throws IOException {
  }


  /**
   * Called before every parse so external entities and external DTDs are never fetched.
   */
  private static void disableExternalEntities(SAXParser p) throws SAXException {
    p.setFeature("http://xml.org/sax/features/external-general-entities", false);
    p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
  }




  /**
   * Collects the character data of the current element.
   */
	public void characters (char[] ch, int start, int length) {
        // Appends rather than replaces, because SAX may deliver one element's text in several
        // chunks.
        currentdata_nestings[nestingdepth].append(ch,start,length);
	}


	public void endDocument () {
            endofdocumentreached = true;
	}


  /**
   * Reports the ended element to handleElement and goes one nesting level up.
   */
	public void endElement (String namespaceURI, String myname, String qualifiedName)
    throws SAXException
    {
        // The xpath must be read before the depth is decremented so the listener gets the path of
        // the element that ends.
        previousxpath = tmpxpath;
        tmpxpath = new String(xpath_nestings[nestingdepth]);
        handleElement(false,qualifiedName,null);
        // Clears this level's text so it cannot leak into a later element at the same depth.
        currentdata_nestings[nestingdepth].setLength(0);
        nestingdepth--;
    }


	public void ignorableWhitespace (char[] ch, int start, int length) {
	}


	public void processingInstruction (String myname, String data) {
	}


	public void setDocumentLocator (Locator locator) {
	}


	public void startDocument ()  {
  }


  /**
   * Goes one nesting level down, builds the xpath of the new element and reports it to handleElement.
   */
	public void startElement (String namespaceURI, String local, String qName, Attributes atts) throws SAXException {
        nestingdepth++;
        StringBuffer previous = new StringBuffer();
        // The root element has no parent path, so its xpath is just "/name"; e.g. root RSP then
        // child ROW gives "/RSP/ROW".
        if (nestingdepth > 1)
              previous = previous.append(xpath_nestings[nestingdepth - 1] + "");
        xpath_nestings[nestingdepth] = previous;
        xpath_nestings[nestingdepth].append("/");
        xpath_nestings[nestingdepth].append(qName);
        tmpxpath = new String(xpath_nestings[nestingdepth]);   // keeps track of where we are now, needed to go "up" when endElement is fired

        handleElement(true,qName,atts);
	}


	public void endPrefixMapping (java.lang.String prefix) throws SAXException {
  }


	public void skippedEntity (java.lang.String name) {
	}


	public void startPrefixMapping (java.lang.String prefix, java.lang.String uri) {
  }


  /**
   * Returns the attributes as "name=value" pairs separated by the delimiter, or null when there are none.
   */
  public static final String dumpAttributes(Attributes atts, String delimiter)  {
    if (atts == null)
      return null;
    StringBuffer s = new StringBuffer();
    int ll = atts.getLength();
    for (int i = 0; i < ll; i++) {
      s.append(atts.getQName(i) + "=" + atts.getValue(i));
      // Delimiter goes only between pairs, e.g. "a=1;b=2" with no trailing delimiter.
      if (i<ll-1)
        s.append(delimiter);
    }
    return new String(s);
  }




  /**
   *  Handles begin and end of an element: checks stop conditions and calls the xmllistener.
   */
  private final void handleElement(boolean isbegin, String name, Attributes atts)  throws SAXException  {
    int tmpsize = 0, tempi=0;
    try {
      if (isbegin == true) {
        // Checked before anything is recorded, so the stop element itself is never reported.
        if (stopparseatelementbegintag != null && name.equals(stopparseatelementbegintag)) // must get FIRST element
          throw new SAXException(INTERNAL_STOP);
        // Opens a fresh text buffer for this depth, which characters() then fills.
        currentdata_nestings[nestingdepth] = new StringBuffer();
        wasbegintag = true;
        // in case of begin tag + attributes, append "@" to the xpath
        if (xmllistener != null && atts != null && atts.getLength() > 0)  {
          // Attribute callbacks use the parent path plus name and "@", which equals the element's
          // own xpath with "@", e.g. "/RSP/ROW@".
          ss_ss = tmpxpath.substring(0,tmpxpath.lastIndexOf("/") + 1);  // take one level up, i.e. if at /child/subchild/me then take level for /child/subchild
          tempi = xmllistener.handleXmlElement(ss_ss + name + "@", name, null, dumpAttributes(atts,attribute_delimiter));
          if (tempi == -1)  // means xmllistener wants us to terminate
            throw new SAXException(INTERNAL_STOP);
        }
      }
      else  {
        if (stopparseatelementendtag != null && name.equals(stopparseatelementendtag)) // must get FIRST element
          throw new SAXException(INTERNAL_STOP);
        if (stopparse_xpath_table != null && stopparse_xpath_table.size() > 0)  {
          // Checked before counting, so a stop xpath element is neither counted nor reported.
          if (stopparse_xpath_table.get(tmpxpath) != null) { // means user wants parsing to stop at this position
            throw new SAXException(INTERNAL_STOP);
          }
        }

        // Counts every ended element, whether or not the listener is called for it.
        totalelements++;
        // if the xpath exists in the callback table, then call xmllistener
        // OR if the table is empty, then call xmllistener anyway
        if (xmllistener != null)  {
          // A non-empty callback table restricts callbacks to listed xpaths; a null or empty table
          // reports every element.
          if (callback_xpath_table != null && callback_xpath_table.size() > 0)  {
            if (callback_xpath_table.get(tmpxpath) != null) { // means user wants a call back on the xpath named by key
              tempi = xmllistener.handleXmlElement(tmpxpath, name, new String(currentdata_nestings[nestingdepth]), null);
            }
          }
          else
            tempi = xmllistener.handleXmlElement(tmpxpath, name, new String(currentdata_nestings[nestingdepth]), null);
          if (tempi == -1)  {// means xmllistener wants us to terminate
            throw new SAXException(INTERNAL_STOP);
          }
        }

        wasbegintag = false;
      }

      // Checked on begin as well as end, but the count only rises on end; -1 turns the limit off.
      if ( maxelementstoparse != -1 && totalelements >= maxelementstoparse)  {
        throw new SAXException(INTERNAL_STOP);
      }
    } // end of try (only bracket to severe)
    catch  (Exception e) {
      // Rewraps everything, keeping INTERNAL_STOP as the message so parseXml still recognizes a
      // deliberate stop.
      throw new SAXException(e.getMessage(), e);
    }
  }


  public static final String encodeCData(String p_data)  {
    String returnvalue = "";
    returnvalue = CDATA_BEGIN + p_data + CDATA_END;
    return returnvalue;
  }




  /**
   * Simple error-handler for validation problems, rethrows errors and warnings
   */
  public static class MyXmlErrorHandler extends DefaultHandler  {

    public void error(SAXParseException err) throws SAXParseException  {
      // Rethrowing makes recoverable errors and warnings end the parse like fatal errors.
      throw err;
    }

    public void warning(SAXParseException err) throws SAXParseException  {
      throw err;
    }
  }




  public static void main(String[] args)  {


    SimpleSAXParser tools = new SimpleSAXParser();
    try {
       InputStream instream = new FileInputStream("c:/cafe/projects/jcommerce/buff3.xml");
       System.out.println("");
       tools.parseXml(instream, "");
       System.out.println("END");
      }
    catch (Exception e)  {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }

  }



}
