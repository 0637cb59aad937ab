package be.obvovik.databinding;

import java.util.Date;

/**
 *  Interface defining string conversion.
 *  - <b>Single</b> String values to <b>Arrays of single</b> value objects, string-to-type and type-to-string<br>
 *  - <b>String array</b> to <b>Array of single</b> value objects, strings-to-types and type-to-strings<br>
 */
public interface Convertable{

  /**
  * convert a String array to an int array
  * @param fieldvalues the array to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  int[]
  * @exception IllegalArgumentException with error message if an element cannot be converted
  */
  public int[] String2IntArray(String[] fieldvalues,Object targetobject) 
                       throws IllegalArgumentException;


/**
  * String to String
  * @param fieldvalue the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String
  */
  public String  getString2String(String fieldvalue,Object targetobject) 
                       throws IllegalArgumentException;

 /**
   * converts the value from an int arryay to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] int2StringArray(int[] fieldvalues,Object targetobject) 
                       throws IllegalArgumentException;

/**
   * converts the value from a long arryay to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] longs2StringArray(long[] fieldvalues,Object targetobject) throws IllegalArgumentException;
/**
   * converts the value from a float arryay to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] floats2StringArray(float[] fieldvalues,Object targetobject) throws IllegalArgumentException;
/**
   * converts the value from a double arryay to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] doubles2StringArray(double[] fieldvalues,Object targetobject) throws IllegalArgumentException;

/**
   * converts the value from a byte arryay to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] bytes2StringArray(byte[] fieldvalues,Object targetobject) throws IllegalArgumentException;
/**
   * converts the value from a boolean arryay to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] booleans2StringArray(boolean[] fieldvalues,Object targetobject) throws IllegalArgumentException;


/**
   * converts the <code>fieldvalue</code> to the resulting object
   * @param fieldvalue the String value representing the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  Integer
   * @exception IllegalArgumentException with error message if the value cannot be converted
   */
  public Integer String2Integer(String fieldvalue,Object targetobject) throws IllegalArgumentException;
/**
   * converts the <code>target</code> toString uses String equivalent eg. targetToString() method
   * @param target Integer the value to convert,
   * @param sourceobject the object source for error handling purposes.
   */
  public String Integer2String(Integer target,Object sourceobject) throws IllegalArgumentException;

/**
* converts the <code>target</code> toString date -> String.valueOf(long that represents the date..)
* @param target Date the value to convert,
* @param sourceobject the object source for error handling purposes.
*/
  public String Date2String(Date target,Object sourceobject) throws IllegalArgumentException;
/**
* converts the <code>target</code> toString Boolean -> Stringof boolean -> Stringof boolean
* @param target Boolean the value to convert,
* @param sourceobject the object source for error handling purposes.
*/
  public String Boolean2String(Boolean target,Object sourceobject) throws IllegalArgumentException;
/**
* converts the <code>target</code> toString Long -> String.valueOf Long 
* @param target Long the value to convert,
* @param sourceobject the object source for error handling purposes.
*/
  public String Long2String(Long target,Object sourceobject) throws IllegalArgumentException;
/**
* converts the <code>target</code> toString Double
* @param target Double the double value representing the value to convert,
* @param sourceobject the object source for error handling purposes.
*/
  public String Double2String(Double target,Object sourceobject) throws IllegalArgumentException;
/**
* converts the <code>target</code> toString Float
* @param target Float the Float value representing the value to convert,
* @param sourceobject the object source for error handling purposes.
*/
  public String Float2String(Float target,Object sourceobject) throws IllegalArgumentException;

/**
* converts the <code>target</code> toString Byte
* @param target Byte the Byte value representing the value to convert,
* @param sourceobject the object source for error handling purposes.
*/
  public String Byte2String(Byte target,Object sourceobject) throws IllegalArgumentException;

/**
   * converts the <code>target</code> to string
   * @param target String 
   * @param targetobject the object target for error handling purposes.
   */
   public String setString2String(String target,Object targetobject) throws IllegalArgumentException;
 /**
   * converts the <code>target</code> to string array
   * @param target String[]
   * @param sourceobject the object target for error handling purposes.
   */
   public String[] setString2StringArray(String[] target,Object sourceobject) throws IllegalArgumentException;

/**
   * converts the <code>data</code> to Date object
   * @param data String
  * @return  Date
   * @exception IllegalArgumentException with error message if the value cannot be converted
   */
  public Date string2Date(String data) throws IllegalArgumentException;
  /**
   * converts the <code>data</code> to Boolean
   * @param data String 
  * @return  Boolean
   */
  public Boolean string2Boolean(String data) throws IllegalArgumentException;
  /**
   * converts the <code>data</code> to Byte
   * @param data String 
  * @return  Byte
   * @exception IllegalArgumentException with error message if the value cannot be converted
   */
  public Byte string2Byte(String data) throws IllegalArgumentException;

  /**
   * converts the <code>data</code> to Integer
   * @param data String 
  * @return  Integer
   * @exception IllegalArgumentException with error message if the value cannot be converted
   */
  public Integer string2Integer(String data) throws IllegalArgumentException;
  /**
  * converts the <code>data</code> to Long
  * @param data String 
  * @return  Long
  * @exception IllegalArgumentException with error message if the value cannot be converted
  */
  public Long string2Long(String data) throws IllegalArgumentException;
  /**
   * converts the <code>data</code> to Float
   * @param data String 
  * @return  Float
   * @exception IllegalArgumentException with error message if the value cannot be converted
   */
  public Float string2Float(String data) throws IllegalArgumentException;
  /**
  * converts the <code>data</code> to Double
  * @param data String 
  * @return  Double
  * @exception IllegalArgumentException with error message if the value cannot be converted
  */
  public Double string2Double(String data) throws IllegalArgumentException;
 /**
   * converts the <code>data</code> to Booleans
   * @param data String[] 
  * @return  Boolean[]
   */
  public Boolean[] strings2Booleans(String[] data) throws IllegalArgumentException;
 /**
 * converts the <code>data</code> to Bytes
 * @param data String[] 
 * @return  Byte[]
 * @exception IllegalArgumentException with error message if an element cannot be converted
 */
  public Byte[] strings2Bytes(String[] data) throws IllegalArgumentException;
 /**
  * converts the <code>data</code> to Integers
  * @param data String[] 
  * @return  Integer[]
  * @exception IllegalArgumentException with error message if an element cannot be converted
  */
  public Integer[] strings2Integers(String[] data) throws IllegalArgumentException;
  /**
   * converts the <code>data</code> to Longs
   * @param data String[] 
  * @return  Long[]
   * @exception IllegalArgumentException with error message if an element cannot be converted
   */
  public Long[] strings2Longs(String[] data) throws IllegalArgumentException;
  /**
   * converts the <code>data</code> to Floats
   * @param data String[] 
  * @return  Float[]
   * @exception IllegalArgumentException with error message if an element cannot be converted
   */
  public Float[] strings2Floats(String[] data) throws IllegalArgumentException;
  /**
   * converts the <code>data</code> to Doubles
   * @param data String[] 
  * @return  Double[]
   * @exception IllegalArgumentException with error message if an element cannot be converted
   */
  public Double[] strings2Doubles(String[] data) throws IllegalArgumentException;
 }
