package be.obvovik.jc.core;

import be.obvovik.rdbms.RDBMSStatement;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

/**
 * A DbDefRecordTypeDatabase is a DbDefRecordType for a database.
 */

public class DbDefRecordTypeDatabase extends DbDefRecordType
{
// Constants

    public final static String VERSION = "1.0.005 (31/08/2001)";

// Transient Instance Variables

    public transient RDBMSStatement statement = null;  // The prepared Statement

// Transient Instance variables for Callable Statements

    public transient int [] callablefieldnumbers = null;    // An array of fieldnumbers that will be used for the variables specified in the stored procedure or prepared statement
    public transient String tempstatement = "";             // Just a Temporary String for storing the statement including the '?'
    public transient String [] tempstatements = null;       // An array for dividing the query into several parts, on both sides of the '%'

// Persistent Instance Variables

    private String insertquery = "";           // A String containing the insertquery (at configuration time)
    private String selectquery = "";           // A String containing the selectquery (at configuration time)
    private String deletequery = "";           // A String containing the deletequery (at configuration time)
    private String updatequery = "";           // A String containing the updatequery (at configuration time)

    private boolean insertiscallablestatement = false;  // If the insertstatement is a Callable Statement
    private boolean deleteiscallablestatement = false;  // If the deletestatement is a Callable Statement
    private boolean selectiscallablestatement = false;  // If the selectstatement is a Callable Statement
    private boolean updateiscallablestatement = false;  // If the updatestatement is a Callable Statement

// The constructors

    /**
     *  Creates a new DbDefRecordTypeDatabase
     */

    public DbDefRecordTypeDatabase ()
    {
        super ();
    }

    /**
     *  Creates a new DbDefRecordTypeDatabase with the given name
     */

    public DbDefRecordTypeDatabase (String description)
    {
        super (description);
    }

// The methods

    /**
     * Returns the version of this class
     *
     * @return The version string
     */

    public String getVersion ()
    {
        return VERSION;
    }

    /**
     * Return the Data Nature (see JField)
     *
     * @return The Data Nature
     */

    public int getJFieldRoughDataNature ()
    {
        return 4;
    }

    /**
     * Returns the data of the DbDefRecordType (deep copy). <p>
     * Only real data is cloned (transient data remains empty);
     *
     * @return The DbDefRecordType with the same data
     */

    public DbDefRecordType cloneIt ()
    {
        DbDefRecordType returnvalue;
        DbDefRecordTypeDatabase tempdata;

        // The copy gets only the name and the persistent fields. Transient state (statement,
        // callablefieldnumbers, tempstatement, tempstatements) stays at its initial values on the
        // new object.
        returnvalue = new DbDefRecordTypeDatabase (getName ());
        tempdata = (DbDefRecordTypeDatabase) returnvalue;
        // The base fields are copied first, then the query strings and callable flags of this
        // subclass.
        cloneItAbstract (tempdata);
        tempdata.insertquery = this.insertquery;
        tempdata.selectquery = this.selectquery;
        tempdata.deletequery = this.deletequery;
        tempdata.updatequery = this.updatequery;
        tempdata.insertiscallablestatement = this.insertiscallablestatement;
        tempdata.deleteiscallablestatement = this.deleteiscallablestatement;
        tempdata.selectiscallablestatement = this.selectiscallablestatement;
        tempdata.updateiscallablestatement = this.updateiscallablestatement;
        return returnvalue;
    }

// Other methods

    /**
     * Returns a String that contains the prepared statement for this record type (for insert), depending upon the specified JFields<p>
     *
     * The method adds question marks into the statement : Example : INSERT INTO [..] VALUES (?, ?, ?)<br>
     *
     * @return The prepared statement String  for inserts
     */

