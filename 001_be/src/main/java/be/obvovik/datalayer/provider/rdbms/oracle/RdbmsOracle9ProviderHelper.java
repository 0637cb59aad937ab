package be.obvovik.datalayer.provider.rdbms.oracle;

import be.obvovik.datalayer.Query;

/**
 * RDBMS oracle 9 specific access
 */

public class RdbmsOracle9ProviderHelper extends RdbmsOracleProviderHelper
{
  protected String getHint(Query query)
  {
    if (query != null && query.getBlockSize() > 0)
    {
      return new StringBuffer()
          .append(" /*+")
          .append(FIRST_ROWS_HINT)
          .append("(")
          .append(query.getBlockSize())
          .append(") */ ")
          .toString();
    }
    return new StringBuffer()
        .append(" /*+")
        .append(ALL_ROWS_HINT)
        .append(" */ ")
        .toString();
  }
}
