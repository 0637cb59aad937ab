package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;

/**
 * A DbDefRecordTypeDelimited is a DbDefRecordType for a delimited record.
 */

public class DbDefRecordTypeDelimited extends DbDefRecordType
{
// Constants

    public final static String VERSION = "1.0.005 (31/08/2001)";

// The constructors

    /**
     *  Creates a new DbDefRecordTypeDelimited
     */

    public DbDefRecordTypeDelimited ()
    {
        super ();
    }

     /**
     *  Creates a new DbDefRecordTypeDelimited with the given name
     */

    public DbDefRecordTypeDelimited (String description)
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
        return 3;
    }

    /**
     * Returns the data of the DbDefRecordType (deep copy). <p>
     * Only real data is cloned (transient data remains empty);
     *
     * @return The DbDefRecordType with the same data
     */

    public DbDefRecordType cloneIt ()
    {
        // Apart from the base fields, only the record type id field number and the id string are
        // copied.
        DbDefRecordType returnvalue = new DbDefRecordTypeDelimited (getName ());
        cloneItAbstract ((DbDefRecordTypeDelimited) returnvalue);
        ((DbDefRecordTypeDelimited) returnvalue).setRecordTypeIdFieldNumber (this.getRecordTypeIdFieldNumber ());
        ((DbDefRecordTypeDelimited) returnvalue).setRecordTypeIdString (this.getRecordTypeIdString ());
        return returnvalue;
    }

    ///////////////////////////////////////////
    // be.obvovik.jc.core.DbDefRecordTypeDelimited
    ///////////////////////////////////////////

    public void initializeContents (GenericObject odiObject)
    {
        ClassInfo ci = myOdiClassInfoInstance;

        // This type adds no persistent fields of its own, so loading is left entirely to the
        // superclass.
        super.initializeContents (odiObject);

    }

    public void flushContents (GenericObject odiObject)
    {
        ClassInfo ci = myOdiClassInfoInstance;

        // Nothing is written here besides what the superclass stores.
        super.flushContents (odiObject);

    }

    public void clearContents ()
    {
        super.clearContents ();
    }

/////////////////////////////////////////////////////////////////////
// ODI Core Stuff
/////////////////////////////////////////////////////////////////////

    static final long serialVersionUID = 221582258223438181L;
    /**
     * The class info is looked up by the fully qualified class name. Moving or renaming the class
     * means changing this string.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get ("be.obvovik.jc.core.DbDefRecordTypeDelimited");


    public DbDefRecordTypeDelimited (ClassInfo ci)
    {
        super (ci);
    }

}
