/*
 * EnvMessage holds one message record that belongs to an envelope and owns a list of detail lines.
 * It carries many flat fields: header values, seven party blocks, texts, references, transport,
 * currency and misc values. Values arrive through the constructors, the get__/set__ accessor
 * pairs, or copyDataFrom, which overwrites every data field from another Message but keeps this
 * object's id and envelope. The details array is never changed in place: each add or delete builds
 * a new array and swaps it in, and getDetailsOrderById returns a separate sorted copy. The
 * envelope reference takes priority over the stored envelopeid, and set__envelopeid detaches the
 * message from its current envelope when the number changes.
 */
package be.obvovik.datalayer.provider.portalserver;

import be.obvovik.jc.core.Detail;
import be.obvovik.jc.core.Envelope;
import be.obvovik.jc.core.Message;
import be.obvovik.tools.QuickSort;

/**
 * Concrete Message kept by the portal server layer; the copy constructor passes its source Message
 * to the PortalObject constructor before copying anything itself.
 */
public class EnvMessage extends PortalObject implements Message
{
	/**
	 * Owning envelope. While it is non-null, get__envelopeid reads the id from it and ignores
	 * envelopeid; set__envelopeid resets it to null when the message moves to a different envelope
	 * number.
	 */
	private Envelope                 envelope                    = null;
	/**
	 * Identity of this message. getName turns it into text, and set__envelopeid passes it to
	 * envelope.deleteMessage, so it must match the id the envelope knows this message by.
	 */
	private int						 id=0;
	/**
	 * Fallback envelope number, used only while envelope is null. It is filled by the Envelope
	 * constructor, by the copy constructor and by set__envelopeid.
	 */
	private int                      envelopeid                  = 0;
	private int                      status=0;
	private String                   description                 = "";
	/**
	 * Starts as an empty array rather than null, but setDetails, set__details and copyDataFrom can
	 * store null. addDetail, createNewDetail and deleteDetail each check for null, and
	 * getDetailsOrderById passes null back unchanged. Because every change swaps in a new array,
	 * an array a caller got earlier from getDetails keeps its old contents.
	 */
	private Detail[] 				 details					 = new Detail[0];
	private String                   message_number              = "";
	private String                   message_ref_number          = "";
	private String                   message_type                = "";
	private String                   message_subtype             = "";
	private String                   message_modifier            = "";
	private String                   message_lang                = "";
	/**
	 * Date-like values are plain long numbers with 0 as the default; this class never converts,
	 * validates or compares them.
	 */
	private long                     message_datetime            = 0;
	private long                     date_modification           = 0;
	private long                     misc_datetime1              = 0;
	private long                     misc_datetime2              = 0;
	private long                     misc_datetime3              = 0;
	private long                     misc_datetime4              = 0;
	private long                     misc_datetime5              = 0;
	private long                     misc_datetime6              = 0;
	/**
	 * Seven party blocks follow, each with an id, name, VAT value and six address lines, all
	 * defaulting to the empty string; they are copied one by one in the copy constructor and in
	 * copyDataFrom.
	 */
	private String                   party1_id                   = "";
	private String                   party1_name                 = "";
	private String                   party1_vat                  = "";
	private String                   party1_address1             = "";
	private String                   party1_address2             = "";
	private String                   party1_address3             = "";
	private String                   party1_address4             = "";
	private String                   party1_address5             = "";
	private String                   party1_address6             = "";
	private String                   party2_id                   = "";
	private String                   party2_name                 = "";
	private String                   party2_vat                  = "";
	private String                   party2_address1             = "";
	private String                   party2_address2             = "";
	private String                   party2_address3             = "";
	private String                   party2_address4             = "";
	private String                   party2_address5             = "";
	private String                   party2_address6             = "";
	private String                   party3_id                   = "";
	private String                   party3_name                 = "";
	private String                   party3_vat                  = "";
	private String                   party3_address1             = "";
	private String                   party3_address2             = "";
	private String                   party3_address3             = "";
	private String                   party3_address4             = "";
	private String                   party3_address5             = "";
	private String                   party3_address6             = "";
	private String                   party4_id                   = "";
	private String                   party4_name                 = "";
	private String                   party4_vat                  = "";
	private String                   party4_address1             = "";
	private String                   party4_address2             = "";
	private String                   party4_address3             = "";
	private String                   party4_address4             = "";
	private String                   party4_address5             = "";
	private String                   party4_address6             = "";
	private String                   party5_id                   = "";
	private String                   party5_name                 = "";
	private String                   party5_vat                  = "";
	private String                   party5_address1             = "";
	private String                   party5_address2             = "";
	private String                   party5_address3             = "";
	private String                   party5_address4             = "";
	private String                   party5_address5             = "";
	private String                   party5_address6             = "";
	private String                   party6_id                   = "";
	private String                   party6_name                 = "";
	private String                   party6_vat                  = "";
	private String                   party6_address1             = "";
	private String                   party6_address2             = "";
	private String                   party6_address3             = "";
	private String                   party6_address4             = "";
	private String                   party6_address5             = "";
	private String                   party6_address6             = "";
	private String                   party7_id                   = "";
	private String                   party7_name                 = "";
	private String                   party7_vat                  = "";
	private String                   party7_address1             = "";
	private String                   party7_address2             = "";
	private String                   party7_address3             = "";
	private String                   party7_address4             = "";
	private String                   party7_address5             = "";
	private String                   party7_address6             = "";
	private String                   text1                       = "";
	private String                   text2                       = "";
	private String                   text3                       = "";
	private String                   text4                       = "";
	private String                   text5                       = "";
	private String                   reference1                  = "";
	private long                     reference1_datetime         = 0;
	private String                   reference2                  = "";
	private long                     reference2_datetime         = 0;
	private String                   transport1                  = "";
	private String                   transport2                  = "";
	private String                   transport3                  = "";
	private String                   transport4                  = "";
	private String                   transport5                  = "";
	private String                   transport6                  = "";
	private String                   transport7                  = "";
	private String                   transport8                  = "";
	private String                   currency1                   = "";
	private String                   currency2                   = "";
	private String                   currency3                   = "";
	private String                   currency4                   = "";
	private String                   currency5                   = "";
	private String                   currency6                   = "";
	private String                   currency7                   = "";
	private String                   currency8                   = "";
	private String              	 misc1							= "";
	private String              	 misc2							= "";
	private String              	 misc3							= "";
	private String              	 misc4							= "";
	private String              	 misc5							= "";
	private String              	 misc6							= "";
	private String              	 misc7							= "";
	private String              	 misc8							= "";
	private String              	 misc9							= "";
	/**
	 * Numeric misc slots default to 0.0 and 0; the copy constructor and copyDataFrom copy them
	 * together with the string misc slots.
	 */
	private double              	 misc_double1					= 0.0;
	private double              	 misc_double2					= 0.0;
	private double              	 misc_double3					= 0.0;
	private int              		 misc_int1						= 0;
	private int              		 misc_int2						= 0;
	private int              		 misc_int3						= 0;
	/**
	 * Leaves every field at its default: no envelope, envelopeid 0, id 0 and an empty details
	 * array.
	 */
	public EnvMessage()
	{
	}
	/**
	 * Links the message to an envelope and records that envelope's id as the fallback number. A
	 * null envelope is accepted and leaves envelopeid at 0.
	 */
	public EnvMessage(Envelope e)
	{
		this.envelope=e;
		if(e!=null)
		   envelopeid=e.get__id();			
	}
	/**
	 * Copy constructor. It takes over every data field of msg, including its id, and attaches the
	 * copy to e. When msg is null, only the PortalObject constructor runs, and the envelope is not
	 * stored even if e is given.
	 */
	public EnvMessage(Message msg,Env e)
	{
		// Runs before the null check, so the PortalObject constructor also receives null when msg
		// is null.
		super(msg);
		if(msg!=null)
		{
			// When msg is non-null, e must be non-null, because its id is read on the next line.
			// The Env argument is stored in the Envelope field, so Env has to be an Envelope type.
			this.envelope=e;
			this.envelopeid=e.get__id();
 			// The id is copied here, so the new object has the same identity as the source.
 			// copyDataFrom, by contrast, leaves id untouched.
 			id=msg.get__id();
 			status           = msg.get__status();
 			description      = msg.get__description();
 			// Stores whatever array msg.get__details() returns, through the plain setter. No new
 			// detail objects are created and no detail's message link is changed, unlike
 			// copyDataFrom with copydetails set to true.
 			setDetails(msg.get__details());
 			misc1        = msg.get__misc1 ();
 			misc2        = msg.get__misc2 ();
 			misc3        = msg.get__misc3 ();
 			misc4        = msg.get__misc4 ();
 			misc5        = msg.get__misc5 ();
 			misc6        = msg.get__misc6 ();
 			misc7        = msg.get__misc7 ();
 			misc8        = msg.get__misc8 ();
 			misc9        = msg.get__misc9 ();
 			misc_double1 = msg.get__misc_double1 ();
 			misc_double2 = msg.get__misc_double2 ();
 			misc_double3 = msg.get__misc_double3 ();
 			misc_int1    = msg.get__misc_int1 ();
 			misc_int2    = msg.get__misc_int2 ();
 			misc_int3    = msg.get__misc_int3 ();
 			message_number         = msg.get__message_number();
 			message_ref_number     = msg.get__message_ref_number();
 			message_type           = msg.get__message_type();
 			message_subtype        = msg.get__message_subtype();
 			message_modifier       = msg.get__message_modifier();
 			message_lang           = msg.get__message_lang();
 			message_datetime       = msg.get__message_datetime();
 			date_modification      = msg.get__date_modification();
 			misc_datetime1         = msg.get__misc_datetime1();
 			misc_datetime2         = msg.get__misc_datetime2();
 			misc_datetime3         = msg.get__misc_datetime3();
 			misc_datetime4         = msg.get__misc_datetime4();
 			misc_datetime5         = msg.get__misc_datetime5();
 			misc_datetime6         = msg.get__misc_datetime6();
 			party1_id              = msg.get__party1_id();
 			party1_name            = msg.get__party1_name();
 			party1_vat             = msg.get__party1_vat();
 			party1_address1        = msg.get__party1_address1();
 			party1_address2        = msg.get__party1_address2();
 			party1_address3        = msg.get__party1_address3();
 			party1_address4        = msg.get__party1_address4();
 			party1_address5        = msg.get__party1_address5();
 			party1_address6        = msg.get__party1_address6();
 			party2_id              = msg.get__party2_id();
 			party2_name            = msg.get__party2_name();
 			party2_vat             = msg.get__party2_vat();
 			party2_address1        = msg.get__party2_address1();
 			party2_address2        = msg.get__party2_address2();
 			party2_address3        = msg.get__party2_address3();
 			party2_address4        = msg.get__party2_address4();
 			party2_address5        = msg.get__party2_address5();
 			party2_address6        = msg.get__party2_address6();
 			party3_id              = msg.get__party3_id();
 			party3_name            = msg.get__party3_name();
 			party3_vat             = msg.get__party3_vat();
 			party3_address1        = msg.get__party3_address1();
 			party3_address2        = msg.get__party3_address2();
 			party3_address3        = msg.get__party3_address3();
 			party3_address4        = msg.get__party3_address4();
 			party3_address5        = msg.get__party3_address5();
 			party3_address6        = msg.get__party3_address6();
 			party4_id              = msg.get__party4_id();
 			party4_name            = msg.get__party4_name();
 			party4_vat             = msg.get__party4_vat();
 			party4_address1        = msg.get__party4_address1();
 			party4_address2        = msg.get__party4_address2();
 			party4_address3        = msg.get__party4_address3();
 			party4_address4        = msg.get__party4_address4();
 			party4_address5        = msg.get__party4_address5();
 			party4_address6        = msg.get__party4_address6();
 			party5_id              = msg.get__party5_id();
 			party5_name            = msg.get__party5_name();
 			party5_vat             = msg.get__party5_vat();
 			party5_address1        = msg.get__party5_address1();
 			party5_address2        = msg.get__party5_address2();
 			party5_address3        = msg.get__party5_address3();
 			party5_address4        = msg.get__party5_address4();
 			party5_address5        = msg.get__party5_address5();
 			party5_address6        = msg.get__party5_address6();
 			party6_id              = msg.get__party6_id();
 			party6_name            = msg.get__party6_name();
 			party6_vat             = msg.get__party6_vat();
 			party6_address1        = msg.get__party6_address1();
 			party6_address2        = msg.get__party6_address2();
 			party6_address3        = msg.get__party6_address3();
 			party6_address4        = msg.get__party6_address4();
 			party6_address5        = msg.get__party6_address5();
 			party6_address6        = msg.get__party6_address6();
 			party7_id              = msg.get__party7_id();
 			party7_name            = msg.get__party7_name();
 			party7_vat             = msg.get__party7_vat();
 			party7_address1        = msg.get__party7_address1();
 			party7_address2        = msg.get__party7_address2();
 			party7_address3        = msg.get__party7_address3();
 			party7_address4        = msg.get__party7_address4();
 			party7_address5        = msg.get__party7_address5();
 			party7_address6        = msg.get__party7_address6();
 			text1                  = msg.get__text1();
 			text2                  = msg.get__text2();
 			text3                  = msg.get__text3();
 			text4                  = msg.get__text4();
 			text5                  = msg.get__text5();
 			reference1             = msg.get__reference1();
 			reference1_datetime    = msg.get__reference1_datetime();
 			reference2             = msg.get__reference2();
 			reference2_datetime    = msg.get__reference2_datetime();
 			transport1             = msg.get__transport1();
 			transport2             = msg.get__transport2();
 			transport3             = msg.get__transport3();
 			transport4             = msg.get__transport4();
 			transport5             = msg.get__transport5();
 			transport6             = msg.get__transport6();
 			transport7             = msg.get__transport7();
 			transport8             = msg.get__transport8();
 			currency1              = msg.get__currency1();
 			currency2              = msg.get__currency2();
 			currency3              = msg.get__currency3();
 			currency4              = msg.get__currency4();
 			currency5              = msg.get__currency5();
 			currency6              = msg.get__currency6();
 			currency7              = msg.get__currency7();
 			currency8              = msg.get__currency8();			
		}
	}
	/**
	 * Returns the live field, which may be null or, after addDetail, an EnvDetail[] typed as
	 * Detail[].
	 */
	public Detail[] getDetails() 
	{
		return this.details;
	}
	/**
	 * Replaces the list wholesale without touching the parent link of the given details; null is
	 * accepted.
	 */
	public void setDetails(Detail[] d)
	{
		this.details=d;
	}
	public Envelope getEnvelope() 
	{
		return this.envelope;
	}
	/**
	 * Only swaps the reference. It neither updates envelopeid nor registers this message with the
	 * new envelope; set__envelope does exactly the same.
	 */
	public void setEnvelope(Envelope env) 
	{
		this.envelope=env;
	}
	public void set__envelope(Envelope env) 
	{
	    this.envelope=env;
	}
	
