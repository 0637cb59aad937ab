/*
 * Exposes a remote data server to XSL stylesheets as Xalan extension elements, and to Java callers
 * as methods driven by a Hashtable. Each extension element method turns the element's attributes
 * into a Hashtable with DOMTools.convertAtts and calls the Hashtable overload of the same name. On
 * failure it either returns the ERROR text or throws ExtensionException, as the doerror flag
 * decides. connect must run first: it opens an RMI session of its own or borrows the calling
 * program's session through JobRunPrms, and every data method throws "not connected" while
 * dsession is null. Each data method starts a transaction for one ObjectInfo, makes one getData,
 * addData, updateData or deleteData call, stops the transaction only when the session is its own,
 * and raises any collected message as IllegalArgumentException.
 */
package be.obvovik.dommapper.engine.liaison;

import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataServer;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.dommapper.engine.DOMTools;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.DRRule;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.jc.core.InterchangeCounter;
import be.obvovik.jc.core.InterchangeIndividual;
import be.obvovik.jc.core.InterchangeType;
import be.obvovik.jc.core.Receiver;
import be.obvovik.jc.core.Sender;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.StringTools;

import java.lang.reflect.Method;
import java.rmi.Naming;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;


/**
 * Extends XSLEnvironment, whose inherited setEnvironment and getCallingProgramLiaison supply the
 * processor context and the program that ran the stylesheet.
 */
public class DataServerPlugin extends XSLEnvironment 
{

public final static String VERSION="1.0.006 (16/03/2005)";

public final static int ACTIONTYPE_ADD=1;
public final static int ACTIONTYPE_UPDATE=2;
public final static int ACTIONTYPE_DELETE=3;

/**
 * Cached RMI stub, looked up once in the private connect and reused by every later connect, even
 * one given a different URL.
 */
private DataServer dserver=null;
/**
 * Session that every data method works through; it stays null until a connect succeeds, and the
 * not-connected checks test exactly this field.
 */
private DataSession dsession=null;
/**
 * When logonasusername is given, uc becomes that user and adminuc keeps the credentials that were
 * actually supplied; otherwise adminuc is null.
 */
private UserCredentials uc=null;
private UserCredentials adminuc=null;
/**
 * Last dburl attribute seen by the XSL connect; the value internal selects the borrowed session
 * instead of an RMI lookup.
 */
private String dburl="";
/**
 * Dataset name used for the built-in object types, and for class-name objtypes when usedataset is
 * true; the internal path copies it from JobRunPrms.
 */
private String datasetname="";

/**
 * Non-null only while the session is borrowed from the calling program. Every stoptransaction call
 * is skipped then, so ending those transactions is left to the caller; an own connect clears it
 * again.
 */
private JobRunPrms jobrunprms=null;

/**
 * Sets doerror from the exitonerror attribute: only the text false, in any letter case, turns it
 * off, and any other value turns it back on. With doerror off, the handlers return their ERROR
 * text to the stylesheet instead of throwing.
 */
public String exitonerror(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
Hashtable h=null;
Object oobj=null;

h = DOMTools.convertAtts(elem, epc);
String ss=null;

ss=(String)h.get("exitonerror");
doerror=true;
if (ss.equalsIgnoreCase("false")) doerror=false;

return "";
}


/**
 * Shared by every extension element handler; it starts true, so failures throw ExtensionException
 * until exitonerror sets it false.
 */
private boolean doerror=true;


/**
 * Checks the attributes in a fixed order: dburl, then, unless it is internal, username, password
 * and datasetname. The first one missing is thrown or returned as ERROR text per doerror, and
 * logonasusername is optional. Returns an empty string on success.
 */
public String connect(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
Hashtable h=null;
Object oobj=null;

// The processor context is recorded before any attribute is checked, so it is set even when this
// connect fails.
setEnvironment(epc);

h = DOMTools.convertAtts(elem, epc);

String filename=null;


oobj=h.get("dburl");

dburl="";
if (oobj!=null) dburl=(String)oobj;

if ((dburl==null) || (dburl.equals("")))
  {
  String msg = "ERROR connect: dburl missing";
  if (doerror) throw new ExtensionException(msg);
  else return msg;
  }

// "internal" reuses the db session of the calling program
if (dburl.equals("internal"))
  {
  // Cleared first, so a failed borrow never leaves a stale JobRunPrms that would keep suppressing
  // stoptransaction.
  jobrunprms=null;
  // Errors on the internal path always throw, whatever doerror says. The calling program's liaison
  // answers the function internal_jobrunprms, and anything other than a JobRunPrms is rejected.
  if (getCallingProgramLiaison()==null)
    {
    String msg="ERROR connect - getting internal dbsession: no Calling Program";
    throw new ExtensionException(msg);
    }
  Object oo=null;
  try
    {
    oo=getCallingProgramLiaison().runFunction("internal_jobrunprms",null);
    }
  catch(LiaisonException e)
    {
    String msg="ERROR connect - getting internal dbsession:" +e.getMessage();
    throw new ExtensionException(msg);
    }
  if ((oo==null) || (!(oo instanceof JobRunPrms)))
    {
    String msg="ERROR connect - getting internal dbsession: could not get internal dbsession from Calling program";
    throw new ExtensionException(msg);
    }
  jobrunprms=(JobRunPrms)oo;
  // A JobRunPrms without a session is rejected and jobrunprms is cleared again, while dsession
  // keeps whatever value it had before.
  if (jobrunprms.session==null)
    {
    jobrunprms=null;
    String msg="ERROR connect - getting internal dbsession: no valid internal dbsession";
    throw new ExtensionException(msg);
    }
  dsession=jobrunprms.session;
  datasetname=jobrunprms.datasetname;
  return "";
  }

oobj=h.get("username");

String username="";
if (oobj!=null) username=(String)oobj;

if ((username==null) || (username.equals("")))
  {
  String msg = "ERROR connect: username missing";
  if (doerror) throw new ExtensionException(msg);
  else return msg;
  }

oobj=h.get("password");

String password="";
if (oobj!=null) password=(String)oobj;

if ((password==null) || (password.equals("")))
  {
  String msg = "ERROR connect: password missing";
  if (doerror) throw new ExtensionException(msg);
  else return msg;
  }


// Optional; when it is null or blank the private connect logs on as username itself.
oobj=h.get("logonasusername");

String logonasusername=null;
if (oobj!=null) logonasusername=(String)oobj;

String xdatasetname=(String)h.get("datasetname");
if ((xdatasetname==null) || (xdatasetname.equals("")))
  {
  String msg = "ERROR connect: datasetname missing";
  if (doerror) throw new ExtensionException(msg);
  else return msg;
  }

// The String overload reports lookup and session failures as IllegalArgumentException, and these
// are mapped onto the doerror policy here like the missing-attribute errors.
try
  {
  connect(username,password,logonasusername,dburl,xdatasetname);
  return "";
  }
catch(IllegalArgumentException e)
  {  
  String msg="ERROR connect: "+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  else return msg;
  }

}



/**
 * Wraps the name and password in BasicUserCredentials. connect(Hashtable) and the test methods
 * enter here.
 */
public void connect(String username, String password, String logonasusername, String url, String p_datasetname) throws IllegalArgumentException
{
BasicUserCredentials bbuc=
  new BasicUserCredentials(username,password);
connect(bbuc,logonasusername,url,p_datasetname);
}
  
/**
 * Builds the getSession properties: USERCREDENTIALS, ADMINUSERCREDENTIALS only when logging on as
 * another user, and CONTEXT. Any failure, whether in the RMI lookup or in getSession, becomes an
 * IllegalArgumentException that names the URL.
 */
private void connect(UserCredentials bbuc, String logonasusername, String url, String p_datasetname) throws IllegalArgumentException
{
uc=bbuc;
adminuc=null;

// Example: username admin1 with logonasusername clerk sends clerk with an empty password as
// USERCREDENTIALS and admin1's credentials as ADMINUSERCREDENTIALS.
if ((logonasusername!=null) && (logonasusername.trim().length()>0))
  {
  adminuc=uc;
  uc=new BasicUserCredentials(logonasusername,"");
  }

Hashtable props=new Hashtable(5);
props.put("USERCREDENTIALS",uc);
if (adminuc!=null) props.put("ADMINUSERCREDENTIALS",adminuc);
props.put("CONTEXT","JCPS_XSLPlugin");
// Set before the lookup, so the field already holds the new dataset name even if the connection
// then fails.
datasetname=p_datasetname;
try
  {
  // Naming.lookup resolves the rmi URL in an RMI registry to the remote DataServer stub. This
  // happens only on the first connect; later calls only open a new session on the cached stub.
  if (dserver==null)
    {
    dserver=(DataServer)Naming.lookup(url);
    System.out.println("RMI DATASERVER LOOKUP OK");
    }
  dsession=dserver.getSession(props);
  // Opening an own session clears any borrowed JobRunPrms, so from here on the plugin stops its
  // transactions itself.
  jobrunprms=null;
  System.out.println("RMI SESSION OK");
  return;
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR looking up dataserver at :"+url+":"+e.getMessage());
  }
}




/**
 * Returns OK: followed by the object count, for example OK:3 for three objects. With a dumpfile
 * attribute the whole Vector is also written as XML under a root element via Java2Xml, and a write
 * failure replaces the result with an ERROR message.
 */
public String queryobjects(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

String dumpfile=(String)h.get("dumpfile");

try
  {
  Vector v=queryobjects(h);
  if (v==null) return msg;
  msg="OK:"+v.size();
  if ((dumpfile!=null) && (dumpfile.length()>0))
    {
    try
      {
      be.obvovik.databinding.xml.Java2Xml.saveSingleObject(v,dumpfile,"root",false,true,null);
      }
    catch(Exception ee)
      {
      msg="ERROR queryobjects-databinding:"+ee.getMessage();
      if (doerror) throw new ExtensionException(msg);
      }
    }
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR queryobjects:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }
return msg;
}

/**
 * Parses a query string with DLConnector.buildQuery, runs it against one class and returns the
 * matching objects. query and classname are required; groupname, usedataset and blocksize are
 * optional.
 */
public Vector queryobjects(Hashtable h) throws IllegalArgumentException
{
if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR : not connected");
  }
String querystring=(String)h.get("query");
if ((querystring==null) || (querystring.equals(""))) throw new IllegalArgumentException("ERROR queryobjects: query missing");
String classname=(String)h.get("classname");
if ((classname==null) || (classname.equals(""))) throw new IllegalArgumentException("ERROR queryobjects: classname missing");

Object rv=null;
ObjectInfo oi=null;


boolean usedataset=false;
// usedataset must be exactly true. If it is absent or has any other value, the ObjectInfo gets an
// empty dataset name instead of datasetname.
if (h.containsKey("usedataset"))
  {
  usedataset=((String)h.get("usedataset")).equals("true");
  }

String xdataset=datasetname;
if (usedataset==false) xdataset="";

// A class name without a dot is taken from be.obvovik.jc.core, so "AuditRecord" resolves to
// be.obvovik.jc.core.AuditRecord.
if (classname.indexOf(".")<0) classname="be.obvovik.jc.core."+classname;

// A missing groupname becomes empty; it is passed as the third ObjectInfo argument.
String groupname=(String)h.get("groupname");
if (groupname==null) groupname="";

Class xclass=null;

try
  {
  xclass=Class.forName(classname);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR queryobjects:cannot get class:"+classname+":"+e.getMessage());
  }

oi=new ObjectInfo(xclass,xdataset,groupname);

ObjectInfo oi_array[] = { oi };

Query query=null;

try
  {
  query=DLConnector.buildQuery(querystring);
  if (query==null) query=new Query();
  }
catch(Exception ee)
  {
  throw new IllegalArgumentException("ERROR queryobjects:Exception caught building query "+querystring+":"+ee.getClass().getName()+":"+ee.getMessage());
  }


boolean order = false ;
boolean getlast = false ; 
String orderstring="";


// Block size defaults to 100; a non-numeric blocksize attribute is silently ignored and leaves
// that default.
int blocksize=100;
String xblocksize=(String)h.get("blocksize");
if ((xblocksize!=null) && (xblocksize.length()>0))
  {
  try
    {
    blocksize=Integer.parseInt(xblocksize);
    }
  catch(Exception ee){}
  }

query.setBlockSize(blocksize);

int clonelevel=1;

ResultSet rs=null;

// The finally block stops the transaction even when getData throws. It passes false here, while
// the write and field-query methods pass true; with a borrowed session nothing is stopped at all.
try
  {
  dsession.starttransaction(oi_array);

  try
    {
    rs = dsession.getData(oi, query, 0);
    }
  finally
    {
    if (jobrunprms==null)
      {
      dsession.stoptransaction(false);
      }
    }

  // A result set without values counts as an error, not as an empty list. That exception is caught
  // by the handler below and wrapped again, so its message carries two ERROR prefixes.
  if ((rs==null) || (rs.getValues()==null)) 
    throw new IllegalArgumentException("ERROR queryobjects:selecting objects :"+classname+": no resultset or objs");

  }
catch(Exception ee)
  {
  throw new IllegalArgumentException("ERROR queryobjects:Exception caught selecting:"+ee.getClass().getName()+":"+ee.getMessage());
  }


return rs.getValues();
}


