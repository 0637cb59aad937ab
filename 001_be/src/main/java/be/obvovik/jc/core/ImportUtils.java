package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.DBDaemonInterface;
import be.obvovik.jc.dbmanager.DBSessionInterface;
import be.obvovik.jc.dbmanager.DatasetInterface;
import be.obvovik.jc.dbmanager.ResultSet;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.rdbms.ExceptionRDBMS;
import be.obvovik.rdbms.RDBMS;
import be.obvovik.rdbms.RDBMSConnection;
import be.obvovik.rdbms.RDBMSProperties;
import be.obvovik.rdbms.RDBMSResultSet;
import be.obvovik.rdbms.RDBMSStatement;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ImportUtils contains helper methods for importing and converting
 * external sources of specifications to generate JC objects from.
 */

public class ImportUtils {

    // CONSTANTS
    
    public static final String VERSION = "1.0.007 (12/11/2001)";

    /**
     * gets the table-names in a database
     */
    private Vector getAutoTablesFromRDBMS(RDBMSProperties props, String tabletype) {
        Vector returnvalue = null;
        RDBMSResultSet rs;
        try {
            RDBMSConnection rdbmsconn = RDBMS.connectToServer(props);
            rdbmsconn.setTransaction(false);
            System.out.println("Connecting to RDBMS...");
            System.out.println("Connected to:" + rdbmsconn.getDatabaseProductName() + " " + rdbmsconn.getDatabaseProductVersion());
            System.out.println("Driver:" + rdbmsconn.getDriverVersion() + " (" + rdbmsconn.getDriverMajorVersion() + " " + rdbmsconn.getDriverMinorVersion() + " )");
            rs = null;
            String[] ttypes = new String[1];
            /*TABLE_CATALOG String => table catalog (may be null)
            * TABLE_SCHEM String => table schema (may be null)
            * TABLE_NAME String => table name
            * TABLE_TYPE String => table type. Typical types are "TABLE", "VIEW", "SYSTEM TABLE",
            * "GLOBAL TEMPORARY", 
            * "LOCAL TEMPORARY", "ALIAS", "SYNONYM". 
            * REMARKS String => explanatory comment on the table */
            System.out.println("getting tables...:");
            // A null or empty type lists tables of all types; otherwise only the single given type
            // is requested.
            if (tabletype == null || tabletype.equals("")) {
                rs = rdbmsconn.getTables(null, null, null, null);
            } else {
                ttypes[0] = tabletype;
                rs = rdbmsconn.getTables(null, null, null, ttypes);
            }
            int[] columntypes = rs.getColumnTypes();
            String[] columnnames = rs.getColumnNames();
            Object[] fields = null;
            String temps = "";
            int tempi = 0;
            long templ = 0;
            double tempd = 0.0d;
            Date tempdate = null;
            boolean tempb = false;
            float tempf = 0.0f;
            returnvalue = new Vector();
            while ((fields = rs.getData()) != null) {
                {
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i] != null) {
                            // get the right value and processit
                            switch (columntypes[i]) {
                            // Only string columns, type 0, are examined, and only TABLE_NAME
                            // values are collected, trimmed.
                            case 0:
                                temps = ((String)fields[i]).trim();
                                if (columnnames[i].equals("TABLE_NAME")) {
                                    System.out.println("table:" + temps);
                                    returnvalue.addElement(temps);
                                }
                                if (columnnames[i].equals("TABLE_TYPE"))  {}
                                break;
                            default:
                                break;
                            } // end switch
                        } // end if null
                    }
                }
            }
            rdbmsconn.closeConnection();
            return returnvalue;
        } catch (ExceptionRDBMS e) {
            int tempi = e.getErrorCode();
            System.out.println("ERROR connecting to RDBMS server:" + tempi + ":" + e.getMessage());
            // A connection or query error returns null, not an empty vector.
            return null;
        }
    }

    /**
     * gets the table names returned by a query, taken from the column named tablenameID
     */
    private Vector getTablesFromRDBMS(RDBMSProperties props, String tableselectquery, String tablenameID) {
        Vector returnvalue = null;
        RDBMSResultSet rs;
        try {
            RDBMSConnection rdbmsconn = RDBMS.connectToServer(props);
            rdbmsconn.setTransaction(false);
            System.out.println("Connecting to RDBMS...");
            System.out.println("Connected to:" + rdbmsconn.getDatabaseProductName() + " " + rdbmsconn.getDatabaseProductVersion());
            System.out.println("Driver:" + rdbmsconn.getDriverVersion() + " (" + rdbmsconn.getDriverMajorVersion() + " " + rdbmsconn.getDriverMinorVersion() + " )");
            System.out.println("getting tables for query...:" + tableselectquery);
            RDBMSStatement statement = rdbmsconn.createQuery(tableselectquery);
            rs = statement.exeQuery();
            int[] columntypes = rs.getColumnTypes();
            String[] columnnames = rs.getColumnNames();
            Object[] fields = null;
            String temps = "";
            int tempi = 0;
            long templ = 0;
            double tempd = 0.0d;
            Date tempdate = null;
            boolean tempb = false;
            float tempf = 0.0f;
            returnvalue = new Vector();
            while ((fields = rs.getData()) != null) {
                {
                    for (int i = 0; i < fields.length; i++) {
                        if (fields[i] != null) {
                            // get the right value and processit
                            switch (columntypes[i]) {
                            case 0:
                                temps = (String)fields[i];
                                // Only string values from the column named tablenameID are
                                // collected, untrimmed. The other cases read values without using
                                // them.
                                if (columnnames[i].equals(tablenameID)) {
                                    returnvalue.addElement(temps);
                                }
                                break;
                            case 1:
                                tempi = ((Integer)fields[i]).intValue();
                                break;
                            case 2:
                                templ = ((Long)fields[i]).longValue();
                                break;
                            case 3:
                                tempd = ((Double)fields[i]).doubleValue();
                                break;
                            case 4:
                                tempf = ((Float)fields[i]).floatValue();
                                break;
                            case 5:
                                tempb = ((Boolean)fields[i]).booleanValue();
                                break;
                            case 7:
                                tempdate = (Date)fields[i];
                                break;
                            default:
                                break;
                            } // end switch
                        } // end if null
                    }
                }
            }
            rdbmsconn.closeConnection();
            return returnvalue;
        } catch (ExceptionRDBMS e) {
            int tempi = e.getErrorCode();
            System.out.println("ERROR connecting to RDBMS server:" + tempi + ":" + e.getMessage());
            // A connection or query error returns null; an empty result gives an empty vector.
            return null;
        }
    }

    /**
     * creates a DbDef from a table in the RDBMS
     */
    private DbDefDatabase createDbDefFromRDBMS(RDBMSProperties props, String dbname, Vector tablenames, boolean usepreparedstatements) {
        RDBMSResultSet rs;
        int resultcode = 0;
        // checkParams
        if (tablenames == null) return null;
        if (tablenames.size() < 1) return null;
        String columnquery = "";
        String temps = "";
        String productname = "";
        String productversion = "";
        String driverversion = "";
        int columncount = 0;
        DbDefDatabase dbdef = new DbDefDatabase("dbdef1");
        dbdef.usePreparedStatements(usepreparedstatements);
        DbDefRecordTypeDatabase recorddb = null;
        try {
            RDBMSConnection rdbmsconn = RDBMS.connectToServer(props);
            rdbmsconn.setTransaction(false);
            System.out.println("Connecting to RDBMS...");
            productname = rdbmsconn.getDatabaseProductName();
            productversion = rdbmsconn.getDatabaseProductVersion();
            driverversion = rdbmsconn.getDriverVersion();
            System.out.println("Connected to:" + productname + " Version:" + productversion);
            System.out.println("Driver:" + driverversion + " (" + rdbmsconn.getDriverMajorVersion() + " " + rdbmsconn.getDriverMinorVersion() + " )");
            dbdef.setDescription("Imported on " + StringTools.dateToString(new Date()) + " from " + productname + " " + productversion + " Driver:" + driverversion);
            for (int k = 0; k < tablenames.size(); k++) {
                temps = (String)tablenames.elementAt(k);
                System.out.println("getting columns for table...:" + temps);
                // Each table name is passed as the table pattern; catalog, schema and column
                // patterns are null.
                rs = rdbmsconn.getColumns(null, null, temps, null);
                int[] columntypes = rs.getColumnTypes();
                String[] columnnames = rs.getColumnNames();
                JField tempfield;
                Object[] fields = null;
                tempfield = null;
                recorddb = new DbDefRecordTypeDatabase(temps);
                recorddb.setPhysicalName(temps);
                columncount = 0;
                while ((fields = rs.getData()) != null) {
                    columncount++;
                    tempfield = new JField();
                    boolean numeric = false;
                    int precision = 0;
                    for (int z = 0; z < columnnames.length; z++) {
                        if (columnnames[z].equals("COLUMN_NAME")) {
                            String s = (String)fields[z];
                            tempfield.setName(s);
                            tempfield.setPhysicalName(s);
                            System.out.println("Column:" + recorddb.getName() + "." + s);
                        }
                        // The size may arrive as Double or Integer depending on the driver. Any
                        // other class, or null, leaves the field length unset.
                        if ((columnnames[z].equals("COLUMN_SIZE") || columnnames[z].equals("LENGTH")) && fields[z] != null) {
                            if (fields[z].getClass().getName().equals("java.lang.Double")) {
                                int datalength = ((Double)fields[z]).intValue();
                                tempfield.setFieldLength(datalength);
                            }
                            if (fields[z].getClass().getName().equals("java.lang.Integer")) {
                                int datalength = ((Integer)fields[z]).intValue();
                                tempfield.setFieldLength(datalength);
                            }
                        }
                        if (columnnames[z].equals("TYPE_NAME")) {
                            tempfield.setRoughDataType(1);
                            String datatype = ((String)fields[z]).toLowerCase();
                            // A type name containing char, string or text gives rough type 1.
                            // Otherwise a name containing date gives 4, and anything else is
                            // numeric.
                            if (datatype.indexOf("char") < 0 && datatype.indexOf("string") < 0 && datatype.indexOf("text") < 0)  {
                                if (datatype.indexOf("date") >= 0) {
                                    tempfield.setRoughDataType(4);
                                } else {
                                    numeric = true;
                                    // Later matches override earlier ones: "double" gives 5,
                                    // "float" 4, and "long", "int" or "count" give 0. A name
                                    // matching none keeps precision 0.
                                    if (datatype.indexOf("double") >= 0) precision = 5;
                                    if (datatype.indexOf("float") >= 0) precision = 4;
                                    if (datatype.indexOf("long") >= 0) precision = 0; // assume currency or integer
                                    if (datatype.indexOf("int") >= 0) precision = 0;
                                    if (datatype.indexOf("count") >= 0) precision = 0;
                                    // this will give an 0 precision so an integer will be assumed
                                    // this is of course DEPENDENT upon the type given in the database
                                }
                            } else {
                                tempfield.setRoughDataType(1);
                            }
                        }
                        // for numerics some extra properties are gathered
                        if (columnnames[z].equals("DECIMAL_DIGITS") && fields[z] != null) {
                            if (fields[z].getClass().getName().equals("java.lang.Double")) {
                                precision = ((Double)fields[z]).intValue();
                            }
                            if (fields[z].getClass().getName().equals("java.lang.Integer")) {
                                precision = ((Integer)fields[z]).intValue();
                            }
                        }
                        if (columnnames[z].equals("IS_NULLABLE") && fields[z] != null) {
                            String s = ((String)fields[z]).toLowerCase();
                            // Any "n" in the value, as in "NO", marks the column not nullable.
                            // "YES" or an empty value keeps it nullable.
                            if (s.indexOf("n") >= 0) {
                                tempfield.dbFieldMayhaveNullValue(false);
                            } else {
                                tempfield.dbFieldMayhaveNullValue(true);
                            }
                        }
                    }
                    if (numeric) {
                        // The decimal count is stored before the cap. A precision of 8 keeps 8
                        // decimal places but is treated as 0 and typed 2, while 1 to 5 give type
                        // 3.
                        tempfield.setFieldDecimalPlaces(precision);
                        if (precision > 5) precision = 0;
                        if (precision > 0)
                            tempfield.setRoughDataType(3);
                        else
                            tempfield.setRoughDataType(2);
                    }
                    // Every column in a database dbdef gets data nature 4; the EMIDS import uses 2
                    // for fixed and 3 for delimited.
                    tempfield.setRoughDataNature(4);
                    recorddb.append(tempfield);
                }
                System.out.println("processed #" + columncount + " column(s)");
                dbdef.append(recorddb);
            }
            rdbmsconn.closeConnection();
        } catch (ExceptionRDBMS e) {
            int tempi = e.getErrorCode();
            System.out.println("ERROR connecting to RDBMS server:" + tempi + ":" + e.getMessage());
            // Any RDBMS error returns null, discarding the record types built so far.
            return null;
        }
        // Connection settings are copied into the dbdef so it can open its own connection later.
        dbdef.setDbDefRules(new DbDefConversionRules());
        dbdef.setUserName(props.getUsername());
        dbdef.setPassword(props.getPassword());
        dbdef.setProtocol(props.getProtocol());
        dbdef.setSocket(props.getSocket());
        dbdef.setUrlSuffix(props.getURLSuffix());
        dbdef.setDriverName(props.getDriverName());
        dbdef.useOdbcBridge(props.useODBCBridge());
        return dbdef;
    }

    private void createDbDefsFromEMIDS(InputStream instream, InputStream instream2, Logging logging, Vector new_dbdefs, boolean delimited, int delimitedfieldnumber) throws IOException {
        int linecounter = 0;
        int resultcode = 0;
        String temps = "";
        String recordtype = "";
        String id = "";
        String description = "";
        String datatype = "";
        int datalength = 0;
        int datadecimals = 0;
        int tempi = 0;
        int recordlevel = 0;
        boolean dbdefisopen = false;
        boolean recordtypeisopen = false;
        Hashtable dbelements = new Hashtable(); // is a hashtable with a jfield for each element (connected to recordtypes)
        int dbdefcount = 0;
        int colcount = 0;
        int recordtypecount = 0;
        JField tempfield = null;
        boolean tempb = false;
        DbDef currentdbdef = null;
        DbDefRecordType currentrecordtype = null;
        String propname = "";
        String propvalue = "";
        int recordlength = 0;
        int recordtypestartpos = 0;
        int recordtypeendpos = 0;
        long timestamp = System.currentTimeMillis();
        logging.Log(7, 1, "JCCORE", 0, 0, 106, "ImportUtils: create dbdef from EMIDS", "Processing dbdefs...", null);
        DataInputStream mydatainputstream = new DataInputStream(instream);
        InputStreamReader ir = new InputStreamReader(mydatainputstream);
        BufferedReader br = new BufferedReader(ir);
        // Every line gets 61 spaces appended so fixed-position substrings past the end of a short
        // line read blanks. At end of stream readLine returns null, and null plus 61 spaces is the
        // 65-character text "null" followed by blanks, so the length test below ends the loop.
        temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        // The loop needs more than 100 characters after padding, so a raw line must be at least 40
        // characters long. A shorter line, including an empty line, stops reading the whole first
        // stream, not just that line.
        while (temps != null && temps.length() > 100) {
            recordtype = temps.substring(0, 10).trim();
            //
            // adding all simple elements for use with the dbdef to a hashtable
            // updating field attributes along the way
            if (recordtype.equals("ETPIDED")) {
                id = temps.substring(30, 50).trim();
                description = temps.substring(50, 90).trim();
                datatype = temps.substring(90, 95).trim();
                // new Integer on a blank or non-numeric slice throws NumberFormatException.
                // It is logged and the element is not added to the table.
                boolean lengthsvalid = true;
                try {
                    datalength = new Integer(temps.substring(95, 100).trim()).intValue(); // set max length
                    datadecimals = new Integer(temps.substring(100, 105).trim()).intValue();
                } catch (NumberFormatException e) {
                    lengthsvalid = false;
                    logging.Log(3, 0, "JCCORE", 100, 16, 106, "ImportUtils: create dbdef from EMIDS", "EXCEPTION:NUMBERFORMAT for element:" + id + ":" + e.getMessage(), e);
                }
                tempfield = new JField();
                tempfield.setName(id);
                tempfield.setDescription(description);
                // direct conversions
                tempfield.setFieldLength(datalength);
                tempfield.setFieldDecimalPlaces(datadecimals);
                tempi = 1;
                tempb = false;
                int tempaligned = 1;
                // Datatype codes are mapped to rough type, number flag and alignment: 00001 gives
                // 6, 00002 gives 2 and 00005 gives 3, all numeric and aligned 2. Any other code,
                // 00004 included, stays type 1, non-numeric, aligned 1.
                if (datatype.equals("00001")) {
                    tempi = 6;
                    tempb = true;
                    tempaligned = 2;
                }
                if (datatype.equals("00002")) {
                    tempi = 2;
                    tempaligned = 2;
                    tempb = true;
                }
                if (datatype.equals("00004")) {
                    tempi = 1;
                }
                if (datatype.equals("00005")) {
                    tempi = 3;
                    tempaligned = 2;
                    tempb = true;
                }
                tempfield.setRoughDataType(tempi); //  new datatype
                tempfield.setFieldIsNumber(tempb);
                tempfield.setFieldAligned(tempaligned);
                // A repeated element id replaces the earlier entry, so the last definition in the
                // first stream wins.
                if (lengthsvalid) dbelements.put(id, tempfield);
            }
            temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        }
        mydatainputstream = new DataInputStream(instream2);
        ir = new InputStreamReader(mydatainputstream);
        br = new BufferedReader(ir);
        temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        // The second stream follows the same rule: a raw line under 40 characters, or end of
        // stream, stops processing. Any dbdef still open is then closed after the loop.
        while (temps != null && temps.length() > 100) {
            recordtype = temps.substring(0, 10).trim();
            // ----------------------------------------------------------------------------------------------------------- 
            // starting a new dbdef
            if (recordtype.equals("ETPADDH")) {
                // end old dbef
                // new dbdef
                dbdefcount++;
                if (dbdefisopen){
                    if (recordtypeisopen) {
                        currentdbdef.append(currentrecordtype); //close last recordtypetable
                    }
                    // A new ETPADDH header first closes the open record type and dbdef, so each
                    // dbdef holds only the lines between two headers.
                    new_dbdefs.addElement(currentdbdef); // and store the table
                }
                dbdefisopen = true;
                recordtypeisopen = false;
                long lll=System.currentTimeMillis();
                // The millisecond time in the name keeps names distinct from those of earlier
                // runs. dbdefcount keeps them distinct within one run.
                if (delimited) // different types of dbdefs
                    currentdbdef = new DbDefDelimited("dbdef_import_"+dbdefcount+"_"+lll);
                else
                {   currentdbdef = new DbDefFixed("dbdef_import_"+dbdefcount+"_"+lll);
                    ((DbDefFixed)currentdbdef).setPadString(" ", 2001); // spaces default
                }
                currentdbdef.setTimeStamp(timestamp);
                description = temps.substring(60, 100).trim();
                currentdbdef.setDescription(description);
                // Every generated dbdef uses CR LF as its record terminator, whether fixed or
                // delimited.
                currentdbdef.setRecordTerminator(new String("\r\n").getBytes());
                // set conversion class
                currentdbdef.setDbDefRules(new DbDefConversionRules());
            }
            // in this part add recordtypes
            if (recordtype.equals("ETPADDT")) {
                // end old recordtype table
                if (recordtypeisopen) {
                    // A record type is appended to its dbdef only when the next ETPADDT, the next
                    // ETPADDH or the end of input closes it. Properties and columns after the
                    // append would no longer reach the stored object's position.
                    currentdbdef.append(currentrecordtype); //close last recordtypetable
                }
                recordtypecount++;
                recordtypeisopen = true;
                id = temps.substring(105, 125).trim();
                description = temps.substring(65, 105).trim();
                // new recordtype table
                recordlevel = new Integer(temps.substring(60, 65).trim()).intValue();
                if (delimited)
                    currentrecordtype = new DbDefRecordTypeDelimited(id);
                else
                    currentrecordtype = new DbDefRecordTypeFixed(id);
                currentrecordtype.setRecordLevel(recordlevel);
                currentrecordtype.setRecordTypeIdString(id);
                // adding rules for record mapping              
                recordlength = 0;
                recordtypestartpos = 0;
                recordtypeendpos = 0;
                colcount = 0;
            }
            // use this to set properties in the current recordtypetable
            if (recordtype.equals("ETPADPD")) {
                propname = temps.substring(80, 100).trim().toLowerCase(); // name of the property
                // The property value spans columns 100 to 354, so the padded line must reach 354
                // characters. With 61 padding spaces, a raw ETPADPD line must be at least 293
                // characters long, or substring throws StringIndexOutOfBoundsException.
                propvalue = temps.substring(100, 354).trim(); // value of the property                
                // getting the property from db and assigning to table
                if (propname.equals("record length")) {
                    recordlength = new Integer(propvalue).intValue();
                    currentrecordtype.setRecordLength(recordlength);
                }
                if (propname.equals("record type pos")) {
                    // location of recordtypeid; format pos,length
                    tempi = propvalue.indexOf(",");
                    // A value without a comma, or one starting with a comma, is ignored. The
                    // record type then gets no id positions and no rule.
                    if (tempi > 0) {
                        String ss = propvalue.substring(0, tempi).trim();
                        recordtypestartpos = new Integer(ss).intValue();
                        ss = propvalue.substring(tempi + 1).trim();
                        // The property holds "pos,length" and the end position is start plus
                        // length. For example "5,3" gives start 5 and end 8, and for fixed records
                        // the rule becomes $5,8="ID".
                        recordtypeendpos = recordtypestartpos + new Integer(ss).intValue();
                        // first set these
                        currentrecordtype.setRecordTypeIdStartPos(recordtypestartpos);
                        currentrecordtype.setRecordTypeIdEndPos(recordtypeendpos);
                        // Now make rule ex: '$1,2="HEJ"'
                        // the recordtype assigns fields; the recordtypetable assigns recordtypes
                        if (delimited)
                            ss = "$" + delimitedfieldnumber + "=" + "\"" + currentrecordtype.getRecordTypeIdString() + "\"";
                        else
                            ss = "$" + recordtypestartpos + "," + recordtypeendpos + "=" + "\"" + currentrecordtype.getRecordTypeIdString() + "\"";
                        // The rule text depends on getRecordTypeIdString, set from the ETPADDT
                        // line. So "record type pos" must come after its ETPADDT header.
                        currentrecordtype.setRecordTypeRule(ss, currentdbdef);
                    }
                }
            }
            //adding to recordtype 
            if (recordtype.equals("ETPCOLS")) {
                id = temps.substring(85, 105).trim();
                // find jfield in hashtable and copy to current recordtype
                String colname = temps.substring(105, 125).trim();
                description = temps.substring(125, 165).trim();
                int startpos = new Integer(temps.substring(165, 171).trim()).intValue();
                // field
                Object obj = dbelements.get(id);
                // An unknown element id is only logged; the column is skipped and colcount is not
                // incremented. A record type whose columns are all unknown never generates its
                // record type string.
                if (obj == null) {
                    logging.Log(3, 0, "JCCORE", 100, 654, 106, "ImportUtils: create dbdef from EMIDS", "ERROR: could not get column:" + id, null);
                } else {
                    colcount++;
                    // if this is the first field, the recordtypestring will be set
                    if (colcount == 1) {
                        if (delimited)
                            currentrecordtype.generateDelimitedRecordTypeString();
                        else
                            currentrecordtype.generateFixedRecordTypeString((DbDefFixed)currentdbdef);
                    }
                    tempfield = (JField)obj;
                    // The template in dbelements is cloned so each column gets its own copy. Later
                    // columns built from the same element id start from the unchanged template.
                    tempfield = tempfield.cloneIt();
                    tempfield.setName(colname);
                    tempfield.setDescription(description);
                    tempfield.setFieldStartPos(startpos);
                    // The end position is inclusive. A field starting at 10 with length 4 ends at
                    // 13.
                    tempfield.setFieldEndPos(startpos + tempfield.getFieldLength() - 1);
                    tempfield.setFieldConversionRules(null); // null means no asci ebcdic conversion. left as is
                    tempfield.setFieldStringPadCharacter(" ");
                    if (delimited)
                        tempfield.setRoughDataNature(3);
                    else
                        tempfield.setRoughDataNature(2);
                    currentrecordtype.append(tempfield);
                }
            }
            temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        }
        // close last dbdef 
        if (dbdefisopen) {
            if (recordtypeisopen) {
                currentdbdef.append(currentrecordtype); //close last recordtypetable
            }
            new_dbdefs.addElement(currentdbdef); // and store the table
        }
        logging.Log(7, 2, "JCCORE", 0, 0, 106, "ImportUtils: create dbdef from EMIDS", "..." + dbdefcount + " dbdefs, #" + recordtypecount + " recordtypes processed", null);
    }

    /**
     * helper method for createMessagesFromEMIDS
     */
    private boolean addMessage(EdiMessageStructure messagestructure, String eoisegmentname, boolean insertgroup, String groupend, Hashtable hash_messages, Vector new_messages, Hashtable hash_segments, Logging logging) {
        boolean returnvalue = true;
        if (messagestructure == null) return false;
        EdiMessageStructure tempstructure = null;
        String name = messagestructure.getName();
        boolean found = false;
        int tempi = 0;
        // check that it does not exist already
        if (hash_messages.get(messagestructure.getName()) != null) {
            return false;
        }
        // With no end segment name, the message is stored as built, with no group end or
        // interchange end item added.
        if (eoisegmentname == null || eoisegmentname.equals("") == true) {
            new_messages.addElement(messagestructure);
            hash_messages.put(messagestructure.getName(), messagestructure);
            return true;
        }
        // now add last segment: normal if no group insert; otherwise group end and then the normal one
        if (insertgroup) {
            // an end group is added
            EdiSegmentStructure edisegmentstructure = new EdiSegmentStructure();
            edisegmentstructure.setName(groupend);
            edisegmentstructure = null;
            if (hash_segments.get(groupend) != null) {
                edisegmentstructure = (EdiSegmentStructure)hash_segments.get(groupend);
            }
            // make sure it is a valid segmentobject of the EdiStructure
            if (edisegmentstructure == null) {
                logging.Log(3, 0, "JCCORE", 100, 643, 107, "ImportUtils: add message", "ERROR: group end segment not found in DB:" + groupend, null);
                returnvalue = false;
            } else {
                // create message item and segment object
                EdiMessageStructureItem edimessagestructureitem = new EdiMessageStructureItem();
                // set message properties
                edimessagestructureitem = new EdiMessageStructureItem();
                edimessagestructureitem.setMandatory(false);
                edimessagestructureitem.setBeginGroup(false);
                edimessagestructureitem.setOccurrences(1);
                edimessagestructureitem.setLevel(2);
                edimessagestructureitem.setSegment(edisegmentstructure);
                // add message IM to header
                messagestructure.appendSegment(edimessagestructureitem);
            }
        }
        // an end interchange is added
        EdiSegmentStructure edisegmentstructure = new EdiSegmentStructure();
        edisegmentstructure.setName(eoisegmentname);
        edisegmentstructure = null;
        if (hash_segments.get(eoisegmentname) != null) {
            edisegmentstructure = (EdiSegmentStructure)hash_segments.get(eoisegmentname);
        }
        // make sure it is a valid segmentobject of the EdiStructure
        if (edisegmentstructure == null) {
            logging.Log(3, 0, "JCCORE", 100, 643, 107, "ImportUtils: add message", "ERROR: interchange end segment not found in DB:" + eoisegmentname, null);
            // A missing end segment only makes the result false; the message is still stored below
            // without that item.
            returnvalue = false;
        } else {
            // create message item and segment object
            EdiMessageStructureItem edimessagestructureitem = new EdiMessageStructureItem();
            // set message properties
            edimessagestructureitem = new EdiMessageStructureItem();
            edimessagestructureitem.setMandatory(true);
            edimessagestructureitem.setBeginGroup(false);
            edimessagestructureitem.setOccurrences(1);
            edimessagestructureitem.setLevel(1);
            edimessagestructureitem.setSegment(edisegmentstructure);
            // add message IM to header
            messagestructure.appendSegment(edimessagestructureitem);
        }
        // finally add structure to vector and hashtable
        new_messages.addElement(messagestructure);
        hash_messages.put(messagestructure.getName(), messagestructure);
        return returnvalue;
    }

    /**
     * creates message structures from an EMIDS stream, using the segments already loaded
     */
    private void createMessagesFromEMIDS(InputStream instream, Logging logging, Vector new_messages, Hashtable hash_messages, Hashtable hash_segments, String interchangebeginsegname, String interchangeendsegname, boolean insertgroup, String groupbegin, String groupend) throws IOException {
        EdiMessageStructure edimessagestructure = null;
        EdiMessageStructureItem edimessagestructureitem = null;
        EdiSegmentStructure edisegmentstructure = null;
        int linecounter = 0;
        int resultcode = 0;
        String temps = "";
        String recordtype = "";
        String msgname = "";
        String segmentname = "";
        String groupname = "";
        boolean mandatory = false;
        int repeats = 0;
        int etslevel = 0;
        int mylevel = 0; // to correct from dataset 1='hoofdniveau' 
        boolean bog = false; // has begin group?
        boolean bom = false;
        String msgdescription = "";
        boolean messageisopen = false;
        int segcounter = 0;
        String description = "";
        long timestamp = System.currentTimeMillis();
        boolean lastsegmentwas_bog = false;
        logging.Log(7, 1, "JCCORE", 0, 0, 108, "ImportUtils: messages from EMIDS", "Processing messages...", null);
        DataInputStream mydatainputstream = new DataInputStream(instream);
        InputStreamReader ir = new InputStreamReader(mydatainputstream);
        BufferedReader br = new BufferedReader(ir);
        temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        // Message lines must exceed 80 characters after padding, so a raw line needs at least 20
        // characters. The 65-character padded end-of-stream text fails this test and ends the
        // loop.
        while (temps != null && temps.length() > 80) {
            recordtype = temps.substring(0, 10).trim();
            if (recordtype.equals("MSGHEADER")) {
                // initialise loop variables
                bom = false;
                // -------------------------------
                // make new message object
                // -------------------------------
                if (messageisopen) {
                    // addMessage closes the group if necessary and inserts the segment itemobjects
                    //also it update the lists and hashes
                    addMessage(edimessagestructure, interchangeendsegname, insertgroup, groupend, hash_messages, new_messages, hash_segments, logging);
                }
                messageisopen = true;
                msgname = temps.substring(50, 60).trim() + temps.substring(60, 70).trim() + temps.substring(70, 80).trim();
                description = temps.substring(80, 120).trim();
                edimessagestructure = new EdiMessageStructure();
                edimessagestructure.setTimeStamp(timestamp);
                edimessagestructure.setName(msgname);
                edimessagestructure.setDescription(description);
                // process if it does not exist yet
                if (hash_messages.get(msgname) == null) {
                    linecounter++;
                    // -------------------------------
                    // add interchange begin segment
                    // -------------------------------
                    edisegmentstructure = new EdiSegmentStructure();
                    edisegmentstructure.setName(interchangebeginsegname);
                    edisegmentstructure = null;
                    if (hash_segments.get(interchangebeginsegname) != null) {
                        edisegmentstructure = (EdiSegmentStructure)hash_segments.get(interchangebeginsegname);
                    }
                    // make sure it is a valid segmentobject of the EdiStructure
                    if (edisegmentstructure == null) {
                        // On a missing begin segment the message is dropped: it is set to null and
                        // marked closed. Its detail lines are then skipped until the next
                        // MSGHEADER.
                        messageisopen = false;
                        edisegmentstructure = null;
                        edimessagestructure = null;
                        logging.Log(3, 0, "JCCORE", 100, 643, 108, "ImportUtils: messages from EMIDS", "ERROR: interchange begin segment not found in DB:" + interchangebeginsegname, null);
                    } else // segment found
                    {
                        // create message item and segment object
                        edimessagestructureitem = new EdiMessageStructureItem();
                        // set message properties
                        edimessagestructureitem.setMandatory(true);
                        edimessagestructureitem.setBeginGroup(true);
                        edimessagestructureitem.setOccurrences(1);
                        edimessagestructureitem.setLevel(1);
                        edimessagestructureitem.setGroupName("GRP" + interchangebeginsegname + "_1");
                        edimessagestructureitem.setSegment(edisegmentstructure);
                        // add message IM to header
                        edimessagestructure.appendSegment(edimessagestructureitem);
                        // now insert group if required
                        if (insertgroup) { // adding groupstart segment
                            // ------------------
                            // retrieve group begin segment object
                            edisegmentstructure = new EdiSegmentStructure();
                            edisegmentstructure.setName(groupbegin);
                            edisegmentstructure = null;
                            if (hash_segments.get(groupbegin) != null) {
                                edisegmentstructure = (EdiSegmentStructure)hash_segments.get(groupbegin);
                            }
                            // make sure it is a valid segmentobject of the EdiStructure
                            if (edisegmentstructure == null) {
                                messageisopen = false;
                                edisegmentstructure = null;
                                edimessagestructure = null;
                                logging.Log(3, 0, "JCCORE", 100, 643, 108, "ImportUtils: messages from EMIDS", "ERROR: group begin segment not found in DB:" + groupbegin, null);
                            } else // continue
                            {
                                // create message item and segment object
                                edimessagestructureitem = new EdiMessageStructureItem();
                                // set message properties
                                edimessagestructureitem.setMandatory(false);
                                edimessagestructureitem.setBeginGroup(false);
                                edimessagestructureitem.setOccurrences(1);
                                edimessagestructureitem.setLevel(2);
                                edimessagestructureitem.setGroupName("");
                                edimessagestructureitem.setSegment(edisegmentstructure);
                                // add message IM to header
                                edimessagestructure.appendSegment(edimessagestructureitem);
                            }
                        }
                        bom = true; // first of message
                    }
                } else {
                    // A message whose name already exists in hash_messages is skipped together
                    // with its details; the first definition stays.
                    messageisopen = false;
                    bom = false;
                    edimessagestructure = null;
                    logging.Log(3, 0, "JCCORE", 100, 206, 108, "ImportUtils: messages from EMIDS", "ERROR: message already exists:" + msgname, null);
                }
            } else if (recordtype.equals("MSGDETAIL")) {
                // -------------------------------
                // add a segment itemobject into the message
                // -------------------------------
                if (messageisopen) {
                    segmentname = temps.substring(90, 93).trim() + temps.substring(93, 103).trim();
                    // next towards a level 
                    etslevel = new Integer(temps.substring(104, 106).trim()).intValue();
                    // correct the level from the file
                    if (bom) {
                        mylevel = 2;
                        // segcounter restarts at 2 for each message, so group names repeat across
                        // messages but not within one.
                        segcounter = 2;
                    } else {
                        // Without a message start, the level is the file level plus 3, lowered by
                        // one when above 3. So file level 0 gives 3, 1 gives 3 and 2 gives 4. The
                        // first segment after a header is always level 2.
                        mylevel = etslevel + 3;
                        // A level-1 segment that does not follow a group start is forced to 3. The
                        // general formula already gives 3 for level 1, so both paths agree.
                        if (etslevel == 1 && lastsegmentwas_bog == false) {
                            mylevel = 3;
                        }
                        if (mylevel > 3) {
                            mylevel--;
                        }
                        segcounter++;
                    }
                    // Column 111 holds "N" for a plain segment. Any other value marks a group
                    // start, whose mandatory flag and 5-digit repeat count come from columns 112
                    // to 118 instead of 103 to 111.
                    if (temps.substring(111, 112).equals("N")) { // regular segment
                        bog = false;
                        if (temps.substring(103, 104).equals("1"))
                            mandatory = true;
                        else
                            mandatory = false;
                        repeats = new Integer(temps.substring(106, 111).trim()).intValue(); // 5 digits
                    } else { // group start
                        bog = true;
                        if (temps.substring(112, 113).equals("1"))
                            mandatory = true;
                        else
                            mandatory = false;
                        repeats = new Integer(temps.substring(113, 118).trim()).intValue(); // 5 digits            
                    }
                    lastsegmentwas_bog = bog;
                    // The first detail after a message header is forced to be an optional group
                    // start with 999999 repeats, whatever the file says. lastsegmentwas_bog is
                    // cleared so the next level is computed as if no group preceded it.
                    if (bom) // first segment under the message header
                    {
                        mandatory = false;
                        bog = true; // if under message part must be bog actually bcs may be repeated
                        repeats = 999999;
                        bom = false;
                        lastsegmentwas_bog = false;
                    }
                    // ------------------
                    // retrieve segment object
                    edisegmentstructure = null;
                    if (hash_segments.get(segmentname) != null) {
                        edisegmentstructure = (EdiSegmentStructure)hash_segments.get(segmentname);
                    }
                    // make sure it is a valid segmentobject of the EdiStructure
                    if (edisegmentstructure == null) {
                        // A missing segment drops the whole message being built. Remaining detail
                        // lines are ignored and addMessage is not called for it.
                        messageisopen = false;
                        edisegmentstructure = null;
                        edimessagestructure = null;
                        logging.Log(3, 0, "JCCORE", 100, 643, 108, "ImportUtils: messages from EMIDS", "ERROR: segment not found in DB:" + segmentname, null);
                    } else // segment was found: continue
                    {
                        // create segment item
                        edimessagestructureitem = new EdiMessageStructureItem();
                        // set segment properties
                        edimessagestructureitem.setMandatory(mandatory);
                        edimessagestructureitem.setBeginGroup(bog);
                        edimessagestructureitem.setOccurrences(repeats);
                        edimessagestructureitem.setLevel(mylevel);
                        // Group names combine segment name and running counter. The first segment
                        // after a header has counter 2, so its group is "GRP" + name + "_2", and
                        // the counter goes up by one per following detail.
                        if (bog)
                            edimessagestructureitem.setGroupName("GRP" + segmentname + "_" + segcounter);
                        edimessagestructureitem.setSegment(edisegmentstructure);
                        // add message IM to header
                        resultcode = edimessagestructure.appendSegment(edimessagestructureitem);
                    }
                } // insertsegment
            } else // END OF MESSAGE. CLOSE LOGICAL GROUP and SAVE MESSAGE
            {
                // -------------------------------
                // end interchange/msg ready for sending
                // -------------------------------
                // NOTE: end interchange must be after logical group
                if (messageisopen) {
                    // addMessage closes the group if necessary and inserts the segment itemobjects
                    //also it update the lists and hashes
                    addMessage(edimessagestructure, interchangeendsegname, insertgroup, groupend, hash_messages, new_messages, hash_segments, logging);
                }
                messageisopen = false;
            } // end of message part
            temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        }
        // close last message, adding connected objects etc. only in messagestructure
        if (messageisopen) {
            addMessage(edimessagestructure, interchangeendsegname, insertgroup, groupend, hash_messages, new_messages, hash_segments, logging);
        }
        logging.Log(7, 2, "JCCORE", 0, 0, 108, "ImportUtils: messages from EMIDS", "..." + linecounter + " detail(s) processed", null);
    }

    /**
     * creates segment structures from an EMIDS stream, using the elements already loaded
     */
    private void createSegmentsFromEMIDS(InputStream instream, Logging logging, Vector new_segments, Hashtable hash_segments, Hashtable hash_simples, Hashtable hash_composites) throws IOException {
        EdiSegmentStructure edisegmentstructure = null;
        EdiSegmentStructureItem edisegmentstructureitem = null;
        EdiElementSimple edielementsimple = null;
        EdiElementComposite edielementcomposite = null;
        int linecounter = 0;
        int resultcode = 0;
        boolean segmentisopen = false;
        boolean issimple = true;
        String temps = "";
        String recordtype = "";
        String id = "";
        String subelementid = "";
        boolean subelementismandatory = false;
        String description = "";
        long timestamp = System.currentTimeMillis();
        logging.Log(7, 1, "JCCORE", 0, 0, 109, "ImportUtils: segments from EMIDS", "Processing segments...", null);
        DataInputStream mydatainputstream = new DataInputStream(instream);
        InputStreamReader ir = new InputStreamReader(mydatainputstream);
        BufferedReader br = new BufferedReader(ir);
        temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        // Same termination rule as for messages: more than 80 padded characters, so a raw line
        // needs at least 20. A short or empty line ends the segment pass early.
        while (temps != null && temps.length() > 80) {
            recordtype = temps.substring(0, 10).trim();
            if (recordtype.equals("SEGHEADER")) {
                // if currently segment was open, that segment is inserted
                // in the list,hast etc.
                if (segmentisopen) {
                    // A segment is stored only if its name is not yet in hash_segments. The first
                    // definition of a name wins, and later ones are dropped at their header.
                    if (hash_segments.get(edisegmentstructure.getName()) == null) {
                        new_segments.addElement(edisegmentstructure);
                        hash_segments.put(edisegmentstructure.getName(), edisegmentstructure);
                    }
                }
                // new segmentid
                segmentisopen = true;
                // A segment name is the 3-character tag followed by the trimmed qualifier, so two
                // qualifiers of one tag give distinct segments.
                id = temps.substring(40, 43).trim() + temps.substring(43, 53).trim();
                description = temps.substring(53, 93).trim();
                edisegmentstructure = new EdiSegmentStructure();
                edisegmentstructure.setTimeStamp(timestamp);
                edisegmentstructure.setName(id);
                edisegmentstructure.setSegmentTag(temps.substring(40, 43).trim());
                edisegmentstructure.setSegmentText(description);
                // skip segments that were already loaded
                if (hash_segments.get(id) == null) {
                    linecounter++;
                } else {
                    segmentisopen = false;
                    edisegmentstructure = null;
                }
            } else if (recordtype.equals("SEGDETAIL")) {
                // -------------------------------
                // make item segments type & object
                // -------------------------------
                if (segmentisopen) {
                    subelementid = temps.substring(63, 67).trim() + temps.substring(67, 76).trim();
                    if (temps.substring(77, 78).equals("1"))
                        subelementismandatory = true;
                    else
                        subelementismandatory = false;
                    // ------------------
                    edisegmentstructureitem = new EdiSegmentStructureItem();
                    edisegmentstructureitem.setMandatory(subelementismandatory);
                    
                    // retrieve simple/composite element objects 
                    edielementsimple = new EdiElementSimple();
                    edielementsimple.setName(subelementid);
                    edielementcomposite = new EdiElementComposite();
                    edielementcomposite.setName(subelementid);
                    // retrieve object
                    edielementsimple = (EdiElementSimple)hash_simples.get(edielementsimple.getName());
                    edielementcomposite = (EdiElementComposite)hash_composites.get(edielementcomposite.getName());
                    // An item found in neither table closes the segment. Later detail lines for it
                    // are skipped, but the segment itself is still stored when the next header or
                    // end line arrives.
                    if (edielementsimple == null && edielementcomposite == null) {
                        segmentisopen = false;
                        logging.Log(3, 0, "JCCORE", 100, 654, 109, "ImportUtils: segments from EMIDS", "ERROR:segment item not found, possibly simple/composite elements not correctly loaded:" + subelementid, null);
                        linecounter--; // an error here means the line is not processed!
                    } else {
                        // ------------------
                        // assign element to segmentitemstructure object
                        if (edielementcomposite == null) {
                            edisegmentstructureitem.setSimple(edielementsimple);
                            edisegmentstructureitem.setComposite(false);
                        } else {
                            edisegmentstructureitem.setComposite(true);
                            edisegmentstructureitem.setComposite(edielementcomposite);
                        }
                        // ------------------
                        // add the item to the segment structure
                        edisegmentstructure.appendElement(edisegmentstructureitem);
                    }
                }
            } else // END OF SEGMENT PART
            {
                // closing only if opened so that the segmentstructure is added to the lists and hashes
                if (segmentisopen) {
                    if (hash_segments.get(edisegmentstructure.getName()) == null) {
                        new_segments.addElement(edisegmentstructure);
                        hash_segments.put(edisegmentstructure.getName(), edisegmentstructure);
                    }
                }
                segmentisopen = false;
            }
            temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        }
        // store the last segment
        if (segmentisopen) {
            if (hash_segments.get(edisegmentstructure.getName()) == null) {
                new_segments.addElement(edisegmentstructure);
                hash_segments.put(edisegmentstructure.getName(), edisegmentstructure);
            }
        }
        logging.Log(7, 2, "JCCORE", 0, 0, 109, "ImportUtils: segments from EMIDS", "..." + linecounter + " details processed", null);
    }

    /**
     * creates composite element structures from an EMIDS stream, using the simple elements already loaded
     */
    private void createCompositeElementsFromEMIDS(InputStream instream, Logging logging, Vector new_composites, Hashtable hash_composites, Hashtable hash_simples) throws IOException {
        EdiElementComposite edielementcomposite = null;
        EdiElementCompositeItem edielementcompositeitem = null;
        EdiElementSimple edielementsimple = null;
        int linecounter = 0;
        int temptype = 0;
        int resultcode = 0;
        boolean headeriscomposite = false;
        boolean compositeisopen = false;
        String temps = "";
        String recordtype = "";
        String id = "";
        String subelementid = "";
        boolean subelementismandatory = false;
        String oldid = "";
        String description = "";
        long timestamp = System.currentTimeMillis();
        int filelinecounter = 0;
        logging.Log(7, 1, "JCCORE", 0, 0, 110, "ImportUtils: composite elem. from EMIDS", "Processing composite elements ...", null);
        DataInputStream mydatainputstream = new DataInputStream(instream);
        InputStreamReader ir = new InputStreamReader(mydatainputstream);
        BufferedReader br = new BufferedReader(ir);
        temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        // Same termination rule: a raw line shorter than 20 characters, or the end of the stream,
        // stops the composite pass.
        while (temps != null && temps.length() > 80) {
            filelinecounter++;
            recordtype = temps.substring(0, 10).trim();
            if (recordtype.equals("ELEHEADER")) {
                // determining if next header is a composite element
                // it if not the last one closed will not be added
                if (temps.substring(94, 99).equals("00002") || temps.substring(94, 99).trim().equals("2"))
                    headeriscomposite = true;
                else
                    headeriscomposite = false;
                // A non-composite header neither closes nor resets an open composite, so later
                // ELECONTENT lines still go to that composite.
                if (headeriscomposite) {
                    // if currently composite was open, that composite is inserted in the list,hast etc.
                    if (compositeisopen) {
                        if (hash_composites.get(edielementcomposite.getName()) == null) {
                            new_composites.addElement(edielementcomposite);
                            hash_composites.put(edielementcomposite.getName(), edielementcomposite);
                        }
                    }
                    compositeisopen = true;
                    id = temps.substring(40, 44).trim() + temps.substring(44, 54).trim();
                    description = temps.substring(54, 94).trim();
                    // make object element for storing item objects
                    edielementcomposite = new EdiElementComposite();
                    edielementcomposite.setTimeStamp(timestamp);
                    edielementcomposite.setName(id);
                    edielementcomposite.setCompositeText(description);
                    if (hash_composites.get(edielementcomposite.getName()) == null) {
                        linecounter++;
                    } else {
                        compositeisopen = false;
                        edielementcomposite = null;
                    }
                }
            } else if (recordtype.equals("ELECONTENT"))
            {
                if (compositeisopen) {
                    // -------------------------------
                    // make item elements type & object
                    // -------------------------------
                    subelementid = temps.substring(64, 68).trim() + temps.substring(68, 78).trim();
                    if (temps.substring(78, 79).equals("1"))
                        subelementismandatory = true;
                    else
                        subelementismandatory = false;
                    // ------------------
                    edielementcompositeitem = new EdiElementCompositeItem();
                    edielementcompositeitem.setMandatory(subelementismandatory);
                    edielementsimple = new EdiElementSimple();
                    edielementsimple.setName(subelementid);
                    // retrieve object
                    if (hash_simples.get(edielementsimple.getName()) == null) {
                        // bad entry!
                        compositeisopen = false;
                        logging.Log(7, 1, "JCCORE", 100, 654, 110, "ImportUtils: composite elem. from EMIDS", "ERROR:Subelement not found, possibly simple elements not correctly loaded:" + subelementid, null);
                        linecounter--; // an error here means the line is not processed!
                    } else {
                        // assign element to compositeitemobject
                        edielementsimple = (EdiElementSimple)hash_simples.get(edielementsimple.getName());
                        edielementcompositeitem.setSimple(edielementsimple);
                        // ------------------
                        // add the item to the composite
                        edielementcomposite.appendCompositeItem(edielementcompositeitem);
                    }
                }
            } else // END OF COMPOSITE ELEMENT PART
            {
                // close composite
                // closing only if opened so that the compositeobject is added to the lists and hashes
                if (compositeisopen) {
                    if (hash_composites.get(edielementcomposite.getName()) == null) {
                        new_composites.addElement(edielementcomposite);
                        hash_composites.put(edielementcomposite.getName(), edielementcomposite);
                    }
                }
                compositeisopen = false;
            }
            temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
        }
        // maybe there is a last composite
        // closing only if opened so that the compositeobject is added to the lists and hashes
        if (compositeisopen) {
            if (hash_composites.get(edielementcomposite.getName()) == null) {
                new_composites.addElement(edielementcomposite);
                hash_composites.put(edielementcomposite.getName(), edielementcomposite);
            }
        }
        logging.Log(7, 2, "JCCORE", 0, 0, 110, "ImportUtils: composite elem. from EMIDS", "..." + linecounter + " details processed", null);
    }

    /**
     *  CreateSimplesFromEMIDS is a method to create all the simples in the EMIDS file
     *
     *  the simples are added to the vector and hashtable if not present yet
     *
     */
    private void createSimpleElementsFromEMIDS(InputStream instream, Logging logging, Vector new_simples, Hashtable hash_simples) throws IOException {
        EdiElementSimple edielementsimple = null;
        int linecounter = 0;
        int temptype = 0;
        int resultcode = 0;
        String temps = "";
        String recordtype = "";
        String id = "";
        String description = "";
        String datatype = "";
        String decimalpoint = "";
        int decimalplaces = 0;
        int maxlength = 0;
        int minlength = 0;
        int filelinecounter = 0;
        long timestamp = System.currentTimeMillis();
        try {
            logging.Log(7, 1, "JCCORE", 0, 0, 111, "ImportUtils: simple elem. from EMIDS", "Processing simple elements ...", null);
            DataInputStream mydatainputstream = new DataInputStream(instream);
            InputStreamReader ir = new InputStreamReader(mydatainputstream);
            BufferedReader br = new BufferedReader(ir);
            temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
            // Same termination rule: a raw line under 20 characters, or the end of the stream,
            // ends the simple-element pass.
            while (temps != null && temps.length() > 80) {
                filelinecounter++;
                recordtype = temps.substring(0, 10).trim();
                if (recordtype.equals("ELEDETAIL")) {
                    linecounter++;
                    id = temps.substring(40, 44).trim() + temps.substring(44, 54).trim();
                    description = temps.substring(54, 94).trim();
                    datatype = temps.substring(94, 95).trim();
                    decimalpoint = temps.substring(97, 98).trim();
                    try {
                        if (temps.substring(98, 99).trim().equals("F")) {
                            // The letter "F" in the decimal column is stored as decimal count 1001
                            // instead of a digit.
                            decimalplaces = 1001;
                        } else {
                            decimalplaces = new Integer(temps.substring(98, 99).trim()).intValue();
                        }
                        maxlength = 0;
                        maxlength = new Integer(temps.substring(99, 104).trim()).intValue();
                        minlength = 0;
                        minlength = new Integer(temps.substring(104, 109).trim()).intValue();
                    } catch (Exception e) {
                        logging.Log(3, 0, "JCCORE", 100, 16, 110, "ImportUtils: composite elem. from EMIDS", "EXCEPTION:NUMBERFORMAT at line :" + filelinecounter + ":" + e.getMessage(), e);
                    }
                    // object setup
                    edielementsimple = new EdiElementSimple();
                    edielementsimple.setTimeStamp(timestamp);
                    temptype = 2;
                    // Datatype "A" maps to EDI type 1 and "N" to 3; any other code, blank
                    // included, stays 2.
                    if (datatype.equals("A")) temptype = 1;
                    if (datatype.equals("N")) temptype = 3;
                    edielementsimple.setName(id);
                    edielementsimple.setElementText(description);
                    edielementsimple.setEdiType(temptype);
                    edielementsimple.setMinLength(minlength);
                    edielementsimple.setMaxLength(maxlength);
                    edielementsimple.setDecimalCount(decimalplaces);
                    edielementsimple.setFixedLength(false);
                    edielementsimple.setSigned(false);
                    // Only the first element with a given name is kept; later duplicates are built
                    // and discarded.
                    if (hash_simples.get(edielementsimple.getName()) == null) {
                        new_simples.addElement(edielementsimple);
                        hash_simples.put(edielementsimple.getName(), edielementsimple);
                    }
                    if (filelinecounter % 100 == 0) {
                    }
                }
                temps = br.readLine() + "                                                             "; // forcing minimum length for substrings
            }
            logging.Log(7, 2, "JCCORE", 0, 0, 111, "ImportUtils: simple elem. from EMIDS", "..." + linecounter + " details processed", null);
        } catch (java.lang.NumberFormatException e) {
            logging.Log(3, 0, "JCCORE", 100, 16, 110, "ImportUtils: composite elem. from EMIDS", "EXCEPTION:NUMBERFORMAT at line " + "" + linecounter + " in file:" + filelinecounter + ":" + e.getMessage(), e);
        }
    }

    //#################################################################
    //# PUBLIC API
    //#################################################################
    /**
     *  import_EMIDS_EdiDirectory is a helper method to create the EDI directory objects
     *  (simple elements, composite elements, segments and messages) from the EMIDS
     *  descriptions and to write them to the dbdaemon.
     *  <p>
     *  Every line read is padded with spaces so that the fixed positions of the
     *  EMIDS records can always be taken.
     *  <p>
     * @param  in_simples stream with the definition of the simple elements
     * @param  in_composites stream with the definition of the composite elements
     * @param  in_segments stream with the definition of the segments
     * @param  in_messages stream with the definition of the messages
     * @param  dbd_hostname is the name of the dbdaemon
     * @param  dbd_urlsuffix is the name of the module on the server
     * @param  dbd_username is the client login
     * @param  dbd_password is the client password
     * @param  dbd_datasetname is the dataset to write in from the daemon
     * @param  dbd_groupname is the group to write in from the daemon
     * @param  p_logging is the logging.
     * @param  interchangebeginsegname specifies a segment to be inserted at the start of every message to represent the begin interchange/file section.
     * @param  interchangeendsegname specifies a segment to be appended at the end of every message to represent the end interchange/file section.
     * @param  insertgroup specifies if group begin and group end segments are inserted
     * @param  groupbegin the group begin segment
     * @param  groupend the group end segment
     *
     * @return  error code
     *
     */
    public int import_EMIDS_EdiDirectory(InputStream in_simples, InputStream in_composites, InputStream in_segments, InputStream in_messages, String dbd_hostname, String dbd_urlsuffix, String dbd_username, String dbd_password, String dbd_datasetname, String dbd_groupname, Logging p_logging, String interchangebeginsegname, String interchangeendsegname, boolean insertgroup, String groupbegin, String groupend) {
        int returnvalue = 0;
        Hashtable h_simples = new Hashtable(200);
        Vector v_simples = new Vector(200); // vector for dbobjects
        Hashtable h_composites = new Hashtable(200);
        Vector v_composites = new Vector(200); // vector for dbobjects
        Hashtable h_segments = new Hashtable(200);
        Vector v_segments = new Vector(200); // vector for dbobjects
        Hashtable h_messages = new Hashtable(20);
        Vector v_messages = new Vector(20); // vector for dbobjects
        // Missing streams or logging return -1 before anything is read. Later IO failures return
        // -3 to -6, one per stage.
        if (in_simples == null || in_composites == null || in_segments == null || in_messages == null || p_logging == null) return -1;
        p_logging.Log(7, 1, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Starting EMIDS import...", null);
        try {
            createSimpleElementsFromEMIDS(in_simples, p_logging, v_simples, h_simples);
        } catch (IOException e) {
            p_logging.Log(3, 0, "JCCORE", 100, 1, 112, "ImportUtils: import EMIDS EDI dir", "ERROR: IO EXCEPTION during import simples:" + e.getMessage(), e);
            return -3;
        }
        // now import composites and segments;
        // the simpleelement structures are known then ...
        try {
            // The stages must run in this order: composites look up simples, segments look up
            // simples and composites, and messages look up segments. Each stage only finds what
            // the earlier ones put in the tables.
            createCompositeElementsFromEMIDS(in_composites, p_logging, v_composites, h_composites, h_simples);
        } catch (IOException e) {
            p_logging.Log(3, 0, "JCCORE", 100, 1, 112, "ImportUtils: import EMIDS EDI dir", "ERROR: IO EXCEPTION during import composites:" + e.getMessage(), e);
            return -4;
        }
        try {
            createSegmentsFromEMIDS(in_segments, p_logging, v_segments, h_segments, h_simples, h_composites);
        } catch (IOException e) {
            p_logging.Log(3, 0, "JCCORE", 100, 1, 112, "ImportUtils: import EMIDS EDI dir", "ERROR: IO EXCEPTION during import segments:" + e.getMessage(), e);
            return -5;
        }
        try {
            // messages
            createMessagesFromEMIDS(in_messages, p_logging, v_messages, h_messages, h_segments, interchangebeginsegname, interchangeendsegname, insertgroup, groupbegin, groupend);
        } catch (IOException e) {
            p_logging.Log(3, 0, "JCCORE", 100, 1, 112, "ImportUtils: import EMIDS EDI dir", "ERROR: IO EXCEPTION during import messages:" + e.getMessage(), e);
            return -6;
        }
        p_logging.Log(7, 0, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Writing objects...", null);
        // now just log on to server and get directory interface for writing objects
        // GET DBDAEMON INTERFACE
        JCConnector conn = new JCConnector();
        conn.setLogging(p_logging);
        DBDaemonInterface daemon = conn.connectToDBDaemon(dbd_hostname, dbd_urlsuffix);
        DBSessionInterface session = conn.getDBDaemonSession(daemon, new BasicUserCredentials(dbd_username, dbd_password), "localhost", "ImportUtils_EMIDS_IMPORT");
        DatasetInterface dataset = conn.getDatasetInterface(daemon, dbd_datasetname);
        ResultSet resultset = null;
        RootInterface root = null;
        p_logging.Log(7, 0, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Adding " + v_simples.size() + " simples to db...", null);
        root = conn.getRootInterface(dataset, dbd_groupname, "EdiElementSimple", EdiElementSimple.class.getName());
        resultset = new ResultSet();
        resultset.setObjects(v_simples);
        resultset = conn.add(session, resultset, root, "ImportUtils.import_EMIDS_EdiDirectory()", false, 0, dataset, false, false, 0);
        if (resultset != null) p_logging.Log(7, 0, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Adding ...ok", null);
        p_logging.Log(7, 0, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Adding " + v_composites.size() + " composites to db...", null);
        root = conn.getRootInterface(dataset, dbd_groupname, "EdiElementComposite", EdiElementComposite.class.getName());
        resultset = new ResultSet();
        resultset.setObjects(v_composites);
        resultset = conn.add(session, resultset, root, "ImportUtils.import_EMIDS_EdiDirectory()", false, 0, dataset, false, false, 0);
        if (resultset != null) p_logging.Log(7, 0, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Adding composites...ok", null);
        p_logging.Log(7, 0, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Adding " + v_segments.size() + " segments to db...", null);
        root = conn.getRootInterface(dataset, dbd_groupname, "EdiSegmentStructure", EdiSegmentStructure.class.getName());
        resultset = new ResultSet();
        resultset.setObjects(v_segments);
        resultset = conn.add(session, resultset, root, "ImportUtils.import_EMIDS_EdiDirectory()", false, 0, dataset, false, false, 0);
        if (resultset != null) p_logging.Log(7, 0, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Adding segments...ok", null);
        p_logging.Log(7, 0, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Adding " + v_messages.size() + " messages to db...", null);
        root = conn.getRootInterface(dataset, dbd_groupname, "EdiMessageStructure", EdiMessageStructure.class.getName());
        // messages are added one at a time
        resultset = new ResultSet();
        Vector v = null;
        // Messages are sent one per add call. The result set returned by one call is reused for
        // the next message, or a new one is made if the call returned none.
        for (int i = 0;i < v_messages.size();i++) {
            if (resultset == null) resultset = new ResultSet();
            v = new Vector(1); // size 1 with resizing
            v.addElement(v_messages.elementAt(i));
            resultset.setObjects(v);
            resultset = conn.add(session, resultset, root, "ImportUtils.import_EMIDS_EdiDirectory()", false, 0, dataset, false, false, 0);
        }
        if (resultset != null) p_logging.Log(7, 0, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "Adding messages...ok", null);
        // The connector results are not checked for success; returnvalue stays 0 once reading has
        // succeeded.
        conn.logOff(session, new BasicUserCredentials(dbd_username, dbd_password));
        int tempi = 1;
        p_logging.Log(7, 2, "JCCORE", 0, 0, 112, "ImportUtils: import EMIDS EDI dir", "...done import EMIDS", null);
        return returnvalue;
    }

    /**
     *  import_EMIDS_DbDef is a helper method to create the DbDef definitions
     *  from the EMIDS descriptions and to write them to the dbdaemon. <p>
     *
     * @param  in_dbdef stream with the element definitions used by the record types
     * @param  in_dbdef2 stream with the dbdef, record type and column definitions
     * @param  dbd_hostname is the name of the dbdaemon
     * @param  dbd_urlsuffix is the name of the module on the server
     * @param  dbd_username is the client login
     * @param  dbd_password is the client password
     * @param  dbd_datasetname is the dataset to write in from the daemon
     * @param  dbd_groupname is the group to write in from the daemon
     * @param  p_logging is the logging.
     * @param  isdelimited creates delimited instead of fixed length dbdefs
     * @param  delimitedfieldno field number holding the record type id for delimited dbdefs
     *<br>
     * @return  error code
     *
     */
    public int import_EMIDS_DbDef(InputStream in_dbdef, InputStream in_dbdef2, String dbd_hostname, String dbd_urlsuffix, String dbd_username, String dbd_password, String dbd_datasetname, String dbd_groupname, Logging p_logging, boolean isdelimited, int delimitedfieldno) {
        int returnvalue = 0;
        Vector new_dbdefs = new Vector(2);
        // Both streams must be distinct: the first pass reads its stream to the end, so one stream
        // could not serve both passes.
        if (in_dbdef == null || in_dbdef2 == null || in_dbdef == in_dbdef2 || p_logging == null)return -1;
        p_logging.Log(7, 1, "JCCORE", 0, 0, 113, "ImportUtils: import EMIDS DBDEF", "Starting EMIDS import dbdef...", null);
        try {
            createDbDefsFromEMIDS(in_dbdef, in_dbdef2, p_logging,new_dbdefs,isdelimited,delimitedfieldno); // the function fills the vector
        } catch (IOException e) {
            p_logging.Log(3, 0, "JCCORE", 100, 1, 113, "ImportUtils: import EMIDS DBDEF", "ERROR: IO EXCEPTION during import dbdef:" + e.getMessage(), e);
            return -3;
        }

        p_logging.Log(7, 0, "JCCORE", 0, 0, 113, "ImportUtils: import EMIDS DBDEF", "Writing objects...", null);

        // now just log on to server and get directory interface for writing objects
        JCConnector conn = new JCConnector();
        conn.setLogging(p_logging);
        DBDaemonInterface daemon = conn.connectToDBDaemon(dbd_hostname, dbd_urlsuffix);
        DBSessionInterface session = conn.getDBDaemonSession(daemon, new BasicUserCredentials(dbd_username, dbd_password), "localhost", "ImportUtils_EMIDS_IMPORT");
        DatasetInterface dataset = conn.getDatasetInterface(daemon, dbd_datasetname);
        ResultSet resultset = null;
        RootInterface root = null;
        p_logging.Log(7, 0, "JCCORE", 0, 0, 113, "ImportUtils: import EMIDS DBDEF", "Adding " + new_dbdefs.size() + " dbdefs to db...", null);
        root = conn.getRootInterface(dataset, dbd_groupname, "DbDef", DbDef.class.getName());
        resultset = new ResultSet();
        resultset.setObjects(new_dbdefs);
        // All dbdefs are sent in a single add call; the method returns 0 whatever the add result
        // is.
        resultset = conn.add(session, resultset, root,"ImportUtils.import_EMIDS_DbDef()",false,0,dataset,false,false,0);
        if (resultset != null) p_logging.Log(7, 0, "JCCORE", 0, 0, 113, "ImportUtils: import EMIDS DBDEF", "Adding ...ok", null);
        conn.logOff(session, new BasicUserCredentials(dbd_username, dbd_password));
        int tempi = 1;
        p_logging.Log(7, 2, "JCCORE", 0, 0, 113, "ImportUtils: import EMIDS DBDEF", "...done import EMIDS dbdef", null);
        return returnvalue;
    }
    /**
     * gets the tablenames from a RDBMS
     * @param props properties for connecting 
     * @param tabletype the table type to select, or null/empty for all types
     */
    public Vector getTablesInRDBMS(RDBMSProperties props, String tabletype)
    {
        return this.getAutoTablesFromRDBMS(props,tabletype);   
    }
    /**
     * creates a DbDef object which can be persisted for use with a JCDBManager or used locally 
     * at runtime.
     * @param props properties to connect
     * @param dbname  logical name for this dbdef (currently not used)
     * @param tablenames vector containing tablenames (strings) to import as record types in the DbDef
     * @param usepreparedstatements  specifies if prepared statements are used
     * @return DbDefDatabase the DbDef or null if nothing could be imported
     */
    public DbDefDatabase getDbDef(RDBMSProperties props, String dbname, Vector tablenames, boolean usepreparedstatements) {
        return this.createDbDefFromRDBMS(props,dbname,tablenames,usepreparedstatements);
    }
    /**
     * gets the version of this
     * @return version of ImportUtils object
     */
    public String getVersion() {
        return VERSION;
    }

    public static void main(String[] args) {
        InputStream in_simples = null;
        InputStream in_composites = null;
        InputStream in_segments = null;
        InputStream in_messages = null;
        InputStream in_dbdef = null;
        InputStream in_dbdef2 = null;
        FileInputStream fstream = null;
        try {
            fstream = new FileInputStream(new File("c:\\temp\\ansix12_4010.emd"));
            in_simples = fstream;
            fstream = new FileInputStream(new File("c:\\temp\\ansix12_4010.emd"));
            in_composites = fstream;
            fstream = new FileInputStream(new File("c:\\temp\\ansix12_4010.emd"));
            in_segments = fstream;
            fstream = new FileInputStream(new File("c:\\temp\\ansix12_4010.emd"));
            in_messages = fstream;
            // test emids
            new ImportUtils().import_EMIDS_EdiDirectory(in_simples, in_composites, in_segments, in_messages, "localhost", "JCDbDaemon", "jcommerce", "admin", "demo", "ansix12", new Logging(), "SE", "ST", false, "SE", "ST");
        } catch (IOException e) {
            System.out.println("main:IOEXCEPTION:" + e.getMessage());
        }
        int iiii = 1;
    }
}
