/*
 * Holds nine free-text strings (three comments, three documentation names and three documentation
 * URLs) in an object that the com.odi ObjectStore can persist. Every getter first calls
 * ObjectStore.fetch when ODIObjectState is negative, so stored contents load on demand. Every
 * setter calls ObjectStore.dirty when the bit with value 2 is set in that state, which marks the
 * object for saving. The store moves data in through initializeContents and out through
 * flushContents, copying the hash code and the nine strings by position, and clearContents empties
 * them. cloneIt and clone both produce copies that are detached from the store.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

public class Notes implements java.io.Serializable, com.odi.IPersistent {

/**
 * Fixed serialization id; changing it makes Notes streams serialized under the current value
 * unreadable.
 */
static final long serialVersionUID = -5881321184434733377L;

public static final String VERSION = "1.0.002 (03/09/2001)";

/**
 * Each of the nine strings starts as an empty string in the public no-argument constructor. It is
 * null after clearContents, or after the ClassInfo constructor until the store fills it.
 */
private java.lang.String comment1;
private java.lang.String comment2;
private java.lang.String comment3;

private java.lang.String documentationname1;
private java.lang.String documentationname2;
private java.lang.String documentationname3;

private java.lang.String documentationurl1;
private java.lang.String documentationurl2;
private java.lang.String documentationurl3;


/**
 * The set__ and get__ accessors behave exactly like the setComment1-style ones further down and go
 * through the same dirty and fetch checks.
 */
public void set__comment1 (java.lang.String _comment1) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.comment1 = _comment1;}

public void set__comment2 (java.lang.String _comment2) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.comment2 = _comment2;}

public void set__comment3 (java.lang.String _comment3) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.comment3 = _comment3;}

public void set__documentationname1 (java.lang.String _documentationname1) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationname1 = _documentationname1;}

public void set__documentationname2 (java.lang.String _documentationname2) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationname2 = _documentationname2;}

public void set__documentationname3 (java.lang.String _documentationname3) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationname3 = _documentationname3;}

public void set__documentationurl1 (java.lang.String _documentationurl1) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationurl1 = _documentationurl1;}

public void set__documentationurl2 (java.lang.String _documentationurl2) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationurl2 = _documentationurl2;}

public void set__documentationurl3 (java.lang.String _documentationurl3) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationurl3 = _documentationurl3;}

public java.lang.String get__comment1 () { if (ODIObjectState < 0) ObjectStore.fetch(this);  return this.comment1;}

public java.lang.String get__comment2 () { if (ODIObjectState < 0) ObjectStore.fetch(this);  return this.comment2;}

public java.lang.String get__comment3 () { if (ODIObjectState < 0) ObjectStore.fetch(this);  return this.comment3;}

public java.lang.String get__documentationname1 () { if (ODIObjectState < 0) ObjectStore.fetch(this);  return this.documentationname1;}

public java.lang.String get__documentationname2 () { if (ODIObjectState < 0) ObjectStore.fetch(this);  return this.documentationname2;}

public java.lang.String get__documentationname3 () { if (ODIObjectState < 0) ObjectStore.fetch(this);  return this.documentationname3;}

public java.lang.String get__documentationurl1 () { if (ODIObjectState < 0) ObjectStore.fetch(this);  return this.documentationurl1;}

public java.lang.String get__documentationurl2 () { if (ODIObjectState < 0) ObjectStore.fetch(this);  return this.documentationurl2;}

public java.lang.String get__documentationurl3 () { if (ODIObjectState < 0) ObjectStore.fetch(this);  return this.documentationurl3;}

/**
 * Uses empty strings rather than null, so a fresh Notes that was never stored returns "" from
 * every getter.
 */
public  Notes() {
this.comment1 = "";
this.comment2 = "";
this.comment3 = "";
this.documentationname1 = "";
this.documentationname2 = "";
this.documentationname3 = "";
this.documentationurl1 = "";
this.documentationurl2 = "";
this.documentationurl3 = "";

}


