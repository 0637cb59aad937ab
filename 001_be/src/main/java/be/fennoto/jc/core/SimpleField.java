package be.fennoto.jc.core;

import be.fennoto.jc.mrt.Errors;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleField implements Field {

	/** The name of this field */
	private String name;
	/** 
	 * The format of this field. This format is a regular expression pattern.
	 *  */
	private String format;
	
	private Pattern pattern;
	
	private String nullPattern;
	
	private Pattern compiledNullPattern;
	
	/** If this field is delimited this attribute will hold the pattern used */
	private String delimiterPattern;
	
	private Pattern compiledDelimiterPattern;
	
	/** 
	 * A textual label of this field, more descriptive than <tt>name</tt> 
	 * for instance "BIC" could have the label "Business Identifier Code" 
	 * */
	private String label;
	
	private String description;
	
	private boolean mandatory = false; 
	
	/** 
	 * The pad or fill character 
	 **/
	private char padCharacter = 0;
	
	/** <tt>0=left</tt> , <tt>1=right</tt>,<tt>2=center</tt> */
	private int alignType = ALIGNLEFT;
	
	/** If the passed value is null. We can decide what string/value 
	 * eventually will be returned. 
	 * This really depends on the schema.
	 * 
	 */ 
	private Serializable defaultValueIfNull;
	
	private boolean notNull = false;
	
	private String poolalias = null;
	
	private int length = 0;
	
	public SimpleField() {
		super();
	}

	public SimpleField(String name) {
		super();
		this.name = name;
	}
	
	public void setInstanceFromPool(Object obj) {
		// default field cannot take pool objects yet 
	}
	
	public String getPoolAlias() { return this.poolalias; }
	public void setPoolAlias(String s) { this.poolalias = s; }
	
	public String get__poolalias() { return this.poolalias; }
	public void set__poolalias(String s) { this.poolalias=s; }
	
	
	public Serializable getData(String buff) throws MRTException{
		
		/* check for pattern first anyway */
		String result = null;
		if (pattern == null) {
			result = buff;
		} else {
			Matcher matcher = pattern.matcher(buff);
			if (matcher.matches()) {
				result = buff;
			} else {
				String mmsg = Errors.ERR_FLDPATTERNMISMATCH+
										":"+Errors.ERRSTR_FLDPATTERNMISMATCH+
										" field:"+this+" ,data:\""+buff+"\"";
				throw new MRTException(mmsg);
			}			
		}
		result = checkForNull(result);
		
		if ((result!=null)&&(padCharacter!=0)) {
			result = removePadCharacters(result);
		}
		
		return result;
	}
	
	private String removePadCharacters(String data) {
		String result = "";
		if (data == null) {
			result = null;
		} else if (data.length()>0) {
			int startpos=0;
			int endpos=data.length();
			switch (alignType) {
				case ALIGNLEFT:
					/* left */
					while (endpos>0) {
						if (data.charAt(endpos-1)==padCharacter) {
							endpos--;
						} else {
							break;
						}
					}
					result = data.substring(startpos,endpos);
					break;
				case ALIGNRIGHT:
					/* right */
					while (startpos<data.length()) {
						if (data.charAt(startpos)==padCharacter) {
							startpos++;
						} else {
							break;
						}
					}
					result = data.substring(startpos);
					break;
				case ALIGNMIDDLE:
					/* center */
					while (startpos<data.length()) {
						if (data.charAt(startpos)==padCharacter) {
							startpos++;
						} else {
							break;
						}
					}
					while (endpos>startpos) {
						if (data.charAt(endpos-1)==padCharacter) {
							endpos--;
						} else {
							break;
						}
					}
					result = data.substring(startpos,endpos);
					break;
				default:				
					result = data;
					break;
			}
		}
		return result;
	}
	
	private String checkForNull(String data) throws MRTException {
		String result = null;
		
		if ((this.compiledNullPattern!=null)&&(data!=null)) {
			Matcher matcher = compiledNullPattern.matcher(data);
			if (!matcher.matches()) {
				result = data;
			}
		} else {
			result = data;
		}
		
		if ((result == null) && (isNotNull())) {
			throw new MRTException(Errors.ERR_FLDMAYNOTBENULL+
										":"+Errors.ERRSTR_FLDMAYNOTBENULL+
										" field:"+this);
		}
		return result;
	}

	
	public void setFormat(String s) {
		this.format = s;
		this.pattern = Pattern.compile(format);
	}
	
	public String getFormat() {
		return this.format;
	}
	
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return "Field: "+getName()+" with format \""+getFormat()+"\"";
	}

	/**
	 * The length of the field. 
	 **/
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
	
	/**
	 * 
	 * Gets the pattern that delimits the string that can be used to match the 
	 * field.
	 * 
	 * @return the String instance <i>null</i> wasn't set. 
	 */
	public String getDelimiterPattern() {
		return delimiterPattern;
	}

	/**
	 * 
	 * Sets the pattern used to delimit this instance if it is a regular 
	 * expression. 
	 * 
	 * @param delimiterPattern
	 */
	public void setDelimiterPattern(String delimiterPattern) {
		this.delimiterPattern = delimiterPattern;
		this.compiledDelimiterPattern = Pattern.compile(delimiterPattern);
	}

	public Pattern getCompiledDelimiterPattern() {
		return compiledDelimiterPattern;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNullPattern() {
		return nullPattern;
	}

	public void setNullPattern(String nullPattern) {
		this.nullPattern = nullPattern;
		this.compiledNullPattern = Pattern.compile(this.nullPattern);
	}

	public int getAlignType() {
		return alignType;
	}

	public void setAlignType(int alignType) {
		this.alignType = alignType;
	}

	public char getPadCharacter() {
		return padCharacter;
	}

	public void setPadCharacter(char padCharacter) {
		this.padCharacter = padCharacter;
	}

	public Serializable getDefaultValueIfNull() {
		return defaultValueIfNull;
	}

	public void setDefaultValueIfNull(Serializable defaultValueIfNull) {
		this.defaultValueIfNull = defaultValueIfNull;
	}

	public boolean isNotNull() {
		return notNull;
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}
	
	public String get__name() {
		return this.name;
	}
	
	public void set__name(String name) {
		this.name = name;
	}
	
	/**
	 * Sets the SimpleField regular expression format by delegating to setFormat(). 
	 * 
	 * @param s
	 */
	public void set__format(String s) {
		this.setFormat(s);
	}
	
	public String get__format() {
		return this.format;
	}

	public String get__delimiterpattern() {
		return this.delimiterPattern;
	}
	
	public void set__delimiterpattern(String delimiterPattern) {
		this.setDelimiterPattern(delimiterPattern);
	}
	
	public int get__length() {
		return this.length;
	}

	public void set__length(int length) {
		this.length = length;
	}
				
	public String get__label() {
		return this.label;
	}

	public void set__label(String label) {
		this.label = label;
	}
	
	public boolean get__mandatory() {
		return this.mandatory;
	}
	
	public void set__mandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
	
	public String get__description() {
		return this.description;
	}
	
	public void set__description(String description) {
		this.description = description;
	}	
	
	public String get__nullpattern() {
		return this.nullPattern;
	}

	public void set__nullpattern(String nullpattern) {
		this.setNullPattern(nullpattern);
	}

	public int get__aligntype() {
		return this.alignType;
	}

	public void set__aligntype(int alignType) {
		this.alignType = alignType;
	}

	public String get__padcharacter() { 
		return (new String(new char[]{padCharacter})); 
	}

	public void set__padcharacter(String padCharacter) {
		if ((padCharacter!=null) && (padCharacter.length()>0)) { 
			this.padCharacter = padCharacter.charAt(0);
		} 
	}
	
	public String get__defaultvalueifnull() {
		return ((defaultValueIfNull!=null)?defaultValueIfNull.toString():null);
	}

	public void set__defaultvalueifnull(String defaultValueIfNull) {
		this.defaultValueIfNull = defaultValueIfNull;
	}
	
	public boolean get__notnull() {
		return this.notNull;
	}

	public void set__notnull(boolean notNull) {
		this.notNull = notNull;
	}
	
	
	public static void main(String[] args) throws Exception {
		Field field = new SimpleField("test");
		
		field.setFormat("[\\u0000-\\uFFFF]{6}");

		System.out.println(field.getData("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"));
		
	}

	public String getFieldString(Serializable data) throws MRTException {
		String result = null;
		if ((data instanceof String)||(data==null)) {
			result = (String)data;
			if ((this.delimiterPattern==null)&&(result!=null)) {
				/* check eventually for fill character stuff */
				int len = result.length();
				if (len>getLength()) {
					throw new MRTException(Errors.ERR_FLDDATASTRINGTOOLONG+
											":"+Errors.ERRSTR_FLDDATASTRINGTOOLONG+
											" field:"+this+
											" ,data:"+data);
				} else if (len<getLength()) {
					result = align(result);					
				}												
			}
			if (result==null) {
				result = "";
			}
			if (result.length()<getLength()) {
				result = align(result);
			}
			
			/* verify the data */ 
			if (pattern!=null) {
				Matcher matcher = pattern.matcher(result);
				if (!matcher.matches()) {
					throw new MRTException(Errors.ERR_FLDPATTERNMISMATCH2+
												":"+Errors.ERRSTR_FLDPATTERNMISMATCH2+
												" field:"+this+" ,data:"+result);
				}
			}
			
		} else {
			throw new MRTException(Errors.ERR_FLDCANNOTGETFLDSTRING+
									":"+Errors.ERRSTR_FLDCANNOTGETFLDSTRING+
									" field:"+this);
		}
		return result;
	}

	private String align(String data) throws MRTException {
		String result = data;
		if (result==null) {
			result = "";
		}
		int count = getLength() - result.length();
		switch (alignType) {
			case ALIGNLEFT:
				/* left */
				if (count>0) {
					StringBuffer padding = new StringBuffer(count);
					for (int i=0;i<count;i++) {
						padding.append(padCharacter);
					}
					result = result+padding.toString();
				}
				break;
			case ALIGNRIGHT:
				/* right */
				if (count>0) {
					StringBuffer padding = new StringBuffer(count);
					for (int i=0;i<count;i++) {
						padding.append(padCharacter);
					}
					result = padding.toString()+result;
				}
				break;
			case ALIGNMIDDLE:
				/* center */
				if (count>0) {
					int leftCount = count/2;
					int rightCount = count-leftCount;
					StringBuffer leftPadding = new StringBuffer(leftCount);
					StringBuffer rightPadding = new StringBuffer(rightCount);
					for (int i=0;i<leftCount;i++) {
						leftPadding.append(padCharacter);
					}
					for (int i=0;i<rightCount;i++) {
						rightPadding.append(padCharacter);
					}
					result = leftPadding.toString()+result+rightPadding.toString();
				}
				break;
			default:
				throw new MRTException(Errors.ERR_FLDINVALIDALIGNMENTPARAM+
										":"+Errors.ERRSTR_FLDINVALIDALIGNMENTPARAM+
										" field:"+this);
		}
		return result;
	}

}
