package be.obvovik.dommapper.engine.parsers;

import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefDelimited;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.JField;
import be.obvovik.tools.EncodeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Reads records from a stream using a DbDef (type 2 fixed, type 1 delimited) and passes each
 * parsed record to a listener. All parse state lives in fields, so one instance handles one parse
 * at a time.
 */
public class MRTParser 
{
	//	version info:
	public 	static final 	String 							VERSION="1.2.002 (26/01/2004)";

	// internal variables:
	private 			DbDef 								dbdef = null;
	private 			boolean								dbdefusesrecordterminator = true;	// if false then records have no terminator and a fixed length
	private 			boolean 							allrecordshavesamelength = false; 
	private 			int									terminatorlength = 0;
	private byte[]										bytebuffer = null;

	private 			byte 								delimitedrecordfieldseparator = 0;
	private 			byte 								delimitedrecordreleasechar = 0;
	private 			String 								delimitedrecordquotechar = "";

	private 			int									byteblocksize = 4000; 		// default value	
	/**
	 * Name of the last matched record type, tried first on the next record. init() does not reset
	 * it, so it carries over from one parse() call to the next.
	 */
	private 			String								previousrecordtype = "Mpqs,ZZkj\ufffd";
	private 			int 								recordsize_incl_terminator = 0;
	private 			int									recordsread = 0;
	private 			int 								currentrecordsize = 0;

	private String encoding ="";
	
	//	constructors:
	public MRTParser()
	{
	}
	public String	getVersion()
	{
		return(VERSION);
	}
	
	public int getRecordCount()
	{
		return (this.recordsread);
	}

	public int getBufferSize()
	{
		return (this.byteblocksize);
	}
	public void setBufferSize(int i)
	{
		this.byteblocksize=i;
	}
	
	public String getEncoding()
	{
		return encoding;
	}

	public void setEncoding(String e)
	{
		this.encoding = e;
	}
	
	
	/**
	 * Resets all derived state for a new DbDef. Record types are numbered from 1 to
	 * getRecordTypeCount(), and at least one must exist.
	 */
	private void init(DbDef db) throws ExceptionMRTParser
	{
		this.terminatorlength 				= 0;
		this.allrecordshavesamelength 		= false;	
		this.dbdefusesrecordterminator		= true;
		this.bytebuffer						= null;
		this.currentrecordsize				= 0;
		this.delimitedrecordfieldseparator 	= 0; 				// will be set below in code !
		this.delimitedrecordreleasechar 	= 0;				// will be set below in code !
		this.delimitedrecordquotechar 		= "";

		this.dbdef = db;
		this.delimitedrecordfieldseparator 	= 0; 		
		this.delimitedrecordreleasechar 	= 0;		
		byte[] bbb = null;
		byte bx = 0;
		DbDefRecordType temprecordtype = null;
		int xcount = this.dbdef.getRecordTypeCount();
		int xrecordsize = 0;
		// fetch first recordtype: position 1 in recordtypes array
		
		if (xcount<1 || this.dbdef.get(1)==null)  
		{
			throw new ExceptionMRTParser("MRTParser.init(): ERROR: invalid dbdef");
		}
		
		temprecordtype = this.dbdef.get(1);
		if (temprecordtype==null) throw new ExceptionMRTParser("MRTParser.init(): ERROR: invalid dbdef 2");
		xrecordsize = temprecordtype.getRecordLength();

		if (this.dbdef.getRecordTerminator()!=null &&
			this.dbdef.getRecordTerminator().length>=1 )
		{
			// calculate total record length:
			this.terminatorlength = this.dbdef.getRecordTerminator().length;
		
			// check if all recordarrays have the same length: (if not may be slow !!!)
			if (this.dbdef.getType() == 2) // fixed
			{
				// Equal lengths allow block reads in parse(); one differing type sends the file
				// down the line-by-line path.
				this.allrecordshavesamelength = true;
				for (int i=2; i<=xcount; i++)
				{	
					if (this.dbdef.get(i)==null) throw new ExceptionMRTParser("MRTParser.init(): ERROR: invalid dbdef : null recordtype2: #"+i);
					temprecordtype = this.dbdef.get(i);
					if (temprecordtype.getRecordLength() != xrecordsize)
					{
						this.allrecordshavesamelength = false;
						break;
					}
	            }
				if (this.allrecordshavesamelength)
				{
					this.currentrecordsize = xrecordsize;
				}
			}
		}
		else
		{
			// handle files with no recordterminator (and thus with fixed recordlength):
			this.dbdefusesrecordterminator = false;
			// Without a terminator the record length is the only boundary, so the layout must be
			// fixed.
			if (this.dbdef.getType() != 2) // fixed
			{
				throw new ExceptionMRTParser("MRTParser.init(): ERROR: invalid dbdef :dbdef without terminator must be of type fixed");
			}	
			this.currentrecordsize = xrecordsize;
			if (this.currentrecordsize<1) 
			{
				this.currentrecordsize = 0;
				throw new ExceptionMRTParser("MRTParser.init(): ERROR: invalid dbdef : recordtype length must be > 0");
			}
			// Every type must share the first type's length, because nothing else separates
			// records.
			for (int i = 2; i<=xcount; i++)
			{
				if (this.dbdef.get(i)==null) throw new ExceptionMRTParser("MRTParser.init(): ERROR: invalid dbdef : null recordtype: #"+i);
				temprecordtype = this.dbdef.get(i);
				if (temprecordtype.getRecordLength() != xrecordsize)
				{
					this.currentrecordsize = 0;
					throw new ExceptionMRTParser("MRTParser.init(): ERROR: invalid dbdef : recordlengths are not all equal");
				}
			}
		}

				
		// get delimited record layout:
		if (this.dbdef.getType() == 1) // delimited
		{
			DbDefDelimited db1 = (DbDefDelimited)this.dbdef;
			// use the first byte of separator and release character in default encoding:
			bbb = db1.getFieldSeperator().getBytes();
			this.delimitedrecordfieldseparator = bbb[0];
			bbb = db1.getReleaseCharacter().getBytes();
			this.delimitedrecordreleasechar = bbb[0];
			bbb = db1.getQuote().getBytes();
			this.delimitedrecordquotechar = new String(bbb);
		}
			
	}

