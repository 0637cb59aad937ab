/*
 * Supplies one management daemon row by reading statistic parameters from the daemon's RMI
 * service, falling back to fixed defaults whenever a value cannot be fetched. Every getter makes
 * its own remote call through getParam, which caches the stub between calls.
 */
package be.obvovik.snmp;

import be.obvovik.daemonmanager.JCManagerInterface;

import java.io.Serializable;
import java.rmi.RemoteException;

public class ManagementDaemonEntryImpl extends ManagementDaemonEntry {
	
	String url = "";
	
	private JCManagerInterface mdaemon = null;
	
	public ManagementDaemonEntryImpl(long mdaemonIndex, String url) {
		
		super(mdaemonIndex);
		
		this.url = url;
		
		int level = 9;
	}

	@Override
	public byte[] get_mdaemonDescription() {
		
		// A single space is reported when the description is unavailable; otherwise the object's
		// toString() is sent as bytes in the platform default charset.
		String s = " ";
		Serializable obj = getParam("jcommerce.ManagementDaemon.description");
		if(obj != null){
			 s = obj.toString();
		}
		
		return s.getBytes();
	}
	
	/**
	 * Same lazy lookup and reset-on-RemoteException logic as in JobsEntryImpl; a failed lookup is
	 * retried on the next call.
	 */
	public Serializable getParam(String param){
		if(mdaemon == null){
			mdaemon = SNMPManager.getMDaemon(url);
		}
			
		if(mdaemon != null){
			try {
					return mdaemon.getStatParameter(param);
			} catch (RemoteException e) {
					mdaemon = null;
					return null;
			}
		}
			
		return null;
	}

	@Override
	public byte[] get_mdaemonHostAddress() {
		
		byte[] bb ={0,0,0,0};
		
		Serializable obj = getParam("jcommerce.ManagementDaemon.hostaddress");
		if(obj != null)bb = (byte[])obj;
		
		return bb;
	}

	@Override
	public long get_jcavailableProcessors() {
		
		Long i =  new Long(0);
		
		Serializable obj = getParam("jcommerce.ManagementDaemon.availableprocessors");
		// The daemon must return a Long for this key, or the cast throws ClassCastException; the
		// Long is unboxed on return.
		if(obj != null)i = (Long)obj;
		
		return i;
	}

	@Override
	public long get_jcmaxmemory() {
		
		Long i = new Long(0);
		
		Serializable obj = getParam("jcommerce.ManagementDaemon.maxmem");
		if(obj != null)i = (Long)obj;
		
		return i;
	}

	@Override
	public long get_jcmemorfree() {
		Long i = new Long(0);
		
		Serializable obj = getParam("jcommerce.ManagementDaemon.freemem");
		if(obj != null)i = (Long)obj;
		
		return i;
	}

	@Override
	public long get_jctotalmemory() {
		
		Long i = new Long(0);
		
		Serializable obj = getParam("jcommerce.ManagementDaemon.totalmem");
		if(obj != null)i = (Long)obj;
		
		return i;
	}

	/**
	 * Reports the daemon's "starttime" statistic parameter.
	 */
	@Override
	public long get_mdaemonUpTime() {
		
		Long i = new Long(0);
		
		Serializable obj = getParam("jcommerce.ManagementDaemon.starttime");
		// The value is passed on as stored; ManagementDaemonsTable sends it with type 67.
		if(obj != null)i = (Long)obj;
		
		return i;
	}

}
