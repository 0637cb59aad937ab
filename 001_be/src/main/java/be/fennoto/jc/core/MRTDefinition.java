package be.fennoto.jc.core;

import be.fennoto.jc.mrt.Errors;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds a named set of root records, the record terminators and the date and decimal format pools
 * that fields refer to by alias.
 */
public class MRTDefinition implements Serializable {
	
	private String name;
	
	private char[][] recordterminators;
			
	private Record[] rootrecords = new Record[0];

	private MRTPoolDateFormat pooldateformats = new MRTPoolDateFormat();

	private MRTPoolDecimalFormat pooldecimalformats = new MRTPoolDecimalFormat();

	private boolean wasinit = false;

	public MRTDefinition() {
		super();
	}

	public MRTDefinition(String name) {
		super();
		this.name = name;
	}

	/**
	 * Resolves pool aliases once; later calls do nothing unless force is true, so pools changed
	 * after the first init need init(true).
	 */
	public void init(boolean force) throws MRTException {
		if ((!wasinit)||(force)) {
			doInit();
			wasinit=true;
		}
	}
	
	private void doInit() throws MRTException {
		if ((rootrecords !=null)&&(rootrecords.length!=0)) {
			for (int i=0;i<rootrecords.length;i++) {
				doInit (rootrecords[i]);
			}
		}
	}
	
	/**
	 * Walks the record tree depth first and hands each aliased field its pool object; a date or
	 * decimal alias missing from its pool aborts with an MRTException, and an alias on any other
	 * field type always fails because no pool is searched.
	 */
	private void doInit(Record rec) throws MRTException {
		Field[] fields = rec.getFields();
		if (fields != null && fields.length>0) {
			for (int i=0;i<fields.length;i++) {
				if (fields[i].getPoolAlias() != null) {
					Object poolObject = null;
					if (fields[i] instanceof DateField) {
						poolObject = pooldateformats.getDateFormat(fields[i].getPoolAlias());
					} else if (fields[i] instanceof DecimalField) {
						poolObject = pooldecimalformats.getDecimalFormat(fields[i].getPoolAlias());
					}
					if (poolObject == null) {
						throw new MRTException(Errors.ERR_FLDPOOLREFNOTFOUND+
												":"+Errors.ERRSTR_FLDPOOLREFNOTFOUND+":,field:"+
												fields[i]+",poolref:"+fields[i].getPoolAlias());
					}
					fields[i].setInstanceFromPool(poolObject);
				}
			}
		}
		
		Record[] childRecords = rec.getRecords();
		if ((childRecords!=null)&&(childRecords.length>0)) {
			for (int i=0;i<childRecords.length;i++) {
				doInit(childRecords[i]);
			}
		}
	}

	public char[][] getRecordTerminators() {
		return recordterminators;
	}

	/**
	 * Sorts Record terminators in descending order based on the pattern length.
	 * 
	 * @param recordterminators
	 */
	public void setRecordTerminators(char[][] recordterminators) {
		// The caller's array is kept and sorted in place, so the caller sees the new order.
		this.recordterminators = recordterminators;
		
		// stuff that needs to be done sequential 
		if (this.recordterminators != null) {
			synchronized (this.recordterminators ) {
				sortTerminators();
			}
		}
	}

	/**
	 * Sorts the record terminators in descending order based on the length.
	 * This is always done in a synchronized block. 
	 */
	private void sortTerminators() {
		// Exchange sort, longest first, so a longer terminator is seen before a shorter one it may
		// contain; a null entry counts as length 0 and sinks to the end. Example: lengths {1,2,0}
		// become {2,1,0}.
		if ((recordterminators != null)&&(recordterminators.length>1)) {
			for (int i=0;i<recordterminators.length;i++) {
				for (int j=i+1;j<recordterminators.length;j++) {
					int len1=0;
					int len2=0;
					if (recordterminators[i]!=null) {
						len1 = recordterminators[i].length;
					}
					if (recordterminators[j] != null) {
						len2 = recordterminators[j].length;
					}
					if (len2>len1) {
						/* it are pointers so a basic swap should work */
						char[] temp = recordterminators[i];
						recordterminators[i] = recordterminators[j];
						recordterminators[j] = temp;							
					}
				}
			}
		}
	}
	
	public Record[] getRootRecords() {
		return rootrecords;
	}

	public void setRootRecords(Record[] rootrecords) {
		this.rootrecords = rootrecords;
	}
	