	/**
	 * Uses block reads when records have a fixed total size, otherwise readLine(). The record
	 * counter restarts at 0 on each call.
	 */
	public void parse(InputStream instream, DbDef db, MRTRecordListener listener) throws ExceptionMRTParser
	{
		ParsedMRTRecord parsedmrtrecord = null;
		int bytesread = 0;
		int resultcode = 0;
		int bytestoread = 0;
		this.recordsread = 0;

		if (instream==null ||db==null ||listener==null)
		{
			throw new ExceptionMRTParser("MRTParser.parse():ERROR missing parameters");
		}

		// init object
		this.init(db);

		// parse the records:
		// handle files with fixed recordlength (with or without terminator):
		if (!this.dbdefusesrecordterminator || (this.dbdefusesrecordterminator && this.allrecordshavesamelength))
		{
			// For example, 80 data bytes plus a two-byte terminator gives 82 bytes per read.
			this.recordsize_incl_terminator = this.currentrecordsize + this.terminatorlength;
			// read records from inputstream:
			do
			{
				// read one record including its terminator:
				bytebuffer =  new byte[this.recordsize_incl_terminator];
				try
				{
					// loop untill eof:
					bytesread = instream.read(bytebuffer);
				
					if (bytesread == -1)  // means eof
					{
						break;
					}
					int morebytes = 0;
					// read() may return fewer bytes than asked, so keep reading until the record
					// is full or the stream ends.
					while (bytesread < this.recordsize_incl_terminator && (morebytes = instream.read(bytebuffer, bytesread, this.recordsize_incl_terminator - bytesread)) != -1)
					{
						bytesread += morebytes;
					}
					this.recordsread++;
					
					// A short final record raises an error. The counter is incremented first, so
					// the message shows the number of the bad record.
					if (bytesread != this.recordsize_incl_terminator)
					{
						throw new ExceptionMRTParser("MRTParser.parse():invalid recordsize:"+bytesread+",should have been "+this.recordsize_incl_terminator+", # record "+this.recordsread);
					}
				}
				catch (IOException e)
				{
					throw new ExceptionMRTParser("MRTParser.parse():IOException:"+e.getMessage()+", # record "+this.recordsread);
				}
					
				// handle the record without its terminator:
				parsedmrtrecord = this.handleSingleRecordBuffer(bytebuffer,0,bytesread,this.terminatorlength);
		
				// do callback to client to return a single block back to the caller:
				resultcode = listener.processRecord(parsedmrtrecord); 
				// Only -1 aborts the parse, via an exception; any other value continues.
				if (resultcode == -1)
				{
					throw new ExceptionMRTParser("MRTParser.parse():Callback break from :"+listener.getClass().getName()+", # record "+this.recordsread);
				}
				
			}
			while (true);
		}	
		else // handle files with a terminator and varying record lengths: read line by line
		{
			this.bytebuffer = null;
			// Lines are decoded with the configured encoding and re-encoded for byte-level
			// parsing. readLine() strips \n, \r or \r\n, whatever terminator the DbDef names.
			BufferedReader reader = this.getBufferedReader(instream);
			String tempdata = null;
			try
			{
				while ((tempdata= reader.readLine()) != null)				
				{
					this.recordsread++;
					this.bytebuffer = this.getBytes(tempdata);
					// Terminator length is 0 because readLine() has already removed it.
					parsedmrtrecord = this.handleSingleRecordBuffer(bytebuffer,0,bytebuffer.length,0);
			
					// do callback to client to return a single block back to the caller:
					resultcode = listener.processRecord(parsedmrtrecord); 
					if (resultcode == -1)
					{
						throw new ExceptionMRTParser("MRTParser.parse():Callback break2 from :"+listener.getClass().getName()+", # record "+this.recordsread);
					}
				}
			}
			catch (IOException e)
			{
				throw new ExceptionMRTParser("MRTParser.parse():IOException2:"+e.getMessage()+", # record "+this.recordsread);
			}			

		}




	}