    public String getPreparedStatementInsert ()
    {
        String returnvalue = "";
        int fieldcount;
        JField tempfield = null;
        String fieldnames;

        fieldcount = getFieldCount ();
        // With no fields, the result is an empty string, not an incomplete INSERT statement.
        if (fieldcount < 1) return returnvalue;
        fieldnames = "";
        for (int i = 1; i <= fieldcount; i++)
        {
            tempfield = get (i);
            if (tempfield != null)
            {
                // A comma follows every field except the one at index fieldcount. Fields are
                // numbered 1..fieldcount, and a null field adds nothing.
                if (i == fieldcount) fieldnames += tempfield.getPhysicalName ();
                else fieldnames += tempfield.getPhysicalName () + ",";
            }
        }
        // Example: table CUST with fields ID and NAME gives "INSERT INTO CUST (ID,NAME) VALUES
        // (?,?)".
        returnvalue = "INSERT INTO " + getPhysicalName () + " (" + fieldnames + ")" + " VALUES (";
        // One "?" per non-null field, in the same order as the column list, so parameter n binds
        // to the n-th listed column.
        for (int i = 1; i <= fieldcount; i++)
        {
            tempfield = get (i);
            if (tempfield != null)
            {
                if (i == fieldcount) returnvalue += "?";
                else returnvalue += "?,";
            }
        }
        returnvalue += ")";
        return returnvalue;
    }

    /**
     * Returns a String that prepares the insert select delete or update statement for executing a Callable Statement.
     * The '%' sign is a placeholder for a value parameter<br>
     *
     * Example : sp_insertcustomer %c:id%, %c:name%
     *
     * @param originalstatement The statement String
     *
     * @return The translated statement, ready for use for a Callable Statement
     */

    public String setCallableStatement (String originalstatement)
    {
        int openfieldcount;
        int [] fields;
        int j;
        int tempi;
        String tempname;

        // The result is also kept in the instance field tempstatement, which is reset on every
        // call.
        tempstatement = "";
        // The loop bound is taken before the space is appended, so that space is never copied into
        // the result.
        tempi = originalstatement.length ();
        originalstatement += " ";
        tempname = "";
        openfieldcount = 0;
        // Holds at most 200 placeholders; a 201st throws ArrayIndexOutOfBoundsException.
        fields = new int [200];
        j = 0;

        for (int i = 0; i < tempi; i++)
        {
            if (originalstatement.substring (i, i+1).equals ("%"))
            {
                j = originalstatement.indexOf ("%", i+1);
                // Without a closing '%', indexOf gives -1. The lone '%' is then dropped and the
                // rest of the text is copied unchanged.
                if (j > 0)
                {
                    // For "%c:id%" the name is "c:id". Its field number is stored in the same
                    // order as the '?' marks.
                    tempname = originalstatement.substring (i+1, j);
                    fields [openfieldcount] = getFieldIndex (tempname);
                    tempstatement += "?";
                    openfieldcount++;
                    // Jumps to the closing '%'; the loop increment then resumes just after it.
                    i = j;
                }
            }
            else tempstatement += originalstatement.substring(i,i+1);
        }

        /* Now we have these fields, we can link the fieldnumbers for the callable Statement */

        callablefieldnumbers = new int [openfieldcount];
        // The array is trimmed to the exact placeholder count, so callablefieldnumbers.length
        // equals the number of '?' marks. getCallableStatementObjects sizes its result from this.
        for (int i = 0; i < openfieldcount; i++) callablefieldnumbers [i] = fields[i];

        return tempstatement;
    }

    /**
     * Returns a String that prepares the insert select delete or update statement and splits it up at the placeholders.
     * The '%' sign is a placeholder for a value parameter<br>
     * The result is in two arrays : tempstatements (the query parts) and callablefieldnumbers (the field numbers connected with the parts) <br>
     *
     * Example : sp_insertcustomer %c:id%, %c:name%
     *
     * @param originalstatement The statement String
     *
     */

