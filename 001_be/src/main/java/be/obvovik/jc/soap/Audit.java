/*
 * Holds one audit entry as a serializable set of text references, integer status codes, long date
 * values and an enabled flag, each readable and writable through its own getter and setter.
 * setAllValues copies a Hashtable whose keys are lower-case field names into the fields, turning
 * each value into text first and then parsing it into an int, long or boolean where the field
 * needs one. The AuditRecord constructor uses this by passing the record's own map to
 * setAllValues. getAllValues goes the other way and returns a fresh map of strings under the same
 * key names. toString gives a short "auditno:sender" label.
 */
package be.obvovik.jc.soap;

import be.obvovik.jc.core.AuditRecord;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class Audit implements Serializable {       
    /**
     * Set through setAuditno or by setAllValues under either the key "auditno" or the key "name",
     * and printed first by toString.
     */
    private int              auditno                   = 0;
    private int             contenttype = 0;
    /**
     * Starts true, so a new instance is enabled until a setter or a map entry says otherwise.
     */
    private boolean              enabled                     = true;
    /**
     * Every String field starts as "" rather than null, so the getters return non-null text on a
     * fresh instance; only a setter given null can put null here.
     */
    private String              sender                   = "";
    private String              receiver                   = "";
    private String              network                   = "";
    private String              intchgtype                   = "";
    private String              intchgindividual                   = "";
    /**
     * Has no getter or setter; it is written only by setAllValues under the key "intchggroup" and
     * read only by getAllValues.
     */
    private String              intchggroup                   = "";
    /**
     * The int status fields start at 0 and take whatever value they are given; no range is
     * enforced by this class.
     */
    private int             status = 0;
    private int             customstatus = 0;

    /**
     * The long date fields start at 0 and are stored as raw numbers; this class neither converts
     * them nor checks their range or order against each other.
     */
    private long             creationdate = 0;
    private long             modificationdate = 0;
    private long             sentreceiveddate = 0;
    private long             constransdate = 0;
    private long             importexportdate = 0;
    private long             preprocesspostprocessdate = 0;
    private long             businessprocesseddate = 0;
    private long             tpreceiveddate = 0;
    private long             tpprocesseddate = 0;
    private long             customdate = 0;
    private String              edireference                   = "";
    private String              networkreference                   = "";
    private String              businessreference1                   = "";
    private String              businessreference2                   = "";
    private String              businessreference3                   = "";
    private String              tpreference1                   = "";
    private String              tpreference2                   = "";
    private String              tpreference3                   = "";
    private String              customreference1                   = "";
    private String              customreference2                   = "";
    private String              networksessionid                   = "";
    private String              traceid                   = "";
    private String              traceid2                   = "";
    private String              traceid3                   = "";
    private String              traceid4                   = "";
    private String              customkeyvalue1                   = "";
    private String              customkeyvalue2                   = "";
    private String              customkeyvalue3                   = "";
    private String              customkeyvalue4                   = "";
    private String              misc1                   = "";
    private String              misc2                   = "";
    private String              misc3                   = "";
    private String              misc4                   = "";
    private String              misc5                   = "";
    /**
     * Map key is the all lower-case "persistid", although its accessors are spelled getPersistId
     * and setPersistId.
     */
    private String              persistid                   = "";
    /**
     * Both checksum fields are plain text here; nothing in this class computes a checksum or
     * checks checksumvalue against checksumalgorithm.
     */
    private String              checksumalgorithm           = "";
    private String              checksumvalue               = "";
    private int             customstatus2 = 0;
    private int             customstatus3 = 0;
    private int             customstatus4 = 0;
    private int             customstatus5 = 0;
    private String              misc6                   = "";
    private String              misc7                   = "";
    private String              misc8                   = "";
    /**
     * Has no setter and is not read by setAllValues, so it keeps its initial 0 unless changed
     * elsewhere; getAllValues still writes it under the key "timestamp".
     */
    private long             timestamp = 0;

    /**
     * Returns the number set by setAuditno or parsed by setAllValues from "auditno" or "name", or
     * 0 if neither ran.
     */
    public int getAuditno()
    {
        return auditno;
    }

    /**
     * True for a new instance; setAllValues sets it false for any map text other than a
     * case-insensitive "true".
     */
    public boolean getEnabled()
    {
         return enabled;
    }

    /**
     * Parsed from the "contenttype" key by setAllValues; the matching setter is named
     * setContentType.
     */
    public int getContenttype()
    {
        return contenttype;
    }

    /**
     * Returns "" until set; it can return null only if setSender was given null.
     */
    public String getSender()
    {
        return sender;
    }

    public String getReceiver()
    {
        return receiver;
    }

    public String getNetwork()
    {
        return network;
    }

    public String getIntchgtype()
    {
        return intchgtype;
    }

    public String getIntchgindividual()
    {
        return intchgindividual;
    }

    /**
     * Returns the stored code unchanged; setAllValues fills it from the "status" key with
     * Integer.parseInt.
     */
    public int getStatus()
    {
        return status;
    }
    /**
     * Read from and written to the map under the key "customstatus".
     */
    public int getCustomStatus()
    {
        return customstatus;
    }

    /**
     * Returns 0 until set; the same holds for every date getter that follows.
     */
    public long getCreationdate()
    {
         return creationdate;
    }

    public long getModificationdate()
    {
         return modificationdate;
    }

    public long getSentreceiveddate()
    {
         return sentreceiveddate;
    }

    public long getConstransdate()
    {
         return constransdate;
    }

    public long getImportexportdate()
    {
         return importexportdate;
    }

    /**
     * Backed by the key "preprocesspostprocessdate" in both map methods.
     */
    public long getPreprocesspostprocessdate()
    {
        return preprocesspostprocessdate;
    }

    public long getBusinessprocesseddate()
    {
        return businessprocesseddate;
    }

    public long getTpreceiveddate()
    {
         return tpreceiveddate;
    }

    public long getTpprocesseddate()
    {
         return tpprocesseddate;
    }

    /**
     * Backed by the key "customdate" and parsed with Long.parseLong when it comes from the map.
     */
    public long getCustomdate()
    {
         return customdate;
    }

    /**
     * Returns "" until set; each reference getter below follows the same rule.
     */
    public String getEdireference()
    {
         return edireference;
    }

    public String getNetworkreference()
    {
         return networkreference;
    }

    public String getBusinessreference1()
    {
         return businessreference1;
    }

    public String getBusinessreference2()
    {
         return businessreference2;
    }

    public String getBusinessreference3()
    {
         return businessreference3;
    }

    public String getTpreference1()
    {
         return tpreference1;
    }

    public String getTpreference2()
    {
         return tpreference2;
    }

    public String getTpreference3()
    {
         return tpreference3;
    }

    public String getCustomreference1()
    {
         return customreference1;
    }

    public String getCustomreference2()
    {
         return customreference2;
    }

    /**
     * Backed by the key "networksessionid".
     */
    public String getNetworksessionid()
    {
         return networksessionid;
    }

    /**
     * The four trace id getters each read their own field; the keys are "traceid" through
     * "traceid4".
     */
    public String getTraceid()
    {
         return traceid;
    }

    public String getTraceid2()
    {
         return traceid2;
    }

    public String getTraceid3()
    {
         return traceid3;
    }

    public String getTraceid4()
    {
         return traceid4;
    }

    /**
     * The four custom key value getters map to the keys "customkeyvalue1" through
     * "customkeyvalue4".
     */
    public String getCustomkeyvalue1()
    {
         return customkeyvalue1;
    }

    public String getCustomkeyvalue2()
    {
         return customkeyvalue2;
    }

    public String getCustomkeyvalue3()
    {
         return customkeyvalue3;
    }

    public String getCustomkeyvalue4()
    {
         return customkeyvalue4;
    }

    /**
     * The misc getters each return their own field; misc1 through misc8 all take part in both map
     * methods.
     */
    public String getMisc1()
    {
         return misc1;
    }


    public String getMisc2()
    {
         return misc2;
    }

    public String getMisc3()
    {
         return misc3;
    }


    public String getMisc4()
    {
         return misc4;
    }

    public String getMisc5()
    {
         return misc5;
    }

    public String getMisc6()
    {
         return misc6;
    }

    public String getMisc7()
    {
         return misc7;
    }

    public String getMisc8()
    {
         return misc8;
    }

    /**
     * Returns "" until set by setPersistId or by the "persistid" map entry.
     */
    public String getPersistId()
    {
         return persistid;
    }
    /**
     * Map key is "checksumalgorithm", all lower-case.
     */
    public String getChecksumAlgorithm()
    {
         return checksumalgorithm;
    }

    public String getChecksumValue()
    {
         return checksumvalue;
    }
    /**
     * customstatus2 through customstatus5 each start at 0 and are parsed as ints from the map keys
     * "customstatus2" through "customstatus5".
     */
    public int getCustomStatus2()
    {
        return customstatus2;
    }

    public int getCustomStatus3()
    {
        return customstatus3;
    }

    public int getCustomStatus4()
    {
        return customstatus4;
    }

    public int getCustomStatus5()
    {
        return customstatus5;
    }

    /**
     * Stores the flag as given; getAllValues writes it back as "true" or "false".
     */
    public void setEnabled(boolean value)
    {
         enabled = value;
    }

    /**
     * Changes the number that toString prints before the colon.
     */
    public void setAuditno(int value)
    {
         auditno = value;
    }

    /**
     * Sets the same field that getContenttype reads and that the "contenttype" map key fills.
     */
    public void setContentType(int value)
    {
         contenttype = value;
    }

    /**
     * Stores the reference as given with no null check; with sender null and auditno 7, toString
     * returns "7:null" and getAllValues stores the text "null".
     */
    public void setSender(String value)
    {
         sender = value;
    }

    public void setReceiver(String value)
    {
         receiver = value;
    }

    /**
     * Sets the field read by getNetwork and written under the "network" key.
     */
    public void setnetwork(String value)
    {
         network = value;
    }

    public void setIntchgtype(String value)
    {
         intchgtype = value;
    }

    public void setIntchgindividual(String value)
    {
         intchgindividual = value;
    }

    /**
     * Accepts any int, including negative values; nothing checks it.
     */
    public void setStatus(int value)
    {
         status = value;
    }
    public void setCustomStatus(int value)
    {
         customstatus = value;
    }

    /**
     * Accepts any long, including 0 or negative values; the same holds for each date setter below.
     */
    public void setCreationdate(long value)
    {
         creationdate = value;
    }

    public void setModificationdate(long value)
    {
         modificationdate = value;
    }

    public void setSentreceiveddate(long value)
    {
         sentreceiveddate = value;
    }

    public void setConstransdate(long value)
    {
         constransdate = value;
    }

    public void setImportexportdate(long value)
    {
         importexportdate = value;
    }

    public void setPreprocesspostprocessdate(long value)
    {
         preprocesspostprocessdate = value;
    }

    public void setBusinessprocesseddate(long value)
    {
         businessprocesseddate = value;
    }

    public void setTpreceiveddate(long value)
    {
         tpreceiveddate = value;
    }

    public void setTpprocesseddate(long value)
    {
         tpprocesseddate = value;
    }

    public void setCustomdate(long value)
    {
         customdate = value;
    }

    /**
     * Like the other String setters, it stores the reference as given, null included.
     */
    public void setEdireference(String value)
    {
         edireference = value;
    }

    public void setNetworkreference(String value)
    {
         networkreference = value;
    }

    public void setBusinessreference1(String value)
    {
         businessreference1 = value;
    }

    public void setBusinessreference2(String value)
    {
         businessreference2 = value;
    }

    public void setBusinessreference3(String value)
    {
         businessreference3 = value;
    }

    public void setTpreference1(String value)
    {
         tpreference1 = value;
    }

    public void setTpreference2(String value)
    {
         tpreference2 = value;
    }

    public void setTpreference3(String value)
    {
         tpreference3 = value;
    }

    public void setCustomreference1(String value)
    {
         customreference1 = value;
    }

    public void setCustomreference2(String value)
    {
         customreference2 = value;
    }

    public void setNetworksessionid(String value)
    {
         networksessionid = value;
    }

    /**
     * Each trace id setter writes only its own field; setting one leaves the other three
     * unchanged.
     */
    public void setTraceid(String value)
    {
         traceid = value;
    }

    public void setTraceid2(String value)
    {
         traceid2 = value;
    }

    public void setTraceid3(String value)
    {
         traceid3 = value;
    }

    public void setTraceid4(String value)
    {
         traceid4 = value;
    }

    public void setCustomkeyvalue1(String value)
    {
         customkeyvalue1 = value;
    }

    public void setCustomkeyvalue2(String value)
    {
         customkeyvalue2 = value;
    }

    public void setCustomkeyvalue3(String value)
    {
         customkeyvalue3 = value;
    }

    public void setCustomkeyvalue4(String value)
    {
         customkeyvalue4 = value;
    }

    /**
     * The misc setters each replace one field; none of them affects the others or the map until
     * getAllValues is called.
     */
    public void setMisc1(String value)
    {
         misc1 = value;
    }


    public void setMisc2(String value)
    {
         misc2 = value;
    }

    public void setMisc3(String value)
    {
         misc3 = value;
    }


    public void setMisc4(String value)
    {
         misc4 = value;
    }

    public void setMisc5(String value)
    {
         misc5 = value;
    }

    public void setMisc6(String value)
    {
         misc6 = value;
    }

    public void setMisc7(String value)
    {
         misc7 = value;
    }

    public void setMisc8(String value)
    {
         misc8 = value;
    }
    /**
     * Uses this. because the parameter has the same name as the field.
     */
    public void setChecksumAlgorithm(String checksumalgorithm) {
        this.checksumalgorithm = checksumalgorithm;
    }

    public void setChecksumValue(String checksumvalue) {
        this.checksumvalue = checksumvalue;
    }

    /**
     * Stores the value later returned by getPersistId and written under "persistid".
     */
    public void setPersistId(String value)
    {
         persistid = value;
    }
    /**
     * customstatus2 through customstatus5 each get their own setter; none of them checks the
     * value.
     */
    public void setCustomStatus2(int value)
    {
         customstatus2 = value;
    }
    public void setCustomStatus3(int value)
    {
         customstatus3 = value;
    }
    public void setCustomStatus4(int value)
    {
        customstatus4  = value;
    }
    public void setCustomStatus5(int value)
    {
        customstatus5 = value;
    }

    /**
     * Leaves every field at its initial value: "" for text, 0 for numbers and true for enabled.
     */
    public Audit()
    {
    }
    /**
     * Copies the record's map through setAllValues; a null record throws NullPointerException on
     * the call, while a null map leaves all defaults in place.
     */
    public Audit(AuditRecord record)
    {
        setAllValues(record.getAllValues());
    }
    /**
     * Walks every key in the map and assigns the matching field, with each value first turned into
     * text by appending it to an empty StringBuffer. Key matching is exact and case-sensitive, so
     * "Sender" or an unknown key falls through every branch and is skipped. Keys are cast to
     * String, so they must all be Strings. Fields with no entry keep their current values.
     */
    public void setAllValues(Hashtable values)
    {
        // A null map means nothing to copy, so every field stays as it was.
        if (values == null)
        {
            return;
        }
        // These are declared once and reused on each pass of the loop. Parsing into tempi, templ
        // or tempb before assigning means a value that fails to parse never reaches its field.
        Object obj = null;
        String tempkey = "";
        String tempvalue = "";
        String classname = "";
        int tempi = 0;
        long templ = 0;
        boolean tempb = false;
        try
        {
            // Hashtable gives no fixed key order. If a number fails to parse, which of the other
            // keys were already copied depends on that order.
            Enumeration e = values.keys();
            while (e.hasMoreElements())
            {
                tempkey = (String)e.nextElement();
                obj = values.get(tempkey);
                // A key with no value is skipped, leaving its field unchanged.
                if (obj == null)
                {
                    continue;
                }
                // Text branches accept any object: appending it uses its string form, so an
                // Integer 12 stored under "sender" becomes "12". The continue in each branch skips
                // the rest of the else-if chain.
                if (tempkey.equals("sender"))
                {
                         sender = new StringBuffer().append("").append(obj).toString();
                     continue;
                }
                else if (tempkey.equals("receiver"))
                {
                         receiver = new StringBuffer().append("").append(obj).toString();
                    continue;

                }
                else if (tempkey.equals("network"))
                {
                         network = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("intchgtype"))
                {
                         intchgtype = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("intchgindividual"))
                {
                         intchgindividual = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("intchggroup"))
                {
                         // This map entry is the only way to set intchggroup.
                         intchggroup = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("edireference"))
                {
                         edireference = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("networkreference"))
                {
                         networkreference = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("businessreference1"))
                {
                         businessreference1 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("businessreference2"))
                {
                         businessreference2 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("businessreference3"))
                {
                         businessreference3 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("tpreference1"))
                {
                         tpreference1 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("tpreference2"))
                {
                         tpreference2 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("tpreference3"))
                {
                         tpreference3 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("customreference1"))
                {
                         customreference1 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("customreference2"))
                {
                         customreference2 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("networksessionid"))
                {
                         networksessionid = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("traceid"))
                {
                         traceid = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("traceid2"))
                {
                         traceid2 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("traceid3"))
                {
                         traceid3 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("traceid4"))
                {
                         traceid4 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("customkeyvalue1"))
                {
                         customkeyvalue1 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("customkeyvalue2"))
                {
                         customkeyvalue2 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("customkeyvalue3"))
                {
                         customkeyvalue3 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("customkeyvalue4"))
                {
                         customkeyvalue4 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("misc1"))
                {
                         misc1 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("misc2"))
                {
                         misc2 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("misc3"))
                {
                         misc3 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("misc4"))
                {
                         misc4 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("misc5"))
                {
                         misc5 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("misc6"))
                {
                         misc6 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("misc7"))
                {
                         misc7 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("misc8"))
                {
                         misc8 = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("persistid"))
                {
                         // The key here is "persistid", not the accessor spelling.
                         persistid = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("checksumalgorithm"))
                {
                         checksumalgorithm = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("checksumvalue"))
                {
                         checksumvalue = new StringBuffer().append("").append(obj).toString();
                    continue;
                }
                else if (tempkey.equals("status"))
                {
                    // Integer.parseInt needs plain decimal digits with an optional sign: "5" or
                    // Integer 5 gives 5, but "", " 5", "5.0" or a number beyond the int range
                    // throws NumberFormatException, which ends the whole loop.
                    tempi = Integer.parseInt(new String(new StringBuffer().append("").append(obj).toString()));
                         status = tempi;
                    continue;
                }
                else if (tempkey.equals("customstatus"))
                {
                    tempi = Integer.parseInt(new String(new StringBuffer().append("").append(obj).toString()));
                         customstatus = tempi;
                    continue;
                }
                else if (tempkey.equals("contenttype"))
                {
                    tempi = Integer.parseInt(new String(new StringBuffer().append("").append(obj).toString()));
                         contenttype = tempi;
                    continue;
                }
                else if (tempkey.equals("auditno") || tempkey.equals("name"))
                {
                    // Two keys fill the same field. If a map held both "auditno" and "name", the
                    // one enumerated last would win.
                    tempi = Integer.parseInt(new String(new StringBuffer().append("").append(obj).toString()));
                         auditno = tempi;
                    continue;
                }
                else if (tempkey.equals("customstatus2"))
                {
                    // The same int parsing and failure rule as status applies to customstatus2
                    // through customstatus5.
                    tempi = Integer.parseInt(new String(new StringBuffer().append("").append(obj).toString()));
                         customstatus2 = tempi;
                    continue;
                }
                else if (tempkey.equals("customstatus3"))
                {
                    tempi = Integer.parseInt(new String(new StringBuffer().append("").append(obj).toString()));
                         customstatus3 = tempi;
                    continue;
                }
                else if (tempkey.equals("customstatus4"))
                {
                    tempi = Integer.parseInt(new String(new StringBuffer().append("").append(obj).toString()));
                         customstatus4 = tempi;
                    continue;
                }
                else if (tempkey.equals("customstatus5"))
                {
                    tempi = Integer.parseInt(new String(new StringBuffer().append("").append(obj).toString()));
                         customstatus5 = tempi;
                    continue;
                }

                else if (tempkey.equals("creationdate"))
                {
                    // Long.parseLong applies the same digit-only rule: "1234" or Integer 1234
                    // gives 1234L, while "12.5" throws and stops the copy.
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         creationdate = templ;
                    continue;
                }
                else if (tempkey.equals("modificationdate"))
                {
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         modificationdate = templ;
                    continue;
                }
                else if (tempkey.equals("sentreceiveddate"))
                {
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         sentreceiveddate = templ;
                    continue;
                }
                else if (tempkey.equals("constransdate"))
                {
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         constransdate = templ;
                    continue;
                }
                else if (tempkey.equals("importexportdate"))
                {
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         importexportdate = templ;
                    continue;
                }
                else if (tempkey.equals("preprocesspostprocessdate"))
                {
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         preprocesspostprocessdate = templ;
                    continue;
                }
                else if (tempkey.equals("businessprocesseddate"))
                {
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         businessprocesseddate = templ;
                    continue;
                }
                else if (tempkey.equals("tpreceiveddate"))
                {
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         tpreceiveddate = templ;
                    continue;
                }
                else if (tempkey.equals("tpprocesseddate"))
                {
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         tpprocesseddate = templ;
                    continue;
                }
                else if (tempkey.equals("customdate"))
                {
                    templ = Long.parseLong(new String(new StringBuffer().append("").append(obj).toString()));
                         customdate = templ;
                    continue;
                }

                else if (tempkey.equals("enabled"))
                {
                    // Boolean.valueOf returns true only for "true" in any letter case: "TRUE"
                    // gives true, while "yes", "1" or "" give false and disable the entry.
                    tempb = Boolean.valueOf(new String(new StringBuffer().append("").append(obj).toString())).booleanValue();
                         enabled = tempb;
                    continue;
                }
           }
           }
        catch (NumberFormatException nfe)
        {
            // an unparsable number stops the copy; values set so far are kept
        }
    }
    /**
     * Builds a new map on each call, so changing it does not change this object. Each value is
     * stored as text, and each field that setAllValues reads is written under the key it reads
     * from.
     */
    private Hashtable getAllValues()
    {
        // Hashtable rejects null values, but appending a null String yields the text "null", so a
        // null field is stored as "null" instead of throwing.
        Hashtable returnvalue = new Hashtable();

        // Numbers are written as plain decimal text, so auditno 42 becomes "42", which
        // setAllValues can parse back.
        returnvalue.put("auditno", new StringBuffer().append("").append(auditno).toString());
            returnvalue.put("contenttype", new StringBuffer().append("").append(contenttype).toString());
                // Written as "true" or "false", the only forms Boolean.valueOf reads back
                // unchanged.
                returnvalue.put("enabled",new StringBuffer().append("").append(enabled).toString());
                returnvalue.put("sender", new StringBuffer().append("").append(sender).toString());
                returnvalue.put("receiver", new StringBuffer().append("").append(receiver).toString());
                returnvalue.put("network", new StringBuffer().append("").append(network).toString());
                returnvalue.put("intchgtype", new StringBuffer().append("").append(intchgtype).toString());
                returnvalue.put("intchgindividual", new StringBuffer().append("").append(intchgindividual).toString());
                returnvalue.put("intchggroup", new StringBuffer().append("").append(intchggroup).toString());
               returnvalue.put("status", new StringBuffer().append("").append(status).toString());
            returnvalue.put("customstatus", new StringBuffer().append("").append(customstatus).toString());
            // Each date is written as its raw long value, so the initial 0 becomes "0".
            returnvalue.put("creationdate", new StringBuffer().append("").append(creationdate).toString());
                returnvalue.put("modificationdate", new StringBuffer().append("").append(modificationdate).toString());
                returnvalue.put("sentreceiveddate", new StringBuffer().append("").append(sentreceiveddate).toString());
                returnvalue.put("constransdate", new StringBuffer().append("").append(constransdate).toString());
                returnvalue.put("importexportdate", new StringBuffer().append("").append(importexportdate).toString());
                returnvalue.put("preprocesspostprocessdate", new StringBuffer().append("").append(preprocesspostprocessdate).toString());
                returnvalue.put("businessprocesseddate", new StringBuffer().append("").append(businessprocesseddate).toString());
                returnvalue.put("tpreceiveddate", new StringBuffer().append("").append(tpreceiveddate).toString());
                returnvalue.put("tpprocesseddate", new StringBuffer().append("").append(tpprocesseddate).toString());
                returnvalue.put("customdate", new StringBuffer().append("").append(customdate).toString());
                returnvalue.put("edireference", new StringBuffer().append("").append(edireference).toString());
                returnvalue.put("networkreference", new StringBuffer().append("").append(networkreference).toString());
                returnvalue.put("businessreference1", new StringBuffer().append("").append(businessreference1).toString());
                returnvalue.put("businessreference2", new StringBuffer().append("").append(businessreference2).toString());
                returnvalue.put("businessreference3", new StringBuffer().append("").append(businessreference3).toString());
                returnvalue.put("tpreference1", new StringBuffer().append("").append(tpreference1).toString());
                returnvalue.put("tpreference2", new StringBuffer().append("").append(tpreference2).toString());
                returnvalue.put("tpreference3", new StringBuffer().append("").append(tpreference3).toString());
                returnvalue.put("customreference1", new StringBuffer().append("").append(customreference1).toString());
                returnvalue.put("customreference2", new StringBuffer().append("").append(customreference2).toString());
                returnvalue.put("networksessionid", new StringBuffer().append("").append(networksessionid).toString());
                returnvalue.put("traceid", new StringBuffer().append("").append(traceid).toString());
                returnvalue.put("traceid2", new StringBuffer().append("").append(traceid2).toString());
                returnvalue.put("traceid3", new StringBuffer().append("").append(traceid3).toString());
                returnvalue.put("traceid4", new StringBuffer().append("").append(traceid4).toString());
                returnvalue.put("customkeyvalue1", new StringBuffer().append("").append(customkeyvalue1).toString());
                returnvalue.put("customkeyvalue2", new StringBuffer().append("").append(customkeyvalue2).toString());
                returnvalue.put("customkeyvalue3", new StringBuffer().append("").append(customkeyvalue3).toString());
                returnvalue.put("customkeyvalue4", new StringBuffer().append("").append(customkeyvalue4).toString());
                returnvalue.put("misc1", new StringBuffer().append("").append(misc1).toString());
                returnvalue.put("misc2", new StringBuffer().append("").append(misc2).toString());
                returnvalue.put("misc3", new StringBuffer().append("").append(misc3).toString());
                returnvalue.put("misc4", new StringBuffer().append("").append(misc4).toString());
                returnvalue.put("misc5", new StringBuffer().append("").append(misc5).toString());
                returnvalue.put("misc6", new StringBuffer().append("").append(misc6).toString());
                returnvalue.put("misc7", new StringBuffer().append("").append(misc7).toString());
                returnvalue.put("misc8", new StringBuffer().append("").append(misc8).toString());
                returnvalue.put("persistid", new StringBuffer().append("").append(persistid).toString());
                returnvalue.put("checksumalgorithm", new StringBuffer().append("").append(checksumalgorithm).toString());
                returnvalue.put("checksumvalue", new StringBuffer().append("").append(checksumvalue).toString());
                returnvalue.put("customstatus2", new StringBuffer().append("").append(customstatus2).toString());
                returnvalue.put("customstatus3", new StringBuffer().append("").append(customstatus3).toString());
                returnvalue.put("customstatus4", new StringBuffer().append("").append(customstatus4).toString());
                returnvalue.put("customstatus5", new StringBuffer().append("").append(customstatus5).toString());
                // Written even though setAllValues has no branch for this key.
                returnvalue.put("timestamp", new StringBuffer().append("").append(timestamp).toString());
        return returnvalue;
    }
    /**
     * Joins auditno and sender with a colon: auditno 42 and sender "ABC" give "42:ABC", and a
     * fresh instance gives "0:".
     */
    public String toString()
    {
        return new StringBuffer().append(auditno).append(":").append(sender).toString();
    }
}
