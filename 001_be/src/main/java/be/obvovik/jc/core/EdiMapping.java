/*
 * A persistable mapping that adds to AbstractMapping only a transient int, a twelve-column table
 * view and a typed clone. All persisted state, and its loading, flushing and clearing, stay in
 * AbstractMapping, to which each persistence method here delegates.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;

/**
 * Represents an Edi Mapping
 * 
 * @odmg.persistable
 */
public class EdiMapping extends AbstractMapping {

    /** version identifier */
    public static final String VERSION = "1.0.011 (03/09/2001)";

    /* tmp */
    public transient int trans_int;

    static ClassInfo myOdiClassInfoInstance = ClassInfo
            .get("be.obvovik.jc.core.EdiMapping");

    /*
     * Construct
     */

    /**
     * construct
     */
    public EdiMapping() {
        super();
        // trans_int is transient scratch state; it starts at 0 here and this class passes it to
        // none of the store methods.
        trans_int = 0;
    }

    public Object[] getTableInfo() {
        // Twelve columns. Column 0 is the mapping itself. Column 1 joins the two data structure
        // refs with a dot, so A and B give "A.B"; column 3 joins both data unit types and the
        // field name the same way. Columns 5 to 10 are the getter values as returned, and column
        // 11 is breakOnTrueCondition as text.
        Object[] returnvalue = new Object[12];
        String temps = "";

        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[0] = this;
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[1] = new StringBuffer().append("").append(
                this.getDataStructureRef1()).append(".").append(
                this.getDataStructureRef2()).toString();
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[2] = EdiMappingType
                .toString(this.getMappingType());
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[3] = new StringBuffer().append(
                this.getDataUnitType1()).append(".").append(
                this.getDataUnitType2()).append(".").append(
                this.getFieldName()).toString();
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[4] = new StringBuffer().append("").append(
                this.getDataStructureId3()).toString();
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[5] = this.getMapCondition();
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[6] = this.getMapExpressionTrue();
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[7] = this.getMapExpressionFalse();
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[8] = this.getNonMapExpression();
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[9] = this.getVariableName();
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[10] = this.getLabel();
        com.odi.ObjectStore.dirty(returnvalue);
        returnvalue[11] = new StringBuffer().append("").append(
                this.breakOnTrueCondition()).toString();
        return returnvalue;
    }

    public AbstractMapping cloneIt(int clonelevel) {
        // cloneItAbstract fills the copy according to clonelevel; this method only supplies the
        // concrete EdiMapping type.
        EdiMapping returnvalue = new EdiMapping();
        super.cloneItAbstract(returnvalue, clonelevel);
        return returnvalue;

    }

    /*
     * GenericObject
     */
    /**
     * initialize persistence fields
     */
    public void initializeContents(com.odi.GenericObject ODITheObject) {
        ClassInfo ODITheClassInfo = myOdiClassInfoInstance;
        // EdiMapping adds no persisted fields, so loading, flushing and clearing all go to
        // AbstractMapping.
        super.initializeContents(ODITheObject);
    }

    /**
     * flush persistence fields
     */
    public void flushContents(com.odi.GenericObject ODITheObject) {
        ClassInfo ODITheClassInfo = myOdiClassInfoInstance;
        super.flushContents(ODITheObject);
    }

    /**
     * clear persistence fields
     */
    public void clearContents() {
        super.clearContents();
    }

    /**
     * Constructor used to create an object
     * 
     * @param ODITheClassInfo
     *            the classes ClassInfo
     */
    public EdiMapping(ClassInfo ODITheClassInfo) {
        // Store-side constructor: it skips the no-arg setup and hands the ClassInfo to
        // AbstractMapping.
        super(ODITheClassInfo);
    }

}
