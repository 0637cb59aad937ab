package be.obvovik.jc.core;

import be.obvovik.rdbms.ExceptionRDBMS;
import be.obvovik.rdbms.RDBMSConnection;
import be.obvovik.tools.EncodeUtil;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * In this class, tools for writing to files streams and db of different db types are implemented.
 *
 */
public abstract class RecordWriter {


    public static final String VERSION = "1.0.012 (15/11/2001)";
    public static final String CDATA_BEGIN = "<![CDATA[";
    public static final String CDATA_END = "]]>";

    public static final String XML_START =  "<?xml version=\"1.0\" ?>";
    /**
     * Left open; the caller appends the encoding name and closes it with "\" ?>".
     */
    public static final String XML_START2 = "<?xml version=\"1.0\" encoding=\"";
    public static final String XML_END = "</xml>";
    /**
     * Uses single quotes, so the caller closes it with "'?>".
     */
    public static final String XSL_START = "<?xml-stylesheet type='text/xsl' href='";
    /**
     * Left open; the caller appends the DTD URL and closes it with "\">".
     */
    public static final String DTD_START = "<!DOCTYPE JCOEF SYSTEM \"";

    /** method that writes the record in the RecordType to the file
     *  @param p_mystream a seriable outputstream, or RandomAccessFile
     *  @param dbdf contains a full DbDef object
     *  @param recordtype contains all field mappings and the data present in the current input line
     *  @param logging Logging class, object to be used to write log messages
     */
   public static int writeRecordToFile(Object p_mystream, DbDef dbdf, DbDefRecordType recordtype, Logging logging) {
       return writeRecordToFile(p_mystream, dbdf, recordtype, logging, "");
   }

