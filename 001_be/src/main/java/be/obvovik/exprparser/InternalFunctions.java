package be.obvovik.exprparser;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

/**
 *This class is the home of all functions that are considered 'internal' to the expressionparser,
 *like the string and numerical functions, and the binary operators.
 *They  are accessed dynamically (via reflection) by the FunctionRegistry class.<BR>
 *method-names are further seperated according to their language-independent scope:<BR>
 *<UL>
 *<LI>functions will have their method-names start with the 'REFLECT_PREFIX' variable.(default "INT_")</LI>
 *<LI>operators will have their method-names start with the 'REFLECT_OPER_PREFIX' variable.(default "OPER_")</LI>
 *</UL>
 */
public class InternalFunctions {
	public static final String VERSION = "2.0.009 (05/11/2001)";
	/**
	 * These prefixes are mutable; change them before joinFunctionRegistry, or the method names
	 * will not match.
	 */
	public static String REFLECT_PREFIX = "INT_";
	public static String REFLECT_OPER_PREFIX = "OPER_";
	private be.obvovik.tools.Logging logging = null;
	/**
	 *          contains tuples of [operator,realoperator] pairs.
	 *          modify this to change the set of operators.
 	 */
	public static final String[][] operators = new String[][] {
		{"+","PLUS"},
		{"-","MINUS"},
		{"*","MULTIPLY"},
		{"/","DIVIDE"},
		{">","GREATER"},
		{"<","LESS"},
		{">=","GREATEROREQUAL"},
		{"<=","LESSOREQUAL"},
		{"==","EQUAL"},
		{"!=","NOTEQUAL"},
		{"&&","LOGICALAND"},
		{"||","LOGICALOR"}
		};

	/**
	 *  Constructor for the InternalFunctions object
	 */
	public InternalFunctions(be.obvovik.tools.Logging log) {
		logging = log;
	}

	public void joinFunctionRegistry(FunctionRegistry reg) {
		// getMethods returns only public methods, so the private helpers never take the INT_
		// prefix.
		Method[] mymethods = this.getClass().getMethods();
		if(mymethods != null && mymethods.length > 0) {
			for(int j = 0; j < mymethods.length; j++) {
				if(mymethods[j].getName().startsWith(REFLECT_PREFIX) == true) {
					// Registers each public INT_ method under its name without the prefix, e.g.
					// INT_left$ as "left$". Overloads such as the two INT_val forms are each
					// registered under the same name.
					reg.registerFunction(
							mymethods[j].getName().substring(REFLECT_PREFIX.length())
							,this.getClass().getName()
							,true
							,this
							,mymethods[j].getName());
				}
			}
		}
		String[] pair = null;
		for(int i = 0; i < operators.length; i++) {
			pair = operators[i];
			// Operators are registered by their symbol and mapped to the OPER_ method named in the
			// table; each row needs a matching OPER_ method.
			reg.registerFunction(pair[0]
							,this.getClass().getName()
							,true
							,this
							,REFLECT_OPER_PREFIX + pair[1]);
		}
	}


	/**
	 *  Gets the version of the InternalFunctions object
	 *
	 *@return    The version value
	 */
	public String getVersion() {
		return(VERSION);
	}

	/**
	 *  packaged method: pad a given string with a given padchar to a given total length
	 *
	 *@param  s          the original string
	 *@param  padchar    the char to optionally pad with
	 *@param  positions  the eventual total length of the original string
	 *@return            a string representing the original string padded as given
	 */
	private final static String padLeft(String s, String padchar, int positions) {
		String returnvalue = null;
		if((s == null) || (padchar == null) || (padchar.equals("") == true)) {
			returnvalue = s; // fool-proof
		}
		else {
			// A string already at or beyond positions is returned as is and never truncated.
			if(s.length() < positions) {
				int count = positions - s.length();
				String temps = "";
				for(int i = 0; i < count; i++) {
					temps += padchar;
				}
				returnvalue = temps + s;
			}
			else {
				returnvalue = s;
			}
		}
		return(returnvalue);
	}

