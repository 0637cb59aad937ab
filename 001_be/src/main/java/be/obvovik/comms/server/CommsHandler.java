/*
 * Accepts an incoming request, whose content may be a single stream, a MIME part or a multipart
 * container, and walks it part by part until each leaf data source has been matched to an action
 * and initialised. For each leaf, initSinglePartRequest filters by content type and minimum
 * length, records action statistics, spools or pre-reads the stream, registers it with the
 * document tracker and runs optional XML validation and checksum checks on the spooled copy.
 * writeResponse runs the action's output step and, on failure, a configured error action before
 * rethrowing the original error. endRequest closes the response stream and deletes or moves spool
 * files into a "done" folder. Per-part metadata is appended to the request's content metadata
 * vector, one table per visited data source.
 */
package be.obvovik.comms.server;

import be.obvovik.comms.CheckSums;
import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.MultiPartDataSource;
import be.obvovik.tools.SimpleDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.Header;
import javax.mail.MessageContext;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePartDataSource;

/**
 * Holds no state of its own: every method works on the CommsServer and Request passed in, so a
 * single instance can serve several requests in turn.
 */
public class CommsHandler
{
	public final static String VERSION="1.1.002 (06/12/2004)";
	
	public CommsHandler()
	{
	}
	
	/**
	 * Returns an empty Response, with no action attached, when the request is filtered out or too
	 * short; callers must cope with that as well as with a real action response.
	 */
	private Response initSinglePartRequest(CommsServer server, Request req)
	throws CommsError
	{
			// first check that we have stream content
				boolean dofilter=false;
				if (req.getContentType()!=null && req.getContentType().length()>0)
				{
					String[] filter_contenttypes=server.getCfgCommServer().get__filter_contenttypes();
					if (filter_contenttypes!=null && filter_contenttypes.length>0)
					{
						for(int i=0;i<filter_contenttypes.length;i++) 
						{
							// A configured entry matches when it contains the request's content
							// type as a substring, so an entry "text/xml;application/xml" filters
							// both types.
							if(filter_contenttypes[i].indexOf(req.getContentType())>=0)
							{
								dofilter=true;
								break;
							}
						}
					}
				}
				if (dofilter==true)
				{
					System.out.println(new StringBuffer().append("WARNING: skipping request contenttype:").append(req.getContentType()).toString());
					return new Response();
				}
				boolean doskip=false;
				try
				{
					InputStream in2=req.getInputStream();
					if (in2==null) 
					{
						doskip=true;
					}
					else
					{
						// check buffer ?
						if (server.getCfgCommServer().get__minimumcontentlength()>0)
						{
							// Peeks exactly minimumcontentlength bytes; with a minimum of 0 no
							// peek happens and the stream is left untouched.
							byte[] bbuff=new byte[server.getCfgCommServer().get__minimumcontentlength()];
							int bytesread=0;
							int n;
							// read may return fewer bytes than asked, so the loop keeps filling
							// the buffer until it is full or the stream ends.
							while(bytesread<bbuff.length && (n=in2.read(bbuff,bytesread,bbuff.length-bytesread))>0)
							{
								bytesread+=n;
							}
							// Both an empty stream and one shorter than the minimum are skipped,
							// e.g. a minimum of 16 with 10 bytes available skips the request.
							if (bytesread<1)
							{
								doskip=true;
							}
							else if(bytesread<bbuff.length)
							{
								doskip=true;
							}
							else
							{
								// The peeked bytes are consumed from in2, so they are placed back
								// in front of the remaining stream; without this the action would
								// see content missing its first bytes.
								ByteArrayInputStream bbstream=new ByteArrayInputStream(bbuff,0,bytesread);
								SequenceInputStream si=new SequenceInputStream(bbstream,in2);
								SimpleDataSource sd=new SimpleDataSource();
								sd.setInputStream(si);
								sd.setContentType(req.getContentType());
								req.setDataSource(sd);							}
						}
					}
				}
				catch (IOException e)
				{
					throw new CommsError(new StringBuffer().append("cannot get inputstream/check skip:").append(e.getMessage()).toString(),1,"CommsHandler.initRequest","","","",e);
				}
				if(doskip) 
				{
					System.out.println("WARNING: skipping request , content too small");
					return new Response();
				}
				
			// match encoding with java encoding
				server.getEncodingHandler();
				// The mapped Java encoding is set only when the request declares an encoding;
				// otherwise it keeps whatever value it already had.
				if(req.getContentEncoding()!=null && req.getContentEncoding().length()>0) 
				{
					req.setMappedJavaContentEncoding(req.getContentEncoding());
				}
			
				ActionFinderInterface af=server.getActionFinder();
				ActionInterface action=af.getActionForRequest(req,server.getActionList(),server);
				if (action==null) 
				{
					throw new CommsError("Cannot find action for request",2,"CommsHandler.initRequest","","","",null);
				}
			// add to statistics
				if (server.getStatistics(null)!=null)
				{
					// last_used_actions acts as a rolling window of at most 10 names: when the
					// 11th action arrives, the oldest entry at index 0 is dropped first.
					if(server.getStatistics(null).last_used_actions.size()>=10) 
					{
						server.getStatistics(null).last_used_actions.removeElementAt(0);
					}
					server.getStatistics(null).last_used_actions.addElement(action.getName());
					String key=action.getName();
					// actions_counter maps action name to a running count; the first hit stores 1
					// and each later hit replaces it with count + 1.
					Integer i=(Integer)server.getStatistics(null).actions_counter.get(key);
					if(i==null) 
					{
						server.getStatistics(null).actions_counter.put(key,new Integer(1));
					}
					else
					{
						int t=i.intValue();
						t++;
						i=new Integer(t);
						server.getStatistics(null).actions_counter.put(key,i);
					}
				}
				
				// persist stream if needed
				StreamPersistInterface pers=server.getStreamPersister().getNewPersister();
				ResourceWrapper rw=null;
				try
				{
					// Spooling needs both the request and the action to ask for it; otherwise only
					// an initial buffer is read into memory and rw stays null.
					if(req.getSpooling() && action.doSpool())
					{
						rw=pers.persistInputStream(req,server);
					}
					else
					{
						readInitialBuffer(req,server.getCfgCommServer());
					}
					Vector v=req.getContentPointer();
					String contentpointer="";
					String lastcontentpointer="";
					if(v!=null && v.size()>0)
					{
						// The first content pointer is what the tracker records, while the last
						// one is stored as spoolid in the most recent metadata table, the one this
						// data source added.
						contentpointer=(String)v.elementAt(0);
						lastcontentpointer=(String)v.elementAt(v.size()-1);
					}
					Vector vu=req.getContentMetadata();
					if(vu!=null && vu.size()>0)
					{
						Hashtable ht=(Hashtable)vu.elementAt(vu.size()-1);
						ht.put("spoolid",lastcontentpointer);
					}
					// now add to trackerservice if wanted
					if(req.getTrackRequest() && action.doTrack())
					{
						DocTrackerInterface dt=server.getDocumentTracker();
						// A tracker id of 0 means the document is not tracked yet, so it is added;
						// a nonzero id, e.g. from an earlier multipart container, gets a step
						// instead.
						if (req.getDocTrackerId()==0)
						{
							req.setDocTrackerId(dt.addDoc("CommsServer:CommsHandler","service:request add",contentpointer,req.getParameters(),req.getProperties(),1,req.getContentType()));
						}
						else
						{
							dt.stepDoc(req.getDocTrackerId(),"service:request step",req.getParameters(),req.getProperties(),100,contentpointer,0,"",req.getContentType());
						}
					}
				}
				catch (IOException e)
				{
					throw new CommsError(new StringBuffer().append("cannot persist inputstream/track doc:").append(e.getMessage()).toString(),1,"CommsHandler.initRequest","","","",e);
				}
				
				
				// Validation and checksum run only on spooled content because both reread the
				// persisted copy through the persister; both return at once when rw is null.
				if(req.getSpooling() && action.doSpool()) 
				{
					try
					{
						validateContent(rw,req,server,pers);
					}
					catch (IOException e)
					{
						throw new CommsError(new StringBuffer().append("could not validate content:").append(e.getMessage()).toString(),9,"CommsHandler.initRequest","","","",e);
					}
					
					try
					{
						checkChecksum(rw,req,server,pers);
					}
					catch (IOException e)
					{
						// Error code 11 marks checksum failures; the cause is not attached, only
						// its message.
						throw new CommsError(new StringBuffer().append("invalid checksum:").append(e.getMessage()).toString(),11,"CommsHandler.initRequest","","","",null);
					}
				}
				
				
				// initdispatch action
				if (rw!=null && req.getSpooling() && action.doSpool())
				{
					try
					{
						// close the persisted stream
						if (rw.stream!=null && (rw.stream instanceof InputStream))
						{
							((InputStream)rw.stream).close();
						}
					}
					catch (IOException e)
					{
						System.out.println(e.getMessage());
						e.printStackTrace();
					}
				}
				action.setLogging(server.getLogging());
				Response resp=action.initAction(req,server);
				// The action is attached to the response so that later writeResponse and
				// endRequest calls can be given the same action.
				resp.setAssociatedAction(action);
				if(req.getTrackRequest() && action.doTrack()) 
				{
					try
					{
						server.getDocumentTracker().stepDoc(req.getDocTrackerId(),new StringBuffer().append("action found:").append(action.getName()).append(":rule=").append(req.getDocRouterRuleId()).append(":").append(req.getDocRouterRuleName()).toString(),null,null,2,null,0,null,req.getContentType());
					}
					catch (IOException e)
					{
						throw new CommsError(new StringBuffer().append("cannot connect to documenttracker, step doc:").append(e.getMessage()).toString(),1,"CommsHandler.initRequest","","","",e);
					}
				}
				return resp;
	}

