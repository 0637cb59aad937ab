/*
 * Models one persistent audit entry as a flat set of numbers, status codes, millisecond dates and
 * free strings, and plugs it into the database layer through the DBObject contract. Values come in
 * through plain setters, the set__ family, updateValue (name plus wrapper object), setAttribute
 * (name plus string) and setAllValues or fromStringBinding (string maps). They go out through
 * getVariable, getAllValues, getStringBinding and makeStringCopy. For storage, addDBObject gives a
 * new record its auditno from a SequentialKeyHandler, and update copies an edited copy into the
 * stored one after an optimistic timestamp check, keeping OSCollection indexes in step on the
 * server side. The lowercase field names are the shared keys of all these lists, so a new field
 * has to be added to each dispatch chain separately.
 */
package be.obvovik.jc.core;

import be.obvovik.jc.dbmanager.CollectionInterface;
import be.obvovik.jc.dbmanager.DBObject;
import be.obvovik.jc.dbmanager.DBReference;
import be.obvovik.jc.dbmanager.DBTools;
import be.obvovik.jc.dbmanager.ExceptionBadDBObjectVariableValue;
import be.obvovik.jc.dbmanager.ExceptionDBManager;
import be.obvovik.jc.dbmanager.ExceptionDBObjectRelation;
import be.obvovik.jc.dbmanager.ExceptionDBRefNotFound;
import be.obvovik.jc.dbmanager.ExceptionOptimisticLock;
import be.obvovik.jc.dbmanager.ExceptionPLockExists;
import be.obvovik.jc.dbmanager.ExceptionPLockTimeout;
import be.obvovik.jc.dbmanager.GetObjectByRef;
import be.obvovik.jc.dbmanager.OSCollection;
import be.obvovik.jc.dbmanager.OSConnector;
import be.obvovik.jc.dbmanager.RootInterface;
import be.obvovik.jc.dbmanager.SequentialKeyHandler;
import be.obvovik.tools.StringTools;

import com.odi.ObjectStore;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The record's identity is its auditno: getObjectId, compareKeyTo, toString, get__name and usually
 * getName all derive from it. The remaining fields are carried along without being interpreted
 * here.
 */
public class AuditRecordHistory implements be.obvovik.jc.dbmanager.DBObject
{
	private final static long serialVersionUID = 8328906354946327660L;
	/**
	 * Returned unchanged by getVersion; no method in this class parses it.
	 */
	public static final String VERSION = "1.3.002 (28/09/2004)";

    /**	name: based on the auditno */
    public final static String INDEX_NAME = "getName()";

    /**
     * Each INDEX_ string names an accessor expression, and a get__ method with that exact name
     * exists below. update passes these strings with old and new values to updateIndexValue so the
     * collection can re-file the record. addDBObject passes INDEX_AUDITNO to the key handler to
     * look up the current key holder.
     */
    public final static String INDEX_AUDITNO = "get__auditno()";

    public final static String INDEX_CONTENTTYPE = "get__contenttype()";

    public final static String INDEX_SENDER = "get__sender()";

    public final static String INDEX_RECEIVER = "get__receiver()";

    public final static String INDEX_NETWORK = "get__network()";

    public final static String INDEX_INTCHGTYPE = "get__intchgtype()";

    public final static String INDEX_STATUS = "get__status()";

    public final static String INDEX_CUSTOMSTATUS = "get__customstatus()";

    public final static String INDEX_INTCHGGROUP = "get__intchggroup()";


    /**
     * These type codes appear as the second ';'-separated part of each getTypes entry. For
     * example, "status;101;..." marks status as INTTYPE, and each date field is tagged DATETYPE
     * even though it is stored as a long.
     */
    public final static int STRINGTYPE = 100;
    public final static int INTTYPE = 101;
    public final static int LONGTYPE = 102;
    public final static int FLOATTYPE = 103;
    public final static int BOOLEANTYPE = 104;
    public final static int DATETYPE = 108;


    /**
     * A value of 0 means no number has been assigned yet. addDBObject with p_code 0 skips
     * numbering only when this is above 0, and set__name forces anything below 1 back to 0.
     */
    private int auditno = 0;
    /**
     * The values a caller can choose from are the ones listed by getAvailableContentTypes.
     */
    private int contenttype = Constants.CONTENTTYPE_EDI;
	/**
	 * Written by setEnabled, set__enabled, set__blocked, updateValue and setAllValues.
	 * setAllValues accepts only text that Boolean.valueOf reads as true.
	 */
	private boolean enabled = true;
    private String sender = "";
	private String receiver = "";
	private String network = "";
	private String intchgtype = "";
    /**
     * Unlike sender, receiver, network, intchgtype and intchggroup, this field has no INDEX_
     * constant, so update does not re-index it when it changes.
     */
    private String intchgindividual = "";
	private String intchggroup = "";

    /**
     * Both of these are indexed in update through INDEX_STATUS and INDEX_CUSTOMSTATUS.
     * customstatus2 to customstatus5, further down, are not.
     */
    private int status = 0;
    private int customstatus = 0;

    /**
     * The date fields are longs. get__timestampstring shows that the timestamp field is read as
     * milliseconds for java.util.Date, and getTypes tags all of these fields DATETYPE. Zero is the
     * value that has never been set.
     */
    private long creationdate = 0;
    private long modificationdate = 0;
    private long sentreceiveddate = 0;
    private long constransdate = 0;
    private long importexportdate = 0;
    private long preprocesspostprocessdate = 0;
    private long businessprocesseddate = 0;
    private long tpreceiveddate = 0;
    private long tpprocesseddate =0;
    private long customdate = 0;

    /**
     * String fields start as "" rather than null. update calls equals on the indexed ones, and
     * getVariable copies several of them through new String(...), so both rely on the value being
     * non-null.
     */
    private String edireference = "";
    private String networkreference = "";
    private String businessreference1 = "";
    private String businessreference2 = "";
    private String businessreference3 = "";
    private String tpreference1 = "";
    private String tpreference2 = "";
    private String tpreference3 = "";
    private String customreference1 = "";
    private String customreference2 = "";
	private String networksessionid = "";

    private String traceid = "";
    private String traceid2 = "";
    private String traceid3 = "";
    private String traceid4 = "";

    private String customkeyvalue1 = "";
    private String customkeyvalue2 = "";
    private String customkeyvalue3 = "";
    private String customkeyvalue4 = "";

    private String misc1 = "";
    private String misc2 = "";
    private String misc3 = "";
    private String misc4 = "";
    private String misc5 = "";
    
    /**
     * This is the optimistic-lock version. update throws when checklock is set and this differs
     * from the edited copy's value, and then replaces it with the caller's newtimestamp.
     * getAllValues exports it, but setAllValues never reads it back.
     */
    private long timestamp = 0;
    
    /**
     * An identifier that is copied, exported and imported like any other string. No method here
     * derives it.
     */
    private String persistid = "";

    /** checksum algorithm name */
    private String checksumalgorithm = "";

    /** checksum value, interpreted according to checksumalgorithm */
    private String checksumvalue = "";


    /**
     * These extra status slots are copied, exported and parsed like customstatus, but update does
     * not re-index them.
     */
    private int customstatus2 = 0;
    private int customstatus3 = 0;
    private int customstatus4 = 0;
    private int customstatus5 = 0;


    /** extra misc string */
    private String misc6 = "";

    /** extra misc string */
    private String misc7 = "";

    /** extra misc string */
    private String misc8 = "";

    
    /** extra identifier: actor */
    private String actor = "";
    
    /** extra identifier: occasion */
    private String occasion = "";
    


    public String getClassName()
    {
        // This is the logical type name, which differs from the Java class name. The exception
        // messages in update and addDBObject use the same name.
        return "AuditRecord";
    }

    /**
     * The getters that follow, up to getMisc5, return their fields as they are. The get__ family
     * further down returns the same fields under the names that the INDEX_ strings use.
     */
    public int getAuditno()
    {
        return auditno;
    }

	public boolean getEnabled()
	{
		return enabled;
	}

    public int getContenttype()
    {
        return contenttype;
    }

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

    public String getIntchgGroup()
    {
        return intchggroup;
    }

    public int getStatus()
    {
        return this.status;
    }

    public int getCustomStatus()
    {
        return this.customstatus;
    }

    public long getCreationdate()
    {
        return this.creationdate;
    }

    public long getModificationdate()
    {
        return this.modificationdate;
    }
    public long getSentreceiveddate()
    {
        return this.sentreceiveddate;
    }
    public long getConstransdate()
    {
        return this.constransdate;
    }
    public long getImportexportdate()
    {
        return this.importexportdate;
    }
    public long getPreprocesspostprocessdate()
    {
        return this.preprocesspostprocessdate;
    }
    public long getBusinessprocesseddate()
    {
        return this.businessprocesseddate;
    }
    public long getTpreceiveddate()
    {
        return this.tpreceiveddate;
    }
    public long getTpprocesseddate()
    {
        return this.tpprocesseddate;
    }
    public long getCustomdate()
    {
        return this.customdate;
    }
    public String getEdireference()
    {
        return this.edireference;
    }
    public String getNetworkreference()
    {
        return this.networkreference;
    }
    public String getBusinessreference1()
    {
        return this.businessreference1;
    }
    public String getBusinessreference2()
    {
        return this.businessreference2;
    }
    public String getBusinessreference3()
    {
        return this.businessreference3;
    }
    public String getTpreference1()
    {
        return this.tpreference1;
    }
    public String getTpreference2()
    {
        return this.tpreference2;
    }
    public String getTpreference3()
    {
        return this.tpreference3;
    }
    public String getCustomreference1()
    {
        return this.customreference1;
    }
    public String getCustomreference2()
    {
        return this.customreference2;
    }
    public String getNetworksessionid()
    {
        return this.networksessionid;
    }

    public String getTraceid()
    {
        return this.traceid;
    }

    public String getTraceid2()
    {
        return this.traceid2;
    }

    public String getTraceid3()
    {
        return this.traceid3;
    }

    public String getTraceid4()
    {
        return this.traceid4;
    }

    public String getCustomkeyvalue1()
    {
        return this.customkeyvalue1;
    }
    public String getCustomkeyvalue2()
    {
        return this.customkeyvalue2;
    }
    public String getCustomkeyvalue3()
    {
        return this.customkeyvalue3;
    }
    public String getCustomkeyvalue4()
    {
        return this.customkeyvalue4;
    }
    public String getMisc1()
    {
        return this.misc1;
    }
    public String getMisc2()
    {
        return this.misc2;
    }
    public String getMisc3()
    {
        return this.misc3;
    }
    public String getMisc4()
    {
        return this.misc4;
    }
    public String getMisc5()
    {
        return this.misc5;
    }

    /** pessimistic lock of the DBobject; value generally contains a timestamp of the locking moment */
    public long getPessimisticLockTimestamp()
    {
        // Reads the public lock field, which is written only through setPessimisticLockTimestamp
        // in the code shown.
        return pessimisticlocktimestamp;
    }


    /** name: based on the auditno */
    public String getName()
    {
        // A zero or positive auditno is always the name. For example, auditno 42 gives "42" and
        // the default 0 gives "0". Only a negative auditno, which setAuditNo, setName, updateValue
        // or setAllValues can set, reaches the fallback below.
        if (this.getAuditno()>=0)
        {
            return ""+this.getAuditno();
        }
        else
        {
            // fall back to the temporary filename
            if (this.transtmpfilename!=null && !this.transtmpfilename.equals(""))
                return this.transtmpfilename;
            else
            {
                // With auditno negative and no temporary file name, the name becomes "0". It then
                // cannot be told apart from an unnumbered record.
                return "0";
            }
        }
    }

    /** persistence identifier */
    public String getPersistId()
    {
        // persistid is returned as stored; it can be "" when it was never set.
        return persistid;
    }


    /** checksum algorithm name */
    public String getChecksumAlgorithm()
    {
        return checksumalgorithm;
    }

    /** checksum value, interpreted according to checksumalgorithm */
    public String getChecksumValue()
    {
        return checksumvalue;
    }


    public int getCustomStatus2()
    {
        return this.customstatus2;
    }

    public int getCustomStatus3()
    {
        return this.customstatus3;
    }

    public int getCustomStatus4()
    {
        return this.customstatus4;
    }

    public int getCustomStatus5()
    {
        return this.customstatus5;
    }


    /** extra misc string */
    public String getMisc6()
    {
        return this.misc6;
    }

    /** extra misc string */
    public String getMisc7()
    {
        return this.misc7;
    }

    /** extra misc string */
    public String getMisc8()
    {
        return this.misc8;
    }

    public String getActor()
    {
    	return this.actor;
    }

