/*
 * Holds one notification record parsed from a fixed-width text line, and the same class also
 * serves as a match pattern for other lines while it stores itself through the com.odi persistence
 * API. The String constructor reads a type digit and, for type 2, cuts eight trimmed text columns
 * plus a numeric length. checkMask and getStringByMask build a second instance from a candidate
 * line, then compare or print its columns wherever this instance's column is non-null. The get__
 * accessors, hashCode and the compare and copy methods fetch the object first when ODIObjectState
 * is negative, and the set__ methods mark it dirty when bit 2 is set, which plain access to the
 * public fields does not do. initializeContents, flushContents and clearContents map the same
 * twelve numbered slots to the fields.
 */
package be.obvovik.jc.core;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * <p>Title: IBM Tivoli Notificatie Messages Core</p>
 * <p>Beschrijving: Core classes voor integratie van IBM notes met JC.</p>
 *
 * @version 1.0.003 (03/09/2001)
 */

public class IBMNotificationMessage implements Serializable, IPersistent
{
  /**
   * Attribuut: VERSION
   */
  public static final String VERSION = "IBMNotificationMessage v1.0.003 (03/09/2001)";

  /**
   * Attribuut: type
   */
  public int             type;
  /**
   * Attribuut: message
   */
  public String          message;
  /**
   * Attribuut: iemessagekey
   */
  public String          iemessagekey;
  /**
   * Attribuut: destinationaccount
   */
  public String          destinationaccount;
  /**
   * Attribuut: destinationuserid
   */
  public String          destinationuserid;
  /**
   * Attribuut: eventservicessessionid
   */
  public String          eventservicessessionid;
  /**
   * Attribuut: originatingsystemid
   */
  public String          originatingsystemid;
  /**
   * Attribuut: originatingaccount
   */
  public String          originatingaccount;
  /**
   * Attribuut: originatinguserid
   */
  public String          originatinguserid;
  /**
   * Attribuut: messageuserclass
   */
  public String          messageuserclass;
  /**
   * Attribuut: messagelength
   */
  public long            messagelength;

  /**
   * Constructor: IBMNotificationMessage
   */
  public IBMNotificationMessage()
  {
    // The no-argument form leaves every text field null, so an instance built this way and filled
    // through set__ methods matches any line in checkMask except on the columns that were set.
    this.type                   = 0;
    this.message                = null;
    this.iemessagekey           = null;
    this.destinationaccount     = null;
    this.destinationuserid      = null;
    this.eventservicessessionid = null;
    this.originatingsystemid    = null;
    this.originatingaccount     = null;
    this.originatinguserid      = null;
    this.messageuserclass       = null;
    this.messagelength          = 0;

  }

  /**
   * Constructor: IBMNotificationMessage
   *
   * @param msg     String
   */
  public IBMNotificationMessage( String msg )
  {

    this.type                   = 0;
    this.message                = null;
    this.iemessagekey           = null;
    this.destinationaccount     = null;
    this.destinationuserid      = null;
    this.eventservicessessionid = null;
    this.originatingsystemid    = null;
    this.originatingaccount     = null;
    this.originatinguserid      = null;
    this.messageuserclass       = null;
    this.messagelength          = 0;

    // Any line is accepted, and parsing never throws out of the constructor, because both stages
    // below catch every Exception.
    this.message = msg;
    try
    {
      // Column 12 holds a single type digit, giving 0 to 9. A null message, a line shorter than 13
      // characters or a non-digit there lands in the catch and leaves type 0.
      this.type = Integer.parseInt( this.message.substring( 12, 13) );
    }
    catch( Exception exception )
    {
      this.type = 0;
    }

    // Only type 2 lines are split into columns; for other types every field but message stays null
    // or 0.
    if ( this.type==2 )
    {
      try
      {
        // The cuts run in this order and stop at the first failure, keeping what was already set.
        // A 61-character line fails on this first cut and sets nothing. An 80-character line sets
        // the first seven fields, then substring(80, 88) throws, leaving messageuserclass null and
        // messagelength 0.
        this.iemessagekey           = this.message.substring( 41, 61 ).trim();
        this.destinationaccount     = this.message.substring( 14, 22 ).trim();
        this.destinationuserid      = this.message.substring( 23, 31 ).trim();
        this.eventservicessessionid = this.message.substring( 32, 41 ).trim();
        this.originatingsystemid    = this.message.substring( 61, 64 ).trim();
        this.originatingaccount     = this.message.substring( 64, 72 ).trim();
        this.originatinguserid      = this.message.substring( 72, 80 ).trim();
        this.messageuserclass       = this.message.substring( 80, 88 ).trim();
        // The ten length characters are parsed untrimmed, so a space among them makes parseLong
        // throw after all eight text fields are already set.
        this.messagelength          = Long.parseLong( this.message.substring( 88, 98 ) );
      }
      catch( Exception exception )
      {
        // Failures are only printed, and the partly filled instance is still returned to the
        // caller.
        exception.printStackTrace();
      }
    }
  }

