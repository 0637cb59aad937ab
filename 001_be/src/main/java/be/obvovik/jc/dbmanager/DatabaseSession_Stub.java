/*
 * Forwards every DBSessionInterface operation from a client to a remote session object over Java
 * RMI. Each operation puts its arguments, if any, into an Object array, boxing booleans and ints,
 * and passes that array to RemoteRef.invoke. The call also carries a cached reflective Method and
 * a fixed long method hash, and the reply is cast back to the declared return type. The static
 * initializer looks up all the Method objects once, when the class is initialized, using Class
 * objects that loadClass fills in lazily. Every operation uses the same exception scheme: runtime,
 * remote and the explicitly caught checked exceptions pass through, and any other checked
 * exception is wrapped in UnexpectedException.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.XmlImportRules;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Instances hold no state of their own beyond the RemoteRef inherited from RemoteStub. All
 * instances share the static Method fields, which are set when the class is initialized, before
 * any instance can be built. Every operation reads the inherited ref field and nothing else per
 * instance.
 */
public final class DatabaseSession_Stub extends RemoteStub implements DBSessionInterface, Remote { 

    // Constructors   
    // stub constructor
    public DatabaseSession_Stub(RemoteRef ref) { 
        // Stores the reference in RemoteObject's protected ref field, which every operation below
        // passes its call through.
        super(ref);
    }
    
