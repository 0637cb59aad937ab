package be.obvovik.comms;

import java.io.Serializable;

public class JCWebResponse implements Serializable {
    
    
    public static final String VERSION = "1.0.001 (20/06/2001)";
    
    /** The actual response parameters.
     */
    public JCWebResponsePrms prms = null;
    
    /** The actual response parameters, zipped.
     */
    public byte[] prms_zipped = null;
    
}
