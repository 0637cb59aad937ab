package be.obvovik.datalayer.provider;

import be.obvovik.datalayer.DataProviderSessionDescription;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;

import java.util.Hashtable;

/**
 * This interface desribes the API for all the implementations
 * of the specific data providers.
 */

public interface DataProviderSessionInterface {

    // Identifier for setting the no lock option in the getData function
    int NOLOCK = 0;
    // Identifier for setting the acquire read lock option in the getData function
    int READONLYLOCK = 2;
    // Identifier for setting the acquire read lock option in the getData function, skipping locked records
    int READONLYLOCKSKIPLOCKED = 3;


    /*
     * Stops a dataprovider session. This happens when a certain client-object invokes the endsession() function
	 *@param commit Indicator if the any pending updates should be flushed to db before closing
	 * a false should be set when the object is used to check readaccess so there are no changes
     */

    void stopsession(boolean commit) throws DataProviderException;

    /*
     *Resets the DataProviderSession so it can continue working. This command should only be used when
	 * the clientObject wants to do a checkpoint and go ahead doing other data calls. No commit needs to be done
     * when a session is stopped by a clientObject.
	 *
	 *@param commit Indicator if the server worker session should be flushed or not
     */

    void checkpoint(boolean commit) throws DataProviderException;

    /*
     * Returns the ResultSet that contains the resultset that is matched by the query on a certain objecttype.
     *@param oi objecttype for which the resultset should be taken
     *@param qi The query with all required info on how to pull the data from the provider (condition, order, mapping etc.)
     * This must be a valid Querycondition against the current objectinfo
     *@param lockstate The lock option
     *@return resultset of matched data or empty is nothing is found
     */

    ResultSet getData(ObjectInfo oi, Query qi, int lockstate) throws DataProviderException;

    /*
     * Retrieve a data content based on the selected fields.
     *@param fields Array of fields that should be included in the resultset
     *@param qi The query for the data with all required info on where like etc.
     * This must be a valid Querycondition against the current objectinfo
     *@param lockState The lock option
     *@return resultset of matched data or empty is nothing is found
     */

    ResultSet getData(Field[] fields, Query qi, int lockState) throws DataProviderException;

    /*
     * Updates data depending on qi
     *@param oi The ObjectInfo of the collection or type
     *@param qi The query for the database to identify what data needs to be updated
     * This must be a valid Querycondition against the current objectinfo
     *@param updfields Fields with columns that need and more important can be updated. So all other fields that are given will
     * be ignored and remain with there old value even when the clientObject might have messed up with them
     *@return the amount of updates
     */

    int updateData(ObjectInfo oi, Query qi, Hashtable updfields) throws DataProviderException;

    /*
     * Pushes a resultset to the database
     *@param oi The ObjectInfo of the collection or type
     *@param rs The fully packed resultset containing data that needs to be added
     *@return The same resultset but filled back again with for example the new Ids or other info that can be changed
     * by the database/dataprovider. When the dataprovider does not change any value the exact same resultset should be returned
     * with exactly the same content
     */

    ResultSet addData(ObjectInfo oi, ResultSet rs) throws DataProviderException;

    /*
     * Pushes a resultset to the deletion function of the database
     *@param oi The ObjectInfo of the collection or type
     *@param qi The query that identifies the data to be removed.
      * This must be a valid Querycondition against the current objectinfo
     *@return the amount of deletions
     */

    int deleteData(ObjectInfo oi, Query qi) throws DataProviderException;

    /* Returns true if this DataProvider session supports the specific ObjectClass
     * false otherwise
     *@param oi The objectinfo for which to test if this dataprovider can handle
     */

    boolean isSupportedClass(ObjectInfo oi);

    /* Returns the session descrition if used to display
     *@return The descrition can be null but if available it will be displayed to the user
     */

    DataProviderSessionDescription getSessionDescription();
}
