/*
 * Splits multi-record-type text files into groups, each group opened by a root record and written
 * to its own output file. runCmd creates a per-run trace logger in the instance field logging, and
 * runnow and both process methods write to that field, so runCmd must run before runnow. runnow
 * turns the input mask into a directory and a list of matching files. It hands each file to
 * processFixedFile or processDelimitedFile, depending on whether fields are found by character
 * positions or by delimiter and field number. Both process methods record each output file they
 * open in v_splittedfiles, which getSplittedFileList returns as an array, and isInsideDir keeps
 * each computed output path under the configured output directory.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.jobmanager.JobRunPrms;
import be.obvovik.security.SecurityProvider;
import be.obvovik.tools.FileTools;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Run state lives in instance fields that each runCmd call overwrites, so the split file list and
 * trace settings describe the latest run.
 */
public class RunnerCmdSimpleMRTSplit implements RunnerCmdInterface{
	/******************************************************************************************************************
	* Version
	*******************************************************************************************************************/
	public static final String VERSION = "1.0.006 (29/12/2003)";

	/******************************************************************************************************************
	* Return Messages
	*******************************************************************************************************************/
	public static final int ERROR_NO_ROOTRECTYPE_FOUND = -1;

	/******************************************************************************************************************
	* Globals
	*******************************************************************************************************************/
	// Logging
	private transient Logging logging = null;
	/**
	 * Trace directory from the dataset configuration; the trace file name is appended to it with
	 * no separator in between.
	 */
	private transient String dir_trace = null;
	/**
	 * Random id from SecurityProvider, used in the trace file name and published to the job as
	 * cmd_sessionid.
	 */
	private transient long sessionid = 0; //sessionid
	/**
	 * Trace file name built by RunnerCmdHelper with prefix "mrtspl" and extension "txt", also
	 * published as cmd_tracefile.
	 */
	private transient String tracefile = ""; //tracefile
	
	/**
	 * Output file names in the order they were opened; a name repeats each time the same file is
	 * reopened for appending. A new list is created only when the input mask matches files.
	 */
	private transient Vector v_splittedfiles = null;
	
	
	/**
	 * Prepares tracing, runs the split and then releases the trace logger's plugin resources.
	 * Returns runnow's code: 0 on success, a negative code for a failure that stops processing, or
	 * 7 after a NullPointerException.
	 */
	public int runCmd(CmdAbstract cmd, JCJobRunner jobrunner, Logging p_logging, JobRunPrms p){
		int returnvalue = 0;

		// Init
		dir_trace = p.dprops.getCfgDataset().get__datasetremotetrace();
		sessionid = SecurityProvider.nextRandom();
		tracefile = RunnerCmdHelper.getTraceFile("mrtspl", sessionid, "txt", p, cmd);
		// Publishing these as job variables lets later steps of the job locate this command's
		// trace.
		jobrunner.jobvars.put("cmd_sessionid", ""+sessionid);
		jobrunner.jobvars.put("cmd_tracefile", tracefile);
		// Sets the field, not the p_logging parameter; every log call in runnow and the process
		// methods goes through this field.
		logging = Logging.getDefault(dir_trace + tracefile, cmd.getLogLevel());


		// split file
		returnvalue = this.splitMRT((CmdSimpleMRTSplit)cmd, jobrunner, p_logging, p);

		logging.closeAllPluginResources();
		return(returnvalue);
	}

	/******************************************************************************************************************
	* Delegate the split to runnow
	*******************************************************************************************************************/
	private int splitMRT(CmdSimpleMRTSplit splitmrt, JCJobRunner jobrunner, Logging logging, JobRunPrms jobrunprms){
		int returnvalue = 0;

		// splitMRT adds nothing of its own and passes the call and its result straight through.
		returnvalue = this.runnow(splitmrt, jobrunner, logging, jobrunprms);


		return(returnvalue);
	}

