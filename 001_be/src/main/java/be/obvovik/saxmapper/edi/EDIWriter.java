package be.obvovik.saxmapper.edi;

import be.obvovik.jc.core.EdiElementComposite;
import be.obvovik.jc.core.EdiElementCompositeItem;
import be.obvovik.jc.core.EdiElementSimple;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureItem;
import be.obvovik.jc.core.EdiSegmentStructure;
import be.obvovik.jc.core.EdiSegmentStructureItem;
import be.obvovik.saxmapper.ExceptionSaxWriter;
import be.obvovik.saxmapper.MetaObjectGetter;
import be.obvovik.saxmapper.WriteElement;
import be.obvovik.saxmapper.Writer;
import be.obvovik.saxmapper.WriterSettings;
import be.obvovik.tools.StringTools;

import java.io.OutputStream;

/**
*   EDI Writer reference implementation.<br><br>
*   Uses EDIWriterElement class as input.<br><br>
*/

public class EDIWriter implements Writer {

    // this writer version
  
    public static final String VERSION = "1.0.001 (02/02/2003)";
        
    // internal stuff
    
    private static final byte INTERNALDECIMALSEP = (byte)'.';
    private static final String HASH_CHARS = "###################################";
    
    private transient java.text.DecimalFormatSymbols dfs = new java.text.DecimalFormatSymbols(java.util.Locale.US);
    
    private transient boolean trim = true;
    
    private transient String rootbtag = "";
    private transient String rootetag = "";
    private transient String allowablechars = "";
    
    private transient String compsep = "";
    private transient String simplesep = "";
    private transient String seginitiator = "";
    private transient String segterminator = "";
    private transient String releasechar = "";
            
    // for byte handling
    
    private transient byte level1sepbyte = 0;
    private transient byte level2sepbyte = 0;
    private transient byte segterminatorbyte = 0;
    private transient byte releasebyte = 0;
    private transient byte segmentinitiatorbyte = 0;
    private transient byte decimalsepbyte = 0;
    
    private transient boolean eoi = false;
        
    private transient char[] chararray = new char[2];
    
    // tmp vars
    
    private transient EdiSegmentStructure seg  = null;
    private transient EdiElementSimple simple  = null;
    private transient EdiElementComposite  composite  = null;
    private transient EdiSegmentStructureItem[] sitems = null;
    private transient EdiSegmentStructureItem sitem = null;
    private transient EdiElementCompositeItem[] citems = null;
    private transient EdiElementCompositeItem citem = null;
    
    private transient java.util.Hashtable segmentlookuptable = null;
    
    private EDIWriterSettings settings = null;
    
    private OutputStream outstream = null;
    
    // counters
    
    int segmentcount = 0;
    int messagecount = 0;
    int interchangecount = 0;
    int callcount = 0;
                
    /**
    *   Initialisation method  (see SAX Mapper doc)<br><br>
    *   @param  WriterSettings  Must be of type EDIWriterSettings<br><br>
    */        

