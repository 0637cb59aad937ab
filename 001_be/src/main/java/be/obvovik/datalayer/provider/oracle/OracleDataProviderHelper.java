/*
 * Builds Oracle SELECT and INSERT SQL for audit records and message records, and maps rows between
 * JDBC and those record objects. The two getQuery methods each produce one SELECT string from a
 * Query. One takes a chosen set of fields and the other takes a whole record type. The string
 * carries optimizer hints and may add an ORDER BY, a ROWNUM row cap and a row lock. getAuditRecord
 * and getMessageRecord read such rows by column position, so the static column arrays, the insert
 * statements and those readers must list columns in the same order. Inserting takes three steps:
 * prepare the statement for the record type, fill it with setValuesForInsert (which may draw a new
 * audit number from a sequence), then run it; setValues instead rewrites the current row of an
 * updatable result set.
 */
package be.obvovik.datalayer.provider.oracle;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.jc.core.AuditRecord;
import be.obvovik.jc.core.MessageRecord;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds only static helpers and two constant column arrays, with no mutable state; every
 * connection, statement or result set comes from the caller.
 */
public class OracleDataProviderHelper
{
    /**
     * The 46 audit column names in the exact order getAuditRecord reads positions 1 to 46 and the
     * audit insert statement lists them; getQuery(ObjectInfo,...) turns this array into its select
     * list, so moving a name here shifts every positional read.
     */
    private static final String[] COLUMNSAUDITRECORD = new String[] {"auditno","CONTENTTYPE","ENABLED",
                                                        "SENDER","RECEIVER","NETWORK","INTCHGTYPE",
                                                        "INTCHGINDIVIDUAL","INTCHGGROUP","STATUS",
                                                        "CUSTOMSTATUS","CREATIONDATE","MODIFICATIONDATE",
                                                        "SENTRECEIVEDDATE","CONSTRANSDATE","IMPORTEXPORTDATE",
                                                        "PREPROCESSPOSTPROCESSDATE","BUSINESSPROCESSEDDATE",
                                                        "TPRECEIVEDDATE","TPPROCESSEDDATE",
                                                        "CUSTOMDATE","EDIREFERENCE","NETWORKREFERENCE",
                                                        "BUSINESSREFERENCE1","BUSINESSREFERENCE2",
                                                        "BUSINESSREFERENCE3","TPREFERENCE1","TPREFERENCE2",
                                                        "TPREFERENCE3","CUSTOMREFERENCE1","CUSTOMREFERENCE2",
                                                        "NETWORKSESSIONID","TRACEID","TRACEID2","TRACEID3",
                                                        "TRACEID4","CUSTOMKEYVALUE1","CUSTOMKEYVALUE2",
                                                        "CUSTOMKEYVALUE3","CUSTOMKEYVALUE4","MISC1","MISC2",
                                                        "MISC3","MISC4","MISC5","TIMESTAMP"};

    /**
     * The 28 message column names in the order getMessageRecord reads positions 1 to 28 and the
     * message insert binds its placeholders.
     */
    private static final String[] COLUMNSMESSAGERECORD = new String[]
                                                        {"auditno","messageno","int1","int2","int3","int4",
                                                         "int5","double1","double2","double3","double4",
                                                         "long1","long2","long3","long4","string1","string2","string3",
                                                         "string4","string5","string6","string7","string8",
                                                         "string9","string10","string11","string12","timestamp"};