	/******************************************************************************************************************
	* Split the Multi Record Type file
	*
	*******************************************************************************************************************/
	public int runnow(CmdSimpleMRTSplit splitmrt, JCJobRunner jobrunner, Logging p_logging, JobRunPrms jobrunprms){
		// Start time, used for the execution time logged at the end.
		long begtime = System.currentTimeMillis();
		long endtime = begtime;
		int rv = 0;

		logging.Log(7, 1, "JCCORE", 0, 0, 301, "CMD SimpleMRTSplit", "SimpleMRTSplit running version: " + VERSION, null);

		// cleanup inmask
		String directoryname = "";
		String filename = "";
		// Keywords in the configured input mask are expanded first. The result must contain a
		// directory part, because the mask is cut at its last separator into a directory and a
		// file mask.
		String infile = jobrunner.substituteKeywords(splitmrt.getInFile(), 0);

		// A backslash is searched first, and the last forward slash decides only if there is none,
		// e.g. "/in/MRT*.dat" gives directory "/in" and mask "MRT*.dat".
		int tempi = infile.lastIndexOf("\\");
		String[] files;

		if (tempi == -1) {
			tempi = infile.lastIndexOf("/");
			if (tempi == -1) {
        // A mask with no separator at all, such as "MRT*.dat", is rejected with -99 before any
        // file is read.
        logging.Log(3, 0, "JCCORE", 122, 9, 301, "CMD SimpleMRTSplit", "ERROR: wrong filemask specified.", null);
        rv = -99;
				return(rv);
			} else {
				directoryname = infile.substring(0,tempi);
				// A mask directly under the root, e.g. "/MRT*.dat", has its separator at index 0
				// and leaves an empty directory, which becomes "/".
				if(directoryname.length() == 0){
					directoryname = "/";
				}
				filename = infile.substring(tempi+1);
				if (filename.startsWith("/") || filename.startsWith("\\")) {
					filename = filename.substring(1);
				}
				logging.Log(7, 0, "JCCORE", 0, 0, 301, "CMD SimpleMRTSplit", "directory: " + directoryname + " filemask: " + filename, null);
				files = FileTools.getFiles(directoryname, filename, false);
			}
		} else {
			directoryname = infile.substring(0,tempi);
			filename = infile.substring(tempi+1);
			// A mask part that begins with "/", as in "C:\in\/x.dat", loses that leading slash.
			if (filename.startsWith("/") || filename.startsWith("\\")) {
				filename = filename.substring(1);
			}
			logging.Log(7, 0, "JCCORE", 0, 0, 301, "CMD SimpleMRTSplit", "directory: " + directoryname + " filemask: " + filename, null);
			files = FileTools.getFiles(directoryname, filename, false);
		}
		// The directory is joined directly to each listed name below, so the value returned by
		// fixDir is what separates the two.
		directoryname = FileTools.fixDir(directoryname);
		// A null list means nothing matched: the run logs that and returns 0 without writing any
		// output.
		if(files != null){
			v_splittedfiles = new Vector();
			// Files are split one at a time and independently; the delimited flag chooses field
			// access by delimiter and field number instead of by character positions.
			for (int i=0 ; i < files.length ; i++){
				//
				// Process the file
				//
				if (splitmrt.getDelimited())rv = this.processDelimitedFile(splitmrt, jobrunner, directoryname + files[i]);
				else rv = this.processFixedFile(splitmrt, jobrunner, directoryname + files[i]);

				// A negative code (-1 no root record, -76 missing file, -98 I/O failure) skips the
				// remaining files. The NullPointerException code 7 is positive, so processing goes
				// on, and the returned rv is the last file's code.
				if(rv < 0)break;
			}
		}else{
			logging.Log(7, 0, "JCCORE", 0, 0, 301, "CMD SimpleMRTSplit", "There is no files for directory: " + directoryname + " filemask: " + filename, null);
		}
		logging.Log(7, 0, "JCCORE", 0, 0, 301, "CMD SimpleMRTSplit", "return code:" + rv, null);
		endtime = System.currentTimeMillis();
		logging.Log(7, 2, "JCCORE", 0, 0, 301, "CMD SimpleMRTSplit", "Execution time: " + (endtime-begtime), null);
		return(rv);
	}


