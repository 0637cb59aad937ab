/*
 * Keeps a table of download settings keyed by alias and converts each entry to and from a text
 * form of braced key=value pairs with URL-encoded values. set__jcawqdownloadsettings parses an
 * array of such texts with getDownloadSetting and replaces the whole table,
 * downloadSettingsToString writes one entry back, and getDownloadSettings looks an entry up by
 * alias. Parsing looks for each key on its own, so pairs may come in any order, unknown keys are
 * ignored and missing keys keep the ActionJCWQDownloadSettings defaults. getDefault and deepClone
 * build new instances holding only this table.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.DaemonProperties;
import be.obvovik.securitydaemon.Profile;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class ActionJCWQUserSettings extends DaemonProperties implements Serializable{

  static public final String VERSION = "1.0.005 (27/03/2007)";

  public String getVersion() { return ("1.0.005 (27/03/2007)");}

  /**
   * The attribute name equals the suffix of set__jcawqdownloadsettings; ATTS and ATT_DESC are
   * parallel arrays, so entry i of one describes entry i of the other.
   */
  static public final String ATT_DOWNLOADSETTS = "jcawqdownloadsettings";
  static public final String[] ATTS = {ATT_DOWNLOADSETTS};
  static public final String[] ATT_DESC = {"Download settings"};

  /**
   * Maps each alias string to its ActionJCWQDownloadSettings; the getter and setter hand out and
   * take this table itself, not a copy.
   */
  private Hashtable download_settings = new Hashtable(5);

/**
 * Getter methods.
 */
  public Hashtable get__download_settings() { return(download_settings);}

