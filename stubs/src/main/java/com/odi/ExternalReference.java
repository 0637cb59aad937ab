/* Stand-in for ObjectStore PSE Pro (com.odi), the embedded object database the stored classes of
 * be.obvovik.jc.core and be.obvovik.jc.dbmanager were written for. No registry serves it; this is a small
 * working replacement with only the members those callers use. */
package com.odi;

import java.util.ArrayList;

/** Stand-in: a lasting reference to a stored object: its database and its object number (the
 * location; segment and cluster are fixed), which stays the same across commits and restarts. */
public class ExternalReference implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private transient Database database;
    private final int segmentId;
    private final int clusterId;
    private final int location;

    /** The reference of an object of a database open in the calling thread's session. */
    public ExternalReference(Object object) {
        Session s = Session.current();
        Database found = null;
        ArrayList<Database> dbs;
        synchronized (s) {
            dbs = new ArrayList<>(s.databases.values());
        }
        for (Database db : dbs) {
            if (db.numberOf(object, false) != 0) { found = db; break; }
        }
        if (found == null && dbs.size() == 1) found = dbs.get(0);
        if (found == null) {
            for (Database db : dbs) {
                if (db.reaches(object)) { found = db; break; }
            }
        }
        if (found == null) throw new ObjectStoreException("the object is in no open database of session " + s.getName());
        this.database = found;
        this.segmentId = 1;
        this.clusterId = 0;
        this.location = found.numberOf(object, true);
    }

    public ExternalReference(Database database, int segmentId, int clusterId, int location) {
        this.database = database;
        this.segmentId = segmentId;
        this.clusterId = clusterId;
        this.location = location;
    }

    public int getSegmentId() { return segmentId; }

    public int getClusterId() { return clusterId; }

    public int getLocation() { return location; }

    public Object getObject() {
        if (database == null) throw new ObjectStoreException("the reference names no database");
        return database.objectAt(location);
    }
}
