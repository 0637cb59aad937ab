/*
 * Holds a recurring calendar rule and finds the next moment that matches it, for a thread that
 * waits until that moment. The rule has allowed years, months, days, hours and minutes, and each
 * may be null for any value. waitForNextRun starts from the transient currentexec date, which
 * initTransient sets to the current minute. It asks getNextDate for the next match, sleeps until
 * then, and moves currentexec one minute past it so the next call finds a later run. getNextDate
 * resolves fields from year down to minute; when a lower field has no allowed value left, it
 * advances the next higher field, resets the lower ones to their first value and recurses. The
 * object also lives in the com.odi store: most reads fetch it when its state byte is negative,
 * setters mark it dirty when bit 2 is set, and initializeContents and flushContents copy the seven
 * stored fields by index.
 */
package be.obvovik.jc.core;

import be.obvovik.tools.Logging;

import com.odi.ClassInfo;
import com.odi.GenericObject;
import com.odi.IPersistent;
import com.odi.ObjectStore;
import com.odi.imp.ObjectReference;
import com.odi.util.HashPersistent;

import java.io.Serializable;
import java.util.Calendar;

public class EventSchedule implements Serializable, IPersistent
{
  static final long serialVersionUID = 4894364956308089125L;
  public static final String VERSION = "1.0.011 (19/04/2004)";
  
  /**
   * Value of weekormonth that makes days weekdays, 0 for Monday to 6 for Sunday; MinMaxDay treats
   * every value other than DAY_AS_DAYOFMONTH this way, including the default 0.
   */
  public static final int DAY_AS_DAYOFWEEK = 1;
  /**
   * Value of weekormonth that makes days day numbers in the month; getDay treats a number past the
   * month's length as no match.
   */
  public static final int DAY_AS_DAYOFMONTH = 2;

  /** The years when the event has to be triggered. Null means every year. */
  private int[] years = null;
  /** The months (0-based, as in Calendar) when the event has to be triggered. Null means every month.*/
  private int[] months = null;
  /** The days when the event has to be triggered in month or in week. In week mode 0 is monday and 6 is sunday. Null means every day.*/
  private int[] days = null;
  /** The hours when the event has to be triggered during the day.*/
  private int[] hours = null;
  /** The minutes when the event has to be triggered in the hour.*/
  private int[] minutes = null;
  /** can be set to DAY_AS_DAYOFWEEK (days stand for days in a week) or to DAY_AS_DAYOFMONTH (days stand for days in a month) */
  private int weekormonth = 0;

  // execution tracing data
  /** If there is an execution period for this event then this date contains the current running/ran execution date*/
  public transient EventScheduleDate currentexec = null;

