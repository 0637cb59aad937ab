package be.obvovik.saxmapper.edi;

import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.saxmapper.ReaderSettings;

/**
<H2>Description</H2>
This class inherits from ReaderSettings and holds settings
used by EDI readers: the databinding files of the edi standards and of the message
structure (simples, composites, segments, mstruc), like EDIWriterSettings.
*/

public class EDIReaderSettings extends ReaderSettings
{
	public static final String VERSION="1.0.001 (02/02/2003)";

	/**
	 * Empty names count as not given. For edistandardsfilename, init then throws; for
	 * filename_mstruc, no message structure is loaded.
	 */
	String edistandardsfilename="";
	/**
	 * The simples, composites and segments files are read only together with filename_mstruc.
	 */
	String filename_simples="";
	String filename_composites="";
	String filename_segments="";
	String filename_mstruc="";
	/**
	 * Transient, so a deserialized settings object has none and init loads them again.
	 */
	transient EdiStandard[] edistandards=null;
	/**
	 * Package access, so EDIParser sets both directly. mstruc stays null when filename_mstruc is
	 * empty.
	 */
	transient EdiMessageStructure mstruc=null;

public void set__edistandardsfilename (String s)
	{edistandardsfilename=s;}

public void set__filename_simples (String s)
	{filename_simples=s;}

public void set__filename_composites (String s)
	{filename_composites=s;}

public void set__filename_segments (String s)
	{filename_segments=s;}

public void set__filename_mstruc (String s)
	{filename_mstruc=s;}

public String get__edistandardsfilename ()
	{return edistandardsfilename;}

public String get__filename_simples ()
	{return filename_simples;}

public String get__filename_composites ()
	{return filename_composites;}

public String get__filename_segments ()
	{return filename_segments;}

public String get__filename_mstruc ()
	{return filename_mstruc;}

}