    /** method that writes the record in the RecordType to the file
     *  @param p_mystream a seriable outputstream, or RandomAccessFile
     *  @param dbdf contains a full DbDef object
     *  @param recordtype contains all field mappings and the data present in the current input line
     *  @param logging Logging class, object to be used to write log messages
     *  @param encoding encoding to be used when converting the record data to bytes
     */
    public static int writeRecordToFile(Object p_mystream, DbDef dbdf, DbDefRecordType recordtype,  Logging logging, String encoding) {
        // Returns 0 on success. Returns -99 for null arguments or an unsupported stream type, or
        // the JField conversion code when a default cannot be written. Returns -1410, -1412,
        // -1413, -1414, -1415 or -1422 for layout, encoding and IO failures. Definition types
        // other than fixed and delimited write nothing and return 0.
        int returnvalue = 0;
        int recordlength = 0;
        int tempi = 0;
        String temps = "";
        String tempfield = "";
        String tempreplace = "";
        String recordstring = "";
        String mypad = "";
        String rtype = "";
        byte[] roughdata = null;
        int fieldcount = 0;
        int resultcode = 0;
        JField tempjfield = null;
        DbDefConversionRules dbdefrules = null;

        if(p_mystream == null || dbdf == null || recordtype == null ) return -99;

        OutputStream ostream = null;
        RandomAccessFile raf = null;

        if(p_mystream instanceof java.io.RandomAccessFile) {
            raf = (RandomAccessFile) p_mystream;
        } else {
            if(p_mystream instanceof java.io.OutputStream) {
                ostream = (OutputStream) p_mystream;
            } else {
                return -99;
            }
        }

        dbdefrules = dbdf.getDbDefRules();

        fieldcount = recordtype.getFieldCount();

        // Unmapped fields get their default value with fresh conversion rules before any layout
        // work, so every field holds data. The first failure is logged and returned, and fields
        // defaulted before it keep their new values.
        if(dbdf.getType() == Constants.DBDEFTYPE_FIXEDLENGTH || dbdf.getType() == Constants.DBDEFTYPE_DELIMITED) { //fixed and delimited, the same code
           JField xxfield = null;
           for(int i = 1; i <= fieldcount; i++) {
               tempjfield = recordtype.get(i);
               if(tempjfield.iswritten == false) {
                   tempjfield.setFieldConversionRules(new FieldConversionRules());
                   xxfield = tempjfield.getDefaultField();
                   resultcode = tempjfield.WriteData(xxfield);
                   if(resultcode != 0) {
                       logging.Log(3,0, "JCCORE", 184, 200,513,"RecordWriter: write to file","Error writing default value to field (not mapped):JField conversion error:" + resultcode +  ",field:" + recordtype.getName() + "." + tempjfield.getName() + ",default value:" + xxfield.getInternalDataAsString(),null);
                       return resultcode;
                   }
               }
           }
        }

        if(dbdf.getType() == Constants.DBDEFTYPE_FIXEDLENGTH){ //dbdeffixed
           DbDefFixed dbdef = (DbDefFixed) dbdf;
           DbDefRecordTypeFixed myrecordtype = (DbDefRecordTypeFixed) recordtype;

           // Record length 80 with a 2-byte terminator gives an 82-byte buffer.
           roughdata = new byte[myrecordtype.getRecordLength() + dbdef.getRecordTerminatorLength()];

           recordlength = myrecordtype.getRecordLength();
           // Indexed 0-based, while fields are fetched 1-based.
           int[][] beginposendpos = new int[fieldcount][2];

           //test if no fields have length error, and thus raise error if we would write this
           returnvalue = checkFixedFieldLengths(myrecordtype);
           if(returnvalue != 0) return returnvalue;

           for(int i = 0; i < fieldcount; i++){
              tempjfield = myrecordtype.get(i+1); //get next field

              // Example: with record length 80, a field ending at 80 fits, and one ending at 81
              // returns -1415.
              if(tempjfield.getFieldEndPos() > recordlength) return -1415;

              // When overlapping is allowed, fields are copied in order below, so a later field
              // overwrites the bytes of an earlier one.
              if(dbdefrules.allow_writing_overlapping_fields == false) {

                 //store beginpos and endpos
                 beginposendpos[i][0] = tempjfield.getFieldStartPos();
                 beginposendpos[i][1] = tempjfield.getFieldEndPos();

                 //check for overlapping fields
                 tempi = checkOverlappingFields(beginposendpos, i, tempjfield.getFieldStartPos(), tempjfield.getFieldEndPos() );
                 if(tempi != 0)  return -1422;
              }
           }

           // The pad string is cut to exactly the record length. It fills every position no field
           // covers, and the terminator slot is left for later.
           mypad = dbdef.getPadString(myrecordtype.getRecordLength()).substring(0, myrecordtype.getRecordLength());

           try{
           System.arraycopy(mypad.getBytes(), 0, roughdata, 0, mypad.getBytes().length);
           }catch(java.lang.ArrayIndexOutOfBoundsException e) { return -1413; }

           int i = 0;
           while(i < fieldcount) {
               tempjfield = myrecordtype.get(i+1); //get next field
               tempfield = tempjfield.getRoughData();
               try {
                   // Field positions are 1-based, so start position 11 lands at byte offset 10.
                   // The copy uses the encoded byte length, which can differ from the field length
                   // checked earlier in characters.
                   System.arraycopy(EncodeUtil.getBytes(tempfield, encoding), 0, roughdata, tempjfield.getFieldStartPos()-1, EncodeUtil.getBytes(tempfield, encoding).length);
               }catch(java.lang.ArrayIndexOutOfBoundsException e) { return -1413;
               }catch(UnsupportedEncodingException e) { return -1413;}
               i++;
           }

           // The identifier is copied after the fields, so it overwrites any field bytes at its
           // position.
           if(myrecordtype.useRecordtypeIdentifier() == true) {
               rtype = myrecordtype.getGeneratedRecordTypeString();
               try {
                   System.arraycopy(EncodeUtil.getBytes(rtype, encoding), 0, roughdata, myrecordtype.getGeneratedRecordTypeStartPos()-1, rtype.length());
               }catch(java.lang.ArrayIndexOutOfBoundsException e) { return -1413;
               }catch(UnsupportedEncodingException e) { return -1413;}
           }

           // add recordterminator
           try {
               // The terminator is copied after all fields and the identifier, so it always
               // occupies the last bytes, even if encoded data spilled past the record length.
               System.arraycopy(dbdef.getRecordTerminator(), 0, roughdata, myrecordtype.getRecordLength(), dbdef.getRecordTerminatorLength());
           }catch(java.lang.ArrayIndexOutOfBoundsException e) { return -1413;}

           try {
               if(raf != null) {
                  raf.write(roughdata);
               } else {
                  ostream.write(roughdata);
               }
           }catch(IOException e){
               return -1414;
           }

        }else if(dbdf.getType() == Constants.DBDEFTYPE_DELIMITED){ //delimited

           DbDefDelimited dbdef = (DbDefDelimited) dbdf;
           DbDefRecordTypeDelimited myrecordtype = (DbDefRecordTypeDelimited) recordtype;
           //a record terminator is required for delimited records
           if(dbdef.getRecordTerminatorLength() < 1) { returnvalue = -1410; return returnvalue; }

           rtype = myrecordtype.getGeneratedRecordTypeString();
           // The field number is 1-based and is turned into the 0-based loop index. That field's
           // own data is replaced by the record type string.
           int rtypefieldID = myrecordtype.getGeneratedRecordTypeFieldNumber() -1;

           returnvalue = checkDelimitedRecord(myrecordtype);
           if(returnvalue != 0) return returnvalue;

           // Each field separator inside data is prefixed with the release character; with ";" and
           // "?", "a;b" becomes "a?;b".
           tempreplace = dbdef.getReleaseCharacter() + dbdef.getFieldSeperator();

           for(int i = 0; i < fieldcount; i++){
               if(myrecordtype.useRecordtypeIdentifier() && i == rtypefieldID) {
                   temps = StringTools.StringReplace(rtype,dbdef.getFieldSeperator(),tempreplace);
               } else {
                   temps = StringTools.StringReplace(myrecordtype.get(i+1).getRoughData(),dbdef.getFieldSeperator(),tempreplace);
               }
               //append replaced string to the record
               recordstring += temps;
               //append seperator, only if not last field
               if(i < (fieldcount - 1)) {
                  recordstring += dbdef.getFieldSeperator();
               }
           }

           //trim records before write
           recordstring = recordstring.trim();
           tempi = recordstring.length();
           // Sized from the character count; the byte check below keeps this consistent.
           roughdata = new byte[tempi + dbdef.getRecordTerminatorLength()];
           byte[] tempbytes;
           try{
               tempbytes = EncodeUtil.getBytes(recordstring, encoding);
           }catch (UnsupportedEncodingException e) {
               return -1413;
           }
           // Every character must encode to exactly one byte, because the buffer is sized from the
           // character count; "é" in UTF-8 gives 2 bytes for 1 character and the record is
           // rejected with -1413.
           if(tempbytes.length != recordstring.length()) return -1413;

           try {
               System.arraycopy(tempbytes, 0, roughdata, 0, tempbytes.length);
               System.arraycopy(dbdef.getRecordTerminator(), 0, roughdata, tempbytes.length, dbdef.getRecordTerminatorLength());
           }catch(java.lang.ArrayIndexOutOfBoundsException e) { return -1413;}

           try {
               if(raf != null) {
                  raf.write(roughdata);
               } else {
                  ostream.write(roughdata);
               }
           }catch(IOException e) {
               return -1414;
           }

           //store the new recordstring
           myrecordtype.setRecordString(recordstring);
       }

        return returnvalue;
    }

