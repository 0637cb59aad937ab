/*
 * Client-side RMI stub for JMSDaemonInterface. Each remote method puts its arguments in an array
 * and hands them to the RemoteRef, along with the matching reflected Method and a fixed method
 * hash. Runtime exceptions, RemoteException and ExceptionJMSDaemon reach the caller unchanged. Any
 * other checked exception is wrapped in UnexpectedException, because the interface declares no
 * others. The Method objects are resolved once, when the class loads.
 */
package be.obvovik.comms.server.jms;

import be.obvovik.comms.server.Statistics;
import be.obvovik.securitydaemon.UserCredentials;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;

public final class JMSDaemon_Stub extends RemoteStub
	implements JMSDaemonInterface, Remote
{
	private static final long serialVersionUID = 2L;

	// Constructors
	public JMSDaemon_Stub(RemoteRef p_ref) {super(p_ref);}

	public Statistics getStat(UserCredentials arg1, Hashtable arg2)
		throws ExceptionJMSDaemon, RemoteException
	{
		try {
			// The long argument is the method hash that RemoteRef.invoke uses to identify getStat
			// on the remote side.
			Object $result = ref.invoke(this, $method_getStat_0, new Object[] {arg1, arg2}, -1928356143988478642L);
			return ((Statistics) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (ExceptionJMSDaemon e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void init() throws ExceptionJMSDaemon, RemoteException
	{
		try {
			// init takes no arguments, so null is passed in place of an argument array.
			ref.invoke(this, $method_init_1, null, 8836626291184730322L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (ExceptionJMSDaemon e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	// Stub class initializer
	private static Method $method_getStat_0;
	private static Method $method_init_1;
	static Class classJMSDaemonInterface;
	static Class classUserCredentials;
	static Class classHashtable;

	static {
		try {
			// The static Class fields cache each loaded class, so loadClass runs at most once per
			// name. getMethod matches on the exact parameter types UserCredentials and Hashtable.
			$method_getStat_0 = (classJMSDaemonInterface!=null?classJMSDaemonInterface:(classJMSDaemonInterface=loadClass("be.obvovik.comms.server.jms.JMSDaemonInterface")))
				.getMethod("getStat", new Class[] {(classUserCredentials!=null?classUserCredentials:(classUserCredentials=loadClass("be.obvovik.securitydaemon.UserCredentials"))), (classHashtable!=null?classHashtable:(classHashtable=loadClass("java.util.Hashtable")))});
			$method_init_1 = (classJMSDaemonInterface!=null?classJMSDaemonInterface:(classJMSDaemonInterface=loadClass("be.obvovik.comms.server.jms.JMSDaemonInterface")))
				.getMethod("init", new Class[] {});
		} catch (NoSuchMethodException e) {
			// A missing method means the stub does not match the interface, so class
			// initialization fails with an error rather than leaving the Method fields null.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}

	// Class loading mechanism
	static Class loadClass(String s)
	{
		try {
			// ClassNotFoundException is checked and cannot escape the static initializer, so it is
			// converted to NoClassDefFoundError.
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
