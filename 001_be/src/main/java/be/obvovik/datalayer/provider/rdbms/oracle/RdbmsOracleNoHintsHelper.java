/*
 * Oracle helper that adds no optimizer hint: getHint returns an empty string for every query, null
 * included.
 */
package be.obvovik.datalayer.provider.rdbms.oracle;

import be.obvovik.datalayer.Query;

/**
 * RDBMS oracle specific access
 */

public class RdbmsOracleNoHintsHelper extends RdbmsOracleProviderHelper
{
  protected String getHint(Query query)
  {
    return "";
  }
}
