/*
 * Builds a DOM document from a stream of parsed MRT records. init creates a document with a single
 * root element, and processRecord turns each record into an element appended under the most recent
 * element one level above it. A table of the last element seen at each level finds that parent, so
 * a parent record must arrive before its children. Each field becomes a child element holding text
 * or CDATA, placed either in a suffixed container element or directly in the record element,
 * depending on the flags set beforehand.
 */
package be.obvovik.dommapper.engine.constructors;

import be.obvovik.dommapper.engine.parsers.ExceptionMRTParser;
import be.obvovik.dommapper.engine.parsers.MRTRecordListener;
import be.obvovik.dommapper.engine.parsers.ParsedMRTRecord;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MRT2Dom implements MRTRecordListener
{
  public static final String VERSION="1.0.020 (05/02/2001)";

  /**
   * Appended to the record element name to name the field container, so record type ORDER gets an
   * ORDER_FIELDS child.
   */
  public String RECORDTYPE_SUFFIX="_FIELDS";

  private transient Document doc = null;
  private transient Element recordelement = null;
  private transient Element root = null;
  private transient Element el = null;

  /**
   * Maps an Integer level to the last element created at that level; key 1 holds the root.
   */
  private transient Hashtable last_elements_per_level = null;

  private boolean dropempty= false;
  private boolean usealiasses= false;
  private boolean text_as_cdata = false;
  private boolean include_fieldcontainer = true;

  public void setDropEmptyElements(boolean b)
  {
    dropempty=b;
  }

  public boolean getDropEmptyElements()
  {
    return dropempty;
  }

  public void setUseFieldAliasses(boolean b)
  {
    usealiasses=b;
  }

  public boolean getUseFieldAliasses()
  {
    return usealiasses;
  }

  public void setTextAsCdata(boolean b)
  {
    text_as_cdata=b;
  }

  public boolean getTextAsCdata()
  {
    return text_as_cdata;
  }

  public boolean getIncludeFieldContainer()
  {
    return include_fieldcontainer;
  }

  public void setIncludeFieldContainer(boolean b)
  {
    include_fieldcontainer=b;
  }

  public MRT2Dom(String dbdefname)
  {
    init(dbdefname);
  }

  /**
   * creates an empty document with root node dbdefname
   * inits the structure tracers but does NOT parse anything
   */
  public void init(String dbdefname)
  {
    // Replaces both the document and the level table, so any tree built earlier is no longer
    // reachable through getDocument.
    doc = new DocumentImpl();

    root = doc.createElement(dbdefname);

    doc.appendChild(root);

    last_elements_per_level = new Hashtable(5);

    last_elements_per_level.put(new Integer(1), root);

    // root is the current element ( = last-known element at level 1)

  }

  public int processRecord(ParsedMRTRecord s) throws ExceptionMRTParser
  {

    try
    {
      processRec(s);
    }
    catch(DOMException e)
    {
        // A DOMException, such as an illegal element name coming from a record type, is rethrown
        // with the record number, type and DOM error code.
        throw new ExceptionMRTParser("MRT2Dom.processRec():ERROR:DOMException caught while handling record #"+s.getRecordCount()+":"+s.getRecordType()+":DomError:"+e.code+":"+e.getMessage());
    }

    // Returns 0 on success; failure is reported only by exception.
    return 0;
  }

  public Document getDocument()
  {
    return doc;
  }

  private void processRec(ParsedMRTRecord s) throws ExceptionMRTParser, DOMException
  {
    String ss = s.getRecordType();

    // The alias replaces the record type only when it is non-null and not blank after trimming.
    if (usealiasses==true && s.getRecordAlias()!=null && s.getRecordAlias().trim().length()>0)
    {
      ss=s.getRecordAlias();
    }

    recordelement = doc.createElement(ss);

    // Record level 0 is stored at key 2 and attaches to the root at key 1, and a level 1 record
    // attaches to the last level 0 record. Storing the new element replaces any earlier sibling at
    // that level, so deeper records that follow nest under it.
    int reclevel = s.getRecordLevel() + 2;
    Object obj = null;
    Element xel = null;

    last_elements_per_level.put(new Integer(reclevel), recordelement);

    obj = last_elements_per_level.get(new Integer(reclevel - 1));

    // A record with no known parent level, such as a level 2 record before any level 1 record, is
    // rejected here.
    if (obj == null)
    throw new ExceptionMRTParser("MRT2Dom.processRec():LEVEL ERROR");

    xel = (Element) obj;

    xel.appendChild(recordelement);

    if (include_fieldcontainer==true)
    {
      xel = doc.createElement(ss + RECORDTYPE_SUFFIX);
      recordelement.appendChild(xel);
      handleRecordChilds(s, xel);
    }
    else
    {
      handleRecordChilds(s, recordelement);
    }

  }

  private void handleRecordChilds(ParsedMRTRecord s, Element newrecord) throws ExceptionMRTParser, DOMException
  {
    int fieldcount = 0;
    Object[] data = null;
    String[] fieldnames = null;
    String[] fieldaliasses = null;
    int reccount = s.getRecordCount();

    String temps = "";
    Element xel = null;

    data = s.getData();

    // Values and field names must both be present and equal in number, one value per name.
    if (data==null || s.getFieldNames()==null || data.length!=s.getFieldNames().length)
    {
       throw new ExceptionMRTParser("MRT2Dom.handleRecordChilds():ERROR: invalid data or fieldnames for record #"+reccount);
    }
    else
    {
      fieldcount = data.length;

      fieldnames = s.getFieldNames();
      fieldaliasses = s.getFieldAliasses();

      el = newrecord;

      String ss="";

      for (int i = 0; i < fieldcount; i++)
      {
        try
        {
          temps = wrapperToString(data[i]);

          // With dropempty set, a field whose text is empty gets no element at all; otherwise it
          // becomes an element with empty content.
          if (!(dropempty==true && temps.equals("")))
          {
            ss = fieldnames[i];
            if (usealiasses==true && fieldaliasses[i]!=null && fieldaliasses[i].trim().length()>0)
            ss = fieldaliasses[i];


            xel = doc.createElement(ss);
          }
          else
          continue;
        }
        catch(IllegalArgumentException e)
        {
          // The field number in the message is 1-based.
          throw new ExceptionMRTParser("MRT2Dom.handleRecordChilds(): ERROR; cannot convert wrapper to string for field #"+(i+1)+", in record #"+reccount);
        }


        if (text_as_cdata==true)
        {
          xel.appendChild(doc.createCDATASection(temps));
        }
        else
        {
          xel.appendChild(doc.createTextNode(temps));
        }

        el.appendChild(xel);
      }
    }
  }

  /**
   * Converts a String, Number or Boolean field value to text and rejects any other type with
   * IllegalArgumentException.
   */
  public static final String wrapperToString(Object wrapper) throws IllegalArgumentException
  {
    String returnvalue = "";

    if (wrapper instanceof String)
    {
      returnvalue = (String) wrapper;
    }
    else if (wrapper instanceof Number)
    {
      Number numb = (Number) wrapper;
      DecimalFormat dm = null;

      // Double and Float values keep up to six fraction digits, so 3.5 gives "3.5" and 2.0 gives
      // "2". Other numbers get no fraction digits and are rounded using DecimalFormat's default
      // half-even rule, so 2.5 gives "2". Neither pattern adds grouping separators.
      if (numb instanceof Double || numb instanceof Float)
      dm = new DecimalFormat("##########.######");
      else
      dm = new DecimalFormat("#############");

      // always format with US decimal symbols, independent of the default locale
      dm.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

      try
      {
        returnvalue = dm.format(numb);
      }
      catch (Exception e)
      {
        // handleRecordChilds catches this and rethrows it as a parser exception for the field
        // concerned.
        throw new IllegalArgumentException("MRT2Dom.wrapperToString() ERROR: exception:" + e.getClass().getName() + ":" + e.getMessage());
      }
    }
    else if (wrapper instanceof Boolean)
    {
      // Gives "true" or "false".
      returnvalue = "" + ((Boolean) wrapper).booleanValue();
    }
    else
    throw new IllegalArgumentException("MRT2Dom.wrapperToString() ERROR: unknown datatype:" + wrapper.getClass().getName());

    return returnvalue;
  }

}
