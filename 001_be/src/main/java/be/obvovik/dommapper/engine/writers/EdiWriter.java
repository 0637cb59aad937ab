/*
 * Turns a DOM document into EDI bytes and writes them to a stream the caller supplies. An
 * EdiStandard provides the separators and character set, and an EdiMessageStructure provides the
 * segment definitions, which are looked up by XML tag name. writeEDI caches the separators and
 * builds the segment lookup table and the element buffers for one segment. dom2Edi then walks the
 * tree: the interchange node goes through handleIntchg, container nodes recurse through
 * handleSegmentTree, and handleSegmentData flattens each "Elements" node into the shared
 * segmentfinedata, level1 and level2 arrays. finalizeSegmentData converts every value with
 * convert2EDIFormat, joins the values with the composite and simple separators, leaves out
 * trailing empty values and writes the segment.
 */
package be.obvovik.dommapper.engine.writers;

import be.obvovik.jc.core.EdiElementComposite;
import be.obvovik.jc.core.EdiElementCompositeItem;
import be.obvovik.jc.core.EdiElementSimple;
import be.obvovik.jc.core.EdiMappingRules;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureHelper;
import be.obvovik.jc.core.EdiMessageStructureItem;
import be.obvovik.jc.core.EdiSegmentStructure;
import be.obvovik.jc.core.EdiSegmentStructureItem;
import be.obvovik.jc.core.EdiStandard;
import be.obvovik.jc.core.ExceptionBrowseSegmentNotFound;
import be.obvovik.jc.core.ExceptionGroupMaximumCountExceeded;
import be.obvovik.jc.core.ExceptionMandatoryGroupCount;
import be.obvovik.jc.core.ExceptionMandatoryGroupMissing;
import be.obvovik.jc.core.ExceptionMandatorySegmentCount;
import be.obvovik.jc.core.ExceptionMandatorySegmentMissing;
import be.obvovik.jc.core.ExceptionMaxNestingSegmentsExceeded;
import be.obvovik.jc.core.ExceptionSegmentMaximumCountExceeded;
import be.obvovik.jc.core.ExceptionSegmentNotFound;
import be.obvovik.tools.EncodeUtil;
import be.obvovik.tools.StringTools;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Document;


/**     This class writes a DOM document as EDI data to an output stream.

        The only task for this class is: dom to edi

        The caller supplies the stream; this class does not close it.

        The document is handled on these levels:
            1) intchg : entire interchange
            2) segments: different levels and loops
*/

public class EdiWriter
{

     /**
     Current release version.
    */
    public static final String VERSION = "1.0.024 (18/10/2001)" ;


    /** maximum levels of nested segment groups, this is protective nesting */
    public static int MAX_NESTINGLEVEL = 25 ;

    /*
    * Maximum number of (composite/simple) elements in 1 segment, this sizes
    * the element buffers of the writer engine.
    */
    public static int MAX_ELEMENTSINSEGMENT = 250 ;


    public String INTCHGTAG= "Interchange" ;
    public String MESSAGETAG= "Message" ;
    /**
     * Prefix that marks a node whose children are the element values of one segment. It is matched
     * with startsWith, so "Elements2" matches as well. Every other element node is treated as a
     * segment or group container.
     */
    public String ELEMENTSTAG= "Elements" ;




 /** Property:  */
    public static final String PROP_BYTESAFTERSEGMENT="InsertBytesAfterSegment" ;
      /** Property:  */
    public static final String PROP_INPUTDATADECIMALSEP="InputDataDecimalSeparator" ;
      /** Property: */
    public static final String PROP_INPUTDATAGROUPSEP="InputDataGroupSeparator" ;
     /** Property: */
    public static final String PROP_CHECKALLOWABLECHARS="CheckAllowableCharacters" ;
     /** Property:  */
    public static final String PROP_CONVERTTOUPPERCASE="ConvertToUpperCase" ;
     /** Property:  */
    public static final String PROP_CHECKFIELDLENGTH="CheckFieldLength" ;
     /** Property:  */
    public static final String PROP_INSERTSYNTAXSERVICESEGMENT="InsertSyntaxServiceSegment" ;
     /** Property:  */
    public static final String PROP_CHECKMESSAGESTRUCTURE="CheckMessageStructure" ;
     /** Property:  */
    public static final String PROP_CHECKMANDATORYELEMENTS="CheckMandatoryElements" ;
     /** Property:  */
    public static final String PROP_MSGBEGIN_SEGTAG="MessageBeginSegmentTag" ;
     /** Property:  */
    public static final String PROP_MSGEND_SEGTAG="MessageEndSegmentTag" ;
     /** Property:  */
    public static final String PROP_CHKFUNCMSGGRP="CheckFunctionalMsgGroups" ;
     /** Property:  */
    public static final String PROP_ENCODING="encoding" ;






    /*
    *   resolves to null if undefined
    */
    private byte[] filterbytes=null ;

    /*
    * link it to System.err or to a logwriter.
    */
    private PrintWriter debugpw=null ;






    /*
    *   number of segments processed
    */
    private int segmentcount=0 ;

    /*
    *   current message count
    */
    private int messagecount=0 ;

    /*
    *   current interchange count
    */
    private int interchangecount=0 ;

    /*
    *    number of elements found in segment
    */
    private int elementcount=0 ;


    /* EdiStandard */
    private EdiStandard edistandard=null ;



    /* message structure for the mapping build*/
    private EdiMessageStructure mstruc=null ;


     /* message structure inbound messages search helper*/
    private EdiMessageStructureHelper mstruchelper=null ;


     /* reference to the mappingrules*/
    private EdiMappingRules maprules=null ;





        /** property */
    private byte[] bytesaftersegment=null  ;

    /** property */
    private boolean checkallowablechars=false ;

    /** property */
    private boolean converttouppercase=false ;

    /** property */
    private boolean checkfieldlength=false ;

    /** property */
    private boolean insertsyntaxservicesegment=false ;

    /** property */
    private boolean checkmessagestructure=false ;

    /** property */
    private boolean checkmandatoryelements=false ;

    /** property */
    private String messagebtag="UNH" ;

    /** property */
    private String messageetag="UNT" ;

        /** property*/
    private String encoding="" ;

    /** property */
    private boolean checkFunctionalmsggroups=false ;



     /* decimal separator used internally before number formatting ('.') */
    private static final byte INTERNALDECIMALSEP=46 ;

    /**
     * Supplies the optional-digit characters for the DecimalFormat patterns in convert2EDIFormat.
     * A decimal count longer than this string makes substring fail, and that failure is reported
     * as a number format error.
     */
    private static final String HASH_CHARS="###################################" ;



    /* decimal separator of the incoming data, replaced by the internal one before parsing */
    private byte inputdatadecimalsep=INTERNALDECIMALSEP ;

    /* group separator of the incoming data, filtered out of numbers */
    private byte inputdatagroupsep=(byte)44 ;




   /**
    * Symbols for formatting numbers that have a fractional part. writeEDI replaces them with US
    * symbols whose decimal separator is the first character of the standard's decimal point.
    */
   private transient DecimalFormatSymbols dfs = new DecimalFormatSymbols( Locale.US) ;

   /**
    * False when the standard's misc1 contains "trim=false". In that case convert2EDIFormat keeps
    * the leading and trailing blanks of element values.
    */
   private transient  boolean trim=true ;


   /* buffers holding the element data of the current segment,
   * created once per writeEDI call and shared between methods
   */

    private transient String[] segmentfinedata=null ;
    /**
     * Runs parallel to segmentfinedata. level1 is the 1-based position of the value's element
     * within the segment. level2 is 0 for a simple element, or the 1-based component index inside
     * a composite. So the entry (3,2) is the second component of the third element.
     */
    private transient int[] level1=null ;
    private transient int[] level2=null ;


    /**
    *   tag of the first segment in the message structure
    *
    */
    private transient String rootbtag="" ;

