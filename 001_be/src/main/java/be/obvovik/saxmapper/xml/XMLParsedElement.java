package be.obvovik.saxmapper.xml;

import be.obvovik.saxmapper.ParsedElement;

/**
 * <code>XMLParsedElement</code> represents the content of one piece of
 * XML returned by the XMLParser. While parsing, every piece is passed
 * to the <code>Mapper</code> by the handleXmlElement method.
 * 
 * @see XMLParser#handleXmlElement(String, String, String, String)
 */
public class XMLParsedElement extends ParsedElement
{
  
  /** <code>VERSION</code> contains the version and date of last change. */
  public static final String VERSION = "1.0.001 (02/02/2003)";

/**
 * Path of this element as built by the parser; passed through unchanged.
 */
private String xpath;

private String elementname;

private String value;

/**
 * Attributes in one string, each as name=value, separated by semicolons, for example
 * order=0;subjectname=Chemistry.
 */
private String attributes;

/**
 * Creates an <code>XMLParsedElement</code>.
 */
public XMLParsedElement()
  {
  // Leaves all fields null until the setters are called.
  super();
  }

/**
 * Creates an <code>XMLParsedElement</code>.
 * @param xpath The XPath.
 * @param elementname The elementname.
 * @param value The value.
 * @param attributes The attributes.
 */
public XMLParsedElement(String xpath, String elementname, String value,
    String attributes)
  {
  super();
  // Values are stored as given, so null is allowed and is returned by the getters.
  this.xpath=xpath;
  this.elementname=elementname;
  this.value=value;
  this.attributes=attributes;
  }

  /**
   * Gets the attributes of the XMLParsedElement. The result is semicolon-separated.
   * e.g. order=0;subjectname=Chemistry
   * @return The attributes.
   */
  public String getAttributes()
    {
    return attributes;
    }

  /**
   * Gets the elementname of the XMLParsedElement.
   * @return The elementname.
   */
  public String getElementname()
    {
    return elementname;
    }

  /**
   * Gets the value of the XMLParsedElement.
   * @return The value.
   */
  public String getValue()
    {
    return value;
    }

  /**
   * Gets the XPath of the XMLParsedElement.
   * @return The XPath.
   */ 
  public String getXpath()
    {
    return xpath;
    }
    
  /**
   * Sets the attributes of the XMLParsedElement.
   * @param string The attributes.
   */
  public void setAttributes(String string)
    {
    attributes = string;
    }

  /**
   * Sets the elementname of the XMLParsedElement.
   * @param string The elementname.
   */
  public void setElementname(String string)
    {
    elementname = string;
    }

  /**
   * Sets the value of the XMLParsedElement.
   * @param string The value.
   */
  public void setValue(String string)
    {
    value = string;
    }

  /**
   * Sets the XPath of the XMLParsedElement.
   * @param string The XPath.
   */
  public void setXpath(String string)
    {
    xpath = string;
    }
  
}