    /** method that writes the record in the RecordType to a buffered writer
     * @param xmlbufferwriter the bufferedwriter that will be used for writing
     * @param xmldbdef contains the dbdef_xml object
     * @param xmlmap mapping object for xml data
     * @param recordtype contains all field mappings and the data present in the current input line
     * @param logging Logging class, object to be used to write log messages
     * @param recordcount number of the current record, passed to the xml dom
     * @param originaldbdef reference to the originaldbdef
     */
    public static int writeXmlRecord(BufferedWriter xmlbufferwriter, DbDefXml xmldbdef, XmlMappingSet xmlmap, DbDefRecordType recordtype, Logging logging, int recordcount, DbDef originaldbdef) {
        // Returns -99 for null arguments, -98 on IO failure, or the JField conversion code of the
        // first default that cannot be written.
        int resultcode = 0;
        if(xmlbufferwriter == null || xmldbdef == null || xmlmap == null || recordtype == null ) return -99;
        int fieldcount = recordtype.getFieldCount();
        JField xxfield = null;
        JField tempjfield = null;
        String recordstring = "";
        String tempss = "";
        String tagname = "";
        // Converted with the platform default charset.
        String terminator = new String(xmldbdef.getRecordTerminator());
        try {
            // The original definition is attached only when none is set, so the first call decides
            // it for later records.
            if(xmldbdef.xmldom.getDbDef() == null) xmldbdef.xmldom.setDbDef(originaldbdef); //attach the original dbdef to the xml dom when missing
            // The DOM receives the record before unmapped fields get their defaults below.
            xmldbdef.xmldom.handleXmlRecord(recordtype, recordcount);
        }catch(IOException e) {
              resultcode = -98;
              logging.Log(3,0,"JCCORE", 184, 1,514,"RecordWriter: write XML record","Error IO xmlrecord:" + e.getMessage(),e);
              return resultcode;
        }
        for(int i = 1; i <= fieldcount; i++) {
            tempjfield = recordtype.get(i);
            if(tempjfield.iswritten == false) {
              tempjfield.setFieldConversionRules(new FieldConversionRules());
              xxfield = tempjfield.getDefaultField();
              resultcode = tempjfield.WriteData(xxfield);
              // On failure the DOM has already handled this record, but nothing is written to the
              // buffer.
              if(resultcode != 0) {
                  logging.Log(3,0,"JCCORE", 184, 200,514,"RecordWriter: write XML record","Error xml mirror writing default value to field (not mapped):JField conversion error:" + resultcode +  ",field:" + recordtype.getName() + "." + tempjfield.getName() + ",default value:" + xxfield.getInternalDataAsString(),null);
                  return resultcode;
              }
            }
            tagname = tempjfield.getName();
            // A non-blank prefix replaces the field name as the element tag.
            if(tempjfield.getFieldPrefix() != null && tempjfield.getFieldPrefix().trim().length() > 0) {
                tagname = tempjfield.getFieldPrefix();
            }
            tempss = tempjfield.getInternalDataInputFieldAsString();
            // An empty value produces a self-closing element, with no CDATA and no escaping.
            if(tempss.equals("")) { //provide an empty element whitout data
                tempss = "<" + tagname + "/>";
            } else { //provide element with data
                if(xmlmap.getMarkFieldValueAsCdata()) {
                    tempss = encodeCData(tempss);
                } else {
                    tempss = EDIContentValidate.escapeXml(tempss);
                }
                tempss = "<" + tagname + ">" + tempss + "</" + tagname + ">";
            }
            tempss += terminator;
            recordstring += tempss;
        }
        tagname = recordtype.getName();
        if(recordtype.getRecordPrefix() != null && recordtype.getRecordPrefix().trim().length() > 0) {
            tagname = recordtype.getRecordPrefix();
        }
        try {
            xmlbufferwriter.write(recordstring);
            // Flushes per record only when the mapping asks for it; otherwise the writer buffers.
            if(xmlmap.getFlushEveryRecord()) xmlbufferwriter.flush();
        }catch(IOException e) {
              logging.Log(3,0,"JCCORE", 184, 1,514,"RecordWriter: write XML record","ERROR IO: Exception caught while writing to xml buffer:" + e.getMessage(),e);
              resultcode = -98;
        }
        return resultcode;
    }

