/*
 * Provides static HTTP client helpers for a file-transfer layer: directory listings, GET requests,
 * SOAP-gateway requests, POST/PUT uploads with optional S/MIME, EDIINT-AS2 uploads, DELETE
 * requests, URL encoding and parsing of web-server dates and MDN replies. Each request method
 * builds its URL the same way from host, port and item, treats props as request headers plus
 * control keys that it consumes, and sends params either as a query string or as SOAP parameters.
 * Results come back as an InputStream, and response headers are copied into a caller-supplied
 * table. The plain-HTTP methods change JVM-wide URLConnection defaults. The SOAP methods can spool
 * debug copies into a soapspool directory under the working directory.
 */
package be.obvovik.comms.client.http;

import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.StreamObserverInterface;
import be.obvovik.comms.ediint.AS2MDNMessage;
import be.obvovik.comms.ediint.AS2Message;
import be.obvovik.jc.soap.JCDBRequest;
import be.obvovik.jc.soap.JCDBResponse;
import be.obvovik.jc.soap.client.JAXMClient;
import be.obvovik.tools.FileTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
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

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Has only static methods and constants, so calls share no instance state; the shared state is the
 * JVM-wide URLConnection settings and the soapspool directory.
 */
public class Tools {


    public static final String VERSION = "1.0.007 (25/09/2003)";


    /**
     * Standard HTTP header names; post uses the Content-Type name both for its
     * application/octet-stream default and for the content type of a built S/MIME body.
     */
    public static final String PROP_CONTENTTYPE_ID = "Content-Type";
    public static final String PROP_MODIFIED_ID = "Last-Modified";
    public static final String PROP_LENGTH_ID = "Content-Length";


    /**
    returns itemlist based on remotemask
    -itemlist contains resulting list
    -remotemask can be * for all items or contain wildcards at start and/or end
    -throws exceptions in case of errors
    */

    public static ItemList getRemoteList(String remotedir, String remotemask, String dirlistingparserclassname,

            ConnectionHttp conn,

            String user, String password,
            Hashtable props, Hashtable params, boolean getdirs)
            throws CommsException {

        // Starts as an empty list whose items stay unset, so every early return (no entries,
        // nothing left after filtering) hands back this empty ItemList rather than null.
        ItemList returnvalue = new ItemList();
        Class myclass = null;
        DirectoryListingParser listparser = null;
        int tempi = 0;

        try {
            // Loads the parser class by name and needs a public no-argument constructor; a class
            // that cannot be found or built, or that does not implement DirectoryListingParser,
            // ends in a CommsException with code 6 that names the class.
            myclass = Class.forName(dirlistingparserclassname);

            Object obj2 = myclass.newInstance();
            if (obj2 == null) {
                throw new CommsException("ERROR instantiating directorylistingparser:" + dirlistingparserclassname, 6, "Tools.getList", null, null);
            } else {
                if (!(obj2 instanceof DirectoryListingParser)) {
                    throw new CommsException("ERROR instantiating directorylistingparser, not interface implementation:" + dirlistingparserclassname, 6, "Tools.getList", null, null);
                }
            }
            listparser = (DirectoryListingParser) obj2;
        }
        catch (Exception e) {
          throw new CommsException("ERROR instantiating directorylistingparser:" + dirlistingparserclassname + ": Exception:"+e.getClass().getName()+":"+e.getMessage(), 6, "Tools.getList", null, e);
        }

        InputStream instream = null;

        // Host, port and extra settings come from the connection's shared settings, and the
        // connection's cookie table is sent as request headers on the listing request.
        ConnectionPrms connprms = conn.getSettings().get__connprms();
        Properties new_httpheaders = new Properties();
        Hashtable cookies = conn.getSettings().get__cookies();


        try {
            // Only a soapgateway entry exactly equal to "true" routes the listing through the SOAP
            // gateway; no props table, no such key or any other value uses a plain HTTP GET.
            if ((connprms.get__props() == null) || ((String) connprms.get__props().get("soapgateway")) == null || !((String) connprms.get__props().get("soapgateway")).equals("true")) {

                instream = getStream(connprms.get__hostname(), connprms.get__port(), remotedir, user, password, props, params, cookies, new_httpheaders);
            }
            else {
                instream = getStreamFromSOAP(connprms.get__hostname(), connprms.get__port(), remotedir, user, password, props, params, cookies, new_httpheaders);
            }


        } catch (CommsException ee) {

            throw new CommsException("ERROR getting directory listing:CommsException:" + ee.getMessage(), 6, "Tools.getList", null, ee);
        }

        // Reads the whole response into memory before parsing, because the parser takes the
        // listing as one String.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        byte[] buff = new byte[1024];
        int bytesread = 0;

        try {
            // The loop ends when read returns 0 or -1; any IOException while reading becomes a
            // CommsException with code 6.
            while ((bytesread = instream.read(buff)) > 0) {

                 bout.write(buff, 0, bytesread);
            }
        } catch (IOException eee) {

            throw new CommsException("ERROR getting directory listing:IOException:" + eee.getMessage(), 6, "Tools.getList", null, eee);
        }



        // Decodes the bytes with the platform default charset, so non-ASCII file names depend on
        // the JVM's encoding.
        String data = new String(bout.toByteArray());


        /**
        feed directory listing to listparser
        -listparser returns vector of item
         */
        Vector v = null;
        Item item = null;
        Vector items = new Vector();

        try {
            // The parser gets an empty Properties table and two true flags and returns a Vector of
            // Item; an IOException from it is reported as code 6.
            v = listparser.parseListing(data, new Properties(), true, true);
        }
        catch (IOException eee) {

            throw new CommsException("ERROR getting directory listing:parser returned error:" + eee.getMessage(), 6, "Tools.getList", null, eee);
        }


        /**
        now filter list (if remotemask)
        -filter depending remotemask
         */

        if (v == null || v.size() == 0) {
            // A null or empty parse result returns the empty list without applying any mask.
            return returnvalue;
        }


        // When directories are not wanted they are dropped before mask matching; walking from the
        // end lets removeElementAt run without skipping the entry that shifts into the freed slot.
        if (getdirs == false) {
            for (int i = v.size() - 1; i >= 0; i--) {
                item = (Item) v.elementAt(i);
                if (item.get__isdir()) {

                    v.removeElementAt(i);
                }
            }
        }


        // A null or empty mask keeps every entry.
        if (remotemask != null && remotemask.equals("") == false) {


            // A mask with no "*" (tempi is -1) also skips filtering, as do "*" and "*.*"; only
            // other masks containing a star reach the matching below.
            tempi = remotemask.indexOf("*");


            if (tempi >= 0 && remotemask.equals("*") == false && remotemask.equals("*.*") == false) {

                /**
                -contains wildcards
                -primary substring = between first and last *
                -for * at start, endwith secondary substring
                -for * at end, startwith secondary substring
                 */

                int tempi2 = 0;
                String xname = "";
                String name = "";
                boolean startswith = false;
                boolean endswith = false;
                boolean contains= false;

                // Picks the match mode from the star positions: "*abc*" has two stars, so names
                // must contain "abc"; "*.txt" has one star at the start, so names must end with
                // ".txt"; "rep*" has one star at the end, so names must start with "rep".
                tempi2 = remotemask.lastIndexOf("*");
                if (tempi2 > tempi) {
                    /**
                    -contains 2 *, name must contain the part in between
                     */

                    contains = true;
                    xname = remotemask.substring(tempi + 1, tempi2);
                }
                else {
                    /**
                    contains only 1 *, should be start or end of mask
                     */
                    if (remotemask.startsWith("*")) {
                        endswith = true;
                        xname = remotemask.substring(1);
                    }
                    else {
                        if (remotemask.endsWith("*")) {
                            startswith = true;
                            xname = remotemask.substring(0, remotemask.length() - 1);
                        }
                        else {

                            // A single star that is neither first nor last, as in "ab*cd", is
                            // rejected with code 6 rather than matched.
                            throw new CommsException("ERROR getting directory listing:invalid mask:" + remotemask, 6, "Tools.getList", null, null);
                        }
                    }
                }

                // Walks from the end so that each removal shifts only entries that have already
                // been checked.
                for (int i = v.size() - 1; i >= 0; i--) {
                    item = (Item) v.elementAt(i);
                    name = item.get__name();

                    /**
                    -remote directories are stored with completepath!!
                    -must take filename only (after last /)
                     */
                    int k = name.lastIndexOf("/");
                    // Matches only the part after the last "/", so a listed "/data/in/rep1.txt" is
                    // tested as "rep1.txt" against the mask.
                    if (k != -1) {
                        name = name.substring(k + 1);

                    }


                    if (startswith == true) {
                        if (name.startsWith(xname) == false) {

                            v.removeElementAt(i);
                        }
                    }
                    else {
                        if (endswith == true) {


                            if (name.endsWith(xname) == false) {
                                v.removeElementAt(i);
                            }
                        }
                        else {
                            if (contains == true) {
                                if (name.indexOf(xname) == -1)
                                    v.removeElementAt(i);
                            }
                        }
                    }
                }
            }
        }

        // Filtering may have removed every entry, which again yields the empty list.
        if (v.size() == 0) {
            return returnvalue;
        }


        /**
        now add vector to returnvector
         */

        returnvalue.set__items(items);

        String zname = "";
        String zlocation = "";
        // The items Vector was handed to the ItemList before this loop, so adding to it here fills
        // the returned list through the shared reference.
        for (int i = 0; i < v.size(); i++) {

            item = (Item) v.elementAt(i);

            items.addElement(item);

            zname = item.get__name();


            /**
            -old parsers implementations stored name with complete path ( eg, /home/http/data/test/mywijze.dat )
            -set name = mywijze.dat, location = /home/http/data/test
             */
            zlocation = "";
            // Splits a full path at its last "/": "/home/x/a.dat" becomes name "a.dat" and
            // location "/home/x". A name with no "/" is left as it is, and its location is not
            // set.
            tempi = zname.lastIndexOf("/");
            if (tempi >= 0) {
                zlocation = zname.substring(0, tempi);
                zname = zname.substring(tempi + 1);

                item.set__name(zname);
                item.set__location(zlocation);
            }

        }


        return returnvalue;
    }


    /**
    sends HTTP request to specified host,port
    -returns response inputstream
     */

