package be.obvovik.xmlserialization;

import be.obvovik.tools.StringTools;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Exports XmlSerializable objects to an OEF xml-stream and imports them back.
 * Nested Hashtables are written as FOBJECTs, nested Vectors as FARRAYs.
 * Known problems:
 *	- the same object referenced several times will be exported and imported
 *	  several times (== several cloned objects);
 *	- FPAIRS and FARRAYs should NOT appear in the XML-stream from the main level.
 */
public class XmlSerializer implements ContentHandler, XmlSerializerInterface {


	public static final String VERSION = "1.0.005 (03/04/2001)";


	public static final String REF_PARENTTABLE=";:PARENTTABLE;:";

	public static String LINETERMINATOR = "\r\n";

	public static final String CDATA_BEGIN="<![CDATA[";
	public static final String CDATA_END  ="]]>";

	public static final String END_OF_DOCUMENT = "eod!";


	public static String OEFVERSION				= "1.1.000 (14/01/2000)";
	public static String OEF_HEADER				= "<?xml version=\"1.0\" ?>";
	public static String OEF_HEADER_UTF_A		= "<?xml version='1.0' encoding='";
	public static String OEF_HEADER_UTF_B		= "' ?>";
	public static String OEF_XSL_HEADER_A		= "<?xml-stylesheet type='text/xsl' href='";
	public static String OEF_XSL_HEADER_B		= "'?>";
	public static String OEF_DTDURL1 			= "<!DOCTYPE JCOEF SYSTEM \"";
	public static String OEF_DTDURL2 			= "\">";
	public static String OEF_XML_NAME			= "JCOEF";
	public static String OEF_EXPORTINFO_TAG		= "EXPORTINFO";
	public static String OEF_EXPORTDATE			= "EXPORTDATE";
	public static String OEF_EXPORTTIME			= "EXPORTTIME";
	public static String OEF_NOTES	 			= "NOTES";
	public static String OEF_JCVERSION	 		= "JCVERSION";
	public static String OEF_JVM 				= "JVM";
	public static String OEF_OSTYPE 			= "OSTYPE";
	public static String OEF_OSVERSION  		= "OSVERSION";
	public static String OEF_COLLECTION			= "COLLECTION";
	public static String OEF_COLLECTIONHEADER	= "COLLECTIONHEADER";
	public static String OEF_MAINCLASSNAME		= "MAINCLASSNAME";
	public static String OEF_OBJECTVERSION		= "OBJECTVERSION";
	public static String OEF_COLLECTIONNAME		= "COLLECTIONNAME";
	public static String OEF_COLLECTIONTYPE		= "COLLECTIONTYPE";
	public static String OEF_DBFULLPATH			= "DBFULLPATH";
	public static String OEF_FIELDDEFINITION 	= "FIELDDEFINITION";
	public static String OEF_FIELDNAME			= "FIELDNAME";
	public static String OEF_DATATYPE			= "DATATYPE";
	public static String OEF_ISPRIMITIVE		= "ISPRIMITIVE";
	public static String OEF_ISARRAY			= "ISARRAY";
	public static String OEF_COLLECTIONFOOTER	= "COLLECTIONFOOTER";
	public static String OEF_EXPORTFOOTER		= "EXPORTFOOTER";
	public static String OEF_COLLECTIONCOUNT	= "COLLECTIONCOUNT";
	public static String OEF_INSTANCECOUNT		= "INSTANCECOUNT";
	public static String OEF_INSTANCES			= "INSTANCES";
	public static String OEF_INSTANCE			= "INSTANCE";
	public static String OEF_LOGICALID			= "LOGICALID";
	public static String OEF_SUBCLASSNAME		= "SUBCLASSNAME";
	public static String OEF_PHYSICALID			= "PHYSICALID";
	public static String OEF_FPAIR				= "FPAIR";
	public static String OEF_FPAIR_ATT_NAME		= "NAME";
	public static String OEF_FVALUE				= "FVALUE";
	public static String OEF_DBOBJREF			= "DBOBJREF";
	public static String OEF_FOBJECT			= "FOBJECT";
	public static String OEF_FARRAY				= "FARRAY";

	/**
	 * number of dbobjects exported to XML
	 */
	private int instancecount = 0;
	private String encoding = "ascii";
	private String xmlencoding = "ascii";

