package be.obvovik.jc.core;

import be.obvovik.databinding.xml.Java2Xml;
import be.obvovik.datalayer.DLConnector;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.LiaisonException;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

public class RunnerCmdDOMMapper implements RunnerCmdInterface, LiaisonCallingProgram
{

	private transient Hashtable mapset_table = null;

	private transient Logging logging = null;
	private transient AuditRecord xcurrentrecord = null;

	private transient Vector current_msgs = new Vector();
	private transient Hashtable current_update_msgs = new Hashtable(10);


	/**
	 * Class to keep track of the start index for output files
	 */
	private class DOMMappingTracker
	{
		public int startIndex;

		public DOMMappingTracker()
		{
			startIndex = 1;
		}
	}


	//runn single mapping set on single fixed file
	private transient boolean is_fixed_inputset = false;
	private transient String fixed_filename = "";
	private transient String fixed_simple_filename = ""; // not including path
	private transient String fixed_indir = "";
	private transient String fixed_outdir = "";

	private transient CmdDOMMapper cmd = null;
	private transient JobRunPrms jobrunprms = null;


	//needed for propertiesprogram
	private transient Hashtable extraProperties = null;


	private Object queryAudits(Hashtable prms) throws LiaisonException
	{

		//'filename' may be a relative path
		//'query' is a query for audits
		//creates an xml file representation of the resulting audits in 'filename'
		//returns the number of audits found

		String returnval = "";
		String filename = "";
		int plock = 0;
		String querystring = "";


		///--- return format:
		//<?xml version="1.0" encoding="utf-8" ?>
		//<!ELEMENT "root" (audit)+>
		//<!ELEMENT "audit"  (*)>  =========================  variable
		//<!ELEMENT "name" (#PCDATA)>
		//recurse  ...  as long as there are columns
		final String HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
		final String ROOT = "audits";
		final String ENCODING = "utf-8";
		final String ITEM = "audit";
		String key = "usedatabinding";
		boolean usedatabinding = false;
		//first check if we have to use our classic DomEngine or a Java Object DataBinding
		if (prms.containsKey(key))
		{
			String databinding = (String)prms.get(key);
			// Boolean.valueOf is true only for "true" in any case; any other value turns data
			// binding off.
			usedatabinding = Boolean.valueOf(databinding).booleanValue();
		}


		if ((prms.get("filename") == null) || (prms.get("query") == null))
		{
			throw new LiaisonException("DOMMapper.queryAudits(): ERROR: 'filename'  or 'query' missing");
		}
		filename = (String) prms.get("filename");
		querystring = (String) prms.get("query");
		if ((filename.trim().length() < 1) || (querystring.trim().length() < 1) || (jobrunprms.dprops == null) || (jobrunprms.session == null))
		{
			throw new LiaisonException("DOMMapper.queryAudits(): ERROR: 'filename'  or 'query' missing, or no database-session");
		}

		OutputStreamWriter fstream = null;
		ObjectInfo oi = null;

		oi = new ObjectInfo(AuditRecord.class, jobrunprms.datasetname, "", jobrunprms.dbdaemonbindurl);

		ResultSet rset = null;
		try
		{
			DataSession datasession = jobrunprms.session;

			Query query = DLConnector.buildQuery(querystring);

			if (query == null)
			{
				throw new LiaisonException("DOMMapper.queryAudits(): ERROR DataLayer QueryParser returned null for query: " + querystring);
			}


			rset = datasession.getData(oi, query, plock);
			// A null or empty result returns "0" without creating or touching the output file.
			if ((rset == null) || (rset.get__size() < 1))
			{
				return "0";
			}

			Vector v = rset.get__values();
			// The returned count is the number of audits found, as a string, not a status code.
			returnval = "" + v.size();
			if (!usedatabinding)
			{

				AuditRecord mrec = null;
				Hashtable h = null;

				FileOutputStream stream = null;
				try
				{

					stream = new FileOutputStream(filename);
					fstream = new OutputStreamWriter(stream, ENCODING);
					//xml: all header

					key = "";
					String value = "";
					fstream.write(HEADER);
					fstream.write("<");
					fstream.write(ROOT); //MAINTAGSTART
					fstream.write(">");
					for (int i = 0; i < v.size(); i++)
					{

						mrec = (AuditRecord) v.elementAt(i);
						h = mrec.getAllValues();
						fstream.write("<");
						fstream.write(ITEM); //DOMENTRYSTART  NORMAL FLOW
						fstream.write(">");

						Enumeration en = h.keys();
						while (en.hasMoreElements())
						{

							// Column names become element names as they are, and values are
							// written without escaping, so names must be valid XML names and
							// values must contain no markup characters. Column order follows
							// Hashtable enumeration order, not any defined order.
							key = (String) en.nextElement();
							value = (String) h.get(key);

							fstream.write("<");
							fstream.write(key);
							fstream.write(">");
							fstream.write(value);
							fstream.write("</");
							fstream.write(key);
							fstream.write(">");

						} //while elements

						//xml: item footer
						fstream.write("</");
						fstream.write(ITEM); //DOMENTRYEND NORMAL FLOW
						fstream.write(">");


					} //for all elements

					//xml:all footer
					fstream.write("</");
					fstream.write(ROOT);//MAINTAGEND
					fstream.write(">");
					fstream.flush();
					fstream.close();
				}
				catch (IOException ioe)
				{
					// fstream is still null if opening the file failed; the inner catch swallows
					// the resulting exception so that the LiaisonException below is the one that
					// propagates.
					try
					{
						fstream.flush();
						fstream.close();
					}
					catch (Exception eeee)
					{
					}

					throw new LiaisonException("DOMMapper.queryAudits(): ERROR: exception caught launching query:" + ioe.getClass().getName() + ":" + ioe.getMessage() + ":" + querystring);
				}
			}
			else
			{


				key = "usecdata";
				// CDATA output and indentation default to true when the parameter is absent, but
				// any present value other than "true" turns them off.
				boolean usecdata = true;
				if (prms.containsKey(key))
				{
					String cdata = (String)prms.get(key);
					usecdata = Boolean.valueOf(cdata).booleanValue();
				}

				key = "indent";
				boolean indent = true;
				if (prms.containsKey(key))
				{
					String _indent = (String)prms.get(key);
					indent = Boolean.valueOf(_indent).booleanValue();
				}

				Java2Xml.saveSingleObject(v, filename, ROOT, usecdata, indent, null);

			}


		}
		catch (Exception e)
		{
			// Also reached by the LiaisonException thrown for a null query, which is wrapped
			// again, so its message gets a second prefix.
			try
			{
				fstream.flush();
				fstream.close();
			}
			catch (Exception eeee)
			{
			}

			throw new LiaisonException("DOMMapper.queryAudits(): ERROR: exception caught launching query:" + e.getClass().getName() + ":" + e.getMessage() + ":" + querystring);
		}


		return returnval;
	}


