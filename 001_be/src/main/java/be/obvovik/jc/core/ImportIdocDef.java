/*
 * Reads a plain-text IDoc layout file and turns it into a DbDefFixed that holds one fixed-width
 * record type for each control, data and status record and for each segment. createDbDef walks the
 * top-level sections and hands the shared BufferedReader to a section parser, which hands it on to
 * a record or segment parser. Each parser reads lines up to and including its own END_ marker, so
 * its caller resumes right after that marker. parseFields turns blocks of "KEY value" lines into
 * JField objects. Each record type then gets its type rule and length, must pass
 * generateFixedRecordTypeString, and is appended to the definition.
 */
package be.obvovik.jc.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.Vector;

public class ImportIdocDef {

    /**
     * The status record uses its own name, so it gets a record type rule distinct from the control
     * record.
     */
    private static String STATUS_RECORD_NAME = "EDI_DS40";

    /**
     * Name of the data record type; being eight characters long, it yields the rule
     * $1,9="EDI_DD40" in parseDataRecord.
     */
    private static String DATA_RECORD_NAME = "EDI_DD40";

    /**
     * Public, unlike the other two record names, so code outside this class can refer to the
     * control record type name.
     */
    public static String CONTROL_RECORD_NAME = "EDI_DC40";

    public ImportIdocDef() {
        super();
    }

