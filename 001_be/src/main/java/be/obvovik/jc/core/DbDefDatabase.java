/*
 * Holds the persisted connection and quoting settings of one database definition, plus the record
 * types appended to it, and turns them into a live JDBC lookup or import. Every getter fetches the
 * object from the ObjectStore when ODIObjectState is negative, and every setter marks it dirty
 * when bit 2 of that state is set, before touching a field. getRdbmsProps packs the connection
 * fields into RDBMSProperties, which getTablesInRDBMS and generateTables hand to ImportUtils.
 * cloneIt and update copy these settings between instances, while initializeContents,
 * flushContents and clearContents move them to and from the store by field index.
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
import be.obvovik.rdbms.RDBMSProperties;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.ObjectStore;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class contains the configuration values of a database dictionary :
 *   - Contact information for connecting to the physical database;
 *   - Connection options such as auto commit, prepared statements and quoting.
 *
 *  The DbDefDatabase holds the record type definitions of the database as its
 *  dependent elements.
 */
public class DbDefDatabase extends DbDef
{
	final static long			serialVersionUID	= -8265642034400108989L;

	/**
	 * Returned unchanged by getVersion; no other member here reads it.
	 */
	public static final String	VERSION				= "1.0.009 (30/08/2001)";

	/**
	 * Defaults to a single space in both public constructors, but cloneIt sets it to an empty
	 * string instead of copying it.
	 */
	private String				dbquotereplaceby;
	/**
	 * Defaults to a single quote, and cloneIt always resets it to that value rather than copying
	 * it from the source.
	 */
	private String				dbquote;
	private String				username;
	private String				password;
	private String				socket;
	private String				urlsuffix;
	private String				protocol;
	private String				drivername;
	/**
	 * The three flags all default to true in both public constructors; useodbc is also forced by
	 * setDefaultOdbc and setDefaultOracle.
	 */
	private boolean				usepreparedstatements;
	private boolean				autocommit;
	private boolean				useodbc;
	/**
	 * Shared by initializeContents and flushContents to address this class's persistent fields by
	 * position.
	 */
	static ClassInfo			myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.DbDefDatabase");

