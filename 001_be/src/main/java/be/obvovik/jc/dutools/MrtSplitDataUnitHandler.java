/*
 * Writes each data unit as a record into one of several output files chosen by record type. Field
 * values go into the record type's fields from dbdef, RecordWriter writes the record, and the
 * written flags are then reset for the next unit. setFiles opens the per-group files, init opens
 * the default file named by setDefaultOutputFileName, and endOfData closes them all. The call
 * order is therefore setters, init, units, then endOfData.
 */
package be.obvovik.jc.dutools;

import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.JField;
import be.obvovik.jc.core.RecordWriter;
import be.obvovik.jc.dataunit.DataUnitHandlerInterface;
import be.obvovik.jc.dataunit.DataUnitInterface;
import be.obvovik.jc.dataunit.DataUnitMapperInterface;
import be.obvovik.jc.dataunit.ExceptionDataUnitHandler;
import be.obvovik.jc.dataunit.ExceptionDataUnitMapper;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MrtSplitDataUnitHandler implements DataUnitHandlerInterface {
 
	public final static String VERSION = "1.0.001 (10/08/2000)"; 
	private Logging logging = new Logging();
  	private DbDef dbdef = null ;
  	private RandomAccessFile defaultfile = null ;
  	/**
  	 * Vector of Vectors of record type names; the group that holds a unit's record type decides
  	 * which file it goes to.
  	 */
  	private Vector recordtyperoles = new Vector(1);
  	/**
  	 * Open files in the same order as the paths given to setFiles; null when setFiles got null,
  	 * which sends every record to the default file.
  	 */
  	private Vector files = null ;
  	private String outputfilename = null ;
  	
  	
	  
  	public void setRecordTypeRoles(Vector v)
  	{
  		recordtyperoles = v;
  	}
  	
  	public void setFiles(Vector v) throws ExceptionDataUnitHandler
  	{
   		if (v==null)
     		return;
   		// Each path is opened for reading and writing and truncated to zero length, so earlier
   		// contents are lost. An IOException stops the loop and is rethrown, and any files opened
   		// so far stay in the vector.
   		files = new Vector(v.size());
   		int i=0;
   		while (i<v.size())
   		{
    	 try
     	 {
      		files.add(new RandomAccessFile((String)v.elementAt(i),"rw"));
      		((RandomAccessFile)files.lastElement()).setLength(0);
      		i++;
     	 }
     	 catch (IOException e)
     	 {
      		throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.setFiles():IOException "+e.getMessage());
     	 }
   		}
  	}
  
  	public void setDbDef(DbDef db)
  	{
  		dbdef = db;
  	}
  
  	public void init() throws ExceptionDataUnitHandler
  	{
  		try
   		{
    		// outputfilename must be set by setDefaultOutputFileName before this; the file is
    		// truncated the same way as those from setFiles.
    		defaultfile = new RandomAccessFile(outputfilename,"rw");
    		defaultfile.setLength(0);
   		}
   		catch (IOException e)
   		{
    		throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.init():IOException "+e.getMessage());
   		}
  	}
  
	public void setDefaultOutputFileName(String file)
	{
		outputfilename = file ;
	}
  
	public int setDataUnitMapper(DataUnitMapperInterface mapper) throws ExceptionDataUnitMapper
	{
  		return 0;
	}
  
	public int handleDataUnit(DataUnitInterface current,DataUnitInterface next) throws ExceptionDataUnitHandler 
	{
  		if (dbdef==null)
     		throw new ExceptionDataUnitHandler("MrtSplitDataUnitHandler.handleDataUnit():dbdef==null you have not initialize dbdef parameter ");
   		try
   		{
    		DbDefRecordType xtype = null ;
    		String unittype = current.getType();
    		String recordtypename = unittype.substring(dbdef.getName().length()+1);
    		DbDefRecordType recordtype = dbdef.get(recordtypename);
   			// Data elements are 0-based while record type fields are 1-based, so element i-1 fills
   			// field i; iswritten marks the fields that RecordWriter should take.
   			for (int i=1;i<=current.getData().length;i++)
    		{
    			JField tempfield = new JField();
    			tempfield.setInternalDataAndType(current.getData()[i-1]);
    			recordtype.get(i).WriteData(tempfield);
    			recordtype.get(i).iswritten=true;
    		}
    		// find the file !!!
    		int fnum = -1;
    		Vector tmpv = null;
    		// Searches the role groups for the record type name; a match sets fnum, which then
    		// selects an entry of files.
    		for (int i=0;i<recordtyperoles.size();i++)
    		{
        		tmpv = (Vector)recordtyperoles.elementAt(i);
        		for (int j=0;j<tmpv.size();j++)
       			{
         			if (tmpv.elementAt(j).equals(recordtypename))
          			{
           				fnum=i-1;
           				break;
          			}
         			else if (fnum!=-1)
          			{
            			break;
          			}
       			}
    		}
    		RandomAccessFile randomaccessfile = null ;
    		// With no match, or with no files set, the record goes to the default file.
    		if ((fnum!=-1) && (files!=null))
    			randomaccessfile = (RandomAccessFile)files.elementAt(fnum);
    		if (randomaccessfile==null)
        		randomaccessfile = defaultfile;
    		RecordWriter.writeRecordToFile(randomaccessfile,dbdef,recordtype,logging);
    		// reinitialize the iswritten flags
    		for (int i=1;i<=recordtype.getFieldCount();i++)
    			recordtype.get(i).iswritten=false;
    		return 0;
   		}
   		catch (Exception e)
   		{
    		// Any exception from the type lookup, the field writes or the file output is rethrown
    		// as ExceptionDataUnitHandler carrying only the original message.
    		throw new ExceptionDataUnitHandler ("XmlToMrtDataUnitHandler.handleDataUnit():Exception "+e.getMessage());
   		}
	}
  
	public int setEndOfStream() throws ExceptionDataUnitHandler
	{
  		return 0;
	}
  
	public int endOfData() throws ExceptionDataUnitHandler 
	{
  		try
  		{
    		// Relies on init having opened the default file; the group files are closed afterwards
    		// in order, and the first IOException stops the rest from closing.
    		defaultfile.close();
    		if (files!=null)
    		{
     			Enumeration e = files.elements();
     			while (e.hasMoreElements())
     			{
      			((RandomAccessFile)e.nextElement()).close();
     			}
    		}
    		return 0;
  		}
  		catch (IOException e)
  		{
    		throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.endOfStream():IOException "+e.getMessage());
  		}
	}
  
	public void setExternalDataUnits(Hashtable dus)
 	{
    // external data units are not used by this handler
 	}
  
  	public Hashtable getExternalDataUnits()
  	{
  		return null;
  	}
  	
	public int setTmpDir(String tmpdir)
	{
		return 0;
	}
  	
	public String getTmpFileName()
	{
		return null;
	}
  
	public void setLogging(Logging log)
	{
		logging=log;
	}
  
	public int launchMapping() throws ExceptionDataUnitHandler
	{
		return 0;
	}
  
	public Hashtable getGroupRepeats()
	{
		return null;
	}
  
	public Object getPrimitiveWrapperObjectForId(int id) throws ExceptionDataUnitHandler
	{
		return null;
	}
  
	public int closeTmpFiles( boolean deleteFiles ) throws ExceptionDataUnitHandler
	{
		return 0;
	}
 }
