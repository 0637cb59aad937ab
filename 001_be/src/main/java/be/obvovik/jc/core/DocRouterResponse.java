/*
 * Describes one document-routing response: a named action given by a class name, with an
 * interchange, an sndrcv tag, an enabled flag, a weight, a group and Hashtable properties,
 * parameters and audit properties. Its match_classname, match_properties and match_parameters form
 * a condition. match(r) tests another response's classname, parameters and properties against that
 * condition, and getConditionKey renders it as text. Three response types are defined: plain
 * response, mirror response and mirror group. setTheValues fills fields from a Hashtable of
 * strings, cloneIt copies the fields and the tables, and the DBObject methods return fixed values
 * or do nothing.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;

public class DocRouterResponse implements java.io.Serializable, DBObject
{
/**
 * Fixed so that serialized instances stay readable after this class is recompiled.
 */
static final long serialVersionUID = 3018935668930996960L;
	//============
	public static final String VERSION = "2.0.004 (06/09/2004)";
	//============
	public static final int RESPONSE_TYPE_RESPONSE = 1;
  public static final int RESPONSE_TYPE_MIRRORRESPONSE = 2;
  public static final int RESPONSE_TYPE_MIRRORGROUP = 3;
  //==========
	public int id = 0;
	private int response_type = RESPONSE_TYPE_RESPONSE;
  private int parent_response_id = 0;
	private String name = "";
	private String classname = "";
	private String interchange = "";
  /**
   * The five Hashtable fields start out null; match and getConditionKey treat null like an empty
   * table, and cloneIt copies only the non-null ones.
   */
  private java.util.Hashtable auditprops = null;
	private java.util.Hashtable properties = null;
	private java.util.Hashtable parameters = null;
  private String sndrcv = "";
	private boolean enabled = true;
  public int weight = 0;
  private String groupname = "";
  private String misc1 = "";
  private String misc2 = "";
  private java.util.Hashtable match_properties = null;
	private java.util.Hashtable match_parameters = null;
  /**
   * Starts as a single space, not an empty string. A fresh object's condition key therefore reads
   * "application== ", and match succeeds only for a candidate whose classname is " ".
   */
  private String match_classname = " ";
  private long timestamp = 0L;
  private int resolved_rule_id = 0;
  private String resolved_rule_name = "";

  //================================
	public void set__id(int i)
	{
		this.id = i;
	}
	public void set__enabled(boolean b)
	{
		this.enabled = b;
	}
	public void set__timestamp(long l)
	{
		this.timestamp = l;
	}
	public void set__name(String s)
	{
		this.name = s;
	}
	public void set__classname(String s)
	{
		this.classname = s;
	}
	public void set__interchange(String s)
	{
		this.interchange = s;
	}
	public void set__properties(java.util.Hashtable h)
	{
		this.properties = h;
	}
  public void set__parameters(java.util.Hashtable h)
	{
		this.parameters = h;
	}
  public void set__auditprops(java.util.Hashtable h)
	{
		this.auditprops = h;
	}

  /**
   * Public and set only through its setter; neither cloneIt nor setTheValues touches it, so a
   * clone starts with null here.
   */
  public String resolved_input_contenttype = null;
  public void set__resolved_input_contenttype(String s)
  {
    this.resolved_input_contenttype = s;
  }
  public void set__sndrcv(String s)
  {
    this.sndrcv = s;
  }
  public void set__response_type(int i)
  {
    this.response_type = i;
  }
  public void set__parent_response_id(int i)
  {
    this.parent_response_id = i;
  }
  public void set__groupname(String s)
  {
    this.groupname = s;
  }
  public void set__misc1(String s)
  {
    this.misc1 = s;
  }
  public void set__misc2(String s)
  {
    this.misc2 = s;
  }
  public void set__match_classname(String s)
  {
    this.match_classname = s;
  }
  public void set__match_properties(java.util.Hashtable h)
  {
    this.match_properties = h;
  }
  public void set__match_parameters(java.util.Hashtable h)
  {
    this.match_parameters = h;
  }
  public void set__weight(int i)
  {
    this.weight = i;
  }