	/**
	 * pointer to a vector holding all objects to be exported to XML.
	 */
	private Vector exportobjs = null ;
	/**
	 * pointer to the OutputStream to which the xml-output will be pushed.
	 */
	private OutputStream outstream = null;

	/**
	 * validation flag as passed to exportHeader().
	 */
	private boolean validatexml = false;
	/**
	 * url of the dtd written in the DOCTYPE declaration of the export.
	 */
	private String dtd_url = "";


	/**
	 * If true; the parser (current used for importing from OEF-files) stops parsing
	 * once the end of the document has been reached.
	 */
	private boolean stopparser_at_eod = false;


	/**
	 * vector holding all objects parsed from the input XML stream. (OEF import)
	 */
	public Vector importedobjects = null;

	/**
	 * ..in case an object has been imported but an error occurs during the importing
	 * of its properties, setAllValues() will raise an 'ExceptionXmlVariableValue'.
	 * If this flag is true, the importing for the next objects in the stream will proceed
	 */
	public boolean importremainingobjects_on_error = true;

	/**
	 * State of the element currently being parsed:
	 * currentfieldname currentdata currentsubclassname currentdbobj
	 */
	private String currentfieldname = "";
	private String currentdata = "";
	private String currentsubclassname = "";
	private XmlSerializable currentdbobj = null;
	private String xslref = "";
	private String exportnotes = "";


	private String mainclassname = "";
	private String mainclassversion = "";

	private BufferedWriter writer = null;
	private OutputStreamWriter out = null;

	/**
	 * true while an OEF import is running
	 */
	private boolean import_is_dtd_oef=false;
	private int imported_collections = 0;
	private int imported_collection_instances = 0;
	private int total_imported_instances = 0;


	//temporary vars for the hashtable representing the object being imported.
	private Hashtable tmptable = null;
	private Hashtable currenttable = null;
	private Hashtable roottable = null;

	//temporary vars for the readout of arrays;
	private Vector currentvector = null;
	private Vector tmpvector = null;
	private Vector nestedvectors = null;
	private boolean workwithtable = true;

	/**
	 * Vector to store/remember all nested fobject classnames being currently processed
	 * so that it can be seen by the callstackclassnames if the current FVALUE must
	 * be added to a vector or to a table
	 */
	private Vector callstackclassnames = null;

	/**
	 * if true, the imported objects are returned as their raw Hashtables
	 * instead of XmlSerializable instances.
	 */
	private boolean returnhashtable = false;


	/**
	 * return the Version of the XmlSerializer.
	 */
	public static String getVersion(){
		return VERSION;
	}

	/*--------------------------------------------------------------------------------------------------------------------*/
	/**
	 * emit;
	 * write a String to the BufferedWriter
	 */
	private void emit(String s) throws IOException
	{
		writer.write(s+LINETERMINATOR);
	}

	/**
	 * flushes the output buffer, ignoring any error.
	 */
	public void flushOutputBuffer()
	{
		try{writer.flush();}catch(Exception e){}
	}


	/**
	 * MyXmlErrorHandler.
	 */
	public static class MyXmlErrorHandler extends DefaultHandler  {
	  public void error(SAXParseException err) throws SAXParseException {
		System.out.println("** Error, line "+ err.getLineNumber() +", uri " + err.getSystemId());
		System.out.println("   " + err.getMessage());
		throw err;
	  }

	  public void warning(SAXParseException err) throws SAXParseException {
		System.out.println("** Warning, line "+ err.getLineNumber() +", uri " + err.getSystemId());
		System.out.println("   " + err.getMessage());
		throw err;
	  }
	}