/**
 * Returns the found object as text via getStringForObject, or the ERROR message when doerror is
 * off.
 */
public String getobject(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

String ss[]=null;
try
  {
  Object oo = getobject(h);
  if (oo!=null) msg=getStringForObject(oo);
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR getobject:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }
return msg;
}

/**
 * Mixed-case alias of getobject(Hashtable) for Java callers.
 */
public Object getObject(Hashtable h) throws IllegalArgumentException
{
return getobject(h);
}

/**
 * Looks up one object by its name field. objtype picks the class as in getObjectInfoForObjType,
 * and usedataset only matters for class-name objtypes.
 */
public Object getobject(Hashtable h) throws IllegalArgumentException
{
if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR : not connected");
  }
String name=(String)h.get("name");
if ((name==null) || (name.equals(""))) throw new IllegalArgumentException("ERROR getobject: name missing");

Object rv=null;
String objtype=(String)h.get("objtype");
ObjectInfo oi=null;
boolean usedataset=false;
if (h.containsKey("usedataset"))
  {
  usedataset=((String)h.get("usedataset")).equals("true");
  }
oi=getObjectInfoForObjType(objtype,usedataset);

// When several objects share the name, getObjectByName returns the first row the server sends
// back.
rv=getObjectByName(oi,name);
return rv;
}



/**
 * Formats the miscQueryFields rows as text: every value is followed by a semicolon and every row
 * ends with a carriage return. Rows (a,b) and (c,d) give a;b;\rc;d;\r, and no rows give an empty
 * result.
 */
