/*
 * Static helpers for the document router: two methods read every object of one class from a
 * database dataset, one guesses a message's content type from its first bytes, two re-encode
 * bytes, and one decrypts configuration values held in a hashtable. Both database methods take the
 * same steps through a fresh JCConnector: connect to the daemon, open a session, open the dataset,
 * get a root pointer for the class, then fetch objects and copy them into a typed array. A failure
 * at any step throws DocRouterException with code 1 and the connector's static last error code and
 * message. A query that finds no objects returns null, not an empty array.
 */
package be.obvovik.docrouter;

import be.obvovik.jc.core.EdiStandard;
import be.obvovik.jc.core.InterchangeIndividual;
import be.obvovik.jc.core.JCConnector;
import be.obvovik.jc.dbmanager.DBDaemonInterface;
import be.obvovik.jc.dbmanager.DBQuery;
import be.obvovik.jc.dbmanager.DBSessionInterface;
import be.obvovik.jc.dbmanager.DatasetInterface;
import be.obvovik.jc.dbmanager.ResultSet;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.securitydaemon.BasicUserCredentials;
import be.obvovik.securitydaemon.UserCredentials;
import be.obvovik.tools.ConfigDecryptor;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Utils {
  public static final String VERSION = "1.0.003 (16/02/2004)";
  public static final String[] MIME_TYPES =
    be.obvovik.docrouter.Mime.MIME_TYPES;

  /**
   * XML markers are checked before the EDI ones, and a match anywhere in the decoded text counts,
   * so a buffer holding both "<?xml" and "UNB" is classed as XML.
   */
  public static String[] CONTENT_IDS_XML = { "<?xml", "BizTalk" };
  /**
   * A bare three-letter marker matches as a substring anywhere in the decoded text, not only at
   * its start.
   */
  public static String[] CONTENT_IDS_EDI = { "UNB", "STX", "ISA" } ;

  public static final String PROP_SCAN_CONTEXT   = "dr_scan_context";
  public static final String PROP_SCAN_CONTENT   = "dr_scan_content";
  public static final String PROP_SCAN_MIXED_MODE= "dr_scan_mixedmode";

 /**
   * retrieve edistandards from dataset through dbinterface
   */
   public final static EdiStandard[] getEdiStandards(
            String dbhost,
            String dbsuffix,
            UserCredentials uc,
            String datasetname,
            String clientreference
   ) throws DocRouterException {

     EdiStandard[] available_standards = null;
     JCConnector conn = new JCConnector();

     // connectToDBDaemon signals failure with null; the error details come from static fields of
     // JCConnector, so they hold the most recent failure in the process.
     DBDaemonInterface dbdaemon =
      conn.connectToDBDaemon(dbhost,dbsuffix);

     if (dbdaemon==null)
       throw new DocRouterException("ERROR: Cannot connect to dbdaemon "+
         dbhost+":"+JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");

     // The session is opened with an empty third argument and the caller's client reference.
     DBSessionInterface session =
       conn.getDBDaemonSession(
         dbdaemon,
         uc,
         "",
         clientreference
       );

     if (session==null)
       throw new DocRouterException("ERROR: Cannot get dbsession :"+
         JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");

     DatasetInterface dataset =
       conn.getDatasetInterface(dbdaemon,datasetname);
     if (dataset==null)
       throw new DocRouterException("ERROR: Cannot get dataset "+datasetname+":"+
         JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");

     // The root pointer is bound to the EdiStandard class name, and the cast in the copy loop
     // below depends on that.
     RootInterface rootp =
       conn.getRootInterface(dataset,"","EdiStandard",EdiStandard.class.getName());

     if (rootp==null)
       throw new DocRouterException("ERROR: Cannot get edistandard rootpointer for dataset "+datasetname+":"+
         JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");

     ResultSet resultset= null;
     DBQuery dbquery= null;
     String querystring = "";
     String s = "";
     int tempi = 0;

     try {
      // No filter is built here; the query carries an empty string.
      dbquery= new DBQuery(false, "", false);
      resultset= conn.getObjects(session, rootp, dbquery, false, false, 1, dataset);  
      // An empty result returns null, so callers must check for null before using the array.
      if (resultset== null || resultset.objectCount() < 1) {
        return null;
      }
    }
    catch (Exception e) {
      // Any exception from the query, runtime ones included, is rewrapped with its class name and
      // message.
      throw new DocRouterException("ERROR: Cannot get edistandards from db: Exception:"+e.getClass().getName()+":"+e.getMessage()+
         ":"+
         JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");
     }

     // build edi standards array

     Vector v = resultset.getObjects();
     int vsize= v.size();
     available_standards = new EdiStandard[vsize];
     for (int i=0; i<vsize; i++){
       // This cast runs outside the try, so an element of another class throws ClassCastException
       // unwrapped.
       available_standards[i] = (EdiStandard)v.elementAt(i);
     }

     return available_standards;
   }

 /**
   * retrieve InterchangeIndividual from dataset through dbinterface
   */
   public final static InterchangeIndividual[] getIndividuals(
            String dbhost,
            String dbsuffix,
            UserCredentials uc,
            String datasetname,
            String clientreference
   ) throws DocRouterException {

     // Takes the same connect, session, dataset and root-pointer steps as getEdiStandards, for
     // InterchangeIndividual objects.
     InterchangeIndividual[] intchgs = null;
     JCConnector conn = new JCConnector();

     DBDaemonInterface dbdaemon =
      conn.connectToDBDaemon(dbhost,dbsuffix);

     if (dbdaemon==null)
       throw new DocRouterException("ERROR: Cannot connect to dbdaemon "+
         dbhost+":"+JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");

     DBSessionInterface session =
       conn.getDBDaemonSession(
         dbdaemon,
         uc,
         "",
         clientreference
       );

     if (session==null)
       throw new DocRouterException("ERROR: Cannot get dbsession :"+
         JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");

     DatasetInterface dataset =
       conn.getDatasetInterface(dbdaemon,datasetname);
     if (dataset==null)
       throw new DocRouterException("ERROR: Cannot get dataset "+datasetname+":"+
         JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");

     RootInterface rootp =
       conn.getRootInterface(dataset,"","InterchangeIndividual",InterchangeIndividual.class.getName());

     if (rootp==null)
       
       throw new DocRouterException("ERROR: Cannot get InterchangeIndividual rootpointer for dataset "+datasetname+":"+
         JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");

     ResultSet resultset= null;
     DBQuery dbquery= null;
     String querystring = "";
     String s = "";
     int tempi = 0;

     try {
      dbquery= new DBQuery(false, "", false);
      // Here the sixth argument is 9, where getEdiStandards passes 1.
      resultset= conn.getObjects(session, rootp, dbquery, false, false, 9, dataset);  
      // As in getEdiStandards, finding no objects yields null.
      if (resultset== null || resultset.objectCount() < 1) {
        return null;
      }
    }
    catch (Exception e) {
      throw new DocRouterException("ERROR: Cannot get InterchangeIndividual from db: Exception:"+e.getClass().getName()+":"+e.getMessage()+
         ":"+
         JCConnector.lasterrorcode+":"+JCConnector.lasterrormessage,
         1,"docrouter.Utils.getEdiStandards");
     }

     // build individuals array

     Vector v = resultset.getObjects();
     int vsize= v.size();
     intchgs = new InterchangeIndividual[vsize];
     for (int i=0; i<vsize; i++){
       // A wrong element class throws ClassCastException, which is not wrapped.
       intchgs[i] = (InterchangeIndividual)v.elementAt(i);
     }

     return intchgs;
   }

 /**
  * class method to resolve binary message content type based on beginning of message 
  */

   public final static int resolveContentType(byte[] bytes_msgbegin)
   {
     // The whole buffer is decoded in the platform default charset, which finds the markers when
     // the input is ASCII-compatible.
     String msgbegin=new String(bytes_msgbegin);

     // This value is returned when no marker matches under either decoding.
     int returnvalue=Mime.CONTENT_OBJ;

     for (int i=0;i<CONTENT_IDS_XML.length;i++)
     {
       if (msgbegin.indexOf(CONTENT_IDS_XML[i]) >= 0) return Mime.CONTENT_XML;
      }

     for (int i=0;i<CONTENT_IDS_EDI.length;i++)
     {
       if (msgbegin.indexOf(CONTENT_IDS_EDI[i]) >= 0) return Mime.CONTENT_EDI;
      }


      // try UTF-16

      int llength=bytes_msgbegin.length;
      // Only the first 140 bytes are decoded as UTF-16, about 70 characters; a 500-byte buffer is
      // read as its first 70 characters.
      if (llength>140) llength=140;

      try {
       // Only XML markers are tried in the UTF-16 text; an EDI header in UTF-16 stays CONTENT_OBJ.
       msgbegin=new String(bytes_msgbegin,0,llength,"UTF-16");
       for (int i=0;i<CONTENT_IDS_XML.length;i++)
       {
         if (msgbegin.indexOf(CONTENT_IDS_XML[i]) >= 0) return Mime.CONTENT_XML;
        }

        return returnvalue;

      } catch (Exception ee)
      {
        // Any decoding failure falls back to Mime.CONTENT_OBJ instead of propagating.
        return returnvalue;
       }

    }


  public static final String decodeBytesToString(byte[] source, String source_encoding)
    throws UnsupportedEncodingException
  {
    // Throws UnsupportedEncodingException when the encoding name is not known.
    return new String(source,source_encoding);
  }

  public static final byte[] decodeBytes(byte[] source, String source_encoding)
    throws UnsupportedEncodingException
  {
    String s=new String(source,source_encoding);
    // getBytes() re-encodes in the platform default charset, so the result can differ in length
    // from the source.
    return s.getBytes();
  }

  /**
   * decrypts all string values and BasicUserCredentials passwords in the
   * hashtable, recursing into subtables
   */
   public static void decrypt(Hashtable table) {
     // put below only replaces the value of a key already present, so the key set being enumerated
     // does not change.
     Enumeration e = table.keys();
     String key = "";
     Object value = null;
     String val = "";
     while ( e.hasMoreElements() ) {
       // Keys are cast to String; a key of any other type throws ClassCastException.
       key = (String)e.nextElement();
       value = table.get(key);
       if (value instanceof Hashtable) {
           // Nested tables are decrypted in place, to any depth.
           decrypt( (Hashtable)value );
       }
       else if (value instanceof String) {
         val = (String)value;
         // The plain string value is replaced by its decrypted form.
         table.put( key, ConfigDecryptor.decrypt(val) );
       }
       else if (value instanceof BasicUserCredentials) {
         BasicUserCredentials uc = (BasicUserCredentials)value;
         // The credentials object is changed in place and stays in the table; values of other
         // types are left as they are.
         uc.set__password( ConfigDecryptor.decrypt( uc.getPassword() ) );
       }
     }
   }


  public static void main(String args[])
  {
  }


}
