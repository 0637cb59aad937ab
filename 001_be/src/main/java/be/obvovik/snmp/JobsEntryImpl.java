/*
 * Fills the jobs table rows with live figures fetched from a remote management daemon over RMI.
 * Each getter asks getParam for the monitored job names and the per-job history table, picks the
 * name at position jobIndex-1, and scans that job's list of long[] records to build a status
 * string or a five-minute count. getParam looks up the daemon stub from the stored URL on first
 * use and keeps it in mdaemon until a remote call fails.
 */
package be.obvovik.snmp;

import be.obvovik.daemonmanager.JCManagerInterface;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class JobsEntryImpl extends JobsEntry {
	
	/**
	 * RMI URL of the management daemon this row reads from; it is passed to SNMPManager.getMDaemon
	 * on each lookup.
	 */
	String url = "";
	
	/**
	 * Cached remote stub; it is null until the first lookup and again after any RemoteException,
	 * which forces a fresh lookup on the next call.
	 */
	private JCManagerInterface mdaemon = null;
	
	public JobsEntryImpl(long jobdaemonIndex, String managementDaemonUrl) {
		super(jobdaemonIndex);
		url = managementDaemonUrl;
	}

	@Override
	public byte[] get_jobDescription() {
		
		String[] mj = (String[])getParam("jcommerce.JobDaemon.monitoredjobs");
		Hashtable h = (Hashtable)getParam("jcommerce.JobDaemon.alljobs");
		
		// Rows are 1-based, so jobIndex 3 reads mj[2]. With no name list, or an index past its
		// end, the inherited jobDescription field is returned.
		if(mj == null || mj.length < jobIndex) return jobDescription;
		
		String jname = mj[(int)jobIndex-1];
		
		return jname.getBytes();
	}

	@Override
	public byte[] get_jobHostAddress() {
		
		byte[] bb ={0,0,0,0};
		
		Serializable obj = getParam("jcommerce.ManagementDaemon.hostaddress");
		if(obj != null)bb = (byte[])obj;
		
		return bb;
	}

	@Override
	public byte[] get_jobStatus() {
		
		
		String[] mj = (String[])getParam("jcommerce.JobDaemon.monitoredjobs");
		Hashtable h = (Hashtable)getParam("jcommerce.JobDaemon.alljobs");
		
		
		if(mj == null || mj.length < jobIndex || h == null) return "Not running".getBytes();
			
		String jname = mj[(int)jobIndex-1];
		
		//job entry = { [0] = stepid , [1] = creationdate , [2] = running , [3] = error as short }
		
		Vector v = (Vector)h.get(jname);
		// v1 holds the step ids seen running: a running record adds its id and a later stopped
		// record with the same id removes one copy. For records (7,_,1), (7,_,0), (9,_,1) the list
		// ends as [9], giving "Running 1 instance(s)".
		Vector v1 = new Vector();
		
		//best it to check if there is one job "stepid" on list that is running then the job is running
		if(v != null && v.size() > 0){
			for(int i=0 ; i<v.size(); i++){
				long[] l = (long[])v.elementAt(i);
				if(l[2] == 1)v1.add(new Long(l[0]));
				else v1.remove(new Long(l[0]));
			}
		}
		
		if(v1.size() > 0)return ("Running "+v1.size()+" instance(s)").getBytes();
		
		return "Not running".getBytes();
	}

	@Override
	public long get_startCountIn5Minutes() {
		
		long jobcount = 0;
		
		long t = System.currentTimeMillis();
		
		// 1000*60*5 = 300000 ms, so only records whose creation time in field [1] is at most five
		// minutes old count; that field must use the same milliseconds-since-epoch scale as
		// System.currentTimeMillis().
		long timedelta = t - (1000*60*5);
		
		String[] mj = (String[])getParam("jcommerce.JobDaemon.monitoredjobs");
		Hashtable h = (Hashtable)getParam("jcommerce.JobDaemon.alljobs");
		
		
		if(mj == null || mj.length < jobIndex || h == null) return jobcount;
			
		String jname = mj[(int)jobIndex-1];
		
		//job entry = { [0] = stepid , [1] = creationdate , [2] = running , [3] = error as short }
		
		Vector v = (Vector)h.get(jname);
		Vector v1 = new Vector();
		
		// count running entries created in the last 5 minutes
		if(v != null && v.size() > 0){
			for(int i=0 ; i<v.size(); i++){
				long[] l = (long[])v.elementAt(i);
				
				// Only records still running count here; a running record created six minutes ago
				// is skipped.
				if(l[1] >= timedelta && l[2] == 1)jobcount++;
			}
		}
		
		return jobcount;
	}

	@Override
	public long get_stopOkJobCountIn5Minutes() {
		long jobcount = 0;
		
		long t = System.currentTimeMillis();
		
		long timedelta = t - (1000*60*5);
		
		String[] mj = (String[])getParam("jcommerce.JobDaemon.monitoredjobs");
		Hashtable h = (Hashtable)getParam("jcommerce.JobDaemon.alljobs");
		
		
		if(mj == null || mj.length < jobIndex || h == null) return jobcount;
			
		String jname = mj[(int)jobIndex-1];
		
		//job entry = { [0] = stepid , [1] = creationdate , [2] = running , [3] = error as short }
		
		Vector v = (Vector)h.get(jname);
		Vector v1 = new Vector();
		
		// count stopped entries without error created in the last 5 minutes
		if(v != null && v.size() > 0){
			for(int i=0 ; i<v.size(); i++){
				long[] l = (long[])v.elementAt(i);
				
				// A stopped record (l[2] == 0) with error code 0 counts as a clean stop.
				if(l[1] >= timedelta && l[2] == 0 && l[3] == 0)jobcount++;
			}
		}
		
		return jobcount;
	}

	@Override
	public long get_stopErrorJobCountIn5Minutes() {
		long jobcount = 0;
		
		long t = System.currentTimeMillis();
		
		long timedelta = t - (1000*60*5);
		
		String[] mj = (String[])getParam("jcommerce.JobDaemon.monitoredjobs");
		Hashtable h = (Hashtable)getParam("jcommerce.JobDaemon.alljobs");
		
		
		if(mj == null || mj.length < jobIndex || h == null) return jobcount;
			
		String jname = mj[(int)jobIndex-1];
		
		//job entry = { [0] = stepid , [1] = creationdate , [2] = running , [3] = error as short }
		
		Vector v = (Vector)h.get(jname);
		Vector v1 = new Vector();
		
		// count stopped entries with an error created in the last 5 minutes
		if(v != null && v.size() > 0){
			for(int i=0 ; i<v.size(); i++){
				long[] l = (long[])v.elementAt(i);
				
				// Any nonzero error code on a stopped record counts here, so this column and the
				// clean-stop column split the window's stopped records between them.
				if(l[1] >= timedelta && l[2] == 0 && l[3] != 0)jobcount++;
			}
		}
		
		return jobcount;

	}
	
	/**
	 * Returns null when the URL lookup fails or the remote call throws; every getter above treats
	 * null as "use the default". Each call is one remote round trip.
	 */
	public Serializable getParam(String param){
		if(mdaemon == null){
			mdaemon = SNMPManager.getMDaemon(url);
		}
		
		if(mdaemon != null){
				try {
					return mdaemon.getStatParameter(param);
				} catch (RemoteException e) {
					// Dropping the stub makes the next call repeat the RMI lookup, so a restarted
					// daemon is reached again.
					mdaemon = null;
					return null;
				}
			}
		
		return null;
	}
}
