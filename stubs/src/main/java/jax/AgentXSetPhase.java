/*
 * Stand-in for jax.AgentXSetPhase of the jax AgentX subagent toolkit (not served by any registry):
 * the phase of an SNMP set request handed to AgentXTable.setEntry.
 */
package jax;

public class AgentXSetPhase {
    public static final int TEST_SET = 0;
    public static final int COMMIT = 1;
    public static final int UNDO = 2;
    public static final int CLEANUP = 3;

    private final int phase;

    public AgentXSetPhase(int phase) {
        this.phase = phase;
    }

    public int getPhase() {
        return phase;
    }
}
