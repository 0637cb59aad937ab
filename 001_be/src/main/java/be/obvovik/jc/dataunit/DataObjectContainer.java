package be.obvovik.jc.dataunit;

/**
 * This class contains all information which is taken out of the data buffers
 */
public class DataObjectContainer
{
    /**
     * Whatever was read out of the data buffers; the code here never checks its type, and it may
     * be null.
     */
    public Object obj                    = null;
    /**
     * Plain int, unlike the long offset kept on DataUnit.
     */
    public int    byteoffset             = 0;
    public int    datapointer            = 0;

    public DataObjectContainer (){}

    /**
     * Stores the three values as given, with no range or null check.
     */
    public DataObjectContainer (Object o, int offset, int pointer)
    {
        obj         = o;
        byteoffset  = offset;
        datapointer = pointer;
    }
}
