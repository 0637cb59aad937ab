/*
 * Stand-in for jax.AgentXRegistration of the jax AgentX subagent toolkit (not served by any
 * registry): the OID subtree a session registers with the master agent.
 */
package jax;

public class AgentXRegistration {
    private final AgentXOID region;

    public AgentXRegistration(AgentXOID region) {
        this.region = region;
    }

    public AgentXOID getRegion() {
        return region;
    }
}
