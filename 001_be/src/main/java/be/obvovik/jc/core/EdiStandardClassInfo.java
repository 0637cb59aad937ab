/*
 * Tells the com.odi persistence library how to store EdiStandard objects. create builds an empty
 * instance through its ClassInfo constructor, getClassDescriptor loads EdiStandard by name, and
 * getFields returns the static descriptor list. That list covers the standard's identity strings,
 * the separator, terminator and release characters, and the integer positions at which a service
 * string supplies them. It also covers the character set, the property locators, keywords, notes,
 * creation info and two long timestamps.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

/**
 * This is class info for the following class:
 *
 * <PRE>
 * public class EdiStandard
 * implements IPersistent
 * {
 *     ...
 * }
 * </PRE>
 */

public final class EdiStandardClassInfo
    extends ClassInfo
{
    /**
     * Each entry names one persisted field and its type; the class-typed entries name the classes
     * of the objects they refer to, and keywords is declared as an array of JProperty.
     */
    private static Field[] fields = {
	Field.createInt("ODITheHashCode"),
        Field.createString("name"),
        Field.createString("description"),
        Field.createString("standardid"),
        Field.createString("standardversionid"),
        Field.createString("outboundservicestring"),
        Field.createString("standardsegmenttag"),
        Field.createString("servicesegmenttag"),
        Field.createString("segmentstartseparator"),
        Field.createString("compositeseparator"),
        Field.createString("simpleseparator"),
        Field.createString("segmentterminator"),
        Field.createString("releasecharacter"),
        Field.createString("decimalpoint"),
        Field.createString("negativeindicator"),
        Field.createString("elementrepeat"),
        Field.createString("misc1"),
        Field.createString("misc2"),
        Field.createString("misc3"),
        Field.createInt("segmenttaglength"),
        Field.createInt("servicestringlength"),
        Field.createInt("servicecompositeindex"),
        Field.createInt("servicesimpleindex"),
        Field.createInt("servicedecimalindex"),
        Field.createInt("servicereleaseindex"),
        Field.createInt("serviceelementrepeatindex"),
        Field.createInt("servicesegmentterminatorindex"),
        Field.createInt("servicesegmentstartindex"),
        Field.createClass("characterset", "be.obvovik.jc.core.EdiCharacterSet"),
        Field.createClass("standardidlocator", "be.obvovik.jc.core.JProperty"),
        Field.createClass("standardversionidlocator", "be.obvovik.jc.core.JProperty"),
        Field.createClassArray("keywords", "be.obvovik.jc.core.JProperty", 1),
        Field.createClass("notes", "be.obvovik.jc.core.Notes"),
        Field.createClass("creationinfo", "be.obvovik.jc.core.CreationInfo"),
        Field.createLong("timestamp"),
        Field.createLong("pessimisticlocktimestamp"),
    };

    /**
     * Returns a new EdiStandard bound to this ClassInfo for the library to fill from the stored
     * fields.
     */
    public IPersistent create()
    {
        return new EdiStandard(this);
    }

    public Class getClassDescriptor()
        throws ClassNotFoundException
    {
        return Class.forName("be.obvovik.jc.core.EdiStandard");
    }

    public Field[] getFields()
    {
        return this.fields;
    }
}
