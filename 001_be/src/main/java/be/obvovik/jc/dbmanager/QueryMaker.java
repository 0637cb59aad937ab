/*
 * Builds query condition strings for two query languages, chosen by dbtype. A value of 1 gives
 * OQL-style expressions that compare accessor calls with ==, && and ||, and any other value gives
 * SQL-style expressions with =, AND and OR. The get methods build a new condition. Most append
 * methods join a new condition onto an existing string with the connective chosen by isAND, and
 * add no connective when that string is null or empty. String values go through escapeSQL or
 * escapeOQL and are then put between quotes, while numeric and boolean values are joined in as
 * given; all methods are static and keep no state.
 */
package be.obvovik.jc.dbmanager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Small helper class to build OQL queries
 * The methods getXXXQuery builds the query itself
 *
 * The methods appendQuery add a search criteria to a given query
 *
 * A dbtype of 1 produces OQL, any other value produces SQL.
 */
public class QueryMaker
{
	/**Display version details*/
	public final static String VERSION = "1.0.010 (18/11/2002)";
	/**
	 * Quote character placed around SQL string values; escapeSQL doubles it inside the value so
	 * the literal is not ended early.
	 */
	public final static String DBQUOT = "'";

	/**Escapes a value for use inside a quoted SQL string literal*/
	private static String escapeSQL(String value)
	{
		if (value == null) return null;
		// Doubling the quote keeps it inside the literal: it's becomes it''s, which SQL reads back
		// as a single quote.
		return value.replace("'", "''");
	}