/**
 * Setter methods
 */
  public void set__download_settings(Hashtable h) { download_settings = h;}

  /**
   * The new table is built on the side and installed only after every entry has parsed, so a
   * failure leaves the old table in place. Null entries are skipped, but a blank or empty entry
   * makes getDownloadSetting return null and aborts the whole call. If two entries share an alias,
   * only the later one stays in the table.
   */
  public void set__jcawqdownloadsettings(String[] settings)
                throws SecurityException{

    Hashtable table = new Hashtable();

    if (settings!=null) {
	  for (int i=0;i<settings.length;i++) {
	    if (settings[i]!=null) {
		  ActionJCWQDownloadSettings ads = getDownloadSetting(settings[i]);
          if (ads == null) {
            throw new SecurityException("Error while parsing ActionJCWQDownloadSettings from string");
          }
            table.put(ads.get__downloadalias(),ads);

        }
      }
	}

    set__download_settings(table);
  }

  private String getAlias(String s) {

    return(null);

  }

  /**
   * Returns null for null or blank text, otherwise a new settings object. Each value runs from
   * just after "{key=" to the next "}". The start check is needed because, for a missing key,
   * start is -1 and the "}" search would still begin near the front of the text. Example:
   * "{alias=dl%201}{maxblocksize=50}" gives alias "dl 1", block size 50 and defaults elsewhere,
   * such as dataset "dataset1".
   */
  static private ActionJCWQDownloadSettings getDownloadSetting(String text){
    if (text!=null&&text.trim().length()>0) {
    ActionJCWQDownloadSettings result = new ActionJCWQDownloadSettings();
    int start = text.indexOf("{alias=");
    int end = text.indexOf("}",start+7);
    if (start != -1 && end != -1)
      result.set__downloadalias(java.net.URLDecoder.decode(text.substring(start+7,end)));
    start = text.indexOf("{dbsuffix=");
    end = text.indexOf("}",start+10);
    if (start != -1 && end != -1)
      result.set__dbsuffix(java.net.URLDecoder.decode(text.substring(start+10,end)));
    start = text.indexOf("{dataset=");
    end = text.indexOf("}",start+9);
    if (start != -1 && end != -1)
      result.set__dataset(java.net.URLDecoder.decode(text.substring(start+9,end)));

    // Matching "{ai=" including its "=" keeps it from hitting "{ai2=" or "{ai3=", whose text
    // differs at that character.
    start = text.indexOf("{ai=");
    end = text.indexOf("}",start+4);
    if (start != -1 && end != -1)
      result.set__ai(java.net.URLDecoder.decode(text.substring(start+4,end)));
    start = text.indexOf("{ai2=");
    end = text.indexOf("}",start+5);
    if (start != -1 && end != -1)
      result.set__ai2(java.net.URLDecoder.decode(text.substring(start+5,end)));
    start = text.indexOf("{ai3=");
    end = text.indexOf("}",start+5);
    if (start != -1 && end != -1)
      result.set__ai3(java.net.URLDecoder.decode(text.substring(start+5,end)));

    start = text.indexOf("{actionresulthandlerclass=");
    end = text.indexOf("}",start+26);
    if (start != -1 && end != -1)
      result.set__actionresulthandlerclass(java.net.URLDecoder.decode(text.substring(start+26,end)));

    start = text.indexOf("{auditfields=");
    end = text.indexOf("}",start+13);
    if (start != -1 && end != -1)
      result.set__auditfields(java.net.URLDecoder.decode(text.substring(start+13,end)));
    start = text.indexOf("{usestorageprovider=");
    end = text.indexOf("}",start+20);
    if (start != -1 && end != -1)
      result.set__usestorageprovider(java.net.URLDecoder.decode(text.substring(start+20,end)));


    start = text.indexOf("{queryclass=");
    end = text.indexOf("}",start+12);
    if (start != -1 && end != -1)
      result.set__query_classname(java.net.URLDecoder.decode(text.substring(start+12,end)));
    start = text.indexOf("{queryfilter=");
    end = text.indexOf("}",start+13);
    if (start != -1 && end != -1)
      result.set__filter_exact_query(java.net.URLDecoder.decode(text.substring(start+13,end)));
    start = text.indexOf("{filesuffix=");
    end = text.indexOf("}",start+12);
    if (start != -1 && end != -1)
      result.set__filesuffix(java.net.URLDecoder.decode(text.substring(start+12,end)));
    start = text.indexOf("{inbound=");
    end = text.indexOf("}",start+9);
    if (start != -1 && end != -1)
      result.set__inbound(java.net.URLDecoder.decode(text.substring(start+9,end)));

    // Numeric values are parsed without URL decoding; text that is not an integer prints a stack
    // trace and keeps the default, here 118.
    start = text.indexOf("{updatestatus=");
    end = text.indexOf("}",start+14);
    if (start != -1 && end != -1) {
      try {
        result.set__update_status(Integer.parseInt(text.substring(start+14,end)));
      }
      catch (NumberFormatException e) { e.printStackTrace();}

    }
    start = text.indexOf("{maxblocksize=");
    end = text.indexOf("}",start+14);
    if (start != -1 && end != -1) {
      try {
        result.set__max_blocksize(Integer.parseInt(text.substring(start+14,end)));
      }
      catch (NumberFormatException e) { e.printStackTrace();}

    }
    start = text.indexOf("{filetype=");
    end = text.indexOf("}",start+10);
    if (start != -1 && end != -1) {
      try {
        result.set__filetype(Integer.parseInt(text.substring(start+10,end)));
      }
      catch (NumberFormatException e) { e.printStackTrace();}

    }
    return(result);
    }
    else
      return(null);
  }

  /**
   * Writes the pairs in a fixed order, which getDownloadSetting does not rely on; a null settings
   * object gives "". Null text fields other than ai, ai2, ai3 and actionresulthandlerclass become
   * empty values, which parse back as "" rather than null. The defaults give
   * "{alias=alias1}{dbsuffix=dburl1}{dataset=dataset1}{queryclass=}..." with numbers such as
   * "{updatestatus=118}{maxblocksize=300}{filetype=-1}".
   */
  static public String downloadSettingsToString(ActionJCWQDownloadSettings ads){
    if (ads!=null) {
    String result = "{alias="+ (ads.get__downloadalias()!=null?java.net.URLEncoder.encode(ads.get__downloadalias()):"")+"}";

    result = result+"{dbsuffix="+(ads.get__dbsuffix()!=null?java.net.URLEncoder.encode(ads.get__dbsuffix()):"")+"}";
    result = result+"{dataset="+(ads.get__dataset()!=null?java.net.URLEncoder.encode(ads.get__dataset()):"")+"}";
    result = result+"{queryclass="+(ads.get__query_classname()!=null?java.net.URLEncoder.encode(ads.get__query_classname()):"")+"}";
    result = result+"{queryfilter="+(ads.get__filter_exact_query()!=null?java.net.URLEncoder.encode(ads.get__filter_exact_query()):"")+"}";
    result = result+"{inbound="+(ads.get__inbound()!=null?java.net.URLEncoder.encode(ads.get__inbound()):"")+"}";
    result = result+"{filesuffix="+(ads.get__filesuffix()!=null?java.net.URLEncoder.encode(ads.get__filesuffix()):"")+"}";
    result = result+"{updatestatus="+ads.get__update_status()+"}";
    result = result+"{maxblocksize="+ads.get__max_blocksize()+"}";
    result = result+"{filetype="+ads.get__filetype()+"}";
    // ai, ai2 and ai3 are URL-encoded from their text form, and actionresulthandlerclass is written
    // without encoding. A null is written as the text "null", and a "}" in an unencoded value would
    // cut the value short when it is parsed back.
    result = result+"{ai="+java.net.URLEncoder.encode(String.valueOf(ads.get__ai()))+"}";
    result = result+"{ai2="+java.net.URLEncoder.encode(String.valueOf(ads.get__ai2()))+"}";
    result = result+"{ai3="+java.net.URLEncoder.encode(String.valueOf(ads.get__ai3()))+"}";
    result = result+"{auditfields="+(ads.get__auditfields()!=null?java.net.URLEncoder.encode(ads.get__auditfields()):"")+"}";

    result = result+"{actionresulthandlerclass="+(ads.get__actionresulthandlerclass())+"}";
    // The boolean is written as "true" or "false", which set__usestorageprovider(String) reads
    // back.
    result = result+"{usestorageprovider="+(ads.get__usestorageprovider())+"}";



    return(result);
    }
    else
      return("");

  }

  public ActionJCWQUserSettings(){
  }

  /**
   * Constructor
   * @param pr Reference to a <code>Profile</code> class
   */
  public ActionJCWQUserSettings(Profile pr) {
    init(pr);
  }

  /**
   * Returns null for an alias not in the table; a null alias makes Hashtable.get throw a
   * NullPointerException.
   */
  public ActionJCWQDownloadSettings getDownloadSettings(String alias) {
    Object value = download_settings.get(alias);

    if (value==null)
      return(null);
    else
      return((ActionJCWQDownloadSettings)value);
  }

  /**
   * The table gets a single entry: the default download settings under their default alias
   * "alias1".
   */
  static public ActionJCWQUserSettings getDefault(){
    ActionJCWQUserSettings d = new ActionJCWQUserSettings();
    ActionJCWQDownloadSettings dl = ActionJCWQDownloadSettings.getDefault();
    d.download_settings.put(dl.get__downloadalias(),dl);
    return(d);
  }

  /**
   * Each entry is cloned with ActionJCWQDownloadSettings.deepClone into a fresh table, so edits to
   * the copy's table or its entries leave this instance untouched; the alias keys themselves are
   * shared.
   */
  public ActionJCWQUserSettings deepClone(){
  ActionJCWQUserSettings returnvalue = new ActionJCWQUserSettings();
  Hashtable temp_settings = new Hashtable();

    Enumeration enumeration = download_settings.keys();

    while (enumeration.hasMoreElements()) {
      Object key = enumeration.nextElement();
      ActionJCWQDownloadSettings value = (ActionJCWQDownloadSettings)download_settings.get(key);
      temp_settings.put(key,value.deepClone());
    }

    returnvalue.set__download_settings(temp_settings);

    return(returnvalue);

  }


}
