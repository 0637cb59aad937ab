/*
 * Exposes the management daemons as a read-only AgentX table: each GET for a column is routed to
 * the matching ManagementDaemonEntry getter and wrapped with the SNMP type that column needs.
 */
package be.obvovik.snmp;

import jax.AgentXEntry;
import jax.AgentXOID;
import jax.AgentXSetPhase;
import jax.AgentXTable;
import jax.AgentXVarBind;

public class ManagementDaemonsTable extends AgentXTable{
	
	/**
	 * Base OID of the table; cell OIDs append the column number and the row instance.
	 */
	private static final long [] OID = {1,3,6,1,4,1,14293,1000,1,1,1,1};
	
	public ManagementDaemonsTable() {
		
		super();
		
		oid = new AgentXOID(OID);

		// Columns 2 to 8 are served; column 1 is not listed, and any unlisted column makes
		// getVarBind return null.
		columns.addElement(new Long(2));
		columns.addElement(new Long(3));
		columns.addElement(new Long(4));
		columns.addElement(new Long(5));
		columns.addElement(new Long(6));
		columns.addElement(new Long(7));
		columns.addElement(new Long(8));
		
	}
	public ManagementDaemonsTable(boolean shared) {
		
		super(shared);
		
		oid = new AgentXOID(OID);

		columns.addElement(new Long(2));
		columns.addElement(new Long(3));
		columns.addElement(new Long(4));
		columns.addElement(new Long(5));
		columns.addElement(new Long(6));
		columns.addElement(new Long(7));
		columns.addElement(new Long(8));
		
	}
	public AgentXVarBind getVarBind ( AgentXEntry entry, long column) {

		// Column 4 of the row with index 2 is addressed by the table OID followed by 4 and that
		// row's instance.
		AgentXOID oid = new AgentXOID(getOID(), column, entry.getInstance());

		// 4 = octet string, 64 = ip address, 66 = gauge, 67 = timeticks
		switch ((int)column) {
			case 2 : {
				byte[] value = ((ManagementDaemonEntry)entry).get_mdaemonDescription();
				return new AgentXVarBind(oid,4,value);
			}
			case 3 : {
				byte[] value = ((ManagementDaemonEntry)entry).get_mdaemonHostAddress();
				return new AgentXVarBind(oid,64,value);
			}
			case 4 : {
				// Uptime is the only timeticks column (type 67); the processor and memory columns
				// use gauge.
				long value = ((ManagementDaemonEntry)entry).get_mdaemonUpTime();
				return new AgentXVarBind(oid,67,value);
			}
			case 5 : {
				long value = ((ManagementDaemonEntry)entry).get_jcavailableProcessors();
				return new AgentXVarBind(oid,66,value);
			}
			case 6 : {
				long value = ((ManagementDaemonEntry)entry).get_jcmaxmemory();
				return new AgentXVarBind(oid,66,value);
			}
			case 7 : {
				long value = ((ManagementDaemonEntry)entry).get_jctotalmemory();
				return new AgentXVarBind(oid,66,value);
			}
			case 8 : {
				long value = ((ManagementDaemonEntry)entry).get_jcmemorfree();
				return new AgentXVarBind(oid,66,value);
			}
		}

		return null;
	}
	
	public int setEntry ( AgentXSetPhase phase, AgentXEntry entry, long column, 
		AgentXVarBind vb) 
	{
		// All columns refuse writes with notWritable, whatever the phase.
		int i = (int) column;
		// 17 = notWritable
		return 17;
	}
}
