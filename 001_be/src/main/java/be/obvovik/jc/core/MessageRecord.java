package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.ExceptionPLockExists;
import be.obvovik.jc.dbmanager.ExceptionPLockTimeout;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;
import be.obvovik.tools.StringTools;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This class is used by the AuditTrail's to store the logger messages.

	The key of a MessageRecord (look at getName()) is the auditno followed by the
	messageno padded to 4 digits, left-padded with zeros to 12 positions.
*/

 public class MessageRecord 
implements DBObject, IPersistent
 {

/** This placeholder for the old DBReference is defined in the DBObject. */
public DBReference dbref;

/** This placeholder for the Changed flag is defined in the DBObject. 
	@see RootInterface#isChanged() 
*/
public boolean changeFlag;

/** Timestamp of the pessimistic lock. */
public long pessimisticlocktimestamp;

/** Used by the AttachedCollection to maintain temporary the position in the collection. */

    public transient int indexincollection;

/** Set the index number that is used by the AttachedCollection class.
	@param i The index number.

*/
public void setIndexInCollection(int i)
    {
    // The field is transient, so no dirty call is needed; it only holds a position while the
    // record sits in an AttachedCollection.
    indexincollection = i;
    }

/** With this method you can retrieve the index number.
	@return The index number.
*/
public int getIndexInCollection()
    {
    return indexincollection;
    }

public static final String VERSION = "" 

    + "1.0.015 (25/03/2004)";

/** Number of positions of the messageno inside the key. */
public static final int MESSAGENUMBER_POSITIONS = 4;

/** Number of positions of the auditno inside the key. */
public static final int AUDITNUMBER_POSITIONS = 8;

/** Used to define the getVariable fieldnames. */

        public static final String INDEX_NAME     = "getName()";

/** Used to define the getVariable fieldnames. */

        public static final String INDEX_AUDITNO     = "getAuditNo()";

/** Used to define the getVariable fieldnames. */

        public static final String INDEX_MESSAGENO     = "getMessageNo()";

    private long timestamp = 0;
 
/** Get the timestamp (time of last update).
	@return The timestamp, this is the new date().getTime()
*/

public long getTimeStamp()         { 
// Fetch before reading so that a record that is not yet loaded does not return the default 0.
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return this.timestamp;             }

/** Set the timestamp (time of last update).
	@param stamp The new time of update, this is the new date().getTime()
*/    

public void setTimeStamp(long stamp) { 
// The dirty call comes before the assignment so that ObjectStore records the change; the same
// pattern appears in every setter below.
if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);
this.timestamp = stamp;                }


/** Get timestamp from the DBObject in a different format.
	@param format The format of the result, "CCYYMMDDHHMMSS" or "CCYYMMDD".
	@return The timestamp in the given format, 0 for any other format.
*/
public long getTimeStamp(String format) {
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    long returnvalue = 0;
    // A null or empty format returns 0, and so does any format other than the two named ones.
    if ((format == null) || (format.length() == 0)) return returnvalue;
    if (format.equalsIgnoreCase("CCYYMMDDHHMMSS"))
        {
        // The timestamp is in milliseconds, as produced by new Date().getTime().
        Date d = new Date(timestamp);
	    return StringTools.dateToLong(d);
        }
    if (format.equalsIgnoreCase("CCYYMMDD"))
        {
        Date d = new Date(timestamp);
	    String rv = StringTools.dateToString(d);
	    if (rv != null)
	        {
	        // Only the first eight characters of StringTools.dateToString are kept. A result of
	        // eight characters or fewer, or a non-numeric one, leaves 0.
	        if (rv.length() > 8) 
	            {
	            rv = rv.substring(0,8);
	            try 
	                {
    	            returnvalue = Long.parseLong(rv);
                    }
                catch (Exception e) { returnvalue = 0; }
	            }
	        }
        }
    return returnvalue;
    }

/** @serial The audittrail number. */
private int auditno;

/** @serial The message number inside the AuditTrail. */
private int messageno;

/** @serial */
private int int1;
/** @serial */
private int int2;
/** @serial */
private int int3;
/** @serial */
private int int4;
/** @serial */
private int int5;

/** @serial */
private double double1;
/** @serial */
private double double2;
/** @serial */
private double double3;
/** @serial */
private double double4;

/** @serial */
private long long1;
/** @serial */
private long long2;
/** @serial */
private long long3;
/** @serial */
private long long4;

/** @serial */
private String string1;
/** @serial */
private String string2;
/** @serial */
private String string3;
/** @serial */
private String string4;
/** @serial */
private String string5;
/** @serial */
private String string6;
/** @serial */
private String string7;
/** @serial */
private String string8;
/** @serial */
private String string9;
/** @serial */
private String string10;
/** @serial */
private String string11;
/** @serial */
private String string12;

/** Get the auditno part.
	@return The Audit number.
*/

public int getAuditNo() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return auditno; }

/** Get the messageno part.
	@return The Message number.
*/

public int getMessageNo() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return messageno; }

/** Get determined int-value.
	@return The int value of the field "int1".
*/

public int getInt1() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return int1; }

/** Get determined int-value.
	@return The int value of the field "int2".
*/

public int getInt2() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return int2; }

/** Get determined int-value.
	@return The int value of the field "int3".
*/

public int getInt3() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return int3; }

/** Get determined int-value.
	@return The int value of the field "int4".
*/

public int getInt4() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return int4; }

/** Get determined int-value.
	@return The int value of the field "int5".
*/

public int getInt5() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return int5; }

/** Get determined double-value.
	@return The double value of the field "double1"
*/

public double getDouble1() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return double1; }

/** Get determined double-value.
	@return The double value of the field "double2"
*/

public double getDouble2() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return double2; }

/** Get determined double-value.
	@return The double value of the field "double3"
*/

public double getDouble3() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return double3; }

/** Get determined double-value.
	@return The double value of the field "double4"
*/

public double getDouble4() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return double4; }

/** Get determined long-value.
	@return The long value of the field "long1"
*/

public long getLong1() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return long1; }

/** Get determined long-value.
	@return The long value of the field "long2"
*/

public long getLong2() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return long2; }

/** Get determined long-value.
	@return The long value of the field "long3"
*/

public long getLong3() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return long3; }

/** Get determined long-value.
	@return The long value of the field "long4"
*/

public long getLong4() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return long4; }

/** Get determined String value.
	@return The String value of the field "string1"
*/

public String getString1() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string1; }

/** Get determined String value.
	@return The String value of the field "string2"
*/

public String getString2() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string2; }

/** Get determined String value.
	@return The String value of the field "string3"
*/

public String getString3() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string3; }

/** Get determined String value.
	@return The String value of the field "string4"
*/

public String getString4() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string4; }

/** Get determined String value.
	@return The String value of the field "string5"
*/

public String getString5() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string5; }

/** Get determined String value.
	@return The String value of the field "string6"
*/

public String getString6() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string6; }

/** Get determined String value.
	@return The String value of the field "string7"
*/

public String getString7() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string7; }

/** Get determined String value.
	@return The String value of the field "string8"
*/

public String getString8() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string8; }

/** Get determined String value.
	@return The String value of the field "string9"
*/

public String getString9() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string9; }

/** Get determined String value.
	@return The String value of the field "string10"
*/

public String getString10() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string10; }

/** Get determined String value.
	@return The String value of the field "string11"
*/

public String getString11() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string11; }

/** Get determined String value.
	@return The String value of the field "string12"
*/

public String getString12() { 
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
return string12; }

/** Set the auditno.
	@param n The new Audit Number.
*/

public void setAuditNo(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

auditno = n; }

/** Set the messageno.
	@param n The new Message Number.
*/

public void setMessageNo(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

messageno = n; }

/** Set a int value.
	@param n The new int value
*/

public void setInt1(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int1 = n; }

/** Set a int value.
	@param n The new int value
*/

public void setInt2(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int2 = n; }

/** Set a int value.
	@param n The new int value
*/

public void setInt3(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int3 = n; }

