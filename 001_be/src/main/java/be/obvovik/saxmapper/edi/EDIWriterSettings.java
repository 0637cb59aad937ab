/*
 * Holds the settings an EDI writer reads: validation switches, separator bytes for input numbers,
 * message begin and end segment tags, bytes to add after each segment, and references to standard,
 * structure and mapping-rule objects. Each value can be reached three ways: plain getters and
 * setters, double-underscore accessors that pass byte arrays as space-separated decimal text, and
 * a Properties round trip through getProperties and setProperties. Only the keys named by the
 * PROP_ constants take part in the Properties round trip. The file-name and name strings and the
 * filter bytes are reachable only through their accessors.
 */
package be.obvovik.saxmapper.edi;

import be.obvovik.jc.core.EdiMappingRules;
import be.obvovik.jc.core.EdiMessageStructure;
import be.obvovik.jc.core.EdiMessageStructureHelper;
import be.obvovik.jc.core.EdiStandard;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public
class EDIWriterSettings
extends
be.obvovik.saxmapper.WriterSettings
{
  public static final String VERSION = "1.0.001 (02/02/2003)";
  
  /**
   * Property keys used by both getProperties and setProperties; a key missing from this set is
   * ignored when loading.
   */
  public static final String PROP_BYTESAFTERSEGMENT     = "InsertBytesAfterSegment";
  public static final String PROP_INPUTDATADECIMALSEP   = "InputDataDecimalSeparator";
  public static final String PROP_INPUTDATAGROUPSEP     = "InputDataGroupSeparator";
  public static final String PROP_CHECKALLOWABLECHARS   = "CheckAllowableCharacters";
  public static final String PROP_CONVERTTOUPPERCASE    = "ConvertToUpperCase";
  public static final String PROP_CHECKFIELDLENGTH      = "CheckFieldLength";
  public static final String PROP_INSERTSYNTAXSERVICESEGMENT      = "InsertSyntaxServiceSegment";
  public static final String PROP_CHECKMESSAGESTRUCTURE      = "CheckMessageStructure";
  public static final String PROP_CHECKMANDATORYELEMENTS        = "CheckMandatoryElements";
  public static final String PROP_MSGBEGIN_SEGTAG        = "MessageBeginSegmentTag";
  public static final String PROP_MSGEND_SEGTAG        = "MessageEndSegmentTag";
  public static final String PROP_CHKFUNCMSGGRP        = "CheckFunctionalMsgGroups";
  
  PrintWriter debugpw                      = null;
  /**
   * Separators are stored as raw byte values, so the default '.' appears in Properties as "46" and
   * ',' as "44".
   */
  byte inputdatadecimalsep                 = (byte)'.';
  byte inputdatagroupsep                   = (byte)',';
  /**
   * Null means no filter bytes are set; the string accessors turn null into "" and "" back into
   * null.
   */
  byte[] filterbytes                       = null;
  EdiStandard edistandard                  = null;
  EdiMessageStructure mstruc               = null;
  EdiMessageStructureHelper mstruchelper   = null;
  /**
   * The only reference field created up front, so getEdiMappingRules returns a usable object
   * unless a caller sets null.
   */
  EdiMappingRules maprules                 = new EdiMappingRules();
  /**
   * Null or empty means nothing is inserted; a two-byte value {13,10} is written to Properties as
   * "13 10 ".
   */
  byte[] bytesaftersegment                 = null;
  boolean checkallowablechars              = false;
  boolean converttouppercase               = false;
  boolean checkfieldlength                 = false;
  boolean insertsyntaxservicesegment       = false;
  boolean checkmessagestructure            = false;
  boolean checkmandatoryelements           = false;
  /**
   * Defaults for the message begin and end tags; setProperties or the setters replace them with
   * any string, null included.
   */
  String messagebtag                       = "UNH";
  String messageetag                       = "UNT";
  boolean checkFunctionalmsggroups         = false;
  
  /**
   * These names take no part in the Properties round trip and keep "" until set through their
   * set__ methods.
   */
  String edistandardsfilename = "";
  String filename_simples = "";
  String filename_composites = "";
  String filename_segments = "";
  String filename_mstruc = "";

  String edistandardsname = "";
  String edimstrucname = "";
  String edimstruc_edidirname = "";

  public
  void setDebugPrintWriter(PrintWriter pw){
    this.debugpw=pw;
  }

  public
  void setFilterBytes(byte[] bytes){
    this.filterbytes=bytes;
  }

  public
  void setCheckAllowableChars(boolean value){
    this.checkallowablechars=value;
  }
  
  public
  void setCheckMandatoryElements(boolean value){
    this.checkmandatoryelements=value;
  }

  public
  void setEdiMessageStructure(EdiMessageStructure emsgs){
    this.mstruc=emsgs;
  }

  public
  void setEdiStandard(EdiStandard ediStandard){
    this.edistandard=ediStandard;
  }

  public
  void setBytesAfterSegment(byte[] bytes){
    this.bytesaftersegment=bytes;
  }

  public
  void setConvertToUpperCase(boolean value){
    this.converttouppercase=value;
  }

  public
  void setCheckFieldLength(boolean value){
    this.checkfieldlength=value;
  }

  public
  void setInsertSyntaxServiceSegment(boolean value){
    this.insertsyntaxservicesegment=value;
  }

  public
  void setCheckMessageStructure(boolean value){
    this.checkmessagestructure=value;
  }

  public
  void setMessageBeginSegTag(String tag){
    this.messagebtag=tag;
  }

  public
  void setMessageEndSegTag(String tag){
    this.messageetag=tag;
  }

  public
  void setInputDataDecimalSep(byte value){
    this.inputdatadecimalsep=value;
  }

  public
  void setInputDataGroupSep(byte value){
    this.inputdatagroupsep=value;
  }

  public
  void setCheckFunctionalMsgGroups(boolean value){
    this.checkFunctionalmsggroups=value;
  }

  public
  void setEdiMappingRules(EdiMappingRules mrules){
    this.maprules=mrules;
  }

  
  
  public
  PrintWriter getDebugPrintWriter(){
    return this.debugpw;
  }

  public
  byte[] getFilterBytes(){
    return this.filterbytes;
  }

  public
  boolean getCheckAllowableChars(){
    return this.checkallowablechars;
  }
  
  public
  boolean getCheckMandatoryElements(){
    return this.checkmandatoryelements;
  }


  public
  EdiMessageStructure getEdiMessageStructure(){
    return this.mstruc;
  }

  public
  EdiStandard getEdiStandard(){
    return this.edistandard;
  }

  public
  byte[] getBytesAfterSegment(){
    return this.bytesaftersegment;
  }

  public
  boolean getConvertToUpperCase(){
    return this.converttouppercase;
  }

  public
  boolean getCheckFieldLength(){
    return this.checkfieldlength;
  }

  public
  boolean getInsertSyntaxServiceSegment(){
    return this.insertsyntaxservicesegment;
  }

  public
  boolean getCheckMessageStructure(){
    return this.checkmessagestructure;
  }

  public
  String getMessageBeginSegTag(){
    return this.messagebtag;
  }

  public
  String getMessageEndSegTag(){
    return this.messageetag;
  }

  public
  byte getInputDataDecimalSep(){
    return this.inputdatadecimalsep;
  }

  public
  byte getInputDataGroupSep(){
    return this.inputdatagroupsep;
  }

  public
  boolean getCheckFunctionalMsgGroups(){
    return this.checkFunctionalmsggroups;
  }

  public
  EdiMappingRules getEdiMappingRules(){
    return this.maprules;
  }

  
  
  
  
  
  
  /**
   * Returns the filter bytes as decimal text with a trailing space, for example {1,2} gives "1 2
   * "; null or empty gives "".
   */
  public
  String get__filterbytes(){
    return bytes2String(this.filterbytes);
  }

  /**
   * Same text form as getProperties writes under PROP_BYTESAFTERSEGMENT, so the two views always
   * agree for the same bytes.
   */
  public
  String get__bytesaftersegment(){
    return bytes2String(this.bytesaftersegment);
  }
  
  public
  boolean get__checkallowablechars(){
    return this.checkallowablechars;
  }

  public
  boolean get__checkmandatoryelements(){
    return this.checkmandatoryelements;
  }

  public
  boolean get__converttouppercase(){
    return this.converttouppercase;
  }

  public
  boolean get__checkfieldlength(){
    return this.checkfieldlength;
  }

  public
  boolean get__insertsyntaxservicesegment(){
    return this.insertsyntaxservicesegment;
  }

  public
  boolean get__checkmessagestructure(){
    return this.checkmessagestructure;
  }

  public
  String get__messagebtag(){
    return this.messagebtag;
  }
  
  public
  String get__messageetag(){
    return this.messageetag;
  }

  public
  byte get__inputdatadecimalsep(){
    return this.inputdatadecimalsep;
  }

  public
  byte get__inputdatagroupsep(){
    return this.inputdatagroupsep;
  }

  public
  boolean get__checkfunctionalmsggroups(){
    return this.checkFunctionalmsggroups;
  }

  public
  EdiMappingRules get__maprules(){
    return this.maprules;
  }

  public
  String get__edistandardsfilename(){
    return this.edistandardsfilename;
  }

  public
  String get__edistandardsname(){
    return this.edistandardsname;
  }

  public
  String get__edimstrucname(){
    return this.edimstrucname;
  }

  public
  String get__edimstruc_edidirname(){
    return this.edimstruc_edidirname;
  }

  public
  String get__filename_simples(){
    return this.filename_simples;
  }

  public
  String get__filename_composites(){
    return this.filename_composites;
  }

  public
  String get__filename_segments(){
    return this.filename_segments;
  }

  public
  String get__filename_mstruc(){
    return this.filename_mstruc;
  }









  /**
   * Parses space-separated decimals back into bytes; blank text clears the field to null, and
   * tokens that fail to parse are dropped.
   */
  public
  void set__filterbytes(String s){
    this.filterbytes=string2Bytes(s);
  }

  /**
   * Blank text sets the field to null, whereas setProperties with a blank value keeps the old
   * bytes.
   */
  public
  void set__bytesaftersegment(String s){
    this.bytesaftersegment=string2Bytes(s);
  }
  
  public
  void set__checkallowablechars(boolean value){
    this.checkallowablechars=value;
  }

  public
  void set__checkmandatoryelements(boolean value){
    this.checkmandatoryelements=value;
  }

  public
  void set__converttouppercase(boolean value){
    this.converttouppercase=value;
  }

  public
  void set__checkfieldlength(boolean value){
    this.checkfieldlength=value;
  }

  public
  void set__insertsyntaxservicesegment(boolean value){
    this.insertsyntaxservicesegment=value;
  }

  public
  void set__checkmessagestructure(boolean value){
    this.checkmessagestructure=value;
  }

  public
  void set__messagebtag(String s){
    this.messagebtag=s;
  }
  
  public
  void set__messageetag(String s){
    this.messageetag=s;
  }

  public
  void set__inputdatadecimalsep(byte ch){
    this.inputdatadecimalsep=ch;
  }

  public
  void set__inputdatagroupsep(byte ch){
    this.inputdatagroupsep=ch;
  }

  public
  void set__checkfunctionalmsggroups(boolean value){
    this.checkFunctionalmsggroups=value;
  }

  public
  void set__maprules(EdiMappingRules mapRules){
    this.maprules=mapRules;
  }

  public
  void set__edistandardsfilename(String s){
    this.edistandardsfilename=s;
  }

  public
  void set__edistandardsname(String s){
    this.edistandardsname=s;
  }

  public
  void set__edimstrucname(String s){
    this.edimstrucname=s;
  }

  public
  void set__edimstruc_edidirname(String s){
    this.edimstruc_edidirname=s;
  }

  public
  void set__filename_simples(String s){
    this.filename_simples=s;
  }

  public
  void set__filename_composites(String s){
    this.filename_composites=s;
  }

  public
  void set__filename_segments(String s){
    this.filename_segments=s;
  }

  public
  void set__filename_mstruc(String s){
    this.filename_mstruc=s;
  }

  /**
   * Builds decimal text one byte at a time, each followed by a space, so the result is the input
   * form string2Bytes accepts.
   */
  private static
  String bytes2String(byte[] bytes){
    if ( bytes==null || bytes.length == 0 ){
      return "";
    }
    String temps="";
    for (int i=0;i<bytes.length;i++){
      // Bytes are signed, so 200 stored as a byte reads back as "-56".
      temps+=""+(bytes[i])+" ";
    }
    return temps;
  }

  /**
   * Returns null for null, empty or whitespace-only text, and also when no token parses, so
   * callers can meet null even for non-blank input.
   */
  private static
  byte[] string2Bytes(String text){
    if ( text==null || text.trim().length() == 0 ){
      return null;
    }
    byte b = 0;
    // Each token takes at least one character, so text.length() slots already hold every possible
    // byte; the extra 100 only add headroom.
    byte[] bb = new byte [text.length()+100];
    int mycount=0;
    String temps="";
    StringTokenizer st = new StringTokenizer(text, " ");
    while (st.hasMoreTokens()){
      temps = st.nextToken();
      try{
        // Byte.parseByte accepts -128 to 127; "300" or "a" throws, the stack trace is printed and
        // the token is skipped, so "13 x 10" yields {13,10}.
        b = Byte.parseByte(temps);
        bb[mycount++]=b;
      } catch(Exception ee) {
        ee.printStackTrace();
      }
    }
    byte[] bx=null;
    if (mycount>0){
      // Copies only the parsed bytes so the array length matches the number of good tokens.
      bx = new byte[mycount];
      for (int p=0;p<mycount;p++){
        bx[p]=bb[p];
      }

    }
    return bx;
  }


  /**
   * Writes the eleven scalar settings as strings under their PROP_ keys plus the after-segment
   * bytes; booleans become "true" or "false" and separator bytes their decimal value.
   */
  public
  Properties getProperties(){
    String temps="";
    Properties props = new Properties();
    props.put(PROP_INPUTDATADECIMALSEP,     ""+this.inputdatadecimalsep);
    props.put(PROP_INPUTDATAGROUPSEP,       ""+this.inputdatagroupsep);
    props.put(PROP_CHECKALLOWABLECHARS,     ""+this.checkallowablechars);
    props.put(PROP_CONVERTTOUPPERCASE,      ""+this.converttouppercase);
    props.put(PROP_CHECKFIELDLENGTH,        ""+this.checkfieldlength);
    props.put(PROP_INSERTSYNTAXSERVICESEGMENT,        ""+this.insertsyntaxservicesegment);
    props.put(PROP_CHECKMESSAGESTRUCTURE,        ""+this.checkmessagestructure);
    props.put(PROP_CHECKMANDATORYELEMENTS,        ""+this.checkmandatoryelements);
    // Properties is a Hashtable, so put throws on a null tag; a tag set to null is turned into the
    // text "null" by the string concatenation first.
    props.put(PROP_MSGBEGIN_SEGTAG,        ""+this.messagebtag);
    props.put(PROP_CHKFUNCMSGGRP,        ""+this.checkFunctionalmsggroups);
    props.put(PROP_MSGEND_SEGTAG,        ""+this.messageetag);
    // Always writes the after-segment key, with "" when no bytes are set, so setProperties sees
    // the key but leaves the bytes as they are.
    if (this.bytesaftersegment!=null && this.bytesaftersegment.length > 0){
      for (int i = 0 ; i < this.bytesaftersegment.length ; i++ ){
        temps+=""+this.bytesaftersegment[i]+" ";
      }
    }
    props.put(PROP_BYTESAFTERSEGMENT,temps);
    return props;
  }


  /**
   * Applies each recognised key from the given Properties; unknown keys are skipped and a null
   * argument leaves every setting unchanged.
   */
  public
  void setProperties(Properties props){
    String temps="";
    String key="";
    String value="";
    Object obj=null;
    if (props == null ){
      return;
    }
    // Iterates keys(), which ignores any defaults chained into the Properties object, so only
    // entries put directly are applied.
    for (Enumeration keys=props.keys();keys.hasMoreElements();){
      // Keys and values are cast to String, as getProperties and Properties.load produce.
      key=(String)keys.nextElement();
      obj=props.get(key);
      if (obj == null){ continue; }
      value=(String)obj;
      // One try wraps all branches, so a bad number for one key prints a stack trace, leaves that
      // field unchanged and moves on to the next key.
      try{
        if (key.equals(PROP_INPUTDATADECIMALSEP)){
          // Expects a decimal byte value such as "46", not the character itself; "." throws and
          // keeps the old separator.
          this.inputdatadecimalsep = Byte.parseByte(value);
          continue;
        } else if (key.equals(PROP_INPUTDATAGROUPSEP)){
          this.inputdatagroupsep = Byte.parseByte(value);
          continue;
        } else if (key.equals(PROP_CHECKALLOWABLECHARS)){
          // Boolean.valueOf gives true only for "true" in any letter case; any other text, such as
          // "yes", sets false.
          this.checkallowablechars = Boolean.valueOf(value).booleanValue();
          continue;
        } else if (key.equals(PROP_CONVERTTOUPPERCASE)){
          this.converttouppercase = Boolean.valueOf(value).booleanValue();
          continue;
        } else if (key.equals(PROP_CHECKFIELDLENGTH)){
          this.checkfieldlength = Boolean.valueOf(value).booleanValue();
          continue;
        } else if (key.equals(PROP_INSERTSYNTAXSERVICESEGMENT)){
          this.insertsyntaxservicesegment = Boolean.valueOf(value).booleanValue();
          continue;
        } else if (key.equals(PROP_CHECKMESSAGESTRUCTURE)){
          this.checkmessagestructure = Boolean.valueOf(value).booleanValue();
          continue;
        } else if (key.equals(PROP_CHECKMANDATORYELEMENTS)){
          this.checkmandatoryelements = Boolean.valueOf(value).booleanValue();
          continue;
        } else if (key.equals(PROP_MSGBEGIN_SEGTAG)){
          // Tag strings are taken as given, with no trimming or check.
          this.messagebtag = value;
          continue;
        } else if (key.equals(PROP_CHKFUNCMSGGRP)){
          this.checkFunctionalmsggroups = Boolean.valueOf(value).booleanValue();
          continue;
        } else if (key.equals(PROP_MSGEND_SEGTAG)){
          this.messageetag = value;
          continue;
        } else if (key.equals(PROP_BYTESAFTERSEGMENT)){
          // Surrounding whitespace is trimmed so a value of "   " counts as empty and leaves the
          // current bytes in place.
          value=value.trim();
          if (value.length()>0){
            byte b = 0;
            // Fixed 300-byte buffer for parsed values; each good token takes one slot in order.
            byte[] bb = new byte [300];
            int mycount=0;
            StringTokenizer st = new StringTokenizer(value, " ");
            while (st.hasMoreTokens()){
              temps = st.nextToken();
              try{
                // A bad token is reported and skipped; the remaining tokens still fill the buffer,
                // so "13 q 10" gives {13,10}.
                b = Byte.parseByte(temps);
                bb[mycount]=b;
                mycount++;
              } catch(Exception ee) {
                ee.printStackTrace();
              }
            }
            byte[] bx = new byte[mycount];
            // The field is replaced only when at least one token parsed, so a value with no valid
            // numbers keeps the earlier bytes.
            if (mycount>0){
              for (int p=0;p<mycount;p++){
                bx[p]=bb[p];
              }
              this.bytesaftersegment=bx;
            }
          }
        }
      }catch(Exception ez){
        ez.printStackTrace();
      }
    }
  }



}
