package be.fennoto.tools;

import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;

public final class ParsingTools {
    
    /**
     * cut a terminator from a char array.
     * @param dd char array in which the terminator is searched from the end.
     * @param terms comparison set array of terminators, the first match is cut.
     * @return new char array without terminator (a plain copy if no option matches), or null if dd is null.
     */
    public final static char[] cutTerminator(char[] dd, char[][] terms){
        char[] result = null;
        if (dd == null) return result;
        if (dd.length == 0) return new char[0];
        int size = dd.length;
        // Terms are tried in order and only the first match is cut, so put longer terminators
        // before their suffixes.
        for (int i = 0 ; i < terms.length ; i++){
            if (endsWith(dd, terms[i])){
                // E.g. "abc\r\n" with term "\r\n" gives size 3, copying "abc".
                size = dd.length - terms[i].length;
                break;
            }
        }
        result = new char[size];
        System.arraycopy(dd, 0, result, 0, result.length);
        
        return result;
    }
    
    /**
     * decides wether buffer ends with terminator.
     * @param buffer chararray w/o terminator
     * @param terminator terminator chars
     */
    private final static boolean endsWith(char[] buffer, char[] terminator){
        // A terminator longer than the buffer never matches, so no negative index is used.
        if (buffer.length < terminator.length) return false;
        for (int i = 0 ; i < terminator.length ; i++){
            if (buffer[buffer.length - terminator.length + i] != terminator[i]) return false;
        }
        return true;
    }
    
    /**
     * cut a terminator from a char array.
     * @param dd char array in which the terminator is searched from the end.
     * @param terms the terminator
     * @return new char array without terminator (a plain copy if it does not match), or null if dd is null.
     */
    public static char[] cutTerminator(char[] dd, char[] terms){
        char[] result = null;
        if (dd == null) return result;
        if (dd.length == 0) return new char[0];
        int size = dd.length;
        if (endsWith(dd, terms)){
            size = dd.length - terms.length;
        }
        result = new char[size];
        System.arraycopy(dd, 0, result, 0, result.length);
        
        return result;
    }
    
    /**
     * decides wether chars in buffer starting at pos equal the char[] terminator.
     */
    public final static boolean startsWith(char[] buffer, int pos, char[] terminator){
        // No bounds check: pos plus terminator.length must not exceed buffer.length.
        for (int i = 0 ; i < terminator.length ; i++){
            if (buffer[pos + i] != terminator[i]) return false;
        }
        return true;
    }
    
    public static byte [] getByteArray(char[] cs, String charsetname) throws UnsupportedEncodingException, CharacterCodingException{
        if (cs==null) return null;
        
        String s= new String(cs);
        
        byte[] result = s.getBytes(charsetname);
        
        //check if BOM.
        //remove it if all chars were 2 bytes.
        if (result.length > cs.length * 2){
            // E.g. 3 chars encoded as 8 bytes starting FE FF are returned as the 6 bytes after the
            // mark.
            if (result.length == cs.length * 2 + 2 && result[0] ==  (byte) 254  && result[1] == (byte) 255){
                byte[] bb = new byte[result.length-2];
                System.arraycopy(result, 2, bb, 0, bb.length);
                return bb;
            }else{
                // Any other expansion, such as three-byte UTF-8 chars, is reported as unsupported.
                throw new UnsupportedEncodingException(charsetname);
            }
        }
        return result;
    }
}