public String doquery(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

String ss[]=null;
try
  {
  Vector v = miscQueryFields(h);
  StringBuffer sb=new StringBuffer();
  if ((v==null) || (v.size()<=0)) { }
  else
    {
    for(int i=0;i<v.size();i++)
      {
      Value vvv[]=(Value[])v.elementAt(i);
      for(int j=0;j<vvv.length;j++)
        {
        sb.append(vvv[j].toString());
        sb.append(";");
        }
      sb.append("\r");
      }
    }
  msg=sb.toString();
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR doquery:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}



/**
 * Returns the updateData count as text, for example 2 when two objects matched the qfield
 * conditions.
 */
public String doupdate(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

String ss[]=null;
try
  {
  int ii=miscUpdateFields(h);
  msg=""+ii;
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR doupdate:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}



/**
 * Returns the deleteData count as text. Zero, one or many deletions are all reported as a plain
 * number, never as an error.
 */
public String dodelete(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

String ss[]=null;
try
  {
  int ii=miscDelete(h);
  msg=""+ii;
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR dodelete:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}


/**
 * Returns an empty string on success; miscAdd reports only exceptions, not result counts.
 */
public String doadd(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

String ss[]=null;
try
  {
  miscAdd(h);
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR doadd:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}



/**
 * Puts a semicolon after each name, so names a and b become a;b;.
 */
public String listnames(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

String ss[]=null;
try
  {
  ss = listnames(h);
  if (ss!=null)
    {
    for(int i=0;i<ss.length;i++)
      {
      msg=msg+ss[i]+";";
      }
    }
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR listnames:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}


/**
 * Lists the name field of every object of the objtype's class. An empty result is an error, not an
 * empty array, here as well as in getnames.
 */
public String[] listnames(Hashtable h) throws IllegalArgumentException
{
if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR : not connected");
  }

String rv[]=null;

String objtype=(String)h.get("objtype");

ObjectInfo oi=null;
boolean usedataset=false;
if (h.containsKey("usedataset"))
  {
  usedataset=((String)h.get("usedataset")).equals("true");
  }
oi=getObjectInfoForObjType(objtype,usedataset);

rv=getnames(oi);
if ((rv==null) || (rv.length==0)) throw new IllegalArgumentException("ERROR listnames: no names found");

return rv;
}





/**
 * Returns an empty string on success, or the ERROR text when doerror is off.
 */
public String mngsenderreceiver(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

try
  {
  mngsenderreceiver(h);
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR mngsenderreceiver:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}

/**
 * Class caches filled lazily through classForName on first use and then shared by all instances.
 */
static Class senderClass;
static Class receiverClass;
static Class interchangeIndividualClass;
static Class interchangeCounterClass;
static Class docRouterResponseClass;
static Class drRuleClass;
static Class interchangeTypeClass;
static Class auditRecordClass;
static Class stringClass;
static Class booleanClass;

/**
 * Adds, updates or deletes a Sender, a Receiver, or both under the same name. objtype, actiontype
 * and name are required and checked against fixed values. With add_on_update_notexists a failing
 * update adds the object instead, and with update_on_addexists a failing add updates it. The
 * Hashtable passed in is changed in place.
 */
public void mngsenderreceiver(Hashtable h) throws IllegalArgumentException
{
String objtype= (String)h.get("objtype");
if ((objtype==null) || (objtype.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngsenderreceiver: objtype param missing");
  }
if (!(objtype.equals("sender")) && !(objtype.equals("receiver")) && !(objtype.equals("senderreceiver")))
  {
  throw new IllegalArgumentException("ERROR mngsenderreceiver: objtype param incorrect");
  }
String actiontype = (String)h.get("actiontype");
if ((actiontype==null) || (actiontype.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngsenderreceiver: actiontype param missing");
  }
if (!(actiontype.equals("add")) && !(actiontype.equals("update")) && !(actiontype.equals("delete")))
  {
  throw new IllegalArgumentException("ERROR mngsenderreceiver: actiontype param incorrect");
  }
String name = (String)h.get("name");
if ((name==null) || (name.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngsenderreceiver: name param missing");
  }
String actionswitch=(String)h.get("actionswitch");
if (actionswitch==null) actionswitch="";

// The control keys are removed before setAllValues, so only object fields remain in h for both the
// objects and the update field map. name stays, because update and delete select by it.
h.remove("objtype");
h.remove("actiontype");
h.remove("actionswitch");

// Both objects are always built from the same attributes; only the ones objtype selects are
// actually stored.
Sender snd=null;
snd=new Sender();
snd.set__name(name);
snd.setAllValues(h);

Receiver rcv=null;
rcv=new Receiver();
rcv.set__name(name);
rcv.setAllValues(h);

  Object obj_to_add=null;
  ObjectInfo oi=null;
  // senderreceiver starts with the Sender; the Receiver half is handled after each action below.
  if (objtype.equals("sender") || objtype.equals("senderreceiver"))
    {
    oi=new ObjectInfo(senderClass == null ? (senderClass = classForName("be.obvovik.jc.core.Sender")) : senderClass, datasetname);
    obj_to_add=snd;
    }
  if (objtype.equals("receiver"))
    {
    oi=new ObjectInfo(receiverClass == null ? (receiverClass = classForName("be.obvovik.jc.core.Receiver")) : receiverClass, datasetname);
    obj_to_add=rcv;
    }
  // For senderreceiver the same name is deleted from both classes. delete leaves name in h, so the
  // second call can reuse the table as it is.
  if (actiontype.equals("delete"))
    {
    delete(oi,h);
    if (objtype.equals("senderreceiver"))
      {
      oi=new ObjectInfo(receiverClass == null ? (receiverClass = classForName("be.obvovik.jc.core.Receiver")) : receiverClass, datasetname);
      delete(oi,h);
      }
    }
  if (actiontype.equals("update"))
    {
    // Only add_on_update_notexists passes an object to add when the update fails. Any other
    // switch, including update_on_addexists, updates without a fallback.
    if (actionswitch.equals("add_on_update_notexists"))
      {
      update(oi,h,obj_to_add);
      }
    else 
      {
      update(oi,h,null);
      }
    if (objtype.equals("senderreceiver"))
      {
      // update() removed "name" from h
      h.put("name",name);
      obj_to_add=null;
      if (actionswitch.equals("add_on_update_notexists"))
        {
        obj_to_add=rcv;
        }
      oi=new ObjectInfo(receiverClass == null ? (receiverClass = classForName("be.obvovik.jc.core.Receiver")) : receiverClass, datasetname);
      if (actionswitch.equals("add_on_update_notexists"))
        {
        update(oi,h,obj_to_add);
        }
      else 
        {
        update(oi,h,null);
        }
      }
    }
  if (actiontype.equals("add"))
    {
    Hashtable hh=null;
    if (actionswitch.equals("update_on_addexists"))
      {
      hh=h;
      }
    // With hh null an add failure is not retried as an update. With hh set, update() consumes
    // "name" from h, so it is put back before the receiver add below.
    add(oi,obj_to_add,hh);
    // The Receiver half gets the same fallback table hh, which holds name again after the put
    // above.
    if (objtype.equals("senderreceiver"))
      {
      h.put("name",name);
      oi=new ObjectInfo(receiverClass == null ? (receiverClass = classForName("be.obvovik.jc.core.Receiver")) : receiverClass, datasetname);
      obj_to_add=rcv;
      add(oi,obj_to_add,hh);
      }
    }

}



/**
 * Returns an empty string on success, or the ERROR text when doerror is off.
 */
public String mngcustom(
org.apache.xalan.extensions.XSLProcessorContext epc,
org.apache.xalan.templates.ElemExtensionCall elem)
throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

try
  {
  mngcustom(h);
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR mngcustom:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}

/**
 * Same add, update and delete flow for any class given by objtype, with the object to store built
 * by reflection. instanceclass may name another class to instantiate than the one in the
 * ObjectInfo; getCustomInstance fills it through set__ methods.
 */
public void mngcustom(Hashtable h) throws IllegalArgumentException
{
String objtype= (String)h.get("objtype");
if ((objtype==null) || (objtype.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngcustom: objtype param missing");
  }

String actiontype = (String)h.get("actiontype");
if ((actiontype==null) || (actiontype.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngcustom: actiontype param missing");
  }
if (!(actiontype.equals("add")) && !(actiontype.equals("update")) && !(actiontype.equals("delete")))
  {
  throw new IllegalArgumentException("ERROR mngcustom: actiontype param incorrect");
  }

String actionswitch=(String)h.get("actionswitch");
if (actionswitch==null) actionswitch="";

// Read before the control keys are removed. The remaining keys, including name, groupname and
// instanceclass, are all offered to setValue, which ignores any key without a matching setter.
boolean usedataset=false;
if (h.containsKey("usedataset"))
  {
  usedataset=((String)h.get("usedataset")).equals("true");
  }


h.remove("objtype");
h.remove("actiontype");
h.remove("actionswitch");
h.remove("usedataset");

Object obj_to_add=null;

ObjectInfo oi=null;

oi=getObjectInfoForObjType(objtype,usedataset);

if (actiontype.equals("delete"))
  {
  delete(oi,h);
  }

if (actiontype.equals("update"))
  {
  if (actionswitch.equals("add_on_update_notexists"))
    {
    // The instance is built from h before update runs, because update removes name from h.
    String dd=oi.get__classname();
    if (h.containsKey("instanceclass")) dd=(String)h.get("instanceclass");
    Class cc=null;
    try
      {
      cc=Class.forName(dd);
      }
    catch(Exception e)
      {
      throw new IllegalArgumentException("ERROR cannot load class:"+dd+":"+e.getMessage());
      }
    obj_to_add=getCustomInstance(cc,h);
    update(oi,h,obj_to_add);
    }
  else 
    {
    update(oi,h,null);
    }
  }

if (actiontype.equals("add"))
  {
  Hashtable hh=null;
  if (actionswitch.equals("update_on_addexists"))
    {
    hh=h;
    }
   // With update_on_addexists, a failing add falls back to update with this same h. The instance
   // carries every attribute that has a matching setter.
   String dd=oi.get__classname();
   if (h.containsKey("instanceclass")) dd=(String)h.get("instanceclass");
   Class cc=null;
   try
     {
     cc=Class.forName(dd);
     }
   catch(Exception e)
     {
     throw new IllegalArgumentException("ERROR cannot load class:"+dd+":"+e.getMessage());
     }
   obj_to_add=getCustomInstance(cc,h);
   add(oi,obj_to_add,hh);
  }
}



/**
 * Returns an empty string on success, or the ERROR text when doerror is off.
 */
public String mngintchg(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

try
  {
  mngintchg(h);
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR mngintchg:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}


/**
 * Manages an InterchangeIndividual with the given name. intchgtypename, sender and receiver must
 * be non-blank even for delete, although only their presence is checked here. addcounter=true also
 * adds or deletes an InterchangeCounter for the same name.
 */
public void mngintchg(Hashtable h) throws IllegalArgumentException
{
String actiontype = (String)h.get("actiontype");
if ((actiontype==null) || (actiontype.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngintchg: actiontype param missing");
  }
if (!(actiontype.equals("add")) && !(actiontype.equals("update")) && !(actiontype.equals("delete")))
  {
  throw new IllegalArgumentException("ERROR mngintchg: actiontype param incorrect");
  }
String name = (String)h.get("name");
if ((name==null) || (name.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngintchg: name param missing");
  }
String intchgtypename = (String)h.get("intchgtypename");
if ((intchgtypename==null) || (intchgtypename.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngintchg: intchgtypename param missing, must be existing interchangetype");
  }
String sender = (String)h.get("sender");
if ((sender==null) || (sender.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngintchg: sender param missing, must be existing !");
  }
String receiver = (String)h.get("receiver");
if ((receiver==null) || (receiver.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngintchg: receiver param missing, must be existing !");
  }
String actionswitch=(String)h.get("actionswitch");
if (actionswitch==null) actionswitch="";

String addcounter=(String)h.get("addcounter");
if (addcounter==null) addcounter="";


// addcounter and the switches are removed, but intchgtypename, sender and receiver stay in h, so
// they reach setAllValues and the update field map as fields.
h.remove("actiontype");
h.remove("actionswitch");
h.remove("addcounter");

InterchangeIndividual intchg=null;
intchg=new InterchangeIndividual();
intchg.set__name(name);
intchg.setAllValues(h);

ObjectInfo oi=null;
oi=new ObjectInfo(interchangeIndividualClass == null ? (interchangeIndividualClass = classForName("be.obvovik.jc.core.InterchangeIndividual")) : interchangeIndividualClass, datasetname);

if (actiontype.equals("delete"))
  {
  delete(oi,h);
  // delete selects by the name key of h, which still holds the interchange name; interchangename
  // is added to h beside it.
  if (addcounter.equals("true"))
    {
    InterchangeCounter ic=new InterchangeCounter();
    ic.set__interchangename(name);
    oi=new ObjectInfo(interchangeCounterClass == null ? (interchangeCounterClass = classForName("be.obvovik.jc.core.InterchangeCounter")) : interchangeCounterClass, datasetname);
    h.put("interchangename",name);
    delete(oi,h);
    }
  }

if (actiontype.equals("update"))
  {
  if (actionswitch.equals("add_on_update_notexists"))
    {
    update(oi,h,intchg);
    }
  else 
    {
    update(oi,h,null);
    }
  }

if (actiontype.equals("add"))
  {
  Hashtable hh=null;
  if (actionswitch.equals("update_on_addexists"))
    {
    hh=h;
    }
  add(oi,intchg,hh);
  // The counter is added without a fallback, so if a counter already exists the add throws after
  // the interchange itself was already stored in its own transaction.
  if (addcounter.equals("true"))
    {
    InterchangeCounter ic=new InterchangeCounter();
    ic.set__interchangename(name);
    oi=new ObjectInfo(interchangeCounterClass == null ? (interchangeCounterClass = classForName("be.obvovik.jc.core.InterchangeCounter")) : interchangeCounterClass, datasetname);
    add(oi,ic,null);
    }
  }

}


/**
 * Returns an empty string on success, or the ERROR text when doerror is off.
 */
public String mngresponse(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

try
  {
  mngresponse(h);
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR mngresponse:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}


/**
 * Manages a DocRouterResponse. The update path turns auditprops, parameters and properties from
 * key=value;key=value text into Hashtables before handing h to update. The add path stores the
 * object that setTheValues filled from the raw attribute text. actionswitch is removed and has no
 * effect here.
 */
public void mngresponse(Hashtable h) throws IllegalArgumentException
{
String actiontype = (String)h.get("actiontype");
if ((actiontype==null) || (actiontype.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngresponse: actiontype param missing");
  }
if (!(actiontype.equals("add")) && !(actiontype.equals("update")) && !(actiontype.equals("delete")))
  {
  throw new IllegalArgumentException("ERROR mngresponse: actiontype param incorrect");
  }
String name = (String)h.get("name");
if ((name==null) || (name.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngresponse: name param missing");
  }

h.remove("actiontype");
h.remove("actionswitch");

DocRouterResponse resp=null;
resp=new DocRouterResponse();
resp.set__name(name);
resp.setTheValues(h);

ObjectInfo oi=null;
// Responses use an empty dataset name, never datasetname.
oi=new ObjectInfo(docRouterResponseClass == null ? (docRouterResponseClass = classForName("be.obvovik.jc.core.DocRouterResponse")) : docRouterResponseClass, "");

if (actiontype.equals("delete"))
  {
  delete(oi,h);
  }

if (actiontype.equals("update"))
  {
  String auditpropsstring;
  String parametersstring;
  String propertiesstring;
  Hashtable auditpropsPairs;
  Hashtable parametersPairs;
  Hashtable propertiesPairs;
  // "key=value;key=value" strings become Hashtables
  if (h!=null)
      {
      if (h.containsKey("auditprops"))
          {
          auditpropsstring=(String)h.get("auditprops");
          auditpropsPairs = StringTools.getPairs(auditpropsstring, ";", "=");
          h.remove("auditprops");
          h.put("auditprops",auditpropsPairs);
          }
      if (h.containsKey("parameters"))
          {
          parametersstring=(String)h.get("parameters");
          parametersPairs = StringTools.getPairs(parametersstring, ";", "=");
          h.remove("parameters");
          h.put("parameters",parametersPairs);
          }
      if (h.containsKey("properties"))
          {
          propertiesstring=(String)h.get("properties");
          propertiesPairs = StringTools.getPairs(propertiesstring, ";", "=");
          h.remove("properties");
          h.put("properties",propertiesPairs);
          }
      }
  update(oi,h,null);
  }
if (actiontype.equals("add"))
  {
  // No fallback table is passed, so adding a response that already exists throws.
  Hashtable hh=null;
  add(oi,resp,hh);
  }
}


/**
 * Returns an empty string on success, or the ERROR text when doerror is off.
 */
public String mngrule(
  org.apache.xalan.extensions.XSLProcessorContext epc,
  org.apache.xalan.templates.ElemExtensionCall elem)
  throws ExtensionException
{
String msg="";
Hashtable h=DOMTools.convertAtts(elem, epc);

try
  {
  mngrule(h);
  }
catch(IllegalArgumentException e)
  {
  msg="ERROR mngrule:"+e.getMessage();
  if (doerror) throw new ExtensionException(msg);
  }

return msg;
}


/**
 * Manages a DRRule. parentrulename and linkedresponsename are turned into ids by looking up an
 * existing rule and response by name; the ids go onto the DRRule for add and into h for update.
 * For update, the String values in h are first converted to the field types the rule needs.
 */
public void mngrule(Hashtable h) throws IllegalArgumentException
{
String actiontype = (String)h.get("actiontype");
if ((actiontype==null) || (actiontype.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngrule: actiontype param missing");
  }
if (!(actiontype.equals("add")) && !(actiontype.equals("update")) && !(actiontype.equals("delete")))
  {
  throw new IllegalArgumentException("ERROR mngrule: actiontype param incorrect");
  }
String name = (String)h.get("name");
if ((name==null) || (name.trim().length()==0))
  {
  throw new IllegalArgumentException("ERROR mngrule: name param missing");
  }

String parentrulename=(String)h.get("parentrulename");
String linkedresponsename=(String)h.get("linkedresponsename");

// These keys are dropped so they are not written as fields. parent_rule_id and response_id go too,
// so only ids resolved from names can be stored.
h.remove("actiontype");
h.remove("actionswitch");
h.remove("parentrulename");
h.remove("linkedresponsename");
h.remove("parent_rule_id");
h.remove("response_id");

DRRule rule=null;
rule=new DRRule();
rule.set__name(name);
rule.setTheValues(h);

ObjectInfo oi=null;
oi=new ObjectInfo(drRuleClass == null ? (drRuleClass = classForName("be.obvovik.jc.core.DRRule")) : drRuleClass, "");

// delete does not return: the name lookups below still run, though neither update nor add follows.
if (actiontype.equals("delete"))
  {
  delete(oi,h);
  }

int rule_id=-1;
Field field1=null;
Vector v=null;
Value[] varr=null;

// resolve parent rule and linked response names to ids
if ((parentrulename!=null) && (parentrulename.trim().length()>0))
  {
  field1 = new Field(oi,"id");
  Field fields[] = { field1 } ;

  v = queryfields(oi,"name",parentrulename,fields);
  // No match leaves rule_id at -1. When several rules share the name, the first row's first value
  // is taken.
  if ((v==null) || (v.size()==0))
    {
    }
  else
    {
    varr = (Value[]) v.elementAt(0);
    // Cast through Number so that whatever numeric wrapper the row holds yields an int.
    rule_id=((Number)varr[0].getValue()).intValue();
    }
  }

int response_id=-1;
if ((linkedresponsename!=null) && (linkedresponsename.trim().length()>0))
  {
  ObjectInfo oi2=new ObjectInfo(docRouterResponseClass == null ? (docRouterResponseClass = classForName("be.obvovik.jc.core.DocRouterResponse")) : docRouterResponseClass, "");
  field1 = new Field(oi2,"id");
  Field fieldsxx[] = { field1 } ;

  v = queryfields(oi2,"name",linkedresponsename,fieldsxx);
  if ((v==null) || (v.size()==0))
    {
    }
  else
    {
    varr = (Value[]) v.elementAt(0);
    response_id=((Number)varr[0].getValue()).intValue();
    }
  }

// Only positive ids are applied. A missing parent or response leaves both the rule and h without
// that id, so an update does not clear an existing link.
if (rule_id>0)
  {
  rule.set__parent_rule_id(rule_id);
  h.put("parent_rule_id",new Integer(rule_id));
  }
if (response_id>0)
  {
  rule.set__response_id(response_id);
  h.put("response_id",new Integer(response_id));
  }

if (actiontype.equals("update"))
  {
  // convert string attribute values to the field types of DRRule
  Enumeration en=h.keys();
  while(en.hasMoreElements())
    {
    String key=(String)en.nextElement();
    Object vvalue=h.get(key);
    // Every String value is read as text, as a Boolean that is true only for true in any letter
    // case, and as an Integer that is 0 when unparsable; the key then picks which one is stored.
    // Example: weight=abc stores 0 and enabled=TRUE stores true.
    String s_val="";
    Boolean b_val=new Boolean(false);
    Integer i_val=new Integer(0);
    if (vvalue instanceof String)
      {
      s_val=(String)vvalue;
      if (s_val.equalsIgnoreCase("true")) b_val=new Boolean(true);
      try
	{
	i_val=new Integer(s_val);
	}
      catch(Exception eeee)
	{
	}
      }

    // Each put overwrites the key currently visited, so no key is added while the enumeration
    // runs. The Integer ids put above are not in this list and keep their values.
    if (key.equals("rule_type")) { h.put("rule_type",i_val); continue; }
    if (key.equals("enabled")) { h.put("enabled",b_val); continue; }
    if (key.equals("weight")) { h.put("weight",i_val); continue; }
    if (key.equals("notresult")) { h.put("notresult",b_val); continue; }
    if (key.equals("operation")) { h.put("operation",i_val); continue; }
    if (key.equals("occurrence")) { h.put("occurrence",i_val); continue; }
    if (key.equals("level1")) { h.put("level1",i_val); continue; }
    if (key.equals("level2")) { h.put("level2",i_val); continue; }
    if (key.equals("pos1")) { h.put("pos1",i_val); continue; }
    if (key.equals("pos2")) { h.put("pos2",i_val); continue; }
    if (key.equals("delimited")) { h.put("delimited",b_val); continue; }
    if (key.equals("delimiter_fieldno")) { h.put("delimiter_fieldno",i_val); continue; }
    if (key.equals("xpath_contains")) { h.put("xpath_contains",b_val); continue; }

    // attribs becomes the semicolon-separated tokens and props the key=value pairs. Keys not
    // listed here, such as value or xpath, stay as text.
    if (key.equals("attribs")) { h.put("attribs",StringTools.getTokens(s_val,";")); continue; }
    if (key.equals("props")) 
      {
      h.put("props",StringTools.getPairs(s_val,";","=")); continue; 
      }
    if (key.equals("isexclusive")) { h.put("isexclusive",b_val); continue; }
    }

  update(oi,h,null);
  }
if (actiontype.equals("add"))
  {
  Hashtable hh=null;
  // add stores the DRRule built by setTheValues together with the resolved ids, and passes no
  // fallback table.
  add(oi,rule,hh);
  }
}




/**
 * Deletes the one object whose name field equals the name in fields, in its own transaction. Any
 * count other than 1 is an error: with no match the message becomes ERROR delete:ERROR delete
 * :<name>:0. The name key stays in fields.
 */
public void delete(ObjectInfo oi, Hashtable fields)
throws IllegalArgumentException
{
if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR delete: not connected");
  }
String msg=null;

String name = null;

name = (String)fields.get("name");
if ((name==null) || (name.equals("")))
  {
  throw new IllegalArgumentException("ERROR delete: name parameter missing");
  }

ObjectInfo objectlist[] = { oi };

Query query=new Query(
  new Field(oi,"name")
   , new Operation(Operation.EQUALS)
   , new Value(name)
   );

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

try
  {
  int pi = dsession.deleteData(oi, query);
  if (pi!=1)
    {
    msg="ERROR delete :"+name+":"+pi;
    }
  }
catch(Exception e)
  {
  msg="ERROR delete - exception:"+e.getClass().getName()+":"+e.getMessage();
  }

// Errors while stopping the transaction are swallowed here, unlike in queryfields and getnames.
try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  }

if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR delete:"+msg);
  }
}





/**
 * Stores one object via addData and expects exactly one value back. If addData throws and
 * fields_on_update holds a name, update is tried with that table, which removes name from it;
 * success clears the error. A null or mismatched result is an error but does not trigger the
 * fallback.
 */
public void add(ObjectInfo oi, Object obj_to_add, Hashtable fields_on_update)
throws IllegalArgumentException
{
if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR add: not connected");
  }
String msg=null;

ObjectInfo objectlist[] = { oi };

Vector vv = new Vector(1);
vv.addElement(obj_to_add);

// The object is sent to addData inside a one-element ResultSet. The returned ResultSet replaces
// rs, and its size is compared with that single element.
ResultSet rs=new ResultSet();
rs.setValues(vv);

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

try
  {
  rs = dsession.addData(oi,rs);
  if ((rs==null) || (rs.getValues()==null)) msg="ERROR add: null result";
  else
    {
    Vector v = rs.getValues();
    if (v.size()!=vv.size()) msg="ERROR add: count mismatch:"+vv.size()+":"+v.size();
    }
  }
catch(Exception e)
  {
  msg="ERROR add- exception:"+e.getClass().getName()+":"+e.getMessage();
  // add failed: fall back to updating the existing object when fields were given
  if ((fields_on_update!=null) && (fields_on_update.containsKey("name")))
    {
    String name = (String)fields_on_update.get("name");
    try
      {
      // update starts and stops its own transaction on the same session while this one has not
      // been stopped yet.
      update(oi,fields_on_update,null);
      msg=null;
      }
    catch(Exception eee)
      {
      eee.printStackTrace();
      msg="ERROR add-update- exception:"+eee.getClass().getName()+":"+eee.getMessage();
      }
    }
  }

try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  }

if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR add:"+msg);
  }
}



/**
 * Updates the single object whose name equals the name in fields, writing every other key as a
 * Field/Value pair. name is removed from the caller's table, so callers that need it afterwards
 * put it back. Exactly one updated object counts as success.
 */
public void update(ObjectInfo oi, Hashtable fields, Object obj_to_add)
throws IllegalArgumentException
{
if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR update: not connected");
  }
String msg=null;

String name = null;

name = (String)fields.get("name");
if ((name==null) || (name.equals("")))
  {
  throw new IllegalArgumentException("ERROR update: name parameter missing");
  }
fields.remove("name");

ObjectInfo objectlist[] = { oi };

Query query=new Query(
  new Field(oi,"name")
   , new Operation(Operation.EQUALS)
   , new Value(name)
   );

Hashtable fieldvalues = new Hashtable(5);
Enumeration en=fields.keys();
while(en.hasMoreElements())
  {
  String key=(String)en.nextElement();
  // Values are wrapped as they are, without conversion, so mngresponse and mngrule convert theirs
  // beforehand.
  fieldvalues.put(new Field(oi,key),new Value(fields.get(key)));  
  }

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

try
  {
  int tempi = dsession.updateData(oi, query, fieldvalues);
  // A count of 0 is only an error. The add fallback below runs only when updateData throws.
  if (tempi!=1)
    {
    msg="ERROR update:"+name+":non zero exitcode:"+tempi;
    }
  }
catch(Exception e)
  {
  msg="ERROR update- exception:"+e.getClass().getName()+":"+e.getMessage();
  // update failed: fall back to adding the given object
  if (obj_to_add!=null)
    {
    try
      {
      add(oi,obj_to_add,null);
      msg=null;
      }
    catch(Exception eee)
      {
      msg="ERROR update-add exception:"+eee.getClass().getName()+":"+eee.getMessage();
      }
    }
  }

try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  }


if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR update:"+msg);
  }
}


/**
 * Returns the rows of objects whose fieldname equals fieldvalue, each a Value[] in the order of
 * fields, or null when the result set has no values. A failure to stop the transaction is reported
 * only if the query itself succeeded.
 */
public Vector queryfields(ObjectInfo oi, String fieldname, Object fieldvalue, Field fields[])
throws IllegalArgumentException
{

if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR queryfields: not connected");
  }
String msg=null;

if ((fieldname==null) || (fieldname.equals("")) || (fieldvalue==null))
  {
  throw new IllegalArgumentException("ERROR queryfields: parameter missing");
  }

ObjectInfo objectlist[] = { oi };

Query query=new Query(
  new Field(oi,fieldname)
   , new Operation(Operation.EQUALS)
   , new Value(fieldvalue)
   );

ResultSet rs=null;
Vector v=null;

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

try
  {
  rs=dsession.getData(fields,query,0);
  if ((rs==null) || (rs.getValues()==null)) { }
  else { v = rs.getValues(); }
  }
catch(Exception e)
  {
  msg="ERROR queryfields - exception:"+e.getClass().getName()+":"+e.getMessage();
  }

try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  if (msg==null) msg="ERROR - stoptrans:"+ee.getClass().getName()+":"+ee.getMessage();
  }


if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR queryfields:"+msg);
  }


return v;
}




/**
 * Reads the name field of every object of oi's class, using a Query built with no conditions. Each
 * row's first Value must hold a String.
 */
private String[] getnames(ObjectInfo oi)
throws IllegalArgumentException
{

if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR getnames: not connected");
  }
String msg=null;

Field field1 = new Field(oi,"name");
Field fields[] = { field1 } ;
ObjectInfo objectlist[] = { oi };

Query query=new Query();

ResultSet rs=null;
Vector v=null;

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

try
  {
  rs=dsession.getData(fields,query,0);
  if ((rs==null) || (rs.getValues()==null)) { }
  else { v = rs.getValues(); }
  }
catch(Exception e)
  {
  msg="ERROR getnames - exception:"+e.getClass().getName()+":"+e.getMessage();
  }

try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  if (msg==null) msg="ERROR - stoptrans:"+ee.getClass().getName()+":"+ee.getMessage();
  }


if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR getnames:"+msg);
  }

if ((v==null) || (v.size()==0)) throw new IllegalArgumentException("ERROR getnames:no data was returned");

String rv[] = new String[v.size()];
for(int i=0;i<v.size();i++)
  {
  Value varr[] = (Value[]) v.elementAt(i);
  String s = (String)(varr[0].getValue());
  rv[i]=s;
  }
return rv;
}

/**
 * Fetches whole objects whose name equals the given name and returns the first one; finding none
 * is an error.
 */
private Object getObjectByName(ObjectInfo oi, String name)
throws IllegalArgumentException
{

if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR getObjectByName: not connected");
  }
String msg=null;

ObjectInfo objectlist[] = { oi };

Query query=new Query(
  new Field(oi,"name")
   , new Operation(Operation.EQUALS)
   , new Value(name)
   );

ResultSet rs=null;

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

try
  {
  rs=dsession.getData(oi,query,0);
  }
catch(Exception e)
  {
  msg="ERROR getobjbyname - exception:"+e.getClass().getName()+":"+e.getMessage();
  }

try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  }

if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR getobjbyname:"+msg);
  }

if ((rs==null) || (rs.getValues()==null)  || (rs.getValues().size()==0)) throw new IllegalArgumentException("ERROR getobjbyname: no data returned");

return rs.getValues().elementAt(0);
}




/**
 * Maps username, password, logonasusername, dburl and datasetname to the String connect. Unlike
 * the XSL connect it does no presence checks and has no internal mode. The local datasetname hides
 * the field, which the private connect sets.
 */
public void connect(Hashtable props) throws IllegalArgumentException
{
String username=(String)props.get("username");
String password=(String)props.get("password");
String logon_as_username=(String)props.get("logonasusername");
String dataserverurl=(String)props.get("dburl");
String datasetname=(String)props.get("datasetname");

connect(username,password,logon_as_username,dataserverurl,datasetname);
}






/**
 * Maps seven short names to core classes. sender, receiver, intchg, intchgtype and audit use
 * datasetname, rule and response use an empty dataset, and usedataset is ignored for all seven.
 * Any other objtype is taken as a class name and gets datasetname only when usedataset is true.
 */
private ObjectInfo getObjectInfoForObjType(String objtype, boolean usedataset)
throws IllegalArgumentException
{
ObjectInfo oi=null;  
if ((objtype==null) || (objtype.trim().length()==0)) throw new IllegalArgumentException("ERROR : objtype param missing");

if (objtype.equals("sender"))
  {
  return new ObjectInfo(senderClass == null ? (senderClass = classForName("be.obvovik.jc.core.Sender")) : senderClass, datasetname);
  }

if (objtype.equals("receiver"))
  {
  return new ObjectInfo(receiverClass == null ? (receiverClass = classForName("be.obvovik.jc.core.Receiver")) : receiverClass, datasetname);
  }

if (objtype.equals("intchg"))
  {
  return new ObjectInfo(interchangeIndividualClass == null ? (interchangeIndividualClass = classForName("be.obvovik.jc.core.InterchangeIndividual")) : interchangeIndividualClass, datasetname);
  }

if (objtype.equals("intchgtype"))
  {
  return new ObjectInfo(interchangeTypeClass == null ? (interchangeTypeClass = classForName("be.obvovik.jc.core.InterchangeType")) : interchangeTypeClass, datasetname);
  }

if (objtype.equals("rule"))
  {
  return new ObjectInfo(drRuleClass == null ? (drRuleClass = classForName("be.obvovik.jc.core.DRRule")) : drRuleClass, "");
  }

if (objtype.equals("response"))
  {
  return new ObjectInfo(docRouterResponseClass == null ? (docRouterResponseClass = classForName("be.obvovik.jc.core.DocRouterResponse")) : docRouterResponseClass, "");
  }

if (objtype.equals("audit"))
  {
  return new ObjectInfo(auditRecordClass == null ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass, datasetname);
  }


// any other objtype is a class name, defaulting to the be.obvovik.jc.core package
String s = objtype;
// A name without a dot is taken from the core package, so NewCustomObject resolves to
// be.obvovik.jc.core.NewCustomObject.
if (s.indexOf(".")<0) s="be.obvovik.jc.core."+s;

Class xclass=null;
try
  {
  xclass=Class.forName(s);
  }
catch(Exception ee)
  {
  throw new IllegalArgumentException("ERROR loading custom object class:"+s+":"+ee.getMessage());
  }

if (xclass!=null)
  {
  if (usedataset)
    {
    oi=new ObjectInfo(xclass,datasetname);
    }
  else
    {
    oi=new ObjectInfo(xclass,"");
    }
  }
if (oi==null) throw new IllegalArgumentException("ERROR : invalid objtype");
return oi;
}


/**
 * The five listed core types print their getAllValues result. Any other object, including DRRule
 * and DocRouterResponse, falls back to toString.
 */
private String getStringForObject(Object oo)
throws IllegalArgumentException
{
String s=null;
if (oo instanceof Sender) s=((Sender)oo).getAllValues().toString();
if (oo instanceof Receiver) s=((Receiver)oo).getAllValues().toString();
if (oo instanceof InterchangeIndividual) s=((InterchangeIndividual)oo).getAllValues().toString();
if (oo instanceof InterchangeType) s=((InterchangeType)oo).getAllValues().toString();
if (oo instanceof AuditRecord) s=((AuditRecord)oo).getAllValues().toString();
if (s==null) s=oo.toString();
return s;
}



/**
 * The class needs a public no-argument constructor, and newInstance failures become
 * IllegalArgumentException. Every entry of h is offered to setValue, so every value must be a
 * String.
 */
private Object getCustomInstance(Class xclass, Hashtable h)
throws IllegalArgumentException
{
Object oo=null;
try
  {
  oo=xclass.newInstance();
  }
catch(Exception ee)
  {
  throw new IllegalArgumentException("error instantiating class:"+xclass.getName()+":"+ee.getMessage());
  }

Enumeration en=h.keys();
while(en.hasMoreElements())
  {
  String key=(String)en.nextElement();
  String value=(String)h.get(key);
  setValue(xclass,oo,key,value);
  }

return oo;
}



// calls set__<key> with a String, int, long, double or Boolean parameter, whichever exists
private final static void setValue(Class xclass, Object oo, String key, String value)
{
Method m=null;
Class cc[] = new Class[1];

Object param=value;


try
  {
  cc[0]=stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
  m=xclass.getMethod("set__"+key,cc);
  }
catch(Exception ee)
  {
  }

// Typed setters are tried only when no String setter exists. The first setter found wins: if its
// text then fails to parse, param still holds the String, later types are not tried, and the
// failing invoke below leaves the property unset. Example: numb1=544 with set__numb1(int) passes
// Integer 544.
if (m==null)
  {
  try
    {
    cc[0]=int.class;
    m=xclass.getMethod("set__"+key,cc);
    param=new Integer(Integer.parseInt(value));
    }
  catch(Exception ee)
    {
    }
  }

if (m==null)
  {
  try
    {
    cc[0]=long.class;
    m=xclass.getMethod("set__"+key,cc);
    param=new Long(Long.parseLong(value));
    }
  catch(Exception ee)
    {
    }
  }

if (m==null)
  {
  try
    {
    cc[0]=double.class;
    m=xclass.getMethod("set__"+key,cc);
    param=new Double(Double.parseDouble(value));
    }
  catch(Exception ee)
    {
    }
  }

if (m==null)
  {
  try
    {
    cc[0]=booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass;
    m=xclass.getMethod("set__"+key,cc);
    // Boolean.valueOf yields true only for true in any letter case; any other text sets false.
    param=Boolean.valueOf(value);
    }
  catch(Exception ee)
    {
    }
  }

// Invocation errors are swallowed, so setValue never reports a failure to its caller.
try
  {
  if (m!=null)
    {
    Object aa[]=new Object[1];
    aa[0]=param;
    m.invoke(oo,aa);
    }
  }
catch(Exception ee)
  {
  }
}







/**
 * Shared precondition of the misc methods: an open session and a non-empty objtype.
 */
private void miscCheckParams(Hashtable h) throws IllegalArgumentException
{
if (dsession==null)
  {
  throw new IllegalArgumentException("ERROR : not connected");
  }
String objtype=(String)h.get("objtype");
if ((objtype==null) || (objtype.equals(""))) throw new IllegalArgumentException("ERROR objtype missing");

return;
}

// builds an AND query from qfieldNname / qfieldNvalue / qfieldNoperator / qfieldNtype
private Query miscgetQuery(Hashtable h, ObjectInfo oi)
throws IllegalArgumentException
{

String k="";
String kk="";
String v="";
String fieldname="";
String fieldvalue="";
int operatortype=Operation.EQUALS;

// qfield1name is required. The loop then reads groups 1 to 100 and stops at the first missing or
// empty name, so a gap in the numbering ends the query.
v=(String)h.get("qfield1name");
if ((v==null) || (v.equals(""))) throw new IllegalArgumentException("ERROR query missing");

Query query=null;
Query query1=null;

Value myval=null;

for(int i=1;i<=100;i++)
  {
  k="qfield"+i;
  kk=k+"name";
  v=(String)h.get(kk);
  if ((v==null) || (v.equals("")))
    {
    break;
    }
  fieldname=v;
  kk=k+"value";
  v=(String)h.get(kk);
  // A missing value is an error, while an empty one is accepted as it is.
  if (v==null) throw new IllegalArgumentException("ERROR queryvalue missing for field:"+fieldname);
  fieldvalue=v;

  operatortype=Operation.EQUALS;
  kk=k+"operator";
  v=(String)h.get(kk);
  // Unrecognised operator text silently keeps EQUALS.
  if ((v!=null) && (v.length()>0))
    {
    if (v.equals("=")) operatortype=Operation.EQUALS;
    else if (v.equals("<>")) operatortype=Operation.NOTEQUALS;
    else if (v.equals(">")) operatortype=Operation.GREATER;
    else if (v.equals(">=")) operatortype=Operation.GREATEREQUALS;
    else if (v.equals("<")) operatortype=Operation.LESS;
    else if (v.equals("<=")) operatortype=Operation.LESSEQUALS;
    else if (v.equals("like")) operatortype=Operation.LIKE;
    else if (v.equals("notlike")) operatortype=Operation.NOTLIKE;
    }

  myval=new Value(fieldvalue);
  kk=k+"type";
  v=(String)h.get(kk);
  // qfieldNtype converts the text, and an unknown type keeps a String Value. A number that fails
  // to parse throws NumberFormatException, an IllegalArgumentException, so it reaches callers like
  // the other errors. Example: value 100 with type int becomes a Value holding Integer 100.
  if ((v!=null) && (v.length()>0))
    {
    if (!v.equalsIgnoreCase("String"))
      {
      if (v.equalsIgnoreCase("int"))
        { Integer iii=new Integer(Integer.parseInt(fieldvalue)); myval=new Value(iii); }
      else if (v.equalsIgnoreCase("long"))
        { Long iii=new Long(Long.parseLong(fieldvalue)); myval=new Value(iii); }
      else if (v.equalsIgnoreCase("double"))
        { Double iii=new Double(Double.parseDouble(fieldvalue)); myval=new Value(iii); }
      else if (v.equalsIgnoreCase("Boolean"))
        { Boolean iii=Boolean.valueOf(fieldvalue); myval=new Value(iii); }
      } 
    }

  query1=new Query(
    new Field(oi,fieldname)
     , new Operation(operatortype)
     , myval
     );
  // Conditions are chained left-nested, so three groups give ((q1 AND q2) AND q3); there is no OR.
  if (i==1) { query=query1; }
  else
    {
    query=new Query(query
    ,new Operation(Operation.AND)
    , query1);
    }
  }

return query;
}

/**
 * Collects the names field1 to field100 as the columns to return, stopping at the first missing
 * one; field1 is required.
 */
private Field[] miscgetFields(Hashtable h, ObjectInfo oi)
throws IllegalArgumentException
{
String v=(String)h.get("field1");
if ((v==null) || (v.equals(""))) throw new IllegalArgumentException("ERROR field missing");

Field myfield=null;


Vector vv=new Vector();

for(int i=1;i<=100;i++)
  {
  String k="field"+i;
  v=(String)h.get(k);
  if ((v==null) || (v.equals(""))) break;
  vv.addElement(new Field(oi,v));
  }

Field ff[] = new Field[vv.size()];
for(int i=0;i<vv.size();i++)
  {
  ff[i]=(Field)vv.elementAt(i);
  }

return ff;
}


/**
 * Builds the Field-to-Value map for updateData from the fieldNname, fieldNvalue and fieldNtype
 * attributes, with the same type conversion and stopping rule as miscgetQuery.
 */
private Hashtable miscgetFieldValues(Hashtable h, ObjectInfo oi)
throws IllegalArgumentException
{
Hashtable rv = new Hashtable(5);

String k="";
String kk="";
String v="";
String fieldname="";
String fieldvalue="";

v=(String)h.get("field1name");
if ((v==null) || (v.equals(""))) throw new IllegalArgumentException("ERROR field1name missing");

Value myval=null;

for(int i=1;i<=100;i++)
  {
  k="field"+i;
  kk=k+"name";
  v=(String)h.get(kk);
  if ((v==null) || (v.equals("")))
    {
    break;
    }
  fieldname=v;
  kk=k+"value";
  v=(String)h.get(kk);
  if (v==null) throw new IllegalArgumentException("ERROR queryvalue missing for field:"+fieldname);
  fieldvalue=v;

  myval=new Value(fieldvalue);
  kk=k+"type";
  v=(String)h.get(kk);
  if ((v!=null) && (v.length()>0))
    {
    if (!v.equalsIgnoreCase("String"))
      {
      if (v.equalsIgnoreCase("int"))
        { Integer iii=new Integer(Integer.parseInt(fieldvalue)); myval=new Value(iii); }
      else if (v.equalsIgnoreCase("long"))
        { Long iii=new Long(Long.parseLong(fieldvalue)); myval=new Value(iii); }
      else if (v.equalsIgnoreCase("double"))
        { Double iii=new Double(Double.parseDouble(fieldvalue)); myval=new Value(iii); }
      else if (v.equalsIgnoreCase("Boolean"))
        { Boolean iii=Boolean.valueOf(fieldvalue); myval=new Value(iii); }
      } 
    }

  rv.put(new Field(oi,fieldname),myval);
  }

return rv;
}



/**
 * Returns Value[] rows holding the fieldN columns of objects that match the qfield conditions, or
 * an empty Vector when nothing matched. All parameters are parsed before the transaction starts,
 * so a bad attribute never opens one.
 */
public Vector miscQueryFields(Hashtable h)
throws IllegalArgumentException
{
miscCheckParams(h);
Vector rv=new Vector();

String objtype=(String)h.get("objtype");
ObjectInfo oi=null;
boolean usedataset=false;
if (h.containsKey("usedataset"))
  {
  usedataset=((String)h.get("usedataset")).equals("true");
  }
oi=getObjectInfoForObjType(objtype,usedataset);


ObjectInfo objectlist[] = { oi };
Query query=miscgetQuery(h,oi); 
Field ff[]=miscgetFields(h,oi);

ResultSet rs=null;
String msg=null;
// Lock type 0, as in the other getData calls of this class.
int locktype=0;

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

try
  {
  rs=dsession.getData(ff,query,locktype);
  }
catch(Exception e)
  {
  msg="ERROR miscQueryFields - exception:"+e.getClass().getName()+":"+e.getMessage();
  }

try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  }

if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR miscQueryFields:"+msg);
  }

if ((rs==null) || (rs.getValues()==null)  || (rs.getValues().size()==0)) return rv;
rv = rs.getValues();
return rv;
}



