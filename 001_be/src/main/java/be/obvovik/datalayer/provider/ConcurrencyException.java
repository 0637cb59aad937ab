/*
 * DataProviderException subtype that only passes its message text to the parent constructor.
 */
package be.obvovik.datalayer.provider;

public class ConcurrencyException extends DataProviderException{
    public ConcurrencyException(String text) {
        super(text);
    }
}
