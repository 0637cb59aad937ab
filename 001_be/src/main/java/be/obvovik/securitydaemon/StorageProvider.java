/*
 * Builds a storage-provider object per set of user credentials by reflection from a class
 * registered through setStorageProvider, and can reuse such objects from a weak-keyed cache. The
 * configuration is static and shared by the whole process, so setStorageProvider must run before
 * either getProvider; until then both return null. The one-credential getProvider first scans the
 * cache for an entry whose stored credentials equal the caller's. It keeps that entry only if
 * isValid() is true; otherwise it builds a new instance and caches it when canBeCached() is true.
 * The two-credential variant always builds a fresh instance, and reflection failures in both are
 * rethrown as RemoteException.
 */
package be.obvovik.securitydaemon;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Subclasses implement getProfile and isUserAllowedForContext. Constructors are not inherited and
 * getConstructor only finds public ones, so the registered class must declare public constructors
 * taking exactly (UserCredentials) or (UserCredentials, UserCredentials).
 */
public abstract class StorageProvider {
    public static final String MSG_ERR_CRED_ORCL = "Invalid Credentials - ORCL";
    public static final String MSG_ERR_CRED_XML = "Invalid Credentials - XML";
    public static final String MSG_ERR_CRED_LDAP = "Invalid Credentials - LDAP";

    // --------------------  GLOBAL  VARIABLES ----------------
    private static Class providerClass = null;
    /**
     * Shared table set by setStorageProvider or setProperties and handed out by reference, so
     * callers of getProperties see and change the same object.
     */
    private static Hashtable properties = null;
    /**
     * Assigned only by setStorageProvider; protected static so every subclass instance reads the
     * same values.
     */
    protected static String usersurl = "";
    protected static String contextsurl = "";
    /**
     * Providers are the weakly held keys and credentials the values, so an entry can vanish once
     * nothing else references its provider; lookup by credentials therefore needs a full scan.
     */
    private static Map cache = Collections.synchronizedMap(new WeakHashMap());
    /**
     * Filled lazily on the first getProvider call that builds an instance, then reused.
     */
    static Class userCredentialsClass;

    /**
     * Creates a new StorageProvider object.
     */
    public StorageProvider(UserCredentials uc) {
    }


    /**
     * Creates a new StorageProvider object.
     */
    public StorageProvider(UserCredentials uc, UserCredentials adminuc) {
    }

    // -------------------------------------------------------
    // -------------------  PUBLIC METHODS -------------------
    // -------------------------------------------------------

    /**
     * Gets a storageprovider implementation via reflection - storageprovider is user credentials-specific
     * if caching is enabled, a StorageProvider can be provided from the cache.  For caching to be enabled, isValid and canBeCached
     * must be implemented by the storage provider
     */
    public static StorageProvider getProvider(UserCredentials uc)
                                       throws RemoteException {
        StorageProvider result = null;

        //check in cache;
        result = getFromCache(uc);
        if (result != null) {
            // The default isValid returns false, so a cached provider is only reused when a
            // subclass overrides it; the rejected entry stays in the cache.
            if (!result.isValid()) {
                //found but we need to reconnect
                result = null;
            }
        }

        //nothing usable in the cache for these credentials: create a new one
        if (result == null) {
            // With no registered class nothing is built, and the method returns null instead of
            // throwing.
            if (providerClass != null) {
                try {
                    // getConstructor matches parameter types exactly, so a constructor declared
                    // with a subtype of UserCredentials is not found and surfaces as
                    // NoSuchMethodException.
                    Class[] paramTypes = {
                                             (userCredentialsClass == null)
                                                 ? (userCredentialsClass = loadClass(
                                                             "be.obvovik.securitydaemon.UserCredentials"))
                                                 : userCredentialsClass
                                         };
                    Constructor constructor = providerClass.getConstructor(paramTypes);
                    Object[] args = { uc };
                    result = (StorageProvider) constructor.newInstance(args);
                } catch (SecurityException e) {
                    throw new RemoteException("SecurityException in getProvider: ",
                                              e);
                } catch (IllegalArgumentException e) {
                    throw new RemoteException(
                                      "IllegalArgumentException  in getProvider: ",
                                      e);
                } catch (NoSuchMethodException e) {
                    throw new RemoteException("NoSuchMethodException in getProvider: ",
                                              e);
                } catch (InstantiationException e) {
                    throw new RemoteException("InstantiationException in getProvider: ",
                                              e);
                } catch (IllegalAccessException e) {
                    throw new RemoteException("IllegalAccessException in getProvider: ",
                                              e);
                } catch (InvocationTargetException e) {
                    // Carries the message of whatever the provider's constructor threw into the
                    // RemoteException text; it stays empty when the cause or its message is null.
                    String targetMessage = "";

                    if ((e.getTargetException() != null) &&
                            (e.getTargetException().getMessage() != null)) {
                        targetMessage = e.getTargetException().getMessage();
                    }
                    throw new RemoteException("InvocationTargetException in getProvider: " +
                                              targetMessage, e);
                }
            }

            if (result != null) {
                // Only providers that opt in are stored; the base canBeCached returns false.
                if (result.canBeCached()) {
                    //add to cache
                    addToCache(uc, result);
                }
            }
        }
        return result;
    }

