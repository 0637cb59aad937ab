package be.obvovik.bizconnect.eventdaemon;

import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Date/time object as the schedule for the time driven Events.
 */
public class EventSchedule implements Serializable {
    
   /** EventSchedule.java current version */
   public static final String VERSION = "1.0.013 (17/06/2009)";

   /** If the weekormonth field is set to this value, treat the days as days of the week */
   public static final int DAY_AS_DAYOFWEEK = 1;
   /** If the weekormonth field is set to this value, treat the days as days of the month */
   public static final int DAY_AS_DAYOFMONTH = 2;

   
   // The weekormonth field tells how the days array is read : DAY_AS_DAYOFMONTH (2) means days of month,
   // any other value means days of week.
   private int[]   years = null;
   private int[]   months = null;
   private int[]   days = null;
   private int[]   hours = null;
   private int[]   minutes = null;
   private int     weekormonth = 0;
   // current execution position of this schedule - transient
   public transient EventScheduleDate currentexec = null;

   
   /**
    * Get years
    * @return an array of the years this event is to be performed
    */
   public int[] get__years() { return this.years; }


   /**
    * Get months
    * @return an array of the months this event is to be performed
    */
   public int[] get__months() { return this.months; }


   /**
    * Get days
    * The days in this array have different meanings depending on the value of and get__weekormonth. 
    * If this field is equal to 1, than the days represent the days of the week.
    * If this field is equal to 2, than the days represent the days of the month.
    * @return an array of the days (dependent on get__weekormonth) this event is to be performed
    */
   public int[] get__days() { return this.days; }


   /**
    * Get hours
    * @return an array of the hours this event is to be performed
    */
   public int[] get__hours() { return this.hours; }


   /**
    *  Get minutes
    * @return an array of the minutes this event is to be performed
    */
   public int[] get__minutes() { return this.minutes; }


   /**
    *  Get status of days
    *  If == 1 the value of the days field is already in days of week
    *  If == 2 the value of the days field is in days of month
    * @return 1 or 2
    */
   public int get__weekormonth() { return this.weekormonth; }


   /**
    * Set years
    * @param an array of the years this event is to be performed
    */
   public void set__years(int[] i) { years = i; }
   

   /**
    * Set months
    * @param an array of the months this event is to be performed
    */
   public void set__months(int[] i) { months = i; }


   /**
    * Set days
    * The days in this array have different meanings depending on the value of and get__weekormonth. 
    * If this field is equal to 1, than the days represent the days of the week.
    * If this field is equal to 2, than the days represent the days of the month.
    * @param an array of the days (dependent on get__weekormonth) this event is to be performed
    */
   public void set__days(int[] i) { days = i; }
   

   /**
    * Set hours
    * @param an array of the hours this event is to be performed
    */
   public void set__hours(int[] i) { hours = i; }
   

   /**
    * Set minutes
    * @param an array of the minutes this event is to be performed
    */
   public void set__minutes(int[] i) { minutes = i; }
   

   /**
    * Set weekormonth 
    * If this field is equal to 1, than the days represent the days of the week.
    * If this field is equal to 2, than the days represent the days of the month.
    * @param 1 or 2
    */
   public void set__weekormonth(int i) { weekormonth = i; }
   
   
   /**
    * Creates a new instance of EventSchedule using the 5 array passeed as the arguments.
    * Each parameter defines when the event should occur.
    * Each of the parameters can be set to null, meaning "Any occurrence will do..."
    *
    * @param all the possible years this event might occur - set to null if no year related criterium
    * @param all the possible months this event might occur - set to null if no month  related criterium
    * @param the status of days : is the next parameter days of week (1) or days of month (2)
    * @param all the possible days this event might occur, compatible with parameter weekormonth  - set to null if no day related criterium
    * @param all the possible hours this event might occur - set to null if no hour related criterium
    * @param all the possible minutes this event might occur - set to null if no minute related criterium
    *
    */
   public EventSchedule(int[] y, int[] m, int wom, int[] d, int[] h, int[] min)
   {
      super();
      this.years = y;
      this.months = m;
      this.weekormonth = wom;
      this.days = d;
      this.hours = h;
      this.minutes = min;
   }


