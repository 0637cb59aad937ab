/*
 * Turns data units, read and indexed by a pluggable reader, into EDI segments written to an output
 * stream. run() starts the reader with the data handler and registers this object as that
 * handler's mapper; getDataUnitMappings and getMappingResources supply mappings, and
 * executeMappings drives the output. executeMappings resets per-run state and builds a table from
 * message-structure index to mapping set. browseMessageStructure then walks the structure in
 * order, recursing through handleGroup for groups, and mapSegment evaluates each mapping through
 * handleMapping and the ExpressionParser before generateSegment builds and writes the text. Many
 * r_ fields carry state between these methods, so r_mitem and r_mapstructure must be set before
 * every mapSegment call. Expressions read values back through getExternalVariable and call the
 * EXT_ methods that joinFunctionRegistry registers.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.exprparser.Expressable;
import be.obvovik.exprparser.ExpressionParser;
import be.obvovik.exprparser.FunctionRegistry;
import be.obvovik.jc.dataunit.DataUnitGroupRepeat;
import be.obvovik.jc.dataunit.DataUnitHandlerInterface;
import be.obvovik.jc.dataunit.DataUnitMapperInterface;
import be.obvovik.jc.dataunit.DataUnitMapping;
import be.obvovik.jc.dataunit.DataUnitPreProcessorInterface;
import be.obvovik.jc.dataunit.DataUnitReaderInterface;
import be.obvovik.jc.dataunit.DbDefInterface;
import be.obvovik.jc.dataunit.ExceptionDataUnit;
import be.obvovik.jc.dataunit.ExceptionDataUnitHandler;
import be.obvovik.jc.dataunit.ExceptionDataUnitMapper;
import be.obvovik.jc.dataunit.ExceptionDataUnitReader;
import be.obvovik.jc.dataunit.SimpleDataUnitHandler;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.http.SimpleHttp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
	EDI construct.
	<p>Maps data units to EDI segments and writes them to the output-stream.
	<p>Converting is done in 2 phases:<br>
	phase 1&gt;reading: data is read by the data-unit reader and indexed.<br>
	phase 2&gt;mapping: data is converted and grouped according to the edi message-structure and it's
	dbdefinition. then it's converted to strings and transmitted to output-stream (along with the 
	envelopes segments)
*/
public class EdiConstruct implements DataUnitMapperInterface,EdiMappable, Expressable{
	/**
		version.
	*/
	public static final String VERSION = "1.0.047 (11/01/2002)";

	/**
	 * Result codes of handleMapping as mapSegment reads them: 0 and CONTINUE_MAPPING go on
	 * normally, NEXT_MAPPING moves to the next mapping without the trace log,
	 * STOP_MAPPING_IMMEDIATELY makes mapSegment throw, and any other value is an error code.
	 */
	private static final int CONTINUE_MAPPING=1;
	private static final int NEXT_MAPPING=2;
	private static final int BREAK_MAPPINGS_FOR_SEGMENT=3;
	private static final int STOP_MAPPING_IMMEDIATELY=4;

	/**
		reflection prefix of functions that can be called from ExpressionParser.
		functions with names "EXT_[funcname]" are reflected and registered in the FunctionRegistry (see 
		ExpressionParser), before parsing expressions.
	*/
	public static final String REFLECT_PREFIX = "EXT_";

	// phase init ++
	private Logging logging=null;
	/**
	 * Structure walked by 1-based index up to getSegmentCount(); executeMappings may swap in a
	 * clone or a prepared instance before browsing.
	 */
	private EdiMessageStructure mstruc=null;
	/**
	 * Replaced with a new instance in each run(); generateSegment uses it to check every segment
	 * against the structure when checkmessagestructure is set.
	 */
	private EdiMessageStructureHelper mstruchelper=null;
	private DbDef dbdef=null;
	/**
	 * Supplies the mapping sets for each structure item and the root and message begin and end
	 * tags used during the run.
	 */
	private EdiMappingSet mapset=null;
	private DataUnitReaderInterface datareader=null;
	private DataUnitHandlerInterface datahandler=null;
	private DataUnitPreProcessorInterface datapreprocessor=null;
	private DbDefInterface dbdefinterface=null;
	/**
	 * Set from the handler's getGroupRepeats(): Integer data-unit type id to a Vector of
	 * DataUnitGroupRepeat, searched by getEOG_DataUnitSequenceno.
	 */
	private Hashtable recordrepeats=null;
	/**
	 * Integer structure index to MappingStructureItemSet, with entries only for items that have a
	 * set; built by buildMappingReferenceTable before browsing starts.
	 */
	private Hashtable mapreftable=null;
	// phase init --

	// phase mapping ++
	private EdiStandard edistandard=null;
	/**
	 * When true the whole segment text, tag and separators included, is upper-cased before the
	 * line terminator is appended.
	 */
	private boolean converttouppercase=false;
	/**
	 * When true one service segment is written before any mapped segment in executeMappings.
	 */
	private boolean generateservicesegment=false;
	private boolean multithreadmessagestructure=false;
	/**
	 * Raw bytes added after each segment terminator; converted with new String(bytes), so the
	 * platform default charset applies.
	 */
	private byte[] segmentlineterminator=null;
	private OutputStream outstream=null;
	/**
	 * On by default; every generated segment then goes through the message-structure helper.
	 */
	private boolean checkmessagestructure=true;
	private EdiMappingRules maprules=new EdiMappingRules();
	private FieldConversionRules fieldrules=new FieldConversionRules();
	/**
	 * Envelope state used by generateSegment to check begin and end segments of interchange (boi,
	 * eoi) and message (bom, eom); executeMappings resets them each run.
	 */
	private boolean presentboi=false;
	private boolean presentbom=false;
	private boolean presenteoi=false;
	private boolean presenteom=false;
	/**
	 * Run statistics, replaced at the start of every executeMappings call and readable by
	 * expressions as totals.*.
	 */
	private EdiConversionSummary totals=null;
	/**
	 * User variables with trimmed, lower-cased names; rebuilt per run and filled by mappings with
	 * a variable name and by the EXT_store functions.
	 */
	private Hashtable uservariables=null;
	/**
	 * Mapping resources keyed by lower-cased custom value 1, filled by getMappingResources and
	 * read through mr.* variables.
	 */
	private Hashtable mappingresources=null;
	private ExpressionParser eparser=null;
	private AuditRecord auditrecord=null;
	/**
	 * Set by EXT_seterror (-78 or -669) and EXT_convert (-671) while an expression runs;
	 * handleMapping clears it before a non-map or map expression and reads it afterwards.
	 */
	private int temperror=0; // error flag set by expression functions
	/**
	 * Data of the mapping being handled, exposed to expressions as cons.element; a lookup done
	 * before the expression replaces it with the converted string.
	 */
	private Object currentelement=null; // used in convert
	/**
	 * Toggled by EXT_forcedecimalzero and copied into each field converter just before WriteData,
	 * so it holds for all later fields until changed.
	 */
	public transient boolean trans_force_decimalzero=false;
	/**
	 * Result of the last lookup as a string, exposed as cons.convertvalue; handleMapping resets it
	 * to empty for every mapping.
	 */
	private String currentconvertvalue="";
	/**
	 * Per-run caches keyed by name: database definitions and conversion tables that doConvert
	 * fetched through cmd.
	 */
	private Hashtable dbdefs=null;
	private Hashtable conversiontables=null;
	/**
	 * Command object, job runner and start parameters; doConvert, EXT_setaudit and dataset.*
	 * variables depend on them.
	 */
	private CmdAbstract cmd=null;
	private JCJobRunner jobrunner=null;
	private JobRunPrms jobrunprms=null;
	private boolean checkFunctionalmsggroups=false;
	// phase mapping --

	// root level run vars and objects ++
	private AbstractMapping[] r_maps=null;
	private AbstractMapping r_abstractmap=null;
	private EdiMessageStructureItem r_mitem=null;
	/**
	 * Cycles of the top-level browse loop; reset when browseMessageStructure starts and copied
	 * into totals at the end.
	 */
	private int r_browsecount=0;
	private int r_dustartsequenceno=0;
	private int r_duendsequenceno=0;
	/**
	 * Last array popped from a DataUnitMapping; element 0 is used as a data-field pointer and
	 * element 1 as a data-unit sequence number.
	 */
	private int[] r_intarray=null;
	private boolean[] r_boolarray=new boolean[1];
	private boolean r_mapsegrepeat=false;
	/**
	 * Tree item passed to top-level mapSegment and handleGroup calls; it stays the root item built
	 * in executeMappings, and handleGroup hangs child items under it.
	 */
	private EdiMessageTreeItem r_currenttreeitem=null;
	private EdiMessageTreeItem r_oldtreeitem=null;
	private EdiMessageTreeItem r_roottreeitem=null;
	/**
	 * Last DataUnitMapping read in mapSegment; the segment-repeat loop takes the next start
	 * sequence number from it.
	 */
	private DataUnitMapping r_dumap=null;
	/**
	 * Current 1-based structure index; mapSegment overwrites it with its own index argument, so
	 * cons.mindex reports the segment being mapped.
	 */
	private int r_mitemindex=0;
	private int r_mitemcount=0;
	private boolean r_newgroup=true;
	/**
	 * Mapping set mapSegment and generateSegment work on; each caller assigns it before calling
	 * mapSegment.
	 */
	private MappingStructureItemSet r_mapstructure=null;
	/**
	 * Defaults only; executeMappings replaces all four tags with the mapset's values, which
	 * generateSegment and handleGroup then compare against segment names.
	 */
	private String r_rootbegintag="UNB";
	private String r_rootendtag="UNZ";
	private String r_messagebegintag="UNH";
	private String r_messageendtag="UNT";
	/**
	 * Kept from executeMappings so handleGroup and getMapResource can reach the mapping table and
	 * the data handler without parameters.
	 */
	private Hashtable r_mappings_by_mapid=null;
	private DataUnitHandlerInterface r_datahandler=null;
	/**
	 * Counted in handleGroup whenever the message begin tag is visited, whether or not that
	 * segment is written; exposed as cons.messagecount.
	 */
	private int r_messagecount=0;
	/**
	 * Reset to 1 when a message begin segment is generated and incremented after each written
	 * segment. For UNH, BGM then UNT it reads 2 after UNH and 3 after BGM, so while UNT is mapped
	 * it equals the message's segment count including UNT.
	 */
	private int r_segmentcount=0;
	/**
	 * Counts every segment that passed the envelope checks, including ones later dropped for
	 * having no data.
	 */
	private int r_totalsegmentcount=0;
	/**
	 * Drop signal: callers reset it to -1 before mapSegment, and mapSegment sets it to 1 when no
	 * mapping group produced a segment.
	 */
	private int r_jumpmstrucindexaftersegmentdrop=-1;
	/**
	 * -1 outside mapping-group mode, otherwise the getMapGroupIndex() of the mapping being
	 * handled; exposed as cons.currentmapgroup.
	 */
	private int keyword_currentmappinggroupindex=-1;
	/**
	 * Two-level table, record type to a Hashtable of name to value, read by
	 * externalrecords.type.name variables.
	 */
	private Hashtable externalrecords=null;
	// root level run vars and objects --

	/**
		constructor.
	*/
	public EdiConstruct() {
		// init() has an empty body here, so construction only runs what an overriding subclass
		// adds.
		init();
	}

	public DbDefInterface getDbDefInterface() {
		return(dbdefinterface);
	}

	public void setMessageStructure(EdiMessageStructure m) {
		mstruc=m;
	}

	public void setDbDef(DbDef d) {
		dbdef=d;
	}

	public void setMappingSet(EdiMappingSet x) {
		mapset=x;
	}

	public void setDataUnitReaderInterface(DataUnitReaderInterface d) {
		datareader=d;
	}

	public void setDataUnitHandlerInterface(DataUnitHandlerInterface d) {
		datahandler=d;
	}

	public void setDataUnitPreProcessorInterface(DataUnitPreProcessorInterface d) {
		datapreprocessor=d;
	}

	public void setLogging(Logging l) {
		logging=l;
	}

	public void setConvertToUpperCase(boolean b) {
		converttouppercase=b;
	}

	/**
	 * When true, executeMappings maps against a clone of the message structure instead of the
	 * shared instance.
	 */
	public void setUseMessageStructureMultiThreaded(boolean b) {
		multithreadmessagestructure=b;
	}

	public void setOutputStream(OutputStream d) {
		outstream=d;
	}

	public void setEdiStandard(EdiStandard e) {
		edistandard=e;
	}

	public void setDbDefInterface(DbDefInterface d) {
		dbdefinterface=d;
	}

	public void setCheckMessageStructure(boolean b) {
		checkmessagestructure=b;
	}

	public void setEdiMappingRules(EdiMappingRules ee) {
		maprules=ee;
	}

	public void setAuditRecord(AuditRecord a) {
		auditrecord=a;
	}

	public void setGenerateServiceSegment(boolean b) {
		generateservicesegment=b;
	}

	public void setSegmentTerminator(byte[] bb) {
		segmentlineterminator=bb;
	}

	/**
		set start parameters.
		@param c commandobject
		@param j jobrunner
		@param p start params
	*/
	public void setPrms(CmdAbstract c,JCJobRunner j,JobRunPrms p) {
		// All three are stored as given; doConvert throws IOException when cmd is null, and
		// dataset.* variables dereference jobrunprms.
		cmd=c;
		jobrunner=j;
		jobrunprms=p;
	}

	/**
		returns whether functional message groups (FG) are checked.
		@return true if checking
	*/
	public boolean getCheckFunctionalMsgGroups() {
		return(checkFunctionalmsggroups);
	}

	/**
		sets checking of functional message groups (FG).
		@param b true if checking is activated
	*/
	public void setCheckFunctionalMsgGroups(boolean b) {
		checkFunctionalmsggroups=b;
	}

	public EdiStandard getEdiStandard() {
		return(edistandard);
	}

	public byte[] getSegmentTerminator() {
		return(segmentlineterminator);
	}

	public OutputStream getOutputStream() {
		return(outstream);
	}

	public boolean getConvertToUpperCase() {
		return(converttouppercase);
	}

	public boolean getUseMessageStructureMultiThreaded() {
		return(multithreadmessagestructure);
	}

	public boolean getCheckMessageStructure() {
		return(checkmessagestructure);
	}

	public EdiMappingRules getEdiMappingRules() {
		return(maprules);
	}

	public AuditRecord getAuditRecord() {
		return(auditrecord);
	}

	public boolean getGenerateServiceSegment() {
		return(generateservicesegment);
	}

	public EdiConversionSummary getTotals() {
		return(totals);
	}

	public void init() {
	}

	/**
		get DataUnitMappings from Edi-mappingtable.
		@param p_mappings vector that holds all mappings
		@return status code (ev. dbio)
		@throws ExceptionDataUnitMapper abnormal end
	*/
	public int getDataUnitMappings(Vector p_mappings) throws ExceptionDataUnitMapper {
		logging.Log(7,0,"JCCORE",0,0,402,"EDI construct: get DataUnitMappings","getting dataunitmappings from mapset...",null);
		// The mapset fills p_mappings using the db-definition interface, and its status becomes
		// this method's result unchanged.
		int returnvalue=mapset.getDataUnitMappings(p_mappings,dbdefinterface);
		logging.Log(7,0,"JCCORE",0,0,402,"EDI construct: get DataUnitMappings","got "+p_mappings.size()+" dataunitmappigs",null);
		return(returnvalue);
	}