	/*-------------------------------------------------------------------------------------- */
	/* ContentHandler
	/*-------------------------------------------------------------------------------------- */
	public void characters(char[] ch, int start, int length){
		if (import_is_dtd_oef) {
			currentdata+=(new String(ch, start, length));
		}
	}
	public void endDocument() throws SAXException {
		if (import_is_dtd_oef) System.out.println("+:END Document");
		if(stopparser_at_eod){
			throw new SAXException(END_OF_DOCUMENT);
		}
	}
	public void endElement(String namespace, String localname, String name) throws SAXException {
		if (import_is_dtd_oef){
			handleElement(false,name,null);
		}
	}
	public void ignorableWhitespace(char[] ch, int start, int length)
	{
	}
	public void processingInstruction(String target, String data)
	{
	}
	public void setDocumentLocator(Locator locator)
	{
	}
	public void startDocument(){
		if (import_is_dtd_oef) System.out.println("+:Begin Document...");
	}
	public void startElement(String ns, String localname, String name, Attributes atts) throws SAXException {
		if (import_is_dtd_oef){
			handleElement(true,name,atts);
		}
	}
	public void endPrefixMapping(String prefix) throws SAXException
	{
	}
	public void skippedEntity(String name)
	{
	}
	public void startPrefixMapping(String prefix, String uri)
	{
	}
	/*-------------------------------------------------------------------------------------- */
	/* builds the imported objects from the begin/end events of the OEF elements */
	/*-------------------------------------------------------------------------------------- */
	private void handleElement(boolean isbegin, String name, Attributes atts) throws SAXException {

		if (isbegin){
			currentdata = "";
		}

		if (name.equals(OEF_FPAIR)){
			if (isbegin) {
				currentfieldname = "";
				currentfieldname+=atts.getValue(OEF_FPAIR_ATT_NAME);
			}
		}
		else if (name.equals(OEF_FVALUE)){
			if (!isbegin) {
				if (workwithtable){
					currenttable.put(currentfieldname,currentdata);
				}
				else {
					currentvector.addElement(currentdata);
				}
			}
		}
		else if (name.equals(OEF_FOBJECT)){
			if (isbegin){
				tmptable = currenttable;
				currenttable = new Hashtable(10);
				callstackclassnames.addElement("Hashtable");

				if (workwithtable){
					tmptable.put(currentfieldname,currenttable);
					currenttable.put(REF_PARENTTABLE,tmptable);
				}
				else{
					currenttable.put(REF_PARENTTABLE,tmptable);
					currentvector.addElement(currenttable);
				}
				workwithtable=true;
			}
			else {
				currenttable = (Hashtable) currenttable.remove(REF_PARENTTABLE);
				if (callstackclassnames.size()>0){
					callstackclassnames.removeElementAt(callstackclassnames.size()-1);
				}
				workwithtable = true;
				if (callstackclassnames.size()>0){
					if(((String)callstackclassnames.lastElement()).equals("Vector"))
						workwithtable=false;
				}
			}
		}
		else if (name.equals(OEF_DBOBJREF)){
			if (!isbegin) {
				if (workwithtable){
					currenttable.put(currentfieldname,currentdata);
				}
				else {
					currentvector.addElement(currentdata);
				}
			}
		}
		else if (name.equals(OEF_FARRAY) ){
			if (isbegin) {
				tmpvector = currentvector;
				currentvector = new Vector(10);
				nestedvectors.addElement(currentvector);
				callstackclassnames.addElement("Vector");
				if(workwithtable){
					currenttable.put(currentfieldname,currentvector);
				}
				else {
					tmpvector.addElement(currentvector);
				}
				workwithtable=false;
			}
			else {//end of my array (also of nested arrays!)
				nestedvectors.removeElement(nestedvectors.lastElement());
				if (nestedvectors.size()>0){
					currentvector = (Vector) nestedvectors.lastElement();
				}
				if (callstackclassnames.size()>0){
					callstackclassnames.removeElementAt(callstackclassnames.size()-1);
				}
				workwithtable = true;
				if (callstackclassnames.size()>0){
					if(((String)callstackclassnames.lastElement()).equals("Vector"))
						workwithtable=false;
				}
			}
		}

		else if (name.equals(OEF_INSTANCES)){
			if (isbegin){
				importedobjects = new java.util.Vector(5);
			}
		}

		else if (name.equals(OEF_COLLECTION)){
			if (isbegin) {imported_collection_instances=0;System.out.println("+:Begin collection...");}
			else{	System.out.println("+:END collection...");
					imported_collections++;
					total_imported_instances+=imported_collection_instances;
			}
		}

		else if (name.equals(OEF_SUBCLASSNAME)){
			if (!isbegin) currentsubclassname = currentdata;
		}
		else if (name.equals(OEF_INSTANCE)) {
			if (isbegin) {
				imported_collection_instances++;
				//init lots of temporary objects
				roottable = new Hashtable(10);
				currenttable = roottable;
				currentvector = null;
				workwithtable = true;
				nestedvectors = new Vector(5);
				callstackclassnames = new Vector(5);
				currentsubclassname="";
			}
			else {
				imported_collection_instances++;
				if (returnhashtable){
					importedobjects.addElement(roottable);
				}
				else {
					currentdbobj = getXmlSerializableInstance(currentsubclassname);


					if (currentdbobj == null){
						System.out.println("ERROR:dbobj=null:"+currentsubclassname);
						throw new SAXException("XmlTools.handle_OEF_Element() (import xml):Classnotfoundexception:"+currentsubclassname);
					}
					try {
						currentdbobj.setAllValues(roottable);
						importedobjects.addElement(currentdbobj);
					}
					catch (ExceptionXmlVariableValue ff){
						System.out.println("Setvalue-ERROR:ExceptionXmlVariableValue:"+ff.getMessage());
						if (!importremainingobjects_on_error){
							throw new SAXException(ff);
						}
					}
				} //eof: if returnhashtable
			}
		}
	}