    private static void addToCache(UserCredentials uc, StorageProvider result) {
        // put in cache
        cache.put(result, uc);
    }


    /**
     * Returns the first provider whose stored credentials match uc by equals, so the result
     * depends on how UserCredentials implements equals; iteration order is unspecified, so with
     * several matches any one may come back.
     */
    private static StorageProvider getFromCache(UserCredentials uc) {
        // Iterating a synchronized map's key set is not itself synchronized, so the map's lock
        // is held for the whole scan.
        synchronized (cache) {
            Set set = cache.keySet();
            Iterator iterator = set.iterator();

            while (iterator.hasNext()) {
                Object o = iterator.next();

                if (o != null) {
                    Object cred = cache.get(o);

                    if (cred != null) {
                        if (cred.equals(uc)) {
                            return (StorageProvider) o;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets a storageprovider implementation via reflection - storageprovider is user credentials-specific
     */
    public static StorageProvider getProvider(UserCredentials uc, UserCredentials adminuc)
                                       throws RemoteException {
        // Never reads or fills the cache, so each call yields a new instance.
        StorageProvider result = null;

        if (providerClass != null) {
            try {
                // Both slots resolve to the UserCredentials class; the first evaluation fills the
                // field and the second just reads it.
                Class[] paramTypes = {
                                         (userCredentialsClass == null)
                                             ? (userCredentialsClass = loadClass(
                                                         "be.obvovik.securitydaemon.UserCredentials"))
                                             : userCredentialsClass,
                                         (userCredentialsClass == null)
                                             ? (userCredentialsClass = loadClass(
                                                         "be.obvovik.securitydaemon.UserCredentials"))
                                             : userCredentialsClass
                                     };
                Constructor constructor = providerClass.getConstructor(paramTypes);
                Object[] args = { uc, adminuc };
                result = (StorageProvider) constructor.newInstance(args);
            } catch (SecurityException e) {
                throw new RemoteException("SecyrityException in getProvider: ",
                                          e);
            } catch (IllegalArgumentException e) {
                throw new RemoteException(
                                  "IllegalArgumentException  in getProvider: ",
                                  e);
            } catch (NoSuchMethodException e) {
                throw new RemoteException("NoSuchMethodException in getProvider: ",
                                          e);
            } catch (InstantiationException e) {
                throw new RemoteException("InstantiationException in getProvider: ",
                                          e);
            } catch (IllegalAccessException e) {
                throw new RemoteException("IllegalAccessException in getProvider: ",
                                          e);
            } catch (InvocationTargetException e) {
                // Unlike the one-credential variant, the target's message is only chained as the
                // cause, not appended to the text.
                throw new RemoteException("InvocationTargetException in getProvider: ",
                                          e);
            }
        }
        return result;
    }

    /**
     * Method to set which storageprovider class must be used
     *
     * @param  sp   Class
     * @param  _usersurl    common part of DN for User records
     * @param  _contexturl    common part of DN for Context records
     * @param  props  properties
     */
    public static void setStorageProvider(Class sp, String _usersurl, String _contexturl, Hashtable props) {
        // Replaces the configuration for all later calls without clearing the cache, so a provider
        // of a previously registered class can still be returned when its credentials match and it
        // reports valid.
        providerClass = sp;
        properties = props;
        usersurl = _usersurl;
        contextsurl = _contexturl;
    }

    public static Hashtable getProperties() {
        return properties;
    }

    /**
     * Swaps only the shared table; the provider class and both DN strings keep their values.
     */
    public static void setProperties(Hashtable properties) {
        StorageProvider.properties = properties;
    }

    // -------------------------------------------------------
    // --------------------  ABSTRACTS -----------------------
    // -------------------------------------------------------
    public abstract Profile getProfile();

    public abstract boolean isUserAllowedForContext(String context);

    // -------------------------------------------------------
    // --------------------   METHODS  -----------------------
    // -------------------------------------------------------

    public boolean canBeCached() {
        return false;
    }

    /**
     * Paired with canBeCached: with both defaults, caching never takes effect.
     */
    public boolean isValid() {
        return false;
    }

    /**
     * A ClassNotFoundException becomes NoClassDefFoundError, an Error that getProvider's catch
     * blocks do not trap, so it escapes without RemoteException wrapping.
     */
    static Class loadClass(String className) {
            try
            {
                return Class.forName(className);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
    }
}