	// returns 0 if all files were converted, -70 if a conversion failed, -90 if no input files were found, -99 on missing parameters
	private int runFixedInputFiles(String mapsetname, String inputfilesdir, String inputfilesmask, String outputfilesdir)
	{
		int returnvalue = 0;
		int tempi = 0;
		String[] filelist = null;
		fixed_filename = "";
		AuditRecord temprecord = null;
		if ((mapsetname == null) || (inputfilesdir == null) || (inputfilesmask == null) || (outputfilesdir == null))
		{
			logging.Log(3, 0, "JCCORE", 109, 9, 256, "CMD dommapper: Update audits", "ERROR: DOMMapper: Missing parameter for fixed inputfile-set", null);
			return -99;
		}
		if ((mapsetname.equals("")) || (inputfilesdir.equals("")) || (inputfilesmask.equals("")) || (outputfilesdir.equals("")))
		{
			logging.Log(3, 0, "JCCORE", 109, 9, 256, "CMD dommapper: Update audits", "ERROR: DOMMapper: Missing parameter for fixed inputfile-set", null);
			return -99;
		}


		// From here on the instance runs in fixed-file mode; the fixed_* fields are shared state
		// read by the mapping run for each file.
		is_fixed_inputset = true;
		fixed_indir = DatasetProperties.fixDir(inputfilesdir);
		fixed_outdir = DatasetProperties.fixDir(outputfilesdir);

		Vector objectnames = new Vector(1);
		objectnames.addElement(mapsetname);


		// The mapping-set table holds only the single requested set for this run.
		mapset_table = getDOMMappingSets(objectnames);

		filelist = FileTools.getFiles(inputfilesdir, inputfilesmask, true);
		if ((filelist == null) || (filelist.length < 1))
		{
			returnvalue = -90;
			logging.Log(3, 0, "JCCORE", 109, 9, 256, "CMD dommapper: Update audits", "ERROR DOMMapper: no input files for mask:" + mapsetname + " " + inputfilesdir, null);
			return returnvalue;
		}

		logging.Log(7, 0, "JCCORE", 0, 0, 256, "CMD dommapper: Update audits", "#" + filelist.length + " input files for mask:" + fixed_indir + inputfilesdir, null);
		for (int i = 0; i < filelist.length; i++)
		{
			fixed_filename = fixed_indir + filelist[i];
			fixed_simple_filename = filelist[i];
			logging.Log(7, 0, "JCCORE", 0, 0, 256, "CMD dommapper: Update audits", "Running domengine on inputfile:" + fixed_filename + " for mapping:" + mapsetname + "...", null);
			//temporary audit record for the fixed input file

			temprecord = new AuditRecord();
			temprecord.setAuditNo(-1);
			temprecord.transtmpdir = fixed_indir;
			temprecord.transtmpfilename = filelist[i];

			// Each file gets a fresh temporary audit record (audit number -1) and fresh message
			// stores, so messages from one file never carry into the next.
			xcurrentrecord = temprecord;
			current_msgs = new Vector();
			current_update_msgs = new Hashtable(10);


			//this is the main mapping area
			tempi = runMapping(mapsetname, false, null);
			if (tempi == 0) //no errors
			{
				logging.Log(7, 0, "JCCORE", 0, 0, 256, "CMD dommapper: Update audits", "converting file:" + fixed_filename + " for mapset:" + mapsetname + ":OK", null);
			}
			else
			{
				// Only the first failure sets -70; the loop keeps converting the remaining files
				// and later failures only log.
				if (!(returnvalue != 0))
				{
					returnvalue = -70;
				}
				logging.Log(3, 0, "JCCORE", 109, 200, 256, "CMD dommapper: Update audits", "ERROR converting file:" + fixed_filename + " for mapset:" + mapsetname + ":" + tempi, null);
			}
		}

		return returnvalue;
	}