	/**
	 * creates an instance of the given class; returns null if that fails.
	 */
	private static final XmlSerializable getXmlSerializableInstance(String fullclassname){
		XmlSerializable returnvalue = null;
		try {
			Class c = Class.forName(fullclassname, false, XmlSerializer.class.getClassLoader());
			if (XmlSerializable.class.isAssignableFrom(c))
				returnvalue = (XmlSerializable) c.newInstance();
		}
		catch (Exception e){
			System.out.println("CLASS_EXCEPTION:"+fullclassname+":"+e.getClass().getName()+":"+e.getMessage());
		}
		return returnvalue;
	}

	/**
	 * encodeCData. wraps the data in a CDATA section.
	 */
	public static final String encodeCData(String p_data){
		String returnvalue = "";
		returnvalue = CDATA_BEGIN + p_data + CDATA_END;
		return returnvalue;
	}

	/**
	 * encodeXml. escapes the data for element text or a '-quoted attribute value,
	 * so that the parser gives it back unchanged (carriage returns included).
	 */
	private static final String encodeXml(String p_data){
		return p_data.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("'","&apos;").replace("\r","&#13;");
	}

	/**
	 * exportHeader. opens the writer on the stream and writes the xml header.
	 */
	public int exportHeader(OutputStream p_outstream, String p_dtd_url,
							String p_exportnotes, String p_encoding, String p_xslref,
							boolean p_validatexml, String p_mainclassname,
							String p_mainclassversion)
	throws ExceptionXmlVariableValue
	{
		int returnvalue = 0;
		encoding = p_encoding.toLowerCase();
		validatexml = p_validatexml;
		dtd_url = p_dtd_url;
		exportnotes = p_exportnotes;
		xslref = p_xslref;
		exportobjs= null;
		outstream = p_outstream; //remark: stream could be null!
		mainclassname = p_mainclassname;
		mainclassversion = p_mainclassversion;

		LINETERMINATOR=new String(StringTools.getLineTerminator());

		//init lots of temporary objects
		exportobjs = null;
		tmptable = null;
		currenttable = null;
		roottable = null;
		currentvector = null;
		tmpvector = null;
		nestedvectors = null;
		workwithtable = true;
		callstackclassnames = null;

		xmlencoding = encoding;
		if (encoding.equals("utf8")) xmlencoding = "utf-8";
		if (encoding.equals("utf16")) xmlencoding = "utf-16";

	    if (outstream == null) return 3;
		try {

			if (encoding.equals("ascii")){
				out		= new OutputStreamWriter(outstream);
			}
			else {
				out		= new OutputStreamWriter(outstream,encoding.toUpperCase());
			}

			writer = new BufferedWriter(out);
			createXmlHeader();
		}
		catch (IOException e){
			System.out.println("XmlSerializer.exportObjects():ERROR; IOException:"+e.getMessage());
			return 5;
		}
		return returnvalue;
	} // eof: exportHeader();


	/**
	 * exportObjects();
	 */
	public int exportObjects(Vector p_exportobjs)
	throws ExceptionXmlVariableValue
	{
		int returnvalue = 0;
		exportobjs=p_exportobjs;

		try {
			createXmlDetail();
		}
		catch (IOException e){
			returnvalue = 5;
		}
		return returnvalue;
	} // eof: exportObjects();


	/**
	 * exportFooter. flushes the buffer and closes the stream.
	 */
	public int exportFooter() throws ExceptionXmlVariableValue
	{
		int returnvalue = 0;

		try {
			createXmlFooter();
			writer.flush();
			writer.close();
		}
		catch (IOException e){
			returnvalue = 5;
		}
		return returnvalue;
	} // eof: exportFooter();
	/**
	 * createXmlHeader. writes all possible tag:only mandatory fields are filled in.
	 */

