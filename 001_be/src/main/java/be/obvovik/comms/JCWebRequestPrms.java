package be.obvovik.comms;

import java.io.Serializable;

public class JCWebRequestPrms implements Serializable {
    
    public static final String VERSION = "1.0.001 (20/06/2001)";
    
    
    /**
     * Identifier for a session.
     */
    public String sessionid = null;
    
    /** identification of the objectname to be used to look-up the executionclass.
     */
    public String objectname = null;
    
    /** name of the method to use for execution.
     */
    public String methodname = null;
    
    /** Client-provided request identifier.
     */
    public long requestid = 0L;
    
    
    /** Parameters to be used by the execution method.
     */
    public Serializable[] parameters = null;
}
