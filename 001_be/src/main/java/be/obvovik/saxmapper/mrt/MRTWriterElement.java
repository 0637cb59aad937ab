package be.obvovik.saxmapper.mrt;

import be.obvovik.saxmapper.WriteElement;

import java.util.Hashtable;

/**
<H2>Description</H2>
Passes recordtype name &amp; fieldvalues (Hashtable with fieldname/fieldvalue pairs)
*/
public class MRTWriterElement extends WriteElement {

	// the version of this class
	public static final String VERSION = "1.0.001 (02/02/2003)";

	private String recordtypename="";
	/**
	 * Null until set, and getRecTypeForElement rejects an element whose table is still null.
	 */
	private Hashtable fieldvalues=null;

public MRTWriterElement() {
	super();
}

public String getRecordTypeName()
	{return recordtypename;}

public Hashtable getFieldValues()
	{return fieldvalues;}

public void setRecordTypeName(String s)
	{recordtypename=s;}

public void setFieldValues(Hashtable h)
	{fieldvalues=h;}

}