	/**
	 * Splits one file whose fields sit at fixed character positions. Returns 0,
	 * ERROR_NO_ROOTRECTYPE_FOUND when no line carries the root record type, or the code of the
	 * failure caught below.
	 */
	private int processFixedFile(CmdSimpleMRTSplit splitmrt, JCJobRunner jobrunner, String filename){
		int rv = 0;

		// Each written line ends with the platform line separator, encoded like the line itself
		// with the default charset.
		String linesep = System.getProperty("line.separator");
		if (linesep == null) linesep = "\n";
		byte sepbytes[] = linesep.getBytes();

		RandomAccessFile raf = null;
		BufferedReader br = null;
		// Key for key-based output names; it keeps its value until a later root record recomputes
		// it.
		String totalmatchkey = "";

		try{
			File file = new File(filename);
			br = new BufferedReader(new FileReader(file));

			// Most recent root record. Its match fields decide whether a new root record starts a
			// new file, and which following lines belong to its group.
			ParsedMRTRecord prevHeader = null;

			String line = "";
			ParsedMRTRecord cur;
			// Counts output files opened for this input file, starting at 1, for numbered output
			// names.
			int counter = 0;

			// When set, every non-root line after the first root record goes to the current file
			// without any match comparison.
			boolean onlymatchroot = false;

			int rootrectypenamebeg = splitmrt.getRootRecTypeNameBegin();
			int rootrectypenameend = splitmrt.getRootRecTypeNameEnd();

			//
			// get rootrectypename and verify if only root record must be written
			//
			String rootrectypename = jobrunner.substituteKeywords(splitmrt.getRootRecTypeName(), 0);
			// A suffix such as in "HDR;match=onlyrootrecord" is cut off, leaving "HDR" as the type
			// to look for, and switches on the root-only mode.
			int p = rootrectypename.indexOf(";match=onlyrootrecord");
			if(p > -1){
				rootrectypename = rootrectypename.substring(0, p);
				onlymatchroot = true;
			}

			String outdir = jobrunner.substituteKeywords(splitmrt.getOutDir(), 0);
			boolean match1 = splitmrt.getMatch1Flag();
			boolean match2 = splitmrt.getMatch2Flag();
			boolean match3 = splitmrt.getMatch3Flag();
			int match1beg = splitmrt.getMatch1Begin();
			int match2beg = splitmrt.getMatch2Begin();
			int match3beg = splitmrt.getMatch3Begin();
			int match1end = splitmrt.getMatch1End();
			int match2end = splitmrt.getMatch2End();
			int match3end = splitmrt.getMatch3End();
			// The configured flags are overridden: a match field counts as active only when its
			// begin is at least 0 and its end is above 0.
			match1 = ((match1beg>-1) && (match1end>0));
			match2 = ((match2beg>-1) && (match2end>0));
			match3 = ((match3beg>-1) && (match3end>0));

			boolean foundFirstHeader = false;

			while((line = br.readLine()) != null){
				// Empty lines are dropped and never reach an output file.
				if(line.length() == 0)continue;

				cur = new ParsedMRTRecord();
				cur.roughdata = line;

				// A root record starts a group. With match-key file names the key is rebuilt here
				// from the trimmed fields, e.g. fields "AB ", "12" and "X" give "AB12X.txt". Only
				// match1, match1+2, match1+3 or match1+2+3 feed the key.
				if(cur.getFixedPart(rootrectypenamebeg, rootrectypenameend).equals(rootrectypename)){

					if(splitmrt.matchkeyasfilename){
						if(match1 && match2 && match3) totalmatchkey = cur.getFixedPart(match1beg, match1end).trim() + cur.getFixedPart(match2beg, match2end).trim() + cur.getFixedPart(match3beg, match3end).trim();
						else{
							if(match1 && match2) totalmatchkey = cur.getFixedPart(match1beg, match1end).trim() + cur.getFixedPart(match2beg, match2end).trim();
							else if(match1 && match3) totalmatchkey = cur.getFixedPart(match1beg, match1end).trim() + cur.getFixedPart(match3beg, match3end).trim();
							else if(match1) totalmatchkey = cur.getFixedPart(match1beg, match1end).trim();
						}
						totalmatchkey = totalmatchkey.trim();
					}

					boolean newfile = false;

					// Compared with the previous root record using the same combination of active
					// fields. With only match2 and match3 active, or none, the last branch
					// compares the match1 positions alone. Any difference closes the current file.
					if(prevHeader != null){
						if(match1 && match2 && match3){
							if(	!(cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end))) ||
								!(cur.getFixedPart(match2beg, match2end).equals(prevHeader.getFixedPart(match2beg, match2end))) ||
								!(cur.getFixedPart(match3beg, match3end).equals(prevHeader.getFixedPart(match3beg, match3end)))
							){
								raf.close();
								newfile = true;
							}
						}else if(match1 && match2){
							if(	!(cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end))) ||
								!(cur.getFixedPart(match2beg, match2end).equals(prevHeader.getFixedPart(match2beg, match2end)))
							){
								raf.close();
								newfile = true;
							}

						}else if(match1 && match3){
							if(	!(cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end))) ||
								!(cur.getFixedPart(match3beg, match3end).equals(prevHeader.getFixedPart(match3beg, match3end)))
							){
								raf.close();
								newfile = true;
							}
						}else{
							if(!(cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end)))){
								raf.close();
								newfile = true;
							}
						}
					}else{
						// The first root record in the file always opens an output file.
						newfile = true;
					}

					if(newfile){
						// new roottype found, fetch key to determine split file name
						counter++;

						// Key-based names become outdir/KEY.txt. Otherwise the input base name
						// gets a six-digit counter before its extension, e.g. "orders.dat" with
						// counter 3 gives "orders.000003.dat", and "orders" gives "orders.000003".
						String newfilename = null;
						if(splitmrt.matchkeyasfilename){
							newfilename = outdir + File.separator + totalmatchkey + ".txt";
						}else{
							String oldfilename = file.getName();
							String fileextension = "";
							int lastindex = oldfilename.lastIndexOf(".");
							if(lastindex != -1){
								fileextension = oldfilename.substring(lastindex);
								oldfilename = oldfilename.substring(0, lastindex);
							}
							newfilename= outdir + File.separator + oldfilename + "." + StringTools.padLeft(""+counter, "0", 6);
							if(fileextension.length()>0)newfilename += fileextension;
						}
						// Rejects a name that resolves outside outdir, e.g. a key containing
						// "../". The IOException ends this file with -98.
						if(!isInsideDir(outdir, new File(newfilename))){
							throw new IOException("output file is not inside directory " + outdir + ": " + newfilename);
						}
						//
						// open the split file, appending if it already exists
						// 
						File fff = new File(newfilename);
						
						// Recorded before opening, so the name is listed even when the open below
						// fails.
						v_splittedfiles.addElement(newfilename);
						
						// Mode "rw" creates a missing file, so exists() is true here either way. A
						// new file has length 0 and the skip moves nothing, while an existing file
						// is positioned at its end, so reruns and reappearing keys append instead
						// of overwrite.
						raf = new RandomAccessFile(fff, "rw");

						if(fff.exists()){
							long fsize = fff.length();
							raf.skipBytes((int)fsize);
						}
					}
					// The root record itself is always written, then becomes the reference for the
					// lines that follow it.
					raf.write(line.getBytes());
					raf.write(sepbytes);
					prevHeader = cur;
					foundFirstHeader = true;
				}else{
					// Lines before the first root record belong to no group and are skipped.
					if(!foundFirstHeader)continue;

					if(onlymatchroot){
						raf.write(line.getBytes());
						raf.write(sepbytes);
					}else{
						// A non-root line is written only if every active match field equals that
						// of the current root record; a line whose key differs is discarded rather
						// than starting a new group.
						if(prevHeader != null){
							if(match1 && match2 && match3){
								if(cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end))){
									if(cur.getFixedPart(match2beg, match2end).equals(prevHeader.getFixedPart(match2beg, match2end))){
										if(cur.getFixedPart(match3beg, match3end).equals(prevHeader.getFixedPart(match3beg, match3end))){
											raf.write(line.getBytes());
											raf.write(sepbytes);
										}
									}
								}
							}else if(match1 && match2){
								if(cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end))){
									if(cur.getFixedPart(match2beg, match2end).equals(prevHeader.getFixedPart(match2beg, match2end))){
										raf.write(line.getBytes());
										raf.write(sepbytes);
									}
								}
							}else if(match1 && match3){
								if(cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end))){
									if(cur.getFixedPart(match3beg, match3end).equals(prevHeader.getFixedPart(match3beg, match3end))){
										raf.write(line.getBytes());
										raf.write(sepbytes);
									}
								}
							}else{
								if(cur.getFixedPart(match1beg, match1end).equals(prevHeader.getFixedPart(match1beg, match1end))){
									raf.write(line.getBytes());
									raf.write(sepbytes);
								}
							}
						}
					}

				}
			}
			// Closes the last output file; the reader is closed in finally.
			try{ if(raf !=null)raf.close();}catch(Exception ez){}
			// A file without any root record yields ERROR_NO_ROOTRECTYPE_FOUND (-1), which stops
			// runnow.
			if(!foundFirstHeader)rv = ERROR_NO_ROOTRECTYPE_FOUND;
		}catch(FileNotFoundException e){
			try{ if(raf !=null)raf.close();}catch(Exception ez){}
			try{ if(br !=null)br.close();}catch(Exception ez){}

			logging.Log(3, 0, "JCCORE", 122, 6, 302, "CMD SimpleMRTSplit: fixed file", "ERROR: file or directory doesn't exists: " + e.getMessage(),  e);
			rv = -76;
			return(rv);
		}catch(java.io.IOException ee){
			try{ if(raf !=null)raf.close();}catch(Exception ez){}
			try{ if(br !=null)br.close();}catch(Exception ez){}

			logging.Log(3, 0, "JCCORE", 122, 1, 302, "CMD SimpleMRTSplit: fixed file", "ERROR: IOException:" + ee.getMessage(),  ee);
			rv = -98;
			return(rv);
		}catch(java.lang.NullPointerException npe){
			try{ if(raf !=null)raf.close();}catch(Exception ez){}
			try{ if(br !=null)br.close();}catch(Exception ez){}

			logging.Log(3, 0, "JCCORE", 122, 6, 302, "CMD SimpleMRTSplit: fixed file", "ERROR: NullPointerException", npe);
			// Reported as 7, the only positive failure code, so runnow continues with the next
			// file.
			rv = 7;
			return(rv);
		}finally{
			try{
				if(raf !=null)raf.close();
				if(br !=null)br.close();
			}catch (IOException e){}
		}



		return(rv);
	}

	/**
	 * Same split as processFixedFile, but the root type and the match fields are found by
	 * delimiter and field number through getDelimitedField.
	 */
	private int processDelimitedFile(CmdSimpleMRTSplit splitmrt, JCJobRunner jobrunner, String filename){
		int rv = 0;

		RandomAccessFile raf = null;
 		String totalmatchkey = "";

		String linesep = System.getProperty("line.separator");
		if (linesep == null) linesep = "\n";
		byte sepbytes[] = linesep.getBytes();

		BufferedReader br = null;
		try{
			File file = new File(filename);
			br = new BufferedReader(new FileReader(file));

			ParsedMRTRecord prevHeader = null;

			String line = "";
			ParsedMRTRecord cur;
			int counter = 0;

			boolean onlymatchroot = false;

			//
			// get delimiter
			//
			String delimiter = splitmrt.getDelimiter();

			//
			// get rootrectypename and verify if only root record must be written
			//
			String rootrectypename = jobrunner.substituteKeywords(splitmrt.getRootRecTypeName(), 0);
			// Same ";match=onlyrootrecord" suffix handling as in the fixed variant.
			int p = rootrectypename.indexOf(";match=onlyrootrecord");
			if(p > -1){
				rootrectypename = rootrectypename.substring(0, p);
				onlymatchroot = true;
			}

			String outdir = jobrunner.substituteKeywords(splitmrt.getOutDir(), 0);
			int rootrectypenamefieldno = splitmrt.getRootRecTypeNameFieldNo();
			boolean match1 = splitmrt.getMatch1Flag();
			boolean match2 = splitmrt.getMatch2Flag();
			boolean match3 = splitmrt.getMatch3Flag();
			int match1fieldno = splitmrt.getMatch1FieldNo();
			int match2fieldno = splitmrt.getMatch2FieldNo();
			int match3fieldno = splitmrt.getMatch3FieldNo();
			// A match field is active when its field number is at least 0; the configured flags
			// are overridden.
			match1 = (match1fieldno>-1);
			match2 = (match2fieldno>-1);
			match3 = (match3fieldno>-1);

			boolean foundFirstHeader = false;

			while((line = br.readLine()) != null){
				if(line.length() == 0)continue;
				cur = new ParsedMRTRecord();
				cur.roughdata = line;

				if(cur.getDelimitedField(delimiter, rootrectypenamefieldno).equals(rootrectypename)){
					boolean newfile = false;

					// The key has no match1+match3 case: with match1 and match3 active but not
					// match2, only the match1 field forms the key, so fields "AB" and "X" give
					// "AB.txt".
					if(splitmrt.matchkeyasfilename){
						if(match1 && match2 && match3) totalmatchkey = cur.getDelimitedField(delimiter, match1fieldno).trim() + cur.getDelimitedField(delimiter, match2fieldno).trim() + cur.getDelimitedField(delimiter, match3fieldno).trim();
						else{
							if(match1 && match2) totalmatchkey = cur.getDelimitedField(delimiter, match1fieldno).trim() + cur.getDelimitedField(delimiter, match2fieldno).trim();
							else if(match1) totalmatchkey = cur.getDelimitedField(delimiter, match1fieldno).trim();
						}
						totalmatchkey = totalmatchkey.trim();
					}

					// Any active match field that differs from the previous root record's closes
					// the current file and starts a new one; with only match2 and match3 active,
					// or none, the last branch compares field match1 alone.
					if(prevHeader != null){
						if(match1 && match2 && match3){
							if(	!(cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno))) ||
								!(cur.getDelimitedField(delimiter, match2fieldno).equals(prevHeader.getDelimitedField(delimiter, match2fieldno))) ||
								!(cur.getDelimitedField(delimiter, match3fieldno).equals(prevHeader.getDelimitedField(delimiter, match3fieldno)))
							){
								raf.close();
								newfile = true;
							}
						}else if(match1 && match2){
							if(	!(cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno))) ||
								!(cur.getDelimitedField(delimiter, match2fieldno).equals(prevHeader.getDelimitedField(delimiter, match2fieldno)))
							){
								raf.close();
								newfile = true;
							}

						}else if(match1 && match3){
							if(	!(cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno))) ||
								!(cur.getDelimitedField(delimiter, match3fieldno).equals(prevHeader.getDelimitedField(delimiter, match3fieldno)))
							){
								raf.close();
								newfile = true;
							}
						}else{
							if(!(cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno)))){
								raf.close();
								newfile = true;
							}
						}
					}else{
						newfile = true;
					}

					if(newfile){
						// new roottype found, fetch key to determine split file name
						counter++;

						String newfilename = null;
						// Naming follows the same rules as the fixed variant: outdir/KEY.txt, or
						// the base name plus a six-digit counter before the extension.
						if(splitmrt.matchkeyasfilename){
							newfilename = outdir + File.separator + totalmatchkey + ".txt";
						}else{
							String oldfilename = file.getName();
							String fileextension = "";
							int lastindex = oldfilename.lastIndexOf(".");
							if(lastindex != -1){
								fileextension = oldfilename.substring(lastindex);
								oldfilename = oldfilename.substring(0, lastindex);
							}
							newfilename= outdir + File.separator + oldfilename + "." + StringTools.padLeft(""+counter, "0", 6);
							if(fileextension.length()>0)newfilename += fileextension;
						}
						// Rejects a name that resolves outside outdir; the IOException ends this
						// file with -98.
						if(!isInsideDir(outdir, new File(newfilename))){
							throw new IOException("output file is not inside directory " + outdir + ": " + newfilename);
						}

						//
						// open the split file, appending if it already exists
						// 
						File fff = new File(newfilename);
		
						v_splittedfiles.addElement(newfilename);

						// Opening with "rw" creates the file if needed, and an existing file is
						// positioned at its end so lines are appended.
						raf = new RandomAccessFile(fff, "rw");

						if(fff.exists()){
							long fsize = fff.length();
							raf.skipBytes((int)fsize);
						}
					}
					raf.write(line.getBytes());
					raf.write(sepbytes);
					prevHeader = cur;
					foundFirstHeader = true;
				}else{
					// Lines before the first root record belong to no group and are skipped.
					if(!foundFirstHeader)continue;

					if(onlymatchroot){
						raf.write(line.getBytes());
						raf.write(sepbytes);
					}else{
						// A non-root line is kept only when each active match field equals the
						// current root record's; otherwise it is dropped.
						if(prevHeader != null){
							if(match1 && match2 && match3){
								if(cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno))){
									if(cur.getDelimitedField(delimiter, match2fieldno).equals(prevHeader.getDelimitedField(delimiter, match2fieldno))){
										if(cur.getDelimitedField(delimiter, match3fieldno).equals(prevHeader.getDelimitedField(delimiter, match3fieldno))){
											raf.write(line.getBytes());
											raf.write(sepbytes);
										}
									}
								}
							}else if(match1 && match2){
								if(cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno))){
									if(cur.getDelimitedField(delimiter, match2fieldno).equals(prevHeader.getDelimitedField(delimiter, match2fieldno))){
										raf.write(line.getBytes());
										raf.write(sepbytes);
									}
								}
							}else if(match1 && match3){
								if(cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno))){
									if(cur.getDelimitedField(delimiter, match3fieldno).equals(prevHeader.getDelimitedField(delimiter, match3fieldno))){
										raf.write(line.getBytes());
										raf.write(sepbytes);
									}
								}
							}else{
								if(cur.getDelimitedField(delimiter, match1fieldno).equals(prevHeader.getDelimitedField(delimiter, match1fieldno))){
									raf.write(line.getBytes());
									raf.write(sepbytes);
								}
							}
						}
					}

				}

			}
			// Closes the reader and the last output file, then flags a file without any root
			// record with -1.
			try{ if(br !=null)br.close();}catch(Exception ez){}
			try{ if(raf !=null)raf.close();}catch(Exception ez){}
			if(!foundFirstHeader)rv = ERROR_NO_ROOTRECTYPE_FOUND;
		}catch(FileNotFoundException e){
			try{ if(br !=null)br.close();}catch(Exception ez){}
			try{ if(raf !=null)raf.close();}catch(Exception ez){}

			logging.Log(3, 0, "JCCORE", 122, 6, 303, "CMD SimpleMRTSplit: delimited file", "ERROR: file or directory doesn't exists: " + e.getMessage(),  e);
			rv = -76;
			return(rv);
		}catch(java.io.IOException ee){
			try{ if(br !=null)br.close();}catch(Exception ez){}
			try{ if(raf !=null)raf.close();}catch(Exception ez){}

			logging.Log(3, 0, "JCCORE", 122, 1, 303, "CMD SimpleMRTSplit: delimited file", "ERROR: IOException:" + ee.getMessage(),  ee);
			rv = -98;
			return(rv);
		}catch(java.lang.NullPointerException npe){
			try{ if(br !=null)br.close();}catch(Exception ez){}
			try{ if(raf !=null)raf.close();}catch(Exception ez){}

			logging.Log(3, 0, "JCCORE", 122, 6, 303, "CMD SimpleMRTSplit: delimited file", "ERROR: NullPointerException", npe);
			rv = 7;
			return(rv);
		}finally{
			try{
				if(br !=null)br.close();
				if(raf !=null)raf.close();
			}catch (IOException e){}
		}
		return(rv);
	}
	
	/**
	 * Copies the recorded output names into an array in opening order, repeats included. Returns
	 * null, not an empty array, when nothing was recorded.
	 */
	public String[] getSplittedFileList(){
		String[] filelist = null;
		
		if(v_splittedfiles != null && v_splittedfiles.size()>0){
			int i = v_splittedfiles.size();
			filelist = new String[i];

			for(int c=0;c<i;c++){
				filelist[c] = new String(v_splittedfiles.elementAt(c).toString());
			}
		}
		return(filelist);
	}

	/**
	 * Resolves both paths canonically, which removes "." and "..", then checks that the target
	 * begins with the directory plus a separator. The added separator stops "/out2/a.txt" from
	 * passing as inside "/out".
	 */
	private static boolean isInsideDir(String dir, File target) throws IOException{
		String base = new File(dir + File.separator).getCanonicalPath();
		if(!base.endsWith(File.separator))base += File.separator;
		return(target.getCanonicalPath().startsWith(base));
	}


}
