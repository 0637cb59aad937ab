/*
 * Holds the numeric location ids and message texts that the Oracle document-router provider passes
 * in pairs to Logging.Log; init, for example, logs LOC_ORACLEDATAPROVIDER_INIT together with
 * MSG_ORACLEDATAPROVIDER_INIT.
 */
package be.obvovik.datalayer.provider.oracle.documentrouter;

public class OracleProviderErrors
{
    // location ids
    public static final int LOC_ORACLEDATAPROVIDER_INIT = 100;
    /**
     * Provider-level locations use ids from 100 upward; each id in this class is distinct.
     */
    public static final int LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION = 101;
    /**
     * Session-level locations start at 200 and run to 207.
     */
    public static final int LOC_ORACLEDATAPROVIDERSESSION_CONSTRUCTOR = 200;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_STOPSESSION = 201;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_GETDATA = 202;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_UPDATEDATA = 203;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_ADDDATA = 204;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_DELETEDATA = 205;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_FINALIZE = 206;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_CHECKPOINT = 207;

    // message names
    public static final String MSG_ORACLEDATAPROVIDERSESSION_CONSTRUCTOR = "Constructor for oracle session";
    /**
     * Each message text pairs with the location id that has the same suffix, such as the GETDATA
     * message with LOC_ORACLEDATAPROVIDERSESSION_GETDATA.
     */
    public static final String MSG_ORACLEDATAPROVIDER_INIT = "Oracle Data Provider Init";
    public static final String MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION = "Initializing oracle provider session";
    public static final String MSG_ORACLEDATAPROVIDERSESSION_STOPSESSION = "Stop oracle data provider session";
    public static final String MSG_ORACLEDATAPROVIDERSESSION_GETDATA = "Oracle Data Provider Session getData";
    public static final String MSG_ORACLEDATAPROVIDERSESSION_UPDATEDATA = "Oracle Data Provider Session updateData";
    public static final String MSG_ORACLEDATAPROVIDERSESSION_ADDDATA = "Oracle Data Provider Session addData";
    public static final String MSG_ORACLEDATAPROVIDERSESSION_DELETEDATA = "Oracle Data Provider Session deleteData";
    /**
     * The finalizer and checkpoint texts have two spaces after the class name, so a log search for
     * them must match both spaces.
     */
    public static final String MSG_ORACLEDATAPROVIDERSESSION_FINALIZE = "OracleProviderSession  finalizer";
    public static final String MSG_ORACLEDATAPROVIDERSESSION_CHECKPOINT = "OracleProviderSession  checkpoint";
}
