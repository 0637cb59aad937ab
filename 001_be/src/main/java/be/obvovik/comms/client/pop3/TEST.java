/*
 * Runs one POP3 session end to end and then records what happened. It wires a POP3 plugin, a
 * shared client configuration and a file-based stream persister together, and runs an XSL script
 * through the comms client. Afterwards it hands the plugin's track session to an XML tracker. The
 * class registers itself as both connection listener and stream observer, and prints each callback
 * to standard output.
 */
package be.obvovik.comms.client.pop3;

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

public class TEST implements ConnectionListener, StreamObserverInterface {
	public void itemProcessed(Item itme) throws CommsException {
		System.out.println("CALLBACK:TEST-ITEM PROCESSED:" + itme);
	}
	/**
	 * The callback prints only the total size, so every portion of one item prints the same
	 * number.
	 */
	public void portion(String _location, String _itemid, int _datasizesofar, 
			int _datasizetotal, boolean _isfinished, byte[] _portion) throws CommsException{
				System.out.println("CALLBACK:TEST-PORTION DOWNLOAD/UPLOAD:" + 
						_datasizetotal);
	}
	public void f1() {
		CommsClient cc = new CommsClient();
		XSLTPluginPop3 xsltplugin = new XSLTPluginPop3();
		CommsClientCfg cfg = new CommsClientCfg();
		
		// The plugin gets the whole cfg object, while the persister gets only its nested
		// stream-persist section, which is given its directory first.
		xsltplugin.setCfg(cfg);
		
		xsltplugin.setListener(this);
		StreamPersisterInterface persister = new SimpleStreamPersister();
		persister.setStreamObserver(this);
		cfg.get__streampersistcfg().set__persistdir("c:\\temp");
		persister.setCfg(cfg.get__streampersistcfg());
		xsltplugin.setStreamPersister(persister);
		try {
			// Any exception is only printed, so the tracking step below runs even when the script
			// failed.
			cc.runScript("pop3.xsl", xsltplugin, cfg, null, null);
		}catch (Exception e) {
			System.out.println("RUNNING COMMSCLIENT EXCEPTION:" + e.getMessage());
			e.printStackTrace();
		}

		ClientTrackerInterface tracker = new SimpleClientXMLTracker();
		ClientTrackerCfg trackcfg = new ClientTrackerCfg();
		
		// The prefix, style reference and location are set on the same trackcfg object after it is
		// handed to the tracker.
		tracker.setCfg(trackcfg);
		trackcfg.set__prefix("pop3.");
		trackcfg.set__styleref(null);
		trackcfg.set__tracklocation("c:\\visualcafexe\\projects\\commsclient\\tracking");
		
		try {
			// This reads the track session the plugin holds after the script run.
			tracker.track(xsltplugin.getTrackSession());
		}catch (Exception e) {
			e.printStackTrace();
		}

		int uu = 11;
	}

	public static void main(String[] args) {
		new TEST().f1();
	}
}
