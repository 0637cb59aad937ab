/*
 * Holds the settings of a database daemon as a serializable bean. Each setting has a get__/set__
 * accessor pair, and these prefixes drive XML databinding: saveCfg serializes the object to a
 * "cfgdbdaemon" XML file with prefix "get__", and loadCfgDataset parses an XML file back into
 * objects with prefix "set__". The dataset list has no such pair. getDatasets loads it lazily from
 * datasetpropertiesfile on the first call and caches it, and changing that file name clears the
 * cache. getDefault builds a sample configuration, and main writes it to disk.
 */
package be.obvovik.jc.dbmanager;

import be.obvovik.databinding.Convertable;
import be.obvovik.databinding.Converters;
import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;

public class CfgDBDaemon implements java.io.Serializable
{
	public static final String VERSION = "1.0.004 (13/01/2003)";

	private boolean enabled = true;
	private String alias = "dbdaemon";
	private String suffix = "JCDbDaemon";
	/**
	 * Null means the datasets are not loaded yet. The field has no get__/set__ pair and is filled
	 * only by getDatasets, setDatasets or getDefault.
	 */
	private CfgDataset[] datasets = null;
	private CfgDataset systemset = new CfgDataset();
	private boolean ignorecase = true;
	private int maxsessions = 18;
	private int maxplocks = 50;
	private long plocktimeout = 10000000;
	private long dbsessiontimeout = 86400000;
	private int deadlockretries = 6;
	private long deadlocksleeptime = 600;
	private boolean cleanupdblocks = true;
	private String drdaemonurl = "rmi://localhost:1099/DRDaemon";
	private String datasetpropertiesfile = "cfg.datasets.xml";
	private Logging logging = new Logging();
	private Logging updatelogging = new Logging();
	private Logging logonlogging = new Logging();

	private String platform = "WIN2000";
	private String language = "english";
	private java.util.Hashtable userprops = null;
	
	private boolean create_stats = true;

	public boolean get__enabled(){return this.enabled;}
	public String get__alias(){return this.alias;}
	public String get__suffix(){return this.suffix;}
	public CfgDataset get__systemset(){return this.systemset;}
	public boolean get__ignorecase(){return this.ignorecase;}
	public boolean get__cleanupdblocks(){return this.cleanupdblocks;}
	public java.util.Hashtable get__userprops(){return this.userprops;}
	public int get__maxsessions(){return this.maxsessions;}
	public int get__maxplocks(){return this.maxplocks;}
	public int get__deadlockretries(){return this.deadlockretries;}
	public long get__plocktimeout(){return this.plocktimeout;}
	public long get__dbsessiontimeout(){return this.dbsessiontimeout;}
	public long get__deadlocksleeptime(){return this.deadlocksleeptime;}
	public boolean get__create_stats(){return this.create_stats;}
	public String get__drdaemonurl(){return this.drdaemonurl;}
	public Logging get__logging(){return this.logging;}
	public Logging get__updatelogging(){return this.updatelogging;}
	public Logging get__logonlogging(){return this.logonlogging;}
	public String get__datasetpropertiesfile(){return this.datasetpropertiesfile;}

	public void set__enabled(boolean value){this.enabled = value;};
	public void set__alias(String value){this.alias = value;};
	public void set__suffix(String value){this.suffix = value;};
	public void set__systemset(CfgDataset value){this.systemset = value;};
	public void set__ignorecase(boolean value){this.ignorecase = value;};
	public void set__cleanupdblocks(boolean value){this.cleanupdblocks = value;};
	public void set__userprops(java.util.Hashtable value){this.userprops = value;};
	public void set__maxsessions(int value){this.maxsessions = value;};
	public void set__maxplocks(int value){this.maxplocks = value;};
	public void set__deadlockretries(int value){this.deadlockretries = value;};
	public void set__plocktimeout(long value){this.plocktimeout = value;};
	public void set__dbsessiontimeout(long value){this.dbsessiontimeout = value;};
	public void set__deadlocksleeptime(long value){this.deadlocksleeptime = value;};
	public void set__logging(Logging value){this.logging = value;};
	public void set__updatelogging(Logging value){this.updatelogging = value;};
	public void set__logonlogging(Logging value){this.logonlogging = value;};
	public void set__create_stats(boolean value){this.create_stats = value;};
	public void set__drdaemonurl(String value){this.drdaemonurl = value;};
	// clearing datasets makes getDatasets() reload them from the new file
	public void set__datasetpropertiesfile(String datasetpropertiesfile){this.datasetpropertiesfile = datasetpropertiesfile;this.datasets = null;}