    public String getOccasion()
    {
    	return this.occasion;
    }

    /**
     * The plain setters below assign their argument directly. None of them sets changeFlag, so
     * getUpdated will not report these edits unless setChanged is called as well.
     */
    public void setEnabled(boolean b)
    {
        enabled=b;
    }

    public void setAuditNo(int i)
    {
        auditno = i;
    }

    public void setContentType(int i)
    {
        contenttype = i;
    }

    public void setSender(String s)
    {
        sender = s;
    }

    public void setReceiver(String s)
    {
        receiver = s;
    }
    public void setnetwork(String s)
    {
        network = s;
    }
    public void setIntchgtype(String s)
    {
        intchgtype = s;
    }
    public void setIntchgindividual(String s)
    {
        this.intchgindividual = s;
    }
    public void setIntchgGroup(String s)
    {
        this.intchggroup = s;
    }
    public void setStatus(int i)
    {
        this.status = i;
    }
    public void setCustomStatus(int i)
    {
        this.customstatus = i;
    }
    public void setCreationdate(long l)
    {
        this.creationdate = l;
    }
    public void setModificationdate(long l)
    {
        this.modificationdate = l;
    }
    public void setSentreceiveddate(long l)
    {
        this.sentreceiveddate = l;
    }
    public void setConstransdate(long l)
    {
        this.constransdate = l;
    }
    public void setImportexportdate(long l)
    {
        this.importexportdate = l;
    }
    public void setPreprocesspostprocessdate(long l)
    {
        this.preprocesspostprocessdate = l;
    }
    public void setBusinessprocesseddate(long l)
    {
        this.businessprocesseddate = l;
    }
    public void setTpreceiveddate(long l)
    {
        this.tpreceiveddate = l;
    }
    public void setTpprocesseddate(long l)
    {
        this.tpprocesseddate = l;
    }
    public void setCustomdate(long l)
    {
        this.customdate = l;
    }
    public void setEdireference(String s)
    {
        this.edireference = s;
    }
    public void setNetworkreference(String s)
    {
        this.networkreference = s;
    }
    public void setBusinessreference1(String s)
    {
        this.businessreference1 = s;
    }
    public void setBusinessreference2(String s)
    {
        this.businessreference2 = s;
    }
    public void setBusinessreference3(String s)
    {
        this.businessreference3 = s;
    }
    public void setTpreference1(String s)
    {
        this.tpreference1 = s;
    }
    public void setTpreference2(String s)
    {
        this.tpreference2 = s;
    }
    public void setTpreference3(String s)
    {
        this.tpreference3 = s;
    }
    public void setCustomreference1(String s)
    {
        this.customreference1 = s;
    }

    public void setCustomreference2(String s)
    {
        this.customreference2 = s;
    }

    public void setNetworksessionid(String s)
    {
        this.networksessionid = s;
    }

    public void setTraceid(String s)
    {
        this.traceid = s;
    }
    public void setTraceid2(String s)
    {
        this.traceid2 = s;
    }
    public void setTraceid3(String s)
    {
        this.traceid3 = s;
    }
    public void setTraceid4(String s)
    {
        this.traceid4 = s;
    }
    public void setCustomkeyvalue1(String s)
    {
        this.customkeyvalue1 = s;
    }
    public void setCustomkeyvalue2(String s)
    {
        this.customkeyvalue2 = s;
    }
    public void setCustomkeyvalue3(String s)
    {
        this.customkeyvalue3 = s;
    }
    public void setCustomkeyvalue4(String s)
    {
        this.customkeyvalue4 = s;
    }
    public void setMisc1(String s)
    {
        this.misc1 = s;
    }
    public void setMisc2(String s)
    {
        this.misc2 = s;
    }
    public void setMisc3(String s)
    {
        this.misc3 = s;
    }
    public void setMisc4(String s)
    {
        this.misc4 = s;
    }
    public void setMisc5(String s)
    {
        this.misc5 = s;
    }

    /** checksum algorithm name */
    public void setChecksumAlgorithm(String s)
    {
        this.checksumalgorithm = s;
    }

    /** checksum value, interpreted according to checksumalgorithm */
    public void setChecksumValue(String s)
    {
        this.checksumvalue = s;
    }



    public void setPersistId(String s)
    {
        this.persistid = s;
    }

    public void setCustomStatus2(int i)
    {
        this.customstatus2 = i;
    }

    public void setCustomStatus3(int i)
    {
        this.customstatus3 = i;
    }

    public void setCustomStatus4(int i)
    {
        this.customstatus4 = i;
    }

    public void setCustomStatus5(int i)
    {
        this.customstatus5 = i;
    }

    /** extra misc string */
    public void setMisc6(String s)
    {
        this.misc6 = s;
    }

    /** extra misc string */
    public void setMisc7(String s)
    {
        this.misc7 = s;
    }

    /** extra misc string */
    public void setMisc8(String s)
    {
        this.misc8 = s;
    }

    /** extra identifier */
    public void setActor(String s)
    {
    	this.actor = s;
    }

    /** extra identifier */
    public void setOccasion(String s)
    {
    	this.occasion = s;
    }


    /** force the object auditno */
    public void set__auditno(int i)
    {
        // Same effect as setAuditNo; it only exists under the set__ naming used for forced values.
        auditno = i;
    }

    /** force the object contenttype */
    public void set__contenttype(int i)
    {
        contenttype = i;
    }

    public void set__blocked(boolean b)
    {
        this.enabled=b;
    }

    public void set__enabled(boolean b)
    {
        this.enabled=b;
    }

    /** sets both sender and receiver */
    public void set__tp(String s)
    {
        // Unlike set__sender and set__receiver, this overwrites both endpoints with the same value
        // in a single call.
        this.sender=s;
        this.receiver=s;
    }

    /** force the object sender */
    public void set__sender(String s)
    {
        sender = s;
    }

    /** force the object receiver */
    public void set__receiver(String s)
    {
        receiver = s;
    }

    /** force the object network */
    public void set__network(String s)
    {
        this.network = s;
    }

    /** force the object intchgtype */
    public void set__intchgtype(String s)
    {
        this.intchgtype = s;
    }

    /** force the object intchgindividual */
    public void set__intchgindividual(String s)
    {
        this.intchgindividual = s;
    }

    /** force the object intchggroup */
    public void set__intchggroup(String s)
    {
        this.intchggroup = s;
    }

    /** force the object status */
    public void set__status(int i)
    {
        this.status = i;
    }

    public void set__customstatus(int i)
    {
        this.customstatus = i;
    }

    /** force for object creation date */
    public void set__creationdate(long l)
    {
        this.creationdate = l;
    }
    public void  set__modificationdate(long type)
    {
        this.modificationdate = type;
    }
    public void  set__sentreceiveddate(long type)
    {
        this.sentreceiveddate = type;
    }
    public void  set__constransdate(long type)
    {
        this.constransdate = type;
    }
    public void  set__importexportdate(long type)
    {
        this.importexportdate = type;
    }
    public void  set__preprocesspostprocessdate(long type)
    {
        this.preprocesspostprocessdate = type;
    }
    public void  set__businessprocesseddate(long type)
    {
        this.businessprocesseddate = type;
    }
    public void  set__tpreceiveddate(long type)
    {
        this.tpreceiveddate = type;
    }
    public void  set__tpprocesseddate(long type)
    {
        this.tpprocesseddate = type;
    }
    public void  set__customdate(long type)
    {
        this.customdate = type;
    }
    public void  set__edireference(String type)
    {
        this.edireference = type;
    }
    public void  set__networkreference(String type)
    {
        this.networkreference = type;
    }
    public void  set__businessreference1(String type)
    {
        this.businessreference1 = type;
    }
    public void  set__businessreference2(String type)
    {
        this.businessreference2 = type;
    }
    public void  set__businessreference3(String type)
    {
        this.businessreference3 = type;
    }
    public void  set__tpreference1(String type)
    {
        this.tpreference1 = type;
    }
    public void  set__tpreference2(String type)
    {
        this.tpreference2 = type;
    }
    public void  set__tpreference3(String type)
    {
        this.tpreference3 = type;
    }
    public void  set__customreference1(String type)
    {
        this.customreference1 = type;
    }
    public void  set__customreference2(String type)
    {
        this.customreference2 = type;
    }

    public void set__networksessionid(String type)
    {
        this.networksessionid = type;
    }

    public void  set__traceid(String type)
    {
        this.traceid = type;
    }
    public void  set__traceid2(String type)
    {
        this.traceid2 = type;
    }
    public void  set__traceid3(String type)
    {
        this.traceid3 = type;
    }
    public void  set__traceid4(String type)
    {
        this.traceid4 = type;
    }
    public void  set__customkeyvalue1(String type)
    {
        this.customkeyvalue1 = type;
    }
    public void  set__customkeyvalue2(String type)
    {
        this.customkeyvalue2 = type;
    }
    public void  set__customkeyvalue3(String type)
    {
        this.customkeyvalue3 = type;
    }
    public void  set__customkeyvalue4(String type)
    {
        this.customkeyvalue4 = type;
    }
    public void  set__misc1(String type)
    {
        this.misc1 = type;
    }
    public void  set__misc2(String type)
    {
        this.misc2 = type;
    }
    public void  set__misc3(String type)
    {
        this.misc3 = type;
    }
    public void  set__misc4(String type)
    {
        this.misc4 = type;
    }
    public void  set__misc5(String type)
    {
        this.misc5 = type;
    }

    /** name: forced when constructing a new element setting auditno */
    public void set__name(String name)
    {
        try
        {
            // A string that does not parse leaves auditno at its previous value before the clamp
            // below. For example, "abc" with auditno 5 keeps 5, while "-3" parses to -3.
            auditno = Integer.parseInt(name);
        }
        catch (Exception e)
        {
        }
        //----- values below 1 are reset to 0
        if (auditno<1)
        {
            // This clamp is what keeps set__name from producing a negative auditno. For example,
            // "-3" becomes 0 and "7" stays 7. setName below has no such clamp.
            auditno = 0;
        }
    }

    public void set__persistid(String s)
    {
        this.persistid = s;
    }

    /** checksum algorithm name */
    public void set__checksumalgorithm(String s)
    {
        this.checksumalgorithm = s;
    }

    /** checksum value, interpreted according to checksumalgorithm */
    public void set__checksumvalue(String s)
    {
        this.checksumvalue = s;
    }



    public void set__customstatus2(int i)
    {
        this.customstatus2 = i;
    }

    public void set__customstatus3(int i)
    {
        this.customstatus3 = i;
    }

    public void set__customstatus4(int i)
    {
        this.customstatus4 = i;
    }

    public void set__customstatus5(int i)
    {
        this.customstatus5 = i;
    }

    /** extra misc string */
    public void set__misc6(String s)
    {
        this.misc6 = s;
    }

    /** extra misc string */
    public void set__misc7(String s)
    {
        this.misc7 = s;
    }

    /** extra misc string */
    public void set__misc8(String s)
    {
        this.misc8 = s;
    }
    
    public void set__actor(String s)
    {
    	this.actor = s;
    }

    public void set__occasion(String s)
    {
    	this.occasion = s;
    }
    
    public void set__timestamp(long l)
    {
    	// Writes the same field that setTimeStamp writes, so either one changes the value that
    	// update checks for optimistic locking.
    	this.timestamp = l;
    }
    
    public void set__timestampstring(String s)
    {
    	// intentionally empty: the string form is derived from the timestamp
    }

    public int get__auditno()
    {
        // These get__ accessors are the ones named by the INDEX_ strings, so their return values
        // are what the collection indexes hold.
        return this.auditno;
    }

    public int get__contenttype()
    {
        return this.contenttype;
    }

    public boolean get__enabled()
    {
        return this.enabled;
    }

    public String get__sender()
    {
        return this.sender;
    }

    public String get__receiver()
    {
        return this.receiver;
    }

    public String get__network()
    {
        return this.network;
    }

    public String get__intchgtype()
    {
        return this.intchgtype;
    }

    public String get__intchgindividual()
    {
        return this.intchgindividual;
    }

    public String get__intchggroup()
    {
        return this.intchggroup;
    }

    public int get__status()
    {
        return this.status;
    }

    public int get__customstatus()
    {
        return this.customstatus;
    }

