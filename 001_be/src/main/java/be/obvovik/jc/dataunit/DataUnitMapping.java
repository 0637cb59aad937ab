package be.obvovik.jc.dataunit;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class used for configuration of the mapping of fields in
 * data units to general database fields by the data unit mapper object
 *
 * @see       be.obvovik.jc.dataunit.DataUnitMapperInterface
 */

public class DataUnitMapping implements Serializable
{
    public static final String VERSION              = "1.0.006 (16/02/2001)";
    /**
     * Growth step for the two pointer arrays: the first push allocates 30 slots, and the 31st push
     * grows both to 60.
     */
    public static final int    STACK_INCREMENT_SIZE = 30;

    private String      dataunittype                = "";
    private int         dataunittype_id             = 0;
    private String      fieldname                   = "";
    private int         fieldnumber_in_dataunit     = 0;
    private int         mappingsequenceno           = 0;
    private int         mappingid                   = 0;
    /**
     * datapointers and dataunitsequenceno are parallel arrays; slot i of each belongs to the same
     * pushed entry, and both are always resized together.
     */
    private int[]       datapointers                = null;
    private int[]       dataunitsequenceno          = null;

    /**
     * Read position: entries below this index have been popped, so it only ever grows.
     */
    private int         datapointercount            = 0;        // current
    /**
     * Write position: the number of entries pushed so far, and never more than
     * datapointers.length.
     */
    private int         totaldatapointercount       = 0;        // max nr

    /**
     * Created on the first addSimilarMapping, so null means no similar mapping was ever added.
     */
    private Vector      similarmappings             = null;

    private String      customvalue1                = "";  // this can store anything
    private String      customvalue2                = "";  // in the mapping
    private boolean     isempty                     = false;
    
    // Default constructor
    // -------------------
    /**
     * Constructor when started by an object factory
     */
    public DataUnitMapping ( )
    {
    }


    // setter methodes
    // ---------------
    public    void setDataUnitType (String value)
    {
        dataunittype = value;
    }

    public    void setFieldName (String value)
    {
        fieldname = value;
    }

    public    void setFieldNumberInDataUnit (int value)
    {
        fieldnumber_in_dataunit = value;
    }

    public    void setMappingSequenceNo (int value)
    {
        mappingsequenceno = value;
    }

    public    void setMappingId (int value)
    {
        mappingid = value;
    }

    public    void setCustomValue1 (String value)
    {
        customvalue1 = value;
    }

    public    void setCustomValue2 (String value)
    {
        customvalue2 = value;
    }

    public    void setDuTypeId (int value)
    {
        dataunittype_id = value;
    }

    public    void setEmpty (boolean value)
    {
        isempty = value;
    }

    // getter methodes
    // ---------------
    /**
     * Gets the type of data unit that this mapping applies on
     *
     * @return  String              type of data unit
     *
     */
    public String getDataUnitType ()
    {
        return dataunittype;
    }

    /**
     * Gets the name of the field that this mapping applies to
     *
     * @return  String              name of data unit field
     *
     */
    public String getFieldName ()
    {
        return fieldname;
    }

    /**
     * Gets nr of the field in the data unit to which this mapping
     * applies
     *
     * @return  int                 field nr in data unit
     *
     */
    public int getFieldNumberInDataUnit ()
    {
        return fieldnumber_in_dataunit;
    }

    /**
     * Gets sequence nr in data unit to which this mapping
     * applies
     *
     * @return  int                 field seq nr in data unit
     *
     */
    public int getMappingSequenceNo ()
    {
        return mappingsequenceno;
    }

    /**
     * Gets the id of this mapping type (as specified in the DbDefInterface)
     *
     * @return  int                id of mapping type
     *
     */
    public int getMappingId ()
    {
        return mappingid;
    }


    /**
     * Gets the number of data pointers already popped from the stack
     *
     * @return  int                 current data pointer count
     */
    public int getCurrentDataPointerCount ()
    {
        return datapointercount;
    }


