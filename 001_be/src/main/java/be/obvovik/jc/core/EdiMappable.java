package be.obvovik.jc.core;

import java.util.Vector;

/**
 * Something that can be mapped between message segments.
 */
public interface EdiMappable {

    /**
     * Performs the mapping between segments.
     * 
     * @param mappingFlow
     * @param besMessageStructureItem
     * @param messageformat
     * @param counterInfo
     */
    int mapBetweenSegments(String mappingFlow,
            EdiMessageStructureItem besMessageStructureItem,
            int messageformat, Vector counterInfo);

    /**
     * getMappingSet 
     */
    public Object getMappingSet();

}