    public long get__creationdate()
    {
        return this.creationdate;
    }
    public long  get__modificationdate()
    {
        return this.modificationdate;
    }
    public long  get__sentreceiveddate()
    {
        return this.sentreceiveddate;
    }
    public long  get__constransdate()
    {
        return this.constransdate;
    }
    public long  get__importexportdate()
    {
        return this.importexportdate;
    }
    public long  get__preprocesspostprocessdate()
    {
        return this.preprocesspostprocessdate;
    }
    public long  get__businessprocesseddate()
    {
        return this.businessprocesseddate;
    }
    public long  get__tpreceiveddate()
    {
        return this.tpreceiveddate;
    }
    public long  get__tpprocesseddate()
    {
        return this.tpprocesseddate;
    }
    public long  get__customdate()
    {
        return this.customdate;
    }
    public String  get__edireference()
    {
        return this.edireference;
    }
    public String  get__networkreference()
    {
        return this.networkreference;
    }
    public String  get__businessreference1()
    {
        return this.businessreference1;
    }
    public String  get__businessreference2()
    {
        return this.businessreference2;
    }
    public String  get__businessreference3()
    {
        return this.businessreference3;
    }
    public String  get__tpreference1()
    {
        return this.tpreference1;
    }
    public String  get__tpreference2()
    {
        return this.tpreference2;
    }
    public String  get__tpreference3()
    {
        return this.tpreference3;
    }
    public String  get__customreference1()
    {
        return this.customreference1;
    }
    public String  get__customreference2()
    {
        return this.customreference2;
    }

    public String get__networksessionid()
    {
        return this.networksessionid;
    }


    public String  get__traceid()
    {
        return this.traceid;
    }
    public String  get__traceid2()
    {
        return this.traceid2;
    }
    public String  get__traceid3()
    {
        return this.traceid3;
    }
    public String  get__traceid4()
    {
        return this.traceid4;
    }
    public String  get__customkeyvalue1()
    {
        return this.customkeyvalue1;
    }
    public String  get__customkeyvalue2()
    {
        return this.customkeyvalue2;
    }
    public String  get__customkeyvalue3()
    {
        return this.customkeyvalue3;
    }
    public String  get__customkeyvalue4()
    {
        return this.customkeyvalue4;
    }

    public String  get__misc1()
    {
        return this.misc1;
    }

    public String  get__misc2()
    {
        return this.misc2;
    }


    public String  get__misc3()
    {
        return this.misc3;
    }

    public String  get__misc4()
    {
        return this.misc4;
    }

    public String  get__misc5()
    {
        return this.misc5;
    }
    
    public long get__timestamp()
    {
    	return this.timestamp;
    }
    
    
    public String get__timestampstring()
    {
    	// Converts the millisecond timestamp to a Date and formats it with
    	// StringTools.dateToString. A never-set timestamp of 0 formats as the epoch instant, not
    	// as an empty string.
    	return StringTools.dateToString(new Date(this.timestamp));    	
    }

    /** name: the auditno as a string */
    public String get__name()
    {
        // Unlike getName, this never falls back to transtmpfilename. An auditno of -1 yields "-1".
        return ""+auditno;
    }

    public String get__persistid()
    {
        return persistid;
    }


    /** checksum algorithm name */
    public String get__checksumalgorithm()
    {
        return checksumalgorithm;
    }

    /** checksum value, interpreted according to checksumalgorithm */
    public String get__checksumvalue()
    {
        return checksumvalue;
    }


    public int get__customstatus2()
    {
        return this.customstatus2;
    }

    public int get__customstatus3()
    {
        return this.customstatus3;
    }

    public int get__customstatus4()
    {
        return this.customstatus4;
    }

    public int get__customstatus5()
    {
        return this.customstatus5;
    }

    /** extra misc string */
    public String get__misc6()
    {
        return this.misc6;
    }

    /** extra misc string */
    public String get__misc7()
    {
        return this.misc7;
    }

    /** extra misc string */
    public String get__misc8()
    {
        return this.misc8;
    }

    /** actor */
    public String get__actor()
    {
    	return this.actor;
    }

    /** occasion */
    public String get__occasion()
    {
    	return this.occasion;
    }

    public void setPessimisticLockTimestamp(long l)
    {
        // Both cloneIt and the "pessimisticlocktimestamp" branch of updateValue go through this
        // method rather than assigning the field directly.
        try
        {
            pessimisticlocktimestamp=l;
        }
        // mark the object dirty for ObjectStore when the assignment fails
        catch (Exception e)
        {
            ObjectStore.dirty(this);
        }
    }

    /** returns the value of the field named s (field name or getter expression) as an Object, or null
     * @return Object value of the field
     */
    public Object getVariable(String s)
    {
        // Null or one-character names return null, which every caller here treats as an unknown
        // field.
        if (s==null || s.length()<2)
        {
            return null;
        }

        // Bare field names are matched case-insensitively through temps, but getter expressions
        // are matched case-sensitively against s. For example, "Status" and "STATUS" both hit
        // status, while "getstatus()" matches nothing and returns null.
        String temps = s.toLowerCase();
        // "name" is an alias for auditno here. That is why filterKeyPairs and
        // getDataTypeForAuditRecordField also accept "name".
        if (temps.equals("auditno") || temps.equals("name") || s.equals("getAuditno()"))
        {
            // Numeric and boolean fields come back boxed: int as Integer, long as Long.
            // getFieldType and getDataTypeForAuditRecordField derive their results from that
            // wrapper class.
            return new Integer(this.getAuditno());
        }
        else if (temps.equals("contenttype") || s.equals("getContenttype()"))
        {
            return new Integer(this.getContenttype());
        }
        else if (temps.equals("enabled") || temps.equals("getEnabled()"))
        {
            return new Boolean(this.enabled);
        }
        else if (temps.equals("sender") || s.equals("getSender()"))
        {
            // The string fields up to misc5 are returned as new String copies. From misc6 onwards
            // the field object itself is returned.
            return new String(this.sender);
        }
        else if (temps.equals("receiver") || s.equals("getReceiver()"))
        {
            return new String(this.receiver);
        }
        else if (temps.equals("network") || s.equals("getNetwork()"))
        {
            return new String(this.network);
        }
        else if (temps.equals("intchgtype") || s.equals("getIntchgtype()"))
        {
            return new String(this.intchgtype);
        }
        else if (temps.equals("intchgindividual") || s.equals("getIntchgindividual()"))
        {
            return new String(this.intchgindividual);
        }
        else if (temps.equals("intchggroup") || s.equals("getIntchgGroup()"))
        {
            return new String(this.intchggroup);
        }
        else if (temps.equals("status") || s.equals("getStatus()"))
        {
            return new Integer(this.getStatus());
        }
        else if (temps.equals("customstatus") || s.equals("getCustomStatus()"))
        {
            return new Integer(this.getCustomStatus());
        }
        else if (temps.equals("customstatus2") || s.equals("getCustomStatus2()"))
        {
            return new Integer(this.getCustomStatus2());
        }
        else if (temps.equals("customstatus3") || s.equals("getCustomStatus3()"))
        {
            return new Integer(this.getCustomStatus3());
        }
        else if (temps.equals("customstatus4") || s.equals("getCustomStatus4()"))
        {
            return new Integer(this.getCustomStatus4());
        }
        else if (temps.equals("customstatus5") || s.equals("getCustomStatus5()"))
        {
            return new Integer(this.getCustomStatus5());
        }
        else if (temps.equals("creationdate") || s.equals("getCreationdate()"))
        {
            return new Long(this.getCreationdate());
        }
        else if (temps.equals("modificationdate") || s.equals("getModificationdate()"))
        {
            return new Long(this.getModificationdate());
        }
        else if (temps.equals("sentreceiveddate") || s.equals("getSentreceiveddate()"))
        {
            return new Long(this.getSentreceiveddate());
        }
        else if (temps.equals("constransdate") || s.equals("getConstransdate()"))
        {
            return new Long(this.getConstransdate());
        }
        else if (temps.equals("importexportdate") || s.equals("getImportexportdate()"))
        {
            return new Long(this.getImportexportdate());
        }
        else if (temps.equals("preprocesspostprocessdate") || s.equals("getPreprocesspostprocessdate()"))
        {
            return new Long(this.getPreprocesspostprocessdate());
        }
        else if (temps.equals("businessprocesseddate") || s.equals("getBusinessprocesseddate()"))
        {
            return new Long(this.getBusinessprocesseddate());
        }
        else if (temps.equals("tpreceiveddate") || s.equals("getTpreceiveddate()"))
        {
            return new Long(this.getTpreceiveddate());
        }
        else if (temps.equals("tpprocesseddate") || s.equals("getTpprocesseddate()"))
        {
            return new Long(this.getTpprocesseddate());
        }
        else if (temps.equals("customdate") || s.equals("getCustomdate()"))
        {
            return new Long(this.getCustomdate());
        }
        else if (temps.equals("edireference") || s.equals("getEdireference()"))
        {
            return new String(this.getEdireference());
        }
        else if (temps.equals("networkreference") || s.equals("getNetworkreference()"))
        {
            return new String(this.getNetworkreference());
        }
        else if (temps.equals("businessreference1") || s.equals("getBusinessreference1()"))
        {
            return new String(this.getBusinessreference1());
        }
        else if (temps.equals("businessreference2") || s.equals("getBusinessreference2()"))
        {
            return new String(this.getBusinessreference2());
        }
        else if (temps.equals("businessreference3") || s.equals("getBusinessreference3()"))
        {
            return new String(this.getBusinessreference3());
        }
        else if (temps.equals("tpreference1") || s.equals("getTpreference1()"))
        {
            return new String(this.getTpreference1());
        }
        else if (temps.equals("tpreference2") || s.equals("getTpreference2()"))
        {
            return new String(this.getTpreference2());
        }
        else if (temps.equals("tpreference3") || s.equals("getTpreference3()"))
        {
            return new String(this.getTpreference3());
        }
        else if (temps.equals("customreference1") || s.equals("getCustomreference1()"))
        {
            return new String(this.getCustomreference1());
        }
        else if (temps.equals("customreference2") || s.equals("getCustomreference2()"))
        {
            return new String(this.getCustomreference2());
        }
        else if (temps.equals("networksessionid") || s.equals("getNetworksessionid()"))
        {
            return new String(this.getNetworksessionid());
        }
        else if (temps.equals("traceid") || s.equals("getTraceid()"))
        {
            return new String(this.getTraceid());
        }
        else if (temps.equals("traceid2") || s.equals("getTraceid2()"))
        {
            return new String(this.getTraceid2());
        }
        else if (temps.equals("traceid3") || s.equals("getTraceid3()"))
        {
            return new String(this.getTraceid3());
        }
        else if (temps.equals("traceid4") || s.equals("getTraceid4()"))
        {
            return new String(this.getTraceid4());
        }
        else if (temps.equals("customkeyvalue1") || s.equals("getCustomkeyvalue1()"))
        {
            return new String(this.getCustomkeyvalue1());
        }
        else if (temps.equals("customkeyvalue2") || s.equals("getCustomkeyvalue2()"))
        {
            return new String(this.getCustomkeyvalue2());
        }
        else if (temps.equals("customkeyvalue3") || s.equals("getCustomkeyvalue3()"))
        {
            return new String(this.getCustomkeyvalue3());
        }
        else if (temps.equals("customkeyvalue4") || s.equals("getCustomkeyvalue4()"))
        {
            return new String(this.getCustomkeyvalue4());
        }
        else if (temps.equals("misc1") || s.equals("getMisc1()"))
        {
            return new String(this.getMisc1());
        }
        else if (temps.equals("misc2") || s.equals("getMisc2()"))
        {
            return new String(this.getMisc2());
        }
        else if (temps.equals("misc3") || s.equals("getMisc3()"))
        {
            return new String(this.getMisc3());
        }
        else if (temps.equals("misc4") || s.equals("getMisc4()"))
        {
            return new String(this.getMisc4());
        }
        else if (temps.equals("misc5") || s.equals("getMisc5()"))
        {
            return new String(this.getMisc5());
        }
        else if (temps.equals("misc6") || s.equals("getMisc6()"))
        {
            // Returned without copying, unlike misc1 to misc5. A null field therefore gives null,
            // which callers read as an unknown name.
            return this.getMisc6();
        }
        else if (temps.equals("misc7") || s.equals("getMisc7()"))
        {
            return this.getMisc7();
        }
        else if (temps.equals("misc8") || s.equals("getMisc8()"))
        {
            return this.getMisc8();
        }
        else if (temps.equals("actor") || s.equals("getActor()"))
        {
            return this.getActor();
        }
        else if (temps.equals("occasion") || s.equals("getOccasion()"))
        {
            return this.getOccasion();
        } 
        else if (temps.equals("persistid") || s.equals("getPersistId()"))
        {
            return this.getPersistId();
        } 
        else if (temps.equals("checksumalgorithm") || s.equals("getChecksumAlgorithm()"))
        {
            return this.getChecksumAlgorithm();
        } 
        else if (temps.equals("checksumvalue") || s.equals("getChecksumValue()"))
        {
            return this.getChecksumValue();
        }
        else if (temps.equals("pessimisticlocktimestamp") || temps.equals(""))
        {
            // The lock timestamp can be read by name here even though getTypes does not list it.
            return new Long(this.getPessimisticLockTimestamp());
        }

        // An unknown name reaches this point. getFieldType turns the null into "",
        // getDataTypeForAuditRecordField into -1, and filterKeyPairs drops the key.
        return null;
    }

