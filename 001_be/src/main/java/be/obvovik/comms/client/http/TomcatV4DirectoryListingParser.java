/*
 * Turns the HTML text of a web server's directory listing into a Vector of Item objects, each with
 * a name, a directory flag and, where the cells allow, a timestamp and a size. parseListing walks
 * the text one table row at a time, from each "<tr" to the next "</tr>". In each row it reads the
 * href target of the first cell as the name, the "<tt>" text of the last cell as the date and the
 * "<tt>" text of the cell before it as the size. findmonthdigits supplies the zero-based month for
 * that date. extractFileSize, parseDate and filterCrLf are separate helpers for size text, date
 * text with a GMT offset, and line-break removal.
 */
package be.obvovik.comms.client.http;

import be.obvovik.comms.client.Item;
import be.obvovik.tools.FileTools;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Parses a Tomcat 4 HTML directory listing into items.
 */
public class TomcatV4DirectoryListingParser implements DirectoryListingParser {

    /**
     * Current version of this class
     */
    public static final String VERSION = "1.0.001 (10/12/2001)";
    public final static String DIRECTORIES_ID = "Subdirectories:";
    public final static String FILES_ID = "Files:";
    /**
     * The parser skips one character more than this marker's length, so it also passes the opening
     * quote of the href value.
     */
    public final static String HREF_START_ID = "<a href=";
    public final static String HREF_END_ID = "</a>";
    /**
     * The order of these names matches Calendar's zero-based months, so an index found here can be
     * passed straight to Calendar.set.
     */
    public final static String[] monthnames = { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec" };

    /**
     * Parses the table rows of the listing into items with name, directory flag,
     * timestamp and size.
     *
     * @param p_data the HTML listing
     *
     * @return the parsed items, or null when the listing is empty
     */
    public Vector parseListing(String p_data, Properties p_props, boolean parsesize, boolean parsedate) throws IOException {

        // On non-empty input this Vector is what the method returns once no further row is found;
        // a row that yields a name is added even if its date or size could not be read.
        Vector returnvalue = new Vector();
        Vector v = null;
        Item item = null;
        if ( (p_data != null) && (p_data.length() >= 1)) {
            String s = "";
            int tempi = 0;
            int temph = 0;
            int tempj = 0;
            // Starting at -1 makes the first substring(tempk + 1) keep the whole text; afterwards
            // tempk holds the position of the current "<tr", so each pass drops everything up to
            // and including its '<'.
            int tempk = -1;
            String data = p_data;
            String filename = "";
            boolean isdir = false;
            TimeZone tz = TimeZone.getTimeZone("GMT");
            // One GMT calendar is reused for every row; each set call overwrites the date and time
            // fields from the previous row.
            java.util.Calendar cal = Calendar.getInstance(tz);
            String yeardate = "";
            String sizestr = "";
            while (true) {
                yeardate = "";
                sizestr = "";
                data = data.substring(tempk + 1);
                tempk = data.indexOf("<tr");
                // The scan ends, returning the items so far, when the remaining text has no "<tr"
                // after its first character.
                if (tempk < 1) {
                    return returnvalue;
                }
                s = data.substring(tempk);
                tempi = s.indexOf("</tr>");
                // Every continue leaves tempk at this row's "<tr", so the next pass moves one
                // character past it and searches for the following row.
                if (tempi < 1) {
                    continue;
                }
                s = s.substring(0, tempi);

                // get the position of first td
                tempi = s.indexOf("<td");
                if (tempi < 0) {
                    continue;
                }
                s = s.substring(tempi);

                tempi = s.indexOf(HREF_START_ID);
                if (tempi < 1) {
                    continue;
                }
                // The name runs from after the opening quote to the next quote: for <a
                // href="docs/">, tempi + 9 points at 'd' and the name is "docs/".
                tempj = s.indexOf("\"", tempi + 9);
                if (tempj < 1) {
                    continue;
                }

                filename = s.substring(tempi + 9, tempj);

                isdir = false;
                // A trailing slash in the href is the only sign of a directory.
                if (filename.endsWith("/")) {
                    isdir = true;
                }

                item = new Item();
                item.set__name(filename);
                item.set__isdir(isdir);

                // get date parts from the last cell
                tempi = s.lastIndexOf("<td");
                // The last cell holds the date, and everything before it is kept in sizestr so the
                // size cell can be found.
                if (tempi > 0) {
                    yeardate = s.substring(tempi);
                    sizestr = s.substring(0, tempi);
                    tempj = yeardate.indexOf("<tt>");
                    temph = yeardate.indexOf("</tt>");
                    // Both "<tt>" and "</tt>" must be present and in that order, otherwise the
                    // timestamp is left unset.
                    if ( (tempj > 1) && (temph > 1) && (temph > tempj)) {
                        yeardate = yeardate.substring(tempj + 4, temph);
                        try {
                            // Expects space-separated tokens such as "Tue, 27 Feb 2001 03:09:15":
                            // the first token is skipped, then day, month, year and an hh:mm:ss
                            // time; missing tokens or bad numbers throw and only skip the
                            // timestamp.
                            StringTokenizer st = new StringTokenizer(yeardate, " ");
                            st.nextToken();
                            String day = st.nextToken();
                            String month = st.nextToken();
                            String year = st.nextToken();
                            String time = st.nextToken();
                            st = new StringTokenizer(time, ":");
                            String hour = st.nextToken();
                            String minute = st.nextToken();
                            String seconds = st.nextToken();
                            // Matching is by substring, so "Feb" or "february" both give 1.
                            int intmonth = findmonthdigits(month.toLowerCase());
                            int intyear = Integer.parseInt(year);
                            int intday = Integer.parseInt(day);
                            int inthour = Integer.parseInt(hour);
                            int intminute = Integer.parseInt(minute);
                            int intseconds = Integer.parseInt(seconds);
                            cal.set(intyear, intmonth, intday, inthour, intminute, intseconds);
                            // The stored value is milliseconds since the epoch, with the fields
                            // read as GMT.
                            item.set__timestamp(cal.getTime().getTime());
                        } catch (Exception e) {
                            // just catch anything here
                        }
                    }
                    // get size if present
                    if (sizestr.length() > 0) {
                        // The last "<td" left in sizestr opens the second-to-last cell of the row.
                        tempj = sizestr.lastIndexOf("<td");
                        if (tempj > 0) {
                            sizestr = sizestr.substring(tempj);
                            tempj = sizestr.indexOf("<tt>");
                            temph = sizestr.indexOf("</tt>");
                            if ( (tempj > 1) && (temph > 1) && (temph > tempj)) {
                                sizestr = sizestr.substring(tempj + 4, temph);

                                // e.g.: 7.12 KB
                                temph = sizestr.indexOf(" ");
                                if (temph > 0) {
                                    // Only the number before the first space is kept; the unit
                                    // text after it is not read.
                                    sizestr = sizestr.substring(0, temph);
                                    float floatsize = 0;
                                    try {
                                        floatsize = (new Float(sizestr)).floatValue();
                                        // size is taken as KB
                                        floatsize = floatsize * 1024;
                                    } catch (Exception e) {
                                    }
                                    // "7.12 KB" gives 7.12 * 1024 = 7290.88, cast to 7290; if the
                                    // number fails to parse the size is set to 0, and if there is
                                    // no space it is not set at all.
                                    item.set__size( (int) floatsize);
                                }
                            }
                        }
                    }
                }
                // add the item
                returnvalue.addElement(item);
            }
        }
        // Reached only for null or empty input, since the loop above leaves only by returning.
        return null;
    }

    /**
     * Parses a date such as "Tue, 27 Feb 2001 03:09 GMT+01:00" into milliseconds.
     *
     * @param p_data the date text
     *
     * @return the time in milliseconds, or 0 when the text can't be parsed
     */
    private long parseDate(String p_data) {

        // Stays 0 when any separator (space or colon) that the nested checks look for is missing.
        long returnvalue = 0;

        int tempi2 = 0;
        int x_day = 0;
        int x_month = 0;
        int x_year = 0;

        String data = p_data;

        String day = "";
        String month = "";
        String year = "";
        String hour = "";
        String minute = "";
        String gmt_hour = "";
        String gmt_minute = "";

        String temps = "";

        int multiplier = 1;
        int i_day = 0;
        int i_month = 0;
        int i_year = 0;
        int i_hour = 0;
        int i_minute = 0;
        int i_gmthour = 0;
        int i_gmtminute = 0;

        // skip the week day
        int tempi = p_data.indexOf(",");
        temps = p_data;
        if (tempi > 0) {
            // Skips the comma and the space after it: "Tue, 27 Feb 2001 03:09 GMT+01:00" leaves
            // "27 Feb 2001 03:09 GMT+01:00".
            temps = temps.substring(tempi + 2);
        }

        // The first space ends the day, the second ends the month and the third ends the year.
        x_month = temps.indexOf(" ");
        if (x_month > 0) {
            day = temps.substring(0, x_month);

            x_year = temps.indexOf(" ", x_month + 1);
            if (x_year > 0) {
                month = temps.substring(x_month + 1, x_year);
                tempi = temps.indexOf(" ", x_year + 1);
                if (tempi > 0) {
                    year = temps.substring(x_year + 1, tempi);

                    // find the time
                    temps = temps.substring(tempi + 1);
                    tempi = temps.indexOf(":");
                    if (tempi > 0) {
                        hour = temps.substring(0, tempi);
                        // The minute must be followed by a space, so a time at the very end of the
                        // text gives 0.
                        tempi2 = temps.indexOf(" ", tempi);
                        if (tempi2 > 0) {
                            minute = temps.substring(tempi + 1, tempi2);

                            // remove the time
                            temps = temps.substring(tempi2 + 1).trim();

                            // check if we are on format GMT+01:00
                            if (temps.startsWith("GMT") && (temps.length() == 9)) {
                                temps += " ";
                                if (temps.substring(3, 4).equals("-")) {
                                    // A '-' after "GMT" turns the offset negative; anything else
                                    // counts as positive.
                                    multiplier = -1;
                                }
                                temps = temps.substring(4);
                                tempi = temps.indexOf(":");
                                if (tempi > 0) {
                                    gmt_hour = temps.substring(0, tempi);
                                    gmt_minute = temps.substring(tempi + 1);
                                }
                            }
                            // Each field is parsed on its own, so a bad value becomes 0 without
                            // stopping the others.
                            try {
                                i_day = Integer.parseInt(day);
                            } catch (NumberFormatException ne) {
                            }
                            try {
                                i_year = Integer.parseInt(year);
                            } catch (NumberFormatException ne) {
                            }
                            try {
                                i_hour = Integer.parseInt(hour);
                            } catch (NumberFormatException ne) {
                            }
                            try {
                                i_minute = Integer.parseInt(minute);
                            } catch (NumberFormatException ne) {
                            }
                            try {
                                i_gmthour = Integer.parseInt(gmt_hour);
                            } catch (NumberFormatException ne) {
                            }
                            try {
                                i_gmtminute = Integer.parseInt(gmt_minute);
                            } catch (NumberFormatException ne) {
                            }
                            try {
                                i_month = Tools.getMonth(month);
                            } catch (NumberFormatException ne) {
                            }

                            // The offset is in minutes: "GMT+01:00" gives (1 * 60 + 0) * 1 = 60.
                            int file_timezone_offset = (i_gmthour * 60 + i_gmtminute) * multiplier;
                            // Seconds are passed as 0, since this format carries no seconds.
                            Date mydate = Tools.convertRemoteDate(i_hour, i_minute, i_day, i_month, i_year, 0, file_timezone_offset);
                            new StringBuffer().append("").append(mydate).toString();
                            return mydate.getTime();
                        }
                    }
                }
            }
        }
        return returnvalue;
    }

    /**
     * Converts a size such as "7.12 KB" or "1.5 MB" into bytes.
     *
     * @param p_data the size text
     *
     * @return the size in bytes, or 0 when it can't be parsed
     */
    public long extractFileSize(String p_data) {

        long returnvalue = 0;
        int tempi = 0;

        String temps = "";
        String temps2 = "";
        float f = 0;

        // find space separator
        tempi = p_data.indexOf(" ");
        // Text with no space, or a space at position 0, gives 0.
        if (tempi > 0) {
            // get number
            temps = p_data.substring(0, tempi);
            // get size type (KB or MB)
            temps2 = p_data.substring(tempi + 1).toLowerCase();

            try {
                f = Float.parseFloat(temps);

                // The unit is compared in lower case, so "KB" and "kb" both multiply by 1024; any
                // other unit leaves the number as bytes, so "512 bytes" gives 512.
                if (temps2.equals("kb")) {
                    f = f * 1024;
                }

                if (temps2.equals("mb")) {
                    // "1.5 MB" gives 1.5 * 1048576 = 1572864.
                    f = f * 1048576;
                }
                Float ff = new Float(f);
                // intValue drops any fraction, so "7.12 KB" yields 7290.
                returnvalue = ff.intValue();
            } catch (Exception e) {
            }
        }
        return returnvalue;
    }

    /**
     * Removes all carriage returns and line feeds.
     *
     * @param data the text to filter
     */
    public static String filterCrLf(String data) {

        // Empty input returns this empty string unchanged.
        String returnvalue = "";

        int dlength = data.length();

        String temps = "";

        for (int i = 0; i < dlength; i++) {
            // Copies one character at a time, keeping all except '\r' and '\n'.
            temps = data.substring(i, i + 1);
            if ( (!temps.equals("\r")) && (!temps.equals("\n"))) {
                returnvalue += temps;
            }
        }
        return returnvalue;
    }

    /**
     * Finds the zero-based month index for a month name.
     *
     * @param monthname the lower case month name
     *
     * @return the month index, or -1 when not found
     */
    private int findmonthdigits(String monthname) {
        int rv = -1;
        for (int i = 0; i < monthnames.length; i++) {
            // Returns the first name in January-to-December order that appears anywhere in the
            // text.
            if (monthname.indexOf(monthnames[i]) != -1) {
                return i;
            }
        }
        // -1 means no month name matched.
        return rv;
    }

    public static void main(String[] args) {
        byte[] data = be.obvovik.tools.FileTools.readBytes("tony2.html", 10000);
        String s = new String(data);

        // Runs the Tomcat 3 parser rather than this class on the file's text, and the parsed
        // result is not used.
        DirectoryListingParser parser = new TomcatV3DirectoryListingParser();
        try {
            parser.parseListing(s, new Properties(), false, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
