/*
 * Holds one parsed MRT record: an Object array of field values, optional field names and aliases,
 * and the record's type, alias, count and level. The setters keep whatever array reference they
 * are given, and toString pairs each value with its field name.
 */
package be.obvovik.dommapper.engine.parsers;

/**
 *  A ParsedMRTRecord stores object-type data from parsed MRT messages, one value per field,
 *  together with optional field-names and field-aliasses.
 *
 */
public class ParsedMRTRecord {

  public static final String VERSION = "1.0.001 (20/02/2001)";

  private Object[] data = null;
  private String[] fieldnames = null;  // names of fields, e.g. 0010
  private String[] fieldaliasses = null;
  private int recordcount = 0;
  private int recordlevel = 0;
  private String recordtype = "";
  private String recordalias = "";


  public void setData(Object[] d) {
    data = d;
  }

  public Object[] getData()  {
    return data;
  }

  public String[] getFieldNames()  {
    return fieldnames;
  }

  public void setFieldNames(String[] s)  {
    fieldnames = s;
  }


  public String[] getFieldAliasses()  {
    return fieldaliasses;
  }

  public void setFieldAliasses(String[] s)  {
    fieldaliasses = s;
  }



  public void setRecordType(String s)  {
    recordtype = s;
  }

  public String getRecordType()  {
    return recordtype;
  }


  public void setRecordAlias(String s)  {
    recordalias = s;
  }

  public String getRecordAlias()  {
    return recordalias;
  }


  public void setRecordCount(int c)  {
    recordcount = c;
  }

  public int getRecordCount()  {
    return recordcount;
  }


  public void setRecordLevel(int c)  {
    recordlevel = c;
  }

  public int getRecordLevel()  {
    return recordlevel;
  }


  public ParsedMRTRecord() {
  }


  /**
   * Field names and aliases stay null, the alias stays "" and the level stays 0.
   */
  public ParsedMRTRecord(int count, String tp, Object[] dt) {
    recordcount = count;
    recordtype = tp;
    data = dt;
  }


  public String toString()  {
    String result = "";

    result += recordtype + "[" + recordcount + "] ";
    // With null data only the header is returned, e.g. type "MSG" and count 3 give "MSG[3] ".
    if (data == null)
      return result;

    for (int i = 0; i < data.length; i++) {
      // When fieldnames is non-null it must be at least as long as data. For example, data {"A",5}
      // with names {"0010","0020"} appends "A(0010);5(0020);".
      result += data[i] + "(" + (fieldnames == null ? null : fieldnames[i]) + ");";
    }

    return result;
  }


}