	/**
	 * Finds the record type, splits the record into fields, converts each field through its JField
	 * and builds the result. Lookup order is: unique length or field count, then the previous
	 * type, then a scan from the previous type's index to the end, then from 0 up to that index.
	 */
	private ParsedMRTRecord handleSingleRecordBuffer(byte[] mybytes, int offset, int length, int terminatorlength) throws ExceptionMRTParser
	{
		ParsedMRTRecord 	returnvalue 		= null;
		DbDefRecordType		myrecordtype 		= null;
		DbDefRecordType		mypreviousrecordtype = null;
		int					recorddatalength 	= length - terminatorlength;
		int resultcode 		= 0;
		Vector fieldvector 	= null;
		JField jjfield 		= null;

		// Get detailed recordtype by checking the data:
		// 1.1 : handle fixed/double basis recordtype:
		if (this.dbdef.getType() == 2) // fixed
		{
			// step 1: first try lookup on unique recordlengths (most efficient):
			myrecordtype = this.dbdef.getRecordForUniqueLength(recorddatalength);
			if (myrecordtype==null)
			{
				// step 1.1: try lookup on previous record
				mypreviousrecordtype = this.dbdef.get(this.previousrecordtype);
				myrecordtype = mypreviousrecordtype;
				if (myrecordtype !=null && !this.isThisFixedRecordType(myrecordtype,mybytes,offset,recorddatalength))
				{
					myrecordtype = null;
				}
				if (myrecordtype==null)
				{
					// step 2: scan for recordtype using recordtypestring:
					DbDefRecordType[] xlist = this.dbdef.getRecordTypes();
					// step 2.1: return after previous record:
					int previousindex = this.dbdef.getIndex(mypreviousrecordtype);
					// handle problem when previous record not found ... just scan ALL records then ....
					if (previousindex<0)
					{
						// A previous type that cannot be found makes the first loop cover the
						// whole list and leaves the second loop empty.
						previousindex = 0;
					}
					for (int k = previousindex; k<xlist.length; k++)
					{
						if (xlist[k]!=null && this.isThisFixedRecordType(xlist[k],mybytes,offset,recorddatalength))
						{
							myrecordtype = xlist[k];
							break;
						}
					}
					// step 2.2: else restart from beginning:
					if (myrecordtype==null)
					{
						for (int k = 0; k<previousindex; k++)
						{
							if (xlist[k]!=null && this.isThisFixedRecordType(xlist[k],mybytes,offset,recorddatalength))
							{
								myrecordtype = xlist[k];
								break;
							}
						}					
					}
				}		
			}
			else
			{
				// verify the identifier when there are several recordtypes
				if (this.dbdef.getRecordTypes().length > 1)
				{
					// A unique-length match must still carry the right identifier when there are
					// several types; with a single type, length alone decides.
					if (!this.isThisFixedRecordType(myrecordtype,mybytes,offset,recorddatalength)) myrecordtype = null;
				}
			}

		}
		// 1.2 : handle delimited recordtypes:
		else if (this.dbdef.getType() == 1) // delimited
		{
			// divide record in fields:
			fieldvector = this.parseDelimitedFields(mybytes,offset,recorddatalength,this.delimitedrecordfieldseparator,this.delimitedrecordreleasechar,this.delimitedrecordquotechar);
			if (fieldvector==null || fieldvector.size()<1)
			{
				throw new ExceptionMRTParser("MRTParser.handleSingleRecordBuffer(): ERROR: No fields found in delimited record ,record #"+this.recordsread);
			}
			// step 1: first try lookup on number of fields per record (most efficient:
			myrecordtype = this.dbdef.getRecordForUniqueFieldCount(fieldvector.size());
			if (myrecordtype==null)
			{
				// step 1.1: try lookup on previous record
				mypreviousrecordtype = this.dbdef.get(this.previousrecordtype);
				myrecordtype = mypreviousrecordtype;

				if (myrecordtype !=null && !this.isThisDelimitedRecordType(myrecordtype,mybytes,offset,recorddatalength,fieldvector))
				{
					myrecordtype = null;
				}
				if (myrecordtype==null)
				{
					// step 2: scan for recordtype using recordtypestring:
					// step 2.1: return after previous record:
					int previousindex = this.dbdef.getIndex(mypreviousrecordtype);
					// handle problem when previous record not found ... just scan ALL records then ....
					if (previousindex<0)
					{
						previousindex = 0;
					}

					DbDefRecordType[] xlist = this.dbdef.getRecordTypes();
					for (int k = previousindex; k<xlist.length; k++)
					{
						if (xlist[k]!=null && this.isThisDelimitedRecordType(xlist[k],mybytes,offset,recorddatalength,fieldvector))
						{
							myrecordtype = xlist[k];
							break;
						}
					}
					// step 2.2: else restart from beginning:
					if (myrecordtype==null)
					{
						for (int k = 0; k<previousindex; k++)
						{
							if (xlist[k]!=null && this.isThisDelimitedRecordType(xlist[k],mybytes,offset,recorddatalength,fieldvector))
							{
								myrecordtype = xlist[k];
								break;
							}
						}					
					}
				}		
			}
			else
			{
				// verify the identifier when there are several recordtypes
				if (this.dbdef.getRecordTypes().length > 1)
				{
					// A unique field count must still match the identifier field when there are
					// several types.
					if (!this.isThisDelimitedRecordType(myrecordtype,mybytes,offset,recorddatalength,fieldvector)) myrecordtype = null;
				}
			}
			
		}
		else
		{
			// raise no implemented error here:
			throw new ExceptionMRTParser("MRTParser.handleSingleRecordBuffer(): ERROR: only fixed/delimited are implemented in RecordReader "+",record #"+this.recordsread );
		}
		
		// raise Error if no recordtype found:
		if (myrecordtype == null)
		{
			throw new ExceptionMRTParser("MRTParser.handleSingleRecordBuffer(): ERROR:Cannot find match for recordtype ! "+",record #"+this.recordsread );
		}

		// remember the recordtype to keep recordtypes in sync for the next record
		this.previousrecordtype ="";
		// Stored before the fields are parsed, so the next record tries this type first.
		this.previousrecordtype=myrecordtype.getName();
		
		myrecordtype = myrecordtype.cloneIt();	

		// 2.1 handle fixed/double basis recordtype: parse in fields (previously skipped):
		if (this.dbdef.getType() == 2) // fixed
		{
			fieldvector = parseFixedFields(myrecordtype,mybytes,offset,recorddatalength);
			// The number of split fields must equal the type's field count, otherwise the record
			// is rejected.
			if (fieldvector==null || fieldvector.size()<1 || fieldvector.size() != myrecordtype.getFieldCount()) 
				throw new ExceptionMRTParser("MRTParser.handleSingleRecordBuffer(): ERROR:No fields found or no fieldcount match in fixed record ! "+",record #"+this.recordsread );
		}

		returnvalue = new ParsedMRTRecord();

		int myfieldcount = myrecordtype.getFieldCount();	
		jjfield = null;
		String ss = "";
		Object[] primitivewrappers = new Object[myfieldcount];
		String[] fieldnames = new String[myfieldcount];
		String[] aliasses = new String[myfieldcount];

		// Record type fields are numbered from 1; the field vector is indexed from 0.
		for (int i = 1; i<= myfieldcount; i++)
		{
			ss = this.getString((byte[])fieldvector.elementAt(i-1));

			jjfield = myrecordtype.get(i);
			jjfield.initTransient(); // ensure Transients for jfield are valid for fixedwidth string:
			jjfield.setRoughData(ss);
			resultcode = jjfield.ReadRoughDataString();
			// Any non-zero JField result aborts the parse, reporting the field name and its raw
			// text.
			if (resultcode !=0)
			{
				throw new ExceptionMRTParser("MRTParser.handleSingleRecordBuffer(): ERROR: JField Error "+resultcode+" parsing field data: field="+jjfield.getName()+", data="+ss+" ,record #"+this.recordsread );
			}

			primitivewrappers[i-1] = jjfield.getPrimitiveWrapper();
			fieldnames[i-1] = jjfield.getName();
			aliasses[i-1] = jjfield.getFieldPrefix();
		}

		returnvalue.setData(primitivewrappers);
		returnvalue.setFieldNames(fieldnames);
		returnvalue.setRecordType(myrecordtype.getName());
		returnvalue.setRecordAlias(myrecordtype.getRecordPrefix());
		returnvalue.setFieldAliasses(aliasses);
		returnvalue.setRecordCount(this.recordsread);			
		returnvalue.setRecordLevel(myrecordtype.getRecordLevel());
		return (returnvalue);
	}