    public void init(WriterSettings writerSettings) throws ExceptionSaxWriter {
    
      settings = (EDIWriterSettings)writerSettings;
      
      outstream = settings.getOutputStream();
      
      // mstruc
            
      if (settings.mstruc == null) {
          
        if (settings.get__edimstrucname()!=null && 
                settings.get__edimstrucname().trim().length() > 0 && 
                settings.getCallingProgram() != null &&
                settings.get__edimstruc_edidirname() != null &&
                settings.get__edimstruc_edidirname().trim().length() > 0
                ) {                                
            
            // case: get mstruc from classpath
                
            try {
                
                settings.mstruc =MetaObjectGetter.getEdiMessageStructure(settings.get__edimstrucname(),settings.get__edimstruc_edidirname(),settings.getCallingProgram());
		if (settings.mstruc != null) {
		    // The structure loaded from the classpath is replaced by a copy from cloneIt, so this
		    // writer works on its own copy. The structure loaded from XML files is not copied.
		    settings.mstruc = (EdiMessageStructure) settings.mstruc.cloneIt(9,null,null);
		}
            }
            
            catch (Exception e) {
                throw new ExceptionSaxWriter("ERROR EDIWriter.init: mstruc cp load error:" +  e.getMessage());
            }
        }
    
        else if (settings.get__filename_composites()==null || 
             settings.get__filename_mstruc()==null || 
             settings.get__filename_segments()==null || 
             settings.get__filename_simples() ==null||
             settings.get__filename_composites().trim().length() == 0|| 
             settings.get__filename_mstruc().trim().length() ==0|| 
             settings.get__filename_segments().trim().length() == 0||    
             settings.get__filename_simples().trim().length()==0
             ) {
          throw new ExceptionSaxWriter("ERROR EDIParser.init: no correct xml mstruc files specified");
        }
      
        else {
                 
            // case: get mstruc from xml files
            
            try {            
                settings.mstruc = (MetaObjectGetter.getXMLEdiMessageStructure(settings.get__filename_simples(),settings.get__filename_composites(),settings.get__filename_segments(),settings.get__filename_mstruc()));
            }
            catch (Exception e) {
                throw new ExceptionSaxWriter("ERROR EDIParser.init: xml mstruc file load error:" +  e.getMessage());
            }

        }      
      }
      
      if (settings.mstruc == null) throw new ExceptionSaxWriter("ERROR EDIParser.init: no mstruc was loaded");
                        
      // edistandard
            
      if (settings.edistandard == null) {
      
        if (settings.get__edistandardsname()!=null && 
                settings.get__edistandardsname().trim().length() > 0 && 
                settings.getCallingProgram() != null
                ) {
            
            // case: get edistandards from classpath
               
            try {
                settings.edistandard = MetaObjectGetter.getEdiStandard(settings.get__edistandardsname(),settings.getCallingProgram());
            }
            catch (Exception e) {
                throw new ExceptionSaxWriter("ERROR EDIParser.init: edistandards cp load error:" +  e.getMessage());
            }
        }
        
        else if (settings.get__edistandardsfilename()==null || settings.get__edistandardsfilename().trim().length()==0) {
            throw new ExceptionSaxWriter("ERROR EDIParser.init: no correct xml edistandard file specified");
        }
        else {
 
            // case : get edistandards from XML file name
              
            try {                          
                settings.edistandard = (MetaObjectGetter.getXMLEdiStandards(settings.get__edistandardsfilename()))[0];           
            }
            catch (Exception e) {
                throw new ExceptionSaxWriter("ERROR EDIParser.init: xml edistandards file load error:" +  e.getMessage());
            }
        }
      }
      
      if (settings.edistandard == null) throw new ExceptionSaxWriter("ERROR EDIParser.init: no edistandard was loaded");
                                
      // get some basic info from the mstruc
      
      be.obvovik.jc.core.EdiMessageStructureItem mitem = null;
      
      segmentcount = 0;
      messagecount = 0;
      interchangecount = 0;
                 
      // Segments are numbered from 1. The tags of the first and last segments mark the message
      // root and are passed to the structure check.
      mitem = (settings.mstruc.getSegment(1,false));
      rootbtag = mitem.getSegment().getSegmentTag();
      mitem = (settings.mstruc.getSegment(settings.mstruc.getSegmentCount(),false));
      rootetag = mitem.getSegment().getSegmentTag();
      allowablechars = settings.edistandard.getCharacterset().getAllowableCharacters();
      
      // message structure helper
             
      settings.mstruchelper = new be.obvovik.jc.core.EdiMessageStructureHelper();
      settings.mstruchelper.setCheckFunctionalMsgGroups(settings.getCheckFunctionalMsgGroups());
      
      // get the 5 separators
      
      compsep = settings.edistandard.getCompositeseparator();
      simplesep = settings.edistandard.getSimpleseparator(); 
      seginitiator = settings.edistandard.getSegmentstartseparator(); 
      segterminator = settings.edistandard.getSegmentterminator();
      releasechar = settings.edistandard.getReleasecharacter();
            
      // give the trim and non-trim its value
      
      trim = settings.edistandard.getMisc1().indexOf("trim=false") == -1 ? true : false;                
      
      byte[] bbb = null;
      
      // Only the first byte of each separator, taken in the platform charset, is used for
      // escaping. Each of these strings must be non-empty, otherwise indexing bbb[0] throws.
      bbb = compsep.getBytes();
      level1sepbyte = bbb[0];
           
      bbb = simplesep.getBytes();
      level2sepbyte = bbb[0];
       
      bbb = segterminator.getBytes();
      segterminatorbyte = bbb[0];    
      
      bbb = seginitiator.getBytes();
      segmentinitiatorbyte = bbb[0];    
      
      bbb = releasechar.getBytes();
      releasebyte = bbb[0];    
      
      bbb = settings.edistandard.getDecimalpoint().getBytes();
      decimalsepbyte = bbb[0];    
      
      dfs =  new java.text.DecimalFormatSymbols(java.util.Locale.US);

      (new String(settings.edistandard.getDecimalpoint()+" ")).getChars(0,1,chararray,0);
      dfs.setDecimalSeparator(chararray[0]);
            
      // create a lookuptable of the segments
      
      segmentlookuptable = new java.util.Hashtable(100);
      
      // The lookup table has to exist before the first write, because finalizeSegmentData looks up
      // every segment in it.
      createSegmentLookupTable(settings.messagebtag);
      
    }

