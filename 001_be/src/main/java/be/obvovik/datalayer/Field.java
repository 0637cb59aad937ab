package be.obvovik.datalayer;

import java.io.Serializable;

/**
 * Describes a field of a certain interchange type. This class is the base unit for a query class. Any query is defined ultmately as a set of instances of this Class
 *
 *
 */

public class Field implements Serializable {

  /**
   * Version label only; nothing in this file reads it.
   */
  public final static String VERSION = "1.0.000 (06/12/2002)";

  /** the object this field belongs to  */
  private ObjectInfo objectinfo = null;

  /** the name of the field name inside the edi  */
  private String fieldname = null;


  //////////////////////// 
  // Getters
  //////////////////////////
    
  /** 
   * Return the object that this field refers to 
   * @return object info 
   */
  public ObjectInfo getObjectInfo() {
    return objectinfo;
  }

  /** 
   * Get the name of the field 
   * @return the name of the field
   */
  public String getField() {
    return fieldname;
  }

  ////////////////////
  //
  // Constructors
  //
  ////////////////////

  /**
   * Default constructor nvoked by the objecthandler
   *
   */
  public Field() {
  }

  /**
   * Constructor with fielname and object
   *
   */
  public Field(ObjectInfo oi, String FieldName) {
    objectinfo = oi;
    fieldname = FieldName;
  }

  
  //////////////
  //
  // Object support
  //
  //////////////
  
  public String toString() { return objectinfo+"."+fieldname; }
  
  /**
   * Return true ifboth objects are equal
   * @param obj object to be compared
   * @return whether the given objects are equal
   */
  public boolean equals(Object obj) {
    if (obj==null) return false;
    if (obj instanceof Field) {
      Field o=(Field)obj;
      // Equal only when both parts match, with two nulls counting as a match; ObjectInfo decides
      // its own equality.
      return (objectinfo!=null&&objectinfo.equals(o.objectinfo)
              || objectinfo==null&&o.objectinfo==null) &&
             (fieldname!=null&&fieldname.equals(o.fieldname)
              || fieldname==null&&o.fieldname==null);
    }
    return false;
  }
  
  /**
   * Hash uses the string form of both parts, so equal fields must also print the same for
   * ObjectInfo; null parts add "null".
   */
  public int hashCode() {
    String s="";
    s+=objectinfo;
    s+=fieldname;
    return s.hashCode();
  }
  
  //////////////////////
  //
  // JC Accessor methods
  //
  //////////////////////
  
  /**
   * Getter for the fieldname property.
   * @return the name of the field
   */
  public String get__fieldname() { return fieldname; }

  /**
   * Getter for the objectinfo property.
   * @return the object that this field is referring to
   */
  public ObjectInfo get__objectinfo() { return objectinfo; }

  /**
   * Setter for the fieldname property.
   * @param v the name of the field
   */
  public void set__fieldname(String v) { fieldname=v; }

  /**
   * Setter for the objectinfo property.
   * @param oi the object that this field is referring to
   */
  public void set__objectinfo(ObjectInfo oi) { objectinfo=oi; }

}
