/*
 * Base row of the management daemons table, holding default values that ManagementDaemonEntryImpl
 * overrides with remote lookups.
 */
package be.obvovik.snmp;

import jax.AgentXEntry;

public class ManagementDaemonEntry extends AgentXEntry {

	// Internal index var
	protected long mdaemonIndex;

	// Instance fields
	protected byte[] mdaemonDescription;
	protected byte[] mdaemonHostAddress;
	protected long mdaemonUpTime;

	protected long jcavailableProcessors;
	protected long jcmaxmemory;
	protected long jctotalmemory;
	protected long jcmemorfree;
	
	
	public ManagementDaemonEntry(long mdaemonIndex) {

		this.mdaemonIndex = 0;
		mdaemonDescription = new byte[0];
		mdaemonHostAddress = new byte[4];
		mdaemonUpTime = 0L;

		jcavailableProcessors = 0;
		jcmaxmemory = 0;
		jctotalmemory = 0;
		jcmemorfree = 0;

		this.mdaemonIndex = mdaemonIndex;

		// Appending the index makes it the row's instance suffix, so index 2 yields cells ending
		// in .2.
		instance.append(mdaemonIndex);
		
	}

	public long get_mdaemonIndex() { return mdaemonIndex; }
	
	public byte[] get_mdaemonDescription() { return mdaemonDescription; }
	
	public byte[] get_mdaemonHostAddress() { return mdaemonHostAddress; }
	
	public long get_mdaemonUpTime() { return mdaemonUpTime; }

	public long get_jcavailableProcessors() { return jcavailableProcessors; }
	
	public long get_jcmaxmemory() { return jcmaxmemory; }
	
	public long get_jctotalmemory() { return jctotalmemory; }
	
	public long get_jcmemorfree() { return jcmemorfree; }

}
