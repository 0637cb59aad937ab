package be.obvovik.tools;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
    string, token and date helpers used all over the product (static members only)
    <BR>
    dates as text are yyyyMMddHHmmss (14 digits), as DateTools.dateToString3 builds them
*/
public class StringTools
{
	/** version of the util class */
	public final static String VERSION = "1.0.001 (13/01/2003)";

	/**
	 * One Random is shared by all callers; java.util.Random may be used from several threads.
	 */
	private static Random random = new Random();



	/** replaces every occurrence of a in str by b */
	public static String StringReplace(String str, String a, String b)
	{
		// An empty a would match at the same index forever, so str comes back unchanged.
		if (str == null || a == null || b == null || a.length() == 0) return str;
		StringBuffer sb = new StringBuffer();
		int i = 0;
		int j = 0;
		while ((j = str.indexOf(a, i)) != -1)
		{
			sb.append(str.substring(i, j));
			sb.append(b);
			// The search goes on after the match, so matches never overlap and b is never scanned
			// again: ("aaa", "aa", "x") gives "xa".
			i = j + a.length();
		}
		sb.append(str.substring(i));
		return sb.toString();
	}



	/**
	   removes the whole filterchars sequence wherever it occurs in str, as the filter$ function of
	   the expression parser does: ("a,;b", ",;") gives "ab", ("a,b", ",;") leaves "a,b"
	*/
	public static String StringFilter(String str, String filterchars)
	{
		if (str == null || filterchars == null || filterchars.length() == 0) return str;
		return StringReplace(str, filterchars, "");
	}



	/** pads data on the left with mycharacter up to fillsize; longer data is returned as is */
	public static String padLeft(String data, String mycharacter, int fillsize)
	{
		if (data == null || mycharacter == null || mycharacter.equals("")) return data;
		// ("7", "0", 3) gives "007". A longer mycharacter is added once per missing position:
		// ("7", "ab", 3) gives "abab7".
		if (data.length() >= fillsize) return data;
		StringBuffer sb = new StringBuffer();
		for (int i = data.length(); i < fillsize; i++)
		{
			sb.append(mycharacter);
		}
		sb.append(data);
		return sb.toString();
	}



	/** pads data on the right with mycharacter up to fillsize; longer data is cut to fillsize */
	public static String padRight(String data, String mycharacter, int fillsize)
	{
		return Logging.padRight(data, mycharacter, fillsize, true);
	}



	public static String padRight(String data, String mycharacter, int fillsize, boolean truncate)
	{
		return Logging.padRight(data, mycharacter, fillsize, truncate);
	}



	/** returns a copy of data without any byte equal to mycharacter */
	public static final byte[] filterByte(byte[] data, byte mycharacter)
	{
		if (data == null) return null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream(data.length);
		for (int i = 0; i < data.length; i++)
		{
			if (data[i] != mycharacter) bout.write(data[i]);
		}
		return bout.toByteArray();
	}



	/** returns a random number from 0 up to (not including) randomsize */
	public static final int getRandom(int randomsize)
	{
		// Zero or a negative size gives 0 instead of nextInt's IllegalArgumentException.
		if (randomsize < 1) return 0;
		return random.nextInt(randomsize);
	}



	/**
	   splits pdata on the (whole) delimiter; empty tokens are kept and every token is trimmed,
	   e.g. ("a, b,,c", ",") gives "a", "b", "", "c"
	*/
	public static final Vector xTremeTokenizer(String pdata, String delimiter)
	{
		// Null only for null pdata; an empty string gives an empty Vector.
		Vector v = gettokens(pdata, delimiter);
		if (v == null) return null;
		for (int i = 0; i < v.size(); i++)
		{
			v.setElementAt(((String) v.elementAt(i)).trim(), i);
		}
		return v;
	}



