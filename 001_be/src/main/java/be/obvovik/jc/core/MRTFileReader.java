/*
 * Reads a record file through a RecordReader, turns each record into a DataUnit for a
 * DataUnitHandler, then signals end of data and starts the handler's mapping. Callers set the file
 * name, DbDef and Logging, call initReader to open the file and configure the reader, call run
 * with a handler, and close the file with finalizeReader. During run, processDataRecord receives
 * the records back from the RecordReader and stamps each with a running count and byte offset.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dataunit.DataUnit;
import be.obvovik.jc.dataunit.DataUnitHandlerInterface;
import be.obvovik.jc.dataunit.DataUnitPreProcessorInterface;
import be.obvovik.jc.dataunit.DataUnitReaderInterface;
import be.obvovik.jc.dataunit.ExceptionDataUnitHandler;
import be.obvovik.jc.dataunit.ExceptionDataUnitReader;
import be.obvovik.tools.Logging;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MRTFileReader implements DataUnitReaderInterface, RecordReaderHandler{
	public static final String VERSION="1.0.003 (15/11/2001)";
	/**
	 * Created fresh by each initReader call; run and processDataRecord both use it, so initReader
	 * must come first.
	 */
	private RecordReader recreader=null;
	private DbDef dbdef=null;
	private String inputfilename="";
	private RandomAccessFile raf=null;
	private Logging logging=null;
	private DataUnitHandlerInterface recordhandler=null;
	/**
	 * Cached from dbdef in initReader and used as the prefix of every data-unit type name.
	 */
	private String dbdefname="";
	/**
	 * Offset reported by the reader for the latest record handled, copied into each DataUnit.
	 */
	private long recordbyteoffset=0;
	/**
	 * Running record number, reset to 0 in initReader and pre-incremented per record, so the first
	 * DataUnit gets 1.
	 */
	private int recordcounter=0;
	private long filesize=0;

	public void setInputFileName(String s){
		inputfilename=s;
	}
	public void setDbDef(DbDef d){
		dbdef=d;
	}
	public void setLogging(Logging l){
		logging=l;
	}

	public int initReader() throws ExceptionDataUnitReader{
		recordbyteoffset=0;
		recordcounter=0;
		boolean tempb=false;
		recreader=new RecordReader();
		recreader.setLogging(logging);
		recreader.init();
		recreader.setCheckFieldSyntax(true);
		raf=null;
		try{
			File myfile=new File(inputfilename);
			// This check matters because opening with mode rw would otherwise create an empty file
			// instead of failing.
			if (!myfile.exists()) throw new ExceptionDataUnitReader("MRTFileReader.initReader(): ERROR : raf-inputfile does not exist:"+inputfilename);
			raf=new RandomAccessFile(myfile,"rw");
			filesize=raf.length();
		}catch(IOException e){
			throw new ExceptionDataUnitReader("MRTFileReader.initReader(): ERROR opening raf-inputfile:"+inputfilename+":IOException:"+e.getMessage());	
		}
		tempb=recreader.setRandomAccessFile(raf);
		if (!tempb) throw new ExceptionDataUnitReader("MRTFileReader.initReader(): ERROR setting raf-inputfile ");
		tempb=recreader.setDbDef(dbdef);
		if (!tempb) throw new ExceptionDataUnitReader("MRTFileReader.initReader(): ERROR setting dbdef");
		// Needs setDbDef beforehand, as dbdef is dereferenced here.
		dbdefname=dbdef.getName();
		return 0;
	}
	public int finalizeReader() throws ExceptionDataUnitReader{
		try{
			// Only valid after a successful initReader, since raf is null until then.
			raf.close();
		}catch(IOException e){
			throw new ExceptionDataUnitReader("MRTFileReader.finalizeReader(): ERROR closing raf-inputfile:"+inputfilename+":IOException:"+e.getMessage());	
		}
		
		return 0;
	}
	public int setDataUnitPreProcessor(DataUnitPreProcessorInterface preprocessor) throws ExceptionDataUnitReader{
		//not implemented
		return 0;
	}

	public int processDataRecord(RecordReaderRecord rec){
		// Returns -789 after logging, both for a missing record or record type and for a handler
		// failure; 0 means the DataUnit was handed on.
		if ((rec==null)||(rec.rectype==null)){
			logging.Log(3,0,"JCCORE",184,9,500,"MRTFileReader: process data record","ERROR: got null record from recordreader",null);
			return -789;
		}
		// The type name joins the DbDef name and the record type name; for example, DbDef db1 and
		// record type head give db1.head.
		String dataunittype=dbdefname+"."+rec.rectype.getName();
		// The offset is read from the reader at callback time, so it matches the record being
		// handled.
		recordbyteoffset=recreader.getOffsetPointer();
		try{
			// The pre-increment numbers records from 1; the second argument to handleDataUnit is
			// passed as null.
			recordhandler.handleDataUnit(new DataUnit(dataunittype,rec.rectype.getRecordTypeHashCode(),rec.rectype.getPrimitiveWrappers(),++recordcounter,recordbyteoffset),null);
		}catch(ExceptionDataUnitHandler e){
			logging.Log(3,0,"JCCORE",184,222,500,"MRTFileReader: process data record","ERROR: ExceptionDataUnitHandler:"+e.getMessage(),e);
			return -789;
		}
		return 0;
		}

	public int run(DataUnitHandlerInterface p_recordhandler) throws ExceptionDataUnitReader{
		int returnvalue=0;
		// A null handler returns -1 before any reading, leaving the reader and the file untouched.
		if (p_recordhandler==null){
			return -1;
		}
		// Stored before reading starts, because processDataRecord sends each record to this field.
		recordhandler=p_recordhandler;
		RecordReaderMessage msg=null;
		recreader.setLogging(logging);
		recordhandler.setLogging(logging);
		try{
			// Each nextMessage call can hand records back to processDataRecord; the loop ends only
			// on an eof message, and a null message or a non-zero error code aborts with the
			// current record count.
			do{
				msg=recreader.nextMessage(this);
				if (msg==null)																		throw new ExceptionDataUnitReader("MRTFileReader.run(): error calling RecordReader.nextMessage:null message");
				else if (msg.errorcode!=0) 												throw new ExceptionDataUnitReader("MRTFileReader.run(): error calling RecordReader.nextMessage:"+msg.errorcode+ " at record:"+recordcounter);
			}while(msg.eof!=true);
			logging.Log(7,0,"JCCORE",0,0,500,"MRTFileReader: process data record","EOF reached",null);

			/**
			 * End of external file...
			 * signal end of data to the dataUnitHandler and launch the mapping
			 */
			this.recordhandler.setEndOfStream();
			this.recordhandler.endOfData();
			// The mapping's return value becomes run's result; temporary files are closed
			// afterwards with false.
			returnvalue=this.recordhandler.launchMapping();
			this.recordhandler.closeTmpFiles(false);
		}catch(ExceptionDataUnitHandler e){
			e.printStackTrace();
			// Handler exceptions from the try block are rethrown as the reader's exception type
			// after the stack trace is printed.
			throw new ExceptionDataUnitReader("Exception:incapsulated ExceptionDataUnitHandler:"+e.getMessage());
		}
		return returnvalue;
	}
	
	public String getVersion(){return VERSION;}

	static public void main(String[] args) {
	}
}
