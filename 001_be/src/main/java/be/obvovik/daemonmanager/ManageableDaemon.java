package be.obvovik.daemonmanager;

import be.obvovik.securitydaemon.UserCredentials;

import java.rmi.RemoteException;
import java.util.Hashtable;

public interface ManageableDaemon
{
   //generic interface to start/stop/reload daemons

   public static final int ACTION_STOP=1;
   /**
    * Values match JCManagerInterface.ACTION_*, so manageSubDaemon can hand its action straight to
    * manage.
    */
   public static final int ACTION_START=2;
   public static final int ACTION_RELOAD=3;
      
   /**
    * PRE: none
    * POST: executes the action (start/stop/reload) needed
    * and returns a hashtable containing execution information.
    */
   
   public Hashtable manage(int action,UserCredentials credentials,Hashtable options) throws RemoteException,ExceptionJCMgmnt;
 
   
}
