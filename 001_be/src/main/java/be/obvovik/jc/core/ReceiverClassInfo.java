/*
 * Describes the stored layout of Receiver to the com.odi store. It keeps a static table of 22
 * fields: the hash code, sixteen strings, references to a Notes and a CreationInfo, a boolean flag
 * and two longs. Its methods create a Receiver through the Receiver constructor that takes a
 * ClassInfo and resolve the Receiver class by name.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class ReceiverClassInfo extends ClassInfo {


private static Field[] fields;
static {
// The order in this array sets each field's slot, with the hash code first as in Notes. getFields
// returns this same array without copying, so every caller shares it.
fields = new Field[22]; 
fields[0] = Field.createInt("ODITheHashCode");
fields[1] = Field.createString("name");
fields[2] = Field.createString("description");
fields[3] = Field.createString("ref1");
fields[4] = Field.createString("ref2");
fields[5] = Field.createString("ref3");
fields[6] = Field.createString("ref4");
fields[7] = Field.createString("email1");
fields[8] = Field.createString("email2");
fields[9] = Field.createString("email3");
fields[10] = Field.createString("email4");
fields[11] = Field.createString("address1");
fields[12] = Field.createString("address2");
fields[13] = Field.createString("pubkey1");
fields[14] = Field.createString("pubkey2");
fields[15] = Field.createString("privkey1");
fields[16] = Field.createString("privkey2");
fields[17] = Field.createClass("notes", "be.obvovik.jc.core.Notes");
fields[18] = Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo");
fields[19] = Field.createBoolean("enabled");
fields[20] = Field.createLong("timestamp");
fields[21] = Field.createLong("pessimisticlocktimestamp");
}

// Used by the ODI DataStore.
public IPersistent create() {
    return new be.obvovik.jc.core.Receiver(this);
}
    
// Used by the ODI DataStore.
public Class getClassDescriptor() throws ClassNotFoundException {
    // Resolved by name on each call, so renaming or moving Receiver means updating this string as
    // well.
    return Class.forName("be.obvovik.jc.core.Receiver");
}
    
// Used by the ODI DataStore.
public Field[] getFields() {
     return fields;
}

}