    /** update the audit record with a new value for a specific DBobject attribute indicated by its name
     *	@param fieldname key name of field that needs a new value
     *  @param newvalue new field value as an Object
     *  @return int 0: OK, 1: missing or invalid fieldname or value
     **/
    public int updateValue(String fieldname, Object newvalue)
    {
        int returnvalue = 0;
        // Only these three checks produce the return value 1. Every other input returns 0,
        // including a field name this method does not recognise.
        if (fieldname==null || fieldname.length()<2 || newvalue==null)
        {
            return 1;
        }

		int intvalue = 0;
		long longvalue = 0;
		String stringvalue = "";
		boolean boolvalue=false;
		String name = fieldname.toLowerCase();
		// Only one of the four locals is set, chosen by the exact wrapper class of newvalue. The
		// others keep their defaults of 0, 0L, "" and false, and the target field receives
		// whichever local matches its own type.
		String classname = newvalue.getClass().getName();
		if (classname.equals("java.lang.String"))
		{
			stringvalue = (String)newvalue;
		}
		if (classname.equals("java.lang.Integer"))
		{
			intvalue = ((Integer)newvalue).intValue();
		}
		if (classname.equals("java.lang.Long"))
		{
			longvalue = ((Long)newvalue).longValue();
		}
		if (classname.equals("java.lang.Boolean"))
		{
			boolvalue = ((Boolean)newvalue).booleanValue();
		}

		// The flag is raised before the name is matched. An unrecognised name such as "name" or
		// "timestamp" still marks the record as changed, so getUpdated will return it, even though
		// no field was written.
		changeFlag = true;
   		// Names are matched in lowercase, so "Status" works. A value of the wrong wrapper type
   		// assigns that local's default. For example, updateValue("status", "3") sets status to 0,
   		// because intvalue was never filled from the String.
   		if (name.equals("auditno"))
		{
			this.auditno = intvalue;
		}
		else if (name.equals("contenttype"))
		{
			this.contenttype = intvalue;
		}
		else if (name.equals("enabled"))
		{
			this.enabled = boolvalue;
		}
		else if (name.equals("sender"))
		{
			this.sender = stringvalue;
		}
		else if (name.equals("receiver"))
		{
			this.receiver = stringvalue;
		}
		else if (name.equals("network"))
		{
			this.network = stringvalue;
		}
		else if (name.equals("intchgtype"))
		{
			this.intchgtype = stringvalue;
		}
		else if (name.equals("intchgindividual"))
		{
			this.intchgindividual = stringvalue;
		}
		else if (name.equals("intchggroup"))
		{
			this.intchggroup = stringvalue;
		}
		else if (name.equals("status"))
		{
			this.status = intvalue;
		}
		else if (name.equals("customstatus"))
		{
			this.customstatus = intvalue;
		}
		else if (name.equals("customstatus2"))
		{
			this.customstatus2 = intvalue;
		}
		else if (name.equals("customstatus3"))
		{
			this.customstatus3 = intvalue;
		}
		else if (name.equals("customstatus4"))
		{
			this.customstatus4 = intvalue;
		}
		else if (name.equals("customstatus5"))
		{
			this.customstatus5 = intvalue;
		}
		else if (name.equals("creationdate"))
		{
			this.creationdate = longvalue;
		}
		else if (name.equals("modificationdate"))
		{
			this.modificationdate = longvalue;
		}
		else if (name.equals("sentreceiveddate"))
		{
			this.sentreceiveddate = longvalue;
		}
		else if (name.equals("constransdate"))
		{
			this.constransdate = longvalue;
		}
		else if (name.equals("importexportdate"))
		{
			this.importexportdate = longvalue;
		}
		else if (name.equals("preprocesspostprocessdate"))
		{
			this.preprocesspostprocessdate = longvalue;
		}
		else if (name.equals("businessprocesseddate"))
		{
			this.businessprocesseddate = longvalue;
		}
		else if (name.equals("tpreceiveddate"))
		{
			this.tpreceiveddate = longvalue;
		}
		else if (name.equals("tpprocesseddate"))
		{
			this.tpprocesseddate = longvalue;
		}
		else if (name.equals("customdate"))
		{
			this.customdate = longvalue;
		}
		else if (name.equals("edireference"))
		{
			this.edireference = stringvalue;
		}
		else if (name.equals("networkreference"))
		{
			this.networkreference = stringvalue;
		}
		else if (name.equals("businessreference1"))
		{
			this.businessreference1 = stringvalue;
		}
		else if (name.equals("businessreference2"))
		{
			this.businessreference2 = stringvalue;
		}
		else if (name.equals("businessreference3"))
		{
			this.businessreference3 = stringvalue;
		}
		else if (name.equals("tpreference1"))
		{
			this.tpreference1 = stringvalue;
		}
		else if (name.equals("tpreference2"))
		{
			this.tpreference2 = stringvalue;
		}
		else if (name.equals("tpreference3"))
		{
			this.tpreference3 = stringvalue;
		}
		else if (name.equals("customreference1"))
		{
			this.customreference1 = stringvalue;
		}
		else if (name.equals("customreference2"))
		{
			this.customreference2 = stringvalue;
		}
		else if (name.equals("networksessionid"))
		{
			this.networksessionid = stringvalue;
		}
		else if (name.equals("traceid"))
		{
			this.traceid = stringvalue;
		}
		else if (name.equals("traceid2"))
		{
			this.traceid2 = stringvalue;
		}
		else if (name.equals("traceid3"))
		{
			this.traceid3 = stringvalue;
		}
		else if (name.equals("traceid4"))
		{
			this.traceid4 = stringvalue;
		}
		else if (name.equals("customkeyvalue1"))
		{
			this.customkeyvalue1 = stringvalue;
		}
		else if (name.equals("customkeyvalue2"))
		{
			this.customkeyvalue2 = stringvalue;
		}
		else if (name.equals("customkeyvalue3"))
		{
			this.customkeyvalue3 = stringvalue;
		}
		else if (name.equals("customkeyvalue4"))
		{
			this.customkeyvalue4 = stringvalue;
		}
		else if (name.equals("misc1"))
		{
			this.misc1 = stringvalue;
		}
		else if (name.equals("misc2"))
		{
			this.misc2 = stringvalue;
		}
		else if (name.equals("misc3"))
		{
			this.misc3 = stringvalue;
		}
		else if (name.equals("misc4"))
		{
			this.misc4 = stringvalue;
		}
		else if (name.equals("misc5"))
		{
			this.misc5 = stringvalue;
		}
		else if (name.equals("misc6"))
		{
			this.misc6 = stringvalue;
		}
		else if (name.equals("misc7"))
		{
			this.misc7 = stringvalue;
		}
		else if (name.equals("misc8"))
		{
			this.misc8 = stringvalue;
		}
		else if (name.equals("actor"))
		{
			this.actor = stringvalue;
		}
		else if (name.equals("occasion"))
		{
			this.occasion = stringvalue;
		}
		else if (name.equals("persistid"))
		{
			this.persistid = stringvalue;
		}
		else if (name.equals("checksumalgorithm"))
		{
			this.checksumalgorithm = stringvalue;
		}
		else if (name.equals("checksumvalue"))
		{
			this.checksumvalue = stringvalue;
		}
		else if (name.equals("pessimisticlocktimestamp"))
		{
			// The lock value is routed through the setter so it gets the same exception handling
			// as elsewhere.
			setPessimisticLockTimestamp(longvalue);
		}
		return returnvalue;
    }



    /** provide a vector with all the types of the variables of the DBobject
	 * @return Vector, the "fieldname;objecttype;description;getMethodname" is to be found as an elements here
     */
    public static Vector getTypes()
    {
        // Each entry has the form "fieldname;typecode;label;getter". The getter name has no
        // parentheses, and the type code is one of the constants near the top of the class.
        // timestamp and pessimisticlocktimestamp are not listed, so anything built from this list
        // does not see them.
        Vector returnvalue = new Vector();

        returnvalue.addElement("auditno;101;Audit Number;getAuditno");
        returnvalue.addElement("contenttype;101;Content Type;getContenttype");
        returnvalue.addElement("enabled;104;Enabled;getEnabled");
        returnvalue.addElement("sender;100;Sender;getSender");
        returnvalue.addElement("receiver;100;Receiver;getReceiver");
        returnvalue.addElement("network;100;Network;getNetwork");
        returnvalue.addElement("intchgtype;100;Interchange Type;getIntchgtype");
        returnvalue.addElement("intchgindividual;100;Individual Interchange;getIntchgindividual");
        returnvalue.addElement("intchggroup;100;Interchange Group;getIntchgGroup");
        returnvalue.addElement("status;101;Status;getStatus");
        returnvalue.addElement("customstatus;101;CustomStatus;getCustomStatus");
        returnvalue.addElement("customstatus2;101;CustomStatus2;getCustomStatus2");
        returnvalue.addElement("customstatus3;101;CustomStatus3;getCustomStatus3");
        returnvalue.addElement("customstatus4;101;CustomStatus4;getCustomStatus4");
        returnvalue.addElement("customstatus5;101;CustomStatus5;getCustomStatus5");
        // Dates are tagged 108 (DATETYPE), while getVariable returns them as Long. A consumer must
        // use this code, not the wrapper class, to recognise them as times.
        returnvalue.addElement("creationdate;108;Creation Date;getCreationdate");
        returnvalue.addElement("modificationdate;108;Modification Date;getModificationdate");
        returnvalue.addElement("sentreceiveddate;108;Sent/Received Date;getSentreceiveddate");
        returnvalue.addElement("constransdate;108;Constructed/Translated Date;getConstransdate");
        returnvalue.addElement("importexportdate;108;Imported/Exported Date;getImportexportdate");
        returnvalue.addElement("preprocesspostprocessdate;108;Pre/Post-Processed Date;getPreprocesspostprocessdate");
        returnvalue.addElement("businessprocesseddate;108;Business Processed Date;getBusinessprocesseddate");
        returnvalue.addElement("tpreceiveddate;108;Trading Partner Received Date;getTpreceiveddate");
        returnvalue.addElement("tpprocesseddate;108;Trading Partner Processed Date;getTpprocesseddate");
        returnvalue.addElement("customdate;108;Custom Date;getCustomdate");
        returnvalue.addElement("edireference;100;EDI Reference;getEdireference");
        returnvalue.addElement("networkreference;100;Network Reference;getNetworkreference");
        returnvalue.addElement("businessreference1;100;Business Reference #1;getBusinessreference1");
        returnvalue.addElement("businessreference2;100;Business Reference #2;getBusinessreference2");
        returnvalue.addElement("businessreference3;100;Business Reference #3;getBusinessreference3");
        returnvalue.addElement("tpreference1;100;Trading Partner Reference #1;getTpreference1");
        returnvalue.addElement("tpreference2;100;Trading Partner Reference #2;getTpreference2");
        returnvalue.addElement("tpreference3;100;Trading Partner Reference #3;getTpreference3");
        returnvalue.addElement("customreference1;100;Custom Reference #1;getCustomreference1");
        returnvalue.addElement("customreference2;100;Custom Reference #2;getCustomreference2");
		returnvalue.addElement("networksessionid;100;Network Session id;getNetworksessionid");
        returnvalue.addElement("traceid;100;Trace Id;getTraceid");
        returnvalue.addElement("traceid2;100;Trace Id2;getTraceid2");
        returnvalue.addElement("traceid3;100;Trace Id3;getTraceid3");
        returnvalue.addElement("traceid4;100;Trace Id4;getTraceid4");
        returnvalue.addElement("customkeyvalue1;100;Custom Key #1;getCustomkeyvalue1");

        returnvalue.addElement("customkeyvalue2;100;Custom Key #2;getCustomkeyvalue2");
        returnvalue.addElement("customkeyvalue3;100;Custom Key #3;getCustomkeyvalue3");
        returnvalue.addElement("customkeyvalue4;100;Custom Key #4;getCustomkeyvalue4");
        returnvalue.addElement("misc1;100;Misc #1;getMisc1");
        returnvalue.addElement("misc2;100;Misc #2;getMisc2");
        returnvalue.addElement("misc3;100;Misc #3;getMisc3");
        returnvalue.addElement("misc4;100;Misc #4;getMisc4");
        returnvalue.addElement("misc5;100;Misc #5;getMisc5");
        returnvalue.addElement("misc6;100;Misc #6;getMisc6");
        returnvalue.addElement("misc7;100;Misc #7;getMisc7");

        returnvalue.addElement("misc8;100;Misc #8;getMisc8");
        returnvalue.addElement("persistid;100;Persist ID;getPersistId");
        returnvalue.addElement("checksumalgorithm;100;Checksum Algorithm;getChecksumAlgorithm");
        returnvalue.addElement("checksumvalue;100;Checksum;getChecksumValue");
        returnvalue.addElement("actor;100;Actor;getActor");
        returnvalue.addElement("occasion;100;Occasion;getOccasion");

        return returnvalue;
    }