	private void createXmlHeader() throws IOException {

		String jvm = "";
		String osname = "";
		String osversion = "";

		jvm= "" + System.getProperty("java.vendor")+" "+ System.getProperty("java.version");
		osname = ""+System.getProperty("os.name");
		osversion = ""+System.getProperty("os.version");


		if (encoding.equals("ascii")){
			emit(OEF_HEADER);
		}
		else {
			emit(OEF_HEADER_UTF_A+xmlencoding+OEF_HEADER_UTF_B);
		}
		if (xslref != null){
			if (xslref.trim().length()>1){
				emit(OEF_XSL_HEADER_A + xslref + OEF_XSL_HEADER_B);
			}
		}
		if (dtd_url != null){
			if (dtd_url.trim().length()>1){
				emit(OEF_DTDURL1 + dtd_url + OEF_DTDURL2);
			}
		}
		//write root
		emit("<"+OEF_XML_NAME+">");

		//write the exportinfo
		emit("<"+OEF_EXPORTINFO_TAG+">");
			emit("<"+OEF_EXPORTDATE+">"	+ cleanformatDateTime() + "</"+OEF_EXPORTDATE+">");
			emit("<"+OEF_NOTES+">"	+ encodeXml(exportnotes) + "</"+OEF_NOTES+">");
			emit("<"+OEF_JCVERSION+">"+ OEFVERSION + "</"+OEF_JCVERSION+">");
			emit("<"+OEF_JVM+">"	+ jvm + "</"+OEF_JVM+">");
			emit("<"+OEF_OSTYPE+">"	+ osname + "</"+OEF_OSTYPE+">");
			emit("<"+OEF_OSVERSION+">"	+ osversion + "</"+OEF_OSVERSION+">");
		emit("</"+OEF_EXPORTINFO_TAG+">");



		//<OPEN COLLECTION:writing the header of an set of business objects
		emit("<"+OEF_COLLECTION+">");
		//write collectionheader
		emit("<"+OEF_COLLECTIONHEADER+">");
		emit("<"+OEF_MAINCLASSNAME+">"		 + mainclassname + "</"+OEF_MAINCLASSNAME+">");
		emit("<"+OEF_OBJECTVERSION+">"		 + mainclassversion + "</"+OEF_OBJECTVERSION+">");
		emit("<"+OEF_COLLECTIONNAME+">"		 + "" + "</"+OEF_COLLECTIONNAME+">");
		emit("<"+OEF_COLLECTIONTYPE+">"		 + "" + "</"+OEF_COLLECTIONTYPE+">");
		emit("<"+OEF_DBFULLPATH+">"			 + "" + "</"+OEF_DBFULLPATH+">");

		emit("</"+OEF_COLLECTIONHEADER+">");
	} // eof: createXmlHeader

	/**
	 * createXmlDetail.
	 */
	private int createXmlDetail() throws IOException, ExceptionXmlVariableValue {
		//write collection detail

		instancecount = 0;
		XmlSerializable dbobj = null;
		Hashtable h = null;
		String tempkey = "";
		String tempvalue = "";
		Object obj = null;

		int mycount = 0;

		Vector dbobjs = exportobjs;
		int vsize = 0;

		//--begin instances
		emit("<"+OEF_INSTANCES+">");

		vsize = dbobjs.size();

			for (int i=0;i<vsize;i++){
				mycount++;instancecount++;
				obj = dbobjs.elementAt(i);
				if (obj!=null){
					dbobj = (XmlSerializable) obj;
					h = dbobj.getAllValues();
					if (h!=null){

					//--begin instance
					emit("<"+OEF_INSTANCE+">");
						emit("<"+OEF_SUBCLASSNAME+">"	 + dbobj.getClass().getName() + "</"+OEF_SUBCLASSNAME+">");
						emit("<"+OEF_LOGICALID+">"		 + dbobj.getObjectId() + "</"+OEF_LOGICALID+">");
						//write a pair for the physical objectid
						emit("<"+OEF_PHYSICALID+">"		+ "" + "</"+OEF_PHYSICALID+">");


							Enumeration e = h.keys();
							while (e.hasMoreElements()){
								obj = e.nextElement();
								tempkey = (String) obj;
								obj = h.get(tempkey);//we get the value
								if(obj == null) continue;

								//primitive value;
								if (obj.getClass().getName().equals("java.lang.String")){
									tempvalue = (String) obj;
									if (tempkey.startsWith(("DBOBJREF_"))) {
										tempkey = tempkey.substring(9);
										//-----------------------------------------------------
										emit("<"+OEF_FPAIR+" "+OEF_FPAIR_ATT_NAME+"='"+encodeXml(tempkey)+"'>");
										emit("<"+OEF_DBOBJREF+">" + encodeXml(tempvalue) + "</"+OEF_DBOBJREF+">");
										emit("</"+OEF_FPAIR+">");
									}
									else {
										//-----------------------------------------------------
										emit("<"+OEF_FPAIR+" "+OEF_FPAIR_ATT_NAME+"='"+encodeXml(tempkey)+"'>");
										emit("<"+OEF_FVALUE+">" + encodeXml(tempvalue) + "</"+OEF_FVALUE+">");
										emit("</"+OEF_FPAIR+">");
									}

								}
								//subdetail needed
								else {
									createXmlSubDetail (tempkey,obj,1);
								}
							}

					emit("</"+OEF_INSTANCE+">");
					}//isnotnull hashtable
				}
			}

		//--end instances
		emit("</"+OEF_INSTANCES+">");
		return instancecount;
	} // eof: createXmlDetail();


