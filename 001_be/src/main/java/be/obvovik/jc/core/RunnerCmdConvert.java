/*
 * Turns audited input data into one EDI file per audit record and writes each record's new status
 * back to the audit store. runCmd opens a per-session trace log, calls convert, then flushes the
 * collected audit values through updateAudits and closes the log. convert first resolves the
 * network, receiver, sender, individual interchange and EDI standard of all input records with
 * getEdiInterchangeObjects, then hands EDI content to convertEDI. For each record, convertEDI
 * loads the mapping set, message structure and database definition named by the interchange into
 * instance fields, and handleConstruct reads those fields to connect an MRT or XML reader and an
 * output file to an EdiConstruct engine. Because logging, cmd, jobrunprms and the mapping objects
 * are instance fields overwritten on each call, runCmd has to run before the other methods.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.dataunit.DataUnitReaderInterface;
import be.obvovik.jc.dataunit.SimpleDataUnitHandler;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//*************************************************************************************************
/**
*  This is the CMD converter class.
*/
//*************************************************************************************************
public class RunnerCmdConvert implements RunnerCmdInterface
//*************************************************************************************************
{
	/**
	 * Version String for the CmdConvert
	 */
	public static final String VERSION = 
		"1.0.005 (24/02/2004)";
	
	private transient Network network = null;
	private transient InterchangeType intchgtype = null;
	private transient InterchangeIndividual intchgindividual = null;
	private transient EdiStandard edistandard = null;
	private transient Vector v_individualinterchanges = null;
	private transient String dir_trace = "";
	private transient String dir_audit_tmp = "";
	private transient String newdir = "";
	/**
	 * Set by convertEDI for the record being converted and read by handleConstruct, together with
	 * maprules, messagestructure and dbdef below; each record overwrites all four before its
	 * construct runs.
	 */
	private transient AbstractMappingSet mapset = null;
	private transient EdiMessageStructure messagestructure = null;
	private transient DbDef dbdef = null;
	private transient String mapsetdirectoryname = "";
	private transient EdiMappingRules maprules = null;
	/**
	 * Trace log for the current run, opened by runCmd; every other method writes through it, so it
	 * must be set before convert is called.
	 */
	private transient Logging logging = null;
	public  transient Hashtable dbdefs = new Hashtable();
	/**
	 * Reset in convert. convertcount grows for each record whose construct returned 0, and
	 * converterrorcount for each failing construct or caught exception. Records skipped earlier
	 * with status 411 (non EDI, undeletable file, missing properties) count in neither.
	 */
	public transient int convertcount = 0;
	public transient int converterrorcount = 0;
	/**
	 * convsummary holds the totals of the latest construct and is null when no construct ran;
	 * totalsummary is recreated in convert and accumulates every non-null convsummary.
	 */
	public transient EdiConversionSummary convsummary = null;
	public transient EdiConversionSummary totalsummary = null;
	/**
	 * New random id per runCmd call, published in jobvars as cmd_sessionid and used to build the
	 * trace file name.
	 */
	private transient long sessionid = 0l;
	/**
	 * Trace file name of this session, also stored in jobvars as cmd_tracefile and written as the
	 * traceid2 audit value of each processed record.
	 */
	private transient String tracefile1 = "";
	private transient String tracefile2 = "";
	/**
	 * Set by convert and read by getEdiInterchangeObjects and updateAudits, which therefore depend
	 * on convert having run first on the same instance.
	 */
	private transient CmdConvert cmd = null;
	private transient JobRunPrms jobrunprms = null;
	//*********************************************************************************************
	public RunnerCmdConvert()
	//*********************************************************************************************
	{
	}
	//*********************************************************************************************
	public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms prms)
	//*********************************************************************************************
	{ 
		int returnvalue = 0;
		
		// The trace directory is later joined to the file name with no separator in between, so
		// any separator has to be part of the configured directory value.
		dir_trace = prms.dprops.getCfgDataset().get__datasetremotetrace(); 
		sessionid = SecurityProvider.nextRandom();
		tracefile1 = RunnerCmdHelper.getTraceFile("cnv",sessionid,"txt",prms,cmd);
		jobrunner.jobvars.put("cmd_sessionid", sessionid + "");
		jobrunner.jobvars.put("cmd_tracefile", tracefile1);
		logging = Logging.getDefault(dir_trace + tracefile1, cmd.getLogLevel());
		
		// The trace log must be open before this call because convert and everything below it log
		// through the logging field.
		returnvalue = convert((CmdConvert)cmd, jobrunner,p_logging, prms);
		
		// Audit values are written back whatever convert returned, so statuses recorded during a
		// failed run are still stored.
		int tempiii = updateAudits(); 

		if (tempiii != 0)
		{
			logging.Log(3, 0, "JCCORE", 103, 211,
						318, 
						"CMDconv convert", 
						"ERROR updating audits:" + tempiii, null);
			// An audit failure only replaces a success: convert -70 plus an audit error stays -70,
			// while convert 0 plus an audit error becomes -75. updateAudits also returns -99 when
			// no audit values were collected, which likewise turns a 0 from convert into -75.
			if (returnvalue == 0)
				returnvalue = -75;
		}
		// Closed only after updateAudits so its messages still reach the trace file.
		logging.closeAllPluginResources();
		return returnvalue;
	}
	//*********************************************************************************************
	private int convert(CmdConvert cmd,  JCJobRunner jobrunner,Logging p_logging, JobRunPrms jobrunprms)
	//*********************************************************************************************
	{
		// Kept in fields for getEdiInterchangeObjects and updateAudits, which take neither as a
		// parameter.
		this.cmd = cmd;
		this.jobrunprms = jobrunprms;
		JCJob jcj = jobrunner.calljob;
		jcj.getName();
		jobrunprms.dprops.getCfgDataset().get__name();
		network = null;
		intchgtype = null;
		intchgindividual = null;
		v_individualinterchanges = null;
		dir_audit_tmp = "";
		newdir = "";
		// Per-run state is reset here so a reused instance starts with fresh counters and
		// summaries.
		dbdefs = new Hashtable();
		int returnvalue = 0;
		String temps = "";
		int resultcode = 0;
		convertcount = 0;
		converterrorcount = 0;
		totalsummary = new EdiConversionSummary();
		
		logging.Log(7, 1, "JCCORE", 0, 0, 318, "CMDconv convert", 
					"CMD Convert begin", null);
			
		// A content type below 1 ends the run with the positive code 1 before the input is
		// checked. A content type other than EDI that passes this check converts nothing and
		// returns 0.
		if (cmd.getContentType() < 1)
			return 1; 
		
		Vector inputaudits = null;
		
		// Empty input is a warning with -82; no audit record is touched.
		if (jobrunprms.datasource == null || jobrunprms.datasource.size() < 1) 
		{
			returnvalue = -82;
			logging.Log(4, 0, "JCCORE", 103, 9,
						318, "CMDconv convert", 
						"WARNING : input for CmdConvert is empty !!!", null);
			return returnvalue;
		}
		inputaudits = jobrunprms.datasource;
		
		dir_audit_tmp = jobrunprms.dprops.getCfgDataset().get__datasetremoteaudittmp();
		if (cmd.getAuditPassThrough())
		{
		}

		// All referenced objects are resolved for the whole batch before any file is written; a
		// failure here marks every input record with status 411 and converts nothing.
		resultcode = getEdiInterchangeObjects(inputaudits, logging); 

		if (resultcode != 0)
		{
			returnvalue = -70;
			logging.Log(3, 0, "JCCORE", 103, 200,
							318, "CMDconv convert", 
							"ERROR : cannot get interchange objects for auditrecords from database", null);
			CmdAbstract.setStatus(inputaudits, 411);
			return returnvalue;
		}
			
		if (cmd.getContentType() == Constants.CONTENTTYPE_EDI)
		{
			// convertEDI returns the last failure code it met (-98, -93, -70, -623 or -605), and
			// any non-zero code is reported as -70 even if other records converted.
			resultcode = convertEDI(cmd, jobrunner,jobrunprms, inputaudits); 
		
			if (resultcode != 0)
			{ 
				returnvalue = -70;
				logging.Log(3, 0, "JCCORE", 103, 200,
								318, "CMDconv convert", 
								"ERROR : error during convert", null);
				return returnvalue;
			}
		}
		
		logging.Log(7, 2, "JCCORE", 0, 0, 318, "CMDconv convert", 
					"CMD Convert end", null);
		
		return returnvalue;
	}
	//*********************************************************************************************
	private int convertEDI(CmdConvert cmd,  JCJobRunner jobrunner, JobRunPrms jobrunprms, Vector inputaudits)
	//*********************************************************************************************
	{
		JCJob jcj = jobrunner.calljob;
		int returnvalue = 0;
		AuditRecord temprecord = null;
		JProperty jjprop = null;
		String temps = "";
		int y = inputaudits.size();
		String dir_audit_edi = "";
        String edifilename = "";
        int resultcode = 0;
		ObjectInfo oi = null;
		// One engine serves the whole batch: setPrms is applied once here, and handleConstruct
		// re-applies every per-record setting before each run.
		EdiConstruct edicons = new EdiConstruct();
		JProperty tempprop = null;
		String mapsetdirectoryname = "";
		boolean converttouppercase = false;
		boolean generateservicesegment = false;
		String segment_eol_chars = "";
        String mapsetname = "";
		String querystring = "";
		String dbdefname = "";
		Object obj = null;
		
		edicons.setPrms(cmd, jobrunner, jobrunprms);
		
		// Most failures of one record set status 411 and continue with the next record. A missing
		// mapping set, message structure or dbdef returns at once and leaves the remaining records
		// unprocessed.
		for (int i=0;i<y;i++)
		{
			try
			{
				temprecord = null;
				temprecord = (AuditRecord)inputaudits.elementAt(i); 
				temps = new Long(temprecord.getAuditno()).toString();
								
				JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "traceid2", this.tracefile1);
				
				// One timestamp is taken so constransdate and modificationdate get the same value.
				long lll = StringTools.dateToLong(new Date());
				JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "constransdate", lll + "");
				JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), 
										  "modificationdate", lll + "");

				// A record is converted if either it or its interchange's parent type has EDI
				// content; the chained call relies on transintchg and its parent type attached by
				// getEdiInterchangeObjects.
				if (temprecord.getContenttype() != Constants.CONTENTTYPE_EDI)
				{
					if (temprecord.transintchg.get__parenttype().get__contenttype() != Constants.CONTENTTYPE_EDI)
					{
						logging.Log(4, 0, "JCCORE", 103, 201,
									319, "CMDconv convert EDI", 
									"WARNING: skipping audit record for non EDI content-type (nor the auditrecord nor the interchange is of contenttype EDI):"+temps, null);
						JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "411");
						continue;
					}
                }
				
				// Pads the audit number with '0' on the left to eight characters, e.g. 1234
				// becomes 00001234.
				temps = StringTools.padLeft(temps, "0", 8);
				dir_audit_edi = jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_EDI, false, 
                                                            temprecord.getAuditno(), true,
                                                            jobrunprms.dprops.getCfgDataset().get__auditfiletree());
            
				// E.g. audit 1234 gives the EDI directory for that audit followed by 00001234.edi.
				edifilename = dir_audit_edi + temps + "." + "edi"; 
			
				
				// Any earlier output for this audit is removed first; only a result of -1 is
				// treated as a failure.
				resultcode = FileTools.deleteFile(edifilename);
			
				if (resultcode == -1)
				{
					returnvalue = -98;
					logging.Log(3, 0, "JCCORE", 103, 
								 1,
								 319, "CMDconv convert EDI", 
								 "ERROR : could not delete file:" + edifilename, null);
					JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "411");
					continue;
				}
                       
				// Reset for each record so options from the previous interchange do not carry over
				// when a property is absent.
				converttouppercase = false;
				generateservicesegment = false;
				segment_eol_chars = "";
				
				// convert to uppercase
				jjprop = temprecord.transintchg.getProperty(17012);
				if (jjprop != null)
                {
                    try
                    {
                        // A value that cannot be parsed leaves the flag false instead of failing
                        // the record.
                        converttouppercase = JProperty.getBoolean(jjprop.getString1());
                    }
                    catch (NumberFormatException nfe)
                    {
                    }
                }
				// generate service segment
				jjprop = temprecord.transintchg.getProperty(17013); 
				if (jjprop != null)
                {
                    try
                    {
                        generateservicesegment = JProperty.getBoolean(jjprop.getString1());
                    }
                    catch (NumberFormatException nfe)
                    {
                    }
                }
				// segment terminator characters
				jjprop = temprecord.transintchg.getProperty(17014); 
				if (jjprop != null)
                {
					segment_eol_chars = jjprop.getString1();
				}
				jjprop = temprecord.transintchg.getProperty(17000);
				// A missing, null or blank (after trim) mapping set name fails this record with
				// status 411, sets -93, and the loop moves on.
				if (jjprop == null || jjprop.getString1() == null || jjprop.getString1().trim().length() < 1)
                {
					returnvalue = -93;
                    logging.Log(3, 0, "JCCORE", 103, 203,
									319, "CMDconv convert EDI", 
									"ERROR DBManager : no defined 'mappingset' in interchange:" + temprecord.transintchg.getName(), null);
					JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "411");
					continue;
                }
                mapsetname = jjprop.getString1().trim();

				jjprop = temprecord.transintchg.getProperty(17007);
				// Same rule for the directory name; the trimmed value selects where the mapping
				// set and message structure are looked up.
				if (jjprop == null || jjprop.getString1() == null || jjprop.getString1().trim().length() < 1)
                {
					returnvalue = -93;
                    logging.Log(3, 0, "JCCORE", 103, 203,
									319, "CMDconv convert EDI", 
									"ERROR DBManager : no defined 'directoryname' in interchange:" + temprecord.transintchg.getName(), null);
					JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "411");
					continue;
                }
                
                mapsetdirectoryname = jjprop.getString1().trim();

				Vector vvv = null;
			
				Vector objectnames = new Vector(1);
				objectnames.addElement(mapsetname);
				// The mapping set is looked up by name inside the interchange's directory, while
				// the dbdef below is looked up with an empty directory.
				oi = new ObjectInfo(EdiMappingSet.class, jobrunprms.datasetname, 
																			  mapsetdirectoryname, 
                                                                              jobrunprms.dbdaemonbindurl);
				vvv = cmd.getDBObjects(jobrunprms.jobdaemon, objectnames, oi, 
									   jobrunprms.session, 1, "CmdConvert", true);
			
				// Exactly one non-null object is accepted; anything else ends the whole batch with
				// -623.
				if (vvv == null || vvv.size() != 1 || vvv.elementAt(0) == null)
				{
					logging.Log(3, 0, "JCCORE", 103, 623,
									319, 
									"CMDconv convert EDI", 
									"  EDI Mapping Set not found :" + mapsetname, null); 
					return -623;
				}
				else
				{
					mapset = (EdiMappingSet)vvv.elementAt(0);
					maprules = mapset.getEdiMappingRules();
				}
		
				objectnames = new Vector(1);
				// The message structure is the one the mapping set links to, fetched from the same
				// directory.
				objectnames.addElement(mapset.getLinkedDataStructureName());
		
				oi = new ObjectInfo(EdiMessageStructure.class, jobrunprms.datasetname, mapsetdirectoryname, 
                                                                              jobrunprms.dbdaemonbindurl);
				vvv = cmd.getDBObjects(jobrunprms.jobdaemon, objectnames, oi, 
									   jobrunprms.session, 1, "CmdConvert", true);
			
				if (vvv == null || vvv.size() != 1 || vvv.elementAt(0) == null)
				{
					logging.Log(3, 0, "JCCORE", 103, 624,
									319, 
									"CMDconv convert EDI", 
									"  EDI Message Structure not found", null); 
					return -623;
				}
				else
					messagestructure = (EdiMessageStructure)vvv.elementAt(0);
		
				// The dbdef name comes from the mapping set; a null or blank name ends the batch.
				dbdefname = mapset.getMainDbDefName();
		
				if (dbdefname == null || dbdefname.trim().length() < 1)
				{
					logging.Log(3, 0, "JCCORE", 103, 623,
									319, 
									"CMDconv convert EDI", 
									"  Could not define dbdef-name for mapset " + mapsetname, null); 
					return -623;
				}
        
				objectnames = new Vector(1);
				objectnames.addElement(dbdefname);
		
				oi = new ObjectInfo(DbDef.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
				vvv = cmd.getDBObjects(jobrunprms.jobdaemon, objectnames, oi, 
									   jobrunprms.session, 1, "CmdConvert", true);
		
				if (vvv != null && vvv.size() == 1 && vvv.elementAt(0) != null)
				{
					obj = vvv.elementAt(0);
				}
				else
				{
					logging.Log(3, 0, "JCCORE", 103, 682,
									319, 
									"CMDconv convert EDI", 
									"  Could not get dbdef:" + dbdefname, null); 
					return -605;
				}

				dbdef = (DbDef)obj;
			
				// With the multithread dbdef option the fetched object is replaced by the result
				// of cloneIt before init.
				if (cmd.getMultiThreadDbDef())
				{
					dbdef = (DbDef)dbdef.cloneIt(9
												 ,null, null);
				}
			
				// init runs before handleConstruct, which passes this dbdef to both the reader and
				// the engine.
				dbdef.init();
			
				resultcode = handleConstruct(temprecord,edifilename,edicons,converttouppercase,
                                             generateservicesegment, segment_eol_chars,cmd);

				// The in-memory record also gets a modification date, apart from the audit value
				// set above.
				temprecord.setModificationdate(StringTools.dateToLong(new Date()));
				// A construct result of 0 marks the record with status 404; any other result marks
				// it 411, counts an error and makes the method return -70 unless a later failure
				// code replaces it.
				if (resultcode == 0)
				{	          
					JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "404");
					convertcount++;
				}
				else
				{
					converterrorcount++;
					returnvalue = -70;
					JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "411");
					logging.Log(3, 0, "JCCORE", 103, 200,
									319, 
									"CMDconv convert EDI", 
									"ERROR : error while converting: " + temps + ", error=" + resultcode, null);
                }
				String sss = "";
				// convsummary is null when handleConstruct returned before running the engine or
				// ran in test-input-only mode, and then nothing is added to the totals.
				if (convsummary != null)
				{
					totalsummary.addSummary(convsummary);
					convsummary.report("\r");
				}
				logging.Log(7, 0, "JCCORE", 0, 0, 319, 
									"CMDconv convert EDI", 
									"Edi Conversion Statistics:" + sss, null);
				}
				catch (Exception e)
				{
					// An exception in one record is logged, counted as an error and marks that
					// record 411, then the loop continues; the nested try keeps a failing status
					// update from escaping.
					logging.Log(3, 0, "JCCORE", 103, 200,
									319, 
									"CMDconv convert EDI", 
									"ERROR: " + e.getClass().getName() + ":" + e.getMessage(), e);
					converterrorcount++;
					returnvalue = -70;
					if (temprecord != null)
					{
						try { JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "411"); } catch (Exception e2) {}
					}
				}
			}
		return returnvalue;
	}
    //**************************************************************************************************
    private int handleConstruct(AuditRecord temprecord,
                                String edifilename, 
                                EdiConstruct edicons,
                                boolean converttouppercase,
                                boolean generateservicesegment,
								String segment_eol_chars, 
								CmdConvert cmd)
    //**************************************************************************************************
    {
		int returnvalue = 0;
		int auditno = temprecord.getAuditno();
		logging.Log(7, 0, "JCCORE", 0, 0, 320,
					"CMDconv handle construct", "Initializing construct engine...", null);
     
		OutputStream ostream = null;
		DataUnitReaderInterface reader = null;
		SimpleDataUnitHandler handler = null;
		String temps = "" + temprecord.getAuditno();
     
		// Cleared first so an early return below leaves no summary from the previous record.
		convsummary = null;
		edicons.setLogging(logging);
		edicons.setConvertToUpperCase(converttouppercase);
		// Uses the platform default charset; an empty terminator string gives an empty byte array.
		edicons.setSegmentTerminator(segment_eol_chars.getBytes());
		edicons.setUseMessageStructureMultiThreaded(cmd.getMultiThreadMessageStructure());
		edicons.setCheckMessageStructure(cmd.getCheckThreadMessageStructure());
		edicons.setGenerateServiceSegment(generateservicesegment);
		// Record-specific inputs: the audit record, the standard attached by
		// getEdiInterchangeObjects and the mapping objects loaded by convertEDI.
		edicons.setAuditRecord(temprecord);
		edicons.setEdiStandard(temprecord.transedistandard);
		edicons.setDbDef(dbdef);
		edicons.setDbDefInterface(dbdef);
		edicons.setMessageStructure(messagestructure);
		edicons.setMappingSet((EdiMappingSet)mapset);
		edicons.setEdiMappingRules(maprules);
		edicons.setCheckFunctionalMsgGroups(cmd.getCheckFunctionalMsgGroups());
    
		String dir_audit_mrt = jobrunprms.dprops.getRemoteDirForContentType( 
                                                        Constants.CONTENTTYPE_MRT, true, 
                                                            temprecord.getAuditno(), true,
                                                            jobrunprms.dprops.getCfgDataset().get__auditfiletree());
		String dir_audit_xml = jobrunprms.dprops.getRemoteDirForContentType( 
                                                        Constants.CONTENTTYPE_XML, true, 
                                                            temprecord.getAuditno(), true,
                                                            jobrunprms.dprops.getCfgDataset().get__auditfiletree());
    
		//inputstream
		if (cmd.getInputType() == 1)
	    {
			// Input type 1 reads an MRT file: files matching the padded audit number are listed
			// and the first name ending in mrt is used; e.g. audit 1234 gives the mask 00001234.
			temps = StringTools.padLeft(temps, "0", 8 );
			String[] sfiles = FileTools.getFiles(dir_audit_mrt,temps,1,true);
			if (sfiles == null || sfiles.length < 1)
			{ 
				returnvalue = -90;
				logging.Log(4, 0, "JCCORE", 103, 202,
							320, 
							"CMDconv handle construct", "WARNING : no inputfiles found for mask:" + temps, null);
				return returnvalue;
			}
			// Reset to null so that no file ending in mrt can be told apart from a found file
			// after the loop.
			temps = null;
			for (int n=0;n<sfiles.length;n++)
			{
				if (sfiles[n].endsWith("mrt"))
				{
					temps = dir_audit_mrt + sfiles[n];
					break;
				}
			}
    
			if (temps == null)
			{
				returnvalue = -90;
				logging.Log(4, 0, "JCCORE", 103, 202,
							320, 
							"CMDconv handle construct", "WARNING : no inputfiles found (ending with correct extension)", null);
				return returnvalue;
			}
		
			MRTFileReader xreader = new MRTFileReader();
			// A fresh reader and handler per record; the reader gets the same initialised dbdef as
			// the engine.
			handler = new SimpleDataUnitHandler();
			xreader.setDbDef(dbdef);
			xreader.setLogging(logging);
		
			logging.Log(7, 0, "JCCORE", 0, 0, 320,
						"CMDconv handle construct", "Setting inputfile:" + temps, null);
		
			xreader.setInputFileName(temps);
			reader = xreader;
		}
		else if (cmd.getInputType() == 2)
		{
			// Input type 2 expects exactly one file, e.g. the XML directory followed by
			// 00001234.xml for audit 1234.
			temps = StringTools.padLeft(temps, "0", 8 );
			temps = dir_audit_xml + temps + "." + "xml";
		
			if (!FileTools.existsFile(temps))
			{
				returnvalue = -90;
				logging.Log(4, 0, "JCCORE", 103, 202,
							320, 
							"CMDconv handle construct", "WARNING : no inputfiles found for mask:" + temps, null);
				return returnvalue;
			}
		
			XMLFileReader xreader = new XMLFileReader();
			handler = new SimpleDataUnitHandler();
			xreader.setDbDef(dbdef);
			xreader.setLogging(logging);
		
			logging.Log(7, 0, "JCCORE", 0, 0, 320,
						"CMDconv handle construct", "Setting inputfile:" + temps, null);
		
			xreader.setInputFileName(temps);
			// The XML parsing options are copied from the command unchanged.
			xreader.setStoreExternalRecordTypes(cmd.getStoreExternalRecordTypes());
			xreader.setParseXmlFieldDataAsDelimited(cmd.getParseXmlFieldDataAsDelimited());
			xreader.setParseXmlFieldDataAsJavaString(cmd.getParseXmlFieldDataAsJavaString());
			xreader.setConvertJavaStringToFieldDataType(cmd.getConvertJavaStringToFieldDataType());
			xreader.setTestInputDataOnly(cmd.getTestInputDataOnly());
			reader = xreader;
		}
 
		//output stream
		try
		{
			// For an input type other than 1 or 2 no reader or handler is created and both reach
			// the engine as null. The output file is only opened once the input was found.
			FileOutputStream fstream = null;
			// Creates the file or truncates an existing one; an open failure surfaces as
			// FileNotFoundException, which is an IOException.
			fstream = new FileOutputStream(edifilename);
			ostream = (OutputStream)fstream;
		}
		catch (IOException e)
		{
			returnvalue = -98;
			logging.Log(3, 0, "JCCORE", 103, 5,
							320, "CMDconv handle construct", 
							"ERROR IO creating file:" + edifilename + ":" + e.getMessage(), e);
			return returnvalue;
		}  
     
		edicons.setOutputStream(ostream);

		// The preprocessor is explicitly set to null so none remains from an earlier record on the
		// shared engine.
		edicons.setDataUnitReaderInterface(reader);
		edicons.setDataUnitHandlerInterface(handler);
		edicons.setDataUnitPreProcessorInterface(null);
     
	    // In test-input-only mode the engine does not run: the result stays 0, convsummary stays
	    // null and the output file is left empty.
	    if (!cmd.getTestInputDataOnly())
	    {
			logging.Log(7, 0, "JCCORE", 0, 0, 320,
						"CMDconv handle construct", "CmdConvert " + RunnerCmdConvert.VERSION + 
							",Launching construct...", null);
			// The engine's code becomes the result unless closing the output fails below.
			returnvalue = edicons.run();
			convsummary = edicons.getTotals();
	    }
     
		try
		{
			// Output is closed before the reader is finalised; if close throws, finalizeReader is
			// skipped and -98 replaces the engine result. Any exception from finalizeReader is
			// ignored.
			ostream.close();
			try
			{
				reader.finalizeReader();
			}
			catch (Exception e)
			{
			}
		}
		catch (IOException e)
		{
			returnvalue = -98;
			logging.Log(3, 0, "JCCORE", 103, 3,
							320, "CMDconv handle construct", 
							"ERROR IO closing inputfile:" + edifilename + ":" + e.getMessage(), e);
			return returnvalue;
		}  
     
		logging.Log(7, 0, "JCCORE", 0, 0, 320,
					"CMDconv handle construct", "Finished construct for audit:" + 
					auditno + " ,with status:" + returnvalue, null);
     
		return returnvalue;
	}
	/**
	 * Attaches transient network, receiver, sender, individual interchange and EDI standard
	 * objects to each audit record. A first pass collects the names of missing objects, each
	 * category is fetched in one request and checked, and a second pass attaches the objects; the
	 * result is 0 or -93.
	 */
	public int getEdiInterchangeObjects(Vector inputaudits, Logging logging)
	//*********************************************************************************************
	{
		int returnvalue = 0;
		
		AuditRecord temprecord = null;
		int y = inputaudits.size();
		int auditno = 0;
		int resultcode = 0;
		int tempcount = 0;
		String temps = "";
		boolean gotallnetworks = true;
		boolean gotallreceivers = true;
		boolean gotallsenders = true;
		boolean gotallindividualinterchanges = true;
		ObjectInfo oi = null;
		Hashtable networks = new Hashtable();
		Hashtable interchanges = new Hashtable(); 
		Hashtable receivers = new Hashtable();
		Hashtable senders = new Hashtable();
		Vector v = new Vector();
		Network x_network = null;
		Receiver x_receiver = null;
		Sender x_sender = null; 
		InterchangeIndividual x_interchange = null; 
		JProperty jjprop = null;
		
		// Names go into Hashtables with an empty string as placeholder, so duplicates are
		// requested once; e.g. records on networks A, A and B request {A, B}, with tempcount 2.
		for (int i=0;i<y;i++)
		{
			temprecord = (AuditRecord)inputaudits.elementAt(i);
			auditno = temprecord.getAuditno();
			jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_EDI, 
                                                                false, auditno, true,
                                                                jobrunprms.dprops.getCfgDataset().get__auditfiletree());
            
			if (temprecord.transnetwork == null)
			{
				networks.put(temprecord.getNetwork(), "");
				gotallnetworks = false;
			}
			if (temprecord.transreceiver == null)
			{
				receivers.put(temprecord.getReceiver(), "");
				gotallreceivers = false;
			}
			if (temprecord.transsender == null)
			{
				senders.put(temprecord.getSender(), "");
				gotallsenders = false;
			}
			if (temprecord.transintchg == null)
			{
				interchanges.put(temprecord.getIntchgindividual(), "");
				gotallindividualinterchanges = false;
			}
    	}
	
		// When every record already has all four objects nothing is fetched, not even the EDI
		// standards.
		if (gotallnetworks && gotallreceivers && gotallsenders && gotallindividualinterchanges)
		{
			logging.Log(7, 0, "JCCORE", 0, 0, 321,
						"CMDconv get EDI Interchange", 
						"all transient AuditRecord subobjects were present, no need to get to server ", null);
			return 0;
		}

		Vector names = new Vector();
    
		if (!gotallnetworks)
		{
			tempcount = networks.size();
			oi = new ObjectInfo(Network.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
			Enumeration en = networks.keys();
			while (en.hasMoreElements())
			{
				names.addElement(en.nextElement());
			}
			try
			{
				// Only the names missing on some record are requested, using the dataset's cache
				// community.
				v = cmd.getDBObjects(jobrunprms.jobdaemon, 
								 names, oi, 
								 jobrunprms.session, 
								 9, 
								 "RunnerCmdConvert:" + jobrunprms.jobname,
                                 jobrunprms.dprops.getCfgDataset().get__cachecommunity(),
								 false);
				if (v == null || v.size() < 1)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321, 
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : cannot find networks", null);
					return returnvalue;
				}
			}
			catch (Exception e)
			{
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 103, 26,
								321, 
								"CMDconv get EDI Interchange", 
								"ERROR DBManager : cannot find networks: Exception=" + e.getMessage(), e);
				return returnvalue;
			}
			// For networks a count mismatch is only a warning: -93 is kept and the loop goes on.
			// E.g. 2 requested and 1 returned still attaches the one found, but the method then
			// ends with -93, so convert fails the batch.
			if (tempcount != v.size())
			{
				returnvalue = -93;
				logging.Log(4, 0, "JCCORE", 103, 203,
								321, 
								"CMDconv get EDI Interchange", 
								"WARNING DBManager : cannot find all networks:" + tempcount + "(got " + v.size() + ")", null);
			}
			for (int i=0;i<v.size();i++)
			{
				x_network = (Network)v.elementAt(i);
				// An object whose name was not requested is rejected. Otherwise put replaces the
				// placeholder, so later lookups by name return the object.
				if (networks.get(x_network.getName()) == null)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321, 
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : got network which was not requested", null);
					return returnvalue;
				}
				networks.put(x_network.getName(), x_network);
			}
		}
    
		if (!gotallreceivers)
		{
			tempcount = receivers.size();
			oi = new ObjectInfo(Receiver.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
			names = new Vector();
			Enumeration en = receivers.keys();
			
			while (en.hasMoreElements())
			{
				names.addElement(en.nextElement());
			}
			try
			{
				v = cmd.getDBObjects(jobrunprms.jobdaemon, 
								 names, oi, 
								 jobrunprms.session, 
								 9, 
								 "RunnerCmdConvert:" + jobrunprms.jobname,
                                 jobrunprms.dprops.getCfgDataset().get__cachecommunity(),
								 false);
				if (v == null || v.size() < 1)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321, 
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : cannot find receivers", null);
					return returnvalue;
				}
			}
			catch (Exception e)
			{
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 103, 26,
								321,  
								"CMDconv get EDI Interchange", 
								"ERROR DBManager : cannot find receivers: Exception=" + e.getMessage(), e);
				return returnvalue;
			}

			// Unlike networks, a count mismatch for receivers ends the method at once; senders and
			// interchanges follow the same rule below.
			if (tempcount != v.size())
			{
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 103, 203,
								321, 
								"CMDconv get EDI Interchange", 
								"ERROR DBManager : cannot find all receivers:" + tempcount + "(got " + v.size() + ")", null);
				return returnvalue;
			}
			for (int i=0;i<v.size();i++)
			{
				x_receiver = (Receiver)v.elementAt(i); 
				if (receivers.get(x_receiver.getName()) == null)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321,  
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : got receiver which was not requested", null);
					return returnvalue;
				}
				receivers.put(x_receiver.getName(), x_receiver);
			}
		}

		if (!gotallsenders)
		{
			tempcount = senders.size();
			oi = new ObjectInfo(Sender.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
			names = new Vector();
			Enumeration en = senders.keys();
			while (en.hasMoreElements())
			{
				names.addElement(en.nextElement());
			}
			try
			{
				v = cmd.getDBObjects(jobrunprms.jobdaemon, 
								 names, oi, 
								 jobrunprms.session, 
								 9, 
								 "RunnerCmdConvert:" + jobrunprms.jobname,
                                 jobrunprms.dprops.getCfgDataset().get__cachecommunity(),
								 false);
				if (v == null || v.size() < 1)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321,  
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : cannot find senders", null);
					return returnvalue;
				}
			}
			catch (Exception e)
			{
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 103, 26,
							321, 
							"CMDconv get EDI Interchange", 
							"ERROR DBManager : cannot find senders: Exception=" + e.getMessage(), e);
				return returnvalue;
			}
			if (tempcount != v.size())
			{
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 103, 203,
								321,  
								"CMDconv get EDI Interchange", 
								"ERROR DBManager : cannot find all senders:" + tempcount + "(got " + v.size() + ")", null);
				return returnvalue;
			}
			for (int i=0;i<v.size();i++)
			{
				x_sender = (Sender)v.elementAt(i);
				if (senders.get(x_sender.getName()) == null)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321, 
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : got sender which was not requested", null);
					return returnvalue;
				}
				senders.put(x_sender.getName(), x_sender);
			}
		}
    
		//individualinterchanges
		if (!gotallindividualinterchanges)
		{
			tempcount = interchanges.size();
			oi = new ObjectInfo(InterchangeIndividual.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
			names = new Vector();
			Enumeration en = interchanges.keys();
			while (en.hasMoreElements())
			{
				names.addElement(en.nextElement());
			}
			try
			{
				v = cmd.getDBObjects(jobrunprms.jobdaemon, 
								 names, oi, 
								 jobrunprms.session, 
								 9, 
								 "RunnerCmdConvert:" + jobrunprms.jobname,
                                 jobrunprms.dprops.getCfgDataset().get__cachecommunity(),
								 false);
				if (v == null || v.size() < 1)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 26,
									321,  
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : cannot find interchanges", null);
					return returnvalue;
				}
			}
			catch (Exception e)
			{
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 103, 26,
							321, 
							"CMDconv get EDI Interchange", 
							"ERROR DBManager : cannot find interchanges: Exception=" + e.getMessage(), e);
				return returnvalue;
			}
			
			if (tempcount != v.size())
			{
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 103, 203,
							321,  
							"CMDconv get EDI Interchange", 
							"ERROR DBManager : cannot find all interchanges:" + tempcount + "(got " + v.size() + ")", null);
				return returnvalue;
			}
			for (int i=0;i<v.size();i++)
			{
				x_interchange = (InterchangeIndividual)v.elementAt(i);
				// An interchange is accepted only if its receiver and sender are in the fetched
				// sets; when all records already had receivers or senders those sets are empty and
				// this check is skipped.
				if (!gotallreceivers && receivers.get(x_interchange.getReceiver()) == null)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321,  
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : got interchange which was not requested", null);
					return returnvalue;
				}
				if (!gotallsenders && senders.get(x_interchange.getSender()) == null)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321,  
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : got interchange which was not requested", null);
					return returnvalue;
				}
				// fetch the parent interchange type when it is not loaded yet
				if (x_interchange.getParentType() == null)
				{
					names = new Vector(1);
					names.addElement(x_interchange.get__intchgtypename());
					oi = new ObjectInfo(InterchangeType.class, jobrunprms.datasetname, "", 
																   jobrunprms.dbdaemonbindurl);
			
					Vector v_parenttype = new Vector();
					try
					{
						v_parenttype = cmd.getDBObjects(jobrunprms.jobdaemon, 
										 names, oi, 
										 jobrunprms.session, 
										 9, 
										 "RunnerCmdConvert:" + jobrunprms.jobname,
                                         jobrunprms.dprops.getCfgDataset().get__cachecommunity(),
										 false);
						if (v_parenttype == null || v_parenttype.size() < 1)
						{
							returnvalue = -93;
							logging.Log(3, 0, "JCCORE", 103, 203,
											321,  
											"CMDconv get EDI Interchange", 
											"ERROR DBManager : cannot find interchange types", null);
							return returnvalue;
						}
					}
					catch (Exception e)
					{
						returnvalue = -93;
						logging.Log(3, 0, "JCCORE", 103, 26,
										321, 
										"CMDconv get EDI Interchange", 
										"ERROR DBManager : cannot find interchange types: Exception=" + e.getMessage(), e);
						return returnvalue;
					}

					x_interchange.set__parenttype((InterchangeType)v_parenttype.get(0));
				}
				// Keyed by interchange name, matching the getIntchgindividual lookup in the second
				// pass.
				interchanges.put(x_interchange.getName(), x_interchange);
			}
		}
		
		// Every EDI standard, keyed by name, for resolving the standard each interchange names.
		Hashtable mystandards = new Hashtable(10);
				
		oi = new ObjectInfo(EdiStandard.class, jobrunprms.datasetname, "", 
																   jobrunprms.dbdaemonbindurl);
		try
		{
			// all standards are requested
			v = cmd.getDBObjects(jobrunprms.jobdaemon, 
								 null, oi, 
								 jobrunprms.session, 
								 9, 
								 "RunnerCmdConvert:" + jobrunprms.jobname,
								 true, true);
			if (v == null || v.size() < 1)
			{
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 103, 203,
								321,  
								"CMDconv get EDI Interchange", 
								"ERROR DBManager : cannot find EdiStandards:", null);
				return returnvalue;
			}
		}
		catch (Exception e)
		{
			returnvalue = -93;
			logging.Log(3, 0, "JCCORE", 103, 22,
						321, 
						"CMDconv get EDI Interchange", 
						"ERROR DBManager : cannot find EdiStandard: Exception=" + e.getMessage(), e);
			return returnvalue;
		}

		EdiStandard vst = null;
		for (int uu=0;uu<v.size();uu++)
		{
			vst = (EdiStandard)v.elementAt(uu);
			mystandards.put(vst.getName(),vst);
		}
              
		// Second pass: attaches the fetched objects, failing with -93 as soon as a needed object
		// is not in its table.
		for (int i=0;i<y;i++)
		{
			temprecord = (AuditRecord)inputaudits.elementAt(i);
			auditno = temprecord.getAuditno();
	
			// The interchange is attached first because the content-type test below needs its
			// parent type.
			if (temprecord.transintchg == null)
			{
				x_interchange = (InterchangeIndividual)interchanges.get(temprecord.getIntchgindividual());
				if (x_interchange == null)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
							321,  
							"CMDconv get EDI Interchange", 
							"ERROR DBManager : interchange not in database-list:" + temprecord.getIntchgindividual(), null);
					return returnvalue;
				}
				temprecord.transintchg = x_interchange;
			}


			// Records that are not EDI on either level are skipped here without network, receiver,
			// sender or standard; convertEDI skips them with the same test.
			if (temprecord.getContenttype() != Constants.CONTENTTYPE_EDI) 
			{
				if (temprecord.transintchg.get__parenttype().get__contenttype() != Constants.CONTENTTYPE_EDI)
				{
					logging.Log(4, 0, "JCCORE", 103, 201,
								321, 
								"CMDconv get EDI Interchange", 
								"WARNING: skipping audit record for non EDI content-type (nor the auditrecord nor the related interchange is of type EDI):" + auditno, null);
					continue;
				}
			}
			
			if (temprecord.transnetwork == null)
			{
				x_network = (Network)networks.get(temprecord.getNetwork());
				if (x_network == null)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
								321, 
								"CMDconv get EDI Interchange", 
								"ERROR DBManager : network not in database-list:" + temprecord.getNetwork(), null);
					return returnvalue;
				}
				temprecord.transnetwork = x_network;
			}
			if (temprecord.transreceiver == null)
			{
				x_receiver = (Receiver)receivers.get(temprecord.getReceiver());
				if (x_receiver == null)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321,  
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : Receiver not in database-list:" + temprecord.getReceiver(), null);
					return returnvalue;
				}
				temprecord.transreceiver = x_receiver;
			}
			if (temprecord.transsender == null)
			{
				x_sender = (Sender)senders.get(temprecord.getSender());
				if (x_sender == null)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
							321,  
							"CMDconv get EDI Interchange",
							"ERROR DBManager : Sender not in database-list:" + temprecord.getSender(), null);
					return returnvalue;
				}
				temprecord.transsender = x_sender;
			}
			if (temprecord.transedistandard == null)
			{
				jjprop = temprecord.transintchg.getProperty(17011);
    
				// The standard name is matched exactly and not trimmed, unlike the mapping set
				// name in convertEDI.
				if (jjprop == null || jjprop.getString1() == null || jjprop.getString1().length() == 0)
				{
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 103, 203,
									321,  
									"CMDconv get EDI Interchange", 
									"ERROR DBManager : no defined EdiStandard in interchange:" + temprecord.transintchg.getName(), null);
					return returnvalue;
				}
				else
				{
					Object eobj = null;

					eobj = mystandards.get(jjprop.getString1());
		
					if (eobj == null)
					{
						returnvalue = -93;
						logging.Log(3, 0, "JCCORE", 103, 203,
										321,  
										"CMDconv get EDI Interchange", 
										"ERROR DBManager : EdiStandard not found in db:" + jjprop.getString1(), null);
						return returnvalue;
					}
					else
					{
						temprecord.transedistandard = (EdiStandard)eobj;
					}
		
				}
			}
		}

		// 0 on success, or the -93 kept from a network count mismatch.
		return returnvalue;
	}
	//********************************************************************************************
	private int updateAudits()
	//********************************************************************************************
	{
		// Returns 0 after a successful write, -93 when the write throws, and -99 when there are no
		// audit values to write.
		int returnvalue = 0;

        if ( (cmd == null) || (cmd.newauditvalues == null) )
            System.out.println("RUNNERCMDCONVERT ERROR: NULL CMD or CMD.newauditvalues:"+cmd+":"+cmd.newauditvalues);
        
		// Values stored with JCJobRunner.setAuditValue during the run are written in one call for
		// the dataset of this run.
		if (cmd != null && cmd.newauditvalues != null && cmd.newauditvalues.size() >= 1)
		{
			int tempi = 0;

			logging.Log(7, 0, "JCCORE", 0, 0, 322,
						"CMDconv: update audits",
						"Construct: Trying to update #" + cmd.newauditvalues.size() + " audits", null);
			try
			{
				JCJobRunner.updateAuditRecordsToDB(jobrunprms.session, 
			                         jobrunprms.datasetname, 
									cmd.newauditvalues, jobrunprms,cmd);
			}
			catch (Exception e)
			{
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 103, 203,
								322, 
								"CMDconv: update audits", 
								"ERROR : exception:cannot update audits:" + e.getClass().getName() + 
									":" + e.getMessage(), e);
				return returnvalue;
			}

			logging.Log(7, 0, "JCCORE", 0, 0, 322,
						"CMDconv: update audits", 
						"Construct: AuditRecord objects updated", null);
			return returnvalue;
		}
		return -99;
	}
}
