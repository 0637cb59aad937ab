/*
 * Turns the data layer's query, operation and value objects into Oracle SQL text, and turns JDBC
 * result rows back into Value arrays. queryToString walks a query tree recursively, using
 * operationToString for operators and getValue for literals. getSetStatement uses the same literal
 * rendering to build an update's SET clause. Literals go straight into the SQL text, so quoting,
 * escaping and numeric checks happen in encode and numericLiteral.
 */
package be.obvovik.datalayer.provider.oracle;

import be.obvovik.datalayer.Field;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.Operation;
import be.obvovik.datalayer.Query;
import be.obvovik.datalayer.Value;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.ProviderTools;
import be.obvovik.tools.StringTools;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class OracleProviderTools extends ProviderTools {


/**
 * Doubles single quotes and moves newlines, carriage returns and ampersands out of the literal as
 * chr() concatenations; for example it's&co becomes it''s'||chr(38)||'co, which the caller wraps
 * in quotes. A null input returns null.
 */
private static String encode(String t) {
	String result=null;	
	if (t!=null) {
		result=StringTools.StringReplace(t,"'","''");
		result=StringTools.StringReplace(result,"\n","'||chr(10)||'");
		result=StringTools.StringReplace(result,"\r","'||chr(13)||'");
		result=StringTools.StringReplace(result,"&","'||chr(38)||'");
		}
	return result;
	} // encode()


/**
 * Numbers and null pass through as text, with null becoming the word null; any other object must
 * parse as a BigDecimal after trimming, so " 42 " is accepted and returned with its spaces, while
 * "4x" throws.
 */
private static String numericLiteral(Object o) throws DataProviderException {
	String s=""+o;
	if (o==null || o instanceof Number) return s;
	try {
		new java.math.BigDecimal(s.trim());
	} catch (NumberFormatException e) {
		throw new DataProviderException("Invalid numeric value for Oracle:"+s);
	}
	return s;
	} // numericLiteral()



public static String getValue(Value v) throws DataProviderException {
	// String values are quoted and encoded, and a null value is written as the SQL keyword NULL.
	if (v.getType()==Value.STRING) {
		if (v.getValue()==null) return "NULL";
		return "'"+encode((String)v.getValue())+"'";
	} else if (v.getType()==Value.INTEGER) {
		return numericLiteral(v.getValue());
	} else if (v.getType()==Value.LONG) {
		return numericLiteral(v.getValue());
	} else if (v.getType()==Value.DOUBLE) {
		return numericLiteral(v.getValue());
	} else if (v.getType()==Value.BOOLEAN) {
		return ""+(((Boolean)v.getValue()).booleanValue()?1:0);
	} else if (v.getType()==Value.DATE) {
		throw new DataProviderException("NOT IMPLEMENTED should be date + format");
	} else if (v.getType()==Value.OBJECT) {
		Object o=v.getValue();
		if (o instanceof java.lang.String[]) {
			return "'"+encode(getString((java.lang.String[])o))+"'";
		} else if  (o instanceof Hashtable) {
			return "'"+encode(getString((Hashtable)o))+"'";
		} else throw new DataProviderException("Unsupported value for Oracle:"+v+"  "+v.getType());
	} else throw new DataProviderException("Unsupported value for Oracle:"+v+"  "+v.getType());
	} // getValue()


/**
 * Returns each operator's SQL keyword padded with spaces, so it can be placed directly between
 * operands; any other type throws.
 */
public static String operationToString(Operation o) throws DataProviderException {
	int type=o.getType();
	switch (type) {
		case Operation.EQUALS:
			return " = ";
        case Operation.LESS:
			return " < ";
		case Operation.GREATER:
			return " > ";
		case Operation.NOTEQUALS:
			return " <> ";
		case Operation.LESSEQUALS:
			return " <= ";
		case Operation.GREATEREQUALS:
			return " >= ";
		case Operation.LIKE:
			return " LIKE ";
		case Operation.NOTLIKE:
			return " NOT LIKE ";
		
		// Logical operators
		case Operation.AND:
			return " and ";
		case Operation.OR:
			return " or ";	
	}	
	throw new DataProviderException("Operation type : "+type+" not supported");
} // operationToString()


public static String queryToString(Query qwr) throws DataProviderException {
	String result="";
	// A null query, or one whose isNull is true, yields an empty string rather than an exception.
	if ((qwr != null) && (!qwr.isNull())) {
		if (qwr.getField1() != null) {
			if (qwr.getValue() != null) { // of stelling met een veld en waarde
				// An empty or null string value also matches SQL NULLs: with EQUALS, name = ''
				// becomes X.name = '' OR X.name is null, where X is the table name, and other
				// operators add is not null instead. The OR is not parenthesised here; only the
				// recursive branch below wraps each side.
				result=getTableName(qwr.getField1().getObjectInfo())+"."+
				qwr.getField1().getField()+
				operationToString(qwr.getOperation())+
				// String waarde met 0 lengte wordt gelijkgesteld aan NULL
				getValue(qwr.getValue())+
				((qwr.getValue().getType()==Value.STRING && (qwr.getValue().getValue()==null || "".equals(qwr.getValue().getValue())))?
				(" OR "+getTableName(qwr.getField1().getObjectInfo())+"."+
				qwr.getField1().getField()+((qwr.getOperation().getType()==Operation.EQUALS)?" is null":" is not null")):"");
				
			} else if (qwr.getField2() != null) { // of stelling met twee velden
				// Two fields are compared column to column, each prefixed with its own table name.
				result=getTableName(qwr.getField1().getObjectInfo())+"."+
				qwr.getField1().getField()+
				operationToString(qwr.getOperation())+
				getTableName(qwr.getField2().getObjectInfo())+"."+
				qwr.getField2().getField();
			} else 
            throw new DataProviderException("Invalide/unsupported query");
		} else if (qwr.getQuery1() != null && qwr.getQuery2() != null) {
            // of stelling met twee queries $and$
			result="("+queryToString(qwr.getQuery1())+")"+
			operationToString(qwr.getOperation())+"("+
			queryToString(qwr.getQuery2())+")";
		} else {
			// A query with neither a first field nor both subqueries cannot be rendered and is
			// rejected.
			throw new DataProviderException("Invalide/unsupported query");
		}
	}
	return result;
}



 /** returns columname for an Field object 
 * Directory fieldnames and other encoded fieldnames are translated here:
*/
public static String getColumn(Field f){
	return getFieldName(f);
	} // getColumn


 /** returns completed tablename + fieldname (F.field) for an Field object 
 * Directory fieldnames and other encoded fieldnames are translated here:
*/
public static String getColumn(String tablename, Field f) throws DataProviderException{
	ObjectInfo ot=f.getObjectInfo();
	String fname=getFieldName(f);
	return tablename+"."+fname;
}
 

/**
 * convers a resultset line to an array of value objects
 */
public static Value[] getValues(ResultSet rset) throws DataProviderException {
	Value[] result=null;
	try {
		// JDBC columns count from 1, so column i+1 fills slot i; each value is wrapped exactly as
		// getObject returns it.
		ResultSetMetaData rsmd=rset.getMetaData();
		int ccount=rsmd.getColumnCount();
		result=new Value[ccount];
		for (int i=0;i< ccount;i++) {
			Value vv = new Value(rset.getObject(i+1));
			result[i]=vv;
		}// for for each column
	} catch (SQLException e) {
		throw new DataProviderException("Exception in Oracle Data Provider Helper getValues(): "+e.getMessage());
	}
	return result;
} // getValues()



/** Determins is the field is in the fields list 
 */
public static boolean inFields(Field f, Field[] fields) {
	// Compares with equals, so any equal instance matches; an empty array yields false.
	for (int i=0;i<fields.length;i++) {
		if (fields[i].equals(f)) return true;
	}
	return false;
}



public static String getSetStatement(ObjectInfo objecttype, Hashtable fieldvalue) throws DataProviderException {
	// Stays null, and is returned as null, when either argument is null or the table has no
	// entries.
	String result=null;
	if (objecttype != null && fieldvalue != null) {
			String tablename=getTableName(objecttype);
			Enumeration e=fieldvalue.keys();
			while (e.hasMoreElements()) {
				Field f=(Field)e.nextElement();
				Value v=(Value)fieldvalue.get(f);
					// check field.objecttype
				ObjectInfo ot=f.getObjectInfo();
				// Every field's object type must pass objecttype.subclass; the first one that
				// fails throws, and no partial clause is returned.
				if (!objecttype.subclass(ot)) {
					throw new DataProviderException("Field object type "+ot+" is not compatible with "+objecttype);
				}
				// The timestamp column is set once, with the first field, to the current time in
				// milliseconds, as in set T.a='x', T.timestamp=<millis>, T.b=2; field order
				// follows the Hashtable enumeration.
				if (result == null) {
					result="set "+tablename+"."+f.getField()+"="+getValue(v)+
					", "+tablename+".timestamp="+System.currentTimeMillis();
				} else {
					result=result+", "+tablename+"."+f.getField()+"="+getValue(v);
				} // else
			}// while fieldvalue.hasmoreelements()
	}
	return result;
} //getSetStatement
}
