/*
 * Describes how a Sender object is laid out in the com.odi store. It holds a fixed array of named,
 * typed field descriptors, a factory for Sender instances and the Class it describes.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class SenderClassInfo extends ClassInfo
{
    /**
     * Each entry pairs a stored field name with its storage type. notes and creationinfo are
     * nested objects of the classes named in their entries.
     */
    private static Field[] fields =
    {
        Field.createInt("ODITheHashCode"),
        Field.createString("name"),
        Field.createString("description"),
        Field.createString("ref1"),
        Field.createString("ref2"),
        Field.createString("ref3"),
        Field.createString("ref4"),
	    Field.createString("email1"),
        Field.createString("email2"),
        Field.createString("email3"),
        Field.createString("email4"),
        Field.createString("address1"),
        Field.createString("address2"),
        Field.createString("pubkey1"),
        Field.createString("pubkey2"),
        Field.createString("privkey1"),
        Field.createString("privkey2"),
        Field.createClass("notes","be.obvovik.jc.core.Notes"),
        Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo"),
        Field.createBoolean("enabled"),
        Field.createLong("timestamp"),
        Field.createLong("pessimisticlocktimestamp")
    };

    /**
     * Builds the Sender through its constructor that takes this ClassInfo.
     */
    public IPersistent create()
    {
        return new be.obvovik.jc.core.Sender(this);
    }

    public java.lang.Class getClassDescriptor() throws ClassNotFoundException
    {
        return Class.forName("be.obvovik.jc.core.Sender");
    }

    /**
     * Returns the shared static array itself, not a copy.
     */
    public com.odi.Field[] getFields()
    {
        return fields;
    }
}
