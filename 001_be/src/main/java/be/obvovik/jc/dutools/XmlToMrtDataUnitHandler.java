/*
 * Writes each incoming data unit as one record into a single output file laid out by dbdef. For
 * each unit, the values are converted into the record type's fields, RecordWriter writes the
 * record, and the written flags are cleared again. init opens and empties the file named by
 * setOutputFileName, and endOfData closes it.
 */
package be.obvovik.jc.dutools;

import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefConversionRules;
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
import java.util.Hashtable;

public class XmlToMrtDataUnitHandler implements DataUnitHandlerInterface 
{

   	public final static String VERSION = "1.0.006 (19/10/2000)"; 

   	private Logging logging = new Logging();
   	private DbDef dbdef = null ;
  
  	private String rootname = null ;

  	private RandomAccessFile randomaccessfile = null ;
   
   	private String outputfilename = null ;
	
   	public void setDbDef(DbDef db)
   	{
     	dbdef = db ;
   	}
   
   	public void init() throws ExceptionDataUnitHandler
  	{
     	try
     	{
		  	// outputfilename must be set before init; opening in "rw" mode and setting the length
		  	// to 0 discards any earlier content.
		  	randomaccessfile = new RandomAccessFile(outputfilename,"rw");
		  	randomaccessfile.setLength(0);
     	}
     	catch (IOException e)
     	{
      		throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.init():IOException "+e.getMessage());
     	}
   	}
	
   	public void setOutputFileName(String file)
	{
		outputfilename = file ;
	}
	
	public int setDataUnitMapper(DataUnitMapperInterface mapper) throws ExceptionDataUnitMapper
	{
    	return 0;
	}
	
	public int handleDataUnit(DataUnitInterface current,DataUnitInterface next) throws ExceptionDataUnitHandler 
	{
		int resultcode = 0 ;
		int returnvalue = 0 ;
    	// Checked on each unit rather than in init.
    	if (dbdef==null)
       		throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.handleDataUnit():dbdef==null you have not initialize dbdef parameter ");
   		if (outputfilename==null)
   			throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.handleDataUnit():outputfilename==null you have not initialize outputfilename parameter ");
   		try
   		{
    		DbDefRecordType xtype = null ;
    		String unittype = current.getType();			
    		// Type name split into dbdef name, one separator character, then the record type name.
    		String recordtypename = unittype.substring(dbdef.getName().length()+1);
			DbDefRecordType recordtype = dbdef.get(recordtypename);
			// One conversion rules instance per unit, set on every field before that field is
			// written.
			DbDefConversionRules dbdefrules = new DbDefConversionRules();
			Object obj = null ;
			JField tempfield = null ;
    		for (int i=1;i<=current.getData().length;i++)
    		{
    			tempfield = new JField();
				obj = current.getData()[i-1];
				// Missing values are written as an empty string, so every field of the unit is
				// still written and flagged.
				if ( obj == null )
				{
					obj = new String ( "" );
				}
    			tempfield.setInternalDataAndType(obj);
	    		recordtype.get(i).setDbDefConversionRules(dbdefrules);
    			resultcode = recordtype.get(i).WriteData(tempfield);
				// Field write errors don't stop the loop: all fields and the record are still
				// written, but only the first nonzero code is kept and returned. For codes 0, 5,
				// 7, the method returns 5.
				if ( resultcode != 0  && returnvalue == 0 )
				{
					// don't override the first error !!
    				System.out.println ( "X\ufffdlToMrtDataUnitHandler.handleDataUnit(():ERROR "+resultcode+" Writing jfield #"+i+":"+obj);
					returnvalue = resultcode ;
				}
    			recordtype.get(i).iswritten=true;
    		}
    		// Runs even after a failed field write, so a partly converted record still reaches the
    		// file.
    		resultcode = RecordWriter.writeRecordToFile(randomaccessfile,dbdef,recordtype,logging);
			if ( resultcode != 0  && returnvalue == 0 )
			{
				// also here don't override the first error
				returnvalue = resultcode ;
			}
    		// reinitialize the iswritten flags
    		for (int i=1;i<=recordtype.getFieldCount();i++)
    			recordtype.get(i).iswritten=false;
    		// 0 only when every field write and the record write succeeded.
    		return returnvalue ;
   		}
   		catch (Exception e)
   		{
			// The stack trace is printed, and the exception class name is kept in the new message.
			e.printStackTrace();
    		throw new ExceptionDataUnitHandler ("XmlToMrtDataUnitHandler.handleDataUnit():Exception :"+e.getClass().getName()+":"+e.getMessage());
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
    		// Relies on init having opened the file.
    		randomaccessfile.close();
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
