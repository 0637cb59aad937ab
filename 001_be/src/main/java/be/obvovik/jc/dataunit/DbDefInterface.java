package be.obvovik.jc.dataunit;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Interface definition of the data definition/configuration database
 * which public methods are accessible outside of the datadef module
 *
 * @see       java.lang.Object
 */

public interface DbDefInterface extends Serializable
{
    // Fieldname and data unit definition
    // ==================================
    /**
     * This methode is used to get the internal number of a field<br>
     * for a given dataunittype.<br>
     *
     * @return  Hashtable            hashtable of key -> value pairs (id of dutype + fieldname -> id of field)<br>
     */
    public Hashtable getFieldNameToNumberMappings ();

    /**
     * This methode is used to get all levels for all data unit types<br>
     *
     * @return  Hashtable            hashtable of key -> value pairs (id of dutype -> level value)<br>
     */
    public Hashtable getLevelsForDataUnitTypes ();

    /**
     * This methode is used to get the top level (= root value)<br>
     *
     * @return  int                  primitive integer<br>
     */
    public int getRootLevel ();

    /**
     * This methode is used to get the internal id of a data unit type for
     * a given dataunittype.<br>
     *
     * @param   p_name              name of dataunit type
     *
     * @return  int                  primitive integer<br>
     */
    public int getDataUnitIdForDataUnitName (String p_name);
}