    /** clone element */
	public DBObject cloneIt(int clonelevel, GetObjectByRef refgetter, Hashtable dbreferences)
    {
        // A fresh record starts with its default field values. Each copy below either overwrites a
        // default or, for a null source string, leaves the "" default in place.
        AuditRecordHistory returnvalue = new AuditRecordHistory();
		returnvalue.enabled = this.enabled;
        returnvalue.auditno = this.auditno;
        returnvalue.contenttype = this.contenttype;
        // A null string in the source becomes "" in the clone, not null. Clone and source can
        // therefore differ when compared field by field.
        if (this.sender!=null)
        {
            returnvalue.sender = new String(this.sender);
        }
        if (this.receiver!=null)
        {
            returnvalue.receiver = new String(this.receiver);
        }
        if (this.network!=null)
        {
            returnvalue.network = new String(this.network);
        }
        if (this.intchgtype!=null)
        {
            returnvalue.intchgtype = new String(this.intchgtype);
        }
        if (this.intchgindividual!=null)
        {
            returnvalue.intchgindividual = new String(this.intchgindividual);
        }
        if (this.intchggroup!=null)
        {
            returnvalue.intchggroup = new String(this.intchggroup);
        }
        returnvalue.status = this.status;
        returnvalue.customstatus = this.customstatus;
        returnvalue.customstatus2 = this.customstatus2;
        returnvalue.customstatus3 = this.customstatus3;
        returnvalue.customstatus4 = this.customstatus4;
        returnvalue.customstatus5 = this.customstatus5;

        returnvalue.creationdate = this.creationdate;
        returnvalue.modificationdate = this.modificationdate;
        returnvalue.sentreceiveddate = this.sentreceiveddate;
        returnvalue.constransdate = this.constransdate;
        returnvalue.importexportdate = this.importexportdate;
        returnvalue.preprocesspostprocessdate = this.preprocesspostprocessdate;
        returnvalue.businessprocesseddate = this.businessprocesseddate;
        returnvalue.tpreceiveddate = this.tpreceiveddate;
        returnvalue.tpprocesseddate = this.tpprocesseddate;
        returnvalue.customdate = this.customdate;

        if (this.edireference!=null)
        {
            returnvalue.edireference = new String(this.edireference);
        }
        if (this.networkreference!=null)
        {
            returnvalue.networkreference = new String(this.networkreference);
        }
        if (this.businessreference1!=null)
        {
            returnvalue.businessreference1 = new String(this.businessreference1);
        }
        if (this.businessreference2!=null)
        {
            returnvalue.businessreference2 = new String(this.businessreference2);
        }
        if (this.businessreference3!=null)
        {
            returnvalue.businessreference3 = new String(this.businessreference3);
        }

        if (this.tpreference1!=null)
        {
            returnvalue.tpreference1 = new String(this.tpreference1);
        }
        if (this.tpreference2!=null)
        {
            returnvalue.tpreference2 = new String(this.tpreference2);
        }
        if (this.tpreference3!=null)
        {
            returnvalue.tpreference3 = new String(this.tpreference3);
        }

        if (this.customreference1!=null)
        {
            returnvalue.customreference1 = new String(this.customreference1);
        }
        if (this.customreference2!=null)
        {
            returnvalue.customreference2 = new String(this.customreference2);
        }
        if (this.networksessionid!=null)
        {
            returnvalue.networksessionid = new String(this.networksessionid);
        }
        if (this.traceid!=null)
        {
            returnvalue.traceid = new String(this.traceid);
        }
        if (this.traceid2!=null)
        {
            returnvalue.traceid2 = new String(this.traceid2);
        }
        if (this.traceid3!=null)
        {
            returnvalue.traceid3 = new String(this.traceid3);
        }
        if (this.traceid4!=null)
        {
            returnvalue.traceid4 = new String(this.traceid4);
        }



        if (this.customkeyvalue1!=null)
        {
            returnvalue.customkeyvalue1 = new String(this.customkeyvalue1);
        }
        if (this.customkeyvalue2!=null)
        {
            returnvalue.customkeyvalue2 = new String(this.customkeyvalue2);
        }
        if (this.customkeyvalue3!=null)
        {
            returnvalue.customkeyvalue3 = new String(this.customkeyvalue3);
        }
        if (this.customkeyvalue4!=null)
        {
            returnvalue.customkeyvalue4 = new String(this.customkeyvalue4);
        }

        if (this.misc1!=null)
        {
            returnvalue.misc1 = new String(this.misc1);
        }
        if (this.misc2!=null)
        {
            returnvalue.misc2 = new String(this.misc2);
        }
        if (this.misc3!=null)
        {
            returnvalue.misc3 = new String(this.misc3);
        }
        if (this.misc4!=null)
        {
            returnvalue.misc4 = new String(this.misc4);
        }
        if (this.misc5!=null)
        {
            returnvalue.misc5 = new String(this.misc5);
        }
        if (this.misc6!=null)
        {
            returnvalue.misc6 = new String(this.misc6);
        }
        if (this.misc7!=null)
        {
            returnvalue.misc7 = new String(this.misc7);
        }
        if (this.misc8!=null)
        {
            returnvalue.misc8 = new String(this.misc8);
        }
        if (this.actor!=null)
        {
        	returnvalue.actor = new String(this.actor);
        }
        if (this.occasion!=null)
        {
        	returnvalue.occasion = new String(this.occasion);
        }
        
        if (this.persistid!=null)
        {
            returnvalue.persistid = new String(this.persistid);
        }
        if (this.checksumalgorithm!=null)
        {
            returnvalue.checksumalgorithm = new String(this.checksumalgorithm);
        }
        if (this.checksumvalue!=null)
        {
            returnvalue.checksumvalue = new String(this.checksumvalue);
        }


        // The lock value is copied through the setter. changeFlag is not copied, so every clone
        // starts unchanged.
        returnvalue.setPessimisticLockTimestamp(this.getPessimisticLockTimestamp());

        // indexincollection and transtmpfilename are carried over, but transtmpdir, the trans
        // object fields and auditclone_pointer keep their defaults in the clone.
        returnvalue.indexincollection = this.indexincollection;
        if (this.transtmpfilename!=null)
        {
    	    returnvalue.transtmpfilename = new String(this.transtmpfilename);
        }

        // The clone gets its own DBReference copy from dbref.cloneIt(). When the source dbref is
        // null, the clone keeps the new DBReference created by its field initialiser.
        if (this.dbref!=null)
        {
            returnvalue.dbref = this.dbref.cloneIt();
        }

	    // Copying the timestamp lets a clone, once edited, pass update's optimistic-lock check
	    // against the record it was cloned from, as long as that record has not been updated in
	    // between.
	    returnvalue.timestamp = this.timestamp;
        return returnvalue;
    }

    /** never matches: always returns false */
    public boolean equals(DBObject obj)
    {
        return false;
    }

    /** set the timestamp for the DBObject; needed for optimistic lock mechanism */
    public void setTimeStamp(long stamp)
    {
        this.timestamp = stamp;
    }

    /** get the timestamp for the DBObject; needed for optimistic lock mechanism */
    public long getTimeStamp()
    {
        return this.timestamp;
    }


    /** return a vector containing this object if it was changed, else null */
    public Vector getUpdated()
    {
        // Returns this object alone, or null. changeFlag is the only criterion, so only
        // updateValue and setChanged affect the result.
        Vector v = null;
        if (isChanged())
        {
            v=new Vector();
            v.addElement(this);
            return v;
        }
        return null;
	}

    /** copy the changeable values of the modified object into this object
     *	@return int 0: OK
     */
	public int update(
            boolean checklock,
            DBObject modifieddbobject,
            long newtimestamp,
            GetObjectByRef objectgetter,
            OSConnector conn,
            String source,
            boolean isserverupdate,
            CollectionInterface p_oscoll,
            Object helper1,
            Object helper2)
            throws ExceptionOptimisticLock, ExceptionDBRefNotFound, ExceptionDBObjectRelation, ExceptionDBManager
    {
	    // The modified object must be an AuditRecordHistory; any other DBObject fails this cast
	    // with a ClassCastException.
	    AuditRecordHistory modifiedobject = (AuditRecordHistory)modifieddbobject;
        // The lock check only runs when checklock is true. For example, a stored timestamp of 7
        // against a modified copy stamped 6 throws and changes nothing; 7 against 7 passes.
        if (checklock && this.timestamp!=modifiedobject.getTimeStamp())
	    {
            throw new ExceptionOptimisticLock("ERROR: could not update the AuditRecord object with auditno="
            +this.getAuditno()+", because of Optimistic Locking; timestamp=:"+modifiedobject.getTimeStamp()+", in DB:"+this.timestamp);
	    }

        // The server-side path both clears dbref and re-indexes, while the other path adopts the
        // modified copy's reference. Exactly one of the two runs for each call.
        if (isserverupdate)
        {
            // on server side the dbref is dropped and the collection indexes are kept in sync
            this.dbref=null;

            // The index updates must run before the field copy below, because they pass the
            // current field as the old key. After the copy, old and new would be equal and the
            // index would keep the stale entry.
            if (modifiedobject.auditno!=this.auditno)
            {
                p_oscoll.updateIndexValue(getClass(), INDEX_AUDITNO, new Integer(this.auditno), new Integer(modifiedobject.auditno), this);
            }
            if (modifiedobject.contenttype!=this.contenttype)
            {
                p_oscoll.updateIndexValue(getClass(), INDEX_CONTENTTYPE, new Integer(this.contenttype), new Integer(modifiedobject.contenttype), this);
            }
            if (modifiedobject.status!=this.status)
            {
                p_oscoll.updateIndexValue(getClass(), INDEX_STATUS, new Integer(this.status), new Integer(modifiedobject.status), this);
            }
            if (modifiedobject.customstatus!=this.customstatus)
            {
                p_oscoll.updateIndexValue(getClass(), INDEX_CUSTOMSTATUS, new Integer(this.customstatus), new Integer(modifiedobject.customstatus), this);
            }
            if (!modifiedobject.sender.equals(this.sender))
            {
                p_oscoll.updateIndexValue(getClass(), INDEX_SENDER, this.sender, modifiedobject.sender, this);
            }
            if (!modifiedobject.receiver.equals(this.receiver))
            {
                p_oscoll.updateIndexValue(getClass(), INDEX_RECEIVER, this.receiver, modifiedobject.receiver, this);
            }
            if (!modifiedobject.network.equals(this.network))
            {
                p_oscoll.updateIndexValue(getClass(), INDEX_NETWORK, this.network, modifiedobject.network, this);
            }
            if (!modifiedobject.intchgtype.equals(this.intchgtype))
            {
                p_oscoll.updateIndexValue(getClass(), INDEX_INTCHGTYPE, this.intchgtype, modifiedobject.intchgtype, this);
            }
            if (!modifiedobject.intchggroup.equals(this.intchggroup))
            {
                p_oscoll.updateIndexValue(getClass(), INDEX_INTCHGGROUP, this.intchggroup, modifiedobject.intchggroup, this);
            }

        }

        else
        {
            // On the non-server path the stored record takes over the modified copy's DBReference.
            // No index is touched here.
            setDBReference(modifiedobject.getDBReference());
        }

	    // The stored timestamp becomes the caller's newtimestamp, not the one carried by the
	    // modified copy. The next check must therefore be made against newtimestamp.
	    this.timestamp = newtimestamp;
		// Every persisted field is copied by reference from the modified object.
		// pessimisticlocktimestamp, transtmpfilename, changeFlag, indexincollection and the
		// transient fields are left as they were in this object.
		this.enabled = modifiedobject.enabled;
        this.auditno = modifiedobject.auditno;
        this.contenttype = modifiedobject.contenttype;
        this.sender = modifiedobject.sender;
        this.receiver = modifiedobject.receiver;
        this.network = modifiedobject.network;
        this.intchgtype = modifiedobject.intchgtype;
        this.intchgindividual = modifiedobject.intchgindividual;
        this.intchggroup = modifiedobject.intchggroup;
        this.status = modifiedobject.status;
        this.customstatus = modifiedobject.customstatus;
        this.customstatus2 = modifiedobject.customstatus2;
        this.customstatus3 = modifiedobject.customstatus3;
        this.customstatus4 = modifiedobject.customstatus4;
        this.customstatus5 = modifiedobject.customstatus5;
        this.creationdate = modifiedobject.creationdate;
        this.modificationdate = modifiedobject.modificationdate;
        this.sentreceiveddate = modifiedobject.sentreceiveddate;
        this.constransdate = modifiedobject.constransdate;
        this.importexportdate = modifiedobject.importexportdate;
        this.preprocesspostprocessdate = modifiedobject.preprocesspostprocessdate;
        this.businessprocesseddate = modifiedobject.businessprocesseddate;
        this.tpreceiveddate = modifiedobject.tpreceiveddate;
        this.tpprocesseddate = modifiedobject.tpprocesseddate;
        this.customdate = modifiedobject.customdate;
        this.edireference = modifiedobject.edireference;
        this.networkreference = modifiedobject.networkreference;
        this.businessreference1 = modifiedobject.businessreference1;
        this.businessreference2 = modifiedobject.businessreference2;
        this.businessreference3 = modifiedobject.businessreference3;
        this.tpreference1 = modifiedobject.tpreference1;
        this.tpreference2 = modifiedobject.tpreference2;
        this.tpreference3 = modifiedobject.tpreference3;
        this.customreference1 = modifiedobject.customreference1;
        this.customreference2 = modifiedobject.customreference2;
	    this.networksessionid = modifiedobject.networksessionid;
        this.traceid = modifiedobject.traceid;
        this.traceid2 = modifiedobject.traceid2;
        this.traceid3 = modifiedobject.traceid3;
        this.traceid4 = modifiedobject.traceid4;

        this.customkeyvalue1 = modifiedobject.customkeyvalue1;
        this.customkeyvalue2 = modifiedobject.customkeyvalue2;
        this.customkeyvalue3 = modifiedobject.customkeyvalue3;
        this.customkeyvalue4 = modifiedobject.customkeyvalue4;
        this.misc1 = modifiedobject.misc1;
        this.misc2 = modifiedobject.misc2;
        this.misc3 = modifiedobject.misc3;
        this.misc4 = modifiedobject.misc4;
        this.misc5 = modifiedobject.misc5;
        this.misc6 = modifiedobject.misc6;
        this.misc7 = modifiedobject.misc7;
        this.misc8 = modifiedobject.misc8;
        this.actor = modifiedobject.actor;
        this.occasion = modifiedobject.occasion;
        
        this.persistid = modifiedobject.persistid;
        this.checksumalgorithm = modifiedobject.checksumalgorithm;
        this.checksumvalue = modifiedobject.checksumvalue;

	    // Failures are reported by the exceptions above; a normal return is always 0.
	    return 0;
    }


