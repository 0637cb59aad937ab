/*
 * Runs an operating system command for a job step after replacing %object.name% keywords in its
 * text with values from job variables, audit fields, dataset settings, the clock and system
 * properties. runCmd fills the instance fields and opens a per-run trace log, then doCmd either
 * runs the command once per audit in the job's input, appending that audit's string form, or runs
 * it once against an empty AuditRecord. substituteKeywords scans for the next %...% pair, asks
 * getVar for its value and recurses on the rewritten text until no pair remains. getVar reads the
 * jobrun and dprops fields set by runCmd, so substitution depends on runCmd having run first.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.util.Date;
import java.util.Vector;

public class RunnerCmdExtCmd implements RunnerCmdInterface
{

	public final static String VERSION = "1.0.003 (14/11/2002)";
	
	private transient DatasvrProperties dprops = null;
	private transient JCJobRunner jobrun = null;
	private transient Logging logging = null;
	private transient String dir_trace = null;
	private transient long sessionid = 0;
	private transient String tracefile = "";

	
	public RunnerCmdExtCmd()
	{
	}
	
	
	/**
	 * Return codes are 0 on success, -82 for empty input in loop mode, -4 when launching throws,
	 * or the command's own nonzero code.
	 */
	public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms p)
	{
		int returnvalue=0;
		dprops = p.dprops;
		dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
		sessionid = SecurityProvider.nextRandom();
		tracefile = RunnerCmdHelper.getTraceFile("ext", sessionid, "txt", p, cmd);
		// add extra info to sessionvars in jobrunner
		jobrunner.jobvars.put("cmd_sessionid", sessionid+"");
		jobrunner.jobvars.put("cmd_tracefile", tracefile);
		jobrun = jobrunner;
		// now initialise the logging writer
		logging = Logging.getDefault(dir_trace+tracefile, cmd.getLogLevel());
		try {
			returnvalue = doCmd((CmdExtCmd) cmd, jobrunner, p_logging, p);
		} finally {
			// make sure that any resources for the provider are allowed to be closed
			logging.closeAllPluginResources();
		}
		return returnvalue;
	}
	

	private int doCmd(CmdExtCmd cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms jobrunprms)
	{
		JCJob job = jobrunner.calljob;
		String s = cmd.get__command();
		logging.Log(7, 1, "JCCORE", 0, 0, 268, "CMD external Command", cmd.getLabel()+":Launching external command", null);
		int returnvalue = 0;
		// In loop mode an empty or missing input returns -82 without running anything; the
		// single-run mode never checks the input.
		if (cmd.getLoopDatasource())
		{
		    AuditRecord temprec = null;
			int xresultcode=0;
			if (jobrunprms.datasource == null || jobrunprms.datasource.size()<1)
			{
				returnvalue = -82;
				logging.Log(4, 0, "JCCORE", 111, 9, 268, "CMD external Command", "WARNING : input for Command is empty !!!", null);
				return returnvalue;
			}
			Vector inputaudits = jobrunprms.datasource;
			logging.Log(7, 0, "JCCORE", 0, 0, 268, "CMD external Command", "Launching Command for audit-selection-size:"+inputaudits.size(), null);
			for (int i=0; i<inputaudits.size(); i++)
			{
				temprec = (AuditRecord) inputaudits.elementAt(i);
				// Keywords are substituted again for each audit, so %audit.xxx% takes that
				// record's value.
				String audittemps = substituteKeywords(s, 0, dprops, temprec, i+1);
				try {
					logging.Log(7, 0, "JCCORE", 0, 0, 268, "CMD external Command", cmd.getLabel()+":running external command: "+audittemps+" "+temprec.makeStringCopy(), null);
					// The launched line is the substituted text, a space, then the audit's string
					// copy; the first nonzero exit code is kept while the remaining audits still
					// run.
					xresultcode = FileTools.runExternalCommand(audittemps+" "+temprec.makeStringCopy(), cmd.get__waitfor(), cmd.get__isshellfile());
				} catch (Exception e) {
			    	logging.Log(3, 0, "JCCORE", 111, 22, 268, "CMD external Command", "Exception caught (Stopping!) while launching command:"+e.getMessage(), e);
			    	return -4;
				}
	    	
				if (xresultcode!=0)
				{
					if (returnvalue == 0)
					returnvalue = xresultcode;
				}
			}
			logging.Log(7, 2, "JCCORE", 0, 0, 268, "CMD external Command", cmd.getLabel()+" exit.", null);
			return returnvalue;
		} else {
			// With an empty AuditRecord, %audit.xxx% keywords resolve against a blank record, and
			// the command's return code is passed back directly.
			s = substituteKeywords(s, 0, dprops, new AuditRecord(), 0);
			logging.Log(7, 0, "JCCORE", 0, 0, 268, "CMD external Command", cmd.getLabel()+":running external command: "+s, null);
			int rv = FileTools.runExternalCommand(s, cmd.get__waitfor(), cmd.get__isshellfile());
			logging.Log(7, 2, "JCCORE", 0, 0, 268, "CMD external Command", cmd.getLabel()+" exit.", null);
			return rv;
		}
	}
	
	/**
	 * substituteKeywords replaces every keyword enclosed in a pair of '%' characters
	 * by its value, as resolved by getVar, e.g.
	 * %job.cmd_sessionid% represents the variable "cmd_sessionid" of the Job
	 * %audit.xxx% represents the variable "xxx" of the auditrecord
	 * %dataset.xxx% represents the remote property "xxx" of the dataset
	 * %system.today%, %system.lastweek%, %system.lasthour%, %system.millis% ... represent dates and times
	 * %os.xxx% represents the system property "xxx"
	 * 
	 * a '%' without a closing '%' leaves the rest of the source unchanged.
	 */
	private String substituteKeywords(String source, int startfrom, DatasvrProperties dprops, AuditRecord auditrec, int filecounter)
	{
		// Example with job variable id = 42: "x%job.id%y" finds % at 1 and 8, keyword job.id,
		// temps = "x42" (tempi 3) + "y", and recursion from 3 finds nothing more; since scanning
		// resumes after the inserted value, substituted text is never rescanned.
		if (source == null)
		return null;
		char[] b = source.toCharArray();
		char perc = '%';
		int blength = b.length;
		int startpos = 0, endpos = -1;
		boolean startfound = false, endfound = false;
		String keyword = "";
		String temps="";
		int tempi=0;
		
		for(startpos=startfrom; startpos<blength; startpos++)
		{
			if (b[startpos] == perc)
			{
				startfound = true;
				endfound = false;
				endpos=startpos+1;
				while (endpos<blength)
				{
					if (b[endpos] == perc)
					{
						endfound = true;
						keyword = source.substring(startpos+1, endpos);
						String value = getVar(keyword, dprops, auditrec, filecounter);
						// When getVar returns null the text is kept up to the closing %, and tempi
						// equals endpos, so the next pass starts at that % and treats it as the
						// opening of a new pair.
						temps = source.substring(0,startpos)+(value == null ? source.substring(startpos, endpos) : value);
						tempi = temps.length();
						temps = temps+source.substring(value == null ? endpos : endpos+1);
						break;
					}
					endpos++;
				}
				// An opening % with no closing % stops the scan and returns the text as it stands,
				// including earlier replacements.
				if (!endfound)
				return source;
				else
				break;
			}
		}
		if (startfound)
		return substituteKeywords(temps, tempi, dprops, auditrec, filecounter);
		else
		return source;
	}
	
	
	private String getVar(String s, DatasvrProperties dprops, AuditRecord auditrec, int filecounter)
	{
		String returnvalue = null;
		if (s == null || s.length()<2)
		return null;
		// The keyword is lowercased and trimmed and split at its first dot, so "Audit.Status"
		// gives object audit and name status; no dot, or fewer than two characters, returns null.
		String name = s.toLowerCase().trim();
		String objectname = "";
		int j = name.indexOf(".");
		if (j==-1)
		{
			return returnvalue;
		}
		objectname = name.substring(0,j);
		name = (name+" ").substring(j+1); // the new name does not include the "objectname"
		name = name.trim().toLowerCase();
		if (objectname.equals("job") || objectname.equals("jcjob"))
		{
			// The job lookup gets the keyword exactly as written, object prefix and case included,
			// and a missing variable becomes an empty string.
			String uu = jobrun.getVar(s);
			if (uu == null)
			return "";
			return uu;
		}
		if (objectname.equals("audit"))
		{
			// Concatenating with "" means the result is never null, so a missing audit variable is
			// inserted as the text "null".
			String ss = auditrec.getVariable(name)+"";
			if (ss == null)
			ss = "";
			return ss;
		}
		if (objectname.equals("dataset"))
		{
			String ss = dprops.getCfgDataset().getRemote(name);
			if (ss == null)
			ss = "";
			return ss;
		}
		if (objectname.equals("system"))
		{
			// Unknown system names fall through and end with null, so the keyword stays unchanged
			// in the command.
			if (name.equals("date"))
			{
				return StringTools.dateToString(new Date());
			} else if (name.equals("millis"))
			{
				return (new Long(System.currentTimeMillis())).toString(); 
			} else if (name.equals("today"))
			{
				return StringTools.getToday(); 
			} else if (name.equals("tomorrow"))
			{
				return StringTools.getTomorrow(); 
			} else  if (name.startsWith("last") && name.endsWith("minutes"))
			{
				return StringTools.getLastNMinutes(name);
			} else if (name.equals("lastweek"))
			{
				// Day offsets count a month as 30 days and a year as 365.
				return StringTools.getLastDateOffset(-7);
			} else if (name.equals("lastmonth"))
			{
				return StringTools.getLastDateOffset(-30);
			} else if (name.equals("last2months"))
			{
				return StringTools.getLastDateOffset(-60);
			} else if (name.equals("last3months"))
			{
				return StringTools.getLastDateOffset(-90);
			} else if (name.equals("last6months"))
			{
				return StringTools.getLastDateOffset(-180);
			} else if (name.equals("lastyear"))
			{
				return StringTools.getLastDateOffset(-365);
			} else if (name.equals("lasthour"))
			{
				return StringTools.getLastMinuteOffset(-60);
			} else if (name.equals("last2hours"))
			{
				return StringTools.getLastMinuteOffset(-120);
			} else if (name.equals("last3hours"))
			{
				return StringTools.getLastMinuteOffset(-180);
			} else if (name.equals("last4hours"))
			{
				return StringTools.getLastMinuteOffset(-240);
			} else if (name.equals("last8hours"))
			{
				return StringTools.getLastMinuteOffset(-480);
			} else if (name.equals("today_short"))
			{
				// The _short variants keep only the first eight characters of the full date
				// string.
				return StringTools.getToday().substring(0,8); 
			} else if (name.equals("tomorrow_short"))
			{
				return StringTools.getTomorrow().substring(0,8); 
			} else if (name.equals("lastweek_short"))
			{
				return StringTools.getLastDateOffset(-7).substring(0,8);
			} else if (name.equals("lastmonth_short"))
			{
				return StringTools.getLastDateOffset(-30).substring(0,8);
			} else if (name.equals("last2months_short"))
			{
				return StringTools.getLastDateOffset(-60).substring(0,8);
			} else if (name.equals("last3months_short"))
			{
				return StringTools.getLastDateOffset(-90).substring(0,8);
			} else if (name.equals("last6months_short"))
			{
				return StringTools.getLastDateOffset(-180).substring(0,8);
			} else if (name.equals("lastyear_short"))
			{
				return StringTools.getLastDateOffset(-365).substring(0,8);
			}
		}
		if (objectname.equals("os"))
		{
			// Because the name was lowercased, only system properties with lowercase names can
			// match, e.g. %os.user.home% reads user.home; a missing property gives an empty
			// string.
			String ss = System.getProperty(name);
			if (ss == null)
			ss = "";
			return ss;
		}
		return returnvalue;
	}
	
	
	


}