      /**
       * Creates a new instance of EventSchedule
       */
      public EventSchedule() { super(); }


   /**
    * Call this method after de-serialization to initialise transient fields ...
    */
   public void initTransient()
   {
      this.currentexec = new EventScheduleDate(-1, -1, -1, -1, -1);
      Calendar cal1 = Calendar.getInstance();
      this.currentexec.year = cal1.get(Calendar.YEAR);
      this.currentexec.month = cal1.get(Calendar.MONTH);
      this.currentexec.day = cal1.get(Calendar.DATE);
      this.currentexec.hour = cal1.get(Calendar.HOUR_OF_DAY);
      this.currentexec.minute = cal1.get(Calendar.MINUTE);
   }
       
   /**
    * Get Years
    *
    * @returns all the possible years this event might occur - a null value for this field is returned when no year related criterium is set
    */
   public int[] getYears()
   {
      if (this.years == null) return null;
      int[] result = new int[this.years.length];
      for (int i=0; i<this.years.length; i++)
      {
         result[i] = this.years[i];
      }
      return result;
   }

   
   /**
    * Get Months
    *
    * @returns all the possible months this event might occur - a null value for this field is returned when no month related criterium is set
    */
   public int[] getMonths()
   {
      if (this.months == null) return null;
      int[] result = new int[this.months.length];
      for (int i=0; i<this.months.length; i++)
      {
         result[i] = this.months[i];
      }
      return result;
   }


   /**
    * Get DayStatus
    *
    * @returns the status of days : is the next parameter days of week (1) or days of month (2)
    */
   public int getDayStatus()
   { return this.weekormonth; }


   /**
    * Get the array for days.
    * The values in the days array represent the days in the week (starting on Monday) if the
    * getDayStatus() value is not equal to DAY_AS_DAYOFMONTH (2).
    *
    * If getDayStatus() returns DAY_AS_DAYOFMONTH (2), than the values in the days array
    * represent the days in the month.
    *
    * @returns all the possible days this event might occur - a null value for this field is returned when no day related criterium is set
    */
   public int[] getDays()
   {
      if (this.days == null) return null;
      int[] result = new int[this.days.length];
      for (int i=0; i<this.days.length; i++)
      {
         result[i] = this.days[i];
      }
      return result;
   }


   /**
    * Get Hours
    *
    * @returns all the possible hours this event might occur - a null value for this field is returned when no hour related criterium is set
    */
   public int[] getHours()
   {
      if (this.hours == null) return null;
      int[] result = new int[this.hours.length];
      for (int i=0; i<this.hours.length; i++)
      {
         result[i] = this.hours[i];
      }
      return result;
   }


