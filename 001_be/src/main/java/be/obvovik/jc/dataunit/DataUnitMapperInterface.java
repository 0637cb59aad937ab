package be.obvovik.jc.dataunit;

import be.obvovik.tools.Logging;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Interface definition of all data unit mapper objects
 */

public interface DataUnitMapperInterface
{
    /**
     * Set of mapping instructions
     *
     * @param   mappings            vector of mappings
     *
     * @return  int                 number of receieved instructions
     *                              or -1 if an error occured
     * @exception
     */
    public int getDataUnitMappings (Vector mappings)
            throws ExceptionDataUnitMapper;

    /**
     * Provides the mapper with the resources to map
     *
     * @param   resources            vector of resources resources
     *
     * @return  int                 number of receieved instructions
     *                              or -1 if an error occured
     * @exception
     */
    public int getMappingResources (Vector resources)
            throws ExceptionDataUnitMapper;

    /**
     * Launches the execution of the mappings
     *
     * @param   extras              hashtable of extra files/resources etc
     * @param   handler             the data unit handler object
     *
     * @return  int                 1 --> OK
     *                              -1 --> NOK
     */
    public int executeMappings (Hashtable extras, DataUnitHandlerInterface handler)
            throws ExceptionDataUnitMapper;

    /**
     * We provide the data unit handler with an external logging object
     *
     * @param   logging             external logging object
     *
     * @return  nothing
     */
    public void setLogging (Logging logging);

    /**
     * We inform the data unit mapper of its database interface
     *
     * @param   dbinterface         the database interface
     */
    public void setDbDefInterface (DbDefInterface dbinterface);

    /**
     * Gets the def database interface if previously passed
     *
     * @return  DbDefInterface      the definition database access object
     */
    public DbDefInterface getDbDefInterface ();
}
