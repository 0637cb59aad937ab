package be.obvovik.jc.dataunit;

import be.obvovik.tools.Logging;

import java.util.Hashtable;

/**
 * Interface definition of all data unit handler objects
 */

public interface DataUnitHandlerInterface
{
    /**
     * Sets the data unit mapper object in the handler
     *
     * @param   mapper              data unit mapper
     *
     * @return  int                 value > 0 (= nr Of rules in data unit mapper) --> OK
     *                              value = 0 --> OK (without rules)
     *                              value = -1 --> NOK
     * @exception
     */
    public int setDataUnitMapper (DataUnitMapperInterface mapper)
                throws          ExceptionDataUnitMapper;

    /**
     * Handles the data units provided by the data reader
     *
     * @param   dataunit            original data unit from the main file
     * @param   dataunitextra       extra data unit (from control file)
     *
     * @return  int                 value = 1  --> OK
     *                              value < 1  --> NOK
     * @exception
     */
    public int handleDataUnit (DataUnitInterface dataunit, DataUnitInterface dataunitextra)
                throws          ExceptionDataUnitHandler;

    /**
     * Notifies the handler that its a the end of a data stream
     *
     * @return  int                 value = 1  --> OK
     *                              value < 1  --> NOK
     * @exception
     */
    public int setEndOfStream ()
                throws          ExceptionDataUnitHandler;

    /**
     * Notifies the handler that its a the end of all data sources
     *
     * @return  int                 value = 1  --> OK
     *                              value < 1  --> NOK
     * @exception
     */
     
    public int endOfData ()
                throws          ExceptionDataUnitHandler;

    /**
     * Provides the handler with the tmpdir for tmp files (if needed)
     *
     * @param   dir                 path of th tmp directory
     *
     * @return  int                 value = 1  --> OK
     *                              value < 1  --> NOK
     * @exception
     */
    public int setTmpDir (String dir);


    /**
     * Gets the name of the tmp file (if any)
     *
     * @return  String              name of the tmp file
     *
     * @exception
     */
    public String getTmpFileName ();


    /**
     * This method prepares all queries for data insertion etc.
     *
     * @return  int                 value = 1  --> OK
     *                              value < 1  --> NOK
     *
     * @exception
     */
    public int launchMapping ()
        throws ExceptionDataUnitHandler;


    /**
     * This method is used to convert an id to an object
     * with the primitive wrapper class ( Integer, Float, ...)
     *
     * @param   id                  id of the global data type
     *
     * @return  Object              object of the appropriate class
     *
     * @exception                   ExceptionDataUnitHandler
     */
    public Object getPrimitiveWrapperObjectForId(int id)
            throws ExceptionDataUnitHandler;


    /**
     * This method is used to close the temporary files if needed
     *
     * @param   deleteFiles         boolean to delete the files after closure
     *
     * @return  int                 value = 1  --> OK
     *                              value < 1  --> NOK
     * @exception
     */
    public int closeTmpFiles (boolean deleteFiles)
                throws ExceptionDataUnitHandler;

    /**
     * We provide the handler with an external logging object
     *
     * @param   logging             external logging object
     *
     * @return  nothing
     */
    public void setLogging (Logging logging);


    /**
     * DataUnit grouping code.
     *
     * @return  Hashtable           contains all open groups
     */
    public Hashtable getGroupRepeats();


    /**
     * DataUnit grouping code.
     *
     * @param   eu                  external data units
     */
    public void setExternalDataUnits(Hashtable eu);


    /**
     * DataUnit grouping code.
     *
     * @return  Hashtable           external data units
     */
    public Hashtable getExternalDataUnits();
}