    /** method that writes the footer to a buffered writer. This method will finish the xml tags
     * @param xmlbufferwriter the bufferedwriter that will be used for writing
     * @param xmldbdef contains the dbdef_xml object
     * @param xmlmap mapping object for xml data
     * @param logging Logging class, object to be used to write log messages
     */
    public static int writeXmlFooter(BufferedWriter xmlbufferwriter, DbDefXml xmldbdef, XmlMappingSet xmlmap, Logging logging) {
        int resultcode = 0;
        if(xmlbufferwriter == null || xmldbdef == null || xmlmap == null ) return -99;
        String temps = "";
        String terminator = new String(xmldbdef.getRecordTerminator());
        String dtd_rootelement = xmlmap.getRootElementName();

        try {
          // The DOM is flushed first. If that fails, the root end tag is not written.
          xmldbdef.xmldom.flush();
        }catch(IOException e) {
              resultcode = -98;
              logging.Log(3,0,"JCCORE", 184, 1,515,"RecordWriter: write XML footer","Error IO xmlfooter:" + e.getMessage(),e);
              return resultcode;
        }
        //end the root element
        if(dtd_rootelement == null || dtd_rootelement.trim().length() < 1) dtd_rootelement = "JCDOCUMENT";
        temps += "</" + dtd_rootelement + ">" + terminator;

        try {
            xmlbufferwriter.write(temps);
            // Always flushed, since this ends the document.
            xmlbufferwriter.flush();
        }catch(IOException e) {
              logging.Log(3,0,"JCCORE", 184, 1,515,"RecordWriter: write XML footer","ERROR IO: Exception caught while writing to xml buffer:" + e.getMessage(),e);
              resultcode = -98;
        }
        return resultcode;
    }