    public void splitQuery (String originalstatement)
    {
        int openfieldcount;
        int [] fields;
        String [] splittedqueries;
        int j;
        int tempi;
        String tempname;

        // tempstatements is cleared first, so it is null if this call throws before the end.
        tempstatements = null;
        tempi = originalstatement.length ();
        originalstatement += " ";
        tempname = "";
        openfieldcount = 0;
        fields = new int [200];
        // Part n is written after the n-th placeholder, so at most 199 placeholders fit before
        // this array overflows.
        splittedqueries = new String [200];
        j = 0;

        // Part 0 starts empty, so a statement that begins with a placeholder yields a leading
        // empty part.
        splittedqueries [openfieldcount] = new String ();

        for (int i = 0; i < tempi; i++)
        {
            if (originalstatement.substring (i, i+1).equals ("%"))
            {
                j = originalstatement.indexOf ("%", i+1);
                if (j > 0)
                {
                    tempname = originalstatement.substring (i+1, j);
                    fields [openfieldcount] = getFieldIndex (tempname);
                    openfieldcount++;
                    // Each placeholder closes the current part and opens the next one, so there is
                    // always one more part than placeholders.
                    splittedqueries [openfieldcount] = "";
                    i = j;
                }
            }
            else splittedqueries [openfieldcount] = splittedqueries [openfieldcount] + originalstatement.substring(i,i+1);
        }

        /* Now we have these fields, we can link the fieldnumbers for the callable Statement */

        callablefieldnumbers = new int [openfieldcount];
        // Example: "DELETE FROM T WHERE ID=%id%" gives parts {"DELETE FROM T WHERE ID=", ""} and
        // one field number.
        tempstatements = new String [openfieldcount+1];
        for (int i = 0; i < openfieldcount+1; i++)
        {
            if (i < openfieldcount) callablefieldnumbers [i] = fields[i];
            tempstatements [i] = splittedqueries [i];
        }
    }

    /**
     * Returns the split query with the parameters filled in<br>
     *
     * @return The complete query with the field values between the query parts
     */

    public String getSplittedQueryResult (String dbquote, String dbquotereplaceby)
    {
        String returnvalue = "";
        String temps;
        JField tempfield = null;

        temps = "";
        // Requires splitQuery to have run first, because tempstatements and callablefieldnumbers
        // come from it. Value i goes between part i and part i+1, and nothing follows the last
        // part.
        for (int i = 0; i < tempstatements.length; i++)
        {
            returnvalue += tempstatements [i];
            if (i < tempstatements.length-1)
            {
                tempfield = get (callablefieldnumbers [i]);
                // Quoting of the value is left to the field, using the given quote and replacement
                // strings.
                temps = tempfield.getInternalDataAsStringForDb (dbquote, dbquotereplaceby);
                returnvalue += temps;
            }
        }
        return returnvalue;
    }

    /**
     * Returns all of the database-internal data as an array of Objects (so that they can be used in a callable statement)
     *
     * @param dbquote The databasequote (for quoting) ; the databasequote is usually a "'" or for Oracle "''"
     * @param dbquotereplaceby The string to be replaced by the dbquote string; usually the same as the previous parameter ; if there are two types of apostrophes in a string, use other settings
     * @param usenullasdefault If the source JField is EMPTY, NULL must be taken and not the defaultValue (needed for Inserts)
     * @return An Object array filled with the data from the JFields
     */

    public Object [] getCallableStatementObjects (String dbquote, String dbquotereplaceby, boolean usenullasdefault)
    {
        Object [] returnvalue;
        JField tempfield = null;

        // Requires setCallableStatement or splitQuery to have set callablefieldnumbers. Element i
        // is the value for the i-th '?' or placeholder.
        returnvalue = new Object [callablefieldnumbers.length];
        for (int i = 0; i < callablefieldnumbers.length; i++)
        {
            tempfield = get (callablefieldnumbers [i]);
            if (tempfield.iswritten) returnvalue [i] = tempfield.getInternalDataAsObject (dbquote, dbquotereplaceby);
            else
            {
                // Inserts pass true, so an unwritten field is sent as SQL NULL instead of its
                // default value.
                if (usenullasdefault) returnvalue [i] = (Object) null;
                else returnvalue [i] = tempfield.getDefaultValue ();
            }
        }
        return returnvalue;
    }

    /**
     * Returns a String that contains the query for this record type (for insert), depending upon the specified JFields<p>
     *
     * The method returns a normal insert query (and no prepared statement !). The query can be used as a normal query.<br>
     *
     * @return The insert query String
     */

