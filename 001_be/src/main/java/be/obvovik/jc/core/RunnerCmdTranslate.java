/*
 * Runs a translate command over a batch of audit records and returns an integer result code, where
 * 0 means success and negative values mean failure. runCmd opens a per-session trace log and
 * publishes the session id and trace file name as job variables. It then calls translate, and
 * afterwards sends the collected audit values to the server through updateAudits whatever the
 * translate result was. translate resets the instance state, checks the input, and uses
 * getEdiInterchangeObjects to attach network, sender, receiver, interchange and EDI standard
 * objects to each audit. For EDI content it then calls translateEDI, which deletes each audit's
 * MRT files, translates its .edi file and records per-audit status and dates through
 * JCJobRunner.setAuditValue.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Job Runner Command Translate
 */
public class RunnerCmdTranslate implements RunnerCmdInterface {
	public static final String VERSION = "1.0.006 (24/02/2004)";

	private transient Network			network = null;
	private transient InterchangeType	intchgtype = null;
	private transient InterchangeIndividual	intchgindividual = null;
	private transient EdiStandard[]		edistandards = null;
	private transient Vector				v_individualinterchanges = null;
	private transient String				dir_trace = "";
	private transient String				dir_audit_tmp = "";
	private transient String				newdir = "";
	public transient Hashtable		dbdefs = new Hashtable();
	/**
	 * Counts audits whose EdiTranslation.run returned 0 in the current translate call; it is
	 * public so callers can read it after runCmd.
	 */
	public transient int				translatecount = 0;
	/**
	 * Counts audits that failed translation or threw an exception in translateEDI during the
	 * current call.
	 */
	public transient int				translateerrorcount = 0;
	private transient JCJobRunner		jobrunner  = null;
	/**
	 * Random value from SecurityProvider that goes into the trace file name and the cmd_sessionid
	 * job variable.
	 */
	private transient long				sessionid = 0L;
	/**
	 * Trace file name for this run; translateEDI also stores it on every audit as the traceid2
	 * value.
	 */
	private transient String				tracefile1 = "";
	private transient String				tracefile2 = "";
	/**
	 * Per-run logger writing into the trace directory; every helper method logs through this
	 * field, and runCmd closes its plugin resources at the end.
	 */
	private transient Logging			logging = null;
	/**
	 * Set by translate and read by updateAudits, so updateAudits depends on translate having run
	 * first in the same runCmd call.
	 */
	private transient CmdTranslate		cmd = null;
	/**
	 * Set by translate and used by updateAudits for the session, the dataset name and the
	 * parameters passed to the server update.
	 */
	private transient JobRunPrms			jobrunprms = null;


