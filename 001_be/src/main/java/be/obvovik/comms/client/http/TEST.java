/*
 * Runs the "http.xsl" script through a CommsClient with an XSLTPluginHttp plugin, then writes the
 * plugin's track session out with an XML tracker. One CommsClientCfg is shared: the plugin gets it
 * first, and the stream persister is given its nested persist config after the persist directory
 * is set on it. This object is registered both as the plugin's connection listener and as the
 * persister's stream observer, so it receives both kinds of callback printed below.
 */
package be.obvovik.comms.client.http;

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

public class TEST implements ConnectionListener,StreamObserverInterface
{
    /**
     * Called once for each item the plugin has finished; it only prints the item.
     */
    public void itemProcessed(Item item) throws CommsException
    {
        System.out.println("CALLBACK:TEST-ITEM PROCESSED:"+item);
    }


    /**
     * Called for each chunk moved during a transfer; only the running total is printed, and the
     * chunk data is ignored.
     */
    public void portion(String location,String name, int bytesread, int totalbytesread, boolean isdone, byte[] data) throws CommsException
    {
        System.out.println("CALLBACK:TEST-PORTION DOWNLOAD/UPLOAD:"+totalbytesread);
    }

    public void f1()
    {
        CommsClient cc=new CommsClient();
        XSLTPluginHttp xsltplugin=new XSLTPluginHttp();
        CommsClientCfg cfg=new CommsClientCfg();
        xsltplugin.setCfg(cfg);
        xsltplugin.setListener(this);
        StreamPersisterInterface persister=new SimpleStreamPersister();
        persister.setStreamObserver(this);

        cfg.get__streampersistcfg().set__persistdir("f:\\temp");
        persister.setCfg(cfg.get__streampersistcfg());
        xsltplugin.setStreamPersister(persister);

        try {
            // Any failure of the script run is printed, and the tracking step below still runs.
            cc.runScript("http.xsl",xsltplugin,cfg,null,null);
        }
        catch (Exception e) {
            System.out.println("RUNNING COMMSCLIENT EXCEPTION:"+e.getMessage());
            e.printStackTrace();
        }

        ClientTrackerInterface tracker=new SimpleClientXMLTracker();
        ClientTrackerCfg trackcfg=new ClientTrackerCfg();
        tracker.setCfg(trackcfg);
        // The "http." prefix and the track location are set on trackcfg after it was passed to
        // setCfg, so the tracker must read them from the same object when track is called.
        trackcfg.set__prefix("http.");
        trackcfg.set__styleref(null);
        trackcfg.set__tracklocation("f:\\temp");
        try {
            tracker.track(xsltplugin.getTrackSession());
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        int uu=11;
    }

    public static void main(String[] args)
    {
        new TEST().f1();
    }

}