    /** method that writes an xml header to a buffered writer. This method will handle preamble etc
     * @param xmlbufferwriter the bufferedwriter that will be used for writing
     * @param xmldbdef contains the dbdef_xml object
     * @param xmlmap mapping object for xml data
     * @param auditrecord Auditrecord model object, needed to produce the correct xml header tag
     * @param logging Logging class, object to be used to write log messages
     */
    public static int writeXmlHeader(BufferedWriter xmlbufferwriter, DbDefXml xmldbdef, XmlMappingSet xmlmap, AuditRecord auditrecord, Logging logging) {
        int resultcode = 0;
        // An audit record is required because its values form the header.
        if(xmlbufferwriter == null || xmldbdef == null || xmlmap == null || auditrecord == null) return -99;
        String temps = "";
        String terminator = new String(xmldbdef.getRecordTerminator());
        String dtd_url = xmlmap.getUrlDtd();
        String dtd_rootelement = xmlmap.getRootElementName();
        String xsl_url = xmlmap.getUrlStyleSheet();
        String encoding = xmlmap.getXmlEncoding();
        // Concatenating with "" turns a null getter result into the text "null" rather than an
        // empty value.
        Hashtable auditprops = new Hashtable(30);

        auditprops.put("auditno",""+auditrecord.getAuditno());
        auditprops.put("sender",""+auditrecord.getSender());
        auditprops.put("receiver",""+auditrecord.getReceiver());
        auditprops.put("intchgtype",""+auditrecord.getIntchgtype());
        auditprops.put("network",""+auditrecord.getNetwork());
        // Always "NEW" here; the record's own status goes under "jcstatus".
        auditprops.put("status","NEW");
        auditprops.put("jcstatus",""+auditrecord.getStatus());
        auditprops.put("contenttype",""+auditrecord.getContenttype());
        auditprops.put("creationdate",""+auditrecord.getCreationdate());
        auditprops.put("edireference",""+auditrecord.getEdireference());
        auditprops.put("customkeyvalue1",""+auditrecord.getCustomkeyvalue1());
        auditprops.put("customkeyvalue2",""+auditrecord.getCustomkeyvalue2());
        auditprops.put("customkeyvalue3",""+auditrecord.getCustomkeyvalue3());
        auditprops.put("customkeyvalue4",""+auditrecord.getCustomkeyvalue4());
        auditprops.put("customref1",""+auditrecord.getCustomreference1());
        auditprops.put("customref2",""+auditrecord.getCustomreference2());
        auditprops.put("modificationdate",""+auditrecord.getModificationdate());
        auditprops.put("constransdate",""+auditrecord.getConstransdate());
        auditprops.put("importexportdate",""+auditrecord.getImportexportdate());
        auditprops.put("customdate",""+auditrecord.getCustomdate());
        auditprops.put("businessprocesseddate",""+auditrecord.getBusinessprocesseddate());
        auditprops.put("tpreceiveddate",""+auditrecord.getTpreceiveddate());
        auditprops.put("tpprocesseddate",""+auditrecord.getTpprocesseddate());
        auditprops.put("tpreference1",""+auditrecord.getTpreference1());
        auditprops.put("tpreference2",""+auditrecord.getTpreference2());
        auditprops.put("tpreference3",""+auditrecord.getTpreference3());
        auditprops.put("businessreference1",""+auditrecord.getBusinessreference1());
        auditprops.put("businessreference2",""+auditrecord.getBusinessreference2());
        auditprops.put("businessreference3",""+auditrecord.getBusinessreference3());

        String key = "";
        String value = "";

        // substitute keywords in xsl url here
        if(xsl_url != null && xsl_url.trim().length() > 0) {
            // Keywords are offered under both the "auditrecord." and "audit." prefixes. Only the
            // stylesheet URL is substituted, not the DTD URL.
            Hashtable newh = new Hashtable(30);

            Enumeration e = auditprops.keys();
            while(e.hasMoreElements()) {
               key = (String) e.nextElement();
               value = (String) auditprops.get(key);
               newh.put("auditrecord." + key,value);
               newh.put("audit." + key,value);
            }
            xsl_url = StringTools.substituteKeywords(xsl_url, 0, newh);
        }

        if(dtd_rootelement == null || dtd_rootelement.trim().length() < 1) dtd_rootelement = "JCDOCUMENT";
          //Always write docheader
        if(encoding != null && encoding.trim().length() >= 1) {
            temps = XML_START2 + encoding + "\" ?>" + terminator;
        } else {
            temps = XML_START + terminator;
        }
          if(dtd_url != null && dtd_url.trim().length() > 0) temps += DTD_START + dtd_url + "\">" + terminator; //add DTD line
          if(xsl_url != null && xsl_url.trim().length() > 0) temps += XSL_START + xsl_url + "'?>" + terminator; // add xsl line
          // Opened here and closed only by writeXmlFooter.
          temps += "<" + dtd_rootelement + ">" + terminator; //add xml entry tag
          temps += "<AUDITRECORD>" + terminator; //add auditrecord tag

          // Hashtable enumeration order is not insertion order, so the order of the AUDITRECORD
          // child elements is not fixed.
          Enumeration e = auditprops.keys();
          while(e.hasMoreElements()) {
             key = (String)e.nextElement();
             value = (String) auditprops.get(key);
             if(xmlmap.getMarkFieldValueAsCdata()) {
                 value = encodeCData(value);
             } else {
                 value = EDIContentValidate.escapeXml(value);
             }
             // The property key is used directly as the element name.
             temps += "<" + key + ">" + value + "</" + key + ">" + terminator;
          }
          temps += "</AUDITRECORD>" + terminator;
          try {
             xmlbufferwriter.write(temps);
             if(xmlmap.getFlushEveryRecord()) xmlbufferwriter.flush();
          }catch(IOException e1) {
              logging.Log(3,0,"JCCORE", 184, 1,516,"RecordWriter: write XML header","ERROR IO: Exception caught while writing to xml buffer:" + e1.getMessage(),e1);
              resultcode = -98;
          }
        return resultcode;
    }

