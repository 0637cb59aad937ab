/*
 * Wraps another StreamPersisterInterface and forwards every call to it. The one exception is a
 * mail message that is not stored as is: if its content is S/MIME signed or encrypted, that
 * content is opened first and a rebuilt message is passed on. Construction registers the IAIK
 * security provider when no provider of that name is present. The wrapped persister comes from the
 * one-argument constructor or setPersister. The no-argument constructor leaves it null, so it must
 * be set before any delegating method is called. Keys and the mail session are taken from the
 * connection's settings props.
 */
package be.obvovik.comms.client;

import be.obvovik.mail.SMIMEFolder;

import iaik.security.provider.IAIK;
import iaik.smime.EncryptedContent;
import iaik.smime.SignedContent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;

public class GlobalStreamPersister implements StreamPersisterInterface
{
	public static final String VERSION = "1.0.000 (27/12/2004)";

	private StreamPersisterInterface internalPersister;

	public GlobalStreamPersister()
	{
		// register the IAIK provider as JDK 1.4 provider if it is not present yet
		Provider iaik = Security.getProvider("IAIK");
	    // Security.getProvider returns null when no provider is registered under that name, so
	    // constructing many instances registers it only once.
	    if (iaik == null)
	    {
	      IAIK.addAsJDK14Provider(false);
	    }
	}

	public GlobalStreamPersister(StreamPersisterInterface sm)
	{
		this();
		this.internalPersister = sm;
	}

	public Vector getLastPersistedStreams()
	{
		return this.internalPersister.getLastPersistedStreams();
	}
	
	public StreamPersisterInterface getPersister()
	{
		return this.internalPersister;
	}

	public void setPersister(StreamPersisterInterface streampersister)
	{
		this.internalPersister = streampersister;
	}

	public String persistStream(InputStream in, Connection conn, int counter, TrackItem ti) throws CommsException
	{
		return this.internalPersister.persistStream(in, conn, counter, ti);
	}

	public String persistStream(Message msg, Connection conn, int counter, TrackItem ti, boolean storeasis) throws CommsException
	{

		// With storeasis set, the message is handed over unchanged and its content is never read.
		if (storeasis)
			return this.internalPersister.persistStream(msg, conn, counter, ti, storeasis);
		

		// okay, we need to parse the MESSAGE for S/MIME and stuff
		String errmsg;
		int exitcode;
		Message newmsg = msg;
		try
		{
			Object content = null;
			// javax.mail.Message implements Part, so this reads the content of any non-null
			// message; that content decides whether S/MIME handling is needed.
			if (msg instanceof Part)
			{
				content = ((Part)msg).getContent();
			}
			if ( (content instanceof EncryptedContent) || (content instanceof SignedContent) ) // signed contents can be found within encrypted contents !
			{
				SMIMEFolder sm = new SMIMEFolder();
				Hashtable settsprops = conn.getSettings().get__props();
				Hashtable h = new Hashtable();
				// The key settings come from the GetPrms stored under getparams; a missing key
				// leaves an empty string for that setting.
				if ( (settsprops != null) && (settsprops.containsKey("getparams")) )
					h = ((GetPrms)settsprops.get("getparams")).get__params();
				Session mailsession = (Session)settsprops.get("mailsession");
				Vector allparts = new Vector();
				String privkeyfile = "";
				String privkeypass = "";
				String signercert = "";
				if (h.containsKey(Constants.PRIVKEYFILENAME))
					privkeyfile = (String)h.get(Constants.PRIVKEYFILENAME);
				if (h.containsKey(Constants.PRIVKEYPASSWD))
					privkeypass = (String)h.get(Constants.PRIVKEYPASSWD);
				if (h.containsKey(Constants.SIGNERCERTFILENAME))
					signercert = (String)h.get(Constants.SIGNERCERTFILENAME);
				// parseParts2 receives the content, the empty vector and the key settings, and the
				// vector is then given to constructMsg to build the message that replaces the
				// original for persisting.
				sm.parseParts2(content, allparts, privkeyfile, privkeypass, signercert);
				newmsg = sm.constructMsg(msg, mailsession, allparts);
			}
		}
		catch (MessagingException me)
		{
			// Both mail and I/O failures are rethrown as CommsException with exit code -1,
			// carrying the cause and the method name.
			errmsg = "ERROR: MessagingException:"+me.getMessage();
			exitcode = -1;
			throw new CommsException(errmsg, exitcode, ""+getClass().getName(), "persistStream()", me);
		}
		catch (IOException io)
		{
			errmsg = "ERROR: IOException:"+io.getMessage();
			exitcode = -1;
			throw new CommsException(errmsg, exitcode, ""+getClass().getName(), "persistStream()", io);
		}

		return this.internalPersister.persistStream(newmsg, conn, counter, ti, storeasis);
	}
	
	public StreamPersisterCfg getCfg()
	{
		return this.internalPersister.getCfg();
	}
	
	public void setCfg(StreamPersisterCfg s)
	{
		this.internalPersister.setCfg(s);
	}
	
	public StreamObserverInterface getStreamObserver()
	{
		return this.internalPersister.getStreamObserver();
	}
	
	public void setStreamObserver(StreamObserverInterface s)
	{
		this.internalPersister.setStreamObserver(s);
	}
	
	public void readWriteStream(String streamname, OutputStream out) throws IOException
	{
		this.internalPersister.readWriteStream(streamname, out);
	}
	
	public InputStream getPersistedStream(String streamname)
	{
		return this.internalPersister.getPersistedStream(streamname);
	}
	
	public String getFullStreamName(String streamname)
	{
		return this.internalPersister.getFullStreamName(streamname);
	}
}