	protected void setDatasets(CfgDataset[] value){this.datasets = value;};

	/**
	 * Transient, so Java serialization skips it. Nothing in this class assigns it.
	 */
	public transient String cfg_filename = "";

	public CfgDBDaemon()
	{
	}

	public CfgDataset[] getDatasets() throws ExceptionDBManager
	{
		// The cached array is returned as is, even when an earlier load failed and left it empty,
		// so the file is not read again until set__datasetpropertiesfile clears the cache.
		if (this.datasets != null)
		{
			return this.datasets;
		}
		// Setting an empty array first means a null or empty file name, or a null result from the
		// loader, ends in an empty array instead of null.
		this.datasets = new CfgDataset[0];
		if (this.datasetpropertiesfile != null && this.datasetpropertiesfile.length() > 0)
		{
			try
			{
				Object[] objs = CfgDBDaemon.loadCfgDataset(this.datasetpropertiesfile);
				if (objs != null)
				{
					CfgDataset[] os = new CfgDataset[objs.length];
					for (int i = 0 ; i < objs.length ; i++)
					{
						// Any element of another type aborts the whole load. A null element also
						// ends here: getClass raises a NullPointerException, which the catch below
						// turns into ExceptionDBManager.
						if (objs[i] instanceof CfgDataset)
						{
							os[i] = (CfgDataset)objs[i];
						}else
						{
							throw new ExceptionDBManager("Invalid dataset config file:" + this.datasetpropertiesfile + ":" + objs[i].getClass().getName());
						}
					}
					// The field is assigned only after every element is checked, so a partly built
					// array is never cached.
					this.datasets = os;
				}
			}catch (Exception e)
			{
				e.printStackTrace();
				// This also catches the ExceptionDBManager thrown above and rethrows it with this
				// method's prefix on the message.
				throw new ExceptionDBManager("Exception in CfgDBDaemon getDatasets:" + e.getMessage());
			}
		}
		return this.datasets;
	}

	/**
	 * Reads the field directly instead of calling getDatasets, so the datasets must already be
	 * loaded. If they are still null, reading length throws NullPointerException. Names are
	 * compared with equals, so case matters, and the first match or null is returned.
	 */
	public CfgDataset getDataset(String name)
	{
		for (int i = 0 ; i < this.datasets.length ; i++)
		{
			if (this.datasets[i].get__name().equals(name))
			{
				return this.datasets[i];
			}
		}
		return null;
	}

	public static CfgDBDaemon getDefault()
	{
		CfgDBDaemon cfg = new CfgDBDaemon();
		// Presetting datasets means a later getDatasets call returns this array without reading
		// any file.
		cfg.datasets = new CfgDataset[1];
		CfgDataset dataset = CfgDataset.getDefault();
		dataset.set__datasetbin(null);
		cfg.datasets[0] = dataset;
		// The system dataset starts from the same defaults, then gets its own name, its "system"
		// paths and empty audit, import, export and archive locations.
		CfgDataset systemset = CfgDataset.getDefault();
		systemset.set__name("systemset");
		systemset.set__datasetdatabase("system/database");
		systemset.set__datasetxsl("system/database");
		systemset.set__datasetxml("system/database");
		systemset.set__datasetroot("system");
		systemset.set__datasetaudit("");
		systemset.set__datasetimport("");
		systemset.set__datasetexport("");
		systemset.set__datasetaudittmp("");
		systemset.set__datasetarchive("");
		cfg.systemset = systemset;

		CfgLogging loggingCfg = new CfgLogging();
		// Only the main log receives this logging configuration. The update and logon logs below
		// are built from a path alone.
		loggingCfg.set__loggingimplementation(new SyslogClient("localhost", 168));
		loggingCfg.set__loglevel(3);
		
		cfg.logging = Logging.getDefault("trace/dd.log", loggingCfg);
		cfg.updatelogging = Logging.getDefault("trace/dd.update.log");
		cfg.logonlogging = Logging.getDefault("trace/dd.lastlogons.log");
		cfg.userprops = new java.util.Hashtable(1);
		cfg.userprops.put("userpropkey1","userpropval1");
		return cfg;
	}

