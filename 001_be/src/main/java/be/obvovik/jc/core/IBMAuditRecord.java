package be.obvovik.jc.core;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Parses an IBM audit record line and formats it as a status output line
 */
public class IBMAuditRecord
{
  /**
   * Constants
   */
  public final static String VERSION  = "1.0.005 (26/12/2001)";
  /**
   * Status codes returned by getStatusForStatLine and switched on in formatOutLine. 0 is kept free
   * for "unknown flag", so none of these may be 0.
   */
  public final static int    RECEIVED = 1;
  public final static int    REJECTED = 2;
  public final static int    IN_MAILBOX = 3;
  public final static int    TRANSFERRED = 5;
  
  /**
   * Prefixed to the trimmed ADATE value. For example, a field holding "011226" is written out as
   * "20011226".
   */
  public final static String CENTURY  = "20";
  
  public final static String IBM_ACCEPT = "ACCEPTED";
  public final static String IBM_DELIVR = "DELIVERED";
  public final static String IBM_SENT   = "SENT";
  public final static String IBM_REJECTED = "REJECTED";
  
  /**
   * Status words written after "status=" in formatOutLine. Both RECEIVED and TRANSFERRED emit
   * DELIVR.
   */
  public final static String ACCEPT = "ACCEPT";
  public final static String DELIVR = "DELIVR";
  public final static String RJCTED = "REJECTED";
  public final static String SNDERR = "SNDERR";
  
  /**
   * Fields
   */
  private Hashtable fields = null;
  /**
   * Set by the constructor that is used. Only when true does formatOutLine read ADATE, which
   * exists only in that case.
   */
  private boolean needTimeStamp = false;
  
  /**
   * Constructors
   */
  public IBMAuditRecord()
  {
  }
  
  
  /**
   * Constructor loads audit record onto fields
   * 
   */
  public IBMAuditRecord(String line,int begAumsgcls,int lengthAumsgcls,int statflgbeg, int statflglength)
  {
    // Without a date layout there is no ADATE field, so formatOutLine must not ask for it.
    needTimeStamp = false;
    String nextkey = "";
    String data = "";
    // fields is always null on a new instance, so the layout is built on every construction from
    // the positions passed in.
    if (fields==null || fields.isEmpty()) makeFields(begAumsgcls,lengthAumsgcls,statflgbeg,statflglength);
    // Hashtable order is unspecified. This is harmless because each field is cut independently of
    // the others.
    Enumeration keys = fields.keys();
    while (keys.hasMoreElements()) 
    {
      nextkey = (String)keys.nextElement();
      IBMAuditRecordField field = (IBMAuditRecordField)fields.get(nextkey);
      // Start positions are 1-based and inclusive. With start=10 and length=6 this takes
      // substring(9,15), which is characters 10 to 15. A line shorter than start-1+length throws
      // StringIndexOutOfBoundsException. The value is stored untrimmed.
      data = line.substring(field.getStart()-1,field.getStart()-1+field.getLength());
      field.setValue(data);
    }
  }
  
  /**
   * Constructor loads audit record onto fields
   * 
   */
  public IBMAuditRecord(String line,int begAumsgcls,int lengthAumsgcls,int statflgbeg, int statflglength,int datebeg,int datelength)
  {
    // This constructor also records a date field, so formatOutLine may append a date part.
    needTimeStamp = true;
    String nextkey = "";
    String data = "";
    // Same layout as the shorter constructor, plus ADATE at datebeg/datelength.
    if (fields==null || fields.isEmpty()) makeFields(begAumsgcls,lengthAumsgcls,statflgbeg,statflglength,datebeg,datelength);
    Enumeration keys = fields.keys();
    while (keys.hasMoreElements()) 
    {
      nextkey = (String)keys.nextElement();
      IBMAuditRecordField field = (IBMAuditRecordField)fields.get(nextkey);
      data = line.substring(field.getStart()-1,field.getStart()-1+field.getLength());
      field.setValue(data);
    }
  }
  