	/**
	   splits data on the (whole) delimiter; tokens are not trimmed, empty tokens are kept and the
	   text after the last delimiter is the last token, e.g. ("a;b; ", ";") gives "a", "b", " ".
	   null gives null, an empty string an empty Vector.
	*/
	public static Vector gettokens(String data, String delimiter)
	{
		if (data == null) return null;
		Vector v = new Vector();
		if (data.length() == 0) return v;
		// With no delimiter the whole of data is one token.
		if (delimiter == null || delimiter.length() == 0)
		{
			v.addElement(data);
			return v;
		}
		int i = 0;
		int j = 0;
		while ((j = data.indexOf(delimiter, i)) != -1)
		{
			v.addElement(data.substring(i, j));
			i = j + delimiter.length();
		}
		// Always added, so n delimiters give n+1 tokens: "a;" gives "a" and "".
		v.addElement(data.substring(i));
		return v;
	}



	/** gettokens as an array */
	public static String[] getTokens(String data, String delimiter)
	{
		Vector v = gettokens(data, delimiter);
		if (v == null) return null;
		String[] returnvalue = new String[v.size()];
		v.copyInto(returnvalue);
		return returnvalue;
	}



	/** the tokencount-th (1-based) field of p_data, trimmed; see MRTSplitterRecord.gettoken */
	public static final String gettoken(String p_data, String p_delimiter, int tokencount)
	{
		return MRTSplitterRecord.gettoken(p_data, p_delimiter, tokencount);
	}



	/**
	   reads "key=value" pairs, e.g. ("encoding=UTF-8;x=1", ";", "=") gives encoding->UTF-8, x->1;
	   keys and values are trimmed, a pair without the separator or with an empty key is skipped,
	   null data gives an empty Hashtable
	*/
	public static Hashtable getPairs(String data, String pairdelimiter, String keyvaluedelimiter)
	{
		Hashtable h = new Hashtable(10);
		Vector v = gettokens(data, pairdelimiter);
		if (v == null) return h;
		for (int i = 0; i < v.size(); i++)
		{
			String s = (String) v.elementAt(i);
			int j = s.indexOf(keyvaluedelimiter);
			// j < 1 also skips a pair that starts with the separator, such as "=x".
			if (j < 1) continue;
			String key = s.substring(0, j).trim();
			// A key of spaces only, such as " =x", is skipped as well.
			if (key.length() == 0) continue;
			// The value is everything after the first separator: "a=b=c" gives a->"b=c". A
			// repeated key keeps the last value.
			h.put(key, s.substring(j + keyvaluedelimiter.length()).trim());
		}
		return h;
	}



	/**
	   command line to Hashtable: "-cmd x" gives cmd->x, a flag "-v" not followed by a value gives
	   v->"", arguments not following a -name are skipped; null gives an empty Hashtable
	*/
	public static Hashtable getCommandLineParameters(String[] args)
	{
		Hashtable h = new Hashtable(10);
		if (args == null) return h;
		for (int i = 0; i < args.length; i++)
		{
			String s = args[i];
			// A lone "-" and arguments not starting with "-" are skipped. "-n -5" gives n->"" and
			// 5->"".
			if (s == null || s.length() < 2 || !s.startsWith("-")) continue;
			String key = s.substring(1);
			String value = "";
			if (i + 1 < args.length && args[i + 1] != null && !args[i + 1].startsWith("-"))
			{
				value = args[i + 1];
				i++;
			}
			// A repeated name keeps the last value.
			h.put(key, value);
		}
		return h;
	}



	/** yyyyMMddHHmmss, "" for null */
	public static String dateToString(Date d)
	{
		return DateTools.dateToString3(d);
	}



	/** the date as the long yyyyMMddHHmmss, 0 for null */
	public static long dateToLong(Date d)
	{
		return DateTools.dateToLong(d);
	}



	/** reads a yyyyMMddHHmmss long */
	public static Date longToDate(long l)
	{
		return DateTools.longToDate(l);
	}



	/** reads yyyyMMdd or yyyyMMddHHmmss, null for any other text */
	public static Date stringToDate(String s)
	{
		if (s == null) return null;
		// Trimmed before parsing.
		return DateTools.fullDataStringToDate(s.trim());
	}



	/** a time in milliseconds as "dd/MM/yyyy HH:mm:ss" for display */
	public static String dateTime(long millis)
	{
		// A new formatter per call, because a shared SimpleDateFormat used from several threads
		// would corrupt its results. It uses the local time zone.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(millis));
	}



	/** the current time as "dd/MM/yyyy HH:mm:ss" */
	public static String currentDateTime()
	{
		return dateTime(System.currentTimeMillis());
	}



