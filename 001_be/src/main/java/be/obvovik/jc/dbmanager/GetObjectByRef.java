package be.obvovik.jc.dbmanager;

/**
 * Maps between objects and DBReferences in both directions; context and extOptions pass through to
 * the implementation.
 */
public interface GetObjectByRef {





	/**
	 * get a DBObject by external database reference. 
	 *
	 * @param    ref             DBRef containing db identifying data
	 * @param    context         context object
	 * @param    extOptions      extra options object
	 * 
	 * @return	the object requested
	 */
	public Object getObjectByExternalReference(DBReference ref, Object context, Object extOptions);




	
	/**
	 * get a DBReference by DBObject. 
	 *
	 * @param    object          the object for which the DBRef is requested
	 * @param    context         context object
	 * @param    extOptions      extra options object
	 */
	public DBReference getDbReferenceForObject(Object object, Object context, Object extOptions);


} // class
