package be.obvovik.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/*
 Structure:
 - rootvector contains all xml groups (=elements) as Vector's.
 - every element vector starts with a String[2] {name, data}.
 - an element without subelements is replaced in its parent
   vector by its String[2].
 - a stack holds the vectors of the elements from the root
   down to the current element.
*/
public class SimpleXmlParser implements ContentHandler {

  public static final String VERSION  = "1.0.002 (24/10/2000)";
  public static final String CDATA_BEGIN = "<![CDATA[";
  public static final String CDATA_END = "]]>";
  /**
   * Message of the SAXException used to abort parsing on purpose. parseXml() recognises it by
   * message and returns 1 instead of throwing.
   */
  public static final String INTERNAL_STOP = "%INTERNAL_STOP%";

  public static String getVersion() {
    return VERSION;
  }

  public static String RECORDTERMINATOR = "\r\n";

  /**
   * Created on the first parseXml() call and reused afterwards; its content handler is this
   * instance, so one instance handles one parse at a time.
   */
  private transient SAXParser reader = null;
  private transient Vector rootvector = null;
  private transient Vector tmpvector = null;
  private transient Vector currentvector = null;
  private transient Vector stackparentvectors = null;
  private transient String currentdata = "";
  private transient String currentelementtag = "";
  private transient boolean wasbegintag = false;
  private transient String[] stringarray = null;
  private transient String[] stringarray2 = null;
  // Holds the total amount of end tags processed
  private transient int totalelements = 0;
  private transient boolean endofdocumentreached = false;
  private transient String singleelementvalue = null;

  // Optional items
  // - size of vector used to hold xml elements
  private int defaultgroupsize = 15;
  // - number of xml elements to parse
  private int maxelementstoparse = -1;
  // - element tag to stop parsing when begin tag is found
  private String stopparseatelementbegintag = null;
  // - element tag to stop parsing when end tag is found
  private String stopparseatelementendtag = null;
  // - element to look for as singlevalue element
  private String singlevalueelementtag = null;
  // - listener for xml elements/groups
  private XmlElementGroupListener xmlgrouplistener = null;
  /**
   * Only consulted when a listener is set.
   */
  private boolean listenerremovegroup = true;

  public SimpleXmlParser() {
  }

  public int getDefaultGroupSize() {
    return defaultgroupsize;
  }

  public int getMaxElementsToParse() {
    return maxelementstoparse;
  }

  public String getStopParseAtElementBeginTag() {
    return stopparseatelementbegintag;
  }

  public String getStopParseAtElementEndTag() {
    return stopparseatelementendtag;
  }

  public String getSingleValueElementTag() {
    return singlevalueelementtag;
  }

  public XmlElementGroupListener getXmlElementGroupListener() {
    return xmlgrouplistener;
  }

  public void setDefaultGroupSize(int i) {
    defaultgroupsize = i;
  }

  public void setMaxElementsToParse(int i) {
    maxelementstoparse = i;
  }

  public void setStopParseAtElementBeginTag(String s) {
    stopparseatelementbegintag = s;
  }

  public void setStopParseAtElementEndTag(String s) {
    stopparseatelementendtag = s;
  }

  public void setSingleValueElementTag(String s) {
    singlevalueelementtag = s;
  }

  /**
   * This listener will be called at the end of every element
   * that contains subelements.
   *
   * @param l listener for the element groups
   * @param b True: the group is removed from its parent vector
   *        after the listener was called. False: the group is kept.
   */
  public void setXmlElementGroupListener(XmlElementGroupListener l, boolean b) {
    xmlgrouplistener = l;
    listenerremovegroup = b;
  }