    /** return a changed flag */
	public boolean isChanged()
    {
        // changeFlag starts false and is raised only by updateValue or setChanged(true).
        return changeFlag;
    }

    /** returns the DBReference of this object */
    public DBReference getDBReference()
    {
        return dbref;
    }

    /** sets dbref with value d */
	public void setDBReference(DBReference d)
    {
        try
        {
            // The assignment is wrapped the same way as in setPessimisticLockTimestamp, with
            // ObjectStore.dirty in the catch.
            this.dbref = d;
        }
        // mark the object dirty for ObjectStore when the assignment fails
        catch (Exception e)
        {
            ObjectStore.dirty(this);
        }
    }

    /** return a fieldtype belonging to a fieldname, e.g. the type of the "status" fieldname is java.lang.Integer */
    public String getFieldType(String fieldname)
    {
        // The answer is the wrapper class of the current value. For example, "status" gives
        // "java.lang.Integer" and "sender" gives "java.lang.String". A name that getVariable does
        // not know gives "".
        String returnvalue = "";
        Object obj = getVariable(fieldname);
        if (obj!=null)
        {
            return obj.getClass().getName();
        }
        return returnvalue;
    }

    /** compare the auditno of this DBObject to an Integer key; used for DBObject location in an OSCollection
	 * @param value*/
    public int compareKeyTo(Object value)
    {
        // value must be an Integer, or the cast fails. For example, with auditno 5, a key of 5
        // returns 0, a key of 3 returns 1 and a key of 9 returns -1.
        int returnvalue = -1;
        int l = ((Integer)value).intValue();
        if (auditno==l)
        {
            return 0;
        }
        else if (auditno>l)
        {
            return 1;
        }
        return returnvalue;
    }

    /** compare DBObject to another object on a given field
	 * @param value
	 * @param fieldname
	 * @throws ExceptionBadDBObjectVariableValue*/
    public int compareTo(String fieldname, Object value) throws ExceptionBadDBObjectVariableValue
    {
        // Field-based comparison is left entirely to DBTools.compareTo, which receives this object
        // and can reach the fields through it.
        return DBTools.compareTo(fieldname, this, value);
    }

    /** returns the auditno as object id */
    public int getObjectId()
    {
        // auditno serves as the object id, so a record that has not been numbered yet reports 0.
        return auditno;
    }

    /** assigns a new auditno through the keyhandler when needed and registers the record with it
	 * @param conn OSConnector object to the OSServer
	 * @param p_code code indicating the type of calling method
	 * @param coll OSCollection containing the object, for storing
	 * @param source human readable context in which the error has to be interpreted
	 * @param rootp RootInterface root structure, for connecting objects/collections
	 * @param keyhandler SequentialKeyHandler object to help assigning unique keynames of objects belonging to the type of the object itself
	* @return always true*/
    public synchronized boolean addDBObject(OSConnector conn, int p_code, OSCollection coll, String source, RootInterface rootp, SequentialKeyHandler keyhandler)
                    throws
                    ExceptionDBObjectRelation,
                    ExceptionDBManager
    {
        // Numbering and registration happen under this object's monitor only. Two different
        // records can still call the key handler at the same time, so the key handler is what has
        // to keep their numbers distinct.
        DBObject dbobj = null;
        AuditRecordHistory temprecord = null;
        boolean returnvalue = true;
        try
        {
            // Codes 0 and 1000 assign a number. Code 1000 always renumbers, while code 0 keeps an
            // auditno that is already above 0. Any other code registers the record under its
            // existing auditno.
            if (p_code==0 || p_code==1000)
            {
                // Returning here skips the key handler entirely, so a numbered record added again
                // with code 0 is not registered again.
                if (this.auditno>0 && p_code==0)
                {
                    // auditno already assigned
                    return true;
                }

                // a new auditno is the current highest one known by the keyhandler plus 1
                dbobj = keyhandler.getCurrentValue(rootp, coll, getClass(), AuditRecordHistory.INDEX_AUDITNO);
                // When the key handler has no current record, a clone numbered 0 stands in for it,
                // so the first record receives auditno 1.
                if (dbobj==null)
                {
                    // no previous key known: numbering starts at 1
                    temprecord = (AuditRecordHistory)this.cloneIt(0,null,null);
                    temprecord.setAuditNo(0);
                    dbobj = temprecord;
                }
                temprecord = (AuditRecordHistory)dbobj;
                // The new number is one above the current holder's. For example, a current holder
                // with auditno 41 gives 42, and 42 is then written to this record, to the holder
                // object and to any linked clone.
                int newauditno = temprecord.getAuditno()+1;
                this.setAuditNo(newauditno);
                temprecord.setAuditNo(newauditno);
                // The linked clone gets the same number, so both copies of the record stay
                // numbered alike.
                if (this.auditclone_pointer!=null)
                {
                    this.auditclone_pointer.setAuditNo(newauditno);
                }
            }
            else
            {
                // For other codes the key handler is given a clone carrying this record's current
                // auditno, not this object itself.
                temprecord = (AuditRecordHistory)this.cloneIt(0,null,null);
            }

            boolean tempb=false;
            // A null key handler is only passed over here. On codes 0 and 1000 the earlier
            // getCurrentValue call on it has already failed and surfaced as error code 2000.
            if (keyhandler!=null)
            {
                tempb = keyhandler.setNewValue(rootp,temprecord);
                if (!tempb)
                {
                    // This throw sits inside the try block, so the catch below wraps it. Callers
                    // receive code 2000 with this message appended, not 2003.
                    ExceptionDBManager exc = new ExceptionDBManager("AuditRecord.addDBOject(): ERROR: could not set new value in SequentialKeyHandler");
                    exc.setErrorCode(2003);
                    throw exc;
                }
            }
            return returnvalue;
        }
        catch (Exception e)
        {
            // Every failure inside the try block, including key handler errors and failed casts,
            // surfaces as an ExceptionDBManager with code 2000 and the original message appended.
            ExceptionDBManager exc = new ExceptionDBManager("AuditRecord.addDBOject(): Exception while fetching collection/last object of collection:"+e.getMessage());
            exc.setErrorCode(2000);
            throw exc;
        }
    }

    /**
     * Method deleteObjectRelations. This object has no relations to delete; always returns true
	 * @param conn OSConnector object to the OSServer
	 * @param source
	 * @param levels
	 * @throws ExceptionDBObjectRelation
     */
    public boolean deleteObjectRelations(OSConnector conn, String source, int levels) throws ExceptionDBObjectRelation, ExceptionDBManager, ExceptionPLockExists, ExceptionPLockTimeout
    {
        return true;
    }





    /** position of the object in its OSCollection
	 * @return int position of an object in an OSCollection*/
    public int getIndexInCollection()
    {
        // This is -1 until setIndexInCollection or cloneIt sets it. It is transient, so the value
        // is not kept when the record is serialised.
        return indexincollection;
    }
    /** position of the object in its OSCollection
	 * @param i int position to be given to the object in an OSCollection*/
    public void setIndexInCollection(int i)
    {
        indexincollection = i;
    }

	/** returns an array with all the contenttypes supported by the AuditRecord
	 * @return int[] array of all the AuditRecord contenttypes*/
	public static int[] getAvailableContentTypes()
	{
        // A new array is built on each call, so a caller can modify the result without affecting
        // later callers.
        int[] returnvalue = {    	Constants.CONTENTTYPE_EDI,
        							Constants.CONTENTTYPE_MRT,
        							Constants.CONTENTTYPE_OBJECT,
        							Constants.CONTENTTYPE_MAIL,
        							Constants.CONTENTTYPE_HTML,
        							Constants.CONTENTTYPE_XML,
        							Constants.CONTENTTYPE_PCL};
        return returnvalue;
	}

    /** returns the wrapper type code of the given field, or -1 if the field is unknown */
    public static int getDataTypeForAuditRecordField(String fieldname)
    {
        // The type is probed on a freshly built record, so the answer depends only on the field
        // name and never on a live record's values. getVariable's case rules apply, so "Status"
        // resolves like "status".
        int returnvalue = -1;
        AuditRecordHistory newrec = new AuditRecordHistory();
        Object obj = newrec.getVariable(fieldname);
        if (obj==null)
        {
            return -1;
        }
        // Maps the wrapper object to a type code through StringTools; this method only adds the -1
        // for unknown names.
        returnvalue = StringTools.getWrapperTypeForPrimitiveWrapperObject(obj);
        return returnvalue;
    }

