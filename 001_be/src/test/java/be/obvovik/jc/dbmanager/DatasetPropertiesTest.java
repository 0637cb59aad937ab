package be.obvovik.jc.dbmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** DatasetProperties: the collection to db type registry built from the external db managers. */
class DatasetPropertiesTest {

    /** An external manager of the given db type that is never asked for a session. */
    private static ExternalDbMgrInterface manager(final int dbtype) {
        return new ExternalDbMgrInterface() {
            public void init(DatabaseDaemon daemon, Hashtable dprops) {}
            public DBSessionInterface getSession(DatabaseSession myThread, RootInterface root, Hashtable props) { return null; }
            public void shutdown(Hashtable dprops) {}
            public int getDbType() { return dbtype; }
        };
    }

    @Test
    void eachCollectionTakesTheDbTypeOfItsOwnExternalManager() throws Exception {
        CfgDataset cfg = CfgDataset.getDefault();
        cfg.set__name("dataset1");
        Hashtable mgrs = new Hashtable();
        mgrs.put("dataset1:InterchangeCounter", manager(3));
        mgrs.put("dataset1:EdiElementSimple", manager(2));
        DatasetProperties dp = new DatasetProperties(cfg, "", mgrs, null);
        assertEquals(3, dp.getDbType("InterchangeCounter"));
        assertEquals(3, dp.getLocatorForCollection("", "InterchangeCounter").getDbType());
        assertEquals(2, dp.getDbType("EdiElementSimple"));
        assertEquals(2, dp.getDbType("MappingSet"));
    }
}
