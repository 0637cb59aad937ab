package be.obvovik.datalayer.provider.oracle.community;

import be.obvovik.jc.core.JProperty;

/**
 * JProperty carrying an extra database key, jpropertyid, which stays -1 until set.
 */
public class OracleJProperty extends be.obvovik.jc.core.JProperty {
    private int jpropertyid= -1;

    public OracleJProperty() {
        super();
    }

    /**
     * Copies only the id and the four string values (string1 holds the property class); jpropertyid
     * is not taken from jp, so it stays -1.
     */
    public OracleJProperty(JProperty jp) {
        super();
        super.set__id(jp.get__id());
        super.set__string1(jp.get__string1());
        super.set__string2(jp.get__string2());
        super.set__string3(jp.get__string3());
        super.set__string4(jp.get__string4());
    }

    public OracleJProperty(int id, String propertyclass, String string1value, String string2value) {
        super(id, propertyclass, string1value, string2value);
    }

    public OracleJProperty(int id, String propertyclass, String string1value, String string2value, String string3value) {
        super(id, propertyclass, string1value, string2value, string3value);
    }
    /**
     *  Gets the _jpropertyid attribute of the OracleJProperty object
     *
     * @return The _jpropertyid value
     */
    public int get__jpropertyid() {
        return jpropertyid;
    }


    /**
     *  Sets the _jpropertyid attribute of the OracleJProperty object
     *
     * @param i The new _jpropertyid value
     */
    public void set__jpropertyid(int i) {
         jpropertyid= i;
    }

    /**
     * The copy constructor drops jpropertyid, so it is set again here to keep the clone's key
     * equal to the original's.
     */
    public JProperty cloneIt(){
        OracleJProperty returnvalue = new OracleJProperty(this);
        returnvalue.set__jpropertyid(this.get__jpropertyid());
        return (JProperty) returnvalue;
    }
}
