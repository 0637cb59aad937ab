/*
 * Updates existing audit records in the dataset from a correlation file of semicolon-separated
 * key=value lines. runCmd opens a trace log named after a random session id and hands off to
 * correlate, which starts a transaction on the audit and message record types and then passes
 * every line of the file to handleLine. When the command asks for IBM correlation, ibmcorrelate
 * first converts fixed-length records into such a file and leaves its path in the correlationfile
 * field, which correlate reads back, so the conversion must run before the file is opened. In each
 * line the first usable pair finds the audit through queryForAudit, and the remaining pairs are
 * written back through JCJobRunner.updateAuditRecordToDB.
 */
package be.obvovik.jc.core;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.ResultSet;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.ConcurrencyException;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class RunnerCmdCorrelate implements RunnerCmdInterface
{
	public static final String VERSION="1.0.005 (30/04/2003)";

	/**
	 * Return codes of runCmd; the methods below also return negative codes: -76 when no input or
	 * output file can be found, -98 on I/O failure and -99 on a null reference during conversion.
	 */
	public static final int EXIT_CODE_OK=0;
	public static final int EXIT_CODE_PROCESS_ERROR=2;

	/**
	 * Byte length of one record in the IBM input; processFile only converts chunks of exactly this
	 * size.
	 */
	public static final int RECORDLENGTH_TYPE2=189;

	private transient Logging logging=null;
	private transient String dir_trace = null;
	private transient long sessionid=0;
	private transient String tracefile="";
	/**
	 * Written by ibmcorrelate with the converted output path and split back into directory and
	 * name by correlate once the conversion returns EXIT_CODE_OK.
	 */
	private transient String correlationfile="";

	private transient CmdCorrelate cmd=null;
	private transient JobRunPrms jobrunprms=null;

	/**
	 * Reads the trace directory from the dataset configuration and names the trace file after a
	 * fresh random session id. Both values are published as job variables cmd_sessionid and
	 * cmd_tracefile so later job steps can find the trace. All logging of the run goes to that
	 * file, whose plugin resources are closed before the return code is passed back.
	 */
	public int runCmd(CmdAbstract p_cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms p)
	{
		int returnvalue=EXIT_CODE_OK;

		dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
		dir_trace = FileTools.fixDir(dir_trace);

		// STEP 1. Initialization.
		sessionid = SecurityProvider.nextRandom();

		// We need to initialze logging.
		tracefile=RunnerCmdHelper.getTraceFile("corr",sessionid,"txt",p,p_cmd);
		jobrunner.jobvars.put("cmd_sessionid",""+sessionid);
		jobrunner.jobvars.put("cmd_tracefile",tracefile);

		//check lines from the file and compare them with the auditfiles in the database if found
		//finally do the update
		logging=Logging.getDefault(dir_trace+tracefile,p_cmd.getLogLevel());

		// The cast assumes the command is a CmdCorrelate; any other CmdAbstract subclass throws
		// ClassCastException here.
		returnvalue=correlate((CmdCorrelate)p_cmd,jobrunner,p_logging,p);

		logging.closeAllPluginResources();
		return returnvalue;
	}


	/**
	 * Returns EXIT_CODE_OK once the whole file has been read, even when single lines fail. Only a
	 * failed IBM conversion, an unusable converted path or an IOException while opening or reading
	 * the correlation file produces an error code.
	 */
	private int correlate(CmdCorrelate cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms jobrunprms) {
		logging.Log(7,1,"JCCORE",0,0,235,
		"CMD correlate: correlate data","Begin correlation ...",null);

		JCJob job = jobrunner.calljob;

		this.jobrunprms=jobrunprms;
		this.cmd=cmd;

		int returnvalue=EXIT_CODE_OK;

		String xcorr_directory=cmd.getCorrDirectory();
		String xcorr_filename=cmd.getCorrFile();

		int tempi=0;

		int linecounter=0;

		ObjectInfo[] objecttypes = new ObjectInfo[2];
		// Both record types take part in the transaction; their Class objects are loaded lazily
		// through classForName and cached in static fields shared with queryForAudit.
		objecttypes[0] = new ObjectInfo(auditRecordClass == null ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass,jobrunprms.datasetname , "");
		objecttypes[1] = new ObjectInfo(messageRecordClass == null ? (messageRecordClass = classForName("be.obvovik.jc.core.MessageRecord")) : messageRecordClass,jobrunprms.datasetname , "");
		try {
			jobrunprms.session.starttransaction(objecttypes);
		}
		catch (RemoteException e) {}
		catch (DataProviderException e) {}

		/* ***************************
		   handle ibmcorrelate
		   *****************************
		 */
		if (cmd.getIsIbmCorrelate() == true)
		{
			logging.Log(7,0,"JCCORE",0,0,235,
			"CMD correlate: correlate data","Converting IBM correlation files ...",null);

			// On success this has set correlationfile, which the next branch splits into directory
			// and file name.
			returnvalue = ibmcorrelate(cmd,jobrunner,logging,jobrunprms);

			if (returnvalue!= EXIT_CODE_OK)
			{
				logging.Log(3,0,"JCCORE",108,210,235,
				"CMD correlate: correlate data","ERROR while converting IBM correlation files:"+returnvalue,null);
				return returnvalue;
			}
			else
			{
				//extract info from the correlation variable
				String[] xcorr = getFileDirAndName(correlationfile);

				// getFileDirAndName gives null when the path holds neither a backslash nor a
				// slash.
				if (xcorr == null)
				{
					returnvalue = -76;
					logging.Log(3,0,"JCCORE",108,6,235,
					"CMD correlate: correlate data","No correlation file found at '"+correlationfile+"'",null);
					return returnvalue;
				}

				xcorr_directory = xcorr[0];
				xcorr_filename = xcorr[1];

				logging.Log(7,0,"JCCORE",0,0,235,
				"CMD correlate: correlate data","IBM correlation files are converted to '"+xcorr_directory+xcorr_filename+"'",null);
			}
		}
		else
		{
			//TODO check this.. maybe this arecheckings made in jobrunner ??
			xcorr_directory = jobrunner.substituteKeywords(xcorr_directory, 0);
			xcorr_directory = FileTools.fixDir(xcorr_directory);

			xcorr_filename = jobrunner.substituteKeywords(xcorr_filename, 0);

			logging.Log(7,0,"JCCORE",0,0,235,
			"CMD correlate: correlate data","Using regular correlation file "+xcorr_directory+xcorr_filename,null);
		}

		logging.Log(7,0,"JCCORE",0,0,235,
		"CMD correlate: correlate data","Processing correlation file '"+xcorr_directory+xcorr_filename+"'...",null);

		// use java.io.File to avoid problems with directory separator.
		InputStreamReader inreader=null;
		String record="";

		try
		{
			// File(directory, name) joins the two parts, so the directory does not need to end in
			// a separator.
			inreader = new InputStreamReader(new FileInputStream(new File(xcorr_directory, xcorr_filename)));
			BufferedReader buffer = new BufferedReader(inreader);

			// Each line is handled on its own: an exception is logged and reading continues, so
			// one bad line never stops the run and linecounter counts only lines that did not
			// throw.
			while ((record = buffer.readLine()) != null)
			{
				try
				{
					handleLine(record,jobrunprms,logging,cmd);
					linecounter++;
				}
				catch (ConcurrencyException ee)
				{
					// A concurrency conflict on the update is logged as a warning and the line is
					// not retried.
					logging.Log(4,0,"JCCORE",0,0,235,
					"CMD correlate: correlate data","WARNING: CONCURRENCY ERROR for audit:"+record,null);
				}
				catch (Exception e)
				{
					logging.Log(4,0,"JCCORE",108,209,235,
					"CMD correlate: correlate data","ERROR handling correlateline "+record+" :"+e.getClass().getName()+":"+e.getMessage(),null);
				}

			}

			inreader.close();

			logging.Log(7,0,"JCCORE",0,0,235,
			"CMD correlate: correlate data","Correlation file processed.",null);
		}
		catch (IOException e)
		{
			logging.Log(3,0,"JCCORE",108,4,235,
			"CMD correlate: correlate data","ERROR: IO Exception caught while opening file "+xcorr_directory+" "+xcorr_filename+":"+e.getMessage(),null);
			// -98 covers failures both while opening and while reading the file.
			return -98;
		}

		logging.Log(7,2,"JCCORE",0,0,235,
		"CMD correlate: correlate data","End correlation.",null);

		return returnvalue;
	}

	/**
	 * Parses one correlation line and updates the matching audit. For example,
	 * 'auditno=123;customstatus=7' looks up audit 123 through its auditno, then stores
	 * customstatus 7 on it, if getWrapper gives a wrapper for it, together with a new
	 * modificationdate. A failed lookup throws IllegalArgumentException, which correlate logs per
	 * line.
	 */
	private static final void handleLine(String p_record,JobRunPrms jobrunprms,Logging logging, CmdAbstract cmd) throws Exception
	{
		int returnvalue=RunnerCmdCorrelate.EXIT_CODE_OK;

		String record = p_record.trim();

		// the minimum length to extract an auditno + something with "="
		if (record.length()<11) return;

		StringTokenizer st= new StringTokenizer(record,";");

		String temps="";
		int auditno=-1;
		//	field names and values
		String key="";
		String value="";

		int tempi=0;

		final Hashtable auditvalues = new Hashtable();

		boolean firstvalue=true;

		// the first value is used to look up the auditno
		// the subsequent value can be updated in the AuditRecord
		Object obj=null;

		while (st.hasMoreTokens())
		{
			temps=st.nextToken();
			// extract key and value
			tempi=temps.indexOf("=");

			// Tokens without '=' or with '=' as their first character are ignored, as are tokens
			// with nothing after the '=' in the next check.
			if (tempi<1) continue;

			key=temps.substring(0,tempi).trim();

			if(temps.length()<=tempi+1) continue;

			// Only the key is trimmed; the value keeps surrounding spaces, so 'status= OK' passes
			// ' OK' on.
			value=temps.substring(tempi+1);

			// if needed, change status to integermapping
			if (key.equals("status"))
			{
				// A status given as text is mapped to its integer code, using the user statuses
				// from the dataset configuration; a numeric status_no is only renamed to status.
				tempi=Constants.getCodeForStatus(value.toUpperCase(),jobrunprms.dprops.getCfgDataset().get__userstatusses());
				value=""+tempi;
			}
			else if (key.equals("status_no"))
			{
				//substitute requested status_no with status
				key="status";
			}

			// The first usable pair is the lookup key, not a value to update. Only an auditno
			// above 0 counts as found; anything else aborts the whole line.
			if (firstvalue)
			{
				auditno=queryForAudit(key,value,jobrunprms.session,logging,jobrunprms.datasetname);
				if (auditno>0)
				{
					logging.Log(7,0,"JCCORE",0,0,235,
					"CMD correlate: correlate data","Found audit to correlate: "+auditno,null);
					firstvalue=false;
					continue;
				}
				else
				throw new IllegalArgumentException("Cannot find auditrecord for "+key+"="+value);
			}



			// add the value
			if (key.equals("contenttype"))
			{
				// Content types are stored as integer codes, so the text is mapped before it is
				// wrapped.
				tempi=Constants.getCodeForContentType(value.toUpperCase());
				value=""+tempi;
			}

			// get the value
			obj=AuditRecord.getWrapper(key,value);

			// add it to the hashtable.
			if (obj != null && !key.equals("auditno") && !key.equals("sender") && !key.equals("receiver") && !key.equals("network") &&
				!key.equals("intchgtype") && !key.equals("intchgindividual") && !key.equals("creationdate")) auditvalues.put(key,obj);
		}



		// Null wrappers and the identity fields auditno, sender, receiver, network, intchgtype,
		// intchgindividual and creationdate were left out of auditvalues above. So a line that had
		// no usable pair, or only the lookup pair, ends here without any write.
		if (auditno==-1) return;

		if (auditvalues.size()<1) return;

		// The current time is stamped as modificationdate only when there is something else to
		// update.
		auditvalues.put("modificationdate",new Long(StringTools.dateToLong(new Date())));

		JCJobRunner.updateAuditRecordToDB(jobrunprms.session, jobrunprms.datasetname,new Integer(auditno),auditvalues,jobrunprms,cmd);
		logging.Log(7,0,"JCCORE",0,0,235,"CMD correlate: correlate data","correlate ok:"+auditno,null);
	}



	// returns the auditno of the single audit record matching key=value, -1 otherwise
	private static int queryForAudit(String key, String value, DataSession session,Logging log, String datasetname)
	{
		// Only the auditno column is selected. The key decides how value is parsed: as an int for
		// status, auditno and customstatus, as a long for the date fields, and as a string
		// otherwise.
		ResultSet rs = null;
		ObjectInfo oi = new ObjectInfo(auditRecordClass == null ? (auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")) : auditRecordClass, datasetname);

		Field[] fields = new Field[1];
		fields[0]= new Field(oi,"auditno");

		//
		// convert the key/value in the correct datatype
		//
		int tempi=0;

		long templ=0l;

		Value queryvalue=null;

		// datatype int
		if (key.equals("status") || key.equals("auditno") || key.equals("customstatus"))
		{
			try
			{
				tempi=Integer.parseInt(value);
				queryvalue=new Value(tempi);
			}
			catch (NumberFormatException e)
			{
				log.Log(3,0,"JCCORE",108,20,235,
				"CMD correlate: correlate data","Incorrect value for key "+key+" : "+value,e);
			}
		}
		// datatype Long - dates
		else if (key.equals("creationdate") || key.equals("modificationdate") ||  key.equals("sentreceiveddate") ||
				 key.equals("constransdate") ||  key.equals("importexportdate") ||  key.equals("preprocesspostprocessdate") ||
				 key.equals("businessprocesseddate") ||  key.equals("tpreceiveddate") ||  key.equals("tpprocesseddate") ||  key.equals("customdate"))
		{
			try
			{
				templ=Long.parseLong(value);
				queryvalue=new Value(templ);
			}
			catch (NumberFormatException e)
			{
				log.Log(3,0,"JCCORE",108,20,235,
				"CMD correlate: correlate data","Incorrect value for key "+key+" : "+value,e);
			}
		}
		// other
		else queryvalue=new Value(value);


		// The lookup is a single equality test on the column named by key.
		Query query = new Query(new Field(oi,key),new Operation(Operation.EQUALS),queryvalue);

		try
		{
			rs = session.getData(fields,query,0);
		}
		catch (Exception e)
		{
			log.Log(3,0,"JCCORE",108,22,235,
			"CMD correlate: correlate data","Exception during querying database for audit:  "+e.getClass().getName()+" : "+e.getMessage(),e);
			e.printStackTrace();
			return -1;
		}

		final Vector resultvector = rs.getValues();

		// Zero matches and several matches both give -1, so an ambiguous key never updates a
		// record.
		if (resultvector==null || resultvector.size()!=1) return -1;

		final Value[] values = (Value[])(resultvector.elementAt(0));

		// values[0] is the only selected column, auditno, read through its string form.
		final String stringresult = values[0].getValue().toString();

		try
		{
			return Integer.parseInt(stringresult);
		}
		catch (Exception e)
		{
			log.Log(3,0,"JCCORE",108,20,235,
			"CMD correlate: correlate data","Returned incorrect result:  "+e.getClass().getName()+" : "+e.getMessage(),e);
			return -1;
		}
	}



	/********************************************************************************
	metoden voor het converteren en wegschrijven
	uitsplitsen naar een subroutine voor het wegschrijven vd gegevens mee te geven in de cmd
	**********************************************************************************/
	private int ibmcorrelate(CmdCorrelate cmd, JCJobRunner jobrunner, Logging logging, JobRunPrms jobrunprms)
	{
		// Expands keywords in the input path and splits it into a directory and a file mask. Every
		// matching file is converted into one output file, whose path is left in correlationfile.
		// The return value is the first error code met, or EXIT_CODE_OK.
		logging.Log(7,1,"JCCORE",0,0,277,
		"CMD IBM Correlate: convert","Converting IBM correlation files ...",null);

		int rv=EXIT_CODE_OK;
		JCJob job = jobrunner.calljob;

		String directoryname="";
		String filename="";

		String infile=cmd.getInputFile();
		String outfile=cmd.getOutputFile();

		//	substitute links in infile and outfile
		infile = jobrunner.substituteKeywords(infile, 0);
		String[] dir_file = getFileDirAndName(infile);
		if (dir_file != null)
		{
			directoryname = dir_file[0];
			filename = dir_file[1];
		}
		else
		{
			rv = -76;
			logging.Log(3,0,"JCCORE",108,6,277,
			"CMD IBM Correlate: convert","No IBM correlation files found at '"+infile+"'",null);
			return rv;
		}

		// A null result from getFiles is treated the same as a path without any separator.
		String[] files = FileTools.getFiles(directoryname,filename,false);

		if (files == null)
		{
			rv = -76;
			logging.Log(3,0,"JCCORE",108,6,277,
			"CMD IBM Correlate: convert","No IBM correlation files found at '"+infile+"'",null);
			return rv;
		}

		outfile=jobrunner.substituteKeywords(outfile, 0);

		// default output file when none is given
		if (outfile.length()<1)
		{
			// Without a configured output file, the name is built from dataset, session and date
			// keywords, which the job runner expands.
			outfile="%dataset.tmp%cor.%job.sessionid%.%system.date%.tmp";
			outfile=jobrunner.substituteKeywords(outfile, 0);
		}

		correlationfile=outfile;


		int c=0;
		BufferedWriter bw=null;

		try
		{
			// FileWriter truncates an existing output file, so each run starts the correlation
			// file afresh.
			bw=new BufferedWriter(new FileWriter(outfile));


			for (int i=0;i<files.length;i++)
			{
				// A failing file does not stop the loop; later files are still converted, but only
				// the first non-zero code is kept.
				c = processFile(directoryname+files[i],bw,logging,cmd);

				// keep the first error code
				if (c!=EXIT_CODE_OK && rv==EXIT_CODE_OK)
				rv=c;
			}

			if (bw != null) bw.close();
		}
		catch (FileNotFoundException ee)
		{
			logging.Log(3,0,"JCCORE",108,6,277,
			"CMD IBM Correlate: convert","ERROR: File not found.",ee);
			rv = -76;

			if (bw!=null)
			{
				try
				{
					bw.close();
				}
				catch (java.io.IOException t)
				{
					rv = -98;
					logging.Log(3,0,"JCCORE",108,3,277,
					"CMD IBM Correlate: convert","ERROR: File closing error.",t);
				}
			}
		}
		catch (IOException e)
		{
			rv = -98;
			logging.Log(3,0,"JCCORE",108,5,277,
			"CMD IBM Correlate: convert","ERROR: File writing error.",e);

			if (bw!=null)
			{
				try
				{
					bw.close();
				}
				catch (java.io.IOException t)
				{
					rv = -98;
					logging.Log(3,0,"JCCORE",108,3,277,
					"CMD IBM Correlate: convert","ERROR: File closing error.",t);
				}
			}
		}

		// This completion message is logged whatever rv holds.
		logging.Log(7,2,"JCCORE",0,0,277,
		"CMD IBM Correlate: convert","IBM correlation files are converted to "+outfile,null);

		return rv;
	}


	/*******************************************************
	*   subroutine to process a file from ibm format
	*   (1 rec =>  1 line in a correlate file)
	*   to directly save the output
	********************************************************/
	private int processFile(String infile1, BufferedWriter bw, Logging logging, CmdCorrelate cmd)
	{
		// Reads the file as raw bytes and cuts it into RECORDLENGTH_TYPE2-byte records. Each
		// record becomes an IBMAuditRecord through processLine, and its formatted text is written
		// as one output line unless it is empty. Returns -76 when the file is missing, -98 on
		// other I/O errors and -99 on a null reference.
		logging.Log(7,0,"JCCORE",0,0,278,
		"CMD IBM Correlate: converting file","Converting file "+infile1+" ...",null);

		int returnvalue=EXIT_CODE_OK;

		FileInputStream fin=null;

		int linecount=0;

		try
		{
			fin=new FileInputStream(infile1);

			String line="";
			String zeroline="";
			String outline="";

			int recordlength=RECORDLENGTH_TYPE2; //length type 2

			IBMAuditRecord ibm_ar=null;

			StringBuffer sb=new StringBuffer();


			int counter=0;

			if (cmd.getHasCRLF() == true)
			{
				int b;
				while ((b=fin.read()) != -1)
				{
					// Bytes 10 and 13 are dropped before counting, so line breaks between records
					// do not shift the record boundaries; bytes left over at the end that do not
					// make up a full record are never converted.
					if (  (b) == 10 || (b) == 13  ) continue;

					sb.append((char)b);
					counter++;

					if ( counter == recordlength )
					{
						linecount++;
						line=sb.toString();
						counter=0;
						sb=new StringBuffer();

						// create the ibm_ar and convert it for output to a string
						ibm_ar = processLine(line,cmd);

						outline=ibm_ar.formatOutLine();

						if (outline.length()>0)
						{
							bw.write(outline);
							// ook nog control om te kijken of residu vd lijn correct was?

							bw.newLine();
						}
					} // end if ==recordlength
				} // end while inputstream
			}

			else
			{
				//	no CRLF check
				int read = 0;
				// Without line breaks the file is read in chunks of one record length, and only
				// reads that return a full record are converted; linecount counts every read.
				byte[] bt = new byte[recordlength];

				while ((read = fin.read(bt)) != -1)
				{
					line = new String(bt, 0, read);

					linecount++;
					if (line.length() == recordlength)
					{
						// create the ibm_ar and convert it for output to a string
						ibm_ar = processLine(line,cmd);

						outline=ibm_ar.formatOutLine();

						if (outline.length()>0)
						{
							bw.write(outline);
							// ook nog control om te kijken of residu vd lijn correct was?

							bw.newLine();
						}
					} // end if ==recordlength
				} //end while inputstream
			}

			if (fin != null) fin.close();

			logging.Log(7,0,"JCCORE",0,0,278,
			"CMD IBM Correlate: converting file","File "+infile1+" converted.",null);

		}
		catch (FileNotFoundException ee)
		{
			if (fin != null) try { fin.close(); } catch(IOException ee1){}
			logging.Log(3,0,"JCCORE",108,6,278,
			"CMD IBM Correlate: converting file","ERROR: File "+infile1+" not found.",ee);
			returnvalue = -76;
		}
		catch (IOException e)
		{
			logging.Log(3,0,"JCCORE",108,1,278,
			"CMD IBM Correlate: converting file","ERROR: "+e.getMessage(),e);
			if (fin != null) try { fin.close(); } catch(IOException ee){}
			returnvalue = -98;
		}
		catch (NullPointerException en)
		{
			logging.Log(3,0,"JCCORE",108,7,278,
			"CMD IBM Correlate: converting file","ERROR: "+en.getMessage(),en);
			if (fin != null) try { fin.close(); } catch(IOException ee){}
			returnvalue = -99;
		}

		return returnvalue;
	}


	// builds the record, with the date field when timestamps are needed
	private IBMAuditRecord processLine(String line, CmdCorrelate cmd)
	{
		// Date field positions are passed only when the command asks for timestamps.
		if (cmd.getneedTimeStamps())
		return new IBMAuditRecord(line,cmd.getBeginAuditField(),cmd.getLengthAuditField(),cmd.getBeginStatusField(),cmd.getLengthStatusField(),cmd.getBeginDateField(),cmd.getLengthDateField());
		else
		return new IBMAuditRecord(line,cmd.getBeginAuditField(),cmd.getLengthAuditField(),cmd.getBeginStatusField(),cmd.getLengthStatusField());

	}


	// Helpmethode:
	// check the given filename to see if it is correct and returns a string-array containng directory and filename
	private String[] getFileDirAndName(String filename)
	{
		// Splits at the last backslash, or at the last slash when there is no backslash. For
		// example, 'C:\in\cor*.txt' gives directory 'C:\in' and name 'cor*.txt', and '/cor.txt'
		// gives directory '/' and name 'cor.txt'. The directory is passed through FileTools.fixDir
		// before it is returned.
		String[] rv=null;
		String name_dir="";
		String name_file="";

		//	check if dir und filename exists in correlation variable
		int tempi=filename.lastIndexOf("\\");

		//	if not then try it with /
		if ( tempi==-1 )
		{
			tempi=filename.lastIndexOf("/");

			//	if not totally return null
			if (tempi==-1)
			{
				return rv;
			}
			else
			{
				//	fill directory and file name
				name_dir=filename.substring(0,tempi);
				if (name_dir.length()==0) name_dir = "/";

				name_file=filename.substring(tempi+1);
				if (name_file.startsWith("/") || name_file.startsWith("\\")) name_file=name_file.substring(1);
			}
		}
		else
		{
			//	fill directory and file name
			name_dir=filename.substring(0,tempi);
			name_file=filename.substring(tempi+1);
			if (name_file.startsWith("/") || name_file.startsWith("\\")) name_file=name_file.substring(1);
		}

		//	final round
		rv = new String[2];
		rv[0]=FileTools.fixDir(name_dir);
		rv[1]=name_file;

		return rv;
	}

	/**
	 * Lazily filled caches for the Class objects of AuditRecord and MessageRecord.
	 */
	static Class auditRecordClass;
    static Class messageRecordClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so a
     * missing record class fails at its first use.
     */
    static Class
        classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException err) {
            throw new NoClassDefFoundError(err.getMessage());
        }
    }

}