	/**
	 * Appends an existing EnvDetail and points it at this message. It locks this object, while
	 * createNewDetail and deleteDetail lock the current details array instead.
	 */
	public synchronized void addDetail(EnvDetail dt)
	{
		int size=0;
		dt.setMessage(this);
		if(dt!=null)
		{
			if(details!=null)
			  size=details.length;
			
			// The new array is EnvDetail[], so every existing entry must be an EnvDetail or
			// System.arraycopy throws ArrayStoreException. Example: with 2 details, size is 2, a
			// length-3 array receives entries 0 and 1, and dt goes to index 2.
			EnvDetail[] newp=new EnvDetail[size+1];
			if(details!=null)
			  System.arraycopy(details,0,newp,0,size);
			newp[size]=dt;
			newp[size].setMessage(this);
			// The new array replaces the old one, so earlier holders of the old array do not see
			// dt.
			details=newp;
		}
	}
	/**
	 * Interface-style accessor that delegates to getDetails, so both return the same live
	 * reference.
	 */
	public Detail[] get__details()
	{
		return this.getDetails();
	}
	public void set__details(Detail[] d) 
	{
		this.details=d;
	}
	/**
	 * The id set by set__id, setId or the copy constructor; copyDataFrom never changes it.
	 */
	public int get__id() 
	{
		return this.id;
	}
	/**
	 * Each setter in this class stores its argument as given, so passing null replaces the
	 * empty-string default, and the matching getter then returns null.
	 */
	public String get__misc1() 
	{
		return misc1;
	}

