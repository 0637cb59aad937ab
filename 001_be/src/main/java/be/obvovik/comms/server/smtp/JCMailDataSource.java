/*
 * Flattens the body of a mail message into a list of data sources that callers walk in order
 * through hasMoreElements and nextElement. The constructor recurses into nested multiparts and
 * adds each leaf part. Stream, content type and name calls go instead to the data source of the
 * whole message.
 */
package be.obvovik.comms.server.smtp;

import be.obvovik.tools.MultiPartDataSource;

import iaik.smime.SignedContent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.internet.MimeMultipart;

public class JCMailDataSource implements MultiPartDataSource{
	private Message message = null;
	private transient Vector datasourcelist = new Vector();
	private transient Enumeration enumeration = null;

	public JCMailDataSource(Message msg) throws Exception{
		this.message = msg;

		if (message!=null){
			if (message.getContent() instanceof MimeMultipart){
				addMultipart((MimeMultipart)message.getContent());
			}else{
				System.out.println("maildatasource NOT MimeMultiPart:"+message.getContent().getClass().getName());
			}
		}
		// The cursor is created after the list is filled, so the walk starts at the first leaf
		// part; a null or non-multipart message gives an empty walk.
		this.enumeration = this.datasourcelist.elements();
	}

	public InputStream getInputStream() throws IOException{
		return getDataSource().getInputStream();
	}

	public OutputStream getOutputStream() throws IOException{
		return getDataSource().getOutputStream();
	}

	public boolean hasMoreElements(){
		return this.enumeration.hasMoreElements();
	}

	public DataSource nextElement(){
		return (DataSource)this.enumeration.nextElement();
	}

	/**
	 * Returns null when there is no message or when the lookup throws.
	 */
	public DataSource getDataSource(){
		try{
			if (message==null) return null;
			return this.message.getDataHandler().getDataSource();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public void addDataSource(DataSource dataSource) throws Exception{
		this.datasourcelist.add(dataSource);
	}

	/**
	 * Depth-first walk: a part whose content is itself a multipart is expanded in place, so parts
	 * [text, [html, image]] become text, html, image. An empty multipart is accepted only when it
	 * is signed content, whose inner content is either expanded again or added whole; any other
	 * empty multipart raises an IOException.
	 */
	public void addMultipart(MimeMultipart multipart) throws Exception{
		if (multipart.getCount()!=0){
	    	for (int i=0;i<multipart.getCount();i++){
		    	if (multipart.getBodyPart(i).getContent() instanceof MimeMultipart){
		    		addMultipart((MimeMultipart)multipart.getBodyPart(i).getContent());
		    	}else{
		    		addDataSource(multipart.getBodyPart(i).getDataHandler().getDataSource());
		    	}
	    	}
		}else{
			if (multipart instanceof SignedContent){
				SignedContent sc =(SignedContent)multipart;
				Object obj = sc.getContent();

				if (obj instanceof MimeMultipart){//not always the case
					addMultipart((MimeMultipart)obj);
				}else{
					addDataSource(sc.getDataHandler().getDataSource());
				}
			}else{
				throw new IOException("Not supported mime-type");
			}
		}
	}

	public String getContentType(){
		return getDataSource().getContentType();
	}
	public String getName(){
		return getDataSource().getName();
	}
}
