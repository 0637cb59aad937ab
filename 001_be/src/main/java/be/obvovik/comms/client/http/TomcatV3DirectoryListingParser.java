/*
 * Pulls directory and file entries out of a Tomcat-style HTML directory listing and returns them
 * as Item objects. parseListing finds the "Subdirectories:" and "Files:" markers and hands each
 * section to parseDirs or parseFiles. Those two walk the section as rows of three <tt> cells and
 * build one Item per row. Each row's link is turned into the item name by extractUrlReference, and
 * its date becomes a timestamp through parseDate when asked. In file rows, extractFileSize also
 * turns the size text into a byte count. No state is kept between calls.
 */
package be.obvovik.comms.client.http;

import be.obvovik.comms.client.Item;
import be.obvovik.tools.FileTools;

import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

public class TomcatV3DirectoryListingParser implements DirectoryListingParser
{
    public static final String VERSION="1.0.001 (31/07/2000)";
    /**
     * Marker that opens the subdirectory section of the listing.
     */
    public static final String DIRECTORIES_ID="Subdirectories:";
    /**
     * Marker that opens the file section; it also bounds the end of the subdirectory section.
     */
    public static final String FILES_ID="Files:";
    /**
     * Start of a link; extractUrlReference skips this and one more character, the opening quote.
     */
    public static final String HREF_START_ID="<a href=";
    public static final String HREF_END_ID="</a>";

    /**
     * parseListing
     *
     * @param data String
     * @param props Properties
     * @param parsesize boolean - do we need to parse the size of the files ?
     * @param parsedate boolean - do we need to parse the date ?
     * @return Vector
     * @throws IOException
     */
    public Vector parseListing(String data,Properties props,boolean parsesize,boolean parsedate) throws IOException
    {
        // Directory items come first in this Vector, then file items; null is returned instead for
        // null or empty input.
        Vector returnvalue=new Vector();
        Vector v=null;
        Item item=null;
        int offset_subdirs=0;
        int offset_files=0;

        if((data==null) || (data.length()<1))
        {
            return null;
        }

        offset_subdirs=data.indexOf(DIRECTORIES_ID);
        offset_files=data.indexOf(FILES_ID);

        if(offset_subdirs>=0)
        {
            if(offset_files>0)
            {
                // The subdirectory section runs from its marker up to the files marker.
                v=parseDirs(data,offset_subdirs,offset_files,parsesize,parsedate);
            }
            else
            {
                // With no files marker, the subdirectory section runs to the end of the data.
                v=parseDirs(data,offset_subdirs,data.length(),parsesize,parsedate);
            }
            if(v!=null)
            {
                for(int i=0;i<v.size();i++)
                {
                    returnvalue.addElement(v.elementAt(i));
                }
            }
        }

        if(offset_files>0)
        {
            if(offset_subdirs>0)
            {
                v=parseFiles(data,offset_files,data.length(),parsesize,parsedate);
            }
            else
            {
                // With no subdirectory marker, file parsing starts at the beginning of the data.
                v=parseFiles(data,0,data.length(),parsesize,parsedate);
            }

            if(v!=null)
            {
                for(int i=0;i<v.size();i++)
                {
                    returnvalue.addElement(v.elementAt(i));
                }
            }
        }

        return returnvalue;
    }


    