    /**
     * Only BEGIN_RECORD_SECTION, BEGIN_SEGMENT_SECTION and blank lines are accepted at the top
     * level, and any other text throws. A null, missing or non-regular file is rejected before any
     * reading starts.
     */
    public DbDefFixed createDbDef(File srcfile) throws InvalidObjectException {
        if (srcfile == null || !srcfile.exists() || !srcfile.isFile()) {
            throw new InvalidObjectException("File is null or not exists");
        }
        DbDefFixed result = new DbDefFixed();

        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(srcfile));
            String line = in.readLine();
            while (line != null) {
                // Trimming lets section keywords be indented, and it turns whitespace-only lines
                // into empty ones that the last branch skips.
                line = line.trim();

                if (line.equals("BEGIN_RECORD_SECTION")) {
                    parseRecordSection(result, in);
                }
                else if (line.equals("BEGIN_SEGMENT_SECTION")) {
                    parseSegmentSection(result, in);
                }
                else {
                    if (line.trim().length() > 0) throw new InvalidObjectException("Unexpected value: " + line);
                }

                line = in.readLine();
            }

        }
        catch (InvalidObjectException e) {
            // This catch must stay before the IOException one, because InvalidObjectException is a
            // subclass of IOException; format errors are printed and then passed on to the caller.
            e.printStackTrace();
            throw e;
        }
        catch (IOException ioe) {
            // Other read errors are only printed, and the definition built up to that point is
            // still returned.
            ioe.printStackTrace();
        }
        finally {
            // The reader is closed on every path, and a failure while closing is ignored.
            if (in != null) try {
                in.close();
            }
            catch (IOException ioe) {
            }
        }
        return result;
    }

    /**
     * Each BEGIN_ keyword is handed to a parser that consumes lines through its matching END_
     * line, so a fresh line is read afterwards. The break leaves line non-null, so the check after
     * the loop only fires when the file ends before END_RECORD_SECTION.
     */
    private void parseRecordSection(DbDefFixed dbdef, BufferedReader in) throws IOException, InvalidObjectException {
        String line = in.readLine();
        while (line != null) {

            line = line.trim();
            if (line.equals("BEGIN_CONTROL_RECORD")) {
                parseControlRecord(dbdef, in);
                line = in.readLine();
            }
            else if (line.equals("BEGIN_DATA_RECORD")) {
                parseDataRecord(dbdef, in);
                line = in.readLine();
            }
            else if (line.equals("BEGIN_STATUS_RECORD")) {
                parseStatusRecord(dbdef, in);
                line = in.readLine();
            }
            else if (line.equals("END_RECORD_SECTION")) {
                break;
            }
            else {
                if (line.trim().length() > 0) throw new InvalidObjectException("Unexpected value: " + line);
                line = in.readLine();
            }
        }
        if (line == null) throw new InvalidObjectException("END_RECORD_SECTION expected");
    }

    /**
     * Group structure lines are skipped, so segments are added in file order with no nesting kept.
     * Only BEGIN_IDOC and BEGIN_SEGMENT lines produce data.
     */
    private void parseSegmentSection(DbDefFixed dbdef, BufferedReader in) throws IOException {
        String line = in.readLine();
        while (line != null) {
            line = line.trim();
            if (line.equals("END_SEGMENT_SECTION")) {
                break;
            }
            else if (line.startsWith("BEGIN_IDOC")) {
                // Offset 11 skips "BEGIN_IDOC" (10 characters) plus one separator, so "BEGIN_IDOC
                // X1" gives the name "X1". If there are several such lines, the last one wins.
                dbdef.setName(line.substring(11).trim());
            }
            else if (line.startsWith("BEGIN_GROUP") || line.startsWith("LEVEL") || line.startsWith("STATUS")
                    || line.startsWith("LOOPMIN") || line.startsWith("LOOPMAX") || line.startsWith("END_GROUP")
                    || line.startsWith("END_IDOC")) {
                // ignore
            }
            else if (line.startsWith("BEGIN_SEGMENT")) {
                // Offset 14 skips "BEGIN_SEGMENT" (13 characters) plus one separator.
                String name = line.substring(14).trim();
                // parseSegment consumes lines through END_SEGMENT, so the next read here starts
                // after the segment.
                parseSegment(dbdef, in, name);
            }
            else {
                if (line.trim().length() > 0) throw new InvalidObjectException("Unexpected value: " + line);
            }

            line = in.readLine();
        }
        if (line == null) throw new InvalidObjectException("END_SEGMENT_SECTION expected");
    }

    /**
     * Attributes and the field list may arrive in any order before END_SEGMENT. The record is only
     * appended when END_SEGMENT is reached, so a segment cut off by the end of the file is never
     * added.
     */
    private void parseSegment(DbDefFixed dbdef, BufferedReader in, String name) throws IOException {
        DbDefRecordTypeFixed record = new DbDefRecordTypeFixed(name);
        // The rule embeds the name and its length plus one. For example, a segment named "E1ABC"
        // (5 characters) gets $1,6="E1ABC".
        record.set__recordtyperule("$1,"+(record.get__name().length()+1)+"=\""+record.get__name()+"\"");
        String line = in.readLine();
        while (line != null) {
            line = line.trim();
            if (line.startsWith("SEGMENTTYPE") || line.startsWith("STATUS") || line.startsWith("QUALIFIED")) {
                // ignore
            }
            else if (line.startsWith("LEVEL")) {
                // Offset 6 skips "LEVEL" and its separator; a non-numeric value throws
                // NumberFormatException.
                record.setRecordLevel(Integer.parseInt(line.substring(6).trim()));
            }
            else if (line.startsWith("LOOPMIN")) {
                // Offset 8 skips "LOOPMIN" (7 characters) and its separator.
                record.setMinOccurrences(Integer.parseInt(line.substring(8).trim()));
            }
            else if (line.startsWith("LOOPMAX")) {
                // The value is parsed as a long and narrowed with intValue, so a count wider than
                // int does not make parsing fail.
                record.setMaxOccurrences(new Long(line.substring(8).trim()).intValue()); 
            }
            else if (line.equals("BEGIN_FIELDS")) {
                // The BEGIN_FIELDS line is already consumed here, so parseFields starts at the
                // first field line.
                JField[] fields = parseFields(in);
                record.set__fields(fields);
                // Record length is taken as the end byte of the last listed field, which relies on
                // fields appearing in ascending byte order.
                record.setRecordLength(fields[fields.length-1].get__fieldendpos());
                // Generation runs only after the fields and length are set, and any nonzero result
                // aborts the whole import.
                int res = record.generateFixedRecordTypeString(dbdef);
                if (res != 0) throw new InvalidObjectException("Error during generation of record type: " + res + " record type " + record.get__name());
            }
            else if (line.equals("END_SEGMENT")) {
                dbdef.append(record);
                return;
            }
            else {
                if (line.trim().length() > 0) throw new InvalidObjectException("Unexpected value: " + line);
            }

            line = in.readLine();
        }
        if (line == null) throw new InvalidObjectException("END_DATA_RECORD expected");
    }

    /**
     * Called just after BEGIN_DATA_RECORD. The fields are read first (parseFields skips its own
     * BEGIN_FIELDS line), and after END_FIELDS only blank lines may come before END_DATA_RECORD.
     */
    private void parseDataRecord(DbDefFixed dbdef, BufferedReader in) throws IOException {
        DbDefRecordTypeFixed record = new DbDefRecordTypeFixed(DATA_RECORD_NAME);
        JField[] fields = parseFields(in);
        record.set__fields(fields);
        record.set__recordtyperule("$1,"+(record.get__name().length()+1)+"=\""+record.get__name()+"\"");
        record.setRecordLength(fields[fields.length-1].get__fieldendpos());
        // Data records are fixed at level 1 rather than read from the file.
        record.set__recordlevel(1);
        int res = record.generateFixedRecordTypeString(dbdef);
        if (res != 0) throw new InvalidObjectException("Error: " + res + " record type " + record.get__name());
        String line = in.readLine();
        while (line != null) {
            line = line.trim();
            if (line.equals("END_DATA_RECORD")) {
                dbdef.append(record);
                return;
            }
            else {
                if (line.trim().length() > 0) throw new InvalidObjectException("Unexpected value: " + line);
            }

            line = in.readLine();
        }
        if (line == null) throw new InvalidObjectException("END_DATA_RECORD expected");
    }

    /**
     * Works like parseDataRecord, with the status record name and END_STATUS_RECORD as its
     * terminator.
     */
    private void parseStatusRecord(DbDefFixed dbdef, BufferedReader in) throws IOException, InvalidObjectException {
        DbDefRecordTypeFixed record = new DbDefRecordTypeFixed(STATUS_RECORD_NAME);
        JField[] fields = parseFields(in);
        record.set__fields(fields);
        record.set__recordtyperule("$1,"+(record.get__name().length()+1)+"=\""+record.get__name()+"\"");
        record.setRecordLength(fields[fields.length-1].get__fieldendpos());
        record.set__recordlevel(1);
        int res = record.generateFixedRecordTypeString(dbdef);
        if (res != 0) throw new InvalidObjectException("Error: " + res + " record type " + record.get__name());
        String line = in.readLine();
        while (line != null) {
            line = line.trim();
            if (line.equals("END_STATUS_RECORD")) {
                dbdef.append(record);
                return;
            }
            else {
                if (line.trim().length() > 0) throw new InvalidObjectException("Unexpected value: " + line);
            }

            line = in.readLine();
        }
        if (line == null) throw new InvalidObjectException("END_STATUS_RECORD expected");
    }

    /**
     * Works like parseDataRecord but leaves the record level unset, and ends at
     * END_CONTROL_RECORD.
     */
    private void parseControlRecord(DbDefFixed dbdef, BufferedReader in) throws IOException {
        DbDefRecordTypeFixed record = new DbDefRecordTypeFixed(CONTROL_RECORD_NAME);
        JField[] fields = parseFields(in);
        record.set__fields(fields);
        record.set__recordtyperule("$1,"+(record.get__name().length()+1)+"=\""+record.get__name()+"\"");
        record.setRecordLength(fields[fields.length-1].get__fieldendpos());
        int res = record.generateFixedRecordTypeString(dbdef);
        if (res != 0) throw new InvalidObjectException("Error: " + res + " record type " + record.get__name());
        String line = in.readLine();
        while (line != null) {
            line = line.trim();
            if (line.equals("END_CONTROL_RECORD")) {
                dbdef.append(record);
                return;
            }
            else {
                if (line.trim().length() > 0) throw new InvalidObjectException("Unexpected value: " + line);
            }

            line = in.readLine();
        }
        if (line == null) throw new InvalidObjectException("END_CONTROL_RECORD expected");
    }

    /**
     * Each field is a block of "KEY value" lines ended by a blank line or by END_FIELDS. Blocks
     * without a NAME are dropped, and the array keeps file order. Reaching the end of the file
     * first throws.
     */
    private JField[] parseFields(BufferedReader in) throws IOException {
        Vector fieldList = new Vector();
        String line = in.readLine();
        JField field = new JField();
        field.setRoughDataNature(2);
        while (line != null) {
            line = line.trim();
            if (line.equals("BEGIN_FIELDS")) {
                line = in.readLine();
                continue;
            } else if (line.equals("END_FIELDS")) {
                // The last field is added here, without the blank-line path, so the predefined
                // header fields are checked for here as well.
                if (field.get__name() != null && field.get__name().length() > 0) {
                    // When the first named field starts at byte 64, six header fields covering
                    // bytes 1 to 63 are inserted before it: 30+3+16+6+6+2 = 63.
                    if (fieldList.size() == 0 && field.get__fieldstartpos() == 64) {
                        addPredefinedFields(fieldList);
                    }
                    fieldList.add(field);
                }
                JField[] res = new JField[fieldList.size()];
                fieldList.copyInto(res);
                return res;
            } else if (line.length() > 0) {
                // The key is the text before the first space and the value is the trimmed rest, so
                // "BYTE_FIRST   64" gives "BYTE_FIRST" and "64". A line with no space is ignored,
                // and i is never 0 because the line was trimmed.
                int i = line.indexOf(" ");
                if (i > 0) {
                    String s1 = line.substring(0, i);
                    String s2 = line.substring(i);
                    s2 = s2.trim();
                    setValue(field, s1, s2);
                }
            } else {
                // a blank line closes the current field definition
                if (field.get__name() != null && field.get__name().length() > 0) {
                    if (fieldList.size() == 0 && field.get__fieldstartpos() == 64) {
                        addPredefinedFields(fieldList);
                    }
                    fieldList.add(field);
                }
                // A new JField is needed so the next block does not overwrite the one just added
                // to the list.
                field = new JField();
                field.setRoughDataNature(2);
            }
            line = in.readLine();
        }
        throw new InvalidObjectException("END_FIELDS expected");
    }

    /**
     * The six fields are contiguous, with each end byte equal to start plus length minus 1. For
     * example, DOCNUM runs from 34 to 34+16-1 = 49.
     */
    private void addPredefinedFields(Vector fieldList) {
        // segnam
        JField field = new JField();
        field.setRoughDataNature(2);
        field.set__name("SEGNAM");
        field.set__description("Segment (external name)");
        field.set__roughdatatype(1);
        field.set__fieldlength(30);
        field.set__fieldstartpos(1);
        field.set__fieldendpos(30);
        fieldList.add(field);
        // mandt
        field = new JField();
        field.setRoughDataNature(2);
        field.set__name("MANDT");
        field.set__description("Client");
        field.set__roughdatatype(1);
        field.set__fieldlength(3);
        field.set__fieldstartpos(31);
        field.set__fieldendpos(33);
        fieldList.add(field);
        // docnum
        field = new JField();
        field.setRoughDataNature(2);
        field.set__name("DOCNUM");
        field.set__description("IDoc number");
        field.set__roughdatatype(1);
        field.set__fieldlength(16);
        field.set__fieldstartpos(34);
        field.set__fieldendpos(49);
        fieldList.add(field);
        // segnum
        field = new JField();
        field.setRoughDataNature(2);
        field.set__name("SEGNUM");
        field.set__description("Segment number");
        field.set__roughdatatype(1);
        field.set__fieldlength(6);
        field.set__fieldstartpos(50);
        field.set__fieldendpos(55);
        fieldList.add(field);
        // psgnum
        field = new JField();
        field.setRoughDataNature(2);
        field.set__name("PSGNUM");
        field.set__description("Number of superior parent segment");
        field.set__roughdatatype(1);
        field.set__fieldlength(6);
        field.set__fieldstartpos(56);
        field.set__fieldendpos(61);
        fieldList.add(field);
        // hlevel
        field = new JField();
        field.setRoughDataNature(2);
        field.set__name("HLEVEL");
        field.set__description("Hierarchy level of SAP segment");
        field.set__roughdatatype(1);
        field.set__fieldlength(2);
        field.set__fieldstartpos(62);
        field.set__fieldendpos(63);
        fieldList.add(field);
    }

    /**
     * Keys are matched case-insensitively, and a null argument makes the call do nothing.
     */
    private void setValue(JField field, String s1, String s2) throws InvalidObjectException {
        if (field != null && s1 != null && s2 != null) {
            if (s1.equalsIgnoreCase("NAME")) {
                field.set__name(s2);
            }
            else if (s1.equalsIgnoreCase("TEXT")) {
                field.set__description(s2);
            }
            else if (s1.equalsIgnoreCase("TYPE")) {
                // Every TYPE value maps to rough data type 1. Only unrecognised types also print a
                // warning to stderr.
                if (s2.equalsIgnoreCase("CHARACTER")) {
                    field.set__roughdatatype(1);
                }
                else if (s2.startsWith("DATS")) {
                    field.set__roughdatatype(1);
                }
                else if (s2.startsWith("TIMS")) {
                    field.set__roughdatatype(1);
                }
                else {
                    field.set__roughdatatype(1);
                    System.err.println("Unsupported datatype: " + s2+ " ,please check dbdef manualy");
                }
            }
            else if (s1.equalsIgnoreCase("LENGTH")) {
                // Numeric attributes go through Integer.parseInt, so a non-numeric value throws
                // NumberFormatException rather than InvalidObjectException.
                field.set__fieldlength(Integer.parseInt(s2));
            }
            else if (s1.equalsIgnoreCase("FIELD_POS")) {
            }
            else if (s1.equalsIgnoreCase("BYTE_FIRST")) {
                field.set__fieldstartpos(Integer.parseInt(s2));
            }
            else if (s1.equalsIgnoreCase("BYTE_LAST")) {
                field.set__fieldendpos(Integer.parseInt(s2));
            }
            else if (s1.equalsIgnoreCase("VALUE_TABLE")) {
            }
            else if (s1.equalsIgnoreCase("VALUE")) {
            }
            else if (s1.equalsIgnoreCase("VALUE_TEXT")) {
            }
            else if (s1.equalsIgnoreCase("VALUE_RANGE")) {
            }
            else {
                // Keys not listed above abort the import, while the listed but empty branches
                // accept a key and discard its value.
                throw new InvalidObjectException("Unsupported field: " + s1);
            }
        }
    }
}
