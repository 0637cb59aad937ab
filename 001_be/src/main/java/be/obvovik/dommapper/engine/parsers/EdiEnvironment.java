package be.obvovik.dommapper.engine.parsers;

import be.obvovik.jc.core.EdiMappingRules;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureHelper;
import be.obvovik.jc.core.EdiStandard;

/**   Helper class containing the environment settings needed by the EDI Parser.
 */
public class EdiEnvironment
{
	/*-----------------------------------CONSTANTS-----------------------*/
	public static final String VERSION="1.0.002 (18/10/2001)";
	/*-----------------------------------VARIABLES-----------------------*/
	private EdiStandard[] edistandards=null;  //the standards to test the data against
	/**
	 * Copied once by the EdiParser constructor, so it must be set before the parser is built.
	 */
	private boolean checkedichars=false;  //check for edi file validity
	private boolean write_text_as_cdata = false;  //write text as CDATA
	private String bomtag="";  //a BEGIN OF DATA TAG
	private String eomtag="";  //an END OF DATA TAG
	private EdiMessageStructure mstruc=null;
	/**
	 * Bytes dropped from the input stream before segmenting; by default carriage return, line feed
	 * and double quote.
	 */
	private byte[] filterbytes=new byte[] {13,10,34};
	/**
	 * Number of bytes each read pulls from the stream; EdiParser copies it once in its
	 * constructor, so later changes do not reach a running parser.
	 */
	private int blocksize=500;
	private EdiMappingRules maprules=null;
	private boolean checkFunctionalmsggroups=false; 
	//A String for the name of the character encoding.  For example "SJIS".
	private String encoding="";
	/*------------------------------------CONSTRUCTORS-----------------------*/	
	public EdiEnvironment()
	{
	}
	/*-------------------------------------METHODS---------------------------*/
	/**Set EDI standards which should be tested against an EDI message.
	 */
	public void setEdiStandards( EdiStandard [] ee)
	{
		// The array is stored as given; EdiParser reads it once in its constructor, and parse()
		// fails on null or empty.
		this.edistandards=ee;
	}
	public EdiStandard[] getEdiStandards()
	{
		return edistandards;
	}
	/**Set the MessageStructure used for datamapping.
	 * <br>The given EdiMessageStructure is first prepared for use in
	 * multi threaded environments, which is expensive.
	 */
	public void setEdiMessageStructure(EdiMessageStructure ee)
	{
		// The prepared structure is stored instead of the argument, so callers must read it back
		// through the getter.
		this.mstruc=EdiMessageStructureHelper.prepareForMultiThreading(ee);
	}
	public EdiMessageStructure getEdiMessageStructure()
	{
		return mstruc;
	}
	/**Set a boolean which determines if the characters of the real EDI data
	 * need to be tested against the allowable character set of the given EdiStandard.
	 * By default this is set off, which will provide better performance but save 
	 * less guarantees for the data validity.
	 */
	public void setCheckEdiChars( boolean b)
	{
		this.checkedichars=b;
	}
	public boolean getCheckEdiChars()
	{
		return checkedichars;
	}
	/**Set BEGIN OF MESSAGE SEGMENT TAG for the outermost BOM segment.
	 * Example valid BOTAGS for EDI's are TRANS or UNB
	 * Example valid BOTAGS for XML's are ROOT or VALIDATIONSTRUCTURE
	 */
	public void setBOMTag( String s)
	{
		this.bomtag=s;
	}
	public String getBOMTag()
	{
		return this.bomtag;
	}
	public void setEOMTag( String s)
	{
		this.eomtag=s;
	}
	public String getEOMTag()
	{
		return this.eomtag;
	}
	public void setWriteTextAsCdata(boolean b)
	{
		this.write_text_as_cdata=b;
	}
	public boolean getWriteTextAsCdata()
	{
		return this.write_text_as_cdata;
	}
	public void setFilterBytes( byte[] b)
	{
		this.filterbytes=b;
	}
	public byte[] getFilterBytes()
	{
		return this.filterbytes;
	}
	public void setBlockSize(int mm)
	{
		this.blocksize=mm;
	}
	public int getBlockSize()
	{
		return this.blocksize;
	}
	/**Set MappingRules to be used when an EDI segment indicates a required DTD nesting level
	 * change.
	 */
	public void setEdiMappingRules( EdiMappingRules e)
	{
		this.maprules=e;
	}
	/**Returns the MappingRules used when an EDI segment indicates a required DTD nesting level
	 * change.
	 */
	public EdiMappingRules getEdiMappingRules()
	{
		return this.maprules;
	}
	public boolean getCheckFunctionalMsgGroups()
	{
		return checkFunctionalmsggroups;
	}
	public void setCheckFunctionalMsgGroups(boolean b)
	{
		this.checkFunctionalmsggroups=b;
	}
	public String getEncoding()
	{
		return encoding;
	}
	public void setEncoding(String s)
	{
		// Passed to EncodeUtil for every byte-to-string conversion in the parser.
		this.encoding=s;
	}
}