    /**
     *
     * @param source String - the data to parse
     * @param startOffset int
     * @param endOffset int
     * @param parsesize boolean
     * @param parsedate boolean
     * @return Vector
     */
    private Vector parseDirs(String source,int startOffset,int endOffset,boolean parsesize,boolean parsedate)
    {
        Vector returnvalue=new Vector();
        // Indexes below are relative to this section. Its first character is the marker, so a <tt>
        // found at 0 cannot occur, and the >0 and <1 checks only stop on "not found".
        String data=source.substring(startOffset,endOffset);

        int tt_start=0;
        int tt_end=0;

        long mylong=0;
        Item item=null;

        String tt_data1="";//name
        String tt_data2="";//empty
        String tt_data3="";//date

        tt_start=data.indexOf("<tt>");//<tt> of name

        while(tt_start>0)
        {
            tt_end=data.indexOf("</tt>",tt_start);//</tt> NAME

            if(tt_end<1)
            {
                break;
            }
            // The name cell keeps its leading <tt> tag. extractUrlReference still finds the link
            // in it, and the tag's four characters are what make the link index positive.
            tt_data1=data.substring(tt_start,tt_end).trim();

            tt_start=data.indexOf("<tt>",tt_end);//optional <tt> of empty

            if(tt_start<1)
            {
                break;
            }

            tt_end=data.indexOf("</tt>",tt_start);//optional </tt> empty

            if(tt_end<1)
            {
                break;
            }

            tt_data2=data.substring(tt_start,tt_end).trim();


            tt_start=data.indexOf("<tt>",tt_end);//<tt> of date

            if(tt_start<1)
            {
                break;
            }

            tt_end=data.indexOf("</tt>",tt_start);//</tt> date

            if(tt_end<1)
            {
                break;
            }

            // Only the date cell has its <tt> tag cut off, so parseDate sees plain text.
            tt_data3=data.substring(tt_start+ "<tt>".length(),tt_end).trim(); //<tt>-> +4

            tt_data1=filterCrLf(tt_data1);
            tt_data2=filterCrLf(tt_data2);
            tt_data3=filterCrLf(tt_data3);
            if(parsedate)
            {
                // When parsedate is false, mylong stays 0, so every directory gets timestamp 0.
                mylong=parseDate(tt_data3);
            }

            item=new Item();
            item.set__name(extractUrlReference(tt_data1));
            item.set__timestamp(mylong);
            item.set__isdir(true);
            returnvalue.addElement(item);

            tt_start=data.indexOf("<tt>",tt_end);//<tt> of name
        }

        return returnvalue;
    }

    /**
     *
     * @param source String - the data to parse
     * @param startOffset int
     * @param endOffset int
     * @param parsesize boolean
     * @param parsedate boolean
     * @return Vector
     */
    private Vector parseFiles(String source, int startOffset,int endOffset,boolean parsesize,boolean parsedate)
    {
        Vector returnvalue=new Vector();
        String data=source.substring(startOffset,endOffset);

        int tt_start=0;
        int tt_end=0;

        long mylong=0;
        Item item=null;

        String tt_data1="";//name
        String tt_data2="";//size
        String tt_data3="";//date

        tt_start=data.indexOf("<tt>");//<tt> of name

        while(tt_start>0)
        {
            // The file name cell is bounded by the next <tt> (the size cell), not by </tt>. The
            // name text therefore runs up to the size cell, and the search starts 4 past the
            // current <tt> so it does not find itself.
            tt_end=data.indexOf("<tt>",tt_start+4);//<tt> of size

            if(tt_end<1)
            {
                break;
            }
            tt_data1=data.substring(tt_start,tt_end).trim();

            // This search starts at tt_end, which is already the size cell's <tt>, so tt_start
            // lands on the same position.
            tt_start=data.indexOf("<tt>",tt_end);//<tt> of size

            if(tt_start<1)
            {
                break;
            }

            tt_end=data.indexOf("</tt>",tt_start+4);//</tt> of size

            if(tt_end<1)
            {
                break;
            }

            // The size text is cut from the <tt> itself, so the tag is stripped right after.
            tt_data2=data.substring(tt_start,tt_end).trim();//size

            if(tt_data2.startsWith("<tt>"))
            {
                tt_data2=tt_data2.substring(4);
            }

            // The +5 steps over the five characters of </tt> before looking for the date cell.
            tt_start=data.indexOf("<tt>",tt_end+5);//<tt> of date

            if(tt_start<1)
            {
                break;
            }

            tt_end=data.indexOf("</tt>",tt_start+4);//</tt> date

            if(tt_end<1)
            {
                break;
            }

            tt_data3=data.substring(tt_start+4,tt_end).trim(); //date

            tt_data1=filterCrLf(tt_data1);
            tt_data2=filterCrLf(tt_data2);
            tt_data3=filterCrLf(tt_data3);

            if(parsedate)
            {
                mylong=parseDate(tt_data3);
            }

            item=new Item();
            item.set__name(extractUrlReference(tt_data1));
            item.set__timestamp(mylong);
            if(parsesize)
            {
                // extractFileSize returns a long, but the count is cast to int for the item; for
                // example "345 bytes" becomes 345.
                item.set__size((int)extractFileSize(tt_data2));
            }
            item.set__isdir(false);
            // The raw size text is kept in misc1 even when parsesize is false.
            item.set__misc1(tt_data2);

            returnvalue.addElement(item);

            // The next row's name is searched after the date's </tt>; the loop ends when no
            // further complete row is found.
            tt_start=data.indexOf("<tt>",tt_end+5);//<tt> of name
        }

        return returnvalue;
    }

