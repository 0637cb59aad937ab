/*
 * Holds one named XML data set, a DOM Document kept as a plain Object, together with per-object
 * locks keyed by DBObject name. Reads build an XPath from an ObjectInfo and Query through
 * XPathQuery, evaluate it with DomEngine, and turn the result into Java objects with Xml2Java.
 * Writes change the same in-memory Document: setField edits nodes returned by getFilteredNodes,
 * and remove detaches them. Lock methods synchronize on the lock table, but the document itself is
 * not guarded.
 */
package be.obvovik.datalayer.provider.xmlfile;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.Wrapper;
import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.jc.dbmanager.DBObject;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Collection implements Serializable
{

  /**
   * Maps a DBObject name to the ObjectLock that holds it. Every lock method synchronizes on this
   * table.
   */
  private Hashtable locks = new Hashtable();

  private String name = null;

  /**
   * Document-based methods cast this to org.w3c.dom.Document, so anything else fails there with a
   * ClassCastException.
   */
  private Object dataobject = null; // a document for DOM

  public String getName( )
  {
    return name;
  }

  public Object getDataObject( )
  {
    return dataobject;
  }

  public Hashtable getLocks( )
  {
    return locks;
  }

  public Collection( String _name, Object data )
  {
    name = _name;
    dataobject = data;
  }

  /**
   * Releases locks on the given objects only where the owning session is the very same object
   * (identity, not equals). A null vector does nothing, and each element must be a DBObject.
   */
  public void clearLocks( Vector v, DataProviderSessionInterface session )
  {
    synchronized (locks)
    {
      if (v != null)
      {
        for (int i = 0; i < v.size(); i++)
        {
          // get the Object , get the field Id and clear it.
          Object o = v.elementAt(i);
          Object id = ((DBObject) o).getName();
          ObjectLock ol = (ObjectLock) locks.get(id);
          if (ol != null && ol.getSession() == session)
          {
            locks.remove(id);
          }
        }
      }
    }
  }

  /**
   * Drops every lock held by the session, compared by identity, for example when that session
   * ends.
   */
  public void clearLocks( DataProviderSessionInterface session )
  {
    synchronized (locks)
    {
      for (Enumeration e = locks.keys(); e.hasMoreElements();)
      {
        Object key = e.nextElement();
        ObjectLock ol = (ObjectLock) locks.get(key);
        if (ol.getSession() == session)
        {
          locks.remove(key);
        }
      }
    }
  }

  /**
   * Locks each object in the vector by name. A missing lock is created. An existing lock held by
   * another session causes a throw unless both locks are READONLYLOCK. Otherwise the lock is
   * replaced, so two sessions asking for read-only locks move ownership to the later one. Objects
   * before the one that throws stay locked.
   */
  public void lockData( Vector v, int locktype,
      DataProviderSessionInterface session ) throws DataProviderException
  {
    if (locktype == DataProviderSessionInterface.NOLOCK)
      return;
    synchronized (locks)
    {
      for (int i = 0; i < v.size(); i++)
      {
        // Object should be dbobject, otherwise we can not retrieve uid
        // support here...
        Object o = v.elementAt(i);
        Object id = ( (DBObject) o ).getName(); // should use getField with
        // a
        // field id
        ObjectLock lc = (ObjectLock) locks.get(id);
        if (lc == null)
        {
          // poorly consistent ...
          lc = new ObjectLock(session, locktype);
          locks.put(id, lc);
        }
        else if ((locktype != DataProviderSessionInterface.READONLYLOCK || lc.getLocktype() != DataProviderSessionInterface.READONLYLOCK)
            && session != lc.getSession())
        {
          // unless both locks are of type 2, a lock can only be replaced
          // within the same session
          System.out.println("Session" + session);
          System.out.println("lock session Session" + lc.getSession());

          throw new DataProviderException("Object : " + o
              + "is already locked");
        }
        else
        {
          // replace the existing lock with the new one
          lc = new ObjectLock(session, locktype);
          locks.put(id, lc);
        }
      }
    }
  }

  /**
   * Evaluates the XPath against the stored document, passing the collection name to DomEngine, and
   * converts the resulting document. A DomEngine failure is rethrown as a DataProviderException
   * carrying its message.
   */
  public Vector getData( String xpath) throws DataProviderException
  {

    try
    {
      System.out.println("XPATH:" + xpath);
      System.out.println("getname:" + getName());
      System.out.println("document:" + getDataObject());
      Document doc = new DomEngine().applyXPath2Dom(
          (Document) getDataObject(), xpath, getName());

      return getData(doc);
    }
    catch (ExceptionDomEngine e)
    {
      throw new DataProviderException(
          "Exception will getting data by query : " + e.getMessage());
    }
  }

  public Vector getData( )
  {
    return getData( (Document) getDataObject());
  }

  /**
   * Converts a document to Java objects through Xml2Java, with CDATA enabled, "set__" as the
   * setter prefix and no aliases. A Wrapper result yields its data vector. Any other result puts
   * every converted object into a new Vector, and a null result returns null.
   */
  public Vector getData( Document doc )
  {
    Object[] objs = null;
    Xml2Java xml2java = new Xml2Java();
    Convertable converter = new Converters();
    String prefix = "set__";
    boolean usecdata=true;
    boolean usereferences=false;
    boolean serialize_pool=false;
    Hashtable aliases=null;
    System.out.println("Document" + doc);
    System.out.println("converter" + converter);

    objs = xml2java.xml2java(doc, usecdata,
        converter, null, null, prefix, aliases);

    if (objs != null)
    {
      if (objs[0] instanceof Wrapper)
      {
        return ( (Wrapper) objs[0]).get__data_vector();
      }
      else
      {
        Vector r = new Vector();
        for (int i = 0; i < objs.length; i++)
        {
          r.add(objs[i]);
        }
        return r;
      }
    }
    else
    {
      return null;
    }
  }

  /**
   * Writes the value into each node. The first non-text child whose local name, or node name,
   * equals the field gets its first child's value replaced, or a CDATA section added if it is
   * empty. With no such child, a new element holding CDATA is appended. For field "id" and value
   * "2", <id>1</id> becomes <id>2</id>. Exceptions are printed and swallowed, so nodes handled
   * before a failure keep their changes.
   */
  public void setField( Node[] nodes, Field f, Value v )
  {
    String fieldname = f.getField();
    try
    {
      if (nodes != null)
      {
        for (int i = 0; i < nodes.length; i++)
        {
          Node fnode=null;
          NodeList nl = nodes[i].getChildNodes();
          boolean exists = false;
          if(nl!=null)
          {
            for(int j=0;j<nl.getLength();j++)
            {
              fnode=nl.item(j);
              if (fnode.getNodeType() != fnode.TEXT_NODE)
              {
                // getLocalName can be null for nodes created without a namespace, in which case
                // the node name is compared instead.
                if (fieldname.equals(fnode.getLocalName() != null ? fnode.getLocalName() : fnode.getNodeName()))
                {
                  exists=true;
                  // we need to create and append a cdatasection
                  if(fnode.getFirstChild()!=null)
                  {
                    fnode.getFirstChild().setNodeValue(v.getStringValue());
                  }
                  else
                  {
                    CDATASection cd=fnode.getOwnerDocument().createCDATASection(v.getStringValue());
                    fnode.appendChild(cd);
                  }
                  break;
                }
              }
            }
          }
          if(!exists)
          {
            fnode=nodes[i].getOwnerDocument().createElement(fieldname);
            CDATASection cd=fnode.getOwnerDocument().createCDATASection(v.getStringValue());
            fnode.appendChild(cd);
            nodes[i].appendChild(fnode);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns the objects matching the query, or null if the XPath can't be built or evaluated. An
   * empty XPath falls back to converting the whole document.
   */
  public Vector getFilteredData( ObjectInfo oi, Query qwr)
  {
    XPathQuery query=new XPathQuery(oi, qwr);
    String xpath=null;
    Document document=null;
    getName();
    try
    {
      xpath=query.getXPath();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    if (xpath == null || xpath.length() < 1)
    {
//		nothing found
      return getData();
    }
    {
      try
      {
        return getData(xpath);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }
  }

  /**
   * Returns the DOM nodes the query selects, for setField and remove to change in place. Null
   * means the XPath could not be built or evaluated.
   */
  public Node[] getFilteredNodes(ObjectInfo oi, Query qwr)
  {
    XPathQuery query=new XPathQuery(oi, qwr);
    String xpath=null;
    Document document=(Document) getDataObject();
    String str = "be.obvovik.jc.core."+getName();
    try
    {
      xpath=query.getXPath();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    // With no condition, all elements named be.obvovik.jc.core.<name> anywhere in the document are
    // selected.
    if(xpath == null || xpath.length()<1)
    {
//		nothing found
      xpath="//"+str;
    }
    try
    {
      System.out.println(xpath);
      return new DomEngine().getNodeList4XPath(document,xpath);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Detaches each matched node from its parent and returns how many matched, nodes with no parent
   * included. For example, three matches return 3, and -1 means the lookup failed.
   */
  public int remove(ObjectInfo objecttype, Query query)
  {
    Node[] nodes=getFilteredNodes(objecttype, query);
    if(nodes!=null)
    {
      for(int i=0;i<nodes.length;i++)
      {
        if(nodes[i].getParentNode()!=null)
        {
          nodes[i].getParentNode().removeChild(nodes[i]);
        }
      }
      return nodes.length;
    }
    return -1;
  }
}
