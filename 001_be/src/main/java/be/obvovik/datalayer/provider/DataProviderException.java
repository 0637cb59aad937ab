/*
 * Checked exception carrying only a message; each of the other provider exceptions shown here
 * extends it.
 */
package be.obvovik.datalayer.provider;

public class DataProviderException extends Exception {

    public DataProviderException(String text) {
        super(text);
    }
}
