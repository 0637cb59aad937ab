/*
 * Declares the XML kind of database record-type definition, which changes little from
 * DbDefRecordType beyond its version string, a fixed data-nature code of 3 and a cloneIt that
 * builds the same subtype. The ClassInfo constructor and the initializeContents, flushContents and
 * clearContents overrides only forward to the superclass.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;

public class DbDefRecordTypeXml extends DbDefRecordType
{
  static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.DbDefRecordTypeXml");
  //====
  public static final String VERSION = "1.0.004 (31/08/2001)";
  //===============================================================================================

  public DbDefRecordTypeXml()
  {
    super();
  }

  public DbDefRecordTypeXml(String p_name)
  {
    super(p_name);
  }

  //=================== Standard Cloning for memory transactions ==========
  public DbDefRecordType cloneIt()
  {
    // Only the name goes through the constructor; cloneItAbstract then copies the inherited state
    // into the new object, so the copy stays a DbDefRecordTypeXml.
    DbDefRecordTypeXml returnvalue = new DbDefRecordTypeXml(getName());
    cloneItAbstract(returnvalue);
    return returnvalue;
  }
  //==================
  public String getVersion()
  {
    return VERSION;
  }
  //==============================================================
  // the 'Xml' structure has no alternate dataformat
  public int getJFieldRoughDataNature()
  {
    return 3;
  }

  public DbDefRecordTypeXml(ClassInfo paramClass)
  {
    super (paramClass);
  }

  public void initializeContents(GenericObject paramGenericObj)
  {
    ClassInfo            ci = myOdiClassInfoInstance;

    super.initializeContents(paramGenericObj);
  }

  public void flushContents(GenericObject paramGenericObj)
  {
    ClassInfo            ci = myOdiClassInfoInstance;

    super.flushContents(paramGenericObj);
  }

  public void clearContents()
  {
    super.clearContents();
  }
}
