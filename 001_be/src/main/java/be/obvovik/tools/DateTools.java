package be.obvovik.tools;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

/**
    date tools
    <BR>
*/
public class DateTools
{
	/** version of the util class */
	public final static String VERSION = "1.0.001 (13/01/2003)";
	
	
	
	/**
	   adds number of days to a given date, and returns this new date in string format
	   <BR>
	   expects and returns dateformat 'dd/mm/yyyy'
	*/
	public static String addDays(String date, int days, boolean forceweekdays)
	{
		Date d = null;
		
		
		// Parsing and formatting both go through dd/mm/yyyy, so the returned string always has
		// zero-padded day and month even when the input used single digits, e.g. "4/2/2002" plus 1
		// day gives "05/02/2002".
		d = stringToDate(date);
		d = addDays(d, days, forceweekdays);
		
		return dateToString(d);
	}
	
	
	
	/**
	   returns the working days (mon till fri) of the month the given date belongs to
	*/
	public static int getWorkingDaysInMonth(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.DAY_OF_MONTH, 1); 
		
		int returnvalue = 0;
		
		// Read after moving to day 1 so the month's length is taken before any later set could
		// roll the date into the next month.
		int daysinmonth =  c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i=1; i<=daysinmonth; i++)
		{
			c.set(Calendar.DAY_OF_MONTH, i); 
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek != Calendar.SUNDAY && dayOfWeek != Calendar.SATURDAY)
			{
				returnvalue++;
			}
		}
		
		return returnvalue;
	}
	
	
	
	/**
	* returns a date that belongs to the month specified in the function argument<BR>
	* 1=January, 2=February
	*/
	public static Date getDateForMonth(int monthnumber)
	{
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);
		// Time of day is kept from now; the day of month is set to 1 first so that on day 31 a
		// 30-day month does not roll over into the next month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, monthnumber -1);
		
		return getBeginOfMonth(c.getTime());
	}
	
	
	
	/** adds number of days to the given date */
	public static Date addDays(Date d, int days, boolean forceweekdays)
	{
		// Only weekend landing days are corrected; weekend days crossed on the way are still
		// counted, so this is calendar-day addition, not working-day addition.
		int dayOfWeek = 0; // Sunday is 1, Saturday is 7
		
		
		// ok, add the days
		GregorianCalendar c = new GregorianCalendar (TimeZone.getDefault());
		c.setTime(d);
		c.add(Calendar.DATE, days);
		if (forceweekdays==true)
		{
			dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			// ok, check if the new day value is in the weekend
			if (dayOfWeek==Calendar.SUNDAY)
			{
				// The shift is away from the direction of travel when going forward and back past
				// the weekend otherwise; with days equal to 0 a weekend date is moved back to the
				// Friday before.
				if (days>0)
				{
					// ok, we advance one kick
					c.add(Calendar.DATE, 1);
				}
				else
				{
					// ok, we back 2 days
					c.add(Calendar.DATE, -2);
				}
			}
			// dayOfWeek was read before any shift, so a Sunday moved back 2 days lands on Friday
			// and never runs into this Saturday check.
			if (dayOfWeek==Calendar.SATURDAY)
			{
				if (days>0)
				{
					// ok, we advance 2 days
					c.add(Calendar.DATE, 2);
				}
				else
				{
					// ok, we go back one day
					c.add(Calendar.DATE, -1);
				}
			}
		}
		return c.getTime();
	}
	
	
	
	/** adds the amount of seconds to the date */
	public static Date addSeconds(Date d, int seconds)
	{
		GregorianCalendar c = new GregorianCalendar (TimeZone.getDefault());
		c.setTime(d);
		c.add(Calendar.SECOND, seconds);
		
		return c.getTime();
	}
	
	
	
	
	/** adds an amount of months to the date */
	public static Date addMonths(Date d, int months)
	{
		GregorianCalendar c = new GregorianCalendar (TimeZone.getDefault());
		c.setTime(d);
		c.add(Calendar.MONTH, months);
		
		return c.getTime();
	}
	
	
	
	/**
	* return the week number (digit) of the date
	*/
	public static int weekNumber(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		return c.get(Calendar.WEEK_OF_YEAR);
	}
	
	
	
	/**
	* return the year number (digit) of the date (ie. 2003)
	*/
	public static int yearNumber(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		return c.get(Calendar.YEAR);
	}
	
	
	
	/** generates a single number combination of the YEAR (4 digit) + WEEKNUMBER (2 digits) */
	public static int yearWeekNumber(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		int year = c.get(Calendar.YEAR);
		int week = c.get(Calendar.WEEK_OF_YEAR);
		if (week == 1 && c.get(Calendar.MONTH) == Calendar.DECEMBER)
		{
			year++;
		}
		
		// Week is one or two digits, so 2003 week 5 gives 200305; WEEK_OF_YEAR follows the default
		// locale and late December days in week 1 are counted under the next year.
		int result = (year * 100) + week;
		
		return result;
	}
	
	
	
	/** generates a single number combination of the YEAR (4 digit) + MONTHNUMBER (2 digits) */
	public static int yearMonthNumber(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		
		// MONTH is zero-based, hence the +1; March 2003 gives 200303.
		int result = (year * 100) + month;
		
		return result;
	}
	
	
	
	/**
	 * returns the first day of the month (the date object is set to the first day of that month)
	*/
	public static Date getBeginOfMonth(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		// ok, go back a month day by month day and stop when the day of month is 1
		while (c.get(Calendar.DAY_OF_MONTH) != 1)
		{
			c.add(Calendar.DATE, -1);
		}
		
		return c.getTime();
	}
	
	
	/**
	  returns a vector with surrounding dates of the given date<br>
	  Vector will contain Date object<br> 
	  Vector contains count days before and after the given date, in order
	*/
	public static Vector getSurroundingDates(Date d, int count)
	{
		Vector returnvalue = null;
		Vector previous = null;
		Vector next = null;
		
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		previous = new Vector();
		// Dates are collected outward from d, so previous holds them newest first and is reversed
		// below to keep the result in ascending order; count 0 or less yields only d.
		for (int i=0; i<count; i++)
		{
			c.add(Calendar.DATE, -1);
			previous.addElement(c.getTime());
		}
		next = new Vector();
		c.setTime(d);
		for (int i=0; i<count; i++)
		{
			c.add(Calendar.DATE, 1);
			next.addElement(c.getTime());
		}
		
		returnvalue = new Vector();
		for (int i=previous.size() -1; i>=0; i--)
		{
			returnvalue.addElement(previous.elementAt(i));
		}
		returnvalue.addElement(d);
		for (int i=0; i<next.size(); i++)
		{
			returnvalue.addElement(next.elementAt(i));
		}
		return returnvalue;
	}
	
	
	/**
	 * returns the last day of the month (the date object is set to the last day of that month)
	*/
	public static Date getEndOfMonth(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		// ok, jump to the last day of the month
		int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, lastDay);
		
		return c.getTime();
	}
	
	
	
	/**
	* sets the date to the previous month <BR>
	*
	* ie. 16/01/2003 --> 31/12/2002
	*/
	public static Date setPreviousMonth(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		
		// ok, go back a month day by month day and stop when the day of month is 1
		while (c.get(Calendar.DAY_OF_MONTH)!= 1)
		{
			c.add(Calendar.DATE, -1);
		}
		// ok, subtract another day
		c.add(Calendar.DATE, -1);
		
		return c.getTime();
	}
	
	
	
	/**
	* sets the date to the next month
	*
	*/
	public static Date setNextMonth(Date d)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// ok, step off the first day of the month
		if (c.get(Calendar.DAY_OF_MONTH)==1)
		{
			c.add(Calendar.DATE, 1);
		}
		// ok, go forward day by day and stop when the day of month is 1
		while (c.get(Calendar.DAY_OF_MONTH)!= 1)
		{
			c.add(Calendar.DATE, 1);
		}
		
		return c.getTime();
	}
	
	
	
	/**
	   function expects an string in the format "20021231". If 8 positions are given, then the function will
	   calculate from the given date 00h00
	   <BR>
	   returns the date that belongs to the given string
	*/
	public static Date fullDataStringToDate(String dateportion)
	{
		Date returnvalue = null;
		int year = 0;
		int year2 = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		
		// Only yyyyMMdd or yyyyMMddHHmmss are accepted; any other length returns null.
		if (dateportion.length()!=8 && dateportion.length()!=14)
		{
			return null;
		}
		if (dateportion.length()==8)
		{
			dateportion += "000000"; // add the time portion to it
		}
		// ok, add an extra space to save the trouble of adding the missing values
		dateportion += " ";
		try
		{
			
			year = new Integer(dateportion.substring(0, 4)).intValue();
			year2 = new Integer(dateportion.substring(2, 4)).intValue();
			month = new Integer(dateportion.substring(4, 6)).intValue();
			day = new Integer(dateportion.substring(6, 8)).intValue();
			hour = new Integer(dateportion.substring(8, 10)).intValue();
			minute = new Integer(dateportion.substring(10, 12)).intValue();
			second = new Integer(dateportion.substring(12, 14)).intValue();
		}
		catch(NumberFormatException nfe)
		{
			return null;
		}
		
		try
		{
			// Calendar is not cleared, so milliseconds come from the current time; lenient fields
			// mean month 13 or day 32 roll over instead of failing.
			Calendar mycalendar = Calendar.getInstance();
			mycalendar.set(Calendar.YEAR, year);
			mycalendar.set(Calendar.MONTH, month -1);
			mycalendar.set(Calendar.DATE, day);
			mycalendar.set(Calendar.HOUR_OF_DAY, hour);
			mycalendar.set(Calendar.MINUTE, minute);
			mycalendar.set(Calendar.SECOND, second);
			
			returnvalue = mycalendar.getTime();
		}
		catch(Exception e)
		{
			returnvalue = null;
		}
		return returnvalue;
	}
	
	
	
	/** 
	  takes in a string of the format dd/mm/yyyy<br>
	  returns a date object that belongs to the specified string
	*/
	public static Date stringToDate(String ss)
	{
		Date returnvalue = null;
		
		Calendar newcalendar = Calendar.getInstance();
		int year = 0;
		int month = 0;
		int day = 0;
		
		
		// ok, 04/02/2002
		// 01234567890
		String s = ss;
		// Pads a single-digit day, "4/2/2002" becoming "04/2/2002", so the fixed offsets below
		// hold.
		if (s.indexOf("/")==1)
		{
			s = "0" + s;
		}
		// Pads a single-digit month after the day is two digits, "04/2/2002" becoming
		// "04/02/2002".
		if (s.indexOf("/",3)==4)
		{
			s = s.substring(0,3) + "0" + s.substring(3);
		}
		
		
		
		// Everything from position 6 is the year; malformed text throws NumberFormatException
		// instead of returning null.
		year = new Integer(s.substring(6)).intValue();
		month = new Integer(s.substring(3, 5)).intValue();
		day = new Integer(s.substring(0,2)).intValue();
		
		// Clearing resets milliseconds so the result is exactly midnight.
		newcalendar.clear();
		newcalendar.set(year, month -1, day,0,0,0);
		
		returnvalue = newcalendar.getTime();
		
		return returnvalue;
	}
	
	
	/** takes a date and returns the english weekday abbreviation (ie. "Mon") followed by the date */
	public static String dateToString2(Date d)
	{
		String s = null;
		Calendar newcalendar = Calendar.getInstance();
		newcalendar.setTime(d);
		
		int dayOfWeek = newcalendar.get(Calendar.DAY_OF_WEEK);
		
		s = "";
		
		switch (dayOfWeek)
		{
			case 1: s = "Sun"; break;
			case 2: s = "Mon"; break;
			case 3: s = "Tue"; break;
			case 4: s = "Wed"; break;
			case 5: s = "Thu"; break;
			case 6: s = "Fri"; break;
			case 7: s = "Sat"; break;
		}
		
		// Weekday names are fixed English text and do not follow the locale.
		s += " " + dateToString(d);
		
		return s;
	}	
	
	
	
	
	
	
	
	/**
	  returns the date object of the previous monday, if current date is already a monday, then the current
	  date will be returned
	*/
	public static Date getPreviousMonday(Date d)
	{
		Calendar newcalendar = Calendar.getInstance();
		newcalendar.setTime(d);
		
		if (newcalendar.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
		{
			return newcalendar.getTime();
		}
		
		// At most six steps back; time of day is kept.
		while (newcalendar.get(Calendar.DAY_OF_WEEK)!=Calendar.MONDAY)
		{
			newcalendar.add(Calendar.DATE, -1);
		}
		
		return newcalendar.getTime();
	}
	
	
	
	
	/**
	  returns the date object of the next sunday, if current date is already a sunday,  then the current
	  date will be returned
	*/
	public static Date getNextSunDay(Date d)
	{
		Calendar newcalendar = Calendar.getInstance();
		newcalendar.setTime(d);
		
		if (newcalendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
		{
			return newcalendar.getTime();
		}
		
		
		// At most six steps forward; time of day is kept.
		while (newcalendar.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY)
		{
			newcalendar.add(Calendar.DATE, 1);
		}
		
		return newcalendar.getTime();
	}
	
	
	public static void main(String[] args) throws Exception
	{
		
		
	}
	
	
	/**
	 * Formats as dd/mm/yyyy, the same layout stringToDate reads; null gives an empty string.
	 */
	public static String dateToString(Date d)
	{
		String returnvalue = null;
		String temps = null;
		if (d == null) return "";
		Calendar newcalendar = Calendar.getInstance();
		newcalendar.setTime(d);
		newcalendar.setTimeZone(TimeZone.getDefault());
		int year = newcalendar.get(Calendar.YEAR);
		int month = newcalendar.get(Calendar.MONTH) + 1;
		int day = newcalendar.get(Calendar.DATE);
		
		
		temps="";
		if (day < 10)
		{
			temps += "0" + new Integer(day).toString();
		}
		else
		{
			temps += new Integer(day).toString();
		}
		temps += "/";
		if (month < 10)
		{
			temps += "0" + new Integer(month).toString();
		}
		else
		{
			temps += new Integer(month).toString();
		}
		temps += "/";
		temps += "" + year;
		
		returnvalue = temps;
		return returnvalue;
	}
	
	
	
	
	/**
	 * Builds yyyyMMddHHmmss, 14 digits for four-digit years, e.g. 31 Dec 2002 23:05:09 gives
	 * "20021231230509".
	 */
	public static String dateToString3(Date d)
	{
		String returnvalue = null;
		String temps = null;
		if (d == null) return "";
		Calendar newcalendar = Calendar.getInstance();
		newcalendar.setTime(d);
		newcalendar.setTimeZone(TimeZone.getDefault());
		int year = newcalendar.get(Calendar.YEAR);
		int month = newcalendar.get(Calendar.MONTH) + 1;
		int day = newcalendar.get(Calendar.DATE);
		
		int hour = newcalendar.get(Calendar.HOUR_OF_DAY);
		int minute = newcalendar.get(Calendar.MINUTE);
		int second = newcalendar.get(Calendar.SECOND);
		
		
		temps="";
		temps = (new Integer(year)).toString();
		if (month < 10)
		{
			temps += "0" + (new Integer(month)).toString();
		}
		else
		{
			temps += (new Integer(month)).toString();
		}
		if (day < 10)
		{
			temps += "0" + (new Integer(day)).toString();
		}
		else
		{
			temps += (new Integer(day)).toString();
		}
		if (hour < 10)
		{
			temps += "0" + (new Integer(hour)).toString();
		}
		else
		{
			temps += (new Integer(hour)).toString();
		}
		if (minute < 10)
		{
			temps += "0" + (new Integer(minute)).toString();
		}
		else
		{
			temps += (new Integer(minute)).toString();
		}
		if (second < 10)
		{
			temps += "0" + (new Integer(second)).toString();
		}
		else
		{
			temps += (new Integer(second)).toString();
		}
		returnvalue = temps;
		return returnvalue;
	}
	
	
	public static long dateToLong(Date d)
	{
		long returnvalue = 0;
		Long templ = null;
		String s = null;
		
		if (d==null) return 0;
		
		// ok, turn date into a long value
		s = dateToString3(d);
		
		// Relies on dateToString3 giving only digits, so the long compares in date order, e.g.
		// 20021231230509.
		templ = new Long(s);
		
		returnvalue = templ.longValue();
		
		return returnvalue;
	}
	
	
	public static Date longToDate(long l)
	{
		Date returnvalue = null;
		Calendar newcalendar = null;
		String temps = "";
		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		
		temps = (new Long(l)).toString().trim();
		
		// Padding avoids index errors on short values, but the spaces then fail integer parsing,
		// so only 14-digit values convert.
		temps = temps + "                 ";
		
		newcalendar = Calendar.getInstance();
		
		year = new Integer(temps.substring(0,4)).intValue();
		month = new Integer(temps.substring(4, 6)).intValue();
		day = new Integer(temps.substring(6,8)).intValue();
		hour = new Integer(temps.substring(8,10)).intValue();
		minute = new Integer(temps.substring(10,12)).intValue();
		second = new Integer(temps.substring(12,14)).intValue();
		
		newcalendar.clear();
		newcalendar.set(year, month -1, day, hour, minute, second);
		
		returnvalue = newcalendar.getTime();
		
		return returnvalue;
	}
}
