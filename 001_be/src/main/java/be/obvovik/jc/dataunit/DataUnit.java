/*
 * Holds one data unit read from a data file: its type name, numeric type id, field values,
 * sequence number and byte offset. Values are stored by the constructor or the setters and
 * returned unchanged by the getters. A unit built with the default constructor has an empty type,
 * zero ids and offset, and an empty data array, so getType and getData do not return null unless
 * null is set.
 */
package be.obvovik.jc.dataunit;

/**
 * This class is the implementation of the DataUnitInterface.
 */
public class DataUnit implements DataUnitInterface
{
    /**
     * getVersion returns this same string for every instance.
     */
    public static final String VERSION = "1.0.001 (01/03/2000)";

    private String      dataunittype        = "";
    private int         dataunittype_id        = 0;
    private int         sequenceno          = 0;
    /**
     * A zero-length array rather than null, so a caller can loop over getData on a default-built
     * unit without a null check.
     */
    private Object[]    data                = new Object[0];
    /**
     * Kept as a long so offsets past the int range of a large source file still fit.
     */
    private long        byteoffset          = 0;


    /**
     * Default constructor
     */
    public DataUnit ()
    {
    }

    /**
     * Constructor
     *
     * @param   type                data unit type
     * @param   typeId              data unit type id
     * @param   p_data              data
     * @param   p_sequence          sequence no
     * @param   offset              byte offsets in source file
     *
     */
    public DataUnit (   String      type,
                        int         typeId,
                        Object[]    p_data,
                        int         p_sequence,
                        long        offset              )
    {
        dataunittype        = type;
        dataunittype_id     = typeId;
        // The array reference is kept as given, not copied, so later changes the caller makes to
        // p_data show through getData.
        data                = p_data;
        sequenceno          = p_sequence;
        byteoffset          = offset;
    }


    // ================================================================== //
    public void setType (String type)
    {
        dataunittype = type;
    }

    // ================================================================== //
    public void setTypeId (int typeId)
    {
        dataunittype_id = typeId;
    }

    // ================================================================== //
    public void setData (Object[] p_data)
    {
        data = p_data;
    }

    // ================================================================== //
    public void setSequenceNo (int sequenceNo)
    {
        sequenceno = sequenceNo;
    }

    // ================================================================== //
    public void setByteOffset (long offset)
    {
        byteoffset = offset;
    }

    // ================================================================== //
    public String getType ()
    {
        return dataunittype;
    }

    // ================================================================== //
    public int getTypeId ()
    {
        return dataunittype_id;
    }

    // ================================================================== //
    public Object[] getData ()
    {
        // Returns the stored array itself; writing into it changes this unit's data.
        return data;
    }

    // ================================================================== //
    public int getSequenceNo ()
    {
        return sequenceno;
    }

    // ================================================================== //
    public long getByteOffset ()
    {
        return byteoffset;
    }

    // ================================================================== //
    public String getVersion ()
    {
        return VERSION;
    }

}
