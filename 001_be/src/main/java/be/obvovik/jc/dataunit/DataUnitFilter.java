package be.obvovik.jc.dataunit;

/**
 * Class defining a filter on datas
 */

public class DataUnitFilter
{
    /**
     * The filter keeps its type, field numbers and values only through the constructor; nothing
     * here checks that the two arrays have equal length.
     */
    private String      dataunittype        = "";
    private int[]       fieldnumbers        = null;
    private Object[]    fieldvalues         = null;

    
    /**
     * Constructor
     *
     *
     */
    public DataUnitFilter ()
    {
    }

    /**
     * Constructor
     *
     * @param   type                data unit type
     * @param   fieldNumbers        array of field numbers
     * @param   fieldValues         array containing the field values
     *
     */
    public DataUnitFilter (String type, int[] fieldNumbers, Object[] fieldValues)
    {
        // Arrays are kept by reference and may be null.
        dataunittype    = type;
        fieldnumbers    = fieldNumbers;
        fieldvalues     = fieldValues;
    }
}