/** Set a int value.
	@param n The new int value
*/

public void setInt4(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int4 = n; }

/** Set a int value.
	@param n The new int value
*/

public void setInt5(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int5 = n; }

/** Set a double value.
	@param d The new double value
*/

public void setDouble1(double d) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

double1 = d; }

/** Set a double value.
	@param d The new double value
*/

public void setDouble2(double d) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

double2 = d; }

/** Set a double value.
	@param d The new double value
*/

public void setDouble3(double d) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

double3 = d; }

/** Set a double value.
	@param d The new double value
*/

public void setDouble4(double d) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

double4 = d; }

/** Set a long value.
	@param l The new long value.
*/

public void setLong1(long l) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

long1 = l; }

/** Set a long value.
	@param l The new long value.
*/

public void setLong2(long l) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

long2 = l; }

/** Set a long value.
	@param l The new long value.
*/

public void setLong3(long l) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

long3 = l; }

/** Set a long value.
	@param l The new long value.
*/

public void setLong4(long l) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

long4 = l; }

/** Set a String value.
	@param s The new String value.
*/

public void setString1(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string1 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString2(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string2 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString3(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string3 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString4(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string4 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString5(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string5 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString6(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string6 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString7(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string7 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString8(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string8 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString9(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string9 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString10(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string10 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString11(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string11 = s; }

/** Set a String value.
	@param s The new String value.
*/

public void setString12(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string12 = s; }

/** This method is the same as getName().
	@return The getName().
*/
public String get__name() { 
	 // belangrijk, terug laden als er nog iets te lade is!
    return this.getName();
    }

/** This method will do nothing.<br>
	@param s a String
*/
public void set__name(String s) { }

/** Same as getAuditNo().
	@return The get__auditno().
*/
public int get__auditno() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return auditno;
    }

/** Same as getMessageNo().
	@return The get__messageno().
*/

public int get__messageno() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return messageno;
    }

/** Same as getInt1().
	@return The get__int1().
 */
public int get__int1() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return int1;
    }

/** Same as getInt2().
	@return The get__int2().
 */
public int get__int2() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return int2;
    }

/** Same as getInt3().
	@return The get__int3().
 */
public int get__int3() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return int3;
    }

/** Same as getInt4().
	@return The get__int4().
 */
public int get__int4() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return int4;
    }

/** Same as getInt5().
	@return The get__int5().
 */
public int get__int5() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return int5;
    }

/** Same as getDouble1().
	@return The get__double1().
 */
public double get__double1() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return double1;
    }

/** Same as getDouble2().
	@return The get__double2().
 */
public double get__double2() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return double2;
    }

/** Same as getDouble3().
	@return The get__double3().
 */
public double get__double3() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return double3;
    }

/** Same as getDouble4().
	@return The get__double4().
 */
public double get__double4() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return double4;
    }

/** Same as getLong1().
	@return The get__long1().
*/
public long get__long1() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return long1;
    }

/** Same as getLong2().
	@return The get__long2().
 */
public long get__long2() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return long2;
    }

/** Same as getLong3().
	@return The get__long3().
 */
public long get__long3() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return long3;
    }

/** Same as getLong4().
	@return The get__long4().
 */
public long get__long4() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return long4;
    }

/** Same as getString1().
	@return The get__string1().
 */
public String get__string1() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string1;
    }

/** Same as getString2().
	@return The get__string2().
 */
public String get__string2() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string2;
    }

/** Same as getString3().
	@return The get__string3().
 */
public String get__string3() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string3;
    }

/** Same as getString4().
	@return The get__string4().
 */
public String get__string4() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string4;
    }

/** Same as getString5().
	@return The get__string5().
 */
public String get__string5() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string5;
    }

/** Same as getString6().
	@return The get__string6().
 */
public String get__string6() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string6;
    }

/** Same as getString7().
	@return The get__string7().
 */
public String get__string7() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string7;
    }

/** Same as getString8().
	@return The get__string8().
 */
public String get__string8() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string8;
    }

/** Same as getString9().
	@return The get__string9().
 */
public String get__string9() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string9;
    }

/** Same as getString10().
	@return The get__string10().
 */
public String get__string10() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string10;
    }

/** Same as getString11().
	@return The get__string11().
 */
public String get__string11() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string11;
    }

/** Same as getString12().
	@return The get__string12().
 */
public String get__string12() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return string12;
    }

/** Same as getTimeStamp().
	@return The get__timestamp().
 */
public long get__timestamp() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return timestamp;
    }

/** Same as getTimeStamp().
	@return StringTools.dateToString(new Date(timestamp)).
 */
public String get__timestampstring() { 
	 // belangrijk, terug laden als er nog iets te lade is!
if (ODIObjectState < 0) 
  ObjectStore.fetch(this);
    return StringTools.dateToString(new Date(timestamp));
    }

/** Same as setAuditNo().
	@param n The new AuditNo.
 */
public void set__auditno(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

auditno = n; }

/** Same as setMessageNo().
	@param n The new MessageNo.
 */
public void set__messageno(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

messageno = n; }

/** Same as setInt1().
	@param n The new int1 value.
 */
public void set__int1(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int1 = n; }

/** Same as setInt2().
	@param n The new int2 value.
 */
public void set__int2(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int2 = n; }

/** Same as setInt3().
	@param n The new int3 value.
 */
public void set__int3(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int3 = n; }

/** Same as setInt4().
	@param n The new int4 value.
 */
public void set__int4(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int4 = n; }

/** Same as setInt5().
	@param n The new int5 value.
 */
public void set__int5(int n) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

int5 = n; }

/** Same as setDouble1().
	@param d The new double1 value.
 */
public void set__double1(double d) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

double1 = d; }

/** Same as setDouble2().
	@param d The new double2 value.
 */
public void set__double2(double d) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

double2 = d; }

/** Same as setDouble3().
	@param d The new double3 value.
 */
public void set__double3(double d) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

double3 = d; }

/** Same as setDouble4().
	@param d The new double4 value.
*/
public void set__double4(double d) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

double4 = d; }

/** Same as setLong1().
	@param l The new long1 value.
*/
public void set__long1(long l) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

long1 = l; }

/** Same as setLong2().
	@param l The new long2 value.
 */
public void set__long2(long l) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

long2 = l; }

/** Same as setLong3().
	@param l The new long3 value.
 */
public void set__long3(long l) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

long3 = l; }

/** Same as setLong4().
	@param l The new long4 value.
 */
public void set__long4(long l) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

long4 = l; }

/** Same as setString1().
	@param s The new string1 value.
 */
public void set__string1(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string1 = s; }

/** Same as setString2().
	@param s The new string2 value.
 */
public void set__string2(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string2 = s; }

/** Same as setString3().
	@param s The new string3 value.
 */
public void set__string3(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string3 = s; }

/** Same as setString4().
	@param s The new string4 value.
 */
public void set__string4(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string4 = s; }

/** Same as setString5().
	@param s The new string5 value.
 */
public void set__string5(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string5 = s; }

/** Same as setString6().
	@param s The new string6 value.
 */
public void set__string6(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string6 = s; }

/** Same as setString7().
	@param s The new string7 value.
 */
public void set__string7(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string7 = s; }

/** Same as setString8().
	@param s The new string8 value.
 */
public void set__string8(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string8 = s; }

/** Same as setString9().
	@param s The new string9 value.
 */
public void set__string9(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string9 = s; }

/** Same as setString10().
	@param s The new string10 value.
 */
public void set__string10(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string10 = s; }

/** Same as setString11().
	@param s The new string11 value.
 */
public void set__string11(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string11 = s; }

/** Same as setString12().
	@param s The new string12 value.
 */
public void set__string12(String s) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

string12 = s; }

/** Same as setTimeStamp().
	@param l The new timestamp value
*/
public void set__timestamp(long l) { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

timestamp = l; }

/** NOT IMPLEMENTED
	@param s NOT IMPLEMENTED
*/
public void set__timestampstring(String s) { }