	/**
	 * Marks the object dirty first when bit 2 of ODIObjectState is set, so the store sees the
	 * change; the same guard precedes every field write in this class.
	 */
	public void setDbQuote(String s)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.dbquote = s;
	}

	public void setDbQuoteReplaceBy(String s)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.dbquotereplaceby = s;
	}

	/**
	 * A negative ODIObjectState means the fields are not loaded yet, so the fetch must run before
	 * the field is read or a stale default would be returned.
	 */
	public String getDbQuote()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return dbquote;
	}

	public String getDbQuoteReplaceBy()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return dbquotereplaceby;
	}

	public void setAutoCommit(boolean b)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.autocommit = b;
	}

	public boolean getAutoCommit()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return autocommit;
	}

	/**
	 * Overloaded on the argument: this form stores the flag, the no-argument form below reads it.
	 */
	public void useOdbcBridge(boolean b)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.useodbc = b;
	}

	public boolean useOdbcBridge()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return useodbc;
	}

	public boolean usePreparedStatements()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return usepreparedstatements;
	}

	public void usePreparedStatements(boolean b)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.usepreparedstatements = b;
	}

	/**
	 * Assign new user name.
	 */
	public void setUserName(String s)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.username = s;
	}

	/**
	 * Assign new password.
	 */
	public void setPassword(String s)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.password = s;
	}

	/**
	 * Assign new database socket.
	 */
	public void setSocket(String s)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.socket = s;
	}

	/**
	 * Assign new url suffix.
	 */
	public void setUrlSuffix(String s)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.urlsuffix = s;
	}

	/**
	 * Assign new connect protocol.
	 */
	public void setProtocol(String s)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.protocol = s;
	}

	/**
	 * Assign new database driver.
	 */
	public void setDriverName(String s)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.drivername = s;
	}

	public String getUserName()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return this.username;
	}

	public String getPassword()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return this.password;
	}

	public String getSocket()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return this.socket;
	}

	public String getUrlSuffix()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return this.urlsuffix;
	}

	public String getProtocol()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return this.protocol;
	}

	public String getDriverName()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return this.drivername;
	}

	/**
	 * The get__ and set__ accessors read and write the same fields as the named accessors above,
	 * with the same fetch and dirty guards, so either family may be used.
	 */
	public String get__username()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return username;
	}

	public String get__password()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return password;
	}

	public String get__socket()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return socket;
	}

	public String get__urlsuffix()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return urlsuffix;
	}

	public String get__protocol()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return protocol;
	}

	public String get__drivername()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return drivername;
	}

	public String get__dbquote()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return dbquote;
	}

	public String get__dbquotereplaceby()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return dbquotereplaceby;
	}

	public boolean get__autocommit()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return autocommit;
	}

	/**
	 * Reads the useodbc field, the same value useOdbcBridge() returns.
	 */
	public boolean get__useodbcbridge()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return useodbc;
	}

	public boolean get__usepreparedstatements()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		return usepreparedstatements;
	}

	public void set__username(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		username = p_value;
	}

	public void set__password(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		password = p_value;
	}

	public void set__socket(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		socket = p_value;
	}

	public void set__urlsuffix(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		urlsuffix = p_value;
	}

	public void set__protocol(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		protocol = p_value;
	}

	public void set__drivername(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		drivername = p_value;
	}

	public void set__dbquote(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		dbquote = p_value;
	}

	public void set__dbquotereplaceby(String p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		dbquotereplaceby = p_value;
	}

	public void set__autocommit(boolean p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		autocommit = p_value;
	}

	public void set__useodbcbridge(boolean p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		useodbc = p_value;
	}

	public void set__usepreparedstatements(boolean p_value)
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		usepreparedstatements = p_value;
	}

	/**
	 * Starts with an empty name and ODBC bridge defaults; the socket default here differs from the
	 * one setDefaultOdbc assigns.
	 */
	public DbDefDatabase()
	{
		super("", Constants.DBDEFTYPE_DB);
		this.dbquotereplaceby = " ";
		this.dbquote = "'";
		this.username = "";
		this.password = "";
		this.socket = "datasourcename";
		this.urlsuffix = "";
		this.protocol = "";
		this.drivername = "sun.jdbc.odbc.JdbcOdbcDriver";
		this.usepreparedstatements = true;
		this.autocommit = true;
		this.useodbc = true;
	}

	/**
	 * Same defaults as the no-argument constructor, but with the given name passed to the
	 * superclass.
	 */
	public DbDefDatabase(String pname)
	{
		super(pname, Constants.DBDEFTYPE_DB);
		this.dbquotereplaceby = " ";
		this.dbquote = "'";
		this.username = "";
		this.password = "";
		this.socket = "datasourcename";
		this.urlsuffix = "";
		this.protocol = "";
		this.drivername = "sun.jdbc.odbc.JdbcOdbcDriver";
		this.usepreparedstatements = true;
		this.autocommit = true;
		this.useodbc = true;
	}

	/**
	 * Clones this instance of the DbDefDatabase, including clones of its record types.
	 * The quote settings of the clone get fixed values; the connection settings are
	 * copied from the original.
	 *
	 * @return Reference to the cloned instance.
	 * @see DbDefRecordTypeDatabase#cloneIt()
	 */
	public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences)
	{
		// Fetch first so the name, record types and connection fields read below are the stored
		// values.
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);

		DbDefDatabase copy = new DbDefDatabase(this.getName());
		// Copies the superclass attributes into the new instance; without it the clone would carry
		// only its name and the fields set below.
		this.cloneItAbstract(copy);	// don't forget this!

		// Record types are addressed from 1 by get, hence ii + 1; each is cast to
		// DbDefRecordTypeDatabase, so any other element type raises ClassCastException.
		int mm = this.getRecordTypeCount();
		for (int ii = 0; ii < mm; ++ii)
		{
			copy.append(((DbDefRecordTypeDatabase) this.get(ii + 1)).cloneIt());
		}

		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		// The quote pair is not copied: the clone gets an empty replacement string and a single
		// quote whatever the original holds.
		copy.dbquotereplaceby = "";
		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		copy.dbquote = "'";

		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		// The seven connection strings and the three flags are copied field by field from this
		// instance, each preceded by the dirty guard on the copy.
		copy.username = this.username;
		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		copy.password = this.password;
		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		copy.socket = this.socket;
		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		copy.urlsuffix = this.urlsuffix;
		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		copy.protocol = this.protocol;
		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		copy.drivername = this.drivername;

		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		copy.usepreparedstatements = this.usepreparedstatements;
		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		copy.autocommit = this.autocommit;
		if ((copy.ODIObjectState & 2) != 0)
			ObjectStore.dirty(copy);
		copy.useodbc = this.useodbc;
		return copy;
	}

	/**
	 * Updates the abstract attributes and then copies the database
	 * specific attributes of the given object into this instance.
	 */
	public int update(
		boolean p_ignoretimestampcheck,
		DBObject p_obj,
		long p_timestamp,
		GetObjectByRef p_objectbyrefgetter,
		OSConnector p_osconnector,
		String p_objectname,
		boolean p_updateserverdata,
		CollectionInterface p_oscoll,
		Object p_helper1,
		Object p_helper2
	)
		throws
		ExceptionOptimisticLock,
		ExceptionDBRefNotFound,
		ExceptionDBObjectRelation,
		ExceptionDBManager

	{
		// Dirtied once up front because every field of this object is overwritten below.
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		int retval = 0;

		// don't forget to update abstract attribs
		retval =
			this.updateAbstract(
				p_ignoretimestampcheck,
				p_obj,
				p_timestamp,
				p_objectbyrefgetter,
				p_osconnector,
				p_objectname,
				p_updateserverdata,
				p_oscoll,
				p_helper1,
				p_helper2
			);

		// The source must be a DbDefDatabase; any other DBObject raises ClassCastException after
		// the abstract update has already run.
		DbDefDatabase source = (DbDefDatabase) p_obj;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		// All eleven settings, including the quote pair, are copied from the source, unlike
		// cloneIt which fixes the quote values.
		this.dbquotereplaceby = source.dbquotereplaceby;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.dbquote = source.dbquote;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.username = source.username;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.password = source.password;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.socket = source.socket;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.urlsuffix = source.urlsuffix;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.protocol = source.protocol;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.drivername = source.drivername;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.usepreparedstatements = source.usepreparedstatements;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.autocommit = source.autocommit;
		if (source.ODIObjectState < 0)
			ObjectStore.fetch(source);
		this.useodbc = source.useodbc;
		// The result is whatever updateAbstract returned; the field copies do not change it.
		return retval;
	}

	public String getVersion()
	{
		return DbDefDatabase.VERSION;
	}

	/**
	 * Extracts the connection attributes from the DbDefDatabase
	 * and groups them into an RDBMSProperties object.
	 *
	 * @see be.obvovik.rdbms.RDBMSProperties
	 */
	public RDBMSProperties getRdbmsProps()
	{
		if (ODIObjectState < 0)
			ObjectStore.fetch(this);
		// Only the seven connection values are passed on; the quote pair, prepared statements and
		// autocommit flags are left out.
		RDBMSProperties props = new RDBMSProperties();
		props.setSocket(socket);
		props.setUsername(username);
		props.setPassword(password);
		props.setODBCBridge(useodbc);
		props.setProtocol(protocol);
		props.setURLSuffix(urlsuffix);
		props.setDriverName(drivername);
		return props;
	}

	/**
	 * Returns a vector with the names of the tables of the given type
	 * in the configured database, or null when the lookup fails.
	 */
	public Vector getTablesInRDBMS(String pfilter)
	{
		// The filter is passed straight to ImportUtils; this method only adds the connection
		// properties.
		RDBMSProperties props = this.getRdbmsProps();
		Vector tablenames = null;
		try
		{
			tablenames = (new ImportUtils()).getTablesInRDBMS(props, pfilter);
		}
		catch (Exception e)
		{
			// Any exception, including a failed connection, is printed and reported as null, so
			// callers cannot tell failure from a lookup that yields no vector.
			e.printStackTrace();
			return null;
		}
		return tablenames;
	}

	/**
	 * Returns 0 on success or when the import yields no record types, -88 when ImportUtils gives
	 * no definition, and -1 when any exception is thrown.
	 */
	public int generateTables(Vector ptablenames, boolean ppreparedstatements)
	{
		int retval = 0;
		RDBMSProperties props = this.getRdbmsProps();
		int ii, tempii;
		DbDefDatabase xdef;
		DbDefRecordType o, xtypes[];

		try
		{
			// Builds a temporary definition from the live database for the requested tables; its
			// record types are moved into this instance below.
			xdef = (new ImportUtils()).getDbDef(props, this.getName(), ptablenames, ppreparedstatements);

			if (xdef == null)
				return -88;

			xtypes = xdef.getRecordTypes();
			if (xtypes != null)
			{
				for (ii = 0; ii < xtypes.length; ii++)
				{
					// The array is fetched before each element access so the record type read from
					// it is loaded.
					ObjectStore.fetch(xtypes);
					o = xtypes[ii];
					ObjectStore.fetch(xtypes);
					// The physical name is set to the record type's imported name before it is
					// appended.
					o.setPhysicalName(xtypes[ii].getName());
					ObjectStore.fetch(xtypes);
					this.append(xtypes[ii]);
				}

				// the first record type is top level, all others are level 1
				xtypes = this.getRecordTypes();
				for (ii = 0; ii < xtypes.length; ii++)
				{
					// The first record type gets level 0 and every later one level 1; with three
					// record types the levels become 0, 1, 1.
					if (ii == 0)
						tempii = 0;
					else
						tempii = 1;
					ObjectStore.fetch(xtypes);
					xtypes[ii].setRecordLevel(tempii);
				}
			}
		}
		catch (Exception e)
		{
			// Record types appended before the exception stay in this instance; there is no
			// rollback.
			e.printStackTrace();
			return -1;
		}
		return retval;
	}

	/**
	 * Overwrites only the seven connection settings; quote values, prepared statements and
	 * autocommit keep their current values.
	 */
	public void setDefaultOdbc()
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.username = "";
		this.password = "";
		this.socket = "odbc_datasource_name";
		this.urlsuffix = "";
		this.protocol = "";
		this.drivername = "sun.jdbc.odbc.JdbcOdbcDriver";
		this.useodbc = true;
	}

	/**
	 * Sample values for an Oracle thin-driver connection; like setDefaultOdbc it leaves the quote
	 * and statement settings unchanged.
	 */
	public void setDefaultOracle()
	{
		if ((ODIObjectState & 2) != 0)
			ObjectStore.dirty(this);
		this.username = "scott";
		this.password = "tiger";
		this.socket = "@127.0.0.1:1521";
		this.urlsuffix = ":WG73";
		this.protocol = "jdbc:oracle:thin";
		this.drivername = "oracle.jdbc.driver.OracleDriver";
		this.useodbc = false;
	}

	/**
	 * Builds an ODBC definition with socket "sample" and imports with an empty table list and
	 * prepared statements on; the result code is discarded.
	 */
	public static void main(String[] argv)
	{
		DbDefDatabase xdef = new DbDefDatabase();
		xdef.setDefaultOdbc();
		if ((xdef.ODIObjectState & 2) != 0)
			ObjectStore.dirty(xdef);
		xdef.socket = "sample";
		xdef.generateTables(new Vector(), true);

		int tempii = 0;
	}

	/**
	 * Indices 1 to 11 follow the field declaration order and must match flushContents exactly, or
	 * values would load into the wrong fields.
	 */
	public void initializeContents(GenericObject p_source)
	{
		ClassInfo type = DbDefDatabase.myOdiClassInfoInstance;
		dbquotereplaceby = p_source.getStringField(1, type);
		dbquote = p_source.getStringField(2, type);
		username = p_source.getStringField(3, type);
		password = p_source.getStringField(4, type);
		socket = p_source.getStringField(5, type);
		urlsuffix = p_source.getStringField(6, type);
		protocol = p_source.getStringField(7, type);
		drivername = p_source.getStringField(8, type);
		usepreparedstatements = p_source.getBooleanField(9, type);
		autocommit = p_source.getBooleanField(10, type);
		useodbc = p_source.getBooleanField(11, type);
		// The superclass loads its own fields after this class has read its eleven.
		super.initializeContents(p_source);

	}

	/**
	 * Writes the same eleven positions that initializeContents reads, then lets the superclass
	 * store its part.
	 */
	public void flushContents(GenericObject p_source)
	{
		ClassInfo type = DbDefDatabase.myOdiClassInfoInstance;
		p_source.setStringField(1, dbquotereplaceby, type);
		p_source.setStringField(2, dbquote, type);
		p_source.setStringField(3, username, type);
		p_source.setStringField(4, password, type);
		p_source.setStringField(5, socket, type);
		p_source.setStringField(6, urlsuffix, type);
		p_source.setStringField(7, protocol, type);
		p_source.setStringField(8, drivername, type);
		p_source.setBooleanField(9, usepreparedstatements, type);
		p_source.setBooleanField(10, autocommit, type);
		p_source.setBooleanField(11, useodbc, type);
		super.flushContents(p_source);
	}

	/**
	 * Resets every field of this class to null or false before the superclass clears its own.
	 */
	public void clearContents()
	{
		dbquotereplaceby = null;
		dbquote = null;
		username = null;
		password = null;
		socket = null;
		urlsuffix = null;
		protocol = null;
		drivername = null;
		usepreparedstatements = false;
		autocommit = false;
		useodbc = false;
		super.clearContents();
	}

	/**
	 * Passes the ClassInfo to the superclass and sets none of this class's fields, so they keep
	 * Java defaults until initializeContents fills them.
	 */
	public DbDefDatabase(ClassInfo info)
	{
		super(info);

	}
}
