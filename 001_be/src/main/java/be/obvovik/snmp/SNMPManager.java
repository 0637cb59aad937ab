/*
 * Runs an AgentX subagent that publishes figures from remote management daemons. registerAgent
 * connects to the master agent, registers the subtree in value, then builds eight tables and fills
 * them with rows, one set per configured daemon URL; those rows later pull their data over RMI
 * through getMDaemon. unregisterAgent undoes the registration and is also run from finalize.
 */
package be.obvovik.snmp;

import be.obvovik.daemonmanager.JCManagerInterface;

import java.io.IOException;
import java.rmi.Naming;

import jax.AgentXConnection;
import jax.AgentXOID;
import jax.AgentXRegistration;
import jax.AgentXSession;

public class SNMPManager {

	private String agentXhost = "localhost";
	private int port = 0;
	private String[] managementDaemons = null;

	AgentXConnection connection;
	AgentXSession session;
	AgentXRegistration registration;

	/**
	 * Subtree registered with the master agent; every table OID used here starts with it.
	 */
	public final static long [] value = {1,3,6,1,4,1,14293};
	
	/**
	 * Fixed number of job, event and action rows created for each daemon.
	 */
	private static final int MONITOREDJOBCOUNT = 10;
	private static final int MONITOREDEVENTSCOUNT = 10;
	private static final int MONITOREDACTIONSCOUNT = 10;
	

	public SNMPManager(){}

	public SNMPManager(SNMPManagerConfig cfg){
		agentXhost = cfg.getAgentXhost();
		port = cfg.getAgentXport();
		managementDaemons = cfg.getManagementDaemons();
	}

	public void registerAgent() {
		try {
			// Port 0 means no port was configured, so the connection is made with the host alone.
			if(port != 0){ 
				connection = new AgentXConnection(agentXhost,port);
			}else{
				connection = new AgentXConnection(agentXhost);
			}
			session = new AgentXSession();
			connection.openSession(session);
			registration = new AgentXRegistration(new AgentXOID(value));
			session.register(registration);
		}
		catch (Exception e) {
			// A failed connection or registration is only printed; the method returns before any
			// table is built.
			System.err.println(e);
			return;
		}

		// Initialize data

		if(managementDaemons != null){

			
			// Tables are built only when daemon URLs are configured; otherwise the subtree is
			// registered with nothing under it.
			ManagementDaemonsTable md = new ManagementDaemonsTable();
			JobDaemonsTable jd = new JobDaemonsTable();
			JobsTable jt= new JobsTable();
			EventDaemonsTable edt = new EventDaemonsTable();
			EventsTable et = new EventsTable();
			DrDaemonsTable drdt = new DrDaemonsTable();
			ActionsTable act = new ActionsTable();
			DataServerTable dst = new DataServerTable();
			
			session.addGroup(md);
			session.addGroup(jd);
			session.addGroup(jt);
			session.addGroup(edt);
			session.addGroup(et);
			session.addGroup(drdt);
			session.addGroup(act);
			session.addGroup(dst);
			
			
			
			for(int i=0; i<managementDaemons.length; i++){
				
				// Daemon i gets row index i+1 in the single-row tables and indices i*10+1 to
				// i*10+10 in the job, event and action tables, so the third daemon (i=2) owns job
				// rows 21 to 30.
				ManagementDaemonEntryImpl mde = new ManagementDaemonEntryImpl(i+1,managementDaemons[i]);
			
				md.addEntry(mde);
			
				JobDaemonEntryImpl jde = new JobDaemonEntryImpl(i+1, managementDaemons[i]);
				jd.addEntry(jde);
				
				for(int j=0; j<MONITOREDJOBCOUNT; j++){
					JobsEntryImpl jei = new JobsEntryImpl((i*MONITOREDJOBCOUNT)+j+1,managementDaemons[i]);
					jt.addEntry(jei);
				}
				
				EventDaemonEntryImpl edei = new EventDaemonEntryImpl(i+1, managementDaemons[i]);
				edt.addEntry(edei);
				
				for(int j=0; j<MONITOREDEVENTSCOUNT; j++){
					EventsEntryImpl eei = new EventsEntryImpl((i*MONITOREDEVENTSCOUNT)+j+1,managementDaemons[i]);
					et.addEntry(eei);
				}
				
				DrDaemonEntryImpl drei = new DrDaemonEntryImpl(i+1, managementDaemons[i]);
				drdt.addEntry(drei);
				
				for(int j=0; j<MONITOREDACTIONSCOUNT; j++){
					ActionsEntryImpl aci = new ActionsEntryImpl((i*MONITOREDACTIONSCOUNT)+j+1,managementDaemons[i]);
					act.addEntry(aci);
				}
				
				DataServerEntryImpl dsei = new DataServerEntryImpl(i+1, managementDaemons[i]);
				dst.addEntry(dsei);
			}

		}

	}

	public void unregisterAgent() {
		try {
			// Must follow a successful registerAgent, or session is null and this throws
			// NullPointerException; close reason 5 tells the master the subagent is shutting down.
			session.unregister(registration);
			// 5 = shutdown
			session.close((short) 5);
			connection.close();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		unregisterAgent();
	}

	/**
	 * Returns the RMI stub bound at url, or null for a null url or any lookup failure, whose stack
	 * trace is printed.
	 */
	public static JCManagerInterface getMDaemon(String url){
		JCManagerInterface manager = null;
		if (url != null) {
			manager = null;
			// Now lookup the service

			try {
				manager = (JCManagerInterface) Naming.lookup(url);
				return manager;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		return null;
	}
}
