package be.obvovik.jc.dbmanager;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote interface used for getting info about existing persistent objects
 * in the database without using the actual objects themselves.
 */

public interface DBObjectInfoInterface extends Remote {

   //////////////////////////////////////////////////////////////////
   /*
    * The Get methods for the object implementation.
    */
   //////////////////////////////////////////////////////////////////

   public String getName() throws RemoteException;
   /**
    * Unlike DBObjectInfo, this interface returns the object id as a long, so an implementation
    * backed by DBObjectInfo must widen the int value.
    */
   public String getClassName() throws RemoteException;
   public String getGroupName() throws RemoteException;
   public String getDatasetName() throws RemoteException;
   public long getObjectId() throws RemoteException;
   public long getTimeStamp() throws RemoteException;
   /**
    * Callers should read this as the way to reach the object in the database, since the interface
    * never hands out the object itself.
    */
   public DBReference getDBReference() throws RemoteException;


}    //    end interface DBObjectInfoInterface