public  void setComment1 (java.lang.String _comment1) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.comment1 = _comment1;}

public  void setComment2 (java.lang.String _comment2) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.comment2 = _comment2;}

public  void setComment3 (java.lang.String _comment3) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.comment3 = _comment3;}

public  void setDocumentationName1 (java.lang.String _documentationname1) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationname1 = _documentationname1;}

public  void setDocumentationName2 (java.lang.String _documentationname2) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationname2 = _documentationname2;}

public  void setDocumentationName3 (java.lang.String _documentationname3) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationname3 = _documentationname3;}

public  void setDocumentationUrl1 (java.lang.String _documentationurl1) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationurl1 = _documentationurl1;}

public  void setDocumentationUrl2 (java.lang.String _documentationurl2) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationurl2 = _documentationurl2;}

public  void setDocumentationUrl3 (java.lang.String _documentationurl3) {if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); this.documentationurl3 = _documentationurl3;}

public  java.lang.String getComment1 () { if (ODIObjectState < 0) ObjectStore.fetch(this); return this.comment1;}

public  java.lang.String getComment2 () { if (ODIObjectState < 0) ObjectStore.fetch(this); return this.comment2;}

public  java.lang.String getComment3 () { if (ODIObjectState < 0) ObjectStore.fetch(this); return this.comment3;}

public  java.lang.String getDocumentationName1 () { if (ODIObjectState < 0) ObjectStore.fetch(this); return this.documentationname1;}

public  java.lang.String getDocumentationName2 () { if (ODIObjectState < 0) ObjectStore.fetch(this); return this.documentationname2;}

public  java.lang.String getDocumentationName3 () { if (ODIObjectState < 0) ObjectStore.fetch(this); return this.documentationname3;}

public  java.lang.String getDocumentationUrl1 () { if (ODIObjectState < 0) ObjectStore.fetch(this); return this.documentationurl1;}

public  java.lang.String getDocumentationUrl2 () { if (ODIObjectState < 0) ObjectStore.fetch(this); return this.documentationurl2;}

public  java.lang.String getDocumentationUrl3 () { if (ODIObjectState < 0) ObjectStore.fetch(this); return this.documentationurl3;}

/**
 * Builds a new, unstored Notes by reading each field through its getter, which fetches this object
 * if needed, and writing it through the new object's setter. The copy shares the same String
 * instances but gets its own hash code from the field initializer.
 */
public  Notes cloneIt() {
Notes returnvalue = new Notes();
returnvalue.setComment1(this.getComment1());
returnvalue.setComment2(this.getComment2());
returnvalue.setComment3(this.getComment3());
returnvalue.setDocumentationName1(this.getDocumentationName1());
returnvalue.setDocumentationName2(this.getDocumentationName2());
returnvalue.setDocumentationName3(this.getDocumentationName3());
returnvalue.setDocumentationUrl1(this.getDocumentationUrl1());
returnvalue.setDocumentationUrl2(this.getDocumentationUrl2());
returnvalue.setDocumentationUrl3(this.getDocumentationUrl3());
return returnvalue;
}


public String getVersion() {
return VERSION;
}

// Begin control interface code.
private transient ObjectReference ODIref;
/**
 * State byte set through ODIsetState. A negative value makes every getter fetch first, and the bit
 * with value 2 makes every setter call dirty. Like ODIref it is transient, so Java serialization
 * carries neither.
 */
public transient byte ODIObjectState;

public ObjectReference ODIgetRef() { return ODIref; }

public void ODIsetRef(ObjectReference ref) { ODIref = ref; }

public byte ODIgetState() { return ODIObjectState; }

public void ODIsetState(byte state) { ODIObjectState = state; }

/**
 * Makes a shallow copy through Object.clone after making sure the fields are loaded, then cuts it
 * loose from the store. It gives the copy a new hash code, no object reference and state 0, so the
 * copy's getters never fetch and its setters never call dirty.
 */
