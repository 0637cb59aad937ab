package be.obvovik.snmp;

import be.obvovik.daemonmanager.JCManagerInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Event daemon entry whose values are read from a management daemon.
 */
public class EventDaemonEntryImpl extends EventDaemonEntry
{
     /**
      * Management daemon URL given to SNMPManager.getMDaemon when a daemon reference is needed.
      */
     String url = "";
    /**
     * Cached daemon reference; null until the first getParam call and cleared again after a
     * RemoteException.
     */
    private  JCManagerInterface mdaemon = null;     
    
    public EventDaemonEntryImpl(long jobdaemonIndex, String managementDaemonUrl)
    {
        
        // The superclass constructor appends the index to the row instance, so the row's OID
        // suffix is jobdaemonIndex.
        super(jobdaemonIndex);
        url = managementDaemonUrl;
    }
    
    
    /**
     *  Gets the eventdaemonDescription attribute of the EventDaemonEntry object
     *
     * @return            The eventdaemonDescription value
     */
    public byte[] get_eventdaemonDescription()
    {
        // A single space, not an empty string, is returned when the daemon gives no description.
        String s = " ";
		Serializable obj = getParam("jcommerce.EventDaemon.description");        
        if(obj != null)
        {
            s = obj.toString();
            
        }
        
        // Encoded with the platform default charset.
        return s.getBytes();
    }
    
    
    /**
     *  Gets the eventdaemonHostAddress attribute of the EventDaemonEntry object
     *
     * @return            The eventdaemonHostAddress value
     */
    public byte[] get_eventdaemonHostAddress()
    {
        byte[] address = new byte[]{0, 0, 0, 0};
        
        Serializable obj = getParam("jcommerce.ManagementDaemon.hostaddress" );
        
        // The daemon is expected to hand back a raw byte array here; any other type throws
        // ClassCastException.
        if(obj != null)
            address = (byte[]) obj;
        
        return address;
    }
    
    
    /**
     *  Gets the eventdaemonStatus attribute of the EventDaemonEntry object
     *
     * @return            The eventdaemonStatus value
     */
    public byte[] get_eventdaemonStatus()
    {
        
        String s = " ";
		Serializable obj = getParam("jcommerce.EventDaemon.status");
        
        if(obj != null)
        {
            s = obj.toString();
            
        }
        
        return s.getBytes();
    }
    
    
    /**
     *  Counts the event starts of the last 5 minutes.
     *
     * @return            The startedEventsCountIn5Minutes value
     */
    public long get_startedEventsCountIn5Minutes()
    {
        // The window is the last 300000 ms, so an event stamped exactly now minus 300000 still
        // counts.
        long t = (new Date()).getTime();
        t = t-(5*60*1000);
        long timedelta = t;
        Serializable obj =  getParam("jcommerce.JobDaemon.allevents");
        long startedjobs = 0;
        if(obj != null)
        {
            
            // Each key maps to a Vector of long[] where index 0 is a timestamp in ms and index 1
            // is 1 for a start and 0 for a stop.
            Hashtable rstat = (Hashtable) obj; //contains Vectors of long[]
            for(Enumeration statiter =rstat.keys(); statiter.hasMoreElements(); )
            {
                String key = (String)statiter.nextElement();
                Vector vstat = (Vector)rstat.get(key);//Vector of long[]
                for(int i =0; i<vstat.size(); i++)
                {
                    long[] stat = (long[])vstat.elementAt(i);
                    // Only starts (flag 1) within the window are counted, summed over every key in
                    // the table.
                    if(stat[0] >= timedelta && stat[1] == 1)
                    {
                        startedjobs += 1;
                    }
                    
                }
            }
        }
        
        return startedjobs;
        
        
        
    }
    
    
    /**
     * Returns the named statistic from the management daemon, or null when no daemon is reachable
     * or the remote call fails.
     */
    public Serializable getParam(String param)
    {
        // The daemon is looked up lazily, so each call retries after an earlier failure.
        if(mdaemon == null)
            mdaemon = SNMPManager.getMDaemon(url);
        
        if(mdaemon!=null)
        {
            try
            {
                return mdaemon.getStatParameter(param);
                
            }
            catch(RemoteException e)
            {
                // look the daemon up again on the next call
                mdaemon = null;
            }
            
        }
        return null;
    }
    
    
    /**
     *  Counts the event stops of the last 5 minutes.
     *
     * @return            The stoppedEventsCountIn5Minutes value
     */
    public long get_stoppedEventsCountIn5Minutes()
    {
        // Same 5-minute window as the start count, measured from the time of this call.
        long t = (new Date()).getTime();
        t = t-(5*60*1000);
        long timedelta = t;
        Serializable obj =  getParam("jcommerce.JobDaemon.allevents");
        long startedjobs = 0;
        if(obj != null)
        {
            Hashtable rstat = (Hashtable) obj; //contains Vectors of long[]
            for(Enumeration statiter =rstat.keys(); statiter.hasMoreElements(); )
            {
                String key = (String)statiter.nextElement();
                
                Vector vstat = (Vector)rstat.get(key);//Vector of long[]
                for(int i =0; i<vstat.size(); i++)
                {
                    long[] stat = (long[])vstat.elementAt(i);
                    // Flag 0 marks a stop; despite the variable name, this counts stops.
                    if(stat[0] >= timedelta && stat[1] == 0)
                    {
                        startedjobs += 1;
                    }
                }
            }
        }
        
        return startedjobs;
        
    }
}