	public void set__misc1(String misc) 
	{
		misc1 = misc;
	}

	public String get__misc2() 
	{
		return misc2;
	}

	public void set__misc2(String misc) 
	{
		misc2 = misc;
	}

	public String get__misc3() 
	{
		return misc3;
	}

	public void set__misc3(String misc) 
	{
		misc3 = misc;
	}

	public String get__misc4() 
	{
		return misc4;
	}

	public void set__misc4(String misc) 
	{
		misc4 = misc;
	}

	public String get__misc5() 
	{
		return misc5;
	}

	public void set__misc5(String misc) 
	{
		misc5 = misc;
	}
	/**
	 * Only setters for the numeric misc slots appear here; their getters follow after the currency
	 * getters.
	 */
	public void set__misc_double1(double d) 
	{
	    this.misc_double1=d;
	}
	public void set__misc_double2(double d) 
	{
	    this.misc_double2=d;
	}
	public void set__misc_double3(double d)
	{
	    this.misc_double3=d;
	}
	public void set__misc_int1(int i)
	{
	    this.misc_int1=i;
	}
	public void set__misc_int2(int i)
	{
	    this.misc_int2=i;
	}
	public void set__misc_int3(int i)
	{
	    this.misc_int3=i;
	}

	/**
	 * Currency values are plain strings that are neither checked nor normalized; their setters
	 * appear further down, after getName.
	 */
	public String get__currency1() 
	{
		return currency1;
	}

