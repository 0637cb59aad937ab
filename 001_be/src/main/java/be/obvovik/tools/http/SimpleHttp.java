/*
 * Fetches HTTP resources, mostly with Basic authentication, and returns them as text, as a stream,
 * as a file on disk or as a table of response headers; it can also POST a stream with custom
 * headers. getDirectoryListing loads a parser class by name and hands it the listing page from
 * fetchURLAsString. It then calls getUrlProps once per entry to fill in type, size and timestamp,
 * turning Last-Modified through convertGMTDateToLocalDate and convertRemoteDate into local time.
 * getFileList filters that list by a wildcard mask, size and age, and downloadFiles passes each
 * survivor to fetchURLToFile. Most entry points set JVM-wide URLConnection defaults, so they
 * change every later connection in the process.
 */
package be.obvovik.tools.http;

import be.obvovik.tools.FileTools;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class SimpleHttp {

  /**
   * Appended straight after the word SimpleHttp, with no separator, to build the User-Agent header
   * that postUrl sends.
   */
  public static final String VERSION = "1.0.004 (17/08/2001)";
  /**
   * These header names are the keys looked up in the Properties that getUrlProps returns; the
   * lookups are case-sensitive Hashtable lookups.
   */
  public static final String PROP_CONTENTTYPE_ID = "Content-Type";
  public static final String PROP_MODIFIED_ID = "Last-Modified";
  public static final String PROP_LENGTH_ID = "Content-Length";
  
  

/**
 * Reads the whole response body as text with Basic authentication and returns it, or null when the
 * URL is malformed or reading fails; getDirectoryListing relies on that null to stop.
 */
public static String fetchURLAsString(String myurl, String myuser, String mypassword ) {

  // A static default, so it applies to every URLConnection created afterwards in the JVM, not only
  // this one.
  URLConnection.setDefaultAllowUserInteraction(false);

  StringWriter sw = new StringWriter();
  PrintWriter pw = new PrintWriter(sw);
  
  try {
    URL url = new URL(myurl);

    // The credentials are always concatenated, so a null user or password becomes the text null
    // and an Authorization header is sent anyway.
    String userPassword = myuser+":"+mypassword;
    String encoding = Base64Converter.encode(userPassword.getBytes());

    URLConnection uc = url.openConnection();
    uc.setRequestProperty("Authorization", "Basic " + encoding);

    InputStream content = uc.getInputStream();
    // The reader decodes with the platform default charset, and each line is rewritten with
    // println, so the original line endings become the platform separator and the text always ends
    // with one.
    BufferedReader in = new BufferedReader (new InputStreamReader (content));
    String line;
    while ((line = in.readLine()) != null) {
      pw.println(line);
    }
    in.close();

  }
  catch (MalformedURLException e) {
    pw.println("Invalid URL");
    // Text written to the writer before this point is discarded, because the method returns null
    // instead of the buffer.
    return null;
  }
  catch (IOException e) {
    pw.println("Error reading URL");
    return null;
  }
  return sw.toString();
}
      


/**
 * Makes an authenticated request and copies every response header into a Properties table; it
 * returns null on a bad URL, on an I/O failure, or when no Last-Modified header came back.
 */
public static Properties getUrlProps(String myurl, String myuser, String mypassword) {

  Properties returnvalue = new Properties();
  URLConnection.setDefaultAllowUserInteraction(false);

    
  try {
    URL url = new URL(myurl);

    String userPassword = myuser+":"+mypassword;
    String encoding = Base64Converter.encode(userPassword.getBytes());

    String temps = "";
    String temps2 = "";

    URLConnection uc = url.openConnection();
    uc.setRequestProperty("Authorization", "Basic " + encoding);

    // Opening the input stream sends the request, so the header fields below are populated; the
    // body itself is never read, only closed.
    InputStream content = uc.getInputStream();

    // [0] is the status code
    for (int i=1; i<100;i++) {
      
      // Index 0 is skipped as the status line; a null key ends the scan, and at most 99 headers
      // are copied.
      temps = uc.getHeaderFieldKey(i);
      
      if (temps == null) {
        break;
      }

      temps2 = uc.getHeaderField(temps);
      if (temps2 != null) {
        // Properties.put replaces an earlier entry, so when a header name repeats, only the last
        // one copied stays in the table.
        returnvalue.put(temps, ""+temps2);
      }
    }
    content.close();
  }
  catch (MalformedURLException e) {
    System.out.println("Invalid URL");
    return null;
  }
  catch (IOException e) {
    System.out.println("Error reading URL:"+e.getMessage() );
    return null;
  }

  // The match is case-sensitive, so a server that sends the name in different case makes this
  // method return null just as a missing header does.
  if (returnvalue.get("Last-Modified") == null) {
    System.out.println("File Not Found");
    return null;
  }

  return returnvalue;
}







  /**
   * Opens an authenticated GET and returns the raw body wrapped in a BufferedInputStream; the
   * caller owns the stream and must close it.
   */
  public static BufferedInputStream fetchURLInputStream(String myurl, String myuser, String mypassword ) 
    throws IOException {

    URLConnection.setDefaultAllowUserInteraction(false);
    
    try {
      URL url = new URL(myurl);

      String userPassword = myuser+":"+mypassword;
      String encoding = Base64Converter.encode(userPassword.getBytes());

      URLConnection uc = url.openConnection();
      uc.setRequestProperty("Authorization", "Basic " + encoding);

      InputStream content = uc.getInputStream();
      return new BufferedInputStream(content);
    }
    catch (MalformedURLException e) {
      // Both failure kinds are rethrown as a plain IOException whose message carries the method
      // name and the original message, so fetchURLToFile can map them all to one code.
      throw new IOException("SimpleHttp.fetchURLInputStream():"+"MalformedURLException:"+e.getMessage());      
    }
    catch (IOException e) {
      throw new IOException("SimpleHttp.fetchURLInputStream():"+"IOException:"+e.getMessage());
    }

  }




  
  /**
   * Sends p_instream as the request body and returns the response stream. Setup and transfer
   * failures become IllegalArgumentException. With ignore_error set, an HTTP error of 400 or above
   * returns the error body, and any other read failure returns null.
   */
  public static InputStream postUrl(String myurl,
                                    String myuser,
                                    String mypassword,
                                    InputStream p_instream,
                                    Hashtable httpheaders,
                                    boolean ignore_error)
    throws IllegalArgumentException {


    URLConnection.setDefaultAllowUserInteraction(false);
    
    URL url = null;
    URLConnection urlconn = null;
    HttpURLConnection httpconn = null;
    String userPassword = null;
    String encoding = null;
    boolean wasuser = false;
    
    try {
      url = new URL(myurl);
      // Unlike the GET helpers, Authorization is added only when a non-blank user is given; the
      // password may then be null and is concatenated as text.
      if (myuser != null && myuser.trim().length() > 0) {
        wasuser = true;
        userPassword = myuser+":"+mypassword;
        encoding = Base64Converter.encode(userPassword.getBytes());
      }
      urlconn = url.openConnection();
    }
    catch (MalformedURLException e) {
      throw new IllegalArgumentException("SimpleHttp.postUrl():"+"MalformedURLException:"+e.getMessage());      
    }
    catch (IOException e) {
      throw new IllegalArgumentException("SimpleHttp.postUrl():"+"IOException when connecting:"+e.getMessage());      
    }

    if ( wasuser )
    urlconn.setRequestProperty("Authorization", "Basic " + encoding);


    if (urlconn instanceof HttpURLConnection) {
      httpconn = (HttpURLConnection)urlconn;
      // setFollowRedirects is static, so once this runs no HttpURLConnection in the JVM follows
      // redirects, including those opened by the other methods here.
      HttpURLConnection.setFollowRedirects(false);
    }
    
    // Set before the caller's headers, so a User-Agent entry in httpheaders replaces this value,
    // and likewise Authorization.
    urlconn.setRequestProperty("User-Agent", "SimpleHttp"+VERSION);

    
    // set user defined properties on request
    String key = "";
    String value = "";
    // The keys and values must be Strings, because of the casts below; a non-String entry throws
    // ClassCastException.
    if (httpheaders != null && httpheaders.size() > 0) {
      Enumeration en = httpheaders.keys();
      
      while (en.hasMoreElements()) {
        key = (String)en.nextElement();
        value = (String)httpheaders.get(key);
        urlconn.setRequestProperty(key, value);
      }
    }




    // we have to write to the connection request stream.
      
    urlconn.setDoOutput( true );


    OutputStream outstream = null;

    try {
      // getOutputStream needs setDoOutput(true) first and opens the connection, so no request
      // property can be added after this point.
      outstream = urlconn.getOutputStream();
    }
    catch (IOException e) {
      throw new IllegalArgumentException("SimpleHttp.postUrl():"+"IOException getting outputstream:"+e.getMessage());      
    }
    
    byte[] buff = new byte[4000];
    int bytesread = 0;


    try {
      // Copies in 4000-byte chunks until read returns 0 or -1; p_instream is left open, and
      // closing it is the caller's job.
      while ( (bytesread = p_instream.read(buff)) > 0) {
        outstream.write(buff,0,bytesread);
      }
    }
    catch (IOException e) {
      throw new IllegalArgumentException("SimpleHttp.postUrl():"+"IOException writing to outputstream:"+e.getMessage());      
    }

    InputStream in = null;
    
    // close output stream after writing
    try {
      // The body must be fully written and closed before getInputStream, because that call is what
      // reads the server's reply.
      outstream.flush();
      outstream.close();
    }
    catch (IOException e) {
      throw new IllegalArgumentException("SimpleHttp.postUrl():"+"IOException closing/flushing outputstream:"+e.getMessage());      
    }

    // read input stream for result
    try {
      in = urlconn.getInputStream();
    }
    catch (IOException e) {

      // Without ignore_error, the failure is logged to stdout with a stack trace and then thrown
      // as IllegalArgumentException.
      if (ignore_error == false) {
        System.out.println("IOException getting inputstream:"+e.getMessage());
        e.printStackTrace();
        throw new IllegalArgumentException("SimpleHttp.postUrl():"+"IOException getting result inputstream:"+e.getMessage());      
      }
      else {
        try {
          // Only codes of 400 and above switch to the error body; for any other failure, 'in'
          // stays null and null is returned.
          if (httpconn.getResponseCode() >= 400) {
            in = httpconn.getErrorStream();
          }
        }
        catch (IOException ioe) {
          System.out.println("IOException getting errorstream:"+ioe.getMessage());
          ioe.printStackTrace();
          throw new IllegalArgumentException("SimpleHttp.postUrl():"+"IOException getting result errorstream:"+ioe.getMessage());      
        }
      }
    }


    // The caller owns the returned stream; f1, retail and sms read it to the end, and only retail
    // closes it.
    return in;
    
  }





    

    
/* ---------------------------------------------------------------------------

routine to get a file from  a URL using http, and put it in a file

arguments:
myurl

String myurl name, eg http://somewhere.example/index.html
String filename - name of file to store url

returns:
an int success code:
0=ok
1=url was not accessible
2=problem in reading from URL
7=problem opening/writing file


---------------------------------------------------------------------------
*/

public static int fetchURLToFile(String myurl, String myuser, String mypassword, String filename) {


  // Copies an authenticated GET into a local file. It returns 0 on success, 1 if no stream was
  // obtained, 2 when opening the URL throws, and 7 when the file cannot be opened or written.
  URLConnection.setDefaultAllowUserInteraction(false);
  
  int returnvalue = 0;
  

  BufferedInputStream bin;
  try {
    // Any IOException, including a malformed URL that fetchURLInputStream rewraps, yields code 2.
    bin = fetchURLInputStream(myurl, myuser, mypassword);
    if (bin == null) {
      return 1;
    }
  }
  catch (IOException e) {
    return 2;
  }
  
  // transfer bytes from the URL to the file

  int buffersize = 2000;
  byte[] xbuffer = null;
  int tempi = 0;  

  FileOutputStream fstream = null;

 
  try {
    // FileOutputStream creates the file or truncates an existing one, so a later failure can leave
    // a partial file behind.
    fstream = new FileOutputStream(new File(filename));
  }
  catch (IOException e) {
    // cannot write to file - error opening file
    return 7;
  }
  if (fstream == null) {
    return 8;
  }
  

  /*
  now read up to buffersize bytes until we have no more data to read
  */
  xbuffer = new byte[buffersize];
  
  try {
      while (true) {
        // read returns -1 at end of stream, and 0 is also treated as the end; each chunk is at
        // most 2000 bytes.
        tempi = bin.read(xbuffer);
        if (tempi <= 0) {
          break;
        }
        if (xbuffer == null) {
          break;
        }
        
        fstream.write(xbuffer,0,tempi);
      }
      fstream.close();
  }
  catch (IOException e) {
    return 7;
  }
  
  // Still 0 here, since every failure path has already returned its own code.
  return returnvalue;
}


/* ---------------------------------------------------------------------------
fetches a directory listing

  Returns a list of DirectoryListingItem items with everything but content
  information

url_directory is the full directory as a URL

lister_classname is a class name from classes that implement the interface
DirectoryListingParser

return code is a vector of DirectoryListingItem elements
if null directory not found or could not be deciphered
---------------------------------------------------------------------------
*/
public static Vector getDirectoryListing(String url_directory
                                       ,boolean include_subdirs
                                       ,String lister_classname
                                       ,String username
                                       ,String password ) {

    // Builds a list of DirectoryListingItem for a remote directory: a named parser reads the
    // listing page, then each entry is enriched with its own header request; it returns null when
    // the parser, the page or the parse fails.
    URLConnection.setDefaultAllowUserInteraction(false);

    
                                      
  Vector returnvalue = null;
  DirectoryListingParser listparser = null;
  DirectoryListingItem item = null;
  String filename = "";
  Properties props = null;
  int tempi = 0;
  String temps = "";
  

  Class myclass = null;
  try {
    // The class needs a public no-argument constructor; any reflection failure, or a class that
    // does not implement DirectoryListingParser, returns null.
    myclass = Class.forName(lister_classname);
    Object instance = myclass.newInstance();
    if (instance == null) {return null;}
    if ( !(instance instanceof DirectoryListingParser)) {return null;}

    listparser = (DirectoryListingParser) instance;
  }
  catch (Exception e) {
    return null;
  }


  if (listparser == null) {
    return null;
  }

  // parse the directory listing
  try {

    // An empty page is treated like a failed fetch, so the parser is never called with empty text.
    String ss = fetchURLAsString(url_directory,username,password);

    if (ss == null || ss.length() < 1) {
      return null;
    }

    // A fresh empty Properties is passed each time; the two false flags go straight to the parser.
    returnvalue = listparser.parseListing(ss, new Properties(), false, false);


  }
  catch (IOException e) {
  e.printStackTrace();
return null;}

  if (returnvalue == null) {return null;}
  
  // add url info, we need it for getting file contents
  int vsize = returnvalue.size();


  // Walks from the end so that removeElementAt does not shift entries that are still to be
  // visited.
  for (int i=vsize-1; i>=0; i--) {
    item = (DirectoryListingItem)returnvalue.elementAt(i);

    if ( (include_subdirs == false) && item.isdirectory) {
      returnvalue.removeElementAt(i);
      continue;
    }
    
    // add full filename (which we can use as url), it allows us
    // to get contents.
    filename = new String(item.filename);

    // take out the directory, keep only filename
    tempi = filename.lastIndexOf("/");
    // Only the last path segment is kept, e.g. sub/a.txt becomes a.txt, and it is joined to
    // url_directory with exactly one slash between them.
    if (tempi >= 0) {
      filename = filename.substring(tempi +1);
    }

    // put the directory url back in front of the filename
    if (url_directory.endsWith("/") == false) {
      filename = "/"+filename;
    }

    filename = url_directory+filename;

    // add full pathfilename to our local DirectoryListingItem object
    item.fullpathfilename = filename;
    
    // get properties for this item, we want to add the content-type, 
    // content-length to listitem
    props = getUrlProps(filename, username, password);

    // An entry whose headers cannot be fetched stays in the list, but without props, content type,
    // size or timestamp.
    if (props == null) {
      // cannot get its properties !
      System.out.println("ERROR getting http properties for url:"+filename);
      continue;
    }

    item.props = props;

    temps = props.getProperty(SimpleHttp.PROP_CONTENTTYPE_ID);
    if (temps != null) {
      item.contenttype = temps;
    }

    temps = props.getProperty(SimpleHttp.PROP_LENGTH_ID);
    if (temps != null) {

      long l = 0l;
      try {
        // A Content-Length that does not parse leaves filesize at whatever the parser set.
        l = Long.parseLong(temps);
        item.filesize = l;
      }
      catch (Exception e) {
        // gobble
      }      
    }

    // date conversion
    // "Last-Modified" : "Sun, 11 Oct 1998 01:28:18 GMT"
    temps = props.getProperty(SimpleHttp.PROP_MODIFIED_ID);
    if (temps != null) {
      
      // A date that cannot be parsed returns null and leaves timestamp unchanged.
      Date xdate = convertGMTDateToLocalDate(temps);
      if (xdate != null) {
        item.timestamp = xdate.getTime();
      }
    }

    // Each enriched item is printed through its toString as a trace.
    System.out.println("XX:"+item);

  }

                                                 
  return returnvalue;
  
}
                                      

/**
 * Splits a header date of the form weekday, day month year hh:mm:ss zone into fields by searching
 * for spaces and colons, then converts them to local time; it returns null if the day, month, year
 * or hour tokens cannot be located.
 */
public final static Date convertGMTDateToLocalDate(String datestring) {

  int tempi2 = 0;
  int x_day = 0;
  int x_month = 0;
  int x_year = 0;

  String data = datestring;

  String day = "";
  String month = "";
  String year = "";
  String hour = "";
  String minute = "";
  String seconds = "";
  
  String temps = "";
  
  int i_day = 0;
  int i_month = 0;
  int i_year = 0;
  int i_hour = 0;
  int i_minute = 0;
  int i_gmthour = 0;
  int i_gmtminute = 0;
  int i_seconds = 0;
  
  int tempi = datestring.indexOf(",");
  temps = datestring;
  // The weekday is skipped only when a comma sits past index 0; the +2 steps over the comma and
  // the space after it.
  if (tempi > 0) {
    // skip the weekday name
    temps = temps.substring(tempi+2);
  }

  /*
    expected format:
    Thu, 05 Oct 2000 07:32:00 GMT
  */
  x_month = temps.indexOf(" ");
  // Day, month and year are the first three space-separated tokens, and the rest, starting with
  // the time, is kept in temps.
  if (x_month > 0) {
    day = temps.substring(0,x_month);
    
    x_year = temps.indexOf(" ",x_month + 1);
    if (x_year > 0) {
      month = temps.substring(x_month + 1, x_year);
      
      tempi = temps.indexOf(" ", x_year +1);
      if (tempi > 0) {
        year = temps.substring(x_year +1, tempi);
        temps = temps.substring(tempi+1);

        tempi =temps.indexOf(":");
        if (tempi > 0) {
          hour = temps.substring(0,tempi);
          // The minute is taken between the first and the last colon, so for 07:32:00 the hour is
          // 7 and the minute 32; with only one colon in the time, the minute token is empty.
          tempi2 = temps.lastIndexOf(":");
          if (tempi2 > 0) {
            minute = temps.substring(tempi+1, tempi2);
            tempi = temps.indexOf(" ", tempi2 +1);
            // Seconds run up to the next space; without a trailing zone the seconds string stays
            // empty and later parses to 0.
            if (tempi > 0) {
              seconds = temps.substring(tempi2+1, tempi);
              // we don't care anymore after reading seconds
            }
            
            // Each numeric field that fails to parse silently stays 0 instead of aborting the
            // conversion.
            try {
              i_day = Integer.parseInt(day);
            }
            catch (NumberFormatException e) {}
            try {
              i_year = Integer.parseInt(year);
            }
            catch (NumberFormatException e) {}
            try {
              i_hour = Integer.parseInt(hour);
            }
            catch (NumberFormatException e) {}
            try {
              i_minute = Integer.parseInt(minute);
            }
            catch (NumberFormatException e) {}
            try {
              i_seconds = Integer.parseInt(seconds);
            }
            catch (NumberFormatException e) {}
            
            try {
              i_month = getMonth(month);
            }
            catch (NumberFormatException e) {}

            // A zone offset of 0 is passed, so the text is always read as GMT, whatever zone name
            // follows the time.
            return convertRemoteDate(i_hour,i_minute,i_day,i_month,i_year,i_seconds,0);
          }
        }
      }
    }
  }
  return null;
}

/**
 * Builds the given fields in the default time zone, then adds the difference in minutes between
 * the local offset and p_gmtoffset_minutes to produce the returned Date.
 */
public static Date convertRemoteDate(int p_hour,
                                     int p_minute,
                                     int p_day,
                                     int p_month,
                                     int p_year,
                                     int p_second,
                                     int p_gmtoffset_minutes) {
  
  Calendar mycal = null;
  
  mycal = Calendar.getInstance();
  TimeZone myzone = mycal.getTimeZone();
  
  Date mydate = mycal.getTime();
  
  // Daylight time is tested for the current moment rather than for the date being converted, and
  // it adds a fixed hour.
  boolean isnowdalylighttime = myzone.inDaylightTime(mydate);
  
  int rawoffset = myzone.getRawOffset();
  
  if (isnowdalylighttime) {
    rawoffset += 3600000;
  }
  
  // Milliseconds become minutes: a raw offset of 3600000 in daylight time is 7200000, which gives
  // 120.
  rawoffset /= 60000;
  
  mycal = Calendar.getInstance();
  // Clearing first zeroes milliseconds and every field not set below, so the result depends only
  // on the parameters.
  mycal.clear();
  
  mycal.set(Calendar.HOUR_OF_DAY, p_hour);
  mycal.set(Calendar.DATE, p_day);
  mycal.set(Calendar.MINUTE, p_minute);
  mycal.set(Calendar.MONTH, p_month-1);
  mycal.set(Calendar.YEAR, p_year);
  mycal.set(Calendar.SECOND, p_second);
  
  // With a local offset of 120 and a GMT offset of 0, the calendar moves forward 120 minutes.
  int timezone_minute_difference = rawoffset - p_gmtoffset_minutes;
  
  mycal.add(Calendar.MINUTE, timezone_minute_difference);
  
  mydate = mycal.getTime();
  return mydate;
}

/**
 * Matching is case-insensitive after trimming, so OCT and oct both map to 10; s must not be null,
 * or toLowerCase throws NullPointerException.
 */
public final static int getMonth(String s) {
  int returnvalue = 1;

  String ss = s.toLowerCase().trim();

  if (ss.equals("jan")) {return 1;}
  if (ss.equals("feb")) {return 2;}
  if (ss.equals("mar")) {return 3;}
  if (ss.equals("apr")) {return 4;}
  if (ss.equals("may")) {return 5;}
  if (ss.equals("jun")) {return 6;}
  if (ss.equals("jul")) {return 7;}
  if (ss.equals("aug")) {return 8;}
  if (ss.equals("sep")) {return 9;}
  // Month names are matched on these exact three-letter keys; any other spelling falls through
  // and yields 1, so such dates land in January without an error.
  if (ss.equals("okt") || ss.equals("oct")) {return 10;}
  if (ss.equals("nov")) {return 11;}
  if (ss.equals("dec")) {return 12;}
  return returnvalue;
}


  /**
   * Applies a one-wildcard-style mask plus size and age limits to a directory listing. A mask
   * without * instead fetches just that one file's headers. It returns null on an invalid mask or
   * when the lookup fails.
   */
  public static Vector getFileList(String url_directory
                                       ,String filemask
                                       ,String lister_classname
                                       ,String username
                                       ,String password
                                       ,long minimumsize
                                       ,int minimumage_seconds
                                        ) {
                                      
    Vector returnvalue = null;
  DirectoryListingItem item = null;
  String filename = "";
  int tempi2 = 0;
  String temps = "";
  String simplename = "";

  // kind of filemask
  boolean onefile = false;
  boolean allfiles = false;
  boolean startswith = false;
  boolean endswith = false;
  boolean contains = false;
  
  Properties props = null;
  
  // checking if it's a real name, or if it is a filemask
  
  String xname = "";

  // *
  int tempi = filemask.indexOf("*");
  // For example, a.txt names one file, * and *.* accept all, a*b*c keeps names containing b, *.txt
  // keeps names ending in .txt and log* keeps names starting with log, while a*b is rejected.
  if (tempi < 0) {
    onefile = true;
    xname = filemask;
  }
  else if (filemask.equals("*") || filemask.equals("*.*") ) {
    allfiles = true;
    xname = "";
  }
  else {
    tempi2 = filemask.lastIndexOf("*");
    if (tempi2 > tempi) {
      // filemask of type xxx*yyy
      contains = true;
      xname = filemask.substring(tempi + 1, tempi2);
    }
    else if (filemask.startsWith("*")) {
      endswith = true;
      xname = filemask.substring(1);
    }
    else if (filemask.endsWith("*")) {
      startswith = true;
      xname = filemask.substring(0, filemask.length()-1);
    }
    else {
      // invalid mask
      return null;
    }
  }
  
  long now = System.currentTimeMillis();
  // Cutoff time; with minimumage_seconds 60 any file modified after now minus 60000 ms is
  // removed, so only files at least that old are kept.
  now -= (minimumage_seconds * 1000L);

  // The single-file path skips the size, age and mask filters and does not consult the listing
  // parser at all.
  if (onefile) {
    // only 1 file
    // create the filelist object, and add it, then return
    returnvalue = new Vector(1);
    item = new DirectoryListingItem();

    String ss = url_directory;
    if (ss.endsWith("/") == false) {
      ss = ss +"/";
    }
    
    item.directoryname = ss;
    item.filename = filemask;
    item.fullpathfilename = ss+filemask;
    
    props = getUrlProps(ss+filemask, username, password);
    // Null also covers a response without Last-Modified, so a reachable file lacking that header
    // is reported as not found.
    if (props == null) {return null;}
    item.props = props;
    temps = props.getProperty(SimpleHttp.PROP_CONTENTTYPE_ID);
    if (temps != null) {
      item.contenttype = temps;                                          
    }

    temps = props.getProperty(SimpleHttp.PROP_LENGTH_ID);
    if (temps != null) {
      long l = 0l;
      try {
        l = Long.parseLong(temps);
        item.filesize = l;
      }
      catch (Exception e) {}
    }

    // date conversion
    // "Last-Modified" : "Sun, 11 Oct 1998 01:28:18 GMT"
    temps = props.getProperty(SimpleHttp.PROP_MODIFIED_ID);
    if (temps != null) {
      Date xdate = convertGMTDateToLocalDate(temps);
      if (xdate != null) {
        item.timestamp = xdate.getTime();
      }
    }

    returnvalue.addElement(item);
    return returnvalue;
  }

  

  // Subdirectories are always excluded here, whatever the mask.
  returnvalue = getDirectoryListing(url_directory, false, lister_classname, username, password);

  if (returnvalue == null) {return returnvalue;}

  int vsize = returnvalue.size();
  
  
  // Backwards so that removals do not disturb the indexes still to be checked; each continue
  // avoids a second removal at the same index.
  for (int i=vsize-1; i>=0; i--) {
    item = (DirectoryListingItem)returnvalue.elementAt(i);

    // filesize
    if (minimumsize > -1l) {
      // A minimumsize of -1 disables the check, and entries with unknown size (0 or less) are
      // never dropped for size.
      if (item.filesize > 0) {
        if (item.filesize < minimumsize) {
          returnvalue.removeElementAt(i);
          continue;
        }
      }
    }
    // modification time
    if (minimumage_seconds > -1) {
      // A minimumage_seconds of -1 disables the check, and entries with no timestamp are kept.
      if (item.timestamp > 0) {
        if (item.timestamp > now) {
          returnvalue.removeElementAt(i);
          continue;
        }
      }
    }

    // filemask
    if (allfiles == true) {continue;}

    // otherwise check each filename, remove where
    tempi = item.filename.lastIndexOf("/");
    simplename = item.filename;
    // Masks are compared against the last path segment only, so directory parts of the parsed name
    // never match.
    if (tempi >= 0) {
      simplename = item.filename.substring(tempi + 1);
    }

    // For contains masks, the text before the first * is ignored, so a*b*c matches any name
    // containing b.
    if (contains) {
      if (simplename.indexOf(xname) < 0) {
        returnvalue.removeElementAt(i);
      }
    }
    else if (startswith) {
      if (simplename.startsWith(xname) == false) {
        returnvalue.removeElementAt(i);
      }
    }
    else if (endswith) {
      if (simplename.endsWith(xname) == false) {
        returnvalue.removeElementAt(i);
      }
    }
  }
  
  return returnvalue;
                                        
}
                                      
                                            
/* ---------------------------------------------------------------------------
  lister is a class that implements the DirectoryListingParser interface

------------------------------------------------------------------------------*/

public static int downloadFiles(String url_directory
                              ,String filemask
                              ,String lister_classname
                              ,String username
                              ,String password
                              ,long minimumsize
                              ,int minimumage_seconds
                              ,String p_dir
                              ,boolean testonly) {

  
  // Lists matching files and downloads each one into p_dir. It returns 1 when nothing matched or
  // the listing failed, 2 if any download failed, and 0 otherwise.
  URLConnection.setDefaultAllowUserInteraction(false);

  
  int returnvalue = 0;

  int tempi = 0;
  DirectoryListingItem item = null;
  String filename = "";
  String mydir = url_directory;
  String simplename = "";

  // A trailing slash is forced here so that mydir plus a simple name forms the download URL.
  if (url_directory.endsWith("/") == false){
    mydir = mydir + "/";
  }



  Vector v = getFileList(mydir
                        ,filemask
                        ,lister_classname
                        ,username
                        ,password
                        ,minimumsize
                        ,minimumage_seconds
                        );

  // An empty list and a failed lookup both give 1, so callers cannot tell them apart.
  if (v == null || v.size() < 1) {
    return 1;
  }

  
  // download !!
  String targetdir = "";
  
  // A blank or null p_dir leaves targetdir empty, and files then land relative to the working
  // directory.
  if (p_dir != null && p_dir.trim().length() > 0) {
    targetdir = p_dir.trim();
    if (targetdir.endsWith("/") == false) {
      targetdir = targetdir + "/";
    }
  }

  for (int i=0; i<v.size(); i++) {
    item = (DirectoryListingItem)v.elementAt(i);
    System.out.println(item);
  }
  
  // In test mode the matches are only printed and 0 is returned without any download.
  if (testonly) {return returnvalue;}
      

  for (int i=0; i<v.size(); i++) {
    
    item = (DirectoryListingItem)v.elementAt(i);
    tempi = item.filename.lastIndexOf("/");
    simplename = item.filename;
    if (tempi >= 0) {
      simplename = item.filename.substring(tempi +1);
    }


    // The URL is rebuilt from mydir and the simple name rather than taken from fullpathfilename;
    // the local file has the same simple name.
    tempi = fetchURLToFile(mydir+simplename, username, password, targetdir+simplename);

    if (tempi != 0) {
      // Only the first failure sets the code; later ones keep it at 2, and the loop continues with
      // the remaining files.
      if (returnvalue == 0) {returnvalue = 2;}
    }

  }
  
    
  return returnvalue;
}
                                     
/* ---------------------------------------------------------------------------


manually encode urls, do not encode the ampersand and
equals signs.

---------------------------------------------------------------------------
*/


final public static String fullyencodeurl(String s) {
  // Null and empty input are returned unchanged; anything else is encoded in full, including ?, &
  // and =, with the single-argument URLEncoder that uses the platform default charset.
  if (s == null || s.equals("")) {
    return s;
  }
  return URLEncoder.encode(s);
}


/**
 * Rebuilds a URL with each query value form-encoded while keeping the path and parameter names as
 * given; for p?a=b c&d=e it returns p?a=b+c&d=e, and a URL without ? or = is returned unchanged.
 */
final public static String encodeurl(String s) {

  String p = "";

  int len = s.length();
  // The two padding spaces are removed again by trim, whether on the first value when no & follows
  // it or on the whole data before tokenizing.
  String data = s+"  ";

  String[] pair = new String[2];
  Vector v = new Vector();
  StringTokenizer st = null;
  String temps = "";
  StringBuffer sb = null;
  int tempi = 0;

  tempi = data.indexOf("?");

  int tempj = 0;
  int tempk = 0;

  if (tempi < 0) {
    // no query string, return unchanged
    return s;
  }

  // find the equal
  tempj = data.indexOf("=");
  // The = is searched for across the whole string, not only after the ?.
  if (tempj < 0) {
    // no parameters, so just return
    return s;
  }

  sb = new StringBuffer(data.substring(0,tempi));

  // also find a & , if any
  tempk = data.indexOf("&", tempj +1);
        
  pair = new String[2];

  // The first pair is cut out by position, because the name runs from just after ? to the first =.
  pair[0] = data.substring(tempi+1, tempj);
  if (tempk > 0) {
    pair[1] = data.substring(tempj  +1, tempk).trim();
  }
  else {
    pair[1] = data.substring(tempj  +1).trim();
  }
        
  // the first pair needs encoding, before we tokenize the
  // rest of the stuff.

  v.addElement(pair);

  data = data.trim();


  if (tempk >= 1) {      

    // Later pairs are split on &; tokens without = are dropped, and empty tokens from && are
    // skipped by StringTokenizer.
    st = new StringTokenizer(data.substring(tempk + 1), "&");

    while (st.hasMoreTokens()) {
      temps = st.nextToken();

      tempi = temps.indexOf("=");
      if (tempi >= 0) {
        pair = new String[2];
        pair[0] = temps.substring(0, tempi);
        pair[1] = temps.substring(tempi  +1);
        v.addElement(pair);
      }
    }
  }

  // The first pair is prefixed with ? and the rest with &; only values pass through URLEncoder, so
  // a space in a name stays as is.
  for (int i=0; i<v.size(); i++) {

    pair = (String[])v.elementAt(i);

    if (i == 0) {
      sb.append("?");
    }
    else {
      sb.append("&");
    }
    
    sb.append(pair[0]);
    sb.append("=");
    sb.append(URLEncoder.encode(pair[1]));
  }
  
  p = sb.toString();
  
  return p;


}





/**
 * Test driver that loads one file fully into memory and POSTs it without credentials, with a
 * content type and two custom headers, then prints the response in chunks.
 */
public static void f1() throws Exception {

  // retail file format
  
  Hashtable httpheaders = new Hashtable();
  byte[] buff = new byte[4000];
  int bytesread = 0;

  httpheaders.put("Content-Type", "application/edi");
  httpheaders.put("ai", "DRACTION");
  httpheaders.put("dr", "docrouter1");

  
  ByteArrayInputStream bin = null;
  ByteArrayOutputStream bout = new ByteArrayOutputStream();
  // The input file is read to the end into bout, so postUrl gets a ByteArrayInputStream of the
  // whole document.
  FileInputStream fin = new FileInputStream("/cafe/projects/comms/retail_docs/00006000.edi");
  while ( (bytesread = fin.read(buff)) > 0) {
    bout.write(buff,0,bytesread);
  }

  bin = new ByteArrayInputStream (bout.toByteArray());
  
  InputStream in = postUrl("http://localhost/httpserver",
                           null,
                           null,
                           bin,
                           httpheaders,
                           false);

  while ( (bytesread = in.read(buff)) > 0) {
    System.out.println(new String(buff,0,bytesread));
  }
}



/**
 * Test driver that POSTs every .edi file in dirname, one request per file with the same header
 * table, prints each response, then reports the total elapsed milliseconds.
 */
public static void retail(String dirname) throws Exception {
  
  // retail file format
  byte[] buff = new byte[500];
  FileInputStream fstream = null;

  int bytesread = 0;
  String filename = "";

  Hashtable httpheaders = new Hashtable();

  httpheaders.put("Content-Type", "application/edi");
  httpheaders.put("ai", "DRACTION");
  httpheaders.put("dr", "docrouter1");
  httpheaders.put("spool","1");
  httpheaders.put("track","1");
  
  // The returned names are joined to dirname with a slash, so they are treated as names relative
  // to that directory.
  String[] filenames = FileTools.getFiles(dirname, "*.edi",true);

  if (filenames == null || filenames.length == 0) {
    System.out.println("NO RETAIL EDI FILES FOUND in DIR:"+dirname);
    return;
  }


  long now = System.currentTimeMillis();

  FileInputStream fin = null;
  InputStream in = null;
  ByteArrayInputStream bin = null;
  ByteArrayOutputStream bout = null;


  System.out.println("#files: "+filenames.length);
  
  


  for (int i=0; i<filenames.length; i++) {

    // The buffer is reallocated for each file; it serves both to read the file and to read the
    // response.
    buff = new byte[500];
    filename = dirname+"/"+filenames[i];

    System.out.println("====================-->Reading Retail EDI file #"+i+":"+filename);
    
    
    fin =  new FileInputStream(filename);
    bout = new ByteArrayOutputStream();
    while ( (bytesread = fin.read(buff)) > 0) {
      bout.write(buff,0,bytesread);
    }

    bin = new ByteArrayInputStream (bout.toByteArray());


    in = postUrl("http://127.0.0.1/httpserver",
                  null,
                  null,
                  bin,
                  httpheaders,
                  false);

    // test by reading and dumping to console..

    while ( (bytesread = in.read(buff)) > 0) {
      System.out.println(new String(buff,0,bytesread));
    }

    // close/open stream each time ...
    in.close();
    // The response and byte streams are closed on each pass, so every file uses its own connection
    // and stream.
    bin.close();

  }

  long now2 = System.currentTimeMillis();
  long delta = (now2 - now);
    
  // Elapsed time covers all files, from reading through printing the responses.
  System.out.println("TOTAL TIME FOR FILES #ms.:"+delta+" ("+filenames.length+" files");

}


/**
 * Test driver that POSTs a fixed form-encoded body with explicit Referer, Host and Cookie headers,
 * then prints the response.
 */
public static void sms() throws Exception {

  Hashtable httpheaders = new Hashtable();
  byte[] buff = new byte[4000];
  int bytesread = 0;

  httpheaders.put("Content-Type", "application/x-www-form-urlencoded");
  httpheaders.put("Referer", "http://sms.advalvas.be/av2/scripts/sms.dll");
  httpheaders.put("Host", "sms.advalvas.be");
  httpheaders.put("Cookie", "USERID=YOUR_USER_ID");
  
  // The string is sent byte for byte as the body, including the trailing CR LF pairs, since
  // postUrl copies the stream unchanged.
  String data = "MFCISAPICOMMAND=SendSMS&ID=YOUR_USER_ID&LANG=NL&PWD=YOUR_PASSWORD&intlPrefix=%2B32496&prefix=%2B32496&tel=000000&bericht=hallo..test&num=110\r\n\r\n";

  ByteArrayInputStream bin = null;
  bin = new ByteArrayInputStream (data.getBytes());
  
  InputStream in = postUrl("http://sms.advalvas.be/av2/scripts/sms.dll",
                           null,
                           null,
                           bin,
                           httpheaders,
                           false);

  while ( (bytesread = in.read(buff)) > 0) {
    System.out.println(new String(buff,0,bytesread));
  }

}

/**
 * Runs only the retail driver; any exception is printed with its class name, message and stack
 * trace instead of being propagated.
 */
public static void main (String[] args) {

  try {

    int yyy = 11;
    retail("/cafe/projects/comms/retail_docs/x");

  System.out.println("");
  }
  catch (Exception e) {
    System.out.println(e.getClass().getName()+":"+e.getMessage());
    e.printStackTrace();
  }
  
}

 
}
