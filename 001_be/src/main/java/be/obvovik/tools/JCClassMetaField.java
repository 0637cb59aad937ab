package be.obvovik.tools;

import java.lang.reflect.Field;

/**
 * This object is only used by JCClassMetaInfo.
 * Each JCClassMetaField details information about a field of an object.
 *
 *
 * @version   1.0.002 (05/01/2000)
 */

public class JCClassMetaField {
  /**
   * The version-constant of this class.
   */
  public static final String VERSION = "1.0.002 (05/01/2000)" ;

  public String fieldname    = "" ;
  public String datatype     = "" ;
  public boolean isprimitive      = false ;
  public boolean isprimitivewrapperobject = false ;
  public boolean isarray          = false ;
  /**
   * The reflected field itself, kept for later get and set access.
   */
  public Field rfield  = null ;

  /**
   * getVersion
   * @return String
   */
  public String getVersion(){
    return VERSION ;
  }
}
