package be.obvovik.databinding;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

/**
 *  implements primitive type convertion.
 * <P>
 * - single String value to single object <br>
 * - String array to array of objects <br>
 *
 * @see Convertable for interface description.
 */
 
public class Converters  implements Convertable{

  public static final String VERSION="1.0.002 (29/03/2002)";
  public DecimalFormat dm;
  public DecimalFormatSymbols ds;

  /**
   * default constructor for non-localized operations (uses  Locale.US)
   */
  public Converters(){
    dm=new DecimalFormat(); // is going to be used to convert String to double/float/long
    ds=new DecimalFormatSymbols(Locale.US);
  }   

  /**
   * convert a String array to an int array
   * @param fieldvalues the array to convert,
   * @param targetobject the object target for error handling purposes.
   * @return  int[]
   * @exception IllegalArgumentException with error message if an element cannot be converted
   */
  public int[] String2IntArray(String[] fieldvalues,Object targetobject) throws IllegalArgumentException{
                                    
    // A null fieldvalues array throws NullPointerException here, outside the try, so it is not
    // turned into an IllegalArgumentException; an empty array gives an empty result.
    int[] returnvalue=new int[fieldvalues.length];
    int tempi=0;                                    
    String s="";
    for (int i=0;i<fieldvalues.length;i++){
      try{
          // Integer.parseInt accepts an optional sign but no surrounding blanks, so " 5" fails; a
          // null element also fails here as a NumberFormatException.
          tempi=Integer.parseInt(fieldvalues[i]);
       } catch (NumberFormatException e){
               // Building this message calls targetobject.getClass(), so a null targetobject turns
               // the conversion error into a NullPointerException thrown from inside the catch
               // block.
               s="String2IntArray():ERROR: Numberformatexception:"+e.getMessage()+",for class:"+targetobject.getClass().getName()+",data:"+fieldvalues[i];
               throw new IllegalArgumentException(s);                                                                                                      
        } catch (Exception ee){
               s="String2IntArray():ERROR: exception:"+ee.getClass().getName()+":"+ee.getMessage()+",for class:"+targetobject.getClass().getName()+",data:"+fieldvalues[i];
               throw new IllegalArgumentException(s);
        }   
       returnvalue[i]=tempi;                                                                                                                 
    }
    return returnvalue;
  }


