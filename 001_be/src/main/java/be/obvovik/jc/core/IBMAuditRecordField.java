/*
 * Describes one fixed-width field of an audit record line: a 1-based start column, a length, a
 * name and a description, plus the text cut from a line. IBMAuditRecord cuts each value with
 * substring(start-1, start-1+length) and stores it through setValue.
 */
package be.obvovik.jc.core;

/**
 * Implements IBM audit record field
 */

public class IBMAuditRecordField
{
  /**
   * Constants
   */
  public final static String VERSION  = "1.0.000 (28/08/2001)";
  
  /**
   * Fields
   */
  private int _start = -1;
  private int _length = -1;
  private String _name = "";
  private String _description = "";
  /**
   * Stays empty until setValue is called with the extracted text.
   */
  private String _value = "";
  
  /**
   * Default Constructor
   */
	public IBMAuditRecordField()
	{
	}
  
  /**
   * Full constructor
   */
	public IBMAuditRecordField(int start, int length, String name, String description)
	{
    // Start is 1-based, so start 5 with length 3 covers string indexes 4 to 6.
    _start = start;
    _length = length;
    _name = name;
    _description = description;
	}
  
  /**
   * Getters and setters
   */
  public int getStart()
  {
    return _start;
  }
  
  public int getLength()
  {
    return _length;
  }
  
  public String getName()
  {
    return _name;
  }
  
  public String getDescription()
  {
    return _description;
  }
  
  public String getValue()
  {
    return _value;
  }

  public void setValue(String value)
  {
    _value = value;
  }

  /**
   * Utility methods
   */
  public String toString()
  {
    String s = "";
    
    s = s+"Name="+_name;
    s = s+";Start="+_start;
    s = s+";Length="+_length;
    s = s+";Description="+_description;
    s = s+";Value="+_value;
    
    return s;
  }

}
