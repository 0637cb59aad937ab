/*
 * Prints reported errors to standard error; the three-argument form needs a non-null exception.
 */
package be.obvovik.logging;

public class SimpleErrorHandler implements ErrorHandler
{
    public void error(String what,Exception e, int errorcode)
    {
        System.err.println(what+" "+e.getMessage()+" "+errorcode);
    }

    public void error(String what)
    {
        System.err.println(what);
    }

}