    /**
    *   tag of the last segment in the message structure
    *
    */
    private transient String rootetag="" ;

    /**
     * Characters that checkChars accepts when checkallowablechars is on. They are read from the
     * standard's character set on every writeEDI call.
     */
    private transient String allowablechars="" ;



    /**
     * Separator strings taken from the standard and concatenated as-is into the segment text. Only
     * the first byte of each string goes into the byte fields below, and those bytes drive
     * release-character escaping.
     */
    private transient  String compsep="" ;
    private transient   String simplesep="" ;
    private transient  String seginitiator="" ;
    private transient   String segterminator="" ;
    private transient    String releasechar="" ;


    /* EDI separator byte's*/
    private transient   byte level1sepbyte=(byte)0 ;
    /**
     * Each of these bytes is the first byte of the matching separator string, encoded by
     * String.getBytes() with the platform default charset rather than the configured encoding.
     */
    private transient   byte level2sepbyte=(byte)0 ;
    private transient   byte segterminatorbyte=(byte)0 ;
    private transient   byte releasebyte=(byte)0 ;
    private transient   byte segmentinitiatorbyte=(byte)0 ;
    private transient   byte decimalsepbyte=(byte)0 ;

    /* END OF INTERCHANGE REACHED*/
    private transient boolean eoi=false ;






    /** to create a string for decimalformatsymbols*/
    private transient char[] chararray=new char[2] ;



    /** segmentrule element retrieved from the segment lookup table, reused for each segment*/
    private transient EdiSegmentStructure seg=null ;
    /** simple, reused for each element*/
    private transient EdiElementSimple simple=null ;
   /** composite, reused for each composite*/
    private transient EdiElementComposite composite=null ;
    /**
     * Definition objects for the value being converted. finalizeSegmentData overwrites them for
     * every value and again in the mandatory check, so they only have meaning inside one call.
     */
    private transient EdiSegmentStructureItem[] sitems=null ;
    private transient EdiSegmentStructureItem sitem=null ;
    private transient EdiElementCompositeItem[] citems=null ;
    private transient EdiElementCompositeItem citem=null ;



    /* segment structure lookup table */
    private transient Hashtable segmentlookuptable=null ;











    /** set the debug writer to publish information */
    public void setDebugPrintWriter(PrintWriter writer)
    {
         // Every written segment is printed to this writer as one line, after its bytes reach the
         // stream. Null turns this output off.
         this.debugpw=writer ;
    }


    public PrintWriter getDebugPrintWriter()
    {
        return this.debugpw ;
    }



     /**
    *  the filter will work for any
    *  encoding by using a byte array to work on
    */


    public void  setFilterBytes(byte[] bytes)
    {
        // Every byte in this array is removed from each non-null element value before upper-casing
        // and the character check. Matching is done on the value as encoded with the configured
        // encoding. Null or an empty array disables filtering.
        this.filterbytes=bytes ;
    }


     public byte[]   getFilterBytes()
    {
        return this.filterbytes ;

    }


            /** property  */
     public boolean  getCheckAllowableChars()
     {
         return this.checkallowablechars ;

     }

    /** property  */
     public  void  setCheckAllowableChars(boolean b)
     {
         this.checkallowablechars=b ;

     }


      /** property  */
     public boolean  getCheckMandatoryElements()
     {
         return this.checkmandatoryelements ;

     }

    /** property  */
     public  void  setCheckMandatoryElements(boolean b)
     {
         this.checkmandatoryelements=b ;

     }



     public void setEdiMessageStructure(EdiMessageStructure m)
     {
         // Required by writeEDI. Its first and last items give the root begin and end tags, and
         // its items fill the segment lookup table.
         this.mstruc=m ;
     }

     public EdiMessageStructure getEdiMessageStructure()
     {
       return this.mstruc ;
     }


      public void setEdiStandard(EdiStandard e)
     {
        // Required by writeEDI. Supplies the separators, release character, decimal point,
        // character set and service segment data.
        this.edistandard=e ;
     }

     public EdiStandard getEdiStandard()
     {
       return this.edistandard ;
     }



      /** property  */
     public byte[]  getBytesAfterSegment()
     {
         return this.bytesaftersegment ;
     }


     /** property  */
     public void setBytesAfterSegment(byte[]  bytes)
     {
         // Written after the text of every segment, including the service segment. Null or an
         // empty array adds nothing.
         this.bytesaftersegment=bytes ;

     }


     /** property  */
     public  boolean  getConvertToUpperCase()
     {
         return this.converttouppercase ;

     }


     /** property  */
     public void  setConvertToUpperCase(boolean b)
     {
        this.converttouppercase=b ;

     }

      /** property  */
     public  boolean  getCheckFieldLength()
     {
         return this.checkfieldlength ;

     }


     /** property  */
     public void  setCheckFieldLength(boolean b)
     {
        this.checkfieldlength=b ;

     }


       /** property  */
     public  boolean  getInsertSyntaxServiceSegment()
     {
         return this.insertsyntaxservicesegment ;

     }


     /** property  */
     public void  setInsertSyntaxServiceSegment(boolean b)
     {
        this.insertsyntaxservicesegment=b ;

     }


       /** property  */
     public  boolean  getCheckMessageStructure()
     {
         return this.checkmessagestructure ;

     }


     /** property  */
     public void  setCheckMessageStructure(boolean b)
     {
        this.checkmessagestructure=b ;

     }




       /** property  */
     public  String  getMessageBeginSegTag()
     {
         return this.messagebtag ;

     }


      /** property  */
     public  String  getMessageEndSegTag()
     {
         return this.messageetag ;

     }


       /** property  */
     public void  setMessageBeginSegTag(String s)
     {
        // Passed to createSegmentLookupTable on each writeEDI call. The default is "UNH".
        this.messagebtag=s ;

     }


     /** property  */
     public void  setMessageEndSegTag(String s)
     {
        this.messageetag=s ;

     }





      /** property  */
     public  String  getEncoding()
     {
         return this.encoding ;

     }

      /** property  */
     public void  setEncoding(String s)
     {
        // Charset name used by getBytes and getString for every conversion between strings and
        // bytes, including filtering, release escaping and the final segment bytes.
        this.encoding=s ;

     }



     /** property  */
     public  byte   getInputDataDecimalSep()
     {
         return this.inputdatadecimalsep ;

     }


     /** property  */
     public void  setInputDataDecimalSep(byte b)
     {
        // Byte that marks the decimal point in incoming numeric values. convert2EDIFormat replaces
        // it with '.' before parsing.
        this.inputdatadecimalsep=b ;

     }



    /** property  */
     public  byte   getInputDataGroupSep()
     {
         return this.inputdatagroupsep ;

     }


     /** property  */
     public void  setInputDataGroupSep(byte b)
     {
        // Byte removed from numeric values before parsing. With the default comma, "1,234.5" reads
        // as 1234.5.
        this.inputdatagroupsep=b ;

     }



     /** property  */
     public boolean  getCheckFunctionalMsgGroups()
     {
         return this.checkFunctionalmsggroups ;

     }

    /** property  */
     public  void  setCheckFunctionalMsgGroups(boolean b)
     {
         // Forwarded to the message structure helper when writeEDI creates it.
         this.checkFunctionalmsggroups=b ;

     }


    public void setEdiMappingRules(EdiMappingRules r)
    {
         // Passed to the structure helper on every checkMstruc call.
         this.maprules=r ;
    }



     public EdiMappingRules getEdiMappingRules()
     {
        return this.maprules ;
    }



    public EdiWriter()
    {
        // Installs a fresh EdiMappingRules, so checkMstruc has rules even if no setter is called.
        this.maprules=new EdiMappingRules() ;
    }



