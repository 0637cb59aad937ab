package be.obvovik.snmp;

import be.obvovik.daemonmanager.JCManagerInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Event entry whose values are read from a management daemon.
 */
public class EventsEntryImpl extends EventsEntry
{
    
    /**
     * Management daemon URL used to look up the daemon lazily.
     */
    String url = "";
    
    /**
     * Cached daemon reference; reset to null after a RemoteException so the next call looks it up
     * again.
     */
    private  JCManagerInterface mdaemon = null;
    
    
    /**
     *  Constructor for the EventsEntryImpl object
     *
     * @param  eventIndex             index of this row
     * @param  managementDaemonUrl    URL of the management daemon
     */
    public EventsEntryImpl(long eventIndex, String managementDaemonUrl)
    {
        
        // The index is 1-based; it selects monitored[eventIndex - 1] below.
        super(eventIndex);
        url = managementDaemonUrl;
    }
    
    
    /**
     *  Gets the eventDescription attribute of the EventsEntry object
     *
     * @return    The eventDescription value
     */
    public byte[] get_eventDescription()
    {
        
        String[] monitored = (String[])getParam("jcommerce.EventDaemon.monitoredevents");
        // Checking length >= eventIndex keeps index eventIndex - 1 in range; an index of 0 or less
        // would still be out of range.
        if(monitored != null && monitored.length >= eventIndex)
        {
            String jname = monitored[(int)eventIndex - 1];
            return jname.getBytes();
        }
        // The inherited empty description is used when the daemon or the entry is unavailable.
        return eventDescription;
    }
    
    
    /**
     *  Gets the eventHostAddress attribute of the EventsEntry object
     *
     * @return    The eventHostAddress value
     */
    public byte[] get_eventHostAddress()
    {
        
        byte[] address = new byte[]{0, 0, 0, 0};
        
        Serializable obj = getParam("jcommerce.ManagementDaemon.hostaddress");
        if(obj != null)
            address = (byte[]) obj;
        
        return address;
    }
    
    
    /**
     *  Gets the eventStatus attribute of the EventsEntry object
     *
     * @return    The eventStatus value
     */
    public byte[] get_eventStatus()
    {
        // Running is reported only when this event's name is in the daemon's running list; every
        // failure reads as Not running.
        Vector v = (Vector)getParam("jcommerce.EventDaemon.runningevents");
        String[] monitored = (String[])getParam("jcommerce.EventDaemon.monitoredevents");
        if(monitored != null && monitored.length >= eventIndex && v!=null)
        {
            String jname = monitored[(int)eventIndex - 1];
            
            if(v.contains(jname))
            {
                return "Running".getBytes();
            }
        }
        return "Not running".getBytes();
    }
    
    
    /**
     *  Gets the startCountIn5Minutes attribute of the EventsEntryImpl object
     *
     * @return    The startCountIn5Minutes value
     */
    public long get_startCountIn5Minutes()
    {
        long count = 0;
        // Window is the last 5 minutes (300000 ms) before this call.
        long t = (new Date()).getTime();
        t = t-(5*60*1000);
        long timedelta = t;
        String[] monitored = (String[])getParam("jcommerce.EventDaemon.monitoredevents");
        Hashtable h = (Hashtable)getParam("jcommerce.JobDaemon.allevents"); //Vectors of long[]
        if(monitored != null && monitored.length >= eventIndex && h!=null)
        {
            String jname = monitored[(int)eventIndex - 1];
            // Events are keyed by name; an unknown name yields no records and a count of 0.
            Vector v = (Vector)h.get(jname);
            Vector savev = new Vector();
            if(v !=null && v.size()>0)
            {
                for(int i =0; i<v.size();i++)
                {
                    long[] stat = (long[])v.elementAt(i);
                    // Index 0 is the timestamp and index 1 the start flag (1 for a start).
                    if(stat[0] >= timedelta && stat[1] == 1)
                    {
                        count +=1;
                    }
                }
            }
        }
        return count;
    }
    
    
    /**
     *  Gets the stopCountIn5Minutes attribute of the EventsEntryImpl object
     *
     * @return    The stopCountIn5Minutes value
     */
    public long get_stopCountIn5Minutes()
    {
        long count = 0;
        long t = (new Date()).getTime();
        t = t-(5*60*1000);
        long timedelta = t;
        String[] monitored = (String[])getParam("jcommerce.EventDaemon.monitoredevents");
        // The daemon is asked twice here, so the two values may come from different moments.
        Hashtable h = (Hashtable)getParam("jcommerce.JobDaemon.allevents"); //Vectors of long[]
        if(monitored != null && monitored.length >= eventIndex && h!=null)
        {
            String jname = monitored[(int)eventIndex - 1];
            Vector v = (Vector)h.get(jname); //Vector of long[]
            Vector savev = new Vector();
            if(v !=null && v.size()>0)
            {
                for(int i =0; i<v.size();i++)
                {
                    long[] stat = (long[])v.elementAt(i);
                    // Flag 0 marks a stop within the window.
                    if(stat[0] >= timedelta && stat[1] == 0)
                    {
                        count +=1;
                    }
                }
            }
        }
        return count;
    }
    
    
    /**
     *  Gets the param attribute of the EventsEntryImpl object
     *
     * @param  param  name of the statistics parameter
     * @return        The param value
     */
    public Serializable getParam(String param)
    {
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
                return null;
            }
            
        }
        return null;
    }
}
