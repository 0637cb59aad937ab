/*
 * Saves incoming data as files in one directory and later hands them back by file name. A raw
 * stream is copied into a single cc.* file. For a mail message, a DOM is built from the message
 * and each body part is copied into its own body.* file. Each part is recorded both as a subitem
 * of the caller's TrackItem and as an attachment element in the DOM, and the DOM is then written
 * as XML into the cc.* file. An optional observer hears of every chunk copied and of each finished
 * file, and the directory, observer and list of recent names are shared by all calls.
 */
package be.obvovik.comms.client;

import be.obvovik.comms.client.imap.XSLTPluginImap;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SimpleStreamPersister implements StreamPersisterInterface
{

    /**
     * Handed out by getCfg, which overwrites its persist directory with tmpdir first, so it
     * reports the directory actually in use rather than what a caller put there.
     */
    private StreamPersisterCfg cfg = new StreamPersisterCfg();

    /**
     * Directory for every file this class writes or reads; null means not yet chosen, and each
     * method then falls back to the java.io.tmpdir system property and keeps that value.
     */
    private String tmpdir = null;
    /**
     * Names, not paths, of the most recently stored cc.* files, oldest first, capped at ten by the
     * persist methods.
     */
    private Vector v_last_streams = new Vector(10);
    /**
     * Optional; when null, copying runs with no progress callbacks.
     */
    private StreamObserverInterface streamobserver = null;

    public StreamObserverInterface getStreamObserver()
    {
        return streamobserver;
    }

    public void setStreamObserver(StreamObserverInterface o_observer)
    {
        streamobserver = o_observer;
    }

    /**
     * Returns the same Vector the persist methods keep updating, not a snapshot.
     */
    public Vector getLastPersistedStreams()
    {
        return v_last_streams;
    }


    /**
     * Fills in the default directory first, so the returned cfg reports the directory the other
     * methods will use.
     */
    public StreamPersisterCfg getCfg()
    {
        if (tmpdir == null)
        	tmpdir = System.getProperty("java.io.tmpdir");
        cfg.set__persistdir(tmpdir);
        return cfg;
    }

    /**
     * The value must not be null, since its directory is read at once; a null directory inside it
     * just restores the lazy java.io.tmpdir default.
     */
    public void setCfg(StreamPersisterCfg value)
    {
        cfg = value;
        tmpdir = cfg.get__persistdir();
    }


    // return filename where the stream has been stored
    public String persistStream(InputStream in,Connection conn,int counter,TrackItem ti) throws CommsException
    {
		if (tmpdir == null)
			tmpdir = System.getProperty("java.io.tmpdir");

		File file = null;
		File ddir = new File(tmpdir);
        // createTempFile puts a unique part between prefix and suffix, e.g. connection id 7 and
        // counter 3 give a name like cc.7.3.<unique>.dat, so repeated calls with the same counter
        // do not collide; the prefix also meets its three-character minimum.
        String prefix = "cc." + conn.getId() + "." + counter + ".";
        String suffix = ".dat";

        try
        {
            file = File.createTempFile(prefix,suffix,ddir);
        }
        catch(java.io.IOException e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
			// A failure here stops before anything is written and is reported with code 2.
			throw new  CommsException("Cannot create tempfile",2,"SimpleStreamPersister.persistStream",null,e);
        }
			
    	// Only the bare name is returned and listed; readWriteStream, getPersistedStream and
    	// getFullStreamName resolve such names against tmpdir.
    	String filename = file.getName();

		byte buff[] = new byte[2000];
		    	
    	int totalbytesread = 0;
    	int bytesread = 0;
    	FileOutputStream fout = null;
		try
		{    	
	    	fout = new FileOutputStream(file);
    		// The loop ends when read returns -1 at end of stream, and also on a 0-byte read.
    		while((bytesread = in.read(buff)) > 0)
    		{
				totalbytesread = totalbytesread + bytesread;
	    		fout.write(buff,0,bytesread);
	    		// give data to observer
	    		if (streamobserver != null)
	    		{
	    			// if something goes wrong, we cancel download and throw exception
	    			try 
	    			{
	    				// The observer gets the shared buffer itself; only its first bytesread
	    				// bytes are valid and the next read overwrites them, so it must use or
	    				// copy them before returning. Example: reads of 2000 then 500 bytes give
	    				// calls with (2000, 2000) and then (500, 2500).
	    				streamobserver.portion(tmpdir,filename,bytesread,totalbytesread,false,buff);
	    			}
	    			catch(CommsException ee)
	    			{
	    				// Turning the observer's refusal into an IOException routes it to the
	    				// catch below, which closes the file and reports code 4; the partly
	    				// written file stays in the directory.
	    				throw new IOException("ERROR: DOWNLOAD/PERSIST STREAM WAS CANCELLED:" +
											  tmpdir + ":" + filename + ":" + ee.getMessage());
	    			} 
	    		}	    		
	    	}
    		fout.close();
			// give data to observer with end-of-data-flag
    		if (streamobserver != null)
    		{
    			try 
    			{
    				// Sent only after the file is closed, so the observer sees a complete file;
    				// bytesread is 0, buff is null, and a failure here no longer affects the
    				// result.
    				streamobserver.portion(tmpdir,filename,0,totalbytesread,true,null);
    			}
    			catch(CommsException ee)
    			{
    				// ignore
    			} 
    		}	    		
		}
		catch(IOException e)
		{
			// fout is still null if opening the file failed, so the close is wrapped to swallow
			// that.
			try {fout.close();} catch(Exception ee) {}
            System.out.println(e.getMessage());
            e.printStackTrace();
        	throw new  CommsException("Cannot persist inputstream to file:" + filename,4,"SimpleStreamPersister.persistStream",null,e);
		}
		
		// Drop the oldest name before adding, so the list holds at most the last ten; e.g. with
		// ten names present, the eleventh pushes out the first. Reached only on success.
		if (v_last_streams.size() == 10)
		{
			v_last_streams.removeElementAt(0);
		}
		v_last_streams.addElement(filename);
			
        return filename;

    }

    /**
     * Here the cc.* file receives the XML description of the message, while the content itself
     * goes into separate body.* files.
     */
    public String persistStream(Message msg,Connection conn,int counter,TrackItem ti,boolean storeasis) throws CommsException
    {
		if (tmpdir == null)
			tmpdir = System.getProperty("java.io.tmpdir");

		File file = null;
		File ddir = new File(tmpdir);
        String prefix = "cc." + conn.getId() + "." + counter + ".";
        String suffix = ".dat";

        try
        {
            file = File.createTempFile(prefix,suffix,ddir);
        }
        catch(java.io.IOException e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
			throw new  CommsException("Cannot create tempfile",2,"SimpleStreamPersister.persistStream",null,e);
        }
			
    	String filename = file.getName();

		byte buff[] = new byte[2000];
		    	
    	int totalbytesread = 0;
    	int bytesread = 0;
    	FileOutputStream fout = null;
    	InputStream in = null;
		try
		{
			Vector messages = new Vector();
			messages.add(msg);
            // The DOM must exist before the parts are processed, because each stored part is
            // appended to it as an attachment element.
            Document doc = XSLTPluginImap.messagesToDom(messages);

	    	fout = new FileOutputStream(file);
	    	
            try
            {
            	Object cont = null;
            	// storeasis takes the raw stream, so the whole body lands in one body.* file;
            	// otherwise JavaMail decodes it, giving a String for text, a MimeMultipart for
            	// multipart content and an InputStream for other types. Content of any other class
            	// is stored nowhere and adds no attachment.
            	if (storeasis)
            		cont = msg.getInputStream();
            	else
            		cont = msg.getContent();
            	if (cont instanceof String)
            	{
            		processString((String)cont,msg.getContentType(),conn,counter,doc,totalbytesread,ti);
            	}
            	else if (cont instanceof InputStream)
            	{
            		processInputStream((InputStream)cont,msg.getContentType(),conn,counter,doc,totalbytesread,ti);
            	}
            	else if (cont instanceof MimeMultipart)
            	{
            		processMimeMultipart((MimeMultipart)cont,msg.getContentType(),conn,counter,doc,totalbytesread,ti);
            	}
            	
            }
            catch(Exception e)
            {
            	System.out.println(e.getMessage());
                e.printStackTrace();
            	// Any failure while storing parts, including an observer cancel rethrown from
            	// processInputStream, ends here with code 2 rather than 4.
            	throw new  CommsException("Cannot get Message content",2,"SimpleStreamPersister.persistStream",null,e);
            
            }

            try 
            {
                // Dumped only after all parts are stored, so the XML lists every attachment file.
                DomEngine.dumpDom(doc,fout,null,null,0);
            }
            catch(ExceptionDomEngine eee)
            {
            	try {fout.close();} catch(Exception ee) {}
                throw new CommsException("ERROR:Cannot create XML control file: ExceptionDomEngine:" 
                					 + filename + ":" + eee.getMessage(),
                					 6,"SimpleClientXMLTracker.track","",eee) ;
            }
            			
    		fout.close();
		}
		catch(IOException e)
		{
			try {fout.close();} catch(Exception ee) {}
            System.out.println(e.getMessage());
            e.printStackTrace();
        	throw new  CommsException("Cannot persist inputstream to file:" + filename,4,"SimpleStreamPersister.persistStream",null,e);
		}
		
		// Same ten-name cap as for raw streams.
		if (v_last_streams.size() == 10)
		{
			v_last_streams.removeElementAt(0);
		}
		v_last_streams.addElement(filename);
			
        return filename;
    
    }

    /**
     * Walks the parts in order and recurses into nested multiparts, so attachments enter the DOM
     * depth first; each String or InputStream leaf is stored with its own part's content type.
     */
    private void processMimeMultipart(MimeMultipart msg,String contenttype,Connection conn,int counter,Document doc,int totalbytesread,TrackItem ti) throws Exception
    {
        for(int i = 0; i < msg.getCount(); i++)
        {
            MimeBodyPart bp = (MimeBodyPart)msg.getBodyPart(i);
            Object cont = bp.getContent();
	    	if (cont instanceof MimeMultipart)
	    	{
	    		processMimeMultipart((MimeMultipart)cont,bp.getContentType(),conn,counter,doc,totalbytesread,ti);
    	    }
            else if (cont instanceof String)
            {
            	processString((String)cont,bp.getContentType(),conn,counter,doc,totalbytesread,ti);
            }
            else if (cont instanceof InputStream)
            {
            	processInputStream((InputStream)cont,bp.getContentType(),conn,counter,doc,totalbytesread,ti);
            }
        }
    }

    private void processInputStream(InputStream msg,String contenttype,Connection conn,int counter,Document doc,int totalbytesread,TrackItem ti) throws Exception
    {
		if (tmpdir == null)
			tmpdir = System.getProperty("java.io.tmpdir");

		File file = null;
		File ddir = new File(tmpdir);
        // All parts of one message share this prefix, e.g. body.7.3.<unique>.dat, and differ only
        // in the unique part.
        String prefix = "body." + conn.getId() + "." + counter + ".";
        String suffix = ".dat";

        try
        {
            file = File.createTempFile(prefix,suffix,ddir);
        }
        catch(java.io.IOException e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
			throw new  CommsException("Cannot create tempfile",2,"SimpleStreamPersister.persistStream",null,e);
        }
			
    	String filename = file.getName();

		byte buff[] = new byte[2000];
		// The subitem is added before copying starts, so it is present even if the copy later
		// fails; its localname is relative to locallocation.
		TrackItem item = new TrackItem();
		item.localname = filename;
		item.locallocation = tmpdir;
		item.contenttype = contenttype;
		ti.subitems.addElement(item);

    	int bytesread = 0;
    	FileOutputStream fout = null;
    	InputStream in = msg;
    	// Opened outside the try, so a failure to open propagates directly with nothing to close.
    	fout = new FileOutputStream(file);
		try
		{
    		while((bytesread = in.read(buff)) > 0)
    		{
				// Counts on from the value passed in, which the callers pass as 0, so observer
				// totals are per part.
				totalbytesread = totalbytesread + bytesread;
	    		fout.write(buff,0,bytesread);
	    		// give data to observer
	    		if (streamobserver != null)
	    		{
	    			// if something goes wrong, we cancel download and throw exception
	    			try 
	    			{
	    				streamobserver.portion(tmpdir,filename,bytesread,totalbytesread,false,buff);
	    			}
	    			catch(CommsException ee)
	    			{
	    				throw new IOException("ERROR: DOWNLOAD/PERSIST STREAM WAS CANCELLED:" +
											  tmpdir + ":" + filename + ":" + ee.getMessage());
	    			} 
	    		}
	    	}
    		// Closed before the DOM entry and the final callback, so both refer to a complete
    		// file.
    		fout.close();

    		addFileMessagePartToDom(doc,filename,contenttype);

			// give data to observer with end-of-data-flag
    		if (streamobserver != null)
    		{
    			try 
    			{
    				streamobserver.portion(tmpdir,filename,0,totalbytesread,true,null);
    			}
    			catch(CommsException ee)
    			{
    				// ignore
    			} 
    		}	    		
		}
		catch(Exception e)
		{
			// Closes the file and rethrows unchanged; persistStream wraps it.
			fout.close();
			throw e;
		}
    }

    private void processString(String msg,String contenttype,Connection conn,int counter,Document doc,int totalbytesread,TrackItem ti) throws Exception
    {
        // getBytes uses the platform default charset, so the stored bytes of text content depend
        // on the JVM's setting.
        processInputStream(new ByteArrayInputStream(msg.getBytes()),contenttype,conn,counter,doc,totalbytesread,ti);
    }

    public void addFileMessagePartToDom(Document doc,String filename,String type)
    {
		// Takes the first child of the document's first child as the message element; a DOM
		// without it gives a NullPointerException. Each call appends one element such as
		// <attachment><filename>body.7.3.x.dat</filename><contenttype>text/plain</contenttype></attachment>.
		Node messagenode = doc.getFirstChild().getFirstChild();
		Node el2 = doc.createElement("attachment");
        messagenode.appendChild(el2);
            
        Node el3 = doc.createElement("filename");
        el3.appendChild(doc.createTextNode(filename));
        el2.appendChild(el3);
        el3 = doc.createElement("contenttype");
        el3.appendChild(doc.createTextNode(type));
        el2.appendChild(el3);
    }

    // This method fetches content of an existing stream
    // and writes contents to an OUT stream.
    public void readWriteStream(String streamname,OutputStream out) throws IOException
    {
		FileInputStream fin = null;
		if (tmpdir == null)
			tmpdir = System.getProperty("java.io.tmpdir");
			
		File ddir = new File(tmpdir);
		File file = new File(tmpdir,streamname);
    	
		// Copies in 1000-byte chunks; out is neither flushed nor closed, which is left to the
		// caller.
		byte buff[] = new byte[1000];		    	
    	int bytesread = 0;
		try
		{
	    	fin = new FileInputStream(file);
    		while((bytesread = fin.read(buff)) > 0)
    		{
	    		out.write(buff,0,bytesread);
	    	}
	    	fin.close();
		}
		catch(Exception e)
		{
			try {fin.close();} catch(Exception er) {}
			// Any failure, including a missing file, is rethrown as an IOException carrying the
			// original class name and message.
			throw new IOException("ERROR SimpleStreamPersister.readWriteStream: Exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
    }

    // This method fetches content of an existing stream
    // and returns filehandle for the stream.
    public InputStream getPersistedStream(String streamname)
    {
		FileInputStream fin = null;
		if (tmpdir == null)
			tmpdir = System.getProperty("java.io.tmpdir");
			
		File ddir = new File(tmpdir);
		File file = new File(tmpdir,streamname);

		// Returns an open stream the caller must close; null means the file is missing or could
		// not be opened.
		if(file.exists())
		{
    		try {
    			fin = new FileInputStream(file);
    			return fin ;
    		} catch(Exception ee) { 
    			ee.printStackTrace();
    		}

		}
		
		return null;
    }

    /**
     * Returns the absolute path of the named stream in the persist directory,
     * or null if the name is null or no such file exists.
     */
	public String getFullStreamName(String streamname)
	{
		FileInputStream fin = null;
		if (streamname == null)
			return null;
		if (tmpdir == null)
			tmpdir = System.getProperty("java.io.tmpdir");

		File ddir = new File(tmpdir);
		File file = new File(tmpdir,streamname);

		if(file.exists())
		{
			return (file.getAbsolutePath());
		}
		return null;
	}

}
