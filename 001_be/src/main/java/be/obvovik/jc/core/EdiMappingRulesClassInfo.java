package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.Field;
import com.odi.IPersistent;

/**
 * ClassInfo Class (used for Object Database Management) of
 * class EdiMappingRules
 * 
 */
public final class EdiMappingRulesClassInfo extends ClassInfo
{

  /*
   * Field List for Class
   */
  private static Field[] fields =
  {
    Field.createInt( "ODITheHashCode" ),
    Field.createString( "name" ),
    Field.createBoolean( "checksegmentcount" ),
    Field.createBoolean( "checkmandatorysegments" ),
    Field.createBoolean( "checkmandatoryelements" ),
    Field.createBoolean( "checkgroupcount" ),
    Field.createBoolean( "checkedifactunhuntsegmentcount" ),
    Field.createBoolean( "checkedifactunbunzmessagecount" ),
    Field.createBoolean( "checkedifactunbunzicrf" ),
    Field.createClass( "fieldconversionrules",
            "be.obvovik.jc.core.FieldConversionRules" ),
    Field.createIntArray( "continuemappingonerrors", 1 ),
    Field.createLong( "timestamp" ),
    Field.createBoolean( "continue_mandatoryelement" ),
    Field.createBoolean( "continue_fieldconversionerror" ),
    Field.createBoolean( "continue_servicesegmentserror" ),
    Field.createBoolean( "continue_messagestructureerror" ),
    Field.createBoolean( "continue_mappingerror" ),
    Field.createLong( "pessimisticlocktimestamp" ) };

  /**
   * Create an instance of the class
   *
   * @return the persistent object
   */
  public IPersistent create()
  {
    // The store calls this to create an empty EdiMappingRules, which is then loaded from these
    // fields.
    return new EdiMappingRules( this );
  }

  /**
   * Get the class descriptor
   *
   * @return the class
   */
  public Class getClassDescriptor() throws ClassNotFoundException
  {
    return Class.forName( "be.obvovik.jc.core.EdiMappingRules" );
  }

  /**
   * Get the classes fields
   *
   * @return the ODI fields
   */
  public Field[] getFields()
  {
    return fields;
  }
}
