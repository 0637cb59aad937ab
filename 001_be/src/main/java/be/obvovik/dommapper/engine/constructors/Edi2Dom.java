/*
 * Turns parsed EDI segments into a DOM tree: as an EdiSegmentListener it receives one
 * ParsedEdiSegment at a time, finds its place in the message structure through the helper, and
 * appends an element for the segment or group under the parent element for the level above.
 * Nesting comes from a shared table holding the most recent element created at each level, so
 * segments must arrive in message order. Each segment element then gets one child list holding an
 * element per simple data element and per composite, with components under the composite, and
 * decimal commas in numeric values turned into points. A separate method builds a skeleton
 * document from the message structure alone, and a string replace helper serves the numeric
 * reformatting.
 */
package be.obvovik.dommapper.engine.constructors;

import be.obvovik.dommapper.engine.parsers.EdiEnvironment;
import be.obvovik.dommapper.engine.parsers.EdiSegmentListener;
import be.obvovik.dommapper.engine.parsers.ExceptionEdiParser;
import be.obvovik.dommapper.engine.parsers.ParsedEdiSegment;
import be.obvovik.jc.core.EdiElementComposite;
import be.obvovik.jc.core.EdiElementCompositeItem;
import be.obvovik.jc.core.EdiElementSimple;
import be.obvovik.jc.core.EdiMappingRules;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureHelper;
import be.obvovik.jc.core.EdiMessageStructureItem;
import be.obvovik.jc.core.EdiSegmentStructure;
import be.obvovik.jc.core.EdiSegmentStructureItem;
import be.obvovik.jc.core.ExceptionBrowseSegmentNotFound;
import be.obvovik.jc.core.ExceptionGroupMaximumCountExceeded;
import be.obvovik.jc.core.ExceptionMandatoryGroupCount;
import be.obvovik.jc.core.ExceptionMandatoryGroupMissing;
import be.obvovik.jc.core.ExceptionMandatorySegmentCount;
import be.obvovik.jc.core.ExceptionMandatorySegmentMissing;
import be.obvovik.jc.core.ExceptionMaxNestingSegmentsExceeded;
import be.obvovik.jc.core.ExceptionSegmentMaximumCountExceeded;
import be.obvovik.jc.core.ExceptionSegmentNotFound;
import be.obvovik.jc.core.ExceptionSegmentStructure;

import java.util.Hashtable;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
* Edi2Dom is the Data Event Reactor inside the ESIM Parser, that constructs the DOM tree
* based on the parsed EDI message data.
* 
*/
public class Edi2Dom implements EdiSegmentListener {

   public static final String           VERSION           = "1.0.021 (21/01/2002)";
   
   /**
   * message structure names beginning with one of these chars get an initial "M"
   * added to produce a valid XML Element Name.
   */
   public static final String           NOTSTARTCHARS     = "0123456789 ";
   
   /**
    * Prefix of the root element name in the skeleton built by generateDomFromMessageStructure; the
    * parse-driven tree uses the bare structure name instead.
    */
   public String                        ROOTTAG           = "Interchange";
   public String                        MESSAGETAG        = "Message";
   /**
    * Prefix of the element that collects a segment's data elements, followed by the segment
    * structure name.
    */
   public String                        ELEMENTSTAG       = "Elements";
   
   private transient Document           doc               = null;    //the new DOM doc
   private transient Element            seg               = null;    //the new DOM seg
   private transient Element            root              = null;    //the new DOM root
   private transient Element            el                = null;    //the new DOM el (Simple Element or Composite Element Item Level)
   private transient Element            el2               = null;    //the new DOM el2 (Composite Element)
   private transient int                elementcount      = 0;
   /**
    * Parallel arrays of the segment being handled: for entry i, the value, its element position in
    * the segment, and its component position, where 0 marks a simple element.
    */
   private transient String []          segmentfinedata   = null;
   private transient int []             level1            = null;
   private transient int []             level2            = null;
   /**
    * Maps an Integer level to the latest element created at that level; the parent of a new
    * element at level n is the entry for n-1.
    */
   private transient Hashtable          last_elements_per_level = null;
   /**
    * Tags of the first and last structure entries, passed to the helper as the message boundaries
    * when each inbound segment is located.
    */
   private transient String             rootbtag          = "";
   private transient String             rootetag          = "";
   private EdiEnvironment               edienv            = null;
   private transient EdiMessageStructure   mstruc         = null;
   private transient EdiMessageStructureHelper   mstruchelper   = null;
   /**
    * When set, element values are written as CDATA sections instead of text nodes.
    */
   private transient boolean            text_as_cdata     = false;
   private transient String             messagebegintag   = "";
   private transient EdiMappingRules    maprules          = null;