	/**
	 *  packaged method: pad a given string with a given padchar to a given total length
	 *
	 *@param  s          the original string
	 *@param  padchar    the char to optionally pad with
	 *@param  positions  the eventual total length of the original string
	 *@return            a string representing the original string padded as given
	 */
	private final static String padRight(String s, String padchar, int positions) {
		String returnvalue = null;
		if((s == null) || (padchar == null) || (padchar.equals("") == true)) {
			returnvalue = s; // fool-proof
		}
		else {
			if(s.length() < positions) {
				int count = positions - s.length();
				String temps = "";
				for(int i = 0; i < count; i++) {
					temps += padchar;
				}
				returnvalue = s + temps;
			}
			else {
				returnvalue = s;
			}
		}
		return(returnvalue);
	}

	/**
	 *  packaged method: filter all 'filterchars' from the given string
	 *
	 *@param  s            the original string
	 *@param  filterchars  the (string of) chars to filter out
	 *@return              the filtered string
	 */
	private final static String stringFilter(String s, String filterchars) {
		String returnvalue = "";
		int j = 0;
		// s and filterchars must not be null; INT_filter$ checks for null before it calls this.
		int slength = s.length();
		new StringBuffer().append(s).append(" ").toString();
		for(int i = 0; i < slength; i++) {
			// Searches for the whole filterchars sequence, not for each of its chars.
			// filter$("a,;b", ",;") gives "ab", but filter$("a,b", ",;") leaves "a,b".
			j = s.indexOf(filterchars,i);
			if((j > -1) && (filterchars.length() > 0)) {
				// Copies everything from i up to the match in one step, so text before a match is
				// taken as a block rather than char by char.
				returnvalue += s.substring(i,j);
				// Skips past the match, so the next search starts right after it. Example:
				// s="AB,C", filter=",": j=2 adds "AB", then i=2 and the loop's i++ makes it 3.
				i = j + filterchars.length() - 1; //-1= bc FOR-loop also 1++
			}
			else {
				returnvalue += s.substring(i,i + 1);
			}
		}
		return(returnvalue);
	}

	/**
	 *  Determine if a given string is a char that might be the end of an operator
	 *
	 *@param  s  the parameter to inspect
	 *@return    true if the string is the end of an operator ('+','-','*','/','<','>','=','&','|')
	 */
	public final static boolean isEndOfOperator(String s) {
		boolean returnvalue = false;
		// The input is trimmed here but not in isSuspiciousOperator, so " + " counts as an end but
		// " < " is not a begin.
		if((s.trim().equals("+") == true)
		|| (s.trim().equals("-") == true)
		|| (s.trim().equals("*") == true)
		|| (s.trim().equals("/") == true)
		|| (s.trim().equals(">") == true)
		|| (s.trim().equals("<") == true)
		|| (s.trim().equals("=") == true)
		|| (s.trim().equals("&") == true)
		|| (s.trim().equals("|") == true)) {
			returnvalue = true;
		}
		return(returnvalue);
	}

	/**
	 *  Determine if a given string is a potential begin of an operator
	 *
	 *@param  s  the parameter to inspect
	 *@return    true if the string is the begin of an operator ('<','>','=','!','&','|')
	 */
	public final static boolean isSuspiciousOperator(String s) {
		boolean returnvalue = false;
		if((s.equals("<") == true)
		|| (s.equals(">") == true)
		|| (s.equals("=") == true)
		|| (s.equals("!") == true)
		|| (s.equals("&") == true)
		|| (s.equals("|") == true)) {
			returnvalue = true;
		}
		return(returnvalue);
	}

	/**
	 *  Is the given string an operator ?
	 *  Possible operators: + - * / < > <= >= == != || &&
	 *
	 *@param  s  the parameter to inspect
	 *@return    true if the string is an operator
	 */
	public final static boolean isOperator(String s) {
		if(isOneCharOperator(s) == true) {
			return(true);
		}
		else if(isTwoCharOperator(s) == true) {
			return(true);
		}
		return(false);
	}

	/**
	 *  Is the given string a one-char operator ?
	 *  Possible operators: + - * / < >
	 *
	 *@param  s  the parameter to inspect
	 *@return    true if the string is an operator
	 */
	public final static boolean isOneCharOperator(String s) {
		if((s.equals("+") == true)
		|| (s.equals("-") == true)
		|| (s.equals("*") == true)
		|| (s.equals("/") == true)
		|| (s.equals(">") == true)
		|| (s.equals("<") == true)) {
			return(true);
		}
		return(false);
	}

