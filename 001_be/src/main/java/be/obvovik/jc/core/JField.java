/*
 * Holds one field's stored definition, persisted through ObjectStore, and a transient run-time
 * value kept both as text (rough data) and typed (internal data). ReadRoughDataString parses the
 * rough text into the internal value of the field's type. WriteData checks another field's
 * internal value against the DbDefConversionRules, converts it to this field's type and renders
 * the text through writeEdi, writeFixed or writeText by nature. Stored accessors fetch when
 * ODIObjectState is negative and mark dirty when its bit 2 is set; initializeContents and
 * flushContents map the stored fields to slots 1 to 27.
 */
package be.obvovik.jc.core;

import be.obvovik.tools.StringTools;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One field of an MRT record definition (held by a DbDefRecordType) or of an EDI element, and
 * the converter for its value.<br>
 * The definition (stored) says where the field lies and how its text looks: name, physical
 * name, start/end position and length, the rough data type (1=alphanumeric, 2=long, 3=double,
 * 4=date, 5=alphabetic, 6=int), the rough data nature (1=EDI, 2=fixed, 3=delimited, 4=database),
 * number, sign, decimal, alignment and padding settings, a default value and the EDI settings.<br>
 * At run time a field holds one value in two forms: the rough data (its text in the file) and
 * the internal data (a typed value). ReadRoughDataString turns the rough data into the internal
 * data; WriteData takes the internal data of another field, converts it to this field's type
 * (under the DbDefConversionRules) and writes this field's rough data. The results are 0 or one of
 * the Errors.CMDEXITCODE_* field codes.
 */
public class JField implements Serializable, IPersistent {
	/**
	 * Drawn once at construction and stored as slot 1, so hashCode stays the same after the object
	 * is stored and fetched again.
	 */
	private int ODITheHashCode = HashPersistent.getNextHashCode();
	static final long serialVersionUID = 2470211716362384141L;
	public static final String VERSION = "1.0.000";

	// stored definition
	private String name = "";
	private String description = "";
	private String physicalname = "";
	private int fieldstartpos = 0;
	private int fieldendpos = 0;
	private int fieldlength = 0;
	private int roughdatatype = 1;
	private int roughdatanature = 2;
	private String fieldprefix = "";
	private String defaultvalue = "";
	private FieldConversionRules fieldconversionrules = new FieldConversionRules();
	private boolean fieldisnumber = false;
	private boolean fieldsigned = true;
	private boolean fieldsignwhenpositive = false;
	/** 1 = sign before the number, 2 = sign after it */
	private int fieldsignposition = 1;
	private int fielddecimalplaces = 0;
	/** empty: the decimals are implied (no separator written) */
	private String fielddecimalseperator = ".";
	/** 1 = left aligned, 2 = right aligned */
	private int fieldaligned = 1;
	private String fieldstringpadcharacter = " ";
	private boolean dbfieldmayhavenullvalue = true;
	private String ediallowablecharacters = "";
	private String edireleasechar = "";
	private String edicharstorelease = "";
	private String edidecimalseperator = ".";
	private String ediminussign = "-";
	private int edidecimalplaces = 0;

	// run time
	public transient boolean iswritten = false;
	/**
	 * True until a read or write stores a value; empty input keeps it true, and text types may
	 * hold "" while still marked null.
	 */
	public transient boolean internalvalueisnull = true;
	public transient int level1 = 0;
	public transient int level2 = 0;
	/** set when a read failed on an error that the field conversion rules allow to pass */
	public transient boolean continued_on_error = false;
	/** EDI output: put the release character before the characters to release */
	public transient boolean insert_releasechar = true;
	/** EDI output: always write edidecimalplaces decimals */
	public transient boolean trans_force_decimalzero = false;
	/** EDI output: drop trailing blanks of text */
	public transient boolean trim_edi_output = true;
	/**
	 * Not stored; null lets conversionAllowed accept every conversion.
	 */
	private transient DbDefConversionRules dbdefconversionrules = null;
	private transient String roughdata = "";
	/**
	 * Type of the value now held, which setInternalDataAndType may set apart from roughdatatype;
	 * the getters of the internal value switch on it rather than on the definition.
	 */
	private transient int internaltype = 1;
	private transient int internalint = 0;
	private transient long internallong = 0;
	private transient double internaldouble = 0.0;
	private transient String internalstring = "";
	private transient Date internaldate = null;
	/**
	 * Source text recorded by WriteData before conversion, kept even when the conversion fails.
	 */
	private transient String inputfieldstring = "";

	private transient ObjectReference ODIref;
	public transient byte ODIObjectState;
	static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.JField");

	/**
	 * parseDate tries only the patterns whose length without quotes equals the input length, in
	 * this order, so an 8-character text is only ever tried as yyyyMMdd, and a 10-character text
	 * as yyMMddHHmm, then yyyy-MM-dd, dd/MM/yyyy and dd-MM-yyyy.
	 */
	private static final String[] DATEPATTERNS = {
		"yyyyMMddHHmmss", "yyyyMMddHHmm", "yyyyMMdd", "yyMMddHHmm", "yyMMdd",
		"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy"
	};

	public JField() {
	}

	public JField(ClassInfo info) {
	}

	// ------------------------------------------------------------------------------------
	// definition
	// ------------------------------------------------------------------------------------