    /**
     * Each pop advances both arrays by one slot, so the popped count is the same for pointers and
     * sequence numbers.
     */
    public int getCurrentDataUnitSequenceNoCount ()
    {
        // The data pointer count is equal to the dataunitseqnoscount ...
        // so we use it!
        return datapointercount;
    }

    /**
     * Gets the total nr of data pointers at this time for this main mapping and
     * the sub mappings to which this mapping applies
     *
     * @return  int                 total of pointers
     *
     */
    public int getTotalDataPointerCount ()
    {
        return totaldatapointercount;
    }


    /**
     * Gets the first custom value of this mapping
     *
     * @return  String              custom value 1
     *
     */
    public String getCustomValue1 ()
    {
        return customvalue1;
    }


    public String getCustomValue2 ()
    {
        return customvalue2;
    }


    /**
     * Gets the one type of data unit that this mapping applies on
     *
     * @return  int                 dataunit type id
     *
     */
    public int getDuTypeId ()
    {
        return dataunittype_id;
    }


    public boolean getEmpty ()
    {
        return isempty;
    }
    /**
     * Constructor
     *
     * @param   dataUnitType        dataunit type
     * @param   fieldName           fieldname
     * @param   fieldNumberInDataUnit  field serial nr in data unit
     * @param   mappingSequenceNo      sequence nr (to allow order control)
     * @param   mappingId              id of the mapping as defined in dbdef
     *
     */
    public DataUnitMapping ( String   dataUnitType,  String  fieldName,
                             int      fieldNumberInDataUnit, int  mappingSequenceNo,
                             int      mappingId
                           )
    {
        dataunittype            = dataUnitType;
        fieldname               = fieldName;
        fieldnumber_in_dataunit = fieldNumberInDataUnit;
        mappingsequenceno       = mappingSequenceNo;
        mappingid               = mappingId;
    }
    // | -------------------------------------------------------------------|
    /**
     * This methode is used to add a similar mapping to this mapping
     *
     * @param   mapping             mapping to add as similar
     *
     * @return  nothing
     *
     */
    public void addSimilarMapping (DataUnitMapping mapping)
    {
        // Lazy creation keeps mappings without similar mappings free of an empty Vector.
        if (similarmappings == null)
        {
            similarmappings = new Vector(3);
        }
        similarmappings.addElement (mapping);
    }
    // | -------------------------------------------------------------------|
    /**
     * This methode is used to verify if this mapping has any similar mappings
     *
     * @return  boolean             true (= found) or false (= not found)
     *
     */
    public boolean anySimilarMappings ()
    {
        // True once any mapping was added, because entries are never removed here.
        if (similarmappings == null)
            return false;
        else
            return true;
    }
    // | -------------------------------------------------------------------|
    /**
     * This methode is used to return an array of similar mappings
     *
     * @return  DataUnitMapping[]   array of similar mappings
     *
     */
    public DataUnitMapping[] getSimilarMappings ()
    {
        // Gives callers an empty array instead of null, so they can loop without a null check.
        if (similarmappings == null)
        {
            return new DataUnitMapping[0];
        }
        else
        {
            // A new array filled from the Vector each call, so changes to it do not alter the
            // stored list.
            DataUnitMapping[] returnvalue = new DataUnitMapping[similarmappings.size()];
            for (int i = 0; i < returnvalue.length; i++)
            {
                returnvalue[i] = (DataUnitMapping) similarmappings.elementAt(i);
            }
            return returnvalue;
        }
    }
    // | -------------------------------------------------------------------|
    /**
     * This methode is used to expand the internal arrays
     * by STACK_INCREMENT_SIZE elements
     *
     * @return  nothing
     *
     */
    private void expandArray ()
    {
        // The arrays are allocated together, so checking datapointers alone tells whether both
        // exist.
        if (datapointers == null)
        { // no arrays yet, allocate them
            datapointers        = new int[STACK_INCREMENT_SIZE];
            dataunitsequenceno  = new int[STACK_INCREMENT_SIZE];
        }
        else
        {
            // Copies only the existing slots; both new arrays get the same length, so the
            // parallel-array rule still holds.
            int templength = datapointers.length;
            int[] newarray = new int[templength + STACK_INCREMENT_SIZE];
            int[] newarray2= new int[templength + STACK_INCREMENT_SIZE];
            for (int i = 0; i < templength; i++)
            {
                newarray[i] = datapointers[i];
                newarray2[i]= dataunitsequenceno[i];
            }
            // new array is the array !
            datapointers      = newarray;
            dataunitsequenceno= newarray2;
        }
    }
    // | -------------------------------------------------------------------|
    