  /**
   * Methode: getStringByMask
   *
   * @param msg   String
   */
  public String getStringByMask( String msg )
  {
    // Builds one line with eight colon-ended slots in the order destinationaccount,
    // destinationuserid, eventservicessessionid, iemessagekey, originatingsystemid,
    // originatingaccount, originatinguserid, messageuserclass. A slot gets the value parsed from
    // msg only where this instance's own field is non-null; otherwise it stays empty. With only
    // destinationaccount and iemessagekey set here, and msg giving ACC and KEY, the result is
    // ACC:::KEY:::::.
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    String returnvalue = "";
    IBMNotificationMessage mask = new IBMNotificationMessage( msg );

    if ( this.destinationaccount!=null )
    {
      // If msg is not a type 2 line, the parsed field is null and string concatenation appends the
      // text null; the same holds for every slot below.
      returnvalue += mask.destinationaccount;
    }
    returnvalue += ":";

    if ( this.destinationuserid!=null )
    {
      returnvalue += mask.destinationuserid;
    }
    returnvalue += ":";

    if ( this.eventservicessessionid!=null )
    {
      returnvalue += mask.eventservicessessionid;
    }
    returnvalue += ":";

    if ( this.iemessagekey!=null )
    {
      returnvalue += mask.iemessagekey;
    }
    returnvalue += ":";

    if ( this.originatingsystemid!=null )
    {
      returnvalue += mask.originatingsystemid;
    }
    returnvalue += ":";

    if ( this.originatingaccount!=null )
    {
      returnvalue += mask.originatingaccount;
    }
    returnvalue += ":";

    if ( this.originatinguserid!=null )
    {
      returnvalue += mask.originatinguserid;
    }
    returnvalue += ":";

    if ( this.messageuserclass!=null )
    {
      returnvalue += mask.messageuserclass;
    }
    // The closing colon is added unconditionally, so the result holds eight colons whatever is
    // set.
    returnvalue += ":";

    return returnvalue;
  }

  /**
   * Methode: checkMask
   *
   * @param  msg  String
   * @return      boolean
   */
  public boolean checkMask( String msg )
  {
    // This instance acts as the pattern: null fields are wildcards, and each non-null field must
    // equal the trimmed column parsed from msg exactly. type and messagelength are never compared.
    // A pattern built by the String constructor from a fully parsed type 2 line has all eight
    // fields non-null, with blank columns becoming empty strings, so it matches only lines with
    // the same eight columns.
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    boolean returnvalue = true;
    IBMNotificationMessage mask = new IBMNotificationMessage( msg );

    // 1. Test destinationaccount
    if ( this.destinationaccount!=null )
    {
      // Here equals is called on this object's value, so a null parsed field gives false; the
      // later tests do the same.
      if ( !this.destinationaccount.equals( mask.destinationaccount ) ) return false;
    }

    // 2. Test destinationuserid
    if ( this.destinationuserid!=null )
    {
      if ( !this.destinationuserid.equals( mask.destinationuserid ) ) return false;
    }

    // 3. Test eventservicessessionid
    if ( this.eventservicessessionid!=null )
    {
      if ( !this.eventservicessessionid.equals( mask.eventservicessessionid ) ) return false;
    }

    // 4. Test iemessagekey
    if ( this.iemessagekey!=null )
    {
      if ( !this.iemessagekey.equals( mask.iemessagekey ) ) return false;
    }

    // 5. Test originatingsystemid
    if ( this.originatingsystemid!=null )
    {
      if ( !this.originatingsystemid.equals( mask.originatingsystemid ) ) return false;
    }

    // 6. Test originatingaccount
    if ( this.originatingaccount!=null )
    {
      if ( !this.originatingaccount.equals( mask.originatingaccount ) ) return false;
    }

    // 7. Test originatinguserid
    if ( this.originatinguserid!=null )
    {
      if ( !this.originatinguserid.equals( mask.originatinguserid ) ) return false;
    }

    // 8. Test messageuserclass
    if ( this.messageuserclass!=null )
    {
      if ( !this.messageuserclass.equals( mask.messageuserclass ) ) return false;
    }

    // Reached only when no set field differed, so an all-null pattern returns true for any msg,
    // even null.
    return returnvalue;
  }

  /**
   * Methode: getVersion
   *
   * @return       String
   */
  public String getVersion()
  {
    return IBMNotificationMessage.VERSION;
  }