   /**
   *   Main write method  (see SAX Mapper doc)<br><br>
   *   Writes a segment to the output stream.<br><br>
   *   @param  WriteElement  Must be of type EDIWriterElement.  The data in this object represent
   *           an edi segment, corresponding to the segment structure as defined in the mapper file.
   *   @return nothing, data are send to the output stream
   */       
    
    public void write(WriteElement w) throws ExceptionSaxWriter {
        
        EDIWriterElement el = (EDIWriterElement)w;
        
        try {
            
            callcount++;
            
            // if first call insert the service segment
                        
            if (callcount == 1 && settings.insertsyntaxservicesegment) {
                String data = settings.edistandard.getServicesegmenttag();            
                data  = data + settings.edistandard.getOutboundserviceString();
                writeSegmentData(settings.getOutputStream(),data);
            }
                                                                        
            finalizeSegmentData(el);
            
        }
        catch (java.io.IOException e) {
            throw new ExceptionSaxWriter("ERROR IO EDIWriter.write:" +  e.getMessage());                                
        }
                                            
        // The structure check runs only after the segment has already been written, so a structure
        // error is raised after the bytes are on the stream.
        if (settings.checkmessagestructure) {
            checkMstruc(el);
        }
        
    }

    // ******************* private methods ********************
    
    /**
    *    Create a lookup hashtable for the segments of the mstruc.<br>
    *    One entry per segment: keyed by the group name for group begin
    *    segments, otherwise by the segment name.
    *    @param mbegintag  Begin tag for the message group.
    */
        
    private void createSegmentLookupTable(String mbegintag) {
        
        EdiMessageStructure m = settings.mstruc;
        java.util.Hashtable h = segmentlookuptable;
        EdiMessageStructureItem mitem = null;
        
        int segcount = m.getSegmentCount();
        
        String key = "";
        
        for (int i=1; i<=segcount; i++) {
            
            mitem = m.getSegment(i,false);
                    
            // Group begin segments are keyed by group name and all others by segment name. A later
            // entry with the same key replaces the earlier one.
            if (mitem.isBeginGroup()) {
                key = mitem.getGroupName();
            }
            else {
                key = mitem.getSegment().getName();
            }
            
            h.put(key,mitem.getSegment());
                
        }
                        
    }
    
    /**
    *  Main worker to finalize a segment based on segment data in the
    *  EDIWriterElement
    */
    