	public String get__currency2() 
	{
		return currency2;
	}

	public String get__currency3() 
	{
		return currency3;
	}

	public String get__currency4() 
	{
		return currency4;
	}

	public String get__currency5() 
	{
		return currency5;
	}

	public String get__currency6() 
	{
		return currency6;
	}

	public String get__currency7() 
	{
		return currency7;
	}

	public String get__currency8() 
	{
		return currency8;
	}

	/**
	 * Return the stored double and int misc values, which are 0.0 and 0 until set or copied.
	 */
	public double get__misc_double1() 
	{
		return misc_double1;
	}

	public double get__misc_double2() 
	{
		return misc_double2;
	}

	public double get__misc_double3() 
	{
		return misc_double3;
	}

	public int get__misc_int1() 
	{
		return misc_int1;
	}

	public int get__misc_int2() 
	{
		return misc_int2;
	}

	public int get__misc_int3() 
	{
		return misc_int3;
	}

	/**
	 * Nothing in this class updates this value when other fields change. It changes only through
	 * its setter, the copy constructor or copyDataFrom.
	 */
	public long get__date_modification() 
	{
		return date_modification;
	}

	public String get__description() 
	{
		return description;
	}

	/**
	 * Prefers the live envelope's id over the stored number. Example: attached to an envelope with
	 * id 7 while envelopeid still holds 3, this returns 7. After set__envelopeid(9) detaches the
	 * message, it returns 9.
	 */
	public int get__envelopeid() 
	{
		if(envelope!=null)
			return envelope.get__id();
		else
		    return envelopeid;
	}

	/**
	 * Moving to another envelope removes this message from the current one.
	 */
	public void set__envelopeid(int i) 
	{
	    // There are three cases. If attached and the number is unchanged, nothing happens. If
	    // attached and the number differs, the message is removed and unlinked. If not attached,
	    // the number is simply stored. This method only records the new number; it does not add
	    // the message to any other envelope.
	    if(this.envelope!=null)
		{
			if(envelope.get__id()!=i)
			{
				// Locks the current envelope, so the removal and the unlinking happen as one step
				// for any other code that synchronizes on the same envelope object.
				synchronized(envelope)
				{
					// Removal goes by this.id, so the message must be registered in the envelope
					// under that id. After this, envelope is null and get__envelopeid falls back
					// to the new envelopeid.
					envelope.deleteMessage(this.id);
				    envelopeid = i;
				    this.envelope=null;
  				}
			}
		}
		else
		   envelopeid = i;
	}

	/**
	 * Header values such as number, reference number, type, subtype, modifier and language are
	 * stored and returned without any interpretation.
	 */
	public long get__message_datetime() 
	{
		return message_datetime;
	}

	public String get__message_lang() 
	{
		return message_lang;
	}

	public String get__message_modifier() 
	{
		return message_modifier;
	}

	public String get__message_number() 
	{
		return message_number;
	}

	public String get__message_ref_number() 
	{
		return message_ref_number;
	}

	public String get__message_subtype() 
	{
		return message_subtype;
	}

	public String get__message_type() 
	{
		return message_type;
	}

	public long get__misc_datetime1() 
	{
		return misc_datetime1;
	}

	public long get__misc_datetime2() 
	{
		return misc_datetime2;
	}

	public long get__misc_datetime3() 
	{
		return misc_datetime3;
	}

	public long get__misc_datetime4() 
	{
		return misc_datetime4;
	}

	public long get__misc_datetime5() 
	{
		return misc_datetime5;
	}

	public long get__misc_datetime6() 
	{
		return misc_datetime6;
	}

	/**
	 * Party getters return the stored strings as they are; an unset party reads as empty strings,
	 * not null, unless a setter stored null.
	 */
	public String get__party1_address1() 
	{
		return party1_address1;
	}

	public String get__party1_address2() 
	{
		return party1_address2;
	}

	public String get__party1_address3() 
	{
		return party1_address3;
	}

	public String get__party1_address4() 
	{
		return party1_address4;
	}

	public String get__party1_address5() 
	{
		return party1_address5;
	}

	public String get__party1_address6() 
	{
		return party1_address6;
	}

	public String get__party1_id() 
	{
		return party1_id;
	}

	public String get__party1_name() 
	{
		return party1_name;
	}

	public String get__party1_vat() 
	{
		return party1_vat;
	}

	public String get__party2_address1() 
	{
		return party2_address1;
	}

	public String get__party2_address2() 
	{
		return party2_address2;
	}

	public String get__party2_address3() 
	{
		return party2_address3;
	}

	public String get__party2_address4() 
	{
		return party2_address4;
	}

	public String get__party2_address5() 
	{
		return party2_address5;
	}

	public String get__party2_address6() 
	{
		return party2_address6;
	}

	public String get__party2_id() 
	{
		return party2_id;
	}

	public String get__party2_name() 
	{
		return party2_name;
	}

	public String get__party2_vat() 
	{
		return party2_vat;
	}

	public String get__party3_address1() 
	{
		return party3_address1;
	}

	public String get__party3_address2() 
	{
		return party3_address2;
	}

	public String get__party3_address3() 
	{
		return party3_address3;
	}

	public String get__party3_address4() 
	{
		return party3_address4;
	}

	public String get__party3_address5() 
	{
		return party3_address5;
	}

