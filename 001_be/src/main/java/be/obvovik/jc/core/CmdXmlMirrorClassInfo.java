/*
 * Describes CmdXmlMirror to the ObjectStore persistence layer: fields lists its seven persistent
 * fields by name and type, create builds an instance through the CmdXmlMirror(ClassInfo)
 * constructor, and getClassDescriptor loads the class by name.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

/**
 * The auxiliary class which holds persistence information about CmdXmlMirror
 */
public final class CmdXmlMirrorClassInfo extends ClassInfo {    
    /**
     * The array order fixes the slot numbers used by CmdXmlMirror.initializeContents and
     * flushContents: strings in slots 1 to 3, boolean 4, int 5, strings 6 and 7.
     */
    private static Field[] fields = new Field[] {
        Field.createString("dbdefname"),
        Field.createString("rootname"),
        Field.createString("terminator"),
        Field.createBoolean("addaudit"),
        Field.createInt("mirrortype"),
        Field.createString("inputfile"),
        Field.createString("outputfile")
    };

    public IPersistent create() {
        return new CmdXmlMirror(this);
    }

    public Class getClassDescriptor() throws ClassNotFoundException {
        return Class.forName("be.obvovik.jc.core.CmdXmlMirror");
    }

    public Field[] getFields() {
        return fields;
    }
}