 /**
   * converts the value from an int arryay to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] int2StringArray(int[] fieldvalues,Object targetobject) throws IllegalArgumentException{
                                    
    String[] returnvalue=new String[fieldvalues.length];
    for (int i=0;i<fieldvalues.length;i++){
           // Concatenating with an empty string gives the plain decimal text of the value, for
           // example -7 becomes "-7".
           returnvalue[i]=""+fieldvalues[i]; //let java convert the value
       }    
    return returnvalue;
  }

/**
   * converts the value from a long array to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] longs2StringArray(long[] fieldvalues,Object targetobject) throws IllegalArgumentException{
                                    
    String[] returnvalue=new String[fieldvalues.length];
    for (int i=0;i<fieldvalues.length;i++){
           returnvalue[i]=""+fieldvalues[i]; //let java convert the long value
       }    
    return returnvalue;
  }

/**
   * converts the value from a float array to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] floats2StringArray(float[] fieldvalues,Object targetobject) throws IllegalArgumentException{
                                    
    String[] returnvalue=new String[fieldvalues.length];
    for (int i=0;i<fieldvalues.length;i++){
           // Float text follows Float.toString, so 1.5f gives "1.5" and 1e10f gives "1.0E10",
           // which is not always what a locale-aware parser would read back.
           returnvalue[i]=""+fieldvalues[i]; //let java convert the value
       }    
    return returnvalue;
  }

/**
   * converts the value from a double array to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] doubles2StringArray(double[] fieldvalues,Object targetobject) throws IllegalArgumentException{
                                    
    String[] returnvalue=new String[fieldvalues.length];
    for (int i=0;i<fieldvalues.length;i++){
           returnvalue[i]=""+fieldvalues[i]; //let java convert the value
       }    
    return returnvalue;
  }

/**
   * converts the value from a byte array to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] bytes2StringArray(byte[] fieldvalues,Object targetobject) throws IllegalArgumentException{
                                    
    String[] returnvalue=new String[fieldvalues.length];
    for (int i=0;i<fieldvalues.length;i++){
           // Bytes are signed, so the byte 0xFF is written as "-1".
           returnvalue[i]=""+fieldvalues[i]; //let java convert the value
       }    
    return returnvalue;
  }

  /**
   * converts the value from a boolean array to a string array 
  * @param fieldvalues the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  String[]
  */
  public String[] booleans2StringArray(boolean[] fieldvalues,Object targetobject) throws IllegalArgumentException{
                                    
    String[] returnvalue=new String[fieldvalues.length];
    for (int i=0;i<fieldvalues.length;i++){
           // Gives exactly "true" or "false", which string2Boolean reads back unchanged.
           returnvalue[i]=""+fieldvalues[i]; //let java convert the value
       }    
    return returnvalue;
  }
  /**
   * converts the <code>fieldvalue</code> to the resulting object
   * @param fieldvalue the String value representing the value to convert,
  * @param targetobject the object target for error handling purposes.
  * @return  Integer
   * @exception IllegalArgumentException with error message if the value cannot be converted
   */
  public Integer String2Integer(String fieldvalue,Object targetobject) throws IllegalArgumentException{
    Integer returnvalue=null;
    int tempi=0;
    String s="";
    try{
        // Unlike string2Integer, an empty or blank value is not treated as 0 here; it fails and is
        // reported as an error.
        tempi=Integer.parseInt(fieldvalue);
     } catch (NumberFormatException e){
         s="String2Integer():ERROR: Numberformatexception:"+e.getMessage()+",for class:"+targetobject.getClass().getName()+",data:"+fieldvalue;
         throw new IllegalArgumentException(s);                                                                                                      
      } catch (Exception ee){
           s="String2Integer():ERROR: exception:"+ee.getClass().getName()+":"+ee.getMessage()+",for class:"+targetobject.getClass().getName()+",data:"+fieldvalue;
           throw new IllegalArgumentException(s);
        }   
     returnvalue=new Integer(tempi); 
    return returnvalue;
  }


  /**
   * doesn't conver, just retunrs the same value for assymetric binding mappers (for target type String)
   * @param fieldvalue String 
   * @param sourceobject the object source for error handling purposes.
   */
   public String getString2String(String fieldvalue,Object sourceobject) throws IllegalArgumentException{
         return fieldvalue;
   }
 /**
   * doesn't conver, just retunrs the same value for assymetric binding mappers
   * @param target String 
   * @param targetobject the object target for error handling purposes.
   */
   public String setString2String(String target,Object targetobject) throws IllegalArgumentException{
         return target;
   }

  /**
   * doesn't conver, just retunrs the same value for assymetric binding mappers
   * @param target String[] 
   * @param targetobject the object target for error handling purposes.
   */
   public String[] setString2StringArray(String[] target,Object targetobject) throws IllegalArgumentException{
         return target;
   }

 
  /**
  * converts the <code>target</code> toString uses String equivalent eg. targetToString() method
  * @param target Integer the value to convert,
  * @param sourceobject the object source for error handling purposes.
  */
  public String Integer2String(Integer target,Object sourceobject) throws IllegalArgumentException{
    String returnvalue="";
    // A null Integer gives the text "null", not an empty string or an exception.
    returnvalue=""+target;  //let java perform the conversion 
    return returnvalue;
  }

 /**
   * converts the <code>target</code> toString uses String equivalent eg. targetToString() method
   * @param target Date the dateobject to convert,
  * @param sourceobject the object source for error handling purposes.
   */
  public String Date2String(Date target,Object sourceobject) throws IllegalArgumentException{
    String returnvalue="";
    // The date is stored as epoch milliseconds, the same form string2Date parses back; a null
    // target throws NullPointerException, which is not wrapped.
    returnvalue=""+target.getTime();  //let java perform the long conversion 
    return returnvalue;
  }

/**
   * converts the <code>target</code> toString uses String equivalent eg. targetToString() method
   * @param target boolean the boolean vlaue to convert,
  * @param sourceobject the object source for error handling purposes.
   */
  public String Boolean2String(Boolean target,Object sourceobject) throws IllegalArgumentException{
    String returnvalue="";
    returnvalue=""+target;  //let java perform the conversion 
    return returnvalue;
  }

/**
   * converts the <code>target</code> toString uses String equivalent eg. targetToString() method
   * @param target Long the Long value ojbect to convert,
  * @param sourceobject the object source for error handling purposes.
   */
  public String Long2String(Long target,Object sourceobject) throws IllegalArgumentException{
    String returnvalue="";
    returnvalue=""+target; 
    return returnvalue;
  }