    private void finalizeSegmentData(EDIWriterElement el) throws ExceptionSaxWriter,java.io.IOException {
                
        String temps = "";
        String segroughdata1 = "";
        String segroughdata2 = "";
        
        seg  = null;
        simple  = null;
        composite  = null;
        sitems = null;
        sitem = null;
        citems = null;
        citem = null;
        
        Object obj = null;
        
        String level1carry = "";
        String level2carry = "";
        
        // for checking mandatory after
        
        java.util.Hashtable present_elements = new java.util.Hashtable(35);
        
        boolean isISA = false;
                                        
        // el.tagname is looked up as either a group name or a segment name, matching the keys set
        // in createSegmentLookupTable.
        obj = segmentlookuptable.get(el.tagname);
        if (obj == null) {
            // DEBUG INFORMATION
            if (settings.getDebug()) {
                String sss = "Available segments:";
                for (java.util.Enumeration en = segmentlookuptable.keys();en.hasMoreElements();) {
                    sss = sss + ((String)en.nextElement()) + " ";
                }
                settings.getDebugStream().println(sss);
            }
            throw new ExceptionSaxWriter("EdiWriter.finalizeSegmentData():ERROR:cannot locate segment:" + el.tagname);
        }

        seg  = (EdiSegmentStructure)obj;
        el.segstruc = seg;
        sitems = seg.toElementArray();
        
        segroughdata1 = seg.getSegmentTag()  +  seginitiator;
        
        // determine if we have to ignore the trim property
        // as we are in an ISA
                        
        isISA = false;
                
        isISA = settings.edistandard.isANSIX12StandardSegment(seg.getSegmentTag());
                        
        // run thru the fine data...
        
        int elementcount = el.segmentfinedata.length;
        
        for (int i = 0; i< elementcount; i++) {
                
                // get fine segment data
                 
                temps = el.segmentfinedata[i];                                                        
                
                // perform some character filtering?
                
                if (temps != null && settings.filterbytes !=null && settings.filterbytes.length > 0) {                   
                    // strip out unwanted characters
                    temps = filterBytes(temps,settings.filterbytes);
                }
                
                // convert to upper case ?
                
                if (settings.converttouppercase &&  temps != null) temps = temps.toUpperCase();
                
                // check allowable chars, if data not null 
                
                if (settings.checkallowablechars && temps != null && !checkChars(temps,allowablechars)) {
                    throw new ExceptionSaxWriter("EdiWriter.finalizeSegmentData():ERROR:invalid characters detected in element #"+ i + " in segment #" + segmentcount + ":" + el.tagname + ":" + temps);
                }
                
                // handle different level of data
                
                simple  = null;
                composite  = null;
                
                // level1 is 1-based, so level1[i]-1 indexes sitems. Only the upper bound is
                // checked here; a level1 of 0 fails with an array index error.
                if (el.level1[i]-1 >= sitems.length) {
                    throw new ExceptionSaxWriter("EdiWriter.finalizeSegmentData():ERROR:simple element #"+ i + " out of bounds in segment #" + segmentcount + ":" + el.tagname + ":length=" + sitems.length + ":" + temps);
                }

                sitem = sitems[el.level1[i]-1];
                
                if (el.level2[i] == 0) {
                
                    // simple element as subelement of the segment
                    
                    simple = sitem.getSimple();
                    
                    if (simple == null) {
                        throw new ExceptionSaxWriter("EdiWriter.finalizeSegmentData():ERROR:simple element #"+ i + " not found,NULL (element should be composite ? : put level2 to 1) in segment #" + segmentcount + ":" + el.tagname + ":"+ sitem.getName() + ":" + temps);
                    }
                    
                }
                
                else {
                
                    // this element is a subelement of a composite
                    // so find the composite and then the simple involved
                    
                    composite = sitem.getComposite();
                    
                    if (composite == null) {
                        throw new ExceptionSaxWriter("EdiWriter.finalizeSegmentData():ERROR:composite element #"+ i + " not found,NULL in segment #" + segmentcount + ":" + el.tagname+":"+ temps);
                    }
                    
                    citems = composite.toCompositeItemArray();
                    
                    // level2 is also 1-based. A value of 0 means a simple element directly under
                    // the segment and never reaches this branch.
                    if (el.level2[i] > citems.length) 
                        throw new ExceptionSaxWriter("EdiWriter.finalizeSegmentData():ERROR:composite element #"+ i + " not found ,outofbounds in segment #" + segmentcount + ":" + el.tagname+":"+ temps);
                           
                    citem = citems[el.level2[i]-1];
                    
                    simple =citem.getSimple();
                    
                    if (simple == null) {
                        throw new ExceptionSaxWriter("EdiWriter.finalizeSegmentData():ERROR:simple element #"+ i + " inside compsite #" + el.level1[i] + " not found,NULL in segment #" + segmentcount + ":" + el.tagname+":"+ temps);
                    }
                                        
                }
                
                // convert to EDI format and add enclosing
                // compositeseperators if needed
                
                if (i == 15 && isISA) {
                    isISA = false;
                }
                else {
                    temps = convert2EDIFormat(simple,temps,i,el.tagname,isISA);
                }
                
                // check condition/presence list
                
                if (temps != null && !temps.equals("")) {
                
                    // indicate in the list (key = level1,level2) 
                    
                    present_elements.put(""+el.level1[i] + "," + el.level2[i],"");

                    // An empty element does not write its separator straight away. The separator
                    // is held in level1carry or level2carry and flushed only when a later
                    // non-empty element arrives. This drops trailing empty elements. For example,
                    // with data "A", "", "C", "" the output is A++C, not A++C+.
                    if (composite == null) {

                        // The first element (i == 0) follows the segment initiator directly and
                        // gets no leading separator.
                        if (i>0) {
                            segroughdata2 = segroughdata2 + level1carry;
                            segroughdata2 = segroughdata2 + compsep;
                        }

                        level1carry = "";

                        segroughdata2 = segroughdata2 + temps;

                    }

                    else {

                        segroughdata2 = segroughdata2 + level1carry;

                        // The first component of a composite starts a new element, so only the
                        // element separator goes in front of it. Later components take any held
                        // empty-component separators plus one component separator.
                        if (el.level2[i] == 1) {
                            if (i > 0) {
                                segroughdata2 = segroughdata2 + compsep;
                            }
                        }
                        else {
                            segroughdata2 = segroughdata2 + level2carry + simplesep;
                        }

                        level1carry = "";
                        level2carry = "";

                        segroughdata2 = segroughdata2 + temps;
                    }

                }
                
                else {
                
                    // temps is empty or null => ignore
                    
                    if (composite == null) {
                        level2carry = "";
                        if (i>0) {
                            level1carry = level1carry + compsep;
                        }
                    }

                    else {
                        if (el.level2[i] == 1) {
                            level2carry = "";
                            if (i > 0) {
                                level1carry = level1carry + compsep;
                            }
                        }

                        else {
                            level2carry = level2carry + simplesep;
                        }
                    }                
                }
            }
                        
        // check mandatory simples+composites ?
        
        if (settings.checkmandatoryelements) {
                        
            // iterate the segment structure element array to find
            // possible mandatory elements
                                                    
            String kkey = "";

            for (int k=0; k< sitems.length; k++) {

                sitem = sitems[k];
                simple = sitem.getSimple();

                if (simple != null) {
                    
                    kkey = "" + (k+1)  + ",0";
                    
                    if (sitem.isMandatory() && present_elements.get(kkey)==null) {
                        throw new ExceptionSaxWriter("EdiWriter.finalizeSegmentData():ERROR:mandatory simple element " + simple.getName()+" (#" + k + ") missing in segment #" + segmentcount+":"+el.tagname);
                    }
                }
                else {
                    composite = sitem.getComposite();
                    // The components of a composite are checked only when the composite itself is
                    // mandatory. An optional composite that is entirely absent passes.
                    if (sitem.isMandatory()) {
                        citems = composite.toCompositeItemArray();
                        for (int z=0; z<citems.length; z++) {
                            citem = citems[z];
                            simple = citem.getSimple();
                            kkey = "" + (k+1) + "," + (z+1);
                            if (citem.isMandatory() && present_elements.get(kkey)==null) {                            
                                throw new ExceptionSaxWriter("EdiWriter.finalizeSegmentData():ERROR:mandatory simple element " + simple.getName()+" (#" + z + ") in composite-element " + composite.getName() + "(#" + k + ") missing in segment #" + segmentcount+":"+el.tagname);
                            }
                        }
                    }
                }
            }
            
        }
                        
        // add segment terminator

        segroughdata1 = segroughdata1 + segroughdata2 + segterminator;
                
        // if this segment contains data then go on...
        
        if (!segroughdata2.equals("")) {
                                    
            writeSegmentData(outstream,segroughdata1);
                
        }
                        
    }
    
