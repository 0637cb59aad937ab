/*
 * Translates between a value shown on an object field and an integer or string key stored in a
 * separate lookup table, using plain JDBC prepared statements on the session's connection. On
 * reads, getValueFromDatabase and postprocessAfterQuery select returnfield where lookupfield
 * equals the stored key, and the found value is returned or set on the object. On writes,
 * getValueForDatabase and processBeforeInsert run the reverse select, from returnfield to
 * lookupfield, and either return the key or store it in the object's objectfield property. When a
 * write finds no row and generatenewonadd is set, a new lookup row is inserted with a key from the
 * session's sequence helper. keytype and returntype choose the JDBC setter and getter for each
 * direction, and every lookup must match exactly one row.
 */
package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.RequiredDataNotFoundException;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * represent the link between table with social keys and table with integer keys
 * normally used when FK is NUM and we got the field with social Key like socialkey
 * @hibernate-subclass extends="be.obvovik.datalayer.provider.rdbms.DatabaseDataLink"
 *         discriminator-value="LookupValueLink"
 */

public class LookupValueLink extends DatabaseDataLink {

    /**
     * Java type of the lookupfield column. It picks the bind method on reads and the getter on
     * writes; only String, int and long are handled there, and any other type raises
     * DataProviderException at lookup time.
     */
    private Class keytype = null;
    /**
     * Java type of the returnfield column, used the other way round from keytype: the getter on
     * reads and the bind method on writes.
     */
    private Class returntype = null;
    /**
     * The table and column names are concatenated directly into the SQL text; lookupfield holds
     * the key and returnfield holds the value the object exposes.
     */
    private String lookuptable = null;
    private String lookupfield = null;
    private String returnfield = null;
    /**
     * Defaults to true and is reported by both inSelect and get__inselect.
     */
    private boolean inselect = true;
    /**
     * Name of the object's own property that holds the key, as opposed to the field this link is
     * attached to; postprocessAfterQuery reads it and processBeforeInsert writes it.
     */
    private String objectfield = null;
    /**
     * Defaults to false, so a value missing from the lookup table on write raises
     * RequiredDataNotFoundException unless this is switched on.
     */
    private boolean generatenewonadd = false;

    public LookupValueLink() {
        // Marks the link read-only through the inherited setter as soon as it is created.
        set__readonly(true);
    }

    /**
     * Reads the raw key from column snum as keytype, then resolves it to the lookup value with a
     * second query through getValue.
     */
    public Object getValueFromDatabase(Field f, ResultSet rset, int snum, RdbmsDataProviderSession session, int locktype) throws RequiredDataNotFoundException, DataProviderException {
        Class cl = getKeyType();
        Object dbvalue = DatabaseField.getValue(rset, snum, cl, session);
        return getValue(dbvalue, session, locktype);

    }

