/*
 * Unwraps an IMS message from a spooled request body and passes the request on to a second action.
 * writeResponse copies configured references into the request properties and resolves the target
 * action name and the IMS parsing options. It then parses the spooled file into an IMSMessage,
 * stores the header fields as "ims_*" properties, writes the body to an ".IMSBODY" file and
 * exposes it as the request's data source, pre-read content and content pointer. When source and
 * target encodings are given, the body file is converted first. Finally it rewrites "ai", looks up
 * the target action, records it in lastActionExecuted and runs that action's initAction and
 * writeResponse against the same response. doSpool returns true because parsing needs the body on
 * disk.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Request;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.ActionInterface;
import be.obvovik.comms.server.CommsServer;
import be.obvovik.jc.core.IMSMessage;
import be.obvovik.tools.EncodeUtil;
import be.obvovik.tools.Logging;
import be.obvovik.tools.SimpleDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.MessageFormatException;

public class ActionIMSMessage
    implements ActionInterface
{

	/**
	 * isValid compares the request's "ai" value with this name, case-sensitively.
	 */
	private String name = "ACTIONIMSMESSAGE";
	private long lastusedtime = 0;
	private boolean enabled = true;

	private Logging logging = new Logging();

	/**
	 * Set to the delegated action once the lookup succeeds, so callers can see which action
	 * actually handled the request.
	 */
	private ActionInterface lastActionExecuted = null;

	public ActionInterface getLastActionExecuted()
	{
		return lastActionExecuted;
	}



	public void setLogging(Logging log)
	{
		logging = log;
	} //setLogging

	public Logging getLogging()
	{
		return logging;
	} //getLogging


	public String getName()
	{
		return name;
	}

	public long getLastUsedTime()
	{
		return lastusedtime;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setLastUsedTime(long lastusedtime)
	{
		this.lastusedtime = lastusedtime;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isValid(Request req, CommsServer commserver)
	    throws CommsError
	{
		// Properties take precedence over parameters; a missing "ai" in both means the request is
		// not for this action.
		Object obj = null;
		obj = req.getProperties().get("ai");

		if (obj == null)
		{
			obj = req.getParameters().get("ai");
		}

		if (obj == null)
		{
			return false;
		}

		String aiName = (String) obj;
		if (aiName.equals(name))
		{
			return true;
		}

		return false;

	}

	/**
	 * Unlike the delegate, nothing is configured here beyond the session; the target action's
	 * initAction is run later from writeResponse.
	 */
	public Response initAction(Request req, CommsServer commserver)
	    throws CommsError
	{
		Response resp = new Response();
		resp.setSession(req.getSession());

		return resp;
	}

	public void writeResponse(Response resp, CommsServer commserver, Request req)
	    throws CommsError
	{

	
	
	try
		{
	
	
			String actionname = null;
	
			short byteOrder = 0;
			String bodycontenttype = req.getContentType();
			// Defaults: byte order 0, header included, no terminator, and the body content type
			// taken from the request's current content type.
			boolean includeheader = true;
			
			byte[] terminator = null;
			String terminatorString = null;
	
			Object obj = null;
			
			// The properties table is created when absent because every later step writes into it.
			if( req.getProperties() == null) 
			{
				req.setProperties(new Hashtable(10));
			}
			
			//copy configured references for actionimsmessage into the request properties
			Hashtable references = commserver.getCfgCommServer().get__references();
			// Every entry under "actionimsmessage" in the configured references is copied into the
			// request properties, overwriting any entry with the same key.
			if(references != null && references.containsKey("actionimsmessage") ) 
			{
					references = (Hashtable)references.get("actionimsmessage");
					Enumeration keys = references.keys();
					while( keys.hasMoreElements())
					{
						String kkey = (String)keys.nextElement();
						String vvalue = (String)references.get(kkey);
						req.getProperties().put(kkey,vvalue);
					}
					
			}
		
		
			String targetdataencoding =  null;
			String sourcedataencoding = null;
			
			// A fixed second action in the server config wins; otherwise the "ai2" property is
			// used, then the parameter, and a blank value counts as missing.
			actionname = commserver.getCfgCommServer().get__fixed_actioninterface2();
			if( actionname == null || actionname.trim().length() == 0 )
			{
				actionname = (String)req.getProperties().get(AI2);
			   	if( actionname == null || actionname.trim().length() == 0 )
			   	{
				 	actionname = (String)req.getParameters().get(AI2);
				}
				
			}
			
			if( actionname == null || actionname.trim().length() == 0 ) 
			{
				throw new CommsError("Missing parameter: " + AI2,1,"ActionIMSMessage.writeResponse","","","",null);
			}
			
			//BYTEORDER from parameter
			obj = req.getProperties().get(BYTEORDER);
		    if( obj == null ) obj = req.getParameters().get(BYTEORDER);
			// The byte order is parsed as a short, e.g. "1" gives 1.
			if( obj != null ) byteOrder = Short.parseShort((String)obj);
			
			
			//INCLUDEHEADER from parameter
			
			obj = req.getProperties().get(INCLUDEHEADER);
		    if( obj == null ) obj = req.getParameters().get(INCLUDEHEADER);
			// Any value other than "false" (ignoring case) keeps the header, e.g. "no" still gives
			// true.
			if( obj != null ) includeheader = ! obj.toString().equalsIgnoreCase("false");
			
			
			//TERMINATOR from parameter
		    obj = req.getProperties().get(TERMINATOR);
		    if( obj == null ) obj = req.getParameters().get(TERMINATOR);
		    if( obj != null )
		    {
			   terminatorString = obj.toString();
			   
			   // "CRLF" maps to bytes 13,10, "CR" to 13 and "LF" to 10; any other value leaves the
			   // terminator null.
			   if( terminatorString.equalsIgnoreCase("CRLF") ) terminator = new byte[]{13,10};
			   else if( terminatorString.equalsIgnoreCase("CR") ) terminator = new byte[]{13};
			   if( terminatorString.equalsIgnoreCase("LF") ) terminator = new byte[]{10};
			   
		    }
			
			
			//BODYCONTENTTYPE from parameter
			obj = req.getProperties().get(BODYCONTENTTYPE);
		    if( obj == null ) obj = req.getParameters().get(BODYCONTENTTYPE);
			if( obj != null ) bodycontenttype = (String)obj;
			
			//targetdataencoding from parameter
			obj = req.getProperties().get("targetdataencoding");
		    if( obj != null )
		    {
			   targetdataencoding = (String)obj;
			} else 
			{
			
				obj = req.getParameters().get("targetdataencoding");
				 targetdataencoding = (String)obj;
			}
		    
		    //sourcedataencoding from parameter
			obj = req.getProperties().get("datacontentencoding");
		    if( obj != null )
		    {
			   sourcedataencoding = (String)obj;
			} else 
			{
			
				obj = req.getParameters().get("datacontentencoding");
			 	sourcedataencoding = (String)obj;
			}
			
			
            // The request content type is replaced by "datacontenttype" from properties or
            // parameters, possibly with null; the body content type was captured earlier, so it is
            // unaffected.
            if(req.getProperties().get("datacontenttype") != null)
            {	String contentType = (String)req.getProperties().get("datacontenttype");
                req.setContentType(contentType);
            }
            else
            {	String contentType = (String)req.getParameters().get("datacontenttype");
                req.setContentType(contentType);
            }

            String contentEncoding = (String)req.getProperties().get("datacontentencoding");
            // An empty property falls back to the parameter value, which may be null.
            if(contentEncoding != null && contentEncoding.length() > 0)
            {
            	req.setContentEncoding(contentEncoding);
            }
            else
            {
                contentEncoding = (String)req.getParameters().get("datacontentencoding");
                req.setContentEncoding(contentEncoding);
            }
		    

			InputStream in = null;

			try
			{

				Vector contentPointer = req.getContentPointer();
				String filename = "";
				
				if (contentPointer != null)
				{
					// The first element of the content pointer is the spool file name; a null
					// pointer or an empty name means spooling was off.
					filename = (String) contentPointer.elementAt(0);
				}
				if (filename == null || filename.length() == 0)
				{
					throw new CommsError("Please set spooling on. ActionIMSMessage can't work without file on filesystem.",
										 1,
										 "ActionIMSMessage.writeResponse",
										 "",
										 "",
										 "",
										 null);
				}

				IMSMessage message = null;

				try
				{
					in = new FileInputStream(filename);
					// The message is parsed from the spool file with the requested byte order,
					// header and terminator options; null data is reported as code 85.
					message = new IMSMessage(in,
											 byteOrder,
											 includeheader,
											 terminator);
					
					

					if (message.getData() != null)
					{
					}
					else
					{
						throw new CommsError("cannot get data from ims message",
											 85,
											 "ActionIMSMessage.writeResponse",
											 "",
											 "",
											 "",
											 null);
					}
				}

				finally
				{
					if (in != null)
					{
						in.close();
					}
				}

				//put attributes
				req.getProperties().put("ims_encoding",
									    ""+message.getEncoding());
				req.getProperties().put("ims_charset",
									    ""+message.getCodedCharSetId());
				req.getProperties().put("ims_format",
									    message.getFormat());
				req.getProperties().put("ims_flags",
									    ""+message.getFlags());
				req.getProperties().put("ims_ltermoverride",
									    message.getLTermOverride());
				req.getProperties().put("ims_mfsmapname",
									    message.getMFSMapName());
				req.getProperties().put("ims_replytoformat",
									    message.getReplyToFormat());
				req.getProperties().put("ims_authenticator",
									    message.getAuthenticator());
				req.getProperties().put("ims_traninstanceid",
									    new String(message.getTranInstanceId()));
				req.getProperties().put("ims_transtate",
									    ""+message.getTranState());
				req.getProperties().put("ims_commitmode",
									    ""+message.getCommitMode());
				req.getProperties().put("ims_securityscope",
									    ""+message.getSecurityScope());
				req.getProperties().put("ims_reserved",
									    ""+message.getReserved());

				//write data to file,add extension .IMSBODY
				String newfilename = filename + ".IMSBODY";
				FileOutputStream fout = null;

				try
				{
					fout = new FileOutputStream(newfilename);
					fout.write(message.getData());
				}
				catch (IOException e)
				{
					throw new CommsError("Can't create new spool file",
										 1,
										 "ActionIMSMessage.writeResponse",
										 "",
										 "",
										 "",
										 null);
				}

				finally
				{
					if (fout != null)
					{
						try
						{
							fout.close();
						}
						catch (IOException e1)
						{
							;
						}
					}
				}

				
				// The body is exposed three ways (a data source with the body content type, a
				// pre-read buffer of exact length, and the content pointer file) so the delegate
				// can read it whichever way it expects.
				SimpleDataSource sds = new SimpleDataSource();
			
				ByteArrayInputStream bin = new ByteArrayInputStream(message.getData());
					
				sds.setInputStream(bin);
				
				sds.setContentType(bodycontenttype);
				
				req.setDataSource(sds);
				
			
				
				ByteArrayOutputStream bout = new ByteArrayOutputStream(message.getData().length);
				bout.write(message.getData());
				req.setPreReadContent(bout, message.getData().length);


				//now change ai and contentpointer
				req.getProperties().put("ai",
										actionname);
			
			
				req.setContentPointer(newfilename);
				
				
				// Conversion runs only when both encodings are non-blank; the ".DECODE" file, e.g.
				// "req1.IMSBODY.DECODE", becomes the content pointer, while the data source and
				// pre-read buffer keep the unconverted bytes.
				if( sourcedataencoding != null && targetdataencoding != null 
				&& sourcedataencoding.trim().length() > 0 && targetdataencoding.trim().length() > 0)
				{
					//then, convert the body encoding here
					String decodedFilename = newfilename+".DECODE";
					
					
					try
					{
						EncodeUtil.convertFileEncoding(newfilename,sourcedataencoding,decodedFilename,targetdataencoding);
					}
					catch(Exception eee)
					{
						throw new CommsError("ERROR Convert IMS body encoding file:" + eee.getMessage(),1,"SMIMEAction.writeResponse","","","",eee);
					}
					req.setContentPointer(decodedFilename);
				}




				// The action finder resolves the target by name from the server's action list; no
				// match raises a CommsError.
				ActionInterface ai = commserver.getActionFinder().getActionForRequest(
					req,
					commserver.getActionList(),
					commserver,actionname);

				if (ai == null)
				{
					throw new CommsError("No action found for " +
										 req.getProperties().get("ai"),
										 1,
										 "SMIMEAction.writeResponse",
										 "",
										 "",
										 "",
										 null);
				}

				lastActionExecuted = ai;

				// The Response returned by the delegate's initAction is not used; the delegate
				// writes into the response passed to this method.
				ai.initAction(req, commserver);
				ai.writeResponse(resp, commserver, req);

			} //try
			
			catch (IOException e)
			{
				// I/O failures while reading the spool file or building the body are reported as
				// code 85, as are IMS parse failures below.
				throw new CommsError("cannot get inputStream:" + e.getMessage(),
									 85,
									 "ActionIMSMessage.writeResponse",
									 "",
									 "",
									 "",
									 e);
			}
			catch (MessageFormatException e)
			{
				throw new CommsError("cannot parse IMS message:" + e.getMessage(),
									 85,
									 "ActionIMSMessage.writeResponse",
									 "",
									 "",
									 "",
									 e);
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e1)
					{
					}
				}
			}

		
		} //try
		catch (CommsError ce)
		{

			// CommsErrors are rethrown unchanged, so error codes from the delegate reach the
			// caller intact.
			throw ce;
		}
		
	} //writeResponse


	/**
	 * Only the name and last-used time are copied; the clone starts enabled with a fresh logger
	 * and no last action.
	 */
	public ActionInterface cloneIt(int clonelevel)
	{
		ActionIMSMessage sa = new ActionIMSMessage();
		sa.name = this.name;
		sa.lastusedtime = this.lastusedtime;
		return sa;
	} //cloneIt


	public String getVersion()
	{
		return VERSION;
	} //getVersion

	/**
	 * Spooling is required because the IMS message is read from the spool file named in the
	 * content pointer.
	 */
	public boolean doSpool()
	{

		return true;
	} //doSpool

    public boolean doTrack()
    {
        return true;
    }//doTrack

	public static final String VERSION = "1.0.002 (01/09/2004)";
	/**
	 * Request keys for the target action name, the IMS byte order and the content type given to
	 * the extracted body.
	 */
	public static final String AI2 = "ai2";
	public static final String BYTEORDER = "byteorder";
	public static final String BODYCONTENTTYPE = "bodycontenttype";
	
	private static final String INCLUDEHEADER = "includeheader";
	private static final String TERMINATOR = "terminator";
}
