package be.obvovik.datalayer;

import be.obvovik.datalayer.parser.ParsedQuery;
import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.Naming;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Encapsulates the complexities of usage of remote dataservers and sessions
 *
 */

public class DLConnector {

 
  /**
   * Version label only; nothing in this file reads it.
   */
  public final static String VERSION = "1.0.002 (31/12/2003)";
 
  /**
   * Lock modes for DataSession.getData; every query in this class passes 0.
   */
  public final static int NOLOCK = 0;
  public final static int LOCK = 2;
  public final static int LOCK_SKIPALREADYLOCKED = 3;
 

  /** 
   * connection to remote dataserver 
   * @param url the url to lookup
   * @return the dataserver interface to the open connection
   * @exception Exception
   */
  public static DataServer connect(String url) throws Exception {
    // this will connect to the remotedtaserver
    return (DataServer) Naming.lookup(url);
  }

  /**
   * get a dataservsersession
   * @return the dataserver interface to the open connection
   * @exception Exception
   */
  public static DataSession getSession(UserCredentials uc, String url, String clientcontext, Properties pprops)
      throws Exception {
    // this will connect to the remotedtaserver
    DataServer dataserver = (DataServer) Naming.lookup(url);

    // The caller's Properties is changed in place, so its two entries below stay set after the
    // call.
    Properties props = pprops;
    if (props == null) {
      props = new Properties();
    }
    // Hashtable rejects null values, so a null uc or clientcontext throws NullPointerException.
    props.put("USERCREDENTIALS", uc);
    // some debugging info
    props.put("CONTEXT", clientcontext);

    return dataserver.getSession(props);
  }

  /**
   * get a dataservsersession
   * @return the dataserver interface to the open connection
   * @exception Exception
   */
  public static DataSession getSession(DataServer dataserver, UserCredentials uc, String clientcontext, Properties pprops)
      throws Exception {

    Properties props = pprops;
    if (props == null) {
      props = new Properties();
    }
    props.put("USERCREDENTIALS", uc);
    // some debugging info
    props.put("CONTEXT", clientcontext);

    return dataserver.getSession(props);
  }


  /**
   * Return the names of the datasets in opened dataserver
   */
  public static String[] getDatasetNames(DataServer server)
      throws Exception {
    DataServerProperties dp = server.getServerProperties();
    return dp.getDatasetNames();
  }

  /**
   * return a Vector of objects. The objects in the vector are retrieved based on the
   * query and on the groupname
   */
  public static Vector getObjectsByQuery(DataSession session, Query query, String datasetname, Class class_of_object, String groupname)
      throws Exception {
    Vector v = null;
    ObjectInfo oi = new ObjectInfo(class_of_object, datasetname, groupname);
    ObjectInfo oiarr[] = {
        oi};
    try {
      // Lock mode 0, so nothing is locked by this read.
      ResultSet rs = session.getData(oi, query, 0);
      if (rs == null) {
        return null;
      }
      v = rs.getValues();
    }
    catch (Throwable e) {
      // Rethrows as is; the catch does not change the error that reaches the caller.
      throw e;
    }
    return v;
  }


  /**
   * Add objects to the repository containing the objects vector.
   * Also check the result of the addition
   * @return the added objects
   */
  public static Vector addObjects(Vector v, DataSession session, ObjectInfo oi)
      throws Exception {
    ResultSet rs = new ResultSet();
    rs.setValues(v);
    rs = session.addData(oi, rs);
    // A null result, or a result with a different count from the input, counts as failure even
    // when some objects were added.
    if (rs != null && rs.getValues() != null && rs.getValues().size() == v.size()) {
      return rs.getValues();
    }
    else {
      throw new Exception("ERROR DLConnector.addObjects: count mismatch:" + v.size());
    }
  }

  /**
   * update the objects selected by the query with the given field values
   * @return number of updated objects
   */
  public int updateObjects(Hashtable fieldvalues, DataSession session, ObjectInfo oi, Query query)
      throws Exception {
    return session.updateData(oi, query, fieldvalues);
  }



  /**
   * get the Objects with name "name" from the Vector v.
   * Does not dowload the whole enterprisedata and 'other' objects.
   * Also remote configuration objects (interchangecounters and auditrecords)
   */
  static Class auditRecordClass;
  static Class interchangeCounterClass;

  /**
   * Audit records and interchange counters are looked up by another key field; both classes are
   * loaded once by name and cached in the statics above.
   */
  public static Vector getObjectsByName(DataSession session, Vector names, ObjectInfo oi, int clonelevel)
      throws Exception {
    String fieldname = "name";
    if (oi.getObjectClass() == (auditRecordClass != null ? auditRecordClass : (auditRecordClass = DLConnector.loadClass("be.obvovik.jc.core.AuditRecord")))) {
      // use the auditno
      fieldname = "auditno";
      // convert names value string to Integers
      if (names != null && names.size() > 0) {
        Vector names_new = new Vector();
        for (int i = 0; i < names.size(); i++) {
          // Each name must be a String holding an int; anything else throws NumberFormatException.
          names_new.addElement( new Integer((String) names.elementAt(i)));
        }
        names = names_new;
      }
    }
    else if (oi.getObjectClass() == (interchangeCounterClass != null ? interchangeCounterClass : (interchangeCounterClass = DLConnector.loadClass("be.obvovik.jc.core.InterchangeCounter")))) {
      // use the counter name
      fieldname = "interchangename";
    }

    return DLConnector.getObjectsByName(session, fieldname, names, oi.get__datasetname(), oi.getObjectClass(), oi.get__groupname(),clonelevel);
  }


