/*
 * Scans HTML directory listing text anchor by anchor and builds one Item per link. The name comes
 * from the href; date, time and size come from the text between the first <br> and the anchor.
 * This format gives a weekday, the month as a word, a year and hour:minutes with no AM/PM token,
 * so the hour is used as written. findmonthdigits turns the month word into two digits before the
 * yyyyMMddHHmmss number goes to StringTools.longToDate.
 */
package be.obvovik.comms.client.http;

import be.obvovik.comms.client.Item;
import be.obvovik.tools.FileTools;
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

public class IIS5DirectoryListingParser implements DirectoryListingParser
{
  public static final String VERSION="1.0.001 (10/12/2001)";

  public static final String DIRECTORIES_ID="Subdirectories:";
  public static final String FILES_ID="Files:";

  public static final String HREF_START_ID="<a href=";
  public static final String HREF_END_ID="</a>";


  /**
   * Two rows of month abbreviations, the second using mei for May; findmonthdigits tries them row
   * by row, and an entry's index plus one is its month number.
   */
  public static final String monthnames[][]=new String[][]{
    {"jan","feb","mar","apr","may","jun","jul","aug","sep","oct","nov","dec"},
    {"jan","feb","mar","apr","mei","jun","jul","aug","sep","oct","nov","dec"}
  };

  public IIS5DirectoryListingParser()
  {
    
  }//IIS5DirectoryListingParser


  /** parse an http listing for the contents of a directory */
  public Vector parseListing(String p_data,Properties p_props,boolean parsesize,boolean parsedate) throws IOException
  {
    Vector returnvalue=new Vector();
    Vector v=null;
    Item item=null;

    // Null or empty input returns null, while text with no anchors returns an empty Vector.
    if (p_data==null || p_data.length()<1) return null;

    String s="";
    String sizestr="";
    int tempi=0,tempj=0,temps=0,temps1=0,tempk=-1;

    String data=p_data;
    String filename="";
    boolean isdir=false;

    while(true)
    {
      sizestr="";
      // Each pass cuts the text one character past the previous anchor start so the next search
      // finds the following anchor; tempk starts at -1 so the first pass keeps everything.
      data=data.substring(tempk+1);
      temps=data.indexOf("<br>");
      // The match is case-sensitive, so lower-case <a href= links are not found.
      tempk=data.indexOf("<A HREF=");

      // we have now reached the end of data
      if (tempk<1) return returnvalue;
      s=data.substring(tempk);
      if (temps>0 && temps+4<tempk)
      {
        sizestr=data.substring(temps+4,tempk-1);
      }

      tempi=s.indexOf("</A>");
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
      if (filename.endsWith("/")) isdir=true;

      item=new Item();
      item.set__name(filename);
      item.set__isdir(isdir);


      if (sizestr.length()>0)
      {
        if (sizestr.startsWith("<br>")) sizestr=sizestr.substring(4);
        sizestr=sizestr.trim();
        // Expects at least six space-separated tokens (weekday, day, month name, year, time,
        // size); fewer makes nextToken throw NoSuchElementException.
        StringTokenizer st=new StringTokenizer(sizestr," ");
        String dayofweek=st.nextToken();
        String day=st.nextToken();
        String month=st.nextToken();
        // The month word is lower-cased so that, e.g., October matches oct.
        month=findmonthdigits(month.toLowerCase());
        String year=st.nextToken();
        String time=st.nextToken();
        String sizestring=st.nextToken();

        String hour="";
        String minutes="";
        StringTokenizer ss=new StringTokenizer(time,":");
        hour=ss.nextToken();
        minutes=ss.nextToken();


        if (day.length()<2) day="0"+day;
        if (hour.length()<2) hour="0"+hour;
        if (minutes.length()<2) minutes="0"+minutes;

        // Traced example: Friday, 5 October 2001 15:07 1234 gives 20011005150700. A two-digit year
        // or an unmatched month yields fewer than 14 digits, so the timestamp stays 0.
        String fulldate=year+month+day+hour+minutes+"00";
        if (fulldate.length()==14)
        {
          long tt=Long.parseLong(fulldate);
          Date d=StringTools.longToDate(tt);
          item.set__timestamp(d.getTime());
        }
        else { item.set__timestamp(0L); }

        int size=0;
        // A size that does not parse as an int leaves the size at 0.
        try { size=Integer.parseInt(sizestring); }
        catch(Exception e) {}
        item.set__size(size);
      }//if
      else { item.set__timestamp(0L); }

      returnvalue.addElement(item);

    }//while
  }//parseListing


  // map a month name to its two-digit month number
  private String findmonthdigits(String monthname)
  {
    // Returns the first abbreviation found anywhere inside the name, so maart gives 03 and mei
    // gives 05; with no match the result is an empty string.
    String rv="";
    for (int i=0;i<monthnames.length;i++)
    {
      for(int j=0;j<monthnames[i].length;j++)
      {
        if (monthname.indexOf(monthnames[i][j])!=-1)
        {j++;if (j<10) rv="0"+j; else rv=""+j; return rv;}
      }//for
    }//for
    return rv;
  }//findmonthdigits


  public static void main(String[] args)
  {
    // Demo that parses the local file ram.html and prints the resulting Items.
    byte[] data=FileTools.readBytes("ram.html",10000);
    String s=new String(data);
    DirectoryListingParser parser=new IIS5DirectoryListingParser();
    try
    {
      Vector v=parser.parseListing(s,new Properties(),true,true);
      System.out.println(v);
    }
    catch(IOException e) {e.printStackTrace();}
  }

}//IIS5DirectoryListingParser
