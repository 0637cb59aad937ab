/*
 * Acts on the client side as an RMI proxy for JCManagerInterface and forwards every call through
 * the RemoteRef given to the constructor. A static initializer looks up the six interface Method
 * objects once. Each method puts its arguments in an Object array, calls ref.invoke with the
 * Method and a fixed long hash, and casts or unboxes the result. RuntimeException, RemoteException
 * and the declared ExceptionJCMgmnt are rethrown unchanged. Any other checked exception is wrapped
 * in UnexpectedException.
 */
package be.obvovik.daemonmanager;

import be.obvovik.securitydaemon.UserCredentials;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;

public final class ManagementDaemon_Stub extends RemoteStub implements JCManagerInterface, Remote {
    /**
     * Fixes the serialized form version; changing it stops stubs serialized with the old value
     * from being read back.
     */
    private static final long serialVersionUID = 2;
    
    private static Method $method_clearStats_0;
    private static Method $method_getSecDaemonUrl_1;
    private static Method $method_getStatParameter_2;
    private static Method $method_getStats_3;
    private static Method $method_manageSubDaemon_4;
    private static Method $method_systemExit_5;
    
    static {
	// If a signature here stops matching JCManagerInterface, getMethod throws and class
	// initialization fails with NoSuchMethodError, so these parameter lists must change together
	// with the interface.
	try {
	    $method_clearStats_0 = be.obvovik.daemonmanager.JCManagerInterface.class.getMethod("clearStats", new Class[] {java.lang.String.class, be.obvovik.securitydaemon.UserCredentials.class});
	    $method_getSecDaemonUrl_1 = be.obvovik.daemonmanager.JCManagerInterface.class.getMethod("getSecDaemonUrl", new Class[] {});
	    $method_getStatParameter_2 = be.obvovik.daemonmanager.JCManagerInterface.class.getMethod("getStatParameter", new Class[] {java.lang.String.class});
	    $method_getStats_3 = be.obvovik.daemonmanager.JCManagerInterface.class.getMethod("getStats", new Class[] {java.lang.String.class, be.obvovik.securitydaemon.UserCredentials.class, java.util.Hashtable.class});
	    $method_manageSubDaemon_4 = be.obvovik.daemonmanager.JCManagerInterface.class.getMethod("manageSubDaemon", new Class[] {java.lang.Integer.TYPE, java.lang.String.class, be.obvovik.securitydaemon.UserCredentials.class, java.util.Hashtable.class});
	    $method_systemExit_5 = be.obvovik.daemonmanager.JCManagerInterface.class.getMethod("systemExit", new Class[] {java.lang.String.class, be.obvovik.securitydaemon.UserCredentials.class, java.util.Hashtable.class});
	} catch (NoSuchMethodException e) {
	    throw new NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    // constructors
    public ManagementDaemon_Stub(RemoteRef ref) {
	// RemoteStub keeps the reference in its inherited ref field, which every method below uses.
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of clearStats(String, UserCredentials)
    public void clearStats(String alias, UserCredentials credentials) throws ExceptionJCMgmnt, RemoteException {
	try {
	    // The long argument is the method hash that RemoteRef.invoke sends as its opnum; the
	    // server uses it to pick the method, so it must match that method's signature.
	    ref.invoke(this, $method_clearStats_0, new Object[] {alias, credentials}, 6261216832555138084L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ExceptionJCMgmnt e) {
	    throw e;
	} catch (Exception e) {
	    // Any checked exception the interface method does not declare reaches the caller wrapped,
	    // with the original as its cause.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of getSecDaemonUrl()
    public SubDaemonInfo getSecDaemonUrl() throws ExceptionJCMgmnt, RemoteException {
	try {
	    // A method without arguments passes null instead of an empty argument array.
	    Object result = ref.invoke(this, $method_getSecDaemonUrl_1, null, 7794444741173940368L);
	    return ((SubDaemonInfo) result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ExceptionJCMgmnt e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of getStatParameter(String)
    public Serializable getStatParameter(String name) throws RemoteException {
	try {
	    Object result = ref.invoke(this, $method_getStatParameter_2, new Object[] {name}, -2238169917745291415L);
	    return ((Serializable) result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    // getStatParameter declares no ExceptionJCMgmnt, so there is no catch for it and such an
	    // exception would arrive wrapped in UnexpectedException.
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of getStats(String, UserCredentials, Hashtable)
    public JCManagerStats getStats(String alias, UserCredentials credentials, Hashtable options) throws ExceptionJCMgmnt, RemoteException {
	try {
	    Object result = ref.invoke(this, $method_getStats_3, new Object[] {alias, credentials, options}, -5653250206007342660L);
	    return ((JCManagerStats) result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ExceptionJCMgmnt e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of manageSubDaemon(int, String, UserCredentials, Hashtable)
    public boolean manageSubDaemon(int action, String alias, UserCredentials credentials, Hashtable options) throws ExceptionJCMgmnt, RemoteException {
	try {
	    // The int action is boxed so it fits the Object array, and the boolean result comes back
	    // as a Boolean that is unboxed below.
	    Object result = ref.invoke(this, $method_manageSubDaemon_4, new Object[] {new Integer(action), alias, credentials, options}, -5495526067472636267L);
	    return ((Boolean) result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ExceptionJCMgmnt e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    // implementation of systemExit(String, UserCredentials, Hashtable)
    public int systemExit(String alias, UserCredentials credentials, Hashtable options) throws ExceptionJCMgmnt, RemoteException {
	try {
	    Object result = ref.invoke(this, $method_systemExit_5, new Object[] {alias, credentials, options}, -3079674676348991187L);
	    // The int result arrives boxed as an Integer and is unboxed before it is returned.
	    return ((Integer) result).intValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (ExceptionJCMgmnt e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