	/**
		get external DataUnitMappings (mapping-resources) from Edi-mappingtable.
		the resources are stored by their lowercase custom value 1.
		@param p_mappings vector that holds all mappings
		@return status code
		@throws ExceptionDataUnitMapper abnormal end
	*/
	public int getMappingResources(Vector p_mappings) throws ExceptionDataUnitMapper {
		// Reset before reading, so a table from an earlier call never survives even when the
		// mapset yields no resources.
		mappingresources=new Hashtable(1);
		DataUnitMapping ymap=null;
		Vector v=new Vector();
		// The mapset's status is not used; this method returns 0 on every path that does not
		// throw.
		mapset.getDataUnitMappingResources(v,dbdefinterface);
		if(v!=null && v.size()>0) {
			mappingresources=new Hashtable(v.size());
			for(int i=0;i<v.size();i++) {
				ymap=(DataUnitMapping)v.elementAt(i);
				// Each resource is added to the caller's vector as well as indexed here, so it
				// travels with the ordinary mappings.
				p_mappings.addElement(ymap);
				// Key is the lower-cased custom value 1; a later resource with the same key
				// replaces the earlier one in this table.
				mappingresources.put(ymap.getCustomValue1().toLowerCase(),ymap);
			}
		}
		return(0);
	}

	/**
		run mapping (including intermediate steps like reading data etc).
		@return status
	*/
	public int run() {
		int returnvalue=0;
		// A new helper per run, so structure checks never carry counters over from an earlier run.
		mstruchelper=new EdiMessageStructureHelper();
		mstruchelper.setCheckFunctionalMsgGroups(getCheckFunctionalMsgGroups());

		try {
			// Order is fixed: init the reader, attach the preprocessor, register this object as
			// the handler's mapper, run the reader with the handler, then finalize.
			datareader.initReader();
			// phase reading ++
			datareader.setDataUnitPreProcessor(datapreprocessor);
			datahandler.setDataUnitMapper(this);
			returnvalue=datareader.run(datahandler);
			// phase reading --
			datareader.finalizeReader();
			return(returnvalue);
		} catch(ExceptionDataUnitReader e) {
			// Reader failures yield -701 and mapper failures -702; both are logged rather than
			// rethrown.
			returnvalue=-701;
			logging.Log(3,0,"JCCORE",181,221,403,"EDI construct: run","ERROR: DataUnitReader returned exception:"+e.getMessage(),e);
			return(returnvalue);
		} catch(ExceptionDataUnitMapper f) {
			returnvalue=-702;
			logging.Log(3,0,"JCCORE",181,220,403,"EDI construct: run","ERROR: ExceptionDataUnitMapper :"+f.getMessage(),f);
			return(returnvalue);
		}
	}

	/**
		build a table of message-structure-items with their mapping-table-rows (that are resolved into 
		reference objects).<br>
		used to map data more easily and faster during mapping process.<br>
		builds class-level variable <em>mapreftable (hashtable)</em>.
	*/
	private void buildMappingReferenceTable() {
		mapreftable=new Hashtable(20);
		Vector v=null;
		AbstractMapping[] maps=null;
		EdiMessageStructureItem mitem=null;
		MappingStructureItemSet xmapstrucset=null;
		int mitemcount=0;
		Integer integer=null;
		mitemcount=mstruc.getSegmentCount();

		// Structure indexes run from 1 to the segment count inclusive, matching the keys browse
		// and handleGroup use.
		for(int i=1;i<=mitemcount;i++) {
			mitem=mstruc.getSegment(i,false);
			integer=new Integer(i);

			// get maps for this segment
			xmapstrucset=mapset.getMappingStructureItemSet(mitem.getRandomid(),-1,-1,-1,false,5,6,7,1);
			if(xmapstrucset!=null) {
				mapreftable.put(integer,xmapstrucset);
			}
		}
		logging.Log(7,0,"JCCORE",0,0,404,"EDI construct: build map. ref. table","Built mapreftable: "+mapreftable.size()+" mappings",null);
	}

	/**
		phase mapping.<br>
		browse message-structure and handle groups and segments-mappings.
		@param mappings_by_mapid hashtable that contains mapping-ids as keys and a datafieldpointer(s) 
		as value
		@param p_datahandler reference to data-handler (mapped as hashtable)
		@return exit-code
		@throws ExceptionDataUnitMapper program error
	*/
	public int executeMappings(Hashtable mappings_by_mapid,DataUnitHandlerInterface p_datahandler) throws ExceptionDataUnitMapper {
		int returnvalue=0;
		int tempi=0;
		r_maps=null;
		r_abstractmap=null;
		r_mitem=null;
		r_dustartsequenceno=0;
		r_intarray=null;
		r_boolarray=new boolean[1];
		r_mapsegrepeat=false;
		r_currenttreeitem=null;
		r_oldtreeitem=null;
		r_roottreeitem=null;
		r_dumap=null;
		// Browsing starts at structure index 1, the root item.
		r_mitemindex=1;
		r_newgroup=true;
		currentconvertvalue="";

		// No interchange or message is open at the start, and both ends count as seen, so the
		// first begin-of-interchange passes its check in generateSegment.
		presentboi=false;
		presentbom=false;
		presenteoi=true;
		presenteom=true;

		// Fresh tables per run keep variables, cached conversion tables and database definitions
		// from leaking between runs.
		uservariables=new Hashtable(20);
		conversiontables=new Hashtable(2);
		dbdefs=new Hashtable(2);
		temperror=0;
		totals=new EdiConversionSummary();
		totals.starttime=new Date();
		totals.statusok=true;

		r_mappings_by_mapid=mappings_by_mapid;
		r_datahandler=p_datahandler;
		r_messagecount=0;
		// Starts at 1, matching the value generateSegment sets after a message begin segment.
		r_segmentcount=1;
		r_totalsegmentcount=0;
		
		// Stays an empty table unless the datahandler field, not the p_datahandler argument,
		// returns a non-empty table.
		externalrecords=new Hashtable(10);
		if(datahandler!=null && datahandler.getExternalDataUnits()!=null) {
			Hashtable hhh=datahandler.getExternalDataUnits();
			if(hhh!=null && hhh.size()>0) {
				externalrecords=hhh;
			}
		}

		logging.Log(7,0,"JCCORE",0,0,405,"EDI construct: execute mappings",""+getClass().getName()+" "+VERSION+" ,Launching mapping...",null);
		// With multithreading on, the shared structure is cloned first; prepareForMultiThreading
		// below is applied in both cases.
		if(multithreadmessagestructure) {
			logging.Log(7,0,"JCCORE",0,0,405,"EDI construct: execute mappings","Cloning messagestructure...",null);
			mstruc=(EdiMessageStructure)(mstruc.cloneIt(9,null,null));
		}
		// prepare the messagestructure for multithreaded use
		mstruc=EdiMessageStructureHelper.prepareForMultiThreading(mstruc);

		// A new parser each run, with this object as its variable and function source.
		eparser=new ExpressionParser(logging,this);

		// set up mapping Reference table
		logging.Log(7,0,"JCCORE",0,0,405,"EDI construct: execute mappings","building mapping reference table...",null);		
		// Built after mstruc is final, since it reads the items of the structure that will be
		// browsed.
		buildMappingReferenceTable();

		// pre-set browse
		recordrepeats=p_datahandler.getGroupRepeats();
		r_mitemcount=mstruc.getSegmentCount();
		r_rootbegintag=mapset.getRootBeginTag();
		r_rootendtag=mapset.getRootEndTag();
		r_messagebegintag=mapset.getMessageBeginTag();
		r_messageendtag=mapset.getMessageEndTag();
		// start browse now !
		r_mitem=mstruc.getSegment(1,false);
		r_roottreeitem=new EdiMessageTreeItem();
		r_roottreeitem.count=0;
		r_roottreeitem.index=1;
		r_roottreeitem.segtag=r_mitem.getSegment().getName();
		r_currenttreeitem=r_roottreeitem;
		// browse
		logging.Log(7,0,"JCCORE",0,0,405,"EDI construct: execute mappings","Browsing messagestructure...",null);		

		// Tag plus the standard's outbound service string, with the optional line terminator,
		// written raw: it is not counted, upper-cased or structure-checked.
		if(generateservicesegment) {
			String xxdata="";
			xxdata=edistandard.getServicesegmenttag()+edistandard.getOutboundserviceString();
			
			logging.Log(6,0,"JCCORE",0,0,405,"EDI construct: execute mappings","Writing service segment:"+xxdata,null);
			if(segmentlineterminator!=null && segmentlineterminator.length>0) {
				xxdata+=(new String(segmentlineterminator));
			}
			try {
				outstream.write(xxdata.getBytes());
			} catch(java.io.IOException e) {
				logging.Log(3,0,"JCCORE",181,1,405,"EDI construct: execute mappings","ERROR: IOException while writing servicesegment:"+e.getMessage(),e);
				throw(new ExceptionDataUnitMapper("EdiConstruct.executeMappings():ERROR IO writing segmentdata to stream:"+e.getMessage()));
			}
		}

		try {
			// Exceptions of type ExceptionDataUnitMapper pass through to the caller; only the
			// three parser reflection exceptions are turned into -662.
			returnvalue=browseMessageStructure(0,mappings_by_mapid,p_datahandler);
		} catch(java.lang.NoSuchMethodException e) {
			returnvalue=-662;
			logging.Log(3,0,"JCCORE",181,18,405,"EDI construct: execute mappings","ERROR: NoSuchMethodException (expressionparser):"+e.getMessage(),e);
		} catch(java.lang.IllegalArgumentException eee) {
			returnvalue=-662;
			logging.Log(3,0,"JCCORE",181,9,405,"EDI construct: execute mappings","ERROR: IllegalArgumentException (expressionparser):"+eee.getMessage(),eee);
		} catch(java.lang.ClassNotFoundException ee) {
			returnvalue=-662;
			logging.Log(3,0,"JCCORE",181,17,405,"EDI construct: execute mappings","ERROR: ClassNotFoundException (expressionparser):"+ee.getMessage(),ee);
		}

		logging.Log(7,0,"JCCORE",0,0,405,"EDI construct: execute mappings","...browse done; browse cycles:"+r_browsecount+" ,returnvalue:"+returnvalue,null);		

		// Stop time and browse count are recorded only when browsing returns normally.
		totals.stoptime=new Date();
		totals.mstrucbrowsecount=r_browsecount;

		return(returnvalue);
	}

	/**
		browse messagestructure and map segments.
		@param recursivelevel recursive issue level
		@param mappings_by_mapid mappings resolved (mapping-references + datareference)
		@param p_datahandler datahandler referenced
		@return status, non zero means a minor error (can be selected to continue or stop)
		@throws ExceptionDataUnitMapper abnormal end
		@throws ClassNotFoundException exception from ExpressionParser
		@throws NoSuchMethodException exception from ExpressionParser
		@throws IllegalArgumentException exception from ExpressionParser
	*/
	private int browseMessageStructure(int recursivelevel,Hashtable mappings_by_mapid,DataUnitHandlerInterface p_datahandler)  throws ExceptionDataUnitMapper,java.lang.ClassNotFoundException,java.lang.NoSuchMethodException, java.lang.IllegalArgumentException  {
		int returnvalue=0;
		// Reset here, so the figure counts only the top-level loop of the latest browse.
		r_browsecount=0;
		Object obj=null;
		Integer integer=null;
		int tempi=0;

		r_mapstructure=null;
		int resultcode=0;
		MappingStructureItemSet xxmapstructure=null;
		AbstractMapping[] xxmaps=null;
		boolean existsgroupdata=true;
		EdiMessageStructureItem molditem=null;
		int molditemindex=0;
		String segtag="";

		logging.Log(7,1,"JCCORE",0,0,406,"EDI construct: browse Message structure","Start Browse !",null);
		// start the browse/map
		while(r_mitemindex<=r_mitemcount) {
			r_browsecount++;
			r_mitem=mstruc.getSegment(r_mitemindex,false);
			segtag=r_mitem.getSegment().getName();

			logging.Log(7,0,"JCCORE",0,0,406,"EDI construct: browse Message structure","browse-segment:"+segtag+" at "+r_mitemindex,null);

			obj=null;

			if(segtag.equals("NAD")) {
				String v_sxxx=";;;";
			}		

			// No entry means the item has no mapping set, which leads to the skip branches below.
			obj=mapreftable.get(new Integer(r_mitemindex));
			
			if(obj!=null && ((MappingStructureItemSet)obj).hasMaps()) {
				// segment has maps
				r_mapstructure=((MappingStructureItemSet)obj);
				// A begin-of-group item at index 1 is treated as a plain segment, since index 1 is
				// the root of the browse.
				if(r_mitem.isBeginGroup() && r_mitemindex!=1) {
					// handle begin of group
					molditem=r_mitem;
					molditemindex=r_mitemindex;
					
					try {
						// The group, its repeats and nested groups are all handled inside
						// handleGroup under the current tree item.
						tempi=handleGroup(r_mitemindex,0,r_currenttreeitem);

						if(tempi!=0) {
							logging.Log(7,0,"JCCORE",0,0,406,"EDI construct: browse Message structure","browsemessagestructure():Handlegroup() exited with non zero:"+tempi,null);
							// Only the first non-zero status is kept, so later errors never hide
							// the earliest one.
							if(returnvalue==0) {
								returnvalue=tempi;
							}
						}
					} catch(ExceptionGeneral e) {
						// A fatal group error ends the browse at once and returns the exception's
						// code.
						logging.Log(3,0,"JCCORE",181,628,406,"EDI construct: browse Message structure","handleGroup() exited in fatal error:"+e.getErrorCode(),e);
						return(e.getErrorCode());
					}
					// After handleGroup the browse resumes after the group's end, whatever
					// handleGroup processed inside.
					tempi=mstruc.getIndexAfterEndOfGroup(molditemindex,molditem.getLevel());
					if(tempi==-1) {
						logging.Log(3,0,"JCCORE",181,627,406,"EDI construct: browse Message structure","ERROR: no index after EOG found !",null);
						return(-1700);
					}
					logging.Log(7,0,"JCCORE",0,0,406,"EDI construct: browse Message structure","Group was handled; Skipping to index "+tempi,null);
					r_mitemindex=tempi;
					continue;
				}
				// map the segment
				r_jumpmstrucindexaftersegmentdrop=-1;
				// Top-level segments pass their own repeat flag, no begin-of-group flag and no
				// mapping-group index.
				tempi=mapSegment(r_mitemindex,mappings_by_mapid,p_datahandler,r_mapstructure.mapsegmentrepeat,false,-1,r_currenttreeitem);
				if(tempi!=0) {
					logging.Log(3,0,"JCCORE",181,629,406,"EDI construct: browse Message structure","ERROR  returned(1) from mapSegment(): "+tempi,null);
					if(returnvalue==0) {
						returnvalue=tempi;
					}
				}
				if(r_jumpmstrucindexaftersegmentdrop>-1) {
					// conditional segment dropping occurred: skip to next segment with same nestinglevel
					tempi=mstruc.getNextIndexForSameLevelInGroup(r_mitemindex);
					if(tempi==-2) {
						// end of messagestructure: leaving run
							logging.Log(7,0,"JCCORE",0,0,406,"EDI construct: browse Message structure","Leaving messagestructure after drop segment ",null);
							return(returnvalue);
					} else if(tempi==-1 && !r_mitem.isBeginGroup()) {
						// move back to the segment that started the group repeat
						r_mitemindex=r_currenttreeitem.index;
						logging.Log(7,0,"JCCORE",0,0,406,"EDI construct: browse Message structure","Skipping to parentgroup after drop segment:skip to index="+r_mitemindex,null);
						continue;
					} else {
						// skip to next segment (of same level or from lower levels that are not grouprep. ...)
						r_mitemindex=tempi;
						logging.Log(7,0,"JCCORE",0,0,406,"EDI construct: browse Message structure","Skipping to segment with same level after drop segment:skip to"+"index="+r_mitemindex,null);
						continue;
					}
				} else {
					// normal segment just advance loop
					r_mitemindex++;
					continue;
				}
			} else {
				// segment has no mappings
				if(r_mitem.isBeginGroup() && r_mitemindex!=1) {
					// skip to after end of group
					tempi=mstruc.getIndexAfterEndOfGroup(r_mitemindex,r_mitem.getLevel());
					if(tempi==-1) {
						logging.Log(3,0,"JCCORE",181,627,406,"EDI construct: browse Message structure","ERROR: no index after EOG found !",null);
						return(-1700);
					}

					logging.Log(7,0,"JCCORE",0,0,406,"EDI construct: browse Message structure","No mappings and BOG; Skipping to index "+tempi,null);
					r_mitemindex=tempi;
					continue;
				} else {
					// skip to next
					r_mitemindex++;
					continue;
				}
			}
		}

		logging.Log(7,2,"JCCORE",0,0,406,"EDI construct: browse Message structure","End Browse !",null);
		return(returnvalue);
	}

