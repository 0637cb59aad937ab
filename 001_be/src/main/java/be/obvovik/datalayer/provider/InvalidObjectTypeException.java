package be.obvovik.datalayer.provider;

public class InvalidObjectTypeException extends DataProviderException{
    /**
     * Creates an exception the given message.
     * @param text
     */
    public InvalidObjectTypeException (String text) {
	super (text);
    }
}
