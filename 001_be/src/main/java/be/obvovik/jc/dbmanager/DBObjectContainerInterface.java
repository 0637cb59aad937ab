/*
 * Declares accessors for a contained object's id, class name, reference and timestamp, and a
 * setter for the object itself.
 */
package be.obvovik.jc.dbmanager;

public interface DBObjectContainerInterface {
    public long getContainedObjectId();
	public String getContainedObjectClassName();
	public DBReference getContainedObjectReference();
	public long getContainedObjectTimeStamp();
	public void setDBObject(DBObject dbObj);
}
