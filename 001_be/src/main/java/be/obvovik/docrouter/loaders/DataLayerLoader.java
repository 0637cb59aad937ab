/*
 * Loads document-routing rules, responses and EDI standards from a remote data server found by an
 * RMI lookup, as an implementation of DataLoaderInterface. init must run first: it stores the
 * server URL, credentials and dataset from a property table and can switch on an in-memory cache.
 * Every public fetch builds a Query on a DRRule, DocRouterResponse or EdiStandard ObjectInfo and
 * passes it to the synchronized getData. getData opens one shared session on first use and
 * reconnects once when a query fails. With caching on, top-level rule arrays and per-parent child
 * lists are kept for the life of the loader, and nothing here clears them.
 */
package be.obvovik.docrouter.loaders;

import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.docrouter.DRTracer;
import be.obvovik.docrouter.DRTracerSimple;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.Logging;

import java.rmi.Naming;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.directory.InvalidAttributeValueException;

public class DataLayerLoader implements DataLoaderInterface {
	public static final String VERSION = "1.0.006 (29/04/2004)";
	/** server url
	 */
	public static final String SERVERURL = "DATASERVERURL";
	/** user credentials on server
	 */
	public static final String USERCRED = "USERCREDENTIALS";
	/** which dataset to use
	 */
	public static final String DATASET = "DATASET";
	/** use a cache to not load the same data each time
	 */
	public static final String USECACHE = "USECACHE";
	/** what file to trace to
	 */
	public static final String TRACEFILE = "TRACEFILE";
	
	private DataServer server = null;
	/**
	 * Shared by all fetches. getData creates it on first use and replaces it on reconnect. Because
	 * it is public, outside code can also read or replace it.
	 */
	public  DataSession session = null;
	private String dataset = null;
	private String url = null;
	private UserCredentials uc = null;
	private boolean usecache = false;
	
	// Cache
	private DRRule[] topedirules = null;
	private DRRule[] topmrtrules = null;
	private DRRule[] topxmlrules = null;
	private DRRule[] topheaderrules = null;
	/**
	 * Maps an Integer parent rule id to the Vector of child rules returned by the server. An empty
	 * Vector records that the parent had no children.
	 */
	private Hashtable ruletree = new Hashtable();
	
	// tracer
	private DRTracer tracer = null;
	
	/**
	 * Stays null unless init found a TRACEFILE entry.
	 */
	public DRTracer getTracer() {
		return tracer;
	}
	
	/**
	 * Needs a non-null table holding SERVERURL, USERCRED and DATASET. If props is null or any of
	 * the three is missing, it throws InvalidAttributeValueException. No connection is made here;
	 * the first fetch connects.
	 */
	public void init(Hashtable props,Logging l) throws Exception {
		if (props != null) {
			// The tracer is built before the required keys are checked, so it exists even when
			// init then throws.
			if (props.containsKey(TRACEFILE)) tracer = new DRTracerSimple((String)props.get(TRACEFILE));
			url = (String)props.get(SERVERURL);
			uc = (UserCredentials)props.get(USERCRED);
			dataset = (String)props.get(DATASET);
			// Only the string "true", in any letter case, turns caching on. A missing or other
			// value leaves it off.
			String s = (String)props.get(USECACHE);
			if (s != null)
				if (s.equalsIgnoreCase("true"))
					usecache = true;
			if (url != null && uc != null && dataset != null) return;
		}
		throw new InvalidAttributeValueException("Not enough data to init loader");
	}

