package be.obvovik.jc.core;
import be.obvovik.datalayer.NoTransactionInProgressException;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

public class RunnerCmdDOMMapper implements RunnerCmdInterface, LiaisonCallingProgram
{

	private transient Hashtable mapset_table = null;
	// debug logging
	private transient Logging logging = null;

	// current edi message structure for mapping
	private transient EdiMessageStructure in_mstruc = null;
	// available EDI standards
	private transient EdiStandard[] available_standards = null;
	// tracedir
	private transient String dir_trace = null;
	// current audit
	private transient AuditRecord xcurrentrecord = null;

	// current dommapping
	private transient DOMMappingSet xcurrentdommapset = null;
	// the DOMMapping command object
	private transient CmdDOMMapper cmd=null;
	// jobrun properties
	private transient JobRunPrms jobrunprms = null;
	// tracefile1
	private transient String tracefile1 = "";
	// boolean useful to decide if we have to use the originating session
	private transient boolean firstmaprun = true;
	// filesize to put in customvalue 3
	private transient String dommapresult_filesize = "";
	// the mappingid
	private transient int currentmappingid = -1;


	/**
	 * Inner class enabling to keep track of starting index close to the mappingset
	 * */
	private class DOMMappingTracker
	{
		public int startIndex = 1;
	}