	/**
	 * Splits on the delimiter. A delimiter right after the release character is kept as data and
	 * the release character is dropped. The quote character toggles the in-quotes state only when
	 * the DbDef description contains USEQUOTECHAR, in any case. Surrounding quotes are stripped
	 * whenever quotechar is non-empty. length serves as the end position; both callers pass offset
	 * 0.
	 */
	private Vector parseDelimitedFields(byte[] xbytes, int offset, int length, byte delimiter, byte releasechar, String quotechar) throws ExceptionMRTParser
	{
		Vector returnvalue = new Vector();
		int bytecount = 0; // for handling quotechar dto
		// null makes the caller report that no fields were found.
		if (xbytes==null || offset > xbytes.length || xbytes.length<(offset+length)) return null;
		int fieldcount = 1;
		int fieldstartpos = 0;
		boolean wasreleasechar = false;
		boolean wasquotechar = false;
		Object tempfield = null;
		// buffer for data with the released delimiters removed:
		byte[] zbytes = xbytes;
		int currentfieldreleasechars = 0;
		int previousreleasechars = 0;
	
		// new handling for delimited fields:
		//	to be handled:			"1\",",\"\"fjdsfj\",,,\";\",,"dfs\";"";xx\"\"\";
		for (int i=offset; i<length; i++)
		{
			// bytecount > 1 keeps the look-back at i-1 inside the array.
			bytecount++;
			// handle quotechars:
			if (!quotechar.equals("") && xbytes[i]==quotechar.getBytes()[0] && dbdef.getDescription().toUpperCase().indexOf("USEQUOTECHAR")>-1) //not \"
			{
				if (bytecount>1 && xbytes[i-1]==releasechar)// released quote
				{ 
					;// cnl: do nothing ...
				}
				else
				{
					wasquotechar=!wasquotechar;
				}

			}

			// Quote handling runs first, so a delimiter inside quotes is not split on.
			if (xbytes[i]==delimiter && !wasquotechar) // delimiter outside quotes
			{
				wasreleasechar = false;
					
				if (bytecount>1 && xbytes[i-1]==releasechar) // delimiter preceded by releasechar
				{
					wasreleasechar = true; // as it was a releasechar: test is performed on previouschar=releasechar
				}

				if (!wasreleasechar)
				{
					fieldcount++;
					// a delimiter found: handle token from previous delimiter or startofrecord to this current delimiter
					// at this moment the token+releasecharacters are in the zbyte array 
					// released charaters are in the token field: so reduce the their count:
					tempfield = new byte[(i - fieldstartpos - currentfieldreleasechars)];

					// start reading the previousreleasechars-long ahead the startposition:
	            	System.arraycopy(zbytes,fieldstartpos-previousreleasechars,(byte[])tempfield,0,( i - fieldstartpos - currentfieldreleasechars));

					// handle stripping of quotechar:
					// if not empty and token starts with/ends with quotechar:
					String tempfield_ = this.getString((byte[])tempfield);
					if (!quotechar.equals("") && tempfield_.startsWith(quotechar) && tempfield_.endsWith(quotechar))
					{
							tempfield_ = tempfield_.substring(1,tempfield_.length()-1);
							tempfield = this.getBytes(tempfield_);
					}				
				
					// and put in returnvector:
					returnvalue.addElement(tempfield);
	
	            	// for tokens which start with one or more releasecharacters:
	            	// a) the fieldstartpos can no longer be incremented with the number of released chars BUT
	            	// b) the "( i - fieldstartpos - previousreleasechars)" string must be increased accordingly,
	            	//    HOWEVER, at the time of writing ths token, they were only counted (not removed from the zbytes string) !!!
	            	// so: start next field one position after the current delimiter
	
					fieldstartpos = i + 1;
					// but decrease number for the next string (to be added to beginposition):
					previousreleasechars = previousreleasechars + currentfieldreleasechars;
					// set count to zero for next
					currentfieldreleasechars = 0;

				}
				else
				{
					// an escaped delimiter found.
					// remove the releasechar from the string:
					// and add one to the count of released chars for current token (first count, then remove):
					currentfieldreleasechars++;
	            	// Drops the release character at its shifted position in zbytes; xbytes itself
	            	// stays unchanged.
	            	byte[] ybytes = new byte[zbytes.length-1];
					// for subsequent copying substract the previousreleasecount from the numer to copy !
					System.arraycopy(zbytes,0,ybytes,0,i - currentfieldreleasechars - previousreleasechars);
					System.arraycopy(zbytes,i - previousreleasechars - currentfieldreleasechars + 1 ,ybytes,i - previousreleasechars - currentfieldreleasechars,(zbytes.length-i + previousreleasechars + currentfieldreleasechars - 1));
	            	zbytes = ybytes;
				}
			}

		}
		// handle token between last delimiter and eof:
		// maybe empty field....
		if (fieldstartpos <= offset + length)
		{
      		//possible empty field:
			tempfield = new byte[(offset+length)-fieldstartpos];
			// The last token is copied from xbytes, not zbytes, so its release characters are
			// removed separately below.
			System.arraycopy(xbytes,fieldstartpos,(byte[])tempfield,0,((byte[])tempfield).length);
			byte[] abytes = (byte[]) tempfield;
			byte[] bbytes;
				
			// remove the releasechar before each released delimiter in the last token:
			int countreleasechars= 0;
			for (int i = 0; (i<((byte[])tempfield).length); i++)
			{
				// i - countreleasechars maps the original position into the array shrunk by
				// earlier removals.
				if (abytes[i-countreleasechars]==delimiter && i-countreleasechars>0 && abytes[i-countreleasechars-1]==releasechar)
				{
					bbytes = new byte[abytes.length-1];
					System.arraycopy(abytes,0,bbytes,0,i-countreleasechars-1);
					System.arraycopy(abytes,i-countreleasechars,bbytes,i-countreleasechars-1,(abytes.length-i+countreleasechars));
					countreleasechars++;
					abytes = bbytes;
				}
			}
			tempfield = abytes;
			
			// if not empty and token starts with/ends with quotechar:
			String tempfield_ = this.getString((byte[])tempfield);
			if (!quotechar.equals("") && tempfield_.startsWith(quotechar) && tempfield_.endsWith(quotechar))
			{
					tempfield_ = tempfield_.substring(1,tempfield_.length()-1);
					tempfield = this.getBytes(tempfield_);
			}

			returnvalue.addElement(tempfield);
		}
	
		return returnvalue;
	
	}

