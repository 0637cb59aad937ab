package be.fennoto.jc.core;

import java.io.Serializable;

/**
 *
 * Defines a basic EDI element.
 * 
 */
public interface EdiElement extends Serializable
{
	public String getName();
	
	public String getDescription();
	
	/**
	 * Returns the separator character that ends this element under the given standard.
	 */
	public char getTerminator(EdiStandard p_edistandard);
}
