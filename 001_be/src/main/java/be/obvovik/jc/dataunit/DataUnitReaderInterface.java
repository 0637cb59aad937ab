package be.obvovik.jc.dataunit;

import be.obvovik.tools.Logging;

/**
 * Interface definition of all data unit reader classes
 */

public interface DataUnitReaderInterface
{

    /**
     * This methode must be called in order to start the data file parser
     *
     * @return  int                 number of parsed data units or -1 if an error occured
     *
     * @exception
     */

    public int initReader ()
                throws   ExceptionDataUnitReader;


    /**
     * Starts the data unit reader
     *
     * @param   handler             handler of the just parsed data units 
     *
     * @return  int                 total number of parsed data units or -1 if an error occured
     *
     * @exception
     */

    public int run (DataUnitHandlerInterface handler)
                throws   ExceptionDataUnitReader;

    /**
     * Closes the data unit reader
     *
     * @return  int                 total number of parsed data units or -1 if an error occured
     *
     * @exception
     */

    public int finalizeReader ()
                throws   ExceptionDataUnitReader;


    /**
     * This methode must be implemented to set the different filters and/or
     * sorting algoritms for the data units
     *
     * @param   preProcessor        data structure containing the definition
     *                              of the data unit pre processor rules
     *
     * @return  int                 number of parsed data units or -1 if an error occured
     *
     * @exception
     */
    public int setDataUnitPreProcessor (DataUnitPreProcessorInterface preProcessor)
                throws   ExceptionDataUnitReader;

    /**
     * Sets the logging object for the data unit reader
     *
     * @param   logger              external logging object
     *
     * @return  nothing
     */
    public void setLogging (Logging logger);
}
