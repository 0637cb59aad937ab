package be.obvovik.jc.dataunit;

import java.io.Serializable;

/**
 * Data unit interface. This is a container class for all data units generated
 * by the data unit reader object during the parsing of the data file(s).
 */
public interface DataUnitInterface extends Serializable
{
    // ================================================================== //
    /**
     * Sets the data unit type
     *
     * @param   type                data unit type
     */
    public void setType (String type);

    /**
     * Sets the data unit typeId
     *
     * @param   typeId              data unit type id
     */
    public void setTypeId (int typeId);

    /**
     * Sets the data
     *
     * @param   p_data              data
     */
    public void setData (Object[] p_data);

    /**
     * Sets the sequence no
     *
     * @param   sequenceNo          sequence no 
     */
    public void setSequenceNo (int sequenceNo);

    /**
     * Sets the offset of group of byte in source file see setDataUnitReader()
     * in DataUnitMapperInterface
     *
     * @param   offset              byte offsets in source file
     */
    public void setByteOffset (long offset);


    // ================================================================== //
    /**
     * Gets the data unit type
     *
     * @return  String
     */
    public String getType ();

    /**
     * Gets the data unit type id
     *
     * @return  int
     */
    public int getTypeId ();

    /**
     * Gets the data
     *
     * @return  Object
     */
    public Object[] getData ();

    /**
     * Gets the sequence no 
     *
     * @return  int
     */
    public int getSequenceNo ();

    /**
     * Gets the offset of group of byte in source file see setDataUnitReader()
     * in DataUnitMapperInterface Object
     * 
     * @return long
     */
    public long getByteOffset ();
}
