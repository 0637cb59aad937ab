package be.fennoto.jc.edi.parser;

import be.fennoto.jc.core.EdiException;
import be.fennoto.jc.core.EdiMessageStructure;
import be.fennoto.jc.core.EdiStandard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * helper class to convert an EDI stream to Xml output using an EdiParser and the Edi2Xml Listener
 */
public class Edi2XmlMirror {

    /**
     * Builds a fresh parser per call. The output stream is closed by the listener when parsing
     * ends.
     */
    public static void edi2Xml(
        InputStream inedi,
        OutputStream outxml,
        String charset,
        EdiMessageStructure ems,
        EdiStandard[] standards,
        boolean checkmessagecount)
        throws EdiException, IOException {
        EdiParser parser = new EdiParser(ems, standards);

        // The listener must be registered before parse, because parse triggers beginParsingEdi.
        parser.addListener (new Edi2XmlListener(outxml));
        
        parser.setCheckMessageCount(checkmessagecount);
        
        parser.parse(inedi, charset);

    }
}
