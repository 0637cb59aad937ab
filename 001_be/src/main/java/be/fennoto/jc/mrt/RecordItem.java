package be.fennoto.jc.mrt;

import be.fennoto.jc.core.Record;
import be.fennoto.jc.mrt.parser.MRTParsingException;

import java.util.Hashtable;

public class RecordItem {

	Record record;
	RecordItem parentRecord;
	int linenumber;
	String recorddata;
	/**
	 * Counts, per child record type, how many times it was seen under this item; the lock on this
	 * map covers both methods below.
	 */
	private Hashtable rootOccurences=new Hashtable();
	
	/**
	 * returns the linenumber in data of this parsed record
	 * @return
	 */
	public int getLineNumber() {
		return linenumber;
	}
	
	/**
	 * Sets the linenumber in data of this parsed record
	 * @param linenumber
	 */
	public void setLineNumber(int linenumber)
	{
		this.linenumber=linenumber;
	}
	
	/**
	 * Returns the  matching record of this parsed record
	 * @return
	 */
	public Record getRecord() {
		return record;
	}
	
	/**
	 * Sets the  matching record of this parsed record
	 * @param record
	 */
	public void setRecord(Record record) {
		this.record = record;
	}
	
	/**
	 * Returns the data of this parsed record
	 * @return
	 */
	public String getRecordData() {
		return recorddata;
	}
	
	/**
	 * Sets the data of this parsed record
	 * @param recorddata
	 */
	public void setRecorData(String recorddata) {
		this.recorddata = recorddata;
	}
	
	/**
	 * Returns the parent record of this parsed record.
	 * Each record should have a parent record, except for 
	 * the first item (root record). 
	 * @return
	 */
	public RecordItem getParentRecord() {
		return parentRecord;
	}
	
	/**
	 * Sets the parent record of this parsed record.
	 * Each record should have a parent record, except for 
	 * the first item (root record). 
	 * @param parentRecord
	 */
	public void setParentRecord(RecordItem parentRecord) {
		this.parentRecord = parentRecord;
	}
	
	public void addOccurence(RecordItem ri)throws MRTParsingException
	{
		synchronized(rootOccurences)
		{
			Record record=ri.getRecord();
			Object obj=rootOccurences.get(record);
			Integer occur=(Integer)obj;
			// The first occurrence is stored without a maximum check, so a maximum of 0 or 1 never
			// fails here.
			if(occur==null)
				rootOccurences.put(record,new Integer(1));
			else
			{
				int oc=occur.intValue()+1;
				// A maximum of 0 or less means no upper limit; for example a maximum of 2 fails on
				// the third occurrence with oc equal to 3.
				if(ri.getRecord().getMaxOccurences()>0 && oc> ri.getRecord().getMaxOccurences())
				{
					String mmsg=Errors.ERR_RECORDOCCURRFOUND+":"+Errors.ERRSTR_RECORDOCCURRFOUND;
					mmsg+="Record LINE #"+ri.getLineNumber()+"#:"+ri.getRecord()+" found #"+oc +" min:"+ri.getRecord().getMinOccurences()+" max:"+ri.getRecord().getMaxOccurences();
					throw new MRTParsingException(mmsg);
				}
				rootOccurences.put(record, new Integer(oc));
			}
		}
	}
	
	public void checkChildOccurences() throws MRTParsingException 
	{
		// Only the child types declared by this item's record are checked; counts for other types
		// in the map are ignored.
		Record[] rootrecords=record.getRecords();
		synchronized(rootOccurences)
		{
			for(int i=0;i<rootrecords.length;i++)
			{
				Record record=rootrecords[i];
				int minoccur=record.getMinOccurences();
				int maxoccur=record.getMaxOccurences();
				// Types with a minimum of 0 and a maximum of 0 are optional and unbounded, so they
				// are skipped.
				if(minoccur>0 || maxoccur!=0)
				{
					Integer occur=(Integer)rootOccurences.get(record);
					// A missing entry with a positive minimum gets code 1009 rather than the
					// general count failure below.
					if(occur==null && minoccur>0)
					{
						String mmsg=Errors.ERR_RECORDOCCURRRECNOTFOUND2+":"+Errors.ERRSTR_RECORDOCCURRRECNOTFOUND2;
						mmsg+=" for record:"+record+" ,min:"+minoccur+" ,max:"+maxoccur;
						throw new MRTParsingException(mmsg);
					}
					int oc=0;
					if(occur!=null)
						oc=occur.intValue();
					// As in addOccurence, only positive maxima are checked; a maximum of 0 or
					// less means no upper limit.
					if( (minoccur>0 && oc< minoccur) || (maxoccur>0 && oc> maxoccur))
					{
						String mmsg=Errors.ERR_RECORDOCCURRFOUND2+":"+Errors.ERRSTR_RECORDOCCURRFOUND2;
						mmsg+=" for record:"+record+" ,min:"+minoccur+" ,max:"+maxoccur+" ,found:"+oc;
						throw new MRTParsingException(mmsg);
					}
				}
			}
		}
	}
}