    /**
     * Returns the current settings as strings under the PROP_ keys, in the form that setProperties
     * reads back.
     */
    public  Properties  getProperties()
    {
        String temps="";
        int tempi=0 ;
        Properties props=new Properties() ;

        // Separator bytes are stored as signed decimal numbers, so the default decimal separator
        // is stored as "46".
        props.put(PROP_INPUTDATADECIMALSEP, ""+this.inputdatadecimalsep) ;
        props.put(PROP_INPUTDATAGROUPSEP, ""+this.inputdatagroupsep) ;
        props.put(PROP_CHECKALLOWABLECHARS, ""+this.checkallowablechars) ;
        props.put(PROP_CONVERTTOUPPERCASE, ""+this.converttouppercase) ;
        props.put(PROP_CHECKFIELDLENGTH, ""+this.checkfieldlength) ;
        props.put(PROP_INSERTSYNTAXSERVICESEGMENT, ""+this.insertsyntaxservicesegment) ;
        props.put(PROP_CHECKMESSAGESTRUCTURE, ""+this.checkmessagestructure) ;
        props.put(PROP_CHECKMANDATORYELEMENTS, ""+this.checkmandatoryelements) ;
        props.put(PROP_MSGBEGIN_SEGTAG, ""+this.messagebtag) ;
        props.put(PROP_MSGEND_SEGTAG, ""+this.messageetag) ;
        props.put(PROP_CHKFUNCMSGGRP, ""+this.checkFunctionalmsggroups) ;
        props.put(PROP_ENCODING,""+this.encoding) ;


        // The bytes after a segment become space-separated decimals followed by a trailing space:
        // {13,10} gives "13 10 ". Null or an empty array gives an empty string.
        if(this.bytesaftersegment!=null &&
            this.bytesaftersegment.length >0)
        {
            for(tempi=0;tempi<this.bytesaftersegment.length;tempi++)
            {
              temps+=""+this.bytesaftersegment[tempi]+" " ;
            }
        }

        props.put(PROP_BYTESAFTERSEGMENT,temps) ;



       return props ;

    }


    /**
     * Applies each recognised PROP_ key. Unknown keys are ignored, and settings whose keys are
     * absent keep their current values. A value that fails to parse is printed and skipped, and
     * the remaining keys are still applied.
     */
    public void setProperties(Properties props )
   {
          String temps="";
          int p=0 ;
          String key="" ;
          String value="" ;
          Object obj=null ;


            // A null argument changes nothing.
            if(props==null)
            {
                return ;
            }


            Enumeration e=props.keys() ;
            while(e.hasMoreElements())
            {
                key=(String)e.nextElement() ;
                obj=props.get(key) ;
                if(obj==null)
                {
                    continue ;
                }

                value=(String)obj ;

                try{
                        if(key.equals(PROP_INPUTDATADECIMALSEP))
                        {
                            // Byte.parseByte accepts only -128 to 127. A value such as "200"
                            // therefore fails and leaves the separator unchanged.
                            this.inputdatadecimalsep=Byte.parseByte(value) ;
                            continue ;
                        }
                        if(key.equals(PROP_INPUTDATAGROUPSEP))
                        {
                            this.inputdatagroupsep=Byte.parseByte(value) ;
                            continue ;
                        }

                        if(key.equals(PROP_CHECKALLOWABLECHARS))
                        {
                            // Boolean.valueOf gives true only for "true", ignoring case. Any other
                            // text sets the flag to false.
                            this.checkallowablechars=Boolean.valueOf(value).booleanValue() ;
                            continue ;
                        }

                       if(key.equals(PROP_CONVERTTOUPPERCASE))
                        {
                            this.converttouppercase=Boolean.valueOf(value).booleanValue() ;
                            continue ;
                        }

                       if(key.equals(PROP_CHECKFIELDLENGTH))
                        {
                            this.checkfieldlength=Boolean.valueOf(value).booleanValue() ;
                            continue ;
                        }


                       if(key.equals(PROP_INSERTSYNTAXSERVICESEGMENT))
                        {
                            this.insertsyntaxservicesegment=Boolean.valueOf(value).booleanValue() ;
                            continue ;
                        }

                       if(key.equals(PROP_CHECKMESSAGESTRUCTURE))
                        {
                            this.checkmessagestructure=Boolean.valueOf(value).booleanValue() ;
                            continue ;
                        }
                      if(key.equals(PROP_CHECKMANDATORYELEMENTS))
                        {
                            this.checkmandatoryelements=Boolean.valueOf(value).booleanValue() ;
                            continue ;
                        }

                      if(key.equals(PROP_MSGBEGIN_SEGTAG))
                        {
                            this.messagebtag=value ;
                            continue ;
                        }


                      if(key.equals(PROP_CHKFUNCMSGGRP))
                        {
                            this.checkFunctionalmsggroups=Boolean.valueOf(value).booleanValue() ;
                            continue ;
                        }



                      if(key.equals(PROP_MSGEND_SEGTAG))
                        {
                            this.messageetag=value ;
                            continue ;
                        }


                     if(key.equals(PROP_ENCODING))
                        {
                            this.encoding=value ;
                            continue ;
                        }

                    if(key.equals(PROP_BYTESAFTERSEGMENT))
                    {
                            value=value.trim() ;
                            // A blank value leaves the current bytes unchanged rather than
                            // clearing them.
                            if(value.length() >0)
                            {
                                byte bb=(byte)0 ;
                                byte[] bb2=new byte[300];
                                StringTokenizer st=null ;
                                int mycount=0 ;

                                // Tokens are parsed one at a time into a 300-byte scratch array.
                                // An unparsable or out-of-range token is printed and dropped, and
                                // so is any token after the 300th. The remaining tokens keep their
                                // order.
                                st=new StringTokenizer(value," ") ;
                                while(st.hasMoreTokens())
                                {
                                    temps=st.nextToken() ;
                                    try{
                                            bb=Byte.parseByte(temps) ;
                                            bb2[mycount]=bb ;
                                            mycount++ ;
                                        }
                                    catch(Exception  ee)
                                      {
                                         ee.printStackTrace() ;

                                      }


                                }

                                // Only the parsed bytes are copied. When no token parsed, the
                                // previous bytesaftersegment stays in place.
                                byte[] bb3=new byte[mycount];
                                if(mycount >0)
                                {
                                    for(p=0;p<mycount;p++)
                                    {
                                        bb3[p]=bb2[p] ;
                                    }

                                     this.bytesaftersegment=bb3 ;

                                }


                            }
                    }
                }
                catch(Exception ex)
                {
                     // A failure for one key is printed, and the loop continues with the next key.
                     ex.printStackTrace() ;
                }

            }

   }




     /**
    * create edi data from a dom document.
    * validations :
    *
    *   1) switch "checkmessagestructure" param for segment and segment group placement and repeatability
    *   2) switch "checkmandatoryelements" param for mandatory elements checking
    *   3) switch "checkallowablechars" : all characters allowable according to the standard's charset
    *
    */

