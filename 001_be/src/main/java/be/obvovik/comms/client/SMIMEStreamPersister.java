package be.obvovik.comms.client;

import be.obvovik.mail.SMIMEFolder;

import iaik.security.provider.IAIK;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;
import java.security.Security;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;

/**
  * This is a SecureMime StreamPersister interface implementation.
  * The SMIMEStreamPersister is a decorator around any StreamPersisterInterface implementation.
  */
public class SMIMEStreamPersister implements StreamPersisterInterface {

	// the actual persister
	private StreamPersisterInterface internalPersister;

	/**
	 * Registers the IAIK provider only if no provider named "IAIK" is present, so building many
	 * persisters adds it once.
	 */
	public SMIMEStreamPersister() {
		// init security environment
		//---- Register IAIK security provider to use IAIK's S/MIME functionality.
		Provider iaikProvider = Security.getProvider("IAIK");
		if (iaikProvider == null) {
		   // The false argument is passed to IAIK unchanged; its effect depends on that library.
		   IAIK.addAsJDK14Provider(false);
		}
	}

	/** 
	 * Constructor
	 * @param persister the StreamPersisterInterface implementation which is decorated
	 */
	public SMIMEStreamPersister(StreamPersisterInterface persister) {
		// Runs the no-argument constructor first so the security provider is in place before any
		// message is handled.
		this();
		this.internalPersister=persister;
	}

	/**
	  * Getter of an Vector of Strings which represents the last persisted streams.
	  * This will be delegated to the internal StreamPersisterInterface implementation
	  * @return vector with the persisted stream names    
	  */
	public Vector getLastPersistedStreams() {
		// Throws NullPointerException when no inner persister was set, as do all the other
		// delegating methods.
		return internalPersister.getLastPersistedStreams();
	}

	/**
 	  * Getter for the decorated StreamPersisterInterface implementation.
	  * @return the StreamPersisterInterface implementation which is decorated
	  */
	public StreamPersisterInterface getPersister() {
		return internalPersister;
	}
	
	/**
 	  * Setter for the decorated StreamPersisterInterface implementation.
	  * @param streampersister the StreamPersisterInterface implementation which is decorated
	  */
	public void setPersister(StreamPersisterInterface streampersister) {
		this.internalPersister = streampersister;
	}
		
	/**
	  * Reading the InputStream that represents the stream and saves it to ...
	  * This will be delegated to the internal StreamPersisterInterface implementation
	  * @param in the inputstream that will be stored
	  * @param conn the Connection class that contains all the settings for a connection type
	  * @param counter the index of if there was more then 1 file retrieved
	  * @param ti the tracker that gets information about the streamtransport
	  * @return a string with the local persisted location
	  */
	public String persistStream(InputStream in, Connection conn, int counter, TrackItem ti) throws CommsException {
		// pass it back as is
		return internalPersister.persistStream(in,conn,counter,ti);
	}
	