    // Methods
    // method add
    public ResultSet add(ResultSet resultset, RootInterface rootinterface, boolean flag, String s, boolean flag1, int i, int j)
            throws ExceptionDBManager, ExceptionDBObjectRelation, ExceptionLogon, RemoteException{
        // Every operation follows the same pattern: build the argument array, call invoke with
        // this proxy, the matching cached Method and its hash, then cast the result. The order of
        // the catch clauses matters, because the final catch of Exception would otherwise absorb
        // the more specific types.
        try{
        // Arguments keep the exact order of the add signature. flag and flag1 become Boolean.TRUE
        // or Boolean.FALSE, and i and j become Integer objects, because invoke accepts only an
        // Object array. These positions match the Boolean.TYPE and Integer.TYPE entries in the
        // addMethod lookup. The long constant is the method hash RemoteRef.invoke takes for this
        // exact signature, so a change to the parameter list must be made in the lookup as well.
        // If the reply is not a ResultSet, the cast fails with a ClassCastException.
        return (be.obvovik.jc.dbmanager.ResultSet)ref.invoke(this, addMethod, new Object[] { resultset, rootinterface, flag ? Boolean.TRUE : Boolean.FALSE, s, flag1 ? Boolean.TRUE : Boolean.FALSE, new Integer(i), new Integer(j) }, -4024246956707539387L);
        }catch(RuntimeException e){
            // Runtime exceptions, whether raised locally or rethrown by invoke from the server,
            // reach the caller unchanged. Without this clause, the final catch of Exception would
            // wrap them in UnexpectedException.
            throw e;
        }catch(RemoteException e){
            // Transport failures and server-side RemoteExceptions propagate as they are. This
            // covers the declared RemoteException in the throws clause.
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            // Any checked exception not rethrown above is wrapped in java.rmi.UnexpectedException,
            // which is itself a RemoteException. The method therefore never throws a checked type
            // outside its throws clause. A declared application exception reaches the caller
            // unwrapped only if it is, or extends, one of the types caught above.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method closeDatabases
    public int closeDatabases(boolean flag) throws ExceptionLogon, ExceptionOpenTransaction, RemoteException{
        try{
            // The single flag is boxed as a Boolean. The remote result comes back as an Integer
            // and is unboxed with intValue, so a null reply would raise a NullPointerException,
            // which the RuntimeException clause rethrows.
            return ((Integer)ref.invoke(this, closeDatabasesMethod, new Object[] { flag ? Boolean.TRUE : Boolean.FALSE }, -3350912865330643336L)).intValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(be.obvovik.jc.dbmanager.ExceptionOpenTransaction e){
            // ExceptionOpenTransaction has its own clause here, so it reaches the caller directly
            // instead of being wrapped in UnexpectedException.
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method continueDaemon
    public int continueDaemon() throws ExceptionLogon, RemoteException{
        try{
            // This operation takes no arguments, so null is passed instead of an argument array.
            // This matches the empty Class array used when continueDaemonMethod was looked up.
            return ((Integer)ref.invoke(this, continueDaemonMethod, null, 6926967661173167988L)).intValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method copyDatabases
    public String copyDatabases(String s, String s1, String s2) throws ExceptionBadDBObjectVariableValue,
            ExceptionDBManager, ExceptionDBObjectRelation, ExceptionLogon, ExceptionPLockExists, RemoteException{
        try{
            // All three arguments are Strings, so no boxing is needed. They are sent in the order
            // s, s1, s2, and the reply is cast to String.
            return (String)ref.invoke(this, copyDatabasesMethod, new Object[] { s, s1, s2 }, 6138810939679382518L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method delete
    public Hashtable delete(RootInterface rootinterface, DBQuery dbquery, boolean flag, int i, String s, boolean flag1)
            throws ExceptionBadDBObjectVariableValue, ExceptionDBManager, ExceptionDBObjectRelation, ExceptionLogon,
            ExceptionPLockExists, RemoteException{
        try{
        // The order must match the deleteMethod lookup: RootInterface, DBQuery, boolean, int,
        // String, boolean. Values of the same type can be swapped without a compile error but
        // would reach the wrong parameter remotely. For example, i = 5 travels as Integer 5 in the
        // fourth slot.
        return (Hashtable)ref.invoke(this, deleteMethod, new Object[] { rootinterface, dbquery, flag ? Boolean.TRUE : Boolean.FALSE, new Integer(i), s, flag1 ? Boolean.TRUE : Boolean.FALSE }, 3259701140403448509L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method deleteAudits
    public Vector deleteAudits(RootInterface rootinterface, int ids[], boolean flag) throws ExceptionDBManager,
            ExceptionDBObjectRelation, ExceptionDBRefNotFound, ExceptionLogon, ExceptionPLockExists, RemoteException{
        try{
            // The int array travels as one element of the Object array and is not spread into
            // separate arguments. This matches the int[] class that the deleteAuditsMethod lookup
            // loads by its binary name.
            return (Vector)ref.invoke(this, deleteAuditsMethod, new Object[] { rootinterface, ids, flag ? Boolean.TRUE : Boolean.FALSE }, -7158930264752129501L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method deleteByRef
    public Hashtable deleteByRef(RootInterface rootinterface, DBObjectInfo objectInfos[], boolean flag, int i, String s, boolean flag1)
            throws ExceptionBadDBObjectVariableValue, ExceptionDBManager, ExceptionDBObjectRelation, ExceptionLogon,
            ExceptionPLockExists, RemoteException{
        try{
        // Same layout as delete, except that an array of DBObjectInfo takes the place of the
        // query. It is passed whole as the second element, matching the array class loaded for
        // deleteByRefMethod.
        return (Hashtable)ref.invoke(this, deleteByRefMethod, new Object[] { rootinterface, objectInfos, flag ? Boolean.TRUE : Boolean.FALSE, new Integer(i), s, flag1 ? Boolean.TRUE : Boolean.FALSE }, -6974094489415869126L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method deleteWithoutFetch
    public Vector deleteWithoutFetch(RootInterface rootinterface, DBQuery dbquery, boolean flag, int i, String s, boolean flag1)
            throws ExceptionBadDBObjectVariableValue, ExceptionDBManager, ExceptionDBObjectRelation, ExceptionLogon,
            ExceptionPLockExists, RemoteException{
        try{
        // The parameter types are identical to delete. Only the Method object, the hash and the
        // cast differ: the reply is a Vector here, not a Hashtable. Mixing up the three delete
        // variants would call a different remote operation with the same arguments.
        return (Vector)ref.invoke(this, deleteWithoutFetchMethod, new Object[] { rootinterface, dbquery, flag ? Boolean.TRUE : Boolean.FALSE, new Integer(i), s, flag1 ? Boolean.TRUE : Boolean.FALSE }, -272139178667919651L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method exportDBObjectsToXml
    public Vector exportDBObjectsToXml(RootInterface rootinterface, String s, int i, DBQuery dbquery, String s1, String s2, boolean flag, String s3, String s4)
            throws ExceptionBadDBObjectVariableValue, ExceptionLogon, RemoteException{
        try{
        // There are nine arguments. The int goes third as an Integer and the boolean goes seventh
        // as a Boolean, matching the Integer.TYPE and Boolean.TYPE positions in the
        // exportDBObjectsToXmlMethod lookup. This operation catches
        // ExceptionBadDBObjectVariableValue rather than ExceptionDBManager, in line with its
        // throws clause.
        return (Vector)ref.invoke(this, exportDBObjectsToXmlMethod, new Object[] { rootinterface, s, new Integer(i), dbquery, s1, s2, flag ? Boolean.TRUE : Boolean.FALSE, s3, s4 }, 7927015079274253379L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionBadDBObjectVariableValue e){
            // ExceptionBadDBObjectVariableValue is rethrown as it is, so callers can tell a
            // rejected variable value apart from a transport failure.
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method garbageCollect
    public Properties garbageCollect(RootInterface rootinterface) throws ExceptionLogon, RemoteException{
        try{
            // A single RootInterface argument is sent, and the reply is cast to Properties.
            return (Properties)ref.invoke(this, garbageCollectMethod, new Object[] { rootinterface }, 965579549379509433L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method getAuditFile
    public Vector getAuditFile(String s, int i, int j, boolean flag, boolean flag1, int k, boolean flag2, boolean flag3, String s1, String s2)
            throws ExceptionDBManager, ExceptionLogon, RemoteException{
        try{
        // There are ten arguments and none of them is a RootInterface. Three ints and four
        // booleans are boxed in place. For example, i = 0 and j = 10 become Integer 0 and Integer
        // 10 in the second and third slots. Keeping this order in step with the getAuditFileMethod
        // lookup is essential, because a swap among same-typed values still compiles.
        return (Vector)ref.invoke(this, getAuditFileMethod, new Object[] { s, new Integer(i), new Integer(j), flag ? Boolean.TRUE : Boolean.FALSE, flag1 ? Boolean.TRUE : Boolean.FALSE, new Integer(k), flag2 ? Boolean.TRUE : Boolean.FALSE, flag3 ? Boolean.TRUE : Boolean.FALSE, s1, s2 }, -1991430942084778109L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method getDBObjectInfo
    public Vector getDBObjectInfo(RootInterface rootinterface, DBQuery dbquery) throws ExceptionBadDBObjectVariableValue,
            ExceptionLogon, RemoteException{
        try{
        // The root and query objects are sent unchanged, and the reply is cast to Vector.
        return (Vector)ref.invoke(this, getDBObjectInfoMethod, new Object[] { rootinterface, dbquery }, 1021351502468189290L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionBadDBObjectVariableValue e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method getDBObjectTimestamp
    public long getDBObjectTimestamp(RootInterface rootinterface, DBQuery dbquery) throws ExceptionBadDBObjectVariableValue,
            ExceptionLogon, RemoteException{
        try{
        // The remote result arrives as a Long and is unboxed with longValue. A reply that is null
        // or of another type becomes a runtime exception, which the first catch clause passes on.
        return ((Long)ref.invoke(this, getDBObjectTimestampMethod, new Object[] { rootinterface, dbquery }, 3570880971150982266L)).longValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionBadDBObjectVariableValue e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method getDBObjectTimestamps
    public Hashtable getDBObjectTimestamps(RootInterface rootinterface, Vector vector, String s, boolean flag, int i)
            throws ExceptionBadDBObjectVariableValue, ExceptionLogon, RemoteException{
        try{
        // The Vector argument is matched against java.util.Vector in the lookup. The flag and the
        // int are boxed in the fourth and fifth slots.
        return (Hashtable)ref.invoke(this, getDBObjectTimestampsMethod, new Object[] { rootinterface, vector, s, flag ? Boolean.TRUE : Boolean.FALSE, new Integer(i) }, 7721422292883627443L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionBadDBObjectVariableValue e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method getLastLogonTable
    public Hashtable getLastLogonTable() throws RemoteException{
        try{
            // This is the only operation here whose throws clause names no application exception.
            // Only runtime exceptions and RemoteExceptions pass through, and every checked
            // exception from the server is wrapped.
            return (Hashtable)ref.invoke(this, getLastLogonTableMethod, null, 4094290759740370025L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method getModuleVersions
    public String[] getModuleVersions() throws ExceptionLogon, RemoteException{
        try{
            // This operation takes no arguments. The reply is cast directly to a String array.
            return (String[])ref.invoke(this, getModuleVersionsMethod, null, 2434254631655453418L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method getObjectCount
    public int getObjectCount(RootInterface rootinterface) throws ExceptionLogon, RemoteException{
        try{
        // A single RootInterface argument is sent. The Integer reply is unboxed to int.
        return ((Integer)ref.invoke(this, getObjectCountMethod, new Object[] { rootinterface }, 9133016881588973050L)).intValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method getPessimisticLocks
    public Vector getPessimisticLocks() throws ExceptionLogon, RemoteException{
        try{
            // null is passed as the argument array because the lookup used an empty Class array.
            return (Vector)ref.invoke(this, getPessimisticLocksMethod, null, 605084239094436923L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method getSessionId
    public long getSessionId() throws ExceptionLogon, RemoteException{
        try{
            // This operation takes no arguments and returns a long, unboxed from the Long that
            // invoke returns.
            return ((Long)ref.invoke(this, getSessionIdMethod, null, 3504314308693417562L)).longValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method importDBObjectsFromXml
    public int importDBObjectsFromXml(RootInterface rootinterface, String s, XmlImportRules xmlimportrules)
            throws ExceptionBadDBObjectVariableValue, ExceptionDBManager, ExceptionDBObjectRelation, ExceptionLogon,
            RemoteException{
        try{
            // The XmlImportRules argument belongs to another package. The lookup loads that class
            // by name, so it must be loadable when this class is initialized, or initialization
            // fails for every operation.
            return ((Integer)ref.invoke(this, importDBObjectsFromXmlMethod, new Object[] { rootinterface, s, xmlimportrules }, 4483318080894075830L)).intValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method logOff
    public int logOff(UserCredentials usercredentials) throws ExceptionLogon, RemoteException{
        try{
            // Like every non-primitive argument in this class, the credentials must be
            // marshallable by RMI, meaning serializable or a remote object. Otherwise invoke fails
            // with a RemoteException before the call reaches the server.
            return ((Integer)ref.invoke(this, logOffMethod, new Object[] { usercredentials }, -6565230976039065179L)).intValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method pauseDaemon
    public int pauseDaemon() throws ExceptionLogon, RemoteException{
        try{
            // This operation takes no arguments, so null is passed as the argument array. The
            // Integer reply is unboxed to int.
            return ((Integer)ref.invoke(this, pauseDaemonMethod, null, 8067795728276113472L)).intValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method query
    public ResultSet query(RootInterface rootinterface, DBQuery dbquery, boolean flag, boolean flag1, int i)
            throws ExceptionBadDBObjectVariableValue, ExceptionLogon, ExceptionPLockExists, ExceptionPLockTimeout,
            RemoteException{
        try{
        // This overload sends a DBQuery and uses queryDBQueryMethod. Both overloads call a remote
        // method named query, and they are told apart only by their parameter types and their
        // distinct hashes. Every exception in this throws clause has its own catch clause, so none
        // of them gets wrapped.
        return (be.obvovik.jc.dbmanager.ResultSet)ref.invoke(this, queryDBQueryMethod, new Object[] { rootinterface, dbquery, flag ? Boolean.TRUE : Boolean.FALSE, flag1 ? Boolean.TRUE : Boolean.FALSE, new Integer(i) }, 4665201961959302934L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionBadDBObjectVariableValue e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(ExceptionPLockExists e){
            throw e;
        }catch(ExceptionPLockTimeout e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method query
    public ResultSet query(RootInterface rootinterface, Vector vector, boolean flag, boolean flag1, int i)
            throws ExceptionBadDBObjectVariableValue, ExceptionDBRefNotFound, ExceptionLogon, ExceptionPLockExists,
            ExceptionPLockTimeout, RemoteException{
        try{
        // This overload sends a Vector in place of the DBQuery and uses queryVectorMethod, which
        // was looked up with java.util.Vector as its second parameter type. Passing the wrong
        // Method object would send the Vector to the DBQuery variant.
        return (be.obvovik.jc.dbmanager.ResultSet)ref.invoke(this, queryVectorMethod, new Object[] { rootinterface, vector, flag ? Boolean.TRUE : Boolean.FALSE, flag1 ? Boolean.TRUE : Boolean.FALSE, new Integer(i) }, -7525626792141815988L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionBadDBObjectVariableValue e){
            throw e;
        }catch(ExceptionDBRefNotFound e){
            // ExceptionDBRefNotFound is caught only in this overload, in line with its wider
            // throws clause.
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(ExceptionPLockExists e){
            throw e;
        }catch(ExceptionPLockTimeout e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method reInitDbDaemon
    public String reInitDbDaemon(Hashtable hashtable) throws ExceptionDBManager, ExceptionLogon, RemoteException{
        try{
            // The whole Hashtable is sent as the only argument, and the reply is cast to String.
            return (String)ref.invoke(this, reInitDbDaemonMethod, new Object[] { hashtable }, 6614645579625449201L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method removePLock
    public int removePLock(RootInterface rootinterface, DBObject dbobject) throws ExceptionLogon, RemoteException{
        try{
            // Both objects are sent unchanged. The Integer reply is unboxed to int.
            return ((Integer)ref.invoke(this, removePLockMethod, new Object[] { rootinterface, dbobject }, 7419015835121098223L)).intValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method removePLocks
    public void removePLocks(boolean flag) throws ExceptionLogon, RemoteException{
        try{
            // The operation returns nothing, so the result of invoke is discarded and no cast is
            // done.
            ref.invoke(this, removePLocksMethod, new Object[] { flag ? Boolean.TRUE : Boolean.FALSE }, 7276811419759803984L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method requestFileInfo
    public Vector requestFileInfo(String s, String s1) throws ExceptionLogon, RemoteException{
        try{
            // The two Strings are sent in order, and the reply is cast to Vector.
            return (Vector)ref.invoke(this, requestFileInfoMethod, new Object[] { s, s1 }, -1329066102093654416L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method requestNames
    public Vector requestNames(RootInterface rootinterface) throws ExceptionLogon, RemoteException{
        try{
            // A single RootInterface argument is sent, and the reply is cast to Vector.
            return (Vector)ref.invoke(this, requestNamesMethod, new Object[] { rootinterface }, 7779042165957680366L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method stopDaemon
    public void stopDaemon(boolean flag, int i) throws ExceptionLogon, ExceptionOpenTransaction, RemoteException{
        try{
        // The flag is boxed as a Boolean and the int as an Integer, matching the Boolean.TYPE and
        // Integer.TYPE lookup. The result of invoke is ignored.
        ref.invoke(this, stopDaemonMethod, new Object[] { flag ? Boolean.TRUE : Boolean.FALSE, new Integer(i) }, 1555595084228357878L);
        return;
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(be.obvovik.jc.dbmanager.ExceptionOpenTransaction e){
            // As in closeDatabases, ExceptionOpenTransaction has its own clause and therefore
            // passes through unwrapped.
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method update
    public ResultSet update(RootInterface rootinterface, ResultSet resultset, boolean flag, boolean flag1, String s, int i)
            throws ExceptionDBManager, ExceptionDBObjectRelation, ExceptionDBRefNotFound, ExceptionLogon,
            ExceptionOptimisticLock, ExceptionPLockExists, ExceptionPLockTimeout, RemoteException{
        try{
        // The order is RootInterface, ResultSet, two booleans, String and int. This differs from
        // add, where the ResultSet comes first, so the two Class arrays in the lookups are not
        // interchangeable.
        return (be.obvovik.jc.dbmanager.ResultSet)ref.invoke(this, updateMethod, new Object[] { rootinterface, resultset, flag ? Boolean.TRUE : Boolean.FALSE, flag1 ? Boolean.TRUE : Boolean.FALSE, s, new Integer(i) }, 4413503726560378656L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method updateAudits
    public Vector updateAudits(RootInterface rootinterface, int ids[], String values[]) throws ExceptionBadDBObjectVariableValue,
            ExceptionDBManager, ExceptionDBObjectRelation, ExceptionDBRefNotFound, ExceptionLogon,
            ExceptionOptimisticLock, ExceptionPLockExists, ExceptionPLockTimeout, RemoteException{
        try{
            // Two arrays, ids and values, are each passed whole as one element. They match the
            // int[] and String[] classes loaded by binary name for updateAuditsMethod.
            return (Vector)ref.invoke(this, updateAuditsMethod, new Object[] { rootinterface, ids, values }, 7000508682877787803L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method updateObject
    public DBReference updateObject(RootInterface rootinterface, String s, String s1, DBReference dbreference, String s2, String s3, Properties properties)
            throws ExceptionBadDBObjectVariableValue, ExceptionDBManager, ExceptionDBObjectRelation, ExceptionLogon,
            ExceptionPLockExists, RemoteException{
        try{
        // There are seven arguments, with the DBReference fourth and the Properties last. The
        // reply is cast to DBReference.
        return (be.obvovik.jc.dbmanager.DBReference)ref.invoke(this, updateObjectMethod, new Object[] { rootinterface, s, s1, dbreference, s2, s3, properties }, 147815095020808144L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method validateXml
    public Vector validateXml(String s) throws ExceptionLogon, RemoteException{
        try{
            // A single String is sent, and the reply is cast to Vector.
            return (Vector)ref.invoke(this, validateXmlMethod, new Object[] { s }, 4759463151759746438L);
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method zapCollection
    public int zapCollection(RootInterface rootinterface, String s, boolean flag) throws ExceptionBadDBObjectVariableValue,
            ExceptionDBManager, ExceptionDBObjectRelation, ExceptionLogon, ExceptionPLockExists, RemoteException{
        try{
            // The flag is boxed as the third element. The Integer reply is unboxed to int.
            return ((Integer)ref.invoke(this, zapCollectionMethod, new Object[] { rootinterface, s, flag ? Boolean.TRUE : Boolean.FALSE }, 657791913566510079L)).intValue();
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(ExceptionDBManager e){
            throw e;
        }catch(ExceptionLogon e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // method class fields
    static Class dbSessionInterfaceClass;
    /**
     * These Class fields start null and are filled the first time a lookup below needs them. Each
     * is loaded at most once during initialization and reused for later parameters of the same
     * type.
     */
    static Class resultSetClass;
    static Class rootInterfaceClass;
    static Class stringClass;
    static Class dbQueryClass;
    static Class intArrayClass;
    static Class dbObjectInfoArrayClass;
    static Class vectorClass;
    static Class xmlImportRulesClass;
    static Class userCredentialsClass;
    static Class hashtableClass;
    static Class dbObjectClass;
    static Class stringArrayClass;
    static Class dbReferenceClass;
    static Class propertiesClass;

    // static initializer  
    static{
        // Each lookup uses the pattern field != null ? field : (field = loadClass(name)). The
        // first use therefore loads and caches the Class, and every later use reads the cached
        // value. getMethod is called on DBSessionInterface, so each Class array must list that
        // interface's parameter types in exact order.
        try{
            // Primitive parameters are given as Boolean.TYPE and Integer.TYPE, not the wrapper
            // classes, because getMethod matches declared parameter types exactly.
            addMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("add", new Class[] { resultSetClass != null ? resultSetClass 
: (resultSetClass = loadClass("be.obvovik.jc.dbmanager.ResultSet")), rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), Boolean.TYPE, stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Boolean.TYPE, Integer.TYPE, Integer.TYPE});
            closeDatabasesMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("closeDatabases", new Class[] { Boolean.TYPE });
            // An empty Class array selects the no-argument continueDaemon. The other no-argument
            // operations are looked up the same way.
            continueDaemonMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("continueDaemon", new Class[0]);
            // stringClass appears three times. Only the first evaluation can call loadClass, and
            // the other two reuse the value it cached.
            copyDatabasesMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("copyDatabases", new Class[] { stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String"))});
            deleteMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("delete", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), dbQueryClass != null ? dbQueryClass
: (dbQueryClass = loadClass("be.obvovik.jc.dbmanager.DBQuery")), Boolean.TYPE, Integer.TYPE, stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Boolean.TYPE});
            // "[I" is the binary name Class.forName accepts for int[].
            deleteAuditsMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("deleteAudits", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), intArrayClass != null ? intArrayClass
: (intArrayClass = loadClass("[I")), Boolean.TYPE});
            // "[L...;" is the binary-name form of an object array, here an array of DBObjectInfo.
            deleteByRefMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("deleteByRef", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), dbObjectInfoArrayClass != null ? dbObjectInfoArrayClass
: (dbObjectInfoArrayClass = loadClass("[Lbe.obvovik.jc.dbmanager.DBObjectInfo;")), Boolean.TYPE, Integer.TYPE, stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Boolean.TYPE});
            deleteWithoutFetchMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("deleteWithoutFetch", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), dbQueryClass != null ? dbQueryClass
: (dbQueryClass = loadClass("be.obvovik.jc.dbmanager.DBQuery")), Boolean.TYPE, Integer.TYPE, stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Boolean.TYPE});
            exportDBObjectsToXmlMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("exportDBObjectsToXml", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Integer.TYPE, dbQueryClass != null ? dbQueryClass
: (dbQueryClass = loadClass("be.obvovik.jc.dbmanager.DBQuery")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Boolean.TYPE, stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String"))});
            garbageCollectMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("garbageCollect", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface"))});
            getAuditFileMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("getAuditFile", new Class[] { stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String"))});
            getDBObjectInfoMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("getDBObjectInfo", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), dbQueryClass != null ? dbQueryClass
: (dbQueryClass = loadClass("be.obvovik.jc.dbmanager.DBQuery"))});
            getDBObjectTimestampMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("getDBObjectTimestamp", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), dbQueryClass != null ? dbQueryClass
: (dbQueryClass = loadClass("be.obvovik.jc.dbmanager.DBQuery"))});
            getDBObjectTimestampsMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("getDBObjectTimestamps", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), vectorClass != null ? vectorClass
: (vectorClass = loadClass("java.util.Vector")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Boolean.TYPE, Integer.TYPE});
            getLastLogonTableMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("getLastLogonTable", new Class[0]);
            getModuleVersionsMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("getModuleVersions", new Class[0]);
            getObjectCountMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("getObjectCount", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface"))});
            getPessimisticLocksMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("getPessimisticLocks", new Class[0]);
            getSessionIdMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("getSessionId", new Class[0]);
            importDBObjectsFromXmlMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("importDBObjectsFromXml", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), xmlImportRulesClass != null ? xmlImportRulesClass
: (xmlImportRulesClass = loadClass("be.obvovik.tools.XmlImportRules"))});
            logOffMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("logOff", new Class[] { userCredentialsClass != null ? userCredentialsClass
: (userCredentialsClass = loadClass("be.obvovik.securitydaemon.UserCredentials"))});
            pauseDaemonMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("pauseDaemon", new Class[0]);
            // This lookup and the next one both ask for a method named query. They differ only in
            // the second parameter type, DBQuery here and Vector below, and that difference
            // selects the overload.
            queryDBQueryMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("query", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), dbQueryClass != null ? dbQueryClass
: (dbQueryClass = loadClass("be.obvovik.jc.dbmanager.DBQuery")), Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
            queryVectorMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("query", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), vectorClass != null ? vectorClass
: (vectorClass = loadClass("java.util.Vector")), Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
            reInitDbDaemonMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("reInitDbDaemon", new Class[] { hashtableClass != null ? hashtableClass
: (hashtableClass = loadClass("java.util.Hashtable"))});
            removePLockMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("removePLock", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), dbObjectClass != null ? dbObjectClass
: (dbObjectClass = loadClass("be.obvovik.jc.dbmanager.DBObject"))});
            removePLocksMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("removePLocks", new Class[] { Boolean.TYPE});
            requestFileInfoMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("requestFileInfo", new Class[] { stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String"))});
            requestNamesMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("requestNames", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface"))});
            stopDaemonMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("stopDaemon", new Class[] { Boolean.TYPE, Integer.TYPE});
            updateMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("update", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), resultSetClass != null ? resultSetClass
: (resultSetClass = loadClass("be.obvovik.jc.dbmanager.ResultSet")), Boolean.TYPE, Boolean.TYPE, stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Integer.TYPE});
            updateAuditsMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("updateAudits", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), intArrayClass != null ? intArrayClass
: (intArrayClass = loadClass("[I")), stringArrayClass != null ? stringArrayClass
: (stringArrayClass = loadClass("[Ljava.lang.String;"))});
            updateObjectMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("updateObject", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), dbReferenceClass != null ? dbReferenceClass
: (dbReferenceClass = loadClass("be.obvovik.jc.dbmanager.DBReference")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), propertiesClass != null ? propertiesClass
: (propertiesClass = loadClass("java.util.Properties"))});
            validateXmlMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("validateXml", new Class[] { stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String"))});
            zapCollectionMethod = (dbSessionInterfaceClass != null ? dbSessionInterfaceClass
: (dbSessionInterfaceClass = loadClass("be.obvovik.jc.dbmanager.DBSessionInterface"))).getMethod("zapCollection", new Class[] { rootInterfaceClass != null ? rootInterfaceClass
: (rootInterfaceClass = loadClass("be.obvovik.jc.dbmanager.RootInterface")), stringClass != null ? stringClass
: (stringClass = loadClass("java.lang.String")), Boolean.TYPE});
        }catch(NoSuchMethodException e){
            // If any signature is missing from DBSessionInterface, the Error ends class
            // initialization. Later attempts to use the class then fail with NoClassDefFoundError.
            // A class that loadClass cannot find surfaces the same way.
            throw new NoSuchMethodError("stub class initialization failed");
        }     
    }

    /**
     * RemoteStub is serializable, so proxy instances can be sent between virtual machines. This
     * fixed value keeps the stream class version stable for deserialization on the other side.
     */
    private static final long serialVersionUID = 2L;

    // method static fields
    private static Method addMethod;
    /**
     * These fields are declared after the static initializer and have no initializers of their
     * own, so the Methods assigned there are kept. Adding an initializer such as = null would run
     * after the static block and reset the field.
     */
    private static Method closeDatabasesMethod;
    private static Method continueDaemonMethod;
    private static Method copyDatabasesMethod;
    private static Method deleteMethod;
    private static Method deleteAuditsMethod;
    private static Method deleteByRefMethod;
    private static Method deleteWithoutFetchMethod;
    private static Method exportDBObjectsToXmlMethod;
    private static Method garbageCollectMethod;
    private static Method getAuditFileMethod;
    private static Method getDBObjectInfoMethod;
    private static Method getDBObjectTimestampMethod;
    private static Method getDBObjectTimestampsMethod;
    private static Method getLastLogonTableMethod;
    private static Method getModuleVersionsMethod;
    private static Method getObjectCountMethod;
    private static Method getPessimisticLocksMethod;
    private static Method getSessionIdMethod;
    private static Method importDBObjectsFromXmlMethod;
    private static Method logOffMethod;
    private static Method pauseDaemonMethod;
    private static Method queryDBQueryMethod;
    private static Method queryVectorMethod;
    private static Method reInitDbDaemonMethod;
    private static Method removePLockMethod;
    private static Method removePLocksMethod;
    private static Method requestFileInfoMethod;
    private static Method requestNamesMethod;
    private static Method stopDaemonMethod;
    private static Method updateMethod;
    private static Method updateAuditsMethod;
    private static Method updateObjectMethod;
    private static Method validateXmlMethod;
    private static Method zapCollectionMethod;

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping
     * the original message. A static initializer cannot throw checked exceptions, so this lets the
     * lookups above call it inside expressions.
     */
    static Class loadClass(String name){
        try{
            // The class is resolved through Class.forName with the defining loader of this class,
            // and it is initialized if it has not been already.
            return Class.forName(name);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