	/**
	 * On first use this looks up the DataServer at url, opens a session with the credentials and a
	 * fixed CONTEXT entry, and starts a transaction over the three object types, with EdiStandard
	 * bound to the configured dataset. The method is synchronized on the loader, so only one
	 * thread connects or queries at a time.
	 */
	private synchronized ResultSet getData(ObjectInfo oi,Query q) throws Exception {
		ResultSet result = null;
		if (session == null) {
			server = (DataServer)Naming.lookup(url);
			Hashtable pr = new Hashtable();
			pr.put(USERCRED,uc);
			pr.put("CONTEXT","DocRouter");
			session = server.getSession(pr);
			session.starttransaction(new ObjectInfo[] {
				new ObjectInfo(drRuleClass == null ? drRuleClass = loadClass( "be.obvovik.jc.core.DRRule" ) : drRuleClass,""),
				new ObjectInfo(docRouterResponseClass == null ? docRouterResponseClass = loadClass( "be.obvovik.jc.core.DocRouterResponse" ) : docRouterResponseClass,""),
				new ObjectInfo(ediStandardClass == null ? ediStandardClass = loadClass( "be.obvovik.jc.core.EdiStandard" ) : ediStandardClass,dataset)
			});
		}
		synchronized(session) {
			// On any failure the old transaction is stopped and errors from that are ignored. A
			// new session is then opened the same way and the query runs once more. If that second
			// attempt fails, the exception reaches the caller.
			try {
				result =  session.getData(oi,q,0);
			} catch (Exception e) {
				// reconnect and retry once
				try {
					session.stoptransaction(true);
				} catch (Exception ee) {
				}
				server = (DataServer)Naming.lookup(url);
				Hashtable pr = new Hashtable();
				pr.put(USERCRED,uc);
				// The reconnect session is built with the same credentials and CONTEXT entry
				// used on first connect.
				pr.put("CONTEXT","DocRouter");
				session = server.getSession(pr);
				session.starttransaction(new ObjectInfo[] {
					new ObjectInfo(drRuleClass == null ? drRuleClass = loadClass( "be.obvovik.jc.core.DRRule" ) : drRuleClass,""),
					new ObjectInfo(docRouterResponseClass == null ? docRouterResponseClass = loadClass( "be.obvovik.jc.core.DocRouterResponse" ) : docRouterResponseClass,""),
					new ObjectInfo(ediStandardClass == null ? ediStandardClass = loadClass( "be.obvovik.jc.core.EdiStandard" ) : ediStandardClass,dataset)
				});
				result =  session.getData(oi,q,0);
			}
		}
		return result;
	}
	public EdiStandard[] getEdiStandards() throws Exception {
		// Fetches every EdiStandard of the configured dataset with a null query. It returns null
		// when there is no result set or no values, and otherwise an array in the Vector's order,
		// which may be empty.
		ResultSet rs = getData(new ObjectInfo(ediStandardClass == null ? ediStandardClass = loadClass( "be.obvovik.jc.core.EdiStandard" ) : ediStandardClass,dataset),null);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				EdiStandard[] result = new EdiStandard[v.size()];
				v.copyInto(result);
				return result;
			}
		}
		return null;
	}
	/** get a specific mirrorgroup
	 */ 
	public DocRouterResponse getMirrorGroup(int id) throws Exception {
		// Matches id equal to the argument AND response_type 3. It returns the object only when
		// exactly one row matches, so both zero and duplicate matches give null.
		ObjectInfo oi = new ObjectInfo(docRouterResponseClass == null ? docRouterResponseClass = loadClass( "be.obvovik.jc.core.DocRouterResponse" ) : docRouterResponseClass,"");
		Query qr = new Query(
								new Field(oi,"id"),new Operation(Operation.EQUALS),new Value(id));
		Query qr1 = new Query(
								new Field(oi,"response_type"),new Operation(Operation.EQUALS),new Value(3));
		qr = new Query(qr,new Operation(Operation.AND),qr1);
		ResultSet rs = getData(oi,qr);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				if (v.size() == 1) {
					DocRouterResponse result = (DocRouterResponse)v.elementAt(0);
				
					return result;
				}
			}
		}
		return null;
	}
	public Enumeration getMirrorGroups() throws Exception {
		// Selects every response with response_type 3 and returns an Enumeration over the result
		// Vector, or null when the server gives no values.
		ObjectInfo oi = new ObjectInfo(docRouterResponseClass == null ? docRouterResponseClass = loadClass( "be.obvovik.jc.core.DocRouterResponse" ) : docRouterResponseClass,"");
		Query qr = new Query(
								new Field(oi,"response_type"),new Operation(Operation.EQUALS),new Value(3));
		ResultSet rs = getData(oi,qr);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				return v.elements();
			}
		}
		return null;
	}
	public DocRouterResponse[] getMirrorResponses(int id) throws Exception {
		// Selects children of a mirror group: parent_response_id equals id and response_type is 2.
		// Results are sorted highest weight first, so weights 5, 9, 1 come back as 9, 5, 1.
		ObjectInfo oi = new ObjectInfo(docRouterResponseClass == null ? docRouterResponseClass = loadClass( "be.obvovik.jc.core.DocRouterResponse" ) : docRouterResponseClass,"");
		Query qr = new Query(
								new Field(oi,"parent_response_id"),new Operation(Operation.EQUALS),new Value(id));
		Query qr1 = new Query(
								new Field(oi,"response_type"),new Operation(Operation.EQUALS),new Value(2));
		qr = new Query(qr,new Operation(Operation.AND),qr1);
		qr.setOrderType(Query.DESCORDER);
		qr.setOrderFields(new Field[] {new Field(oi,"weight")});
		ResultSet rs = getData(oi,qr);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				DocRouterResponse[] result = new DocRouterResponse[v.size()];
				v.copyInto(result);
				return result;
			}
		}
		return null;
	}
	public DocRouterResponse getResponse(int id) throws Exception {
		// Filters on id only, so any response_type matches. As in getMirrorGroup, a result is
		// returned only when exactly one row matches.
		ObjectInfo oi = new ObjectInfo(docRouterResponseClass == null ? docRouterResponseClass = loadClass( "be.obvovik.jc.core.DocRouterResponse" ) : docRouterResponseClass,"");
		Query qr = new Query(
								new Field(oi,"id"),new Operation(Operation.EQUALS),new Value(id));
		ResultSet rs = getData(oi,qr);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				if (v.size() == 1) {
					DocRouterResponse result = (DocRouterResponse)v.elementAt(0);
				
					return result;
				}
			}
		}
		return null;
	}
	public DRRule[] getSubRules(int id) throws Exception {
		// A cached Vector is copied into a new array on each call, so callers may change the array
		// without touching the cache. A parent cached with no children returns an empty array
		// here, while the first lookup that found none returned null.
		if (usecache) {
			Vector v = (Vector)ruletree.get(new Integer(id));
			if (v != null) {
				DRRule[] rr = new DRRule[v.size()];
				v.copyInto(rr);
				return rr;
			}
		}
		ObjectInfo oi = new ObjectInfo(drRuleClass == null ? drRuleClass = loadClass( "be.obvovik.jc.core.DRRule" ) : drRuleClass,"");
		Query qr = new Query(
								new Field(oi,"parent_rule_id"),new Operation(Operation.EQUALS),new Value(id));
		qr.setOrderType(Query.DESCORDER);
		qr.setOrderFields(new Field[] {new Field(oi,"weight")});
		ResultSet rs = getData(oi,qr);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				DRRule[] result = new DRRule[v.size()];
				v.copyInto(result);
				// The server's Vector itself is stored, not the array handed back.
				if (usecache) ruletree.put(new Integer(id),v);
				return result;
			}
		}
		// A miss is stored as an empty Vector so later calls skip the server.
		if (usecache) ruletree.put(new Integer(id),new Vector());
		return null;
	}
	public DRRule[] getTopEDIRules() throws Exception {
		// The same cached array object is returned to every caller, so a change to its elements is
		// seen by all of them.
		if (usecache && topedirules != null) return topedirules;
		ObjectInfo oi = new ObjectInfo(drRuleClass == null ? drRuleClass = loadClass( "be.obvovik.jc.core.DRRule" ) : drRuleClass,"");
		// Selects parent_rule_id <= 0 AND rule_type 3, highest weight first. A rule with parent -1
		// counts as top-level here, unlike in getTopHeaderRules.
		Query qr = new Query(
								new Field(oi,"parent_rule_id"),new Operation(Operation.LESSEQUALS),new Value(0));
		Query qr1 = new Query(
								new Field(oi,"rule_type"),new Operation(Operation.EQUALS),new Value(3));
		qr = new Query(qr,new Operation(Operation.AND),qr1);
		qr.setOrderType(Query.DESCORDER);
		qr.setOrderFields(new Field[] {new Field(oi,"weight")});
		ResultSet rs = getData(oi,qr);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				DRRule[] result = new DRRule[v.size()];
				v.copyInto(result);
				if (usecache) {
					if (result != null)
						topedirules = result;
					else
						topedirules = new DRRule[0];
				}
				return result;
			}
		}
		// Caches the miss as an empty array, so the next call returns an empty array instead of
		// null.
		if (usecache) topedirules = new DRRule[0];
		return null;
	}
	public DRRule[] getTopHeaderRules() throws Exception {
		if (usecache && topheaderrules != null) return topheaderrules;
		ObjectInfo oi = new ObjectInfo(drRuleClass == null ? drRuleClass = loadClass( "be.obvovik.jc.core.DRRule" ) : drRuleClass,"");
		// Unlike the EDI, MRT and XML queries, parent_rule_id must equal 0 here. A rule_type 1
		// rule with parent -1 is therefore not returned.
		Query qr = new Query(
								new Field(oi,"parent_rule_id"),new Operation(Operation.EQUALS),new Value(0));
		Query qr1 = new Query(
								new Field(oi,"rule_type"),new Operation(Operation.EQUALS),new Value(1));
		qr = new Query(qr,new Operation(Operation.AND),qr1);
		qr.setOrderType(Query.DESCORDER);
		qr.setOrderFields(new Field[] {new Field(oi,"weight")});
		ResultSet rs = getData(oi,qr);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				DRRule[] result = new DRRule[v.size()];
				v.copyInto(result);
				if (usecache) {
					if (result != null)
						topheaderrules = result;
					else
						topheaderrules = new DRRule[0];
				}
				return result;
			}
		}
		if (usecache) topheaderrules = new DRRule[0];
		return null;
	}
	public DRRule[] getTopMRTRules() throws Exception {
		if (usecache && topmrtrules != null) return topmrtrules;
		ObjectInfo oi = new ObjectInfo(drRuleClass == null ? drRuleClass = loadClass( "be.obvovik.jc.core.DRRule" ) : drRuleClass,"");
		Query qr = new Query(
								new Field(oi,"parent_rule_id"),new Operation(Operation.LESSEQUALS),new Value(0));
		// Same shape as getTopEDIRules, but with rule_type 4.
		Query qr1 = new Query(
								new Field(oi,"rule_type"),new Operation(Operation.EQUALS),new Value(4));
		qr = new Query(qr,new Operation(Operation.AND),qr1);
		qr.setOrderType(Query.DESCORDER);
		qr.setOrderFields(new Field[] {new Field(oi,"weight")});
		ResultSet rs = getData(oi,qr);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				DRRule[] result = new DRRule[v.size()];
				v.copyInto(result);
				if (usecache) {
					if (result != null)
						topmrtrules = result;
					else
						topmrtrules = new DRRule[0];
				}
				return result;
			}
		}
		if (usecache) topmrtrules = new DRRule[0];
		return null;
	}
	public DRRule[] getTopXMLRules() throws Exception {
		if (usecache && topxmlrules != null) return topxmlrules;
		ObjectInfo oi = new ObjectInfo(drRuleClass == null ? drRuleClass = loadClass( "be.obvovik.jc.core.DRRule" ) : drRuleClass,"");
		Query qr = new Query(
								new Field(oi,"parent_rule_id"),new Operation(Operation.LESSEQUALS),new Value(0));
		// Same shape as getTopEDIRules, but with rule_type 2.
		Query qr1 = new Query(
								new Field(oi,"rule_type"),new Operation(Operation.EQUALS),new Value(2));
		qr = new Query(qr,new Operation(Operation.AND),qr1);
		qr.setOrderType(Query.DESCORDER);
		qr.setOrderFields(new Field[] {new Field(oi,"weight")});
		ResultSet rs = getData(oi,qr);
		if (rs != null) {
			if (rs.getValues() != null) {
				Vector v = rs.getValues();
				DRRule[] result = new DRRule[v.size()];
				v.copyInto(result);
				if (usecache) {
					if (result != null)
						topxmlrules = result;
					else
						topxmlrules = new DRRule[0];
				}
				return result;
			}
		}
		if (usecache) topxmlrules = new DRRule[0];
		return null;
	}
	public boolean hasMirrorGroups() throws Exception {
		// Returns true only when getMirrorGroups yields at least one element. Mirror groups are
		// not cached, so the full query runs on every call.
		Enumeration e = getMirrorGroups();
		if (e != null) if (e.hasMoreElements()) return true;
		return false;
	}