//===============
  public void setResolvedRuleId(int i)
  {
    // The resolved rule id and name are not copied by cloneIt, so a clone starts with 0 and an
    // empty string.
    this.resolved_rule_id = i;
  }
  public void setResolvedRuleName(String s)
  {
    this.resolved_rule_name = s;
  }
  //===================
  public int get__id()
  {
    return this.id;
  }
  public long get__timestamp()
  {
    return this.timestamp;
  }
  public boolean get__enabled()
  {
    return this.enabled;
  }
  public String get__name()
  {
    return this.name;
  }
  public String get__classname()
  {
    return this.classname;
  }
  public String get__interchange()
  {
    return this.interchange;
  }
  public java.util.Hashtable get__properties()
  {
    return this.properties;
  }
  public java.util.Hashtable get__parameters()
  {
    return this.parameters;
  }
  public java.util.Hashtable get__auditprops()
  {
    return this.auditprops;
  }
  public String get__resolved_input_contenttype()
  {
    return this.resolved_input_contenttype;
  }
  //===============
  public int getResolvedRuleId()
  {
    return this.resolved_rule_id;
  }
  public String getResolvedRuleName()
  {
    return this.resolved_rule_name;
  }
  public String get__sndrcv()
  {
    return this.sndrcv;
  }
  public int get__response_type()
  {
    return this.response_type;
  }
  public int get__parent_response_id()
  {
    return this.parent_response_id;
  }
  public String get__groupname()
  {
    return this.groupname;
  }
  public String get__misc1()
  {
    return this.misc1;
  }
  public String get__misc2()
  {
    return this.misc2;
  }
  public String get__match_classname()
  {
    return this.match_classname;
  }
  public java.util.Hashtable get__match_properties()
  {
    return this.match_properties;
  }
  public java.util.Hashtable get__match_parameters()
  {
    return this.match_parameters;
  }
  public int get__weight()
  {
    return this.weight;
  }
  //===============================================================
	// dataconstructors
  public DocRouterResponse()
  {
  }
  public DocRouterResponse(int p_response_type)
  {
    // Sets only the type; every other field keeps its declared default.
    this.response_type = p_response_type;
  }
  //======================================
  public String getVersion()
  {
    return VERSION;
  }
  //===========
  public DocRouterResponse cloneIt()
  {
    // Strings and scalars are assigned directly. Each Hashtable is copied with clone(), which
    // gives the copy its own table but shares the keys and values. mirrorgroup and the
    // trans_mirror fields stay null in the copy.
    DocRouterResponse d = new DocRouterResponse();
    d.response_type = this.response_type;

    d.id = this.id;
    d.name = this.name;
    d.enabled = this.enabled;
    d.weight = this.weight;
    d.timestamp = this.timestamp;
    d.sndrcv = this.sndrcv;
    d.groupname = this.groupname;
    d.misc1 = this.misc1;
    d.misc2 = this.misc2;
    d.parent_response_id = this.parent_response_id;
    d.classname = this.classname;
    d.interchange = this.interchange;
    d.match_classname = this.match_classname;

    if (this.auditprops != null)
    {
      d.auditprops = (java.util.Hashtable) auditprops.clone();
    }

    if (this.properties != null)
    {
      d.properties = (java.util.Hashtable) properties.clone();
    }

    if (this.parameters != null)
    {
      d.parameters = (java.util.Hashtable) parameters.clone();
    }

    if (this.match_properties != null)
    {
      d.match_properties = (java.util.Hashtable) match_properties.clone();
    }

    if (this.match_parameters != null)
    {
      d.match_parameters = (java.util.Hashtable) match_parameters.clone();
    }

    return d;
  }
//==========
  public String dump()
  {
    return "";
  }
//=================
  public boolean isDynamic()
  {
    // A response counts as dynamic only when its interchange is exactly %dynamic%, compared
    // case-sensitively.
    return interchange.equals("%dynamic%");
  }