/** Get the concatenated AuditNo and MessageNo.<br>
	<b>NOTE:</b> The messageno is padded with zeros to 4 positions<br>
	<b>NOTE:</b> The result is left-padded with zeros to 12 positions
	@return The concatenated auditno and messageno.
*/

public String getName() 	{ 

if (ODIObjectState < 0) 
  ObjectStore.fetch(this);

    // Builds the key. For example, auditno 12 and messageno 5 give "0005" and then "120005", which
    // is padded to "000000120005".
    String msgno = ""+messageno;
    // If messageno already has 4 or more digits, no zeros are inserted, so messageno 12345 with
    // auditno 1 gives "112345" before the left padding.
    int msgsize = msgno.length();
    String tt = "";
    for (int i = 0; i < MESSAGENUMBER_POSITIONS-msgsize; i++) { tt += "0"; }
    msgno = ""+auditno+tt+msgno;
    msgsize = msgno.length();
    tt = "";
    // toevoegen maximum 12 nulllen;
    for (int i = 0; i < (AUDITNUMBER_POSITIONS + MESSAGENUMBER_POSITIONS) - msgsize; i++) { tt += "0"; }
    // The left padding only fills up to 12 characters. A longer key, from an auditno of more than
    // 8 digits, is returned as it is without truncation.
    msgno = tt+msgno;
	return msgno; 
	
	}

/** Set the name of the MessageRecord (same as getName()).
	@param s The new Name of the MessageRecord. 
	<<b>NOTE:</b> This method will only work if s has the same format as the getName().<br>
*/

public void setName(String s)     { 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


// The last 4 characters become messageno and the rest become auditno; leading zeros are accepted
// by parseInt. A null name throws here, before the try.
int l = s.length();
try {
  // A name shorter than 4 characters, or one that is not numeric, is caught below. Both numbers
  // stay unchanged, although the dirty call above has already been made.
  String msgno_ = s.substring(l-MESSAGENUMBER_POSITIONS); 
  String auditno_ = s.substring(0,l-MESSAGENUMBER_POSITIONS); 
  auditno = Integer.parseInt(auditno_); 
  messageno = Integer.parseInt(msgno_); }

catch (Exception e)
    {
    System.err.println("Can't set name:"+s+" for MessageRecord");
    }
 }

/** This method will return the getClassName().
	@return MessageRecord
 */

public String getClassName() { return "MessageRecord"; }

/** Check if the DBObject had been altered.
	@return The Changed Flag.
*/
public boolean isChanged() { 
if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

 return changeFlag; }

/** Set the changed Flag.
	@param b The new changed flag value.
*/
public void setChanged(boolean b) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


changeFlag = b;

 }

/** Get the reference of a <b>old</b> database.
	@return a Datastore Reference that must be a DBReference.
*/

public DBReference getDBReference()    {

if (ODIObjectState < 0) 

  ObjectStore.fetch(this);
 return dbref;

}


/** Set the DBReference */

public void setDBReference(DBReference d)  {
try
{

dbref = d;


}
catch(Exception e) { ObjectStore.dirty(this); }

}

//********************************************************************************************************************
//** INTERNAL METHODS **
//********************************************************************************************************************

public boolean equals(DBObject obj) { return false; }

/** This method will delete the relations of this object (delete all subparts also).
	@param conn The <b>OSConnector</b> class is needed.
	@param source The source of the deletion.
	@param level This is the level of the object in the deletion.
	@return false if, for a deletion at level 100 through "OSConnector.delete()", the auditno
			is not found in the Hashtable attached to the connector; true otherwise.
	@exception ExceptionDBObjectRelation Something went wrong.
	@exception ExceptionDBManager Something went wrong with the DBManager.
	@exception ExceptionPLockExists This object is locked by a User.
	@exception ExceptionPLockTimeout This object is locked by a User for too long.
*/

public boolean deleteObjectRelations(OSConnector conn, String source, int level) 
throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists, ExceptionPLockTimeout
{

if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

// check the relations

if (level == 100 && source.equals("OSConnector.delete()") && conn.attached_obj1 != null
&& conn.attached_obj1 instanceof Hashtable) { 
	    
	    // The audit-trail check only runs for a level-100 delete coming from OSConnector.delete()
	    // whose connector carries a Hashtable. Because the && evaluates left to right, source is
	    // dereferenced only when level is 100.
	    Object obj = null; 
	    Hashtable h = (Hashtable) conn.attached_obj1;
	   
	    // check if audittrail still exists
		obj = h.get(new Integer(auditno));
    	// The Hashtable is keyed by Integer auditno. A hit means the owning AuditTrail still
    	// exists.
    	if (obj != null) return true; 
    	return false;
	    }

// Every other level, source or connector state counts as success.
return true;
}


// @see DBObject#getUpdated
public Vector getUpdated()
{
Vector v = null;
// Returns null rather than an empty Vector when the record is unchanged. Callers must test for
// null.
if (isChanged()) {
        v = new Vector();
        v.addElement((DBObject)this); }

return v;

}

/** Compares a field of this object with a value, using DBTools.
	@param fieldname This is the field of the object that you want to check (example: Class or Lastname).
	@param value This is the object that you want to check with.
	@exception ExceptionBadDBObjectVariableValue The value could not be compared.

	@see be.obvovik.jc.dbmanager.DBTools
*/
public int compareTo(String fieldname, Object value)
throws ExceptionBadDBObjectVariableValue

{ return DBTools.compareTo(fieldname, this, value); }

/** Is used to match the MessageRecord-key.
	@param value The key to match.
	@return 0 if the object matches with the key<br>
			1 if the object is behind the key<br>
			-1 if the object is before the key
*/

public int compareKeyTo(Object value)             
{ 

if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

// format of the key is: auditno + msgno 

int returnvalue = -1; // default is before

// The key is split the same way as in setName. A non-String value throws ClassCastException and a
// null throws NullPointerException, because both happen outside the try.
String s = (String) value;
int l = s.length();
try { 

// check if auditno is the same

   String msgno_ = s.substring(l-MESSAGENUMBER_POSITIONS); 
   String auditno_ = s.substring(0,l-MESSAGENUMBER_POSITIONS);

   // If either part fails to parse, the catch leaves the default -1, so a malformed key sorts as
   // if this record were before it.
   int ano = Integer.parseInt(auditno_); 
   int mno = Integer.parseInt(msgno_); 

   if ((auditno == ano) && (messageno == mno)) { return 0; } 

   else {
   
   // Ordering is numeric: auditno first, then messageno. For example, a record 12/7 against key
   // "000000120005" returns 1.
   if (auditno > ano) { return 1; } 
   if (auditno < ano) { return -1; }
   if (messageno > mno) { return 1; }
   if (messageno < mno) { return -1; } 
   
   } }

catch (Exception e) { }

return returnvalue;
             
}

public int getObjectId() 
{ 

if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

// For example, auditno 12 and messageno 5 give 120005. The multiplier 10000 matches the 4
// messageno positions of the key, so ids stay distinct only while messageno is between 0 and 9999.
// An auditno above 214748 overflows int.
return (auditno*10000 + messageno); 

}

/** This method will return the VERSION of the DBObject.
	@return The Version Number of the DBObject.
*/
public String getVersion() { return VERSION; }

/** Get the value of an attribute.
	@param fieldname The fieldname must be a String.
	@return the Value of the field.
*/