   /**
    * Get Minutes
    *
    * @returns all the possible minutes this event might occur - a null value for this field is returned when no minute related criterium is set
    */
   public int[] getMinutes()
   {
      if (this.minutes == null) return null;
      int[] result = new int[this.minutes.length];
      for (int i=0; i<this.minutes.length; i++)
      {
         result[i] = this.minutes[i];
      }
      return result;
   }
   
   
   /**
    * Blocks (sleeps) until the next schedule criterium is fulfilled ...
    *
    * @param the EventDefinition object containing this schedule.
    * @returns TRUE on success, FALSE on all other occasions
    */
   public final synchronized boolean waitForNextRun(EventDefinition ed)
   {
      boolean returnvalue = false;

      Calendar cal = Calendar.getInstance();

      // The copy is taken before currentexec is null-checked, so a schedule whose initTransient
      // was never called fails here rather than returning false.
      EventScheduleDate currentexecold = new EventScheduleDate(this.currentexec);
      
      // in case no logging is available ...
      Logging log = null;
      if (ed.eventdaemon != null) log = ed.eventdaemon.logging;
      
      if (this.currentexec != null)
      {
         synchronized (this.currentexec)
         {
            Calendar cal1 = this.getNextDate(this.currentexec);
            if (cal1 != null)
            {
               long ms = 0;
               try
               {
                  // Positive when the next run lies ahead, zero or negative when it is due or
                  // already past.
                  ms = cal1.getTime().getTime() - cal.getTime().getTime();
                  if (log != null) {
                     log.Log(7, 0,
                             "JCEVDM",
                             0,
                             0,
                             102,
                             "starting event",
                             "Next runtime of event '" + ed.getName() + "' : " + cal1.getTime()+ " (sleeptime: "+ms+")",
                             null);
                     }
                  // Only a future run is published in nextruntime and slept for; a due or past run
                  // falls through and is reported as ready at once.
                  if (ms > 0)
                  {
                     ed.nextruntime = cal1.getTime().getTime();
                     Thread.sleep(ms);
                  }
                  else
                  {
                     // Ten minutes expressed in milliseconds, 10 * 60 * 1000 = 600000; a run more
                     // than that overdue is treated as missed instead of run late.
                     if (ms < (-1 * (10 * 60 * 1000)))
                     {
                        // the registered execution time lies more than 10 minutes in the past :
                        // resync the timebased fields with the current time
                        if (log != null) {
                           log.Log(4, 0,
                                   "JCEVDM",
                                   0,
                                   0,
                                   102,
                                   "starting event",
                                   "Sleep time less than 0 (" + ms + "ms). Resync exec time",
                                   null);
                        }
                        // Resync jumps the position to now, so every occurrence missed while the
                        // daemon was stopped or stalled is skipped rather than replayed one by
                        // one.
                        Calendar cal11 = Calendar.getInstance();
                        this.currentexec.year = cal11.get(Calendar.YEAR);
                        this.currentexec.month = cal11.get(Calendar.MONTH);
                        this.currentexec.day = cal11.get(Calendar.DATE);
                        this.currentexec.hour = cal11.get(Calendar.HOUR_OF_DAY);
                        this.currentexec.minute = cal11.get(Calendar.MINUTE);
                     }
                     else
                     {
                        // minor shift in time in the past, do nothing as the event should run anyway.
                     }
                  }
                  // move the current execution time.
                  this.currentexec.minute++;
                  // The position is advanced by one minute before the next search, so the same
                  // occurrence is never returned twice; minute 60 is carried into the hour by
                  // getMinute.
                  returnvalue = true;
               }
               catch (InterruptedException e)
               {
                  // the sleeping thread has been interrupted
                  System.out.println("ERROR: Sleeping thread for event " + ed.getName() + " has been interrupted!!");
                  e.printStackTrace();
                  // move the current execution time.
                  this.currentexec.minute++;
               }
            }
            else
            {
               if (log != null) {
                 log.Log(3, 0,
                         "JCEVDM",
                         101,
                         101,
                         102,
                         "starting event",
                         "No next runtime can be found for event '" + ed.getName() + "'",
                         null);
                  }
               // Nothing matched, so the position is put back to the copy taken before
               // getNextDate, which moves currentexec while it searches.
               this.currentexec = currentexecold;      // restore old date ...
            }
         }
      }
      return returnvalue;
   }
   

