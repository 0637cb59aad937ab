/*
 * Checks that EdiMappingSet.getMappings picks a mapping by its second data structure id.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * Looking up mappings of a mapping set by their data structure ids.
 */
class EdiMappingSetTest {

    private static EdiMapping mapping(int dsid1, int dsid2) {
        EdiMapping m = new EdiMapping();
        m.setDataStructureId1(dsid1);
        m.setDataStructureId2(dsid2);
        return m;
    }

    @Test
    void getMappingsSelectsBySecondDataStructureId() {
        EdiMappingSet set = new EdiMappingSet();
        EdiMapping first = mapping(1, 10);
        EdiMapping second = mapping(1, 20);
        set.appendMapping(first);
        set.appendMapping(second);

        // Only 20 is passed as a real id; the other criteria are -1 or false. mapping(1, 10)
        // shares the first id 1 with the match, yet it must not be returned.
        AbstractMapping[] found = set.getMappings(-1, 20, -1, -1, false, -1);
        assertEquals(1, found.length);
        assertSame(second, found[0]);
    }
}
