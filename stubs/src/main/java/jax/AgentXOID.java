/*
 * Stand-in for jax.AgentXOID of the jax AgentX subagent toolkit (not served by any registry): an
 * SNMP object identifier, a growable list of sub-identifiers, ordered lexicographically.
 */
package jax;

import java.util.Arrays;

public class AgentXOID implements Comparable {
    private long[] value;

    public AgentXOID() {
        value = new long[0];
    }

    public AgentXOID(long[] value) {
        this.value = value.clone();
    }

    /** prefix, then one sub-identifier, then the instance: the OID of one table cell */
    public AgentXOID(AgentXOID prefix, long column, AgentXOID instance) {
        this(prefix.value);
        append(column);
        for (int i = 0; i < instance.value.length; i++) {
            append(instance.value[i]);
        }
    }

    public void append(long subid) {
        value = Arrays.copyOf(value, value.length + 1);
        value[value.length - 1] = subid;
    }

    public long[] toLongArray() {
        return value.clone();
    }

    public int length() {
        return value.length;
    }

    public boolean startsWith(AgentXOID prefix) {
        return value.length >= prefix.value.length && Arrays.equals(Arrays.copyOf(value, prefix.value.length), prefix.value);
    }

    public int compareTo(Object o) {
        long[] other = ((AgentXOID) o).value;
        for (int i = 0; i < value.length && i < other.length; i++) {
            if (value[i] != other[i]) {
                return value[i] < other[i] ? -1 : 1;
            }
        }
        return value.length - other.length;
    }

    public boolean equals(Object o) {
        return (o instanceof AgentXOID) && Arrays.equals(value, ((AgentXOID) o).value);
    }

    public int hashCode() {
        return Arrays.hashCode(value);
    }

    /** dotted form, e.g. 1.3.6.1.4.1 */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(value[i]);
        }
        return sb.toString();
    }

    /** parses the dotted form */
    public static AgentXOID parse(String dotted) {
        String[] parts = dotted.trim().split("\\.");
        long[] v = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            v[i] = Long.parseLong(parts[i]);
        }
        return new AgentXOID(v);
    }
}
