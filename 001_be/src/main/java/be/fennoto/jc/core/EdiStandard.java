package be.fennoto.jc.core;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 @doc.title EDI Standards descriptor
*/
public class EdiStandard implements Serializable{
	public static final String ANSIX12_SEGTAG = "ISA";
	private String name 	=	"Edifact_EDI_Standard";
	
	 
	private String description 	=	"standard edifact";
	private String standardId 	=	"UNOA";
	private String standardVersionId 	=	"1";
	private String 		outboundServiceString = ":+.? '";
	private String 		standardSegmentTag = "UNB";
	private String 		endInterchangeSegmentTag = "UNZ";
	private String 		messageBeginSegmentTag = "UNH";
	private String 		messageEndSegmentTag = "UNT";
	private String 		segmentCountInMessageSimple = "0074";
	private String 		serviceSegmentTag = "UNA";
	private char 	segmentStartSeparator = '+';
	private char 	compositeSeparator = '+';
	private char 	simpleSeparator = ':';
	private char[][] 	segmentTerminator = {{'\''},{'\'','\r'},{'\'','\r','\n'}};
	private char 	releaseCharacter = '?';
	private char 	decimalPoint = '.';
	private char 	negativeIndicator = '-';
	private char	 elementRepeat = ' ';
	private String 		icrfSimple = "0020";
	private String 		messageReferenceSimple = "0062";
	private String 		messageCountSimple = "0036";
	
	/**
	 * use to define more comples items
	 */
	private String 		misc1 = "";
	private String 		misc2 = "";
	private String 		misc3 = "";
	private int segmentTagLength = 3;
	
	
	
	public EdiStandard(){
		sortTerminators();
		allowedCharsPattern = Pattern.compile(allowedCharsPatternString);
		alphabeticPattern 	= Pattern.compile(alphabeticPatternString);
		alphaNumericPattern = Pattern.compile(alphaNumericPatternString);
		numericPattern 		= Pattern.compile(numericPatternString);
		
	}		
		
	public EdiStandard(String nn){
		setName(nn);
		sortTerminators();
		allowedCharsPattern = Pattern.compile(allowedCharsPatternString);
		alphabeticPattern 	= Pattern.compile(alphabeticPatternString);
		alphaNumericPattern = Pattern.compile(alphaNumericPatternString);
		numericPattern 		= Pattern.compile(numericPatternString);
		
	}
	 
	public EdiStandard( EdiStandard std ){
	  this.name = std.name;
	  this.description = std.description;
	  this. standardId = std.standardId;
	  this. standardVersionId = std.standardVersionId;
	  this. outboundServiceString = std.outboundServiceString;
	  this. standardSegmentTag = std.standardSegmentTag;
	  this. serviceSegmentTag = std.serviceSegmentTag;
	this.segmentStartSeparator = std.segmentStartSeparator;
	  this. compositeSeparator = std.compositeSeparator;
	  this. simpleSeparator  = std.simpleSeparator;
	  this. segmentTerminator = std.segmentTerminator;
	  this. releaseCharacter = std.releaseCharacter;
	  this. decimalPoint = std.decimalPoint;
	  this. negativeIndicator = std.negativeIndicator;
	  this. elementRepeat = std.elementRepeat;
	  this. misc1 = std.misc1;
	  this. misc2 =std.misc2;
	  	this.misc3 = std.misc3;
    this.segmentTagLength = std.segmentTagLength;
    this.serviceStringLength = std.serviceStringLength;
    this.serviceCompositeIndex = std.serviceCompositeIndex;
    this.serviceSimpleIndex = std.serviceSimpleIndex;
    this.serviceDecimalIndex = std.serviceDecimalIndex;
    this.serviceReleaseIndex = std.serviceReleaseIndex;
    this.serviceElementRepeatIndex = std.serviceElementRepeatIndex;
    this.serviceSegmentTerminatorIndex = std.serviceSegmentTerminatorIndex;
    this.serviceSegmentStartIndex = std.serviceSegmentStartIndex;
    this.setAllowedCharsPatternString ( std.getAllowedCharsPatternString() );
    this.setAlphabeticPatternString ( std.alphabeticPatternString);
    this.setAlphaNumericPatternString ( std.alphaNumericPatternString );
    this.setNumericPatternString ( std.numericPatternString );
    this.setEndInterchangeSegmentTag ( std.getEndInterchangeSegmentTag() );
    this.setMessageBeginSegmentTag ( std.getMessageBeginSegmentTag() );
    this.setIcrfSimple ( std.getIcrfSimple() );
    this.setMessageCountSimple ( std.getMessageCountSimple() );
    this.setMessageEndSegmentTag ( std.getMessageEndSegmentTag() );
    this.setSegmentCountInMessageSimple ( std.getSegmentCountInMessageSimple() );
    this.setMessageReferenceSimple ( std.getMessageReferenceSimple() );
  }
 
