/*
 * Contract for a node in a record tree: each record exposes its fields and child records, and
 * MRTDefinition.init walks this tree recursively from the root records to bind pooled date and
 * decimal formats to fields.
 */
package be.fennoto.jc.core;

import java.io.Serializable;

/**
 * Interface every Record implementation needs to implement. 
 */
public interface Record extends Serializable {

	public String getName();
	
	public String getDescription();
	
	public String getLabel();
	
	public Field[] getFields();
	
	public Record[] getRecords();
	
	public boolean isMatch(String line) throws MRTException;

	public void addRecord(Record childRec);
	
	public int getMinOccurences();
	
	public int getMaxOccurences();
	
	public boolean isParentFor(Record childRecord);
	
	public boolean hasField (Field field);
	
	public int getFieldCount();
	
	public int getFieldPosition(Field field);
	
	public String getPattern();
}
