/*
 * Converts a stream of data units into one XML output file. init opens the writer, writes the XML
 * header and hands the writer to an XmlDomRecordHistory. Each unit is first announced to that
 * history with its record type and sequence number, then written as XML by DataUnitXmlWriter.
 * setEndOfStream flushes the history, and endOfData writes the footer and closes the file. The
 * expected order is setters, init, units, setEndOfStream, then endOfData.
 */
package be.obvovik.jc.dutools;

import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.XmlDomRecordHistory;
import be.obvovik.jc.dataunit.DataUnitHandlerInterface;
import be.obvovik.jc.dataunit.DataUnitInterface;
import be.obvovik.jc.dataunit.DataUnitMapperInterface;
import be.obvovik.jc.dataunit.ExceptionDataUnitHandler;
import be.obvovik.jc.dataunit.ExceptionDataUnitMapper;
import be.obvovik.tools.Logging;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.util.Hashtable;

public class MrtToXmlDataUnitHandler implements DataUnitHandlerInterface {

   	public final static String VERSION = "1.0.001 (10/08/2000)"; 

   	private Logging logging = new Logging();
   	private DbDef dbdef = null ;

   	private String rootname = null ;

   	private BufferedWriter xxmlbufferwriter  = null ;
	private XmlDomRecordHistory dom = null ;
   
   	private String outputfilename = null ;

	private AuditRecord auditrecord = null ;
	
	/**
	 * Line terminator passed to every header, record and footer write; it stays a newline unless
	 * setRecordTerminator changes it.
	 */
	private String terminator = "\n";
	
	public void setRecordTerminator(String name) { terminator = name; }
	
	public void setRootName(String name) { rootname = name; }
	
   	public void setAuditRecord(AuditRecord audit) { auditrecord = audit; }

   	public void setDbDef(DbDef db) { dbdef = db; }
   
   	/**
   	 * dbdef, rootname, auditrecord and outputfilename must be set before this call, because the
   	 * history, the file and the header are all built here from them.
   	 */
   	public void init(String encoding) throws ExceptionDataUnitHandler 
	{
    	try
     	{
			// A null or blank encoding opens the file with FileWriter and the platform default
			// charset; otherwise the named charset is used and is also passed to the header
			// writer.
			dom = new XmlDomRecordHistory();
			dom.setDbDef(dbdef);
	  		// open buffered writer
    		xxmlbufferwriter  = new BufferedWriter(encoding == null || encoding.trim().length() < 1 ? new FileWriter(outputfilename) : new OutputStreamWriter(new FileOutputStream(outputfilename), encoding)); 
	  		// write header starting part of output file
	  		DataUnitXmlWriter.writeXmlHeader(xxmlbufferwriter,rootname,auditrecord,terminator,encoding);
			dom.init(logging,xxmlbufferwriter);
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
    	// Checked on each unit rather than in init, so a missing setter only shows up at the first
    	// unit.
    	if (dbdef==null)
    	{
       		throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.handleDataUnit():dbdef==null you have not initialize dbdef parameter ");
    	}
    	if (outputfilename==null)
    	{
      		throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.handleDataUnit():outputfilename==null you have not initialize outputfilename parameter ");
    	}
    	try
     	{
      	DbDefRecordType xtype = null ;
      	String unittype = current.getType();
      	// Same type split as elsewhere: dbdef name, one separator character, then the record type
      	// name.
      	String recordtypename = unittype.substring(dbdef.getName().length()+1);
      	DbDefRecordType recordtype = dbdef.get(recordtypename);
	  	// first tell the dom that a new record comes through
	  	dom.handleXmlRecord(recordtype,current.getSequenceNo());
	  	// than write the MRT internal to XML
	  	DataUnitXmlWriter.write(xxmlbufferwriter,current,recordtype,terminator);
		// Always 0; failures surface only as exceptions.
		return 0;
     }
     catch (IOException e)
     {
      throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.handleDataUnit():IOException "+e.getMessage());
     }
   }
  
  	public int setEndOfStream() throws ExceptionDataUnitHandler
  	{
		try
		{
			// Lets the history write out what it still holds before endOfData adds the footer.
			dom.flush();
			return 0;
		}
   		catch (IOException e)
   		{
      		throw new ExceptionDataUnitHandler("MrtToXmlDataUnitHandler.setEndOfStream():IOException "+e.getMessage());
   		}
  	}
   
   	public int endOfData() throws ExceptionDataUnitHandler 
   	{
    	try
     	{
			// write footer
			DataUnitXmlWriter.writeXmlFooter(xxmlbufferwriter,rootname,terminator);
			// The footer follows all records; after the close, no further unit can be written.
			xxmlbufferwriter.flush();
			xxmlbufferwriter.close();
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
