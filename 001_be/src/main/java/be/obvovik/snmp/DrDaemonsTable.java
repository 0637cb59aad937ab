package be.obvovik.snmp;

/**
 * Read-only AgentX table for data recorder daemons, with columns 2 to 5.
 */
public class DrDaemonsTable
extends jax.AgentXTable
{
    
    /**
     * Table entry OID; the column and row instance follow it in each variable OID.
     */
    private static final long[] OID =
        { 1, 3, 6, 1, 4, 1, 14293, 1000, 1, 4, 1, 1};

    /**
     * Creates a new entry.
     *
     * <p>Add the column oids in the order of the mib table.
     */
    public DrDaemonsTable ()
    {
        oid = new jax.AgentXOID(OID);
        // The index column is not registered as readable.
        columns.addElement(new Long(2));
        columns.addElement(new Long(3));
        columns.addElement(new Long(4));
        columns.addElement(new Long(5));
    }

    /**
     * Creates a new entry.
     *
     * <p>Add the column oids in the order of the mib table.
     *
     * @param shared true for shared.
     */
    public DrDaemonsTable (boolean shared)
    {
        super(shared);
        oid = new jax.AgentXOID(OID);
        columns.addElement(new Long(2));
        columns.addElement(new Long(3));
        columns.addElement(new Long(4));
        columns.addElement(new Long(5));
    }
    

    /**
     * Gets the variable for a column and entry.
     *
     * @param entry The entry instance.
     * @param column The column to access.
     * @return The value or <code>null</code> on error.
     */
    public jax.AgentXVarBind getVarBind (jax.AgentXEntry entry, long column)
    {
        // Create the default OID.
        jax.AgentXOID oid = new jax.AgentXOID(
           getOID(), column, entry.getInstance());

        switch ((int)column)
        {
            case 2:
                {
                    byte[] value = ((be.obvovik.snmp.DrDaemonEntry)entry).get_drdaemonDescription();
                    return new jax.AgentXVarBind(oid, 4, value); // OCTET STRING
                }

            case 3:
                {
                    byte[] value = ((be.obvovik.snmp.DrDaemonEntry)entry).get_drdaemonHostAddress();
                    return new jax.AgentXVarBind(oid, 64, value); // IpAddress
                }

            case 4:
                {
                    byte[] value = ((be.obvovik.snmp.DrDaemonEntry)entry).get_drdaemonStatus();
                    return new jax.AgentXVarBind(oid, 4, value); // OCTET STRING
                }

            case 5:
                {
                    long value = ((be.obvovik.snmp.DrDaemonEntry)entry).get_drCountIn5Minutes();
                    // Gauge32 uses type tag 66. The started-count column is sent with this type.
                    return new jax.AgentXVarBind(oid, 66, value); // Gauge32
                }

            default:
                // Unknown columns yield null, which signals an error to the caller.
                return null;
        }
    }
    
    
    /**
     * Sets the variable for a column and entry.
     *
     * @param phase The set phase.
     * @param entry The entry instance.
     * @param column The column to set.
     * @param vb The variable to set.
     * @return Always the not-writable error status.
     */
    public int setEntry (jax.AgentXSetPhase phase, jax.AgentXEntry entry, long column, jax.AgentXVarBind vb)
    {
        // All columns are read-only (notWritable)
        return 17;
    }
    
}