    public void writeEDI(OutputStream outstream,Document doc)
     throws ExceptionEdiWriter
     {
            EdiMessageStructureItem mitem=null ;

            // All four of these inputs are required. The mapping rules may remain as the
            // constructor set them.
            if((outstream==null) ||
               (this.edistandard==null) ||
               (doc==null) ||
               (this.mstruc==null))
            {
                throw new ExceptionEdiWriter("EdiWriter.writeEDI():ERROR:parameter empty") ;
           }




            // reset current counters
            this.segmentcount=0 ;
            this.messagecount=0 ;
            this.interchangecount=0 ;



            // find root segment tag
            mitem=this.mstruc.getSegment(1,false) ;
            // The root tags come from the first and last structure items, which are indexed from
            // 1. rootetag marks the end of the interchange: handleSegmentTree sets eoi when it
            // reaches a tag name equal to rootetag.
            rootbtag=mitem.getSegment().getSegmentTag() ;

            mitem=this.mstruc.getSegment(this.mstruc.getSegmentCount(),false) ;
            rootetag=mitem.getSegment().getSegmentTag() ;



            this.allowablechars=this.edistandard.getCharacterset().getAllowableCharacters() ;


            // A new helper is created on every call, so the helper starts each document as a fresh
            // object.
            this.mstruchelper=new EdiMessageStructureHelper() ;
            this.mstruchelper.setCheckFunctionalMsgGroups(getCheckFunctionalMsgGroups()) ;


           this.compsep=this.edistandard.getCompositeseparator() ;
           this.simplesep=this.edistandard.getSimpleseparator() ;
            this.seginitiator=this.edistandard.getSegmentstartseparator() ;
            this.segterminator=this.edistandard.getSegmentterminator() ;
           this.releasechar=this.edistandard.getReleasecharacter() ;


           //special feature to ignore simple data trim at edi output  transformation
           trim=(this.edistandard.getMisc1().indexOf("trim=false")==-1) ;


           byte[] bbb=null ;

           // The composite separator is level 1, between elements. The simple separator is level
           // 2, between components of a composite. finalizeSegmentData uses compsep and simplesep
           // in the same way.
           bbb=this.compsep.getBytes() ;
           this.level1sepbyte=bbb[0] ;

           bbb=this.simplesep.getBytes() ;
           this.level2sepbyte=bbb[0] ;

           bbb=this.segterminator.getBytes() ;
           this.segterminatorbyte=bbb[0] ;


           bbb=this.seginitiator.getBytes() ;
           this.segmentinitiatorbyte=bbb[0] ;


           bbb=this.releasechar.getBytes() ;
           this.releasebyte=bbb[0] ;


           bbb=this.edistandard.getDecimalpoint().getBytes() ;
           this.decimalsepbyte=bbb[0] ;


           // Fresh US symbols on each call, with only the decimal separator taken from the
           // standard. A decimal point of "," makes 12.5 come out as "12,5".
           dfs=new DecimalFormatSymbols(java.util.Locale.US) ;

           new String(this.edistandard.getDecimalpoint() +" ").getChars(0,1,this.chararray,0);
           dfs.setDecimalSeparator(this.chararray[0]);

            // Rebuilt on every call from the current structure. It is keyed by the XML tag names
            // that handleSegmentData and finalizeSegmentData look up.
            segmentlookuptable=new Hashtable(100) ;
            createSegmentLookupTable(messagebtag) ;



            // Buffers for one segment's values, reused for every segment. A segment can hold at
            // most MAX_ELEMENTSINSEGMENT values, counting simple elements and composite components
            // together.
            this.segmentfinedata=new String[MAX_ELEMENTSINSEGMENT] ;
            this.level1=new int[MAX_ELEMENTSINSEGMENT] ;
            this.level2=new int[MAX_ELEMENTSINSEGMENT] ;


            try{
                // Segments are written to the stream as they are met. A missing end-of-interchange
                // node still raises an error after earlier segments have already been written.
                dom2Edi(outstream,doc) ;

                if(this. eoi==false)
                {
                    throw new ExceptionEdiWriter("EdiWriter.writeEDI():ERROR:End of interchange element not found !") ;
                }
                return ;
                }
            catch(java.io.IOException e)
                {
                    // I/O failures are rethrown, keeping only their message text.
                    throw new ExceptionEdiWriter("EdiWriter.writeEDI():ERROR:IOException:"+e.getMessage()) ;
                }
       }




    /**
     * Visits only two nodes under the document element: its first child as the interchange, and
     * that child's next sibling as a segment tree at level 0. A first child that is not an
     * element, such as whitespace text, skips the interchange step. Siblings after the second node
     * are not visited.
     */
    private void dom2Edi(OutputStream outstream,Document doc)
        throws ExceptionEdiWriter,java.io.IOException
    {
           org.w3c.dom.Element root=null ;
           org.w3c.dom.Node node=null;
           String xmltag="" ;




        // write the syntax service segment first when requested
        if(insertsyntaxservicesegment==true)
        {
           // The service segment is the tag plus the outbound service string, written as-is
           // without an added initiator or terminator. It counts as a segment, so later segment
           // numbers shift by one.
           if(this.edistandard.getOutboundserviceString()!=null &&
             this.edistandard.getOutboundserviceString().length() >0 )
            {


                writeSegmentData(outstream,
                     this.edistandard.getServicesegmenttag()+this.edistandard.getOutboundserviceString()) ;
               this.segmentcount++;
            }
        }




        // first child: Interchange segment, next sibling: segment tree
        root=doc.getDocumentElement() ;
        node=null ;
         xmltag="" ;


         node=root.getFirstChild() ;
        if(node==null)
            return ;

        xmltag=node.getNodeName() ;
        if(node.getNodeType()==org.w3c.dom.Node.ELEMENT_NODE)
        {
            handleIntchg(  outstream,node,xmltag) ;
        }


        node=node.getNextSibling() ;
        if(node==null)
            return ;

        xmltag=node.getNodeName() ;
        if(node.getNodeType()==org.w3c.dom.Node.ELEMENT_NODE)
        {
            handleSegmentTree( outstream, node,xmltag,0);
        }

    }




    /**
     * Resets eoi, then sends each element child to handleSegmentTree. An "Elements" child is
     * passed under the interchange node's own name, so the interchange segment's values can sit
     * directly under it. Any other child is passed under its own name.
     */
    private void handleIntchg(OutputStream outstream,
                              org.w3c.dom.Node intchgnode,
                              String intchgtag)
       throws ExceptionEdiWriter,java.io.IOException
    {

           org.w3c.dom.NodeList nl=null ;
           org.w3c.dom.Node node=null ;

          nl=intchgnode.getChildNodes() ;
           if(nl==null)
               return ;

          int nodecount=nl.getLength() ;

          String xmltag="" ;


         eoi=false ;

          for(int i=0; i<nodecount; i++)
          {
            node= nl.item(i) ;
            xmltag=node.getNodeName() ;

            // dont handle elements children like instance (element) or attributes
            if(node.getNodeType()==org.w3c.dom.Node.ELEMENT_NODE)
         {
            if(xmltag.startsWith(this.ELEMENTSTAG))
            {
                    handleSegmentTree(outstream,node,intchgtag,0) ;
            }
            else
            {
                    handleSegmentTree(outstream,node,xmltag,0) ;
            }
          }


         }

    }







  /**
    *  recursive method used to traverse an XML tree message structure
    *  containing segment data element
    */

   private void handleSegmentTree(OutputStream outstream,
                                  org.w3c.dom.Node elementsnode,
                                  String tagname,
                                  int recursivelevel)
       throws ExceptionEdiWriter,java.io.IOException
    {
          // Nesting levels 0 to MAX_NESTINGLEVEL are allowed. The next deeper level throws before
          // any of its children are read.
          if(recursivelevel >this.MAX_NESTINGLEVEL)
           {
             throw new ExceptionEdiWriter(
               "EdiWriter.handleSegmentTree(): ERROR: dom2edi:maximum nesting EDIlevel exceeded:"+
                 recursivelevel+"(max="+this.MAX_NESTINGLEVEL+")") ;
           }

           org.w3c.dom.NodeList nl=null ;
           org.w3c.dom.Node node=null ;

          nl=elementsnode.getChildNodes() ;
           if(nl==null)
               return ;

          int nodecount=nl.getLength() ;

          String xmltag="" ;


           // Reaching a tag name equal to rootetag tells writeEDI that the interchange end was
           // seen. The flag is set before that node's segment is written.
           if(tagname.equals(this.rootetag))
            {
              this.eoi=true ;
            }


          if(elementsnode.getNodeType()==org.w3c.dom.Node.ELEMENT_NODE)
         {
              // An Elements node passed in directly by handleIntchg is itself the segment data.
              // Any other node is a segment or group container.
              if(elementsnode.getNodeName().startsWith(this.ELEMENTSTAG))
              {
                    handleSegmentData(outstream,nl ,tagname) ;
              }
              else
              {
                  // ignore all kind of children as long as they are elements

                  for(int i=0; i<nodecount; i++)
                  {
                    node= nl.item(i) ;
                    xmltag=node.getNodeName() ;

                    // dont handle elements children like instance (element) or attributes
                    if(node.getNodeType()==org.w3c.dom.Node.ELEMENT_NODE)
                    {
                        // An Elements child is written as the segment whose lookup key is this
                        // container's tag name, in document order with the other children. Any
                        // other element child is a nested group or segment and recurses one level
                        // deeper under its own name.
                        if(xmltag.startsWith(this.ELEMENTSTAG))
                        {
                                // find out nodes inside the segment tag implementation
                                handleSegmentData(outstream,node.getChildNodes() ,tagname) ;
                        }
                        else
                        {
                                handleSegmentTree(outstream,node,xmltag,recursivelevel+1) ;
                        }
                    }


                  }
              }
          }

   }