	private int runMapping(String mapsetname, boolean realaudit,
			Vector mappings)
	{
		int returnvalue = 0;

		logging.Log(7, 0, "JCCORE", 0, 0, 248,
				"CMD dommapper: run mapping", "Running DomMapping for audit:"
						+ xcurrentrecord.getName() + ",mapping:" + mapsetname
						+ "...", null);
		// start a transaction here
		ObjectInfo[] objecttypes = new ObjectInfo[2];
		objecttypes[0] = new ObjectInfo(AuditRecord.class,
				jobrunprms.datasetname, "");
		objecttypes[1] = new ObjectInfo(MessageRecord.class,
				jobrunprms.datasetname, "");
		AuditRecord xrec = null;
		// We only have to take the transaction out-of-the mapping session when not firstmaprun
		// otherwise we try to takeover the transaction of the originating session
		if(!firstmaprun && realaudit)
		{
			try
			{
				jobrunprms.session.starttransaction(objecttypes);
			}
			catch (Exception e)
			{
				logging.Log(3, 0, "JCCORE", 109, 228, 248,
						"CMD dommapper: run mapping",
						"Error start transaction for audit:"
								+ xcurrentrecord.getAuditno()
								+ " ,because of exception:" + e.getMessage(), null);
				// fail the job immediately
				return -67;
			}
			// pick our current audit record - with lock - from the database
			try
			{
				// The locked copy replaces xcurrentrecord below, so all later status and value
				// updates start from the database state instead of the in-memory record of the
				// previous run.
				xrec = JCJobRunner.getAuditWithLock(xcurrentrecord.getAuditno(),
					jobrunprms.datasetname,jobrunprms.session);
			}
			catch (Exception e)
			{
				logging.Log(
							7, 0, "JCCORE", 0, 0, 248, "CMD dommapper: run mapping",
							"skipping audit (could not re-lock) " + xcurrentrecord.getAuditno()+ " ,because of exception:" + e.getMessage(),
							null);
				// end the current transaction
				try
				{
					jobrunprms.session.stoptransaction(true);
				}
				catch (NoTransactionInProgressException ex)
				{
					// this is OK, we skip this audit
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
				}
				// A failure to re-lock is treated as a skip, not a job failure: the transaction is
				// closed and 0 is returned so the caller goes on with the next audit.
				return 0;
			}
			// A null record without an exception also means the audit cannot be processed now; it
			// is skipped the same way with result 0.
			if (xrec == null)
			{
				// we may skip this one
				logging.Log(
							7, 0, "JCCORE", 0, 0, 248, "CMD dommapper: run mapping",
							"skipping audit " + xcurrentrecord.getAuditno(),
							null);
				// end the current transaction
				try
				{
					jobrunprms.session.stoptransaction(true);
				}
				catch (NoTransactionInProgressException ex)
				{
					// this is OK
				}
				catch(Exception e1)
				{
					e1.printStackTrace();
				}
				return 0;
			}
			// take current auditrecord
			xcurrentrecord = xrec;
		}
		// the first mapping run keeps the transaction of the originating session

		firstmaprun = false;
		// initialize the hashtable of new values for custom fields
		cmd.newauditvalues = new Hashtable(1);
		boolean isStatusUpdateAllowed = cmd.getUpdateStatus();

		// -1 means no status was computed; the status field is then left unset even when status
		// updates are allowed.
		int resultstatus = -1;
		int statusreturnvalue = 0;

		try
		{
			// get the dommappingset from the table with mappingsets
			{
				Object obj = mapset_table.get(mapsetname);
				if (obj == null)
				{
					// not OK
					if (returnvalue == 0)
						returnvalue = -93;
					logging
							.Log(
									3,
									0,
									"JCCORE",
									109,
									203,
									240,
									"CMD dommapper: runnow",
									"ERROR:Cannot find dynamic mapset:"
											+ mapsetname + " for audit "
											+ xcurrentrecord.getAuditno(),
									null);
				}

				// When the mapset is missing, obj is null and returnvalue is already -93, so
				// mapset is never dereferenced below; the post-processing and audit update still
				// run for this audit.
				DOMMappingSet mapset = (DOMMappingSet) obj;

				// step 2: now execute the mappings
				// based on input type select correct method
				if (returnvalue == 0)
				{
					dommapresult_filesize = "";
					int tempi = mapset.getInputContentType();
					// update current mapset field
					xcurrentdommapset = mapset;
					// initialize the tracker object
					DOMMappingTracker tracker = new DOMMappingTracker();

					switch (tempi)
					{
						// The content type of the mapset input chooses the runner; any other value
						// leaves returnvalue at 0 and only the post-processing below runs.
						case 28000:
							returnvalue = run_edi2XXX(xcurrentrecord, mapset,mappings,tracker);
							break;
						case 28001:
							returnvalue = run_mrt2XXX(xcurrentrecord, mapset,mappings,tracker);
							break;
						case 28005:
							returnvalue = run_xml2XXX(xcurrentrecord, mapset,mappings,tracker);
							break;
						default:
							// cant occur
							break;
					}
				}
				// step 3: post Processing
				// after current records have been built
				// retrieve current status from the current version of the
				// record,
				long transDate = StringTools.dateToLong(new Date());
				
				// These audit values are written whatever the mapping result, so a failed mapping
				// still records its trace file, dates and the file size or fault text.
				try
				{
					// Add traceid2,value to the auditrecord :
					JCJobRunner.setAuditValue(cmd, 
							new Integer(xcurrentrecord.getAuditno()),"traceid2",tracefile1
					);
					// constransdate
					JCJobRunner.setAuditValue(cmd, 
							new Integer(xcurrentrecord.getAuditno()),"constransdate",transDate+""
					);
					// modification date
					JCJobRunner.setAuditValue(cmd, 
							new Integer(xcurrentrecord.getAuditno()),"modificationdate",transDate+""
					);
					// update customkeyvalue3 with filelength information or mapfault
					JCJobRunner.setAuditValue(cmd, 
							new Integer(xcurrentrecord.getAuditno()),"customkeyvalue3",dommapresult_filesize
					);
			
					if (isStatusUpdateAllowed)
					{
						// OK
						try
						{
							// xcurrentrecord has been updated by all sub-runners in memory
							if (returnvalue == 0)	resultstatus = getOKStatus(xcurrentrecord.getStatus());
							else resultstatus = getErrorStatus(xcurrentrecord.getStatus());
						}
						catch (Exception e)
						{
							logging.Log(3,
									0, "JCCORE", 109, 9, 248,
									"CMD dommapper: run mapping",
									"Incorrect property 'error_status / ok_status' provided: "
											+ e.getMessage(), e);
							statusreturnvalue = -99;
						}
						// set status for this audit
						if (resultstatus!=-1)JCJobRunner.setAuditValue(cmd, 
								new Integer(xcurrentrecord.getAuditno()),"status",resultstatus+""
						);
						// A status problem only becomes the result when the mapping itself
						// succeeded; an earlier mapping error code always wins.
						if (returnvalue == 0)
							returnvalue = statusreturnvalue;
					}
					else
					{
						// we have to remove all traces of the new status field
						JCJobRunner.removeAuditValue(cmd, 
								new Integer(xcurrentrecord.getAuditno()),"status");						
					}
				}
				catch (Exception e)
				{
					logging.Log(3,
							0, "JCCORE", 109, 9, 248,
							"CMD dommapper: run mapping",
							"Cannot update auditrecord: " + e.getMessage(), e);
					// This code is set but not copied into returnvalue, so a failure to write
					// audit values here does not change the result of this method.
					statusreturnvalue = -99;
				}
				// step 4 : now update all completed auditrecords in the
				// database
				// this audit has to be updated now ,in case we are a real audit
				// (so no mapping action)
				if (realaudit)
				{
					int updateResult = updateAudits();
					if (updateResult != 0)
					{
						logging.Log(3,
								0, "JCCORE", 109, 211, 240,
								"CMD dommapper: runnow",
								"ERROR updating audit:" + updateResult, null);
						// The update error replaces the result only if nothing failed before,
						// keeping the first error code.
						if (returnvalue == 0)
							returnvalue = -75;
					}
				}
			} // mapset
		}
		finally
		{
			// commit DBInterface transaction
			try
			{
				// The transaction is committed for every real audit, also on the first run where
				// it belongs to the originating session; returning -67 from the finally block
				// overrides any earlier return or exception.
				if (realaudit)
				{
					jobrunprms.session.stoptransaction(true);
					
				}
			}
			catch (Exception e)
			{
				logging.Log(3, 0, "JCCORE", 109, 228, 248,
						"CMD dommapper: run mapping",
						"Error commit transaction for audit:"
								+ xcurrentrecord.getAuditno()
								+ " ,because of exception:" + e.getMessage(), null);
				// fail the job immediately
				return -67;
			}
		}
		logging.Log(7, 0, "JCCORE", 0, 0, 248, "CMD dommapper: run mapping",
				"finished dommapping for audit:" + xcurrentrecord.getName()
						+ ":" + returnvalue, null);
		return returnvalue;
	}

