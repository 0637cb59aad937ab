package be.obvovik.datalayer.provider;

import be.obvovik.datalayer.ObjectInfo;

import java.util.Hashtable;

/**
 * Keeps one session per provider and one session per registered object type, in two parallel
 * arrays where index i of each belongs together.
 */
public class DataProviderSessionsPool {

    Hashtable prsess = new Hashtable();

    ObjectInfo[] objectTypes = new ObjectInfo[]{};
    DataProviderSessionInterface[] dataprovidersessions = new DataProviderSessionInterface[]{};

    public ObjectInfo[] getObjectTypes() {
        return objectTypes;
    }

    public DataProviderSessionInterface[] getSessions() {
        return dataprovidersessions;
    }

    /**
     * Adds a data provider session to the sessions pool.
     * @param oi ObjectInfo object.
     * @param dp A session implementing the DataProviderSessionInterface interface.
     * @param prov The data provider.
     */
    public void addSession(ObjectInfo oi, DataProviderSessionInterface dp, DataProviderInterface prov) throws ProviderAlreadyRegisteredException, DataProviderException {
        // The check looks at the session array rather than dp, so a null dp is accepted and
        // stored.
        if ((oi == null || dataprovidersessions == null) || (prov == null))
            throw new DataProviderException("Parameters can't be null");

        // Locks the pool itself, since the array fields are replaced below and so every caller
        // locks the same object.
        synchronized (this) {
            // A provider may register several types, but only ever with the session it first
            // registered.
            Object dps = prsess.get(prov);
            if (dps != null) {
                if (dps != dp)
                    throw new ProviderAlreadyRegisteredException("There is already database session registered for this provider, please use the same one ");
            } else {
                // The provider to session entry is stored before the supertype check, so it stays
                // even when that check then throws.
                prsess.put(prov, dp);
            }

            //first check
            for (int i = 0; i < objectTypes.length; i++) {
                //we need to filter those types that do subclass this class in any way
                //cause those are the onces that we have to check
                if (oi.subclass(objectTypes[i]))
                    throw new ProviderAlreadyRegisteredException("Can't register provider for ObjectType:" + oi + " , provider for superType:" + objectTypes[i] + " is already registered");
            }
            //grow both arrays by one
            ObjectInfo[] ot = new ObjectInfo[objectTypes.length + 1];
            // Both arrays grow together so indexes stay aligned; registering costs a full copy,
            // e.g. 3 entries become a new array of 4.
            DataProviderSessionInterface[] ndp = new DataProviderSessionInterface[dataprovidersessions.length + 1];

            //copy original values
            for (int i = 0; i < objectTypes.length; i++) {
                ot[i] = objectTypes[i];
            }
            //add extra element
            ot[objectTypes.length] = oi;
            //set new value
            objectTypes = ot;
            for (int i = 0; i < dataprovidersessions.length; i++) {
                ndp[i] = dataprovidersessions[i];
            }
            ndp[dataprovidersessions.length] = dp;
            dataprovidersessions = ndp;
            return;
        }
    }

    /**
     * Returns the data provider session that handles the requested object info if
     * available.
     *
     * @param oi ObjectInfo object.
     * @return DataProviderSessionInterface asked.
     */
    public synchronized DataProviderSessionInterface getProviderSessionForType(ObjectInfo oi) {
        // Returns the session of the first registered type for which subclass(oi) holds, so
        // registration order decides ties.
        if (dataprovidersessions == null) return null;
        synchronized (dataprovidersessions) {
            for (int i = 0; i < objectTypes.length; i++) {
                if (objectTypes[i].subclass(oi)) {
                    return dataprovidersessions[i];
                }
            }
            return null;
        }
    }

    /**
     * Not synchronized; it relies only on Hashtable's own locking.
     */
    public DataProviderSessionInterface getProviderSessionForProvider(DataProviderInterface prov) {
        return (DataProviderSessionInterface) prsess.get(prov);
    }

}
