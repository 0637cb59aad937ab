/*
 * Answers a web request by calling a named JCConnector method through reflection and wrapping the
 * result in a JCWebResponse. Remote daemon or session references that come back are kept
 * server-side in a pool shared through the CommsServer user object "ActionJCWebHelper", and the
 * client gets a placeholder Transport object instead. When that placeholder is sent back as a call
 * parameter, it is swapped for the pooled reference of the same session before the call. Stub
 * classes are mapped to their interfaces so that reflective method lookup matches interface-typed
 * JCConnector signatures.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.JCWebRequest;
import be.obvovik.comms.JCWebResponse;
import be.obvovik.comms.JCWebResponsePrms;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.jc.core.JCConnector;
import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
	Handles jcwebrequests by invoking JCConnector methods and pooling the returned daemon objects per session.
*/
public class ActionJCWebHelper 
{
	public static final String VERSION="1.0.002 (14/08/2001)";

	/**
	 * Upper bound on the pooled keys across all sessions; it is public and not final, so it can be
	 * changed at run time.
	 */
	public static int MAXPOOLSIZE=50;

	/**
	 * Built lazily by getJCConnectorMethod and never rebuilt; it maps each method name to a Vector
	 * of the declared JCConnector methods with that name.
	 */
	private static Hashtable jcconnmethods=null;