    /**
     * Returns -1412 when a field's data length in characters differs from its declared length, or
     * when the declared length is below 1.
     */
    private static int checkFixedFieldLengths(DbDefRecordType myrecordtype) {
        int returnvalue = 0;
        int fieldcount = myrecordtype.getFieldCount();
        JField tempfield = null;

        if(myrecordtype == null) return -99;
        for(int i = 0; i < fieldcount; i++){
           tempfield = myrecordtype.get(i+1); //get next field
           if( tempfield.getRoughData().length() != tempfield.getFieldLength()) return -1412;
           if( tempfield.getFieldLength() < 1) return -1412;
        }
        return returnvalue;
    }

    /**
     * Returns -99 when any field position 1..count holds no field.
     */
    private static int checkDelimitedRecord(DbDefRecordType myrecordtype){
        int returnvalue = 0;
        int fieldcount = myrecordtype.getFieldCount();
        if(myrecordtype == null) return -99;

        for(int i = 0; i < fieldcount; i++){
            if(myrecordtype.get(i+1) == null) return -99;
        }
        return returnvalue;
    }

    private static int checkDBRecord(DbDefRecordType myrecordtype) {
        int returnvalue = 0;
        int fieldcount = myrecordtype.getFieldCount();
        JField tempfield = null;

        if(myrecordtype == null) return -99;

        for(int i = 0; i < fieldcount; i++) {
            tempfield = myrecordtype.get(i+1);
            if(tempfield == null) return -99;
            if(tempfield.dbFieldMayhaveNullValue() == false && tempfield.internalvalueisnull == true) return -1418;
        }
        return returnvalue;
    }

