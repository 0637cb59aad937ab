package be.obvovik.comms;

import java.io.Serializable;

public class JCWebRequest implements Serializable {
    
    public static final String VERSION = "1.0.001 (20/06/2001)";
    
    /** The actual request parameters.
     */
    public JCWebRequestPrms prms = null;
    
    /** The actual request parameters, zipped.
     */
    public byte[] prms_zipped = null;
    
    /**
     * Flag carried with the request; the request class itself never reads it.
     */
    public boolean zipresponse = false;
    
}
