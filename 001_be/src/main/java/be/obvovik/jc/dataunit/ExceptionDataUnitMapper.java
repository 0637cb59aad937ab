package be.obvovik.jc.dataunit;

/**
 * Exception class for data unit mapper exceptions in the dataunit module
 */
public class ExceptionDataUnitMapper extends Exception
{

    /**
     * Generates an exception for the dataunit package
     *
     * @param   msg                 error message text
     */

    public ExceptionDataUnitMapper (String msg)
    {
        // Message only; the mapper interface methods and setDataUnitMapper declare this checked
        // type.
        super (msg);
    }
}
