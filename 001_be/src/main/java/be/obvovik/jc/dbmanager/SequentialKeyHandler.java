package be.obvovik.jc.dbmanager;

/**
 * This interface defines the methods you can use to get and set the current sequential keyvalues.
 */
public interface SequentialKeyHandler
{
	/**
	 * Gets the current value of the sequential key.
	 *
	 * @param rootobject the root object mapping
	 * @param notel the collection holding the counters
	 * @param objectclass the class of the returned object
	 * @param uniquecollkey the key of the collection
	 * @return returns a DBObject of the defined objectclass with the currval set
	 */
	public abstract DBObject getCurrentValue(RootInterface rootobject, OSCollection notel, Class objectclass, String uniquecollkey) ;

	/**
	 * Stores a new value of the sequential key.
	 *
	 * @param rootobject the root object mapping
	 * @param dbobject is the DBObject (of a defined objectclass) with the currval set
	 */
	public abstract boolean setNewValue(RootInterface rootobject, DBObject dbobject);
	
}
