/*
 * Holds one RMI stub for the document router daemon and asks it to reload its data. connect looks
 * the stub up at settings.tmp_serverurl, or keeps the current stub when the URL is unchanged.
 * reload then calls that stub, so connect must run first on the same instance. Every failure from
 * the lookup or the remote call reaches the caller as an IllegalArgumentException whose message
 * carries the URL.
 */
package be.obvovik.comms.server.actions;

import be.obvovik.docrouter.DocRouterException;

/**
 * DRWebSession actions
 */
public class ActionJCWebQueryDrWebSession {
	public final static String VERSION = "1.0.001 (20/02/2002)";

	public String getVersion() {
		return ActionJCWebQueryDrWebSession.VERSION;
	}

	/**
	 * Starts null, so the first connect always does a lookup; reload on a null stub fails with a
	 * NullPointerException that its last catch wraps.
	 */
	private be.obvovik.docrouter.DRDaemonInterface daemon = null;
	public String serverurl = "";
	private String last_serverurl = "%%";

	public void connect(ActionJCWebQuerySettings settings,boolean forceconnect) throws IllegalArgumentException{
		if (forceconnect==false && daemon!=null && last_serverurl.length()>0 && last_serverurl.equals(settings.tmp_serverurl)){
			// re-use
			System.out.println("Using cached connection");
		}else{
			be.obvovik.docrouter.DRDaemonInterface xdaemon=null;
			// Cleared before the lookup, so after a failed lookup serverurl stays empty while
			// daemon and last_serverurl keep their earlier values.
			serverurl = "";
			String xserverurl = settings.tmp_serverurl;
			try {
				System.out.println("CONNECT DOCROUTERDAEMON:" + xserverurl);
				xdaemon=(be.obvovik.docrouter.DRDaemonInterface)java.rmi.Naming.lookup(xserverurl);
				daemon=xdaemon;
				serverurl=xserverurl;
				last_serverurl=settings.tmp_serverurl;
				System.out.println("CONNECT DOCROUTERDAEMON END !");
			}catch(java.rmi.RemoteException e){
				throw new IllegalArgumentException("ERROR:RemoteException caught looking up Document Router Daemon:"+xserverurl+":"+e.getMessage());
			}catch(Exception ee){
				throw new IllegalArgumentException("ERROR:Exception caught looking up Document Router Daemon:"+xserverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
			}
		}
	}

      public void reload(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	try {
	    daemon.reloadData(settings.usercredentials, null);
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught reloading Document Router Daemon:"+serverurl+":"+e.getMessage());
	}catch(DocRouterException de){
	    throw new IllegalArgumentException("ERROR:DocRouterException caught reloading Document Router Daemon:"+serverurl+":"+de.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught looking up Document Router Daemon:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
      }
}
