package be.fennoto.jc.mrt.constructor;

import be.fennoto.jc.core.Field;
import be.fennoto.jc.core.MRTDefinition;
import be.fennoto.jc.core.MRTException;
import be.fennoto.jc.core.Record;
import be.fennoto.jc.mrt.Errors;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Vector;

/**
 * This class is the means to create MRT data. It allows for adding records
 * and its fields. Everything that is added to the constructor is 
 * written to a writer, implementing the MRTWriterInterface. This MRTWriterInterface allows
 * the MRTConstructor to be independant of a particular target and to be able to work in different environment from a single
 * implementation (e.g. streaming clients and servers).
 * <p>
 * The writer constructor is implemented as a stack based model. Once a 
 * record is written, it remains on the stack untill a record is created
 * outside its level or untill the constructor is flushed.  
 * 
 */
public class MRTConstructor
{
	private MRTDefinition mrtdef;
	private MRTWriterInterface writer;
	private String charsetName;
	private java.util.Vector fields=new java.util.Vector();
	/**
	 * The record buffer starts at 10000 bytes and doubles (or grows to the needed size when that
	 * is larger) whenever a field or a delimiter would overflow it.
	 */
	private byte[] recorddata=new byte[10*1000];
	private int position=0;
	private byte[] terminator=null;
	private boolean started=false;
	//record elements are kept on a stack, each element remembers which child records are still to be created
	private Stack mrtStack = new Stack();
	private MrtStackElement currentElement=null;
	
	/**
	 * Constructor. Represents the mrt-object which will be appended
	 * to during the lifecycle of this object. To this constructor, the 
	 * writer interface and mrtdefinition are set. An MRTConstructor
	 * will always write the MRT data in the given byte-encoding and with
	 * the given termination pattern. 
	 * @param mrtdef
	 * @param writer
	 * @param terminator
	 * @param encoding
	 */
	public MRTConstructor(
		MRTDefinition mrtdef,
		MRTWriterInterface writer,
		byte[] terminator,
		String encoding)
	{
		this.mrtdef = mrtdef;
		this.writer = writer;
		charsetName = encoding;
		this.terminator=terminator;
	}
	/**
	 * @return the byte-encoding of this MRTConstructor
	 */
	public String getEncoding()
	{
		return charsetName;
	}
	/**
	 * Set the byte-encoding of this MRTConstructor
	 * @param encoding
	 */
	public void setEncoding(String encoding)
	{
		charsetName = encoding;
	}
	/**
	 * @return the MRTDefinition for this contructor
	 */
	public MRTDefinition getMrtdef()
	{
		return mrtdef;
	}
	/**
	 * Set the MRTDefinition to be used in this MRTConstructor
	 * @param mrtdef
	 */
	public void setMrtdef(MRTDefinition mrtdef)
	{
		this.mrtdef = mrtdef;
	}
	/**
	 * Return the writer for this MRTConstructor. This will be the object
	 * that manages where the data is written to (stream, string, byte-buffer
	 * etcetera etcetera). 
	 * @return
	 */
	public MRTWriterInterface getWriter()
	{
		return writer;
	}
	/**
	 * Set the MRTWriter to be used in this MRTConstructor. This will be the object
	 * that manages where the data is written to (stream, string, byte-buffer
	 * etcetera etcetera). 
	 * @param writer
	 */
	public void setWriter(MRTWriterInterface writer)
	{
		this.writer = writer;
	}
	
	
	/**
	 * <p>Starts the mrt constructor. This methods needs to be called before
	 * any records can be added to this constructor. After having added all
	 * records and fields, the MRT constructor should always be closed using
	 * the method flushMRT().
	 * 
	 * @exception MRTWriteException
	 * 		thrown when the mrt definition or terminator is null or when
	 * 		an error has occurred in the writer.
	 * @see MRTConstructor#flushMRT()
	 */
	public void start()throws MRTWriteException
	{
		if(mrtdef==null || terminator==null)
			throw new MRTWriteException(Errors.ERR_CONSTRNULLVALUE+":"+Errors.ERRSTR_CONSTRNULLVALUE);
		// Starting again discards any earlier stack, so one constructor can be reused after
		// flushMRT.
		mrtStack=new Stack();
		currentElement=null;
		started=true;
		writer.startWriteMRT();
	}
	
