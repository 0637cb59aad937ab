/*
 * Client-side RMI proxy for DISKDaemon. Each DISKDaemonInterface method packs its arguments into
 * an array and sends them through the inherited RemoteRef, naming the target by a Method looked up
 * once at class load and by a fixed per-method hash. Results come back as Object and are cast to
 * the declared return type. Runtime and declared exceptions pass through unchanged; any other
 * checked exception is wrapped in UnexpectedException.
 */
package be.obvovik.comms.server.disk;

import be.obvovik.comms.CommsError;
import be.obvovik.comms.Response;
import be.obvovik.comms.server.Statistics;
import be.obvovik.securitydaemon.UserCredentials;

import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;

/** Stub class for DISKDaemon */
public final class DISKDaemon_Stub
    extends RemoteStub
    implements DISKDaemonInterface, Remote {
    /**
     * Fixed serialization version for the stub class.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Resolved once in the static block and reused by every call to name the remote method.
     */
    private static Method $method_getStat_0;
    
    private static Method $method_insert_1;
    
    private static Method $method_runDaemon_2;
    
    static {
	// Looks each method up on DISKDaemonInterface by exact parameter types; if a signature
	// changes, loading the class fails with NoSuchMethodError.
	try {
	    $method_getStat_0 = be.obvovik.comms.server.disk.DISKDaemonInterface.class.getMethod("getStat", new java.lang.Class[] {be.obvovik.securitydaemon.UserCredentials.class, java.util.Hashtable.class});
	    $method_insert_1 = be.obvovik.comms.server.disk.DISKDaemonInterface.class.getMethod("insert", new java.lang.Class[] {be.obvovik.securitydaemon.UserCredentials.class, java.lang.String.class, java.util.Hashtable.class, java.util.Hashtable.class, java.lang.String.class, java.lang.Object.class});
	    $method_runDaemon_2 = be.obvovik.comms.server.disk.DISKDaemonInterface.class.getMethod("runDaemon", new java.lang.Class[] {be.obvovik.comms.server.disk.CfgDISKDaemon.class});
	} catch (NoSuchMethodException e) {
	    throw new NoSuchMethodError(
		"stub class initialization failed");
	} //end catch
	
    }
    
    // constructors
    public DISKDaemon_Stub(RemoteRef ref) {
	// The RemoteRef carries the server endpoint; every method here sends its call through it.
	super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of getStat(UserCredentials, Hashtable)
    public Statistics getStat(UserCredentials uc, Hashtable props)
	throws IOException, RemoteException
    {
	    try {
		// The long constant is the hash that identifies getStat to the server side of this RMI
		// call; it has to match the hash the server holds for the same signature.
		Object $result = ref.invoke(this, $method_getStat_0,
					    new Object[] {uc, props},
					     -1928356143988478642L);
		return ((Statistics) $result);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (IOException e) {
		// RemoteException is a subclass of IOException, so this branch also passes remote failures
		// through.
		throw e;
	    } catch (Exception e) {
		// getStat declares no other checked exception, so anything else is wrapped in
		// UnexpectedException.
		throw new UnexpectedException("undeclared checked exception",
					      e);
	    } //end try-catch
	
    }
    
    // implementation of insert(UserCredentials, String, Hashtable, Hashtable, String, Object)
    public Response insert(UserCredentials puc, String filename, Hashtable props, Hashtable params, String context, Object response_outputstream)
	throws CommsError, RemoteException
    {
	    try {
		Object $result = ref.invoke(this, $method_insert_1,
					    new Object[] {puc, filename, props, params, context, response_outputstream},
					     8844489547227174587L);
		// A returned object of another type would raise ClassCastException, which the
		// RuntimeException branch passes on.
		return ((Response) $result);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (CommsError e) {
		throw e;
	    } catch (Exception e) {
		throw new UnexpectedException("undeclared checked exception",
					      e);
	    } //end try-catch
	
    }
    
    // implementation of runDaemon(CfgDISKDaemon)
    public void runDaemon(CfgDISKDaemon c)
	throws CommsError, RemoteException
    {
	    try {
		// runDaemon returns nothing, so the invoke result is ignored.
		ref.invoke(this, $method_runDaemon_2,
					    new Object[] {c},
					     5192580217372758251L);
	    } catch (RuntimeException e) {
		throw e;
	    } catch (RemoteException e) {
		throw e;
	    } catch (CommsError e) {
		throw e;
	    } catch (Exception e) {
		throw new UnexpectedException("undeclared checked exception",
					      e);
	    } //end try-catch
	
    }
}
