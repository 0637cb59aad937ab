/*
 * Describes the seven stored fields of InterchangeCounter to the ObjectStore library and builds
 * empty instances for it to fill.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class InterchangeCounterClassInfo extends ClassInfo {
    private static Field[] fields;

    static {
        // Array order fixes the slot numbers used by InterchangeCounter.initializeContents and
        // flushContents, with the first entry as slot 1.
        fields = new Field[] { Field.createInt("ODITheHashCode"),
                Field.createString("interchangename"),
                Field.createInt("counter"), Field.createInt("lastauditnumber"),
                Field.createLong("lastreceivedate"),
                Field.createLong("timestamp"),
                Field.createLong("pessimisticlocktimestamp") };
    }

    /**
     * Returns a shell whose fields are loaded afterwards.
     */
    public IPersistent create() {
        return new InterchangeCounter(this);
    }

    public java.lang.Class getClassDescriptor() throws ClassNotFoundException {
        return Class.forName("be.obvovik.jc.core.InterchangeCounter");
    }

    public Field[] getFields() {
        return fields;
    }
}
