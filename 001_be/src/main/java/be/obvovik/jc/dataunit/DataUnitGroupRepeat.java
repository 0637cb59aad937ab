/*
 * Serializable record of one group repetition, with public bog, eog, dutype_id and level fields
 * that callers read and write directly. Each field starts at NOT_INITIALIZED until a caller
 * assigns it.
 */
package be.obvovik.jc.dataunit;

import java.io.Serializable;

/**
 * This class is the implementation for data group repetitions.
 */
public class DataUnitGroupRepeat implements Serializable
{
    public static final String VERSION            = "1.0.001 (01/03/2000)";
    /**
     * -1 marks a field that has not been assigned yet.
     */
    public static final int NOT_INITIALIZED       = -1;

    public int bog                                = NOT_INITIALIZED;
    public int eog                                = NOT_INITIALIZED;
    public int dutype_id                          = NOT_INITIALIZED;
    public int level                              = NOT_INITIALIZED;

    /**
     * Constructor
     */
    public DataUnitGroupRepeat ()
    {
    }

    /**
     * Gets the version
     *
     * @return  String
     */
    public String getVersion ()
    {
        return VERSION;
    }

    /**
     * The toString method
     *
     * @return  String
     */
    public String toString()
    {
        String  temps = "";

        // level is not printed; bog 3, dutype_id 7, eog 9 gives "3\t7\t9".
        temps +=    bog              + "\t" + 
                    dutype_id        + "\t" + 
                    eog;

        return temps;
    }
}
