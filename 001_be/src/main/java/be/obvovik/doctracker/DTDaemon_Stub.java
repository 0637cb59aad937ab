/*
 * Client-side proxy for the tracking daemon: each DTDaemonInterface method packs its arguments
 * into an Object array, boxing primitives, and hands them to RemoteRef.invoke through the ref
 * field inherited from RemoteStub. Each call also passes the matching cached Method object and a
 * hash value. The static initializer resolves every Method once by reflection and caches the Class
 * objects it needs in static fields. On return, results are unboxed or cast to the declared type.
 * RuntimeException, RemoteException and, where declared, DocTrackerException pass through
 * unchanged; any other checked exception is wrapped in UnexpectedException.
 */
package be.obvovik.doctracker;

import java.rmi.server.RemoteStub;

public final class DTDaemon_Stub extends RemoteStub implements be.obvovik.doctracker.DTDaemonInterface, java.rmi.Remote
{
	/**
	 * Stub instances are serialized when handed between JVMs, so changing this value breaks
	 * deserialization against a peer holding the other value.
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Filled once by the static initializer and passed to invoke to name the target method; each
	 * must match its interface signature exactly, or class initialization fails.
	 */
	private static java.lang.reflect.Method $method_addDoc_0;
	private static java.lang.reflect.Method $method_clearStats_1;
	private static java.lang.reflect.Method $method_closeDoc_2;
	private static java.lang.reflect.Method $method_commitTracks_3;
	private static java.lang.reflect.Method $method_getStartupTime_4;
	private static java.lang.reflect.Method $method_getStats_5;
	private static java.lang.reflect.Method $method_getVersion_6;
	private static java.lang.reflect.Method $method_stepDoc_7;
	private static java.lang.reflect.Method $method_stopBGCommiter_8;

	/**
	 * Lazily filled caches: each stays null until the first ternary in the static block calls
	 * loadClass, and later lookups reuse the stored Class.
	 */
	static Class daemonInterfaceClass = null;
	static Class stringClass = null;
	static Class hashtableClass = null;
	static Class userCredentialsClass = null; 