   /**
   * Constructor.
   * @param e the EdiEnvironment object.
   */
   public Edi2Dom(EdiEnvironment e) { 
      // The structure is indexed from 1, so getSegment(1) and getSegment(getSegmentCount()) give
      // the first and last entries used for the boundary tags.
      edienv               = e;
      mstruc               = edienv.getEdiMessageStructure();
      mstruchelper         = new EdiMessageStructureHelper();
      mstruchelper.setCheckFunctionalMsgGroups(edienv.getCheckFunctionalMsgGroups());
      text_as_cdata        = edienv.getWriteTextAsCdata();
      messagebegintag      = edienv.getBOMTag();
      maprules             = edienv.getEdiMappingRules();
      //find the root boundaries...
      EdiMessageStructureItem mitem = null;
      mitem = mstruc.getSegment(1,false);
      rootbtag = mitem.getSegment().getSegmentTag();//begin
      mitem = mstruc.getSegment(mstruc.getSegmentCount(),false);
      rootetag = mitem.getSegment().getSegmentTag();//end
      //create DOM tree root...
      doc = new DocumentImpl();
      // The first character decides whether an M is prefixed; a name such as 9X becomes M9X. An
      // empty structure name makes substring throw.
      String sss = mstruc.getName().substring(0,1);
      if ( NOTSTARTCHARS.indexOf(sss) >= 0 ) {
         sss = "M" + mstruc.getName();
      }
      else {
         sss = mstruc.getName();
      }
      root = doc.createElement(sss);
      doc.appendChild(root);
      // The level table starts empty; the first segment is placed under the root by a special case
      // in handleSegmentInMessageStruc.
      last_elements_per_level = new Hashtable(5);
   }
   
   //==================== DATA EVENT (ON SEGMENT) INTERFACE ===========
   
   /**
   * Implementation of the EdiSegmentListener interface, receiving Parsed EDI Segments
   * and adding them to the new DOM Document.
   * @param s the parsed segment to process.
   * @throws ExceptionEdiParser thrown for processing faults.
   */
   public int processSegment(ParsedEdiSegment s) throws be.obvovik.dommapper.engine.parsers.ExceptionEdiParser {
      
      // A DOMException, for example from a structure name that is not a valid XML name, is
      // rethrown as ExceptionEdiParser with the segment number, tag and DOM error code.
      try {
         
         this.handleSegmentInMessageStruc(s);
         
      } catch (org.w3c.dom.DOMException e) {

         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser("Edi2Dom.processSegment():ERROR:DOMException caught while handling segment #"+s.getSegmentCount()+":"+s.getSegmentTag()+":DomError:"+e.code+":"+e.getMessage());         
      }

      // Returns 0 whenever the segment was added; every failure is reported by exception.
      return 0;                                                            
   }
   
   
   /**
   * Returns the new DOM Document object.
   * @return the DOM Document containing the message.
   */
   public Document getDocument() {
      return doc;
   }
   