    /**
    *    Converts incoming data to EDI format.<br>
    *    Will basically check the incoming data for simple edi types.
    *    Also it trims the data and checks the actual data length.
    *    In case of error an Exception is thrown.<br><br>
    *    If the incoming simple data is null or empty and if the simple field
    *    is not defined as fixed length then the data is returned immediately.<br>
    *    @param  simple  The corresponding EdiElementSimple of the value
    *            that is to be checked
    *    @param roughdata  The incoming data
    *    @param int elcount
    *    @param segtagname The name of the current segment, used for writting
    *           an exact exception message
    *    @param boolean final boolean to avoid trimming
    *    @return String The 'clean' data edi formatted data
    */
                    
    private final String convert2EDIFormat(EdiElementSimple simple,
                       String roughdata, int elcount, 
                       String segtagname,boolean isisa) 
                       throws ExceptionSaxWriter  
    {
        
        String returnvalue = roughdata;
        
        if (returnvalue==null || returnvalue.length() ==0) {                        
            if (simple.isFixedLength()) returnvalue = "";
            else  return returnvalue;
        }
                        
        long mylong = 0;
        double mydouble = 0;
        
        double doublerestvalue = 0;
        
        String part1 = "";
        String part2 = "";
        
        // trim entry
                            
        if (!isisa &&trim) {
            // Trimming is skipped for the ANSI X12 standard segments, whose elements must keep
            // their spaces, and when the standard's misc1 field holds "trim=false".
            returnvalue = returnvalue.trim();
        }
        
        // edi type 3: numeric
        
        if (simple.getEdiType() == 3) {
             
            // if numeric : strip out group characters  
            
            byte[] bbb = new byte[1];
            // The configured group separator is removed first, and then the configured decimal
            // separator is mapped to '.', which is the separator the US-locale parser reads.
            bbb[0] = settings.inputdatagroupsep;
            returnvalue = filterBytes(returnvalue,bbb);
            
            // then check decimal point ...
            // if input is for instance ',', and decimalpoint = '.'
            // then replace ',' with '.'
            
            returnvalue = replaceByte(returnvalue,settings.inputdatadecimalsep,INTERNALDECIMALSEP);
                            
            try {

                // get values
                                                    
                java.text.DecimalFormat dm = new java.text.DecimalFormat();
                dm.setDecimalFormatSymbols(new java.text.DecimalFormatSymbols(java.util.Locale.US));
                                
                // A ParsePosition is used, so parsing stops at the first character it cannot read.
                // If nothing at all can be parsed, numb is null and the resulting exception is
                // reported as a number format error.
                Number numb = dm.parse(returnvalue, new java.text.ParsePosition(0));
                
                mydouble = numb.doubleValue();
                mylong =  numb.longValue();
                                                
                doublerestvalue = mydouble-mylong; 
                
                // create a decimal format based on the source

                if (simple.getDecimalCount() > 0) {

                    // The number of '#' characters after the decimal point equals the decimal
                    // count, so trailing zeros are dropped. With a decimal count of 2, the value
                    // 12.5 is written as "12.5", using the standard's decimal separator from dfs.
                    String sxs = "################." + HASH_CHARS.substring(0,simple.getDecimalCount());
                    dm = new java.text.DecimalFormat(sxs);
                    dm.setDecimalFormatSymbols(dfs);
                    part1 = dm.format(new Double(mydouble));
                    returnvalue = part1; 
                }

                else {
                                                                
                    // With no decimals set the long value is used for a whole number, while a
                    // value with a fraction keeps it: 12.9 is written as "12.9", not as "12".
                    if (doublerestvalue != 0) {
                        dm = new java.text.DecimalFormat("################." + HASH_CHARS);
                        dm.setDecimalFormatSymbols(dfs);
                        part1 = dm.format(new Double(mydouble));
                    }
                    else {
                    dm =  new java.text.DecimalFormat("################");
                    dm.setDecimalFormatSymbols(new java.text.DecimalFormatSymbols(java.util.Locale.US));
                    part1 = dm.format(new Long(mylong));
                    }
                    returnvalue = part1; 
                }
            }
            catch (Exception e) {
                throw new ExceptionSaxWriter("EdiWriter.convert2EDIFormat() ERROR: Number format error: segment #"+this.segmentcount+":"+segtagname+",element #"+elcount+",data:"+returnvalue+":caught exception:"+e.getClass().getName()+":"+e.getMessage());
            }
        }
                        
        // The maximum length is checked before release characters are added, so escape bytes do
        // not count toward the limit.
        if (settings.getCheckFieldLength() && returnvalue.length() > simple.getMaxLength()) {
            throw new ExceptionSaxWriter("EdiWriter.convert2EDIFormat() ERROR: length error: segment #"+this.segmentcount+":"+segtagname+",element #"+elcount+",data:"+returnvalue + " (max="+simple.getMaxLength()+")");
        }
        
        // now perform 'escaping' of contained string equal
        // to segment/element/release separators
                
        returnvalue = releaseEdiString(returnvalue,level1sepbyte,level2sepbyte,segterminatorbyte,releasebyte,segmentinitiatorbyte);
                
        // add padding to fixed length fields (edi type 2)

        if (simple.isFixedLength() && simple.getEdiType() == 2 ) {
                        
            returnvalue = StringTools.padRight(returnvalue," ",simple.getMinLength());
                
        }
        
        return returnvalue;        
    }
    