  /**
    *  collects the element data of one segment into the element buffers,
    *  optionally checks the message structure and writes the segment
    */

   private void handleSegmentData(OutputStream outstream,
                                  org.w3c.dom.NodeList elementnodes,
                                  String tagname)
       throws ExceptionEdiWriter,java.io.IOException
    {

        // Counted before the lookup, so error messages give the 1-based number of the failing
        // segment.
        this.segmentcount++ ;
        int nodecount=elementnodes.getLength() ;
        org.w3c.dom.Node node=null;
        org.w3c.dom.Node childnode=null;
        org.w3c.dom.Node xnode=null;
        String xmltag="" ;
        int level1count=0 ;
        int level2count=0 ;
        org.w3c.dom.NodeList nl=null ;
        int pp=0 ;
        Object obj=null ;


        this.elementcount=0 ;


        // The key is the XML tag of the container node. It must equal a segment name or group name
        // from the message structure.
        obj=this.segmentlookuptable.get(tagname) ;
        if(obj==null)
        {
             throw new ExceptionEdiWriter(
                    "EdiWriter.handleSegmentData():ERROR:Cannot get segmenttag for segment:"+
                    tagname+" at #"+this.segmentcount) ;
        }






        // double for loop to parse , valid for max 2 levels
        for(int i=0 ; i<nodecount;i++)
        {
            node=elementnodes.item(i) ;

            xmltag=node.getNodeName() ;

            // dont handle elements children like instance (element) or attributes
            if(node.getNodeType()!=org.w3c.dom.Node.ELEMENT_NODE)
            {
                   continue ;
            }


            // level1count counts only element children, so text or comment nodes between elements
            // do not shift positions.
            level1count++;

            level2count=0 ;


            // example
            // <CRE_DTM_2>
            //     <DTM>200011281430+07:GMT</DTM>
            //</CRE_DTM_2>

            childnode=node.getFirstChild() ;




            // An element with no child gives a null value, which is later suppressed like an empty
            // string.
            if(childnode==null)
            {
                // no child implies a NULL element
                this.segmentfinedata[elementcount]=null ;
                this.level1[elementcount]=level1count ;
                this.level2[elementcount]=0 ;

                this.elementcount++ ;
            }
            else if(childnode.getNodeType()==org.w3c.dom.Node.TEXT_NODE)
            {
                // simple element with text
                this.segmentfinedata[elementcount]=childnode.getNodeValue() ;
                // Only the first text child is taken as the value of the simple element.
                this.level1[elementcount]=level1count ;
                this.level2[elementcount]=0 ;

               this.elementcount++ ;
            }
            else
            {
                    // handle children of a composite (level 2)

                    nl=node.getChildNodes() ;



                    // Every child node of the composite takes a component position, whether it is
                    // an element or not, and a child with no first child gives null. Example:
                    // <C><a>ON</a><b>1</b></C> as the third element gives (3,1,"ON") and
                    // (3,2,"1").
                    pp=nl.getLength() ;
                    for(int j=0;j<pp;j++)
                    {
                        childnode=nl.item(j) ;

                        level2count++ ;
                        // get first child, an SIMPLE

                        xnode=childnode.getFirstChild() ;
                        if(xnode==null)
                        {
                                this.segmentfinedata[elementcount]=null ;
                        }
                        else
                        {
                                this.segmentfinedata[elementcount]=xnode.getNodeValue() ;
                        }


                        this.level1[elementcount]=level1count ;
                        this.level2[elementcount]=level2count ;

                        this.elementcount++ ;
                    }
            }

        }



        // Runs after the buffers are filled, because the structure helper also receives the
        // current segment's segmentfinedata, level1 and level2. It uses the definition's segment
        // tag, not the XML tag.
        if(this.checkmessagestructure==true)
        {
            // this looks if the segment is allowed to be placed at this place
            // in the message
            this.checkMstruc(((EdiSegmentStructure)obj).getSegmentTag()) ;

        }




      // Called even when no values were collected. In that case finalizeSegmentData writes
      // nothing.
      finalizeSegmentData( outstream,tagname) ;
 }




