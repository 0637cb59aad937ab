/*
 * Declares one callback taking an element count, segment text, structure item and end flag.
 */
package be.obvovik.jc.core;

interface EdiConversionCursor
{	
	public void cursorMoved(int elementcount
													,String currentsegment
													,EdiMessageStructureItem currentmessagestrucitem
													,boolean endchanged		
													);
}
