package be.obvovik.saxmapper.xml;

import be.obvovik.saxmapper.WriterSettings;

/**
 * <code>XMLWriterSettings</code> contains the settings related to 
 * the <code>XMLWriter</code>. It inherits it's generic methods from the 
 * <code>WriterSettings</code> class. The output type, encoding and indenting
 * are passed to the <code>org.apache.xml.serialize.OutputFormat</code> used to write out.
 * 
 * @see be.obvovik.saxmapper.xml.XMLWriter
 */
public class XMLWriterSettings extends WriterSettings
  {

  public static final String VERSION = "1.0.001 (02/02/2003)";
  
  /**
   * Output method passed to OutputFormat.
   */
  String outputtype="xml";
  String outputencoding="UTF-8";
  /**
   * Passed to OutputFormat; false writes the document without added line breaks or indentation.
   */
  boolean indenting=false;
  /**
   * XMLWriter does not read this value.
   */
  String rootelemname="root";
  
  public XMLWriterSettings()
    {
    super();
    }

  public boolean get__indenting()
    {
    return indenting;
    }

  public String get__outputencoding()
    {
    return outputencoding;
    }

  public String get__outputtype()
    {
    return outputtype;
    }

  public void set__indenting(boolean b)
    {
    indenting=b;
    }

  public void set__outputencoding(String s)
    {
    outputencoding=s;
    }

  public void set__outputtype(String s)
    {
    outputtype=s;
    }

  public String get__rootelemname()
    {
    return rootelemname;
    }

  public void set__rootelemname(String s)
    {
    rootelemname=s;
    }

  }
