/*
 * Client-side RMI proxy for DataSession: each interface call is forwarded through a RemoteRef to
 * the remote session object, and the unmarshalled result is handed back to the caller. A static
 * block looks up the java.lang.reflect.Method of every DataSession operation once, at class load,
 * caching the Class objects it needs in static fields through class$. Each instance method then
 * passes its Method, its boxed arguments and a fixed method hash to RemoteRef.invoke. Runtime,
 * remote and, where declared, DataProviderException failures are rethrown unchanged, and any other
 * checked exception is wrapped in UnexpectedException. The only instance state is the RemoteRef
 * given to the constructor and kept by RemoteStub.
 */
package be.obvovik.datalayer.server;

import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.provider.DataProviderException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;

/**
 * Callers hold this object as a DataSession; it keeps no per-call state, so one stub may serve
 * successive calls without setup between them.
 */
public final class JCDataSession_Stub extends RemoteStub implements DataSession, Remote {
    /**
     * Method handles set by the static block before any instance can exist, since a failed lookup
     * aborts class initialization; each instance method passes its own handle to RemoteRef.invoke
     * to name the operation.
     */
    private static Method $method_getClientUsername_0;
    private static Method $method_getSessionDescription_1;
    private static Method $method_getLastactiontime_2;
    private static Method $method_deleteData_3;
    private static Method $method_getClientHostname_4;
    private static Method $method_getData_5;
    private static Method $method_getClientContext_6;
    private static Method $method_stoptransaction_7;
    private static Method $method_updateData_8;
    private static Method $method_addData_9;
    /**
     * Handle for the getData overload taking Field[]; the one above is the ObjectInfo overload,
     * and using the wrong one sends the wrong signature.
     */
    private static Method $method_getData_10;
    private static Method $method_inTransaction_11;
    private static Method $method_checkpoint_12;
    private static Method $method_starttransaction_13;
    /**
     * Fixed stream version for serializing the stub; both sides must see the same value or
     * deserializing the stub fails.
     */
    private static final long serialVersionUID;
    /**
     * Lazily filled Class caches: each use in the static block tests for null, and only then loads
     * the class by name through class$ and stores it, so each type is resolved once.
     */
    static Class class$java$util$Hashtable;
    static Class class$be$netbase$datalayer$Query;
    static Class class$be$netbase$datalayer$ResultSet;
    static Class class$be$netbase$datalayer$ObjectInfo;
    static Class class$be$netbase$datalayer$DataSession;
    /**
     * These two hold the array classes Field[] and ObjectInfo[], loaded by their JVM descriptor
     * names of the form "[L...;".
     */
    static Class array$Lbe$netbase$datalayer$Field;
    static Class array$Lbe$netbase$datalayer$ObjectInfo;
    