    /*
	*get query for oracle database selecting the given fields
	*@param fields fields to be retrieved
	*@param query where condition for query
	*@param locktype lock mode (2: for update, 3: for update skip locked)
	*@return query for given fields and query
	*/
    public static String getQuery(Field[] fields,Query query,int locktype)throws DataProviderException{
        // qwr will hold the WHERE text, columns the table-qualified select list and
        // columns_notable the same list without table prefixes, which the outer ROWNUM wrapper
        // needs because it selects from an inline view rather than the table.
        String qwr ="";
        String orderstring = "";
        String columns="";
        String index = "";
        String hint_index = "";
        String hint_data = "";
        boolean orderascending = true;
        boolean order = false;
        String lock="";
        String otype="";
        String selectstatment="";
        String columns_notable ="";
        String tablenames ="";
        // Used as a set of table names, so each table appears once in the FROM list however many
        // of its fields are selected.
        Hashtable tnames = new Hashtable();
        String dataset=null;

        // Lock type 2 adds FOR UPDATE NOWAIT, 3 adds FOR UPDATE SKIP LOCKED; any other value adds no
        // lock.
        if(locktype==DataProviderSessionInterface.READONLYLOCK)
            lock = " for update NOWAIT ";
        if(locktype==DataProviderSessionInterface.READONLYLOCKSKIPLOCKED)
            lock = " for update skip locked";

        // Every field must belong to an AuditRecord or MessageRecord type or a subclass of one; a
        // single field of any other type aborts the whole query with DataProviderException.
        for(int i=0;i<fields.length;i++)
        {
   			 ObjectInfo oi = fields[i].getObjectInfo();
             dataset = oi.getDatasetName();
             // The table name comes from the field's own object info, so fields from different
             // record types can end up selecting from different tables.
             String tablename=ProviderTools.getTableName(oi);
             if(AuditRecord.class.isAssignableFrom(oi.getObjectClass()))
             {
	                // A comma goes before every field except the first, and only the first field
	                // sets the index used in the hint, so with mixed tables the hint targets the
	                // first field's table.
	                if(!columns.equals("")){
    	                columns =columns+",";
        	            columns_notable =columns_notable+",";
	                }else
    	            	 index = tablename +" " +dataset +"_" +OracleDataProvider.AUDITRECORD_AUDITNOINDEXNAME;

                	// Both lists grow in step, so position k of the outer list names the same
                	// column as position k of the inner one; for the name field the inner list
                	// gets an expression aliased NAME and the outer list gets the bare word name.
                	columns_notable = columns_notable +getColumn(fields[i]);
                	columns = columns +getColumn(tablename,fields[i]);
                    tnames.put(tablename,"");
             }else if(MessageRecord.class.isAssignableFrom(oi.getObjectClass()))
	            {
        	        	// Same steps as the audit branch, except that a first field of message
        	        	// type picks the message record index for the hint.
        	        	if(!columns.equals("")){
            	        	columns =columns+",";
                        	columns_notable =columns_notable+",";
	    	            }else
    	        	    	index = tablename +" " +dataset +"_" +OracleDataProvider.MESSAGERECORD_INDEXNAME;

                		columns_notable = columns_notable +getColumn(fields[i]);
	                	columns = columns +getColumn(tablename,fields[i]);
    	            	tnames.put(tablename,"");
        	    }else
            		throw new DataProviderException("Object not supported: " +oi);
        	}

        // Joins the distinct table names with commas; Hashtable enumeration order is unspecified,
        // so the FROM order need not follow field order, and no join condition is added here.
        Enumeration e =tnames.keys();
        while(e.hasMoreElements())
        {
			if(!tablenames.equals(""))
               	tablenames = tablenames +",";
            tablenames= tablenames +((String)e.nextElement());            
        }

        // A null query becomes an empty Query so the ordering and block-size getters below can be
        // called; the WHERE clause is then added only if queryToString yields non-blank text.
        if(query==null)
            query = new Query();
        if(query!=null)
        {
             qwr = OracleProviderTools.queryToString(query);

             // 0: no order, 1: ascending, otherwise descending
             int ordertype = query.getOrderType();
             if (ordertype!=0)
             {
                order = true;
                if (ordertype==1)
                    orderascending=true;
                else
                    orderascending=false;
             }

             // getGetLast flips the direction: ascending with getGetLast true sorts DESC and
             // descending with it sorts ASC, so rows from the far end come first and a block-size
             // cap keeps those.
             if(order)
            {
                if(orderascending){
                    if(!query.getGetLast())
                        otype =" ASC";
                    else
                        otype =" DESC";
                }else
                if(!query.getGetLast())
                        otype =" DESC";
                    else
                        otype =" ASC";

                // Each order field must also be one of the selected fields, checked with inFields;
                // the name pseudo-field sorts by the record key expression instead of a real
                // column.
                Field ofields[]= query.getOrderFields();
                if(ofields!=null)
                    for(int i=0;i<ofields.length;i++)
               			{
		                    Field f = ofields[i];
        			    		if(!OracleProviderTools.inFields(f,fields))
        			       		   	throw new DataProviderException("Unsupported class type for order field, the field in order statement should be selected");
            			         if(!orderstring.equals(""))
            			         	orderstring =orderstring +",";
				                 String tablename = ProviderTools.getTableName(f.getObjectInfo());
				                 // A message record's key is auditno*10000 + messageno; for
				                 // example audit 12, message 3 sorts as 120003, which keeps
				                 // messages grouped under their audit number while messageno stays
				                 // between 0 and 9999.
				                 if(f.getField().equalsIgnoreCase("name") && MessageRecord.class.isAssignableFrom(f.getObjectInfo().getObjectClass()))
				                     orderstring =orderstring + tablename + ".auditno*10000 +" + tablename+".messageno " +otype;
				                 else if(f.getField().equalsIgnoreCase("name"))
				                     orderstring =orderstring + tablename +".auditno " +otype;
				                 else
                		    	 orderstring =orderstring +tablename +"." +f.getField() +otype;
		                }
            }

            // The index hint is added only when an ORDER BY exists, and it follows the direction
            // after the getGetLast flip; for example order type 1 with getGetLast true gives
            // INDEX_DESC_HINT, matching the DESC sort.
            if(!orderstring.equals(""))
            {
	            orderstring =" ORDER BY " +orderstring;                
            	if(orderascending)
                {
                    if(!query.getGetLast()){
                        if(index!=null)
                        hint_index = OracleDataProvider.INDEX_ASC_HINT +"(" +index +")";
                    }else{
                        if(index!=null)
                        	hint_index = OracleDataProvider.INDEX_DESC_HINT +"(" +index +")";
                    }
	            }else{
    	            if(!query.getGetLast()){
        	            if(index!=null)
            	 	       hint_index = OracleDataProvider.INDEX_DESC_HINT +"(" +index +")";
                	}else{
                    	if(index!=null)
	                    hint_index = OracleDataProvider.INDEX_ASC_HINT +"(" +index +")";
    	            }
	            }
            }

			// The ALL_ROWS hint is always emitted; hint_index is blank when no ordering applies,
			// which leaves only ALL_ROWS inside the hint comment.
			String hint =" /*+ " +OracleDataProvider.ALL_ROWS_HINT +"  " +hint_index +" */ ";
            
	        // The WHERE text, ORDER BY and lock are appended to this base statement in that order,
	        // because Oracle expects FOR UPDATE after ORDER BY.
	        selectstatment = "select " +hint + columns +" from " +tablenames +" " ;

    	    if((qwr!=null) && (qwr.trim().length()>0))
        	{
            	selectstatment = selectstatment +" where " + qwr;
	        }

	        // A positive block size wraps the ordered query in an inline view capped by ROWNUM so
	        // the limit applies after sorting; block size 50 ends in where ROWNUM<=50, and zero or
	        // less means no cap.
	        if(query.getBlockSize()>0)
    	    {
        	    // With a cap in place, the lock clause would sit on the outer ROWNUM query, so the
        	    // method refuses to combine cap, lock and ordering.
        	    if((lock!=null) && (lock.trim().length()>0) && (orderstring!=null) && (orderstring.trim().length()>0) )
            	    throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time"); 

	            selectstatment ="select " +columns_notable +" from (" + selectstatment + " " + orderstring + " "  +") where ROWNUM<=" +query.getBlockSize() +" " +lock;
    	    }else {
        	    // Without a block size, the ORDER BY and then any lock clause go straight onto the
        	    // base statement.
        	    selectstatment = selectstatment + orderstring +" " +lock;
	        }
        }

        return selectstatment;
    }