  /**
   * converts the <code>target</code> toString uses String equivalent eg. targetToString() method
   * @param target double the double object to convert,
  * @param sourceobject the object source for error handling purposes.
   */
  public String Double2String(Double target,Object sourceobject) throws IllegalArgumentException{
    String returnvalue="";
    returnvalue=""+target;  //let java perform the conversion 
    return returnvalue;
  }

/**
   * converts the <code>target</code> toString uses String equivalent eg. targetToString() method
   * @param target Float the float objeve to convert,
  * @param sourceobject the object source for error handling purposes.
   */
  public String Float2String(Float target,Object sourceobject) throws IllegalArgumentException{
    String returnvalue="";
    returnvalue=""+target;  //let java perform the conversion 
    return returnvalue;
  }

/**
   * converts the <code>target</code> toString uses String equivalent eg. targetToString() method
   * @param target Byte the byte object to convert,
  * @param sourceobject the object source for error handling purposes.
   */
  public String Byte2String(Byte target,Object sourceobject) throws IllegalArgumentException{
    String returnvalue="";
    returnvalue=""+target;  //let java perform the conversion 
    return returnvalue;
  }


  public Boolean string2Boolean(String data) throws IllegalArgumentException{
      // A null data throws NullPointerException; any text other than "true" in any case, including
      // "yes" or "1", gives false.
      data=data.toLowerCase();
      if (data.equals("true")){
          return new Boolean(true);
       }
       return new Boolean(false);
  }


  public Byte string2Byte(String data) throws IllegalArgumentException{
   String s="";
   byte tempbyte;
     try{
          // Byte.parseByte only accepts -128 to 127, so "200" fails with a NumberFormatException.
          tempbyte=Byte.parseByte(data);
         } catch (NumberFormatException e){
             s="string2Byte():ERROR: Numberformatexception:"+e.getMessage()+",for data:"+data;
             throw new IllegalArgumentException(s);                                                                                                      
          } catch (Exception e){
                 s="string2Byte():ERROR: formatexception:"+e.getMessage()+",for data:"+data;
                 throw new IllegalArgumentException(s);
          } 
    return new Byte(tempbyte);
  }



  public Date string2Date(String data) throws IllegalArgumentException{
      Date tempi = null;
      long tempstor;
      String  s="";
          try{
               tempi=new Date();
               // Surrounding blanks are trimmed before parsing, unlike the integer and byte
               // converters; a null data is caught by the general catch below and wrapped.
               tempstor=Long.parseLong(data.trim());
               tempi.setTime(tempstor);
            } catch (NumberFormatException e){
                s="string2Date():ERROR: Numberformatexception:"+e.getMessage()+",for data:"+data;
                throw new IllegalArgumentException(s);                                                                                                      
             } catch (Exception e){
                    s="string2Date():ERROR: formatexception:"+e.getMessage()+",for data:"+data;
                    throw new IllegalArgumentException(s);
             } 
       return tempi;
   }



 public Integer string2Integer(String data) throws IllegalArgumentException{
        int tempi=0;
        String s="";
          // Null or blank input maps to 0 rather than an error, so a missing value cannot be told
          // apart from an explicit "0".
          if ((data==null)||(data.trim().length()==0)){
             return new Integer(0);
             } 
         try{
              tempi=Integer.parseInt(data);
           } catch (NumberFormatException e){
                s="string2Integer():ERROR: Numberformatexception:"+e.getMessage()+",for data:"+data;
                throw new IllegalArgumentException(s);                                                                                                      
             } catch (Exception e){
                    s="string2Integer():ERROR: formatexception:"+e.getMessage()+",for data:"+data;
                    throw new IllegalArgumentException(s);
             }
          return new Integer(tempi);
  }