	private void setDomEngineExtraParams(DomEngine p_domengine) throws Exception
	{
		String xs = "";
		boolean allowjava = cmd.getAllowJavaEncodings();
		p_domengine.setXmlParserAllowJavaEncodings(allowjava);

		String extsch = cmd.getExternalSchemaLocationNoNameSpace();
		if ((extsch != null) && (extsch.length() > 0))
		{
			p_domengine.setExternalSchemaLocation(extsch);
		}

		String extra = cmd.getXmlParserFeatures();
		// Features come as "key=value;key=value". A token with no '=' or starting with '=' is
		// skipped. Values equal to true or false in any case become Boolean; everything else stays
		// a String.
		StringTokenizer st = new StringTokenizer(extra, ";");
		Hashtable hh = new Hashtable(5);
		String xkey = "";
		String xvalue = "";
		int iii = 0;
		while (st.hasMoreTokens())
		{
			xs = st.nextToken();
			iii = xs.indexOf("=");
			if (iii > 0)
			{
				xkey = xs.substring(0, iii).trim();
				xvalue = xs.substring(iii + 1).trim();

				if (xvalue.toLowerCase().equals("true") || xvalue.toLowerCase().equals("false"))
				{
					hh.put(xkey, new Boolean(xvalue));
				}
				else
				{
					hh.put(xkey, new String(xvalue));
				}
			} //if valid parameter-value
		} //while
		// Parser features are passed only when at least one valid pair was parsed.
		if (hh.size() > 0)
		{
			p_domengine.setXmlParserFeatures(hh);
		}

		//some additional direct settings
		if ((jobrunprms.jobdaemon.getCfg().get__entityref_conversiontable() == null) || (jobrunprms.jobdaemon.getCfg().get__entityref_conversiontable().size() == 0))
		{
			throw new Exception("no entityresolver conversion table defined in JobDaemon config");
		}
		p_domengine.setEntityReferenceCVTable(jobrunprms.jobdaemon.getCfg().get__entityref_conversiontable());


	}


	/**
	 * getOutputStartIndex
	 *
	 * @param set
	 * @return int
	 */
	private int getOutputStartIndex(DOMMappingSet set)
	{
		Hashtable extraParams = new Hashtable();
		// Only content types 28000, 28001 and 28005 read their misc4 field for extra parameters;
		// for any other type the default index of 1 applies.
		switch (set.getInputContentType())
		{
			case 28000:
				extraParams = StringTools.getPairs(set.get__in_edi_misc4(), ";", "=");
				break;
			case 28001:
				extraParams = StringTools.getPairs(set.get__in_mrt_misc4(), ";", "=");
				break;
			case 28005:
				extraParams = StringTools.getPairs(set.get__in_xml_misc4(), ";", "=");
				break;
		}

		int result = 1;
		if (extraParams.get("outputStartIndex") != null)
		{
			try
			{
				// A non-numeric value is logged and the default of 1 is kept.
				result = Integer.parseInt((String) extraParams.get("outputStartIndex"));
			}
			catch (Exception e)
			{
				logging.Log(4, 0, "JCCORE", 109, 9, 249, "CMD dommapper: EDI2XXX", "the parameter startDataSequenceAt is not a numeric value", null);
			}

		}
		return result;
	}

