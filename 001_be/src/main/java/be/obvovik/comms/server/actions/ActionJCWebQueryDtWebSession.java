/*
 * Holds one RMI stub for the document tracker daemon and asks it to commit track sessions. connect
 * looks the stub up at settings.tmp_serverurl unless a stub exists, forceconnect is false and the
 * URL equals the one last connected. commitTracks then uses that stub. Lookup and remote failures
 * are rethrown as IllegalArgumentException with the URL in the message.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.doctracker.DocTrackerException;

/**
 * DTWebSession actions
 */
public class ActionJCWebQueryDtWebSession {
	public final static String VERSION = "1.0.001 (20/02/2002)";

	public String getVersion() {
		return ActionJCWebQueryDtWebSession.VERSION;
	}

	private be.obvovik.doctracker.DTDaemonInterface daemon = null;
	public String serverurl = "";
	private String last_serverurl = "%%";

	public void connect(ActionJCWebQuerySettings settings,boolean forceconnect) throws IllegalArgumentException{
		// Reuse needs all four tests to pass: no forced reconnect, a stub already present, and a
		// non-empty last URL equal to the requested one; a lookup that throws leaves
		// last_serverurl unchanged.
		if (forceconnect==false && daemon!=null && last_serverurl.length()>0 && last_serverurl.equals(settings.tmp_serverurl)){
			// re-use
		}else{
			be.obvovik.doctracker.DTDaemonInterface xdaemon=null;
			serverurl = "";
			String xserverurl = settings.tmp_serverurl;
			try {
				xdaemon=(be.obvovik.doctracker.DTDaemonInterface)java.rmi.Naming.lookup(xserverurl);
				daemon=xdaemon;
				serverurl=xserverurl;
				last_serverurl=settings.tmp_serverurl;
			}catch(java.rmi.RemoteException e){
				throw new IllegalArgumentException("ERROR:RemoteException caught looking up Document Tracker Daemon:"+xserverurl+":"+e.getMessage());
			}catch(Exception ee){
				throw new IllegalArgumentException("ERROR:Exception caught looking up Document Tracker Daemon:"+xserverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
			}
		}
	}

      /**
       * Needs a prior connect on this instance; on a null stub the NullPointerException is wrapped
       * by the last catch like any other failure.
       */
      public void commitTracks(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	try {
	    daemon.commitTracks(true);
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught while flushing track sessions:"+serverurl+":"+e.getMessage());
	}catch(DocTrackerException de){
	    throw new IllegalArgumentException("ERROR:DocTrackerException caught while flushing track sessions:"+serverurl+":"+de.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught while flushing track sessions:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
      }
}
