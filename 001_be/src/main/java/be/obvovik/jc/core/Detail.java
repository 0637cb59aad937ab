/*
 * Declares the contract for one detail line of a message. It covers an int id and message id, a
 * status, a modification time held as a long, and many line-item fields exposed as get__/set__
 * pairs. Identifiers, codes, descriptions, measurements, quantities, prices, taxes, discounts and
 * free text are carried as Strings. Amount, VAT amount, rate, net price and line total, along with
 * the misc_double and misc_int slots, are typed numbers. Attached ObjectProperty values are
 * handled through createNewProperty, addProperty and set__properties, and a whole detail can be
 * copied with copyDataFrom.
 */
package be.obvovik.jc.core;

public interface Detail extends PortalServerObject
{
//=====================
   public void setId(int id);
   public int get__id();
   /**
    * The message id can be read here, but this interface declares no set__messageid to go with it.
    */
   public int get__messageid();
   public int get__status();
   public String get__description();
   /**
    * The modification time is the only long-valued field in the contract.
    */
   public long get__date_modification();
   public int get__line_item_number();
   public String get__action_coded();
   public String get__item_product_number();
   public String get__item_number_type();
   public String get__item_number_buyer();
   public String get__item_number_supplier();
   public String get__item_number_promotional();
   public String get__item_number_ean();
   public String get__item_description_type();
   public String get__item_description_id();
   public String get__item_description_article();
   public String get__item_description();
   public String get__measurement1();
   public String get__measurement2();
   public String get__measurement3();
   public String get__measurement4();
   public String get__measurement5();
   public String get__measurement6();
   public String get__measurement7();
   public String get__measurement8();
   /**
    * Quantities, prices, taxes and discounts are Strings, so the interface imposes no numeric
    * format or parsing on them.
    */
   public String get__quantity1();
   public String get__quantity2();
   public String get__quantity3();
   public String get__moa1();
   public String get__moa2();
   public String get__moa3();
   public String get__price1();
   public String get__price2();
   public String get__price3();
   public String get__price4();
   public String get__price5();
   public String get__tax1();
   public String get__tax2();
   public String get__text1();
   public String get__text2();
   public String get__discount1();
   public String get__discount2();
   /**
    * Two message/detail reference pairs, held as int ids, while the reference quantities below are
    * Strings.
    */
   public int get__reference_msgid();
   public int get__reference_detailid();
   public int get__reference_msgid2();
   public int get__reference_detailid2();
   public String get__reference_quantity1();
   public String get__reference_quantity2();
   public String get__misc1();
   public String get__misc2();
   public String get__misc3();
   public String get__misc4();
   public String get__misc5();
   public String get__misc6();
   public String get__misc7();
   public String get__misc8();
   public String get__misc9();
   /**
    * Unlike the String price fields above, these totals and rates are doubles and can be used in
    * arithmetic directly.
    */
   public double get__amount();
   public double get__vat_amount();
   public double get__rate();
   public double get__net_price();
   public double get__line_item_amount();
   public double get__misc_double1();
   public double get__misc_double2();
   public double get__misc_double3();
   public int get__misc_int1();
   public int get__misc_int2();
   public int get__misc_int3();
   //======
   public ObjectProperty createNewProperty();
   //================
   public void set__id(int id);
   public void set__status(int status);
   public void set__description(String description);
   public void set__date_modification(long date_modification);
   public void set__line_item_number(int line_item_number);
   public void set__action_coded(String action_coded);
   public void set__item_product_number(String item_product_number);
   public void set__item_number_type(String item_number_type);
   public void set__item_number_buyer(String item_number_buyer);
   public void set__item_number_supplier(String item_number_supplier);
   public void set__item_number_promotional(String item_number_promotional);
   public void set__item_number_ean(String item_number_ean);
   public void set__item_description_type(String item_description_type);
   public void set__item_description_id(String item_description_id);
   public void set__item_description_article(String item_description_article);
   public void set__item_description(String item_description);
   public void set__measurement1(String measurement1);
   public void set__measurement2(String measurement2);
   public void set__measurement3(String measurement3);
   public void set__measurement4(String measurement4);
   public void set__measurement5(String measurement5);
   public void set__measurement6(String measurement6);
   public void set__measurement7(String measurement7);
   public void set__measurement8(String measurement8);
   public void set__quantity1(String quantity1);
   public void set__quantity2(String quantity2);
   public void set__quantity3(String quantity3);
   public void set__moa1(String moa1);
   public void set__moa2(String moa2);
   public void set__moa3(String moa3);
   public void set__price1(String price1);
   public void set__price2(String price2);
   public void set__price3(String price3);
   public void set__price4(String price4);
   public void set__price5(String price5);
   public void set__tax1(String tax1);
   public void set__tax2(String tax2);
   public void set__text1(String text1);
   public void set__text2(String text2);
   public void set__discount1(String discount1);
   public void set__discount2(String discount2);
   public void set__reference_msgid(int reference_msgid);
   public void set__reference_detailid(int reference_detailid);
   public void set__reference_msgid2(int reference_msgid2);
   public void set__reference_detailid2(int reference_detailid2);
   public void set__reference_quantity1(String reference_quantity1);
   public void set__reference_quantity2(String reference_quantity2);
   public void set__misc1(String misc1);
   public void set__misc2(String misc2);
   public void set__misc3(String misc3);
   public void set__misc4(String misc4);
   public void set__misc5(String misc5);
   public void set__misc6(String misc6);
   public void set__misc7(String misc7);
   public void set__misc8(String misc8);
   public void set__misc9(String misc9);
   public void set__amount(double amount);
   public void set__vat_amount(double vat_amount);
   public void set__rate(double rate);
   public void set__net_price(double net_price);
   public void set__line_item_amount(double line_item_amount);
   public void set__misc_double1(double misc_double1);
   public void set__misc_double2(double misc_double2);
   public void set__misc_double3(double misc_double3);
   public void set__misc_int1(int misc_int1);
   public void set__misc_int2(int misc_int2);
   public void set__misc_int3(int misc_int3);
   //=============
   public void copyDataFrom(Detail tobecopied);
   //=========================
   public void addProperty(ObjectProperty prop);
   public void set__properties(ObjectProperty[] props);
}
