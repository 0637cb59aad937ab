/*
 * Client-side proxy for the DataServer remote interface: each call is forwarded over Java RMI
 * through the RemoteRef passed to the constructor. A static initializer looks up the seven
 * DataServer Method objects once, loading classes by name and caching each Class in a static
 * field. Each interface method then hands its Method, its arguments as an Object array and a fixed
 * long hash to ref.invoke, and casts any result. Unchecked exceptions and exceptions the method
 * declares are rethrown unchanged; any other checked exception is wrapped in UnexpectedException.
 */
package be.obvovik.datalayer.server;

import be.obvovik.datalayer.DataServer;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

final public class JCDataServer_Stub extends RemoteStub implements DataServer, Remote {
    /**
     * RMI stubs move between JVMs by serialization, so the sending and receiving sides need the
     * same value here.
     */
    private static final long serialVersionUID = 2;

    /**
     * Set once by the static block and shared by every stub instance; the number suffix only keeps
     * the names distinct.
     */
    private static java.lang.reflect.Method $method_addNewProvidersFromConfig_0;
    private static java.lang.reflect.Method $method_getRunningSessions_1;
    private static java.lang.reflect.Method $method_getServerProperties_2;
    private static java.lang.reflect.Method $method_getSession_3;
    private static java.lang.reflect.Method $method_getStat_4;
    private static java.lang.reflect.Method $method_registerDataProvider_5;
    private static java.lang.reflect.Method $method_stopAllTransactions_6;

    /**
     * Each Class cache stays null until loadClass fills it; the conditional expressions in the
     * static block then reuse the cached value instead of loading the class again.
     */
    static Class dataServerClass;
    static Class stringClass;
    static Class hashtableClass;
    static Class userCredentialsClass;
    static Class objectInfoClass;
    static Class dataProviderInterfaceClass;