    /*
	*get query for oracle database for given object info
	*@param oi Object info for which value to be retrieved
	*@param query where condition for query
	*@param locktype lock mode (2: for update, 3: for update skip locked)
	*@return query for given object info oi and query
	*/
	public static String getQuery(ObjectInfo oi,Query query,int locktype)throws DataProviderException{
        // Selects every column of one record type from its single table, using the static column
        // arrays; the steps for ordering, hints, cap and lock mirror the field-based getQuery.
        String dataset=oi.getDatasetName();
        String qwr ="";
        String orderstring = "";
        String columns=null;
        String index = "";
        String hint_index = "";
        String hint_data = "";
        boolean orderascending = true;
        boolean order = false;
        String tablename=ProviderTools.getTableName(oi);
        String lock="";
        String otype="";
        String selectstatment="";
        String columns_notable ="";

        if(locktype==DataProviderSessionInterface.READONLYLOCK)
			lock = " for update NOWAIT ";
        if(locktype==DataProviderSessionInterface.READONLYLOCKSKIPLOCKED)
            lock = " for update skip locked";


        // Only AuditRecord and MessageRecord types or their subclasses get a column list and an
        // index name for the hint.
        if(AuditRecord.class.isAssignableFrom(oi.getObjectClass()))
        {
            columns = ProviderTools.getColumns(tablename,COLUMNSAUDITRECORD);
            columns_notable = ProviderTools.getColumns(COLUMNSAUDITRECORD);
            index = tablename +" " +dataset +"_" +OracleDataProvider.AUDITRECORD_AUDITNOINDEXNAME;
        }else if(MessageRecord.class.isAssignableFrom(oi.getObjectClass()))
        {
            columns = ProviderTools.getColumns(tablename,COLUMNSMESSAGERECORD);
            columns_notable = ProviderTools.getColumns(COLUMNSMESSAGERECORD);
            index = tablename +" " +dataset +"_" +OracleDataProvider.MESSAGERECORD_INDEXNAME;
        }else
            columns = null;


        if(query==null)
            query = new Query();
        if(query!=null)
        {
             // The WHERE text comes from the same converter used by the field-based version, so
             // both accept the same Query trees.
             qwr = OracleProviderTools.queryToString(query);

             // 0: no order, 1: ascending, otherwise descending
             int ordertype = query.getOrderType();
             if (ordertype!=0)
             {
                order = true;
                if (ordertype==1)
                    orderascending=true;
                else
                    orderascending=false;
             }

            if(order)
            {
                if(orderascending){
                    if(!query.getGetLast())
                        otype =" ASC";
                    else
                        otype =" DESC";
                }else
                if(!query.getGetLast())
                        otype =" DESC";
                    else
                        otype =" ASC";

                // Every order field's object info must pass subclass(oi) against the queried type;
                // otherwise the query is rejected before any SQL is built.
                Field fields[]= query.getOrderFields();
                if(fields!=null)
                    for(int i=0;i<fields.length;i++)
                         {
                             Field f = fields[i];
                             if(!f.getObjectInfo().subclass(oi))
                                     throw new DataProviderException("Unsupported class type for order field,order field should belong to orderobject");
                              if(!orderstring.equals(""))
                                  orderstring =orderstring +",";
                              // name sorts by auditno for audit records and by auditno*10000 +
                              // messageno for message records; for example audit 7, message 25
                              // gives 70025.
                              if(f.getField().equalsIgnoreCase("name"))
                              {
                                  if(AuditRecord.class.isAssignableFrom(oi.getObjectClass()))
                                    orderstring =orderstring + tablename +".auditno " +otype;
                                  else
                                  if(MessageRecord.class.isAssignableFrom(oi.getObjectClass()))
                                      orderstring =orderstring + tablename + ".auditno*10000 +" + tablename+".messageno " +otype;
                              }else
                                  orderstring =orderstring +tablename +"." +f.getField() +otype;
                       }
            }

            if(!orderstring.equals(""))
            {
	            orderstring =" ORDER BY " +orderstring;                
            	if(orderascending)
                {
                    if(!query.getGetLast()){
                        if(index!=null)
                        hint_index = OracleDataProvider.INDEX_ASC_HINT +"(" +index +")";
                    }else{
                        if(index!=null)
                        	hint_index = OracleDataProvider.INDEX_DESC_HINT +"(" +index +")";
                    }
	            }else{
    	            if(!query.getGetLast()){
        	            if(index!=null)
            	 	       hint_index = OracleDataProvider.INDEX_DESC_HINT +"(" +index +")";
                	}else{
                    	if(index!=null)
	                    hint_index = OracleDataProvider.INDEX_ASC_HINT +"(" +index +")";
    	            }
	            }

            }

        	// There is one table here, so the FROM list needs no assembly; the hint text is built
        	// inline as in the field-based version.
        	selectstatment = "select /*+ " +OracleDataProvider.ALL_ROWS_HINT +"  " +hint_index +" */" + columns +" from " +tablename +" " ;

    	    if((qwr!=null) && (qwr.trim().length()>0))
        	{
            	selectstatment = selectstatment +" where " + qwr;
	        }

	        // Uses the same ROWNUM wrapper as the field-based version, but the outer select list
	        // is the unprefixed names from the column array.
	        if(query.getBlockSize()>0)
    	    {
        	    if((lock!=null) && (lock.trim().length()>0) && (orderstring!=null) && (orderstring.trim().length()>0) )
            	    throw new DataProviderException("This provider can't support blocksize ,locking and ordering at same time"); 

	            selectstatment = "select " +columns_notable +" from (" + selectstatment + " " + orderstring + " " +") where ROWNUM<=" +query.getBlockSize() +" " +lock;
    	    }else {
        	    selectstatment = selectstatment + orderstring +" " +lock;
	        }
        }


        return selectstatment;
    }