	/**
	 * Maps both the stub class name and the Transport class name of each daemon type to one
	 * Transport instance. That instance is the placeholder handed to every session for that type.
	 */
	private static Hashtable classchecktable=new Hashtable(10);
	/**
	 * Maps a reference class to the class its parameter is declared as in JCConnector. This table
	 * also drives proxy resolution in getReferenceClass.
	 */
	private static Hashtable interfaceclasstable;
	static
	{	
		classchecktable.put("be.obvovik.jc.dbmanager.DatabaseDaemon_Stub",new be.obvovik.jc.dbmanager.TransportDBDaemon());
		classchecktable.put(be.obvovik.jc.dbmanager.TransportDBDaemon.class.getName(),new be.obvovik.jc.dbmanager.TransportDBDaemon());
		classchecktable.put("be.obvovik.jc.dbmanager.DatabaseSession_Stub",new be.obvovik.jc.dbmanager.TransportDBSession());
		classchecktable.put(be.obvovik.jc.dbmanager.TransportDBSession.class.getName(),new be.obvovik.jc.dbmanager.TransportDBSession());
		classchecktable.put("be.obvovik.jc.jobmanager.JobDaemon_Stub",new be.obvovik.jc.jobmanager.TransportJobDaemon());
		classchecktable.put(be.obvovik.jc.jobmanager.TransportJobDaemon.class.getName(),new be.obvovik.jc.jobmanager.TransportJobDaemon());
		classchecktable.put("be.obvovik.jc.eventmanager.EventDaemon_Stub",new be.obvovik.jc.eventmanager.TransportEventDaemon());
		classchecktable.put(be.obvovik.jc.eventmanager.TransportEventDaemon.class.getName(),new be.obvovik.jc.eventmanager.TransportEventDaemon());
		classchecktable.put("be.obvovik.daemonmanager.ManagementDaemon_Stub",new be.obvovik.daemonmanager.TransportManagementDaemon());
		classchecktable.put(be.obvovik.daemonmanager.TransportManagementDaemon.class.getName(),new be.obvovik.daemonmanager.TransportManagementDaemon());
		classchecktable.put("be.obvovik.docrouter.DRDaemon_Stub",new be.obvovik.docrouter.TransportDRDaemon());
		classchecktable.put(be.obvovik.docrouter.TransportDRDaemon.class.getName(),new be.obvovik.docrouter.TransportDRDaemon());
		
		// If a stub class cannot be loaded, the catch only prints the error, and the entries after
		// it are not added. A missing interface class raises NoClassDefFoundError, which is an
		// Error, so catch(Exception) does not handle it.
		try
		{
			interfaceclasstable=new Hashtable(10);
			Class xclass=Class.forName("be.obvovik.jc.dbmanager.DatabaseDaemon_Stub");
			interfaceclasstable.put(xclass,ActionJCWebHelper.dbDaemonInterfaceClass==null
											? (dbDaemonInterfaceClass = classForName("be.obvovik.jc.dbmanager.DBDaemonInterface"))
											: ActionJCWebHelper.dbDaemonInterfaceClass);
			xclass=Class.forName("be.obvovik.jc.dbmanager.DatabaseSession_Stub");
			interfaceclasstable.put(xclass,ActionJCWebHelper.dbSessionInterfaceClass==null
											? (dbSessionInterfaceClass = classForName("be.obvovik.jc.dbmanager.DBSessionInterface"))
											: ActionJCWebHelper.dbSessionInterfaceClass);
			// Also maps a non-stub class, DatasetProperties, to the interface type it is passed
			// as.
			interfaceclasstable.put(ActionJCWebHelper.datasetPropertiesClass==null
											? (datasetPropertiesClass = classForName("be.obvovik.jc.dbmanager.DatasetProperties"))
											: ActionJCWebHelper.datasetPropertiesClass
								   ,ActionJCWebHelper.datasetInterfaceClass==null
											? (datasetInterfaceClass = classForName("be.obvovik.jc.dbmanager.DatasetInterface"))
											: ActionJCWebHelper.datasetInterfaceClass
								   );
			// used to return rootinterface of a folder/root
			interfaceclasstable.put(ActionJCWebHelper.dbLocatorItemClass==null
											? (dbLocatorItemClass = classForName("be.obvovik.jc.dbmanager.DbLocatorItem"))
											: ActionJCWebHelper.dbLocatorItemClass 
								   ,ActionJCWebHelper.rootInterfaceClass==null
											? (rootInterfaceClass = classForName("be.obvovik.jc.dbmanager.RootInterface"))
											: ActionJCWebHelper.rootInterfaceClass
								   );

			xclass=Class.forName("be.obvovik.jc.jobmanager.JobDaemon_Stub");
			interfaceclasstable.put(xclass,ActionJCWebHelper.jobDaemonInterfaceClass==null
											? (jobDaemonInterfaceClass = classForName("be.obvovik.jc.jobmanager.JobDaemonInterface"))
											: ActionJCWebHelper.jobDaemonInterfaceClass);
			xclass=Class.forName("be.obvovik.daemonmanager.ManagementDaemon_Stub");
			interfaceclasstable.put(xclass,ActionJCWebHelper.jcManagerInterfaceClass==null
											? (jcManagerInterfaceClass = classForName("be.obvovik.daemonmanager.JCManagerInterface"))
											: ActionJCWebHelper.jcManagerInterfaceClass);
			xclass=Class.forName("be.obvovik.jc.eventmanager.EventDaemon_Stub");
			interfaceclasstable.put(xclass,ActionJCWebHelper.eventDaemonInterfaceClass==null
											? (eventDaemonInterfaceClass = classForName("be.obvovik.jc.eventmanager.EventDaemonInterface"))
											: ActionJCWebHelper.eventDaemonInterfaceClass);
			xclass=Class.forName("be.obvovik.docrouter.DRDaemon_Stub");
			interfaceclasstable.put(xclass,ActionJCWebHelper.drDaemonInterfaceClass==null
											? (drDaemonInterfaceClass = classForName("be.obvovik.docrouter.DRDaemonInterface"))
											: ActionJCWebHelper.drDaemonInterfaceClass);
		}catch(Exception e){System.out.println(e.getMessage());e.printStackTrace();}
	}
	