	/**Escapes a value for use inside a quoted OQL string literal*/
	private static String escapeOQL(String value)
	{
		if (value == null) return null;
		// Backslashes are doubled before quotes are escaped. Example: a"b becomes a\"b, but with
		// the two replacements swapped it would become a\\"b, where the quote ends the literal.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public final static String getNameQuery(int dbtype, String name)
	{
		// A single name is wrapped in a one-element vector so every overload ends in the vector
		// version.
		if (name == null) return null;
		Vector v = new Vector(1);
		v.addElement(name);
		return getNameQuery(dbtype,v);
	}
	public final static String getNameQuery(int dbtype, Enumeration names)
	{
		if (names == null) return null;
		// The enumeration is drained into a vector, so the caller's enumeration is used up
		// afterwards.
		Vector v = new Vector(20);
		while (names.hasMoreElements()) v.addElement(names.nextElement());
		return getNameQuery(dbtype,v);
	}
	public final static String getNameQuery(int dbtype, String[] names)
	{
		// An empty array returns null, while an empty vector or enumeration reaches the vector
		// overload and yields an empty string.
		if (names == null || names.length == 0) return null;
		Vector v = new Vector(names.length);
		for (int i=0;i<names.length;i++) v.addElement(names[i]);
		return getNameQuery(dbtype,v);
	}
	public final static String getNameQuery(int dbtype, Vector names)
	{
		if (names == null) return null;
		int vsize = names.size();
		String s = "";
		String d = "";
		// The first name starts the expression and each later one is prefixed with the OR
		// connective. Names a and b give name='a' OR name='b' in SQL, or getName()=="a" ||
		// getName()=="b" in OQL.
		for (int i=0;i<vsize;i++)
		{
			// Each element is cast to String, so a non-string element throws ClassCastException.
			d = (String)names.elementAt(i);
			if (i==0)
			{
				if (dbtype == 1) s = "getName()==\"" + escapeOQL(d) + "\"";
				else s = "name='" + escapeSQL(d) + "'";
			}
			else
			{
				if (dbtype == 1) s +=  " || getName()==\"" + escapeOQL(d) + "\"";
				else s += " OR name='" + escapeSQL(d) + "'";
			}
		}
		return s;
	}
	public final static String appendQuery(String originalquery, int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue, boolean isAND)
	{
		String s = originalquery;
		String p_operator = "";
		// A connective is added only when there is a previous condition, so appending to null or
		// empty yields just the new comparison.
		if(originalquery == null || originalquery.length()==0)
		{
			s = "";
		}
		else
		{
			if (dbtype == 1)
			{
				if (isAND) p_operator = " && ";
				else p_operator = " || ";
			}
			else
			{
				if (isAND) p_operator = " AND ";
				else p_operator = " OR ";
			}
		}
		// Example: appendQuery("x",2,"getA","a","v",true) returns x AND a='v', and with dbtype 1
		// it returns x && getA()=="v".
		if (dbtype == 1) s += p_operator + fieldnameOQL + "()==\"" + escapeOQL(fieldvalue) + "\"";
		else s += p_operator + fieldnameSQL + "=" + DBQUOT + escapeSQL(fieldvalue) + DBQUOT;
		return s;
	}
	public final static String appendManualQuery(String originalquery, int dbtype, String newquery, boolean isAND)
	{
		String s = originalquery;
		String p_operator = "";
		if(originalquery == null || originalquery.length()==0)
		{
			s = "";
		}
		else
		{
			if (dbtype == 1)
			{
				if (isAND) p_operator = " && ";
				else p_operator = " || ";
			}
			else
			{
				if (isAND) p_operator = " AND ";
				else p_operator = " OR ";
			}
		}
		// newquery is appended as given, without escaping or brackets, so the caller must supply
		// valid syntax for the chosen dbtype.
		s += p_operator + newquery;
		return s;
	}

	public final static String appendBooleanQuery(String originalquery, int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue)
	{
		String s = originalquery;
		// Unlike the other append methods, this one always joins with AND and does not look at
		// originalquery, so the caller supplies a non-empty previous condition.
		if (dbtype == 1) s += " && ";
		else s+= " AND ";
		s+= getBooleanQuery(dbtype,fieldnameOQL,fieldnameSQL,fieldvalue);
		return s;
	}

	public final static String getBooleanQuery(int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue)
	{
		if (fieldvalue == null) return null;
		String s = "";

		// The value is written without quotes so that true or false appear as literals, as in
		// getA()==true or a=true.
		if (dbtype == 1) s = fieldnameOQL + "()==" + fieldvalue;
		else s = fieldnameSQL + "=" + fieldvalue;

		return s;
	}

	public final static String getQuery(int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue)
	{
		if (fieldvalue == null) return null;
		Vector v = new Vector(1);
		v.addElement(fieldvalue);
		// Delegates to the vector getQuery, which quotes and escapes a String value.
		return getQuery(dbtype,fieldnameOQL,fieldnameSQL,v);
	}

	/**The values are appended without quotes, so the vector should hold numeric values*/
	public final static String appendIntQuery(int dbtype, String originalquery, String fieldnameOQL, String fieldnameSQL,Vector fieldvalues, boolean isAND)
	{
		String p_operator = "";

		if (dbtype == 1)
		{
			if (isAND)	p_operator = " && ";
			else p_operator = " || ";
		}
		else
		{
			if (isAND) p_operator = " AND ";
			else p_operator = " OR ";
		}

		String s = originalquery;

		// The values are grouped in brackets so the OR chain does not bind with the preceding
		// connective. With values 456 and 789 and isAND true, SQL gives x AND (auditno=456 OR
		// auditno=789).
		if(originalquery == null || originalquery.length()==0)
		{
			s = "";
		}
		else s = originalquery + p_operator;

		for (int i=0; i<fieldvalues.size();i++)
		{
			if (i==0)
			{
				if (dbtype == 1) s+= "(" + fieldnameOQL + "()==" + fieldvalues.elementAt(i);
				else s+= "(" + fieldnameSQL + "=" + fieldvalues.elementAt(i);
			}
			else
			{
				if (dbtype == 1) s+=  " || " + fieldnameOQL + "()==" + fieldvalues.elementAt(i);
				else s+= " OR " + fieldnameSQL + "=" + fieldvalues.elementAt(i);
			}
		}
		// The closing bracket is added only when the loop opened one.
		if (fieldvalues.size() > 0) s += ")";
		return s;
	}

	public final static String getDoubleQuery(int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue)
	{
		if (fieldvalue == null) return null;
		String s = "";
		// The D suffix writes the value as a double literal in OQL, so 1.5 becomes getA()==1.5D;
		// SQL gets the bare number.
		if (dbtype == 1)	s = fieldnameOQL + "()==" + fieldvalue + "D";
		else s = fieldnameSQL + "=" + fieldvalue;
		return s;
	}
	public final static String getDoubleQuery(int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue, String p_operator)
	{
		if (fieldvalue == null) return null;
		String s = "";
		if (dbtype == 1)
		{
			// OQL uses == for equality, so a plain = operator is doubled, while operators such as
			// > or >= pass through unchanged; SQL uses the operator as given.
			if (p_operator.equals("=")) p_operator+="=";
			s = fieldnameOQL + "()"+p_operator + fieldvalue + "D";
		}
		else s = fieldnameSQL + p_operator + fieldvalue;
		return s;
	}
	public final static String getLongQuery(int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue)
	{
		if (fieldvalue == null) return null;
		String s = "";
		// The L suffix writes the value as a long literal in OQL, so 7 becomes getA()==7L.
		if (dbtype == 1)	s = fieldnameOQL + "()==" + fieldvalue + "L";
		else s = fieldnameSQL + "=" + fieldvalue;
		return s;
	}
	public final static String getLongQuery(int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue, String p_operator)
	{
		if (fieldvalue == null) return null;
		String s = "";
		if (dbtype == 1)
		{
			if (p_operator.equals("=")) p_operator+="=";
			s = fieldnameOQL + "()"+p_operator + fieldvalue + "L";
		}
		else s = fieldnameSQL + p_operator + fieldvalue;
		return s;
	}
	public final static String getIntQuery(int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue)
	{
		if (fieldvalue == null) return null;
		String s = "";
		if (dbtype == 1)	s = fieldnameOQL + "()==" + fieldvalue;
		else s = fieldnameSQL + "=" + fieldvalue;
		return s;
	}

	public final static String getIntQuery(int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue, String p_operator)
	{
		if (fieldvalue == null) return null;
		String s = "";
		if (dbtype == 1)
		{
			if (p_operator.equals("=")) p_operator+="=";
			s = fieldnameOQL + "()"+p_operator + fieldvalue;
		}
		else s = fieldnameSQL + p_operator + fieldvalue;
		return s;
	}

	public final static String getStringQuery(int dbtype, String fieldnameOQL, String fieldnameSQL,String fieldvalue, String p_operator)
	{
		if (fieldvalue == null) return null;
		String s = "";
		if (dbtype == 1)
		{
			if (p_operator.equals("=")) p_operator+="=";
			// Example: operator >= and value abc give getS()>="abc" in OQL and s>='abc' in SQL.
			s = fieldnameOQL + "()"+p_operator + "\"" + escapeOQL(fieldvalue) + "\"";
		}
		else s = fieldnameSQL + p_operator + DBQUOT + escapeSQL(fieldvalue) + DBQUOT;
		return s;
	}

	/**returns the OQL or the SQL query depending on the dbtype*/
	public final static String getQuery(int dbtype, String queryOQL, String querySQL)
	{
		if (dbtype == 1) return queryOQL;
		else return querySQL;
	}

	public final static String getQuery(int dbtype, String fieldnameOQL, String fieldnameSQL, Vector fieldvalues)
	{
		if (fieldvalues == null) return null;
		int vsize = fieldvalues.size();
		String s = "";
		String d = "";
		Object o = null;
		int ii = 0;
		for (int i=0;i<vsize;i++)
		{
			o = fieldvalues.elementAt(i);

			// Integer elements are written unquoted, and every other element is cast to String,
			// escaped and quoted, so a mixed vector with 5 and x gives f=5 OR f='x' in SQL.
			if (o instanceof Integer)
			{
				ii = ((Integer)o).intValue();

				if (i==0)
				{
					if (dbtype == 1) s = fieldnameOQL + "()==" + ii;
					else s = fieldnameSQL + "="+ ii;
				}
				else
				{
					if (dbtype == 1) s +=  " || " + fieldnameOQL + "()==" + ii;
					else s += " OR " + fieldnameSQL + "="+ ii;
				}
			}
			else
			{
				d = (String)o;
				if (i==0)
				{
					if (dbtype == 1) s = fieldnameOQL + "()==\"" + escapeOQL(d) + "\"";
					else s = fieldnameSQL + "=" + DBQUOT + escapeSQL(d) + DBQUOT;
				}
				else
				{
					if (dbtype == 1) s +=  " || " + fieldnameOQL + "()==\"" + escapeOQL(d) + "\"";
					else s += " OR " + fieldnameSQL + "=" + DBQUOT + escapeSQL(d) + DBQUOT;
				}
			}
		}
		return s;
	}
	public final static String appendQueryFunction(String originalquery, int dbtype, String functionnameOQL, String functionargumentsOQL, String fieldnameSQL,
		String like_string_SQL, String resultvalueOQL, boolean isAND)
	{
		String s = originalquery;
		String p_operator = "";
		if(originalquery == null || originalquery.length()==0)
		{
			s = "";
		}
		else
		{
			if (dbtype == 1)
			{
				if (isAND) p_operator = " && ";
				else p_operator = " || ";
			}
			else
			{
				if (isAND) p_operator = " AND ";
				else p_operator = " OR ";
			}
		}
		// OQL compares a function call with resultvalueOQL inserted as given. SQL ignores the
		// function and its result and matches fieldnameSQL with like against the escaped pattern,
		// as in parenttype like'abc%', where the opening quote follows like with no space.
		if (dbtype == 1) s+= p_operator + functionnameOQL + "(" + functionargumentsOQL + ")==" + resultvalueOQL;
		else s+= p_operator + fieldnameSQL + " like" + DBQUOT + escapeSQL(like_string_SQL) + DBQUOT;
		return s;
	}

	public static void main(String[] args)
	{
		// Only the keys of this table are used, as an Enumeration test input; their order follows
		// the Hashtable and is not fixed.
		Hashtable h = new Hashtable();
		h.put("name1","");
		h.put("name2","");

		Vector v = new Vector();
		v.addElement("v1");
		v.addElement("v2");

		Vector vint = new Vector();
		// These numbers are held as strings, and appendIntQuery writes them unquoted.
		vint.addElement("456");
		vint.addElement("789");

		String[] ss = {"val1","val2"};

		int dbtype = 1;
		// The loop runs twice, first with dbtype 1 for OQL and then with dbtype 2 for SQL, and
		// prints the same numbered examples for each.
		for (int i=0;i<2;i++)
		{

		System.out.println("---------------------------------");
		if (i==1) dbtype = 2;
		System.out.println("01:" + getNameQuery(dbtype, "objectname"));
		System.out.println("02:" + getNameQuery(dbtype, h.keys()));
		System.out.println("03:" + getNameQuery(dbtype, ss));
		System.out.println("04:" + getNameQuery(dbtype, v));
		System.out.println("05:" + appendQuery("originalquery",dbtype,"getString1","string1","fieldvalue",true));
		System.out.println("06:" + appendQuery("originalquery",dbtype,"getString1","string1","fieldvalue",false));
		System.out.println("07:" + appendManualQuery("originalquery",dbtype," my new manual query",true));
		System.out.println("08:" + appendManualQuery("originalquery",dbtype," my new manual query",false));
		System.out.println("09:" + appendBooleanQuery("originalquery",dbtype,"getBoolean1","boolean1","true"));
		System.out.println("10:" + getBooleanQuery(dbtype,"getBoolean1","boolean1","false"));
		System.out.println("11:" + getQuery(dbtype,"getString1","string1","val1"));
		System.out.println("12:" + appendIntQuery(dbtype,"originalquery", "getAuditno","auditno",vint,true));
		System.out.println("13:" + appendIntQuery(dbtype,"originalquery", "getAuditno","auditno",vint,false));
		System.out.println("14:" + getIntQuery(dbtype,"getInt1","int1","123456"));
		System.out.println("15:" + getIntQuery(dbtype,"getInt2","int2","777",">"));
		System.out.println("16:" + getStringQuery(dbtype,"getString3","string3","stringval",">="));
		System.out.println("17:" + getQuery(dbtype,"getVal()==\"AA\"","val='AA'"));
		System.out.println("18:" + getQuery(dbtype,"getString9","string9",v));
		System.out.println("19:" + appendQueryFunction("originalquery",dbtype,"getParentTypeName","type1","parenttype","abc%","ABC",true));
		System.out.println("19:" + appendQueryFunction("originalquery",dbtype,"getParentTypeName","type1","parenttype","abc%","ABC",false));
		}
	}

}