    /**
     * convert each element collected in handleSegmentData to EDI data
     * and write the segment if it contains any data
     *
     *  <li>start of composite logic: if composite changed , no rest buffer occurrence allowed
     *  <li>start of composite logic: if level1 count changed, if rest buffer non null, write it + compsep.
     *
    */
private void finalizeSegmentData(OutputStream outstream,String tagname)
    throws ExceptionEdiWriter,java.io.IOException
    {

            // reinit all global vars
            String temps="";
            // segroughdata1 holds the tag plus the initiator, and segroughdata2 holds the joined
            // element data. The segment is written only when segroughdata2 is not empty.
            String segroughdata1="" ;
            String segroughdata2="" ;

            this.seg=null ;
            this.simple=null ;
            this.composite=null ;
            this.sitems=null ;
            this.sitem=null ;
            this.citems=null ;
            this.citem=null ;
            Object obj=null ;





            // Separators owed for skipped empty values: level1carry holds composite separators and
            // level2carry holds simple separators. They are emitted only when a later value has
            // data, so trailing empty elements and components produce no separators.
            String level1carry="" ;
            String level2carry="" ;


            // keep simple mandatory checks for CONTRL Messages
            // key: X,Y ( X= level1 count, Y= level2 count )
            Hashtable present_elements=new Hashtable(35) ;
            // Keys of present_elements are "level1,level2" strings, such as "3,0" for the third
            // element when it is simple. A key is added for every value that is still non-empty
            // after conversion.
            String kkey="" ;
            int k=0 ;
            int zz=0 ;
            boolean isISA=false ;



            obj=this.segmentlookuptable.get(tagname) ;
            if(obj==null)
            {
                 throw new ExceptionEdiWriter(
                    "EdiWriter.finalizeSegmentData():ERROR:cannot locate segment:"+tagname) ;
            }

            // Same key as in handleSegmentData, so this lookup returns the definition already
            // found there.
            seg=(EdiSegmentStructure)obj ;


            // Definition items in element order. level1 values index into this array starting from
            // 1.
            this.sitems=this.seg.toElementArray() ;


            segroughdata1=this.seg.getSegmentTag()+this.seginitiator ;



            isISA=false ;



            // as long as it is a ANSI X12 handled segment, dont generate or check any trimmed NULLs (ISA segment)
            isISA=this.edistandard.isANSIX12StandardSegment(this.seg.getSegmentTag()) ;



            //  logic: if composite changed , no rest buffer occurrence allowed
            // logic: if level1 count changed, if rest buffer non null, write it + compsep.
            for(int i=0;i<elementcount;i++)
            {
               // Each value is filtered, upper-cased and character-checked before its definition
               // is resolved. A null value skips all three steps.
               temps=this.segmentfinedata[i] ;


               if(temps!=null)
               {
		            if(this.filterbytes!=null && this.filterbytes.length >0)
		            {
		              temps=filterBytes(temps,this.filterbytes) ;
		            }
            
               }

                // Upper-casing happens before the character check, so lower-case input passes a
                // set that contains only capitals.
                if(converttouppercase==true && temps !=null)
                {
                    temps=temps.toUpperCase() ;
                }


                // A rejected value aborts the whole write. The message reports the value's
                // collected index and the segment number.
                if(this.checkallowablechars==true && temps!=null)
                {
                   if(checkChars(temps,this.allowablechars)==false)
                   {
                         throw new ExceptionEdiWriter("EdiWriter.finalizeSegmentData():ERROR:invalid characters detected in element #"+i+
                      " in segment #"+this.segmentcount+":"+tagname+":"+temps );
                   }
                }



                this.simple=null ;
                this.composite=null ;

                // check if simple or composite from attr of segmentrule

               if((level1[i] -1) >=sitems.length)
               {
                    throw new ExceptionEdiWriter("EdiWriter.finalizeSegmentData():ERROR:simple element #"+i+
                        " out of bounds in segment #"+this.segmentcount+":"+tagname+":length="+this.sitems.length+":"+
                            temps) ;
               }



                 // level1 starts at 1, so element 1 maps to sitems[0]. A level1 beyond the
                 // definition has already been rejected.
                 sitem=this.sitems[level1[i] -1] ;


                // A level2 of 0 means the DOM held a simple element, so the definition item at
                // that position must be simple. Components require a composite item.
                if(level2[i]==0)
                {
                   this.simple=sitem.getSimple() ;
                   if(this.simple==null)
                   {
                       // shouldnt happen
                     throw new ExceptionEdiWriter("EdiWriter.finalizeSegmentData():ERROR:simple element #"+i+
                       " not found,NULL in segment #"+this.segmentcount+":"+tagname+":"+temps) ;

                   }
                }
                else
                {
                    // it is a composite
                    this.composite=sitem.getComposite() ;
                       if(composite==null)
                       {
                            // shouldnt happen
                             throw new ExceptionEdiWriter("EdiWriter.finalizeSegmentData():ERROR:composite element #"+i+
                               " not found,NULL in segment #"+this.segmentcount+":"+tagname+":"+temps) ;
                       }


                     this.citems=this.composite.toCompositeItemArray() ;
                     if(level2[i] >this.citems.length )
                        {
                            throw new ExceptionEdiWriter("EdiWriter.finalizeSegmentData():ERROR:composite element #"+i+
                               " not found ,outofbounds in segment #"+this.segmentcount+":"+tagname+":"+temps) ;


                        }

                      // level2 starts at 1 and has been checked against the component count, so
                      // component 2 maps to citems[1].
                      this.citem=this.citems[level2[i]-1] ;
                      this.simple=this.citem.getSimple() ;
                      if(simple==null)
                      {
                            // shouldnt happen
                             throw new ExceptionEdiWriter("EdiWriter.finalizeSegmentData():ERROR:simple element #"+i+
                               " inside compsite #"+level1[i]+
                               " not found,NULL in segment #"+this.segmentcount+":"+tagname+":"+temps) ;


                       }
               }



                // inputdata edi modification and placement of data in the segment string
               if(i==15 &&  isISA==true)
               {
                   // ISA segment delimiter element: left unconverted (no field autotrim)
                   isISA=false ;


               }
               else
               {
                   // In an ANSI X12 standard segment, the value at collected index 15 skips
                   // conversion entirely: no trim, number formatting, length check, escaping or
                   // padding. isISA is cleared at that index, so later values in the segment are
                   // trimmed while earlier ones are not.
                   temps=convert2EDIFormat(this.simple,temps,i,tagname,isISA) ;
               }






              // For a non-empty converted value, record it for the mandatory check, flush any
              // pending separators, then append it.
              if(temps!=null && temps.equals("")==false)
              {
                      // keep simple mandatory checks for CONTRL Messages
                      // key: level1[i],level2[i]
                      present_elements.put(""+this.level1[i]+","+
                         this.level2[i], "") ;


                        // there is data, non-null ,whitespace is also registered
                        // write pending separators + add to segmentdata

                        if(this.composite==null)
                        {
                            // simple
                            if(i >0)
                            {
                                // A simple element after the first value gets the separators owed
                                // for skipped elements, then its own separator. With '+', the
                                // values A, empty, B give "A++B".
                                segroughdata2=segroughdata2+level1carry ;
                                segroughdata2+=this.compsep ;
                            }

                            level1carry="" ;
                            segroughdata2+=temps ;
                        }
                        else
                        {
                            // composite: write pending level1 separators first

                            segroughdata2+=level1carry ;

                            // A first component opens a new element and needs a composite
                            // separator unless it is the first value. A later component needs the
                            // simple separators owed for empty earlier components, plus its own.
                            // With ':', the components X, empty, Z give "X::Z".
                            if(this.level2[i]==1)
                            {
                                // level= begin of composite
                                if(i >0)
                                {
                                    segroughdata2+=this.compsep ;
                                }

                            }
                            else
                            {
                                 segroughdata2+=level2carry+this.simplesep ;
                            }




                            level1carry="" ;
                            level2carry="" ;


                            segroughdata2+=temps ;
                        }



              }
              else
              {



                    // An empty value owes a composite separator when it starts an element (a
                    // simple element or a first component), or a simple separator when it is a
                    // later component. The first value owes nothing, because the initiator already
                    // separates it from the tag.
                    if(this.composite==null)
                    {
                        // swallow previous nulls ,and dont create corresponding separator
                        level2carry="" ;

                        if(i> 0)
                        {
                            level1carry+=this.compsep ;
                        }

                    }
                    else
                    {
                        // swallow level1s or level2 until reaching the next simple

                        if(this.level2[i]==1)
                        {
                            // swallow previous nulls ,and dont create corresponding separator
                            level2carry="" ;

                            if(i >0)
                            {
                                level1carry+=this.compsep ;
                            }
                        }
                        else
                        {
                            level2carry+=this.simplesep ;
                        }

                    }




              }

        }


        // keep simple mandatory checks for CONTRL Messages
        // key: X,Y ( X= level1 count, Y= level2 count )
        // use the elements array to get all levels and the individual mandatory attributes
        if(this.checkmandatoryelements==true)
        {


            // The mandatory check walks the definition, not the DOM. A mandatory simple element
            // needs key "k,0". A mandatory composite needs key "k,n" for each of its mandatory
            // components. Components of an optional composite are not checked, even when the
            // composite is partly filled.
            for(k=0;k<this.sitems.length;k++)
            {
                this.sitem=this.sitems[k] ;
                this.simple=this.sitem.getSimple() ;

                if(this.simple!=null)
                {
                    // k counts from 0 over the definition, so k+1 matches the 1-based level1 used
                    // in the keys.
                    kkey=""+(k+1)+",0" ;
                    if(this.sitem.isMandatory() && present_elements.get(kkey)==null)
                    {
                        throw new ExceptionEdiWriter("EdiWriter.finalizeSegmentData():ERROR:mandatory simple element "+
                            this.simple.getName()+" (#"+(k)+") missing in segment #"+
                            this.segmentcount+":"+tagname) ;
                    }
                }
                else
                {
                    this.composite=this.sitem.getComposite() ;

                    // composite items are only checked when the composite itself is mandatory
                    if(this.sitem.isMandatory())
                    {
                         this.citems=this.composite.toCompositeItemArray() ;

                         for(zz=0;zz<this.citems.length;zz++)
                         {
                            this.citem=this.citems[zz] ;
                            this.simple=this.citem.getSimple() ;


                            kkey=""+(k+1)+","+(zz+1) ;
                            if(this.citem.isMandatory() && present_elements.get(kkey)==null)
                            {
                               throw new ExceptionEdiWriter("EdiWriter.finalizeSegmentData():ERROR:mandatory simple element "+
                                    this.simple.getName()+" (#"+(zz)+") in composite-element "+
                                    this.composite.getName()+"(#"+(k)+") missing in segment #"+
                                     this.segmentcount+":"+tagname) ;
                            }
                         }
                    }

                }
            }
        }



        // append segment terminator at end of rough segmentdata string
        segroughdata1=segroughdata1+segroughdata2+this.segterminator ;



        // With '+' and ':', the values A, empty, composite (X, empty, Z), empty give "A++X::Z",
        // and the trailing empty element adds nothing. A segment whose values are all empty is
        // counted and checked but never written.
        if( segroughdata2.equals("")==false)
        {
            writeSegmentData(outstream,segroughdata1) ;
        }
 }



