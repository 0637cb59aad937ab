/*
 * Writes the output of an XSLT extension element's child templates to a caller-supplied output
 * stream, serialized with the running transformer's output format. write gets a serialization
 * handler from makeFormatterListener, which has already sent it startDocument. It then has the
 * transformer run the element's children into that handler instead of the main result, and ends
 * with endDocument. The start and end calls must bracket the template run, and the stream is not
 * closed here, so it stays with the caller.
 */
package be.obvovik.dommapper.engine.helpers.tools;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xalan.templates.OutputProperties;
import org.apache.xalan.transformer.TransformerImpl;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * NodeWriter - writing a node to an outputstream 
 * @version 1.0.001 (20/02/2001)
 */
public class NodeWriter {
  
  /**
   * versionstring
   */
  public static final String VERSION = "1.0.001 (20/02/2001)";
  
  public static void write(OutputStream ostream, 
                           XSLProcessorContext context, 
                           ElemExtensionCall elem) 
                                             throws FileNotFoundException, 
                                                    IOException, 
                                                    SAXException, 
                                                    TransformerException {
  
    // The handler comes back already started, so template output can go into it at once.
    ContentHandler formatter = makeFormatterListener(context, ostream);
    TransformerImpl transf = context.getTransformer();
    
    // The children are evaluated against the current context node and mode, just as they would be
    // for normal output, but their result goes only to the formatter.
    transf.executeChildTemplates(elem, 
                                 context.getContextNode(), 
                                 context.getMode(), 
                                 formatter);
    
    // Finishes the serialized document. Without this call, output held by the handler may never
    // reach the stream.
    formatter.endDocument();
    
  }
  
  private static final ContentHandler makeFormatterListener(XSLProcessorContext context, 
                                                    OutputStream ostream) 
                                                       throws FileNotFoundException, 
                                                              IOException, 
                                                              TransformerException {
                                                              
    TransformerImpl transformer = context.getTransformer();
    // The transformer's current output properties decide how the handler serializes, so the node
    // is written in the same format as the main output.
    OutputProperties format = transformer.getOutputFormat();
    
    try {
      
      ContentHandler flistener = 
        transformer.createSerializationHandler(new StreamResult(ostream), format);
      try {
        // A SAX failure while starting is rethrown as a TransformerException, so callers see one
        // exception type.
        flistener.startDocument();
      }
      catch(SAXException se) {
        throw new TransformerException(se);
      }
      
      return flistener;
    }
    catch(TransformerException te) {
      // A failure to create the handler is rethrown wrapped in a new TransformerException.
      throw new TransformerException(te);
    }
    
  }
  
}
