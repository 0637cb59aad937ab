package be.fennoto.jc.core;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Serializable, so any stored default value and pooled state must be serializable too.
 */
public interface Field extends Serializable{
	
	/**
	 * Alignment codes returned by getAlignType; no other value is expected.
	 */
	public final int ALIGNLEFT=0;
	public final int ALIGNRIGHT=1;
	public final int ALIGNMIDDLE=2;
	
	/**
	 Method getName.
	 @return String
	*/
	public String getName();
	/**
	 Method getDescription.
	 @return String
	*/
	public String getDescription();
	/**
	 Method getLabel.
	 @return String
	*/
	public String getLabel();
	
	

	/**
	 * Method as no profound meaning as an MRT can ignore it's input format
	 * if it so desires (and often the format does not come with the Field).
	 * Method getLength.
	 * @return int
	 * 
	*/
	public int getLength();
	
	public void setFormat(String format);
	
    /**
     * setter for nullValue ABSTRACT
     */
	public void setNullPattern(String nv);
	
    /**
     * getter for nullValue ABSTRACT
     */
	public String getNullPattern();
	
	
	
	/**
	 * Some fields may have a default value
	 */
	public Serializable getDefaultValueIfNull();
	/**
	 * Accepts any Serializable so the default can match whatever type getData returns.
	 */
	public void setDefaultValueIfNull(Serializable data);

	public String getDelimiterPattern();
	/**
	 * Compiled form of getDelimiterPattern, letting callers reuse one Pattern instead of compiling
	 * it per call.
	 */
	public Pattern getCompiledDelimiterPattern();
	public char getPadCharacter();
	/**
	 * Method getAlignType << can only be 
	 * ALIGNLEFT, ALIGNRIGHT, ALIGNMIDDLE
	 * @return int
	 * 
	*/
	public int getAlignType();
	
	


	/**
	 Method getData.
	 @param who String
	 @return Serializable
	 @throws MRTException
	*/
	public Serializable getData(String who) throws MRTException;
	
	
	/**
	 Method isMandatory.
	 @return boolean
	*/
	public boolean isMandatory();
  /**
   * Separate from isMandatory, so a field may be required to be present and still be allowed a
   * null value, or the reverse.
   */
  public boolean isNotNull();
	/**
	 Method getFieldString.
	 @param who Serializable
	 @return String
	 @throws MRTException
	*/
	public String getFieldString(Serializable who) throws MRTException;
	/**
	 * Paired with getPoolAlias, which names the pool entry whose instance is handed in here.
	 */
	public void setInstanceFromPool(Object obj);
	public String getPoolAlias();
	
	
}