	/**
		handle group.<br>
		mapping recursive routine for group maps and repeat-structures.
		@param p_mstrucindex message-structure item index started
		@param p_recursivelevel recursion level
		@param p_treeitem a treeitem if parent-level exists
		@return returnvalue
		@throws ExceptionGeneral a general exception (including fatal error)
		@throws ClassNotFoundException exception from ExpressionParser
		@throws NoSuchMethodException exception from ExpressionParser
		@throws IllegalArgumentException exception from ExpressionParser
		@throws ExceptionDataUnitMapper abnormal end
	*/
	private int handleGroup(int p_mstrucindex,int p_recursivelevel,EdiMessageTreeItem p_treeitem) throws ExceptionGeneral,ExceptionDataUnitMapper,java.lang.ClassNotFoundException,java.lang.NoSuchMethodException, java.lang.IllegalArgumentException {
		int returnvalue=0;
		int tempi=0;
		Object obj=null;
		int browsecount=0;
		
		int[] intarray=null;
		boolean existsgroupdata=false;
		int dustartsequenceno=0;
		int duendsequenceno=0;
		String grouptag="";

		boolean continuegrouprepeat=true;
		int currentmappinggroupindex=1;
		int totalmappinggroupcount=0;

		String s_segtag="";
		// All s_ locals are per call, so a recursive handleGroup cannot overwrite the state of its
		// enclosing group.
		int s_mitemindex=p_mstrucindex;
		int s_eogindex=0;
		EdiMessageStructureItem s_mitem=null;
		EdiMessageTreeItem s_parenttreeitem=p_treeitem;
		EdiMessageTreeItem s_currenttreeitem=null;
		MappingStructureItemSet s_mapstructure=null;
		AbstractMapping s_abstractmap=null;
		DataUnitMapping s_dumap=null;

		s_mitem=mstruc.getSegment(s_mitemindex,false);
		s_segtag=s_mitem.getSegment().getName();
		grouptag=s_segtag;
		// May be null when the item has no entry; the check below then returns 0 without touching
		// the tree.
		s_mapstructure=(MappingStructureItemSet)(mapreftable.get(new Integer(s_mitemindex)));

		logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","Starting handlegroup:"+s_segtag+" at "+s_mitemindex,null);
		// End-of-group index is needed before any mapping, since it bounds the body loop and a -1
		// result is fatal (-1700).
		tempi=mstruc.getIndexAfterEndOfGroup(s_mitemindex,s_mitem.getLevel());

		if(tempi==-1) {
			logging.Log(3,0,"JCCORE",181,627,407,"EDI construct: handle group","ERROR: no index after EOG found !",null);
			throw(new ExceptionGeneral(-1700,""));
		}
		s_eogindex=tempi;

		obj=mapreftable.get(new Integer(s_mitemindex));
		
		if(obj!=null && ((MappingStructureItemSet)obj).hasMaps()) {
			// With a group-repeat relation the group repeats once per data occurrence of that
			// relation's mapping.
			if(s_mapstructure.hasGroupRepeatRelation()) {
				// check if data exists for group-repeats
				s_abstractmap=s_mapstructure.grouprepeatrelation;
				
				// Looks up the relation's data mapping by its map sequence number; no entry means
				// no data and the group is left without creating a tree item.
				obj=r_mappings_by_mapid.get(new Integer(s_abstractmap.mapsequenceno));
				if(obj==null) {
					// no data in map so end
					return(returnvalue);
				} else {
					s_dumap=(DataUnitMapping)obj;
					if(s_dumap.getRemainingDataPointerCount()<=0) {
						// no data leave
						logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","No data for grouprepeatrelation, returning !",null);
						return(returnvalue);
					} else {
						// data is available for this dumap; make sure it belongs to the parent group
						try {
							// get first bog
							intarray=s_dumap.popAt(s_dumap.getCurrentDataPointerCount());
							
							dustartsequenceno=intarray[1];
							// Results below -1 (-2 or -3) are fatal (-1703); -1 means the repeat
							// has no end marker, so the end becomes Integer.MAX_VALUE.
							duendsequenceno=getEOG_DataUnitSequenceno(s_dumap.getDuTypeId(),dustartsequenceno);
							if(duendsequenceno<-1) {
								logging.Log(3,0,"JCCORE",181,630,407,"EDI construct: handle group","ERROR: End of Group repeat not found at sequenceno "+dustartsequenceno+" error="+duendsequenceno,null);
								throw(new ExceptionGeneral(-1703,""));
							} else if(duendsequenceno==-1) {
								// groups without eog == till eofile
								duendsequenceno=Integer.MAX_VALUE;
							}
							// Data that starts past the parent group's boundary belongs to a later
							// parent occurrence, so the group is left as if it had no data.
							existsgroupdata=isDataUnitWithinParentGroup(dustartsequenceno,s_parenttreeitem,s_segtag);
							if(!existsgroupdata) {
								// data exists, but does not belong to the parentgroup, so leave now
								// like if not data was available
								logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","Data not in parent group "+s_parenttreeitem.segtag+" ,returning !",null);
								return(returnvalue);
							}

						} catch(ExceptionDataUnit ee) {
							// no data pointer available: continue with the group
						}						
					}
				}
			}

			// create a treeitem as child of the parent
			s_currenttreeitem=new EdiMessageTreeItem();
			// New child item: count starts at 1, nesting is the parent's plus 1, and parent.child
			// is set so the chain can be followed downwards; it is cleared when the group closes
			// normally.
			s_currenttreeitem.count=1;
			s_currenttreeitem.parent=s_parenttreeitem;
			s_currenttreeitem.segtag=s_segtag;
			s_currenttreeitem.segmentlevel=s_mitem.getLevel();
			s_currenttreeitem.dustartsequenceno=dustartsequenceno;
			s_currenttreeitem.duendsequenceno=duendsequenceno;
			s_currenttreeitem.dumap=s_dumap;
			s_currenttreeitem.index=s_mitemindex;
			s_currenttreeitem.groupendindex=s_eogindex;
			s_currenttreeitem.mitem=s_mitem;
			s_currenttreeitem.mapstruc=s_mapstructure;
			s_currenttreeitem.nestinglevel=s_parenttreeitem.nestinglevel+1;
			s_currenttreeitem.hasgrouprepeatrelation=s_mapstructure.hasGroupRepeatRelation();
			s_currenttreeitem.hasmappinggroups=s_mapstructure.hasGroupMaps();
			
			// store group in parent-tree
			s_parenttreeitem.child=s_currenttreeitem;

			// Number of mapping groups, the upper bound for currentmappinggroupindex, which starts
			// at 1.
			totalmappinggroupcount=s_mapstructure.getMappingGroupCount();

			// Each pass maps the group's first segment, then its body, then decides whether to
			// repeat, move to the next mapping group or close.
			while(continuegrouprepeat) {
				s_mitem=mstruc.getSegment(s_mitemindex,false);
				s_segtag=s_mitem.getSegment().getName();				
				
				// set global flag variables
				s_mapstructure=s_currenttreeitem.mapstruc;
				// mapSegment and generateSegment read these fields, so they must point at this
				// group before each call.
				r_mapstructure=s_mapstructure;
				r_mitem=s_mitem;
				
				// now map it (grouprepeat, mappinggroups or single segment)
				if(s_segtag.equals(r_messagebegintag)) {
					r_messagecount++;
				}
				
				// Inside a group repeat no mapping group index applies, so mapSegment receives -1
				// and runs all mapping groups.
				if(s_mapstructure.hasGroupRepeatRelation()) {
					// force keyword currentmappinggroupindex to -1 (no mappinggroups in a grouprepeat)
					currentmappinggroupindex=-1;
				}
				
				r_jumpmstrucindexaftersegmentdrop=-1;
				// Begin-of-group call: with a positive index mapSegment runs only that mapping
				// group, e.g. index 2 runs only the second group's mappings.
				tempi=mapSegment(s_mitemindex,r_mappings_by_mapid,r_datahandler,s_mapstructure.mapsegmentrepeat,true,currentmappinggroupindex,s_currenttreeitem);

				if(tempi!=0) {
					logging.Log(3,0,"JCCORE",181,629,407,"EDI construct: handle group","ERROR  returned (BOG) from mapSegment(): "+tempi,null);
					if(returnvalue==0) {
						returnvalue=tempi;
					}
				}

				if(r_jumpmstrucindexaftersegmentdrop>-1) {
					// conditional segment dropping occurred
					
					// check if more mappinggroups to execute; move to next group if so
					if(s_currenttreeitem.hasmappinggroups && !s_currenttreeitem.hasgrouprepeatrelation && currentmappinggroupindex<totalmappinggroupcount) {
						s_mitemindex=s_currenttreeitem.index;
						currentmappinggroupindex++;
						continue;
					} else {
						logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","Closing group after drop segmentgroup: "+grouptag,null);
						break;
					}
				} else {
					// check if there are subgroups and normal mappings
					// handle them now
					logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","Group "+grouptag+" is repeating #"+s_currenttreeitem.count,null);
					
					// Body covers the items after the group's first item and before the
					// end-of-group index.
					s_mitemindex++;

					while(s_mitemindex<s_eogindex) {
						browsecount++;
						
						s_mitem=mstruc.getSegment(s_mitemindex,false);
						s_segtag=s_mitem.getSegment().getName();
						
						if(s_segtag.equals(r_messagebegintag)) {
							r_messagecount++;
						}

						logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","handling item in group "+grouptag+":"+s_segtag+" at:"+s_mitemindex+"(recursive="+p_recursivelevel+")",null);
						
						obj=mapreftable.get(new Integer(s_mitemindex));
						if(obj==null) {
							s_mapstructure=null;
						} else {
							s_mapstructure=(MappingStructureItemSet)obj;
						}

						r_mapstructure=s_mapstructure;
						r_mitem=s_mitem;
							
						// A body item without maps is skipped; if it starts a nested group, the
						// whole nested group is jumped over.
						if(s_mapstructure==null || !((MappingStructureItemSet)obj).hasMaps()) {
							// if this is a bog then fast move to
							if(s_mitem.isBeginGroup()) {
								tempi=mstruc.getIndexAfterEndOfGroup(s_mitemindex,s_mitem.getLevel());
								if(tempi==-1) {
									logging.Log(3,0,"JCCORE",181,627,407,"EDI construct: handle group","ERROR: no index after EOG found (no maps) !",null);
									throw(new ExceptionGeneral(-1700,""));
								}
								logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","No mappings and BOG; Skipping to index "+tempi,null);
								
								s_mitemindex=tempi;
								continue;
							} else {
								s_mitemindex++;
								continue;
							}
						} else {
							// has maps
							if(s_mitem.isBeginGroup()) {
								//handle bog 
								tempi=handleGroup(s_mitemindex,p_recursivelevel+1,s_currenttreeitem);
								if(tempi!=0 && returnvalue==0) {
									logging.Log(3,0,"JCCORE",181,628,407,"EDI construct: handle group","ERROR: recursive handlegroup returned error:"+tempi,null);
									returnvalue=tempi;
								}
								// move to after group (end of group)
								tempi=mstruc.getIndexAfterEndOfGroup(s_mitemindex,s_mitem.getLevel());
								if(tempi==-1) {
									logging.Log(3,0,"JCCORE",181,627,407,"EDI construct: handle group","ERROR: no index after EOG found !",null);
									throw(new ExceptionGeneral(-1700,""));
								}
								logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","moving after group; Skipping to index "+tempi,null);
								
								s_mitemindex=tempi;
								continue;
							} else {
								// Plain body segment: mapped with its own repeat flag, not as
								// begin of group and with no mapping group index.
								tempi=mapSegment(s_mitemindex,r_mappings_by_mapid,r_datahandler,s_mapstructure.mapsegmentrepeat,false,-1,s_currenttreeitem);
								if(tempi!=0) {
									logging.Log(3,0,"JCCORE",181,629,407,"EDI construct: handle group","ERROR  returned(1) from mapSegment(): "+tempi,null);
									if(returnvalue==0) {
										returnvalue=tempi;
									}
								}
								s_mitemindex++;
								continue;
							}
						}
					}
				}


				// check if group-repeat is active and if data is available,
				// and that there are more items in this group
				// if so, then reset mitemindex
				if(s_currenttreeitem.hasgrouprepeatrelation) {
					// Repeats while canPop with one less than the end sequence number computed on
					// entry returns a non-negative value; that end is not recomputed for later
					// repeats.
					if(s_currenttreeitem.dumap.canPop(s_currenttreeitem.duendsequenceno-1)>=0) {
						s_mitemindex=s_currenttreeitem.index;
						s_currenttreeitem.count++;
						logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","Group "+grouptag+" repeat #"+s_currenttreeitem.count,null);
					} else {
						// grouprepeat; but no more childs so close the group
						logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","Closing group "+grouptag+", no more repeats",null);
						continuegrouprepeat=false;
						break;
					}
				} else {
					// not a grouprepeat
					// check if mapping groups are used and check if anoter mappinggroup is available
					if(s_currenttreeitem.hasmappinggroups) {
						// Without a repeat relation, mapping groups drive the repetition: each
						// further group re-runs the group from its first item.
						if(currentmappinggroupindex<totalmappinggroupcount) {
							s_mitemindex=s_currenttreeitem.index;
							currentmappinggroupindex++;
						} else {
							logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","Closing group, end of mappinggroups for group: "+grouptag,null);
							break;
						}
					} else {
						// no more mappings
						logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","Closing group (no repeatrelation)"+grouptag+", no more repeats",null);
						continuegrouprepeat=false;
						break;
					}
				}
				// continue loop till no more groups
			} // end while

			// Unlinking the child tells later checks that no group is open below the parent.
			s_parenttreeitem.child=null;

			logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","Leaving handlegroup",null);
			return(returnvalue);
		} else {
			// no mapstructure
			return(returnvalue);
		}
	}