  public Vector getRootVector() {
    return rootvector;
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

  /**
   * Mainly for test purposes.
   */
  public Vector getVectorStack() {
    return stackparentvectors;
  }

  /**
   * Parses the given xml inputstream; as an option
   * a DTD docbase can be given as the system id
   * of the document; external entities and external
   * DTDs are not loaded.
   * After parsing, the collected data can be found
   * in the public property getRootVector()
   * @return 1 if result was cancelled.
   */
  public int parseXml(InputStream instream, String dtd_docbase_url) throws IOException {
    // All result state is reset here, so the tree and counters from an earlier parse are replaced.
    int returnvalue = 0;
    // initialization ...
    rootvector = new Vector(defaultgroupsize);
    currentvector = rootvector;
    stackparentvectors = new Vector();
    currentdata = "";
    currentelementtag = "";
    totalelements = 0;
    endofdocumentreached = false;
    singleelementvalue = null;

    try {
      InputSource input = null;

      input = new InputSource(instream);

      // The features are set only when the parser is created, so they apply to every later parse
      // as well.
      if( reader == null ) {
        reader = new SAXParser();
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        reader.setContentHandler(this);
        reader.setErrorHandler(new MyXmlErrorHandler());
      }

      // Base used to resolve relative system ids such as a DTD reference.
      input.setSystemId(dtd_docbase_url);
      System.out.println("parse begin...");
      reader.parse(input);
      System.out.println("...parse ok");
    } catch (org.xml.sax.SAXParseException err) {
     String temps2, temps1;

     temps2 = "   " + err.getMessage();
     temps1 = "** Parsing error" +
       ", line " + err.getLineNumber() +
       ", uri " + err.getSystemId();

     // Also reached for warnings and recoverable errors, because MyXmlErrorHandler rethrows them.
     throw new IOException("Xml parse ERROR (SAXParseException):"+temps1+temps2);
    } catch (org.xml.sax.SAXException e) {
      Exception x = e;
      // A deliberate stop returns 1. The root vector keeps what was collected up to that point,
      // and the stack still holds the elements left open.
      if (x.getMessage()!=null && x.getMessage().equals(INTERNAL_STOP)) {
        System.out.println("Internal stop");
        returnvalue = 1;
      }
      else {
        // Reports the wrapped exception, if any, rather than the wrapper.
        if ( e.getException() != null)
          x = e.getException();
        x.printStackTrace ();
        throw new IOException("Xml parse ERROR (SAXException):"+x.getMessage());
      }
    } catch(Exception ee) {
      ee.printStackTrace();
      throw new IOException("Xml parse ERROR (Exception):"+ee.getMessage());
    }
    return returnvalue;
  }

  private void emit(String s)
    throws IOException
  {}

  /**
   * SAX may deliver one text node in several chunks, so they are appended. The buffer is cleared
   * only at the next start tag.
   */
  public void characters(char[] ch, int start, int length) {
    String s = new String(ch, start, length);
    currentdata += s;
  }

  public void endDocument () {
    endofdocumentreached = true;
    System.out.println("END Document");
  }

  public void endElement(String namespace,String localname, String name)
    throws SAXException
  {
    // Matching uses the qualified name, prefix included, for the stop tags and the single-value
    // tag.
    handleElement(false, name, null);
  }

  public void ignorableWhitespace(char[] ch, int start, int length) {
  }

  public void processingInstruction(String target, String data) {
  }

  public void setDocumentLocator(Locator locator) {}

  public void startDocument() {
  System.out.println("START Document");
  }

  public void startElement (String ns,
                            String localname,
                            String name,
                            Attributes atts)
    throws SAXException
  {
    handleElement(true, name, atts);
  }

  public void endPrefixMapping(String prefix) throws SAXException {
  }

   public void skippedEntity(String name) {
  }

  public void startPrefixMapping(String prefix, String uri) {
  }

  private final void handleElement(boolean isbegin, String name, Attributes atts)
    throws SAXException
  {
    int tmpsize = 0;
    int tempi = 0;
    if( name.equals("customdate") ) {
        int uu = 11;
    }
    if (isbegin) { // start element
      // stop here in case we reached the begin tag
      // at which parsing should stop
  if( stopparseatelementbegintag != null && name.equals(stopparseatelementbegintag)) {
    throw new SAXException(INTERNAL_STOP);
      }
      // Every new element, we set the current data
      // to nothing.
      currentdata = "";
      // New group: its first entry is {name, null}. It is added to its parent and pushed onto the
      // stack. Attributes are not stored.
      tmpvector = new Vector(defaultgroupsize);
      stringarray = new String[2];
      stringarray[0] = name;
      stringarray[1] = null;
      // when startelement: just add
      tmpvector.addElement(stringarray);
      currentvector.addElement(tmpvector);
      // then, push this vector onto the "vectorstack"
      stackparentvectors.addElement(tmpvector);
      currentvector = tmpvector;
  wasbegintag = true;
    }
    else { // end element
      // stop here in case we reached the end tag
      // at which parsing should stop
  if( stopparseatelementendtag != null && name.equals(stopparseatelementendtag)) {
    throw new SAXException(INTERNAL_STOP);
      }
      // Counts every end tag, whether it closes a leaf or a group.
      totalelements++;
      // endelement: if the last element was a begin of an element,
      // then we fill in its data,
      // else the group is handed to the listener
      tmpsize = stackparentvectors.size();
      if( tmpsize > 0 ) {
        // vector of the element that ends here
        tmpvector = (Vector) stackparentvectors.elementAt(tmpsize - 1);
        // True only if no child ended since this element began, so the element is a leaf.
        if( wasbegintag ) {
          // If the tag occurs more than once, the last value wins.
          if( singlevalueelementtag != null && name.equals(singlevalueelementtag)) {
            singleelementvalue = currentdata;
          }
          stringarray = (String[]) tmpvector.elementAt(tmpvector.size()-1);
          stringarray[1] = currentdata;
        } else {
          // handle the group element
          // @todo : maybe we can drop the redundant stringarray/stringarray2 variable
          if( xmlgrouplistener != null ) {
            // Here currentvector is the ending group's own vector, set when its last child ended,
            // so entry 0 holds the group's name.
            stringarray2 = (String[]) currentvector.elementAt(0);
            tempi = xmlgrouplistener.handleXmlElementGroup(stringarray2[0], tmpvector);
            // A listener result of -1 aborts the parse, and parseXml() returns 1.
            if( tempi == -1 ) {
              System.out.println("Listener requested stop !");
              throw new SAXException(INTERNAL_STOP);
            }
          }
        }
        stackparentvectors.removeElementAt(tmpsize -1);
        // The outermost element has rootvector as its parent, which is not on the stack. It is
        // never collapsed or removed, and currentvector stays on it.
        if( tmpsize > 1 ) {
          // retrieve new current vector
          tmpvector = (Vector) stackparentvectors.elementAt(tmpsize - 2);
          currentvector = tmpvector;
          // an element without subelements is replaced by
          // its string array; a group is removed when the
          // listener asked for it
          if( wasbegintag ) {
            // The leaf's vector is the parent's last entry and is replaced by its {name, data}.
            // For <a><b>x</b></a> the root vector ends up as [[{a,null},{b,x}]].
            tmpvector.removeElementAt(tmpvector.size() -1);
            currentvector.addElement(stringarray);
          } else if (xmlgrouplistener != null && listenerremovegroup) {
            // Drops the group already handed to the listener, so processed groups do not pile up
            // in the tree.
            tmpvector.removeElementAt(tmpvector.size() -1);
          }
        }
      }
      // Any end tag clears the flag, so the enclosing element's end is handled as a group.
      wasbegintag = false;
    }
    // Stop now in case we arrive at max required elements
    // (-1 = no limit).
    if( maxelementstoparse != -1 && totalelements >= maxelementstoparse )
    throw new SAXException(INTERNAL_STOP);
  }

  public static final String encodeCData(String p_data) {
    String returnvalue = "";

    // The data is inserted as given; a null argument yields the text "null" between the markers.
    returnvalue = CDATA_BEGIN + p_data + CDATA_END;

    return returnvalue;
  }

  public static final void printData(PrintWriter pw, Vector v) {
    if( v == null )
      return;
    int vsize = v.size();
    Object obj = null;
    String[] sarray = null;
    String temps = "";
    for(int i=0;i<vsize;i++) {
      obj = v.elementAt(i);
      if( obj != null ) {
        if( obj instanceof Vector )
          printData(pw, (Vector) obj);
        else {
          sarray = (String[]) obj;
          // A null value marks a group header, which starts a new output line as "name:". Leaves
          // print as "name=value,".
          if( sarray[1] == null ) {
            pw.println();
            pw.print(sarray[0] + ":");
          } else {
            pw.print(sarray[0]+"="+ sarray[1]+",");
          }
        }
      }
    }
  }

  /**
   * Turns warnings and recoverable errors into failures, so parseXml() throws IOException for
   * them.
   */
  public static class MyXmlErrorHandler extends DefaultHandler {
    public void error(SAXParseException err) throws SAXParseException {
      throw err;
    }
    public void warning(SAXParseException err) throws SAXParseException {
      throw err;
    }
  }


  public static void main(String[] args) {
    SimpleXmlParser tools = new SimpleXmlParser();
    Vector v = null;
    tools.setSingleValueElementTag("intchgtype");
    try {

    FileInputStream instream = new FileInputStream(new File("c:\\temp\\x\\a.xml"));
    int tempi = tools.parseXml(instream, "");
    System.out.println("result=" + tempi);
    instream.close();
    v = tools.getRootVector();
    PrintStream ps = System.out;
    PrintWriter pw = new PrintWriter(ps);
    printData(pw, v);
        pw.println("");
    pw.flush();

    System.out.println("End reached (no internal stop):" + tools.getEndOfDocReached());
    System.out.println("# elements processed:" + tools.getTotalElementsParsed());
    System.out.println("Single value for tag " + tools.getSingleValueElementTag() + ":" + tools.getSingleElementValue());

    } catch(Exception e) {
      e.printStackTrace();
    }
    int iii = 1;
  }

}