/**
 * Updates every object that matches the qfield conditions with the fieldN pairs and returns
 * updateData's count. Unlike update, no count is an error, so 0 comes back when nothing matched.
 */
public int miscUpdateFields(Hashtable h)
throws IllegalArgumentException
{
miscCheckParams(h);

String objtype=(String)h.get("objtype");
ObjectInfo oi=null;
boolean usedataset=false;
if (h.containsKey("usedataset"))
  {
  usedataset=((String)h.get("usedataset")).equals("true");
  }
oi=getObjectInfoForObjType(objtype,usedataset);


ObjectInfo objectlist[] = { oi };
Query query=miscgetQuery(h,oi); 
Hashtable hh = miscgetFieldValues(h,oi);

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

int rv=0;
String msg=null;

try
  {
  rv=dsession.updateData(oi,query,hh);
  }
catch(Exception e)
  {
  msg="ERROR miscUpdateFields - exception:"+e.getClass().getName()+":"+e.getMessage();
  }

try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  }

if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR miscUpdateFields:"+msg);
  }

return rv;
}



/**
 * Deletes every object that matches the qfield conditions and returns the count, which may be 0 or
 * more than 1.
 */
public int miscDelete(Hashtable h)
throws IllegalArgumentException
{
miscCheckParams(h);

String objtype=(String)h.get("objtype");
ObjectInfo oi=null;
boolean usedataset=false;
if (h.containsKey("usedataset"))
  {
  usedataset=((String)h.get("usedataset")).equals("true");
  }
oi=getObjectInfoForObjType(objtype,usedataset);


ObjectInfo objectlist[] = { oi };
Query query=miscgetQuery(h,oi); 

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

int rv=0;
String msg=null;

try
  {
  rv=dsession.deleteData(oi,query);
  }
catch(Exception e)
  {
  msg="ERROR miscDelete - exception:"+e.getClass().getName()+":"+e.getMessage();
  }

try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  }