	/**
	 *  Is the given string a two-char operator ?
	 *  Possible operators: <= >= == != || &&
	 *
	 *@param  s  the parameter to inspect
	 *@return    true if the string is an operator
	 */
	public final static boolean isTwoCharOperator(String s) {
		if((s.equals("==") == true)
		|| (s.equals("!=") == true)
		|| (s.equals(">=") == true)
		|| (s.equals("<=") == true)
		|| (s.equals("||") == true)
		|| (s.equals("&&") == true)) {
			return(true);
		}
		return(false);
	}

	/**
	 *  SQL-like len() function
	 *
	 *@param  s                         the original string
	 *@return                           the length as Long
	 */
	public Number INT_len(String s) {
		return(new Long(s.length()));
	}

	/**
	 *  SQL-like left() function
	 *
	 *@param  s                         the original string
	 *@param  numb                      it's left-most number of chars
	 *@return                           a String representing the left-most substring
	 */
	public String INT_left$(String s, Number numb) {
		String returnvalue = "";
		int i = numb.intValue();
		// Negative or zero counts give ""; counts of at least the length give the whole string.
		if(i >= s.length()) {
			returnvalue = s;
		}
		else if(i <= 0) {
			returnvalue = "";
		}
		else {
			returnvalue = s.substring(0,i);
		}
		return(returnvalue);
	}

	/**
	 *  SQL-like right() function
	 *
	 *@param  s                         the original string
	 *@param  numb                      it's right-most number of chars
	 *@return                           a String representing the right-most substring
	 */
	public String INT_right$(String s, Number numb) {
		String returnvalue = "";
		int i = numb.intValue();
		if(i >= s.length()) {
			returnvalue = s;
		}
		else if(i <= 0) {
			returnvalue = "";
		}
		else {
			returnvalue = s.substring(s.length() - i);
		}
		return(returnvalue);
	}

	/**
	 *  SQL-like mid$ function.
	 *
	 *@param  s                           the original string
	 *@param  numb1                       starting position of desired middle substring
	 *@param  numb2                       number of chars in desired middle substring
	 *@return                             a String representing the middle substring, or "" if out of range
	 */
	public String INT_mid$(String s, Number numb1, Number numb2) {
		String returnvalue = "";
		// The added space lets a range that runs one char past the end still succeed, with a
		// trailing space in the result. Any other bad range throws, and the catch turns that into
		// "".
		String temps = "" + s + " "; //append whitespace
		int i = numb1.intValue();
		int j = numb2.intValue();
		try {
			// mid$ is 1-based. Example: mid$("ABCDE",2,3) gives substring(1,4) = "BCD".
			returnvalue = temps.substring(i - 1,(i - 1 + j));
		}
		catch(Exception e) {
			returnvalue = "";
		}
		return(returnvalue);
	}

	/**
	 *  SQL-like trim$ function
	 *
	 *@param  s                           the original string
	 *@return                             the string with removed left and right spaces
	 */
	public String INT_trim$(String s) {
		return(s.trim());
	}

	/**
	 *  SQL-like find$ function. Takes a string and a substring. Returns position of substring.
	 *
	 *@param  s                           the original string
	 *@param  t                           the substring to find
	 *@return                             the 1-based position of the substring (Long) (or 0)
	 */
	public Number INT_find$(String s, String t) {
		// indexOf is 0-based and returns -1 when t is absent, so adding 1 gives a 1-based position
		// or 0.
		return(new Long(s.indexOf(t) + 1));
	}

	/**
	 *Ccpies: @see be.obvovik.exprparser.InternalFunctions#INT_find$
	 */
	public Number INT_strfnd$(String s, String t) {
		return(INT_find$(s,t));
	}

