/*
 * Describes MessageRecord to the com.odi persistence layer by listing its persisted field names
 * and types, building new instances, and resolving the class by name.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class MessageRecordClassInfo extends ClassInfo {

    /**
     * One static array shared by all uses, with 29 entries: eight ints including the hash code,
     * five longs including timestamp, four doubles and twelve strings.
     */
    private static Field[] fields = {
      Field.createInt( "ODITheHashCode" ),
      Field.createLong( "timestamp" ),  
      Field.createInt( "auditno" ),
      Field.createInt( "messageno" ),
      Field.createInt( "int1" ),
      Field.createInt( "int2" ),
      Field.createInt( "int3" ),
      Field.createInt( "int4" ),
      Field.createInt( "int5" ),
      Field.createDouble( "double1" ),
      Field.createDouble( "double2" ),
      Field.createDouble( "double3" ),
      Field.createDouble( "double4" ),
      Field.createLong( "long1" ),
      Field.createLong( "long2" ),
      Field.createLong( "long3" ),
      Field.createLong( "long4" ),
      Field.createString( "string1" ),
      Field.createString( "string2" ),
      Field.createString( "string3" ),
      Field.createString( "string4" ),
      Field.createString( "string5" ),
      Field.createString( "string6" ),
      Field.createString( "string7" ),
      Field.createString( "string8" ),
      Field.createString( "string9" ),
      Field.createString( "string10" ),
      Field.createString( "string11" ),
      Field.createString( "string12" )
    };

    public IPersistent create() {
        // Passes this descriptor to the MessageRecord constructor.
        return new MessageRecord( this );
    }

    public Class getClassDescriptor() throws java.lang.ClassNotFoundException {
        // Resolved by fully qualified name, so renaming or moving MessageRecord fails at run time
        // with ClassNotFoundException rather than at compile time.
        return Class.forName( "be.obvovik.jc.core.MessageRecord" );
    }

    /**
     * Returns the shared static array itself, so a change to an entry affects every later caller.
     */
    public Field[] getFields() {
        return fields;
    }

}
