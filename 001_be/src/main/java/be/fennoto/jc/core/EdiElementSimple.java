/*
 * Describes one simple data element of an EDI format and converts its values in both directions.
 * getDataObject takes raw element text and removes release characters through getString(String,
 * EdiStandard). It then checks the result against the standard's pattern for the element type and
 * returns a String, or, for numeric elements, a Long or Double built by getNumber. getDataString
 * goes the other way: it checks the value's class and pattern, then either formats a Number with a
 * DecimalFormat sized from maxLength and decimalCount, or passes text through adjust. Every
 * conversion needs the EdiStandard that supplies the release character, terminators, decimal point
 * and patterns.
 */
package be.fennoto.jc.core;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class EdiElementSimple implements EdiElement, Serializable {

	/**
	 * Type codes stored in ediType; getDataObject and getDataString switch on them and reject any
	 * other value with an EdiException.
	 */
	public static final int ALFATYPE = 1;

	public static final int ALFANUMERICTYPE = 2;

	public static final int NUMERICTYPE = 3;

	public static final int IDENTIFIERTYPE = 4;

	private String name = "";

	private String elementText = "";

	/**
	 * Defaults describe an alphabetic element of 1 to 35 characters with no decimals.
	 */
	private int ediType = ALFATYPE;

	private int minLength = 1;

	private int maxLength = 35;

	private int decimalCount = 0;

	private boolean fixedLength = false;

	private boolean signed = false;

	private String description = "";

	Logger logger = Logger.getLogger("be.fennoto.jc.core.EdiElementSimple");

	public EdiElementSimple() {

	}

	public EdiElementSimple(String name) {
		setName(name);
	}

	/**
	 * @return int
	 */
	public int getDecimalCount() {
		return decimalCount;
	}

	/**
	 * @param decimalCount
	 *            int
	 */
	public void setDecimalCount(int decimalCount) {
		this.decimalCount = decimalCount;
	}

	/**
	 * @return java.lang.String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            java.lang.String
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return java.lang.String
	 */
	public String getElementText() {
		return elementText;
	}

	/**
	 * @param elementText
	 *            java.lang.String
	 */
	public void setElementText(String elementText) {
		this.elementText = elementText;
	}

	/**
	 * @return java.lang.String
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public char getTerminator(EdiStandard edistandard) {
		return edistandard.getSimpleSeparator();
	}

	public String toString() {
		return getName();
	}

	/**
	 * @return int
	 */
	public int getEdiType() {
		return ediType;
	}

	/**
	 * @param ediType
	 *            int
	 */
	public void setEdiType(int ediType) {
		this.ediType = ediType;
	}

	/**
	 * @return boolean
	 */
	public boolean isFixedLength() {
		return fixedLength;
	}

	/**
	 * @param fixedLength
	 *            boolean
	 */
	public void setFixedLength(boolean fixedLength) {
		this.fixedLength = fixedLength;
	}

	/**
	 * @return int
	 */
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * @param maxLength
	 *            int
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/**
	 * @return int
	 */
	public int getMinLength() {
		return minLength;
	}

	/**
	 * @param minLength
	 *            int
	 */
	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	/**
	 * @return boolean
	 */
	public boolean isSigned() {
		return signed;
	}

	/**
	 * @param signed
	 *            boolean
	 */
	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	/**
	 * @return java.io.Serializable
	 * @param elementdata
	 *            java.lang.String
	 * @param standard
	 *            be.fennoto.jc.core.EdiStandard
	 */
	public Serializable getDataObject(String elementdata, EdiStandard standard) throws EdiException {
		// Null data gives null, while an empty string goes on to the type checks: a numeric
		// element returns null for it, and the text types match the empty string against their
		// pattern.
		if (elementdata == null)
			return null;

		// Release characters are removed first, so patterns are matched against the unescaped
		// value.
		String str = getString(elementdata, standard);
		switch (ediType) {
		case ALFATYPE: {
			// When the standard defines no pattern for the type, a warning is logged and the value
			// passes through unchecked.
			if (standard.getAlphabeticPattern() != null) {

				Matcher matcher = standard.getAlphabeticPattern().matcher(str);
				if (!matcher.matches())
					throw new EdiException("String:\"" + str + "\" for simple:" + this + "do not match alphabetic pattern:"
							+ standard.getAlphabeticPatternString());

			} else {
				logger.warn("No allowed characters for alphabetic simples defined in EdiStandard: " + standard);
			}

			return str;
		}
		case ALFANUMERICTYPE: {
			if (standard.getAlphaNumericPattern() != null) {
				Matcher matcher = standard.getAlphaNumericPattern().matcher(str);
				if (!matcher.matches())
					throw new EdiException("String:\"" + str + "\" for simple:" + this + " do not match alphanumeric pattern:"
							+ standard.getAlphaNumericPatternString());
			} else {
				logger.warn("No allowed characters for alphanumeric simples defined in EdiStandard: " + standard);
			}

			return str;
		}
		case NUMERICTYPE: {
			if (str.length() > 0) {
				if (standard.getNumericPattern() != null) {
					Matcher matcher = standard.getNumericPattern().matcher(str);
					if (!matcher.matches())
						throw new EdiException("String:\"" + str + "\" for simple:" + this + " do not match numeric pattern:"
								+ standard.getNumericPatternString());
				} else {
					logger.warn("No allowed characters for numeric simples defined in EdiStandard: " + standard);
				}

				return getNumber(str, standard);
			} else {

				return null;
			}
		}
		// Identifiers are validated against the alphanumeric pattern and returned as text.
		case IDENTIFIERTYPE: {
			if (standard.getAlphaNumericPattern() != null) {
				Matcher matcher = standard.getAlphaNumericPattern().matcher(str);
				if (!matcher.matches())
					throw new EdiException("String:\"" + str + "\" do not match alphabetic pattern:"
							+ standard.getAlphabeticPatternString());
			} else {
				logger.warn("No allowed characters for alphanumeric simples defined in EdiStandard: " + standard);
			}

			return str;

		}
			default: {
				throw new EdiException("Unknown simple element datatype:" + ediType);
			}
		}
	}

	/**
	 * @return java.io.Serializable
	 * @param str
	 *            java.lang.String
	 * @param standard
	 *            be.fennoto.jc.core.EdiStandard
	 */
	private Serializable getNumber(String str, EdiStandard standard) throws EdiException {
		// A value with no decimal point, for an element declared with no decimals, becomes a Long;
		// anything else becomes a Double. For example, with ',' as decimal point and decimalCount
		// 2, "12,50" gives 12.5, and "1250" gives 1250.0 because decimalCount is not zero. Parse
		// failures are rethrown as EdiException carrying the cause.
		standard.getDecimalPoint();

		// The Long and Double constructors parse with '.' as the separator, so the standard's
		// decimal point character is turned into '.' before parsing a Double.
		if (str.indexOf(standard.getDecimalPoint()) == -1 && getDecimalCount() == 0) {
			try {
				return new Long(str);
			} catch (NumberFormatException e) {
				throw new EdiException("String:" + str + " is not a correct number", e);
			}
		} else {
			try {
				return new Double(str.replace(standard.getDecimalPoint(), '.'));
			} catch (NumberFormatException e) {
				throw new EdiException("String:" + str + " is not a correct number", e);
			}

		}
	}

	/**
	 * @return java.lang.String
	 * @param elementdata
	 *            java.lang.String
	 * @param standard
	 *            be.fennoto.jc.core.EdiStandard
	 */
	private String getString(String elementdata, EdiStandard standard) throws EdiException {
		// Copies characters one by one. A release character is dropped and the character after it
		// is copied literally, so if the release character were '?', "A?+B" would become "A+B" and
		// "??" would become "?". A release character in the last position has nothing to escape
		// and raises an EdiException.
		if (elementdata != null) {
			char[] chars = elementdata.toCharArray();
			// The output can only be as long as the input or shorter, so a buffer of the input
			// length is enough; newcount tracks how much of it is filled.
			char[] newchars = new char[chars.length];
			int count = 0;
			int newcount = 0;
			char releasechar = standard.getReleaseCharacter();
			while (count < chars.length) {
				if (chars[count] == releasechar) {
					if (count + 1 >= chars.length)
						throw new EdiException("Invalid simple element data:\"" + elementdata + "\"");
					newchars[newcount] = chars[count + 1];
					count = count + 2;
				} else {
					newchars[newcount] = chars[count];
					count += 1;
				}
				newcount += 1;
			}
			return new String(newchars, 0, newcount);
		} else {
			return null;
		}
	}

	/**
	 * @param data
	 *            java.lang.Object
	 */
	public String getDataString(Object data, EdiStandard standard) throws EdiException {
		// Null data, and an empty String for the text types, become an empty string before any
		// pattern or length check, so minLength is not applied to empty values.
		if (data == null)
			return "";
		switch (ediType) {
		case ALFATYPE: {
			// Text types require a String and the numeric type requires a Number; other value
			// classes are rejected with an EdiException rather than converted.
			if (!(data instanceof String)) {
				throw new EdiException("EdiElementSimple alphabetical type should have string value");
			}
			String str = (String) data;
			if (str.equals(""))
				return "";

			if (standard.getAlphabeticPattern() != null) {
				Matcher matcher = standard.getAlphabeticPattern().matcher(str);
				if (!matcher.matches())
					throw new EdiException("String:\"" + str + "\" for simple:" + this + "do not match alphabetic pattern:"
							+ standard.getAlphabeticPatternString());
			} else {
				logger.warn("No allowed characters for alphabetic simples defined in EdiStandard: " + standard);
			}

			// adjust escapes special characters, cuts trailing spaces and checks the length
			// limits.
			str = adjust(str, standard);
			return str;
		}
		case ALFANUMERICTYPE: {
			if (!(data instanceof String)) {
				throw new EdiException("EdiElementSimple alphanumeric type should have string value");
			}
			String str = (String) data;
			if (str.equals(""))
				return "";

			if (standard.getAlphaNumericPattern() != null) {

				Matcher matcher = standard.getAlphaNumericPattern().matcher(str);
				if (!matcher.matches())
					throw new EdiException("String:\"" + str + "\" for simple:" + this + " do not match alphanumeric pattern:"
							+ standard.getAlphaNumericPatternString());
			} else {
				logger.warn("No allowed characters for alphanumeric simples defined in EdiStandard: " + standard);
			}

			str = adjust(str, standard);
			return str;
		}
		case NUMERICTYPE: {
			if (!(data instanceof Number)) {
				throw new EdiException("EdiElementSimple numeric type should have Number value");
			}
			return getString((Number) data, standard);
		}
		case IDENTIFIERTYPE: {
			if (!(data instanceof String)) {
				throw new EdiException("EdiElementSimple alphanumeric type should have string value");
			}
			String str = (String) data;
			if (str.equals(""))
				return "";
			if (standard.getAlphaNumericPattern() != null) {

				Matcher matcher = standard.getAlphaNumericPattern().matcher(str);
				if (!matcher.matches())
					throw new EdiException("String:\"" + str + "\" for simple:" + this + " do not match alphanumeric pattern:"
							+ standard.getAlphaNumericPatternString());
			} else {
				logger.warn("No allowed characters for alphanumeric simples defined in EdiStandard: " + standard);
			}

			str = adjust(str, standard);
			return str;
		}
			default: {
				throw new EdiException("Unknown simple element datatype:" + ediType);
			}
		}
	}

	/**
	 * @param number
	 *            java.lang.Number
	 * @return java.lang.String
	 * @param standard
	 *            be.fennoto.jc.core.EdiStandard
	 */
	private String getString(Number number, EdiStandard standard) throws EdiException {
		// Checks that the integer part fits in maxLength minus decimalCount digits, allowing one
		// extra character for a minus sign. With maxLength 6 and decimalCount 3, 313.333 has a
		// 3-digit integer part and passes, while 1234.5 fails; -123 gives "-123", length 4,
		// against a limit of 3 plus 1.
		int add = 0;
		if (number.longValue() < 0)
			add = 1; // character for signing
		if (("" + number.longValue()).length() > (maxLength - decimalCount + add))
			throw new EdiException("Number is too long");

		// The decimal separator comes from the standard. The '#' digits mean no zero padding, and
		// trailing fraction zeros are dropped. Longer fractions are rounded to decimalCount places
		// by DecimalFormat's default half-even mode, so with ',' the demo below prints "313,333".
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(standard.getDecimalPoint());
		String pattern = getDecimalPattern();

		DecimalFormat df = new DecimalFormat(pattern, symbols);

		df.setMaximumIntegerDigits(maxLength - decimalCount);
		df.setMaximumFractionDigits(decimalCount);

		return df.format(number);
	}

	/**
	 * @return java.lang.String
	 */
	private String getDecimalPattern() {
		// Builds one '#' per integer digit and, when decimals exist, a '.' followed by one '#' per
		// decimal, so maxLength 6 and decimalCount 3 give "###.###". The '.' is only the pattern's
		// separator position; the printed character comes from the symbols set by the caller.
		String result = "";
		for (int i = 0; i < maxLength - decimalCount; i++) {
			result += "#";
		}
		if (decimalCount > 0) {
			result += ".";
			for (int i = 0; i < decimalCount; i++) {
				result += "#";
			}
		}
		return result;
	}

	/**
	 * @return java.lang.String
	 * @param str
	 *            java.lang.String
	 * @param standard
	 *            be.fennoto.jc.core.EdiStandard
	 */
	private String adjust(String str, EdiStandard standard) throws EdiException {

		// The destination is twice the input length because every character may need a release
		// character in front of it.
		int count = 0;
		char[] orgarr = str.toCharArray();
		char[] dest = new char[orgarr.length * 2];

		char rel = standard.getReleaseCharacter();
		char[][] term = standard.getSegmentTerminator();

		for (int i = 0; i < orgarr.length; i++) {
			// A character found anywhere in the segment terminator table, or one for which
			// standard.useCharacter returns true, is prefixed with the release character; with '?'
			// as release character and '+' flagged, "A+B" becomes "A?+B".
			if (!isCharInArray(orgarr[i], term) && !standard.useCharacter(orgarr[i])) {
				dest[count] = orgarr[i];
				count++;
			} else {
				dest[count] = rel;
				count++;
				dest[count] = orgarr[i];
				count++;
			}
		}

		// lastpos ends just after the last non-space character, so trailing spaces are cut while
		// leading and inner spaces stay; an all-space value becomes the empty string.
		int lastpos = 0;
		for (int i = 0; i < count; i++) {
			if (!(dest[i] == ' ')) {
				lastpos = i + 1;
			}
		}
		String result = new String(dest, 0, lastpos);

		// The limits are checked on the original string, so added release characters do not count
		// toward maxLength but trailing spaces that were cut do.
		int slength = str.length();
		if (slength > maxLength) {
			throw new EdiException("Data " + str + " too long for simple " + this);
		}
		if (slength < minLength) {
			throw new EdiException("Data " + str + " too short for simple " + this);
		}

		return result;
	}

	/**
	 * @return boolean
	 * @param c
	 *            char
	 * @param term
	 *            char[][]
	 */
	private boolean isCharInArray(char c, char[][] term) {
		// Scans every row of the terminator table, returning on the first match.
		for (int j = 0; j < term.length; j++) {
			for (int k = 0; k < term[j].length; k++) {
				if (term[j][k] == c) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * These get__/set__ accessors read and write the same fields as the bean accessors above.
	 */
	public int get__decimalcount() {
		return decimalCount;
	}

	public String get__description() {
		return description;
	}

	public String get__elementtext() {
		return elementText;
	}

	public String get__name() {
		return name;
	}

	public int get__editype() {
		return ediType;
	}

	public boolean get__fixedlength() {
		return fixedLength;
	}

	public int get__minlength() {
		return minLength;
	}

	public int get__maxlength() {
		return maxLength;
	}

	public boolean get__signed() {
		return signed;
	}

	public void set__decimalcount(int decimalCount) {
		this.decimalCount = decimalCount;
	}

	public void set__description(String description) {
		this.description = description;
	}

	public void set__elementtext(String elementText) {
		this.elementText = elementText;
	}

	public void set__name(String name) {
		this.name = name;
	}

	public void set__editype(int ediType) {
		this.ediType = ediType;
	}

	public void set__fixedlength(boolean fixedLength) {
		this.fixedLength = fixedLength;
	}

	public void set__minlength(int minLength) {
		this.minLength = minLength;
	}

	public void set__maxlength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void set__signed(boolean signed) {
		this.signed = signed;
	}

	/**
	 * @param args
	 *            java.lang.String[]
	 * @exception java.lang.Exception
	 */
	public static void main(String[] args) throws Exception {
		// Demo: prints the pattern "###.###" for six digits with three decimals, then formats
		// 313.333 with ',' as decimal point.
		EdiElementSimple simple = new EdiElementSimple();
		simple.setEdiType(EdiElementSimple.NUMERICTYPE);
		simple.setDecimalCount(3);
		simple.setMaxLength(6);

		System.out.println(simple.getDecimalPattern());

		EdiStandard std = new EdiStandard();
		std.setDecimalPoint(',');

		System.out.println(simple.getString(new Double(313.333), std));
	}
}
