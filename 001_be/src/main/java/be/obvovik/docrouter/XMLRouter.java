/*
 * Picks a routing rule for an XML message by its content. findRuleByContent parses the buffer with
 * a SimpleSAXParser whose callback, handleXmlElement, appends each element to parsedElements. It
 * stores that list in the DREnvironment, then asks each rule in turn and returns the first match.
 * Later calls with the same environment reuse the stored list and do not parse again.
 * parsedElements is instance state shared by the callback and the finder, so an instance holds one
 * parse at a time.
 */
package be.obvovik.docrouter;

import be.obvovik.docrouter.loaders.DataLoaderInterface;
import be.obvovik.dommapper.engine.parsers.SimpleSAXParser;
import be.obvovik.dommapper.engine.parsers.XmlElementListener;
import be.obvovik.jc.core.DRRule;
import be.obvovik.tools.Logging;
import be.obvovik.tools.StringTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * xml content router: parses an xml buffer and matches it against content rules
 */

public class XMLRouter implements XmlElementListener
{
   public static final String VERSION = "1.0.006 (20/04/2005)";
  
   /**
    * Must be set before debug is enabled, since the debug logging calls it without a null check.
    */
   private Logging logging=null;

   /**
    * Replaced at the start of every findRuleByContent, then filled by handleXmlElement while
    * parsing.
    */
   private Vector parsedElements=new Vector(20);

   private boolean debug=false;

   public void setLogging(Logging log)
   {
     logging=log;
   }

   public void setDebug(boolean b) 
   {
     debug=b;
   }

   public boolean getDebug() { return debug; }

  /**
   * parser callback method
   */

   public int handleXmlElement(String xpath, String elementname, String value, String attributes)   {

        // Records one entry per element, in the order the parser reports them.
        ParsedXMLElement x=new ParsedXMLElement();
        x.xpath=xpath;
        x.elementname=elementname;
        x.value=value;
        x.attributes=attributes;

        // CR and LF are filtered out so each element logs as one line.
        if (debug) logging.Log(7, 0, "DOCRDM", 0, 0,
                                104,"docrouter: xmlrouter", "XMLRouter xpath:"+StringTools.filterCrLf(x.toString()), null);
        
        parsedElements.addElement(x);

        return 0;

   }

   /**
    * finds matching rule by scanning content with array of rules
    * @throws DocRouterException
    */
   public DRRule findRuleByContent(byte[] pbuff,DRRule[] content_xml_rules, int max_elements_to_parse,
    String attribute_delimiter, DataLoaderInterface dl, DREnvironment dre) throws DocRouterException
   {
      DRRule r=null;
      InputStream instream=null;
      SimpleSAXParser sp=null;

      // parse buffer only at first call, later calls reuse the parsed elements
      long now=0L,delta=0L,now2=0L;

      // An earlier parse stored in the environment is reused, and the buffer is not parsed again.
      if (dre.getParsedXmlContent()!=null)
      {
        parsedElements=dre.getParsedXmlContent();
      } else
      {
        // A fresh list keeps elements from an earlier call out of this parse.
        parsedElements=new Vector();

        
        byte[] buff=null;

        try {
         ByteArrayOutputStream bstream=new ByteArrayOutputStream();
         bstream.write(pbuff);
         // The parser reads a copy of the buffer followed by three CR LF pairs; the caller's array
         // is left unchanged.
         bstream.write(new String("\r\n\r\n\r\n").getBytes());
         buff=bstream.toByteArray();
        } catch (Exception e) {
          throw new DocRouterException("ERROR: Exception concatenating xml buffer:"+e.getClass().getName()+":"+e.getMessage(),
           1,"XMLRouter.findRuleByContent");
         }

        instream=new ByteArrayInputStream(buff);

       sp=new SimpleSAXParser();

       // These features turn off loading of external DTDs and expansion of external general and
       // parameter entities, so the parser does not fetch resources the document refers to.
       Hashtable extra_features = new Hashtable();
       extra_features.put(
         "http://apache.org/xml/features/nonvalidating/load-external-dtd",
         new Boolean(false));
       extra_features.put(
         "http://xml.org/sax/features/external-general-entities",
         new Boolean(false));
       extra_features.put(
         "http://xml.org/sax/features/external-parameter-entities",
         new Boolean(false));

       sp.xmlparser_extra_features = extra_features;
       // Caps parsedElements at the given element count.
       sp.setMaxElementsToParse(max_elements_to_parse);
       sp.setXmlElementListener(this);
       sp.setAttrDelimiter(attribute_delimiter);

        try {

          now=System.currentTimeMillis();
          if (debug) logging.Log(7, 0, "DOCRDM", 0, 0, 104,"docrouter: xmlrouter", "xmlrouter parse BEGIN", null);
          sp.parseXml(instream,"");
          now2=System.currentTimeMillis();
          // The list is cached only after parseXml returns normally.
          dre.setParsedXmlContent(parsedElements);
          if (debug) logging.Log(7, 0, "DOCRDM", 0, 0, 104,"docrouter: xmlrouter", "xmlrouter pars END (ms "+(now2-now)+")", null);

        } catch (IOException ee) {
           // An IOException is swallowed: elements collected before it stay in the list and are
           // still matched, and the list is not cached.
           now2=System.currentTimeMillis();
        }
        catch (Exception e) {
          throw new DocRouterException("ERROR: Exception finding rule by XMLRouter:"+e.getClass().getName()+":"+e.getMessage(),1,"XMLRouter.findRuleByContent");

       }
     }

      // Both an empty cached list and a parse that produced no elements end here, with code 2.
      if (parsedElements.size()<1)
         throw new DocRouterException("ERROR: XMLRouter has no inputdata finding rule (parsing error?)",2,
          "XMLRouter.findRuleByContent");

      delta=now2-now;
      // now see if we find a matching rule

      if (debug) logging.Log(7, 0, "DOCRDM", 0, 0, 104,"docrouter: xmlrouter", "xmlrouter rulescan BEGIN", null);
            

      // Rules are tried in array order, so earlier rules take priority.
      for (int i=0;i<content_xml_rules.length;i++)
      {
         // Each rule scans the list from index 0; the first non-null rule it returns is the
         // result.
         r=content_xml_rules[i].isValidContent(parsedElements,0,dl,dre);
         if (r!=null)
         {
           now=System.currentTimeMillis();
           delta=now-now2;
           if (debug) logging.Log(7, 0, "DOCRDM", 0, 0, 104,"docrouter: xmlrouter",
             "xmlrouter rulescan END, found rule", null);
           return r;
         }

      }

      if (debug) logging.Log(7, 0, "DOCRDM", 0, 0, 104,"docrouter: xmlrouter",
         "xmlrouter rulescan END, NO found rule", null);

      // Null means no rule matched the content.
      return null;

   }

}
