package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.notarize.NotarizeConfig;
import be.obvovik.notarize.NotarizeTools;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * runner of CmdNotarize
 * this command can run in 2 modes: either to notarize a set of database audits, or to notarize a file
 */
public class RunnerCmdNotarize implements RunnerCmdInterface {
	/** VERSION */
	public static final String VERSION = "1.0.001 (04/07/2004)";

	// transient, only set during execution
	/** Logging Tool */
	private transient Logging logging = null;
	/** trace Dir Out */
	private transient String dir_trace = null;
	/** idem for tmp files */
	private transient String dir_tmp = null;
	/** sessionid */
	private transient long  sessionid = 0;
	/** tracefile */
	private transient String tracefile = "";
	/** transient current audit */
	private transient AuditRecord currentrecord = null;
	/** CmdNotarize */
	private transient CmdNotarize cmd = null;
	/** local ptr */
	private transient JCJobRunner jobrunner = null;
	/** local ptr */
	private transient JobRunPrms jobrunprms = null;


	//----------------------------------------------------------
	/**
	 * Executes the command encapsulated in the command object
	 * @param	cmd			Command object
	 * @param	jobrunner	JCJobRunner
	 * @param  	p_logging	JCLogging
	 * @param	p			JobRunPrms
	 * @return	the return value indicates whether the command ran ok
	 */
	public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging ,JobRunPrms p) {
		int returnvalue = 0;

		/* get dataset trace dir */
		this.dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
		// fixDir is applied before the trace file name is appended below, so dir_trace plus
		// tracefile forms the log path.
		this.dir_trace = FileTools.fixDir(dir_trace);

		/* generate session id */
		this.sessionid = SecurityProvider.nextRandom();

		/* create trace file */
		this.tracefile  = RunnerCmdHelper.getTraceFile("notar", sessionid, "txt", p, cmd);
		// The session id and trace file name are published as job variables so later commands in
		// the same job can refer to them.
		jobrunner.jobvars.put("cmd_sessionid",""+sessionid);
		jobrunner.jobvars.put("cmd_tracefile",tracefile);
		/* open local logging */
		this.logging = Logging.getDefault(dir_trace+tracefile, cmd.getLogLevel());

		//////////////////////////////////////////
		try{
			// Any exception here is printed, and the caller then gets returnvalue -99.
			returnvalue = notarize((CmdNotarize)cmd, jobrunner, logging, p);
		}
		catch(Exception e) {
	  	  	System.out.println("NOTARIAZE exc:"+e.getClass().getName()+":"+e.getMessage());
	  	  	returnvalue = -99;

		    e.printStackTrace();
		}
		finally {
			// Plugin resources of the per-command logging are closed on every path, including
			// after an exception.
			logging.closeAllPluginResources();
		}
		//////////////////////////////////////////

		return returnvalue;
	}

	/**
	 * runs a notarize action,
	 * either by means of a list of audits in a given dataset, or by means of a raw input file
	 * @param	p_cmd CmdNotarize
	 * @param	p_jobrunner	local copy of jobrunner
	 * @param	p_logging	local copy of logging
	 * @param	p_jobrunprms	local copy
	 * @return	the return value indicates whether the command ran ok
	 */
	private int notarize(CmdNotarize p_cmd, JCJobRunner p_jobrunner, Logging p_logging, JobRunPrms p_jobrunprms) {
	  	int returnvalue = 0;
		// These fields are set before the helpers run, because notarizeAudits, setAuditProps and
		// substituteKeywords read them instead of taking parameters.
		jobrunner = p_jobrunner;
		jobrunprms = p_jobrunprms;
		cmd = p_cmd;

		dir_tmp = jobrunprms.dprops.getCfgDataset().get__datasetremotetmp();
		boolean loopaudits = false;
	  	boolean ok = false;
	  	long now = 0;
	  	long delta = 0;
		String msg = "";


		logging.Log(7, 1, "JCCORE", 0, 0, 663, "CMD Notarization", "Notarize BEGIN", null);
		now = System.currentTimeMillis();

		// check input
		if (    (cmd.get__datasourcelabel() == null || cmd.get__datasourcelabel().trim().length() == 0) &&
		        (cmd.get__filetonotarize() == null || cmd.get__filetonotarize().trim().length() == 0)) {
			msg = "ERROR CmdNotarize: no datasource and no filetonotarize defined";
			logging.Log(3, 0, "JCCORE", 130, 22, 663, "CMD Notarization", msg, null);
			// -59 means neither a datasource label nor a file to notarize was given;
			// whitespace-only values count as empty.
			returnvalue = -59;
			return returnvalue;
		}
		// A datasource label takes priority: when both it and a file are set, only the audits are
		// notarized.
		if (cmd.get__datasourcelabel() != null && cmd.get__datasourcelabel().length() > 0) {
			loopaudits = true;
		}

		if (loopaudits) {
			returnvalue = notarizeAudits();
		} else {
			returnvalue = notarizeFile();
		}

		logging.Log(7, 2, "JCCORE", 0, 0, 663, "CMD Notarization", "Notarize END", null);
		return returnvalue;
  	}

	private int notarizeAudits() {
		int rv = 0;
		if (!cmd.get__groupaudits()) {
			System.err.println("Notarize audits not in group not yet supported");
			// Only grouped notarization is handled; -14 is returned before any audit status is
			// touched.
			return -14;
		}

		Vector audits = jobrunprms.datasource;
		if (audits == null || audits.size() == 0) {
			logging.Log(7, 0, "JCCORE", 0, 0, 663, "CMD Notarization", "WARNING: notarize has no input audits", null);
			// An empty or absent datasource is treated as success, with a warning, and no audit is
			// updated.
			return 0;
		}

		// The initial properties are written before notarizing, and the final ones only after
		// NotarizeTools.run returns 0, so a failed run leaves the audits in their initial state.
		int ii = setAuditProps(true, audits);
		if (ii != 0) {
			logging.Log(3, 0, "JCCORE", 130, 9, 663, "CMD Notarization", "Error setting initial status:"+ii, null);
			return -99;
		}

		// Keywords are substituted before splitting, so substituted values that contain ';' or '='
		// change how the pairs split.
		String s_gatewayprops = substituteKeywords(cmd.get__gatewayprops());

		Hashtable gatewayprops = StringTools.getPairs(s_gatewayprops, ";", "=");

		// create parm array
		int[] auditnos = new int[audits.size()];
		String audits_string = "";
		for (int i = 0; i < auditnos.length; i++) {
			auditnos[i] = ((AuditRecord)(audits.elementAt(i))).getAuditno();
			// audits_string only feeds the log line; for audits 5 and 7 it reads ";5;7" with a
			// leading separator.
			audits_string = audits_string + ";" + auditnos[i];
		}
		NotarizeConfig ncfg = new NotarizeConfig();
		// The gateway properties are applied first, so the explicit setters below override any key
		// of the same name.
		ncfg.setAllValues(gatewayprops);

		ncfg.set__audits(auditnos);
		ncfg.set__auditfiletree(jobrunprms.dprops.getCfgDataset().get__auditfiletree());
		ncfg.set__logging(logging);
		ncfg.set__inbound(cmd.get__audit_inbound());
		ncfg.set__continue_if_pack_notfound(false);
		ncfg.set__use_notary_gateway(true);
		/* datasets */
		ncfg.set__auditdir(jobrunprms.dprops.getCfgDataset().get__datasetremoteaudit());
		ncfg.set__dataset(jobrunprms.datasetname);
		ncfg.set__pkgsuffix(cmd.get__pkgsuffix());
		ncfg.set__pkg(true);

		// run
		Exception eee = null;
		try {
			logging.Log(7, 0, "JCCORE", 0, 0, 663, "CMD Notarization", "Running notarization:"+audits_string, null);
			rv = NotarizeTools.run(ncfg);
		} catch (Exception e) {
			e.printStackTrace();
			eee = e;
		}

		// A nonzero return code and an exception are both reported as -99.
		if (rv != 0 || eee != null) {
			logging.Log(3, 0, "JCCORE", 130, 9, 663, "CMD Notarization", "Error notarize:"+rv+":"+eee, null);
			return -99;
		}
		logging.Log(7, 0, "JCCORE", 0, 0, 663, "CMD Notarization", "Notarize ok #audits:"+auditnos.length, null);

		// If this final update fails, the notarization has already happened, but -99 is still
		// returned.
		ii = setAuditProps(false, audits);
		if (ii != 0) {
			logging.Log(3, 0, "JCCORE", 130, 9, 663, "CMD Notarization", "Error setting final status:"+ii, null);
			return -99;
		}

		return 0;
	}

	/** to be written, later */
	private int notarizeFile() {
		return 0;
	}
	/**
	 * sets/updates properties on a list of audits
	 * this method works per auditno
	  * @param initial boolean	true = initial, else = final
	  * @param audits audits to be set
	  * @return 0 on success, non-0 on error
	  */
	private  int setAuditProps(boolean initial, Vector audits) {
		AuditRecord xrec = null;
		Hashtable props = null;
		if (initial) {
			props = getAuditKeyPairs(cmd.get__initial_auditprops());
		} else {
			props = getAuditKeyPairs(cmd.get__final_auditprops());
		}
		// One timestamp is taken per call, so every audit in the batch gets the same
		// modificationdate.
		long xdate = StringTools.dateToLong(new Date());
		props.put("modificationdate", new Long(xdate));
		
		Hashtable h = new Hashtable(20);
		for (int i = 0; i < audits.size(); i++) {
			xrec = (AuditRecord) audits.elementAt(i);
			// All audits share the same props Hashtable instance, keyed by audit number; a
			// duplicate audit number collapses to one entry.
			h.put(new Integer(xrec.getAuditno()), props);
		}
		// update records
		try {
			JCJobRunner.updateAuditRecordsToDB(jobrunprms.session, jobrunprms.datasetname,h, jobrunprms, cmd);
		} catch (Exception e) {
			String msg = "ERROR CmdNotarize: error committing audit data to server exception:"+e.getClass().getName()+":"+e.getMessage();
			logging.Log(3, 0, "JCCORE", 130, 22, 663, "CMD Notarization", msg, e);
			return -67;
		}
		return 0;
	}

	/**
	 * substitutes the keywords/variables in the given datastring from standard jobcenter and job variables
	  * @param  data the datastring where to substitute the keywords from
	  * @return String with all keywords substituted
	 */
	private String substituteKeywords(String data) {
		String returnvalue = null;
		// The second argument 0 is passed unchanged to the job runner's substitution.
		returnvalue = jobrunner.substituteKeywords(data,0);
		return returnvalue;
	}

	/**
	 * parse the given key=value pairs and return a Hashtable where key = audit property name and value = the wrapped value
	 * @param	keyvaluepairs	the keyvalue pairs to parse
	 * @return	Hashtable with the wrapped audit properties
	 */
	private Hashtable getAuditKeyPairs(String keyvaluepairs) {
		Hashtable props = StringTools.getPairs(keyvaluepairs, ";", "=");

		Hashtable h = new Hashtable(10);
		String key   = null;
		String value = null;
		Object obj = null;
		Enumeration en = props.keys();
		while (en.hasMoreElements()) {
			key       = (String) en.nextElement();
			value     = (String) props.get(key);
			obj = null;
			try{
				// A pair whose value cannot be wrapped is left out; the other pairs are kept.
				obj = AuditRecord.getWrapper(key, value);
			}catch (Exception e) {
				e.printStackTrace();
			}
			if (obj != null) h.put(key,obj);
		}
		return h;
	}

} // end class