	/**
	 * IMPORTANT!. A MRTConstructor must always be closed, otherwise the last 
	 * record can not be written to the writer associated to this MRTConstructor
	 * instance.
	 * 
	 * @throws MRTWriteException
	 */
	public void flushMRT() throws MRTWriteException
	{
		if(!started)
			throw new MRTWriteException(Errors.ERR_CONSTRNOTSTARTED+":"+Errors.ERRSTR_CONSTRNOTSTARTED);
		if(currentElement!=null)
		{
			if(!currentElement.flushed)
			{
				flushRecord();
			}
		}
		// The minimum checks run from the top of the stack down to the root, so the deepest
		// unfinished level is reported first.
		int size=mrtStack.size();
		for (int i=0;i<size ;i++ )
		{
			MrtStackElement mse=(MrtStackElement)mrtStack.elementAt(size-i-1);
			checkMinOccurences(mse);
		}
		
		writer.endWriteMRT();
		started=false;
	}
	
	/**
	 * Creates a new record, after which fields can be added to the constructor.
	 * An open record that is not yet flushed is flushed first. The new record
	 * is placed at the level of its parent record on the stack.
	 * 
	 * @throws MRTWriteException 
	 * <br>-if the record is neither a root record nor a child of an open record.
	 * <br>-if a mandatory field of the currently open record is not added.
	 * <br>-if minimum or maximum occurences of records are violated.
	 */
	public void createRecord(Record r) throws MRTWriteException
	{
		if(!started)
		throw new MRTWriteException(Errors.ERR_CONSTRNOTSTARTED+":"+Errors.ERRSTR_CONSTRNOTSTARTED);
		if(currentElement!=null)
		{
			if(!currentElement.flushed)
				flushRecord();
		}
		// The loop climbs the stack: at each level, r either repeats the current record, is a
		// child of the element below, or that level is closed; count is the number of levels to
		// pop once a match is found.
		int stackpos=mrtStack.size();
		int count=0;
		do
		{
			if(stackpos==0)
			{
				//root record
				if(	mrtdef.isRootRecord(r) )
				{
					// With an empty stack the current element is reused for a repeated root, so
					// its occurrence count keeps growing; a new root type also inherits that
					// count.
					if(currentElement==null)
						currentElement=new MrtStackElement();
					currentElement.record=r;
					currentElement.initRecords();
					currentElement.occurences++;
					checkMaxOccurences(currentElement);
					currentElement.flushed=false;
					writer.createRecord(r);
					//pop stack elements
					for (int i=0;i<count ;i++ )
					{
						mrtStack.pop();
					}
					return;
				}
				else
					throw new MRTWriteException( 
							Errors.ERR_CONSTRPARENTCHILDRELATION+":"+Errors.ERRSTR_CONSTRPARENTCHILDRELATION+":"+r);
				
			}
			else
			{
				// A repeated record raises its own count and resets its list of expected children
				// to the full declared list.
				if(currentElement.record.equals(r) )
				{
					currentElement.occurences++;
					checkMaxOccurences(currentElement);
					currentElement.flushed=false;
					writer.createRecord(r);
					currentElement.initRecords();
					//pop all elements with count
					for (int i=0;i<count ;i++ )
					{
						mrtStack.pop();
					}
					return;
				}
				
				
				MrtStackElement ce=(MrtStackElement)mrtStack.elementAt(stackpos-1);
				if(ce.record.isParentFor(r))
				{
					//check record as child
					ce.records.remove(r);
					currentElement=new MrtStackElement();
					currentElement.occurences++;
					currentElement.record=r;
					currentElement.initRecords();
					checkMaxOccurences(currentElement);
					currentElement.flushed=false;
					writer.createRecord(r);
					//pop all elements with count
					for (int i=0;i<count ;i++ )
					{
						mrtStack.pop();
					}
					return;
				}
				// The level being left must have all its minimums met before the search moves one
				// level down.
				checkMinOccurences(currentElement);
				stackpos--;
				// When stackpos reaches 0 no element is current, so the root branch starts a new
				// one for r.
				if(stackpos>0)
					currentElement=(MrtStackElement)mrtStack.elementAt(stackpos-1);
				else
					currentElement=null;
				count++;
			}
		}
		while( true );
	}

	private void checkMinOccurences(MrtStackElement element) throws MRTWriteException
	{
		for (int i=0;i<element.records.size() ;i++ )
		{
			Record r = (Record)element.records.elementAt(i);
			if(r.getMinOccurences()>0 )
			{
				throw new MRTWriteException(Errors.ERR_CONSTRNOTENOUGHRECORDOCCURENCES+":"+
				Errors.ERRSTR_CONSTRNOTENOUGHRECORDOCCURENCES+ r.getMinOccurences()
						+" for record:"+r+" is not reached");
			}
		}
		if(element.record.getMinOccurences()>0 && element.occurences< element.record.getMinOccurences() )
		{
			throw new MRTWriteException(Errors.ERR_CONSTRNOTENOUGHRECORDOCCURENCES+":"+
				Errors.ERRSTR_CONSTRNOTENOUGHRECORDOCCURENCES+ element.record.getMinOccurences()
						+" for record:"+element.record+" is not reached");
		}
	}
	