	/** the current time as HHmmssSSS, e.g. 143005123 */
	public static String currentHHMMSSmmm()
	{
		return new SimpleDateFormat("HHmmssSSS").format(new Date());
	}



	/** the current time as yyyyMMddHHmmss */
	public static String cleanformatDateTime()
	{
		return dateToString(new Date());
	}



	/** today at 00:00:00 as yyyyMMddHHmmss */
	public static String getToday()
	{
		// The first 8 characters are yyyyMMdd; the time part becomes 000000.
		return dateToString(new Date()).substring(0, 8) + "000000";
	}



	/** tomorrow at 00:00:00 as yyyyMMddHHmmss */
	public static String getTomorrow()
	{
		return dateToString(DateTools.addDays(new Date(), 1, false)).substring(0, 8) + "000000";
	}



	/** now plus days (negative goes back) as yyyyMMddHHmmss */
	public static String getLastDateOffset(int days)
	{
		return dateToString(DateTools.addDays(new Date(), days, false));
	}



	/** now plus minutes (negative goes back) as yyyyMMddHHmmss */
	public static String getLastMinuteOffset(int minutes)
	{
		// minutes * 60 is an int, so it overflows beyond 35,791,394 minutes.
		return dateToString(DateTools.addSeconds(new Date(), minutes * 60));
	}



	/** keyword "lastNminutes", e.g. "last15minutes" gives now minus 15 minutes; a bad N counts as 0 */
	public static String getLastNMinutes(String name)
	{
		int n = 0;
		// name must not be null.
		String s = name.trim().toLowerCase();
		if (s.startsWith("last")) s = s.substring(4);
		// "minutes" has 7 characters. "last15minutes" leaves "15"; "lastminutes" leaves "", which
		// gives 0, so now.
		if (s.endsWith("minutes")) s = s.substring(0, s.length() - 7);
		try
		{
			n = Integer.parseInt(s.trim());
		}
		catch (NumberFormatException nfe)
		{
			System.out.println("NumberFormatException while parsing keyword '" + name + "'");
		}
		// Negated to go back in time.
		return getLastMinuteOffset(-n);
	}



	/** first day of the month, months (negative goes back) from this month, at 00:00:00 */
	public static String getBeginLastMonthOffset(int months)
	{
		// Counted from the first of this month: months -1 gives the first of last month.
		Date d = DateTools.getBeginOfMonth(DateTools.addMonths(DateTools.getBeginOfMonth(new Date()), months));
		return dateToString(d).substring(0, 8) + "000000";
	}



	/** 1 January of the year, years (negative goes back) from this year, at 00:00:00 */
	public static String getBeginLastYearOffset(int years)
	{
		Calendar c = Calendar.getInstance();
		// The year is padded to 4 digits: 999 gives "0999".
		return padLeft("" + (c.get(Calendar.YEAR) + years), "0", 4) + "0101000000";
	}



	/**
	   keywords of the object "date": beginmonth, endmonth, beginpreviousmonth, endpreviousmonth,
	   each the day at 00:00:00 as yyyyMMddHHmmss; any other name gives ""
	*/
	public static String getSpecialDate(String name)
	{
		Date d = null;
		// name must not be null, and the names are case sensitive.
		if (name.equals("beginmonth")) d = DateTools.getBeginOfMonth(new Date());
		else if (name.equals("endmonth")) d = DateTools.getEndOfMonth(new Date());
		else if (name.equals("beginpreviousmonth")) d = DateTools.getBeginOfMonth(DateTools.setPreviousMonth(new Date()));
		else if (name.equals("endpreviousmonth")) d = DateTools.getEndOfMonth(DateTools.setPreviousMonth(new Date()));
		if (d == null) return "";
		return dateToString(d).substring(0, 8) + "000000";
	}



	/** the line terminator of this platform as bytes */
	public static byte[] getLineTerminator()
	{
		// The line.separator property is CRLF on Windows and LF elsewhere, turned into bytes with
		// the default charset.
		return System.getProperty("line.separator").getBytes();
	}