	public String get__party3_address6() 
	{
		return party3_address6;
	}

	public String get__party3_id() 
	{
		return party3_id;
	}

	public String get__party3_name() 
	{
		return party3_name;
	}

	public String get__party3_vat() 
	{
		return party3_vat;
	}

	public String get__party4_address1() 
	{
		return party4_address1;
	}

	public String get__party4_address2() 
	{
		return party4_address2;
	}

	public String get__party4_address3() 
	{
		return party4_address3;
	}

	public String get__party4_address4() 
	{
		return party4_address4;
	}

	public String get__party4_address5() 
	{
		return party4_address5;
	}

	public String get__party4_address6() 
	{
		return party4_address6;
	}

	public String get__party4_id() 
	{
		return party4_id;
	}

	public String get__party4_name() 
	{
		return party4_name;
	}

	public String get__party4_vat() 
	{
		return party4_vat;
	}

	public String get__party5_address1() 
	{
		return party5_address1;
	}

	public String get__party5_address2() 
	{
		return party5_address2;
	}

	public String get__party5_address3() 
	{
		return party5_address3;
	}

	public String get__party5_address4() 
	{
		return party5_address4;
	}

	public String get__party5_address5() 
	{
		return party5_address5;
	}

	public String get__party5_address6() 
	{
		return party5_address6;
	}

	public String get__party5_id() 
	{
		return party5_id;
	}

	public String get__party5_name() 
	{
		return party5_name;
	}

	public String get__party5_vat() 
	{
		return party5_vat;
	}

	public String get__party6_address1() 
	{
		return party6_address1;
	}

	public String get__party6_address2() 
	{
		return party6_address2;
	}

	public String get__party6_address3() 
	{
		return party6_address3;
	}

	public String get__party6_address4() 
	{
		return party6_address4;
	}

	public String get__party6_address5() 
	{
		return party6_address5;
	}

	public String get__party6_address6() 
	{
		return party6_address6;
	}

	public String get__party6_id() 
	{
		return party6_id;
	}

	public String get__party6_name() 
	{
		return party6_name;
	}

	public String get__party6_vat() 
	{
		return party6_vat;
	}

	public String get__party7_address1() 
	{
		return party7_address1;
	}

	public String get__party7_address2() 
	{
		return party7_address2;
	}

	public String get__party7_address3() 
	{
		return party7_address3;
	}

	public String get__party7_address4() 
	{
		return party7_address4;
	}

	public String get__party7_address5() 
	{
		return party7_address5;
	}

	public String get__party7_address6() 
	{
		return party7_address6;
	}

	public String get__party7_id() 
	{
		return party7_id;
	}

	public String get__party7_name() 
	{
		return party7_name;
	}

	public String get__party7_vat() 
	{
		return party7_vat;
	}

	/**
	 * Each reference string has a matching long value; the two are independent fields, and nothing
	 * keeps them in step.
	 */
	public long get__reference1_datetime() 
	{
		return reference1_datetime;
	}

	public String get__reference1() 
	{
		return reference1;
	}

	public long get__reference2_datetime() 
	{
		return reference2_datetime;
	}

	public String get__reference2() 
	{
		return reference2;
	}

	/**
	 * Status is an int stored as it is; this class gives no meaning to its values.
	 */
	public int get__status() 
	{
		return status;
	}

	public String get__text1() 
	{
		return text1;
	}

	public String get__text2() 
	{
		return text2;
	}

	public String get__text3() 
	{
		return text3;
	}

	public String get__text4() 
	{
		return text4;
	}

	public String get__text5() 
	{
		return text5;
	}

	public String get__transport1() 
	{
		return transport1;
	}

	public String get__transport2() 
	{
		return transport2;
	}

	public String get__transport3() 
	{
		return transport3;
	}

	public String get__transport4() 
	{
		return transport4;
	}

	public String get__transport5() 
	{
		return transport5;
	}

	public String get__transport6() 
	{
		return transport6;
	}

	public String get__transport7() 
	{
		return transport7;
	}

	public String get__transport8() 
	{
		return transport8;
	}

	/**
	 * Text form of the id. Example: id 42 gives "42", and a new message that was never given an id
	 * gives "0".
	 */
	public String getName() 
	{
		return id+"";
	}

	/**
	 * Setters come in the same order as the fields; party setters further down run from party 7
	 * back to party 1.
	 */
	public void set__currency1(String s) 
	{
		currency1 = s;
	}

	public void set__currency2(String s) 
	{
		currency2 = s;
	}

	public void set__currency3(String s) 
	{
		currency3 = s;
	}

	public void set__currency4(String s) 
	{
		currency4 = s;
	}

	public void set__currency5(String s) 
	{
		currency5 = s;
	}

	public void set__currency6(String s) 
	{
		currency6 = s;
	}

	public void set__currency7(String s) 
	{
		currency7 = s;
	}

	public void set__currency8(String s) 
	{
		currency8 = s;
	}

	/**
	 * Sets the modification value directly; none of the other setters call this.
	 */
	public void set__date_modification(long l) 
	{
		date_modification = l;
	}

	public void set__description(String s) 
	{
		description = s;
	}

	/**
	 * set__id and setId both only assign the field. Changing the id also changes what getName
	 * returns and which id set__envelopeid asks the envelope to delete.
	 */
	public void set__id(int i) 
	{
		id = i;
	}
	public void setId(int i) 
	{
		id = i;
	}

	public void set__message_datetime(long l) 
	{
		message_datetime = l;
	}

	public void set__message_lang(String s) 
	{
		message_lang = s;
	}

	public void set__message_modifier(String s) 
	{
		message_modifier = s;
	}

	public void set__message_number(String s) 
	{
		message_number = s;
	}

	public void set__message_ref_number(String s) 
	{
		message_ref_number = s;
	}

	public void set__message_subtype(String s) 
	{
		message_subtype = s;
	}

	public void set__message_type(String s) 
	{
		message_type = s;
	}