	/**
	 * createXmlSubDetail.
	 */
	private void createXmlSubDetail(String p_key, Object p_value, int recursivelevel) throws IOException
	{
		Object obj = null;
		String tempkey = "";
		String tempvalue = "";
		Hashtable h = null;
		java.util.Vector v = null;
		//recursive fobject
		if (p_value.getClass().getName().equals("java.util.Hashtable")){
			h = (Hashtable) p_value;
			//begin my fpair and fobject
			emit("<"+OEF_FPAIR+" "+OEF_FPAIR_ATT_NAME+"='"+encodeXml(p_key)+"'>");
			emit("<"+OEF_FOBJECT+">");
			//recurse with all the contained objects
			Enumeration e = h.keys();
			while (e.hasMoreElements()){
				obj = e.nextElement();
				tempkey = (String) obj;
				obj =h.get(tempkey);//we get the value
				if(obj == null) continue;

				//primitive value;end my fvalue and write subfvalues
				if (obj.getClass().getName().equals("java.lang.String")){
					tempvalue = (String) obj;

					if (tempkey.startsWith(("DBOBJREF_"))) {
						tempkey = tempkey.substring(9);
						//-----------------------------------------------------
						emit("<"+OEF_FPAIR+" "+OEF_FPAIR_ATT_NAME+"='"+encodeXml(tempkey)+"'>");
						emit("<"+OEF_DBOBJREF+">" + encodeXml(tempvalue) + "</"+OEF_DBOBJREF+">");
						emit("</"+OEF_FPAIR+">");
					}
					else {
						//-----------------------------------------------------
						emit("<"+OEF_FPAIR+" "+OEF_FPAIR_ATT_NAME+"='"+encodeXml(tempkey)+"'>");
						emit("<"+OEF_FVALUE+">" + encodeXml(tempvalue) + "</"+OEF_FVALUE+">");
						emit("</"+OEF_FPAIR+">");
					}
				}
				//subdetail needed
				else {
					recursivelevel++;
					createXmlSubDetail (tempkey, obj, recursivelevel);
				}
			}
			//end fobject
			emit("</"+OEF_FOBJECT+">");
			//end my fpair(and fobj)
			emit("</"+OEF_FPAIR+">");
		}
		//recursive may start;
		else if (p_value.getClass().getName().equals("java.util.Vector")){
			v = (Vector) p_value;
			//same process as previous...
			emit("<"+OEF_FPAIR+" "+OEF_FPAIR_ATT_NAME+"='"+encodeXml(p_key)+"'>");
			emit("<"+OEF_FARRAY+">");
			for (int i=0;i<v.size();i++){
				obj =v.elementAt(i);//we get the value
				if(obj == null){
						emit("<"+OEF_FVALUE+"></"+OEF_FVALUE+">");
						continue;
				}

				//primitive value;end my fvalue and write subfvalues
				if (obj.getClass().getName().equals("java.lang.String")){
					tempvalue = (String) obj;
					if (tempvalue.startsWith(("DBOBJREF_"))) {
						tempvalue = tempvalue.substring(9);
						emit("<"+OEF_DBOBJREF+">" + encodeXml(tempvalue) + "</"+OEF_DBOBJREF+">");
					}
					else {
						emit("<"+OEF_FVALUE+">" + encodeXml(tempvalue) + "</"+OEF_FVALUE+">");
					}
				}
				//subdetail needed
				else {
					recursivelevel++;
					createXmlSubDetail(p_key, obj, recursivelevel);
				}
			}
			emit("</"+OEF_FARRAY+">");
			emit("</"+OEF_FPAIR+">");
		}
	} // createXmlSubDetail();