	/**
		Processes the get response request
	*/
	public static JCWebResponse getResponse(JCWebRequest wr,Response resp,CommsServer commserver,Request req,Logging logging)
	{
		JCWebResponse webresp=new JCWebResponse();
		JCWebResponsePrms prms=new JCWebResponsePrms();
		webresp.prms=prms;

//set the correct sessionid
		if((wr.prms.sessionid==null)|| wr.prms.sessionid.equals("") )
		{
			prms.sessionid=req.getSession().getSessionId();
		}
		else
		{
			prms.sessionid=wr.prms.sessionid;
		}
		prms.requestid=wr.prms.requestid;

		Class ptypes[]=null;
		Object xxobj=null;
		Object obj=null;

		// Both names are required; with either missing, the error is returned before the pool is
		// touched.
		if((wr.prms.methodname==null)||wr.prms.methodname.length()==0 ||
		   (wr.prms.objectname==null)||wr.prms.objectname.length()==0 )
		{
			prms.commserror=new CommsError("parameters missing in jcwebrequest",85,
										"ActionJCWebHelper.getResponse",
										"","","",null);
			return webresp;
		}

		// The pool is one Vector per CommsServer. Element 0 is the Hashtable of references, keyed
		// "placeholderclass:sessionid", and elements 1 onward are those keys from oldest to
		// newest.
		Object ppoolobj=commserver.getUserObject("ActionJCWebHelper");
		Vector v=null;
		if(ppoolobj==null)
		{
			v=new Vector(20);
			Hashtable h=new Hashtable(20);
			v.addElement(h);
			commserver.setUserObject("ActionJCWebHelper",v);
		}
		else
		{
			v=(Vector)ppoolobj;
		}

		if(wr.prms.parameters!=null)
		{
			int ii=wr.prms.parameters.length;
			Object newobj=null;
			ptypes=new Class[ii];
			for(int i=0;i<ii;i++)
			{
				obj=wr.prms.parameters[i];
				if(obj!=null)
				{
					try
					{
						// Only parameters whose class name is in classchecktable are replaced.
						// Other classes return null here and the value is passed through
						// unchanged.
						newobj=getInstanceForClassName(obj.getClass().getName(),prms.sessionid,v);
						if(newobj!=null)
						{
							wr.prms.parameters[i]=(Serializable)newobj;
						}
					}catch(IllegalArgumentException e)
					{
						prms.commserror=new CommsError("ActionJCWebHelper:Cannot get instance for class:"+obj.getClass().getName()+":"+e.getMessage(),85,
												"ActionJCWebHelper.getResponse","","","",e);
						return webresp;
					}
					// Records the declared-type class, not the runtime class. For example, a
					// DatabaseSession_Stub becomes DBSessionInterface, so that getMethod can match
					// the signature.
					ptypes[i]=replaceInterfaceClasses(wr.prms.parameters[i]);
				}
				else
				{
					// A null parameter leaves its type unknown; the fallback lookup treats it as
					// matching any parameter type.
					ptypes[i]=null;
				}
			}
		}

		// Only "jcconnector" is handled. Any other object name returns a response with neither a
		// result nor an error.
		if(wr.prms.objectname.equals("jcconnector"))
		{
			// A fresh connector is made for each request; state kept between calls lives only in
			// the pool.
			be.obvovik.jc.core.JCConnector conn=new be.obvovik.jc.core.JCConnector();
			conn.setLogging(logging);
			try
			{
				Method method=null;
				try
				{
					method=(jcConnectorClass==null
							? (jcConnectorClass = classForName("be.obvovik.jc.core.JCConnector"))
							: jcConnectorClass).getMethod(wr.prms.methodname,ptypes);
				}
				catch(NoSuchMethodException rr)
				{
					// Reached when no public method has exactly these types, such as when a type
					// is null. The fallback matches by parameter count and class names.
					method=getJCConnectorMethod(wr.prms.methodname,ptypes);
				}
				if(method==null)
				{
					prms.commserror=new CommsError("jcwebrequest for jcconnector cannot find method (name or parameters incorrect): "+wr.prms.methodname,85,
										"ActionJCWebHelper.getResponse","","","",null);
					return webresp;
				}

				xxobj=method.invoke(conn,wr.prms.parameters);
				if(xxobj!=null)
				{
					// A pooled reference is replaced by its placeholder before it goes into the
					// response; any other result is returned as it is.
					xxobj=updateClassInstancePool(xxobj,prms.sessionid,v);
//set the return object in the resp array
					prms.resp=new Serializable[1];
					prms.resp[0]=(Serializable)xxobj;
				}
				// Checked after the call, so a response can carry both a result in resp and this
				// error.
				if((be.obvovik.jc.core.JCConnector.lasterrormessage!=null)&&(be.obvovik.jc.core.JCConnector.lasterrormessage.length()>0))
				{
					prms.commserror=new CommsError("jcwebrequest for jcconnector returned in error: "+be.obvovik.jc.core.JCConnector.lasterrormessage,85,
										"ActionJCWebHelper.getResponse","","","",null);
					return webresp;
				}
			} catch(NoSuchMethodException e)
			{
				prms.commserror=new CommsError("cannot invoke method for jcwebrequest: NoSuchMethodException:"+wr.prms.methodname+":"+e.getMessage(),85,
										"ActionJCWebHelper.getResponse","","","",e);
				return webresp;
			}catch(IllegalAccessException ee)
			{
				prms.commserror=new CommsError("cannot invoke method for jcwebrequest: IllegalAccessException:"+ee.getMessage(),85,
										"ActionJCWebHelper.getResponse","","","",ee);
				return webresp;
			}catch(InvocationTargetException eee)
			{
				prms.commserror=new CommsError("cannot invoke method for jcwebrequest: InvocationTargetException:"+eee.getMessage(),85,
										"ActionJCWebHelper.getResponse","","","",eee);
				return webresp;
			}catch(Exception eeee)
			{
				prms.commserror=new CommsError("cannot invoke method for jcwebrequest: Exception:"+eeee.getClass().getName()+":"+eeee.getMessage(),85,
										"ActionJCWebHelper.getResponse","","","",eeee);
				return webresp;
			}
			return webresp;
		}

		return webresp;
	}


/**
	Returns the instance for the given classname.
	e.g. classname="be.obvovik.jc.dbmanager.DatabaseSession_Stub"
*/
	private static final synchronized Object getInstanceForClassName(String classname,String sessionid,Vector pool) throws
IllegalArgumentException
	{
		Object obj=null;
		Hashtable h=(Hashtable)pool.elementAt(0);
		// Unknown classes yield null so the caller keeps the original value.
		if(classchecktable.get(classname)==null)
		{
			return obj;
		}
		// For example, a TransportDBSession sent with session "abc" looks up
		// "be.obvovik.jc.dbmanager.TransportDBSession:abc".
		obj=h.get(classname+":"+sessionid);
		if(obj==null)
		{
			// A placeholder whose session has no pooled reference means no connect call stored
			// one. The caller turns this into a CommsError.
			throw new IllegalArgumentException("ActionJCWebHelper.getInstanceForClassName:ERROR:daemon not in pool, must first connect !:"+classname);
		}
		return obj;
	}

/**
	Updates the class instance pool.
*/
	private static final synchronized Object updateClassInstancePool(Object p_obj,String sessionid,Vector pool)
	{
		if(p_obj==null)
			return null;

		Hashtable h=(Hashtable)pool.elementAt(0);
		// Proxies are resolved to their stub class first, so dynamic proxies hit the same
		// classchecktable entries as stubs.
		String classname=getReferenceClass(p_obj).getName();
		Object obj=null;
		if((obj=classchecktable.get(classname))==null)
			return p_obj;

		// Eviction happens before the insert. With MAXPOOLSIZE 50, a pool of 51 elements (the
		// table plus 50 keys) drops the key at index 1, the oldest, so at most 50 keys remain
		// after the add.
		if(pool.size()>MAXPOOLSIZE)
		{
//remove the oldest key (element 0 holds the hashtable)
			Object oobj=pool.elementAt(1);
			h.remove(oobj);
			pool.removeElementAt(1);
		}
		// The key uses the placeholder's class name. A stub and its Transport class therefore
		// share one slot per session, and a later connect replaces the earlier reference.
		String key=obj.getClass().getName()+":"+sessionid;
		h.put(key,p_obj);
		// Removing and re-adding moves an existing key to the newest end, so reused entries are
		// evicted last.
		pool.removeElement(key);
		pool.addElement(key);
		// Returns the shared placeholder, not the reference, so the remote object never leaves the
		// server.
		return obj;
	}


