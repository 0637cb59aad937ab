package be.obvovik.saxmapper.rdbms;

import be.obvovik.saxmapper.ParsedElement;

import java.util.Arrays;

/**
<H2>Description</H2>
This element is used to represent a parsed RDBMS records.
*/

public class ParsedRDBMSRecord extends ParsedElement {
	// the version of this class
	public static final String VERSION = "1.0.001 (10/02/2003)";
	
    private String[] columnnames;
    private int [] columntypes;
    private String [] javacolumntypes;
    private Object [] row;
/**
 * Returns the columnnames.
 * @return String[]
 */
public String[] getColumnnames() {
	return columnnames;
}

/**
 * Returns the columntypes.
 * @return int[]
 */
public int[] getColumntypes() {
	return columntypes;
}

/**
 * Sets the columnnames.
 * @param columnnames The columnnames to set
 */
public void setColumnnames(String[] columnnames) {
	this.columnnames = columnnames;
}

/**
 * Sets the columntypes.
 * @param columntypes The columntypes to set
 */
public void setColumntypes(int[] columntypes) {
	this.columntypes = columntypes;
}

/**
 * Returns the row.
 * @return Object[]
 */
public Object[] getRow() {
	return row;
}

/**
 * Returns the javacolumntypes.
 * @return String[]
 */
public String[] getJavacolumntypes() {
	return javacolumntypes;
}

/**
 * Sets the javacolumntypes.
 * @param javacolumntypes The javacolumntypes to set
 */
public void setJavacolumntypes(String[] javacolumntypes) {
	this.javacolumntypes = javacolumntypes;
}

/**
 * Sets the row.
 * @param row The row to set
 */
public void setRow(Object[] row) {
	this.row = row;
}

/**
 * Fails with a NullPointerException if no row has been set.
 */
public int getsize () {
	return row.length;
}

public String getColumnName (int i) {
	return columnnames[i];
}

public Object getValue (int i) {
	return row[i];
}

/**
 * Holds the class name reported by ResultSetMetaData.getColumnClassName.
 */
public String getJavaType(int i) {
	return javacolumntypes[i];
}

/**
 * Exact, case-sensitive match; the first match wins, and null is returned both for an unknown
 * column and for a SQL NULL.
 */
public Object getValue(String columnname) {
 Object rv=null;
 for (int i=0;i<columnnames.length;i++)
 	if (columnnames[i].equals(columnname))
 		{return row[i];}
 return rv;
}

public String getJavaType(String columnname) {
 String rv=null;
 for (int i=0;i<columnnames.length;i++)
 	if (columnnames[i].equals(columnname))
 		{return javacolumntypes[i];}
 return rv;
}

public String toString() {
 String rv="Columnanmes: "+Arrays.asList(columnnames)+"\n Row:" +Arrays.asList(row);
 
 return rv;
}

}