	/**
		map a segment.
		@param p_currentmstrucindex current segment index in messagestructure
		@param mappings_by_mapid mapping-references to datafields-objects
		@param p_datahandler referenced datahandler
		@param p_segrepeat true if segment repeats
		@param p_isbog true if segment is a begin of group
		@param mapgroupindex mappinggroup index (just >0), or -1 if no mappinggroups were used
		@param p_currenttreeitem current treeitem for grouprepeats
		@return return-code
		@throws ExceptionDataUnitMapper abnormal error end
		@throws NoSuchMethodException exception from ExpressionParser
		@throws ClassNotFoundException exception from ExpressionParser
		@throws IllegalArgumentException exception from ExpressionParser
	*/
	private int mapSegment(int p_currentmstrucindex,Hashtable mappings_by_mapid,DataUnitHandlerInterface p_datahandler,boolean p_segrepeat,boolean p_isbog,int mapgroupindex,EdiMessageTreeItem p_currenttreeitem) throws ExceptionDataUnitMapper,java.lang.NoSuchMethodException,java.lang.ClassNotFoundException,java.lang.IllegalArgumentException {
		int returnvalue=0;
		Object obj=null;
		String temps="";
		Vector v=null;
		// Taken from r_mitem, so callers must set r_mitem to the segment at p_currentmstrucindex
		// first.
		String segtag=r_mitem.getSegment().getName();
		int datafieldpointer=0;
		int xstart=0;
		int xend=0;
		int resultcode=0;
		int tempii=0;
		int forloop_start=0;
		int forloop_end=0;

		// Reset so expressions see -1 unless a mapping group sets it below.
		keyword_currentmappinggroupindex=-1;
		r_mitemindex=p_currentmstrucindex;
		DataUnitMapping xmap=null;

		logging.Log(7,0,"JCCORE",0,0,408,"EDI construct: map segment","mapseg: "+segtag+",repeat="+p_segrepeat+",bog="+p_isbog,null);

		// Mapping-group mode: the set holds several alternative mapping arrays for the same
		// segment.
		if(r_mapstructure.hasGroupMaps()) {
			v=r_mapstructure.mappinggroups;

			// here one or multiple mapping groups can be launched via boundaries
			forloop_start=0;
			forloop_end=v.size();
			// Example: with three mapping groups and mapgroupindex 2 the loop runs j from 1 to 2,
			// so only the second group maps; otherwise all groups run in order.
			if(p_isbog && mapgroupindex>0 && (mapgroupindex<=v.size())) {
				// handle begin of group
				// map one mappinggroup only !
				forloop_start=mapgroupindex-1;
				forloop_end=forloop_start+1;
				logging.Log(7,0,"JCCORE",0,0,408,"EDI construct: map segment","mapseg: "+segtag+" at "+r_mitemindex+", Launching mappinggroup for BOG segment, mapgroupindex= "+forloop_start,null);
			} 
				
			boolean segmentgenerated=false;
			
			for(int j=forloop_start;j<forloop_end;j++) {
					// Each element of mappinggroups is one mapping array that produces one
					// segment.
					r_maps=(AbstractMapping[])(v.elementAt(j));
					for(int i=0;i<r_maps.length;i++) {
						// we are in mapgroup mode; use keyword currentmappinggroupindex
						keyword_currentmappinggroupindex=r_maps[i].getMapGroupIndex();

						temps=segtag+"."+r_maps[i].getDataStructureId1()+"."+r_maps[i].getDataStructureId2()+"."+r_maps[i].getDataStructureId3()+" -> "+r_maps[i].getDataUnitType1()+"."+r_maps[i].getDataUnitType2()+"."+r_maps[i].getFieldName()+" : ";
						// Cleared first so data from an earlier segment cannot leak into this one.
						r_maps[i].mapdata=null;
						obj=mappings_by_mapid.get(new Integer(r_maps[i].mapsequenceno));
						if(obj==null) {
							// no data reference for this mapping
						} else {
							r_dumap=(DataUnitMapping)obj;
							if(r_dumap.getRemainingDataPointerCount()>0) {
								// data available resolve
								try {
									// pop advances the mapping's data pointer, so each call
									// consumes one occurrence; element 0 is the data-field
									// pointer.
									r_intarray=r_dumap.pop();
									datafieldpointer=r_intarray[0];
									try {
										obj=p_datahandler.getPrimitiveWrapperObjectForId(datafieldpointer);
										r_maps[i].mapdata=obj;
									} catch(ExceptionDataUnitHandler e) {
										logging.Log(3,0,"JCCORE",181,222,408,"EDI construct: map segment","ERROR: error getting primitive wrapper from dataunithandler:"+e.getMessage(),e);
										throw(new ExceptionDataUnitMapper("EdiConstruct.mapSegment():error: could not get data-object:"+e.getMessage()));
									}
									// A null wrapper for a valid pointer is fatal, the same as a
									// handler exception.
									if(obj==null) {
										logging.Log(3,0,"JCCORE",181,222,408,"EDI construct: map segment","ERROR: error getting primitive wrapper from dataunithandler; NULL",null);
										throw(new ExceptionDataUnitMapper("EdiConstruct.mapSegment():error: could not get data-object; NULL"));
									}
									
								} catch(ExceptionDataUnit ee) {
									// nothing mapped anymore, done for this segment !
								}
							}
						}
							
						// Called even without data, so constants and expressions can still produce
						// a value.
						resultcode=handleMapping(r_maps[i]);
						
						// Only the trace log is skipped; NEXT_MAPPING never ends the segment.
						if(resultcode==NEXT_MAPPING) {
							continue;
						} else if(resultcode==STOP_MAPPING_IMMEDIATELY) {
							throw(new ExceptionDataUnitMapper("Stopping mapping immediately !"));
						} else if(resultcode!=0 && !maprules.continueErrorMapping()) {
							logging.Log(3,0,"JCCORE",181,631,408,"EDI construct: map segment","ERROR  returned(1) from handleMapping(): "+resultcode,null);
							throw(new ExceptionDataUnitMapper("ERROR during mapping, stopping !:"+resultcode));
						} else if(resultcode!=0 && resultcode!=CONTINUE_MAPPING) {
							if(returnvalue==0) {
								returnvalue=resultcode;
							}
						}

						logging.Log(7,0,"JCCORE",0,0,408,"EDI construct: map segment","#MAPGROUP"+r_maps[i].getMapGroupIndex()+": "+temps+""+r_maps[i].mapdata,null);
					}
					// data mapped: generate segment now, unless it has to be dropped logically
					boolean mustdrop=isDroppable(r_maps);

					if(!mustdrop) {
						segmentgenerated=true;
						tempii=generateSegment(r_maps);
						if(tempii!=0) {
							logging.Log(3,0,"JCCORE",181,632,408,"EDI construct: map segment","ERROR returned from generateSegment(): "+tempii+" for segment: "+segtag,null);
							if(returnvalue==0) {
								returnvalue=tempii;
							}
						} 
					}
				} // end allmappinggroups for currentcycle

				// If no group produced a segment, callers receive the drop signal and move on to
				// the next mapping group or skip ahead in the structure.
				if(!segmentgenerated) {
					// do drop after message-structure cycle
					r_jumpmstrucindexaftersegmentdrop=1;
				}
		} else {
			// normal non group map
			r_maps=r_mapstructure.notgroupmaps;
						
			// Segment repeat: the segment is written once per occurrence of the group-repeat
			// relation inside the current tree item's range.
			if(p_segrepeat && !p_isbog) {
				if(r_mapstructure.grouprepeatrelation==null) {
					logging.Log(3,0,"JCCORE",181,633,408,"EDI construct: map segment","ERROR: EdiConstruct.mapSegment(): NULL grouprepeatrelation for segment: "+segtag,null);
					throw(new ExceptionDataUnitMapper("ERROR: EdiConstruct.mapSegment(): NULL grouprepeatrelation for segment: "+segtag));
				}

				logging.Log(7,0,"JCCORE",0,0,408,"EDI construct: map segment","#MAPSEGMENTREPEAT: "+temps,null);
				obj=mappings_by_mapid.get(new Integer(r_mapstructure.grouprepeatrelation.mapsequenceno));
					
				// for map in repeat: map; gen segment
				if(obj!=null) {
					// has dumap
					xmap=(DataUnitMapping)obj;
					if(xmap.getRemainingDataPointerCount()>0) {
						// data available
						try {
								// popAt at the current pointer gives the first occurrence's start
								// sequence number in element 1.
								r_intarray=xmap.popAt(xmap.getCurrentDataPointerCount());
								xstart=r_intarray[1];

								// Data beyond the current tree item's end sequence number belongs
								// to a later group occurrence, so nothing is mapped.
								if(xstart<=p_currenttreeitem.duendsequenceno) {
									// data is available
									xend=getEOG_DataUnitSequenceno(xmap.getDuTypeId(),xstart);
									if(xend<-1) {
										throw(new ExceptionDataUnitMapper("EdiConstruct.mapSegment():ERROR: End of Group repeat not found at sequenceno "+xstart+" error="+xend));
									} else if(xend==-1) {
										// groups without eog == till eofile
										xend=Integer.MAX_VALUE;
									}
								
									int z=0;
									// One pass per occurrence; stops when the next start passes
									// the end or the relation has no pointers left.
									while(xstart<=xend && xmap.getRemainingDataPointerCount()>0) {
										for(int i=0;i<r_maps.length;i++) {
											temps=segtag+"."+r_maps[i].getDataStructureId1()+"."+r_maps[i].getDataStructureId2()+"."+r_maps[i].getDataStructureId3()+" -> "+r_maps[i].getDataUnitType1()+"."+r_maps[i].getDataUnitType2()+"."+r_maps[i].getFieldName()+" : ";
											r_maps[i].mapdata=null;
											obj=mappings_by_mapid.get(new Integer(r_maps[i].mapsequenceno));
											if(obj==null) {
												// no data reference for this mapping
											} else {
													r_dumap=(DataUnitMapping)obj;
													if(r_dumap.getRemainingDataPointerCount()>0) {
														// data available resolve
														try {
															r_intarray=r_dumap.pop();
															datafieldpointer=r_intarray[0];
															try {
																obj=p_datahandler.getPrimitiveWrapperObjectForId(datafieldpointer);
																r_maps[i].mapdata=obj;
															} catch(ExceptionDataUnitHandler e) {
																logging.Log(3,0,"JCCORE",181,222,408,"EDI construct: map segment","ERROR:ExceptionDataUnitHandler getting primitive wrapper:"+e.getMessage(),e);
																throw(new ExceptionDataUnitMapper("EdiConstruct.mapSegment():error: could not get data-object:"+e.getMessage()));
															}
															if(obj==null) {
																logging.Log(3,0,"JCCORE",181,222,408,"EDI construct: map segment","ERROR:ExceptionDataUnitHandler getting primitive wrapper; NULL",null);
																throw(new ExceptionDataUnitMapper("EdiConstruct.mapSegment():error: could not get data-object; NULL"));
															}
														} catch(ExceptionDataUnit ee) {
															// nothing mapped anymore, done for this segment !
														}
													}
												}
											
												resultcode=handleMapping(r_maps[i]);
												if(resultcode==NEXT_MAPPING) {
													continue;
												} else if(resultcode==STOP_MAPPING_IMMEDIATELY) {
													throw(new ExceptionDataUnitMapper("Stopping mapping immediately2 !"));
												} else if(resultcode!=0 && !maprules.continueErrorMapping()) {
													logging.Log(3,0,"JCCORE",181,631,408,"EDI construct: map segment","ERROR  returned(2) from handleMapping(): "+resultcode,null);
													throw(new ExceptionDataUnitMapper("ERROR during mapping, stopping2 !:"+resultcode));
												} else if(resultcode!=0 && resultcode!=CONTINUE_MAPPING) {
													if(returnvalue==0) {
														returnvalue=resultcode;
													}
												}
												logging.Log(7,0,"JCCORE",0,0,408,"EDI construct: map segment","#MAP: "+temps+""+r_maps[i].mapdata,null);
										} // end i-loop
								
										// data mapped: generate segment now, unless it has to be dropped logically
										boolean mustdrop=isDroppable(r_maps);
										if(!mustdrop) {
											tempii=generateSegment(r_maps);
											if(tempii!=0) {
												logging.Log(3,0,"JCCORE",181,632,408,"EDI construct: map segment","ERROR  returned(2) from generateSegment(): "+tempii+" for segment: "+segtag,null);
												if(returnvalue==0) {
													returnvalue=tempii;
												}
											}
										}

											// r_dumap is the last mapping read in this pass; if
											// none had a data entry, the repeat ends here.
											if(r_dumap==null) {
												// cancel this grouprepeatrelation
												xstart=xend+1;
												return(returnvalue);
											}
											// The next start comes from that mapping's current
											// pointer; a null array ends the repeat.
											r_intarray=r_dumap.popAt(r_dumap.getCurrentDataPointerCount());
											if(r_intarray==null) {
												// cancel this grouprepeatrelation
												xstart=xend+1;
												return(returnvalue);
											}
											// Example: with xend 40, a next start of 45 ends the
											// while loop, while 38 maps one more occurrence.
											xstart=r_intarray[1]; // get next startseqno
										z++;
									} // end while / browse group till eog
								} // end if xstart within the current group
							} catch(ExceptionDataUnit ee) {
								// nothing mapped anymore, done for this segment !
							} // end try
					}
				} // end if dumap at this position
			} else {
				// normal mapping
				if(r_mitem.getSegment().getName().equals("CUX")) {
					int u=1;
				}
				// Plain mode: one segment per call, one value per mapping.
				for(int i=0;i<r_maps.length;i++) {
					temps=segtag+"."+r_maps[i].getDataStructureId1()+"."+r_maps[i].getDataStructureId2()+"."+r_maps[i].getDataStructureId3()+" -> "+r_maps[i].getDataUnitType1()+"."+r_maps[i].getDataUnitType2()+"."+r_maps[i].getFieldName()+" : ";
					r_maps[i].mapdata=null;
					obj=mappings_by_mapid.get(new Integer(r_maps[i].mapsequenceno));
					if(obj==null) {
						// no data reference for this mapping
					} else {
						r_dumap=(DataUnitMapping)obj;
						// A data mapping with no remaining pointers ends the segment without
						// output; other mappings are skipped without being handled.
						if(r_dumap.getRemainingDataPointerCount()<=0) {
							// no data remaining
							if(r_maps[i].isDataMapping()) {
								// no data remaining in this mapping itself nothing todo in this segment
								logging.Log(7,0,"JCCORE",0,0,408,"EDI construct: map segment","#MAP: "+temps+", no data, returning !",null);
								return(returnvalue);
							} else {
								logging.Log(7,0,"JCCORE",0,0,408,"EDI construct: map segment","#MAP: "+temps+", no data, continueing !",null);
								continue;
							}
						} else {
							// data available resolve
							try {
								r_intarray=r_dumap.pop();
							datafieldpointer=r_intarray[0];
								try {
									obj=p_datahandler.getPrimitiveWrapperObjectForId(datafieldpointer);
									r_maps[i].mapdata=obj;
								} catch(ExceptionDataUnitHandler e) {
									logging.Log(3,0,"JCCORE",181,222,408,"EDI construct: map segment","ERROR:ExceptionDataUnitHandler getting primitive wrapper (Case A):"+e.getMessage(),e);
									throw(new ExceptionDataUnitMapper("EdiConstruct.mapSegment():error: could not get data-object:"+e.getMessage()));
								}
								if(obj==null) {
									logging.Log(3,0,"JCCORE",181,222,408,"EDI construct: map segment","ERROR:ExceptionDataUnitHandler getting primitive wrapper (Case A) NULL",null);
										throw(new ExceptionDataUnitMapper("EdiConstruct.mapSegment():error: could not get data-object; NULL"));
									}
							} catch(ExceptionDataUnit ee) {
								// nothing mapped anymore, done for this segment !
							}
						}
					}
					resultcode=handleMapping(r_maps[i]);
					if(resultcode==NEXT_MAPPING) {
						continue;
					} else if(resultcode==STOP_MAPPING_IMMEDIATELY) {
						throw(new ExceptionDataUnitMapper("Stopping mapping immediately3 !"));
					} else if(resultcode!=0 && !maprules.continueErrorMapping()) {
						logging.Log(3,0,"JCCORE",181,631,408,"EDI construct: map segment","ERROR  returned(3) from handleMapping(): "+resultcode,null);
						throw(new ExceptionDataUnitMapper("ERROR during mapping, stopping3 !:"+resultcode));
					} else if(resultcode!=0 && resultcode!=CONTINUE_MAPPING) {
						if(returnvalue==0) {
							returnvalue=resultcode;
						}
					}
					logging.Log(7,0,"JCCORE",0,0,408,"EDI construct: map segment","#MAP: "+temps+""+r_maps[i].mapdata,null);
				}
				// data mapped: generate segment now

				// check if we have to logically drop the segment
				boolean mustdrop=isDroppable(r_maps);
				
				if(mustdrop) {
					// dropped. do not generate
					return(returnvalue);
				} else {
					tempii=generateSegment(r_maps);
					if(tempii!=0) {
						logging.Log(3,0,"JCCORE",181,632,408,"EDI construct: map segment","ERROR  returned(3) from generateSegment(): "+tempii+" for segment: "+segtag,null);
						if(returnvalue==0) {
							returnvalue=tempii;
						}
					}
				}
			}
		}

		return(returnvalue);
	}

