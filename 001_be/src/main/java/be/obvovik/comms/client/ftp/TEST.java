/*
 * Runs the script "ftp.xsl" through an FTP XSLT plugin as a manual test, then writes the plugin's
 * tracking session to disk and prints the script's result. The plugin and the stream persister
 * share one CommsClientCfg. The persister reports progress back to this object through the two
 * callbacks.
 */
package be.obvovik.comms.client.ftp;

import be.obvovik.comms.client.ClientTrackerCfg;
import be.obvovik.comms.client.CommsClient;
import be.obvovik.comms.client.CommsClientCfg;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.ConnectionListener;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.SimpleClientXMLTracker;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamObserverInterface;
import be.obvovik.comms.client.StreamPersisterInterface;
import be.obvovik.comms.client.XSLTPluginBaseCfg;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;

import org.w3c.dom.Document;

public class TEST implements ConnectionListener, StreamObserverInterface {

	public static void main (String [] sa) {
		TEST t = new TEST();
		t.test1();
	}

	public TEST() {
	}

	public void itemProcessed(Item item) throws CommsException {
		System.out.println (new StringBuffer().append("CALLBACK:TEST-ITEM PROCESSED:").append(item).toString());
	}

	/**
	 * Prints one dot for each transferred portion, giving a simple progress line on the console.
	 */
	public void portion(String dir, String key, int portionsize, int totalsize, boolean isdone, byte[] portion) throws CommsException {
		System.out.print (".");
	}

	private void test1 () {
		CommsClient cc = new CommsClient();
		String ftpscript = "ftp.xsl";

		Document source = null;
		LoggingPluginFile logger = new LoggingPluginFile();
		// The file name carries the current time in milliseconds, so each run writes a new log
		// file under the "logging" directory.
		logger.set__filename( new StringBuffer().append("logging\\ftp.").append(System.currentTimeMillis()).append(".log").toString());
		CfgLogging cfg = new CfgLogging();
		cfg.set__loglevel(7);
		cfg.set__loggingimplementation(logger);
		Logging logobj = new Logging(); logobj.get__loggingconfig().addElement(cfg);
		XSLTPluginBaseCfg xsltplugincfg = new XSLTPluginBaseCfg();
		xsltplugincfg.set__putexception(false); xsltplugincfg.set__getexception(false);
		CommsClientCfg cccfg = new CommsClientCfg();
		cccfg.get__streampersistcfg().set__persistdir("persist");
	    cccfg.set__plugincfg(xsltplugincfg);
    	StreamPersisterInterface persister = new SimpleStreamPersister();
    	// The persister sends portions to portion() on this object and takes its settings from the
    	// shared configuration, with "persist" as its directory.
    	persister.setStreamObserver((StreamObserverInterface)this);
    	persister.setCfg(cccfg.get__streampersistcfg());
		XSLTPluginFTP xsltplugin = new XSLTPluginFTP();
		xsltplugin.setStreamPersister(persister);
        xsltplugin.setLogging (logobj);
        xsltplugin.setCfg     (cccfg);

		// If runScript throws, i keeps this starting value, and the final line prints it.
		int i=666;
		try {
			System.out.println ("Starting script ...");
			long l1 = System.currentTimeMillis();
	        // Passes no source document, so the script runs with only the plugin, configuration
	        // and logging given here.
	        i = cc.runScript (ftpscript,xsltplugin,cccfg,source,logobj);
			long l2 = System.currentTimeMillis();
			System.out.println (new StringBuffer().append("Executing script took ").append(l2-l1).append(" ms.").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println ("Creating tracker configuration ...");
		ClientTrackerCfg clienttrackercfg = new ClientTrackerCfg();
		clienttrackercfg.set__tracklocation("tracking");
		clienttrackercfg.set__prefix(new StringBuffer().append("ftp.").toString());
		clienttrackercfg.set__styleref(null);

		try {
			System.out.println ("Creating tracker ...");
			SimpleClientXMLTracker clienttracker = new SimpleClientXMLTracker();
			clienttracker.setCfg(clienttrackercfg);
			long l1 = System.currentTimeMillis();
			System.out.println ("Writing tracker ...");
			// Has to come after runScript, because it writes whatever session the plugin holds
			// after the run. A failure here is printed and does not stop the result line.
			try {clienttracker.track(xsltplugin.getTrackSession() );}catch (Exception e) {e.printStackTrace();}
			long l2 = System.currentTimeMillis();
			System.out.println (new StringBuffer().append("Writing track information took ").append(l2-l1).append(" ms.").toString());
		} catch (Throwable t) {
			t.printStackTrace();
		}
		System.out.println (new StringBuffer().append("Result:").append(i).toString());
	}
  
}
