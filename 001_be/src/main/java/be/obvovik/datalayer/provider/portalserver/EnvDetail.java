/*
 * Holds one detail line of a message as a flat set of typed values behind the Detail interface,
 * with a timestamp and a property list inherited from PortalObject. A detail is either attached to
 * a live Message object, whose id then wins, or carries only a stored message id. set__messageid
 * moves it from the first state to the second by asking the old message to delete it. The Detail
 * constructor and copyDataFrom both read every data value through the source's get__ accessors,
 * but only the constructor also takes the id, parent, timestamp and properties. Several interface
 * methods come in pairs, such as getStatus and get__status or setDescription and set__description,
 * that read or write the same field.
 */
package be.obvovik.datalayer.provider.portalserver;

import be.obvovik.jc.core.Detail;
import be.obvovik.jc.core.Message;

/**
 * Extends PortalObject so each detail also carries a timestamp and an ObjectProperty array; the
 * copy constructor passes its Detail where PortalObject expects a PortalServerObject.
 */
public class EnvDetail extends PortalObject implements Detail {
	/**
	 * Parent message while attached; while non-null it is the source of get__messageid, and it is
	 * the object that set__messageid locks and asks to drop this detail.
	 */
	private Message msg = null;
	/**
	 * Detail id; getName turns it into text, and set__messageid passes it to deleteDetail.
	 */
	private int id = 0;
	/**
	 * Message id used only while msg is null, taken at construction or by set__messageid;
	 * setMessage does not update it, so after setMessage(null) the older stored value comes back.
	 */
	private int messageid = 0;
	private int status = 0;
	/**
	 * String fields start as empty strings rather than null, but every setter and both copy paths
	 * store whatever they are given, null included.
	 */
	private String description = "";
	/**
	 * Kept as a plain long that nothing in this class fills in; it changes only through
	 * set__date_modification or a copy.
	 */
	private long date_modification = 0;

	/**
	 * Line position held as an int, while most item values below are kept as text.
	 */
	private int line_item_number = 0;
	private String action_coded = "";
	private String item_product_number = "";
	private String item_number_type = "";
	private String item_number_buyer = "";
	private String item_number_supplier = "";
	private String item_number_promotional = "";
	private String item_number_ean = "";
	private String item_description_type = "";
	private String item_description_id = "";
	private String item_description_article = "";
	private String item_description = "";
	private String measurement1 = "";
	private String measurement2 = "";
	private String measurement3 = "";
	private String measurement4 = "";
	private String measurement5 = "";
	private String measurement6 = "";
	private String measurement7 = "";
	private String measurement8 = "";
	private String quantity1 = "";
	private String quantity2 = "";
	private String quantity3 = "";
	private String moa1 = "";
	private String moa2 = "";
	private String moa3 = "";
	private String price1 = "";
	private String price2 = "";
	private String price3 = "";
	private String price4 = "";
	private String price5 = "";
	private String tax1 = "";
	private String tax2 = "";
	private String text1 = "";
	private String text2 = "";
	private String discount1 = "";
	private String discount2 = "";
	/**
	 * The four reference ids are independent ints; nothing here checks that they point at an
	 * existing message or detail.
	 */
	private int reference_msgid = 0;
	private int reference_detailid = 0;
	private int reference_msgid2 = 0;
	private int reference_detailid2 = 0;
	private String reference_quantity1 = "";
	private String reference_quantity2 = "";
	private String misc1 = "";
	private String misc2 = "";
	private String misc3 = "";
	private String misc4 = "";
	private String misc5 = "";
	private String misc6 = "";
	private String misc7 = "";
	private String misc8 = "";
	private String misc9 = "";
	/**
	 * Numeric amounts kept as doubles, unlike the text-valued price, tax and quantity fields
	 * above; no code here derives one from another, so each must be set on its own.
	 */
	private double amount = 0;
	private double vat_amount = 0;
	private double rate = 0;
	private double net_price = 0;
	private double line_item_amount = 0;
	private double misc_double1 = 0;
	private double misc_double2 = 0;
	private double misc_double3 = 0;
	private int misc_int1 = 0;
	private int misc_int2 = 0;
	private int misc_int3 = 0;

