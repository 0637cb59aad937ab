package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;

/**
 * A DbDefRecordTypeFixed is a DbDefRecordType for a fixed position record.
 */

public class DbDefRecordTypeFixed extends DbDefRecordType
{
// Constants

    public final static String VERSION = "1.0.005 (31/08/2001)";

// The constructors

    /**
     *  Creates a new DbDefRecordTypeFixed
     */

    public DbDefRecordTypeFixed ()
    {
        super ();
    }

    /**
     *  Creates a new DbDefRecordTypeFixed with the given name
     */

    public DbDefRecordTypeFixed (String description)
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
        return 2;
    }

    /**
     * Returns the data of the DbDefRecordType (deep copy). <p>
     * Only real data is cloned (transient data remains empty);
     *
     * @return The DbDefRecordType with the same data
     */

    public DbDefRecordType cloneIt ()
    {
        DbDefRecordType returnvalue = new DbDefRecordTypeFixed (getName ());
        // The base fields are copied first. Then the record length and the id string with its
        // start and end positions are copied.
        cloneItAbstract ((DbDefRecordTypeFixed) returnvalue);
        ((DbDefRecordTypeFixed) returnvalue).setRecordLength (this.getRecordLength ());
        ((DbDefRecordTypeFixed) returnvalue).setRecordTypeIdString (this.getRecordTypeIdString ());
        ((DbDefRecordTypeFixed) returnvalue).setRecordTypeIdStartPos (this.getRecordTypeIdStartPos ());
        ((DbDefRecordTypeFixed) returnvalue).setRecordTypeIdEndPos (this.getRecordTypeIdEndPos ());
        return returnvalue;
    }

    ///////////////////////////////////////////
    // be.obvovik.jc.core.DbDefRecordTypeFixed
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

    static final long serialVersionUID = 501971511496052169L;
    /**
     * The class info is looked up by the fully qualified class name. Moving or renaming the class
     * means changing this string.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get ("be.obvovik.jc.core.DbDefRecordTypeFixed");


    public DbDefRecordTypeFixed (ClassInfo ci)
    {
        super (ci);
    }

}
