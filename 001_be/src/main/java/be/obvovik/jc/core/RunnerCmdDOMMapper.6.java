package be.obvovik.jc.core;

import be.obvovik.dommapper.engine.DomEngine;
import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.liaison.LiaisonCallingProgram;
import be.obvovik.dommapper.engine.liaison.XSLEnvironment;
import be.obvovik.jc.dbmanager.DatasetProperties;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.OptimizedZipTools;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.XslFoInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * Runs a DOM mapping step and acts as the extension-call target passed to the XSL engine. State
 * fields are filled per mapping by the get_*_Parameters methods and reused by later steps.
 */
public class RunnerCmdDOMMapper
implements RunnerCmdInterface, LiaisonCallingProgram
{

	
	private transient Logging logging=null;
	private transient EdiMessageStructure in_mstruc=null;
	private transient EdiMessageStructure out_mstruc=null;
	private transient String in_mstruc_dirname="";
	private transient String out_mstruc_dirname="";

	private transient DbDef out_dbdef=null;
	private transient DbDef in_dbdef=null;

	private transient EdiStandard[] available_standards=null;
	private transient Properties edi_out_props=null;

	private transient boolean is_fixed_inputset=false;
	private transient String fixed_filename="";
	private transient String fixed_simple_filename="";
	private transient String fixed_outdir="";

	private transient CmdDOMMapper cmd=null;

	private transient JCJobRunner jobrunner=null;
	private transient JobRunPrms jobrunprms=null;

	private transient XslFoInterface foprocessor=null;

	/**
	 * Output sizes gathered across mappings, joined with ";" as "edi=<bytes>", for example
	 * "edi=1200;edi=845" after two EDI outputs.
	 */
	private transient String dommapresult_filesize="";


	/**
	 * Loads the XSL-FO processor once and caches it. The class name can be overridden with the
	 * system property "xslfoprocessor", but only when the value is longer than one character. Any
	 * load failure is rethrown as IOException.
	 */
	private void getXslFoProcessor(
	)
	throws
	IOException
	{

		if ( foprocessor != null )
		{
			return;
		}

		String classname="be.obvovik.xslfo.apache.XslFoProcesser";


		try
		{
			String s=System.getProperty("xslfoprocessor");
			if ( s != null && s.length() > 1 )
			{
				classname=s;
			}


			Class xclass=Class.forName(classname);
			Object obj=xclass.newInstance();

			// The check runs before the cast, so a class of the wrong type is reported by name
			// instead of failing with a ClassCastException.
			if ( !(obj instanceof XslFoInterface) )
			{
				throw new IOException("Class instance not implementing interface:"+classname);
			}


			foprocessor=(XslFoInterface) obj;
			return;

		}
		catch ( Exception e )
		{

			// This also catches the IOException thrown just above, so that message is wrapped
			// again with its class name.
			throw new IOException("Cannot load Class instance implementing interface:"+e.getClass().getName()+":"+e.getMessage());

		}



	}

	/**
	 * Transforms a document with the mapping's stylesheet into an intermediate XML file, parses
	 * that file back, and writes it out as EDI. Returns 0 on success, -99 if parameters or piped
	 * input are missing, -70 or the engine's error code on other failures.
	 */
	private int doc2EDI(
	AuditRecord p_audit,
	DOMMappingSet mapset,
	DOMMapping mapping,
	Document doc,
	int count,
	int mappingIndex,
	int outputStartIndex
	)
	{
		int returnvalue=0;
		int tempi=0;
		Document pdoc=doc;

		// Loads the output message structure and edi_out_props, which Dom2EDI uses further down.
		boolean b=get_EDI_OUT_Parameters(mapping);

		if ( !b)
		{
			returnvalue=-99;
			logging.Log(
			3,
			0,
			"JCCORE",
			109,
			9,
			252,
			"CMD dommapper: DOC2EDI",
			"ERROR could not get all EDI output parameters !",
			null
			);



			return returnvalue;
		}

		DomEngine domengine=new DomEngine();

		// piped input: take the document from an earlier mapping's output
		if ( mappingIndex > 1 )
		{
			// Piping applies only from the second mapping on, and only when the mapping names an
			// input sequence number.
			if (mapping.get_input_data_sequenceno() > 0 )
			{

				try
				{

					pdoc=getPipedInputDoc(
					p_audit,
					mapset,
					mapping,
					mappingIndex,
					outputStartIndex,
					domengine

					);
				}
				catch ( IllegalArgumentException e )
				{
						returnvalue=-99;
						logging.Log(
						3,
						0,
						"JCCORE",
						109,
						9,
						252,
						"CMD dommapper: DOC2EDI",
						"ERROR piping doc:"+e.getMessage(),
						null
						);


					return returnvalue;
				}

			}
		}




		// Every stream opened here is collected so the error paths can close all of them at once.
		Vector v_streams=new Vector();
		String xslfilename=mapping.get_transform_xslfilename();

		FileOutputStream out_xslstream=null;
		FileInputStream xslfilestream=null;
		FileInputStream xml_in=null;
		xslfilename=substituteKeywords(xslfilename);
		FileOutputStream edi_out=null;
		// The EDI file and the intermediate XML share one base name. The XML gets an extra ".xml"
		// suffix, for example "00000123.edi" and "00000123.edi.xml".
		String outputfilename=getOutputFile(p_audit,28000,count);

		Properties stylesheetparams=null;

		String xslresultfilename="";

		try
		{

			setDomEngineExtraParams(domengine);

			xslfilestream=new FileInputStream(xslfilename);
			v_streams.addElement(xslfilestream);

			xslresultfilename=getOutputFile(p_audit,28000,count)+".xml";
			out_xslstream=new FileOutputStream(xslresultfilename);
			v_streams.addElement(out_xslstream);
			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"ApplyXsl:"+p_audit.getName()+":"+xslfilename+"->"+xslresultfilename,
			null
			);

			stylesheetparams=getXSLParams(mapping);

			domengine.applyXsl2Dom(
			pdoc,
			xslfilestream,
			out_xslstream,
			null,
			this, // extensioncallInterface,
			stylesheetparams, // xsl params
			null, // outputproperties
			null, // inpath
			logging,
			null,
			null,
			null
			);

			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"ApplyXsl OK:"+getStats("applyxsl2dom",domengine),
			null
			);

			// These streams must be closed before the result file is reopened for reading below,
			// otherwise the parse may see incomplete data.
			xslfilestream.close();
			out_xslstream.close();

			edi_out=new FileOutputStream(outputfilename);
			v_streams.addElement(edi_out);

			xml_in=new FileInputStream(xslresultfilename);
			v_streams.addElement(xml_in);
			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"WriteEDI:"+p_audit.getName()+":"+xslresultfilename+"->"+outputfilename,
			null
			);

			tempi=0;
			doc=domengine.convertXml2Dom(xml_in,false);
			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"xml2dom:"+ getStats("xml2dom",domengine),
			null
			);

			domengine.Dom2EDI(doc,edi_out, out_mstruc,mapping.get_out_edi_edistandard(),edi_out_props);
			xml_in.close();
			edi_out.close();

			// The intermediate XML is kept only when the mapping asks to flush the output DOM to
			// XML.
			if ( ! mapping.get__transform_flushoutputdom2xml())
			{
				File flushoutputfile=new File(xslresultfilename);
				flushoutputfile.delete();
			}

			logging.Log(
			7,
			0,
			"JCCORE",
			0,
			0,
			252,
			"CMD dommapper: DOC2EDI",
			"WriteEDI:"+tempi+":"+getStats("doc2EDI",domengine),
			null
			);

			if ( tempi != 0 )
			{
				logging.Log(
				3,
				0,
				"JCCORE",
				109,
				200,
				252,
				"CMD dommapper: DOC2EDI",
				"ERROR writing edi file:"+tempi,
				null
				);
				if ( returnvalue == 0 )
				{
					returnvalue=tempi;
				}
			}

			// A failure here only leaves out the size entry and does not change the result.
			try
			{
				File fd=new File(outputfilename);
				if ( dommapresult_filesize.length() > 0 )
				{
					dommapresult_filesize=dommapresult_filesize+";"+"edi="+fd.length();
				}
				else
				{
					dommapresult_filesize=dommapresult_filesize+"edi="+fd.length();
				}
			}
			catch ( Exception eu){}
		}
		catch ( ExceptionDomEngine ez )
		{
			closeStreams(v_streams);
			returnvalue=-70;
			String msg="ERROR converting audit:"+p_audit.getName()+": exception2: "+ez.getClass().getName()+":"+ez.getMessage();
			logging.Log(
			3,
			0,
			"JCCORE",
			109,
			22,
			252,
			"CMD dommapper: DOC2EDI",
			msg,
			ez
			);
			// An engine error code of 0 falls back to the generic -70.
			if ( ez.getErrorCode() != 0 )
			{
				returnvalue=ez.getErrorCode();
			}
			else
			{
				returnvalue=-70;
			}


			return returnvalue;
		}
		catch ( Exception e )
		{
			closeStreams(v_streams);
			returnvalue=-70;
			logging.Log(
			3,
			0,
			"JCCORE",
			109,
			200,
			252,
			"CMD dommapper: DOC2EDI",
			"ERROR converting audit:"+p_audit.getName()+":"+e.getClass().getName()+":"+e.getMessage(),

			e
			);


			return returnvalue;
		}

		// On success the streams are already closed; closing them again has its exceptions
		// swallowed by closeStreams.
		closeStreams(v_streams);
		return returnvalue;
	}

	// get properties needed specially for EDI_IN
	private boolean get_EDI_IN_Parameters(
	DOMMappingSet mapset
	)
	{
		boolean returnvalue=true;

		String dirname=mapset.get_in_edi_edidirectoryname();
		String mstruc_name=mapset.get_in_edi_messagestructurename();
		String bomtag=mapset.get_in_edi_BOMTAG();
		String eomtag=mapset.get_in_edi_EOMTAG();

		Vector objectnames=new Vector<String>(1);
		objectnames.addElement(mstruc_name);

		// check input

		if ( bomtag == null || bomtag.equals("") || eomtag == null || eomtag.equals(""))
		{
			return false;
		}


		getEdiStandards();
		if ( available_standards == null || available_standards.length < 1 )
		{
			return false;
		}


		Vector v=getEdiMstruc(objectnames,dirname);
		if ( v == null || v.size() < 1)
		{
			return false;
		}
		in_mstruc=(EdiMessageStructure) v.elementAt(0);
		in_mstruc_dirname=dirname;
		in_mstruc=(EdiMessageStructure) in_mstruc.cloneIt(9,null,null);

		return returnvalue;
	}

	// get properties needed specially for MRT_OUT
	private boolean get_MRT_OUT_Parameters(
	DOMMapping map
	)
	{

		boolean returnvalue=true;

		String dbdefname=map.get_out_mrt_dbdefname();
		if ( dbdefname == null || dbdefname.equals(""))
		{
			return false;
		}

		Vector objectnames=new Vector<String>(1);
		objectnames.addElement(dbdefname);

		Vector v=getDbDef(objectnames);
		if ( v == null || v.size() < 1)
		{
			return false;
		}
		out_dbdef=(DbDef) v.elementAt(0);
		out_dbdef=(DbDef) out_dbdef.cloneIt(9,null,null);
		out_dbdef.init();

		if ( out_dbdef.getDbDefRules() == null )
		{
			out_dbdef.setDbDefRules(new DbDefConversionRules());
		}


		return returnvalue;
	}


	// get properties needed specially for XML_OUT
	private boolean get_XML_OUT_Parameters(
	DOMMapping map
	)
	{

		boolean returnvalue=true;
		return returnvalue;

	}


	// get properties needed specially for EDI_OUT
	private boolean get_EDI_OUT_Parameters(
	DOMMapping map
	)
	{

		boolean returnvalue=true;

		String dirname=map.get_out_edi_edidirectoryname();
		String mstruc_name=map.get_out_edi_messagestructurename();
		String bomtag=map.get_out_edi_BOMTAG();
		String eomtag=map.get_out_edi_EOMTAG();
		EdiStandard xst=map.get_out_edi_edistandard();

		Vector objectnames=new Vector<String>(1);
		objectnames.addElement(mstruc_name);


		if ( bomtag == null || bomtag.equals("") || eomtag == null || eomtag.equals(""))
		{
			boolean b=false;

			return b;
		}

		if ( xst == null )
		{
			return false;
		}

		if ( dirname == null || dirname.equals("") )
		{
			return false;
		}


		Vector v=getEdiMstruc(objectnames,dirname);
		if ( v == null || v.size() < 1)
		{
			return false;
		}

		out_mstruc=(EdiMessageStructure) v.elementAt(0);
		out_mstruc_dirname=dirname;
		out_mstruc=(EdiMessageStructure) out_mstruc.cloneIt(9,null,null);

		edi_out_props=new Properties();
		// A one-character platform line separator is taken to be LF and gets "10". Otherwise "13
		// 10" (CR LF) is inserted after each segment.
		if ( map.get_out_edi_insertlineterminatoraftersegment())
		{
			String sf=System.getProperty("line.separator");
			String ll="13 10";
			if ( sf != null && sf.length() == 1 )
			{
				ll="10";
			}
			edi_out_props.put("InsertBytesAfterSegment",ll);
		}

		boolean checkallowablechars=cmd.getCheckEDICharsOutbound();
		// Booleans are stored as the strings "true" or "false", because Properties holds strings.
		edi_out_props.put("CheckAllowableCharacters",""+checkallowablechars);
		edi_out_props.put("ConvertToUpperCase",""+map.get_out_edi_converttouppercase());
		edi_out_props.put("CheckFieldLength",""+map.get_out_edi_checkfieldlength());
		edi_out_props.put("InsertSyntaxServiceSegment",""+map.get_out_edi_insertservicesegment());
		edi_out_props.put("CheckMessageStructure",""+map.get_out_edi_checkmessagestructure());
		edi_out_props.put("CheckMandatoryElements",""+map.get_out_edi_checkmandatoryelements());
		edi_out_props.put("MessageBeginSegmentTag",map.get_out_edi_BOMTAG());
		edi_out_props.put("MessageEndSegmentTag",map.get_out_edi_EOMTAG());
		edi_out_props.put("CheckFunctionalMsgGroups",""+cmd.getCheckFunctionalMsgGroups());



		return returnvalue;

	}

	// get properties needed specially for XML_IN
	private boolean get_XML_IN_Parameters(
	DOMMappingSet mapset
	)
	{

		boolean returnvalue=true;
		return returnvalue;

	}

	// get properties needed specially for MRT_IN
	private boolean get_MRT_IN_Parameters(
	DOMMappingSet mapset
	)
	{

		boolean returnvalue=true;

		String dbdefname=mapset.get_in_mrt_dbdefname();
		if ( dbdefname == null || dbdefname.equals(""))
		{
			return false;
		}

		Vector objectnames=new Vector<String>(1);
		objectnames.addElement(dbdefname);

		Vector v=getDbDef(objectnames);
		if ( v == null || v.size() < 1)
		{
			return false;
		}
		in_dbdef=(DbDef) v.elementAt(0);
		in_dbdef=(DbDef) in_dbdef.cloneIt(9,null,null);
		in_dbdef.init();
		if ( in_dbdef.getDbDefRules() == null )
		{
			in_dbdef.setDbDefRules(new DbDefConversionRules());
		}

		return returnvalue;

	}

	/**
	 * Builds stylesheet parameters from the job's extra properties, followed by the mapping's
	 * "name=value;name=value" string. Mapping values override extra properties that have the same
	 * name.
	 */
	private Properties getXSLParams(
	DOMMapping map
	)
	{

		Properties props=new Properties();

		String s=map.get_transform_stylesheetparameters();
		String a="";
		String b="";
		int tempi=0;


		Hashtable xprops=getExtraProperties();
		if ( xprops != null && xprops.size() > 0)
		{
			Enumeration en=xprops.keys();
			while (en.hasMoreElements())
			{
				a=(String)en.nextElement();
				b=(String)xprops.get(a);
				props.put(a,b);
			}
		}


		if ( s == null || s.trim().length() < 1)
		{
			return props;
		}

		// Keyword substitution is done only when a "%" is present.
		if ( s.indexOf("%") >= 0 )
		{
			s=substituteKeywords(s);
		}

		StringTokenizer st=new StringTokenizer(s,";");
		while (st.hasMoreTokens())
		{
			a=st.nextToken();
			tempi=a.indexOf("=");
			// Tokens with no "=" or with an empty name (for example "=x") are skipped. The value
			// keeps any further "=" characters, so "a=b=c" gives a -> "b=c".
			if ( tempi < 1 )
			{
				continue;
			}


			b=a.substring(tempi+1);
			a=a.substring(0,tempi);

			props.put(a,b);
		}

		if ( props.size () < 1 )
		{
			return null;
		}

		return props;
	}



	private String substituteKeywords(
	String data
	)
	{
		String returnvalue=null;
		returnvalue=jobrunner.substituteKeywords(data,0);
		return returnvalue;
	}

	/**
	 * Accepts only files whose size is greater than 0 and at most maxinputsize bytes.
	 */
	public boolean checkInputFileSize(
	String filename,
	int maxinputsize
	)
	{

		long fsize=FileTools.fileSize(filename);
		if ( fsize <= 0)
		{
			return false;
		}

		if ( fsize > maxinputsize)
		{
			return false;
		}

		return true;
	}


	/**
	 * For each content type and both directions, restores this audit's files from the audit-tree
	 * zip into the working directory when that zip exists. Entries are matched by the audit number
	 * padded to 8 digits, for example 123 -> "00000123".
	 */
	private void extractFromZip(
	AuditRecord p_audit
	)
	throws
	IOException
	{

		String sourcedir="";
		String sourceZipDir="";
		String zipdirname="";
		String auditTreeZipName="";
		String prefix="";

		int[] types ={28000,
					  28001,
					  28002,
					  28005
					 };

		boolean[] direction={true,false};

		for (int i=0;i < types.length; i++ )
		{
			for ( int j=0; j< direction.length; j++)
			{
				sourcedir=jobrunprms.dprops.getRemoteDirForContentType(types[i],direction[j],p_audit.get__auditno(),true,jobrunprms.dprops.getCfgDataset().get__auditfiletree());
				sourcedir=FileTools.fixDir(sourcedir);

				sourceZipDir=jobrunprms.dprops.getRemoteDirForContentType(types[i],direction[j],p_audit.get__auditno(),true,false);
				sourceZipDir=FileTools.fixDir(sourceZipDir);

				zipdirname=DatasetProperties.fixDir(sourceZipDir+"zip");
				auditTreeZipName=DatasetProperties.getAuditFileTreeZipFile(zipdirname,p_audit.get__auditno());
				prefix=StringTools.padLeft(p_audit.get__auditno()+"","0",8);
				if ( FileTools.existsFile(auditTreeZipName))
				{
					OptimizedZipTools.findEntriesInZip(auditTreeZipName,prefix,sourcedir,logging);
				}
			}
		}



	}


	// try to get audit file; extension (=use output as input) has priority over audit inputs...

	private String getAuditFile(AuditRecord p_audit,int contenttype,Hashtable extraParameters)
	{
		if ( extraParameters != null && extraParameters.get("useOutputWithExtension")  != null && ((String) extraParameters.get("useOutputWithExtension")).length() > 0)
		{
			return getAuditFile(p_audit,contenttype,false,(String) extraParameters.get("useOutputWithExtension"));
		}
		else
		{
			return getAuditFile(p_audit,contenttype);
		}
	}



	private String getAuditFile(AuditRecord p_audit, int contenttype)
	{
		return getAuditFile(p_audit,contenttype,true,null);
	}


	private String getAuditFile(AuditRecord p_audit, int contenttype,boolean inbound, String extension)
	{
		String sourcedir="";

		// A fixed input set ignores the audit, content type and extension entirely.
		if ( is_fixed_inputset )
		{
			return fixed_filename;
		}

		sourcedir=jobrunprms.dprops.getRemoteDirForContentType(contenttype,inbound,p_audit.getAuditno(),true,jobrunprms.dprops.getCfgDataset().get__auditfiletree());
		sourcedir=FileTools.fixDir(sourcedir);
		String filename="";

		// Names are left-padded with zeros to 8 characters. An explicit extension replaces the
		// suffix chosen by content type, and content types without a mapped suffix get none.
		filename=StringTools.padLeft(p_audit.getName(),"0",8);

		if ( extension != null && extension.length() > 0)
		{
			filename=filename+"."+extension;
		}
		else
		if ( contenttype == 28000)
		{
			filename=filename+".edi";
		}
		else
		if ( contenttype == 28001)
		{
			filename=filename+".mrt";
		}
		else
		if ( contenttype == 28005)
		{
			filename=filename+".xml";
		}

		return sourcedir+filename;
	}


	private String getXslFoOutputFile(AuditRecord p_audit,String contenttype,int count)
	{
		String ss=getOutputFile(p_audit,28002,count);
		ss=ss+"."+contenttype;

		return ss;
	}

	/**
	 * A count above 0 inserts ".dom.<count>" before the suffix, for example "00000123.dom.2.edi".
	 * With a fixed input set the fixed directory and name are used, but the suffix is still added.
	 */
	private String getOutputFile(AuditRecord p_audit, int contenttype, int count)
	{
		String sourcedir="";
		String filename="";

		if ( is_fixed_inputset )
		{
			sourcedir=fixed_outdir;
			filename=fixed_simple_filename;
			if ( count > 0 )
			{
				filename=filename+".dom."+count;
			}
		}
		else
		{

			sourcedir=jobrunprms.dprops.getRemoteDirForContentType(contenttype,false,p_audit.get__auditno(),true,jobrunprms.dprops.getCfgDataset().get__auditfiletree());
			sourcedir=FileTools.fixDir(sourcedir);

			filename=StringTools.padLeft(p_audit.getName(),"0",8);
			if ( count > 0 )
			{
				filename=filename+".dom."+count;
			}

		}

		if ( contenttype == 28000)
		{
			filename=filename+".edi";
		}
		if ( contenttype == 28001)
		{
			filename=filename+".mrt";
		}
		if ( contenttype == 28005)
		{
			filename=filename+".xml";
		}

		return sourcedir+filename;
	}



	/**
	 * With getxmlmirror the ".xml" suffix is appended after the ".edi" or ".mrt" suffix, which
	 * matches the intermediate file doc2EDI writes.
	 */
	private String getOutputFile(int auditno, boolean inbound, int contenttype, int count, boolean getxmlmirror)
	{

		String sourcedir="";
		String filename="";


		sourcedir=jobrunprms.dprops.getRemoteDirForContentType(contenttype,false,auditno,true,jobrunprms.dprops.getCfgDataset().get__auditfiletree());
		sourcedir=FileTools.fixDir(sourcedir);

		filename=StringTools.padLeft(""+auditno,"0",8);

		if ( count > 0 )
		{
			filename=filename+".dom."+count;
		}


		if ( contenttype == 28000)
		{
			filename=filename+".edi";
			if ( getxmlmirror )
			{
				filename=filename+".xml";
			}
		}
		if ( contenttype == 28001)
		{
			filename=filename+".mrt";
			if ( getxmlmirror )
			{
				filename=filename+".xml";
			}
		}
		if ( contenttype == 28005)
		{
			filename=filename+".xml";
		}

		return sourcedir+filename;
	}


	private void closeStreams(Vector v)
	{

		if ( v == null )
		{
			return;
		}

		Object obj=null;

		// Input and output streams are closed independently, and one failure does not stop the
		// rest.
		for (int i=0; i<v.size(); i++)
		{

			obj=v.elementAt(i);

			if ( obj instanceof InputStream)
			{
				try
				{
					((InputStream)obj).close();
				}
				catch ( Exception ee)
				{
				}
			}

			if ( obj instanceof OutputStream)
			{
				try
				{
					((OutputStream)obj).close();
				}
				catch ( Exception ee)
				{
				}
			}

		}

	}


	/**
	 * Reports the engine's last timing. Extension-call counts are added only when the environment
	 * has an other instance.
	 */
	private final static String getStats(
	String action,
	DomEngine p_domengine
	)
	{
		String s="DomEngine:"+action+":took:"+p_domengine.getDelta()+" ms. ";
		String ss="";

		XSLEnvironment eenv=p_domengine.getXSLEnvironment();
		if ( eenv != null )
		{
			eenv=eenv.getOtherInstance();
			if ( eenv != null )
			{
				ss="(extension calls:"+eenv.getCallCount();

				if ( eenv.getVariables() != null)
				{
					ss=ss+", #variables:"+eenv.getVariables().size();
				}

				ss=ss+" )";
			}
			s=s+ss;
		}

		return s;
	}


}