   /**
   * Handle parsed segment according to the given message structure.
   * @param s the parsed segment.
   * @throws be.obvovik.dommapper.engine.parsers.ExceptionEdiParser error message for processing faults.
   */
   private void handleSegmentInMessageStruc(ParsedEdiSegment s) throws be.obvovik.dommapper.engine.parsers.ExceptionEdiParser, org.w3c.dom.DOMException
   {
      EdiMessageStructureItem   mitem = null;
         int resultcode    = 0;
         String   segtag   = s.getSegmentTag();       //locate the segment in the message structure...

         String   temps    = "";
         int      mstrucindex = 0;
         Object   obj      = null;
         Element  xel      = null;
         int      tempi       = 0;
         String logappend  = "Edi2Dom.handleSegmentInMessageStruc():ERROR: MessageStructure at segment #"+s.getSegmentCount()+":"+s.getRoughData()+":";
      try {
         
         // The helper gets the tag, the mapping rules, the boundary tags and the segment's data
         // arrays; each structure exception below is rethrown as ExceptionEdiParser, keeping its
         // error code and prefixed with the segment number and raw data.
         mitem = mstruchelper.locateInboundSegment(mstruc, segtag, maprules, rootbtag, rootetag, false, null, s.getSegmentFineData(), s.getSegmentLevel1(), s.getSegmentLevel2());
         
      } catch ( be.obvovik.jc.core.ExceptionMandatorySegmentMissing       a ) {
         resultcode = a.getErrorCode();
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(resultcode, logappend+a.getClass().getName()+":"+a.getMessage());         
      } catch ( be.obvovik.jc.core.ExceptionMandatorySegmentCount         b ) {
         resultcode = b.getErrorCode();
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(resultcode, logappend+b.getClass().getName()+":"+b.getMessage());         
      } catch ( be.obvovik.jc.core.ExceptionMaxNestingSegmentsExceeded    c ) {
         resultcode = c.getErrorCode();
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(resultcode, logappend+c.getClass().getName()+":"+c.getMessage());         
      } catch ( be.obvovik.jc.core.ExceptionSegmentMaximumCountExceeded   d ) {
         resultcode = d.getErrorCode();
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(resultcode, logappend+d.getClass().getName()+":"+d.getMessage());         
      } catch ( be.obvovik.jc.core.ExceptionGroupMaximumCountExceeded     e ) {
         resultcode = e.getErrorCode();
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(resultcode, logappend+e.getClass().getName()+":"+e.getMessage());         
      } catch ( be.obvovik.jc.core.ExceptionBrowseSegmentNotFound         f ) {
         resultcode = f.getErrorCode();
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(resultcode, logappend+f.getClass().getName()+":"+f.getMessage());         
      } catch ( be.obvovik.jc.core.ExceptionMandatoryGroupMissing          g ) {
         resultcode = g.getErrorCode();
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(resultcode, logappend+g.getClass().getName()+":"+g.getMessage());         
      } catch ( be.obvovik.jc.core.ExceptionMandatoryGroupCount            x)       {
         resultcode = x.getErrorCode();
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(resultcode, logappend+x.getClass().getName()+":"+x.getMessage());
         
      } catch ( be.obvovik.jc.core.ExceptionSegmentNotFound                h ) {
         resultcode = h.getErrorCode();
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(resultcode, logappend+h.getClass().getName()+":"+h.getMessage());         
      } 
      
      //locate the counts 
      int segcount = mstruc.getSegmentCount();
      // The 1-based position of the located entry decides the first and last special cases, and
      // its level decides where the element nests.
      mstrucindex = mstruc.getIndex(mitem);
      tempi = mitem.getLevel();
      // A group start is named after the group, any other entry after its segment.
      if (mitem.isBeginGroup() == true) {//session/transaction/group etc..
         temps = mitem.getGroupName();
      } else {//segment level
         temps = mitem.getSegment().getName();
      }
      
      seg = doc.createElement(temps);
      // The last structure entry is appended straight to the root whatever its level, and is not
      // recorded in the level table.
      if (mstrucindex == segcount) {//is it the last one?
         root.appendChild(seg);
      } else {
         // The new element is recorded before its parent is looked up, so later deeper entries
         // find it, and a later entry at the same level replaces it; for a level 3 segment,
         // table[3] becomes seg and the parent is table[2].
         last_elements_per_level.put(new Integer(tempi), seg);
         obj = last_elements_per_level.get(new Integer(tempi-1));
         // No element at the level above is allowed only for the first structure entry, which goes
         // under the root; anywhere else it raises a LEVEL ERROR.
         if (obj == null) {
            if (mstrucindex == 1) {//is the first one?
               xel = root;
            }
            else
               throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser(logappend+"LEVEL ERROR");
         }
         else {
            xel = (Element)obj;
         }
         xel.appendChild(seg);
      }
      
      //handle segment datachilds...      
      handleSegmentChilds(s,seg,mitem,mstrucindex);
      
   }