  private String allowedCharsPatternString = "[a-zA-Z\\d:+,.? \"'\r\n/\\-\\*\\(\\)%=&!@]*"; 
	private Pattern    allowedCharsPattern = null; 	
	
	
	private String alphabeticPatternString = "[a-zA-Z:+.,? \"'/\\-\\(\\)%&!@]*"; 
	private Pattern alphabeticPattern = null;
	
	private String alphaNumericPatternString = "[a-zA-Z\\d:+.,? \"'/\\-\\*\\(\\)%=&!@]*";
	private Pattern alphaNumericPattern = null;	
	
	private String numericPatternString = "[\\d+.,-]*";
	private Pattern numericPattern = null;
/**
 * Service string positions; all service string characters are optional.
 */
private int serviceStringLength = 6;
private int serviceCompositeIndex = 2 ;
private int serviceSimpleIndex = 1 ;
private int serviceDecimalIndex = 3 ;
private int serviceReleaseIndex = 4 ;
private int serviceElementRepeatIndex = 5 ;
private int serviceSegmentTerminatorIndex = 6;
private int serviceSegmentStartIndex = 0 ;

public String getAllowedCharsPatternString(){
    return allowedCharsPatternString;
}
public void setAllowedCharsPatternString( String charsetString ){
    this.allowedCharsPatternString = charsetString;
    if ( this.allowedCharsPatternString != null ){
        allowedCharsPattern = Pattern.compile(allowedCharsPatternString);
    }
}

/**
* getter for compositeSeparator
*/
public char getCompositeSeparator( ) { 
	return compositeSeparator; 
}

/**
* setter for compositeSeparator
*/
public void setCompositeSeparator(char str) { 
	this.compositeSeparator = str; 
}

/**
* getter for decimalPoint
*/
public char getDecimalPoint( ) { 
	return decimalPoint; 
}

/**
* setter for decimalPoint
*/
public void setDecimalPoint(char str) { 
	this.decimalPoint = str; 
}

/**
* getter for description
*/
public String getDescription( ) { 
	return description; 
}

/**
* setter for description
*/
public void setDescription(String str) { 
	this.description = str; 
}

/**
* getter for elementRepeat
*/
public char getElementRepeat( ) { 
	return elementRepeat; 
}

/**
* setter for elementRepeat
*/
public void setElementRepeat(char str) { 
	this.elementRepeat = str; 
}

/**
* getter for misc1
*/
public String getMisc1( ) { 
	return misc1; 
}

/**
* setter for misc1
*/
public void setMisc1(String str) { 
	this.misc1 = str; 
}

/**
* getter for misc2
*/
public String getMisc2( ) { 
	return misc2; 
}

/**
* setter for misc2
*/
public void setMisc2(String str) { 
	this.misc2 = str; 
}

/**
* getter for misc3
*/
public String getMisc3( ) { 
	return misc3; 
}

/**
* setter for misc3
*/
public void setMisc3(String str) { 
	this.misc3 = str; 
}
/**
* getter for name
*/
public String getName( ) { 
	return name; 
}

/**
* setter for name
*/
public void setName(String str) { 
	this.name = str; 
}

/**
* getter for negativeIndicator
*/
public char getNegativeIndicator( ) { 
	return negativeIndicator; 
}

/**
* setter for negativeIndicator
*/
public void setNegativeIndicator(char str) { 
	this.negativeIndicator = str; 
}

/**
* getter for outboundServiceString
*/
public String getOutboundServiceString( ) { 
	return outboundServiceString; 
}

/**
* setter for outboundServiceString
*/
public void setOutboundServiceString(String str) { 
	this.outboundServiceString = str; 
}

/**
* getter for releaseCharacter
*/
public char getReleaseCharacter( ) { 
	return releaseCharacter; 
}

/**
* setter for releaseCharacter
*/
public void setReleaseCharacter(char str) { 
	this.releaseCharacter = str; 
}

/**
* getter for segmentStartSeparator
*/
public char getSegmentStartSeparator( ) { 
	return segmentStartSeparator; 
}

/**
* setter for segmentStartSeparator
*/
public void setSegmentStartSeparator(char str) { 
	this.segmentStartSeparator = str; 
}

/**
* getter for segmentTagLength
*/
public int getSegmentTagLength( ) { 
	return segmentTagLength; 
}

/**
* setter for segmentTagLength
*/
public void setSegmentTagLength(int str) { 
	this.segmentTagLength = str; 
}

/**
* getter for segmentTerminator
*/
public char[][] getSegmentTerminator( ) { 
	return segmentTerminator; 
}

/**
* setter for segmentTerminator
*/
public void setSegmentTerminator(char[][] ch) { 
	this.segmentTerminator = ch;
	if ( this.segmentTerminator != null ){
		synchronized(this.segmentTerminator){
			sortTerminators();
		}
	}
		
}

/**
 * Orders the terminators longest first.
 */
private void sortTerminators(){
	if ( segmentTerminator != null && segmentTerminator.length > 1){
		for ( int i=0; i<segmentTerminator.length; i++){
			for( int j=i+1; j<segmentTerminator.length;j++){
				int l1 = 0;
				int l2 = 0;
				if ( segmentTerminator[i] != null )
					l1 = segmentTerminator[i].length;
				if ( segmentTerminator[j] != null )
					l2 = segmentTerminator[j].length;
				if ( l2 > l1 ){
					char[] bb = segmentTerminator[i];
					segmentTerminator[i] = segmentTerminator[j];
					segmentTerminator[j] = bb;
				}
			}
		}
	}
}
/**
* getter for serviceCompositeIndex
*/
public int getServiceCompositeIndex( ) { 
	return serviceCompositeIndex; 
}

/**
* setter for serviceCompositeIndex
*/
public void setServiceCompositeIndex(int str) { 
	this.serviceCompositeIndex = str; 
}

/**
* getter for serviceDecimalIndex
*/
public int getServiceDecimalIndex( ) { 
	return serviceDecimalIndex; 
}

/**
* setter for serviceDecimalIndex
*/
public void setServiceDecimalIndex(int str) { 
	this.serviceDecimalIndex = str; 
}

/**
* getter for serviceElementRepeatIndex
*/
public int getServiceElementRepeatIndex( ) { 
	return serviceElementRepeatIndex; 
}

/**
* setter for serviceElementRepeatIndex
*/
public void setServiceElementRepeatIndex(int str) { 
	this.serviceElementRepeatIndex = str; 
}

/**
* getter for serviceReleaseIndex
*/
public int getServiceReleaseIndex( ) { 
	return serviceReleaseIndex; 
}

/**
* setter for serviceReleaseIndex
*/
public void setServiceReleaseIndex(int str) { 
	this.serviceReleaseIndex = str; 
}

/**
* getter for serviceSegmentStartIndex
*/
public int getServiceSegmentStartIndex( ) { 
	return serviceSegmentStartIndex; 
}

/**
* setter for serviceSegmentStartIndex
*/
public void setServiceSegmentStartIndex(int str) { 
	this.serviceSegmentStartIndex = str; 
}

/**
* getter for serviceSegmentTag
*/
public String getServiceSegmentTag( ) { 
	return serviceSegmentTag; 
}

/**
* setter for serviceSegmentTag
*/
public void setServiceSegmentTag(String str) { 
	this.serviceSegmentTag = str; 
}

/**
* getter for serviceSegmentTerminatorIndex
*/
public int getServiceSegmentTerminatorIndex( ) { 
	return serviceSegmentTerminatorIndex; 
}

/**
* setter for serviceSegmentTerminatorIndex
*/
public void setServiceSegmentTerminatorIndex(int str) { 
	this.serviceSegmentTerminatorIndex = str; 
}

/**
* getter for serviceSimpleIndex
*/
public int getServiceSimpleIndex( ) { 
	return serviceSimpleIndex; 
}

/**
* setter for serviceSimpleIndex
*/
public void setServiceSimpleIndex(int str) { 
	this.serviceSimpleIndex = str; 
}

/**
* getter for serviceStringLength
*/
public int getServiceStringLength( ) { 
	return serviceStringLength; 
}

/**
* setter for serviceStringLength
*/
public void setServiceStringLength(int str) { 
	this.serviceStringLength = str; 
}

/**
* getter for simpleSeparator
*/
public char getSimpleSeparator( ) { 
	return simpleSeparator; 
}

/**
* setter for simpleSeparator
*/
public void setSimpleSeparator(char str) { 
	this.simpleSeparator = str; 
}

/**
* getter for standardId
*/
public String getStandardId( ) { 
	return standardId; 
}

/**
* setter for standardId
*/
public void setStandardId(String str) { 
	this.standardId = str; 
}

/**
* getter for standardSegmentTag
*/
public String getStandardSegmentTag( ) { 
	return standardSegmentTag; 
}

/**
* setter for standardSegmentTag
*/
public void setStandardSegmentTag(String str) { 
	this.standardSegmentTag = str; 
}

/**
* getter for standardVersionId
*/
public String getStandardVersionId( ) { 
	return standardVersionId; 
}

/**
* setter for standardVersionId
*/
public void setStandardVersionId(String str) { 
	this.standardVersionId = str; 
}


/**
* getter for allowedCharsPattern
*/
public Pattern getAllowedCharsPattern( ) { 
	return allowedCharsPattern; 
}