	/**
		generate segment.
		@param xmaps mappings
		@return return-value
		@throws ExceptionDataUnitMapper abnormal error end
	*/
	private int generateSegment(AbstractMapping[] xmaps) throws ExceptionDataUnitMapper {
		int returnvalue=0;
		logging.Log(7,0,"JCCORE",0,0,409,"EDI construct: generate segment","DOSEGMENTMAP",null);
		// Segment structure comes from r_mitem, which callers set to the item being mapped.
		EdiSegmentStructure segstruc=r_mitem.getSegment();
		EdiSegmentStructureItem[] segitems=segstruc.getSegmentItems();
		EdiSegmentStructureItem segitem=null;
		EdiElementCompositeItem[] compitems=null;
		EdiElementCompositeItem compitem=null;
		EdiElementSimple simple=null;
		EdiElementComposite composite=null;
		String xname="";
		String logappend="";
		String segroughdata="";
		String segtag=segstruc.getName();
		String compsep=edistandard.getCompositeseparator();
		String simplesep=edistandard.getSimpleseparator();
		// The text a segment has when no element got data; such segments are not written.
		String emptysegmentstring=segstruc.getSegmentTag()+edistandard.getSegmentstartseparator()+edistandard.getSegmentterminator();
		boolean wasmapped=false;			
		boolean wasmapped2=false;
		String edidata="";
		JField tempfield=null;
		Object obj=null;
		int elementcount=segitems.length;
		int randomid=0;
		int level=0;
		int lastdatalevel1=-1;
		int tempii=0;

		// No elements or no mappings: nothing is written and envelope state is left unchanged.
		if(elementcount<1 || xmaps==null || xmaps.length<1) {
			return(returnvalue);
		}
		
		// do simples and composites //////////
		for(int i=0;i<elementcount;i++) {
			segitem=segitems[i];
			// clear vectors and items
			segitem.xobj1=null;
			segitem.xobjs=null;
			segitem.lastmapdatalevel2=-1;

			wasmapped=false;

			// Mappings address an element by its random id through getDataStructureId2, and a
			// composite component by getDataStructureId3.
			randomid=segitem.getRandomid();
			if(segitem.getSimple()!=null) {
				// segment item is simple
				xname=segitem.getSimple().getName();		
			
				// The first mapping whose id matches decides: the loop breaks even when that
				// mapping's data is blank, and blank means its string form trims to empty.
				for(int j=0;j<xmaps.length;j++) {
					if(xmaps[j].getDataStructureId2()==randomid) {
						if(xmaps[j].mapdata!=null && !(new String(""+xmaps[j].mapdata)).trim().equals("")) {
							segitem.xobj1=xmaps[j];
							logging.Log(7,0,"JCCORE",0,0,409,"EDI construct: generate segment","DOSEGMENTMAP:"+segtag+":Simple:"+segitem.getSimple().getName()+":"+xmaps[j].mapdata,null);
							// lastdatalevel1 keeps the highest element index with data, so
							// trailing empty elements are not written.
							lastdatalevel1=i;
							wasmapped=true;
						}
						break;
					}
				}
			} else {
				xname=segitem.getComposite().getName();
				// segment item is composite
				compitems=segitem.getComposite().getCompositeItems();
				segitem.xobjs=new Object[compitems.length];

				wasmapped2=false;
				// check if each composite itemns is present too
				for(int j=0;j<compitems.length;j++) {
					compitem=compitems[j];
					// Component levels are 1-based, so component j is matched by
					// getDataStructureId3() == j+1.
					level=j+1;
					wasmapped2=false;

					for(int k=0;k<xmaps.length;k++) {
						if(xmaps[k].getDataStructureId2()==randomid) {
							if(xmaps[k].getDataStructureId3()==level) {
								if(xmaps[k].mapdata!=null && !(new String(""+xmaps[k].mapdata)).trim().equals("")) {
									segitem.xobjs[j]=xmaps[k];

									logging.Log(7,0,"JCCORE",0,0,409,"EDI construct: generate segment","DOSEGMENTMAP:"+segtag+":Composite:"+segitem.getComposite().getName()+"("+compitem.getSimple().getName()+"):"+xmaps[k].mapdata,null);

									lastdatalevel1=i;
									segitem.lastmapdatalevel2=j;

									wasmapped=true;
									wasmapped2=true;
								}
								break;
							} 
						}
					}
					// Checked as each component is scanned: an absent mandatory component is an
					// error (-660) when the composite is mandatory or an earlier component already
					// had data.
					if(compitem.isMandatory() && !wasmapped2) {
						if(segitem.isMandatory() || wasmapped) {
							logging.Log(3,0,"JCCORE",181,634,409,"EDI construct: generate segment","ERROR:Mandatory element missing, composite-item !: "+segtag+"."+xname+"."+compitem.getSimple().getName(),null);
							if(returnvalue==0) {
								returnvalue=-660;
							}
							if(!maprules.continueErrorMandatoryElement()) {
								throw(new ExceptionDataUnitMapper("ERROR:Mandatory element missing, composite-item !: "+segtag+"."+xname+"."+compitem.getSimple().getName()));
							}
						}
					}

				}
			}
			// Mandatory element without data: -660 is kept as the first error, and the run stops
			// unless the rules allow continuing.
			if(segitem.isMandatory() && !wasmapped) {
				logging.Log(3,0,"JCCORE",181,634,409,"EDI construct: generate segment","ERROR:Mandatory element missing, !: "+segtag+"."+xname,null);
				if(returnvalue==0) {
					returnvalue=-660;
				}
				if(!maprules.continueErrorMandatoryElement()) {
					throw(new ExceptionDataUnitMapper("ERROR:Mandatory element missing, !: "+segtag+"."+xname));
				}
			}
		}
		
		boolean isANSI=false;
		boolean isANSI_ISA=false;
		isANSI=edistandard.isANSIX12Standard();
		// For ANSI X12 no release characters are inserted, and segments the standard flags keep
		// untrimmed output.
		if(isANSI) {
			isANSI_ISA=edistandard.isANSIX12StandardSegment(segstruc.getSegmentTag());
		}

		segroughdata=segstruc.getSegmentTag()+edistandard.getSegmentstartseparator();

		// Elements 0 to lastdatalevel1 are joined with compsep even when empty, so with data in
		// elements 0 and 2 the text is tag, start separator, d0, compsep, compsep, d2.
		for(int i=0;i<=lastdatalevel1;i++) {
			if(i!=0) {
				segroughdata+=compsep;
			}
			segitem=segitems[i];

			// check if we have to generate a composite or simple
			if(segitem.getSimple()!=null) {
				// normal simple
				simple=segitem.getSimple();
				if(segitem.xobj1!=null&&((AbstractMapping)(segitem.xobj1)).mapdata!=null) {
					obj=((AbstractMapping)(segitem.xobj1)).mapdata;

					// The field converter is created once per simple structure and reused for
					// later segments.
					if(simple.jfieldconstruct==null) {
						simple.generateJField(edistandard,dbdef.getDbDefRules(),fieldrules);
					}
					if(isANSI) {
						simple.jfieldconstruct.insert_releasechar=false;
						if(isANSI_ISA) {
							simple.jfieldconstruct.trim_edi_output=false;
						}
					}

					// JField wraps the mapped object; WriteData converts it and a non-zero result
					// is a conversion error.
					tempfield=new JField();
					tempfield.setInternalDataAndType(obj);
					simple.jfieldconstruct.trans_force_decimalzero=trans_force_decimalzero;
					
					tempii=simple.jfieldconstruct.WriteData(tempfield);
					if(tempii!=0) {
						logging.Log(3,0,"JCCORE",181,750,409,"EDI construct: generate segment","ERROR:Field conversion error for field: "+simple.getName()+": data:"+obj+",error="+tempii,null);
						if(returnvalue==0) {
							returnvalue=tempii;
						}
						if(!maprules.continueErrorFieldConversion()) {
							throw(new ExceptionDataUnitMapper("ERROR:Field conversion error (simple) for field: "+simple.getName()+": data:"+obj+",error="+tempii));
						}
					}
					edidata=simple.jfieldconstruct.getRoughData();
					
					segroughdata+=edidata;
				} 
			} else {
				compitems=segitem.getComposite().getCompositeItems();
				// Components 0 to lastmapdatalevel2 are joined with simplesep; a composite with no
				// data has -1 and adds only its element separator.
				for(int j=0;j<=segitem.lastmapdatalevel2;j++) {
					if(j!=0) {
						segroughdata+=simplesep;
					}
					compitem=compitems[j];
					composite=segitem.getComposite();
					simple=compitem.getSimple();
					if(segitem.xobjs!=null&&segitem.xobjs[j]!=null&&((AbstractMapping)(segitem.xobjs[j])).mapdata!=null) {
						obj=((AbstractMapping)(segitem.xobjs[j])).mapdata;
						if(simple.jfieldconstruct==null) {
							simple.generateJField(edistandard,dbdef.getDbDefRules(),fieldrules);
						}
						if(isANSI) {
							simple.jfieldconstruct.insert_releasechar=false;
							if(isANSI_ISA) {
								simple.jfieldconstruct.trim_edi_output=false;
							}
						}
						
						tempfield=new JField();
						tempfield.setInternalDataAndType(obj);
						simple.jfieldconstruct.trans_force_decimalzero=trans_force_decimalzero;

						tempii=simple.jfieldconstruct.WriteData(tempfield);
						if(tempii!=0) {
							logging.Log(3,0,"JCCORE",181,750,409,"EDI construct: generate segment","ERROR:Field conversion error (compitem) for field: "+composite.getName()+"."+simple.getName()+": data:"+obj+",error="+tempii,null);
							if(returnvalue==0) {
								returnvalue=tempii;
							}
							if(!maprules.continueErrorFieldConversion()) {
								throw(new ExceptionDataUnitMapper("ERROR:Field conversion error (compitem) for field: "+composite.getName()+"."+simple.getName()+": data:"+obj+",error="+tempii));
							}
						}
						edidata=simple.jfieldconstruct.getRoughData();
						segroughdata+=edidata;
					} 
				}
			}
		}

		// end gen segment //////
		
		segroughdata+=edistandard.getSegmentterminator();

		// Counts every built segment, including ones dropped below for having no data.
		totals.segmentcount++;

		// Envelope state machine: interchange begin needs both ends seen, message begin needs an
		// open interchange and a closed message, message end needs both begins, interchange end
		// needs an open interchange and a closed message.
		if(segtag.equals(r_rootbegintag)) {
			if(!presenteom||!presenteoi) {
				logging.Log(3,0,"JCCORE",181,636,409,"EDI construct: generate segment","  begin of interchange without end of interchange / end of message!"+logappend,null);
			if(returnvalue==0) {
					returnvalue=-650;
				}
				if(!maprules.continueErrorServiceSegments()) {
					throw(new ExceptionDataUnitMapper("  begin of interchange without end of interchange / end of message!"+logappend));
				}

			}
			presentboi=true;
			presenteoi=false;
			presenteom=true;
		} 
		if(segtag.equals(r_rootendtag)) {
			if(!presentboi||!presenteom) {
				logging.Log(3,0,"JCCORE",181,638,409,"EDI construct: generate segment","  end of interchange without begin of interchange / end of message !"+logappend,null);
				if(returnvalue==0) {
					returnvalue=-651;
				}
				if(!maprules.continueErrorServiceSegments()) {
					throw(new ExceptionDataUnitMapper("  end of interchange without begin of interchange / end of message !"+logappend));
				}
			}
			presenteoi=true;
			presentboi=false;
		} 
		if(segtag.equals(r_messagebegintag)) {
			// Segment counter restarts for each message, before the drop check.
			r_segmentcount=1;
			if(!presentboi||!presenteom) {
				logging.Log(3,0,"JCCORE",181,637,409,"EDI construct: generate segment","  begin of message without end of message / begin of interchange !"+logappend,null);
				if(returnvalue==0) {
					returnvalue=-652;
				}
				if(!maprules.continueErrorServiceSegments()) {
					throw(new ExceptionDataUnitMapper("  begin of message without end of message / begin of interchange !"+logappend));
				}
			}
			presentbom=true;
			presenteom=false;
			totals.messagecount++;
		}
		if(segtag.equals(r_messageendtag)) {
			if(!presentboi||!presentbom) {
				logging.Log(3,0,"JCCORE",181,639,409,"EDI construct: generate segment","  end of message without begin of interchange / begin of message !"+logappend,null);
				if(returnvalue==0) {
					returnvalue=-653;
				}
				if(!maprules.continueErrorServiceSegments()) {
					throw(new ExceptionDataUnitMapper("  end of message without begin of interchange / begin of message !"+logappend));					
				}
			} 
			presenteom=true;
			presentbom=false;
		}

		r_totalsegmentcount++;

		// check message structure using the messageStructureHelper
		if(checkmessagestructure) {
			try {
				// Locates the segment in the structure; each exception type maps to its own code,
				// and continueErrorMessageStructure decides whether to go on.
				mstruchelper.locateInboundSegment(mstruc,segtag,maprules,r_rootbegintag,r_rootendtag,true,this,null,null,null);
			} catch (ExceptionMandatorySegmentMissing c) {
				logging.Log(3,0,"JCCORE",181,635,409,"EDI construct: generate segment","ExceptionMandatorySegmentMissing:"+c.getMessage(),c);
				if(returnvalue==0) {
					returnvalue=-637;
				}
				if(!maprules.continueErrorMessageStructure()) {
					throw(new ExceptionDataUnitMapper("ExceptionMandatorySegmentMissing:"+c.getMessage()));
				}
			} catch(ExceptionMandatorySegmentCount c) {
				logging.Log(3,0,"JCCORE",181,640,409,"EDI construct: generate segment","ExceptionMandatorySegmentCount:"+c.getMessage(),c);
				if(returnvalue==0) {
					returnvalue=-636;
				}
				if(!maprules.continueErrorMessageStructure()) {
					throw(new ExceptionDataUnitMapper("ExceptionMandatorySegmentCount:"+c.getMessage()));
				}
			} catch(ExceptionSegmentMaximumCountExceeded c) {
				logging.Log(3,0,"JCCORE",181,641,409,"EDI construct: generate segment","ExceptionSegmentMaximumCountExceeded:"+c.getMessage(),c);
				if(returnvalue==0) {
					returnvalue=-643;
				}
				if(!maprules.continueErrorMessageStructure()) {
					throw(new ExceptionDataUnitMapper("ExceptionSegmentMaximumCountExceeded:"+c.getMessage()));
				}
			} catch(ExceptionMandatoryGroupMissing c) {
				logging.Log(3,0,"JCCORE",181,642,409,"EDI construct: generate segment","ExceptionMandatoryGroupMissing:"+c.getMessage(),c);
				if(returnvalue==0) {
					returnvalue=-639;
				}
				if(!maprules.continueErrorMessageStructure()) {
					throw(new ExceptionDataUnitMapper("ExceptionMandatoryGroupMissing:"+c.getMessage()));
				}
			} catch(ExceptionSegmentNotFound c) {
				logging.Log(3,0,"JCCORE",181,643,409,"EDI construct: generate segment","ExceptionSegmentNotFound:"+c.getMessage(),c);
				if(returnvalue==0) {
					returnvalue=-641;
				}
				if(!maprules.continueErrorMessageStructure()) {
					throw(new ExceptionDataUnitMapper("ExceptionSegmentNotFound:"+c.getMessage()));
				}
			} catch(ExceptionBrowseSegmentNotFound c) {
				logging.Log(3,0,"JCCORE",181,644,409,"EDI construct: generate segment","ExceptionBrowseSegmentNotFound:"+c.getMessage(),c);
				if(returnvalue==0) {
					returnvalue=-640;
				}
				if(!maprules.continueErrorMessageStructure()) {
					throw(new ExceptionDataUnitMapper("ExceptionBrowseSegmentNotFound:"+c.getMessage()));
				}
			} catch(ExceptionMaxNestingSegmentsExceeded c) {
				logging.Log(3,0,"JCCORE",181,645,409,"EDI construct: generate segment","ExceptionMaxNestingSegmentsExceeded:"+c.getMessage(),c);
				if(returnvalue==0) {
					returnvalue=-644;
				}
				if(!maprules.continueErrorMessageStructure()) {
					throw(new ExceptionDataUnitMapper("ExceptionMaxNestingSegmentsExceeded:"+c.getMessage()));
				}
			} catch(ExceptionMandatoryGroupCount c) {
				logging.Log(3,0,"JCCORE",181,646,409,"EDI construct: generate segment","ExceptionMandatoryGroupCount:"+c.getMessage(),c);
				if(returnvalue==0) {
					returnvalue=-635;
				}
				if(!maprules.continueErrorMessageStructure()) {
					throw(new ExceptionDataUnitMapper("ExceptionMandatoryGroupCount:"+c.getMessage()));
				}
			} catch(ExceptionGroupMaximumCountExceeded c) {
				logging.Log(3,0,"JCCORE",181,647,409,"EDI construct: generate segment","ExceptionGroupMaximumCountExceeded:"+c.getMessage(),c);
				if(returnvalue==0) {
					returnvalue=-638;
				}
				if(!maprules.continueErrorMessageStructure()) {
					throw(new ExceptionDataUnitMapper("ExceptionGroupMaximumCountExceeded:"+c.getMessage()));
				}
			} 
		}

		// segments without data are not written
			if(segroughdata.equals(emptysegmentstring)) {
			logging.Log(7,0,"JCCORE",0,0,409,"EDI construct: generate segment","Dropping segment (no data):"+segstruc.getName(),null);
				return(returnvalue);
			}

		if(converttouppercase) {
			segroughdata=segroughdata.toUpperCase();
		}

		if(segmentlineterminator!=null && segmentlineterminator.length>0) {
			segroughdata+=(new String(segmentlineterminator));
		}
		logging.Log(6,0,"JCCORE",0,0,409,"EDI construct: generate segment","SEGROUGHDATA:"+segroughdata,null);
		// Only written segments advance this counter.
		r_segmentcount++;
		
		// write the segment
		try {
			// getBytes uses the platform default charset.
			outstream.write(segroughdata.getBytes());
		} catch(java.io.IOException e) {
			e.printStackTrace();
			throw(new ExceptionDataUnitMapper("doSegmentMap():ERROR IO writing segmentdata to stream:"+e.getMessage()));			
		}

		return(returnvalue);
	}

