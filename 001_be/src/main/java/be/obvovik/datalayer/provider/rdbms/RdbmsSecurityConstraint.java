package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.io.Serializable;

/**
 * Row-level security for the RDBMS provider: one query restricts what is read, and a check is
 * applied per record.
 */
public interface RdbmsSecurityConstraint extends Serializable {

    /**
    * Returns the query that restricts the data the user may access.
    *
    * @param user UserProfile
    * @param logging Logging
    * @return Query
    */
    public abstract Query getQueryToSecure(UserProfile user,Logging logging) throws DataProviderException;
    /**
    * Tells whether the user may access the given record.
    *
    * @param record Object
    * @param user UserProfile
    * @param logging Logging
    * @param session RdbmsDataProviderSession
    * @return boolean
    */
    public abstract boolean canAccessObject(Object record,UserProfile user,Logging logging,RdbmsDataProviderSession session)throws DataProviderException;
}