public Object getVariable(String fieldname)                   
{ 
Object returnvalue = null;
// A null name or a name shorter than 2 characters gives null. Plain names match
// case-insensitively; the getter form, such as "getInt1()", must match exactly.
if (fieldname != null && fieldname.length() >= 2) {

String name = fieldname.toLowerCase();

// INDEX_NAME, INDEX_AUDITNO and INDEX_MESSAGENO are also the index names passed to
// updateIndexValue in update(), so the two uses must stay identical.
if (name.equals("name") || fieldname.equals(INDEX_NAME))                       				    { 
																						returnvalue = getName(); } 

else if (name.equals("auditno") || fieldname.equals(INDEX_AUDITNO))                    		{ 
																						returnvalue = new Integer(getAuditNo()); }
else if (name.equals("messageno") || fieldname.equals(INDEX_MESSAGENO))                    	{ 
																						returnvalue = new Integer(getMessageNo()); } 
else if (name.equals("int1") || fieldname.equals("getInt1()")) 								{ 
																						returnvalue = new Integer(getInt1()); } 
else if (name.equals("int2") || fieldname.equals("getInt2()")) 								{ 
																						returnvalue = new Integer(getInt2()); } 
else if (name.equals("int3") || fieldname.equals("getInt3()")) 								{ 
																						returnvalue = new Integer(getInt3()); } 
else if (name.equals("int4") || fieldname.equals("getInt4()")) 								{ 
																						returnvalue = new Integer(getInt4()); } 
else if (name.equals("int5") || fieldname.equals("getInt5()")) 								{ 
																						returnvalue = new Integer(getInt5()); } 


else if (name.equals("double1") || fieldname.equals("getDouble1()")) 								{ 
																						returnvalue = new Double(getDouble1()); } 

else if (name.equals("double2") || fieldname.equals("getDouble2()")) 								{ 
																						returnvalue = new Double(getDouble2()); } 

else if (name.equals("double3") || fieldname.equals("getDouble3()")) 								{ 
																						returnvalue = new Double(getDouble3()); } 

else if (name.equals("double4") || fieldname.equals("getDouble4()")) 								{ 
																						returnvalue = new Double(getDouble4()); } 


else if (name.equals("long1") || fieldname.equals("getLong1()")) 								{ 
																						returnvalue = new Long(getLong1()); } 

else if (name.equals("long2") || fieldname.equals("getLong2()")) 								{ 
																						returnvalue = new Long(getLong2()); } 

else if (name.equals("long3") || fieldname.equals("getLong3()")) 								{ 
																						returnvalue = new Long(getLong3()); } 

else if (name.equals("long4") || fieldname.equals("getLong4()")) 								{ 
																						returnvalue = new Long(getLong4()); } 

																						
else if (name.equals("string1") || fieldname.equals("getString1()")) 							{ 
																						returnvalue = getString1(); } 

else if (name.equals("string2") || fieldname.equals("getString2()")) 							{ 
																						returnvalue = getString2(); } 

else if (name.equals("string3") || fieldname.equals("getString3()")) 							{ 
																						returnvalue = getString3(); } 

else if (name.equals("string4") || fieldname.equals("getString4()")) 							{ 
																						returnvalue = getString4(); } 

else if (name.equals("string5") || fieldname.equals("getString5()")) 							{ 
																						returnvalue = getString5(); } 

else if (name.equals("string6") || fieldname.equals("getString6()")) 							{ 
																						returnvalue = getString6(); } 

else if (name.equals("string7") || fieldname.equals("getString7()")) 							{ 
																						returnvalue = getString7(); } 

else if (name.equals("string8") || fieldname.equals("getString8()")) 							{ 
																						returnvalue = getString8(); } 

else if (name.equals("string9") || fieldname.equals("getString9()")) 							{ 
																						returnvalue = getString9(); } 

else if (name.equals("string10") || fieldname.equals("getString10()")) 							{ 
																						returnvalue = getString10(); } 

else if (name.equals("string11") || fieldname.equals("getString11()")) 							{ 
																						returnvalue = getString11(); } 

else if (name.equals("string12") || fieldname.equals("getString12()")) 							{ 
																						returnvalue = getString12(); } 
}

// A name that matches no field, such as "timestamp", returns null.
return returnvalue; 

}

/** Get full classname (example: java.lang.String).
	@param fieldname The fieldname must be a String.
	@return a classname.
*/

public String getFieldType(String fieldname)
{

String returnvalue = "";
// Returns "" when getVariable gives null. This covers unknown names and string fields that hold
// null.
Object obj = getVariable(fieldname);
if (obj != null) {
    returnvalue = obj.getClass().getName(); }
return returnvalue;

}

public long getPessimisticLockTimestamp() { 

if (ODIObjectState < 0) 

  ObjectStore.fetch(this); return pessimisticlocktimestamp; 

}

public void setPessimisticLockTimestamp(long l)  {
try
{

pessimisticlocktimestamp = l; }
catch(Exception e) { ObjectStore.dirty(this); }
}

/** Set the value of an attribute.
	@param fieldname The fieldname must be a String.
	@param newvalue The new value of this field must be in a wrapper (i.e. java.lang.Double).
	@return 0 If the fieldname and newvalue were given.
			1 If the fieldname or newvalue was null.
*/
public int updateValue(String fieldname, Object newvalue)
{ 

if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

int returnvalue = 0;

// Returns 1 and changes nothing when the name is null, the name is too short or the value is null.
if (fieldname == null || fieldname.length() < 2 || newvalue == null)
    {
    returnvalue = 1;
    }
else {
    
// just choose where to set the value
    
int int1_ = 0;
double double1_ = 0;
long long1_ = 0; 
String string1_ = "";
boolean boolean1_ = false;

// Field names are matched case-insensitively here. Unlike getVariable, the getter form is not
// accepted.
String name = fieldname.toLowerCase();
String classname = newvalue.getClass().getName();

// Only the wrapper matching the value's class is unpacked. The field then receives the default of
// the other types, so passing a String for "int1" stores 0 and passing an Integer for "string1"
// stores "".
if (classname.equals("java.lang.String")) string1_ = (String) newvalue;
if (classname.equals("java.lang.Integer")) int1_ = ((Integer) newvalue).intValue();
if (classname.equals("java.lang.Double")) double1_ = ((Double) newvalue).doubleValue();
if (classname.equals("java.lang.Long")) long1_ = ((Long) newvalue).longValue();
if (classname.equals("java.lang.Boolean")) boolean1_ = ((Boolean) newvalue).booleanValue();

if (name.equals("auditno")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


auditno = int1_; 
}

else if (name.equals("messageno")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


messageno = int1_; 
}

else if (name.equals("int1")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int1 = int1_; 
}

else if (name.equals("int2")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int2 = int1_; 
}

else if (name.equals("int3")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int3 = int1_; 
}

else if (name.equals("int4")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int4 = int1_; 
}

else if (name.equals("int5")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int5 = int1_; 
}

else if (name.equals("double1")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


double1 = double1_; 
}

else if (name.equals("double2")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


double2 = double1_; 
}

else if (name.equals("double3")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


double3 = double1_; 
}

else if (name.equals("double4")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


double4 = double1_; 
}


else if (name.equals("long1")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


long1 = long1_; 
}

else if (name.equals("long2")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


long2 = long1_; 
}

else if (name.equals("long3")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


long3 = long1_; 
}


else if (name.equals("long4")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


long4 = long1_; 
}

else if (name.equals("string1")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string1 = string1_; 
}

else if (name.equals("string2")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string2 = string1_; 
}

else if (name.equals("string3")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string3 = string1_; 
}

else if (name.equals("string4")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string4 = string1_; 
}


else if (name.equals("string5")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string5 = string1_; 
}

else if (name.equals("string6")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string6 = string1_; 
}

else if (name.equals("string7")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string7 = string1_; 
}

else if (name.equals("string8")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string8 = string1_; 
}


else if (name.equals("string9")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string9 = string1_; 
}

else if (name.equals("string10")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string10 = string1_; 
}

else if (name.equals("string11")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string11 = string1_; 
}

else if (name.equals("string12")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


string12 = string1_; 
}

// This runs even when no field name matched, so an unknown name still marks the record changed and
// returns 0.
if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

changeFlag = true;

}

return returnvalue; }