	/**
		get the dataunit_sequenceno of the end-of-group the specified dataunit_type (and id).
		@param p_dutypeid DU-type id
		@param p_dusequenceno DU-id
		@return the id of the dataunit or an error code
		<li>-3 grouprepeat not found
		<li>-2 no eog found after grouprepeat
		<li>-1 no eog found after grouprepeat (till endoffile)
	*/
	private int getEOG_DataUnitSequenceno(int p_dutypeid,int p_dusequenceno) {
		DataUnitGroupRepeat grouprepeat=null;
		int returnvalue=-2;
		Vector v=null;
		Object obj=null;

		// Group repeats are looked up by data-unit type; no entry gives -3.
		obj=recordrepeats.get(new Integer(p_dutypeid));

		if(obj==null) {
			return(-3);
		} else {
			v=(Vector)obj;
		}
		
		// First matching repeat wins. With [10..20] and [21..open]: 15 gives 20, 25 gives -1
		// through the open second repeat, and 5 matches none and gives -2.
		for(int i=0;i<v.size();i++) {
			grouprepeat=(DataUnitGroupRepeat)v.elementAt(i);
			if(p_dusequenceno>=grouprepeat.bog) {
				if(p_dusequenceno<=grouprepeat.eog) {
					return(grouprepeat.eog);
				} else if(grouprepeat.eog==-1) {
					// sometimes files don't have EOG (till EOF)
					return(-1);
				}
			}
		}

		return(returnvalue);
	}

	/**
		checks if the startsequenceno of the grouprepeat occurs within the parent-group's boundaries.<br>
		return true if it is within (not further).
		@param p_dustartsequenceno start sequence no of the group-repeat
		@param parent_item parent tree-item
		@param xsegtag segment-tag
		@return true if it is within boundaries of the parent
	*/
	private boolean isDataUnitWithinParentGroup(int p_dustartsequenceno,EdiMessageTreeItem parent_item,String xsegtag) {
		boolean returnvalue=true;
		// No parent means no boundary, so the data counts as within.
		if(parent_item==null) {
			return(returnvalue);
		}
		int[] x_intarray=null;
		int tempi=0;
		// move up towards root
		while(parent_item!=null) {
			if(parent_item.dumap==null || parent_item.dumap.getEmpty()) {
				// next parent
				parent_item=parent_item.parent;
				continue;
			} else {
				// check boundaries
				try {
					// Element 1 of the parent's current pointer is the bound: 0 or below -1
					// accept, otherwise a start of 25 against 30 is within and 35 is not.
					x_intarray=parent_item.dumap.popAt(parent_item.dumap.getCurrentDataPointerCount());
					if(x_intarray==null) {
						return(returnvalue);
					} else {
						// has duarray
						if(x_intarray[1]<=-1) {
							return(returnvalue);
						} else {
							tempi=x_intarray[1];
							if(tempi==0 || p_dustartsequenceno<=tempi) {
								// within end of the parentdata/group
								return(returnvalue);
							} else {
								// no occurrence in the parent group
								logging.Log(7,0,"JCCORE",0,0,407,"EDI construct: handle group","browse: Skipping group "+xsegtag+", no occurrence in parentgroup "+parent_item.segtag,null);
								return(false);
							}
						}
					}
				} catch(ExceptionDataUnit e) {
					// getting array threw exception: treat as within the parent group
					return(returnvalue);
				}
			}
		}
		return(returnvalue);
	}
	
	/**
		handle a mapping.
		@param xmap mapping
		@return exitcode
		<li>0 or 1 continue mapping
		<li>2 non-map expression handled, next mapping
		<li>4 exit immediately
		<li>other error code
		@throws IllegalArgumentException exception from ExpressionParser
		@throws NoSuchMethodException exception from ExpressionParser
		@throws ClassNotFoundException exception from ExpressionParser
	*/
	public int handleMapping(AbstractMapping xmap)  throws java.lang.IllegalArgumentException, java.lang.NoSuchMethodException, java.lang.ClassNotFoundException {
		// Default result lets mapSegment carry on as normal.
		int returnvalue=CONTINUE_MAPPING;
		int resultcode=0;
		Object obj=null;
		boolean tempb=true;
		String temps="";
		String logappend="";
		String newexpression="";

		logging.Log(7,0,"JCCORE",0,0,410,"EDI construct: handle map","Handling mapping: "+xmap,null);
		currentelement=null;
		if(xmap.mapdata!=null) {
			currentelement=xmap.mapdata;
		}
		// Counted for every mapping, whichever branch runs.
		totals.mappingcount++;
		currentconvertvalue="";

		// Non-map expression: evaluated only for its side effects, mapdata is untouched and the
		// result is NEXT_MAPPING.
		if(xmap.getNonMapExpression()!=null && xmap.getNonMapExpression().trim().length()>0) {
			// NON MAP !!!

			returnvalue=NEXT_MAPPING;			
			
			temps=xmap.getNonMapExpression().trim();
			
			// Cleared so only errors raised by this expression are seen.
			temperror=0;
			totals.expressioncount++;

			eparser.resolve(temps);
			
			// -78 comes from EXT_seterror with stop set; other temperror values except -669, such
			// as -671, leave the result NEXT_MAPPING.
			if(temperror==-78) {
				returnvalue=STOP_MAPPING_IMMEDIATELY;
				return(returnvalue);
			} else if(resultcode!=0) {
				// error
				logging.Log(7,0,"JCCORE",181,648,410,"EDI construct: handle map"," ERROR: cannot evaluate NONMAP expression ! , "+logappend,null);

				returnvalue=-662;
				return(returnvalue);
			} else if(temperror==-669) {
				// error set by expression, continue according to mapping rules
				logging.Log(3,0,"JCCORE",181,651,410,"EDI construct: handle map"," ERROR:"+temperror+":NONMAP expression resulted in an error , "+logappend,null);
				returnvalue=-669;
				return(returnvalue);
			}
		} else {
			// mapcondition or raw mapping

			newexpression=xmap.getMapExpressionTrue().trim();
						
			if(xmap.getMapCondition()!=null&&xmap.getMapCondition().trim().length()>0) {
				// mapcondition
				temps=xmap.getMapCondition().trim();
				
				totals.expressioncount++;

				eparser.resolve(temps);
				if(resultcode!=0) {
					// error
					logging.Log(3,0,"JCCORE",181,648,410,"EDI construct: handle map"," ERROR: cannot evaluate expression ! , "+logappend,null);
					returnvalue=-662;
					return(returnvalue);
				}

				// A condition must yield a Boolean: null gives -663, any other type -664.
				obj=eparser.getFinalReturnValue();
				if(obj==null) {
					// error					
					logging.Log(3,0,"JCCORE",181,649,410,"EDI construct: handle map"," ERROR: expression did not return any value ! , "+logappend,null);
					returnvalue=-663;
					return(returnvalue);
				}

				if(!(obj instanceof Boolean)) {
					// error					
					logging.Log(3,0,"JCCORE",181,650,410,"EDI construct: handle map"," ERROR: expression did not return a correct datatype ! , "+logappend,null);
					returnvalue=-664;
					return(returnvalue);
				}
				
				boolean b=((Boolean)obj).booleanValue();

				// True uses the true expression and false the false one; an empty chosen
				// expression returns 0, but only the false side clears mapdata.
				if(b) {
					logging.Log(7,0,"JCCORE",181,648,410,"EDI construct: handle map"," map condition evaluated to TRUE... , "+logappend,null);
					newexpression=xmap.getMapExpressionTrue().trim();
					if(newexpression.length()==0) {
						logging.Log(7,0,"JCCORE",181,648,410,"EDI construct: handle map"," map condition evaluated to TRUE but mapexression is empty...  Stopping mapping (nothing to do) , "+logappend,null);
						returnvalue=0;
						return(returnvalue);
					}
				} else {
					logging.Log(7,0,"JCCORE",181,648,410,"EDI construct: handle map"," map condition evaluated to FALSE... , "+logappend,null);
					newexpression=xmap.getMapExpressionFalse().trim();
					if(newexpression.length()==0) {
						logging.Log(7,0,"JCCORE",181,648,410,"EDI construct: handle map"," map condition evaluated to FALSE but mapexressionfalse is empty...  Stopping mapping (nothing to do) ,dropping mapdata: "+xmap.mapdata+", "+logappend,null);
						xmap.mapdata=null;
						returnvalue=0;
						return(returnvalue);
					}
				}
			} 
			
			// Lookup before the expression: the converted value becomes currentelement and
			// mapdata, so the expression sees it.
			if(xmap.getLookupValue()!=null && xmap.getLookupValue().isEnabled() && xmap.getLookupValue().convertBeforeExpression()) {
				// convert...
				LookupValue lv=xmap.getLookupValue();
				Object xxobj=null;
				try {
					xxobj=doConvert(xmap.getLookupValue(),currentelement);
				} catch(java.io.IOException e) {
					logging.Log(3,0,"JCCORE",181,1,410,"EDI construct: handle map"," ERROR: LookupValue : "+e.getMessage(),e);
					// On failure the lookup settings decide: error -671, the input value, or the
					// default value as a string.
					if(lv.generateErrorWhenConvertFails()) {
						logging.Log(3,0,"JCCORE",181,652,410,"EDI construct: handle map"," ERROR: LookupValue not found: "+currentelement,null);
						returnvalue=-671;
						return(returnvalue);
					}
					if(lv.isSetToInputWhenConvertFails()) {
						xxobj=currentelement;
					} else {
						xxobj=""+lv.getDefaultValueWhenConvertFails();
					}
				}
				currentconvertvalue=""+xxobj;
				logging.Log(7,0,"JCCORE",181,648,410,"EDI construct: handle map","Lookup: "+currentelement+" -> "+xxobj,null);
				currentelement=""+xxobj;
				xmap.mapdata=currentelement;
			}

			// now handle the expression
			if(newexpression.length()>0) {
				temperror=0;
				totals.expressioncount++;
				eparser.resolve(newexpression);
				if(resultcode!=0) {
					// error
					logging.Log(3,0,"JCCORE",181,648,410,"EDI construct: handle map"," ERROR: cannot evaluate expression:"+newexpression+","+logappend,null);
					returnvalue=-662;
					return(returnvalue);
				} else if(temperror==-78) {
					returnvalue=STOP_MAPPING_IMMEDIATELY;
					return(returnvalue);
				} else if(temperror!=0) {
					// error
					logging.Log(3,0,"JCCORE",181,651,410,"EDI construct: handle map"," ERROR:"+temperror+":expression resulted in an error:"+newexpression+","+logappend,null);
					returnvalue=-669;
					return(returnvalue);					
				}
				
				obj=eparser.getFinalReturnValue();
				
				// A map expression must not yield Boolean; null gives -663 and a Boolean -664.
				if(obj==null) {
					logging.Log(3,0,"JCCORE",181,649,410,"EDI construct: handle map"," ERROR: expression did not return any value:"+newexpression+","+logappend,null);
					returnvalue=-663;
					return(returnvalue);
				} else if((obj instanceof Boolean)) {
					// error					
					logging.Log(3,0,"JCCORE",181,650,410,"EDI construct: handle map"," ERROR: expression did not return a correct datatype:"+newexpression+","+logappend,null);
					returnvalue=-664;
					return(returnvalue);
				} 

				// Lookup after the expression converts the expression's result instead of the raw
				// data.
				if(xmap.getLookupValue()!=null && xmap.getLookupValue().isEnabled() && !xmap.getLookupValue().convertBeforeExpression()) {
					// convert...
					LookupValue lv=xmap.getLookupValue();
					Object xxobj=null;
					try {
						xxobj=doConvert(xmap.getLookupValue(),obj);
					} catch(java.io.IOException e) {
						logging.Log(3,0,"JCCORE",181,1,410,"EDI construct: handle map"," ERROR: LookupValue2 : "+e.getMessage(),e);
						if(lv.generateErrorWhenConvertFails()) {
							logging.Log(3,0,"JCCORE",181,652,410,"EDI construct: handle map"," ERROR: LookupValue not found: "+obj,null);
							returnvalue=-671;
							return(returnvalue);
						}
						if(lv.isSetToInputWhenConvertFails()) {
							xxobj=obj;
						} else {
							xxobj=""+lv.getDefaultValueWhenConvertFails();
						}
					}
					currentconvertvalue=""+xxobj;
					logging.Log(7,0,"JCCORE",181,648,410,"EDI construct: handle map","Lookup: "+obj+" -> "+xxobj,null);
					obj=""+xxobj;
				}
				xmap.mapdata=obj;
				
				logging.Log(7,0,"JCCORE",0,0,410,"EDI construct: handle map"," setting mapvalue to:"+obj,null);
			}
		}

		// Runs only when no earlier return happened; the value is stored under the lower-cased
		// name, and null data becomes an empty string.
		if(xmap.getVariableName()!=null && xmap.getVariableName().trim().length()>0) {
			logging.Log(7,0,"JCCORE",0,0,410,"EDI construct: handle map"," storing variable:"+xmap.getVariableName().trim().toLowerCase()+":"+xmap.mapdata,null);
			Object oobj=null;
			if(xmap.mapdata==null) {
				oobj=new String("");
			} else {
				oobj=xmap.mapdata;
			}
			uservariables.put(xmap.getVariableName().trim().toLowerCase(),oobj);
		}

		logging.Log(7,0,"JCCORE",0,0,410,"EDI construct: handle map","DONE mapping !",null);
		return(returnvalue);
	}