   /**
    * Gets the next date ...
    *
    * @returns a Java Calender object pointing to the next occurence this event has a right to be executed.
    */
   public final Calendar getNextDate(EventScheduleDate date)
   {
      EventScheduleDate nextDate = new EventScheduleDate(-1, -1, -1, -1, -1);

      // the result date
      nextDate.year = this.getYear(date);
      // special case : if the result : nextDate is -1 no results could be found with this calendar, returning
      if (nextDate.year == -1) return null;
      // The order year, month, day, hour, minute matters: each step zeroes the finer fields of
      // date when it moves a coarser one, and rolls back up through the coarser getters when its
      // own list is exhausted.
      nextDate.month = this.getMonth(date,nextDate);
      nextDate.day = this.getDay(date,nextDate);
      nextDate.hour = this.getHour(date,nextDate);
      nextDate.minute = this.getMinute(date,nextDate);

      // A roll-over in a finer field can push the year past every allowed year, which shows up
      // here as -1 after the fact.
      if (nextDate.year == -1) return null;

      // the Calendar object to use.
      Calendar cal = Calendar.getInstance();
      // syntax of set method: set(year, month, day, hour, minute, second);
      cal.set(nextDate.year, nextDate.month, nextDate.day, nextDate.hour, nextDate.minute, 0);
      return cal;
   }
   

   /**
    *  Returns the year the next occurence date pointed to by this object can be.
    *
    * @param the date that serves as the current position for this runtime
    * @return the year part of the date (can be set to -1 for failure)
    */
   private int getYear(EventScheduleDate date)
   {
      // Moving to a later year restarts the search at the first minute of January 1st of that
      // year.
      int tmp = this.MinMax(this.years,date.year);
      if (tmp != date.year)
      {
         date.year = tmp;
         date.month = 0;
         date.day = 1;
         date.hour = 0;
         date.minute = 0;
      }
      return tmp;
   }
   

   /**
    *  Returns the month the next occurence date pointed to by this object can be.
    *
    * @param the date that serves as the current position for this runtime
    * @return the month part of the date (can be set to -1 for failure)
    */
   private int getMonth(EventScheduleDate date, EventScheduleDate partdate)
   {
      if (partdate.year == -1) return -1;
      // create the start date
      int mmm = this.MinMax(this.months,date.month);
      // No allowed month is left in this year, so the search restarts in January of the next year
      // and runs again, recursing until a year matches or getYear fails.
      if (mmm == -1) {
      // calender should shift to new year...
         date.year++;
         date.month = 0;
         date.day = 1;
         date.hour = 0;
         date.minute = 0;

            partdate.year = this.getYear(date);

            mmm = this.getMonth(date, partdate);


         }

      if (mmm != date.month)
      {
         date.month = mmm;
         date.day = 1;
         date.hour = 0;
         date.minute = 0;
      }
      return mmm;
   }
   

   /**
    *  Returns the day the next occurence date pointed to by this object can be.
    *
    * @param the date that serves as the current position for this runtime
    * @return the day part of the date (can be set to -1 for failure)

    */
   private int getDay(EventScheduleDate date,EventScheduleDate partdate)
   {
      if (partdate.year == -1) return -1;
      // MinMaxDay may itself move date into a later month or year and then returns the day found
      // there.
      int mmm = this.MinMaxDay(date,partdate);
      // Day numbers past the end of the month count as no match, so the search moves on to the
      // next month.
      Calendar calmax = Calendar.getInstance();
      calmax.clear();
      calmax.set(partdate.year, partdate.month, 1);
      if (mmm > calmax.getActualMaximum(Calendar.DAY_OF_MONTH)) mmm = -1;
      if (mmm == -1) {
         // calender should shift to new month...
         date.month++;
         date.day = 1;
         date.hour = 0;
         date.minute = 0;

            partdate.month = this.getMonth(date, partdate);

            mmm = this.getDay(date, partdate);


         }
      if (mmm != date.day)
      {

         // set the new value of the day number
         date.day = mmm;
         date.hour = 0;
         date.minute = 0;
      }
      return mmm;
   }
   

