/*
 * Message-only DataProviderException subtype, letting callers catch this condition separately from
 * other provider errors.
 */
package be.obvovik.datalayer.provider;

public class TransactionAlreadyInProgressException extends DataProviderException {

    public TransactionAlreadyInProgressException(String text) {
        super(text);
    }
}
