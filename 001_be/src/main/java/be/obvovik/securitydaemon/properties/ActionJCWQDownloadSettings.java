/*
 * Holds the settings of one download entry as plain fields with getters and setters, starting from
 * fixed defaults such as alias "alias1", update status 118 and block size 300.
 * ActionJCWQUserSettings keys these objects by their alias and builds them from, and writes them
 * to, a braced text form. The text-valued switches inbound and usestorageprovider count as true
 * only for the text "true" in any letter case. deepClone gives a separate instance with the same
 * values.
 */
package be.obvovik.securitydaemon.properties;

import java.io.Serializable;

public class ActionJCWQDownloadSettings implements Serializable{

  static public final String VERSION = "1.0.004 (18/01/2005)";


  public String getVersion() { return ("1.0.004 (18/01/2005)");}

  private String downloadalias = "alias1";
  private String dbsuffix = "dburl1";
  private String dataset = "dataset1";
  private String filesuffix = "";
  /**
   * -1 is the default when no filetype is given; the text parser also keeps it when the filetype
   * value is missing or not a number.
   */
  private int filetype = -1;
  /**
   * Kept as text; getInboundAsBoolean turns it into a flag.
   */
  private String inbound = "";

  private String query_classname = "";
  private String filter_exact_query = "";
  private int update_status = 118;
  private int max_blocksize = 300;

  // algemene intern gebruikte ongespecificeerde velden
  private String ai = "";
  private String ai2 = "";
  private String ai3 = "";

  // de velden die moeten worden meegenomen naar de downloadable
  private String auditfields = "";

  // een optie om een dataset via een storage provider te storen
  private boolean usestorageprovider = false;

  // een optie die eventueel gebruikt kan worden
  // om een classname te specificeren om de result records te handlen
  private String actionresulthandlerclass = "";

/**
 * Getter methods.
 */
  public String get__downloadalias() { return(downloadalias);}
  public String get__dbsuffix() { return(dbsuffix);}
  public String get__dataset() { return(dataset);}
  public String get__filesuffix() { return(filesuffix);}
  public String get__actionresulthandlerclass() { return(actionresulthandlerclass);}
  public String get__query_classname() { return(query_classname);}
  public String get__filter_exact_query() { return(filter_exact_query);}
  public int get__update_status() { return(update_status);}
  public int get__max_blocksize() { return(max_blocksize);}
  public int get__filetype() { return(filetype);}
  public String get__inbound() { return(inbound);}

  /**
   * Case-insensitive: "TRUE" or "True" give true, while null, "" or any other text such as "yes"
   * give false.
   */
  public boolean getInboundAsBoolean() {
    if (inbound!=null&&inbound.equalsIgnoreCase("true") ) return(true);
    return(false);

  }

  public String get__ai() { return(ai);}
  public String get__ai2() { return(ai2);}
  public String get__ai3() { return(ai3);}

  public String get__auditfields() { return(auditfields);}
  public boolean get__usestorageprovider() { return(usestorageprovider);}


/**
 * Setter methods
 */
  public void set__downloadalias(String value) { downloadalias = value;}
  public void set__dbsuffix(String value) { dbsuffix = value;}
  public void set__dataset(String value) { dataset = value;}
  public void set__filesuffix(String value) { filesuffix = value;}
  public void set__query_classname(String value) { query_classname = value;}
  public void set__filter_exact_query(String value) { filter_exact_query = value;}
  public void set__update_status(int value) { update_status = value;}
  public void set__max_blocksize(int value) { max_blocksize = value;}
  public void set__filetype(int value) { filetype = value;}
  public void set__inbound(String value) { inbound = value;}

  public void set__actionresulthandlerclass(String value) { actionresulthandlerclass = value;}

  public void set__ai(String value) { ai = value;}
  public void set__ai2(String value) { ai2 = value;}
  public void set__ai3(String value) { ai3 = value;}

  public void set__auditfields(String value) {auditfields = value;}
  public void set__usestorageprovider(boolean value) {usestorageprovider = value;}
  /**
   * Starts from false so that null, "" or any text other than "true" in any letter case clears the
   * flag instead of keeping the old value; the text parser calls this form.
   */
  public void set__usestorageprovider(String value) {
    usestorageprovider = false;
    if (value!=null&&value.equalsIgnoreCase("true"))  usestorageprovider = true;
  }



  /**
   * Each call returns a new instance holding only the field defaults, so a caller can change it
   * without affecting other defaults.
   */
  static public ActionJCWQDownloadSettings getDefault(){
    ActionJCWQDownloadSettings settings = new ActionJCWQDownloadSettings();
    return(settings);
  }

  /**
   * Copies every field through its setter into a new instance; the String fields share the same
   * immutable objects, so later setter calls on either instance do not affect the other.
   */
  public ActionJCWQDownloadSettings deepClone(){
  ActionJCWQDownloadSettings returnvalue = new ActionJCWQDownloadSettings();

    returnvalue.set__dataset(dataset);
    returnvalue.set__filesuffix(filesuffix);
    returnvalue.set__dbsuffix(dbsuffix);
    returnvalue.set__downloadalias(downloadalias);
    returnvalue.set__filter_exact_query(filter_exact_query);
    returnvalue.set__query_classname(query_classname);
    returnvalue.set__update_status(update_status);
    returnvalue.set__max_blocksize(max_blocksize);
    returnvalue.set__filetype(filetype);
    returnvalue.set__inbound(inbound);
    returnvalue.set__ai(ai);
    returnvalue.set__ai2(ai2);
    returnvalue.set__ai3(ai3);

    returnvalue.set__auditfields(auditfields);
    // The boolean overload is chosen here, so the flag is copied as is rather than reparsed from
    // text.
    returnvalue.set__usestorageprovider(usestorageprovider);
    returnvalue.set__actionresulthandlerclass(actionresulthandlerclass);


    return(returnvalue);

  }

}
