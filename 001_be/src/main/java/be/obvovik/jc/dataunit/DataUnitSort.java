package be.obvovik.jc.dataunit;

/**
 * Class definition for the sort of data units
 */

public class DataUnitSort
{
    /**
     * The constructor stores the arrays by reference; nothing here checks that they match in
     * length.
     */
    private String      dataunittype        = "";
    private int[]       fieldnumbers        = null;
    private boolean[]   ascending           = null;

    
    /**
     * Constructor
     *
     *
     */
    public DataUnitSort ()
    {
    }


    /**
     * Constructor
     *
     * @param   type                data unit type
     * @param   fieldNumbers        array of field numbers
     *                              the hierarchical order of the field in this
     *                              array will define the level of sorting
     *
     * @param   isAscending         which sorting direction will be used
     *
     */
    public DataUnitSort (String type, int[] fieldNumbers, boolean[] isAscending)
    {
        // The position in fieldNumbers sets the sort level; the code does not check ascending
        // against it.
        dataunittype    = type;
        fieldnumbers    = fieldNumbers;
        ascending       = isAscending;
    }
}
