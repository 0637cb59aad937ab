/*
 * Describes CmdReceive's five persistent fields to ObjectStore, in the order whose numbers
 * CmdReceive reads and writes. It creates instances through the CmdReceive(ClassInfo) constructor.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

public final class CmdReceiveClassInfo extends ClassInfo 
{
    private static Field[] fields ;
    static
    {
        fields =  new Field[] {
		    Field.createStringArray("keywordmaps" , 1),
		    Field.createString("intchggroupname"),
		    Field.createBoolean("exitwhenprocesserror"),
		    Field.createBoolean("waitforcommand"),
		    Field.createBoolean("split_intchgs")
       } ;
    }
    public IPersistent create()
    {
        return new CmdReceive(this);
    }
    public Class getClassDescriptor() throws ClassNotFoundException
    {
        // Resolves the class by name on each call.
        return Class.forName("be.obvovik.jc.core.CmdReceive");
    }
    public Field[] getFields()
    {
        return fields;
    }
}