	/**
		get mapping-set object.
		@return object
	*/
	public Object getMappingSet() {
		return(mapset);
	}

	/**
		map between segments.<br>
		does nothing.
		@param segtag segment-tag
		@param mstrucitem messagestructure-items
		@param messagestructureindex current messagestructure index
		@param mappings current mappings
		@return return-code
	*/
	public int mapBetweenSegments(String segtag,EdiMessageStructureItem mstrucitem,int messagestructureindex,Vector mappings) {
		int returnvalue=0;
		return(returnvalue);
	}

	/**
		store variable to user-variables.
		@param name name
		@param value value
	*/
	private void storeVariable(String name,Object value) {
		uservariables.put(name.trim().toLowerCase(),value);
	}

	/**
		get variable that was stored, or a keyword value ([object].[name]).
		@param s name
		@param requesttypeonly only use data that matches request-type
		@return value
	*/
	private Object getVariable(String s,boolean requesttypeonly) {
		Object returnvalue=null;
		// Null or one-character names give null.
		if(s==null || s.length()<2) {
			return(null);
		}
		
		String name=s.toLowerCase().trim();
		
		int j=name.indexOf(".");
		
		// Without a dot the name is a user variable, and an unknown one reads as an empty string.
		if(j==-1) {
			returnvalue=uservariables.get(name);
			if(returnvalue==null) {
				return(new String(""));
			} else {
				return(returnvalue);
			}
		} else {
			// Splits at the first dot: the part before selects the source, the rest is the key,
			// e.g. cons.segmentcount.
			String objectname=name.substring(0,j);
			name=(new String(name+" ")).substring(j+1);
			name=name.trim().toLowerCase();
	
			// Unknown cons keys fall through to the final return, which gives null.
			if(objectname.equals("cons") || objectname.equals("ediconstruct")) {
				if(name.equals("element") || name.equals("currentelement")) {
					return(currentelement);
				} else if(name.equals("segmentcount")) {
					return(new Integer(r_segmentcount));
				} else if(name.equals("messagecount")) {
					return(new Integer(r_messagecount));
				} else if(name.equals("convertvalue")) {
					return(new String(currentconvertvalue));
				} else if (name.equals("mindex")) {
					return(new Integer(r_mitemindex));
				} else if (name.equals("currentmapgroup")) {
					return(new Integer(keyword_currentmappinggroupindex));
				}
			} else if(objectname.equals("auditrecord") || objectname.equals("audit")) {
				return(auditrecord.getVariable(name));
			} else if(objectname.equals("date")) {
				return(StringTools.getSpecialDate(name));
			} else if(objectname.equals("mr")) {
				// Every mr.name read pops the resource's pointer, so reading it twice takes two
				// successive values.
				returnvalue=getMapResource(name,false);
				if(returnvalue==null) {
					returnvalue=new String("");
				}
				return(returnvalue);
			} else if(objectname.equals("externalrecords") && externalrecords!=null) {
				// type.name
				String externalrecordtype="";
				j=name.indexOf(".");
				if(j>0) {
					externalrecordtype=name.substring(0,j).trim();
					name=(new String(name+" ")).substring(j+1).trim();
					if(!externalrecordtype.equals("") && !name.equals("")) {
						Object ooo=externalrecords.get(externalrecordtype);
						if(ooo!=null && (ooo instanceof Hashtable)) {
							Hashtable hhh=(Hashtable)ooo;
							ooo=hhh.get(name);
							if(ooo!=null) {
								returnvalue=""+ooo;
								return(returnvalue);
							}
						}
					}
				}
				returnvalue=new String("");
				return(returnvalue);
			} else if(objectname.equals("dataset")) {
				// Reads a remote entry of the job's dataset configuration; null becomes an empty
				// string.
				String ss=jobrunprms.dprops.getCfgDataset().getRemote(name);
				if(ss==null) {
					ss="";
				}
				return(ss);
			} else if(objectname.equals("mstruc") || objectname.equals("edimessagestructure")) {
				return(mstruc.getVariable(name));
			} else if(objectname.equals("system")) {
				// Only date and millis are handled; other system.* names give null.
				if(name.equals("date")) {
					return(StringTools.dateToString(new Date()));
				} else if(name.equals("millis")) {
					return(new Long(System.currentTimeMillis()));
				}
			} else if(objectname.equals("os")) {
				// os.* reads Java system properties, e.g. os.user.dir; absent ones give an empty
				// string.
				String ss=System.getProperty(name);
				if(ss==null) {
					ss="";
				}
				return(ss);
			} else if(objectname.equals("ediconversionsummary") || objectname.equals("totals")) {
				return(totals.getVariable(name));
			} else if(objectname.equals("edistandard")) {
				String ss=""+edistandard.getVariable(name);
				return(ss);
			} else if(objectname.equals("sender") && auditrecord!=null && auditrecord.transsender!=null) {
				String ss=""+auditrecord.transsender.getVariable(name);
				if(ss==null) {
					ss="";
				}
				return(ss);
			} else if(objectname.equals("receiver") && auditrecord!=null && auditrecord.transreceiver!=null) {
				String ss=""+auditrecord.transreceiver.getVariable(name);
				if(ss==null) {
					ss="";
				}
				return(ss);
			} else if(objectname.equals("network") && auditrecord!=null && auditrecord.transnetwork!=null) {
				String ss=""+auditrecord.transnetwork.getVariable(name);
				if(ss==null) {
					ss="";
				}
				return(ss);
			} else if(objectname.equals("intchg") && auditrecord!=null && auditrecord.transintchg!=null) {
				String ss=""+auditrecord.transintchg.getVariable(name);
				if(ss==null) {
					ss="";
				}
				return(ss);
			} else if(objectname.equals("intchgtype") && auditrecord!=null && auditrecord.transintchg!=null && auditrecord.transintchg.getParentType()!=null) {
				String ss=""+auditrecord.transintchg.getParentType().getVariable(name);
				if(ss==null) {
					ss="";
				}
				return(ss);
			}

			// Dotted names with an unknown source give null, unlike plain names, which give an
			// empty string.
			return(returnvalue);
		}
	}

	/**
		get mapping-resource.<br>
		takes the next data pointer of the named mapping-resource and returns its data-object
		from the data-handler.
		@param variablename name of the resource to access
		@param requesttypeonly peek at the current data pointer instead of popping it
		@return data-object or null
	*/
	private Object getMapResource(String variablename,boolean requesttypeonly) {
		Object returnvalue=null;
		// No resources loaded means no value.
		if(mappingresources==null) {
			return(null);
		}
		Object obj=null;
		AbstractMapping xmap=null;
		obj=mappingresources.get(variablename.toLowerCase());
		DataUnitMapping xdumap=null;
		int[] xintarray=null;
		int datafieldpointer=0;

		logging.Log(7,0,"JCCORE",0,0,411,"EDI construct: get map resource","Getting mapping-resource data for variable "+variablename+"...",null);
		if(obj!=null) {
			xdumap=(DataUnitMapping)obj;
			if(xdumap.getRemainingDataPointerCount()>0) {
				try {
					// requesttypeonly reads at the current pointer through popAt; otherwise pop
					// advances the resource.
					if(requesttypeonly) {
						xintarray=xdumap.popAt(xdumap.getCurrentDataPointerCount());
					} else {			
						xintarray=xdumap.pop();
					}
					datafieldpointer=xintarray[0];
					try {
						// Uses the handler saved by executeMappings, so this works only during a
						// mapping run.
						obj=r_datahandler.getPrimitiveWrapperObjectForId(datafieldpointer);
						returnvalue=obj;
					} catch(ExceptionDataUnitHandler e) {
						logging.Log(3,0,"JCCORE",181,222,411,"EDI construct: get map resource","ERROR:ExceptionDataUnitHandler getting primitive wrapper (Case A):"+e.getMessage(),e);
						returnvalue=null;
					}
					if(obj==null) {
						logging.Log(3,0,"JCCORE",181,222,411,"EDI construct: get map resource","ERROR:ExceptionDataUnitHandler getting primitive wrapper (Case A) NULL",null);
						returnvalue=null;
					}
				} catch(ExceptionDataUnit ee) {
					// no data pointer available
				}
			}
			logging.Log(7,0,"JCCORE",0,0,411,"EDI construct: get map resource","mapping-resource data for variable "+variablename+":"+returnvalue,null);
		}
		
		return(returnvalue);
	}

	/**
		join the function registry [expression parser].
		@param reg function registry reference
		@param log logging reference
	*/
	public void joinFunctionRegistry(FunctionRegistry reg,Logging log) {
		// register external functions of this instance
		Method[] mymethods=this.getClass().getMethods();
		if(mymethods!=null && mymethods.length>0) {
			for(int j=0;j<mymethods.length;j++) {
				if(mymethods[j].getName().startsWith(REFLECT_PREFIX)) {
					reg.registerFunction(mymethods[j].getName().substring(REFLECT_PREFIX.length()),this.getClass().getName(),true,this,mymethods[j].getName());
				}
			}
		}
	}

	/**
		check if a segment is droppable (function based on 0 values on droppable rows).<br>
		returns false if method did not detect droppable.
		@param pmaps mappings
		@return true if droppable (=do not generate)
	*/
	public boolean isDroppable(AbstractMapping[] pmaps) {
		// Only mappings flagged isKeyFieldDropDefaultSegment take part; with none flagged nothing
		// is dropped.
		boolean returnvalue=false;
		if(pmaps==null || pmaps.length<1) {
			return(returnvalue);
		}
		int dropcount=0;
		int mapcount=0;

		String temps="";
		for(int i=0;i<pmaps.length;i++) {
			if(pmaps[i].isKeyFieldDropDefaultSegment()) {
				mapcount++;
				if(pmaps[i].mapdata==null) {
					dropcount++;
				} else {
					temps=(new String(""+pmaps[i].mapdata)).trim();
					if(temps.length()<1) {
						dropcount++;
					} else {
						// Drop values are null, blank, "0", "0.0" or "0,0"; e.g. flagged values
						// "0" and "" drop the segment, while "0.00" keeps it.
						if(temps.equals("0") || temps.equals("0.0") || temps.equals("0,0")) {
							dropcount++;
						}
					}
				}
			}
		}
		if(mapcount>0 && mapcount==dropcount) {
			// do drop segment (logically)
			logging.Log(7,0,"JCCORE",0,0,408,"EDI construct: map segment","Logically dropping segment "+r_mitem.getSegment().getName()+" ;mapcount="+mapcount,null);
			return(true);
		} else {
			return(returnvalue);
		}
	}