	public void set__misc_datetime1(long l) 
	{
		misc_datetime1 = l;
	}

	public void set__misc_datetime2(long l) 
	{
		misc_datetime2 = l;
	}

	public void set__misc_datetime3(long l) 
	{
		misc_datetime3 = l;
	}

	public void set__misc_datetime4(long l) 
	{
		misc_datetime4 = l;
	}

	public void set__misc_datetime5(long l) 
	{
		misc_datetime5 = l;
	}

	public void set__misc_datetime6(long l) 
	{
		misc_datetime6 = l;
	}

	/**
	 * Party setters from here on assign a single field each and do not touch the other fields of
	 * the same party.
	 */
	public void set__party7_address1(String s) 
	{
		party7_address1 = s;
	}

	public void set__party7_address2(String s) 
	{
		party7_address2 = s;
	}

	public void set__party7_address3(String s) 
	{
		party7_address3 = s;
	}

	public void set__party7_address4(String s) 
	{
		party7_address4 = s;
	}

	public void set__party7_address5(String s) 
	{
		party7_address5 = s;
	}

	public void set__party7_address6(String s) 
	{
		party7_address6 = s;
	}

	public void set__party7_id(String s) 
	{
		party7_id = s;
	}

	public void set__party7_name(String s) 
	{
		party7_name = s;
	}

	public void set__party7_vat(String s) 
	{
		party7_vat = s;
	}

	public void set__reference1_datetime(long l) 
	{
		reference1_datetime = l;
	}

	public void set__reference1(String s) 
	{
		reference1 = s;
	}

	public void set__reference2_datetime(long l) 
	{
		reference2_datetime = l;
	}

	public void set__reference2(String s) 
	{
		reference2 = s;
	}

	public void set__status(int i) 
	{
		status = i;
	}

	public void set__text1(String s) 
	{
		text1 = s;
	}

	public void set__text2(String s) 
	{
		text2 = s;
	}

	public void set__text3(String s) 
	{
		text3 = s;
	}

	public void set__text4(String s) 
	{
		text4 = s;
	}

	public void set__text5(String s) 
	{
		text5 = s;
	}

	public void set__transport1(String s) 
	{
		transport1 = s;
	}

	public void set__transport2(String s) 
	{
		transport2 = s;
	}

	public void set__transport3(String s) 
	{
		transport3 = s;
	}

	public void set__transport4(String s) 
	{
		transport4 = s;
	}

	public void set__transport5(String s) 
	{
		transport5 = s;
	}

	public void set__transport6(String s) 
	{
		transport6 = s;
	}

	public void set__transport7(String s) 
	{
		transport7 = s;
	}

	public void set__transport8(String s) 
	{
		transport8 = s;
	}

	public void set__party6_address1(String s) 
	{
		party6_address1 = s;
	}

	public void set__party6_address2(String s) 
	{
		party6_address2 = s;
	}

	public void set__party6_address3(String s) 
	{
		party6_address3 = s;
	}

	public void set__party6_address4(String s) 
	{
		party6_address4 = s;
	}

	public void set__party6_address5(String s) 
	{
		party6_address5 = s;
	}

	public void set__party6_address6(String s) 
	{
		party6_address6 = s;
	}

	public void set__party6_id(String s) 
	{
		party6_id = s;
	}

	public void set__party6_name(String s) 
	{
		party6_name = s;
	}

	public void set__party6_vat(String s) 
	{
		party6_vat = s;
	}

	public void set__party5_address1(String s) 
	{
		party5_address1 = s;
	}

	public void set__party5_address2(String s) 
	{
		party5_address2 = s;
	}

	public void set__party5_address3(String s) 
	{
		party5_address3 = s;
	}

	public void set__party5_address4(String s) 
	{
		party5_address4 = s;
	}

	public void set__party5_address5(String s) 
	{
		party5_address5 = s;
	}

	public void set__party5_address6(String s) 
	{
		party5_address6 = s;
	}

	public void set__party5_id(String s) 
	{
		party5_id = s;
	}

	public void set__party5_name(String s) 
	{
		party5_name = s;
	}

	public void set__party5_vat(String s) 
	{
		party5_vat = s;
	}

	public void set__party4_address1(String s) 
	{
		party4_address1 = s;
	}

	public void set__party4_address2(String s) 
	{
		party4_address2 = s;
	}

	public void set__party4_address3(String s) 
	{
		party4_address3 = s;
	}

	public void set__party4_address4(String s) 
	{
		party4_address4 = s;
	}

	public void set__party4_address5(String s) 
	{
		party4_address5 = s;
	}

	public void set__party4_address6(String s) 
	{
		party4_address6 = s;
	}

	public void set__party4_id(String s) 
	{
		party4_id = s;
	}

	public void set__party4_name(String s) 
	{
		party4_name = s;
	}

	public void set__party4_vat(String s) 
	{
		party4_vat = s;
	}

	public void set__party3_address1(String s) 
	{
		party3_address1 = s;
	}

	public void set__party3_address2(String s) 
	{
		party3_address2 = s;
	}

	public void set__party3_address3(String s) 
	{
		party3_address3 = s;
	}

	public void set__party3_address4(String s) 
	{
		party3_address4 = s;
	}

	public void set__party3_address5(String s) 
	{
		party3_address5 = s;
	}

	public void set__party3_address6(String s) 
	{
		party3_address6 = s;
	}

	public void set__party3_id(String s) 
	{
		party3_id = s;
	}

	public void set__party3_name(String s) 
	{
		party3_name = s;
	}

	public void set__party3_vat(String s) 
	{
		party3_vat = s;
	}

	public void set__party2_address1(String s) 
	{
		party2_address1 = s;
	}

	public void set__party2_address2(String s) 
	{
		party2_address2 = s;
	}

	public void set__party2_address3(String s) 
	{
		party2_address3 = s;
	}