if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR miscDelete:"+msg);
  }

return rv;
}



/**
 * Builds an instance of oi's class, or of instanceclass, from all attributes via getCustomInstance
 * and stores it. Only an exception from addData is an error; the returned result set is not
 * checked.
 */
public void miscAdd(Hashtable h)
throws IllegalArgumentException
{
miscCheckParams(h);

String objtype=(String)h.get("objtype");
ObjectInfo oi=null;
boolean usedataset=false;
if (h.containsKey("usedataset"))
  {
  usedataset=((String)h.get("usedataset")).equals("true");
  }
oi=getObjectInfoForObjType(objtype,usedataset);


ObjectInfo objectlist[] = { oi };

String dd=oi.get__classname();
if (h.get("instanceclass")!=null) dd=(String)h.get("instanceclass");
Class cc=null;
try
  {
  cc=Class.forName(dd);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR cannot load class:"+dd+":"+e.getMessage());
  }
Object o=getCustomInstance(cc,h);
System.out.println(o.getClass().getName()+":"+o);
ResultSet rs = new ResultSet();
Vector v=new Vector(1);
v.addElement(o);
rs.setValues(v);

try
  {
  dsession.starttransaction(objectlist);
  }
catch(Exception e)
  {
  throw new IllegalArgumentException("ERROR starting transaction:"+e.getClass().getName()+":"+e.getMessage());
  }

int rv=0;
String msg=null;

ResultSet rs2=null;

try
  {
  rs2=dsession.addData(oi,rs);
  }
catch(Exception e)
  {
  msg="ERROR miscAdd - exception:"+e.getClass().getName()+":"+e.getMessage();
  }

try
  {
  if (jobrunprms==null)
    {
    dsession.stoptransaction(true);
    }
  }
catch(Exception ee)
  {
  }

if (msg!=null) 
  {
  throw new IllegalArgumentException("ERROR miscAdd:"+msg);
  }

}