   /**
   *    Specific writes out segment data.<br><br>
   *    
   *    @param outstream  OutputStream to which the segment data need to be written.
   *    @param data       String containing the segment data
   *    @return void
   */                
    private void writeSegmentData(OutputStream outstream,String data) throws java.io.IOException
    {
      // Strings are turned into bytes with the platform default charset. bytesaftersegment, when
      // set, follows every segment, the service segment included.
      outstream.write(data.getBytes());
      if (settings.bytesaftersegment != null && settings.bytesaftersegment.length > 0) outstream.write(settings.bytesaftersegment);
      if (settings.getDebug())  settings.getDebugStream().println(data);    
    }
    
   /**
   *   Check the message structure based on the current segment being mapped.
   *   @param EDIWRiterElement
   *   @return EdiMessageStructureItem
   *   @throws ExceptionSaxWriter containing a reason message if the structure
   *   wasn't right.
   */
       
    private  EdiMessageStructureItem checkMstruc(EDIWriterElement el) 
                            throws ExceptionSaxWriter
    {
        String tagname = el.segstruc.getSegmentTag();

        try {

            return settings.mstruchelper.locateInboundSegment(settings.mstruc,
                tagname,
                settings.maprules,
                rootbtag,
                rootetag,
                false,
                null,
                el.segmentfinedata,
                el.level1,
                el.level2);

        }
        catch (be.obvovik.jc.core.ExceptionMandatorySegmentMissing a) {
            throw new ExceptionSaxWriter("EdiWriter.checkMstruc(): ERROR:ExceptionMandatorySegmentMissing:"+el.getSegmentTag()+":"+a.getMessage()+":"+a.getAsString());
        }
        catch (be.obvovik.jc.core.ExceptionMandatorySegmentCount b) {
            throw new ExceptionSaxWriter("EdiWriter.checkMstruc(): ERROR:ExceptionMandatorySegmentCount:"+el.getSegmentTag()+":"+b.getMessage()+":"+b.getAsString());
        }
        catch (be.obvovik.jc.core.ExceptionSegmentMaximumCountExceeded c) {
            throw new ExceptionSaxWriter("EdiWriter.checkMstruc(): ERROR:ExceptionSegmentMaximumCountExceeded :"+el.getSegmentTag()+":"+c.getMessage()+":"+c.getAsString());
        }
        catch (be.obvovik.jc.core.ExceptionMandatoryGroupMissing d) {
            throw new ExceptionSaxWriter("EdiWriter.checkMstruc(): ERROR:ExceptionMandatoryGroupMissing:"+el.getSegmentTag()+":"+d.getMessage()+":"+d.getAsString());
        }
        catch (be.obvovik.jc.core.ExceptionSegmentNotFound e) {
            throw new ExceptionSaxWriter("EdiWriter.checkMstruc(): ERROR:ExceptionSegmentNotFound:"+el.getSegmentTag()+":"+e.getMessage()+":"+e.getAsString());
        }
        catch (be.obvovik.jc.core.ExceptionBrowseSegmentNotFound f) {
            throw new ExceptionSaxWriter("EdiWriter.checkMstruc(): ERROR:ExceptionBrowseSegmentNotFound:"+el.getSegmentTag()+":"+f.getMessage()+":"+f.getAsString());
        }
        catch (be.obvovik.jc.core.ExceptionMaxNestingSegmentsExceeded g) {
            throw new ExceptionSaxWriter("EdiWriter.checkMstruc(): ERROR:ExceptionMaxNestingSegmentsExceeded:"+el.getSegmentTag()+":"+g.getMessage()+":"+g.getAsString());
        }
        catch (be.obvovik.jc.core.ExceptionMandatoryGroupCount h) {
            throw new ExceptionSaxWriter("EdiWriter.checkMstruc(): ERROR:ExceptionMandatoryGroupCount:"+el.getSegmentTag()+":"+h.getMessage()+":"+h.getAsString());
        }
        catch (be.obvovik.jc.core.ExceptionGroupMaximumCountExceeded hh) {
            throw new ExceptionSaxWriter("EdiWriter.checkMstruc(): ERROR:ExceptionGroupMaximumCountExceeded:"+el.getSegmentTag()+":"+hh.getMessage()+":"+hh.getAsString());
        }
    }

