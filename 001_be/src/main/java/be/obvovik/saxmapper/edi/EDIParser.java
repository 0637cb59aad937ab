package be.obvovik.saxmapper.edi;

import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.dommapper.engine.parsers.EdiSegmentListener;
import be.obvovik.dommapper.engine.parsers.ExceptionEdiParser;
import be.obvovik.dommapper.engine.parsers.ParsedEdiSegment;
import be.obvovik.saxmapper.ExceptionSaxMapper;
import be.obvovik.saxmapper.ExceptionSaxReader;
import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.Mapper;
import be.obvovik.saxmapper.MetaObjectGetter;
import be.obvovik.saxmapper.Reader;
import be.obvovik.saxmapper.ReaderSettings;

import java.io.IOException;
import java.io.InputStream;

/**
<H2>Description</H2>
This reader is used to parse an EDI (EDIFACT, X12, ...) input file segment by segment,
with the edi standards (and message structure) given in the EDIReaderSettings.
*/
public class EDIParser implements EdiSegmentListener, Reader
{
	// the version of this class
	public static final String VERSION = "1.0.001 (02/02/2003)";
	private EDIReaderSettings settings=null;
	private Mapper mapper=null;

/**
 * Loads the edi standards from their xml file and, when its four files are named, the message
 * structure.
 */
public void init (ReaderSettings psettings) throws ExceptionSaxReader
{
	// psettings must be an EDIReaderSettings, else the cast throws ClassCastException.
	settings=(EDIReaderSettings)psettings;
	// Standards already held are reused. They are loaded only when the field is null: new
	// settings, or deserialized ones, since the field is transient.
	if (settings.edistandards==null)
		{
		if (settings.get__edistandardsfilename()==null||settings.get__edistandardsfilename().trim().length()==0)
			throw new ExceptionSaxReader("ERROR EDIParser.init: no correct xml edistandard file specified");
		try
			{settings.edistandards=MetaObjectGetter.getXMLEdiStandards(settings.get__edistandardsfilename());}
		catch (Exception e)
			{throw new ExceptionSaxReader("ERROR EDIParser.init: xml edistandards file load error:"+e.getMessage());}
		}
	// A file that loads but gives no standard is rejected too.
	if (settings.edistandards==null||settings.edistandards.length==0)
		throw new ExceptionSaxReader("ERROR EDIParser.init: no edistandard was loaded");
	// The message structure is optional and is loaded only when filename_mstruc is named. The
	// other three names are passed on as they are, without a check.
	if (settings.mstruc==null&&settings.get__filename_mstruc()!=null&&settings.get__filename_mstruc().trim().length()>0)
		{
		try
			{settings.mstruc=MetaObjectGetter.getXMLEdiMessageStructure(settings.get__filename_simples(),settings.get__filename_composites(),settings.get__filename_segments(),settings.get__filename_mstruc());}
		catch (Exception e)
			{throw new ExceptionSaxReader("ERROR EDIParser.init: xml mstruc file load error:"+e.getMessage());}
		}
}

public void parse (InputStream in, Mapper mapper) throws ExceptionSaxReader,ExceptionSaxWriter,ExceptionSaxMapper
{
	// Kept in a field because the processSegment callback needs it.
	this.mapper=mapper;
	EdiEnvironment env=new EdiEnvironment();
	env.setEdiStandards(settings.edistandards);
	// Without a message structure the environment holds the standards only.
	if (settings.mstruc!=null)env.setEdiMessageStructure(settings.mstruc);
	try
		{
		 be.obvovik.dommapper.engine.parsers.EdiParser myparser=new be.obvovik.dommapper.engine.parsers.EdiParser(env);
		 myparser.setInputStream(in);
		 // The inner parser calls processSegment back for every segment.
		 myparser.setListener(this);
		 myparser.parse();
		 // Reached only after all segments were parsed; a parse failure skips endParsing.
		 mapper.endParsing();
		}
	catch (ExceptionEdiParser e)
		{throw new ExceptionSaxReader("ERROR edi parsing:"+e.getMessage());}
	catch (IOException e)
		{throw new ExceptionSaxReader("ERROR edi reading:"+e.getMessage());}
}

/**
 * Mapper and writer failures are rewrapped as ExceptionEdiParser, the only exception the
 * callback may throw, and surface again from parse as ExceptionSaxReader.
 */
public int processSegment (ParsedEdiSegment s) throws ExceptionEdiParser
{
	// With debug on, every segment is printed before it is mapped.
	if (settings.getDebug())settings.getDebugStream().println(s.toString());
	try
		{
		 // Each segment gets a new wrapper.
		 mapper.processElement(new EDIParsedElement(s));
		}
	catch (ExceptionSaxMapper e)
		{throw new ExceptionEdiParser(e.getMessage());}
	catch (ExceptionSaxWriter ee)
		{throw new ExceptionEdiParser(ee.getMessage());}
	return 0;
}

}