    /**
     *  This methode is used to retrieve the number of datapointers that are not used at this time
     *  This can be used to determine if all data pointers are already pushed on the stack!
     *
     * @return  int                  number of data pointers not yet popped
     */
    public int getRemainingDataPointerCount ()
    {
        // Pushed but not yet popped; e.g. 5 pushes and 2 pops leave 3.
        return (totaldatapointercount - datapointercount);
    }
    
    /**
     * This methode is used to check if a pop can be done
     *
     * @param  eog_dusequenceno     sequence number of a EOG in the datastream
     *
     * @return  int                  -1 (cant pop) 0 (can pop) 
     */
    public int canPop (int  eog_dusequenceno)
    {
        // Returns 0 only when the next entry to pop was pushed at or before the given EOG sequence
        // number, and -1 otherwise.
        int returnvalue = -1;
        if (    datapointers        == null ||
                totaldatapointercount  < 1 )
        {
            return returnvalue;
        }
        // When everything pushed has already been popped, the read index points at an unused slot,
        // so it must not be read.
        if (datapointercount >= totaldatapointercount)
        { // There is no pointer at index 'datapointercount' yet!!
            return returnvalue;
        }

        // Looks only at the next entry in push order, the one pop would return.
        if (dataunitsequenceno [datapointercount] <= eog_dusequenceno)
        {  // Consider top pointer!
            return 0;
        }
        else
        {
            return returnvalue;
        }
    }
    
    /**
     * This methode is used to check if a pop can be done (for a specific array slot)
     *
     * @param  eog_dusequenceno     sequence number of a EOG in the datastream
     *
     * @param   p_index             the specified array position to check
     *
     * @return  int                  -1 (cant pop) 0 (can pop) 
     */
    public int canPop (int  eog_dusequenceno, int p_index)
    {
        // Unlike the one-argument form, this checks the entry at a given position whether or not
        // it was popped already.
        int returnvalue = -1;
        if (    datapointers        == null ||
                totaldatapointercount  < 1 )
        {
            return returnvalue;
        }
        // p_index counts from 1, so valid values are 1 to totaldatapointercount and slot p_index-1
        // is read; e.g. p_index 1 checks the first entry pushed.
        if (    p_index < 1 ||
                p_index > totaldatapointercount) 
        { // The specified position is out of range
            return returnvalue;
        }

        // The same rule as the one-argument form: the entry qualifies when its sequence number is
        // at or below the EOG sequence number.
        if (dataunitsequenceno [p_index-1] <= eog_dusequenceno)
        {  // Consider pointer at the specified position
            return 0;
        }
        else
        {
            return returnvalue;
        }
    }
    
    // | -------------------------------------------------------------------|
    /**
     * This methode is used to retrieve the complete data pointer at the given
     * array index without taking it off the stack
     *
     * @param  arrayindex           index which we want to look at
     *
     * @return  int[]               2 nr values (data pointer + sequence no) of the data pointer at the specified array location
     *          null                when the index lies beyond the internal array
     *
     * @exception   throws ExceptionDataUnit
     */
    public int[] popAt (int arrayindex) throws ExceptionDataUnit
    {
        // Reads a slot without moving the read index, so a later pop still returns the same entry.
        int[] returnvalue = null;
        if (    datapointers        == null ||
                totaldatapointercount  < 1 ||
                arrayindex > totaldatapointercount)
        {
            throw new ExceptionDataUnit ("DataUnitMapping.getDataPointerAt(): end of datapointer stack reached (empty or null)!");
        }
        else
        {       
            // An index past the allocated length returns null instead of throwing an array bounds
            // error.
            if (arrayindex >= datapointers.length)
            {  // we ran into an array that was to short!
                return null;
            }
            else
            {
                // Element 0 is the data pointer and element 1 is its data unit sequence number,
                // the same layout pop returns.
                returnvalue     = new int[2];
                returnvalue[0]  = datapointers[arrayindex];
                returnvalue[1]  = dataunitsequenceno[arrayindex];
                return returnvalue;
            }
        }
    }

