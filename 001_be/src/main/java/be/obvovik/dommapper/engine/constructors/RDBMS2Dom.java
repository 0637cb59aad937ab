package be.obvovik.dommapper.engine.constructors;

import be.obvovik.jc.core.DbDefDatabase;
import be.obvovik.jc.core.DbDefRecordType;
import be.obvovik.jc.core.DbDefRecordTypeDatabase;
import be.obvovik.jc.core.JField;
import be.obvovik.rdbms.ExceptionRDBMS;
import be.obvovik.rdbms.RDBMS;
import be.obvovik.rdbms.RDBMSConnection;
import be.obvovik.rdbms.RDBMSProperties;
import be.obvovik.rdbms.RDBMSResultSet;
import be.obvovik.rdbms.RDBMSStatement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RDBMS2Dom
{
	private transient RDBMSConnection rdbmsconn = null;
	private transient DbDefDatabase dbdef = null;
	private transient DbDefRecordType[] record = null;
	private transient int maxdepth = 0;
	private transient Vector v_level = null;
	private transient Vector v_alldata = null;
	private transient Vector v_currentkey = null;
	private transient Vector v_currentrecid = null;
	private transient Document doc = null;
	private transient Element xmlroot = null;
	private transient Element xmltable = null;
	private transient Element xmlfield = null;
	private transient boolean usecontainer = false;
    private transient boolean usecdata = false;
	private transient Object[] callable_params = null;
	private transient boolean callable_out_cursor = false;

	public RDBMS2Dom()
	{
	}
	public RDBMS2Dom(DbDefDatabase dbdefdb, boolean container, boolean cdata)
	{
			dbdef = dbdefdb;
			record = dbdef.getRecordTypes();
            usecontainer = container;
            usecdata = cdata;
	} 

	public void buildDom()
	{
		sop("Loading records ...");

		String recordname = "";
		int recordlevel = 0;
	
		// One bucket per record type is enough, as record levels are used as indexes and must stay
		// below record.length.
		v_level = new Vector(record.length);
		
		// Alle mogelijke levels aanmaken als vector
		for (int i=0; i < record.length; i++)
		{
			Vector v_recordslevel = new Vector(1);
			v_level.addElement(v_recordslevel);
		} 

		// Alle records voor elk level opslaan in de juiste vector voor dat level
		maxdepth = Integer.MIN_VALUE;
		for (int i=0; i < record.length; i++)
		{
			recordname = record[i].getName();
			recordlevel = record[i].getRecordLevel();
			((Vector)v_level.elementAt(recordlevel)).addElement(record[i]);
			if (recordlevel > maxdepth)
			{
				maxdepth = recordlevel;
			} 
		} 

		// Maak de array even groot als er recordlevels zijn
		v_level.setSize(maxdepth + 1);
		v_alldata = new Vector(maxdepth + 1);

		// Array die de current records bijhoudt
		v_currentkey = new Vector(maxdepth + 1);
		v_currentrecid = new Vector(maxdepth + 1);
		// Fills only levels 0 to maxdepth-1, which are the ones setElementAt writes; the deepest
		// level never has children.
		for (int i=0; i < maxdepth; i++)
		{
			v_currentkey.addElement(new String(""));
			v_currentrecid.addElement(new String(""));
		} 

		// Connecteer RDBMS
		sop("Setting RDBMS properties ...");
		RDBMSProperties rdbmsprops = new RDBMSProperties();
		rdbmsprops.setUsername(dbdef.getUserName());
		rdbmsprops.setPassword(dbdef.getPassword());
		rdbmsprops.setSocket(dbdef.getSocket());
		rdbmsprops.setURLSuffix(dbdef.getUrlSuffix());
		rdbmsprops.setProtocol(dbdef.getProtocol());
		rdbmsprops.setDriverName(dbdef.getDriverName());
		rdbmsprops.setODBCBridge(dbdef.useOdbcBridge());
		// Indien Oracle, gebruik cursor varaiabelen
		if (    (dbdef.getProtocol().indexOf("jdbc:oracle") > -1) 
			 && (dbdef.getDriverName().indexOf("oracle.jdbc") > -1))
		{
			rdbmsprops.put("use_oracletype_cursor", "true");
		} 
		sop("Connecting to RDBMS ...");
		try
		{
			rdbmsconn = RDBMS.connectToServer(rdbmsprops);
			
			// Maak het document en de root
			doc = new DocumentImpl();
			xmlroot = doc.createElement(dbdef.getName());
			doc.appendChild(xmlroot);

			// Alle datarijen ophalen (in de juiste vorm)
			sop("Getting data ...");
			// Data is fetched in full first, and the connection closed, before any DOM node is
			// built.
			processLevel(0);

			// Connectie sluiten
			sop("Disconnecting from RDBMS ...");
			rdbmsconn.closeConnection();

			// Maak het document
			sop("Constructing DOM ...");
			constructDOM();
		} 
		catch (ExceptionRDBMS e)
		{
			sop(e.getMessage());
		} 
	} 

	public Document getDocument()
	{
		return doc;
	} 

	/**
	 * Runs every query of the given level without a parent row, stores the rows in v_alldata, then
	 * walks each stored row into the next level.
	 */
	private void processLevel(int level)
	{
		Vector v_recordslevel = (Vector)v_level.elementAt(level);
		DbDefRecordTypeDatabase rectypedb = null;
		String query_select = "";
		boolean is_callable = false;

		// Maps physical table name to a table of row vectors keyed by the record-type index j at
		// this level.
		Hashtable h_tables = new Hashtable(v_recordslevel.size());

		// Voor alle recordtypes in dit niveau
		for (int j = 0; j < v_recordslevel.size(); j++)
		{
			Hashtable h_records = new Hashtable(10);
			rectypedb = (DbDefRecordTypeDatabase)v_recordslevel.elementAt(j);
			if (h_tables.containsKey(rectypedb.getPhysicalName()))
			{
				h_records = (Hashtable)h_tables.get(rectypedb.getPhysicalName());
			}

			// Haal de tabelnaam op
			String tablename = rectypedb.getRecordPrefix();
			if (tablename.length() == 0)
			{
				tablename = rectypedb.getName();
			} 

			// Haal de select query op
			query_select = rectypedb.getSelectQuery().trim();
			if (query_select.length() != 0) // dan is het niet ongedefinieerd
			{

				// Voer elke query apart uit
				StringTokenizer st = new StringTokenizer(query_select, ";");
				Vector v_resultset = null;
				while (st.hasMoreTokens())
				{
					query_select = st.nextToken();

					is_callable = rectypedb.selectIsCallable();

					RDBMSStatement rdbmsstmt = null;
					RDBMSResultSet rdbmsrs = null;
					try
					{
						if (is_callable)
						{
							// Voer %variabele% replacing uit
							query_select = substituteKeywordsCallable(query_select, "-1");

							rdbmsstmt = rdbmsconn.createCallableStatement(query_select);
							// Ken parameters toe aan query
							rdbmsstmt.setObjects(callable_params);
							rdbmsstmt.exeCallable();

							rdbmsrs = rdbmsstmt.getNextResultSet();
						}
						else
						{
							// Voer %variabele% replacing uit
							if (level > 0)
							{
								// Level 0 queries are run as written; keyword substitution only
								// takes place below the root.
								query_select = substituteKeywords(query_select, "-1");
							}

							rdbmsstmt = rdbmsconn.createQuery(query_select);
							rdbmsrs = rdbmsstmt.exeQuery();
						} 
						
						// Store het resultset van deze query
						v_resultset = storeResultSet(rdbmsrs, v_resultset);
						
						// Sluit statement
						rdbmsstmt.closeStatement();
					} 
					catch (ExceptionRDBMS e)
					{
						sop("Exception at level " + level + ".");
						e.printStackTrace();
					} 
				} 

				if (v_resultset == null)
				{
					v_resultset = new Vector(10);
				}
				// Put resultset in individual hashtable for recordtype storage
				h_records.put("" + j, v_resultset);
				
				// Put the hastable in a tables hashtable
				h_tables.put(rectypedb.getPhysicalName(), h_records);
			} 
		} 

		// Put the tables hashtable in the vector
		v_alldata.addElement(h_tables);
		
		// Bekijk de records op het volgende niveau (childs)
		if (level < maxdepth)
		{
			// Alle aangemaakte tabellen af
			Enumeration e = h_tables.keys();
			while (e.hasMoreElements())
			{
				String tablename = e.nextElement().toString();
				// haal de hashtable met de recordtypes voor die tabel
				Hashtable h_rec = (Hashtable)h_tables.get(tablename);
				// Alle recordtypes voor die tabel af
				Enumeration e2 = h_rec.keys();
				while (e2.hasMoreElements())
				{
					String recid = e2.nextElement().toString();
					Vector v = (Vector)h_rec.get(recid);
					// Alle rijen (Object[]) van dit recordtype af
					for (int rc = 0; rc < v.size(); rc++)
					{
						// The current row index at this level is what substituteKeywords reads for
						// %table.field% keys of this level.
						v_currentkey.setElementAt(new Integer(rc), level);
						v_currentrecid.setElementAt(recid, level);
						processSubLevel(level + 1, recid + "." + rc);
					} 
				} 
			} 
		} 
	} 

	/**
	 * Fetches the child rows for one parent row; recordid both keys the stored rows and is passed
	 * into substitution.
	 */
	private void processSubLevel(int level, String recordid)
	{
		Vector v_recordslevel = (Vector)v_level.elementAt(level);
		DbDefRecordTypeDatabase rectypedb = null;
		String query_select = "";
		boolean is_callable = false;

		Hashtable h_tables = null;
		// All parent rows share one hashtable per level, so rows from different parents meet only
		// through the recordid key.
		if (v_alldata.size() > level)
		{
			h_tables = (Hashtable)v_alldata.elementAt(level);
		}
		else
		{
			h_tables = new Hashtable(10);
			v_alldata.addElement(h_tables);
		} 

		// Voor alle recordtypes in dit niveau
		for (int j = 0; j < v_recordslevel.size(); j++)
		{
			rectypedb = (DbDefRecordTypeDatabase)v_recordslevel.elementAt(j);

			// Haal de tabelnaam op
			String tablename = rectypedb.getRecordPrefix();
			if (tablename.length() == 0)
			{
				tablename = rectypedb.getName();
			} 
			
			String physicaltablename = rectypedb.getPhysicalName();
		
			Hashtable h_records = null;
			if (h_tables.containsKey(physicaltablename)) 
			{
				h_records = (Hashtable)h_tables.get(physicaltablename);
			}
			else
			{
				h_records = new Hashtable(10);
				h_tables.put(physicaltablename, h_records);
			}
		
			// Haal de select query op
			query_select = rectypedb.getSelectQuery().trim();
			if (query_select.length() != 0) // dan is het niet ongedefinieerd
			{

				// Voer elke query apart uit
				StringTokenizer st = new StringTokenizer(query_select, ";");
				Vector v_resultset = null;
				while (st.hasMoreTokens())
				{
					query_select = st.nextToken();

					is_callable = rectypedb.selectIsCallable();

					RDBMSStatement rdbmsstmt = null;
					RDBMSResultSet rdbmsrs = null;
					try
					{
						if (is_callable)
						{
							// Voer %variabele% replacing uit
							query_select = substituteKeywordsCallable(query_select, recordid);

							rdbmsstmt = rdbmsconn.createCallableStatement(query_select);
							// Ken parameters toe aan query
							rdbmsstmt.setObjects(callable_params);
							rdbmsstmt.exeCallable();

							rdbmsrs = rdbmsstmt.getNextResultSet();
						}
						else
						{
							// Voer %variabele% replacing uit
							query_select = substituteKeywords(query_select, recordid);

							rdbmsstmt = rdbmsconn.createQuery(query_select);
							rdbmsrs = rdbmsstmt.exeQuery();
						} 

						// Store het resultset van deze query
						v_resultset = storeResultSet(rdbmsrs, v_resultset);

						// Sluit statement
						rdbmsstmt.closeStatement();
					} 
					catch (ExceptionRDBMS e)
					{
						sop("Exception at level " + level + ".");
						e.printStackTrace();
					} 
				} 

				if (v_resultset == null)
				{
					v_resultset = new Vector(10);
				}
				// Voeg resultset toe aan tabel
				h_records.put(recordid, v_resultset);
				
			} 
		} 
		
		// Bekijk de records op het volgende niveau (childs)
		if (level < maxdepth)
		{
			// Alle aangemaakte tabellen af
			Enumeration e = h_tables.keys();
			while (e.hasMoreElements())
			{
				String tablename = e.nextElement().toString();
				// haal de hashtable met de recordtypes voor die tabel
				Hashtable h_rec = (Hashtable)h_tables.get(tablename);
				// Alle recordtypes voor die tabel af
				Enumeration e2 = h_rec.keys();
				while (e2.hasMoreElements())
				{
					String recid = e2.nextElement().toString();
					// Only the rows fetched for this parent row; the others were handled with their own parent.
					if (!recid.equals(recordid)) continue;
					Vector v = (Vector)h_rec.get(recid);
					// Alle rijen (Object[]) van dit recordtype af
					for (int rc=0; rc < v.size(); rc++)
					{
						v_currentkey.setElementAt(new Integer(rc), level);
						v_currentrecid.setElementAt(recid, level);
						processSubLevel(level + 1, recid + "." + rc);
					} 
				} 
			} 
		} 
	} 

	/**
	 * Appends every row of rs to v_rows, creating the vector on first use, and closes rs once
	 * getData returns null.
	 */
	private Vector storeResultSet(RDBMSResultSet rs, Vector v_rows) throws ExceptionRDBMS
	{
		if (v_rows == null)
		{
			v_rows = new Vector(10);
		} 
		
		Object[] field = rs.getData();
	
		while (field != null)
		{
			v_rows.addElement(field);
			field = rs.getData();
		} 

		rs.closeResultSet();

		return v_rows;
	} 

	public static String getXMLFieldName(DbDefRecordTypeDatabase rectype, int fieldid)
	{
		String returnvalue = "";
		boolean found = false;
		// Field ids are 0-based column indexes while get() is 1-based, hence the +1.
		JField field = rectype.get(fieldid+1);
		if (field.getFieldPrefix().length() > 0)
		{
			returnvalue = field.getFieldPrefix();
		}
		else
		{
			returnvalue = field.getName();
		} 

		return returnvalue;
	} 

	public static String getXMLTableName(DbDefRecordTypeDatabase rectype)
	{
		String rv = rectype.getRecordPrefix();
		if (rv.trim().length() == 0)
		{
			rv = rectype.getName();
		}
		return rv;
	} 
	
	private String substituteKeywords(String s, String recid)
	{
		String returnvalue = "";
		StringBuffer sb = new StringBuffer();
		int p = s.indexOf("%");
		int q = p+1;
		String key = "";
		String value = "";
		String physical_tablename = "";
		String physical_fieldname = "";
		// A query without any '%' is returned as written.
		if (p < 0)
		{
			return s;
		}
		sb.append(s.substring(0,p));

		while (p > -1)
		{
			q = s.indexOf("%", p+1);
			// Keys come in %...% pairs; an unpaired '%' leaves q at -1 and substring throws.
			key = s.substring(p+1, q);

			// Haal de waarde voor de key (%tablename.fieldname%) op
			int t = key.indexOf(".");
			// Tabelname is altijd voor de .
			physical_tablename = key.substring(0,t);
			// Fieldname altijd na de .
			physical_fieldname = key.substring(t+1);

			// Zoek de juiste tabelnaam bij de aanwezige records
			boolean found_table = false;
			for (int i=0; i < record.length && !found_table; i++)
			{					
				if (record[i].getPhysicalName().equals(physical_tablename))
				{
					// Bepaal het level van de gevraagde tabel
					int reclevel = record[i].getRecordLevel();

					// Zoek de juiste fieldnaam bij de record fields
					boolean found_field = false;
					JField field = null;
					for (int j=0; j < record[i].getFieldCount() && !found_field; j++)
					{
						field = record[i].get(j+1);
						if (field.getPhysicalName().equals(physical_fieldname))
						{						
							Hashtable h = (Hashtable)v_alldata.elementAt(reclevel);
							Hashtable h_rec = (Hashtable)h.get(physical_tablename);
							// Row vectors at this level are keyed by their parent's key, as
							// recorded for this level before descending.
							Vector v = (Vector)h_rec.get(v_currentrecid.elementAt(reclevel));
							// Picks the row of the referenced table that is current at its level,
							// as set by processLevel or processSubLevel before descending.
							Object[] obj = (Object[])v.elementAt( ((Integer)v_currentkey.elementAt(reclevel)).intValue());				
							// Stringwaarden tussen quotes
							if (field.getRoughDataType() == 1)
							{ 
								// Field j of the record type maps to column j of the row, because
								// get() is 1-based and the row array is 0-based.
								value = quoteLiteral(obj[j].toString());
							}
							else
							{
								value = obj[j].toString();
							} 
							found_field = true;
						} 
					} 
					found_table = true;
				} 
			} 

			// Store value in query
			sb.append(value);
			
			// Zoek de volgende %tablename.fieldname%
			p = s.indexOf("%", q+1);
			if (p > -1)
			{
				sb.append(s.substring(q+1, p));
			} 
		} 

		// Zet rest van de query erbij
		sb.append(s.substring(q+1));
		returnvalue = sb.toString();
		return returnvalue;
	} 

	private static String quoteLiteral(String s)
	{
		// Wraps the text in single quotes and doubles each embedded quote, e.g. O'Neil becomes
		// 'O''Neil'.
		StringBuffer sb = new StringBuffer(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\'')
			{
				sb.append('\'');
			}
			sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Like substituteKeywords, but each %key% becomes a '?' and its value is collected in
	 * callable_params, in placeholder order, for setObjects.
	 */
	private String substituteKeywordsCallable(String s, String recid)
	{
		String returnvalue = "";
		Vector v_params = new Vector(5);
		StringBuffer sb = new StringBuffer();
		callable_out_cursor = false;
		int p = s.indexOf("%");
		int q = p;
		String key = "";
		String value = "";
		String physical_tablename = "";
		String physical_fieldname = "";
		sb.append(s.substring(0, Math.max(p, 0)));

		while (p > -1)
		{
			q = s.indexOf("%", p+1);
			key = s.substring(p+1, q);

			// The out.cursor key marks where the cursor comes back; its placeholder is passed as
			// the literal key text.
			if (key.equals("out.cursor"))
			{
				// Place holder voor cursor voorzien
				callable_out_cursor = true;
				v_params.addElement(key);
			}
			else
			{
				// Haal de waarde voor de key (%tablename.fieldname%) op
				int t = key.indexOf(".");
				// Tabelname is altijd voor de .
				physical_tablename = key.substring(0,t);
				// Fieldname altijd na de .
				physical_fieldname = key.substring(t+1);

				// Zoek de juiste tabelnaam bij de aanwezige records
				boolean found_table = false;
				for (int i=0; i < record.length && !found_table; i++)
				{					
					if (record[i].getPhysicalName().equals(physical_tablename))
					{
						// Bepaal het level van de gevraagde tabel
						int reclevel = record[i].getRecordLevel();

						// Zoek de juiste fieldnaam bij de record fields
						boolean found_field = false;
						JField field = null;
						for (int j=0; j < record[i].getFieldCount() && !found_field; j++)
						{
							field = record[i].get(j+1);
							if (field.getPhysicalName().equals(physical_fieldname))
							{
								Hashtable h = (Hashtable)v_alldata.elementAt(reclevel);
								Hashtable h_rec = (Hashtable)h.get(physical_tablename);
								Vector v = (Vector)h_rec.get(v_currentrecid.elementAt(reclevel));
								Object[] obj = (Object[])v.elementAt( ((Integer)v_currentkey.elementAt(reclevel)).intValue());
								value = obj[j].toString();
								v_params.addElement(value);							
								found_field = true;
							} 
						} 
						found_table = true;
					} 
				} 
			} 

			// Store place holder in query
			sb.append("?");
			
			// Zoek de volgende %tablename.fieldname%
			p = s.indexOf("%", q+1);
			if (p > -1)
			{
				sb.append(s.substring(q+1, p));
			} 
		} 
		  
		if (!callable_out_cursor)
		{
			// Indien geen output cursor (voor oracle), dan moet er een ; NULL ; bijkomen)
			v_params.insertElementAt(null, 0);
		} 
	  
		// Zet params over in Object array voor opvragen resultaten
		callable_params = new Object[v_params.size()];
		v_params.copyInto(callable_params);

		// Zet rest van de query erbij
		sb.append(s.substring(q+1));
		returnvalue = sb.toString();
		return returnvalue;
	} 

	/**
	 * Builds one element per root row and nests the rows of every deeper level under it, using the
	 * parent's key and row index as key.
	 */
	private void constructDOM()
	{
		Hashtable h_rootlevel = (Hashtable)v_alldata.elementAt(0);
		Enumeration enum_tables = h_rootlevel.keys();

		// Alle tabellen in het root level
		while (enum_tables.hasMoreElements())
		{
			String tablename = enum_tables.nextElement().toString();
			DbDefRecordTypeDatabase rectype = getRecordTypeForTable(tablename, (Vector)v_level.elementAt(0));
			Hashtable h_table = (Hashtable)h_rootlevel.get(tablename);
			Enumeration enum_records = h_table.keys();
			// Alle recordtypes in een tabel
			while (enum_records.hasMoreElements())
			{
				String id = enum_records.nextElement().toString();
				Vector v_record = (Vector)h_table.get(id);
				rectype = (DbDefRecordTypeDatabase)((Vector)v_level.elementAt(0)).elementAt(Integer.parseInt(id));
				
				// Alle rijen in een recordtype
				for (int i=0; i < v_record.size(); i++)
				{
					// Maak de xmlnode voor de tabel
					xmltable = doc.createElement(getXMLTableName(rectype));
					// Hang de node aan de root
					xmlroot.appendChild(xmltable);
					// Voeg alle velden uit deze row toe
					Object[] data = (Object[])v_record.elementAt(i);
					addRecordToDOM(usecontainer, usecdata, rectype, data, xmltable);
					
					// Zoek alle velden in alle subtables voor deze row
					if (v_alldata.size() > 1)
					{
						// The record id and root row index i are used as the key to look up child rows.
						constructSubDOM(1, id + "." + i, xmltable);
					} 
				} 
			} 
		} 
	} 

	private void constructSubDOM(int level, String recordid, Element xmlparent)
	{
		Hashtable h_sublevel = (Hashtable)v_alldata.elementAt(level);
		Enumeration enum_tables = h_sublevel.keys();

		// Alle tabellen in het level
		while (enum_tables.hasMoreElements())
		{
			String tablename = enum_tables.nextElement().toString();
			DbDefRecordTypeDatabase rectype = getRecordTypeForTable(tablename, (Vector)v_level.elementAt(level));
			Hashtable h_table = (Hashtable)h_sublevel.get(tablename);
			// Zoek het recordtype gekoppeld aan deze parenttabel en documentID
			String id = "" + recordid;
			// A table with no rows under this id gives null and is skipped.
			Vector v_record = (Vector)h_table.get(id);
			if (v_record == null)
			{
				continue;
			}
			// Alle rijen in het subrecordtype
			for (int i=0; i < v_record.size(); i++)
			{
				// Maak de xmlnode voor de tabel
				xmltable = doc.createElement(getXMLTableName(rectype));
				// Hang de node aan de parent
				xmlparent.appendChild(xmltable);
				// Voeg alle velden uit deze row toe
				Object[] data = (Object[])v_record.elementAt(i);
				addRecordToDOM(usecontainer, usecdata, rectype, data, xmltable);
				// Zoek alle velden in alle subtables voor deze row
				if (level + 1 < v_alldata.size())
				{
					constructSubDOM(level + 1, id + "." + i, xmltable);
				} 
			} 
		} 
	} 

	/**
	 * The usecontainer and usecdata parameters hide the fields of the same name; fields go under
	 * xmltable, not xmlparent.
	 */
	private void addRecordToDOM(    boolean usecontainer, 
	                                boolean usecdata, 
                                    DbDefRecordTypeDatabase rectype, 
							        Object[] field, 
							        Element xmlparent)
	{
		Element xmlfield = null;
		Element xmlcontainer = null;
		if (usecontainer)
		{
			xmlcontainer = doc.createElement(getXMLTableName(rectype) + "_FIELDS");
			xmltable.appendChild(xmlcontainer);
		}
		else
		{
			xmlcontainer = xmltable;
		}
		
		for (int fieldcount = 0; fieldcount < field.length; fieldcount++)
		{
			// Null column values are stored back into the row as empty strings, so the cached row
			// is changed.
			if (field[fieldcount] == null)
				field[fieldcount] = new String("");

			xmlfield = doc.createElement(getXMLFieldName(rectype, fieldcount));
			if (usecdata)
            {
    			xmlfield.appendChild(doc.createCDATASection(MRT2Dom.wrapperToString(field[fieldcount])));
            }
            else
            {
    			xmlfield.appendChild(doc.createTextNode(MRT2Dom.wrapperToString(field[fieldcount])));
            }

			xmlcontainer.appendChild(xmlfield);
		} 
	} 

	/**
	 * Returns the first record type with this physical name, or null when none matches.
	 */
	private static DbDefRecordTypeDatabase getRecordTypeForTable(String tablename, Vector v_records)
	{
		DbDefRecordTypeDatabase rectype = null;
		DbDefRecordTypeDatabase dummy = null;
		boolean found = false;

		for (int i=0; i < v_records.size() && !found; i++)
		{
			dummy = (DbDefRecordTypeDatabase)v_records.elementAt(i);
			if (dummy.getPhysicalName().equals(tablename))
			{
				rectype = dummy;
				found = true;
			} 
		} 

		return rectype;
	} 

	/**
	 * Progress messages are dropped, since the body is empty.
	 */
	public static void sop(String s)
	{
	} 
}
