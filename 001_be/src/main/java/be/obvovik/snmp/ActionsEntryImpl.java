/*
 * Serves one row of the actions table with live values fetched from a management daemon over RMI,
 * in place of the fields inherited from ActionsEntry. Each getter calls getParam, which reaches
 * the daemon at the management URL. The row's index selects a name from the daemon's list of
 * monitored actions, and that name then selects start times from the daemon's table of all
 * actions.
 */
package be.obvovik.snmp;

import java.util.Hashtable;
import java.util.Vector;

public class ActionsEntryImpl
extends ActionsEntry
{
    /**
     * Management daemon location passed to SNMPManager.getMDaemon each time a connection is
     * needed.
     */
    String url = "";
    /**
     * Cached remote daemon; null until first use and after a remote failure.
     */
    private be.obvovik.daemonmanager.JCManagerInterface mdaemon = null;
    
    public ActionsEntryImpl(long actionIndex, String managementUrl) {
        super(actionIndex);
        url = managementUrl;
    }
    
    /**
     * <p>get_actionDescription.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_actionDescription() {
        String[] monitoredActions = (String[])getParam("jcommerce.drdaemon.monitoredactions");
        // Row indexes are 1-based, so index 3 reads monitoredActions[2]; an index past the end of
        // the list falls back to the inherited empty description.
        if ((monitoredActions!=null)&&(monitoredActions.length >= actionIndex)){
            // Get the action name
            String actionName = monitoredActions[(int)actionIndex - 1];
            return actionName.getBytes();
        } else {
            return this.actionDescription;
        }
    }
    /**
     * <p>get_actionHostAddress.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_actionHostAddress() {
        byte[] hostAddress = {0,0,0,0};
        java.io.Serializable obj = getParam("jcommerce.ManagementDaemon.hostaddress");
        if (obj!=null){
            hostAddress = (byte[])obj;
        }
        return hostAddress;
    }
    
    /**
     * <p>get_actionCountIn5Minutes.</p>
     *
     * @return a long.
     */
    public long get_actionCountIn5Minutes(){
        long count = 0;
        long now = System.currentTimeMillis();
        // Start of a five-minute window: with now at 1,000,000 ms this is 700,000, so start times
        // 650,000 and 720,000 give a count of 1.
        long timedelta = now - (5 * 60 * 1000);
        
        String[] monitoredActions = (String[])getParam("jcommerce.drdaemon.monitoredactions");
        Hashtable allActions = (Hashtable)getParam("jcommerce.drdaemon.allactions");
        
        if ((monitoredActions!=null)&&(monitoredActions.length >= actionIndex)&&(allActions!=null)){
            String actionName = monitoredActions[(int)actionIndex-1];
            
            // Each action name maps to a Vector of Long start times in milliseconds; a missing or
            // empty list gives 0.
            Vector actions = (Vector)allActions.get(actionName);
            if ((actions!=null)&&(actions.size() > 0)){
                for (int i=0; i<actions.size(); i++){
                    long startTime = (Long) actions.elementAt(i);
                    if (startTime >= timedelta) {
                        count++;
                    }
                }
            }
        }
        return count;
    }
    
    /**
     * Resolves the daemon on first use and caches it. A RemoteException drops the cache so the
     * next call resolves it again, and this call returns null, which every getter treats as no
     * data.
     */
    public java.io.Serializable getParam(String param) {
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
