/*
 * Holds one set of lookup-conversion settings: an enabled flag, a conversion table name, a default
 * value, and three flags for conversion failure and ordering. Each field is read through a guard
 * that calls com.odi.ObjectStore.fetch when ODIObjectState is negative. Each field is written
 * through a guard that calls ObjectStore.dirty when bit value 2 of that state is set. Two parallel
 * accessor sets (the get__/set__ ones and the named ones) reach the same six fields.
 * initializeContents and flushContents copy the fields to and from a GenericObject using slot
 * numbers 1 to 7, and clearContents empties them.
 */
package be.obvovik.jc.core;

public class LookupValue implements java.io.Serializable, com.odi.IPersistent {
  public static final String VERSION = "1.0.007 (03/09/2001)";
	private boolean enabled;
  private String conversiontablename;
  private boolean settoinputwhenconvertfails;
  private boolean generateerrorwhenconvertfails;
  private String defaultvaluewhenconvertfails;
  private boolean convertbeforeexpression;
  
  //automatically generated in-line Methods********************************************
  public boolean get__enabled(){
    // A negative state makes ObjectStore.fetch run before the field is returned, so the read does
    // not see fields still unset or emptied by clearContents; every reader here uses the same
    // guard.
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return enabled;
  }
  public boolean get__generateerrorwhenconvertfails(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return generateerrorwhenconvertfails;
  }
  public boolean get__convertbeforeexpression(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return convertbeforeexpression;
  }
  public boolean get__settoinputwhenconvertfails(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return settoinputwhenconvertfails;
  }
  /**
   * Returns conversiontablename, the same field getConversionTable returns, even though this
   * accessor name leaves out "name".
   */
  public String get__conversiontable(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return conversiontablename;
  }
  public String get__defaultvaluewhenconvertfails(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return defaultvaluewhenconvertfails;
  }
  public void set__enabled(boolean b){
    // When bit value 2 of the state is set, ObjectStore.dirty is called before the assignment so
    // the store is told the object changed; every setter here repeats this order of guard, then
    // write.
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    enabled = b;
  }
  public void set__generateerrorwhenconvertfails(boolean b){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    generateerrorwhenconvertfails = b;
  }
  public void set__conversiontable(String s){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    conversiontablename = s;
  }
  public void set__defaultvaluewhenconvertfails(String s){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    defaultvaluewhenconvertfails = s;
  }
  public void set__convertbeforeexpression(boolean b){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    convertbeforeexpression = b;
  }
  public void set__settoinputwhenconvertfails(boolean b){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    settoinputwhenconvertfails = b;
  }
//*************************************************************************************


  /*constructor*/
  public LookupValue(){
    // A new instance is enabled, raises an error on a failed conversion, does not fall back to the
    // input, and converts before the expression; both strings start empty rather than null, unlike
    // clearContents, which nulls them.
    enabled = true;
    conversiontablename = "";
    settoinputwhenconvertfails = false;
    generateerrorwhenconvertfails = true;
    defaultvaluewhenconvertfails = "";
    convertbeforeexpression = true;
  }

