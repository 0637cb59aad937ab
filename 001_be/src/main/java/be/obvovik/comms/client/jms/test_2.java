/*
 * Writes a tracking record for a newly built XSLTPluginJMS. A SimpleClientXMLTracker is configured
 * with the relative location tracking and the jms. prefix, then asked to track the plugin's
 * session.
 */
package be.obvovik.comms.client.jms;

import be.obvovik.comms.client.ClientTrackerCfg;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.SimpleClientXMLTracker;

import java.util.Hashtable;

public class test_2 {

	public static void main(String[] args) {
		Hashtable elements = new Hashtable();
		Hashtable putelem = new Hashtable();
		Hashtable getelem = new Hashtable();
		elements.put("host", "file:////fileserver.example/temp/");
		elements.put("initialcontextfactory", "com.sun.jndi.fscontext.RefFSContextFactory");
		elements.put("connectionfactory", "MQConnectionFactory");
		putelem.put("destination","MQQUEUE");
		putelem.put("location", "c:\\visualcafexe\\projects\\comms\\xml_docs");
		putelem.put("mask", "biztalk_offers.xml");
		getelem.put("destination", "MQQUEUE");
		XSLTPluginJMS xsltplugin = new XSLTPluginJMS();
		ClientTrackerCfg clienttrackercfg = new ClientTrackerCfg();
		// The tracker configuration is filled before setCfg hands it to the tracker.
		clienttrackercfg.set__tracklocation("tracking");
		clienttrackercfg.set__prefix("jms.");
		clienttrackercfg.set__styleref(null);
		SimpleClientXMLTracker clienttracker = new SimpleClientXMLTracker();
		clienttracker.setCfg(clienttrackercfg);
		// Only CommsException is caught and printed; any other exception leaves main uncaught.
		try {
			clienttracker.track(xsltplugin.getTrackSession());
		}catch (CommsException ce) {
			System.out.println("commsexception");
			ce.printStackTrace();
		}
	
	}

}
