/*
 * Declares the accessor contract for a message that carries a flat set of header fields, an array
 * of Detail entries and ObjectProperty values. Fields come in numbered families: seven parties
 * each with id, name, VAT and six address lines; five texts; two references each paired with a
 * datetime; eight transport, eight currency and nine misc strings; and six datetime, three double
 * and three int slots. Every getter from get__id to get__misc9 has a setter taking the same type,
 * and factory and copy methods leave concrete types and copy rules to the implementation.
 */
package be.obvovik.jc.core;

public interface Message extends PortalServerObject{

	/**
	 * Declared apart from set__id further down; this interface does not tie the two together, so
	 * each implementation decides how they relate.
	 */
	public void setId(int p);

	/**
	 * Envelope id is read and written as an int, like the message id.
	 */
	public int get__envelopeid();
	public void set__envelopeid(int p);

	public int get__id();
	public int get__status();
	public String get__description();
	/**
	 * Returns details as an array whose order this interface does not fix; getDetailsOrderById
	 * below is the variant named for id order.
	 */
	public Detail[] get__details();

	/**
	 * The ordering by id is promised only by the name; nothing in this contract enforces it.
	 */
	public Detail[] getDetailsOrderById();

	public String get__message_number();
	public String get__message_ref_number();
	public String get__message_type();
	public String get__message_subtype();
	public String get__message_modifier();
	public String get__message_lang();
	/**
	 * Date-time values throughout are long rather than date objects; their unit and epoch are set
	 * by implementations.
	 */
	public long get__message_datetime();
	public long get__date_modification();
	public long get__misc_datetime1();
	public long get__misc_datetime2();
	public long get__misc_datetime3();
	public long get__misc_datetime4();
	public long get__misc_datetime5();
	public long get__misc_datetime6();
	public double get__misc_double1();
	public double get__misc_double2();
	public double get__misc_double3();
	public int get__misc_int1();
	public int get__misc_int2();
	public int get__misc_int3();
	public String get__party1_id();
	public String get__party1_name();
	public String get__party1_vat();
	public String get__party1_address1();
	public String get__party1_address2();
	public String get__party1_address3();
	public String get__party1_address4();
	public String get__party1_address5();
	public String get__party1_address6();
	public String get__party2_id();
	public String get__party2_name();
	public String get__party2_vat();
	public String get__party2_address1();
	public String get__party2_address2();
	public String get__party2_address3();
	public String get__party2_address4();
	public String get__party2_address5();
	public String get__party2_address6();
	public String get__party3_id();
	public String get__party3_name();
	public String get__party3_vat();
	public String get__party3_address1();
	public String get__party3_address2();
	public String get__party3_address3();
	public String get__party3_address4();
	public String get__party3_address5();
	public String get__party3_address6();
	public String get__party4_id();
	public String get__party4_name();
	public String get__party4_vat();
	public String get__party4_address1();
	public String get__party4_address2();
	public String get__party4_address3();
	public String get__party4_address4();
	public String get__party4_address5();
	public String get__party4_address6();
	public String get__party5_id();
	public String get__party5_name();
	public String get__party5_vat();
	public String get__party5_address1();
	public String get__party5_address2();
	public String get__party5_address3();
	public String get__party5_address4();
	public String get__party5_address5();
	public String get__party5_address6();
	public String get__party6_id();
	public String get__party6_name();
	public String get__party6_vat();
	public String get__party6_address1();
	public String get__party6_address2();
	public String get__party6_address3();
	public String get__party6_address4();
	public String get__party6_address5();
	public String get__party6_address6();
	public String get__party7_id();
	public String get__party7_name();
	public String get__party7_vat();
	public String get__party7_address1();
	public String get__party7_address2();
	public String get__party7_address3();
	public String get__party7_address4();
	public String get__party7_address5();
	public String get__party7_address6();
	public String get__text1();
	public String get__text2();
	public String get__text3();
	public String get__text4();
	public String get__text5();
	/**
	 * Each of the two references has a string value and its own long datetime, read and written
	 * separately.
	 */
	public String get__reference1();
	public long get__reference1_datetime();
	public String get__reference2();
	public long get__reference2_datetime();
	public String get__transport1();
	public String get__transport2();
	public String get__transport3();
	public String get__transport4();
	public String get__transport5();
	public String get__transport6();
	public String get__transport7();
	public String get__transport8();
	public String get__currency1();
	public String get__currency2();
	public String get__currency3();
	public String get__currency4();
	public String get__currency5();
	public String get__currency6();
	public String get__currency7();
	public String get__currency8();
	/**
	 * The misc strings run to 9, one more than the transport and currency families.
	 */
	public String get__misc1();
	public String get__misc2();
	public String get__misc3();
	public String get__misc4();
	public String get__misc5();
	public String get__misc6();
	public String get__misc7();
	public String get__misc8();
	public String get__misc9();
	public void set__id(int _id);
	public void set__status(int _status);
	public void set__description(String _description);
	/**
	 * Replaces the detail array as a whole, while deleteDetail works on a single entry by id.
	 */
	public void set__details(Detail _details[]);
	public void set__message_number(String _message_number);
	public void set__message_ref_number(String _message_ref_number);
	public void set__message_type(String _message_type);
	public void set__message_subtype(String _message_subtype);
	public void set__message_modifier(String _message_modifier);
	public void set__message_lang(String _message_lang);
	public void set__message_datetime(long _message_datetime);
	public void set__date_modification(long _date_modification);
	public void set__misc_datetime1(long _misc_datetime1);
	public void set__misc_datetime2(long _misc_datetime2);
	public void set__misc_datetime3(long _misc_datetime3);
	public void set__misc_datetime4(long _misc_datetime4);
	public void set__misc_datetime5(long _misc_datetime5);
	public void set__misc_datetime6(long _misc_datetime6);
	public void set__party1_id(String _party1_id);
	public void set__party1_name(String _party1_name);
	public void set__party1_vat(String _party1_vat);
	public void set__party1_address1(String _party1_address1);
	public void set__party1_address2(String _party1_address2);
	public void set__party1_address3(String _party1_address3);
	public void set__party1_address4(String _party1_address4);
	public void set__party1_address5(String _party1_address5);
	public void set__party1_address6(String _party1_address6);
	public void set__party2_id(String _party2_id);
	public void set__party2_name(String _party2_name);
	public void set__party2_vat(String _party2_vat);
	public void set__party2_address1(String _party2_address1);
	public void set__party2_address2(String _party2_address2);
	public void set__party2_address3(String _party2_address3);
	public void set__party2_address4(String _party2_address4);
	public void set__party2_address5(String _party2_address5);
	public void set__party2_address6(String _party2_address6);
	public void set__party3_id(String _party3_id);
	public void set__party3_name(String _party3_name);
	public void set__party3_vat(String _party3_vat);
	public void set__party3_address1(String _party3_address1);
	public void set__party3_address2(String _party3_address2);
	public void set__party3_address3(String _party3_address3);
	public void set__party3_address4(String _party3_address4);
	public void set__party3_address5(String _party3_address5);
	public void set__party3_address6(String _party3_address6);
	public void set__party4_id(String _party4_id);
	public void set__party4_name(String _party4_name);
	public void set__party4_vat(String _party4_vat);
	public void set__party4_address1(String _party4_address1);
	public void set__party4_address2(String _party4_address2);
	public void set__party4_address3(String _party4_address3);
	public void set__party4_address4(String _party4_address4);
	public void set__party4_address5(String _party4_address5);
	public void set__party4_address6(String _party4_address6);
	public void set__party5_id(String _party5_id);
	public void set__party5_name(String _party5_name);
	public void set__party5_vat(String _party5_vat);
	public void set__party5_address1(String _party5_address1);
	public void set__party5_address2(String _party5_address2);
	public void set__party5_address3(String _party5_address3);
	public void set__party5_address4(String _party5_address4);
	public void set__party5_address5(String _party5_address5);
	public void set__party5_address6(String _party5_address6);
	public void set__party6_id(String _party6_id);
	public void set__party6_name(String _party6_name);
	public void set__party6_vat(String _party6_vat);
	public void set__party6_address1(String _party6_address1);
	public void set__party6_address2(String _party6_address2);
	public void set__party6_address3(String _party6_address3);
	public void set__party6_address4(String _party6_address4);
	public void set__party6_address5(String _party6_address5);
	public void set__party6_address6(String _party6_address6);
	public void set__party7_id(String _party7_id);
	public void set__party7_name(String _party7_name);
	public void set__party7_vat(String _party7_vat);
	public void set__party7_address1(String _party7_address1);
	public void set__party7_address2(String _party7_address2);
	public void set__party7_address3(String _party7_address3);
	public void set__party7_address4(String _party7_address4);
	public void set__party7_address5(String _party7_address5);
	public void set__party7_address6(String _party7_address6);
	public void set__text1(String _text1);
	public void set__text2(String _text2);
	public void set__text3(String _text3);
	public void set__text4(String _text4);
	public void set__text5(String _text5);
	public void set__reference1(String _reference1);
	public void set__reference1_datetime(long _reference1_datetime);
	public void set__reference2(String _reference2);
	public void set__reference2_datetime(long _reference2_datetime);
	public void set__transport1(String _transport1);
	public void set__transport2(String _transport2);
	public void set__transport3(String _transport3);
	public void set__transport4(String _transport4);
	public void set__transport5(String _transport5);
	public void set__transport6(String _transport6);
	public void set__transport7(String _transport7);
	public void set__transport8(String _transport8);
	public void set__currency1(String _currency1);
	public void set__currency2(String _currency2);
	public void set__currency3(String _currency3);
	public void set__currency4(String _currency4);
	public void set__currency5(String _currency5);
	public void set__currency6(String _currency6);
	public void set__currency7(String _currency7);
	public void set__currency8(String _currency8);
	public void set__misc1(String _misc1);
	public void set__misc2(String _misc2);
	public void set__misc3(String _misc3);
	public void set__misc4(String _misc4);
	public void set__misc5(String _misc5);
	public void set__misc6(String _misc6);
	public void set__misc7(String _misc7);
	public void set__misc8(String _misc8);
	public void set__misc9(String _misc9);
	/**
	 * The double and int slots are set here at the end, out of the order their getters use, but
	 * each still pairs with its getter.
	 */
	public void set__misc_double1(double _misc_double1);
	public void set__misc_double2(double _misc_double2);
	public void set__misc_double3(double _misc_double3);
	public void set__misc_int1(int _misc_int1);
	public void set__misc_int2(int _misc_int2);
	public void set__misc_int3(int _misc_int3);

	/**
	 * Factory methods let the implementation pick the concrete Detail and ObjectProperty types;
	 * whether the new object is also attached to this message is left to the implementation.
	 */
	public Detail createNewDetail();
	public ObjectProperty createNewProperty();

	/**
	 * Takes a detail id and reports the outcome as a boolean, which callers should check rather
	 * than assume removal.
	 */
	public boolean deleteDetail(int detailId);

	/**
	 * The boolean is passed through to the implementation, which defines what handling inheritance
	 * means during the copy.
	 */
	public void copyDataFrom(Message source,boolean handleInheritanceBoolean);

	/**
	 * Adds one property, whereas set__properties below takes a whole array at once.
	 */
	public void addProperty(ObjectProperty p);
	public void set__properties(ObjectProperty[] properties);

}