	/**
	 * Opens the target file first, serializes cfg to a DOM, writes the DOM to the stream and then
	 * closes it.
	 */
	public static void saveCfg(String filename, CfgDBDaemon cfg) throws Exception
	{
		java.io.FileOutputStream fstream = null;
		fstream = new java.io.FileOutputStream(filename);
		Java2Xml java2xml = new Java2Xml();
		org.w3c.dom.Document doc = null;
		// The serializer takes an array of root objects, so the single configuration is wrapped in
		// a one-element array.
		Object[] objs = new Object[1];
		objs[0] = cfg;
		String rootname = "cfgdbdaemon";
		be.obvovik.databinding.Convertable converter = new be.obvovik.databinding.Converters();
		String prefix = "get__";
		boolean usecdata = true;
		boolean writemetainfo = false;
		boolean usereferences = false;
		boolean serialize_pool = false;
		java.util.Hashtable aliases = null;
		// The "get__" prefix selects which accessor methods supply values. CDATA output is on, and
		// meta info and references are off.
		doc = java2xml.javaDomSerialize(objs, prefix, usecdata, rootname, writemetainfo, null, converter, usereferences, null, null, serialize_pool, aliases);
		DomEngine.dumpDom(doc, fstream, null, null, 0);
		fstream.close();
	}

	public static void main(String[] args)
	{
		try
		{
			// Writes the default configuration to a fixed path. Failures are only printed.
			CfgDBDaemon.saveCfg("c:\\zz.cfg.xml", CfgDBDaemon.getDefault());
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns whatever objects the XML describes, unchecked, so callers such as getDatasets verify
	 * their types.
	 */
	public static Object[] loadCfgDataset(String filename) throws java.io.IOException 
	{
		Object obj = null;
		java.io.FileInputStream fstream = null;
		fstream = new java.io.FileInputStream(filename);
		be.obvovik.databinding.xml.Xml2Java xml2java = new be.obvovik.databinding.xml.Xml2Java();
		org.w3c.dom.Document doc = null;
		Object[] objs = null;
		Convertable converter = new Converters();
		String prefix = "set__";
		boolean usecdata = true;
		boolean usereferences = false;
		boolean serialize_pool = false;
		java.util.Hashtable aliases = null;
		try
		{
			// The whole stream is parsed into a DOM before the stream is closed. On a parse
			// failure the message is printed, the close is retried with its own errors ignored,
			// and the failure is rethrown as an IOException carrying the original class name and
			// message.
			doc = new be.obvovik.dommapper.engine.DomEngine().convertXml2Dom(fstream, false);
			fstream.close();
		}catch (Exception e)
		{
			String message = "Oject databinding load ERROR:" + e.getClass().getName() + ":" + e.getMessage();
			System.out.println(message);
			e.printStackTrace();
			try
			{
				fstream.close();
			}catch (Exception eee){}
			throw new java.io.IOException(message);
		}
		// The "set__" prefix maps XML elements onto objects through their setter methods, the
		// mirror of the "get__" prefix used by saveCfg.
		objs = xml2java.xml2java(doc, usecdata, converter, null, null, prefix, aliases);
		return objs;
	}
}
