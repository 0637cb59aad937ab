/*
 * Holds the tracker's file location, file name prefix and optional stylesheet reference, as public
 * fields with get__/set__ accessors. CommsClient's createsessionlist lists files under
 * tracklocation matching prefix plus "*" and links styleref when it is non-empty.
 */
package be.obvovik.comms.client;

/**
** Configuration for the client session tracker.
**
************************************************************************/
public class ClientTrackerCfg
{
	public String tracklocation="";
	public String prefix="";
	public String styleref=null;
	
	public String get__tracklocation ()
	{
		return tracklocation;
	}

	public String get__prefix ()
	{
		return prefix;
	}

	public String get__styleref ()
	{
		return styleref;
	}

	public void set__tracklocation (String pValue)
	{
		tracklocation = pValue;
	}

	public void set__prefix (String pValue)
	{
		prefix = pValue;
	}

	public void set__styleref (String pValue)
	{
		styleref = pValue;
	}

	
	
}
