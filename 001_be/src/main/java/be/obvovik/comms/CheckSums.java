package be.obvovik.comms;

import java.io.IOException;
import java.io.InputStream;

public class CheckSums {
    
    public static final String VERSION = "1.0.001 (15/06/2001)";
    
    /** Calculate a simple checksum for a stream.
     *
     * @param ascii if true: all line ends are represented as CR + LF.
     * @return the sum of all bytes read.
     */
    public static final long simpleCheckSum(boolean ascii, InputStream instream) throws IOException{
        byte[] buffer = new byte[8192];
        int bytesread = -1;
        
        long sum = 0;
        
        if (ascii){
            boolean flagCR = false;
            // Loop stops on a read of 0 as well as -1.
            while ((bytesread = instream.read(buffer)) > 0){
                for (int i = 0 ; i < bytesread ; i++){
                    sum += (0xFF & buffer[i]);
                    //Normalise LF's
                    if ((buffer[i] == '\n') && (!flagCR)){
                        sum += '\r';
                    }
                    flagCR = (buffer[i] == '\r');
                }
            }
        }else{
            while ((bytesread = instream.read(buffer)) > 0){
                for (int i = 0 ; i < bytesread ; i++){
                    sum += (0xFF & buffer[i]);
                }
            }
        }
        return sum;
    }
    
    
    /** calculate a checksum.
     *
     * @param algorithm can be 'simple'; any other value gives null.
     */
    public static final String checkSum(String algorithm, InputStream instream) throws IOException{
        if (algorithm != null && !algorithm.equals("")){
            // Case-sensitive, unlike HashCalculator, so "SIMPLE" gives null.
            if (algorithm.equals("simple")){
                return ""+ simpleCheckSum(false, instream) ;
            } else {
                return null;
            }
        }
        return null;
    }
    
    /**
     * Compare instream with checksumstring.
     * @param checksum format: algorithmname:checksum
     * @return true if check==checksum.
     */
    public static final boolean checkCheckSum(InputStream instream, String checksum) throws IOException{
        if (checksum==null) return false;
        int tempi = checksum.indexOf(":");
        if (tempi == -1){
            return false;
        }
        String algo = checksum.substring(0, tempi);
        // Text after the first ':' is compared as a decimal string, e.g. "simple:256".
        String s = "" + checksum.substring(tempi + 1);
        // Any other algorithm name fails the check without reading the stream.
        if (algo.equals("simple")){
                String ss = ""+ simpleCheckSum(false, instream);
                return ss.equals(s);
            }
            return false;
        
    }
}