	/**
	 * Default constructor for EnvDetail
	 */
	public EnvDetail() {
	}

	/**
	 * constructor for EnvDetail
	 */
	public EnvDetail(EnvMessage message) {
		// Records the message and takes a snapshot of its id; with a null message the detail
		// starts detached with message id 0.
		msg = message;
		if (message != null) {
			messageid = message.get__id();
		}
	}

	/**
	 * constructor for EnvDetail
	 */
	public EnvDetail(Detail detail, EnvMessage message) {
		// Copies the timestamp and properties through PortalObject; this runs even when detail is
		// null, because the PortalObject constructor does its own null check.
		super(detail);
		// With a null detail nothing else is set, not even the message, so the result has no
		// parent and message id 0, unlike the single-argument constructor.
		if (detail != null) {
			msg = message;
			if (message != null) {
				messageid = message.get__id();
			}
			// Status and description go through their setters while the other values are assigned
			// directly; both routes write the same fields, so the result is the same.
			set__status(detail.get__status());
			set__description(detail.get__description());
			// The id is taken over here, which copyDataFrom does not do.
			id = detail.get__id();
			date_modification = detail.get__date_modification();
			line_item_number = detail.get__line_item_number();
			action_coded = detail.get__action_coded();
			item_product_number = detail.get__item_product_number();
			item_number_type = detail.get__item_number_type();
			item_number_buyer = detail.get__item_number_buyer();
			item_number_supplier = detail.get__item_number_supplier();
			item_number_promotional = detail.get__item_number_promotional();
			item_number_ean = detail.get__item_number_ean();
			item_description_type = detail.get__item_description_type();
			item_description_id = detail.get__item_description_id();
			item_description_article = detail.get__item_description_article();
			item_description = detail.get__item_description();
			measurement1 = detail.get__measurement1();
			measurement2 = detail.get__measurement2();
			measurement3 = detail.get__measurement3();
			measurement4 = detail.get__measurement4();
			measurement5 = detail.get__measurement5();
			measurement6 = detail.get__measurement6();
			measurement7 = detail.get__measurement7();
			measurement8 = detail.get__measurement8();
			quantity1 = detail.get__quantity1();
			quantity2 = detail.get__quantity2();
			quantity3 = detail.get__quantity3();
			moa1 = detail.get__moa1();
			moa2 = detail.get__moa2();
			moa3 = detail.get__moa3();
			price1 = detail.get__price1();
			price2 = detail.get__price2();
			price3 = detail.get__price3();
			price4 = detail.get__price4();
			price5 = detail.get__price5();
			tax1 = detail.get__tax1();
			tax2 = detail.get__tax2();
			text1 = detail.get__text1();
			text2 = detail.get__text2();
			discount1 = detail.get__discount1();
			discount2 = detail.get__discount2();
			reference_msgid = detail.get__reference_msgid();
			reference_detailid = detail.get__reference_detailid();
			reference_msgid2 = detail.get__reference_msgid2();
			reference_detailid2 = detail.get__reference_detailid2();
			reference_quantity1 = detail.get__reference_quantity1();
			reference_quantity2 = detail.get__reference_quantity2();
			misc1 = detail.get__misc1();
			misc2 = detail.get__misc2();
			misc3 = detail.get__misc3();
			misc4 = detail.get__misc4();
			misc5 = detail.get__misc5();
			misc6 = detail.get__misc6();
			misc7 = detail.get__misc7();
			misc8 = detail.get__misc8();
			misc9 = detail.get__misc9();
			// From here on only numeric values are copied; doubles keep the source's exact value
			// with no rounding.
			amount = detail.get__amount();
			vat_amount = detail.get__vat_amount();
			rate = detail.get__rate();
			net_price = detail.get__net_price();
			line_item_amount = detail.get__line_item_amount();
			misc_double1 = detail.get__misc_double1();
			misc_double2 = detail.get__misc_double2();
			misc_double3 = detail.get__misc_double3();
			misc_int1 = detail.get__misc_int1();
			misc_int2 = detail.get__misc_int2();
			misc_int3 = detail.get__misc_int3();
		}
	}