    public static InputStream getStream(String host, int port, String item, String user, String password,
            Hashtable props, Hashtable params,
            Hashtable cookies,
            Properties new_httpheaders) throws CommsException {


        InputStream instream = null;

        URL url = null;
        String myurl = null;
        String temps = null;
        String temps2 = null;
        boolean ignore_500 = false;


       try {
           // returns inputstream for remote server with response
           myurl = host;

           if (myurl.startsWith("http://") == false && myurl.startsWith("https") == false)
                myurl = "http://" + myurl;
           if (port > 1)
                myurl += ":" + port;


           // A leading "/" is added to the item when it has none, so the path always joins the
           // host with exactly one separator.
           if (item != null && item.length() > 0) {
               String p = item;
               if (p.startsWith("/") == false)
                   p = "/" + p;
               myurl += p;
           }

           // Appends the params as a query string built by encodeUrlProps, for example "?a=1&b=2".
           if (params != null && params.size() > 0) {
               myurl += Tools.encodeUrlProps(params);
           }

           url = new URL(myurl);

           // Opening the connection does not send anything yet; the request goes out when the
           // response code or input stream is first asked for, so every header must be set before
           // that point.
           URLConnection uc = url.openConnection();
           HttpURLConnection httpconn = null;
           if (uc instanceof HttpURLConnection) {
                httpconn = (HttpURLConnection) uc;
           }

           // Basic authentication is sent only when the user name is non-empty and the password is
           // not null; the header value is "Basic " followed by the encoded "user:password".
           if (user != null && password != null && user.length() > 0) {
                String userPassword = user + ":" + password;
                String encoding = Base64Converter.encode(userPassword.getBytes());
                uc.setRequestProperty("Authorization", "Basic " + encoding);
           }

           if (props != null && props.size() > 0) {
                /**
                check if the property "ignore_error" is in the set
                -when this property = true , then no error is thrown when a 400+ error is returned!!
                -remove it afterwards!!
                 */
                if (props.containsKey("ignore_error")) {
                    String ignore_500_string = (String) props.get("ignore_error");

                    if (ignore_500_string.equalsIgnoreCase("true")) {
                        ignore_500 = true;
                    }
                    // The ignore_error control key is taken out of the caller's props table
                    // itself, so it is not sent as a header. A second call with the same table no
                    // longer sees the key.
                    props.remove("ignore_error");
                }

                // Every remaining props entry becomes a request header; keys and values must be
                // Strings or the casts fail.
                String key = "";
                String value = "";
                Enumeration en = props.keys();
                while (en.hasMoreElements()) {
                    key = (String) en.nextElement();
                    value = (String) props.get(key);
                    uc.setRequestProperty(key, value);

                }
           }


           // Cookie table entries are also sent as request headers, each under its own key.
           if (cookies != null && cookies.size() > 0) {
                String key = "";
                String value = "";
                Enumeration en = cookies.keys();
                while (en.hasMoreElements()) {
                    key = (String) en.nextElement();
                    value = (String) cookies.get(key);
                    uc.setRequestProperty(key, value);

                }
           }

           // Asking for the response code sends the request. An IOException here is reported as
           // code 4.
           if (httpconn != null) {
                int code = 0;
                try {
                    code = httpconn.getResponseCode();
                } catch (IOException e) {

                    throw new CommsException("ERROR reading http response code, probably not authorized getting url :" + myurl + ":" + e.getMessage(), 4, "Tools.getStream", null, null);
                }
                String scode = "" + code;
                String msg = httpconn.getResponseMessage();


                // Only 2xx counts as success. A 4xx reply raises code 4 and a 5xx reply raises
                // code 6, unless ignore_error was "true". Other codes, such as 3xx, fall through
                // and their body is returned.
                if (!scode.startsWith("2")) {
                    if (scode.startsWith("4") && !ignore_500) {
                        throw new CommsException("Error CLIENT getting url:" + myurl + ":httpresponse:" + scode + ":" + msg, 4, "Tools.getStream", null, null);
                    } else {
                        if (scode.startsWith("5") && !ignore_500) {
                            throw new CommsException("Error SERVER getting url:" + myurl + ":httpresponse:" + scode + ":" + msg, 6, "Tools.getStream", null, null);
                        }
                    }
                }
           }

           // HttpURLConnection.getInputStream throws for status 400 and above. With ignore_error
           // off, that exception is rethrown and reported below as code 14.
           try {
                instream = uc.getInputStream();

           } catch (IOException ioe) {
                if (ignore_500 == false) {
                    throw ioe;
                } else {
                    // With ignore_error on, a 400+ reply returns the server's error stream as the
                    // result, so callers can read the error body.
                    try {
                        // for 400+ responses, return the error stream
                        if (httpconn.getResponseCode() >= 400) {
                            instream = httpconn.getErrorStream();
                        }
                    } catch (IOException ioe2) {
                        System.out.println("IOException getting errorstream:" + ioe2.getMessage());
                        ioe2.printStackTrace();

                        throw new CommsException("ERROR post getting result errorstream:" + myurl + ":IOException:" + ioe2.getMessage(),
                                28, "Tools.post", null, ioe2);
                    }
                }
           }

           // Header index 0 holds the status line and has no key, so copying starts at 1 and stops
           // at the first missing key or after 49 headers. The caller's new_httpheaders table must
           // not be null when any header is returned.
           for (int i = 1; i < 50; i++) {
                temps = uc.getHeaderFieldKey(i);
                if (temps == null) {
                    break;
                }
                temps2 = uc.getHeaderField(temps);
                if (temps2 != null) {
                    new_httpheaders.put(temps, temps2);
                }
           }

       }
       catch (MalformedURLException e) {

            // Converts failures to CommsException codes: a malformed URL gives 12, I/O errors give
            // 14 and other exceptions give 16. Each message includes the URL.
            throw new CommsException("Incorrect URL:" + myurl+":"+e.getMessage(), 12, "Tools.getStream", null, e);
        }
        catch (IOException ee) {

            throw new CommsException("IOException reading URL:" + myurl+":"+ee.getMessage(), 14, "Tools.getStream", null, ee);
        } catch (Exception eee) {

            throw new CommsException("Exception reading URL:" + myurl+":"+eee.getClass().getName()+":"+eee.getMessage(), 16, "Tools.getStream", null, eee);
        }

        return instream;
    }


    /**
    sends SOAP request to specified host,port
    -returns response inputstream

    props overrules params
     */

    public static InputStream getStreamFromSOAP(String host, int port, String item, String user, String password,
            Hashtable props, Hashtable params,
            Hashtable cookies,
            Properties new_httpheaders) throws CommsException {


        InputStream instream = null;

        URL url = null;
        String myurl = null;
        String temps = null;
        String temps2 = null;
        boolean ignore_500 = false;
        try {

            // returns inputstream for remote server with response
            myurl = host;

            // Builds the gateway URL the same way as getStream but adds no query string, because
            // params travel inside the SOAP request instead.
            if (myurl.startsWith("http://") == false && myurl.startsWith("https") == false)
                myurl = "http://" + myurl;
            if (port > 1)
                myurl += ":" + port;


            if (item != null && item.length() > 0) {
                String p = item;
                if (p.startsWith("/") == false)
                    p = "/" + p;
                myurl += p;
            }

            // soapdebug is read from props when props has it, otherwise from params. new Boolean
            // gives true only for "true" in any case, so a missing value means false.
            boolean soapdebug = false;
            if (props != null && props.get("soapdebug") != null) {
                soapdebug = new Boolean((String) props.get("soapdebug")).booleanValue();
            } else {
                if (params != null) {
                    soapdebug = new Boolean((String) params.get("soapdebug")).booleanValue();
                }
            }

            JCDBRequest req = new JCDBRequest();
            JAXMClient cl = new JAXMClient();

            // Merges props into params, so props wins on duplicate keys. The caller's params table
            // is changed in place, and a new table is made when params is null, which lets the
            // removals below run without a null check.
            if (params != null) {
                if (props != null)
                    params.putAll(props);
            } else {
                params = new Hashtable();
                if (props != null)
                    params.putAll(props);
            }


            // Gateway credentials are used only when both soapuser and soappassword are present;
            // they go into the request object, not into the parameter list.
            if (params != null && params.containsKey("soapuser") && params.containsKey("soappassword")) {
                req.setUsername((String) params.get("soapuser"));
                req.setPassword((String) params.get("soappassword"));
            }

            // check for urlalias and urlalias2 parms

            if (params != null) {
                // Optional urlalias and urlalias2 entries are also copied onto the request, while
                // staying in the parameter list.
                if (params.containsKey("urlalias"))
                    req.setUrlalias((String) params.get("urlalias"));
                if (params.containsKey("urlalias2"))
                    req.setUrlalias2((String) params.get("urlalias2"));


                /**
                check if the property "ignore_error" is in the set
                -when this property = true , then no error is thrown when a 400+ error is returned!!
                -remove it afterwards!!
                 */
                if (params.containsKey("ignore_error")) {
                    // As in getStream, an ignore_error value of "true" is turned into a flag for
                    // the SOAP client and the key is removed so it is not sent as a parameter.
                    String ignore_500_string = (String) params.get("ignore_error");

                    if (ignore_500_string.equalsIgnoreCase("true")) {
                        ignore_500 = true;
                    }
                    params.remove("ignore_error");
                }
            }



            // Credentials are removed before conversion so they are not also sent as ordinary SOAP
            // parameters.
            params.remove("soapuser");
            params.remove("soappassword");

            // Whatever is left in the merged table, for example soapdebug or custom keys, becomes
            // the SOAP parameter array.
            req.setParams(JAXMClient.convertHashtableToArray(params));


            OutputStream reqout = null;
            OutputStream respout = null;
            // Debug spooling opens one request file and one response file; either stream may be
            // null when the soapspool directory cannot be used, and the client gets the nulls as
            // they are.
            if (soapdebug) {
                reqout = getRequestSpoolStream();
                respout = getResponseSpoolStream();
            }


            // Sends the request to the built URL with the HTTP user and password, the debug flag
            // and spool streams, and the ignore_error flag.
            JCDBResponse resp = cl.execute(myurl, user, password, req, soapdebug, reqout, respout, ignore_500);


            // Closes the spool files after the call; they are not closed when execute throws.
            if (reqout != null) {
                reqout.close();
            }
            if (respout != null) {
                respout.close();
            }


            byte[] b = null;

            // A response that is not OK becomes a CommsException whose code is the gateway's
            // result code parsed as an integer; a non-numeric code makes parseInt throw, which the
            // catch below reports as code 16.
            if (!resp.isOk()) {

                throw new CommsException("Wrong response: " + resp.getResultmsg(), Integer.parseInt(resp.getResultcode()), "Tools.getStream", null, null);
            } else {

                // Decodes the payload by its flags: zipped data is Base64-decoded and then
                // unzipped, Base64 data is only decoded, and plain data is taken as the String's
                // bytes in the default charset. The whole result is held in memory.
                if (resp.isZipped()) {
                    b = FileTools.unZipBytes( be.obvovik.tools.Base64Converter.decode(resp.getData().getBytes()));
                } else {
                    if (resp.isBase64encoded()) {
                        b = be.obvovik.tools.Base64Converter.decode(resp.getData().getBytes());
                    } else {
                        b = resp.getData().getBytes();
                    }
                }

                instream = new ByteArrayInputStream(b);

            }


        } catch (Exception eee) {

            // Any exception in the SOAP path, including the CommsException thrown above and
            // NumberFormatException, ends up reported as code 16 with the exception class name.
            throw new CommsException("Exception reading URL:" + myurl+":"+eee.getClass().getName()+":"+eee.getMessage(), 16, "Tools.getStream", null, eee);
        }

        return instream;
    }

