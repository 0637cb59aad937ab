package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;

import java.sql.ResultSet;

/**
 * Class DatabaseDataLink
 *
 *
 */
public abstract class DatabaseDataLink {

	/**
	 * Columns are in the select list unless turned off.
	 */
	private boolean inselect = true;
	private boolean readonly = false;
	private String name = null;
	private int type = 0;
	private String sequencename = null;
	private long valueforusingsequence = 0;
	/**
	 * Defaults: length 1, and scale -1 as the unset marker.
	 */
	private int length = 1;
	private int scale = -1;
	/**
	 * Column number 10000 is the default until set; getSequenceNumber returns this column number,
	 * not a sequence value.
	 */
	private int columnnumber = 10000;
	private boolean notnull = false;
	private boolean partofkey = false;
	
	private boolean dummy = false;
	/**
	 * Type codes stored in type via set__type; the default 0 matches none of them.
	 */
	public final static int VARCHAR2TYPE = 1;
	public final static int INTEGERTYPE = 2;
	public final static int NUMBERTYPE = 3;
	public final static int BLOB = 4;

	/**
	 * Method getSequenceNumber.
	 *
	 * @return int
	 */
	public int getSequenceNumber() {
		// This returns the column position, not a database sequence value; see getSequenceName for
		// sequences.
		return columnnumber;
	}

	/**
	 * Method getFieldName.
	 *
	 * @return String
	 */
	public String getFieldName() {
		return name;
	}

	/**
	 * Method getNotNull.
	 *
	 * @return boolean
	 */
	public boolean getNotNull() {
		// getNotNull and get__notnull return the same field, so both read paths stay consistent.
		return notnull;
	}

	/**
	 * Method getPartOfKey.
	 *
	 * @return boolean
	 */
	public boolean getPartOfKey() {
		return partofkey;
	}

	/**
	 * Method getSequenceName.
	 *
	 * @return String
	 */
	public String getSequenceName() {
		// Same value as get__sequencename; a null or empty name means no sequence is used.
		return sequencename;
	}

	/**
	 * Method getFieldType.
	 *
	 * @return int
	 */
	public int getFieldType() {
		// Same value as get__type; compare with the type constants above.
		return type;
	}

	/**
	 * Method get__length.
	 *
	 * @return int
	 */
	public int get__length() {
		return length;
	}

	/**
	 * Method set__length.
	 *
	 * @param value
	 */
	public void set__length(int value) {
		length = value;
	}

	/**
	 * Method get__notnull.
	 *
	 * @return boolean
	 */
	public boolean get__notnull() {
		return notnull;
	}

	/**
	 * Method set__notnull.
	 *
	 * @param value
	 */
	public void set__notnull(boolean value) {
		notnull = value;
	}

	/**
	 * Method get__partofkey.
	 *
	 * @return boolean
	 */
	public boolean get__partofkey() {
		return partofkey;
	}

	/**
	 * Method set__partofkey.
	 *
	 * @param value
	 */
	public void set__partofkey(boolean value) {
		partofkey = value;
	}

	/**
	 * Method get__columnnumber.
	 *
	 * @return int
	 */
	public int get__columnnumber() {
		return columnnumber;
	}

	/**
	 * Method set__columnnumber.
	 *
	 * @param value
	 */
	public void set__columnnumber(int value) {
		columnnumber = value;
	}

	/**
	 * Method get__scale.
	 *
	 * @return int
	 */
	public int get__scale() {
		return scale;
	}

	/**
	 * Method set__scale.
	 *
	 * @param value
	 */
	public void set__scale(int value) {
		scale = value;
	}

	/**
	 * Method get__valueforusingsequence.
	 *
	 * @return long
	 */
	public long get__valueforusingsequence() {
		// When a field's current value equals this marker, DatabaseField replaces it with the next
		// sequence value; the default marker is 0.
		return valueforusingsequence;
	}

	/**
	 * Method set__valueforusingsequence.
	 *
	 * @param value
	 */
	public void set__valueforusingsequence(long value) {
		valueforusingsequence = value;
	}

	/**
	 * Method set__sequencename.
	 *
	 * @param value
	 */
	public void set__sequencename(String value) {
		sequencename = value;
	}

