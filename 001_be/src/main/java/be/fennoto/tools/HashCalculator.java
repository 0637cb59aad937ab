package be.fennoto.tools;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class to calculate hashes.
 */
public class HashCalculator {
    
    /**
     * Holds either the digest name or "simple"; a null value makes init() throw.
     */
    String algorithm = null;
    MessageDigest md = null;
    long sum = 0;
    
    /**
     * Create an instance of hashcalculator
     * @param alg algorithmname or "simple"
     */
    public HashCalculator(String alg) {
        this.algorithm = alg;
    }
    
    /**
     * Initialize the algorithm
     */
    public void init () throws NoSuchAlgorithmException{
        if (this.algorithm != null) {
            if (algorithm.equalsIgnoreCase("simple")){
                // In "simple" mode md stays null, so getHash() and updateHash() fall back to the
                // byte sum.
                sum = 0;
            }  else {
                // Throws NoSuchAlgorithmException for unknown names; md is only set once this
                // succeeds.
                md = MessageDigest.getInstance(algorithm);
            }
        } else
            throw new NoSuchAlgorithmException("Can't get digest for null algorithm");
    }
    
    /**
     * Returns the hash value
     *
     * @return the hexadecimal hash if a digest is initialized,
     *         else the simple sum as decimal string.
     */
    public String getHash(){
        if (md != null){
            // digest() resets the MessageDigest, so a second call returns the hash of no data, not
            // the same value.
            byte[] digest = md.digest();
            return toString(digest, 0, digest.length, "");
        } else {
            // Decimal text of the unsigned byte sum, e.g. bytes 0x01 and 0xFF give "256".
            return "" + sum;
        }
    }
    
    /**
     * Updates the internal buffer
     * @param buff bytearray to update the hash with
     * @param start start index to start with updating the hash
     * @param count amount of bytes of the buffer to use.
     */
    public void updateHash(byte buff[], int start, int count){
        // Before init() neither branch runs and the bytes are ignored.
        if (md == null && algorithm.equalsIgnoreCase("simple")){
            for (int i = start ; i < start + count ; i++){
                // Masking treats each byte as 0..255, so 0xFF adds 255 rather than -1.
                sum += (0xFF & buff[i]);
            }
        } else if (md != null){
            md.update(buff, start, count);
        }
    }
    
    //Utility functions
    
    /**
     * returns a hexadecimal string representation
     * of a part of the byte array
     * @param byteArray the bytes
     * @param off first byte to use
     * @param len number of bytes to use
     * @param delimiter text put between the bytes
     */
    public static String toString(byte[] byteArray, int off,
                                  int len, String delimiter) {
        // Clamps len so the loop never reads past the array end.
        if (byteArray.length < (off + len)) len = byteArray.length - off;
        StringBuffer sb = new StringBuffer(2 * len);
        boolean first=true;
        for (int i=0; i<len; i++) {
            if (first)
                first = false;
            else
                sb.append(delimiter);
        sb.append(toString(byteArray[off+i]));
    }
    return sb.toString();
  }
  
    /**
     * returns a hexadecimal string representation
     * of the byte
     * @param b the byte
     */
    public static String toString(byte b) {
        StringBuffer sb = new StringBuffer(2);
        // Splits the byte into two nibbles; e.g. 0xA7 gives h=10 and l=7, written as "A7" in upper
        // case.
        int h = (b & 240) >> 4;
        int l = b & 15;
        sb.append(new Character((char) (h > 9 ? 65 + h - 10 : 48 + h)));
        sb.append(new Character((char) (l > 9 ? 65 + l - 10 : 48 + l)));
        return sb.toString();
    }
    
    /**
     * One-shot helper: reads the stream to its end and returns getHash() of all bytes read.
     */
    public static String getHash(String algor, InputStream instream) throws Exception{
        HashCalculator hc = new HashCalculator(algor);
        hc.init();
        byte[] buff = new byte[1000];
        
        int bytesread = 0;
        // Only -1 ends the loop; a read of 0 bytes adds nothing and the loop reads again.
        while ((bytesread = instream.read(buff)) >= 0){
            hc.updateHash(buff, 0, bytesread);
        }
        return  hc.getHash();
    }
    
}
