/*
 * Defines integer codes for the Java value kinds that column values convert to, and maps Java
 * class names to java.sql.Types codes.
 */
package be.obvovik.rdbms;

import java.sql.Types;

public class TypeConversion {

	/**
	 * RDBMSResultSet switches on these distinct codes to choose each column's conversion.
	 */
	public final static int JAVA_STRING = 0;
	public final static int JAVA_INTEGER = 1;
	public final static int JAVA_LONG = 2;
	public final static int JAVA_DOUBLE = 3;
	public final static int JAVA_FLOAT = 4;
	public final static int JAVA_BOOLEAN = 5;
	public final static int JAVA_BYTEARRAY = 6;
	public final static int JAVA_DATE = 7;

	/**
	 * Matching is exact and case-sensitive; a null name throws NullPointerException, and unlisted
	 * names such as "int" give Types.OTHER.
	 */
	public static int java2sql(String javatype) {
		int sqltype = -1;

		if(javatype.equals("java.lang.String")) {
			sqltype = Types.VARCHAR;
		} else if(javatype.equals("java.lang.Integer")) {
			// Integer maps to SMALLINT, not INTEGER.
			sqltype = Types.SMALLINT;
		} else if(javatype.equals("java.lang.Long")) {
			sqltype = Types.BIGINT;
		} else if(javatype.equals("java.lang.Double")) {
			sqltype = Types.DOUBLE;
		} else if(javatype.equals("java.lang.Float")) {
			sqltype = Types.REAL;
		} else if(javatype.equals("java.lang.Boolean")) {
			sqltype = Types.BIT;
		} else if(javatype.equals("java.lang.Byte")) {
			sqltype = Types.VARBINARY;
		} else if(javatype.equals("java.util.Date")) {
			sqltype = Types.TIMESTAMP;
		} else {
			sqltype = Types.OTHER;
		}

		return sqltype;
	}
}
