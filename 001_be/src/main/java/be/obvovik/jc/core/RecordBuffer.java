package be.obvovik.jc.core;

import be.obvovik.rdbms.ExceptionRDBMS;
import be.obvovik.rdbms.RDBMS;
import be.obvovik.rdbms.RDBMSConnection;
import be.obvovik.rdbms.RDBMSProperties;
import be.obvovik.tools.Logging;

import java.io.RandomAccessFile;
import java.util.Vector;

/**
 *  The RecordBuffer class is used by a plugin to populate an entire record:
 *  record(s) are kept in a buffer and are written down to the
 *  output file when a plugin gives a signal to do so.
 */

public class RecordBuffer {

  /** version of RecordBuffer */
  public static final String VERSION = "1.0.008 (15/11/2001)";


  /**
   * Records are kept in arrival order; the flush writes and removes them oldest first, so index 1
   * is always the next record to go out.
   */
  private Vector           buffer             = new Vector();
  private Logging          logging            = null;
  private int              recordswritten     = 0;
  private int              rootfieldmapcounter = 0;

  /**
   * Only types 1 and 2 (file output) and 5 (database output) are written by the flush; write()
   * overwrites this from the dbdef on every call.
   */
  private int              dbdeftype = Constants.DBDEFTYPE_FIXEDLENGTH;

  public int getRecordsInBuffer() {
      return buffer.size();
  }

  public DbDefRecordType getCurrentRecordType() {
     // Returns the newest record type in the buffer, or null when the buffer is empty.
     if (buffer.size() < 1) return null;
     return getRecordTypeFromBuffer(buffer.size());
  }

  public int getRecordsWritten() {
      return recordswritten;
  }


  private RDBMSProperties   rdbmsprops = null;
  private RDBMSConnection   rdbmsconn  = null;

  private int               fieldswritten = 0;
  private AuditRecord       auditrec = null;

  /**
   * Returns 0 on success or -1501 when the connection cannot be opened; the connection is kept in
   * rdbmsconn for the later writes, commit, rollback and disconnect.
   */
  private int connectRDBMS(DbDefDatabase dbdefdb, Logging logging) {

    int    returnvalue=0;
    String productname="";
    String productversion="";
    String driverversion="";
    String fullurl = "";

    rdbmsprops = new RDBMSProperties();
    rdbmsprops.setUsername(dbdefdb.getUserName());
    rdbmsprops.setPassword(dbdefdb.getPassword());
    rdbmsprops.setProtocol(dbdefdb.getProtocol());
    rdbmsprops.setSocket(dbdefdb.getSocket());
    rdbmsprops.setURLSuffix(dbdefdb.getUrlSuffix());
    rdbmsprops.setDriverName(dbdefdb.getDriverName());
    rdbmsprops.setODBCBridge(dbdefdb.useOdbcBridge());

    fullurl = dbdefdb.getProtocol() + dbdefdb.getSocket() + dbdefdb.getUrlSuffix();

    logging.Log(7, 0, "JCCORE", 0, 0, 502, "RecordBuffer: connect RDBMS", "dbdef:"+dbdefdb.getName()+" ,connecting to RDBMS server with URL=" + fullurl + " ...",null);
    try {
        rdbmsconn = RDBMS.connectToServer(rdbmsprops);
        // Transaction mode is the inverse of the dbdef autocommit flag, so commit and rollback
        // only have effect when autocommit is off.
        rdbmsconn.setTransaction(!dbdefdb.getAutoCommit()); // true when no autocommit
        productname = rdbmsconn.getDatabaseProductName();
        productversion = rdbmsconn.getDatabaseProductVersion();
        driverversion = rdbmsconn.getDriverVersion();
    } catch (ExceptionRDBMS e) {
        final int  tempi  = e.getErrorCode();
        returnvalue = -1501;
        logging.Log(3, 0, "JCCORE", 184, 400, 502, "RecordBuffer: connect RDBMS", "ERROR connecting to RDBMS server  :"+tempi+":"+e.getMessage(),e);
        return returnvalue;
    }
    logging.Log(7, 0, "JCCORE", 0, 0, 502, "RecordBuffer: connect RDBMS", "...connect ok to server:"+productname+" "+productversion+" Driver: "+driverversion,null);

    return returnvalue;
  }

