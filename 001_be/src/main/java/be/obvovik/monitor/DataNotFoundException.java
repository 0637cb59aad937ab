package be.obvovik.monitor;

/**
 * Exception for data that cannot be found
 */

public class DataNotFoundException extends Exception
{
    public DataNotFoundException(String msg)
    {
        super(msg);
    }
}