	/**
	 * @see Detail#getMessage()
	 */
	public Message getMessage() {
		// Returns the live parent, or null when none was given or set__messageid has detached this
		// detail.
		return msg;
	}

	/**
	 * @see Detail#setMessage(Message)
	 */
	public void setMessage(Message message) {
		// Only the reference changes: messageid keeps its old value and no message's list of
		// details is updated here.
		msg = message;
	}

	/**
	 * return the name (id) of this detail
	 */
	public String getName() {
		// Turns the numeric id into text; for example id 42 gives "42", and the default id gives
		// "0".
		return "" + id;
	}

	/**
	 * @see Detail#getDescription()
	 */
	public String getDescription() {
		// Reads the same field as get__description.
		return description;
	}

	/**
	 * @see Detail#setDescription(String)
	 */
	public void setDescription(String value) {
		description = value;
	}

	/**
	 * @see Detail#getStatus()
	 */
	public int getStatus() {
		// Same field as get__status; setStatus and set__status both write it.
		return status;
	}

	/**
	 * @see Detail#setStatus(int)
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @see Detail#getId()
	 */
	public int getId() {
		// getId, get__id, setId and set__id all use the single id field.
		return id;
	}

	/**
	 * @see Detail#setId(int)
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @see Detail#get__id()
	 */
	public int get__id() {
		return id;
	}

	/**
	 * @see Detail#get__status()
	 */
	public int get__status() {
		return status;
	}

	/**
	 * @see Detail#get__description()
	 */
	public String get__description() {
		return description;
	}

	/**
	 * @see Detail#get__misc1()
	 */
	public String get__misc1() {
		return misc1;
	}

	/**
	 * @see Detail#set__misc1(String)
	 */
	public void set__misc1(String misc) {
		// Stores the reference as given, so null replaces the empty-string default and is later
		// returned as null.
		misc1 = misc;
	}

	/**
	 * @see Detail#get__misc2()
	 */
	public String get__misc2() {
		return misc2;
	}

	/**
	 * @see Detail#set__misc2(String)
	 */
	public void set__misc2(String misc) {
		misc2 = misc;
	}

	/**
	 * @see Detail#get__misc3()
	 */
	public String get__misc3() {
		return misc3;
	}

	/**
	 * @see Detail#set__misc3(String)
	 */
	public void set__misc3(String misc) {
		misc3 = misc;
	}

	/**
	 * @see Detail#get__misc4()
	 */
	public String get__misc4() {
		return misc4;
	}

	/**
	 * @see Detail#set__misc4(String)
	 */
	public void set__misc4(String misc) {
		misc4 = misc;
	}

	/**
	 * @see Detail#get__misc5()
	 */
	public String get__misc5() {
		return misc5;
	}

	/**
	 * @see Detail#set__misc5(String)
	 */
	public void set__misc5(String misc) {
		misc5 = misc;
	}

	/**
	 * @see Detail#set__amount(double)
	 */
	public void set__amount(double value) {
		// Double setters do no rounding or range checks; get__amount returns exactly the value
		// stored here.
		amount = value;
	}

	/**
	 * @see Detail#set__vat_amount(double)
	 */
	public void set__vat_amount(double value) {
		vat_amount = value;
	}

	/**
	 * @see Detail#set__rate(double)
	 */
	public void set__rate(double value) {
		rate = value;
	}

	/**
	 * @see Detail#set__net_price(double)
	 */
	public void set__net_price(double value) {
		net_price = value;
	}

	/**
	 * @see Detail#set__line_item_amount(double)
	 */
	public void set__line_item_amount(double value) {
		line_item_amount = value;
	}

	/**
	 * @see Detail#set__misc_double1(double)
	 */
	public void set__misc_double1(double value) {
		misc_double1 = value;
	}

	/**
	 * @see Detail#set__misc_double2(double)
	 */
	public void set__misc_double2(double value) {
		misc_double2 = value;
	}

