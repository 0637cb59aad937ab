package be.obvovik.jc.dataunit;

/**
 * Exception class for data unit handler exceptions in the dataunit module
 */
public class ExceptionDataUnitHandler extends Exception
{

    /**
     * Generates an exception for the dataunit package
     *
     * @param   msg                 error message text
     */

    public ExceptionDataUnitHandler (String msg)
    {
        // Message only; the handler interface methods declare this checked type.
        super (msg);
    }
}