    static {
        // If DataServer lacks any of these seven signatures, NoSuchMethodException becomes
        // NoSuchMethodError, and the stub class cannot be initialized at all.
        try {
            $method_addNewProvidersFromConfig_0 = (dataServerClass != null ? dataServerClass : (dataServerClass = loadClass("be.obvovik.datalayer.DataServer"))).getMethod("addNewProvidersFromConfig",new Class[] {(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
            $method_getRunningSessions_1 = (dataServerClass != null ? dataServerClass : (dataServerClass = loadClass("be.obvovik.datalayer.DataServer"))).getMethod("getRunningSessions",new Class[] {});
            $method_getServerProperties_2 = (dataServerClass != null ? dataServerClass : (dataServerClass = loadClass("be.obvovik.datalayer.DataServer"))).getMethod("getServerProperties",new Class[] {});
            $method_getSession_3 = (dataServerClass != null ? dataServerClass : (dataServerClass = loadClass("be.obvovik.datalayer.DataServer"))).getMethod("getSession",new Class[] {(hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable")))});
            // Parameter types must match the DataServer declaration exactly, here UserCredentials
            // then Hashtable, or getMethod fails.
            $method_getStat_4 = (dataServerClass != null ? dataServerClass : (dataServerClass = loadClass("be.obvovik.datalayer.DataServer"))).getMethod("getStat",new Class[] {(userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = loadClass("be.obvovik.securitydaemon.UserCredentials"))), (hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable")))});
            $method_registerDataProvider_5 = (dataServerClass != null ? dataServerClass : (dataServerClass = loadClass("be.obvovik.datalayer.DataServer"))).getMethod("registerDataProvider",new Class[] {(objectInfoClass != null ? objectInfoClass : (objectInfoClass = loadClass("be.obvovik.datalayer.ObjectInfo"))), (dataProviderInterfaceClass != null ? dataProviderInterfaceClass : (dataProviderInterfaceClass = loadClass("be.obvovik.datalayer.provider.DataProviderInterface")))});
            // Boolean.TYPE is the primitive boolean class, which matches the boolean parameter;
            // Boolean.class would not match.
            $method_stopAllTransactions_6 = (dataServerClass != null ? dataServerClass : (dataServerClass = loadClass("be.obvovik.datalayer.DataServer"))).getMethod("stopAllTransactions",new Class[] {Boolean.TYPE});
            
        } catch (NoSuchMethodException $e) {
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    // constructors
    public JCDataServer_Stub(RemoteRef ref) {
    	// RemoteStub keeps this reference in the inherited ref field, which every method below
    	// uses for its call.
    	super(ref);
    }

    // methods
    public void addNewProvidersFromConfig(java.lang.String $param_String_1)
	throws be.obvovik.datalayer.provider.DataProviderException,java.io.IOException,RemoteException 
     {
        try {
            // The long is the RMI method hash that identifies the method to the server; it is tied
            // to the method's signature, so it must change whenever that signature changes.
            ref.invoke(this, $method_addNewProvidersFromConfig_0, new Object[]{$param_String_1}, -1364404869123730459L);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (be.obvovik.datalayer.provider.DataProviderException ex) {
            throw ex;
        } catch (java.io.IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

     static Class loadClass(String name) {
            		try {
            			// A class that cannot be found becomes NoClassDefFoundError, an Error that
            			// the static block's NoSuchMethodException handler does not catch.
            			return Class.forName(name);
            		} catch (ClassNotFoundException ex) {
            	   		throw new NoClassDefFoundError(ex.getMessage());
            		}
      }

    public java.util.Vector getRunningSessions() throws RemoteException 
     {
        try {
            // A null argument array stands for a method with no parameters.
            Object $result = ref.invoke(this, $method_getRunningSessions_1, null, -8425903527500111355L);
            return ((java.util.Vector) $result);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public be.obvovik.datalayer.DataServerProperties getServerProperties() throws RemoteException 
     {
        try {
            Object $result = ref.invoke(this, $method_getServerProperties_2, null, 7493870479684340024L);
            return ((be.obvovik.datalayer.DataServerProperties) $result);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public be.obvovik.datalayer.DataSession getSession(java.util.Hashtable $param_Hashtable_1)
	throws RemoteException 
     {
        try {
            Object $result = ref.invoke(this, $method_getSession_3, new Object[]{$param_Hashtable_1}, -3078844835975256169L);
            return ((be.obvovik.datalayer.DataSession) $result);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public java.io.Serializable getStat(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.util.Hashtable $param_Hashtable_2)
	throws RemoteException 
     {
        try {
            Object $result = ref.invoke(this, $method_getStat_4, new Object[]{$param_UserCredentials_1, $param_Hashtable_2}, -7366699460809038663L);
            return ((java.io.Serializable) $result);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public void registerDataProvider(be.obvovik.datalayer.ObjectInfo $param_ObjectInfo_1, be.obvovik.datalayer.provider.DataProviderInterface $param_DataProviderInterface_2)
	throws be.obvovik.datalayer.provider.DataProviderException,RemoteException 
     {
        try {
            ref.invoke(this, $method_registerDataProvider_5, new Object[]{$param_ObjectInfo_1, $param_DataProviderInterface_2}, 4544097478326746300L);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (be.obvovik.datalayer.provider.DataProviderException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }

    public void stopAllTransactions(boolean $param_boolean_1)
	throws be.obvovik.datalayer.provider.DataProviderException,RemoteException 
     {
        try {
            // invoke takes an Object array, so the primitive boolean is boxed into one of the two
            // shared Boolean constants.
            ref.invoke(this, $method_stopAllTransactions_6, new Object[]{($param_boolean_1 ? Boolean.TRUE : Boolean.FALSE)}, 7278937005701560116L);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (RemoteException ex) {
            throw ex;
        } catch (be.obvovik.datalayer.provider.DataProviderException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new UnexpectedException("undeclared checked exception", ex);
        }
    }
    
}
