/*
 * Holds the counters and labels gathered during an EDI conversion. addSummary folds in another
 * summary, getVariable returns selected values by a case-insensitive name, and report formats a
 * fixed text block. The fields are package-private, so code in the same package fills them
 * directly.
 */
package be.obvovik.jc.core;

import be.obvovik.tools.StringTools;

import java.util.Date;

/** Class to summarize various statistics */
public class EdiConversionSummary
{
 public static final String VERSION="1.0.002 (27/03/2000)";
 boolean statusok=false; // true if succesfully handled
 int showstructure=0; // indicates sort of status
 boolean debugcursor=false;

	int segmentcount=0;
	int elementcount=0;
	int messagecount=0;
	long ediinputfilesize=0;
	int ediinputblocksize=0;
	int ediinputblockcount=0;
	int mappingcount=0;
	int normalmappingcount=0;
	int mapbetweensegmentcount=0;
	int lookupcount=0;
	int dbdefsmappedtocount=0;
	int expressioncount=0;
	Date starttime=null;
	Date stoptime=null;
	String tpname="";
	String intchgname="";
	String messagename="";
	String mapsetname="";
	String edistandardname="";
	String networkname="";
	int auditno=0;
	int recordswrittencount=0;

	int mstrucbrowsecount=0;

	/**
	 * Adds each counter of sum into this one, then replaces stoptime with sum's. Folding parts in
	 * from first to last therefore leaves the last part's stop time. ediinputblocksize, auditno,
	 * starttime and the name strings are left unchanged, and a null sum throws
	 * NullPointerException.
	 */
	public void addSummary(EdiConversionSummary sum)
	{
		this.segmentcount+=sum.segmentcount;
		this.elementcount+=sum.elementcount;
		this.messagecount+=sum.messagecount;
		this.ediinputfilesize+=sum.ediinputfilesize;
		this.ediinputblockcount+=sum.ediinputblockcount;
		this.mappingcount+=sum.mappingcount;
		this.normalmappingcount+=sum.normalmappingcount;
		this.mapbetweensegmentcount+=sum.mapbetweensegmentcount;
		this.lookupcount+=sum.lookupcount;
		this.dbdefsmappedtocount+=sum.dbdefsmappedtocount;
		this.expressioncount+=sum.expressioncount;
		this.recordswrittencount+=sum.recordswrittencount;
		this.mstrucbrowsecount+=sum.mstrucbrowsecount;
		this.stoptime=sum.stoptime;
	}


	/** Get the value of a given variable */
	public Object getVariable(String key)
	{
		Object returnvalue=null;
		// A null key or one shorter than two characters returns null, as does any name not matched
		// below.
		if ((key==null) || (key.length()<2))
			return(returnvalue);
		// Lower-casing lets callers use any case, so "SegmentCount" matches "segmentcount".
		String name=key.toLowerCase();

		// Counters come back boxed, as Integer or as Long for the file size, while the two time
		// keys return formatted strings. mstrucbrowsecount, showstructure, auditno and the name
		// strings have no key here.
		if (name.equals("segmentcount"))	returnvalue=new Integer(segmentcount);
		else if (name.equals("ediinputfilesize")) returnvalue=new Long(ediinputfilesize);
		else if (name.equals("elementcount")) returnvalue=new Integer(elementcount);
		else if (name.equals("messagecount")) returnvalue=new Integer(messagecount);
		else if (name.equals("ediinputblocksize")) returnvalue=new Integer(ediinputblocksize);
		else if (name.equals("ediinputblockcount")) returnvalue=new Integer(ediinputblockcount);
		else if (name.equals("mappingcount")) returnvalue=new Integer(mappingcount);
		else if (name.equals("normalmappingcount")) returnvalue=new Integer(normalmappingcount);
		else if (name.equals("mapbetweensegmentcount")) returnvalue=new Integer(mapbetweensegmentcount);
		else if (name.equals("lookupcount")) returnvalue=new Integer(lookupcount);
		else if (name.equals("dbdefsmappedtocount")) returnvalue=new Integer(dbdefsmappedtocount);
		else if (name.equals("starttime")) returnvalue=getStartTimeString();
		else if (name.equals("stoptime")) returnvalue=getStopTimeString();
		else if (name.equals("expressioncount")) returnvalue=new Integer(expressioncount);
		else if (name.equals("recordswrittencount")) returnvalue=new Integer(recordswrittencount);

		return(returnvalue);
	}

	public String getStartTimeString()
	{
		return(StringTools.dateToString(starttime));
	}
	public String getStopTimeString()
	{
		return(StringTools.dateToString(stoptime));
	}


	/**
	 * Starts with lineEnd and appends one label and value per statistic, each ended by lineEnd.
	 * With "\n" the text therefore opens with an empty line.
	 */
	public String report(String lineEnd) // display a summary
	{
		String returnvalue=lineEnd;
		returnvalue+="Elementcount: "+elementcount+lineEnd;
		returnvalue+="Segmentcount: "+segmentcount+lineEnd;
		returnvalue+="Messagecount: "+messagecount+lineEnd;
		returnvalue+="Blockcount: "+ediinputblockcount+lineEnd;
		returnvalue+="Mappingcount: "+mappingcount+lineEnd;
		returnvalue+="Expressioncount: "+expressioncount+lineEnd;
		returnvalue+="RecordsWrittencount: "+recordswrittencount+lineEnd;
		returnvalue+="Input filesize: "+ediinputfilesize+lineEnd;
		returnvalue+="Starttime: "+getStartTimeString()+lineEnd;
		returnvalue+="Stoptime: "+getStopTimeString()+lineEnd;
		return(returnvalue);
	}

	public String getVersion()
	{
		return(VERSION);
	}
}