   /** 
   *  Check if String s contains only allowable characters.<br>
   *  @param String   s       String to be checked
   *  @param String   allowed String containing all allowed
   *          characteres.
   *  @return boolean true if ok
   */
    
    public final static boolean checkChars(String s, String allowed)
    {
        String temps = "";
        boolean ok = true;

        // The appended space keeps substring(i,i+1) in range. An empty s is always accepted.
        temps = s + " ";
        int tempi = s.length();
        int tempj = 0;

        for (int i=0; i<tempi; ++i) {

            tempj =  allowed.indexOf(temps.substring(i,i+1));

            if (tempj==-1) {
                ok = false;
                break;
            }
        }

        return ok;
    }

   /**
   *   Extract unwanted bytes.
   *   @param data  Data string to process
   *   @param filter byte array with the 'bad guys'
   *   @return String new 'clean' data string
   */  
  
    private final static String filterBytes(String data,byte[] filter)
    {
        // Filtering works on platform-charset bytes, so a multi-byte character can be split if one
        // of its bytes matches the filter.
        byte[] bb = data.getBytes();
        byte[] newbytes = new byte[bb.length];
        boolean drop = false;
        int bytecount = 0;
        String returnvalue = data;

        for (int i = 0; i<bb.length;i++) {
            drop = false;
            for (int j=0;j<filter.length;j++) {
                if (bb[i]==filter[j]) {
                    drop=true;
                    break;
                }
            }
            if (!drop) {
                newbytes[bytecount] = bb[i];
                bytecount++;
            }
        }

        byte[] newbytes2 = new byte[bytecount];

        try {
            System.arraycopy(newbytes,0,newbytes2,0,bytecount);
            returnvalue =  new String(newbytes2);
        }
        catch (Exception ee) {  }

        return returnvalue;
    }

