/*
 * Holds a database definition of the XML type, whose record types are DbDefRecordTypeXml objects;
 * both constructors pass Constants.DBDEFTYPE_XML to DbDef together with the name. cloneIt copies
 * the inherited state and then appends a fresh clone of each record type in order. update hands
 * all the work to updateAbstract and returns its result. The ClassInfo constructor and the com.odi
 * content hooks only forward to the superclass.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSConnector;

import com.odi.ClassInfo;
import com.odi.GenericObject;

import java.util.Hashtable;

/** The Db Definition Object - contains a list of {@link DbDefRecordTypeXml} objects.
*  This class is a simple container for DbDefRecordTypeXml objects.
*  @version 1.0.006 (31/08/2001)
*/
public class DbDefXml extends DbDef
{
  static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.DbDefXml");
  //====
  public static final String VERSION = "1.0.006 (31/08/2001)";
  //==========================================================================================================================
  public DbDefXml()
  {
    // The no-argument form starts with an empty name, and the type code is the same in both
    // constructors.
    super("", Constants.DBDEFTYPE_XML);
  }

  public DbDefXml(String p_name)
  {
    super(p_name, Constants.DBDEFTYPE_XML);
  }
  //==========================================================================================================================
  public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences)
  {
    // The copy gets its own record-type objects, so editing the clone's record types leaves the
    // original's untouched.
    DbDefXml returnvalue = new DbDefXml(getName());

    cloneItAbstract(returnvalue);

    // the specific definitions
    int i;
    int recordtypecount = getRecordTypeCount();
    for (i=0; i < recordtypecount; i++)
    {
      // Record types are fetched by 1-based index, so with a count of 3 the loop reads get(1),
      // get(2) and get(3). The cast throws ClassCastException if a record type of another class
      // was appended.
      returnvalue.append(((DbDefRecordTypeXml)get(i + 1)).cloneIt());
    }

    return returnvalue;
  }
  //==========================================================================================================================
  public int update(boolean checklock, DBObject modobject, long newtimestamp, GetObjectByRef objectbyrefgetter, OSConnector conn, String source, boolean isserverupdate, CollectionInterface p_oscoll, Object helper1, Object helper2)
      throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager
  {
    int returnvalue = 0;

    // Any exception comes from updateAbstract, and its int result is returned unchanged. modobject
    // must be a DbDefXml, or the cast on the next line throws ClassCastException.
    returnvalue = updateAbstract(checklock, modobject, newtimestamp, objectbyrefgetter, conn, source, isserverupdate, p_oscoll, helper1, helper2);

    DbDefXml dbxml = (DbDefXml)modobject;

    return returnvalue;
  }
  //==========================================================================================================================
  public String getVersion()
  {
    return VERSION;
  }
  //==========================================================================================================================
  public DbDefXml(ClassInfo paramClass)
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
