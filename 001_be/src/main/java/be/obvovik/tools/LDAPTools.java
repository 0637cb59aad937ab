/*
 * Static helpers that read one named attribute from a BasicAttributes set and return its value as
 * a String, a String array or a byte array. Each returns null when the set or the name is null,
 * when the attribute is absent or has no values, or when a NamingException is thrown.
 */
package be.obvovik.tools;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

public class LDAPTools {
  
  public static String getStringAttributeValue( BasicAttributes ba, String attrname ){
    
    String result = null;
    
    if( ba != null && attrname != null ){
      // The value casts assume the stored types; a value of another type throws
      // ClassCastException, which is not caught here.
      BasicAttribute attr = (BasicAttribute)ba.get( attrname );
      
      if( attr != null && attr.size() > 0 ){        
        try{
          result = (String)attr.get();
        }catch( NamingException e ){
          e.printStackTrace();
        }
      }
    }
    
    return result;
  }
  
  public static String[] getStringArrayAttributeValue( BasicAttributes ba, String attrname ){
    
    String[] result = null;
    
    if( ba != null && attrname != null ){
      BasicAttribute attr = (BasicAttribute)ba.get( attrname );
      
      if( attr != null && attr.size() > 0 ){        
        try{
          result = new String[ attr.size() ];
          
          for( int i = 0; i < result.length; i ++ ){
            // Values are copied in attribute order, so result[0] is the value that the
            // single-value getters return.
            result[ i ] = (String)attr.get( i );
          }
        }catch( NamingException e ){
          e.printStackTrace();
        }
      }
    }
    
    return result;
  }
  
  public static byte[] getByteArrayAttributeValue( BasicAttributes ba, String attrname ){
    
    byte[] result = null;
    
    if( ba != null && attrname != null ){
      BasicAttribute attr = (BasicAttribute)ba.get( attrname );
      
      if( attr != null && attr.size() > 0 ){        
        try{
          result = (byte[])attr.get();
        }catch( NamingException e ){
          e.printStackTrace();
        }
      }
    }
    
    return result;
  }

}
