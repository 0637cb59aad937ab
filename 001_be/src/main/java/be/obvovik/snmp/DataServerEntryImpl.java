package be.obvovik.snmp;

import java.io.Serializable;

public class DataServerEntryImpl
        extends DataServerEntry {
    /**
     * Location of the management daemon, resolved through SNMPManager whenever no daemon is
     * cached.
     */
    String url = "";
    /**
     * Cached remote daemon, reset to null after a RemoteException.
     */
    private be.obvovik.daemonmanager.JCManagerInterface mdaemon = null;
    
    public DataServerEntryImpl(long dataServerIndex, String managementDaemonUrl) {
        super(dataServerIndex);
        url = managementDaemonUrl;
    }
    
    /**
     * <p>get_dataServerDescription.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_dataServerDescription() {
        // A single space is returned when the daemon gives no description; otherwise the
        // parameter's toString text is encoded with the platform default charset.
        String s = " ";
        Serializable obj = getParam("jcommerce.datalayer.description");
        if (obj!=null){
            s = obj.toString();
        }
        return (s.getBytes());
    }
    
    /**
     * <p>get_dataServerHostAddress.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_dataServerHostAddress() {
        byte[] hostAddress = {0,0,0,0};
        java.io.Serializable obj = getParam("jcommerce.ManagementDaemon.hostaddress");
        if (obj!=null){
            hostAddress = (byte[])obj;
        }
        return hostAddress;
    }
    
    /**
     * <p>get_dataServerStatus.</p>
     *
     * @return an array of byte.
     */
    public byte[] get_dataServerStatus() {
        String s = " ";
        Serializable obj = getParam("jcommerce.datalayer.status");
        if (obj!=null){
            s = obj.toString();
        }
        return (s.getBytes());
    }
    
    /**
     * Resolves the daemon on first use and caches it; a RemoteException clears the cache so the
     * next call reconnects, and this call returns null.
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
    
    /**
     * <p>get_dataServerSessionsCount.</p>
     *
     * @return a long.
     */
    public long get_dataServerSessionsCount() {
        // The daemon's value is cast to Long and unboxed on return.
        Long i = new Long(0);
        java.io.Serializable obj = getParam("jcommerce.datalayer.sessioncount");
        if (obj!=null){
            i = (Long)obj;
        }
        return i;
    }
}