    // | -------------------------------------------------------------------|
    /**
     * This methode is used to push a new value on the datapointer stack
     *
     * @param   dpointer            new datapointer to push
     * @param   dusequenceno        dataunitsequence no
     *
     * @return  nothing
     *
     * @exception   throws ExceptionDataUnit
     */
    public void push (int dpointer, int dusequenceno) throws ExceptionDataUnit
    {
        // Values are added at the write end and pop reads from the read end, so entries come back
        // in the order they were pushed.
        if (datapointers == null)
        {
            // First element on the stack, allocate the arrays
            datapointers         = new int[STACK_INCREMENT_SIZE];
            // totaldatapointercount is 0 here, so this writes slot 0 and the matching sequence
            // number below also goes into slot 0.
            datapointers[totaldatapointercount++] = dpointer;

            dataunitsequenceno   = new int[STACK_INCREMENT_SIZE];
            dataunitsequenceno[0]= dusequenceno;
        }
        else
        {
            // Stack pre-exists, expand it when full
            // and store the value as the final element

            if (totaldatapointercount == datapointers.length)
            { // we ran into an array that was to short!

                expandArray();
            }
            // The post-increment has already moved the count, so the matching slot is count-1.
            datapointers[totaldatapointercount++] = dpointer;
            dataunitsequenceno[totaldatapointercount-1] = dusequenceno;
        }
    }
    
    // | -------------------------------------------------------------------|
    /**
     * This methode is used to pop a value from the datapointer stack
     *
     * @return  int[]                  2 nr values (data pointer + sequence no) of the data pointer !
     *
     * @exception   throws ExceptionDataUnit
     */
    public int[] pop () throws ExceptionDataUnit
    {
        int[] returnvalue = null;
        // Throws instead of returning null once every pushed entry has been popped, or when
        // nothing was ever pushed.
        if (    datapointers        == null ||
                datapointercount    >= totaldatapointercount)
        {
            throw new ExceptionDataUnit ("DataUnitMapping.popDataPointer(): end of datapointer stack reached !");
        }
        else
        {   // when stack not yet empty , pop value
            returnvalue     = new int[2];
            // The read index moves forward and popped slots are not cleared, so popAt can still
            // read them.
            returnvalue[0]  = datapointers[datapointercount++];
            returnvalue[1]  = dataunitsequenceno[datapointercount-1];
            return returnvalue;
        }
    }

    // | -------------------------------------------------------------------|
    /**
     * This methode is used to generate the first key for searches
     * in a (hash based) data structure
     *
     * @return  int                 hash code of the data unit type
     *
     */
    public int getSearchKey1ByField ()
    {
        // Throws a NullPointerException if the type was set to null; equal type strings give equal
        // keys.
        return dataunittype.hashCode();
    }

    /**
     * This methode is used to generate the second key for searches
     * in a (hash based) data structure
     *
     * @return  int                 field nr in data unit
     *
     */
    public int getSearchKey2ByField ()
    {
        // Together with the type hash this forms the key; neither one is unique alone.
        return fieldnumber_in_dataunit;
    }


    /**
     * This methode is used to generate the key for searches
     * by mapping id in a (hash based) data structure
     *
     * @return  mapping id
     *
     */
    public int getSearchKeyByMapid ()
    {
        return mappingid;
    }


    // | -------------------------------------------------------------------|
    /**
     * This methode is used to retreive the version information
     * of this object
     *
     * @return  String              full version string
     *
     */
    public String getVersion ()
    {
        return VERSION;
    }



}