public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences)
{ 

if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

// The copy starts from the no-arg constructor defaults: empty strings, a fresh DBReference,
// indexincollection -1 and changeFlag false.
MessageRecord returnvalue = new MessageRecord();

// The new record has not been given a state, so its ODIObjectState is 0 and this check does not
// call dirty for it.
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.auditno = auditno; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.messageno = messageno; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.int1 = int1; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.int2 = int2; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.int3 = int3; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.int4 = int4; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.int5 = int5; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.double1 = double1; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.double2 = double2; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.double3 = double3; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.double4 = double4; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.long1 = long1; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.long2 = long2; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.long3 = long3; 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.long4 = long4; 
// A null string in this record is not copied, so the copy keeps the constructor's "" instead of
// null.
if (string1 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 // new String gives the copy its own String instance, not the same reference.
 returnvalue.string1 = new String(string1); }
if (string2 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string2 = new String(string2); }
if (string3 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string3 = new String(string3); }
if (string4 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string4 = new String(string4); }
if (string5 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string5 = new String(string5); }
if (string6 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string6 = new String(string6); }
if (string7 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string7 = new String(string7); }
if (string8 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string8 = new String(string8); }
if (string9 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string9 = new String(string9); }
if (string10 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string10 = new String(string10); }
if (string11 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string11 = new String(string11); }
if (string12 != null) 
 { 
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


 returnvalue.string12 = new String(string12); }
				
// The pessimistic lock timestamp is carried over, but changeFlag is not, so the copy reports
// unchanged.
returnvalue.setPessimisticLockTimestamp(getPessimisticLockTimestamp());

// The collection position is copied as well, so the clone claims the same slot until it is reset.
returnvalue.indexincollection = indexincollection;

// When dbref is null, the copy keeps the empty DBReference made by its constructor instead of a
// null.
if (dbref != null) 
 {
if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.dbref = dbref.cloneIt();
 }

if ((returnvalue.ODIObjectState & 2) != 0)
  ObjectStore.dirty(returnvalue);


returnvalue.timestamp = timestamp;

return returnvalue;
          
}


//********************************************************************************************************************
//** CREATOR METHODS **
//********************************************************************************************************************

/** Creates the MessageRecord.

	This entries will be looked up using the audit-trail key "messageno" and the Audittrails
	key "auditno".
	<br>
	@param audit The AuditNo of the AuditTrail.<br>
	@param message The MessageNo of the message (the count inside an AuditTrail).<br>
	@param int1 a Int1 value.<br
	@param int2 a Int2 value.<br
	@param int3 a Int3 value.<br
	@param int4 a Int4 value.<br
	@param int5 a Int5 value.<br
	@param double1 a Double1 value.<br
	@param double2 a Double2 value.<br
	@param double3 a Double3 value.<br
	@param double4 a Double4 value.<br
	@param long1 a Long1 value.<br
	@param long2 a Long2 value.<br
	@param long3 a Long3 value.<br
	@param long4 a Long4 value.<br
	@param string1 a String1 value.<br
	@param string2 a String2 value.<br
	@param string3 a String3 value.<br
	@param string4 a String4 value.<br
	@param string5 a String5 value.<br
	@param string6 a String6 value.<br
	@param string7 a String7 value.<br

*/
public MessageRecord(int audit, int message, int int1_, int int2_, int int3_, int int4_, int int5_,
double double1_, double double2_, double double3_, double double4_,
long long1_, long long2_, long long3_, long long4_,
String string1_, String string2_, String string3_, String string4_,
String string5_, String string6_, String string7_)
{
// this() fills every string with "" first, so string8 to string12 stay "" unless they are set
// later.
this();

auditno = audit;
messageno = message;
int1 = int1_;
int2 = int2_;
int3 = int3_;
int4 = int4_;
int5 = int5_;
double1 = double1_;
double2 = double2_;
double3 = double3_;
double4 = double4_;
long1 = long1_;
long2 = long2_;
long3 = long3_;
long4 = long4_;
string1 = string1_;
string2 = string2_;
string3 = string3_;
string4 = string4_;
string5 = string5_;
string6 = string6_;
string7 = string7_;
}


/** Creates the MessageRecord.

	This entries will be looked up using the audit-trail key "messageno" and the Audittrails
	key "auditno".
	<br>
	@param audit The AuditNo of the AuditTrail.<br>
	@param message The MessageNo of the message (the count inside an AuditTrail).<br>
	@param int1 a Int1 value.<br
	@param int2 a Int2 value.<br
	@param int3 a Int3 value.<br
	@param int4 a Int4 value.<br
	@param int5 a Int5 value.<br
	@param long1 a Long1 value.<br
	@param long2 a Long2 value.<br
	@param long3 a Long3 value.<br
	@param long4 a Long4 value.<br
	@param string1 a String1 value.<br
	@param string2 a String2 value.<br
	@param string3 a String3 value.<br
	@param string4 a String4 value.<br
	@param string5 a String5 value.<br
	@param string6 a String6 value.<br
	@param string7 a String7 value.<br

*/
public MessageRecord(int audit, int message, int int1_, int int2_, int int3_, int int4_, int int5_,
long long1_, long long2_, long long3_, long long4_,
String string1_, String string2_, String string3_, String string4_,
String string5_, String string6_, String string7_)
{
// This variant leaves double1 to double4 at 0.0 and string8 to string12 at "".
this();

auditno = audit;
messageno = message;
int1 = int1_;
int2 = int2_;
int3 = int3_;
int4 = int4_;
int5 = int5_;
long1 = long1_;
long2 = long2_;
long3 = long3_;
long4 = long4_;
string1 = string1_;
string2 = string2_;
string3 = string3_;
string4 = string4_;
string5 = string5_;
string6 = string6_;
string7 = string7_;
}

public MessageRecord() {
// the ClassInfo constructor used by ObjectStore leaves these fields unset
dbref = new DBReference();
indexincollection = -1;
// Strings start as "" so that the getters, toDumpString and cloneIt see non-null values on a new
// record. Records reset by clearContents hold null instead.
string1 = "";
string2 = "";
string3 = "";
string4 = "";
string5 = "";
string6 = "";
string7 = "";
string8 = "";
string9 = "";
string10 = "";
string11 = "";
string12 = "";
}

//********************************************************************************************************************
//** STANDARD TYPES METHODS **
//********************************************************************************************************************


public static final int STRINGTYPE = 100;
public static final int INTTYPE = 101;
public static final int LONGTYPE = 102;
public static final int FLOATTYPE = 103;
public static final int BOOLEANTYPE = 104;
public static final int DATETYPE = 108;



// @see RootInterface#toString
public String toString()
{
return getName();

}
// @see DBObject#toDumpString
public String toDumpString(String delimiter)
{
if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

String result = ""; 
// Fields are written in declaration order, each followed by the delimiter, so the result ends with
// a delimiter. A null string prints as "null", and the timestamp is not included.
result += auditno + delimiter;
result += messageno + delimiter;
result += int1 + delimiter;
result += int2 + delimiter;
result += int3 + delimiter;
result += int4 + delimiter;
result += int5 + delimiter;
result += double1 + delimiter;
result += double2 + delimiter;
result += double3 + delimiter;
result += double4 + delimiter;
result += long1 + delimiter;
result += long2 + delimiter;
result += long3 + delimiter;
result += long4+ delimiter;
result += string1+ delimiter;
result += string2+ delimiter;
result += string3+ delimiter;
result += string4+ delimiter;
result += string5+ delimiter;
result += string6+ delimiter;
result += string7+ delimiter;
result += string8+ delimiter;
result += string9+ delimiter;
result += string10+ delimiter;
result += string11+ delimiter;
result += string12+ delimiter;
return result;
}

/** Get the vector that will contain all the definitions of the Static Type Object.
	Each entry has the format "fieldname;type;description;getter".
	@return The type definitions.
 */

