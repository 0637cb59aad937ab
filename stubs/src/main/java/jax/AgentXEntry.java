/*
 * Stand-in for jax.AgentXEntry of the jax AgentX subagent toolkit (not served by any registry): one
 * row of an AgentXTable; subclasses append their index to the instance OID.
 */
package jax;

public class AgentXEntry {
    protected AgentXOID instance = new AgentXOID();

    public AgentXOID getInstance() {
        return instance;
    }
}
