package be.obvovik.jc.core;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import com.odi.IPersistent;
import com.odi.ObjectStore;

/**
 * Audit record stored through ObjectStore and handled through the DBObject interface. Every field
 * can also be read by name through getVariable.
 */
public class AuditRecord implements DBObject, IPersistent {
    // Data Attributes
    // ------------------------------------------------------
    
    private int auditno;
    private int contenttype;
    private boolean enabled;

    private String sender;
    private String receiver;
    private String network;
    private String intchgtype;
    private String intchgindividual;
    private String intchggroup;
    private int status;
    private int customstatus;

    private long creationdate;
    private long modificationdate;
    private long sentreceiveddate;
    private long constransdate;
    private long importexportdate;
    private long preprocesspostprocessdate;
    private long businessprocesseddate;
    private long tpreceiveddate;
    private long tpprocesseddate;
    private long customdate;

    private String edireference;
    private String networkreference;
    private String businessreference1;
    private String businessreference2;
    private String businessreference3;
    private String tpreference1;
    private String tpreference2;
    private String tpreference3;
    private String customreference1;
    private String customreference2;
    private String networksessionid;

    private String traceid;
    private String traceid2;
    private String traceid3;
    private String traceid4;

    private String customkeyvalue1;
    private String customkeyvalue2;
    private String customkeyvalue3;
    private String customkeyvalue4;

    private String misc1;
    private String misc2;
    private String misc3;
    private String misc4;
    private String misc5;
    private long timestamp;
    private String persistid;
    private String checksumalgorithm;
    private String checksumvalue;
    private int customstatus2;

    private int customstatus3;
    private int customstatus4;

    private int customstatus5;
    private String misc6;
    private String misc7;

    private String misc8;
    private String actor;

    private String occasion;
    /**
     * Public and not transient, unlike the trans* helpers below it.
     */
    public boolean changeFlag;

    // DBObject Specific Attributes
    // ------------------------------------------------------
    public DBReference dbref;
    /**
     * Public so code outside this class can read and set it directly; setPessimisticLockTimestamp
     * also writes it.
     */
    public long pessimisticlocktimestamp;

    /**
     * Java serialization skips transient fields, so these cached helper objects start out null
     * after a record is read back that way.
     */
    public transient Network transnetwork;
    public transient Sender transsender;
    public transient Receiver transreceiver;
    public transient InterchangeIndividual transintchg;
    public transient EdiStandard transedistandard;

    public String transtmpfilename;
    public transient String transtmpdir;
    public transient int indexincollection;
    public transient AuditRecord auditclone_pointer;
    /**
     * getVariable treats a negative value as "persistent state not loaded yet" and calls
     * ObjectStore.fetch before reading any field.
     */
    public transient byte ODIObjectState;

    // Construction(s)
    // ------------------------------------------------------

    /**
     * Constructor.
     */
    public AuditRecord() {
        this.auditno = 0;
        // New records start with content type 28000 and enabled set to true; every other number
        // and date starts at 0.
        this.contenttype = 28000;
        this.enabled = true;
        // String attributes start as "" rather than null. The getVariable branches that copy with
        // new String(...) therefore get a non-null value for records built here.
        this.sender = "";
        this.receiver = "";
        this.network = "";
        this.intchgtype = "";
        this.intchgindividual = "";
        this.intchggroup = "";
        this.status = 0;
        this.customstatus = 0;
        this.creationdate = 0;
        this.modificationdate = 0;
        this.sentreceiveddate = 0;
        this.constransdate = 0;
        this.importexportdate = 0;
        this.preprocesspostprocessdate = 0;
        this.businessprocesseddate = 0;
        this.tpreceiveddate = 0;
        this.tpprocesseddate = 0;
        this.customdate = 0;
        this.edireference = "";
        this.networkreference = "";
        this.businessreference1 = "";
        this.businessreference2 = "";
        this.businessreference3 = "";
        this.tpreference1 = "";
        this.tpreference2 = "";
        this.tpreference3 = "";
        this.customreference1 = "";
        this.customreference2 = "";
        this.networksessionid = "";
        this.traceid = "";
        this.traceid2 = "";
        this.traceid3 = "";
        this.traceid4 = "";
        this.customkeyvalue1 = "";
        this.customkeyvalue2 = "";
        this.customkeyvalue3 = "";
        this.customkeyvalue4 = "";
        this.misc1 = "";
        this.misc2 = "";
        this.misc3 = "";
        this.misc4 = "";
        this.misc5 = "";
        this.timestamp = 0;
        this.persistid = "";
        this.checksumalgorithm = "";
        this.checksumvalue = "";
        this.customstatus2 = 0;
        this.customstatus3 = 0;
        this.customstatus4 = 0;
        this.customstatus5 = 0;
        this.misc6 = "";
        this.misc7 = "";
        this.misc8 = "";
        this.actor = "";
        this.occasion = "";
        this.changeFlag = false;
        // Each record gets its own DBReference; none is shared between instances.
        this.dbref = new DBReference();
        this.pessimisticlocktimestamp = 0;
        this.transnetwork = null;
        this.transsender = null;
        this.transreceiver = null;
        this.transintchg = null;
        this.transedistandard = null;
        this.transtmpfilename = "";
        this.transtmpdir = "";
        // -1 is the starting value until the record is given a position in a collection.
        this.indexincollection = -1;
        this.auditclone_pointer = null;
    }

