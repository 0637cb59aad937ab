package be.obvovik.securitydaemon.oracle;

import be.obvovik.securitydaemon.Profile;
import be.obvovik.securitydaemon.ProfileLocation;

import java.util.Enumeration;
import java.util.Hashtable;

public class OracleProfile implements Profile
{
	private Hashtable properties = new Hashtable();
	private Profile parent = null;
	private String name = null;
	private String profileid = null;
	private ProfileLocation profilelocation = null;

	/**
	 * Uses the given table as its own properties, with the parent as a fallback for lookups. The
	 * name is the first jcusername value, which may come from the parent because getProperty
	 * searches up the chain. A null table leaves the name null.
	 */
	public OracleProfile(Hashtable props, OracleProfile parent) 
	{
		super();
		this.properties = props;
		this.parent = parent;
		if (properties == null)
		{
			return;
		}
		// The condition and the assignment both call getProperty, so the lookup runs twice and
		// could walk the parent chain each time.
		if (getProperty("jcusername") != null)
		{
			name = (String) getProperty("jcusername")[0];
		}
	}

	public OracleProfile()
	{
	}

	public String getProfileId()
	{
		return profileid;
	}

	public String getName()
	{
		return this.name;
	}

	
	public Object[] getOwnProperty(String id)
	{
		if (properties != null)
		{
			Object o = properties.get(id);
			// Values stored as anything other than an Object[] are treated as absent.
			if (o instanceof Object[])
			{
				return (Object[]) o;
			}
		}
		return null;
	}

	public Profile getParentProfile()
	{
		return parent;
	}

	public Enumeration getIds()
	{
		return properties.keys();
	}

	/**
	 * The profile's own value wins; otherwise the lookup recurses through the parents and returns
	 * null only when no ancestor has the id.
	 */
	public Object[] getProperty(String id)
	{
		Object[] result = null;
		result = getOwnProperty(id);
		if (result != null)
		{
			return result;
		}
		if(parent != null)
		{
			return parent.getProperty(id);
		}
		return null;
	}

	public ProfileLocation getProfileLocation()
	{
		return this.profilelocation;
	}

	public void setProfileLocation(ProfileLocation profilelocation)
	{
		this.profilelocation = profilelocation;
	}
}
