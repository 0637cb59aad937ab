package be.obvovik.tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 Reads a record oriented xml file:
   <root>
     <group> <field1>value</field1> <field2>value</field2> </group>
     ...
   </root>
 At the end of every element below the root that holds subelements (a group), the listener
 gets the group name and a Vector with one group vector: element 0 is String[]{groupname},
 every following element a String[]{fieldname, value} for each subelement without subelements
 (nested groups are handed over on their own). Only the current groups are held in memory.
*/
public class XmlRecordParser extends DefaultHandler {

  public static final String VERSION  = "1.0.001";
  /**
   * Message of the SAXException thrown when a listener returns non-zero. parseXml matches on this
   * exact text to end parsing quietly, so a real error must never use it.
   */
  public static final String INTERNAL_STOP = "%INTERNAL_STOP%";

  private transient SAXParser reader = null;
  // one group vector per open element, from the root down to the current element
  private transient Vector stack = null;
  private transient StringBuffer currentdata = null;
  private transient boolean wasbegintag = false;
  private transient int totalelements = 0;
  private transient boolean endofdocumentreached = false;
  private transient int listenerresult = 0;

  private XmlElementGroupListener xmlgrouplistener = null;

  public XmlRecordParser() {
  }

  /** This listener is called at the end of every group. */
  public void setXmlElementGroupListener(XmlElementGroupListener l) {
    xmlgrouplistener = l;
  }

  /** the number of end tags processed */
  public int getTotalElementsParsed() {
    return totalelements;
  }

  public boolean getEndOfDocReached() {
    return endofdocumentreached;
  }

  /**
   * Parses the xml stream; dtd_docbase_url (may be "") is the system id of the document,
   * external entities and DTDs are not loaded.
   * @return 0 when ok, else the non zero value a listener returned (parsing then stops there)
   */
  public int parseXml(InputStream instream, String dtd_docbase_url) throws IOException {
    // All parse state is reset here, so one instance can parse several streams one after another,
    // but not two at once.
    stack = new Vector();
    currentdata = new StringBuffer();
    wasbegintag = false;
    totalelements = 0;
    endofdocumentreached = false;
    listenerresult = 0;
    try {
      // The reader is built once and reused by later calls. Its content handler is this object, so
      // the callbacks below fill the state reset above.
      if (reader == null) {
        reader = new SAXParser();
        // Turning these features off means external entities and the DTD are never fetched, even
        // when a system id is set.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        reader.setContentHandler(this);
        reader.setErrorHandler(new SimpleXmlParser.MyXmlErrorHandler());
      }
      InputSource input = new InputSource(instream);
      if (dtd_docbase_url != null && dtd_docbase_url.length() > 0) input.setSystemId(dtd_docbase_url);
      reader.parse(input);
    } catch (org.xml.sax.SAXParseException err) {
      // SAXParseException is a subclass of SAXException, so this catch has to come before the
      // general one or it can never be reached.
      throw new IOException("Xml parse ERROR (SAXParseException):** Parsing error, line " + err.getLineNumber()
        + ", uri " + err.getSystemId() + "   " + err.getMessage());
    } catch (SAXException e) {
      // This is a stop asked for by a listener, not a failure. The non-zero listener value is
      // returned and no IOException is thrown.
      if (INTERNAL_STOP.equals(e.getMessage())) return listenerresult;
      Exception x = e.getException() != null ? e.getException() : e;
      throw new IOException("Xml parse ERROR (SAXException):" + x.getMessage());
    }
    return 0;
  }

  public void characters(char[] ch, int start, int length) {
    // SAX may deliver the text of one element in several chunks, so the chunks are appended rather
    // than assigned.
    currentdata.append(ch, start, length);
  }

  public void endDocument() {
    endofdocumentreached = true;
  }

  public void startElement(String ns, String localname, String name, Attributes atts) {
    // Text that stands before a start tag, such as whitespace between elements, is dropped here.
    currentdata.setLength(0);
    Vector group = new Vector(15);
    group.addElement(new String[] {name});
    stack.addElement(group);
    wasbegintag = true;
  }

  public void endElement(String ns, String localname, String name) throws SAXException {
    totalelements++;
    // After this pop the parent group is the last element of the stack. For the root the stack is
    // then empty, so the root is never stored as a field and never handed to the listener.
    Vector group = (Vector) stack.remove(stack.size() - 1);
    // wasbegintag is still true only when no child element ended since this start tag. Such an
    // element is a field, not a group.
    if (wasbegintag) {
      // an element without subelements: a field of its parent group
      if (stack.size() > 0) {
        ((Vector) stack.lastElement()).addElement(new String[] {name, currentdata.toString()});
      }
    } else if (stack.size() > 0 && xmlgrouplistener != null) {
      // a group below the root
      Vector groups = new Vector(1);
      groups.addElement(group);
      int tempi = xmlgrouplistener.handleXmlElementGroup(name, groups);
      if (tempi != 0) {
        listenerresult = tempi;
        // Throwing is the only way out of the SAX callback. parseXml turns this into a normal
        // return of listenerresult.
        throw new SAXException(INTERNAL_STOP);
      }
    }
    // Clearing the text and the flag makes the parent count as a group when it closes, and keeps
    // whitespace after a child out of the parent's value.
    currentdata.setLength(0);
    wasbegintag = false;
  }
}