	/**
	 * Field alphabeticPatternString.
	 */
	
	public String getAlphabeticPatternString() {
		return alphabeticPatternString;
	}
	/**
	 * Sets the alphabeticPatternString.
	 * @param alphabeticPatternString The alphabeticPatternString to set
	 */
	public void setAlphabeticPatternString(String alphabeticPatternString) {
		this.alphabeticPatternString = alphabeticPatternString;
		if ( this.alphabeticPatternString != null )
			alphabeticPattern= Pattern.compile(this.alphabeticPatternString);
	}
	/**
	 * Field alphaNumericPatternString.
	 */
	
	public String getAlphaNumericPatternString() {
		return alphaNumericPatternString;
	}
	/**
	 * Sets the alphaNumericPatternString.
	 * @param alphaNumericPatternString The alphaNumericPatternString to set
	 */
	public void setAlphaNumericPatternString(String alphaNumericPatternString) {
		this.alphaNumericPatternString = alphaNumericPatternString;
		if ( this.alphaNumericPatternString != null )
			alphaNumericPattern= Pattern.compile(this.alphaNumericPatternString);
	}
	/**
	 * Field numericPatternString.
	 */
	
	public String getNumericPatternString() {
		return numericPatternString;
	}
	/**
	 * Sets the numericPatternString.
	 * @param numericPatternString The numericPatternString to set
	 */
	public void setNumericPatternString(String numericPatternString) {
		this.numericPatternString = numericPatternString;
		if ( this.numericPatternString != null )
			numericPattern= Pattern.compile(this.numericPatternString);
	}
	/**
	 * Returns the alphabeticPattern.
	 * @return Pattern
	 */
	