	/**
	 * @see Detail#set__misc_double3(double)
	 */
	public void set__misc_double3(double value) {
		misc_double3 = value;
	}

	/**
	 * @see Detail#set__misc_int1(int)
	 */
	public void set__misc_int1(int value) {
		// Int slots are stored as given; 0 is both the default and a legal value, so a reader
		// cannot tell an unset slot from one set to 0.
		misc_int1 = value;
	}

	/**
	 * @see Detail#set__misc_int2(int)
	 */
	public void set__misc_int2(int value) {
		misc_int2 = value;
	}

	/**
	 * @see Detail#set__misc_int3(int)
	 */
	public void set__misc_int3(int value) {
		misc_int3 = value;
	}

	/**
	 * @see Detail#get__action_coded()
	 */
	public String get__action_coded() {
		return action_coded;
	}

	/**
	 * @see Detail#get__date_modification()
	 */
	public long get__date_modification() {
		// Returned as stored; this class never fills it with the current time.
		return date_modification;
	}

	/**
	 * @see Detail#get__discount1()
	 */
	public String get__discount1() {
		return discount1;
	}

	/**
	 * @see Detail#get__discount2()
	 */
	public String get__discount2() {
		return discount2;
	}

	/**
	 * @see Detail#get__item_description_article()
	 */
	public String get__item_description_article() {
		return item_description_article;
	}

	/**
	 * @see Detail#get__item_description_id()
	 */
	public String get__item_description_id() {
		return item_description_id;
	}

	/**
	 * @see Detail#get__item_description_type()
	 */
	public String get__item_description_type() {
		return item_description_type;
	}

	/**
	 * @see Detail#get__item_description()
	 */
	public String get__item_description() {
		return item_description;
	}

	/**
	 * @see Detail#get__item_number_buyer()
	 */
	public String get__item_number_buyer() {
		return item_number_buyer;
	}

	/**
	 * @see Detail#get__item_number_ean()
	 */
	public String get__item_number_ean() {
		return item_number_ean;
	}

	/**
	 * @see Detail#get__item_number_promotional()
	 */
	public String get__item_number_promotional() {
		return item_number_promotional;
	}

	/**
	 * @see Detail#get__item_number_supplier()
	 */
	public String get__item_number_supplier() {
		return item_number_supplier;
	}

	/**
	 * @see Detail#get__item_number_type()
	 */
	public String get__item_number_type() {
		return item_number_type;
	}

	/**
	 * @see Detail#get__item_product_number()
	 */
	public String get__item_product_number() {
		return item_product_number;
	}

	/**
	 * @see Detail#get__line_item_number()
	 */
	public int get__line_item_number() {
		return line_item_number;
	}

	/**
	 * @see Detail#get__measurement1()
	 */
	public String get__measurement1() {
		// Measurement values are plain text with no parsing, so whatever format was stored comes
		// back unchanged.
		return measurement1;
	}

	/**
	 * @see Detail#get__measurement2()
	 */
	public String get__measurement2() {
		return measurement2;
	}

	/**
	 * @see Detail#get__measurement3()
	 */
	public String get__measurement3() {
		return measurement3;
	}

	/**
	 * @see Detail#get__measurement4()
	 */
	public String get__measurement4() {
		return measurement4;
	}

	/**
	 * @see Detail#get__measurement5()
	 */
	public String get__measurement5() {
		return measurement5;
	}

	/**
	 * @see Detail#get__measurement6()
	 */
	public String get__measurement6() {
		return measurement6;
	}

	/**
	 * @see Detail#get__measurement7()
	 */
	public String get__measurement7() {
		return measurement7;
	}

	/**
	 * @see Detail#get__measurement8()
	 */
	public String get__measurement8() {
		return measurement8;
	}

	/**
	 * @see Detail#get__amount()
	 */
	public double get__amount() {
		return amount;
	}

	/**
	 * @see Detail#get__vat_amount()
	 */
	public double get__vat_amount() {
		return vat_amount;
	}

	/**
	 * @see Detail#get__rate()
	 */
	public double get__rate() {
		return rate;
	}

