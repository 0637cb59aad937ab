/*
 * Callbacks MRTParser sends during a parse: beginParsingMrt once, processLine per line,
 * beginProcessRecord, processField and endProcessRecord as records open, fields are cut and
 * records close, then endParsingMrt. An exception from any callback ends the parse.
 */
package be.fennoto.jc.mrt.parser;

import be.fennoto.jc.core.MRTDefinition;
import be.fennoto.jc.mrt.FieldItem;
import be.fennoto.jc.mrt.RecordItem;

/** @noinspection ALL*/
public interface MRTParserListener {
		
	public void beginParsingMrt(MRTDefinition dbdef) throws MRTParsingException;
	
	public void processLine(char[] line, RecordItem parentRecordType, MRTDefinition dbdef, int linenumber) throws MRTParsingException ;
	
	public void beginProcessRecord(RecordItem ri, MRTDefinition dbdef) throws MRTParsingException ;	
	public void endProcessRecord(RecordItem record, MRTDefinition dbdef) throws MRTParsingException ;
	
	public void processField(RecordItem record, FieldItem fi, MRTDefinition dbdef) throws MRTParsingException ;
	
	public void endParsingMrt(MRTDefinition dbdef) throws MRTParsingException ;		
}
