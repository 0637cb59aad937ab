package be.obvovik.comms;

public class CommsConstants {
    
    public static final String VERSION = "1.0.001 (15/06/2001)";
    
    /** ParmValue places this in the parameters.
     * This should identitify the processor which handles the transport mechanisms.
     * A transport mechanism being a particular transport (for instance HTTP, FTP, EMAIL) and a particular client-application.
     *
     * In combination with the parameters of JCWebRequest, it should identify the interpretting class on the CommServer.
     *
     * ACTION_INTFCE_KEY must always be present in JCWebRequest.prms.parameters.
     *
     */
    public static final String ACTION_INTFCE_KEY = "ai";
    /**
     * Parameter keys for request parameters alongside ACTION_INTFCE_KEY.
     */
    public static final String ACTION_INTFCE_KEY2 = "ai2";
    public static final String SPOOL = "spool";
    public static final String TRACK = "track";
    
}