	/**
	 * @see Detail#get__net_price()
	 */
	public double get__net_price() {
		return net_price;
	}

	/**
	 * @see Detail#get__line_item_amount()
	 */
	public double get__line_item_amount() {
		return line_item_amount;
	}

	/**
	 * @see Detail#get__misc_double1()
	 */
	public double get__misc_double1() {
		return misc_double1;
	}

	/**
	 * @see Detail#get__misc_double2()
	 */
	public double get__misc_double2() {
		return misc_double2;
	}

	/**
	 * @see Detail#get__misc_double3()
	 */
	public double get__misc_double3() {
		return misc_double3;
	}

	/**
	 * @see Detail#get__misc_int1()
	 */
	public int get__misc_int1() {
		return misc_int1;
	}

	/**
	 * @see Detail#get__misc_int2()
	 */
	public int get__misc_int2() {
		return misc_int2;
	}

	/**
	 * @see Detail#get__misc_int3()
	 */
	public int get__misc_int3() {
		return misc_int3;
	}

	/**
	 * @see Detail#get__messageid()
	 */
	public int get__messageid() {
		// A live parent wins over the stored id: with msg holding id 7 and messageid 5 this
		// returns 7, and returns 5 only once msg is null.
		if (msg != null) {
			return msg.get__id();
		}
		// Detached case: whatever the constructor or set__messageid last stored.
		return messageid;
	}

	/**
	 * @see Detail#set__messageid(int)
	 */
	public void set__messageid(int id) {
		// When attached, an id equal to the parent's changes nothing; only a different id detaches
		// the detail.
		if (msg != null) {
			// Different id: holding the parent's lock, the detail removes itself from the old
			// message, stores the new id and drops the parent reference, so later get__messageid
			// calls return the new id.
			if (msg.get__id() != id) {
				// the msgid shifted to another parent!
				synchronized (msg) {
					// deleteDetail receives this detail's own id, not the new id passed in.
					msg.deleteDetail(this.id);
					// Set before msg is cleared, so the new id is already in place when
					// get__messageid falls back to it.
					messageid = id;
					// Once cleared, later calls take the else branch and just overwrite messageid;
					// the detail is not added to any message with the new id here.
					msg = null;
				}
			}
		} else {
			// Detached: only the stored id changes.
			messageid = id;
		}
	}

	/**
	 * @see Detail#get__moa1()
	 */
	public String get__moa1() {
		return moa1;
	}

	/**
	 * @see Detail#get__moa2()
	 */
	public String get__moa2() {
		return moa2;
	}

	/**
	 * @see Detail#get__moa3()
	 */
	public String get__moa3() {
		return moa3;
	}

	/**
	 * @see Detail#get__price1()
	 */
	public String get__price1() {
		return price1;
	}

	/**
	 * @see Detail#get__price2()
	 */
	public String get__price2() {
		return price2;
	}

	/**
	 * @see Detail#get__price3()
	 */
	public String get__price3() {
		return price3;
	}

	/**
	 * @see Detail#get__price4()
	 */
	public String get__price4() {
		return price4;
	}

	/**
	 * @see Detail#get__price5()
	 */
	public String get__price5() {
		return price5;
	}

	/**
	 * @see Detail#get__quantity1()
	 */
	public String get__quantity1() {
		return quantity1;
	}

	/**
	 * @see Detail#get__quantity2()
	 */
	public String get__quantity2() {
		return quantity2;
	}

	/**
	 * @see Detail#get__quantity3()
	 */
	public String get__quantity3() {
		return quantity3;
	}

	/**
	 * @see Detail#get__reference_detailid()
	 */
	public int get__reference_detailid() {
		// Returned as stored; 0 is the default when no reference was set or copied.
		return reference_detailid;
	}

	/**
	 * @see Detail#get__reference_detailid2()
	 */
	public int get__reference_detailid2() {
		return reference_detailid2;
	}

	/**
	 * @see Detail#get__reference_msgid()
	 */
	public int get__reference_msgid() {
		return reference_msgid;
	}

	/**
	 * @see Detail#get__reference_msgid2()
	 */
	public int get__reference_msgid2() {
		return reference_msgid2;
	}