  public int disconnectRDBMS(Logging logging) {

    int    returnvalue=0;

    // Returns 0 without logging when no connection was ever opened, so the caller may call this
    // for any output type.
    if (rdbmsconn==null) return 0; // no connection open

    logging.Log(7, 0, "JCCORE", 0, 0, 503, "RecordBuffer: disconnect RDBMS", "disconnecting...",null);
    try {
        rdbmsconn.closeConnection();
    } catch (ExceptionRDBMS e) {
        final int  tempi  = e.getErrorCode();
        returnvalue = -1502;
        logging.Log(3, 0, "JCCORE", 184, 400, 503, "RecordBuffer: disconnect RDBMS", "ERROR disconnecting:"+tempi+":"+e.getMessage(),e);
        return returnvalue;
    }
    logging.Log(7, 0, "JCCORE", 0, 0, 503, "RecordBuffer: disconnect RDBMS", "...disconnect OK",null);

    return returnvalue;
  }

  public int commitRDBMS(Logging logging) {

    int    returnvalue=0;

    if (rdbmsconn==null) return 0; // no connection open

    logging.Log(7, 0, "JCCORE", 0, 0, 504, "RecordBuffer: commit RDBMS", "committing transaction...",null);
    try {
        rdbmsconn.commitTransaction();
    } catch (ExceptionRDBMS e) {
        final int  tempi  = e.getErrorCode();
        returnvalue = -1505;
        logging.Log(3, 0, "JCCORE", 184, 401, 504, "RecordBuffer: commit RDBMS", "ERROR committing:"+tempi+":"+e.getMessage(),e);
        return returnvalue;
    }
    logging.Log(7, 0, "JCCORE", 0, 0, 504, "RecordBuffer: commit RDBMS", "...commit ok",null);

    return returnvalue;
  }

  public int rollbackRDBMS(Logging logging) {

    int    returnvalue=0;

    if (rdbmsconn==null) return 0; // no connection open

    logging.Log(7, 0, "JCCORE", 0, 0, 505, "RecordBuffer: rollback RDBMS", "rollback transaction...",null);
    try {
        rdbmsconn.rollbackTransaction();
    } catch (ExceptionRDBMS e) {
        final int  tempi  = e.getErrorCode();
        returnvalue = -1504;
        logging.Log(3, 0, "JCCORE", 184, 402, 505, "RecordBuffer: rollback RDBMS","ERROR rollback:"+tempi+":" + e.getMessage(),e);
        return returnvalue;
    }
    logging.Log(7, 0, "JCCORE", 0, 0, 505, "RecordBuffer: rollback RDBMS", "...rollback ok",null);

    return returnvalue;
  }


