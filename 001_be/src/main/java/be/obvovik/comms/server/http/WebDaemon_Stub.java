/*
 * Client-side RMI proxy for WebDaemonInterface. Each method forwards its arguments through the
 * RemoteRef to the server object and returns or rethrows what comes back. The reflected Method
 * handles are resolved once, when the class loads.
 */
package be.obvovik.comms.server.http;

public final class WebDaemon_Stub
    extends java.rmi.server.RemoteStub
    implements be.obvovik.comms.server.http.WebDaemonInterface, java.rmi.Remote
{

    // constructors
    public WebDaemon_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    // methods from remote interfaces

    // implementation of getStat(be.obvovik.securitydaemon.UserCredentials, java.util.Hashtable)
    public be.obvovik.comms.server.Statistics getStat(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.util.Hashtable $param_Hashtable_2)
        throws be.obvovik.comms.server.http.ExceptionWebDaemon, java.rmi.RemoteException
    {
        try {
            // The long identifies the method to the remote side and must match the server's hash
            // for getStat. The arguments travel in declaration order.
            Object $result = ref.invoke(this, $method_getStat_0, new java.lang.Object[] {$param_UserCredentials_1, $param_Hashtable_2}, -1928356143988478642L);
            return ((be.obvovik.comms.server.Statistics) $result);
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (be.obvovik.comms.server.http.ExceptionWebDaemon e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    // implementation of runDaemon()
    public void runDaemon()
        throws be.obvovik.comms.server.http.ExceptionWebDaemon, java.rmi.RemoteException
    {
        try {
            // There are no arguments, so null is passed, and the result is ignored because
            // runDaemon returns nothing.
            ref.invoke(this, $method_runDaemon_1, null, -220963830628603007L);
        } catch (java.lang.RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (be.obvovik.comms.server.http.ExceptionWebDaemon e) {
            throw e;
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    // static fields
    private static final long serialVersionUID = 2;
    private static java.lang.reflect.Method $method_getStat_0;
    private static java.lang.reflect.Method $method_runDaemon_1;

    // Stub class code
    // Code for stub class initialization: obtains handles to interface
    // methods.
    static {
        // If either method is missing from WebDaemonInterface, class loading fails with
        // NoSuchMethodError and the stub cannot be used at all.
        try {
            $method_getStat_0 = be.obvovik.comms.server.http.WebDaemonInterface.class.getMethod("getStat", new java.lang.Class[] {be.obvovik.securitydaemon.UserCredentials.class, java.util.Hashtable.class});
            $method_runDaemon_1 = be.obvovik.comms.server.http.WebDaemonInterface.class.getMethod("runDaemon", new java.lang.Class[] {});
        } catch (java.lang.NoSuchMethodException e) {
            throw new java.lang.NoSuchMethodError(
                "stub class initialization failed");
        }
    }

}
