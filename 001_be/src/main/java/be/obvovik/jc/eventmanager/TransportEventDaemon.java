package be.obvovik.jc.eventmanager;

import be.obvovik.jc.core.EventDefinition;
import be.obvovik.securitydaemon.UserCredentials;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Lightweight serializable stand-in for an EventDaemon.
 * Used to compare 2 EventDaemon instances by pool index and creation time;
 * the interface methods must never be called on it.
 */
public class TransportEventDaemon implements EventDaemonInterface, Serializable {

  /**
   * -1 for both fields marks an instance that was never set; two such instances compare equal.
   */
  private int          poolindex        = -1;
  private long         creationtime     = -1;

//-------------------------------------------------------------------------
// SETTERS
//-------------------------------------------------------------------------

  /** stores the current millis since 1970 as creation time */
  public void setCreationTime() { creationtime = System.currentTimeMillis(); }

  /** sets the internal pool index */
  public void setPoolIndex(int index) { poolindex = index; }



//-------------------------------------------------------------------------
// Interface implementation
//-------------------------------------------------------------------------
  /**
   * 2 instances are equal if pool index and creation time match
   */
  public boolean equals(Object obj) {
         if (!(obj instanceof TransportEventDaemon)) return false;
         if (this.poolindex != ((TransportEventDaemon) obj).poolindex
        ||   this.creationtime != ((TransportEventDaemon) obj).creationtime  ) return false;
         return true;
  }

  public int hashCode() {
         return 31 * poolindex + (int) (creationtime ^ (creationtime >>> 32));
  }

  public void reInit( UserCredentials usercredentials ,
              Hashtable props) throws RemoteException, ExceptionEventManager {
    // Stubs only print and return neutral values, null or -1; callers receive no exception.
    System.err.println("Should never be called");
        return;
  }

  public int runEventNow( EventDefinition eventdefinition) throws Exception {
    System.err.println("Should never be called");
        return -1;
  }

  public void shutDown(UserCredentials usercredentials,String clientname,String source) throws RemoteException {
    System.err.println("Should never be called");
        return;
  }

  public Properties getDaemonStatus(UserCredentials usercredentials,String dataset) throws RemoteException {
    System.err.println("Should never be called");
        return null;
  }


  public EventStats getStats( UserCredentials usercredentials ,
                              Hashtable props) throws RemoteException, ExceptionEventManager {
    System.err.println("Should never be called");
        return null;
  }

  public void clearStats(UserCredentials usercredentials) throws RemoteException, ExceptionEventManager {
    System.err.println("Should never be called");
        return;
  }

}  // TransportEventDaemon