	public void set__party2_address4(String s) 
	{
		party2_address4 = s;
	}

	public void set__party2_address5(String s) 
	{
		party2_address5 = s;
	}

	public void set__party2_address6(String s) 
	{
		party2_address6 = s;
	}

	public void set__party2_id(String s) 
	{
		party2_id = s;
	}

	public void set__party2_name(String s) 
	{
		party2_name = s;
	}

	public void set__party2_vat(String s) 
	{
		party2_vat = s;
	}

	public void set__party1_address1(String s) 
	{
		party1_address1 = s;
	}

	public void set__party1_address2(String s) 
	{
		party1_address2 = s;
	}

	public void set__party1_address3(String s) 
	{
		party1_address3 = s;
	}

	public void set__party1_address4(String s) 
	{
		party1_address4 = s;
	}

	public void set__party1_address5(String s) 
	{
		party1_address5 = s;
	}

	public void set__party1_address6(String s) 
	{
		party1_address6 = s;
	}

	public void set__party1_id(String s) 
	{
		party1_id = s;
	}

	public void set__party1_name(String s) 
	{
		party1_name = s;
	}

	public void set__party1_vat(String s) 
	{
		party1_vat = s;
	}

	/**
	 * Setters for misc6 to misc9 are kept apart from those for misc1 to misc5, but they behave the
	 * same way.
	 */
	public void set__misc6(String s) 
	{
		misc6 = s;
	}

	public void set__misc7(String s) 
	{
		misc7 = s;
	}

	public void set__misc8(String s) 
	{
		misc8 = s;
	}

	public void set__misc9(String s) 
	{
		misc9 = s;
	}
	
	
	public String get__misc6() 
	{
		return misc6;
	}

	public String get__misc7() 
	{
		return misc7;
	}

	public String get__misc8() 
	{
		return misc8;
	}

	public String get__misc9() 
	{
		return misc9;
	}
	
	/**
	 * Creates a new EnvDetail that points at this message, appends it, and returns it so the
	 * caller can fill it. A null list is first replaced by an empty array. Example: with 0
	 * details, dd has length 1 and holds only the result.
	 */
	public Detail createNewDetail() 
	{
		Detail result=new EnvDetail(this);
		if(details==null)
			details=new Detail[0];
		// The lock is the array object that is about to be replaced. After details=dd, a later
		// caller locks the new array. This is also a different lock from the one addDetail uses.
		synchronized(details) 
		{
			Detail[] dd=new Detail[details.length+1];
			System.arraycopy(details,0,dd,0,details.length);
			dd[details.length]=result;
			details=dd;
		}
		return result;
	}

	/**
	 * Removes the first detail whose id matches and returns true. It returns false when the list
	 * is null or no entry matches. Null entries are skipped during the search. Example: for ids
	 * [5, 8, 5], deleting 5 finds position 0 and leaves [8, 5]; only the first match goes.
	 */
	public boolean deleteDetail(int id)
	{
		if(details!=null)
		{
			synchronized(details) 
			{
				int pos=-1;
				for(int i=0;i<details.length;i++) 
				{
					if(details[i]!=null&&details[i].get__id()==id)
					{
						pos=i;
						break;					
					}
				}
				if(pos!=-1) 
				{
					// The new array is exactly one shorter. j is the next write position, so it
					// falls one behind i once the removed position has been passed.
					Detail dd[]=new Detail[details.length-1];
					int j=0;
					for(int i=0;i<details.length;i++) 
					{
						if(i!=pos) 
						{
						   dd[j]=details[i];
						   j++;
						}
					}
					// The removed detail object itself is not changed by this method, so its
					// message link still points here.
					details=dd;
					return true;
				}
				else	
					return false;
			}
		}
		else
		   return false;
	}