  /**
   * Make field objects
   */
  private void makeFields(int beg,int length,int begstat, int lengthstat)
  {
    // The keys are the names looked up by getField and formatOutLine. Renaming one breaks those
    // lookups.
    fields = new Hashtable();
    fields.put("ASTATFLG",new IBMAuditRecordField(begstat,lengthstat,"ASTATFLG","Status flag"));
    fields.put("AUMSGCLS",new IBMAuditRecordField(beg,length,"AUMSGCLS","User message class"));
  }
  
  /**
   * Make field objects
   */
  private void makeFields(int beg,int length,int begstat, int lengthstat,int begdate,int lengthdate)
  {
    // The names must match those in the four-argument makeFields, because formatOutLine reads both
    // layouts the same way.
    fields = new Hashtable();
    fields.put("ASTATFLG",new IBMAuditRecordField(begstat,lengthstat,"ASTATFLG","Status flag"));
    fields.put("AUMSGCLS",new IBMAuditRecordField(beg,length,"AUMSGCLS","User message class"));
    // Present only in this layout. getField("ADATE") returns null for records built without a
    // date.
    fields.put("ADATE",new IBMAuditRecordField(begdate,lengthdate,"ADATE","Processed date"));
  }
  
  /**
   * Get requested field
   */
  public IBMAuditRecordField getField(String name)
  {
    // Returns null for a name not in the layout. With the default constructor fields is null, so
    // this call throws NullPointerException.
    return (IBMAuditRecordField)fields.get(name);
  }
  
  
  /**
   * Format nice output
   */
  public String formatOutLine()
  {
    String timestamp = "";
    StringBuffer sb = new StringBuffer();
    // The message class is trimmed before use, so padded values print without spaces.
    String auditno = getField("AUMSGCLS").getValue().trim();

    try
    {
      // The number is only a check. The trimmed text itself goes into the output, so leading zeros
      // are kept.
      Integer.parseInt(auditno);
    } catch (NumberFormatException e) 
    {
      // A non-numeric or blank message class yields an empty line, and callers get "" rather than
      // an exception.
      return "";
    }

    // The flag is not trimmed. It must match a five-character code exactly, so surrounding padding
    // makes it unknown.
    String statline = getField("ASTATFLG").getValue();
    // An unknown flag gives 0. No case matches 0, so the result is the empty string.
    int status = getStatusForStatLine(statline);
    // Each case writes "auditno=<n>;status=<word>", then optionally ";<datekey>=20<date>". Only
    // RECEIVED uses the key tpreceiveddate; the others use tpprocesseddate.
    switch(status)
    {
      // A received record is reported as delivered, and its date as the receive date.
      case RECEIVED :
        sb.append("auditno=");
        sb.append(auditno);
        sb.append(";");

        sb.append("status=");
        sb.append(DELIVR);

        if (needTimeStamp)
        {
          timestamp  = getField("ADATE").getValue().trim();
          // A blank date field drops the whole date part, including its leading ";".
          if (timestamp.length()>0)
          {
            sb.append(";");

            sb.append("tpreceiveddate=");

            sb.append(CENTURY);
            sb.append(timestamp);
          }
        }
        break;
      // Every rejection code in getStatusForStatLine lands here.
      case REJECTED :
        sb.append("auditno=");
        sb.append(auditno);
        sb.append(";");

        sb.append("status=");
        sb.append(RJCTED);

        if (needTimeStamp)
        {
          timestamp  = getField("ADATE").getValue().trim();
          if (timestamp.length()>0)
          {
            sb.append(";");

            sb.append("tpprocesseddate=");

            sb.append(CENTURY);
            sb.append(timestamp);
          }
        }
        break;
      // IN_MAILBOX is reported with the word ACCEPT.
      case IN_MAILBOX :
        sb.append("auditno=");
        sb.append(auditno);
        sb.append(";");

        sb.append("status=");
        sb.append(ACCEPT);

        if (needTimeStamp)
        {
          timestamp  = getField("ADATE").getValue().trim();
          if (timestamp.length()>0)
          {
            sb.append(";");

            sb.append("tpprocesseddate=");

            sb.append(CENTURY);
            sb.append(timestamp);
          }
        }
        break;
      // No flag in getStatusForStatLine returns TRANSFERRED, so this case is reached only if that
      // mapping changes.
      case TRANSFERRED :
        sb.append("auditno=");
        sb.append(auditno);
        sb.append(";");

        sb.append("status=");
        sb.append(DELIVR);

        if (needTimeStamp)
        {
          timestamp  = getField("ADATE").getValue().trim();
          if (timestamp.length()>0)
          {
            sb.append(";");

            sb.append("tpprocesseddate=");

            sb.append(CENTURY);
            sb.append(timestamp);
          }
        }
        break;
    }

    // This is empty when the status is unknown, as well as when the message class is not numeric.
    return sb.toString();
  }