	/**
	 *  SQL-like replace function.Takes a string, a from-substring and a to-substring,
	 *  and returns subsequently all occurrences of the from-substring as to-substring.
	 *  (First occurrence results to-substring, the possibly subsequent occurrences on it!)
	 *
	 *@param  s                           the original string
	 *@param  f                           the from-substring to be replaced
	 *@param  t                           the to-substring replacing the from-substring
	 *@return                             the resulting string
	 */
	public String INT_replace$(String s, String f, String t) {
		String returnvalue = new String(s);
		// An empty f or an empty t returns s unchanged, so this function can never delete f;
		// filter$ removes text instead.
		if((f.equals("") == true) || (t.equals("") == true)) {
			// fool-proof
			returnvalue = s;
		}
		else {
			int i = 0;
			String voor = "";
			String na = "";
			int aantal = 0;
			while(i < s.length()) {
				if(s.substring(i).startsWith(f) == true) {
					// Rebuilds the prefix from the current result: each earlier replacement
					// shifted positions by (t.length() - f.length()), so i from s is offset by
					// aantal times that difference. Example: s="aXbX", f="X", t="YY": at i=3,
					// aantal=1, the prefix length is 3+1=4, giving "aYYb".
					voor = returnvalue.substring(0,i + (aantal * (t.length() -1) - (aantal * (f.length() -1))));
					// The tail is taken from the original s and not from returnvalue, so text that
					// t inserts is never searched again. Later matches are found in s and spliced
					// after the prefix built so far.
					na = s.substring(i + f.length());
					returnvalue = voor + t + na;
					i += f.length();
					aantal++;
				}
				else {
					i++;
				}
			}
		}
		return(returnvalue);
	}

