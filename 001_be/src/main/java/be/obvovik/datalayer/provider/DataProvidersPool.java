package be.obvovik.datalayer.provider;

import be.obvovik.datalayer.ObjectInfo;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps object types to provider aliases, and aliases to provider instances.
 */
public class DataProvidersPool implements Serializable {
    public static final String VERSION = "1.0.002 (09/01/2003)";

    private PoolEntry[] pool;
    private Hashtable dataproviders;

    public DataProvidersPool() {
        pool = new PoolEntry[]{};
        dataproviders = new Hashtable();
    }

    /**
     * The double-underscore getters and setters expose the raw state, so the pool can be stored
     * and restored as a whole.
     */
    public PoolEntry[] get__pool() {
        return pool;
    }

    /**
     * The order follows Hashtable enumeration, not registration order.
     */
    public DataProviderInterface[] get__dataproviders() {
        DataProviderInterface[] result = new DataProviderInterface[dataproviders.size()];
        int i = 0;
        for (Enumeration e = dataproviders.keys(); e.hasMoreElements();) {
            result[i] = (DataProviderInterface) dataproviders.get(e.nextElement());
            i++;
        }
        return result;
    }

    public void set__pool(PoolEntry[] oi) {
        pool = oi;
    }

    /**
     * Replaces every registered provider; a duplicate alias throws after the earlier ones have
     * already been put into the new table.
     */
    public void set__dataproviders(DataProviderInterface[] dp) throws ProviderAlreadyRegisteredException {
        dataproviders = new Hashtable();

        if (dp != null) {
            for (int i = 0; i < dp.length; i++) {
                if (dataproviders.get(dp[i].getAlias()) != null) {
                    throw new ProviderAlreadyRegisteredException("Can't register provider :" +
                            dp[i] + " , provider with alias " + dp[i].getAlias() + " is already registered");
                }
                dataproviders.put(dp[i].getAlias(), dp[i]);
            }
        }
    }

    /**
     * Registers a dataprovider. If this function is called in a multi threaded environment, this call is synchronized.
     *
     * @param oi ObjectInfo.
     * @param dp DataProviderInterface.
     */
    public void registerDataProvider(ObjectInfo oi, DataProviderInterface dp) throws DataProviderException {

        // A null oi or table returns silently instead of throwing, unlike the other checks.
        synchronized (this) {
            if ((oi == null || dataproviders == null))
                return;

            //we at first check if the class is able to handle this type of ObjectInfo
            if (!dp.isSupportedClass(oi)) {
                // Checked first, so an unsupported type never touches the pool or the provider
                // table.
                throw new InvalidObjectTypeException("DataProvider: " + dp + " do not support ObjectClass: " + oi + "");
            }

            //we check if there is not already a provider for a higher level
            for (int i = 0; i < pool.length; i++) {
                //we need to filter those types that do subclass this class in any way
                //cause those are the onces that we have to check
                if (oi.subclass(pool[i].get__objectinfo()))
                    throw new ProviderAlreadyRegisteredException("Can't register provider for ObjectType:" + oi + " , provider for superType:" + pool[i].get__objectinfo() + " is already registered");
            }

            //we check if we already have a provider of this kind
            DataProviderInterface dpi = (DataProviderInterface) dataproviders.get(dp.getAlias());
            //we use this one instead
            if (dpi != null) dp = dpi;

            //we have the correct provider now
            dataproviders.put(dp.getAlias(), dp);

            //create new poolentry
            PoolEntry pe = new PoolEntry();
            // An entry stores only the alias, so several types registered for one alias share the
            // first instance registered under it.
            pe.set__objectinfo(oi);
            pe.set__provideralias(dp.getAlias());
            //create new instance
            PoolEntry[] pea = new PoolEntry[pool.length + 1];
            //copy poolentries
            for (int i = 0; i < pool.length; i++) {
                pea[i] = pool[i];
            }
            //set new poolentry
            pea[pool.length] = pe;
            // The array is copied on every registration, so arrays handed out earlier by get__pool
            // keep the old content.
            pool = pea;
        }
    }

    /**
     * Returns the data provider that contains the requested object info if
     * available.  If this function is called in a multi threaded environment, this call is synchronized.
     *
     * @param oi ObjectInfo object.
     * @return DataProviderInterface asked.
     */
    public DataProviderInterface getProviderForType(ObjectInfo oi) throws DataProviderException {
        // Returns null when no type matches; it throws only when a matching entry's alias has no
        // provider, e.g. after set__dataproviders replaced the table.
        synchronized (this) {
            // Unused.
            int index = 0;
            for (int i = 0; i < pool.length; i++) {
                if (pool[i].get__objectinfo().subclass(oi)) {
                    DataProviderInterface dp = (DataProviderInterface) dataproviders.get(pool[i].get__provideralias());
                    if (dp == null)
                        throw new DataProviderException("Provider not found for objectinfo: " + oi + " ,please check config file");
                    return dp;
                }
            }
            return null;
        }
    }

    /**
     * Gets a dataprovider based on the alias
     * @param alias The alias of the provider.
     * @return The dataprovider found.
     */
    public DataProviderInterface getProviderForAlias(String alias) {
        // Not synchronized; null when the alias is unknown.
        return (DataProviderInterface) dataproviders.get(alias);
    }
    /**
     * Returns a hastable with datasets and groups available in the pool.
     * @return A Hashtable with key=datasetname(String) , values are vectors with groupnames
     */
    public Hashtable getDatasetProps() {
        // Each group name is listed at most once per dataset; a null dataset name makes
        // Hashtable.put throw.
        Hashtable result = new Hashtable();
        if (pool != null) {
            for (int i = 0; i < pool.length; i++) {
                String datasetname = pool[i].get__objectinfo().getDatasetName();
                String groupname = pool[i].get__objectinfo().getGroupName();
                Vector v = (Vector) result.get(datasetname);
                if (v==null){
                    v=new Vector();
                    result.put(datasetname, v);
                }
                if (!v.contains(groupname)) v.add(groupname);
            }
        }
        return result;
    }

}
