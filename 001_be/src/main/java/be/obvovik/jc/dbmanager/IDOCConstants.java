/*
 * Holds the keywords of the IDOC definition format as public static strings. Section, field,
 * segment, IDOC and group markers are built by joining the BEGIN_ or END_ prefix to a name, so
 * BEGIN_OF_FIELDS is "BEGIN_FIELDS" and END_OF_SEGMENT is "END_SEGMENT".
 */
package be.obvovik.jc.dbmanager;

/**
 * keywords of the IDOC definition file format
 */
public class IDOCConstants {



	public static String START_BEGIN					= "BEGIN_";
	public static String START_END						= "END_";
	public static String END_RECORD              		= "_RECORD";
	public static String END_SECTION                 	= "_SECTION";

	/**
	 * These markers are computed once, at class initialisation, from START_BEGIN and START_END.
	 * The fields are not final, but reassigning a prefix later leaves the markers that were
	 * already built unchanged.
	 */
	public static String BEGIN_OF_SECTION           	= START_BEGIN + "RECORD_SECTION";
	public static String END_OF_SECTION             	= START_END + "RECORD_SECTION";
	public static String BEGIN_OF_FIELDS    			= START_BEGIN + "FIELDS";
	public static String END_OF_FIELDS    				= START_END + "FIELDS";

	/**
	 * The attribute keywords are plain names with no prefix.
	 */
	public static String TEXT  	    					= "TEXT";
	public static String NAME  	    					= "NAME";
	public static String TYPE  	      					= "TYPE";
	public static String LENGTH  	  					= "LENGTH";
	public static String FIELD_POS  	       			= "FIELD_POS";
	public static String BYTE_FIRST  	       			= "BYTE_FIRST";
	public static String BYTE_LAST  	       			= "BYTE_LAST";

	public static String BEGIN_OF_SSECTION           	= START_BEGIN + "SEGMENT_SECTION";
	public static String BEGIN_OF_IDOC					= START_BEGIN + "IDOC";
	public static String BEGIN_OF_SEGMENT				= START_BEGIN + "SEGMENT";
	public static String END_OF_SSECTION             	= START_END + "SEGMENT_SECTION";
	public static String END_OF_IDOC					= START_END + "IDOC";
	public static String END_OF_SEGMENT					= START_END + "SEGMENT";
	public static String BEGIN_OF_GROUP					= START_BEGIN + "GROUP";
	public static String END_OF_GROUP					= START_END + "GROUP";
	public static String LEVEL                          = "LEVEL";



} // class
