package be.obvovik.jc.core;

import be.obvovik.jc.dataunit.DataUnit;
import be.obvovik.jc.dataunit.DataUnitHandlerInterface;
import be.obvovik.jc.dataunit.DataUnitPreProcessorInterface;
import be.obvovik.jc.dataunit.DataUnitReaderInterface;
import be.obvovik.jc.dataunit.ExceptionDataUnitHandler;
import be.obvovik.jc.dataunit.ExceptionDataUnitReader;
import be.obvovik.jc.dataunit.SimpleDataUnitHandler;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;
import be.obvovik.tools.XmlElementGroupListener;
import be.obvovik.tools.XmlRecordParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 *      XMLFileReader reads an xml (full record) flat file.
 *      It makes use of the XmlRecordParser.
 *      The reader sends records to a DataUnitHandler, who processes the mapping.
 *      <br>
 *      <br>
 *      Xml groups that are not defined as recordtype in the current dbdef are
 *      treated as external recordtypes: their key/value pairs are stored and
 *      passed to the DataUnitHandler as external data units.
 */
public class XMLFileReader implements DataUnitReaderInterface, XmlElementGroupListener {
//------------------------------------------------------------------------------

    //----
    //----
    public static final String VERSION="1.0.006 (15/11/2001)";

    //----
    //---- members
    private DbDef dbdef=null;
    private String inputfilename="";
    private Logging logging=null;

    private DataUnitHandlerInterface recordhandler=null; // Reference to DataUnitHandler (contains dbdef_exp etc)

    private boolean store_externalrecordtypes=true;

    private boolean parsexmlfielddata=false;
    private boolean parsexmlfielddatafromjavatostring=true; // parsexmlfielddata is only taken into account
                                                            // when this field is set to false
    // when parsexmlfielddatafromjavatostring && convertjavastringtofielddatatype, every value will be converted to a
    // primitive wrapper depending on the datatype indicated in the dbdef.
    // if one conversion goes wrong, the global returnvalue will be set to -1800,
    // and then launchMapping will not be called (in run).
    // Set these two booleans in this reader with care!
    private boolean convertjavastringtofielddatatype=true;

    private boolean testinputdataonly=false;

    //---- working state of the reader
    private transient XmlRecordParser myparser=null;
    private transient int recordcounter=0; // starts to count when handle xml element for a recordtype is encountered
    private transient int totalxmlelementcount=0; // total number of xml elements parsed
    private transient long filesize=0;

    private transient Object myobj=null;
    private transient String myclassname=null;
    private transient String [] mystringarray=null;
    private transient String mykey="";
    private transient String myvalue="";
    private transient FileInputStream instream=null;
    private transient JField myfield=null;