    /**
     * Converts the source(input) data of a simple element to its EDI form.
     * Absent values will be suppressed in the calling method;
     * returns the absent value unchanged if the element is not fixed length.

    */

    private final String   convert2EDIFormat(EdiElementSimple simple,
                                            String  roughdata,
                                            int elcount,
                                             String p_segtagname,
                                             boolean isisa)
         throws ExceptionEdiWriter
    {



        // Conversion order is: empty handling, trim, numeric reformatting, length check, release
        // escaping, then space padding.
        String returnvalue=roughdata ;


         if(returnvalue==null || returnvalue.length()==0)
         {
            // Null or empty input is returned unchanged for a variable-length element. A
            // fixed-length element continues with "", so it can later be padded to its minimum
            // length.
            if (simple.isFixedLength()==false)
            {
                 return returnvalue ;
            }
            else
            {
                returnvalue="" ;

            }
         }




        long mylong=0 ;
        double mydouble=0 ;
        double doublerestvalue=0 ;
        String part1="";
        String part2="" ;



         // Trimming is skipped for the early values of an ANSI X12 standard segment, and when the
         // standard disables it.
         if(isisa==false)
         {
            if(trim==true)
            {
                returnvalue=returnvalue.trim() ;
            }
         }




        // numeric element
        if(simple.getEdiType()==3)
        {
                  // For numeric type 3, every group-separator byte is dropped and the input
                  // decimal separator becomes '.'. So "1,234.50" becomes "1234.50" and parses to
                  // 1234.5.
                  byte[] bbb=new byte[1] ;
                 bbb[0]=this.inputdatagroupsep ;



                  // filter group
                  returnvalue=filterBytes(returnvalue, bbb) ;

                  returnvalue=replaceByte(returnvalue,this.inputdatadecimalsep,INTERNALDECIMALSEP) ;

               try{
                        DecimalFormat dm = new DecimalFormat() ;
                        dm.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US)) ;


                         // Parsing stops at the first character it cannot use, so "12AB" reads as
                         // 12. When nothing parses, numb is null, and the failure is reported
                         // below as a number format error.
                         Number numb=dm.parse(returnvalue,new ParsePosition(0)) ;
                        mydouble=numb.doubleValue() ;
                        mylong=numb.longValue();
                        doublerestvalue=mydouble - mylong ;


                        // With a decimal count n, the pattern allows up to n optional fraction
                        // digits, rounds half-even and drops trailing zeros. With n=2, 1234.50
                        // gives "1234.5", 1234.0 gives "1234" and 0.125 gives "0.12".
                        if(simple.getDecimalCount()>0)
                        {
                          String sxs=null ;

                         sxs="################."+HASH_CHARS.substring(0,simple.getDecimalCount()) ;

                          dm = new DecimalFormat(sxs) ;
                          dm.setDecimalFormatSymbols(this.dfs) ;

                          part1=dm.format(new Double(mydouble)) ;


                           /*
                           *  constructs output string (with decimals)
                           */

                          returnvalue=part1 ;
                        }
                        else
                        {
                               // Without decimals the long part is used for a whole number,
                               // while a value with a fraction keeps it: 12.9 gives "12.9".
                               if(doublerestvalue!=0)
                               {
                                 // A fractional value with no declared decimals keeps as many
                                 // fraction digits as HASH_CHARS allows, using the standard's
                                 // decimal separator, so 12.9 gives "12.9".
                                 dm = new DecimalFormat("################."+HASH_CHARS) ;
                                 dm.setDecimalFormatSymbols(this.dfs) ;
                                 part1=dm.format(new Double(mydouble)) ;
                               }
                               else
                               {
                               // A whole number prints with no separator or grouping, so plain US
                               // symbols are enough. "12.0" gives "12".
                               dm = new DecimalFormat("################") ;
                               dm.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US)) ;
                               part1=dm.format(new Long(mylong)) ;
                               }

