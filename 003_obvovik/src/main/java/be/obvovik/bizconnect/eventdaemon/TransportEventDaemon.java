package be.obvovik.bizconnect.eventdaemon;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Transport stand-in for an event daemon; identified by pool index and creation time.
 * Its interface methods are not meant to be called.
 */
public class TransportEventDaemon implements EventDaemonInterface, Serializable {

   private int poolindex = -1;
   private long creationtime = -1;

   public void setCreationTime() { this.creationtime = System.currentTimeMillis(); }

   public void setPoolIndex(int i) { this.poolindex = i; }

   /**
    * Identity is pool index plus creation time, so two instances from the same slot created at
    * different moments differ; a non-TransportEventDaemon argument throws ClassCastException;
    * hashCode uses the same two fields.
    */
   public boolean equals(Object o) {
      if ((this.poolindex == ((TransportEventDaemon)o).poolindex) &&
          (this.creationtime == ((TransportEventDaemon)o).creationtime)) return true;
      return false;
   }

   public int hashCode() { return 31 * this.poolindex + (int)(this.creationtime ^ (this.creationtime >>> 32)); }

   public void systemExit(String requester, Hashtable props) throws RemoteException, Exception {
      System.err.println("Should never be called");
   }


   /**
    * Returns -1 and only prints a notice; no event is run.
    */
   public int runEventNow(EventDefinition event) throws Exception {
      System.err.println("Should never be called");
      return -1;
   }


   public void reInit(String username, String password, Hashtable props, boolean trustedlogon) throws RemoteException, ExceptionEventManager {
      System.err.println("Should never be called");
   }



   public void shutDown(String username, String password, String clientname, String source) throws RemoteException {
      System.err.println("Should never be called");
   }


   public Properties getDaemonStatus(String username, String password, String dataset) throws RemoteException {
      System.err.println("Should never be called");
      return null;
   }


   public EventStats getStats(String username, String password, int depth) throws RemoteException, ExceptionEventManager {
      System.err.println("Should never be called");
      return null;
   }


   public void clearStats(String username, String password) throws RemoteException, ExceptionEventManager {
      System.err.println("Should never be called");
   }



}
