/*
 * Writes database rows as an XML document with one element per row. init writes an xml-stylesheet
 * processing instruction and then only the opening tag of the root element named in the writer
 * settings. processElement turns each record into an auditrecord element, with one child per
 * column named after the column and holding the value's text. endParsing writes only the matching
 * closing root tag and ends the writer. The calls must therefore run as init, then every record,
 * then endParsing, for the root element to be closed.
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
import be.obvovik.saxmapper.xml.XMLWriterElement;
import be.obvovik.saxmapper.xml.XMLWriterSettings;

import java.util.Hashtable;

public class RDBMS2XML implements Mapper
{
	private Writer writer=null;
	private WriterSettings writersettings=null;
	private MapperSettings mappersettings=null;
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
		// init may throw only ExceptionSaxMapper, so a writer failure is rethrown as that type and
		// keeps only its message.
		try{
			XMLWriterElement el=new XMLWriterElement();
			el.reset();
			el.setElementname("xml-stylesheet");
		
			// The stylesheet instruction is written before the root tag, since a processing
			// instruction placed ahead of the document element must come first.
			el.setValue("type='text/xsl' href='objectmanager/audit.xsl'");
			el.setElementtype(XMLWriterElement.PI);
			writer.write(el);

			// The same element object is reused for the root tag, and reset is called first.
			el.reset();
			el.setElementname(((XMLWriterSettings)writersettings).get__rootelemname());
			// Writing only the opening part leaves the root open, so each record's element lands
			// inside it until endParsing writes the end part.
			el.setWritePart(XMLWriterElement.BEG_ELEM);
			el.setWriteWholeElement(false);
			writer.write(el);
		
		}catch(ExceptionSaxWriter e){throw new ExceptionSaxMapper(e.getMessage());}
	}
	
	public void processElement(ParsedElement p) throws ExceptionSaxMapper,ExceptionSaxWriter
    {
	
		counter++;
		ParsedRDBMSRecord rdbms=(ParsedRDBMSRecord) p;
		
		// Each record gets a new parent element, and its children are written with it in one write
		// call.
		XMLWriterElement el=new XMLWriterElement();
		
		el.setElementname("auditrecord");
		
		for(int i=0;i<rdbms.getsize();i++)
		{
			XMLWriterElement el1=new XMLWriterElement();
			el1.setElementname(rdbms.getColumnName(i));
			// A null column value leaves the child without a value instead of calling toString on
			// null.
			if(rdbms.getValue(i)!=null)
			{
				el1.setValue(rdbms.getValue(i).toString());
			}
			el1.setWriteWholeElement(true);
			el.addSubElelement(el1);
		}
		writer.write(el);
	}
	
	public void endParsing() throws ExceptionSaxMapper,ExceptionSaxWriter
	{
		System.out.println("Processed "+counter+" records");
		
		XMLWriterElement el=new XMLWriterElement();
		el.reset();
		el.setElementname(((XMLWriterSettings)writersettings).get__rootelemname());
		// This must match the name and the open part written in init to close the root element.
		el.setWritePart(XMLWriterElement.END_ELEM);
		el.setWriteWholeElement(false);
		writer.write(el);

		
		writer.endWrite();
	}
    
		
	public static MapperSettings getSample() throws Exception
	{
		RDBMSReaderSettings[] rr=new RDBMSReaderSettings[1];
		RDBMSReaderSettings rsettings=new RDBMSReaderSettings();
		Hashtable contextprops=new Hashtable();
		
		// These two keys are the standard JNDI settings for the provider URL and the initial
		// context factory, here a file-system context.
		contextprops.put("java.naming.provider.url", "file://d:/projects/JCommerce/SAXMapper");
		contextprops.put("java.naming.factory.initial", "com.sun.jndi.fscontext.RefFSContextFactory");
		rsettings.set__url("jdbc:oracle:thin:@server:1521:orcl");
		rsettings.set__driverclassname("oracle.jdbc.driver.OracleDriver");
		rsettings.set__contextprops(contextprops);
		rsettings.set__username("scott");
		rsettings.set__password("<password>");
		// The query names seven columns, so each auditrecord element gets seven children, in the
		// order the columns are selected.
		rsettings.set__query("select auditno,messageno,int1,int2,int3,int4,int5 from dataset1_messagerecord where auditno>0");
		rsettings.set__maxrows(10000);
		rsettings.set__fetchsize(50);
		
		rr[0]=rsettings;
		
		
		rsettings.setContentType("rdbms");
		
		rsettings.setDebug(false);
		XMLWriterSettings[] ww=new XMLWriterSettings[1];
		XMLWriterSettings wsettings=new XMLWriterSettings();
		ww[0]=wsettings;
						
		wsettings.setDebug(false);
		wsettings.setContentType("xml");
		
		wsettings.set__indenting(true);
		wsettings.set__outputencoding("UTF-8");
		wsettings.set__outputtype("xml");
		// The root name is read back by both init and endParsing for the start and end tags.
		wsettings.set__rootelemname("ROOT");
		
		
		
		MapperSettings mapsettings=new MapperSettings();
		mapsettings.set__readersettings(rr);
		mapsettings.set__writersettings(ww);
	    
		return mapsettings;
	}
	
	public static void main(String args[]) throws Exception
	{
		long tt=System.currentTimeMillis();
		new SAXRunner().runMapper(new RDBMS2XML(),getSample(),"","");
		long tt2=System.currentTimeMillis();
		System.out.println("EXEC TIME:" + (tt2 - tt) +" ms");
	}

}