	/** the stack trace of t on one line: each line trimmed, joined by a space */
	public static String getFilteredStackTrace(Throwable t)
	{
		if (t == null) return "";
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		StringBuffer sb = new StringBuffer();
		// Consecutive CR and LF are merged, so empty lines disappear.
		StringTokenizer st = new StringTokenizer(sw.toString(), "\r\n");
		while (st.hasMoreTokens())
		{
			if (sb.length() > 0) sb.append(" ");
			sb.append(st.nextToken().trim());
		}
		return sb.toString();
	}



	/** removes every CR and LF */
	public static String filterCrLf(String data)
	{
		return be.obvovik.tools.http.TomcatV3DirectoryListingParser.filterCrLf(data);
	}



	/**
	   for every occurrence of match in data (not preceded by the release byte when userelease):
	   the match is kept when keepmatch, and insert is put after it (insertafter) or before it;
	   when the bytes after the match already are skipifpresent (may be null), nothing is inserted.
	   Example: ("A'B'", "'", CRLF, CRLF, '?', true, true, true) gives "A'CRLFB'CRLF".
	   Returns null when data or match is null or match is empty.
	*/
	public static ByteArrayOutputStream insertBytes(byte[] data, byte[] match, byte[] skipifpresent, byte[] insert,
		byte release, boolean userelease, boolean insertafter, boolean keepmatch)
	{
		if (data == null || match == null || match.length == 0) return null;
		// The extra 100 is only the starting capacity; the stream grows as needed.
		ByteArrayOutputStream bout = new ByteArrayOutputStream(data.length + 100);
		int i = 0;
		while (i < data.length)
		{
			boolean found = startsWith(data, i, match);
			// A match right after the release byte stays data, e.g. "?'". Only the single byte
			// before the match is checked.
			if (found && userelease && i > 0 && data[i - 1] == release) found = false;
			if (!found)
			{
				bout.write(data[i]);
				i++;
				continue;
			}
			int after = i + match.length;
			// Checked in the input, right after the match.
			boolean present = skipifpresent != null && skipifpresent.length > 0 && startsWith(data, after, skipifpresent);
			if (insert != null && !present && !insertafter) bout.write(insert, 0, insert.length);
			// Without keepmatch the match is dropped, so the insert takes its place: match "'" and
			// insert LF turn "A'B" into "A" LF "B". When skipifpresent follows, the match stays
			// and nothing is inserted.
			if (keepmatch || present) bout.write(match, 0, match.length);
			if (insert != null && !present && insertafter) bout.write(insert, 0, insert.length);
			// Scanning goes on after the match, so matches never overlap.
			i = after;
		}
		return bout;
	}



	/**
	   offset in data of the first occurrence of match, where the bytes of ignore (e.g. CR and LF)
	   may stand between the bytes of match in data; -1 when not found
	*/
	public static int getMatchOffset(byte[] data, byte[] match, byte[] ignore)
	{
		if (data == null || match == null || match.length == 0) return -1;
		for (int i = 0; i < data.length; i++)
		{
			// A match must start on its exact first byte. Ignore bytes are skipped only after
			// that, so "UNA" is found at 0 in "U" CR LF "NA".
			if (data[i] != match[0]) continue;
			int j = i;
			int m = 0;
			while (j < data.length && m < match.length)
			{
				if (data[j] == match[m])
				{
					m++;
					j++;
				}
				else if (m > 0 && contains(ignore, data[j])) j++;
				else break;
			}
			// This is the start offset; the matched span can be longer than match.
			if (m == match.length) return i;
		}
		return -1;
	}



	/**
	   replaces %key% by the value of key in h (tried as written, then in lower case); an unknown
	   key stays as it is. Scanning starts at startfrom; null source gives null.
	*/
	public static String substituteKeywords(String source, int startfrom, Hashtable h)
	{
		if (source == null) return null;
		// Text before startfrom is copied unchanged; a startfrom past the end copies everything.
		StringBuffer sb = new StringBuffer(source.substring(0, Math.min(startfrom, source.length())));
		int i = startfrom;
		while (i < source.length())
		{
			int start = source.indexOf('%', i);
			if (start == -1) break;
			// The first % after start closes the keyword. In "50% of %name%" the first pair reads
			// " of ", which is not a key, so the scan moves on and "%name%" is replaced.
			int end = source.indexOf('%', start + 1);
			if (end == -1) break;
			String keyword = source.substring(start + 1, end);
			Object value = null;
			if (h != null && keyword.length() > 0)
			{
				value = h.get(keyword);
				// The lower case try lets "%User%" find the key "user".
				if (value == null) value = h.get(keyword.toLowerCase());
			}
			sb.append(source.substring(i, start));
			if (value == null)
			{
				// keep the text and go on after the first %, its end may start a keyword
				sb.append('%');
				i = start + 1;
			}
			else
			{
				sb.append(value.toString());
				i = end + 1;
			}
		}
		// Copies what follows the last pair, including a single unmatched %.
		if (i < source.length()) sb.append(source.substring(i));
		return sb.toString();
	}



