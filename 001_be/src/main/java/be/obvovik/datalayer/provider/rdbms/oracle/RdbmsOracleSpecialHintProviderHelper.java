/*
 * Oracle helper whose hint is set as a property rather than built from the query, so getHint
 * returns the same stored string for every query.
 */
package be.obvovik.datalayer.provider.rdbms.oracle;

import be.obvovik.datalayer.Query;

/**
 * RDBMS Helper for oracle access
 */

public class RdbmsOracleSpecialHintProviderHelper extends
    RdbmsOracleProviderHelper
{
  private String hint = " ";

  protected String getHint(Query query)
  {
    return hint;
  }

  public void set__hint( String value )
  {
    // The value is padded with one space on each side so it stays separate from the surrounding
    // SQL.
    hint = new StringBuffer().append(" ").append(value).append(" ").toString();
  }

  public String get__hint()
  {
    if (hint.length() < 2) return hint;
    // Only the leading pad is stripped, so a value set as "x" is stored as " x " and read back as
    // "x ". The default " " is shorter than 2 and is returned as is.
    return hint.substring(1, hint.length());
  }
}
