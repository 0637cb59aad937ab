/*
 * Publishes the monitored jobs as a read-only AgentX table under a fixed OID, turning each cell
 * request into a call on the row's JobsEntry getter.
 */
package be.obvovik.snmp;

import jax.AgentXEntry;
import jax.AgentXOID;
import jax.AgentXSetPhase;
import jax.AgentXTable;
import jax.AgentXVarBind;

public class JobsTable extends AgentXTable{
	
	/**
	 * Base OID of the table; each cell's OID is this followed by the column number and the row
	 * instance.
	 */
	private static final long [] OID = {1,3,6,1,4,1,14293,1000,1,2,2,1};

	public JobsTable() {
		
		super();
		
		oid = new AgentXOID(OID);

		// Columns 2 to 7 are served; for any other column getVarBind returns null.
		columns.addElement(new Long(2));
		columns.addElement(new Long(3));
		columns.addElement(new Long(4));
		columns.addElement(new Long(5));
		columns.addElement(new Long(6));
		columns.addElement(new Long(7));
		
	}
	
	public JobsTable(boolean shared){
		
		super(shared);
		
		oid = new AgentXOID(OID);

		columns.addElement(new Long(2));
		columns.addElement(new Long(3));
		columns.addElement(new Long(4));
		columns.addElement(new Long(5));
		columns.addElement(new Long(6));
		columns.addElement(new Long(7));
		
	}
	
	public AgentXVarBind getVarBind ( AgentXEntry entry, long column) {

		// Column 5 of the row with index 12 is addressed by the table OID followed by 5 and that
		// row's instance.
		AgentXOID oid = new AgentXOID(getOID(), column, entry.getInstance());

		// 4 = octet string, 64 = ip address, 66 = gauge
		switch ((int)column) {
			case 2 : {
				byte[] value = ((JobsEntry)entry).get_jobDescription();
				return new AgentXVarBind(oid,4,value);
			}
			case 3 : {
				byte[] value = ((JobsEntry)entry).get_jobHostAddress();
				return new AgentXVarBind(oid,64,value);
			}
			case 4 : {
				byte[] value = ((JobsEntry)entry).get_jobStatus();
				return new AgentXVarBind(oid,4,value);
			}
			case 5 : {
				long value = ((JobsEntry)entry).get_startCountIn5Minutes();
				return new AgentXVarBind(oid,66,value);
			}
			case 6 : {
				long value = ((JobsEntry)entry).get_stopOkJobCountIn5Minutes();
				return new AgentXVarBind(oid,66,value);
			}
			case 7 : {
				long value = ((JobsEntry)entry).get_stopErrorJobCountIn5Minutes();
				return new AgentXVarBind(oid,66,value);
			}
		}

		return null;
	}
	
	public int setEntry ( AgentXSetPhase phase, AgentXEntry entry, long column, 
		AgentXVarBind vb) 
	{
		// Every column answers notWritable in every phase, so SNMP SET requests never change job
		// data.
		int i = (int) column;
		// 17 = notWritable
		return 17;
	}
}
