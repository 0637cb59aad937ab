package be.fennoto.jc.edi.parser;

import be.fennoto.jc.core.EdiException;

/**
 * Exception used to indicate that some issue got found in the EdiParser lib.
 * f.e. the hierarchy was illegal 
 */
public class EdiParsingException extends EdiException {

    /**
     * All constructors delegate to EdiException. A cause can be wrapped, with or without a
     * message.
     */
    public EdiParsingException() {
        super();
    }

    public EdiParsingException(String s) {
        super(s);
    }

    public EdiParsingException(Throwable cause) {
        super(cause);
    }

    public EdiParsingException(String s, Throwable cause) {
        super(s, cause);
    }

}
