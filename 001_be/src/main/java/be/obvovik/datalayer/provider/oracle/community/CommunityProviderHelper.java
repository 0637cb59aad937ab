/*
 * Builds Oracle SQL text and JDBC insert statements for the community objects (senders, receivers,
 * interchange groups, types, individuals, networks, interchange counters and JProperty rows), and
 * turns result rows back into those objects. Query builders take either a list of Field objects or
 * one ObjectInfo plus a Query, and produce a select with an optimizer hint, WHERE text from
 * OracleProviderTools, ORDER BY, ROWNUM limiting and row locking. Row readers read columns by
 * position, so their indexes must match the column arrays and insert statements here. Class
 * objects for type checks are loaded lazily into static fields shared by all methods.
 */
package be.obvovik.datalayer.provider.oracle.community;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.datalayer.provider.oracle.OracleProviderTools;
import be.obvovik.jc.core.InterchangeCounter;
import be.obvovik.jc.core.InterchangeGroup;
import be.obvovik.jc.core.InterchangeIndividual;
import be.obvovik.jc.core.InterchangeType;
import be.obvovik.jc.core.JProperty;
import be.obvovik.jc.core.Network;
import be.obvovik.jc.core.Receiver;
import be.obvovik.jc.core.Sender;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CommunityProviderHelper {

	public static String FIRST_ROWS_HINT="FIRST_ROWS";
	public static String ALL_ROWS_HINT="ALL_ROWS";
	public static String INDEX_HINT="INDEX";
	public static String INDEX_DESC_HINT="INDEX_DESC";
	public static String INDEX_ASC_HINT="INDEX_ASC";

	/**
	 * Codes written to and matched against the OBJECTTYPE column of the JProperty relation table;
	 * getObjectType returns them, and a network has two codes so its inbound and outbound
	 * properties are kept apart.
	 */
	public static int INTERCHANGETYPE_OBJECTTYPE=1;
	public static int INTERCHANGEINDIVIDUAL_OBJECTTYPE=2;
	public static int NETWORK_OBJECTTYPE_IN=3;
	public static int NETWORK_OBJECTTYPE_OUT=4;

	/**
	 * Column lists for whole-object selects, read back by position: INTERCHANGENAME is column 1
	 * for getInterchangeCounter, COUNTER column 2, and so on up to TIMESTAMP at 5.
	 */
	private static final String COLUMNSINTCHCOUNTER[]=new String[]{"INTERCHANGENAME","COUNTER","LASTAUDITNUMBER","LASTRECEIVEDATE","TIMESTAMP"};	
	private static final String COLUMNSINTERCHANGEGROUP[]=new String[]{"NAME","DESCRIPTION","REF1","REF2","REF3","REF4","EMAIL1","EMAIL2","EMAIL3","EMAIL4"
					,"ADDRESS1","ADDRESS2","ENABLED","TIMESTAMP"};	
	/**
	 * Senders and receivers share this 18-column layout; getSender, getReceiver and the
	 * sender/receiver insert statement all use positions 1 to 18 in this same order.
	 */
	private static final String COLUMNSSENDER_RECEIVER[]=new String[]{"NAME","DESCRIPTION","REF1","REF2","REF3","REF4","EMAIL1","EMAIL2","EMAIL3","EMAIL4"
					,"ADDRESS1","ADDRESS2","PUBKEY1","PUBKEY2","PRIVKEY1","PRIVKEY2","ENABLED","TIMESTAMP"};	
	/**
	 * Interchange types are read by getInterchangeType with TIMESTAMP at position 10, matching the
	 * insert binding order in setValuesForInsert.
	 */
	private static final String COLUMNSINTERCHANGETYPE[]=new String[]{"NAME","DESCRIPTION","REF1","REF2","REF3","REF4","INTCHGGROUPS","CONTENTTYPE",
					"ENABLED","TIMESTAMP"};	
	/**
	 * Interchange individuals are read by getInterchangeIndividual with TIMESTAMP at position 11.
	 */
	private static final String COLUMNSINTERCHANGEINDIVIDUAL[]=new String[]{"NAME","DESCRIPTION","REF1","REF2","REF3","REF4","INTCHGTYPENAME","SENDER",
					"RECEIVER","ENABLED","TIMESTAMP"};	
	/**
	 * Networks are read by getNetwork with NETWORKTYPE at position 7 and TIMESTAMP at position 9.
	 */
	private static final String COLUMNSNETWORK[]=new String[]{"NAME","DESCRIPTION","REF1","REF2","REF3","REF4","NETWORKTYPE","ENABLED","TIMESTAMP"};	
	/**
	 * JProperty rows have no TIMESTAMP column, which is why getSetStatement skips the timestamp
	 * update for them.
	 */
	private static final String COLUMNSJPROPERTY[]=new String[]{"JPROPERTYID","ID","STRING1","STRING2","STRING3","STRING4"};


	/**
	 * Lazily filled caches for the Class objects used in isAssignableFrom checks; each is loaded
	 * through classForName on first use by whichever method reaches it first and reused
	 * afterwards.
	 */
	static Class senderClass;
	static Class receiverClass;
	static Class interchangeTypeClass;
	static Class interchangeIndividualClass;
	static Class networkClass;
	static Class interchangeGroupClass;
	static Class interchangeCounterClass;
	static Class jpropertyClass;
	static Class jpropertyRelationClass;
	static Class auditRecordClass;

	/**
	 * Builds a select for chosen sender or receiver fields, possibly spread over several tables.
	 * Every field must belong to a Sender or Receiver class; order fields must also be among the
	 * selected fields. The index hint is taken from the first field's object alone.
	 */
	public static String getSenderReceiverQuery(Field[] fields,Query query,int locktype)
	throws DataProviderException
	{
		String qwr="";
		String orderstring="";
		String columns="";
		String index="";
		String hint_index="";
		String hint_data="";

		boolean orderascending=true;
		boolean order=false;

		String lock="";
		String otype="";
		String selectstatment="";
		String columns_notable="";

		String tablenames="";
		Hashtable tnames=new Hashtable();

		String dataset=null;

		// READONLYLOCK makes the select end with FOR UPDATE NOWAIT, so Oracle locks the returned
		// rows and fails at once instead of waiting when another transaction holds them.
		if(locktype==DataProviderSessionInterface.READONLYLOCK)
			lock=" for update NOWAIT ";
		// Each field contributes one qualified column to the main select and one bare column to
		// the outer select used when a block size is set, so both lists stay in the same order.
		for(int i=0;i<fields.length;i++)
		{
			ObjectInfo oi=fields[i].getObjectInfo();
			dataset=oi.getDatasetName();
			String tablename=ProviderTools.getTableName(oi);

			// Fields of any class that is neither a Sender nor a Receiver (or subclass) stop the
			// whole build with an exception.
			if(!(senderClass==null?senderClass=classForName("be.obvovik.jc.core.Sender"):senderClass).isAssignableFrom(oi.getObjectClass())
					&&
					!(receiverClass==null?receiverClass=classForName("be.obvovik.jc.core.Receiver"):receiverClass).isAssignableFrom(oi.getObjectClass()))	
				throw  new DataProviderException("Object not supported: "+oi);

			// Only the first field reaches the else branch, so the index name comes from the first
			// field's table and dataset; later fields only add a comma separator.
			if(!columns.equals(""))
			{
				columns+=",";
				columns_notable+=",";
			}
			else
			{
				// The index string has the form "table dataset_INDEXNAME", matching the Oracle
				// hint syntax INDEX_ASC(table index); with table T and dataset ds1 it reads "T
				// ds1_" followed by the sender or receiver index name.
				index=tablename+" "+dataset+"_";
				if((senderClass==null?senderClass=classForName("be.obvovik.jc.core.Sender"):senderClass).isAssignableFrom(oi.getObjectClass()))
				{
					index+=SenderReceiverProvider.SENDER_INDEXNAME;
				}
				else
				{
					index+=SenderReceiverProvider.RECEIVER_INDEXNAME;
				}
			
			}
			// The bare column form is needed for the outer select, where the inner table name is
			// no longer in scope.
			columns_notable+=OracleProviderTools.getColumn(fields[i]);
			columns+=OracleProviderTools.getColumn(tablename,fields[i]);
			// The Hashtable only de-duplicates table names; its values are never read.
			tnames.put(tablename,"");
		}
		// Hashtable key order is unspecified, so with several tables the FROM list order can vary
		// between runs.
		Enumeration e=tnames.keys();
		while(e.hasMoreElements())
		{
			if(!tablenames.equals(""))
				tablenames+=",";
			tablenames+=(String)e.nextElement();
		}
		// A missing query is replaced by an empty Query, so the WHERE, ORDER and block-size steps
		// below run in every call.
		if(query==null)
			query=new Query();
		if(query!=null)
		{
			qwr=OracleProviderTools.queryToString(query);

			// Order type 0 means unordered, 1 ascending, and any other value descending.
			int ordertype=query.getOrderType();
			if(ordertype!=0)
			{
				order=true;
				if(ordertype==1)
					orderascending=true;
				else
					orderascending=false;
			}
			// getGetLast flips the direction: ascending with getLast gives DESC, descending with
			// getLast gives ASC, so the last rows of the requested order come first and a block
			// size then keeps those.
			if(order)
			{
				if(orderascending)
				{
					if(!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				}
				else
				{
					if(!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				}

				// An order field that is not among the selected fields is rejected, since the
				// ORDER BY may only use columns of tables in the FROM list.
				Field[] ofields=query.getOrderFields();
				if(ofields!=null)
				{
					for(int i=0;i<ofields.length;i++)
					{
						Field f=ofields[i];
						if(!OracleProviderTools.inFields(f,fields))	
							throw  new DataProviderException("Unsupported class type for order field, the field in order statement should be selected");
						if(!orderstring.equals(""))
							orderstring+=",";
						String tablename=ProviderTools.getTableName(f.getObjectInfo());
						orderstring+=tablename+"."+getFieldName(f)+otype;
					}
				}
			}
			// The index hint follows the same direction as otype, so an ascending ORDER BY gets
			// INDEX_ASC and a flipped or descending one gets INDEX_DESC; without an ORDER BY
			// hint_index stays empty and only ALL_ROWS is emitted.
			if(!orderstring.equals(""))
			{
				orderstring=" ORDER BY "+orderstring;

				if(orderascending)
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
				}
				else
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}

				}
			}
			String hint=" /*+ "+ALL_ROWS_HINT+"  "+hint_index+" */ ";
			selectstatment="select "+hint+columns+" from "+tablenames+" ";
			// queryToString supplies the condition text; an empty or blank result leaves the
			// select without a WHERE clause.
			if(qwr!=null&&qwr.trim().length()>0)
				selectstatment+=" where "+qwr;
			if(query.getBlockSize()>0)
			{//blocksize can't be combined with both locking and ordering
				if(lock!=null&&lock.trim().length()>0&&orderstring!=null&&orderstring.trim().length()>0)
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				// Oracle assigns ROWNUM before ORDER BY within one query block, so the ordered
				// select is nested and the limit applied outside. Block size 10 gives "select A,B
				// from (select ... ORDER BY ...) where ROWNUM<=10" with any lock clause on the
				// outer select.
				selectstatment="select "+columns_notable+" from ("+selectstatment+" "
				+orderstring+" "+") where ROWNUM<="+query.getBlockSize()+" "+lock;
			}
			else	
				selectstatment+=orderstring+" "+lock;
		}
		return selectstatment;


	}

	/**
	 * Builds a select for chosen fields of interchange types, interchange individuals and
	 * networks. Property fields (props, inboundprops, outboundprops) are refused both in the
	 * condition and in the selected list, because those values live in separate JProperty rows and
	 * are only filled when whole objects are read.
	 */
	public static String getCommunityQuery(Field[] fields,Query query,int locktype)
	throws DataProviderException
	{
		String qwr="";
		String orderstring="";
		String columns="";
		String index="";
		String hint_index="";
		String hint_data="";

		boolean orderascending=true;
		boolean order=false;

		String lock="";
		String otype="";
		String selectstatment="";
		String columns_notable="";

		String tablenames="";
		Hashtable tnames=new Hashtable();

		String dataset=null;

		if(locktype==DataProviderSessionInterface.READONLYLOCK)
			lock=" for update NOWAIT ";
		// A condition that references props, inboundprops or outboundprops anywhere in its tree is
		// refused before any SQL is built.
		if(checkJProperty(query))
			throw  new DataProviderException("Query by jproperty is not supported");
		// Selecting a property field directly is refused; properties are attached only by the
		// whole-object readers.
		if(checkJProperty(fields))
			throw  new DataProviderException("JProperty can be queried only with a hole object, field can't be returned separately");
		for(int i=0;i<fields.length;i++)
		{
			ObjectInfo oi=fields[i].getObjectInfo();
			dataset=oi.getDatasetName();
			String tablename=ProviderTools.getTableName(oi);

			// Each field must belong to an InterchangeType, InterchangeIndividual or Network class
			// (or subclass); anything else throws.
			if(!(interchangeTypeClass==null?interchangeTypeClass=classForName("be.obvovik.jc.core.InterchangeType"):interchangeTypeClass).isAssignableFrom(oi.getObjectClass())
					&&
					!(interchangeIndividualClass==null?interchangeIndividualClass=classForName("be.obvovik.jc.core.InterchangeIndividual"):interchangeIndividualClass).isAssignableFrom(oi.getObjectClass())
					&&
					!(networkClass==null?networkClass=classForName("be.obvovik.jc.core.Network"):networkClass).isAssignableFrom(oi.getObjectClass()))	
				throw  new DataProviderException("Object not supported: "+oi);

			if(!columns.equals(""))
			{
				columns+=",";
				columns_notable+=",";
			}
			else
			{
				// The index name is picked by checking the first field's class against type, then
				// individual, then network, using the first match.
				index=tablename+" "+dataset+"_";
				if((interchangeTypeClass==null?interchangeTypeClass=classForName("be.obvovik.jc.core.InterchangeType"):interchangeTypeClass).isAssignableFrom(oi.getObjectClass()))
					index+=CommunityProvider.INTERCHANGETYPE_INDEXNAME;
				else if((interchangeIndividualClass==null?interchangeIndividualClass=classForName("be.obvovik.jc.core.InterchangeIndividual"):interchangeIndividualClass).isAssignableFrom(oi.getObjectClass()))
					index+=CommunityProvider.INTERCHANGEINDIVIDUAL_INDEXNAME;
				else if((networkClass==null?networkClass=classForName("be.obvovik.jc.core.Network"):networkClass).isAssignableFrom(oi.getObjectClass()))
					index+=CommunityProvider.NETWORK_INDEXNAME;
			
			}
			columns_notable+=OracleProviderTools.getColumn(fields[i]);
			columns+=OracleProviderTools.getColumn(tablename,fields[i]);
			tnames.put(tablename,"");
		}
		Enumeration e=tnames.keys();
		while(e.hasMoreElements())
		{
			if(!tablenames.equals(""))
				tablenames+=",";
			tablenames+=(String)e.nextElement();
		}
		if(query==null)
			query=new Query();
		if(query!=null)
		{
			qwr=OracleProviderTools.queryToString(query);

			int ordertype=query.getOrderType();
			if(ordertype!=0)
			{
				order=true;
				if(ordertype==1)
					orderascending=true;
				else
					orderascending=false;
			}
			if(order)
			{
				if(orderascending)
				{
					if(!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				}
				else
				{
					if(!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				}

				Field[] ofields=query.getOrderFields();
				if(ofields!=null)
				{
					for(int i=0;i<ofields.length;i++)
					{
						Field f=ofields[i];
						if(!OracleProviderTools.inFields(f,fields))	
							throw  new DataProviderException("Unsupported class type for order field, the field in order statement should be selected");
						if(!orderstring.equals(""))
							orderstring+=",";
						String tablename=ProviderTools.getTableName(f.getObjectInfo());
						orderstring+=tablename+"."+getFieldName(f)+otype;
					}
				}
			}
			if(!orderstring.equals(""))
			{
				orderstring=" ORDER BY "+orderstring;

				if(orderascending)
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
				}
				else
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}

				}
			}
			String hint=" /*+ "+ALL_ROWS_HINT+"  "+hint_index+" */ ";
			selectstatment="select "+hint+columns+" from "+tablenames+" ";
			if(qwr!=null&&qwr.trim().length()>0)
				selectstatment+=" where "+qwr;
			if(query.getBlockSize()>0)
			{//blocksize can't be combined with both locking and ordering
				if(lock!=null&&lock.trim().length()>0&&orderstring!=null&&orderstring.trim().length()>0)
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				selectstatment="select "+columns_notable+" from ("+selectstatment+" "
				+orderstring+" "+") where ROWNUM<="+query.getBlockSize()+" "+lock;
			}
			else	
				selectstatment+=orderstring+" "+lock;
		}
		return selectstatment;


	}

	/**
	 * Builds a select for chosen interchange group fields. Every field must belong to an
	 * InterchangeGroup class, and the index hint uses the group index name on the first field's
	 * table.
	 */
	public static String getInterchangeGroupQuery(Field[] fields,Query query,int locktype)
	throws DataProviderException
	{
		String qwr="";
		String orderstring="";
		String columns="";
		String index="";
		String hint_index="";
		String hint_data="";

		boolean orderascending=true;
		boolean order=false;

		String lock="";
		String otype="";
		String selectstatment="";
		String columns_notable="";

		String tablenames="";
		Hashtable tnames=new Hashtable();

		String dataset=null;

		if(locktype==DataProviderSessionInterface.READONLYLOCK)
			lock=" for update NOWAIT ";
		for(int i=0;i<fields.length;i++)
		{
			ObjectInfo oi=fields[i].getObjectInfo();
			dataset=oi.getDatasetName();
			String tablename=ProviderTools.getTableName(oi);

			if(!(interchangeGroupClass==null?interchangeGroupClass=classForName("be.obvovik.jc.core.InterchangeGroup"):interchangeGroupClass).isAssignableFrom(oi.getObjectClass()))
					throw  new DataProviderException("Object not supported: "+oi);

			if(!columns.equals(""))
			{
				columns+=",";
				columns_notable+=",";
			}
			else
			{
				index=tablename+" "+dataset+"_";
				index+=InterchangeGroupProvider.INTERCHANGEGROUP_INDEXNAME;
			}
			columns_notable+=OracleProviderTools.getColumn(fields[i]);
			columns+=OracleProviderTools.getColumn(tablename,fields[i]);
			tnames.put(tablename,"");
		}
		Enumeration e=tnames.keys();
		while(e.hasMoreElements())
		{
			if(!tablenames.equals(""))
				tablenames+=",";
			tablenames+=(String)e.nextElement();
		}
		if(query==null)
			query=new Query();
		if(query!=null)
		{
			qwr=OracleProviderTools.queryToString(query);

			int ordertype=query.getOrderType();
			if(ordertype!=0)
			{
				order=true;
				if(ordertype==1)
					orderascending=true;
				else
					orderascending=false;
			}
			if(order)
			{
				if(orderascending)
				{
					if(!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				}
				else
				{
					if(!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				}

				Field[] ofields=query.getOrderFields();
				if(ofields!=null)
				{
					for(int i=0;i<ofields.length;i++)
					{
						Field f=ofields[i];
						if(!OracleProviderTools.inFields(f,fields))	
							throw  new DataProviderException("Unsupported class type for order field, the field in order statement should be selected");
						if(!orderstring.equals(""))
							orderstring+=",";
						String tablename=ProviderTools.getTableName(f.getObjectInfo());
						orderstring+=tablename+"."+getFieldName(f)+otype;
					}
				}
			}
			if(!orderstring.equals(""))
			{
				orderstring=" ORDER BY "+orderstring;

				if(orderascending)
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
				}
				else
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}

				}
			}
			String hint=" /*+ "+ALL_ROWS_HINT+"  "+hint_index+" */ ";
			selectstatment="select "+hint+columns+" from "+tablenames+" ";
			if(qwr!=null&&qwr.trim().length()>0)
				selectstatment+=" where "+qwr;

			// Block-size handling matches the other builders: the ordered select is nested and
			// ROWNUM limits the outer result.
			if(query.getBlockSize()>0)
			{//blocksize can't be combined with both locking and ordering
				if(lock!=null&&lock.trim().length()>0&&orderstring!=null&&orderstring.trim().length()>0)
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				selectstatment="select "+columns_notable+" from ("+selectstatment+" "
				+orderstring+" "+") where ROWNUM<="+query.getBlockSize()+" "+lock;
			}
			else	
				selectstatment+=orderstring+" "+lock;
		}

		return selectstatment;


	}

	/**
	 * Builds a select for chosen interchange counter fields. The logical field "name" is stored in
	 * the INTERCHANGENAME column, so columns go through getInterchangeCounterColumn and
	 * getFieldName instead of the generic OracleProviderTools mapping.
	 */
	public static String getQueryForInterchangeCounter(Field[] fields,Query query,int locktype)
	throws DataProviderException
	{
		String qwr="";
		String orderstring="";
		String columns="";
		String index="";
		String hint_index="";
		String hint_data="";

		boolean orderascending=true;
		boolean order=false;

		String lock="";
		String otype="";
		String selectstatment="";
		String columns_notable="";

		String tablenames="";
		Hashtable tnames=new Hashtable();

		String dataset=null;

		if(locktype==DataProviderSessionInterface.READONLYLOCK)
			lock=" for update NOWAIT ";
		for(int i=0;i<fields.length;i++)
		{
			ObjectInfo oi=fields[i].getObjectInfo();
			dataset=oi.getDatasetName();
			String tablename=ProviderTools.getTableName(oi);

			if(!(interchangeCounterClass==null?interchangeCounterClass=classForName("be.obvovik.jc.core.InterchangeCounter"):interchangeCounterClass).isAssignableFrom(oi.getObjectClass()))
				throw  new DataProviderException("Object not supported: "+oi);

			if(!columns.equals(""))
			{
				columns+=",";
				columns_notable+=",";
			}
			else
			{
				index=tablename+" "+dataset+"_";
				index+=InterchangeCounterProvider.INTCHNGCOUNTER_INDEXNAME;
			}
			// For the outer select, "name" becomes the bare INTERCHANGENAME column; any other
			// field uses the generic bare column.
			columns_notable+=fields[i].getField().equals("name")?getFieldName(fields[i]):OracleProviderTools.getColumn(fields[i]);
			// The qualified column for "name" is table.interchangename; other fields use
			// table.fieldname.
			columns+=getInterchangeCounterColumn(tablename,fields[i]);
			tnames.put(tablename,"");
		}
		Enumeration e=tnames.keys();
		while(e.hasMoreElements())
		{
			if(!tablenames.equals(""))
				tablenames+=",";
			tablenames+=(String)e.nextElement();
		}
		if(query==null)
			query=new Query();
		if(query!=null)
		{
			qwr=OracleProviderTools.queryToString(query);

			int ordertype=query.getOrderType();
			if(ordertype!=0)
			{
				order=true;
				if(ordertype==1)
					orderascending=true;
				else
					orderascending=false;
			}
			if(order)
			{
				if(orderascending)
				{
					if(!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				}
				else
				{
					if(!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				}

				Field[] ofields=query.getOrderFields();
				if(ofields!=null)
				{
					for(int i=0;i<ofields.length;i++)
					{
						Field f=ofields[i];
						if(!OracleProviderTools.inFields(f,fields))	
							throw  new DataProviderException("Unsupported class type for order field, the field in order statement should be selected");
						if(!orderstring.equals(""))
							orderstring+=",";
						String tablename=ProviderTools.getTableName(f.getObjectInfo());
						orderstring+=tablename+"."+getFieldName(f)+otype;
					}
				}
			}
			if(!orderstring.equals(""))
			{
				orderstring=" ORDER BY "+orderstring;

				if(orderascending)
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
				}
				else
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}

				}
			}
			selectstatment="select "+"/*+ "+ALL_ROWS_HINT+"  "+hint_index+" */"+columns+" from "+tablenames+" " ;
			if(qwr!=null&&qwr.trim().length()>0)
				selectstatment+=" where "+qwr;
			if(query.getBlockSize()>0)
			{//blocksize can't be combined with both locking and ordering
				if(lock!=null&&lock.trim().length()>0&&orderstring!=null&&orderstring.trim().length()>0)
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				selectstatment="select "+columns_notable+" from ("+selectstatment+" "
				+orderstring+" "+") where ROWNUM<="+query.getBlockSize()+" "+lock;
			}
			else	
				selectstatment+=orderstring+" "+lock;
		}

		return selectstatment;


	}

	
	/**
	 * Maps a counter field to its qualified column: "name" on table T gives "T.interchangename"
	 * and, for example, "counter" gives "T.counter". A "name" field whose object is not an
	 * InterchangeCounter class throws.
	 */
	public static String getInterchangeCounterColumn(String tablename,Field f)
	throws DataProviderException
	{
		ObjectInfo oi=f.getObjectInfo();
		String fname=f.getField();
		if(fname.equals("name"))
		{
			if(!(interchangeCounterClass==null?interchangeCounterClass=classForName("be.obvovik.jc.core.InterchangeCounter"):interchangeCounterClass).isAssignableFrom(oi.getObjectClass()))
				throw  new DataProviderException("ObjectInfo not supported:"+oi);
			return tablename+".interchangename";
		
		}
		return tablename+"."+fname;
	}

	/**
	 * Builds a select of every sender or receiver column for one object type. The column list and
	 * index come from the object's class; order fields must pass the subclass check against that
	 * same object so that only one table is queried.
	 */
	public static String getSenderReceiverQuery(ObjectInfo oi,Query query,int locktype)
	throws DataProviderException
	{
		String dataset=oi.getDatasetName();
		String qwr="";
		String orderstring="";
		String columns=null;
		String index="";
		String hint_index="";
		String hint_data="";

		boolean orderascending=true;
		boolean order=false;
		String tablename=ProviderTools.getTableName(oi);

		String lock="";
		String otype="";
		String selectstatment="";
		String columns_notable="";
		if(locktype==DataProviderSessionInterface.READONLYLOCK)
			lock=" for update NOWAIT ";
		// Sender is tested before Receiver, so a class assignable to both gets the sender index
		// name; both use the same column list.
		if((senderClass==null?senderClass=classForName("be.obvovik.jc.core.Sender"):senderClass).isAssignableFrom(oi.getObjectClass()))
		{
			columns=OracleProviderTools.getColumns(tablename,COLUMNSSENDER_RECEIVER);
			columns_notable=OracleProviderTools.getColumns(COLUMNSSENDER_RECEIVER);
			index=tablename+" "+dataset+"_"+SenderReceiverProvider.SENDER_INDEXNAME;
		}
		else if((receiverClass==null?receiverClass=classForName("be.obvovik.jc.core.Receiver"):receiverClass).isAssignableFrom(oi.getObjectClass()))
		{
			columns=OracleProviderTools.getColumns(tablename,COLUMNSSENDER_RECEIVER);
			columns_notable=OracleProviderTools.getColumns(COLUMNSSENDER_RECEIVER);
			index=tablename+" "+dataset+"_"+SenderReceiverProvider.RECEIVER_INDEXNAME;
		}
		else
			columns=null;

		if(query==null)
			query=new Query();
		if(query!=null)
		{
			qwr=OracleProviderTools.queryToString(query);

			int ordertype=query.getOrderType();
			if(ordertype!=0)
			{
				order=true;
				if(ordertype==1)
					orderascending=true;
				else
					orderascending=false;
			}
			if(order)
			{
				if(orderascending)
				{
					if(!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				}
				else
				{
					if(!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				}

				// Here order fields are not compared against selected columns, because all columns
				// of the table are selected; each must instead pass getObjectInfo().subclass(oi).
				Field[] fields=query.getOrderFields();
				if(fields!=null)
				{
					for(int i=0;i<fields.length;i++)
					{
						Field f=fields[i];
						if(!f.getObjectInfo().subclass(oi))	
							throw  new DataProviderException("Unsupported class type for order field,order field should belong to orderobject");
						if(!orderstring.equals(""))
							orderstring+=",";
						orderstring+=tablename+"."+getFieldName(f)+otype;
					}
				}
			}
			if(!orderstring.equals(""))
			{
				orderstring=" ORDER BY "+orderstring;

				if(orderascending)
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
				}
				else
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}

				}
			}
			// Only the object's own table appears in FROM, so every column and order field is
			// qualified with that one table name.
			selectstatment="select "+"/*+ "+ALL_ROWS_HINT+"  "+hint_index+" */"+columns+" from "+tablename+" " ;
			if(qwr!=null&&qwr.trim().length()>0)
				selectstatment+=" where "+qwr;
			if(query.getBlockSize()>0)
			{//blocksize can't be combined with both locking and ordering
				if(lock!=null&&lock.trim().length()>0&&orderstring!=null&&orderstring.trim().length()>0)
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				selectstatment="select "+columns_notable+" from ("+selectstatment+" "
				+orderstring+" "+") where ROWNUM<="+query.getBlockSize()+" "+lock;
			}
			else	
				selectstatment+=orderstring+" "+lock;

		}
		return selectstatment;
	}

	/**
	 * Builds a select of every interchange group column for one object type, using the group index
	 * name for the hint; otherwise it follows the same ordering, block-size and lock steps as the
	 * sender/receiver variant.
	 */
	public static String getInterchangeGroupQuery(ObjectInfo oi,Query query,int locktype)
	throws DataProviderException
	{
		String dataset=oi.getDatasetName();
		String qwr="";
		String orderstring="";
		String columns=null;
		String index="";
		String hint_index="";
		String hint_data="";

		boolean orderascending=true;
		boolean order=false;
		String tablename=ProviderTools.getTableName(oi);

		String lock="";
		String otype="";
		String selectstatment="";
		String columns_notable="";
		if(locktype==DataProviderSessionInterface.READONLYLOCK)
			lock=" for update NOWAIT ";
		if((interchangeGroupClass==null?interchangeGroupClass=classForName("be.obvovik.jc.core.InterchangeGroup"):interchangeGroupClass).isAssignableFrom(oi.getObjectClass()))
		{
			columns=OracleProviderTools.getColumns(tablename,COLUMNSINTERCHANGEGROUP);
			columns_notable=OracleProviderTools.getColumns(COLUMNSINTERCHANGEGROUP);
			index=tablename+" "+dataset+"_"+InterchangeGroupProvider.INTERCHANGEGROUP_INDEXNAME;
		}
		else
			columns=null;

		if(query==null)
			query=new Query();
		if(query!=null)
		{
			qwr=OracleProviderTools.queryToString(query);

			int ordertype=query.getOrderType();
			if(ordertype!=0)
			{
				order=true;
				if(ordertype==1)
					orderascending=true;
				else
					orderascending=false;
			}
			if(order)
			{
				if(orderascending)
				{
					if(!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				}
				else
				{
					if(!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				}

				Field[] fields=query.getOrderFields();
				if(fields!=null)
				{
					for(int i=0;i<fields.length;i++)
					{
						Field f=fields[i];
						if(!f.getObjectInfo().subclass(oi))	
							throw  new DataProviderException("Unsupported class type for order field,order field should belong to orderobject");
						if(!orderstring.equals(""))
							orderstring+=",";
						orderstring+=tablename+"."+getFieldName(f)+otype;
					}
				}
			}
			if(!orderstring.equals(""))
			{
				orderstring=" ORDER BY "+orderstring;

				if(orderascending)
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
				}
				else
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}

				}
			}
			selectstatment="select "+"/*+ "+ALL_ROWS_HINT+"  "+hint_index+" */"+columns+" from "+tablename+" " ;
			if(qwr!=null&&qwr.trim().length()>0)
				selectstatment+=" where "+qwr;
			if(query.getBlockSize()>0)
			{//blocksize can't be combined with both locking and ordering
				if(lock!=null&&lock.trim().length()>0&&orderstring!=null&&orderstring.trim().length()>0)
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				selectstatment="select "+columns_notable+" from ("+selectstatment+" "
				+orderstring+" "+") where ROWNUM<="+query.getBlockSize()+" "+lock;
			}
			else	
				selectstatment+=orderstring+" "+lock;

		}
		return selectstatment;
	}



	/**
	 * Builds a select of every column for one interchange type, interchange individual, network or
	 * JProperty object type. For JProperty queries it can add the dataset's JPROPERTY_RELATION
	 * table to FROM so a condition can join property rows to their owners.
	 */
	public static String getCommunityQuery(ObjectInfo oi,Query query,int locktype)
	throws DataProviderException
	{
		String dataset=oi.getDatasetName();
		String qwr="";
		String orderstring="";
		String columns=null;
		String index="";
		String hint_index="";
		String hint_data="";

		boolean orderascending=true;
		boolean order=false;
		String tablename=ProviderTools.getTableName(oi);

		String lock="";
		String otype="";
		String selectstatment="";
		String columns_notable="";

		// Conditions on property fields are refused for the owning objects, but when oi is itself
		// a JProperty the check is skipped.
		if(!(jpropertyClass==null?jpropertyClass=classForName("be.obvovik.jc.core.JProperty"):jpropertyClass)
				.isAssignableFrom(oi.getObjectClass())&&checkJProperty(query))
			throw  new DataProviderException("Query by jproperty is not supported");

		if(locktype==DataProviderSessionInterface.READONLYLOCK)
			lock=" for update NOWAIT ";
		// The class checks run in order type, individual, network, JProperty; the first match sets
		// the column array and index name.
		if((interchangeTypeClass==null?interchangeTypeClass=classForName("be.obvovik.jc.core.InterchangeType"):interchangeTypeClass).isAssignableFrom(oi.getObjectClass()))
		{
			columns=OracleProviderTools.getColumns(tablename,COLUMNSINTERCHANGETYPE);
			columns_notable=OracleProviderTools.getColumns(COLUMNSINTERCHANGETYPE);
			index=tablename+" "+dataset+"_"+CommunityProvider.INTERCHANGETYPE_INDEXNAME;
		}
		else if((interchangeIndividualClass==null?interchangeIndividualClass=classForName("be.obvovik.jc.core.InterchangeIndividual"):interchangeIndividualClass).isAssignableFrom(oi.getObjectClass()))
		{
			columns=OracleProviderTools.getColumns(tablename,COLUMNSINTERCHANGEINDIVIDUAL);
			columns_notable=OracleProviderTools.getColumns(COLUMNSINTERCHANGEINDIVIDUAL);
			index=tablename+" "+dataset+"_"+CommunityProvider.INTERCHANGEINDIVIDUAL_INDEXNAME;
		}
		else if((networkClass==null?networkClass=classForName("be.obvovik.jc.core.Network"):networkClass).isAssignableFrom(oi.getObjectClass()))
		{
			columns=OracleProviderTools.getColumns(tablename,COLUMNSNETWORK);
			columns_notable=OracleProviderTools.getColumns(COLUMNSNETWORK);
			index=tablename+" "+dataset+"_"+CommunityProvider.NETWORK_INDEXNAME;
		}
		else if((jpropertyClass==null?jpropertyClass=classForName("be.obvovik.jc.core.JProperty"):jpropertyClass).isAssignableFrom(oi.getObjectClass()))
		{
			columns=OracleProviderTools.getColumns(tablename,COLUMNSJPROPERTY);
			columns_notable=OracleProviderTools.getColumns(COLUMNSJPROPERTY);
			index=tablename+" "+dataset+"_"+CommunityProvider.JPROPERTY_INDEXNAME;
		}
		else
			columns=null;

		if(query==null)
			query=new Query();
		if(query!=null)
		{
			qwr=OracleProviderTools.queryToString(query);

			int ordertype=query.getOrderType();
			if(ordertype!=0)
			{
				order=true;
				if(ordertype==1)
					orderascending=true;
				else
					orderascending=false;
			}
			if(order)
			{
				if(orderascending)
				{
					if(!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				}
				else
				{
					if(!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				}

				// Order fields are checked with subclass against oi, so they must belong to the
				// object being queried.
				Field[] fields=query.getOrderFields();
				if(fields!=null)
				{
					for(int i=0;i<fields.length;i++)
					{
						Field f=fields[i];
						if(!f.getObjectInfo().subclass(oi))	
							throw  new DataProviderException("Unsupported class type for order field,order field should belong to orderobject");
						if(!orderstring.equals(""))
							orderstring+=",";
						orderstring+=tablename+"."+getFieldName(f)+otype;
					}
				}
			}
			if(!orderstring.equals(""))
			{
				orderstring=" ORDER BY "+orderstring;

				if(orderascending)
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
				}
				else
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}

				}
			}
			// Non-JProperty objects always select from their own table only.
			if(!(jpropertyClass==null?jpropertyClass=classForName("be.obvovik.jc.core.JProperty"):jpropertyClass)
				.isAssignableFrom(oi.getObjectClass()))
				selectstatment="select "+"/*+ "+ALL_ROWS_HINT+"  "+hint_index+" */"+columns+" from "
					+tablename+" " ;
			else
				selectstatment="select "+"/*+ "+ALL_ROWS_HINT+"  "+hint_index+" */"+columns+" from "
					+tablename+(relationQuery(query)?new StringBuffer().append(",").append(dataset).append("_").append("JPROPERTY_RELATION").append(" ").toString():" ") ;// join the relation table when the query refers to it
			if(qwr!=null&&qwr.trim().length()>0)
				selectstatment+=" where "+qwr;
			if(query.getBlockSize()>0)
			{//blocksize can't be combined with both locking and ordering
				if(lock!=null&&lock.trim().length()>0&&orderstring!=null&&orderstring.trim().length()>0)
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				selectstatment="select "+columns_notable+" from ("+selectstatment+" " 
				+orderstring+" "+") where ROWNUM<="+query.getBlockSize()+" "+lock;
			}
			else	
				selectstatment+=orderstring+" "+lock;

		}
		return selectstatment;
	}
	
	/**
	 * Returns true when any field in the condition tree has an object class that
	 * JProperty_relation is assignable to, meaning the FROM clause must include the relation
	 * table. An empty or null query returns false.
	 */
	private static boolean relationQuery(Query q)
	{
		if(q!=null&&!q.isNull())
		{
			// The test runs isAssignableFrom in the direction
			// fieldClass.isAssignableFrom(JProperty_relation), so a field whose class is
			// JProperty_relation or one of its supertypes counts.
			if(q.getField1()!=null&&
					q.getField1().getObjectInfo().getObjectClass().isAssignableFrom(jpropertyRelationClass==null?jpropertyRelationClass=classForName("be.obvovik.datalayer.provider.oracle.community.JProperty_relation"):jpropertyRelationClass)
				)
				return true;
			if(q.getField2()!=null&&
					q.getField2().getObjectInfo().getObjectClass().isAssignableFrom(jpropertyRelationClass==null?jpropertyRelationClass=classForName("be.obvovik.datalayer.provider.oracle.community.JProperty_relation"):jpropertyRelationClass)
				)
				return true;
			// Sub-queries are searched only when both are present; a node with a single sub-query
			// is not searched further.
			if(q.getQuery1()!=null&&q.getQuery2()!=null)
			{
				return relationQuery(q.getQuery1())||relationQuery(q.getQuery2());
			}
		}
		return false;
	}

	/**
	 * Builds a select of every interchange counter column for one object type, using the counter
	 * index name for the hint. Order field names pass through getFieldName so "name" sorts on
	 * INTERCHANGENAME.
	 */
	public static String getQueryForInterchangeCounter(ObjectInfo oi,Query query,int locktype)
	throws DataProviderException
	{
		String dataset=oi.getDatasetName();
		String qwr="";
		String orderstring="";
		String columns=null;
		String index="";
		String hint_index="";
		String hint_data="";

		boolean orderascending=true;
		boolean order=false;
		String tablename=ProviderTools.getTableName(oi);

		String lock="";
		String otype="";
		String selectstatment="";
		String columns_notable="";
		if(locktype==DataProviderSessionInterface.READONLYLOCK)
			lock=" for update NOWAIT ";
		if((interchangeCounterClass==null?interchangeCounterClass=classForName("be.obvovik.jc.core.InterchangeCounter"):interchangeCounterClass).isAssignableFrom(oi.getObjectClass()))
		{
			columns=OracleProviderTools.getColumns(tablename,COLUMNSINTCHCOUNTER);
			columns_notable=OracleProviderTools.getColumns(COLUMNSINTCHCOUNTER);
			index=tablename+" "+dataset+"_"+InterchangeCounterProvider.INTCHNGCOUNTER_INDEXNAME;
		}
		else
			columns=null;

		if(query==null)
			query=new Query();
		if(query!=null)
		{
			qwr=OracleProviderTools.queryToString(query);

			int ordertype=query.getOrderType();
			if(ordertype!=0)
			{
				order=true;
				if(ordertype==1)
					orderascending=true;
				else
					orderascending=false;
			}
			if(order)
			{
				if(orderascending)
				{
					if(!query.getGetLast())
						otype=" ASC";
					else
						otype=" DESC";
				}
				else
				{
					if(!query.getGetLast())
						otype=" DESC";
					else
						otype=" ASC";
				}

				Field[] fields=query.getOrderFields();
				if(fields!=null)
				{
					for(int i=0;i<fields.length;i++)
					{
						Field f=fields[i];
						if(!f.getObjectInfo().subclass(oi))	
							throw  new DataProviderException("Unsupported class type for order field,order field should belong to orderobject");
						if(!orderstring.equals(""))
							orderstring+=",";
						// getFieldName turns the logical "name" into INTERCHANGENAME here,
						// matching the stored column.
						orderstring+=tablename+"."+getFieldName(f)+otype;
					}
				}
			}
			if(!orderstring.equals(""))
			{
				orderstring=" ORDER BY "+orderstring;

				if(orderascending)
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
				}
				else
				{
					if(!query.getGetLast())
					{
						if(index!=null)
							hint_index=INDEX_DESC_HINT+"("+index+")";
					}
					else
					{
						if(index!=null)
							hint_index=INDEX_ASC_HINT+"("+index+")";
					}

				}
			}
			selectstatment="select "+"/*+ "+ALL_ROWS_HINT+"  "+hint_index+" */"+columns+" from "+tablename+" " ;
			if(qwr!=null&&qwr.trim().length()>0)
				selectstatment+=" where "+qwr;
			if(query.getBlockSize()>0)
			{//blocksize can't be combined with both locking and ordering
				if(lock!=null&&lock.trim().length()>0&&orderstring!=null&&orderstring.trim().length()>0)
					throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time");
				selectstatment="select "+columns_notable+" from ("+selectstatment+" " 
				+orderstring+" "+") where ROWNUM<="+query.getBlockSize()+" "+lock;
			}
			else	
				selectstatment+=orderstring+" "+lock;

		}
		return selectstatment;

	}


	/**
	 * Builds a sample AuditRecord condition: auditno greater than 77439 and less than 77445,
	 * combined with network equal to "SMTP", then sets descending order on auditno.
	 */
	public static void main(String args[]) 
	throws Exception
	{
		ObjectInfo oi=new ObjectInfo(auditRecordClass==null?auditRecordClass=classForName("be.obvovik.jc.core.AuditRecord"):auditRecordClass,"dataset1");
		Field fld=new Field(oi,"auditno");
		Field fld1=new Field(oi,"network");

		// The condition tree nests two comparisons under one AND node, then wraps that node with
		// the network comparison under another AND.
		Query qwr=new Query(new Query(fld,new Operation(Operation.GREATER),new Value(77439)),new Operation(Operation.AND),new Query(fld,new Operation(Operation.LESS),new Value(77445)));
		qwr=new Query(qwr,new Operation(Operation.AND),new Query(fld1,new Operation(Operation.EQUALS),new Value("SMTP")));

		long s=System.currentTimeMillis();
		oi.setDatasetName("dataset1");

		qwr.setOrderType(Query.DESCORDER);
		Field ff=new Field(new ObjectInfo(auditRecordClass==null?auditRecordClass=classForName("be.obvovik.jc.core.AuditRecord"):auditRecordClass,"dataset1"),"auditno");	
		Field fff[]=new Field[]{ff};
		qwr.setOrderFields(fff);

	}

	
	/**
	 * Reads one counter row in COLUMNSINTCHCOUNTER order and gives it a DBReference derived from
	 * its name. Integer and long columns that are NULL come back as 0 through JDBC getInt and
	 * getLong.
	 */
	public static InterchangeCounter getInterchangeCounter(ResultSet rs)
	throws DataProviderException,SQLException
	{
		InterchangeCounter ic=new InterchangeCounter();
		ic.set__interchangename(rs.getString(1));
		// A NULL name is rejected here, before getName().hashCode() below would be reached.
		if(rs.wasNull())
			throw new DataProviderException("InterchangeCounter name can't be null");
		ic.setCounter(rs.getInt(2));
		ic.setLastauditnumber(rs.getInt(3));
		ic.setLastreceivedate(rs.getLong(4));
		ic.setTimeStamp(rs.getLong(5));
		// The reference is built from the type name, the name's hash code, the row timestamp and
		// the name, with the other arguments zero; equal names give equal hash parts.
		DBReference dbref=new DBReference("InterchangeCounter",0,0,ic.getName().hashCode(),ic.getTimeStamp(),ic.getName(),0);
		ic.setDBReference(dbref);
		return ic;	
	}

	/**
	 * Reads one row in COLUMNSSENDER_RECEIVER order; the caller must position the ResultSet on a
	 * row selected with that full column list.
	 */
	public static Sender getSender(ResultSet rs)
	throws DataProviderException,SQLException
	{
		Sender result=new Sender();
		result.setName(rs.getString(1));
		result.setDescription(rs.getString(2));
		// wasNull refers to the column read just before it, so each check must follow its own
		// getString; NULL text columns become empty strings.
		if(rs.wasNull())
			result.setDescription("");
		result.setRef1(rs.getString(3));
		if(rs.wasNull())
			result.setRef1("");
		result.setRef2(rs.getString(4));
		if(rs.wasNull())
			result.setRef2("");
		result.setRef3(rs.getString(5));
		if(rs.wasNull())
			result.setRef3("");
		result.setRef4(rs.getString(6));
		if(rs.wasNull())
			result.setRef4("");
		result.setEmail1(rs.getString(7));
		if(rs.wasNull())
			result.setEmail1("");
		result.setEmail2(rs.getString(8));
		if(rs.wasNull())
			result.setEmail2("");
		result.setEmail3(rs.getString(9));
		if(rs.wasNull())
			result.setEmail3("");
		result.setEmail4(rs.getString(10));
		if(rs.wasNull())
			result.setEmail4("");
		result.setAddress1(rs.getString(11));
		if(rs.wasNull())
			result.setAddress1("");
		result.setAddress2(rs.getString(12));
		if(rs.wasNull())
			result.setAddress2("");
		result.setPubKey1(rs.getString(13));
		if(rs.wasNull())
			result.setPubKey1("");
		result.setPubKey2(rs.getString(14));
		if(rs.wasNull())
			result.setPubKey2("");
		result.setPrivKey1(rs.getString(15));
		if(rs.wasNull())
			result.setPrivKey1("");
		result.setPrivKey2(rs.getString(16));
		if(rs.wasNull())
			result.setPrivKey2("");
		// A NULL ENABLED column reads as false through getBoolean.
		result.setEnabled(rs.getBoolean(17));
		try
		{
			// An exception thrown while reading or setting the timestamp is caught and ignored,
			// leaving the object's own timestamp value.
			result.setTimeStamp(rs.getLong(18));
		}
		catch(NullPointerException e) {}
		// The name from column 1 is not defaulted, so a NULL name reaches getName().hashCode()
		// here.
		DBReference dbref=new DBReference("Sender",0,0,result.getName().hashCode(),
				result.getTimeStamp(),result.getName(),0);
		result.setDBReference(dbref);
		return result;	
	}



	/**
	 * Reads a receiver row in the same 18-column order as getSender; unlike getSender, a NULL
	 * description is kept as null rather than replaced.
	 */
	public static Receiver getReceiver(ResultSet rs)
	throws DataProviderException,SQLException
	{
		Receiver result=new Receiver();
		result.setName(rs.getString(1));
		result.setDescription(rs.getString(2));
		result.setRef1(rs.getString(3));
		if(rs.wasNull())
			result.setRef1("");
		result.setRef2(rs.getString(4));
		if(rs.wasNull())
			result.setRef2("");
		result.setRef3(rs.getString(5));
		if(rs.wasNull())
			result.setRef3("");
		result.setRef4(rs.getString(6));
		if(rs.wasNull())
			result.setRef4("");
		result.setEmail1(rs.getString(7));
		if(rs.wasNull())
			result.setEmail1("");
		result.setEmail2(rs.getString(8));
		if(rs.wasNull())
			result.setEmail2("");
		result.setEmail3(rs.getString(9));
		if(rs.wasNull())
			result.setEmail3("");
		result.setEmail4(rs.getString(10));
		if(rs.wasNull())
			result.setEmail4("");
		result.setAddress1(rs.getString(11));
		if(rs.wasNull())
			result.setAddress1("");
		result.setAddress2(rs.getString(12));
		if(rs.wasNull())
			result.setAddress2("");
		result.setPubKey1(rs.getString(13));
		if(rs.wasNull())
			result.setPubKey1("");
		result.setPubKey2(rs.getString(14));
		if(rs.wasNull())
			result.setPubKey2("");
		result.setPrivKey1(rs.getString(15));
		if(rs.wasNull())
			result.setPrivKey1("");
		result.setPrivKey2(rs.getString(16));
		if(rs.wasNull())
			result.setPrivKey2("");
		result.setEnabled(rs.getBoolean(17));
		try
		{
			result.setTimeStamp(rs.getLong(18));
		}
		catch(NullPointerException e) {}
		DBReference dbref=new DBReference("Receiver",0,0,result.getName().hashCode(),
				result.getTimeStamp(),result.getName(),0);
		result.setDBReference(dbref);
		return result;	
	}

	/**
	 * Reads one interchange type row, then loads its properties through a second query on the
	 * session. The property query joins JProperty with JProperty_relation on jpropertyid and
	 * filters on this object's name and OBJECTTYPE code, so locktype also applies to the property
	 * rows.
	 */
	public static InterchangeType getInterchangeType(ResultSet rs, int locktype, ObjectInfo oi,CommunityProviderSession session)
	throws DataProviderException,SQLException
	{
		InterchangeType result=new InterchangeType();
		result.set__name(rs.getString(1));
		result.setDescription(rs.getString(2));
		result.setRef1(rs.getString(3));
		if(rs.wasNull())
			result.setRef1("");
		result.setRef2(rs.getString(4));
		if(rs.wasNull())
			result.setRef2("");
		result.setRef3(rs.getString(5));
		if(rs.wasNull())
			result.setRef3("");
		result.setRef4(rs.getString(6));
		if(rs.wasNull())
			result.setRef4("");
		result.setInterchangeGroups(rs.getString(7));
		if(rs.wasNull())
			result.setInterchangeGroups("");
		// CONTENTTYPE is read as an int, so a NULL column gives 0.
		result.setContentType(rs.getInt(8));
		result.setEnabled(rs.getBoolean(9));
		try
		{
			result.setTimeStamp(rs.getLong(10));
		}
		catch(NullPointerException e) {}
		// Both ObjectInfo values use the owner's dataset, so properties are looked up in the same
		// dataset as the object.
		ObjectInfo jproperty=new ObjectInfo(jpropertyClass==null?jpropertyClass=classForName("be.obvovik.jc.core.JProperty"):jpropertyClass,oi.getDatasetName());
		ObjectInfo jproperty_rel=new ObjectInfo(jpropertyRelationClass==null?jpropertyRelationClass=classForName("be.obvovik.datalayer.provider.oracle.community.JProperty_relation"):jpropertyRelationClass,oi.getDatasetName());
		// The join compares two fields rather than a field and a value; relationQuery finds the
		// relation field and getCommunityQuery(ObjectInfo) then adds the relation table to FROM.
		Query query=new Query(
				new Field(jproperty,"jpropertyid"),
				new Operation(Operation.EQUALS),
				new Field(jproperty_rel,"jpropertyid")
			);
		Query query1=new Query(
				new Field(jproperty_rel,"name"),
				new Operation(Operation.EQUALS),
				new Value(result.getName())
			);
		query=new Query(query,new Operation(Operation.AND),query1);
		// getObjectType with true gives 1 for an interchange type, linking only relation rows
		// written for that kind of owner.
		query1=new Query(
			new Field(jproperty_rel,"OBJECTTYPE"),
			new Operation(Operation.EQUALS),
			new Value(getObjectType(oi,true))
			);
		
		query=new Query(query,new Operation(Operation.AND),query1);
		// A null result set or a null value vector leaves props unset on the object.
		be.obvovik.datalayer.ResultSet rset=session.getData(jproperty,query,locktype);
		if(rset!=null)
		{
			Vector v=rset.getValues();
			if(v!=null)
			{
				// Each value is cast to JProperty, so the session must return JProperty instances
				// (getJProperty returns OracleJProperty) for this query.
				JProperty pr[]=new JProperty[v.size()];
				for(int i=0;i<v.size();i++)
					pr[i]=(JProperty)v.elementAt(i);
				result.set__props(pr);
			}
		}
		return result;
		
	}

	/**
	 * Reads one network row, then runs two property lookups with the same join and name filter:
	 * OBJECTTYPE 3 fills the inbound properties and OBJECTTYPE 4 the outbound ones.
	 */
	public static Network getNetwork(ResultSet rs,int locktype, ObjectInfo oi,CommunityProviderSession session)
	throws DataProviderException,SQLException
	{
		Network result=new Network();
		result.set__name(rs.getString(1));
		result.setDescription(rs.getString(2));
		result.setRef1(rs.getString(3));
		if(rs.wasNull())
			result.setRef1("");
		result.setRef2(rs.getString(4));
		if(rs.wasNull())
			result.setRef2("");
		result.setRef3(rs.getString(5));
		if(rs.wasNull())
			result.setRef3("");
		result.setRef4(rs.getString(6));
		if(rs.wasNull())
			result.setRef4("");
		// NETWORKTYPE is read as an int, so a NULL column gives 0.
		result.setNetworkType(rs.getInt(7));
		result.setEnabled(rs.getBoolean(8));
		try
		{
			result.setTimeStamp(rs.getLong(9));
		}
		catch(NullPointerException e) {}
		
		ObjectInfo jproperty=new ObjectInfo(jpropertyClass==null?jpropertyClass=classForName("be.obvovik.jc.core.JProperty"):jpropertyClass,oi.getDatasetName());
		ObjectInfo jproperty_rel=new ObjectInfo(jpropertyRelationClass==null?jpropertyRelationClass=classForName("be.obvovik.datalayer.provider.oracle.community.JProperty_relation"):jpropertyRelationClass,oi.getDatasetName());
		Query query=new Query(
				new Field(jproperty,"jpropertyid"),
				new Operation(Operation.EQUALS),
				new Field(jproperty_rel,"jpropertyid")
			);
		Query query1=new Query(
				new Field(jproperty_rel,"name"),
				new Operation(Operation.EQUALS),
				new Value(result.getName())
			);
		query=new Query(query,new Operation(Operation.AND),query1);
		query1=new Query(
			new Field(jproperty_rel,"OBJECTTYPE"),
			new Operation(Operation.EQUALS),
			new Value(getObjectType(oi,true))
			);
		
		query=new Query(query,new Operation(Operation.AND),query1);
		be.obvovik.datalayer.ResultSet rset=session.getData(jproperty,query,locktype);
		if(rset!=null)
		{
			Vector v=rset.getValues();
			if(v!=null)
			{
				JProperty pr[]=new JProperty[v.size()];
				for(int i=0;i<v.size();i++)
					pr[i]=(JProperty)v.elementAt(i);
				result.set__inboundprops(pr);
			}
		}
	
		// The second lookup rebuilds the whole query because the first query object was already
		// combined with the inbound type filter.
		query=new Query(
				new Field(jproperty,"jpropertyid"),
				new Operation(Operation.EQUALS),
				new Field(jproperty_rel,"jpropertyid")
			);
		query1=new Query(
				new Field(jproperty_rel,"name"),
				new Operation(Operation.EQUALS),
				new Value(result.getName())
			);
		query=new Query(query,new Operation(Operation.AND),query1);
		query1=new Query(
			new Field(jproperty_rel,"OBJECTTYPE"),
			new Operation(Operation.EQUALS),
			new Value(getObjectType(oi,false))
			);
		
		query=new Query(query,new Operation(Operation.AND),query1);
		rset=session.getData(jproperty,query,locktype);
		if(rset!=null)
		{
			Vector v=rset.getValues();
			if(v!=null)
			{
				JProperty pr[]=new JProperty[v.size()];
				for(int i=0;i<v.size();i++)
					pr[i]=(JProperty)v.elementAt(i);
				result.set__outboundprops(pr);
			}
		}
		return result;
	}

	/**
	 * Reads one interchange individual row and attaches its properties with the same join used for
	 * interchange types, filtered by OBJECTTYPE 2 through getObjectType.
	 */
	public static InterchangeIndividual getInterchangeIndividual(ResultSet rs, int locktype,ObjectInfo oi,CommunityProviderSession session)
	throws DataProviderException,SQLException
	{
		InterchangeIndividual result=new InterchangeIndividual();
		result.set__name(rs.getString(1));
		result.setDescription(rs.getString(2));
		result.setRef1(rs.getString(3));
		if(rs.wasNull())
			result.setRef1("");
		result.setRef2(rs.getString(4));
		if(rs.wasNull())
			result.setRef2("");
		result.setRef3(rs.getString(5));
		if(rs.wasNull())
			result.setRef3("");
		result.setRef4(rs.getString(6));
		if(rs.wasNull())
			result.setRef4("");
		// The type name, sender and receiver are stored as plain strings; NULL columns become
		// empty strings.
		result.setIntchgTypeName(rs.getString(7));
		if(rs.wasNull())
			result.setIntchgTypeName("");
		result.setSender(rs.getString(8));
		if(rs.wasNull())
			result.setSender("");
		result.setReceiver(rs.getString(9));
		if(rs.wasNull())
			result.setReceiver("");
		result.setEnabled(rs.getBoolean(10));
		try
		{
			result.setTimeStamp(rs.getLong(11));
		}
		catch(NullPointerException e) {}
		ObjectInfo jproperty=new ObjectInfo(jpropertyClass==null?jpropertyClass=classForName("be.obvovik.jc.core.JProperty"):jpropertyClass,oi.getDatasetName());
		ObjectInfo jproperty_rel=new ObjectInfo(jpropertyRelationClass==null?jpropertyRelationClass=classForName("be.obvovik.datalayer.provider.oracle.community.JProperty_relation"):jpropertyRelationClass,oi.getDatasetName());
		Query query=new Query(
				new Field(jproperty,"jpropertyid"),
				new Operation(Operation.EQUALS),
				new Field(jproperty_rel,"jpropertyid")
			);
		Query query1=new Query(
				new Field(jproperty_rel,"name"),
				new Operation(Operation.EQUALS),
				new Value(result.getName())
			);
		query=new Query(query,new Operation(Operation.AND),query1);
		query1=new Query(
			new Field(jproperty_rel,"OBJECTTYPE"),
			new Operation(Operation.EQUALS),
			new Value(getObjectType(oi,true))
			);
		
		query=new Query(query,new Operation(Operation.AND),query1);
		be.obvovik.datalayer.ResultSet rset=session.getData(jproperty,query,locktype);
		if(rset!=null)
		{
			Vector v=rset.getValues();
			if(v!=null)
			{
				JProperty pr[]=new JProperty[v.size()];
				for(int i=0;i<v.size();i++)
					pr[i]=(JProperty)v.elementAt(i);
				result.set__props(pr);
			}
		}
		return result;
		
	}

	/**
	 * Reads one JProperty row in COLUMNSJPROPERTY order into an OracleJProperty; the two numeric
	 * ids read as 0 when NULL and the four strings become empty strings.
	 */
	public static OracleJProperty getJProperty(ResultSet rs)
	throws DataProviderException,SQLException
	{
		OracleJProperty result=new OracleJProperty();
		result.set__jpropertyid(rs.getInt(1));
		result.set__id(rs.getInt(2));
		result.set__string1(rs.getString(3));
		if(rs.wasNull())
			result.set__string1("");
		result.set__string2(rs.getString(4));
		if(rs.wasNull())
			result.set__string2("");
		result.set__string3(rs.getString(5));
		if(rs.wasNull())
			result.set__string3("");
		result.set__string4(rs.getString(6));
		if(rs.wasNull())
			result.set__string4("");
		return result;
		
	}
	
	/**
	 * Reads one interchange group row in COLUMNSINTERCHANGEGROUP order and gives it a DBReference
	 * derived from its name, as getSender does.
	 */
	public static InterchangeGroup getInterchangeGroup(ResultSet rs)
	throws DataProviderException,SQLException
	{
		InterchangeGroup result=new InterchangeGroup();
		result.setName(rs.getString(1));
		result.setDescription(rs.getString(2));
		if(rs.wasNull())
			result.setDescription("");
		result.setRef1(rs.getString(3));
		if(rs.wasNull())
			result.setRef1("");
		result.setRef2(rs.getString(4));
		if(rs.wasNull())
			result.setRef2("");
		result.setRef3(rs.getString(5));
		if(rs.wasNull())
			result.setRef3("");
		result.setRef4(rs.getString(6));
		if(rs.wasNull())
			result.setRef4("");
		result.setEmail1(rs.getString(7));
		if(rs.wasNull())
			result.setEmail1("");
		result.setEmail2(rs.getString(8));
		if(rs.wasNull())
			result.setEmail2("");
		result.setEmail3(rs.getString(9));
		if(rs.wasNull())
			result.setEmail3("");
		result.setEmail4(rs.getString(10));
		if(rs.wasNull())
			result.setEmail4("");
		result.setAddress1(rs.getString(11));
		if(rs.wasNull())
			result.setAddress1("");
		result.setAddress2(rs.getString(12));
		if(rs.wasNull())
			result.setAddress2("");
		result.setEnabled(rs.getBoolean(13));
		try
		{
			result.setTimeStamp(rs.getLong(14));
		}
		catch(NullPointerException e) {}
		DBReference dbref=new DBReference("InterchangeGroup",0,0,result.getName().hashCode(),
				result.getTimeStamp(),result.getName(),0);
		result.setDBReference(dbref);
		return result;	
	}

	/**
	 * Prepares an insert whose five placeholders match the counter branch of setValuesForInsert;
	 * the caller owns the returned statement and must close it.
	 */
	public static PreparedStatement getIntchCounterPreparedStatementForInsert(Connection con,ObjectInfo oi)
	throws SQLException,DataProviderException
	{
	
		String tablename=ProviderTools.getTableName(oi);
		return con.prepareStatement("INSERT INTO "+tablename+" (INTERCHANGENAME,COUNTER,LASTAUDITNUMBER,LASTRECEIVEDATE,TIMESTAMP) VALUES(?,?,?,?,?)");
	}

	/**
	 * Eighteen placeholders in COLUMNSSENDER_RECEIVER order, filled by the Sender or Receiver
	 * branch of setValuesForInsert.
	 */
	public static PreparedStatement getSenderReceiverPreparedStatementForInsert(Connection con,ObjectInfo oi)
	throws SQLException,DataProviderException
	{
		String tablename=ProviderTools.getTableName(oi);
		String st="INSERT INTO "+tablename+
				" (NAME,DESCRIPTION,REF1,REF2,REF3,REF4,EMAIL1,EMAIL2,EMAIL3,EMAIL4"+
				",ADDRESS1,ADDRESS2,PUBKEY1,PUBKEY2,PRIVKEY1,PRIVKEY2,ENABLED,TIMESTAMP) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		return con.prepareStatement(st);
	}

	/**
	 * Fourteen placeholders in COLUMNSINTERCHANGEGROUP order, matching the InterchangeGroup branch
	 * of setValuesForInsert.
	 */
	public static PreparedStatement getInterchangeGroupPreparedStatementForInsert(Connection con,ObjectInfo oi)
	throws SQLException,DataProviderException
	{
		String tablename=ProviderTools.getTableName(oi);
		String st="INSERT INTO "+tablename+
				" (NAME,DESCRIPTION,REF1,REF2,REF3,REF4,EMAIL1,EMAIL2,EMAIL3,EMAIL4"+
				",ADDRESS1,ADDRESS2,ENABLED,TIMESTAMP) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		return con.prepareStatement(st);
	}
	
	/**
	 * Ten placeholders in COLUMNSINTERCHANGETYPE order; properties are not part of this row.
	 */
	public static PreparedStatement getInterchangeTypePreparedStatementForInsert(Connection con,ObjectInfo oi)
	throws SQLException,DataProviderException
	{
		String tablename=ProviderTools.getTableName(oi);
		String st="INSERT INTO "+tablename+
				" (NAME,DESCRIPTION,REF1,REF2,REF3,REF4"+
				",INTCHGGROUPS,CONTENTTYPE,ENABLED,TIMESTAMP) VALUES(?,?,?,?,?,?,?,?,?,?)";
		return con.prepareStatement(st);
	}


	/**
	 * Eleven placeholders in COLUMNSINTERCHANGEINDIVIDUAL order.
	 */
	public static PreparedStatement getInterchangeIndividualPreparedStatementForInsert(Connection con,ObjectInfo oi)
	throws SQLException,DataProviderException
	{
		String tablename=ProviderTools.getTableName(oi);
		String st="INSERT INTO "+tablename+
				" (NAME,DESCRIPTION,REF1,REF2,REF3,REF4"+
				",INTCHGTYPENAME,SENDER,RECEIVER,ENABLED,TIMESTAMP) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
		return con.prepareStatement(st);
	}

	/**
	 * Nine placeholders in COLUMNSNETWORK order.
	 */
	public static PreparedStatement getNetworkPreparedStatementForInsert(Connection con,ObjectInfo oi)
	throws SQLException,DataProviderException
	{
		String tablename=ProviderTools.getTableName(oi);
		String st="INSERT INTO "+tablename+
				" (NAME,DESCRIPTION,REF1,REF2,REF3,REF4"+
				",NETWORKTYPE,ENABLED,TIMESTAMP) VALUES(?,?,?,?,?,?,?,?,?)";
		return con.prepareStatement(st);
	}

	/**
	 * Binds an object's values into an insert statement made by the matching method above,
	 * choosing the branch by runtime type. The TIMESTAMP column gets the time argument, not the
	 * object's stored timestamp. An object matching no branch leaves the statement unchanged.
	 */
	public static PreparedStatement setValuesForInsert(PreparedStatement ps,DBObject obj,ObjectInfo oi,long time)
	throws SQLException
	{
		// Sender is tested before Receiver, so an object that is both is bound as a Sender; both
		// use the same 18 positions anyway.
		if(obj instanceof Sender)
		{
			Sender ar=(Sender)obj;
			ps.setString(1,ar.getName());
			ps.setString(2,ar.getDescription());
			ps.setString(3,ar.getRef1());
			ps.setString(4,ar.getRef2());
			ps.setString(5,ar.getRef3());
			ps.setString(6,ar.getRef4());
			ps.setString(7,ar.getEmail1());
			ps.setString(8,ar.getEmail2());
			ps.setString(9,ar.getEmail3());
			ps.setString(10,ar.getEmail4());
			ps.setString(11,ar.getAddress1());
			ps.setString(12,ar.getAddress2());
			ps.setString(13,ar.getPubKey1());
			ps.setString(14,ar.getPubKey2());
			ps.setString(15,ar.getPrivKey1());
			ps.setString(16,ar.getPrivKey2());
			ps.setBoolean(17,ar.isEnabled());
			ps.setLong(18,time);
		}
		else if(obj instanceof Receiver)
		{
			Receiver ar=(Receiver)obj;
			ps.setString(1,ar.getName());
			ps.setString(2,ar.getDescription());
			ps.setString(3,ar.getRef1());
			ps.setString(4,ar.getRef2());
			ps.setString(5,ar.getRef3());
			ps.setString(6,ar.getRef4());
			ps.setString(7,ar.getEmail1());
			ps.setString(8,ar.getEmail2());
			ps.setString(9,ar.getEmail3());
			ps.setString(10,ar.getEmail4());
			ps.setString(11,ar.getAddress1());
			ps.setString(12,ar.getAddress2());
			ps.setString(13,ar.getPubKey1());
			ps.setString(14,ar.getPubKey2());
			ps.setString(15,ar.getPrivKey1());
			ps.setString(16,ar.getPrivKey2());
			ps.setBoolean(17,ar.isEnabled());
			ps.setLong(18,time);
		}
		else if(obj instanceof InterchangeGroup)
		{
			InterchangeGroup ar=(InterchangeGroup)obj;
			ps.setString(1,ar.getName());
			ps.setString(2,ar.getDescription());
			ps.setString(3,ar.getRef1());
			ps.setString(4,ar.getRef2());
			ps.setString(5,ar.getRef3());
			ps.setString(6,ar.getRef4());
			ps.setString(7,ar.getEmail1());
			ps.setString(8,ar.getEmail2());
			ps.setString(9,ar.getEmail3());
			ps.setString(10,ar.getEmail4());
			ps.setString(11,ar.getAddress1());
			ps.setString(12,ar.getAddress2());
			ps.setBoolean(13,ar.isEnabled());
			ps.setLong(14,time);
		}
		else if(obj instanceof InterchangeType)
		{
			InterchangeType ar=(InterchangeType)obj;
			ps.setString(1,ar.getName());
			ps.setString(2,ar.getDescription());
			ps.setString(3,ar.getRef1());
			ps.setString(4,ar.getRef2());
			ps.setString(5,ar.getRef3());
			ps.setString(6,ar.getRef4());
			ps.setString(7,ar.getInterchangeGroups());
			// Content type is bound as an int at position 8, matching the CONTENTTYPE column read
			// back with getInt.
			ps.setInt(8,ar.getContentType());
			ps.setBoolean(9,ar.isEnabled());
			ps.setLong(10,time);
			
		}
		else if(obj instanceof InterchangeIndividual)
		{
			InterchangeIndividual ar=(InterchangeIndividual)obj;
			ps.setString(1,ar.getName());
			ps.setString(2,ar.getDescription());
			ps.setString(3,ar.getRef1());
			ps.setString(4,ar.getRef2());
			ps.setString(5,ar.getRef3());
			ps.setString(6,ar.getRef4());
			ps.setString(7,ar.getIntchgTypeName());
			ps.setString(8,ar.getSender());
			ps.setString(9,ar.getReceiver());
			ps.setBoolean(10,ar.isEnabled());
			ps.setLong(11,time);
			
		}
		else if(obj instanceof Network)
		{
			Network ar=(Network)obj;
			ps.setString(1,ar.getName());
			ps.setString(2,ar.getDescription());
			ps.setString(3,ar.getRef1());
			ps.setString(4,ar.getRef2());
			ps.setString(5,ar.getRef3());
			ps.setString(6,ar.getRef4());
			ps.setInt(7,ar.getNetworkType());
			ps.setBoolean(8,ar.isEnabled());
			ps.setLong(9,time);
			
		}
		else if(obj instanceof InterchangeCounter)
		{
			// The counter's name goes into INTERCHANGENAME at position 1, the same column
			// getInterchangeCounter reads as the name.
			InterchangeCounter ic=(InterchangeCounter)obj;
			ps.setString(1,ic.getName());
			ps.setInt(2,ic.getCounter());
			ps.setInt(3,ic.getLastauditnumber());
			ps.setLong(4,ic.getLastreceivedate());
			ps.setLong(5,time);
		}
		return ps;
	}
	
	/**
	 * Builds the SET part of an update from a map of Field to Value. For two entries on table T it
	 * gives "set T.a=<va>, T.timestamp=<now>, T.b=<vb>"; JProperty tables get no timestamp.
	 * Returns null for a null type, a null map or an empty map.
	 */
	public static String getSetStatement(ObjectInfo objecttype,String dataset,Hashtable fieldvalue)
	throws DataProviderException
	{
	
		String result=null;
		if(objecttype==null||fieldvalue==null)
			return result;
		String tablename=ProviderTools.getTableName(objecttype);
		Enumeration e=fieldvalue.keys();
		while(e.hasMoreElements())
		{
			Field f=(Field)e.nextElement();
			Value v=(Value)fieldvalue.get(f);
		
			// Each field must pass objecttype.subclass on its own ObjectInfo, otherwise the whole
			// statement is refused.
			if(!objecttype.subclass(f.getObjectInfo()))	
				throw new DataProviderException("Field object type "+f.getObjectInfo()+" is not compatible with "+objecttype);
			// The timestamp assignment is added only with the first entry, so it appears once;
			// Hashtable order decides which field comes first.
			if(result==null)
			{
				if((jpropertyClass==null?jpropertyClass=classForName("be.obvovik.jc.core.JProperty"):jpropertyClass).isAssignableFrom(objecttype.getObjectClass()))
				{
					result="set "+tablename+"."+getFieldName(f)+"="+OracleProviderTools.getValue(v);
					
				}
				else
				{
					// System.currentTimeMillis is written as a number into the SQL text, so the
					// row timestamp becomes the time this string was built.
					result="set "+tablename+"."+getFieldName(f)+"="+OracleProviderTools.getValue(v)+", "+tablename+".timestamp="+System.currentTimeMillis();
				}
			}
			else
			{
				// Values are turned into SQL literals by OracleProviderTools.getValue; field names
				// pass through getFieldName, so a counter "name" becomes INTERCHANGENAME.
				result+=", "+tablename+"."+getFieldName(f)+"="+OracleProviderTools.getValue(v);
			}
		}
		return result;	
	}
	/**
	 * Returns true when any comparison in the condition tree uses props, inboundprops or
	 * outboundprops as either operand. For example a AND (b OR props) reaches the props comparison
	 * through the sub-query recursion and returns true.
	 */
	public static boolean checkJProperty(Query q)
	{
		if(q==null||q.isNull())
			return false;
		Field f=q.getField1();
		if(f!=null)
		{
			if(f.getField().equals("props")||f.getField().equals("inboundprops")||f.getField().equals("outboundprops"))
				return true;
		}
		f=q.getField2();
		if(f!=null)
		{
			if(f.getField().equals("props")||f.getField().equals("inboundprops")||f.getField().equals("outboundprops"))
				return true;
		}
		Query qq1=q.getQuery1();
		Query qq2=q.getQuery2();
		// Sub-queries are searched only when both exist, the same rule relationQuery uses.
		if(qq1!=null&&qq2!=null)
			return checkJProperty(qq1)||checkJProperty(qq2);
		return false;	
	}

	/**
	 * Returns true when any selected field is a property field; null entries are skipped and a
	 * null array gives false.
	 */
	public static boolean checkJProperty(Field[] fields)
	{
		if(fields!=null)
		{
			for(int i=0;i<fields.length;i++)
			{
				if(fields[i]!=null&&
					(fields[i].getField().equals("props")||fields[i].getField().equals("inboundprops")||fields[i].getField().equals("outboundprops"))
					)
					return true;
			}
		}
		return false;	
	}

	/**
	 * Maps an object type to the OBJECTTYPE code stored in the relation table: type 1, individual
	 * 2, network 3 for inbound or 4 for outbound, and -1 for any other class.
	 */
	public static int getObjectType(ObjectInfo oi,boolean in)
	{
		int result=-1;
		if((interchangeTypeClass==null?interchangeTypeClass=classForName("be.obvovik.jc.core.InterchangeType"):interchangeTypeClass).isAssignableFrom(oi.getObjectClass()))
			return INTERCHANGETYPE_OBJECTTYPE;
		else if((interchangeIndividualClass==null?interchangeIndividualClass=classForName("be.obvovik.jc.core.InterchangeIndividual"):interchangeIndividualClass).isAssignableFrom(oi.getObjectClass()))
			return INTERCHANGEINDIVIDUAL_OBJECTTYPE;
		else if((networkClass==null?networkClass=classForName("be.obvovik.jc.core.Network"):networkClass).isAssignableFrom(oi.getObjectClass()))
		{
			if(in)
				return NETWORK_OBJECTTYPE_IN;
			else
				return NETWORK_OBJECTTYPE_OUT;
		}
		return result;
	}

	/**
	 * Translates a logical field name into its column name; only the counter's "name" differs,
	 * becoming INTERCHANGENAME, while every other field, including other counter fields, keeps its
	 * own name.
	 */
	private static String getFieldName(Field f)
	{
		if((interchangeCounterClass==null?interchangeCounterClass=classForName("be.obvovik.jc.core.InterchangeCounter"):interchangeCounterClass).isAssignableFrom(f.getObjectInfo().getObjectClass()))
		{
			if(f.getField().equals("name"))
				return "INTERCHANGENAME";		
		}
		return f.getField();
	}
	
	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the lazy
	 * Class lookups can sit inside expressions without throws clauses.
	 */
	static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
       }
    }

}