/**
 * Runs against a live server: adds, updates and deletes a sender, then a receiver.
 * update_on_addexists lets repeated runs update the existing DUMMY1. The update calls pass that
 * switch as well, but the update branch does not act on it.
 */
public void test__mngsenderreceiver() throws Exception
{

test__connect();

Hashtable h = new Hashtable();

String name="DUMMY1";
String name2="DUMMY2";

h=new Hashtable();
h.put("objtype","sender");
h.put("actiontype","add");
h.put("actionswitch","update_on_addexists");
h.put("name",name);

h.put("description","desc1");
h.put("ref1","Ref11");
h.put("ref2","Ref22");
h.put("ref3","REF33");
h.put("ref4","REF44");

h.put("email1","Emmail1");
h.put("email2","Emmail2");
h.put("email3","Emmail3");
h.put("email4","Emmail4");

h.put("address1","Address1");
h.put("address2","Address22");

h.put("pubkey1","PU B KEY1");
h.put("pubkey2","PU B KEY2");
h.put("privkey1","Private Key 1");
h.put("privkey2","Private Key 2");

mngsenderreceiver(h);



h=new Hashtable();
h.put("objtype","sender");
h.put("name",name);
h.put("actiontype","update");
h.put("actionswitch","update_on_addexists");

h.put("description","descRIPTION1");
h.put("ref2","Ref22BBB");

mngsenderreceiver(h);




h=new Hashtable();
h.put("objtype","sender");
h.put("actiontype","add");
h.put("actionswitch","update_on_addexists");
h.put("name",name2);

h.put("description","desc "+name2);

mngsenderreceiver(h);



h=new Hashtable();
h.put("objtype","sender");
h.put("name",name2);
h.put("actiontype","delete");

mngsenderreceiver(h);




h=new Hashtable();
h.put("objtype","receiver");
h.put("actiontype","add");
h.put("actionswitch","update_on_addexists");
h.put("name",name);

h.put("description","desc1");
h.put("ref1","Ref11");
h.put("ref2","Ref22");
h.put("ref3","REF33");
h.put("ref4","REF44");

h.put("email1","Emmail1");
h.put("email2","Emmail2");
h.put("email3","Emmail3");
h.put("email4","Emmail4");

h.put("address1","Address1");
h.put("address2","Address22");

h.put("pubkey1","PU B KEY1");
h.put("pubkey2","PU B KEY2");
h.put("privkey1","Private Key 1");
h.put("privkey2","Private Key 2");

mngsenderreceiver(h);



h=new Hashtable();
h.put("objtype","receiver");
h.put("name",name);
h.put("actiontype","update");
h.put("actionswitch","update_on_addexists");

h.put("description","descRIPTION1");
h.put("ref2","Ref22BBB");

mngsenderreceiver(h);




h=new Hashtable();
h.put("objtype","receiver");
h.put("actiontype","add");
h.put("actionswitch","update_on_addexists");
h.put("name",name2);

h.put("description","desc "+name2);

mngsenderreceiver(h);



h=new Hashtable();
h.put("objtype","receiver");
h.put("name",name2);
h.put("actiontype","delete");

mngsenderreceiver(h);


}