    /**
     * Compares against the first "fieldcount" stored ranges only. Returns -1422 on the first
     * overlap.
     */
    private static int checkOverlappingFields(int[][] beginposendpos, int fieldcount, int newfieldbeginpos, int newfieldendpos){
        int returnvalue = 0;

        if(beginposendpos == null) return -99;

        for(int i = 0; i < fieldcount; i++){
            if(newfieldbeginpos <= beginposendpos[i][1] && newfieldendpos >= beginposendpos[i][0]) return -1422;
        }
        return returnvalue;
    }

    /** method that writes the record in the RecordType to the RDBMS.<br>
     * The statement is created on first use and stored in the record type.
     * <br>
     * There are several ways to handle database:<br>
     *<ul>
     * <li>no insert query, prepared statements: the field values are passed as parameters of the prepared insert statement</li>
     * <li>no insert query, no prepared statements: an insert query is generated from the field values</li>
     * <li>callable insert query: the field values are passed as parameters of the callable statement</li>
     * <li>other insert query: the split query is filled with the field values and executed</li>
     * </ul>
     *
     *  @param rdbmsconn existing rdbmsconnection object on which to execute the query
     *  @param dbdef contains a full DbDef object
     *  @param myrecordtype contains all field mappings and the data present in the current input line
     *  @param usenullasdefault if true, the fields which are not in the default query statement (jfield records == default query translation records),
     *                          that do not have data, should get null in the query
     *  @param logging Logging class, object to be used to write log messages
     */
    public static int writeRecordToDB(RDBMSConnection rdbmsconn, DbDefDatabase dbdef, DbDefRecordTypeDatabase myrecordtype, boolean usenullasdefault, Logging logging) {
        // Returns 0, or -1503 when creating or executing the statement fails. The driver error
        // code is only logged. The statement is cached on the record type, so its kind is fixed by
        // the first call.
        int returnvalue = 0;
        String temps = "";
        int fieldcount = myrecordtype.getFieldCount();
        JField tempfield = null;
        String s = "";
        Object obj = null;
        Object[] params = null;

        if(returnvalue != 0) return returnvalue;

       // Created only once per record type; later calls reuse it.
       if(myrecordtype.statement == null) {
        try {
             if(myrecordtype.getInsertQuery().trim().length() == 0) {
                 if(dbdef.usePreparedStatements()) {
                     temps = myrecordtype.getPreparedStatementInsert();
                     myrecordtype.statement = rdbmsconn.createPreparedStatement(temps);
                 } else {
                     // Created empty; the SQL text is set for each record below.
                     myrecordtype.statement = rdbmsconn.createQuery("");//autogenerated insert query
                 }
             } else {
                if(myrecordtype.insertIsCallable()) {
                    temps = myrecordtype.setCallableStatement(myrecordtype.getInsertQuery());
                    myrecordtype.statement = rdbmsconn.createCallableStatement(temps);
                } else {
                    // The query is split once at creation; each record is filled into that split
                    // form below.
                    myrecordtype.splitQuery(myrecordtype.getInsertQuery());
                    myrecordtype.statement = rdbmsconn.createQuery("");//normal query and references
                }
             }
        }catch(ExceptionRDBMS e){
            int tempi = e.getErrorCode();
            returnvalue = -1503;
            logging.Log(3,0, "JCCORE", 184, 400,517,"RecordWriter: write to DB","ERROR creating statement on RDBMS server:"+tempi+":"+e.getMessage(),e);
            return returnvalue;
        }
            logging.Log(7,0, "JCCORE", 0,0,517,"RecordWriter: write to DB","statement on RDBMS server created ok:" + temps,null );
       }
        try {
            if(myrecordtype.getInsertQuery().trim().length() == 0) {
                if(dbdef.usePreparedStatements()) {
                    logging.Log(7,0, "JCCORE", 0,0,517,"RecordWriter: write to DB","launching prepared statement on RDBMS server",null );
                    obj = null;
                    fieldcount = myrecordtype.getFieldCount();
                    // Parameter i-1 holds field i. A position with no field gets null, and an
                    // unwritten field gets its default value.
                    params = new Object[fieldcount];

                    for(int i = 1; i <= fieldcount; i++) {
                        tempfield = myrecordtype.get(i);
                        if(tempfield == null) { //if dbfield is not present add a null object; the dbfield can be mapped whitout workfield
                            params[i - 1] = null;
                        } else {
                            if(tempfield.iswritten == true) {
                                obj = tempfield.getInternalDataAsObject(dbdef.getDbQuote(), dbdef.getDbQuoteReplaceBy());
                                params[i-1] = obj;
                            } else {
                                params[i-1] = tempfield.getDefaultValue();
                            }
                        }
                    }
                    myrecordtype.statement.setObjects(params);
                    myrecordtype.statement.exePreparedUpdate();
                } else {
                    temps = myrecordtype.getQueryInsert(dbdef.getDbQuote(), dbdef.getDbQuoteReplaceBy(), usenullasdefault);
                    logging.Log(7,0, "JCCORE", 0,0,517,"RecordWriter: write to DB","launching autogenerated query statement on RDBMS server:" + temps,null );
                    myrecordtype.statement.setSQLCommand(temps);
                    myrecordtype.statement.exeUpdate();
                }
            } else {
                if(myrecordtype.insertIsCallable()) { //use callable object
                    logging.Log(7,0, "JCCORE", 0,0,517,"RecordWriter: write to DB","launching callable statement on RDBMS server",null );
                    params = null; //objects from real fields
                    Object[] objs = myrecordtype.getCallableStatementObjects(dbdef.getDbQuote(), dbdef.getDbQuoteReplaceBy(), usenullasdefault);
                    // The array is one longer than the values, and slot 0 stays null; 3 values
                    // give [null, a, b, c]. When no objects are returned, params stays null and is
                    // passed as is.
                    if(objs != null) params = new Object[objs.length + 1]; //the first parameter slot is left empty
                    for(int u = 1; params != null && u < params.length; u++) {
                        params[u] = objs[u - 1];
                    }
                    myrecordtype.statement.setObjects(params);
                    myrecordtype.statement.exeCallable();
                } else { //use normal hand made query with or without placeholders
                    temps = myrecordtype.getSplittedQueryResult(dbdef.getDbQuote(), dbdef.getDbQuoteReplaceBy());
                    logging.Log(7,0, "JCCORE", 0,0,517,"RecordWriter: write to DB","launching manual query on RDBMS server:" + temps,null );
                    myrecordtype.statement.setSQLCommand(temps);
                    myrecordtype.statement.exeUpdate();
                }
            }
        }catch(ExceptionRDBMS e){
            int tempi = e.getErrorCode();
            returnvalue = -1503;
            logging.Log(3,0, "JCCORE", 184, 400,517,"RecordWriter: write to DB","ERROR executing statement on RDBMS server:"+tempi+":"+e.getMessage(),e);
            return returnvalue;
        }
        logging.Log(7,0, "JCCORE", 0,0,517,"RecordWriter: write to DB","execute  statement on RDBMS server ok",null );
        return returnvalue;
    }

    /** encode xml element data as a CDATA section */
    public static final String encodeCData(String p_data) {
        // Wraps the data as given, with no escaping.
        String returnvalue = "";
        returnvalue = CDATA_BEGIN + p_data + CDATA_END;
        return returnvalue;
    }

    public String getVersion() {
        return VERSION;
    }
}