public static Vector getTypes()   
{
// The order and the names here must match the field names accepted by getVariable and getWrapper.
// Doubles use FLOATTYPE.
Vector returnValue = new Vector();

returnValue.addElement("auditno;"+INTTYPE+";"+"Audit Number;getAuditNo");

returnValue.addElement("messageno;"+INTTYPE+";"+"Message Number;getMessageNo");

returnValue.addElement("int1;"+INTTYPE+";"+"Int 1;getInt1");
returnValue.addElement("int2;"+INTTYPE+";"+"Int 2;getInt2");
returnValue.addElement("int3;"+INTTYPE+";"+"Int 3 ;getInt3");
returnValue.addElement("int4;"+INTTYPE+";"+"Int 4 ;getInt4");
returnValue.addElement("int5;"+INTTYPE+";"+"Int 5 ;getInt5");

returnValue.addElement("double1;"+FLOATTYPE+";"+"Double 1;getDouble1");
returnValue.addElement("double2;"+FLOATTYPE+";"+"Double 2;getDouble2");
returnValue.addElement("double3;"+FLOATTYPE+";"+"Double 3;getDouble3");
returnValue.addElement("double4;"+FLOATTYPE+";"+"Double 4;getDouble4");

returnValue.addElement("long1;"+LONGTYPE+";"+"Long 1;getLong1");
returnValue.addElement("long2;"+LONGTYPE+";"+"Long 2;getLong2");
returnValue.addElement("long3;"+LONGTYPE+";"+"Long 3;getLong3");
returnValue.addElement("long4;"+LONGTYPE+";"+"Long 4;getLong4");

returnValue.addElement("string1;"+STRINGTYPE+";"+"String 1;getString1");
returnValue.addElement("string2;"+STRINGTYPE+";"+"String 2;getString2");
returnValue.addElement("string3;"+STRINGTYPE+";"+"String 3;getString3");
returnValue.addElement("string4;"+STRINGTYPE+";"+"String 4;getString4");
returnValue.addElement("string5;"+STRINGTYPE+";"+"String 5;getString5");
returnValue.addElement("string6;"+STRINGTYPE+";"+"String 6;getString6");
returnValue.addElement("string7;"+STRINGTYPE+";"+"String 7;getString7");
returnValue.addElement("string8;"+STRINGTYPE+";"+"String 8;getString8");
returnValue.addElement("string9;"+STRINGTYPE+";"+"String 9;getString9");
returnValue.addElement("string10;"+STRINGTYPE+";"+"String 10;getString10");
returnValue.addElement("string11;"+STRINGTYPE+";"+"String 11;getString11");
returnValue.addElement("string12;"+STRINGTYPE+";"+"String 12;getString12");

return returnValue;
}

/** This method will return the right Wrapper-type.
	Note that for string, the normal String value will be used.
	@param name One of the names of the StringTypes Vectors, see getTypes().
	@param fieldvalue This must be a value that can be converted.
	@exception Exception If this name could not be converted.
	@return The Wrapper for this type.
*/

public static Object getWrapper(String name, String fieldvalue) throws Exception
{
// for Object.getTypes

if (name.equals("auditno") || name.equals("messageno")) return new Integer(fieldvalue);

// The names auditno, messageno and the ones starting with "int" become Integer. A bad number
// throws NumberFormatException to the caller, and anything not matched is returned as the given
// String.
if (name.startsWith("int")) return new Integer(fieldvalue);
if (name.startsWith("double")) return new Double(fieldvalue);

return fieldvalue;
}

/** Get the values of the DBObject in a Hashtable.
	@return a Hashtable with field name/obj Wrapper.
*/

public Hashtable getAllWrappers()
{
if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

// auditno, messageno and timestamp are not included here, unlike getAllValues.
Hashtable h = new Hashtable(25);

h.put("int1",new Integer(int1));
h.put("int2",new Integer(int2));
h.put("int3",new Integer(int3));
h.put("int4",new Integer(int4));
h.put("int5",new Integer(int5));

h.put("double1",new Double(double1));
h.put("double2",new Double(double2));
h.put("double3",new Double(double3));
h.put("double4",new Double(double4));

h.put("long1",new Long(long1));
h.put("long2",new Long(long2));
h.put("long3",new Long(long3));
h.put("long4",new Long(long4));

// Hashtable.put throws on a null value, so null strings are left out instead of being stored.
if (string1 != null) h.put("string1",string1);
if (string2 != null) h.put("string2",string2);
if (string3 != null) h.put("string3",string3);
if (string4 != null) h.put("string4",string4);
if (string5 != null) h.put("string5",string5);
if (string6 != null) h.put("string6",string6);
if (string7 != null) h.put("string7",string7);
if (string8 != null) h.put("string8",string8);
if (string9 != null) h.put("string9",string9);
if (string10 != null) h.put("string10",string10);
if (string11 != null) h.put("string11",string11);
if (string12 != null) h.put("string12",string12);

return h;
}

/** This method will do nothing.
*/
public synchronized boolean addDBObject(OSConnector conn, int p_code, OSCollection coll, 
	String source, RootInterface rootp, SequentialKeyHandler keyhandler)
throws ExceptionDBObjectRelation, ExceptionDBManager
{
//-- Method has been disabled --//

return true; 

}

/** Update this MessageRecord with the values of an other MessageRecord.
	@param checklock If true, the timestamp of the modified object must match the one of this object.
	@param modobject The modified MessageRecord.
	@param newtimestamp The new timestamp of this object.
	@param objectbyrefgetter Not used.
	@param conn Not used.
	@param source Not used.
	@param isserverupdate If true, the indexes of the collection are updated and the DBReference is cleared.
	@param p_oscoll The collection that holds the indexes.
	@param helper1 Not used.
	@param helper2 Not used.
	@return 0
	@exception ExceptionOptimisticLock The timestamps do not match.
*/
public int update(boolean checklock, DBObject modobject, long newtimestamp, GetObjectByRef objectbyrefgetter,
OSConnector conn, String source, boolean isserverupdate, CollectionInterface p_oscoll, Object helper1, Object helper2)
throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager
{

if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

// A modobject that is not a MessageRecord throws ClassCastException here.
MessageRecord modifiedobject = (MessageRecord) modobject;

// Optimistic lock: the caller's copy must carry the timestamp that is stored here. A mismatch
// throws before any index or field is touched.
if (checklock && timestamp != modifiedobject.getTimeStamp())
    {
    throw new ExceptionOptimisticLock("ERROR: could not update the MessageRecord object with name=" + getName()
        + ", because of Optimistic Locking; timestamp=:" + modifiedobject.getTimeStamp() + ", in DB:" + timestamp);
    }

// The fields of modifiedobject are read directly below, not through getters, so it must be fetched
// explicitly.
if (modifiedobject.ODIObjectState < 0)
  ObjectStore.fetch(modifiedobject);

// keep the indexes of the collection up to date
if (isserverupdate)
    {
    // Indexes are updated before the fields are overwritten, because getName() and the old numbers
    // must still give the old key. Each branch covers one combination of changed numbers; when
    // both are equal, no index changes.
    if (auditno != modifiedobject.auditno && modifiedobject.messageno != messageno)
        {
        p_oscoll.updateIndexValue(getClass(), INDEX_NAME, getName(), modifiedobject.getName(), this);
        p_oscoll.updateIndexValue(getClass(), INDEX_AUDITNO, new Integer(auditno), new Integer(modifiedobject.auditno), this);
        p_oscoll.updateIndexValue(getClass(), INDEX_MESSAGENO, new Integer(messageno), new Integer(modifiedobject.messageno), this);
        }
    else if (auditno != modifiedobject.auditno && modifiedobject.messageno == messageno)
        {
        p_oscoll.updateIndexValue(getClass(), INDEX_NAME, getName(), modifiedobject.getName(), this);
        p_oscoll.updateIndexValue(getClass(), INDEX_AUDITNO, new Integer(auditno), new Integer(modifiedobject.auditno), this);
        }
    else if (auditno == modifiedobject.auditno && modifiedobject.messageno != messageno)
        {
        p_oscoll.updateIndexValue(getClass(), INDEX_NAME, getName(), modifiedobject.getName(), this);
        p_oscoll.updateIndexValue(getClass(), INDEX_MESSAGENO, new Integer(messageno), new Integer(modifiedobject.messageno), this);
        }
    }

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

// changeFlag and pessimisticlocktimestamp are not taken from modifiedobject; only the numbered
// fields, the timestamp, dbref and the index position are.
auditno = modifiedobject.auditno;
messageno = modifiedobject.messageno;
int1 = modifiedobject.int1;
int2 = modifiedobject.int2;
int3 = modifiedobject.int3;
int4 = modifiedobject.int4;
int5 = modifiedobject.int5;
double1 = modifiedobject.double1;
double2 = modifiedobject.double2;
double3 = modifiedobject.double3;
double4 = modifiedobject.double4;
long1 = modifiedobject.long1;
long2 = modifiedobject.long2;
long3 = modifiedobject.long3;
long4 = modifiedobject.long4;
string1 = modifiedobject.string1;
string2 = modifiedobject.string2;
string3 = modifiedobject.string3;
string4 = modifiedobject.string4;
string5 = modifiedobject.string5;
string6 = modifiedobject.string6;
string7 = modifiedobject.string7;
string8 = modifiedobject.string8;
string9 = modifiedobject.string9;
string10 = modifiedobject.string10;
string11 = modifiedobject.string11;
string12 = modifiedobject.string12;

// A server update clears the reference. Otherwise the caller's reference is taken over at the end.
if (isserverupdate) dbref = null;

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);

