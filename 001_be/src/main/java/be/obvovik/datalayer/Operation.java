/*
 * Holds an integer code for a comparison operator (0 to 7) or a boolean connective (AND, OR), and
 * renders it as SQL-like operator text. Query uses these codes to join a field to a value or
 * field, or to join two subqueries.
 */
package be.obvovik.datalayer;

public class Operation implements java.io.Serializable
{
  public static final String VERSION="1.0.000 (06/12/2002)";

  public final static int EQUALS=0;
  public final static int LESS=1;
  public final static int GREATER=2;

  public final static int NOTEQUALS=3;
  public final static int LESSEQUALS=4;
  public final static int GREATEREQUALS=5;
  public final static int LIKE=6;
  public final static int NOTLIKE=7;

/*  for query
*/
  public final static int AND=100;
  public final static int OR=101;

  private int type=EQUALS;

  public int getType()
  {
    return type;
  }


  public int get__type()
  {
    return type;
  }

  public void set__type(int i)
  {
    type=i;
  }

  /**
   * The type -1 matches no code, so operationToString returns null and toString shows "Operation:
   * null".
   */
  public Operation()
  {
    type=-1;
  }

  public Operation(int tp)
  {
    type=tp;
  }

  public String toString()
  {
    return "Operation: "+operationToString(this);
  }

  /**
   * Maps a code to its operator text, padded with spaces so it can sit between operands. Unknown
   * codes give null.
   */
  public static String operationToString(Operation o)
  {
    int type=o.getType();
    switch (type)
    {
      case EQUALS:
      return " = ";
      case LESS:
      return " < ";
      case GREATER:
      return " > ";
      case NOTEQUALS:
      return " <> ";
      case LESSEQUALS:
      return " =< ";
      case GREATEREQUALS:
      return " => ";
      case LIKE:
      return " LIKE ";
      case NOTLIKE:
      return " NOT LIKE ";
      case AND:
      return " AND ";
      case OR:
      return " OR ";
    }
    return null;
  }
}
