/*
 * Writes MRTWriterElement objects as dbdef records to the settings' output stream. init fills
 * settings.dbdef the same way the reader does, preferring a named definition from the calling
 * program over an XML file. Each write looks up the element's record type and copies the element's
 * field values into that type's fields, using the settings' conversion rules. It then hands the
 * filled record type to RecordWriter.
 */
package be.obvovik.saxmapper.mrt;

import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.JField;
import be.obvovik.jc.core.RecordWriter;
import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.MetaObjectGetter;
import be.obvovik.saxmapper.WriteElement;
import be.obvovik.saxmapper.Writer;
import be.obvovik.saxmapper.WriterSettings;
import be.obvovik.tools.Logging;

import java.util.Hashtable;

/**
<H2>Description</H2>
Multiple record type writer.
<p/>
MRTWriter writes <code>MRTWriterElement</code> objects as records defined by a dbdef
to the output stream of its settings.
*/
public class MRTWriter implements Writer
{
	// the version of this class
	public static final String VERSION = "1.0.001 (02/02/2003)";

	// default settings
	private MRTWriterSettings settings=null;
    //logger
    private Logging l = new Logging ();

public MRTWriter() {
}

public void init(WriterSettings psettings) throws ExceptionSaxWriter
{
	settings=(MRTWriterSettings)psettings;
	// A dbdef already in the settings is kept, and no source is loaded.
	if (settings.dbdef!=null)return;

	if (settings.get__dbdefname()!=null&&settings.get__dbdefname().trim().length()>0
		&&settings.getCallingProgram()!=null)
		{
		try
			{settings.dbdef=MetaObjectGetter.getDbDef(settings.get__dbdefname(),settings.getCallingProgram());
			// A null lookup is let through here and reported by the check after both branches.
			if (settings.dbdef!=null) settings.dbdef=(DbDef)settings.dbdef.cloneIt(9,null,null);
			}
		catch (Exception e)
			{throw new ExceptionSaxWriter("ERROR MRTWriter.init: calling prog dbdef load error:"+settings.get__dbdefname()+":"+e.getMessage());}
		}
	else 
		{if (settings.get__dbdefxmlfile()!=null&&settings.get__dbdefxmlfile().trim().length()>0)
			{
			try
				{settings.dbdef=MetaObjectGetter.getXMLDbDef(settings.get__dbdefxmlfile());}
			catch (Exception e)
				{throw new ExceptionSaxWriter("ERROR MRTWriter.init: xml dbdef file load error:"+settings.get__dbdefxmlfile()+":"+e.getMessage());}
			}
		else
			throw new ExceptionSaxWriter("ERROR MRTWriter.init: no xml dbdef file specified");
		}

	if (settings.dbdef==null)
		throw new ExceptionSaxWriter("ERROR MRTWriter.init: no dbdef was loaded");
}

public void endWrite() throws ExceptionSaxWriter
{
	// Returns at once; the output stream is neither flushed nor closed here.
	return;
}

public void write(WriteElement writeelement) throws ExceptionSaxWriter
{
	DbDefRecordType rec=null;
	// The cast fails for any element that is not an MRTWriterElement.
	rec=getRecTypeForElement((MRTWriterElement)writeelement);
	RecordWriter.writeRecordToFile(settings.getOutputStream(), settings.dbdef, rec, l);
}

/**
   Looks up the record type of the element in the dbdef and fills its fields
   with the element's field values.
*/

private DbDefRecordType getRecTypeForElement(MRTWriterElement el) throws ExceptionSaxWriter
{
	DbDefRecordType rec=null;

	// The record type is the dbdef's own instance, so filling it below changes the fields held by
	// the dbdef.
	rec=settings.dbdef.get(el.getRecordTypeName());
	if (rec==null)
		throw new ExceptionSaxWriter("ERROR MRTWriter: recordtype not found:"+el.getRecordTypeName());
	Hashtable h=el.getFieldValues();
	if (h==null)
		throw new ExceptionSaxWriter("ERROR MRTWriter: recordtype fieldvalues misconfig");

	JField jfield=null;
	JField tempfield=null;
	Object obj=null;
	int tempi=0;
	// Fields are numbered from 1, and each one starts marked unwritten. Only names found in the
	// table get data and the mark, matched by Hashtable's exact, case-sensitive key lookup. For
	// example, the table {NAME=Smith} against fields NAME and CITY writes NAME and leaves CITY
	// unmarked.
	for (int i=1;i<=rec.getFieldCount();i++)
	{
	 jfield = rec.get(i);
	 jfield.iswritten=false;
	 obj = h.get(jfield.getName());
     if (obj!=null)
		{tempfield=new JField();
		 // The value first goes into a temporary field. jfield.WriteData then converts it into the
		 // target field's type under the same conversion rules.
		 tempfield.setInternalDataAndType(obj);
		 tempfield.setDbDefConversionRules(settings.dbdefrules);
		 jfield.trim_edi_output=false;
		 jfield.setDbDefConversionRules(settings.dbdefrules);
		 tempi=jfield.WriteData(tempfield);
		 // A nonzero result from WriteData stops the record, and the message names
		 // recordtype.field and the offending value.
		 if (tempi!=0)
			throw new ExceptionSaxWriter("ERROR MRTWriter: error writing field "+el.getRecordTypeName()+"."+jfield.getName()+":"+obj);
		jfield.iswritten=true;
		}
	}
	return rec;
}

}
