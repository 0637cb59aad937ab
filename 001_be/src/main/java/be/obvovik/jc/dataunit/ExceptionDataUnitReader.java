package be.obvovik.jc.dataunit;

/**
 * Exception class for exceptions in the dataunit module
 */
public class ExceptionDataUnitReader extends Exception
{

    /**
     * Generates an exception for the dataunit package
     *
     * @param   msg                 error message text
     */

    public ExceptionDataUnitReader (String msg)
    {
        // Message only; the reader interface methods declare this checked type.
        super (msg);
    }
}
