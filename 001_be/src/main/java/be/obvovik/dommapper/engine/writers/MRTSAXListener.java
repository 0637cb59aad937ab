package be.obvovik.dommapper.engine.writers;

import be.obvovik.dommapper.engine.ExceptionDomEngine;
import be.obvovik.dommapper.engine.parsers.SimpleSAXParser;
import be.obvovik.dommapper.engine.parsers.XmlElementListener;
import be.obvovik.jc.core.DbDef;
import be.obvovik.jc.core.DbDefConversionRules;
import be.obvovik.jc.core.DbDefDatabase;
import be.obvovik.jc.core.DbDefFixed;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.DbDefRecordTypeDatabase;
import be.obvovik.jc.core.DbDefRecordTypeFixed;
import be.obvovik.jc.core.JField;
import be.obvovik.jc.core.RecordWriter;
import be.obvovik.rdbms.ExceptionRDBMS;
import be.obvovik.rdbms.RDBMS;
import be.obvovik.rdbms.RDBMSConnection;
import be.obvovik.rdbms.RDBMSProperties;
import be.obvovik.tools.Logging;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
<p>This class is a MRT(multiple-record type) writer.  It converts an XML document which has multiple different record types in it into records of a database definition.</p>
<p>Each field found in the XML-file is stored in the record of its record type.  When the record type changes the buffered record is written to flat file (or directly into a database when the definition is a database definition).</p>

@see be.obvovik.jc.core.DbDefRecordType
*/
public class MRTSAXListener implements XmlElementListener
{
	public static final String VERSION="1.0.003 (07/08/2001)";
	public static final int MAX_DEPTH=100;
	
	private String previousxpath="";
	private boolean use_field_container=true;
	
	private DbDef dbdef=null;
	private DbDefRecordType rectype=null;
	private DbDefRecordType currentrectype=null;
	
	private OutputStream outstream=null;
	private InputStream instream=null;
	private DbDefConversionRules dbdefrules=null;
	
	private Logging logging=null;
	
	private Hashtable recordtable=new Hashtable();	private Object obj=null;
	private String previousrecordtype="";
	private String currentrecordtype="";
	private int callcount=0;
	private int recordcount=0;
	private int fieldcount=0;
	private String s="";
	private String ss="";
	private int tempi=0;
	private int tempj=0;
	private int tempk=0;
	private int templ=0;
	private int writeresultcode=0;
	private boolean bog=false;
	private JField tempfield=null;
	private JField outfield=null;
	
	public boolean allowjavaencodings=false;
	  /**
		Schema location which is passed on to the SAX parser.
	  */
	public String external_schema_location=null;
	public Hashtable xmlparser_extra_features=null;

	private RDBMSConnection rdbmsconn=null;
	private boolean usenullasdefault=true;
	private String outEncoding="";
	
	/**
	 * gets the status code after processing.  After parse() is called a simple check with
	 * getWriteResultCode() is needed to test if there was an error while processing.  This code
	 * is zero when no error occured.
	 * @return status code
	 */
	public int getWriteResultCode()
		{return writeresultcode;}
		
	public String getOutEncoding()
		{return outEncoding;}
	public void setOutEncoding(String sEncoding)
		{this.outEncoding=sEncoding;}
	
