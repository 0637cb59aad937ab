/*
 * Client-side RMI proxy for FTPDaemonInterface that forwards getStat and runDaemon to the remote
 * FTPDaemonRunner through a RemoteRef. Each method hands RemoteRef.invoke the cached
 * java.lang.reflect.Method, the arguments and a fixed long hash identifying the method to the
 * server, then sorts the exceptions. The static initializer resolves both Method objects once when
 * the class loads.
 */
package be.obvovik.comms.server.ftp;

import be.obvovik.comms.server.Statistics;
import be.obvovik.securitydaemon.UserCredentials;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;

public final class FTPDaemonRunner_Stub extends RemoteStub
        implements FTPDaemonInterface, Remote {

    //constructors

    public FTPDaemonRunner_Stub(RemoteRef ref) {
        // The reference passed in carries the remote object's endpoint; every call goes through
        // it.
        super(ref);
    }

    //implementation of method:  Statistics getStat(UserCredentials, Hashtable) throws RemoteException, ExceptionFtpDaemon
    public Statistics getStat(UserCredentials uc, java.util.Hashtable props)
            throws RemoteException, ExceptionFtpDaemon {

        // Runtime, remote and the declared ExceptionFtpDaemon exceptions pass through unchanged;
        // any other checked exception is wrapped in UnexpectedException because the interface does
        // not declare it.
        try {
            Object $result = ref.invoke(this, getStatMethod,
                        new Object[]{uc, props},
                        -1928356143988478642L);
            // A result of another type throws ClassCastException, which the RuntimeException
            // branch rethrows as is.
            return (Statistics) $result;
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (ExceptionFtpDaemon e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

    //implementation of method:  void runDaemon(CfgFTPDaemon) throws ExceptionFtpDaemon, RemoteException
    public void runDaemon(CfgFTPDaemon pcfg)
            throws ExceptionFtpDaemon, RemoteException {

        try {
            // The hash has to match the server's runDaemon(CfgFTPDaemon), so the signature here
            // and in the interface must agree.
            ref.invoke(this, runDaemonMethod,
                        new Object[]{pcfg},
                        -6970357496308566769L);
        }
        catch (RuntimeException e) {
            throw e;
        }
        catch (RemoteException e) {
            throw e;
        }
        catch (ExceptionFtpDaemon e) {
            throw e;
        }
        catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }

    }

    //cached classes and methods
    static Class ftpDaemonInterfaceClass;
    static Class userCredentialsClass;
    static Class hashtableClass;
    static Class cfgFTPDaemonClass;
    /**
     * Resolved once in the static initializer and reused by every call.
     */
    private static Method getStatMethod;
    private static Method runDaemonMethod;

    //class initializer
    private static final long serialVersionUID = 2;
    static {
        // The class caches start as null, so each is filled by loadClass; the second lookup reuses
        // the interface class loaded by the first. A missing method becomes NoSuchMethodError and
        // fails class initialization.
        try {
            getStatMethod =
                    (ftpDaemonInterfaceClass != null ? ftpDaemonInterfaceClass :
                            (ftpDaemonInterfaceClass = loadClass("be.obvovik.comms.server.ftp.FTPDaemonInterface"))
                    ).getMethod("getStat",
                            new Class[]{
                                userCredentialsClass != null ? userCredentialsClass :
                                        (userCredentialsClass = loadClass("be.obvovik.securitydaemon.UserCredentials")),
                                hashtableClass != null ? hashtableClass :
                                        (hashtableClass = loadClass("java.util.Hashtable"))});
            runDaemonMethod =
                    (ftpDaemonInterfaceClass != null ? ftpDaemonInterfaceClass :
                            (ftpDaemonInterfaceClass = loadClass("be.obvovik.comms.server.ftp.FTPDaemonInterface"))
                    ).getMethod("runDaemon",
                            new Class[]{
                                cfgFTPDaemonClass != null ? cfgFTPDaemonClass :
                                        (cfgFTPDaemonClass = loadClass("be.obvovik.comms.server.ftp.CfgFTPDaemon"))});
        }
        catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(
                    "stub class initialization failed");
        }
    }

    /**
     * Converts ClassNotFoundException into the unchecked NoClassDefFoundError so it can escape the
     * static initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
