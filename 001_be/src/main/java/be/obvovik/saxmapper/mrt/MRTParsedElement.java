package be.obvovik.saxmapper.mrt;

import be.obvovik.dommapper.engine.parsers.ParsedMRTRecord;
import be.obvovik.saxmapper.ParsedElement;

/**
<H2>Description</H2>
This element is used to represent a parsed mrt record and read it's data.
*/
public class MRTParsedElement extends ParsedElement
{
	// the version of this class
	public static final String VERSION = "1.0.001 (02/02/2003)";
	ParsedMRTRecord rec=null;

public MRTParsedElement ()
{
}

public MRTParsedElement (ParsedMRTRecord p)
{
	rec=p;
}

public Object[] getData()
	{return rec.getData(); }

public String[] getFieldNames()
	{return rec.getFieldNames(); }

public String[] getFieldAliasses()
	{return rec.getFieldAliasses(); }

public String getRecordType()
	{return rec.getRecordType(); }

public String getRecordAlias()
	{return rec.getRecordAlias(); }

public int getRecordCount()
	{return rec.getRecordCount(); }

public int getRecordLevel()
	{return rec.getRecordLevel(); }

/**
 * Matches field names case-insensitively and returns the value at the same index in getData(), so
 * names and data must line up; the first match wins, and null comes back both for an unknown name
 * and for a stored null.
 */
public Object getFieldValue (String fieldname)
{
	// locate fieldname by name
	// returns value from getData
	String s=null;
	String [] ss=getFieldNames();
	for (int i=0;i<ss.length;i++)
		{
		 if (ss[i].equalsIgnoreCase(fieldname))
		 	return getData()[i];
		}
	return null;
}

public String toString()
{
	// constructs a String containing the entire record data
	String s="";
	String [] ss=getFieldNames();
	for (int i=0;i<ss.length;i++)
		{
		 // Each value is found again by name, so a duplicate name always prints the first match's
		 // value; the result keeps a trailing ", ".
		 s+=ss[i]+":"+getFieldValue(ss[i])+", ";
		}
	return s;
}

}
