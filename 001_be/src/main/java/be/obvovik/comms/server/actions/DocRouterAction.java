package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.comms.server.StreamPersistInterface;
import be.obvovik.docrouter.DRDaemonInterface;
import be.obvovik.docrouter.DocRouterException;
import be.obvovik.docrouter.DocRouterRequest;
import be.obvovik.jc.core.DocRouterResponse;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * DocRouter client class.<br>
 * Will request a docrouter response to decide how to handle a request.<br>
 * The current action will then delegate the request (and response) to
 * this other action (according to the DocRouter proposal)<br>
 * <ul>
 * <li>A graph is then defined as follows:<br>
 * SrvAction[DocRouterAction]-&gt;DocRouterResponse-&gt;SrvAction[DocRouterResponse] Action</li>
 * </ul>
 */
public class DocRouterAction implements ActionInterface
{

	public static final String VERSION="1.2.003 (01/09/2004)";
	public static final String PRM1="dr";
	
	public static final String CONTENT_EDI="28000";
	public static final String CONTENT_MRT="28001";
	public static final String CONTENT_OBJ="28002";
	public static final String CONTENT_XML="28005";


	// Message ids
	public final static String MSG_WRITERESPONSE="writeResponse";
	public final static int LOC_WRITERESPONSE=101;

	public final static String MSG_GETRESPONSE="getResponse";
	public final static int LOC_GETRESPONSE=102;



	private String name="DRACTION";
	private long lastusedtime=0L;
	private boolean enabled=true;
    private Logging logging=new Logging();

	private ActionInterface lastActionExecuted=null;
		

	public ActionInterface getLastActionExecuted()
	{
		return lastActionExecuted;
	}
    public void setLogging(Logging l)
    {
        logging=l;
    }
    public Logging getLogging()
    {
        return logging;
    }



	public String getName()
	{
		return name;
	}	
	public long getLastUsedTime()
	{
		return lastusedtime;
	}	
	public void setName(String s)
	{
		name=s;
	}	
	public void setLastUsedTime(long l)
	{
		lastusedtime=l;
	}	
	public boolean isEnabled()
	{
		return enabled;
	}	
	public void setEnabled(boolean b)
	{
		enabled=b;
	}		

	public String getVersion()
	{
		return VERSION;
	}

	/**
	 * Always false, so this action is never reported as valid for a request.
	 */
	public boolean isValid(Request req,CommsServer commserver) throws CommsError
	{
		return false;
	}
	public boolean doTrack()
	{
		return true;
	}
	public boolean doSpool()
	{
		return true;
	}

	public ActionInterface cloneIt(int clonelevel)
	{
		// The copy carries only the name and the last-used time. The enabled flag and logging
		// start at their defaults, and lastActionExecuted is null.
		DocRouterAction sa=new DocRouterAction();	
		sa.name=this.name;
		sa.lastusedtime=this.lastusedtime;				
		return sa;
	}