  /**
   * Delete all the Objects assigned to object info
   */
  public static int deleteAllObjects(DataSession session, ObjectInfo oi)
      throws Exception {
    Query query = new Query();
    // An empty Query carries no condition, so this removes everything the session selects for oi.
    return session.deleteData(oi, query);
  }


  /**
   * get a query that selects the objects whose field matches one of the names
   *
   */
  public static Query getORQuery(ObjectInfo oi, Vector names, String fieldname,int clonelevel) {
    Query query = new Query();
    query.setCloneLevel(clonelevel);
    // No names gives an unconditioned query, which matches all objects rather than none.
    if (names == null || names.size() == 0) {
      return query;
    }
    // set up the query
    if (names.size() == 1) {
      // This branch casts the name to String, while the branch below passes the element uncast.
      query = new Query(new Field(oi, fieldname), new Operation(Operation.EQUALS), new Value( (String) names.elementAt(0)));
    }
    else {
      Query query2 = null;
      // Operation 0 is used for each name test and 101 to join the tests; each pass wraps the
      // query built so far, so three names give ((n0 op n1) op n2).
      query = new Query(new Field(oi, fieldname), new Operation(Operation.EQUALS), new Value(names.elementAt(0)));
      for (int i = 1; i < names.size(); i++) {
        query2 = new Query(new Field(oi, fieldname), new Operation(Operation.EQUALS), new Value(names.elementAt(i)));
        query = new Query(query, new Operation(Operation.OR), query2);
      }
    }
    query.setCloneLevel(clonelevel);
    return query;
  }



  /**
   * get the Objects with name "name" from the Vector v. Does not dowload the whole 
   * enterprisedata and 'other' objects
   */
  public static Vector getObjectsByName(DataSession session, String fieldname, Vector names, String datasetname, Class class_of_object, String groupname,int clonelevel)
      throws Exception {
    Vector v = null;
    ObjectInfo oi = new ObjectInfo(class_of_object, datasetname, groupname);
    ObjectInfo oiarr[] = {
        oi};
    // set up the query
    Query query = new Query();
    query.setCloneLevel(clonelevel);
    // A built condition replaces the query above, so clonelevel is set again once it is built.
    if (names!=null && names.size()!=0) {
      if (names.size() == 1) {
        query = new Query(new Field(oi, fieldname), new Operation(Operation.EQUALS), new Value(names.elementAt(0)));
      }
      else {
        Query query2 = null;
        query = new Query(new Field(oi, fieldname), new Operation(Operation.EQUALS), new Value(names.elementAt(0)));
        for (int i = 1; i < names.size(); i++) {
          query2 = new Query(new Field(oi, fieldname), new Operation(Operation.EQUALS), new Value(names.elementAt(i)));
          query = new Query(query, new Operation(Operation.OR), query2);
        }
      }
    }
    query.setCloneLevel(clonelevel);
    try {
      ResultSet rs = session.getData(oi, query, 0);
      if (rs == null) {
        return null;
      }
      else {
        v = rs.getValues();
      }
    }
    catch (Throwable e) {
      throw e;
    }
    return v;
  }


  /**
   * get the names of all objects object group in "oi".Does not dowload the whole 
   * enterprisedata and 'other' objects
   */
  public static Vector getNames(DataSession session, ObjectInfo oi)
      throws Exception {

    ResultSet rs = null;
    Field fields[] = new Field[1];
    fields[0] = new Field(oi, "name");
    Query query = new Query();
    // Only the "name" field is read, so each row is a Value array whose first element holds the
    // name.
    rs = session.getData(fields, query, 0);
    if (rs == null) {
      return null;
    }
    // process the retrieved resultset
    Vector v = rs.getValues();
    Value values[] = null;
    Vector vv = new Vector(v.size());
    for (int i = 0; i < v.size(); i++) {
      values = (Value[]) v.elementAt(i);
      // A null name value throws NullPointerException here.
      vv.addElement(values[0].getValue().toString());
    }
    return vv;
  }



  /**
   * Create a new query out of the string
   */
  public static Query buildQuery(String querystring)
      throws Exception {
    // Null and "" are refused before parsing.
    if (querystring == null || querystring.length() == 0) {
      throw new Exception("ERROR DLConnector.buildQuery: empty query");
    }
    ParsedQuery pq = ParsedQuery.getParsedQuery(querystring);
    return pq.getQuery();
  }


  static public void main(String[] args) {
  }
  
  /**
   * A missing class is turned into an Error, so callers cannot catch it as an Exception.
   */
  static Class loadClass(String className) {
	    try {
	      return Class.forName(className);
	    }
	    catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }

}