//=======================
  public String getConditionKey()
  {
    // Entries are written in Hashtable enumeration order, and each one is prefixed with ", ",
    // including the first. For example, match_classname X with match_properties {a=1} gives
    // "application==X AND {, a=1 }". A non-empty parameter table then appends a second " AND { ...
    // }" group in the same form.
    String s = "application==" + match_classname;
    String key = "";
    String value = "";
    int ii = 0;
    java.util.Enumeration en;

    if ((match_properties != null) && (match_properties.size() > 0))
      {
      s = s + " AND {";
      en = match_properties.keys();
      while (en.hasMoreElements())
      {
        key = en.nextElement() + "";
        value = match_properties.get(key) + "";
        s = s + ", " + key + "=" + value;
      }

      s = s + " }";
    }

    if ((match_parameters != null) && (match_parameters.size() > 0))
      {
      s = s + " AND {";
      en = match_parameters.keys();
      while (en.hasMoreElements())
      {
        key = en.nextElement() + "";
        value = match_parameters.get(key) + "";
        s = s + ", " + key + "=" + value;
      }

      s = s + " }";
    }

    return s;
  }
  //================================
  public boolean match(DocRouterResponse r)
  {
    // The candidate must carry a non-empty classname equal to this object's match_classname;
    // otherwise no table is examined.
    if ((r.classname == null) || (r.classname.equals("")))
      return false;

    if (! match_classname.equals(r.classname))
      return false;

    // Null condition tables are replaced by empty ones, so the size checks below need no null
    // tests. When both are empty, any candidate with the right classname matches.
    java.util.Hashtable xprops = new java.util.Hashtable(5);
    java.util.Hashtable xparams = new java.util.Hashtable(5);

    if (match_properties != null)
      xprops = match_properties;

    if (match_parameters != null)
      xparams = match_parameters;

    if ((xparams.size() == 0) && (xprops.size() == 0))
      return true; // no more checks required

    // A non-empty condition table fails at once against a candidate table that is null or empty.
    if ( (xparams.size() > 0) && ((r.get__parameters() == null) || (r.get__parameters().size() == 0)) )
      return false;

    if ( (xprops.size() > 0) && ((r.get__properties() == null) || (r.get__properties().size() == 0)) )
      return false;
//  so r has parameters and/or properties
    java.util.Enumeration en;
    String key = "";
    String value = "";
    String s = "";
    Object obj = null;

    // Each condition entry must be present in the candidate and equal it once both are turned into
    // strings; extra candidate entries are ignored. For example, {type=ORDERS} matches candidate
    // parameters {type=ORDERS, x=1} but not {type=orders}, because equals is case-sensitive.
    if ((xparams.size() > 0)  && (r.get__parameters() != null) && (r.get__parameters().size() > 0))
    {
      en = xparams.keys();
      while (en.hasMoreElements())
      {
        key = en.nextElement() + "";
        value = xparams.get(key) + "";
        obj = r.get__parameters().get(key);
        if (obj == null)
          return false;
        s = obj + "";
        if (! value.equals(s))
          return false;
      }
    }

    // Properties are checked the same way after parameters, so a parameter mismatch returns before
    // any property is looked at.
    if ((xprops.size() > 0)  && (r.get__properties() != null) && (r.get__properties().size() > 0))
    {
      en = xprops.keys();
      while (en.hasMoreElements())
      {
        key = en.nextElement() + "";
        value = xprops.get(key) + "";
        obj = r.get__properties().get(key);
        if (obj == null)
          return false;
        s = obj + "";
        if (! value.equals(s))
          return false;
      }
    }

    return true;
  }
  //==============================
  public String toString()
  {
    String s = "";
    // Each type prints name:id. Plain and mirror responses append classname in parentheses, and a
    // mirror group appends match_classname instead, unless that name is
    // be.obvovik.comms.server.actions.ActionJCInsert. For example, name Out, id 7 and classname
    // a.B give "Out:7(a.B)".
    switch (this.response_type)
    {
      case RESPONSE_TYPE_RESPONSE:
      s = name + ":" + this.id;
      if ((classname != null) && (! classname.equals("be.obvovik.comms.server.actions.ActionJCInsert")))
        s = s + "(" + classname + ")";
      break;

      case RESPONSE_TYPE_MIRRORRESPONSE:
        s = name + ":" + this.id;
        if ((classname != null) && (! classname.equals("be.obvovik.comms.server.actions.ActionJCInsert")))
          s = s + "(" + classname + ")";
      break;

      case RESPONSE_TYPE_MIRRORGROUP:
        s = name + ":" + this.id;
        if ((match_classname != null) && (! match_classname.equals("be.obvovik.comms.server.actions.ActionJCInsert")))
          s = s + "(" + match_classname + ")";
      break;
    }

    return s;
  }
  //===============================================================
  // internal use only !

  public DocRouterResponse mirrorgroup = null;
  /**
   * Plain holders for related responses; no method in this class reads, sets or copies them.
   */
  public DocRouterResponse[] trans_mirror_responses = null;
  public DocRouterResponse trans_mirror_response = null;
  //===============
  public String getName() {return name;}
  public void setName(String s) {name = s;}
  /**
   * Returns the Java class name of this object.
   */
  public String getClassName() {return getClass().getName();}
  /**
   * Returns false even for the same instance. It overloads rather than overrides Object.equals, so
   * hash-based collections still compare by identity.
   */
  public boolean equals(DBObject obj) {return false;}
  public void setTimeStamp(long stamp) {timestamp = stamp;}
  public long getTimeStamp() {return timestamp;}
  public boolean isChanged() {return false;}
  public void setChanged(boolean b) {}

  /**
   * The DBObject persistence and relation hooks from here on ignore their arguments and return
   * false, 0 or null, or do nothing.
   */
  public boolean deleteObjectRelations(OSConnector conn, String source, int level)
    throws ExceptionDBObjectRelation, ExceptionDBManager
  { return false; }
  //--------- only used for derived objects with object relations
  public boolean addDBObject(OSConnector conn, int p_code, OSCollection p_coll, String source, RootInterface rootp, SequentialKeyHandler keyhandler)
    throws ExceptionDBObjectRelation, ExceptionDBManager
  { return false; }
   //------------
  public java.util.Vector getUpdated() { return null; }
  public int update(boolean checklock, DBObject modifiedobject, long newtimestamp, GetObjectByRef objectgetter, OSConnector conn, String source, boolean isserverupdate, CollectionInterface p_oscoll, Object helper1, Object helper2)
            throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation,ExceptionDBManager
  { return 0;}

  public DBReference getDBReference() { return null;}
  public void setDBReference(DBReference d) {}
  /**
   * This DBObject form of cloneIt returns null; the no-argument cloneIt above is the one that
   * actually copies.
   */
  public DBObject cloneIt(int level, GetObjectByRef refgetter, java.util.Hashtable dbreferences) { return null;}
  public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue { return 0;}
  public int compareKeyTo(Object value) { return 0; }
  public String getFieldType(String fieldname) { return null;}
  public Object getVariable(String s) {return null;}
  public int updateValue(String fieldname, Object newvalue) { return 0;}
  public long getPessimisticLockTimestamp() { return 0L; }
  public void setPessimisticLockTimestamp(long l) {}
  public int getObjectId() { return 0; }
  public int getIndexInCollection() { return 0; }
  public void setIndexInCollection(int i) {}
  public void setAllValues(java.util.Hashtable h) {}
  public java.util.Hashtable getAllValues() { return null; }

  /**
   * Each key names a field; unknown keys are ignored. The match_ fields, id, timestamp and
   * response_type cannot be set through this method.
   */
  public void setTheValues(java.util.Hashtable h)
  {
    java.util.Enumeration en;
    Object obj;
    String s_val = "";
    boolean b_val = false;
    int i_val = 0;

    en = h.keys();
    while (en.hasMoreElements())
    {
      // Keys are cast to String, so a table with a key of any other type throws
      // ClassCastException.
      String key = (String) en.nextElement();
      obj = h.get(key);
      // These are reset for each entry, so a non-String value gives "", false and 0 rather than
      // the previous key's results.
      s_val = "";
      b_val = false;
      i_val = 0;

      if (obj instanceof String)
      {
        s_val = (String) obj;

        // A String value is read three ways: as it stands, as a boolean that is true only for
        // "true" in any case, and as an int that stays 0 when parsing fails. For example, weight
        // "12" gives 12, weight "abc" gives 0, and enabled "yes" gives false.
        if (s_val.equalsIgnoreCase("true"))
          b_val = true;

        try
        {
          i_val = Integer.parseInt(s_val);
        } catch (Exception eeee) {}
      }

      // The auditprops, properties and parameters entries are each rebuilt by
      // StringTools.getPairs, with ";" and "=" passed as separators. The result replaces the
      // previous table rather than merging into it.
      if (key.equals("name"))
        this.name = s_val;
      else if (key.equals("classname"))
        this.classname = s_val;
      else if (key.equals("interchange"))
        this.interchange = s_val;
      else if (key.equals("sndrcv"))
        this.sndrcv = s_val;
      else if (key.equals("enabled"))
        this.enabled = b_val;
      else if (key.equals("groupname"))
        this.groupname = s_val;
      else if (key.equals("misc1"))
        this.misc1 = s_val;
      else if (key.equals("misc2"))
        this.misc2 = s_val;
      else if (key.equals("weight"))
        this.weight = i_val;
      else if (key.equals("auditprops"))
        this.auditprops = be.obvovik.tools.StringTools.getPairs(s_val, ";", "=");
      else if (key.equals("properties"))
        this.properties = be.obvovik.tools.StringTools.getPairs(s_val, ";", "=");
      else if (key.equals("parameters"))
        this.parameters = be.obvovik.tools.StringTools.getPairs(s_val, ";", "=");
    // if no match, then its ignored (down !!)
    }
  }

}