	/**
	 * Logging is switched to a per-action log named from the server alias and this action's name,
	 * and the returned response only carries over the session.
	 */
	public Response initAction(Request req,CommsServer commserver)  throws CommsError
	{
		logging=Logging.getModifiedLogging(commserver.getLogging(),commserver.getCfgBase().get__alias()+"."+this.name+".log");
						
		Response resp= new Response();		
		resp.setSession(req.getSession());
		return resp;
	}
	public void getResponse(Request req,Response respo,CommsServer commserver) throws CommsError
	{
		getTheResponse(req,respo,commserver);
	}
	private void getTheResponse(Request req,Response respo,CommsServer commserver) throws CommsError
	{

		Vector vf=req.getContentPointer();
		String contentpointer="";
		if (vf!=null&&vf.size()>0)
			contentpointer=(String) vf.elementAt(0);
		DocRouterResponse drresp=null;
		String docrouterid="";
		// docrouter id lookup:
		// first : try to read from properties
		// second : try to read from parameters
		// third : fall back on the server default
        drresp=null;
		Object obj=null;
		// The router alias is taken from the request properties first, then from the parameters,
		// and an empty or missing value falls back to the server default. A value under "dr" that
		// is not a String fails the cast.
		obj=req.getProperties().get(PRM1);
		if (obj==null)
		{
			obj=req.getParameters().get(PRM1);
		}
		if (obj==null)
		{
			docrouterid=null;			
		}
		else
		{
			docrouterid=(String) obj;
		}
		if (docrouterid==null||docrouterid.length()==0)
		{
			// fallback on server_defaultdocrouter
				docrouterid=commserver.getDefaultDocRouterAlias();
		}
		// set this so dr knows what we request (even through defaults)
		req.setDocrouterAliasName(docrouterid);
		// now let's get the documentrouterresponse;
		DocRouterRequest drr= new DocRouterRequest(req);

		DRDaemonInterface dr=null;
		try
		{
			dr=commserver.getDocumentRouter(req.getDocrouterAliasName());
		}
		catch(IOException e)
		{

			throw new CommsError("cannot connect to documentrouter (commserver did not return docrouter) for alias:"+req.getDocrouterAliasName()+":"+e.getMessage(),5,"DocRouterAction.initAction","","","",e);
		}

		try
		{
			// An auditprops entry "contenttype" overrides the resolved input content type: 28000
			// gives application/edi, 28001 application/mrt, 28005 application/xml, and any other
			// non-blank code gives application/obj. When auditprops is missing, application/obj is
			// used even if a type was resolved.
			drresp=dr.getResponse(drr);
			if (drresp!=null)
			{
				req.setDocRouterRuleId(drresp.getResolvedRuleId());
				req.setDocRouterRuleName(drresp.getResolvedRuleName());
				String uu=contentTypeFor(drresp);
				
				if (uu!=null&&uu.length()>0)
				{
					req.setContentType(uu);
				}
			}
		}
		catch(RemoteException e)
		{
			// docrouter connection lost, try to reconnect:
			drresp=null;
			try
			{
				dr=commserver.reInitDocumentRouter(req.getDocrouterAliasName());
			
				drresp=dr.getResponse(drr);
				if (drresp!=null)
				{
					req.setDocRouterRuleId(drresp.getResolvedRuleId());					
					req.setDocRouterRuleName(drresp.getResolvedRuleName());
					String uu=contentTypeFor(drresp);
					if (uu!=null&&uu.length()>0)
					{
						req.setContentType(uu);
					}
				}
			}
			catch(RemoteException ea)
			{
				throw new CommsError("RemoteException re-init error getting documentrouterresponse from :"+req.getDocrouterAliasName()+":"+e.getMessage()+req.getDocrouterAliasName()+":"+ea.getMessage(),16,"DocRouterAction.initAction","","","",ea);
			}
			catch(DocRouterException eea)
			{
				throw new CommsError("DocRouterException re-init error getting documentrouterresponse from :"+req.getDocrouterAliasName()+":"+eea.getMessage(),26,"DocRouterAction.initAction","","","",eea);
			}
			catch(Exception eeea)
			{
				throw new CommsError("Exception re-init :"+eeea.getClass().getName()+" error getting documentrouterresponse from :"+req.getDocrouterAliasName()+":"+eeea.getMessage(),36,"DocRouterAction.initAction","","","",eeea);
			}

		}
		catch(DocRouterException ee)
		{
			throw new CommsError("DocRouterException error getting documentrouterresponse from :"+req.getDocrouterAliasName()+":"+ee.getMessage(),25,"DocRouterAction.initAction","","","",ee);
		}
		catch(Exception eee)
		{
			throw new CommsError("Exception:"+eee.getClass().getName()+" error getting documentrouterresponse from :"+req.getDocrouterAliasName()+":"+eee.getMessage(),35,"DocRouterAction.initAction","","","",eee);
		}

		// A null response from either attempt is fatal (45), so code below this point, and
		// writeResponse after getResponse, can rely on a non-null DocRouterResponse.
		if (drresp==null)
		{
			throw new CommsError("documentrouter error,no response:"+req.getDocrouterAliasName()+":returned no response:null ",45,"DocRouterAction.initAction","","","",null);
		}
		req.setDocRouterResponse(drresp);


	}
	/**
	 * The content type for the request: see getTheResponse.
	 */
	private static String contentTypeFor(DocRouterResponse drresp)
	{
		// now try to see if he has serialized the contenttype in the auditprops table
		String uu=drresp.get__resolved_input_contenttype();
		Hashtable aprops=drresp.get__auditprops();
		// check if we have the contenttype
		if (aprops!=null)
		{
			String acontent=(String)aprops.get("contenttype");
			if (acontent!=null&&acontent.trim().length()>0)
			{
				if (acontent.equals(CONTENT_EDI))
					uu="application/edi";
				else if (acontent.equals(CONTENT_MRT))
					uu="application/mrt";
				else if (acontent.equals(CONTENT_XML))
					uu="application/xml";
				else if (acontent.equals(CONTENT_OBJ))
					uu="application/obj";
				else
					uu="application/obj";
			}
			else
			{
				// With auditprops present but no usable code, the resolved type is kept
				// unless it is empty, in which case application/obj is used.
				if (uu==null||uu.equals(""))
				uu="application/obj";
			}
		}
		else
			uu="application/obj";
		return uu;
	}
	/**
	 * The sequence is: route the request, delegate the primary write, write each mirror to its own
	 * persisted stream, then run the optional group mirror. Any failure aborts the rest, including
	 * mirrors that have not run yet.
	 */
	public void writeResponse(Response resp,CommsServer commserver,Request req)  throws CommsError
	{
		Vector vf=req.getContentPointer();
		String contentpointer="";
		if (vf!=null&&vf.size()>0)
			contentpointer=(String) vf.elementAt(0);
		// first get the response
		getResponse(req,resp,commserver);
		DocRouterResponse drresp=req.getDocRouterResponse();
		// we have the DocRouterResponseObject
		// this contains the classname for the ActionInstance that must handle this 
		// writing to the application
		ActionInterface ai=null;
		Class myclass=null;
		Object obj=null;
		try
		{
			// The class named by the router is instantiated only to check its type and read its
			// name. The instance that runs is the configured action that the action finder returns
			// for that class.
			myclass=Class.forName(drresp.get__classname());
			obj=myclass.newInstance();
			if (!(obj instanceof ActionInterface))
			{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
				throw new CommsError("docrouterresponse action class is not ActionInterface :"+drresp.get__classname(),100,"DocRouterAction.writeResponse","","","",null);
			}
		}
		catch(Exception e)
		{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
			throw new CommsError("cannot load docrouterresponse action class:"+drresp.get__classname()+":"+e.getMessage(),105,"DocRouterAction.writeResponse","","","",null);
		}
		ai=(ActionInterface) obj;
		// set this back into the http processors parameters
		Hashtable h=req.getProperties();	
		// The "ai" property is overwritten by each mirror and by the group mirror, so after the
		// call it names the last action that was resolved.
		h.put("ai",ai.getName());
		// now from the serveraction list find the serveraction that has this implementation
		 ai=commserver.getActionFinder().getActionByClass(req,commserver.getActionList(),commserver,ai);
		// if not found then throw exception
		if (ai==null)
		{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
			throw new CommsError("Action not found for class:"+drresp.get__classname(),105,"DocRouterAction.writeResponse","","","",null);
		}
		Response resp2=ai.initAction(req,commserver); // returns a response object
		// now substitute the contenttype to back to the current header of the response
		commserver.setHeaderPropery("Content-Type",resp2.getContentType(),resp);
		// set the content, EXPECTED TO BE RESPONSE STREAM
		resp2.setContent(resp.getContent());
		// Tracker step codes: 3 is the primary delegate, 4 each mirror and 5 the group mirror.
		// Only the mirror steps carry a spool pointer.
		if (req.getTrackRequest())
		{
				try{
		commserver.getDocumentTracker().stepDoc(req.getDocTrackerId(),"connecting to application based on docrouterresponse:"+drresp.get__classname(),null,null,3,null,0,null,req.getContentType());
					}
					catch(IOException e)
					{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
						throw new CommsError("Cannot write to doctracker:"+e.getMessage(),110,"DocRouterAction.writeResponse","","","",e);
					}
		}
		// now set the specific action to work
		ai.writeResponse(resp2,commserver,req); // request setting is needed to write the specific headerproperties (content-type,contentlength)
		// now handle the mirror responses
		DocRouterResponse mirror_responses[]=drresp.trans_mirror_responses;
		OutputStream xoutstream=null;
		StreamPersistInterface pers=commserver.getStreamPersister();
		Response respx=null;
		String original_response_spoolpointer=req.getResponseContentPointer();
		String new_response_spoolpointer=null;
		DocRouterResponse original_response=req.getDocRouterResponse();
		if (mirror_responses!=null&&mirror_responses.length>0)
		{
			for(int i=0;i<mirror_responses.length;i++)
			{
				// A null mirror entry or one without a class name is skipped without error; the
				// remaining entries still run in order.
				if (mirror_responses[i]!=null&&mirror_responses[i].get__classname()!=null)
				{
					try
					{
						myclass=Class.forName(mirror_responses[i].get__classname());
						obj=myclass.newInstance();
						if (!(obj instanceof ActionInterface))
						{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
							throw new CommsError("docrouterresponse mirror action class is not ActionInterface :"+mirror_responses[i].get__classname(),101,"DocRouterAction.writeResponse","","","",null);
						}
					}
					catch(Throwable e)
					{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
						throw new CommsError("cannot load docrouterresponse mirror action class:"+mirror_responses[i].get__classname()+":"+e.getMessage(),106,"DocRouterAction.writeResponse","","","",null);
					}
					ai=(ActionInterface) obj;
					// set this back into the http processors parameters
					h=req.getProperties();	
					h.put("ai",ai.getName());
					// now from the serveraction list find the serveraction that has this implementation
					ai=commserver.getActionFinder().getActionByClass(req,commserver.getActionList(),commserver,ai);
					// if not found then throw exception
					if (ai==null)
					{
					// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
						throw new CommsError("Action not found for mirror class:"+mirror_responses[i].get__classname(),105,"DocRouterAction.writeResponse","","","",null);
					}
		// now connect to the mirror output stream of the stream persister

					try
					{
						// Each mirror gets its own stream from the persister, and that stream is
						// flushed and closed after the mirror action has written to it.
						xoutstream=pers.getOutputStreamMirrorInstance(null,commserver,req);
						
					}
					catch(IOException e)
					{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
						throw new CommsError("Cannot get mirror outstream:"+e.getMessage(),114,"DocRouterAction.writeResponse","","","",e);
					}
				// save current responsepointer
					new_response_spoolpointer		=req.getResponseContentPointer();
				// set response to original spoolpointer
					req.setResponseContentPointer(original_response_spoolpointer);
					// The mirror action reads its routing from the request, so the mirror response
					// is swapped in only around initAction and restored at once, leaving the
					// primary response in place for the tracker call below.
					req.setDocRouterResponse(mirror_responses[i]);
					respx=ai.initAction(req,commserver); // returns a response object
					req.setDocRouterResponse(original_response);
					respx.setContent(xoutstream);
					if (req.getTrackRequest())
					{
							try{
							commserver.getDocumentTracker().stepDoc(req.getDocTrackerId(),"connecting to application based on mirror docrouterresponse:"+mirror_responses[i].get__classname(),null,null,4,new_response_spoolpointer,0,null,req.getContentType());
								}
								catch(IOException e)
								{
									// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
									throw new CommsError("Cannot write to doctracker:"+e.getMessage(),111,"DocRouterAction.writeResponse","","","",e);
								}
					}
					// The same swap is repeated around writeResponse; if an exception escapes here
					// the request keeps the mirror response, because there is no finally block to
					// restore it.
					req.setDocRouterResponse(mirror_responses[i]);
					ai.writeResponse(respx,commserver,req);
					req.setDocRouterResponse(original_response);
					try
					{
						xoutstream.flush();
						xoutstream.close();
					}
					catch(IOException e)
					{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
						throw new CommsError("Cannot write to mirror outstream:"+new_response_spoolpointer+":"+e.getMessage(),111,"DocRouterAction.writeResponse","","","",e);
					}
				}
			}
		}
		// This re-reads the routing response from the request after the mirror loop, which depends
		// on every mirror swap having restored the original response.
		original_response=req.getDocRouterResponse();
		DocRouterResponse mirrorgroup=original_response.mirrorgroup;
		if (mirrorgroup!=null&&mirrorgroup.trans_mirror_response!=null&&mirrorgroup.trans_mirror_response.get__classname()!=null)
		{
			DocRouterResponse zzresponse=mirrorgroup.trans_mirror_response;
			// fill out the necessary properties from the original response
			if(zzresponse.get__interchange()==null||zzresponse.get__interchange().length()==0) zzresponse.set__interchange(original_response.get__interchange());
			if(zzresponse.get__auditprops()==null||zzresponse.get__auditprops().size()==0) zzresponse.set__auditprops(original_response.get__auditprops());
					try
					{
						myclass=Class.forName(zzresponse.get__classname());
						obj=myclass.newInstance();
						if (!(obj instanceof ActionInterface))
						{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
							throw new CommsError("docrouterresponse group mirror action class is not ActionInterface :"+zzresponse.get__classname(),101,"DocRouterAction.writeResponse","","","",null);
						}
					}
					catch(Throwable e)
					{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
						throw new CommsError("cannot load docrouterresponse group mirror action class:"+zzresponse.get__classname()+":"+e.getMessage(),106,"DocRouterAction.writeResponse","","","",null);
					}
					ai=(ActionInterface) obj;
					// set this back into the http processors parameters
					h=req.getProperties();	
					h.put("ai",ai.getName());
					// now from the serveraction list find the serveraction that has this implementation
					ai=commserver.getActionFinder().getActionByClass(req,commserver.getActionList(),commserver,ai);
					// if not found then throw exception
					if (ai==null)
					{
					// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
						throw new CommsError("Action not found for group mirror class:"+zzresponse.get__classname(),105,"DocRouterAction.writeResponse","","","",null);
					}
		// now connect to the mirror output stream of the stream persister

					try
					{
						xoutstream=pers.getOutputStreamMirrorInstance(null,commserver,req);
						
					}
					catch(IOException e)
					{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
						throw new CommsError("Cannot get group mirror outstream:"+e.getMessage(),114,"DocRouterAction.writeResponse","","","",e);
					}
				// save current responsepointer
					new_response_spoolpointer		=req.getResponseContentPointer();
				// set response to original spoolpointer
					req.setResponseContentPointer(original_response_spoolpointer);
					req.setDocRouterResponse(zzresponse);
					respx=ai.initAction(req,commserver); // returns a response object
					req.setDocRouterResponse(original_response);
					respx.setContent(xoutstream);
					if (req.getTrackRequest())
					{
							try{
							commserver.getDocumentTracker().stepDoc(req.getDocTrackerId(),"connecting to application based on GROUP mirror docrouterresponse:"+zzresponse.get__classname(),null,null,5,new_response_spoolpointer,0,null,req.getContentType());
								}
								catch(IOException e)
								{
									// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
									throw new CommsError("Cannot write to doctracker:"+e.getMessage(),111,"DocRouterAction.writeResponse","","","",e);
								}
					}
			// now do the same as for the mirror otherwise
					req.setDocRouterResponse(zzresponse);
					ai.writeResponse(respx,commserver,req);
					req.setDocRouterResponse(original_response);
					try
					{
						xoutstream.flush();
						xoutstream.close();
					}
					catch(IOException e)
					{
						// close all streams to fix filehandle probleme>
						logging.closeAllPluginResources();
						throw new CommsError("Cannot write to group mirror outstream:"+new_response_spoolpointer+":"+e.getMessage(),111,"DocRouterAction.writeResponse","","","",e);
					}
		}
		// Final ok messaging
		if (drresp!=null)
			logging.Log(7,0,"JCCORE",0,0,LOC_WRITERESPONSE,MSG_WRITERESPONSE,"DRACTION executed response ok:"+drresp.getResolvedRuleId()+":"+drresp.get__classname()+":"+contentpointer,null);	
		// close all streams to fix filehandle probleme
		logging.closeAllPluginResources();

	}

}