	/**
	  * Reading the InputStream that represents the stream and saves it to ...
	  * This will be delegated to the internal StreamPersisterInterface implementation
	  * @param msg the messageInputStream that will be stored
	  * @param conn the Connection class that contains all the settings for a connection type
	  * @param counter the index of if there was more then 1 file retrieved
	  * @param ti the tracker that gets information about the streamtransport
	  * @param storeasis should we normally store it (true) or store the body (false)
	  * @return a string with the local persisted location
	  */
	public String persistStream(javax.mail.Message msg, Connection conn, int counter, TrackItem ti, boolean storeasis) throws CommsException{
		// based on storeasis we try to keep the structure as is or we try to decompose
		// the structure into smaller parts
		if (storeasis) {
			// Messages stored as is skip all S/MIME handling and go straight to the inner
			// persister.
			return internalPersister.persistStream(msg, conn, counter, ti, storeasis);
		}
		SMIMEFolder smimeFolder = new SMIMEFolder();
		// get settings
		Hashtable settsprops = conn.getSettings().get__props();
		// Requires a GetPrms under "getparams" in the settings props; if it is missing this throws
		// NullPointerException, and a value of another type throws ClassCastException.
		Hashtable h = ((GetPrms)settsprops.get("getparams")).get__params();
		String privkeypasswd = (String)h.get("privkeypasswd");
		String privkeyfilename = (String)h.get("privkeyfilename");
		String signercertfilename = (String)h.get("signercertfilename");
		Session mailsession = (Session)settsprops.get("mailsession");
		// 1 = no smime processing, 2 = verify, 3 = decrypt, 4 = decrypt and verify
		int smimetype = 1;
		// A missing smimetype leaves type 1, so the message passes through unchanged; matching
		// ignores case.
		String smimeTypeName = (String) h.get("smimetype");
		if (smimeTypeName != null) {
			if (smimeTypeName.equalsIgnoreCase("verify")) {smimetype = 2;}
			else if (smimeTypeName.equalsIgnoreCase("decrypt")) {smimetype = 3;}
			else if (smimeTypeName.equalsIgnoreCase("decrypt_and_verify")) {smimetype = 4;}
			else throw new CommsException("Error parsing SMIME message: Invalid smimetype '" 
							+ smimeTypeName + "', should be [" +
							"verify" + "|" + "decrypt" + "|" + "decrypt_and_verify" + "]",
					0, "SMIMEStreamPersister", "persistStream", null);
		}
		Message newmsg = null;
		try {
			switch (smimetype) {
				// Any of these key or certificate values may be null when absent from the params.
				case 2 : {newmsg = smimeFolder.verify(msg, mailsession, signercertfilename); break;}
				case 3 : {newmsg = smimeFolder.decrypt(msg, mailsession, privkeyfilename, privkeypasswd); break;}
				case 4 : {newmsg = smimeFolder.decryptAndVerify(msg, mailsession, privkeyfilename, privkeypasswd, signercertfilename); break;}
				// Type 1 hands the original message on unchanged.
				default : {newmsg = msg; break;}
			}
		} catch (MessagingException e) {
			// Each failure is wrapped in a CommsException with code 0 and the cause kept, so
			// callers see a single exception type.
			throw new CommsException("error parsing SMIME message:" + e.getMessage(),
					0, "SMIMEStreamPersister", "persistStream", e);
		} catch (IOException ioe) {
			throw new CommsException("IOException during parsing SMIME message:" + ioe.getMessage(),
					0, "SMIMEStreamPersister", "persistStream", ioe);
		} catch (SecurityException se) {
			throw new CommsException("SecurityException during parsing SMIME message:" + se.getMessage(),
					0, "SMIMEStreamPersister", "persistStream", se);
		}
		// just pass it back
		return internalPersister.persistStream(newmsg, conn, counter, ti, storeasis);
	}
	
	/**
 	  * Getter for the StreamPersisterCfg of the internal StreamPersisterInterface.
	  * @return the StreamPersisterCfg  
	  */	
	public StreamPersisterCfg getCfg() {
		return internalPersister.getCfg();
	}
	
	/**
 	  * Setter for the StreamPersisterCfg of the internal StreamPersisterInterface.
	  * @param cfg the StreamPersisterCfg  
	  */	
	public void setCfg(StreamPersisterCfg cfg) {
		internalPersister.setCfg(cfg);
	}
	
	/**
 	  * Getter for the StreamObserverInterface of the internal StreamPersisterInterface.
	  * @return the StreamObserverInterface  
	  */	
	public StreamObserverInterface getStreamObserver() {
		return internalPersister.getStreamObserver();
	}
	
	/**
 	  * Setter for the StreamObserverInterface of the internal StreamPersisterInterface.
	  * @param observer the StreamObserverInterface  
	  */	
	public void setStreamObserver(StreamObserverInterface observer ) {
		internalPersister.setStreamObserver(observer);
	}

	/**
	 * Passed straight to the inner persister; no S/MIME handling is done when reading back.
	 */
	public void readWriteStream(String streamname, OutputStream out) throws IOException{
		internalPersister.readWriteStream(streamname, out);
	}
	
	public InputStream getPersistedStream(String streamname){
		return internalPersister.getPersistedStream(streamname);
	}
	
	public String getFullStreamName(String streamname) {
		return internalPersister.getFullStreamName(streamname);
	}
}
