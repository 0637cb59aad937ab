/*
 * Describes one record type: a name, label, description, a regular expression that input must
 * match in full, ordered fields, child records and occurrence bounds. Setting the pattern compiles
 * it at once, and isMatch uses that compiled form, so setPattern or set__pattern must run before
 * any matching. Child records are added one at a time through addRecord. Lookups for children and
 * fields compare with equals. Each property also has a double-underscore accessor pair that reads
 * and writes the same field.
 */
package be.fennoto.jc.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleRecord implements Record {

    public SimpleRecord() {
        super();
    }

    public SimpleRecord(String name) {
        this.name = name;
    }

    public Record[] getRecords() {
        return records;
    }

    public void setRecords(Record[] records) {
        this.records = records;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Compiles at once, so a null pattern or an invalid regex fails here rather than at match
     * time; pattern and compiledpattern stay in step only through this method.
     */
    public void setPattern(String pattern) {
        this.pattern = pattern;
        this.compiledpattern = Pattern.compile(pattern);
    }

    public Field[] getFields() {
        return fields;
    }

    public void setFields(Field[] fields) {
        this.fields = fields;
    }

    public int getMaxOccurences() {
        return maxOccurences;
    }

    public void setMaxOccurences(int maxOccurences) {
        this.maxOccurences = maxOccurences;
    }

    public int getMinOccurences() {
        return minOccurences;
    }

    public void setMinOccurences(int minOccurences) {
        this.minOccurences = minOccurences;
    }

    /*
     * (non-Javadoc)
     *
     * @see be.fennoto.jc.core.Record#isMatch(java.lang.String)
     */
    public boolean isMatch(String input) throws MRTException {
        // With no compiled pattern there is nothing to test against, so matching fails with
        // MRTException instead of returning false.
        if (compiledpattern == null) {
            throw new MRTException("No format defined for the record"
                    + this);
        }
        Matcher matcher = compiledpattern.matcher(input);
        // matches() needs the whole input to fit: a pattern "AB.*" accepts "ABC" but not "XABC".
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see be.fennoto.jc.core.Record#addRecord(be.fennoto.jc.core.Record)
     */
    public void addRecord(Record r) {
        synchronized (this) {

            // Builds a copy one slot longer and swaps it in, treating a null array as empty; with
            // two children the length becomes 3, indexes 0 and 1 are copied and r lands at 2.
            // Duplicates are not checked.
            int length = (records != null) ? records.length + 1 : 1;
            Record[] rr = new Record[length];
            for (int i = 0; i < length - 1; i++) {
                rr[i] = records[i];
            }
            rr[length - 1] = r;
            records = rr;

        }
    }

    /**
     * The double-underscore accessors read and write the same fields as the plain getters and
     * setters above.
     */
    public Field[] get__fields() {
        return this.fields;
    }

    public void set__fields(Field[] fields) {
        this.fields = fields;
    }

    public Record[] get__records() {
        return this.records;
    }

    public void set__records(Record[] records) {
        this.records = records;
    }

    public String get__name() {
        return this.name;
    }

    public void set__name(String name) {
        this.name = name;
    }

    public String get__pattern() {
        return this.pattern;
    }

    public void set__pattern(String pattern) {
        // Goes through setPattern so the compiled pattern is refreshed as well.
        setPattern(pattern);
    }

    public String get__description() {
        return this.description;
    }

    public void set__description(String description) {
        this.description = description;
    }

    public String get__label() {
        return this.label;
    }

    public void set__label(String label) {
        this.label = label;
    }

    public int get__maxoccurences() {
        return this.maxOccurences;
    }

    public void set__maxoccurences(int maxOccurences) {
        this.maxOccurences = maxOccurences;
    }

    public int get__minoccurences() {
        return this.minOccurences;
    }

    public void set__minoccurences(int minOccurences) {
        this.minOccurences = minOccurences;
    }

    public String toString() {
        // Gives the name, which stays null for a record built with the no-argument constructor
        // until a name is set.
        return this.getName();
    }

    /*
     * (non-Javadoc)
     *
     * @see be.fennoto.jc.core.Record#isParentFor(be.fennoto.jc.core.Record)
     */
    public boolean isParentFor(Record r) {
        // Compares with r.equals, so a null r or a null child array gives false.
        if (r != null && records != null) {
            for (int i = 0; i < records.length; i++) {
                if (r.equals(records[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see be.fennoto.jc.core.Record#hasField(be.fennoto.jc.core.Field)
     */
    public boolean hasField(Field f) {
        // Same equals-based search as isParentFor, run over the fields.
        if (f != null && fields != null) {
            for (int i = 0; i < fields.length; i++) {
                Field element = fields[i];
                if (f.equals(element)) {
                    return true;
                }
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.core.Record#getFieldCount()
     */
    public int getFieldCount() {
        return (fields == null) ? 0 : fields.length;
    }

    /* (non-Javadoc)
     * @see be.fennoto.jc.core.Record#getFieldPosition(be.fennoto.jc.core.Field)
     */
    public int getFieldPosition(Field f) {
        // Gives the index of the first equal field, or -1 when there is none or fields is null;
        // for fields [A, B, A] and f = A the result is 0.
        int result = -1, count = fields != null ? fields.length : 0;
        for (int i = 0; i < count; i++) {
            if (fields[i].equals(f)) {
                result = i;
                break;
            }
        }
        return result;
    }

    private Field[] fields;

    /**
     * Starts empty rather than null, so addRecord and isParentFor work before any setRecords call.
     */
    private Record[] records = new Record[] {};

    private String name;

    private String label;

    private String description;

    private String pattern;

    /**
     * Derived from pattern by setPattern; null until then, which makes isMatch throw.
     */
    private Pattern compiledpattern;

    private int minOccurences;

    private int maxOccurences;

}
