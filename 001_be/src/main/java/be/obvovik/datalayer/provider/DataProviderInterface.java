package be.obvovik.datalayer.provider;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.tools.Logging;

import java.util.Hashtable;

/**
 * This interface allows calls to be made on the DataProvider
 */

public interface DataProviderInterface {

    // Config-name for the parameter "Username"
    String USERNAME = "USERNAME";
    // Config-name for the parameter "Password"
    String PASSWORD = "PASSWORD";
    // Config-name for the server URL parameter
    String SERVER_URL = "SERVER_URL";
    // Config-name for the server port parameter
    String SERVER_PORT = "SERVER_PORT";
    // Config-name for the context parameter
    String CONTEXT = "CONTEXT";
    // Config-name for the protocol parameter
    String PROTOCOL = "PROTOCOL";
    // Config-name for the transport parameter
    String TRANSPORT = "TRANSPORT";
    // Config-name for the parameter the url to the security daemon
    String SDAEMON_URL = "SDAEMON_URL";

    // Config-name for the parameter "LDAP Username"
    String LDAPUSERNAME = "LDAPUSERNAME";
    // Config-name for the parameter "LDAP Password"
    String LDAPPASSWORD = "LDAPPASSWORD";
    // Config-name of the target security user
    String SECUSER = "SECUSER";
    // Config-name for the name of the host where the client is in that invokes the connectionpool
    String CLIENTHOSTNAME = "CLIENTHOSTNAME";
    // Config-name for the credentials of the user
    String USERCREDENTIALS = "USERCREDENTIALS";
   // Config-name for the credentials of the administrator
    String ADMINUSERCREDENTIALS = "ADMINUSERCREDENTIALS";

    /*
     * Returns a new instance of a DataProviderSession
	 * The session is the only interface to communicate to the specific data provider
     *@param properties The properties by wich the dataprovider can be initialised, mostly username, password,
	 * hostname etc.
	 * Usernames and passwords can be encrypted and have to be decrypted by the real dataprovider
     *@param ds A refernce to the DataSession that uses this DataProvider, can be used for properties
     *@return new DataProviderSession
     */

    DataProviderSessionInterface getProviderSession(Hashtable properties, DataSession ds) throws DataProviderException;

    /*
     * Returns true if this DataProvider support the specific ObjectClass
     *@param oi The objectinfo for which to test if this dataprovider can handle
	 *it
     */

    boolean isSupportedClass(ObjectInfo oi) throws DataProviderException;

    /* Sets the logging object that gets used to do the logging
     * All connectors are autonomous with there own logging so all logging info can be stored
	 * and reported in the proper way
     *@param logging The logging object
     */

    void setLogging(Logging logging);

    /* Returns the alias for this connector.
     *@return The alias of the provider.
     */
    String getAlias();


}
