package be.obvovik.snmp;

/**
 * Read-only AgentX table for actions; each row comes from an ActionsEntry.
 */
public class ActionsTable
extends jax.AgentXTable
{
    
    /**
     * Table entry OID. Column numbers are appended after it, followed by the row instance.
     */
    private static final long[] OID =
        { 1, 3, 6, 1, 4, 1, 14293, 1000, 1, 4, 2, 1};

    /**
     * Creates a new entry.
     *
     * <p>Add the column oids in the order of the mib table.
     */
    public ActionsTable ()
    {
        oid = new jax.AgentXOID(OID);
        // Column 1 is the index and is not exposed as a readable column, so only columns 2 to 4
        // are registered.
        columns.addElement(new Long(2));
        columns.addElement(new Long(3));
        columns.addElement(new Long(4));
    }

    /**
     * Creates a new entry.
     *
     * <p>Add the column oids in the order of the mib table.
     *
     * @param shared true for shared.
     */
    public ActionsTable (boolean shared)
    {
        super(shared);
        oid = new jax.AgentXOID(OID);
        columns.addElement(new Long(2));
        columns.addElement(new Long(3));
        columns.addElement(new Long(4));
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
                    byte[] value = ((be.obvovik.snmp.ActionsEntry)entry).get_actionDescription();
                    // 4, 64 and 66 are the SNMP type tags for OCTET STRING, IpAddress and Gauge32
                    // respectively.
                    return new jax.AgentXVarBind(oid, 4, value); // OCTET STRING
                }

            case 3:
                {
                    byte[] value = ((be.obvovik.snmp.ActionsEntry)entry).get_actionHostAddress();
                    return new jax.AgentXVarBind(oid, 64, value); // IpAddress
                }

            case 4:
                {
                    long value = ((be.obvovik.snmp.ActionsEntry)entry).get_actionCountIn5Minutes();
                    return new jax.AgentXVarBind(oid, 66, value); // Gauge32
                }

            default:
                // Any column not registered above yields null, which signals an error to the
                // caller.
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
