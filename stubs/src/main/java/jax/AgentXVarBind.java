/*
 * Stand-in for jax.AgentXVarBind of the jax AgentX subagent toolkit (not served by any registry): an
 * OID with a typed value (SNMP types: 4 octet string, 64 IpAddress, 65 Counter32, 66 Gauge32,
 * 67 TimeTicks, 2 Integer).
 */
package jax;

public class AgentXVarBind {
    private final AgentXOID oid;
    private final int type;
    private final Object value;

    public AgentXVarBind(AgentXOID oid, int type, byte[] value) {
        this.oid = oid;
        this.type = type;
        this.value = value;
    }

    public AgentXVarBind(AgentXOID oid, int type, long value) {
        this.oid = oid;
        this.type = type;
        this.value = Long.valueOf(value);
    }

    public AgentXOID getOID() {
        return oid;
    }

    public int getType() {
        return type;
    }

    /** byte[] for octet strings and addresses, Long for numbers */
    public Object getValue() {
        return value;
    }

    public String toString() {
        String v;
        if (value instanceof byte[]) {
            byte[] b = (byte[]) value;
            if (type == 64) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < b.length; i++) {
                    sb.append(i > 0 ? "." : "").append(b[i] & 0xff);
                }
                v = sb.toString();
            } else {
                v = new String(b);
            }
        } else {
            v = String.valueOf(value);
        }
        return oid + " = " + v;
    }
}