   /*
   * Adds the simple and composite data elements of the parsed segment below the new segment element.
   */
   private void handleSegmentChilds(ParsedEdiSegment s, Element newsegment, EdiMessageStructureItem mitem, int mstrucindex) throws be.obvovik.dommapper.engine.parsers.ExceptionEdiParser, org.w3c.dom.DOMException
   {
      int      checklevel = 0;
      // Copies the segment's counts and arrays into fields so the element loop below works on
      // them.
      elementcount      = s.getElementCount(); 
      segmentfinedata   = s.getSegmentFineData(); 
      level1            = s.getSegmentLevel1();
      level2            = s.getSegmentLevel2();
      EdiSegmentStructure   segstruc    = mitem.getSegment();
      
      int []   elementids  = new int[elementcount];
      EdiElementSimple           simple           = null;
      EdiElementComposite        composite        = null;
      EdiSegmentStructureItem    segstrucitem     = null;
      EdiElementCompositeItem    compitem         = null;
      Element  elementlist = null;
      
      try {
         
         // Validates the element count and positions against the segment structure, and mandatory
         // elements when the mapping rules ask for it, before any element node is created; a
         // structure fault becomes ExceptionEdiParser.
         segstruc.checkSegmentData(elementcount, level1, level2, segmentfinedata, maprules.checkMandatoryElements(), elementids, s.getSegmentCount() );

      } catch ( be.obvovik.jc.core.ExceptionSegmentStructure e ) {
         
         throw new be.obvovik.dommapper.engine.parsers.ExceptionEdiParser("Edi2Dom.handleSegmentChilds():ERROR:ExceptionSegmentStructure:"+e.getMessage());         
      }
      
      elementlist = doc.createElement(ELEMENTSTAG+segstruc.getName());
      newsegment.appendChild(elementlist);
      
      for(int i=0; i<elementcount; i++ ) {         
         
         // level2[i] == 0 marks a simple element at position level1[i]; otherwise the entry is
         // component level2[i] of the composite at level1[i].
         if ( level2[i] == 0 ) {  //handle simple
            
            segstrucitem   = segstruc.getElement(level1[i],false);
            simple         = segstrucitem.getSimple();
            // Simple element names are S plus the simple's name, composite names C plus the
            // composite's name.
            el             = doc.createElement( "S"+simple.getName() );
            segmentfinedata[i]
                     = this.formatSimpleElement(segmentfinedata[i], simple);
            if ( text_as_cdata )
            {
               el.appendChild(doc.createCDATASection(segmentfinedata[i]));
            }
            else 
            {
               el.appendChild(doc.createTextNode(segmentfinedata[i]));
            }
            elementlist.appendChild(el);
            
         } else {  //handle composite
            
            //composite data element...
            segstrucitem   = segstruc.getElement(level1[i],false);
            composite      = segstrucitem.getComposite();
            el2            = doc.createElement( "C"+composite.getName() );
            elementlist.appendChild(el2);
            
            //simple component...
            compitem   = composite.getCompositeItem(1,false);
            // The first entry of a composite run is always named after component 1 of the
            // composite, whatever level2[i] holds.
            simple      = compitem.getSimple();
            el          = doc.createElement( "S"+simple.getName() );
            segmentfinedata[i]
                  = this.formatSimpleElement(segmentfinedata[i], simple);
            if ( text_as_cdata )
            {
               el.appendChild(doc.createCDATASection(segmentfinedata[i]));
            }
            else 
            {
               el.appendChild(doc.createTextNode(segmentfinedata[i]));
            }
            el2.appendChild(el);
            
            //following simple components...
            checklevel  = level1[i];
            
            // Following entries with the same level1 are taken as further components of this
            // composite and i is advanced past them; with level1 {1,2,2,2,3} and level2
            // {0,1,2,3,0}, i=1 builds the composite, j=2 and 3 are consumed, i becomes 3 and the
            // outer loop goes on at 4.
            if ( i < (elementcount-1) ) 
               for (int j=i+1; j<elementcount; j++ ) {
                  // The run ends at the first entry with another position, so components of one
                  // composite must be contiguous in the arrays.
                  if (level1[j] == checklevel) {
                     i++;
                     compitem   = composite.getCompositeItem(level2[j],false);
                     simple      = compitem.getSimple();
                     el          = doc.createElement( "S"+simple.getName() );
                     segmentfinedata[j]
                                 = this.formatSimpleElement(segmentfinedata[j], simple);
                     if ( text_as_cdata )
                     {
                        el.appendChild(doc.createCDATASection(segmentfinedata[j]));
                     }
                     else 
                     {
                        el.appendChild(doc.createTextNode(segmentfinedata[j]));
                     }
                     el2.appendChild(el);
                  } else {
                     break;
                  }
               } //j
               
         } //else composite...
         
      } //i

   } //end handleSegmentChilds()   
      