    /** returns a ";"-separated "key=value" copy of the record */
    public String makeStringCopy()
    {
        // Builds "key=value" pairs joined by ';', starting with a version pair, in a fixed order.
        // Values are not escaped: a ';' or '=' inside a value goes into the output unchanged.
        // Unlike getAllValues, this includes transtmpfilename and transtmpdir but leaves out
        // timestamp.
        String returnvalue = "version=1.0";
        returnvalue = returnvalue+";auditno="+auditno;
        returnvalue = returnvalue+";contenttype="+contenttype;
        returnvalue = returnvalue+";enabled="+enabled;
        returnvalue = returnvalue+";sender="+sender;
        returnvalue = returnvalue+";receiver="+receiver;
        returnvalue = returnvalue+";network="+network;
        returnvalue = returnvalue+";intchgtype="+intchgtype;
        returnvalue = returnvalue+";intchgindividual="+intchgindividual;
        returnvalue = returnvalue+";intchggroup="+intchggroup;
        returnvalue = returnvalue+";status="+status;
        returnvalue = returnvalue+";customstatus="+customstatus;
        returnvalue = returnvalue+";customstatus2="+customstatus2;
        returnvalue = returnvalue+";customstatus3="+customstatus3;
        returnvalue = returnvalue+";customstatus4="+customstatus4;
        returnvalue = returnvalue+";customstatus5="+customstatus5;
        returnvalue = returnvalue+";creationdate="+creationdate;
        returnvalue = returnvalue+";modificationdate="+modificationdate;
        returnvalue = returnvalue+";sentreceiveddate="+sentreceiveddate;
        returnvalue = returnvalue+";constransdate="+constransdate;
        returnvalue = returnvalue+";importexportdate="+importexportdate;
        returnvalue = returnvalue+";preprocesspostprocessdate="+preprocesspostprocessdate;
        returnvalue = returnvalue+";businessprocesseddate="+businessprocesseddate;
        returnvalue = returnvalue+";tpreceiveddate="+tpreceiveddate;
        returnvalue = returnvalue+";tpprocesseddate="+tpprocesseddate;
        returnvalue = returnvalue+";customdate="+customdate;
        returnvalue = returnvalue+";edireference="+edireference;
        returnvalue = returnvalue+";networkreference="+networkreference;
        returnvalue = returnvalue+";businessreference1="+businessreference1;
        returnvalue = returnvalue+";businessreference2="+businessreference2;
        returnvalue = returnvalue+";businessreference3="+businessreference3;
        returnvalue = returnvalue+";tpreference1="+tpreference1;
        returnvalue = returnvalue+";tpreference2="+tpreference2;
        returnvalue = returnvalue+";tpreference3="+tpreference3;
        returnvalue = returnvalue+";customreference1="+customreference1;
        returnvalue = returnvalue+";customreference2="+customreference2;
        returnvalue = returnvalue+";networksessionid="+networksessionid;
        returnvalue = returnvalue+";traceid="+traceid;
        returnvalue = returnvalue+";traceid2="+traceid2;
        returnvalue = returnvalue+";traceid3="+traceid3;
        returnvalue = returnvalue+";traceid4="+traceid4;
        returnvalue = returnvalue+";customkeyvalue1="+customkeyvalue1;
        returnvalue = returnvalue+";customkeyvalue2="+customkeyvalue2;
        returnvalue = returnvalue+";customkeyvalue3="+customkeyvalue3;
        returnvalue = returnvalue+";customkeyvalue4="+customkeyvalue4;
        returnvalue = returnvalue+";misc1="+misc1;
        returnvalue = returnvalue+";misc2="+misc2;
        returnvalue = returnvalue+";misc3="+misc3;
        returnvalue = returnvalue+";misc4="+misc4;
        returnvalue = returnvalue+";misc5="+misc5;
        returnvalue = returnvalue+";misc6="+misc6;
        returnvalue = returnvalue+";misc7="+misc7;
        returnvalue = returnvalue+";misc8="+misc8;
        returnvalue = returnvalue+";actor="+actor;
        returnvalue = returnvalue+";occasion="+occasion;
        returnvalue = returnvalue+";persistid="+persistid;
        returnvalue = returnvalue+";checksumvalue="+checksumvalue;
        returnvalue = returnvalue+";checksumalgorithm="+checksumalgorithm;
        // The two temporary-file entries are always present; a null value is written as an empty
        // value instead of "null".
        if (this.transtmpfilename!=null)
        {
            returnvalue = returnvalue+";transtmpfilename="+transtmpfilename;
        }
        else
        {
            returnvalue = returnvalue+";transtmpfilename=";
        }
        if (this.transtmpdir!=null)
        {
            returnvalue = returnvalue+";transtmpdir="+transtmpdir;
        }
        else
        {
            returnvalue = returnvalue+";transtmpdir=";
        }
        return returnvalue;
    }

    /** sets a single date, reference, custom key, misc or identifier field of temprecord from a string value */
    public static void setAttribute(AuditRecordHistory temprecord, String field, String value)
    {
        // Null or blank names and null values do nothing. A name that is not handled below also
        // changes nothing, with no error signalled.
        if (temprecord==null || field==null || field.trim().equals("") || value==null)
        {
            return;
        }
        long templ = 0;
        String fieldname = field.toLowerCase();
        // Any name ending in "date" takes this branch and returns at its end. Only the five names
        // tested inside are assigned. For example, "CustomDate" with "1000" sets customdate to
        // 1000, while "creationdate" parses and is then dropped.
        if (fieldname.endsWith("date"))
        {
            try
            {
                templ = Long.parseLong(value);
                if (fieldname.equals("preprocesspostprocessdate"))
                {
                    temprecord.preprocesspostprocessdate = templ;
                }
                else if (fieldname.equals("businessprocesseddate"))
                {
                    temprecord.businessprocesseddate = templ;
                }
                else if (fieldname.equals("tpreceiveddate"))
                {
                    temprecord.tpreceiveddate = templ;
                }
                else if (fieldname.equals("tpprocesseddate"))
                {
                    temprecord.tpprocesseddate = templ;
                }
                else if (fieldname.equals("customdate"))
                {
                    temprecord.customdate = templ;
                }
            }
            catch (Exception e)
            {
            }
            // A non-numeric date string is swallowed by the empty catch and leaves the field as it
            // was.
            return;
        }
        // The string branch covers only reference, custom key, misc, actor and occasion fields.
        // sender, status and the other core fields cannot be set through this method.
        if (fieldname.equals("edireference"))
        {
            temprecord.edireference = value;
        }
        else if (fieldname.equals("networkreference"))
        {
            temprecord.networkreference = value;
        }
        else if (fieldname.equals("businessreference1"))
        {
            temprecord.businessreference1 = value;
        }
        else if (fieldname.equals("businessreference2"))
        {
            temprecord.businessreference2 = value;
        }
        else if (fieldname.equals("businessreference3"))
        {
            temprecord.businessreference3 = value;
        }
        else if (fieldname.equals("tpreference1"))
        {
            temprecord.tpreference1 = value;
        }
        else if (fieldname.equals("tpreference2"))
        {
            temprecord.tpreference2 = value;
        }
        else if (fieldname.equals("tpreference3"))
        {
            temprecord.tpreference3 = value;
        }
        else if (fieldname.equals("customreference1"))
        {
            temprecord.customreference1 = value;
        }
        else if (fieldname.equals("customreference2"))
        {
            temprecord.customreference2 = value;
        }
        else if (fieldname.equals("customkeyvalue1"))
        {
            temprecord.customkeyvalue1 = value;
        }
        else if (fieldname.equals("customkeyvalue2"))
        {
            temprecord.customkeyvalue2 = value;
        }
        else if (fieldname.equals("customkeyvalue3"))
        {
            temprecord.customkeyvalue3 = value;
        }
        else if (fieldname.equals("customkeyvalue4"))
        {
            temprecord.customkeyvalue4 = value;
        }
        else if (fieldname.equals("misc1"))
        {
            temprecord.misc1 = value;
        }
        else if (fieldname.equals("misc2"))
        {
            temprecord.misc2 = value;
        }
        else if (fieldname.equals("misc3"))
        {
            temprecord.misc3 = value;
        }
        else if (fieldname.equals("misc4"))
        {
            temprecord.misc4 = value;
        }
        else if (fieldname.equals("misc5"))
        {
            temprecord.misc5 = value;
        }
        else if (fieldname.equals("misc6"))
        {
            temprecord.misc6 = value;
        }
        else if (fieldname.equals("misc7"))
        {
            temprecord.misc7 = value;
        }
        else if (fieldname.equals("misc8"))
        {
            temprecord.misc8 = value;
        }
        else if (fieldname.equals("actor"))
        {
            temprecord.actor = value;
        }
        else if (fieldname.equals("occasion"))
        {
            temprecord.occasion = value;
        }
    }

    public String toString()
    {
        // Returns just the auditno, so the default or an unnumbered record prints as "0".
        return ""+auditno;
    }

    public void setChanged(boolean b)
    {
        // This is the only way to clear the flag that updateValue raises. getUpdated keeps
        // returning the record until it is cleared.
        changeFlag = b;
    }

    /** returns all persisted values as strings, keyed by field name */
    public Hashtable getAllValues()
    {
        // Every value is converted with ""+..., so a null string field shows up as the text
        // "null". The keys are the lowercase field names that setAllValues reads, plus
        // "timestamp", which setAllValues ignores.
        Hashtable returnvalue = new Hashtable();
        returnvalue.put("auditno", ""+auditno);
        returnvalue.put("contenttype", ""+contenttype);
        returnvalue.put("enabled", ""+enabled);
        returnvalue.put("sender", ""+sender);
        returnvalue.put("receiver", ""+receiver);
        returnvalue.put("network", ""+network);
        returnvalue.put("intchgtype", ""+intchgtype);
        returnvalue.put("intchgindividual", ""+intchgindividual);
        returnvalue.put("intchggroup", ""+intchggroup);
        returnvalue.put("status", ""+status);
        returnvalue.put("customstatus", ""+customstatus);
        returnvalue.put("customstatus2", ""+customstatus2);
        returnvalue.put("customstatus3", ""+customstatus3);
        returnvalue.put("customstatus4", ""+customstatus4);
        returnvalue.put("customstatus5", ""+customstatus5);
        returnvalue.put("creationdate", ""+creationdate);
        returnvalue.put("modificationdate", ""+modificationdate);
        returnvalue.put("sentreceiveddate", ""+sentreceiveddate);
        returnvalue.put("constransdate", ""+constransdate);
        returnvalue.put("importexportdate", ""+importexportdate);
        returnvalue.put("preprocesspostprocessdate", ""+preprocesspostprocessdate);
        returnvalue.put("businessprocesseddate", ""+businessprocesseddate);
        returnvalue.put("tpreceiveddate", ""+tpreceiveddate);
        returnvalue.put("tpprocesseddate", ""+tpprocesseddate);
        returnvalue.put("customdate", ""+customdate);
        returnvalue.put("edireference", ""+edireference);
        returnvalue.put("networkreference", ""+networkreference);
        returnvalue.put("businessreference1", ""+businessreference1);
        returnvalue.put("businessreference2", ""+businessreference2);
        returnvalue.put("businessreference3", ""+businessreference3);
        returnvalue.put("tpreference1", ""+tpreference1);
        returnvalue.put("tpreference2", ""+tpreference2);
        returnvalue.put("tpreference3", ""+tpreference3);
        returnvalue.put("customreference1", ""+customreference1);
        returnvalue.put("customreference2", ""+customreference2);
        returnvalue.put("networksessionid", ""+networksessionid);
        returnvalue.put("traceid", ""+traceid);
        returnvalue.put("traceid2", ""+traceid2);
        returnvalue.put("traceid3", ""+traceid3);
        returnvalue.put("traceid4", ""+traceid4);
        returnvalue.put("customkeyvalue1", ""+customkeyvalue1);
        returnvalue.put("customkeyvalue2", ""+customkeyvalue2);
        returnvalue.put("customkeyvalue3", ""+customkeyvalue3);
        returnvalue.put("customkeyvalue4", ""+customkeyvalue4);
        returnvalue.put("misc1", ""+misc1);
        returnvalue.put("misc2", ""+misc2);
        returnvalue.put("misc3", ""+misc3);
        returnvalue.put("misc4", ""+misc4);
        returnvalue.put("misc5", ""+misc5);
        returnvalue.put("misc6", ""+misc6);
        returnvalue.put("misc7", ""+misc7);
        returnvalue.put("misc8", ""+misc8);
        returnvalue.put("actor", ""+actor);
        returnvalue.put("occasion", ""+occasion);
        returnvalue.put("persistid", ""+persistid);
        returnvalue.put("checksumalgorithm", ""+checksumalgorithm);
        returnvalue.put("checksumvalue", ""+checksumvalue);
        // Exported for reference only. A round trip through setAllValues or fromStringBinding
        // keeps the target's own timestamp.
        returnvalue.put("timestamp", ""+timestamp);
        return returnvalue;
    }

