/*
 * Client-side RMI proxy for the database daemon: each interface method packs its arguments into an
 * Object array, forwards them through the inherited RemoteRef to the remote object, and casts the
 * result to the declared type. The static initializer resolves one reflective Method per remote
 * operation when the class loads, and every call reuses that Method with a fixed hash that the RMI
 * runtime uses to select the operation on the server. Unchecked exceptions, RemoteException and
 * exceptions the interface declares are passed through unchanged. Any other checked exception
 * arrives wrapped in UnexpectedException.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.securitydaemon.UserCredentials;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;
import java.util.Properties;

public final class DatabaseDaemon_Stub extends RemoteStub implements DBDaemonInterface, Remote {
   private static final long serialVersionUID = 2L;
   /**
    * Method handles filled once by the static initializer and read only by the matching remote
    * call; if that initializer throws, the class cannot be used at all.
    */
   private static Method $method_Logon_0;
   private static Method $method_clearStats_1;
   private static Method $method_getCfgDBDaemon_2;
   private static Method $method_getDaemonStatus_3;
   private static Method $method_getDatabaseMapping_4;
   private static Method $method_getDatasetNames_5;
   private static Method $method_getPhysicalDBConnector_6;
   private static Method $method_getStats_7;
   // lazily resolved class references used to look up the remote methods
   static Class class$be$netbase$jc$dbmanager$DBDaemonInterface;
   static Class class$be$netbase$securitydaemon$UserCredentials;
   static Class class$java$lang$String;
   static Class class$be$netbase$jc$dbmanager$RootInterface;
   static Class class$java$util$Hashtable;

   static {
      // Each lookup names the exact parameter types of the interface method, in order: Long.TYPE
      // stands for the primitive long of getPhysicalDBConnector, and an empty Class array matches
      // methods without parameters. If the interface lacks any one of these signatures, the
      // NoSuchMethodException becomes NoSuchMethodError, so loading this class fails rather than
      // the first call.
      try {
         // The conditional expressions fill each cached Class field on first use, so later lookups
         // in this block reuse the same Class object instead of calling class$ again; Logon takes
         // credentials plus two strings.
         $method_Logon_0 = (class$be$netbase$jc$dbmanager$DBDaemonInterface != null ? class$be$netbase$jc$dbmanager$DBDaemonInterface : (class$be$netbase$jc$dbmanager$DBDaemonInterface = class$("be.obvovik.jc.dbmanager.DBDaemonInterface"))).getMethod("Logon", new Class[]{class$be$netbase$securitydaemon$UserCredentials != null ? class$be$netbase$securitydaemon$UserCredentials : (class$be$netbase$securitydaemon$UserCredentials = class$("be.obvovik.securitydaemon.UserCredentials")), class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")), class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))});
         $method_clearStats_1 = (class$be$netbase$jc$dbmanager$DBDaemonInterface != null ? class$be$netbase$jc$dbmanager$DBDaemonInterface : (class$be$netbase$jc$dbmanager$DBDaemonInterface = class$("be.obvovik.jc.dbmanager.DBDaemonInterface"))).getMethod("clearStats", new Class[]{class$be$netbase$securitydaemon$UserCredentials != null ? class$be$netbase$securitydaemon$UserCredentials : (class$be$netbase$securitydaemon$UserCredentials = class$("be.obvovik.securitydaemon.UserCredentials"))});
         $method_getCfgDBDaemon_2 = (class$be$netbase$jc$dbmanager$DBDaemonInterface != null ? class$be$netbase$jc$dbmanager$DBDaemonInterface : (class$be$netbase$jc$dbmanager$DBDaemonInterface = class$("be.obvovik.jc.dbmanager.DBDaemonInterface"))).getMethod("getCfgDBDaemon", new Class[0]);
         $method_getDaemonStatus_3 = (class$be$netbase$jc$dbmanager$DBDaemonInterface != null ? class$be$netbase$jc$dbmanager$DBDaemonInterface : (class$be$netbase$jc$dbmanager$DBDaemonInterface = class$("be.obvovik.jc.dbmanager.DBDaemonInterface"))).getMethod("getDaemonStatus", new Class[]{class$be$netbase$securitydaemon$UserCredentials != null ? class$be$netbase$securitydaemon$UserCredentials : (class$be$netbase$securitydaemon$UserCredentials = class$("be.obvovik.securitydaemon.UserCredentials")), class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))});
         $method_getDatabaseMapping_4 = (class$be$netbase$jc$dbmanager$DBDaemonInterface != null ? class$be$netbase$jc$dbmanager$DBDaemonInterface : (class$be$netbase$jc$dbmanager$DBDaemonInterface = class$("be.obvovik.jc.dbmanager.DBDaemonInterface"))).getMethod("getDatabaseMapping", new Class[]{class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))});
         $method_getDatasetNames_5 = (class$be$netbase$jc$dbmanager$DBDaemonInterface != null ? class$be$netbase$jc$dbmanager$DBDaemonInterface : (class$be$netbase$jc$dbmanager$DBDaemonInterface = class$("be.obvovik.jc.dbmanager.DBDaemonInterface"))).getMethod("getDatasetNames", new Class[0]);
         $method_getPhysicalDBConnector_6 = (class$be$netbase$jc$dbmanager$DBDaemonInterface != null ? class$be$netbase$jc$dbmanager$DBDaemonInterface : (class$be$netbase$jc$dbmanager$DBDaemonInterface = class$("be.obvovik.jc.dbmanager.DBDaemonInterface"))).getMethod("getPhysicalDBConnector", new Class[]{class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")), class$be$netbase$jc$dbmanager$RootInterface != null ? class$be$netbase$jc$dbmanager$RootInterface : (class$be$netbase$jc$dbmanager$RootInterface = class$("be.obvovik.jc.dbmanager.RootInterface")), Long.TYPE});
         $method_getStats_7 = (class$be$netbase$jc$dbmanager$DBDaemonInterface != null ? class$be$netbase$jc$dbmanager$DBDaemonInterface : (class$be$netbase$jc$dbmanager$DBDaemonInterface = class$("be.obvovik.jc.dbmanager.DBDaemonInterface"))).getMethod("getStats", new Class[]{class$be$netbase$securitydaemon$UserCredentials != null ? class$be$netbase$securitydaemon$UserCredentials : (class$be$netbase$securitydaemon$UserCredentials = class$("be.obvovik.securitydaemon.UserCredentials")), class$java$util$Hashtable != null ? class$java$util$Hashtable : (class$java$util$Hashtable = class$("java.util.Hashtable"))});
      } catch (NoSuchMethodException e) {
         throw new NoSuchMethodError("stub class initialization failed");
      }
   }

   /**
    * The RemoteRef carries the server endpoint, and every call below goes through it as this.ref.
    */
   public DatabaseDaemon_Stub(RemoteRef ref) {
      super(ref);
   }

   public DBSessionInterface Logon(UserCredentials credentials, String arg1, String arg2) throws ExceptionLogon, RemoteException {
      try {
         // The long argument is the method hash that identifies this signature to the server-side
         // dispatcher, so it belongs to exactly this name and parameter list; a null result casts
         // to null.
         return (DBSessionInterface)this.ref.invoke(this, $method_Logon_0, new Object[]{credentials, arg1, arg2}, 8156754534152273136L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ExceptionLogon e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   /**
    * Resolves a class by name for the static initializer; a missing class becomes
    * NoClassDefFoundError, an Error, so it propagates out of the static block, which catches only
    * NoSuchMethodException.
    */
   static Class class$(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }

   public void clearStats(UserCredentials credentials) throws ExceptionDBManager, RemoteException {
      try {
         // No value comes back, so the invoke result is ignored; ExceptionDBManager raised on the
         // server reaches the caller unchanged.
         this.ref.invoke(this, $method_clearStats_1, new Object[]{credentials}, -4835056495539361464L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ExceptionDBManager e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public CfgDBDaemon getCfgDBDaemon() throws RemoteException {
      try {
         // A null argument array is passed because the method takes no parameters.
         return (CfgDBDaemon)this.ref.invoke(this, $method_getCfgDBDaemon_2, (Object[])null, 1314947963886738495L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public Properties getDaemonStatus(UserCredentials credentials, String arg1) throws RemoteException {
      try {
         // Only RuntimeException and RemoteException pass through here, since this call declares
         // no application exception.
         return (Properties)this.ref.invoke(this, $method_getDaemonStatus_3, new Object[]{credentials, arg1}, 3475153999043598560L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public DatasetInterface getDatabaseMapping(String arg1) throws RemoteException {
      try {
         // A result of another type makes the cast throw ClassCastException inside the try, and it
         // leaves through the RuntimeException clause unchanged.
         return (DatasetInterface)this.ref.invoke(this, $method_getDatabaseMapping_4, new Object[]{arg1}, 815702938994021160L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public String[] getDatasetNames() throws RemoteException {
      try {
         return (String[])this.ref.invoke(this, $method_getDatasetNames_5, (Object[])null, 5422785779095037569L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public Object getPhysicalDBConnector(String arg1, RootInterface root, long arg3) throws ExceptionDBSessionPoolSize, RemoteException {
      try {
         // The primitive long is boxed into a Long because invoke takes an Object array; the
         // result is returned uncast as Object, so the caller must cast it to the connector type
         // it expects.
         return this.ref.invoke(this, $method_getPhysicalDBConnector_6, new Object[]{arg1, root, new Long(arg3)}, 958611502972361508L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ExceptionDBSessionPoolSize e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public DbStats getStats(UserCredentials credentials, Hashtable hashtable) throws ExceptionDBManager, RemoteException {
      try {
         // The Hashtable is Serializable rather than Remote, so RMI sends the server a copy and
         // changes made there do not appear in the caller's table; the statistics come back as a
         // DbStats.
         return (DbStats)this.ref.invoke(this, $method_getStats_7, new Object[]{credentials, hashtable}, -795318583621424522L);
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (ExceptionDBManager e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }
}
