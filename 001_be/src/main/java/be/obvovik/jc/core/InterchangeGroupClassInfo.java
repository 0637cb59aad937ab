/*
 * Describes the eighteen stored fields of InterchangeGroup to the ObjectStore library, names the
 * class it stands for, and builds empty InterchangeGroup instances for the store to fill.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class InterchangeGroupClassInfo extends ClassInfo {

  private static Field[] fields;

  static {
    fields = new Field[18];
    // Starting at -1 with a pre-increment puts the first field at index 0; the eighteen
    // assignments fill the array exactly, so adding a field also needs a larger array size.
    int i = -1;
    fields[++i] = Field.createInt("ODITheHashCode");
    fields[++i] = Field.createString("name");
    fields[++i] = Field.createString("description");
    fields[++i] = Field.createString("ref1");
    fields[++i] = Field.createString("ref2");
    fields[++i] = Field.createString("ref3");
    fields[++i] = Field.createString("ref4");
    fields[++i] = Field.createString("email1");
    fields[++i] = Field.createString("email2");
    fields[++i] = Field.createString("email3");
    fields[++i] = Field.createString("email4");
    fields[++i] = Field.createString("address1");
    fields[++i] = Field.createString("address2");
    // Fields made with createClass refer to other stored objects of the named class rather than
    // holding plain values.
    fields[++i] = Field.createClass("notes", "be.obvovik.jc.core.Notes");
    fields[++i] = Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo");
    fields[++i] = Field.createBoolean("enabled");
    fields[++i] = Field.createLong("timestamp");
    fields[++i] = Field.createLong("pessimisticlocktimestamp");
  }

  /**
   * Passes this descriptor to the InterchangeGroup constructor, which the store uses to make an
   * instance before loading its fields.
   */
  public IPersistent create() {
    return new InterchangeGroup(this);
  }

  /**
   * Loads the described class by its fully qualified name, so a renamed or moved class makes this
   * throw ClassNotFoundException.
   */
  public java.lang.Class getClassDescriptor() throws java.lang.ClassNotFoundException {
    return java.lang.Class.forName("be.obvovik.jc.core.InterchangeGroup");
  }

  public Field[] getFields() {
    return fields;
  }


}
