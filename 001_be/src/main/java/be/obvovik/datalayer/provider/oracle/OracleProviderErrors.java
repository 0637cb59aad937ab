/*
 * Holds integer location codes and matching message texts that the Oracle provider classes pass
 * together to their logging calls, so each logged event names the method it came from.
 */
package be.obvovik.datalayer.provider.oracle;

/**
 * This class holds all error constants for the ProviderErrors
 */
public class OracleProviderErrors{
   
	/**
	 * Codes in the 100 range mark the provider itself: init and session creation.
	 */
	public static final int LOC_ORACLEDATAPROVIDER_INIT										=100;
   	public static final int LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION						=101;
    
    /**
     * Codes from 200 upward mark the session class, one per operation, and pair by name with the
     * MSG constants below.
     */
    public static final int LOC_ORACLEDATAPROVIDERSESSION_CONSTRUCTOR						=200;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_STOPSESSION						=201;
    
    /**
     * The data operations follow the lifecycle codes in one unbroken sequence, 202 to 208.
     */
    public static final int LOC_ORACLEDATAPROVIDERSESSION_GETDATA							=202;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_UPDATEDATA						=203; 
    public static final int LOC_ORACLEDATAPROVIDERSESSION_ADDDATA							=204; 
    public static final int LOC_ORACLEDATAPROVIDERSESSION_DELETEDATA						=205; 
    public static final int LOC_ORACLEDATAPROVIDERSESSION_FINALIZE							=206;
    public static final int LOC_ORACLEDATAPROVIDERSESSION_GETCONNECTION						=207;
	public final static int LOC_ORACLEDATAPROVIDERSESSION_CHECKPOINT						=208;
	
	/**
	 * Each text is logged with the location code of the same suffix, as init does with
	 * LOC_ORACLEDATAPROVIDER_INIT and MSG_ORACLEDATAPROVIDER_INIT.
	 */
	public final static String MSG_ORACLEDATAPROVIDERSESSION_CONSTRUCTOR					= "Constructor for oracle session";
    public final static String MSG_ORACLEDATAPROVIDER_INIT									= "Oracle Data Provider Init";
    public final static String MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION					= "Initializing oracle provider session";
    public final static String MSG_ORACLEDATAPROVIDERSESSION_STOPSESSION					= "Stop oracle data provider session";
    public final static String MSG_ORACLEDATAPROVIDERSESSION_GETDATA						= "Oracle Data Provider Session getData";
    public final static String MSG_ORACLEDATAPROVIDERSESSION_UPDATEDATA					    = "Oracle Data Provider Session updateData";
    public final static String MSG_ORACLEDATAPROVIDERSESSION_ADDDATA						= "Oracle Data Provider Session addData";
    public final static String MSG_ORACLEDATAPROVIDERSESSION_DELETEDATA						= "Oracle Data Provider Session deleteData";
    public final static String MSG_ORACLEDATAPROVIDERSESSION_FINALIZE						= "OracleProviderSession  finalizer";
    public final static String MSG_ORACLEDATAPROVIDERSESSION_GETCONNECTION					= "OracleProviderSession  get connection";
	public final static String MSG_ORACLEDATAPROVIDERSESSION_CHECKPOINT						= "OracleProviderSession  checkpoint";

    	  
}