// The new timestamp comes from the caller, not from modifiedobject, so the next optimistic-lock
// check compares against this value.
timestamp = newtimestamp;
// The index position follows the modified copy.
indexincollection = modifiedobject.indexincollection;

if (!isserverupdate) setDBReference(modifiedobject.getDBReference());

return 0;
}

/** Get all the values of the DBobject in a Hashtable.
	@return A Hashtable<field name, field value>
*/

public Hashtable getAllValues()
{

if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

Hashtable returnvalue = new Hashtable();

// Every value is stored as a String, including the numbers, so that setAllValues can parse them
// back.
returnvalue.put("auditno", ""+auditno);
returnvalue.put("messageno", ""+messageno);
returnvalue.put("int1", ""+int1);
returnvalue.put("int2", ""+int2);
returnvalue.put("int3", ""+int3);
returnvalue.put("int4", ""+int4);
returnvalue.put("int5", ""+int5);
returnvalue.put("double1", ""+double1);
returnvalue.put("double2", ""+double2);
returnvalue.put("double3", ""+double3);
returnvalue.put("double4", ""+double4);
returnvalue.put("long1", ""+long1);
returnvalue.put("long2", ""+long2);
returnvalue.put("long3", ""+long3);
returnvalue.put("long4", ""+long4);

if (string1 != null) returnvalue.put("string1", ""+string1);
if (string2 != null) returnvalue.put("string2", ""+string2);
if (string3 != null) returnvalue.put("string3", ""+string3);
if (string4 != null) returnvalue.put("string4", ""+string4);
if (string5 != null) returnvalue.put("string5", ""+string5);
if (string6 != null) returnvalue.put("string6", ""+string6);
if (string7 != null) returnvalue.put("string7", ""+string7);
if (string8 != null) returnvalue.put("string8", ""+string8);
if (string9 != null) returnvalue.put("string9", ""+string9);
if (string10 != null) returnvalue.put("string10", ""+string10);
if (string11 != null) returnvalue.put("string11", ""+string11);
if (string12 != null) returnvalue.put("string12", ""+string12);

// setAllValues does not read "timestamp", so a round trip through these two methods does not
// restore it.
returnvalue.put("timestamp", ""+timestamp);


return returnvalue;

}

/** Same as getAllValues.
	@see #getAllValues 
*/
public Hashtable getAllFieldValues ()
{
if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

Hashtable returnvalue = new Hashtable();

// Kept identical to getAllValues; a field added to one must be added to the other.
returnvalue.put("auditno", ""+auditno);
returnvalue.put("messageno", ""+messageno);
returnvalue.put("int1", ""+int1);
returnvalue.put("int2", ""+int2);
returnvalue.put("int3", ""+int3);
returnvalue.put("int4", ""+int4);
returnvalue.put("int5", ""+int5);
returnvalue.put("double1", ""+double1);
returnvalue.put("double2", ""+double2);
returnvalue.put("double3", ""+double3);
returnvalue.put("double4", ""+double4);
returnvalue.put("long1", ""+long1);
returnvalue.put("long2", ""+long2);
returnvalue.put("long3", ""+long3);
returnvalue.put("long4", ""+long4);

if (string1 != null) returnvalue.put("string1", ""+string1);
if (string2 != null) returnvalue.put("string2", ""+string2);
if (string3 != null) returnvalue.put("string3", ""+string3);
if (string4 != null) returnvalue.put("string4", ""+string4);
if (string5 != null) returnvalue.put("string5", ""+string5);
if (string6 != null) returnvalue.put("string6", ""+string6);
if (string7 != null) returnvalue.put("string7", ""+string7);
if (string8 != null) returnvalue.put("string8", ""+string8);
if (string9 != null) returnvalue.put("string9", ""+string9);
if (string10 != null) returnvalue.put("string10", ""+string10);
if (string11 != null) returnvalue.put("string11", ""+string11);
if (string12 != null) returnvalue.put("string12", ""+string12);

returnvalue.put("timestamp", ""+timestamp);


return returnvalue;

}

/** Set all the values of the DBobject in a Hashtable.
	@param h A Hashtable<field name, field value>
*/

