/*
 * Carries a command name and two Hashtables, props and params, as get__/set__ pairs for
 * Connection.cmd. The command starts empty and both tables start null, so readers must handle null
 * tables.
 */
package be.obvovik.comms.client;

import java.util.Hashtable;

/**
** Parameters for a protocol-specific Connection command.
**
*****************************************************************************/

public class CmdPrms
{
	public static final String VERSION = "1.0.001 (25/10/2001)";

	private String command = "";
	private Hashtable props = null;
	private Hashtable params = null;

	public String get__command()
	{
		return command;
	}

	public Hashtable get__props()
	{
		return props;
	}

	public Hashtable get__params()
	{
		return params;
	}

	public void set__command( String value)
	{
		command = value;
	}

	public void set__props( Hashtable value)
	{
		props = value;
	}

	public void set__params( Hashtable value)
	{
		params = value;
	}

}