    static {
        serialVersionUID = 2L;
        try {
            // Each lookup gives the method name and its exact parameter types on the DataSession
            // interface; a type that differs from the interface declaration makes getMethod throw
            // NoSuchMethodException.
            $method_addData_9 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("addData", ((JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo != null) ? JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo : (JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo = class$("be.obvovik.datalayer.ObjectInfo"))), ((JCDataSession_Stub.class$be$netbase$datalayer$ResultSet != null) ? JCDataSession_Stub.class$be$netbase$datalayer$ResultSet : (JCDataSession_Stub.class$be$netbase$datalayer$ResultSet = class$("be.obvovik.datalayer.ResultSet"))));
            // Primitive parameters are looked up with Boolean.TYPE or Integer.TYPE, the primitive
            // classes; the wrapper classes would not match.
            $method_checkpoint_12 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("checkpoint", Boolean.TYPE);
            $method_deleteData_3 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("deleteData", ((JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo != null) ? JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo : (JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo = class$("be.obvovik.datalayer.ObjectInfo"))), ((JCDataSession_Stub.class$be$netbase$datalayer$Query != null) ? JCDataSession_Stub.class$be$netbase$datalayer$Query : (JCDataSession_Stub.class$be$netbase$datalayer$Query = class$("be.obvovik.datalayer.Query"))));
            $method_getClientContext_6 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("getClientContext");
            $method_getClientHostname_4 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("getClientHostname");
            $method_getClientUsername_0 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("getClientUsername");
            $method_getData_5 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("getData", ((JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo != null) ? JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo : (JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo = class$("be.obvovik.datalayer.ObjectInfo"))), ((JCDataSession_Stub.class$be$netbase$datalayer$Query != null) ? JCDataSession_Stub.class$be$netbase$datalayer$Query : (JCDataSession_Stub.class$be$netbase$datalayer$Query = class$("be.obvovik.datalayer.Query"))), Integer.TYPE);
            // Same name as the lookup above, but the first parameter type is the Field[] array
            // class, which selects the other getData overload.
            $method_getData_10 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("getData", ((JCDataSession_Stub.array$Lbe$netbase$datalayer$Field != null) ? JCDataSession_Stub.array$Lbe$netbase$datalayer$Field : (JCDataSession_Stub.array$Lbe$netbase$datalayer$Field = class$("[Lbe.obvovik.datalayer.Field;"))), ((JCDataSession_Stub.class$be$netbase$datalayer$Query != null) ? JCDataSession_Stub.class$be$netbase$datalayer$Query : (JCDataSession_Stub.class$be$netbase$datalayer$Query = class$("be.obvovik.datalayer.Query"))), Integer.TYPE);
            $method_getLastactiontime_2 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("getLastactiontime");
            $method_getSessionDescription_1 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("getSessionDescription");
            $method_inTransaction_11 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("inTransaction");
            // The single parameter is the ObjectInfo[] array class, so the lookup finds
            // starttransaction(ObjectInfo[]).
            $method_starttransaction_13 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("starttransaction", (JCDataSession_Stub.array$Lbe$netbase$datalayer$ObjectInfo != null) ? JCDataSession_Stub.array$Lbe$netbase$datalayer$ObjectInfo : (JCDataSession_Stub.array$Lbe$netbase$datalayer$ObjectInfo = class$("[Lbe.obvovik.datalayer.ObjectInfo;")));
            $method_stoptransaction_7 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("stoptransaction", Boolean.TYPE);
            $method_updateData_8 = ((JCDataSession_Stub.class$be$netbase$datalayer$DataSession != null) ? JCDataSession_Stub.class$be$netbase$datalayer$DataSession : (JCDataSession_Stub.class$be$netbase$datalayer$DataSession = class$("be.obvovik.datalayer.DataSession"))).getMethod("updateData", ((JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo != null) ? JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo : (JCDataSession_Stub.class$be$netbase$datalayer$ObjectInfo = class$("be.obvovik.datalayer.ObjectInfo"))), ((JCDataSession_Stub.class$be$netbase$datalayer$Query != null) ? JCDataSession_Stub.class$be$netbase$datalayer$Query : (JCDataSession_Stub.class$be$netbase$datalayer$Query = class$("be.obvovik.datalayer.Query"))), ((JCDataSession_Stub.class$java$util$Hashtable != null) ? JCDataSession_Stub.class$java$util$Hashtable : (JCDataSession_Stub.class$java$util$Hashtable = class$("java.util.Hashtable"))));
        }
        catch (NoSuchMethodException e) {
            // Turning the checked lookup failure into an Error makes class initialization fail, so
            // no stub can be created with missing method handles.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * The RemoteRef is kept by RemoteStub as ref and carries every call below to the remote
     * object.
     */
    public JCDataSession_Stub(final RemoteRef remoteRef) {
        super(remoteRef);
    }
    
    public ResultSet addData(final ObjectInfo objectInfo, final ResultSet set) throws DataProviderException, RemoteException {
        try {
            // invoke marshals the argument array, sends it with the method hash in the last
            // argument, and returns the unmarshalled result as an Object, cast here to ResultSet.
            // The server uses the hash to find the method, so it has to stay equal to the one
            // computed for addData(ObjectInfo, ResultSet).
            return (ResultSet)this.ref.invoke(this, JCDataSession_Stub.$method_addData_9, new Object[] { objectInfo, set }, -6761539619532160856L);
        }
        catch (RuntimeException ex) {
            // Unchecked exceptions pass through untouched. Every method repeats this catch order;
            // the specific clauses must come before the final Exception clause, which would
            // otherwise wrap them.
            throw ex;
        }
        catch (RemoteException ex2) {
            // Transport and server-side remote failures reach the caller as the original
            // RemoteException.
            throw ex2;
        }
        catch (DataProviderException ex3) {
            // Declared in the throws clause, so it is rethrown as is rather than wrapped.
            throw ex3;
        }
        catch (Exception ex4) {
            // Any other checked exception is not declared, so it is wrapped in
            // UnexpectedException, a RemoteException subclass that callers can still catch as
            // RemoteException.
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void checkpoint(final boolean b) throws DataProviderException, RemoteException {
        try {
            // The argument array holds objects, so the boolean is sent as Boolean.TRUE or
            // Boolean.FALSE.
            this.ref.invoke(this, JCDataSession_Stub.$method_checkpoint_12, new Object[] { b ? Boolean.TRUE : Boolean.FALSE }, -5903426049284850342L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (DataProviderException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    /**
     * Loads a class by name for the static caches; a ClassNotFoundException is turned into
     * NoClassDefFoundError, which also fails class initialization when raised from the static
     * block.
     */
    static Class class$(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    public int deleteData(final ObjectInfo objectInfo, final Query query) throws DataProviderException, RemoteException {
        try {
            // invoke returns the count as a boxed Integer, and the int cast unboxes it.
            return (int)this.ref.invoke(this, JCDataSession_Stub.$method_deleteData_3, new Object[] { objectInfo, query }, 2978904250934436124L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (DataProviderException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public String getClientContext() throws RemoteException {
        try {
            // No parameters, so null is passed as the argument array.
            return (String)this.ref.invoke(this, JCDataSession_Stub.$method_getClientContext_6, null, 1470793698789575413L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            // These methods declare only RemoteException, so any other checked exception the call
            // raises is wrapped here.
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    /**
     * Same no-argument pattern as getClientContext, with its own method handle and hash.
     */
    public String getClientHostname() throws RemoteException {
        try {
            return (String)this.ref.invoke(this, JCDataSession_Stub.$method_getClientHostname_4, null, 2736017214334479112L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    /**
     * Same no-argument String call, differing only in handle and hash.
     */
    public String getClientUsername() throws RemoteException {
        try {
            return (String)this.ref.invoke(this, JCDataSession_Stub.$method_getClientUsername_0, null, -8658134903305831180L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public ResultSet getData(final ObjectInfo objectInfo, final Query query, final int n) throws DataProviderException, RemoteException {
        try {
            // The int is boxed for the argument array, so n = 50 is sent as Integer 50 next to the
            // ObjectInfo and Query.
            return (ResultSet)this.ref.invoke(this, JCDataSession_Stub.$method_getData_5, new Object[] { objectInfo, query, new Integer(n) }, -49673036423535965L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (DataProviderException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public ResultSet getData(final Field[] array, final Query query, final int n) throws DataProviderException, RemoteException {
        try {
            // Like the overload above, but sends the Field array as its first argument, with the
            // handle and hash of the Field[] signature.
            return (ResultSet)this.ref.invoke(this, JCDataSession_Stub.$method_getData_10, new Object[] { array, query, new Integer(n) }, -6914957984556166644L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (DataProviderException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public long getLastactiontime() throws RemoteException {
        try {
            // The result comes back as a boxed Long, and the long cast unboxes it.
            return (long)this.ref.invoke(this, JCDataSession_Stub.$method_getLastactiontime_2, null, 7426085486201018028L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    public DataProviderSessionDescription[] getSessionDescription() throws RemoteException {
        try {
            // The returned object is cast straight to the array type.
            return (DataProviderSessionDescription[])this.ref.invoke(this, JCDataSession_Stub.$method_getSessionDescription_1, null, 6417848708155903953L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (Exception ex3) {
            throw new UnexpectedException("undeclared checked exception", ex3);
        }
    }
    
    /**
     * Unlike the other no-argument calls, this one declares DataProviderException, so that
     * exception is passed through rather than wrapped.
     */
    public boolean inTransaction() throws DataProviderException, RemoteException {
        try {
            // The result comes back as a boxed Boolean, and the boolean cast unboxes it.
            return (boolean)this.ref.invoke(this, JCDataSession_Stub.$method_inTransaction_11, null, -8674758388808180615L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (DataProviderException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void starttransaction(final ObjectInfo[] array) throws DataProviderException, RemoteException {
        try {
            // The array is put into a one-element Object[] so invoke receives one ObjectInfo[]
            // argument; passing the array itself would spread its elements as separate arguments.
            this.ref.invoke(this, JCDataSession_Stub.$method_starttransaction_13, new Object[] { array }, 3715484207618174667L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (DataProviderException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public void stoptransaction(final boolean b) throws DataProviderException, RemoteException {
        try {
            // Boxed the same way as checkpoint; only the method handle and hash differ.
            this.ref.invoke(this, JCDataSession_Stub.$method_stoptransaction_7, new Object[] { b ? Boolean.TRUE : Boolean.FALSE }, -7302357023762558527L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (DataProviderException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
    
    public int updateData(final ObjectInfo objectInfo, final Query query, final Hashtable hashtable) throws DataProviderException, RemoteException {
        try {
            // Sends the Hashtable as the third argument next to the ObjectInfo and Query, and
            // unboxes the returned Integer to int.
            return (int)this.ref.invoke(this, JCDataSession_Stub.$method_updateData_8, new Object[] { objectInfo, query, hashtable }, -6495074628274524371L);
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        catch (RemoteException ex2) {
            throw ex2;
        }
        catch (DataProviderException ex3) {
            throw ex3;
        }
        catch (Exception ex4) {
            throw new UnexpectedException("undeclared checked exception", ex4);
        }
    }
}
