/*
 * Message-only DataProviderException subtype, so callers can catch this case apart from its
 * parent.
 */
package be.obvovik.datalayer.provider;

public class RequiredDataNotFoundException extends DataProviderException {

    public RequiredDataNotFoundException(String text) {
        super(text);
    }
}