  /**
   * Writes every buffered record oldest first and empties the buffer; it stops at the first error
   * and returns its code.
   */
  public int flushCompleteBuffer(RandomAccessFile randomaccessfile, DbDef dbdef, Logging log, AbstractMappingSet linkedmappingset, DbDef linkeddbdef) {
        int returnvalue = 0;
        int wrecords = 0;
        DbDefRecordType temprecord = null;

        boolean usenullasdefault = dbdef.getDbDefRules().usenullasdefault;

        // The XML header with the audit record goes out only once, before the first record ever
        // written by this buffer, and only if there is something to write.
        if (recordswritten==0) { // first write to output > write audit information if appropriate
            if ((linkedmappingset != null)
               &&(linkeddbdef != null)
               &&(getRecordsInBuffer() > 0)
               &&(linkeddbdef instanceof DbDefXml)
               &&(linkedmappingset instanceof XmlMappingSet)
               &&(linkeddbdef.xmlbufferwriter != null)) {

                DbDefXml xmldbdef = (DbDefXml) linkeddbdef;
                XmlMappingSet xmlmap = (XmlMappingSet) linkedmappingset;
                log.Log(7, 0, "JCCORE", 0, 0, 506, "RecordBuffer: flush buffer", "Writing xml mirror map AUDIT record",null);
                RecordWriter.writeXmlHeader(xmldbdef.xmlbufferwriter, xmldbdef, xmlmap, auditrec, logging);
            }
        }

        while (getRecordsInBuffer() > 0) {

          temprecord = getRecordTypeFromBuffer(1);

          // Type 5 casts dbdef and the record to their database classes, so this branch must only
          // see database definitions.
          if ((dbdeftype == Constants.DBDEFTYPE_FIXEDLENGTH)||(dbdeftype == Constants.DBDEFTYPE_DELIMITED)) {
            returnvalue = RecordWriter.writeRecordToFile( randomaccessfile, dbdef, temprecord, log);
          }
          if (dbdeftype == Constants.DBDEFTYPE_DB) {
            returnvalue = RecordWriter.writeRecordToDB(rdbmsconn, (DbDefDatabase) dbdef, (DbDefRecordTypeDatabase) temprecord, usenullasdefault, logging);
          }

          // write SAX document data for internal processing too ?
          if ((linkedmappingset != null)
              &&(linkeddbdef != null)
              &&(linkeddbdef instanceof DbDefXml)
              &&(linkedmappingset instanceof XmlMappingSet)
              &&(linkeddbdef.xmlbufferwriter != null)) {

              DbDefXml xmldbdef = (DbDefXml) linkeddbdef;
              XmlMappingSet xmlmap = (XmlMappingSet) linkedmappingset;
              // The XML mirror result is only kept when the file or database write succeeded, so an
              // error from the main write takes precedence.
              int xmlreturnvalue = RecordWriter.writeXmlRecord(linkeddbdef.xmlbufferwriter, xmldbdef, xmlmap, temprecord, log,recordswritten, dbdef);
              if (returnvalue == 0) returnvalue = xmlreturnvalue;
          }

          // The record is removed and counted even when its write failed, so a failed record is
          // not retried by the next flush.
          removeFromBuffer(1);
          recordswritten++;
          if (returnvalue!=0) {
            log.Log(3, 0, "JCCORE", 184, 1, 506, "RecordBuffer: flush buffer"," ERROR: error while writing record to outputfile ! , ",null);
            return returnvalue;
          }
          wrecords++;
        }

        log.Log(7, 0, "JCCORE", 0, 0, 506, "RecordBuffer: flush buffer", "flushing records for dbdef:"+dbdef.getName()+" : #"+wrecords+" records.",null);

        return returnvalue;
  }

