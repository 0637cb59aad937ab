package be.obvovik.snmp;

import be.obvovik.daemonmanager.JCManagerInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Job daemon entry whose values are read from a management daemon.
 */
public class JobDaemonEntryImpl extends JobDaemonEntry
{
    /**
     * Management daemon URL used for the lazy lookup in getParam.
     */
    String url = "";
    
    /**
     * Cached daemon reference; cleared after a RemoteException so the next call looks it up again.
     */
    private  JCManagerInterface mdaemon = null;
    
    /**
     *  Constructor for the JobDaemonEntryImpl object
     *
     * @param  jobdaemonIndex         index of this row
     * @param  managementDaemonUrl    URL of the management daemon
     */
    public JobDaemonEntryImpl(long jobdaemonIndex, String managementDaemonUrl)
    {
        
        super(jobdaemonIndex);
        url = managementDaemonUrl;
    }
    
    
    /**
     *  Gets the jobdaemonDescription attribute of the JobDaemonEntry object
     *
     * @return            The jobdaemonDescription value
     */
    public byte[] get_jobdaemonDescription()
    {
        // A single space is sent when the daemon gives no description.
        String s = " ";
        Serializable obj = getParam("jcommerce.JobDaemon.description");
        if(obj != null)
        {
            s = obj.toString();
            
        }
        
        return s.getBytes();
    }
    
    
    /**
     *  Gets the jobdaemonHostAddress attribute of the JobDaemonEntry object
     *
     * @return            The jobdaemonHostAddress value
     */
    public byte[] get_jobdaemonHostAddress()
    {
        
        byte[] address = new byte[]{0, 0, 0, 0};
        
        Serializable obj = getParam("jcommerce.ManagementDaemon.hostaddress" );
        
        // The daemon must return a byte array here, otherwise ClassCastException.
        if(obj != null)
            address = (byte[]) obj;
        
        return address;
    }
    
    
    /**
     *  Gets the activeJobCount attribute of the JobDaemonEntry object
     *
     * @return            The activeJobCount value
     */
    public long get_activeJobCount()
    {
        
        // Defaults to 0 when the daemon is unreachable; a non-Long value throws
        // ClassCastException.
        Long i = new Long(0);
        
        Serializable obj =  getParam("jcommerce.JobDaemon.activejobcount");
        if(obj != null)
            i = (Long) obj;
        
        return i.longValue();
    }
    
    
    /**
     *  Gets the startedJobCountIn5Minutes attribute of the JobDaemonEntryImpl object
     *
     * @return    The startedJobCountIn5Minutes value
     */
    public long get_startedJobCountIn5Minutes()
    {
        // Window covers the 300000 ms before this call.
        long t = (new Date()).getTime();
        t = t - (5 * 60 * 1000);
        long timedelta = t;
        Serializable obj =  getParam("jcommerce.JobDaemon.alljobs");
        long startedjobs = 0;
        if(obj != null)
        {
            // Job records differ from event records: index 1 is the timestamp and index 2 the
            // start flag.
            Hashtable rstat = (Hashtable) obj; //contains Vectors of long[]
            for(Enumeration statiter = rstat.keys(); statiter.hasMoreElements(); )
            {
                String key = (String) statiter.nextElement();
                
                Vector vstat = (Vector) rstat.get(key);//Vector of long[]
                for(int i = 0; i < vstat.size(); i++)
                {
                    long[] stat = (long[]) vstat.elementAt(i);
                    // Counts starts (flag 1) in the window across every job key.
                    if(stat[1] >= timedelta && stat[2] == 1)
                    {
                        startedjobs += 1;
                    }
                    
                }
            }
        }
        
        return startedjobs;
    }
    
    
    /**
     *  Gets the jobdaemonStatus attribute of the JobDaemonEntry object
     *
     * @return            The jobdaemonStatus value
     */
    public byte[] get_jobdaemonStatus()
    {
        
        String s = " ";
        Serializable obj = getParam("jcommerce.JobDaemon.status");
        
        if(obj != null)
        {
            s = obj.toString();
            
        }
        
        return s.getBytes();
    }
    
    
    /**
     *  Gets the param attribute of the JobDaemonEntryImpl object
     *
     * @param  param  name of the statistics parameter
     * @return        The param value
     */
    public Serializable getParam(String param)
    {
        // Lazy lookup, retried on every call while no daemon has been found.
        if(mdaemon == null)
            mdaemon = SNMPManager.getMDaemon(url);
        
        if(mdaemon != null)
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
    
    
    /**
     *  Gets the stoppedErrorJobCountIn5Minutes attribute of the JobDaemonEntryImpl object
     *
     * @return    The stoppedErrorJobCountIn5Minutes value
     */
    public long get_stoppedErrorJobCountIn5Minutes()
    {
        // Same 5-minute window as the start count.
        long t = (new Date()).getTime();
        t = t - (5 * 60 * 1000);
        long timedelta = t;
        Serializable obj =  getParam("jcommerce.JobDaemon.alljobs");
        long jobsc = 0;
        if(obj != null)
        {
            Hashtable rstat = (Hashtable) obj; //contains Vectors of long[]
            for(Enumeration statiter = rstat.keys(); statiter.hasMoreElements(); )
            {
                String key = (String) statiter.nextElement();
                
                Vector vstat = (Vector) rstat.get(key);//Vector of long[]
                for(int i = 0; i < vstat.size(); i++)
                {
                    long[] stat = (long[]) vstat.elementAt(i);
                    // A stop (flag 0) with a nonzero value at index 3 is counted as an error stop.
                    if(stat[1] >= timedelta && stat[2] == 0 && stat[3] != 0)
                    {
                        jobsc += 1;
                    }
                    
                }
            }
        }
        
        return jobsc;
    }
    
    
    /**
     *  Gets the stoppedOkJobCountIn5Minutes attribute of the JobDaemonEntryImpl object
     *
     * @return    The stoppedOkJobCountIn5Minutes value
     */
    public long get_stoppedOkJobCountIn5Minutes()
    {
        
        long t = (new Date()).getTime();
        t = t - (5 * 60 * 1000);
        long timedelta = t;
        Serializable obj =  getParam("jcommerce.JobDaemon.alljobs");
        long jobsc = 0;
        if(obj != null)
        {
            Hashtable rstat = (Hashtable) obj; //contains Vectors of long[]
            for(Enumeration statiter = rstat.keys(); statiter.hasMoreElements(); )
            {
                String key = (String) statiter.nextElement();
                
                Vector vstat = (Vector) rstat.get(key);//Vector of long[]
                for(int i = 0; i < vstat.size(); i++)
                {
                    long[] stat = (long[]) vstat.elementAt(i);
                    // A stop with index 3 equal to 0 is counted as a successful stop; together
                    // with the error count this covers every stop.
                    if(stat[1] >= timedelta && stat[2] == 0 && stat[3] == 0)
                    {
                        jobsc += 1;
                    }
                    
                }
            }
        }
        
        return jobsc;
    }
}