	/**
	  	This will parse the complete XML file and write its contents out as a MRT-style document.
	 * The fields of the current record are kept in memory; the record is written when a field of another record type is found, and the last record is written at the end.
	 * 
	 * 
	 * @param dbDef 		the database definition
	 * @param outStream 	the output method to write multiple records serially out.
	 * @param inStream 		the input method, is a valid XML-file
	 * @param instreamEncoding 	the encoding of the input (not used)
	 * @param oadbdefrules 	the dbdef rules, a default set is used when null
	 * @param logger 		the message logger
	 * @param rectypeIdHasFieldContainer if true then the recordname is the third last in the XPath, otherwise the recordname is second last.
	 * @return zero when no error occured, otherwise an error code
	 */
	public int parse(DbDef dbDef,OutputStream outStream,InputStream inStream,String instreamEncoding,DbDefConversionRules oadbdefrules,Logging logger,boolean rectypeIdHasFieldContainer) 
throws be.obvovik.dommapper.engine.ExceptionDomEngine,be.obvovik.dommapper.engine.writers.ExceptionMRTWriter
{
int returnvalue=0;
	dbdef=dbDef;	{
	// Record types are looked up by name for each element; if two types share a name, the later
	// one wins.
	DbDefRecordType[] rectypes=dbdef.getRecordTypes();
		recordtable.clear();
		for (int i=0;i<rectypes.length;i++)
			recordtable.put(rectypes[i].getName(),rectypes[i]);
	}
	use_field_container=rectypeIdHasFieldContainer;
	outstream=outStream;
	instream=inStream;
	if (oadbdefrules!=null)
		dbdefrules=oadbdefrules;
	else
		dbdefrules=new DbDefConversionRules();
	logging=logger;
	
	// Counters, the write result code and the buffered record are reset so the listener can be
	// reused.
	callcount=0;
	writeresultcode=0;
	recordcount=0;
	fieldcount=0;
	currentrecordtype="";
	currentrectype=null;
	
	// A connection is opened only once; when one is already held it is reused for later calls.
	if ((dbdef instanceof DbDefDatabase) && (rdbmsconn==null))
		{DbDefDatabase dbdefdb=(DbDefDatabase)dbdef;
		RDBMSProperties rdbmsprops=new RDBMSProperties();
		rdbmsprops.setUsername(dbdefdb.get__username());
		rdbmsprops.setPassword(dbdefdb.get__password());
		rdbmsprops.setSocket(dbdefdb.get__socket());
		rdbmsprops.setURLSuffix(dbdefdb.get__urlsuffix());
		rdbmsprops.setProtocol(dbdefdb.get__protocol());
		rdbmsprops.setDriverName(dbdefdb.get__drivername());
		rdbmsprops.setODBCBridge(dbdefdb.get__useodbcbridge());
		try {
			rdbmsconn=RDBMS.connectToServer(rdbmsprops);
			boolean autocommit=dbdefdb.get__autocommit();
			// With autocommit off the connection runs in transaction mode, and the whole document
			// is committed or rolled back at the end.
			rdbmsconn.setTransaction(!autocommit);
		} catch (ExceptionRDBMS e) {
			logging.Log(3,0,"DOMENG",101,101,115,"domengine MRT writer parse","Error connecting to rdbms database:"+e.getMessage()+":"+rdbmsprops.toString(),null);
			// On a failed connect, the RDBMS error code is returned without parsing anything.
			return e.getErrorCode();
		}
	}
	
	
try
{
    SimpleSAXParser saxparser = new SimpleSAXParser();

    Hashtable attch = new Hashtable(1);
	

    /* initialize the parser */

     saxparser.setXmlElementListener(this);
     // A value of -1 sets no limit on the number of elements parsed.
     saxparser.setMaxElementsToParse(-1);

	saxparser.allowjavaencodings=this.allowjavaencodings;
	saxparser.external_schema_location=this.external_schema_location;
	saxparser.xmlparser_extra_features=this.xmlparser_extra_features;
	

    /* Parse the XML file */

    long before = 0;
    long after = 0;
    before = System.currentTimeMillis();

    int tempi=saxparser.parseXml(instream,"");
	returnvalue=tempi;
	// A parser error takes priority; otherwise the first-kept or last record error gathered during
	// the callbacks is reported.
	if ((returnvalue==0) && (writeresultcode!=0))	// note that this writeresultcode can be affected by all writes within the call-back handleXmlElement method!!
		returnvalue=writeresultcode;
	
	// write the last record created, a single record is buffered in memory!
	if (currentrectype!=null) {
		if (dbdef instanceof DbDefDatabase) {
			tempi=RecordWriter.writeRecordToDB(rdbmsconn,(DbDefDatabase)dbdef,(DbDefRecordTypeDatabase)currentrectype,this.usenullasdefault,logging);
			if ((tempi!=0) && (returnvalue==0)) returnvalue=tempi;
		} else
			templ=RecordWriter.writeRecordToFile(outstream,dbdef,currentrectype,logging,this.outEncoding);
		// templ holds only the file-path result; after a database write it still holds the last
		// value set in the callbacks.
		if (templ!=0) {
			String msg="Error writing record:"+currentrecordtype+":"+templ;
			logging.Log(3,0,"DOMENG",101,101,115,"domengine MRT writer parse",msg,null);
			if (returnvalue==0) returnvalue=templ;
		}
	}
	
	if (dbdef instanceof DbDefDatabase) {
		// Commit only when everything succeeded, so a partial document is never committed in
		// transaction mode.
		if (rdbmsconn.getTransaction()) {
			if (returnvalue==0)
				rdbmsconn.commitTransaction();
			else
				rdbmsconn.rollbackTransaction();
		}
		DbDefDatabase dbdefdb=(DbDefDatabase)dbdef;
		// When the ODBC bridge is in use, the connection is left open.
		if (!dbdefdb.get__useodbcbridge()) {rdbmsconn.closeConnection(); rdbmsconn=null;}
	}
	
    after = System.currentTimeMillis();

     

	
} catch (Exception e) {		// Exception occured
	// Any failure rolls back and closes as in the normal path; cleanup errors are swallowed so the
	// original exception is reported.
	try {
		if (dbdef instanceof DbDefDatabase) {
			if (rdbmsconn.getTransaction()) rdbmsconn.rollbackTransaction();
		DbDefDatabase dbdefdb=(DbDefDatabase)dbdef;
		if (!dbdefdb.get__useodbcbridge()) {rdbmsconn.closeConnection(); rdbmsconn=null;}
		}
	} catch (ExceptionRDBMS exc_rdbms) {
		
	}
	// The original exception is reduced to its class name and message in the new exception.
	throw new be.obvovik.dommapper.engine.ExceptionDomEngine("DomEngine.parse():ERROR: exception caught:"+e.getClass().getName()+":"+e.getMessage());
}

return returnvalue;
}

