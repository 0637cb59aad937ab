/*
 * Scans HTML directory listing text anchor by anchor and builds one Item per link. The name comes
 * from the href; when present, the date, time and size come from the text between the first <br>
 * and the anchor. Dates in month/day/year, 12-hour form are turned into a yyyyMMddHHmmss number
 * and then a timestamp through StringTools.longToDate. The parser keeps no state between calls.
 */
package be.obvovik.comms.client.http;

import be.obvovik.comms.client.Item;
import be.obvovik.tools.StringTools;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a directory listing parser that can transform http HTML directory listings into
 * a Vector of Item objects
 * <br> Version 1.0.001 (10/12/2001)
 */

public class IIS4DirectoryListingParser implements DirectoryListingParser
{
  public static final String VERSION="1.0.001 (10/12/2001)";

  public static final String DIRECTORIES_ID="Subdirectories:";
  public static final String FILES_ID="Files:";

  public static final String HREF_START_ID="<a href=";
  public static final String HREF_END_ID="</a>";


  public IIS4DirectoryListingParser()
  {

  }//IIS4DirectoryListingParser


  /** parse an http listing for the contents of a directory */
  public Vector parseListing(String p_data,Properties p_props,boolean parsesize,boolean parsedate) throws IOException
  {
    Vector returnvalue=new Vector();
    Vector v=null;
    Item item=null;

    // Null or empty input returns null, while text with no anchors returns an empty Vector.
    if (p_data==null || p_data.length()<1) return null;

    String s="";
    int tempi=0,tempj=0,tempk=-1;

    String data=p_data;
    String filename="";
    String sizestr="";
    int temps=0;
    int temps1=0;
    boolean isdir=false;

    while(true)
    {
      sizestr="";
      // Each pass cuts the text one character past the previous anchor start so the next search
      // finds the following anchor; the first pass keeps everything because tempk starts at -1.
      data=data.substring(tempk+1);
      temps=data.indexOf("<br>");
      // The match is case-sensitive, so lower-case <a href= links are not found.
      tempk=data.indexOf("<A HREF=");


      if (tempk<1) return returnvalue;
      s=data.substring(tempk);
      // Size text is taken only when a <br> precedes the anchor with text between them, and it
      // ends one character before the anchor.
      if (temps>0 && temps+4<tempk)
      {
        sizestr=data.substring(temps+4,tempk-1);
      }


      tempi=s.indexOf("</A>");
      // An anchor without a closing </A> is skipped; the next pass moves past it.
      if (tempi<1) continue;
      s=s.substring(0,tempi)+"                   ";
      tempj=s.indexOf("\"",9);
      if (tempj<1) continue;
      // Index 9 is just past <A HREF= and the opening quote, so the name runs up to the next
      // quote.
      filename=s.substring(9,tempj);

      // strip leading "/"
      if (filename.startsWith("/")) filename=filename.substring(1);
      // ignore improper files
      if (filename.length()==0) continue;

      // detect directories (unix conform)
      isdir=false;
      // A name ending in / marks a directory; the slash stays in the name.
      if (filename.endsWith("/")) isdir=true;

      item=new Item();
      item.set__name(filename);
      item.set__timestamp(0);
      item.set__isdir(isdir);


      if (sizestr.length()>0)
      {
        if (sizestr.startsWith("<br>")) sizestr=sizestr.substring(4);
        sizestr=sizestr.trim();
        // Expects at least four space-separated tokens (date, time, AM or PM, size); fewer makes
        // nextToken throw NoSuchElementException.
        StringTokenizer st=new StringTokenizer(sizestr," ");
        String yearmonthday=st.nextToken();
        String time=st.nextToken();
        String ampm=st.nextToken();
        String sizestring=st.nextToken();

        st=new StringTokenizer(yearmonthday,"/");
        String year="";
        String month="";
        String day="";
        month=st.nextToken();
        day=st.nextToken();
        year=st.nextToken();
        if (month.length()<2) month="0"+month;
        if (day.length()<2) day="0"+day;

        // Two-digit years below 50 go to the 2000s and the rest to the 1900s, e.g. 01 becomes 2001
        // and 98 becomes 1998; a one-digit 7 becomes 2007.
        if (year.length()<=2)
        {
          try
          {
            int yr=Integer.parseInt(year);
            if (yr<50)
            {
              if (year.length()==1) year="200"+year;
              else year="20"+year;
            }
            else year="19"+year;
          }
          catch(Exception e) {year="20"+year;}
        }

        String hour="";
        String minutes="";
        StringTokenizer ss=new StringTokenizer(time,":");
        hour=ss.nextToken();
        // PM adds 12 to hours 1 to 11 and 12 AM becomes 0, e.g. 3:07 PM gives hour 15.
        if (ampm.equals("PM"))
        {
          try
          {
            int h=Integer.parseInt(hour);
            // 12 PM is already noon
            if (h<12) h+=12;
            hour=""+h;
          }
          catch(Exception e) {}
        }
        else if (ampm.equals("AM") && hour.equals("12")) hour="0";
        minutes=ss.nextToken();


        if (hour.length()<2) hour="0"+hour;
        if (minutes.length()<2) minutes="0"+minutes;

        // Traced example: 10/5/01 3:07 PM 1234 gives 20011005150700, which has the required 14
        // digits; any other length leaves the timestamp at 0.
        String fulldate=year+month+day+hour+minutes+"00";
        if (fulldate.length()==14)
        {
          long tt=Long.parseLong(fulldate);
          Date d=StringTools.longToDate(tt);
          item.set__timestamp(d.getTime());
        }
        else { item.set__timestamp(0L); }

        int size=0;
        try
        {
          // A size that does not parse, such as a "&lt;dir&gt;" marker, leaves the size at 0.
          size=Integer.parseInt(sizestring);
        }
        catch(Exception e) {}
        item.set__size(size);
      }//if
      else { item.set__timestamp(0L); }

      returnvalue.addElement(item);
    }//while
  }//parseListing


}//IIS4DirectoryListingParser