    /**
     *
     * @param source String
     * @return String
     */
    private String extractUrlReference(String source)
    {
        // Returns "" when no link tag, or no closing > after it, is found.
        String returnvalue="";
        //for ex. <a href="http://192.168.0.1:8080/myweb/test1.html"> returns http://192.168.0.1:8080/myweb/test1.html
        int offset_start=0;
        int offset_end=0;
        offset_start=source.indexOf(HREF_START_ID);
        if(offset_start<1)
        {
            return returnvalue;
        }
        offset_end=source.indexOf(">",offset_start);
        if(offset_end<1)
        {
            return returnvalue;
        }

        // The start skips "<a href=" (8 characters) plus the opening quote, and the end drops the
        // quote before the >. For example, <a href="/web/a.html"> gives /web/a.html.
        returnvalue=source.substring(offset_start+HREF_START_ID.length()+1,offset_end-1);
        return returnvalue;
    }

    /**
     *
     * @param dateText String the date representation of string (arbitrairy)
     * @return long - representation in ms (internal java/kernel)
     */
    private long parseDate(String dateText)
    {
        //returns the number of ms for the given representation of a long in text form
        long returnvalue=0;
        String temps=null;
        int tempi=0;
        int tempi2=0;
        int x_day=0;
        int x_month=0;
        int x_year=0;
        String data=dateText;
        String day="";
        String month="";
        String year="";
        String hour="";
        String minute="";
        String gmt_hour="";
        String gmt_minute="";
        int multiplier=1; //1 or -1

        int i_day=0;
        int i_month=0;
        int i_year=0;
        int i_hour=0;
        int i_minute=0;
        int i_gmthour=0;
        int i_gmtminute=0;

        //ignore left part up to weekday
        tempi=dateText.indexOf(",");
        // Expects "Weekday, day month year hour:minute [GMT+hh:mm]". With a comma, the comma and
        // the space after it are skipped: "Mon, 31 Jul 2000 14:05 GMT+02:00" becomes "31 Jul 2000
        // 14:05 GMT+02:00".
        temps=dateText;
        if(tempi>0)
        {
            //formatno 1 of date
            temps=temps.substring(tempi+2);
        }

        //extract the date according to
        //day month year hour:minute [GMT+hh:mm]

        x_month=temps.indexOf(" ");
        if(x_month>0)
        {
            day=temps.substring(0,x_month);
            // The fields are split on single spaces. In the example, day is "31", month is "Jul",
            // year is "2000", hour is "14" and minute is "05". If any separator is missing, no
            // branch matches and 0 is returned.
            x_year=temps.indexOf(" ",x_month+1);
            if(x_year>0)
            {
                month=temps.substring(x_month+1,x_year);
                tempi=temps.indexOf(" ",x_year+1);

                if(tempi>0)
                {
                    year=temps.substring(x_year+1,tempi);
                    temps=temps.substring(tempi+1);
                    tempi=temps.indexOf(":");
                    if(tempi>0)
                    {
                        hour=temps.substring(0,tempi);
                        // The minute must be followed by a space. A time with nothing after it
                        // leaves tempi2 at -1, and 0 is returned.
                        tempi2=temps.indexOf(" ",tempi);
                        if(tempi2>0)
                        {
                            minute=temps.substring(tempi+1,tempi2);
                            temps=temps.substring(tempi2+1).trim();

                            //get gmt offset from here
                            if(temps.startsWith("GMT") && temps.length()==9)
                            {
                                //GMT+hh:mm
                                temps=temps+" ";
                                // For the example, temps is "GMT+02:00" (exactly 9 characters).
                                // Index 3 is the sign, a '-' makes the offset negative, and after
                                // cutting 4 characters, "02:00 " gives gmt_hour "02" and
                                // gmt_minute "00".
                                if(temps.substring(3,4).equals("-"))
                                {
                                    multiplier=-1;
                                }
                                temps=temps.substring(4);
                                tempi=temps.indexOf(":");
                                if(tempi>0)
                                {
                                    gmt_hour=temps.substring(0,tempi);
                                    gmt_minute=temps.substring(tempi+1).trim();
                                }
                            }

                            //try to convert the parts to integer
                            try {
                                // A part that fails to parse as a number silently stays 0, so a
                                // partly readable date still yields a value.
                                i_day=Integer.parseInt(day);
                            }
                            catch(NumberFormatException e)
                            {
                            }

                            try {
                                i_year=Integer.parseInt(year);
                            }
                            catch(NumberFormatException e)
                            {
                            }
                            try {
                                i_hour=Integer.parseInt(hour);
                            }
                            catch(NumberFormatException e)
                            {
                            }
                            try {
                                i_minute=Integer.parseInt(minute);
                            }
                            catch(NumberFormatException e)
                            {
                            }
                            try {
                                i_gmthour=Integer.parseInt(gmt_hour);
                            }
                            catch(NumberFormatException e)
                            {
                            }
                            try {
                                i_gmtminute=Integer.parseInt(gmt_minute);
                            }
                            catch(NumberFormatException e)
                            {
                            }

                            try {
                                i_month=be.obvovik.comms.client.http.Tools.getMonth(month);
                            }
                            catch(NumberFormatException e)
                            {
                            }


                            // The offset is in minutes; "GMT+02:00" gives (2*60+0)*1 = 120, and
                            // "GMT-05:30" gives -330.
                            int file_timezone_offset=(i_gmthour*60+i_gmtminute)*multiplier;
                            java.util.Date mydate=be.obvovik.comms.client.http.Tools.convertRemoteDate(i_hour,i_minute,i_day,i_month,i_year,0,file_timezone_offset);
                            String temps2=""+mydate;
                            return mydate.getTime();

                        }
                    }
                }
            }
        }
        return returnvalue;

    }

