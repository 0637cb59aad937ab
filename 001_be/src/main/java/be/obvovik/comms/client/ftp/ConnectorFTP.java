package be.obvovik.comms.client.ftp;

import be.obvovik.comms.client.ClientTrackerCfg;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.ConnectionSettings;
import be.obvovik.comms.client.Connector;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.ListPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.SimpleClientXMLTracker;
import be.obvovik.comms.client.TrackSession;
import be.obvovik.comms.client.ftp.driver.JFTPDriverClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;

import java.util.Hashtable;
import java.util.Vector;

public class ConnectorFTP implements Connector {
	
	public static final String VERSION = "1.0.000 (08/04/2002)";

	//keep a copy of the current tracking object
	private transient TrackSession current_tracksession = null;
    
	private transient Logging logger = null;

	/**
	 * Constructor
	 */
	public ConnectorFTP() {    
	}
    
	public ConnectorFTP(Logging l) {    
		logger = l;
	}
    
	/**
	 * getTrackSession given away for reporting
	 * either this method or method connect should be checked synchronized if used !
	 */
	public TrackSession getTrackSession() {
		// Returns only the session of the latest connect call. A later connect replaces it even if
		// that connect then fails.
		return current_tracksession;
	}
    
	/**
	 * Create a new connection to an FTP server and login with the given parameters 
	 */
	public Connection connect(ConnectionPrms connparams) throws CommsException {

		// The session id and the start time come from two separate clock reads, so they can differ
		// by a millisecond.
		long id = System.currentTimeMillis();
		long now = System.currentTimeMillis();
		TrackSession ts = new TrackSession();
		ts.starttime = now;
		ts.sessionid = id;
		ts.username = connparams.get__username();
        
		//get the commtrace
		if (logger != null) {
			Vector v_logging = logger.get__loggingconfig();          
			// Only the first LoggingPluginFile configuration supplies the trace file name. Other
			// logging plugins are skipped.
			if (v_logging.size() > 0) {
				CfgLogging cfg_tmp = null;
				boolean f_found = false;
				for (int i = 0; i < v_logging.size() && !f_found; i++) {
					cfg_tmp = (CfgLogging) v_logging.elementAt(i);
					//get the implementation, if LoggingPluginFile, get the logfile
					if((cfg_tmp.get__loggingimplementation()) instanceof LoggingPluginFile) {
						LoggingPluginFile logplugin = (LoggingPluginFile) cfg_tmp.get__loggingimplementation();
						String logfile = logplugin.get__filename();
						//save the name of commstracefile
						ts.commstracefile = logfile;
						f_found = true;
					}
				}
			}
		}
        
		// The session is published before connecting, so getTrackSession returns it even when
		// connect throws.
		current_tracksession = ts;

		ConnectionFTP conn = null;
		JFTPDriverClient jftpclient = null;

		// parameters for login
		String username = "";
		String password = "";
        
		// parameters for connection
		String ftpserver = "";
		int ftpport = 21;
        
		// parameters for client
		String listparser = "";
        
		// returncode
		int code = 0;
        
		// retrieve connection parameters
		username = connparams.get__username();
		password = connparams.get__password();
		ftpserver = connparams.get__hostname();
		ftpport = connparams.get__port();
		//track -commstrace
		ts.hostname = "ftp://" + ftpserver + ":" +ftpport;
		listparser = connparams.get__dirlistingparser();
        
		// create ftpdriverclient
		jftpclient = new JFTPDriverClient(ftpserver, ftpport,logger);
		// The listing parser name selects how the server's directory listings are parsed.
		jftpclient.myFTPServerType.setGeneralType(listparser);
        
		// connect the client to the server
		code = jftpclient.connectFTPServer();
        
		// 10 is the client's connect-success code. Any other code is thrown as a CommsException
		// that carries that code.
		if (code == JFTPDriverClient.CONNECTED) {
			conn = new ConnectionFTP();
			//set client
			conn.setClient(jftpclient);
			//if anonymous, no username is given : ""
			if (username != null && username.length() > 0) {
				// log on user with given strings
				// 30 is the login-success code. On failure, also when user throws for a refused
				// logon, the connected client is disconnected before the throw.
				try {
					code = conn.user(connparams);
				} finally {
					if (code != JFTPDriverClient.USER_LOGGED_ON) {
						try {
							conn.disconnect();
						} catch (Exception ignore) {
						}
					}
				}
				if (code != JFTPDriverClient.USER_LOGGED_ON) {
					String msg = "Failed to log on user '" + username + "'.";
					int errcode = code;
					String errloc1 = this.getClass().getName();
					String errloc2 = "connect(ConnectionPrms)";
					Exception e = null;
					CommsException ce = new CommsException(msg,errcode,errloc1,errloc2,e);
					throw ce;            
				} else {
					// Reads the working directory after login. Its return code is ignored.
					jftpclient.getWorkingDirectory();
				}
			}
			// connection to ftp-server is OK
			// 	now create a holder for the connection parameters(=settings, not the connection itself)
			ConnectionSettings connsets = new ConnectionSettings();
			connsets.set__connprms(connparams);
			connsets.set__connecttime(now);
            // now create the result
			conn.setId(id);
			conn.setTrackSession(ts);
			conn.setSettings(connsets);
            
			return conn;
		}
        
		String msg = "Failed to open a connection to \'ftp://" +
		ftpserver +
		":" +
		ftpport +
		"\'.";
		int errcode = code;
		String errloc1 = this.getClass().getName();
		String errloc2 = "connect(ConnectionPrms)";
		Exception e = null;
		CommsException ce = new CommsException(msg,errcode,errloc1,errloc2,e);
		throw ce;
	}
    
	
	public static void main(String[] args) {
		ConnectorFTP c = new ConnectorFTP();
		ConnectionPrms connparams = new ConnectionPrms();
		//config prms;
		connparams.set__hostname("ftphost.example");
		connparams.set__port(21);
		connparams.set__username("ftpuser");
		connparams.set__password("");
		connparams.set__dirlistingparser("NT");
		
		try {
			Connection conn = c.connect(connparams);
			
			ListPrms listparams = new ListPrms();
			Hashtable h_extra_list = new Hashtable();
			h_extra_list.put(ConstantsFTP.P_ADDEXTRADIR, "true");
			listparams.set__params(h_extra_list);
			listparams.set__remotemask("");
			
			GetPrms getparams = new GetPrms();
			getparams.set__remotelocation("");
			getparams.set__remotemask("*");
			
			PutPrms putparams = new PutPrms();
			putparams.set__locallocation("D:\\temp\\");
			putparams.set__remotelocation("test");
			putparams.set__localmask("*");
			ItemList itemlist_put = conn.putItems(putparams);
			Tools.dumpList(itemlist_put);			
			conn.logoff();
			conn.disconnect();			
			
			ClientTrackerCfg clienttrackercfg = new ClientTrackerCfg();
			clienttrackercfg.set__tracklocation("tracking");
			clienttrackercfg.set__prefix("ftp.");
			clienttrackercfg.set__styleref(null);
			SimpleClientXMLTracker clienttracker = new SimpleClientXMLTracker();
			clienttracker.setCfg(clienttrackercfg);
			clienttracker.track(c.getTrackSession());
		} catch (CommsException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}    

}