  /**
   * Maps a status flag to a status; unknown flags give 0
   */
  private int getStatusForStatLine(String line)
  {
    // This is returned only when no code below matches.
    int rv = 0;

    // Codes are compared with exact equals on the untrimmed flag, and the first match returns. A
    // null flag throws NullPointerException. Any code not listed falls through to 0.
    if (line.equals("01000")) return RECEIVED; else   //DATA DELIVERED
    if (line.equals("01001")) return IN_MAILBOX; else //CLASS MODIFIED
    if (line.equals("01002")) return REJECTED; else   //NOT ACCEPTABLE BY A COURIER
    if (line.equals("04002")) return REJECTED; else
    if (line.equals("04003")) return REJECTED; else
    if (line.equals("04004")) return REJECTED; else
    if (line.equals("04005")) return REJECTED; else
    if (line.equals("04006")) return REJECTED; else
    if (line.equals("04007")) return REJECTED; else
    if (line.equals("04009")) return REJECTED; else
    if (line.equals("04011")) return REJECTED; else
    if (line.equals("04012")) return REJECTED; else
    if (line.equals("04013")) return REJECTED; else
    if (line.equals("04014")) return REJECTED; else
    if (line.equals("04018")) return REJECTED; else
    if (line.equals("04020")) return REJECTED; else
    if (line.equals("04021")) return REJECTED; else
    if (line.equals("04022")) return REJECTED; else
    if (line.equals("04024")) return REJECTED; else
    if (line.equals("04028")) return REJECTED; else
    if (line.equals("04029")) return REJECTED; else
    if (line.equals("04030")) return REJECTED; else
    if (line.equals("04031")) return REJECTED; else
    if (line.equals("04032")) return REJECTED; else
    if (line.equals("04033")) return REJECTED; else
    if (line.equals("04034")) return REJECTED; else
    if (line.equals("04036")) return REJECTED; else
    if (line.equals("04038")) return REJECTED; else
    if (line.equals("05001")) return REJECTED; else
    if (line.equals("05002")) return REJECTED; else
    if (line.equals("06000")) return REJECTED; else
    if (line.equals("06001")) return REJECTED; else
    if (line.equals("06003")) return REJECTED; else
    if (line.equals("06004")) return REJECTED; else
    if (line.equals("06005")) return REJECTED; else
    if (line.equals("06008")) return REJECTED; else
    if (line.equals("06009")) return REJECTED; else
    if (line.equals("06010")) return REJECTED; else
    if (line.equals("06012")) return REJECTED; else
    if (line.equals("06014")) return REJECTED; else
    if (line.equals("06015")) return REJECTED; else
    if (line.equals("07001")) return REJECTED; else
    if (line.equals("07002")) return REJECTED; else
    if (line.equals("07006")) return REJECTED; else
    if (line.equals("07011")) return REJECTED; else
    if (line.equals("09003")) return REJECTED; else
    if (line.equals("09004")) return REJECTED; else
    if (line.equals("09005")) return REJECTED; else
    if (line.equals("11001")) return REJECTED; else
    if (line.equals("11001")) return REJECTED; else
    if (line.equals("11100")) return REJECTED; else
    if (line.equals("13001")) return REJECTED; else
    if (line.equals("13003")) return REJECTED; else
    if (line.equals("14000")) return REJECTED; else
    if (line.equals("14001")) return REJECTED; else
    if (line.equals("14002")) return REJECTED; else
    if (line.equals("14003")) return REJECTED; else   //REJECTED DUE TO PARITY INCORRECT
    if (line.equals("14004")) return REJECTED; else
    if (line.equals("14005")) return REJECTED; else
    if (line.equals("14006")) return REJECTED; else
    if (line.equals("14007")) return REJECTED; else
    if (line.equals("14009")) return REJECTED; else
    if (line.equals("14010")) return REJECTED; else
    if (line.equals("14012")) return REJECTED; else
    if (line.equals("15001")) return REJECTED; else
    if (line.equals("22030")) return REJECTED; else
    if (line.equals("22035")) return REJECTED; else
    if (line.equals("22040")) return REJECTED; else
    if (line.equals("22050")) return REJECTED; else
    if (line.equals("22030")) return REJECTED; else
    if (line.equals("22055")) return REJECTED; else
    if (line.equals("22060")) return REJECTED; else   //PPA COD DENIED BY FIRST DBX
    if (line.equals("22065")) return REJECTED; else   //PPA COD DENIED BY THE SECOND DBX
    if (line.equals("22070")) return REJECTED; else   //PHYSICAL ADDRESS NOT IN PARM
    if (line.equals("22071")) return REJECTED; else   //PHYSICAL ADDRESS NOT IN PARM1 165d
    if (line.equals("22071")) return REJECTED; else   //PHYSICAL ADDRESS NOT  IN PARM1 1
    if (line.equals("22072")) return REJECTED; else   //PHYSICAL LOGICAL ADDRESSES NOT IN PARM
    if (line.equals("22075")) return REJECTED; else   //CONTROL VALUE XV HALF THE REAL
    if (line.equals("22080")) return REJECTED; else   //INVALID NUMBER OF RECIPIENTS
    if (line.equals("22082")) return REJECTED; else   //INVALID NUMBER OF TRANSFER FILES
    if (line.equals("22085")) return REJECTED; else   //NEGATIVE HEADER COUNT
    if (line.equals("22090")) return REJECTED; else   //ERROR IN MSG MANIFEST
    if (line.equals("22095")) return REJECTED; else   //FILE MANIFEST INCORRECT
    if (line.equals("22100")) return REJECTED; else   //DUPLICATES IN FILE MANIFEST
    if (line.equals("22105")) return REJECTED; else   //DUPLICATES IN MSG MANIFEST
    if (line.equals("22108")) return REJECTED; else   //1 UNIT PER MESSAGE ONLY
    if (line.equals("22110")) return REJECTED; else   //EOF RECEIVED BY USER DBX
    if (line.equals("22115")) return REJECTED; else   //LAST NUMBER GREATER THAN FCTHLNNO
    if (line.equals("22120")) return REJECTED; else   //BUFFER COUNTER GREATER THAN LIMIT
    if (line.equals("22125")) return REJECTED; else   //I/O ERROR
    if (line.equals("22126")) return REJECTED; else   //ERROR COPYING FILE
    if (line.equals("22131")) return REJECTED; else   //A FORM MUST BE SENT WITH THIS MESSAGE
    if (line.equals("22136")) return REJECTED; else   //INCORRECT CH WEBES CODE IN USER DATA
    if (line.equals("22141")) return REJECTED; else
    if (line.equals("22145")) return REJECTED; else   //OPERATION CURRENTLY NOT ALLOWED BY PPA
    if (line.equals("22150")) return REJECTED; else   //NOT ASCII/ASCII-77 OR X.400 ADDRESSING
    if (line.equals("22155")) return REJECTED; else   //ONLY ONE PHYSICAL ADDRESS
    if (line.equals("22160")) return REJECTED; else   //INVALID NUMBER OF ADDRESSES
    if (line.equals("22161")) return REJECTED; else   //INVALID NUMBER OF ADDRESSES(TAIR)
    if (line.equals("22165")) return REJECTED; else   //INVALID NUMBER OF MANIFESTS
    if (line.equals("22166")) return REJECTED; else
    if (line.equals("22170")) return REJECTED; else   //INVALID NUMBER OF ERROR RECORDS
    if (line.equals("22171")) return REJECTED; else
    if (line.equals("22175")) return REJECTED; else   //RTIND WITH EXPEDITED DELIVERY RQST IS PERMITTED ON NETWORKS
    if (line.equals("22190")) return REJECTED; else   //PDN REFUSES CHANGE OF PRIORITY
    if (line.equals("22195")) return REJECTED; else   //DL MUST BE SPECIFIED WITH NR
    if (line.equals("22200")) return REJECTED; else   //DL_TRACING, RE OR EXP NOT ALLOWED FOR DL ALONE (TAIR)
    if (line.equals("22205")) return REJECTED; else   //PPA PPA MEM NOT REGISTERED ON CT
    if (line.equals("22210")) return REJECTED; else   //MEM/DL NOT ALLOWED WITH USER/PDN
    if (line.equals("22250")) return REJECTED; else   //POSA FORM ON FILE/PP MISMATCH(TAIR)/WRONG FORM TYPE (DPP)
    if (line.equals("22255")) return REJECTED; else   //ILLEIGAL FORM USAGE ON FILES SORTED BY BARCODEID (TAIR)
    if (line.equals("22260")) return REJECTED; else   //INVALID FORM I.D. STARTS WITH 0 (TAIR)
    if (line.equals("22265")) return REJECTED; else   //ADDITIONAL MANIFESTS NOT SPECIFIED WITH ANNOTATION
    if (line.equals("22270")) return REJECTED; else   //MISSING ADDITIONAL MANIFEST FILES
    if (line.equals("22275")) return REJECTED; else   //NO PLRC REQUEST WITH POSTAGE UNIT
    if (line.equals("22280")) return REJECTED; else   //CERTAIN OPERATIONS (LINE DOWN...) NOT ALLOWED WITH PPA REDIRECT
    if (line.equals("22285")) return REJECTED; else   //COD/COA/COR/TRANSFER/RUSH/FORCE/REDIRECT/RETN OPERATIONS NOT ALLOWED WITH SMART/FLP FILE
    if (line.equals("22290")) return REJECTED; else   //FRF CATEGORY NOT SPECIFIED
    if (line.equals("22295")) return REJECTED; else   //LDF NOT MENTIONED IN PRESENCE OF ,LD OR ,LL
    if (line.equals("22300")) return REJECTED; else   //LDF CODE INCONSISTENT WITH OTHER PPA PARMS
    if (line.equals("22305")) return REJECTED; else   //ADDITIONAL EMBOSSMENT PRINTED PAGES NOT AUTHORIZED IN DATA PROFILE
    if (line.equals("22306")) return REJECTED; else   //ERROR IN EXT. & ADDITIONAL USER LIST
    if (line.equals("22310")) return REJECTED; else   //USER NOT ENROLLED ON COLOR LINK
    if (line.equals("22315")) return REJECTED; else   //TCP LAX NOT AVAILABLE FOR COLOR LINK
    if (line.equals("22320")) return REJECTED; else   //COLOR PRINTING NOT ALLOWED FOR GI IN HEADER
    if (line.equals("22325")) return REJECTED; else   //USER IS NOT AUTHORIZED TO USE THE COLOR LINK
    if (line.equals("22330")) return REJECTED; else   //COLOR IS NOT SUPPORTED FOR THIS OPTION
    if (line.equals("22335")) return REJECTED; else   //COLOR ATTRIBUTES FOR INSERT TYPE ARE ONLY AUTHORIZED FOR  ENROLLMENTS AT FOURTH LEVEL.
    if (line.equals("22480")) return REJECTED; else   //NO FORM ON FILE / NO REQUIRED EVENT REGISTRATION AVAILABLE
    if (line.equals("22490")) return REJECTED; else   //ONLY 1 COPY ALLOWED FOR NON-REGISTERED FORM
    if (line.equals("22495")) return REJECTED; else   //HEADER SHOULD NOT CONTAIN PPA PARMS
    if (line.equals("22500")) return REJECTED; else   //EMBOSSMENT MANDATORY BUT NOT AVAILABLE
    if (line.equals("22505")) return REJECTED; else   //PRINTING MANDATORY BUT NOT AVAILABLE
    if (line.equals("22506")) return REJECTED; else
    if (line.equals("22540")) return REJECTED; else   //  NO DEFAULT FOR REQUIRED INSERT TYPE
    if (line.equals("22550")) return REJECTED; else   //  MORE THAN 12 ADDITIONS PAGES SPECIFIED
    if (line.equals("22555")) return REJECTED; else   //  NO ADDITIONAL PRINTED PAGES ALLOWED
    if (line.equals("22560")) return REJECTED; else   //  FORM PRODUCTION CHARACTERISTICS NOT ON FILE
    if (line.equals("22565")) return REJECTED; else   //  NO REQUIRED I/T SPECIFIED IN HEADER
    if (line.equals("22790")) return REJECTED; else   //NO FORM I.D. SHOULD BE SPECIFIED FOR THE CONNECTION MODE
    if (line.equals("22795")) return REJECTED; else   //NS5 ADDRESSING IS NOT SUPPORTED
    if (line.equals("22800")) return REJECTED; else   //PHYSICAL ADDRESS ONLY PERMITTED FOR DL
    if (line.equals("22805")) return REJECTED; else   //RECORD'S LENGTH IS INCORRECT
    if (line.equals("22810")) return REJECTED; else   //API OPERATION CODE ERROR
    if (line.equals("23010")) return REJECTED; else   //   UNKNOWN PDN ID
    if (line.equals("23102")) return REJECTED; else   //  BOTH ACTIVE AND FAILED LINES ARE DOWN
    if (line.equals("23103")) return REJECTED; else   //  PAM/COM HAS DETECTED A NPI ERROR
    if (line.equals("23104")) return REJECTED; else   //  FORM PRODUCTION CHARACTERISTICS MISSING FOR STAND-ALONE
    if (line.equals("23105")) return REJECTED; else   //  ONLY PRINTED INSERTS AUTHORIZED IN THIS CASE
    if (line.equals("23112")) return REJECTED; else   //  COLOR LINK SUBTASK IS NOT AVAILABLE
    if (line.equals("23510")) return REJECTED; else   //  ROUTING TO UNDEF PP TERMINATED
    if (line.equals("23520")) return REJECTED; else   //  ROUTING TO ASYN TERM TERMINATE
    if (line.equals("23590")) return REJECTED; else
    if (line.equals("23591")) return REJECTED; else
    if (line.equals("23592")) return REJECTED; else   //INVALID ADDRESS OR PRODUCTION PH
    if (line.equals("23593")) return REJECTED; else
    if (line.equals("23594")) return REJECTED; else
    if (line.equals("23595")) return REJECTED; else   //  ACC NBR MUST BE ALPH IN ASCII
    if (line.equals("23596")) return REJECTED; else   //  ACC NBR MUST BE ALPH IN ASCII
    if (line.equals("23980")) return REJECTED; else   //  I/O ERROR ON RECORD OR LINE
    if (line.equals("23990")) return REJECTED; else   //  MPP GNA DETECTED A SOFTWARE ERROR
    if (line.equals("24010")) return REJECTED; else   //  CHECKSUM IN SEGMENT IS WRONG
    if (line.equals("24020")) return REJECTED; else   //  SEQ NUMBER OUT OF SEQ
    if (line.equals("24030")) return REJECTED; else   //  IBM MFCF LOGICAL LINE NOT DEFINED
    if (line.equals("24040")) return REJECTED; else   //  NO  PDN ID DEFINED IN DATA SEG
    if (line.equals("24050")) return REJECTED; else   //  MISSING CH WEBES CODE IN USER DATA
    if (line.equals("30003")) return REJECTED; else   //  RECEIVER CODE UNKNOWN
    if (line.equals("31035")) return REJECTED; else   //  MULTIPLE ROUTING TYPES NOT ALLOWED
    if (line.equals("31510")) return REJECTED; else   //  RTIND IS REQUIRED WITH RCATC.
    if (line.equals("31515")) return REJECTED; else   //  RCATC MUST RA TO Z
    if (line.equals("99000")) return REJECTED; else   //  ATTACHMENTS NOT ALLOWED IN M-S
    if (line.equals("99001")) return REJECTED; else   //  COMPLETE X.400 ADDRESS REQUIRED
    if (line.equals("99002")) return REJECTED; else   //  EQ,PG,CP,C SPECIFIED FOR  ASCII-RT
    if (line.equals("99005")) return REJECTED;        //  INVALID ROUTING INDICATOR CHAR IN FORM CHAR WITHOUT IDR=0

    // Unlisted flags, including blank ones, end here with 0. formatOutLine turns that into an
    // empty output line.
    return rv;
  }
}
