/*
 * Reads a character stream, cuts it into record lines at the definition's record terminators, and
 * matches each line against the record types of an MRTDefinition to build a tree of nested
 * records. parse drives the read loop and hands each line to every registered listener and to the
 * inner default listener. The default listener does the matching, cuts fields, checks occurrence
 * counts and relays begin, field and end events back to the listeners. Both share the parser's
 * record stack, whose top is the innermost open record, and its table of root occurrence counts.
 * parse resets the cursor, line count, stop flag and root counts when it starts.
 */
package be.fennoto.jc.mrt.parser;

import be.fennoto.jc.core.Field;
import be.fennoto.jc.core.MRTDefinition;
import be.fennoto.jc.core.MRTException;
import be.fennoto.jc.core.Record;
import be.fennoto.jc.mrt.Errors;
import be.fennoto.jc.mrt.FieldItem;
import be.fennoto.jc.mrt.RecordItem;
import be.fennoto.tools.ParsingTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class MRTParser {
	
	
	/**
	 * Record layout matched against: it supplies the terminators, the root record types and
	 * through them every child type.
	 */
	private MRTDefinition dbdef;
	/**
	 * Set by parse from its argument; the reader is built from the argument itself.
	 */
	private String charset;
	
	/**
	 * Listeners in registration order; every callback reaches them in this order.
	 */
	private Vector listeners = new Vector();
	/**
	 * Stack of open RecordItems; the top becomes the parent passed with the next line, the default
	 * listener pops records whose child types do not fit a line, and parse empties it at the end.
	 */
	private Stack recordstack = new Stack();
	
	/**
	 * Does the matching; the begin, field and end events that listeners receive come from it.
	 */
	private DefaultMrtParsingListener defaultlinelistener=new DefaultMrtParsingListener();
	
	/**
	 * Index in the working buffer of the first char not yet returned as a line; getLine advances
	 * it, and the read loop keeps only data from here on.
	 */
	private int startpos=0;
	/**
	 * Number of lines dispatched so far, 1 for the first; stored in records and used in error
	 * messages.
	 */
	private int linenumber=0;
	
	/**
	 * When false, records are still matched and counted, but fields are not cut and no
	 * processField events fire.
	 */
	private boolean parseFields = true;
		
	/**
	 * Record type to Integer count of its root-level occurrences in the current parse.
	 */
	private Hashtable rootRecordsOccurences = new Hashtable();
	
	Logger logger = Logger.getLogger("be.fennoto.jc.mrt.parser.MRTParser");
	
	private boolean stopparsing = false;
	
	/**
	 * Buffered unconsumed data plus a new chunk must stay below this; reaching it fails the parse
	 * with a missing-terminator error.
	 */
	private int maxSupportedRecordLength=8191;
	
	
	public MRTParser(MRTDefinition dbdef)
	{
		this.dbdef=dbdef;
	}
	
	
	/**
	 * Event order: beginParsingMrt on listeners, then every line, then the end-of-stream
	 * remainder, then every still open record closed innermost first, then root occurrence checks
	 * and endParsingMrt. Any MRTParsingException from a listener or the matcher ends the parse.
	 */
	public void parse(InputStream in, String charset) throws MRTException, IOException
	{
		logger.info("Start parsing MRT input stream. Charset :"+charset);
		
		this.startpos=0;
		this.linenumber=0;
		this.stopparsing=false;
		
		this.rootRecordsOccurences = new Hashtable();		
		
		setCharset(charset);
		// An unknown charset name fails here, before any listener is called.
		InputStreamReader inStreamReader= new InputStreamReader(in,charset);		
		
		if (listeners!=null)
		{
			for (int i=0;i<listeners.size();i++)
			{
				MRTParserListener listener= (MRTParserListener) listeners.elementAt(i);				
				logger.info("Calling startParsing function for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):""));
				// The default listener gets no beginParsingMrt call.
				listener.beginParsingMrt(dbdef);
				logger.info("StartParsing for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):"")+" finished");								
			}			
		}
		
			
		// Working buffer: the unconsumed tail of earlier reads followed by the latest chunk.
		char[] data=new char[0];
		
		
    	char[] buff= new char[1000];
    	int count=0;    
    	int minlength=0;
		// read returns -1 at end of stream, which ends the loop; count is in chars.
		while ( (count=inStreamReader.read(buff))>=0)
		{
			logger.info("Get "+count+" bytes from input stream");
			if (stopparsing)
				continue;
		
			// Rebuilds the buffer from startpos on, dropping lines already returned: 10 chars with
			// startpos 7 plus a 1000-char chunk give a 1003-char buffer.
			minlength=data.length-startpos;
			char[] dd=new char[minlength+count];			
			System.arraycopy(data,startpos,dd,0,data.length-startpos);
			System.arraycopy(buff,0,dd,minlength,count);
			data=dd;
			
			// Tested before lines are cut, so complete lines in the new chunk count too: with the
			// default 8191, a 7191-char partial record plus a full 1000-char chunk fails.
			if (data.length>=this.maxSupportedRecordLength)
			{
				String mmsg=Errors.ERR_NORECORDTERMINATOR+":"+ Errors.ERRSTR_NORECORDTERMINATOR+" ,datasize:"+data.length;				
				logger.error(mmsg);
				throw new MRTParsingException(mmsg);
			}
			
			// The buffer now starts at the old cursor, so the cursor goes back to 0.
			startpos=0;
			
			char[] line=null;		
			// stopparsing halts line dispatch; reading continues to end of stream, but the data
			// read and the trailing data are dropped, and the end callbacks below still run.
			while (!stopparsing && (line=getLine(data))!=null)
			{
				linenumber+=1;				

				RecordItem pri=null;				

				// Peeked before the line is handled, so listeners get the record open before this
				// line, not the one this line opens.
				if (recordstack.size()>0)
				{
					pri=(RecordItem)recordstack.peek();
				}				

				if (listeners!=null)
				{
					for (int i=0;i<listeners.size();i++)
					{
						MRTParserListener listener= (MRTParserListener) listeners.elementAt(i);
						logger.info("Calling processLine function LINE #"+linenumber+"# for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):""));
						
						// External listeners run before the default listener matches the line.
						listener.processLine(line,pri,dbdef,linenumber);
						logger.info("ProcessLine for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):"")+" finished");						
					}
					
				}
				
				// May pop records and push a new one, firing end and begin events to the
				// listeners.
				this.defaultlinelistener.processLine(line,pri,dbdef,linenumber);
				
				minlength=0;
			} // while line!=null
						
		} // while in.read(buff)>=0
		
		// Chars after the last terminator form a final record, so input need not end with a
		// terminator.
		minlength=data.length-startpos;
		if (!stopparsing && data!=null && minlength>0)
		{
			linenumber+=1;
			
			char[] dd = new char[minlength];			
			System.arraycopy(data,startpos,dd,0,minlength);

			RecordItem pri=null;				

			if (recordstack.size()>0)
			{
				pri=(RecordItem)recordstack.peek();
			}			
			
			dd= ParsingTools.cutTerminator(dd,this.dbdef.getRecordTerminators());			
			// Here the default listener runs before the external ones, which still get the parent
			// peeked before it ran.
			this.defaultlinelistener.processLine(dd,pri,dbdef,linenumber);			
		
			if (listeners!=null)
			{
				for (int i=0;i<listeners.size();i++)
				{
					MRTParserListener listener= (MRTParserListener) listeners.elementAt(i);				
					listener.processLine(dd,pri,dbdef,linenumber);
				}				
			}			
		} // if data!=null
					

		// Runs even after stopParsing, giving each open record its child occurrence check and end
		// events.
		while (recordstack.size()>0)
		{
			RecordItem rri= (RecordItem)recordstack.pop();
			this.defaultlinelistener.endProcessRecord(rri,dbdef);
		}
		
		// Checks root occurrence counts, then tells listeners parsing has ended.
		this.defaultlinelistener.endParsingMrt(dbdef);		
		
		logger.info("MRT parsing finished");		
	}
	
	
	
	/**
	 * Inner class, so it reads and changes the parser's stack, listeners and root counts; it is
	 * not in the listener list and gets no events from itself.
	 */
	class DefaultMrtParsingListener implements MRTParserListener {
		
		/**
		 * Tries the child types of the parent, then of each enclosing open record, then the root
		 * types; the first type whose isMatch accepts the line is opened. Example: stack [A, B],
		 * line matching a sibling of B under A: B's children fail, B is popped and ended, A's
		 * children are tried, and the sibling is pushed with parent A.
		 */
		public void processLine(char[] line, RecordItem parentRecordType, MRTDefinition dbdef, int linenumber) throws MRTParsingException {
			
			RecordItem prt = parentRecordType;
			
			String linestring=new String(line,0,line.length);
			
			if ((linestring==null || linestring.length()==0) && line.length>0)
			{
				logger.warn(Errors.WARN_ENCODINGCONVERSION+":"+Errors.WARNSTR_ENCODINGCONVERSION);
			}					
			
			logger.info("Processing line:\""+linestring+"\"");
			
			RecordItem pri=null;
				
			while (prt!=null)
			{				
				logger.info("Parent record:"+prt.getRecord());				
				Record[] records= prt.getRecord().getRecords();				

				if (records!=null)
				{
					for (int i=0;i<records.length;i++)
					{
						Record r=records[i];						
						boolean match=false;
						try {
							match=r.isMatch(linestring);
						} catch (MRTException e1) {
							logger.error("MRTParsingException",e1);
							throw new MRTParsingException(e1);
						}

						if (match)
						{
							logger.info("Line match record pattern for record:"+r);														
							RecordItem pri1= new RecordItem();
							pri1.setRecord(r);							
							pri1.setLineNumber(linenumber);
							pri1.setRecorData(linestring);
							pri1.setParentRecord(prt);
							
							beginProcessRecord(pri1,dbdef);
							
							recordstack.push(pri1);							
							return;
						}

					} // for i							
				} // if
				
				// Pops the record whose children were just tried; prt is always the stack top,
				// since the parser passes the peeked top and each pass moves on to the new top.
				RecordItem rri= (RecordItem)recordstack.pop();
				
				pri=null;
				
				if (recordstack.size()>0)
				{
					pri=(RecordItem)recordstack.peek();
				}
				
				// One end event per record closed, innermost first.
				endProcessRecord(rri,dbdef);
					 
				prt = pri;
				
			} // while prt!=null			
			
						
			// no match with sub records of parent record
			logger.info("No parent record, checking for matching root records");
			
			// Reached with an empty stack; a match here starts a new top-level record.
			Record[] records= dbdef.getRootRecords();
			if (records!=null && records.length!=0)
			{
				for (int i=0;i<records.length;i++)
				{
					Record r=records[i];										
					
					boolean match=false;
					try {
						match=r.isMatch(linestring);
					} catch (MRTException e1) {
						logger.error("MRTParsingException",e1);
						throw new MRTParsingException(e1);
					}

					if (match)
					{
						logger.info("Line match record pattern for record:"+r);														
						RecordItem pri1= new RecordItem();
						pri1.setRecord(r);
						pri1.setLineNumber(linenumber);
						pri1.setRecorData(linestring);
						pri1.setParentRecord(null);
						
						beginProcessRecord(pri1,dbdef);
						
						recordstack.push(pri1);
						
						return;
					}									
				}				

				// No type at any level fits the line.
				String mmsg=Errors.ERR_RECTYPEMATCHNOTFOUND+":"+ Errors.ERRSTR_RECTYPEMATCHNOTFOUND;				
				mmsg+=" at LINE #"+linenumber+"#, length "+linestring.length() +",linedata: \""+linestring+"\"";
				logger.error(mmsg);					
				throw new MRTParsingException(mmsg);
				
			} // if
			
			// Reached only when the definition has no root types.
			String mmsg=Errors.ERR_NOROOTRECTYPES+":"+ Errors.ERRSTR_NOROOTRECTYPES+" ,dbdef:"+dbdef;
						
			throw new MRTParsingException(mmsg);
			
		} // processLine

		
		/**
		 * Listeners get the begin event before occurrence counting and field cutting, so a record
		 * that then fails a count or a field has already been announced. Fields are cut left to
		 * right, each taking its part off the front of the remaining data.
		 */
		public void beginProcessRecord(RecordItem ri, MRTDefinition dbdef) throws MRTParsingException {
			
			logger.info("Process record:"+ri.getRecord());
			
			if (listeners!=null)
			{
				for (int i=0;i<listeners.size();i++)
				{
					MRTParserListener listener= (MRTParserListener) listeners.elementAt(i);
					logger.info("Calling startProcessRecord function for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):""));
					listener.beginProcessRecord(ri,dbdef);
					logger.info("StartProcessRecord for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):"")+" finished");								
				}
				
			}			
		
			// Root items are counted in the parser's table, child items in their parent item.
			RecordItem parentrecord=ri.getParentRecord();			
			if (parentrecord==null)
			{
				addRootOccurence(ri);
			}
			else
			{
				parentrecord.addOccurence(ri);
			}
			
			
			if (isParseFields())
			{
								
				Record record= ri.getRecord();			
				Field[] fields= ri.getRecord().getFields();
				String unparseddata=ri.getRecordData();							
				
				// Field[i] matches (part of) unparseddata
				if (fields != null && fields.length>0 )
				{				

					for (int i=0; i< fields.length;i++)
					{
						// Out of data: stops and fails only if a mandatory field is left. The
						// inner loop tests every unfilled field from fields[i] on.
						if (unparseddata==null || (unparseddata.length()==0 && fields[i].getLength()>0))
						{
							for (int j=i;j<fields.length;j++)
							{
								if (fields[j].isMandatory())
								{
									String mmsg = Errors.ERR_NODATAMANDATORYFIELD +":"+Errors.ERRSTR_NODATAMANDATORYFIELD ;
									mmsg+=" in LINE #"+ri.getLineNumber()+"# linedata:\""+ri.getRecordData()+"\"";																
									logger.error(mmsg);
									throw new MRTParsingException(mmsg);
								}
							}	
							// Trailing optional fields left without data get no FieldItem and no
							// processField event.
							break;
						}
							
						// An empty remainder still gets here for a field with no fixed length,
						// which then receives an empty string.
						Field field= fields[i];					
						
						FieldItem pfi = new FieldItem();						
						pfi.setField(field);						
												
						String[] fdata=null;
						
						try {
							fdata= cutFieldString(unparseddata,field);
						} catch (MRTException e) {
							logger.error("MRTParsingException",e);
							throw new MRTParsingException(e);
						}												
						
						if (fdata==null || fdata.length!=2)
						{
							// ERROR									
							String mmsg= Errors.ERR_PARSINGERROR+":" +Errors.ERRSTR_PARSINGERROR;
							mmsg+= " LINE #"+linenumber+"# of field:"+field+" in record:"+record;						
							logger.error(mmsg);
							throw new MRTParsingException(mmsg);
						}
						
						pfi.setFieldString(fdata[0]);
						
						logger.debug("Field:"+field+" field string:\""+fdata[0]+"\"");
						
						Serializable fielddata=null;
						try {
							// The field converts its string to a value; a null value is replaced
							// by the field's default.
							fielddata=field.getData(fdata[0]);
						} catch (MRTException e1) {
							// ERROR
							logger.error(e1);
							throw new MRTParsingException(e1);
						}
						
						if (fielddata==null)
							fielddata = field.getDefaultValueIfNull();
						
						pfi.setFieldData(fielddata);
						logger.debug("Field:"+field+" field data:\""+(fielddata)+"\"");
						
						
						// Null when the field took everything, which ends the loop at the next
						// field.
						unparseddata=fdata[1];
						
						// Each field is announced as soon as it is cut, so listeners see fields in
						// definition order.
						processField( ri , pfi , dbdef);						
												
					}
					
				}
				
			
				// Leftover data after the last field fails the record; a record type with no
				// fields fails here for any non-empty line while field parsing is on.
				if ( unparseddata!=null && unparseddata.length()>0)
				{
					// ERROR
					String mmsg=Errors.ERR_RECORDNOTPARSEDCOMPLETELY +":"+ Errors.ERRSTR_RECORDNOTPARSEDCOMPLETELY;
					mmsg+=", record:"+record+",unparsed data:\""+unparseddata+"\"";
				
					logger.error(mmsg);
					throw new MRTParsingException(mmsg);										
				}
				
			}
						
		}
		
		
		/**
		 * Returns the field's string and the rest of the line. Fixed length (above 0): "ABCDE"
		 * with length 3 gives {"ABC","DE"}, and fewer chars than the length fail. Otherwise the
		 * delimiter pattern splits once: ";" on "a;b;c" gives {"a","b;c"}; with no match, or no
		 * pattern, the whole line is the field and the rest is null. A null line gives null.
		 */
		private String[] cutFieldString(String line, Field field) throws MRTException 
		{
			int flength=field.getLength();
			
			if (line!=null)
			{
				if (flength>0)
				{
					if (line.length()<flength)
					{
						// ERROR
						String mmsg= Errors.ERR_DATATOOSHORTFORFIELD+":" +Errors.ERRSTR_DATATOOSHORTFORFIELD;
						mmsg+=", data:\""+line+"\"";					
						mmsg+=" in LINE #"+linenumber+"# for field:"+field;
						throw new MRTParsingException(mmsg);
					}
					else
					{
						String fdata = line.substring(0,flength);
						String[] result = {fdata,line.substring(fdata.length())};
						return result;
					}					
				}
				else // get delimiter
				{
					Pattern dp= field.getCompiledDelimiterPattern();

					if (dp==null)
					{		
						String[] result = {new String(line),null};
						return result;				
					}
					else // field has delimiter pattern
					{				
						// Limit 2 splits at the first delimiter only, leaving later ones in the
						// rest.
						String[] data= dp.split(line,2);
						if (data!=null && data.length>0)
						{							
							String therest=(data.length==2?data[1]:null);										
							String[] result = {data[0],therest};
							return result;
						}					
					}
					
				}			
			}
			
			return null;
			
		} // cutFieldString
		
		
		public void processField(RecordItem record, FieldItem fi, MRTDefinition dbdef) throws MRTParsingException 
		{		
			if (listeners!=null)
			{
				for (int i=0;i<listeners.size();i++)
				{
					MRTParserListener listener= (MRTParserListener) listeners.elementAt(i);
					logger.debug("Calling processField function for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):""));
					listener.processField(record, fi, dbdef);
					logger.debug("ProcessField for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):"")+" finished");					
				}
				
			}				
		}
		
		/**
		 * Root counts are checked first, so if they fail listeners never get endParsingMrt.
		 */
		public void endParsingMrt(MRTDefinition dbdef) throws MRTParsingException 
		{
			checkRootOccurences();			
			if (listeners!=null)
			{
				for (int i=0;i<listeners.size();i++)
				{
					MRTParserListener listener= (MRTParserListener) listeners.elementAt(i);
					logger.info("Calling endParsing function for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):""));
					listener.endParsingMrt(dbdef);
					logger.info("EndParsing for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):"")+" finished");					
				}				
			}			
			
		}
		
		/**
		 * parse never calls this on the default listener.
		 */
		public void beginParsingMrt(MRTDefinition dbdef)
		{}
		
		/**
		 * Child occurrence check comes first; if it throws, listeners get no end event for this
		 * record.
		 */
		public void endProcessRecord(RecordItem record, MRTDefinition dbdef) throws MRTParsingException 
		{
			record.checkChildOccurences();
			
			
			if (listeners!=null)
			{
				for (int i=0;i<listeners.size();i++)
				{
					MRTParserListener listener= (MRTParserListener) listeners.elementAt(i);
					logger.info("Calling endProcessRecord function for listener:"+listener+
						(listener!=null?
								(" instance of "+listener.getClass()):
									(" and record :"+record)));
					listener.endProcessRecord(record, dbdef);
					logger.info("EndProcessRecord for listener:"+listener+(listener!=null?(" instance of "+listener.getClass()):"")+" finished");					
				}
				
			}			
			
		}		
		
	} // DefaultMrtParsingListener
 	
	
	
	
	
	public String getCharset() {
		return charset;
	}
	
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Duplicates are kept: a listener added twice gets every event twice.
	 */
	public void addListener(MRTParserListener listener)
	{
		listeners.add(listener);
	}

	// Returns the next terminated record from startpos and moves startpos past its terminator, or null if none is complete yet
	private char[] getLine(char[] buffer) throws MRTException
	{		
		// No line when the cursor is at the end; with no terminators defined no line is ever
		// found, so all input reaches the final remainder or the length limit.
		if (buffer!=null && buffer.length-startpos>0)
		{
			if (this.dbdef.getRecordTerminators()!=null && this.dbdef.getRecordTerminators().length>0)
			{
				// At each position terminators are tried in definition order, and the first that
				// matches wins.
				for (int i=startpos;i<buffer.length;i++)
				{
					for (int j=0;j<dbdef.getRecordTerminators().length;j++)
					{		
						char[] terminator=dbdef.getRecordTerminators()[j];
						
						// Gives up once the terminator being tried would run past the buffer end,
						// so a terminator split across two reads is found after the next read: a
						// two-char terminator with one char left returns null here.
						if (buffer.length-i<terminator.length)
							return null;						
											
						if (ParsingTools.startsWith(buffer,i,terminator))
						{
							// The line excludes the terminator: buffer "AB;CD", startpos 0,
							// terminator ";" gives "AB" and moves startpos to 3. A terminator
							// right at startpos gives an empty line.
							int ll=i-startpos;
							char result[] = new char[ll];
							System.arraycopy(buffer,startpos,result,0,ll);
							
							startpos+=ll+terminator.length;
							
							return result;
						}					
					}				
				}					
			}				
		}
		
		return null;
	}
	

	public boolean isParseFields() {
		return parseFields;
	}


	public void setParseFields(boolean parseFields) {
		this.parseFields = parseFields;
	}


	/**
	 * The first occurrence stores 1; later ones add 1 and fail as soon as the count passes a
	 * positive maximum, so max 2 fails on the third. A maximum of 0 or less sets no limit here.
	 */
	private void addRootOccurence(RecordItem ri) throws MRTParsingException
	{
		synchronized (rootRecordsOccurences)
		{		
			Record record= ri.getRecord();		
			Integer occur=(Integer)rootRecordsOccurences.get(record);		
			if (occur==null)
			{
				rootRecordsOccurences.put(record,new Integer(1));
			}
			else
			{
				int oc=occur.intValue()+1;
				
				if (ri.getRecord().getMaxOccurences()>0 && oc> ri.getRecord().getMaxOccurences())
				{
					// ERROR 
					String mmsg= Errors.ERR_RECORDOCCURRFOUND+":" +Errors.ERRSTR_RECORDOCCURRFOUND;
					mmsg+= "Record LINE #"+ri.getLineNumber()+"#:"+ri.getRecord()+" found #"+oc+" min:"+ri.getRecord().getMinOccurences()+" max:"+ri.getRecord().getMaxOccurences();
					throw new MRTParsingException(mmsg);
				}
				
				rootRecordsOccurences.put(record,new Integer(oc));					
			}
		} 			
	}
	
	/**
	 * Runs after all lines; unlike addRootOccurence it also enforces minimums.
	 */
	private void checkRootOccurences() throws MRTParsingException
	{
		Record[] rootrecords=dbdef.getRootRecords();
		synchronized (rootRecordsOccurences)
		{
			for (int i=0;i<rootrecords.length;i++)
			{
				Record record=rootrecords[i];
				int minoccur= record.getMinOccurences();
				int maxoccur= record.getMaxOccurences();			
				// Only records with a minimum or a nonzero maximum are checked; any such record
				// never seen fails only if it has a minimum.
				if (minoccur>0 || maxoccur!=0)
				{
					Integer occur=(Integer)rootRecordsOccurences.get(record);		
					if (occur==null && minoccur>0)
					{
						// ERROR
						String mmsg= Errors.ERR_RECORDOCCURRRECNOTFOUND +":"+Errors.ERRSTR_RECORDOCCURRRECNOTFOUND;
						mmsg+=" for Record LINE #"+linenumber+"# record:"+record+" min:"+minoccur+" max:"+maxoccur;
						throw new MRTParsingException(mmsg);
					}
					else
					{
						// A type never seen counts as 0, which passes when it has no minimum.
						int oc= occur==null?0:occur.intValue();
						if ( (minoccur>0 && oc<minoccur) || (maxoccur>0 && oc>maxoccur) )
						{
							// ERROR 
							String mmsg= Errors.ERR_RECORDOCCURRFOUND+":" +Errors.ERRSTR_RECORDOCCURRFOUND;
							mmsg+= "Record LINE #"+linenumber+"#:"+record+" found #"+oc+" min:"+minoccur+" max:"+maxoccur;
							throw new MRTParsingException(mmsg);
						}
					}
				}
			}
		}
	}
	
	public static void main(String[] args) {		
				
	}

	public int getMaxSupportedRecordLength() {
		return maxSupportedRecordLength;
	}

	public void setMaxSupportedRecordLength(int maxSupportedRecordLength) {
		this.maxSupportedRecordLength = maxSupportedRecordLength;
	}
	
	/**
	 * Tested before each line is cut, so the events of the line in progress still finish.
	 */
	public void stopParsing()
	{
		this.stopparsing=true;
	}
	
	
}