	public static final byte[] stringbytes2Bytes(String s)
	{
		// Parses space-separated signed decimals, each in -128..127; tokens that do not parse are
		// dropped silently. "65 x 300 -1" gives {65, -1}. Null is returned for null or empty input
		// and when no token parses.
		if ((s == null) || (s.length() == 0))
		{
			return null;
		}

		Vector v = new Vector(5);
		StringTokenizer st = new StringTokenizer(s, " ");
		while (st.hasMoreTokens())
		{
			try
			{
				v.addElement(new Byte(Byte.parseByte(st.nextToken())));
			}
			catch (Exception e)
			{
			}
		} //loop
		if (v.size() == 0)
		{
			return null;
		}
		byte[] rv = new byte[v.size()];
		for (int i = 0; i < rv.length; i++)
		{
			rv[i] = ((Byte) v.elementAt(i)).byteValue();
		}
		return rv;
	}


	/**
	 * getPipedInputDoc
	 *
	 * @param p_audit
	 * @param mapset
	 * @param mapping
	 * @param count
	 * @param outputStartIndex
	 * @param domengine
	 * @return Document
	 */
	private Document getPipedInputDoc(AuditRecord p_audit, DOMMappingSet mapset, DOMMapping mapping, int count, int outputStartIndex, DomEngine domengine) throws IllegalArgumentException
	{
		Document doc = null;

		// Only a mapping that comes earlier in the set can feed this one: with count 3, sequence
		// numbers up to 2 pass and 3 or more throw.
		if (mapping.get_input_data_sequenceno() > count - 1)
		{
			throw new IllegalArgumentException("ERROR launching dommapping:" + count + " in set:" + mapset.getName() + ": cannot PIPE input: index incorrect");
		}

		//just get the needed document
		DOMMapping[] xx = mapset.get__dommaps();
		DOMMapping pipemapping = null;
		// Piped input numbers are 1-based: sequence number n reads the output of xx[n-1], so a
		// value of 0 is out of range here and throws ArrayIndexOutOfBoundsException instead of the
		// IllegalArgumentException raised above.
		pipemapping = xx[mapping.get_input_data_sequenceno() - 1];
		// The pipe file index shifts the same way as the output numbering: with outputStartIndex 1
		// and sequence 2 this reads output file 2, and with outputStartIndex 5 it reads file 6.
		String inputfilename = getOutputFile(p_audit.getAuditno(), false, pipemapping.get_output_contenttype(), outputStartIndex + mapping.get_input_data_sequenceno() - 1, true);

		File file = new File(inputfilename);
		if (!file.exists())
		{
			throw new IllegalArgumentException("ERROR launching dommapping:" + count + " in set:" + mapset.getName() + ": PIPE input file not found: " + inputfilename);
		}

		FileInputStream xml_in = null;
		try
		{
			xml_in = new FileInputStream(inputfilename);
			logging.Log(7, 0, "JCCORE", 0, 0, 257, "CMD dommapper: Getting pipe document", "pipe xml 2 doc:" + inputfilename, null);
			// The pipe document is parsed with a false flag; the stream is closed on success here
			// and on failure in the catch, where a failed close is ignored.
			doc = domengine.convertXml2Dom(xml_in, false);
			xml_in.close();
			logging.Log(7, 0, "JCCORE", 0, 0, 257, "CMD dommapper: Getting pipe document", "pipe ok", null);
			return doc;
		}
		catch (Exception e)
		{
			try
			{
				xml_in.close();
			}
			catch (Exception ee)
			{
			}
			throw new IllegalArgumentException("ERROR launching dommapping:" + count + " in set:" + mapset.getName() + ": PIPE error xml2dom: " + inputfilename + ":" + e.getMessage());
		}
	}


	/**
	 * Returning the ID for the properties Value
	 *
	 * @param value
	 * @return int
	 */
	public int parsePropertiesMode(String value)
	{
		int result = 0;
		// Matching ignores case, and an unknown value maps to 0, the same as "none". A null value
		// throws NullPointerException.
		String search = value.toLowerCase();
		if (search.equals("none"))
		{
			result = 0;
		}
		else if (search.equals("inbound"))
		{
			result = 1;
		}
		else if (search.equals("outbound"))
		{
			result = 2;
		}
		else if (search.equals("inbound and outbound"))
		{
			result = 3;
		}

		return result;
	}

	/**
	 * Generate extra properties, makes use of the input parameters
	 *
	 * @return Hashtable
	 */
	public Hashtable getExtraProperties()
	{
		// Loaded lazily from cmd once. While cmd is null this returns null and a later call
		// retries.
		if ((extraProperties == null) && (cmd != null))
		{
			extraProperties = cmd.getExtraProperties();
		}

		return extraProperties;
	}
}
