/*
 * Round-trips an AuditRecord through a com.odi GenericObject: flushContents writes the fields into
 * it, and a new instance from ClassInfo.create reads them back with initializeContents. The
 * setters cover fields after the timestamp, such as checksum, custom status, misc, actor and
 * occasion.
 */
package be.obvovik.jc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.odi.ClassInfo;
import com.odi.GenericObject;

import org.junit.jupiter.api.Test;

/**
 * AuditRecord in the com.odi fielded form: what flushContents writes, initializeContents reads back.
 */
class AuditRecordTest {

    @Test
    void fieldedFormKeepsTheFieldsAddedAfterTimestamp() {
        AuditRecord rec = new AuditRecord();
        rec.set__auditno(5);
        rec.set__persistid("p1");
        rec.set__checksumalgorithm("SHA-1");
        rec.set__checksumvalue("ab12");
        rec.set__customstatus2(2);
        rec.set__customstatus5(5);
        rec.set__misc6("m6");
        rec.set__misc8("m8");
        rec.set__actor("admin");
        rec.set__occasion("ds/job/cmd");
        ClassInfo ci = ClassInfo.get(AuditRecord.class.getName());
        GenericObject g = new GenericObject(ci);
        rec.flushContents(g);
        AuditRecord back = (AuditRecord) ci.create();
        back.initializeContents(g);
        // Values joined in setter order; a field lost on the way shows as 0 or "null" in its slot,
        // e.g. a dropped misc8 gives "m6 null admin".
        assertEquals("5 p1 SHA-1 ab12 2 5 m6 m8 admin ds/job/cmd",
                back.get__auditno() + " " + back.get__persistid() + " " + back.get__checksumalgorithm() + " " + back.get__checksumvalue() + " "
                        + back.get__customstatus2() + " " + back.get__customstatus5() + " " + back.get__misc6() + " " + back.get__misc8() + " "
                        + back.get__actor() + " " + back.get__occasion());
    }
}
