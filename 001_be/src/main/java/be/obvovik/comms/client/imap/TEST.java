/*
 * Runs one IMAP script end to end from the command line. It builds a CommsClient, the IMAP plugin
 * and a shared CommsClientCfg, wires file logging and a stream persister whose callbacks come back
 * to this object, and then runs the XSL script through the client. The plugin gets its logging,
 * cfg, listener and persister before runScript is called. Afterwards the plugin's track session is
 * written out by an XML tracker; this happens even when the script failed, because that exception
 * is only printed.
 */
package be.obvovik.comms.client.imap;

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
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;

import java.io.File;

/**
 * Serves as both connection listener and stream observer, so callbacks raised during the run print
 * to standard output.
 */
public class TEST implements ConnectionListener,StreamObserverInterface
{
	public void itemProcessed(Item item) throws CommsException
	{
		System.out.println("CALLBACK:TEST-ITEM PROCESSED:" + item);
	}

	/**
	 * Prints only the running total; the chunk in data is not used here.
	 */
	public void portion(String location, String name, int bytesread, int totalbytesread, boolean isdone, byte[] data) throws CommsException
	{
		System.out.println("CALLBACK:TEST-PORTION DOWNLOAD/UPLOAD:" + totalbytesread);
	}



	public void f1()
	{
		//init cc, plugin, cfg
		CommsClient cc = new CommsClient();
		XSLTPluginImap xsltplugin = new XSLTPluginImap();
		CommsClientCfg cfg = new CommsClientCfg();
		//init logging
		LoggingPluginFile logger = new LoggingPluginFile();
		// The current time in milliseconds goes into the name, so each run writes a new log file.
		logger.set__filename("cc." + System.currentTimeMillis() + ".log");
		CfgLogging logcfg = new CfgLogging();
		logcfg.set__loglevel(7);
		logcfg.set__loggingimplementation(logger);
		be.obvovik.tools.Logging log = new Logging();
		log.get__loggingconfig().addElement(logcfg);
		if (log == null) System.out.println("Logging null");
		xsltplugin.setLogging(log);

		//init plugin
		xsltplugin.setCfg(cfg);
		xsltplugin.setListener(this);

		//init persister for download/upload
		StreamPersisterInterface persister = new SimpleStreamPersister();
		persister.setStreamObserver(this);
		// The persist directory is set on the stream persist cfg owned by cfg, and that same
		// object is then handed to the persister.
		cfg.get__streampersistcfg().set__persistdir("d:\\temp\\111");
		persister.setCfg(cfg.get__streampersistcfg());
		xsltplugin.setStreamPersister(persister);

		//run script
		File f = new File("d:\\projects\\commsclient\\level0\\imap.xsl");
		// Stops the process with status -1 before any connection is attempted if the script file
		// is absent.
		if (!f.exists())
		{
			System.out.println("File " + f.getAbsolutePath() + " doesn't exist");
			System.exit(-1);
		}
		try
		{
			cc.runScript("d:\\projects\\commsclient\\level0\\imap.xsl", xsltplugin, cfg, null, log);
		}
		catch (Exception e)
		{
			System.out.println("RUNNING COMMSCLIENT EXCEPTION:" + e.getMessage());
			e.printStackTrace();
		}

		// The track session is read from the plugin after the script has run, since the plugin's
		// connect is what fills it.
		ClientTrackerInterface tracker = new SimpleClientXMLTracker();
		ClientTrackerCfg trackcfg = new ClientTrackerCfg();
		tracker.setCfg(trackcfg);
		trackcfg.set__prefix("imap.");
		trackcfg.set__styleref(null);
		trackcfg.set__tracklocation("d:\\projects\\commsclient\\level0\\testing");;
		try
		{
			tracker.track(xsltplugin.getTrackSession());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		int uu = 11;
	}

	public static void main(String[] args)
	{
		new TEST().f1();
	}
}
