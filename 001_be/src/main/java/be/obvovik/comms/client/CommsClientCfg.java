/*
 * Holds the settings for one CommsClient run, loaded from XML by Xml2Java: stylesheet parameters,
 * input document name, the meta stylesheet, command and Java class used after a failed run, a
 * tracking switch, and nested plugin, stream-persister, tracker and logging configurations.
 * CommsClient treats an empty string as the feature being switched off, and
 * getXslParamsAsHashtable turns the parameter table into the Properties passed to the transform.
 */
package be.obvovik.comms.client;

import be.obvovik.tools.CfgLogging;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
*
**  High level configuration object
*/


public class CommsClientCfg
{
	public static final String VERSION = "1.0.002 (27/12/2004)";

	/**
	 * Null by default, in which case getXslParamsAsHashtable returns null and the transform gets
	 * no parameters.
	 */
	private Hashtable xslparameters=null;

	private String documentname="";

	private String metastylesheet="";

	private String metacommand="";

	/** Java class run after a script ends with an error */
	private String metajavacommand="";

	/**
	 * True by default; CommsClient tracks only when the plugin also produced a track session.
	 */
	private boolean clienttracking=true;

	/**
	 * The nested configurations are public fields as well as get__/set__ pairs and start as fresh
	 * objects, so CommsClient reads them without null checks.
	 */
	public XSLTPluginBaseCfg plugincfg=new XSLTPluginBaseCfg();

	public StreamPersisterCfg streampersistcfg=new StreamPersisterCfg();

	public ClientTrackerCfg trackercfg=new ClientTrackerCfg();

	public CfgLogging logCfg=new CfgLogging();

	public Hashtable get__xslparameters()
	{
		return xslparameters;
	}

	public XSLTPluginBaseCfg get__plugincfg()
	{
		return plugincfg;
	}

	public StreamPersisterCfg get__streampersistcfg()
	{
		return streampersistcfg;
	}

	public ClientTrackerCfg get__trackercfg()
	{
		return trackercfg;
	}


	public CfgLogging get__logcfg()
	{
		return logCfg;
	}

	public String get__documentname()
	{
		return documentname;
	}

	public String get__metastylesheet()
	{
		return metastylesheet;
	}

	public String get__metacommand()
	{
		return metacommand;
	}

	public String get__metajavacommand()
	{
		return metajavacommand;
	}

	public boolean get__clienttracking()
	{
		return clienttracking;
	}

	public void set__xslparameters(Hashtable x)
	{
		xslparameters=x;
	}

	public void set__plugincfg(XSLTPluginBaseCfg x)
	{
		plugincfg=x;
	}

	public void set__streampersistcfg(StreamPersisterCfg x)
	{
		streampersistcfg=x;
	}

	public void set__trackercfg(ClientTrackerCfg x)
	{
		trackercfg=x;
	}

	public void set__logcfg(CfgLogging x)
	{
		logCfg=x;
	}

	public void set__documentname(String x)
	{
		documentname=x;
	}

	public void set__metastylesheet(String x)
	{
		metastylesheet=x;
	}

	public void set__metacommand(String x)
	{
		metacommand=x;
	}

	public void set__metajavacommand(String x)
	{
		metajavacommand=x;
	}

	public void set__clienttracking(boolean b)
	{
		clienttracking=b;
	}


	/**
	** Copies the xsl parameters into a Properties object; null if none set.
	*/
	public Properties getXslParamsAsHashtable()
	{
		if (xslparameters==null)
		{
			return null;
		}
		else
		{
			String key="";
			String value="";

			// The result is a new Properties object, so later changes to it do not reach
			// xslparameters; keys and values are cast to String, so a non-String entry ends in
			// ClassCastException.
			Properties props=new Properties();

			Enumeration en=xslparameters.keys();
			while(en.hasMoreElements())
			{
				key=(String)en.nextElement();
				value=(String)xslparameters.get(key);
				props.setProperty(key,value);
			}

			return props;
		}
	}


}