   /**
    *  Returns the hour the next occurence date pointed to by this object can be.
    *
    * @param the date that serves as the current position for this runtime
    * @ return the hour part of the date (can be set to -1 for failure)
    */
   private int getHour(EventScheduleDate date,EventScheduleDate partdate)
   {
      if (partdate.year == -1) return -1;
      // No allowed hour remains today, so the day is bumped and the day search runs again; a day
      // past month end is handled by the day step.
      int mmm = this.MinMax(this.hours,date.hour);
      if (mmm == -1 || mmm > 23) {
         // calender should shift to new day...
         date.day++;
         date.hour = 0;
         date.minute = 0;

            partdate.day = this.getDay(date, partdate);

            mmm = this.getHour(date, partdate);

         }
      if (mmm != date.hour)
      {
         // set the new value of the hour number
         date.hour = mmm;
         date.minute = 0;
      }
      return mmm;
   }
   

   /**
    *  Returns the minute the next occurence date pointed to by this object can be.
    *
    * @param the date that serves as the current position for this runtime
    * @ return the minute part of the date (can be set to -1 for failure)
    */
   private int getMinute(EventScheduleDate date,EventScheduleDate partdate)
   {
      if (partdate.year == -1) return -1;
      // With minute 60 after the ++ in waitForNextRun, a null minute list returns 60, which moves
      // the search to the next hour like a minute list with no value left.
      int mmm = this.MinMax(this.minutes,date.minute);
      if (mmm == -1 || mmm > 59) {
         // calender should shift to new hour...
         date.hour++;
         date.minute = 0;

            partdate.hour = this.getHour(date, partdate);

            mmm = this.getMinute(date, partdate);


         }
      if (mmm != date.minute)
      {
         // set the new value of the minute number
         date.minute = mmm;
      }
      return mmm;
   }
   

   /**
    * This method returns the smallest possible value of an array greater or equal to the integer passed.
    * The method returns comp when the array is null and -1 when no value can be found.
    *
    * @param the array to search (can be null - indicates 'no restriction')
    * @param the integer to find the smallest value greater than or equal to
    * @returns the result
    */
   private final int MinMax(int[] buf, int comp)
   {
      // if the buffer is null no restriction applies, simply return comp
      if (buf == null) return comp;
      // else ...
      int result = -1;
      // search for first value in array greater than the comp value
      int i=0;
      for (i=0; i<buf.length; i++)
      {
         // The array need not be sorted; this first pass only finds any candidate at or above
         // comp.
         if (buf[i] >= comp)
         {
            result = buf[i];
            break;
         }
      }
      // A value of -1 inside the array is indistinguishable from "not found", so lists must hold
      // only non-negative values.
      if (result == -1) return -1;
      // continue search for smallest value greater than comp but smaller than the initial result :
      int j = i;
      for (; i<buf.length; i++)
      {
         // Second pass keeps the smallest candidate, e.g. buf {30, 10, 20} with comp 15 gives 30
         // first, then 20.
         if ((result > buf[i]) & (comp <= buf[i])) result = buf[i];
      }
      // return the result ...
      return result;
   }