	public String getName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return name; }
	/**
	 * Each stored setter marks the object dirty when bit 2 of ODIObjectState is set, before
	 * assigning, and each stored getter fetches first when the state is negative; a new stored
	 * field needs both guards and a slot in initializeContents, flushContents and clearContents.
	 */
	public void setName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); name = s; }
	public String getDescription() { if (ODIObjectState < 0) ObjectStore.fetch(this); return description; }
	public void setDescription(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); description = s; }
	public String getPhysicalName() { if (ODIObjectState < 0) ObjectStore.fetch(this); return physicalname; }
	public void setPhysicalName(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); physicalname = s; }
	public int getFieldStartPos() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldstartpos; }
	public void setFieldStartPos(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldstartpos = i; }
	public int getFieldEndPos() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldendpos; }
	public void setFieldEndPos(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldendpos = i; }
	public int getFieldLength() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldlength; }
	public void setFieldLength(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldlength = i; }
	public int getRoughDataType() { if (ODIObjectState < 0) ObjectStore.fetch(this); return roughdatatype; }
	public void setRoughDataType(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); roughdatatype = i; }
	public int getRoughDataNature() { if (ODIObjectState < 0) ObjectStore.fetch(this); return roughdatanature; }
	public void setRoughDataNature(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); roughdatanature = i; }
	public String getFieldPrefix() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldprefix; }
	public FieldConversionRules getFieldConversionRules() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldconversionrules; }
	public void setFieldConversionRules(FieldConversionRules f) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldconversionrules = f; }
	/**
	 * Transient, so there is no dirty mark, and flushContents does not write it.
	 */
	public void setDbDefConversionRules(DbDefConversionRules d) { dbdefconversionrules = d; }
	public void setFieldIsNumber(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldisnumber = b; }
	public void setFieldSigned(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldsigned = b; }
	public void setFieldSignWhenPositive(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldsignwhenpositive = b; }
	public void setFieldSignPosition(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldsignposition = i; }
	public void setFieldDecimalPlaces(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fielddecimalplaces = i; }
	public void setFieldDecimalSeperator(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fielddecimalseperator = s; }
	public void setFieldAligned(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldaligned = i; }
	public void setFieldStringPadCharacter(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldstringpadcharacter = s; }
	public boolean dbFieldMayhaveNullValue() { if (ODIObjectState < 0) ObjectStore.fetch(this); return dbfieldmayhavenullvalue; }
	public void dbFieldMayhaveNullValue(boolean b) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); dbfieldmayhavenullvalue = b; }
	public void setEdiAllowableCharacters(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); ediallowablecharacters = s; }
	public void setEdiReleaseChar(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); edireleasechar = s; }
	public void setEdiCharsToRelease(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); edicharstorelease = s; }
	public void setEdiDecimalSeperator(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); edidecimalseperator = s; }
	public void setEdiMinussign(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); ediminussign = s; }
	public void setEdiDecimalPlaces(int i) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); edidecimalplaces = i; }

	// the forms the XML settings (Xml2Java / Java2Xml) use
	public String get__name() { return getName(); }
	/**
	 * These forms delegate to the guarded accessors or repeat the guard inline, so they fetch and
	 * dirty the same way.
	 */
	public void set__name(String s) { setName(s); }
	public String get__description() { return getDescription(); }
	public void set__description(String s) { setDescription(s); }
	public String get__physicalname() { return getPhysicalName(); }
	public void set__physicalname(String s) { setPhysicalName(s); }
	public int get__fieldstartpos() { return getFieldStartPos(); }
	public void set__fieldstartpos(int i) { setFieldStartPos(i); }
	public int get__fieldendpos() { return getFieldEndPos(); }
	public void set__fieldendpos(int i) { setFieldEndPos(i); }
	public int get__fieldlength() { return getFieldLength(); }
	public void set__fieldlength(int i) { setFieldLength(i); }
	public int get__roughdatatype() { return getRoughDataType(); }
	public void set__roughdatatype(int i) { setRoughDataType(i); }
	public int get__roughdatanature() { return getRoughDataNature(); }
	public void set__roughdatanature(int i) { setRoughDataNature(i); }
	public String get__fieldprefix() { return getFieldPrefix(); }
	/**
	 * fieldprefix has no plain setter, so the guard is written here.
	 */
	public void set__fieldprefix(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); fieldprefix = s; }
	public String get__defaultvalue() { if (ODIObjectState < 0) ObjectStore.fetch(this); return defaultvalue; }
	public void set__defaultvalue(String s) { if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this); defaultvalue = s; }
	public FieldConversionRules get__fieldconversionrules() { return getFieldConversionRules(); }
	public void set__fieldconversionrules(FieldConversionRules f) { setFieldConversionRules(f); }
	public boolean get__fieldisnumber() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldisnumber; }
	public void set__fieldisnumber(boolean b) { setFieldIsNumber(b); }
	public boolean get__fieldsigned() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldsigned; }
	public void set__fieldsigned(boolean b) { setFieldSigned(b); }
	public boolean get__fieldsignwhenpositive() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldsignwhenpositive; }
	public void set__fieldsignwhenpositive(boolean b) { setFieldSignWhenPositive(b); }
	public int get__fieldsignposition() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldsignposition; }
	public void set__fieldsignposition(int i) { setFieldSignPosition(i); }
	public int get__fielddecimalplaces() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fielddecimalplaces; }
	public void set__fielddecimalplaces(int i) { setFieldDecimalPlaces(i); }
	public String get__fielddecimalseperator() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fielddecimalseperator; }
	public void set__fielddecimalseperator(String s) { setFieldDecimalSeperator(s); }
	public int get__fieldaligned() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldaligned; }
	public void set__fieldaligned(int i) { setFieldAligned(i); }
	public String get__fieldstringpadcharacter() { if (ODIObjectState < 0) ObjectStore.fetch(this); return fieldstringpadcharacter; }
	public void set__fieldstringpadcharacter(String s) { setFieldStringPadCharacter(s); }
	public boolean get__dbfieldmayhavenullvalue() { return dbFieldMayhaveNullValue(); }
	public void set__dbfieldmayhavenullvalue(boolean b) { dbFieldMayhaveNullValue(b); }
	public String get__ediallowablecharacters() { if (ODIObjectState < 0) ObjectStore.fetch(this); return ediallowablecharacters; }
	public void set__ediallowablecharacters(String s) { setEdiAllowableCharacters(s); }
	public String get__edireleasechar() { if (ODIObjectState < 0) ObjectStore.fetch(this); return edireleasechar; }
	public void set__edireleasechar(String s) { setEdiReleaseChar(s); }
	public String get__edicharstorelease() { if (ODIObjectState < 0) ObjectStore.fetch(this); return edicharstorelease; }
	public void set__edicharstorelease(String s) { setEdiCharsToRelease(s); }
	public String get__edidecimalseperator() { if (ODIObjectState < 0) ObjectStore.fetch(this); return edidecimalseperator; }
	public void set__edidecimalseperator(String s) { setEdiDecimalSeperator(s); }
	public String get__ediminussign() { if (ODIObjectState < 0) ObjectStore.fetch(this); return ediminussign; }
	public void set__ediminussign(String s) { setEdiMinussign(s); }
	public int get__edidecimalplaces() { if (ODIObjectState < 0) ObjectStore.fetch(this); return edidecimalplaces; }
	public void set__edidecimalplaces(int i) { setEdiDecimalPlaces(i); }

	/** copies the definition (not the run-time value) of f into this field */
	public void setFieldValues(JField f) {
		// This object is fetched before the null check, and f before its fields are read; f's
		// conversion rules are cloned so the two fields do not share them, while
		// dbdefconversionrules and the run-time value stay as they were.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		if (f == null) return;
		if (f.ODIObjectState < 0) ObjectStore.fetch(f);
		if ((ODIObjectState & 2) != 0) ObjectStore.dirty(this);
		name = f.name;
		description = f.description;
		physicalname = f.physicalname;
		fieldstartpos = f.fieldstartpos;
		fieldendpos = f.fieldendpos;
		fieldlength = f.fieldlength;
		roughdatatype = f.roughdatatype;
		roughdatanature = f.roughdatanature;
		fieldprefix = f.fieldprefix;
		defaultvalue = f.defaultvalue;
		fieldconversionrules = (f.fieldconversionrules == null) ? null : f.fieldconversionrules.cloneIt();
		fieldisnumber = f.fieldisnumber;
		fieldsigned = f.fieldsigned;
		fieldsignwhenpositive = f.fieldsignwhenpositive;
		fieldsignposition = f.fieldsignposition;
		fielddecimalplaces = f.fielddecimalplaces;
		fielddecimalseperator = f.fielddecimalseperator;
		fieldaligned = f.fieldaligned;
		fieldstringpadcharacter = f.fieldstringpadcharacter;
		dbfieldmayhavenullvalue = f.dbfieldmayhavenullvalue;
		ediallowablecharacters = f.ediallowablecharacters;
		edireleasechar = f.edireleasechar;
		edicharstorelease = f.edicharstorelease;
		edidecimalseperator = f.edidecimalseperator;
		ediminussign = f.ediminussign;
		edidecimalplaces = f.edidecimalplaces;
	}

	/** a new field with the same definition; its run-time value starts empty */
	public JField cloneIt() {
		JField returnvalue = new JField();
		returnvalue.setFieldValues(this);
		// The run-time rules are shared by reference, not copied; the clone's value starts at its
		// initializers.
		returnvalue.dbdefconversionrules = this.dbdefconversionrules;
		return returnvalue;
	}

	/** resets the run-time value and flags */
	public void initTransient() {
		// Restores the run-time flags to their initializers and empties the value as the rough
		// data type; level1, level2 and dbdefconversionrules are kept.
		iswritten = false;
		internalvalueisnull = true;
		continued_on_error = false;
		insert_releasechar = true;
		trans_force_decimalzero = false;
		trim_edi_output = true;
		roughdata = "";
		inputfieldstring = "";
		setInternalNull(roughdatatype);
	}

	// ------------------------------------------------------------------------------------
	// run-time value
	// ------------------------------------------------------------------------------------

	public String getRoughData() { return roughdata; }
	public void setRoughData(String s) { roughdata = (s == null) ? "" : s; }
	public int getInternalInt() { return internalint; }
	public long getInternalLong() { return internallong; }
	public double getInternalDouble() { return internaldouble; }
	public String getInternalString() { return internalstring; }
	public Date getInternalDate() { return internaldate; }

	/**
	 * Clears all five slots, not just the one for type, so a value of an earlier type cannot leak
	 * through another getter.
	 */
	private void setInternalNull(int type) {
		internaltype = type;
		internalvalueisnull = true;
		internalint = 0;
		internallong = 0;
		internaldouble = 0.0;
		internalstring = "";
		internaldate = null;
	}

	/**
	 * Sets the internal value. type: 1/5 string (s), 2 long (l), 3 double (d), 4 date (parsed from
	 * datestring), 6 int (i).
	 */
	public int setInternalData(int type, int i, long l, double d, String s, String datestring) {
		// Only the slot for type is filled. A null s gives an empty but non-null text; for dates a
		// blank datestring returns 0 with the value null, while text that none of DATEPATTERNS
		// fits returns CMDEXITCODE_ERROR_INVALIDDATE.
		setInternalNull(type);
		internalvalueisnull = false;
		switch (type) {
			case 1:
			case 5:
				internalstring = (s == null) ? "" : s;
				return 0;
			case 2:
				internallong = l;
				return 0;
			case 3:
				internaldouble = d;
				return 0;
			case 4:
				internaldate = parseDate(datestring);
				internalvalueisnull = (internaldate == null);
				return (internaldate == null && datestring != null && datestring.trim().length() > 0) ? Errors.CMDEXITCODE_ERROR_INVALIDDATE : 0;
			case 6:
				internalint = i;
				return 0;
			default:
				return Errors.CMDEXITCODE_ERROR_SET_ILLEGAL_DATATYPE;
		}
	}

	/**
	 * Takes a value object as internal data, its type following the object's class: String 1, Long
	 * and BigInteger 2, Double, Float and BigDecimal 3, Date 4, Integer, Short and Byte 6. Null
	 * gives an empty value.
	 */
	public int setInternalDataAndType(Object obj) {
		// Null leaves an empty text value marked null. Long and BigInteger go through longValue,
		// and Double, Float and BigDecimal through doubleValue, so digits beyond those types are
		// lost; any other class returns CMDEXITCODE_ERR_UNKNOWNTYPE with the value null.
		if (obj == null) {
			setInternalNull(1);
			return 0;
		}
		setInternalNull(1);
		internalvalueisnull = false;
		if (obj instanceof String) {
			internaltype = 1;
			internalstring = (String) obj;
		} else if (obj instanceof Long || obj instanceof BigInteger) {
			internaltype = 2;
			internallong = ((Number) obj).longValue();
		} else if (obj instanceof Double || obj instanceof Float || obj instanceof BigDecimal) {
			internaltype = 3;
			internaldouble = ((Number) obj).doubleValue();
		} else if (obj instanceof Date) {
			internaltype = 4;
			internaldate = (Date) obj;
		} else if (obj instanceof Integer || obj instanceof Short || obj instanceof Byte) {
			internaltype = 6;
			internalint = ((Number) obj).intValue();
		} else {
			internalvalueisnull = true;
			return Errors.CMDEXITCODE_ERR_UNKNOWNTYPE;
		}
		return 0;
	}

	/** the internal value as wrapper object (String, Long, Double, Date or Integer), null when empty and not a string */
	public Object getPrimitiveWrapper() {
		// Text types return internalstring even when marked null, and a date returns internaldate,
		// which is null when empty.
		switch (internaltype) {
			case 2: return internalvalueisnull ? null : new Long(internallong);
			case 3: return internalvalueisnull ? null : new Double(internaldouble);
			case 4: return internaldate;
			case 6: return internalvalueisnull ? null : new Integer(internalint);
			default: return internalstring;
		}
	}

	/** converts text to the wrapper object of the given rough data type; NumberFormatException when it does not convert */
	public static Object getPrimitiveWrapper(String s, int roughdatatype) {
		// Parses through a throwaway delimited field with a point separator and default conversion
		// rules. Empty text yields null for numbers and dates and "" for text; a non-zero code
		// from ReadRoughDataString becomes a NumberFormatException, and ("1.5", 3) gives Double
		// 1.5.
		JField f = new JField();
		f.setRoughDataNature(3);
		f.setRoughDataType(roughdatatype);
		f.setFieldDecimalSeperator(".");
		f.setRoughData(s);
		int rc = f.ReadRoughDataString();
		if (rc != 0) throw new NumberFormatException("JField: cannot convert '" + s + "' to type " + roughdatatype + ": " + rc);
		return f.getPrimitiveWrapper();
	}

	public String getInternalDataAsString() {
		// Empty non-text values give "". Doubles lose trailing zeros (12.50 gives "12.5", 0.0
		// gives "0"), and dates give 14 characters, yyyyMMddHHmmss.
		if (internalvalueisnull && internaltype != 1 && internaltype != 5) return "";
		switch (internaltype) {
			case 2: return "" + internallong;
			case 3: return plainNumber(internaldouble);
			case 4: return formatDate(internaldate, 14);
			case 6: return "" + internalint;
			default: return internalstring;
		}
	}

	/** the text of the value that the last WriteData took in */
	public String getInternalDataInputFieldAsString() {
		return inputfieldstring;
	}

	/** the value for a prepared or callable statement: String, Long, Double, Timestamp, Integer or null */
	public Object getInternalDataAsObject(String dbquote, String dbquotereplaceby) {
		// Dates become a java.sql.Timestamp from the same millisecond value; other values come
		// from getPrimitiveWrapper.
		if (internalvalueisnull) return null;
		if (internaltype == 4) return new java.sql.Timestamp(internaldate.getTime());
		return getPrimitiveWrapper();
	}

	/** the value as SQL literal: NULL, a number, or quoted text with dbquote replaced by dbquotereplaceby */
	public String getInternalDataAsStringForDb(String dbquote, String dbquotereplaceby) {
		// Numbers go out unquoted and dates as yyyy-MM-dd HH:mm:ss in quotes; the text it's, with
		// quote ' and replacement '', gives 'it''s'.
		if (internalvalueisnull) return "NULL";
		switch (internaltype) {
			case 2:
			case 3:
			case 6:
				return getInternalDataAsString();
			case 4:
				return quoteForDb(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(internaldate), dbquote, dbquotereplaceby);
			default:
				return quoteForDb(internalstring, dbquote, dbquotereplaceby);
		}
	}

	/**
	 * A null quote defaults to ' and a null replacement to the quote itself, which leaves the text
	 * inside unchanged; an empty quote neither replaces nor wraps.
	 */
	private static String quoteForDb(String s, String dbquote, String dbquotereplaceby) {
		if (dbquote == null) dbquote = "'";
		if (dbquotereplaceby == null) dbquotereplaceby = dbquote;
		String x = (dbquote.length() > 0) ? StringTools.StringReplace(s, dbquote, dbquotereplaceby) : s;
		return dbquote + x + dbquote;
	}

	/** a field whose value is this field's default (text, empty when none is set) */
	public JField getDefaultField() {
		// Always a text-typed field whatever this field's type is; an empty default marks it null.
		JField f = new JField();
		f.setInternalDataAndType(get__defaultvalue() == null ? "" : get__defaultvalue());
		if (f.internalstring.length() == 0) f.internalvalueisnull = true;
		return f;
	}

	/** the default as value object of this field's type, or null when no default is set */
	public Object getDefaultValue() {
		// With no default, a nullable field gives null; otherwise the empty text is converted,
		// which yields "" for text types and null for numbers and dates. A default that does not
		// parse as the field's type is returned as the raw text.
		String d = get__defaultvalue();
		if (d == null || d.length() == 0) return dbFieldMayhaveNullValue() ? null : getPrimitiveWrapper("", getRoughDataType());
		try {
			return getPrimitiveWrapper(d, getRoughDataType());
		} catch (NumberFormatException e) {
			return d;
		}
	}

	/** the default as SQL literal */
	public String getDefaultString() {
		// With no default the result is NULL when nullable, else 0 for numbers and '' for the
		// rest. A set default goes out unchanged for types 2, 3 and 6, and quoted with ' doubled
		// otherwise.
		String d = get__defaultvalue();
		if (d == null || d.length() == 0) {
			if (dbFieldMayhaveNullValue()) return "NULL";
			int t = getRoughDataType();
			return (t == 2 || t == 3 || t == 6) ? "0" : "''";
		}
		int t = getRoughDataType();
		if (t == 2 || t == 3 || t == 6) return d;
		return quoteForDb(d, "'", "''");
	}

	// ------------------------------------------------------------------------------------
	// rough data -> internal data
	// ------------------------------------------------------------------------------------

	/** parses the rough data into the internal value of this field's type */
	public int ReadRoughDataString() {
		// Starts by marking the value null as the field's type, so every error return leaves an
		// empty value. EDI text is first unescaped and checked for allowed characters and length;
		// then each type has its own parse.
		FieldConversionRules rules = rules();
		int nature = getRoughDataNature();
		int type = getRoughDataType();
		String s = (roughdata == null) ? "" : roughdata;
		continued_on_error = false;
		setInternalNull(type);

		if (nature == 1) {
			// EDI: the release character escapes the next character
			String rel = get__edireleasechar();
			if (rel != null && rel.length() == 1) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < s.length(); i++) {
					// With release character ? the text A?+B becomes A+B; a release character at
					// the very end has nothing to escape and is kept.
					if (s.charAt(i) == rel.charAt(0) && i + 1 < s.length()) i++;
					sb.append(s.charAt(i));
				}
				s = sb.toString();
			}
			String allowed = get__ediallowablecharacters();
			if (rules.get__checkediallowablecharacters() && allowed != null && allowed.length() > 0) {
				for (int i = 0; i < s.length(); i++) {
					if (allowed.indexOf(s.charAt(i)) < 0) return readError(rules, Errors.CMDEXITCODE_ERROR_EDIALLOWABLE_CHARS);
				}
			}
			// The check uses the unescaped length and is skipped entirely when
			// continueonfieldlengtherror is set.
			if (getFieldLength() > 0 && s.length() > getFieldLength() && !rules.get__continueonfieldlengtherror()) {
				return readError(rules, (type == 1 || type == 5) ? Errors.CMDEXITCODE_ERROR_STRINGTOOLONG : Errors.CMDEXITCODE_ERROR_NUMBERTOOLONG);
			}
		}

		switch (type) {
			case 1:
			case 5:
				// Only fixed fields lose padding, and only on the padded side: left-aligned "AB
				// " with blank padding gives "AB".
				if (nature == 2) s = stripPadding(s);
				if (type == 5 && rules.get__checkalphabeticchars()) {
					for (int i = 0; i < s.length(); i++) {
						if (Character.isDigit(s.charAt(i))) return readError(rules, Errors.CMDEXITCODE_ERROR_ALPHAALLOWABLE_CHARS);
					}
				}
				internalstring = s;
				internalvalueisnull = false;
				// Apart from the digit check on alphabetic fields, text content never fails, so
				// any characters pass for type 1.
				return 0;
			case 2:
			case 3:
			case 6:
				return readNumber(s, rules, nature, type);
			case 4:
				s = s.trim();
				// A blank date is not an error; the value stays null.
				if (s.length() == 0) return 0;
				internaldate = parseDate(s);
				if (internaldate == null) return readError(rules, Errors.CMDEXITCODE_ERROR_INVALIDDATE);
				internalvalueisnull = false;
				return 0;
			default:
				return Errors.CMDEXITCODE_ERROR_SET_ILLEGAL_DATATYPE;
		}
	}

	private int readNumber(String text, FieldConversionRules rules, int nature, int type) {
		// A blank number is not an error; the value stays null.
		String s = text.trim();
		if (s.length() == 0) return 0;
		boolean edi = (nature == 1);
		boolean negative = false;
		int signs = 0;
		boolean plus = false;
		String minus = edi ? get__ediminussign() : "-";
		if (minus == null || minus.length() == 0) minus = "-";
		// A minus is taken from the front or, outside EDI, from the back, so "12.5-" reads as
		// negative 12.5. EDI allows leading signs only, and its minus comes from ediminussign.
		if (s.startsWith(minus)) { negative = true; signs++; s = s.substring(minus.length()); }
		else if (s.endsWith(minus) && !edi) { negative = true; signs++; s = s.substring(0, s.length() - minus.length()); }
		if (s.startsWith("+")) { plus = true; signs++; s = s.substring(1); }
		else if (s.endsWith("+") && !edi) { plus = true; signs++; s = s.substring(0, s.length() - 1); }
		if (negative && plus) return readError(rules, Errors.CMDEXITCODE_ERROR_MRTBOTHPLUSSIGN_AND_MINUSSIGN);
		// Two signs, or a minus left after stripping one, fail: "--5" strips to "-5" and gives
		// CMDEXITCODE_ERROR_MRTTOOMANYSIGNS, and outside EDI "-5+" gives the plus-and-minus code.
		if (signs > 1 || s.startsWith("-") || s.endsWith("-")) return readError(rules, Errors.CMDEXITCODE_ERROR_MRTTOOMANYSIGNS);
		s = s.trim();

		// decimal separator: EDI accepts its own separator, a point or a comma
		String sep = edi ? get__edidecimalseperator() : get__fielddecimalseperator();
		if (edi) {
			// EDI accepts its own separator and a comma as the decimal point, so with separator
			// ',' the text 1,5 reads as 1.5. Outside EDI a point separator is left as is, and an
			// empty separator replaces nothing.
			if (sep != null && sep.length() > 0) s = StringTools.StringReplace(s, sep, ".");
			s = s.replace(',', '.');
		} else if (sep != null && sep.length() > 0 && !sep.equals(".")) {
			s = StringTools.StringReplace(s, sep, ".");
		}
		// After sign and separator handling only digits and at most one point may remain, so
		// blanks inside or grouping characters fail.
		int points = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '.') points++;
			else if (c < '0' || c > '9') return readError(rules, edi ? Errors.CMDEXITCODE_ERROR_EDINUMBER_ALLOWABLECHAR : Errors.CMDEXITCODE_ERROR_MRTNUMBER_ALLOWABLECHAR);
		}
		if (points > 1) return readError(rules, edi ? Errors.CMDEXITCODE_ERROR_EDITOOMANYDECSEP : Errors.CMDEXITCODE_ERROR_MRTTOOMANYDECSEP);
		if (s.equals(".") || s.length() == 0) return readError(rules, edi ? Errors.CMDEXITCODE_ERROR_EDINUMBER_ALLOWABLECHAR : Errors.CMDEXITCODE_ERROR_MRTNUMBER_ALLOWABLECHAR);

		BigDecimal value = new BigDecimal(s);
		// fixed and delimited numbers without separator carry their decimals implied
		if (!edi && points == 0 && type == 3 && (sep == null || sep.length() == 0) && get__fielddecimalplaces() > 0) {
			value = value.movePointLeft(get__fielddecimalplaces());
		}
		if (negative) value = value.negate();

		int allowed = edi ? get__edidecimalplaces() : get__fielddecimalplaces();
		// Scale is taken after dropping trailing zeros, so 12.00 fits a long while 12.50 fails or,
		// when continuing is allowed, is cut toward zero; -12.5 becomes -12.
		int scale = value.stripTrailingZeros().scale();
		if ((type == 2 || type == 6) && scale > 0) {
			if (!rules.get__continueontoomanydecimalplaces()) return readError(rules, Errors.CMDEXITCODE_ERROR_TOOMANYDECIMALS);
			value = value.setScale(0, RoundingMode.DOWN);
		}
		// Only EDI doubles are limited here: with 2 EDI decimal places, 1.234 fails or becomes
		// 1.23.
		if (type == 3 && edi && allowed > 0 && scale > allowed) {
			if (!rules.get__continueontoomanydecimalplaces()) return readError(rules, Errors.CMDEXITCODE_ERROR_TOOMANYDECIMALS);
			value = value.setScale(allowed, RoundingMode.DOWN);
		}
		try {
			// The exact conversions throw on overflow, so 3000000000 in an int field gives
			// CMDEXITCODE_ERROR_NUMBERTOOBIG; a double overflows to infinity instead and gets its
			// own code.
			if (type == 2) internallong = value.longValueExact();
			else if (type == 6) internalint = value.intValueExact();
			else {
				internaldouble = value.doubleValue();
				if (Double.isInfinite(internaldouble)) return readError(rules, Errors.CMDEXITCODE_ERROR_DOUBLETOOBIG);
			}
		} catch (ArithmeticException e) {
			return readError(rules, Errors.CMDEXITCODE_ERROR_NUMBERTOOBIG);
		}
		internalvalueisnull = false;
		return 0;
	}

	/** an error that continueoncheckedierror lets pass still returns its code but marks continued_on_error */
	private int readError(FieldConversionRules rules, int code) {
		// The code comes back either way; only continued_on_error shows that
		// continueoncheckedierror was set.
		if (rules.get__continueoncheckedierror()) continued_on_error = true;
		return code;
	}

	private String stripPadding(String s) {
		String pad = get__fieldstringpadcharacter();
		// Only the first character of the pad string counts, and it is a blank when that string is
		// empty or null; right-aligned text loses leading pad characters, and any other alignment
		// loses trailing ones.
		char p = (pad == null || pad.length() == 0) ? ' ' : pad.charAt(0);
		int b = 0;
		int e = s.length();
		if (get__fieldaligned() == 2) {
			while (b < e && s.charAt(b) == p) b++;
		} else {
			while (e > b && s.charAt(e - 1) == p) e--;
		}
		return s.substring(b, e);
	}

	// ------------------------------------------------------------------------------------
	// internal data of another field -> this field's internal and rough data
	// ------------------------------------------------------------------------------------

	/**
	 * Converts the internal value of source to this field's type and writes this field's rough
	 * data in its nature's form (EDI text, fixed-length text, delimited text, database value).
	 */
	public int WriteData(JField source) {
		// The source's text is recorded first and this field's value and rough data are cleared,
		// so a failed conversion or write returns its code with roughdata empty.
		if (source == null) return Errors.CMDEXITCODE_ERR_UNKNOWNTYPE;
		FieldConversionRules rules = rules();
		int type = getRoughDataType();
		int nature = getRoughDataNature();
		inputfieldstring = source.getInternalDataAsString();
		roughdata = "";
		setInternalNull(type);

		// Blank text counts as empty for any non-text target. An empty value reaches the writer
		// still marked null: numbers and dates then become empty text, or a run of pad characters
		// in a fixed field, for example five for length 5.
		boolean empty = source.internalvalueisnull
			|| ((source.internaltype == 1 || source.internaltype == 5) && source.internalstring.trim().length() == 0 && type != 1 && type != 5);
		if (!empty) {
			int rc = convertFrom(source, type, rules);
			if (rc != 0) return rc;
		}
		if (empty && (type == 1 || type == 5)) {
			internalstring = "";
		}

		// Natures other than 1 and 2, such as delimited and database, share writeText.
		switch (nature) {
			case 1: return writeEdi(rules, type);
			case 2: return writeFixed(rules, type);
			default: return writeText(rules, type, nature);
		}
	}

	private int convertFrom(JField source, int type, FieldConversionRules rules) {
		// The DbDefConversionRules are checked before anything is converted, so a refused pair
		// leaves the value null.
		int stype = source.internaltype;
		if (!conversionAllowed(stype, type)) return Errors.CMDEXITCODE_ERROR_CONVERSIONNOTALLOWED;
		internalvalueisnull = false;
		try {
			switch (type) {
				case 1:
				case 5:
					internalstring = source.getInternalDataAsString();
					if (rules.get__convertstringtouppercase()) internalstring = internalstring.toUpperCase();
					return 0;
				case 4:
					// A number becomes a date only when its text matches one of DATEPATTERNS, for
					// example an 8-digit long through yyyyMMdd.
					if (stype == 4) internaldate = source.internaldate;
					else if (stype == 1 || stype == 5) internaldate = parseDate(source.internalstring.trim());
					else internaldate = parseDate(source.getInternalDataAsString());
					if (internaldate == null) return Errors.CMDEXITCODE_ERROR_INVALIDDATE;
					return 0;
				default:
					BigDecimal v;
					// A date source gives its yyyyMMdd digits as the number, and text gives its
					// trimmed value with a comma read as a point. A double goes through
					// BigDecimal.valueOf, which uses its shortest decimal text, so 0.1 stays 0.1.
					// Text that is no number gives CMDEXITCODE_ERROR_NUMBEROUTOFRANGE.
					if (stype == 2) v = BigDecimal.valueOf(source.internallong);
					else if (stype == 6) v = BigDecimal.valueOf(source.internalint);
					else if (stype == 3) v = BigDecimal.valueOf(source.internaldouble);
					else if (stype == 4) v = new BigDecimal(formatDate(source.internaldate, 8));
					else v = new BigDecimal(source.internalstring.trim().replace(',', '.'));
					// Integer targets reject decimals unless continuing is allowed, and then cut
					// toward zero: the text "1,5" into a long gives 1.
					if (type != 3 && v.stripTrailingZeros().scale() > 0) {
						if (!rules.get__continueontoomanydecimalplaces()) return Errors.CMDEXITCODE_ERROR_TOOMANYDECIMALS;
						v = v.setScale(0, RoundingMode.DOWN);
					}
					if (type == 2) internallong = v.longValueExact();
					else if (type == 6) internalint = v.intValueExact();
					else internaldouble = v.doubleValue();
					return 0;
			}
		} catch (NumberFormatException e) {
			return Errors.CMDEXITCODE_ERROR_NUMBEROUTOFRANGE;
		} catch (ArithmeticException e) {
			return Errors.CMDEXITCODE_ERROR_NUMBERTOOBIG;
		}
	}

	/** the DbDefConversionRules flag for converting a value of internal type from to rough type to */
	private boolean conversionAllowed(int from, int to) {
		// Same types and missing rules always pass; otherwise the matching allow flag decides, for
		// example allow_double_to_long for a double going to a long. Pairs without a flag, such as
		// int to long or double, long to double and alphabetic to alphanumeric, always pass.
		DbDefConversionRules r = dbdefconversionrules;
		if (r == null || from == to) return true;
		boolean toalpha = (to == 1 || to == 5);
		switch (from) {
			case 6: return toalpha ? r.allow_int_to_alpha : (to == 4 ? r.allow_int_to_date : true);
			case 2: return toalpha ? r.allow_long_to_alpha : (to == 6 ? r.allow_long_to_int : (to == 4 ? r.allow_long_to_date : true));
			case 3: return toalpha ? r.allow_double_to_alpha : (to == 6 ? r.allow_double_to_int : (to == 2 ? r.allow_double_to_long : (to == 4 ? r.allow_double_to_date : true)));
			case 4: return toalpha ? r.allow_date_to_alpha : (to == 6 ? r.allow_date_to_int : (to == 2 ? r.allow_date_to_long : r.allow_date_to_double));
			case 1: return toalpha ? r.allow_string_to_alpha : (to == 6 ? r.allow_string_to_int : (to == 2 ? r.allow_string_to_long : (to == 3 ? r.allow_string_to_double : r.allow_string_to_date)));
			case 5: return toalpha ? true : (to == 6 ? r.allow_alpha_to_int : (to == 2 ? r.allow_alpha_to_long : (to == 3 ? r.allow_alpha_to_double : r.allow_alpha_to_date)));
			default: return true;
		}
	}

	private int writeEdi(FieldConversionRules rules, int type) {
		// Empty numbers and dates write empty text; text types write their text even when marked
		// null.
		if (internalvalueisnull && type != 1 && type != 5) { roughdata = ""; return 0; }
		String out;
		if (type == 1 || type == 5) {
			out = internalstring;
			// With trim_edi_output only trailing blanks go, not leading ones.
			if (trim_edi_output) {
				int e = out.length();
				while (e > 0 && out.charAt(e - 1) == ' ') e--;
				out = out.substring(0, e);
			}
			if (type == 5 && rules.get__checkalphabeticchars()) {
				for (int i = 0; i < out.length(); i++)
					if (Character.isDigit(out.charAt(i))) return Errors.CMDEXITCODE_ERROR_ALPHAALLOWABLE_CHARS;
			}
			// Text that is too long is cut with truncateoutput, passed unchanged with
			// continueonfieldlengtherror, and refused otherwise.
			if (getFieldLength() > 0 && out.length() > getFieldLength()) {
				if (rules.get__truncateoutput()) out = out.substring(0, getFieldLength());
				else if (!rules.get__continueonfieldlengtherror()) return Errors.CMDEXITCODE_ERROR_STRINGTOOLONG;
			}
		} else if (type == 4) {
			// The time is written only when the field holds 12 or more characters and the time is
			// not midnight.
			out = formatDate(internaldate, (getFieldLength() >= 12 && hasTime(internaldate)) ? 12 : 8);
		} else {
			BigDecimal v = numberValue(type);
			int dp = (type == 3) ? get__edidecimalplaces() : 0;
			// With 2 EDI decimal places, 3.14159 fails or, when continuing is allowed, rounds half
			// up to 3.14; trans_force_decimalzero then writes 2.5 as 2.50, otherwise plainNumber
			// gives 2.5.
			if (type == 3 && dp > 0 && v.stripTrailingZeros().scale() > dp) {
				if (!rules.get__continueontoomanydecimalplaces()) return Errors.CMDEXITCODE_ERROR_TOOMANYDECIMALS;
				v = v.setScale(dp, RoundingMode.HALF_UP);
			}
			if (v.signum() < 0 && !get__fieldsigned()) return Errors.CMDEXITCODE_ERROR_MINUSSIGN;
			String digits;
			if (type == 3 && trans_force_decimalzero && dp > 0) digits = v.abs().setScale(dp, RoundingMode.HALF_UP).toPlainString();
			else digits = plainNumber(v.abs());
			// Only digits count against the field length; the minus sign and the separator are not
			// counted.
			int digitcount = digits.replace(".", "").length();
			if (getFieldLength() > 0 && digitcount > getFieldLength()) return Errors.CMDEXITCODE_ERROR_NUMBERTOOLONG;
			String sep = get__edidecimalseperator();
			if (sep != null && sep.length() > 0 && !sep.equals(".")) digits = StringTools.StringReplace(digits, ".", sep);
			String minus = (get__ediminussign() == null || get__ediminussign().length() == 0) ? "-" : get__ediminussign();
			out = (v.signum() < 0 ? minus : "") + digits;
		}
		String allowed = get__ediallowablecharacters();
		// The allowed-character check runs on the finished text, sign and separator included, but
		// before release characters are added.
		if (rules.get__checkediallowablecharacters() && allowed != null && allowed.length() > 0) {
			for (int i = 0; i < out.length(); i++)
				if (allowed.indexOf(out.charAt(i)) < 0) return Errors.CMDEXITCODE_ERROR_EDIALLOWABLE_CHARS;
		}
		String rel = get__edireleasechar();
		String torelease = get__edicharstorelease();
		// With release character ? and characters to release +:, the text A+B becomes A?+B.
		if (insert_releasechar && rel != null && rel.length() > 0 && torelease != null && torelease.length() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < out.length(); i++) {
				if (torelease.indexOf(out.charAt(i)) >= 0) sb.append(rel);
				sb.append(out.charAt(i));
			}
			out = sb.toString();
		}
		roughdata = out;
		return 0;
	}

	private int writeFixed(FieldConversionRules rules, int type) {
		int len = getFieldLength();
		String out;
		boolean number = (type == 2 || type == 3 || type == 6);
		// Empty numbers and dates start from empty text and are then padded like text to the field
		// length.
		if (internalvalueisnull && (number || type == 4)) {
			out = "";
		} else if (number) {
			String digits = numberText(type);
			if (digits == null) return Errors.CMDEXITCODE_ERROR_MINUSSIGN;
			// Numbers are zero-filled to the length less the sign, and never truncated or padded
			// with the pad character: length 6, type 3, 2 decimals and an empty separator turn
			// -12.5 into "-01250", or "01250-" with the sign after.
			boolean negative = digits.startsWith("-");
			if (negative) digits = digits.substring(1);
			// Positive numbers get "+" only with fieldsignwhenpositive; otherwise no room is kept
			// for a sign.
			String sign = negative ? "-" : (get__fieldsignwhenpositive() ? "+" : "");
			int room = len - sign.length();
			// Length 0 means no fixed size, so there is no length check and no zero-fill.
			if (len > 0 && digits.length() > room) return Errors.CMDEXITCODE_ERROR_NUMBERTOOLONG;
			while (len > 0 && digits.length() < room) digits = "0" + digits;
			// Sign position 2 puts the sign after the digits; any other value puts it before them.
			out = (get__fieldsignposition() == 2) ? digits + sign : sign + digits;
			roughdata = out;
			return 0;
		} else if (type == 4) {
			// The date pattern follows the field length through formatDate; length 0 gives
			// yyyyMMdd.
			out = formatDate(internaldate, len > 0 ? len : 8);
		} else {
			out = internalstring;
		}
		if (len > 0 && out.length() > len) {
			// Unlike writeEdi, continueonfieldlengtherror also cuts the text to length here.
			if (rules.get__truncateoutput() || rules.get__continueonfieldlengtherror()) out = out.substring(0, len);
			else return Errors.CMDEXITCODE_ERROR_STRINGTOOLONG;
		}
		String pad = get__fieldstringpadcharacter();
		char p = (pad == null || pad.length() == 0) ? ' ' : pad.charAt(0);
		StringBuffer sb = new StringBuffer(out);
		while (sb.length() < len) {
			// Right-aligned text is padded on the left, any other alignment on the right.
			if (get__fieldaligned() == 2) sb.insert(0, p);
			else sb.append(p);
		}
		roughdata = sb.toString();
		return 0;
	}

	private int writeText(FieldConversionRules rules, int type, int nature) {
		// Covers every nature other than EDI and fixed; empty numbers and dates give empty text.
		if (internalvalueisnull && type != 1 && type != 5) { roughdata = ""; return 0; }
		String out;
		if (type == 2 || type == 3 || type == 6) {
			out = numberText(type);
			if (out == null) return Errors.CMDEXITCODE_ERROR_MINUSSIGN;
			if (get__fieldsignwhenpositive() && !out.startsWith("-")) out = "+" + out;
			// The sign moves by taking the first character to the end: "-12" becomes "12-" and
			// "+12" becomes "12+".
			if (get__fieldsignposition() == 2 && (out.startsWith("-") || out.startsWith("+"))) out = out.substring(1) + out.charAt(0);
		} else if (type == 4) {
			// Dates write 14 characters when the time is not midnight, else 8.
			out = formatDate(internaldate, hasTime(internaldate) ? 14 : 8);
		} else {
			out = internalstring;
			// Only delimited text (nature 3) is held to the field length.
			if (nature == 3 && getFieldLength() > 0 && out.length() > getFieldLength()) {
				if (rules.get__truncateoutput() || rules.get__continueonfieldlengtherror()) out = out.substring(0, getFieldLength());
				else return Errors.CMDEXITCODE_ERROR_STRINGTOOLONG;
			}
		}
		roughdata = out;
		return 0;
	}

	/** the number as text with this field's decimals and decimal separator; null when negative and unsigned */
	private String numberText(int type) {
		// Integers give their plain digits. A double with decimal places is rounded half up to
		// them and the point replaced by the separator, so 12.5 with 2 places and an empty
		// separator gives 1250, the implied form readNumber reads back; with no places and no
		// separator it is rounded to a whole number.
		BigDecimal v = numberValue(type);
		if (v.signum() < 0 && !get__fieldsigned()) return null;
		if (type != 3) return v.toPlainString();
		int dp = get__fielddecimalplaces();
		String sep = get__fielddecimalseperator();
		if (dp <= 0) return (sep == null || sep.length() == 0) ? v.setScale(0, RoundingMode.HALF_UP).toPlainString() : plainNumber(v).replace(".", sep);
		String t = v.setScale(dp, RoundingMode.HALF_UP).toPlainString();
		return StringTools.StringReplace(t, ".", (sep == null) ? "" : sep);
	}

	private BigDecimal numberValue(int type) {
		if (type == 2) return BigDecimal.valueOf(internallong);
		if (type == 6) return BigDecimal.valueOf(internalint);
		return BigDecimal.valueOf(internaldouble);
	}

	// ------------------------------------------------------------------------------------
	// helpers
	// ------------------------------------------------------------------------------------

	private FieldConversionRules rules() {
		// Missing rules give a fresh default object on each call, which is not stored in the
		// field.
		FieldConversionRules r = getFieldConversionRules();
		return (r == null) ? new FieldConversionRules() : r;
	}

	private static String plainNumber(double d) {
		return plainNumber(BigDecimal.valueOf(d));
	}

	private static String plainNumber(BigDecimal v) {
		// Zero always gives "0"; other values lose trailing zeros, and toPlainString keeps 100 as
		// 100 instead of the exponent form 1E+2 that stripTrailingZeros leaves.
		if (v.signum() == 0) return "0";
		return v.stripTrailingZeros().toPlainString();
	}

	private static boolean hasTime(Date d) {
		if (d == null) return false;
		// Formatted in the default time zone; a time of exactly midnight counts as no time.
		String t = new SimpleDateFormat("HHmmss").format(d);
		return !t.equals("000000");
	}

	/** a date as yyMMdd (length 6), yyyyMMdd (8), yyyyMMddHHmm (12) or yyyyMMddHHmmss (14 and more) */
	private static String formatDate(Date d, int length) {
		// Length 10 gives yyMMddHHmm, 12 and 13 give yyyyMMddHHmm, and any other length not listed
		// falls back to yyyyMMdd.
		if (d == null) return "";
		String pattern = "yyyyMMdd";
		if (length == 6) pattern = "yyMMdd";
		else if (length == 10) pattern = "yyMMddHHmm";
		else if (length >= 14) pattern = "yyyyMMddHHmmss";
		else if (length >= 12) pattern = "yyyyMMddHHmm";
		return new SimpleDateFormat(pattern).format(d);
	}

	private static Date parseDate(String s) {
		if (s == null) return null;
		s = s.trim();
		if (s.length() == 0) return null;
		for (int i = 0; i < DATEPATTERNS.length; i++) {
			// Lengths are compared with the quotes removed, since 'T' stands for one character of
			// input.
			if (DATEPATTERNS[i].replace("'", "").length() != s.length()) continue;
			SimpleDateFormat f = new SimpleDateFormat(DATEPATTERNS[i]);
			// Non-lenient parsing refuses a month 13 instead of rolling it over, and the parse
			// position check refuses characters the pattern did not consume.
			f.setLenient(false);
			ParsePosition pp = new ParsePosition(0);
			Date d = f.parse(s, pp);
			if (d != null && pp.getIndex() == s.length()) return d;
		}
		return null;
	}

	public String toString() {
		// Shows the rough data, not the internal value.
		return getName() + "=" + roughdata;
	}

	// ------------------------------------------------------------------------------------
	// ObjectStore
	// ------------------------------------------------------------------------------------

	public ObjectReference ODIgetRef() { return ODIref; }
	public void ODIsetRef(ObjectReference r) { ODIref = r; }
	public byte ODIgetState() { return ODIObjectState; }
	public void ODIsetState(byte b) { ODIObjectState = b; }

	public int hashCode() {
		// Fetched first because the hash code is stored in slot 1.
		if (ODIObjectState < 0) ObjectStore.fetch(this);
		return ODITheHashCode;
	}

	public void initializeContents(GenericObject g) {
		ClassInfo ci = myOdiClassInfoInstance;
		// Slot numbers must stay the same as in flushContents; a stored field that is added or
		// moved needs matching changes in both.
		ODITheHashCode = g.getIntField(1, ci);
		name = g.getStringField(2, ci);
		description = g.getStringField(3, ci);
		physicalname = g.getStringField(4, ci);
		fieldstartpos = g.getIntField(5, ci);
		fieldendpos = g.getIntField(6, ci);
		fieldlength = g.getIntField(7, ci);
		roughdatatype = g.getIntField(8, ci);
		roughdatanature = g.getIntField(9, ci);
		fieldprefix = g.getStringField(10, ci);
		defaultvalue = g.getStringField(11, ci);
		fieldconversionrules = (FieldConversionRules) g.getClassField(12, ci);
		fieldisnumber = g.getBooleanField(13, ci);
		fieldsigned = g.getBooleanField(14, ci);
		fieldsignwhenpositive = g.getBooleanField(15, ci);
		fieldsignposition = g.getIntField(16, ci);
		fielddecimalplaces = g.getIntField(17, ci);
		fielddecimalseperator = g.getStringField(18, ci);
		fieldaligned = g.getIntField(19, ci);
		fieldstringpadcharacter = g.getStringField(20, ci);
		dbfieldmayhavenullvalue = g.getBooleanField(21, ci);
		ediallowablecharacters = g.getStringField(22, ci);
		edireleasechar = g.getStringField(23, ci);
		edicharstorelease = g.getStringField(24, ci);
		edidecimalseperator = g.getStringField(25, ci);
		ediminussign = g.getStringField(26, ci);
		edidecimalplaces = g.getIntField(27, ci);
	}

	public void flushContents(GenericObject g) {
		ClassInfo ci = myOdiClassInfoInstance;
		// Writes the stored fields only; transient run-time state is never written.
		g.setIntField(1, ODITheHashCode, ci);
		g.setStringField(2, name, ci);
		g.setStringField(3, description, ci);
		g.setStringField(4, physicalname, ci);
		g.setIntField(5, fieldstartpos, ci);
		g.setIntField(6, fieldendpos, ci);
		g.setIntField(7, fieldlength, ci);
		g.setIntField(8, roughdatatype, ci);
		g.setIntField(9, roughdatanature, ci);
		g.setStringField(10, fieldprefix, ci);
		g.setStringField(11, defaultvalue, ci);
		g.setClassField(12, fieldconversionrules, ci);
		g.setBooleanField(13, fieldisnumber, ci);
		g.setBooleanField(14, fieldsigned, ci);
		g.setBooleanField(15, fieldsignwhenpositive, ci);
		g.setIntField(16, fieldsignposition, ci);
		g.setIntField(17, fielddecimalplaces, ci);
		g.setStringField(18, fielddecimalseperator, ci);
		g.setIntField(19, fieldaligned, ci);
		g.setStringField(20, fieldstringpadcharacter, ci);
		g.setBooleanField(21, dbfieldmayhavenullvalue, ci);
		g.setStringField(22, ediallowablecharacters, ci);
		g.setStringField(23, edireleasechar, ci);
		g.setStringField(24, edicharstorelease, ci);
		g.setStringField(25, edidecimalseperator, ci);
		g.setStringField(26, ediminussign, ci);
		g.setIntField(27, edidecimalplaces, ci);
	}

	public void clearContents() {
		// Clears the stored fields to zero, false or null; transient run-time state is left as it
		// is.
		ODITheHashCode = 0;
		name = null;
		description = null;
		physicalname = null;
		fieldstartpos = 0;
		fieldendpos = 0;
		fieldlength = 0;
		roughdatatype = 0;
		roughdatanature = 0;
		fieldprefix = null;
		defaultvalue = null;
		fieldconversionrules = null;
		fieldisnumber = false;
		fieldsigned = false;
		fieldsignwhenpositive = false;
		fieldsignposition = 0;
		fielddecimalplaces = 0;
		fielddecimalseperator = null;
		fieldaligned = 0;
		fieldstringpadcharacter = null;
		dbfieldmayhavenullvalue = false;
		ediallowablecharacters = null;
		edireleasechar = null;
		edicharstorelease = null;
		edidecimalseperator = null;
		ediminussign = null;
		edidecimalplaces = 0;
	}
}