	/**
		lookup method
		@param lv LookupValue
		@param keyvalue key value
		@return the looked up value
		@throws IOException lookup failed (missing parameters, table not loadable or value not found)
	*/
private Object doConvert(LookupValue lv,Object keyvalue) throws IOException {
	Object returnvalue=new String("");
	ConversionTable xtable=null;
	String xname="";
	Object obj=null;
	Vector vvv=null;
	DbDefDatabase dbdefdb=null;
	boolean convtablewaspresent=false;
	int tempi=0;

	// Every failure is reported as IOException so callers can apply the lookup's fallback rules.
	if(lv==null||lv.getConversionTable()==null || lv.getConversionTable().trim().length()<1) {
		throw(new IOException("EdiCOnstruct.doConvert: ERROR: Lookup failed; missing parameter: conversiontablename "));
	}
	xname=lv.getConversionTable().trim();
	// Tables are cached per run by name, so each is fetched through cmd only once.
	obj=conversiontables.get(xname);
	if(obj==null) {
		// get new conversiontable
		if(cmd==null) {
			throw(new IOException("EdiConstruct.doConvert: ERROR: Lookup failed; missing parameter (objectgetter)"));
		}
		Vector objectnames=new Vector(1);
		objectnames.addElement(xname);
		ObjectInfo rp=new ObjectInfo(ConversionTable.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);
		vvv=cmd.getDBObjects(jobrunprms.jobdaemon,objectnames,rp,jobrunprms.session,9,"EdiConstruct",false);
		// The fetch must return exactly one non-null object.
		if(vvv==null || vvv.size()!=1 || vvv.elementAt(0)==null) {
			throw(new IOException("EdiConstruct.doConvert: ERROR: Lookup failed; ConversionTable not found: "+xname));
		}
		obj=vvv.elementAt(0);
		xtable=(ConversionTable)obj;
		conversiontables.put(xname,xtable);
	} else {
		convtablewaspresent=true;
		xtable=(ConversionTable)obj;
	}

	// Database-backed tables also need their database definition, cached in dbdefs and attached on
	// every call.
	if(xtable.useRDBMS()) {
		xname=xtable.getRDBMS();
		if(xname==null || xname.trim().length()<1) {
			throw(new IOException("EdiCOnstruct.doConvert: ERROR: Lookup failed; missing parameter: dbdefname in conversiontable:"+xtable.getName()));
		}
		obj=dbdefs.get(xname);
		if(obj==null) {
			if(cmd==null) {
				throw(new IOException("EdiCOnstruct.doConvert: ERROR: Lookup failed; missing parameter (objectgetter)"));
			}
			Vector objectnames=new Vector(1);
			objectnames.addElement(xname);
			ObjectInfo rp=new ObjectInfo(DbDef.class,jobrunprms.datasetname,"",jobrunprms.dbdaemonbindurl);
			vvv=cmd.getDBObjects(jobrunprms.jobdaemon,objectnames,rp,jobrunprms.session,9,"EdiConstruct",false);
			if(vvv==null || vvv.size()!=1 || vvv.elementAt(0)==null) {
				throw(new IOException("EdiCOnstruct.doConvert: ERROR:-605 Lookup failed; dbdef not found: "+xname));
			}
			obj=vvv.elementAt(0);
			
			dbdefdb=(DbDefDatabase)obj;
			dbdefs.put(xname,dbdefdb);
			obj=dbdefdb;
		} else {
			dbdefdb=(DbDefDatabase)obj;
		}
		xtable.setDbDefDatabase(dbdefdb);
	}

	// check the filename substitutions
	String tmpname=xtable.getMRTFileName();
	// A file name containing % is run through the job runner's keyword substitution and stored
	// back into the cached table.
	if(tmpname!=null && tmpname.trim().length()>0 && tmpname.indexOf("%")>=0 && jobrunprms.jcjob!=null) {
		// substitute via jobrunner
		tmpname=jobrunner.substituteKeywords(tmpname,0);
		xtable.setMRTFileName(tmpname);
	}
	
	// Loading is called on every lookup, cached tables included; a non-zero result fails the
	// lookup.
	tempi=xtable.loadConversionTable(logging,false,tmpname);
	if(tempi!=0) {
		throw(new IOException("EdiCOnstruct.doConvert: ERROR: Lookup failed: cannot load conversiontable:error="+tempi));
	}

	// The key is stringified; a null result means not found.
	returnvalue=xtable.lookupValue((new String(""+keyvalue)));
	if(returnvalue==null) {
		throw(new IOException("EdiCOnstruct.doConvert: Lookup failed; value not found: "+keyvalue+", in conversiontable:"+xtable.getName()));
	}

	return(returnvalue);
}

	public Object getExternalVariable(String name,Logging log) {
		Object returnvalue=null;
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","ExpressionParser wants variable:"+name,null);
		// Entry point for the parser's variable lookups; it always uses popping reads for mr.*
		// names.
		returnvalue=getVariable(name,false);
		return(returnvalue);
	}

	// NOTE FOR NEW FUNCTION: due to registry: all names should start with EXT_ (followed by method-name) 

	/**
		get variable (as string) that was stored before.<br>
		if the value cannot be converted to a string, then null is returned.
	*/
	public String EXT_getvar(String vname) {
		String returnvalue=null;
		// Lower-cased before the lookup; the result is null when it has no string form.
		String s=vname.trim().toLowerCase();
		Object tempobj=null;

		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Trying to get variable:"+vname,null);

		tempobj=this.getVariable(s,false);

		if(tempobj==null) {
			return(null);
		}
	
		try {
			returnvalue=ExpressionParser.getWrapperValueAsString(tempobj);
		} catch(java.lang.IllegalArgumentException ee) {
			// wrong datatype
			return(null);
		}

		return(returnvalue);
	}

	public Object EXT_getvariant(String vname)  throws java.lang.IllegalArgumentException {
		String returnvalue=null;
		String s=vname.trim().toLowerCase();
		Object tempobj=null;

		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Trying to get variable (variant):"+vname,null);

		// Returns the stored object without conversion.
		tempobj=this.getVariable(s,false);

		if(tempobj==null) {
			return(null);
		}
		
		return(tempobj);
	}


	public void EXT_storevariant(String vname,Object value) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Storing variable (variant):"+vname+", value="+value,null);
		// The store functions differ only in their parameter types for the parser; all store
		// through storeVariable under the trimmed, lower-cased name.
		this.storeVariable(vname,value);
	}

	public void EXT_store(String vname,String value) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Storing variable:"+vname+", value="+value,null);
		this.storeVariable(vname,value);
	}

	public void EXT_storeint(String vname,Number value) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Storing variable:"+vname+", value="+value.toString(),null);
		this.storeVariable(vname,value);
	}

	public void EXT_storelong(String vname,Number value) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Storing variable:"+vname+", value="+value.toString(),null);
		this.storeVariable(vname,value);
	}

	public void EXT_storefloat(String vname,Number value) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Storing variable:"+vname+", value="+value.toString(),null);
		this.storeVariable(vname,value);
	}

	public void EXT_storebool(String vname,Boolean value) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Storing variable:"+vname+", value="+value.toString(),null);
		this.storeVariable(vname,value);
	}

	public Integer EXT_runcommand(String command,String args,Boolean waitfor) {
		Integer returnvalue=null;
		// Command and arguments are joined with one space; the integer FileTools returns is passed
		// back unchanged.
		String c=command+" "+args;

		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Launching external command:"+c,null);
		int i=FileTools.runExternalCommand(c,waitfor.booleanValue(),true);
		returnvalue=new Integer(i);
		return(returnvalue);
	}

	public void EXT_log(String message) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods",message,null);
	}

	public Integer EXT_hash(String value) {
		Integer returnvalue=null;
		// Null gives 0, otherwise String.hashCode, e.g. "a" gives 97.
		if(value==null) {
			return(new Integer(0));
		}
		returnvalue=new Integer(value.hashCode());
		return(returnvalue);
	}

	/**
		replace string-like within string.<br>
		returns null when one parameter is null.
		@param source source string to search within
		@param replacethis search string to search for
		@param replaceby search string to replace with when search was found
		@return replaced string
	*/
	public String EXT_stringreplace(String source,String replacethis,String replaceby) {
		String returnvalue=null;
		// Any null argument gives null instead of delegating.
		if(source==null || replacethis==null || replaceby==null) {
			return(returnvalue);
		}
		return(StringTools.StringReplace(source,replacethis,replaceby));
	}

	public String EXT_stringfilter(String source,String filter) {
		String returnvalue=null;
		if(source==null || filter==null) {
			return(returnvalue);
		}
		return(StringTools.StringFilter(source,filter));
	}

	public String EXT_stringpad(String source,String padchar,Number totallength,Number padleftorpadright) {
		String returnvalue=null;
		int totlength=totallength.intValue();
		int leftright=padleftorpadright.intValue();

		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Padding String:"+source,null);
		
		// Lengths below 1 and modes other than 1 (pad left) or 2 (pad right) return the source
		// unchanged.
		if(totlength<1) {
			return(source);
		}
		if(leftright==1) {
			return(StringTools.padLeft(source,padchar,totlength));
		} else if(leftright==2) {
			return(StringTools.padRight(source,padchar,totlength));
		} else {
			return(source);
		}
	}

	/**
		set error (conditional mapping).
		@param errormessage error message
		@param stopimmediately stop now immediate
	*/
	public void EXT_seterror(String errormessage,Boolean stopimmediately) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","setting USER ERROR:"+errormessage,null);
		// Null or true sets -78, which makes handleMapping return STOP_MAPPING_IMMEDIATELY; false
		// sets -669, an error the mapping rules may let pass.
		if(stopimmediately==null || stopimmediately.booleanValue()) {
			temperror=-78;
		} else {
			temperror=-669;
		}
	}

	/**
		get a token in string
		@param p_data source data
		@param p_delimiter delimiter
		@param p_tokencount the token-count to find and extract
		@return token
	*/
	public String EXT_gettoken(String p_data,String p_delimiter,Number p_tokencount) {
		String s="";
		// Token number and delimiter are passed unchanged to StringTools.gettoken.
		s=StringTools.gettoken(p_data,p_delimiter,p_tokencount.intValue());
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Found token:"+s,null);
		return(s);
	}

	public void EXT_clearvar(Number i) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Clearing user variables !",null);
		// The argument is ignored; the table is replaced only if it already exists.
		if(uservariables!=null) {
			uservariables=new Hashtable(20);
		}
	}

	public void EXT_forcedecimalzero(Number i) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Forcing decimal zero:"+i,null);
		// Only 1 turns it on; any other number turns it off for the fields written afterwards.
		if(i.intValue()==1) {
			trans_force_decimalzero=true;
		} else {
			trans_force_decimalzero=false;
		}
	}

	public String EXT_convert(String conversiontablename,String lookupvalue,String defaultvalue,Number p_actiontype) {
		String returnvalue="";

		// action 1: error
		// action 2: return input
		// action 3: return default value

		int actiontype=p_actiontype.intValue();
		
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Convert:"+conversiontablename+","+lookupvalue+","+defaultvalue+","+p_actiontype.intValue(),null);

		LookupValue lv=new LookupValue();
		lv.setConversionTable(conversiontablename);
		lv.setDefaultValueWhenConvertFails("");
		lv.generateErrorWhenConvertFails(true);
		lv.setToInputWhenConvertFails(false);

		// Action 2 falls back to the input, 3 to the default value, and 1 or any other value
		// raises an error.
		switch(actiontype) {
			case 2:
				lv.generateErrorWhenConvertFails(false);
				lv.setToInputWhenConvertFails(true);
				break;
			case 3:
				lv.generateErrorWhenConvertFails(false);
				lv.setToInputWhenConvertFails(false);
				lv.setDefaultValueWhenConvertFails(defaultvalue);
				break;
		}

		Object xxobj=null;
		try {
			xxobj=doConvert(lv,lookupvalue);
		} catch(java.io.IOException e) {
			logging.Log(3,0,"JCCORE",181,1,412,"EDI construct: Expressable methods"," ERROR: LookupValue : "+e.getMessage(),e);
			// Error mode returns "" and sets -671, which a map expression reports as -669.
			if(lv.generateErrorWhenConvertFails()) {
				logging.Log(3,0,"JCCORE",181,652,412,"EDI construct: Expressable methods"," ERROR: LookupValue not found: "+lookupvalue,null);
				returnvalue="";
				temperror=-671;
				return(returnvalue);
			}
			if(lv.isSetToInputWhenConvertFails()) {
				xxobj=lookupvalue;
			} else {
				xxobj=""+lv.getDefaultValueWhenConvertFails();
			}
		}

		returnvalue=""+xxobj;
		
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Convert done:"+returnvalue,null);
		return(returnvalue);
	}

	public void EXT_setaudit(String fieldname,String value) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Setting audit field "+fieldname+" to:"+value,null);
		// Blank field names, null values and no audit record are ignored.
		if(fieldname==null || fieldname.trim().equals("") || value==null) {
			return;
		}
		if(auditrecord==null) {
			return;
		}
		
		// The database is written first, then the in-memory record; any exception is logged and
		// swallowed.
		try {
			// first write to DB
			JCJobRunner.setAuditValue(cmd,new Integer(auditrecord.getAuditno()),fieldname,value);
			// second store in auditrecord
			AuditRecord.setAttribute(auditrecord,fieldname,value);
		} catch(Exception e) {
			logging.Log(3,0,"JCCORE",103,180,412,"EDI construct: Expressable methods","ERROR setting auditrecord value:"+auditrecord.getName()+":"+e.getClass().getName()+":"+e.getMessage(),null);
		}

		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","audit field set",null);
	}

	public void EXT_appendtext(String filename,String value) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Append text to file:"+filename,null);
		if(filename==null || filename.trim().equals("") || value==null) {
			return;
		}
		String lineterminator=new String(StringTools.getLineTerminator());
		// The value is appended with the platform line terminator; the append result is only
		// logged.
		String temps=value+lineterminator;
		boolean tempb=FileTools.appendBytesToFile(filename,temps.getBytes());
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Append text done:"+tempb,null);
	}

	/**
		http function
		@param url url
		@param username username or null
		@param password password or null
		@return fetched content, or "ERROR_1" (fetch failed) / "ERROR_2" (no url)
	*/
	public String EXT_httpurl(String url,String username,String password) {
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","Launching http url:"+url,null);
		// Blank URLs return "ERROR_2"; fetch exceptions are swallowed, and a null result gives
		// "ERROR_1".
		if(url==null || url.trim().equals("")) {
			return("ERROR_2");
		}
		String temps=null;
		
		try {
			temps=SimpleHttp.fetchURLAsString(url,username,password);
		} catch(Exception e) {
		}

		if(temps==null) {
			logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","url launch error:",null);
			return("ERROR_1");
		}
		logging.Log(7,0,"JCCORE",0,0,412,"EDI construct: Expressable methods","url launch done:"+temps.length(),null);
		return(temps);
	}

	/**
		get version
		@return version string
	*/
	public String getVersion() {
		return(VERSION);
	}

	/**
		main for testing purposes.
	*/
	public static void main(String[] args) {
		EdiConstruct edicons=new EdiConstruct();
		// EDIFACT standard with lower-case letters and comma added to the allowed characters and
		// comma as the decimal point.
		EdiStandard standard=new EdiStandard("EDIFACT");
			standard.setCharacterset(new EdiCharacterSet(standard.getCharacterset().getAllowableCharacters()+"abcdefghijklmnopqrstuvwxyz,"));
			standard.setDecimalpoint(",");

		// stream writer
		try {
			FileOutputStream fstream=null;
			// The output file name includes the current millisecond count, so each run writes a
			// new file.
			fstream=new FileOutputStream("cons."+System.currentTimeMillis()+".txt");
			edicons.setOutputStream(fstream);
		} catch(Exception e) {
			e.printStackTrace();
			return;
		}
		Logging l=new Logging();
		DbDef xdef=null;

		String filename="c:\\temp\\00000007.mrt";

		edicons.setLogging(l);
		edicons.setAuditRecord(new AuditRecord());
		edicons.setEdiStandard(standard);
		edicons.setDbDef(xdef);
		edicons.setDbDefInterface(xdef);

		EdiMessageStructure mstruc=null;
			mstruc.composites=null;
			mstruc.segments=null;
			mstruc.simples=null;
		
		edicons.setMessageStructure(mstruc);
		
		// Reads an MRT file through a SimpleDataUnitHandler with no preprocessor, then runs the
		// whole conversion.
		MRTFileReader reader=new MRTFileReader();
		
		SimpleDataUnitHandler handler=new SimpleDataUnitHandler();

		reader.setDbDef(xdef);
		reader.setLogging(l);
		reader.setInputFileName(filename);
		edicons.setDataUnitReaderInterface(reader);
		edicons.setDataUnitHandlerInterface(handler);
		edicons.setDataUnitPreProcessorInterface(null);
	
		edicons.run();
	}
}
