/*
 * Contract for storing incoming data or mail messages as files and reading them back by the names
 * the persist methods return. In SimpleStreamPersister those names are bare file names inside the
 * configured directory, and the most recent ones are kept in the Vector from
 * getLastPersistedStreams.
 */
package be.obvovik.comms.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.mail.Message;

public interface StreamPersisterInterface
{

	public String persistStream(InputStream in,Connection conn,int counter,TrackItem ti) throws CommsException;
	
	public String persistStream(Message msg,Connection conn,int counter,TrackItem ti,boolean asis) throws CommsException;
	
	public StreamPersisterCfg getCfg();
	
	public void setCfg(StreamPersisterCfg cfg);
	
	public StreamObserverInterface getStreamObserver();

	public void setStreamObserver(StreamObserverInterface o_observer);

	public Vector getLastPersistedStreams();
	
	public void readWriteStream(String streamname,OutputStream out) throws IOException;

    public InputStream getPersistedStream(String streamname);

	public String getFullStreamName(String streamname);
	

}
