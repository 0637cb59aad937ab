/*
 * Copies the file behind each audit record of the job's input into the configured storage provider
 * and writes the returned reference back onto the audit. runCmd fills the instance fields and
 * opens a per-run trace log, then doCmd checks its preconditions, marks every input audit with
 * status 108 in one database update, and calls uploadFile for each audit in turn. uploadFile
 * builds the file path, stores the file, optionally hashes it and removes the audit's previously
 * persisted file, then calls setFileReference to record status 102, the persist id and any
 * checksum. Results are 0 on success or negative codes; a failing audit sets the result but the
 * loop goes on, while an exception stops the whole run with -4.
 */
package be.obvovik.jc.core;

import be.fennoto.jc.storage.FileDescriptor;
import be.fennoto.tools.HashCalculator;
import be.obvovik.daemonmanager.ManagementDaemon;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class RunnerCmdExportForDownload implements RunnerCmdInterface
{
	
	/**
	 * Each runCmd call overwrites these fields; uploadFile reads jobrunprms and dprops and
	 * setFileReference reads jobrunprms from them, so they are only valid once runCmd has started.
	 */
	private    transient DatasvrProperties dprops = null;
	private transient JCJobRunner jobrun = null;
	private transient Logging logging = null;
	private transient String dir_trace = null;
	private transient long sessionid = 0;
	private transient String tracefile = "";
	private transient JobRunPrms jobrunprms = null;

	
	public RunnerCmdExportForDownload()
	{
	}
	
	
	public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms p)
	{
		int returnvalue=0;
		jobrunprms = p;
		dprops = p.dprops;
		dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
		// The log file path is later built by plain concatenation of this directory and the trace
		// file name.
		dir_trace = FileTools.fixDir(dir_trace);
		sessionid = SecurityProvider.nextRandom();
		tracefile = RunnerCmdHelper.getTraceFile("export", sessionid, "txt", p, cmd);
		// add extra info to sessionvars in jobrunner
		jobrunner.jobvars.put("cmd_sessionid", sessionid+"");
		jobrunner.jobvars.put("cmd_tracefile", tracefile);
		jobrun = jobrunner;
		// now initialise the logging writer
		logging = Logging.getDefault(dir_trace+tracefile, cmd.getLogLevel());
		// The finally block closes the log's plugin resources even when doCmd throws, including a
		// ClassCastException when cmd is not a CmdExportForDownload.
		try {
			returnvalue = doCmd((CmdExportForDownload) cmd, jobrunner, p_logging, p);
		} finally {
			// make sure that any resources for the provider are allowed to be closed
			logging.closeAllPluginResources();
		}
		return returnvalue;
	}
	

	private int doCmd(CmdExportForDownload cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms jobrunprms)
	{
		JCJob job = jobrunner.calljob;
		logging.Log(7, 1, "JCCORE", 0, 0, 366, "CMD Export for download", cmd.getLabel()+":Export starts", null);
		int returnvalue = 0;
		// An empty or missing input ends with -82 before any audit status is touched.
		if (jobrunprms.datasource == null || jobrunprms.datasource.size()<1)
		{
			returnvalue = -82;
			logging.Log(4, 0, "JCCORE", 131, 9, 366, "CMD Export for download", "WARNING : input for Command is empty !!!", null);
			return returnvalue;
		}
		// A content type of zero or below means none was chosen and gives -52.
		if (	cmd.get__contenttype() <=0
				)
		{
			returnvalue = -52;
			logging.Log(4, 0, "JCCORE", 131, 9, 366, "CMD Export for download", "Error : Contenttype not selected", null);
			return returnvalue;
		}
		
	    AuditRecord temprec = null;
		int xresultcode=0;
		// The storage provider is checked before the initial status update, so a missing provider
		// leaves every audit unchanged.
		if (ManagementDaemon.getStorageProvider() == null)
		{
			returnvalue = -52;
			logging.Log(4, 0, "JCCORE", 131, 9, 366, "CMD Export for download", "Error : No storage provider configured in JCommerce!", null);
			return returnvalue;
		}
		// set the initial status on all audits
		Vector inputaudits = jobrunprms.datasource;
		// If the batch status update fails (-67), no file is uploaded.
		int ii = initialUpdateAudits(inputaudits, jobrunprms, cmd);
		if (ii!=0)
		{
			logging.Log(3, 0, "JCCORE", 131, 9, 366, "CMD Export for download", "Error setting initial status:"+ii, null);
			returnvalue = ii;
			return returnvalue;
		}
		logging.Log(7, 0, "JCCORE", 0, 0, 366, "CMD Export for download", "Launching Command for audit-selection-size:"+inputaudits.size(), null);
		// Later audits are still tried after one fails; the result keeps the first nonzero code,
		// so per-audit codes 0, -98, -1420 give -98.
		for (int i=0; i<inputaudits.size(); i++)
		{
			temprec = (AuditRecord) inputaudits.elementAt(i);
			try {
				logging.Log(7, 0, "JCCORE", 0, 0, 366, "CMD Export for download", cmd.getLabel()+":uploading file for auditrecord: "+temprec+" ", null);
		    	xresultcode = uploadFile(temprec, cmd, jobrunner, p_logging, jobrunprms);
			} catch (Exception e) {
		    	// Only exceptions that uploadFile does not catch itself arrive here; audits
		    	// already exported keep status 102 and the rest stay at 108.
		    	logging.Log(3, 0, "JCCORE", 131, 22, 366, "CMD Export for download", "Exception caught (Stopping!) while launching command:"+e.getMessage(), e);
		    	return -4;
			}
	    	
			if (xresultcode!=0)
			{
				if (returnvalue == 0)
				returnvalue = xresultcode;
			}
		}
		logging.Log(7, 2, "JCCORE", 0, 0, 366, "CMD Export for download", cmd.getLabel()+" exit.", null);
		return returnvalue;
	}
	
	/**
	 * upload the file to the storage provider
	 * the sourcefile is determined by calculating the path based on the auditrecord and the CMD_Export parameters.
	 */
	private int uploadFile(AuditRecord auditrecord, CmdExportForDownload cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms jp)
	{
		// ok we try to send it to the storage
		if (auditrecord != null)
		{
			int result = 0; // 0 = ok!
			
			FileDescriptor reference = null;
			int contenttype = cmd.get__contenttype();
			String suffix = cmd.get__filesuffix();
			
			int auditno = auditrecord.getAuditno();
			// The direction passed is the negation of the command's outbound flag; the last
			// argument is the dataset's audit file tree setting.
			String auditdir = jobrunprms.dprops.getRemoteDirForContentType(contenttype, ! cmd.get__outbound(), auditno, false, dprops.getCfgDataset().get__auditfiletree());
			// The audit number is zero-padded to eight digits, so audit 1234 with directory
			// /data/out and suffix .pdf gives /data/out/00001234.pdf, the separator being added
			// only when the directory lacks one.
			String filename = StringTools.padLeft(auditno+"", "0", 8);
			if (!auditdir.endsWith("/") && !auditdir.endsWith("\\"))
			{
				auditdir += File.separator; 
			}
			filename = auditdir + filename + suffix;
			InputStream in=null;
			try 
			{
				in = new FileInputStream(filename);
				// The stream is closed in the finally block whether or not storeData succeeds; an
				// IOException here returns -98 and leaves the audit at status 108.
				reference = ManagementDaemon.getStorageProvider().storeData(in, jp.get__userprofile());
			} catch (IOException e) {
				logging.Log(3, 0, "JCCORE", 131, 9, 366, "CMD Export for download", "Error uploading the file :"+filename+" for auditrecord:"+auditno, e);
				result = -98;
				return result;
			} finally {
				if (in != null)
				{
					try {
						in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			// The checksum comes from a second read of the same file after it is stored, and only
			// when the command names an algorithm.
			String checksum = null;
			if (cmd.getChecksumAlgorithm() != null)
			{
				try 
				{
					in = new FileInputStream(filename);
					checksum = HashCalculator.getHash(cmd.getChecksumAlgorithm(), in);
				} catch (Exception e) {
					logging.Log(3, 0, "JCCORE", 131, 9, 366, "CMD Export for download", 
							"Error getting checksum for the file :"+filename+" for auditrecord:"+auditno, e);
					// This return comes after the data is already stored but before
					// setFileReference, so the audit does not get the new reference.
					result = -98;
					return result;
				} finally {
					if (in != null)
					{
						try {
							in.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
			// previous persisted file has to be deleted ?
			if (cmd.get__deletecurrentpersistedfileifexists() && auditrecord.getPersistId()!=null && auditrecord.getPersistId().length()>0)
			{
				// The persist id must parse as a long; a NumberFormatException is not caught here
				// and reaches doCmd, which stops with -4.
				FileDescriptor filedesc = new FileDescriptor(Long.parseLong(auditrecord.getPersistId()));
				try {
					// Removal runs after the new copy is stored, and a failed removal is only
					// logged so the export still completes.
					ManagementDaemon.getStorageProvider().removeData(filedesc, jp.get__userprofile());
				} catch (IOException e1) {
					logging.Log(4, 0, "JCCORE", 131, 9, 366, "CMD Export for download", 
							"WARNING: did not find persistid "+auditrecord.getPersistId()+" in database for auditrecord:"+auditno, null);
				}
			}

				// Any nonzero result from setFileReference is reported to doCmd as -1420.
				int ii = setFileReference(auditrecord, reference, cmd.getChecksumAlgorithm(), checksum, cmd);
				if (ii!=0)
				{
					logging.Log(3, 0, "JCCORE", 131, 9, 366, "CMD Export for download", "Error setting initial status:"+ii, null);
					result = -1420;
					return result;
				}
			
			String msg = "Exported auditfile to storage: audit:"+auditrecord.getAuditno()+"persistid:"+reference.getFileId()+",length:"+reference.getLength()+",checksum:"+checksum+", file:"+filename;
			logging.Log(7, 0, "JCCORE", 0, 0, 366, "CMD Export for download", msg, null);
			return result;
		} else {
					return -99;
		}
	}


	/**
	 * Writes a single-audit update keyed by audit number: modification date, status 102 and the
	 * persist id, plus algorithm and checksum only when both are non-null; a database failure
	 * returns -67.
	 */
	private int setFileReference(AuditRecord auditrecord, FileDescriptor reference, String checksumalgorithm, String checksum, CmdAbstract cmd) 
	{
		Hashtable props = new Hashtable();
		long xdate = StringTools.dateToLong(new Date());
		props.put("modificationdate", new Long(xdate));
		props.put("status", new Integer(102));
		props.put("persistid", reference.getFileId()+"");
		if (checksumalgorithm!= null && checksum != null)
		{
			props.put("checksumalgorithm", checksumalgorithm);
			props.put("checksumvalue", checksum);
		}
		Hashtable h = new Hashtable(20);
		h.put(new Integer(auditrecord.getAuditno()), props);
		try {
			JCJobRunner.updateAuditRecordsToDB(jobrunprms.session, jobrunprms.datasetname, h, jobrunprms, cmd);
			return 0;
		} catch (Exception e) {
			String msg = "ERROR CmdExportForDownload: error committing audit data to server exception:"+e.getClass().getName()+":"+e.getMessage();
			logging.Log(3, 0, "JCCORE", 131, 22, 366, "CMD Export for download", msg, e);
			return -67;
		}
	}

	/**
	 * Every audit number maps to the same props table, so all rows get one shared timestamp and
	 * status 108; duplicate audit numbers collapse into a single key.
	 */
	private int initialUpdateAudits(Vector audits, JobRunPrms jobrunprms, CmdAbstract cmd)
	{
		AuditRecord xrec = null;
		Hashtable props = new Hashtable();
		long xdate = StringTools.dateToLong(new Date());
		props.put("modificationdate", new Long(xdate));
		props.put("status", new Integer(108));
		Hashtable h = new Hashtable(20);
		for (int i=0; i<audits.size(); i++)
		{
			xrec = (AuditRecord) audits.elementAt(i);
			h.put(new Integer(xrec.getAuditno()), props);
		}
		try {
			JCJobRunner.updateAuditRecordsToDB(jobrunprms.session, jobrunprms.datasetname, h, jobrunprms, cmd);
			return 0;
		} catch (Exception e) {
			String msg = "ERROR CmdExportForDownload: error committing audit data to server exception:"+e.getClass().getName()+":"+e.getMessage();
			logging.Log(3, 0, "JCCORE", 131, 22, 366, "CMD Export for download", msg, e);
			return -67;
		}
	}

}