    /**
     *
     * @param source String - the data to process. For ex: 1.7 Mb or 345 bytes
     * @return long - the size in bytes
     */
    public long extractFileSize(String source)
    {
        //interprets 123 bytes as 123, or 2.1 Kb or 1.2 Mb
        long returnvalue=0;

        int tempi=0;
        String temps="";
        String temps2="";
        float f=(float)0.0;

        // Text with no space between number and unit gives 0.
        tempi=source.indexOf(" ");
        if(tempi>0)
        {
            temps=source.substring(0,tempi);
            temps2=source.substring(tempi+1).toLowerCase();

            try {
                // The unit is compared in lower case, so "Kb", "KB" and "kb" all match. For
                // example, "2 Kb" gives 2*1024 = 2048, "1.7 Mb" gives 1.7*1048576, about
                // 1782579.2, and any other unit leaves the number as is.
                f=Float.parseFloat(temps);
                if(temps2.equals("kb"))
                {
                    f=f*1024.0F;
                }
                if(temps2.equals("mb"))
                {
                    f=f*1.048576E06F;
                }

                java.lang.Float ff=new Float(f);
                // intValue drops the fraction, so 1782579.2 becomes 1782579; a non-numeric number
                // part gives 0 through the catch.
                returnvalue=ff.intValue();
            }
            catch (Exception e)
            {
            }
        }
        return returnvalue;
    }

    /**
     * filterCrLf
     *
     * @param data String
     * @return String
     */
    public static String filterCrLf(String data)
    {
        String returnvalue="";
        int dlength=data.length();
        String temps="";
        // Copies each character except carriage returns and line feeds, so cells that wrap across
        // lines become one line.
        for(int i=0;i<dlength;i++)
        {
            temps=data.substring(i,i+1);
            if(!(temps.equals("\r")||temps.equals("\n")))
            {
                returnvalue=returnvalue+temps;
            }
        }
        return returnvalue;
    }


    public static void main(String[] args)
    {
        // Reads a sample listing file and parses it with size and date parsing off; the result is
        // not used.
        byte[] data=FileTools.readBytes("tony2.html",10000);
        String s=new String(data);
        DirectoryListingParser parser=new TomcatV3DirectoryListingParser();
        try
        {
            parser.parseListing(s,new Properties(),false,false);
        }
        catch(java.io.IOException e)
        {
            e.printStackTrace();
        }
    }

}