	/**
	 * Method get__sequencename.
	 *
	 * @return String
	 */
	public String get__sequencename() {
		return sequencename;
	}

	/**
	 * Method set__name.
	 *
	 * @param value
	 */
	public void set__name(String value) {
		name = value;
	}

	/**
	 * Method set__type.
	 *
	 * @param value
	 */
	public void set__type(int value) {
		type = value;
	}

	/**
	 * Method get__name.
	 *
	 * @return String
	 */
	public String get__name() {
		return name;
	}

	/**
	 * Method get__type.
	 *
	 * @return int
	 */
	public int get__type() {
		return type;
	}

	/**
	 * Method get__dummy.
	 *
	 * @return boolean
	 */
	public boolean get__dummy() {
		// The dummy flag is only stored and returned here; nothing in this class reads it.
		return dummy;
	}

	/**
	 * Method set__dummy.
	 *
	 * @param value
	 */
	public void set__dummy(boolean value) {
		dummy = value;
	}

	/**
	 * Method getValueFromDatabase.
	 *
	 * @param field
	 * @param rset
	 * @param columnIndex
	 * @param session
	 * @param locktype
	 * @return   Object
	 */
	public abstract Object getValueFromDatabase(Field field, ResultSet rset, int columnIndex, RdbmsDataProviderSession session, int locktype) throws DataProviderException;

	/**
	 * Method getValueForDatabase.
	 *
	 * @param obj
	 * @param field
	 * @param session
	 * @param timestamp
	 * @throws   DataProviderException
	 * @return   Object
	 */
	public abstract Object getValueForDatabase(Object obj, Field field, RdbmsDataProviderSession session, long timestamp) throws DataProviderException;

	//POSTPROCESS METHODS
	//TO BE OVERRIDDEN TO POST-PROCESS SOME FIELDS
	/**
	 * Method postprocessAfterQuery.
	 *
	 * @param result
	 * @param field
	 * @param session
	 * @param locktype
	 * @throws   DataProviderException
	 */
	public void postprocessAfterQuery(Object result, Field field, RdbmsDataProviderSession session,
	  int locktype) throws DataProviderException {
	 }

	/**
	 * Method inSelect.
	 *
	 * @return boolean
	 */
	public boolean inSelect(){
		// Same value as get__inselect.
		return inselect;
	}

	/**
	 * Method get__inselect.
	 *
	 * @return boolean
	 */
	public boolean get__inselect(){
		return inselect;
	}

	/**
	 * Method set__inselect.
	 *
	 * @param value
	 */
	public void set__inselect(boolean value){
		inselect = value;
	}

	/**
	 * Method postprocessAfterInsert.
	 *
	 * @param nobject
	 * @param field
	 * @param session
	 * @throws   DataProviderException
	 */
	public void postprocessAfterInsert(Object nobject, Field field, RdbmsDataProviderSession session)throws DataProviderException {
	}

	/**
	 * Method isReadOnly.
	 *
	 * @return boolean
	 */
	public boolean isReadOnly() {
		// Same value as get__readonly; this class only stores the flag.
		return readonly;
	}

	/**
	 * Method get__readonly.
	 *
	 * @return boolean
	 */
	public boolean get__readonly() {
		return readonly;
	}

	/**
	 * Method set__readonly.
	 *
	 * @param value
	 */
	public void set__readonly(boolean value) {
		readonly = value;
	}

	/**
	 * Method processBeforeInsert.
	 *
	 * @param nobject
	 * @param field
	 * @param session
	 * @throws   DataProviderException
	 */
	public void processBeforeInsert(Object nobject, Field field, RdbmsDataProviderSession session) throws DataProviderException {
	}

	/**
	 * Method update.
	 *
	 * @param objecttype
	 * @param uobj
	 * @param field
	 * @param v
	 * @param session
	 */
	public void update(ObjectInfo objecttype, Object uobj, Field field, Value v, RdbmsDataProviderSession session) throws DataProviderException {
		// The default refuses partial updates; a link type must override this to support them.
		throw new DataProviderException("Such update is not supported by this type of database link");
	}
	/**
	 * Returns null by default, meaning no foreign key; subclasses may override this.
	 */
	public ObjectInfo ForeignKeyForObjectInfo(RdbmsDataMapping m) {
		return null;
	}

}
