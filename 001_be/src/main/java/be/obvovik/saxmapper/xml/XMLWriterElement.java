package be.obvovik.saxmapper.xml;

import be.obvovik.saxmapper.WriteElement;

import java.util.Vector;

/**
 * <code>XMLWriterElement</code> implements all possibilities while writing an XMLfile
 * with the SaxMapper <code>XMLWriter</code> implementation. Use the methods to describe what you want
 * to write in a hierarchical manner - the XMLWriter will take care of everything else.
 * 
 * @see XMLWriter
 */
public class XMLWriterElement extends WriteElement
{
    
  /** <code>VERSION</code> contains the version and date of last change. */
  public static final String VERSION = "1.0.001 (02/02/2003)";

  /**
   * Values for writePart; NONE means no part was chosen.
   */
  public static final int BEG_ELEM = 1;
  public static final int DATA = 2;
  public static final int END_ELEM = 3;
  public static final int NONE = 0;

  /**
   * Values for elementtype; PI and BEG_ELEM both equal 1 but are read from different fields.
   */
  public static final int PI = 1; //processing instruction
  public static final int ELEMENT = 2;

  private String elementname = "";
  private String value = "";
  private String attrs = null;
  private boolean writeWholeElement = false;
  private boolean printCDATA=false;
  private int writePart = NONE;
  private int elementtype = ELEMENT;
  private String nsprefix = "";
  /**
   * Empty, not null, by default, because XMLWriter calls length() on it.
   */
  private String nsUri = "";
  
  /**
   * Never null by default; XMLWriter writes these children before this element's own value.
   */
  private Vector subElelements=new Vector();
    
  public XMLWriterElement() {
    super();
  }
  
  public XMLWriterElement(String elementname) {
  super();
  this.elementname=elementname;
  }

  public XMLWriterElement(String elementname, String value) {
  super();
  this.elementname = elementname;
  this.value=value;
  }
  
  /**
   * Resets everything except the elementname to its default.
   */
  public void reset() {
    // The element name is kept so that the object can be reused for another element with the same
    // name.
    value = "";
    attrs = null;
    writeWholeElement = false;
    writePart=NONE;
    subElelements.clear();
    elementtype = ELEMENT;
    nsprefix = "";
    nsUri = "";
    printCDATA=false;
  }
  
  /**
   * Gets the current element to write.
   * @return The current element to write.
   */
  public String getElementname() {
  return elementname;
  }
  
  /**
   * Returns the value of current element.
   * @return The value.
   */
  public String getValue() {
  return value;
  }
  /**
   * Sets the current element to write.
   * @param elementname The elementname.
   */
  public void setElementname(String elementname) {
  this.elementname=elementname;
  }
  
  /**
   * Sets the value of the current element.
   * @param value The value.
   */
  public void setValue(String value) {
  this.value=value;
  }

  /**
   * Gets the attributes of the current element to write.
   * @return The attributes.
   */
  public String getAttrs()
    {
    return attrs;
    }

  /**
   * @param attrs Sets the attributes of the current element.
   */
  public void setAttrs(String attrs)
    {
    this.attrs = attrs;
    }

  /**
   * Checks if we are writing an entire element at once.
   * @return True if we're writing an entire element at once.
   */
  public boolean isWriteWholeElement()
    {
    return writeWholeElement;
    }

  /**
   * Tells the XMLWriter that we are writing an element at once.
   * @param writeWholeElement A boolean.
   */
  public void setWriteWholeElement(boolean writeWholeElement)
    {
    this.writeWholeElement = writeWholeElement;
    }
    
  public int getWritePart()
    {
    return writePart;
    }

  public void setWritePart(int writePart)
    {
    this.writePart = writePart;
    }
  
  public Vector getSubElelements()
    {
    return subElelements;
    }

  public void addSubElelement(XMLWriterElement subElelement)
    {
    // Null is not rejected here; XMLWriter would fail when writing it.
    this.subElelements.add(subElelement);
    }
    
  public int getElementtype()
    {
    return elementtype;
    }

  public void setElementtype(int elementtype)
    {
    this.elementtype = elementtype;
    }

  public String getNsprefix()
    {
    return nsprefix;
    }

  public String getNsUri()
    {
    return nsUri;
    }
    
  public void setNsprefix(String nsprefix)
    {
    this.nsprefix = nsprefix;
    }

  public void setNsUri(String nsUri)
    {
    this.nsUri = nsUri;
    }

  public boolean isPrintCDATA()
  {
    return printCDATA;
  }

  public void setPrintCDATA(boolean b)
  {
    printCDATA=b;
  }

}
