/*
 * Turns XMLWriterElement descriptions into SAX events on an Apache XMLSerializer. init must run
 * before write: it builds the serializer from the settings' output stream, output type, encoding
 * and indenting, then starts the document. write picks one of four kinds of output: a processing
 * instruction, an element with sub elements written recursively, a whole element, or a single part
 * (begin, data or end) chosen by writePart, which lets callers stream a document piece by piece.
 * Elements with an empty namespace URI go through the SAX1 AttributeList calls. Elements with a
 * URI first announce their prefix mapping and then use the SAX2 calls. Each SAXException is
 * rethrown as ExceptionSaxWriter with the same message.
 */
package be.obvovik.saxmapper.xml;

import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.WriteElement;
import be.obvovik.saxmapper.Writer;
import be.obvovik.saxmapper.WriterSettings;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.xml.sax.AttributeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <code>XMLWriter</code> is a SaxMapper <code>Writer</code> implementation.
 * Remember that everything that is written out is a <code>XMLWriterElement</code>,
 * so you don't run into trouble doing anything else (or do extend 
 * <code>XMLWriterElement</code>.)<br>
 * It uses the <code>write()</code> method to start, add data to and end a new <code>Element</code>.
 */

public class XMLWriter implements Writer
  {
  
  /** <code>VERSION</code> contains the version and date of last change. */
  public static final String VERSION = "1.0.001 (02/02/2003)";
    
  /**
   * Set by init; write depends on it and on ser, which stays null until init has run.
   */
  private XMLWriterSettings xmlsettings=null;
  
  XMLSerializer ser = null;

  private boolean _firstcalled = false;

  /**
   * Initializes the writer with the specified settings.
   * @param settings Settings for this Writer.
   */
  public void init(WriterSettings settings)
      throws ExceptionSaxWriter
    {
    xmlsettings=(XMLWriterSettings)settings;
    // With the XMLWriterSettings defaults, this is type "xml", encoding "UTF-8" and no indenting.
    ser = new XMLSerializer(xmlsettings.getOutputStream(), new OutputFormat(xmlsettings.get__outputtype(), xmlsettings.get__outputencoding(), xmlsettings.get__indenting()));
    try
      {
      ser.startDocument();
      }
    catch(SAXException e)
      {
      throw new ExceptionSaxWriter(e.getMessage());
      }
    }
  
  /**
   * Writes the given element: a processing instruction, an element with
   * its sub elements, a whole element, or one part of an element.
   * @param w The element to write.
   */
  public void write(WriteElement w) throws ExceptionSaxWriter
    {
    // Any WriteElement that is not an XMLWriterElement fails here with a ClassCastException.
    XMLWriterElement xw = (XMLWriterElement)w;
    // A processing instruction uses the element name as target and the value as its data;
    // attributes, namespace and sub elements are ignored.
    if (xw.getElementtype() == XMLWriterElement.PI)
      {
      processinInstruction(xw.getElementname(), xw.getValue());
      return;
      }

    // Sub elements take precedence over writeWholeElement and writePart. The element is opened,
    // each child goes through write again (so a child may itself be a PI or a single part), then
    // the element's own value is written after its children, and finally it is closed.
    if ((xw.getSubElelements() != null) && (xw.getSubElelements().size() != 0))
      {
      // The namespace URI must not be null because length() is called on it; its default in
      // XMLWriterElement is "".
      if (xw.getNsUri().length() == 0)
        {
        startElement(xw.getElementname(), xw.getAttrs());
        }
      else
        {
        try
          {
          // SAX expects the prefix mapping to be announced before the start of the element that
          // uses it.
          ser.startPrefixMapping(xw.getNsprefix(), xw.getNsUri());
          }
        catch(SAXException e)
          {
          throw new ExceptionSaxWriter(e.getMessage());
          }
        startElement(xw.getNsUri(), xw.getElementname(), null, xw.getAttrs());
        }
      Vector elements = xw.getSubElelements();
      for (int i = 0; i < elements.size(); i++)
        {
        write((XMLWriterElement)elements.elementAt(i));
        }
      if (xw.isPrintCDATA())
        {
        printCDATAText(xw.getValue());
        }
      else
        {
        printData(xw.getValue());
        }
      if (xw.getNsUri().length() == 0)
        {
        endElement(xw.getElementname());
        }
      else
        {
        endElement(xw.getNsUri(), xw.getElementname(), null);
        }
      }
    else
      {
      // Without sub elements, a whole element is started, given its value and closed in this one
      // call.
      if (xw.isWriteWholeElement())
        {
        if (xw.getNsUri().length() == 0)
          {
          startElement(xw.getElementname(), xw.getAttrs());
          if (xw.isPrintCDATA())
            {
            printCDATAText(xw.getValue());
            }
          else
            {
            printData(xw.getValue());
            }
          endElement(xw.getElementname());
          }
        else
          {
          try
            {
            ser.startPrefixMapping(xw.getNsprefix(), xw.getNsUri());
            }
          catch(SAXException e)
            {
            throw new ExceptionSaxWriter(e.getMessage());
            }
          startElement(xw.getNsUri(), xw.getElementname(), null, xw
              .getAttrs());
          if (xw.isPrintCDATA())
            {
            printCDATAText(xw.getValue());
            }
          else
            {
            printData(xw.getValue());
            }
          endElement(xw.getNsUri(), xw.getElementname(), null);
          }
        }
      else
        {
        // For part-by-part writing the caller sends BEG_ELEM, then any number of DATA parts, then
        // END_ELEM with the same name and namespace so the tags balance.
        switch (xw.getWritePart())
          {
          case XMLWriterElement.BEG_ELEM:
              if (xw.getNsUri().length() == 0)
                {
                startElement(xw.getElementname(), xw.getAttrs());
                }
              else
                {
                try
                  {
                  ser.startPrefixMapping(xw.getNsprefix(), xw.getNsUri());
                  }
                catch(SAXException e)
                  {
                  throw new ExceptionSaxWriter(e.getMessage());
                  }
                startElement(xw.getNsUri(), xw.getElementname(), null, xw
                    .getAttrs());
                }
              break;
          case XMLWriterElement.DATA:
              if (xw.isPrintCDATA())
                {
                printCDATAText(xw.getValue());
                }
              else
                {
                printData(xw.getValue());
                }
              break;
          case XMLWriterElement.END_ELEM:
              if (xw.getNsUri().length() == 0)
                {
                endElement(xw.getElementname());
                }
              else
                {
                endElement(xw.getNsUri(), xw.getElementname(), null);
                }
              break;
          // Also reached by the default writePart NONE (0), so a plain element that sets neither
          // sub elements, writeWholeElement nor a part is rejected.
          default:
              throw new ExceptionSaxWriter(
                "write part of XMLWriterElement not specified.");
          }
        } 
      }
    }

  /**
   * Called when writing is done. For this writer, it does nothing.
   */
  public void endWrite() throws ExceptionSaxWriter
    {
    }
    
/**
 * The null is held in a variable typed AttributeList so the call resolves to the AttributeList
 * overload; a bare null would be ambiguous with the String overload.
 */
private void startElement(String elementname) throws ExceptionSaxWriter
  {
  AttributeList attrs=null;
  startElement(elementname, attrs);
  }

/**
 * Parses semicolon-separated name=value pairs into CDATA attributes, splitting each pair at its
 * first '=' so a value may itself contain '='. Tokens without '=' and pairs with an empty value
 * are dropped. For example, "a=1;b=;c" yields only a=1. If nothing survives, the element is
 * started with no attribute list.
 */
private void startElement(String elementname, String attrs) throws ExceptionSaxWriter
  {
  if ((attrs != null) && (attrs.length() != 0))
    {
    AttributeListImpl attlist = new AttributeListImpl();
    StringTokenizer st = new StringTokenizer(attrs, ";");
    String tmp = null;
    String name = null;
    String value = null;
    int tempi = -1;
    while (st.hasMoreTokens())
      {
      tmp = st.nextToken();
      tempi = tmp.indexOf("=");
      if (tempi != -1)
        {
        name = tmp.substring(0, tempi);
        value = tmp.substring(tempi + 1);
        if (value.length() > 0)
          attlist.addAttribute(name, "CDATA", value);
        }
      }
    if (attlist.getLength() > 0)
      startElement(elementname, attlist);
    else
      startElement(elementname);
    }
  else
    {
    startElement(elementname);
    }
  }

/**
 * Same parsing as the unqualified variant, except that every attribute gets the element's
 * namespace URI. A name without ':' is stored as a local name with an empty qualified name; a name
 * with ':' is stored as a qualified name with an empty local name.
 */
private void startElement(String nsURI, String localname, String rawname,
      String attrs) throws ExceptionSaxWriter
    {
    if ((attrs != null) && (attrs.length() != 0))
      {
      AttributesImpl attr = new AttributesImpl();
      StringTokenizer st = new StringTokenizer(attrs, ";");
      String tmp = null;
      String name = null;
      String value = null;
      int tempi = -1;
      while (st.hasMoreTokens())
        {
        tmp = st.nextToken();
        tempi = tmp.indexOf("=");
        if (tempi != -1)
          {
          name = tmp.substring(0, tempi);
          value = tmp.substring(tempi + 1);
          if (value.length() > 0)
            {
            if (name.indexOf(":")==-1)
              {
              attr.addAttribute(nsURI, name, "", "CDATA", value);
              }
            else
              {
              attr.addAttribute(nsURI, "", name, "CDATA", value);
              }
            }
          }
        }
      if (attr.getLength() > 0)
        startElement(nsURI, localname, rawname, attr);
      else
        {
        // Reassigning null to the AttributesImpl variable keeps the call on the Attributes
        // overload instead of recursing into the String one.
        attr = null;
        startElement(nsURI, localname, rawname, attr);
        }
      }
    else
      {
      // A typed null is used here to avoid ambiguity with the String overload.
      Attributes attr = null;
      startElement(nsURI, localname, rawname, attr);
      }
    }

private void startElement(String elementname, AttributeList attrs)
    throws ExceptionSaxWriter
  {
  try
    {
    ser.startElement(elementname, attrs);
    }
  catch(SAXException e)
    {
    throw new ExceptionSaxWriter(e.getMessage());
    }
  }

/**
 * A null or empty value produces no characters event at all.
 */
private void printData(String data) throws ExceptionSaxWriter
  {
  if ((data != null) && (data.length() > 0))
    {
    try
      {
      ser.characters(data.toCharArray(), 0, data.length());
      }
    catch(SAXException e)
      { 
      throw new ExceptionSaxWriter(e.getMessage());
      }
    
    }
  }  

/**
 * A null or empty value produces no CDATA section at all, not even an empty one.
 */
private void printCDATAText(String data) throws ExceptionSaxWriter
  {
  if ((data != null) && (data.length() > 0))
    {
    try
      {
      ser.startCDATA();
      ser.characters(data.toCharArray(), 0, data.length());
      ser.endCDATA();
      }
    catch(SAXException e)
      {
      throw new ExceptionSaxWriter(e.getMessage());
      }
      }
  }

private void endElement(String elementname) throws ExceptionSaxWriter
  {
  try
    {
    ser.endElement(elementname);
    }
  catch(SAXException e)
    {
    throw new ExceptionSaxWriter(e.getMessage());
    }
  }
  
/**
 * Pairs with the namespaced startElement; the caller passes null as the qualified name, matching
 * the start call.
 */
private void endElement(String nsURI, String localname, String rawname)
    throws ExceptionSaxWriter
  {
  try
    {
    ser.endElement(nsURI, localname, rawname);
    }
  catch (SAXException e)
    {
    throw new ExceptionSaxWriter(e.getMessage());
    }
  }

/**
 * Emits a processing instruction; write passes the element name as the target and the value as the
 * instruction text.
 */
private void processinInstruction(String target, String code) throws ExceptionSaxWriter
  {
  try
    {
    ser.processingInstruction(target, code);
    }
  catch(SAXException e)
    {
    throw new ExceptionSaxWriter(e.getMessage());
    }
  }

private void startElement(String nsURI, String localname, String rawname,
      Attributes attrs) throws ExceptionSaxWriter
    {
    try
      {
      ser.startElement(nsURI, localname, rawname, attrs);
      }
    catch(SAXException e)
      {
      throw new ExceptionSaxWriter(e.getMessage());
      }
    }
      
}
