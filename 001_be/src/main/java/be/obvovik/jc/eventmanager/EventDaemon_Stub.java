/*
 * Client-side RMI proxy for EventDaemonInterface. Each method packs its arguments into an Object
 * array and hands them to the RemoteRef given to the constructor, together with a reflected Method
 * and a fixed long operation hash; the RemoteRef performs the call on the server. The Method
 * objects are looked up once in the static initializer, so a missing interface method stops class
 * loading rather than showing up at call time. Results come back as Object and are cast to the
 * declared return type. Declared exceptions pass through, while other checked ones are wrapped.
 */
package be.obvovik.jc.eventmanager;

import be.obvovik.jc.core.EventDefinition;
import be.obvovik.securitydaemon.UserCredentials;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;
import java.util.Properties;

public final class EventDaemon_Stub extends RemoteStub implements EventDaemonInterface, Remote
{
  /**
   * Class objects are cached after the first load so each name is resolved only once, even though
   * the static initializer repeats the null checks before every lookup.
   */
  static Class _eventDaemonInterfaceClass;
  static Class _userCredentialsClass;
  static Class _stringClass;
  static Class _hashtableClass;
  static Class _eventDefinitionClass;
  private static Method $method_clearStats_0;
  private static Method $method_getDaemonStatus_1;
  private static Method $method_getStats_2;
  private static Method $method_reInit_3;
  private static Method $method_runEventNow_4;
  /**
   * Kept fixed so that serialized instances of this stub deserialize against this class for as
   * long as the value stays unchanged.
   */
  private static final long serialVersionUID = 2L;
  
  /**
   * Resolves a class by name. A ClassNotFoundException becomes NoClassDefFoundError, which is an
   * Error, so it escapes the static initializer, whose catch handles only NoSuchMethodException.
   */
  static Class loadClass(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
  }
  
  /**
   * Each getMethod call must name the same parameter types the interface declares; if a signature
   * changes on either side, getMethod throws NoSuchMethodException and loading the stub fails with
   * NoSuchMethodError.
   */
  static
  {
    try
    {
	  if(_eventDaemonInterfaceClass==null) _eventDaemonInterfaceClass=loadClass("be.obvovik.jc.eventmanager.EventDaemonInterface");
      if(_userCredentialsClass==null) _userCredentialsClass=loadClass("be.obvovik.securitydaemon.UserCredentials");
      $method_clearStats_0 = _eventDaemonInterfaceClass.getMethod("clearStats", new Class[] { _userCredentialsClass });
      if(_eventDaemonInterfaceClass==null) _eventDaemonInterfaceClass=loadClass("be.obvovik.jc.eventmanager.EventDaemonInterface");
      if(_userCredentialsClass==null) _userCredentialsClass=loadClass("be.obvovik.securitydaemon.UserCredentials");
      if(_stringClass==null) _stringClass=loadClass("java.lang.String");
      $method_getDaemonStatus_1 = _eventDaemonInterfaceClass.getMethod("getDaemonStatus", new Class[] { _userCredentialsClass, _stringClass });
      if(_eventDaemonInterfaceClass==null) _eventDaemonInterfaceClass=loadClass("be.obvovik.jc.eventmanager.EventDaemonInterface");
      if(_userCredentialsClass==null) _userCredentialsClass=loadClass("be.obvovik.securitydaemon.UserCredentials");
      if(_hashtableClass==null) _hashtableClass=loadClass("java.util.Hashtable");
      $method_getStats_2 = _eventDaemonInterfaceClass.getMethod("getStats", new Class[] { _userCredentialsClass, _hashtableClass });
      if(_eventDaemonInterfaceClass==null) _eventDaemonInterfaceClass=loadClass("be.obvovik.jc.eventmanager.EventDaemonInterface");
      if(_userCredentialsClass==null) _userCredentialsClass=loadClass("be.obvovik.securitydaemon.UserCredentials");
      if(_hashtableClass==null) _hashtableClass=loadClass("java.util.Hashtable");
      $method_reInit_3 = _eventDaemonInterfaceClass.getMethod("reInit", new Class[] { _userCredentialsClass, _hashtableClass });
      if(_eventDaemonInterfaceClass==null) _eventDaemonInterfaceClass=loadClass("be.obvovik.jc.eventmanager.EventDaemonInterface");
	  if(_eventDefinitionClass==null) _eventDefinitionClass=loadClass("be.obvovik.jc.core.EventDefinition");
      $method_runEventNow_4 = _eventDaemonInterfaceClass.getMethod("runEventNow", new Class[] { _eventDefinitionClass });
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }
  
  public EventDaemon_Stub(RemoteRef paramRemoteRef)
  {
    super(paramRemoteRef);
  }
  
  public void clearStats(UserCredentials paramUserCredentials)
    throws ExceptionEventManager, RemoteException
  {
    try
    {
      // The long value is the operation hash that RemoteRef.invoke passes to the server to
      // identify the method; it must stay paired with this Method object and agree with what the
      // server expects for the same signature.
      this.ref.invoke(this, $method_clearStats_0, new Object[] { paramUserCredentials }, -4835056495539361464L);
      return;
    }
    catch (RuntimeException localRuntimeException)
    {
      // Unchecked exceptions and RemoteException are rethrown unchanged, before the generic
      // Exception clause below can catch them.
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (ExceptionEventManager localExceptionEventManager)
    {
      throw localExceptionEventManager;
    }
    catch (Exception localException)
    {
      // Any checked exception the interface does not declare for this method is wrapped in
      // UnexpectedException, which is a RemoteException, so the declared throws clause still
      // holds.
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public Properties getDaemonStatus(UserCredentials paramUserCredentials, String paramString)
    throws RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_getDaemonStatus_1, new Object[] { paramUserCredentials, paramString }, 3475153999043598560L);
      // The result arrives as Object. If the server returns another type, the cast throws
      // ClassCastException, which the RuntimeException clause rethrows unchanged.
      return (Properties)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public EventStats getStats(UserCredentials paramUserCredentials, Hashtable paramHashtable)
    throws ExceptionEventManager, RemoteException
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_getStats_2, new Object[] { paramUserCredentials, paramHashtable }, -95399843261691783L);
      return (EventStats)localObject;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (ExceptionEventManager localExceptionEventManager)
    {
      throw localExceptionEventManager;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public void reInit(UserCredentials paramUserCredentials, Hashtable paramHashtable)
    throws ExceptionEventManager, RemoteException
  {
    try
    {
      this.ref.invoke(this, $method_reInit_3, new Object[] { paramUserCredentials, paramHashtable }, -2856361455820795548L);
      return;
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (ExceptionEventManager localExceptionEventManager)
    {
      throw localExceptionEventManager;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  public int runEventNow(EventDefinition paramEventDefinition)
    throws Exception
  {
    try
    {
      Object localObject = this.ref.invoke(this, $method_runEventNow_4, new Object[] { paramEventDefinition }, 1081834117111484831L);
      // The server's int result arrives boxed as an Integer and is unboxed here; because the
      // method declares Exception, every checked exception is rethrown unchanged rather than
      // wrapped.
      return ((Integer)localObject).intValue();
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (Exception localException)
    {
      throw localException;
    }
  }
}