                               /*
                               *  constructs output string (without decimals)
                               */
                               returnvalue=part1 ;

                        }


                 }
                catch(Exception e)
                {
                        // Any parse or format failure becomes a single error that reports the
                        // segment, the element index and the value at the point of failure.
                        throw new ExceptionEdiWriter("EdiWriter.convert2EDIFormat() ERROR: Number format error: segment #"+this.segmentcount+":"+
                         p_segtagname+","+
                         "element #"+elcount+",data:"+returnvalue+":caught exception:"+e.getClass().getName()+":"+e.getMessage()) ;
                }
        }


        // check field length, should be multi-byte
        if(this.checkfieldlength==true && returnvalue.length() >simple.getMaxLength())
        {
                // Length is measured in characters after number formatting and before release
                // characters are added, so escaped separators do not count against the maximum.
                throw new ExceptionEdiWriter("EdiWriter.convert2EDIFormat() ERROR: length error: segment #"+this.segmentcount+":"+
                    p_segtagname+","+
                    "element #"+elcount+",data:"+returnvalue+" (max="+simple.getMaxLength()+")") ;
        }




    // Escaping runs after the length check and before padding, so padding counts the release
    // characters in the length.
    returnvalue=this.releaseEdiString(returnvalue,
                                 this.level1sepbyte,
                                 this.level2sepbyte,
                                 this.segterminatorbyte,
                                 this.releasebyte,
                                 this.segmentinitiatorbyte
                                )  ;



    // fixed length alphanumeric element: pad to minimum length
    if(simple.isFixedLength()==true && simple.getEdiType()==2)
    {
            // Only fixed-length elements of type 2 are padded with trailing spaces up to the
            // minimum length. Fixed-length numerics are not padded here.
            returnvalue=StringTools.padRight(returnvalue," ",simple.getMinLength()) ;
    }


    return returnvalue ;
 }




    /**
    *   writes a segment contained in 1 String
    *
    */
    private void writeSegmentData(OutputStream outstream,String data)
        throws java.io.IOException,ExceptionEdiWriter
    {

        // The segment text is encoded with the configured encoding. The debug log receives the
        // text, not the extra bytes written after it.
        outstream.write(getBytes(data)) ;

        if(this.bytesaftersegment!=null &&
             this.bytesaftersegment.length> 0)
        {
            outstream.write(bytesaftersegment) ;
        }

        log(data) ;
    }



    /**
    *   checks if segment occurs correctly depending on previous segment
    *
    */
    private EdiMessageStructureItem  checkMstruc(String tagname)
       throws ExceptionEdiWriter
    {

        try{
                // The helper receives the structure, the mapping rules, both root tags and the
                // current segment's buffers. Each structural exception is rethrown with its own
                // negative code; a missing mandatory segment, for example, gives -637.
                return this.mstruchelper.locateInboundSegment(this.mstruc,
                                                           tagname,
                                                            this.maprules,
                                                           this.rootbtag,
                                                           this.rootetag,
                                                            false,
                                                            null,
                                                           this.segmentfinedata,
                                                           this.level1,
                                                           this.level2) ;

           }
        catch(ExceptionMandatorySegmentMissing ex)
        {
                    throw new ExceptionEdiWriter(-637,
                         "EdiWriter.checkMstruc(): ERROR:ExceptionMandatorySegmentMissing:" +ex.getMessage()) ;
                 }
         catch(ExceptionMandatorySegmentCount ex)
         {
                    throw new ExceptionEdiWriter(-636,
                         "EdiWriter.checkMstruc(): ERROR:ExceptionMandatorySegmentCount:" +ex.getMessage()) ;
         }

         catch(ExceptionSegmentMaximumCountExceeded ex)
         {
                    throw new ExceptionEdiWriter(-643,
                         "EdiWriter.checkMstruc(): ERROR:ExceptionSegmentMaximumCountExceeded :" +ex.getMessage()) ;
         }
         catch(ExceptionMandatoryGroupMissing ex)
         {
                    throw new ExceptionEdiWriter(-639,
                         "EdiWriter.checkMstruc(): ERROR:ExceptionMandatoryGroupMissing:" +ex.getMessage()) ;
         }
         catch(ExceptionSegmentNotFound ex)
         {
                    throw new ExceptionEdiWriter(-641,
                         "EdiWriter.checkMstruc(): ERROR:ExceptionSegmentNotFound:" +ex.getMessage()) ;
         }
         catch(ExceptionBrowseSegmentNotFound ex)
         {
                    throw new ExceptionEdiWriter(-640,
                         "EdiWriter.checkMstruc(): ERROR:ExceptionBrowseSegmentNotFound:" +ex.getMessage()) ;
         }
         catch(ExceptionMaxNestingSegmentsExceeded ex)
         {
                    throw new ExceptionEdiWriter(-644,
                         "EdiWriter.checkMstruc(): ERROR:ExceptionMaxNestingSegmentsExceeded:" +ex.getMessage()) ;
         }

         catch(ExceptionMandatoryGroupCount ex)
         {
                    throw new ExceptionEdiWriter(-635,
                         "EdiWriter.checkMstruc(): ERROR:ExceptionMandatoryGroupCount:" +ex.getMessage()) ;
         }


         catch(ExceptionGroupMaximumCountExceeded ex)
         {
                    throw new ExceptionEdiWriter(-638,
                         "EdiWriter.checkMstruc(): ERROR:ExceptionGroupMaximumCountExceeded:" +ex.getMessage()) ;
         }


    }


     /**
    * prints the written data to the debug writer, if any

    */
    private void   log(String s)
    {
        if(this.debugpw!=null)
        {
            this.debugpw.println(s) ;
        }


    }





   /**
    * true if every character of the source string is in the allowed characters

    */

   public final static boolean checkChars(String s,String allowed)
   {
        String temps="" ;
        boolean ok=true ;

        temps=s+" " ;

        int tempi=s.length() ;


        int tempj=0 ;


        // Checks one character at a time against allowed. An empty value passes, and the first
        // character that is not found stops the loop. With allowed "ABC", "AB1" is rejected at
        // '1'.
        for(int i=0;i<tempi;i++)
        {
            tempj=allowed.indexOf(temps.substring(i,i+1)) ;
            if(tempj==-1)
            {
              ok=false ;
              break ;
            }
        }

        return ok ;

   }











   private final String   filterBytes(String data,
                                               byte[] filter)
         throws ExceptionEdiWriter
    {

    // Works on the value as encoded with the configured encoding and drops each byte that equals
    // any filter byte. With the comma byte as the filter, "1,234" becomes "1234" in single-byte
    // encodings.
    byte[] bb=getBytes(data) ;
    byte[] newbytes= new byte[bb.length] ;

    boolean drop=false ;
    int bytecount=0 ;

    String returnvalue=data ;

     for(int i=0;i<bb.length;i++)
     {
        drop=false ;
         for(int j=0;j<filter.length;j++)
        {
             if(bb[i]==filter[j])
             {
                    drop=true ;
                    break ;
             }
       }

      if(drop==false)
      {
            newbytes[bytecount]=bb[i] ;
            bytecount++ ;
        }
     }


        byte[] newbytes2=new byte[bytecount] ;
        // If decoding the filtered bytes fails, the unfiltered value is returned.
        try{
                System.arraycopy(newbytes,0,newbytes2,0,bytecount) ;

                returnvalue=getString(newbytes2);

            }
        catch(Exception e)
        {
            // keep the original data on error
            returnvalue=data ;
        }

     return returnvalue ;

    }





   /**
    * prefixes every separator, terminator and release byte in the data
    * with the release byte
    *
    */

   private final String   releaseEdiString(String   data,
                              byte  p_level1sepbyte,
                              byte  p_level2sepbyte,
                              byte   p_segterminatorbyte,
                              byte    p_releasebyte,
                              byte  p_segmentinitiatorbyte)
     throws ExceptionEdiWriter
{
    byte  bx=(byte)0 ;
    byte[] bb=getBytes(data) ;
    // Each input byte yields at most two output bytes, so twice the input length always fits.
    byte[] newbytes= new byte[bb.length*2] ;

    boolean drop=false ;
    int bytecount=0 ;

    String returnvalue=data ;

     for(int i=0;i<bb.length;i++)
     {
      drop=false ;
       bx=bb[i] ;
      // Any byte equal to a separator, the terminator, the initiator or the release byte itself
      // gets a release byte in front. With '?' as release and '+' as separator, "A+B?" becomes
      // "A?+B??".
      if(bx==p_level1sepbyte || bx==p_level2sepbyte  || bx==p_segterminatorbyte ||
           bx==p_releasebyte || bx==p_segmentinitiatorbyte)
      {
           newbytes[bytecount]=p_releasebyte ;
           bytecount++ ;
      }

      newbytes[bytecount]=bx ;
      bytecount++ ;

      }



      byte[] newbytes2=new byte[bytecount] ;
      // If decoding fails, the unescaped value is returned.
      try{
                System.arraycopy(newbytes,0,newbytes2,0,bytecount) ;

                returnvalue=getString(newbytes2);

            }
        catch(Exception e)
        {
            // keep the original data on error
            returnvalue=data ;
        }


    return returnvalue ;
}





    private final String   replaceByte(String data,
                              byte  toreplace,
                              byte replaceby)
     throws ExceptionEdiWriter
    {
        byte  bx=(byte)0 ;
        // Substitutes byte for byte in the configured encoding, so the byte length never changes.
        // Unlike filterBytes and releaseEdiString, a decoding failure here is thrown rather than
        // swallowed.
        byte[] bb=getBytes(data) ;
        byte[] newbytes= new byte[bb.length] ;

        String returnvalue=data ;

         for(int i=0;i<bb.length;i++)
         {

            bx=bb[i] ;

            if(bx==toreplace)
           {
               bx=replaceby ;
           }
          newbytes[i]=bx ;
          }



        returnvalue=getString(newbytes);



        return returnvalue ;
    }



    private void createSegmentLookupTable(String mbegintag)
    {
        // Walks structure items 1 to count. An item that opens a group is stored under its group
        // name, and any other item under its segment name; both map to the item's segment
        // definition. When a key repeats, the last item's definition is kept.
        EdiMessageStructure m=this.mstruc ;
        Hashtable h=this.segmentlookuptable ;
        EdiMessageStructureItem mitem=null ;
        int segcount=m.getSegmentCount() ;
        String key="" ;

        for(int i=1;i<=segcount;i++)
        {
            mitem=m.getSegment(i,false) ;

            if(mitem.isBeginGroup())
            {
                key=mitem.getGroupName() ;
            }
            else
            {
                key=mitem.getSegment().getName() ;
            }


            h.put(key,mitem.getSegment()) ;

        }

    }







    /**
    *   dummy main
    *
    */
    public static void main(String[] args)
    {

    }






    private byte[] getBytes(String data) throws ExceptionEdiWriter
    {
        try
        {
            // An unsupported encoding name surfaces as ExceptionEdiWriter.
            return EncodeUtil.getBytes(data,this.encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new ExceptionEdiWriter(e) ;
        }
    }


    /**
     * Decodes len bytes starting at start, using the configured encoding.
     */
    public String getString(byte[] data, int start, int len) throws ExceptionEdiWriter
    {

        try
        {
            return EncodeUtil.getString(data, start, len,this.encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new ExceptionEdiWriter(e) ;
        }

    }


    /**
     * convenience method
     */

     public String getString(byte[] data) throws ExceptionEdiWriter
     {
        try
        {
            return EncodeUtil.getString(data,this.encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            throw new ExceptionEdiWriter(e) ;
        }
     }

}