  /**
   * Methode: getAllValues
   *
   * @return       Hashtable
   */
  public Hashtable getAllValues()
  {
    // type and messagelength are always present as decimal strings. The text fields appear only
    // when non-null, so a missing key means an unset field rather than the text null that the
    // concatenation would otherwise store.
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    Hashtable returnvalue = new Hashtable();

    returnvalue.put( "type", type + "" );
    if ( this.message!=null ) returnvalue.put( "message", this.message + "" );
    if ( this.iemessagekey!=null ) returnvalue.put( "iemessagekey", this.iemessagekey + "" );
    if ( this.destinationaccount!=null ) returnvalue.put( "destinationaccount", this.destinationaccount + "" );
    if ( this.destinationuserid!=null ) returnvalue.put( "destinationuserid", this.destinationuserid + "" );
    if ( this.eventservicessessionid!=null ) returnvalue.put( "eventservicessessionid", this.eventservicessessionid + "" );
    if ( this.originatingsystemid!=null ) returnvalue.put( "originatingsystemid", this.originatingsystemid + "" );
    if ( this.originatingaccount!=null ) returnvalue.put( "originatingaccount", this.originatingaccount + "" );
    if ( this.originatinguserid!=null ) returnvalue.put( "originatinguserid", this.originatinguserid + "" );
    if ( this.messageuserclass!=null ) returnvalue.put( "messageuserclass", this.messageuserclass + "" );
    returnvalue.put( "messagelength", messagelength + "" );

    return returnvalue;
  }

  /**
   * Methode: setAllValues
   *
   * @param  all   Hashtable
   */
  public void setAllValues( Hashtable all )
  {}

  /**
   * Methode: getObjectId
   *
   * @return       int
   */
  public int getObjectId()
  {
    // The id is the hash code taken from HashPersistent.getNextHashCode, not derived from content,
    // so two instances with identical fields get different ids.
    return hashCode();
  }

  /**
   * Meethode: cloneIt
   *
   * @return       IBMNotificationMessage
   */
  public IBMNotificationMessage cloneIt()
  {
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    // The copy comes from the no-argument constructor, so it gets its own fresh hash code, a null
    // ODI reference and state 0. Its fields point to the same String objects as this one's.
    IBMNotificationMessage returnvalue = new IBMNotificationMessage();

    returnvalue.message                = this.message;
    returnvalue.type                   = this.type;
    returnvalue.messagelength          = this.messagelength;
    returnvalue.iemessagekey           = this.iemessagekey;
    returnvalue.destinationaccount     = this.destinationaccount;
    returnvalue.destinationuserid      = this.destinationuserid;
    returnvalue.eventservicessessionid = this.eventservicessessionid;
    returnvalue.originatingsystemid    = this.originatingsystemid;
    returnvalue.originatingaccount     = this.originatingaccount;
    returnvalue.originatinguserid      = this.originatinguserid;
    returnvalue.messageuserclass       = this.messageuserclass;

    return returnvalue;
  }
  
  // Accessors die het object eerst ophalen of als gewijzigd markeren in de ObjectStore
  
  public  int get__type()                    
  { 
    // Each getter fetches the object first when ODIObjectState is negative, so the field is filled
    // in before it is returned; the same pattern repeats in every getter below.
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return type; 
  }
  