	/**
	 * JField start positions are 1-based. A null field adds an empty entry and ends the loop.
	 */
	private static Vector parseFixedFields(DbDefRecordType myrecordtype, byte[] xbytes, int offset, int length) throws ExceptionMRTParser
	{
		Vector returnvalue = new Vector();
		// error checking:
		if (myrecordtype == null || xbytes==null || offset > xbytes.length || xbytes.length<(offset+length)) return null;
	
		int fieldcount = 0;
		// fixed record: get start positions and lengths:
		byte[] bytefield = null;
		JField tempfield = null;
		int startpos = 0;
		int fieldlength=0;
		fieldcount = myrecordtype.getFieldCount();
	
		for (int i=1; i<=fieldcount; i++)
		{
			tempfield = myrecordtype.get(i);
			if (tempfield==null)
			{
				returnvalue.addElement(new byte[0]);
				break;
			}
	
			startpos = tempfield.getFieldStartPos()-1;
			fieldlength = tempfield.getFieldLength();
			// For example, start 5 with length 3 covers bytes 4 to 6, so the record needs at least
			// 7 data bytes.
			if (startpos<0 || startpos>length || (startpos+fieldlength) > length)
			{
				String msg = "RecordReader.parseFixedFields():Invalid start/length for fixedrecordtype field !";
				throw (new ExceptionMRTParser(msg));
			}
			bytefield = new byte[fieldlength];
			System.arraycopy(xbytes,offset+startpos,bytefield,0,fieldlength);
			returnvalue.addElement(bytefield);   
		}
	
		return returnvalue;
	
	}