   /**
    * Returns the day number of the next occurence, either as day of month or (when the days are days of week)
    * as the day of month of the next matching weekday.
    *
    * @param date the date that serves as the current position for this runtime
    * @param partdate the partial result date
    * @return the day of month (can be -1 for failure)
    */
   private int MinMaxDay(EventScheduleDate date,EventScheduleDate partdate)
   {
      if (partdate.year == -1) return -1;
      // SECTION 1 - Invocations on monthly basis
      if (this.weekormonth == EventSchedule.DAY_AS_DAYOFMONTH)
      {
         // simplest of all - one MinMax on one array -... just invoke and return
         return this.MinMax(this.days,date.day);
      }
      // SECTION 2 - Invocations on weekly basis
      Calendar cal = Calendar.getInstance();
      // Seconds are not reset on this Calendar, which does not affect the weekday or the date
      // arithmetic below.
      cal.set(date.year,date.month,date.day,date.hour,date.minute);
      // id days of week is used, a conversion could have to be used
      int weekday = cal.get(Calendar.DAY_OF_WEEK);
      // conversion : java uses sunday = 1, secondday = 2, ..., saturday = 7
      // ews (internal) uses monday = 0, tuesday = 1, ..., sunday = 6
      weekday = this.MyWeekDay(weekday);
      int tmp = this.MinMax(this.days,weekday);
      int status = 0;        // 0 = using value retrieved, 1 = to little -> wrap around ...
      if (tmp == -1)
      {
         // in this case all days in this instance are to small to be catched, try getting day 0 instead
         tmp = this.MinMax(this.days,0);
         // Every listed weekday lies before today in the week, so the earliest one in the
         // following week is taken.
         status = 1;
      }
      // proceed - notice : diff could be zero (depending on day of week)
      // if status == 1 then another 7 days have to be added ...
      int diff = status * 7 + (tmp - weekday);
      cal.add(Calendar.DATE,diff);
      
      // have to adapt the day value of the date object passed to this runtime
      if (partdate.month != cal.get(Calendar.MONTH))
      {
         date.year = cal.get(Calendar.YEAR);
         date.month = cal.get(Calendar.MONTH);
         date.day = cal.get(Calendar.DATE);
         date.hour = 0;
         date.minute = 0;
            partdate.year = this.getYear(date);
            partdate.month = this.getMonth(date,partdate);
            partdate.day = this.getDay(date,partdate);
            return partdate.day;
      }
      
      // return the result day number
      return cal.get(Calendar.DAY_OF_MONTH);
   }


   /**
    * Make the value of the days of week within the Java framework conform to the internal value that is used in the
    * array definition.
    *
    * @param the real day number Java understands, Sunday being 1, Monday being 2, ... , Saturday being 7
    * @returns the day number this calling method understands Monday being 0, ... Sunday being 6
    */
   private int MyWeekDay(int day)
   {
      // Any value outside 1..7 maps to -1, which MinMax treats as matching the first non-negative
      // weekday.
      switch (day)
      {
         case Calendar.SUNDAY: return 6;
         case Calendar.MONDAY: return 0;
         case Calendar.TUESDAY: return 1;
         case Calendar.WEDNESDAY: return 2;
         case Calendar.THURSDAY: return 3;
         case Calendar.FRIDAY: return 4;
         case Calendar.SATURDAY: return 5;
         default: return -1;
      }
   }
   

   /**
    * String representation of this object
    *
    * @returns a String representing this object
    */
   public String toString()
   {
      String result = "";
      // YEAR
      if (this.years != null)
      {
         for (int i=0; i<this.years.length; i++)
         {
            if (i > 0) result += ' ';
            result += Integer.toString(this.years[i]);
         }
         // The minute section is written last and has no trailing ';', so the string holds six
         // fields separated by five semicolons.
         result += ';';
      }
      else
      {
         result += "ANY;";
      }
      // MONTH
      if (this.months != null)
      {
         for (int i=0; i<this.months.length; i++)
         {
            if (i > 0) result += ' ';
            result += Integer.toString(this.months[i]);
         }
         result += ';';
      }
      else
      {
         result += "ANY;";
      }
      // DAYOFxxx
      result += Integer.toString(this.weekormonth) + ';';
      // DAY
      if (this.days != null)
      {
         for (int i=0; i<this.days.length; i++)
         {
            if (i > 0) result += ' ';
            result += Integer.toString(this.days[i]);
         }
         result += ';';
      }
      else
      {
         result += "ANY;";
      }
      // HOUR
      if (this.hours != null)
      {
         for (int i=0; i<this.hours.length; i++)
         {
            if (i > 0) result += ' ';
            result += Integer.toString(this.hours[i]);
         }
         result += ';';
      }
      else
      {
         result += "ANY;";
      }
      // MINUTES
      if (this.minutes != null)
      {
         for (int i=0; i<this.minutes.length; i++)
         {
            if (i > 0) result += ' ';
            result += Integer.toString(this.minutes[i]);
         }
      }
      else
      {
         result += "ANY";
      }
      return result;
   }
   