	/**
	 * Overwrites every data field of this message with the values of msg, which must be non-null.
	 * The id, the envelope link and envelopeid stay as they are. With copydetails set to false,
	 * the detail list is left exactly as it was.
	 */
	public void copyDataFrom(Message msg, boolean copydetails) 
	{
		if(copydetails) 
		{
			// A null source list is mirrored as null. Otherwise each source detail becomes a new
			// child created through createNewDetail, so every copy points at this message and has
			// its data filled from the matching source entry.
			Detail[] ddd=msg.get__details();
			if(ddd==null) 
				this.set__details(null);
			else
			{
			   // Resetting to an empty array first makes the copied details replace the existing
			   // ones instead of being appended after them.
			   this.details=new Detail[0];
	           for(int i=0;i<ddd.length;i++) 
	           {
	        	   Detail d = this.createNewDetail();
	        	   d.copyDataFrom(ddd[i]);
	           }
			}
		}
		// Field copying runs after the detail handling and needs no lock; other threads that read
		// this object while it runs can see a mix of old and new values.
		status = msg.get__status();
		description = msg.get__description();
		misc1           = msg.get__misc1 ();
		misc2           = msg.get__misc2 ();
		misc3           = msg.get__misc3 ();
		misc4           = msg.get__misc4 ();
		misc5           = msg.get__misc5 ();
		misc6           = msg.get__misc6 ();
		misc7           = msg.get__misc7 ();
		misc8           = msg.get__misc8 ();
		misc9           = msg.get__misc9 ();
		misc_double1    = msg.get__misc_double1 ();
		misc_double2    = msg.get__misc_double2 ();
		misc_double3    = msg.get__misc_double3 ();
		misc_int1       = msg.get__misc_int1 ();
		misc_int2       = msg.get__misc_int2 ();
		misc_int3       = msg.get__misc_int3 ();
		message_number           = msg.get__message_number();
		message_ref_number       = msg.get__message_ref_number();
		message_type             = msg.get__message_type();
		message_subtype          = msg.get__message_subtype();
		message_modifier         = msg.get__message_modifier();
		message_lang             = msg.get__message_lang();
		message_datetime         = msg.get__message_datetime();
		date_modification        = msg.get__date_modification();
		misc_datetime1           = msg.get__misc_datetime1();
		misc_datetime2           = msg.get__misc_datetime2();
		misc_datetime3           = msg.get__misc_datetime3();
		misc_datetime4           = msg.get__misc_datetime4();
		misc_datetime5           = msg.get__misc_datetime5();
		misc_datetime6           = msg.get__misc_datetime6();
		party1_id                = msg.get__party1_id();
		party1_name              = msg.get__party1_name();
		party1_vat               = msg.get__party1_vat();
		party1_address1          = msg.get__party1_address1();
		party1_address2          = msg.get__party1_address2();
		party1_address3          = msg.get__party1_address3();
		party1_address4          = msg.get__party1_address4();
		party1_address5          = msg.get__party1_address5();
		party1_address6          = msg.get__party1_address6();
		party2_id                = msg.get__party2_id();
		party2_name              = msg.get__party2_name();
		party2_vat               = msg.get__party2_vat();
		party2_address1          = msg.get__party2_address1();
		party2_address2          = msg.get__party2_address2();
		party2_address3          = msg.get__party2_address3();
		party2_address4          = msg.get__party2_address4();
		party2_address5          = msg.get__party2_address5();
		party2_address6          = msg.get__party2_address6();
		party3_id                = msg.get__party3_id();
		party3_name              = msg.get__party3_name();
		party3_vat               = msg.get__party3_vat();
		party3_address1          = msg.get__party3_address1();
		party3_address2          = msg.get__party3_address2();
		party3_address3          = msg.get__party3_address3();
		party3_address4          = msg.get__party3_address4();
		party3_address5          = msg.get__party3_address5();
		party3_address6          = msg.get__party3_address6();
		party4_id                = msg.get__party4_id();
		party4_name              = msg.get__party4_name();
		party4_vat               = msg.get__party4_vat();
		party4_address1          = msg.get__party4_address1();
		party4_address2          = msg.get__party4_address2();
		party4_address3          = msg.get__party4_address3();
		party4_address4          = msg.get__party4_address4();
		party4_address5          = msg.get__party4_address5();
		party4_address6          = msg.get__party4_address6();
		party5_id                = msg.get__party5_id();
		party5_name              = msg.get__party5_name();
		party5_vat               = msg.get__party5_vat();
		party5_address1          = msg.get__party5_address1();
		party5_address2          = msg.get__party5_address2();
		party5_address3          = msg.get__party5_address3();
		party5_address4          = msg.get__party5_address4();
		party5_address5          = msg.get__party5_address5();
		party5_address6          = msg.get__party5_address6();
		party6_id                = msg.get__party6_id();
		party6_name              = msg.get__party6_name();
		party6_vat               = msg.get__party6_vat();
		party6_address1          = msg.get__party6_address1();
		party6_address2          = msg.get__party6_address2();
		party6_address3          = msg.get__party6_address3();
		party6_address4          = msg.get__party6_address4();
		party6_address5          = msg.get__party6_address5();
		party6_address6          = msg.get__party6_address6();
		party7_id                = msg.get__party7_id();
		party7_name              = msg.get__party7_name();
		party7_vat               = msg.get__party7_vat();
		party7_address1          = msg.get__party7_address1();
		party7_address2          = msg.get__party7_address2();
		party7_address3          = msg.get__party7_address3();
		party7_address4          = msg.get__party7_address4();
		party7_address5          = msg.get__party7_address5();
		party7_address6          = msg.get__party7_address6();
		text1                    = msg.get__text1();
		text2                    = msg.get__text2();
		text3                    = msg.get__text3();
		text4                    = msg.get__text4();
		text5                    = msg.get__text5();
		reference1               = msg.get__reference1();
		reference1_datetime      = msg.get__reference1_datetime();
		reference2               = msg.get__reference2();
		reference2_datetime      = msg.get__reference2_datetime();
		transport1               = msg.get__transport1();
		transport2               = msg.get__transport2();
		transport3               = msg.get__transport3();
		transport4               = msg.get__transport4();
		transport5               = msg.get__transport5();
		transport6               = msg.get__transport6();
		transport7               = msg.get__transport7();
		transport8               = msg.get__transport8();
		currency1                = msg.get__currency1();
		currency2                = msg.get__currency2();
		currency3                = msg.get__currency3();
		currency4                = msg.get__currency4();
		currency5                = msg.get__currency5();
		currency6                = msg.get__currency6();
		currency7                = msg.get__currency7();
		currency8                = msg.get__currency8();			
	}
	
	/**
	 * Returns a new array ordered by detail id and leaves the stored order unchanged. A null or
	 * empty list is returned as the same reference. Every entry must be non-null, because its id
	 * is read while the keys are built. No lock is taken.
	 */
	public Detail[] getDetailsOrderById() 
	{
		if(details==null||details.length==0)
			return details;
		// Parallel arrays: values holds each detail's id, and indexes holds its original position,
		// so the result can be rebuilt from the positions after sorting.
		int[] values=new int[details.length]; 
		int[] indexes=new int[details.length]; 
		for(int i=0;i<values.length;i++) 
		{
			values[i]=details[i].get__id();
			indexes[i]=i;
		}
		try
		{
		    // The code relies on QuickSort.sort rearranging indexes in step with values. Example:
		    // for ids [30, 10, 20], an ascending sort gives values [10, 20, 30] and indexes [1, 2,
		    // 0].
		    QuickSort.sort(values,indexes);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
			// If the sort throws, the stack trace is printed and null is returned, so callers can
			// get null even for a non-empty list.
			return null;
		}
		Detail[] dd=new Detail[details.length];
		// Picks details by sorted position. Continuing the example, the result holds the details
		// from positions 1, 2 and 0, with ids 10, 20 and 30.
		for(int i=0;i<values.length;i++) 
			dd[i]=details[indexes[i]];
		return dd;
	}
}
