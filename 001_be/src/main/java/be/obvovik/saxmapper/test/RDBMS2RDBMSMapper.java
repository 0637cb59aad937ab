/*
 * Copies rows from one database table into another in batches of 1000 inserts. init takes the
 * first writer from the settings. processElement runs once per record: it opens a batch when
 * needed, adds the record's values, and every 1000th record it writes the batch and then a commit
 * element. endParsing writes any rows left over with a final commit and then ends the writer.
 * getSample builds the settings that main passes to SAXRunner.
 */
package be.obvovik.saxmapper.test;

import be.obvovik.saxmapper.ExceptionSaxMapper;
import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.Mapper;
import be.obvovik.saxmapper.MapperSettings;
import be.obvovik.saxmapper.ParsedElement;
import be.obvovik.saxmapper.SAXRunner;
import be.obvovik.saxmapper.Writer;
import be.obvovik.saxmapper.WriterSettings;
import be.obvovik.saxmapper.rdbms.ParsedRDBMSRecord;
import be.obvovik.saxmapper.rdbms.RDBMSReaderSettings;
import be.obvovik.saxmapper.rdbms.RDBMSWriterElement;
import be.obvovik.saxmapper.rdbms.RDBMSWriterSettings;
import be.obvovik.saxmapper.xml.XMLWriterElement;

import java.util.Hashtable;

public class RDBMS2RDBMSMapper implements Mapper
{
	private Writer writer=null;
	private WriterSettings writersettings=null;
	private MapperSettings mappersettings=null;
	/**
	 * Counts every record seen and is never reset, so batches close at records 1000, 2000, 3000
	 * and so on, each holding exactly 1000 rows.
	 */
	private int counter=0;
    
	private Hashtable elements=new Hashtable();
	
	XMLWriterElement header=new XMLWriterElement("Header");
    XMLWriterElement detail=new XMLWriterElement("Detail");
    XMLWriterElement summary=new XMLWriterElement("Summary");
    XMLWriterElement contact=new XMLWriterElement("Contact");
    
	public boolean beginETEB02=true;
	
	public void init(MapperSettings mapsettings) throws ExceptionSaxMapper
    {
		mappersettings=mapsettings;
		writersettings=mapsettings.get__writersettings()[0];
		writer=writersettings.getWriter();
	}
	
	/**
	 * Holds the batch being filled. It is null from a flush until the next record opens a new
	 * batch.
	 */
	RDBMSWriterElement el=new RDBMSWriterElement();
	boolean startnewbatch=true;
	public void processElement(ParsedElement p) throws ExceptionSaxMapper,ExceptionSaxWriter
    {
		counter++;
		ParsedRDBMSRecord rdbms=(ParsedRDBMSRecord) p;
		
		
		// The statement and column types are taken from the first record of each batch. Later
		// records in the batch are bound by position only, so they need the same columns in the
		// same order.
		if(startnewbatch)
		{
			el=new RDBMSWriterElement();
			el.setElementtype(RDBMSWriterElement.PREPARED);
			// build a parameterised insert from the record's column names
			String stmtstr="insert into test_auditrecord (";
			for(int i=0;i<rdbms.getsize();i++)
			{
				if(i>0){stmtstr+=",";}
				stmtstr+=	rdbms.getColumnName(i);
			}
			stmtstr+=") values(";
			for(int i=0;i<rdbms.getsize();i++)
			{
				if(i>0){stmtstr+=",";}
				stmtstr+= "?";
			}
			stmtstr+=")";
			System.out.println(stmtstr);
			el.setStatement(stmtstr);
			el.setColumntypes( rdbms.getColumntypes());
			startnewbatch=false;
		}
		
		// Values are copied by column index, so values[i] matches the i-th placeholder and the
		// i-th column type of the statement.
		Object[] values=new Object[rdbms.getsize()];
		for(int i=0;i<rdbms.getsize();i++)
		{
			values[i]=	rdbms.getValue(i);
		}
		el.addValues(values);
		// For example, record 2000 writes rows 1001 to 2000, then writes a separate element whose
		// only setting is the commit flag.
		if((counter%1000)==0)
		{
			writer.write(el);
			RDBMSWriterElement commit=new RDBMSWriterElement();
			commit.setCommitnow(true);
			writer.write(commit);
			// Clearing the batch lets endParsing tell that nothing is pending, so a batch that was
			// just flushed is never written twice.
			el=null;
			startnewbatch=true;
		}
		
	}
	
	public void endParsing() throws ExceptionSaxMapper,ExceptionSaxWriter
	{
		// With 2500 records, the last 500 are written and committed here. With exactly 3000, el is
		// null and only endWrite runs.
		if(el!=null&&el.getValues()!=null&&el.getValues().size()>0)
		{
			writer.write(el);
			RDBMSWriterElement commit=new RDBMSWriterElement();
			commit.setCommitnow(true);
			writer.write(commit);
		}
				
		System.out.println("Processed "+counter+" records");
		writer.endWrite();
	}
    
		
	public static MapperSettings getSample() throws Exception
	{
		RDBMSReaderSettings[] rr=new RDBMSReaderSettings[1];
		RDBMSReaderSettings rsettings=new RDBMSReaderSettings();
		Hashtable contextprops=new Hashtable();
		
		rsettings.set__url("jdbc:oracle:thin:@db.example:1521:orcl");
		rsettings.set__driverclassname("oracle.jdbc.OracleDriver");
		// The same empty property table is given to both the reader and the writer settings.
		rsettings.set__contextprops(contextprops);
		rsettings.set__username("scott");
		rsettings.set__password("<password>");
		rsettings.set__query("select * from dataset1_auditrecord ");
		rsettings.set__maxrows(10000);
		rsettings.set__fetchsize(50);
		
		rr[0]=rsettings;
		
		
		rsettings.setContentType("rdbms");
		
		rsettings.setDebug(false);

		
		
		RDBMSWriterSettings[] ww=new RDBMSWriterSettings[1];
		RDBMSWriterSettings wsettings=new RDBMSWriterSettings();
		ww[0]=wsettings;
						
		wsettings.setDebug(false);
		wsettings.setContentType("rdbms");
		
		wsettings.set__url("jdbc:oracle:thin:@server:1521:orcl");
		wsettings.set__driverclassname("oracle.jdbc.driver.OracleDriver");
		wsettings.set__contextprops(contextprops);
		wsettings.set__username("scott");
		wsettings.set__password("<password>");
		
		// Autocommit is off on the writer, and the mapper writes its own commit elements after
		// each batch and at the end.
		wsettings.set__autocommit(false);
		
		
		MapperSettings mapsettings= new MapperSettings();
		mapsettings.set__readersettings(rr);
		mapsettings.set__writersettings(ww);
	    
		return mapsettings;
	}
	
	public static void main(String args[]) throws Exception
	{
		// The elapsed time covers the whole run, including init and endParsing.
		long tt=System.currentTimeMillis();
		new SAXRunner().runMapper(new RDBMS2RDBMSMapper(),getSample(),"","");
		long tt2=System.currentTimeMillis();
				System.out.println("EXEC TIME:"+(tt2-tt)+" ms");
	}

}