	/**
	 * @see Detail#get__reference_quantity1()
	 */
	public String get__reference_quantity1() {
		// The reference quantity is text, unlike the int reference ids.
		return reference_quantity1;
	}

	/**
	 * @see Detail#get__reference_quantity2()
	 */
	public String get__reference_quantity2() {
		return reference_quantity2;
	}

	/**
	 * @see Detail#get__tax1()
	 */
	public String get__tax1() {
		return tax1;
	}

	/**
	 * @see Detail#get__tax2()
	 */
	public String get__tax2() {
		return tax2;
	}

	/**
	 * @see Detail#get__text1()
	 */
	public String get__text1() {
		return text1;
	}

	/**
	 * @see Detail#get__text2()
	 */
	public String get__text2() {
		return text2;
	}

	/**
	 * @see Detail#set__action_coded(String)
	 */
	public void set__action_coded(String value) {
		action_coded = value;
	}

	/**
	 * @see Detail#set__date_modification(long)
	 */
	public void set__date_modification(long value) {
		date_modification = value;
	}

	/**
	 * @see Detail#set__description(String)
	 */
	public void set__description(String value) {
		// Same field as setDescription; both copy paths write description through this method.
		description = value;
	}

	/**
	 * @see Detail#set__discount1(String)
	 */
	public void set__discount1(String value) {
		discount1 = value;
	}

	/**
	 * @see Detail#set__discount2(String)
	 */
	public void set__discount2(String value) {
		discount2 = value;
	}

	/**
	 * @see Detail#set__id(int)
	 */
	public void set__id(int value) {
		// Writes the same id field as setId; changing it while attached changes which detail a
		// later set__messageid asks the parent to delete.
		id = value;
	}

	/**
	 * @see Detail#set__item_description_article(String)
	 */
	public void set__item_description_article(String value) {
		item_description_article = value;
	}

	/**
	 * @see Detail#set__item_description_id(String)
	 */
	public void set__item_description_id(String value) {
		item_description_id = value;
	}

	/**
	 * @see Detail#set__item_description_type(String)
	 */
	public void set__item_description_type(String value) {
		item_description_type = value;
	}

	/**
	 * @see Detail#set__item_description(String)
	 */
	public void set__item_description(String value) {
		item_description = value;
	}

	/**
	 * @see Detail#set__item_number_buyer(String)
	 */
	public void set__item_number_buyer(String value) {
		item_number_buyer = value;
	}

	/**
	 * @see Detail#set__item_number_ean(String)
	 */
	public void set__item_number_ean(String value) {
		item_number_ean = value;
	}

	/**
	 * @see Detail#set__item_number_promotional(String)
	 */
	public void set__item_number_promotional(String value) {
		item_number_promotional = value;
	}

	/**
	 * @see Detail#set__item_number_supplier(String)
	 */
	public void set__item_number_supplier(String value) {
		item_number_supplier = value;
	}

	/**
	 * @see Detail#set__item_number_type(String)
	 */
	public void set__item_number_type(String value) {
		item_number_type = value;
	}

	/**
	 * @see Detail#set__item_product_number(String)
	 */
	public void set__item_product_number(String value) {
		item_product_number = value;
	}

	/**
	 * @see Detail#set__line_item_number(int)
	 */
	public void set__line_item_number(int value) {
		line_item_number = value;
	}

	/**
	 * @see Detail#set__measurement1(String)
	 */
	public void set__measurement1(String value) {
		// Stored without parsing or validation, so any text the caller passes is kept as is.
		measurement1 = value;
	}

	/**
	 * @see Detail#set__measurement2(String)
	 */
	public void set__measurement2(String value) {
		measurement2 = value;
	}

	/**
	 * @see Detail#set__measurement3(String)
	 */
	public void set__measurement3(String value) {
		measurement3 = value;
	}

	/**
	 * @see Detail#set__measurement4(String)
	 */
	public void set__measurement4(String value) {
		measurement4 = value;
	}

	/**
	 * @see Detail#set__measurement5(String)
	 */
	public void set__measurement5(String value) {
		measurement5 = value;
	}

