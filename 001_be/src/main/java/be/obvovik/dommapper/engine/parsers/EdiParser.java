package be.obvovik.dommapper.engine.parsers;

import be.obvovik.jc.core.EdiStandard;
import be.obvovik.jc.core.EdiStandardHelper;
import be.obvovik.tools.EncodeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/** A low level EDI (EDIFACT, ANSIX12,..) data extractor/parser.
 * An EdiParser will split-up data from an InputStream into EDI Segments, providing
 * segment objects to a SegmentListener.
 * The EdiParser creates a base-level ParsedEdiSegment object, which contains
 * the unparsed, raw data AND the resolved data.
 */
public class EdiParser implements EdiSegmentListener
{
	/*----------------------------------CONSTANTS-------------------------*/
	public static final String VERSION="1.0.026 (23/02/2005)";
	/**
	 * Fixed size of the per-segment element arrays; a segment with more elements than this
	 * overruns them.
	 */
	public static int MAX_ELEMENTSINSEGMENT=250;
	/*---------------------------------VARIABLES--------------------------*/
	private InputStream inputstream=null;
	private EdiSegmentListener segmentlistener=null;
	private PrintWriter debugpw=null;
	private EdiEnvironment edienv=null;
	//on TRUE, parse segmentdata into elements, on FALSE,
	// only pass the raw segment data
	private boolean parse_segmentdata=true;		
	/**
	 * Holds the unprocessed tail of the previous block followed by the newly read bytes; replaced
	 * by every readBlock call.
	 */
	private transient byte[] buffer=null;
	private transient int bufferoffset=0;
	private transient int blockcount=0;
	private transient int segmentcount=0;
	private transient EdiStandard currentstandard=null;
	private transient boolean endofstream=false;
	private transient ParsedEdiSegment segobj=null;
	private transient String segmenttag="";
	private transient String servicestring="";
	private transient boolean firstcall=true;
	//Array starts with valid data at index 0 (NOT SEGMENT TAG)
	private transient String[] segmentfinedata=new String[MAX_ELEMENTSINSEGMENT];
	//lower composite level counter
	private transient int[] segmentlevel1=new int[MAX_ELEMENTSINSEGMENT];
	private transient int[] segmentlevel2=new int[MAX_ELEMENTSINSEGMENT];
	//total elements counter
	private transient int elementcount=0;
	private transient int level1count=0;
	private transient int level2count=0;
	private transient String roughdata="";
	private transient String allowablechars="";
	private transient byte compositeseparator;
	private transient byte segmentstartseparator;
	private transient byte simpleseparator;
	private transient byte old_separator;
	private transient int segmenttaglength;
	private transient byte segmentterminator;
	private transient byte releasechar;
	private transient EdiStandard [] edistandards=null;
	private transient int blocksize=1500;
	private transient boolean checkallowablechars=false;
	/*-------------------------------------METHODS---------------------------*/
	public void setDebugPrintWriter(PrintWriter i)
	{
		this.debugpw=i;
	}
	public PrintWriter getDebugPrintWriter()
	{
		return this.debugpw;
	}
	public void setInputStream(InputStream i)
	{
		this.inputstream=i;
	}
	public InputStream getInputStream()
	{
		return this.inputstream;
	}
	/**	Set the listener which requires Parser callbacks.
	 * The Parser can have only ONE listener.
	 */
	public void setListener( EdiSegmentListener mm)
	{
		this.segmentlistener=mm;
	}
	public EdiSegmentListener getListener()
	{
		return this.segmentlistener;
	}
	public void setParseSegmentData( boolean b)
	{
		this.parse_segmentdata=b;
	}
	public boolean getParseSegmentData()
	{
		return this.parse_segmentdata;
	}
	/** Returns "servicestring" (TRANS, UNA,...) or empty string
	 */
	public String getServiceString()
	{
		return this.servicestring;
	}
	/** Returns the resolved EdiStandard, or null if none was resolved
	 */
	public EdiStandard getCurrentEdiStandard()
	{
		return this.currentstandard;
	}
/**A constructor whith one mandatory parameter
 * @param e
 * a General EDI ENVIRONMENT
 */
public EdiParser( EdiEnvironment e)
{
	// Standards, block size and character check are copied here, so the environment must be
	// configured before the parser is constructed.
	edienv=e;
	edistandards=edienv.getEdiStandards();
	blocksize=edienv.getBlockSize();
	checkallowablechars=edienv.getCheckEdiChars();
}
//--------------------------------------------------------------------------
/** Main parsing starter method.
 */
public void parse() throws ExceptionEdiParser,IOException
{
	if( edistandards==null || edistandards.length<1)
	{
		throw new ExceptionEdiParser("EdiParser.parse():ERROR:No EdiStandards available");
	}
	blockcount=0;
	buffer=null;
	bufferoffset=0;
	currentstandard=null;
	endofstream=false;
	allowablechars="";
	// The first block has nothing to carry over, so buffer is passed as null.
	readBlock(buffer,bufferoffset);
	if( buffer==null || buffer.length<1)
	{
		throw new ExceptionEdiParser("EdiParser.parse():ERROR:Empty inputbuffer");
	}
	//Find the standard being currently parsed
	findStandard();
	if( this.currentstandard==null)
	{
		throw new ExceptionEdiParser("EdiParser.parse():ERROR:Cannot resolve EdiStandard");
	}
	handleData();
}//end parse();
//--------------------------------------------------------------------------
/*
 * Resolves which EdiStandard is currently parsed.
 * If resolved, attributes are updated.
 */
private void findStandard()
{
	String[] data=new String[1];
	String s="";
	s=new String(this.buffer);
	data[0]=s;
	EdiStandard xx=null;
	xx=findEdiStandard( data, edistandards);
	if( xx!=null)
	{
		this.currentstandard=xx;
		this.allowablechars=this.currentstandard.getCharacterset().getAllowableCharacters();
		// Bytes before the standard's tag are kept as the service string and skipped for
		// segmenting.
		if( this.currentstandard.trans_standardsegtag_fileoffset>=0)
		{
			//keep the TRANS/UNA service segments which are BEFORE the STANDARD
			this.servicestring=new String(buffer,0,this.currentstandard.trans_standardsegtag_fileoffset);
			//init offset for translation process
			this.bufferoffset=this.currentstandard.trans_standardsegtag_fileoffset;
		}
	}//end if not null
}//end findStandard()
//--------------------------------------------------------------------------
/*
 * Static method, can be used/called before EdiParser instantiation.
 * Determines which EdiStandard should be parsed, from a set of EdiStandards.
 * You have to supply the beginblock of the EDI/TRANSWAY inputstream.
 * <br>NOTE: The returned standard is a clone, and is NOT from the given
 *  EdiStandard[] set of standards
 * @param messagebegin Begin String array, a data block from the input
 * @return The Current Edi Standard of null if no match
*/
public static EdiStandard findEdiStandard( String[] messagebegin,  EdiStandard [] edistandards)
{
	EdiStandard returnvalue=null;
	int resultcode=0;
	if( messagebegin==null || edistandards==null)
	{
		return null;
	}
	for( int i=0;i<edistandards.length;i++)
	{
		if( edistandards[i]!=null)
		{
			// Each candidate is tested on a fresh clone, so the caller's standards are never
			// modified and a match returns the clone.
			returnvalue=(EdiStandard)edistandards[i].cloneIt(0,null,null);
			resultcode=new EdiStandardHelper(edistandards[i]).isCurrentStandard( messagebegin, returnvalue);
			// Only a result of 1 counts as a match; the first matching standard wins.
			if( resultcode==1)
			{
				return returnvalue;
			}
			returnvalue=null;
		}
	}//end for i
	return returnvalue;
}//end findEdiStandard()
//--------------------------------------------------------------------------
/* Reads a (predetermined) block of data from the inputstream, prefixed with
 * the unprocessed remainder of the previous buffer, skipping the filter bytes.
*/
private int readBlock( byte[] previousbuffer, final int bufferoffset) throws ExceptionEdiParser,IOException
{
	int returnvalue=0;
	int tempi=0;
	int j=0;
	byte b=0;
	int oloffset=0;
	int bytesprocessed=0;
	int bytesfiltered=0;
	int bytestocopy=0;
	int bytestoread=0;
	byte[] bb=this.edienv.getFilterBytes();
	if( bb==null)
	{
		bb=new byte[0];
	}
	int filtersize=bb.length;
	int resultcode=0;
	byte[] tempbuffer=null;
	// Only bytes after the last consumed position are carried over; with offset 40 in a 100 byte
	// buffer, 60 bytes are copied to the front.
	if( previousbuffer!=null && bufferoffset<previousbuffer.length)
	{
		//PASS offset
		oloffset=bufferoffset;
		bytestocopy=previousbuffer.length-oloffset;
	}
	// Sized for the worst case where no byte is filtered and the stream does not end.
	this.buffer=new byte[blocksize+bytestocopy];
	try
	{
		if( previousbuffer!=null && bytestocopy>0)
		{
			System.arraycopy(previousbuffer,oloffset,this.buffer,0,bytestocopy);
		}
	}
	catch( Exception e)
	{
		throw new ExceptionEdiParser("EdiParser.readBlock():ERROR:ArrayCopy "+
									"reading from EDI inputstream:"+e.getMessage());
	}	
	//the buffer is now 'bytestocopy' elements offsetted
	//loop the complete buffer and stop on max blocksize or endofstream
	tempi=bytestocopy;
	boolean notfiltered=true;
	// Counts bytes read, not stored, so filtered bytes still use up the block.
	for( int i=0;i<blocksize;i++)
	{
		resultcode=inputstream.read(); 
		if( resultcode==-1)
		{
			this.endofstream=true;
			break;
		}
		else
		{
			b=(byte)resultcode;
		}
		notfiltered=true;
		for( j=0;j<filtersize;j++)
		{
			if( b==bb[j])
			{
				bytesfiltered++;
				notfiltered=false;
				break;
			}
		}//end for j
		if( notfiltered)
		{
			buffer[tempi++]=b;
			bytesprocessed++;
		}
	}//end for int i
	// Shrinks the buffer whenever fewer than blocksize bytes were stored, so its length always
	// equals the valid data.
	if( bytesfiltered>0 || this.endofstream)
	{
		//shrink the buffer array to the bytes actually stored
		try
		{
			tempbuffer=new byte[bytesprocessed+bytestocopy];
 			System.arraycopy(buffer, 0, tempbuffer, 0, bytesprocessed+bytestocopy);
 			buffer=tempbuffer;
		}
		catch( Exception e)
		{
			throw new ExceptionEdiParser("EdiParser.readBlock():ERROR ArrayCopy2 "+
										 "reading from EDI inputstream:"+e.getMessage());										
		}
	}//end if
	blockcount++;
	return returnvalue;
}//end readBlock()
//--------------------------------------------------------------------------
/* Splits the buffered data into segments on the segment terminator (honouring
 * release characters), reads further blocks when needed and passes each
 * segment to the listener.
 */
private void handleData() throws ExceptionEdiParser,IOException
{
	byte[] data=this.buffer;
	byte b=0;
	byte c=0;
	// Starts just before the offset set by findStandard so the first scan skips the service
	// string.
	int segmentendpos=this.bufferoffset-1;
	boolean error=false;
	int dlength=0;
	int i=0;
	int resultcode=0;
	int loopcounter=0;
	int terminatorstartsearchpos=0;
	int oldsegmentendpos=-1;
	this.compositeseparator=(byte)this.currentstandard.getCompositeseparator().charAt(0);
	this.segmentstartseparator=(byte)this.currentstandard.getSegmentstartseparator().charAt(0);
	this.simpleseparator=(byte)this.currentstandard.getSimpleseparator().charAt(0);
	this.old_separator=this.compositeseparator;
	this.segmenttaglength=this.currentstandard.getSegmentTagLength();
	this.segmentterminator=(byte)this.currentstandard.getSegmentterminator().charAt(0);
	this.releasechar=(byte)this.currentstandard.getReleasecharacter().charAt(0);
	do
	{
		oldsegmentendpos=segmentendpos;
		segmentendpos=-1;
		dlength=data.length;
		for( i=oldsegmentendpos+1;i<dlength;i++)
		{
			b=data[i];
			if( b==this.segmentterminator)
			{
			    // A terminator at index 0 has no preceding byte to test for release.
			    if (i<=0) {segmentendpos=i;break;}
				c=data[i-1];
				if( c!=this.releasechar)
				{
					//OK this is a VALID SEGMENT TERMINATOR
					segmentendpos=i;
					break;
				}
				else
				{
					//go backwards in buffer, count the preceding release characters
					int rccount=1;
					// Counts consecutive release characters before the terminator; an even count
					// means they release each other and the terminator is real.
					for( int qq=i-2;qq>oldsegmentendpos+1;qq--)
					{
						if( data[qq]==releasechar)
						{
							rccount++;
						}
						else
						{
							break;
						}
					}//end for qq
					if( (rccount % 2)==0)
					{
						//the release characters release each other: still a VALID SEGMENT TERMINATOR
						segmentendpos=i;
						break;
					}
				}
			}
		}//end for i
		if( segmentendpos>-1)
		{
			//A valid segment terminator has been found for this segment
			//0.Clean arrays and variables
			//1.Create Parsed Segment obj
			//2.Translate segment roughdata into component and element levels
			//3.Pass the segment to the listener
			this.segmenttag="";
			this.segmentfinedata=new String[MAX_ELEMENTSINSEGMENT];
			this.segmentlevel1=new int[MAX_ELEMENTSINSEGMENT];
			this.segmentlevel2=new int[MAX_ELEMENTSINSEGMENT];
			this.elementcount=0;
			this.level1count=0;
			this.level2count=0;
			this.segobj=new ParsedEdiSegment();
			if( this.parse_segmentdata)
			{
				translateSegmentRough( data, oldsegmentendpos+1, segmentendpos, segmentcount);
			}
			else
			{
				int len=0;
				int start=0;
				// Both branches compute the same start and length; the length includes the
				// terminator byte.
				if( this.firstcall)
				{
					this.firstcall=false;
					start=oldsegmentendpos+1;
					len=segmentendpos-oldsegmentendpos;
				}
				else
				{
					start=(oldsegmentendpos)+1;
					len=segmentendpos-(oldsegmentendpos);
				}
				this.roughdata=getString(data,start,len);
			}
			// Incremented before init, so segment numbers start at 1.
			this.segmentcount++;
			this.segobj.init(this.segmenttag,this.segmentfinedata,this.segmentlevel1,
							 this.segmentlevel2,this.elementcount,this.level1count,this.level2count,
							 this.segmentcount);
			this.segobj.setRoughData( this.roughdata);
			// Checks the raw segment text only when enabled and the standard defines allowed
			// characters.
			if( this.checkallowablechars && this.allowablechars!=null && !this.allowablechars.equals(""))
			{
				if( !checkChars( this.roughdata, this.allowablechars))
				{
					throw new ExceptionEdiParser("EdiParser.handleData():ERROR:"+
												 "Invalid characters detected in data at segment #"
												 +this.segmentcount+":"+this.roughdata);
				}
			}
			if( this.segmentlistener!=null)
			{
				resultcode=this.segmentlistener.processSegment(this.segobj);
				// A listener return of -1 aborts parsing with an exception; any other value
				// continues.
				if( resultcode==-1)
				{
					//The callback requested for the parser to stop !
					throw new ExceptionEdiParser("EdiParser.handleData():ERROR:"+
												 "Callback interface:"+
												 this.segmentlistener.getClass().getName()+
												 " :requested parser stop !");
				}
			}
		}
		else
		{
			//No segment was found, segment-terminator is not yet in active datamemory
			if (this.endofstream) return;
		}
		if( !this.endofstream)
		{
			if( segmentendpos==-1)
			{
				// Rereads with the unterminated remainder carried to the front of a new buffer, so
				// scanning restarts at index 0.
				resultcode=readBlock(data,oldsegmentendpos+1);
				//RESET VALUES IN THE CASE OF A buffer UPDATE
				segmentendpos=-1;
				oldsegmentendpos=-1;
				data=this.buffer;
			}
		}
		else
		{
			if (segmentendpos==-1)
			{
				return;
			}
		}
		loopcounter++;
	}while( true);	
}//end handleData()
//--------------------------------------------------------------------------
/**	Translates segment components and elements into the element arrays.
 *	<br>This method handles the RELEASE CHARACTER before element separators, component
 *	separators and data.
 * @param segmentroughdata
 * The buffer containing the segment
 * @param offset
 * The offset in the buffer where the segment starts
 * @param offsetsegmentend
 * The offset of the segment terminator in the buffer
 */
public void translateSegmentRough( byte[] segmentroughdata, int offset, 
								   int offsetsegmentend,int p_segmentcount) 
									throws ExceptionEdiParser
{
	byte[] tempbytes=null;
	byte[] elementbytes=null;
	int elementbytesindex=0;
	byte b=0;
	byte[] bb=new byte[1];
	String temps="";
	this.roughdata="";
	this.old_separator=this.compositeseparator;
	int segpointer=0;
	//get only all bytes of the currently arrived segment !
	int datalength=offsetsegmentend-offset;
	int releasecharpointer=0;
	//reset variables
	this.segmenttag="";
	this.elementcount=1;
	this.level1count=1;
	this.level2count=0;
	elementbytes=new byte[datalength];
	this.segmenttaglength=this.currentstandard.getSegmentTagLength();
	// ANSI X12 tags vary in length, so the real length is the position of the first segment start
	// separator, searched from index 2 to the configured length.
	if( this.currentstandard.isANSIX12Standard())
	{
		int ttempi=-1;
		for(int i=2;i<=this.segmenttaglength;i++)
		{
			if( segmentroughdata[ offset+i]==this.segmentstartseparator)
			{
				ttempi=i;
				break;
			}
		}
		if( ttempi==-1)
		{
				throw new ExceptionEdiParser(  "EdiParser.translateSegmentRough():ERROR: " +
											   " did not find segmentstartseparator "+
											   this.currentstandard.getSegmentstartseparator()+
											   " in data for ANSIX12 Standard");
		}
		this.segmenttaglength=ttempi;
	}
	boolean isemptysegment = false;
	// A segment holding only its tag, with or without the start separator, is accepted as empty.
	if (datalength==this.segmenttaglength+1 || datalength==this.segmenttaglength){
		isemptysegment = true;
		System.out.println( "------EDIParser detected empty EDI segement");
	
	}if (!isemptysegment) {
		if( datalength<=this.segmenttaglength+1) {
			String sxxx=getString(segmentroughdata,offset,datalength);
			throw new ExceptionEdiParser(  "EdiParser.translateSegmentRough():ERROR: " +
					"EDI data too short :"+datalength+":"+sxxx);
		}
	
		if( segmentroughdata[(offset+this.segmenttaglength)]!=this.segmentstartseparator)
		{
		throw new ExceptionEdiParser(  "EdiParser.translateSegmentRough():ERROR: " +
											   " did not find segmentstartseparator "+
											   this.currentstandard.getSegmentstartseparator()+
											   " in data");
		}//end if
	}//end if
	tempbytes=new byte[this.segmenttaglength];
	for( int xx=0;xx<this.segmenttaglength;xx++)
	{
		tempbytes[xx]=segmentroughdata[offset+xx];
	}
	this.segmenttag=getString(tempbytes);
	
	tempbytes=new byte[datalength];
	try
	{
		System.arraycopy(segmentroughdata,offset,tempbytes,0,datalength);
		roughdata=getString(tempbytes);
		log("ROUGH SEGMENTDATA #"+p_segmentcount+":"+roughdata);
	}
	catch( Exception e)
	{
		throw new ExceptionEdiParser("EdiParser.translateSegmentRough():"+
									 "ERROR ARRAYCOPY :rough segment translation ");
	}
	// Skips the tag and the separator that follows it.
	segpointer=offset+this.segmenttaglength+1;
	this.segmentfinedata[0]="";
	this.segmentlevel1[0]=1;
	for( int j=segpointer;j<offsetsegmentend;j++)
	{
		b=segmentroughdata[j];
		bb[0]=b;
		if( b==this.simpleseparator)
		{
			// Data is treated as released only when the release character sits directly before
			// this byte.
			if( releasecharpointer==j-1)
			{
				log( "translateSegmentRough(): RELEASE BEFORE :");
				//One was released before this char, so add it as data
				elementbytes[elementbytesindex++]=b;
			}
			else
			{
				// A simple separator after a composite one first moves level2 on, so the element
				// indices that follow skip a value.
				if( this.old_separator==this.compositeseparator)
				{
					this.level2count++;
				}
				// Element arrays are indexed from 0 while elementcount starts at 1, hence
				// elementcount-1.
				this.segmentlevel1[this.elementcount-1]=this.level1count;
				this.segmentlevel2[this.elementcount-1]=this.level2count;
				this.level2count++;
				this.old_separator=this.simpleseparator;
				//cut fieldstring
				tempbytes=new byte[elementbytesindex];
				try
				{
					System.arraycopy(elementbytes,0,tempbytes,0,elementbytesindex);
					elementbytes=tempbytes;
				}
				catch( Exception e)
				{
					throw new ExceptionEdiParser("EdiParser.translateSegmentRough():"+
												 "ERROR ARRAYCOPY2 :rough segment translation ");
				}
				this.segmentfinedata[this.elementcount-1]=getString(elementbytes);
				//increase counter
				this.elementcount++;
				//reset vars and receiver field
				elementbytes=new byte[datalength];
				elementbytesindex=0;
			}
		}
		else if( b==this.compositeseparator)
		{
			if( releasecharpointer==j-1)
			{
				//One was released before this char, so add it as data
				log("translateSegmentRough():RELEASE BEFORE +");
				elementbytes[elementbytesindex++]=b;
			}
			else
			{
				this.old_separator=this.compositeseparator;
				//cut fieldstring
				tempbytes=new byte[elementbytesindex];
				try
				{
					System.arraycopy( elementbytes, 0, tempbytes, 0, elementbytesindex);
					elementbytes=tempbytes;
				}
				catch( Exception e)
				{
					throw new ExceptionEdiParser("EdiParser.translateSegmentRough():"+
												 "ERROR ARRAYCOPY3 :rough segment translation ");
				}
				this.segmentfinedata[this.elementcount-1]=getString(elementbytes);
				this.segmentlevel1[this.elementcount-1]=this.level1count;
				this.segmentlevel2[this.elementcount-1]=this.level2count;
				//increase counters
				this.elementcount++;
				this.level1count++;
				this.level2count=0;
				//reset vars and receiver field
				elementbytes=new byte[datalength];
				elementbytesindex=0;
			}
		}
		else if( b==this.releasechar)
		{
			if( releasecharpointer==j-1)
			{
				//One was released before this char, so add it as data
				log("translateSegmentRough() :RELEASE BEFORE ?");
				elementbytes[elementbytesindex++]=b;
			}
			else
			{
				//A release char found in a field, remember its position
				releasecharpointer=j;
			}
		}
		else
		{
			elementbytes[elementbytesindex++]=b;
		}
		segpointer++;
	}//end translate for 'j'
	//NOW TRANSLATE THE LAST ELEMENT in the buffer
	//cut fieldstring
	tempbytes=new byte[elementbytesindex];
	try
	{
		System.arraycopy(elementbytes,0,tempbytes,0,elementbytesindex);
		elementbytes=tempbytes;
	}
	catch( Exception e)
	{
		throw new ExceptionEdiParser("EdiParser.translateSegmentRough():"+
									 "ERROR ARRAYCOPY4 :rough segment translation ");
	}
	this.segmentfinedata[this.elementcount-1]=getString(elementbytes);
	this.segmentlevel1[this.elementcount-1]=this.level1count;
	this.segmentlevel2[this.elementcount-1]=this.level2count;
	//ANSIX12 service segment split once more on its own separator element:
	//restore element 16 as the simple separator itself
if( this.currentstandard.isANSIX12Standard() && this.elementcount==17
	&& this.currentstandard.isANSIX12StandardSegment(this.segmenttag))
{
	this.segmentfinedata[15]=currentstandard.getSimpleseparator();
	this.segmentlevel1[15]=16;
	this.segmentlevel2[15]=0;
	this.elementcount=16;
}
}
private void log(String s)
{
	if( debugpw!=null)
	{
		this.debugpw.println(s);
	}
}
/*--------------------------AUXILARY METHODS-----------------------------*/
public static void main( String[] args)
{
}
/*--------------------------INTERFACE EdiSegmentListener---------------*/
public int processSegment( ParsedEdiSegment s)
{
	// Returns 0 so the parser does not stop when it serves as its own listener.
	return 0;
}
/*-----------------------------------CLASS STATIC TOOLS------------------*/
/**A static stand-alone method, which tests if a string contains invalid characters
 */
public static final boolean checkChars(String s,String allowed)
{
	String temps="";
	boolean ok=true;
	// The appended space keeps substring in range but is itself never tested, since the loop stops
	// at the original length.
	temps=new StringBuffer().append(s).append(" ").toString();
	int tempi=s.length();
	int tempj=0;
	for(int i=0;i<tempi;i++)
	{
		tempj=allowed.indexOf( temps.substring(i,i+1));
		if( tempj==-1)
		{
			ok=false;
			break;
		}
	}
	return ok;
}
public String getString( byte[] data, int start, int len)
  throws ExceptionEdiParser
{
  try
  {
    return EncodeUtil.getString(data, start, len, edienv.getEncoding());
  }
  catch (UnsupportedEncodingException e)
  {
    throw new ExceptionEdiParser(e);
  }
}
public String getString( byte[] data)
  throws ExceptionEdiParser
{
  try
  {
    return EncodeUtil.getString(data, edienv.getEncoding());
  }
  catch (UnsupportedEncodingException e)
  {
    throw new ExceptionEdiParser(e);
  }
}
}