  /**
   * The get__ accessors return the stored array itself, not a copy as getYears does, so changes to
   * the result change this schedule.
   */
  public int[] get__years()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return years;
  }

  public int[] get__months()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return months;
  }

  public int[] get__days()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return days;
  }

  public int[] get__hours()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return hours;
  }

  public int[] get__minutes()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return minutes;
  }

  public int get__weekormonth()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return weekormonth;
  }

  /**
   * Marks the object dirty before the write when state bit 2 is set, so flushContents later stores
   * the new value; the array is kept by reference.
   */
  public void set__years(int[] value)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    years = value;
  }

  public void set__months(int[] value)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    months = value;
  }

  public void set__days(int[] value)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    days = value;
  }

  public void set__hours(int[] value)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    hours = value;
  }

  public void set__minutes(int[] value)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    minutes = value;
  }

  public void set__weekormonth(int value)
  {
    if ((ODIObjectState & 2) != 0)
      ObjectStore.dirty(this);
    weekormonth = value;
  }

  /**
   * Keeps the given arrays by reference; pass null for any field that accepts every value.
   */
  public EventSchedule(int[] newYears, 
                       int[] newMonths, 
                       int newWeekOrMonth,
                       int[] newDays, 
                       int[] newHours, 
                       int[] newMinutes)
  {
    this.years = newYears;
    this.months = newMonths;
    this.weekormonth = newWeekOrMonth;
    this.days = newDays;
    this.hours = newHours;
    this.minutes = newMinutes;
  }

  public EventSchedule() { }

  /**
   * Must run before waitForNextRun, which only schedules when currentexec is set; currentexec is
   * transient, so it is also null after the object is loaded from the store.
   */
  public void initTransient()
  {
    this.currentexec = new EventScheduleDate(-1,-1,-1,-1,-1);

    // obtain now calendar
    Calendar cal1 = Calendar.getInstance();
    this.currentexec.year   = cal1.get(Calendar.YEAR);
    this.currentexec.month  = cal1.get(Calendar.MONTH);
    this.currentexec.day    = cal1.get(Calendar.DATE );
    this.currentexec.hour   = cal1.get(Calendar.HOUR_OF_DAY);
    this.currentexec.minute = cal1.get(Calendar.MINUTE);
  }

  /**
   * Returns a new array with the same values, or null for any year, so callers can change the
   * result without touching the schedule.
   */
  public int[] getYears()
  { 
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    if (this.years == null)
      return null;

    int[] result = new int[this.years.length];

    for (int i = 0; i < this.years.length; i++)
    {
      ObjectStore.dirty(result);
      ObjectStore.fetch(this.years);
      result[i] = this.years[i];
    }

    return result;
  }

  /**
   * Same copying as getYears, for the 0-based month values.
   */
  public int[] getMonths()
  { 
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    if (this.months == null)
      return null;

    int[] result = new int[this.months.length];

    for (int i = 0; i < this.months.length; i++)
    {
      ObjectStore.dirty(result);
      ObjectStore.fetch(this.months);
      result[i] = this.months[i];
    }

    return result;
  }

  public int getDayStatus()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    return this.weekormonth;
  }

  public int[] getDays()
  { 
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    if (this.days == null)
      return null;

    int[] result = new int[this.days.length];

    for (int i = 0; i < this.days.length; i++)
    {
      ObjectStore.dirty(result);
      ObjectStore.fetch(this.days);
      result[i] = this.days[i];
    }

    return result;
  }

  public int[] getHours()
  {         
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    if (this.hours == null)
      return null;

    int[] result = new int[this.hours.length];

    for (int i = 0; i < this.hours.length; i++)
    {
      ObjectStore.dirty(result);
      ObjectStore.fetch(this.hours);
      result[i] = this.hours[i];
    }

    return result;     
  }

  public int[] getMinutes()
  {         
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    if (this.minutes == null)
      return null;

    int[] result = new int[this.minutes.length];

    for (int i = 0; i < this.minutes.length; i++)
    {
      ObjectStore.dirty(result);
      ObjectStore.fetch(this.minutes);
      result[i] = this.minutes[i];
    }

    return result;       
  }

  /**
   * The method is synchronized, so it holds this object's monitor for the whole sleep, and the
   * synchronized clone waits until it returns. It returns true when a run is due now, and false
   * when no run can be found, the sleep is interrupted or currentexec is null.
   */
  public final synchronized boolean waitForNextRun(EventDefinition ed)
  {
    boolean returnvalue = false;

    // obtain now calendar
    Calendar cal = Calendar.getInstance();
    // keep the old execution date (restored when no next runtime can be found)
    EventScheduleDate currentexecold =  new EventScheduleDate(this.currentexec);
    Logging log = null; 
    if (ed.eventdaemon != null)
      log = ed.eventdaemon.logging;

    // first obtain a next runtime from the stored date
    if (this.currentexec != null)
    {
      synchronized(this.currentexec)
      {
        // getNextDate also moves the fields of currentexec forward to the date it finds.
        Calendar cal1 = this.getNextDate(this.currentexec);

        if (cal1 != null)
        {
          try
          {
            long ms = cal1.getTime().getTime() - cal.getTime().getTime(); // calculate the sleep time between now and the next event

            if (log != null)
              log.Log(7, 0, "JCEVDM", 0, 0, 102, "starting event",
                      "Next runtime of event '" + ed.getName() + "' : " + cal1.getTime() + " (sleeptime: " + ms + ")", null);

            // Positive ms is stored in ed.nextruntime before the sleep. Values from -600000 to 0
            // skip the sleep and return true at once, so a run found up to ten minutes late still
            // fires.
            if (ms > 0)
            {
              ed.nextruntime = cal1.getTime().getTime(); // set the next runtime
              Thread.sleep(ms); // go sleep
            }
            else if (ms < -600000) // 10 minutes
            {
              if (log != null)
                log.Log(4, 0, "JCEVDM", 0, 0, 102, "starting event",
                        "Sleep time less than 0 (" + ms + "ms). Resync exec time", null);

              // More than ten minutes late: currentexec jumps to the current minute and the method
              // still returns true.
              Calendar cal11 = Calendar.getInstance();
              this.currentexec.year   = cal11.get(Calendar.YEAR);
              this.currentexec.month  = cal11.get(Calendar.MONTH);
              this.currentexec.day    = cal11.get(Calendar.DATE );
              this.currentexec.hour   = cal11.get(Calendar.HOUR_OF_DAY);
              this.currentexec.minute = cal11.get(Calendar.MINUTE);
            }

            // Steps one minute past the run now due. Example: a run at 08:30 leaves currentexec at
            // 08:31, so with hours {8} and minutes {30} the next search finds 08:30 on the
            // following day.
            this.currentexec.minute++;

            return true;
          }
          catch(InterruptedException e)
          {
            // The minute is still advanced, so the next call does not find the same run again.
            System.out.println("ERROR: Sleeping thread for event " + ed.getName() + " has been interrupted!!");
            e.printStackTrace();
            this.currentexec.minute++;
            return false;
          }
        }
        else
        {
          // The copy taken at the start is restored because the failed search has already changed
          // the fields of currentexec.
          if (log != null)
            log.Log(3, 0, "JCEVDM", 101, 101, 102, "starting event",
                    "No next runtime can be found for event '" + ed.getName() + "'", null);

          // if no next was found, do not update the currentexec variable.
          this.currentexec = currentexecold;
          return returnvalue;
        }
      } // end synchronized block
    }
    else
      return false;
  }

  /**
   * Each helper reads date and also moves it to the matching moment, so the caller's argument is
   * changed. year is checked again at the end because the recursive helpers write -1 into
   * nextDate.year when they run out of allowed years.
   */
  public final Calendar getNextDate(EventScheduleDate date)
  {
    EventScheduleDate nextDate = new EventScheduleDate(-1,-1,-1,-1,-1);

    // year
    nextDate.year = this.getYear(date);
    if (nextDate.year == -1) return null; // when no year could be found
    // rest
    nextDate.month  = this.getMonth(date, nextDate);
    nextDate.day    = this.getDay(date, nextDate);
    nextDate.hour   = this.getHour(date, nextDate);
    nextDate.minute = this.getMinute(date, nextDate);

    // Example: with years {2030} and date December 2030 after the last allowed month, getMonth
    // moves to 2031, MinMax finds no year and the result is null.
    if (nextDate.year == -1)  return null;

    Calendar cal = Calendar.getInstance();
    // Months stay 0-based as in Calendar; seconds are set to 0.
    cal.set(nextDate.year, nextDate.month, nextDate.day, nextDate.hour, nextDate.minute, 0);

    return cal;
  }

  /**
   * Example: years {2025, 2027} and date 2026-05-10 10:00 give 2027, and date becomes 2027-01-01
   * 00:00, the earliest moment of the new year.
   */
  private int getYear(EventScheduleDate date)
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    int tmp = this.MinMax(this.years, date.year);

    if (tmp != date.year)
    {
      date.year   = tmp;
      date.month  = 0;
      date.day    = 1;
      date.hour   = 0;
      date.minute = 0;
    }

    return tmp;
  }

  private int getMonth(EventScheduleDate date, EventScheduleDate partdate)
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    // -1 passes down unchanged once the year search has failed.
    if (partdate.year == -1) return -1;

    int mmm = this.MinMax(this.months, date.month);
    // No allowed month is left this year, so the search starts again on 1 January of the next
    // year.
    if (mmm == -1)
    {
      date.year++;
      date.month  = 0;
      date.day    = 1;
      date.hour   = 0;
      date.minute = 0;
      partdate.year = this.getYear(date);
      mmm = this.getMonth(date, partdate);
    }

    // The month moved forward, so the lower fields restart at their first value.
    if (mmm != date.month)
    {
      date.month  = mmm;
      date.day    = 1;
      date.hour   = 0;
      date.minute = 0;
    }

    return mmm;
  }

  private int getDay(EventScheduleDate date, EventScheduleDate partdate)
  {
    if (partdate.year == -1) return -1;

    // Day numbers past the end of the month count as no match, so the search moves on to the next
    // month.
    int mmm = this.MinMaxDay(date, partdate);
    Calendar calmax = Calendar.getInstance();
    // clear removes the current time of day, so getActualMaximum uses the length of partdate's
    // month only.
    calmax.clear();
    calmax.set(partdate.year, partdate.month, 1);
    // Example: days {30} in February 2025 give 30, which exceeds 28, so the search moves to 1
    // March.
    if (mmm > calmax.getActualMaximum(Calendar.DAY_OF_MONTH)) mmm = -1;
    if (mmm == -1)
    {
      // The month can reach 12 here; getMonth then finds no month at or above it in a month list
      // and moves on to the next year.
      date.month++;
      date.day    = 1;
      date.hour   = 0;
      date.minute = 0;
      partdate.month = this.getMonth(date, partdate);
      mmm = this.getDay(date, partdate);
    }

    // The day moved forward, so hour and minute restart at 0.
    if (mmm != date.day)
    {
      date.day    = mmm;
      date.hour   = 0;
      date.minute = 0;
    }

    return mmm;
  }

  /**
   * Returns the first allowed hour at or after date.hour. Example: hours {8} and date 10:00 on the
   * 5th move date to the 6th, and the recursive call returns 8.
   */
  private int getHour(EventScheduleDate date, EventScheduleDate partdate)
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    if (partdate.year == -1) return -1;

    int mmm = this.MinMax(this.hours, date.hour);
    // No allowed hour is left today, so the search moves to the next day. Day overflow, for
    // example 32, is resolved by getDay.
    if (mmm == -1 || mmm > 23)
    {
      // A result above 23 comes from a null hours list returning date.hour unchanged after
      // getMinute pushed it to 24.
      date.day++;
      date.hour   = 0;
      date.minute = 0;
      partdate.day = this.getDay(date, partdate);
      mmm = this.getHour(date, partdate);
    }

    if (mmm != date.hour)
    {
      date.hour   = mmm;
      date.minute = 0;
    }

    return mmm;
  }

  /**
   * A result above 59 comes from a null minutes list after waitForNextRun's increment. Example:
   * 08:59 becomes minute 60, so the hour moves to 9 and the recursive call returns minute 0.
   */
  private int getMinute(EventScheduleDate date, EventScheduleDate partdate)
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    if (partdate.year == -1) return -1;

    int mmm = this.MinMax(this.minutes, date.minute);
    if (mmm == -1 || mmm > 59)
    {
      date.hour++;
      date.minute = 0;
      partdate.hour = this.getHour(date, partdate);
      mmm = this.getMinute(date, partdate);
    }

    if (mmm != date.minute)
    {
      date.minute = mmm;
    }

    return mmm;
  }

  /**
   * Returns the smallest value in buf that is not below comp, comp itself when buf is null, or -1
   * when none qualifies. Example: buf {30, 5, 15}, comp 10: the first pass stops at 30, the second
   * pass replaces it with 15, and the result is 15; comp 40 gives -1.
   */
  private final int MinMax(int[] buf, int comp)
  {
    // when the array is null, this means that every value is correct
    if (buf == null)
      return comp;

    int result = -1;
    int i;

    // iterate to the first value in the buffer greater than or equal to the comp var
    for (i = 0; i < buf.length; i++)
    {
      ObjectStore.fetch(buf);
      if (buf[i] >= comp)
      {
        ObjectStore.fetch(buf);
        result = buf[i];
        break;
      }
    }
    // no values which are greater than or equal to the comp value
    if (result == -1)
      return -1;
    else // result value has been found. Look for the smallest value not below the comp value
    {
      // This second pass starts at the first match and keeps any smaller value that is still not
      // below comp, so buf does not need to be sorted.
      for (int j = i; j < buf.length; j++)
      {
        ObjectStore.fetch(buf);
        if ((result > buf[j]) & (comp <= buf[j]))
        {
          ObjectStore.fetch(buf);
          result = buf[j];
        }
      }
    }

    return result;
  }

  /**
   * In month mode this returns the first allowed day number. In week mode it returns the day of
   * month of the next allowed weekday, and may move date into a later month first.
   */
  private int MinMaxDay(EventScheduleDate date, EventScheduleDate partdate)
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    if (partdate.year == -1) return -1;

    if (this.weekormonth == EventSchedule.DAY_AS_DAYOFMONTH)
      return this.MinMax(this.days, date.day);
    else  // just travel on a week basis
    {
      Calendar cal = Calendar.getInstance();
      cal.set(date.year, date.month, date.day, date.hour, date.minute);
      int weekday = cal.get(Calendar.DAY_OF_WEEK);
      // change the weekday to a point starting from monday till sunday
      weekday = this.MyWeekDay(weekday);

      // With a null days list this returns today's weekday, so the date does not move.
      int tmp = this.MinMax(this.days, weekday); // when it returns -1, travel to next week

      int status = 0;
      if (tmp == -1)
      {
        // No allowed weekday is left this week, so the smallest allowed weekday is used and status
        // adds a week.
        tmp = this.MinMax(this.days, 0);
        status = 1;
      }

      // Example: date a Thursday (3) with days {0, 2}: the first MinMax gives -1, tmp becomes 0
      // and status 1, and 7 + (0 - 3) = 4 days lands on the next Monday.
      cal.add(Calendar.DATE, status * 7 + (tmp - weekday));

      // when the month differs from the month of the event partial date,
      // recompute the date from the new position
      if (partdate.month != cal.get(Calendar.MONTH))
      {
        // The move crossed into another month, so the date restarts there at 00:00 and year, month
        // and day are found again from that point, with that month's own checks.
        date.year   = cal.get(Calendar.YEAR);
        date.month  = cal.get(Calendar.MONTH);
        date.day    = cal.get(Calendar.DATE) ;
        date.hour   = 0;
        date.minute = 0;
        partdate.year = this.getYear(date);
        partdate.month = this.getMonth(date, partdate);
        partdate.day = this.getDay(date, partdate);
        return partdate.day;
      }

      return cal.get(Calendar.DATE);
    }
  }

  /**
   * Maps Calendar day constants to 0 for Monday to 6 for Sunday, the numbering days uses in week
   * mode; an unknown value gives -1.
   */
  private int MyWeekDay(int day)
  {
    switch (day)
    {
      case Calendar.SUNDAY: return 6;
      case Calendar.MONDAY: return 0;          
      case Calendar.TUESDAY: return 1;
      case Calendar.WEDNESDAY: return 2;
      case Calendar.THURSDAY: return 3;
      case Calendar.FRIDAY: return 4;
      case Calendar.SATURDAY: return 5;        
    }

    return -1;
  }  

  /**
   * Returns years;months;weekormonth;days;hours;minutes. Values are separated by spaces and a null
   * list is written as ANY. Example: years null, months {0, 6}, weekormonth 1, days {4}, hours
   * {8}, minutes {0} give ANY;0 6;1;4;8;0.
   */
  public String toString()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    String result = "";

    if (this.years != null)
    {
      for (int i = 0; i < this.years.length; i++)
      {
        if (i > 0)
          result += ' ';

        ObjectStore.fetch(this.years);
        result += Integer.toString(this.years[i]);
      }
      result += ';';
    }
    else
      result += "ANY;";

    if (this.months != null)
    {
      for (int i = 0; i < this.months.length; i++)
      {
        if (i > 0)
          result += ' ';

        ObjectStore.fetch(this.months);
        result += Integer.toString(this.months[i]);
      }
      result += ';';
    }
    else
      result += "ANY;";

    // month/week depending day
    result += Integer.toString(this.weekormonth) + ';';

    if (this.days != null)
    {
      for (int i = 0; i < this.days.length; i++)
      {
        if (i > 0)
          result += ' ';

        ObjectStore.fetch(this.days);
        result += Integer.toString(this.days[i]);
      }
      result += ';';
    }
    else
      result += "ANY;";

    if (this.hours != null)
    {
      for (int i = 0; i < this.hours.length; i++)
      {
        if (i > 0)
          result += ' ';

        ObjectStore.fetch(this.hours);
        result += Integer.toString(this.hours[i]);
      }
      result += ';';
    }
    else
      result += "ANY;";

    if (this.minutes != null)
    {
      for (int i = 0; i < this.minutes.length; i++)
      {
        if (i > 0)
          result += ' ';

        ObjectStore.fetch(this.minutes);
        result += Integer.toString(this.minutes[i]);
      }
    }
    else
      result += "ANY";

    return result;
  }

  /**
   * Turns one list of value strings into ints; an ANY first element means every value and gives
   * null. A non-numeric element throws NumberFormatException.
   */
  private final int[] toInt(String[] buf)
  {
    ObjectStore.fetch(buf);
    if (buf[0].equals("ANY"))
    {
      return null;
    }
    else
    {
      int[] result = new int[buf.length];

      for (int i = 0; i < buf.length; i++)
      {
        ObjectStore.dirty(result);
        ObjectStore.fetch(buf);
        result[i] = new Integer(buf[i]).intValue();
      }

      return result;
    }

  }

  /**
   * Returns a new array with the same values, or null for null, so a clone shares no arrays with
   * this schedule.
   */
  public int[] cloneArray(int[] arr)
  {
    if(arr==null)
    {
      return null;
    }
    else
    {
      int[] returnvalue = new int[arr.length];
      for(int i=0;i<returnvalue.length;i++)
      {
        ObjectStore.dirty(returnvalue);
        ObjectStore.fetch(arr);
        returnvalue[i]=arr[i];
      }

      return returnvalue;
    }
  }

  /**
   * Joins the values with commas after adding incrementvalue to each; the addition happens before
   * the string concatenation. Example: {0, 11} with incrementvalue 1 gives 1,12; a null array
   * gives null.
   */
  public String stringRepresentation(int[] arr,int incrementvalue)
  {
    if(arr==null)
    {
      return null;
    }
    else
    {
      String returnvalue="";
      for(int i=0;i<arr.length;i++)
      {
        ObjectStore.fetch(arr);
        if(i<arr.length-1)
          returnvalue+=arr[i]+incrementvalue+",";
        else
          returnvalue+=arr[i]+incrementvalue+"";

      }

      return returnvalue;
    }
  }


  /**
   * Builds a readable text in the order hours, minutes, days, months, years, with ANY for a null
   * list; the day label follows weekormonth. Months are shown 0-based because the increment is 0.
   */
  public String getStringContent()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    String returnvalue="";

    returnvalue="HOURS:";
    if(hours==null)
      returnvalue+="ANY";
    else
      returnvalue+=stringRepresentation(hours,0);

    returnvalue+="; MINUTES:";
    if(minutes==null)
      returnvalue+="ANY";
    else
      returnvalue+=stringRepresentation(minutes,0);

    if(weekormonth == EventSchedule.DAY_AS_DAYOFMONTH)
      returnvalue+="; DAYS IN MONTH:";
    else
      returnvalue+="; DAYS IN WEEK:";

    if(days==null)
      returnvalue+="ANY";
    else
      returnvalue+=stringRepresentation(days,0);

    returnvalue+="; MONTHS:";
    if(months==null)
      returnvalue+="ANY";
    else
      returnvalue+=stringRepresentation(months,0);

    returnvalue+="; YEARS:";
    if(years==null)
      returnvalue+="ANY";
    else
      returnvalue+=stringRepresentation(years,0);

    return returnvalue;
  }

  /**
   * Copies every array and the run date, so changes to the clone do not reach this object. The new
   * object gets a fresh hash code from its field initializer and is not yet in the store.
   */
  public EventSchedule cloneIt()
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);

    EventSchedule  returnvalue= new EventSchedule();
    returnvalue.years = this.cloneArray(this.years);
    returnvalue.months = this.cloneArray(this.months);
    returnvalue.days = this.cloneArray(this.days);
    returnvalue.hours = this.cloneArray(this.hours);
    returnvalue.minutes = this.cloneArray(this.minutes);
    returnvalue.weekormonth = this.weekormonth;
    if(this.currentexec==null)
      returnvalue.currentexec=null;
    else
      returnvalue.currentexec=this.currentexec.cloneIt();

    return returnvalue;
  }

  public String getVersion()
  {
    return VERSION;
  }
  /**
   * Assigned once when the object is created, stored as field 1 and restored on load, so hashCode
   * stays the same for the stored object.
   */
  private int ODITheHashCode = HashPersistent.getNextHashCode();
  private transient ObjectReference ODIref;
  /**
   * Negative means the fields must be fetched before reading; bit 2 set means writes must mark the
   * object dirty.
   */
  public transient byte ODIObjectState;
  public ObjectReference ODIgetRef() { return ODIref; }
  public void ODIsetRef(ObjectReference ref) { ODIref = ref; }
  public byte ODIgetState() { return ODIObjectState; }
  public void ODIsetState(byte st) { ODIObjectState = st; }
  /**
   * The copy gets a new hash code, no store reference and state 0, so it is not tied to the stored
   * original.
   */
  protected synchronized Object clone() throws CloneNotSupportedException
  {
    if (ODIObjectState < 0)
      ObjectStore.fetch(this);
    EventSchedule Clone;
    Clone = (EventSchedule) super.clone();
    Clone.ODITheHashCode = Clone.ODIComputeHashCode();
    Clone.ODIref         = null;
    Clone.ODIObjectState = 0;
    return Clone;
  }
  private int ODIComputeHashCode()
  {
    return HashPersistent.getNextHashCode();
  }
  /**
   * Fetches first because the hash code is a stored field that may not be loaded yet.
   */
  public int hashCode()
  { if (ODIObjectState < 0)
    ObjectStore.fetch(this);
    return ODITheHashCode;
  }
  /**
   * Describes this class to the store; initializeContents and flushContents pass it with every
   * field index.
   */
  static ClassInfo myOdiClassInfoInstance = ClassInfo.get("be.obvovik.jc.core.EventSchedule");
  
  /**
   * Leaves every field at its Java default; initializeContents copies the stored values in.
   */
  public EventSchedule(ClassInfo ODIclassInfo) {}
  
  /**
   * The field indices 1 to 7 must match those used by flushContents. currentexec is not stored, so
   * it stays null until initTransient or cloneIt sets it.
   */
  public void initializeContents(GenericObject odiInstance)
  { 
    ClassInfo ODIclassInfo = myOdiClassInfoInstance;
    ODITheHashCode = odiInstance.getIntField(1, ODIclassInfo);
    years = (int [])odiInstance.getArrayField(2, ODIclassInfo);
    months = (int [])odiInstance.getArrayField(3, ODIclassInfo);
    days = (int [])odiInstance.getArrayField(4, ODIclassInfo);
    hours = (int [])odiInstance.getArrayField(5, ODIclassInfo);
    minutes = (int [])odiInstance.getArrayField(6, ODIclassInfo);
    weekormonth = odiInstance.getIntField(7, ODIclassInfo);
  }
  /**
   * Writes the stored fields under the same indices that initializeContents reads.
   */
  public void flushContents(GenericObject odiInstance)
  { 
    ClassInfo ODIclassInfo = myOdiClassInfoInstance;
    odiInstance.setIntField(1, ODITheHashCode, ODIclassInfo);
    odiInstance.setArrayField(2, years, ODIclassInfo);
    odiInstance.setArrayField(3, months, ODIclassInfo);
    odiInstance.setArrayField(4, days, ODIclassInfo);
    odiInstance.setArrayField(5, hours, ODIclassInfo);
    odiInstance.setArrayField(6, minutes, ODIclassInfo);
    odiInstance.setIntField(7, weekormonth, ODIclassInfo);
  }
  /**
   * Resets every stored field to its Java default; the transient run date is left as it is.
   */
  public void clearContents()
  { 
    ODITheHashCode = 0;
    years = null;
    months = null;
    days = null;
    hours = null;
    minutes = null;
    weekormonth = 0;
  }
}
