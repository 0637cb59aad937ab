/*
 * Supplies a serializable value for a segment tag, element index and subelement index, failing
 * with EdiConstructionException.
 */
package be.fennoto.jc.edi;

import be.fennoto.jc.edi.constructor.EdiConstructionException;

import java.io.Serializable;

public interface EdiDataProperties extends Serializable {
    
    public Serializable getDataProperties(String tag, int elementIndex, int subelementIndex)
    		throws EdiConstructionException;

}
