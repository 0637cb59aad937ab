package be.obvovik.saxmapper.xml;

import be.obvovik.dommapper.engine.parsers.SimpleSAXParser;
import be.obvovik.dommapper.engine.parsers.XmlElementListener;
import be.obvovik.saxmapper.ExceptionSaxMapper;
import be.obvovik.saxmapper.ExceptionSaxReader;
import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.Mapper;
import be.obvovik.saxmapper.Reader;
import be.obvovik.saxmapper.ReaderSettings;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * <code>XMLParser</code> is a SaxMapper <code>Reader</code> implementation.
 */

public class XMLParser implements Reader, XmlElementListener
  {
  
  /** <code>VERSION</code> contains the version and date of last change. */
  public static final String VERSION = "1.0.002 (01/06/2004)";
    
  /**
   * Set on every call to parse; handleXmlElement sends elements to this mapper.
   */
  private Mapper mapper=null;
  
  private InputStream in=null;
  
  /**
   * Must be set through init or validateXml before parse, which reads it without a null check.
   */
  private XMLReaderSettings xmlreadersettings=null;

  private SimpleSAXParser parser=null;

  public XMLParser()
    {
    super();
    }

  /**
    * The parse method starts the parsing, using the <code>SimpleSAXParser</code>.
    * @param in The InputStream where the XML is read from.
    * @param mapper The <code>Mapper</code> interface.
    */
  public void parse(InputStream in, Mapper mapper)
      throws ExceptionSaxReader, ExceptionSaxWriter, ExceptionSaxMapper
    {
    this.in=in;
    this.mapper=mapper;
    parser = new SimpleSAXParser();
    // The limit comes from the settings, where -1 means no limit.
    parser.setMaxElementsToParse(xmlreadersettings.get__maxelementstoparse());
    parser.allowjavaencodings=xmlreadersettings.get__allowjavaencodings();
    // This object receives each element through handleXmlElement while parsing runs.
    parser.setXmlElementListener(this);
    try
      {
      parser.parseXml(in, "");
      // Only reached when parsing ends without an exception, so the mapper is not told the parse
      // ended after a failure.
      mapper.endParsing();
      }
    catch(IOException e)
      {
      e.printStackTrace();
      // Only IOException is wrapped here; exceptions thrown by the mapper during parsing are
      // handled by SimpleSAXParser.
      throw new ExceptionSaxReader(e.getMessage());
      }
    }

  /**
    * The validateXml method validates the XML read from the stream.
    * @param in The InputStream where the XML is read from.
    * @param settings The settings used for validation.
    */
  public void validateXml(
      InputStream in,
      XMLReaderSettings settings)
  throws ExceptionSaxReader
  {
  this.in = in;
  // Replaces any settings given to init, so a later parse uses these settings too.
  xmlreadersettings = settings;
  parser = new SimpleSAXParser();
  parser.allowjavaencodings = xmlreadersettings.get__allowjavaencodings();
  parser.external_schema_location =
    xmlreadersettings.get__externalschemlocation();
  try
    {
    parser.validateXml(in, xmlreadersettings.get__validate());
    }
  catch (IOException e)
    {
    throw new ExceptionSaxReader(e.getMessage());
    }
  }


  /**
    * The handleXmlElement method passes each parsed element to the mapper.
    * @param xpath The XPath of the current element.
    * @param elementname The current elementname.
    * @param value The value of this element.
    * @param attributes The attributes of this element (semicolon-separated).
    */
  public int handleXmlElement(String xpath, String elementname, String value,
      String attributes) throws SAXException
    {
    // Debug output writes the four fields on one line, separated by semicolons.
    if (xmlreadersettings.getDebug())
      {
      xmlreadersettings.getDebugStream().println(xpath + ";" + elementname
          + ";" + value + ";" + attributes);
      }
    XMLParsedElement el = new XMLParsedElement(xpath, elementname, value,
      attributes);
    try
      {
      mapper.processElement(el);
      }
    catch (ExceptionSaxMapper e)
      {
      // The listener may only throw SAXException, so mapper and writer errors are wrapped and keep
      // only their message.
      throw new SAXException(e.getMessage());
      }
    catch (ExceptionSaxWriter ee)
      {
      throw new SAXException(ee.getMessage());
      }
    // Always returns 0; the result is not derived from the element.
    return 0;
    }
  
  /** 
    * Initializes the Reader.
    * @param settings A Readersettings object.
    */
  public void init(ReaderSettings settings) throws ExceptionSaxReader
    {
      // The cast fails with ClassCastException if the settings are not XMLReaderSettings.
      xmlreadersettings=(XMLReaderSettings)settings;
    }
  
}