	public Pattern getAlphabeticPattern() {
		return alphabeticPattern;
	}
	/**
	 * Returns the alphaNumericPattern.
	 * @return Pattern
	 */
	
	public Pattern getAlphaNumericPattern() {
		return alphaNumericPattern;
	}
	/**
	 * Returns the numericPattern.
	 * @return Pattern
	 */
	
	public Pattern getNumericPattern() {
		return numericPattern;
	}
	
	
	public String getEdiStandardVersionAndIdPattern(){
		if ( !isAnsiX12() ){
			String any = "[\\u0000-\\uffff]*";
			String sss = "00"+Integer.toHexString(getSegmentStartSeparator());
			String sss1 = "00"+Integer.toHexString(getSimpleSeparator());
			
			String result = new StringBuffer()
				.append(any)
				.append(getStandardSegmentTag())
				.append("\\u")
				.append(sss)
				.append(getStandardId())
				.append("\\u")
				.append(sss1)
				.append(getStandardVersionId())
				.append(any)
				.toString();
	
			return result;
		}
		return null;
	}
	
	
	
	public static final int SIMPLESEPARATORINANSIX12= 16;
	public static final int ANSIX12STANDARDIDPOSITION=11;
	public static final int ANSIX12VERSIONIDPOSITION=12;
	public boolean isAnsiX12(){
	  return getStandardSegmentTag().equals(ANSIX12_SEGTAG);
	}


	public String toString(){
	  return new StringBuffer().append(name).append(" : ").append(description).toString();
	}

	public String getEndInterchangeSegmentTag() {
		return endInterchangeSegmentTag;
	}
	public void setEndInterchangeSegmentTag(String endMessageSegment) {
		this.endInterchangeSegmentTag = endMessageSegment;
	}
	/**
	 * Returns the messageBeginSegmentTag.
	 * @return String
	 */
	public String getMessageBeginSegmentTag() {
		return messageBeginSegmentTag;
	}

	/**
	 * Sets the messageBeginSegmentTag.
	 * @param messageBeginSegmentTag The messageBeginSegmentTag to set
	 */
	public void setMessageBeginSegmentTag(String messageBeginSegmentTag) {
		this.messageBeginSegmentTag = messageBeginSegmentTag;
	}

	/**
	 * Returns the icrfSimple.
	 * @return String
	 */
	public String getIcrfSimple() {
		return icrfSimple;
	}