  /**
   *  Write field into a record.
   *  The field is converted with the conversion rules of the dbdef passed
   *  as a parameter. When the field was already written, the buffer is
   *  flushed first.
   *  @param tabname Name of the record type a field is located in.
   *  @param fldname Name of the field that is being written.
   *  @param overwritefield
   *  @param fieldtomapfrom The input data for the target field, can be any fieldtype.
   *  @param log Reference to the logging object that is used when errors should be logged.
   *  @param randomaccessfile Reference to the randomaccess file object if output file is in flat
   *    or collumn format. Don't use for database formats.
   *  @param dbdef Reference to the dbdef object that defines the
   *    output file.
   *  @return Returns 0 or an error code.
   */
   public int write(String tabname, String fldname, boolean overwritefield, JField fieldtomapfrom, Logging log, int flushtype, RandomAccessFile randomaccessfile, DbDef dbdef,  AbstractMappingSet linkedmappingset, DbDef linkeddbdef) {

        int returnvalue = 0;
        int tempi=-1;
        int testi =0;
        JField    fieldtomapto=null;
        String tablename = tabname.trim().toLowerCase();
        String fieldname = fldname.trim().toLowerCase();
        DbDefRecordType myrecordtype;

        fieldswritten++;
        // The type is taken from the latest dbdef, and the flush uses this value instead of
        // reading the dbdef again.
        dbdeftype = dbdef.getType();

        log.Log(7, 0, "JCCORE", 0, 0, 507, "RecordBuffer: write"," Writing field:"+dbdef.getName()+"."+tablename+"."+fieldname+":"+fieldtomapfrom.getInternalDataAsString(),null);


        // The database connection is opened lazily on the very first field written, never again on
        // later fields.
        if ((fieldswritten==1)&&(dbdeftype == Constants.DBDEFTYPE_DB)) {
            // open connection to RDBMS
            final DbDefDatabase  dbdefdb = (DbDefDatabase) dbdef;
            // The connection is opened with the logging given to the constructor, not with the log
            // parameter of this call.
            returnvalue = connectRDBMS(dbdefdb,logging);
            if (returnvalue != 0) return returnvalue;
        }

        // ------------------------------------------------------------
        // Count consecutive writes to the root record type
        // ------------------------------------------------------------
         if (dbdef.isRootRecordType(tablename)) {
             rootfieldmapcounter++;
            } else {
                // another fieldmap type than root encountered:
                rootfieldmapcounter = 0;
            }

        // ------------------------------------------------------------
        // Check if we have a record available
        // ------------------------------------------------------------
            myrecordtype = getCurrentRecordType();
            // An empty buffer always starts a new record of the requested type; an unknown type
            // returns -666.
            if ((getRecordsInBuffer()==0)||(myrecordtype==null)) {
            // this has to be a new one as zero records in buffer
                myrecordtype = dbdef.get(tablename);
                if (myrecordtype !=null) {
                    addToBuffer(myrecordtype);
                } else {
                    returnvalue = -666;
                    log.Log(3, 0, "JCCORE", 184, 203, 507, "RecordBuffer: write"," ERROR: could not find recordtype defined in mapping:"+tablename+","+fieldname,null);
                    return returnvalue;
                }

            } else {
            // check record types of buffer and current record

                if (tablename.equals(myrecordtype.getName().toLowerCase())==false) {
                    // tempi stays -1 when the type matches the newest record or was just added,
                    // and is the 0-based position when an older buffered record of that type is
                    // reused.
                    tempi = recordTypeInBuffer(tablename);
                    if (tempi == -1) {
                        // not in buffer: need get next recordtype
                        myrecordtype = dbdef.get(tablename);
                        if (myrecordtype !=null) {
                            addToBuffer(myrecordtype);
                        } else {
                            returnvalue = -666;
                            log.Log(3, 0, "JCCORE", 184, 203, 507, "RecordBuffer: write"," ERROR: could not find recordtype defined in mapping:"+tablename+","+fieldname,null);
                            return returnvalue;
                        }

                    } else {
                        // is in the buffer > next record != current > retrieve
                        myrecordtype = getRecordTypeFromBuffer(tempi+1);
                    }
                }
            }

        // ------------------------------------------------------------
        // flush buffer before continue when the field was already written
        // ------------------------------------------------------------

        if (tempi >= 0) {
          testi = fieldAlreadyWritten(tablename,fieldname);
          if (testi == 1) {
            // field already written
            // > flush buffer now
             returnvalue = flushCompleteBuffer(randomaccessfile, dbdef, log,linkedmappingset, linkeddbdef);
             if (returnvalue != 0) return returnvalue;
             addToBuffer(myrecordtype);
          }
          if (testi == -1) {
             return -1570;// should never arrive here
          }
        } else {
          // With overwritefield true a repeated write into the newest record simply replaces the
          // earlier value.
          if (overwritefield==false) {
            testi = fieldAlreadyWritten(tablename,fieldname);
            if (testi == 1) {
                // field already written, overwrite false
                // > flush buffer now
                 returnvalue = flushCompleteBuffer(randomaccessfile, dbdef, log,linkedmappingset, linkeddbdef);
                 if (returnvalue != 0) return returnvalue;
                 // After the flush the buffer is empty, so this record becomes the only and newest
                 // one.
                 addToBuffer(myrecordtype);
              }
              if (testi == -1) {
                  return -1570;
              }
          }
        }


        // ------------------------------------------------------------
        // Check if we have the field at hand
        // ------------------------------------------------------------
            fieldtomapto = myrecordtype.get(fieldname);

            if (fieldtomapto == null) {
                log.Log(3, 0, "JCCORE", 184, 208, 507, "RecordBuffer: write"," ERROR: Field defined in mapping not found:"+tablename+","+fieldname,null);
                return -667;
            }


        // ------------------------------------------------------------
        // Convert & write
        // ------------------------------------------------------------
        fieldtomapto.setDbDefConversionRules(dbdef.getDbDefRules());// copy reference
        if (fieldtomapto.getFieldConversionRules() == null) {
            log.Log(3, 0, "JCCORE", 184, 208, 507, "RecordBuffer: write"," ERROR: Field has empty fieldconversionrules:"+tablename+","+fieldname,null);
            return -670;
        }

        returnvalue = fieldtomapto.WriteData(fieldtomapfrom);
        if (returnvalue != 0) {
            log.Log(3, 0, "JCCORE", 184, 200, 507, "RecordBuffer: write"," ERROR: JField conversion error for field:"
                             +tablename+"."+fieldtomapto.getName()+"input data:"+fieldtomapfrom.getInternalDataAsString()+",conversion error:"+returnvalue,null);
            return returnvalue;
        }
        // Marks the field in the newest record of this type, which the duplicate checks above rely
        // on.
        writtenToField(tablename,fieldname);

        return returnvalue;
   }