	/**
		Called for each XML element:<br>
		-  the record type is taken from the xpath and the field from the element name<br>
		-  when the record type changes the buffered record is written<br>
		-  the value is assigned to the field in memory
	*/
public int handleXmlElement(String xpath, String elementname, String value, String attributes) {
s="";
ss=xpath;
tempi=0;
tempj=0;
tempk=0;
callcount++;
// find the corresponding DbDef recordtype
if (use_field_container) {
	tempi=ss.lastIndexOf("/");
	// Paths too shallow to hold a record name are ignored and not counted as fields.
	if (tempi<0) return 0;
	ss=ss.substring(0,tempi);
	tempj=ss.lastIndexOf("/");
	if (tempj<0) return 0;
	ss=ss.substring(0,tempj);
	tempk=ss.lastIndexOf("/");
	if (tempk<0) return 0;
	ss=ss.substring(0,tempk);
	// With a field container the record name is the third-last path step: for
	// "/doc/ORDER/fields/QTY" it is "ORDER".
	s=xpath.substring(tempk+1,tempj);
} else {
	tempi=ss.lastIndexOf("/");
	if (tempi<0) return 0;
	ss=ss.substring(0,tempi);
	tempj=ss.lastIndexOf("/");
	if (tempj<0) return 0;
	// Without a container the record name is the second-last step: for "/doc/ORDER/QTY" it is
	// "ORDER".
	s=xpath.substring(tempj+1,tempi);
}
obj=recordtable.get(s);
if (obj==null) {
	// An unknown record or field sets a name no defined type can match, so the next known field
	// always starts a new record, even one of the same type.
	currentrecordtype="A#/dljf";
	return 0;
}
rectype=(DbDefRecordType)obj;
// find the corresponding DbDef field
outfield=rectype.get(elementname);
if (outfield==null) {
	currentrecordtype="A#/dljf";
	return 0;
}
// A new record begins only when the type name differs from the previous one, so two records of the
// same type in a row merge into one unless something unmatched lies between them.
previousrecordtype=currentrecordtype;
currentrecordtype=s;
fieldcount++;
// check if a new record is started
bog=false;
if (!currentrecordtype.equals(previousrecordtype)) {
	recordcount++;
	bog=true;
}
// check for write the record
if (bog) {
	if (currentrectype!=null) {

		if (dbdef instanceof DbDefDatabase)
			templ=RecordWriter.writeRecordToDB(rdbmsconn,(DbDefDatabase)dbdef,(DbDefRecordTypeDatabase)currentrectype,this.usenullasdefault,logging);
		else
			templ=RecordWriter.writeRecordToFile(outstream,dbdef,currentrectype,logging,this.outEncoding);
		if (templ!=0) {
			String msg="Error writing record #"+recordcount+":"+currentrecordtype+":"+templ;
			logging.Log(3,0,"DOMENG",101,101,105,"domengine MRT Record writer:handle",msg,null);
			// Both branches assign, so a later write error always replaces an earlier one and the
			// last error code is the one returned.
			if (writeresultcode==0)
				writeresultcode=templ;
			else
				{if (writeresultcode!=0) writeresultcode=templ;}	//last error code is returned
		}
	}
	// The definition's record type object is reused as the buffer for every record of that type,
	// so its written flags are reset here before new values are filled in.
	currentrectype=rectype;
	for (int i=1;i<=currentrectype.getFieldCount();i++)
		currentrectype.get(i).iswritten=false;
}

// assign the value into memory
if (currentrectype!=null) {
		// The value is wrapped in a temporary field so the target field can convert it with the
		// same conversion rules; a null value becomes an empty string.
		tempfield=new JField();
		obj=value;
		if (obj==null) obj=new String("");
		tempfield.setInternalDataAndType(obj);
		tempfield.setDbDefConversionRules(dbdefrules);
	outfield.trim_edi_output=false;
	outfield.setDbDefConversionRules(dbdefrules);

		templ=outfield.WriteData(tempfield);
	if (templ!=0) {
		String msg="Error writing field :"+currentrectype.getName()+"."+outfield.getName()+":"+templ+",value:"+obj;
		logging.Log(3,0,"DOMENG",101,101,105,"domengine MRT Record writer:handle",msg,null);
		// Unlike record write errors, a field error is kept only if no earlier error was recorded.
		if (writeresultcode==0)
			writeresultcode=templ;
	}
		outfield.iswritten=true;
}
	// Always returns zero, so parsing goes on after errors; failures reach the caller only through
	// writeresultcode.
	return 0;
}	
	
	
	// builds a sample fixed database definition
	public void getSample() {
	DbDefRecordTypeFixed rtype=null;
	JField jfield=null;
		dbdef=new DbDefFixed("globaldbdef");
		rtype=new DbDefRecordTypeFixed("INTCHG_HEADER");
		jfield=new JField();
		jfield.setName("SENDER_ID");
		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("RECIPIENT_ID");
		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("ICRF");
		rtype.append(jfield);
		dbdef.append(rtype);
		rtype=new DbDefRecordTypeFixed("MESSAGE_HEADER");
		jfield=new JField();
		jfield.setName("MSG_REFERENCE_NO");
		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("MSG_TYPE");
		rtype.append(jfield);
		dbdef.append(rtype);
		rtype=new DbDefRecordTypeFixed("HEADER_10");
		jfield=new JField();
		jfield.setName("FIELD01");		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("FIELD02");		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("FIELD03");		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("FIELD10");		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("FIELD18");		rtype.append(jfield);
		dbdef.append(rtype);
		rtype=new DbDefRecordTypeFixed("HEADER_20");
		jfield=new JField();
		jfield.setName("FIELD01");		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("FIELD02");		rtype.append(jfield);
		dbdef.append(rtype);
		rtype=new DbDefRecordTypeFixed("DETAIL_40");
		jfield=new JField();
		jfield.setName("FIELD01");		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("FIELD05");		rtype.append(jfield);
		jfield=new JField();
		jfield.setName("FIELD06");		rtype.append(jfield);
		dbdef.append(rtype);
		rtype=new DbDefRecordTypeFixed("SUBDET_50");
		jfield=new JField();
		jfield.setName("FIELD03");		rtype.append(jfield);
		dbdef.append(rtype);
	}

}