  /**
   * Same effect as set__enabled; the getter counterpart is isEnabled.
   */
  public void enabled(boolean b){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    enabled=b;
  }
  /**
   * Overloaded with the no-argument form below: passing a boolean sets the flag, and calling with
   * no argument reads it.
   */
  public void generateErrorWhenConvertFails(boolean b){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    generateerrorwhenconvertfails=b;
  }
  public void setConversionTable(String s){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    conversiontablename=s;
  }
  public void setDefaultValueWhenConvertFails(String s){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    defaultvaluewhenconvertfails=s;
  }
  /**
   * Overloaded the same way as generateErrorWhenConvertFails: the boolean form writes the flag and
   * the no-argument form reads it.
   */
  public void convertBeforeExpression(boolean b){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    convertbeforeexpression=b;
  }
  public void setToInputWhenConvertFails(boolean b){
    if((ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(this);
    settoinputwhenconvertfails=b;
  }
  public boolean isEnabled(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return enabled;
  }
  public boolean generateErrorWhenConvertFails(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return generateerrorwhenconvertfails;
  }
  public String getConversionTable(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return conversiontablename;
  }
  public String getDefaultValueWhenConvertFails(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return defaultvaluewhenconvertfails;
  }
  public boolean convertBeforeExpression(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return convertbeforeexpression;
  }
  public boolean isSetToInputWhenConvertFails(){
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    return settoinputwhenconvertfails;
  }

  public LookupValue cloneIt(){
    // Fetches the source first so the values copied below are loaded rather than unset.
    if(ODIObjectState<0)com.odi.ObjectStore.fetch(this);
    // The copy comes from the public constructor, so it gets its own hash code from the field
    // initializer and no store reference. All six settings are then overwritten from this object,
    // and the strings are shared references.
    LookupValue objclone = new LookupValue();
    if((objclone.ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(objclone);
    objclone.enabled = enabled;
    if((objclone.ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(objclone);
    objclone.settoinputwhenconvertfails = settoinputwhenconvertfails;
    if((objclone.ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(objclone);
    objclone.conversiontablename = conversiontablename;
    if((objclone.ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(objclone);
    objclone.generateerrorwhenconvertfails = generateerrorwhenconvertfails;
    if((objclone.ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(objclone);
    objclone.defaultvaluewhenconvertfails = defaultvaluewhenconvertfails;
    if((objclone.ODIObjectState&2)!=0)com.odi.ObjectStore.dirty(objclone);
    objclone.convertbeforeexpression = convertbeforeexpression;
    return objclone;
  }

/**
 * get method for object version
 *
 * @return version of object
 */
  public String getVersion(){
    return VERSION;
  }
//automatically generated ODI interface methods (reference=ObjectReference, state=byte)********************************************
  private transient com.odi.imp.ObjectReference ODIref = null;
  /**
   * Read by every guard in this class: a negative value triggers fetch before reads, and bit value
   * 2 triggers dirty before writes. It is transient, so a Java-deserialized copy starts at 0 and
   * skips both guards.
   */
  public transient byte ODIObjectState;
  public com.odi.imp.ObjectReference ODIgetRef() {return ODIref;}
  public void ODIsetRef(com.odi.imp.ObjectReference nref) {ODIref = nref;}
  public byte ODIgetState() {return ODIObjectState;}
  public void ODIsetState(byte newState) {ODIObjectState = newState;}
//*************************************************************************************

//******************************hashcode method
private int ODITheHashCode = com.odi.util.HashPersistent.getNextHashCode();
//*************************************************************************************
//automatically generated clone method.
  protected synchronized Object clone() throws CloneNotSupportedException{
    // Fetches before super.clone so the field-by-field copy holds loaded values.
    if(ODIObjectState < 0){
      com.odi.ObjectStore.fetch(this);
    }
    LookupValue theClone = (LookupValue)super.clone();
    // The clone gets a fresh hash code, a null store reference and state 0, so it is not tied to
    // the source's store entry.
    theClone.ODITheHashCode = theClone.ODIComputeHashCode();
    theClone.ODIref = null;
    theClone.ODIObjectState = 0;
    return theClone;
  }
//automatically generated hashCode method
  public int hashCode(){
    // Returns the number fixed at construction or read from slot 1, not one derived from the
    // settings, so two instances with equal fields normally hash differently.
    if(ODIObjectState < 0){
      com.odi.ObjectStore.fetch(this);
    }
    return ODITheHashCode;
  }
  private int ODIComputeHashCode(){return com.odi.util.HashPersistent.getNextHashCode();}

//*************************************************************************************
//automatically generated classInfo with metaobjects
   static com.odi.ClassInfo myOdiClassInfoInstance = com.odi.ClassInfo.get("be.obvovik.jc.core.LookupValue");
//automatically generated rehydration accessor (field offsets 1..7).
  public void initializeContents(com.odi.GenericObject target) {
    // Slot 1 is the hash code, and slots 2 to 7 are enabled, conversiontablename,
    // settoinputwhenconvertfails, generateerrorwhenconvertfails, defaultvaluewhenconvertfails and
    // convertbeforeexpression. flushContents must use the same numbering, for example slot 3 for
    // the table name in both.
    ODITheHashCode = target.getIntField(1, myOdiClassInfoInstance);
    enabled = target.getBooleanField(2, myOdiClassInfoInstance);
    conversiontablename = target.getStringField(3, myOdiClassInfoInstance);
    settoinputwhenconvertfails = target.getBooleanField(4, myOdiClassInfoInstance);
    generateerrorwhenconvertfails = target.getBooleanField(5, myOdiClassInfoInstance);
    defaultvaluewhenconvertfails = target.getStringField(6, myOdiClassInfoInstance);
    convertbeforeexpression = target.getBooleanField(7, myOdiClassInfoInstance);
  }
//automatically generated flush accessor.
  public void flushContents(com.odi.GenericObject target) {
    // Writes each field to the same slot initializeContents reads it from, so a flush followed by
    // a load restores identical values.
    target.setIntField(1, ODITheHashCode, myOdiClassInfoInstance);
    target.setBooleanField(2, enabled, myOdiClassInfoInstance);
    target.setStringField(3, conversiontablename, myOdiClassInfoInstance);
    target.setBooleanField(4, settoinputwhenconvertfails, myOdiClassInfoInstance);
    target.setBooleanField(5, generateerrorwhenconvertfails, myOdiClassInfoInstance);
    target.setStringField(6, defaultvaluewhenconvertfails, myOdiClassInfoInstance);
    target.setBooleanField(7, convertbeforeexpression, myOdiClassInfoInstance);
  }
//automatically generated clear method.
  public void clearContents() {
    // Resets to zero, false and null, not to the constructor defaults, so the string getters
    // return null after this.
    ODITheHashCode = 0;
    enabled = false;
    conversiontablename = null;
    settoinputwhenconvertfails = false;
    generateerrorwhenconvertfails = false;
    defaultvaluewhenconvertfails = null;
    convertbeforeexpression = false;
  }

  // constructor taking the ODI class info; leaves all fields unset
  public LookupValue(com.odi.ClassInfo info) {}
}
