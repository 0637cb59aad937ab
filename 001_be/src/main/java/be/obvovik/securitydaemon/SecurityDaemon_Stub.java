/*
 * Client-side RMI proxy for SecurityDaemonInterface. Each interface method packs its arguments
 * into an Object array, forwards them through the inherited RemoteRef to the remote object, and
 * casts the returned value to the declared type. The static initializer looks up one reflective
 * Method per remote method when the class loads. Every call passes that Method plus a fixed hash
 * so the server side can identify the target. Exceptions follow one pattern in every method:
 * runtime and remote exceptions pass through unchanged, and any other checked exception is wrapped
 * in UnexpectedException.
 */
package be.obvovik.securitydaemon;

/*
 * SecurityDaemon_Stub.java
 */
public final class SecurityDaemon_Stub extends java.rmi.server.RemoteStub
        implements SecurityDaemonInterface, java.rmi.Remote
{
    /**
     * Fixed serialization version for the stub; changing it breaks deserialization of stubs
     * written with the current value.
     */
    private static final long serialVersionUID = 2;

    /**
     * One cached Method per remote method, filled once by the static initializer; the numeric
     * suffix only tells overloads apart and follows the order of lookup below.
     */
    private static java.lang.reflect.Method $method_getProfile_0;
    private static java.lang.reflect.Method $method_getProfile_1;
    private static java.lang.reflect.Method $method_getProfile_2;
    private static java.lang.reflect.Method $method_getProfile_3;
    private static java.lang.reflect.Method $method_getProfile_4;
    private static java.lang.reflect.Method $method_getProfile_5;
    private static java.lang.reflect.Method $method_getProfile_6;
    private static java.lang.reflect.Method $method_getStats_7;
    private static java.lang.reflect.Method $method_isUserAllowedForContext_8;
    private static java.lang.reflect.Method $method_isUserAllowedForContext_9;
    private static java.lang.reflect.Method $method_setStorageProvider_10;

    // lazily resolved parameter classes
    static java.lang.Class securityDaemonInterfaceClass;
    /**
     * Each is filled on first use by the null-check-then-assign expressions in the static
     * initializer, so each class name is loaded through classForName at most once.
     */
    static java.lang.Class stickySessionClass;
    static java.lang.Class userCredentialsClass;
    static java.lang.Class stringClass;
    static java.lang.Class hashtableClass;
    static java.lang.Class classClass;

    static 
    {
        try {
            // getMethod matches overloads only by name plus the exact parameter types in order, so
            // any change to a signature in SecurityDaemonInterface must be mirrored in the
            // matching lookup here.
            $method_getProfile_0 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("getProfile", new java.lang.Class[] { (stickySessionClass != null ? stickySessionClass : (stickySessionClass = classForName("be.obvovik.securitydaemon.StickySession"))) });
            $method_getProfile_1 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("getProfile", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))) });
            $method_getProfile_2 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("getProfile", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (stickySessionClass != null ? stickySessionClass : (stickySessionClass = classForName("be.obvovik.securitydaemon.StickySession"))) });
            $method_getProfile_3 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("getProfile", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))) });
            $method_getProfile_4 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("getProfile", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (stickySessionClass != null ? stickySessionClass : (stickySessionClass = classForName("be.obvovik.securitydaemon.StickySession"))) });
            $method_getProfile_5 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("getProfile", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))) });
            $method_getProfile_6 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("getProfile", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))) });
            $method_getStats_7 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("getStats", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (hashtableClass != null ? hashtableClass : (hashtableClass = classForName("java.util.Hashtable"))) });
            $method_isUserAllowedForContext_8 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("isUserAllowedForContext", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))) });
            $method_isUserAllowedForContext_9 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("isUserAllowedForContext", new java.lang.Class[] { (userCredentialsClass != null ? userCredentialsClass : (userCredentialsClass = classForName("be.obvovik.securitydaemon.UserCredentials"))), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))) });
            $method_setStorageProvider_10 = (securityDaemonInterfaceClass != null ? securityDaemonInterfaceClass : (securityDaemonInterfaceClass = classForName("be.obvovik.securitydaemon.SecurityDaemonInterface"))).getMethod("setStorageProvider", new java.lang.Class[] { (classClass != null ? classClass : (classClass = classForName("java.lang.Class"))), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), (stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))), (hashtableClass != null ? hashtableClass : (hashtableClass = classForName("java.util.Hashtable"))) });
        } catch (NoSuchMethodException e) {
            // Turning the lookup failure into an Error makes class initialization fail: the first
            // use of the stub throws this error, and later uses throw NoClassDefFoundError instead
            // of failing per call.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be used inside the
     * initializer's expressions, where only NoSuchMethodException is caught; the original message
     * is kept.
     */
    static java.lang.Class classForName(java.lang.String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // constructors
    public SecurityDaemon_Stub(java.rmi.server.RemoteRef ref) {
        // RemoteStub keeps this reference in its protected ref field, which every method below
        // uses for invoke; it is the stub's only link to the server.
        super(ref);
    }


    // methods
    public be.obvovik.securitydaemon.StickySession getProfile(be.obvovik.securitydaemon.StickySession $param_StickySession_1)
        throws java.rmi.RemoteException
    {
        try {
            // The long is the method hash that RemoteRef.invoke takes to identify the target
            // method; it belongs to this exact signature and must change whenever the signature
            // does.
            Object $result = ref.invoke(this, $method_getProfile_0, new java.lang.Object[] {$param_StickySession_1}, 6611025416036273818L);
            // This overload alone returns a StickySession rather than a Profile; a reply of
            // another type throws ClassCastException, which leaves through the RuntimeException
            // branch.
            return ((be.obvovik.securitydaemon.StickySession) $result);
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            // RemoteException, which covers transport and marshalling failures, passes through
            // unchanged so callers can handle it as the interface declares.
            throw e; 
        } catch (java.lang.Exception e) {
            // Reached only for checked exceptions that are neither RemoteException nor declared by
            // the method; wrapping keeps the throws clause limited to RemoteException while
            // keeping the cause attached.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Single-credential variant: sends one UserCredentials under $method_getProfile_1 and casts
     * the reply to Profile, with the same try and catch layout as every method here.
     */
    public be.obvovik.securitydaemon.Profile getProfile(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1)
        throws java.rmi.RemoteException
    {
        try {
            Object $result = ref.invoke(this, $method_getProfile_1, new java.lang.Object[] {$param_UserCredentials_1}, 6711470948152587185L);
            return ((be.obvovik.securitydaemon.Profile) $result);
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The order in the argument array must follow the Method's parameter list, credentials first
     * and then the session; swapping them would send each value under the wrong parameter type.
     */
    public be.obvovik.securitydaemon.Profile getProfile(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, be.obvovik.securitydaemon.StickySession $param_StickySession_2)
        throws java.rmi.RemoteException
    {
        try {
            Object $result = ref.invoke(this, $method_getProfile_2, new java.lang.Object[] {$param_UserCredentials_1, $param_StickySession_2}, 3885185771867795453L);
            return ((be.obvovik.securitydaemon.Profile) $result);
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Both parameters have the same type, so only position separates them; the first argument is
     * sent first, and callers must pass them in the order the server side expects.
     */
    public be.obvovik.securitydaemon.Profile getProfile(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_2)
        throws java.rmi.RemoteException
    {
        try {
            Object $result = ref.invoke(this, $method_getProfile_3, new java.lang.Object[] {$param_UserCredentials_1, $param_UserCredentials_2}, -5852987487628720201L);
            return ((be.obvovik.securitydaemon.Profile) $result);
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Three-argument form combining two credentials with a session, sent under
     * $method_getProfile_4 and its own hash.
     */
    public be.obvovik.securitydaemon.Profile getProfile(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_2, be.obvovik.securitydaemon.StickySession $param_StickySession_3)
        throws java.rmi.RemoteException
    {
        try {
            Object $result = ref.invoke(this, $method_getProfile_4, new java.lang.Object[] {$param_UserCredentials_1, $param_UserCredentials_2, $param_StickySession_3}, -1755259898639296678L);
            return ((be.obvovik.securitydaemon.Profile) $result);
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same two credentials as the previous method but with a String third argument; the distinct
     * Method and hash keep the two three-argument overloads apart on the wire.
     */
    public be.obvovik.securitydaemon.Profile getProfile(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_2, java.lang.String $param_String_3)
        throws java.rmi.RemoteException
    {
        try {
            Object $result = ref.invoke(this, $method_getProfile_5, new java.lang.Object[] {$param_UserCredentials_1, $param_UserCredentials_2, $param_String_3}, 5154205243089134053L);
            return ((be.obvovik.securitydaemon.Profile) $result);
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Credentials plus a String, sent under $method_getProfile_6; the reply is cast to Profile
     * like the other credential-based overloads.
     */
    public be.obvovik.securitydaemon.Profile getProfile(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.lang.String $param_String_2)
        throws java.rmi.RemoteException
    {
        try {
            Object $result = ref.invoke(this, $method_getProfile_6, new java.lang.Object[] {$param_UserCredentials_1, $param_String_2}, 1009297979425568735L);
            return ((be.obvovik.securitydaemon.Profile) $result);
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The reply is typed only as Serializable, so callers must cast it to the concrete type they
     * expect; a Hashtable travels as the second argument.
     */
    public java.io.Serializable getStats(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.util.Hashtable $param_Hashtable_2)
        throws java.rmi.RemoteException
    {
        try {
            Object $result = ref.invoke(this, $method_getStats_7, new java.lang.Object[] {$param_UserCredentials_1, $param_Hashtable_2}, -2091173211382326082L);
            return ((java.io.Serializable) $result);
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public boolean isUserAllowedForContext(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_2, java.lang.String $param_String_3)
        throws java.rmi.RemoteException
    {
        try {
            Object $result = ref.invoke(this, $method_isUserAllowedForContext_8, new java.lang.Object[] {$param_UserCredentials_1, $param_UserCredentials_2, $param_String_3}, 6596501190623876818L);
            // The remote boolean comes back boxed as a Boolean and is unboxed here; a null reply
            // would throw NullPointerException through the RuntimeException branch.
            return ((java.lang.Boolean) $result).booleanValue();
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Two-argument form sent under $method_isUserAllowedForContext_9, with the same Boolean
     * unboxing as the three-argument one.
     */
    public boolean isUserAllowedForContext(be.obvovik.securitydaemon.UserCredentials $param_UserCredentials_1, java.lang.String $param_String_2)
        throws java.rmi.RemoteException
    {
        try {
            Object $result = ref.invoke(this, $method_isUserAllowedForContext_9, new java.lang.Object[] {$param_UserCredentials_1, $param_String_2}, 6538503767617482479L);
            return ((java.lang.Boolean) $result).booleanValue();
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * A Class object travels among the arguments, which works because Class is Serializable. The
     * method is void, so the value returned by invoke is dropped and any failure shows only as an
     * exception.
     */
    public void setStorageProvider(java.lang.Class $param_Class_1, java.lang.String $param_String_2, java.lang.String $param_String_3, java.util.Hashtable $param_Hashtable_4)
        throws java.rmi.RemoteException
    {
        try {
            ref.invoke(this, $method_setStorageProvider_10, new java.lang.Object[] {$param_Class_1, $param_String_2, $param_String_3, $param_Hashtable_4}, 8249602614575012324L);
        } catch (java.lang.RuntimeException e) {
            // For compatibility with non-compliant RMI
            // implementations, runtime exceptions must be caught
            // and rethrown here so that they are not caught by the
            // following catch block.
            throw e;
        } catch (java.rmi.RemoteException e) { 
            throw e; 
        } catch (java.lang.Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

}