	/**
	 * Copies into a new array one longer, so a reader holding the old array never sees it change;
	 * a null array starts a one-element array.
	 */
	public void addRecord(Record r) {
		synchronized (this) {
			int length = ((this.rootrecords!=null)?this.rootrecords.length+1:1);
			Record[] newRecords = new Record[length];
			for (int i=0;i<length-1;i++) {
				newRecords[i] = this.rootrecords[i];
			}
			newRecords[length-1] = r;
			this.rootrecords=newRecords;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String get__name() {
		return name;
	}
	

	public void set__name(String name) {
		this.name = name;
	}
	
	/**
	 * Serialized form of the terminators: each becomes its UTF-8 bytes as decimals separated by
	 * spaces. Unlike setRecordTerminators, the setter below does not sort.
	 */
	public String[] get__recordterminators() {
		String[] strings = charArrayToStringArray(recordterminators);
		strings = convertStringToByteValues(strings);
		return strings;
	}

	public void set__recordterminators(String[] terminators) {
		String[] strings = convertByteToStringValues(terminators);
		recordterminators = stringArrayToCharArray(strings);
	}

	public Record[] get__rootrecords() {
		return rootrecords;
	}
	
	public void set__rootrecords(Record[] rootrecords) {
		this.rootrecords = rootrecords;
	}
	
	public MRTPoolDateFormat get__pooldateformats() {
		return pooldateformats;
	}
	
	public void set__pooldateformats(MRTPoolDateFormat pool) {
		this.pooldateformats = pool;
	}
	
	public MRTPoolDateFormat getPoolDateFormats() {
		return pooldateformats;
	}

	public void setPoolDateFormats(MRTPoolDateFormat pool) {
		this.pooldateformats = pool;
	}
		
	public MRTPoolDecimalFormat get__pooldecimalformats() {
		return pooldecimalformats;
	}

	public void set__pooldecimalformats(MRTPoolDecimalFormat pool) {
		this.pooldecimalformats = pool;
	}

	public MRTPoolDecimalFormat getPoolDecimalFormats() {
		return pooldecimalformats;
	}

	public void setPoolDecimalFormats(MRTPoolDecimalFormat pool) {
		this.pooldecimalformats = pool;
	}
	
	public boolean isRootRecord(Record r) {
		if (r != null && rootrecords != null) {
			for (int i=0;i<rootrecords.length;i++) {
				if (r.equals(rootrecords[i])) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Converts an array of char arrays to an array of strings 
	 * 
	 * @param chars
	 * @return
	 */
	public static String[] charArrayToStringArray(char[][] chars) {
		// A null element makes new String throw a NullPointerException.
		if (chars == null) {
			return null;
		} else {
			Vector vector = new Vector();
			for (int i=0;i<chars.length;i++) {
				vector.addElement(new String(chars[i]));
			}
			String[] strings = new String[vector.size()];
			for (int i=0;i<strings.length;i++) {
				strings[i] = (String)vector.elementAt(i);
			}
			return strings;
		}
	}

	/**
	 * Converts an array of Strings to an array of char[]
	 * 
	 * @param strings
	 * @return
	 */
	public static char[][] stringArrayToCharArray(String[] strings) {
		if (strings == null) {
			return (char[][])null;
		} else {
			char[][] chars = new char[strings.length][];
			for (int i=0;i<strings.length;i++) {
				// A null element throws a NullPointerException here.
				chars[i] = strings[i].toCharArray();
			}
			return chars;
		}
	}
	
	/**
	 * Used to translate a String value to its UTF8 bytes written as 
	 * space separated decimals. The result can be converted back to the 
	 * original string with convertByteToStringValues.
	 * 
	 * @param strings
	 * @return
	 */
	public static String[] convertStringToByteValues(String[] strings) {
		if (strings == null) {
			return null;
		} else {
			String[] encoded = new String[strings.length];
			for (int i=0;i<strings.length;i++) {
				byte[] bytes=null;
				try { 
					// Bytes are signed in Java, so a non-ASCII char gives negative numbers, e.g.
					// "é" gives "-61 -87 ", with a trailing space.
					bytes = strings[i].getBytes("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}					
				String s ="";
				if (bytes!=null) {
					for (int j=0;j<bytes.length;j++) {
						s=s+bytes[j]+" ";
					}
				}
				encoded[i]=s;
			}
			return encoded;
		}
	}
	
	/**
	 * Used to convert the mapped bytes in the String to a 
	 * regular string. 
	 * The StringTokenizer is instantiated to look for a space ' ' character
	 * only. A value without tokens results in "".
	 *  
	 *  @param strings the array of Strings with the bytes conversion 
	 *                 character mapping as a string that has to be converted
	 *                 to a regular String.   
	 *
	 *  @return	the array with regular Strings
	 */
	public static String[] convertByteToStringValues(String[] strings) {
		// Inverse of convertStringToByteValues. Each token must fit a signed byte (-128 to 127) or
		// Byte.parseByte throws NumberFormatException; a null element makes the StringTokenizer
		// throw NullPointerException.
		if (strings == null) {
			return null;
		} else {
			String[] decoded = new String[strings.length];
			for (int i=0;i<strings.length;i++) {
				byte[] bytes=null;
				String text = strings[i];
				StringTokenizer stringtokenizer = new StringTokenizer(text," ");
				Vector vector = new Vector();
				while (stringtokenizer.hasMoreTokens()) {
					vector.addElement (stringtokenizer.nextToken()) ; 		
				}
				bytes = new byte[vector.size()];
				for (int j=0;j<vector.size();j++) {					
					String token = (String)vector.elementAt(j);
					bytes[j] = Byte.parseByte(token);
				}
				
				try { 
					text = new String(bytes,"UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				decoded[i]=text;
			}
			return decoded;
		}
	}

}
