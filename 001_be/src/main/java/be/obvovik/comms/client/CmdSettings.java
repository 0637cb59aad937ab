/*
 * Holds what Connection.cmd returns: a result text, an integer result code and a parameter table,
 * with get__/set__ accessors. Defaults are an empty text, code 0 and a null table, so an untouched
 * instance reads as code 0.
 */
package be.obvovik.comms.client;

import java.util.Hashtable;

/**
** Result of a protocol-specific Connection command.
**
*****************************************************************************/

public class CmdSettings
{
	public static final String VERSION = "1.0.001 (25/10/2001)";

	private String result_text = "";
	private int result_code = 0;
	private Hashtable params = null;

	public String get__resulttext()
	{
		return result_text;
	}

	public int get__resultcode()
	{
		return result_code;
	}

	public Hashtable get__params()
	{
		return params;
	}

	public void set__resulttext( String value)
	{
		result_text = value;
	}

	public void set__resultcode( int value)
	{
		result_code = value;
	}

	public void set__params( Hashtable value)
	{
		params = value;
	}

}
