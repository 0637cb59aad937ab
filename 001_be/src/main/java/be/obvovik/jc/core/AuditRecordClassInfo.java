/*
 * Describes the persistent layout of AuditRecord to the com.odi persistence layer: the field
 * names, each with its int, long, boolean or String kind, and how to get an empty instance and its
 * Java class. create() builds a blank AuditRecord by passing this descriptor to its constructor.
 * getClassDescriptor() loads the AuditRecord class by its fully qualified name, and getFields()
 * returns the one static field list.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class AuditRecordClassInfo extends ClassInfo
{
  /**
   * Dates such as creationdate, customdate and timestamp are kept as long values, statuses as int,
   * and references, trace ids and misc values as String. The array is static and getFields() hands
   * it out as is, so changing an element changes the layout every caller sees.
   */
  private static Field[] fields = {
    Field.createInt("ODITheHashCode"),
    Field.createInt("auditno"),
    Field.createInt("contenttype"),
    Field.createBoolean("enabled"),
    Field.createString("sender"),
    Field.createString("receiver"),
    Field.createString("network"),
    Field.createString("intchgtype"),
    Field.createString("intchgindividual"),
    Field.createString("intchggroup"),
    Field.createInt("status"),
    Field.createInt("customstatus"),
    Field.createLong("creationdate"),
    Field.createLong("modificationdate"),
    Field.createLong("sentreceiveddate"),
    Field.createLong("constransdate"),
    Field.createLong("importexportdate"),
    Field.createLong("preprocesspostprocessdate"),
    Field.createLong("businessprocesseddate"),
    Field.createLong("tpreceiveddate"),
    Field.createLong("tpprocesseddate"),
    Field.createLong("customdate"),
    Field.createString("edireference"),
    Field.createString("networkreference"),
    Field.createString("businessreference1"),
    Field.createString("businessreference2"),
    Field.createString("businessreference3"),
    Field.createString("tpreference1"),
    Field.createString("tpreference2"),
    Field.createString("tpreference3"),
    Field.createString("customreference1"),
    Field.createString("customreference2"),
    Field.createString("networksessionid"),
    Field.createString("traceid"),
    Field.createString("traceid2"),
    Field.createString("traceid3"),
    Field.createString("traceid4"),
    Field.createString("customkeyvalue1"),
    Field.createString("customkeyvalue2"),
    Field.createString("customkeyvalue3"),
    Field.createString("customkeyvalue4"),
    Field.createString("misc1"),
    Field.createString("misc2"),
    Field.createString("misc3"),
    Field.createString("misc4"),
    Field.createString("misc5"),
    Field.createLong("timestamp"),
    Field.createString("persistid"),
    Field.createString("checksumalgorithm"),
    Field.createString("checksumvalue"),
    Field.createInt("customstatus2"),
    Field.createInt("customstatus3"),
    Field.createInt("customstatus4"),
    Field.createInt("customstatus5"),
    Field.createString("misc6"),
    Field.createString("misc7"),
    Field.createString("misc8"),
    Field.createString("actor"),
    Field.createString("occasion")
  };

  public IPersistent create()
  {
    return new AuditRecord(this); 
  }

  /**
   * The class is loaded by name with Class.forName, so renaming or moving AuditRecord means
   * updating this string. A failed lookup surfaces as ClassNotFoundException.
   */
  public Class getClassDescriptor() throws ClassNotFoundException
  {
    return Class.forName("be.obvovik.jc.core.AuditRecord");
  }

  public Field[] getFields()
  {
    return fields;
  }
}
