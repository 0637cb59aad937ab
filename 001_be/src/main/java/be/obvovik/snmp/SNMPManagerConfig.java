/*
 * Serializable settings bean for SNMPManager: master agent host, port and the list of daemon RMI
 * URLs. Each field has two getter and setter pairs, the get__/set__ lowercase ones and the
 * camel-case ones, and both pairs read and write the same field.
 */
package be.obvovik.snmp;

import java.io.Serializable;

public class SNMPManagerConfig implements Serializable{
	
	private String agentXhost = "localhost";
	/**
	 * 0 means unset; SNMPManager then connects without a port.
	 */
	private int agentXport = 0;
	private String[] managementDaemons = null;
	
	public String get__agentxhost() {
		return agentXhost;
	}
	public void set__agentxhost(String agentXhost) {
		this.agentXhost = agentXhost;
	}
	public int get__agentxport() {
		return agentXport;
	}
	public void set__agentxport(int agentXport) {
		this.agentXport = agentXport;
	}
	public String[] get__managementdaemons() {
		return managementDaemons;
	}
	public void set__managementdaemons(String[] managementDaemons) {
		this.managementDaemons = managementDaemons;
	}
	public String getAgentXhost() {
		return agentXhost;
	}
	public void setAgentXhost(String agentXhost) {
		this.agentXhost = agentXhost;
	}
	public int getAgentXport() {
		return agentXport;
	}
	public void setAgentXport(int agentXport) {
		this.agentXport = agentXport;
	}
	public String[] getManagementDaemons() {
		return managementDaemons;
	}
	public void setManagementDaemons(String[] managementDaemons) {
		this.managementDaemons = managementDaemons;
	}
	

}
