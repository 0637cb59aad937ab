package be.obvovik.datalayer;

import be.obvovik.datalayer.provider.DataProviderException;

/**
 * This exception wil be thrown to indicate that a DataSession was not in a state to do an update () or to do a rollback().
 */
public class NoTransactionInProgressException extends DataProviderException {

  /**
   * Subclass of DataProviderException, so handlers for that type catch it too.
   */
  public NoTransactionInProgressException(String s) {
    super(s);
  }
}
