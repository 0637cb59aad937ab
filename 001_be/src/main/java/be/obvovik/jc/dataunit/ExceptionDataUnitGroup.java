package be.obvovik.jc.dataunit;

/**
 * Exception class for exceptions in the dataunit module
 */
public class ExceptionDataUnitGroup extends Exception
{

    /**
     * Generates an exception for the dataunit package
     *
     * @param   msg                 error message text
     */

    public ExceptionDataUnitGroup (String msg)
    {
        // Message only; it extends Exception, so callers must catch or declare it.
        super (msg);
    }
}
