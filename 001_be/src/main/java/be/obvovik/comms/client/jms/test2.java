/*
 * Runs a JMS transfer from the command line. f1 connects an XSLTPluginJMS and a
 * SimpleStreamPersister to one shared CommsClientCfg, and registers this object as both the
 * plugin's connection listener and the persister's stream observer. It then runs the jms.xsl
 * script through CommsClient and hands the plugin's track session to a SimpleClientXMLTracker.
 * main calls f1 and then prints the threads still alive.
 */
package be.obvovik.comms.client.jms;

import be.obvovik.comms.client.ClientTrackerCfg;
import be.obvovik.comms.client.ClientTrackerInterface;
import be.obvovik.comms.client.CommsClient;
import be.obvovik.comms.client.CommsClientCfg;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.ConnectionListener;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.SimpleClientXMLTracker;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamObserverInterface;
import be.obvovik.comms.client.StreamPersisterInterface;
import be.obvovik.tools.Logging;

public class test2 implements ConnectionListener, StreamObserverInterface{
	public void itemProcessed(Item item) throws CommsException {
		System.out.println("CALLBACK:TEST-ITEM PROCESSED:"+item);
	}
	/**
	 * Received portions are ignored here; only finished items are reported, through itemProcessed.
	 */
	public void portion(String transferid, String element, int bytesreceived,
				int totalbytesreceived, boolean finished, byte[] buffer)
				throws CommsException {}
	public void f1() {
		CommsClient cc = new CommsClient();
		XSLTPluginJMS xsltplugin = new XSLTPluginJMS();
		CommsClientCfg cfg = new CommsClientCfg();
		xsltplugin.setCfg(cfg);
		
		xsltplugin.setListener(this);
		
		StreamPersisterInterface persister = new SimpleStreamPersister();
		persister.setStreamObserver(this);
		// The persist directory is set on the config before the persister receives it through
		// setCfg.
		cfg.get__streampersistcfg().set__persistdir("c:\\temp\\");
		persister.setCfg(cfg.get__streampersistcfg());
		
		xsltplugin.setStreamPersister(persister);
		
		
		try {
			Logging.getDefault("jmslogging.xml");
			cc.runScript("jms.xsl" , xsltplugin, cfg, null, xsltplugin.logging);
		}catch (Exception e) {
			System.out.println("RUNNING COMMSCLIENT EXCEPTION:"+e.getMessage());
			e.printStackTrace();
		}
		
		ClientTrackerInterface tracker = new SimpleClientXMLTracker();
		ClientTrackerCfg trackcfg = new ClientTrackerCfg();
		tracker.setCfg(trackcfg);
		trackcfg.set__prefix("jms.");
		trackcfg.set__styleref(null);
		trackcfg.set__tracklocation("c:\\visualcafexe\\projects\\commsclient\\tracking");
		try {
			tracker.track(xsltplugin.getTrackSession());
		}catch (Exception e) {
			e.printStackTrace();
		}
		int uu = 11;
	}

	public static void main(String[] args) {
		new test2().f1();
		
		// list the threads still alive after the run
		Thread tt[] = new Thread[Thread.activeCount()];
		Thread.enumerate(tt);
		 for (int i=0;i<tt.length;i++) {
			 // enumerate fills at most tt.length slots, and threads that ended after activeCount
			 // was read leave trailing nulls, which this check skips.
			 if (tt[i]!=null)
			 	 System.out.println("T-;"+tt[i].toString());
		 }
		 
	}
}
