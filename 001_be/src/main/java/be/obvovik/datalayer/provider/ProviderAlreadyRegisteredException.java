/*
 * DataProviderException subtype raised by both pools when a new registration clashes with an
 * existing one.
 */
package be.obvovik.datalayer.provider;

public class ProviderAlreadyRegisteredException extends DataProviderException{

    public ProviderAlreadyRegisteredException (String text) {
	super (text);
    }

}