	/**
	 * @see Detail#set__measurement6(String)
	 */
	public void set__measurement6(String value) {
		measurement6 = value;
	}

	/**
	 * @see Detail#set__measurement7(String)
	 */
	public void set__measurement7(String value) {
		measurement7 = value;
	}

	/**
	 * @see Detail#set__measurement8(String)
	 */
	public void set__measurement8(String value) {
		measurement8 = value;
	}

	/**
	 * @see Detail#set__moa1(String)
	 */
	public void set__moa1(String value) {
		moa1 = value;
	}

	/**
	 * @see Detail#set__moa2(String)
	 */
	public void set__moa2(String value) {
		moa2 = value;
	}

	/**
	 * @see Detail#set__moa3(String)
	 */
	public void set__moa3(String value) {
		moa3 = value;
	}

	/**
	 * @see Detail#set__price1(String)
	 */
	public void set__price1(String value) {
		price1 = value;
	}

	/**
	 * @see Detail#set__price2(String)
	 */
	public void set__price2(String value) {
		price2 = value;
	}

	/**
	 * @see Detail#set__price3(String)
	 */
	public void set__price3(String value) {
		price3 = value;
	}

	/**
	 * @see Detail#set__price4(String)
	 */
	public void set__price4(String value) {
		price4 = value;
	}

	/**
	 * @see Detail#set__price5(String)
	 */
	public void set__price5(String value) {
		price5 = value;
	}

	/**
	 * @see Detail#set__quantity1(String)
	 */
	public void set__quantity1(String value) {
		quantity1 = value;
	}

	/**
	 * @see Detail#set__quantity2(String)
	 */
	public void set__quantity2(String value) {
		quantity2 = value;
	}

	/**
	 * @see Detail#set__quantity3(String)
	 */
	public void set__quantity3(String value) {
		quantity3 = value;
	}

	/**
	 * @see Detail#set__reference_detailid(int)
	 */
	public void set__reference_detailid(int value) {
		// Stored independently of reference_msgid; setting one does not change the other.
		reference_detailid = value;
	}

	/**
	 * @see Detail#set__reference_detailid2(int)
	 */
	public void set__reference_detailid2(int value) {
		reference_detailid2 = value;
	}

	/**
	 * @see Detail#set__reference_msgid(int)
	 */
	public void set__reference_msgid(int value) {
		reference_msgid = value;
	}

	/**
	 * @see Detail#set__reference_msgid2(int)
	 */
	public void set__reference_msgid2(int value) {
		reference_msgid2 = value;
	}

	/**
	 * @see Detail#set__reference_quantity1(String)
	 */
	public void set__reference_quantity1(String value) {
		reference_quantity1 = value;
	}

	/**
	 * @see Detail#set__reference_quantity2(String)
	 */
	public void set__reference_quantity2(String value) {
		reference_quantity2 = value;
	}

	/**
	 * @see Detail#set__status(int)
	 */
	public void set__status(int value) {
		// Both copy paths write status through this method, and setStatus writes the same field.
		status = value;
	}

	/**
	 * @see Detail#set__tax1(String)
	 */
	public void set__tax1(String value) {
		tax1 = value;
	}

	/**
	 * @see Detail#set__tax2(String)
	 */
	public void set__tax2(String value) {
		tax2 = value;
	}

	/**
	 * @see Detail#set__text1(String)
	 */
	public void set__text1(String value) {
		text1 = value;
	}

	/**
	 * @see Detail#set__text2(String)
	 */
	public void set__text2(String value) {
		text2 = value;
	}

	/**
	 * @see Detail#set__misc6(String)
	 */
	public void set__misc6(String value) {
		misc6 = value;
	}

	/**
	 * @see Detail#set__misc7(String)
	 */
	public void set__misc7(String value) {
		misc7 = value;
	}

	/**
	 * @see Detail#set__misc8(String)
	 */
	public void set__misc8(String value) {
		misc8 = value;
	}