	/**
	 * createXmlFooter.
	 */
	private void createXmlFooter() throws IOException {
		emit("<"+OEF_COLLECTIONFOOTER+">");
			emit("<"+OEF_INSTANCECOUNT+">" + instancecount + "</"+OEF_INSTANCECOUNT+">");
		emit("</"+OEF_COLLECTIONFOOTER+">");
		emit("</"+OEF_COLLECTION+">");//CLOSE COLLECTION>

		//<EXPORTFOOTER>
			emit("<"+OEF_EXPORTFOOTER+">");
			emit("<"+OEF_COLLECTIONCOUNT+">" + 1 + "</"+OEF_COLLECTIONCOUNT+">");
			emit("</"+OEF_EXPORTFOOTER+">");

		//</JCOEF>, closes root element
		emit("</"+OEF_XML_NAME+">");
	} // eof: createXmlFooter

	/*----------------------------------------------------------------------------------------*/
	/* validateXml
	/*----------------------------------------------------------------------------------------*/
	/**
	 * validateXml. Parses the InputStream and reports parsing errors as an
	 * ExceptionXmlValidation.
	 * "dtd_docbase_url" is used as the system id of the input.
	 */
	public int validateXml(InputStream instream,String dtd_docbase_url) throws ExceptionXmlValidation{
		//validate
		int xmlok = 0;
		stopparser_at_eod = false;
		try {
			InputSource input = null;
			input = new InputSource(instream);
			input.setSystemId(dtd_docbase_url);
			SAXParser parser = new SAXParser();
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			//validate against the DOCTYPE's dtd; a document without one is only parsed
			parser.setFeature("http://xml.org/sax/features/validation", true);
			parser.setFeature("http://apache.org/xml/features/validation/dynamic", true);
			parser.setContentHandler(this);
		    parser.setErrorHandler(new MyXmlErrorHandler());
			System.out.println("Validating Xml...");
		    parser.parse(input);
		    System.out.println("...validate ok");
		    return xmlok;
		} catch (SAXParseException err) {
			String temps1 = "** Parsing error, line " + err.getLineNumber() + ", uri " + err.getSystemId();
			String temps2 = "   " + err.getMessage();
			xmlok = -1;
			throw new ExceptionXmlValidation(temps1 + LINETERMINATOR + temps2);
		}
		catch (SAXException e) {
			Exception x = e;
			if (e.getException() != null){
				x  = e.getException();
			}
			x.printStackTrace();
			xmlok = -2;
			throw new ExceptionXmlValidation(e.getMessage());
		}
		catch (Throwable t) {
			t.printStackTrace();
			xmlok = -3;
			throw new ExceptionXmlValidation(t.getMessage());
		}

	}



	/**
	 * importObjects(Vector p_newobjs, InputStream instream, String dtd_docbase_url, boolean p_stopparser_at_eod)
	 * imports a set of business objects from an inputstream.
	 * The inputstream must be formatted according to DTD of the OEF.
	 * "dtd_docbase_url" is used as the system id of the input.
	 * p_stopparser_at_eod: if true; the parser will stop once the end of the document has been reached
	 * This is handy for importing from OEF's
	 *  --> the parser then throws a SAXException(END_OF_DOCUMENT), which is caught here.
	 */
	public int importObjects(Vector p_newobjs,InputStream instream,String dtd_docbase_url, boolean p_stopparser_at_eod) throws ExceptionXmlSer, ExceptionXmlVariableValue, ExceptionXmlValidation{
		int returnvalue = 0;
		import_is_dtd_oef = true; //to be sure that other oef-importer is used.
		returnhashtable = false;

		stopparser_at_eod = p_stopparser_at_eod;


		LINETERMINATOR=new String(StringTools.getLineTerminator());


		try {
			InputSource input = null;
			input = new InputSource(instream);
			SAXParser parser = new SAXParser();
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
		    parser.setErrorHandler(new MyXmlErrorHandler());
			input.setSystemId(dtd_docbase_url);
		    parser.parse(input);
			/* copy the created objects to the resultcontainer */
			for (int i=0;i<importedobjects.size();i++){
				p_newobjs.addElement(importedobjects.elementAt(i));
			}
		} catch (SAXParseException err) {
			String temps1 = "** Parsing error, line " + err.getLineNumber() + ", uri " + err.getSystemId();
			String temps2 = "   " + err.getMessage();
			throw new ExceptionXmlSer(temps1 + LINETERMINATOR + temps2);
		}
		catch (SAXException e) {
			if (!(e.getMessage().equals(END_OF_DOCUMENT))){
				throw new ExceptionXmlSer(e.getMessage());
			}
			/* stopped at the end of the document: the created objects go to the resultcontainer too */
			if (importedobjects!=null) p_newobjs.addAll(importedobjects);
		}
		catch (Throwable t) {
			throw new ExceptionXmlSer(t.getMessage());
		}
		import_is_dtd_oef = false;
		return returnvalue;
	}

