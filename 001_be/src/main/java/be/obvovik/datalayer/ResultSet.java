/*
 * Carries the rows a query returned as a Vector, together with the ObjectInfo describing them, the
 * query's execution time and a timestamp. Size, toString and getFirstName all treat a null Vector
 * as empty.
 */
package be.obvovik.datalayer;

import java.util.Vector;

public class ResultSet implements java.io.Serializable
{
  public final static String VERSION="1.0.000 (06/12/2002)";

  private ObjectInfo objinfo=null;
  private Vector data=new Vector();

  private long querytime=0;

  private long timestamp=0;

  public void setObjectInfo(ObjectInfo oi)
  {
    objinfo=oi;
  }

  public void setValues(Vector v)
  {
    data=v;
  }

  public ObjectInfo getObjectInfo()
  {
    return objinfo;
  }

  public Vector getValues()
  {
    return data;
  }

  public ResultSet()
  {}

  public ResultSet(ObjectInfo oi,Vector v)
  {
    objinfo=oi;
    data=v;
  }

  public ObjectInfo get__objectinfo()
  {
    return objinfo;
  }


  public Vector get__values()
  {
    return data;
  }

  /**
   * Reports 0 rather than failing when no Vector is set.
   */
  public int get__size()
  {
    if (data!=null)
    {
      return data.size();
    }
    return 0;
  }


  public long get__querytime()
  {
    return querytime;
  }

  public void set__querytime(long i)
  {
    querytime=i;
  }


  public String toString()
  {
    return "ObjectInfo: "+objinfo+" , size="+(data!=null?data.size():0)+" ,exectime: "+querytime;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  public void setTimestamp(long l)
  {
    timestamp=l;
  }


  /**
   * Returns the text of the first row, or an empty string when there are no rows or no Vector.
   */
  public String getFirstName()
  {
     if ((data!=null)&&(data.size()>0))
     {
       return data.elementAt(0).toString();
     }
     return "";
  }


}