	/** Integer, Long, Double or Boolean when s reads as one, else s itself */
	public static Object stringToPrimitiveWrapperObject(String s)
	{
		if (s == null) return null;
		String t = s.trim();
		// Only "true" and "false" in any case become a Boolean; "yes" stays text.
		if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) return Boolean.valueOf(t);
		try
		{
			// Integer is tried first: "5" gives an Integer, "3000000000" a Long.
			return Integer.valueOf(t);
		}
		catch (NumberFormatException e) {}
		try
		{
			return Long.valueOf(t);
		}
		catch (NumberFormatException e) {}
		// Double.valueOf also takes "NaN", "Infinity", "1d" and "1f"; requiring a final digit or
		// "." keeps these as text.
		if (t.length() > 0 && (Character.isDigit(t.charAt(t.length() - 1)) || t.endsWith(".")))
		{
			try
			{
				return Double.valueOf(t);
			}
			catch (NumberFormatException e) {}
		}
		// The untrimmed s is returned; only the numbers and booleans are trimmed.
		return s;
	}



	/**
	   type code of a wrapper object, the codes of SimpleDataUnitHandler: 1 Integer, 2 Long,
	   3 Double, 4 Float, 5 Boolean, 6 String; -1 for anything else
	*/
	public static int getWrapperTypeForPrimitiveWrapperObject(Object obj)
	{
		if (obj instanceof Integer) return 1;
		if (obj instanceof Long) return 2;
		if (obj instanceof Double) return 3;
		if (obj instanceof Float) return 4;
		if (obj instanceof Boolean) return 5;
		// 4 (Float) is never produced by stringToPrimitiveWrapperObject.
		if (obj instanceof String) return 6;
		return -1;
	}



	/** a shallow copy of h */
	public static Hashtable cloneHashtable(Hashtable h)
	{
		if (h == null) return null;
		// Keys and values are shared with h, not copied.
		return (Hashtable) h.clone();
	}



	/** a new array of the same type holding the first count elements of arr */
	public static Object cloneArray(Object arr, int count)
	{
		if (arr == null) return null;
		int n = Math.min(count, Array.getLength(arr));
		// The length is count (0 when negative), not n. Slots past the end of arr keep their
		// default: length 3 with count 5 gives 2 nulls or zeros. arr must be an array, or
		// Array.getLength throws.
		Object returnvalue = Array.newInstance(arr.getClass().getComponentType(), Math.max(count, 0));
		if (n > 0) System.arraycopy(arr, 0, returnvalue, 0, n);
		return returnvalue;
	}



	/** true when every character of s is one of allowed */
	public static boolean CheckCharacters(String s, String allowed)
	{
		// Null gives false, and an empty s gives true.
		if (s == null || allowed == null) return false;
		for (int i = 0; i < s.length(); i++)
		{
			if (allowed.indexOf(s.charAt(i)) == -1) return false;
		}
		return true;
	}



	private static boolean startsWith(byte[] data, int offset, byte[] b)
	{
		// False when b would run past the end of data, so a partial match at the tail is not
		// found.
		if (offset + b.length > data.length) return false;
		for (int i = 0; i < b.length; i++)
		{
			if (data[offset + i] != b[i]) return false;
		}
		return true;
	}



	private static boolean contains(byte[] b, byte x)
	{
		// A null ignore list counts as empty.
		if (b == null) return false;
		for (int i = 0; i < b.length; i++)
		{
			if (b[i] == x) return true;
		}
		return false;
	}
}
