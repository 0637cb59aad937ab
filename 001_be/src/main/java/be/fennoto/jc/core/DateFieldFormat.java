/*
 * Extends DateFormatSymbols with a date pattern string and bean-style get__/set__ accessors that
 * read and write the inherited symbol arrays, so a date format can be stored and rebuilt as
 * properties. DateField.get__dateformat builds one from a live SimpleDateFormat.
 * DateField.set__dateformat turns one back into a SimpleDateFormat, using get__format as the
 * pattern and this object as the symbols.
 */
package be.fennoto.jc.core;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;

public class DateFieldFormat extends DateFormatSymbols {
    /**
     * Defaults to the pattern of a SimpleDateFormat built for the default locale.
     */
    private String format=new SimpleDateFormat().toPattern();

    public String[][] get__zonestrings()
    {
        return getZoneStrings();
    }


    public void set__zonestrings(String[][] zonestrings)
    {
        setZoneStrings(zonestrings);
    }


    public String[] get__ampms()
    {
        return getAmPmStrings();
    }


    public void set__ampms(String[] ampms)
    {
        setAmPmStrings(ampms);
    }


    public String[] get__shortweekdays()
    {
        return getShortWeekdays();
    }


    public void set__shortweekdays(String[] shortweekdays)
    {
        setShortWeekdays(shortweekdays);
    }


    public String[] get__weekdays()
    {
        return getWeekdays();
    }


    public void set__weekdays(String[] weekdays)
    {
        setWeekdays(weekdays);
    }


    public String[] get__shortmonths()
    {
        return getShortMonths();
    }


    public void set__shortmonths(String[] shortmonths)
    {
        setShortMonths(shortmonths);
    }


    public String[] get__months()
    {
        return getMonths();
    }


    public void set__months(String[] months)
    {
        setMonths(months);
    }


    public String[] get__eras()
    {
        return getEras();
    }


    public void set__eras(String[] eras)
    {
        setEras(eras);
    }


    public DateFieldFormat() {
    }

    /**
     * A null symbols argument keeps the default-locale symbols set by the implicit super
     * constructor. Otherwise only eras, months, short months, weekdays, short weekdays, AM/PM
     * strings and zone strings are copied.
     */
    public DateFieldFormat(String format,DateFormatSymbols sdf) {
        this.format=format;
        if (sdf!=null)
        {
            setEras(sdf.getEras());
            setMonths(sdf.getMonths());
            setShortMonths(sdf.getShortMonths());
            setWeekdays(sdf.getWeekdays());
            setShortWeekdays(sdf.getShortWeekdays());
            setAmPmStrings(sdf.getAmPmStrings());
            setZoneStrings(sdf.getZoneStrings());
        }
    }

    public String get__format() {
        return format;
    }

    public void set__format(String dateformat) {
        format = dateformat;
    }

}