  /**
   * Names are compared in lower case, so tablename must already be lower case; returns the 0-based
   * position of the oldest match or -1.
   */
  public int recordTypeInBuffer(String tablename) {
     int returnvalue=-1; // -1 = not in buffer, >= : index on buffer position
     int j = getRecordsInBuffer();
     for (int i=0; i < j ; i++) {
        if (((DbDefRecordType) buffer.elementAt(i)).getName().toLowerCase().equals(tablename)) {
            return i;
        }
     }
     return returnvalue;
  }

  private void addToBuffer(DbDefRecordType rtype) {
    // Clears the written flags, since the same record type object is reused for every new record
    // of that type.
    rtype.markNotWritten();
    buffer.addElement(rtype);
  }

  /**
   * Out-of-range indexes are ignored without error.
   */
  private void removeFromBuffer(int index) { // index starts with 1
    if ((index>0)&&(index<=buffer.size())) {
        buffer.removeElementAt(index-1);
    }
  }

  private DbDefRecordType getRecordTypeFromBuffer(int index) { // index starts with 1
    if ((index>0)&&(index<=buffer.size())) {
        return (DbDefRecordType) buffer.elementAt(index-1);
    }
    return null;
  }

 /**
  * Returns 1 when the newest record of that type has the field marked written, -1 when the type
  * lacks the field, and 0 otherwise.
  */
 private int fieldAlreadyWritten(String tablename, String fieldname) {
      int returnvalue = 0; // 1=IS written
                           //-1= field not found in record type
      int recordsinbuffer = getRecordsInBuffer();
      int fieldcount = 0;
      DbDefRecordType temprecord=null;
      JField tempfield = null;
      // Only the newest record of the type decides when the field is there and not written yet;
      // older records are checked only if it is written.
      for(int i=recordsinbuffer;i>0;i--) {// loop backwards, newest record first
         temprecord = getRecordTypeFromBuffer(i);
         if (temprecord.getName().toLowerCase().equals(tablename)) {
            // found the right recordtype
                fieldcount = temprecord.getFieldCount();
                tempfield = temprecord.get(fieldname);
                if (tempfield == null) return -1;
                if (tempfield.iswritten == true) return 1;
         }
      }
      return returnvalue;
  }

  private void writtenToField(String tablename, String fieldname){
      int recordsinbuffer = getRecordsInBuffer();
      int fieldcount = 0;
      DbDefRecordType temprecord=null;
      JField tempfield = null;
      for(int i=recordsinbuffer;i>0;i--) {// loop backwards, newest record first
         temprecord = getRecordTypeFromBuffer(i);
         if (temprecord.getName().toLowerCase().equals(tablename)) {
            // found the right recordtype
                fieldcount = temprecord.getFieldCount();
                tempfield = temprecord.get(fieldname);
                // The field is assumed to exist; callers first check it through the record type.
                tempfield.iswritten = true;
                break;
         }
      }
  }


  /**
   * Constructor of RecordBuffer.
   */
  public RecordBuffer(Logging logging, AuditRecord p_auditrec) {
    super();
    this.logging = logging;
    auditrec = p_auditrec;
  }


  /**
   * Returns the version of the class RecordBuffer.
   */
  public String getVersion() {
      return VERSION;
  }


}
