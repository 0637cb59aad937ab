package be.fennoto.jc.edi.parser;

import be.fennoto.jc.core.EdiMessageStructure;
import be.fennoto.jc.core.EdiStandard;

import java.io.Serializable;
import java.util.Stack;

import org.apache.log4j.Logger;

/**
 * environment data for parsing of an EDI file (message structure used, icrf, ...)
 */

public class EdiParsingEnvironment implements Serializable {
    
    EdiMessageStructure ediMessageStructure;
    
    EdiStandard ediStandard;
    
    String charset;

    /**
     * Raw Stack of the message structure items that are open during parsing.
     */
    Stack messagestructurestack = new Stack();
    
    /**
     * These counters are package-private and are advanced by the parser. Listeners only read them
     * through the getters.
     */
    int startpos = 0;

    int segmentNumber = 0;
    
    int rootIndex = 0;

    /**
     * Starts empty, with zero length, until the parser assigns occurrence counts.
     */
    int[] rootOccurences = new int[0];

    String icrf = null;
    
    int messageCount = 0;
    
    int segmentCountInMessage = 0;
    
    String messageReference = null;

    /**
     * number of segments in the whole package (root) for UNH-UNT. 
     */
    int packagesize = 0;   

    /**
     * a used logger (optional);
     */
    Logger logger = null; 

    /**
     * the package type id and/or reference 
     *
     * is whatever the edi package uses for start
     */
    String packagereference = null; 
    
    /**
     * full data of package (the msg part like UNB / UNH / UNZ / UNT )
     */
    char[] packageData = null;
    
    public EdiParsingEnvironment() {
        super();
    }

    public EdiStandard getEdiStandard() {
        return ediStandard;
    }

    public String getIcrf() {
        return icrf;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public String getMessageReference() {
        return messageReference;
    }

    /**
     * Returns the live stack rather than a copy, so changes made by a listener affect the parser's
     * state.
     */
    public Stack getMessagestructurestack() {
        return messagestructurestack;
    }

    /**
     * @return Returns the rootIndex.
     */
    public int getRootIndex() {
        return rootIndex;
    }

    public int[] getRootOccurences() {
        return rootOccurences;
    }

    public int getSegmentCountInMessage() {
        return segmentCountInMessage;
    }

    public int getSegmentNumber() {
        return segmentNumber;
    }

    public int getStartpos() {
        return startpos;
    }


    public EdiMessageStructure getEdiMessageStructure() {
        return ediMessageStructure;
    }

    /**
     * @return Returns the charset.
     */
    public String getCharset() {
        return charset;
    }

    /**
     * @param charset The charset to set.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * @return Returns the logger.
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * @param logger The logger to set.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * @return Returns the packageData.
     */
    public char[] getPackageData() {
        return packageData;
    }

    /**
     * @param packageData The packageData to set.
     */
    void setPackageData(char[] packageData) {
        // The setters for package data are package-private, so only the parser can set them.
        this.packageData = packageData;
    }

    /**
     * @return Returns the packagereference.
     */
    public String getPackagereference() {
        return packagereference;
    }

    /**
     * @param packagereference The packagereference to set.
     */
    void setPackagereference(String packagereference) {
        this.packagereference = packagereference;
    }
    
    
    /**
     * @return Returns the packagesize.
     */
    public int getPackagesize() {
        return packagesize;
    }

    /**
     * @param packagesize The packagesize to set.
     */
    void setPackagesize(int packagesize) {
        this.packagesize = packagesize;
    }

    
}
