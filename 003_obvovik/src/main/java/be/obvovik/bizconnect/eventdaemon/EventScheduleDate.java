package be.obvovik.bizconnect.eventdaemon;

import java.io.Serializable;

/**
 * One point in time of an EventSchedule: year, month (0-based, as in Calendar), day, hour and
 * minute. -1 in a field means "not found yet".
 */
public class EventScheduleDate implements Serializable
{
  public int year;
  public int month;
  public int day;
  public int hour;
  public int minute;

  public EventScheduleDate(int year, int month, int day, int hour, int minute)
  {
    this.year = year;
    this.month = month;
    this.day = day;
    this.hour = hour;
    this.minute = minute;
  }

  /**
   * Copies the five ints; the source must not be null.
   */
  public EventScheduleDate(EventScheduleDate date)
  {
    this(date.year, date.month, date.day, date.hour, date.minute);
  }

  /**
   * Gives an independent copy, so changing the public fields of one leaves the other as it was.
   */
  public EventScheduleDate cloneIt()
  {
    return new EventScheduleDate(this);
  }
}