    /**
     * Opens soapspool/soap.resp.<current millis>.dat for the response copy. The directory is
     * created when it does not exist, and null is returned when soapspool is a plain file, cannot
     * be created or the file cannot be opened.
     */
    private static OutputStream getResponseSpoolStream() {
        // The path is relative to the JVM's working directory.
        File f = new File("soapspool");
        if (f.exists() && f.isDirectory()) {
            try {
                return new FileOutputStream("soapspool" + File.separator + "soap.resp." + System.currentTimeMillis() + ".dat");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            if (f.exists() == false) {
                if (f.mkdir()) {
                    try {
                        return new FileOutputStream("soapspool" + File.separator + "soap.resp." + System.currentTimeMillis() + ".dat");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Same as getResponseSpoolStream but for the request copy, named soap.req.<current
     * millis>.dat.
     */
    private static OutputStream getRequestSpoolStream() {
        File f = new File("soapspool");
        if (f.exists() && f.isDirectory()) {
            try {
                return new FileOutputStream("soapspool" + File.separator + "soap.req." + System.currentTimeMillis() + ".dat");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            if (f.exists() == false) {
                if (f.mkdir()) {
                    try {
                        return new FileOutputStream("soapspool" + File.separator + "soap.req." + System.currentTimeMillis() + ".dat");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return null;
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
    sends SOAP (post) request to specified host,port

     */

    public static InputStream postSOAP(String host, int port, String item,
            String myuser, String mypassword, InputStream p_instream,

            Hashtable new_httpheaders,
            Hashtable props,
            Hashtable params,
            Hashtable cookies,
            boolean isput,
            StreamObserverInterface streamobserver) throws CommsException {


        // Sends the bytes of p_instream to the SOAP gateway as Base64 request data and returns the
        // decoded reply; props and params are merged and consumed as in getStreamFromSOAP, and the
        // URL carries no query string.
        String myurl = "";

        String userPassword = null;
        String encoding = null;

        boolean wasuser = false;
        boolean ignore_error = false;

        String temps = "";
        String temps2 = "";



        InputStream in = null;

        myurl = host;

        if (myurl.startsWith("http://") == false && myurl.startsWith("https") == false)
            myurl = "http://" + myurl;
        if (port > 1)
            myurl += ":" + port;



        if (item != null && item.length() > 0) {
            String p = item;

            if (p.startsWith("/") == false && myurl.endsWith("/") == false)
                p = "/" + p;
            myurl += p;
        }


        /**
        read inputstream and send its content as SOAP request data
         */

        try {


            /**
            get soap debug property
            -if true, a copy of the request and response is saved in directory soapspool
            -use soapspool subdirectory on current server

            props overrules params
            hash table with e.g.
            -soapdebug = true
            -soapuser
            -soappassword
            -param1 = 1
             */

            boolean soapdebug = false;
            // props takes precedence over params for soapdebug; a missing value parses as false.
            if (props != null && props.get("soapdebug") != null) {
                soapdebug = new Boolean((String) props.get("soapdebug")).booleanValue();
            } else {
                if (params != null) {
                    soapdebug = new Boolean((String) params.get("soapdebug")).booleanValue();
                }
            }


            JCDBRequest req = new JCDBRequest();
            JAXMClient cl = new JAXMClient();


            // Same merge as in getStreamFromSOAP: params is changed in place, or created when
            // null, and props entries overwrite equal keys.
            if (params != null) {
                if (props != null)
                    params.putAll(props);
            } else {
                params = new Hashtable();
                if (props != null)
                    params.putAll(props);
            }

            if (params != null && params.containsKey("soapuser") && params.containsKey("soappassword")) {
                req.setUsername((String) params.get("soapuser"));
                req.setPassword((String) params.get("soappassword"));
            }


            /**
            remove soapuser and soappassword before adding to SOAP, not needed there
             */
            params.remove("soapuser");
            // params is never null here, because the merge above creates it when needed, so the
            // removals run unconditionally.
            params.remove("soappassword");

            /**
            check if property set
            -when true, ignore all think that returns 400 or 500
             */
            if (params != null && params.containsKey("ignore_error")) {
                // ignore_error is passed to the SOAP client as a flag and removed from the
                // parameters.
                String ignore_500_string = (String) params.get("ignore_error");

                if (ignore_500_string.equalsIgnoreCase("true")) {
                    ignore_error = true;
                }
                params.remove("ignore_error");
            }


            req.setParams(JAXMClient.convertHashtableToArray(params));

            OutputStream reqout = null;
            OutputStream respout = null;

            /**
            data to HTTP post
             */

            byte[] datain = new byte[2000];

            // The input is read fully in 2000-byte chunks, then Base64-encoded into one String, so
            // memory use grows with the size of the input.
            int read = -1;

            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            // p_instream is original file data (zip if zipped)
            // coded to Base64 (coder removes CRLF sequences!)

            while ((read = p_instream.read(datain)) > 0) bout.write(datain, 0, read);
            req.setData(new String(be.obvovik.tools.Base64Converter.encode(bout.toByteArray())));



            if (soapdebug) {
                reqout = getRequestSpoolStream();
                respout = getResponseSpoolStream();
            }


            // The caller's user and password go to the client call here, separate from the
            // soapuser and soappassword kept in the request object.
            JCDBResponse resp = cl.execute(myurl, myuser, mypassword, req, soapdebug, reqout, respout, ignore_error);


            if (reqout != null) {
                reqout.close();
            }
            if (respout != null) {
                respout.close();
            }


            byte[] b = null;

            // Reply handling matches getStreamFromSOAP: the result code is parsed on error, and
            // the payload is unzipped, Base64-decoded or taken raw depending on the flags.
            if (!resp.isOk()) {

                throw new CommsException("Wrong response: " + resp.getResultmsg(), Integer.parseInt(resp.getResultcode()), "Tools.getStream", null, null);
            } else {

                if (resp.isZipped()) {
                    b = FileTools.unZipBytes(be.obvovik.tools.Base64Converter.decode(resp.getData().getBytes()));
                } else {
                    if (resp.isBase64encoded()) {
                        b = be.obvovik.tools.Base64Converter.decode(resp.getData().getBytes());
                    } else {
                        b = resp.getData().getBytes();
                    }
                }

                in = new ByteArrayInputStream(b);

            }




        } catch (Exception e) {
            // Any failure, including a gateway error, is printed and rethrown as code 24.
            e.printStackTrace();

            throw new CommsException("ERROR post writing to outputstream:" + myurl+":Exception:"+e.getClass().getName()+":"+e.getMessage(), 24, "Tools.post", null, e);
        }


        return in;
    }






    /**
    posts (or puts) file to remote url
    -params are added to the url, props are sent as request properties
     */

    public static InputStream post(String host, int port, String item,
            String myuser, String mypassword, File filename,

            Hashtable new_httpheaders,
            Hashtable props,
            Hashtable params,
            Hashtable cookies,
            boolean isput,
            StreamObserverInterface streamobserver) throws FileNotFoundException, CommsException {


        // Uploads a file by HTTP POST, or PUT when isput is set. The body is either the raw file
        // or an S/MIME body built from it. Control keys in props are consumed, params go into the
        // query string, and the response stream is returned.
        InputStream internalstream = null;


        // This static call changes the default for every URLConnection created later in the JVM,
        // not only this one.
        URLConnection.setDefaultAllowUserInteraction(false);

        String myurl = "";
        URL url = null;
        URLConnection urlconn = null;
        HttpURLConnection httpconn = null;

        String userPassword = null;
        String encoding = null;

        boolean wasuser = false;


        String temps = "";
        String temps2 = "";


        /**
        used for S/MIME
        -smimetype: 1 = not used, 2 = signed, 3 = encrypted, 4 = signed and encrypted
         */

        boolean useSMIME = false;
        // Starts at 1, meaning no S/MIME, and changes only when props has a recognised smimetype
        // value.
        int smimetype = 1;
        String privkeypasswd = null;
        String privkeyfilename = null;
        String signercertfilename = null;
        boolean ignore_500 = false;
        String recipientcertfilename = null;

        boolean implicit = false;
        // Certificate date checking is on unless props sets checkdatevalidity to something other
        // than "true".
        boolean checkdate = true;

        myurl = host;

        if (myurl.startsWith("http://") == false && myurl.startsWith("https") == false)
            myurl = "http://" + myurl;
        if (port > 1)
            myurl += ":" + port;



        if (item != null && item.length() > 0) {
            String p = item;

            if (p.startsWith("/") == false && myurl.endsWith("/") == false)
                p = "/" + p;
            myurl += p;
        }


        // Unlike the SOAP variants, post puts params into the URL query string.
        if (params != null && params.size() > 0) {
            myurl += Tools.encodeUrlProps(params);
        }



        try {
            url = new URL(myurl);

            /**
            do not check for user name, allow POST without user name/password
             */

            if (myuser != null && myuser.trim().length() > 0) {
                // Any non-blank user name enables Basic authentication, even with a null password,
                // which is then sent as the text "null" after the colon.
                wasuser = true;
                userPassword = myuser + ":" + mypassword;
                encoding = Base64Converter.encode(userPassword.getBytes());
            }


            urlconn = url.openConnection();



        } catch (MalformedURLException e) {

            // URL errors give code 20 and errors opening the connection give code 22.
            throw new CommsException("ERROR posting url:" + myurl+":MalformedURLException:"+e.getMessage(), 20, "Tools.post", null, e);
        } catch (IOException e) {

            throw new CommsException("ERROR posting url:" + myurl+":IOException:"+e.getMessage(), 22, "Tools.post", null, e);
        }



        // setFollowRedirects below is static and turns off redirect following for all
        // HttpURLConnections in the JVM. A 3xx reply is therefore returned to this caller as it
        // is.
        if (urlconn instanceof HttpURLConnection) {
            httpconn = (HttpURLConnection) urlconn;
        }
        if (httpconn != null) {
            /**
             * do not automatically follow url redirects
             */

            HttpURLConnection.setFollowRedirects(false);
            // Choosing the method can only fail with ProtocolException, reported as code 21.
            // Non-HTTP connections keep their default method.
            if (isput) {
                try {

                    httpconn.setRequestMethod("PUT");
                } catch (ProtocolException ee) {

                    throw new CommsException("ERROR post setting requestmethod for url:" + myurl+":ProtocolException:"+ee.getMessage(), 21, "Tools.post", null, ee);
                }
            } else {
                try {

                    httpconn.setRequestMethod("POST");
                } catch (ProtocolException ee) {

                    throw new CommsException("ERROR post setting requestmethod for url:" + myurl+":ProtocolException:"+ee.getMessage(), 21, "Tools.post", null, ee);
                }
            }
        }

        // The authorization header is set only when a user name was given.
        if (wasuser) {
            urlconn.setRequestProperty("Authorization", "Basic " + encoding);
        }


        /**
        set global request property (Content-Type...)
         */

        urlconn.setRequestProperty(PROP_CONTENTTYPE_ID, "application/octet-stream");

        // Content-Type defaults to application/octet-stream. A Content-Type entry in props is set
        // later and so replaces it, and an S/MIME body replaces both.
        if (props != null && props.size() > 0) {
            // Works on a shallow copy, so removing control keys does not change the caller's
            // props, unlike getStream.
            Hashtable clonedprops = (Hashtable) props.clone();


            /**
            check for properties

            S/MIME
            -smimetype = can be signed, encrypted or signed_and_encrypted, or no SMIME
            (-privkeyfilename = private key filename for signing and decrypting
            -privkeypasswd = private key password for signing and decrypting
            recipientcertfilename = contains only one certificate, used to encrypt the message)
             */


            if (clonedprops.containsKey("smimetype")) {
                // Any smimetype key sets useSMIME. A value other than signed, encrypted or
                // signed_and_encrypted (case-insensitive) leaves smimetype at 1, and the raw file
                // is sent.
                useSMIME = true;
                String s = (String) clonedprops.get("smimetype");
                if (s != null) {
                    if (s.equalsIgnoreCase("signed")) {
                        smimetype = 2;
                    }
                    if (s.equalsIgnoreCase("encrypted")) {
                        smimetype = 3;
                    }
                    if (s.equalsIgnoreCase("signed_and_encrypted")) {
                        smimetype = 4;
                    }
                }
                clonedprops.remove("smimetype");
            }

            /**
            check for property "checkdatevalidity"
            -checking of validity checking of certificates can be ignored this way
            -false = no validity checking of S/MIME certificates
            -true = validity checking (default when this property does not exist)
             */
            if (clonedprops.containsKey("checkdatevalidity")) {
                // Parsed with new Boolean, so only "true" in any case keeps checking on; any other
                // value turns it off.
                checkdate = new Boolean((String) clonedprops.get("checkdatevalidity")).booleanValue();
                clonedprops.remove("checkdatevalidity");
            }


            /**
            check for property "privkeyfilename"
            -use this private key filename for S/MIME encryption and decryption
             */
            if (clonedprops.containsKey("privkeyfilename")) {
                privkeyfilename = (String) clonedprops.get("privkeyfilename");
                clonedprops.remove("privkeyfilename");
            }
            /**
            check for property "privkeypasswd"
            -use this password to decrypt private key in file with name privkeyfilename
             */
            if (clonedprops.containsKey("privkeypasswd")) {
                privkeypasswd = (String) clonedprops.get("privkeypasswd");
                clonedprops.remove("privkeypasswd");
            }
            /**
            check for property "recipientcertfilename"
            -use filname to encrypt an outgoing message
             */
            if (clonedprops.containsKey("recipientcertfilename")) {
                recipientcertfilename = (String) clonedprops.get("recipientcertfilename");
                clonedprops.remove("recipientcertfilename");
            }
            /**
            check for property "signercertfilename"
            -signer certificate filename for S/MIME
             */
            if (clonedprops.containsKey("signercertfilename")) {
                signercertfilename = (String) clonedprops.get("signercertfilename");
                clonedprops.remove("signercertfilename");
            }
            /**
            check for property "ignore_error"
            -when true, no error is thrown when a 400+ error is returned
             */
            if (clonedprops.containsKey("ignore_error")) {
                // ignore_error "true" changes both the input-stream and status handling after the
                // upload; the key is removed so it is not sent as a header.
                String ignore_500_string = (String) clonedprops.get("ignore_error");

                if (ignore_500_string.equalsIgnoreCase("true")) {

                    ignore_500 = true;
                }

                clonedprops.remove("ignore_error");
            }

            // Whatever props entries are not control keys are sent as request headers.
            String key = "";
            String value = "";
            Enumeration en = clonedprops.keys();
            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                value = (String) clonedprops.get(key);
                urlconn.setRequestProperty(key, value);

            }

        }


        /**
        properties of cookie must be added to the request
         */
        if (cookies != null && cookies.size() > 0) {
            // Cookie entries are sent as request headers, each under its own key, after props, so
            // a cookie key equal to a props key replaces it.
            String key = "";
            String value = "";
            Enumeration en = cookies.keys();
            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                value = (String) cookies.get(key);
                urlconn.setRequestProperty(key, value);

            }
        }


        /**
        S/MIME: build signed and/or encrypted body
         */
        Hashtable smimebody = null;
        // An S/MIME body is built only for a recognised type; the returned table holds the body
        // bytes under "body" and its MIME type under "contenttype".
        if (useSMIME && smimetype != 1) {
            SMIMEHTTP shttp = new SMIMEHTTP();
            try {
                // MessagingException from the S/MIME builder becomes code 21. The body's content
                // type is then set as the request Content-Type, replacing any earlier value.
                smimebody = shttp.getSMIMEbody(filename, smimetype, implicit, checkdate, false, signercertfilename,
                        privkeyfilename, privkeypasswd, recipientcertfilename);
            } catch (MessagingException ee) {

                throw new CommsException("ERROR post S/MIME for url:" + myurl+":MessagingException:"+ee.getMessage(), 21, "Tools.post", null, ee);
            }

            /**
            set content type as returned with the S/MIME body
             */
            urlconn.setRequestProperty(PROP_CONTENTTYPE_ID, (String) smimebody.get("contenttype"));
        }

        // Both directions must be enabled before getOutputStream, or writing the body is refused.
        urlconn.setDoInput(true);
        urlconn.setDoOutput(true);
        urlconn.setAllowUserInteraction(true);

        OutputStream outstream = null;

        try {
            // Getting the output stream opens the connection, so every header and the method must
            // already be set; failure here is code 22.
            outstream = urlconn.getOutputStream();
        } catch (IOException e) {

            throw new CommsException("ERROR post getting outputstream:" + myurl+":IOException:"+e.getMessage(), 22, "Tools.post", null, e);
        }


        byte[] buff = new byte[4000];
        int bytesread = 0;
        int totalbytesread = 0;

        try {

            // Chooses the upload source: the S/MIME body when one was built, otherwise the file
            // itself, which throws FileNotFoundException straight to the caller when missing.
            if (useSMIME) {
                if (smimetype == 1) {
                    internalstream = new FileInputStream(filename);
                } else {
                    internalstream = new ByteArrayInputStream((byte[]) smimebody.get("body"));
                }
            } else {
                internalstream = new FileInputStream(filename);
            }



            // Copies in 4000-byte chunks and reports each chunk to the observer with its size and
            // running total. An observer can cancel by throwing CommsException, which is turned
            // into an IOException and reported as code 24.
            while ((bytesread = internalstream.read(buff)) > 0) {
                totalbytesread += bytesread;

                outstream.write(buff, 0, bytesread);

                if (streamobserver != null) {
                    try {
                        // for upload!!
                        streamobserver.portion(myurl, item, bytesread, totalbytesread, false, buff);
                    } catch (CommsException ee) {
                        throw new java.io.IOException("ERROR: UPLOAD STREAM WAS CANCELLED:" + myurl+":"+ee.getMessage());
                    }
                }
            }



            // After the last chunk the observer gets one more call with size 0, the final total,
            // the last flag set and a null buffer.
            internalstream.close();

            /**
             * signal last packet!!
             * -this is used for uploading : show last screen or not
             */
            if (streamobserver != null) {
                // A CommsException at this final notification also cancels the upload with code
                // 24.
                try {
                    streamobserver.portion(myurl, item, 0, totalbytesread, true, null);

                } catch (CommsException ee) {
                    ee.printStackTrace();

                    throw new java.io.IOException("ERROR: UPLOAD STREAM WAS CANCELLED:" + myurl+":"+ee.getMessage());
                }
            }

        } catch (java.io.IOException e) {

            e.printStackTrace();

            throw new CommsException("ERROR post writing to outputstream:" + myurl+":IOException:"+e.getMessage(), 24, "Tools.post", null, e);
        }

        InputStream in;
        try {
            // Flushing and closing the body completes the request; errors here are code 26.
            outstream.flush();
            outstream.close();

            in = null;

        } catch (IOException e) {

            throw new CommsException("ERROR post closing/flushing outputstream:" + myurl+":IOException:"+e.getMessage(), 26, "Tools.post", null, e);
        }

        // Reading the input stream waits for the reply.
        try {
            in = urlconn.getInputStream();

        } catch (IOException e) {
            // getInputStream throws for status 400 and above. With ignore_error off, such replies
            // stop here as code 28 before the status check below is reached.
            if (ignore_500 == false) {
                System.out.println("IOException getting inputstream:" + e.getMessage());
                e.printStackTrace();

                throw new CommsException("ERROR post getting result inputstream:" + myurl+":IOException:"+e.getMessage(), 28, "Tools.post", null, e);
            } else {
                // With ignore_error on, a 400+ reply returns the server's error stream, and the
                // status check below does not throw either.
                try {
                    // for 400+ responses, return the error stream
                    if (httpconn.getResponseCode() >= 400) {
                        in = httpconn.getErrorStream();

                    }
                } catch (IOException ioe) {
                    System.out.println("IOException getting errorstream:" + ioe.getMessage());
                    ioe.printStackTrace();

                    throw new CommsException("ERROR post getting result errorstream:" + myurl+":IOException:"+e.getMessage(), 28, "Tools.post", null, e);
                }
            }
        }



        // Copies response headers from index 1, skipping the status line, for at most 49 headers,
        // into the caller's table, which must not be null.
        for (int i = 1; i < 50; i++) {
            temps = urlconn.getHeaderFieldKey(i);
            if (temps == null) {
                break;
            }
            temps2 = urlconn.getHeaderField(temps);
            if (temps2 != null) {
                new_httpheaders.put(temps, temps2);
            }
        }



        // Status handling: 2xx passes, 4xx gives code 32 and 5xx gives code 34 unless ignore_error
        // is on. Codes like 302 pass and their body is returned, since redirects are not followed.
        if (httpconn != null) {
            int code = 0;
            try {
                code = httpconn.getResponseCode();
            } catch (IOException e) {

                throw new CommsException("ERROR post :" + myurl+":IOException getting responsecode:"+e.getMessage(), 29, "Tools.post", null, e);
            }
            String scode = "" + code;

            String msg = "";
            try {
                msg = httpconn.getResponseMessage();
            } catch (IOException e) {

                throw new CommsException("ERROR post :" + myurl+":IOException getting responsemsg:"+e.getMessage(), 31, "Tools.post", null, e);
            }


            if (!scode.startsWith("2")) {
                if (scode.startsWith("4") && !ignore_500) {

                    throw new CommsException("Error CLIENT post getting url:" + myurl + ":" + scode + ":" + msg, 32, "Tools.post", null, null);
                } else {
                    if (scode.startsWith("5") && !ignore_500) {

                        throw new CommsException("Error SERVER post getting url:" + myurl + ":" + scode + ":" + msg, 34, "Tools.post", null, null);
                    }
                }
            }
        }



        return in;
    }



    /**
    posts file to remote url as EDIINT-AS2 message
    -params are added to the url, props configure the AS2 message
     */

    public static InputStream postEDIINT(String host, int port, String item,
            String myuser, String mypassword, File filename,

            Hashtable new_httpheaders,
            Hashtable props,
            Hashtable params,
            Hashtable cookies,
            boolean isput,
            StreamObserverInterface streamobserver) throws FileNotFoundException, CommsException {


        // Sends a file as an EDIINT-AS2 message. AS2Message builds and writes the message from
        // consumed props keys, the remaining props go to that builder instead of being set as
        // headers, and the reply stream is returned after a strict status check.
        InputStream internalstream = null;


        URLConnection.setDefaultAllowUserInteraction(false);

        String myurl = "";
        URL url = null;
        URLConnection urlconn = null;
        HttpURLConnection httpconn = null;

        String userPassword = null;
        String encoding = null;

        boolean wasuser = false;

        String temps = "";
        String temps2 = "";


        /**
        used for S/MIME
        -smimetype: 1 = not used, 2 = signed, 3 = encrypted, 4 = signed and encrypted
         */

        boolean useSMIME = false;
        int smimetype = 1;
        String privkeypasswd = null;
        String privkeyfilename = null;

        String recipientcertfilename = null;
        // A synchronous MDN is requested unless a non-empty asyncurl entry is given.
        boolean requestsyncMDN = true;
        String asyncurl = null;
        boolean implicit = false;
        boolean checkdate = true;
        boolean compressed = false;

        String to = "";
        String from = "";
        String subject = "";




        myurl = host;

        if (myurl.startsWith("http://") == false && myurl.startsWith("https") == false)
            myurl = "http://" + myurl;
        if (port > 1)
            myurl += ":" + port;



        if (item != null && item.length() > 0) {
            String p = item;

            if (p.startsWith("/") == false && myurl.endsWith("/") == false)
                p = "/" + p;
            myurl += p;
        }


        // As in post, params go into the URL query string, while AS2 settings come from props.
        if (params != null && params.size() > 0) {
            myurl += Tools.encodeUrlProps(params);
        }



        try {
            url = new URL(myurl);

            /**
            do not check for user name, allow POST without user name/password
             */

            if (myuser != null && myuser.trim().length() > 0) {
                wasuser = true;
                userPassword = myuser + ":" + mypassword;
                encoding = Base64Converter.encode(userPassword.getBytes());
            }


            urlconn = url.openConnection();



        } catch (MalformedURLException e) {

            throw new CommsException("ERROR posting url:" + myurl+":MalformedURLException:"+e.getMessage(), 20, "Tools.post", null, e);
        } catch (IOException e) {

            throw new CommsException("ERROR posting url:" + myurl+":IOException:"+e.getMessage(), 22, "Tools.post", null, e);
        }



        if (urlconn instanceof HttpURLConnection) {
            httpconn = (HttpURLConnection) urlconn;
        }
        if (httpconn != null) {
            /**
             * do not automatically follow url redirects
             */

            HttpURLConnection.setFollowRedirects(false);
            if (isput) {
                try {

                    httpconn.setRequestMethod("PUT");
                } catch (ProtocolException ee) {

                    throw new CommsException("ERROR post setting requestmethod for url:" + myurl+":ProtocolException:"+ee.getMessage(), 21, "Tools.post", null, ee);
                }
            } else {
                try {

                    httpconn.setRequestMethod("POST");
                } catch (ProtocolException ee) {

                    throw new CommsException("ERROR post setting requestmethod for url:" + myurl+":ProtocolException:"+ee.getMessage(), 21, "Tools.post", null, ee);
                }
            }
        }

        if (wasuser) {
            urlconn.setRequestProperty("Authorization", "Basic " + encoding);
        }


        // Starts as an empty table so the AS2 builder and writeTo always receive a non-null table,
        // even when props is null or empty.
        Hashtable clonedprops = new Hashtable();
        if (props != null && props.size() > 0) {

            clonedprops = (Hashtable) props.clone();

            /**
            check for properties

            S/MIME
            -ediinttype = can be signed, encrypted or signed_and_encrypted, or no SMIME
            (-privkeyfilename = private key filename for signing and decrypting
            -privkeypasswd = private key password for signing and decrypting
            recipientcertfilename = contains only one certificate, used to encrypt the message)
             */


            if (clonedprops.containsKey("ediinttype")) {
                // ediinttype uses the same values as smimetype in post: signed gives 2, encrypted
                // gives 3, signed_and_encrypted gives 4, and anything else stays 1.
                useSMIME = true;
                String s = (String) clonedprops.get("ediinttype");
                if (s != null) {
                    if (s.equalsIgnoreCase("signed")) {
                        smimetype = 2;
                    }
                    if (s.equalsIgnoreCase("encrypted")) {
                        smimetype = 3;
                    }
                    if (s.equalsIgnoreCase("signed_and_encrypted")) {
                        smimetype = 4;
                    }
                }
                clonedprops.remove("ediinttype");
            }

            /**
            check for property "checkdatevalidity"
            -checking of validity checking of certificates can be ignored this way
            -false = no validity checking of S/MIME certificates
            -true = validity checking (default when this property does not exist)
             */
            if (clonedprops.containsKey("checkdatevalidity")) {
                checkdate = new Boolean((String) clonedprops.get("checkdatevalidity")).booleanValue();
                clonedprops.remove("checkdatevalidity");
            }


            /**
            check for property "privkeyfilename"
            -use this private key filename for S/MIME encryption and decryption
             */
            if (clonedprops.containsKey("privkeyfilename")) {
                privkeyfilename = (String) clonedprops.get("privkeyfilename");
                clonedprops.remove("privkeyfilename");
            }
            /**
            check for property "privkeypasswd"
            -use this password to decrypt private key in file with name privkeyfilename
             */
            if (clonedprops.containsKey("privkeypasswd")) {
                privkeypasswd = (String) clonedprops.get("privkeypasswd");
                clonedprops.remove("privkeypasswd");
            }
            /**
            check for property "recipientcertfilename"
            -use filname to encrypt an outgoing message
             */
            if (clonedprops.containsKey("recipientcertfilename")) {
                recipientcertfilename = (String) clonedprops.get("recipientcertfilename");
                clonedprops.remove("recipientcertfilename");
            }
            /**
            get to,from,subject from props
             */
            if (clonedprops.containsKey("to")) {
                // to, from and subject default to empty strings when absent and are removed so
                // they are not passed on as extra properties.
                to = (String) clonedprops.get("to");
                clonedprops.remove("to");
            }
            if (clonedprops.containsKey("from")) {
                from = (String) clonedprops.get("from");
                clonedprops.remove("from");
            }

             if (clonedprops.containsKey("subject")) {
                subject = (String) clonedprops.get("subject");
                clonedprops.remove("subject");
            }

            /**
            option: async MDN url
            -when a non-empty asyncurl is given, requestsyncMDN = false
            -else it is true
             */
            if (clonedprops.containsKey("asyncurl")) {
                // An empty asyncurl means a synchronous MDN; a non-empty one is passed to the
                // builder as the address for an asynchronous MDN.
                asyncurl = (String) clonedprops.get("asyncurl");
                if (asyncurl == null || asyncurl.length() <= 0) {
                    requestsyncMDN = true;
                } else {
                    requestsyncMDN = false;
                }
                clonedprops.remove("asyncurl");
            }

            /**
            compressed: compress original document
             */
            if (clonedprops.containsKey("compressed")) {
                // Only "true" in any case enables compression of the document before it is packed.
                compressed = new Boolean((String) clonedprops.get("compressed")).booleanValue();
                clonedprops.remove("compressed");

            }

        }


        /**
        properties of cookie must be added to the request
         */
        if (cookies != null && cookies.size() > 0) {
            // Cookie entries are set as request headers before the AS2 message is written.
            String key = "";
            String value = "";
            Enumeration en = cookies.keys();
            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                value = (String) cookies.get(key);
                urlconn.setRequestProperty(key, value);

            }
        }


        /**
        EDIINT-AS2: build message from file
         */
        Hashtable smimebody = null;
        AS2Message as2msg=null;
        try {
            // Any failure while building the message is reported as code 21.
            as2msg = AS2Message.constructAs2MessageFromFile(filename.getAbsolutePath(),
                    smimetype,privkeyfilename,privkeypasswd,recipientcertfilename, from, to, subject, compressed,requestsyncMDN,
                    asyncurl,clonedprops);

        } catch (Exception ee) {

            throw new CommsException("ERROR post EDIINT-AS2 for url:" + myurl+":MessagingException:"+ee.getMessage(), 21, "Tools.post", null, ee);
        }



        urlconn.setDoInput(true);
        urlconn.setDoOutput(true);
        urlconn.setAllowUserInteraction(true);

        /**
        write the AS2 message to the connection and get the response stream
         */
        InputStream in = null;
        try {
            // Message-ID is read from the caller's props, not the copy. The key is never removed,
            // so it also stays in the table passed to writeTo.
            if(props != null && props.containsKey("Message-ID"))
                as2msg.setMessageId((String)props.get("Message-ID"));
            // The connection is cast to HttpURLConnection, so the URL must be http or https.
            // writeTo sends the message and returns the reply stream, and any failure becomes code
            // 28.
            in= as2msg.writeTo((HttpURLConnection) urlconn,clonedprops);
        } catch (Exception e) {

            throw new CommsException("ERROR post getting result inputstream:" + myurl+":IOException:"+e.getMessage(), 28, "Tools.post", null, e);
        }

        /**
        get response headers and store as new_headers
         */


        for (int i = 1; i < 50; i++) {
            // Response headers are copied after the message has been written, from index 1 for at
            // most 49 headers.
            temps = urlconn.getHeaderFieldKey(i);
            if (temps == null) {
                break;
            }
            temps2 = urlconn.getHeaderField(temps);
            if (temps2 != null) {
                new_httpheaders.put(temps, temps2);
            }
        }



        if (httpconn != null) {
            int code = 0;
            try {
                code = httpconn.getResponseCode();
            } catch (IOException e) {

                throw new CommsException("ERROR post :" + myurl+":IOException getting responsecode:"+e.getMessage(), 29, "Tools.post", null, e);
            }
            String scode = "" + code;

            String msg = "";
            try {
                msg = httpconn.getResponseMessage();
            } catch (IOException e) {

                throw new CommsException("ERROR post :" + myurl+":IOException getting responsemsg:"+e.getMessage(), 31, "Tools.post", null, e);
            }


            // Unlike post, there is no ignore_error option here: any 4xx reply gives code 32 and
            // any 5xx reply gives code 34.
            if (!scode.startsWith("2")) {
                if (scode.startsWith("4")) {

                    throw new CommsException("Error CLIENT post getting url:" + myurl + ":" + scode + ":" + msg, 32, "Tools.post", null, null);
                } else {
                    if (scode.startsWith("5")) {

                        throw new CommsException("Error SERVER post getting url:" + myurl + ":" + scode + ":" + msg, 34, "Tools.post", null, null);
                    }
                }
            }
        }



        return in;
    }




    /**
    posts file to remote url as SOAP request
    -returns SOAP response stream

    props overrules params
     */

    public static InputStream postSOAP(String host, int port, String item,
            String myuser, String mypassword, File filename,

            Hashtable new_httpheaders,
            Hashtable props,
            Hashtable params,
            Hashtable cookies,
            boolean isput,
            StreamObserverInterface streamobserver) throws FileNotFoundException, CommsException {

        // Sends a file to the SOAP gateway, optionally as a signed or encrypted S/MIME body,
        // Base64-encoded as request data. The reply is decoded as in getStreamFromSOAP.
        InputStream in = null;

        InputStream internalstream = null;


        String myurl = "";

        String userPassword = null;
        String encoding = null;

        boolean wasuser = false;
        boolean ignore_error = false;

        String temps = "";
        String temps2 = "";


        /**
        used for S/MIME
        -smimetype: 1 = not used, 2 = signed, 3 = encrypted, 4 = signed and encrypted
         */

        boolean useSMIME = false;
        int smimetype = 1;
        String privkeypasswd = null;
        String privkeyfilename = null;
        String signercertfilename = null;
        String recipientcertfilename = null;

        boolean implicit = false;
        boolean checkdate = true;



        myurl = host;

        if (myurl.startsWith("http://") == false && myurl.startsWith("https") == false)
            myurl = "http://" + myurl;
        if (port > 1)
            myurl += ":" + port;



        if (item != null && item.length() > 0) {
            String p = item;

            // Joins host and item with exactly one "/", like postSOAP for streams; no query string
            // is added.
            if (p.startsWith("/") == false && myurl.endsWith("/") == false)
                p = "/" + p;
            myurl += p;
        }

        /**
        used for non-smime, and for SMIME, overwritten when SMIME active
         */

        Hashtable smimebody = new Hashtable();


        // S/MIME keys are read from a copy of props. The SOAP parameter list is built later from
        // params merged with the original props.
        if (props != null && props.size() > 0) {
            Hashtable clonedprops = (Hashtable) props.clone();


            /**
            check for properties

            S/MIME
            -smimetype = can be signed, encrypted or signed_and_encrypted, or no SMIME
            (-privkeyfilename = private key filename for signing and decrypting
            -privkeypasswd = private key password for signing and decrypting
            recipientcertfilename = contains only one certificate, used to encrypt the message)
             */


            if (clonedprops.containsKey("smimetype")) {
                useSMIME = true;
                String s = (String) clonedprops.get("smimetype");
                if (s != null) {
                    if (s.equalsIgnoreCase("signed")) {
                        smimetype = 2;
                    }
                    if (s.equalsIgnoreCase("encrypted")) {
                        smimetype = 3;
                    }
                    if (s.equalsIgnoreCase("signed_and_encrypted")) {
                        smimetype = 4;
                    }
                }
                clonedprops.remove("smimetype");
            }

            /**
            check for property "checkdatevalidity"
            -checking of validity checking of certificates can be ignored this way
            -false = no validity checking of S/MIME certificates
            -true = validity checking (default when this property does not exist)
             */
            if (clonedprops.containsKey("checkdatevalidity")) {
                checkdate = new Boolean((String) clonedprops.get("checkdatevalidity")).booleanValue();
                clonedprops.remove("checkdatevalidity");
            }


            /**
            check for property "privkeyfilename"
            -use this private key filename for S/MIME encryption and decryption
             */
            if (clonedprops.containsKey("privkeyfilename")) {
                privkeyfilename = (String) clonedprops.get("privkeyfilename");
                clonedprops.remove("privkeyfilename");
            }
            /**
            check for property "privkeypasswd"
            -use this password to decrypt private key in file with name privkeyfilename
             */
            if (clonedprops.containsKey("privkeypasswd")) {
                privkeypasswd = (String) clonedprops.get("privkeypasswd");
                clonedprops.remove("privkeypasswd");
            }
            /**
            check for property "recipientcertfilename"
            -use filname to encrypt an outgoing message
             */
            if (clonedprops.containsKey("recipientcertfilename")) {
                recipientcertfilename = (String) clonedprops.get("recipientcertfilename");
                clonedprops.remove("recipientcertfilename");
            }
            /**
            check for property "signercertfilename"
            -signer certificate filename for S/MIME
             */
            if (clonedprops.containsKey("signercertfilename")) {
                signercertfilename = (String) clonedprops.get("signercertfilename");
                clonedprops.remove("signercertfilename");
            }
            /**
            check for property "ignore_error"
            -when true, no error is thrown when a 400+ error is returned
             */
            if (clonedprops.containsKey("ignore_error")) {
                String ignore_500_string = (String) clonedprops.get("ignore_error");

                if (ignore_500_string.equalsIgnoreCase("true")) {
                    ignore_error = true;
                }
                clonedprops.remove("ignore_error");
            }

            /**
            DO NOT add global request properties as this is post of SOAP
             */

            String key = "";
            String value = "";

            // The S/MIME body is built only for a recognised type; MessagingException becomes code
            // 21.
            if (smimetype != 1) {
                SMIMEHTTP shttp = new SMIMEHTTP();
                try {
                    smimebody = shttp.getSMIMEbody(filename, smimetype, implicit, checkdate, false, signercertfilename,
                            privkeyfilename, privkeypasswd, recipientcertfilename);
                } catch (MessagingException ee) {

                    throw new CommsException("ERROR post S/MIME for url:" + myurl+":MessagingException:"+ee.getMessage(), 21, "Tools.post", null, ee);
                }

                /**
                set content type as returned with the S/MIME body
                 */
                clonedprops.put(PROP_CONTENTTYPE_ID, (String) smimebody.get("contenttype"));
            }
        }


        /**
        open request data stream
         */


        try {

            // The S/MIME body bytes are sent when one was built; otherwise the raw file is read,
            // and a missing file ends as code 24 through the catch below.
            if (useSMIME) {
                if (smimetype == 1) {
                    internalstream = new FileInputStream(filename);
                } else {
                    internalstream = new ByteArrayInputStream((byte[]) smimebody.get("body"));
                }
            } else {
                internalstream = new FileInputStream(filename);
            }


            /**
            get soap debug property
            -if true, a copy of the request and response is saved in directory soapspool
            -use soapspool subdirectory on current server

            props overrules params
            hash table with e.g.
            -soapdebug = true
            -soapuser
            -soappassword
            -param1 = 1
             */

            boolean soapdebug = false;
            // soapdebug precedence is the same as in the other SOAP methods: props first, then
            // params, and a missing value means false.
            if (props != null && props.get("soapdebug") != null) {
                soapdebug = new Boolean((String) props.get("soapdebug")).booleanValue();
            } else {
                if (params != null) {
                    soapdebug = new Boolean((String) params.get("soapdebug")).booleanValue();
                }
            }


            JCDBRequest req = new JCDBRequest();
            JAXMClient cl = new JAXMClient();


            // Merges props into params, changing the caller's params table or creating a new one,
            // so props wins on duplicate keys.
            if (params != null) {
                if (props != null)
                    params.putAll(props);
            } else {
                params = new Hashtable();
                if (props != null)
                    params.putAll(props);
            }

            if (params != null && params.containsKey("soapuser") && params.containsKey("soappassword")) {
                req.setUsername((String) params.get("soapuser"));
                req.setPassword((String) params.get("soappassword"));
            }


            /**
            remove soapuser and soappassword before adding to SOAP, not needed there
             */
            params.remove("soapuser");
            params.remove("soappassword");
            // The private key file name and password are also removed so they do not travel as
            // SOAP parameters.
            params.remove("privkeyfilename");
            params.remove("privkeypasswd");


            req.setParams(JAXMClient.convertHashtableToArray(params));



            /**
            data to HTTP post
             */

            byte[] datain = new byte[2000];

            int read = -1;

            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            // file data coded to Base64 (coder removes CRLF sequences!)

            while ((read = internalstream.read(datain)) > 0) bout.write(datain, 0, read);
            // The whole body is read in 2000-byte chunks and Base64-encoded in memory before the
            // call.
            req.setData(new String(be.obvovik.tools.Base64Converter.encode(bout.toByteArray())));


            OutputStream reqout = null;
            OutputStream respout = null;
            if (soapdebug) {
                reqout = getRequestSpoolStream();
                respout = getResponseSpoolStream();
            }


            // ignore_error parsed from props is passed to the client here; it is not removed from
            // the merged params table.
            JCDBResponse resp = cl.execute(myurl, myuser, mypassword, req, soapdebug, reqout, respout, ignore_error);


            if (reqout != null) {
                reqout.close();
            }
            if (respout != null) {
                respout.close();
            }


            byte[] b = null;

            // Error and payload handling match getStreamFromSOAP: a non-OK reply raises its parsed
            // result code, and the payload is unzipped, decoded or taken raw.
            if (!resp.isOk()) {

                throw new CommsException("Wrong response: " + resp.getResultmsg(), Integer.parseInt(resp.getResultcode()), "Tools.getStream", null, null);
            } else {

                if (resp.isZipped()) {
                    b = FileTools.unZipBytes(be.obvovik.tools.Base64Converter.decode(resp.getData().getBytes()));
                } else {
                    if (resp.isBase64encoded()) {
                        b = be.obvovik.tools.Base64Converter.decode(resp.getData().getBytes());
                    } else {
                        b = resp.getData().getBytes();
                    }
                }

                in = new ByteArrayInputStream(b);

            }


            internalstream.close();


        } catch (Exception e) {
            // Every exception in the request phase, including gateway errors, is printed and
            // reported as code 24.
            e.printStackTrace();

            throw new CommsException("ERROR post writing to outputstream:" + myurl+":Exception:"+e.getClass().getName()+":"+e.getMessage(), 24, "Tools.post", null, e);
        }
        return in;
    }



    /**
    send DELETE request to specified host,port

     */

    public static InputStream del(String host, int port, String item,
            String myuser, String mypassword,
            Hashtable new_httpheaders,
            Hashtable props,
            Hashtable params,
            Hashtable cookies) throws CommsException {




        // This changes the JVM-wide default for later URLConnections, as in post.
        URLConnection.setDefaultAllowUserInteraction(false);

        String myurl = "";
        URL url = null;
        URLConnection urlconn = null;
        HttpURLConnection httpconn = null;

        String userPassword = null;
        String encoding = null;

        boolean wasuser = false;

        String temps = "";
        String temps2 = "";



        myurl = host;

        if (myurl.startsWith("http://") == false && myurl.startsWith("https") == false)
            myurl = "http://" + myurl;
        if (port > 1)
            myurl += ":" + port;



        if (item != null && item.length() > 0) {
            String p = item;

            if (p.startsWith("/") == false)
                p = "/" + p;
            myurl += p;
        }

        // params become the query string of the DELETE URL.
        if (params != null && params.size() > 0) {
            myurl += Tools.encodeUrlProps(params);
        }


        try {
            url = new URL(myurl);

            /**
            do not check for user name, allow DEL without user name/password
             */

            if (myuser != null && myuser.trim().length() > 0) {
                // Basic authentication follows the same non-blank user rule as post.
                wasuser = true;
                userPassword = myuser + ":" + mypassword;
                encoding = Base64Converter.encode(userPassword.getBytes());
            }


            urlconn = url.openConnection();



        } catch (MalformedURLException e) {

            throw new CommsException("ERROR del url:" + myurl+":MalformedURLException:"+e.getMessage(), 20, "Tools.del", null, e);
        } catch (IOException e) {

            throw new CommsException("ERROR del url:" + myurl+":IOException:"+e.getMessage(), 22, "Tools.del", null, e);
        }



        if (wasuser) {
            urlconn.setRequestProperty("Authorization", "Basic " + encoding);
        }

        // props are sent as headers directly, without copying; there is no ignore_error handling,
        // so such a key would be sent as a header.
        if (props != null && props.size() > 0) {
            String key = "";
            String value = "";
            Enumeration en = props.keys();
            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                value = (String) props.get(key);
                urlconn.setRequestProperty(key, value);

            }
        }


        /**
        properties of cookie must be added to the request
         */
        if (cookies != null && cookies.size() > 0) {
            String key = "";
            String value = "";
            Enumeration en = cookies.keys();
            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                value = (String) cookies.get(key);
                urlconn.setRequestProperty(key, value);
            }
        }





        // Redirect following is switched off JVM-wide before the method is set to DELETE; a
        // ProtocolException becomes code 21.
        if (urlconn instanceof HttpURLConnection) {
            httpconn = (HttpURLConnection) urlconn;
        }
        if (httpconn != null) {
            /**
             * do not automatically follow url redirects
             */

            HttpURLConnection.setFollowRedirects(false);
            try {

                httpconn.setRequestMethod("DELETE");
            } catch (ProtocolException ee) {

                throw new CommsException("ERROR del setting requestmethod for url:" + myurl+":ProtocolException:"+ee.getMessage(), 21, "Tools.del", null, ee);
            }
        }


        // No request body is sent, so output is disabled.
        urlconn.setDoOutput(false);


        InputStream in = null;

        // getInputStream sends the request; any reply of 400 or above makes it throw, which is
        // reported as code 28.
        try {
            in = urlconn.getInputStream();

        } catch (IOException e) {
            System.out.println("IO:"+e.getMessage());

            throw new CommsException("ERROR del getting result inputstream:" + myurl+":IOException:"+e.getMessage(), 28, "Tools.del", null,  e);
        }




        // Response headers are copied from index 1, for at most 49, into the caller's table.
        for (int i = 1; i < 50; i++) {
            temps = urlconn.getHeaderFieldKey(i);
            if (temps == null) {
                break;
            }
            temps2 = urlconn.getHeaderField(temps);
            if (temps2 != null) {
                new_httpheaders.put(temps, temps2);
            }
        }



        if (httpconn != null) {
            int code = 0;
            try {
                code = httpconn.getResponseCode();
            } catch (IOException e) {

                throw new CommsException("ERROR del :" + myurl+":IOException getting responsecode:"+e.getMessage(), 29, "Tools.del", null, e);
            }
            String scode = "" + code;

            String msg = "";
            try {
                msg = httpconn.getResponseMessage();
            } catch (IOException e) {

                throw new CommsException("ERROR del :" + myurl+":IOException getting responsemsg:"+e.getMessage(), 31, "Tools.del", null, e);
            }


            // Same status mapping as postEDIINT: 4xx gives code 32 and 5xx gives code 34, with no
            // way to ignore them.
            if (!scode.startsWith("2")) {
                if (scode.startsWith("4")) {

                    throw new CommsException("Error CLIENT del getting url:" + myurl + ":" + scode + ":" + msg, 32, "Tools.del", null, null);
                } else {
                    if (scode.startsWith("5")) {

                        throw new CommsException("Error SERVER del getting url:" + myurl + ":" + scode + ":" + msg, 34, "Tools.del", null, null);
                    }
                }
            }
        }



        return in;
    }





    /*
    builds an url query string ("?key=value&...") from the given properties, keys and values url encoded
     */

    public final static String encodeUrlProps(Hashtable props) {

        // A null or empty table gives an empty string, so callers can always append the result to
        // a URL.
        if (props == null || props.size() == 0) {
            return "";
        } else {
            String key = "";
            String value = "";
            String s = "?";
            int i = 0;
            int size = props.size();
            Enumeration en = props.keys();
            while (en.hasMoreElements()) {
                // Counts entries so that "&" goes only between pairs. For example, {a="x y"} gives
                // "?a=x+y". Pair order follows the Hashtable's enumeration order.
                i++;
                key = (String) en.nextElement();
                value = (String) props.get(key);
                s += URLEncoder.encode(key);
                s += "=" + URLEncoder.encode(value);
                if (i < size) {
                    s += "&";
                }
            }
            return s;
        }
    }


    /**
    url encodes the complete string
     */

    public final static String fullyencodeurl(String s) {

        // Null and empty input are returned unchanged.
        if (s == null || s.equals("")) {
            return s;
        }

        // Encodes every reserved character, including "/" and ":", so "a b/c" becomes "a+b%2Fc";
        // use it for single values, not whole URLs.
        return URLEncoder.encode(s);
    }



    /**
    url encodes the parameter values of the url
     */

    public final static String encodeurl(String s) {

        String data = "";
        String p = "";
        int size = s.length();
        // Two spaces are appended so that the index searches below always have room past the end;
        // they are trimmed off again before the later pairs are split.
        data = s + "  ";
        String[] pair = new String[2];
        Vector v = new Vector();
        StringTokenizer st = null;
        String temps = "";
        StringBuffer sb = null;


        int tempi = 0;
        // Input without "?" or without "=" is returned unchanged.
        tempi = data.indexOf("?");
        int tempj = 0;
        int tempk = 0;
        if (tempi < 0) {
            /**
            no parms
             */
            return s;
        } else {
            tempj = data.indexOf("=");
            if (tempj < 0) {
                /**
                wrong data
                 */
                return s;
            }
        }


        /**
        add first urlcontent, until ?
         */
        sb = new StringBuffer(data.substring(0, tempi));
        // The first pair runs from after "?" to the first "=", and its value runs up to the next
        // "&" or the end of the string, with surrounding spaces trimmed.
        tempk = data.indexOf("&", tempj + 1);
        pair = new String[2];
        pair[0] = data.substring(tempi + 1, tempj);

        if (tempk > 0) {
            pair[1] = data.substring(tempj + 1, tempk).trim();
        } else {
            pair[1] = data.substring(tempj + 1).trim();
        }
        v.addElement(pair);

        // Trimming removes the added spaces so the last tokenized value does not carry them.
        data = data.trim();

        if (tempk < 1) {
        /**
            no more url parameters
         */
        } else {
            // Later pairs are split at "&". A token with no "=" is dropped from the result, and a
            // value may itself contain "=" after the first one.
            st = new StringTokenizer(data.substring(tempk + 1), "&");
            while (st.hasMoreTokens()) {
                temps = st.nextToken();
                tempi = temps.indexOf("=");
                if (tempi < 0) {
                /**
                no = sign
                 */
                } else {
                    pair = new String[2];
                    pair[0] = temps.substring(0, tempi);
                    pair[1] = temps.substring(tempi + 1);
                    v.addElement(pair);
                }
            }
        }

        // Rebuilds the URL with only the values encoded. For example, "p?a=x y&b=z&c" becomes
        // "p?a=x+y&b=z": the keys stay as given, and "c" is dropped because it has no "=".
        for (int i = 0; i < v.size(); i++) {
            pair = (String[]) v.elementAt(i);
            if (i == 0) {
                sb.append("?");
            } else {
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
    convert date returned by web servers, of a file last modified to a java.util.Date
    -expected format e.g. "Thu, 15 Jan 2001 09:18:03 GMT"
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

        /**
        gmt values
         */
        int i_gmthour = 0;
        int i_gmtminute = 0;


        int i_seconds = 0;

        /**
        skip leading day name (up to ", ")
        */
        int tempi = datestring.indexOf(",");
        // Skips the day name by cutting two characters past the first comma, which assumes ", "
        // with a space; text without a comma is parsed from its start.
        temps = datestring;
        if (tempi > 0) {
            temps = temps.substring(tempi + 2);
        }


        /**
        data = day, month, year, hour, minutes, seconds, GMT
         */



        x_month = temps.indexOf(" ");
        // Fields are split at single spaces: the first three give day, month and year, and the
        // rest holds the time. A missing separator returns null.
        if (x_month <= 0) {
            return null;
        }
        day = temps.substring(0, x_month);


        x_year = temps.indexOf(" ", x_month + 1);
        if (x_year <= 0) {
            return null;
        }


        month = temps.substring(x_month + 1, x_year);


        tempi = temps.indexOf(" ", x_year + 1);
        if (tempi <= 0) {
            return null;
        }
        // temps now starts with the time, for example "09:18:03 GMT".
        year = temps.substring(x_year + 1, tempi);
        temps = temps.substring(tempi + 1);


        /**
        hours
         */
        tempi = temps.indexOf(":");
        // The hour runs to the first colon and the minute lies between the first and last colon,
        // so "09:18:03" gives hour "09" and minute "18"; no colon returns null.
        if (tempi > 0) {
            hour = temps.substring(0, tempi);
        } else {
            return null;
        }

        // With only one colon, as in "09:18", the first and last colon are the same, so the minute
        // becomes an empty string and later parses to 0.
        tempi2 = temps.lastIndexOf(":");
        if (tempi2 > 0) {
            minute = temps.substring(tempi + 1, tempi2);
        } else {
            return null;
        }

        // Seconds are read only when a space follows them; "09:18:03" with no zone after it leaves
        // seconds empty, and they become 0.
        tempi = temps.indexOf(" ", tempi2 + 1);
        if (tempi > 0) {
            seconds = temps.substring(tempi2 + 1, tempi);
        }


        /**
        convert to integers
        */

        try {
            // Each field that fails to parse is left at 0 instead of failing the whole conversion.
            i_day = Integer.parseInt(day);
        } catch (NumberFormatException e) {
            ;
        }

        try {
            i_year = Integer.parseInt(year);
        } catch (NumberFormatException e) {
            ;
        }

        try {
            i_hour = Integer.parseInt(hour);
        } catch (NumberFormatException e) {
            ;
        }

        try {
            i_minute = Integer.parseInt(minute);
        } catch (NumberFormatException e) {
            ;
        }

        try {
            i_seconds = Integer.parseInt(seconds);
        } catch (NumberFormatException e) {
            ;
        }

        try {
            i_month = Tools.getMonth(month);
        } catch (NumberFormatException e) {
            ;
        }

        // The parsed values are taken as GMT, so they go to convertRemoteDate with an offset of 0
        // minutes.
        Date mydate = Tools.convertRemoteDate(i_hour, i_minute, i_day, i_month, i_year, i_seconds,0);

        return mydate;
    }



    /**
    converts a remote date/time with the given GMT offset (in minutes) to a local date
     */

    public static Date convertRemoteDate(int p_hour, int p_minute, int p_day, int p_month, int p_year,
            int p_second, int p_gmtoffset_minutes) {


        Calendar mycal = null;

        // The local offset is taken from the default time zone.
        mycal = Calendar.getInstance();
        TimeZone myzone = mycal.getTimeZone();
        Date mydate = mycal.getTime();
        // Daylight time is decided for the current moment, not for the date being converted.
        boolean isnowdalylighttime = myzone.inDaylightTime(mydate);

        // Computes the local offset in minutes. For example, a raw offset of 3,600,000 ms plus one
        // hour of daylight time gives 7,200,000 ms, which becomes 120 minutes after dividing by
        // 60,000.
        int rawoffset = myzone.getRawOffset();
        if (isnowdalylighttime) {
            rawoffset += 1000 * 60 * 60;
        }

        /**
        raw offset of now in minutes
         */

        rawoffset = rawoffset / (1000 * 60);


        /**
        get local date for remote server
         */

        mycal = Calendar.getInstance();
        // clear resets every field, so milliseconds and any unset fields start from zero rather
        // than from the current time.
        mycal.clear();
        mycal.set(Calendar.HOUR_OF_DAY, p_hour);

        mycal.set(Calendar.DAY_OF_MONTH, p_day);
        mycal.set(Calendar.MINUTE, p_minute);
        // Calendar months count from 0, so the 1 to 12 value from getMonth is lowered by one.
        mycal.set(Calendar.MONTH, p_month - 1);
        mycal.set(Calendar.YEAR, p_year);
        mycal.set(Calendar.SECOND, p_second);


        /**
        correct timezone of p_gmtoffset_minutes from remote difference

        compare rawoffset (minutes from GMT for local machine) with rawoffset of remote file
         */
        int timezone_minute_difference = rawoffset - p_gmtoffset_minutes;

        /**
        add timezone_minute_difference
        -calendar takes care
         */
        mycal.add(Calendar.MINUTE, timezone_minute_difference);

        // The fields were set in local time, so adding (local offset minus remote offset) shifts
        // them. For example, 09:18 remote at offset 0 with a local offset of 120 becomes 11:18
        // local, and the Calendar carries the overflow across days and months.
        mydate = mycal.getTime();

        return mydate;
    }



    /**
    returns month value as integer
    -expects first 3 chars of month as eg Jan, Feb, Mar, Okt, Dec
     */

    public final static int getMonth(String s) {

        // Anything not recognised, including an empty string, returns 1 (January); a null argument
        // throws NullPointerException at toLowerCase.
        int returnvalue = 1;
        // Matching ignores case and surrounding spaces but needs exactly three letters, so
        // "January" is not recognised.
        String ss = s.toLowerCase().trim();

        if (ss.equals("jan")) {
            return 1;
        }
        if (ss.equals("feb")) {
            return 2;
        }
        if (ss.equals("mar")) {
            return 3;
        }
        if (ss.equals("apr")) {
            return 4;
        }
        if (ss.equals("may")) {
            return 5;
        }
        if (ss.equals("jun")) {
            return 6;
        }
        if (ss.equals("jul")) {
            return 7;
        }
        if (ss.equals("aug")) {
            return 8;
        }
        if (ss.equals("sep")) {
            return 9;
        }
        // Both "okt" and "oct" map to October.
        if (ss.equals("okt") || ss.equals("oct")) {
            return 10;
        }
        if (ss.equals("nov")) {
            return 11;
        }
        if (ss.equals("dec")) {
            return 12;
        }


        return returnvalue;
    }

    /**
    -parses AS2MDNMessage (including headers/info and returned message if any), returns new AS2MDNMessage instance
    */

    public static AS2MDNMessage parseMDN(InputStream instream,java.util.Properties headers) throws CommsException {

        /**
        make new instream out of mdnstream
        -headers are put in front of the stream
         */
        String header = "";

        // Builds a MIME message by placing the given headers in front of the reply body, then lets
        // AS2MDNMessage read the MDN out of it.
        AS2MDNMessage as2mdnmessage = null;

        /**
        1. get mime message from instream
        -stream[headers mdn] + stream
         */

        if (headers != null) {

            // Each header is written as "name: value" followed by CRLF, in the table's enumeration
            // order.
            Enumeration enumeration = headers.keys();
            Object element;
            Object value;
            while (enumeration.hasMoreElements()) {
                element = enumeration.nextElement();
                value = headers.get(element);
                header += element + ": " + value + "\r\n";
            }

            // The blank line separates the headers from the body, as MIME parsing requires. With a
            // null or empty header table no blank line is added, and the stream must start with
            // its own headers.
            if (headers.size() > 0)
                header += "\r\n";
        }


        /**
        feed instream to mimemessage to parse
         */

        byte[] b = header.getBytes();

        // Uses the default charset for the header bytes.
        ByteArrayInputStream bin = new ByteArrayInputStream(b);

        // SequenceInputStream reads the header bytes first and then the reply stream, without
        // copying the reply into memory first.
        SequenceInputStream sin = new SequenceInputStream(bin, instream);


        try {

            // The message is created with no mail session.
            MimeMessage mimemsg = new MimeMessage(null, sin);

            as2mdnmessage = AS2MDNMessage.parseMDNMimeMessage(mimemsg);


            return as2mdnmessage;



        } catch (MessagingException e) {
            // MessagingException becomes code 10 and IOException becomes code 11.
            throw new CommsException("CommsException:" + e.getMessage(), 10, "Tools.parseMDN", "", e);
        } catch (java.io.IOException ee) {
            throw new CommsException("CommsException:" + ee.getMessage(), 11, "Tools.parseMDN", "", ee);
        }

    }




    /**
    main for testing
     */


    public static void main(String[] args) {
        // Sets up local sample values and a props table with a Content-Type and two custom
        // entries; the method sends no request.
        String host = "testhost.example";
        int port = 0;
        String item = "/testservlet";
        String myuser = null;
        String mypassword = null;
        InputStream p_instream = null;
        Hashtable new_httpheaders = new Hashtable(5);
        Hashtable props = new Hashtable(5);
        Hashtable params = new Hashtable(5);
        Hashtable cookies = null;
        boolean isput = false;

        props.put("Content-Type","application/edi");
        props.put("prop1","AA");
        props.put("prop2","BB");

        InputStream in = null;

        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        int bytesread = 0;
        byte[] buff = new byte[2000];

    }
}