  public  String get__message()
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return message; 
  }
  
  public  String get__iemessagekey()
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return iemessagekey; 
  }

  public  String get__destinationaccount()  
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return destinationaccount; 
  }

  public  String get__destinationuserid()
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return destinationuserid; 
  }
  
  public  String get__eventservicessessionid()
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return eventservicessessionid; 
  }

  public  String get__originatingsystemid()
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return originatingsystemid; 
  }

  public  String get__originatingaccount()  
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return originatingaccount; 
  }  
  
  public  String get__originatinguserid()
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return originatinguserid; 
  }
  
  public  String get__messageuserclass()
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return messageuserclass; 
  }

  public  long get__messagelength()  
  { 
    if (ODIObjectState < 0) ObjectStore.fetch(this);
    return messagelength; 
  }  

  public  void set__type(int value)                    
  { 
    // Each setter calls ObjectStore.dirty before assigning when bit 2 of ODIObjectState is set,
    // and otherwise assigns only; writing the public field directly skips that call.
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    type = value; 
  }
  
  public  void set__message(String value)
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    message = value; 
  }
  
  public  void set__iemessagekey(String value)
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    iemessagekey = value; 
  }

  public  void set__destinationaccount(String value)  
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    destinationaccount = value; 
  }

  public  void set__destinationuserid(String value)
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    destinationuserid = value; 
  }
  
  public  void set__eventservicessessionid(String value)
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    eventservicessessionid = value; 
  }

  public  void set__originatingsystemid(String value)
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    originatingsystemid = value; 
  }

  public  void set__originatingaccount(String value)  
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    originatingaccount = value; 
  }  
  
  public  void set__originatinguserid(String value)
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    originatinguserid = value; 
  }
  
  public  void set__messageuserclass(String value)
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    messageuserclass = value; 
  }

  public  void set__messagelength(long value)  
  { 
    if ((ODIObjectState & 2) !=0) ObjectStore.dirty(this);
    messagelength = value; 
  }  

    /**
     * Both are transient, so plain Java serialization leaves them out and a deserialized instance
     * starts with a null reference and state 0.
     */
    private transient ObjectReference ODIref;
    /**
     * Negative values make the readers fetch first, and bit 2 makes the setters mark dirty; 0, as
     * in a fresh or cloned instance, triggers neither.
     */
    public transient byte    ODIObjectState;


    public ObjectReference ODIgetRef() {
        return ODIref;
    }

    public void ODIsetRef(ObjectReference ref) {
        ODIref = ref;
    }

    public byte ODIgetState() {
        return ODIObjectState;
    }

    public void ODIsetState(byte state) {
        ODIObjectState = state;
    }

    protected synchronized Object clone() throws CloneNotSupportedException {
        if(ODIObjectState < 0) ObjectStore.fetch(this);
        
		// super.clone copies every field, including ODITheHashCode, ODIref and ODIObjectState, so
		// those three are reset below to separate the copy from this stored instance.
		IBMNotificationMessage clone = (IBMNotificationMessage )super.clone();
		
        // Clone will have a Null Reference
        clone.ODITheHashCode = clone.ODIComputeHashCode();
        clone.ODIref = null;

        clone.ODIObjectState = 0;
		
        return clone;
    }

    public int hashCode() {
        
        // Fetch first because ODITheHashCode is stored slot 1, loaded by initializeContents.
        if(ODIObjectState < 0)ObjectStore.fetch(this);
        
        return ODITheHashCode;
    }

    private int ODIComputeHashCode() {
        return HashPersistent.getNextHashCode();
    }

    /**
     * This initializer runs for every constructor, including the ClassInfo one, and
     * initializeContents overwrites it from slot 1.
     */
    private int ODITheHashCode = HashPersistent.getNextHashCode();

    /**
     * Leaves every field at its default apart from ODITheHashCode; the content is set through
     * initializeContents.
     */
    public IBMNotificationMessage(ClassInfo info) {}

    /**
     * The lookup uses the fully qualified class name as text, so this string must change if the
     * class or package is renamed.
     */
    static ClassInfo Instance =
        ClassInfo.get("be.obvovik.jc.core.IBMNotificationMessage");

    public void initializeContents(GenericObject contents) {
        ClassInfo info =
            Instance;

        // Slot numbers must match those in flushContents: 1 is the hash code, and 2 to 12 follow
        // the fields from type through messagelength.
        ODITheHashCode = contents.getIntField(1, info);

      type = contents.getIntField( 2, info );
      message = contents.getStringField( 3, info );
      iemessagekey = contents.getStringField( 4, info );
      destinationaccount = contents.getStringField( 5, info );
      destinationuserid = contents.getStringField( 6, info );
      eventservicessessionid = contents.getStringField( 7, info );
      originatingsystemid = contents.getStringField( 8, info );
      originatingaccount = contents.getStringField( 9, info );
      originatinguserid = contents.getStringField( 10, info );
      messageuserclass = contents.getStringField( 11, info );
      messagelength = contents.getLongField( 12, info );
    }

    public void flushContents(GenericObject contents) {

        ClassInfo info = Instance;

      // Writes the same twelve slots that initializeContents reads; a new field needs a slot in
      // both methods and a reset in clearContents.
      contents.setIntField( 1, ODITheHashCode, info );
      contents.setIntField( 2, type, info );
      contents.setStringField( 3, message, info );
      contents.setStringField( 4, iemessagekey, info );
      contents.setStringField( 5, destinationaccount, info );
      contents.setStringField( 6, destinationuserid, info );
      contents.setStringField( 7, eventservicessessionid, info );
      contents.setStringField( 8, originatingsystemid, info );
      contents.setStringField( 9, originatingaccount, info );
      contents.setStringField( 10, originatinguserid, info );
      contents.setStringField( 11, messageuserclass, info );
      contents.setLongField( 12, messagelength, info );
    }

    public void clearContents() {
        // Resets every stored field, the hash code included, to its Java default.
        ODITheHashCode = 0;
        
      type = 0;
      message = null;
      iemessagekey = null;
      destinationaccount = null;
      destinationuserid = null;
      eventservicessessionid = null;
      originatingsystemid = null;
      originatingaccount = null;
      originatinguserid = null;
      messageuserclass = null;
      messagelength = 0;

    }
}
