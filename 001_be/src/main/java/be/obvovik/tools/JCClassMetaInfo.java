package be.obvovik.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This object gives details information about the fields of a class.
 *
 * @version   1.0.001 (23/12/1999)
 */
public class JCClassMetaInfo {
  /**
   * The version-constant of this class.
   */
  public static final String VERSION = "1.0.001 (23/12/1999)" ;

  public String classname    = "" ;
  public String classversion = "";
  public JCClassMetaField fields[] = null ;
  public Hashtable values = null ;

  /**
   * getInstance
   *
   * @param classname String
   * @return JCClassMetaInfo
   * @throws ClassNotFoundException
   * @throws SecurityException
   */
  public static JCClassMetaInfo getInstance( String classname ) throws ClassNotFoundException, SecurityException {
    JCClassMetaInfo returnvalue = new JCClassMetaInfo() ;

    // Class.forName throws rather than returning null, so the following null check never fires.
    Class myclass = Class.forName( classname ) ;

    if( myclass == null ) return null ;

    Field myfields[] = myclass.getDeclaredFields() ;

    // A class with no declared fields gives null, not an empty info object.
    if( myfields == null || myfields.length < 1 ) return null ;

    String fieldname = "", fieldtype = "" ;
    int modifiers = -1 ;
    returnvalue.classname = classname ;
    Object defaultvalue = new String( "" ) ;
    Vector v = new Vector() ;
    String modifierstring = "" ;
    JCClassMetaField metafield = null ;

    for( int i = 0 ; i < myfields.length ; i ++ ){
      fieldname = myfields[ i ].getName() ;

      defaultvalue = new String( "" ) ;
      try{
        // Static get with a null target; for instance fields it throws and the value stays an
        // empty string.
        defaultvalue = myfields[ i ].get( null ) ;
      }catch( Exception e ){}

      // A field named "version" in any letter case sets classversion, even if it is later skipped
      // as static.
      if( fieldname.toLowerCase().equals( "version" ) ) returnvalue.classversion = "" + defaultvalue ;

      fieldtype = myfields[ i ].getType().getName() ;
      modifiers = myfields[ i ].getModifiers() ;

      modifierstring = modifiersToString( modifiers ) ;

      // Only insert NON-STATIC/FINAL/TRANSIENT fields
      if( modifierstring.indexOf( "static" ) > -1 || modifierstring.indexOf( "final" ) > -1 || modifierstring.indexOf( "transient" ) > -1 ) {
        continue ;
      }

      metafield = new JCClassMetaField() ;

      metafield.fieldname = fieldname ;
      metafield.datatype = fieldtype ;
      metafield.isprimitive = JCClassMetaInfo.isPrimitive( fieldtype ) ;
      metafield.isprimitivewrapperobject = JCClassMetaInfo.isPrimitiveWrapper( fieldtype ) ;
      metafield.isarray = JCClassMetaInfo.isArray( fieldtype ) ;
      metafield.rfield = myfields[ i ] ;

      v.addElement( metafield ) ;
    }

    returnvalue.fields = new JCClassMetaField[ v.size() ] ;

    for( int i = 0 ; i < v.size() ; i ++ ){
      returnvalue.fields[ i ] = (JCClassMetaField) v.elementAt( i ) ;
    }

    return returnvalue ;
  }

  /**
   * isPrimitive : Check if the type is int, float, String, byte, ...
   * @param classname String
   * @return boolean
   */
  public final static boolean isPrimitive( String classname ){
    boolean returnvalue = false ;

    // Any type name ending in "String" counts as primitive, including String arrays such as
    // "[Ljava.lang.String;".
    if( ( classname.endsWith("String") ) ||
      ( classname.equals("int"))   ||
      ( classname.equals("long"))    ||
      ( classname.equals("boolean")) ||
      ( classname.equals("float") ) ||
      ( classname.equals("double")) ||
      ( classname.equals("byte"))    ||
      ( classname.equals("char"))    ) return true ;

    // Arrays of the listed primitives, matched on their JVM names such as "[I", also count as
    // primitive.
    if( ( classname.endsWith("[I"))  || // Table of int
      ( classname.endsWith("[Z"))  || // Table of boolean
      ( classname.endsWith("[J"))  || // Table of long
      ( classname.endsWith("[F"))  || // Table of float
      ( classname.endsWith("[D"))  || // Table of double
      ( classname.endsWith("[B"))  || // Table of byte
      ( classname.endsWith("[C"))      // Table of char
      ) return true ;

    return returnvalue ;
  }

  /**
   * isPrimitiveWrapper : Check if the type is an instance of Boolean, Integer, Long...
   * @param classname String
   * @return boolean
   */
  public final static boolean isPrimitiveWrapper( String classname ){
    boolean returnvalue = false ;

    // Substring match, so any class name containing, e.g., "Long" or "Byte" counts as a wrapper.
    if( ( classname.indexOf( "Boolean" ) >= 0 ) ||
      ( classname.indexOf( "Integer" ) >= 0 ) ||
      ( classname.indexOf( "Long" ) >= 0    )  ||
      ( classname.indexOf( "Float" ) >= 0   )  ||
      ( classname.indexOf( "Double" ) >= 0  )  ||
      ( classname.indexOf( "Byte" ) >= 0    )   ) return true ;

    return returnvalue ;
  }

  /**
   * isArray : Check is this is an array, like int[], byte[]...
   * @param classname String
   * @return boolean
   */
  public final static boolean isArray( String classname ){
    boolean returnvalue = false ;

    // Relies on reflected array type names starting with "[".
    if( classname.startsWith("[" ) ) return true ;

    return returnvalue ;
  }

  /**
   * modifiersToString
   * @param x int   
   * @return String
   */   
  private static String modifiersToString( int x ){
    String returnvalue = "";
    // Access modifiers are mutually exclusive, so at most one of these first three assignments
    // applies.
    if( Modifier.isPrivate( x ) )   returnvalue = "private" ;
    if( Modifier.isProtected( x ) ) returnvalue = "protected" ;
    if( Modifier.isPublic( x ) )    returnvalue = "public" ;
    if( Modifier.isStatic( x ) )    returnvalue += " static";
    if( Modifier.isFinal( x ) )     returnvalue += " final" ;
    if( Modifier.isTransient( x ) ) returnvalue += " transient" ;

    return returnvalue.trim() ;
  }

  /**
   * getVersion
   * @return String
   */
  public String getVersion(){
    return VERSION ;
  }
}
