/*
 * Holds one RMI stub for the JC event daemon and asks it to reinitialise. connect resolves the
 * stub from settings.tmp_serverurl through the RMI registry and logs to standard output either
 * way. It reuses the current stub when the URL matches the last successful lookup and forceconnect
 * is false. reload then calls reInit with the user's credentials, so connect must precede it.
 * Failures are rethrown as IllegalArgumentException carrying the URL.
 */
package be.obvovik.comms.server.actions;

/**
 * EventWebSession actions
 */
public class ActionJCWebQueryEventWebSession {
	public final static String VERSION = "1.0.002 (20/02/2002)";

	public String getVersion() {
		return ActionJCWebQueryEventWebSession.VERSION;
	}

	private be.obvovik.jc.eventmanager.EventDaemonInterface daemon = null;
	public String serverurl = "";
	private String last_serverurl = "%%";

	public void connect(ActionJCWebQuerySettings settings,boolean forceconnect) throws IllegalArgumentException{
		if (forceconnect==false && daemon!=null && last_serverurl.length()>0 && last_serverurl.equals(settings.tmp_serverurl)){
			// re-use
			System.out.println("Using cached connection");
		}else{
			be.obvovik.jc.eventmanager.EventDaemonInterface xdaemon=null;
			serverurl = "";
			String xserverurl = settings.tmp_serverurl;
			try {
				System.out.println("CONNECT JCEVENTDAEMON:" + xserverurl);
				// Naming.lookup also throws NotBoundException and MalformedURLException, and a
				// stub of another type makes the cast throw ClassCastException; the second catch
				// wraps these with their class name.
				xdaemon=(be.obvovik.jc.eventmanager.EventDaemonInterface)java.rmi.Naming.lookup(xserverurl);
				daemon=xdaemon;
				serverurl=xserverurl;
				last_serverurl=settings.tmp_serverurl;
				System.out.println("CONNECT JCEVENTDAEMON END !");
			}catch(java.rmi.RemoteException e){
				throw new IllegalArgumentException("ERROR:RemoteException caught looking up JC EventDaemon:"+xserverurl+":"+e.getMessage());
			}catch(Exception ee){
				throw new IllegalArgumentException("ERROR:Exception caught looking up JC EventDaemon:"+xserverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
			}
		}
	}

      public void reload(ActionJCWebQuerySettings settings) throws IllegalArgumentException{
	try {
	// reload everything
	    daemon.reInit(settings.usercredentials, null);
	}catch(java.rmi.RemoteException e){
	    throw new IllegalArgumentException("ERROR:RemoteException caught reloading JC EventDaemon:"+serverurl+":"+e.getMessage());
	}catch(be.obvovik.jc.eventmanager.ExceptionEventManager eem){
	    throw new IllegalArgumentException("ERROR:ExceptionEventManager caught reloading JC EventDaemon:"+serverurl+":"+eem.getMessage());
	}catch(Exception ee){
	    throw new IllegalArgumentException("ERROR:Exception caught looking up JC EventDaemon:"+serverurl+":"+ee.getClass().getName()+":"+ee.getMessage());
	}
      }
}