	/**
	 * Sets the icrfSimple.
	 * @param icrfSimple The icrfSimple to set
	 */
	public void setIcrfSimple(String icrfSimple) {
		this.icrfSimple = icrfSimple;
	}

	/**
	 * Returns the messageCountSimple.
	 * @return String
	 */
	public String getMessageCountSimple() {
		return messageCountSimple;
	}

	/**
	 * Sets the messageCountSimple.
	 * @param messageCountSimple The messageCountSimple to set
	 */
	public void setMessageCountSimple(String messageCountSimple) {
		this.messageCountSimple = messageCountSimple;
	}

	/**
	 * Returns the messageEndSegmentTag.
	 * @return String
	 */
	public String getMessageEndSegmentTag() {
		return messageEndSegmentTag;
	}

	/**
	 * Sets the messageEndSegmentTag.
	 * @param messageEndSegmentTag The messageEndSegmentTag to set
	 */
	public void setMessageEndSegmentTag(String messageEndSegmentTag) {
		this.messageEndSegmentTag = messageEndSegmentTag;
	}

	/**
	 * Returns the segmentCountInMessageSimple.
	 * @return String
	 */
	public String getSegmentCountInMessageSimple() {
		return segmentCountInMessageSimple;
	}

	/**
	 * Sets the segmentCountInMessageSimple.
	 * @param segmentCountInMessageSimple The segmentCountInMessageSimple to set
	 */
	public void setSegmentCountInMessageSimple(String segmentCountInMessageSimple) {
		this.segmentCountInMessageSimple = segmentCountInMessageSimple;
	}

	/**
	 * Returns the messageReferenceSimple.
	 * @return String
	 */
	public String getMessageReferenceSimple() {
		return messageReferenceSimple;
	}

	/**
	 * Sets the messageReferenceSimple.
	 * @param messageReferenceSimple The messageReferenceSimple to set
	 */
	public void setMessageReferenceSimple(String messageReferenceSimple) {
		this.messageReferenceSimple = messageReferenceSimple;
	}
	
	
	
	private String packageBeginSegmentTag 	=	"UNO";
	private String packageEndSegmentTag 		=	"UNP";
	private String packageReferenceSimple 	=	"0800";
	private String packageByteCountSimple		=	"0810";
	
	/**
     * Returns the packageBeginSegmentTag.
     * @return String
     */
    public String getPackageBeginSegmentTag() {
        return packageBeginSegmentTag;
    }

    /**
     * Sets the packageBeginSegmentTag.
     * @param packageBeginSegmentTag The packageBeginSegmentTag to set
     */
    public void setPackageBeginSegmentTag(String packageBeginSegmentTag) {
        this.packageBeginSegmentTag = packageBeginSegmentTag;
    }

    /**
     * Returns the packageByteCountSimple.
     * @return String
     */
    public String getPackageByteCountSimple() {
        return packageByteCountSimple;
    }

    /**
     * Sets the packageByteCountSimple.
     * @param packageByteCountSimple The packageByteCountSimple to set
     */
    public void setPackageByteCountSimple(String packageByteCountSimple) {
        this.packageByteCountSimple = packageByteCountSimple;
    }

    /**
     * Returns the packageEndSegmentTag.
     * @return String
     */
    public String getPackageEndSegmentTag() {
        return packageEndSegmentTag;
    }

    /**
     * Sets the packageEndSegmentTag.
     * @param packageEndSegmentTag The packageEndSegmentTag to set
     */
    public void setPackageEndSegmentTag(String packageEndSegmentTag) {
        this.packageEndSegmentTag = packageEndSegmentTag;
    }

    /**
     * Returns the packageReferenceSimple.
     * @return String
     */
    public String getPackageReferenceSimple() {
        return packageReferenceSimple;
    }

    /**
     * Sets the packageReferenceSimple.
     * @param packageReferenceSimple The packageReferenceSimple to set
     */
    public void setPackageReferenceSimple(String packageReferenceSimple) {
        this.packageReferenceSimple = packageReferenceSimple;
    }

	  
	/**
	 * does this standard use this char ..
	 * @param c
	 * @return true if c is one of the standard's service characters
	 */
	public boolean useCharacter(char c){
	  boolean res = (c == this.getSegmentStartSeparator()||
							   c == this.getReleaseCharacter()||
							   c == this.getCompositeSeparator()||
							   c == this.getSimpleSeparator());
	  
	  if ( this.getStandardVersionId().equals("4") && !this.isAnsiX12() ){
	    res = res || c == this.getElementRepeat();
	  }
	  return res;
	}

}
