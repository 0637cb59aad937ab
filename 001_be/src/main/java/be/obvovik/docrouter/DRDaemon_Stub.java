/*
 * Client-side proxy for DRDaemonInterface that forwards each call through the RemoteRef given to
 * its constructor. Each method packs its arguments into an Object array and passes them to
 * ref.invoke together with a cached Method object and a fixed long hash; these identify the remote
 * method to run. Results are cast back to the declared return type. RuntimeException,
 * RemoteException and DocRouterException reach the caller unchanged, and any other checked
 * exception is wrapped in UnexpectedException.
 */
package be.obvovik.docrouter;

/**
 * RMI stub for DRDaemonInterface.
 */
public final class DRDaemon_Stub extends java.rmi.server.RemoteStub implements be.obvovik.docrouter.DRDaemonInterface, java.rmi.Remote {
	/**
	 * A fixed value, so a serialized stub keeps matching this class.
	 */
	private static final long serialVersionUID = 2;
	
	private static java.lang.reflect.Method $method_clearStats_0;
	private static java.lang.reflect.Method $method_getResponse_1;
	private static java.lang.reflect.Method $method_getStats_2;
	private static java.lang.reflect.Method $method_reloadData_3;
	
	static {
		// Resolves the four interface methods once when the class loads. If a signature no longer
		// exists, NoSuchMethodError makes the stub class unusable instead of failing later on a
		// call.
		try {
			$method_clearStats_0 = be.obvovik.docrouter.DRDaemonInterface.class.getMethod("clearStats", new java.lang.Class[] {be.obvovik.securitydaemon.UserCredentials.class});
			$method_getResponse_1 = be.obvovik.docrouter.DRDaemonInterface.class.getMethod("getResponse", new java.lang.Class[] {be.obvovik.docrouter.DocRouterRequest.class});
			$method_getStats_2 = be.obvovik.docrouter.DRDaemonInterface.class.getMethod("getStats", new java.lang.Class[] {be.obvovik.securitydaemon.UserCredentials.class, java.util.Hashtable.class});
			$method_reloadData_3 = be.obvovik.docrouter.DRDaemonInterface.class.getMethod("reloadData", new java.lang.Class[] {be.obvovik.securitydaemon.UserCredentials.class, java.util.Hashtable.class});
		} catch (java.lang.NoSuchMethodException e) {
			throw new java.lang.NoSuchMethodError(
				"stub class initialization failed");
		}
	}
	
	/**
	 * Constructor for remote stub object.
	 */
	public DRDaemon_Stub(java.rmi.server.RemoteRef ref) {
		// All calls go through this reference, which is held as ref in RemoteStub.
		super(ref);
	}
	
	public void clearStats(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1)
		throws be.obvovik.docrouter.DocRouterException, java.rmi.RemoteException
	{
		try {
			// The long constant is the hash that picks clearStats on the server side; it must
			// match the server's view of the same method signature.
			ref.invoke(this, $method_clearStats_0, new java.lang.Object[] {$param_UserCredentials_1}, -4835056495539361464L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (be.obvovik.docrouter.DocRouterException e) {
			throw e;
		} catch (java.lang.Exception e) {
			// Checked exceptions that the interface does not declare still reach the caller,
			// wrapped as UnexpectedException, which is a RemoteException.
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public be.obvovik.jc.core.DocRouterResponse getResponse(be.obvovik.docrouter.DocRouterRequest $param_DocRouterRequest_1)
		throws be.obvovik.docrouter.DocRouterException, java.rmi.RemoteException
	{
		try {
			Object $result = ref.invoke(this, $method_getResponse_1, new java.lang.Object[] {$param_DocRouterRequest_1}, 3913068087266907627L);
			// The remote result comes back as Object and is cast here; a result of another type
			// raises ClassCastException.
			return ((be.obvovik.jc.core.DocRouterResponse) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (be.obvovik.docrouter.DocRouterException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public be.obvovik.docrouter.DocRouterStats getStats(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.util.Hashtable $param_Hashtable_2)
		throws be.obvovik.docrouter.DocRouterException, java.rmi.RemoteException
	{
		try {
			Object $result = ref.invoke(this, $method_getStats_2, new java.lang.Object[] {$param_UserCredentials_1, $param_Hashtable_2}, 5425082823317029041L);
			// Same pattern as getResponse: the credentials and property table travel in one
			// argument array, and the result is cast to DocRouterStats.
			return ((be.obvovik.docrouter.DocRouterStats) $result);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (be.obvovik.docrouter.DocRouterException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
	
	public void reloadData(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.util.Hashtable $param_Hashtable_2)
		throws be.obvovik.docrouter.DocRouterException, java.rmi.RemoteException
	{
		try {
			// void call, so the return value of invoke is dropped; only exceptions carry
			// information back.
			ref.invoke(this, $method_reloadData_3, new java.lang.Object[] {$param_UserCredentials_1, $param_Hashtable_2}, 7188053473919738888L);
		} catch (java.lang.RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (be.obvovik.docrouter.DocRouterException e) {
			throw e;
		} catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}
}
