package be.obvovik.saxmapper.rdbms;

import be.obvovik.saxmapper.WriteElement;

import java.util.Vector;

/**
 * A RdbmsWriterElement contains all info to write to the database.
 */
public class RDBMSWriterElement extends WriteElement {
    //----------
    // Constants
    // ---------
    public static final int PREPARED      = 1; //we use a prepared statement
    /**
     * Rows are queued with addBatch and sent together in one executeBatch call.
     */
    public static final int PREPAREDBATCH = 2; //we use a prepared statement + batch execution
    /**
     * Runs the statement text as is; values and column types are not used.
     */
    public static final int NORMAL        = 3; //normal execution of sql statement (one time)
    //--------
    // Members
    // -------
    private int           elementtype = PREPARED;
    /**
     * For PREPARED and PREPAREDBATCH this holds "?" placeholders, one per slot in each values
     * array.
     */
    private String        statement = "";//statement String (INSERT INTO ? ....)
    /**
     * Takes effect only when autocommit is off, and is checked before rollbacknow.
     */
    private boolean       commitnow = false;//do we need to commit now
    private boolean       rollbacknow = false; // rollback now
    /**
     * Each element is one row of parameters; every row should have the same length as the number
     * of placeholders.
     */
    private Vector        values = new Vector();//vector of Object[]
    /**
     * java.sql.Types codes, read only for null slots; index j matches row slot j.
     */
    private int           [] columntypes = null;//types of our variablecolumns in statement

    //-------------
    // CONSTRUCTOR
    // -----------
    public RDBMSWriterElement() {
    }

    //---------
    // Methods
    // --------

    public int getElementtype() {
        return elementtype;
    }
    public void setElementtype(int elementtype) {
        this.elementtype = elementtype;
    }
    public String getStatement() {
        return statement;
    }
    public void setStatement(String statement) {
        this.statement = statement;
    }

    public boolean isCommitnow() {
        return commitnow;
    }

    public boolean isRollbacknow() {
        return rollbacknow;
    }

    public void setCommitnow(boolean commitnow) {
        this.commitnow = commitnow;
    }

    public void setRollbacknow(boolean rollbacknow) {
        this.rollbacknow = rollbacknow;
    }

    public Vector getValues() {
        return values;
    }
    public void addValues(Object [] fieldvalues) {
        this.values.addElement(fieldvalues);
    }

    public int[] getColumntypes() {
        return columntypes;
    }

    public void setColumntypes(int[] columntypes) {
        this.columntypes = columntypes;
    }

}
