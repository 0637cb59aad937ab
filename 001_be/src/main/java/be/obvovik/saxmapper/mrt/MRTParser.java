/*
 * Reads a file laid out by a dbdef record definition and passes each record to a Mapper. init must
 * run before parse: it fills settings.dbdef, either from a name looked up through the calling
 * program or from an XML definition file. parse runs the engine parser with this object as its
 * record listener. Each record therefore arrives in processRecord, is wrapped in an
 * MRTParsedElement and goes to the mapper that parse stored. mapper.endParsing follows once the
 * whole stream has been read.
 */
package be.obvovik.saxmapper.mrt;

import be.obvovik.dommapper.engine.parsers.ExceptionMRTParser;
import be.obvovik.dommapper.engine.parsers.MRTRecordListener;
import be.obvovik.dommapper.engine.parsers.ParsedMRTRecord;
import be.obvovik.jc.core.DbDef;
import be.obvovik.saxmapper.ExceptionSaxMapper;
import be.obvovik.saxmapper.ExceptionSaxReader;
import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.Mapper;
import be.obvovik.saxmapper.MetaObjectGetter;
import be.obvovik.saxmapper.Reader;
import be.obvovik.saxmapper.ReaderSettings;

import java.io.InputStream;

/**
<H2>Description</H2>
This reader is used to parse the structured (using .def file) input file
*/
public class MRTParser implements MRTRecordListener, Reader
{
	// the version of this class
	public static final String VERSION = "1.0.001 (02/02/2003)";
	private be.obvovik.dommapper.engine.parsers.MRTParser myparser=null;
	private MRTReaderSettings settings=null;
	private InputStream instream=null;
	private Mapper mapper=null;

public void init (ReaderSettings psettings) throws ExceptionSaxReader
{
	settings=(MRTReaderSettings)psettings;
	// A dbdef already present in the settings is reused as it is, and neither source is read.
	if (settings.dbdef!=null)return;
	// The named definition wins when a non-blank name and a calling program are both set. With a
	// name but no calling program, the XML file branch is tried instead.
	if (settings.get__dbdefname()!=null&&settings.get__dbdefname().trim().length()>0
		&&settings.getCallingProgram()!=null)
		{
		try
			{settings.dbdef=MetaObjectGetter.getDbDef(settings.get__dbdefname(),settings.getCallingProgram());
			// A null lookup result is not an error at this point; the check after both branches
			// reports it.
			if (settings.dbdef!=null)settings.dbdef=(DbDef)settings.dbdef.cloneIt(9,null,null);
			}
		catch (Exception e)
			{throw new ExceptionSaxReader("ERROR MRTParser.init: calling prog dbdef load error:"+settings.get__dbdefname()+":"+e.getMessage());}
		}
	else 
		{if (settings.get__dbdefxmlfile()!=null&&settings.get__dbdefxmlfile().trim().length()>0)
			{
			try
				{settings.dbdef=MetaObjectGetter.getXMLDbDef(settings.get__dbdefxmlfile());}
			catch (Exception e)
				{throw new ExceptionSaxReader("ERROR MRTParser.init: xml dbdef file load error:"+settings.get__dbdefxmlfile()+":"+e.getMessage());}
			}
		else
			throw new ExceptionSaxReader("ERROR MRTParser.init: no xml dbdef file specified");
		}
	if (settings.dbdef==null)
		throw new ExceptionSaxReader("ERROR MRTParser.init: no dbdef was loaded");
}

public void parse (InputStream in, Mapper mapper) throws ExceptionSaxReader,ExceptionSaxWriter,ExceptionSaxMapper
{
	this.instream=in;
	// Kept in a field because processRecord needs it when the engine parser calls back.
	this.mapper=mapper;
	// parse all records from input, process record by record
	long t1=System.currentTimeMillis();
	try
		{
		 myparser=new be.obvovik.dommapper.engine.parsers.MRTParser();
		 myparser.parse(instream,settings.dbdef,this);
		 // Reached only when the engine parser finished without an ExceptionMRTParser.
		 mapper.endParsing();
		}
	catch (ExceptionMRTParser e)
		{throw new ExceptionSaxReader("ERROR mrt parsing:"+e.getMessage());}
	long t2=System.currentTimeMillis();
}

public int processRecord (ParsedMRTRecord s) throws ExceptionMRTParser
{
	if (settings.getDebug())settings.getDebugStream().println(s.toString());
	MRTParsedElement el= new MRTParsedElement(s);
	try
		{
		 // Mapper and writer failures are rewrapped as ExceptionMRTParser so they can pass back
		 // through the engine parser. parse then turns them into ExceptionSaxReader.
		 mapper.processElement(el);
		}
		catch (ExceptionSaxMapper e)
			{throw new ExceptionMRTParser(e.getMessage());}
		  catch (ExceptionSaxWriter ee)
			{throw new ExceptionMRTParser(ee.getMessage());}
	return 0;
}

public static void main (String [] args)
{
}

}