    public String getQueryInsert (String dbquote, String dbquotereplaceby, boolean usenullasdefault)
    {
        String returnvalue = "";
        int fieldcount;
        JField tempfield = null;
        String fieldnames;
        String temps = "";

        fieldcount = getFieldCount ();
        // With no fields, the result is an empty string.
        if (fieldcount < 1) return returnvalue;
        fieldnames = "";
        for (int i = 1; i <= fieldcount; i++)
        {
            tempfield = get (i);
            if (tempfield != null)
            {
                if (i == fieldcount) fieldnames += tempfield.getPhysicalName ();
                else fieldnames += tempfield.getPhysicalName () + ",";
            }
        }
        returnvalue = "INSERT INTO " + getPhysicalName () + " (" + fieldnames + ")" + " VALUES (";
        for (int i = 1; i <= fieldcount; i++)
        {
            tempfield = get (i);
            if (tempfield != null)
            {
                // Only written fields go through the database quoting. The default string is
                // inserted as returned by the field.
                if (tempfield.iswritten) temps = tempfield.getInternalDataAsStringForDb (dbquote, dbquotereplaceby);
                else
                {
                    // This is the unquoted SQL keyword NULL, not a quoted string.
                    if (usenullasdefault) temps = "NULL";
                    else temps = tempfield.getDefaultString ();
                }
                if (i == fieldcount) returnvalue += temps;
                else returnvalue += temps + ",";
            }
        }
        returnvalue += ")";
        return returnvalue;
    }

    /**
     * Returns the Default Value for a JField in this record for a Callable Statement. The Object is explicitly NOT cloned here. Use clonIt ! <br>
     *
     * The fieldnumber is the index for the Array of FieldCallable <br>
     *
     * @param fieldnumber The fieldnumber
     * @return The defaultvalue, or an empty String if invalid
     */