	/**
	 * Reads from the request stream until at least the configured buffer size for this content
	 * type has been collected or the stream ends, then hands the collected bytes to the request.
	 */
	private void readInitialBuffer(Request req, CfgCommServer cfg)
	throws IOException
	{
		byte[] buff=null;
		int bsize=cfg.getInitialBufferSize(req.getContentType());
		buff=new byte[bsize];
		int bytesread=0;
		InputStream instream=req.getInputStream();
		ByteArrayOutputStream bout=new ByteArrayOutputStream(bytesread);
		int prereadbyteswritten=0;
		// Each read fills up to the whole buffer, so the total can exceed bsize by up to one
		// buffer, e.g. bsize 1024 with reads of 1000 and 1000 collects 2000 bytes.
		while(prereadbyteswritten<bsize && (bytesread=instream.read(buff))>0)
		{
			prereadbyteswritten+=bytesread;
			bout.write(buff,0,bytesread);
		}
		req.setPreReadContent(bout,bytesread);
	}
	
	
	/**
	 * Does nothing unless a "validate" parameter or property equals "true"; when both are present
	 * the property is checked second but either one can switch validation on.
	 */
	private static final void validateContent(ResourceWrapper rw, Request req,
	CommsServer server, StreamPersistInterface pers)
	throws IOException
	{
		if(rw==null || req==null || pers==null) return;
		
		boolean validate=false;
		if(req.getParameters()!=null && req.getParameters().containsKey("validate")) 
		{
			String sd=(String)req.getParameters().get("validate");
			if (sd.equals("true")) validate=true;
		}
		if(req.getProperties()!=null && req.getProperties().containsKey("validate")) 
		{
			String sd=(String)req.getProperties().get("validate");
			if (sd.equals("true")) validate=true;
		}
		if(validate==false) 
		{
			return;
		}
		
		
		String ss="";
		if (req.getContentType()!=null) ss=req.getContentType().trim().toLowerCase();
		// Returns early only when the request's type, the "contenttype" parameter and the
		// "contenttype" property are all present and none equals application/xml.
		if (ss.equals("application/xml")==false)
		{
			if(req.getParameters()!=null && req.getParameters().containsKey("contenttype")) 
			{
				ss=(String)req.getParameters().get("contenttype");
				if (ss.equals("application/xml")==false)
				{
					if(req.getProperties()!=null && req.getProperties().containsKey("contenttype")) 
					{
						ss=(String)req.getProperties().get("contenttype");
						if (ss.equals("application/xml")==false)
						{
							// cannot determine contenttype
							return;
						}
					}
				}
			}
		}

		// get inputstream
		InputStream in=null;
		Exception eee=null;
		try
		{
			// The spooled copy is reopened here, so the stream consumed by validation is not the
			// one later passed to the action.
			in=pers.getPersistedStream(rw,req,server);
		}
		catch (IOException e)
		{
			eee=e;
		}
		if(in==null || eee!=null) 
		{
			throw new IOException("ERROR CommsHandler :validate content: cannot get inputstream");
		}
		
		// need validate ?
		String externalschema=null;
		if(req.getParameters()!=null && req.getParameters().containsKey("externalschema")) externalschema=(String)req.getParameters().get("externalschema");
		// A property value overrides a parameter value for externalschema, and a null schema is
		// passed on when neither is set.
		if(req.getProperties()!=null && req.getProperties().containsKey("externalschema")) externalschema=(String)req.getProperties().get("externalschema");
		try
		{
			DomEngine de=new DomEngine();
			// Any exception from parsing or validation is turned into an IOException carrying the
			// exception's class name and message, which initSinglePartRequest then wraps as error
			// code 9.
			de.validateXml(in, true, false , externalschema);
			in.close();
		}
		catch (Exception e)
		{
			try
			{
				in.close();
			}
			catch (Exception eee2)
			{
			}
			throw new IOException(new StringBuffer().append("ERROR CommsHandler :validate content: validate error:").append(e.getClass().getName()).append(":").append(e.getMessage()).toString());
		}
	}
	
	
	/**
	 * Does nothing when no checksum is given or it is empty; a property value overrides a
	 * parameter value, as for externalschema.
	 */
	private static final void checkChecksum(ResourceWrapper rw, Request req, CommsServer server, StreamPersistInterface pers)
	throws IOException
	{
		if(rw==null || req==null || pers==null) return;
		String checksum=null;
		
		// get checksum value
		if(req.getParameters()!=null && req.getParameters().containsKey("checksum")) checksum=(String)req.getParameters().get("checksum");
		if(req.getProperties()!=null && req.getProperties().containsKey("checksum")) checksum=(String)req.getProperties().get("checksum");
		if(checksum==null || checksum.length()==0) return; // no check asked
		
		
		InputStream in=null;
		Exception eee=null;
		try
		{
			in=pers.getPersistedStream(rw,req,server);
		}
		catch (IOException e)
		{
			eee=e;
		}
		if(in==null || eee!=null) 
		{
			throw new IOException("ERROR CommsHandler :check checksum: cannot get inputstream");
		}
		
		try
		{
			// A false result is thrown inside the try, so it reaches the catch below and is
			// rethrown with the "check checksum" prefix.
			boolean b=CheckSums.checkCheckSum(in,checksum); 
			in.close();
			if(b==false) throw new IOException(new StringBuffer().append("ERROR CommsHandler :incorrect checksum:").append(checksum).toString());
		}
		catch (Exception e)
		{
			try
			{
				in.close();
			}
			catch (Exception eee2)
			{
			}
			throw new IOException(new StringBuffer().append("ERROR CommsHandler :check checksum: ").append(e.getMessage()).toString());
		}
	}

