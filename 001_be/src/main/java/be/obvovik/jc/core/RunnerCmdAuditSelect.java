/*
 * Runs an audit-select command: it parses the command's query text, adds an enabled filter if
 * configured, fetches audit records with a lock type taken from the command and the config, and
 * stores the records on the command. runCmd opens a per-session trace log and hands off to
 * doSelect, which returns 0 or a negative code. In fifo or orderby mode it first selects without
 * locks in a set order, then reselects in locked blocks by audit number and keeps the first order.
 * Static helpers sort audit records and read key=value parameters from another command's misc
 * fields.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.ConcurrencyException;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.QuickSort;
import be.obvovik.tools.StringTools;

import java.util.Hashtable;
import java.util.Vector;

public class RunnerCmdAuditSelect
	implements RunnerCmdInterface
	{

	//-----
	// static
	//-----

	public static final String VERSION = "1.0.008 (27/02/2007)";

	//-----
	// class
	//-----

	public transient long sessionid = 0;
	/**
	 * Number of audits handed to the command by the last doSelect; it is set only on success, so
	 * it stays 0 after any error return.
	 */
	public transient int selectcount = 0;
	public transient String tracefile1 = "";
	public transient JCJobRunner jobrunner = null;
	public transient Logging logging = null;

	/**
	 * Perform a CmdAuditSelect command, where it concerns
	 * a database select.
	 * @param cmd
	 * @param jobrunner
	 * @param logger
	 * @param p
	 * @return
	 */
	public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner,
							Logging logger, JobRunPrms p)
		{
		int returnvalue = 0;
		// A random id that names the trace file and is put in the job vars as cmd_sessionid,
		// together with cmd_tracefile.
		this.sessionid = SecurityProvider.nextRandom();
		String dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
		dir_trace = FileTools.fixDir(dir_trace);
		this.tracefile1 = RunnerCmdHelper.getTraceFile("audsel",this.sessionid,"txt",p,cmd);
		jobrunner.jobvars.put("cmd_sessionid",""+this.sessionid);
		jobrunner.jobvars.put("cmd_tracefile",this.tracefile1);
		// The trace logger writes into the dataset's remote trace directory and is closed in the
		// finally block, even when doSelect throws.
		this.logging =
			Logging.getDefault(dir_trace + this.tracefile1,
							   			cmd.getLogLevel());
		try
			{
			// Clears the command's audits before selecting, so a failed select leaves no audits
			// from an earlier run.
			cmd.setTheAudits(new Vector(1));
			returnvalue = this.doSelect((CmdAuditSelect)cmd,jobrunner,this.logging,p);
			if (jobrunner.logging!=null)
				{
				jobrunner.logging.Log(7,0,"JCCORE",0,0,220,"CMD audit select",
				              "audits selected:"+this.selectcount,null);
				}
			}
		finally
			{
			this.logging.closeAllPluginResources();
			}
		return (returnvalue);
		}

	/**
	 * Returns 0 on success, -82 for an empty query or no audits, -1254 if the query fails to
	 * parse, -67 if the transaction cannot start, -93 when lock retries run out, and -77 for other
	 * data errors.
	 */
	public int doSelect(CmdAuditSelect cmd, JCJobRunner runner, Logging logging, JobRunPrms jobrunprms)
		{
		int returnvalue = 0;
		this.selectcount = 0;

		this.jobrunner = runner;

		logging.Log(7,1,"JCCORE",0,0,220,"CMD audit select","selection based on database...",null);

		String dbquerystring = cmd.getDbqueryString();
		if ((dbquerystring==null) ||
				dbquerystring.trim().length()==0)
			return (-82);

		// Keywords are replaced before parsing, so their values become part of the query text.
		if (cmd.getRunTimeKeywordSubstitution())
			dbquerystring = this.jobrunner.substituteKeywords(dbquerystring,0);
		logging.Log(7,0,"JCCORE",0,0,220,"CMD audit select","audit query:"+dbquerystring,null);

		// object info for the audit and message records
		ObjectInfo auditInfo = new ObjectInfo((auditRecordClass!=null?auditRecordClass:(auditRecordClass=loadClass("be.obvovik.jc.core.AuditRecord"))), jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);

		// Both record types go into the transaction started below, before any data is read.
		ObjectInfo messageInfo = new ObjectInfo((messageRecordClass!=null?messageRecordClass:(messageRecordClass=loadClass("be.obvovik.jc.core.MessageRecord"))), jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);

		ObjectInfo[] ois = new ObjectInfo[] { auditInfo, messageInfo};

		// The default lock type is 2, or 0 when the command does not fetch audits from the
		// database. The dataset setting for selecting all non-locked audits is checked last, so it
		// wins and gives 3.
		int locktype = 2;
		if (!cmd.fetchAuditFromDb())
			locktype = 0;
		if (jobrunprms.dprops.getCfgDataset().get__auditselectallnonlocked())
			locktype = 3;

		// Ordering is only asked for when plocked audits are to be removed from the selection.
		boolean order = false;
		if (cmd.removePlockedFromSelection())
			order = true;

		Query query = null;
		Field[] orderFields = null;
		int orderType = 0;
		try
			{
			query = DLConnector.buildQuery(dbquerystring);
			if (query==null)
				{
				returnvalue = -1254;
				logging.Log(3,0,"JCCORE",106,204,221,"CMD audit select filter",
				         "ERROR DataLayer QueryParser returned null for query:"+dbquerystring,null);
				return (returnvalue);
				}
			// The order fields are read from the parsed query before it may be wrapped in an AND
			// below; the orderby mode sets them again on the final query.
			orderFields = query.get__orderfields();
			orderType = query.get__ordertype();
			// add enabled to query if we dont want always all audits
			if (!jobrunprms.jobdaemon.getCfg().get__jcauditselectall())
				{
				// Unless the daemon config selects all audits, the query becomes "(parsed query)
				// AND enabled = true".
				Query query9 = new Query(new Field(auditInfo,"enabled"),new Operation(Operation.EQUALS),new Value(new Boolean(true)));
				Query newquery = new Query(query,new Operation(Operation.AND),query9);
				query = newquery;
				}
			}
		catch (Exception e)
			{
			returnvalue = -1254;
			logging.Log(3,0,"JCCORE",106,204,221,"CMD audit select filter",
			         "ERROR DataLayer QueryParser:"+dbquerystring+":"+e.getClass().getName()+":"+e.getMessage(),null);
			return (returnvalue);
			}
		query.setBlockSize(cmd.getMaxBlockSize());

		boolean lock_audits_ordered_fifo = false;
		boolean lock_audits_orderby = false;
		if (order)
			{
			if (locktype!=0)
				{
				// misc1 is trimmed and compared without case. fifo=true is checked before
				// orderby=true, and orderby needs order fields in the parsed query. Both modes
				// need ordering and a nonzero lock type.
				if (cmd.get__misc1()!=null && cmd.get__misc1().trim().toLowerCase().equals("fifo=true"))
					{
					lock_audits_ordered_fifo = true;
					}
				else if ((orderFields!=null) && (cmd.get__misc1()!=null && cmd.get__misc1().trim().toLowerCase().equals("orderby=true")) )
				 	{
					lock_audits_orderby = true;
					}
				}
			}
		// for ordered selection we do a lockfree select first,
		// and then lock the audits by auditno in blocks
		int locktype2 = locktype;
		// In the two-phase modes the first select uses no lock; the real lock type is kept for the
		// block reselects.
		if (lock_audits_ordered_fifo || lock_audits_orderby)
			locktype2 = 0;

		if (lock_audits_ordered_fifo)
			{
			query.setOrderType(1);
			Field[] orderfields = new Field[] { new Field(auditInfo,"auditno") };
			query.setOrderFields(orderfields);
			}
		else if (lock_audits_orderby)
			{
			// keep the order by of the parsed query
			query.setOrderFields(orderFields);
			query.setOrderType(orderType);
			}
		else
			{
			// When ordering is asked for but nothing is locked, a single select sorted by auditno
			// is enough.
			if (order && locktype==0)
				{
				query.setOrderType(1);
				Field[] orderfields = new Field[] { new Field(auditInfo,"auditno") };
				query.setOrderFields(orderfields);
				}
			}

		// perform the query
		try
			{
			jobrunprms.session.starttransaction(ois);
			}
		catch (Exception e)
			{
			returnvalue = -67;
			logging.Log(3,0,"JCCORE",106,204,221,"CMD audit select filter",
							 "ERROR DataServer: cannot start audit transaction:"+e.getClass().getName()+":"+e.getMessage(),null);
			return (returnvalue);
			}

		ResultSet rs = null;
		Vector data = null;
		int trycount = jobrunprms.jobdaemon.getCfg().get__auditlocktrycount();
		int sleeptime = jobrunprms.jobdaemon.getCfg().get__auditlockretrysleeptime();

		boolean success_retry = false;
		try
			{
			rs = jobrunprms.session.getData(auditInfo,query,locktype2);
			}
		catch (ConcurrencyException ee)
			{
			// After the first ConcurrencyException the select is tried at most trycount-1 more
			// times. For example, trycount 3 and sleeptime 2 give two more tries, each 2000 ms
			// apart. Any other exception stops the retries, and the result is also -93.
			for (int i=1;i<trycount;i++)
				{
				try
					{
					if (sleeptime>0)
						Thread.sleep(sleeptime*1000);
					rs = jobrunprms.session.getData(auditInfo,query,locktype2);
					success_retry = true;
					break;
					}
				catch (ConcurrencyException eee)
					{
					;
					}
				catch (Exception eee)
					{
					break;
					}
				}
			if (!success_retry)
				{
				returnvalue = -93;
				logging.Log(7,0,"JCCORE",0,0,220,"CMD audit select","WARNING: concurrency/locking issue launching audit query select:"+dbquerystring+":"+ee.getMessage(),null);
				return (returnvalue);
				}
			}
		catch (Exception e)
			{
			returnvalue = -77;
			logging.Log(3,0,"JCCORE",106,204,221,"CMD audit select filter",
							 "ERROR DataServer: error querying audits:"+e.getClass().getName()+":"+e.getMessage(),null);
			return (returnvalue);
			}

		// A null result set and an empty one are both treated as "nothing selected".
		if (rs==null || rs.getValues().size()==0)
			{
			logging.Log(7,0,"JCCORE",0,0,220,"CMD audit select","no audits were selected",null);
			returnvalue = -82;
			return (returnvalue);
			}

		// get the data
		AuditRecord arec = null;
		data = rs.getValues();
		if (lock_audits_ordered_fifo || lock_audits_orderby)
			{
			// The audit numbers of the unlocked result are locked 50 at a time.
			int lockblocksize = 50;
			Hashtable selected_audits = new Hashtable();
			Vector selected_auditnos = new Vector();
			Vector vxx = new Vector();
			while (true)
				{
				if (data.size()<=0)
					break;

				// make the query
				Query queryx = null;
				vxx = new Vector();
				// Takes up to 50 records from the front of data and chains "auditno = n" terms
				// with OR. For example, 120 records give blocks of 50, 50 and 20.
				for (int k=1;k<=lockblocksize;k++)
					{
					if (data.size()<=0)
						break;
					arec = (AuditRecord)data.elementAt(0);
					vxx.addElement(arec);
					data.removeElementAt(0);
					// build up the query for this block
					query = new Query(
									new Field(auditInfo,"auditno"),
									new Operation(Operation.EQUALS),
									new Value(new Integer(arec.getAuditno()))
									);
					if (k==1) queryx = query;
					else queryx = new Query(queryx,new Operation(Operation.OR),query);
					}
				// launch query
				try
					{
					if (vxx.size()>0)
						{
						// The block is reselected with the real lock type; only records it returns
						// go into selected_audits.
						rs = jobrunprms.session.getData(auditInfo,queryx,locktype);
						if (rs.getValues()!=null && rs.getValues().size()>0)
							{
							// The block's numbers are saved in first-select order, but only when
							// the locked query returned something.
							for (int zz=0;zz<vxx.size();zz++)
								selected_auditnos.addElement(new Integer(((AuditRecord)vxx.elementAt(zz)).getAuditno()));
							int ssize = rs.getValues().size();
							AuditRecord xxrec = null;
							for (int zz=0;zz<ssize;zz++)
								{
								xxrec = (AuditRecord)rs.getValues().elementAt(zz);
								selected_audits.put(new Integer(xxrec.getAuditno()),xxrec);
								}
							}
						}
					}
				catch (ConcurrencyException ee)
					{
					// A concurrency clash drops only this block's audits; the loop goes on with
					// the next block.
					;
					}
				catch (Exception e)
					{
					returnvalue = -77;
					logging.Log(3,0,"JCCORE",106,204,221,"CMD audit select filter",
						"ERROR DataServer: error querying audits:"+e.getClass().getName()+":"+e.getMessage(),null);
					return (returnvalue);
					}
				}
			// now order
			Vector newvec = new Vector();
			AuditRecord zzrec = null;
			// Rebuilds the list in the order of the first select and skips numbers the locked
			// reselect did not return.
			for (int zz=0;zz<selected_auditnos.size();zz++)
				{
				Integer aauditno = (Integer)selected_auditnos.elementAt(zz);
				zzrec = (AuditRecord)selected_audits.get(aauditno);
				if (zzrec!=null)
					newvec.addElement(zzrec);
				}
			// continue with data
			data = newvec;
			// just exit
			if (data.size()==0)
				{
				logging.Log(7,0,"JCCORE",0,0,220,"CMD audit select","no audits order/lock/block were selected",null);
				returnvalue = -82;
				return (returnvalue);
				}
			}

		this.selectcount = data.size();

		String auditnos = "";
		for (int i=0;i<data.size();i++)
			{
			arec = (AuditRecord)data.elementAt(i);
			auditnos = auditnos + arec.get__auditno() + " ";
			}
		logging.Log(7,0,"JCCORE",0,0,220,"CMD audit select","# audits selected:"+this.selectcount+", selected audits : "+auditnos,null);

		// The caller reads the selected audits from the command.
		cmd.setTheAudits(data);
		logging.Log(7,2,"JCCORE",0,0,220,"CMD audit select","end selection ",null);

		return (returnvalue);
		}

	/**
	 * Copies each record's audit number and its index into parallel arrays, passes both to
	 * QuickSort.sort, then builds the result by taking records in the order the ids array holds
	 * afterwards.
	 */
	public static Vector sortAudits(Vector v, boolean ascending)
		throws Exception
		{
		Vector vv = new Vector();
		int[] values = new int[v.size()];
		int[] ids = new int[values.length];
		AuditRecord arec = null;

		for (int i=0;i<values.length;i++)
			{
			arec = (AuditRecord)v.elementAt(i);
			values[i] = arec.getAuditno();
			ids[i] = i;
			}
		QuickSort.sort(values,ids);
		for (int i=0;i<values.length;i++)
			vv.addElement(v.elementAt(ids[i]));

		return vv;
		}

	// get an audit select param where param= "dbquery" and
	// CmdAuditSelect.misc1=="dbquery=a<=2:AND:b<=4"
	// misc fields are formatted as "key1=val1;key2=val2;..."
	static String getAuditSelectParam(String key, String lbl, JCJob jjob)
		{
		// Returns "" for a null job, an empty label, a missing or non-audit-select command, or a
		// key found in no misc field.
		if ( (jjob==null) || (lbl==null || lbl.equals("")) )
			return "";

		CmdAbstract ccmd = jjob.get(lbl);
		if (ccmd==null || !(ccmd instanceof CmdAuditSelect))
			return "";

		CmdAuditSelect cmdsel = (CmdAuditSelect)ccmd;

		// misc1, misc2 and misc3 are searched in that order and blank ones are skipped; the first
		// field that holds the key wins.
		String[] ss = new String[] {cmdsel.getMisc1(),cmdsel.getMisc2(),cmdsel.getMisc3()};
		for (int i=0;i<ss.length;i++)
			{
			if (ss[i]==null || ss[i].trim().length()==0)
				continue;
			Hashtable h = StringTools.getPairs(ss[i],";","=");
			Object o = h.get(key);
			if (o!=null)
				return (String)o;
			}

		return "";
		}

	/**
	 * Class objects for the two record types, loaded by the first doSelect and kept for later
	 * calls.
	 */
	static Class auditRecordClass = null;
	static Class messageRecordClass = null;
	/**
	 * A ClassNotFoundException is turned into an unchecked NoClassDefFoundError, so callers need
	 * no checked handler.
	 */
	static Class loadClass(String className)
		{
		try
			{
			return Class.forName(className);
			}
		catch (ClassNotFoundException cnfe)
			{
			throw new NoClassDefFoundError(cnfe.getMessage());
			}
		}

	}
