/*
 * Defines the integer codes 1 to 11 for mapping kinds, pairing a level (element, segment,
 * interchange, message) with a position (before, after, between, or normal), and turns a code back
 * into its constant name for display.
 */
package be.obvovik.jc.core;

public abstract class EdiMappingType {
	public static final String VERSION = "1.0.003 (09/12/1999)";
	public static final int NORMAL_ELEMENT_MAPPING = 1;
	public static final int BEFORE_ELEMENT_MAPPING = 2;
	public static final int AFTER_ELEMENT_MAPPING = 3;
	public static final int BETWEEN_ELEMENT_MAPPING = 4;
	public static final int BEFORE_SEGMENT_MAPPING = 5;
	public static final int AFTER_SEGMENT_MAPPING = 6;
	public static final int BETWEEN_SEGMENT_MAPPING = 7;
	public static final int BEFORE_INTERCHANGE_MAPPING = 8;
	public static final int AFTER_INTERCHANGE_MAPPING = 9;
	public static final int BEFORE_MESSAGE_MAPPING = 10;
	public static final int AFTER_MESSAGE_MAPPING = 11;

	/**
	 * Returns the constant's name for codes 1 to 11; any other value, such as 0 or 12, matches no
	 * case and yields "UNKNOWN". The case labels are literal numbers, so changing a constant above
	 * also means changing its case here.
	 */
	public final static String toString(int maptype) {
		String returnvalue = "UNKNOWN";
		switch (maptype) {
			case 1:
				returnvalue = "NORMAL_ELEMENT_MAPPING";
				break;
			case 2:
				returnvalue = "BEFORE_ELEMENT_MAPPING";
				break;
			case 3:
				returnvalue = "AFTER_ELEMENT_MAPPING";
				break;
			case 4:
				returnvalue = "BETWEEN_ELEMENT_MAPPING";
				break;
			case 5:
				returnvalue = "BEFORE_SEGMENT_MAPPING";
				break;
			case 6:
				returnvalue = "AFTER_SEGMENT_MAPPING";
				break;
			case 7:
				returnvalue = "BETWEEN_SEGMENT_MAPPING";
				break;
			case 8:
				returnvalue = "BEFORE_INTERCHANGE_MAPPING";
				break;
			case 9:
				returnvalue = "AFTER_INTERCHANGE_MAPPING";
				break;
			case 10:
				returnvalue = "BEFORE_MESSAGE_MAPPING";
				break;
			case 11:
				returnvalue = "AFTER_MESSAGE_MAPPING";
				break;
		}
		return returnvalue;
	}
	/**
	 * The class is abstract, so this instance method runs only through a subclass object.
	 */
	public String getVersion() {
		return VERSION;
	}
}
