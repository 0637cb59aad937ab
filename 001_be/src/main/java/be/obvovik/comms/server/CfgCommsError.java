/*
 * Holds a table of error-action settings keyed by action name; getDefault builds one entry,
 * DRACTION, whose value is a nested table holding a name, a data server URL, a dataset, a
 * BasicUserCredentials object and an audit-property table.
 */
package be.obvovik.comms.server;

import be.obvovik.securitydaemon.BasicUserCredentials;

import java.io.Serializable;
import java.util.Hashtable;

public class CfgCommsError
		implements Serializable
{
  public static final String VERSION = "1.0.001 (01/09/2004)";

  public Hashtable erroractions = new Hashtable(3);

  /*
   * getter and setter
   */
	public Hashtable get__erroractions(){return this.erroractions;}
	public void set__erroractions(Hashtable value){this.erroractions=value;}
  
  
  
  public static CfgCommsError getDefault()
  {
		// This table is nested by reference inside the DRACTION entry, so it is not copied.
		Hashtable h_auditprops = new Hashtable();
	  h_auditprops.put("misc4", "VAL1");
	  h_auditprops.put("misc5", "VAL2");

	  CfgCommsError c = new CfgCommsError();

		Hashtable h= new Hashtable(2);

		Hashtable h2 = new Hashtable(5);
	  h.put("DRACTION", h2);
	  h2.put("name", "ACTIONDEFPUSH");
	  h2.put("dataserverurl", "rmi://localhost:1099/DataServer");
	  h2.put("dataset", "errorset");
	  h2.put("usercredentials", new BasicUserCredentials("USERNAME", "PASSWORD"));
	  h2.put("auditprops", h_auditprops);

	  c.erroractions = h;

    return c;
  }
  
	
}