public static void main(String args[]) throws Exception {
	// Demo entry point. It connects with fixed settings, prints the top header rules and then the
	// children of rule 39. USECACHE is not set, so caching stays off.
	Hashtable pr = new Hashtable();
	pr.put(DataLayerLoader.SERVERURL,"rmi://localhost/DataServer");
	pr.put(DataLayerLoader.USERCRED,new BasicUserCredentials("jcommerce","admin"));
	pr.put(DataLayerLoader.DATASET,"dataset1");
	DataLayerLoader dll = new DataLayerLoader();
	dll.init(pr,null);
	DRRule[] dr = dll.getTopHeaderRules();
	for (int i = 0; i < dr.length; i++) System.out.println(dr[i]);
	dr = dll.getSubRules(39);
	for (int i = 0; i < dr.length; i++) System.out.println(dr[i]);
}
	public void finalize() throws Throwable {
		// When the loader is garbage collected with a session open, the session's transaction is
		// stopped.
		if (session != null) session.stoptransaction(true);
		super.finalize();
	}
	
	/**
	 * Resolves a class by name for the static Class fields below. ClassNotFoundException becomes
	 * NoClassDefFoundError, so callers need not catch a checked exception.
	 */
	static Class loadClass(String className) {
	try {
		return java.lang.Class.forName( className );
	} catch ( ClassNotFoundException e ) {
		throw new java.lang.NoClassDefFoundError( e.getMessage() );
	}
	}

		
	/**
	 * Filled on first use by the conditional expressions in the fetch methods and shared by all
	 * loader instances.
	 */
	static java.lang.Class drRuleClass;
	static java.lang.Class docRouterResponseClass;
	static java.lang.Class ediStandardClass;
}
