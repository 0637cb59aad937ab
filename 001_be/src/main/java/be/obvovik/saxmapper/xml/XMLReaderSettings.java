package be.obvovik.saxmapper.xml;

import be.obvovik.saxmapper.ReaderSettings;

/**
 * <code>XMLReaderSettings</code> - contains nescessary settings 
 * to read XML: the maximum amount of elements to parse (-1 as N/A value),
 * whether Java encodings are allowed, an external schema location and
 * whether to validate.
 */

public class XMLReaderSettings extends ReaderSettings
  {
    
  public static final String VERSION = "1.0.001 (02/02/2003)";

  /**
   * Values of -1 or below are passed to the parser as they are; -1 stands for no limit.
   */
  private int __maxelementstoparse=-1; // -1==N/A
  
  private boolean __allowjavaencodings=false;
  /**
   * Only used by validateXml; null when no external schema is set.
   */
  private String __externalschemlocation=null;
  
  /**
   * Passed to SimpleSAXParser.validateXml as its validate flag.
   */
  private boolean validate = false;
  

  public XMLReaderSettings()
    {
    super();
    }

  public int get__maxelementstoparse()
    {
    return __maxelementstoparse;
    }
    
    public void set__maxelementstoparse(int i)
      {
      __maxelementstoparse=i;
      }

  public boolean get__allowjavaencodings()
    {
      return __allowjavaencodings;
    }

  public String get__externalschemlocation()
    {
      return __externalschemlocation;
    }

  public void set__allowjavaencodings(boolean b)
    {
      __allowjavaencodings=b;
    }

  public void set__externalschemlocation(String s)
    {
      __externalschemlocation=s;
    }

  public boolean get__validate()
    {
      return validate;
    }

  public void set__validate(boolean b)
    {
      validate=b;
    }

}