	public int importObjectsToHashtables(Vector p_newobjs,InputStream instream,String dtd_docbase_url) throws ExceptionXmlVariableValue, ExceptionXmlSer, ExceptionXmlValidation{

		int returnvalue = 0;
		import_is_dtd_oef = true; //to be sure that other oef-importer is used.
		returnhashtable = true;
		stopparser_at_eod = false;

		try {
			InputSource input = null;
			input = new InputSource(instream);
			SAXParser parser = new SAXParser();
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
		    parser.setErrorHandler(new MyXmlErrorHandler());
			input.setSystemId(dtd_docbase_url);

			parser.parse(input);
			/* copy the imported objects to the resultcontainer */
			for (int i=0;i<importedobjects.size();i++)
			p_newobjs.addElement(importedobjects.elementAt(i));

		} catch (SAXParseException err) {
			String temps1 = "** Parsing error, line " + err.getLineNumber() + ", uri " + err.getSystemId();
			String temps2 = "   " + err.getMessage();
			throw new ExceptionXmlSer(temps1 + LINETERMINATOR + temps2);
		}
		catch (SAXException e) {
			throw new ExceptionXmlSer(e.getMessage());
		}
		catch (Throwable t) {
			throw new ExceptionXmlSer(t.getMessage());
		}
		import_is_dtd_oef = false;
		return returnvalue;
	}


	/*----------------------------------------------------------------------------------------*/
	/* dateToString;
	/*----------------------------------------------------------------------------------------*/
	/**
	 * formats a date as yyyyMMddHHmmss; returns "" for null.
	 */
	public static String dateToString(java.util.Date d)
	{
		String returnvalue = null;
		if (d == null) return "";
		Calendar newcalendar = Calendar.getInstance();
		newcalendar.setTime(d);
		newcalendar.setTimeZone(TimeZone.getDefault());

		// Get the components of the time
		int year = newcalendar.get(Calendar.YEAR);
		int month = newcalendar.get(Calendar.MONTH)+1;	// 0=Jan, 1=Feb, ...
		int day = newcalendar.get(Calendar.DAY_OF_MONTH); // 1...
		int hour = newcalendar.get(Calendar.HOUR_OF_DAY); // 0...
		int minute = newcalendar.get(Calendar.MINUTE); 	// 0...
		int second = newcalendar.get(Calendar.SECOND);	// 0...

		String temps = "";
		temps = (new Integer(year)).toString();
		if (month<10)	{temps +="0"+(new Integer(month)).toString();}
		else {temps +=(new Integer(month)).toString();}
		if (day<10) 	{temps +="0"+(new Integer(day)).toString();}
		else {temps +=(new Integer(day)).toString();}
		if (hour<10) 	{temps +="0"+(new Integer(hour)).toString();}
		else {temps +=(new Integer(hour)).toString();}
		if (minute<10) 	{temps +="0"+(new Integer(minute)).toString();}
		else {temps +=(new Integer(minute)).toString();}
		if (second<10) {temps +="0"+(new Integer(second)).toString();}
		else {temps +=(new Integer(second)).toString();}
		returnvalue = temps;
		return returnvalue;
	} // dateToString()

	/**
	 * cleanFormatDateTime
	 * returns current datetime as a String.
	 */
	public static String cleanformatDateTime(){
		return dateToString(new java.util.Date());
	}


}// eof: class XmlSerializer