	private void checkMaxOccurences(MrtStackElement element)throws MRTWriteException
	{
		 if(element.record.getMaxOccurences()>0 && element.occurences >element.record.getMaxOccurences())
		 {
			 throw new MRTWriteException(Errors.ERR_CONSTRTOMANYRECORDOCCURENCES+":"+Errors.ERRSTR_CONSTRTOMANYRECORDOCCURENCES+
					element.record+" maxOccurences#"+element.record.getMaxOccurences()+" is already reached");
		 }
	}
	
	/**
	 * A new field is added to the currently open record. When a preceding 
	 * field is skipped and it is mandatory an exception is thrown.
	 * When no data string can be made of the given data an exception
	 * is thrown. 
	 * 
	 * @param f
	 * @param data
	 * @throws MRTWriteException
	 */
	public void addField(Field f, java.io.Serializable data)throws MRTWriteException
	{
		if(!started)
			throw new MRTWriteException(Errors.ERR_CONSTRNOTSTARTED+":"+Errors.ERRSTR_CONSTRNOTSTARTED);
		if(f==null)
			throw new MRTWriteException(Errors.ERR_CONSTRCANNOTADDNULLFIELD+":"+
					Errors.ERRSTR_CONSTRCANNOTADDNULLFIELD);
		if(currentElement!=null && !currentElement.flushed)
		{
				int fp=fields.size();
				// fields.size() is both the count of added fields and the index the next field
				// must take.
				if(fp==currentElement.record.getFieldCount())
					throw new MRTWriteException(Errors.ERR_CONSTRCANNOTADDFIELDALLADDED+":"+
					Errors.ERRSTR_CONSTRCANNOTADDFIELDALLADDED+", field:"+f+",record:"+
					currentElement.record);
				int recordpos=currentElement.record.getFieldPosition(f);
				if(recordpos==-1)
					throw new MRTWriteException(Errors.ERR_CONSTRCANNOTADDFIELDNOTBELONGREC+":"+
					Errors.ERRSTR_CONSTRCANNOTADDFIELDNOTBELONGREC+",record:"+currentElement.record+",field:"+f);
				if(recordpos<fp)
					throw new MRTWriteException(Errors.ERR_CONSTRCANNOTADDFIELDFIELDSEQ+":"+
					Errors.ERRSTR_CONSTRCANNOTADDFIELDFIELDSEQ+",record:"+currentElement.record+",field:"+f+", recordpos:"+recordpos+",first:"+fp);
				//check previous
				for (int i=fp;i<recordpos ;i++ )
				{
					Field ff =currentElement.record.getFields()[i];
					if(ff.isMandatory())
						throw new MRTWriteException(Errors.ERR_CONSTRCANNOTADDFIELDMUSTBEFIRST+":"+
						Errors.ERRSTR_CONSTRCANNOTADDFIELDMUSTBEFIRST+",record:"
						+currentElement.record+",field:"+f+"firstfield:"+ff);
					//create empty field for optional field
					this.addField(ff,null);
				}
				// This is re-read because the recursive calls above have added the skipped fields.
				fp=fields.size();
				
				fields.add(f);
				String s;
				try {
					s = f.getFieldString(data);
				} catch (MRTException e1) {
					throw new MRTWriteException(e1);
				}
				Field prevfield=null;
				if (fp>0)
					prevfield=(Field)fields.get(fp-1);
				if(s==null)
					throw new MRTWriteException(Errors.ERR_CONSTRCANNOTGETFIELDDATASTRING+":"+
					Errors.ERRSTR_CONSTRCANNOTGETFIELDDATASTRING+",field:"+f+"data:"+data);
				try
				{
					// The delimiter belongs to the previous field and is written before this
					// field's bytes; the first field has no delimiter before it.
					if(prevfield!=null)
					{
						String term=prevfield.getDelimiterPattern();
						byte[] terminator=null;
						if(term!=null && term.length()>0)
						{
							// The delimiter is encoded with the same charset as the data, so
							// multibyte charsets count delimiter length in bytes.
							terminator=term.getBytes(charsetName);
							if(this.position+terminator.length>recorddata.length)
							{
								// Doubling once is enough only when the new bytes fit into the
								// doubled size; field bytes below grow it to the needed size.
								byte[] dd=new byte[recorddata.length*2];
								System.arraycopy(recorddata,0,dd,0,position);
								recorddata=dd;
					
							}
							System.arraycopy(terminator,0,recorddata,position,terminator.length);
							position=position+terminator.length;
						}
					
					}
					byte[] buff=s.getBytes(charsetName);
					//inc buffer
					if(this.position+buff.length>recorddata.length)
					{
						byte[] dd=new byte[Math.max(recorddata.length*2,this.position+buff.length)];
						System.arraycopy(recorddata,0,dd,0,position);
						recorddata=dd;
					
					}
					System.arraycopy(buff,0,recorddata,position,buff.length);
					position=position+buff.length;
				}
				catch (UnsupportedEncodingException e)
				{
					throw new MRTWriteException(e);
				}
		}
		else
			throw new MRTWriteException(Errors.ERR_CONSTRCANNOTADDFIELDNOREC+":"+
				Errors.ERRSTR_CONSTRCANNOTADDFIELDNOREC );
	}

