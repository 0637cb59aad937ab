/*
 * Turns a Query tree into an XPath over the stored XML. getXPath wraps the predicate from
 * queryToString in brackets and puts the path for AuditRecord or MessageRecord in front of it. Any
 * other object class throws. The two record classes are looked up by name on first use and cached
 * in static fields.
 */
package be.obvovik.datalayer.provider.xmlfile;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.provider.DataProviderException;

/**
 * Parse and convert a Query into a XPath.
 */
public class XPathQuery
{
  /**
   * Selects record elements inside the Wrapper data vector under the root element. getXPath
   * appends the predicate directly after this path.
   */
  private static String auditpref="/AuditRecord/be.obvovik.databinding.Wrapper/data_vector/be.obvovik.jc.core.AuditRecord";
  private static String messagepref="/MessageRecord/be.obvovik.databinding.Wrapper/data_vector/be.obvovik.jc.core.MessageRecord";
  private Query query=null;
  private ObjectInfo oinfo=null;

  public XPathQuery(ObjectInfo oi, Query qwr)
  {
    query=qwr;
    oinfo=oi;
  }

  public String getXPath() throws DataProviderException
  {
    String result="";
    // A null query yields "", so the predicate becomes "[]".
    String s=queryToString(oinfo, query);
    s="["+s+"]";
    // An AuditRecord with the query id EQUALS 5 gives auditpref + "[id = 5]".
    if((auditRecordClass==null?(auditRecordClass=classLiteral("be.obvovik.jc.core.AuditRecord")):auditRecordClass).isAssignableFrom(oinfo.getObjectClass()))
    {
      result=auditpref+s;
    }
    else if((messageRecordClass==null?(messageRecordClass=classLiteral("be.obvovik.jc.core.MessageRecord")):messageRecordClass).isAssignableFrom(oinfo.getObjectClass()))
    {
      result=messagepref+s;
    }
    else throw new DataProviderException("Unsupported object type");
    System.out.println(result);
    return result;
  }

  /**
   * A leaf query compares field1 with a value or with field2. A composite joins its two
   * subqueries, each wrapped in parentheses, for example "(a = 1) or (b > 2)". It throws when the
   * field's ObjectInfo is not a subclass of oi, or when the query has neither shape.
   */
  public String queryToString(ObjectInfo oi, Query qwr) throws DataProviderException
  {
    String result="";
    if(qwr!=null)
    {
      if(qwr.getField1()!=null)
      {
        if(!qwr.getField1().getObjectInfo().subclass(oi))throw new DataProviderException("Field objectinfo is not supported");
        if(qwr.getValue()!=null)
        {
          // The value goes in through toString() with no quoting.
          result=qwr.getField1().getField()+operationToString(qwr.getOperation())+qwr.getValue().toString();
          return result;
        }
        else if(qwr.getField2()!=null)
        {
          if(!qwr.getField1().getObjectInfo().subclass(oi))throw new DataProviderException("Field objectinfo is not supported");
          result=qwr.getField1().getField()+operationToString(qwr.getOperation())+qwr.getField2().getField();
          return result;
        }
      }
      else if(qwr.getQuery1()!=null&&qwr.getQuery2()!=null)
      {
        return "("+queryToString(oi, qwr.getQuery1())+")"+operationToString(qwr.getOperation())+"("+queryToString(oi, qwr.getQuery2())+")";
      }
      throw new DataProviderException("Invalide/unsupported query");
    }
    return result;
  };

  /**
   * Maps the operation type to its XPath operator with surrounding spaces. Any other type returns
   * null.
   */
  public String operationToString(Operation o)
  {
    switch (o.getType())
    {
      case Operation.AND:
        return " and ";
      case Operation.OR:
        return " or ";
      case Operation.EQUALS:
        return " = ";
      case Operation.LESS:
        return " < ";
      case Operation.GREATER:
        return " > ";
    }
    return null;
  }

/**
 * Loads a class by name.
 * @param className Name of class to return representation for
 * @return an instance of java.lang.Class whose name is className.
 * @exception NoClassDefFoundError If a class named className cannot be found
 */
  static Class classLiteral(String className) {
    try {
        return Class.forName(className);
    } catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }
  /**
   * Filled on first use by getXPath and reused afterwards.
   */
  static Class auditRecordClass;
  static Class messageRecordClass;
}