/**
 * Same sequence for interchange individuals. The delete passes x for intchgtypename, sender and
 * receiver because mngintchg requires them to be non-blank even when deleting.
 */
public void test__mngintchg() throws Exception
{

test__connect();

Hashtable h = new Hashtable();

String name="DUMMY1";
String name2="DUMMY2";

String intchgtypename="XML_INVOIC_ACMEFOODS-TC";
String sender="INITECH";
String receiver="UMBRELLA";

h=new Hashtable();
h.put("actiontype","add");
h.put("actionswitch","update_on_addexists");
h.put("intchgtypename", intchgtypename);
h.put("sender", sender);
h.put("receiver", receiver);
h.put("name",name);

h.put("description","desc1");
h.put("ref1","Ref11");
h.put("ref2","Ref22");
h.put("ref3","REF33");
h.put("ref4","REF44");

mngintchg(h);



h=new Hashtable();
h.put("name",name);
h.put("actiontype","update");
h.put("actionswitch","update_on_addexists");
h.put("intchgtypename", intchgtypename);
h.put("sender", sender);
h.put("receiver", receiver);
h.put("description","descRIPTION1");
h.put("ref2","Ref22BBB");

mngintchg(h);




h=new Hashtable();
h.put("actiontype","add");
h.put("actionswitch","update_on_addexists");
h.put("intchgtypename", intchgtypename);
h.put("sender", sender);
h.put("receiver", receiver);
h.put("name",name2);

h.put("description","desc "+name2);

mngintchg(h);



h=new Hashtable();
h.put("name",name2);
h.put("actiontype","delete");

h.put("intchgtypename", "x");
h.put("sender", "x");
h.put("receiver", "x");

mngintchg(h);


}