    /**
     * Builds a sample AuditRecord query in dataset1: auditno greater than 77439 and less than
     * 77445, network equal to SMTP, sorted descending on auditno.
     */
    public static void main(String args[]) throws Exception{
	    ObjectInfo oi = new ObjectInfo(AuditRecord.class,"dataset1");
	    Field fld = new Field(oi,"auditno");
	    Field fld1 = new Field(oi,"network");
    	// Nested Query objects form the condition tree: the two auditno comparisons are joined by
    	// AND, and that pair is then joined by AND with the network test.
    	Query qwr = new Query(new Query(fld,new Operation(Operation.GREATER),new Value(77439)),
                              new Operation(Operation.AND),
                              new Query(fld,new Operation(Operation.LESS),new Value(77445)));
    	Query qwr1 = new Query(qwr,new Operation(Operation.AND),new Query(fld1,new Operation(Operation.EQUALS),new Value("SMTP")));

        long l = System.currentTimeMillis();
        oi.setDatasetName("dataset1");
        // The order type and order fields are set on the outer query node, the node that getQuery
        // reads them from.
        qwr1.setOrderType(Query.DESCORDER);
        Field ff = new Field(new ObjectInfo(AuditRecord.class,"dataset1"),"auditno");
        Field farr[] = new Field[1];
        farr[0] = ff;
        qwr1.setOrderFields(farr);
	}



    /**
     * Reads the current row by column position, so the SELECT must list the 46 audit columns in
     * COLUMNSAUDITRECORD order.
     */
    public static AuditRecord getAuditRecord(ResultSet rs) throws DataProviderException,SQLException
    {
        AuditRecord result = new AuditRecord();
        result.setAuditNo(rs.getInt(1));
        // A NULL audit number aborts the read because it is the record key; wasNull only reports
        // on the column read last, so each check must follow its own getter directly.
        if(rs.wasNull())
            throw new DataProviderException("Audit number can't be null");

            // Numeric and boolean columns take the JDBC defaults on NULL (0 or false) with no
            // check; only string columns map NULL to an empty string.
            result.setContentType(rs.getInt(2));
        result.setEnabled(rs.getBoolean(3));
        result.setSender(rs.getString(4));
        if(rs.wasNull())
            result.setSender("");
        result.setReceiver(rs.getString(5));
        if(rs.wasNull())
            result.setReceiver("");
            result.setnetwork(rs.getString(6));
        if(rs.wasNull())
            result.setnetwork("");
        result.setIntchgtype(rs.getString(7));
        if(rs.wasNull())
            result.setIntchgtype("");
        result.setIntchgindividual(rs.getString(8));
        if(rs.wasNull())
            result.setIntchgindividual("");
        result.setIntchgGroup(rs.getString(9));
        if(rs.wasNull())
            result.setIntchgGroup("");
        result.setStatus(rs.getInt(10));
        result.setCustomStatus(rs.getInt(11));
        // The date columns are read as long values, so they hold numbers rather than SQL date
        // types; a NULL date reads as 0.
        result.setCreationdate(rs.getLong(12));
        result.setModificationdate(rs.getLong(13));
        result.setSentreceiveddate(rs.getLong(14));
        result.setConstransdate(rs.getLong(15));
        result.setImportexportdate(rs.getLong(16));
        result.setPreprocesspostprocessdate(rs.getLong(17));
        result.setBusinessprocesseddate(rs.getLong(18));
        result.setTpreceiveddate(rs.getLong(19));
        result.setTpprocesseddate(rs.getLong(20));
        result.setCustomdate(rs.getLong(21));
        result.setEdireference(rs.getString(22));
        if(rs.wasNull())
            result.setEdireference("");
        result.setNetworkreference(rs.getString(23));
        if(rs.wasNull())
            result.setNetworkreference("");
        result.setBusinessreference1(rs.getString(24));
        if(rs.wasNull())
            result.setBusinessreference1("");
        result.setBusinessreference2(rs.getString(25));
        if(rs.wasNull())
            result.setBusinessreference2("");
        result.setBusinessreference3(rs.getString(26));
        if(rs.wasNull())
            result.setBusinessreference3("");
        result.setTpreference1(rs.getString(27));
        if(rs.wasNull())
            result.setTpreference1("");
        result.setTpreference2(rs.getString(28));
        if(rs.wasNull())
            result.setTpreference2("");
        result.setTpreference3(rs.getString(29));
        if(rs.wasNull())
            result.setTpreference3("");
        result.setCustomreference1(rs.getString(30));
        if(rs.wasNull())
            result.setCustomreference1("");
        result.setCustomreference2(rs.getString(31));
        if(rs.wasNull())
            result.setCustomreference2("");
        result.setNetworksessionid(rs.getString(32));
        if(rs.wasNull())
            result.setNetworksessionid("");
        result.setTraceid(rs.getString(33));
        if(rs.wasNull())
            result.setTraceid("");
        result.setTraceid2(rs.getString(34));
        if(rs.wasNull())
            result.setTraceid2("");
        result.setTraceid3(rs.getString(35));
        if(rs.wasNull())
            result.setTraceid3("");
        result.setTraceid4(rs.getString(36));
        if(rs.wasNull())
            result.setTraceid4("");
        result.setCustomkeyvalue1(rs.getString(37));
        if(rs.wasNull())
            result.setCustomkeyvalue1("");
        result.setCustomkeyvalue2(rs.getString(38));
        if(rs.wasNull())
            result.setCustomkeyvalue2("");
        result.setCustomkeyvalue3(rs.getString(39));
        if(rs.wasNull())
            result.setCustomkeyvalue3("");
        result.setCustomkeyvalue4(rs.getString(40));
        if(rs.wasNull())
            result.setCustomkeyvalue4("");
        result.setMisc1(rs.getString(41));
        if(rs.wasNull())
            result.setMisc1("");
        result.setMisc2(rs.getString(42));
        if(rs.wasNull())
            result.setMisc2("");
        result.setMisc3(rs.getString(43));
        if(rs.wasNull())
            result.setMisc3("");
        result.setMisc4(rs.getString(44));
        if(rs.wasNull())
            result.setMisc4("");
        result.setMisc5(rs.getString(45));
        if(rs.wasNull())
            result.setMisc5("");
        // A NullPointerException while reading or setting the timestamp is caught and dropped, so
        // the record keeps the timestamp it already had.
        try{
            result.setTimeStamp(rs.getLong(46));
        }catch(java.lang.NullPointerException ne){}

        // The DBReference is built only after every field is set, so it carries the audit number,
        // timestamp and name just read.
        DBReference dbref = new DBReference("AuditRecord",0,0,result.getAuditno(),result.getTimeStamp(),result.getName(),0);
        result.setDBReference(dbref);
        return result;
    }