public void setAllValues(Hashtable h)
{
if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

  // A null table is ignored. Unknown keys, including "timestamp", fall through every test and are
  // skipped.
  if (h == null) return;
  Object obj = null;
  String tempkey = "";
  String tempvalue = "";
  String classname = "";
  int tempi = 0;
  double tempd = 0.0;
  long templ = 0;
  boolean tempb = false;

Enumeration e = h.keys();
while (e.hasMoreElements())
{
tempkey = (String) e.nextElement();
obj = h.get(tempkey);
// A key whose value is null is skipped.
if (obj == null) continue;
try {

if (tempkey.equals("string1")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 // Any object is accepted for a string field, and its toString result is stored.
 string1 = ""+obj; continue; }
if (tempkey.equals("string2")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string2 = ""+obj; continue; }
if (tempkey.equals("string3")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string3 = ""+obj; continue; }
if (tempkey.equals("string4")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string4 = ""+obj; continue; }
if (tempkey.equals("string5")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string5 = ""+obj; continue; }
if (tempkey.equals("string6")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string6 = ""+obj; continue; }
if (tempkey.equals("string7")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string7 = ""+obj; continue; }
if (tempkey.equals("string8")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string8 = ""+obj; continue; }
if (tempkey.equals("string9")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string9 = ""+obj; continue; }
if (tempkey.equals("string10")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string10 = ""+obj; continue; }
if (tempkey.equals("string11")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string11 = ""+obj; continue; }
if (tempkey.equals("string12")) 
{

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


 string12 = ""+obj; continue; }

if (tempkey.equals("auditno")) { 
  
// The number is parsed before the dirty call, so a bad value throws NumberFormatException first.
// The catch below skips only this key, and this field stays untouched and is not marked dirty.
tempi = Integer.parseInt(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


auditno = tempi; continue; }
if (tempkey.equals("messageno")) { 
  
tempi = Integer.parseInt(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


messageno = tempi; continue; }
if (tempkey.equals("int1")) { 
  
tempi = Integer.parseInt(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int1 = tempi; continue; }
if (tempkey.equals("int2")) { 
  
tempi = Integer.parseInt(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int2 = tempi; continue; }
if (tempkey.equals("int3")) { 
  
tempi = Integer.parseInt(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int3 = tempi; continue; }
if (tempkey.equals("int4")) { 
  
tempi = Integer.parseInt(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int4 = tempi; continue; }
if (tempkey.equals("int5")) { 
  
tempi = Integer.parseInt(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


int5 = tempi; continue; }
if (tempkey.equals("double1")) { 

tempd = Double.parseDouble(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


double1 = tempd; continue; }
if (tempkey.equals("double2")) {
tempd = Double.parseDouble(new String(""+obj)); 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


double2 = tempd; continue; }
if (tempkey.equals("double3")) { 
    
tempd = Double.parseDouble(new String(""+obj)); 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


double3 = tempd; continue; }
if (tempkey.equals("double4")) { 
    
tempd = Double.parseDouble(new String(""+obj)); 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


double4 = tempd; continue; }
if (tempkey.equals("long1")) { 
    
templ = Long.parseLong(new String(""+obj)); 

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


long1 = templ; continue; }
if (tempkey.equals("long2")) { 
  
templ = Long.parseLong(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


long2 = templ; continue; }
if (tempkey.equals("long3")) { 
    
templ = Long.parseLong(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


long3 = templ; continue; }
if (tempkey.equals("long4")) { 
    
templ  = Long.parseLong(new String(""+obj));

if ((ODIObjectState & 2) != 0)
  ObjectStore.dirty(this);


long4 = templ; continue; }
}

catch (NumberFormatException eee) { }

}

}

/** Makes a shallow copy of this object with its own hash code and without an ObjectStore reference.
	@see #cloneIt
*/

protected synchronized Object clone() throws CloneNotSupportedException {

if (ODIObjectState < 0) 

  ObjectStore.fetch(this);

   // This is a shallow copy: the strings and the dbref are shared with the original.
   MessageRecord record = (MessageRecord)super.clone();

   // Don't share the reference
   record.ODITheHashCode = record.ODIComputeHashCode();
   // Clearing the reference and the state detaches the copy from the stored object. The fetch and
   // dirty checks then do nothing for it.
   record.ODIref = null;
   record.ODIObjectState = 0;
   return record;
    }



// *******************************************************************
// ODMG/ObjectDesign Extensions

    private int ODITheHashCode = HashPersistent.getNextHashCode();
    /**
     * Keep this value fixed so that previously serialized MessageRecords stay readable.
     */
    static final long serialVersionUID = -6744155775861613920L;

    // Return the stored hash code of the object.
    public int hashCode()
    {
       if (ODIObjectState < 0)

  ObjectStore.fetch(this);

 // The hash code is a stored number taken from HashPersistent, not computed from the fields, so it
 // stays the same when fields change. It is persisted as field 1.
 return ODITheHashCode;
    }

    // Gets the hash code for an object that has been initially
    // created or cloned.
    private int ODIComputeHashCode()
    {
       // Each new or cloned record draws a fresh code, so a clone does not share the hash code of
       // its original.
       return HashPersistent.getNextHashCode();
    }

    // Initialize the contents of the object from a GenericObject.
    public void initializeContents(GenericObject info)
    {
        ClassInfo myInfo = myOdiClassInfoInstance;
        // The field numbers 1 to 29 must match flushContents and the layout registered for this
        // class. Reordering either side mixes up the stored values.
        ODITheHashCode = info.getIntField(1, myInfo);
        timestamp = info.getLongField(2, myInfo);
        auditno = info.getIntField(3, myInfo);
        messageno = info.getIntField(4, myInfo);
        int1 = info.getIntField(5, myInfo);
        int2 = info.getIntField(6, myInfo);
        int3 = info.getIntField(7, myInfo);
        int4 = info.getIntField(8, myInfo);
        int5 = info.getIntField(9, myInfo);
        double1 = info.getDoubleField(10, myInfo);
        double2 = info.getDoubleField(11, myInfo);
        double3 = info.getDoubleField(12, myInfo);
        double4 = info.getDoubleField(13, myInfo);
        long1 = info.getLongField(14, myInfo);
        long2 = info.getLongField(15, myInfo);
        long3 = info.getLongField(16, myInfo);
        long4 = info.getLongField(17, myInfo);
        string1 = info.getStringField(18, myInfo);
        string2 = info.getStringField(19, myInfo);
        string3 = info.getStringField(20, myInfo);
        string4 = info.getStringField(21, myInfo);
        string5 = info.getStringField(22, myInfo);
        string6 = info.getStringField(23, myInfo);
        string7 = info.getStringField(24, myInfo);
        string8 = info.getStringField(25, myInfo);
        string9 = info.getStringField(26, myInfo);
        string10 = info.getStringField(27, myInfo);
        string11 = info.getStringField(28, myInfo);
        string12 = info.getStringField(29, myInfo);
    }

    // Flush the contents of the object to a GenericObject.
    public void flushContents(GenericObject info)
    {
        ClassInfo myInfo = myOdiClassInfoInstance;
        // dbref, changeFlag, pessimisticlocktimestamp and indexincollection are not written here.
        info.setIntField(1, ODITheHashCode, myInfo);
        info.setLongField(2, timestamp, myInfo);
        info.setIntField(3, auditno, myInfo);
        info.setIntField(4, messageno, myInfo);
        info.setIntField(5, int1, myInfo);
        info.setIntField(6, int2, myInfo);
        info.setIntField(7, int3, myInfo);
        info.setIntField(8, int4, myInfo);
        info.setIntField(9, int5, myInfo);
        info.setDoubleField(10, double1, myInfo);
        info.setDoubleField(11, double2, myInfo);
        info.setDoubleField(12, double3, myInfo);
        info.setDoubleField(13, double4, myInfo);
        info.setLongField(14, long1, myInfo);
        info.setLongField(15, long2, myInfo);
        info.setLongField(16, long3, myInfo);
        info.setLongField(17, long4, myInfo);
        info.setStringField(18, string1, myInfo);
        info.setStringField(19, string2, myInfo);
        info.setStringField(20, string3, myInfo);
        info.setStringField(21, string4, myInfo);
        info.setStringField(22, string5, myInfo);
        info.setStringField(23, string6, myInfo);
        info.setStringField(24, string7, myInfo);
        info.setStringField(25, string8, myInfo);
        info.setStringField(26, string9, myInfo);
        info.setStringField(27, string10, myInfo);
        info.setStringField(28, string11, myInfo);
        info.setStringField(29, string12, myInfo);
    }

    // Clear all of the fields.
    public void clearContents()
    {
        ODITheHashCode = 0;
        timestamp = 0;
        auditno = 0;
        messageno = 0;
        int1 = 0;
        int2 = 0;
        int3 = 0;
        int4 = 0;
        int5 = 0;
        double1 = 0.0D;
        double2 = 0.0D;
        double3 = 0.0D;
        double4 = 0.0D;
        long1 = 0L;
        long2 = 0L;
        long3 = 0L;
        long4 = 0L;
        // Strings are reset to null, not to "" as in the no-arg constructor.
        string1 = null;
        string2 = null;
        string3 = null;
        string4 = null;
        string5 = null;
        string6 = null;
        string7 = null;
        string8 = null;
        string9 = null;
        string10 = null;
        string11 = null;
        string12 = null;
    }

    /**
     * ObjectStore creates instances through this constructor and then fills them with
     * initializeContents.
     */
    public MessageRecord(ClassInfo $info) 
    {
    }

    /**
     * The class is looked up by its full name, so this string must follow any rename or package
     * move.
     */
    static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.MessageRecord");

    // ObjectReference and current state for ObjectStore data objects.
    transient private ObjectReference ODIref;
    /**
     * ObjectStore state of this object. Every getter checks for a negative value and calls
     * ObjectStore.fetch first, so that the persistent fields are loaded before they are read.
     * Every setter checks bit 2 and calls ObjectStore.dirty before it assigns. A new field needs
     * both checks in the same order.
     */
    public transient byte ODIObjectState;

    // Returns object reference.  Needed by ObjectStore.
    public ObjectReference ODIgetRef() {
       return ODIref;
    }
        
    // Set object reference.  Called by ObjectStore.
    public void ODIsetRef(ObjectReference ref) {
       ODIref = ref;
    }

    // Get state of object.
    public byte ODIgetState() {
       return ODIObjectState;
    }

    // Set state of object.  Called by ObjectStore.
    public void ODIsetState(byte state) {
       ODIObjectState = state;
    }


 }