	static {
		try {
			// The parameter type arrays must mirror the interface declarations in order, here
			// three Strings, two Hashtables and a String; any mismatch makes getMethod throw
			// NoSuchMethodException.
			$method_addDoc_0 = (daemonInterfaceClass != null ? daemonInterfaceClass : (daemonInterfaceClass = loadClass("be.obvovik.doctracker.DTDaemonInterface"))).getMethod("addDoc", new java.lang.Class[] {	(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
																																												(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
																																												(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
																																												(hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable"))),
																																												(hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable"))),
																																												(stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
			$method_clearStats_1 = (daemonInterfaceClass != null ? daemonInterfaceClass : (daemonInterfaceClass = loadClass("be.obvovik.doctracker.DTDaemonInterface"))).getMethod("clearStats", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = loadClass("be.obvovik.securitydaemon.UserCredentials")))});
			// Primitive parameters are looked up as Long.TYPE and Integer.TYPE rather than the
			// wrapper classes, because getMethod matches declared types exactly and Long.class
			// would not find closeDoc(long, ...).
			$method_closeDoc_2 = (daemonInterfaceClass != null ? daemonInterfaceClass : (daemonInterfaceClass = loadClass("be.obvovik.doctracker.DTDaemonInterface"))).getMethod("closeDoc", new java.lang.Class[] { java.lang.Long.TYPE,
																																											 (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
																																											 (hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable"))),
																																											 (hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable"))),
																																											 java.lang.Integer.TYPE,
																																											 (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});	
			$method_commitTracks_3 = (daemonInterfaceClass != null ? daemonInterfaceClass : (daemonInterfaceClass = loadClass("be.obvovik.doctracker.DTDaemonInterface"))).getMethod("commitTracks", new java.lang.Class[] { Boolean.TYPE });	
			$method_getStartupTime_4 = (daemonInterfaceClass != null ? daemonInterfaceClass : (daemonInterfaceClass = loadClass("be.obvovik.doctracker.DTDaemonInterface"))).getMethod("getStartupTime", new java.lang.Class[] { });
			$method_getStats_5 = (daemonInterfaceClass != null ? daemonInterfaceClass : (daemonInterfaceClass = loadClass("be.obvovik.doctracker.DTDaemonInterface"))).getMethod("getStats", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = loadClass("be.obvovik.securitydaemon.UserCredentials"))),
																																									  (hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable"))) });	
			$method_getVersion_6 = (daemonInterfaceClass != null ? daemonInterfaceClass : (daemonInterfaceClass = loadClass("be.obvovik.doctracker.DTDaemonInterface"))).getMethod("getVersion", new java.lang.Class[] { });
			$method_stepDoc_7 = (daemonInterfaceClass != null ? daemonInterfaceClass : (daemonInterfaceClass = loadClass("be.obvovik.doctracker.DTDaemonInterface"))).getMethod("stepDoc", new java.lang.Class[] { java.lang.Long.TYPE,
																																										  (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
																																										  (hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable"))),
																																										  (hashtableClass != null ? hashtableClass : (hashtableClass = loadClass("java.util.Hashtable"))),
																																										  (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))),
																																										  java.lang.Integer.TYPE,
																																										  (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))),
																																										  (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))});
			$method_stopBGCommiter_8 = (daemonInterfaceClass != null ? daemonInterfaceClass : (daemonInterfaceClass = loadClass("be.obvovik.doctracker.DTDaemonInterface"))).getMethod("stopBGCommiter", new java.lang.Class[] { });
		}
		catch (NoSuchMethodException e) {
			// Throwing an Error makes static initialization fail as it stands, and any later use
			// of the class then fails with NoClassDefFoundError instead of calling with a null
			// Method.
			throw new NoSuchMethodError(
				"stub class initialization failed");
		}
	}

	// constructors
	public DTDaemon_Stub(java.rmi.server.RemoteRef ref) {
		// RemoteStub keeps this reference in its ref field, and every method below calls the
		// remote object through it.
		super(ref);
	}

	// methods from remote interfaces

	// implementation of addDoc(String, String, String, Hashtable, Hashtable, String)
	public long addDoc(String $param_String_1, String $param_String_2, String $param_String_3, java.util.Hashtable $param_Hashtable_4, java.util.Hashtable $param_Hashtable_5, String $param_String_6) throws be.obvovik.doctracker.DocTrackerException, java.rmi.RemoteException
	{
		try {
			// Arguments go in declared order. The long constant is the method hash parameter of
			// RemoteRef.invoke and must stay paired with its Method.
			Object $result = ref.invoke(this, $method_addDoc_0, new java.lang.Object[] {$param_String_1, $param_String_2, $param_String_3, $param_Hashtable_4, $param_Hashtable_5, $param_String_6}, -7069642993561378393L);
			// The remote long comes back boxed; the cast assumes a Long, so any other result type
			// throws ClassCastException.
			return ((java.lang.Long)$result).longValue();
		}
		catch (java.lang.RuntimeException e) {
			// These specific catches sit before the generic Exception catch, so runtime, remote
			// and declared daemon exceptions reach the caller unchanged.
			throw e;
		}
		catch (java.rmi.RemoteException e) {
			throw e;
		}
		catch (be.obvovik.doctracker.DocTrackerException e) {
			throw e;
		}
		catch (java.lang.Exception e) {
			// The interface declares no other checked exception, so anything else is wrapped to
			// satisfy the throws clause.
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Converts ClassNotFoundException into an Error so that a missing class escapes the static
	 * block, whose catch handles only NoSuchMethodException.
	 */
	static Class loadClass(String classname)
	{
		try
		{
			return Class.forName(classname);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see be.obvovik.doctracker.DTDaemonInterface#clearStats(be.obvovik.securitydaemon.UserCredentials)
	 */
	public void clearStats(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1) throws be.obvovik.doctracker.DocTrackerException, java.rmi.RemoteException
	{
		try {
			// Void methods ignore whatever invoke returns.
			ref.invoke(this, $method_clearStats_1, new java.lang.Object[] {$param_UserCredentials_1}, -4835056495539361464L);
		}
		catch (java.lang.RuntimeException e) {
			throw e;
		}
		catch (java.rmi.RemoteException e) {
			throw e;
		}
		catch (be.obvovik.doctracker.DocTrackerException e) {
			throw e;
		}
		catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/* (non-Javadoc)
	 * @see be.obvovik.doctracker.DTDaemonInterface#closeDoc(long, String, Hashtable, Hashtable, int, String)
	 */
	public void closeDoc(long $param_long_1, String $param_String_2, java.util.Hashtable $param_Hashtable_3, java.util.Hashtable $param_Hashtable_4, int $param_int_5, String $param_String_6) throws be.obvovik.doctracker.DocTrackerException, java.rmi.RemoteException
	{
		try {
			// invoke takes an Object array, so the long id and int error code are boxed here;
			// unboxing happens on the receiving side.
			ref.invoke(this, $method_closeDoc_2, new java.lang.Object[] {new java.lang.Long($param_long_1), $param_String_2, $param_Hashtable_3, $param_Hashtable_4, new java.lang.Integer($param_int_5), $param_String_6}, 7500562658191765589L);
		}
		catch (java.lang.RuntimeException e) {
			throw e;
		}
		catch (java.rmi.RemoteException e) {
			throw e;
		}
		catch (be.obvovik.doctracker.DocTrackerException e) {
			throw e;
		}
		catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/* (non-Javadoc)
	 * @see be.obvovik.doctracker.DTDaemonInterface#commitTracks(boolean)
	 */
	public void commitTracks(boolean $param_boolean_1) throws be.obvovik.doctracker.DocTrackerException, java.rmi.RemoteException
	{
		try {
			// The boolean maps to the shared Boolean constants rather than a new instance.
			ref.invoke(this, $method_commitTracks_3, new java.lang.Object[] {($param_boolean_1 ? Boolean.TRUE : Boolean.FALSE)}, -7876068508322850773L);
		}
		catch (java.lang.RuntimeException e) {
			throw e;
		}
		catch (java.rmi.RemoteException e) {
			throw e;
		}
		catch (be.obvovik.doctracker.DocTrackerException e) {
			throw e;
		}
		catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/* (non-Javadoc)
	 * @see be.obvovik.doctracker.DTDaemonInterface#getStartupTime()
	 */
	public long getStartupTime() throws java.rmi.RemoteException
	{
		try {
			// Methods without parameters pass null as the argument array.
			Object $result = ref.invoke(this, $method_getStartupTime_4, null, 3515421386696404571L);
			return ((java.lang.Long)$result).longValue();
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

	/* (non-Javadoc)
	 * @see be.obvovik.doctracker.DTDaemonInterface#getStats(be.obvovik.securitydaemon.UserCredentials, Hashtable)
	 */
	public be.obvovik.doctracker.DocTrackerStats getStats(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.util.Hashtable $param_Hashtable_2) throws be.obvovik.doctracker.DocTrackerException, java.rmi.RemoteException
	{
		try {
			Object $result = ref.invoke(this, $method_getStats_5, new java.lang.Object[] {$param_UserCredentials_1, $param_Hashtable_2}, 8032794374534448968L);
			// getStats returns a DocTrackerStats object that travels by value, which is why that
			// class implements Serializable.
			return ((be.obvovik.doctracker.DocTrackerStats)$result);
		}
		catch (java.lang.RuntimeException e) {
			throw e;
		}
		catch (java.rmi.RemoteException e) {
			throw e;
		}
		catch (be.obvovik.doctracker.DocTrackerException e) {
			throw e;
		}
		catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/* (non-Javadoc)
	 * @see be.obvovik.doctracker.DTDaemonInterface#getVersion()
	 */
	public String getVersion() throws java.rmi.RemoteException
	{
		try {
			// getVersion declares no DocTrackerException, so if one were raised it would land in
			// the generic catch and come back as UnexpectedException.
			Object $result = ref.invoke(this, $method_getVersion_6, null, -8081107751519807347L);
			return ((java.lang.String)$result);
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

	/* (non-Javadoc)
	 * @see be.obvovik.doctracker.DTDaemonInterface#stepDoc(long, String, Hashtable, Hashtable, String, int, String, String)
	 */
		public void stepDoc(long $param_long_1, String $param_String_2, java.util.Hashtable $param_Hashtable_3, java.util.Hashtable $param_Hashtable_4, String $param_String_5, int $param_int_6, String $param_String_7, String $param_String_8) throws be.obvovik.doctracker.DocTrackerException, java.rmi.RemoteException
	{
		try {
			// Argument order follows stepDoc's declaration: the spool pointer String comes before
			// the int error code. Swapping them would mismatch the Method's parameter types.
			ref.invoke(this, $method_stepDoc_7, new java.lang.Object[] {new java.lang.Long($param_long_1), $param_String_2, $param_Hashtable_3, $param_Hashtable_4, $param_String_5,new java.lang.Integer($param_int_6), $param_String_7, $param_String_8}, -5707143139445684261L);
		}
		catch (java.lang.RuntimeException e) {
			throw e;
		}
		catch (java.rmi.RemoteException e) {
			throw e;
		}
		catch (be.obvovik.doctracker.DocTrackerException e) {
			throw e;
		}
		catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

	/* (non-Javadoc)
	 * @see be.obvovik.doctracker.DTDaemonInterface#stopBGCommiter()
	 */
	public void stopBGCommiter() throws be.obvovik.doctracker.DocTrackerException, java.rmi.RemoteException
	{
		try {
			// Takes no arguments and returns nothing.
			ref.invoke(this, $method_stopBGCommiter_8, null, 2829251326731589430L);
		}
		catch (java.lang.RuntimeException e) {
			throw e;
		}
		catch (java.rmi.RemoteException e) {
			throw e;
		}
		catch (be.obvovik.doctracker.DocTrackerException e) {
			throw e;
		}
		catch (java.lang.Exception e) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", e);
		}
	}

}
