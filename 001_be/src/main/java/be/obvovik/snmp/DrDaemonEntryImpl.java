package be.obvovik.snmp;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DrDaemonEntryImpl
        extends DrDaemonEntry {
    /**
     * Location of the management daemon, resolved through SNMPManager whenever no daemon is
     * cached.
     */
    String url = "";
    /**
     * Cached remote daemon, reset to null after a RemoteException.
     */
    private be.obvovik.daemonmanager.JCManagerInterface mdaemon = null;
    
    public DrDaemonEntryImpl(long drdaemonIndex, String managementUrl) {
        super(drdaemonIndex);
        url = managementUrl;
    }
    
    /**
     * <p>get_drdaemonDescription.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_drdaemonDescription() {
        // A single space is returned when the daemon gives no description.
        String s = " ";
        Serializable obj = getParam("jcommerce.drdaemon.description");
        if (obj!=null){
            s = obj.toString();
        }
        return (s.getBytes());
    }
    
    /**
     * <p>get_drdaemonHostAddress.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_drdaemonHostAddress() {
        byte[] hostAddress = {0,0,0,0};
        Serializable obj = getParam("jcommerce.ManagementDaemon.hostaddress");
        if (obj!=null){
            hostAddress = (byte[])obj;
        }
        return hostAddress;
    }
    
    /**
     * <p>get_drdaemonStatus.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_drdaemonStatus() {
        String s = " ";
        Serializable obj = getParam("jcommerce.drdaemon.status");
        if (obj!=null){
            s = obj.toString();
        }
        return (s.getBytes());
    }
    
    /**
     * <p>get_drCountIn5Minutes.</p>
     *
     * @return a long.
     */
    public long get_drCountIn5Minutes(){        
        // Counts start times across every action, not one action as in ActionsEntryImpl. With now
        // at 1,000,000 ms the window starts at 700,000, so the lists {650,000, 710,000} and
        // {720,000} give 2.
        long now = System.currentTimeMillis();
        long timedelta = (now - (5 * 60 * 1000));
        long started = 0L;
        
        Serializable obj = getParam("jcommerce.drdaemon.allactions");        
        if (obj!=null){
            Hashtable stats = (Hashtable)obj;
            Enumeration iterator = stats.keys();
            while (iterator.hasMoreElements()) {
                String key = (String) iterator.nextElement();
                // Each key maps to a Vector of Long start times in milliseconds.
                Vector vstat = (Vector)stats.get(key);
                for (int i=0; i<vstat.size(); i++){
                    Long start = (Long) vstat.elementAt(i);
                    if (start.longValue() >= timedelta) {
                        started++;
                    }
                }
            }
        }
        return started;
    }
    
    /**
     * Resolves the daemon on first use and caches it; a RemoteException clears the cache so the
     * next call reconnects, and this call returns null.
     */
    public Serializable getParam(String param) {
        if (mdaemon==null){
            mdaemon = be.obvovik.snmp.SNMPManager.getMDaemon(url);
        }
        
        if (mdaemon!=null){
            try {
                return mdaemon.getStatParameter(param);
            } catch (java.rmi.RemoteException e) {
                mdaemon = null;
            }
        }
        return null;
    }
}