	/**
	 *  the SQL-like val function: parse given string      with default DecimalFormat-pattern.
	 *
	 *@param  s                     the original string
	 *@return                       the parsed numerical value, or null if error
	 *@throws  IllegalArgumentException  if a severe error occurs during retrieval
	 */
	public Number INT_val(String s) throws IllegalArgumentException {
		try {
			DecimalFormat dm = new DecimalFormat();
			// Fixes '.' as the decimal mark and ',' as the grouping mark whatever the default
			// locale.
			dm.setDecimalFormatSymbols(new DecimalFormatSymbols(java.util.Locale.US)); //standard use of dot, as for non-decimal values
			// parse(String, ParsePosition) does not throw on bad input: it returns null when
			// nothing parses and stops at the first char it can't use, so "12abc" gives 12.
			Number numb = dm.parse(s,new ParsePosition(0));
			return(numb);
		}
		catch(Exception e) {
			throw new IllegalArgumentException("ExpressionParser ERROR: internal expressionparser function val caught exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
	}

	/**
	 *  the SQL-like val function: parse given string with specified DecimalFormat-pattern.
	 *  E.g.: INT_val("$12345.67","'$'#############.######") parses string "$12345.67" and
	 *  returns the Double 12345.67. Notice chars are put between quotes (').
	 *
	 *@param  s                     the original string
	 *@param  pattern               the packaged DecimalFormat-pattern
	 *@return                       the parsed numerical value, or null if error
	 *@throws  IllegalArgumentException  if a severe error occurs during retrieval
	 */
	public Number INT_val(String s,String pattern) throws IllegalArgumentException {
		try {
			DecimalFormat dm = new DecimalFormat(pattern);
			dm.setDecimalFormatSymbols(new DecimalFormatSymbols(java.util.Locale.US));
			Number numb = dm.parse(s,new ParsePosition(0));
			return(numb);
		}
		catch(Exception e) {
			throw new IllegalArgumentException("ExpressionParser ERROR: internal expressionparser function val (2) caught exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
	}

	/**
	 *  special function: parse given string with default DecimalFormat-pattern (same as val)
	 *
	 *@param  s                     the original string
	 *@return                       the parsed numerical value, or null if error
	 *@throws  IllegalArgumentException  if a severe error occurs during retrieval
	 */
	public Number INT_valfloat(String s) throws IllegalArgumentException {
		try {
			DecimalFormat dm = new DecimalFormat();
			dm.setDecimalFormatSymbols(new DecimalFormatSymbols(java.util.Locale.US));
			Number numb = dm.parse(s,new ParsePosition(0));
			return(numb);
		}
		catch(Exception e) {
			throw new IllegalArgumentException("ExpressionParser ERROR: internal expressionparser function valfloat caught exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
	}

	/**
	 *  the SQL-like str$ function, String representation of given number.
	 *  If a whole number is given (like int, long, short),
	 *  it is formatted without decimals.
	 *  If a floating point number is given (like double, float),
	 *  at most 6 digits (after dot) are shown.
	 *  use str$(number,dm-pattern) for additional formatting.
	 *
	 *@param  numb                  this must be a numerical instance of the class Number.
	 *@return                       a String representing the formatted numerical value
	 *@throws  IllegalArgumentException  if a format error occurs
	 */
	public String INT_str$(Number numb) {
		DecimalFormat dm = null;
		// Only Double and Float get decimals (at most 6, rounded); every other Number is rounded
		// to a whole number.
		if((numb instanceof Double) || (numb instanceof Float)) {
			dm = new DecimalFormat("##########.######");
		}
		else {
			dm = new DecimalFormat("#############");
		}
		dm.setDecimalFormatSymbols(new DecimalFormatSymbols(java.util.Locale.US));
		try {
			String returnvalue = dm.format(numb);
			return(returnvalue);
		}
		catch(Exception e) {
			throw new IllegalArgumentException("ExpressionParser ERROR: internal expressionparser function str$ caught exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
	}

	/**
	 *  the SQL-like str$ function, String representation of given number.
	 *  use str$(number,dm-pattern) for additional formatting.
	 *  E.g.: str$(1234567890123.123456789,"'$'#############.##")
	 *		returns: $1234567890123.12
	 *
	 *@param  numb                  this must be a numerical instance of the class Number.
	 *@param  pattern               the packaged DecimalFormat-pattern, like "'$'#############.##"
	 *@return                       a String representing the formatted numerical value
	 *@throws  IllegalArgumentException  if the pattern is invalid or a format error occurs
	 */
	public String INT_str$(Number numb,String pattern) {
		DecimalFormat dm = null;
		try {
			// Unlike the one-argument str$, no US symbols are set here, so the separators follow
			// the default locale.
			dm = new DecimalFormat(pattern);
			String returnvalue = dm.format(numb);
			return(returnvalue);
		}
		catch(Exception e) {
			throw new IllegalArgumentException("ExpressionParser ERROR: internal expressionparser function str$ (2) caught exception:" + e.getClass().getName() + ":" + e.getMessage());
		}
	}

	/**
	 *  hash a given string: calculates the hashcode (Integer)
	 *  and returns it as a Long value.
	 *
	 *@return                       the hashcode as Long
	 *@param  value                 value of which a hashcode must be calculated
	 */
	public Number INT_hash(String value) {
		return(new Long(value.hashCode()));
	}

	/**
	 *  SQL-like padright$ function: pads a given string to a given length with a given char.
	 *  For example, padright$('ABCD','=',8) returns the string 'ABCD===='
	 *
	 *@param  source                the original string
	 *@param  padchar               the char to pad right if len(s) < totlength
	 *@param  numbtotallength       the eventual total length of the new string
	 *@return                       a string representing the right-padded original string
	 */
	public String INT_padright$(String source, String padchar, Number numbtotallength) {
		int totlength = numbtotallength.intValue();
		// A total length below 1 returns source unpadded; a padchar of several chars is added
		// whole, so the result may be longer than the total length.
		if(totlength < 1) {
			return(source); // fool-proof
		}
		return(padRight(source,padchar,totlength)); //internal padding method
	}

	/**
	 *  SQL-like padleft$ function: pads a given string to a given length with a given char.
	 *  For example, padleft$('ABCD','=',8) returns the string '====ABCD'
	 *
	 *@param  source                the original string
	 *@param  padchar               the char to pad left if len(s) < totlength
	 *@param  numbtotallength       the eventual total length of the new string
	 *@return                       a string representing the left-padded original string
	 */
	public String INT_padleft$(String source, String padchar, Number numbtotallength) {
		int totlength = numbtotallength.intValue();
		if(totlength < 1) {
			return(source); // fool-proof
		}
		return(padLeft(source,padchar,totlength)); //internal padding method
	}

	/**
	 *  SQL-like filter$ function: filters out the given char(s) out of a given source string.
	 *  For example, filter$('AB,C,D',',') returns the string 'ABCD'
	 *
	 *@param  source  the original string to filter out
	 *@param  filter  the char(s) to filter
	 *@return         a string representing the filtered original string
	 */
	public String INT_filter$(String source,String filter) {
		String returnvalue = null;
		if((source == null) || (filter == null)) {
			return(returnvalue);
		}
		return(stringFilter(source,filter)); //packaged filtering method
	}

	/**
	 *  SQL-like uppercase$ function
	 *
	 *@param  value  the original string
	 *@return        the upperized string or null (if value=null)
	 */
	public String INT_uppercase(String value) {
		String returnvalue = null;
		if(value == null) {
			return(returnvalue);
		}
		return(value.toUpperCase());
	}

	/**
	 *  SQL-like lowercase$ function
	 *
	 *@param  value  the original string
	 *@return        the lowerized string or null (if value=null)
	 */
	public String INT_lowercase(String value) {
		String returnvalue = null;
		if(value == null) {
			return(returnvalue);
		}
		return(value.toLowerCase());
	}

	/**
	 *  gettoken function: retrieve the given N'th token out of a (pseudo-) delimiter-string.<BR>
	 *  e.g.: gettoken("a,b,c",",",1) returns "a", gettoken("a,bb,,cc",",",4) returns "cc"
	 *  or gettoken("a,b,,c,",",",3) returns "". If tokencount exceeds nb of tokens,
	 *  then also a IllegalArgumentException is thrown.
	 *
	 *@param  p_data                  the original string
	 *@param  p_delimiter             the one-char delimiter
	 *@param  numbp_tokencount        number of token we want to have
	 *@return                         a String representing the tokenized substring
	 *@throws  IllegalArgumentException  if tokencount exceeds nb of tokens
	 */
	public String INT_gettoken(String p_data,String p_delimiter,Number numbp_tokencount) throws IllegalArgumentException {
		String returnvalue = "";
		int tokencount = numbp_tokencount.intValue(); //retrieve hardcoded parm's
		if((p_data == null) || (p_data.trim().equals("") == true)) {
			return(returnvalue); // fool-proof
		}
		int datalength = p_data.length();
		// The sentinel space is never counted, because both loops stop at datalength.
		String xdata = p_data + " "; //add sentinel for loops
		int tempi = 0;
		for(int i = 0; i < datalength; i++) { //first, determine nb of delimiters & tokens
			// The compare is against one char, so a delimiter longer than one char never matches.
			if(xdata.substring(i,i + 1).equals(p_delimiter) == true) {
				tempi++;
			}
		}
		// n delimiters give n+1 tokens; tokencount must be in 1..n+1. An empty or blank p_data
		// returns "" before this check.
		if((tokencount < 1) || (tokencount > (tempi + 1))) { //make sure we're within correct bounds
			throw new IllegalArgumentException("ExpressionParser ERROR: internal function gettoken :Invalid tokencount:" + tokencount + " (max " + tempi + ")");
		}
		else {
			int beginpos = 0;
			int endpos = datalength - 1; //default: up to the end of the data
			tempi = 0;
			for(int i = 0; i < datalength; i++) {
				if(xdata.substring(i,i + 1).equals(p_delimiter) == true) {
					tempi++;
					// The (tokencount-1)'th delimiter starts the token; for tokencount 1 this
					// never matches and beginpos stays 0.
					if(tempi == (tokencount - 1)) {
						beginpos = i + 1; //found left token
					}
					else if(tempi == tokencount) {
						// Example: gettoken("a,bb,c",",",2): the delimiter at 1 sets beginpos=2,
						// the one at 4 sets endpos=3, giving "bb".
						endpos = i - 1; //found right token
						break; //found the tokens; leave loop
					}
				}
			}
			// For two adjacent delimiters endpos is beginpos-1, giving an empty token.
			returnvalue = xdata.substring(beginpos,endpos + 1);
			return(returnvalue);
		}
	}


    public String INT_round$(String value, Number scale, Number roundingmode) throws IllegalArgumentException {
		String returnvalue = "";
		try {
			// value must be a plain decimal literal; anything else throws NumberFormatException,
			// which is rethrown as IllegalArgumentException.
			BigDecimal bd1 = new BigDecimal(value);
			int i_scale =  scale.intValue();
			int i_roundingmode = roundingmode.intValue();
			// roundingmode is the int constant that BigDecimal.setScale takes, e.g.
			// BigDecimal.ROUND_HALF_UP; an invalid value throws and is wrapped below.
			BigDecimal bd2 = bd1.setScale(i_scale, i_roundingmode);
			returnvalue = bd2.toString();
			return(returnvalue);
		}
		catch(Exception t) {
			throw new IllegalArgumentException("ExpressionParser ERROR: internal expressionparser function round caught exception:" + t.getClass().getName() + ":" + t.getMessage());
		}
	}


    public Number INT_round(Number value, Number scale, Number roundingmode) throws IllegalArgumentException {
		Number returnvalue = null;
		try {
			// Goes through toString so a Double rounds from its printed decimal form, e.g. 2.675
			// rounds half-up to 2.68.
			BigDecimal bd1 = new BigDecimal(value.toString());
			int i_scale =  scale.intValue();
			int i_roundingmode = roundingmode.intValue();
			BigDecimal bd2 = bd1.setScale(i_scale, i_roundingmode);
			// Returned as Double, so the scale is lost again (2.50 becomes 2.5).
			returnvalue = new Double(bd2.doubleValue());
			return(returnvalue);
		}
		catch(Exception t) {
			throw new IllegalArgumentException("ExpressionParser ERROR: internal expressionparser function round caught exception:" + t.getClass().getName() + ":" + t.getMessage());
		}
	}


		/**
		 *arithmetic operator '+' : add numbers, or concatenate strings
		 */
		public Object OPER_PLUS(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				Double xdouble = new Double(d1 + d2);
				// A whole-number result becomes a Long, anything else stays a Double, so 2.5+2.5
				// gives Long 5. Results beyond the long range are clamped by longValue(), so the
				// difference is not zero and they stay Double.
				if((xdouble.doubleValue() - xdouble.longValue()) == 0) {
					return(new Long(xdouble.longValue()));
				}
				else {
					return(xdouble);
				}
			}
			else if((o1 instanceof String) && (o2 instanceof String)) {
				String s1 = (String)o1;
				String s2 = (String)o2;
				return(s1 + s2);
			}
			else {
				// A null operand fails the instanceof tests and then throws NullPointerException
				// here instead of IllegalArgumentException.
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '+' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '-' : subtract numbers
		 */
		public Object OPER_MINUS(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				Double xdouble = new Double(d1 - d2);
				if((xdouble.doubleValue() - xdouble.longValue()) == 0) {
					return(new Long(xdouble.longValue()));
				}
				else {
					return(xdouble);
				}
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '-' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '*' : multiply numbers
		 */
		public Object OPER_MULTIPLY(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				Double xdouble = new Double(d1 * d2);
				if((xdouble.doubleValue() - xdouble.longValue()) == 0) {
					return(new Long(xdouble.longValue()));
				}
				else {
					return(xdouble);
				}
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '*' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '/' : divide numbers
		 */
		public Object OPER_DIVIDE(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				Double xdouble = new Double(d1 / d2);
				// Division by zero gives Infinity, whose longValue() is Long.MAX_VALUE, so it
				// stays Double; 0/0 gives NaN and also stays Double.
				if((xdouble.doubleValue() - xdouble.longValue()) == 0) {
					return(new Long(xdouble.longValue()));
				}
				else {
					return(xdouble);
				}
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '/' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '>' : greater? compare two numbers and returns boolean
		 */
		public Object OPER_GREATER(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				if(d1 > d2) {
					return(new Boolean(true));
				}
				else {
					return(new Boolean(false));
				}
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '>' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '<' : less? compare two numbers and returns boolean
		 */
		public Object OPER_LESS(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				if(d1 < d2) {
					return(new Boolean(true));
				}
				else {
					return(new Boolean(false));
				}
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '<' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '>=' : greaterOrEqual? compare two numbers and returns boolean
		 */
		public Object OPER_GREATEROREQUAL(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				if(d1 >= d2) {
					return(new Boolean(true));
				}
				else {
					return(new Boolean(false));
				}
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '>=' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '<=' : lessOrEqual? compare two numbers and returns boolean
		 */
		public Object OPER_LESSOREQUAL(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				if(d1 <= d2) {
					return(new Boolean(true));
				}
				else {
					return(new Boolean(false));
				}
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '<=' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '==' : equal? compare two numbers, booleans, or strings, and returns boolean result
		 */
		public Object OPER_EQUAL(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				if(d1 == d2) {
					return(new Boolean(true));
				}
				else {
					return(new Boolean(false));
				}
			}
			else if((o1 instanceof String) && (o2 instanceof String)) {
				String s1 = (String)o1;
				String s2 = (String)o2;
				// Mixed types, e.g. a Number and a String, are not compared: they fall through to
				// the exception.
				return(new Boolean(s1.equals(s2)));
			}
			else if((o1 instanceof Boolean) && (o2 instanceof Boolean)) {
				Boolean b1 = (Boolean)o1;
				Boolean b2 = (Boolean)o2;
				return(new Boolean(b1.equals(b2)));
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '==' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '!=' : not equal? compare two numbers, booleans, or strings, and returns boolean result
		 */
		public Object OPER_NOTEQUAL(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Number) && (o2 instanceof Number)) {
				double d1 = ((Number)o1).doubleValue();
				double d2 = ((Number)o2).doubleValue();
				if(d1 != d2) {
					return(new Boolean(true));
				}
				else {
					return(new Boolean(false));
				}
			}
			else if((o1 instanceof String) && (o2 instanceof String)) {
				String s1 = (String)o1;
				String s2 = (String)o2;
				return(new Boolean(s1.equals(s2) == false)); // !equal
			}
			else if((o1 instanceof Boolean) && (o2 instanceof Boolean)) {
				Boolean b1 = (Boolean)o1;
				Boolean b2 = (Boolean)o2;
				return(new Boolean(b1.equals(b2) == false));
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '!=' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '&&' : logical and of two boolean objects
		 */
		public Object OPER_LOGICALAND(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Boolean) && (o2 instanceof Boolean)) {
				Boolean b1 = (Boolean)o1;
				Boolean b2 = (Boolean)o2;
				// Both operands are already evaluated, so there is no short-circuit.
				return(new Boolean(b1.booleanValue() && b2.booleanValue()));
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '&&' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
		/**
		 *arithmetic operator '||' : logical or of two boolean objects
		 */
		public Object OPER_LOGICALOR(Object o1, Object o2) throws IllegalArgumentException {
			if((o1 instanceof Boolean) && (o2 instanceof Boolean)) {
				Boolean b1 = (Boolean)o1;
				Boolean b2 = (Boolean)o2;
				return(new Boolean(b1.booleanValue() || b2.booleanValue()));
			}
			else {
				throw new IllegalArgumentException("ExpressionParser - InternalFunctions ERROR: illegal operands for operator '||' :" + o1.getClass().getName() + "," + o2.getClass().getName());
			}
		}
		
	public static void main(String[] args) {
		double mydouble = 12345.67;
		long mylong = 12345;
		Long xlong = new Long(mylong);
		Double xdouble = new Double(mydouble);
		double dd = xlong.doubleValue();
		long ll = xlong;
		System.out.println(""+dd);
		System.out.println(""+ll);
		dd = xdouble;
		ll = xdouble.longValue();
		System.out.println(""+dd);
		System.out.println(""+ll);
		
		int i = 1;
		InternalFunctions xx = new InternalFunctions(new be.obvovik.tools.Logging());
		FunctionRegistry reg = new FunctionRegistry(new be.obvovik.tools.Logging());
		xx.joinFunctionRegistry(reg);
		java.io.PrintWriter pw = null;
		try {
			pw = new java.io.PrintWriter(System.out);
			reg.dumpRegistry(pw);
			pw.flush();
		}
		catch(Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		Object[] parameters = new Object[2];
		parameters[0] = new String("ABC");
		parameters[1] = new String("DEF");
		Object xobj = null;
		try {
			xobj = reg.runFunction("+",parameters);
			System.out.println("ran func + with resulttype:" + xobj.getClass().getName() + "=" + xobj);
			parameters[0] = new Boolean(true);
			parameters[1] = new Boolean(true);
			xobj = reg.runFunction("||",parameters);
			System.out.println("ran func || with resulttype:" + xobj.getClass().getName() + "=" + xobj);
			try {
				pw = new java.io.PrintWriter(System.out);
				reg.dumpRegistry(pw);
				pw.flush();
			}
			catch(Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
		catch(Exception ee) {
			System.out.println("Excep:" + ee.getMessage());
			ee.printStackTrace();
		}
	}
}