    /**
     * Reads the 28 message columns by position in COLUMNSMESSAGERECORD order; unlike audit rows,
     * NULL strings stay null and a NULL audit number reads as 0 with no error.
     */
    public static MessageRecord getMessageRecord(ResultSet rs) throws DataProviderException,SQLException
    {
        MessageRecord result = new MessageRecord();
        result.setAuditNo(rs.getInt(1));
        result.setMessageNo(rs.getInt(2));
		result.setInt1(rs.getInt(3));
    	result.setInt2(rs.getInt(4));
        result.setInt3(rs.getInt(5));
        result.setInt4(rs.getInt(6));
        result.setInt5(rs.getInt(7));
        result.setDouble1(rs.getDouble(8));
        result.setDouble2(rs.getDouble(9));
        result.setDouble3(rs.getDouble(10));
        result.setDouble4(rs.getDouble(11));
        result.setLong1(rs.getLong(12));
        result.setLong2(rs.getLong(13));
        result.setLong3(rs.getLong(14));
        result.setLong4(rs.getLong(15));
        result.setString1(rs.getString(16));
        result.setString2(rs.getString(17));
        result.setString3(rs.getString(18));
        result.setString4(rs.getString(19));
        result.setString5(rs.getString(20));
        result.setString6(rs.getString(21));
        result.setString7(rs.getString(22));
        result.setString8(rs.getString(23));
        result.setString9(rs.getString(24));
        result.setString10(rs.getString(25));
        result.setString11(rs.getString(26));
        result.setString12(rs.getString(27));
        try{
            result.setTimeStamp(rs.getLong(28));
        }catch(java.lang.NullPointerException ne){}
        // The message reference is keyed by getObjectId, while audit references use the audit
        // number.
        DBReference dbref = new DBReference("MessageRecord",0,0,result.getObjectId(),result.getTimeStamp(),result.getName(),0);
        result.setDBReference(dbref);
        return result;
    }
    
    
    