    /**
     * @param dbvalue
     * @param session
     * @param locktype
     * @return
     * @throws DataProviderException
     */
    private Object getValue(Object dbvalue, RdbmsDataProviderSession session, int locktype) throws DataProviderException {
        Object result = null;
        Vector v = null;
        // The connection comes from the session and is not closed here; only the statement is
        // closed in the finally block.
        Connection con = session.getConnection();
        PreparedStatement stmt = null;
        //TODO there is every time a connection request for performing for every lookupvaluelink field. Check how it can be optimized
        try {
            // Builds "select returnfield from lookuptable where lookupfield=?"; with lookuptable
            // T, lookupfield ID and returnfield NAME the text is "select NAME from T where ID=?".
            stmt = con.prepareStatement("select " + returnfield + " from " + lookuptable + " where " + lookupfield + "=?");
            // dbvalue is cast to the wrapper matching keytype, so a null key with an int or long
            // keytype fails at unboxing with a NullPointerException instead of a
            // DataProviderException.
            if (keytype.equals(String.class)) {
                stmt.setString(1, (String) dbvalue);
            } else if (keytype.equals(int.class)) {
                stmt.setInt(1, ((Integer) dbvalue).intValue());
            } else if (keytype.equals(long.class)) {
                stmt.setLong(1, ((Long) dbvalue).longValue());
            } else {
                throw new DataProviderException("LookupValueLink is not implemented for keytype " + keytype);
            }
            ResultSet rr = stmt.executeQuery();

            // Only the first row is converted; a second row raises DataProviderException, so each
            // key must map to a single lookup row.
            if (rr.next()) {
                if (returntype.equals(int.class)) {
                    result = new Integer(rr.getInt(1));
                } else if (returntype.equals(long.class)) {
                    result = new Long(rr.getLong(1));
                } else if (returntype.equals(String.class)) {
                    result = rr.getString(1);
                } else {
                    throw new DataProviderException("LookupValueLink is not implemented for returntype " + returntype);
                }
                if (rr.next()) {
                    throw new DataProviderException("This datalink do not allows to have multiple values for one key");
                }
                return result;
            } else {
                // An empty result is reported as RequiredDataNotFoundException, separate from the
                // generic DataProviderException used for configuration and SQL errors.
                throw new RequiredDataNotFoundException("Can't link the field with object, probably user do not have an access to the related data");
            }
        } catch (SQLException e) {
            // Only the SQL message is kept; the SQLException itself is not attached as a cause.
            throw new DataProviderException(e.getMessage());
        } finally {

            if (stmt != null) {
                try {
                    // Closing the statement also closes rr under JDBC rules, which is why the
                    // result set has no close of its own.
                    stmt.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    private Class getKeyType() {
        return keytype;
    }

    /**
     * @hibernate-property type="java.lang.String" column="KEYTYPE"
     * @return
     */
    public String get__keytype() {
        // Primitive classes report names such as "int", which set__keytype maps back, so the
        // stored text survives a save and load round trip.
        return ((keytype != null) ? keytype.getName() : null);
    }

    public void set__keytype(String s) throws ClassNotFoundException {
        // A null or empty string leaves the previous keytype unchanged.
        if (s != null && s.length() > 0) {
            if (s.equals("int")) {
                keytype = Integer.TYPE;
            } else if (s.equals("long")) {
                keytype = Long.TYPE;
            } else if (s.equals("float")) {
                keytype = Float.TYPE;
            } else if (s.equals("double")) {
                keytype = Double.TYPE;
            } else if (s.equals("boolean")) {
                keytype = Boolean.TYPE;
            } else {
                // Any other name is loaded by class name, for example "java.lang.String" gives
                // String.class; an unknown name throws ClassNotFoundException to the caller.
                keytype = Class.forName(s);
            }
        }
    }

    /**
     * Reverse lookup for writes: the value read from field f on obj is searched in returnfield,
     * and the matching lookupfield key is returned for storage instead of the value itself.
     */
    public Object getValueForDatabase(Object obj, Field f, RdbmsDataProviderSession session, long timestamp) throws DataProviderException {
        //here the lookup should be performed and returned key value from select..        
        Object dbvalue = RdbmsHelper.getValue(obj, f);
        Object result = null;
        Connection con = session.getConnection();
        PreparedStatement stmt = null;
        try {
            // Same statement shape as the read path with the two columns swapped: "select
            // lookupfield from lookuptable where returnfield=?".
            stmt = con.prepareStatement("select " + lookupfield + " from " + lookuptable + " where " + returnfield + "=?");
            if (returntype.equals(String.class)) {
                stmt.setString(1, (String) dbvalue);
            } else if (returntype.equals(int.class)) {
                stmt.setInt(1, ((Integer) dbvalue).intValue());
            } else if (returntype.equals(long.class)) {
                stmt.setLong(1, ((Long) dbvalue).longValue());
            } else {
                throw new DataProviderException("LookupValueLink is not implemented for returntype " + returntype);
            }
            ResultSet rr = stmt.executeQuery();

            if (rr.next()) {
                if (keytype.equals(int.class)) {
                    result = new Integer(rr.getInt(1));
                } else if (keytype.equals(long.class)) {
                    result = new Long(rr.getLong(1));
                } else if (keytype.equals(String.class)) {
                    result = rr.getString(1);
                } else {
                    throw new DataProviderException("LookupValueLink is not implemented for keytype " + keytype);
                }
                if (rr.next()) {
                    throw new DataProviderException("This datalink do not allows to have multiple values for one key");
                }
                return result;
            } else {
                // No existing row: unless generatenewonadd is set, the missing value is reported
                // instead of being created.
                if (!get__generatenewonadd()) {
                    throw new RequiredDataNotFoundException("Can't link the field with object, probably user do not have an access to the related data");
                } else {
                    // The sequence name comes from the inherited configuration, and it must be
                    // non-empty before any key is drawn or any row inserted.
                    String sname = get__sequencename();
                    long key = 0;
                    PreparedStatement stm1 = null;
                    int i = 0;
                    Object value = null;
                    if (sname != null && sname.length() > 0) {
                        try {
                            // The new key is drawn from the sequence first, then inserted together
                            // with the value, so the key column receives it even when the table
                            // has no default of its own.
                            key = session.getHelperClass().getSequenceValue(getSequenceName(), session);
                            stm1 = con.prepareStatement("insert into " + lookuptable + " (" + lookupfield + "," + returnfield + ") values (?,?)");
                            stm1.setLong(1, key);
                            // This insert binds the value with setString, so dbvalue must be a
                            // String here.
                            stm1.setString(2, (String) dbvalue);
                            i = stm1.executeUpdate();
                            // Any row count other than exactly one is treated as a failed insert.
                            if (i != 1) {
                                throw new DataProviderException("Can't add new lookup value, added " + i + " values");
                            }
                            Field ff = new Field(f.getObjectInfo(), objectfield);
                            // Converts the long sequence key to the parameter type of the
                            // objectfield setter, so the returned key matches what that property
                            // accepts.
                            value = getValue(ff, key);

                        } catch (SQLException e) {
                            throw new DataProviderException("Can't add new lookup value " + e.getMessage());
                        } finally {

                            if (stm1 != null) {
                                try {
                                    stm1.close();
                                } catch (SQLException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                        // The generated key is returned as the column value, just as a found key
                        // is returned at the end of the successful select.
                        return value;
                    } else {
                        throw new RequiredDataNotFoundException("Can't add new lookup value, no sequence name specified in configuration");
                    }
                }
            }
        } catch (SQLException e) {
            // Both a failed select and a DataProviderException thrown from the nested block leave
            // the method after stmt is closed in the finally below.
            throw new DataProviderException(e.getMessage());
        } finally {

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    /**
     * @hibernate-property type="java.lang.String" column="LLF"
     * @return
     */
    public String get__lookupfield() {
        return lookupfield;
    }

    /**
     * @hibernate-property type="java.lang.String" column="LLT"
     * @return
     */
    public String get__lookuptable() {
        return lookuptable;
    }

    /**
     * @hibernate-property type="java.lang.String" column="LRF"
     * @return
     */
    public String get__returnfield() {
        return returnfield;
    }

    public void set__lookupfield(String string) {
        lookupfield = string;
    }

    public void set__lookuptable(String string) {
        lookuptable = string;
    }

    public void set__returnfield(String string) {
        returnfield = string;
    }

    /**
     * @hibernate-property type="java.lang.String" column="RETURNTYPE"
     * @return
     */
    public String get__returntype() {
        // Mirrors get__keytype: primitive types come back as "int", "long" and similar names.
        return ((returntype != null) ? returntype.getName() : null);
    }

    /**
     * Same parsing rules as set__keytype: primitive names map to primitive classes, and null or
     * empty input is ignored.
     */
    public void set__returntype(String s) throws ClassNotFoundException {
        if (s != null && s.length() > 0) {
            if (s.equals("int")) {
                returntype = Integer.TYPE;
            } else if (s.equals("long")) {
                returntype = Long.TYPE;
            } else if (s.equals("float")) {
                returntype = Float.TYPE;
            } else if (s.equals("double")) {
                returntype = Double.TYPE;
            } else if (s.equals("boolean")) {
                returntype = Boolean.TYPE;
            } else {
                returntype = Class.forName(s);
            }
        }
    }

    public boolean inSelect() {
        return inselect;
    }

    /**
     * @hibernate-property type="java.lang.Boolean" column="INSELECT"
     * @return
     */
    public boolean get__inselect() {
        return inselect;
    }

    public void set__inselect(boolean b) {
        inselect = b;
    }

    /**
     * @hibernate-property type="java.lang.Boolean" column="GENERATENEWONADD"
     * @return
     */
    public boolean get__generatenewonadd() {
        return generatenewonadd;
    }

    public void set__generatenewonadd(boolean b) {
        generatenewonadd = b;
    }

    public void postprocessAfterQuery(Object result, Field f, RdbmsDataProviderSession session, int locktype) throws DataProviderException {
        // Reads the key from the object's objectfield property after loading, resolves it through
        // getValue, and writes the resolved value into field f of the same object. With
        // objectfield holding 5 and a lookup row (5, "X"), f becomes "X".
        Field ff = new Field(f.getObjectInfo(), objectfield);
        Object o = RdbmsHelper.getValue(result, ff);
        Object val = getValue(o, session, locktype);
        RdbmsHelper.setValue(result, f, val);
    }

    /**
     * @hibernate-property type="java.lang.String" column="OBJECTFIELD"
     * @return Returns the objectfield.
     */
    public String get__objectfield() {
        return objectfield;
    }

    /**
     * @param string The objectfield to set.
     */
    public void set__objectfield(String string) {
        objectfield = string;
    }

    /**
     * Works like getValueForDatabase, but instead of returning the key it stores it into the
     * objectfield property of o, so the object carries the foreign key before it is inserted.
     */
    public void processBeforeInsert(Object o, Field f, RdbmsDataProviderSession session) throws DataProviderException {
        //here the lookup should be performed and returned key value from select..
        System.out.println("processBeforeInsert " + o + "   field " + f);
        Object dbvalue = RdbmsHelper.getValue(o, f);
        Object result = null;
        Connection con = session.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement("select " + lookupfield + " from " + lookuptable + " where " + returnfield + "=?");
            if (returntype.equals(String.class)) {
                stmt.setString(1, (String) dbvalue);
            } else if (returntype.equals(int.class)) {
                stmt.setInt(1, ((Integer) dbvalue).intValue());
            } else if (returntype.equals(long.class)) {
                stmt.setLong(1, ((Long) dbvalue).longValue());
            } else {
                throw new DataProviderException("LookupValueLink is not implemented for returntype " + returntype);
            }
            ResultSet rr = stmt.executeQuery();

            if (rr.next()) {
                if (keytype.equals(int.class)) {
                    result = new Integer(rr.getInt(1));
                } else if (keytype.equals(long.class)) {
                    result = new Long(rr.getLong(1));
                } else if (keytype.equals(String.class)) {
                    result = rr.getString(1);
                } else {
                    throw new DataProviderException("LookupValueLink is not implemented for keytype " + keytype);
                }
                if (rr.next()) {
                    throw new DataProviderException("This datalink do not allows to have multiple values for one key");
                }
                // The found key is written to objectfield, not to f; f keeps the lookup value the
                // caller set.
                RdbmsHelper.setValue(o, new Field(f.getObjectInfo(), objectfield), result);
                System.out.println("processBeforeInsert setValue for " + o + "   field " + f + " value " + result);
            } else {
                if (!get__generatenewonadd()) {
                    throw new RequiredDataNotFoundException("Can't link the field with object, probably user do not have an access to the related data");
                } else {
                    String sname = get__sequencename();
                    long key = 0;
                    PreparedStatement stm1 = null;
                    int i = 0;
                    Object oo = null;
                    if (sname != null && sname.length() > 0) {
                        try {
                            key = session.getHelperClass().getSequenceValue(getSequenceName(), session);
                            stm1 = con.prepareStatement("insert into " + lookuptable + " (" + lookupfield + "," + returnfield + ") values (?,?)");
                            stm1.setLong(1, key);
                            stm1.setString(2, (String) dbvalue);
                            i = stm1.executeUpdate();
                            if (i != 1) {
                                throw new DataProviderException("Can't add new lookup value, added " + i + " values");
                            }
                            Field ff = new Field(f.getObjectInfo(), objectfield);
                            // The generated key is converted to the objectfield setter's type and
                            // then stored on the object, as in the found-row branch.
                            oo = getValue(ff, key);
                            RdbmsHelper.setValue(o, ff, oo);
                            System.out.println("processBeforeInsert setValue for " + o + "   field " + ff + " value " + oo);
                        } catch (SQLException e) {
                            throw new DataProviderException("Can't add new lookup value " + e.getMessage());
                        } finally {

                            if (stm1 != null) {
                                try {
                                    stm1.close();
                                } catch (SQLException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Without a sequence name nothing is inserted, and the missing value is
                        // reported in the same way as when generation is off.
                        throw new RequiredDataNotFoundException("Can't add new lookup value, no sequence name specified in configuration");
                    }
                }
            }
        } catch (SQLException e) {
            throw new DataProviderException(e.getMessage());
        } finally {

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Only f's ObjectInfo is used; the target is always the objectfield property. Its setter's
     * single parameter type decides the conversion: long gives a Long, int gives an Integer
     * through intValue, which keeps the low 32 bits, so 4294967297 becomes 1. Any other type, or a
     * setter without exactly one parameter, raises DataProviderException.
     */
    private Object getValue(Field f, long key) throws DataProviderException {
        Field ff = new Field(f.getObjectInfo(), objectfield);
        Method m = RdbmsHelper.getSetter(ff);
        if (m.getParameterTypes() != null && m.getParameterTypes().length == 1) {
            Class c = m.getParameterTypes()[0];
            if (c.equals(long.class)) {
                return new Long(key);
            } else if (c.equals(int.class)) {
                return new Integer(new Long(key).intValue());
            } else {
                throw new DataProviderException("can't return correct type of the key");
            }
        } else {
            throw new DataProviderException("can't return correct type of the key");
        }
    }

    /**
     * Returns true for every mapping; the mapping argument is not inspected.
     */
    public boolean isRequireForeignKey(RdbmsDataMapping mapping) {
        //it is always ON FK
        return true;
    }

}