	// ***************************************************
	// *                    run_edi2xxx                  *
	// ***************************************************
	private int run_edi2XXX(AuditRecord p_audit, DOMMappingSet mapset,Vector mappings,DOMMappingTracker tracker)
	{
		int returnvalue = 0;
		boolean inParamsOk = false;
		int tempi = 0;
		DOMMapping[] dommaps = null;
		DOMMapping currentmap = null;
		DomEngine domengine = new DomEngine();

		// main method for processing EDI documents
		// the output can be mrt,edi or xml format
		// all these possible outputs are bundled in a dommappingset

		// first gather all in__edi configuration parameters from the
		// dommapset
		inParamsOk = get_EDI_IN_Parameters(mapset);
		if (!inParamsOk)
		{
			returnvalue = -99;
			logging.Log(
						3, 0, "JCCORE", 109, 9, 249,
						"CMD dommapper: EDI2XXX",
						"ERROR could not get all EDI input parameters !", null);
			return returnvalue;
		}
		// get input file
		// extract extra parameters from misc4
		// this will be important later to retrieve input encoding
		Hashtable extraParams = StringTools.getPairs(mapset.get__in_edi_misc4(), ";", "=");
		// The extra parameters from misc4 are passed on because they can affect which file is
		// taken and carry the input encoding set below.
		String inputfilename = getAuditFile(p_audit, 28000,extraParams);
		// checkfilelength 0 = bad
		boolean sizeOk = checkInputFileSize(inputfilename, mapset
				.get_in_edi_maxinputsize());
		if (!sizeOk)
		{
			returnvalue = -65;
			logging.Log(
						3, 0, "JCCORE", 109, 212, 249,
						"CMD dommapper: EDI2XXX",
						"ERROR inputfile too big for domengine or is empty or does not exist: "
								+ inputfilename, null);
			return returnvalue;
		}

		// step 1 : create common edienvironment
		String input_domflush_filename = "";
		EdiEnvironment edienv = null;
		Document inputdoc = null;
		edienv = new EdiEnvironment();
		// check switch for checking functional message groups in
		// EDI to DOM converter
		edienv.setCheckFunctionalMsgGroups(cmd.getCheckFunctionalMsgGroups());
		edienv.setEdiStandards(available_standards);
		edienv.setEdiMessageStructure(in_mstruc);
		// check input syntax ?
		edienv.setCheckEdiChars(mapset.get_in_edi_checkedichars());
		// set BOMTAG option
		edienv.setBOMTag(mapset.get_in_edi_BOMTAG());
		// set EOMTAG option
		edienv.setEOMTag(mapset.get_in_edi_EOMTAG());
		// tells how the cdata tags must be loaded.
		// true : get cdatasection
		// false : simply create text node
		edienv.setWriteTextAsCdata(mapset.get_transform_createcdatadom());
		// add edi mapping rule attributes
		edienv.setEdiMappingRules(new EdiMappingRules());
		// Setting characters to be filtered out from the inputstream
		byte[] filterBytes = RunnerCmdDOMMapper.stringbytes2Bytes(mapset.get_filter_chars());
		if (filterBytes != null)
			edienv.setFilterBytes(filterBytes);
		// setting encoding version
		// get this encoding from the input parameters
		if (extraParams != null && extraParams.containsKey("encoding"))
			edienv.setEncoding((String) extraParams.get("encoding"));
		Vector v_streams = new Vector();
		FileInputStream edi_in = null;
		FileOutputStream edisegmentstream = null;
		FileOutputStream in_domflushstream = null;
		PrintWriter debugprintwriter = null;
		// EDI->DOM,DOM->output
		try
		{
			// set segment printwriter
			if (cmd.getLogLevel() > 3)
			{
				// segment log file is written to the tracedir
				String traceName = dir_trace
							+ StringTools.padLeft(p_audit.getName(), "0", 8)
							+ ".edi.txt";
				edisegmentstream = new FileOutputStream(traceName);
				// Every opened stream is added to v_streams so closeStreams can release it on any
				// early return or exception.
				v_streams.addElement(edisegmentstream);
				debugprintwriter = new PrintWriter(edisegmentstream);
			}
			edi_in = new FileInputStream(inputfilename);
			v_streams.addElement(edi_in);
			logging.Log(7, 0, "JCCORE", 0, 0, 249, "CMD dommapper: EDI2XXX",
					"Edi2Dom:" + p_audit.getName(), null);
			// edi - dom
			inputdoc = domengine.convertEdi2Dom(edi_in, edienv, debugprintwriter);
			edi_in.close();
			logging.Log(7, 0, "JCCORE", 0, 0, 249, "CMD dommapper: EDI2XXX",
					"Edi2Dom OK:" + getStats("edi2dom2", domengine), null);
			if (edisegmentstream != null)
				edisegmentstream.close();
			// write dom intermediate file
			if (mapset.get_transform_flushinputdom2xml())
			{
				// The DOM dump sits next to the input, e.g. "in.edi" gives "in.edi.xml".
				input_domflush_filename = inputfilename + ".xml";
				in_domflushstream = new FileOutputStream(
						input_domflush_filename);
				v_streams.addElement(in_domflushstream);
				DomEngine.dumpDom(inputdoc, in_domflushstream, null, null,
						2
				);
				in_domflushstream.close();
			}
			// now execute the mappings of the set
			dommaps = mapset.get_dommaps();
			// there must be mappings in the set
			if (dommaps == null || dommaps.length < 1)
			{
				returnvalue = -99;
				closeStreams(v_streams);
				logging
						.Log(
								3,
								0,
								"JCCORE",
								109,
								9,
								249,
								"CMD dommapper: EDI2XXX",
								"ERROR converting audit:"
										+ p_audit.getName()
										+ ": DOMMappingSet has no maps:"
										+ mapset.getName(), null);
				return returnvalue;
			}

			// reinitialize the outputStartIndex, based on the outputStartIndex in the extra parameters
			int startIndex = tracker.startIndex;
			// outputStartIndex from misc4 overrides the running index of the tracker; a value that
			// does not parse keeps the current index and only logs a warning.
			if(extraParams.get("outputStartIndex") != null){
				try{
					startIndex = Integer.parseInt((String) extraParams.get("outputStartIndex"));
					tracker.startIndex = startIndex;
				}catch (Exception e) {
					// The startindex cannot be parsed, we use the current value and log a warning
					logging.Log(4, 0, "JCCORE", 109, 9, 249,
							"CMD dommapper: EDI2XXX", "the parameter outputStartIndex is not a numeric value", null );
				}
			}

			// The tracker index rises once per map, also for skipped maps, so output numbering
			// stays tied to the position of the map in the set.
			for (int i = 0; i < dommaps.length; i++)
			{
				// update tracker startIndex
				tracker.startIndex++;
				// update mappingid
				currentmappingid = i;
				currentmap = dommaps[i];
				// skip this mapping unless it was mentioned
				// specifically in the mappings of the command
				if( mappings != null &&	!mappings.contains(currentmap.get__name())) {
					logging.Log(
							7,
							0,
							"JCCORE",
							0,
							0,
							240,
							"CMD dommapper: runnow",
							"DOMMapper: skipping " + mapset.get__name() + "." + 
							currentmap.get__name() + ": not allowed.",
							null);
				}
				else if (!currentmap.getEnabled()) 
				{
					logging.Log(
							7,
							0,
							"JCCORE",
							0,
							0,
							240,
							"CMD dommapper: runnow",
							"DOMMapper: skipping " + mapset.get__name() + "." + 
							currentmap.get__name() + ": disabled.",
							null);
				}
				else{
					
					// A stylesheet name shorter than 2 characters after trimming counts as
					// missing; this marks the result as failed but the loop goes on with the next
					// map.
					if (	(  currentmap.get_transform_xslfilename()  ==  null ) ||
							(  currentmap.get_transform_xslfilename().trim().length()  <   2)
					)  
					{
						if (returnvalue == 0)
							returnvalue = -99;
								logging.Log(3,0, "JCCORE", 109, 9, 249,
								"CMD dommapper: EDI2XXX","ERROR: no stylesheet for dommapping:" + mapset.getName()
								+ ":" + currentmap.getName(), null);
					}
					else {	
						tempi = 0;
						switch (currentmap.get_output_contenttype())
						{
							case 28000:
								// Each output gets sequence number startIndex + i and position i +
								// 1; with startIndex 5 the third map writes sequence 7 as map 3.
								tempi = doc2EDI(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							case 28001:
								tempi = doc2MRT(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							case 28005:
								tempi = doc2XML(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							default:
								break;
						}
		
						// The first output failure ends the loop, so later maps of the set are not
						// run; its code becomes the result only if none was set before.
						if (tempi != 0)
						{
							if (returnvalue == 0)
								returnvalue = tempi;
							logging.Log(3,0, "JCCORE", 109, 200, 249,
									"CMD dommapper: EDI2XXX", "ERROR writing output:"
											+ p_audit.getName() + ":"
											+ mapset.getName() + ":"
											+ currentmap.getName() + ":" + tempi, null);
							break;
						}
					}
				}
			} // more maps for current mapset
		}
		catch (Exception e)
		{
			// Any exception during conversion or output fails the whole mapset with -70 after all
			// streams are closed.
			e.printStackTrace();
			closeStreams(v_streams);
			returnvalue = -70;
			logging.Log(3, 0,
					"JCCORE", 109, 200, 249, "CMD dommapper: EDI2XXX",
					"ERROR converting audit:" + p_audit.getName() + ":"
							+ e.getClass().getName() + ":" + e.getMessage(), e);
			return returnvalue;
		}
		closeStreams(v_streams);
		return returnvalue;
	}


	// ***************************************************
	// *                    run_xml2xxx                  *
	// ***************************************************
	private int run_xml2XXX(AuditRecord p_audit, DOMMappingSet mapset,Vector mappings,DOMMappingTracker tracker)
	{
		int returnvalue = 0;
		boolean inParamsOk = false;
		int tempi = 0;
		DOMMapping[] dommaps = null;
		DOMMapping currentmap = null;
		// inputdocs are loaded in the method
		DomEngine domengine = new DomEngine();
		// first gather all in__xml configuration parameters from the
		// dommapset
		inParamsOk = get_XML_IN_Parameters(mapset);
		if (!inParamsOk)
		{
			returnvalue = -99;
			logging
					.Log(
							3,
							0,
							"JCCORE",
							109,
							9,
							250,
							"CMD dommapper: XML2XXX",
							"ERROR could not get all XML input parameters !",
							null);
			return returnvalue;
		}
		// more domengine init
		try
		{
			// Extra engine settings must load before input is read; an error here returns -1800
			// and no stream is opened.
			setDomEngineExtraParams(domengine);
		}
		catch (Exception e)
		{
			returnvalue = -1800;
			logging.Log(3, 0,
					"JCCORE", 109, 9, 250, "CMD dommapper: XML2XXX",
					"ERROR:" + e.getMessage(), null);
			return returnvalue;
		}
		// get input file
		// extract extra parameters from misc4
		Hashtable extraParams = StringTools.getPairs(mapset.get__in_xml_misc4(), ";", "=");

		String inputfilename = getAuditFile(p_audit, 28005,extraParams);
		// checkfilelength 0 = bad
		boolean sizeOk = checkInputFileSize(inputfilename, mapset
				.get_in_xml_maxinputsize());
		if (!sizeOk)
		{
			returnvalue = -65;
			logging.Log(
						3, 0, "JCCORE", 109, 212, 250,
						"CMD dommapper: XML2XXX",
						"ERROR inputfile too big for domengine or is empty or does not exist: "
								+ inputfilename, null);
			return returnvalue;
		}

		Document inputdoc = null;
		FileInputStream xml_in = null;
		Vector v_streams = new Vector();
		// XML->DOM,DOM->output
		try
		{
			xml_in = new FileInputStream(inputfilename);
			v_streams.addElement(xml_in);
			logging.Log(7, 0, "JCCORE", 0, 0, 250, "CMD dommapper: XML2XXX",
					"xml2Dom:" + p_audit.getName(), null);
			// xml - dom
			inputdoc = domengine.convertXml2Dom(xml_in, mapset.get_in_xml_validateschema());
			xml_in.close();
			logging.Log(7, 0, "JCCORE", 0, 0, 250, "CMD dommapper: XML2XXX",
					"xml2Dom OK:" + getStats("xml2dom2", domengine), null);
			dommaps = mapset.get_dommaps();
			// there must be mappings in the set
			if (dommaps == null || dommaps.length < 1)
			{
				returnvalue = -99;
				closeStreams(v_streams);
				logging
						.Log(
								3,
								0,
								"JCCORE",
								109,
								9,
								250,
								"CMD dommapper: XML2XXX",
								"ERROR converting audit:"
										+ p_audit.getName()
										+ ": DOMMappingSet has no maps:"
										+ mapset.getName(), null);
				return returnvalue;
			}

			// reinitialize the outputStartIndex, based on the outputStartIndex in the extra parameters
			int startIndex = tracker.startIndex;
			// Same override rule as for EDI input: a numeric outputStartIndex replaces the tracker
			// index, anything else keeps it.
			if(extraParams.get("outputStartIndex") != null){
				try{
					startIndex = Integer.parseInt((String) extraParams.get("outputStartIndex"));
					tracker.startIndex = startIndex;
				}catch (Exception e) {
					// The outputStartIndex cannot be parsed, we use the current value and log a warning
					logging.Log(4, 0, "JCCORE", 109, 9, 250,
							"CMD dommapper: EDI2XXX", "the parameter startDataSequenceAt is not a numeric value", null );
				}
			}

			// The tracker index rises for each map including skipped ones, so later mapsets of
			// this run continue from here.
			for (int i = 0; i < dommaps.length; i++)
			{
				// update tracker startIndex
				tracker.startIndex++;
				// update current mappingid
				currentmappingid = i;
				currentmap = dommaps[i];	
				
				// skip this mapping unless it was mentioned
				// specifically in the mappings of the command
				if( mappings != null &&	!mappings.contains(currentmap.get__name())) {
					logging.Log(
							7,
							0,
							"JCCORE",
							0,
							0,
							240,
							"CMD dommapper: runnow",
							"DOMMapper: skipping " + mapset.get__name() + "." + 
							currentmap.get__name() + ": not allowed.",
							null);
				}
				else if (!currentmap.getEnabled()) 
				{
					logging.Log(
							7,
							0,
							"JCCORE",
							0,
							0,
							240,
							"CMD dommapper: runnow",
							"DOMMapper: skipping " + mapset.get__name() + "." + 
							currentmap.get__name() + ": disabled.",
							null);
				}
				else{					
					if (	(  currentmap.get_transform_xslfilename()  ==  null ) ||
							(  currentmap.get_transform_xslfilename().trim().length()  <   2)
					)  
					{
						if (returnvalue == 0)
							returnvalue = -99;
								logging.Log(3,0, "JCCORE", 109, 9, 250,
								"CMD dommapper: XML2XXX","ERROR: no stylesheet for dommapping:" + mapset.getName()
								+ ":" + currentmap.getName(), null);
					}
					else {					
						tempi = 0;
						switch (currentmap.get_output_contenttype())
						{
							case 28000:
								tempi = doc2EDI(p_audit, mapset, currentmap,
										inputdoc, startIndex + i,i + 1, startIndex);
								break;
							case 28001:
								tempi = doc2MRT(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							case 28005:
								tempi = doc2XML(p_audit, mapset, currentmap,
										inputdoc, startIndex + i, i + 1, startIndex);
								break;
							default:
								break;
							}
		
							// The first failing output stops the remaining maps; an earlier error
							// code is kept as the result.
							if (tempi != 0)
							{
								if (returnvalue == 0)
									returnvalue = tempi;
								logging.Log(3,0, "JCCORE", 109, 200, 250,
										"CMD dommapper: XML2XXX", "ERROR writing output:"
												+ p_audit.getName() + ":"
												+ mapset.getName() + ":"
												+ currentmap.getName() + ":" + tempi, null);
								break;
							}
					}
				}
			} // more maps for current mapset
		}
		catch (Exception e)
		{
			closeStreams(v_streams);
			returnvalue = -70;
			logging.Log(3, 0,
					"JCCORE", 109, 200, 250, "CMD dommapper: XML2XXX",
					"ERROR converting audit:" + p_audit.getName() + ":"
							+ e.getClass().getName() + ":" + e.getMessage(), e);
			return returnvalue;
		}
		closeStreams(v_streams);
		return returnvalue;
	}
}