   /**
    * Translate string array to integer array
    *
    * @param the String array to be translated to a numerical format
    * @returns an integer array with all values
    */
   private final int[] toInt(String[] buf)
   {
      // The literal "ANY" in the first slot maps to null, meaning no restriction; other entries
      // must parse as integers or a NumberFormatException is thrown.
      if (buf[0].equals("ANY")) return null;
      int[] result = new int[buf.length];
      for (int i=0; i<buf.length; i++)
      {
         result[i] = new Integer(buf[i]).intValue();
      }
      return result;
   }
   

   /**
    * Clones the values of an int[] array
    * @param the array to be cloned ..
    * @returns the cloned instance of arr
    */
   public int[] cloneArray(int[] arr) {
      int[] returnvalue = null;
      if (arr == null) {
         returnvalue = null;
      } else {
         returnvalue = new int[arr.length];
         for (int i = 0; i < returnvalue.length; i++) {
            returnvalue[i] = arr[i];
         }
      }
      return returnvalue;
   }


   /**
    * Assembles a String out of an int representation
    * @param the array to be used for making the String object
    * @param an integer increment
    * @returns a String assembled out of arr - please not that the longs should only be used to display the data !! Please use the int-representations to set the values internally !
    */
   public String stringRepresentation(int[] arr, int incrementvalue){
      if (arr == null) return null;
      String returnvalue = "";
      for (int i = 0; i < arr.length; i++) {
         if (i < arr.length - 1) {
            returnvalue = returnvalue + "" + (arr[i] + incrementvalue) + ",";
         } else {
            returnvalue = returnvalue + "" + (arr[i] + incrementvalue);
         }
      }
      return returnvalue;
   }


   /**
    * Returns the status of this instance, handy for error messages ...
    * @returns the status of this instance
    */
   public String getStringContent()
   {
      String returnvalue = "";
      returnvalue = "HOURS:";
      if (this.hours == null) returnvalue = returnvalue + "ANY";
      else returnvalue = returnvalue + stringRepresentation(this.hours,0);
      returnvalue = returnvalue + "; MINUTES:";
      if (this.minutes == null) returnvalue = returnvalue + "ANY";
      else returnvalue = returnvalue + stringRepresentation(this.minutes,0);
      // DETAILS:
      if (this.weekormonth == EventSchedule.DAY_AS_DAYOFMONTH) returnvalue = returnvalue + "; DAYS IN MONTH:"; else returnvalue = returnvalue + "; DAYS IN WEEK:";
      if (this.days == null) returnvalue = returnvalue + "ANY";
      else returnvalue = returnvalue + stringRepresentation(this.days,0);
      returnvalue = returnvalue + "; MONTHS:";
      if (this.months == null) returnvalue = returnvalue + "ANY";
      else returnvalue = returnvalue + stringRepresentation(this.months,0);
      returnvalue = returnvalue + "; YEARS:";
      if (this.years == null) returnvalue = returnvalue + "ANY";
      else returnvalue = returnvalue + stringRepresentation(this.years,0);
      return returnvalue;
   }


   /**
    * Creates a cloned version of this object.
    *
    * @return the cloned EventSchedule object
    */
   public EventSchedule cloneIt()
   {
      EventSchedule returnvalue = new EventSchedule();
      // copy all fields
      returnvalue.years = cloneArray(this.years);
      returnvalue.months = cloneArray(this.months);
      returnvalue.days = cloneArray(this.days);
      returnvalue.hours = cloneArray(this.hours);
      returnvalue.minutes = cloneArray(this.minutes);
      returnvalue.weekormonth = this.weekormonth;
      // make a clone of the currentexec field
      if (this.currentexec == null) {
         returnvalue.currentexec = null;
      } else {
         returnvalue.currentexec = this.currentexec.cloneIt();
      }
      
      return returnvalue;
   }


   /**
    * Get current version
    *
    * @return the current version of the current class file
    */
   public String getVersion()
   { return EventSchedule.VERSION; }

}