	private static final Class replaceInterfaceClasses(Object pobj)
	{
		Class pclass=getReferenceClass(pobj);
		// Classes not in the table, including placeholders and ordinary values, keep their own
		// class.
		Object xx=interfaceclasstable.get(pclass);

		if(xx==null)
		{
			return pclass;
		}
		return (Class)xx;
	}

/**
	The class a remote reference is known by in the tables above: its own class, or, for a dynamic
	proxy (what RMI hands out when java.rmi.server.ignoreStubClasses is set), the stub class whose
	interface it implements.
*/
	private static final Class getReferenceClass(Object pobj)
	{
		if(java.lang.reflect.Proxy.isProxyClass(pobj.getClass()))
		{
			java.util.Enumeration en=interfaceclasstable.keys();
			while(en.hasMoreElements())
			{
				Class xclass=(Class)en.nextElement();
				// Hashtable key order is unspecified, so the first stub whose interface the proxy
				// implements wins. A proxy that matches none falls through to its own proxy class.
				if(((Class)interfaceclasstable.get(xclass)).isInstance(pobj))
					return xclass;
			}
		}
		return pobj.getClass();
	}
/**
	Returns the method for the given method name,classparameters combination.
	e.g. returns an instance for JCConnector connect method.
*/
	private static synchronized Method getJCConnectorMethod(String methodname,Class ptypes[])
		throws NoSuchMethodException
	{
		Method m=null;
		Method m2=null;
		Method mm[]=null;
		Vector v=null;
		Object obj=null;
		int plength=0,plength2=0;
		Class pclasses[]=null;

		if(ptypes!=null)
			plength=ptypes.length;
		// The table is filled once under the class lock; later calls only read it.
		if(jcconnmethods==null)
		{
			mm=(jcConnectorClass==null
				? (jcConnectorClass = classForName("be.obvovik.jc.core.JCConnector"))
				: jcConnectorClass).getDeclaredMethods();
			jcconnmethods=new Hashtable(50);

//fill complete table with all jcconnector methods (key=method names, value=vector of methods with correct name)
			for(int i=0;i<mm.length;i++)
			{
				obj=jcconnmethods.get(mm[i].getName());
				if(obj==null)
				{
					v=new Vector(5);
					jcconnmethods.put(mm[i].getName(),v);
				}
				else
				{
					v=(Vector)obj;
				}
				v.addElement(mm[i]);
			}
		}

		obj=jcconnmethods.get(methodname);
		if(obj==null)
			throw new NoSuchMethodException("JCConnector method not found:"+methodname);
//else v=vector of methods with correct methodname
		v=(Vector)obj;
		// Candidates are tried in the order getDeclaredMethods returned them, which the platform
		// does not fix, and the first match is returned. For example, ptypes {String, null}
		// matches any two-parameter overload whose first type is java.lang.String.
		for(int i=0;i<v.size();i++)
		{
			m2=(Method)v.elementAt(i);
			pclasses=m2.getParameterTypes();
			if(pclasses!=null)
				plength2=pclasses.length;
			if(plength==plength2)
			{
//check if all parameter classes do match !
				boolean ok=true;
				for(int j=0;j<plength;j++)
				{
					// Types are compared by name, so a subclass argument does not match a
					// superclass parameter unless replaceInterfaceClasses already mapped it.
					if(ptypes[j]==null || ptypes[j].getName().equals(pclasses[j].getName()))
						continue;
					ok=false;
					break;
				}
				if(ok)
				{
					return m2;
				}
			}
		}
		// Reaching here means no overload matched; the message gives the requested parameter
		// count.
		if(m==null)
			throw new NoSuchMethodException("JCConnector method not found:"+methodname+":params:"+plength);
		return m;
	}


//test from command line
	public static void main(String args[])
	{
		// Manual check of an HTTP-transport connection to a DRDaemon on the local host; it prints
		// "ok" when the call returns.
		JCConnector xconn=new JCConnector();
		xconn.setTransportType(JCConnector.HTTP_TRANSPORT);
		xconn.setHTTPGatewayLocation("http://localhost:8080/httpserver");
		xconn.connectToDRDaemon("localhost","DRDaemon");
		System.out.println("ok");
	}

    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError
    static Class classForName( String className )
    {
        // Used by the static block and the lazy field lookups below, so a missing class fails as
        // an Error rather than a checked exception.
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    // Cached class lookups
    static Class dbDaemonInterfaceClass;
    static Class dbSessionInterfaceClass;
    static Class datasetPropertiesClass;
    static Class datasetInterfaceClass;
    static Class dbLocatorItemClass;
    static Class rootInterfaceClass;
    static Class jobDaemonInterfaceClass;
    static Class jcManagerInterfaceClass;
    static Class eventDaemonInterfaceClass;
    static Class drDaemonInterfaceClass;
    /**
     * Each of these fields stays null until its first ternary lookup fills it; most are filled in
     * the static block, and jcConnectorClass on the first jcconnector request.
     */
    static Class jcConnectorClass;
}
