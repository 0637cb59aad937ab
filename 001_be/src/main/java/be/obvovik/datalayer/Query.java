/*
 * Represents one node of a query tree. A leaf compares field1 with a Value or with field2 using an
 * Operation. A branch joins query1 and query2 with an operation such as AND or OR. Each node also
 * carries ordering, block size, clone level and get-last settings. toString and getFieldList walk
 * the tree recursively: the first renders the nested expression, the second gathers every distinct
 * Field it references.
 */
package be.obvovik.datalayer;

import java.util.Vector;

public class Query implements java.io.Serializable
{

  public final static String VERSION="1.0.000 (06/12/2002)";

  public final static String FIELD_NAME="name";

  public final static int NOORDER=0;
  public final static int ASCORDER=1;
  public final static int DESCORDER=2;


  private Query query1=null;
  private Query query2=null;

  private Field field1=null;
  private Field field2=null;

  private Value value=null;

  private Operation operation=null;
  private int blocksize=-1;

  private int ordertype=NOORDER;

  private int clonelevel=9;


  /**
   * Starts as an empty array; setOrderFields may replace it with null, which getOrderString
   * tolerates.
   */
  private Field[] orderfields=new Field[0];

  private boolean getlast=false;


  public Query getQuery1()
  {
    return query1;
  }


  public Query get__query1()
  {
    return query1;
  }

  public Query getQuery2()
  {
    return query2;
  }

  public Query get__query2()
  {
    return query2;
  }

  public Field getField1()
  {
    return field1;
  }

  public Field get__field1()
  {
    return field1;
  }

  public Field getField2()
  {
    return field2;
  }

  public Field get__field2()
  {
    return field2;
  }

  public Operation getOperation()
  {
    return operation;
  }

  public Operation get__operation()
  {
    return operation;
  }

  public Value getValue()
  {
    return value;
  }

  public Value get__value()
  {
    return value;
  }

  public int getBlockSize()
  {
    return blocksize;
  }

  public int get__blocksize()
  {
    return blocksize;
  }

  public int getOrderType()
  {
    return ordertype;
  }

  public int get__ordertype()
  {
    return ordertype;
  }

  public int getCloneLevel()
  {
    return clonelevel;
  }


  public int get__clonelevel()
  {
    return clonelevel;
  }

  public Field[] getOrderFields()
  {
    return orderfields;
  }

  public Field[] get__orderfields()
  {
    return orderfields;
  }

  public boolean getGetLast()
  {
    return getlast;
  }

  public boolean get__getlast()
  {
    return getlast;
  }


  public void setQuery1(Query q)
  {
    query1=q;
  }

  public void setQuery2(Query q)
  {
    query2=q;
  }

  public void setField1(Field f)
  {
    field1=f;
  }


  public void setField2(Field f)
  {
    field2=f;
  }

  public void set__query1(Query q)
  {
    query1=q;
  }

  public void set__query2(Query q)
  {
    query2=q;
  }

  public void set__field1(Field f)
  {
    field1=f;
  }


  public void set__field2(Field f)
  {
    field2=f;
  }


  public void setOperation(Operation o)
  {
    operation=o;
  }

  public void setValue(Value v)
  {
    value=v;
  }

  public void setBlockSize(int i)
  {
    blocksize=i;
  }

  public void setOrderType(int i)
  {
    ordertype=i;
  }

  public void set__operation(Operation o)
  {
    operation=o;
  }

  public void set__value(Value v)
  {
    value=v;
  }

  public void set__blocksize(int i)
  {
    blocksize=i;
  }

  public void set__ordertype(int i)
  {
    ordertype=i;
  }


  /**
   * Non-empty order fields switch NOORDER to ASCORDER. An order type set earlier, such as
   * DESCORDER, is kept, and an empty or null array does not reset the type to NOORDER.
   */
  public void setOrderFields(Field[] f)
  {
    orderfields=f;
    if ((f!=null)&&(f.length>0)&&(ordertype==NOORDER))
    {
      ordertype=ASCORDER;
    }
  }

  public void set__orderfields(Field[] f)
  {
    setOrderFields(f);
  }

  public void setGetLast(boolean b)
  {
    getlast=b;
  }

  public void setCloneLevel(int i)
  {
    clonelevel=i;
  }

  public void set__getlast(boolean b)
  {
    getlast=b;
  }


  public void set__clonelevel(int i)
  {
    clonelevel=i;
  }

  /**
   * A node counts as empty when it has neither a first field nor a subquery; field2 and value
   * alone do not count.
   */
  public boolean isNull()
  {
    if ((query1==null)&&(query2==null)&&(field1==null))
    {
      return true;
    }
    return false;
  }

  public Query()
  {
  }

  public Query(Query qur1, Operation o,Query qur2)
  {
    query1=qur1;
    query2=qur2;

    operation=o;
  }

  public Query(Field fld, Operation o,Value vl)
  {
    field1=fld;
    value=vl;
    operation=o;
  }

  public Query(Field fld1, Operation o,Field fld2)
  {
    field1=fld1;
    field2=fld2;
    operation=o;
  }

  /**
   * Leaves render as field, operation and operand joined by colons. Branches wrap each subquery in
   * parentheses around the operation. Either form ends with the order clause, and an empty node
   * gives null.
   */
  public String toString()
  {
    if (isNull()) return null;

    if (getField1()!=null)
    {
      if (getField2()!=null)
      {
        return ""+getField1()+":"+getOperation()+":"+getField2()+getOrderString();
      }
      else
      {
        return ""+getField1()+":"+getOperation()+":"+getValue()+getOrderString();
      }
    }
    else
    {
      return "("+getQuery1().toString()+")"+getOperation()+"("+getQuery2().toString()+")"+getOrderString();
    }
  }

  /**
   * For order fields a and b with DESCORDER this gives " order by a b desc". With NOORDER it gives
   * "", and with null fields only " asc" or " desc".
   */
  private String getOrderString()
  {
    String result="";
    if (getOrderType()!=NOORDER)
    {
     if (getOrderFields()!=null)
     {
       result=" order by";

       for (int i=0;i<getOrderFields().length;i++)
       {
         result+=" "+getOrderFields()[i];
       }
     }
    // Any order type other than ASCORDER renders as desc here.
    if (getOrderType()==ASCORDER)
    {
      result+=" asc";
    }
    else
    {
      result+=" desc";
    }
    }

    return result;
  }


  /**
   * Collects this node's fields first, then those of query1 and then query2, depth first.
   */
  public Vector getFieldList()
  {
    Vector result=new Vector();
    if (getField1()!=null)
    {
      result.add(getField1());
    }
    if (getField2()!=null)
    {
      result.add(getField2());
    }
    if (getQuery1()!=null)
    {
      Vector vv=getQuery1().getFieldList();
      for (int i=0;i<vv.size();i++)
      {
        // Duplicates are judged by Vector.contains, which uses the Field's equals, so a field used
        // several times in the tree appears once.
        if (!result.contains(vv.elementAt(i)))
        {
          result.add(vv.elementAt(i));
        }
      }
    }

    if (getQuery2()!=null)
    {
      Vector vv=getQuery2().getFieldList();
      for (int i=0;i<vv.size();i++)
      {
        if (!result.contains(vv.elementAt(i)))
        {
          result.add(vv.elementAt(i));
        }
      }
    }

    return result;
  }


}
