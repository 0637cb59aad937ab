package be.obvovik.jc.dbmanager;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public final class ResultSet implements Serializable
{
	public final static String VERSION = "1.0.002 (22/11/1999)";
	private Vector result = new Vector();
	private Hashtable dbreferences = null; /**You can use this hashtable to store references of updated objects, with the key = updated DBObject, value = created DBobject*/
	/**Does not yet work*/
	public Object clone() throws CloneNotSupportedException
	{
		return null;
	}

	public DBObject objectAt(int index)
	{
		// The index is 1-based: objectAt(1) returns the first object, and objectAt(0) throws
		// ArrayIndexOutOfBoundsException.
		return (DBObject)result.elementAt(index-1);
	}

	/**Does not yet work*/
	public int setObjectAt(DBObject d, int index)
	{
		return 0;

	}

	public int objectCount()
	{
		return result.size();
	}

	public int addObject(DBObject d)
	{
		// Null objects are skipped without any signal; the method always returns 0.
		if (d != null) result.addElement(d);
		return 0;
	}
	public Vector getObjects()
	{
		// This returns the internal vector itself, so changes made by the caller also change this
		// result set.
		return result;
	}
	/**
	 * get the objects of which are created a new version due
	 * set functions within a transaction.
	 *
	 * @return Result,containing references to the updated objects.
	 */
	public ResultSet getUpdatedObjects()
	{
		ResultSet res = new ResultSet();
		DBObject dbobject = null;
		Object obj = null;
		Vector v = null;
		int j = this.objectCount();
		for (int i=0;i<j;i++)
		{
			obj = result.elementAt(i);
			if (obj != null)
			{
				dbobject = (DBObject)obj;
				// Only objects that report updated versions add entries; every updated version is
				// collected into one flat new result set.
				v = dbobject.getUpdated();
				if (v != null && v.size() > 0)
				{
					for (int p=0;p<v.size();p++)
					{
						res.addObject( (DBObject)v.elementAt(p));
					}
				}
			}
		}
		return res;
	}

	/**directly replaces the objects of this resultset with the given vector*/
	public void setObjects(Vector v)
	{
		// The vector is kept as given, not copied; a null vector makes later calls throw
		// NullPointerException.
		result = v;
	}
	public String getVersion()
	{
		return VERSION;
	}


	public Hashtable getDBReferences()
	{
		return dbreferences;
	}

	public void setDBReferences(Hashtable h)
	{
		dbreferences = h;
	}

}