    private transient Hashtable externalrecordtypes=null; // to store externalgroups in
    private transient Hashtable fieldtable=null; // built in init, from the dbdef
    private transient Hashtable recordtable=null; // ^
    private transient int globalreturnvalue=0;
        // set inside handleXmlElementGroup, read back in run()

//------------------------------------------------------------------------------
    public XMLFileReader(){
//------------------------------------------------------------------------------
    } // EOM
    public void setInputFileName(String fileName){
        this.inputfilename=fileName;
    } // EOM
    public void setDbDef(DbDef def){
        this.dbdef=def;
    } // EOM
    public void setLogging(Logging logger){
        this.logging=logger;
    } // EOM
    public void setStoreExternalRecordTypes(boolean store){
        this.store_externalrecordtypes=store;
    } // EOM
    public void setParseXmlFieldDataAsDelimited(boolean parse){
        this.parsexmlfielddata=parse;
    } // EOM
    public void setParseXmlFieldDataAsJavaString(boolean parse){
        this.parsexmlfielddatafromjavatostring=parse;
    } // EOM
    public void setConvertJavaStringToFieldDataType(boolean convert){
        this.convertjavastringtofielddatatype=convert;
    } // EOM
    /**
     *      When test is set to true, the input data read will not be
     *      handled to the datamapper/dataunithandler/....
     */
    public void setTestInputDataOnly(boolean test){
        this.testinputdataonly=test;
    } // EOM
    public int initReader()throws ExceptionDataUnitReader{
//------------------------------------------------------------------------------
    int returnvalue=0;
    //----
    myparser=new XmlRecordParser();
    // The parser calls back into this reader for every group of xml elements it collects.
    myparser.setXmlElementGroupListener(this);

    instream=null;
    externalrecordtypes=new Hashtable(10);
    recordcounter=0;
    totalxmlelementcount=0;
    globalreturnvalue=0;
    //--- get streams
        try{
            File myfile=new File(this.inputfilename);
            // A missing file is reported before opening, so the caller gets a clear message
            // instead of an IOException text.
            if (myfile.exists()==false){
                throw new ExceptionDataUnitReader(
                    "XMLFileReader.initReader(): ERROR : inputfile does not exist:"+this.inputfilename
                 );
            }
            instream=new FileInputStream(myfile);
            filesize=myfile.length();
        }catch(IOException e){
            throw new ExceptionDataUnitReader(
                "XMLFileReader.initReader(): ERROR opening raf-inputfile:"+this.inputfilename+":IOException:"+e.getMessage()
             );
        }

    //---- return value
    buildFieldTable();
    return returnvalue;
    } // EOM
    /**
     * Closes the input files etc
     */
    public int finalizeReader()throws ExceptionDataUnitReader{
//------------------------------------------------------------------------------
    int returnvalue=0;

        //---- close recordstreams
        if (instream!=null){
            try{
                instream.close();
            }catch(IOException e){
                throw new ExceptionDataUnitReader(
                    "XMLFileReader.finalizeReader(): ERROR closing inputfile:"+this.inputfilename+":IOException:"+e.getMessage()
                 );
            }
        }
    //----
    return returnvalue;
    } // EOM
    /**
     * Not used by this reader; always returns 0.
     */
    public int setDataUnitPreProcessor(DataUnitPreProcessorInterface preprocessor)throws ExceptionDataUnitReader{
//------------------------------------------------------------------------------
    int returnvalue=0;

    //--- todo: implement for xml reader...

    return returnvalue;
    } // EOM
    /**
     * Runs the reader, starts after initReader().
     * All records will handled one by one to the given dataunithandler
     */
    public int run(DataUnitHandlerInterface p_recordhandler) throws ExceptionDataUnitReader{
//------------------------------------------------------------------------------
    int returnvalue=0;

        // A null handler returns -1 without parsing and leaves the opened input stream open.
        if (p_recordhandler==null) return -1;
        this.recordhandler=p_recordhandler;
        this.recordhandler.setLogging(this.logging);

         // parseXml xml data
        try{
            globalreturnvalue=0;
            // handleXmlElementGroup is called back from inside parseXml and sets
            // globalreturnvalue, which must be cleared before parsing so an earlier run does not
            // leak in.
            returnvalue=myparser.parseXml(instream,"");
            // A parse result of 0 can still hide a failure raised inside the callback, so the
            // callback code takes over only when the parser itself reported success.
            if (returnvalue==0 && globalreturnvalue!=0){
                returnvalue=globalreturnvalue;
            }
        }catch(IOException e){
            returnvalue=-1800;
            logging.Log(3,0,"JCCORE",184,1,518,"XMLFileReader: run",
              "Error parsing, xml parse error for file: "+this.inputfilename+":"+e.getMessage(),
               e
            );
        }
        // External groups are handed over even when parsing failed, before endOfData, so the
        // handler sees them whatever the outcome.
        recordhandler.setExternalDataUnits(this.externalrecordtypes);
        if (returnvalue!=0){
            logging.Log(3,0,"JCCORE",184,665,518,"XMLFileReader: run",
              "Error reading xml "+this.inputfilename+":"+returnvalue,
               null
            );
        }else{
            totalxmlelementcount=myparser.getTotalElementsParsed();
            // A parse that returns 0 without reaching the end of the document is treated as a
            // truncated file and failed with -1800.
            if (myparser.getEndOfDocReached()==false ){
                returnvalue=-1800;
                logging.Log(3,0,"JCCORE",184,665,518,"XMLFileReader: run",
                  "Error parsing "+this.inputfilename+": End of document not reached",
                   null
                );
            }else{
                logging.Log(7,0,"JCCORE",0,0,518,"XMLFileReader: run",
              "XML parsing finished for file:"+this.inputfilename+": #"+this.totalxmlelementcount+" elements processed, #"+this.recordcounter+" records.",
               null
            );
            }
        }
        //---- inform handler end of data
        try{
            recordhandler.endOfData();
        }catch(ExceptionDataUnitHandler e){
            returnvalue=-1800;
            logging.Log(3,0,"JCCORE",184,222,518,"XMLFileReader: run",
                "Error handling end of data in recordhandler for file:"+this.inputfilename+": "+e.getMessage(),
               e
            );
        }

        //---- close streams etc
        try{
            // The stream is closed here and set to null, so finalizeReader after a run does not
            // close it again.
            instream.close();
            instream=null;
        }catch(IOException e){
            returnvalue=-1800;
            logging.Log(3,0,"JCCORE",184,3,518,"XMLFileReader: run",
                "Error closing file "+this.inputfilename+": "+e.getMessage(),
               e
            );
        }
        try{
            // Mapping runs only when every step before succeeded and this is not a test run;
            // temporary files are closed in both cases.
            if (returnvalue==0 && this.testinputdataonly==false) returnvalue=recordhandler.launchMapping();
            recordhandler.closeTmpFiles(false);
        }catch(ExceptionDataUnitHandler e){
            returnvalue=-1800;
            logging.Log(3,0,"JCCORE",184,222,518,"XMLFileReader: run",
                "Error handling while launching xml mapping for file:"+this.inputfilename+": "+e.getMessage(),
               e
            );
        }
        // Any non zero result ends in an exception, so a caller never gets a non zero return value
        // from run.
        if (returnvalue!=0){
            throw new ExceptionDataUnitReader(
                "XMLFileReader exited with non zero value:"+returnvalue
            );
        }
        //----
        return returnvalue;
    } // EOM
    /**
     * Returns the version of the classfile
     */
    public String getVersion(){
//------------------------------------------------------------------------------
        return VERSION;
    } // EOM

//------------------------------------------------------------------------------
// implementation of XMLElementGroupListener-Interface
//------------------------------------------------------------------------------
    /**
     *   Implementation of XmlElementGroupListener.
     *   Is invocated cause the parser is already so kind
     *   to pack all xml elements per group under a vector with zero'th element groupname in it,
     *   the rest of the elements should be filled into a 2 row string array as:
     *
     *      group1
     *      fieldname27, fieldvalue    |  3 elements(!!)
     *      fieldname25, fieldvalue    |  in vector
     *           :            :
     * 
     * @return 0 when ok
     */
    public int handleXmlElementGroup(String p_groupname, Vector p_elements){
//------------------------------------------------------------------------------
    int returnvalue=0;
    int i,tempi=0;
    Hashtable h=null;
    Vector v=null;
    DbDefRecordType xrecordtype=null;
    boolean wasexternalrecordtype=false;
    Object [] newdataunit=null;

        if (p_elements==null) return 0;
        int vsize=p_elements.size();
        String groupname="";
        int n;
        for (n=0;n<vsize;n++){
            // The counter goes up for every group vector, including empty ones and external
            // groups, so it counts xml groups seen, not only records passed to the handler.
            recordcounter++;
            v=(Vector)p_elements.elementAt(n);
            // An empty group vector has no name entry at index 0 and is skipped.
            if (v.size()<1) continue;
            mystringarray=(String[])v.elementAt(0); // get group name
            groupname=mystringarray[0];
            //---- check if the group is defined in the current dbdef
            wasexternalrecordtype=false;
            h=null;
            xrecordtype=null;
            newdataunit=null;
            // recordtable is keyed by the record prefix when one is set, else by the recordtype
            // name, so the xml group name must match that same key to count as a defined
            // recordtype.
            myobj=recordtable.get(groupname);
            if (myobj==null){ // not existing
                wasexternalrecordtype=true;
                h=new Hashtable(10);
                String ssdf="NULL";
                if (dbdef!=null) ssdf=dbdef.getName();
                logging.Log(4,0,"JCCORE",184,0,519,"XMLFileReader: handle XML Element group",
                    "WARNING: Xml group "+groupname+" not found in dbdef:"+ssdf+" ,treating as external recordtype",
                   null
                );
            }else{
                xrecordtype=(DbDefRecordType)myobj;
                newdataunit=new Object[xrecordtype.getFieldCount()];
            }
            //---- go trough all elements of this xmlgroup
            for (i=1;i<v.size();i++){
                myobj=v.elementAt(i);
                mykey="";
                myvalue="";
                try{
                    mystringarray = (String[])myobj;
                    mykey=mystringarray[0];
                    myvalue=mystringarray[1];
                    if (myvalue==null){
                        continue; // act as if this field is not present in the xml
                    }
                    //---- handle the element (key,value)
                    if (wasexternalrecordtype==true){ // add to key/value
                        if (this.store_externalrecordtypes==true){
                            // Repeated keys inside one external group overwrite each other; the
                            // last value wins.
                            h.put(mykey,myvalue);
                        }
                        continue;
                    }
                    //---- else, continue
                    myobj=fieldtable.get(groupname+"."+mykey);
                    // An element under a defined recordtype with no matching field stops the whole
                    // group call with -1; records of this group not yet handled are skipped and
                    // run() later reports -1800.
                    if (myobj==null){ // crash
                        logging.Log(3,0,"JCCORE",184,670,519,"XMLFileReader: handle XML Element group",
                         "Field not found for defined recordtype in dbdef:"+groupname+"."+mykey,
                         null
                        );
                        globalreturnvalue=-1800;
                        return -1;
                    }else{ // field found, fill in data
                        myfield=(JField)myobj;
                        // JField.level1 holds the 1-based field index set in buildFieldTable, so
                        // level1-1 is the slot in the dataunit array; a field with index 3 lands
                        // in newdataunit[2].
                        newdataunit[myfield.level1-1]=myvalue;
                    }
                }catch(ClassCastException e){
                    globalreturnvalue=-1800;
                    e.printStackTrace();
                }
            }//EOF for ...
            //---- new dataunit created, with all fields not present
            //---- as null pointer. Pass it to the dataunithandler
            if (wasexternalrecordtype==true){
                if (this.store_externalrecordtypes==true){
                    // An external group with the same name as an earlier one replaces the earlier
                    // key/value table, so only the last occurrence is kept.
                    externalrecordtypes.put(groupname,h);
                }
            }else{
                //---- convert the rough fields
                tempi=convertRoughXmlField(newdataunit,xrecordtype);
                if (tempi!=0) globalreturnvalue=-1800;
                if (recordhandler!=null && this.testinputdataonly==false){
                    //---- pass entire dataunit to dataunithandler
                    String dataunittype=dbdef.getName()+"."+xrecordtype.getName();
                    try{
                        tempi=recordhandler.handleDataUnit(new DataUnit(
                            dataunittype,
                            xrecordtype.getRecordTypeHashCode(),
                            newdataunit,
                            this.recordcounter, // offset, counter basically
                            this.recordcounter // size1st
                            ),null
                        );
                        if (tempi!=0){
                            // Only the first non zero handler code is kept, so the caller sees the
                            // earliest failure and not a later -1800.
                            if (globalreturnvalue==0) globalreturnvalue=tempi; // set first return code
                            logging.Log(3,0,"JCCORE",184,665,519,"XMLFileReader: handle XML Element group",
                              "  recordhandler return non zero return code:"+tempi+", at dataunit #"+recordcounter+", for group:"+groupname,
                               null
                            );
                            returnvalue=tempi;
                            // Breaking here drops the remaining groups of this call; the parser
                            // gets the non zero return value.
                            break;
                        }
                    }catch(ExceptionDataUnitHandler e){
                        logging.Log(3,0,"JCCORE",184,222,519,"XMLFileReader: handle XML Element group",
                            " handleXmlElementGroup(): ExceptionDataUnitHandler while calling dataunithandler:"+e.getMessage()+
                            ", at dataunit #"+recordcounter+", for group:"+groupname,
                            null
                        );
                        globalreturnvalue=-1800;
                        returnvalue=-1;
                        break;
                    }
                }
            }
        }//EOF for recordcounter
    return returnvalue;
    }// EOM
    /**
     * tries to set primitive wrapper data objects in every field of the dataunit
     * having a xmldata type, based on the datatypes in the 
     * given recordtype.
     * @param p_dataunit : each element set will be replaced by its primitive wrapper equivalent.
     * @param p_recordtype 
     * @return 0 when ok, != 0 when problems came out...
     */
    private int convertRoughXmlField(Object [] p_dataunit,DbDefRecordType p_recordtype){
//------------------------------------------------------------------------------
    Object obj=null;
    JField xfield=null;
    int returnvalue=0;
    int tempi=0;
    String ss="";

        // The java string conversion wins over the delimited parse; parsexmlfielddata only matters
        // when parsexmlfielddatafromjavatostring is false. With both false the values stay as raw
        // strings.
        if (parsexmlfielddatafromjavatostring==true){
            //---- convert to the field datatype when convertjavastringtofielddatatype is true
            for (int i=0;i<p_dataunit.length;i++){
                if (convertjavastringtofielddatatype==true){
                    // get field
                    xfield=p_recordtype.get(i+1);
                    if (xfield==null) continue;
                    try{
                        // The +"" turns a null into the text "null", which the next line resets to
                        // an empty string before conversion.
                        ss=p_dataunit[i]+"";
                        if (p_dataunit[i]==null) ss="";
                        obj=JField.getPrimitiveWrapper(ss,xfield.getRoughDataType());
                    }catch(NumberFormatException e){
                        returnvalue=-1800;
                        logging.Log(3,0,"JCCORE",184,200,520,"XMLFileReader: convert rough XML field",
                          " field conversion error for field:"+xfield.getName()+", value:"+p_dataunit[i],
                           null
                        );
                    }
                    // When the conversion throws, obj still holds the value from the previous
                    // field (or null for the first), and that value is written into this slot.
                    p_dataunit[i]=obj;
                }else{
                    // autodetect primitive wrapper obj
                    ss=p_dataunit[i]+"";
                    if (p_dataunit[i]==null) ss="";
                    obj=StringTools.stringToPrimitiveWrapperObject(ss);
                    p_dataunit[i]=obj;
                }
            }
        }else if (parsexmlfielddata==true){
            //---- use a JField to parse the xml data as a delimited string
            for (int i=0;i<p_dataunit.length;i++){
                    // get field
                    xfield=p_recordtype.get(i+1);
                    if (xfield==null) continue;
                    // Rough data nature 3 is what makes the JField read the value as a delimited
                    // string before the wrapper is taken.
                    xfield.setRoughDataNature(3);
                    ss=p_dataunit[i]+"";
                    if (p_dataunit[i]==null) ss="";
                    xfield.setRoughData(ss);
                    tempi=xfield.ReadRoughDataString();
                    if (tempi==0){
                        obj=xfield.getPrimitiveWrapper();
                        p_dataunit[i]=obj;
                    }else{
                        returnvalue=-1800;
                        logging.Log(3,0,"JCCORE",184,200,520,"XMLFileReader: convert rough XML field",
                          " delimited field conversion error for field:"+xfield.getName()+", value:"+p_dataunit[i]+":"+tempi,
                           null
                        );
                    }
            }
        }
    return returnvalue;
    } // EOM
    //------------------------------------------------------------------------------
    private void buildFieldTable(){
//------------------------------------------------------------------------------
        String xmltabletag="";
        String xmlfieldtag="";
        JField tempfield=null;
        DbDefRecordType rectype=null;
        int tablecount=0;
        int fieldcount=0;
        this.fieldtable=new Hashtable(50);
        this.recordtable=new Hashtable(10);
        // Without a dbdef both tables stay empty, so every xml group is treated as an external
        // recordtype.
        if (dbdef==null) return;
        tablecount=dbdef.getRecordTypeCount();
        for (int i=1;i<=tablecount;i++){
            rectype=dbdef.get(i);
            xmltabletag=rectype.getName();
            if (rectype.getRecordPrefix()!=null && rectype.getRecordPrefix().trim().length()>0) xmltabletag=rectype.getRecordPrefix();
            recordtable.put(xmltabletag,rectype);
            fieldcount=rectype.getFieldCount();
            for (int j=1;j<=fieldcount;j++){
                tempfield=rectype.get(j);
                // level1 is written back into the shared JField of the dbdef, so
                // handleXmlElementGroup can map a field straight to its array slot.
                tempfield.level1=j;
                xmlfieldtag=tempfield.getName();
                if (tempfield.getFieldPrefix()!=null && tempfield.getFieldPrefix().trim().length()>0) xmlfieldtag=tempfield.getFieldPrefix();
                fieldtable.put(xmltabletag+"."+xmlfieldtag,tempfield);
            }
        }
    } // EOM

    public static void main(String[] args) {
//------------------------------------------------------------------------------
    XMLFileReader reader=new XMLFileReader();
    Logging log=new Logging();
    DataUnitHandlerInterface recordhandler=new SimpleDataUnitHandler();
    DbDef dbdef=null;
    long now=System.currentTimeMillis();
    long delta=0;
        try{
            reader.setLogging(log);
            reader.setInputFileName("C:\\temp\\00000373.xml");
            reader.setDbDef(dbdef);
            reader.setTestInputDataOnly(true);
            reader.initReader();
            recordhandler.setLogging(log);
            reader.run(recordhandler);
            delta=System.currentTimeMillis()-now;
        }catch(Exception ee){
            ee.printStackTrace();
        }
        try{
            Thread.sleep(5000);
        }catch(Exception e){}
    } // EOM
}
