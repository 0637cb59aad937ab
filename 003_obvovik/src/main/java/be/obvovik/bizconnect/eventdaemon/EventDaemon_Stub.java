/*
 * Client-side RMI proxy for EventDaemonInterface. Each of its four remote calls packs its
 * arguments into an Object array and passes them, with a cached reflective Method and a method
 * hash, to the inherited RemoteRef, which carries out the call on the daemon. The static
 * initializer resolves all four Method objects once, when the class loads. The class$ helper loads
 * and caches the Class objects used for that lookup.
 */
package be.obvovik.bizconnect.eventdaemon;

import java.rmi.Remote;
import java.rmi.server.RemoteStub;

public final class EventDaemon_Stub
    extends RemoteStub
    implements EventDaemonInterface, Remote
{
    /**
     * Fixed serialization version; a stub serialized on one side deserializes on the other only
     * when both classes carry the same value.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Reflective handles for the four remote operations, set once by the static initializer and
     * reused by every call.
     */
    private static java.lang.reflect.Method $method_getDaemonStatus_0;
    private static java.lang.reflect.Method $method_reInit_1;
    private static java.lang.reflect.Method $method_runEventNow_2;
    private static java.lang.reflect.Method $method_systemExit_3;
    
    /**
     * Lazily filled Class caches: each stays null until the first class$ lookup stores the loaded
     * class, and later ternaries reuse it.
     */
    static java.lang.Class class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface;
    static java.lang.Class class$java$lang$String;
    static java.lang.Class class$java$util$Hashtable;
    static java.lang.Class class$be$netbase$bizconnect$eventdaemon$EventDefinition;
    
    static {
	// Parameter type lists must match the interface signatures exactly, e.g. reInit takes String,
	// String, Hashtable and primitive boolean; any mismatch makes getMethod throw.
	try {
	    $method_getDaemonStatus_0 = (class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface == null ? (class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface = class$("be.obvovik.bizconnect.eventdaemon.EventDaemonInterface")) : class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface).getMethod("getDaemonStatus", new java.lang.Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String)});
	    $method_reInit_1 = (class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface == null ? (class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface = class$("be.obvovik.bizconnect.eventdaemon.EventDaemonInterface")) : class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface).getMethod("reInit", new java.lang.Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$util$Hashtable == null ? (class$java$util$Hashtable = class$("java.util.Hashtable")) : class$java$util$Hashtable), boolean.class});
	    $method_runEventNow_2 = (class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface == null ? (class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface = class$("be.obvovik.bizconnect.eventdaemon.EventDaemonInterface")) : class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface).getMethod("runEventNow", new java.lang.Class[] {(class$be$netbase$bizconnect$eventdaemon$EventDefinition == null ? (class$be$netbase$bizconnect$eventdaemon$EventDefinition = class$("be.obvovik.bizconnect.eventdaemon.EventDefinition")) : class$be$netbase$bizconnect$eventdaemon$EventDefinition)});
	    $method_systemExit_3 = (class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface == null ? (class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface = class$("be.obvovik.bizconnect.eventdaemon.EventDaemonInterface")) : class$be$netbase$bizconnect$eventdaemon$EventDaemonInterface).getMethod("systemExit", new java.lang.Class[] {(class$java$lang$String == null ? (class$java$lang$String = class$("java.lang.String")) : class$java$lang$String), (class$java$util$Hashtable == null ? (class$java$util$Hashtable = class$("java.util.Hashtable")) : class$java$util$Hashtable)});
	}
	catch (java.lang.NoSuchMethodException e) {
	    // Turns a missing interface method into an Error, so class initialization fails and the
	    // stub cannot be used at all.
	    throw new java.lang.NoSuchMethodError("stub class initialization failed");
	}
    }
    
    
    public EventDaemon_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    /**
     * Converts ClassNotFoundException into NoClassDefFoundError so the static initializer needs no
     * checked exception handling for it.
     */
    static java.lang.Class class$(java.lang.String name) {
	try {
	    return java.lang.Class.forName(name);
	}
	catch ( java.lang.ClassNotFoundException e ) {
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }
    
    public java.util.Properties getDaemonStatus(java.lang.String $param_String_1, java.lang.String $param_String_2, java.lang.String $param_String_3)
	throws java.rmi.RemoteException
    {
	try {
	    // The trailing long is RemoteRef.invoke's method-hash argument and must stay paired with
	    // this Method; the result is cast to Properties.
	    Object obj = ref.invoke(this, $method_getDaemonStatus_0, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3}, -3868921417878890535L);
	    return ((java.util.Properties)obj);
	}
	catch (java.lang.RuntimeException e) {
	    throw e;
	}
	catch (java.rmi.RemoteException e) {
	    throw e;
	}
	catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void reInit(java.lang.String $param_String_1, java.lang.String $param_String_2, java.util.Hashtable $param_Hashtable_3, boolean $param_boolean_4)
	throws be.obvovik.bizconnect.eventdaemon.ExceptionEventManager, java.rmi.RemoteException
    {
	try {
	    // The primitive boolean must travel as a Boolean object inside the argument array.
	    ref.invoke(this, $method_reInit_1, new java.lang.Object[] {$param_String_1, $param_String_2, $param_Hashtable_3, ($param_boolean_4 ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE)}, -784815398331809722L);
	}
	catch (java.lang.RuntimeException e) {
	    throw e;
	}
	catch (java.rmi.RemoteException e) {
	    throw e;
	}
	catch (be.obvovik.bizconnect.eventdaemon.ExceptionEventManager e) {
	    throw e;
	}
	catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public int runEventNow(be.obvovik.bizconnect.eventdaemon.EventDefinition $param_EventDefinition_1)
	throws java.lang.Exception
    {
	// No catch clauses: the method declares Exception, so whatever invoke throws propagates as is;
	// the Integer result is unboxed.
	Object obj = ref.invoke(this, $method_runEventNow_2, new java.lang.Object[] {$param_EventDefinition_1}, -535914361514676363L);
	return ((java.lang.Integer)obj).intValue();
    }
    
    public void systemExit(java.lang.String $param_String_1, java.util.Hashtable $param_Hashtable_2)
	throws java.lang.Exception, java.rmi.RemoteException
    {
	// As in runEventNow, any exception from the remote call propagates unchanged.
	ref.invoke(this, $method_systemExit_3, new java.lang.Object[] {$param_String_1, $param_Hashtable_2}, -7444329020240427718L);
    }
    
}