	/**
	 * Entry point: starts the recursive walk at level 0, which is the only level at which
	 * whole-message spooling is considered.
	 */
	public Response initRequest(CommsServer server, Request req)
	throws CommsError
	{
		return handleDataSource(req,server,0);
	}
	
	
	/**
	 * Returns normally only when the action writes its response without error; in every other path
	 * the original CommsError is thrown, even after an error action has run.
	 */
	public void writeResponse(ActionInterface action, Response resp, CommsServer commserver, Request req)
	throws CommsError
	{
		CommsError drerror=null;
		String extramsg="";
		try
		{
			action.writeResponse(resp,commserver,req);
		}
		catch (CommsError ce)
		{
			drerror=ce;
		}
		if(drerror==null) return;
		// error message nu gevonden in drerror
			
		ActionInterface rooterroraction=action;
		// When the failing action delegated to another, the error action is looked up by the name
		// of the last action actually executed.
		if (action.getLastActionExecuted()!=null) 
		{
			rooterroraction=action.getLastActionExecuted();
		}
		
			// get associated error action
		CfgCommsError cfgerror=commserver.getCfgCommServer().get__cfgcommserror();
		if (cfgerror==null || cfgerror.get__erroractions()==null || cfgerror.get__erroractions().containsKey(rooterroraction.getName())==false)
		{
			// no error action defined for this action
			throw drerror;
		}
		// The error configuration maps an action name to a table whose "name" entry names the
		// error action; the remaining entries are copied into the request properties.
		Hashtable h=(Hashtable)cfgerror.get__erroractions().get(rooterroraction.getName());
		if(h==null || h.containsKey("name")==false) 
		{
			System.err.println("CfgCommsError in cfgcommserver table has no 'name' defined");
			throw drerror;
		}
			
		// possible error action found
		String erroractionname=(String)h.get("name");
		
		ActionFinderInterface af=commserver.getActionFinder();
		Hashtable reqprops=req.getProperties();
		if (reqprops==null) 
		{
			reqprops=new Hashtable(5);
			req.setProperties(reqprops);
		}
		// ai selects the error action for the finder and ai2 and jcalias are cleared; the copy
		// loop runs after these puts, so a key in the configured table replaces them.
		reqprops.put("ai",erroractionname);
		reqprops.put("ai2","");
		reqprops.put("jcalias","");
		Enumeration en=h.keys();
		while(en.hasMoreElements()) 
		{
			Object key=en.nextElement();
			Object value=h.get(key);
			reqprops.put(key,value);
		}
		ActionInterface erroraction=af.getActionForRequest(req,commserver.getActionList(),commserver);
		if(erroraction==null) 
		{
			System.err.println(new StringBuffer().append("Cannot find ERROR-action in commserver actionlist for request:").append(erroractionname).toString());
			throw drerror;
		}
			
		try
		{
			Response resp2=erroraction.initAction(req,commserver);
			// The error action writes into an in-memory buffer, so its output does not reach the
			// original response stream.
			ByteArrayOutputStream bout=new ByteArrayOutputStream();
			resp2.setContent(bout);
			if(resp!=null)
			{
				resp2.setAttachedResponse(resp.getAttachedResponse());
			}
			erroraction.writeResponse(resp2,commserver,req);
		}
		catch (Exception e)
		{
			System.err.println(new StringBuffer().append("ERROR executing erroraction ").append(e.getMessage()).toString());
			e.printStackTrace();
			throw drerror;
		}
	
		throw drerror;
	}
	