   /*
   * reformat the decimal comma of numeric elements (type 3) to a decimal point (", " -> ". ")
   */
   private static final String formatSimpleElement(String data, EdiElementSimple simple)
   {
      String returnvalue = data;
      // Only values of EDI type 3 are touched; a value such as 12,5 becomes 12.5 and other types
      // pass through unchanged. A null value with type 3 throws.
      if (simple.getEdiType() == 3){
         if (data.indexOf(",") >= 0) {
            returnvalue = StringReplace(data,",",".");
         }
      }
      return returnvalue;
   }   

   /**
   * Generate classical DOM Document from internal message structure.
   * @return the generated Document.
   */
   public Document generateDomFromMessageStructure() {
      
      // Builds an element tree from the structure alone, with no parsed data; it reassigns the
      // shared root, seg and level table fields, so it works from a fresh level table.
      Document xdoc = new DocumentImpl();
      root = xdoc.createElement(ROOTTAG+mstruc.getName());
      xdoc.appendChild(root);

      EdiMessageStructureItem   mitem = null;
      
      int   segcount      = mstruc.getSegmentCount();
      int   lastSilevel   = 1;
      int   tempi       = 0;
      
      last_elements_per_level = new Hashtable(5);
      // Level 1 is the root itself, which stands for structure entry 1, so the loop starts at
      // entry 2 and level 2 entries hang under the root.
      last_elements_per_level.put(new Integer(1), root);
      Object   obj      = null;
      String   temps    = "";
      Element  xel      = null;
      Element  yel      = null;
      
      for(int i=2; i<=segcount; i++) {         
         
         mitem = mstruc.getSegment(i,false);
         tempi = mitem.getLevel();
         if (mitem.isBeginGroup() == true) {//session/transaction/group level
            temps = mitem.getGroupName();
         } else {//segment level
            temps = mitem.getSegment().getName();
         }
         
         seg = xdoc.createElement(temps);
         // The entry whose segment tag equals the configured begin-of-message tag is remembered in
         // yel.
         if (messagebegintag.equals(mitem.getSegment().getSegmentTag())) {
            yel      = seg;
            temps    = this.MESSAGETAG;
         }
         // As in the parse path, the last structure entry goes directly under the root.
         if (i == segcount) {//is it the last one?
            root.appendChild(seg);
         } else {
            last_elements_per_level.put(new Integer(tempi), seg);
            obj = last_elements_per_level.get(new Integer(tempi-1));
            if (obj == null) {
               return null;//message structure analizer may gave a wrong multi-level list
            }
            xel = (Element)obj;
            xel.appendChild(seg);
         }
         
      } //end for
      
      // Returns null when no entry carries the begin-of-message tag.
      if (yel==null) return null;
      else {

         int rr=11;

      }

      return xdoc;
   }

   // ===================================================== Private Utility Functions ===========

   /**
   * This utility method replaces all occurrences of f with t in s.
   * @param s the input string to process.
   * @param f the 'find' string.
   * @param t the 'replace' string.
   * @return the processed string.
   */
   public static String StringReplace(String s, String f, String t)
   {
     String voor = "";
     String na = "";
     // Matches are searched in the unchanged s while the result is rebuilt in returnvalue, so the
     // cut point in returnvalue is shifted by aantal times the length difference between t and f.
     String returnvalue = new String(s);
     
     // An empty find or replace string returns the input unchanged, so this cannot be used to
     // delete text.
     if (f.equals("") ||
         t.equals(""))
     {
         returnvalue = s;//don't write directly in s!!!
     }
     else
     {
         int i = 0;
         int aantal = 0;//wordt gebruikt om rekening te houden met een eventueel verschil in lengte tussen de replacement string en de originele...
         while(i < s.length())
         {
           // Matches do not overlap: after a hit, i jumps past the matched text in s.
           if (s.substring(i).startsWith(f))
           {
             // The offset simplifies to i + aantal*(t.length()-f.length()); for 1,2,3 with f comma
             // and t point, the first hit at i=1 gives 1.2,3, and the second at i=3 with aantal=1
             // cuts at 3 to give 1.2.3.
             voor = returnvalue.substring(0,i+(aantal*(t.length()-1))-aantal*(f.length()-1));//originele string is niet veranderd...
             na = s.substring(i+f.length());//originele string is niet veranderd...
             returnvalue = voor+t+na;
             i = i + f.length();
             aantal++;
           }
           else
           {
             i++;
           }
         }//while
     }
     return returnvalue;
   } //StringReplace()

}
