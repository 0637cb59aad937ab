/*
 * Wraps a constant used in a query, together with a type code that its constructor chooses. The
 * Object constructor picks the code from the runtime class, and anything it does not recognise
 * becomes OBJECT. toString renders the constant as a literal, with strings quoted and doubles and
 * longs suffixed, so Query can print it.
 */
package be.obvovik.datalayer;

import java.util.Date;

public class Value implements java.io.Serializable
{
  public static final String VERSION="1.0.001 (18/02/2003)";

  public final static int INTEGER=0;
  public final static int DATE=1;
  public final static int STRING=2;
  public final static int BOOLEAN=3;
  public final static int OBJECT=4;
  public final static int LONG=5;
  public final static int DOUBLE=6;


  private int type=STRING;
  private Object value=null;
  private String format=null;


  public int getType()
  {
    return type;
  }


  public int get__type()
  {
    return type;
  }

  public void set__type(int i)
  {
    type=i;
  }


  public Object getValue()
  {
    return value;
  }

  public Object get__value()
  {
    return value;
  }

  public void set__value(Object o)
  {
    value=o;
  }

  public String getFormat()
  {
    return format;
  }

  private void setFormat(String s)
  {
    format=s;
  }

  public Value(int i)
  {
    type=INTEGER;
    value=new Integer(i);
  }

  public Value(long i)
  {
    type=LONG;
    value=new Long(i);
  }

  public Value(double i)
  {
    type=DOUBLE;
    value=new Double(i);
  }


  public Value(String s)
  {
    type=STRING;
    value=s;
  }

  public Value(boolean b)
  {
    type=BOOLEAN;
    value=new Boolean(b);
  }

  public Value(Date d)
  {
    type=DATE;
    value=d;
  }


  /**
   * Only Integer, Long, Double, String and Boolean are recognised. A Date passed in as an Object,
   * or a null, is typed OBJECT rather than DATE.
   */
  public Value(Object o)
  {
    if (o instanceof Integer)
    {
      type=INTEGER;
      value=o;
    }
    else
    if (o instanceof Long)
    { 
      type=LONG;
      value=o;
    }
    else
    if (o instanceof Double)
    {
      type=DOUBLE;
      value=o;
    }
    else
    if (o instanceof String)
    {
      type=STRING;
      value=o;
    }
    else
    if (o instanceof Boolean)
    {
      type=BOOLEAN;
      value=o;
    }
    else
    {
      type=OBJECT;
      value=o;
    }
  }


  /**
   * Uses string concatenation, so a null value gives "null" instead of failing.
   */
  public String getStringValue()
  {
     return ""+value;
  }

  /**
   * Examples: a string x gives "\"x\"", a double 2.5 gives "2.5D" and a long 7 gives "7L". Other
   * types use the value's own toString, and a null value outside these three types gives null.
   */
  public String toString()
  {
    if (type==STRING)
    {
      return "\""+(String)value+"\"";
    }
    else
    if (type==DOUBLE)
    {
      return value.toString()+"D";
    }
    else
    if (type==LONG)
    {
      return value.toString()+"L";
    }
    else
    if (value!=null)
    {
      return value.toString();
    }
    else
    {
      return null;
    }

  }

}