	/**
	 * The order matters here: the logger must exist before translate, because every helper writes
	 * to the logging field rather than to p_logging. updateAudits runs after translate even when
	 * translate failed, so the statuses recorded for failed audits still reach the server. The
	 * translate code is returned unless it was 0 and the audit update failed.
	 */
	public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms p) {
		int returnvalue = 0;
		// The trace directory is joined to the trace file name by plain concatenation, with no
		// separator added between them.
		dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
		// A fresh random id gives this run its own trace file name through
		// RunnerCmdHelper.getTraceFile.
		sessionid = SecurityProvider.nextRandom();
		tracefile1 = RunnerCmdHelper.getTraceFile("trans", sessionid, "txt", p, cmd);
		// cmd_sessionid for sessionid
		jobrunner.jobvars.put("cmd_sessionid", sessionid+"");
		// cmd_tracefile for the trace file
		jobrunner.jobvars.put("cmd_tracefile", tracefile1);
		// Create the trace/logging object
		logging = Logging.getDefault(dir_trace +tracefile1, cmd.getLogLevel());
		// call the translate method
		returnvalue = translate((CmdTranslate) cmd, jobrunner, p_logging, p);
		// whether the translate succeeded or not, update the audits !
		int tempiii = updateAudits();
		// updateAudits returns -99 when no audit values were collected and -93 when the server
		// update throws; either case is logged here as an error.
		if (tempiii != 0) {
			logging.Log(3, 0, "JCCORE", 123, 211, 306, "CMD Translate EDI", "ERROR updating audits:" + tempiii, null);
			// if nothing set yet as error code, set error code because we have an error !
			if (returnvalue == 0) {
				// -75 only replaces a success code. For example, a translate result of -81
				// followed by a failed audit update still returns -81.
				returnvalue = -75;
			}
		}
		// Close Logging + resources
		logging.closeAllPluginResources();
		// finished
		return returnvalue;
	}

	
	/**
	 * Validates the input, resolves the interchange objects and dispatches on content type. It
	 * returns 1 for a content type below 1, -82 for empty input, -81 when resolution or EDI
	 * translation fails, and 0 otherwise. The -93 or -100 codes from getEdiInterchangeObjects are
	 * reported as -81 here.
	 */
	private int translate(CmdTranslate cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms jobrunprms) {
		JCJob job = jobrunner.calljob;
		this.cmd = cmd;
		this.jobrunprms = jobrunprms;
		// Clears the per-run instance state so that values from an earlier call on the same object
		// are not carried into this one.
		network				 = null;
		intchgtype   		 = null;
		intchgindividual	 = null;
		edistandards     	 = null;
		v_individualinterchanges = null;
		dir_audit_tmp		 = "";
		newdir            	 = "";
		dbdefs				 = new Hashtable();
			
		int returnvalue  = 0;
		String temps		   = "";
		int resultcode	   = 0;
		// The counters are reset so that they describe only the audits of this call.
		translatecount	   = 0;
		translateerrorcount = 0;
		
		// This returns before any logging or audit change, with a positive code rather than a
		// negative one.
		if (cmd.getContentType() < 1) {
			return 1;
		}
		
		logging.Log(7, 1, "JCCORE", 0, 0, 305, "CMD Translate", "CMD Translate start", null);
		
		Vector inputaudits 	= null;

		// A null or empty datasource returns -82 without touching any audit record.
		if (jobrunprms.datasource == null || jobrunprms.datasource.size() < 1) {
			returnvalue = -82;
			logging.Log(4, 0, "JCCORE", 123, 0, 305, "CMD Translate", "WARNING : input for CmdTranslate is empty !!!", null);
			return returnvalue;
		}
		else {
			inputaudits = jobrunprms.datasource;
			dir_audit_tmp = jobrunprms.dprops.getCfgDataset().get__datasetremoteaudittmp();
		}
		if (cmd.getAuditPassThrough()) {
		}

		// resolve the network/sender/receiver/interchange/EDI standard objects of the audits
		resultcode = getEdiInterchangeObjects(inputaudits, jobrunprms, logging, cmd);
		// Any failure in the object lookup marks every input audit with status 107 through
		// CmdAbstract.setStatus, because translateEDI never runs to set per-audit statuses.
		if (resultcode != 0) {
			returnvalue = -81;
			logging.Log(3, 0, "JCCORE", 123, 219, 305, "CMD Translate", "WARNING : input for CmdTranslate is empty !!!", null);
			// set status to ERROR
			CmdAbstract.setStatus(inputaudits, 107);
			return returnvalue;
		}

		// Only EDI content is translated; for other content types the call ends with 0 once the
		// objects are resolved.
		if (cmd.getContentType() == Constants.CONTENTTYPE_EDI) {
			// do the work
			resultcode = translateEDI(inputaudits, jobrunprms, logging, jobrunner, cmd);
			// translateEDI has already set the status of each audit, so no bulk status update is
			// done here.
			if (resultcode != 0) {
				returnvalue = -81;
				logging.Log(3, 0, "JCCORE", 123, 219, 305, "CMD Translate", "ERROR : error during translate", null);
				return returnvalue;
			}
		}
		
		logging.Log(7, 2, "JCCORE", 0, 0, 305, "CMD Translate", "CMD Translate end", null);
		
		return returnvalue;
	}
	
	
	
	/**
	 * Each audit first gets traceid2, constransdate and modificationdate values, even if it is
	 * skipped later. The result is -81 if any audit failed or threw, -98 if an MRT delete failed,
	 * and 0 otherwise. A single -81 is not cleared by later successes.
	 */
	private int translateEDI(Vector inputaudits, JobRunPrms jobrunprms, Logging logging, JCJobRunner jobrunner, CmdTranslate cmd) {
		int returnvalue = 0;
        AuditRecord temprecord  = null;
		String temps			= "";
		int y					= inputaudits.size();
		int resultcode			= 0;
		EdiConversionSummary convsummary = null;
		// Adds up the conversion summary of every translated audit through addSummary.
		EdiConversionSummary totalsummary = new EdiConversionSummary();
		// A single EdiTranslation instance is configured once with the command's options and
		// reused for every audit in the loop.
		EdiTranslation editrans	 = new EdiTranslation(logging);
		JProperty tempprop		 = null;
		String mapsetdirectoryname	= "";
		editrans.setCheckFunctionalMsgGroups(cmd.getCheckFunctionalMsgGroups());
		editrans.setInputFileBufferSize(cmd.getInputFileBufferSize());
		
		// An exception on one audit is logged, counted as an error and the loop moves on.
		// A failed MRT delete is the only case that stops the whole loop.
		for (int i = 0; i < y; i++) {
			temprecord = null;
			try {
				temprecord = (AuditRecord) inputaudits.elementAt(i);
				// temps first holds the audit number as text; it is later zero-padded and then
				// replaced by the full .edi path.
				temps = (new Long(temprecord.getAuditno())).toString();
				JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "traceid2", tracefile1);
				// The same timestamp is used for both constransdate and modificationdate, so the
				// two values match for each audit.
				long lll = StringTools.dateToLong(new Date());
				JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "constransdate", lll+"");
				// update modificationdate !
				JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "modificationdate", lll+"");
				// Non-EDI audits keep the trace and date values set above but receive no status
				// from this loop.
				if (temprecord.getContenttype() != Constants.CONTENTTYPE_EDI) {
					logging.Log(4, 0, "JCCORE", 123, 201, 306, "CMD Translate EDI", "WARNING: skipping audit record for non EDI content-type:" + temps, null);
					continue;
				}
				else {
				    //
				    // get the audit directories for the content types
				    //
					String dir_audit_edi = jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_EDI    , 
																						true, 
																			    		temprecord.getAuditno(), 
																			    		true, 
																			    		jobrunprms.dprops.getCfgDataset().get__auditfiletree());
					String dir_audit_mrt = jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_MRT    , 
																						false, 
																			    		temprecord.getAuditno(), 
																			    		true, 
																			    		jobrunprms.dprops.getCfgDataset().get__auditfiletree());
					jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_XML    , 
																						false, 
																			    		temprecord.getAuditno(), 
																			    		true, 
																			    		jobrunprms.dprops.getCfgDataset().get__auditfiletree());
					jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_OBJECT    , 
																						false, 
																			    		temprecord.getAuditno(), 
																			    		true, 
																			    		jobrunprms.dprops.getCfgDataset().get__auditfiletree());
					jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_HTML    , 
																						false, 
																			    		temprecord.getAuditno(), 
																			    		true, 
																			    		jobrunprms.dprops.getCfgDataset().get__auditfiletree());
					jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_PCL    , 
																						false, 
																			    		temprecord.getAuditno(), 
																			    		true, 
																			    		jobrunprms.dprops.getCfgDataset().get__auditfiletree());
					// delete the MRT file !
					temps = StringTools.padLeft(temps, "0", 8);
					// The audit number is padded to 8 digits, so audit 42 becomes 00000042, and
					// files in the MRT directory matching that name are deleted. A negative result
					// is fatal for the whole batch.
					resultcode = FileTools.deleteFiles(dir_audit_mrt, temps, 1);
					if (resultcode < 0) {
						// could not delete !!!
						returnvalue = -98;
						logging.Log(3, 0, "JCCORE", 123, 1, 306, "CMD Translate EDI", "ERROR : could not delete files:" + dir_audit_mrt + temps + "*", null);
						JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "107");
						// break leaves the remaining audits without any status from this loop, and
						// -98 is the value returned.
						break;
					}
					// This builds the translation input path, for example the EDI directory
					// followed by 00000042.edi.
					temps = dir_audit_edi + temps + "." + "edi";
					convsummary = new EdiConversionSummary();
					// A new summary object is used for each audit so that its statistics can be
					// logged on their own before they are added to the total.
					resultcode = editrans.run(temprecord, cmd.getShowStructure(), convsummary, temps, jobrunner, jobrunprms, cmd);
					// A result of 0 records status 101 and counts the audit as translated; any
					// other result records 107 and sets -81.
					if (resultcode == 0) {
						// success
						JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "101");
						translatecount++;
					}
					else {
						// error
						translateerrorcount++;
						returnvalue = -81;
						JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "107");
						logging.Log(3, 0, "JCCORE", 123, 219, 306, "CMD Translate EDI", "ERROR : error while translating: " + temps + ", error=" + resultcode, null);
					}
					// The per-audit statistics report uses carriage return as its line separator
					// inside the single log entry.
					String sss = convsummary.report("\r");
					logging.Log(7, 0, "JCCORE", 0, 0, 306, "CMD Translate EDI", "Edi Translation Statistics:" + sss, null);
					totalsummary.addSummary(convsummary);
				}
			}
			catch (Exception e) {
				// An exception on one audit is counted as a translate error, and the loop then
				// moves on to the next audit.
				logging.Log(3, 0, "JCCORE", 123, 219, 306, "CMD Translate EDI", "ERROR: " + e.getClass().getName() + ":" + e.getMessage(), e);
				translateerrorcount++;
				returnvalue = -81;
				if (temprecord != null) {
					// The inner try means that a failure while recording status 107 cannot escape
					// the loop.
					try { JCJobRunner.setAuditValue(cmd, new Integer(temprecord.getAuditno()), "status", "107"); } catch (Exception e2) {}
				}
			}
		}

		return returnvalue;
	}
	
	
	//
	// get the EDI specific interchange objects from the database:
	// 		Network
	//      Senders, Receivers & interchanges
	//		for interchanges: parenttypes
	//
	// also: EdiStandards
	//
	public int getEdiInterchangeObjects(Vector inputaudits, JobRunPrms jobrunprms, Logging logging, CmdTranslate cmd) {
		int returnvalue = 0;
        AuditRecord temprecord  = null;
		int y					= inputaudits.size();
			
		int auditno				= 0;
		int resultcode			= 0;
		int tempcount			= 0;
		int objcount			= 0;
		String temps			= "";
		boolean gotallnetworks				= true;
		boolean gotallsenders				= true;
		boolean gotallreceivers				= true;
		boolean gotallindividualinterchanges= true;
		boolean gotalledistandards			= true;
		ObjectInfo oi			= null;
		
		// The tables are keyed by name, with an empty-string value as a placeholder until the
		// fetched object replaces it. Repeated names collapse, so three audits on the same network
		// cause a single network to be requested.
		Hashtable networks		= new Hashtable();
		Hashtable interchanges  = new Hashtable();
		Vector edistandards     = new Vector();
		Hashtable senders		= new Hashtable();
		Hashtable receivers		= new Hashtable();
		Vector v				= new Vector();
		Network x_network	    = null;
		Sender x_sender			= null;
		Receiver x_receiver		= null;
		InterchangeIndividual x_interchange = null;
		
		for (int i = 0; i < y; i++) {
			temprecord = (AuditRecord) inputaudits.elementAt(i);
			auditno = temprecord.getAuditno();
			jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_EDI    , 
																				true, 
																	    		auditno, 
																	    		true, 
																	    		jobrunprms.dprops.getCfgDataset().get__auditfiletree());
			// first fill (transient) attributes:
			// network + senders + receiver, intchg
			if (temprecord.transnetwork == null) {
				// Hashtable rejects null keys, so an audit with a null network name throws
				// NullPointerException here; the same applies to the puts below.
				networks.put(temprecord.getNetwork(), "");
				gotallnetworks = false;
			}
			if (temprecord.transsender == null) {
				senders.put(temprecord.getSender(), "");
				gotallsenders = false;
			}
			if (temprecord.transreceiver == null) {
				receivers.put(temprecord.getReceiver(), "");
				gotallreceivers = false;
			}
			if (temprecord.transintchg == null) {
				interchanges.put(temprecord.getIntchgindividual(), "");
				gotallindividualinterchanges = false;
			}
			// edistandards are only fetched when an audit has none yet
			if (temprecord.transedistandard == null) {
				// No names are collected for standards, because when any audit lacks one, every
				// EDI standard is loaded.
				gotalledistandards = false;
			}
		}
		
		// If every audit already carries all five objects, the method returns without contacting
		// the server.
		if (gotallnetworks
		&&  gotallsenders
		&&  gotallreceivers
		&&  gotallindividualinterchanges
		&&  gotalledistandards) {
			logging.Log(7, 0, "JCCORE", 0, 0, 307, "CMD Translate: get EDI intchg. Objects", "all transient AuditRecord subobjects were present, no need to get to server (datasource must be CmdReceive)", null);
			return 0;
		}
	
		// get the intchg/senders/receivers/networks not already recognized		
		Vector names			= new Vector();
					
		// get networks	
		if (!gotallnetworks) {	
			// tempcount is the number of distinct names requested, and it is compared below with
			// the number of objects returned.
			tempcount	= networks.size();
			oi = new ObjectInfo(classNetwork == null ? (classNetwork = loadClass("be.obvovik.jc.core.Network")) : classNetwork, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
			names = new Vector();
			Enumeration en = networks.keys();
			while (en.hasMoreElements()) {
				names.addElement(en.nextElement());
			}
			try {
				v = cmd.getDBObjects(jobrunprms.jobdaemon, names, oi, jobrunprms.session, 9, "RunnerCmdTranslate:" + jobrunprms.jobname, jobrunprms.dprops.getCfgDataset().get__cachecommunity(), false);
				if (v == null || v.size() < 1) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find networks", null);
					return returnvalue;
				}
			}
			catch (Exception e) {
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 123, 26, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find networks: Exception=" + e.getMessage(), e);
				return returnvalue;
			}
			// For networks, a count mismatch only logs a warning and sets -93, and processing goes
			// on. Unless a later step returns early, the method still returns -93 at the end after
			// assigning the objects.
			if (tempcount != v.size()) {
				returnvalue = -93;
				logging.Log(4, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "WARNING DBManager : cannot find all networks:" + tempcount + "(got " + objcount + ")", null);
			}
			for (int i = 0; i < v.size(); i++) {
				x_network = (Network) v.elementAt(i);
				// Every returned object must match a requested name; its table entry then changes
				// from the placeholder to the object itself.
				if (networks.get(x_network.getName()) == null) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : got network which was not requested", null);
					return returnvalue;
				}
				networks.put(x_network.getName(), x_network);
			}
		}
			
		// get senders
		names	 = new Vector();
		// The sender names are gathered even when none are missing, but they are used only inside
		// the block below.
		Enumeration en = senders.keys();
		while (en.hasMoreElements()) {
			names.addElement(en.nextElement());
		}
		if (!gotallsenders) {	
			tempcount	= senders.size();
			oi = new ObjectInfo(classSender == null ? (classSender = loadClass("be.obvovik.jc.core.Sender")) : classSender, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
			try {
				v = cmd.getDBObjects(jobrunprms.jobdaemon, names, oi, jobrunprms.session, 9, "RunnerCmdTranslate:" + jobrunprms.jobname, jobrunprms.dprops.getCfgDataset().get__cachecommunity(), false);
				if (v == null || v.size() < 1) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find senders", null);
					return returnvalue;
				}
			}
			catch (Exception e) {
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 123, 26, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find senders: Exception=" + e.getMessage(), e);
				return returnvalue;
			}
			// Unlike networks, a count mismatch for senders stops the method at once with -93.
			if (tempcount != v.size()) {
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find all senders:" + tempcount + "(got " + objcount + ")", null);
				return returnvalue;
			}
			for (int i = 0; i < v.size(); i++) {
				x_sender = (Sender) v.elementAt(i);
				if (senders.get(x_sender.getName()) == null) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : got sender which was not requested", null);
					return returnvalue;
				}
				senders.put(x_sender.getName(), x_sender);
			}
		}
		
		// get receivers
		names	 = new Vector();
		Enumeration en1 = receivers.keys();
		while (en1.hasMoreElements()) {
			names.addElement(en1.nextElement());
		}
		if (!gotallreceivers) {	
			tempcount	= receivers.size();
			oi = new ObjectInfo(classReceiver == null ? (classReceiver = loadClass("be.obvovik.jc.core.Receiver")) : classReceiver, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
			try {
				v = cmd.getDBObjects(jobrunprms.jobdaemon, names, oi, jobrunprms.session, 9, "RunnerCmdTranslate:" + jobrunprms.jobname, jobrunprms.dprops.getCfgDataset().get__cachecommunity(), false);
				if (v == null || v.size() < 1) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find receivers", null);
					return returnvalue;
				}
			}
			catch (Exception e) {
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 123, 26, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find receivers: Exception=" + e.getMessage(), e);
				return returnvalue;
			}
			// A receiver count mismatch also returns -93 immediately.
			if (tempcount != v.size()) {
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find all receivers:" + tempcount + "(got " + objcount + ")", null);
				return returnvalue;
			}
			for (int i = 0; i < v.size(); i++) {
				x_receiver = (Receiver) v.elementAt(i);
				if (receivers.get(x_receiver.getName()) == null) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : got receiver which was not requested", null);
					return returnvalue;
				}
				receivers.put(x_receiver.getName(), x_receiver);
			}
		}
		
		
		// get interchanges
		names	 = new Vector();
		Enumeration en2 = interchanges.keys();
		while (en2.hasMoreElements()) {
			names.addElement(en2.nextElement());
		}
		if (!gotallindividualinterchanges) {
			tempcount	= interchanges.size();
			oi = new ObjectInfo(classInterchangeIndividual == null ? (classInterchangeIndividual = loadClass("be.obvovik.jc.core.InterchangeIndividual")) : classInterchangeIndividual, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
			try {
				v = cmd.getDBObjects(jobrunprms.jobdaemon, names, oi, jobrunprms.session, 9, "RunnerCmdTranslate:" + jobrunprms.jobname, jobrunprms.dprops.getCfgDataset().get__cachecommunity(), false);
				if (v == null || v.size() < 1) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find interchanges", null);
					return returnvalue;
				}
			}
			catch (Exception e) {
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 123, 26, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find interchanges: Exception=" + e.getMessage(), e);
				return returnvalue;
			}
			if (tempcount != v.size()) {
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 123, 14, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find all interchanges:" + tempcount + "(got " + objcount + ")", null);
				return returnvalue;
			}
			for (int i = 0; i < v.size(); i++) {
				x_interchange = (InterchangeIndividual) v.elementAt(i);
				// An interchange is accepted only if its sender and receiver names are keys of the
				// senders and receivers tables built above.
				if (senders.get(x_interchange.getSender()) == null) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : got interchange which was not requested", null);
					return returnvalue;
				}
				if (receivers.get(x_interchange.getReceiver()) == null) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : got interchange which was not requested", null);
					return returnvalue;
				}
				// An interchange without a parent type gets one through its own lookup by type
				// name, and the first object returned is attached.
				if (x_interchange.getParentType() == null) {
					// we must get parenttype now !
					names			= new Vector(1);
					names.addElement(x_interchange.get__intchgtypename());
					oi = new ObjectInfo(classInterchangeType == null ? (classInterchangeType = loadClass("be.obvovik.jc.core.InterchangeType")) : classInterchangeType, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
					Vector v_parenttype = new Vector();
					try {
						v_parenttype = cmd.getDBObjects(jobrunprms.jobdaemon, names, oi, jobrunprms.session, 9, "RunnerCmdTranslate:" + jobrunprms.jobname, jobrunprms.dprops.getCfgDataset().get__cachecommunity(), false);
						if (v_parenttype == null || v_parenttype.size() < 1) {
							returnvalue = -93;
							logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find interchange types", null);
							return returnvalue;
						}
					}
					catch (Exception e) {
						returnvalue = -93;
						logging.Log(3, 0, "JCCORE", 123, 26, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find interchange types: Exception=" + e.getMessage(), e);
						return returnvalue;
					}
					x_interchange.set__parenttype((InterchangeType) v_parenttype.get(0));
				}
				// The interchange is stored under its own name, the key that the second pass looks
				// up with getIntchgindividual.
				interchanges.put(x_interchange.getName(), x_interchange);
			}
		}
		
		// get edistandards if not gotten yet for any of the audits
		if (!gotalledistandards) {
			oi = new ObjectInfo(classEdiStandard == null ? (classEdiStandard = loadClass("be.obvovik.jc.core.EdiStandard")) : classEdiStandard, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);
			try {
				// get all EDI standards that are defined in the database
				v = cmd.getDBObjects(jobrunprms.jobdaemon, edistandards, oi, jobrunprms.session, 9, "RunnerCmdTranslate:" + jobrunprms.jobname, true, true);
				if (v == null || v.size() < 1) {
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find EDI Standards", null);
					return returnvalue;
				}
			}
			catch (Exception e) {
				returnvalue = -93;
				logging.Log(3, 0, "JCCORE", 123, 26, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : cannot find EDI Standards: Exception=" + e.getMessage(), e);
				return returnvalue;
			}
			// The fetched list replaces the empty vector. When every audit already had a standard,
			// the vector stays empty and definedstandards below has length 0.
			edistandards = v;
		}
		
		
		
		// get the EDI standard for every audit + store it in the transient field transedistandard
		EdiStandard[] definedstandards = new EdiStandard[edistandards.size()];
		// These one-element arrays act as out-parameters for resolveContentType and are reused for
		// every audit.
		EdiStandard[] newstandard = new EdiStandard[1];
		String[] messagebegin = new String[1];
		for (int i = 0; i < definedstandards.length; i++) {
			definedstandards[i] = (EdiStandard) edistandards.elementAt(i);
		}
		for (int i = 0; i < y; i++) {
			temprecord = (AuditRecord) inputaudits.elementAt(i);
			auditno = temprecord.getAuditno();
			// Non-EDI audits are skipped here, although their names were still collected and
			// requested in the first pass.
			if (temprecord.getContenttype() != Constants.CONTENTTYPE_EDI) {
				logging.Log(4, 0, "JCCORE", 123, 0, 307, "CMD Translate: get EDI intchg. Objects", "WARNING: skipping audit record for non EDI content-type:" + auditno, null);
				continue;
			}
			if (temprecord.transnetwork == null) {
				// The table now holds the fetched object under this audit's network name.
				x_network = (Network) networks.get(temprecord.getNetwork());
				if (x_network == null) {
					// not found
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : network not in database-list:" + temprecord.getNetwork(), null);
					return returnvalue;
				}
				temprecord.transnetwork = x_network;
			}
			if (temprecord.transsender == null) {
				x_sender = (Sender) senders.get(temprecord.getSender());
				if (x_sender == null) {
					// not found
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : sender not in database-list:" + temprecord.getSender(), null);
					return returnvalue;
				}
				temprecord.transsender = x_sender;
			}
			if (temprecord.transreceiver == null) {
				x_receiver = (Receiver) receivers.get(temprecord.getReceiver());
				if (x_receiver == null) {
					// not found
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : receiver not in database-list:" + temprecord.getReceiver(), null);
					return returnvalue;
				}
				temprecord.transreceiver = x_receiver;
			}
			if (temprecord.transintchg == null) {
				x_interchange = (InterchangeIndividual) interchanges.get(temprecord.getIntchgindividual());
				if (x_interchange == null) {
					// not found
					returnvalue = -93;
					logging.Log(3, 0, "JCCORE", 123, 203, 307, "CMD Translate: get EDI intchg. Objects", "ERROR DBManager : interchange not in database-list:" + temprecord.getIntchgindividual(), null);
					return returnvalue;
				}
				temprecord.transintchg = x_interchange;
			}
			// The standard is detected from the audit's own .edi file, whose path is built the
			// same way translateEDI builds it.
			if (temprecord.transedistandard == null) {
				String tempdebugx  = "";
				temps = (new Long(auditno)).toString();
				temps = StringTools.padLeft(temps, "0", 8);
			    //
			    // get own input directory for EDI
			    //
				String dirauditedi = jobrunprms.dprops.getRemoteDirForContentType(Constants.CONTENTTYPE_EDI    , 
																					true, 
																		    		temprecord.getAuditno(), 
																		    		true, 
																		    		jobrunprms.dprops.getCfgDataset().get__auditfiletree());
				temps  = dirauditedi + temps + "." + "edi";
				File inputfile = new File(temps);
				try {
					logging.Log(7, 0, "JCCORE", 0, 0, 307, "CMD Translate: get EDI intchg. Objects", "Trying to resolve contenttype for file:" + temps, null);
					resultcode = CmdAbstract.resolveContentType(	inputfile, 
																definedstandards, 
																newstandard, 
																1000,
																messagebegin);
					tempdebugx = " audit " + temprecord.getAuditno() + " resolved as content type" ;
					// The detected content type is used only to build the debug log text.
					switch (resultcode) {
						case Constants.CONTENTTYPE_EDI:      tempdebugx += " EDI"    ; break;
						case Constants.CONTENTTYPE_MRT:      tempdebugx += " MRT"    ; break;
						case Constants.CONTENTTYPE_OBJECT:      tempdebugx += " OBJECT" ; break;
						case Constants.CONTENTTYPE_HTML:      tempdebugx += " HTML"   ; break;
						case Constants.CONTENTTYPE_XML:      tempdebugx += " XML"    ; break;
						case Constants.CONTENTTYPE_PCL:      tempdebugx += " PCL"    ; break;
						default:  break;
					}
					logging.Log(7, 0, "JCCORE", 0, 0, 307, "CMD Translate: get EDI intchg. Objects", tempdebugx, null);
					// log the standard used
					if (newstandard[0] != null && resultcode == Constants.CONTENTTYPE_EDI) {
						logging.Log(7, 0, "JCCORE", 0, 0, 307, "CMD Translate: get EDI intchg. Objects", "Using EDIStandard " + newstandard[0].getName() , null);
					}
					
				}
				catch (ExceptionGeneral e) {
					returnvalue = -100;
					logging.Log(3, 0, "JCCORE", 123, 666, 307, "CMD Translate: get EDI intchg. Objects", "ERROR : cannot resolve EDI Standard:" + e.getMessage(), e);
					return returnvalue;
				}
				// The detected standard is stored whatever content type was resolved; the log
				// above names it only when the content type is EDI.
				temprecord.transedistandard = newstandard[0];
			}
		}
		

		return returnvalue;
	}
	
	
	/**
	 * Sends the audit values that setAuditValue collected in cmd.newauditvalues to the server in
	 * one call. It returns 0 on success, -99 when there is nothing to send, and -93 when the
	 * update throws.
	 */
	private int updateAudits() {
		int returnvalue = 0;
		// write the collected audit values to the server
		if (cmd == null || cmd.newauditvalues == null) { 
			System.out.println("RUNNERCMDTRANSLATE ERROR: NULL CMD or CMD.newauditvalues:"+cmd+":"+cmd.newauditvalues); 
		}
		// A null command, a null value list or an empty value list all return -99.
		if (cmd == null || cmd.newauditvalues == null || cmd.newauditvalues.size() < 1) {
			return -99;
		}
		int tempi = 0;
		logging.Log(7, 0, "JCCORE", 0, 0, 308, "CMD Translate: update audits", "Translate: Trying to update #" + cmd.newauditvalues.size() + " audits", null);
		try {
			JCJobRunner.updateAuditRecordsToDB(	jobrunprms.session, 
												jobrunprms.datasetname, 
												cmd.newauditvalues, 
												jobrunprms,
												cmd);
		}
		catch (Exception e) {
			returnvalue = -93;
			logging.Log(3, 0, "JCCORE", 123, 203, 308, "CMD Translate: update audits", "ERROR : exception:cannot update audits:" + e.getClass().getName() + ":" + e.getMessage(), e);
			return returnvalue;
		}
		logging.Log(7, 0, "JCCORE", 0, 0, 308, "CMD Translate: update audits", "Translate: AuditRecord objects updated", null);

		return returnvalue;
	}
	
	
	
	
	
	/**
	 * Class objects are cached per type: each one is loaded once through loadClass at its first
	 * lookup and reused for every ObjectInfo built after that.
	 */
	static Class classNetwork;
	static Class classSender;
	static Class classReceiver;
	static Class classInterchangeIndividual;
	static Class classInterchangeType;
	static Class classEdiStandard;

	/**
	 * A ClassNotFoundException is turned into NoClassDefFoundError, an unchecked Error, so callers
	 * need no throws clause for it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