	/**
	 * @see Detail#set__misc9(String)
	 */
	public void set__misc9(String value) {
		// misc9 is copied by both copy paths just like misc1 to misc5, even though its setter sits
		// apart from theirs.
		misc9 = value;
	}

	/**
	 * @see Detail#get__misc6()
	 */
	public String get__misc6() {
		return misc6;
	}

	/**
	 * @see Detail#get__misc7()
	 */
	public String get__misc7() {
		return misc7;
	}

	/**
	 * @see Detail#get__misc8()
	 */
	public String get__misc8() {
		return misc8;
	}

	/**
	 * @see Detail#get__misc9()
	 */
	public String get__misc9() {
		// Like the other misc getters, returns null if null was stored.
		return misc9;
	}

	/**
	 * @see Detail#copyDataFrom(Detail)
	 */
	public void copyDataFrom(Detail detail) {
		// Overwrites every data value with the source's but leaves id, parent, message id,
		// timestamp and properties untouched, so a detail keeps its identity and place while
		// taking another's content; detail must be non-null or the first call throws
		// NullPointerException.
		set__status(detail.get__status());
		set__description(detail.get__description());
		// Assigned directly, so the source's modification time is kept rather than refreshed.
		date_modification = detail.get__date_modification();
		line_item_number = detail.get__line_item_number();
		action_coded = detail.get__action_coded();
		item_product_number = detail.get__item_product_number();
		item_number_type = detail.get__item_number_type();
		item_number_buyer = detail.get__item_number_buyer();
		item_number_supplier = detail.get__item_number_supplier();
		item_number_promotional = detail.get__item_number_promotional();
		item_number_ean = detail.get__item_number_ean();
		item_description_type = detail.get__item_description_type();
		item_description_id = detail.get__item_description_id();
		item_description_article = detail.get__item_description_article();
		item_description = detail.get__item_description();
		measurement1 = detail.get__measurement1();
		measurement2 = detail.get__measurement2();
		measurement3 = detail.get__measurement3();
		measurement4 = detail.get__measurement4();
		measurement5 = detail.get__measurement5();
		measurement6 = detail.get__measurement6();
		measurement7 = detail.get__measurement7();
		measurement8 = detail.get__measurement8();
		quantity1 = detail.get__quantity1();
		quantity2 = detail.get__quantity2();
		quantity3 = detail.get__quantity3();
		moa1 = detail.get__moa1();
		moa2 = detail.get__moa2();
		moa3 = detail.get__moa3();
		price1 = detail.get__price1();
		price2 = detail.get__price2();
		price3 = detail.get__price3();
		price4 = detail.get__price4();
		price5 = detail.get__price5();
		tax1 = detail.get__tax1();
		tax2 = detail.get__tax2();
		text1 = detail.get__text1();
		text2 = detail.get__text2();
		discount1 = detail.get__discount1();
		discount2 = detail.get__discount2();
		reference_msgid = detail.get__reference_msgid();
		reference_detailid = detail.get__reference_detailid();
		reference_msgid2 = detail.get__reference_msgid2();
		reference_detailid2 = detail.get__reference_detailid2();
		reference_quantity1 = detail.get__reference_quantity1();
		reference_quantity2 = detail.get__reference_quantity2();
		misc1 = detail.get__misc1();
		misc2 = detail.get__misc2();
		misc3 = detail.get__misc3();
		misc4 = detail.get__misc4();
		misc5 = detail.get__misc5();
		misc6 = detail.get__misc6();
		misc7 = detail.get__misc7();
		misc8 = detail.get__misc8();
		misc9 = detail.get__misc9();
		// Numbers are copied by value, so later changes to the source's amounts do not reach this
		// detail.
		amount = detail.get__amount();
		vat_amount = detail.get__vat_amount();
		rate = detail.get__rate();
		net_price = detail.get__net_price();
		line_item_amount = detail.get__line_item_amount();
		misc_double1 = detail.get__misc_double1();
		misc_double2 = detail.get__misc_double2();
		misc_double3 = detail.get__misc_double3();
		misc_int1 = detail.get__misc_int1();
		misc_int2 = detail.get__misc_int2();
		misc_int3 = detail.get__misc_int3();
	}
}
