/*
 * Describes the persistent layout of AbstractMappingSet for the com.odi persistence library.
 * getClassDescriptor resolves that class by name, getFields returns one shared static descriptor
 * array, and create returns null rather than building an instance.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class AbstractMappingSetClassInfo extends ClassInfo {
    /**
     * Each entry names a stored field and its type; the two mapping lists are declared as class
     * arrays of AbstractMapping.
     */
    private static Field[] fields  = {
        Field.createInt("ODITheHashCode"), Field.createString("name"), Field.createString("description"), Field.createClass("notes", "be.obvovik.jc.core.Notes"), Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo"), Field.createBoolean("receivable"), Field.createString("linkeddatastructurename"), Field.createLong("timestamp"), Field.createClassArray("mylist", "be.obvovik.jc.core.AbstractMapping", 1), Field.createClassArray("mapresources", "be.obvovik.jc.core.AbstractMapping", 1), Field.createString("rootbegintag"), Field.createString("rootendtag"), Field.createString("messagebegintag"), Field.createString("messageendtag"), Field.createClass("linkedmappingset", "be.obvovik.jc.core.AbstractMappingSet"), Field.createClass("maprules", "be.obvovik.jc.core.EdiMappingRules") };

    public IPersistent create() {
        return null;
    }
    public java.lang.Class getClassDescriptor() throws ClassNotFoundException {
        return Class.forName("be.obvovik.jc.core.AbstractMappingSet");
    }
    public Field[] getFields() {
        return fields;
    }
}
