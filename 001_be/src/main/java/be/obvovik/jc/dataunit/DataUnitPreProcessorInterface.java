package be.obvovik.jc.dataunit;

/**
 * Interface definition of all data unit queue objects.
 */

public interface DataUnitPreProcessorInterface
{   // The filter specifies which data unit types or which type of a data unit must be pulled out
    /**
     * Defines the filter
     *
     * @param   filters             array of data unit filter
     *
     * @return  int
     *
     * @exception
     */
    public int setFilter (DataUnitFilter[] filters)
                throws   ExceptionDataUnitPreProcessor;

    /**
     * Defines the sorting of the filtered data units
     *
     * @param   sorts               array of data unit sort
     *
     * @return  int
     *
     * @exception
     */
    public int setSorting (DataUnitSort[] sorts)
                throws   ExceptionDataUnitPreProcessor;
}