	private boolean isThisFixedRecordType(DbDefRecordType rectype, byte[] xbytes, int offset, int length) throws ExceptionMRTParser
	{
		boolean returnvalue = false;
		// error check:
		if (rectype == null || xbytes==null || offset > xbytes.length || xbytes.length<(offset+length)) return false;
		// The length must match exactly. Without an identifier, the length alone decides.
		if (rectype.getRecordLength() != length) return false;
		if (!rectype.useRecordtypeIdentifier()) return true;
		String rtypeid = rectype.getGeneratedRecordTypeString();
		int startpos = rectype.getGeneratedRecordTypeStartPos()-1;
	   	int rtypeidlength = rtypeid.length();
	   	if ((offset+startpos) >= xbytes.length || (offset+startpos+rtypeidlength) > xbytes.length) return false;
	   	byte[] rtypebytes = new byte[rtypeidlength];
	   	System.arraycopy(xbytes,offset+startpos,rtypebytes,0,rtypeidlength);
	   	// The identifier is compared as text decoded with the configured encoding, at its 1-based
	   	// start position.
	   	if (rtypeid.equals(this.getString(rtypebytes)))
		{
			returnvalue = true;
		}
		return returnvalue;

	}
	private boolean isThisDelimitedRecordType(DbDefRecordType rectype, byte[] xbytes, int offset, int length, Vector fieldvector) throws ExceptionMRTParser
	{
		boolean returnvalue = false;
		// error check:
		if (rectype == null || fieldvector==null || xbytes==null || fieldvector.size()<1 || offset > xbytes.length || xbytes.length<(offset+length)) return false;
		// The field count must match exactly before the identifier is checked.
		if (rectype.getFieldCount() != fieldvector.size()) return false;
		if (!rectype.useRecordtypeIdentifier()) return true;
		String rtypeid = rectype.getGeneratedRecordTypeString();
		int rtypefieldnumber = rectype.getGeneratedRecordTypeFieldNumber()-1;
		int rtypeidlength = rtypeid.length();
		if (rtypefieldnumber <0 || rtypefieldnumber >= fieldvector.size()-1) return false;
   		byte[] rtypebytes = null;
   		rtypebytes = (byte[])fieldvector.elementAt(rtypefieldnumber);
		// The identifier must equal the whole field, after quote stripping.
		if (rtypeid.equals(this.getString(rtypebytes)))
		{
			returnvalue = true;
		}
		return returnvalue;

	   
	}
	private BufferedReader getBufferedReader(InputStream instream) throws ExceptionMRTParser
	{
		try
		{ 
			return EncodeUtil.getBufferedReader(instream,this.encoding);
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new ExceptionMRTParser(e);
		}
	}
	private byte[] getBytes(String data) throws ExceptionMRTParser
	{
		try
		{ 
			return EncodeUtil.getBytes(data,this.encoding);
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new ExceptionMRTParser(e);
		}
		
	}
	public String getString(byte[] data, int start, int len) throws ExceptionMRTParser
	{
		try
		{ 
			return EncodeUtil.getString(data, start, len, this.encoding);
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new ExceptionMRTParser(e);
		}
		
	}
	public String getString(byte[] data) throws ExceptionMRTParser
	{
		try
		{ 
			return EncodeUtil.getString(data,this.encoding);
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new ExceptionMRTParser(e);
		}
	}
}