    public void setPessimisticLockTimestamp(long lockTimestamp) {
        try {
            pessimisticlocktimestamp = lockTimestamp;
        } catch (Exception e) {
            ObjectStore.dirty(this);
        }
    }

/**
 * Looks up one attribute by name and returns it boxed (Integer, Long, Boolean) or as a String.
 * Each attribute answers to its lower-cased field name, matched case-insensitively, or to its
 * getter call text such as "getSender()", matched exactly as written. Unknown names return null,
 * the same result as a null or too-short name, so callers cannot tell the two apart.
 */
public Object getVariable(String variablename) {
        // load the persistent state from the store if it is not loaded yet
        if (ODIObjectState < 0) {
            ObjectStore.fetch(this);
        }

        // Names shorter than two characters are rejected before lower-casing, so null never
        // reaches toLowerCase().
        if (variablename == null || variablename.length() < 2) {
            return null;
        }

        // Only the field-name comparisons use the lower-cased copy; the getter-text comparisons
        // below use the caller's original spelling.
        String vname = variablename.toLowerCase();
        // "name" is an extra alias that returns the audit number.
        if (vname.equals("auditno") || vname.equals("name") || variablename.equals("getAuditno()")) {
            return new Integer(getAuditno());
        } else if (vname.equals("contenttype") || variablename.equals("getContenttype()")) {
            return new Integer(getContenttype());
        } else if (vname.equals("enabled") || variablename.equals("getEnabled()")) {
            return new Boolean(enabled);
        } else if (vname.equals("sender") || variablename.equals("getSender()")) {
            // The String branches from sender to customkeyvalue4 wrap the getter result in a new
            // String, so the caller receives a separate String object with equal contents.
            return new String(getSender());
        } else if (vname.equals("receiver") || variablename.equals("getReceiver()")) {
            return new String(getReceiver());
        } else if (vname.equals("network") || variablename.equals("getNetwork()")) {
            return new String(getNetwork());
        } else if (vname.equals("intchgtype") || variablename.equals("getIntchgtype()")) {
            return new String(getIntchgtype());
        } else if (vname.equals("intchgindividual") || variablename.equals("getIntchgindividual()")) {
            return new String(getIntchgindividual());
        } else if (vname.equals("intchggroup") || variablename.equals("getIntchgGroup()")) {
            return new String(getIntchgGroup());
        } else if (vname.equals("status") || variablename.equals("getStatus()")) {
            return new Integer(getStatus());
        } else if (vname.equals("customstatus") || variablename.equals("getCustomStatus()")) {
            return new Integer(getCustomStatus());
        } else if (vname.equals("customstatus2") || variablename.equals("getCustomStatus2()")) {
            return new Integer(getCustomStatus2());
        } else if (vname.equals("customstatus3") || variablename.equals("getCustomStatus3()")) {
            return new Integer(getCustomStatus3());
        } else if (vname.equals("customstatus4") || variablename.equals("getCustomStatus4()")) {
            return new Integer(getCustomStatus4());
        } else if (vname.equals("customstatus5") || variablename.equals("getCustomStatus5()")) {
            return new Integer(getCustomStatus5());
        } else if (vname.equals("creationdate") || variablename.equals("getCreationdate()")) {
            return new Long(getCreationdate());
        } else if (vname.equals("modificationdate") || variablename.equals("getModificationdate()")) {
            return new Long(getModificationdate());
        } else if (vname.equals("sentreceiveddate") || variablename.equals("getSentreceiveddate()")) {
            return new Long(getSentreceiveddate());
        } else if (vname.equals("constransdate") || variablename.equals("getConstransdate()")) {
            return new Long(getConstransdate());
        } else if (vname.equals("importexportdate") || variablename.equals("getImportexportdate()")) {
            return new Long(getImportexportdate());
        } else if (vname.equals("preprocesspostprocessdate") || variablename.equals("getPreprocesspostprocessdate()")) {
            return new Long(getPreprocesspostprocessdate());
        } else if (vname.equals("businessprocesseddate") || variablename.equals("getBusinessprocesseddate()")) {
            return new Long(getBusinessprocesseddate());
        } else if (vname.equals("tpreceiveddate") || variablename.equals("getTpreceiveddate()")) {
            return new Long(getTpreceiveddate());
        } else if (vname.equals("tpprocesseddate") || variablename.equals("getTpprocesseddate()")) {
            return new Long(getTpprocesseddate());
        } else if (vname.equals("customdate") || variablename.equals("getCustomdate()")) {
            return new Long(getCustomdate());
        } else if (vname.equals("edireference") || variablename.equals("getEdireference()")) {
            return new String(getEdireference());
        } else if (vname.equals("networkreference") || variablename.equals("getNetworkreference()")) {
            return new String(getNetworkreference());
        } else if (vname.equals("businessreference1") || variablename.equals("getBusinessreference1()")) {
            return new String(getBusinessreference1());
        } else if (vname.equals("businessreference2") || variablename.equals("getBusinessreference2()")) {
            return new String(getBusinessreference2());
        } else if (vname.equals("businessreference3") || variablename.equals("getBusinessreference3()")) {
            return new String(getBusinessreference3());
        } else if (vname.equals("tpreference1") || variablename.equals("getTpreference1()")) {
            return new String(getTpreference1());
        } else if (vname.equals("tpreference2") || variablename.equals("getTpreference2()")) {
            return new String(getTpreference2());
        } else if (vname.equals("tpreference3") || variablename.equals("getTpreference3()")) {
            return new String(getTpreference3());
        } else if (vname.equals("customreference1") || variablename.equals("getCustomreference1()")) {
            return new String(getCustomreference1());
        } else if (vname.equals("customreference2") || variablename.equals("getCustomreference2()")) {
            return new String(getCustomreference2());
        } else if (vname.equals("networksessionid") || variablename.equals("getNetworksessionid()")) {
            return new String(getNetworksessionid());
        } else if (vname.equals("traceid") || variablename.equals("getTraceid()")) {
            return new String(getTraceid());
        } else if (vname.equals("traceid2") || variablename.equals("getTraceid2()")) {
            return new String(getTraceid2());
        } else if (vname.equals("traceid3") || variablename.equals("getTraceid3()")) {
            return new String(getTraceid3());
        } else if (vname.equals("traceid4") || variablename.equals("getTraceid4()")) {
            return new String(getTraceid4());
        } else if (vname.equals("customkeyvalue1") || variablename.equals("getCustomkeyvalue1()")) {
            return new String(getCustomkeyvalue1());
        } else if (vname.equals("customkeyvalue2") || variablename.equals("getCustomkeyvalue2()")) {
            return new String(getCustomkeyvalue2());
        } else if (vname.equals("customkeyvalue3") || variablename.equals("getCustomkeyvalue3()")) {
            return new String(getCustomkeyvalue3());
        } else if (vname.equals("customkeyvalue4") || variablename.equals("getCustomkeyvalue4()")) {
            return new String(getCustomkeyvalue4());
        } else if (vname.equals("misc1") || variablename.equals("getMisc1()")) {
            return new String(getMisc1());
        } else if (vname.equals("misc2") || variablename.equals("getMisc2()")) {
            return new String(getMisc2());
        } else if (vname.equals("misc3") || variablename.equals("getMisc3()")) {
            return new String(getMisc3());
        } else if (vname.equals("misc4") || variablename.equals("getMisc4()")) {
            return new String(getMisc4());
        } else if (vname.equals("misc5") || variablename.equals("getMisc5()")) {
            return new String(getMisc5());
        } else if (vname.equals("misc6") || variablename.equals("getMisc6()")) {
            // From misc6 onward the getter result is returned directly, without wrapping it in a
            // new String.
            return getMisc6();
        } else if (vname.equals("misc7") || variablename.equals("getMisc7()")) {
            return getMisc7();
        } else if (vname.equals("misc8") || variablename.equals("getMisc8()")) {
            return getMisc8();
        } else if (vname.equals("actor") || variablename.equals("getActor()")) {
            return getActor();
        } else if (vname.equals("occasion") || variablename.equals("getOccasion()")) {
            return getOccasion();
        } else if (vname.equals("persistid") || variablename.equals("getPersistId()")) {
            return getPersistId();
        } else if (vname.equals("checksumalgorithm") || variablename.equals("getChecksumAlgorithm()")) {
            return getChecksumAlgorithm();
        } else if (vname.equals("checksumvalue") || variablename.equals("getChecksumValue()")) {
            return getChecksumValue();
        } else if (vname.equals("pessimisticlocktimestamp") || vname.equals("")) {
            return new Long(getPessimisticLockTimestamp());
        }
        return null;
    }

}