	/**
	 * When an open record can be written to the underlying writer, this method
	 * can be used to close the record and write it to the underlying writer. 
	 * When this method is called and a mandatory field of the current open record
	 * is not added an exception is thrown. 
	 * 
	 * After writing, the element of the record is put on the stack
	 * so it can easily be retrieved again.
	 * 
	 * @throws MRTWriteException
	 */
	public void flushRecord() throws MRTWriteException
	{
		if(!started)
			throw new MRTWriteException(Errors.ERR_CONSTRNOTSTARTED+":"+Errors.ERRSTR_CONSTRNOTSTARTED);

		if(currentElement!=null)
		{
			if(!currentElement.flushed)
			{
				Record r=currentElement.record;
				// A record type without fields is pushed onto the stack but never written to the
				// writer.
				if(fields.size()!=0 || r.getFieldCount()!=0)
				{
					//check post mandatory
					for (int i=fields.size();i<r.getFieldCount() ;i++ )
					{
						Field ff=r.getFields()[i];
						if(ff.isMandatory())
							throw new MRTWriteException(Errors.ERR_CONSTRCANNOTCLOSERECADDFIELDFIRST
								+":"+Errors.ERRSTR_CONSTRCANNOTCLOSERECADDFIELDFIRST+
							",record:"+r+",field:"+ff);
						//	add dummy
						addField(ff,null);
					}
					
					try
					{	String dstr=new String(recorddata,0,position,charsetName);
						// The assembled bytes are decoded again and matched against the record
						// pattern before anything is written.
						if(!currentElement.record.isMatch(dstr))
						throw new MRTWriteException(Errors.ERR_CONSTRRESULTDATASTRNOTMATCHPATTERN+":"+Errors.ERRSTR_CONSTRRESULTDATASTRNOTMATCHPATTERN+
							",record:"+currentElement.record+",pattern:"+currentElement.record.getPattern()+
							",data:\"" +dstr+"\"");
					}
					catch(Exception e)
					{
						throw new MRTWriteException(e);
					}
					writer.writeRecord(r,recorddata,position,terminator);
				}
				// A record repeated at the same level is already on top of the stack and is
				// not pushed a second time.
				if(mrtStack.size()==0 || !mrtStack.elementAt(mrtStack.size()-1 ).equals(currentElement) )
					mrtStack.push(currentElement);
				// The buffer is reset to its starting size after each record, so growth never
				// carries over to the next record.
				fields=new java.util.Vector();
				recorddata=new byte[10*1000];
				position=0;
				currentElement.flushed=true;
				return;
			}
		}
		throw new MRTWriteException(Errors.ERR_CONSTRNORECORDCREATED+":"+
					Errors.ERRSTR_CONSTRNORECORDCREATED);
	}
	
	
	/**
	 * @return the open record that can be closed
	 */
	public Record getOpenRecor()
	{
		// Throws NullPointerException when no record has been created since start().
		return currentElement.record;
	}
	
	/**
	 * conveniance method to retrieve the number of fields added to the currently open record
	 * 
	 * @return
	 */
	public int getCurrentOpenRecordAddedFieldsCount()
	{
		return fields.size();
	}
	
	class MrtStackElement
	{
		boolean flushed=false;
		Record record=null;
		int occurences=0;
		Vector records=new Vector();
		/**
		 * Adds to the existing list without clearing it, so calling it again for a repeated record
		 * appends the child types a second time.
		 */
		public void initRecords()
		{
			Record[] rd=record.getRecords();
			if(rd!=null)
			{
				for (int i=0;i<rd.length ;i++)
				{
					records.add(rd[i]);
				}
			}
		}
	}
}