protected synchronized Object clone() throws CloneNotSupportedException {
  // fetch the object if it is not yet loaded
  if (ODIObjectState < 0) ObjectStore.fetch(this);
  Notes copy = (Notes) super.clone();
  copy.ODITheHashCode = copy.ODIComputeHashCode();
  copy.ODIref = null;
  copy.ODIObjectState = 0;
  return copy;
}

/**
 * Class metadata looked up once by class name and passed to every GenericObject field read and
 * write below.
 */
static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.Notes");
/**
 * Drawn from HashPersistent.getNextHashCode when the instance is created rather than computed from
 * the strings. It is persisted in slot 1, so a reloaded object keeps it.
 */
private int ODITheHashCode = HashPersistent.getNextHashCode();

/**
 * Two Notes with equal strings still hash differently. The fetch makes a stored object report its
 * persisted value, not the one drawn when its in-memory instance was built.
 */
public int hashCode() { 
  // fetch the object if it is not yet loaded
  if (ODIObjectState < 0) ObjectStore.fetch(this); 
  return ODITheHashCode; 
}

private int ODIComputeHashCode() {
  return com.odi.util.HashPersistent.getNextHashCode();
}

/**
 * Field numbers are positional: 1 is the hash code, 2 to 4 are the comments, 5 to 7 the
 * documentation names and 8 to 10 the URLs. flushContents must use the same numbering, or a value
 * written to one slot would be read back into another field.
 */
public void initializeContents(com.odi.GenericObject generic_obj_source) {
    ODITheHashCode = generic_obj_source.getIntField(1, myOdiClassInfoInstance);
    comment1 = generic_obj_source.getStringField(2, myOdiClassInfoInstance);
    comment2 = generic_obj_source.getStringField(3, myOdiClassInfoInstance);
    comment3 = generic_obj_source.getStringField(4, myOdiClassInfoInstance);
    documentationname1 = generic_obj_source.getStringField(5, myOdiClassInfoInstance);
    documentationname2 = generic_obj_source.getStringField(6, myOdiClassInfoInstance);
    documentationname3 = generic_obj_source.getStringField(7, myOdiClassInfoInstance);
    documentationurl1 = generic_obj_source.getStringField(8, myOdiClassInfoInstance);
    documentationurl2 = generic_obj_source.getStringField(9, myOdiClassInfoInstance);
    documentationurl3 = generic_obj_source.getStringField(10, myOdiClassInfoInstance);
}

public void flushContents(com.odi.GenericObject generic_obj_target) {
    generic_obj_target.setIntField(1, ODITheHashCode, myOdiClassInfoInstance);
    generic_obj_target.setStringField(2, comment1, myOdiClassInfoInstance);
    generic_obj_target.setStringField(3, comment2, myOdiClassInfoInstance);
    generic_obj_target.setStringField(4, comment3, myOdiClassInfoInstance);
    generic_obj_target.setStringField(5, documentationname1, myOdiClassInfoInstance);
    generic_obj_target.setStringField(6, documentationname2, myOdiClassInfoInstance);
    generic_obj_target.setStringField(7, documentationname3, myOdiClassInfoInstance);
    generic_obj_target.setStringField(8, documentationurl1, myOdiClassInfoInstance);
    generic_obj_target.setStringField(9, documentationurl2, myOdiClassInfoInstance);
    generic_obj_target.setStringField(10, documentationurl3, myOdiClassInfoInstance);
}

/**
 * Resets to 0 and null rather than to the constructor's empty strings, so a getter reading before
 * new contents arrive returns null.
 */
public void clearContents() {
  ODITheHashCode = 0;
  comment1 = null;
  comment2 = null;
  comment3 = null;
  documentationname1 = null;
  documentationname2 = null;
  documentationname3 = null;
  documentationurl1 = null;
  documentationurl2 = null;
  documentationurl3 = null;
}

/**
 * Skips the empty-string defaults, so the strings stay null until initializeContents fills them.
 * The field initializer still draws a fresh hash code, which initializeContents then overwrites.
 */
public Notes(ClassInfo info) {
}
// End control interface code.

}