	/**
	 * Must be called after writeResponse; it closes the response content stream, so nothing can be
	 * written to the response afterwards.
	 */
	public void endRequest(ActionInterface action, Response resp, CommsServer commserver, Request req)
	{
		// close resp stream
		try
		{
			resp.getContent().flush();
			resp.getContent().close();
		}
		catch (Exception e)
		{
			System.out.println(new StringBuffer().append("Exception during closing of response file ").append(req.getResponseContentPointer()).append(" : ").append(e.getMessage()).toString());
		}
		
		// aanschuiven van spoolfiles ?
		if(commserver.getCfgCommServer().get__movespool() || commserver.getCfgCommServer().get__deletespool())
		{
			// multipart => aanschuiven spoolfiles
			Vector spoolfiles=req.getContentPointer();
			if(spoolfiles!=null)
			{
				// Every content pointer is handled, so for a multipart request both the container
				// spool and each part spool are cleaned up.
				for(int i=0;i<spoolfiles.size();i++)
				{
					String spool=(String)spoolfiles.elementAt(i);
					File ffin=new File(spool);
								
					if(commserver.getCfgCommServer().get__deletespool())
					{
						ffin.delete();
					}
					else if(commserver.getCfgCommServer().get__movespool())
					{
						// copy to folder
						String outfolder=FileTools.fixDir(ffin.getParent());
						// The done folder is a "done" subfolder beside each spool file, e.g.
						// /spool/in/a.dat moves to /spool/in/done/a.dat.
						outfolder=new StringBuffer().append(outfolder).append("done").toString();
						File ffout=new File(outfolder);
						if (ffout.exists()==false) ffout.mkdir();
						String spoolout=new StringBuffer().append(FileTools.fixDir(outfolder)).append(ffin.getName()).toString();
						boolean bb=FileTools.renameFileByCopyDel(spool,spoolout);
							if(bb==false)
						{
							System.out.println(new StringBuffer().append("Failed to copy spoolfile from ").append(spool).append(" to ").append(spoolout).toString());
						}
					}
				}
			}
			
			String outspoolfile=req.getResponseContentPointer();
			if(outspoolfile!=null && outspoolfile.length()>0)
			{
				// The response pointer is a file name relative to the output persist location,
				// unlike input content pointers, which are full paths.
				String outfolder=commserver.getCfgBase().get__cfgstreampersister().get__out_persist_location();
				File ffin=new File(new StringBuffer().append(FileTools.fixDir(outfolder)).append(outspoolfile).toString());
				
				if(commserver.getCfgCommServer().get__deletespool())
				{
					ffin.delete();
				}
				else if(commserver.getCfgCommServer().get__movespool())
				{
					// copy to folder
					String donefolder=new StringBuffer().append(FileTools.fixDir(outfolder)).append("done").toString();
					File ffout=new File(donefolder);
					if (ffout.exists()==false) ffout.mkdir();
					String spoolout=new StringBuffer().append(FileTools.fixDir(donefolder)).append(ffin.getName()).toString();
					boolean bb=FileTools.renameFileByCopyDel(ffin.getPath(),spoolout);
					if(bb==false)
					{
						System.out.println(new StringBuffer().append("Failed to copy spoolfile from ").append(ffin.getPath()).append(" to ").append(spoolout).toString());
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Recursive walk over data sources: recursivelevel 0 is the whole message and each multipart
	 * level adds one, so every nested part is reached depth first.
	 */
	private Response handleDataSource(Request req, CommsServer server, int recursivelevel)
	throws CommsError
	{
		DataSource ds=req.getDataSource();
		CommsError waserror=null;
		Hashtable ht=new Hashtable(5);
		// One metadata table is appended per visited data source, parts included, so the metadata
		// vector lists containers and parts in walk order.
		req.getContentMetadata().addElement(ht);
		ht.put("contenttype",new StringBuffer().append("").append(ds.getContentType()).toString());
		if (ds instanceof MimePartDataSource)
		{
			ht.put("mimepart","true");
			MessageContext mctx=((MimePartDataSource)ds).getMessageContext();
			if(mctx!=null && mctx.getPart()!=null)
			{
				Part part=mctx.getPart();
				try
				{
					// For a MIME part the size and every header are copied into the metadata as
					// strings; a MessagingException is only logged and the walk goes on.
					int size=part.getSize();
					ht.put("size",new StringBuffer().append("").append(size).toString());
					Enumeration en=part.getAllHeaders();
					while(en.hasMoreElements())
					{
						Header h=(Header)en.nextElement();
						if (h!=null)
						{
							ht.put(new StringBuffer().append("").append(h.getName()).toString(),new StringBuffer().append("").append(h.getValue()).toString());
						}
					}
				}
				catch (MessagingException e)
				{
					System.err.println(e.getMessage());
					e.printStackTrace();
				}
			}
		}		
		Response resp=null;
		// spool whole datasource / pick rule andspool whole datasource
		if( server.getCfgCommServer().get__spool_whole_message()  	// spool the whole message ?
		&& (recursivelevel==0))							// at first call level only (== whole message) 
		{
			// spool whole mimemessage
			DataSource oldds=req.getDataSource();
			
			MimeMessage msg=null;
			// When the request carries the original MimeMessage, it is serialised in full into
			// memory and spooled as one stream.
			if (req.getUserObject()!=null && (req.getUserObject() instanceof MimeMessage))
			{
				msg=(MimeMessage)req.getUserObject();
				ByteArrayOutputStream bout=new ByteArrayOutputStream();
				try
				{
					msg.writeTo(bout);
				}
				catch (Exception e)
				{
					throw new CommsError(e.getMessage(),11,"CommsHandler.initRequest","","","",null);
				}
				SimpleDataSource sd=new SimpleDataSource();
				sd.setInputStream(new ByteArrayInputStream(bout.toByteArray()));
				
				req.setDataSource(sd);			
			}
			else
			{
				Hashtable h=req.getProperties();
				if(h==null) h=new Hashtable();
				if(req.getParameters()!=null)
				{
					// Parameters are merged into the request's own property table when it exists,
					// so request properties hold the parameters from here on.
					h.putAll(req.getParameters());
				}
				
				Enumeration enumeration=h.keys();
				String headers="";
				while(enumeration.hasMoreElements()) {
					String key=(String)enumeration.nextElement();
					String value=(String)h.get(key);
					// Each entry becomes a "key: value" line ending in CRLF, and a blank line
					// closes the block, giving a MIME-like header ahead of the raw body; keys and
					// values must be Strings.
					headers=new StringBuffer().append(headers).append(key).append(": ").append(value).append("\r\n").toString();
				}
				headers=new StringBuffer().append(headers).append("\r\n").toString();
				SequenceInputStream sin=null;
				try
				{
					sin=new SequenceInputStream(new ByteArrayInputStream(headers.getBytes()),req.getInputStream());
				}
				catch (IOException e)
				{
					throw new CommsError(e.getMessage(),11,"CommsHandler.initRequest","","","",null);
				}
		
				if(sin!=null) {
					SimpleDataSource sd=new SimpleDataSource();
					sd.setInputStream(sin);
				
					req.setDataSource(sd);
				}

			}
			
			// Without body-part spooling the whole-message response is returned and the parts are
			// never visited; with it, that response is discarded and the original data source is
			// restored for the part walk.
			if( server.getCfgCommServer().get__spool_body_part()==false) 
			{
				return initSinglePartRequest(server,req);
			}
			else
			{
				initSinglePartRequest(server,req);
				req.setDataSource(oldds); // reset
			}
		}
		
		
		if (ds instanceof MultiPartDataSource)
		{
			MultiPartDataSource mpds=(MultiPartDataSource)ds;
			ht.put("multipart","true");
			boolean do_multipart_itself=false;
			try
			{
				// The container itself is persisted only when it exposes a stream and the
				// configuration asks for the multipart container to be written; an IOException
				// here just leaves that step out.
				if(mpds.getInputStream()!=null && server.getCfgCommServer().get__write_multipart_container()) 
				{
					do_multipart_itself=true;
				}
			}
			catch (IOException ee)
			{
			}
			if(do_multipart_itself) 
			{
				req.setDataSource(mpds);
				req.setContentType(mpds.getContentType());
					
				// persist stream if needed
				StreamPersistInterface pers=server.getStreamPersister().getNewPersister();
				ResourceWrapper rw=null;
				try
				{
					if(req.getSpooling())
					{
						rw=pers.persistInputStream(req,server);
					}
					Vector v=req.getContentPointer();
					String contentpointer="";
					if(v!=null && v.size()>0)
					{
						contentpointer=(String)v.elementAt(0);
					}
					// spoolid is stored in this container's own metadata table, taken from the
					// first content pointer.
					ht.put("spoolid",new StringBuffer().append("").append(contentpointer).toString());
					// now add to trackerservice if wanted
					if(req.getTrackRequest())
					{
						DocTrackerInterface dt=server.getDocumentTracker();
						// Tracking the container sets a new tracker id, so each part processed
						// later gets a step on that same document instead of a new entry.
						req.setDocTrackerId(dt.addDoc("CommsServer:CommsHandler","service:request mulitpart add",contentpointer,req.getParameters(),req.getProperties(),1,req.getContentType()));
					}
				}
				catch (IOException e)
				{
					throw new CommsError(new StringBuffer().append("cannot persist inputstream/track doc:").append(e.getMessage()).toString(),1,"CommsHandler.initRequest","","","",e);
				}
				
				if(req.getSpooling()) 
				{
					try
					{
						checkChecksum(rw,req,server,pers);
					}
					catch (IOException e)
					{
						throw new CommsError(new StringBuffer().append("invalid checksum:").append(e.getMessage()).toString(),11,"CommsHandler.initRequest","","","",null);
					}
				}
				
				
				if (rw!=null && req.getSpooling())
				{
					try
					{
						// close the persisted stream
						if (rw.stream!=null && (rw.stream instanceof InputStream))
						{
							((InputStream)rw.stream).close();
						}
					}
					catch (IOException e)
					{
						System.out.println(e.getMessage());
						e.printStackTrace();
					}
				}
			}
								
			DataSource ddd=null;
			// Each part replaces the request's data source and content type before recursion, so
			// the request object always describes the part currently being handled.
			while(mpds.hasMoreElements())
			{
				ddd=mpds.nextElement();
				req.setDataSource(ddd);
				req.setContentType(ddd.getContentType());
				try
				{
					resp=handleDataSource(req,server,recursivelevel+1);
				}
				catch (CommsError ce)
				{
					System.out.println(new StringBuffer().append("Was CommsError:").append(ce.getMessage()).toString());
					// A failing part does not stop the loop; only the first error is kept and
					// rethrown after all parts are done.
					if(waserror==null) waserror=ce;
				}
				try
				{
					// The part's input stream is closed after processing whether or not it failed.
					if(req.getInputStream()!=null) req.getInputStream().close();
				}
				catch (IOException ie)
				{
					System.out.println(ie.getMessage());
					ie.printStackTrace();
				}
			}
			if (waserror!=null) 
			{
				throw waserror;
			}
			// Only the response of the last part is returned; earlier part responses are dropped.
			return resp;
		}
			
		// Every data source that is not multipart reaches this branch, so a plain stream or MIME
		// part goes straight to action initialisation.
		if (ds instanceof DataSource)
		{
			// pick out InputStream(s)
			return launchDataSource(req,server);
		}
		return resp;
	}
		
	/**
	 * Handles a leaf data source by running the single-part checks and action initialisation on
	 * the request's current data source.
	 */
	private Response launchDataSource(Request req, CommsServer server)
	throws CommsError
	{
		// init action
		Response resp=initSinglePartRequest(server,req);
	
		return resp;
	}
		
	
}
