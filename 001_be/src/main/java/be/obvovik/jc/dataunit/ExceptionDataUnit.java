package be.obvovik.jc.dataunit;

/**
 * Exception class for exceptions in the dataunit module
 */
public class ExceptionDataUnit extends Exception
{

    /**
     * Generates an exception for the dataunit package
     *
     * @param   msg                 error message text
     */

    public ExceptionDataUnit (String msg)
    {
        // Carries the message only; a stack error from DataUnitMapping reaches callers as this
        // type.
        super (msg);
    }
}
