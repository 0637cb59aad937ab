package be.obvovik.jc.dataunit;

/**
 * Exception class for data unit pre processor exceptions in the dataunit module
 */
public class ExceptionDataUnitPreProcessor extends Exception
{

    /**
     * Generates an exception for the dataunit package
     *
     * @param   msg                 error message text
     */

    public ExceptionDataUnitPreProcessor (String msg)
    {
        // Message only; setFilter and setSorting declare this checked type.
        super (msg);
    }
}