    /*
     *gets prepared statement used to insert record into database
     */
    public static PreparedStatement getMessagePreparedStatementForInsert(Connection con,ObjectInfo oi) throws SQLException,DataProviderException
    {
        // The column list and its 28 placeholders must stay in the order setValuesForInsert binds
        // indexes 1 to 28 for message records.
        String tablename=ProviderTools.getTableName(oi);
        return con.prepareStatement("INSERT INTO " +tablename +
                " (auditno,messageno,int1,int2,int3,int4,int5,double1," +
                "double2,double3,double4,long1,long2,long3,long4," +
                "string1,string2,string3,string4,string5,string6,string7,string8,string9,string10,string11,string12,timestamp" +
                ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        

    }



    /*
     *gets prepared statement used to insert record into database
     */
    public static PreparedStatement getAuditPreparedStatementForInsert(Connection con,ObjectInfo oi) throws SQLException,DataProviderException
    {
        // There are 46 placeholders, one per audit column, and setValuesForInsert binds them by
        // index in this exact order.
        String tablename=ProviderTools.getTableName(oi);
        return con.prepareStatement("INSERT INTO " +tablename +
                " (auditno,CONTENTTYPE,ENABLED,SENDER," +
                "RECEIVER,NETWORK,INTCHGTYPE,INTCHGINDIVIDUAL,INTCHGGROUP,STATUS,CUSTOMSTATUS," +
                 "CREATIONDATE,MODIFICATIONDATE,SENTRECEIVEDDATE,CONSTRANSDATE," +
                 "IMPORTEXPORTDATE,PREPROCESSPOSTPROCESSDATE,BUSINESSPROCESSEDDATE," +
                 "TPRECEIVEDDATE,TPPROCESSEDDATE,CUSTOMDATE,EDIREFERENCE,NETWORKREFERENCE," +
                 "BUSINESSREFERENCE1,BUSINESSREFERENCE2,BUSINESSREFERENCE3," +
                 "TPREFERENCE1,TPREFERENCE2,TPREFERENCE3,CUSTOMREFERENCE1," +
                 "CUSTOMREFERENCE2,NETWORKSESSIONID,TRACEID,TRACEID2,TRACEID3," +
                 "TRACEID4,CUSTOMKEYVALUE1,CUSTOMKEYVALUE2,CUSTOMKEYVALUE3,CUSTOMKEYVALUE4," +
                 "MISC1,MISC2,MISC3,MISC4,MISC5,TIMESTAMP" +
                ") VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

    }


    /*
     * set values for record to be inserted
     */
    public static PreparedStatement setValuesForInsert(PreparedStatement ps,DBObject obj,ObjectInfo oi,long time) throws SQLException
    {
        // Binds values by placeholder index, so the indexes must match the column order of the
        // matching insert statement; an object of any other type leaves the statement untouched.
        if(obj instanceof AuditRecord)
        {
                AuditRecord ar = (AuditRecord)obj;

                ps.setInt(2,ar.getContenttype());
                ps.setBoolean(3,ar.getEnabled());
                ps.setString(4,ar.getSender());
                ps.setString(5,ar.getReceiver());
                ps.setString(6,ar.getNetwork());
                ps.setString(7,ar.getIntchgtype());
                ps.setString(8,ar.getIntchgindividual());
                ps.setString(9,ar.getIntchgGroup());
                ps.setInt(10,ar.getStatus());
                ps.setInt(11,ar.getCustomStatus());
                ps.setLong(12,ar.getCreationdate());

                ps.setLong(13,ar.getModificationdate());
                ps.setLong(14,ar.getSentreceiveddate());
                ps.setLong(15,ar.getConstransdate());
                ps.setLong(16,ar.getImportexportdate());
                ps.setLong(17,ar.getPreprocesspostprocessdate());
                ps.setLong(18,ar.getBusinessprocesseddate());
                ps.setLong(19,ar.getTpreceiveddate());
                ps.setLong(20,ar.getTpprocesseddate());
                ps.setLong(21,ar.getCustomdate());
                ps.setString(22,ar.getEdireference());
                ps.setString(23,ar.getNetworkreference());
                ps.setString(24,ar.getBusinessreference1());
                ps.setString(25,ar.getBusinessreference2());
                ps.setString(26,ar.getBusinessreference3());
                ps.setString(27,ar.getTpreference1());
                ps.setString(28,ar.getTpreference2());
                ps.setString(29,ar.getTpreference3());
                ps.setString(30,ar.getCustomreference1());
                ps.setString(31,ar.getCustomreference2());
                ps.setString(32,ar.getNetworksessionid());
                ps.setString(33,ar.getTraceid());
                ps.setString(34,ar.getTraceid2());
                ps.setString(35,ar.getTraceid3());
                ps.setString(36,ar.getTraceid4());
                ps.setString(37,ar.getCustomkeyvalue1());
                ps.setString(38,ar.getCustomkeyvalue2());
                ps.setString(39,ar.getCustomkeyvalue3());
                ps.setString(40,ar.getCustomkeyvalue4());
                ps.setString(41,ar.getMisc1());
                ps.setString(42,ar.getMisc2());
                ps.setString(43,ar.getMisc3());
                ps.setString(44,ar.getMisc4());
                ps.setString(45,ar.getMisc5());
                // The timestamp column gets the caller's time argument, not the record's own
                // timestamp; the message branch does the same at index 28.
                ps.setLong(46,time);

            // The audit number is bound last because zero means no number is assigned yet. In that
            // case the next sequence value is fetched on the statement's own connection and
            // written back into the record, so the caller holds the new key before the insert
            // runs.
            if(ar.getAuditno()!=0){
                ps.setInt(1,ar.getAuditno());
            }else{
                setAuditNoFromSequence(ps.getConnection(),ar,oi);
                ps.setInt(1,ar.getAuditno());
            }
        }else
            if(obj instanceof MessageRecord)
            {
                MessageRecord mr = (MessageRecord)obj;
                // Message records keep the audit number and message number they already carry; no
                // sequence is used, so the caller must set both before inserting.
                ps.setInt(1,mr.getAuditNo());
                ps.setInt(2,mr.getMessageNo());
                ps.setInt(3,mr.getInt1());
                ps.setInt(4,mr.getInt2());
                ps.setInt(5,mr.getInt3());
                ps.setInt(6,mr.getInt4());
                ps.setInt(7,mr.getInt5());
                ps.setDouble(8,mr.getDouble1());
                ps.setDouble(9,mr.getDouble2());
                ps.setDouble(10,mr.getDouble3());
                ps.setDouble(11,mr.getDouble4());
                ps.setLong(12,mr.getLong1());
                ps.setLong(13,mr.getLong2());
                ps.setLong(14,mr.getLong3());
                ps.setLong(15,mr.getLong4());
                ps.setString(16,mr.getString1());
                ps.setString(17,mr.getString2());
                ps.setString(18,mr.getString3());
                ps.setString(19,mr.getString4());
                ps.setString(20,mr.getString5());
                ps.setString(21,mr.getString6());
                ps.setString(22,mr.getString7());
                ps.setString(23,mr.getString8());
                ps.setString(24,mr.getString9());
                ps.setString(25,mr.getString10());
                ps.setString(26,mr.getString11());
                ps.setString(27,mr.getString12());
                ps.setLong(28,time);
            }
        return ps;
    }

    /**
     * Takes the next value of the sequence named after the dataset plus _auditrecordnumber (for
     * dataset1 that is dataset1_auditrecordnumber) and stores it in the record. It then rebuilds
     * the record's DBReference so the reference and the key agree.
     */
    public static void setAuditNoFromSequence(Connection con,AuditRecord ar,ObjectInfo oi) throws SQLException
    {
        String datasetname =oi.getDatasetName();
        PreparedStatement stm =  con.prepareStatement("select " +datasetname +"_auditrecordnumber.NextVal from dual");
        ResultSet rs = stm.executeQuery();
        // A NextVal select on dual returns one row, and the cursor must be moved onto it before
        // getInt can read the value.
        rs.next();
        ar.setAuditNo(rs.getInt(1));
        DBReference dbref = new DBReference("AuditRecord",0,0,ar.getAuditno(),ar.getTimeStamp(),ar.getName(),0);
        ar.setDBReference(dbref);

        rs.close();
        stm.close();
    }

    /*
     * setting values
     */
    public static void setValues(ResultSet ps,DBObject obj) throws SQLException
    {
        String s ="";
        if(obj instanceof AuditRecord)
        {
            AuditRecord ar = (AuditRecord) obj;
            ps.updateInt("auditno",ar.getAuditno());
            ps.updateInt("contenttype",ar.getContenttype());
            ps.updateBoolean("enabled",ar.getEnabled());
            // A null string is written as SQL NULL through updateNull, not passed to updateString;
            // each string column follows this pattern.
            s = ar.getSender();
            if(s==null)
                ps.updateNull("sender");
            else
                ps.updateString("sender",s);

            s = ar.getReceiver();
            if(s==null)
                ps.updateNull("receiver");
            else
                ps.updateString("receiver",s);


            s = ar.getNetwork();
            if(s==null)
                ps.updateNull("network");
            else
                ps.updateString("network",s);

            s = ar.getIntchgtype();
            if(s==null)
                ps.updateNull("intchgtype");
            else
                ps.updateString("intchgtype",s);

            s = ar.getIntchgindividual();
            if(s==null)
                ps.updateNull("intchgindividual");
            else
                ps.updateString("intchgindividual",s);

            s = ar.getIntchgGroup();
            if(s==null)
                ps.updateNull("intchggroup");
            else
                ps.updateString("intchggroup",s);

            // Numeric and date columns are written with no null check, so a zero in the record
            // becomes 0 in the row and never NULL.
            ps.updateInt("status",ar.getStatus());
            ps.updateInt("customstatus",ar.getCustomStatus());
            ps.updateLong("creationdate",ar.getCreationdate());
            ps.updateLong("modificationdate",ar.getModificationdate());
            ps.updateLong("sentreceiveddate",ar.getSentreceiveddate());
            ps.updateLong("constransdate",ar.getConstransdate());
            ps.updateLong("importexportdate",ar.getImportexportdate());
            ps.updateLong("preprocesspostprocessdate",ar.getPreprocesspostprocessdate());
            ps.updateLong("businessprocesseddate",ar.getBusinessprocesseddate());
            ps.updateLong("tpreceiveddate",ar.getTpreceiveddate());
            ps.updateLong("tpprocesseddate",ar.getTpprocesseddate());
            ps.updateLong("customdate",ar.getCustomdate());
            s = ar.getEdireference();
            if(s==null)
                ps.updateNull("edireference");
            else
                ps.updateString("edireference",s);


            s = ar.getNetworkreference();
            if(s==null)
                ps.updateNull("networkreference");
            else
                ps.updateString("networkreference",s);

            s = ar.getBusinessreference1();
            if(s==null)
                ps.updateNull("businessreference1");
            else
                ps.updateString("businessreference1",s);


            s = ar.getBusinessreference2();
            if(s==null)
                ps.updateNull("businessreference2");
            else
                ps.updateString("businessreference2",s);

            s = ar.getBusinessreference3();
            if(s==null)
                ps.updateNull("businessreference3");
            else
                ps.updateString("businessreference3",s);

            s = ar.getTpreference1();
            if(s==null)
                ps.updateNull("tpreference1");
            else
                ps.updateString("tpreference1",s);

            s = ar.getTpreference2();
            if(s==null)
                ps.updateNull("tpreference2");
            else
                ps.updateString("tpreference2",s);


            s = ar.getTpreference3();
            if(s==null)
                ps.updateNull("tpreference3");
            else
                ps.updateString("tpreference3",s);


            s = ar.getCustomreference1();
            if(s==null)
                ps.updateNull("customreference1");
            else
                ps.updateString("customreference1",s);


            s = ar.getCustomreference2();
            if(s==null)
                ps.updateNull("customreference2");
            else
                ps.updateString("customreference2",s);

            s = ar.getNetworksessionid();
            if(s==null)
                ps.updateNull("networksessionid");
            else
                ps.updateString("networksessionid",s);

            s = ar.getTraceid();
            if(s==null)
                ps.updateNull("traceid");
            else
                ps.updateString("traceid",s);

            s = ar.getTraceid2();
            if(s==null)
                ps.updateNull("traceid2");
            else
                ps.updateString("traceid2",s);

            s = ar.getTraceid3();
            if(s==null)
                ps.updateNull("traceid3");
            else
                ps.updateString("traceid3",s);

            s = ar.getTraceid4();
            if(s==null)
                ps.updateNull("traceid4");
            else
                ps.updateString("traceid4",s);

            s = ar.getCustomkeyvalue1();
            if(s==null)
                ps.updateNull("customkeyvalue1");
            else
                ps.updateString("customkeyvalue1",s);

            s = ar.getCustomkeyvalue2();
            if(s==null)
                ps.updateNull("customkeyvalue2");
            else
                ps.updateString("customkeyvalue2",s);

            s = ar.getCustomkeyvalue3();
            if(s==null)
                ps.updateNull("customkeyvalue3");
            else
                ps.updateString("customkeyvalue3",s);

            s = ar.getCustomkeyvalue4();
            if(s==null)
                ps.updateNull("customkeyvalue4");
            else
                ps.updateString("customkeyvalue4",s);



            s = ar.getMisc1();
            if(s==null)
                ps.updateNull("misc1");
            else
                ps.updateString("misc1",s);

            s = ar.getMisc2();
            if(s==null)
                ps.updateNull("misc2");
            else
                ps.updateString("misc2",s);

            s = ar.getMisc3();
            if(s==null)
                ps.updateNull("misc3");
            else
                ps.updateString("misc3",s);

            s = ar.getMisc4();
            if(s==null)
                ps.updateNull("misc4");
            else
                ps.updateString("misc4",s);


            s = ar.getMisc5();
            if(s==null)
                ps.updateNull("misc5");
            else
                ps.updateString("misc5",s);

            // The audit row gets the record's own timestamp here, unlike the insert path, which
            // uses the caller's time.
            ps.updateLong("timestamp",ar.getTimeStamp());
        }else
        if(obj instanceof MessageRecord)
        {
            MessageRecord mr = (MessageRecord) obj;
            // Message rows are rewritten in full, key columns included, so a changed auditno or
            // messageno in the record changes the row's key.
            ps.updateInt("auditno",mr.getAuditNo());
            ps.updateInt("messageno",mr.getMessageNo());
            ps.updateInt("int1",mr.getInt1());
            ps.updateInt("int2",mr.getInt2());
            ps.updateInt("int3",mr.getInt3());
            ps.updateInt("int4",mr.getInt4());
            ps.updateInt("int5",mr.getInt5());
            ps.updateDouble("double1",mr.getDouble1());
            ps.updateDouble("double2",mr.getDouble2());
            ps.updateDouble("double3",mr.getDouble3());
            ps.updateDouble("double4",mr.getDouble4());
            ps.updateLong("long1",mr.getLong1());
            ps.updateLong("long2",mr.getLong2());
            ps.updateLong("long3",mr.getLong3());
            ps.updateLong("long4",mr.getLong4());
            s = mr.getString1();
            if(s==null)
                ps.updateNull("string1");
            else
                ps.updateString("string1",s);

            s = mr.getString2();
            if(s==null)
                ps.updateNull("string2");
            else
                ps.updateString("string2",s);

            s = mr.getString3();
            if(s==null)
                ps.updateNull("string3");
            else
                ps.updateString("string3",s);

            s = mr.getString4();
            if(s==null)
                ps.updateNull("string4");
            else
                ps.updateString("string4",s);

            s = mr.getString5();
            if(s==null)
                ps.updateNull("string5");
            else
                ps.updateString("string5",s);

            s = mr.getString6();
            if(s==null)
                ps.updateNull("string6");
            else
                ps.updateString("string6",s);

            s = mr.getString7();
            if(s==null)
                ps.updateNull("string7");
            else
                ps.updateString("string7",s);

            s = mr.getString8();
            if(s==null)
                ps.updateNull("string8");
            else
                ps.updateString("string8",s);

            s = mr.getString9();
            if(s==null)
                ps.updateNull("string9");
            else
                ps.updateString("string9",s);

            s = mr.getString10();
            if(s==null)
                ps.updateNull("string10");
            else
                ps.updateString("string10",s);

            s = mr.getString11();
            if(s==null)
                ps.updateNull("string11");
            else
                ps.updateString("string11",s);

            s = mr.getString12();
            if(s==null)
                ps.updateNull("string12");
            else
                ps.updateString("string12",s);

            ps.updateLong("timestamp",mr.getTimeStamp());

        }
        // updateRow runs for any object type, including one that matches neither branch, in which
        // case the row is written back with no column changed.
        ps.updateRow();
    }



    /*
    *@param f Field to be converted to a column name without table prefix
    */
    public static String getColumn(Field f)
    {
        // Returns the bare field name for the outer ROWNUM select list, which reads from the
        // inline view; name stays name and matches the inner alias NAME because Oracle folds
        // unquoted identifiers to upper case.
        return f.getField();
    }

    /*
    *@param tablename table the column belongs to
    *@param f Field to be converted to a qualified column; "name" maps to the record key
    */
    public static String getColumn(String tablename,Field f) throws DataProviderException
    {
        // Qualifies a field with its table, except that the name pseudo-field maps to the record
        // key aliased as NAME.
        ObjectInfo oi = f.getObjectInfo();
        String fname =f.getField();

       // Only the exact lowercase name counts as the key here, while the ordering code matches
       // name in any case.
       if(fname.equals("name"))
       {
            if(AuditRecord.class.isAssignableFrom(oi.getObjectClass()))
                return tablename + ".auditno \"NAME\"";
            // The message key is auditno*10000 + messageno formatted with twelve zero digits; for
            // example audit 12, message 3 gives 000000120003, which Oracle prints with a leading
            // sign position.
            if(MessageRecord.class.isAssignableFrom(oi.getObjectClass()))
                 return "to_char("+tablename +".auditno*10000 + " +tablename+".messageno,'000000000000') \"NAME\"" ;
                      
            // name on a type that is neither audit nor message is rejected; any other field name
            // is qualified with no type check.
            throw new DataProviderException("ObjectInfo not supported:" +oi);
       }
       return tablename +"." +fname;

    }
}