 /**
  * The error message below says string2Float even though this is the long conversion.
  */
 public Long string2Long(String data) throws IllegalArgumentException{
      Number numb;

        if ((data==null)||(data.trim().length()==0)){
            return new Long(0L);
           } 
       try{
           // The parse stops at the first character it cannot use and ignores the rest, so "12abc"
           // gives 12, and "1.9" gives 1 because longValue truncates. When nothing can be parsed,
           // parse returns null and the NullPointerException on the next line is wrapped as an
           // IllegalArgumentException.
           numb=dm.parse(data,new ParsePosition(0));
           return new Long(numb.longValue()); 
          } catch (Exception e){
              throw new IllegalArgumentException("string2Float ERROR: String 2 number conversion error for data:"+data+":"+e.getClass().getName()+":"+e.getMessage());
            }
  }

/** 
  * conversion routine for given type
*/
  public Float string2Float(String data) throws IllegalArgumentException{
          
        Number numb;
        try{
            // US symbols are applied to the shared dm on every call; because dm and ds are public
            // and shared, this instance should not be used from several threads at once.
            dm.setDecimalFormatSymbols(ds);
            // Parsing is lenient: with US symbols "1,234.5" gives 1234.5, and trailing text is
            // ignored. A null or unparseable value makes numb null or throws, and either case is
            // reported as an IllegalArgumentException.
            numb=dm.parse(data,new ParsePosition(0));
            // Narrowing to float loses precision, so "0.1" gives the nearest float and not exactly
            // 0.1.
            return new Float(numb.floatValue()); 
         } catch (Exception e){
             throw new IllegalArgumentException("string2Float ERROR: String 2 number conversion error for data:"+data+":"+e.getClass().getName()+":"+e.getMessage());
        }
  }

/** 
  * conversion routine for given type
*/
  public Double string2Double(String data) throws IllegalArgumentException{
          
        Number numb;
        try{
            dm.setDecimalFormatSymbols(ds);
            numb=dm.parse(data,new ParsePosition(0));
            return new Double(numb.doubleValue()); 
         } catch (Exception e){
             throw new IllegalArgumentException("string2Float ERROR: String 2 number conversion error for data:"+data+":"+e.getClass().getName()+":"+e.getMessage());
        }
  }

   public Boolean[] strings2Booleans(String[] data) throws IllegalArgumentException{
      Boolean[] returnvalue=new Boolean[data.length];
      for (int i=0;i<data.length;i++){
         // A single element failing stops the whole conversion, and no partial array is returned;
         // the same holds for the other array converters below.
         returnvalue[i]=string2Boolean(data[i]);
      }
      return returnvalue;
   }

   public Byte[] strings2Bytes(String[] data) throws IllegalArgumentException{
      Byte[] returnvalue=new Byte[data.length];
      for (int i=0;i<data.length;i++){
         returnvalue[i]=string2Byte(data[i]);
      }
      return returnvalue;
   }

   public Integer[] strings2Integers(String[] data) throws IllegalArgumentException{
      Integer[] returnvalue=new Integer[data.length];
      for (int i=0;i<data.length;i++){
         returnvalue[i]=string2Integer(data[i]);
      }
      return returnvalue;
   }

    public Long[] strings2Longs(String[] data) throws IllegalArgumentException{
      Long[] returnvalue=new Long[data.length];
      for (int i=0;i<data.length;i++){
         returnvalue[i]=string2Long(data[i]);
      }
      return returnvalue;
    }

    public Float[] strings2Floats(String[] data) throws IllegalArgumentException{
      Float[] returnvalue=new Float[data.length];
      for (int i=0;i<data.length;i++){
         returnvalue[i]=string2Float(data[i]);
      }
      return returnvalue;

    }
 
    public Double[] strings2Doubles(String[] data) throws IllegalArgumentException{
      Double[] returnvalue=new Double[data.length];
      for (int i=0;i<data.length;i++){
         returnvalue[i]=string2Double(data[i]);
      }
      return returnvalue;

    }


 }