    public Object getDefaultValueForCallableStatementField (int fieldnumber)
    {
        Object returnvalue;
        JField tempfield;

        // The empty string is returned when the index is out of range or the field is null.
        returnvalue = new String ("");
        // fieldnumber is a 0-based position in callablefieldnumbers, not a field number of the
        // record. callablefieldnumbers must already be set.
        if (!(fieldnumber < 0) && !(fieldnumber >= callablefieldnumbers.length))   // If the fieldindex was okay.
        {
            tempfield = get (callablefieldnumbers [fieldnumber]);
            if (tempfield != null) returnvalue = tempfield.getDefaultValue ();
        }
        return returnvalue;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the insertquery.
     * If not, a normal insert must be done with a static query (constructed using getQueryInsert)
     *
     * @return TRUE if we need a callable statement to create the insertquery (for example, using stored procedures)
     */

    public boolean get__insertiscallable ()
    {
        // Unlike insertIsCallable(), this reads the field without calling ObjectStore.fetch first.
        return this.insertiscallablestatement;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the deletequery.
     * If not, a normal delete must be done with a static query (constructed using getQueryDelete)
     *
     * @return TRUE if we need a callable statement to create the deletequery (for example, using stored procedures)
     */

    public boolean get__deleteiscallable ()
    {
        return this.deleteiscallablestatement;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the selectquery.
     * If not, a normal select must be done with a static query (constructed using getQuerySelect)
     *
     * @return TRUE if we need a callable statement to create the selectquery (for example, using stored procedures)
     */

    public boolean get__selectiscallable ()
    {
        return this.selectiscallablestatement;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the updatequery.
     * If not, a normal update must be done with a static query (constructed using getQueryUpdate)
     *
     * @return TRUE if we need a callable statement to create the updatequery (for example, using stored procedures)
     */

    public boolean get__updateiscallable ()
    {
        return this.updateiscallablestatement;
    }

    /**
     * Gets the Insert Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     * @return The Insert Query as a String
     */

    public String get__insertquery ()
    {
        // Unlike getInsertQuery(), this reads the field without calling ObjectStore.fetch first.
        return this.insertquery;
    }

    /**
     * Gets the Delete Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     * @return The Delete Query as a String
     */

    public String get__deletequery ()
    {
        return this.deletequery;
    }

    /**
     * Gets the Update Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     * @return The Update Query as a String
     */

    public String get__updatequery ()
    {
        return this.updatequery;
    }

    /**
     * Gets the Select Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     * @return The Select Query as a String
     */

    public String get__selectquery ()
    {
        return this.selectquery;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the updatequery.
     * If not, a normal update must be done with a static query (constructed using getQueryUpdate)
     *
     */

    public void set__updateiscallable (boolean yesno)
    {
        // Unlike updateIsCallable(boolean), this writes the field without calling
        // ObjectStore.dirty.
        this.updateiscallablestatement = yesno;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the insertquery.
     * If not, a normal insert must be done with a static query (constructed using getQueryInsert)
     *
     */

    public void set__insertiscallable (boolean yesno)
    {
        this.insertiscallablestatement = yesno;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the deletequery.
     * If not, a normal delete must be done with a static query (constructed using getQueryDelete)
     *
     */

    public void set__deleteiscallable (boolean yesno)
    {
        this.deleteiscallablestatement = yesno;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the selectquery.
     * If not, a normal select must be done with a static query (constructed using getQuerySelect)
     *
     */

    public void set__selectiscallable (boolean yesno)
    {
        this.selectiscallablestatement = yesno;
    }

    /**
     * Sets the Insert Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     */

    public void set__insertquery (String query)
    {
        // Unlike setInsertQuery, this writes the field without calling ObjectStore.dirty.
        this.insertquery = query;
    }

    /**
     * Sets the Delete Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     */

    public void set__deletequery (String query)
    {
        this.deletequery = query;
    }

    /**
     * Sets the Update Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     */

    public void set__updatequery (String query)
    {
        this.updatequery = query;
    }

    /**
     * Sets the Select Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     */

    public void set__selectquery (String query)
    {
        this.selectquery = query;
    }


    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the updatequery.
     * If not, a normal update must be done with a static query (constructed using getQueryUpdate)
     *
     * @return TRUE if we need a callable statement to create the updatequery (for example, using stored procedures)
     */

    public boolean updateIsCallable ()
    {
        // A negative ODIObjectState makes ObjectStore.fetch load the persistent fields before they
        // are read. The other fetching getters below follow the same pattern.
        if (ODIObjectState < 0) ObjectStore.fetch (this);
        return this.updateiscallablestatement;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the insertquery.
     * If not, a normal insert must be done with a static query (constructed using getQueryInsert)
     *
     * @return TRUE if we need a callable statement to create the insertquery (for example, using stored procedures)
     */

    public boolean insertIsCallable ()
    {
        if (ODIObjectState < 0) ObjectStore.fetch (this);
        return this.insertiscallablestatement;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the deletequery.
     * If not, a normal delete must be done with a static query (constructed using getQueryDelete)
     *
     * @return TRUE if we need a callable statement to create the deletequery (for example, using stored procedures)
     */

    public boolean deleteIsCallable ()
    {
        if (ODIObjectState < 0) ObjectStore.fetch (this);
        return this.deleteiscallablestatement;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the selectquery.
     * If not, a normal select must be done with a static query (constructed using getQuerySelect)
     *
     * @return TRUE if we need a callable statement to create the selectquery (for example, using stored procedures)
     */

    public boolean selectIsCallable ()
    {
        if (ODIObjectState < 0) ObjectStore.fetch (this);
        return this.selectiscallablestatement;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the updatequery.
     * If not, a normal update must be done with a static query (constructed using getQueryUpdate)
     *
     */

    public void updateIsCallable (boolean yesno)
    {
        // When the bit with value 2 is set in ODIObjectState, ObjectStore.dirty is called before
        // the write so the store records the change. The other marking setters below follow the
        // same pattern.
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.updateiscallablestatement = yesno;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the insertquery.
     * If not, a normal insert must be done with a static query (constructed using getQueryInsert)
     *
     */

    public void insertIsCallable (boolean yesno)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.insertiscallablestatement = yesno;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the deletequery.
     * If not, a normal delete must be done with a static query (constructed using getQueryDelete)
     *
     */

    public void deleteIsCallable (boolean yesno)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.deleteiscallablestatement = yesno;
    }

    /**
     * Indicates if this DbDefRecordTypeDatabase needs a callable statement to create the selectquery.
     * If not, a normal select must be done with a static query (constructed using getQuerySelect)
     *
     */

    public void selectIsCallable (boolean yesno)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.selectiscallablestatement = yesno;
    }

    /**
     * Sets the Insert Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     */

    public void setInsertQuery (String query)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.insertquery = query;
    }

    /**
     * Sets the Delete Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     */

    public void setDeleteQuery (String query)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.deletequery = query;
    }

    /**
     * Sets the Update Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     */

    public void setUpdateQuery (String query)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.updatequery = query;
    }

    /**
     * Sets the Select Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     */

    public void setSelectQuery (String query)
    {
        if ((ODIObjectState & 2) != 0) ObjectStore.dirty (this);
        this.selectquery = query;
    }

    /**
     * Gets the Insert Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     * @return The Insert Query as a String
     */

    public String getInsertQuery ()
    {
        if (ODIObjectState < 0) ObjectStore.fetch (this);
        return this.insertquery;
    }

    /**
     * Gets the Delete Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     * @return The Delete Query as a String
     */

    public String getDeleteQuery ()
    {
        if (ODIObjectState < 0) ObjectStore.fetch (this);
        return this.deletequery;
    }

    /**
     * Gets the Update Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     * @return The Update Query as a String
     */

    public String getUpdateQuery ()
    {
        if (ODIObjectState < 0) ObjectStore.fetch (this);
        return this.updatequery;
    }

    /**
     * Gets the Select Query for this DbDefRecordTypeDatabase <p>
     * The record is completely constructed at configuration time
     *
     * @return The Select Query as a String
     */

    public String getSelectQuery ()
    {
        if (ODIObjectState < 0) ObjectStore.fetch (this);
        return this.selectquery;
    }

    ///////////////////////////////////////////
    // be.obvovik.jc.core.DbDefRecordTypeDatabase
    ///////////////////////////////////////////

    public void initializeContents (GenericObject odiObject)
    {
        ClassInfo ci = myOdiClassInfoInstance;

        // Slots 1-4 hold insert, select, delete and update queries, and slots 5-8 hold the flags
        // in insert, delete, select, update order. flushContents must use the same numbers and
        // order.
        insertquery = odiObject.getStringField (1, ci);
        selectquery = odiObject.getStringField (2, ci);
        deletequery = odiObject.getStringField (3, ci);
        updatequery = odiObject.getStringField (4, ci);
        insertiscallablestatement = odiObject.getBooleanField (5, ci);
        deleteiscallablestatement = odiObject.getBooleanField (6, ci);
        selectiscallablestatement = odiObject.getBooleanField (7, ci);
        updateiscallablestatement = odiObject.getBooleanField (8, ci);
        // The fields of this subclass are read before the base class fields.
        super.initializeContents (odiObject);

    }

    public void flushContents (GenericObject odiObject)
    {
        ClassInfo ci = myOdiClassInfoInstance;

        // These slot numbers must match initializeContents exactly.
        odiObject.setStringField (1, insertquery, ci);
        odiObject.setStringField (2, selectquery, ci);
        odiObject.setStringField (3, deletequery, ci);
        odiObject.setStringField (4, updatequery, ci);
        odiObject.setBooleanField (5, insertiscallablestatement, ci);
        odiObject.setBooleanField (6, deleteiscallablestatement, ci);
        odiObject.setBooleanField (7, selectiscallablestatement, ci);
        odiObject.setBooleanField (8, updateiscallablestatement, ci);
        super.flushContents (odiObject);

    }

    public void clearContents ()
    {
            // After clearing, the query fields are null, not the empty string the constructors
            // leave.
            insertquery = null;
            selectquery = null;
            deletequery = null;
            updatequery = null;
            insertiscallablestatement = false;
            deleteiscallablestatement = false;
            selectiscallablestatement = false;
            updateiscallablestatement = false;
        super.clearContents ();
    }

/////////////////////////////////////////////////////////////////////
// ODI Core Stuff
/////////////////////////////////////////////////////////////////////

    static final long serialVersionUID = 4629761583575136098L;
    /**
     * The class info is looked up by the fully qualified class name. Moving or renaming the class
     * means changing this string.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get ("be.obvovik.jc.core.DbDefRecordTypeDatabase");


    /**
     * Constructor taking the store's class info; it passes it straight to the superclass.
     */
    public DbDefRecordTypeDatabase (ClassInfo ci)
    {
        super (ci);

    }

}