   /**
   *    Escape 'bad' bytes.
   *    @param data  Data string to process
   *    @param level1sep byte value
   *    @param level2sep byte value
   *    @param segterminator byte value
   *    @param releasebyte byte value
   *    @param segmentinitiatorbyte byte value
   *    @return String new processed string
   */
    
    private final static String releaseEdiString(String data,byte level1sepbyte,
                      byte level2sepbyte,
                      byte segterminatorbyte,
                      byte releasebyte,
                      byte segmentinitiatorbyte)
    {
        byte[] bb = data.getBytes();
        // The buffer is twice the input length because each byte can gain at most one release
        // byte.
        byte[] newbytes = new byte[bb.length*2];
        boolean drop = false;
        int bytecount = 0;
        String returnvalue = data;
        byte bx = 0;

        for (int i = 0; i<bb.length;i++) {

            drop = false;
            bx = bb[i];

            // Any data byte equal to one of the five separator bytes, the release byte included,
            // gets a release byte in front of it. With '+' as a separator and '?' as the release
            // byte, "A+B?" becomes "A?+B??".
            if (bx == level1sepbyte || 
                 bx == level2sepbyte || 
                 bx == segterminatorbyte ||    
                 bx == releasebyte ||
                 bx == segmentinitiatorbyte) {
                 newbytes[bytecount] = releasebyte;
                 ++bytecount;
            }

            newbytes[bytecount] = bx;
            bytecount++;
        }

        byte[] newbytes2 = new byte[bytecount];

        try {
            System.arraycopy(newbytes,0,newbytes2,0,bytecount);
            returnvalue =  new String(newbytes2);
        }
        catch (Exception ee) {  }

        return returnvalue;
    }

   /**
   *  Replace a byte with another byte.
   */
  
    private final static String replaceByte(String data,byte toreplace, byte replaceby)
    {
        // Bytes are replaced one for one, so the length stays the same.
        byte[] bb = data.getBytes();
        byte[] newbytes = new byte[bb.length];
        String returnvalue = data;
        byte bx = 0;

        for (int i = 0; i<bb.length;i++) {

            bx = bb[i];
            if (bx == toreplace) bx =replaceby;
            newbytes[i] = bx;
        }

        returnvalue =  new String(newbytes);

        return returnvalue;
    }

    public void endWrite() throws ExceptionSaxWriter {}

  
}