    /** sets the fields from a hashtable keyed by field name; unparsable numbers are skipped */
    public void setAllValues(Hashtable h)
    {
        // Keys are applied in the Hashtable's enumeration order, and each key writes only its own
        // field. The order therefore does not affect the result, and keys that are not listed
        // below are ignored.
        if (h==null)
        {
            return;
        }
        Object obj = null;
        String tempkey = "";
        int tempi = 0;
        long templ = 0;
        boolean tempb = false;
        Enumeration e = h.keys();
        while (e.hasMoreElements())
        {
            try
            {
                tempkey = (String)e.nextElement();
                obj = h.get(tempkey);
                // A null value is skipped, which leaves that field unchanged.
                if (obj==null)
                {
                    continue;
                }
                // Keys are compared case-sensitively here, unlike getVariable and updateValue.
                // "Sender" is ignored, and only "sender" is applied.
                if (tempkey.equals("sender"))
                {
                    sender = ""+obj;
                }
                else if (tempkey.equals("receiver"))
                {
                    receiver = ""+obj;
                }
                else if (tempkey.equals("network"))
                {
                    network = ""+obj;
                }
                else if (tempkey.equals("intchgtype"))
                {
                    intchgtype = ""+obj;
                }
                else if (tempkey.equals("intchgindividual"))
                {
                    intchgindividual = ""+obj;
                }
                else if (tempkey.equals("intchggroup"))
                {
                    intchggroup = ""+obj;
                }
                else if (tempkey.equals("edireference"))
                {
                    edireference = ""+obj;
                }
                else if (tempkey.equals("networkreference"))
                {
                    networkreference = ""+obj;
                }
                else if (tempkey.equals("businessreference1"))
                {
                    businessreference1 = ""+obj;
                }
                else if (tempkey.equals("businessreference2"))
                {
                    businessreference2 = ""+obj;
                }
                else if (tempkey.equals("businessreference3"))
                {
                    businessreference3 = ""+obj;
                }
                else if (tempkey.equals("tpreference1"))
                {
                    tpreference1 = ""+obj;
                }
                else if (tempkey.equals("tpreference2"))
                {
                    tpreference2 = ""+obj;
                }
                else if (tempkey.equals("tpreference3"))
                {
                    tpreference3 = ""+obj;
                }
                else if (tempkey.equals("customreference1"))
                {
                    customreference1 = ""+obj;
                }
                else if (tempkey.equals("customreference2"))
                {
                    customreference2 = ""+obj;
                }
                else if (tempkey.equals("networksessionid"))
                {
                    networksessionid = ""+obj;
                }
                else if (tempkey.equals("traceid"))
                {
                    traceid = ""+obj;
                }
                else if (tempkey.equals("traceid2"))
                {
                    traceid2 = ""+obj;
                }
                else if (tempkey.equals("traceid3"))
                {
                    traceid3 = ""+obj;
                }
                else if (tempkey.equals("traceid4"))
                {
                    traceid4 = ""+obj;
                }
                else if (tempkey.equals("customkeyvalue1"))
                {
                    customkeyvalue1 = ""+obj;
                }
                else if (tempkey.equals("customkeyvalue2"))
                {
                    customkeyvalue2 = ""+obj;
                }
                else if (tempkey.equals("customkeyvalue3"))
                {
                    customkeyvalue3 = ""+obj;
                }
                else if (tempkey.equals("customkeyvalue4"))
                {
                    customkeyvalue4 = ""+obj;
                }
                else if (tempkey.equals("misc1"))
                {
                    misc1 = ""+obj;
                }
                else if (tempkey.equals("misc2"))
                {
                    misc2 = ""+obj;
                }
                else if (tempkey.equals("misc3"))
                {
                    misc3 = ""+obj;
                }
                else if (tempkey.equals("misc4"))
                {
                    misc4 = ""+obj;
                }
                else if (tempkey.equals("misc5"))
                {
                    misc5 = ""+obj;
                }
                else if (tempkey.equals("misc6"))
                {
                    misc6 = ""+obj;
                }
                else if (tempkey.equals("misc7"))
                {
                    misc7 = ""+obj;
                }
                else if (tempkey.equals("misc8"))
                {
                    misc8 = ""+obj;
                }
                else if (tempkey.equals("actor"))
                {
                    actor = ""+obj;
                }
                else if (tempkey.equals("occasion"))
                {
                    occasion = ""+obj;
                }
                else if (tempkey.equals("persistid"))
                {
                    persistid = ""+obj;
                }
                else if (tempkey.equals("checksumalgorithm"))
                {
                    checksumalgorithm = ""+obj;
                }
                else if (tempkey.equals("checksumvalue"))
                {
                    checksumvalue = ""+obj;
                }
                else if (tempkey.equals("status"))
                {
                    // A non-numeric value throws NumberFormatException. The catch at the end of
                    // the loop body skips just that key and the loop continues with the next one.
                    tempi = Integer.parseInt(""+obj);
                    status = tempi;
                }
                else if (tempkey.equals("customstatus"))
                {
                    tempi = Integer.parseInt(""+obj);
                    customstatus = tempi;
                }
                else if (tempkey.equals("customstatus2"))
                {
                    tempi = Integer.parseInt(""+obj);
                    customstatus2 = tempi;
                }
                else if (tempkey.equals("customstatus3"))
                {
                    tempi = Integer.parseInt(""+obj);
                    customstatus3 = tempi;
                }
                else if (tempkey.equals("customstatus4"))
                {
                    tempi = Integer.parseInt(""+obj);
                    customstatus4 = tempi;
                }
                else if (tempkey.equals("customstatus5"))
                {
                    tempi = Integer.parseInt(""+obj);
                    customstatus5 = tempi;
                }
                else if (tempkey.equals("contenttype"))
                {
                    tempi = Integer.parseInt(""+obj);
                    contenttype = tempi;
                }
                else if (tempkey.equals("auditno"))
                {
                    tempi = Integer.parseInt(""+obj);
                    auditno = tempi;
                }
                else if (tempkey.equals("creationdate"))
                {
                    templ = Long.parseLong(""+obj);
                    creationdate = templ;
                }
                else if (tempkey.equals("modificationdate"))
                {
                    templ = Long.parseLong(""+obj);
                    modificationdate = templ;
                }
                else if (tempkey.equals("sentreceiveddate"))
                {
                    templ = Long.parseLong(""+obj);
                    sentreceiveddate = templ;
                }
                else if (tempkey.equals("constransdate"))
                {
                    templ = Long.parseLong(""+obj);
                    constransdate = templ;
                }
                else if (tempkey.equals("importexportdate"))
                {
                    templ = Long.parseLong(""+obj);
                    importexportdate = templ;
                }
                else if (tempkey.equals("preprocesspostprocessdate"))
                {
                    templ = Long.parseLong(""+obj);
                    preprocesspostprocessdate = templ;
                }
                else if (tempkey.equals("businessprocesseddate"))
                {
                    templ = Long.parseLong(""+obj);
                    businessprocesseddate = templ;
                }
                else if (tempkey.equals("tpreceiveddate"))
                {
                    templ = Long.parseLong(""+obj);
                    tpreceiveddate = templ;
                }
                else if (tempkey.equals("tpprocesseddate"))
                {
                    templ = Long.parseLong(""+obj);
                    tpprocesseddate = templ;
                }
                else if (tempkey.equals("customdate"))
                {
                    templ = Long.parseLong(""+obj);
                    customdate = templ;
                }
                else if (tempkey.equals("enabled"))
                {
                    // Boolean.valueOf gives true only for "true" in any letter case. Any other
                    // text, such as "yes" or "1", sets enabled to false.
                    tempb = Boolean.valueOf(""+obj).booleanValue();
                    enabled = tempb;
                }
            }
            catch (NumberFormatException eee)
            {
            }
        }
    }



    /**
     * Raised by updateValue and changed by setChanged; getUpdated and isChanged read it.
     */
    public boolean changeFlag = false;

    /**
     * Starts as a new DBReference. update on the server path sets it to null, and the other path
     * replaces it with the modified copy's reference.
     */
    public DBReference dbref = new DBReference();

    /** pessimistic lock of the DBobject; value generally contains a timestamp of the locking moment */
    public long pessimisticlocktimestamp = 0;

    /** name of the temporary file containing the audit message */
    public String transtmpfilename = "";

    /** directory of the temporary file containing the audit message */
    public transient String transtmpdir = "";

    /**
     * These transient links are not copied by cloneIt, not exported and not read by any method in
     * this class.
     */
    public transient Network    transnetwork = null;
    public transient Sender     transsender = null;
    public transient Receiver   transreceiver = null;
    public transient InterchangeIndividual  transintchg = null;
    public transient EdiStandard transedistandard = null;


    /** position of the object in its OSCollection */
    public transient int    indexincollection = -1;
    
    /** clone that receives the same auditno when a new one is assigned */
    public transient AuditRecordHistory auditclone_pointer = null;

    public String getStringBinding(String separator1, String separator2)
    {
        // Each pair is written as key, separator1, value, separator2, so the output ends with
        // separator2. fromStringBinding with the same separators reads it back, apart from
        // timestamp, which setAllValues ignores.
        StringBuffer sb = new StringBuffer();
        Hashtable h  = this.getAllValues();
        String key = "";
        String value = "";
        Enumeration en = h.keys();
        // Pairs come out in Hashtable enumeration order, not in field order. Two records with the
        // same values can therefore serialise with their pairs in a different order.
        while (en.hasMoreElements())
        {
            key=(String)en.nextElement();
            value=(String)h.get(key);

            sb.append(key);
            sb.append(separator1);
            sb.append(value);
            sb.append(separator2);
        }
        return sb.toString();
    }

    /** returns a filled AuditRecord object with the stringdata
     * contented
     */
    public static AuditRecordHistory fromStringBinding(String data, String separator1, String separator2)
    {
        // Splits data into pairs and applies them to a new default record through setAllValues.
        // Missing, unknown or unparsable keys keep their default values.
        int ii = -1;
        String s = "";
        String key = "";
        String value = "";
        // StringTokenizer treats each character of separator2 as a delimiter and skips empty
        // tokens. A value containing any of those characters is cut at that point.
        StringTokenizer st = new StringTokenizer(data, separator2);
        Hashtable h = new Hashtable(30);
        while (st.hasMoreTokens())
        {
            s = st.nextToken();
            ii = s.indexOf(separator1);
            // A token with no separator1, or one that begins with it (ii == 0, an empty key), is
            // ignored.
            if (ii<1)
            {
                continue;
            }
            key = s.substring(0,ii);
            value = "";
            if (s.length()>ii)
            {
                // The value starts one character after the first separator1, which assumes a
                // one-character separator1. For example, "auditno=12" with "=" gives key "auditno"
                // and value "12", and "misc1=" gives an empty value.
                value = s.substring(ii+1);
            }
            h.put(key,value);
        }

        AuditRecordHistory xrec = new AuditRecordHistory();
		// setAllValues is case-sensitive, so only the lowercase keys produced by getStringBinding
		// are restored.
		xrec.setAllValues(h);
        return xrec;
    }


    /** converts a string field value to the wrapper type of the named field */
    public static Object getWrapper(String name, String fieldvalue)
        throws Exception
    {
        // Matching here is case-sensitive, and "name" is treated like auditno. For example,
        // ("auditno", "12") gives Integer 12, and a non-numeric fieldvalue throws
        // NumberFormatException to the caller.
        if (name.equals("auditno") || name.equals("name"))
        {
            return new Integer(fieldvalue);
        }
        else if (name.equals("contenttype") || name.equals("status") || name.startsWith("customstatus"))
        {
            // startsWith also catches customstatus2 to customstatus5, so all six status-like
            // fields convert to Integer.
            return new Integer(fieldvalue);
        }
        else if (name.equals("enabled"))
        {
            // new Boolean(String) yields true only for "true" in any letter case.
            return new Boolean(fieldvalue);
        }
        else if (name.endsWith("date"))
        {
            // Any name ending in "date" converts to Long. For example, ("creationdate", "1000")
            // gives Long 1000, and an unparsable number throws.
            return new Long(fieldvalue);
        }

        //----- default is a string
        return fieldvalue;
    }

    /**
     * Returns a new table holding only the pairs whose key getVariable recognises on a fresh
     * record. Values are copied as they are, without conversion, and a null input returns null.
     */
    public static Hashtable filterKeyPairs(Hashtable keypairs)
    {
        if (keypairs==null)
        {
            return null;
        }
        String key = "";
        Object value = null;
        Hashtable h = new Hashtable(15);
        AuditRecordHistory xrec = new AuditRecordHistory();
        Object oo = null;
        Enumeration en = keypairs.keys();
        while (en.hasMoreElements())
        {
            key=(String)en.nextElement();
            value = keypairs.get(key);
            oo = xrec.getVariable(key);
            // auditno is removed by this exact-case check, so a filtered table cannot carry a
            // record number. A key accepted only through getVariable's alias or case folding, such
            // as "name", is still kept.
            if (oo!=null && !key.equals("auditno"))
            {
                h.put(key,value);
            }
        }
        return h;

    }


    /** version string of the AuditRecord class */
    public String getVersion()
    {
        // Returns the class-wide VERSION constant, which is the same for every instance.
        return VERSION;
    }


    /** name: forced when constructing a new element setting auditno */
	public void setName(String s)
    {
        try
        {
            // Unlike set__name, this neither clamps nor resets: "-3" gives auditno -3. A null s
            // becomes the text "null", which fails to parse and leaves auditno unchanged.
            setAuditNo(Integer.parseInt(new String(""+s)));
        }
        catch (Exception e)
        {
        }
    }

}