/**
 * The first delete is wrapped in try, so a missing DUMMY1 does not stop the run. The second add's
 * update_on_addexists is removed by mngresponse and has no effect.
 */
public void test__mngresponse() throws Exception
{

test__connect();

Hashtable h = new Hashtable();

String name="DUMMY1";
String name2="DUMMY2";


try
  {
  h=new Hashtable();
  h.put("name",name);
  h.put("actiontype","delete");
  mngresponse(h);
  }
catch(Exception e)
  {
  }



h=new Hashtable();
h.put("actiontype","add");
h.put("name",name);

h.put("classname","SOME CLASSNAME");
h.put("groupname","SOME groupname");
h.put("misc1","SOME misc1");
h.put("misc2","SOME misc2");
h.put("interchange","SOME interchange");
h.put("weight","2");
h.put("auditprops","status=400;network=DSK");
h.put("properties","prop1=val1;prop2=val2");
h.put("parameters","prm1=v1;prm2=v2");

mngresponse(h);



h=new Hashtable();
h.put("name",name);
h.put("actiontype","update");

h.put("misc2","MMISC2");

mngresponse(h);




h=new Hashtable();
h.put("actiontype","add");
h.put("actionswitch","update_on_addexists");
h.put("name",name2);

h.put("misc2","MMISC2");

mngresponse(h);


h=new Hashtable();
h.put("name",name2);
h.put("actiontype","delete");

mngresponse(h);


}

/**
 * Recreates rule DUMMY1 with the typed fields set and links it to the response found by the name
 * DUMMY1, then adds and deletes DUMMY2.
 */
public void test__mngrule() throws Exception
{

test__connect();

Hashtable h = new Hashtable();

String name="DUMMY1";
String name2="DUMMY2";

String parentrulename="XML INVOIC FOR ACMEFOODS";
String linkedresponsename="DUMMY1";



try
  {
  h=new Hashtable();
  h.put("name",name);
  h.put("actiontype","delete");
  h.put("parentrulename","x");
  h.put("linkedresponsename","x");

  mngrule(h);
  }
catch(Exception e)
  {
  }



h=new Hashtable();
h.put("actiontype","add");
h.put("name",name);

h.put("value","rule valueee");
h.put("groupname","SOME groupname");
h.put("misc1","SOME misc1");
h.put("misc2","SOME misc2");
h.put("parentrulename",parentrulename);
h.put("linkedresponsename",linkedresponsename);
h.put("operation","2");
h.put("occurrence","2");
h.put("rule_type","2");
h.put("notresult","true");
h.put("segtag","BGM");
h.put("level1","5");
h.put("level2","4");
h.put("pos1","5");
h.put("pos2","8");
h.put("delimited","true");
h.put("delimiter","=");
h.put("delimiter_fieldno","3");
h.put("xpath_contains","true");

h.put("xpath","/DOC/Ddd");
h.put("attribs","A;B;C");
h.put("props","p1=v1;p2=v2");
h.put("isexclusive","true");


mngrule(h);






h=new Hashtable();
h.put("actiontype","add");
h.put("parentrulename","XML DESADV FOR GLOBEX");
h.put("linkedresponsename",linkedresponsename);
h.put("name",name2);

h.put("misc2","MMISC2");

mngrule(h);



h=new Hashtable();
h.put("name",name2);
h.put("actiontype","delete");
h.put("parentrulename","x");
h.put("linkedresponsename","x");

mngrule(h);


}


/**
 * Lists the names of five built-in types; listnames throws if any of them has no objects, which
 * ends the run.
 */
public void test__listnames() throws Exception
{
test__connect();
Hashtable h=new Hashtable();
String ss[]=null;

h.put("objtype","sender");
ss=listnames(h);
dumpArray(ss);

h.put("objtype","receiver");
ss=listnames(h);
dumpArray(ss);

h.put("objtype","intchg");
ss=listnames(h);
dumpArray(ss);

h.put("objtype","rule");
ss=listnames(h);
dumpArray(ss);

h.put("objtype","response");
ss=listnames(h);
dumpArray(ss);

}


/**
 * Fetches an interchange type by name and prints its toString form.
 */
public void test__getobject() throws Exception
{
test__connect();
Hashtable h = new Hashtable ();
String name="DUMMY1";

String intchgtypename="XML_INVOIC_ACMEFOODS-TC";

h=new Hashtable();
h.put("objtype", "intchgtype");
h.put("name", intchgtypename);

Object oo = getobject(h);
System.out.println("OBJ:"+oo.toString());
}


/**
 * Queries AuditRecord objects with a data-layer query string, using the dataset, and prints each
 * one.
 */
public void test__queryobjects() throws Exception
{
test__connect();
Hashtable h = new Hashtable ();
String query="";

h=new Hashtable();

query="select AuditRecord from AuditRecord where AuditRecord.status=100;";

h.put("query",query);
h.put("classname",(auditRecordClass == null ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass).getName());

h.put("groupname","");
h.put("usedataset","true");
Vector v = queryobjects(h);
dumpVec(v);
}




/**
 * Adds an object of the core-package class NewCustomObject. numb1 and f3 go through setValue,
 * which picks whichever set__ parameter type exists.
 */
public void test__mngcustom() throws Exception
{
test__connect();
Hashtable h = new Hashtable ();


h=new Hashtable();
h.put("actiontype","add");
h.put("objtype","NewCustomObject");
h.put("groupname","");
h.put("actionswitch","update_on_addexists");
h.put("name","custobj2");
h.put("ref1","RRREF1zzz");
h.put("numb1","544");
h.put("f3","12.456");

mngcustom(h);
}


/**
 * Opens an own RMI session with fixed credentials; each test method calls it first.
 */
public void test__connect() throws Exception
{
connect("jcommerce","PASSWORD_PLACEHOLDER","","rmi://localhost:1099/DataServer","retail");
}

/**
 * Prints each element with an OBJ: prefix, then a dashed separator, which is printed even for
 * null.
 */
private void dumpVec(Vector v)
{
if (v!=null)
  {
  for(int i=0;i<v.size();i++)
    {
    System.out.println("OBJ:"+v.elementAt(i));
    }
  }
System.out.println("-----------------");
}

/**
 * Same output for a String array: one OBJ: line per name, then the separator.
 */
private void dumpArray(String ss[])
{
if (ss!=null)
  {
  for(int i=0;i<ss.length;i++)
    {
    System.out.println("OBJ:"+ss[i]);
    }
  }
System.out.println("-----------------");
}





/**
 * Field query with one int-typed qfield condition on auditno, returning the auditno and sender
 * columns.
 */
public void test__miscquery() throws Exception
{
test__connect();
Hashtable h = new Hashtable ();


h=new Hashtable();


h.put("objtype","be.obvovik.jc.core.AuditRecord");
h.put("usedataset","true");


h.put("qfield1name","auditno");
h.put("qfield1type","int");
h.put("qfield1operator","=");
h.put("qfield1value","6666666");
h.put("field1","auditno");
h.put("field2","sender");

Vector v = miscQueryFields(h);
dumpVec(v);
}




/**
 * Sets ref2 and ref3 on senders whose name matches, using String-typed values, and prints the
 * updated count.
 */
public void test__miscupdate() throws Exception
{
test__connect();




Hashtable h = new Hashtable ();


h=new Hashtable();


h.put("objtype","be.obvovik.jc.core.Sender");
h.put("usedataset","true");


h.put("qfield1name","name");
h.put("qfield1type","String");
h.put("qfield1operator","=");
h.put("qfield1value","AUTO_1_USND98");

h.put("field1name","ref2");
h.put("field1type","String");
h.put("field1value","aa");

h.put("field2name","ref3");
h.put("field2type","String");
h.put("field2value","bb");


int ii = miscUpdateFields(h);
System.out.println(ii);
}




/**
 * Adds an AuditRecord whose auditno, sender and status texts are converted by setValue to each
 * setter's parameter type.
 */
public void test__miscadd() throws Exception
{
test__connect();




Hashtable h = new Hashtable ();


h=new Hashtable();


h.put("objtype","be.obvovik.jc.core.AuditRecord");
h.put("usedataset","true");


h.put("auditno","6666666");
h.put("sender","bbcc");
h.put("status","333");

miscAdd(h);

}



/**
 * Runs only the field-query test against the server, then prints DONE.
 */
public static void main(String args[]) throws Exception
{
new DataServerPlugin().test__miscquery();
System.out.println("DONE");
}


    /**
     * Turns a missing class into NoClassDefFoundError, an Error that this class's
     * IllegalArgumentException handlers do not catch.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
